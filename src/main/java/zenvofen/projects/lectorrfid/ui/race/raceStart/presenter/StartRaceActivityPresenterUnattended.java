package zenvofen.projects.lectorrfid.ui.race.raceStart.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothService;
import zenvofen.projects.lectorrfid.ui.race.raceStart.view.StartRaceActivityUnattended;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * This presenter is its own local broadcast receiver for BluetoothService messages. It is only
 * active between start() and stop().
 */
public class StartRaceActivityPresenterUnattended extends BroadcastReceiver {

    private final StartRaceActivityUnattended view;
    private final Repository repository;
    private boolean firstConnection = true;
    private String raceFilters;
    private String raceName;
    private String raceCode;
    private String split;
    private Handler handler;
    private boolean userDisconnected = false;
    private Runnable rRefreshTags;

    public StartRaceActivityPresenterUnattended(StartRaceActivityUnattended view,
                                                Repository repository) {
        this.view = view;
        this.repository = repository;
        handler = new Handler();
        initVariables();
    }

    private void initVariables(){
        this.raceName = repository.getBundle().getStringValue("nameIntent");
        this.raceCode = repository.getBundle().getStringValue("idIntent");
        this.split = repository.getBundle().getStringValue("split");

        // Obtenemos los filtros de la carrera
        raceFilters = repository.getBundle().getStringValue("raceFilters");

        // Guardamos la hora de inicio
        Calendar calAux = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                Locale.getDefault());
        // The key includes raceName and split, so each split of a race keeps its own start time.
        // This runs on every presenter construction and overwrites the earlier value.
        repository.getSharedpreferences().setStringValue(raceName + "_Start_Race_" + split,
                sdf.format(calAux.getTime()));

        // Guardamos el split actual en el sharedpreferences
        repository.getSharedpreferences().setStringValue(raceName + "_Synchronized",
                split);

        // Registramos el split de la carrera en la base de datos
        if (split.equals("")) {
            repository.getSQLite().addSplit("null", String.valueOf(raceCode));
        } else {
            repository.getSQLite().addSplit(split, String.valueOf(raceCode));
        }

        // Runnable que refresca la vista con las etiquetas leídas. Se lanza con retraso
        // para que las lecturas ocurridas dentro de un lapso de tiempo sean procesadas en grupo.
        rRefreshTags = new Runnable() {
            @Override
            public void run() {
                TagReadList tagReadList;
                // Without a service start time there is no lower bound for the query, so the view
                // gets an empty list instead.
                if (BluetoothService.getServiceStarted() != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                            Locale.getDefault());
                    // Reads are taken from the service start time up to a far-future bound, which
                    // covers every read since the service started.
                    tagReadList = repository.getSQLite().getTagRead(
                            sdf.format(BluetoothService.getServiceStarted()),
                            "3000-01-01 10:10:10.000",
                            raceCode,
                            split);
                } else {
                    tagReadList = new TagReadList();
                    tagReadList.setTagReadList(new ArrayList<>());
                }
                view.addCardDorsal(tagReadList, raceFilters);
            }
        };
    }

    public void start(){
        firstConnection = true;
        // Broadcast receiver para recibir los mensajes del servicio BluetoothService
        LocalBroadcastManager.getInstance(view).registerReceiver(this,
                new IntentFilter(BluetoothBroadcast.MESSAGE_INTENT));
        connect();

        //al principio se refresca la vista con lo que hay en BBDD
        processIncomingChip(null);

        // Tras esperar 5 segundos, comprobamos que estemos conectados.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // From here on, disconnect statuses update the view. Before this the initial
                // connection attempt is given 5 seconds.
                firstConnection = false;
                if (!isConnected()) {
                    view.setViewDesconected(true);
                }
            }
        }, 5000);
    }

    /**
     * This only unregisters the receiver. Reading keeps running until disconnect() is called, and
     * an already scheduled refresh may still run.
     */
    public void stop(){
        firstConnection = true;
        LocalBroadcastManager.getInstance(view).unregisterReceiver(this);
    }

    private void connect() {
        userDisconnected = false;
        // This only starts the service when it is not already running, so calling start() again
        // does not restart reading.
        if (!BluetoothService.isRunning()) {
            BluetoothService.startReading(view, null, split, raceCode);
            view.setViewDesconected(false);
            view.showConnecting();
        }
    }

    public void disconnect() {
        userDisconnected = true;
        BluetoothService.stopReading();
        view.hideNotification();
    }

    public boolean isConnected() {
        return BluetoothService.isConnected();
    }

    private void processConnectionStatus(int status) {
        switch (status) {
            case 1:
                firstConnection = false;
                view.setViewConected();
                view.showNotification();
                break;
            case 0:
                view.showConnecting();
            // Status 0 has no break, so after showing the connecting state it also hides the
            // notification and runs the disconnected handling shared with 2 and 3.
            case 2:
            case 3:
                view.hideNotification();
                // The disconnected view is shown at most once until firstConnection is cleared
                // again, either by the 5-second check in start() or when the reader connects
                // (case 1), so each loss after a connection shows it. Before either, it is not shown.
                if (!firstConnection) {
                    firstConnection = true;
                    // The disconnected view is flagged only when disconnect() was not the cause,
                    // because userDisconnected is true only after disconnect().
                    view.setViewDesconected(!userDisconnected);
                }
                break;
        }
    }

    private void processDeviceStatus(Status status){
        view.setBatteryLevel(status.getRfidBatteryLevel());
    }

    /**
     * The tagID is ignored. Each call restarts a 500 ms timer, so a burst of reads causes one
     * refresh, 500 ms after the last read.
     */
    private void processIncomingChip(String tagID){
        handler.removeCallbacks(rRefreshTags);
        handler.postDelayed(rRefreshTags, 500L);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra defaults to 0, which matches no case, so the message is ignored.
        switch (intent.getIntExtra(BluetoothBroadcast.EXTRA_TYPE, 0)) {
            case BluetoothBroadcast.TYPE_READ_CHIP:
                processIncomingChip(intent.getStringExtra(BluetoothBroadcast.EXTRA_CHIP));
                break;

            case BluetoothBroadcast.TYPE_DEVICE_STATUS:
                Status status = (Status) intent.getSerializableExtra(BluetoothBroadcast.EXTRA_STATUS);
                processDeviceStatus(status);
                break;

            case BluetoothBroadcast.TYPE_CONNECTION_STATUS:
                int connection_status = intent.getIntExtra(BluetoothBroadcast.EXTRA_CONNECTION, 0);
                processConnectionStatus(connection_status);
                break;
        }
    }
}
