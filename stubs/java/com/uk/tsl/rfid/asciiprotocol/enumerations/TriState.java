/*
 * Stand-in for the RFID reader SDK's TriState.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum TriState {
    YES, NO, NOT_SPECIFIED
}
