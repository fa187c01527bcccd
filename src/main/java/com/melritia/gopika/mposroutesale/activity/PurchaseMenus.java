package com.melritia.gopika.mposroutesale.activity;

import android.os.Bundle;

/**
 * Purchase menu: report and pending purchases (purchases are not entered here).
 */
public class PurchaseMenus extends ButtonMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenu(new String[]{"Purchase report", "Pending purchases"},
                new Class<?>[]{PurchaseReport.class, PurchasePending.class});
    }
}
