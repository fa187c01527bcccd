/*
 * Payment menu screen with three buttons, each of which starts a separate payment activity. The
 * first opens PaymentEntry, the second PaymentReport and the third PaymentReportPending. No data
 * is passed to any of them. Only the entry button does anything else first: it copies the
 * application URL and the shared database handle into this activity's fields before starting
 * PaymentEntry.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;

public class PaymentMenus extends AppCompatActivity {
    SQLiteDatabase mDatabase = null;
    Button recEntryButton;
    Button recReportButton;
    Button recPendingButton;
    String AppURL = "";
    String CustID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_menus);
        recEntryButton = (Button) findViewById(R.id.RecEntry);
        recReportButton = (Button) findViewById(R.id.RecReport);
        recPendingButton = (Button) findViewById(R.id.RecPen);
        recEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is cast to Gloabal so its getAppUrl can be read. The
                // shared database is taken from the static field on that class.
                Gloabal global = ((Gloabal) getApplicationContext());
                AppURL = global.getAppUrl();
                mDatabase = Gloabal.mDatabase;
                Intent intent = new Intent(PaymentMenus.this, PaymentEntry.class);
                startActivity(intent);
            }
        });
        recReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the other buttons, this starts the activity with an intent that carries no
                // extras.
                Intent intent = new Intent(PaymentMenus.this, PaymentReport.class);
                startActivity(intent);
            }
        });

        recPendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentMenus.this, PaymentReportPending.class);
                startActivity(intent);
            }
        });
    }


}
