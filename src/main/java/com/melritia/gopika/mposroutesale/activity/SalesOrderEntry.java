/*
 * Runs the sales-order entry screen: the user picks a party, adds items through quantity dialogs,
 * watches tax and round-off totals update, then saves the order into local SQLite tables and can
 * upload or print it. Party selection (SelectParty, SetPartyDetails) fills the header and price
 * list, and AdditionalLedgerSettings rebuilds the ledger rows held in T, rte and amt that
 * UpdateTotal later fills. The item dialogs append to or change myList and selectedItemList, and
 * item changes re-run UpdateTotal. The save button writes master, detail, ledger and
 * LedgerStatement rows between beginTransaction and endTransaction on mDatabase, then offers
 * UploadSalesOrder, which posts an envelope string to the server and marks the returned orders as
 * uploaded. Fields such as ItemID, Rate, IGST and KFC are shared scratch state, set by the last
 * item read and read later by the dialog callbacks.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.melritia.gopika.mposroutesale.Address;
import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.MyLocation;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.afourprint.PrintDocumentActivity;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP20Activity;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP80Activity;
import com.melritia.gopika.mposroutesale.gprinter.GprinterActivity;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.iprintmarveldemo.BluetoothChat;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx2InchActivity;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx3InchActivity;
import com.melritia.gopika.mposroutesale.rugtek.BP02Activity;
import com.melritia.gopika.mposroutesale.smartpos.PrintActivity;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi80mm;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS50P8Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS58Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS80Activity;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Also serves as the listener for the two add-discount radio buttons (onCheckedChanged) and the
 * clear-all button (onClick); both paths end in UpdateTotal so the ledger rows and grand total
 * follow the change.
 */
