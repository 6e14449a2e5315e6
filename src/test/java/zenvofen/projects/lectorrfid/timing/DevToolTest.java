package zenvofen.projects.lectorrfid.timing;

import android.app.Application;
import android.widget.EditText;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    @After
    public void tearDown() throws Exception {
        ReaderHost.stopService();
    }

    @Test
    public void theDevToolReadsWithItsFixedReaderAndLogsNewestFirst() throws Exception {
        TestHost.shareableStorage();
        ReaderHost.pairReader("EU-1128 Reader");
        Application app = RuntimeEnvironment.getApplication();
        SQLiteImpl sqlite = new SQLiteImpl(app);
        sqlite.addRace("000010000200038", "Prueba", "", "", "", "", "false", "SALIDA", "UTC", "[]");

        ActivityController<ActivityDevTool> controller = Robolectric.buildActivity(ActivityDevTool.class).setup();
        ActivityDevTool tool = controller.get();
        final EditText log = tool.findViewById(R.id.log);
        click(tool, R.id.buttonStart);
        ReaderHost.runService(ReaderHost.nextReadingStart());
        waitUntil(() -> log.getText().toString().startsWith("Connection Status: 1"));

        AsciiCommander.playReaderLine("EP: 3000FFFF00000000000000099");
        waitUntil(() -> log.getText().toString().startsWith("Chip: 99"));
        waitUntil(() -> log.getText().toString().startsWith("rfid: 100"));
        assertEquals(1, sqlite.getTagsReadCount("000010000200038", "SALIDA"));

        click(tool, R.id.buttonStop);
        waitUntil(() -> log.getText().toString().startsWith("Connection Status: 2") && !BluetoothService.isRunning());

        click(tool, R.id.buttonLaunch);
        assertEquals(SplashActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        sqlite.close();
        assertTrue(log.getText().toString().contains("Connection Status: 0"));
    }
}
