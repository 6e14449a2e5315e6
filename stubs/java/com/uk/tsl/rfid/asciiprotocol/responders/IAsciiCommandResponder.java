/*
 * Stand-in for the RFID reader SDK's responder interface: gets each line the reader sends.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

public interface IAsciiCommandResponder {
    /**
     * Returns true when the line was this responder's.
     */
    boolean processReceivedLine(String line, boolean moreLinesAvailable);
}