public class SalesOrderEntry extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Button5 is the save button (relabelled "Update" when an existing order is opened), b3 opens
     * the party picker, b4 starts item selection and Button11 leaves through exitButton.
     */
    Button Button11, Button5, b3, b4;
    /**
     * e6, d6 and r6 are rebound to the quantity, discount and rate boxes of whichever quantity
     * dialog opened last; e5, e7, e8 and e15 belong to the party edit dialog, e19 holds the
     * narration saved with the order, and txtSearch is rebound by each picker dialog.
     */
    EditText d6, e15, e19, e5, e6, e7, e8, editfreeQty, en, r6, txtSearch;
    /**
     * txtprice holds the party's price-list name, which every ItemPrice lookup binds as a
     * parameter; txttotal shows the subtotal before tax, and TotalAmt is created at runtime by
     * AdditionalLedgerSettings to show the rounded grand total.
     */
    TextView txtPartyName, txtaddr, txtmob, txtgsttrn, txtprice,
            txttotal, tvItemName, txtFreeQtylbl, TotalLbl,
            TotalAmt, txtDate, txtono, tvClQty, txtTaxLbl, txtemail, t54;
    AutoCompleteTextView txtparty;
    RadioButton rbAmt, rbPer;
    RelativeLayout relmain;
    ArrayAdapter adapter;

    Context context = this;
    /**
     * Set in onCreate from getApplicationContext(); nearly every query takes its company filter
     * from g.getCompany().
     */
    Gloabal g;
    /**
     * Indexed with Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1: Sunday maps
     * to index 0 and Saturday (7) to index 6.
     */
    private static String[] week = {"Sunday", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday"};
    SimpleDateFormat dateFormatter;
    ApplicationPermissions permissions;
    /**
     * PartyID stays "" until a party is chosen; "" and "0" both count as no party in exitButton
     * and SetPartyDetails. selectedAddDiscType is "AMT", "PER" or "" when the additional discount
     * is switched off.
     */
    String PartyID = "", selectedAddDiscType;
    /**
     * Next order number read from SalesOrderNo in onCreate; after an update save it is replaced by
     * the edited order's ID so ledger rows, upload and printing refer to that order.
     */
    int ONO = 0;
    /**
     * Text taken from the quantity dialogs, normalised to "0" when a box is empty or holds only
     * ".".
     */
    String FQty = "", Qty = "", Disc = "";
    /**
     * Display density, used to turn dp sizes into pixels when AdditionalLedgerSettings lays out
     * the ledger rows.
     */
    float scale = 0;
    /**
     * Scratch values of the item most recently read from ItemMaster; the dialog callbacks read
     * them when they build the InventoryEntry.
     */
    String ItemID = "", ItemName = "", Unit = "";
    Double Vat = 0.0, Rate = 0.0;

    String ItemTaxType = "";

    private AlertDialog.Builder build;
    SQLiteDatabase mDatabase;

    /**
     * Tax percentages of the item last read; the list-item edit dialog overwrites IGST and KFC
     * with the edited entry's values so the inclusive-rate conversion uses that item's rates.
     */
    Double IGST = 0.0, CGST = 0.0, SGST = 0.0, CESS = 0.0;
    String HSN = "";
    Double KFC = 0.0;
    private TextView tvSelectedCompany, tvSelectGroup;
    private EditText etGSTINTRN, etDiscount;

    Spinner sp;
    String partyName = "", ItemCode = "";
    private String partyParent;
    /**
     * Item IDs of the lines in myList, one per line, so an item added twice appears twice; used
     * for the duplicate prompt in AddItem() and passed to GroupWiseItem as "SelectedItems".
     */
    private ArrayList<Integer> selectedItemList;
    /**
     * Parallel arrays for the ledger rows built by AdditionalLedgerSettings: T holds the ledger
     * name, rte the rate and amt the computed amount; only the first Max slots are filled, and the
     * arrays have seven slots.
     */
    TextView[] T = new TextView[7];
    EditText[] rte = new EditText[7];
    EditText[] amt = new EditText[7];
    /**
     * Holds the "ID" extra: an order ID when CHECKTYPE is 1 or 3, otherwise a party ID that
     * onCreate copies into PartyID.
     */
    String SOID = "";
    /**
     * CHECKTYPE comes from the launching intent: 1 edits an existing order, 3 shows one with
     * saving disabled, other values start a new order. Max is the number of ledger rows in use.
     */
    int CHECKTYPE = 0, Max = 0;
    UserMenuSettings userMenuSettings;
    View companyField, ledGroupField, btnAddMore, btnCLearAll, addDiscField, freeQtyField;
    RelativeLayout addTax;
    String PARTYTAXTYPE = "LOCAL TAX";

    /**
     * Lines of the order being built; the adapters, UpdateTotal, the save step and the draft store
     * all read this one list.
     */
    ArrayList<InventoryEntry> myList = new ArrayList<InventoryEntry>();
    ItemAdapter I;
    PartyAdapter p;
    InventoryEntry Inv;
    ListView listView;
    /**
     * PrevGrp and selectedItemPos make a round trip through GroupWiseItem so the picker can reopen
     * at the group and position last used.
     */
    String PrevGrp = "";
    int selectedItemPos = 0;
    /**
     * Launch extras; null means a fresh order started without a party or order ID.
     */
    Bundle b;
    /**
     * Date picker state; month is 0-based, as Calendar and DatePicker give it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Set by AdditionalLedgerSettings when the party's state differs from g.getState(); the save
     * step then writes IGST summary rows instead of CGST and SGST pairs.
     */
    private boolean isIGST = false;
    // Shows the picked date as day-month-year
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // The month is kept 0-based for reopening the picker and shown plus one, without zero
            // padding: a picked day 5 in month index 0 shows as "5-1-" followed by the year. The
            // save step parses this text with dd-MM-yyyy, which accepts unpadded numbers.
            SalesOrderEntry.this.year = selectedYear;
            SalesOrderEntry.this.month = selectedMonth;
            SalesOrderEntry.this.day = selectedDay;
            SalesOrderEntry.this.txtDate.setText(new StringBuilder().append(SalesOrderEntry.this.day).append("-")
                    .append(SalesOrderEntry.this.month + 1).append("-").append(SalesOrderEntry.this.year).append(""));
        }
    };
    /**
     * Order number prefix and the padded number text, both stored with a new master row and sent
     * in the upload.
     */
    private String prefix = "", vcNo = "";
    String PartyState = "", PartyGSTIN = "";
    /**
     * Bound only by AddItem(String); AddSelectedItem and the list edit dialog use e6, d6 and r6
     * instead.
     */
    EditText qtyField, discountField, rateField;
    ItemAdapter itemAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one passed when GroupWiseItem is started, from b4 or from the Add
        // More button of AddItem(String).
        if (requestCode == 2) {
            try {

                // The chosen item's ID, along with the picker position state, comes back in the
                // result intent; AddItem(String) then opens the quantity dialog for it.
                String Message = data.getStringExtra("ID");
                PrevGrp = data.getStringExtra("PrevGrp");
                selectedItemPos = data.getIntExtra("SelectedItemPos", 0);
                Log.e("message", Message);
                AddItem(Message);
            } catch (Exception e) {
                String Message = e.toString();
                selectedItemPos = 0;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the same draft-saving prompt as the exit button.
        exitButton();
    }


    private void AlreadyExistALert() {
        build = new AlertDialog.Builder(this);
        build.setTitle("Alert");
        build.setMessage("Item Already Found,Do you want to Add Again ?");
        build.setIcon(R.drawable.cancelbutton);
        build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        build.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        build.create().show();

    }

    /**
     * Handles an item chosen in GroupWiseItem: loads the item, opens the quantity dialog prefilled
     * with price-list rate and discount, and on Done or Add More appends an InventoryEntry to
     * myList and recalculates totals. Add More also reopens GroupWiseItem with request code 2, so
     * onActivityResult calls back here for the next item.
     */
    private void AddItem(String ItemId) {
        // Column 4 is a constant 0, so Rate starts at zero; the real rate comes from the ItemPrice
        // slab lookup further down. Columns 12 and 13 give closing stock and item code and are
        // read before the cursor is closed.
        Cursor CItem = Gloabal.dbConnection.GetCursor("Select i.ID, ItemName, Unit, Vat, 0 as 'Rate'," +
                "SalesLedger,IGST,CGST,SGST,CESS,HSN,KFC,ItemClosingStock,ItemCode  from ItemMaster i " +
                " where CompanyId=" + g.getCompany() + " and i.ID=" + ItemId);

        // The item is expected to exist for the current company; with no row the getString calls
        // below throw.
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
        // Shows the closing stock followed by the unit so the user can see available stock while
        // typing a quantity.
        tvClQty.setText(CItem.getString(12) + " " + Unit);

        ItemCode = CItem.getString(13);
        // Closed only after columns 12 and 13 have been read.
        CItem.close();

        // Depending on the user menu settings, the discount and rate boxes are made read-only
        // before the prefill, so prefilled values still show but cannot be changed.
        if (userMenuSettings.I == 0) {
            discountField.setFocusable(false);
            discountField.setEnabled(false);
        }
        if (userMenuSettings.E == 0) {
            rateField.setFocusable(false);
            rateField.setEnabled(false);
        }

        // The free-quantity row is hidden by the layout and shown when the freeQty feature is 1.
        if (g.getApplicationFeatures().freeQty == 1) {
            freeQtyField.setVisibility(View.VISIBLE);
        }

        qtyField.requestFocus();
        Cursor cursor = mDatabase.rawQuery("Select Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " ",
                new String[]{txtprice.getText().toString()});
        cursor.close();

        // Optionally prefill the discount last entered for this item and party
        if(Utils.getPartyItemwiselastDisc()) {
            // History lookup runs only when a real party is selected, since "" or "0" would not
            // match any order.
            if (PartyID.length() > 0 &&  !PartyID.equals("0")) {
                // SQLite takes the bare EnteredDisc column from the row holding MAX(OrderID), so
                // the prefill is the discount entered on this party's latest order containing the
                // item. If the party never ordered it, the aggregate still returns one row of
                // NULL, which reads as 0 and leaves the box empty.
                String query = "SELECT EnteredDisc FROM (Select MAx(OrderID) as oid,EnteredDisc From SalesOrderDetails where ItemID="+ Integer.parseInt(ItemID)+" and CompanyId="+g.getCompany()+
                        " AND OrderID IN(select SalesID from SalesOrderMaster where PartyID="+PartyID+"))";
                cursor = new DBConnection(mDatabase).GetCursor(query);
                if (cursor != null) {
                    if (cursor.getCount() == 0)
                        discountField.setText("");
                    else {
                        cursor.moveToFirst();
                        discountField.setText(cursor.getDouble(0) > 0 ? cursor.getString(0) : "");
                    }
                    cursor.close();
                } else
                    discountField.setText("");
            }
        }

        // The quantity box is still empty here, so the first slab lookup runs with quantity "0".
        Qty = (qtyField.getText().toString().trim().equals("")) ? "0" : qtyField.getText().toString();
        // Finds the price slab for the quantity: FromQty 0 means no lower bound and ToQty 0 no
        // upper bound. With slabs 0–10 at 50 and 10–0 at 45, quantity 12 matches only the second
        // row and gives rate 45; if several rows match, the first returned is used.
        cursor = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany()
                + " and (FromQty=0 or FromQty <= CAST(? AS REAL)) And (ToQty=0 Or ToQty > CAST(? AS REAL))", new String[]{txtprice.getText().toString(), Qty, Qty});

        // The rate is set from the slab in both branches; the slab discount is applied only when
        // the party-wise last-discount option is off, so a discount prefilled from order history
        // is kept.
        if (cursor != null) {
            if (cursor.getCount() == 0)
            {  rateField.setText("");
                if(!Utils.getPartyItemwiselastDisc())
                discountField.setText("");
            }
            else {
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
                Qty = (s.toString().trim().equals("") || s.toString().trim().equals(".")) ? "0" : s.toString().trim();
                Cursor cursor = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany()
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


        // Done accepts a line with a positive quantity, or with quantity zero or empty but a
        // positive free quantity; otherwise focus returns to the quantity box and nothing is
        // added.
        Button btnDone = QtyBox.findViewById(R.id.button10);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quantity of 0 or less is accepted only when the free quantity parses above 0,
                // which allows free-only lines.
                if (!qtyField.getText().toString().equals("") && !qtyField.getText().toString().trim().equals(".")) {
                    if (Double.parseDouble(qtyField.getText().toString()) <= 0) {
                        FQty = (editfreeQty.getText().toString().trim().equals("") || editfreeQty.getText().toString().trim().equals(".")) ? "0" : editfreeQty.getText().toString();
                        if (Double.parseDouble(FQty) <= 0) {
                            qtyField.requestFocus();
                            return;
                        }
                    }
                } else {
                    // Empty quantity with an empty free-quantity box is refused here; a free
                    // quantity such as "0" passes this test but is caught by the both-zero check
                    // below.
                    if (editfreeQty.getText().toString().equals("") || qtyField.getText().toString().trim().equals(".")) {
                        qtyField.requestFocus();
                        return;
                    }
                }
                Qty = (qtyField.getText().toString().trim().equals("") || qtyField.getText().toString().trim().equals(".")) ? "0" : qtyField.getText().toString();
                FQty = (editfreeQty.getText().toString().trim().equals("") || editfreeQty.getText().toString().trim().equals(".")) ? "0" : editfreeQty.getText().toString();

                // Catches the case where both boxes normalised to "0", for example an empty
                // quantity with free quantity "." or "0".
                if (Qty.equals("0") && FQty.equals("0")) {
                    qtyField.requestFocus();
                    return;
                }

                // The typed texts are kept as entered so the list and a later edit can show them
                // exactly as the user wrote them.
                String EnQty = Qty;
                String EnfQty = FQty;

                // Only an empty discount box becomes "0"; the text is parsed with Double.valueOf
                // when the entry is built.
                Disc = discountField.getText().toString().equals("") ? "0" : discountField.getText().toString();
                Rate = Double.parseDouble(rateField.getText().toString().trim().equals("") || rateField.getText().toString().trim().equals(".") ? "0" : rateField.getText().toString());
                // With ZRI set to 1 a zero rate is refused for a line with paid quantity, while a
                // free-only line (quantity 0) may keep rate 0.
                if (userMenuSettings.ZRI == 1 && Rate <= 0 && Double.parseDouble(Qty) > 0) {
                    rateField.setError("Please Enter Rate");
                    return;
                }
                // erate keeps the rate as entered, before any inclusive-tax conversion, and is
                // stored as the entered rate.
                String erate = Rate + "";

                // Convert a tax-inclusive rate to its net rate
                if(g.getInclusiveRate().equals("Yes")){
                    Double tax = Rate * IGST;
                    tax = tax/(IGST + 100);
                    Double net_amount = Rate - tax;
                    net_amount = Gloabal.roundOff(net_amount, 2);
                    // For an intra-state unregistered party with KFC enabled, KFC may also be
                    // taken out: rate 119 with IGST 18 and KFC 1 gives tax 119×19/119 = 19 and net
                    // 100.00. When the deduction option is off the result equals the plain IGST
                    // case above.
                    if(Utils.getKFCEnable(SalesOrderEntry.this) && g.isINTRASTATE(PartyID,partyName) && g.isUnRegisteredParty(PartyID,partyName)) {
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
                    // From here Rate is the net rate used for amounts, while erate still holds
                    // what was typed.
                    Rate = net_amount;
                }

                // The dialog is closed before the entry is built; the typed values have already
                // been copied into fields.
                QtyBox.dismiss();
                // Quantities are rounded to three decimals, so "2.5" stays 2.5 and a value typed
                // with four decimals keeps three.
                Double QQ = Gloabal.roundOff(Double.parseDouble(Qty), 3);
                Double FQQ = Gloabal.roundOff(Double.parseDouble(FQty), 3);
                // Added in step with myList so removals and the duplicate check can find the same
                // item ID.
                selectedItemList.add(Integer.parseInt(ItemID));
                // The current discount type from g is stored on the entry, so later changes of
                // that setting do not alter lines already added.
                InventoryEntry SOI = new InventoryEntry(ItemID, QQ, ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType,
                        IGST, CGST, SGST, CESS, HSN, g.getDiscType(), erate, KFC, EnQty, EnfQty, FQQ, ItemCode);
                myList.add(SOI);

                // A fresh adapter is set after each change so the list redraws from myList.
                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                listView.setAdapter(adapter);

                // Size the list to fit all of its rows
                int totalHeight = 0;
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View listItem = adapter.getView(i, null, listView);
                    // measure(0, 0) measures each row with unspecified width and height, giving
                    // its natural height.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

                listView.setLayoutParams(params);
                listView.requestLayout();
                // Totals are recomputed after the list changes, which also refreshes each entry's
                // share of the additional discount.
                UpdateTotal(myList);
            }
        });

        // Add More repeats the Done validation and entry building, then reopens the group-wise
        // picker for the next item.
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
                Rate = Double.parseDouble(rateField.getText().toString().trim().equals("") || rateField.getText().toString().trim().equals(".") ? "0" : rateField.getText().toString());

                if (userMenuSettings.ZRI == 1 && Rate <= 0 && Double.parseDouble(Qty) > 0) {
                    rateField.setError("Please Enter Rate");
                    return;
                }
                String erate = "" + Rate;
                // Convert a tax-inclusive rate to its net rate
                if(g.getInclusiveRate().equals("Yes")){
                    Double tax = Rate * IGST;
                    tax = tax/(IGST + 100);
                    Double net_amount = Rate - tax;
                    net_amount = Gloabal.roundOff(net_amount, 2);
                    if(Utils.getKFCEnable(SalesOrderEntry.this) && g.isINTRASTATE(PartyID,partyName) && g.isUnRegisteredParty(PartyID,partyName)) {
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
                        ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN, g.getDiscType(),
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
                intent.putExtra("SelectedItemPos", selectedItemPos);

                // ISKFC is passed only when KFC is enabled for an intra-state unregistered party
                // and KFC is deducted from inclusive rates, the same test used in the rate
                // conversion above.
                if(Utils.getKFCEnable(SalesOrderEntry.this) && g.isINTRASTATE(PartyID,partyName) && g.isUnRegisteredParty(PartyID,partyName)){
                    if(Utils.getKfcDeductfromIncRate(SalesOrderEntry.this))
                    {
                        intent.putExtra("ISKFC",true);
                    }
                }

                // Request code 2 matches the check in onActivityResult, which brings the next
                // chosen item back into AddItem(String).
                startActivityForResult(intent, 2);
            }
        });

        QtyBox.show();
    }

    /**
     * Shows the ledger group whose name equals Utils.getweekDay and which is the parent of at
     * least one party in the company; the first matching row is used, and with no match the text
     * is left unchanged.
     */
    private void setSelectLedgerGroupName()
    {
        Calendar cal = Calendar.getInstance();
        String weekDay = week[cal.get(Calendar.DAY_OF_WEEK) - 1];
        // Single quotes in the weekday name are doubled so the value stays inside the SQL string
        // literal.
        String sql="select ID as _id ,Groupname,DayAllocation  From LedgerGroup where Groupname='"+Utils.getweekDay(Gloabal.mContext).replace("'", "''")+"' and CompanyId="+g.getCompany()+" and Groupname in (select distinct parent from PartyMaster  where CompanyId="+g.getCompany()+")";
        Cursor cursor=new DBConnection(mDatabase).GetCursor(sql);
        if(cursor!=null&&cursor.getCount()>0)
        {
            cursor.moveToNext();
            tvSelectGroup.setText(cursor.getString(1));
        }
    }

    /**
     * Shows the current company's name from the Company table; with no matching row the text is
     * left as it was.
     */
    private void setTvSelectedCompany()
    {
        String companyQ = "Select Id,Company From Company where Id=" + g.getCompany();
        Cursor cursor =new DBConnection(mDatabase).GetCursor(companyQ);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToNext();
                tvSelectedCompany.setText(cursor.getString(1));
            }
            cursor.close();
        }
    }


    /**
     * Doubles single quotes so a value can sit inside a '...' SQL literal: A'B becomes A''B. A
     * null value becomes the text "null" through String.valueOf.
     */
    private static String sqlText(Object value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Setup order matters: the views are bound, the order number is read, then extras decide
        // between loading an order, loading a party, or starting blank, and the ledger rows must
        // exist before UpdateTotal runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_entry);
        // Shared database handle from Gloabal, used for raw queries and for the save transaction.
        mDatabase=Gloabal.mDatabase;

        g = (Gloabal) getApplicationContext();
        permissions = g.getApplicationFeatures();
        userMenuSettings = g.getUserMenus();

        b = getIntent().getExtras();
        relmain = (RelativeLayout) findViewById(R.id.relmain);
        Button5 = (Button) findViewById(R.id.button5);


        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        b3 = (Button) findViewById(R.id.button3);
        b4 = (Button) findViewById(R.id.button4);
        txtaddr=(TextView) findViewById(R.id.textView21) ;
        txtemail=(TextView) findViewById(R.id.textView22) ;
        txtmob=(TextView) findViewById(R.id.textView25) ;
        txtprice=(TextView) findViewById(R.id.textView26) ;
        // Density is read before AdditionalLedgerSettings runs, since it sizes the ledger row
        // views.
        scale = getResources().getDisplayMetrics().density;

        e19 = (EditText) findViewById(R.id.editText19);



        txttotal = (TextView) findViewById(R.id.textView23);
        listView = (ListView) findViewById(R.id.listView);



        txtDate = (TextView) findViewById(R.id.txtdate);
        txtono = (TextView) findViewById(R.id.txtOno);

        txtPartyName = (TextView) findViewById(R.id.textView20);
        txtgsttrn=(TextView) findViewById(R.id.txtgsttrn);

        addTax=(RelativeLayout)findViewById(R.id.addTax);
        // Clears any ledger views from the layout; AdditionalLedgerSettings fills this container
        // later.
        addTax.removeAllViews();

        t54=(TextView) findViewById(R.id.textView54);
        txtFreeQtylbl=(TextView)findViewById(R.id.txtFreeQtylbl);
        txtTaxLbl=(TextView)findViewById(R.id.txtTaxLbl);

        addDiscField=findViewById(R.id.additionalDiscField);
        rbPer=(RadioButton)findViewById(R.id.rbPer);
        rbAmt=(RadioButton)findViewById(R.id.rbAmt);
        etDiscount =(EditText)findViewById(R.id.etDisc);

        btnCLearAll=findViewById(R.id.btnCLearAll);
        selectedItemList=new ArrayList<>();

        ledGroupField=findViewById(R.id.ledGroupField);
        companyField=findViewById(R.id.companyField);

        tvSelectedCompany = (TextView) findViewById(R.id.tvSelectComp1);
        tvSelectGroup =(TextView) findViewById(R.id.tvSelectComp);


        // Depending on application features, the ledger group row is shown with the current
        // weekday's group, or hidden with partyParent cleared so the saved order carries an empty
        // parent.
        if(g.getApplicationFeatures().LG==1)
        {
            setSelectLedgerGroupName();
            ledGroupField.setVisibility(View.VISIBLE);
        }
        else
        {
            ledGroupField.setVisibility(View.GONE);
            tvSelectGroup.setText("");
            partyParent="";
        }

        // The company row is shown with the company name when the CSW feature is 1, otherwise
        // hidden and blanked.
        if(g.getApplicationFeatures().CSW==1)
        {
            setTvSelectedCompany();
            companyField.setVisibility(View.VISIBLE);
        }
        else
        {
            companyField.setVisibility(View.GONE);
            tvSelectedCompany.setText("");
        }

        if(g.getApplicationFeatures().freeQty==0)
        {
            txtFreeQtylbl.setVisibility(View.INVISIBLE);
        }
        if(g.getApplicationFeatures().gstTax==1000)
        {
            txtTaxLbl.setVisibility(View.INVISIBLE);
        }

        // The amount type is the default; when the additional discount is switched off the type
        // becomes "" so UpdateTotal never applies the percentage branch.
        rbAmt.setChecked(true);
        selectedAddDiscType="AMT";
        if(Utils.getAddDiscEnable(this))
        {
            addDiscField.setVisibility(View.VISIBLE);
            rbAmt.setChecked(true);
            selectedAddDiscType="AMT";
        }
        else
        {
            addDiscField.setVisibility(View.GONE);
            rbAmt.setChecked(true);
            selectedAddDiscType="";
        }

        // NewPartyMaster is created on demand because SelectParty, SetPartyDetails, EditParty and
        // AdditionalLedgerSettings all query it in UNIONs with PartyMaster.
        mDatabase.execSQL("Create Table if Not exists NewPartyMaster(CustID int,Party Varchar,Address text,Mob varchar,Phone varchar,Email Varchar,OutStand real,CrLimit real, PriceList varchar, TaxType varchar,CompanyId int,GSTIN varchar,State varchar,StateCode varchar,Status int)");

        // validateSalesOrderNo runs before SalesOrderNo is read, and column 0 of the row is taken
        // as the next order number.
        g.validateSalesOrderNo();
        Cursor cd = Gloabal.dbConnection.GetCursor("Select * From SalesOrderNo Where CompanyId="+g.getCompany());
        if (cd != null && cd.getCount() > 0)
        {
            cd.moveToFirst();
            prefix=g.getSalesOrderPrefix();
            // The width comes from Utils.getPrefill inside "%...d": a prefill of "05" gives zero
            // padding (12 becomes 00012), while a plain "5" pads with spaces.
            vcNo=String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d", cd.getInt(0));
            txtono.setText(g.getSalesOrderPrefix() + String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d", cd.getInt(0)));
            // ONO is the numeric key for the new master and detail rows; txtono holds the prefixed
            // text stored as SalesNo.
            ONO = cd.getInt(0);


        }
        btnCLearAll.setOnClickListener(this);
        rbAmt.setOnCheckedChangeListener(this);
        rbPer.setOnCheckedChangeListener(this);

        // Extras must carry "ID" and "CHECKTYPE"; the Integer cast throws if CHECKTYPE is missing.
        if(b!=null)
        {
            SOID=(String)b.get("ID");

            CHECKTYPE=(Integer)b.get("CHECKTYPE");
            Log.e("  SOTYPE",CHECKTYPE+"");
            // CHECKTYPE 1 or 3 loads an existing order by ID; other values treat the ID as a party
            // and start a new order for it.
            if(CHECKTYPE==1||CHECKTYPE==3)
            {
                Log.e("FROMPENDINGSOTYPE",CHECKTYPE+"");
                ShowOrderDetails(SOID);
                Button5.setText("Update");
            }
            else
            {
                Log.e("FROMCUSTOMERLISTSOTYPE",CHECKTYPE+"");
                PartyID=SOID;

                myList.clear();
                // SetPartyDetails also builds the ledger rows and may reload a saved draft for
                // this party into myList, which is why the list is cleared first.
                SetPartyDetails(PartyID,"");
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DATE);
                CharSequence date= DateFormat.format("dd-MM-yyyy", new Date().getTime());
                txtDate.setText(date);

                // The party picker button is hidden, so an order started from a customer stays
                // with that customer.
                b3.setVisibility(View.INVISIBLE);
            }

        }
        else
        {

            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DATE);
            CharSequence date= DateFormat.format("dd-MM-yyyy", new Date().getTime());
            txtDate.setText(date);
            // With no party yet, the ledger rows are still built (using party "0", which defaults
            // to intra-state) so UpdateTotal finds amt and TotalAmt once items appear.
            AdditionalLedgerSettings("0","");
        }

        // Long press on a line asks for confirmation and removes it from myList and
        // selectedItemList, then resizes the list and recomputes totals.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int position, long arg3) {
                build = new AlertDialog.Builder(SalesOrderEntry.this);
                build.setTitle("Remove");
                build.setMessage("Do you want to remove this item ?");
                build.setIcon(R.drawable.cancelbutton);
                build.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // indexOf finds the first matching item ID and remove(int) drops
                                // that one slot, so for IDs [5, 7, 5] removing an item-5 line
                                // leaves [7, 5], keeping one ID per remaining line.
                                selectedItemList.remove(selectedItemList.indexOf(Integer.parseInt(myList.get(position).ID)));
                                myList.remove(position);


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
                                dialog.cancel();

                            }
                        });
                build.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();


                            }
                        });

                AlertDialog alertDialog = build.create();
                alertDialog.show();
                return true;
            }
        });
        // Tapping a line opens the quantity dialog to edit that line in place; Add More is hidden,
        // and no quantity watcher is attached, so the rate is not refreshed from the price slabs
        // while editing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {
                final Dialog QtyBox=new Dialog(SalesOrderEntry.this);
                QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                QtyBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                QtyBox.setContentView(R.layout.select_qty_layout);
                QtyBox.setCancelable(true);
                e6=(EditText)QtyBox.findViewById(R.id.editText44);
                d6=(EditText)QtyBox.findViewById(R.id.editText6);
                r6=(EditText)QtyBox.findViewById(R.id.txtrate);
                btnAddMore=QtyBox.findViewById(R.id.btnAddMore);
                editfreeQty=(EditText)QtyBox.findViewById(R.id.editfreeQty);
                freeQtyField=QtyBox.findViewById(R.id.freeQtyField);
                tvItemName=(TextView)QtyBox.findViewById(R.id.tvItemName);
                tvClQty=(TextView)QtyBox.findViewById(R.id.tvClQty);
                btnAddMore.setVisibility(View.INVISIBLE);

                // The dialog is filled from the entry itself rather than from ItemMaster, using
                // the entered texts so the user sees what was typed originally.
                tvItemName.setText(myList.get(position).getItemName());


                if(userMenuSettings.I==0)
                {
                    d6.setFocusable(false);
                    d6.setEnabled(false);
                }
                if(userMenuSettings.E==0)
                {
                    r6.setFocusable(false);
                    r6.setEnabled(false);
                }


                if(g.getApplicationFeatures().freeQty==1)
                {
                    freeQtyField.setVisibility(View.VISIBLE);
                }

                e6.requestFocus();
                // Zero quantities, discounts, rates and free quantities are shown as empty boxes
                // rather than 0.
                e6.setText(myList.get(position).getQty() > 0.0 ? Gloabal.decimal.format(myList.get(position).getQty()) : "");
                // IGST and KFC are copied from the entry into the shared fields so the inclusive
                // conversion below uses this line's tax rates, not those of the item last added.
                IGST=myList.get(position).getIGST();
                KFC=myList.get(position).getKFC();
                d6.setText(myList.get(position).getEnteredDisc() > 0.0 ? myList.get(position).getEnteredDisc().toString() : "");
                r6.setText(Double.parseDouble(myList.get(position).getEnteredRate()) > 0.0 ? myList.get(position).getEnteredRate() : "");
                if (g.getApplicationFeatures().freeQty == 1)
                {
                    double fQty = Double.parseDouble(myList.get(position).getEnteredFQty());
                    editfreeQty.setText(fQty > 0.0 ? myList.get(position).getEnteredFQty() : "");
                }


                final Button btnOk=(Button)QtyBox.findViewById(R.id.button10);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {

                        // Validation matches the add dialogs, except that a free quantity that
                        // cannot be parsed counts as zero and returns focus to the quantity box.
                        if (e6.getText().toString().equals("") || e6.getText().toString().trim().equals("."))
                        {
                            if (editfreeQty.getText().toString().equals("") || e6.getText().toString().trim().equals("."))
                            {
                                e6.requestFocus();

                                return;
                            }
                        }
                        else if(Double.parseDouble(e6.getText().toString())<=0)
                        {
                            try
                            {
                                if(Double.parseDouble(editfreeQty.getText().toString())<=0)
                                {
                                    e6.requestFocus();
                                    return;
                                }
                            }
                            catch (Exception ex)
                            {
                                e6.requestFocus();
                                return;
                            }
                        }
                        // Empty or "." boxes become "0"; q1 and f1 keep the normalised texts as
                        // the entered quantities.
                        Qty=(!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals("."))?e6.getText().toString():"0";
                        FQty=(!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals("."))?editfreeQty.getText().toString():"0";
                        String q1=Qty;
                        String f1=FQty;
                        Disc=d6.getText().toString().equals("")?"0":d6.getText().toString();

                        Rate = Double.parseDouble((!r6.getText().toString().trim().equals("") && !r6.getText().toString().trim().equals("."))?r6.getText().toString():"0");

                        // Same ZRI rule as when adding: a paid quantity needs a rate above zero.
                        if(userMenuSettings.ZRI==1&&Rate<=0&&Double.parseDouble(Qty)>0)
                        {
                            r6.setError("Please Enter Rate");
                            return;
                        }
                        String r1=Rate+"";
                        // Same inclusive conversion as when adding: rate 118 with IGST 18 becomes
                        // 100.00, and with the KFC deduction rate 119, IGST 18, KFC 1 also becomes
                        // 100.00.
                        if(g.getInclusiveRate().equals("Yes"))
                        {
                            double igstRate=Double.parseDouble(String.valueOf(Rate-  ((Rate*IGST)/(100+IGST))));

                            Double r=		Gloabal.roundOff(igstRate,2);

                            if(Utils.getKFCEnable(SalesOrderEntry.this)&&g.isINTRASTATE(PartyID,partyName)&&g.isUnRegisteredParty(PartyID,partyName))
                            {
                                if(Utils.getKfcDeductfromIncRate(SalesOrderEntry.this))
                                {
                                    double igstkfcRate=Double.parseDouble(String.valueOf(Rate-  ((Rate*(IGST+KFC))/(100+IGST+KFC))));

                                    r		=	Gloabal.roundOff(igstkfcRate,2);
                                }
                                else
                                {
                                    double igstkfcRate=Double.parseDouble(String.valueOf(Rate-  ((Rate*(IGST))/(100+IGST))));

                                    r		=	Gloabal.roundOff(igstkfcRate,2);

                                }
                            }

                            Rate=r;
                        }
                        QtyBox.dismiss();


                        Double Quantity =  Gloabal.roundOff(Double.valueOf(Qty),3);
                        Double FQuantity =  Gloabal.roundOff(Double.valueOf(FQty),3);
                        // Disc is parsed with Double.valueOf, so a discount text that is not a
                        // number throws here after the dialog has closed.
                        Double DiscVal = Double.valueOf(Disc);

                        //Update quantity in ArrayList for the corresponding index
                        myList.get(position).UpdateQty(Quantity,Rate,DiscVal,g.getDiscType(),r1,q1,f1,FQuantity);


                        // No height recalculation is needed because editing keeps the number of
                        // rows.
                        SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                        listView.setAdapter(adapter);
                        UpdateTotal(myList);
                    }
                });
                QtyBox.show();
            }
        });
        e19.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
            }
        });

        // Each keystroke in the additional-discount box re-runs UpdateTotal, which resets and
        // recomputes every entry's share of that discount.
        etDiscount.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                if(myList.size()>0)
                {
                    UpdateTotal(myList);

                    // The adapter is rebuilt after UpdateTotal so the rows show the shares just
                    // stored on the entries.
                    SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                    listView.setAdapter(adapter);
                    listView.invalidate();

                }
            }
        });

        b3.setFocusable(true);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectParty();
            }
        });
        //Year -month-date for DatePickerDailog
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        // The picker opens at the last chosen date, or today if none was picked.
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                new DatePickerDialog(SalesOrderEntry.this, pickerListener, year, month, day).show();
            }
        });



        // Long press on the party name opens EditParty for the selected party.
        txtPartyName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EditParty(PartyID, txtPartyName.getText().toString());
                return true;
            }
        });

        b4.setOnClickListener(new View.OnClickListener() {
            //Adding Stock Items List
            @Override
            public void onClick(View v) {
                if (PartyID != "") {
                    // With groupwise 0 items are picked from the flat AddItem() dialog; otherwise
                    // GroupWiseItem is started and its result arrives in onActivityResult.
                    if(g.getApplicationFeatures().groupwise==0)
                    {
                        AddItem();

                    }
                    else
                    {

                        Intent intent1=new Intent(SalesOrderEntry.this,GroupWiseItem.class);
                        intent1.putExtra("PrevGrp",PrevGrp);
                        intent1.putExtra("From","SalesOrder");
                        intent1.putExtra("PriceList",txtprice.getText().toString());
                        intent1.putExtra("SelectedItems", selectedItemList);
                        intent1.putExtra("SelectedItemPos", selectedItemPos);

                        if(Utils.getKFCEnable(SalesOrderEntry.this)&&g.isINTRASTATE(PartyID,partyName)&&g.isUnRegisteredParty(PartyID,partyName)&&Utils.getKfcDeductfromIncRate(SalesOrderEntry.this))
                        {
                            intent1.putExtra("ISKFC", true);
                        }
                        // Uses request code 2, which onActivityResult expects.
                        startActivityForResult(intent1, 2);
                    }

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            SalesOrderEntry.this);
                    builder.setMessage("Please select the party");
                    builder.setIcon(R.drawable.addparty);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }

            }
        });


        Button11 = (Button) findViewById(R.id.button11);
        Button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitButton();
            }
        });



        Button5.setOnClickListener(new View.OnClickListener() {



            // The button is disabled at once so a second tap cannot start a second save; it is
            // enabled again only when the list is empty or the save throws, so after a successful
            // save it stays disabled.
            @Override
            public void onClick(View arg0) {
                Button5.setEnabled(false);
                try {
                    if (myList.size() <= 0) {
                        Toast.makeText(SalesOrderEntry.this,"Please Enter Items", Toast.LENGTH_LONG).show();
                        b4.requestFocus();
                        Button5.setEnabled(true);
                        return;
                    }
                    else
                    {
                        Button5.setEnabled(false);
                        // The transaction opened here is ended in the finally block: it commits
                        // only if setTransactionSuccessful was reached, otherwise the writes are
                        // rolled back.
                        mDatabase.beginTransaction();
                        // Tot is the rounded grand total from UpdateTotal, formatted with
                        // Locale.US so the SQL gets a dot decimal, such as 1234.50.
                        String Tot=	String.format(Locale.US, "%.2f", UpdateTotal(myList));
                        Log.e("Tot",Tot);
                        double Lat = 0.0, log=0.0, acc=0.0;

                        // Latitude, longitude and accuracy stay 0.0 when no location is available.
                        LocationManager locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        MyLocation gpsLoc = new MyLocation(locMgr,SalesOrderEntry.this);
                        Location loc = gpsLoc.GetLocation();
                        if(loc != null){
                            Lat = loc.getLatitude();
                            log = loc.getLongitude();
                            acc = loc.getAccuracy();
                        }

                        // The date text is joined with the current time, parsed as dd-MM-yyyy
                        // HH:mm:ss and reformatted as yyyy-MM-dd HH:mm:ss; on a parse failure
                        // odate stays "".
                        Calendar c1 = Calendar.getInstance();
                        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        CharSequence d1="";
                        try
                        {
                            CharSequence time= DateFormat.format("HH:mm:ss", c1.getTime());
                            d1 = DateFormat.format("yyyy-MM-dd HH:mm:ss", df1.parse(txtDate.getText().toString()+" "+time).getTime());
                        }
                        catch (ParseException e)
                        {
                        }
                        String odate=d1.toString();

                        // An empty or "." box counts as no additional discount.
                        double MainDisc = !etDiscount.getText().toString().trim().equals("") && !etDiscount.getText().toString().trim().equals(".")?Double.parseDouble(etDiscount.getText().toString().trim()):0.0;



                        // No extras means a brand-new order: insert master and details under ONO,
                        // reduce stock, write the tax summary and ledger rows, then advance the
                        // order counter.
                        if(b==null)
                        {

                            // VALUES is positional, so the column order here must match the
                            // SalesOrderMaster table; text values have single quotes doubled.
                            Gloabal.dbConnection.Execute("Insert into SalesOrderMaster Values("+ONO+",'"+sqlText(txtono.getText().toString())+"',"+Long.parseLong(PartyID.trim())+",'"+txtPartyName.getText().toString().replace("'","''")+"', '"+txtaddr.getText().toString().replace("'","''")+"', '"+txtemail.getText().toString().replace("'","''")+"', '"+txtmob.getText().toString().replace("'","''")+"','"+odate.replace("'","''")+"',"+Tot+",0, '"+txtprice.getText().toString().replace("'","''")+"', '"+e19.getText().toString().replace("'","''")+"','"+Lat+"','"+log+"','"+acc+"',"+g.getAppUser()+","+g.getCompany()+","+myList.size()+",'"+sqlText(PartyGSTIN)+"','"+sqlText(PartyState)+"','"+sqlText(partyParent)+"','"+selectedAddDiscType+"',"+MainDisc+",'"+sqlText(prefix)+"','"+sqlText(vcNo)+"')");
                            for(int i=0;i<myList.size();i++)
                            {
                                InventoryEntry inventoryEntry= myList.get(i);
                                // One detail row per line, with the net rate, amounts, tax rates
                                // and the entered texts; the column order matches the other two
                                // detail inserts below.
                                Gloabal.dbConnection.Execute("Insert into SalesOrderDetails values("+ONO+","+inventoryEntry.getID()+ ",'"+inventoryEntry.getItemName().toString().replace("'", "''") + "'," + inventoryEntry.getQty() + ",'" + inventoryEntry.getUnit().toString().replace("'", "''") + "',"+inventoryEntry.getRate()+","+inventoryEntry.getVat()+ "," +inventoryEntry.getVatAmt()+", " +inventoryEntry.getAmount()+","+inventoryEntry.getDisc()+","+
                                        ""+inventoryEntry.getDiscVal()+",'"+sqlText(inventoryEntry.getTaxType())+"',"+g.getCompany()+","+inventoryEntry.getIGST()+ ","+inventoryEntry.getCGST()+","+inventoryEntry.getSGST()+","+inventoryEntry.getCESS()+",'"+sqlText(inventoryEntry.getHSN())+"','"+sqlText(inventoryEntry.getEnteredRate())+"' ,"+inventoryEntry.getKFC()+","+inventoryEntry.getEnteredDisc()+",'"+sqlText(inventoryEntry.getEnteredQty())+"','"+sqlText(inventoryEntry.getEnteredFQty())+"',"+inventoryEntry.getFQty()+","+inventoryEntry.getAddDisc()+",'"+sqlText(inventoryEntry.getItemCode())+"')");
                                // Stock is reduced by paid plus free quantity, matching the item
                                // by name within the company.
                                Gloabal.dbConnection.Execute("Update ItemMaster set ItemClosingStock=ItemClosingStock-"+(inventoryEntry.getQty()+inventoryEntry.getFQty())+" where  CompanyId="+g.getCompany()+" and ItemName='"+inventoryEntry.getItemName().toString().replace("'", "''")+"'");
                            }
                            // Groups the saved lines by their CGST, SGST and IGST rates and sums
                            // taxable value and tax per group, skipping lines with total 0 or
                            // less. Adding 0.00000000000009 before round makes binary halves round
                            // up: 2.675 is stored just below 2.675 and would round to 2.67, but
                            // with the nudge gives 2.68.
                            Cursor localCursor=Gloabal.dbConnection.GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesOrderDetails  where OrderID="+ ONO+" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");

                            if (localCursor!=null)
                            {
                                if(localCursor.getCount()>0)
                                {
                                    // gstTax 1 writes IGST rows for inter-state parties or CGST
                                    // and SGST pairs otherwise; gstTax 0 writes VAT rows taking
                                    // the rate and tax from the IGST columns. Other gstTax values
                                    // write no summary rows.
                                    if(permissions.gstTax==1)
                                    {
                                        if(isIGST)
                                        {
                                            for(int i=0;i<localCursor.getCount();i++)
                                            {
                                                localCursor.moveToPosition(i);
                                                // The label joins the tax name and the rate
                                                // formatted with Gloabal.decimal, and each row
                                                // stores the group's taxable value and tax amount.
                                                String igst="IGST@"+Gloabal.decimal.format(localCursor.getDouble(6));
                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+igst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                            }
                                        }
                                        else
                                        {
                                            for(int i=0;i<localCursor.getCount();i++)
                                            {
                                                localCursor.moveToPosition(i);
                                                String cgst="CGST@"+Gloabal.decimal.format(localCursor.getDouble(1));
                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+cgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(3)+"',"+g.getCompany()+")");

                                                String sgst="SGST@"+Gloabal.decimal.format(localCursor.getDouble(2));
                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+sgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(4)+"',"+g.getCompany()+")");

                                            }

                                        }

                                    }
                                    else if(permissions.gstTax==0)
                                    {
                                        for(int i=0;i<localCursor.getCount();i++)
                                        {
                                            localCursor.moveToPosition(i);
                                            String vat="VAT@"+Gloabal.decimal.format(localCursor.getDouble(6));

                                            Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+vat+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                        }

                                    }
                                }
                                localCursor.close();
                            }

                            // Every ledger row on screen goes to SalesOrderLedgerDetails; rows not
                            // named exactly CGST, SGST, IGST or VAT are also copied to
                            // SalesOrderLedgerDetails2, whose tax rows come from the grouped
                            // summary above.
                            for(int i=0;i<Max;i++)
                            {
                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails values("+ONO+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                switch(T[i].getText().toString())
                                {
                                    case "CGST":
                                    case "SGST":
                                    case "IGST":
                                    case "VAT":
                                        break;
                                    default:
                                        Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                }

                            }


                            // Advancing the counter after the insert means the next new order
                            // reads the next number in onCreate.
                            Gloabal.dbConnection.Execute("Update SalesOrderNo set SONumber = SONumber +1 where CompanyId="+g.getCompany());

                            Toast.makeText(getApplicationContext(), "Sales Order Saved...", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // CHECKTYPE 1 edits in place: rewrite the master, put the old lines'
                            // stock back, replace the details, and rebuild both ledger tables for
                            // the same SOID.
                            if (CHECKTYPE==1)
                            {

                                // Trimming and re-parsing normalises the ID text, so " 007"
                                // becomes "7" before it goes into the SQL.
                                SOID = String.valueOf(Integer.parseInt(SOID.trim()));
                                Gloabal.dbConnection.Execute("Update SalesOrderMaster set  PartyID="+Long.parseLong(PartyID.trim())+",Party='" + txtPartyName.getText().toString().replace("'", "''") + "',Adress= '"+txtaddr.getText().toString().replace("'", "''")+"',Email= '"+txtemail.getText().toString().replace("'", "''")+"', Mob='"+txtmob.getText().toString().replace("'", "''")+"',ODate='"+odate.replace("'", "''")+"',OrderValue="+Tot+",OrderStatus=0, PriceList='"+txtprice.getText().toString().replace("'", "''")+"', Narration='"+e19.getText().toString().replace("'","''")+"',Lattitude='"+Lat+"',Longitude='"+log+"',accuracy='"+acc+"',UserID="+g.getAppUser()+",CompanyId="+g.getCompany()+",ItemCount="+myList.size()+",GSTIN='"+sqlText(PartyGSTIN)+"',State='"+sqlText(PartyState)+"',addDiscType='"+selectedAddDiscType+"',addDiscEntered="+MainDisc+", partyParent='"+sqlText(partyParent)+"'  where SalesID="+SOID+" AND CompanyId="+g.getCompany());
                                // The old lines are read before they are deleted so their paid and
                                // free quantity can be added back to stock.
                                String soDetaila = "Select  ItemID, ItemName, Qty,fQty From SalesOrderDetails  where CompanyId="+g.getCompany()+" and OrderID="+SOID;
                                Cursor cursorSodetailsA = Gloabal.dbConnection.GetCursor(soDetaila);
                                if(cursorSodetailsA != null)
                                {
                                    // Adding back the old quantities before the new lines subtract
                                    // theirs leaves the net stock change equal to the difference:
                                    // old 5 and new 8 give +5 then −8, a net −3.
                                    cursorSodetailsA.moveToFirst();
                                    for(int j = 0; j < cursorSodetailsA.getCount(); j++)
                                    {
                                        Gloabal.dbConnection.Execute("Update ItemMaster set ItemClosingStock=ItemClosingStock+"+(cursorSodetailsA.getDouble(2)+cursorSodetailsA.getDouble(3))+" where  CompanyId="+g.getCompany()+" and ItemName='"+cursorSodetailsA.getString(1).replace("'", "''")+"'");
                                        cursorSodetailsA.moveToNext();
                                    }
                                    cursorSodetailsA.close();
                                }

                                /////////////Deleting Sales Order Details
                                Gloabal.dbConnection.Execute("delete from SalesOrderDetails where CompanyId="+g.getCompany()+" and OrderID="+SOID+" ");

                                for(int i=0;i<myList.size();i++)
                                {
                                    InventoryEntry inventoryEntry= myList.get(i);
                                    String soDetail="Insert into SalesOrderDetails values("+SOID+","+inventoryEntry.getID()+ ",'"+inventoryEntry.getItemName().toString().replace("'", "''") + "'," + inventoryEntry.getQty() + ",'" + inventoryEntry.getUnit().toString().replace("'", "''") + "',"+inventoryEntry.getRate()+","+inventoryEntry.getVat()+ "," +inventoryEntry.getVatAmt()+", " +inventoryEntry.getAmount()+","+inventoryEntry.getDisc()+","+
                                            ""+inventoryEntry.getDiscVal()+",'"+sqlText(inventoryEntry.getTaxType())+"',"+g.getCompany()+","+inventoryEntry.getIGST()+ ","+inventoryEntry.getCGST()+","+inventoryEntry.getSGST()+","+inventoryEntry.getCESS()+",'"+sqlText(inventoryEntry.getHSN())+"','"+sqlText(inventoryEntry.getEnteredRate())+"',"+inventoryEntry.getKFC()+","+inventoryEntry.getEnteredDisc()+",'"+sqlText(inventoryEntry.getEnteredQty())+"','"+sqlText(inventoryEntry.getEnteredFQty())+"',"+inventoryEntry.getFQty()+","+inventoryEntry.getAddDisc()+",'"+sqlText(inventoryEntry.getItemCode())+"' )";
                                    Gloabal.dbConnection.Execute(soDetail);
                                    Gloabal.dbConnection.Execute("Update ItemMaster set ItemClosingStock=ItemClosingStock-"+(inventoryEntry.getQty()+inventoryEntry.getFQty())+" where  CompanyId="+g.getCompany()+" and ItemName='"+inventoryEntry.getItemName().toString().replace("'", "''")+"'");
                                }


                                // Both ledger tables are cleared for this order before they are
                                // rebuilt, so a re-save does not duplicate rows.
                                Gloabal.dbConnection.Execute("delete from SalesOrderLedgerDetails where CompanyId="+g.getCompany()+" and OrderID="+SOID);
                                Gloabal.dbConnection.Execute("delete from SalesOrderLedgerDetails2 where CompanyId="+g.getCompany()+" and OrderID="+SOID);

                                // Same grouped tax summary as for a new order, keyed by SOID
                                // instead of ONO.
                                Cursor localCursor=Gloabal.dbConnection.GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesOrderDetails  where OrderID="+ SOID+" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");

                                if (localCursor!=null)
                                {
                                    if(localCursor.getCount()>0)
                                    {
                                        if(permissions.gstTax==1)
                                        {
                                            if(isIGST)
                                            {
                                                for(int i=0;i<localCursor.getCount();i++)
                                                {
                                                    localCursor.moveToPosition(i);
                                                    String igst="IGST@"+Gloabal.decimal.format(localCursor.getDouble(6));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+igst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                                }
                                            }
                                            else
                                            {
                                                for(int i=0;i<localCursor.getCount();i++)
                                                {
                                                    localCursor.moveToPosition(i);
                                                    String cgst="CGST@"+Gloabal.decimal.format(localCursor.getDouble(1));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+cgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(3)+"',"+g.getCompany()+")");

                                                    String sgst="SGST@"+Gloabal.decimal.format(localCursor.getDouble(2));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+sgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(4)+"',"+g.getCompany()+")");

                                                }

                                            }

                                        }
                                        else if(permissions.gstTax==0)
                                        {
                                            for(int i=0;i<localCursor.getCount();i++)
                                            {
                                                localCursor.moveToPosition(i);
                                                String vat="VAT@"+Gloabal.decimal.format(localCursor.getDouble(6));

                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+vat+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                            }

                                        }

                                    }
                                    localCursor.close();
                                }

                                // Same ledger row writes as for a new order, keyed by SOID.
                                for(int i=0;i<Max;i++)
                                {

                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails values("+SOID+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");
                                    switch(T[i].getText().toString())
                                    {
                                        case "CGST":
                                        case "SGST":
                                        case "IGST":
                                        case "VAT":
                                            break;
                                        default:
                                            Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                    }

                                }

                                Toast.makeText(getApplicationContext(), "Sales Order Updated...", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                // Any other CHECKTYPE with extras inserts a new order under ONO
                                // exactly as the no-extras path does.
                                Gloabal.dbConnection.Execute("Insert into SalesOrderMaster Values("+ONO+",'"+sqlText(txtono.getText().toString())+"',"+Long.parseLong(PartyID.trim())+",'"+txtPartyName.getText().toString().replace("'","''")+"', '"+txtaddr.getText().toString().replace("'","''")+"', '"+txtemail.getText().toString().replace("'","''")+"', '"+txtmob.getText().toString().replace("'","''")+"','"+odate.replace("'","''")+"',"+Tot+",0, '"+txtprice.getText().toString().replace("'","''")+"', '"+e19.getText().toString().replace("'","''")+"','"+Lat+"','"+log+"','"+acc+"',"+g.getAppUser()+","+g.getCompany()+","+myList.size()+",'"+sqlText(PartyGSTIN)+"','"+sqlText(PartyState)+"','"+sqlText(partyParent)+"' ,'"+selectedAddDiscType+"',"+MainDisc+",'"+sqlText(prefix)+"','"+sqlText(vcNo)+"')");
                                for(int i=0;i<myList.size();i++)
                                {

                                    InventoryEntry inventoryEntry= myList.get(i);

                                    Gloabal.dbConnection.Execute("Insert into SalesOrderDetails values("+ONO+","+inventoryEntry.getID()+ ",'"+inventoryEntry.getItemName().toString().replace("'", "''") + "'," + inventoryEntry.getQty() + ",'" + inventoryEntry.getUnit().toString().replace("'", "''") + "',"+inventoryEntry.getRate()+","+inventoryEntry.getVat()+ "," +inventoryEntry.getVatAmt()+", " +inventoryEntry.getAmount()+","+inventoryEntry.getDisc()+","+
                                            ""+inventoryEntry.getDiscVal()+",'"+sqlText(inventoryEntry.getTaxType())+"',"+g.getCompany()+" ,"+inventoryEntry.getIGST()+ ","+inventoryEntry.getCGST()+","+inventoryEntry.getSGST()+","+inventoryEntry.getCESS()+",'"+sqlText(inventoryEntry.getHSN())+"','"+sqlText(inventoryEntry.getEnteredRate())+"',"+inventoryEntry.getKFC()+","+inventoryEntry.getEnteredDisc()+",'"+sqlText(inventoryEntry.getEnteredQty())+"','"+sqlText(inventoryEntry.getEnteredFQty())+"',"+inventoryEntry.getFQty()+","+inventoryEntry.getAddDisc()+",'"+sqlText(inventoryEntry.getItemCode())+"')");
                                    Gloabal.dbConnection.Execute("Update ItemMaster set ItemClosingStock=ItemClosingStock-"+(inventoryEntry.getQty()+inventoryEntry.getFQty())+" where  CompanyId="+g.getCompany()+" and ItemName='"+inventoryEntry.getItemName().toString().replace("'", "''")+"'");

                                }

                                Cursor localCursor=Gloabal.dbConnection.GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesOrderDetails  where OrderID="+ ONO+" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");

                                if (localCursor!=null)
                                {
                                    if(localCursor.getCount()>0)
                                    {
                                        if(permissions.gstTax==1)
                                        {
                                            if(isIGST)
                                            {
                                                for(int i=0;i<localCursor.getCount();i++)
                                                {
                                                    localCursor.moveToPosition(i);
                                                    String igst="IGST@"+Gloabal.decimal.format(localCursor.getDouble(6));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+igst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                                }
                                            }
                                            else
                                            {
                                                for(int i=0;i<localCursor.getCount();i++)
                                                {
                                                    localCursor.moveToPosition(i);
                                                    String cgst="CGST@"+Gloabal.decimal.format(localCursor.getDouble(1));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+cgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(3)+"',"+g.getCompany()+")");

                                                    String sgst="SGST@"+Gloabal.decimal.format(localCursor.getDouble(2));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+sgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(4)+"',"+g.getCompany()+")");

                                                }

                                            }

                                        }
                                        else if(permissions.gstTax==0)
                                        {
                                            for(int i=0;i<localCursor.getCount();i++)
                                            {
                                                localCursor.moveToPosition(i);
                                                String vat="VAT@"+Gloabal.decimal.format(localCursor.getDouble(6));

                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+vat+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                            }

                                        }

                                    }
                                    localCursor.close();
                                }

                                for(int i=0;i<Max;i++)
                                {
                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails values("+ONO+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                    switch(T[i].getText().toString())
                                    {
                                        case "CGST":
                                        case "SGST":
                                        case "IGST":
                                        case "VAT":
                                            break;
                                        default:

                                            Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                    }

                                }

                                // Advances the order counter, as after a new order without extras.
                                Gloabal.dbConnection.Execute("Update SalesOrderNo set SONumber = SONumber +1 where CompanyId="+g.getCompany());
                                Toast.makeText(getApplicationContext(), "Sales Order Saved...", Toast.LENGTH_LONG).show();
                            }
                        }
                        // After an edit, the order's old LedgerStatement rows are deleted and ONO
                        // takes SOID, so the ledger rows, upload and printing below all use the
                        // edited order's ID.
                        if(!SOID.equals("")&&CHECKTYPE==1)
                        {
                            Log.e("ONO", ONO+"");
                            Log.e("SOID", SOID+"");
                            Gloabal.dbConnection.Execute("delete from LedgerStatement where CompanyId="+g.getCompany()+" and  VchID="+SOID+" and VchType='Sales' ");
                            ONO= Integer.parseInt(SOID);
                        }
                        // One LedgerStatement row per sales ledger, summing line totals; the
                        // voucher number is ONO padded with the prefill width, without the prefix,
                        // and the amount fills both amount columns.
                        Cursor lLedCursor=Gloabal.dbConnection.GetCursor("Select Ledger, Sum(total) From SalesOrderDetails Where OrderID="+ONO+" and CompanyId="+g.getCompany()+" group by Ledger");
                        if(lLedCursor!=null&&lLedCursor.getCount()>0)
                        {
                            lLedCursor.moveToFirst();
                            for(int k=0;k<lLedCursor.getCount();k++)
                            {
                                String Amt= String.format(Locale.US, "%.2f", lLedCursor.getDouble(1));
                                String LSStr="Insert into LedgerStatement values("+ONO+",'"+ String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",ONO)+"','"+odate.replace("'", "''")+"','Sales','"+sqlText(lLedCursor.getString(0))+"',"+Amt+",'"+txtPartyName.getText().toString().replace("'", "''")+"',"+Amt+","+g.getCompany()+")" ;
                                Gloabal.dbConnection.Execute(LSStr);
                                lLedCursor.moveToNext();
                            }

                        }
                        if(lLedCursor!=null) lLedCursor.close();

                        // Ledger-detail amounts are summed per ledger and only positive sums are
                        // posted, so a negative discount or a negative round-off such as −0.40 is
                        // left out while +0.40 is written.
                        Cursor lLedger2 =Gloabal.dbConnection.GetCursor("Select Ledger, Sum(Amount) From SalesOrderLedgerDetails Where OrderID="+ONO+" and CompanyId="+g.getCompany()+" group by Ledger");
                        if(lLedger2!=null&&lLedger2.getCount()>0)
                        {
                            lLedger2.moveToFirst();
                            for(int k=0;k<lLedger2.getCount();k++)
                            {
                                String Amt= String.format(Locale.US, "%.2f", lLedger2.getDouble(1));
                                if(Double.parseDouble(Amt)>0)
                                {
                                    String LSStr2="Insert into LedgerStatement values("+ONO+",'"+String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",ONO)+"','"+odate.replace("'", "''")+"','Sales','"+sqlText(lLedger2.getString(0))+"',"+Amt+",'"+txtPartyName.getText().toString().replace("'", "''")+"',"+Amt+","+g.getCompany()+")" ;
                                    Gloabal.dbConnection.Execute(LSStr2);
                                }

                                lLedger2.moveToNext();
                            }

                        }
                        if(lLedger2!=null) lLedger2.close();

                        // The prompt cannot be dismissed by tapping outside; Yes uploads when a
                        // network is connected, and No goes straight to printing or the report
                        // screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderEntry.this);
                        builder.setCancelable(false);
                        builder.setMessage("Sales Order Created. Do You want to Upload it now?");
                        builder.setIcon(R.drawable.salesorder);
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if(isNetworkAvailable() )
                                        {

                                            UploadSalesOrder uso=new UploadSalesOrder();
                                            // The upload receives the order ID as text;
                                            // doInBackground puts it into an IN list.
                                            uso.execute(ONO+"");
                                        }
                                        else
                                        {
                                            Toast.makeText(getApplicationContext(), "Please connect network", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The printer screen is chosen from the printer name and
                                        // model: Epson defaults to TMP20 and switches to TMP80,
                                        // ESC/POS defaults to TVS58 and switches to TVS80 or
                                        // TVS50P8.
                                        if(g.getIsPrinter().toString().equals("Yes"))
                                        {
                                            Intent intent=null;
                                            if(g.getPrinter().equals("Epson"))
                                            {
                                                intent  = new Intent(SalesOrderEntry.this, PrinterEpsonTMP20Activity.class);
                                                if(Utils.getPrinterModel(SalesOrderEntry.this).equals("TMP80"))
                                                    intent  = new Intent(SalesOrderEntry.this, PrinterEpsonTMP80Activity.class);
                                            }
                                            else if(g.getPrinter().equals("Sunmi/LS"))
                                            {
                                                if(Utils.getPrinterModel(SalesOrderEntry.this).equals("SUNMI20MM"))
                                                    intent= new Intent(SalesOrderEntry.this , PrintSOSunmi.class);
                                                else if(Utils.getPrinterModel(SalesOrderEntry.this).equals("SUNMI80MM"))
                                                    intent= new Intent(SalesOrderEntry.this , PrintSOSunmi80mm.class);
                                            }
                                            else if(g.getPrinter().equals("SoftLand"))
                                            {
                                                intent= new Intent(SalesOrderEntry.this , BluetoothChat.class);
                                            }
                                            else if(g.getPrinter().equals("GPrinter"))
                                            {
                                                intent= new Intent(SalesOrderEntry.this , GprinterActivity.class);
                                            }
                                            else if(g.getPrinter().equals("Ciontek CS10C"))
                                                intent= new Intent(SalesOrderEntry.this , PrintActivity.class);
                                            else if(g.getPrinter().equals("NGX"))
                                            {
                                                if(Utils.getPrinterModel(SalesOrderEntry.this).equals("NGX2INCH"))
                                                {
                                                    intent= new Intent(SalesOrderEntry.this , PrinterNgx2InchActivity.class);

                                                }
                                                else
                                                {
                                                    intent= new Intent(SalesOrderEntry.this , PrinterNgx3InchActivity.class);

                                                }
                                            }

                                            else if(g.getPrinter().equals("ESC/POS"))
                                            {

                                                intent= new Intent(SalesOrderEntry.this , PrinterTVS58Activity.class);
                                                if(Utils.getPrinterModel(SalesOrderEntry.this).equals("ESC80"))
                                                    intent= new Intent(SalesOrderEntry.this , PrinterTVS80Activity.class);
                                                else if(Utils.getPrinterModel(SalesOrderEntry.this).equals("ESC50P8"))
                                                    intent= new Intent(SalesOrderEntry.this , PrinterTVS50P8Activity.class);

                                            }
                                            else if(g.getPrinter().equals("Rugtek"))
                                            {
                                                intent= new Intent(SalesOrderEntry.this , BP02Activity.class);
                                            }

                                            // The print screen gets the document type, the order
                                            // ID and "ENTRY" as its source.
                                            intent.putExtra("TYPE","SALESORDER");
                                            intent.putExtra("ID",String.valueOf(ONO));
                                            intent.putExtra("FROM","ENTRY");
                                            startActivity(intent);
                                            finish();
                                        }
                                        else if(g.getPrinter().equals("Regular(A4)"))
                                        {
                                            Intent intent=new Intent(SalesOrderEntry.this, PrintDocumentActivity.class);

                                            intent.putExtra("TYPE","SALESORDER");
                                            intent.putExtra("ID",String.valueOf(ONO));
                                            intent.putExtra("FROM","ENTRY");
                                            startActivity(intent);
                                            finish();
                                        }
                                        else
                                        {
                                            Intent intent=new Intent(SalesOrderEntry.this, SalesOrderReport.class);
                                            startActivity(intent);
                                            finish();

                                        }

                                    }
                                });
                        builder.show();
                        // This runs right after the prompt is shown and before the user answers
                        // it, so the finally block commits the writes before either button can be
                        // tapped.
                        mDatabase.setTransactionSuccessful();




                    }


                } catch (Exception e) {
                    // Any failure during save is written to the log file, the writes made so far
                    // are rolled back, the user is told, and the save button is enabled again.
                    // The upload dialog does not appear.
                    Gloabal.writeToFile(e.toString());
                    // The save button is enabled again so the user can retry.
                    Toast.makeText(SalesOrderEntry.this, "Sales Order could not be saved", Toast.LENGTH_LONG).show();
                    Button5.setEnabled(true);
                } finally {
                    // endTransaction commits when setTransactionSuccessful was called and rolls
                    // back otherwise; the inTransaction check covers a failure before the
                    // transaction began.
                    if (mDatabase.inTransaction())
                        mDatabase.endTransaction();
                }
            }
        });

    }

	/**
	 * Leaving a new order (CHECKTYPE 0 or 2) that has a party and items asks whether to keep the
	 * items as a draft in SavedItemDetails; otherwise the screen just closes. hasSavedItemforParty
	 * loads that draft the next time the party is chosen.
	 */
	private void exitButton()

	{
		if(!PartyID.equals("") && !PartyID.equals("0") && myList.size()>0) {
			if (CHECKTYPE == 0 || CHECKTYPE == 2) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Do You want to Save Item?");
				builder.setIcon(R.drawable.mpos);
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								// The party's previous draft is deleted first, so only the current
								// list is kept as its draft.
								Gloabal.mDatabase.execSQL("Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?",
										new String[]{ g.getCompany(), PartyID, "SALESORDER"});
								for (int i = 0; i < myList.size(); i++) {


									// One draft row per line, in the column order that
									// hasSavedItemforParty reads back by index.
									Gloabal.dbConnection
											.Execute("Insert into SavedItemDetails values('SALESORDER',"
													+ PartyID
													+ ","
													+ myList.get(i).getID()
													+ ",'"
													+ myList.get(i).getItemName()
													.toString().replace("'", "''")
													+ "',"
													+ myList.get(i).getQty()
													+ ",'"
													+ myList.get(i).getUnit()
													.toString().replace("'", "''")
													+ "',"
													+ myList.get(i).getRate()
													+ ","
													+ myList.get(i).getVat()
													+ ","
													+ myList.get(i).getVatAmt()
													+ ", "
													+ myList.get(i).getAmount()
													+ ","
													+ myList.get(i).getDisc()
													+ ","
													+ myList.get(i).getDiscVal()
													+ ",'"
													+ sqlText(myList.get(i).getTaxType())
													+ "',"
													+ g.getCompany()
													+ ","
													+ myList.get(i).getIGST()
													+ ","
													+ myList.get(i).getCGST()
													+ ","
													+ myList.get(i).getSGST()
													+ ","
													+ myList.get(i).getCESS()
													+ ",'"
													+ sqlText(myList.get(i).getHSN())
													+ "','"
													+ sqlText(myList.get(i).getEnteredRate())
													+ "',"
													+ myList.get(i).getKFC()
													+ ","
													+ myList.get(i).getEnteredDisc()
													+ ",'"
													+ sqlText(myList.get(i).getEnteredQty())
													+ "','"
													+ sqlText(myList.get(i).getEnteredFQty())
													+ "',"
													+ myList.get(i).getFQty()
													+ ",'"
													+ sqlText(myList.get(i).getItemCode())
													+ "'"
													+ " )");

								}

								finish();

							}
						});
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Answering No discards any earlier draft for the party as well.
								Gloabal.mDatabase.execSQL("Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?",
										new String[]{ g.getCompany(), PartyID, "SALESORDER"});

								finish();
							}
						});
				builder.show();
			} else {
				finish();
			}
		}
		else
		{
			finish();
		}

	}
	

	/**
	 * True when the active network reports itself connected; checked before starting
	 * UploadSalesOrder.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Loads a saved order for editing or viewing: fills the header from SalesOrderMaster, rebuilds
	 * myList and selectedItemList from SalesOrderDetails, restores the additional discount and
	 * recomputes totals. SetPartyDetails runs after the header is filled, so the name, address,
	 * email, mobile, price list, state and GSTIN shown end up as the party master's current
	 * values.
	 */
	private void ShowOrderDetails(CharSequence salesID) {
		myList.clear();
		Cursor cursor = Gloabal.dbConnection
				.GetCursor("Select SalesNo, Party, Adress,Email, Mob, ODate, OrderValue , OrderStatus, PriceList, Narration,PartyID,GSTIN,State,lattitude,longitude,addDiscType,addDiscEntered  from SalesOrderMaster Where CompanyId="
						+ g.getCompany() + " and SalesID = " + salesID);
		// The order is expected to exist; with no row the getString calls below throw.
		cursor.moveToFirst();
		dateFormatter = new SimpleDateFormat(
				"dd-MM-yyyy", Locale.US);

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

		etDiscount = (EditText) findViewById(R.id.etDisc);
		addDiscField = findViewById(R.id.additionalDiscField);
		rbPer = (RadioButton) findViewById(R.id.rbPer);
		rbAmt = (RadioButton) findViewById(R.id.rbAmt);

		txtono.setText(cursor.getString(0));
		txtPartyName.setText(cursor.getString(1));
		txtaddr.setText(cursor.getString(2));
		txtemail.setText(cursor.getString(3));
		txtmob.setText(cursor.getString(4));
		txttotal.setText(cursor.getString(6));
		txtprice.setText(cursor.getString(8));
		e19.setText(cursor.getString(9));
		PartyID = cursor.getString(10);
		PartyGSTIN=cursor.getString(11);
		txtgsttrn.setText(PartyGSTIN);
		PartyState = cursor.getString(12);
		selectedAddDiscType=cursor.getString(15) ;
		// Also rebuilds the ledger rows; the saved-draft reload in SetPartyDetails is skipped here
		// because CHECKTYPE is 1 or 3.
		SetPartyDetails(PartyID, cursor.getString(1));
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		try {
			// ODate is stored as yyyy-MM-dd HH:mm:ss; parsing with yyyy-MM-dd reads the leading
			// date and ignores the time, and on failure the date text is left as it was.
			Date date = simpleDateFormat.parse(cursor.getString(5));
			txtDate.setText(DateFormat.format("dd-MM-yyyy", date.getTime()));
		} catch (ParseException e) {
		}
		Log.e("txtDate::::", txtDate.getText().toString());
		// Column indices below feed the InventoryEntry constructor in the same order the add
		// dialogs use: the discount comes from EnteredDisc, the rate is the stored net rate, and
		// the entered rate, quantity and free quantity texts are restored as typed.
		Cursor listCursor = Gloabal.dbConnection
				.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger, IGST, CGST, SGST, CESS,HSN,enteredRate,KFC,EnteredDisc,eneteredQty,enteredFQty,fQty,ItemCode From  SalesOrderDetails where CompanyId="
						+ g.getCompany() + " and  OrderID =  " + salesID);
		listCursor.moveToFirst();
		selectedItemList.clear();
		for (int i = 0; i < listCursor.getCount(); i++) {

			InventoryEntry entry = new InventoryEntry(
					listCursor.getString(0),
					listCursor.getDouble(2),
					listCursor.getString(1),
					listCursor.getString(3),
					listCursor.getDouble(5),
					listCursor.getDouble(4),
					listCursor.getDouble(17),
					listCursor.getString(9),
					listCursor.getDouble(10),
					listCursor.getDouble(11),
					listCursor.getDouble(12),
					listCursor.getDouble(13),
					listCursor.getString(14),
					g.getDiscType(),
					listCursor.getString(15),
					listCursor.getDouble(16),
					listCursor.getString(18),
					listCursor.getString(19),
					listCursor.getDouble(20),
					listCursor.getString(21));
			// selectedItemList is rebuilt in step with myList so duplicate checks and removals
			// work on the reloaded lines.
			selectedItemList.add(listCursor.getInt(0));
			myList.add(entry);
			listCursor.moveToNext();
		}
		SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);


		listView.setAdapter(adapter);
		// Size the list to the sum of its row heights so that all rows show
		int totalHeight =0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);

		for (int i = 0; i <adapter.getCount(); i++) {
			View view = adapter.getView(i, null, listView);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height =totalHeight+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
		PartyID=PartyID;

		// If the additional discount is now switched off, the stored discount is dropped from the
		// screen and its type cleared.
		if(!Utils.getAddDiscEnable(this))
		{
			addDiscField.setVisibility(View.GONE);
			etDiscount.setText("");
			selectedAddDiscType="";
		}
		else
		{
			addDiscField.setVisibility(View.VISIBLE);
			// A stored type of "PER" is restored; anything else, including "", becomes "AMT".
			if(selectedAddDiscType.equals("PER"))
			{
				rbPer.setChecked(true);
				selectedAddDiscType="PER";
			}
			else
			{
				rbAmt.setChecked(true);
				selectedAddDiscType="AMT";
			}
			// Column 16 is addDiscEntered; a positive value is shown, zero leaves the box empty.
			if(cursor.getDouble(16)>0)
			{
				etDiscount.setText(String.valueOf(cursor.getDouble(16)));
			}
			else
			{
				etDiscount.setText("");
			}

		}

		// The etDiscount watcher does not fire for an empty list at load time, so totals are
		// computed here after the lines are in place.
		UpdateTotal(myList);

		// CHECKTYPE 3 is view-only: the stored coordinates are turned into an address for display,
		// any failure shows "Unknown", and saving is disabled.
		if (CHECKTYPE == 3) {


			Address addrss = new Address();
			String[] addr = addrss.GetAddress(SalesOrderEntry.this,cursor.getDouble(13),cursor.getDouble(14));
			try {
				if (addr.length > 0) {
					t54.setText(addr[0] + ", " + addr[1]);

				} else {
					t54.setText("Unknown");
				}
			} catch (Exception err) {
				t54.setText("Unknown");

			}
			Button5.setEnabled(false);
		}
	}
	
	/**
	 * Lets the user change the selected party's address, mobile, email, price list and GSTIN; the
	 * name is read-only. Save writes only to PartyMaster by CustID and then refreshes the header
	 * through SetPartyDetails.
	 */
	private void EditParty(String partyId, String partyName) {
		if(!partyId.equals("") || !partyName.equals("")){
		final Dialog EPARTY = new Dialog(this);
		EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
		EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
		EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
		EPARTY.setCancelable(true);
		
		e5=(EditText)EPARTY.findViewById(R.id.editText5);
		e7=(EditText)EPARTY.findViewById(R.id.editText7);
		e8=(EditText)EPARTY.findViewById(R.id.editText8);
		e15=(EditText)EPARTY.findViewById(R.id.editText15);
		etGSTINTRN=(EditText)EPARTY.findViewById(R.id.etGSTINTRN);


		  // Reads the party from PartyMaster by ID, or from NewPartyMaster by name when that name
		  // is not in PartyMaster; the first row of the union fills the boxes.
		  Cursor listCursor = Gloabal.dbConnection
				  .GetCursor("Select Party,Address,Mob,Email,PriceList,GSTIN From PartyMaster where CustID = "
						  +PartyID+" and CompanyId="+g.getCompany()+" Union Select Party,Address,Mob,Email,PriceList,GSTIN From NewPartyMaster where Party='"
						  + partyName.toString().replace("'", "''") + "' and CompanyId="+g.getCompany()+" and Party not in (select Party from PartyMaster)");
		listCursor.moveToFirst();
		e5.setText(listCursor.getString(listCursor.getColumnIndex("Party")));
		    e7.setText(listCursor.getString(listCursor.getColumnIndex("Address")));
		    e8.setText(listCursor.getString(listCursor.getColumnIndex("Mob")));
		    e15.setText(listCursor.getString(listCursor.getColumnIndex("Email")));
			etGSTINTRN.setText(listCursor.getString(listCursor.getColumnIndex("GSTIN")));
		 String ItemArray[] = Gloabal.dbConnection.GetDataArray("Select PriceList From PriceList where CompanyId="+g.getCompany());
         ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ItemArray);

         sp = (Spinner) EPARTY.findViewById(R.id.spinner);
         sp.setAdapter(adapter);

         // The spinner is positioned on the party's current price list among the company's price
         // lists.
         sp.setSelection(adapter.getPosition(listCursor.getString(listCursor.getColumnIndex("PriceList"))));

		 Button button1 = (Button) EPARTY.findViewById(R.id.button12);
         Button button2 = (Button) EPARTY.findViewById(R.id.button13);
         e5.setEnabled(false);
         
         // button12 closes the dialog without saving.
         button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					EPARTY.dismiss();
					
				}
			});

         // button13 saves the edited fields, with single quotes doubled in each text value.
         button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				Gloabal.dbConnection.Execute("Update PartyMaster set Address='" +
                                           		e7.getText().toString().replace("'",
                                           				"''") +
                                           				"' , Mob='" + e8.getText().toString().replace("'", "''") +
                                           				"', Email = '" + e15.getText().toString().replace("'",
                                            		"''") +
                                           				"', PriceList='" + sp.getSelectedItem().toString().replace("'","''") + "',GSTIN='"+etGSTINTRN.getText().toString().trim().replace("'", "''")+"'" +
                                           				" where CompanyId="+g.getCompany()+" and  CustID= " +
                                           				PartyID);
				// Refreshing the header also rebuilds the ledger rows and re-runs the draft check
				// for new orders.
				SetPartyDetails(PartyID, e5.getText().toString());
				EPARTY.dismiss();
				
			}
		 });
         
         EPARTY.show();
		
	}
	}
	/**
	 * Opens the flat item picker for the selected party; choosing an item passes its ID to
	 * AddSelectedItem, asking first when the item is already in the order and duplicate entry
	 * needs confirmation.
	 */
	private void AddItem()
	{
		if(!"".equals(PartyID)){

		final Dialog IBox = new Dialog(this);
		IBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		IBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
		IBox.setContentView(R.layout.activity_list_of_stock_items);
			IBox.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		IBox.setCancelable(true);

		ListView listOfItems = (ListView) IBox.findViewById(R.id.listView3);

			String whereClause =" ";

// Unless negative stock is enabled, items with closing stock of zero or less are left out of the
// picker and its search results.
if(!Utils.getNegStockEnable(this))
{
	whereClause=" and ItemClosingStock>0 ";
}

		Cursor ItemList = Gloabal.dbConnection
                       		.GetCursor("Select ID _id,ItemName, Unit,ItemClosingStock,ItemCode,SOPen From ItemMaster where CompanyId="
										+ g.getCompany() +" "+whereClause+ " Order By ItemName");


		I =
                new ItemAdapter(this, ItemList, 0,g);
		listOfItems.setAdapter(I);
		// The where clause is captured in a final copy so the search watcher filters with the same
		// stock rule.
		final String finalWhereClause = whereClause;
		txtSearch = (EditText) IBox.findViewById(R.id.txtItemSearch);
		txtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text2 = txtSearch.getText().toString();
				// Each keystroke re-queries by item name or item code containing the typed text,
				// with single quotes doubled, and swaps the adapter's cursor.
				Cursor ItemNew = Gloabal.dbConnection.GetCursor("Select ID _id,ItemName, Unit,ItemClosingStock,ItemCode,SOPen From ItemMaster where CompanyId="+g.getCompany() + " "+finalWhereClause+" and (ItemName like '%"
                                                              		+ text2.replace("'", "''") + "%' or ItemCode like '%" + text2.replace("'", "''") + "%') Order By ItemName");
				I.changeCursor(ItemNew);
			}
		});

		listOfItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Long press opens the item's image when the itemImage feature is 1, taking the ID
				// from the row's textView28.
				if (g.getApplicationFeatures().itemImage == 1) {
					String itemID = ((TextView) view.findViewById(R.id.textView28))
							.getText().toString();
					Intent intent = new Intent(SalesOrderEntry.this,ImageViewActivity.class);
					intent.putExtra("itemID",itemID);
					startActivity(intent);
				}

				return true;
			}
		});



		listOfItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {

				// The item ID is read from the row's textView28 rather than from the list
				// position.
				final String pid=((TextView) view.findViewById(R.id.textView28))
						.getText().toString();
				// With Dup 0 an item already in the order needs a Yes before it is added again;
				// otherwise the picker closes and the item is added at once.
				if (userMenuSettings.Dup==0 && selectedItemList!=null && selectedItemList.contains(Integer.parseInt(pid))) {
					build = new AlertDialog.Builder(SalesOrderEntry.this);
					build.setTitle("Alert");
					build.setMessage("Item Already Found,Do you want to Add Again ?");
					build.setIcon(R.drawable.mpos);
					build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							IBox.dismiss();
                            AddSelectedItem(pid);
							dialog.cancel();
						}
					});
					build.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog alert = build.create();
					alert.show();
				} else {

					IBox.dismiss();
                    AddSelectedItem(pid);
				}
			}
		});
		IBox.show();
	}
	else
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage("Please select the party");
		builder.setIcon(R.drawable.addparty);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {

						
					}
				});
		builder.show();
	}
	}

    /**
     * Same quantity dialog as AddItem(String) for an item picked in AddItem(), with a different
     * discount prefill: the party's last discount when that option is on, otherwise the item's
     * first ItemPrice discount, which the quantity slab lookup then overrides. Add More reopens
     * AddItem() instead of GroupWiseItem.
     */
    private void AddSelectedItem(final String itemIdParam) {
        // Column 4 is a constant 0; the rate comes from the ItemPrice slab below, and columns 12
        // and 13 give closing stock and item code.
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
        cursor.close();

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

        // Reads the item's discount in the party's price list regardless of quantity slab; used as
        // the prefill only when party-wise last discount is off.
        Cursor cursordisc = mDatabase.rawQuery("Select Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " ", new String[]{txtprice.getText().toString()});

        if (Utils.getPartyItemwiselastDisc() && PartyID.length() > 0 && !PartyID.equals("0")) {
            // Unlike the query in AddItem(String), this one limits the party's orders to the
            // current company; the bare EnteredDisc comes from the row with the highest OrderID.
            String SelectSql = "SELECT EnteredDisc FROM (Select MAx(OrderID) as oid,EnteredDisc From SalesOrderDetails where ItemID=" + Integer.parseInt(ItemID) + " and CompanyId=" + g.getCompany() + " AND OrderID IN" +
                    "(select SalesID from SalesOrderMaster where PartyID=" + PartyID + " and CompanyId=" + g.getCompany() + "))";
            DBConnection dbConnection = new DBConnection(mDatabase);
            Cursor partyDiscountCursor = dbConnection.GetCursor(SelectSql);

            // A NULL from a party that never ordered the item reads as 0 and leaves the box empty.
            if (partyDiscountCursor != null) {
                if (partyDiscountCursor.getCount() == 0) {
                    d6.setText("");
                } else {
                    partyDiscountCursor.moveToFirst();
                    d6.setText(partyDiscountCursor.getDouble(0) > 0 ? partyDiscountCursor.getString(0) : "");
                }
                partyDiscountCursor.close();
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
        if (cursordisc != null) {
            cursordisc.close();
        }
        // The box is empty at this point, so the slab lookup runs with "0" and finds the slab that
        // covers zero.
        Qty = !e6.getText().toString().trim().equals("") ? e6.getText().toString() : "0";
        Cursor cursorrate = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " and (FromQty=0 or FromQty <=CAST(? AS REAL)) And (ToQty=0 Or ToQty >CAST(? AS REAL))", new String[]{txtprice.getText().toString(), Qty.trim(), Qty.trim()});

        // The rate is filled from the slab; the slab discount replaces the earlier prefill only
        // when party-wise last discount is off.
        if (cursorrate != null) {

            if (cursorrate.getCount() == 0) {
                r6.setText("");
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
                // A lone "." counts as 0, so typing a decimal point first does not reach the parse
                // as a bare dot.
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

                // Validation matches AddItem(String): positive quantity, or quantity zero or empty
                // with a positive free quantity.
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
                // The normalised texts are kept as the entered quantities shown later in the list
                // and the edit dialog.
                String dispQty = Qty, dispfQty = FQty;

                if (Qty.equals("0") && FQty.equals("0")) {
                    e6.requestFocus();
                    return;
                }
                Disc = d6.getText().toString().equals("") ? "0" : d6.getText().toString();

                Rate = Double.parseDouble(!r6.getText().toString().trim().equals("") && !r6.getText().toString().trim().equals(".") ? r6.getText().toString() : "0");
                // With ZRI set to 1 a paid quantity needs a rate above zero; free-only lines may
                // keep rate 0.
                if (userMenuSettings.ZRI == 1 && Rate <= 0 && Double.parseDouble(Qty) > 0) {
                    r6.setError("Please Enter Rate");
                    return;
                } else {
                    String dispRate = Rate + "";

                    // Inclusive rates: take the tax (and KFC where it applies) out of the entered rate
                    if (g.getInclusiveRate().equals("Yes")) {
                        // Same tax-out conversion in one expression: rate 118 with IGST 18 gives
                        // 100.00, and for an intra-state unregistered party with KFC deduction on,
                        // rate 119 with IGST 18 and KFC 1 also gives 100.00.
                        Double rateAfterTaxDeduction = Gloabal.roundOff(Rate - Rate * IGST / (IGST + 100), 2);
                        Rate = (Utils.getKFCEnable(SalesOrderEntry.this) && g.isINTRASTATE(PartyID, partyName) && g.isUnRegisteredParty(PartyID, partyName)) ? (Utils.getKfcDeductfromIncRate(SalesOrderEntry.this) ? Gloabal.roundOff(Rate - ((Rate * (IGST + KFC)) / (IGST + KFC + (100))), 2) : Gloabal.roundOff(Rate - ((Rate * IGST) / (IGST + 100)), 2)) : rateAfterTaxDeduction;
                    }
                    QtyBox.dismiss();

                    Double QtyD = Gloabal.roundOff(Double.valueOf(Qty), 3);
                    Double FQtyD = Gloabal.roundOff(Double.valueOf(FQty), 3);

                    // Added in step with myList for duplicate checks and removals.
                    selectedItemList.add(Integer.parseInt(ItemID));
                    InventoryEntry ip = new InventoryEntry(ItemID, QtyD, ItemName, Unit, Vat,
                            Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN, g.getDiscType(),
                            dispRate, KFC, dispQty, dispfQty, FQtyD, ItemCode);
                    myList.add(ip);
                    SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                    listView.setAdapter(adapter);


                    // Sizes the list to the sum of its rows plus dividers, as in the other add
                    // paths.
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
                }
            }
        });

        // Same checks and entry building as Done, then AddItem() reopens the flat picker for the
        // next item.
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

                Rate = Double.parseDouble(!r6.getText().toString().trim().equals("") && !r6.getText().toString().trim().equals(".") ? r6.getText().toString() : "0");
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

                    // Reopening the picker after the quantity dialog closed lets the user keep
                    // adding items without tapping the add button again.
                    AddItem();
                }
            }
        });

        QtyBox.show();
    }

    /**
     * Computes the order total: sums line amounts into the subtotal, works out the additional
     * discount, fills each ledger row's amount by its IsGST tag, then rounds the grand total and
     * shows the difference on the last ledger row. Returns the rounded total, which the save step
     * stores as the order value.
     */
    private double UpdateTotal(ArrayList<InventoryEntry> myList) {
        Double FinalTotal, SubTotal = 0.0, Total = 0.0, Quantity = 0.0, GSTAmt = 0.0;
        FinalTotal = 0.0;
        double amtDisc = 0;
        // Tax amounts are first cut to three decimals with FLOOR and then rounded to two: 2.999997
        // becomes "2.999" before Gloabal.roundOff.
        DecimalFormat df = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
        df.setRoundingMode(RoundingMode.FLOOR);
        for (int i = 0; i < myList.size(); i++) {
            InventoryEntry entry = myList.get(i);
            SubTotal = SubTotal + entry.getAmount();
        }
        if (!etDiscount.getText().toString().trim().equals("") && !etDiscount.getText().toString().trim().equals(".")) {
            amtDisc = Double.parseDouble(etDiscount.getText().toString().trim());
        }
        // A percentage is turned into an amount on the subtotal: 5 on a subtotal of 2000 gives
        // 100.00; with type "AMT" or "" the typed value is used as the amount.
        if (selectedAddDiscType.equals("PER")) {
            amtDisc = Gloabal.roundOff((SubTotal * amtDisc) / 100, 2);
        }
        // The subtotal shown here is before tax and before the additional discount.
        txttotal.setText(String.format(Locale.US, "%.2f", SubTotal));
        double taxAmount = 0;

        Double CGST = 0.0, SGST = 0.0, IGST = 0.0, CESS = 0.0, Addless = 0.0,kfcSum=0.0;
        // For each ledger row, every line is visited; the IsGST tag set in
        // AdditionalLedgerSettings picks which tax rate of the line is applied.
        for (int i = 0; i < Max; i++) {
            String calcType = String.valueOf(amt[i].getTag(R.string.IsGST));
            String rate = String.valueOf(amt[i].getTag(R.string.Rate));
            for (int k = 0; k < myList.size(); k++) {
                Double AmtTotal;
                InventoryEntry entry = myList.get(k);
                AmtTotal = entry.getAmount();
                // Each line's share of the additional discount is reset, then set in proportion to
                // its amount when item-wise discount is on: lines of 600 and 400 with a 100
                // discount get 60 and 40, and tax is worked on 540 and 360. The SubTotal check
                // avoids dividing by zero.
                myList.get(k).setAddDisc(0.0);
                if (Utils.getAddDiscItemWiseEnable(SalesOrderEntry.this) && SubTotal != 0) {
                    myList.get(k).setAddDisc(((entry.getAmount() * amtDisc) / SubTotal));
                    AmtTotal = AmtTotal - ((entry.getAmount() * amtDisc) / SubTotal);
                }
                if (calcType.equals("1")) {
                    Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(entry.getCGST())) / 100)));
                    // For a composite company CGST, SGST and IGST stay at zero, while CESS is
                    // still added.
                    if (!Gloabal.dbConnection.isCompositCompany()) {
                        CGST += Gloabal.roundOff(val1, 2);
                    }

                } else if (calcType.equals("2")) {
                    Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(entry.getSGST())) / 100)));
                    if (!Gloabal.dbConnection.isCompositCompany()) {
                        SGST += Gloabal.roundOff(val1, 2);
                    }

                } else if (calcType.equals("3")) {
                    Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(entry.getCESS())) / 100)));
                    CESS += Gloabal.roundOff(val1, 2);
                } else if (calcType.equals("4")) {
                    Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(entry.getIGST())) / 100)));
                    if (!Gloabal.dbConnection.isCompositCompany()) {
                        IGST += Gloabal.roundOff(val1, 2);
                    }


                }else if (calcType.equals("5")) {
                    if (Utils.getKFCEnable(this)) {
                        String kfc = "0.0";
                        if (g.isINTRASTATE(PartyID, partyName)) {
                            //INTRASTATE
                            if (g.isUnRegisteredParty(PartyID, partyName)) {
                                Double val1 = Double.parseDouble(df.format((AmtTotal * (Double.valueOf(entry.getKFC())) / 100)));
                                kfc = String.valueOf(Gloabal.roundOff(val1, 2));
                            }

                        }
                        kfcSum += Double.valueOf(kfc);
                    }
                }
            }

            // Once the lines are summed, the row shows its amount and tax rows add into taxAmount;
            // the discount row (tag "0") shows the discount as a negative figure, such as 100 as
            // -100.00, and is subtracted from the total below instead.
            if (calcType.equals("1")) {
                amt[i].setText(String.format(Locale.US, "%.2f", CGST));
                taxAmount += CGST;
            } else if (calcType.equals("2")) {
                amt[i].setText(String.format(Locale.US, "%.2f", SGST));
                taxAmount += SGST;
            } else if (calcType.equals("3")) {
                amt[i].setText(String.format(Locale.US, "%.2f", CESS));
                taxAmount += CESS;
            } else if (calcType.equals("4")) {
                amt[i].setText(String.format(Locale.US, "%.2f", IGST));
                taxAmount += IGST;
            } else if (calcType.equals("0")) {
                if (amtDisc > 0) {
                    amt[i].setText(String.format(Locale.US, "%.2f", (-1) * amtDisc));
                } else {
                    amt[i].setText(String.format(Locale.US, "%.2f", amtDisc));
                }
            }else if (calcType.equals("5")) {
                if (Utils.getKFCEnable(this)) {
                    amt[i].setText(String.format(Locale.US, "%.2f", kfcSum));
                    taxAmount += kfcSum;
                }

            }
        }

        // Subtotal plus taxes minus the additional discount, before rounding to whole units.
        FinalTotal = SubTotal + taxAmount - amtDisc;
        double RoundOFFvalue = 0;
        // The rounded total comes from Gloabal.roundOff with 0 places; diffRoundOff is what
        // rounding added, so a rounded 1090 against 1090.30 gives -0.30.
        RoundOFFvalue = Gloabal.roundOff(FinalTotal, 0);
        double diffRoundOff = RoundOFFvalue - FinalTotal;

        // the last ledger row holds the round-off difference
        amt[Max - 1].setText(String.format(Locale.US, "%.2f", diffRoundOff));
        TotalAmt.setText(String.format(Locale.US, "%.2f", RoundOFFvalue));
        return RoundOFFvalue;
    }

    /**
     * Opens the party picker over PartyMaster plus NewPartyMaster entries whose trimmed name is
     * not already in PartyMaster. Choosing a party clears the current items, loads the party's
     * details and ledger rows, and recomputes totals.
     */
    public void SelectParty() {
        String SQL = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();

        // With this application feature set, both halves of the union are limited to parties whose
        // parent equals Utils.getweekDay's value, with single quotes doubled.
        if (g.getApplicationFeatures().LG == 1) {
            String weekDayParents = "'" + Utils.getweekDay(Gloabal.mContext).replace("'", "''") + "'";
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
        // The four parameters fill the two name-or-mobile LIKE pairs; "%%" matches any non-null
        // value, so the picker first lists every party that passes the filters.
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
                String pattern = txtSearch.getText().toString();
                // The typed text is wrapped in % so the search matches it anywhere in the name or
                // mobile number.
                pattern = "%" + pattern.replace("'", "''") + "%";
                Cursor PCur = Gloabal.mDatabase.rawQuery(finalQueryParty, new String[]{pattern, pattern, pattern, pattern});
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
                // Items are cleared before SetPartyDetails because hasSavedItemforParty appends
                // the party's draft to myList.
                myList.clear();
                selectedItemList.clear();
                SetPartyDetails(selectedText, partyNameSelected);
                listView.setAdapter(new SalesInventoryAdaptor(context, myList));
                UpdateTotal(myList);
                PBox.dismiss();
            }
        });
        PBox.show();


    }

    /**
     * Fills the header from the party row and sets the price list, state, GSTIN and parent; then
     * rebuilds the ledger rows for the party's state and, for new orders, reloads any saved draft.
     */
    private void SetPartyDetails(String selectedText, String partyNameSelected) {
        // PartyMaster is matched by ID and NewPartyMaster by name when that trimmed name is not in
        // PartyMaster; the first row of the union is used.
        Cursor cur = Gloabal.dbConnection.GetCursor("Select Party,Address,Email,Mob,PriceList,GSTIN,State,parent from PartyMaster where CompanyId=" + g.getCompany() + " and CustID = " + selectedText + "  Union  select Party,Address,Email,Mob,PriceList,GSTIN,State,parent from NewPartyMaster where Party='" + partyNameSelected.toString().replace("'", "''") + "' and trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and CompanyId=" + g.getCompany());
        cur.moveToFirst();
        txtPartyName.setText(cur.getString(cur.getColumnIndex("Party")));
        txtaddr.setText(cur.getString(cur.getColumnIndex("Address")));
        txtemail.setText(cur.getString(cur.getColumnIndex("Email")));
        txtmob.setText(cur.getString(cur.getColumnIndex("Mob")));
        // A missing, blank or "Select" price list falls back to Utils.getdefaultPrice, so the
        // ItemPrice lookups always receive a named list.
        if (cur.getString(cur.getColumnIndex("PriceList")) == null || cur.getString(cur.getColumnIndex("PriceList")).trim().length() <= 0 || cur.getString(cur.getColumnIndex("PriceList")).trim().equals("Select")) {
            txtprice.setText(Utils.getdefaultPrice(this, g));
        } else {
            txtprice.setText(cur.getString(cur.getColumnIndex("PriceList")));
        }
        PartyState = cur.getString(cur.getColumnIndex("State"));
        PartyGSTIN = cur.getString(cur.getColumnIndex("GSTIN"));
        // The parent is kept only when the feature used by setSelectLedgerGroupName is on;
        // otherwise it is saved as "".
        if (g.getApplicationFeatures().LG == 1) {
            partyParent = cur.getString(cur.getColumnIndex("parent"));
        } else {
            partyParent = "";
        }
        txtgsttrn.setText(PartyGSTIN);


        // Must follow the state lookup because the ledger rows depend on whether the party is
        // intra- or inter-state.
        AdditionalLedgerSettings(selectedText, partyNameSelected);

        if (!selectedText.equals("") && !selectedText.equals("0")) {
            // Drafts are loaded only for new orders; editing or viewing an existing order keeps
            // its saved lines.
            if (CHECKTYPE == 0 || CHECKTYPE == 2) {
                hasSavedItemforParty(selectedText);
            }
        }

    }

    /**
     * Rebuilds the ledger rows shown under the item list: picks INTRASTATE or INTERSTATE rows from
     * GSTLedger by comparing the party's state with g.getState(), adds ROUNDOFF and the optional
     * KFC and DISCOUNT rows, and appends a Total line. Sets Max and isIGST, which UpdateTotal and
     * the save step rely on.
     */
    private void AdditionalLedgerSettings(String selectedText, String partyNameSelected) {

        addTax.removeAllViews();

        // With no state row, for example party "0", the type stays INTRASTATE and isIGST keeps its
        // previous value.
        Cursor party = Gloabal.dbConnection.GetCursor("Select State From PartyMaster where CustID=" + selectedText + " and CompanyId=" + g.getCompany() + " UNION Select State From NewPartyMaster where Party='" + partyNameSelected.toString().replace("'", "''") + "' and CompanyId=" + g.getCompany() + " and Party not in (select Party from PartyMaster)");
        String TypeGST = "INTRASTATE";
        if (party != null && party.getCount() > 0) {
            party.moveToFirst();
            if (party.getString(0).toString().trim().equals(g.getState().toString().trim())) {
                isIGST = false;
                TypeGST = "INTRASTATE";
            } else {
                TypeGST = "INTERSTATE";
                isIGST = true;
            }
        }
        // Each GSTLedger row gives the ledger name (Led), its rate, and in the GST column the code
        // UpdateTotal uses to choose which tax to compute.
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
        // mg is the top margin of the next row in pixels, starting from 5 dp: at density 2 it is
        // (int)(10.5) = 10, then each row adds 90 px, giving 100, 190 and so on.
        mg = (int) (mg * scale + 0.5f);
        if (gstType != null) {
            if (gstType.getCount() > 0) {
                // Max is how many rows the save step writes and UpdateTotal fills.
                Max = gstType.getCount();

                gstType.moveToFirst();
                for (int i = 0; i < gstType.getCount(); i++) {
                    RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(
                            (int) (200 * this.scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // New views are created on each call, so earlier references in T, rte and amt
                    // are replaced and the removed views are no longer used.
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
                    // The rate box sits to the left of the amount box: the amount box is 90 dp
                    // wide at the right edge and the rate box has a 91 dp right margin.
                    edtAmtParams.rightMargin = (int) (91 * this.scale + 0.5f);
                    rte[i].setLayoutParams(edtAmtParams);
                    rte[i].setText("0.00");
                    rte[i].setGravity(Gravity.RIGHT);
                    amt[i].setGravity(Gravity.RIGHT);
                    rte[i].setTextAppearance(this, android.R.style.TextAppearance_Small);
                    // The row values are shown but cannot be edited; UpdateTotal sets the amounts.
                    amt[i].setFocusable(false);
                    amt[i].setClickable(false);
                    rte[i].setFocusable(false);
                    rte[i].setClickable(false);
                    rte[i].setText(String.format("%.2f", Double.valueOf(gstType.getString(1))));

                    // The tags carry the ledger rate and GST code so UpdateTotal can read them
                    // without querying GSTLedger again.
                    amt[i].setTag(R.string.Rate, gstType.getString(1));
                    amt[i].setTag(R.string.IsGST, gstType.getString(3));

                    rte[i].setFocusable(false);

                    addTax.addView(T[i]);
                    addTax.addView(rte[i]);
                    addTax.addView(amt[i]);
                    mg += 90;
                    gstType.moveToNext();
                }
            } else {
                Log.e("ZERO", "onItemClick: ");
            }
        } else {
            Log.e("null", "onItemClick: ");
        }

        if (mg > 0) {
            Log.e("mg", String.valueOf(mg));

            // A Total label and TotalAmt are placed under the last ledger row; UpdateTotal writes
            // the rounded total into TotalAmt.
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

    /**
     * Loads the party's sales-order draft from SavedItemDetails into myList, then deletes the
     * draft so it is loaded only once, shows the clear-all button and recomputes totals. Nothing
     * changes when the party has no draft.
     */
    private void hasSavedItemforParty(String selectedText) {
        Cursor savedItems = Gloabal.mDatabase.rawQuery("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc," +
                "Ledger, IGST, CGST, SGST, CESS,HSN,enteredRate,KFC,EnteredDisc,eneteredQty,enteredFQty,fQty,ItemCode From  SavedItemDetails where " +
                "CompanyId=? and  PartyID =? and TransType=?", new String[]{g.getCompany(), selectedText, "SALESORDER"});
        if (savedItems != null) {
            if (savedItems.getCount() > 0) {
                selectedItemList.clear();
                for (int j = 0; j < savedItems.getCount(); j++) {
                    savedItems.moveToPosition(j);
                    // Column indices match the detail reload in ShowOrderDetails, so a draft line
                    // is rebuilt the same way as a saved order line.
                    InventoryEntry inventoryEntry = new InventoryEntry(savedItems.getString(0),
                            savedItems.getDouble(2), savedItems.getString(1), savedItems.getString(3), savedItems.getDouble(5),
                            savedItems.getDouble(4), savedItems.getDouble(17), savedItems.getString(9), savedItems.getDouble(10), savedItems.getDouble(11),
                            savedItems.getDouble(12), savedItems.getDouble(13), savedItems.getString(14), g.getDiscType(), savedItems.getString(15),
                            savedItems.getDouble(16), savedItems.getString(18), savedItems.getString(19),
                            savedItems.getDouble(20), savedItems.getString(21));
                    selectedItemList.add(savedItems.getInt(0));
                    myList.add(inventoryEntry);
                }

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
                listViewParams.height = totalHeight + (listView.getDividerHeight() * (adt2.getCount() - 1));
                listView.setLayoutParams(listViewParams);
                listView.requestLayout();
                listView.invalidate();
                UpdateTotal(myList);
            }
            savedItems.close();
        }
    }

    /**
     * Switching between percentage and amount changes how UpdateTotal reads the typed discount;
     * totals are recomputed only when there are items.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.rbPer:
                if (b) {
                    selectedAddDiscType = "PER";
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

    @Override
    protected void onResume() {
        super.onResume();
        // The clear-all button is only shown while items are in the list
        if (myList != null && myList.size() > 0) {
            btnCLearAll.setVisibility(View.VISIBLE);
        } else {
            btnCLearAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        // After confirmation, empties the list and the item IDs, collapses the list height to 0
        // and recomputes totals so the ledger rows return to zero.
        if (view == btnCLearAll) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderEntry.this);
            builder.setMessage("Are you sure want to clear all Items?");
            builder.setIcon(R.drawable.addparty);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    myList.clear();
                    selectedItemList.clear();
                    listView.setAdapter(null);

                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = 0;
                    listView.setLayoutParams(params);
                    listView.requestLayout();
                    UpdateTotal(myList);

                    btnCLearAll.setVisibility(View.GONE);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }


    /**
     * Turns the server reply into a clean comma-separated list of numeric IDs for the SQL IN
     * clause: "12, 15,abc\n" gives "12,15", with the non-number logged and skipped, and a reply
     * with no numbers gives "".
     */
    private static String toIdList(String value) {
        StringBuilder ids = new StringBuilder();
        for (String part : value.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            try {
                long number = Long.parseLong(id);
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(number);
            } catch (NumberFormatException e) {
                Log.e("error", "toIdList: " + e.toString());
            }
        }
        return ids.toString();
    }

    /**
     * Uploads the given order IDs in the background: doInBackground builds an envelope of master,
     * item and ledger rows and posts it, and onPostExecute marks the IDs returned by the server as
     * uploaded and moves on to printing or the report screen.
     */
    private class UploadSalesOrder extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            showProgressDialog();
        }

        /**
         * A reply starting with "Error" is shown in a dialog; any other non-empty reply is read as
         * uploaded order IDs. Both cases then go on to the print or report screen and close this
         * one.
         */
        protected void onPostExecute(String result) {
            // A null or empty result comes from no matching rows or a caught exception. In that
            // case a failure message is shown, the screen stays open, and the progress dialog is
            // hidden.
            if (result != null && !result.isEmpty()) {
                if (result.startsWith("Error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderEntry.this);
                    builder.setMessage(result);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    String salesIds = toIdList(result);
                    if (!salesIds.isEmpty()) {
                        // OrderStatus 1 is set only for the IDs the server returned, limited to
                        // the current company.
                        Gloabal.dbConnection.Execute("Update SalesOrderMaster set OrderStatus = 1 where CompanyId=" + g.getCompany() + " and  SalesID in (" + salesIds + ")");
                    }
                    Toast.makeText(SalesOrderEntry.this, "Sales Order Uploaded Successfully.", Toast.LENGTH_LONG).show();
                }

                // Printer routing repeats the choice made in the save prompt's No button.
                if (g.getIsPrinter().toString().equals("Yes")) {
                    Intent intent = null;

                    if (g.getPrinter().equals("Epson")) {
                        intent = new Intent(SalesOrderEntry.this, PrinterEpsonTMP20Activity.class);
                        if (Utils.getPrinterModel(SalesOrderEntry.this).equals("TMP80")) {
                            intent = new Intent(SalesOrderEntry.this, PrinterEpsonTMP80Activity.class);
                        }
                    } else if (g.getPrinter().equals("Sunmi/LS")) {
                        if (Utils.getPrinterModel(SalesOrderEntry.this).equals("SUNMI20MM")) {
                            intent = new Intent(SalesOrderEntry.this, PrintSOSunmi.class);
                        } else if (Utils.getPrinterModel(SalesOrderEntry.this).equals("SUNMI80MM")) {
                            intent = new Intent(SalesOrderEntry.this, PrintSOSunmi80mm.class);
                        }

                    } else if (g.getPrinter().equals("SoftLand")) {
                        intent = new Intent(SalesOrderEntry.this, BluetoothChat.class);
                    } else if (g.getPrinter().equals("GPrinter")) {
                        intent = new Intent(SalesOrderEntry.this, GprinterActivity.class);
                    } else if (g.getPrinter().equals("Ciontek CS10C")) {
                        intent = new Intent(SalesOrderEntry.this, PrintActivity.class);
                    } else if (g.getPrinter().equals("NGX")) {
                        if (Utils.getPrinterModel(SalesOrderEntry.this).equals("NGX2INCH")) {
                            intent = new Intent(SalesOrderEntry.this, PrinterNgx2InchActivity.class);
                        } else {
                            intent = new Intent(SalesOrderEntry.this, PrinterNgx3InchActivity.class);
                        }
                    } else if (g.getPrinter().equals("ESC/POS")) {
                        intent = new Intent(SalesOrderEntry.this, PrinterTVS58Activity.class);
                        if (Utils.getPrinterModel(SalesOrderEntry.this).equals("ESC80")) {
                            intent = new Intent(SalesOrderEntry.this, PrinterTVS80Activity.class);
                        } else if (Utils.getPrinterModel(SalesOrderEntry.this).equals("ESC50P8")) {
                            intent = new Intent(SalesOrderEntry.this, PrinterTVS50P8Activity.class);
                        }
                    } else if (g.getPrinter().equals("Rugtek")) {
                        intent = new Intent(SalesOrderEntry.this, BP02Activity.class);
                    }

                    intent.putExtra("TYPE", "SALESORDER");
                    intent.putExtra("ID", String.valueOf(ONO));
                    intent.putExtra("FROM", "ENTRY");
                    startActivity(intent);
                    finish();
                } else if (g.getPrinter().equals("Regular(A4)")) {
                    Intent intent = new Intent(SalesOrderEntry.this, PrintDocumentActivity.class);
                    intent.putExtra("TYPE", "SALESORDER");
                    intent.putExtra("ID", String.valueOf(ONO));
                    intent.putExtra("FROM", "ENTRY");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SalesOrderEntry.this, SalesOrderReport.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Toast.makeText(SalesOrderEntry.this, "Sales Order Upload Failed.", Toast.LENGTH_LONG).show();
            }

            hideProgressDialog();
        }

        @Override
        protected String doInBackground(String... param) {

            // The parameter is placed directly into an IN list, so it can be one ID or several
            // separated by commas.
            String SalesIDs = param[0];
            String Result = null;
            String RequestURL;

            String query = "Select " +
                    "SalesID," + //0
                    "SalesNo," +
                    " PartyID," +
                    "Party," +
                    "Adress," +
                    "Email," +
                    "Mob," +
                    "ODate," +
                    "OrderValue," +
                    "OrderStatus," +
                    "PriceList," +
                    "Narration," +
                    " Lattitude," +//12
                    " Longitude," +
                    " accuracy," +
                    "CompanyId,"+
                    "ItemCount,"+//16
                    "GSTIN," +//17
                    "State," +
                    "partyparent," +
                    "prefix," +
                    "vcNo" + " From SalesOrderMaster where CompanyId=" + g.getCompany() + " and SalesID in (" + SalesIDs + ")";
            Cursor cursor = Gloabal.dbConnection.GetCursor(query);

            // Result stays null when no rows match, so onPostExecute shows the failure message
            // and hides the dialog.
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();

                    String html = "";
                    // The head carries customer, user and godown values from g; each order then
                    // adds a SALES block with its items and ledger rows.
                    html = html + "<ENVOLOPE>";

                    html = html + "<HEAD>";
                    html = html + "<CUSTID>" + g.getCustID() + "</CUSTID>";
                    html = html + "<USERID>" + g.getAppUser() + "</USERID>";
                    html = html + "<GODOWN>" + g.getGodown() + "</GODOWN>";
                    html = html + "</HEAD>";

                    for (int i = 0; i < cursor.getCount(); i++) {
                        // ordId links the item and ledger queries below to this master row.
                        String ordId = cursor.getString(0).toString();
                        html = html + "<SALES>";
                        // Each value is URL-encoded, so "A B&C" is sent as "A+B%26C". A NULL
                        // column makes getString return null and toString throw, which ends in the
                        // catch and a failed upload.
                        html = html + "<SALESID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</SALESID>";
                        html = html + "<SALESNO>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</SALESNO>";
                        html = html + "<PARTYID>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        html = html + "<PARTY>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</PARTY>";
                        html = html + "<ADDRESS>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        html = html + "<EMAIL>" + URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</EMAIL>";
                        html = html + "<MOBILE>" + URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</MOBILE>";
                        html = html + "<ORDERDATE>" + URLEncoder.encode(cursor.getString(7).toString(), "UTF-8") + "</ORDERDATE>";
                        html = html + "<ORDERVALUE>" + URLEncoder.encode(String.valueOf(cursor.getDouble(8)).toString(), "UTF-8") + "</ORDERVALUE>";
                        html = html + "<ORDERSTATUS>" + URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</ORDERSTATUS>";
                        html = html + "<PRICELIST>" + URLEncoder.encode(cursor.getString(10).toString(), "UTF-8") + "</PRICELIST>";
                        html = html + "<NARRATION>" + URLEncoder.encode(cursor.getString(11).toString(), "UTF-8") + "</NARRATION>";

                        html = html + "<LATTITUDE>" + URLEncoder.encode(cursor.getString(12).toString(), "UTF-8") + "</LATTITUDE>";
                        html = html + "<LONGITUDE>" + URLEncoder.encode(cursor.getString(13).toString(), "UTF-8") + "</LONGITUDE>";
                        html = html + "<ACCURACY>" + URLEncoder.encode(cursor.getString(14).toString(), "UTF-8") + "</ACCURACY>";
                        html = html + "<CMPID>" + URLEncoder.encode(cursor.getString(15).toString(), "UTF-8") + "</CMPID>";

                        html = html + "<ITEMCOUNT>" + URLEncoder.encode(cursor.getString(16).toString(), "UTF-8") + "</ITEMCOUNT>";

                        html = html + "<PARTYGSTIN>" + URLEncoder.encode(cursor.getString(17).toString(), "UTF-8") + "</PARTYGSTIN>";
                        html = html + "<PARTYSTATE>" + URLEncoder.encode(cursor.getString(18).toString(), "UTF-8") + "</PARTYSTATE>";
                        html = html + "<LEDGERPARENT>" + URLEncoder.encode(cursor.getString(19).toString(), "UTF-8") + "</LEDGERPARENT>";

                        html = html + "<PREFIX>" + URLEncoder.encode(cursor.getString(20).toString(), "UTF-8") + "</PREFIX>";

                        html = html + "<VOUCHERNUMBER>" + URLEncoder.encode(cursor.getString(21).toString(), "UTF-8") + "</VOUCHERNUMBER>";

                        // Items are sent with net rate, amounts, free quantity and the entered
                        // rate parsed as a number.
                        String queryItems = "Select OrderID, ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,Ledger,fQty,enteredRate From SalesOrderDetails  where CompanyId=" + g.getCompany() + " and OrderID=" + ordId;
                        Cursor cursorItems = Gloabal.dbConnection.GetCursor(queryItems);
                        cursorItems.moveToFirst();
                        for (int j = 0; j < cursorItems.getCount(); j++) {
                            html = html + "<ITEMS>";

                            html = html + "<ORDERID>" + URLEncoder.encode(cursorItems.getString(0).toString(), "UTF-8") + "</ORDERID>";
                            html = html + "<ITEMID>" + URLEncoder.encode(cursorItems.getString(1).toString(), "UTF-8") + "</ITEMID>";
                            html = html + "<ITEMNAME>" + URLEncoder.encode(cursorItems.getString(2).toString(), "UTF-8") + "</ITEMNAME>";
                            html = html + "<QTY>" + URLEncoder.encode(cursorItems.getString(3).toString(), "UTF-8") + "</QTY>";
                            html = html + "<UNIT>" + URLEncoder.encode(cursorItems.getString(4).toString(), "UTF-8") + "</UNIT>";
                            html = html + "<RATE>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(5)).toString(), "UTF-8") + "</RATE>";
                            html = html + "<VAT>" + URLEncoder.encode(cursorItems.getString(6).toString(), "UTF-8") + "</VAT>";
                            html = html + "<VATAMT>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(7)).toString(), "UTF-8") + "</VATAMT>";
                            html = html + "<TOTAL>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(8)).toString(), "UTF-8") + "</TOTAL>";


                            html = html + "<DISCP>" + URLEncoder.encode(cursorItems.getString(9).toString(), "UTF-8") + "</DISCP>";
                            html = html + "<DISCV>" + URLEncoder.encode(cursorItems.getString(10).toString(), "UTF-8") + "</DISCV>";
                            html = html + "<LEDGER>" + URLEncoder.encode(cursorItems.getString(11).toString(), "UTF-8") + "</LEDGER>";
                            html = html + "<FREEQTY>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(12)).toString(), "UTF-8") + "</FREEQTY>";
                            html = html + "<ERATE>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(13)).toString(), "UTF-8") + "</ERATE>";
                            html = html + "</ITEMS>";
                            cursorItems.moveToNext();
                        }
                        cursorItems.close();

                        // taxSeprate 1 sends SalesOrderLedgerDetails2, which holds the grouped tax
                        // rows; otherwise the rows as shown on screen are sent.
                        String tables = "SalesOrderLedgerDetails";
                        if (permissions.taxSeprate == 1) {
                            tables = "SalesOrderLedgerDetails2";
                        }

                        Cursor cursorLedgers = Gloabal.dbConnection.GetCursor("Select OrderID,Ledger, Rate ,Amount From " + tables + " where CompanyId=" + g.getCompany() + " and OrderID=" + ordId);
                        cursorLedgers.moveToFirst();
                        for (int l = 0; l < cursorLedgers.getCount(); l++) {
                            html = html + "<LEDGERS>";

                            html = html + "<ORDID>" + URLEncoder.encode(cursorLedgers.getString(0).toString(), "UTF-8") + "</ORDID>";
                            html = html + "<LEDGER>" + URLEncoder.encode(cursorLedgers.getString(1).toString(), "UTF-8") + "</LEDGER>";
                            html = html + "<RATE>" + URLEncoder.encode(cursorLedgers.getString(2).toString(), "UTF-8") + "</RATE>";
                            html = html + "<AMT>" + URLEncoder.encode(String.valueOf(cursorLedgers.getDouble(3)).toString(), "UTF-8") + "</AMT>";

                            html = html + "</LEDGERS>";
                            cursorLedgers.moveToNext();
                        }
                        cursorLedgers.close();
                        html = html + "</SALES>";
                        cursor.moveToNext();
                    }
                    html = html + "</ENVOLOPE>";
                    Log.e("html", html);

                    // The freeQty feature switches to the endpoint ending in
                    // SendSalesOrdernew.aspx; both are under g.getAppUrl().
                    RequestURL = g.getAppUrl() + "/Tally/SendSalesOrder.aspx";

                    if (g.getApplicationFeatures().freeQty == 1) {
                        RequestURL = g.getAppUrl() + "/Tally/SendSalesOrdernew.aspx";
                    }

                    java.net.URL url = new URL(RequestURL);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        // Reads time out after 10 seconds and connecting after 15; a timeout
                        // throws and ends in the catch with a null result.
                        connection.setReadTimeout(10000);
                        connection.setConnectTimeout(15000);

                        connection.setRequestMethod("POST");
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        OutputStream out = new BufferedOutputStream(connection.getOutputStream());
                        // The envelope is written with getBytes(), using the platform default
                        // charset.
                        out.write(html.getBytes());
                        out.flush();
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        // The reply is kept line by line, each line ending in '\n'; toIdList trims
                        // these away when reading IDs.
                        while ((line = in.readLine()) != null) {
                            sb.append(line).append('\n');
                            Log.e("czx", "doInBackground: " + line);

                        }

                        Result = sb.toString();
                    } finally {
                        // The connection is closed whether or not the exchange succeeds.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.e("error", "doInBackground: " + e.toString());

                }
            }
            // The master cursor is closed on both the success and failure paths.
            if (cursor != null) {
                cursor.close();
            }
            return Result;
        }
    }
}
