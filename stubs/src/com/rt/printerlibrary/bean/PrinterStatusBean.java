// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.bean;

import com.rt.printerlibrary.utils.PrintStatusCmd;

/** A status the printer reported: which command it answers and whether printing succeeded. */
public class PrinterStatusBean {
    public PrintStatusCmd printStatusCmd;
    public boolean blPrintSucc;
}
