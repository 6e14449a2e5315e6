/*
 * Drives the developer reading screen end to end under Robolectric. ReaderHost fakes a paired
 * reader, the service intent queued by the start button is run by hand, and reader lines are
 * played into the simulated commander. After each step the test checks the log view (each new
 * entry is expected at its top), the SQLite tag count and the CSV under the public Documents
 * folder. Signal changes are pushed through the telephony, connectivity and Wi-Fi shadows, and the
 * stop and launch buttons end the run.
 */
package zenvofen.projects.lectorrfid.timing;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothService;
import zenvofen.projects.lectorrfid.ui.devTool.ActivityDevTool;
import zenvofen.projects.lectorrfid.ui.welcome.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.click;
import static zenvofen.projects.lectorrfid.TestHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class DevToolTest {

    /**
     * Runs even when an assertion fails, so a reading thread left by this test cannot feed reads
     * into the next one.
     */
    @After
    public void tearDown() throws Exception {
        ReaderHost.stopService();
    }

    @Test
    public void theDevToolReadsWithItsFixedReaderAndLogsNewestFirst() throws Exception {
        // Public storage has to be writable before the service starts, or the CSV checked further
        // down has nowhere to be written.
        TestHost.shareableStorage();
        ReaderHost.pairReader("EU-1128 Reader");
        Application app = RuntimeEnvironment.getApplication();
        // The dev tool's fixed race is not one of the phone's races.
        SQLiteImpl sqlite = new SQLiteImpl(app);

        // setup() takes the activity through create, start and resume, so its buttons and log view
        // are live before the first click.
        ActivityController<ActivityDevTool> controller = Robolectric.buildActivity(ActivityDevTool.class).setup();
        ActivityDevTool tool = controller.get();
        final EditText log = tool.findViewById(R.id.log);
        click(tool, R.id.buttonStart);
        // Robolectric does not run started services by itself, so the intent queued by the start
        // button is pulled from the application and run here; without it the log never reaches
        // status 1.
        ReaderHost.runService(ReaderHost.nextReadingStart());
        // startsWith looks only at the first line, which works because the log is expected to put
        // the newest entry first.
        waitUntil(() -> log.getText().toString().startsWith("Connection Status: 1"));

        AsciiCommander.playReaderLine("EP: 3000FFFF00000000000000099");
        waitUntil(() -> log.getText().toString().startsWith("Chip: 99"));
        // The rfid entry is expected to land above the chip entry, so this second wait checks both
        // the entry and the newest-first order.
        waitUntil(() -> log.getText().toString().startsWith("rfid: 100"));
        // The count uses the race id and split that the dev tool stores under; this test's own
        // SQLiteImpl reads the same database as the service.
        assertEquals(1, sqlite.getTagsReadCount("000010000200038", "SALIDA"));
        // A short chip with letters is no dorsal: that read alone is lost and reading goes on.
        AsciiCommander.playReaderLine("EP: 12AB");
        AsciiCommander.playReaderLine("EP: 3000FFFF00000000000000100");
        // The malformed line is expected to store nothing, so the count reaches 2 only through the
        // valid read that follows it.
        waitUntil(() -> sqlite.getTagsReadCount("000010000200038", "SALIDA") == 2);
        // For the dev tool the CSV name is built from the race id and the split, so both reads go
        // into this one file.
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "RFIDCSVs/000010000200038_SALIDA.csv");
        // Two lines means one row per stored read, with no row for the rejected chip and no header
        // line.
        waitUntil(() -> csv.exists() && Files.readAllLines(csv.toPath()).size() == 2);

        // The signal goes out on the 0..100 scale: three bars of mobile signal, then full Wi-Fi.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).build())).build());
        // An LTE RSRP of -90 dBm is expected to appear as signal 75 at the end of the newest line;
        // the rfid check keeps the wait tied to the latest read entry.
        waitUntil(() -> log.getText().toString().startsWith("rfid: 100") && log.getText().toString().split("\n")[0].endsWith("signal: 75"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes Wi-Fi the active, connected network, so that Wi-Fi rather than mobile is measured
        // next.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-40);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The connectivity broadcast prompts the screen to measure again; with an RSSI of -40 both
        // net and signal are then expected at 100.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> log.getText().toString().split("\n")[0].endsWith("net: 100, signal: 100"));

        click(tool, R.id.buttonStop);
        // Waiting for isRunning to turn false as well ensures the worker thread has ended before
        // the launch step.
        waitUntil(() -> log.getText().toString().startsWith("Connection Status: 2") && !BluetoothService.isRunning());

        click(tool, R.id.buttonLaunch);
        assertEquals(SplashActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        // The activity is taken through pause, stop and destroy; contains is used because the
        // status 0 entry need not be the top line.
        controller.pause().stop().destroy();
        sqlite.close();
        assertTrue(log.getText().toString().contains("Connection Status: 0"));
    }
}
