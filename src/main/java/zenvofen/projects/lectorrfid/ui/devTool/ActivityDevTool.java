/*
 * Developer screen for exercising the Bluetooth reader. Its buttons start reading from a fixed
 * device address with fixed arguments, stop reading, or open the splash screen. While the activity
 * is started, reader broadcasts arrive through LocalBroadcastManager and are added as text lines
 * at the top of the log field, so the newest entry always comes first.
 */
package zenvofen.projects.lectorrfid.ui.devTool;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothService;
import zenvofen.projects.lectorrfid.ui.welcome.SplashActivity;

public class ActivityDevTool extends Activity {

    @BindView(R.id.log) protected EditText log;

    /**
     * Set only when Start is pressed and null until then.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice mDevice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devtools);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so log lines are added only while the
        // screen is visible and the receiver is never left registered after it stops.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter(BluetoothBroadcast.MESSAGE_INTENT));

    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = "";
            // A missing type reads as 0; when no case matches, value stays empty and a blank line
            // is prepended.
            int type = intent.getIntExtra(BluetoothBroadcast.EXTRA_TYPE, 0);
            switch (type) {
                case BluetoothBroadcast.TYPE_READ_CHIP:
                    value = "Chip: " + intent.getStringExtra(BluetoothBroadcast.EXTRA_CHIP);
                    break;
                case BluetoothBroadcast.TYPE_DEVICE_STATUS:
                    // This type assumes the status extra is present; a missing one would throw when
                    // it is read.
                    Status status = (Status) intent.getSerializableExtra(BluetoothBroadcast.EXTRA_STATUS);
                    value = "rfid: " + status.getRfidBatteryLevel() + ", charg?: " + status.isRfidBatterCharging() +
                            ", device: " + status.getDeviceBatteryLevel() + ", charg?: " + status.isDeviceBatterCharging() +
                            ", net: " + status.getNetworkTypeValue() + ", signal: " + status.getNetworkStrongLevel();
                    break;
                case BluetoothBroadcast.TYPE_CONNECTION_STATUS:
                    // A missing connection value shows as 0.
                    value = "Connection Status: " + intent.getIntExtra(BluetoothBroadcast.EXTRA_CONNECTION, 0);
                    break;
            }
            // Prepends, so the newest message is first; the whole text is rebuilt on every message
            // and keeps growing.
            log.setText(value + "\n" + log.getText());
        }
    };

    @OnClick(R.id.buttonStart)
    protected void onStartClicked() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mDevice = mBluetoothAdapter.getRemoteDevice("00:00:5E:00:53:01");
        // Starts reading on the chosen device with two fixed string arguments passed through
        // unchanged.
        BluetoothService.startReading(this, mDevice,"SALIDA", "000010000200038");
    }

    @OnClick(R.id.buttonStop)
    protected void onStopClicked() {
        BluetoothService.stopReading();
    }

    @OnClick(R.id.buttonLaunch)
    protected void onLaunchClicked() {
        startActivity(new Intent(this, SplashActivity.class));
    }
}
