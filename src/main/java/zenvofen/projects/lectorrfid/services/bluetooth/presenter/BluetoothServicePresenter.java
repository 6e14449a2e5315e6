/*
 * Turns reads from an RFID reader, reached over Bluetooth through an AsciiCommander, into race tag
 * reads. The constructor resolves the race timezone offset and NTP offset once, builds the
 * runnables and the receiver, and starts a DeviceStatusPull that forwards device status. prepare
 * registers for commander state changes and configures the reader through the model; disconnect
 * undoes both. Each valid tag message becomes a TagRead, handed to a lazily created
 * AsyncAddDorsalAndTagRead that saves it in batches, while the presenter broadcasts the chip and
 * vibrates the phone.
 */
package zenvofen.projects.lectorrfid.services.bluetooth.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;

import zenvofen.projects.lectorrfid.BluetoothControllers.StartRaceModel;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.model.CardDorsal;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;
import zenvofen.projects.lectorrfid.util.DateConverter;
import zenvofen.projects.lectorrfid.util.TimezoneUtils;

public class BluetoothServicePresenter implements IBluetoothServicePresenter {

    private Context context;
    private BluetoothBroadcast broadcast;
    private AsciiCommander commander;
    private int raceOffset;
    private long ntpOffset;
    private String raceCode;
    private Repository repository;
    private DateConverter dateConverter;
    private Handler handler;
    private String split;
    private BroadcastReceiver mCommanderMessageReceiver;
    private StartRaceModel model;
    private DeviceStatusPull deviceStatusPull;

    public BluetoothServicePresenter(Context context, BluetoothBroadcast broadcast, String split, String raceCode, Repository repository, AsciiCommander commander) {
        this.context = context;
        this.broadcast = broadcast;
        this.repository = repository;
        this.split = split;
        this.raceCode = raceCode;
        this.commander = commander;
        // Both offsets are read once here. A timezone or NTP offset changed later does not affect
        // reads taken by this presenter.
        this.raceOffset =getRaceOffset(raceCode);
        this.ntpOffset = getNtpOffset();
        this.dateConverter = new DateConverter();
        this.vibrationAddingDorsalCount = 0;
        this.initCallables();
        // Created in the constructor, so status forwarding starts before connect or prepare are
        // called.
        deviceStatusPull=new DeviceStatusPull(context,repository,raceCode,split,raceOffset);
    }

    private int getRaceOffset(String raceCode)
    {
        // With no race stored for this code, times are shifted by the phone's own timezone
        // instead.
        Race race=repository.getSQLite().getRace(raceCode);
        if(race!=null)//Race found
        {
            return TimezoneUtils.getTimeZoneOffset(race.getTimezone());
        }
        else//Return default time offset on dorsal device
        {
            return TimezoneUtils.getDeviceOffset();
        }
    }

    private long getNtpOffset()
    {
        return this.repository.getSharedpreferences().getNtpOffset();
    }

    @Override
    public boolean connect(BluetoothDevice device) {
        try {
            commander.connect(device);
            // Polls every 100 ms. The pre-decrement gives 99 checks, about 10 seconds, before
            // returning false.
            int countLimit=100;
            while (--countLimit >0) {
                if (commander.isConnected())
                    return true;
                Thread.sleep(100);

            }
            return false;
        }
        catch (Exception e)
        {
            Log.e(BluetoothServicePresenter.class.toString(),"Error connecting");
            return false;
        }
    }

    @Override
    public void prepare(Handler handler) {

        // Registered here and unregistered in disconnect. The receiver schedules the reader alert
        // setup once a connection is reported.
        LocalBroadcastManager.getInstance(context).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
        // A logger responder and the synchronous responder are attached to the commander before
        // the model resets, configures and enables the reader.
        commander.addResponder(new LoggerResponder());
        commander.addSynchronousResponder();
        this.handler=handler;
        model = new StartRaceModel();
        model.setCommander(commander);
        model.setHandler(handler);
        model.resetDevice();
        model.updateConfiguration();
        model.setEnabled(true);
    }

    @Override
    public void disconnect() {
        // The model and the handler exist only once prepare ran, which a failed connect never
        // reaches.
        if(model!=null) {
            model.setEnabled(false);
        }

        if(commander!=null)
        {
            commander.disconnect();
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mCommanderMessageReceiver);

        try {
            // Unregisters the status receiver by calling finalize directly. If that throws, the
            // reference is dropped and the trace printed.
            deviceStatusPull.finalize();
        } catch (Throwable throwable) {
            deviceStatusPull=null;
            throwable.printStackTrace();
        }
        if(handler!=null) {
            // Removes any pending vibration pulses and a pending reader configuration, so neither
            // runs after disconnect.
            handler.removeCallbacks(rVibrateAddingDorsal);
            handler.removeCallbacks(rConfigureGun);
        }
    }

    @Override
    public boolean isConnected() {
        // A connection still in progress counts as connected, so reconnectIfNecessary does not
        // start a second attempt.
        return commander.isConnected() || commander.isConnecting();
    }

    @Override
    public void reconnectIfNecessary() {
        // Example: a commander that is neither connected nor connecting triggers the connecting,
        // then connected-or-error, broadcasts around one polling run of connect.
        boolean requestReconnect=!commander.isConnected() && !commander.isConnecting();
        if(requestReconnect) {
            broadcast.sendMessageConnecting();

            if (connect(null))
                broadcast.sendMessageConnected();
            else
                broadcast.sendMessageErrorConnecting();
        }
    }

