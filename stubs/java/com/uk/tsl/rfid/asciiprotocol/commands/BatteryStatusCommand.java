/*
 * Stand-in for the RFID reader SDK's BatteryStatusCommand: the reader's battery level in percent
 * and its charge state ("Off" when not charging).
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.ChargeState;

public class BatteryStatusCommand extends AsciiCommand {
    private int batteryLevel;
    private ChargeState chargeStatus;

    public static BatteryStatusCommand synchronousCommand() {
        return new BatteryStatusCommand();
    }

    public void setAnswer(int batteryLevel) {
        this.batteryLevel = batteryLevel;
        this.chargeStatus = ChargeState.OFF;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public ChargeState getChargeStatus() {
        return chargeStatus;
    }
}
