package com.melritia.gopika.mposroutesale.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.util.ArrayList;

/**
 * Order-entry screen: an item picked elsewhere is opened in a quantity dialog, and each confirmed
 * line is appended to myList and shown in listView.
 */
public class SalesOrderEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    Context context = this;
    View btnAddMore; 
    Gloabal appGlobal;
    SQLiteDatabase mDatabase;


    /**
     * These fields carry the current item between AddItem and its dialog callbacks, so each
     * AddItem call overwrites what the previous one left here.
     */
    String PartyID = "",  FQty = "", Qty = "", Disc = "", ItemID = "", ItemName  = "";
    String Unit = "";
    Double Vat,Rate;
    String ItemTaxType;
    Double IGST, CGST, SGST, CESS;
    String HSN;
    Double KFC;
    String partyName;
    String ItemCode;


    ArrayList<InventoryEntry> myList;
    ListView listView;

    EditText qtyField, discountField, rateField, editfreeQty;
    View freeQtyField;

    TextView tvItemName, tvClQty;
    String PrevGrp;
    int selectedItemPos;
    TextView txtprice;

    private ArrayList<Integer> selectedItemList;

    ItemAdapter itemAdapter;
    UserMenuSettings userMenuSettings;

    /**
     * Loads ItemId for the current company, opens the quantity dialog prefilled with rate and
     * discount, and adds an InventoryEntry when Done or Add More is confirmed.
     */
    private void AddItem(String ItemId) {
        Cursor CItem = Gloabal.dbConnection.GetCursor("Select i.ID, ItemName, Unit, Vat, 0 as 'Rate'," +
                "SalesLedger,IGST,CGST,SGST,CESS,HSN,KFC,ItemClosingStock,ItemCode  from ItemMaster i " +
                " where CompanyId=" + appGlobal.getCompany() + " and i.ID=" + ItemId);

        // ItemId must match a row for this company; the moveToFirst result is not checked before
        // the columns are read.
        CItem.moveToFirst();
        ItemID = CItem.getString(0);
        ItemName = CItem.getString(1);
        Unit = CItem.getString(2);
        Vat = CItem.getDouble(3);
        Rate = CItem.getDouble(4);
        ItemTaxType = CItem.getString(5);
        IGST = CItem.getDouble(6);
        CGST = CItem.getDouble(7);
        SGST = CItem.getDouble(8);
        CESS = CItem.getDouble(9);
        HSN = CItem.getString(10);
        KFC = CItem.getDouble(11);

        Log.e("CGST", CGST.toString());
        Log.e("SGST", SGST.toString());
        Log.e("CESS", CESS.toString());
        final Dialog QtyBox = new Dialog(this);
        QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QtyBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        QtyBox.setContentView(R.layout.select_qty_layout);
        QtyBox.setCancelable(true);
        qtyField = QtyBox.findViewById(R.id.editText44);
        discountField = QtyBox.findViewById(R.id.editText6);
        rateField = QtyBox.findViewById(R.id.txtrate);
        editfreeQty = QtyBox.findViewById(R.id.editfreeQty);
        freeQtyField = QtyBox.findViewById(R.id.freeQtyField);
        tvItemName = QtyBox.findViewById(R.id.tvItemName);
        tvClQty = QtyBox.findViewById(R.id.tvClQty);
        btnAddMore = QtyBox.findViewById(R.id.btnAddMore);

        tvItemName.setText(ItemName);
        tvClQty.setText(CItem.getString(12) + " " + Unit);

        ItemCode = CItem.getString(13);

        // A zero in userMenuSettings.I locks the discount field and a zero in userMenuSettings.E
        // locks the rate field, so the values come only from the prefill.
        if (userMenuSettings.I == 0) {
            discountField.setFocusable(false);
            discountField.setEnabled(false);
        }
        if (userMenuSettings.E == 0) {
            rateField.setFocusable(false);
            rateField.setEnabled(false);
        }

        // The free quantity field stays in its layout visibility unless the freeQty feature is 1.
        if (appGlobal.getApplicationFeatures().freeQty == 1) {
            freeQtyField.setVisibility(View.VISIBLE);
        }

        qtyField.requestFocus();
        Cursor cursor = mDatabase.rawQuery("Select Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + appGlobal.getCompany() + " ",
                new String[]{txtprice.getText().toString()});

        // Optionally prefill the discount last entered for this item and party
        if(Utils.getPartyItemwiselastDisc()) {
            // Runs only once a party is chosen, meaning PartyID is non-empty and not "0".
            if (PartyID.length() > 0 &&  !PartyID.equals("0")) {
                // In SQLite, the bare EnteredDisc next to MAX(OrderID) comes from the latest order
                // row. With no earlier order the aggregate still returns one null row; getDouble
                // reads 0 and the field is cleared.
                String query = "SELECT EnteredDisc FROM (Select MAx(OrderID) as oid,EnteredDisc From SalesOrderDetails where ItemID="+ Integer.parseInt(ItemID)+" and CompanyId="+appGlobal.getCompany()+
                        " AND OrderID IN(select SalesID from SalesOrderMaster where PartyID="+PartyID+"))";
                cursor = new DBConnection(mDatabase).GetCursor(query);
                if (cursor != null) {
                    if (cursor.getCount() == 0)
                        discountField.setText("");
                    else {
                        cursor.moveToFirst();
                        discountField.setText(cursor.getDouble(0) > 0 ? cursor.getString(0) : "");
                    }
                } else
                    discountField.setText("");
            }
        }

        // The dialog has just opened, so this normally looks up the slab for quantity 0.
        Qty = (qtyField.getText().toString().trim().equals("")) ? "0" : qtyField.getText().toString();
        // A slab matches when FromQty <= qty < ToQty, and a bound of 0 means open on that side.
        // For example, FromQty 10 and ToQty 50 cover quantities from 10 up to but not including
        // 50.
        cursor = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + appGlobal.getCompany()
                + " and (FromQty=0 or FromQty <= CAST(? AS REAL)) And (ToQty=0 Or ToQty > CAST(? AS REAL))", new String[]{txtprice.getText().toString(), Qty, Qty});

        if (cursor != null) {
            if (cursor.getCount() == 0)
            {  rateField.setText("");
                // With the last-party-discount option on, the discount filled above is kept and
                // only the rate follows the price list.
                if(!Utils.getPartyItemwiselastDisc())
                discountField.setText("");
            }
            else {
                cursor.moveToFirst();
                // A rate or discount that is not above zero is shown blank rather than as 0.
                rateField.setText(cursor.getDouble(0) > 0 ? cursor.getString(0) : "");
                if(!Utils.getPartyItemwiselastDisc())
                discountField.setText(cursor.getDouble(1) > 0 ? cursor.getString(1) : "");
            }
            if(cursor!=null)
            cursor.close();
        } else {
            rateField.setText("");
            if(!Utils.getPartyItemwiselastDisc())
            discountField.setText("");
        }

        // Re-read the slab rate and discount whenever the quantity changes
        qtyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank or a lone "." becomes "0" so the CAST in the slab query always gets a
                // number.
                Qty = (s.toString().trim().equals("") || s.toString().trim().equals(".")) ? "0" : s.toString().trim();
                Cursor cursor = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + appGlobal.getCompany()
                        + " and (FromQty=0 or FromQty <= CAST(? AS REAL)) And (ToQty=0 Or ToQty > CAST(? AS REAL))", new String[]{txtprice.getText().toString(), Qty, Qty});
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        rateField.setText("");
                        if(!Utils.getPartyItemwiselastDisc())
                        discountField.setText("");
                    } else {
                        cursor.moveToFirst();
                        rateField.setText(cursor.getDouble(0) > 0 ? cursor.getString(0) : "");
                        if(!Utils.getPartyItemwiselastDisc())
                        discountField.setText(cursor.getDouble(1) > 0 ? cursor.getString(1) : "");
                    }
                    if(cursor!=null)
                    cursor.close();
                } else {
                    rateField.setText("");
                    if(!Utils.getPartyItemwiselastDisc())
                    discountField.setText("");
                }
            }
        });


        Button btnDone = QtyBox.findViewById(R.id.button10);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A line is accepted with no paid quantity only if a positive free quantity is
                // given, so free-only lines are allowed.
                if (!qtyField.getText().toString().equals("") && !qtyField.getText().toString().trim().equals(".")) {
                    if (Double.parseDouble(qtyField.getText().toString()) <= 0) {
                        FQty = (editfreeQty.getText().toString().trim().equals("") || editfreeQty.getText().toString().trim().equals(".")) ? "0" : editfreeQty.getText().toString();
                        if (Double.parseDouble(FQty) <= 0) {
                            qtyField.requestFocus();
                            return;
                        }
                    }
                } else {
                    if (editfreeQty.getText().toString().equals("") || qtyField.getText().toString().trim().equals(".")) {
                        qtyField.requestFocus();
                        return;
                    }
                }
                // Blank or "." inputs are normalised to "0" before the both-zero check and the
                // parsing below.
                Qty = (qtyField.getText().toString().trim().equals("") || qtyField.getText().toString().trim().equals(".")) ? "0" : qtyField.getText().toString();
                FQty = (editfreeQty.getText().toString().trim().equals("") || editfreeQty.getText().toString().trim().equals(".")) ? "0" : editfreeQty.getText().toString();

                if (Qty.equals("0") && FQty.equals("0")) {
                    qtyField.requestFocus();
                    return;
                }

                String EnQty = Qty;
                String EnfQty = FQty;

                Disc = discountField.getText().toString().equals("") ? "0" : discountField.getText().toString();
                Rate = Double.parseDouble(rateField.getText().toString().trim().equals("") ? "0" : rateField.getText().toString());
                // When ZRI is 1, a line with a paid quantity needs a positive rate. A free-only
                // line may keep rate 0.
                if (userMenuSettings.ZRI == 1 && Rate <= 0 && Double.parseDouble(Qty) > 0) {
                    rateField.setError("Please Enter Rate");
                    return;
                }
                // erate keeps the rate as entered, before any inclusive-tax conversion changes
                // Rate.
                String erate = Rate + "";

                // Convert a tax-inclusive rate to its net rate
                if(appGlobal.getInclusiveRate().equals("Yes")){
                    // Net = Rate - Rate*IGST/(IGST+100). For example, Rate 118 with IGST 18 gives
                    // tax 18 and a net of 100.00.
                    Double tax = Rate * IGST;
                    tax = tax/(IGST + 100);
                    Double net_amount = Rate - tax;
                    net_amount = Gloabal.roundOff(net_amount, 2);
                    // KFC joins the deduction only when it is enabled, the party is intra-state
                    // and unregistered, and the deduct-from-inclusive option is on. For example,
                    // Rate 118, IGST 18 and KFC 1 give tax 18.84 and a net of 99.16.
                    if(Utils.getKFCEnable(SalesOrderEntry.this) && appGlobal.isINTRASTATE(PartyID,partyName) && appGlobal.isUnRegisteredParty(PartyID,partyName)) {
                        if (Utils.getKfcDeductfromIncRate(SalesOrderEntry.this)) {
                            tax = Rate * (IGST +KFC);
                            tax = tax/(IGST +KFC + 100);
                            net_amount = Rate - tax;
                            net_amount = Gloabal.roundOff(net_amount, 2);
                        }else {
                            tax = Rate * IGST;
                            tax = tax/(IGST + 100);
                            net_amount = Rate - tax;
                            net_amount = Gloabal.roundOff(net_amount, 2);
                        }
                    }
                    Rate = net_amount;
                }

                QtyBox.dismiss();
                // Quantities are stored rounded to 3 decimals, while EnQty and EnfQty keep the
                // text as typed.
                Double QQ = Gloabal.roundOff(Double.parseDouble(Qty), 3);
                Double FQQ = Gloabal.roundOff(Double.parseDouble(FQty), 3);
                // Recording the item id here lets GroupWiseItem receive the items already taken.
                selectedItemList.add(Integer.parseInt(ItemID));
                InventoryEntry SOI = new InventoryEntry(ItemID, QQ, ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType,
                        IGST, CGST, SGST, CESS, HSN, appGlobal.getDiscType(), erate, KFC, EnQty, EnfQty, FQQ, ItemCode);
                myList.add(SOI);

                // A new adapter is built over the whole list every time, so all rows are redrawn.
                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                listView.setAdapter(adapter);

                // Size the list to fit all of its rows
                int totalHeight = 0;
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View listItem = adapter.getView(i, null, listView);
                    // measure(0, 0) measures each row unconstrained. The total is the sum of the
                    // rows plus one divider between each pair. For example, 3 rows of 60 px with a
                    // 2 px divider give 184 px.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

                listView.setLayoutParams(params);
                listView.requestLayout();
                // Totals are recomputed from the full list after each addition.
                UpdateTotal(myList);
            }
        });

        // Same validation and line building as Done, and afterwards it returns to item selection
        // with the current context.
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qtyField.getText().toString().equals("")) {
                    if (editfreeQty.getText().toString().equals("") || qtyField.getText().toString().trim().equals(".")) {
                        qtyField.requestFocus();
                        return;
                    }
                } else if (Double.parseDouble(qtyField.getText().toString()) <= 0) {
                    FQty = (editfreeQty.getText().toString().trim().equals("") || editfreeQty.getText().toString().trim().equals(".")) ? "0" : editfreeQty.getText().toString();
                    if (Double.parseDouble(FQty) <= 0) {
                        qtyField.requestFocus();
                        return;
                    }
                }
                Qty = (qtyField.getText().toString().trim().equals("") || qtyField.getText().toString().trim().equals(".")) ? "0" : qtyField.getText().toString();
                FQty = (editfreeQty.getText().toString().trim().equals("") || editfreeQty.getText().toString().trim().equals(".")) ? "0" : editfreeQty.getText().toString();

                if (Qty.equals("0") && FQty.equals("0")) {
                    qtyField.requestFocus();
                    return;
                }

                String EnQty = Qty;
                String EnfQty = FQty;

                Disc = discountField.getText().toString().equals("") ? "0" : discountField.getText().toString();
                Rate = Double.parseDouble(rateField.getText().toString().trim().equals("") ? "0" : rateField.getText().toString());

                if (userMenuSettings.ZRI == 1 && Rate <= 0 && Double.parseDouble(Qty) > 0) {
                    rateField.setError("Please Enter Rate");
                    return;
                }
                String erate = "" + Rate;
                // Convert a tax-inclusive rate to its net rate
                if(appGlobal.getInclusiveRate().equals("Yes")){
                    Double tax = Rate * IGST;
                    tax = tax/(IGST + 100);
                    Double net_amount = Rate - tax;
                    net_amount = Gloabal.roundOff(net_amount, 2);
                    if(Utils.getKFCEnable(SalesOrderEntry.this) && appGlobal.isINTRASTATE(PartyID,partyName) && appGlobal.isUnRegisteredParty(PartyID,partyName)) {
                        if (Utils.getKfcDeductfromIncRate(SalesOrderEntry.this)) {
                            tax = Rate * (IGST +KFC);
                            tax = tax/(IGST +KFC + 100);
                            net_amount = Rate - tax;
                            net_amount = Gloabal.roundOff(net_amount, 2);
                        }else {
                            tax = Rate * IGST;
                            tax = tax/(IGST + 100);
                            net_amount = Rate - tax;
                            net_amount = Gloabal.roundOff(net_amount, 2);
                        }
                    }
                    Rate = net_amount;
                }

                QtyBox.dismiss();

                Double QQ = Gloabal.roundOff(Double.parseDouble(Qty), 3);
                Double FQQ = Gloabal.roundOff(Double.parseDouble(FQty), 3);

                selectedItemList.add(Integer.parseInt(ItemID));
                InventoryEntry SOI = new InventoryEntry(ItemID, QQ,
                        ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN, appGlobal.getDiscType(),
                        erate, KFC, EnQty, EnfQty, FQQ, ItemCode);
                myList.add(SOI);

                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                listView.setAdapter(adapter);

                // Size the list to fit all of its rows
                int totalHeight = 0;
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View listItem = adapter.getView(i, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

                listView.setLayoutParams(params);
                listView.requestLayout();
                UpdateTotal(myList);

                // Go back to item selection to add another item
                Intent intent = new Intent(SalesOrderEntry.this, GroupWiseItem.class);
                intent.putExtra("PrevGrp", PrevGrp);
                intent.putExtra("From", "SalesOrder");
                intent.putExtra("PriceList", txtprice.getText().toString());
                intent.putExtra("SelectedItems", selectedItemList);
                // SelectedItemPos and PrevGrp let the picker reopen where the user left off.
                intent.putExtra("SelectedItemPos", selectedItemPos);

                // ISKFC is set only under the same conditions that add KFC to the inclusive-rate
                // deduction.
                if(Utils.getKFCEnable(SalesOrderEntry.this) && appGlobal.isINTRASTATE(PartyID,partyName) && appGlobal.isUnRegisteredParty(PartyID,partyName)){
                    if(Utils.getKfcDeductfromIncRate(SalesOrderEntry.this))
                    {
                        intent.putExtra("ISKFC",true);
                    }
                }

                // Request code 2 marks the result as coming back from this item picker.
                startActivityForResult(intent, 2);
            }
        });

        QtyBox.show();
    }
}
