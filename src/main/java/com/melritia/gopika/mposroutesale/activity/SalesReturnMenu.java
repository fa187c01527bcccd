/*
 * Builds the sales return menu from the shared three-button layout once the activity is created.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.os.Bundle;

/**
 * Sales return menu: entry, report and pending returns.
 */
public class SalesReturnMenu extends ButtonMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before setMenu, which sets the content view and looks up the buttons.
        super.onCreate(savedInstanceState);
        setMenu(new String[]{"Sales return entry", "Sales return report", "Pending sales returns"},
                new Class<?>[]{SalesReturnEntry.class, SalesReturnReport.class, SalesReturnPending.class});
    }
}
