// Stand-in for the Epson ePOS2 SDK class, written from the app's calls (the vendor SDK is not in any registry).
package com.epson.epos2;

/**
 * Thrown by the stand-in Printer when the Bluetooth link cannot be opened, used or closed.
 */
public class Epos2Exception extends Exception {

    public Epos2Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
