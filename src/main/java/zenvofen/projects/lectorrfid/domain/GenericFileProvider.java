/*
 * Empty FileProvider subclass; all of its file-sharing behavior comes from the support library
 * class.
 */
package zenvofen.projects.lectorrfid.domain;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
