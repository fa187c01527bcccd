/*
 * Builds the voucher menu from the shared three-button layout once the activity is created.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.os.Bundle;

/**
 * Voucher menu: entry, report and pending vouchers.
 */
public class CommonVoucherEntryMenu extends ButtonMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three buttons get a screen, so none is hidden; each label must sit at the same index
        // as its screen.
        setMenu(new String[]{"Voucher entry", "Voucher report", "Pending vouchers"},
                new Class<?>[]{CommonVoucherEntry.class, CommonVoucherEntryReport.class, CommonVoucherEntryPending.class});
    }
}
