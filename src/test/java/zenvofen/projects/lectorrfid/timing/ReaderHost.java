/*
 * Sets up the device side for the timing tests and runs the reading service by hand. pairReader
 * comes first: it resets local broadcasts, grants Bluetooth connect, enables the shadow adapter,
 * bonds a single device at a fixed address and switches the simulated reader on. runService takes
 * the intent found by nextReadingStart and drives BluetoothService through its lifecycle, and
 * stopService is the matching teardown. Messages registers on the local broadcast manager and
 * keeps every service message as a short string that the tests search.
 */
package zenvofen.projects.lectorrfid.timing;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.v4.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device around the timing jobs: a paired reader, the reading service run as Android runs a
 * started service, and a listener that records what the service broadcasts.
 */
final class ReaderHost {

    /**
     * With a fixed address, getRemoteDevice yields the same device on every call, and the bonded
     * set holds only that device.
     */
    static final String READER_ADDRESS = "00:11:22:33:44:55";

    private ReaderHost() {
    }

    static BluetoothDevice pairReader(String name) throws Exception {
        // In the tests this reset runs before any Messages receiver is built, so the receiver
        // registers after it.
        TestHost.freshLocalBroadcasts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = adapter.getRemoteDevice(READER_ADDRESS);
        shadowOf(reader).setName(name);
        // Only this reader is bonded, so it is the one paired device the service can find.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(reader)));
        // The simulated reader starts switched on; tests switch it off to force a loss of
        // connection and on again to reconnect.
        AsciiCommander.setReaderOn(true);
        // A phone always has a sticky battery state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        return reader;
    }

    /** Runs BluetoothService for a start intent: onCreate, onStartCommand, then its worker thread. */
    static void runService(Intent start) {
        // The caller supplies the intent, normally from nextReadingStart; startCommand runs with
        // no flags and start id 1.
        Robolectric.buildService(BluetoothService.class, start).create().startCommand(0, 1);
    }

    static Intent nextReadingStart() {
        Intent started;
        do {
            // Each call removes one intent from the application's queue of started services, so
            // any non-reading starts skipped here can no longer be seen by later calls; null means
            // the queue ran out.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !BluetoothService.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    static void stopService() throws Exception {
        // Reading is stopped and the connection is awaited as closed, then a fixed pause of 1.2 s
        // passes before the next test begins.
        BluetoothService.stopReading();
        TestHost.waitUntil(() -> !BluetoothService.isConnected());
        Thread.sleep(1200);
    }

    /** Records every message of the reading service: "16:1" for connected, "18:<dorsal>", "17". */
    static final class Messages extends BroadcastReceiver {
        /**
         * Synchronized because entries are added by onReceive while test polls read the list.
         * Arrival order is kept, which lets tests compare indexOf and lastIndexOf of two messages.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

        Messages(Context context) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(BluetoothBroadcast.MESSAGE_INTENT));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a type reads as 0, falls to the last branch and is recorded as
            // "0".
            int type = intent.getIntExtra(BluetoothBroadcast.EXTRA_TYPE, 0);
            if (type == BluetoothBroadcast.TYPE_CONNECTION_STATUS) {
                // A missing connection value is recorded as -1, for example "16:-1".
                seen.add(type + ":" + intent.getIntExtra(BluetoothBroadcast.EXTRA_CONNECTION, -1));
            } else if (type == BluetoothBroadcast.TYPE_READ_CHIP) {
                seen.add(type + ":" + intent.getStringExtra(BluetoothBroadcast.EXTRA_CHIP));
            } else {
                seen.add(String.valueOf(type));
            }
        }

        boolean has(String message) {
            // Exact string match, so "16:1" does not match "16:10".
            return seen.contains(message);
        }
    }
}
