/*
 * Contract for sending a RaceConfig, where setAsync chooses blocking or queued sending.
 */
package zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.RaceConfig;

public interface IRaceConfigTsInteractor {
    void setAsync(boolean async);
    void sendRaceConfig(RaceConfig raceConfig, RaceConfigTsListener listener);
}
