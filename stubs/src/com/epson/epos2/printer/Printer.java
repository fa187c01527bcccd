// Stand-in for the Epson ePOS2 SDK class, written from the app's calls (the vendor SDK is not in any registry).
package com.epson.epos2.printer;

import escpos.Raster;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The add* calls append ESC/POS bytes to a command buffer. connect opens an RFCOMM link to the
 * "BT:" + MAC target, sendData writes the buffer on a new thread and then reports to the
 * ReceiveListener from that thread (code 0 = sent). The page mode calls print in standard mode:
 * a page position becomes a horizontal position, the other page calls add nothing. Barcodes go
 * out as CODE128, which holds any text the callers pass.
 */
public class Printer {

    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int PARAM_DEFAULT = -2;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int CUT_FEED = 1;
    public static final int TM_P20 = 2;
    public static final int TM_P80 = 3;
    public static final int MODEL_ANK = 0;
    public static final int PAPER_NEAR_END = 1;
    public static final int PAPER_EMPTY = 2;
    public static final int SWITCH_ON = 1;
    public static final int MECHANICAL_ERR = 1;
    public static final int AUTOCUTTER_ERR = 2;
    public static final int UNRECOVER_ERR = 3;
    public static final int AUTORECOVER_ERR = 4;
    public static final int HEAD_OVERHEAT = 1;
    public static final int MOTOR_OVERHEAT = 2;
    public static final int BATTERY_OVERHEAT = 3;
    public static final int WRONG_PAPER = 4;
    public static final int BATTERY_LEVEL_0 = 0;
    public static final int BATTERY_LEVEL_1 = 1;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_ERR_FAILURE = 1;

    private final ByteArrayOutputStream commands = new ByteArrayOutputStream();
    private volatile BluetoothSocket socket;
    private volatile ReceiveListener listener;

    /**
     * The series, lang and context arguments are ignored in this stub, while the SDK uses series
     * and lang to choose the printer model and character set.
     */
    public Printer(int series, int lang, Context context) {
    }

    public void addTextAlign(int align) {
        add(0x1B, 'a', align);
    }

    public void addFeedLine(int line) {
        add(0x1B, 'd', line);
    }

    public void addTextSize(int width, int height) {
        add(0x1D, '!', (width - 1) << 4 | (height - 1));
    }

    /**
     * The color argument is ignored in this stub, while the SDK applies it.
     */
    public void addTextStyle(int reverse, int ul, int em, int color) {
        if (reverse != PARAM_DEFAULT) {
            add(0x1D, 'B', reverse);
        }
        if (ul != PARAM_DEFAULT) {
            add(0x1B, '-', ul);
        }
        if (em != PARAM_DEFAULT) {
            add(0x1B, 'E', em);
        }
    }

    public void addTextSmooth(int smooth) {
        add(0x1D, 'b', smooth);
    }

    public void addText(String data) {
        byte[] text = data.getBytes(StandardCharsets.US_ASCII);
        commands.write(text, 0, text.length);
    }

    public void addHPosition(int x) {
        add(0x1B, '$', x & 0xFF, x >> 8);
    }

    /**
     * The type argument is ignored in this stub, so every cut sends the same GS V bytes, while the
     * SDK picks the cut by type.
     */
    public void addCut(int type) {
        add(0x1D, 'V', 66, 0);
    }

    public void addBarcode(String data, int type, int hri, int font, int width, int height) {
        if (hri != PARAM_DEFAULT) {
            add(0x1D, 'H', hri);
        }
        if (font != PARAM_DEFAULT) {
            add(0x1D, 'f', font);
        }
        if (width != PARAM_DEFAULT) {
            add(0x1D, 'w', width);
        }
        if (height != PARAM_DEFAULT) {
            add(0x1D, 'h', height);
        }
        add(0x1D, 'k', 73, data.length() + 2, '{', 'B');
        addText(data);
    }

    /** GS v 0 raster of the given region; a pixel prints when it is opaque and darker than mid-grey. */
    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode,
                         int halftone, double brightness, int compress) {
        // The color, mode, halftone, brightness and compress arguments are ignored in this stub,
        // while the SDK applies them.
        byte[] raster = Raster.image(data, x, y, width, height, 0);
        commands.write(raster, 0, raster.length);
    }

    public void addPageBegin() {
    }

    public void addPageArea(int x, int y, int width, int height) {
    }

    public void addPageDirection(int direction) {
    }

    public void addPagePosition(int x, int y) {
        addHPosition(x);
    }

    public void addPageEnd() {
    }

    public void clearCommandBuffer() {
        commands.reset();
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        this.listener = listener;
    }

    /**
     * The timeout is ignored in this stub, and only "BT:" targets are accepted, while the SDK also
     * connects to network and USB targets.
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        if (!target.startsWith("BT:")) {
            throw new Epos2Exception("Not a Bluetooth target: " + target, null);
        }
        BluetoothSocket s = null;
        try {
            s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(target.substring(3))
                    .createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            socket = s;
        } catch (IOException | RuntimeException e) {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (IOException ignored) {
            }
            throw new Epos2Exception("connect " + target, e);
        }
    }

    public void beginTransaction() throws Epos2Exception {
        openSocket();
    }

    public void endTransaction() throws Epos2Exception {
        openSocket();
    }

    public PrinterStatusInfo getStatus() {
        BluetoothSocket s = socket;
        return new PrinterStatusInfo(s != null && s.isConnected());
    }

    /**
     * The timeout is ignored in this stub.
     */
    public void sendData(int timeout) throws Epos2Exception {
        final BluetoothSocket s = openSocket();
        final byte[] job = commands.toByteArray();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = CODE_SUCCESS;
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(job);
                    out.flush();
                } catch (IOException e) {
                    code = CODE_ERR_FAILURE;
                }
                ReceiveListener l = listener;
                if (l != null) {
                    l.onPtrReceive(Printer.this, code, getStatus(), null);
                }
            }
        }).start();
    }

    public void disconnect() throws Epos2Exception {
        BluetoothSocket s = openSocket();
        socket = null;
        try {
            s.close();
        } catch (IOException e) {
            throw new Epos2Exception("disconnect", e);
        }
    }

    private BluetoothSocket openSocket() throws Epos2Exception {
        BluetoothSocket s = socket;
        if (s == null) {
            throw new Epos2Exception("Not connected", null);
        }
        return s;
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            commands.write(b);
        }
    }
}
