/*
 * Robolectric tests drive the login screen against a local HTTP server that TestHost.startCloud
 * starts for each test and tearDown stops. They check what the screen writes to shared
 * preferences, which snackbar it shows, whether it opens another screen and the clock offset saved
 * by GetNtpTimeClass. Sign-in and time requests finish asynchronously, so the tests poll with
 * waitUntil instead of asserting right after a click. setUp stores the licence name "TSP01" under
 * tsName before any activity is built, so every test starts with a licence already known.
 */
package zenvofen.projects.lectorrfid.ui;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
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

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.ui.login.view.LoginView;
import zenvofen.projects.lectorrfid.ui.race.race.view.RaceView;
import zenvofen.projects.lectorrfid.util.DateConverter;
import zenvofen.projects.lectorrfid.util.GetNtpTimeClass;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.click;
import static zenvofen.projects.lectorrfid.TestHost.prefs;
import static zenvofen.projects.lectorrfid.TestHost.settle;
import static zenvofen.projects.lectorrfid.TestHost.snackbarText;
import static zenvofen.projects.lectorrfid.TestHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A fresh server for each test; stop(0) in tearDown closes it without waiting for open
     * exchanges.
     */
    private HttpServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = TestHost.startCloud();
        app = RuntimeEnvironment.getApplication();
        prefs().edit().putString("tsName", "TSP01").commit();
    }

    @After
    public void tearDown() {
        cloud.stop(0);
    }

    private LoginView loginWith(String email, String password) throws Exception {
        // setup() runs the full create, start, resume and visible lifecycle, so the views are laid
        // out before typing.
        LoginView view = Robolectric.buildActivity(LoginView.class).setup().get();
        ((EditText) view.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) view.findViewById(R.id.editTextPass)).setText(password);
        // Returns right after the tap; callers either check synchronous results or poll for the
        // asynchronous ones.
        click(view, R.id.btn_login);
        return view;
    }

    @Test
    public void onlineLoginStoresTheUserThenTheLicenceServerRefusesTheToken() throws Exception {
        final LoginView view = loginWith("ana@example.com", "secret1");
        final String error = app.getString(R.string.error_ts_register);
        // The licence refusal and the stored offset arrive independently, so the test waits for
        // both; waiting for one alone could let the assertions below run before the other is
        // written.
        waitUntil(() -> error.equals(snackbarText(view)) && prefs().contains("offset"));

        // The login flag is kept as the string "true", not as a boolean.
        assertEquals("true", prefs().getString("login", ""));
        assertEquals("1001", prefs().getString("userId", ""));
        assertEquals("ana@example.com", prefs().getString("userName", ""));
        // The refused token leaves tsConflict set, which the preferences screen uses to show the
        // licence status.
        assertTrue(prefs().getBoolean("tsConflict", false));
        assertEquals(View.GONE, view.findViewById(R.id.loadingIndicatorLogin).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.cardViewLogin).getVisibility());
        // The offset is stored as a string of milliseconds; the 5000 ms bound only tolerates test
        // timing, since the local clock and the time source should agree here.
        assertTrue(Math.abs(Long.parseLong(prefs().getString("offset", ""))) < 5000);
        // A refused licence keeps the user on the login screen, so no activity is started.
        assertEquals(null, shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStoresNothing() throws Exception {
        final LoginView view = loginWith("ana@example.com", "wrong");
        // The snackbar gives the sign-in service's own status.
        waitUntil(() -> "error".equals(snackbarText(view)));
        // A failed sign-in must leave the keys absent, not merely empty.
        assertFalse(prefs().contains("login"));
        assertFalse(prefs().contains("userId"));
    }

    @Test
    public void emptyFieldsOrNoNetworkStopBeforeAnyCall() throws Exception {
        // An empty password is rejected before any request, so the snackbar can be checked at once
        // without polling.
        LoginView view = loginWith("ana@example.com", "");
        assertEquals(app.getString(R.string.error_in_login_fields), snackbarText(view));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connectivity check fails, and the snackbar again appears
        // synchronously.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        view = loginWith("ana@example.com", "secret1");
        assertEquals(app.getString(R.string.error_net_connection), snackbarText(view));
        // Gives any stray background work time to run, so the absence check below cannot pass only
        // because a write had not landed yet.
        settle(300);
        assertFalse(prefs().contains("userId"));
    }

    @Test
    public void offlineModeOpensTheRaceListWithoutSigningIn() throws Exception {
        LoginView view = Robolectric.buildActivity(LoginView.class).setup().get();
        ((CheckBox) view.findViewById(R.id.checkBoxLogin)).setChecked(true);
        // With the offline box checked, the tap skips sign-in entirely.
        click(view, R.id.btn_login);
        assertTrue(prefs().getBoolean("checkBoxLogin", false));
        assertEquals(RaceView.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        // The dialog shown during the tap must be dismissed before the race list opens.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        settle(300);
        // Offline mode never writes the login flag.
        assertFalse(prefs().contains("login"));
    }

    @Test
    public void aStoredLoginAsksTheTokenOnOpening() throws Exception {
        prefs().edit().putString("login", "true").commit();
        // Only create() runs here, so the state right after onCreate can be checked: a stored
        // login hides the card while the token is asked for.
        org.robolectric.android.controller.ActivityController<LoginView> opening = Robolectric.buildActivity(LoginView.class).create();
        final LoginView view = opening.get();
        assertEquals(View.GONE, view.findViewById(R.id.cardViewLogin).getVisibility());
        // Finishing the lifecycle sends the token request; after the refusal the card is shown
        // again.
        opening.start().resume().visible();
        final String error = app.getString(R.string.error_ts_register);
        waitUntil(() -> error.equals(snackbarText(view)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.cardViewLogin).getVisibility());
    }

    @Test
    public void withoutAnSntpServerTheClockOffsetIsAboutZero() throws Exception {
        LoginView view = Robolectric.buildActivity(LoginView.class).setup().get();
        // Runs the time task directly; with no SNTP server reachable in the test, the stored
        // offset stays near zero.
        new GetNtpTimeClass(view, new RepositoryImpl(view)).execute();
        waitUntil(() -> prefs().contains("offset"));
        assertTrue(Math.abs(Long.parseLong(prefs().getString("offset", ""))) < 5000);
    }

    @Test
    public void theStoredOffsetBringsTheCorrectedClockToTheServersTime() throws Exception {
        LoginView view = Robolectric.buildActivity(LoginView.class).setup().get();
        RepositoryImpl repository = new RepositoryImpl(view);
        // onPostExecute is reached by reflection so that a chosen server time can be fed in
        // without any network.
        Method result = GetNtpTimeClass.class.getDeclaredMethod("onPostExecute", Long.class);
        result.setAccessible(true);
        SimpleDateFormat cloudTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        cloudTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        // One server clock 5 minutes ahead and one 7 minutes behind cover both signs of the
        // offset.
        for (long serverAhead : new long[]{5 * 60000, -7 * 60000}) {
            // Each new task receives a server time of now plus serverAhead, for example now +
            // 300000 ms.
            result.invoke(new GetNtpTimeClass(view, repository), System.currentTimeMillis() + serverAhead);
            // The corrected time comes back as a UTC string in the pattern above, so it is parsed
            // back to milliseconds.
            long corrected = cloudTime.parse(new DateConverter().getDateNowCloud(repository.getSharedpreferences().getNtpOffset())).getTime();
            // With serverAhead = 300000, the corrected clock must be within 1000 ms of now +
            // 300000.
            assertTrue("ahead " + serverAhead, Math.abs(corrected - (System.currentTimeMillis() + serverAhead)) < 1000);
        }
    }
}
