/*
 * Robolectric tests cover the preferences screen: the user, licence, version and time zone it
 * shows from stored preferences, touch zones on the user name and licence name, QR licence renewal
 * against a local HTTP server, a CSV chip list that is saved only on accept, and a copy of the
 * database to the public Documents folder. setUp starts the server and stores a licence name and a
 * user id; tearDown stops the server. Each call to open builds a new activity, so values changed
 * in preferences between calls are read again.
 */
package zenvofen.projects.lectorrfid.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import zenvofen.projects.lectorrfid.BuildConfig;
import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.ui.login.view.LoginView;
import zenvofen.projects.lectorrfid.ui.preferences.view.PreferenceActivity;
import zenvofen.projects.lectorrfid.ui.scanQR.view.ScanQRView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.click;
import static zenvofen.projects.lectorrfid.TestHost.prefs;
import static zenvofen.projects.lectorrfid.TestHost.text;
import static zenvofen.projects.lectorrfid.TestHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private HttpServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = TestHost.startCloud();
        app = RuntimeEnvironment.getApplication();
        prefs().edit().putString("tsName", "TSP01").putString("userId", "1001").commit();
    }

    @After
    public void tearDown() {
        cloud.stop(0);
    }

    private PreferenceActivity open() {
        // A new activity each time, fully laid out, so it reads the current preferences.
        return Robolectric.buildActivity(PreferenceActivity.class).setup().get();
    }

    private String shown(PreferenceActivity screen, int id) {
        // Looks the view up from the decor view, so ids inside any part of the window are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A finger lifted at a fraction of the view's width. */
    private void touchAt(View view, float fraction) {
        // The touch is only a lift (ACTION_UP) with down and event times both now, x at the given
        // fraction of the width and y fixed 5 px into the view; the screen must react to the lift
        // alone.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() * fraction, 5, 0));
    }

    @Test
    public void theScreenShowsTheUserTheLicenceTheVersionAndTheZone() throws Exception {
        PreferenceActivity screen = open();
        assertEquals("1001", shown(screen, R.id.textViewUsername));
        assertEquals("TSP01", shown(screen, R.id.textViewLicenseName));
        // Without tsConflict the licence status stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.textViewLicenseStatus).getVisibility());
        assertEquals(BuildConfig.VERSION_NAME, shown(screen, R.id.textViewVersion));
        // The zone shown is the ID of the device's default time zone.
        assertEquals(java.util.TimeZone.getDefault().getID(), shown(screen, R.id.textViewTMZ));
        click(screen, R.id.textViewTMZ);
        // Tapping the zone opens the system date settings.
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // When both are stored, userName is shown instead of userId, and tsConflict reveals the
        // status line.
        prefs().edit().putString("userName", "ana@example.com").putBoolean("tsConflict", true).commit();
        screen = open();
        assertEquals("ana@example.com", shown(screen, R.id.textViewUsername));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewLicenseStatus).getVisibility());
        prefs().edit().clear().commit();
        // With all preferences cleared, the user name falls back to "N/D".
        assertEquals("N/D", shown(open(), R.id.textViewUsername));
    }

    @Test
    public void aTouchInTheRightQuarterOfTheUserNameLogsOut() {
        PreferenceActivity screen = open();
        View user = screen.findViewById(R.id.textViewUsername);
        // The layout must have run; with a width of 0 both touches would land at x = 0.
        assertTrue(user.getWidth() > 0);
        // 0.7 lies left of the three-quarter mark and is ignored, while 0.8 lies right of it: with
        // a width of 400 px, 280 and 320 fall on either side of 300.
        touchAt(user, 0.7f);
        assertFalse(screen.isFinishing());
        touchAt(user, 0.8f);
        // Logging out writes the string "false" rather than removing the key.
        assertEquals("false", prefs().getString("login", ""));
        assertEquals(LoginView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The screen also returns RESULT_OK with a logout extra for the activity that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("logout", false));
    }

    @Test
    public void renewingTheLicenceByQrEndsInTheLicenceServersRefusal() throws Exception {
        PreferenceActivity screen = open();
        // A touch near the right end of the licence name starts the QR scanner for a result.
        touchAt(screen.findViewById(R.id.textViewLicenseName), 0.9f);
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ScanQRView.class.getName(), scan.getComponent().getClassName());

        final String refused = app.getString(R.string.error_ts_register);
        // A version-1 QR carries several fields separated by semicolons; the local server refuses
        // the licence.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(ScanQRView.EXTRA_QR_TEXT, "TSP02;ID-7;2026-02-02").putExtra(ScanQRView.EXTRA_QR_VERSION, 1));
        // The progress overlay appears as soon as the result arrives, before the request ends.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frameLayoutProgress).getVisibility());
        waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.frameLayoutProgress).getVisibility());
        // After the refusal tsName is set to an empty string; the default "x" tells an empty value
        // apart from a missing key.
        assertEquals("", prefs().getString("tsName", "x"));

        // Clearing earlier toasts keeps the next wait from matching the first refusal.
        ShadowToast.reset();
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(ScanQRView.EXTRA_QR_TEXT, "KEY-77").putExtra(ScanQRView.EXTRA_QR_VERSION, 2));
        waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theChipListIsOnlyKeptOnAccept() throws Exception {
        Uri chips = Uri.parse("content://com.android.externalstorage.documents/document/chips.csv");
        // The document provider's answer: one row with the display name.
        shadowOf(app.getContentResolver()).setCursor(chips, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int columnIndex) {
                return "chips.csv";
            }

            @Override
            public void close() {
            }
        });

        PreferenceActivity screen = open();
        click(screen, R.id.btnLoadCSV);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is a chooser that wraps an ACTION_OPEN_DOCUMENT intent.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chips));
        // The name shown comes from the fake cursor, not from the Uri.
        assertEquals("chips.csv", shown(screen, R.id.fileName));
        click(screen, R.id.cross);
        // The cross closes the screen and drops the choice, so CSVUri stays empty.
        assertTrue(screen.isFinishing());
        // The chip list Uri is kept in the shared preferences file named "preferences", apart from
        // the other keys.
        assertEquals("", app.getSharedPreferences("preferences", 0).getString("CSVUri", ""));

        screen = open();
        click(screen, R.id.btnLoadCSV);
        picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chips));
        click(screen, R.id.btn_accept);
        assertEquals(chips.toString(), app.getSharedPreferences("preferences", 0).getString("CSVUri", ""));
        // Accept also saves the reader power and returns it; 29 appears here although no power was
        // stored in this test.
        assertEquals(29, prefs().getInt("readerpower", 0));
        assertEquals(29, shadowOf(screen).getResultIntent().getIntExtra("power", 0));

        screen = open();
        click(screen, R.id.btnDelCSV);
        // Deleting clears the name shown, and the following accept stores an empty Uri.
        assertEquals("", shown(screen, R.id.fileName));
        click(screen, R.id.btn_accept);
        assertEquals("", app.getSharedPreferences("preferences", 0).getString("CSVUri", "x"));
    }

    @Test
    public void theBackupCopiesTheDatabaseToTheDocuments() throws Exception {
        TestHost.shareableStorage();
        // Creating a race makes the database file exist where the test runtime keeps databases.
        SQLiteImpl sqlite = new SQLiteImpl(app);
        sqlite.addRace("A", "Cross escolar", "1-3-2026", "Valencia", "España", "image", "true", "Meta", "UTC", "");
        sqlite.close();
        File onDevice = new File(Environment.getDataDirectory(), "data/zenvofen.projects.lectorrfid/databases/" + SQLiteImpl.DATABASE_NAME);
        // The backup reads from this fixed path in the data partition, not from getDatabasePath;
        // deleting it first makes the first backup fail.
        onDevice.delete();

        PreferenceActivity screen = open();
        click(screen, R.id.btnBackup);
        waitUntil(() -> "DB NOT Exported!".equals(ShadowToast.getTextOfLatestToast()));

        // As on a device, the app's database lives in the data partition.
        onDevice.getParentFile().mkdirs();
        // Copying the test database to the device path lets the second backup succeed.
        Files.copy(app.getDatabasePath(SQLiteImpl.DATABASE_NAME).toPath(), onDevice.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(screen, R.id.btnBackup);
        waitUntil(() -> "DB Exported!".equals(ShadowToast.getTextOfLatestToast()));
        File backup = new File(Environment.getExternalStoragePublicDirectory("Documents"), "RFIDCSVs/backup.db");
        // The backup lands at Documents/RFIDCSVs/backup.db with the same byte length as the
        // source.
        assertEquals(onDevice.length(), backup.length());
    }
}
