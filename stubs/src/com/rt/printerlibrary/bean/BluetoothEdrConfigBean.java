// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.bean;

import android.bluetooth.BluetoothDevice;

/** The classic (EDR) Bluetooth printer to link to. */
public class BluetoothEdrConfigBean {
    private final BluetoothDevice device;

    public BluetoothEdrConfigBean(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
