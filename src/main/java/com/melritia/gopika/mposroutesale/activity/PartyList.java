/*
 * Lists every ledger with its net balance from LedgerStatement, each marked Dr or Cr, and lets the
 * user filter by name prefix. The query turns each statement line into a debit entry and a negated
 * credit entry, sums them per ledger, and formats the sign as a suffix. Each keystroke in the
 * search box reruns the query with a prefix filter and hands the new cursor to the adapter.
 * Tapping a row opens LedgerStatement with that row's name as the PARTY extra.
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
import com.melritia.gopika.mposroutesale.adapters.PartyListAdaptor;

public class PartyList extends AppCompatActivity {
    SQLiteDatabase mDatabase;
    ListView listView;
    PartyListAdaptor adapter;
    EditText txtSearch;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_list);
        try {
            mDatabase = Gloabal.mDatabase;
            // Debits count as positive and credits as negative, so a ledger debited 500 and
            // credited 200 sums to 300 and shows as 300 Dr. A total of -150 is negated and shows
            // as 150 Cr. A total of exactly zero is not greater than zero, so it takes the else
            // branch and is labelled Cr.
            Cursor cursor = Gloabal.dbConnection.GetCursor("select 1 _id,LedgerName,Case when Sum(LedgerAmount)>0 then cast(Sum(LedgerAmount) as text)||' Dr'  else  cast((Sum(LedgerAmount) *-1)as text)||' Cr'    end as LedgerAmount from  (select DrLedger as LedgerName,DrAmount as LedgerAmount from LedgerStatement  Union all   select Crledger as LedgerName,CrAmount*-1 as LedgerAmount From LedgerStatement)  Group by LedgerName");
            listView = (ListView) findViewById(R.id.listView2);
            adapter = new PartyListAdaptor(this, cursor, 0);
            listView.setAdapter(adapter);
            txtSearch = (EditText) findViewById(R.id.editText14);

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
                    String query = " select 1 _id,LedgerName,Case when Sum(LedgerAmount)>0 then cast(Sum(LedgerAmount) as text)||' Dr'  else  cast((Sum(LedgerAmount) *-1)as text)||' Cr'    end as LedgerAmount from  (select DrLedger as LedgerName,DrAmount as LedgerAmount from LedgerStatement  Union all   select Crledger as LedgerName,CrAmount*-1 as LedgerAmount From LedgerStatement)  where LedgerName like '" + txtSearch.getText().toString().replace("'", "''") + "%'  Group by LedgerName ";
                    Cursor cursor = Gloabal.dbConnection.GetCursor(query);
                    adapter.changeCursor(cursor);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                    // The party name is taken from the row's displayed text, because every row
                    // shares the constant _id of 1.
                    TextView temp = view.findViewById(R.id.txtName);
                    Intent intent = new Intent(PartyList.this, LedgerStatement.class);
                    intent.putExtra("PARTY", String.valueOf(temp.getText()));
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception during setup is caught with no handling, which can leave the adapter
        // unset, so it is only cleared when it exists. Clearing it closes the cursor the adapter
        // holds.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
