/*
 * Base activity that manages a TSL reader over Bluetooth through one AsciiCommander, which is
 * stored on the application object and shared by every activity. onCreate creates that commander
 * only if none exists. onResume reconnects to the last used reader and registers a local broadcast
 * receiver for commander state changes. onPause unregisters the receiver and drops pending delayed
 * work. Subclasses call selectDevice to pick a reader, and the chosen address comes back through
 * onActivityResult and is handed to the commander's connect. When a connection notice arrives, a
 * delayed task turns off the reader's buzzer and vibrator.
 */
package zenvofen.projects.lectorrfid.BluetoothControllers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.uk.tsl.rfid.DeviceListActivity;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

import zenvofen.projects.lectorrfid.application.TsApplication;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public abstract class TSLBluetoothDeviceActivity extends Activity
{
    private static final String TAG = "TSLBluetoothDeviceActivity";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    /**
     * selectDevice launches the device picker with this request code.
     */
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Created in onStart and used to post the delayed alert-disable task; onPause clears its
     * pending callbacks.
     */
    private Handler handler;

    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;

    // The TSL reader (bluetooth device)
    private BluetoothDevice mDevice = null;

    /**
     * Set once onResume has started a reconnect, so a later onResume does not start another;
     * onPause resets it to false.
     */
    private boolean started = false; //flag indicator

    // Accessor for the SDK
    public AsciiCommander getCommander()
    {
        // The commander sits in a static field of TsApplication, so all activities built on this
        // base share one connection; it is null until onCreate creates it.
        return ((TsApplication)getApplication()).getCommander();
    }

    // A BroadcastReceiver to handle AsciiCommander messages
    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The commander's notification carries its state text under this extra; intents
            // without it are ignored.
            String action = intent.getStringExtra("reason_key");

            if (action != null){
                // Matches on a text prefix, so the disable step only runs while the notification
                // text keeps starting with exactly this wording.
                if (action.startsWith("Connected to: "))
                {
                    // After connected turn off BEEP and VIBRATION
                    handler.postDelayed( new Runnable(){
                        public void run() {

                            // After the 2000 ms delay the connection is checked again, so the
                            // command is only sent if the reader is still connected.
                            if(getCommander().isConnected()) {
                                // One command carries both settings: NO turns off both the buzzer
                                // and the vibrator.
                                AlertCommand cmd = AlertCommand.synchronousCommand();
                                cmd.setEnableBuzzer(TriState.NO);
                                cmd.setEnableVibrator(TriState.NO);
                                getCommander().executeCommand(cmd);
                            }

                        }
                    },2000 );
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the activity shows an error and finishes after a delay, and commander
        // creation is skipped.
        if (mBluetoothAdapter == null)
        {
            // No Bluetooth radio
            bluetoothNotAvailableError("Bluetooth is not available on this device\nApplication Quitting...");
            return;
        }

        //Initialize commander once
        if(getCommander() == null){
            try {
                ((TsApplication) getApplication()).setCommander( new AsciiCommander( this.getApplicationContext() ));
            }
            catch(Exception ex){
                // Any failure while constructing the commander shows the message and finishes this
                // activity.
                fatalError("Unable to create AsciiCommander!");
            }
        }


    }

    private void fatalError(String msg){

        // The toast is shown first and finish runs 1800 ms later from a Timer, which leaves time
        // to read the message before the activity closes.
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();

        //Wait briefly and quit the app gracefully
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

                TSLBluetoothDeviceActivity.this.finish();
            }
        }, 1800L);
    }

    protected void bluetoothNotAvailableError(String msg)
    {
        fatalError(msg);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        handler = new Handler();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs only when no device was picked in this activity and no reconnect is already under
        // way. hasConnectedSuccessfully limits it to a commander that has connected before, and
        // connect(null) is then called for the last used reader, as the toast announces. Without
        // a commander (no Bluetooth, or it could not be created) the activity is only waiting to
        // finish.
        if (mDevice == null && !started) {

            // Reconnect to the last used reader
            if (getCommander() != null && getCommander().hasConnectedSuccessfully()) {
                Toast.makeText(this, "Reconnecting to last used reader...", Toast.LENGTH_SHORT).show();
                getCommander().connect(null);
                started = true;
            }
        }

        // Register for responses
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
    }

    private void connectToDevice (Intent data, boolean secure) {
        // Reads the address that DeviceListActivity returned in its extras and gets the matching
        // device from the adapter before handing it to the commander. Keeping the device in
        // mDevice stops onResume from reconnecting.
        Toast.makeText(getApplicationContext(), "Connecting...", Toast.LENGTH_LONG).show();
        // Get the device MAC address
        String address = data.getExtras()
                .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        // Get the BluetoothDevice object
        mDevice = mBluetoothAdapter.getRemoteDevice(address);

        if(mDevice!=null) {
            //Setting ASCII COMMANDER
            getCommander().connect(mDevice);
        }


    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK from the picker leads to a connect, so a cancelled picker leaves the
        // state unchanged; a refused request to enable Bluetooth ends the activity through
        // bluetoothNotAvailableError.
        switch (requestCode)
        {
            case REQUEST_CONNECT_DEVICE_SECURE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK)
                {
                    connectToDevice(data, true);
                }
                break;
            case REQUEST_CONNECT_DEVICE_INSECURE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK)
                {
                    connectToDevice(data, false);
                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode != Activity.RESULT_OK)
                {
                    // User did not enable Bluetooth or an error occured
                    bluetoothNotAvailableError("Bluetooth was not enabled\nApplication Quitting...");
                }
                break;
        }
    }

    public void selectDevice()
    {
        // Launch the DeviceListActivity to see devices and do scan
        Intent serverIntent = new Intent(TSLBluetoothDeviceActivity.this, DeviceListActivity.class);
        // The result arrives in onActivityResult under REQUEST_CONNECT_DEVICE_INSECURE.
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
    }

    public void showInfoMessage()
    {
        // Shows a dialog with a single button that only closes it.
        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        builder.setTitle("Información");
        builder.setMessage("Puede bloquear el dispositivo o dejar la aplicación en segundo plano.");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void disconnectDevice()
    {
        // Clearing mDevice lets the next onResume try the reconnect again.
        mDevice = null;
        getCommander().disconnect();
    }

    public boolean reconnectDevice()
    {
        boolean success = false;
        AsciiCommander commander = getCommander();
        // Connects only when the commander is neither connected nor connecting, so repeated calls
        // do not start a second attempt. The return value tells whether a connect was started, not
        // whether it succeeded.
        if (!commander.isConnected() && !commander.isConnecting())
        {
            getCommander().connect(null);
            success = true;
        }
        return success;
    }

    @Override
    public synchronized void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
        // Drops any pending alert-disable task so it does not run while paused; resetting started
        // allows the next onResume to reconnect.
        handler.removeCallbacksAndMessages(null);
        started = false;
    }



}
