/*
 * Lists what the presenter may ask of the race screen: show races, toasts and dialogs, open other
 * screens, report network state and request permissions.
 */
package zenvofen.projects.lectorrfid.ui.race.race.view;

import zenvofen.projects.lectorrfid.domain.model.Race;

import java.util.ArrayList;

public interface IRaceView {
    void fillRaces(ArrayList<Race> list);
    void moveToRaceDetailActivity(Race race);
    void moveToCreateRaceActivity();
    void moveToPreferenceActivity();
    void showToast(String message);
    boolean isNetworkAvailable();

    void moveToBluetooth();
    boolean checkAndRequestPermissions();
    void licenseError();

    void askEnableBatteryPowerSaving();
}
