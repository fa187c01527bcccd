package com.melritia.gopika.mposroutesale.tvs;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Prints text as ESC/POS commands on a Bluetooth printer over an RFCOMM (serial port) socket.
 * Connecting, printing and disconnecting run in call order on one background thread, so text
 * printed straight after defaultConnection goes out once the link is up.
 */
public class PrintfManager {
    private static final String TAG = "PrintfManager";
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static PrintfManager instance;

    private final Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private BluetoothSocket socket;
    private volatile OutputStream out;

    protected PrintfManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PrintfManager getInstance(Context context) {
        if (instance == null)
            instance = new PrintfManager(context);
        return instance;
    }

    /**
     * Middle column of a line the given number of columns wide; callers subtract half the text's
     * length to get the left padding that centres it.
     */
    public static int getTextCenterLeft(int columns, String text) {
        return columns / 2;
    }

    /**
     * Opens the link to the printer with this Bluetooth address, closing any link open before.
     */
    public void defaultConnection(final String mac) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                close();
                try {
                    BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                    socket = manager.getAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                    socket.connect();
                    out = socket.getOutputStream();
                } catch (Exception e) {
                    Log.e(TAG, "connect " + mac, e);
                    close();
                    Utils.ToastTextThread(context, "Unable to connect printer");
                }
            }
        });
    }

    public boolean isConnect() {
        return out != null;
    }

    /**
     * Closes the link after everything printed before it has gone out, then shows status.
     */
    public void disConnect(final String status) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    close();
                    Utils.ToastTextThread(context, status);
                }
            }
        });
    }

    /**
     * Prints count spaces; nothing when count is not positive.
     */
    public void printTabSpace(int count) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < count; i++)
            spaces.append(' ');
        send(spaces.toString().getBytes());
    }

    /**
     * Prints text in normal size, or double width and height from size 18 up, bold when asked;
     * the print mode is reset afterwards.
     */
    public void printf_bold_size(String text, int size, boolean bold) {
        int mode = (size >= 18 ? 0x30 : 0) | (bold ? 0x08 : 0);
        send(new byte[]{0x1B, 0x21, (byte) mode});
        send(text.getBytes());
        send(new byte[]{0x1B, 0x21, 0x00});
    }

    /**
     * Feeds the paper by the given number of lines.
     */
    public void printfWrap(int lines) {
        send(new byte[]{0x1B, 0x64, (byte) lines});
    }

    private void send(final byte[] data) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (out == null) {
                    Log.e(TAG, "not connected, " + data.length + " bytes dropped");
                    return;
                }
                try {
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    Log.e(TAG, "write", e);
                    close();
                }
            }
        });
    }

    private void close() {
        out = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
            socket = null;
        }
    }
}
