/*
 * Stand-in for the RFID reader SDK's LoggerResponder: logs every line the reader sends.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

import android.util.Log;

public class LoggerResponder implements IAsciiCommandResponder {
    @Override
    public boolean processReceivedLine(String line, boolean moreLinesAvailable) {
        Log.d("LoggerResponder", line);
        return false;
    }
}
