/*
 * Mediates between the race-start activity and the repository. Dorsal reads arrive through
 * checkHandleMessage or checkEditTextAddDorsal and reach addDorsal. That method drops exact
 * repeats, queues a TagRead through AsyncAddTagRead, appends CSV rows, debounces a list refresh
 * and schedules a cloud upload 5 s later. A Handler exists only between start() and stop(); it
 * drives timers for the last-read label (every minute), battery polling (every 9 s), the
 * disconnection alarm (every second) and read vibrations. Status collects battery and network
 * values and is sent when they change. getVariables must run before methods that use repository,
 * and start() before addDorsal or warnTSPDisconnected, which post to the handler without a null
 * check.
 */
package zenvofen.projects.lectorrfid.ui.race.raceStart.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.IRaceConfigTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.RaceConfigTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.statusTs.IStatusTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.statusTs.StatusTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.statusTs.StatusTsListener;
import zenvofen.projects.lectorrfid.domain.interactor.tagReadTs.TagReadTsListener;
import zenvofen.projects.lectorrfid.domain.model.CardDorsal;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadResponse;
import zenvofen.projects.lectorrfid.services.bluetooth.presenter.AsyncAddTagRead;
import zenvofen.projects.lectorrfid.ui.race.raceStart.view.IStartRaceActivity;
import zenvofen.projects.lectorrfid.ui.race.raceStart.view.StartRaceActivity;
import zenvofen.projects.lectorrfid.util.DateConverter;
import zenvofen.projects.lectorrfid.util.TimezoneUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class StartRaceActivityPresenter implements IStartRaceActivityPresenter, StatusTsListener, TagReadTsListener {

    TagReadList tagReadList;
    /**
     * Mutated in place by the check methods and cloned before each send; starts with all numeric
     * values zero and both flags false.
     */
    Status status;

    private IStartRaceActivity view;
    private Repository repository;
    private Context context;
    private String nameRace;
    private String id_race;
    private String split;
    /**
     * Starts as the device offset and is replaced by getRaceOffset; it feeds the UTC date of each
     * TagRead.
     */
    private int raceOffset = 0;
    /**
     * Set through setSent; while false, checkIfSentCSV marks the race pending.
     */
    private Boolean sent = false;
    private IStatusTsInteractor interactorStatus;
    private IRaceConfigTsInteractor raceConfigTsInteractor;

    /**
     * Newest read first; every access here synchronizes on the list itself, and it backs both
     * duplicate detection and the displayed list.
     */
    private final List<CardDorsal> lastDorsals;
    /**
     * CSV fields of every accepted read, handed whole to writeCSVAndSend when the race finishes.
     */
    private ArrayList<String[]> arrayListStringDorsal = new ArrayList<>();
    /**
     * Individual pointers expanded from the ranges the cloud reports as processed, kept without
     * duplicates.
     */
    private ArrayList<Integer> pointerSend = new ArrayList<>();
    /**
     * Only returned by getPowerLevel; nothing in this class reassigns it.
     */
    private int mPowerLevel = 29;
    /**
     * Network level samples added by the caller through getLevelList; averaged and cleared by
     * checkLevelAverage.
     */
    private ArrayList<Integer> levelList = new ArrayList<>();
    private int runnableWarnTSPDisconnectedCounter = 0;
    private int runnableCheckLastTagReadCount = 0;
    private int vibrationAddingDorsalCount = 0;
    /**
     * Makes the first disconnection show only a connecting state; it is never set back to true, so
     * every later disconnection raises the alarm.
     */
    private boolean disconnectionFirstTime = true;
    private AsyncAddTagRead asyncAddTagRead = null;
    private static final int REQUEST_CODE = 100;
    public static final int RESULT_OK = -1;
    /**
     * Null before start() and after stop(); the repeating runnables check it before rescheduling,
     * so stop() ends each chain.
     */
    private Handler handler;
    /**
     * Read once at construction and used for every timestamp this presenter creates.
     */
    private long ntpOffset = 0L;

    /**
     * Counter 0 shows the under-a-minute text and the count then rises once per minute, so the run
     * 60 s later shows 1 minute. View exceptions are swallowed so rescheduling still happens.
     */
    private Runnable runnableCheckLastTagRead = new Runnable() {
        @Override
        public void run() {
            try {
                if (runnableCheckLastTagReadCount == 0) {
                    view.setLastTimigRead("Última lectura hace menos de un minuto");
                    runnableCheckLastTagReadCount++;
                } else {
                    view.setLastTimigRead("Última lectura hace " + runnableCheckLastTagReadCount + " minutos");
                    runnableCheckLastTagReadCount++;
                }
            } catch (Exception e) {
            }
            if (handler != null) {
                handler.postDelayed(runnableCheckLastTagRead, 60 * 1000);
            }
        }
    };

    private Runnable runnableSendTagReadListener = new Runnable() {
        @Override
        public void run() {
            sendTagRead();
        }
    };

    /**
     * Ticks every second. Trace after warnTSPDisconnected sets 0: ticks move it 0→1→2→3, the
     * fourth tick sees 3, alarms, resets and ends at 1, so the alarm repeats every 3 s.
     */
    private Runnable runnableWarnTSPDisconnected = new Runnable() {
        @Override
        public void run() {
            try {
                if (runnableWarnTSPDisconnectedCounter == 3) {
                    view.vibrate(true);
                    view.alarm();
                    runnableWarnTSPDisconnectedCounter = 0;
                }

                runnableWarnTSPDisconnectedCounter++;

            } catch (Exception e) {
            }
            if (handler != null) {
                handler.postDelayed(runnableWarnTSPDisconnected, 1000);
            }
        }
    };

    /**
     * Every 9 s asks the view to query the reader battery, then averages network samples, which
     * also sends status.
     */
    private Runnable runnableListenerBatteryTs = new Runnable() {
        @Override
        public void run() {
            try {
                // Send battery command
                view.executeBatteryCommand();

                // Calc current network level value to be sent
                checkLevelAverage();

            } catch (Exception e) {
            }

            if (handler != null) {
                handler.postDelayed(runnableListenerBatteryTs, 9000);
            }
        }
    };

    /**
     * Plays one short vibration per pending read: vibrate, decrement 100 ms later, run again 100
     * ms after that; when the count reaches 0 the chain stops.
     */
    private Runnable runnableVibrateAddingDorsal = new Runnable() {
        @Override
        public void run() {
            if (vibrationAddingDorsalCount > 0) {
                view.vibrate(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vibrationAddingDorsalCount--;
                        handler.removeCallbacks(runnableVibrateAddingDorsal);
                        handler.postDelayed(runnableVibrateAddingDorsal, 100);
                    }
                }, 100);
            }
        }
    };

    /**
     * Posted with a 250 ms delay and cancelled first, so a burst of reads causes one list refresh.
     */
    private Runnable runnableRefreshList = new Runnable() {
        @Override
        public void run() {
            view.refreshList(lastDorsals);
        }
    };

    /**
     * The repository argument only builds the config interactor and supplies the NTP offset; the
     * repository field stays null until getVariables.
     */
    public StartRaceActivityPresenter(IStartRaceActivity view, Repository repository, Context context) {
        this.view = view;
        this.tagReadList = new TagReadList();
        this.status = new Status(0, false, 0, false, 0, 0);
        this.lastDorsals = new LinkedList<>();
        this.context = context;
        this.interactorStatus = new StatusTsInteractor();
        this.raceConfigTsInteractor = new RaceConfigTsInteractor(repository);
        this.raceOffset = TimezoneUtils.getDeviceOffset();
        this.ntpOffset = repository.getSharedpreferences().getNtpOffset();
    }

    @Override
    public void getVariables(Repository repository) {
        this.repository = repository;
        nameRace = repository.getBundle().getStringValue("nameIntent");
        id_race = repository.getBundle().getStringValue("idIntent");
        split = repository.getBundle().getStringValue("split");

        // Save synchronized split time and start race
        repository.getSharedpreferences().setStringValue(nameRace + "_Synchronized", split);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        repository.getSharedpreferences().setStringValue(nameRace + "_Start_Race_" + split, sdf.format(c.getTime()));

        view.createCSVBuilder(nameRace);
        if (split.equals("")) {
            repository.getSQLite().addSplit("null", String.valueOf(id_race));
        } else {
            repository.getSQLite().addSplit(split, String.valueOf(id_race));
        }
    }

    @Override
    public void getRaceOffset() {
        Race race = repository.getSQLite().getRace(id_race);
        if (race != null) {
            this.raceOffset = TimezoneUtils.getTimeZoneOffset(race.getTimezone());
        } else {
            this.raceOffset = TimezoneUtils.getDeviceOffset();
        }
    }

    @Override
    public void addDorsal(final String dorsalNumber, String time, String gun) {
        view.continueCSV(nameRace, split);
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setAdapterLV();
            }
        });
        checkLastTagRead();

        CardDorsal cardDorsal = new CardDorsal("#" + dorsalNumber, time);
        // A read is a repeat only when both the "#"-prefixed dorsal and the time text equal an
        // earlier entry; the same dorsal at another time is accepted.
        if (!sameDorsal(cardDorsal)) {

            // Generate TagRead for adding
            TagRead tagRead = new TagRead(Integer.parseInt(dorsalNumber), cardDorsal.getDateNowCloud(ntpOffset),
                    cardDorsal.getDateUTC(raceOffset, ntpOffset),
                    0,
                    id_race,
                    split,
                    null,
                    gun,
                    repository.getSharedpreferences().getStringValue("tsToken", "noSesion"),
                    repository.getSharedpreferences().getStringValue("userId", "noEnterprise"),
                    "");
            // The token is logged masked unless it is the "noSesion" default.
            Log.e("TSDEBUG", "tsToken: " + (repository.getSharedpreferences().getStringValue("tsToken", "noSesion").equals("noSesion") ? "noSesion" : "****"));
            Log.e("TSDEBUG", "userId: " + repository.getSharedpreferences().getStringValue("userId", "noSesion"));

            if (asyncAddTagRead == null) {
                asyncAddTagRead = new AsyncAddTagRead(context, repository, id_race);
            }

            asyncAddTagRead.addDorsal(tagRead);

            // print output is split on "#" into CSV fields, once for the finish-time CSV and once
            // for the live file.
            arrayListStringDorsal.add(cardDorsal.print(split, ntpOffset).split("#"));
            view.writeCVSDorsal(cardDorsal.print(split, ntpOffset).split("#"));

            synchronized (lastDorsals) {
                lastDorsals.add(0, cardDorsal);
            }

            if (handler != null) {
                handler.removeCallbacks(runnableRefreshList);
                handler.postDelayed(runnableRefreshList, 250);
            }
        }

        view.closeCSV();
        sendTagReadListener();
    }

    @Override
    public void checkEditTextAddDorsal(String dorsalNumber, String time, String gun) {
        // matches("") is true only for the empty string, so any non-empty input, even spaces, is
        // added.
        if (!dorsalNumber.matches("")) {
            addDorsal(dorsalNumber, time, gun);
            view.fancyAddDorsalSnackbar(dorsalNumber);
        }
    }

    @Override
    public void refreshList(Object dorsal) {
        if (dorsal != null) {
            if (!view.textDorsalRefreshListIsShown()) {
                view.setTextDorsalRefreshList(((CardDorsal) dorsal).getDorsal());
            }
            if (!view.textTimeRefreshListIsShown()) {
                view.setTextTimeRefreshList(((CardDorsal) dorsal).getTime());
            }
        }
    }

    @Override
    public boolean sameDorsal(CardDorsal new_dorsal) {

        synchronized (lastDorsals) {
            for (CardDorsal old_dorsal : lastDorsals) {
                if (new_dorsal.getDorsal().equals(old_dorsal.getDorsal()) && new_dorsal.getTime().equals(old_dorsal.getTime())) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void checkBattery(int level) {
        if (level <= 10) {
            view.setBatteryAlert();
        } else if (level > 10 && level < 30) {
            view.setBaterry20();
        } else if (level >= 30 && level < 50) {
            view.setBaterry30();
        } else if (level >= 50 && level < 60) {
            view.setBaterry50();
        } else if (level >= 60 && level < 80) {
            view.setBaterry60();
        } else if (level >= 80 && level < 90) {
            view.setBaterry80();
        } else if (level >= 90 && level < 100) {
            view.setBaterry90();
        } else if (level == 100) {
            view.setBaterryFull();
        }
    }

    @Override
    public void checkNetworkFinishRace() {
        if (view.isNetworkAvailable()) {
            changeStatusRace("sent");
            view.writeCSVAndSend(arrayListStringDorsal, nameRace, split);
        } else {
            view.writeCSVAndSend(arrayListStringDorsal, nameRace, split);
        }
    }

    @Override
    public void checkIfSentCSV() {
        if (!sent) {
            //Actualizar la base de datos con el estatus pending
            changeStatusRace("pending");
        }
    }

    @Override
    // Get Rfid msg response from bt buffer string
    public void checkHandleMessage(Message msg, String dorsalNumber, String gun) {

        if (msg.what == 2) {
            String readBuf = (String) msg.obj;
            if (readBuf.startsWith("ER:")) {
                view.showToast("Error en el scanneado");

            } else if (readBuf.startsWith("BC:")) {

                view.showToast("Bardcode");

            } else {
                addDorsal(dorsalNumber, new DateConverter().getDateNowOnlyTime(ntpOffset), gun);

                vibrateAddingDorsal();
            }
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode) {
        // Matches request code 100 with RESULT_OK, which equals the platform's Activity.RESULT_OK
        // value of -1.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            view.activityResultOk();

        }
    }

    @Override
    public void setSent(boolean b) {
        sent = b;
    }

    @Override
    public void changeStatusRace(String status) {
        repository.getSQLite().changeStatusRace(status, id_race);
    }

    @Override
    public void setFinishedStatus(String status) {
        repository.getSharedpreferences().setStringValue(nameRace + "_" + split + "_finished", status);
    }

    @Override
    public void checkIsConnected(boolean b) {
        if (b) {
            view.broadcastReceiverConnected();
        }
    }

    @Override
    public int getPowerLevel() {
        return mPowerLevel;
    }

    @Override
    public void getInitialValues() {
        status.setNetworkTypeValue(view.getInitialNetwork());
        view.setInitialBatteryValues(status);

        // Initialize tsListener with initial status values
        view.setInitialBatteryValuesTs(status);

        // Send current status to TS Platform
        sendStatus();
    }

    @Override
    public int checkNetworkValues(NetworkInfo activeNetworkInfo) {
        if (activeNetworkInfo != null) { // connected to the internet
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 100;
            } else {
                return view.getNetworkType();
            }
        }
        return view.getNetworkType();

    }

    @Override
    public int checkBatteryLevel(int level) {
        return Math.min(100, Math.max(level, 0)) ;
    }

    @Override
    public boolean checkBatteryCharginTs(String chargeStatus) {
        boolean charging;

        if (chargeStatus.equals("Off")) {
            charging = false;
        } else {
            charging = true;
        }
        return charging;
    }

    @Override
    public ArrayList<Integer> getLevelList() {
        return levelList;
    }

    @Override
    public void resetLevelList() {
        levelList.clear();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void listenerBatteryTs() {
        if (handler != null) {
            handler.removeCallbacks(runnableListenerBatteryTs);
            handler.post(runnableListenerBatteryTs);
        }
    }

    @Override
    public void checkLastTagRead() {
        runnableCheckLastTagReadCount = 0;

        if (handler != null) {
            handler.removeCallbacks(runnableCheckLastTagRead);
            handler.post(runnableCheckLastTagRead);
        }
    }

    @Override
    public void checkIfBatteryTsChange(int batteryTSLevel, boolean batterTSCharging) {
        // Rfid device battery
        if (status.getRfidBatteryLevel() != batteryTSLevel || status.isRfidBatterCharging() != batterTSCharging) {
            status.setRfidBatteryLevel(batteryTSLevel);
            status.setRfidBatterCharging(batterTSCharging);
            sendStatus();
        }
    }

    // Average the collected network levels and send the current status
    @Override
    public void checkLevelAverage() {
        if (status.getNetworkTypeValue() != 100) {
            int value = 0;
            for (int i = 0; i < levelList.size(); i++) {
                value += levelList.get(i);
            }
            if (levelList.size() > 0) {
                value /= levelList.size();
            }
            if (status.getNetworkStrongLevel() != value) {
                status.setNetworkStrongLevel(value);
            }
        }
        sendStatus();
        resetLevelList();

    }

    @Override
    public void checkIfBatteryChange(int batteryLevel, boolean batterCharging) {
        // Device battery
        if (status.getDeviceBatteryLevel() != batteryLevel || status.isDeviceBatterCharging() != batterCharging) {
            status.setDeviceBatteryLevel(batteryLevel);
            status.setDeviceBatterCharging(batterCharging);
            sendStatus();
        }
    }

    /**
     * A race id counts as valid when it is non-null and at least 14 characters long.
     */
    private boolean isValidRace() {
        return this.id_race != null && this.id_race.length() >= 14;
    }

    @Override
    public void sendStatus() {
        Log.d(StartRaceActivity.class.toString(), "Sending status");
        if (view.isNetworkAvailable() && this.isValidRace()) {
            if (!repository.getSharedpreferences().getStringValue("tsToken", "").equals("")) {
                Status uiStatus = status.clone();

                // Round battery and connectivity levels
                uiStatus.setRfidBatteryLevel(Math.round(uiStatus.getRfidBatteryLevel()));
                uiStatus.setDeviceBatteryLevel(Math.round(uiStatus.getDeviceBatteryLevel()));
                uiStatus.setNetworkStrongLevel(Math.round(uiStatus.getNetworkStrongLevel() * 0.04f)); // Convert 100 level idle to 4 bars range

                interactorStatus.sendStatus(uiStatus, repository.getSharedpreferences().getStringValue("tsToken", ""), this);
            }
        }
    }

    @Override
    public void getNumbers(int start, int end) {
        for (int i = start; i <= end; i++) {
            if (!pointerSend.contains(i)) {
                pointerSend.add(i);
            }
        }
    }

    @Override
    public void sendTagRead() {
        repository.startTsCloudService();
    }

    @Override
    public void sendTagReadListener() {

        if (handler != null) {
            handler.removeCallbacks(runnableSendTagReadListener);
            handler.postDelayed(runnableSendTagReadListener, (1000 * 5));
        }
    }

    @Override
    public void resetPointer() {
        repository.getSharedpreferences().setTsPointer(0);
    }

    @Override
    public void checkConnection(String state) {
        if (state.equals("Disconnected") || state.equals("Reader not connected")) {
            if (disconnectionFirstTime) {
                view.showConnecting();
                disconnectionFirstTime = false;
            } else {
                view.setViewDesconected();
                if (handler != null) {
                    handler.removeCallbacks(runnableWarnTSPDisconnected);
                }
                warnTSPDisconnected();
            }
            view.reconnectBTDevice();
        } else if (state.contains("Connected to: ")) {
            view.setViewConected();
            if (handler != null) {
                handler.removeCallbacks(runnableWarnTSPDisconnected);
            }
        }
    }

    @Override
    public void warnTSPDisconnected() {
        view.vibrate(true);
        view.alarm();

        runnableWarnTSPDisconnectedCounter = 0;

        handler.removeCallbacks(runnableWarnTSPDisconnected);
        handler.post(runnableWarnTSPDisconnected);
    }

    /**
     * Status send outcomes and tag-read errors are ignored; only sendTagReadSuccess acts on a
     * response.
     */
    @Override
    public void sendStatusSuccess() {

    }

    @Override
    public void sendStatusError() {

    }

    @Override
    public void sendTagReadError() {

    }

    @Override
    public void sendTagReadSuccess(TagReadResponse tagReadResponse) {
        if (tagReadResponse != null) {
            for (int i = 0; i < tagReadResponse.getPointerProcessed().size(); i++) {
                getNumbers(tagReadResponse.getPointerProcessed().get(i).getStart(), tagReadResponse.getPointerProcessed().get(i).getEnd());
            }
            repository.getSharedpreferences().setIntValue("totalProcessed", tagReadResponse.getTotalProcessed());
        }
    }

    @Override
    public void start() {
        handler = new Handler();
        if (asyncAddTagRead == null) {
            asyncAddTagRead = new AsyncAddTagRead(context, repository, id_race);
        }

    }

    @Override
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Each read adds a pending vibration; only the call that brings the count to 1 starts the
     * chain, later ones are consumed by the running chain.
     */
    private void vibrateAddingDorsal() {
        vibrationAddingDorsalCount++;
        if (vibrationAddingDorsalCount <= 1) {
            handler.removeCallbacks(runnableVibrateAddingDorsal);
            vibrationAddingDorsalCount = 1;
            runnableVibrateAddingDorsal.run();
        }
    }


}
