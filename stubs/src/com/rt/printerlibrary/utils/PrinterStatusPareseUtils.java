// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.utils;

import com.rt.printerlibrary.bean.PrinterStatusBean;

public class PrinterStatusPareseUtils {

    public static String getPrinterStatusStr(PrinterStatusBean bean) {
        return bean.printStatusCmd + (bean.blPrintSucc ? ": print ok" : ": print failed");
    }
}
