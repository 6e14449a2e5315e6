/*
 * Runs a cloud sync of tag reads on an IntentService worker thread, once for each start intent. It
 * may first sync or discard a tag list carried in the intent. On API 26+ it runs as a foreground
 * service behind a hidden notification. The presenter is given this service. Public notify methods
 * send local broadcasts about the sync state and about the chip codes being synced, and
 * scheduleShort/scheduleLong rearm TsCloudJobService so the service starts again later.
 */
package zenvofen.projects.lectorrfid.services.tscloud;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.RaceConfigTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.tagReadTs.TagReadTsInteractor;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.services.tscloud.presenter.TsCloudServicePresenter;
import zenvofen.projects.lectorrfid.services.tscloud.presenter.TsCloudServicePresenterImpl;
import zenvofen.projects.lectorrfid.util.Network;

import java.util.List;

public class TsCloudService extends IntentService {

    private static final int ID_SERVICE = 417;
    private static final int SYNC_PERIOD_SHORT = 30000;
    private static final int SYNC_PERIOD_LONG = 300000;
    public static final String STATE_CHANGE_SYNCING = "TsCloudService:ChangeSync";
    public static final String STATE_CHANGED_TAG = "TsCloudService:ChangeTag";
    public static final String EXTRA_CHANGE_SYNCING = "TsCloudService:ExtraChangeSyncing";
    public static final String EXTRA_CHANGE_SYNCING_OK = "TsCloudService:ExtraChangeSyncingOk";
    public static final String EXTRA_CHIP_CODES = "TsCloudService:ExtraTagChipCode";

    private TsCloudServicePresenter presenter;
    private Repository repository;

    public static final int SYNCING_STATUS_START = 0;
    public static final int SYNCING_STATUS_ENDED = 1;
    public static final int SYNCING_STATUS_ERROR = 2;

    public TsCloudService() {
        super("TsCloudService");
    }

    public static void startService(Context context) {
        Intent it = new Intent(context, TsCloudService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26, a background start must go through startForegroundService, and
                // onCreate then calls startForeground through createNotification. A failed start
                // is only logged.
                context.startForegroundService(it);
            } else {
                context.startService(it);
            }
        } catch (Exception ex) {
            Log.e(TsCloudService.class.toString(), "Couldn't start service");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The repository is built first because both interactors and the presenter depend on it.
        repository = new RepositoryImpl(getApplicationContext());
        TagReadTsInteractor tagReadTsInteractor = new TagReadTsInteractor(repository);
        RaceConfigTsInteractor raceConfigTsInteractor = new RaceConfigTsInteractor(repository);
        Network network = new Network(this);
        createSyncNotificationChannel();
        presenter = new TsCloudServicePresenterImpl(this, repository, tagReadTsInteractor, raceConfigTsInteractor, network);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotification();
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification along with the foreground state.
            stopForeground(true);
        }
        super.onDestroy();
    }

    private void createNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = createNotificationChannel(notificationManager);
        }

        Notification notification = new NotificationCompat.Builder(this, channel)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher_new)
                .setContentTitle(getResources().getString(R.string.syncSync))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // The ID passed to startForeground must be nonzero.
        startForeground(ID_SERVICE, notification);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @NonNull
    private String createNotificationChannel(NotificationManager notificationManager) {
        String channel = "TsCloudServiceChannel";
        String channelName = "TSCloud Service";
        NotificationChannel notificationChannel = new NotificationChannel(channel,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        // Importance is lowered to NONE before registration, so notifications on this channel stay
        // hidden while the service remains foreground.
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // This runs on every onCreate; creating a channel whose ID already exists doesn't add a
        // second one.
        notificationManager.createNotificationChannel(notificationChannel);
        return channel;
    }

    private void createSyncNotificationChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "SyncChannel";
            String description = "Channel for tag sync notifications";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // A separate high-importance channel, created before the presenter in onCreate, for
            // tag sync notifications.
            NotificationChannel channel = new NotificationChannel("YOUR_CHANNEL_ID", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Only these two actions carry a tag list. Any other or null action, as from
        // TsCloudJobService, goes straight to the full sync below, which runs after the list is
        // handled.
        if ("SYNC_OLD_TAGS".equals(action)) {
            syncTags((TagReadList) intent.getSerializableExtra("OLD_TAGS_TO_SYNC"));
        } else if ("DISCARD_OLD_TAGS".equals(action)) {
            discardTags((List<TagRead>) intent.getSerializableExtra("OLD_TAGS_TO_DISCARD"));
        }
        Log.d(TsCloudService.class.toString(), "Starting sync");
        // The worker thread drops to background priority for the sync.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        presenter.sync();
        Log.d(TsCloudService.class.toString(), "End of the sync");
    }

    private void syncTags(TagReadList tagReads) {
        presenter.syncTags(tagReads);
    }

    private void discardTags(List<TagRead> tagReads) {
        presenter.discardTags(tagReads);
    }

    public TsCloudServicePresenter getPresenter() {
        return presenter;
    }

    private void notifySync(int syncing) {
        Intent intent = new Intent(STATE_CHANGE_SYNCING);
        intent.putExtra(EXTRA_CHANGE_SYNCING, syncing);
        // EXTRA_CHANGE_SYNCING carries one of the SYNCING_STATUS ints here but a boolean in
        // notifySyncDorsal, so receivers must check the action first.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void notifySyncStart() {
        notifySync(SYNCING_STATUS_START);
    }

    public void notifySyncEnded() {
        notifySync(SYNCING_STATUS_ENDED);
    }

    public void notifySyncError() {
        notifySync(SYNCING_STATUS_ERROR);
    }

    /**
     * Notify to the view that syncDorsal tag read is in sync process
     *
     * @param tagReadList tag ready for sync if is the case
     */
    public void notifySyncDorsal(TagReadList tagReadList, boolean syncing, boolean syncingOk) {
        // A null or empty list sends nothing.
        if (tagReadList != null && tagReadList.getTagReadList().size() > 0) {
            Intent intent = new Intent(STATE_CHANGED_TAG);
            intent.putExtra(EXTRA_CHANGE_SYNCING, syncing);
            intent.putExtra(EXTRA_CHANGE_SYNCING_OK, syncingOk);
            int[] tagList = new int[tagReadList.getTagReadList().size()];
            for (int i = 0; i < tagReadList.getTagReadList().size(); i++) {
                // The chip codes are copied into an int array in list order; for example, reads
                // with chip codes 12 and 40 give [12, 40].
                tagList[i] = tagReadList.getTagReadList().get(i).getChipCode();
            }
            intent.putExtra(EXTRA_CHIP_CODES, tagList);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    public void scheduleShort() {
        // Rearms the job to run 30–60 s from now.
        schedule(SYNC_PERIOD_SHORT);
    }

    public void scheduleLong() {
        // Rearms the job to run 5–10 min from now.
        schedule(SYNC_PERIOD_LONG);
    }

    private void schedule(int delay) {
        // Cancelling first also resets the long-period counter before the new job is scheduled.
        cancelSchedule();
        TsCloudJobService.schedule(this, delay);
    }

    public void cancelSchedule() {
        // Resets the "TsCloudServiceLongPeriodAccum" counter kept in shared preferences whenever
        // the schedule is cancelled or replaced.
        repository.getSharedpreferences().setIntValue("TsCloudServiceLongPeriodAccum", 0);

        TsCloudJobService.cancelSchedule(this);
    }

    private PendingIntent getAlarmIntent() {
        // Builds a PendingIntent that starts this service, with request code 0 and no flags.
        return PendingIntent.getService(this, 0, new Intent(this, TsCloudService.class), 0);
    }
}
