/*
 * Runs a live race timing screen that starts without user steps: onCreate reads the race name, id
 * and split from the repository bundle, derives the race timezone offset and sends the race
 * configuration, then onStart hands control to the presenter. The presenter calls back into the
 * public methods to switch between connected and disconnected views, show the battery level and
 * last read, rebuild the filtered list of tag reads, post or hide a notification and report fatal
 * errors. While the reader is disconnected, a self-reposting runnable sounds an alarm tone every
 * four seconds until a connection or unAlarm stops it. Back, the cross, the stop button and
 * cancelling the connecting dialog all open a confirmation that disconnects the presenter before
 * finishing.
 */
package zenvofen.projects.lectorrfid.ui.race.raceStart.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.RaceConfigTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.RaceConfigTsListener;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.RaceConfig;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.ui.race.raceStart.presenter.StartRaceActivityPresenterUnattended;
import zenvofen.projects.lectorrfid.util.FilterUtils;
import zenvofen.projects.lectorrfid.util.TimezoneUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mehdi.sakout.fancybuttons.FancyButton;

public class StartRaceActivityUnattended extends Activity {

    // Vistas enlazadas en StartRaceActivityUnattended_ViewBinding
    ImageView buttonStop;
    ImageView imgBatteryTsp;
    TextView textLastTiming;
    TextView textTiming;
    TextView textBatteryTsp;
    RecyclerView listView;

    LinearLayout relativeTiming;
    Toolbar toolbar;
    FancyButton btnReconnect;
    ProgressBar progressBar;

    /**
     * Built in setCallables; each run sounds the tone and reposts itself on handler after 4000 ms
     * for as long as the presenter reports no connection.
     */
    private Runnable rAlarm;
    /**
     * Created in onCreate on the main thread, so posted alarm runs execute there; unAlarm removes
     * any pending run.
     */
    private Handler handler;
    /**
     * Created lazily by alarm and released by unAlarm; null means no generator is held.
     */
    private ToneGenerator toneGenerator;
    /**
     * Built once by showConnecting and reused; setViewConected dismisses it only if it has been
     * created.
     */
    private ProgressDialog progress = null;
    /**
     * While false, alarm plays the tone; if set to true, alarm does nothing but the rAlarm loop
     * still reposts.
     */
    private static final boolean SILENT_MODE = false;
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;
    /**
     * Shared by showNotification and hideNotification so the hide call cancels exactly the
     * notification that was posted.
     */
    private static final int NOTIFICATION_ID = 852;
    private static final int REQUEST_CODE = 100;
    private String nameRace;
    private String id_race;
    private String split;
    private MenuItem mConfReader;
    private MenuItem mDisconnectMenuItem;

