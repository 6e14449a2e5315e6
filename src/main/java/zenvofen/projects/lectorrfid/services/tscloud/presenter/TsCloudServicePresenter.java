/*
 * Declares the operations for starting a TS Cloud sync of unsynced tag reads, sending a given
 * batch of reads, and marking reads as discarded.
 */
package zenvofen.projects.lectorrfid.services.tscloud.presenter;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;

import java.util.List;

public interface TsCloudServicePresenter {

    void sync();

    void syncTags(TagReadList tagsToSync);

    void discardTags(List<TagRead> discardTags);
}
