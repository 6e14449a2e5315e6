/*
 * Tests the path from choosing a reader to unattended timing. ConnectDeviceView starts the reading
 * service for its point. DeviceDetail lists the named paired readers, or what discovery finds, and
 * returns the one chosen, which is passed on to the service. A connection-status broadcast then
 * opens StartRaceActivityUnattended. One test runs BluetoothService itself to check that a start
 * for a second point moves the reading there. Before each test, ReaderHost pairs one reader; the
 * tests also use it to take each Intent sent to start reading.
 */
package zenvofen.projects.lectorrfid.timing;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothService;
import zenvofen.projects.lectorrfid.ui.race.connectDevice.view.ConnectDeviceView;
import zenvofen.projects.lectorrfid.ui.race.deviceDetail.view.DeviceDetail;
import zenvofen.projects.lectorrfid.ui.race.raceStart.view.StartRaceActivityUnattended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.click;
import static zenvofen.projects.lectorrfid.TestHost.rows;
import static zenvofen.projects.lectorrfid.TestHost.text;
import static zenvofen.projects.lectorrfid.TestHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private static final String RACE_ID = "65f1a0c2e4b0a1b2c3d4e501";

    private Application app;
    /**
     * This is the paired reader, later compared with the device the connect screen passes to the
     * service.
     */
    private BluetoothDevice reader;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reader = ReaderHost.pairReader("EU-1128 Reader");
    }

    private ConnectDeviceView openConnect() {
        // Meta is the default point for tests that do not care which point is used.
        return openConnect("Meta");
    }

    private ConnectDeviceView openConnect(String split) {
        // raceFilters is an empty JSON array.
        Intent intent = new Intent(app, ConnectDeviceView.class)
                .putExtra("nameIntent", "Media Maratón").putExtra("idIntent", RACE_ID)
                .putExtra("split", split).putExtra("raceFilters", "[]");
        return Robolectric.buildActivity(ConnectDeviceView.class, intent).setup().get();
    }

    @Test
    public void connectingPicksAPairedReaderAndOpensTheTimingScreenOnceConnected() throws Exception {
        ConnectDeviceView connect = openConnect();
        // The header shows the point being timed.
        assertEquals("Meta", text(connect.getWindow().getDecorView(), R.id.textHeader));
        // Opening the screen already asks for reading to start for its point, before any device is
        // chosen, so the device extra is null.
        Intent lastReader = ReaderHost.nextReadingStart();
        assertEquals("Meta", lastReader.getStringExtra("zenvofen.projects.lectorrfid.services.bluetooth.extra.split"));
        assertNull(lastReader.getParcelableExtra("zenvofen.projects.lectorrfid.services.bluetooth.extra.BluetoothDevice"));

        click(connect, R.id.btn_connect);
        // DeviceDetail is started for a result, which is delivered further down.
        Intent toDetail = shadowOf(connect).getNextStartedActivityForResult().intent;
        assertEquals(DeviceDetail.class.getName(), toDetail.getComponent().getClassName());

        // A paired device whose name is not available is not offered.
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        // Both devices are bonded, but the one without a name must not be counted or listed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(reader, nameless)));
        DeviceDetail detail = Robolectric.buildActivity(DeviceDetail.class, toDetail).setup().get();
        // The header counts only named devices, giving one, and textCopy is hidden here, unlike in
        // the empty case of the last test.
        assertEquals(app.getString(R.string.linked_devices) + " (1)", text(detail.getWindow().getDecorView(), R.id.textDeviceLinked));
        assertEquals(View.GONE, detail.findViewById(R.id.textCopy).getVisibility());
        View row = rows((RecyclerView) detail.findViewById(R.id.recyclerDevice)).get(0);
        assertEquals("EU-1128 Reader", text(row, R.id.textTitle));
        // Tapping the row sets RESULT_OK, with the device in the result Intent.
        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Delivering the result makes the screen show the reader's address and ask again for
        // reading to start, this time with this device.
        shadowOf(connect).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(text(connect.getWindow().getDecorView(), R.id.textConnect).endsWith(ReaderHost.READER_ADDRESS));
        Intent chosen = ReaderHost.nextReadingStart();
        assertEquals(reader, chosen.getParcelableExtra("zenvofen.projects.lectorrfid.services.bluetooth.extra.BluetoothDevice"));

        // A connection-status broadcast with the value 1 makes the screen open timing for the same
        // race and point and then finish.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BluetoothBroadcast.MESSAGE_INTENT)
                .putExtra(BluetoothBroadcast.EXTRA_TYPE, BluetoothBroadcast.TYPE_CONNECTION_STATUS)
                .putExtra(BluetoothBroadcast.EXTRA_CONNECTION, 1));
        ShadowLooper.idleMainLooper();
        Intent timing = shadowOf(connect).getNextStartedActivity();
        assertEquals(StartRaceActivityUnattended.class.getName(), timing.getComponent().getClassName());
        assertEquals("65f1a0c2e4b0a1b2c3d4e501", timing.getStringExtra("idIntent"));
        assertEquals("Meta", timing.getStringExtra("split"));
        assertTrue(connect.isFinishing());
        // Under Robolectric a started service is not created unless the test builds it, as the
        // next test does, so it is not running here.
        assertTrue(!BluetoothService.isRunning());
    }

    @Test
    public void anotherPointStopsTheReadingAndItsStartWaitsUntilTheReadingHasEnded() throws Exception {
        TestHost.shareableStorage();
        SQLiteImpl sqlite = new SQLiteImpl(app);
        // startReading only sends a start Intent. The service is built from that captured Intent
        // with start id 1, and the test waits until it connects.
        BluetoothService.startReading(app, reader, "Meta", RACE_ID);
        ServiceController<BluetoothService> service = Robolectric.buildService(BluetoothService.class, ReaderHost.nextReadingStart())
                .create().startCommand(0, 1);
        waitUntil(BluetoothService::isConnected);

        // As Android does, the second start goes to the running service.
        openConnect("Salida");
        // The second Intent, for Salida, goes to the same service instance with start id 2.
        service.withIntent(ReaderHost.nextReadingStart()).startCommand(0, 2);
        waitUntil(() -> BluetoothService.isConnected() && "Salida".equals(BluetoothService.getLastSplit()));
        TestHost.settle(500);
        AsciiCommander.playReaderLine("EP: 3000FFFFA1B2000000000017");
        // The read is stored under Salida, the point of the latest start.
        waitUntil(() -> sqlite.getTagsReadCount(RACE_ID, "Salida") == 1);
        TestHost.settle(300);
        // After a further pause Meta still has no reads, so reading for the first point has really
        // ended.
        assertEquals(0, sqlite.getTagsReadCount(RACE_ID, "Meta"));

        // Stopping must end with the service stopping itself, which the wait below checks.
        ReaderHost.stopService();
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        sqlite.close();
    }

    @Test
    public void withoutAPairedReaderTheScanListsWhatDiscoveryFinds() throws Exception {
        // With no bonded devices, the copy text is shown and the count is 0.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>());
        // Here DeviceDetail is built without an Intent.
        DeviceDetail detail = Robolectric.buildActivity(DeviceDetail.class).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textCopy).getVisibility());
        assertEquals(app.getString(R.string.linked_devices) + " (0)", text(detail.getWindow().getDecorView(), R.id.textDeviceLinked));

        click(detail, R.id.btn_scanner);
        // The scan button starts Bluetooth discovery.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // A found-device broadcast carrying the reader puts it in the list, and the header
        // switches to available devices with a count of one.
        detail.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.available_devices) + " (1)", text(detail.getWindow().getDecorView(), R.id.textDeviceLinked));
        assertEquals(1, rows((RecyclerView) detail.findViewById(R.id.recyclerDevice)).size());
    }
}
