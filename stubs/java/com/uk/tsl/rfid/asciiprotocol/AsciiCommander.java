/*
 * Stand-in for the RFID reader SDK's AsciiCommander (a device's SDK that no registry serves).
 * It plays a reader over "Bluetooth": connect and disconnect change its state at once, and the
 * state goes out as the local broadcast "TSLAsciiCommanderStateChangedNotification" with the extra
 * "reason_key" "Connected to: <name>" or "Disconnected". As a Bluetooth connection completes after
 * the call returns, connect posts its broadcast to the main looper; disconnect sends it at once.
 * The last reader connected to is remembered across commanders, so connect(null) reconnects to it.
 *
 * The reader's own part is played in by three static methods: playReaderLine, for a line the
 * reader sends ("EP: <epc>" for a transponder, "ER: <code>" for an error, "BC: <barcode>"
 * for a barcode), setReaderOn, for a reader that is switched off or lost (every connected
 * commander disconnects and no connect succeeds) or back again, and setReaderBatteryLevel, for
 * the battery level in percent that the reader reports (100 until set; never charging).
 *
 * epcToDorsal rule: the dorsal is the EPC's last eight characters read as a decimal number, as
 * text ("3000A1B20000000000001234" gives "1234"); an EPC shorter than eight characters is read
 * whole ("12" gives "12"), and text that is not a number gives "".
 */
package com.uk.tsl.rfid.asciiprotocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.commands.AsciiCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;

import java.util.ArrayList;
import java.util.List;

public class AsciiCommander {

    public static final String STATE_CHANGED_NOTIFICATION = "TSLAsciiCommanderStateChangedNotification";
    public static final String REASON_KEY = "reason_key";

    private static final List<AsciiCommander> COMMANDERS = new ArrayList<>();
    private static BluetoothDevice lastDevice;
    private static boolean readerOn = true;
    private static int readerBatteryLevel = 100;

    private final Context context;
    private final List<IAsciiCommandResponder> responders = new ArrayList<>();
    private BluetoothDevice device;
    private boolean connected;
    private boolean connectedSuccessfully;

    public AsciiCommander(Context context) {
        this.context = context.getApplicationContext();
        synchronized (COMMANDERS) {
            COMMANDERS.add(this);
        }
    }

    /**
     * Connects to the given reader, or to the last one used when device is null; when that fails
     * the commander stays disconnected and says so.
     */
    public synchronized void connect(BluetoothDevice device) {
        BluetoothDevice target = device != null ? device : lastDevice;
        final String reason;
        if (target == null || !readerOn) {
            reason = "Disconnected";
        } else {
            this.device = target;
            lastDevice = target;
            connected = true;
            connectedSuccessfully = true;
            reason = "Connected to: " + getConnectedDeviceName();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyState(reason);
            }
        });
    }

    public synchronized void disconnect() {
        if (connected) {
            connected = false;
            notifyState("Disconnected");
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }

    public boolean hasConnectedSuccessfully() {
        return connectedSuccessfully;
    }

    public String getConnectedDeviceName() {
        if (device == null) {
            return "";
        }
        try {
            String name = device.getName();
            return name != null ? name : device.getAddress();
        } catch (SecurityException e) {
            return device.getAddress();
        }
    }

    public synchronized void addResponder(IAsciiCommandResponder responder) {
        responders.add(responder);
    }

    /**
     * Commands run synchronously here, so their answers are always filled when executeCommand
     * returns.
     */
    public void addSynchronousResponder() {
    }

    /**
     * The reader answers a battery query with its level and charge state; other commands are
     * accepted as they are.
     */
    public void executeCommand(AsciiCommand command) {
        if (command instanceof BatteryStatusCommand) {
            ((BatteryStatusCommand) command).setAnswer(readerBatteryLevel);
        }
    }

    public static String epcToDorsal(String epc) {
        try {
            return String.valueOf(Integer.parseInt(epc.length() > 8 ? epc.substring(epc.length() - 8) : epc));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The reader sends a line to every connected commander's responders.
     */
    public static void playReaderLine(String line) {
        for (AsciiCommander commander : connectedCommanders()) {
            for (IAsciiCommandResponder responder : commander.currentResponders()) {
                responder.processReceivedLine(line, false);
            }
        }
    }

    /**
     * The battery level in percent that the reader reports from now on.
     */
    public static void setReaderBatteryLevel(int level) {
        readerBatteryLevel = level;
    }

    /**
     * Off: every connected commander loses the reader and connect fails until it is on again.
     */
    public static void setReaderOn(boolean on) {
        readerOn = on;
        if (!on) {
            for (AsciiCommander commander : connectedCommanders()) {
                commander.disconnect();
            }
        }
    }

    private static List<AsciiCommander> connectedCommanders() {
        List<AsciiCommander> connectedOnes = new ArrayList<>();
        synchronized (COMMANDERS) {
            for (AsciiCommander commander : COMMANDERS) {
                if (commander.isConnected()) {
                    connectedOnes.add(commander);
                }
            }
        }
        return connectedOnes;
    }

    private synchronized List<IAsciiCommandResponder> currentResponders() {
        return new ArrayList<>(responders);
    }

    private void notifyState(String reason) {
        Intent intent = new Intent(STATE_CHANGED_NOTIFICATION);
        intent.putExtra(REASON_KEY, reason);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
