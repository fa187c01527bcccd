// Stand-in for the Gprinter SDK, written from this app's calls (gprinter/*); not the vendor's code.
package com.gprinter.io;

/** Port settings kept by the screen; the type numbers are those GprinterActivity2 uses. */
public class PortParameters {
    public static final int USB = 2;
    public static final int ETHERNET = 3;
    public static final int BLUETOOTH = 4;

    private boolean portOpenState = false;
    private String bluetoothAddr = "";
    private int portType = 0;
    private String ipAddr = "";
    private int portNumber = 0;
    private String usbDeviceName = "";

    public boolean getPortOpenState() {
        return portOpenState;
    }

    public void setPortOpenState(boolean state) {
        portOpenState = state;
    }

    public String getBluetoothAddr() {
        return bluetoothAddr;
    }

    public void setBluetoothAddr(String addr) {
        bluetoothAddr = addr;
    }

    public int getPortType() {
        return portType;
    }

    public void setPortType(int type) {
        portType = type;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public String getUsbDeviceName() {
        return usbDeviceName;
    }
}
