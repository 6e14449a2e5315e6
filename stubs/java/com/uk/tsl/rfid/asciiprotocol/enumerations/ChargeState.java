/*
 * Stand-in for the RFID reader SDK's charge state, whose argument is the reader's word for it.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum ChargeState {
    OFF("Off");

    private final String argument;

    ChargeState(String argument) {
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }
}
