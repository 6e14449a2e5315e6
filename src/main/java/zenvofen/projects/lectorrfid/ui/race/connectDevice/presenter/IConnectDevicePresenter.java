/*
 * Contract the connect-device screen calls on its presenter: start and stop for the lifecycle,
 * forwarding of activity results, and connection checks that lead to the start-race screen.
 */
package zenvofen.projects.lectorrfid.ui.race.connectDevice.presenter;

import android.content.Intent;

import zenvofen.projects.lectorrfid.domain.data.Repository;

public interface IConnectDevicePresenter {
    void checkIsConnected(boolean isConnectedSuccessfully, boolean hasReceivedRaceType);
    void activityResult(int requestCode, int resultCode, Intent data);
    void connectTsp();
    boolean isConnectedWithService();
    void start();
    void stop();
    void checkConnection(String message);
    void getVariables(Repository repository);
}
