package zenvofen.projects.lectorrfid.BluetoothControllers;

import android.os.Handler;
import android.os.Message;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.InventoryCommand;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;
import com.uk.tsl.rfid.asciiprotocol.responders.ITransponderReceivedDelegate;

/**
 * Drives the reader's inventory. While enabled, each transponder the reader reports reaches the
 * handler as a Message with what 2 and the EPC text as obj; reader errors and barcodes go the same
 * way as their "ER:" and "BC:" lines.
 */
public class StartRaceModel {

    public static final int MESSAGE_READ = 2;
    private static final int DEFAULT_OUTPUT_POWER = 29;

    private AsciiCommander commander;
    private Handler handler;
    private boolean enabled;
    private final InventoryCommand inventoryCommand = new InventoryCommand();

    private final IAsciiCommandResponder errorsAndBarcodes = new IAsciiCommandResponder() {
        @Override
        public boolean processReceivedLine(String line, boolean moreLinesAvailable) {
            if (line.startsWith("ER:") || line.startsWith("BC:")) {
                sendMessage(line);
                return true;
            }
            return false;
        }
    };

    public StartRaceModel() {
        inventoryCommand.setTransponderReceivedDelegate(new ITransponderReceivedDelegate() {
            @Override
            public void transponderReceived(String epc) {
                sendMessage(epc);
            }
        });
    }

    public void setCommander(AsciiCommander commander) {
        this.commander = commander;
        commander.addResponder(inventoryCommand);
        commander.addResponder(errorsAndBarcodes);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public InventoryCommand getCommand() {
        return inventoryCommand;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Puts the inventory back to its default output power.
     */
    public void resetDevice() {
        inventoryCommand.setOutputPower(DEFAULT_OUTPUT_POWER);
    }

    /**
     * Sends the inventory's configuration to the reader, when connected.
     */
    public void updateConfiguration() {
        if (commander != null && commander.isConnected()) {
            commander.executeCommand(inventoryCommand);
        }
    }

    private void sendMessage(String text) {
        if (enabled && handler != null) {
            Message message = handler.obtainMessage(MESSAGE_READ, text);
            handler.sendMessage(message);
        }
    }
}
