/*
 * Runs one RFCOMM link at a time on a LinkThread that connects and then reads, while the service's
 * synchronized methods own the current link and the state. connect stops any old link and starts a
 * new thread. The thread reports back through linkConnected or linkFailed, which ignore any thread
 * that is no longer the current link, so a link ended by stop or by a newer connect cannot change
 * the state. write sends only while the state is STATE_CONNECTED, and every state change is posted
 * to the handler.
 */
package com.melritia.gopika.mposroutesale.iprintmarveldemo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial-port (RFCOMM) link to one Bluetooth device for BluetoothChat. State changes, bytes read,
 * the device name and error texts go to the handler with BluetoothChat's message codes.
 */
public class BluetoothChatService {
    private static final String TAG = "BluetoothChatService";
    /**
     * The standard Serial Port Profile UUID, naming the service record requested from the remote
     * device.
     */
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * STATE_NONE and STATE_CONNECTED are package-visible so BluetoothChat can compare them with
     * arg1 of MESSAGE_STATE_CHANGE.
     */
    static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;

    private final Handler mHandler;
    private int mState = STATE_NONE;
    private LinkThread mLink;

    public BluetoothChatService(Context context, Handler handler) {
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Each call posts the new state even when it is unchanged, which is why stop checks for
     * STATE_NONE before calling.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(BluetoothChat.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * Drops any link and goes idle; nothing listens for incoming links, as the printer never
     * connects in.
     */
    public synchronized void start() {
        stop();
    }

    public synchronized void stop() {
        if (mLink != null) {
            LinkThread link = mLink;
            // The link is cleared before cancel, so the thread's later linkFailed call finds a
            // different link and posts nothing.
            mLink = null;
            link.cancel();
        }
        if (mState != STATE_NONE)
            setState(STATE_NONE);
    }

    public synchronized void connect(BluetoothDevice device) {
        // Ending the previous link first keeps at most one LinkThread current.
        stop();
        // Creating the socket can fail before any thread exists; the state then stays NONE and
        // only a toast is sent.
        try {
            mLink = new LinkThread(device);
        } catch (IOException | SecurityException e) {
            toast("Unable to connect device");
            return;
        }
        // CONNECTING is posted before the thread starts, and the thread's report blocks on this
        // lock, so CONNECTED or NONE always follows it.
        setState(STATE_CONNECTING);
        mLink.start();
    }

    public void write(byte[] data) {
        LinkThread link;
        // State and link are read together under the lock, but the blocking write runs outside it,
        // so a slow send does not hold up stop or getState.
        synchronized (this) {
            if (mState != STATE_CONNECTED)
                return;
            link = mLink;
        }
        link.write(data);
    }

    public void write(byte data) {
        write(new byte[]{data});
    }

    private void toast(String text) {
        Message msg = mHandler.obtainMessage(BluetoothChat.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothChat.TOAST, text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Reports a failure of the given link, unless it was stopped on purpose.
     */
    private synchronized void linkFailed(LinkThread link, String text) {
        if (mLink != link)
            return;
        mLink = null;
        toast(text);
        setState(STATE_NONE);
    }

    private synchronized void linkConnected(LinkThread link, String deviceName) {
        // This uses the same current-link check as linkFailed; the device name is posted before
        // STATE_CONNECTED, so the handler already has the name when the state changes.
        if (mLink != link)
            return;
        Message msg = mHandler.obtainMessage(BluetoothChat.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothChat.DEVICE_NAME, deviceName);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    /**
     * Connects, then reads until the link closes. Writes come from the caller's thread.
     */
    private class LinkThread extends Thread {
        private final BluetoothDevice device;
        private final BluetoothSocket socket;
        private OutputStream out;

        LinkThread(BluetoothDevice device) throws IOException {
            this.device = device;
            // Only the socket is created on the caller's thread; the blocking connect is left to
            // run.
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
        }

        @Override
        public void run() {
            InputStream in;
            try {
                // Discovery is cancelled first, because a running scan slows a Bluetooth
                // connection.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                socket.connect();
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException | SecurityException e) {
                // The socket is closed before the failure is reported, so no half-open socket is
                // left.
                cancel();
                linkFailed(this, "Unable to connect device");
                return;
            }
            linkConnected(this, device.getName());
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int count = in.read(buffer);
                    // read blocks until bytes arrive; -1 means the remote side closed, which is
                    // handled the same way as an IOException.
                    if (count < 0)
                        throw new IOException("end of stream");
                    // The buffer is cloned because the next read overwrites it while the handler
                    // may still be using the message; arg1 gives how many leading bytes are valid.
                    mHandler.obtainMessage(BluetoothChat.MESSAGE_READ, count, -1, buffer.clone()).sendToTarget();
                }
            } catch (IOException e) {
                // A socket closed by cancel from stop or connect also lands here, and linkFailed
                // then ignores it.
                cancel();
                linkFailed(this, "Device connection was lost");
            }
        }

        void write(byte[] data) {
            // A failed write is only logged; a broken link is detected and reported by the read
            // loop.
            try {
                out.write(data);
            } catch (IOException e) {
                Log.e(TAG, "write", e);
            }
        }

        /**
         * Closing the socket also unblocks a pending connect or read in run, which then ends
         * through its catch block.
         */
        void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
        }
    }
}
