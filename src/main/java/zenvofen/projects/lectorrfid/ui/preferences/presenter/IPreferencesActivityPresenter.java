package zenvofen.projects.lectorrfid.ui.preferences.presenter;

import zenvofen.projects.lectorrfid.domain.data.Repository;

public interface IPreferencesActivityPresenter {

    void start(Repository repository);
    void setPowerLevelInPreferences();
    void logOut();
    int getPowerLevel();
    void setPowerLevel(int powerLevel);
    void checkPowerLevel();
    /**Method that verifies whether the stored license has no conflict.
     * @return true if the license is valid*/
    boolean isLicenseValid();
    String getLicenseName();
    String getVersion();
    String getTimezone();
    String getUsername();
    void identify(String licence);
    void identify(String name, String id, String date);
}
