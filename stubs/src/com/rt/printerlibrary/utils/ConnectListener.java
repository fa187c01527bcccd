// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.utils;

/** Link events of an RTPrinter, delivered on the main thread with the link's config object. */
public interface ConnectListener {
    void onPrinterConnected(Object config);

    void onPrinterDisconnect(Object config);

    void onPrinterWritecompletion(Object config);
}
