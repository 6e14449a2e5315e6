/*
 * Contract for sending a status report, authorised by a token, with a listener.
 */
package zenvofen.projects.lectorrfid.domain.interactor.statusTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;

public interface IStatusTsInteractor {
    void sendStatus(Status status, String token, StatusTsListener statusListener);
}
