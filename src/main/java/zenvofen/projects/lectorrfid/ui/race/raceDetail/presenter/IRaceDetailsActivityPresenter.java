/*
 * Contract the race detail screen calls on its presenter: setup with a race and repository,
 * picking a split, CSV path lookup, read counts and sync start.
 */
package zenvofen.projects.lectorrfid.ui.race.raceDetail.presenter;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.model.Race;

public interface IRaceDetailsActivityPresenter {

    void checkRace(String split);

    String getPath(String raceName, String split);

    int getTagReads(String split);

    void sendTagRead();

    void start(Race mRace, Repository repository);
}
