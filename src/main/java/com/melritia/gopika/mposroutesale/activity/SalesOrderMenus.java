/*
 * Builds the sales order menu from the shared three-button layout once the activity is created.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.os.Bundle;

/**
 * Sales order menu: entry, report and pending orders.
 */
public class SalesOrderMenus extends ButtonMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before setMenu, which sets the content view and looks up the buttons.
        super.onCreate(savedInstanceState);
        setMenu(new String[]{"Sales order entry", "Sales order report", "Pending sales orders"},
                new Class<?>[]{SalesOrderEntry.class, SalesOrderReport.class, SalesOrderPending.class});
    }
}
