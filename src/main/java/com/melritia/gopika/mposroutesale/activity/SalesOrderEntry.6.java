package com.melritia.gopika.mposroutesale.activity;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Sales order screen: pick a party, list its items, and show tax, discount, round-off and total
 * rows built from GSTLedger.
 */
public class SalesOrderEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    Context context = this;
    View btnCLearAll;
    TextView txtPartyName, txtaddr, txtemail, txtmob, txtprice, txtgsttrn;
    String PartyID = "";
    RelativeLayout addTax;
    private EditText etDiscount;
    TextView txttotal;
    TextView[] T;
    EditText[] rte;
    EditText[] amt;
    int CHECKTYPE;
    TextView TotalAmt, TotalLbl;
    String PartyState, PartyGSTIN;
    private String partyParent;
    int Max;
    private ArrayList<Integer> selectedItemList;
    private boolean isIGST;
    PartyAdapter p;
    String partyName;
    EditText txtSearch;

    ListView listView;
    ArrayList<InventoryEntry> myList;
    float scale = 0;
    Gloabal g;
    SQLiteDatabase mDatabase;
    String selectedAddDiscType;

    /**
     * Recomputes the subtotal, discount, each ledger row and the rounded total from the item list,
     * writes them to the screen and returns the rounded total. Needs the ledger rows, TotalAmt and
     * selectedAddDiscType set beforehand.
     */
    private double UpdateTotal(ArrayList<InventoryEntry> myList) {
        Double FinalTotal, SubTotal = 0.0, Total = 0.0, Quantity = 0.0, GSTAmt = 0.0;
        FinalTotal = 0.0;
        double amtDisc = 0;
        DecimalFormat df = new DecimalFormat("#.###");
        df.setRoundingMode(RoundingMode.FLOOR);
        for (int i = 0; i < myList.size(); i++) {
            InventoryEntry contact = myList.get(i);
            SubTotal = SubTotal + contact.getAmount();
        }
        // An empty field or a lone "." counts as no discount; any other text must parse as a
        // number.
        if (!etDiscount.getText().toString().trim().equals("") && !etDiscount.getText().toString().trim().equals(".")) {
            amtDisc = Double.parseDouble(etDiscount.getText().toString().trim());
        }
        // "PER" reads the field as a percent of SubTotal, so 10 on 250 gives 25.00; otherwise it
        // is an amount.
        if (selectedAddDiscType.equals("PER")) {
            amtDisc = Gloabal.roundOff((SubTotal * amtDisc) / 100, 2);
        }
        txttotal.setText(String.format("%.2f", SubTotal));
        double taxAmount = 0;

        Double CGST = 0.0, SGST = 0.0, IGST = 0.0, CESS = 0.0, Addless = 0.0,kfcSum=0.0;
        // One pass per ledger row. The IsGST tag picks which item rate the row sums: "1" CGST, "2"
        // SGST, "3" CESS, "4" IGST, "5" KFC. "0" marks the discount row, which shows the discount
        // but adds no tax.
        for (int i = 0; i < Max; i++) {
            String calcType = String.valueOf(amt[i].getTag(R.string.IsGST));
            String rate = String.valueOf(amt[i].getTag(R.string.Rate));
            for (int k = 0; k < myList.size(); k++) {
                Double AmtTotal;
                InventoryEntry contact = myList.get(k);
                AmtTotal = contact.getAmount();
                myList.get(k).setAddDisc(0.0);
                if (Utils.getAddDiscItemWiseEnable(SalesOrderEntry.this)) {
                    // Spreads the bill discount over the items by their share of SubTotal. For
                    // example, an item of 100 in a SubTotal of 400 with a discount of 20 gets 5,
                    // and its tax is then worked on 95. The reset to 0.0 above clears an old share
                    // when item-wise discount is off.
                    myList.get(k).setAddDisc(((contact.getAmount() * amtDisc) / SubTotal));
                    AmtTotal = AmtTotal - ((contact.getAmount() * amtDisc) / SubTotal);
                }
                if (calcType.equals("1")) {
                    // The tax is first cut to three decimals with FLOOR, then rounded to two by
                    // Gloabal.roundOff. For example, 95.55 at 9% gives 8.5995, which is cut to
                    // 8.599 before rounding.
                    Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(contact.getCGST())) / 100)));
                    // Composite companies charge no CGST, SGST or IGST; CESS below is still summed
                    // for them.
                    if (!Gloabal.dbConnection.isCompositCompany()) {
                        CGST += Gloabal.roundOff(val1, 2);
                    }

                } else if (calcType.equals("2")) {
                    Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(contact.getSGST())) / 100)));
                    if (!Gloabal.dbConnection.isCompositCompany()) {
                        SGST += Gloabal.roundOff(val1, 2);
                    }

                } else if (calcType.equals("3")) {
                    Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(contact.getCESS())) / 100)));
                    CESS += Gloabal.roundOff(val1, 2);
                } else if (calcType.equals("4")) {
                    Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(contact.getIGST())) / 100)));
                    if (!Gloabal.dbConnection.isCompositCompany()) {
                        IGST += Gloabal.roundOff(val1, 2);
                    }


                }else if (calcType.equals("5")) {
                    if (Utils.getKFCEnable(this)) {
                        String kfc = "0.0";
                        // KFC is charged only on intrastate sales to unregistered parties; any
                        // other party adds 0.
                        if (g.isINTRASTATE(PartyID, partyName)) {
                            //INTRASTATE
                            if (g.isUnRegisteredParty(PartyID, partyName)) {
                                Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(contact.getKFC())) / 100)));
                                kfc = String.valueOf(Gloabal.roundOff(val1, 2));
                            }

                        }
                        kfcSum += Double.valueOf(kfc);
                    }
                }
            }

            if (calcType.equals("1")) {
                amt[i].setText(String.format("%.2f", CGST));
                taxAmount += CGST;
            } else if (calcType.equals("2")) {
                amt[i].setText(String.format("%.2f", SGST));
                taxAmount += SGST;
            } else if (calcType.equals("3")) {
                amt[i].setText(String.format("%.2f", CESS));
                taxAmount += CESS;
            } else if (calcType.equals("4")) {
                amt[i].setText(String.format("%.2f", IGST));
                taxAmount += IGST;
            } else if (calcType.equals("0")) {
                // The discount row shows the discount as a negative amount. It is taken off once,
                // in FinalTotal, not through taxAmount.
                if (amtDisc > 0) {
                    amt[i].setText(String.format("%.2f", (-1) * amtDisc));
                } else {
                    amt[i].setText(String.format("%.2f", amtDisc));
                }
            }else if (calcType.equals("5")) {
                if (Utils.getKFCEnable(this)) {
                    amt[i].setText(String.format("%.2f", kfcSum));
                    taxAmount += kfcSum;
                }

            }
        }

        FinalTotal = SubTotal + taxAmount - amtDisc;
        double RoundOFFvalue = 0;
        RoundOFFvalue = Gloabal.roundOff(FinalTotal, 0);
        // This difference is shown in the round-off row; a total of 1234.56 rounded to 1235 shows
        // 0.44. Max must be at least 1, so AdditionalLedgerSettings has to have built the rows
        // first.
        double diffRoundOff = RoundOFFvalue - FinalTotal;

        // the last ledger row holds the round-off difference
        amt[Max - 1].setText(String.format("%.2f", diffRoundOff));
        TotalAmt.setText(String.format("%.2f", RoundOFFvalue));
        return RoundOFFvalue;
    }

    public void SelectParty() {
        // NewPartyMaster rows whose trimmed name is already in PartyMaster are left out, so a
        // party shows once. The four placeholders are the name and mobile patterns for both
        // halves.
        String SQL = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();

        // With LG on, only parties whose parent matches the value from Utils.getweekDay are
        // listed.
        if (g.getApplicationFeatures().LG == 1) {
            String weekDayParents = "'" + Utils.getweekDay(Gloabal.mContext) + "'";
            SQL = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in(" + weekDayParents + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() + "  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and parent in (" + weekDayParents + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
        }
        final String finalQueryParty = SQL;
        final Dialog PBox = new Dialog(this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        PBox.setContentView(R.layout.activity_list_of_party);
        PBox.setCancelable(true);
        ListView PlistView1 = (ListView) PBox.findViewById(R.id.listView2);
        // "%%" matches every party, so the full list shows before any search.
        Cursor PCur = Gloabal.mDatabase.rawQuery(SQL, new String[]{"%%", "%%", "%%", "%%"});

        p = new PartyAdapter(this, PCur, 0);
        PlistView1.setAdapter(p);

        txtSearch = (EditText) PBox.findViewById(R.id.editText14);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String SQL = txtSearch.getText().toString();
                // The search text matches anywhere in the name or mobile.
                SQL = "%" + SQL.replace("'", "''") + "%";
                Cursor PCur = Gloabal.mDatabase.rawQuery(finalQueryParty, new String[]{SQL, SQL, SQL, SQL});
                p.changeCursor(PCur);
            }
        });
        PlistView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView POpos = (TextView) view.findViewById(R.id.textView24);
                TextView txtName = (TextView) view.findViewById(R.id.txtName);
                String selectedText = POpos.getText().toString();
                String partyNameSelected = txtName.getText().toString();
                partyName = partyNameSelected;
                PartyID = selectedText;
                Log.e("loga", "onItemClick: "+selectedText );
                // Cleared before SetPartyDetails, because restoring saved items appends to these
                // lists.
                myList.clear();
                selectedItemList.clear();
                SetPartyDetails(selectedText, partyNameSelected);
                listView.setAdapter(new SalesInventoryAdaptor(context, myList));
                // Runs after SetPartyDetails has rebuilt the ledger rows for the new party's
                // state.
                UpdateTotal(myList);
                PBox.dismiss();
            }
        });
        PBox.show();


    }

    private void SetPartyDetails(String selectedText, String partyNameSelected) {
        Cursor cur = Gloabal.dbConnection.GetCursor("Select Party,Address,Email,Mob,PriceList,GSTIN,State,parent from PartyMaster where CompanyId=" + g.getCompany() + " and CustID = " + selectedText + "  Union  select Party,Address,Email,Mob,PriceList,GSTIN,State,parent from NewPartyMaster where Party='" + partyNameSelected.toString().replace("'", "''") + "' and trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and CompanyId=" + g.getCompany());
        cur.moveToFirst();
        txtPartyName.setText(cur.getString(cur.getColumnIndex("Party")));
        txtaddr.setText(cur.getString(cur.getColumnIndex("Address")));
        txtemail.setText(cur.getString(cur.getColumnIndex("Email")));
        txtmob.setText(cur.getString(cur.getColumnIndex("Mob")));
        // A null, blank or "Select" price list falls back to the default price.
        if (cur.getString(cur.getColumnIndex("PriceList")) == null || cur.getString(cur.getColumnIndex("PriceList")).trim().length() <= 0 || cur.getString(cur.getColumnIndex("PriceList")).trim().equals("Select")) {
            txtprice.setText(Utils.getdefaultPrice(this, g));
        } else {
            txtprice.setText(cur.getString(cur.getColumnIndex("PriceList")));
        }
        PartyState = cur.getString(cur.getColumnIndex("State"));
        PartyGSTIN = cur.getString(cur.getColumnIndex("GSTIN"));
        if (g.getApplicationFeatures().LG == 1) {
            partyParent = cur.getString(cur.getColumnIndex("parent"));
        } else {
            partyParent = "";
        }
        txtgsttrn.setText(PartyGSTIN);


        AdditionalLedgerSettings(selectedText, partyNameSelected);

        // Saved items are restored only for a party ID that is not empty and not "0", and only
        // when CHECKTYPE is 0 or 2.
        if (!selectedText.equals("") && !selectedText.equals("0")) {
            if (CHECKTYPE == 0 || CHECKTYPE == 2) {
                hasSavedItemforParty(selectedText);
            }
        }

    }

    private void AdditionalLedgerSettings(String selectedText, String partyNameSelected) {

        // Rows are rebuilt for every party, so the old ones go first.
        addTax.removeAllViews();

        Cursor party = Gloabal.dbConnection.GetCursor("Select State From PartyMaster where CustID=" + selectedText + " and CompanyId=" + g.getCompany() + " UNION Select State From NewPartyMaster where Party='" + partyNameSelected.toString().replace("'", "''") + "' and CompanyId=" + g.getCompany() + " and Party not in (select Party from PartyMaster)");
        String TypeGST = "INTRASTATE";
        if (party != null && party.getCount() > 0) {
            party.moveToFirst();
            // The same state as the company means intrastate; any other state sets isIGST. With no
            // party row, TypeGST stays INTRASTATE and isIGST keeps its earlier value.
            if (party.getString(0).toString().trim().equals(g.getState().toString().trim())) {
                isIGST = false;
                TypeGST = "INTRASTATE";
            } else {
                TypeGST = "INTERSTATE";
                isIGST = true;
            }
        }
        // The ROUNDOFF row always comes in; KFC and DISCOUNT rows come in only when those options
        // are on.
        String SQL = "Select Led, Rate, Amt, GST From GSTLedger where Type='" + TypeGST + "' or Type='ROUNDOFF'";
        if (Utils.getKFCEnable(this)) {
            SQL += " or " + "Type='KFC'";
        }
        if(Utils.getAddDiscEnable(this)){
            SQL += " or " + "Type='DISCOUNT'";
        }

        Cursor gstType = Gloabal.dbConnection.GetCursor(SQL);
        float scale = this.scale;
        int mg = 5;
        // Turns 5 dp into pixels, rounding to nearest; scale 2.0 gives 10 px.
        mg = (int) (mg * scale + 0.5f);
        if (gstType != null) {
            if (gstType.getCount() > 0) {
                // Max bounds every later use of T, rte and amt, and those arrays must hold at
                // least this many rows. With no rows, Max keeps its previous value.
                Max = gstType.getCount();

                gstType.moveToFirst();
                for (int i = 0; i < gstType.getCount(); i++) {
                    RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(
                            (int) (200 * this.scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
                    T[i] = new TextView(SalesOrderEntry.this);
                    amt[i] = new EditText(SalesOrderEntry.this);
                    rte[i] = new EditText(SalesOrderEntry.this);
                    txtParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    txtParam.topMargin = mg;

                    T[i].setLayoutParams(txtParam);
                    T[i].setText(gstType.getString(0));
                    RelativeLayout.LayoutParams edtRateParams = new RelativeLayout.LayoutParams(
                            (int) (90 * this.scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
                    edtRateParams.addRule(RelativeLayout.ALIGN_TOP, -1);
                    edtRateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    edtRateParams.topMargin = mg;
                    amt[i].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    rte[i].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    amt[i].setLayoutParams(edtRateParams);
                    amt[i].setText("0.00");
                    amt[i].setTextAppearance(this, android.R.style.TextAppearance_Small);
                    RelativeLayout.LayoutParams edtAmtParams = new RelativeLayout.LayoutParams(
                            (int) (60 * this.scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
                    edtAmtParams.addRule(RelativeLayout.ALIGN_TOP, -1);
                    edtAmtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    edtAmtParams.topMargin = mg;
                    edtAmtParams.rightMargin = (int) (91 * this.scale + 0.5f);
                    // The rate field is 60 dp wide and 91 dp from the right edge, just left of the
                    // 90 dp amount field.
                    rte[i].setLayoutParams(edtAmtParams);
                    rte[i].setText("0.00");
                    rte[i].setGravity(Gravity.RIGHT);
                    amt[i].setGravity(Gravity.RIGHT);
                    rte[i].setTextAppearance(this, android.R.style.TextAppearance_Small);
                    amt[i].setFocusable(false);
                    amt[i].setClickable(false);
                    rte[i].setFocusable(false);
                    rte[i].setClickable(false);
                    rte[i].setText(String.format("%.2f", Double.valueOf(gstType.getString(1))));

                    // UpdateTotal reads these tags to pick the tax for each row.
                    amt[i].setTag(R.string.Rate, gstType.getString(1));
                    amt[i].setTag(R.string.IsGST, gstType.getString(3));

                    rte[i].setFocusable(false);

                    addTax.addView(T[i]);
                    addTax.addView(rte[i]);
                    addTax.addView(amt[i]);
                    // Each row sits 90 px below the last; this step is not scaled.
                    mg += 90;
                    gstType.moveToNext();
                }
            } else {
                Log.e("ZERO", "onItemClick: ");
            }
        } else {
            Log.e("null", "onItemClick: ");
        }

        // Adds the Total row under the ledger rows. TotalAmt is replaced each time, and
        // UpdateTotal writes the rounded total into it.
        if (mg > 0) {
            Log.e("mg", String.valueOf(mg));

            RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(
                    (int) (200 * this.scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
            TotalLbl = new TextView(SalesOrderEntry.this);

            TotalAmt = new TextView(SalesOrderEntry.this);
            txtParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            txtParam.topMargin = mg;

            TotalLbl.setLayoutParams(txtParam);
            TotalLbl.setText("Total ");
            RelativeLayout.LayoutParams edtRateParams = new RelativeLayout.LayoutParams(
                    (int) (130 * this.scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
            edtRateParams.addRule(RelativeLayout.ALIGN_TOP, -1);
            edtRateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            edtRateParams.topMargin = mg;

            TotalAmt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            TotalAmt.setLayoutParams(edtRateParams);
            TotalAmt.setText("0.00");
            TotalAmt.setTextAppearance(this, android.R.style.TextAppearance_Large);
            TotalAmt.setGravity(Gravity.RIGHT);
            TotalAmt.setFocusable(false);
            TotalAmt.setClickable(false);
            addTax.addView(TotalLbl);
            addTax.addView(TotalAmt);
        }
    }

    private void hasSavedItemforParty(String selectedText) {
        Cursor party = Gloabal.mDatabase.rawQuery("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc," +
                "Ledger, IGST, CGST, SGST, CESS,HSN,enteredRate,KFC,EnteredDisc,eneteredQty,enteredFQty,fQty,ItemCode From  SavedItemDetails where " +
                "CompanyId=? and  PartyID =? and TransType=?", new String[]{g.getCompany(), selectedText, "SALESORDER"});
        if (party != null) {
            if (party.getCount() > 0) {
                selectedItemList.clear();
                for (int j = 0; j < party.getCount(); j++) {
                    party.moveToPosition(j);
                    // Column indexes follow the SELECT above: 0 ItemID, 2 Qty, 17 EnteredDisc, 18
                    // eneteredQty and so on. Reordering the SELECT breaks this mapping.
                    InventoryEntry inventoryEntry = new InventoryEntry(party.getString(0),
                            party.getDouble(2), party.getString(1), party.getString(3), party.getDouble(5),
                            party.getDouble(4), party.getDouble(17), party.getString(9), party.getDouble(10), party.getDouble(11),
                            party.getDouble(12), party.getDouble(13), party.getString(14), g.getDiscType(), party.getString(15),
                            party.getDouble(16), party.getString(18), party.getString(19),
                            party.getDouble(20), party.getString(21));
                    selectedItemList.add(party.getInt(0));
                    myList.add(inventoryEntry);
                }

                // Saved items are deleted once loaded, so they come back only the first time the
                // party is picked. After this they live only in myList.
                Gloabal.mDatabase.execSQL("Delete From  SavedItemDetails where CompanyId=? " +
                        "and  PartyID =? and TransType=?", new String[]{g.getCompany(), selectedText, "SALESORDER"});
                 SalesInventoryAdaptor adt2 = new SalesInventoryAdaptor(context, myList);
                listView.setAdapter(adt2);
                btnCLearAll.setVisibility(View.VISIBLE);
                int totalHeight = 0;
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < adt2.getCount(); i++) {
                    View listItem = adt2.getView(i, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                final ViewGroup.LayoutParams listViewParams = listView.getLayoutParams();
                // Fixes the list height to all rows plus the dividers between them. For example, 3
                // rows of 120 px with 2 px dividers give 364.
                listViewParams.height = totalHeight + (listView.getDividerHeight() * (adt2.getCount() - 1));
                listView.setLayoutParams(listViewParams);
                listView.requestLayout();
                listView.invalidate();
                UpdateTotal(myList);
            }
            party.close();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.rbPer:
                if (b) {
                    selectedAddDiscType = "PER";
                    // Switching discount type recalculates only when there are items; either way,
                    // the type is kept for the next UpdateTotal.
                    if (myList != null && myList.size() > 0) {
                        UpdateTotal(myList);
                    }
                }
                break;
            case R.id.rbAmt:
                if (b) {
                    selectedAddDiscType = "AMT";
                    if (myList != null && myList.size() > 0) {
                        UpdateTotal(myList);
                    }
                }
                break;

        }
    }


}
