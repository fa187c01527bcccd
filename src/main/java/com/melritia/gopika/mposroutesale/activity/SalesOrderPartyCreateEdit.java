/*
 * Screen that only inflates the sales order party create/edit layout; no views, listeners or data
 * handling are set up here.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.R;

public class SalesOrderPartyCreateEdit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_party_create_edit);
    }
}
