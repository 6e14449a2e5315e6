/*
 * Stand-in for the RFID reader SDK's base of the commands an AsciiCommander executes.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

public abstract class AsciiCommand {
}
