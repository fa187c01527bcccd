package com.melritia.gopika.mposroutesale.activity;

import android.app.Dialog;
import android.content.Context;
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

// Sales order entry screen: opens the quantity dialog for a chosen item, fills in its rate and
// discount, and adds the line to the order list.
// Members used here, declared elsewhere in the class:
//   private void AddItem(String s)
//   private void AddItem()
//   private double UpdateTotal(ArrayList<InventoryEntry> list)
public class SalesOrderEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    SQLiteDatabase mDatabase;
    Context context = this;
    Gloabal g;

    ListView listView;

    private ArrayList<Integer> selectedItemList;
    ItemAdapter I;

    String PartyID = "", FQty = "", Qty = "", Disc = "", ItemID = "", ItemName = "", Unit = "";

    Double Vat, Rate;

    UserMenuSettings userMenuSettings;

    EditText e6, d6, r6;
    View freeQtyField;
    EditText editfreeQty;
    TextView tvItemName, tvClQty;
    TextView txtprice;
    View btnAddMore;
    ArrayList<InventoryEntry> myList;
    String ItemTaxType;
    Double IGST, CGST, SGST, CESS, KFC;
    String HSN;
    String partyName;

    String ItemCode;

    /**
     * Loads the item, opens the quantity dialog with its rate and discount filled in, and on
     * confirm adds an order line. Rates come from ItemPrice for the price list named in txtprice.
     */
    private void AddSelectedItem(final String itemIdParam) {
        // The column order here fixes the indexes read below. Rate is selected as a literal 0, so
        // the price always comes from ItemPrice.
        Cursor cursor = Gloabal.dbConnection.GetCursor("Select i.ID, ItemName, Unit, Vat, 0 as 'Rate',SalesLedger,IGST,CGST,SGST,CESS,HSN,KFC,ItemClosingStock,ItemCode  from ItemMaster i  where CompanyId=" + g.getCompany() + " and i.ID=" + itemIdParam);
        cursor.moveToFirst();
        ItemID = cursor.getString(0);
        ItemName = cursor.getString(1);
        Unit = cursor.getString(2);
        Vat = cursor.getDouble(3);
        Rate = cursor.getDouble(4);
        ItemTaxType = cursor.getString(5);
        IGST = cursor.getDouble(6);
        CGST = cursor.getDouble(7);
        SGST = cursor.getDouble(8);
        CESS = cursor.getDouble(9);
        HSN = cursor.getString(10);
        KFC = cursor.getDouble(11);
        Log.e("CGST", CGST.toString());
        Log.e("SGST", SGST.toString());
        Log.e("CESS", CESS.toString());

        final Dialog QtyBox = new Dialog(this);
        QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QtyBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        QtyBox.setContentView(R.layout.select_qty_layout);
        QtyBox.setCancelable(true);
        e6 = (EditText) QtyBox.findViewById(R.id.editText44);
        d6 = (EditText) QtyBox.findViewById(R.id.editText6);
        r6 = (EditText) QtyBox.findViewById(R.id.txtrate);

        editfreeQty = (EditText) QtyBox.findViewById(R.id.editfreeQty);
        freeQtyField = QtyBox.findViewById(R.id.freeQtyField);

        tvItemName = (TextView) QtyBox.findViewById(R.id.tvItemName);
        tvClQty = (TextView) QtyBox.findViewById(R.id.tvClQty);
        btnAddMore = QtyBox.findViewById(R.id.btnAddMore);

        tvItemName.setText(ItemName);
        tvClQty.setText(cursor.getString(12) + " " + Unit);
        ItemCode = cursor.getString(13);

        // When userMenuSettings.I is 0 the discount can't be edited, and when E is 0 the rate
        // can't be edited. Both are still filled in below.
        if (userMenuSettings.I == 0) {
            d6.setFocusable(false);
            d6.setEnabled(false);
        }
        if (userMenuSettings.E == 0) {
            r6.setFocusable(false);
            r6.setEnabled(false);
        }


        // The free quantity field is shown only when the freeQty feature is 1.
        if (g.getApplicationFeatures().freeQty == 1) {
            freeQtyField.setVisibility(View.VISIBLE);
        }
        e6.requestFocus();

        Cursor cursordisc = mDatabase.rawQuery("Select Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " ", new String[]{txtprice.getText().toString()});

        // The discount comes from this party's last order when that setting is on and a party
        // other than "0" is chosen. Otherwise it comes from the price list.
        if (Utils.getPartyItemwiselastDisc() && PartyID.length() > 0 && !PartyID.equals("0")) {
            // SQLite returns EnteredDisc from the row that holds MAX(OrderID), so this reads the
            // discount typed on this party's latest order for the item. Being an aggregate with no
            // GROUP BY, it always yields one row, which is all NULL when the party has never
            // ordered the item.
            String SelectSql = "SELECT EnteredDisc FROM (Select MAx(OrderID) as oid,EnteredDisc From SalesOrderDetails where ItemID=" + Integer.parseInt(ItemID) + " and CompanyId=" + g.getCompany() + " AND OrderID IN" +
                    "(select SalesID from SalesOrderMaster where PartyID=" + PartyID + " and CompanyId=" + g.getCompany() + "))";
            DBConnection dbConnection = new DBConnection(mDatabase);
            Cursor partyDiscountCursor = dbConnection.GetCursor(SelectSql);

            if (partyDiscountCursor != null) {
                if (partyDiscountCursor.getCount() == 0) {
                    d6.setText("");
                } else {
                    partyDiscountCursor.moveToFirst();
                    // A NULL or zero discount reads as 0 here, so the field stays blank rather
                    // than showing "0".
                    d6.setText(partyDiscountCursor.getDouble(0) > 0 ? partyDiscountCursor.getString(0) : "");
                }
            } else {
                d6.setText("");
            }
        } else {


            if (cursordisc != null) {
                if (cursordisc.getCount() == 0) {
                    d6.setText("");
                } else {
                    cursordisc.moveToFirst();
                    d6.setText(cursordisc.getDouble(0) > 0 ? cursordisc.getString(0) : "");
                }
            } else {
                d6.setText("");
            }


        }
        // Fills the rate before the user types anything, with a blank quantity looked up as 0.
        Qty = !e6.getText().toString().trim().equals("") ? e6.getText().toString() : "0";
        // Quantity slabs: FromQty is inclusive and ToQty exclusive, and 0 on either side means no
        // bound. With slabs 0–10 and 10–0, a quantity of 10 takes the second slab. Only the first
        // matching row is used.
        Cursor cursorrate = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " and (FromQty=0 or FromQty <=CAST(? AS REAL)) And (ToQty=0 Or ToQty >CAST(? AS REAL))", new String[]{txtprice.getText().toString(), Qty.trim(), Qty.trim()});

        if (cursorrate != null) {

            if (cursorrate.getCount() == 0) {
                r6.setText("");
                // With party-wise last discount on, the discount already filled from the party's
                // last order is kept and only the rate follows the slab.
                if (!Utils.getPartyItemwiselastDisc()) {
                    d6.setText("");
                }
            } else {
                cursorrate.moveToFirst();

                r6.setText(cursorrate.getDouble(0) > 0 ? cursorrate.getString(0) : "");
                if (!Utils.getPartyItemwiselastDisc()) {
                    d6.setText(cursorrate.getDouble(1) > 0 ? cursorrate.getString(1) : "");
                }
            }

            cursorrate.close();

        } else {
            r6.setText("");
            if (!Utils.getPartyItemwiselastDisc()) {
                d6.setText("");
            }
        }
        // Re-read the quantity-dependent rate and discount whenever the quantity changes
        e6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A blank field or a lone "." counts as quantity 0 for the slab lookup.
                Qty = (!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals(".")) ? e6.getText().toString() : "0";
                Cursor cursorr = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " and (FromQty=0 or FromQty <=CAST(? AS REAL)) And (ToQty=0 Or ToQty >CAST(? AS REAL))", new String[]{txtprice.getText().toString(), Qty.trim(), Qty.trim()});

                if (cursorr != null) {
                    if (cursorr.getCount() == 0) {
                        r6.setText("");
                        if (!Utils.getPartyItemwiselastDisc()) {
                            d6.setText("");
                        }
                    } else {
                        cursorr.moveToFirst();
                        r6.setText(cursorr.getDouble(0) > 0 ? cursorr.getString(0) : "");
                        if (!Utils.getPartyItemwiselastDisc()) {
                            d6.setText(cursorr.getDouble(1) > 0 ? cursorr.getString(1) : "");
                        }
                    }

                    cursorr.close();

                } else {
                    r6.setText("");
                    if (!Utils.getPartyItemwiselastDisc()) {
                        d6.setText("");
                    }
                }

            }
        });

        Button dialogButton = (Button) QtyBox.findViewById(R.id.button10);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A line needs either a quantity or a free quantity greater than 0. Otherwise
                // focus returns to the quantity field.
                if (e6.getText().toString().equals("") || e6.getText().toString().trim().equals(".")) {
                    if (editfreeQty.getText().toString().equals("") || e6.getText().toString().trim().equals(".")) {
                        e6.requestFocus();
                        return;
                    }
                } else if (Double.parseDouble(e6.getText().toString()) <= 0) {
                    FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";
                    if (Double.parseDouble(FQty) <= 0) {
                        e6.requestFocus();
                        return;
                    }
                }


                Qty = (!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals(".")) ? e6.getText().toString() : "0";
                FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";
                String dispQty = Qty, dispfQty = FQty;

                if (Qty.equals("0") && FQty.equals("0")) {
                    e6.requestFocus();
                    return;
                }
                // A blank discount is stored as 0.
                Disc = d6.getText().toString().equals("") ? "0" : d6.getText().toString();

                Rate = Double.parseDouble(!r6.getText().toString().trim().equals("") ? r6.getText().toString() : "0");
                // With ZRI set to 1, a zero rate is refused only when the paid quantity is above
                // 0, so a line with only free quantity may carry no rate.
                if (userMenuSettings.ZRI == 1 && Rate <= 0 && Double.parseDouble(Qty) > 0) {
                    r6.setError("Please Enter Rate");
                    return;
                } else {
                    // dispRate keeps the rate as entered, before any tax is taken out below.
                    String dispRate = Rate + "";

                    // Inclusive rates: take the tax (and KFC where it applies) out of the entered rate
                    if (g.getInclusiveRate().equals("Yes")) {
                        // Removes IGST from a tax-inclusive rate: rate 118 at IGST 18 gives 118 -
                        // 118*18/118 = 100.
                        Double rateAfterTaxDeduction = Gloabal.roundOff(Rate - Rate * IGST / (IGST + 100), 2);
                        // KFC is taken out too only when KFC is enabled, the party is intra-state
                        // and unregistered, and the deduct-from-inclusive setting is on. Rate 119
                        // at IGST 18 and KFC 1 gives 119 - 119*19/119 = 100. Every other case
                        // removes IGST alone.
                        Rate = (Utils.getKFCEnable(SalesOrderEntry.this) && g.isINTRASTATE(PartyID, partyName) && g.isUnRegisteredParty(PartyID, partyName)) ? (Utils.getKfcDeductfromIncRate(SalesOrderEntry.this) ? Gloabal.roundOff(Rate - ((Rate * (IGST + KFC)) / (IGST + KFC + (100))), 2) : Gloabal.roundOff(Rate - ((Rate * IGST) / (IGST + 100)), 2)) : rateAfterTaxDeduction;
                    }
                    // The dialog closes only after every check has passed, so a rejected entry
                    // keeps it open for correction.
                    QtyBox.dismiss();

                    // Stored quantities are rounded to 3 decimals, while dispQty and dispfQty keep
                    // the text as typed.
                    Double QtyD = Gloabal.roundOff(Double.valueOf(Qty), 3);
                    Double FQtyD = Gloabal.roundOff(Double.valueOf(FQty), 3);

                    // An item id is added for every line, so an item entered twice appears twice.
                    selectedItemList.add(Integer.parseInt(ItemID));
                    InventoryEntry ip = new InventoryEntry(ItemID, QtyD, ItemName, Unit, Vat,
                            Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN, g.getDiscType(),
                            dispRate, KFC, dispQty, dispfQty, FQtyD, ItemCode);
                    myList.add(ip);
                    SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                    listView.setAdapter(adapter);


                    // Sets the list height to the sum of its rows plus dividers so it shows every
                    // row without scrolling itself. Three 60px rows with a 2px divider give 3*60 +
                    // 2*2 = 184. The list is never empty here because a line was just added.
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

                    // Totals are recomputed from the full list after each line is added.
                    UpdateTotal(myList);
                }
            }
        });

        // Same validation and line creation as the main button, after which AddItem() runs so the
        // next item can be picked.
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (e6.getText().toString().equals("") || e6.getText().toString().trim().equals(".")) {
                    if (editfreeQty.getText().toString().equals("") || e6.getText().toString().trim().equals(".")) {
                        e6.requestFocus();
                        return;
                    }
                } else if (Double.parseDouble(e6.getText().toString()) <= 0) {
                    FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";
                    if (Double.parseDouble(FQty) <= 0) {
                        e6.requestFocus();
                        return;
                    }
                }


                Qty = (!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals(".")) ? e6.getText().toString() : "0";
                FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";
                String dispQty = Qty, dispfQty = FQty;

                if (Qty.equals("0") && FQty.equals("0")) {
                    e6.requestFocus();
                    return;
                }
                Disc = d6.getText().toString().equals("") ? "0" : d6.getText().toString();

                Rate = Double.parseDouble(!r6.getText().toString().trim().equals("") ? r6.getText().toString() : "0");
                if (userMenuSettings.ZRI == 1 && Rate <= 0 && Double.parseDouble(Qty) > 0) {
                    r6.setError("Please Enter Rate");
                    return;
                } else {
                    String dispRate = Rate + "";

                    // Inclusive rates: take the tax (and KFC where it applies) out of the entered rate
                    if (g.getInclusiveRate().equals("Yes")) {
                        Double rateAfterTaxDeduction = Gloabal.roundOff(Rate - Rate * IGST / (IGST + 100), 2);
                        Rate = (Utils.getKFCEnable(SalesOrderEntry.this) && g.isINTRASTATE(PartyID, partyName) && g.isUnRegisteredParty(PartyID, partyName)) ? (Utils.getKfcDeductfromIncRate(SalesOrderEntry.this) ? Gloabal.roundOff(Rate - ((Rate * (IGST + KFC)) / (IGST + KFC + (100))), 2) : Gloabal.roundOff(Rate - ((Rate * IGST) / (IGST + 100)), 2)) : rateAfterTaxDeduction;
                    }
                    QtyBox.dismiss();

                    Double QtyD = Gloabal.roundOff(Double.valueOf(Qty), 3);
                    Double FQtyD = Gloabal.roundOff(Double.valueOf(FQty), 3);


                    selectedItemList.add(Integer.parseInt(ItemID));
                    InventoryEntry ip = new InventoryEntry(ItemID, QtyD, ItemName, Unit, Vat,
                            Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN, g.getDiscType(), dispRate,
                            KFC, dispQty, dispfQty, FQtyD, ItemCode);
                    myList.add(ip);
                    SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                    listView.setAdapter(adapter);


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

                    AddItem();
                }
            }
        });

        QtyBox.show();
    }

}
