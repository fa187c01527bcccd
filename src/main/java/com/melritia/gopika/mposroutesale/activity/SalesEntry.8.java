package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Sales entry screen. It fills in party details, switches between Cash and Credit, picks the B2B
 * or B2C voucher type and its number, and restores items parked for a party. CHECKTYPE decides
 * which of these steps run.
 */
public class SalesEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    Gloabal g;
    // Declare Variables
    Context context = this;
    TextView txtPartyName;
    TextView txtprice, txtaddr, txtemail, txtmob, txtono,txtgsttrn;

    private EditText etCustomerName;

    SQLiteDatabase mDatabase;
    String PartyID = "";
    int ONO = 0;
    String partyName, selectedVchType, selectedAddDiscType, selectedMode;
    ArrayList<InventoryEntry> myList;
    private ArrayList<Integer> selectedItemList;
    ListView listView;
    Button b3;
    private double partyOutStanding;
    String PartyState, PartyGSTIN;
    View btnCLearAll;
    int CHECKTYPE;
    // GST Fields
    RadioButton rbB2B, rbB2C;
    private String partyTaxType;
    private String partyParent;
    private View voucherTypeField;
    private View receiveAmountField;
    private int salesInvoiceNo;
    private String prefix;
    private String vcNo;

    /**
     * Shows the chosen party and, in CHECKTYPE 2, fixes the voucher type from the party's tax
     * type. It also applies ledger settings and may restore parked items.
     */
    private void SetPartyDetails(String PartyID, String Party) {

        if (!PartyID.equals("")) {

            if (!Party.equals("Cash")) {

                // Get Party Details
                Cursor cur = Gloabal.dbConnection.GetCursor("Select Party,Address,Email,Mob,PriceList,GSTIN,State,parent,TaxType,OutStand from PartyMaster where CompanyId=" + g.getCompany() + " and CustID = "
                        + PartyID
                        + "  Union " + " select Party,Address,Email,Mob,PriceList,GSTIN,State," +
                        "parent,TaxType,OutStand from NewPartyMaster where Party='" + Party.toString().replace("'","''") + "'" +
                        " and trim(Party) not in (select trim(Party) from PartyMaster where CompanyId="+g.getCompany()+") and CompanyId="+g.getCompany());
                cur.moveToFirst();

                txtPartyName.setText(cur.getString(0));

                partyName=cur.getString(0);
                etCustomerName.setText(cur.getString(0));
                txtaddr.setText(cur.getString(1));
                txtemail.setText(cur.getString(2));
                txtmob.setText(cur.getString(3));
                partyOutStanding = cur.getDouble(9);
                // A price list that is null, blank or "Select" falls back to the default price
                // list.
                if (cur.getString(4) != null && cur.getString(4).trim().length() > 0 && !cur.getString(4).trim().equals("Select"))

                    txtprice.setText(cur.getString(4));
                else
                    txtprice.setText(Utils.getdefaultPrice(this,g));
                PartyState=cur.getString(6);
                PartyGSTIN=cur.getString(5);
                partyTaxType = cur.getString(8).trim();
                // Parent is kept only when the LG feature is 1 and is blank otherwise.
                if (g.getApplicationFeatures().LG == 1) {
                    partyParent = cur.getString(7);
                }
                else
                    partyParent="";


                // In CHECKTYPE 2 the voucher type is locked. A "Regular" tax type gives B2B and
                // anything else gives B2C.
                if (CHECKTYPE == 2) {

                    voucherTypeField.setEnabled(false);
                    rbB2B.setEnabled(false);
                    rbB2C.setEnabled(false);

                    if (Utils.getB2BB2CEnable(this)) {

                        if (cur.getString(8).trim().equals("Regular")) {
                            selectedVchType = "B2B";
                            rbB2B.setChecked(true);
                            setVoucherNo();
                        } else {
                            selectedVchType = "B2C";
                            rbB2C.setChecked(true);
                            setVoucherNo();

                        }
                    }
                    else
                    {

                        setVoucherNo();
                    }
                }
                txtgsttrn.setText(PartyGSTIN);

            } else {
                if (CHECKTYPE == 2 && selectedMode.equals("Credit")) {
                    if (partyTaxType.equals("Regular")) {
                        selectedVchType = "B2B";
                        rbB2B.setChecked(true);
                        setVoucherNo();
                    } else {
                        selectedVchType = "B2C";
                        rbB2C.setChecked(true);
                        setVoucherNo();
                    }
                }
            }
        }

        // This runs on every call, even when PartyID is empty.
        AdditionalLedgerSettings(PartyID, Party);

        // Parked items are restored only in Credit mode, for a party id other than "" or "0", and
        // only when CHECKTYPE is 0 or 2.
        if (selectedMode.equals("Credit") && !PartyID.equals("") && !PartyID.equals("0") &&
                (CHECKTYPE==0 || CHECKTYPE==2)) {
            hasSavedItemforParty(PartyID);
        }
    }

    /**
     * Appends the party's parked SALES items to myList, deletes them, shows the list and refreshes
     * totals. It does nothing when the party has no parked items.
     */
    private void hasSavedItemforParty(String PartyID) {
        Cursor cur = Gloabal.mDatabase
                .rawQuery(
                        "Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger, IGST, CGST, SGST, CESS,HSN,enteredRate,KFC,EnteredDisc,eneteredQty,enteredFQty,fQty,ItemCode " +
                                "From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?",
                        new String[]{g.getCompany(), PartyID, "SALES"});

        if (cur != null) {

            // Restore the items saved for this party
            if (cur.getCount() > 0) {
                selectedItemList.clear();
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    // The arguments follow the InventoryEntry order, not the SELECT order. These
                    // column indices must change together with the SELECT list.
                    InventoryEntry entity = new InventoryEntry(cur.getString(0),
                            cur.getDouble(2), cur.getString(1),
                            cur.getString(3), cur.getDouble(5),
                            cur.getDouble(4), cur.getDouble(17), cur.getString(9), cur.getDouble(10),
                            cur.getDouble(11), cur.getDouble(12), cur.getDouble(13),
                            cur.getString(14), g.getDiscType(), cur.getString(15), cur.getDouble(16), cur.getString(18),
                            cur.getString(19),cur.getDouble(20),cur.getString(21));
                    selectedItemList.add(cur.getInt(0));
                    myList.add(entity);

                }

                // Parked rows are deleted once they are loaded, so a party's parked items come
                // back only once.
                Gloabal.mDatabase
                        .execSQL(
                                "Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?",
                                new String[]{g.getCompany(), PartyID, "SALES"});

                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context,
                        myList);
                listView.setAdapter(adapter);
                btnCLearAll.setVisibility(View.VISIBLE);
                // Calculate list view height;
                int totalHeight = 0;
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                for (int i1 = 0; i1 < adapter.getCount(); i1++) {
                    View listItem = adapter.getView(i1, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // The list height is every row's height plus one divider between each pair. For
                // example, 3 rows of 60 px with a 2 px divider give 184 px, so all rows show
                // without the list scrolling itself.
                params.height = totalHeight
                        + (listView.getDividerHeight() * (adapter.getCount() - 1));
                listView.setLayoutParams(params);
                listView.requestLayout();
                listView.invalidate();
                UpdateTotal(myList);


            }
            cur.close();
        }

    }

    private void setSalesEntry() {

        if (selectedMode.equals("Credit")) {


            // In Credit mode, CHECKTYPE 1 and 3 leave the voucher type and number as they are.
            if (CHECKTYPE != 1 && CHECKTYPE != 3) {
                if (CHECKTYPE == 2) {
                    txtPartyName.setText(partyName);
                    if (Utils.getB2BB2CEnable(this)) {

                        if (partyTaxType.equals("Regular")) {
                            rbB2B.setChecked(true);
                            selectedVchType = "B2B";
                            setVoucherNo();
                        } else {
                            rbB2C.setChecked(true);
                            selectedVchType = "B2C";
                            setVoucherNo();
                        }
                    } else {
                        rbB2B.setChecked(true);
                        selectedVchType = "B2B";
                        setVoucherNo();
                    }

                    // A "Cash" party shows the editable customer name instead of the fixed label.
                    if (txtPartyName.getText().toString().trim().equals("Cash")) {
                        txtPartyName.setVisibility(View.INVISIBLE);
                        etCustomerName.setVisibility(View.VISIBLE);
                    } else {
                        txtPartyName.setVisibility(View.VISIBLE);
                        etCustomerName.setVisibility(View.INVISIBLE);
                    }
                } else {

                    // With B2B/B2C off, the type selector is hidden and fixed to B2B.
                    if (Utils.getB2BB2CEnable(this))
                        voucherTypeField.setVisibility(View.VISIBLE);
                    else {
                        voucherTypeField.setVisibility(View.GONE);
                        rbB2B.setChecked(true);
                        selectedVchType = "B2B";
                    }

                }
            }

            // CHECKTYPE 0 resets the screen to an empty credit entry. Party fields and the item
            // list are cleared, and the receive-amount field is hidden.
            if (CHECKTYPE == 0) {
                txtPartyName.setText("");
                txtPartyName.setVisibility(View.VISIBLE);

                etCustomerName.setText("");
                txtaddr.setText("");
                txtemail.setText("");
                txtmob.setText("");
                txtgsttrn.setText("");
                etCustomerName.setVisibility(View.GONE);
                b3.setVisibility(View.VISIBLE);
                // Clear List
                myList.clear();
                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context,
                        myList);
                listView.setAdapter(adapter);
                txtPartyName.setFocusable(false);

                receiveAmountField.setVisibility(View.GONE);
            }
        } else if (selectedMode.equals("Cash")) {
            if (CHECKTYPE == 0) {
                txtPartyName.setText("Cash");
                txtPartyName.setVisibility(View.INVISIBLE);

                etCustomerName.setText("");
                etCustomerName.setVisibility(View.VISIBLE);

                voucherTypeField.setVisibility(View.GONE);
                // B2B is the default, but with B2B/B2C enabled a cash sale is B2C. The selector
                // stays hidden either way.
                rbB2B.setChecked(true);
                selectedVchType = "B2B";
                if (Utils.getB2BB2CEnable(this)) {
                    rbB2C.setChecked(true);
                    selectedVchType = "B2C";
                }

                txtaddr.setText("");
                txtemail.setText("");
                txtmob.setText("");
                txtgsttrn.setText("");
                txtprice.setText(Utils.getdefaultPrice(this,g));
                PartyState=g.getState();
                PartyGSTIN="";
                PartyID="";

                b3.setVisibility(View.VISIBLE);
                // Clear List
                myList.clear();
                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context,
                        myList);
                listView.setAdapter(adapter);
                txtPartyName.setFocusable(true);

                // The receive-amount field changes only when sales mode is enabled. Otherwise it
                // keeps its current visibility.
                if (Utils.getSalesModeEnable(this)) {

                    if (Utils.getAmountReceiveEnable(this))
                        receiveAmountField.setVisibility(View.VISIBLE);
                    else
                        receiveAmountField.setVisibility(View.GONE);
                }
            } else {
                if (CHECKTYPE == 2) {
                    txtPartyName.setText("Cash");
                    if (Utils.getB2BB2CEnable(this)) {
                        rbB2C.setChecked(true);
                        selectedVchType = "B2C";
                    } else {
                        rbB2B.setChecked(true);
                        selectedVchType = "B2B";
                    }
                    setVoucherNo();
                } else if (CHECKTYPE == 1) {
                    txtPartyName.setText("Cash");
                    if (Utils.getB2BB2CEnable(this)) {
                        rbB2C.setChecked(true);
                        selectedVchType = "B2C";
                    } else {
                        rbB2B.setChecked(true);
                        selectedVchType = "B2B";
                    }
                }

                if (txtPartyName.getText().toString().trim().equals("Cash")) {
                    txtPartyName.setVisibility(View.INVISIBLE);
                    etCustomerName.setVisibility(View.VISIBLE);
                } else {
                    txtPartyName.setVisibility(View.VISIBLE);
                    etCustomerName.setVisibility(View.INVISIBLE);
                }
            }
        }
        // This always runs with party id "0" and no name, whatever the mode.
        AdditionalLedgerSettings("0","");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.rbB2B:
                if (isChecked && Utils.getB2BB2CEnable(this)) {
                    selectedVchType = "B2B";

                    // On B2B, only CHECKTYPE 0 renumbers. On B2C, every CHECKTYPE except 1 and 3
                    // renumbers.
                    if (CHECKTYPE == 0 && CHECKTYPE != 1 && CHECKTYPE != 3) {
                        setVoucherNo();
                    }
                }
                break;
            case R.id.rbB2C:
                if (isChecked && Utils.getB2BB2CEnable(this)) {
                    selectedVchType = "B2C";
                    if (CHECKTYPE != 1 && CHECKTYPE != 3)
                        setVoucherNo();
                }

                break;
            case R.id.rbAmt:
                if (isChecked) {
                    selectedAddDiscType = "AMT";
                    if (myList != null && myList.size() > 0)
                        UpdateTotal(myList);
                }
                break;
            case R.id.rbPer:
                if (isChecked) {
                    selectedAddDiscType = "PER";
                    if (myList != null && myList.size() > 0)
                        UpdateTotal(myList);
                }
                break;
            // The unchecked event also sets a mode, the opposite one. So whichever button fires,
            // the mode stays consistent, and setSalesEntry runs on each event.
            case R.id.rbCash:
                if (isChecked) {
                    selectedMode = "Cash";
                } else {
                    selectedMode = "Credit";
                }
                // In CHECKTYPE 2 the party name is kept. Otherwise it is blanked before
                // setSalesEntry rebuilds the screen.
                if (CHECKTYPE!=2)
                    txtPartyName.setText("");
                setSalesEntry();
                break;
            case R.id.rbCredit:
                if (isChecked) {
                    selectedMode = "Credit";
                } else {
                    selectedMode = "Cash";
                }
                if (CHECKTYPE!=2)
                    txtPartyName.setText("");
                setSalesEntry();
                break;

        }
    }

    /**
     * Sets prefix, vcNo, salesInvoiceNo, ONO and txtono for the current selectedVchType, so
     * selectedVchType must be set before calling. These stay unchanged when the counter has no
     * row.
     */
    private void setVoucherNo() {
        if (Utils.getB2BB2CEnable(this)) {
            g.validateSalesNo();
            String query = "Select * From SalesNo Where CompanyId=" + g.getCompany();
            String pre=g.getSalesPrefix();
            // With B2B/B2C enabled, B2C vouchers take their number and prefix from the
            // PurchaseReturnNo counter, and B2B ones from SalesNo. Column 0 of the counter row is
            // the number.
            if (selectedVchType.equals("B2C")) {
                query = "Select * From PurchaseReturnNo Where CompanyId=" + g.getCompany();
                pre=g.getPurchaseReturnPrefix();
            }
            Cursor cur =Gloabal.dbConnection
                    .GetCursor(query);
            if (cur != null) {

                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    prefix = pre;
                    // The width pattern is built from the prefill setting. If it returns "04", 7
                    // becomes "0007". vcNo holds the padded number without the prefix, and txtono
                    // shows the prefix in front of it.
                    vcNo = String.format("%"+Utils.getPrefill(Gloabal.mContext)+"d", cur.getInt(0));
                    this.txtono.setText(pre + String.format("%"+Utils.getPrefill(this)+"d", cur.getInt(0)));
                    salesInvoiceNo = cur.getInt(0);

                }

                cur.close();
            }


            // In this branch ONO is the next SalesMaster id, which is separate from the printed
            // number kept in salesInvoiceNo.
            Cursor curSales = new DBConnection(mDatabase)
                    .GetCursor("Select Max(SalesID)+1 From SalesMaster Where CompanyId=" + g.getCompany());
            if (curSales != null) {
                if (curSales.getCount() > 0) {
                    curSales.moveToFirst();
                    ONO = curSales.getInt(0);
                } else {
                    ONO = 1;
                }

                curSales.close();
            } else {
                ONO = 1;
            }

        } else {
            g.validateSalesNo();
            String query = "Select * From SalesNo Where CompanyId=" + g.getCompany();
            String pre=g.getSalesPrefix();

            if (Utils.getB2BB2CEnable(this) && selectedVchType.equals("B2C")) {
                query = "Select * From PurchaseReturnNo Where CompanyId=" + g.getCompany();
            }
            Cursor cur =Gloabal.dbConnection
                    .GetCursor(query);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                prefix = pre;
                vcNo = String.format("%"+Utils.getPrefill(Gloabal.mContext)+"d", cur.getInt(0));
                txtono.setText(pre+String.format("%"+Utils.getPrefill(this)+"d", cur.getInt(0)));
                // Without B2B/B2C, ONO equals the counter value and so matches salesInvoiceNo. The
                // prefix is always the sales prefix.
                ONO = cur.getInt(0);
                salesInvoiceNo =cur.getInt(0);

            }
        }

    }
    @Override
    public void onClick(View v) {
        if (v == btnCLearAll) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            alertDialogBuilder.setMessage("Are you sure want to clear all Items?");
            alertDialogBuilder.setIcon(R.drawable.addparty);
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            myList.clear();
                            selectedItemList.clear();
                            listView.setAdapter(null);
                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            // Height 0 collapses the list that hasSavedItemforParty had sized to
                            // its rows.
                            params.height = 0;
                            listView.setLayoutParams(params);
                            listView.requestLayout();
                            btnCLearAll.setVisibility(View.GONE);

                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            alertDialogBuilder.show();
        }

    }

    public double round(double value, int places) {
        if (places < 0)
            return 0;

        // new BigDecimal(double) keeps the exact binary value. So 2.675, stored just below 2.675,
        // rounds to 2.67 at two places, not 2.68. A negative places returns 0 instead of throwing.
        BigDecimal bd = new BigDecimal((value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
