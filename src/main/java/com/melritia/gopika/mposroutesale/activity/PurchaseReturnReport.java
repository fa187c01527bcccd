/*
 * Shows the current company's and user's purchase returns in a list, narrowed to one party when
 * the launching intent carries an "ID" extra, and re-queries the list as the user types in a
 * search box. Each search builds a new SQL string and swaps the adapter's cursor. Tapping a row
 * takes the text of that row's textView47 view as a ReturnID and opens a read-only dialog. The
 * dialog is filled from the PurchaseReturnMaster row and its PurchaseReturnDetails lines. PartyID,
 * query and intentExtras are fields shared by onCreate and the search listener.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Address;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.InventoryAdaptor;
import com.melritia.gopika.mposroutesale.adapters.PurchaseAdapter;

import java.util.ArrayList;

public class PurchaseReturnReport extends AppCompatActivity {
    SQLiteDatabase mDatabase;
    ListView listView;
    EditText searchBox;
    Bundle intentExtras;
    PurchaseAdapter purchaseAdapter;
    /**
     * Set from the "ID" extra. It becomes null if the extra is missing, and sqlLiteral then writes
     * "PartyID=NULL", which in SQL matches no rows, so the list comes up empty.
     */
    String PartyID = "";
    /**
     * Holds the most recently built SQL. Every keystroke in the search box overwrites it.
     */
    String query = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_return_report);
        intentExtras = getIntent().getExtras();
        mDatabase = Gloabal.mDatabase;
        Gloabal globalVar = (Gloabal) getApplicationContext();

        try {
        if (intentExtras != null) {
            PartyID = (String) intentExtras.get("ID");
            // RetNo is aliased to _id because cursor-backed list adapters expect a column with
            // that name. Rows come newest first by ReturnID.
            query = "Select RetNo _id,Date,Party ,Value,ReturnID,lattitude, longitude From PurchaseReturnMaster where CompanyId=" + globalVar.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" + globalVar.getAppUser() + " order by ReturnID desc";
        } else {
            query = "Select RetNo _id,Date,Party ,Value,ReturnID,lattitude, longitude From PurchaseReturnMaster where CompanyId=" + globalVar.getCompany() + " and UserID=" + globalVar.getAppUser() + " order by ReturnID desc";
        }
        // The cursor is handed to the adapter, which reads from it and owns it from here on.
        Cursor cursor = Gloabal.dbConnection.GetCursor(query);
        listView = (ListView) findViewById(R.id.listView4);
        purchaseAdapter = new PurchaseAdapter(PurchaseReturnReport.this, cursor, 0);
        listView.setAdapter(purchaseAdapter);
        searchBox = (EditText) findViewById(R.id.editText16);
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                Cursor cursor;
                // Quotes are doubled so the search text stays inside the SQL string literal
                String txt = searchBox.getText().toString().replace("'", "''");
                Gloabal globalVar = (Gloabal) getApplicationContext();
                if (intentExtras != null) {
                    PartyID = (String) intentExtras.get("ID");
                    // RetNo matches anywhere in its text, while Party matches only as a prefix.
                    // For example, typing "12" finds RetNo "R-0125" but only parties whose names
                    // start with "12". Empty text gives '%%' and '%', which match every non-null
                    // value.
                    query = "Select RetNo _id,Date,Party ,Value,ReturnID,lattitude, longitude From PurchaseReturnMaster where CompanyId=" + globalVar.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" + globalVar.getAppUser() + " and (RetNo like '%" + txt + "%' or Party like '" + txt + "%') order by ReturnID desc ";
                } else {
                    query = "Select RetNo _id,Date,Party ,Value,ReturnID,lattitude, longitude From PurchaseReturnMaster where CompanyId=" + globalVar.getCompany() + " and UserID=" + globalVar.getAppUser() + " and (RetNo like '%" + txt + "%' or Party like '" + txt + "%') order by ReturnID desc ";
                }
                cursor = Gloabal.dbConnection.GetCursor(query);
                // changeCursor closes the previous cursor, so each keystroke does not leave an
                // open query behind.
                purchaseAdapter.changeCursor(cursor);
            }


            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                TextView name = view.findViewById(R.id.textView47);
                // Returning false reports the long press as not handled.
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                                TextView txtord = view.findViewById(R.id.textView47);
                                                // The row's displayed text is passed on as the
                                                // ReturnID key for the detail queries.
                                                ShowPurchaseReturnDetails(txtord.getText());

                                            }
                                        }
        );
        } catch (Exception e) {

        }
    }
    /**
     * Turns a Java string into an SQL literal. Null becomes the keyword NULL. Otherwise the value
     * is wrapped in single quotes with inner quotes doubled, so O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Builds and shows a read-only dialog for one return. orderid is placed unquoted into both
     * queries as the ReturnID value.
     */
    private void ShowPurchaseReturnDetails(CharSequence orderid) {
        Gloabal globalVar = (Gloabal) getApplicationContext();
        final Dialog PBox = new Dialog(PurchaseReturnReport.this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_purchase_entry);
        // Back presses and outside touches do not close the dialog, so the Close button is the
        // only way out.
        PBox.setCancelable(false);
        final EditText edtNarration = PBox.findViewById(R.id.editText19);
        final TextView txtdate = PBox.findViewById(R.id.txtdate);
        final TextView txtono = PBox.findViewById(R.id.txtOno);
        final TextView txtParty = PBox.findViewById(R.id.textView20);
        final TextView txtAdress = PBox.findViewById(R.id.textView21);
        final TextView txtemail = PBox.findViewById(R.id.textView22);
        final TextView txtphone = PBox.findViewById(R.id.textView25);
        final TextView txtplist = PBox.findViewById(R.id.textView26);
        final TextView txttot = PBox.findViewById(R.id.textView23);
        final TextView txtLocation = PBox.findViewById(R.id.textView54);

        Cursor cur = Gloabal.dbConnection.GetCursor("Select RetNo, Party, Adress,Email, Mob, Date, Value , Status, PriceList, Narration,lattitude,longitude  from PurchaseReturnMaster Where CompanyId=" + globalVar.getCompany() + " and ReturnID = " + orderid + "");
        // The reads below take their values from the first matching master row.
        cur.moveToFirst();
        Address addr=new Address();
        // Columns 10 and 11 are lattitude and longitude, in the order of the SELECT above.
        String[] address = addr.GetAddress(this, cur.getDouble(10), cur.getDouble(11));
        try {
            // A non-empty result shows its first two entries joined by a comma. An empty result,
            // or any exception while doing this, shows "Unknown".
            if (address.length > 0) {
                txtLocation.setText(address[0] + ", " + address[1]);
            } else {
                txtLocation.setText("Unknown");
            }
        } catch (Exception ex) {
            txtLocation.setText("Unknown");
        }
        // The indexes follow the SELECT: 0 RetNo, 1 Party, 2 Adress, 3 Email, 4 Mob, 5 Date, 6
        // Value, 8 PriceList, 9 Narration. Status (7) is not shown.
        txtono.setText(cur.getString(0));
        txtParty.setText(cur.getString(1));
        txtdate.setText(cur.getString(5));
        txtAdress.setText(cur.getString(2));
        txtemail.setText(cur.getString(3));
        txtphone.setText(cur.getString(4));
        txtplist.setText(cur.getString(8));
        txttot.setText(cur.getString(6));
        edtNarration.setText(cur.getString(9));
        edtNarration.setEnabled(false);
        // The price list text is filled in but kept hidden.
        txtplist.setVisibility(View.INVISIBLE);
        final ListView listView = PBox.findViewById(R.id.listView);
        ArrayList<InventoryEntry> mInventoryEntry = new ArrayList<InventoryEntry>();
        Cursor cur_itm = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger,IGST,CGST,SGST,CESS,HSN From PurchaseReturnDetails where CompanyId=" + globalVar.getCompany() + " and ReturnID =  " + orderid + "");
        cur_itm.moveToFirst();

        // Walks the detail cursor once per row, advancing after each entry. The constructor takes
        // ItemID, Qty, ItemName, Unit, Vat, Rate, disc, Ledger, IGST, CGST, SGST, CESS and HSN,
        // plus the app-wide discount type. VatAmt (6) and total (7) are not passed.
        for (int i = 0; i < cur_itm.getCount(); i++) {
            InventoryEntry ie = new InventoryEntry(cur_itm.getString(0), cur_itm.getDouble(2), cur_itm.getString(1), cur_itm.getString(3), cur_itm.getDouble(5), cur_itm.getDouble(4), cur_itm.getDouble(8),cur_itm.getString(9),cur_itm.getDouble(10),cur_itm.getDouble(11),cur_itm.getDouble(12),cur_itm.getDouble(13),cur_itm.getString(14),globalVar.getDiscType());
            Log.e("p", "onClick: " + ie.getItemName());
            mInventoryEntry.add(ie);
            cur_itm.moveToNext();
        }
        InventoryAdaptor inventoryAdapter = new InventoryAdaptor(this, mInventoryEntry);
        listView.setAdapter(inventoryAdapter);
        final Button btnsave = PBox.findViewById(R.id.button3);
        final Button btncancel = PBox.findViewById(R.id.button4);
        final Button btnUpdt = PBox.findViewById(R.id.button5);
        // Save, cancel and update are hidden so the dialog cannot change the stored return.
        btnsave.setVisibility(View.INVISIBLE);
        btncancel.setVisibility(View.INVISIBLE);
        btnUpdt.setVisibility(View.INVISIBLE);
        final Button btnclose = PBox.findViewById(R.id.button11);
        // The button is relabelled "Close" and only dismisses the dialog.
        btnclose.setText("Close");
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PBox.dismiss();
            }
        });
        PBox.show();
    }
}
