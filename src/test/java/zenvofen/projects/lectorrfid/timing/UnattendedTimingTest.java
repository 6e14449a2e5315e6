/*
 * Exercises unattended timing for one race: BluetoothService on its own, the
 * StartRaceActivityUnattended screen, the hand-off from ConnectDeviceView and the reader battery
 * icon. setUp stores a race with one chip filter, puts a user, a session token and a cloud pointer
 * of 41 into preferences, pairs the reader and starts recording service broadcasts. Each test then
 * plays reader lines or toggles the reader and watches the SQLite counts, the CSV, the broadcasts
 * and the views. tearDown stops the service and closes the database.
 */
package zenvofen.projects.lectorrfid.timing;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothService;
import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;
import zenvofen.projects.lectorrfid.ui.race.connectDevice.view.ConnectDeviceView;
import zenvofen.projects.lectorrfid.ui.race.raceStart.view.StartRaceActivityUnattended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.click;
import static zenvofen.projects.lectorrfid.TestHost.prefs;
import static zenvofen.projects.lectorrfid.TestHost.rows;
import static zenvofen.projects.lectorrfid.TestHost.text;
import static zenvofen.projects.lectorrfid.TestHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class UnattendedTimingTest {

    private static final String RACE_ID = "65f1a0c2e4b0a1b2c3d4e501";
    /** Chips of the race's filter (enterprise 3000, race A1B20000) and one of another enterprise. */
    private static final String CHIP_17 = "3000FFFFA1B2000000000017";
    private static final String CHIP_42 = "3000FFFFA1B2000000000042";
    /**
     * This chip is outside the race filter: the database is still expected to store it, but the
     * screen's list is expected to leave it out.
     */
    private static final String CHIP_OTHER = "5000FFFF0000000000000099";

    private Application app;
    private SQLiteImpl sqlite;
    private ReaderHost.Messages messages;
    private android.bluetooth.BluetoothDevice reader;

    @Before
    public void setUp() throws Exception {
        TestHost.shareableStorage();
        app = RuntimeEnvironment.getApplication();
        sqlite = new SQLiteImpl(app);
        sqlite.addRace(RACE_ID, "Media", "2026-03-15", "Valladolid", "España", "img", "false",
                "Salida__,__Meta", "Europe/Madrid", "[{\"enterprise\":\"3000\",\"race\":\"A1B20000\"}]");
        // commit() writes synchronously, so the values are in place before the service reads them;
        // the pointer 41 is the last one used, so the next stored read is expected to get 42.
        prefs().edit().putString("userId", "1001").putString("tsToken", "session-1").putInt("tsPointer", 41).commit();
        reader = ReaderHost.pairReader("EU-1128 Reader");
        messages = new ReaderHost.Messages(app);
    }

    @After
    public void tearDown() throws Exception {
        ReaderHost.stopService();
        sqlite.close();
    }

    /**
     * The same extras also go to ConnectDeviceView, whose test reuses this intent with setClass.
     */
    private Intent timingIntent() {
        return new Intent(app, StartRaceActivityUnattended.class)
                .putExtra("nameIntent", "Media").putExtra("idIntent", RACE_ID).putExtra("split", "Meta")
                .putExtra("raceFilters", "[{\"enterprise\":\"3000\",\"race\":\"A1B20000\"}]");
    }

    @Test
    public void theServiceStoresNumbersWritesAndAnnouncesEveryRead() throws Exception {
        // startReading only queues the service start; runService on the next line executes it.
        BluetoothService.startReading(app, reader, "Meta", RACE_ID);
        ReaderHost.runService(ReaderHost.nextReadingStart());
        waitUntil(() -> messages.has("16:1"));
        // By the time 16:1 arrives, a 16:0 status is also expected to have been broadcast.
        assertTrue(messages.has("16:0"));
        // Gives the service 500 ms after connecting before any reader line is played.
        TestHost.settle(500);

        AsciiCommander.playReaderLine("EP: " + CHIP_17);
        AsciiCommander.playReaderLine("EP: " + CHIP_42);
        AsciiCommander.playReaderLine("EP: " + CHIP_17);
        // The ER and BC lines are expected to store nothing. The four stored reads come from the
        // EP lines: chip 17 twice, 42 once and the short "77", so a repeated chip is stored again.
        AsciiCommander.playReaderLine("ER: 005");
        AsciiCommander.playReaderLine("BC: 8412345678905");
        AsciiCommander.playReaderLine("EP: 77");
        // All three conditions are needed: four stored reads, the broadcast for the short chip 77,
        // and message 17.
        waitUntil(() -> sqlite.getTagsReadCount(RACE_ID, "Meta") == 4 && messages.has("18:77") && messages.has("17"));

        List<TagRead> stored = sqlite.getTagsRead(RACE_ID, "Meta");
        // The chip code is the number at the end of the EPC. Worked pointers: the start value 41
        // gives 42 for the first read and 44 for the third, and after four reads the preference
        // holds 45.
        assertEquals(17, stored.get(0).getChipCode());
        assertEquals(42, stored.get(0).getPointer());
        assertEquals(44, stored.get(2).getPointer());
        assertEquals(CHIP_42, stored.get(1).getEpc());
        // The session field is taken from the tsToken preference set in setUp.
        assertEquals("session-1", stored.get(1).getSesion());
        assertEquals(77, stored.get(3).getChipCode());
        assertEquals(45, prefs().getInt("tsPointer", 0));
        assertTrue(messages.has("18:17"));
        waitUntil(() -> csvRows().size() == 4);
        // The file name for this flow uses the race name and split, unlike the dev tool's. Row 1
        // is the second stored read, and it is expected to begin with its chip code 42.
        assertTrue(csvRows().get(1).startsWith("42;"));
        // A TsCloudService start is expected among the services queued after the reads.
        assertEquals(TsCloudService.class.getName(), nextCloudStart());

        AsciiCommander.setReaderOn(false);
        // Comparing lastIndexOf of 16:0 with indexOf of 16:1 ensures this is a disconnect reported
        // after the first connection, not the 16:0 sent at start.
        waitUntil(() -> !BluetoothService.isConnected() && messages.has("16:0") && messages.seen.lastIndexOf("16:0") > messages.seen.indexOf("16:1"));
        AsciiCommander.setReaderOn(true);
        // Only messages after this mark count, so the 16:1 from the first connection cannot
        // satisfy the reconnect wait.
        final int before = messages.seen.size();
        waitUntil(() -> messages.seen.subList(before, messages.seen.size()).contains("16:1"));

        BluetoothService.stopReading();
        // 16:2 is the status expected for a requested stop, and isRunning turns false once the
        // worker ends.
        waitUntil(() -> messages.has("16:2") && !BluetoothService.isRunning());
    }

    private List<String> csvRows() throws Exception {
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "RFIDCSVs/Media_Meta.csv");
        // A missing file reads as empty, so a poll that runs before the file exists does not
        // throw.
        return csv.exists() ? Files.readAllLines(csv.toPath()) : java.util.Collections.<String>emptyList();
    }

    /**
     * Same queue walk as nextReadingStart, but for TsCloudService; returns null when no such start
     * was queued.
     */
    private String nextCloudStart() {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !TsCloudService.class.getName().equals(started.getComponent().getClassName()));
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void theUnattendedScreenShowsTheReadsOfThisSessionAndTheReaderState() throws Exception {
        prefs().edit().putString("tsToken", "").commit();
        AsciiCommander earlierSession = new AsciiCommander(app);
        earlierSession.connect(reader);
        earlierSession.disconnect();
        // A read of chip 17 stored before the screen opens: it counts toward the database total,
        // but the screen is expected to list only this session's reads.
        sqlite.addTagRace(new String[]{"7", "x", "Meta"}, "2026-03-15T08:00:00.000Z", 1, RACE_ID, null, CHIP_17, "s", "1001", "");
        StartRaceActivityUnattended screen = Robolectric.buildActivity(StartRaceActivityUnattended.class, timingIntent()).setup().get();
        ReaderHost.runService(ReaderHost.nextReadingStart());
        waitUntil(() -> messages.has("16:1"));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.timing_title).toUpperCase(), text(screen.getWindow().getDecorView(), R.id.textTiming));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is expected while the reader is connected, and none once it is lost.
        assertEquals(1, shadowOf(notifications).size());

        AsciiCommander.playReaderLine("EP: " + CHIP_17);
        AsciiCommander.playReaderLine("EP: " + CHIP_OTHER);
        AsciiCommander.playReaderLine("EP: " + CHIP_42);
        // Four is the earlier stored read plus the three new ones, including the other
        // enterprise's chip.
        waitUntil(() -> sqlite.getTagsReadCount(RACE_ID, "Meta") == 4);
        final RecyclerView list = screen.findViewById(R.id.listView);
        waitUntil(() -> rows(list).size() == 2);
        // Newest first: 42 on top and 17 below it, with the other enterprise's chip left out; the
        // second line shows the read time as hh:mm:ss.
        assertEquals("#42", text(rows(list).get(0), R.id.line1));
        assertEquals("#17", text(rows(list).get(1), R.id.line1));
        assertTrue(text(rows(list).get(0), R.id.line2).matches("\\d\\d:\\d\\d:\\d\\d"));

        waitUntil(() -> messages.has("17"));
        ShadowLooper.idleMainLooper();
        ImageView battery = screen.findViewById(R.id.imgBatteryTsp);
        // Once message 17 has arrived, the reader's battery is expected at 100, shown with the
        // full icon and "tsp 100%".
        assertEquals(R.drawable.ic_tsp_full, shadowOf(battery.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.tsp) + " 100%", text(screen.getWindow().getDecorView(), R.id.textBatteryTsp));

        AsciiCommander.setReaderOn(false);
        // Moves the main looper six seconds ahead, past the five-second delay after which the
        // screen shows the reader as disconnected.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        waitUntil(() -> app.getString(R.string.tsp_disconnected).equals(text(screen.getWindow().getDecorView(), R.id.textTiming)));
        assertEquals(0, shadowOf(notifications).size());

        // The cross asks for confirmation; accepting it is expected to finish the screen and stop
        // the service.
        click(screen, R.id.cross);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertFalse(BluetoothService.isRunning());
    }

    @Test
    public void arrivingConnectedTheScreenIsGreenAndEachLossOfTheReaderTurnsItRed() throws Exception {
        AsciiCommander earlierSession = new AsciiCommander(app);
        earlierSession.connect(reader);
        earlierSession.disconnect();
        // The expectation is that ConnectDeviceView starts the timing screen once the reader
        // connects; that started intent then builds the screen, so the screen gets exactly what
        // ConnectDeviceView passed on.
        ConnectDeviceView connect = Robolectric.buildActivity(ConnectDeviceView.class, timingIntent().setClass(app, ConnectDeviceView.class)).setup().get();
        ReaderHost.runService(ReaderHost.nextReadingStart());
        waitUntil(() -> shadowOf(connect).peekNextStartedActivity() != null);
        StartRaceActivityUnattended screen = Robolectric.buildActivity(StartRaceActivityUnattended.class, shadowOf(connect).getNextStartedActivity()).setup().get();
        final View decor = screen.getWindow().getDecorView();
        assertTrue(app.getString(R.string.timing_title).equalsIgnoreCase(text(decor, R.id.textTiming)));
        // Arriving already connected, the screen is expected to be green with the stop button
        // visible.
        assertEquals(app.getColor(R.color.green), ((ColorDrawable) screen.findViewById(R.id.relativeTiming).getBackground()).getColor());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonStop).getVisibility());

        final String disconnected = app.getString(R.string.tsp_disconnected);
        final String timing = app.getString(R.string.timing_title).toUpperCase();
        // Two rounds check that every loss, not just the first, turns the screen red and hides
        // stop, and that reconnecting restores the title.
        for (int loss = 1; loss <= 2; loss++) {
            AsciiCommander.setReaderOn(false);
            waitUntil(() -> disconnected.equals(text(decor, R.id.textTiming)));
            assertEquals(View.GONE, screen.findViewById(R.id.buttonStop).getVisibility());
            AsciiCommander.setReaderOn(true);
            waitUntil(() -> timing.equals(text(decor, R.id.textTiming)));
        }
    }

    @Test
    public void theBatteryIconFollowsTheReadersLevel() throws Exception {
        StartRaceActivityUnattended screen = Robolectric.buildActivity(StartRaceActivityUnattended.class, timingIntent()).setup().get();
        ImageView battery = screen.findViewById(R.id.imgBatteryTsp);
        // Each pair is a level and its expected icon, placed at the band edges: for example 49 and
        // 50 must choose different icons.
        int[][] bands = {{19, R.drawable.ic_tsp_alert}, {20, R.drawable.ic_tsp_20}, {49, R.drawable.ic_tsp_30},
                {50, R.drawable.ic_tsp_50}, {79, R.drawable.ic_tsp_60}, {80, R.drawable.ic_tsp_80}, {99, R.drawable.ic_tsp_90}, {100, R.drawable.ic_tsp_full}};
        for (int[] band : bands) {
            // The level is set straight on the screen, so no reader or service is involved.
            screen.setBatteryLevel(band[0]);
            assertEquals("level " + band[0], band[1], shadowOf(battery.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void withoutAReaderTheScreenTurnsRedAfterFiveSeconds() throws Exception {
        // The reader is off before the screen opens, so no connection is ever reported.
        AsciiCommander.setReaderOn(false);
        StartRaceActivityUnattended screen = Robolectric.buildActivity(StartRaceActivityUnattended.class, timingIntent()).setup().get();
        // Exactly five seconds of looper time is enough for the screen to turn red.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.tsp_disconnected), text(screen.getWindow().getDecorView(), R.id.textTiming));
        assertEquals(View.GONE, screen.findViewById(R.id.buttonStop).getVisibility());
    }
}
