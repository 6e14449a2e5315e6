/*
 * Contract for sending a list of tag reads and choosing whether sending runs asynchronously.
 */
package zenvofen.projects.lectorrfid.domain.interactor.tagReadTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;

public interface ITagReadTsInteractor {
    void sendTagRead(TagReadList tagRead, TagReadTsListener tagReadTsListener);

    void setAsync(boolean async);
}