    private StartRaceActivityPresenterUnattended presenter;
    private RaceConfigTsInteractor raceConfigTsInteractor;
    private Repository repository;
    /**
     * Stays 0 until getRaceOffset runs; it must be set before sendConfigRace builds the
     * RaceConfig.
     */
    private int raceOffset = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_race_unattended);
        // Finds the activity's _ViewBinding class and fills the view fields; the listView setup
        // below needs this to have run first.
        ButterKnife.bind(this);
        repository = new RepositoryImpl(this);
        presenter = new StartRaceActivityPresenterUnattended(this,repository);
        this.handler = new Handler();
        // LinearLayoutManager
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);

        // Configurar RecyclerView
        listView.setLayoutManager(mLinearLayoutManager);
        // Tells the RecyclerView that item changes do not change its own size, so it can skip a
        // full layout pass.
        listView.setHasFixedSize(true);
        ViewCompat.setNestedScrollingEnabled(listView, true);

        raceConfigTsInteractor = new RaceConfigTsInteractor(repository);

        // Order matters: getVariables sets id_race and split, getRaceOffset needs id_race,
        // sendConfigRace reads raceOffset, and setCallables must run before the presenter can call
        // setViewDesconected, which runs rAlarm.
        getVariables(repository);

        getRaceOffset();
        sendConfigRace(id_race,split);
        setCallables();
    }

    /**
     * Obtener variable
     *
     * @param repository Repositorio con el almacén de variables globales
     **/
    private void getVariables(Repository repository) {
        // The three values come from the repository's global bundle under the keys nameIntent,
        // idIntent and split.
        nameRace = repository.getBundle().getStringValue("nameIntent");
        id_race = repository.getBundle().getStringValue("idIntent");
        split = repository.getBundle().getStringValue("split");
    }

    /**
     * Uses the timezone of the race stored in SQLite when a row exists for id_race; with no stored
     * race it falls back to the device's own offset.
     */
    private void getRaceOffset(){
        Race race = repository.getSQLite().getRace(id_race);
        if (race != null){
            raceOffset = TimezoneUtils.getTimeZoneOffset(race.getTimezone());
        } else {
            raceOffset = TimezoneUtils.getDeviceOffset();
        }
    }

    /**
     * Manda la configuración de la carrera.
     *
     * @param idRace Número identificador de la carrera
     * @param split Split de la carrera
     */
    private void sendConfigRace(final String idRace, String split){
        // Sent once per onCreate, carrying the offset computed just before.
        RaceConfig raceConfig = new RaceConfig(idRace,split,raceOffset);
        raceConfigTsInteractor.sendRaceConfig(raceConfig, new RaceConfigTsListener() {
            @Override
            public void sendRaceConfigSuccess() {
               Log.e(getClass().getSimpleName(), "Race configuration sended.");
            }

            @Override
            public void sendRaceConfigError(boolean connectionFailed) {

            }
        });

    }

    private void setCallables() {
        rAlarm = new Runnable() {
            @Override
            public void run() {
                // The connection is checked on every run, so the loop ends by itself once the
                // presenter reports a connection.
                if (!presenter.isConnected()) {
                    alarm();
                    // Reposting the same runnable gives one alarm every 4000 ms, each tone lasting
                    // 1000 ms.
                    handler.postDelayed(rAlarm, 4 * 1000);
                }
            }
        };
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These flags let the screen wake, show over the lock screen and stay on while this
        // activity is displayed.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The overloads take either literal text or a string resource id.
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both click handlers bound to this activity route to the exit confirmation instead of closing
     * at once.
     */
    void buttonCross() {
        exitAlertDialog();
    }

    void stopTiming() {
        exitAlertDialog();
    }


    @Override
    protected void onStop() {
        // Stopping the presenter and the alarm here keeps no tone sounding once the activity
        // leaves the screen; onStart starts the presenter again.
        presenter.stop();
        unAlarm();
        super.onStop();
    }

    public void refreshList(TagReadList tagReadList, String raceFilters) {

        // A new adapter over the filtered reads replaces the previous one on each refresh.
        TagReadListAdapter mAdapter = new TagReadListAdapter(filterList(tagReadList,raceFilters));
        mAdapter.setInverse(true);
        listView.setAdapter(mAdapter);
    }

    /**
     * Keeps only the reads whose EPC passes the race filters.
     *
     * @param list Reads to filter
     * @param raceFilters Filters to apply, as JSON
     * @return the same list holding only the matching reads
     */
    private TagReadList filterList(TagReadList list, String raceFilters) {
        // The EPC is turned into a string before it is tested against the race filters.
        List<TagRead> filteredList = new ArrayList<>();

        // A new FilterUtils is made for each read; an empty list yields an empty result.
        for (int i = 0; i < list.getTagReadList().size(); i++){

            if (new FilterUtils().passFilterAux(raceFilters,String.valueOf(list.getTagReadList().get(i).getEpc()))){
                filteredList.add(list.getTagReadList().get(i));
            }
        }

        list.setTagReadList(filteredList);
        return list;

    }


    @Override
    public void onBackPressed() {
        exitAlertDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate, so the presenter, handler and rAlarm already exist when it starts
        // calling back.
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so the title matches the connection state after returning to
        // the screen.
        displayReaderState();
    }

    public void displayReaderState(){
        setTitle(getString(presenter.isConnected() ? R.string.tsp_connected
                : R.string.tsp_disconnected));
    }

    public void setBatteryLevel(int batteryLevel) {
        // Each branch catches levels below its bound: for example 55 fails <20, <30 and <50 and
        // matches <60, showing ic_tsp_50, while 100 or more shows ic_tsp_full and any negative
        // value shows the alert icon.
        if (batteryLevel < 20)
            imgBatteryTsp.setImageResource(R.drawable.ic_tsp_alert);
        else if (batteryLevel < 30)
            imgBatteryTsp.setImageResource(R.drawable.ic_tsp_20);
        else if (batteryLevel < 50)
            imgBatteryTsp.setImageResource(R.drawable.ic_tsp_30);
        else if (batteryLevel < 60)
            imgBatteryTsp.setImageResource(R.drawable.ic_tsp_50);
        else if (batteryLevel < 80)
            imgBatteryTsp.setImageResource(R.drawable.ic_tsp_60);
        else if (batteryLevel < 90)
            imgBatteryTsp.setImageResource(R.drawable.ic_tsp_80);
        else if (batteryLevel < 100)
            imgBatteryTsp.setImageResource(R.drawable.ic_tsp_90);
        else
            imgBatteryTsp.setImageResource(R.drawable.ic_tsp_full);

        textBatteryTsp.setText(getString(R.string.tsp) + " " + batteryLevel + "%");
    }

    /**
     * With connecting true the alarm loop starts at once; with false the views only switch to the
     * red disconnected state.
     */
    public void setViewDesconected(boolean connecting) {
        textTiming.setText(getString(R.string.tsp_disconnected));
        relativeTiming.setBackgroundResource(R.color.red_timing);
        toolbar.setBackgroundResource(R.color.red_timing);
        textBatteryTsp.setText(getString(R.string.no_readings_received));
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_disabled);
        buttonStop.setVisibility(View.GONE);
        textLastTiming.setVisibility(View.GONE);
        // Running rAlarm directly sounds the first tone now instead of after 4000 ms.
        if (connecting)
            rAlarm.run();
    }

    public void setViewConected() {
        // progress stays null if showConnecting was never called.
        if (progress != null)
            progress.dismiss();
        textTiming.setText(getString(R.string.timing_title).toUpperCase());
        relativeTiming.setBackgroundResource(R.color.green);
        toolbar.setBackgroundResource(R.color.green);
        buttonStop.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Stops the tone and any pending alarm repost left from the disconnected state.
        unAlarm();
    }

    public void showNotification() {
        String contentTitle = getString(R.string.app_name);
        String contentText = getString(R.string.notification_running);

        // Ongoing and not auto-cancelled, so the notification stays until hideNotification cancels
        // it.
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_reading)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_new))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(false)
                .setColor(getResources().getColor(R.color.blue_dark))
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_DEFAULT).build();

        NotificationManagerCompat mNotifyManager = NotificationManagerCompat.from(this);
        // Cancelling first and then posting under the same id leaves at most one such
        // notification.
        mNotifyManager.cancel(NOTIFICATION_ID);
        mNotifyManager.notify(NOTIFICATION_ID, notification);
    }

    public void hideNotification() {
        NotificationManagerCompat mNotifyManager = NotificationManagerCompat.from(this);
        mNotifyManager.cancel(NOTIFICATION_ID);
    }

    public void setLastTimigRead(final String lastTiming) {
        textLastTiming.setVisibility(View.VISIBLE);
        textLastTiming.setText(lastTiming);
    }

    public void exitAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sure_exit);
        // Being cancelable, the dialog closes on back or an outside tap without leaving.
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.exit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The presenter is disconnected before finish so the reader connection is
                        // closed before the activity goes.
                        presenter.disconnect();
                        finish();
                    }
                });

        // Cancel only closes the dialog and timing keeps running.
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // ======================================================================
    // Metodos usados para controlar la alarma
    // ======================================================================

    public void unAlarm() {
        // The generator is released with the tone; alarm makes a new one when it is needed again.
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
        // Removing callbacks ends the rAlarm chain even when a run is already posted and waiting.
        handler.removeCallbacks(rAlarm);
    }

    public void alarm() {

        if (!SILENT_MODE) {
            try {
                if (toneGenerator == null)
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1 * 1000);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void showConnecting() {
        // The dialog is built once and reused; the isShowing check keeps repeated calls from
        // showing it twice.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setTitle(R.string.connecting_title);
            progress.setMessage(getString(R.string.connecting_message));
            progress.setCancelable(true);
            // Cancelling the connecting dialog asks whether to leave rather than leaving at once.
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    exitAlertDialog();
                }
            });
        }
        if (!progress.isShowing())
            progress.show();
    }

    public void failError(String error) {
        // The long toast appears first and the activity finishes 1800 ms later, from the Timer's
        // background thread.
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                finish();
                // The timer's thread ends with its one task.
                timer.cancel();
            }

        }, 1800);
    }

    /**
     * Same as the String version, taking a string resource id.
     */
    public void failError(int error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                finish();
                // The timer's thread ends with its one task.
                timer.cancel();
            }

        }, 1800);
    }

    /**
     * Delegates to refreshList, which rebuilds the whole list from the given reads.
     */
    public void addCardDorsal(TagReadList tagReadList, String raceFilters) {
        refreshList(tagReadList, raceFilters);
    }
}
