/*
 * Callbacks signalling whether sending a status report succeeded or failed.
 */
package zenvofen.projects.lectorrfid.domain.interactor.statusTs;

public interface StatusTsListener {
    void sendStatusSuccess();

    void sendStatusError();
}
