package com.melritia.gopika.mposroutesale.activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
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

public class SalesEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    Context context=this;
    ArrayList<InventoryEntry> myList;
    ItemAdapter I;
    Gloabal g;
    UserMenuSettings userMenuSettings;

    EditText e6,d6,r6,editfreeQty;
    View freeQtyField, btnAddMore;
    TextView tvItemName,tvClQty,txtprice;
    ListView listView;
    SQLiteDatabase mDatabase;

    private ArrayList<Integer> selectedItemList;
    String PartyID="",FQty="",Qty="",Disc="",ItemID="",ItemName="",Unit="";
    Double Vat,Rate;
    String ItemTaxType;
    Double IGST,CGST,SGST,CESS,KFC;
    String HSN, partyName, ItemCode;
    String selectedMode;

    /**
     * Loads the item's master data into the activity fields, then opens a dialog for quantity,
     * free quantity, discount and rate. OK adds one InventoryEntry to myList and refreshes the
     * totals. Add More does the same, then calls AddItem(). The fields set here are read later by
     * the dialog's listeners, so they must be filled before show().
     */
    private void AddSelectedItem(String itemId) {
        // ClosingStock adds the stock table's quantity to the master's ClosingStock. ifnull makes
        // an item with no ItemMasterStock row count as 0 there. Rate is selected as a constant 0,
        // so the rate shown always comes from ItemPrice.
        Cursor cu= Gloabal.dbConnection.GetCursor("Select i.ID, i.ItemName, Unit, Vat, 0 as 'Rate',SalesLedger,IGST,CGST,SGST,CESS,HSN,KFC,ifnull(s.Qty,0)+ifnull(i.ClosingStock,0) as ClosingStock,ItemCode from ItemMaster i left Join ItemMasterStock as s On i.ID=s.ItemID where i.CompanyId=" + g.getCompany() + " and i.ID=" + itemId);
        cu.moveToFirst();
        this.ItemID = cu.getString(0);
        this.ItemName = cu.getString(1);
        this.Unit = cu.getString(2);
        this.Vat = cu.getDouble(3);
        this.Rate = cu.getDouble(4);
        this.ItemTaxType = cu.getString(5); // SalesLedger
        this.IGST = cu.getDouble(6);
        this.CGST = cu.getDouble(7);
        this.SGST = cu.getDouble(8);
        this.CESS = cu.getDouble(9);
        this.HSN = cu.getString(10);
        this.KFC = cu.getDouble(11);

        final Dialog QtyBox = new Dialog(SalesEntry.this);
        QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QtyBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        QtyBox.setContentView(R.layout.select_qty_layout);
        QtyBox.setCancelable(true);
        e6 = (EditText) QtyBox.findViewById(R.id.editText44);
        d6 = (EditText) QtyBox.findViewById(R.id.editText6);
        r6 = (EditText) QtyBox.findViewById(R.id.txtrate);
        editfreeQty = (EditText) QtyBox.findViewById(R.id.editfreeQty);
        freeQtyField = (View) QtyBox.findViewById(R.id.freeQtyField);
        btnAddMore = (View) QtyBox.findViewById(R.id.btnAddMore);
        tvItemName = (TextView) QtyBox.findViewById(R.id.tvItemName);
        tvClQty = (TextView) QtyBox.findViewById(R.id.tvClQty);
        tvItemName.setText(ItemName);
        tvClQty.setText(cu.getString(12)+" "+Unit);
        ItemCode = cu.getString(13);
        if (userMenuSettings.I == 0) {
            d6.setFocusable(false);
            d6.setEnabled(false);
        }
        if (userMenuSettings.E == 0) {
            r6.setFocusable(false);
            r6.setEnabled(false);
        }
        if (g.getApplicationFeatures().freeQty == 1) {
            freeQtyField.setVisibility(View.VISIBLE);
        }
        e6.requestFocus();
        Cursor co = mDatabase.rawQuery("Select Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " ", new String[]{txtprice.getText().toString()});

        // Discount precedence: with the party-itemwise-last-discount setting on and a real party
        // (non-empty, not "0"), the discount comes from this party's history. The tier lookups
        // below then leave d6 alone. Otherwise the value from co is overwritten by the tier lookup
        // anyway.
        if (Utils.getPartyItemwiselastDisc() && PartyID.length() > 0 && !PartyID.equals("0")) {
            // Aggregating without GROUP BY always yields one row, so the count is never 0. With no
            // past sale the discount is null, fails the > 0 test, and leaves the field empty.
            // SQLite takes the bare EnteredDisc from the row holding MAX(OrderID).
            String query = "SELECT EnteredDisc FROM (Select MAx(OrderID) as oid,EnteredDisc From SalesDetails where CompanyId=" + g.getCompany() + " and ItemID=" + Integer.parseInt(ItemID) + " AND OrderID IN(select SalesID from SalesMaster where CompanyId=" + g.getCompany() + " and PartyID=" + PartyID + "))";
            DBConnection dbConnection1 = new DBConnection(mDatabase);
            Cursor cursor1 = dbConnection1.GetCursor(query);
            if (cursor1!= null) {
                if (cursor1.getCount() == 0) {
                    d6.setText("");
                } else {
                    cursor1.moveToFirst();
                    d6.setText(cursor1.getDouble(0) > 0 ? cursor1.getString(0) : "");
                }

            } else {
                d6.setText("");
            }
        } else if (co != null) {
            if (co.getCount() == 0) {
                d6.setText("");
            } else {
                co.moveToFirst();
                d6.setText(co.getDouble(0) > 0 ? co.getString(0) : "");
            }
        } else {
            d6.setText("");
        }

        // The quantity box is still empty here, so the first tier lookup runs with "0".
        Qty = (!e6.getText().toString().trim().equals("")) ? e6.getText().toString() : "0";

        // Tier match: FromQty 0 or ToQty 0 means that side is open. The lower bound is inclusive
        // and the upper is exclusive. For a tier of 10 to 20, qty 10 matches and qty 20 does not.
        Cursor c = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " and (FromQty=0 or FromQty <=?) And (ToQty=0 Or ToQty >?)", new String[]{txtprice.getText().toString(), Qty, Qty});

        if (c != null) {
            if (c.getCount() == 0) {
                r6.setText("");
                if(!Utils.getPartyItemwiselastDisc()) {
                    d6.setText("");
                }
            } else {
                c.moveToFirst();
                // A zero rate or discount is shown as empty instead of "0".
                r6.setText(c.getDouble(0) > 0 ? c.getString(0) : "");
                if(!Utils.getPartyItemwiselastDisc()) {
                    d6.setText(c.getDouble(1) > 0 ? c.getString(1) : "");
                }
            }
            c.close();
        } else {
            r6.setText("");
            if(!Utils.getPartyItemwiselastDisc()) {
                d6.setText("");
            }
        }

        // The tier lookup reruns on every quantity edit, so crossing a tier boundary changes the
        // rate. Typing a quantity therefore replaces whatever is in the rate field.
        e6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." counts as 0 so it is not passed on as a quantity.
                Qty = (!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals(".")) ? e6.getText().toString() : "0";
                Cursor c = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " and (FromQty=0 or FromQty <=?) And (ToQty=0 Or ToQty >?)", new String[]{txtprice.getText().toString(), Qty, Qty});

                if (c != null) {
                    if (c.getCount() == 0) {
                        r6.setText("");
                        if(!Utils.getPartyItemwiselastDisc()) {
                            d6.setText("");
                        }
                    } else {
                        c.moveToFirst();
                        r6.setText(c.getDouble(0) > 0 ? c.getString(0) : "");
                        if(!Utils.getPartyItemwiselastDisc()) {
                            d6.setText(c.getDouble(1) > 0 ? c.getString(1) : "");
                        }
                    }
                    c.close();
                } else {
                    r6.setText("");
                    if(!Utils.getPartyItemwiselastDisc()) {
                        d6.setText("");
                    }
                }
            }
        });

        Button btnOk= (Button) QtyBox.findViewById(R.id.button10);

        btnOk.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {

                                                 // A line is accepted when the paid quantity is
                                                 // positive, or when it is zero or empty and the free
                                                 // quantity is positive. This allows free-only lines.
                                                 if (!e6.getText().toString().equals("") && !e6.getText().toString().trim().equals(".")) {
                                                     if (Double.parseDouble(e6.getText().toString()) <= 0) {
                                                         FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";
                                                         if (Double.parseDouble(FQty) <= 0) {
                                                             e6.requestFocus();
                                                             return;
                                                         }
                                                     }
                                                 } else if (!editfreeQty.getText().toString().equals("") && !e6.getText().toString().trim().equals(".")) {
                                                     // Go with free qty
                                                 } else {
                                                     e6.requestFocus();
                                                     return;
                                                 }
                                                 Qty = (!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals(".")) ? e6.getText().toString() : "0";
                                                 FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";

                                                 if (Qty.equals("0") && FQty.equals("0")) {
                                                     e6.requestFocus();
                                                     return;
                                                 }

                                                 String EnteredQty = Qty;
                                                 String EnteredFQty = FQty;
                                                 // An empty discount is stored as 0.
                                                 Disc = d6.getText().toString().equals("") ? "0" : d6.getText().toString();
                                                 Rate = Double.parseDouble((!r6.getText().toString().trim().equals("") ? r6.getText().toString() : "0"));
                                                 // With ZRI set, a rate is required only for a paid
                                                 // quantity. Free-only lines may carry a zero rate.
                                                 if(userMenuSettings.ZRI==1 && Rate <= 0 && Double.parseDouble(Qty) > 0){
                                                     r6.setError("Please Enter Rate");
                                                     return;
                                                 }
                                                 // The typed rate is kept before the
                                                 // inclusive-to-exclusive conversion, so the entry
                                                 // holds both values.
                                                 String EnteredRate = Rate + "";

                                                 // Removes tax from a tax-inclusive rate. With Rate
                                                 // 118 and IGST 18: 118 - 118*18/118 = 100. Composite
                                                 // companies keep the rate as typed.
                                                 if (g.getInclusiveRate().equals("Yes") && !Gloabal.dbConnection.isCompositCompany()) {
                                                     Double Value = Rate - ((Rate * IGST) / (IGST + 100));
                                                     Value = Gloabal.roundOff(Value, 2);
                                                     Double kfcVal = 0d;
                                                     // For an intrastate, unregistered party with KFC
                                                     // enabled, this result replaces Value. With the
                                                     // deduct flag, IGST 18, KFC 1 and Rate 119: 119 -
                                                     // 119*19/119 = 100. Without it only IGST is taken
                                                     // out: 119 - 119*18/118 ≈ 100.85.
                                                     if (Utils.getKFCEnable(SalesEntry.this) && g.isINTRASTATE(PartyID, partyName, selectedMode) && g.isUnRegisteredParty(PartyID, partyName, selectedMode)) {
                                                         // Take KFC out of the inclusive rate along with IGST when so configured
                                                         if (Utils.getKfcDeductfromIncRate(SalesEntry.this))
                                                             kfcVal = Gloabal.roundOff(Rate - (Rate * (IGST + KFC) / ((IGST + KFC) + 100)), 2);
                                                         else
                                                             kfcVal = Gloabal.roundOff(Rate - (Rate * (IGST) / ((IGST) + 100)), 2);
                                                         Value = kfcVal;
                                                     }

                                                     Rate = Value;
                                                 }

                                                 QtyBox.dismiss();
                                                 // Quantities are kept to 3 decimals and the
                                                 // converted rate to 2.
                                                 Double qty = Gloabal.roundOff(Double.valueOf(Qty), 3);
                                                 Double freeqty = Gloabal.roundOff(Double.valueOf(FQty), 3);

                                                 InventoryEntry entry = new InventoryEntry(ItemID, qty, ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN, g.getDiscType(), EnteredRate, KFC, EnteredQty, EnteredFQty, freeqty, ItemCode);
                                                 // The item ID is appended once per added line, so
                                                 // adding the same item twice lists it twice.
                                                 selectedItemList.add(Integer.parseInt(ItemID));
                                                 myList.add(entry);
                                                 // A new adapter is built over the whole list on
                                                 // every add.
                                                 SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                                                 listView.setAdapter(adapter);
                                                 int totalHeight = 0;
                                                 View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                                                 // Grow the list to the height of all its rows
                                                 for (int i = 0; i < adapter.getCount(); i++) {
                                                     View listItem = adapter.getView(i, null, listView);
                                                     listItem.measure(0, 0);
                                                     totalHeight += listItem.getMeasuredHeight();
                                                 }

                                                 ViewGroup.LayoutParams params = listView.getLayoutParams();
                                                 // The list is sized to fit all rows plus the
                                                 // dividers between them. Three rows of 40 px with a
                                                 // 1 px divider give 40*3 + 1*2 = 122.
                                                 params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                                                 listView.setLayoutParams(params);
                                                 listView.requestLayout();
                                                 // Totals are recomputed from the full list after
                                                 // every addition.
                                                 UpdateTotal(myList);
                                             }
                                         }
        );


        // Same validation, rate conversion and list update as OK, followed by AddItem().
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!e6.getText().toString().equals("") && !e6.getText().toString().trim().equals(".")) {
                    if (Double.parseDouble(e6.getText().toString()) <= 0) {
                        FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";
                        if (Double.parseDouble(FQty) <= 0) {
                            e6.requestFocus();
                            return;
                        }
                    }
                } else if (!editfreeQty.getText().toString().equals("") && !e6.getText().toString().trim().equals(".")) {
                    // Go with free qty
                } else {
                    e6.requestFocus();
                    return;
                }
                Qty = (!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals(".")) ? e6.getText().toString() : "0";
                FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";

                if (Qty.equals("0") && FQty.equals("0")) {
                    e6.requestFocus();
                    return;
                }

                String EnteredQty = Qty;
                String EnteredFQty = FQty;
                Disc = d6.getText().toString().equals("") ? "0" : d6.getText().toString();
                Rate = Double.parseDouble((!r6.getText().toString().trim().equals("") ? r6.getText().toString() : "0"));
                if(userMenuSettings.ZRI==1 && Rate <= 0 && Double.parseDouble(Qty) > 0){
                    r6.setError("Please Enter Rate");
                    return;
                }
                String EnteredRate = Rate + "";

                if (g.getInclusiveRate().equals("Yes") && !Gloabal.dbConnection.isCompositCompany()) {
                    Double Value = Rate - ((Rate * IGST) / (IGST + 100));
                    Value = Gloabal.roundOff(Value, 2);
                    Double kfcVal = 0d;
                    if (Utils.getKFCEnable(SalesEntry.this) && g.isINTRASTATE(PartyID, partyName, selectedMode) && g.isUnRegisteredParty(PartyID, partyName, selectedMode)) {
                        // Take KFC out of the inclusive rate along with IGST when so configured
                        if (Utils.getKfcDeductfromIncRate(SalesEntry.this))
                            kfcVal = Gloabal.roundOff(Rate - (Rate * (IGST + KFC) / ((IGST + KFC) + 100)), 2);
                        else
                            kfcVal = Gloabal.roundOff(Rate - (Rate * (IGST) / ((IGST) + 100)), 2);
                        Value = kfcVal;
                    }

                    Rate = Value;
                }

                QtyBox.dismiss();
                Double qty = Gloabal.roundOff(Double.valueOf(Qty), 3);
                Double freeqty = Gloabal.roundOff(Double.valueOf(FQty), 3);

                InventoryEntry entry = new InventoryEntry(ItemID, qty, ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN, g.getDiscType(), EnteredRate, KFC, EnteredQty, EnteredFQty, freeqty, ItemCode);
                selectedItemList.add(Integer.parseInt(ItemID));
                myList.add(entry);
                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                listView.setAdapter(adapter);
                int totalHeight = 0;
                View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                // Grow the list to the height of all its rows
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
        });

        QtyBox.show();
    }
}
