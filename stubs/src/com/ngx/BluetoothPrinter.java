// Stand-in for the NGX printer SDK class, written from the app's calls (the vendor SDK is not in any registry).
package com.ngx;

import escpos.Raster;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * setPreferredPrinter connects to the MAC over RFCOMM on a new thread and reports to the
 * initService Handler: what 1 with arg1 2 (connecting), 3 (connected) or 0 (none), what 4 with
 * "device_name", what 5 with "status_text". The add* calls queue ESC/POS bytes: plain text as is,
 * styled text drawn with its TextPaint and alignment across the paper width, images as GS v 0
 * rasters (a pixel prints when opaque and darker than mid-grey). print sends the queue on a new
 * thread.
 */
public enum BluetoothPrinter {
    INSTANCE;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private final ByteArrayOutputStream queue = new ByteArrayOutputStream();
    private volatile Handler handler;
    private volatile BluetoothSocket socket;
    private volatile int state = STATE_NONE;
    private int widthDots = PrinterWidth.PRINT_WIDTH_48MM.dots;

    public void initService(Context context, Handler handler) {
        this.handler = handler;
    }

    public void setPrinterWidth(PrinterWidth width) {
        widthDots = width.dots;
    }

    public void setPreferredPrinter(final String mac, Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setState(STATE_CONNECTING);
                try {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    socket = s;
                    send(4, "device_name", device.getName());
                    setState(STATE_CONNECTED);
                } catch (IOException | RuntimeException e) {
                    setState(STATE_NONE);
                    send(5, "status_text", "Unable to connect " + mac);
                }
            }
        }).start();
    }

    public int getState() {
        return state;
    }

    public void addText(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        queue.write(bytes, 0, bytes.length);
    }

    public void addText(String text, Layout.Alignment alignment, TextPaint paint) {
        StaticLayout layout = new StaticLayout(text, paint, widthDots, alignment, 1f, 0f, false);
        Bitmap bitmap = Bitmap.createBitmap(widthDots, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        addImage(bitmap);
    }

    public void addImage(Bitmap image) {
        byte[] raster = Raster.image(image, 0, 0, image.getWidth(), image.getHeight(), 0);
        queue.write(raster, 0, raster.length);
    }

    public void print() {
        final BluetoothSocket s = socket;
        final byte[] job = queue.toByteArray();
        queue.reset();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(job);
                    out.flush();
                } catch (IOException | RuntimeException e) {
                    send(5, "status_text", "Print failed");
                }
            }
        }).start();
    }

    public void onActivityDestroy() {
        handler = null;
        BluetoothSocket s = socket;
        socket = null;
        state = STATE_NONE;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void setState(int newState) {
        state = newState;
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(1, newState, -1).sendToTarget();
        }
    }

    private void send(int what, String key, String value) {
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage(what);
            Bundle data = new Bundle();
            data.putString(key, value);
            msg.setData(data);
            msg.sendToTarget();
        }
    }
}
