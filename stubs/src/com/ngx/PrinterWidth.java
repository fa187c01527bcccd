// Stand-in for the NGX printer SDK enum, written from the app's calls (the vendor SDK is not in any registry).
package com.ngx;

/**
 * Paper widths in printer dots (8 dots per mm).
 */
public enum PrinterWidth {
    PRINT_WIDTH_48MM(384),
    PRINT_WIDTH_72MM(576);

    final int dots;

    PrinterWidth(int dots) {
        this.dots = dots;
    }
}
