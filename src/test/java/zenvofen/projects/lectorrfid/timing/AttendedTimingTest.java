/*
 * Drives the attended timing screen end to end under Robolectric. Each test stores one race whose
 * only point is Meta and opens StartRaceActivity for it. Every test except the settings one then
 * connects the paired reader through the menu and the SDK's device picker. Reader lines are played
 * through AsciiCommander, and the tests check what reaches SQLite, the CSV in the public Documents
 * folder, the list, the title and the dialogs. The race name and point together give both the CSV
 * name Media_Meta.csv and the preference key Media_Meta_finished.
 */
package zenvofen.projects.lectorrfid.timing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.uk.tsl.rfid.DeviceListActivity;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.application.TsApplication;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.ui.preferences.view.PreferenceActivity;
import zenvofen.projects.lectorrfid.ui.race.raceStart.view.StartRaceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.click;
import static zenvofen.projects.lectorrfid.TestHost.prefs;
import static zenvofen.projects.lectorrfid.TestHost.snackbarText;
import static zenvofen.projects.lectorrfid.TestHost.text;
import static zenvofen.projects.lectorrfid.TestHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class AttendedTimingTest {

    /**
     * The same id is used for the stored race, the Intent extra and every count query, so they
     * must stay equal.
     */
    private static final String RACE_ID = "65f1a0c2e4b0a1b2c3d4e501";

    private Application app;
    private SQLiteImpl sqlite;
    private ActivityController<StartRaceActivity> controller;
    private StartRaceActivity screen;

    @Before
    public void setUp() throws Exception {
        TestHost.shareableStorage();
        app = RuntimeEnvironment.getApplication();
        ((TsApplication) app).setCommander(null);
        // The reader's name comes back in the screen title after connecting, as the first test
        // checks.
        ReaderHost.pairReader("EU-1128 Reader");
        sqlite = new SQLiteImpl(app);
        // Meta is both the race's only point and the split passed to the screen, so every read is
        // counted and written under it.
        sqlite.addRace(RACE_ID, "Media", "2026-03-15", "Valladolid", "España", "img", "false", "Meta", "Europe/Madrid", "[]");
        // commit writes synchronously, so the value is in place before the activity is built.
        prefs().edit().putString("userId", "1001").commit();
        Intent start = new Intent(app, StartRaceActivity.class)
                .putExtra("nameIntent", "Media").putExtra("idIntent", RACE_ID).putExtra("split", "Meta");
        // setup runs create, start and resume, so the screen is live before each test begins.
        controller = Robolectric.buildActivity(StartRaceActivity.class, start).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        sqlite.close();
    }

    /**
     * The menu's connect item, then the SDK's device picker choosing the paired reader; as on a
     * device, the screen is paused while the picker shows and gets the result before onResume.
     */
    private void connectThroughTheMenu() {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.insecure_connect_reader_menu_item));
        controller.pause();
        Intent toPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), toPicker.getComponent().getClassName());
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class, toPicker).setup().get();
        // The picker's list is taken as the first child of its content view.
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking row 0 chooses the paired reader, which the picker then holds as its result
        // Intent.
        shadowOf(list).performItemClick(0);
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        controller.resume();
        // Idling runs the work that connecting posts to the main looper, so the title and status
        // are set before anything is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void readsAreStoredWrittenAndListedAndARepeatAtTheSameTimeIsIgnored() throws Exception {
        connectThroughTheMenu();
        assertEquals("Reader: EU-1128 Reader", String.valueOf(screen.getTitle()));
        // While the reader is connected, textTiming shows the upper-cased timing title; the
        // lost-reader test expects the disconnected text there instead.
        assertEquals(app.getString(R.string.timing_title).toUpperCase(), text(screen.getWindow().getDecorView(), R.id.textTiming));

        // A read's time is the wall clock's second: both reads of chip 17 fall in the same one.
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(10);
        }
        // The loop above leaves at least 700 ms of the current second for these two reads to land
        // in.
        AsciiCommander.playReaderLine("EP: 3000FFFFA1B2000000000017");
        // Repeating chip 17 within the same second must not add a row.
        AsciiCommander.playReaderLine("EP: 3000FFFFA1B2000000000017");
        ShadowLooper.idleMainLooper();
        // A different chip is counted even when it arrives in the same second.
        AsciiCommander.playReaderLine("EP: 3000FFFFA1B2000000000042");
        ShadowLooper.idleMainLooper();
        // Two stored reads rather than three prove the duplicate was dropped; waitUntil polls
        // because storing may finish later than the read.
        waitUntil(() -> sqlite.getTagsReadCount(RACE_ID, "Meta") == 2);
        // Sleeping for 1100 ms puts the next read in a later second, so chip 17 is stored again.
        Thread.sleep(1100);
        AsciiCommander.playReaderLine("EP: 3000FFFFA1B2000000000017");
        ShadowLooper.idleMainLooper();
        waitUntil(() -> sqlite.getTagsReadCount(RACE_ID, "Meta") == 3);

        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "RFIDCSVs/Media_Meta.csv");
        // The CSV has one line per stored read: three lines, with the duplicate left out.
        assertEquals(3, Files.readAllLines(csv.toPath()).size());
        // Advancing the looper by 300 ms lets delayed list updates run before the adapter is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 holds the newest read, the last chip 17, which the row shows as the chip
        // label followed by #17.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals(app.getString(R.string.chip) + " #17", text(newest, R.id.line1));
        // A non-empty vibration pattern shows that the reads were signalled on the device.
        assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getPattern().length > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textLastTiming).getVisibility());
    }

    @Test
    public void aBibAddedByHandIsStoredAndListedAndAReaderErrorIsShown() throws Exception {
        connectThroughTheMenu();
        click(screen, R.id.textAddDorsal);
        // Confirming the dialog with nothing typed must store nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, sqlite.getTagsReadCount(RACE_ID, "Meta"));

        click(screen, R.id.textAddDorsal);
        // The dialog's view is the EditText that the bib number is typed into.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("123");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> sqlite.getTagsReadCount(RACE_ID, "Meta") == 1);
        // The typed bib is stored as the chip code 123.
        assertEquals(123, sqlite.getTagsRead(RACE_ID, "Meta").get(0).getChipCode());
        // The confirmation is compared word for word, bib number included.
        assertEquals("El dorsal #123 ha sido añadido.", snackbarText(screen));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(app.getString(R.string.chip) + " #123", text(list.getAdapter().getView(0, null, list), R.id.line1));
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "RFIDCSVs/Media_Meta.csv");
        // The CSV line begins with the chip code followed by a semicolon as the field separator.
        assertTrue(Files.readAllLines(csv.toPath()).get(0).startsWith("123;"));

        // An ER line is a reader error: a toast is shown and the stored count stays at 1.
        AsciiCommander.playReaderLine("ER: 005");
        ShadowLooper.idleMainLooper();
        assertEquals("Error en el scanneado", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sqlite.getTagsReadCount(RACE_ID, "Meta"));
    }

    @Test
    public void aChangeOfNetworkSendsTheDeviceStatusAtOnce() throws Exception {
        // TestHost.startCloud starts a local HTTP server. The assertion below searches its request
        // log on standard output, so that output is redirected into a buffer.
        HttpServer cloud = TestHost.startCloud();
        PrintStream out = System.out;
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Autoflush is on, so each printed line reaches the buffer at once.
        System.setOut(new PrintStream(served, true));
        try {
            // The token is set before connecting so that the status request carries it in its
            // query.
            prefs().edit().putString("tsToken", "session-2").commit();
            connectThroughTheMenu();
            TestHost.settle(1000);
            // Only output after this snapshot is searched, so a status request sent while
            // connecting cannot satisfy the assertion.
            String before = served.toString();
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reporting a connected Wi-Fi network and then broadcasting the connectivity action is
            // the change the screen must react to.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            TestHost.settle(1000);
            // The request must be a PUT to the status endpoint with the token, and it must be
            // answered with 200.
            assertTrue(served.toString().substring(before.length()).contains("PUT /api/v1/status?token=session-2 -> 200"));
        } finally {
            // Standard output and the server are restored even when an assertion fails, so later
            // tests start unaffected.
            System.setOut(out);
            cloud.stop(0);
        }
    }

    @Test
    public void aLostReaderShowsConnectingThenTheRedViewAndTriesAgain() throws Exception {
        connectThroughTheMenu();
        // A read first makes the last-timing view visible, so that hiding it later can be
        // observed.
        AsciiCommander.playReaderLine("EP: 3000FFFFA1B2000000000017");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textLastTiming).getVisibility());
        // Turning the reader off makes the screen show a progress dialog straight away.
        AsciiCommander.setReaderOn(false);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // One second later the screen shows the disconnected text and the reconnect button, and
        // the last-timing view is hidden.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.tsp_disconnected), text(screen.getWindow().getDecorView(), R.id.textTiming));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_reconnect).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.textLastTiming).getVisibility());

        // Once the reader is back, the timing title returns within a second without the reconnect
        // button being pressed.
        AsciiCommander.setReaderOn(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.timing_title).toUpperCase(), text(screen.getWindow().getDecorView(), R.id.textTiming));
    }

    @Test
    public void theReaderSettingsAndTheExitDialog() throws Exception {
        // No reader is connected in this test; the settings menu item works without one.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.conf_reader_item));
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PreferenceActivity.class.getName(), settings.getComponent().getClassName());
        // A power of 18 is handed back as the settings result; the test checks only that the
        // screen accepts it.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("power", 18));

        // Back asks for confirmation instead of leaving at once.
        screen.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming stores TRUE under Media_Meta_finished for this race and point and finishes
        // the activity.
        assertEquals("TRUE", prefs().getString("Media_Meta_finished", ""));
        assertTrue(screen.isFinishing());
    }
}
