/*
 * Shows a menu with three buttons, each starting one receipt screen: entry, report and pending
 * report. The entry button first stores the app URL and the shared database reference in fields,
 * then starts ReceiptEntry. The other two buttons only start their screens.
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

public class ReceiptMenus extends AppCompatActivity {
    Button btnent, btnrep, btnPend;
    /**
     * AppURL and mDatabase stay at their defaults until the entry button is pressed.
     */
    String AppURL = "";
    SQLiteDatabase mDatabase = null;
    String CustID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_menus);
        btnent = findViewById(R.id.RecEntry);
        btnrep = findViewById(R.id.RecReport);
        btnPend = findViewById(R.id.RecPen);
        // Copies the global app URL and database into this activity's fields before opening
        // receipt entry.
        btnent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Gloabal globalVar = (Gloabal) getApplicationContext();
                AppURL = globalVar.getAppUrl();

                mDatabase = Gloabal.mDatabase;
                Intent i = new Intent(ReceiptMenus.this, ReceiptEntry.class);
                startActivity(i);
            }

        });
        btnrep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ReceiptMenus.this, ReceiptReport.class);
                startActivity(i);
            }

        });
        // Opens the list of pending receipts.
        btnPend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ReceiptMenus.this, ReceiptReportPending.class);
                startActivity(i);
            }
        });

    }
}
