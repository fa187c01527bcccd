// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.printer;

import android.os.Handler;
import android.os.Looper;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.utils.ConnectListener;
import com.rt.printerlibrary.utils.PrintListener;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A printer reached through its PrinterInterface. connect opens the link on the calling thread;
 * writes and disconnects run in order on one worker thread. ConnectListener events are posted
 * to the main thread.
 */
public class RTPrinter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RTPrinter");
        thread.setDaemon(true);
        return thread;
    });
    private PrinterInterface printerInterface;
    private ConnectListener connectListener;
    private PrintListener printListener;

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /** Kept for status reports; this stand-in reads none from the printer, so it is never called. */
    public void setPrintListener(PrintListener printListener) {
        this.printListener = printListener;
    }

    /** Opens the link (throws IOException when it fails) and then reports onPrinterConnected. */
    public void connect(BluetoothEdrConfigBean config) throws IOException {
        printerInterface.connect();
        post(listener -> listener.onPrinterConnected(config));
    }

    /** Queues the bytes; reports onPrinterWritecompletion once written, or the dropped link. */
    public void writeMsgAsync(byte[] data) {
        PrinterInterface link = printerInterface;
        worker.execute(() -> {
            try {
                link.write(data);
                post(listener -> listener.onPrinterWritecompletion(link.getConfigObject()));
            } catch (IOException e) {
                link.close();
                post(listener -> listener.onPrinterDisconnect(link.getConfigObject()));
            }
        });
    }

    /** Closes the link after the queued writes and reports onPrinterDisconnect. */
    public void disConnect() {
        PrinterInterface link = printerInterface;
        worker.execute(() -> {
            link.close();
            post(listener -> listener.onPrinterDisconnect(link.getConfigObject()));
        });
    }

    private interface Event {
        void deliver(ConnectListener listener);
    }

    private void post(Event event) {
        mainHandler.post(() -> {
            if (connectListener != null) {
                event.deliver(connectListener);
            }
        });
    }
}
