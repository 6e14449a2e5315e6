/*
 * Outcome callbacks for sending a race config. The error flag tells the listener which of the
 * sender's paths reported the error.
 */
package zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs;

public interface RaceConfigTsListener {
    void sendRaceConfigSuccess();
    void sendRaceConfigError(boolean connectionFailed);
}
