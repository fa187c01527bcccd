package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.Address;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SalesEntry extends BaseActivity  implements CompoundButton.OnCheckedChangeListener , View.OnClickListener {
    View btnCLearAll;
    TextView t54;
    EditText e19;
    TextView txtmob, txtprice, txtDate, txtono, txtaddr, txtemail, txttotal;
    private EditText etDiscount;

    TextView txtgsttrn, txtPartyName;
    Button b3, b4;
    private EditText etCustomerName;
    private int salesInvoiceNo;
    Context context = this;
    ListView listView;
    SimpleDateFormat dateFormatter;
    Gloabal g;
    SQLiteDatabase mDatabase;
    Button Button5;
    String PartyID = "";
    private double OldAmount;
    private String OldPartyID;
    private String enteredPartyName;
    float scale = 0;
    int CHECKTYPE;
    String PartyState, PartyGSTIN;

    @Override
    protected void onResume() {
        super.onResume();
        // The clear-all button shows only when there are items. A null list counts as empty.
        if (myList != null) {
            if (myList.size() > 0) {
                btnCLearAll.setVisibility(View.VISIBLE);
                return;
            }
        }

        btnCLearAll.setVisibility(View.GONE);

    }

    private void exitButton() {
        if (selectedMode.equals("Credit")) {

            // Items are offered for saving only for a real party (not empty and not "0") with at
            // least one item.
            if (!PartyID.equals("") && !PartyID.equals("0") && myList.size() > 0) {

                // Only CHECKTYPE 0 or 2 prompts. Any other value closes without touching saved
                // items.
                if (CHECKTYPE == 0 || CHECKTYPE == 2) {
                    // Offer to keep the entered items for this party before leaving
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesEntry.this);
                    builder.setMessage("Do You want to Save Item?");
                    builder.setIcon(R.drawable.mpos);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Deletes this party's earlier saved SALES rows first, so the saved
                            // set matches the current list instead of adding duplicates to it.
                            Gloabal.mDatabase.execSQL("Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?", new String[]{g.getCompany(), PartyID, "SALES"});

                            for (int i = 0; i < myList.size(); i++) {

                                // With no column list, the values must follow the table's column
                                // order. Doubling single quotes keeps an apostrophe in a name or
                                // unit from ending the SQL literal.
                                Gloabal.dbConnection.Execute("Insert into SavedItemDetails values('SALES'," + PartyID + "," + myList.get(i).getID() + ",'" + myList.get(i).getItemName().toString().replace("'", "''") + "'," + myList.get(i).getQty() + ",'" + myList.get(i).getUnit().toString().replace("'", "''") + "'," + myList.get(i).getRate() + "," + myList.get(i).getVat() + "," + myList.get(i).getVatAmt() + ", " + myList.get(i).getAmount() + "," + myList.get(i).getDisc() + "," + myList.get(i).getDiscVal() + ",'" + myList.get(i).getTaxType() + "'," + g.getCompany() + "," + myList.get(i).getIGST() + "," + myList.get(i).getCGST() + "," + myList.get(i).getSGST() + "," + myList.get(i).getCESS() + ",'" + myList.get(i).getHSN() + "','" + myList.get(i).getEnteredRate() + "'," + myList.get(i).getKFC() + "," + myList.get(i).getEnteredDisc() + ",'" + myList.get(i).getEnteredQty() + "','" + myList.get(i).getEnteredFQty() + "'," + myList.get(i).getFQty() + ",'" + myList.get(i).getItemCode() + "' )");
                            }
                            // The dialog does not block, so the screen closes here, after every
                            // row is written, not after show().
                            finish();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing No still deletes any items saved earlier for this party, so
                            // nothing is kept for it.
                            Gloabal.mDatabase.execSQL("Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?", new String[]{g.getCompany(), PartyID, "SALES"});
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    finish();
                }

            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when no network is active.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads an existing sale into the form. oRDERID goes into the SQL text as is, so it must be a
     * numeric SalesID.
     */
    private void ShowOrderDetails(CharSequence oRDERID) {
        // Cleared first so the loaded rows replace any earlier ones rather than adding to them.
        myList.clear();

        Cursor ORD = Gloabal.dbConnection.GetCursor("Select SalesNo, Party, Adress,Email, Mob, ODate, OrderValue , OrderStatus, PriceList, Narration,PartyID,GSTIN,State,lattitude,longitude,SalesMode,EnteredName,addDiscType,addDiscEntered,VchType,InvNo  from SalesMaster Where CompanyId=" + g.getCompany() + " and SalesID = " + oRDERID);
        // The sale must exist. Every read below assumes the cursor is on a row.
        ORD.moveToFirst();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        b3 = (Button) findViewById(R.id.button3);
        b4 = (Button) findViewById(R.id.button4);

        txtaddr = (TextView) findViewById(R.id.textView21);
        txtemail = (TextView) findViewById(R.id.textView22);
        txtmob = (TextView) findViewById(R.id.textView25);
        txtprice = (TextView) findViewById(R.id.textView26);


        scale = getResources().getDisplayMetrics().density;
        e19 = (EditText) findViewById(R.id.editText19);
        txttotal = (TextView) findViewById(R.id.textView23);
        listView = (ListView) findViewById(R.id.listView);
        txtDate = (TextView) findViewById(R.id.txtdate);
        txtono = (TextView) findViewById(R.id.txtOno);


        txtPartyName = (TextView) findViewById(R.id.textView20);
        txtgsttrn = (TextView) findViewById(R.id.txtgsttrn);

        etCustomerName = (EditText) findViewById(R.id.etCustomerName);
        etDiscount = (EditText) findViewById(R.id.etDisc);
        addDiscField = (View) findViewById(R.id.additionalDiscField);

        rbPer = (RadioButton) findViewById(R.id.rbPer);
        rbAmt = (RadioButton) findViewById(R.id.rbAmt);

        // Indexes follow the SELECT list: 0 SalesNo, 1 Party, 5 ODate, 10 PartyID, 15 SalesMode,
        // 16 EnteredName, 17 addDiscType, 18 addDiscEntered, 19 VchType, 20 InvNo.
        txtono.setText(ORD.getString(0));
        txtPartyName.setText(ORD.getString(1));
        txtaddr.setText(ORD.getString(2));
        txtemail.setText(ORD.getString(3));
        txtmob.setText(ORD.getString(4));

        txttotal.setText(ORD.getString(6));
        txtprice.setText(ORD.getString(8));
        e19.setText(ORD.getString(9));
        PartyID = ORD.getString(10);
        PartyGSTIN = ORD.getString(11);
        txtgsttrn.setText(PartyGSTIN);
        PartyState = ORD.getString(12);
        selectedMode = ORD.getString(15);
        selectedAddDiscType = ORD.getString(17);
        salesInvoiceNo = ORD.getInt(20);
        selectedVchType = ORD.getString(19);
        // Kept apart from selectedVchType, which a cash sale overwrites with B2B below.
        oldvchrType = ORD.getString(19);
        OldPartyID = ORD.getString(10);

        if (selectedMode.equals("Credit")) {
            rbCredit.setChecked(true);
            rbCash.setChecked(false);

            txtPartyName.setText(ORD.getString(1));
            etCustomerName.setText(ORD.getString(1));
        } else {
            rbCredit.setChecked(false);
            rbCash.setChecked(true);

            txtPartyName.setText(ORD.getString(1));
            // A cash sale shows the stored EnteredName in the customer field, not the party name.
            enteredPartyName = ORD.getString(16);
            etCustomerName.setText(ORD.getString(16));

            voucherTypeField.setVisibility(View.GONE);
            // Cash sales are always treated as B2B and the voucher choice is hidden.
            selectedVchType = "B2B";
        }
        setSalesEntry();
        // Mode and voucher type are fixed for a loaded sale.
        rbCredit.setEnabled(false);
        rbCash.setEnabled(false);

        if (selectedVchType.equals("B2B"))
            rbB2B.setChecked(true);
        else
            rbB2C.setChecked(true);
        rbB2B.setEnabled(false);
        rbB2C.setEnabled(false);

        salesInvoiceNo = ORD.getInt(20);

        SetPartyDetails(PartyID, ORD.getString(1));
        // ODate is stored as yyyy-MM-dd and shown as dd-MM-yyyy. If parsing fails, txtDate keeps
        // its previous text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(ORD.getString(5));
            txtDate.setText(DateFormat.format("dd-MM-yyyy", date.getTime()));
        } catch (ParseException e) {

        }
        Log.e("txtDate::::",txtDate.getText().toString());
        Cursor ord = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger, IGST, CGST, SGST, CESS,HSN,enteredRate,KFC,EnteredDisc,eneteredQty,enteredFQty,fQty,ItemCode From  SalesDetails where CompanyId=" + g.getCompany() + " and  OrderID =  " + oRDERID);
        ord.moveToFirst();

        selectedItemList.clear();
        for (int i = 0; i < ord.getCount(); i++) {

            // Arguments are picked by index, not in column order: Vat (5) comes before Rate (4).
            // VatAmt, total and disc (6-8) are not passed.
            InventoryEntry it = new InventoryEntry(
                    ord.getString(0),
                    ord.getDouble(2),
                    ord.getString(1),
                    ord.getString(3),
                    ord.getDouble(5),
                    ord.getDouble(4),
                    ord.getDouble(17),
                    ord.getString(9),
                    ord.getDouble(10),
                    ord.getDouble(11),
                    ord.getDouble(12),
                    ord.getDouble(13), ord.getString(14), g.getDiscType(), ord.getString(15), ord.getDouble(16), ord.getString(18), ord.getString(19), ord.getDouble(20), ord.getString(21));
            // Holds each ItemID in the same order as myList.
            selectedItemList.add(ord.getInt(0));
            myList.add(it);
            ord.moveToNext();
        }

        SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
        listView.setAdapter(adapter);

        // Size the list to the full height of its rows
        View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        // Every row is measured so the list is as tall as all its rows, e.g. 3 rows of 60px with a
        // 2px divider give 3*60 + 2*2 = 184.
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

        PartyID = PartyID;

        // When additional discount is off, the stored value and type are cleared from the form.
        if (!Utils.getAddDiscEnable(this)) {
            addDiscField.setVisibility(View.GONE);
            etDiscount.setText("");
            selectedAddDiscType = "";
        } else {
            addDiscField.setVisibility(View.VISIBLE);

            // Any stored type other than "PER", including empty, is shown as AMT.
            if (selectedAddDiscType.equals("PER")) {
                rbPer.setChecked(true);
                selectedAddDiscType = "PER";
            } else {
                rbAmt.setChecked(true);
                selectedAddDiscType = "AMT";
            }

            // A stored discount of zero or less leaves the field empty.
            if (ORD.getDouble(18) > 0) {
                etDiscount.setText(String.valueOf(ORD.getDouble(18)));

            } else etDiscount.setText("");
        }

        // Total of the items as loaded, taken before any edit.
        OldAmount = UpdateTotal(myList);


        if (CHECKTYPE == 2) {
            Address geoAddress = new Address();
            // Turns the sale's stored latitude and longitude into a display address.
            String[] AA = geoAddress.GetAddress(this, ORD.getDouble(13), ORD.getDouble(14));
            try {

                if (AA.length > 0) {
                    t54.setText(AA[0] + ", " + AA[1]);
                } else {
                    t54.setText("Unknown");
                }


            } catch (Exception e) {
                t54.setText("Unknown");
            }
        }

        if (CHECKTYPE == 3) {
            Button5.setEnabled(false);
        }

    }


RadioButton rbCredit,rbCash,rbB2B,rbB2C,rbAmt,rbPer;
View addDiscField;
private View voucherTypeField;
private ArrayList<Integer> selectedItemList;

String selectedVchType,selectedMode;
String selectedAddDiscType;
String oldvchrType;
ArrayList<InventoryEntry> myList;

}
