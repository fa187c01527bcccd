package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.util.ArrayList;

/**
 * Sales entry screen that picks a party in Credit or Cash mode and adds stock items to the sale.
 * PartyID holds the selected party's CustID and is empty until one is chosen.
 */
public class SalesEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    ItemAdapter I;
    String selectedMode;
    Gloabal g;
    private ArrayList<Integer> selectedItemList;
    EditText txtSearch, e8, e15, e5, e7, etGSTINTRN;
    TextView txtprice, txtaddr, txtmob, txtemail;
    Spinner sp;
    ArrayAdapter adapter;

    UserMenuSettings userMenuSettings;
    private AlertDialog.Builder build;
    private EditText etCustomerName;


    String PartyID = "";

    /**
     * Opens the party edit dialog in one of three ways. In Credit mode with a party, it loads and
     * saves the party record. In any other mode with a partyId, it does the same. Otherwise it
     * edits only the details shown on screen. In Credit mode, an empty id and name do nothing.
     */
    private void EditParty(String partyId, final String partyName) {

        if (selectedMode.equals("Credit")) {
            if (partyId.equals("") && partyName.equals("")) {
            } else {

                final Dialog EPARTY = new Dialog(SalesEntry.this);
                EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
                EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
                EPARTY.setCancelable(true);

                e5 = (EditText) EPARTY.findViewById(R.id.editText5);

                e7 = (EditText) EPARTY.findViewById(R.id.editText7);
                e8 = (EditText) EPARTY.findViewById(R.id.editText8);
                e15 = (EditText) EPARTY.findViewById(R.id.editText15);
                etGSTINTRN = (EditText) EPARTY.findViewById(R.id.etGSTINTRN);
                // The first half finds the party in PartyMaster by this.PartyID, not by the
                // partyId argument. The second half finds a new party by name, but only if that
                // name is not already in PartyMaster. Single quotes are doubled for the SQL
                // literal, so "Sri's Stores" becomes 'Sri''s Stores'.
                Cursor c = Gloabal.dbConnection.GetCursor("Select Party,Address,Mob,Email,PriceList,GSTIN From PartyMaster where CustID = " + this.PartyID + " and CompanyId=" + g.getCompany() + " Union Select Party,Address,Mob,Email,PriceList,GSTIN From NewPartyMaster where Party='" + partyName.toString().replace("'", "''") + "' and CompanyId=" + g.getCompany() + " and Party not in (select Party from PartyMaster)");
                // Only the first row is read. Column order is 0 Party, 1 Address, 2 Mob, 3 Email,
                // 4 PriceList, 5 GSTIN.
                c.moveToFirst();
                e5.setText(c.getString(0));
                e7.setText(c.getString(1));
                e8.setText(c.getString(2));
                e15.setText(c.getString(3));
                etGSTINTRN.setText(c.getString(5));
                String sgroupSpinner = "Select PriceList From PriceList where CompanyId=" + g.getCompany();
                String[] itemGroups = Gloabal.dbConnection.GetDataArray(sgroupSpinner);
                ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemGroups);

                sp = (Spinner) EPARTY.findViewById(R.id.spinner);
                sp.setAdapter(adapter);
                // getPosition gives -1 when the party's price list is not among this company's
                // price lists.
                sp.setSelection(adapter.getPosition(c.getString(4)));
                // The name cannot be edited, because SetPartyDetails is called with it after
                // saving.
                e5.setEnabled(false);

                Button btnClose = (Button) EPARTY.findViewById(R.id.button12);
                Button btnSave = (Button) EPARTY.findViewById(R.id.button13);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EPARTY.dismiss();
                    }

                });

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Updates PartyMaster by CustID only. Every field has its quotes doubled,
                        // and GSTIN is also trimmed.
                        Gloabal.dbConnection.Execute("Update PartyMaster set Address='" + e7.getText().toString().replace("'", "''") + "' , Mob='" + e8.getText().toString().replace("'", "''") + "', Email = '" + e15.getText().toString().replace("'", "''") + "', PriceList='" + sp.getSelectedItem().toString().replace("'", "''") + "',GSTIN='" + etGSTINTRN.getText().toString().trim().replace("'", "''") + "' where CompanyId=" + g.getCompany() + " and  CustID= " + PartyID);
                        // Refreshes the screen from the saved values before the dialog closes.
                        SetPartyDetails(PartyID, e5.getText().toString());
                        EPARTY.dismiss();
                    }
                });
                EPARTY.show();
            }
        } else {
            if (!partyId.equals("")) {
                final Dialog EPARTY = new Dialog(SalesEntry.this);
                EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
                EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
                EPARTY.setCancelable(true);
                e5 = (EditText) EPARTY.findViewById(R.id.editText5);

                e7 = (EditText) EPARTY.findViewById(R.id.editText7);
                e8 = (EditText) EPARTY.findViewById(R.id.editText8);
                e15 = (EditText) EPARTY.findViewById(R.id.editText15);
                etGSTINTRN = (EditText) EPARTY.findViewById(R.id.etGSTINTRN);
                Cursor c = Gloabal.dbConnection.GetCursor("Select Party,Address,Mob,Email,PriceList,GSTIN From PartyMaster where CustID = " + this.PartyID + " and CompanyId=" + g.getCompany() + " Union Select Party,Address,Mob,Email,PriceList,GSTIN From NewPartyMaster where Party='" + partyName.toString().replace("'", "''") + "' and CompanyId=" + g.getCompany() + " and Party not in (select Party from PartyMaster)");
                c.moveToFirst();
                e5.setText(c.getString(0));
                e7.setText(c.getString(1));
                e8.setText(c.getString(2));
                e15.setText(c.getString(3));
                etGSTINTRN.setText(c.getString(5));
                String sgroupSpinner = "Select PriceList From PriceList where CompanyId=" + g.getCompany();
                String[] itemGroups = Gloabal.dbConnection.GetDataArray(sgroupSpinner);
                ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemGroups);

                sp = (Spinner) EPARTY.findViewById(R.id.spinner);
                sp.setAdapter(adapter);
                sp.setSelection(adapter.getPosition(c.getString(4)));
                e5.setEnabled(false);

                Button btnClose = (Button) EPARTY.findViewById(R.id.button12);
                Button btnSave = (Button) EPARTY.findViewById(R.id.button13);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EPARTY.dismiss();
                    }

                });

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Gloabal.dbConnection.Execute("Update PartyMaster set Address='" + e7.getText().toString().replace("'", "''") + "' , Mob='" + e8.getText().toString().replace("'", "''") + "', Email = '" + e15.getText().toString().replace("'", "''") + "', PriceList='" + sp.getSelectedItem().toString().replace("'", "''") + "',GSTIN='" + etGSTINTRN.getText().toString().trim().replace("'", "''") + "' where CompanyId=" + g.getCompany() + " and  CustID= " + PartyID);

                        SetPartyDetails(PartyID, e5.getText().toString());
                        EPARTY.dismiss();
                    }
                });
                EPARTY.show();


            } else {

                final Dialog EPARTY = new Dialog(SalesEntry.this);
                EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
                EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
                EPARTY.setCancelable(true);

                e5 = (EditText) EPARTY.findViewById(R.id.editText5);

                e7 = (EditText) EPARTY.findViewById(R.id.editText7);
                e8 = (EditText) EPARTY.findViewById(R.id.editText8);
                e15 = (EditText) EPARTY.findViewById(R.id.editText15);
                etGSTINTRN = (EditText) EPARTY.findViewById(R.id.etGSTINTRN);
                // No stored party to load, so the fields are prefilled from what is already on
                // screen and GSTIN starts empty.
                e5.setText(etCustomerName.getText().toString());
                e7.setText(txtaddr.getText().toString().trim());
                e8.setText(txtmob.getText().toString().trim());
                e15.setText(txtemail.getText().toString().trim());
                etGSTINTRN.setText("");


                String sgroupSpinner = "Select PriceList From PriceList where CompanyId=" + g.getCompany();
                String[] itemGroups = Gloabal.dbConnection.GetDataArray(sgroupSpinner);
                ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemGroups);

                sp = (Spinner) EPARTY.findViewById(R.id.spinner);
                sp.setAdapter(adapter);
                sp.setSelection(adapter.getPosition(txtprice.getText().toString().trim()));
                e5.setEnabled(false);

                Button btnClose = (Button) EPARTY.findViewById(R.id.button12);
                Button btnSave = (Button) EPARTY.findViewById(R.id.button13);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EPARTY.dismiss();
                    }

                });

                // Saving here writes only back to the screen fields and runs no database update.
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        txtprice.setText(sp.getSelectedItem().toString().replace("'", "''"));
                        txtaddr.setText(e7.getText().toString());
                        txtemail.setText(e15.getText().toString());
                        txtmob.setText(e8.getText().toString());

                        SetPartyDetails(PartyID, e5.getText().toString());

                        EPARTY.dismiss();
                    }
                });
                EPARTY.show();
            }
        }
    }

    /**
     * Opens the stock item picker. && binds tighter than ||, so Cash mode always opens it. Credit
     * mode opens it only when the PartyID check passes. Any other mode shows the "select the
     * party" alert.
     */
    private void AddItem() {
        if ((PartyID != "") && (selectedMode.equals("Credit")) || selectedMode.equals("Cash")) {
            final Dialog IBox = new Dialog(SalesEntry.this);
            IBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
            IBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
            IBox.setContentView(R.layout.activity_list_of_stock_items);
            IBox.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            IBox.setCancelable(true);
            ListView v3 = (ListView) IBox.findViewById(R.id.listView3);
            String cond;
            // Unless negative stock is enabled, items with a ClosingStock of zero or less are left
            // out.
            if (!Utils.getNegStockEnable(SalesEntry.this)) {
                cond = " and ClosingStock>0 ";
            } else {
                cond = " ";
            }
            // The left join keeps items with no ItemMasterStock row. Shown stock is the row's Qty
            // plus ClosingStock, with nulls taken as 0. For example, Qty null and ClosingStock 5
            // gives 5. ID is aliased _id for the cursor-backed list.
            String sstockitemQry = "Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + g.getCompany() + " " + cond + "  Order By m.ItemName";
            Cursor c = Gloabal.dbConnection.GetCursor(sstockitemQry);

            I = new ItemAdapter(this, c, 0, g);
            v3.setAdapter(I);
            txtSearch = (EditText) IBox.findViewById(R.id.txtItemSearch);
            txtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }


                @Override
                public void afterTextChanged(Editable s) {
                    String query = txtSearch.getText().toString();
                    Cursor c = Gloabal.dbConnection.GetCursor("Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + g.getCompany() + " and (m.ItemName like '%" + query.replace("'", "''") + "%' or m.ItemCode like '%" + query.replace("'", "''") + "%') " + cond + " Order By m.ItemName");
                    // Replaces the list's cursor with the filtered result.
                    I.changeCursor(c);
                }
            });
            v3.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View v1, int pos,
                                               long arg3) {
                    // The image viewer opens only when the itemImage feature is 1. textView28 in
                    // the row holds the item ID passed on to it.
                    if (g.getApplicationFeatures().itemImage == 1) {
                        String iID = ((TextView) v1.findViewById(R.id.textView28))
                                .getText().toString();
                        Intent intent = new Intent(SalesEntry.this,
                                ImageViewActivity.class);
                        intent.putExtra("itemID", iID);
                        startActivity(intent);
                    }
                    // Returns true in every case, so a long press is consumed.
                    return true;

                }
            });
            v3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final String pid = ((TextView) view.findViewById(R.id.textView28)).getText().toString();
                    // When Dup is 0, an item already in selectedItemList needs confirmation before
                    // it is added again. If selectedItemList is null, this check is skipped. pid
                    // must be numeric, or parseInt throws.
                    if ((userMenuSettings.Dup == 0) && (selectedItemList != null) && (selectedItemList.contains(Integer.parseInt(pid)))) {
                        build = new AlertDialog.Builder(SalesEntry.this);
                        build.setTitle("Alert");
                        build.setMessage("Item Already Found,Do you want to Add Again ?");
                        build.setIcon(R.drawable.mpos);
                        build.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Closes the picker before adding, so the item is added
                                        // once per confirmation.
                                        IBox.dismiss();
                                        AddSelectedItem(pid);
                                        dialog.cancel();
                                    }
                                });
                        build.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // Declining keeps the picker open for another choice.
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = build.create();
                        alert11.show();
                    } else {
                        // New items, or duplicates when Dup is not 0, are added without asking.
                        IBox.dismiss();
                        AddSelectedItem(pid);
                    }
                }
            });
            IBox.show();
        } else {
            // Reached when no party has been chosen for a Credit sale, or when the mode is neither
            // Credit nor Cash. OK only closes the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesEntry.this);
            builder.setMessage("Please select the party");
            builder.setIcon(R.drawable.addparty);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }
    }
}
