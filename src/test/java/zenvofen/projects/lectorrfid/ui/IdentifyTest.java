/*
 * Checks the licence and registration screens against a local HTTP server that startCloud opens
 * for each test. Every test that reaches the server expects a refusal. The QR screens are fed text
 * through onQRCodeRead instead of the camera, and their result intents are handed back with
 * receiveResult. Outcomes are read from dialog messages, snackbars, field errors and the app
 * preferences; one test also captures standard output to see the request the server printed.
 */
package zenvofen.projects.lectorrfid.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.ui.identify.view.IdentifyView;
import zenvofen.projects.lectorrfid.ui.scanQR.view.ScanQRView;
import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceDataActivity;
import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceInfoActivity;
import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceQRActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.click;
import static zenvofen.projects.lectorrfid.TestHost.dialogMessage;
import static zenvofen.projects.lectorrfid.TestHost.prefs;
import static zenvofen.projects.lectorrfid.TestHost.settle;
import static zenvofen.projects.lectorrfid.TestHost.snackbarText;
import static zenvofen.projects.lectorrfid.TestHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

    private HttpServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = zenvofen.projects.lectorrfid.TestHost.startCloud();
        zenvofen.projects.lectorrfid.TestHost.giveCamera();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        cloud.stop(0);
    }

    private IdentifyView identifyView() {
        return Robolectric.buildActivity(IdentifyView.class).setup().get();
    }

    /** Plays the camera's part: the QR screen decodes text and returns its result. */
    private Intent scan(String text) {
        ScanQRView scan = Robolectric.buildActivity(ScanQRView.class).setup().get();
        // A rejected text leaves the screen open, and then null is returned instead of a result.
        scan.onQRCodeRead(text, null);
        return scan.isFinishing() ? shadowOf(scan).getResultIntent() : null;
    }

    @Test
    public void licenceKeyIsRefusedByTheLicenceServer() throws Exception {
        IdentifyView view = identifyView();
        EditText key = view.findViewById(R.id.editTextLicense);
        key.setText("ABCD-1234");
        click(view, R.id.btn_identify);
        // A progress dialog is expected first, while the licence request is still running.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);

        final String refused = app.getString(R.string.identify_error_message);
        waitUntil(() -> refused.equals(dialogMessage()));
        // After the refusal the key field is cleared and no name is stored.
        assertEquals("", key.getText().toString());
        assertEquals("", prefs().getString("tsName", ""));
    }

    @Test
    public void emptyKeyShowsTheFieldsErrorAndCallsNothing() throws Exception {
        IdentifyView view = identifyView();
        click(view, R.id.btn_identify);
        assertEquals(app.getString(R.string.error_in_login_fields), dialogMessage());
        settle(500);
        // The error is still shown after 500 ms, so no server reply came to replace it.
        assertEquals(app.getString(R.string.error_in_login_fields), dialogMessage());
    }

    @Test
    public void qrVersionTwoFillsTheKeyAndIdentifies() throws Exception {
        IdentifyView view = identifyView();
        click(view, R.id.btn_scan);
        Intent started = shadowOf(view).getNextStartedActivity();
        assertEquals(ScanQRView.class.getName(), started.getComponent().getClassName());

        // Worked example: the tag "tsportable2" marks version 2, and the third field, KEY-77,
        // becomes the licence key.
        Intent result = scan("timingsense;tsportable2;KEY-77");
        assertEquals(2, result.getIntExtra(ScanQRView.EXTRA_QR_VERSION, 0));
        // Receiving the result is expected to fill the key and start identifying at once, with no
        // second click.
        shadowOf(view).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals("KEY-77", ((EditText) view.findViewById(R.id.editTextLicense)).getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);

        final String refused = app.getString(R.string.identify_error_message);
        waitUntil(() -> refused.equals(dialogMessage()));
    }

    @Test
    public void qrVersionOneStoresTheLicenceThenLosesItWhenTheTokenIsRefused() throws Exception {
        IdentifyView view = identifyView();
        click(view, R.id.btn_scan);
        Intent started = shadowOf(view).getNextStartedActivity();
        // Version 1 carries five fields; EXTRA_QR_TEXT keeps the last three, after the prefix and
        // tag.
        Intent result = scan("timingsense;tsportable;TSP01;ID-9;2026-01-01");
        assertEquals(1, result.getIntExtra(ScanQRView.EXTRA_QR_VERSION, 0));
        assertEquals("TSP01;ID-9;2026-01-01", result.getStringExtra(ScanQRView.EXTRA_QR_TEXT));

        shadowOf(view).receiveResult(started, Activity.RESULT_OK, result);
        // The name is stored from the QR result before the server replies. After the refusal it
        // becomes empty (the default "x" shows it is present but empty), while tsId stays and
        // tsConflict is set.
        assertEquals("TSP01", prefs().getString("tsName", ""));
        final String refused = app.getString(R.string.identify_error_message);
        waitUntil(() -> refused.equals(dialogMessage()));
        assertEquals("", prefs().getString("tsName", "x"));
        assertEquals("ID-9", prefs().getString("tsId", ""));
        assertTrue(prefs().getBoolean("tsConflict", false));
    }

    @Test
    public void qrTextsThatAreNotTheAppsShakeTheFrameAndShortOnesGiveTheFieldsError() throws Exception {
        ScanQRView scan = Robolectric.buildActivity(ScanQRView.class).setup().get();
        // Text without the app's prefix keeps the scan screen open and animates its frame image.
        scan.onQRCodeRead("https://example.com", null);
        assertFalse(scan.isFinishing());
        assertNotNull(scan.findViewById(R.id.imageView9).getAnimation());

        IdentifyView view = identifyView();
        click(view, R.id.btn_scan);
        Intent started = shadowOf(view).getNextStartedActivity();
        // A version-1 text with only four fields passes the scan screen but gives the fields
        // error, and nothing is stored.
        shadowOf(view).receiveResult(started, Activity.RESULT_OK, scan("timingsense;tsportable;TSP01;ID-9"));
        assertEquals(app.getString(R.string.error_in_login_fields), dialogMessage());
        assertEquals("", prefs().getString("tsName", ""));
    }

    @Test
    public void theQrScreenAsksForTheCameraWhenItIsMissing() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ScanQRView scan = Robolectric.buildActivity(ScanQRView.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With the camera denied, the scan screen is expected to ask for it once the main looper
        // runs.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void registrationByQrFillsTheFormAndEndsInTheLicenceRefusal() throws Exception {
        RegisterDeviceInfoActivity info = Robolectric.buildActivity(RegisterDeviceInfoActivity.class).setup().get();
        click(info, R.id.linearLayoutQR);
        Intent toQr = shadowOf(info).getNextStartedActivity();
        assertEquals(RegisterDeviceQRActivity.class.getName(), toQr.getComponent().getClassName());

        RegisterDeviceQRActivity qr = Robolectric.buildActivity(RegisterDeviceQRActivity.class, toQr).setup().get();
        qr.onQRCodeRead("timingsense;tsportable2;KEY", null);
        // The registration QR screen accepts only version 1 and stays open for version 2.
        assertFalse("only the first version is accepted here", qr.isFinishing());
        qr.onQRCodeRead("timingsense;tsportable;TSP01;ID-9;2026-01-01", null);
        assertTrue(qr.isFinishing());

        // Handing back the QR result is expected to make the info screen start the data form with
        // the three fields.
        shadowOf(info).receiveResult(toQr, Activity.RESULT_OK, shadowOf(qr).getResultIntent());
        Intent toData = shadowOf(info).getNextStartedActivity();
        RegisterDeviceDataActivity data = Robolectric.buildActivity(RegisterDeviceDataActivity.class, toData).setup().get();
        assertEquals("TSP01", ((EditText) data.findViewById(R.id.editTextName)).getText().toString());
        assertEquals("ID-9", ((EditText) data.findViewById(R.id.editTextID)).getText().toString());
        assertEquals("2026-01-01", ((EditText) data.findViewById(R.id.editTextDate)).getText().toString());
        final String refused = app.getString(R.string.identify_error_message);
        // The filled form is expected to be sent without a click; the refusal shows as a snackbar
        // and the form stays open.
        waitUntil(() -> refused.equals(snackbarText(data)));
        assertFalse(data.isFinishing());
    }

    @Test
    public void aBlankFieldIsMarkedAndSendsNothingAndAFullFormIsSentToTheLicenceServer() throws Exception {
        // Standard output is captured to see what the server prints; finally restores it and
        // prints the capture so it still appears.
        PrintStream out = System.out;
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        System.setOut(new PrintStream(served, true));
        try {
            typeTheRegistrationForm(served);
        } finally {
            System.setOut(out);
            System.out.print(served);
        }
    }

    private void typeTheRegistrationForm(ByteArrayOutputStream served) throws Exception {
        RegisterDeviceInfoActivity info = Robolectric.buildActivity(RegisterDeviceInfoActivity.class).setup().get();
        click(info, R.id.textViewSub);
        Intent toData = shadowOf(info).getNextStartedActivity();
        // Entering without a QR passes no data, so the form starts empty.
        assertFalse(toData.hasExtra(RegisterDeviceDataActivity.EXTRA_DATA));
        RegisterDeviceDataActivity data = Robolectric.buildActivity(RegisterDeviceDataActivity.class, toData).setup().get();
        EditText name = data.findViewById(R.id.editTextName);
        EditText id = data.findViewById(R.id.editTextID);
        String invalid = app.getString(R.string.register_device_invalid);

        // Fields are checked in order: only the name error shows until the name is filled, and
        // setting text clears its error.
        click(data, R.id.buttonIdentify);
        assertEquals(invalid, String.valueOf(name.getError()));
        name.setText("TSP01");
        assertNull(name.getError());
        click(data, R.id.buttonIdentify);
        assertEquals(invalid, String.valueOf(id.getError()));
        assertNull(snackbarText(data));
        settle(300);
        // No snackbar and nothing printed after 300 ms: a blank field stops the request from being
        // sent.
        assertEquals("", served.toString());

        id.setText("ID-7");
        ((EditText) data.findViewById(R.id.editTextDate)).setText("2026-02-02");
        click(data, R.id.buttonIdentify);
        final String refused = app.getString(R.string.identify_error_message);
        waitUntil(() -> refused.equals(snackbarText(data)));
        // The query carries name, id and date in that order, and the trailing & shows that more
        // parameters follow.
        assertTrue(served.toString().contains("GET /api/v1/tsportableaccess?tsPortableName=TSP01&tsPortableId=ID-7&registerUTCDate=2026-02-02&"));
        // The outcome matches the QR path: the name ends up empty while the id typed in the form
        // is kept.
        assertEquals("", prefs().getString("tsName", "x"));
        assertEquals("ID-7", prefs().getString("tsId", ""));
        assertFalse(data.isFinishing());
    }
}
