// Stand-in for the Epson ePOS2 SDK interface, written from the app's calls (the vendor SDK is not in any registry).
package com.epson.epos2.printer;

/**
 * Receives the result of Printer.sendData on the stand-in's send thread: code 0 is success.
 */
public interface ReceiveListener {

    void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId);
}
