/*
 * Stand-in for the RFID reader SDK's delegate that an inventory hands each transponder to.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

public interface ITransponderReceivedDelegate {
    void transponderReceived(String epc);
}
