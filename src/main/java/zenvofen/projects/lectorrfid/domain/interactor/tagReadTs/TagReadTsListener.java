/*
 * Callbacks receiving the server's tag-read response or a signal that sending failed.
 */
package zenvofen.projects.lectorrfid.domain.interactor.tagReadTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadResponse;

public interface TagReadTsListener {
    void sendTagReadSuccess(TagReadResponse tagReadResponse);

    void sendTagReadError();
}
