/*
 * Tracks the RFID reader's battery and the phone's battery, network type and signal strength in
 * one shared Status object and broadcasts it over the Bluetooth link. start() registers two
 * broadcast receivers and a phone-state listener that update the fields as the system reports
 * changes. It also begins a self-reposting Handler task that polls the reader battery and the
 * Wi-Fi RSSI, then calls sendStatus(). stop() undoes all of this, and start() is expected before
 * stop().
 */
package zenvofen.projects.lectorrfid.services.bluetooth.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;

public class DeviceStatusService {
    private static final int TIMEOUT = 9000;
    private static final int WARMUP_TIMEOUT = 1000;

    private Handler handler;
    private BluetoothBroadcast bluetoothBroadcast;
    private AsciiCommander asciiCommander;
    private Context context;
    /**
     * The single Status instance that every receiver, the listener and the polling task mutate in
     * place; sendStatus() broadcasts this same object, so fields nobody has updated yet keep these
     * starting values.
     */
    private Status status = new Status(100, false, 100, false, 3, 100);

    // Callables
    private Runnable rCheckDeviceStatus;
    private BroadcastReceiver mBatInfoReceiver;
    private BroadcastReceiver mNetInfoReceiver;
    private PhoneStateListener mPhoneStateListener;

    public DeviceStatusService(Handler handler, Context context, BluetoothBroadcast bluetoothBroadcast,
                               AsciiCommander asciiCommander) {
        this.handler = handler;
        this.context = context;
        this.asciiCommander = asciiCommander;
        this.bluetoothBroadcast = bluetoothBroadcast;
        initCallables();
    }

    public void start() {
        // Removing any pending run first keeps a repeated start() from running two polling chains
        // at once.
        handler.removeCallbacks(rCheckDeviceStatus);
        // The first poll comes one second after start, and every later one is reposted by the
        // runnable itself.
        handler.postDelayed(rCheckDeviceStatus, WARMUP_TIMEOUT);
        context.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Reads the sticky battery intent right away so the device battery fields are filled
        // before the first poll broadcasts.
        checkDeviceStatus(status);
        context.registerReceiver(mNetInfoReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Cell signal strength arrives through onSignalStrengthsChanged; a device without
            // telephony gets no listener.
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    public void stop() {
        handler.removeCallbacks(rCheckDeviceStatus);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered, such as when stop() runs twice or without start(); the empty catches let
            // the rest of stop() still run.
            context.unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) { }
        try {
            context.unregisterReceiver(mNetInfoReceiver);
        } catch (Exception e) { }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // LISTEN_NONE removes the signal-strength subscription made in start().
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * The order matters: the reader battery and Wi-Fi level are refreshed first so the status sent
     * on the last step is current.
     */
    public void checkDeviceStatus() {
        executeRfidBatteryCommand(asciiCommander, status);
        fillDeviceWifiStatus();
        sendStatus();
    }

    private void sendStatus() {
        Log.d(DeviceStatusService.class.toString(), "rfidBatteryLevel: " + status.getRfidBatteryLevel() +
            ", rfidBatterCharging: " + status.isRfidBatterCharging() + ", deviceBatteryLevel: " +
            status.getDeviceBatteryLevel() + ", deviceBatterCharging: " + status.isDeviceBatterCharging() +
            ", networkTypeValue: " + status.getNetworkTypeValue() + ", networkStrongLevel: " + status.getNetworkStrongLevel());
        bluetoothBroadcast.sendStatus(status);
    }

    private void executeRfidBatteryCommand(AsciiCommander commander, Status deviceStatus) {
        boolean connected = commander.isConnected();
        if (connected) {
            BatteryStatusCommand batteryCommand = BatteryStatusCommand.synchronousCommand();
            commander.executeCommand(batteryCommand);
            deviceStatus.setRfidBatteryLevel(batteryCommand.getBatteryLevel());
            // Counts as charging only when a charge status came back and its argument isn't "Off".
            // For example, a null status gives false and any argument other than "Off" gives true.
            boolean charging = batteryCommand.getChargeStatus() != null && !"Off".equals(batteryCommand.getChargeStatus().getArgument());
            deviceStatus.setRfidBatterCharging(charging);
        } else {
            // With no reader connected, the level is reported as 0 and not charging instead of
            // keeping stale values.
            deviceStatus.setRfidBatterCharging(false);
            deviceStatus.setRfidBatteryLevel(0);
        }
    }

    private void checkDeviceStatus(Status status) {
        // Registering a null receiver only returns the current sticky battery intent without
        // subscribing to later changes.
        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        fillDeviceBatteryStatus(batteryStatus);
    }

    private void initCallables() {
        mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                fillDeviceBatteryStatus(intent);
            }
        };

        mNetInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
                int newNetworkTypeValue;
                if (activeNetwork != null) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Wi-Fi is encoded as 100. Other values come from TelephonyManager, or are
                        // -1 when it is unavailable, and the listener and fillDeviceWifiStatus
                        // branch on this value.
                        newNetworkTypeValue = 100;
                        status.setNetworkTypeValue(newNetworkTypeValue);
                    } else {
                        newNetworkTypeValue = getNetworkType();
                    }
                } else
                    newNetworkTypeValue = getNetworkType();

                if (newNetworkTypeValue != status.getNetworkTypeValue()) {
                    status.setNetworkTypeValue(newNetworkTypeValue);
                }
            }

            private int getNetworkType() {
                // Uses the service's context field, not the onReceive argument, because this is a
                // separate method of the anonymous receiver.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm == null ? -1 : tm.getNetworkType();
            }
        };

        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                if (status.getNetworkTypeValue() == 100) {
                    // Wifi signal level is set in fillDeviceWifiStatus.
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // getLevel is available only from API 23 (M). On older versions the level is
                    // reported as 0. Its 0 to 4 bars go on the 0..100 scale the status carries.
                    status.setNetworkStrongLevel(signalStrength.getLevel() * 25);
                } else {
                    status.setNetworkStrongLevel(0);
                }
            }
        };

        rCheckDeviceStatus = new Runnable() {
            @Override
            public void run() {
                checkDeviceStatus();
                // Each run schedules the next one 9 s later, so the chain goes on until
                // removeCallbacks is called; the runs fall at about 1 s, 10 s, 19 s and so on
                // after start.
                handler.postDelayed(rCheckDeviceStatus, TIMEOUT);
            }
        };
    }

    private void fillDeviceBatteryStatus(Intent batteryStatus) {
        // UPDATE THE BATTERY INFO
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        status.setDeviceBatteryLevel(level);
        int chargingStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging; a missing status extra defaults to -1 and gives
        // false.
        boolean isCharging = chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
            chargingStatus == BatteryManager.BATTERY_STATUS_FULL;
        status.setDeviceBatterCharging(isCharging);
    }

    private void fillDeviceWifiStatus() {
        if (status.getNetworkTypeValue() == 100) {
            try {
                // WifiManager is taken from the application context so that the service doesn't
                // keep an activity context alive.
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo connection = wifi.getConnectionInfo();
                    int levels = 5;
                    // With 5 levels, the bucket 0 to 4 maps to 0, 25, 50, 75 or 100 percent. For
                    // example, level 3 gives round(300/4) = 75.
                    int level = WifiManager.calculateSignalLevel(connection.getRssi(), levels); // Has a range of 0-4 (a levels of 5)
                    status.setNetworkStrongLevel(Math.round(level * 100f / (levels - 1)));
                }
            } catch (Exception ex) { }
        } else if (status.getNetworkTypeValue() == 0) {
            status.setNetworkStrongLevel(0);
        }
    }
}
