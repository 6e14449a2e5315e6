/*
 * Presenter for the readings list: loads race data from a repository, then emails the readings.
 */
package zenvofen.projects.lectorrfid.ui.race.readingsList.presenter;

import zenvofen.projects.lectorrfid.domain.data.Repository;

public interface IReadingsListPresenter {
    public void getVariables(Repository repository);
    public void sendEmail();
}
