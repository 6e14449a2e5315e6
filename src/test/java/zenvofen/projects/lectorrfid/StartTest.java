/*
 * Checks the app's start-up under Robolectric. SplashActivity must start nothing at first, then
 * finish after two seconds and start IdentifyView when no licence name is stored, or LoginView
 * when tsName is in the shared preferences. A splash destroyed within the wait must start nothing,
 * and the application must already have started TsCloudService. startSplash holds the shared steps
 * and returns the intent the splash started.
 */
package zenvofen.projects.lectorrfid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import zenvofen.projects.lectorrfid.application.TsApplication;
import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;
import zenvofen.projects.lectorrfid.ui.identify.view.IdentifyView;
import zenvofen.projects.lectorrfid.ui.login.view.LoginView;
import zenvofen.projects.lectorrfid.ui.welcome.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent startSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Running only the tasks due now must start nothing, which shows the move waits for the
        // delay.
        ShadowLooper.idleMainLooper();
        assertNull("waits 2 s", shadowOf(splash).getNextStartedActivity());
        // Advancing the looper by two seconds lets the delayed start run.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunMovesToIdentify() {
        Intent next = startSplash();
        assertEquals(IdentifyView.class.getName(), next.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("rfidreader.db").exists());
    }

    @Test
    public void storedLicenceNameMovesToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // The licence name is stored before the splash is built, so the splash finds it when it
        // decides where to go.
        app.getSharedPreferences(app.getString(R.string.shared_pref_file), Context.MODE_PRIVATE)
                .edit().putString("tsName", "TSP01").commit();
        Intent next = startSplash();
        assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSplashClosedBeforeItsDelayOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The splash is closed within its two seconds; the three further seconds would cover the
        // delay, and still no activity may be started.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void applicationStartsTheCloudService() {
        TsApplication app = (TsApplication) RuntimeEnvironment.getApplication();
        // The test starts nothing itself, so the service it finds was started while the
        // application was created.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TsCloudService.class.getName(), service.getComponent().getClassName());
    }
}
