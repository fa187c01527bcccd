// Stand-in for the Epson ePOS2 SDK class, written from the app's calls (the vendor SDK is not in any registry).
package com.epson.epos2;

import android.content.Context;

/**
 * The app only sets the SDK's log options. The stand-in writes no log of its own, so there is
 * nothing for these settings to change.
 */
public class Log {

    public static void setLogSettings(Context context, int period, int output, String ipAddress,
                                      int port, int logSize, int logLevel) {
    }
}
