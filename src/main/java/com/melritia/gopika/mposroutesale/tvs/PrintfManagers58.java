package com.melritia.gopika.mposroutesale.tvs;

import android.content.Context;

/**
 * PrintfManager with its own printer link, used by the 24-column PrinterTVS50P8Activity.
 */
public class PrintfManagers58 extends PrintfManager {
    private static PrintfManagers58 instance;

    private PrintfManagers58(Context context) {
        super(context);
    }

    public static synchronized PrintfManagers58 getInstance(Context context) {
        if (instance == null)
            instance = new PrintfManagers58(context);
        return instance;
    }
}
