/*
 * Shows the item prices of one price list for the current company, filtered by a search box.
 * onCreate fills the spinner with the company's price-list names, attaches an adapter that starts
 * without a cursor, and loads the list once. After that, each spinner selection and each edit of
 * the search text runs a new query and swaps the adapter's cursor. The selected price list lives
 * in a static field that both query paths read.
 */
package com.melritia.gopika.mposroutesale.newreports;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.newreports.adapter.ItemPriceAdapter;

import java.util.ArrayList;

public class PriceListreportActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    ItemPriceAdapter I;
    SQLiteDatabase mDatabase;
    EditText etSearch;

    ArrayList<String> priceListArray;
    Spinner spinnerPriceList;
    /**
     * Static, so the value outlives this activity instance; until the spinner reports a selection,
     * queries use whatever it last held.
     */
    public static String selectPriceList;
    Gloabal g;
    Cursor curPriceList;
    ListView listView;

    Cursor cur;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_listreport);
        mDatabase = Gloabal.mDatabase;
        g = ((Gloabal) getApplicationContext());
        priceListArray = new ArrayList<>();

        spinnerPriceList = findViewById(R.id.spinnerPriceList);
        listView = findViewById(R.id.lvPriceList);
        etSearch = findViewById(R.id.etSearch);

        // The company id is passed as an escaped SQL literal, and the names are copied into the
        // list before the cursor is closed.
        curPriceList = Gloabal.dbConnection.GetCursor("Select PriceList from PriceList where CompanyId=" + DatabaseUtils.sqlEscapeString(String.valueOf(g.getCompany())));
        if (curPriceList.getCount() > 0) {
            while (curPriceList.moveToNext()) {
                priceListArray.add(curPriceList.getString(0));
            }
        }
        curPriceList.close();

        // cur has not been assigned yet, so the adapter starts with no rows until setListView
        // supplies a cursor.
        I = new ItemPriceAdapter(this,cur, 0);
        listView.setAdapter(I);

        spinnerPriceList.setAdapter(new ArrayAdapter(this,R.layout.spinner_single_row,priceListArray));
        spinnerPriceList.setSelection(0);
        setListView();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The search runs on every edit; the trimmed text is wrapped in % so it matches
                // names or codes containing it, and an empty box yields %%, which matches any
                // non-null name or code.
                String sur = etSearch.getText().toString().trim();
                String pattern = DatabaseUtils.sqlEscapeString("%" + sur + "%");

                cur = Gloabal.dbConnection.GetCursor("Select it.ID _id,ItemName,ItemCode,Rate,FromQty,ToQty,Unit From  ItemMaster it Join ItemPrice ip on it.ID=ip.ItemID where (it.ItemName like " + pattern + " or it.ItemCode like " + pattern + ") and ip.PriceList=" + DatabaseUtils.sqlEscapeString(String.valueOf(selectPriceList)) + " Order By ItemName");
                I.changeCursor(cur);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        spinnerPriceList.setOnItemSelectedListener(this);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the spinner row layout's root view is a TextView.
        selectPriceList = ((TextView) view).getText().toString();
        setListView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        spinnerPriceList.setSelection(0);
    }

    /**
     * Adds the name/code filter and binds the pattern twice only when the search text is
     * non-empty, otherwise passing null arguments and no filter; for example ab becomes %ab% for
     * both name and code.
     */
    public void setListView() {
        String sur = etSearch.getText().toString().trim();
        String pattern = "%" + sur + "%";
        String filter = sur.isEmpty() ? "" : " and (it.ItemName like ? or it.ItemCode like ?)";
        cur = mDatabase.rawQuery("Select it.ID _id,ItemName,ItemCode,Rate,FromQty,ToQty,Unit From  ItemMaster it Join ItemPrice ip on it.ID=ip.ItemID and ip.PriceList=" + DatabaseUtils.sqlEscapeString(String.valueOf(selectPriceList)) + filter + " Order By ItemName",
                sur.isEmpty() ? null : new String[]{pattern, pattern});
        I.changeCursor(cur);
    }


}
