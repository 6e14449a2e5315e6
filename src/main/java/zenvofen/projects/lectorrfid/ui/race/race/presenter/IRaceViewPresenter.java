/*
 * Declares what the race list screen asks of its presenter: Bluetooth, network, battery-saving and
 * permission checks, start and stop around its lifecycle, and local race loading.
 */
package zenvofen.projects.lectorrfid.ui.race.race.presenter;

import android.content.Context;

import zenvofen.projects.lectorrfid.domain.data.Repository;

public interface IRaceViewPresenter {
    void checkBlueToothConection();
    void checkNetworkConection();
    void checkBatteryPowerSave(Context context);
    void openBatterPowerSavings(Context context);

    void disableCheckingBatteryPowerSave();
    void start(Repository repository);
    void stop();

    void getRacesSQL();

    void checkPermissions();
}
