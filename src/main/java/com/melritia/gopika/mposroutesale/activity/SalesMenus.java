/*
 * Builds the sales menu from the shared three-button layout once the activity is created.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.os.Bundle;

/**
 * Sales menu: entry, report and pending sales.
 */
public class SalesMenus extends ButtonMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three buttons get a screen, so none is hidden; labels and screens pair by index.
        setMenu(new String[]{"Sales entry", "Sales report", "Pending sales"},
                new Class<?>[]{SalesEntry.class, SalesReport.class, SalesPending.class});
    }
}
