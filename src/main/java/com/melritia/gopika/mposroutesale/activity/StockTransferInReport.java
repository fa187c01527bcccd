/*
 * Read-only report of stock transfers already received, listing StockTransferInMaster rows for the
 * current company and app user, newest VchID first. Typing in the search box runs the query again
 * with a VchNo substring filter and swaps the new cursor into orderAdapter. Tapping a row opens a
 * dialog with that voucher's header and its StockTransferInDetails items, with only a Close
 * button.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.SalesOrderAdapter;
import com.melritia.gopika.mposroutesale.adapters.StockTransferAdaptor;

import java.util.ArrayList;

public class StockTransferInReport extends AppCompatActivity {

    ListView listView;
    SQLiteDatabase mDatabase;
    String PartyID="";
    String query ="";
    Bundle extras;
    EditText searchText;

    SalesOrderAdapter orderAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transfer_in_report);
        extras = getIntent().getExtras();
        mDatabase= Gloabal.mDatabase;
        final Gloabal gg =(Gloabal)getApplicationContext();
        try {

            // VchNo is returned as _id for the cursor adapter. Filtering on UserID limits the
            // report to receipts recorded by the current user.
            query ="Select VchNo _id,Date,'' ,0,VchID,0, 0 From StockTransferInMaster " +
                    "where  CompanyId="+gg.getCompany()+" and  UserID="+gg.getAppUser()+"  order by VchID desc ";
            Cursor cursor = Gloabal.dbConnection.GetCursor(query);
            listView = (ListView) findViewById(R.id.listView4);

            orderAdapter = new SalesOrderAdapter(this,cursor,0);


            listView.setAdapter(orderAdapter);

            searchText = (EditText)findViewById(R.id.editText16);

            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // quotes are doubled so the search text stays a SQL literal
                    String searchString= searchText.getText().toString().replace("'", "''");
                    Gloabal gg =(Gloabal)getApplicationContext();

                    // Empty search text gives like '%%', which matches every non-null VchNo.
                    query = "Select  VchNo _id,Date,'' ,0,VchID,0, 0 From StockTransferInMaster  " +
                            "where CompanyId="+gg.getCompany()+" and  UserID="+gg.getAppUser()+" and VchNo like '%" + searchString + "%'  order by VchID desc ";

                    Cursor cursor = Gloabal.dbConnection.GetCursor(query);

                    orderAdapter.changeCursor(cursor);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's textView47 text is used as the VchID in the detail queries.
                    TextView txtOno = (TextView) view.findViewById(R.id.textView47);
                    Toast.makeText(StockTransferInReport.this,txtOno.getText(),Toast.LENGTH_LONG).show();
                    ShowOrderDetails(txtOno.getText());
                }
            });



        }
        catch (Exception e)
        {

        }



    }


    /**
     * Reuses the entry layout with the godown spinner, Item and Save buttons hidden and narration
     * disabled. Because the dialog is not cancelable, Close is the only way out.
     */
    private void ShowOrderDetails(final CharSequence text) {

        final Gloabal gg =(Gloabal)getApplicationContext();
        final Dialog PBox = new Dialog(this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_stock_transfer);
        PBox.setCancelable(false);


        EditText txtNarration = (EditText) PBox.findViewById(R.id.edtNarration);
        TextView txtDate = (TextView) PBox.findViewById(R.id.txtDate);
        TextView txtOno = (TextView) PBox.findViewById(R.id.txtOno);

        Spinner spnner = (Spinner) PBox.findViewById(R.id.spnGodown);
        spnner.setVisibility(View.INVISIBLE);
        // No Status or UserID filter here; the lookup is by company and VchID alone.
        String qry = "Select VchNo, Date,Narration   from StockTransferInMaster Where CompanyId="+gg.getCompany()+" and VchID = "+text;
        Cursor csm = Gloabal.dbConnection.GetCursor(qry);
        // Assumes the row exists; if nothing matches, the getString calls throw.
        csm.moveToFirst();

        txtDate.setText(csm.getString(1));
        txtOno.setText(csm.getString(0));
        txtNarration.setText(csm.getString(2));
        csm.close();
        txtNarration.setEnabled(false);
        ListView mainListView = (ListView) PBox.findViewById(R.id.listView);
        ArrayList<StockEntry> OrderDetails = new ArrayList<StockEntry>();
        // DetID holds the master's VchID, as written when the pending screen receives a voucher.
        String detQry = "Select ItemID, ItemName, Qty From  StockTransferInDetails where DetID ="+text;
        Cursor details = Gloabal.dbConnection.GetCursor(detQry);
        details.moveToFirst();
        for (int i= 0; i< details.getCount(); i++)
        {
            StockEntry stk = new StockEntry(details.getString(0), details.getString(1),  details.getString(2));
            OrderDetails.add(stk);
            details.moveToNext();
        }
        details.close();

        StockTransferAdaptor logAdapter = new StockTransferAdaptor(this, OrderDetails);
        // Unlike the pending screen, this list keeps its layout height and is not resized to fit
        // its rows.
        mainListView.setAdapter(logAdapter);



        Button btnSave = (Button) PBox.findViewById(R.id.btnSave);
        Button btnCancel = (Button) PBox.findViewById(R.id.btnCancel);

        Button btnItem = (Button) PBox.findViewById(R.id.btnItem);

        btnItem.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.INVISIBLE);

        btnCancel.setText("Close");


        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PBox.dismiss();


            }

        });




        PBox.show();
    }

}
