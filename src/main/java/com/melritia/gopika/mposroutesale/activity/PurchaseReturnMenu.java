package com.melritia.gopika.mposroutesale.activity;

import android.os.Bundle;

/**
 * Purchase return menu: report and pending returns (returns are not entered here).
 */
public class PurchaseReturnMenu extends ButtonMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenu(new String[]{"Purchase return report", "Pending purchase returns"},
                new Class<?>[]{PurchaseReturnReport.class, PurchaseReturnPending.class});
    }
}
