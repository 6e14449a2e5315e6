/*
 * Runs the race-timing screen, where an RFID reader connected over Bluetooth is used to record
 * chip reads and export them as a CSV file. The activity is the view half of a presenter pair: the
 * presenter decides what to show, and this class draws the views, registers receivers and sends
 * commands to the reader. Reads arrive from StartRaceModel through mGenericModelHandler, are
 * passed to the presenter, and come back as list refreshes, CSV writes, vibration and alarm calls.
 * Phone battery, reader battery, network strength and reader connection state are all fed to the
 * presenter through receivers and listeners that onResume, broadcastReceiverConnected and
 * setSignalListener set up.
 */
package zenvofen.projects.lectorrfid.ui.race.raceStart.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;

import zenvofen.projects.lectorrfid.BluetoothControllers.StartRaceModel;
import zenvofen.projects.lectorrfid.BluetoothControllers.TSLBluetoothDeviceActivity;
import zenvofen.projects.lectorrfid.BluetoothControllers.WeakHandler;
import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.RaceConfigTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.RaceConfigTsListener;
import zenvofen.projects.lectorrfid.domain.model.CardDorsal;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.RaceConfig;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;
import zenvofen.projects.lectorrfid.ui.preferences.view.PreferenceActivity;
import zenvofen.projects.lectorrfid.ui.race.race.view.RaceView;
import zenvofen.projects.lectorrfid.ui.race.raceStart.presenter.IStartRaceActivityPresenter;
import zenvofen.projects.lectorrfid.ui.race.raceStart.presenter.StartRaceActivityPresenter;
import zenvofen.projects.lectorrfid.util.AdapterList;
import zenvofen.projects.lectorrfid.util.CSVBuilder;
import zenvofen.projects.lectorrfid.util.ConnectionReceiver;
import zenvofen.projects.lectorrfid.util.DateConverter;
import zenvofen.projects.lectorrfid.util.SignalStrengthListener;
import zenvofen.projects.lectorrfid.util.TimezoneUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class StartRaceActivity extends TSLBluetoothDeviceActivity implements IStartRaceActivity {

    private static final boolean SILENT_MODE = false;
    /**
     * Request code for the preferences screen; its result reaches the presenter through
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Stays null until the presenter calls createCSVBuilder, so the CSV methods below rely on that
     * call having happened first.
     */
    CSVBuilder csvBuilder = null;
    ImageView cross;
    ImageView buttonStop;
    ImageView options;
    ListView lV;
    TextView textTiming;
    TextView textLastTiming;
    RelativeLayout relativeTiming;
    LinearLayout mainLayout;
    ProgressBar progressBar;
    TextView textBatteryTsp;
    ImageView imgBatteryTsp;
    FancyButton btnReconnect;
    Toolbar toolbar;
    private ConnectionReceiver connectionReceiver;
    private SignalStrengthListener signalStrengthListener;
    private EditText editText;
    private TextView textView;
    private TextView textView2;
    private MenuItem mReconnectMenuItem;
    private MenuItem mConnectMenuItem;
    private MenuItem mDisconnectMenuItem;
    private MenuItem mConfReader;
    /**
     * Built in onCreate before any receiver or runnable can use it, because every callback in this
     * class passes through it.
     */
    private IStartRaceActivityPresenter presenter;
    private ProgressDialog progress = null;
    /**
     * Main-thread handler used both for the repeating Wi-Fi strength poll and for the delayed
     * reconnect.
     */
    private Handler handler;
    private StartRaceModel mModel;
    /**
     * Race time-zone offset, which is sent in the RaceConfig; it stays 0 until getRaceOffset runs
     * in onCreate.
     */
    private int raceOffset = 0;
    private Repository repository;
    /**
     * Intent from the most recent onActivityResult; activityResultOk reads the chosen power from
     * it.
     */
    private Intent data;
    private String nameRace;
    private String split;
    private RaceConfigTsInteractor raceConfigTsInteractor;
    private String id_race;
    /**
     * Receives the phone's own battery broadcasts once broadcastReceiverConnected registers it,
     * and passes both the raw level and the charging state to the presenter.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            presenter.checkBattery(level);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Charging counts as true both while charging and when full, so a phone left on the
            // charger at 100% is still reported as charging.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

            presenter.checkIfBatteryChange(presenter.checkBatteryLevel(level), isCharging);
        }
    };
    /**
     * Reacts to reader connection-state broadcasts, which arrive only between onResume and
     * onPause; it passes the reason, refreshes the title and reports the current connected flag.
     */
    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason_key");
            presenter.checkConnection(reason);
            displayReaderState();
            presenter.checkIsConnected(getCommander().isConnected());
        }
    };
    /**
     * WeakHandler bound to this activity that receives StartRaceModel's messages; the try block
     * keeps one bad message from stopping the handler.
     */
    private final WeakHandler<StartRaceActivity> mGenericModelHandler = new WeakHandler<StartRaceActivity>(this) {
        @Override
        public void handleMessage(Message msg, StartRaceActivity activity) {
            try {
                String message = "";
                if (msg.obj instanceof String) {
                    message = (String) msg.obj;
                }

                // Each message goes to the presenter as the raw Message, its obj converted from
                // EPC to a dorsal, and its text (an empty string when obj is not a String).
                presenter.checkHandleMessage(msg, AsciiCommander.epcToDorsal((String) msg.obj), message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Polls Wi-Fi signal strength and stores it on the presenter's Status, then schedules itself
     * again every 30 seconds for as long as handler exists.
     */
    private Runnable wifiLevelRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int numberOfLevels = 5;
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                final int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);

                // calculateSignalLevel returns 0 to 4 for five levels, so the stored value is a
                // percentage step: level 3 gives 3 × 25 = 75, and the highest level gives 100.
                int value = Math.round((float) level * 100 / (numberOfLevels - 1));
                presenter.getStatus().setNetworkStrongLevel(value);

            } catch (Exception e) {
            }
            // Rescheduling sits outside the try, so a failed reading still keeps the 30-second
            // cycle running.
            if (handler != null) {
                handler.postDelayed(wifiLevelRunnable, 30000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_race);
        ButterKnife.bind(this);

        this.repository = new RepositoryImpl(this);
        this.presenter = new StartRaceActivityPresenter(this, repository, this);
        this.handler = new Handler();

        // The presenter loads its own copy of the intent values and race offset here; the
        // activity's private getVariables and getRaceOffset further down load separate copies for
        // sendConfigRace.
        this.presenter.getVariables(repository);

        this.presenter.getRaceOffset();
        // setSignalListener must run after handler has been assigned above, because on Wi-Fi it
        // posts wifiLevelRunnable to that handler.
        presenter.sendTagReadListener();
        setSignalListener();

        AsciiCommander commander = getCommander();
        commander.addResponder(new LoggerResponder());
        // A synchronous responder on the commander lets synchronous commands, such as the
        // BatteryStatusCommand calls below, get their responses when executed.
        commander.addSynchronousResponder();

        // The model shares this commander and sends its read results to mGenericModelHandler.
        mModel = new StartRaceModel();
        mModel.setCommander(getCommander());
        mModel.setHandler(mGenericModelHandler);

        this.raceConfigTsInteractor = new RaceConfigTsInteractor(repository);

        // Order matters: getVariables sets id_race and split, getRaceOffset needs id_race, and
        // sendConfigRace needs both the fields and the resulting raceOffset.
        getVariables(repository);

        getRaceOffset();
        sendConfigRace(id_race, split);

    }

    /**
     * Uses the stored race's time zone when the race exists in SQLite, and falls back to the
     * device's own offset when it does not.
     */
    private void getRaceOffset() {
        Race race = repository.getSQLite().getRace(id_race);
        if (race != null) {
            this.raceOffset = TimezoneUtils.getTimeZoneOffset(race.getTimezone());
        } else {
            this.raceOffset = TimezoneUtils.getDeviceOffset();
        }
    }

    private void getVariables(Repository repository) {
        this.nameRace = repository.getBundle().getStringValue("nameIntent");
        this.id_race = repository.getBundle().getStringValue("idIntent");
        this.split = repository.getBundle().getStringValue("split");
    }

    /**
     * Sends the race id, split and offset as a RaceConfig; success is only logged and the error
     * callback does nothing, so the screen runs the same whether or not the upload succeeds.
     */
    private void sendConfigRace(final String id_race, String split) {
        final RaceConfig config = new RaceConfig(id_race, split, raceOffset);
        raceConfigTsInteractor.sendRaceConfig(config, new RaceConfigTsListener() {
            @Override
            public void sendRaceConfigSuccess() {
                Log.e(this.getClass().getSimpleName(), "Race configuration sended.");
            }

            @Override
            public void sendRaceConfigError(boolean connectionFailed) {
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keeps the timing screen usable without touching the phone: it shows over the lock
        // screen, dismisses the keyguard, turns the display on and keeps it on.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void fancyAddDorsalSnackbar(String dorsal) {
        Snackbar.make(mainLayout, "El dorsal #" + dorsal + " ha sido añadido.", Snackbar.LENGTH_LONG)
                .show();
        // Clears the input so the next dorsal can be typed straight away.
        editText.setText("");
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.cross)
    void buttonCross() {
        exitAlertDialog();
    }

    @OnClick(R.id.options)
    void buttonOptions() {
        openOptionsMenu();
    }

    @OnClick(R.id.button_stop)
    void stopTiming() {
        exitAlertDialog();
    }

    @OnClick(R.id.addDorsal)
    void addDorsal() {
        showAddDorsal();
    }

    /**
     * Asks for a bib number; on OK the presenter adds it with the NTP-corrected time of now, as it
     * does for a read.
     */
    @Override
    public void showAddDorsal() {
        editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_dorsal)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.checkEditTextAddDorsal(editText.getText().toString(),
                                new DateConverter().getDateNowOnlyTime(repository.getSharedpreferences().getNtpOffset()), "");
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void setAdapterLV() {
        // Detaches any adapter, which leaves the list empty until refreshList sets a new one.
        lV.setAdapter(null);
    }

    /**
     * Called once the reader is connected: it loads the initial status values, starts the phone
     * battery and connectivity receivers, starts listening to the reader's battery, then resets
     * the reader and pushes the model's configuration to it.
     */
    @Override
    public void broadcastReceiverConnected() {
        presenter.getInitialValues();
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        setConnectionReceiver();

        presenter.listenerBatteryTs();

        mModel.resetDevice();
        mModel.updateConfiguration();
    }

    @Override
    protected void onStop() {
        // Each unregister and the disconnect has its own try, because the receivers are registered
        // only after a connection and unregistering one that was never registered throws, which
        // would otherwise skip the remaining cleanup.
        try {
            unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
        }
        try {
            getCommander().disconnect();
        } catch (Exception e) {
        }
        super.onStop();
    }

    /**
     * The Wi-Fi poll and the mobile signal listener run for as long as the screen exists.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(wifiLevelRunnable);
        if (signalStrengthListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void createCSVBuilder(String nameCSV) {
        csvBuilder = new CSVBuilder(nameCSV, getApplicationContext());
    }

    @Override
    public void refreshList(List<CardDorsal> dates) {
        // A new adapter is built on every refresh; its onInput hook stores the row's two TextViews
        // in fields before handing the item to the presenter.
        AdapterList listAdapter = new AdapterList(getApplicationContext(), R.layout.card, dates) {
            @Override
            public void onInput(Object object, View v) {
                textView = v.findViewById(R.id.line1);
                textView2 = v.findViewById(R.id.line2);
                presenter.refreshList(object);
            }
        };
        listAdapter.notifyDataSetChanged();
        lV.setAdapter(listAdapter);
    }

    /**
     * textView and textView2 are set only inside an adapter row's onInput, so these four methods
     * must be called only after onInput has run at least once; before that, the fields are null.
     */
    @Override
    public boolean textDorsalRefreshListIsShown() {
        return textView.isShown();
    }

    @Override
    public boolean textTimeRefreshListIsShown() {
        return textView2.isShown();
    }

    @Override
    public void setTextDorsalRefreshList(String text) {
        textView.setText(getString(R.string.chip) + " " + text);
    }

    @Override
    public void setTextTimeRefreshList(String text) {
        textView2.setText(text);
    }

    /**
     * Only the race name is used; the rows were already written through continueCSV and
     * writeCVSDorsal, and sendCSV mails the file that those calls built up.
     */
    @Override
    public void writeCSVAndSend(ArrayList<String[]> rows, String raceName, String split) {
        sendCSV(raceName);
    }

    @Override
    public void continueCSV(String raceName, String split) {
        // Write failures are printed and ignored, so one bad line does not stop the read stream.
        try {
            csvBuilder.continueWriteCSV(raceName, split);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeCVSDorsal(String[] data) {
        try {
            csvBuilder.addDorsal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeCSV() {
        csvBuilder.closeWriter();
    }

    @Override
    public void moveToRaceView() {
        startActivity(new Intent(getApplicationContext(), RaceView.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        exitAlertDialog();
    }

    /**
     * Disables the model and stops the presenter before dropping the state receiver, mirroring
     * onResume in reverse so no reads or state changes reach a paused screen.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();
        mModel.setEnabled(false);
        presenter.stop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mModel.setEnabled(true);
        presenter.start();
        displayReaderState();
        // The action string must match the one the commander broadcasts; the receiver is local to
        // the app, and onPause removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reader_menu, menu);
        mReconnectMenuItem = menu.findItem(R.id.reconnect_reader_menu_item);
        mConnectMenuItem = menu.findItem(R.id.insecure_connect_reader_menu_item);
        mDisconnectMenuItem = menu.findItem(R.id.disconnect_reader_menu_item);
        mConfReader = menu.findItem(R.id.conf_reader_item);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disconnect is enabled only while connected, and connect and reconnect only while
        // disconnected, so only one of the two kinds of action is ever available.
        boolean connected = getCommander().isConnected();
        mDisconnectMenuItem.setEnabled(connected);
        mReconnectMenuItem.setEnabled(!connected);
        mConnectMenuItem.setEnabled(!connected);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.conf_reader_item) {
            goToPreferences();
            return true;
        } else if (i == R.id.disconnect_reader_menu_item) {
            Toast.makeText(getApplicationContext(), "Disconnecting...", Toast.LENGTH_SHORT).show();
            disconnectDevice();
            return true;
        } else if (i == R.id.insecure_connect_reader_menu_item) {
            selectDevice();
            return true;
        } else if (i == R.id.reconnect_reader_menu_item) {
            Toast.makeText(getApplicationContext(), "Reconnecting...", Toast.LENGTH_LONG).show();
            reconnectDevice();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btnReconnect)
    void btnReconnect() {
        // The progress bar appears only when reconnectDevice reports that a reconnect attempt
        // started; setViewConected hides it again.
        if (reconnectDevice()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void sendCSV(String raceName) {
        // Shares the CSV built by csvBuilder through an email chooser, with the race name in the
        // subject.
        File file = new File(csvBuilder.getAbsolutePathCSV());
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("vnd.android.cursor.dir/email");
        String to[] = {"results@mail.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Lecturas tomadas por pistola RFID: " + raceName);
        // finish runs only if the chooser opened; if no app can handle the intent, a toast is
        // shown, the screen stays open and the race is not marked as sent.
        try {
            startActivity(Intent.createChooser(intent, "Enviar CSV..."));
            finish();
        } catch (Exception e) {
            showToast("No se ha encontrado ninguna opción para enviar.");
            return;
        }
        presenter.setSent(true);
        presenter.changeStatusRace("sent");
    }

    @Override
    public void goToPreferences() {
        Intent intent = new Intent(getApplicationContext(), PreferenceActivity.class);
        intent.putExtra("powerIntent", presenter.getPowerLevel());
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void activityResultOk() {
        // Reads the power picked on the preferences screen from the stored result intent, sets it
        // on the model's command and pushes the new configuration to the reader.
        Bundle bundle = this.data.getExtras();
        int power = bundle.getInt("power");
        mModel.getCommand().setOutputPower(power);
        mModel.updateConfiguration();
    }

    private void displayReaderState() {
        setTitle("Reader: " + (getCommander().isConnected() ? getCommander().getConnectedDeviceName() : "Disconnected"));
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The intent is stored before calling the presenter, so that activityResultOk, which reads
        // this.data, sees the intent from this result.
        this.data = data;
        presenter.activityResult(requestCode, resultCode);
    }

    @Override
    public void setConnectionReceiver() {
        // Connectivity changes are reported straight to the presenter; onStop unregisters this
        // receiver.
        this.connectionReceiver = new ConnectionReceiver(presenter);
        registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    //Set SignalListener
    @Override
    public void setSignalListener() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, neither a Wi-Fi poll nor a cellular listener is started, so the
        // network strength is not updated at all.
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();

        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // On Wi-Fi the strength is polled every 30 seconds by wifiLevelRunnable; on any
                // other network type, the telephony signal-strength listener sends updates as they
                // happen.
                handler.post(wifiLevelRunnable);
            } else {
                signalStrengthListener = new SignalStrengthListener(this, presenter.getStatus(), presenter.getLevelList());
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }
    }

    @Override
    public int getInitialNetwork() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        return presenter.checkNetworkValues(info);
    }

    @Override
    public int getNetworkType() {
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return mTelephonyManager.getNetworkType();
    }

    @Override
    public void setInitialBatteryValues(Status status) {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything, which gives an immediate reading before mBatInfoReceiver takes over.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        status.setDeviceBatteryLevel(presenter.checkBatteryLevel(level));

        int mStatusTablet = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isChargingTablet = mStatusTablet == BatteryManager.BATTERY_STATUS_CHARGING ||
                mStatusTablet == BatteryManager.BATTERY_STATUS_FULL;
        status.setDeviceBatterCharging(isChargingTablet);
    }

    @Override
    public void setInitialBatteryValuesTs(Status status) {

        // Queries the reader's battery synchronously and stores its level bucket and charging flag
        // in the status; it blocks until the reader replies.
        BatteryStatusCommand batteryStatusCommand = BatteryStatusCommand.synchronousCommand();
        getCommander().executeCommand(batteryStatusCommand);
        status.setRfidBatteryLevel(presenter.checkBatteryLevel(batteryStatusCommand.getBatteryLevel()));
        status.setRfidBatterCharging(presenter.checkBatteryCharginTs(batteryStatusCommand.getChargeStatus().getArgument()));

    }

    @Override
    public void executeBatteryCommand() {

        // Same synchronous battery query, but the result also goes to the battery check, the
        // percentage label and the change check that picks the icon.
        BatteryStatusCommand batteryStatusCommand = BatteryStatusCommand.synchronousCommand();
        getCommander().executeCommand(batteryStatusCommand);
        presenter.checkBattery(batteryStatusCommand.getBatteryLevel());

        textBatteryTsp.setText(getString(R.string.tsp) + " " + batteryStatusCommand.getBatteryLevel() + "%");
        presenter.checkIfBatteryTsChange(presenter.checkBatteryLevel(batteryStatusCommand.getBatteryLevel()), presenter.checkBatteryCharginTs(batteryStatusCommand.getChargeStatus().getArgument()));
    }

    @Override
    public void setBatteryAlert() {
        // The setBaterry methods below only swap the reader-battery icon; the presenter chooses
        // which one to call from the level.
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_alert);
    }

    @Override
    public void setBaterry20() {
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_20);
    }

    @Override
    public void setBaterry30() {
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_30);
    }

    @Override
    public void setBaterry50() {
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_50);
    }

    @Override
    public void setBaterry60() {
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_60);
    }

    @Override
    public void setBaterry80() {
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_80);
    }

    @Override
    public void setBaterry90() {
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_90);
    }

    @Override
    public void setBaterryFull() {
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_full);
    }

    @Override
    public void setViewDesconected() {
        // Turns the timing banner and toolbar red, disables the battery icon, and swaps the stop
        // button for the reconnect button.
        textTiming.setText(getString(R.string.tsp_disconnected));
        relativeTiming.setBackgroundResource(R.color.red_timing);
        toolbar.setBackgroundResource(R.color.red_timing);
        textBatteryTsp.setText(getString(R.string.no_readings_received));
        imgBatteryTsp.setImageResource(R.drawable.ic_tsp_disabled);
        btnReconnect.setVisibility(View.VISIBLE);
        buttonStop.setVisibility(View.GONE);
        textLastTiming.setVisibility(View.GONE);
    }

    @Override
    public void setViewConected() {
        // Dismisses the connecting dialog that showConnecting may have opened, then switches the
        // banner to green and swaps the buttons back.
        if (progress != null) {
            progress.dismiss();
        }
        textTiming.setText(getString(R.string.timing_title).toUpperCase());
        relativeTiming.setBackgroundResource(R.color.green);
        toolbar.setBackgroundResource(R.color.green);
        btnReconnect.setVisibility(View.GONE);
        buttonStop.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setLastTimigRead(String text) {
        // The last-read line is made visible on every update.
        textLastTiming.setVisibility(View.VISIBLE);
        textLastTiming.setText(text);
    }

    @Override
    public void exitAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("¿Seguro que deseas salir de la \n carrera?");
        builder.setCancelable(true);

        // Leaving marks the race as finished through the presenter before closing; cancelling only
        // closes the dialog.
        builder.setPositiveButton("Salir",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        presenter.setFinishedStatus("TRUE");
                        finish();
                    }
                });

        builder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void vibrate(boolean isSuccess) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // On success the pattern starts at once and alternates on and off: 300 ms on, 400 off, 300
        // on, 300 off, 400 on, 300 off; -1 plays it once without repeating. On failure there is
        // one short 50 ms pulse.
        long[] pattern = {0, 300, 400, 300, 300, 400, 300};
        if (isSuccess) {
            vibrator.vibrate(pattern, -1);
        } else {
            vibrator.vibrate(new long[]{0, 50}, -1);
        }

    }

    @Override
    public void alarm() {
        try {
            // Plays a one-second tone at full volume on the alarm stream; any failure, including
            // in creating the generator, is printed and ignored so a missing tone never interrupts
            // timing.
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
            toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1000);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void reconnectBTDevice() {
        // Waits 500 ms and then goes through the same path as the reconnect button, so the
        // progress bar appears only if the reconnect attempt starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnReconnect();
            }
        }, 500);
    }

    @Override
    public void showConnecting() {
        // One dialog is created lazily and reused on later calls; it cannot be cancelled by the
        // user and is closed only by setViewConected.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setTitle(R.string.connecting_title);
            progress.setMessage(getString(R.string.connecting_message));
            progress.setCancelable(false);
        }
        progress.show();
    }
}
