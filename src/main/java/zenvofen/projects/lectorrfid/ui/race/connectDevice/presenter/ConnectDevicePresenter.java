/*
 * Reads the race details from the repository, starts the Bluetooth reading service or reuses it,
 * and forwards to the start-race screen once a reader reports it is connected. getVariables has to
 * run before connectTsp, because the service check compares split and id_race against the
 * service's last values. A device chosen in the picker screen comes back through activityResult,
 * which stores it and connects. Between start and stop, broadcastReceiver turns connection-status
 * broadcasts into a retry or into navigation.
 */
package zenvofen.projects.lectorrfid.ui.race.connectDevice.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothService;
import zenvofen.projects.lectorrfid.ui.race.connectDevice.view.ConnectDeviceView;

public class ConnectDevicePresenter implements IConnectDevicePresenter {

    private ConnectDeviceView view;
    private boolean pressConnect = false;

    private static final int REQUEST_CODE = 100;
    public static final int RESULT_OK = -1;
    private BluetoothDevice bluetoothDevice;
    private String raceFilters;
    private static final int RETRY_TIME = 250;
    private Handler handler;

    private String nameRace, id_race, split;

    public ConnectDevicePresenter(ConnectDeviceView view) {
        this.view = view;
    }

    @Override
    public void getVariables(Repository repository) {
        // These bundle keys are the same ones moveToStartRace writes, so the next screen gets the
        // same four values.
        nameRace = repository.getBundle().getStringValue("nameIntent");
        id_race = repository.getBundle().getStringValue("idIntent");
        split = repository.getBundle().getStringValue("split");
        raceFilters = repository.getBundle().getStringValue("raceFilters");
        view.setTextHeader(split);
    }

    @Override
    public void checkIsConnected(final boolean isConnectedSuccessfully, final boolean hasReceivedRaceType) {
        // Only a true flag moves on; a false flag leaves the screen as it is.
        if (isConnectedSuccessfully)
            view.moveToStartRace(nameRace, id_race, split, raceFilters);

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE matches the 100 the view passes to startActivityForResult, and -1 is the
        // value of Activity.RESULT_OK, so only a completed pick from DeviceDetail gets through.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            bluetoothDevice = data.getParcelableExtra("BluetoothDevice");
            view.setConnectView(bluetoothDevice.getAddress());
            pressConnect = true;
            connectTsp();
        }
    }

    @Override
    // Read rf stuff
    public void connectTsp() {
        // If the service is already connected for this split and race, reading is not restarted
        // and the screen moves straight on.
        if (!isConnectedWithService())
            BluetoothService.startReading(view, bluetoothDevice, split, id_race);
        else
            checkIsConnected(true, false);
    }

    @Override
    public boolean isConnectedWithService() {
        if (BluetoothService.isRunning() && BluetoothService.isConnected()) {
            // For example, if the service last read split "A" of race "7" and this screen asks for
            // split "B", the service is stopped and false is returned, so connectTsp starts
            // reading again with the new values.
            if (split.equals(BluetoothService.getLastSplit()) && id_race.equals(BluetoothService.getLastRacecode())) {
                return true;
            } else {
                // A mismatch stops the service as a side effect, so calling this method changes
                // state and is more than a query.
                BluetoothService.stopReading();
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public void checkConnection(final String message) {
    }

    @Override
    public void start() {
        // The view is the Activity and serves as the Context; the registration made here must be
        // undone in stop.
        LocalBroadcastManager.getInstance(view).registerReceiver(broadcastReceiver,
                new IntentFilter(BluetoothBroadcast.MESSAGE_INTENT));
    }

    @Override
    public void stop() {
        LocalBroadcastManager.getInstance(view).unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String msg = "";

            // Only the connection status message is handled; other types only log an empty
            // message.
            switch (intent.getIntExtra(BluetoothBroadcast.EXTRA_TYPE, 0)) {
                // connection status message
                case BluetoothBroadcast.TYPE_CONNECTION_STATUS: {
                    // The extra defaults to 0 when missing, so a status without a code matches
                    // neither case and is only logged.
                    switch (intent.getIntExtra(BluetoothBroadcast.EXTRA_CONNECTION, 0)) {
                        // disconnected: retry the connection
                        case 3: {
                            // With a false flag this does not navigate; the retry itself comes
                            // from connectTsp, which restarts reading unless the service matches.
                            checkIsConnected(false, true);
                            connectTsp();
                            break;
                        }
                        // connected
                        case 1: {
                            checkIsConnected(true, false);
                            break;
                        }
                    }
                    // Built after the switch, so every connection-status message is logged with
                    // its raw code, handled or not.
                    msg = "Connection Status: " + intent.getIntExtra(BluetoothBroadcast.EXTRA_CONNECTION, 0);
                    break;
                }
            }

            Log.d(ConnectDevicePresenter.class.toString(), msg);
        }
    };

}