    @Override
    public void checkHandleMessage(Message msg, String data, String reader) {

        //Tag data message
        if (msg.what == 2) {
            String s = (String) msg.obj;
            boolean isError=s.startsWith("ER:");
            boolean isBarcode=s.startsWith("BC:");


            if (isError) {
                Log.e(BluetoothServicePresenter.class.toString(), "Error en el scanneado");
            } else if(isBarcode){
                Log.e(BluetoothServicePresenter.class.toString(), "Bardcode");
            } else {

                if(data!=null && data.length()>0) {
                    // A chip that is not a decimal number is not a dorsal: only that read is lost.
                    try {
                        // The time of day, corrected by the NTP offset, becomes the CardDorsal
                        // moment for this read.
                        addDorsal(data, dateConverter.getDateNowOnlyTime(ntpOffset),reader);
                    } catch (NumberFormatException e) {
                        Log.e(BluetoothServicePresenter.class.toString(), "Not a dorsal: " + data);
                        return;
                    }

                    broadcast.sendChip(data);

                    //Vibrate on screen
                    vibrateAddingDorsal();
                }
            }
        }
    }

    private void addDorsal(String dorsalMomentStr, String moment, String reader) {
        // The TagRead combines the chip number, the cloud time and the race-local UTC time from
        // the CardDorsal, the race code, split and reader. It also carries the stored session
        // token and user ID, or placeholder strings when none are stored.
        CardDorsal cardDorsal=new CardDorsal("#"+dorsalMomentStr,moment);
        // The chip data must be a plain decimal number or parseInt throws; checkHandleMessage
        // then drops the read.
        TagRead tag=new TagRead(Integer.parseInt(dorsalMomentStr),cardDorsal.getDateNowCloud(ntpOffset),cardDorsal.getDateUTC(raceOffset,ntpOffset),0,raceCode,split, null,reader,repository.getSharedpreferences().getStringValue("tsToken","noSesion"),repository.getSharedpreferences().getStringValue("userId","noEnterprise"),"");
        Log.e("DEVLOG","userId: "+repository.getSharedpreferences().getStringValue("userId","noSesion"));
        // The batching helper is created on the first read and reused, so the race name lookup and
        // pointer seeding happen once per presenter.
        if(asyncAddDorsal==null)
        {
            // A race that is not in SQLite has no name, so its CSV is named after the race code.
            Race race=repository.getSQLite().getRace(raceCode);
            String raceName=race!=null ? race.getName() : raceCode;
            asyncAddDorsal=new AsyncAddDorsalAndTagRead(repository,raceCode,raceName,split,context);
        }
        asyncAddDorsal.addDorsal(tag);
    }

    /**
     * Null until the first dorsal. Its only assignment creates an AsyncAddDorsalAndTagRead, so
     * reads here are also written to CSV.
     */
    private AsyncAddTagRead asyncAddDorsal;

    /**
     * Send a vibration to alert the user
     **/
    private void vibrate()
    {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(null != vibrator)
        {
            long[] pattern = { 0, 50 };
            // The pattern starts at once and vibrates for 50 ms; repeat index -1 plays it a single
            // time.
            vibrator.vibrate(pattern, -1);
        }
    }

    /************************************************************************************
     * Call back routine to configure the reader
     ************************************************************************************/

    private Runnable rConfigureGun;

    private void vibrateAddingDorsal() {
        // Counts pending pulses; only the call that raises the count to 1 starts the chain.
        // Example: three reads in quick succession raise the count to 3, and the chain then gives
        // three pulses before it stops at 0.
        vibrationAddingDorsalCount++;
        if (vibrationAddingDorsalCount > 1) return;

        handler.removeCallbacks(rVibrateAddingDorsal);
        vibrationAddingDorsalCount = 1;
        rVibrateAddingDorsal.run();
    }

    private Runnable rVibrateAddingDorsal;
    private int vibrationAddingDorsalCount = 0;

    private void initCallables() {
        rVibrateAddingDorsal = new Runnable() {
            @Override
            public void run() {
                // Each pass vibrates once, decrements the count 100 ms later, then re-runs 100 ms
                // after that. Pulses are therefore about 200 ms apart until the count reaches 0.
                if (vibrationAddingDorsalCount > 0) {
                    vibrate();
                    //Repeat while vibrations are pending.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vibrationAddingDorsalCount--;
                            handler.removeCallbacks(rVibrateAddingDorsal);
                            handler.postDelayed(rVibrateAddingDorsal, 100);
                        }
                    }, 100);
                }
            }
        };

        rConfigureGun = new Runnable() {

            @Override
            public void run() {
                try {
                    // Only send the command if we are currently connected
                    if (commander.isConnected()) {
                        // Turn the buzzer and vibrator off
                        AlertCommand command = AlertCommand.synchronousCommand();
                        command.setEnableBuzzer(TriState.NO);
                        command.setEnableVibrator(TriState.NO);
                        // Runs synchronously on the handler's thread, and only while the commander
                        // reports a connection; otherwise nothing is sent.
                        commander.executeCommand(command);

                    }
                }
                catch (Exception e)
                {
                    Log.e(BluetoothServicePresenter.class.toString(),"Error sending setup to BT reader");
                }
            }
        };

        mCommanderMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The commander's state broadcast carries its reason as a string extra. Only a
                // reason starting with "Connected to: " triggers setup.
                String reason = intent.getStringExtra("reason_key");
                // Is this a connection change notification?
                if(reason != null && reason.startsWith("Connected to: "))
                {
                    //If connected successfully -> delay a second to configure to gun.
                    if(handler!=null) {
                        // Posted rather than run directly, so the alert command goes out on the
                        // handler one second after the notice.
                        handler.postDelayed(rConfigureGun, 1000);
                    }
                }
            }
        };
    }
}
