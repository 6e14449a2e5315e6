/*
 * Contract the create-race screen calls into to validate its form and save the race.
 */
package zenvofen.projects.lectorrfid.ui.race.raceNew.presenter;

import zenvofen.projects.lectorrfid.domain.data.Repository;

public interface ICreateRaceActivityPresenter {

    boolean checkEmptyFields();

    void checkAcceptButton(Repository repository);

}
