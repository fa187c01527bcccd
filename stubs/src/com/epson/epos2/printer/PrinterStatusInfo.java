// Stand-in for the Epson ePOS2 SDK class, written from the app's calls (the vendor SDK is not in any registry).
package com.epson.epos2.printer;

/**
 * Printer state as the stand-in knows it: connection and online follow the Bluetooth link. A
 * plain RFCOMM link reports no cover, paper, error or battery state, so those read as normal
 * (no flag, no error, battery full).
 */
public class PrinterStatusInfo {

    /** Battery levels count up from BATTERY_LEVEL_0 (empty); this is the full level. */
    private static final int BATTERY_FULL = 6;

    private final int connection;

    PrinterStatusInfo(boolean connected) {
        connection = connected ? Printer.TRUE : Printer.FALSE;
    }

    public int getConnection() {
        return connection;
    }

    public int getOnline() {
        return connection;
    }

    public int getCoverOpen() {
        return Printer.FALSE;
    }

    public int getPaper() {
        return 0;
    }

    public int getPaperFeed() {
        return Printer.FALSE;
    }

    public int getPanelSwitch() {
        return 0;
    }

    public int getErrorStatus() {
        return 0;
    }

    public int getAutoRecoverError() {
        return 0;
    }

    public int getBatteryLevel() {
        return BATTERY_FULL;
    }
}
