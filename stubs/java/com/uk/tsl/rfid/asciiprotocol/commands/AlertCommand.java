/*
 * Stand-in for the RFID reader SDK's AlertCommand: sets the reader's buzzer and vibrator.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

public class AlertCommand extends AsciiCommand {
    private TriState enableBuzzer = TriState.NOT_SPECIFIED;
    private TriState enableVibrator = TriState.NOT_SPECIFIED;

    public static AlertCommand synchronousCommand() {
        return new AlertCommand();
    }

    public void setEnableBuzzer(TriState enableBuzzer) {
        this.enableBuzzer = enableBuzzer;
    }

    public void setEnableVibrator(TriState enableVibrator) {
        this.enableVibrator = enableVibrator;
    }
}
