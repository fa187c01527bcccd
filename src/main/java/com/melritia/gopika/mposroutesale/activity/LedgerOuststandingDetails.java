/*
 * Shows a party's outstanding summary and its detail rows. The party name from the "ID" extra
 * selects an OutstandingMaster row for the company, and that row's fields fill the header views.
 * The row's ID then selects the matching OutstandingDetails rows, which a cursor-backed adapter
 * lists. Any exception while querying or filling views is caught, so the screen keeps whatever was
 * set before it.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.OutstandingDetailsAdapter;

public class LedgerOuststandingDetails extends AppCompatActivity {
    ListView listView;
    String[] title = null;
    String[] subtitle = null;
    String[] value = null;
    TextView txt65, txt67, txt68, txt79, txt81;
    SQLiteDatabase mDatabase;
    Gloabal app;
    OutstandingDetailsAdapter adapter;
    String Party="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger_ouststanding_details);
        app = (Gloabal) getApplicationContext();
        mDatabase = Gloabal.mDatabase;
        // String.valueOf turns a missing extra into the text "null" before it is quoted into the
        // query.
        String Party = getIntent().getStringExtra("ID");
        Log.e("SADasd", "onCreate: "+Party );
        Cursor c = null;
            try {
                // Single quotes in the party name are doubled so the SQL literal stays intact
                String sql = "Select  Party, DTE, OUT, ACCAMT,ID  From OutstandingMaster where Party ='"
                        + String.valueOf(Party).replace("'", "''") + "' and CompanyId=" + app.getCompany();
                c = Gloabal.dbConnection.GetCursor(sql);

                // Only the first master row is read. With no matching row, getString throws, and
                // control passes to the catch below.
                c.moveToFirst();
                txt65 = (TextView) findViewById(R.id.textView65);
                txt68 = (TextView) findViewById(R.id.textView68);
                txt67 = (TextView) findViewById(R.id.textView67);
                txt79 = (TextView) findViewById(R.id.textView79);
                txt81 = (TextView) findViewById(R.id.textView81);
                txt65.setText(c.getString(0));
                txt68.setText("As on. " + c.getString(1));
                txt67.setText(c.getString(2));
                txt79.setText(c.getString(3));
                // The total adds OUT and ACCAMT as numbers, e.g. 1200 and 300 show "1500.0".
                txt81.setText(String.valueOf(c.getDouble(2) + c.getDouble(3)));
                String MasterID = c.getString(4);
                Log.e("MastID",MasterID);
                // ID is aliased as _id, the column name Android cursor adapters need to identify
                // rows.
                sql = "Select   ID _id,  BDate, BName, Pen, DueON, ODdays"
                        + "  From OutstandingDetails where CompanyId="+ app.getCompany()+ " and  LID =" + MasterID;
                // The master cursor is closed before the variable is reused for the detail query.
                c.close();
                c = Gloabal.dbConnection.GetCursor(sql);
                listView = (ListView) findViewById(R.id.listView5);
                adapter = new OutstandingDetailsAdapter(this, c,0);
                listView.setAdapter(adapter);
            } catch (Exception e)
            {
                // Once the adapter exists it holds the detail cursor, so the cursor is closed here
                // only when the failure came before that point.
                if (c != null && adapter == null) c.close();
            }
        }
}
