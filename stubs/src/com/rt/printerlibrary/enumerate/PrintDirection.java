// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.enumerate;

/** Label print direction; the value is the TSPL DIRECTION argument. */
public enum PrintDirection {
    NORMAL(0), REVERSE(1);

    private final int value;

    PrintDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
