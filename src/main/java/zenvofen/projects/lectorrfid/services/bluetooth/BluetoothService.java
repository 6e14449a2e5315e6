/*
 * Runs RFID reading sessions as a background service that keeps the device awake while a session
 * lasts. startReading queues a start intent, and the IntentService worker runs each session on a
 * thread with its own looper and waits for it, so sessions run one at a time. A session connects
 * through the presenter, then loops on keep-alive and reconnect checks until stopReading clears
 * the reading flag. State is exposed through static volatile fields, and progress goes out through
 * BluetoothBroadcast.
 */
package zenvofen.projects.lectorrfid.services.bluetooth;

import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.services.bluetooth.presenter.BluetoothServicePresenter;
import zenvofen.projects.lectorrfid.services.bluetooth.presenter.DeviceStatusService;
import zenvofen.projects.lectorrfid.services.bluetooth.presenter.IBluetoothServicePresenter;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothService extends IntentService {

    private static final String ACTION_START = "zenvofen.projects.lectorrfid.services.bluetooth.action.startReading";
    private static final String EXTRA_BT_DEVICE = "zenvofen.projects.lectorrfid.services.bluetooth.extra.BluetoothDevice";
    private static final String EXTRA_SPLIT = "zenvofen.projects.lectorrfid.services.bluetooth.extra.split";
    private static final String EXTRA_RACECODE = "zenvofen.projects.lectorrfid.services.bluetooth.extra.raceCode";

    // Metadata
    private static final String WAKE_NAME = "zenvofen.projects.lectorrfid.services.BluetoothService";
    /**
     * Static and volatile because the session thread writes them while other threads read or write
     * them through the static accessors; they describe the latest session, not one service
     * instance.
     */
    private static volatile PowerManager.WakeLock WAKELOCK = null;
    private static volatile boolean SERVICE_IS_READING = false;
    private static volatile boolean SERVICE_IS_CONNECTED = false;
    private static volatile Date SERVICE_STARTED = null;
    private static volatile String LAST_RACECODE = null;
    private static volatile String LAST_SPLIT = null;


    /**
        PUBLIC STATIC METHODS
     */

    public static void startReading(Context context, BluetoothDevice device, String split, String raceCode) {

        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction(ACTION_START);

        intent.putExtra(EXTRA_BT_DEVICE, device);
        intent.putExtra(EXTRA_SPLIT, split);
        intent.putExtra(EXTRA_RACECODE, raceCode);

        context.startService(intent);
    }

    /**
     * Only clears the flag; the keep-alive runnable sees it within about one second, quits the
     * session looper and lets the session clean up.
     */
    public static void stopReading() {
        SERVICE_IS_READING = false;
    }

    public static boolean isRunning(){
        return SERVICE_IS_READING;
    }

    public static boolean isConnected(){
        return SERVICE_IS_CONNECTED;
    }

    public static Date getServiceStarted() {
        return SERVICE_STARTED;
    }

    public static String getLastRacecode() {
        return LAST_RACECODE;
    }

    public static String getLastSplit() {
        return LAST_SPLIT;
    }

    /**
         PRIVATE STATIC METHODS
     */

    // lock
    private synchronized static PowerManager.WakeLock getLock(Context context) {
        // Creates the wake lock once under the class lock and reuses it afterwards; it stays null
        // if no PowerManager is available, so callers check for null.
        if (WAKELOCK == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (mgr != null) {
                WAKELOCK = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_NAME);
                WAKELOCK.setReferenceCounted(true);
            }
        }
        return WAKELOCK;
    }


    public BluetoothService() {
        super("BluetoothService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Keep the device awake
        PowerManager.WakeLock l = getLock(getApplicationContext());
        if (l != null) {
            // Acquires on a fresh start, or when the system redelivers an intent after the process
            // was restarted.
            if (!l.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {

                l.acquire();
            }
        }

        if (Looper.myLooper() == null)
            Looper.prepare();

        // With redelivery on, an intent whose handling had not finished when the process died is
        // delivered again, which is when START_FLAG_REDELIVERY above is set.
        setIntentRedelivery(true);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_START.equals(action)) {
                final BluetoothDevice btDevice = intent.getParcelableExtra(EXTRA_BT_DEVICE);
                final String split = intent.getStringExtra(EXTRA_SPLIT);
                final String raceCode = intent.getStringExtra(EXTRA_RACECODE);
                // The session loops and quits a looper of its own; this worker waits for it, so
                // later start intents wait in the queue and the service still stops itself.
                Thread session = new Thread("BluetoothService.session") {
                    @Override
                    public void run() {
                        Looper.prepare();
                        handleActionStartReading(btDevice, split, raceCode);
                    }
                };
                session.start();
                try {
                    session.join();
                } catch (InterruptedException e) {
                    Log.e(BluetoothService.class.toString(), "Interrupted while reading", e);
                }
            }
        }
    }

    /**
     * Blocks the session thread inside Looper.loop() until reading stops.
     */
    private void handleActionStartReading(BluetoothDevice btDevice, String split, String raceCode) {

        // The broadcaster and RFID commander made here are handed to both the presenter and
        // DeviceStatusService, so they work on the same reader.
        BluetoothBroadcast bd = new BluetoothBroadcast(getApplication());
        RepositoryImpl rimpl = new RepositoryImpl(this);
        AsciiCommander commander = new AsciiCommander(this);

        IBluetoothServicePresenter presenter = new BluetoothServicePresenter(getApplication(), bd, split, raceCode, rimpl, commander) ;

        // The handler has no explicit looper, so it binds to the session thread's looper; that
        // thread must have one before this point.
        ServiceHandler handler = new ServiceHandler(presenter);

        DeviceStatusService deviceStatusService = new DeviceStatusService(handler, getApplication(), bd, commander);

        // Records whether the connection ever succeeded, so the finally block sends the
        // disconnecting broadcast only after a connected one.
        AtomicBoolean isConnected = new AtomicBoolean(false) ;

        // Set before the connect attempt so isRunning is already true while connecting; the
        // finally block resets both flags.
        SERVICE_IS_READING = true;
        SERVICE_IS_CONNECTED = false;
        SERVICE_STARTED = new Date();

        LAST_RACECODE = raceCode;
        LAST_SPLIT = split;

        deviceStatusService.start();

        try {

            bd.sendMessageConnecting();

            if (presenter.connect(btDevice)) {

                SERVICE_IS_CONNECTED = true;
                isConnected.set(true);

                bd.sendMessageConnected();

                // Keep alive
                presenter.prepare(handler);

                // Checks the reading flag every 1000 ms on the session looper; once stopReading
                // clears it, the looper quits and Looper.loop below returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!SERVICE_IS_READING) {
                            Looper.myLooper().quit();
                        } else {
                            handler.postDelayed(this, 1000L);
                        }
                    }
                });

                // ConnectionChanged timer
                handler.post(new Runnable() {

                    private boolean lastConnectedState = true;

                    @Override
                    public void run() {

                        // Example: when the link drops, the next check sets lastConnectedState to
                        // false without a broadcast; every 5000 ms after that it clears
                        // SERVICE_IS_CONNECTED and asks the presenter to reconnect, and once
                        // isConnected is true again it sends one connected broadcast.
                        if (presenter.isConnected() != lastConnectedState) {
                            if ((lastConnectedState = presenter.isConnected())) {
                                SERVICE_IS_CONNECTED = true;
                                bd.sendMessageConnected();
                            }
                        }

                        if (!lastConnectedState) {
                            SERVICE_IS_CONNECTED = false;
                            presenter.reconnectIfNecessary();
                        }

                        handler.postDelayed(this, 5000L);
                    }
                });


                // Blocks here, running posted runnables and tag messages, until the keep-alive
                // runnable quits the looper.
                Looper.loop();
                handler.removeCallbacksAndMessages(null);

            } else {
                bd.sendMessageErrorConnecting();
                // The status check runs after the failed connect while the status service is still
                // started; it is stopped only after the finally block.
                deviceStatusService.checkDeviceStatus();
            }

        } catch (Throwable t) {
            // Every Throwable is logged and swallowed, so the status service stop, commander
            // disconnect and wake lock release below still run.
            Log.e(BluetoothService.class.toString(), "Error", t);

        } finally {

            try {
                // Wrapped in its own try so a failing disconnect still lets the broadcast and the
                // flag reset below run.
                presenter.disconnect();
            } catch (Exception e) {
                Log.e(BluetoothService.class.toString(), "Error disconnecting");
            }

            if (isConnected.get()){
                bd.sendMessageDisconnecting();
            }

            // Done here so that isRunning turns false however the session ended, including the
            // failed connect and exception paths.
            SERVICE_IS_CONNECTED = false;
            SERVICE_IS_READING = false;
        }

        deviceStatusService.stop();

        commander.disconnect();

        PowerManager.WakeLock l = getLock(getApplicationContext());

        if (l != null) {
            if (l.isHeld()) {
                try {
                    l.release();
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Exception when releasing wakelock", e);
                }
            }
        }

    }

}
