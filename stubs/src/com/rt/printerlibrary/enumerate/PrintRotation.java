// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.enumerate;

/** Text rotation in degrees. */
public enum PrintRotation {
    Rotate0(0);

    private final int degrees;

    PrintRotation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
