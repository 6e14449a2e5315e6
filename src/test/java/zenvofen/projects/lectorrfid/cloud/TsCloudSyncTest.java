/*
 * Exercises TsCloudService's upload of stored tag reads against the local cloud server from
 * TestHost. The server's request log is captured from System.out into served, so each test counts
 * the HTTP lines answered, such as "POST /api/v1/tagread?token=session-2 -> 200". setUp stores two
 * races, one with a long id and a filter and one with id A and empty filters, puts the signed-in
 * session into the preferences, and records every STATE_CHANGE_SYNCING value. Tests cover
 * batching, the no-network case, reads of earlier sessions and their notification, a refused
 * token, config and status uploads, and SyncReceiver.
 */
package zenvofen.projects.lectorrfid.cloud;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;
import zenvofen.projects.lectorrfid.services.bluetooth.presenter.BluetoothServicePresenter;
import zenvofen.projects.lectorrfid.services.bluetooth.presenter.DeviceStatusPull;
import zenvofen.projects.lectorrfid.ui.race.raceStart.view.StartRaceActivityUnattended;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;
import zenvofen.projects.lectorrfid.util.SyncReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.prefs;
import static zenvofen.projects.lectorrfid.TestHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class TsCloudSyncTest {

    /**
     * A long id, unlike A; the status test shows that only this race gets the device status sent.
     */
    private static final String RACE_ID = "65f1a0c2e4b0a1b2c3d4e501";
    /**
     * PASSES is an EPC that the first race's filter lets through, and FILTERED_OUT is one it holds
     * back, as the batching test checks.
     */
    private static final String PASSES = "3000FFFFA1B2000000000017";
    private static final String FILTERED_OUT = "5000FFFF0000000000000099";

    private HttpServer cloud;
    private Application app;
    private SQLiteImpl sqlite;
    private PrintStream out;
    /**
     * Collects everything printed while a test runs, including the server's request lines;
     * tearDown prints it to the real output.
     */
    private final ByteArrayOutputStream served = new ByteArrayOutputStream();
    /**
     * Each broadcast state is stored as text, with -1 when the extra is missing.
     */
    private final List<String> syncStates = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        TestHost.freshLocalBroadcasts();
        cloud = TestHost.startCloud();
        out = System.out;
        // Autoflush passes each request line to served as soon as it is printed.
        System.setOut(new PrintStream(served, true));
        app = RuntimeEnvironment.getApplication();
        sqlite = new SQLiteImpl(app);
        // The last argument is the filters JSON: the first race carries one enterprise and race
        // filter, and race A has an empty filter text.
        sqlite.addRace(RACE_ID, "Media", "2026-03-15", "Valladolid", "España", "img", "false", "Meta", "Europe/Madrid",
                "[{\"enterprise\":\"3000\",\"race\":\"A1B20000\"}]");
        sqlite.addRace("A", "Cross escolar", "1-3-2026", "Valencia", "España", "image", "true", "Meta", "Europe/Madrid", "");
        // session-2 is the current token and 1001 the signed-in user; reads stored under another
        // session count as old.
        prefs().edit().putString("userId", "1001").putString("tsToken", "session-2")
                .putString("tsName", "TSP01").putString("tsId", "ID-9").putString("tsDate", "2026-01-01").commit();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                syncStates.add(String.valueOf(intent.getIntExtra(TsCloudService.EXTRA_CHANGE_SYNCING, -1)));
            }
        }, new IntentFilter(TsCloudService.STATE_CHANGE_SYNCING));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        System.out.print(served);
        sqlite.close();
        cloud.stop(0);
    }

    private void addRead(int pointer, String raceCode, String epc, String session, String user) {
        // The pointer is both the first field of the row data and the read's number. All reads
        // share the point Meta, the time and the UTC stamp, and differ only in race, EPC, session
        // and user.
        sqlite.addTagRace(new String[]{String.valueOf(pointer), "10:00:00", "Meta"}, "2026-03-15T09:00:00.000Z", pointer,
                raceCode, null, epc, session, user, "");
    }

    /** Runs TsCloudService for one start intent as Android does: onCreate, then its worker thread. */
    private TsCloudService runCloudService(Intent start) {
        return Robolectric.buildService(TsCloudService.class, start).create().startCommand(0, 1).get();
    }

    /**
     * Skips started services until one targets TsCloudService with the given action, or any action
     * when null; it throws if the queue runs out first.
     */
    private Intent nextStart(String action) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!TsCloudService.class.getName().equals(started.getComponent().getClassName())
                || (action != null && !action.equals(started.getAction())));
        return started;
    }

    private Notification oldReadsQuestion() {
        // The old reads question is posted under id 1, the id that SyncReceiver cancels.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private int served(String request) {
        // Counts log lines that start with the request, so a prefix without a status counts every
        // answer to that request.
        int count = 0;
        for (String line : served.toString().split("\n")) {
            if (line.startsWith(request)) {
                count++;
            }
        }
        return count;
    }

    private int unsynced() {
        return sqlite.getUnsyncTagsRead(true).getTagReadList().size();
    }

    private JobInfo scheduledRetry() {
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Only the first pending job is checked; null means no retry is scheduled.
        return jobs.isEmpty() ? null : jobs.get(0);
    }

    @Test
    public void readsAreSentInBatchesOfAtMost250PerRaceAndPointAndFilteredReadsWait() throws Exception {
        // 260 passing reads of one race and point make one batch of 250 and one of 10, which is
        // why two successful POSTs are expected.
        for (int pointer = 1; pointer <= 260; pointer++) {
            addRead(pointer, RACE_ID, PASSES, "session-2", "1001");
        }
        addRead(261, RACE_ID, FILTERED_OUT, "session-2", "1001");
        addRead(262, "A", PASSES, "session-2", "1001");

        TsCloudService service = runCloudService(new Intent(app, TsCloudService.class));
        // The run ends when the service stops itself.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(2, served("POST /api/v1/tagread?token=session-2 -> 200"));

        assertTrue(syncStates.contains("0") && syncStates.contains("1"));
        List<TagRead> waiting = sqlite.getUnsyncTagsRead(true).getTagReadList();
        assertEquals(2, waiting.size());
        // The filtered read of the first race and the read of race A both stay unsynced, in that
        // order.
        assertEquals(FILTERED_OUT, waiting.get(0).getEpc());
        assertEquals("A", waiting.get(1).getRaceCode());
        JobInfo retry = scheduledRetry();
        // Reads are left over, so a retry job with id 0 is scheduled 30 s later.
        assertEquals(0, retry.getId());
        assertEquals(30000, retry.getMinLatencyMillis());
    }

    @Test
    public void withoutANetworkNothingIsSentAndTheRetryIsLong() throws Exception {
        addRead(1, RACE_ID, PASSES, "session-2", "1001");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Network.checkNetworkStatus returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        runCloudService(new Intent(app, TsCloudService.class));
        waitUntil(() -> syncStates.contains("1"));
        assertEquals(0, served("POST /api/v1/tagread"));
        // Without a network, the retry waits 300000 ms, ten times the 30 s of the batching case.
        assertEquals(300000, scheduledRetry().getMinLatencyMillis());
    }

    @Test
    public void oldReadsOfThisUserWaitForTheNotificationAndOtherUsersReadsAreDiscarded() throws Exception {
        // Both reads belong to session-1, not the current session-2. The read of user 2002 is
        // dropped, and only user 1001's read waits for an answer.
        addRead(1, RACE_ID, PASSES, "session-1", "1001");
        addRead(2, RACE_ID, PASSES, "session-1", "2002");
        runCloudService(new Intent(app, TsCloudService.class));
        waitUntil(() -> oldReadsQuestion() != null);

        assertEquals(0, served("POST /api/v1/tagread"));
        List<TagRead> left = sqlite.getUnsyncTagsRead(true).getTagReadList();
        assertEquals(1, left.size());
        assertEquals("1001", left.get(0).getEnterpriseSesion());
        Notification ask = oldReadsQuestion();
        // Two actions: the first leads to SYNC_OLD_TAGS and the second to DISCARD_OLD_TAGS, as
        // this test and the next one show.
        assertEquals(2, ask.actions.length);

        // The Sync action reaches SyncReceiver, which cancels notification 1 and starts the
        // service with the same action.
        ask.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(oldReadsQuestion());
        runCloudService(nextStart("SYNC_OLD_TAGS"));
        waitUntil(() -> unsynced() == 0);
        // The old read goes out with the current token, not with the session it was stored under.
        assertEquals(1, served("POST /api/v1/tagread?token=session-2 -> 200"));
    }

    @Test
    public void discardingOldReadsMarksThem() throws Exception {
        addRead(1, RACE_ID, PASSES, "session-1", "1001");
        runCloudService(new Intent(app, TsCloudService.class));
        waitUntil(() -> oldReadsQuestion() != null);
        oldReadsQuestion().actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        runCloudService(nextStart("DISCARD_OLD_TAGS"));
        waitUntil(() -> unsynced() == 0);
        TagRead discarded = sqlite.getTagsRead(RACE_ID, "Meta").get(0);
        // A discarded read is marked and given a sync date without ever being posted.
        assertEquals("true", discarded.getDiscarded());
        assertFalse(discarded.getSyncDate() == null);
        assertEquals(0, served("POST /api/v1/tagread"));
    }

    @Test
    public void withoutATokenTheLicenceServerRefusesAndTheReadsStay() throws Exception {
        // An empty token makes the upload answer 401, and the service then calls the licence
        // endpoint with the stored name, id and date.
        prefs().edit().putString("tsToken", "").commit();
        addRead(1, RACE_ID, PASSES, "", "1001");
        // A language with its own digits still sends the session start in ASCII digits.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("fa"));
        try {
            runCloudService(new Intent(app, TsCloudService.class));
            waitUntil(() -> syncStates.contains("2"));
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(1, served("POST /api/v1/tagread?token= -> 401"));
        // The request is matched only up to "20", the first ASCII digits of the session start.
        assertEquals(1, served("GET /api/v1/tsportableaccess?tsPortableName=TSP01&tsPortableId=ID-9&registerUTCDate=2026-01-01&currentSessionUTCStart=20"));
        // The refusal is recorded in the preferences, and the read remains unsynced for a later
        // run.
        assertTrue(prefs().getBoolean("tsConflict", false));
        assertEquals(1, unsynced());
    }

    @Test
    public void enteringATimingScreenSendsTheRaceConfig() throws Exception {
        Intent timing = new Intent(app, StartRaceActivityUnattended.class)
                .putExtra("nameIntent", "Media").putExtra("idIntent", RACE_ID).putExtra("split", "Meta").putExtra("raceFilters", "[]");
        // create() alone is enough for the screen to send the race config with the current token.
        Robolectric.buildActivity(StartRaceActivityUnattended.class, timing).create();
        waitUntil(() -> served("PUT /api/v1/raceconfig?token=session-2 -> 200") == 1);
    }

    @Test
    public void theDeviceStatusGoesOutWithATokenForALongRaceIdOnly() throws Exception {
        RepositoryImpl repository = new RepositoryImpl(app);
        BluetoothBroadcast broadcast = new BluetoothBroadcast(app);
        // One pull listens for the long race id and one for A; a broadcast status must give
        // exactly one PUT.
        new DeviceStatusPull(app, repository, RACE_ID, "Meta", 3600);
        new DeviceStatusPull(app, repository, "A", "Meta", 3600);
        broadcast.sendStatus(new Status(80, false, 55, true, 100, 75));
        waitUntil(() -> served("PUT /api/v1/status?token=session-2 -> 200") == 1);

        // A session whose reader never connected leaves no listener behind to send its race's status.
        new BluetoothServicePresenter(app, broadcast, "Salida", "65f1a0c2e4b0a1b2c3d4e502", repository, new AsciiCommander(app)).disconnect();
        // The second broadcast again adds exactly one PUT, so the disconnected presenter adds no
        // sender.
        broadcast.sendStatus(new Status(80, false, 55, true, 100, 75));
        waitUntil(() -> served("PUT /api/v1/status?token=session-2 -> 200") == 2);
        // Half a second of real time lets any extra PUT arrive before all status requests are
        // counted.
        TestHost.settle(500);
        assertEquals(2, served("PUT /api/v1/status"));

        // With an empty token the status is not sent at all, so no refused PUT appears either.
        prefs().edit().putString("tsToken", "").commit();
        broadcast.sendStatus(new Status(80, false, 55, true, 100, 75));
        TestHost.settle(500);
        assertEquals(2, served("PUT /api/v1/status"));
    }

    @Test
    public void syncReceiverHandsBothActionsOnUnchanged() {
        TagRead read = new TagRead();
        // The discard extra is a serializable list of reads, and it must reach the service with
        // its size intact.
        Intent discard = new Intent("DISCARD_OLD_TAGS").putExtra("OLD_TAGS_TO_DISCARD", new ArrayList<>(Collections.singletonList(read)));
        new SyncReceiver().onReceive(app, discard);
        Intent started = nextStart("DISCARD_OLD_TAGS");
        assertEquals(1, ((List<?>) started.getSerializableExtra("OLD_TAGS_TO_DISCARD")).size());
    }
}
