// Stand-in for the Ciontek vpos SDK class, written from the app's calls (the vendor SDK is not in any registry).
package vpos.apipackage;

/**
 * Turns the stand-in library's log (android.util.Log, tag "vpos") on (1) or off (0).
 */
public class Sys {

    static volatile boolean logOn;

    public static void Lib_LogSwitch(int on) {
        logOn = on != 0;
    }
}
