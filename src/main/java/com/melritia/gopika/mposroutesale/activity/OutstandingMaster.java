/*
 * Shows each party's outstanding total for the current company from the local OutstandingMaster
 * table, creating that table first if it is absent. Typing in the search box reruns the same
 * grouped query restricted to parties whose name starts with the typed text, and swaps the new
 * cursor into the adapter. Tapping a row opens LedgerOuststandingDetails, passing the text of that
 * row's textView60 view.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;

public class OutstandingMaster extends AppCompatActivity {
    SQLiteDatabase mDatabase;
    ListView listView;
    Outstanding adapter;
    TextView txtSearch;
    Gloabal app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding_master);
        mDatabase=Gloabal.mDatabase;
        app=((Gloabal) getApplicationContext());
        // The table must exist before the query below runs on a fresh database, or the select
        // would fail with no such table.
        mDatabase.execSQL("Create Table if not exists OutstandingMaster (ID int, MasterID int, PartyID int, Party varchar, OP real, CL real, OD real, OUT real, FIN real, DTE text, AccAmt Real,CompanyId int)");
         // Rows are summed per party, so two rows for party A with OUT 100 and 50 show as one row
         // A with 150. The constant _id column is there because a CursorAdapter needs an _id
         // column; every row gets 1, so the click handler reads the row's view text instead of the
         // id.
         Cursor cursor = Gloabal.dbConnection.GetCursor("Select 1 as '_id',Party,Sum(OUT) as OUT From OutstandingMaster where CompanyId="+ app.getCompany()+ " Group by Party");
        listView = (ListView) findViewById(R.id.listView2);
        adapter = new Outstanding(this, cursor, 0);
        listView.setAdapter(adapter);
        txtSearch = (EditText)findViewById(R.id.editText14);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Quotes are doubled so the search text stays inside the SQL string literal
                String search = txtSearch.getText().toString().replace("'", "''");
                // The trailing % makes this a prefix match, so typing "Ra" keeps "Ram" but drops
                // "Kiran".
                Cursor cursor = Gloabal.dbConnection.GetCursor("Select 1 as '_id',Party,Sum(OUT) as OUT From OutstandingMaster where CompanyId="+ app.getCompany()+ " and (Party like '"+search+"%') Group by Party");
                adapter.changeCursor(cursor);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                // The value passed on is whatever text the row layout shows in this view, not the
                // constant row id.
                TextView txt=view.findViewById(R.id.textView60);
                Intent intent=new Intent(OutstandingMaster.this, LedgerOuststandingDetails.class);
                intent.putExtra("ID",txt.getText());
                startActivity(intent);

            }

        });
    }

    @Override
    protected void onDestroy() {
        // Swapping in null makes the CursorAdapter close the cursor it still holds when the screen
        // goes away.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
