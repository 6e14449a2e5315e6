/*
 * Robolectric tests for the race list screen (RaceView) and the screens it leads to: race
 * creation, settings and race detail. Each test starts a local HTTP server from TestHost, enables
 * Bluetooth, stores user "1001" in the shared preferences and opens a fresh SQLiteImpl on the
 * application, so the screen and the test read the same database. With "checkBoxLogin" false,
 * opening the list downloads races from that server. The tests then check the rows shown in the
 * RecyclerView and the races kept in SQLite. With "checkBoxLogin" true, nothing is downloaded
 * (MEDIA stays absent), so those tests drive dialogs, intents and activity results without network
 * traffic.
 */
package zenvofen.projects.lectorrfid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.ui.preferences.view.PreferenceActivity;
import zenvofen.projects.lectorrfid.ui.race.raceDetail.view.RaceDetailsActivity;
import zenvofen.projects.lectorrfid.ui.race.raceNew.view.CreateRaceActivity;
import zenvofen.projects.lectorrfid.ui.race.race.view.RaceView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.click;
import static zenvofen.projects.lectorrfid.TestHost.dialogMessage;
import static zenvofen.projects.lectorrfid.TestHost.prefs;
import static zenvofen.projects.lectorrfid.TestHost.rows;
import static zenvofen.projects.lectorrfid.TestHost.text;
import static zenvofen.projects.lectorrfid.TestHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class RaceListTest {

    /**
     * Id of a downloaded race that the list shows as "Media Maratón de Ejemplo". Tests look it up
     * in SQLite to tell whether a download took place.
     */
    private static final String MEDIA = "65f1a0c2e4b0a1b2c3d4e501";

    /**
     * Server returned by TestHost.startCloud; it is stopped in tearDown, and stopped early in the
     * failed-download test.
     */
    private HttpServer cloud;
    private Application app;
    /**
     * Shares the app's database with the activities under test, so rows added here appear in the
     * list and races the app saves can be read back.
     */
    private SQLiteImpl sqlite;

    @Before
    public void setUp() throws Exception {
        cloud = TestHost.startCloud();
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is on by default so opening the list does not queue an enable request;
        // openingChecksLicenceBluetoothAndPermissions turns it off to see that request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // "checkBoxLogin" false makes the list download on open; tests that set it true see no
        // download.
        prefs().edit().putString("userId", "1001").putBoolean("checkBoxLogin", false).commit();
        sqlite = new SQLiteImpl(app);
    }

    @After
    public void tearDown() {
        sqlite.close();
        cloud.stop(0);
    }

    /**
     * Adds a race with "true" in the seventh argument. The first test shows such races survive a
     * download, unlike one stored with "false". The point becomes the race's only location, so its
     * row reads "<locations> 1".
     */
    private void addPhoneRace(String name, String point) {
        sqlite.addRace("A", name, "1-3-2026", "Valencia", "España", "image", "true", point, "Europe/Madrid", "");
    }

    private RaceView openList() {
        return Robolectric.buildActivity(RaceView.class).setup().get();
    }

    private List<View> shownRows(RaceView view) {
        return rows((RecyclerView) view.findViewById(R.id.race_list));
    }

    /**
     * Polls until the list shows exactly count rows, since the download and the refill of the
     * adapter finish after setup() returns.
     */
    private void waitForRows(final RaceView view, final int count) throws Exception {
        waitUntil(() -> shownRows(view).size() == count);
    }

    @Test
    public void downloadedRacesFollowThePhoneRacesNewestFirst() throws Exception {
        addPhoneRace("Phone older", "Meta");
        addPhoneRace("Phone newer", "Salida");
        // Stored with "false" like a download; the assertion at the end of this test shows a new
        // download deletes it instead of listing it.
        sqlite.addRace("9999", "Stale download", "", "", "", "", "false", "X", "UTC", "[]");

        RaceView view = openList();
        // 4 rows: the two phone races plus the two races the server sends. The stale row is gone,
        // not added.
        waitForRows(view, 4);
        List<View> rows = shownRows(view);
        assertEquals("Phone newer", text(rows.get(0), R.id.textViewName));
        assertEquals("Phone older", text(rows.get(1), R.id.textViewName));
        assertEquals("Media Maratón de Ejemplo", text(rows.get(2), R.id.textViewName));
        // The location label is the string resource plus the point count: this race comes back
        // with three points ("Salida", "Km 10", "Meta"), so its row reads "<locations> 3".
        assertEquals(app.getString(R.string.locations) + " 3", text(rows.get(2), R.id.textLocation));
        assertEquals("Carrera Popular", text(rows.get(3), R.id.textViewName));
        assertEquals(app.getString(R.string.locations) + " 1", text(rows.get(0), R.id.textLocation));

        Race stored = sqlite.getRace(MEDIA);
        // The download stores points in the order the server sent them, together with the race's
        // two filters.
        assertArrayEquals(new String[]{"Salida", "Km 10", "Meta"}, stored.getPoints());
        assertEquals(2, stored.getFilters().size());
        assertEquals("A1B20000", stored.getFilters().get(0).getRace());
        assertNull(sqlite.getRace("9999"));
        assertEquals(View.GONE, view.findViewById(R.id.noraces).getVisibility());
    }

    @Test
    public void pullToRefreshDownloadsAgain() throws Exception {
        RaceView view = openList();
        waitForRows(view, 2);
        // Added after the first download, so only a second download can remove it.
        sqlite.addRace("9999", "Stale download", "", "", "", "", "false", "X", "UTC", "[]");
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout's setRefreshing does not call the listener, so the private listener
        // is read by reflection and called directly, as a user's pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh has worked once the stale race is deleted and the downloaded race is stored
        // again.
        waitUntil(() -> sqlite.getRace("9999") == null && sqlite.getRace(MEDIA) != null);
        // Back to 2 rows: only the downloaded races, since this test adds no phone race.
        waitForRows(view, 2);
    }

    @Test
    public void aFailedDownloadFallsBackToTheStoredRaces() throws Exception {
        // With the server down the download fails, yet the list still shows what SQLite holds.
        cloud.stop(0);
        addPhoneRace("Phone race", "Meta");
        RaceView view = openList();
        waitForRows(view, 1);
        assertEquals("Phone race", text(shownRows(view).get(0), R.id.textViewName));
    }

    @Test
    public void offlineTheListComesFromSqliteAloneAndMaySayThereAreNoRaces() throws Exception {
        prefs().edit().putBoolean("checkBoxLogin", true).commit();
        RaceView view = openList();
        // Waiting for zero rows would pass at once, so a fixed settle gives any background work
        // time before the absence of rows and of MEDIA is checked.
        TestHost.settle(300);
        assertEquals(0, shownRows(view).size());
        assertEquals(View.VISIBLE, view.findViewById(R.id.noraces).getVisibility());
        assertNull(sqlite.getRace(MEDIA));
    }

    @Test
    public void openingChecksLicenceBluetoothAndPermissions() {
        // "tsConflict" true leads to the licence error dialog. With Bluetooth off as well, a
        // single opening raises all three checks.
        prefs().edit().putBoolean("tsConflict", true).putBoolean("checkBoxLogin", true).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RaceView view = openList();
        assertEquals(app.getString(R.string.license_error_msg), dialogMessage());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(view).getNextStartedActivity().getAction());
        assertTrue(shadowOf(view).getLastRequestedPermission() != null);
    }

    @Test
    public void batteryOptimisationIsAskedUntilTheUserSaysNotToRemember() throws Exception {
        prefs().edit().putBoolean("checkBoxLogin", true).commit();
        // Robolectric's package manager resolves no intent by default. Registering a settings
        // activity for this intent lets the battery dialog's positive button open it.
        Intent settings = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "PowerUsage";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, screen);

        RaceView view = openList();
        assertEquals(app.getString(R.string.battery_optimization_msg), dialogMessage());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started first, so started intents are drained until the
        // settings request appears. If it never does, opened turns null and the loop throws, which
        // fails the test.
        while (!Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(opened.getAction())) {
            opened = shadowOf(app).getNextStartedActivity();
        }

        view = openList();
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Declining on this second opening stores "disabledCheckingBatteryPowerSavings", which
        // stops the question on later openings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBoolean("disabledCheckingBatteryPowerSavings", false));
        // Clears the dialogs seen so far, so dialogMessage after the next opening cannot report
        // the earlier dialog.
        ShadowDialog.reset();
        openList();
        assertNull(dialogMessage());

        // Now the app is exempt and the stop flag is removed, so no dialog must come from the
        // exemption itself.
        shadowOf((PowerManager) app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        prefs().edit().remove("disabledCheckingBatteryPowerSavings").commit();
        openList();
        assertNull("no longer optimised: nothing to ask", dialogMessage());
    }

    @Test
    public void aLogoutResultFromTheSettingsFinishesTheList() throws Exception {
        prefs().edit().putBoolean("checkBoxLogin", true).commit();
        RaceView view = openList();
        click(view, R.id.settings_btn);
        Intent settings = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(PreferenceActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen answers through onActivityResult. Only a result whose "logout" extra
        // is true finishes the list.
        shadowOf(view).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("logout", false));
        assertTrue(!view.isFinishing());
        shadowOf(view).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("logout", true));
        assertTrue(view.isFinishing());
    }

    @Test
    public void aRaceCreatedOnThePhoneIsStoredAndListed() throws Exception {
        prefs().edit().putBoolean("checkBoxLogin", true).commit();
        RaceView list = openList();
        // The floating button leaves the list: it finishes it and starts CreateRaceActivity with
        // the intent used below.
        click(list, R.id.faButton);
        assertTrue(list.isFinishing());
        Intent toCreate = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateRaceActivity.class.getName(), toCreate.getComponent().getClassName());

        CreateRaceActivity create = Robolectric.buildActivity(CreateRaceActivity.class, toCreate).setup().get();
        ((EditText) create.findViewById(R.id.nombre)).setText("Cross escolar");
        // btn_cancel is the button that saves here. With only the name filled, it shows a toast
        // and stores nothing.
        click(create, R.id.btn_cancel);
        assertEquals("Comprueba que todos los campos están llenos.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sqlite.getAllCreatedRaces().size());

        ((EditText) create.findViewById(R.id.punto)).setText("Meta");
        // DatePicker months start at 0, so month 2 is March. The fields show day-month-year
        // without padding, as in "15-3-2026".
        pickDate(create, R.id.datePicker2, 2026, 2, 15);
        pickDate(create, R.id.datePicker1, 2026, 2, 16);
        assertEquals("15-3-2026", text(create.getWindow().getDecorView(), R.id.datePicker2Ed));
        assertEquals("16-3-2026", text(create.getWindow().getDecorView(), R.id.datePicker1Ed));
        click(create, R.id.btn_cancel);

        List<Race> created = sqlite.getAllCreatedRaces();
        assertEquals(1, created.size());
        assertEquals("Cross escolar", created.get(0).getName());
        // A race created on the phone takes the device's default time zone and starts with no
        // filters.
        assertEquals(TimeZone.getDefault().getID(), created.get(0).getTimezone());
        assertEquals(0, created.get(0).getFilters().size());
        Intent back = shadowOf(create).getNextStartedActivity();
        assertEquals(RaceView.class.getName(), back.getComponent().getClassName());

        // Opening the list from the intent that creation started shows the new race in the first
        // row.
        RaceView shown = Robolectric.buildActivity(RaceView.class, back).setup().get();
        assertEquals("Cross escolar", text(shownRows(shown).get(0), R.id.textViewName));
    }

    /**
     * Opens the date dialog from its icon, sets the date, confirms, then idles the main looper so
     * the date callback fills the matching text field before the test reads it.
     */
    private void pickDate(CreateRaceActivity create, int icon, int year, int month, int day) throws Exception {
        click(create, icon);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backFromCreatingReturnsToTheList() throws Exception {
        CreateRaceActivity create = Robolectric.buildActivity(CreateRaceActivity.class).setup().get();
        // The back button returns to the list explicitly, starting RaceView and finishing the
        // creation screen.
        click(create, R.id.backButton);
        assertEquals(RaceView.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        assertTrue(create.isFinishing());
    }

    @Test
    public void tappingARowOpensItsDetail() throws Exception {
        RaceView view = openList();
        waitForRows(view, 2);
        // Row 1 is the second downloaded race. In the first test MEDIA sits above "Carrera
        // Popular", so this row is not MEDIA.
        shownRows(view).get(1).performClick();
        Intent detail = shadowOf(view).getNextStartedActivity();
        assertEquals(RaceDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole Race as a Serializable under "RaceIntent", not just its
        // id.
        assertEquals("65f1a0c2e4b0a1b2c3d4e502", ((Race) detail.getSerializableExtra("RaceIntent")).getId());
    }
}
