/*
 * Lists the current company's and app user's purchases from PurchaseMaster, newest PurchaseID
 * first, optionally limited to the party whose ID arrives in the launch extras. onCreate builds
 * the query, hands the cursor to a PurchaseAdapter, and rebuilds the query on each edit of the
 * search box, swapping the adapter's cursor. Tapping a row passes that row's textView47 text as a
 * PurchaseID to ShowPurchaseDetails. That method opens the purchase entry layout in a dialog as a
 * read-only view of one purchase's header and line items.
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

public class PurchaseReport extends AppCompatActivity {
    SQLiteDatabase mDatabase;
    ListView listView;
    PurchaseAdapter purchaseAdapter;
    EditText searchBox;
    /**
     * Set from the "ID" extra in onCreate and again in the search watcher, so both queries filter
     * on the same party.
     */
    String PartyID = "";
    /**
     * Holds the SQL last sent to the database; the search watcher overwrites it on every text
     * change.
     */
    String query = "";
    /**
     * Null when the activity starts without extras, in which case no party filter is applied
     * anywhere.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_report);
        extras = getIntent().getExtras();

        mDatabase = Gloabal.mDatabase;

        final Gloabal m = (Gloabal) getApplicationContext();
        try {

            if (extras != null) {
                PartyID = (String) extras.get("ID");
                // PurchaseNo is aliased to _id because a CursorAdapter needs a column of that
                // name; the other columns feed the row views.
                query = "Select PurchaseNo _id,PDate,Party ,PurchaseValue," +

                        "PurchaseID,lattitude, longitude From PurchaseMaster where CompanyId=" + m.getCompany() + " and PartyID=" + partyLiteral(PartyID)
                        + " and UserID=" + m.getAppUser() +" order by PurchaseID desc";
            } else {
                query = "Select PurchaseNo _id,PDate,Party ,PurchaseValue," +

                        "PurchaseID,lattitude, longitude From PurchaseMaster where CompanyId=" + m.getCompany() + " and UserID=" + m.getAppUser()+" order by PurchaseID desc";
            }
            // The cursor is not closed here; the adapter holds it and changeCursor later replaces
            // it.
            Cursor crsr = Gloabal.dbConnection.GetCursor(query);
            listView = (ListView) findViewById(R.id.listView4);
            purchaseAdapter = new PurchaseAdapter(this, crsr, 0);
            listView.setAdapter(purchaseAdapter);
            searchBox = (EditText) findViewById(R.id.editText16);
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Rebuilds the whole query from the current text instead of filtering the
                    // adapter, so an empty box brings back the unfiltered list.
                    String constraint = searchBox.getText().toString();
                    final Gloabal m = (Gloabal) getApplicationContext();


                    if (extras != null) {
                        PartyID = (String) extras.get("ID");
                        query = "Select PurchaseNo _id,PDate,Party ,PurchaseValue," +
                                "PurchaseID,lattitude, longitude From PurchaseMaster where CompanyId=" + m.getCompany() + " and PartyID=" + partyLiteral(PartyID) +
                                " and UserID=" + m.getAppUser()
                                + " and (PurchaseNo like '%" + constraint.replace("'", "''") + "%' or Party like '" + constraint.replace("'", "''") + "%') order by PurchaseID desc ";
                    } else {
                        query = "Select PurchaseNo _id,PDate,Party ,PurchaseValue," +

                                "PurchaseID,lattitude, longitude From PurchaseMaster where CompanyId=" + m.getCompany() + " and UserID=" + m.getAppUser() +
                                " and (PurchaseNo like '%" + constraint.replace("'", "''") + "%' or Party like '" + constraint.replace("'", "''") + "%') order by PurchaseID desc ";
                    }

                    Cursor cursor = Gloabal.dbConnection.GetCursor(query);
                    // changeCursor closes the previous cursor, so each keystroke leaves at most
                    // one open cursor behind the list.
                    purchaseAdapter.changeCursor(cursor);

                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView) view.findViewById(R.id.textView47);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView) view.findViewById(R.id.textView47);
                    // The row text is placed unquoted after "PurchaseID =", so it has to be a bare
                    // numeric ID.
                    ShowPurchaseDetails(t.getText());

                }
            });
        } catch (Exception ex) {

        }

    }

    /**
     * A null ID becomes the NULL keyword; otherwise sqlEscapeString wraps the ID in single quotes
     * and doubles any quotes inside it.
     */
    private static String partyLiteral(String id) {
        return id == null ? "NULL" : DatabaseUtils.sqlEscapeString(id);
    }

    /**
     * Reuses the purchase entry layout as a viewer: it fills the header fields from
     * PurchaseMaster, loads the lines from PurchaseDetails, and hides or disables every editing
     * control.
     */
    private void ShowPurchaseDetails(CharSequence text) {
        EditText Narration;
        TextView Date;
        TextView RefNo;
        TextView Party;
        TextView Address;
        TextView Value;
        TextView PriceList, Location, Email, Mob;
        final Gloabal m = (Gloabal) getApplicationContext();

        final Dialog PBox = new Dialog(this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_purchase_entry);
        // With cancel disabled, back presses and outside taps are ignored, so the Close button is
        // the only way out.
        PBox.setCancelable(false);
        Narration = (EditText) PBox.findViewById(R.id.editText19);

        Date = PBox.findViewById(R.id.txtdate);
        RefNo = (TextView) PBox.findViewById(R.id.txtOno);
        Party = (TextView) PBox.findViewById(R.id.textView20);
        Address = (TextView) PBox.findViewById(R.id.textView21);
        Value = (TextView) PBox.findViewById(R.id.textView23);
        Email = (TextView) PBox.findViewById(R.id.textView22);
        Mob = (TextView) PBox.findViewById(R.id.textView25);
        PriceList = (TextView) PBox.findViewById(R.id.textView26);
        Location = (TextView) PBox.findViewById(R.id.textView54);
        final Cursor crsr = Gloabal.dbConnection.GetCursor("Select PurchaseNo, Party, Adress,Email, Mob, PDate, PurchaseValue , PurchaseStatus, PriceList, Narration,lattitude,longitude " +
                " from PurchaseMaster Where CompanyId=" + m.getCompany() + " and PurchaseID = " + text);
        // Reads only the first matching row; the column indices below follow the select list, for
        // example 10 is lattitude and 11 is longitude.
        crsr.moveToFirst();
        //  -----------Location-----------------
        final Address myaddress = new Address();
        // GetAddress is called outside the try, but reading its result is inside it. A null array
        // or one with a single entry throws on access, and that is shown as "Unknown".
        String[] Location_address = myaddress.GetAddress(this, crsr.getDouble(10), crsr.getDouble(11));
        try {
            if (Location_address.length > 0) {
                // Joins the first two entries of the address array with a comma.
                Location.setText(Location_address[0] + ", " + Location_address[1]);
            } else {
                Location.setText("Unknown");
            }
        } catch (Exception ex) {
            Location.setText("Unknown");
        }

        RefNo.setText(crsr.getString(0));
        Party.setText(crsr.getString(1));
        Date.setText(crsr.getString(5));
        Address.setText(crsr.getString(2));
        Email.setText(crsr.getString(3));
        Mob.setText(crsr.getString(4));
        PriceList.setText(crsr.getString(8));
        Value.setText(crsr.getString(6));

        // Narration is shown but disabled, and PriceList is filled then hidden, so the dialog
        // stays read-only.
        Narration.setText(crsr.getString(9));
        Narration.setEnabled(false);
        PriceList.setVisibility(View.INVISIBLE);
        final ListView listView = (ListView) PBox.findViewById(R.id.listView);
        ArrayList<InventoryEntry> Items = new ArrayList<InventoryEntry>();

        Cursor crsr2 = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, " +
                "VatAmt,total,disc,Ledger,IGST,CGST,SGST,CESS,HSN From PurchaseDetails where CompanyId=" + m.getCompany() + " and PurchaseID =  " + text);
        // Rows are walked by count from the first one, so a purchase with no detail lines gives an
        // empty item list.
        crsr2.moveToFirst();
        InventoryEntry I;
        for (int r = 0; r < (crsr2.getCount()); r++) {
            // The argument order differs from the column order: quantity (2) comes before name
            // (1), and Vat (5) before Rate (4). The tax columns 10 to 13 and HSN (14) follow, with
            // the app's discount type added last.
            I = new InventoryEntry(crsr2.getString(0), crsr2.getDouble(2), crsr2.getString(1), crsr2.getString(3),
                    crsr2.getDouble(5), crsr2.getDouble(4), crsr2.getDouble(8), crsr2.getString(9)
                    , crsr2.getDouble(10), crsr2.getDouble(11), crsr2.getDouble(12)
                    , crsr2.getDouble(13), crsr2.getString(14), m.getDiscType());
            Log.e("p", "onClick: " + I.getItemName());
            Items.add(I);
            crsr2.moveToNext();
        }

        listView.setAdapter(new InventoryAdaptor(this, Items));

        Button Cancel;

        Button Save = (Button) PBox.findViewById(R.id.button3);
        Button AddItem = (Button) PBox.findViewById(R.id.button4);
        Button Cancel1 = (Button) PBox.findViewById(R.id.button5);
        // Save, add-item and the first cancel button are hidden, which leaves button11, relabelled
        // Close, as the only action.
        Save.setVisibility(View.INVISIBLE);
        AddItem.setVisibility(View.INVISIBLE);
        Cancel1.setVisibility(View.INVISIBLE);
        Cancel = (Button) PBox.findViewById(R.id.button11);
        Cancel.setText("Close");
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PBox.dismiss();
            }
        });
        PBox.show();

    }
}
