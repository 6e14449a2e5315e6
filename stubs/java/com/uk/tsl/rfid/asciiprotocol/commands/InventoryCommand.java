/*
 * Stand-in for the RFID reader SDK's InventoryCommand: its output power configures the reader,
 * and as a responder it hands each transponder line ("EP: <epc>") to its delegate.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;
import com.uk.tsl.rfid.asciiprotocol.responders.ITransponderReceivedDelegate;

public class InventoryCommand extends AsciiCommand implements IAsciiCommandResponder {
    private int outputPower = 29;
    private ITransponderReceivedDelegate transponderReceivedDelegate;

    public void setOutputPower(int outputPower) {
        this.outputPower = outputPower;
    }

    public void setTransponderReceivedDelegate(ITransponderReceivedDelegate delegate) {
        this.transponderReceivedDelegate = delegate;
    }

    @Override
    public boolean processReceivedLine(String line, boolean moreLinesAvailable) {
        if (line.startsWith("EP:") && transponderReceivedDelegate != null) {
            transponderReceivedDelegate.transponderReceived(line.substring(3).trim());
            return true;
        }
        return false;
    }
}
