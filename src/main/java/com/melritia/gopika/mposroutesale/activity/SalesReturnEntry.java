/*
 * Runs the sales-return screen: the user picks a party, adds item lines with quantity, rate and
 * discount, and sees the line total, tax-ledger rows and a rounded grand total. The launch extras
 * choose the mode: CHECKTYPE 1 edits and CHECKTYPE 3 views a stored return loaded by
 * ShowOrderDetails, any other value starts a new return for the party ID passed, and no extras
 * starts a blank one. Saving writes master, detail, ledger-detail and ledger-statement rows to
 * local SQLite, moves item stock and party outstanding, then offers an HTTP upload before opening
 * a print or report screen. UpdateTotal links myList to the ledger views that
 * AdditionalLedgerSettings builds.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Address;
import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.MyLocation;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.InventoryAdaptor;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
import com.melritia.gopika.mposroutesale.afourprint.PrintDocumentActivity;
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
 * Holds the screen's working state in fields: the lines in myList, the chosen party, the voucher
 * number ONO and the ledger row views. The dialogs, UpdateTotal and the save handler all read and
 * write these fields, so a change to one of them affects every path that uses it.
 */
public class SalesReturnEntry extends BaseActivity {

    /**
     * Kept as a field so the anonymous listeners can pass the activity to new InventoryAdaptor
     * instances without naming SalesReturnEntry.this each time.
     */
    Context context = this;
    /**
     * Scratch reference that the save loops and ShowOrderDetails reuse for each line. It holds no
     * state between calls.
     */
    InventoryEntry inventoryEntry;
    Button btnSelectParty, btnAddItem, btnSave, btnCancel;
    AlertDialog.Builder build;
    ItemAdapter itemAdapter;
    PartyAdapter partyAdapter;
    AutoCompleteTextView txtparty;
    View btnAddMore;
    EditText etQty, etDisc, etRate;
    EditText txtSearch, etAddress, etMobile, etEmail, etPartyName;
    EditText en;
    /**
     * An empty string means no party is chosen yet, and AddItem refuses to open the item picker in
     * that state. It is set by SelectParty, by ShowOrderDetails from the stored return, or from
     * the ID extra when a new return is opened for a given party.
     */
    String PartyID = "";
    /**
     * Return number used as ReturnID in every insert, in the ledger statement, in the upload and
     * in the print extras. A new return takes it from the SalesReturnNo row read in onCreate; in
     * edit and view modes it is replaced by the stored ID.
     */
    int ONO = 0;
    /**
     * Text of the last confirmed quantity and discount from a quantity dialog. Empty input is
     * stored as "0" so that the later Double.valueOf calls always get a number.
     */
    String Qty = "", Disc = "";
    /**
     * Screen density used to turn dp sizes into pixels with (int)(dp * scale + 0.5f). For example,
     * 200 dp at a scale of 2.0 becomes 400 px; the added 0.5 makes the int cast round to the
     * nearest pixel.
     */
    float scale = 0;
    /**
     * Details of the item picked in AddItem, kept here until the quantity dialog confirms and
     * builds an InventoryEntry from them.
     */
    String ItemID = "", ItemName = "", Unit = "";
    Double Vat = 0.0, Rate = 0.0;
    SimpleDateFormat dateFormatter;
    Bundle extras;
    String ItemTaxType = "";
    /**
     * Tax rates of the item being entered. The edit dialog for an existing line overwrites IGST
     * and KFC with that line's values, so the inclusive-rate arithmetic uses the rates of the line
     * being changed.
     */
    Double IGST = 0.0, CGST = 0.0, SGST = 0.0, CESS = 0.0;
    Double KFC = 0.0;
    String HSN = "";
    ArrayAdapter adapter;
    String partyName = "";
    TextView tvItemName, tvClQty;
    Spinner spPriceList;
    String ItemCode = "";
    TextView txtaddr, txttotal, txtprice, txtemail, txtmob, tvLocation;
    TextView txtono, TotalLbl, TotalAmt, txtTaxLbl, txtDate, txtPartyName, txtgsttrn;
    /**
     * Parallel arrays: index i in ledgerLabels, ledgerRates and ledgerAmounts is one ledger row
     * built by AdditionalLedgerSettings. Each array has seven slots, and only the first Max
     * entries are valid.
     */
    TextView[] ledgerLabels = new TextView[7];
    EditText[] ledgerRates = new EditText[7];
    EditText[] ledgerAmounts = new EditText[7];
    ListView listView;
    RelativeLayout addTax;
    /**
     * Raw value of the ID extra. In edit and view modes it is the stored ReturnID; otherwise it is
     * the party ID passed in.
     */
    String SOID = "";
    /**
     * Mode from the CHECKTYPE extra: 1 is edit, 3 is read-only view, and any other value is a new
     * return. It stays 0 when there are no extras.
     */
    int CHECKTYPE = 0;
    /**
     * Number of ledger rows built by AdditionalLedgerSettings. UpdateTotal and all three save
     * branches loop only up to this count.
     */
    int Max = 0;
    String PARTYTAXTYPE = "";
    View ledGroupField, companyField;
    private TextView tvSelectGroup, tvSelectedCompany;
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
     */
    private static String[] week = {"Sunday", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Ledger-group parent of the chosen party when the LG feature is 1, otherwise an empty string.
     * It is written to the master row and sent in the upload.
     */
    private String partyParent;
    private EditText etGSTINTRN;
    /**
     * The year, month and day fields hold the date the picker opens with. The month is 0-based, as
     * in Calendar.
     */
    private int year;
    private int month;
    private int day;
    EditText etNarration;

    /**
     * The item lines shown in listView. They are summed by UpdateTotal and written row by row on
     * save.
     */
    ArrayList<InventoryEntry> myList = new ArrayList<InventoryEntry>();

    Gloabal app;
    UserMenuSettings userMenuSettings;

    /**
     * OldPartyID and OldAmount are a snapshot taken when a stored return is loaded. The update
     * path first removes OldAmount from the old party's outstanding, then adds the new amount to
     * the current party, so changing the party on an edit moves the balance correctly.
     */
    private String OldPartyID = "";
    private double OldAmount = 0.0;
    private String PartyState = "";
    /**
     * prefix and vcNo are the voucher prefix and the zero-padded number captured in onCreate. They
     * are stored with a new master row and uploaded as PREFIX and VOUCHERNUMBER.
     */
    private String prefix = "";
    private String vcNo = "";

    /**
     * Shows the ledger group whose name equals the day string from Utils.getweekDay, but only if
     * some party in the current company uses that group as its parent. Only the first matching row
     * is shown; if nothing matches, the label keeps its previous text.
     */
    private void setSelectLedgerGroupName() {
        Calendar calendar = Calendar.getInstance();
        int days = calendar.get(calendar.DAY_OF_WEEK);
        String dateOfWeek = week[days - 1];
        // Single quotes in the day string are doubled so it can sit inside the SQL literal.
        String key = "select ID as _id ,Groupname,DayAllocation  From LedgerGroup where Groupname='" + Utils.getweekDay(Gloabal.mContext).replace("'", "''") + "' and CompanyId=" + app.getCompany() + " and Groupname in (select distinct parent from PartyMaster  where CompanyId=" + app.getCompany() + ")";
        DBConnection dbConnection = new DBConnection(mDatabase);
        Cursor c = dbConnection.GetCursor(key);
        if (c != null && c.getCount() > 0) {
            c.moveToNext();
            tvSelectGroup.setText(c.getString(1));
        }
    }

    /**
     * Shows the current company's name in tvSelectedCompany. If no row matches, the label is left
     * unchanged.
     */
    private void setTvSelectedCompany() {
        String key = "Select Id,Company From Company where Id=" + app.getCompany();
        DBConnection dbConnection = new DBConnection(mDatabase);
        Cursor c = dbConnection.GetCursor(key);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToNext();
                tvSelectedCompany.setText(c.getString(1));
            }
            c.close();
        }
    }

    /**
     * Set in onCreate from Gloabal.mDatabase before any helper runs. setSelectLedgerGroupName and
     * the ItemPrice lookups in AddItem query through it.
     */
    SQLiteDatabase mDatabase;

    /**
     * Binds the views, reads the next return number, chooses the mode from the extras and wires
     * every listener. The mode branch has to run after the views are bound, because
     * ShowOrderDetails and SetPartyDetails write into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_return_entry);
        // Must be assigned before setSelectLedgerGroupName, which builds its DBConnection on this
        // handle.
        mDatabase = Gloabal.mDatabase;
        app = (Gloabal) getApplicationContext();
        userMenuSettings = app.getUserMenus();
        extras = getIntent().getExtras();

        btnSave = (Button) findViewById(R.id.button5);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        btnSelectParty = (Button) findViewById(R.id.button3);
        btnAddItem = (Button) findViewById(R.id.button4);

        txtaddr = (TextView) findViewById(R.id.textView21);
        txtemail = (TextView) findViewById(R.id.textView22);
        txtmob = (TextView) findViewById(R.id.textView25);
        txtprice = (TextView) findViewById(R.id.textView26);

        scale = getResources().getDisplayMetrics().density;


        etNarration = (EditText) findViewById(R.id.editText19);
        txttotal = (TextView) findViewById(R.id.textView23);
        listView = (ListView) findViewById(R.id.listView);
        txtDate = (TextView) findViewById(R.id.txtdate);
        txtono = (TextView) findViewById(R.id.txtOno);
        txtPartyName = (TextView) findViewById(R.id.textView20);
        txtgsttrn = (TextView) findViewById(R.id.txtgsttrn);
        addTax = (RelativeLayout) findViewById(R.id.addTax);
        // Clears any ledger rows left in the layout; AdditionalLedgerSettings fills this container
        // again later.
        addTax.removeAllViews();
        tvLocation = (TextView) findViewById(R.id.textView54);
        ledGroupField = findViewById(R.id.ledGroupField);
        companyField = findViewById(R.id.companyField);
        tvSelectedCompany = (TextView) findViewById(R.id.tvSelectComp1);
        tvSelectGroup = (TextView) findViewById(R.id.tvSelectComp);
        txtTaxLbl = (TextView) findViewById(R.id.txtTaxLbl);
        // With the LG feature on, the group label shows the group for today. With it off, the
        // group field is hidden and partyParent is cleared, so saves store an empty parent.
        if (app.getApplicationFeatures().LG == 1) {
            setSelectLedgerGroupName();
            ledGroupField.setVisibility(View.VISIBLE);
        } else {
            ledGroupField.setVisibility(View.GONE);
            tvSelectGroup.setText("");
            partyParent = "";
        }

        if (app.getApplicationFeatures().CSW == 1) {
            setTvSelectedCompany();
            companyField.setVisibility(View.VISIBLE);
        } else {
            companyField.setVisibility(View.GONE);
            tvSelectedCompany.setText("");
        }
        // A gstTax value of 1000 hides the tax caption but keeps its space in the layout
        // (INVISIBLE, not GONE).
        if (app.getApplicationFeatures().gstTax == 1000) {
            txtTaxLbl.setVisibility(View.INVISIBLE);
        }
        // app.validateSalesReturnNo is called before the SalesReturnNo row is read, and ONO takes
        // the first column of that row.
        app.validateSalesReturnNo();
        Cursor crOrder = Gloabal.dbConnection.GetCursor("Select * From SalesReturnNo Where CompanyId=" + app.getCompany());
        if (crOrder != null) {
            if (crOrder.getCount() > 0) {
                crOrder.moveToFirst();

                prefix = app.getSalesReturnPrefix();
                // The pad width comes from Utils.getPrefill. If it returned "04", the format
                // string would be "%04d" and number 7 would print as "0007". The displayed number
                // is the prefix followed by that padded text.
                vcNo = String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d", crOrder.getInt(0));

                txtono.setText(app.getSalesReturnPrefix() + String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d", crOrder.getInt(0)));
                ONO = crOrder.getInt(0);
            }
        }

        // With extras, CHECKTYPE 1 or 3 loads the stored return named by ID. Any other CHECKTYPE
        // treats ID as a party, fills in that party and dates the return today. With no extras,
        // the screen starts blank with today's date.
        if (extras != null) {
            SOID = (String) extras.get("ID");
            // The int cast unboxes the extra, so every caller that passes extras must also pass
            // CHECKTYPE.
            CHECKTYPE = (int) extras.get("CHECKTYPE");
            if (CHECKTYPE == 1 || CHECKTYPE == 3) {
                ShowOrderDetails(SOID);
                btnSave.setText("Update");
                // For edit and view, ONO becomes the stored ReturnID, so the later
                // ledger-statement rows and print extras refer to that return. This requires ID to
                // be numeric text.
                ONO = Integer.valueOf(SOID);
            } else {
                PartyID = SOID;
                SetPartyDetails(PartyID);
                myList.clear();
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                CharSequence s = DateFormat.format("dd-MM-yyyy", new Date().getTime());
                txtDate.setText(s);
                // The party was given by the caller, so the party button is hidden and the party
                // cannot be changed.
                btnSelectParty.setVisibility(View.INVISIBLE);
            }
        } else {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            CharSequence s = DateFormat.format("dd-MM-yyyy", new Date().getTime());
            txtDate.setText(s);
            // Builds the ledger rows before any party exists, with party ID "0". Unless a party
            // has CustID 0, no state row is found and the INTRASTATE ledgers are shown.
            AdditionalLedgerSettings("0");

        }
        // A long press on a line asks for confirmation and then removes it. The list is then
        // rebound, resized and totalled again.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                build = new AlertDialog.Builder(SalesReturnEntry.this);
                build.setTitle("Remove");
                build.setMessage("Do you want to remove this item ?");
                build.setIcon(R.drawable.cancelbutton);

                build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        myList.remove(position);
                        InventoryAdaptor adapter = new InventoryAdaptor(context, myList);
                        listView.setAdapter(adapter);
                        int totalHeight = 0;
                        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                        // Adds up the measured height of every row and sets it as the list height,
                        // so all rows show at once. For example, three rows of 60 px with a 2 px
                        // divider give 3 × 60 + 2 × 2 = 184 px.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            View listItem = adapter.getView(i, null, listView);
                            listItem.measure(0, 0);
                            totalHeight += listItem.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                        listView.setLayoutParams(params);
                        listView.requestLayout();
                        // Called after the removal so the totals and tax rows no longer include
                        // the deleted line.
                        UpdateTotal(myList);
                        dialog.cancel();

                    }
                });

                build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog display = build.create();
                display.show();
                return true;
            }
        });

        // A tap on a line opens the quantity dialog prefilled with that line's quantity, discount
        // and entered rate. Confirming updates the line in place through UpdateQty rather than
        // adding a new one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Dialog dialog = new Dialog(SalesReturnEntry.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                dialog.setContentView(R.layout.select_qty_layout);
                dialog.setCancelable(true);
                etQty = (EditText) dialog.findViewById(R.id.editText44);
                etDisc = (EditText) dialog.findViewById(R.id.editText6);
                etRate = (EditText) dialog.findViewById(R.id.txtrate);
                btnAddMore = dialog.findViewById(R.id.btnAddMore);
                tvItemName = (TextView) dialog.findViewById(R.id.tvItemName);
                tvClQty = (TextView) dialog.findViewById(R.id.tvClQty);
                // "Add more" is hidden because this dialog edits one existing line.
                btnAddMore.setVisibility(View.INVISIBLE);
                etRate.setVisibility(View.VISIBLE);
                etQty.requestFocus();
                // A zero quantity or discount is shown as an empty field rather than "0".
                Double qty = myList.get(position).getQty();
                etQty.setText(qty > 0 ? Gloabal.decimal.format(myList.get(position).getQty()) : "");

                IGST = myList.get(position).getIGST();
                KFC = myList.get(position).getKFC();

                String disc = String.valueOf(myList.get(position).getEnteredDisc());
                etDisc.setText(Double.parseDouble(disc) > 0 ? myList.get(position).getEnteredDisc().toString() : "");

                // Prefills the field with the rate as the user first typed it, not the
                // tax-stripped rate that is stored.
                etRate.setText(myList.get(position).getEnteredRate());

                // When userMenuSettings.I is 0 the discount field is locked, and when
                // userMenuSettings.E is 0 the rate field is locked, so only prefilled values can
                // be used.
                if (userMenuSettings.I == 0) {
                    etDisc.setFocusable(false);
                    etDisc.setEnabled(false);
                }
                if (userMenuSettings.E == 0) {
                    etRate.setFocusable(false);
                    etRate.setEnabled(false);
                }
                Button btnSelect = (Button) dialog.findViewById(R.id.button10);
                btnSelect.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // An empty quantity, or one that parses to zero or less, keeps the dialog
                        // open with focus on the quantity field.
                        if (etQty.getText().toString().equals("")) {
                            etQty.requestFocus();
                            return;
                        }
                        if (Double.parseDouble(etQty.getText().toString()) <= 0) {
                            etQty.requestFocus();
                            return;
                        }

                        // Blank or "." quantity and rate are treated as "0", and a blank discount
                        // becomes "0".
                        Qty = (!etQty.getText().toString().trim().equals(""))
                                && (!etQty.getText().toString().trim().equals(".")) ? etQty.getText().toString()
                                : "0";
                        Disc = (etDisc.getText().toString().equals("")) ? "0" : etDisc.getText().toString();
                        Rate = Double.parseDouble((!etRate.getText().toString().trim().equals("") && !etRate.getText().toString().trim().equals(".")) ? etRate.getText().toString() : "0");
                        // When userMenuSettings.ZRI is 1, a positive quantity needs a rate above
                        // zero; otherwise the field shows an error and nothing is saved.
                        if (userMenuSettings.ZRI == 1) {
                            if (Rate <= 0 && Double.parseDouble(Qty) > 0) {
                                etRate.setError("Please Enter Rate");
                                return;
                            }
                        }

                        // EnteredRate keeps the rate as typed (for example "118.0"), while Rate
                        // may be reduced below for inclusive pricing. Both are stored on the line.
                        String EnteredRate = Rate + "";
                        // With inclusive rates, the tax part is removed: rate = Rate − Rate × IGST
                        // / (IGST + 100). For example, 118 at 18% IGST gives 118 − 2124 / 118 =
                        // 100. The result is passed through Gloabal.roundOff to two places.
                        if (app.getInclusiveRate().equals("Yes")) {
                            Double rate = Rate - ((Rate * IGST) / (IGST + 100));
                            rate = Gloabal.roundOff(rate, 2);

                            // When KFC is enabled and the party is both intrastate and
                            // unregistered, KFC may also be removed. For example, 118 at IGST 18
                            // and KFC 1 gives 118 − 118 × 19 / 119 ≈ 99.16. If deduction from the
                            // inclusive rate is off, only IGST is removed.
                            if (Utils.getKFCEnable(SalesReturnEntry.this)) {
                                if (app.isINTRASTATE(PartyID, partyName) && app.isUnRegisteredParty(PartyID, partyName)) {
                                    if (Utils.getKfcDeductfromIncRate(SalesReturnEntry.this)) {
                                        rate = Rate - ((Rate * (IGST + KFC)) / (IGST + KFC + 100.0));
                                        rate = Gloabal.roundOff(rate, 2);
                                    } else {
                                        rate = Rate - ((Rate * IGST) / (IGST + 100.0));
                                        rate = Gloabal.roundOff(rate, 2);
                                    }

                                }
                            }
                            Rate = rate;
                        }
                        dialog.dismiss();

                        // The quantity is passed through Gloabal.roundOff to three places, and the
                        // discount is parsed as entered.
                        Double qty = Gloabal.roundOff(Double.valueOf(Qty), 3);
                        Double disc = Double.valueOf(Disc);

                        // The line's quantity, rate, discount and entered rate are replaced in
                        // place, using the app's discount type.
                        myList.get(position).UpdateQty(qty, Rate, disc, app.getDiscType(),EnteredRate);

                        // A new adapter is set rather than refreshing the old one, and UpdateTotal
                        // then recalculates from the changed list.
                        InventoryAdaptor adapter = new InventoryAdaptor(context, myList);
                        listView.setAdapter(adapter);
                        UpdateTotal(myList);


                    }
                });
                dialog.show();
            }
        });

        btnSelectParty.setFocusable(true);
        btnSelectParty.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectParty();
            }
        });
        // Resets the picker's starting date to today. In edit mode the date shown still comes from
        // the stored return, but the picker opens on today.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        txtDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on the year, month and day fields, which pickerListener updates
                // after each pick.
                new DatePickerDialog(SalesReturnEntry.this, pickerListener, year, month, day).show();
            }
        });

        // A long press on the party name opens EditParty for the current party; EditParty does
        // nothing when no party is chosen.
        txtPartyName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EditParty(PartyID);
                return true;
            }
        });

        btnAddItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddItem();
            }
        });
        btnCancel = (Button) findViewById(R.id.button11);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Save flow: reject an empty list, disable the button, make sure the tables exist, compute
        // the rounded amount, then take the new-blank, edit or new-for-party branch. After that,
        // rebuild the ledger-statement rows and ask whether to upload.
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A return with no lines is refused and focus moves to the add-item button.
                if (myList.size() <= 0) {
                    Toast.makeText(SalesReturnEntry.this, "Please Enter Items", Toast.LENGTH_LONG).show();
                    btnAddItem.requestFocus();
                    return;
                }
                // Disabled at once so a second tap cannot save twice. Nothing in this class
                // enables it again.
                btnSave.setEnabled(false);
                // These CREATE statements do nothing when the tables already exist, so existing
                // column layouts are left as they are.
                Gloabal.dbConnection.Execute("Create Table if Not exists SalesReturnMaster(ReturnID int, RetNo varchar, PartyID int, Party varchar, Adress text,Email varchar,Mob Varchar, Date text, VALUE real,STATUS int, PriceList Varchar, Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int,ItemCount int)");
                Gloabal.dbConnection.Execute("Create Table if not Exists SalesReturnDetails(ReturnID int, ItemID int, ItemName varchar,Qty real,Unit varchar, Rate real, Vat real, VatAmt real , total real, disc real, discval real,Ledger varchar,CompanyId int, IGST real, CGST real, SGST real, CESS real,HSN varchar,enteredRate real,KFC real) ");

                Gloabal.dbConnection.Execute("Create Table if not Exists SalesReturnLedgerDetails(ReturnID int, Ledger varchar, Rate varchar, Amount varchar,CompanyId int) ");
                Gloabal.dbConnection.Execute("Create Table if not Exists LedgerStatement(VchID int,VchNo varchar,Date text,VchType varchar,DrLedger varchar,DrAmount real,CrLedger varchar,CrAmount real,CompanyId int)");


                // UpdateTotal returns the whole-number rounded grand total and refreshes the
                // totals views. Locale.US makes sure the number uses a dot decimal point inside
                // the SQL.
                String Amount = String.format(Locale.US, "%.2f", UpdateTotal(myList));
                // When no fix is returned, latitude, longitude and accuracy are stored as 0.
                Object locationService = getSystemService(LOCATION_SERVICE);
                MyLocation location = new MyLocation(locationService, SalesReturnEntry.this);
                Location loc = location.GetLocation();
                double latitude = 0;
                double longitude = 0;
                double accuracy = 0;
                if (loc != null) {
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                    accuracy = loc.getAccuracy();
                }

                // Joins the date shown on screen with the current clock time, parses the result as
                // dd-MM-yyyy HH:mm:ss, and reformats it as yyyy-MM-dd HH:mm:ss for storage.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                CharSequence s = "";
                try {
                    CharSequence s1 = DateFormat.format("HH:mm:ss", c.getTime());
                    Date d = sdf.parse(txtDate.getText().toString() + " " + s1);
                    s = DateFormat.format("yyyy-MM-dd HH:mm:ss", d.getTime());
                } catch (ParseException e) {

                }

                // If parsing failed, s is still "", so the stored date is an empty string.
                String sdate = s.toString();

                // No extras means a new blank return: insert one master row under ONO, then the
                // lines, then the ledger rows.
                if (extras == null) {
                    Gloabal.dbConnection.Execute("Insert into SalesReturnMaster Values(" +
                            ONO + "," + "'" + txtono.getText().toString() + "'," +
                            PartyID + "," + "'" + txtPartyName.getText().toString().replace("'", "''") + "', " +
                            "'" + txtaddr.getText().toString().replace("'", "''") + "', " +
                            "'" + txtemail.getText().toString().replace("'", "''") + "', " +
                            "'" + txtmob.getText().toString().replace("'", "''") + "'," +
                            "'" + sdate.replace("'", "''") + "'," + Amount + ",0, " +
                            "'" + txtprice.getText().toString().replace("'", "''") + "', " +
                            "'" + etNarration.getText().toString().replace("'", "''") + "'," +
                            "'" + latitude + "','" + longitude + "','" + accuracy + "'," + app.getAppUser() + "," + app.getCompany() + "," + myList.size() + ",'" + partyParent + "','" + PartyState + "','" + prefix + "','" + vcNo + "')");
                    // Each line inserts one detail row and adds its quantity back to stock in both
                    // ItemMasterStock and ItemMaster, because a return brings goods back in.
                    for (int i = 0; i < myList.size(); i++) {
                        inventoryEntry = myList.get(i);

                        Gloabal.dbConnection.Execute("Insert into SalesReturnDetails values(" +
                                ONO + "," + inventoryEntry.getID() + "," + "'" + inventoryEntry.getItemName().toString().replace("'", "''") + "'," +
                                inventoryEntry.getQty() + "," + "'" + inventoryEntry.getUnit().toString().replace("'", "''") + "'," +
                                inventoryEntry.getRate() + "," + inventoryEntry.getVat() + "," +
                                inventoryEntry.getVatAmt() + ", " + inventoryEntry.getAmount() + "," + inventoryEntry.getDisc() + "," + inventoryEntry.getDiscVal() + ",'" + inventoryEntry.getTaxType() + "'," + app.getCompany() + "," +
                                inventoryEntry.getIGST() + "," + inventoryEntry.getCGST() + "," + inventoryEntry.getSGST() + "," + inventoryEntry.getCESS() + "," +
                                "'" + inventoryEntry.getHSN() + "'" + "," +
                                "'" + inventoryEntry.getEnteredRate() + "'," +
                                inventoryEntry.getKFC() + "," + inventoryEntry.getEnteredDisc() + ",'" + inventoryEntry.getItemCode() + "'  )");
                        Gloabal.dbConnection.Execute("Update ItemMasterStock set Qty=Qty+" + inventoryEntry.getQty() + " where  CompanyId=" + app.getCompany() + "" + " and ItemID=" + inventoryEntry.getID() + " ");
                        // ItemMaster is matched by item name, not ID, with quotes in the name
                        // doubled.
                        Gloabal.dbConnection.Execute("Update ItemMaster set ClosingStock=ClosingStock+" + inventoryEntry.getQty() + " where  CompanyId=" + app.getCompany() + "" + " and ItemName='" + inventoryEntry.getItemName().toString().replace("'", "''") + "'");
                    }

                    // Stores each ledger row's label, rate and amount as the text currently shown.
                    for (int i = 0; i < Max; i++) {
                        Gloabal.dbConnection.Execute("Insert into SalesReturnLedgerDetails values(" +
                                ONO + "," + "'" + ledgerLabels[i].getText().toString() + "'," +
                                "'" + ledgerRates[i].getText().toString().replace("'", "''") + "'," +
                                "'" + ledgerAmounts[i].getText().toString() + "'," + app.getCompany() + ")");
                    }

                    // Moves the company's return counter on, so the next new return gets the next
                    // number.
                    Gloabal.dbConnection.Execute("Update SalesReturnNo set SRNumber = SRNumber +1 WHERE CompanyId=" + app.getCompany());
                    // Adds the return amount to the party's outstanding.
                    Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand +" + Amount + " where CustID=" + PartyID + " AND CompanyId=" + app.getCompany());
                    Toast.makeText(getApplicationContext(), "Sales Saved...", Toast.LENGTH_LONG).show();
                } else if (CHECKTYPE == 1) {
                    Gloabal.dbConnection.Execute("Update SalesReturnMaster set " +
                            " PartyID=" + PartyID + ",Party='" + txtPartyName.getText().toString().replace("'", "''") + "'," +
                            "Adress= '" + txtaddr.getText().toString().replace("'", "''") + "'," +
                            "Email= '" + txtemail.getText().toString().replace("'", "''") + "'," +
                            " Mob='" + txtmob.getText().toString().replace("'", "''") + "'," +
                            "Date='" + sdate.replace("'", "''") + "',VALUE=" + Amount + ",STATUS=0, " +
                            "PriceList='" + txtprice.getText().toString().replace("'", "''") + "'," +
                            " Narration='" + etNarration.getText().toString().replace("'", "''") + "'," +
                            "Lattitude='" + latitude + "',Longitude='" + longitude + "',accuracy='" + accuracy + "'," +
                            "UserID=" + app.getAppUser() + ",CompanyId=" + app.getCompany() + ",ItemCount=" + myList.size() + ", partyParent='" + partyParent + "',state='" + PartyState + "' where ReturnID=" + SOID + " AND CompanyId=" + app.getCompany());


                    // Reads the lines as saved before this edit and subtracts their quantities
                    // from both stock tables, which undoes what the earlier save added.
                    String Key = "Select  ItemID, ItemName, Qty From SalesReturnDetails  where CompanyId=" + app.getCompany() + " and ReturnID=" + SOID;
                    Cursor crDtls = Gloabal.dbConnection.GetCursor(Key);
                    if (crDtls != null) {
                        crDtls.moveToFirst();
                        for (int i = 0; i < crDtls.getCount(); i++) {

                            Gloabal.dbConnection.Execute("Update ItemMasterStock set Qty=Qty-" + crDtls.getDouble(2) + " where  CompanyId=" + app.getCompany() + "" + " and ItemID=" + crDtls.getString(0) + " ");
                            Gloabal.dbConnection.Execute("Update ItemMaster set ClosingStock=ClosingStock-" + crDtls.getDouble(2) + " where  CompanyId=" + app.getCompany() + "" + " and ItemName='" + crDtls.getString(1).replace("'", "''") + "'");
                            crDtls.moveToNext();
                        }
                        crDtls.close();
                    }

                    // The old lines are deleted only after their stock has been taken back, and
                    // then the current list is inserted under SOID, adding its quantities to stock
                    // again.
                    Gloabal.dbConnection.Execute("delete from SalesReturnDetails where CompanyId=" + app.getCompany() + " and ReturnID=" + SOID + " ");
                    for (int i = 0; i < myList.size(); i++) {
                        inventoryEntry = myList.get(i);
                        Gloabal.dbConnection.Execute("Insert into SalesReturnDetails values(" +
                                SOID + "," + inventoryEntry.getID() + "," + "'" + inventoryEntry.getItemName().toString().replace("'", "''") + "'," +
                                inventoryEntry.getQty() + "," + "'" + inventoryEntry.getUnit().toString().replace("'", "''") + "'," +
                                inventoryEntry.getRate() + "," + inventoryEntry.getVat() + "," +
                                inventoryEntry.getVatAmt() + ", " + inventoryEntry.getAmount() + "," + inventoryEntry.getDisc() + "," + inventoryEntry.getDiscVal() + ",'" + inventoryEntry.getTaxType() + "'," + app.getCompany() + "," +
                                inventoryEntry.getIGST() + "," + inventoryEntry.getCGST() + "," + inventoryEntry.getSGST() + "," +
                                inventoryEntry.getCESS() + "," + "'" + inventoryEntry.getHSN() + "'," +
                                "'" + inventoryEntry.getEnteredRate() + "'," +
                                inventoryEntry.getKFC() + "," + inventoryEntry.getEnteredDisc() + ",'" + inventoryEntry.getItemCode() + "' )");
                        Gloabal.dbConnection.Execute("Update ItemMasterStock set Qty=Qty+" + inventoryEntry.getQty() + " where  CompanyId=" + app.getCompany() + "" + " and ItemID=" + inventoryEntry.getID() + " ");
                        Gloabal.dbConnection.Execute("Update ItemMaster set ClosingStock=ClosingStock+" + inventoryEntry.getQty() + " where  CompanyId=" + app.getCompany() + "" + " and ItemName='" + inventoryEntry.getItemName().toString().replace("'", "''") + "'");
                    }

                    // Ledger rows are replaced the same way: delete everything for this return,
                    // then insert the rows now on screen.
                    Gloabal.dbConnection.Execute("delete from SalesReturnLedgerDetails where CompanyId=" + app.getCompany() + " and ReturnID=" + SOID);
                    for (int i = 0; i < Max; i++) {
                        Gloabal.dbConnection.Execute("Insert into SalesReturnLedgerDetails values(" +
                                SOID + "," + "'" + ledgerLabels[i].getText().toString() + "'," +
                                "'" + ledgerRates[i].getText().toString().replace("'", "''") + "'," +
                                "'" + ledgerAmounts[i].getText().toString() + "'," + app.getCompany() + ")");
                    }
                    // Takes OldAmount off OldPartyID, then adds the new Amount to PartyID. For
                    // example, if the same party moves from 500.00 to 450.00, the net change is
                    // −50.00.
                    Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand -" + OldAmount + " where CustID=" + OldPartyID + " AND CompanyId=" + app.getCompany());
                    Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand +" + Amount + " where CustID=" + PartyID + " AND CompanyId=" + app.getCompany());
                    Toast.makeText(getApplicationContext(), "Sales Updated...", Toast.LENGTH_LONG).show();
                } else {
                    Gloabal.dbConnection.Execute("Insert into SalesReturnMaster Values(" +
                            ONO + "," + "'" + txtono.getText().toString() + "'," +
                            PartyID + "," + "'" + txtPartyName.getText().toString().replace("'", "''") + "', " +
                            "'" + txtaddr.getText().toString().replace("'", "''") + "', " +
                            "'" + txtemail.getText().toString().replace("'", "''") + "', " +
                            "'" + txtmob.getText().toString().replace("'", "''") + "'," +
                            "'" + sdate.replace("'", "''") + "'," + Amount + ",0, " +
                            "'" + txtprice.getText().toString().replace("'", "''") + "', " +
                            "'" + etNarration.getText().toString().replace("'", "''") + "'," +
                            "'" + latitude + "','" + longitude + "','" + accuracy + "'," + app.getAppUser() + "," + app.getCompany() + "," + myList.size() + ",'" + partyParent + "','" + PartyState + "','" + prefix + "','" + vcNo + "')");
                    for (int i = 0; i < myList.size(); i++) {
                        inventoryEntry = myList.get(i);
                        Gloabal.dbConnection.Execute("Insert into SalesReturnDetails values(" +
                                ONO + "," + inventoryEntry.getID() + "," + "'" + inventoryEntry.getItemName().toString().replace("'", "''") + "'," +
                                inventoryEntry.getQty() + "," + "'" + inventoryEntry.getUnit().toString().replace("'", "''") + "'," +
                                inventoryEntry.getRate() + "," + inventoryEntry.getVat() + "," +
                                inventoryEntry.getVatAmt() + ", " + inventoryEntry.getAmount() + "," + inventoryEntry.getDisc() + "," + inventoryEntry.getDiscVal() + ",'" + inventoryEntry.getTaxType() + "'," + app.getCompany() + "," +
                                inventoryEntry.getIGST() + "," + inventoryEntry.getCGST() + "," + inventoryEntry.getSGST() + "," + inventoryEntry.getCESS() + "," + "'" + inventoryEntry.getHSN() + "'," +
                                "'" + inventoryEntry.getEnteredRate() + "'," +
                                inventoryEntry.getKFC() + "," + inventoryEntry.getEnteredDisc() + ",'" + inventoryEntry.getItemCode() + "')");
                        Gloabal.dbConnection.Execute("Update ItemMasterStock set Qty=Qty+" + inventoryEntry.getQty() + " where  CompanyId=" + app.getCompany() + "" + " and ItemID=" + inventoryEntry.getID() + " ");
                        Gloabal.dbConnection.Execute("Update ItemMaster set ClosingStock=ClosingStock+" + inventoryEntry.getQty() + " where  CompanyId=" + app.getCompany() + "" + " and ItemName='" + inventoryEntry.getItemName().toString().replace("'", "''") + "'");
                    }
                    for (int i = 0; i < Max; i++) {
                        Gloabal.dbConnection.Execute("Insert into SalesReturnLedgerDetails values(" + ONO + "," + "'" + ledgerLabels[i].getText().toString() + "'," +
                                "'" + ledgerRates[i].getText().toString().replace("'", "''") + "'," +
                                "'" + ledgerAmounts[i].getText().toString() + "'," + app.getCompany() + ")");
                    }
                    Gloabal.dbConnection.Execute("Update SalesReturnNo set SRNumber = SRNumber +1 WHERE CompanyId=" + app.getCompany());
                    Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand +" + Amount + " where CustID=" + PartyID + " AND CompanyId=" + app.getCompany());
                    Toast.makeText(getApplicationContext(), "Sales Saved...", Toast.LENGTH_LONG).show();
                }

                // On an edit, the old ledger-statement rows for this voucher are deleted before
                // being rebuilt, and ONO is set again to SOID so the rebuild and print use the
                // stored ID.
                if (!SOID.equals("") && CHECKTYPE == 1) {
                    Gloabal.dbConnection.Execute("delete from LedgerStatement where CompanyId=" + app.getCompany() + " and  VchID=" + SOID + " and VchType='Sales Return' ");
                    ONO = Integer.valueOf(SOID);
                }
                // Entry for goods value
                Cursor cr = Gloabal.dbConnection.GetCursor("Select Ledger, Sum(total) From SalesReturnDetails Where ReturnID=" + ONO + " AND CompanyId=" + app.getCompany() + " group by Ledger");
                if (cr != null && cr.getCount() > 0) {
                    cr.moveToFirst();
                    for (int i = 0; i < cr.getCount(); i++) {
                        String amount = String.format(Locale.US, "%.2f", cr.getDouble(1));
                        // VchNo is ONO padded with the same width as the screen number but without
                        // the prefix.
                        Gloabal.dbConnection.Execute("Insert into LedgerStatement values(" + ONO + ",'" + String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d", ONO) + "','" + sdate.replace("'", "''") +
                                "','Sales Return','" + txtPartyName.getText().toString().replace("'", "''") + "'," + amount + ",'" + cr.getString(0) + "'," + amount + "," + app.getCompany() + ")");
                        cr.moveToNext();
                    }


                }
                if (cr != null) cr.close();

                // Entries for the additional ledgers with a positive amount
                Cursor cr1 = Gloabal.dbConnection.GetCursor("Select Ledger, Sum(Amount) From SalesReturnLedgerDetails Where ReturnID=" + ONO + " AND CompanyId=" + app.getCompany() + " group by Ledger");
                if (cr1 != null && cr1.getCount() > 0) {
                    cr1.moveToFirst();
                    for (int i = 0; i < cr1.getCount(); i++) {
                        String amount = String.format(Locale.US, "%.2f", cr1.getDouble(1));
                        if (Double.parseDouble(amount) > 0) {
                            Gloabal.dbConnection.Execute("Insert into LedgerStatement values(" + ONO + ",'" + String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d", ONO) + "','" + sdate.replace("'", "''") +
                                    "','Sales Return','" + txtPartyName.getText().toString().replace("'", "''") + "'," + amount + ",'" + cr1.getString(0) + "'," + amount + "," + app.getCompany() + ")");
                        }

                        cr1.moveToNext();
                    }
                }
                if (cr1 != null) cr1.close();

                // The prompt cannot be cancelled, so the user must choose either to upload or to
                // go straight to printing.
                AlertDialog.Builder build = new AlertDialog.Builder(SalesReturnEntry.this);
                build.setCancelable(false);
                build.setMessage("Sales Return Created. Do You want to Upload it now?");
                build.setIcon(R.drawable.purchase);
                build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the upload for this return. Without a network connection it only
                        // shows a toast and the screen stays open with the save button still
                        // disabled.
                        if (isNetworkAvailable()) {
                            new UploadSalesReturn().execute(String.valueOf(ONO));
                        } else {
                            Toast.makeText(getApplicationContext(), "Please connect network", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // When a printer is enabled, the print activity is chosen from the printer
                        // setting and, for some settings, the printer model. Each one gets TYPE
                        // SALESRETURN, the return number as ID, and FROM ENTRY.
                        if (app.getIsPrinter().toString().equals("Yes")) {
                            Intent intent = null;
                            if (app.getPrinter().equals("Epson")) {
                                intent = new Intent(SalesReturnEntry.this, PrinterEpsonTMP20Activity.class);
                                // For this setting the first activity is the default, and one
                                // model value switches it to the wider printer activity.
                                if (Utils.getPrinterModel(SalesReturnEntry.this).equals("TMP80")) {
                                    intent = new Intent(SalesReturnEntry.this, PrinterEpsonTMP80Activity.class);
                                }
                            } else if (app.getPrinter().equals("Sunmi/LS")) {
                                if (Utils.getPrinterModel(SalesReturnEntry.this).equals("SUNMI20MM")){
                                    intent = new Intent(SalesReturnEntry.this, PrintSOSunmi.class);
                                } else if (Utils.getPrinterModel(SalesReturnEntry.this).equals("SUNMI80MM")) {
                                    intent = new Intent(SalesReturnEntry.this, PrintSOSunmi80mm.class);
                                }
                            } else if (app.getPrinter().equals("SoftLand")){
                                intent = new Intent(SalesReturnEntry.this, BluetoothChat.class);
                            } else if (app.getPrinter().equals("GPrinter")) {
                                intent = new Intent(SalesReturnEntry.this, GprinterActivity.class);
                            } else if (app.getPrinter().equals("Ciontek CS10C")) {
                                intent = new Intent(SalesReturnEntry.this, PrintActivity.class);
                            } else if (app.getPrinter().equals("NGX")) {
                                if (Utils.getPrinterModel(SalesReturnEntry.this).equals("NGX2INCH")){
                                    intent = new Intent(SalesReturnEntry.this, PrinterNgx2InchActivity.class);
                                } else {
                                    intent = new Intent(SalesReturnEntry.this, PrinterNgx3InchActivity.class);
                                }
                            } else if (app.getPrinter().equals("ESC/POS")) {
                                // Starts with the default activity, and two model values replace
                                // it with a different activity.
                                intent = new Intent(SalesReturnEntry.this, PrinterTVS58Activity.class);
                                if (Utils.getPrinterModel(SalesReturnEntry.this).equals("ESC80")) {
                                    intent = new Intent(SalesReturnEntry.this, PrinterTVS80Activity.class);
                                } else if (Utils.getPrinterModel(SalesReturnEntry.this).equals("ESC50P8")) {
                                    intent = new Intent(SalesReturnEntry.this, PrinterTVS50P8Activity.class);
                                }
                            } else if (app.getPrinter().equals("Rugtek")) {
                                intent = new Intent(SalesReturnEntry.this, BP02Activity.class);
                            }
                            // If no activity matched, nothing is started, but the screen still
                            // finishes.
                            if (intent != null) {
                                intent.putExtra("TYPE", "SALESRETURN");
                                intent.putExtra("ID", String.valueOf(ONO));
                                intent.putExtra("FROM", "ENTRY");
                                startActivity(intent);
                            }
                            finish();
                        } else if (app.getPrinter().equals("Regular(A4)")) {
                            Intent intent = new Intent(SalesReturnEntry.this, PrintDocumentActivity.class);
                            intent.putExtra("TYPE", "SALESRETURN");
                            intent.putExtra("ID", String.valueOf(ONO));
                            intent.putExtra("FROM","ENTRY");
                            startActivity(intent);
                            finish();
                        } else {
                            // Without a printer, the user is taken to the sales return report.
                            Intent intent = new Intent(SalesReturnEntry.this, SalesReturnReport.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                build.show();
            }
        });
    }

    /**
     * Returns true only when there is an active network and it reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads a stored return into the screen: the header fields, the party (which also rebuilds the
     * ledger rows), the date and every line. It then records OldAmount for the update path. In
     * view mode (CHECKTYPE 3) it also shows the saved location and disables saving.
     */
    private void ShowOrderDetails(CharSequence ID) {
        Gloabal app = (Gloabal) getApplicationContext();
        myList.clear();
        // Expects exactly one master row for this ID and company; the column order matters for the
        // getString indexes that follow.
        Cursor crStock = Gloabal.dbConnection.GetCursor("Select RetNo, Party, Adress,Email, Mob, Date, VALUE , STATUS, PriceList, Narration,PartyID,lattitude,longitude  from SalesReturnMaster Where CompanyId=" + app.getCompany() + " and ReturnID = " + ID);
        crStock.moveToFirst();

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        btnSelectParty = (Button) findViewById(R.id.button3);
        btnAddItem = (Button) findViewById(R.id.button4);

        txtaddr = (TextView) findViewById(R.id.textView21);
        txtemail = (TextView) findViewById(R.id.textView22);
        txtmob = (TextView) findViewById(R.id.textView25);
        txtprice = (TextView) findViewById(R.id.textView26);

        scale = getResources().getDisplayMetrics().density;

        etNarration = (EditText) findViewById(R.id.editText19);
        txttotal = (TextView) findViewById(R.id.textView23);
        listView = (ListView) findViewById(R.id.listView);
        txtDate = (TextView) findViewById(R.id.txtdate);
        txtono = (TextView) findViewById(R.id.txtOno);
        txtPartyName = (TextView) findViewById(R.id.textView20);
        txtgsttrn = (TextView) findViewById(R.id.txtgsttrn);

        txtono.setText(crStock.getString(0));
        txtPartyName.setText(crStock.getString(1));
        txtaddr.setText(crStock.getString(2));
        txtemail.setText(crStock.getString(3));
        txtmob.setText(crStock.getString(4));
        // Shows the stored VALUE at first; the UpdateTotal call at the end replaces it with the
        // sum of the loaded lines.
        txttotal.setText(crStock.getString(6));
        txtprice.setText(crStock.getString(8));
        etNarration.setText(crStock.getString(9));
        String PartyID = crStock.getString(10);
        this.PartyID = PartyID;

        // Saved as the party the stored amount belongs to, so an edit that changes the party can
        // take the old amount off the right record.
        OldPartyID = crStock.getString(10);
        // Must run before UpdateTotal, because it builds the ledger rows and the TotalAmt view
        // that UpdateTotal writes to.
        SetPartyDetails(PartyID);

        // Stored dates are yyyy-MM-dd HH:mm:ss. DateFormat.parse reads only the date prefix and
        // ignores the time. If parsing fails, the date field is left unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(crStock.getString(5));
            CharSequence s = DateFormat.format("dd-MM-yyyy", d.getTime());
            txtDate.setText(s);
        } catch (ParseException e) {
        }

        // Line columns by index: ItemID 0, ItemName 1, Qty 2, Unit 3, Rate 4, Vat 5, Ledger 9, tax
        // rates 10–13, HSN 14, enteredRate 15, KFC 16, EnteredDisc 17, ItemCode 18.
        Cursor CrPur = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger,IGST,CGST,SGST,CESS,HSN,enteredRate,KFC,EnteredDisc,ItemCode " +
                "From  SalesReturnDetails where CompanyId=" + app.getCompany() + " and  ReturnID =  " + ID);
        CrPur.moveToFirst();
        for (int i = 0; i < CrPur.getCount(); i++) {
            // The discount given to the constructor is the entered discount (column 17), not the
            // stored disc column, so the line is rebuilt from what the user typed.
            inventoryEntry = new InventoryEntry(CrPur.getString(0), Double.valueOf(CrPur.getDouble(2)),
                    CrPur.getString(1), CrPur.getString(3), Double.valueOf(CrPur.getDouble(5)), Double.valueOf(CrPur.getDouble(4)),
                    Double.valueOf(CrPur.getDouble(17)), CrPur.getString(9), CrPur.getDouble(10), CrPur.getDouble(11), CrPur.getDouble(12), CrPur.getDouble(13), CrPur.getString(14), app.getDiscType(), CrPur.getString(15), Double.valueOf(CrPur.getDouble(16)),CrPur.getString(18));

            myList.add(inventoryEntry);
            CrPur.moveToNext();
        }
        // Binds the loaded lines and sizes the list to fit all rows, using the same method as the
        // remove and add paths.
        InventoryAdaptor adapter = new InventoryAdaptor(context, myList);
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
        PartyID = PartyID;
        // UpdateTotal's rounded total becomes OldAmount, which the edit save later takes off the
        // original party's outstanding.
        OldAmount = UpdateTotal(myList);

        // In view mode, the saved coordinates are turned into a place name, and saving is turned
        // off.
        if (CHECKTYPE == 3) {
            Address GetAddress = new Address();
            String[] str = GetAddress.GetAddress(SalesReturnEntry.this, crStock.getDouble(11), crStock.getDouble(12));
            try {
                // Shows the first two address parts. An empty result, or one with fewer than two
                // parts that throws, shows "Unknown".
                if (str.length > 0)
                    tvLocation.setText(str[0] + ", " + str[1]);
                else
                    tvLocation.setText("Unknown");
            } catch (Exception ex) {
                tvLocation.setText("Unknown");
            }

            btnSave.setEnabled(false);
        }
    }


    /**
     * Lets the user correct the current party's address, mobile, email, price list and GSTIN in a
     * dialog. Saving writes PartyMaster and then reloads the party through SetPartyDetails.
     */
    private void EditParty(String ID) {
        // With no party chosen, the long press does nothing.
        if (!ID.equals("")) {
            final Dialog partyDialog = new Dialog(SalesReturnEntry.this);
            partyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            partyDialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
            partyDialog.setContentView(R.layout.activity_sales_order_party_create_edit);
            partyDialog.setCancelable(true);
            etPartyName = (EditText) partyDialog.findViewById(R.id.editText5);
            etAddress = (EditText) partyDialog.findViewById(R.id.editText7);
            etMobile = (EditText) partyDialog.findViewById(R.id.editText8);
            etEmail = (EditText) partyDialog.findViewById(R.id.editText15);
            etGSTINTRN = (EditText) partyDialog.findViewById(R.id.etGSTINTRN);

            Cursor crParty = Gloabal.dbConnection.GetCursor("Select * From PartyMaster where CompanyId=" + app.getCompany() + " and CustID = " + PartyID);
            crParty.moveToFirst();
            etPartyName.setText(crParty.getString(crParty.getColumnIndex("Party")));
            etAddress.setText(crParty.getString(crParty.getColumnIndex("Address")));
            etMobile.setText(crParty.getString(crParty.getColumnIndex("Mob")));
            etEmail.setText(crParty.getString(crParty.getColumnIndex("Email")));
            etGSTINTRN.setText(crParty.getString(crParty.getColumnIndex("GSTIN")));
            // The spinner lists every price list of the company and preselects the party's own
            // list.
            String[] PriceList = Gloabal.dbConnection.GetDataArray("Select PriceList From PriceList where CompanyId=" + app.getCompany());
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, PriceList);

            spPriceList = (Spinner) partyDialog.findViewById(R.id.spinner);
            spPriceList.setAdapter(adapter);
            spPriceList.setSelection(adapter.getPosition(crParty.getString(crParty.getColumnIndex("PriceList"))));
            // The party name is shown but cannot be edited here.
            etPartyName.setEnabled(false);
            Button btnClose = (Button) partyDialog.findViewById(R.id.button12);
            Button btnSave = (Button) partyDialog.findViewById(R.id.button13);

            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    partyDialog.dismiss();
                }
            });
            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Trims the GSTIN before saving, and doubles quotes in every text field.
                    Gloabal.dbConnection.Execute("Update PartyMaster set Address='" + etAddress.getText().toString().replace("'", "''") + "' , Mob='" + etMobile.getText().toString().replace("'", "''") + "', Email = '" + etEmail.getText().toString().replace("'", "''") + "', PriceList='" + spPriceList.getSelectedItem().toString().replace("'", "''") + "',GSTIN='" + etGSTINTRN.getText().toString().trim().replace("'", "''") + "' where CompanyId=" + app.getCompany() + " and  CustID= " + PartyID);
                    // Reloading shows the new details and rebuilds the ledger rows, because an
                    // edited party record may change the state used to choose them.
                    SetPartyDetails(PartyID);
                    partyDialog.dismiss();
                }

            });
            partyDialog.show();
        }
    }

    /**
     * Opens a searchable item picker. Tapping an item opens a quantity dialog whose rate and
     * discount are prefilled from the party's price list. Confirming appends a line; "Add more"
     * appends and then opens the picker again.
     */
    private void AddItem() {
        // Items can only be added after a party is chosen, because the price list and tax rules
        // depend on the party; otherwise an alert asks for one.
        if (PartyID != "") {
            final Dialog dialog = new Dialog(SalesReturnEntry.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setContentView(R.layout.activity_list_of_stock_items);
            dialog.setCancelable(true);
            ListView stockListView = (ListView) dialog.findViewById(R.id.listView3);

            // The stock shown is the ItemMasterStock quantity plus ItemMaster.ClosingStock, with a
            // missing value counted as 0 by ifnull, so items with no stock row still appear.
            Cursor crStock = Gloabal.dbConnection.GetCursor("Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From  ItemMaster as m " +
                    "left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + app.getCompany() + "  Order By m.ItemName");

            stockListView.setAdapter(itemAdapter = new ItemAdapter(this, crStock, 0,app));
            txtSearch = (EditText) dialog.findViewById(R.id.txtItemSearch);
            // Each edit runs the query again, filtered on item name or code containing the text,
            // and swaps the adapter's cursor.
            txtSearch.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    String search = txtSearch.getText().toString();
                    Cursor cr1 = Gloabal.dbConnection.GetCursor("Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From  ItemMaster as m " +
                            "left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + app.getCompany() + " and (m.ItemName like '%" + search.replace("'", "''") + "%' or m.ItemCode like '%" + search.replace("'", "''") + "%') Order By m.ItemName");
                    itemAdapter.changeCursor(cr1);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // A long press opens the item's image, but only when the itemImage feature is 1; the
            // press is always consumed.
            stockListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                    if(app.getApplicationFeatures().itemImage == 1) {
                        TextView tv = (TextView) view.findViewById(R.id.textView28);
                        String itemId = tv.getText().toString();
                        Intent intent = new Intent(SalesReturnEntry.this, ImageViewActivity.class);
                        intent.putExtra("itemID", itemId);
                        startActivity(intent);
                    }
                    return true;
                }
            });
            // Picking an item loads its details into the item fields, closes the picker and opens
            // the quantity dialog.
            stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The item ID is read from a text view inside the row, not from the adapter's
                    // id argument.
                    TextView txtItemID = (TextView) view.findViewById(R.id.textView28);
                    String ID = txtItemID.getText().toString();
                    // The query returns 0 as Rate; the real default rate comes from the ItemPrice
                    // lookup further down.
                    Cursor crItem = Gloabal.dbConnection.GetCursor("Select i.ID, ItemName, Unit, Vat, 0 as 'Rate',SalesLedger,IGST,CGST,SGST,CESS,HSN,KFC,ItemCode from ItemMaster i  where CompanyId=" + app.getCompany() + " and i.ID=" + ID);
                    crItem.moveToFirst();
                    dialog.dismiss();
                    ItemID = crItem.getString(0);
                    ItemName = crItem.getString(1);
                    Unit = crItem.getString(2);
                    Vat = crItem.getDouble(3);
                    Rate = crItem.getDouble(4);
                    ItemTaxType = crItem.getString(5);

                    IGST = crItem.getDouble(6);
                    CGST = crItem.getDouble(7);
                    SGST = crItem.getDouble(8);
                    CESS = crItem.getDouble(9);
                    HSN = crItem.getString(10);
                    // KFC
                    KFC = crItem.getDouble(11);
                    ItemCode = crItem.getString(12);

                    final Dialog dialog = new Dialog(SalesReturnEntry.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                    dialog.setContentView(R.layout.select_qty_layout);
                    dialog.setCancelable(true);
                    etQty = (EditText) dialog.findViewById(R.id.editText44);
                    etDisc = (EditText) dialog.findViewById(R.id.editText6);
                    etRate = (EditText) dialog.findViewById(R.id.txtrate);
                    btnAddMore = dialog.findViewById(R.id.btnAddMore);
                    tvItemName = (TextView) dialog.findViewById(R.id.tvItemName);
                    tvClQty = (TextView) dialog.findViewById(R.id.tvClQty);
                    etRate.setVisibility(View.VISIBLE);
                    if (userMenuSettings.I == 0) {
                        etDisc.setFocusable(false);
                        etDisc.setEnabled(false);
                    }
                    if (userMenuSettings.E == 0) {
                        etRate.setFocusable(false);
                        etRate.setEnabled(false);
                    }
                    etQty.requestFocus();
                    // The new quantity field is empty, so the first rate lookup runs with Qty "0".
                    Qty = (etQty.getText().toString().trim().equals("")) ? "0" : etQty.getText().toString();

                    // Prefills the discount from the item's entry in the party's price list. No
                    // row, or a discount of zero or less, leaves the field empty.
                    String query = "Select Discount From ItemPrice where ItemID =" + ItemID + " and PriceList='" + txtprice.getText().toString() + "' and CompanyId=" + app.getCompany() + " ";
                    final Cursor cr = mDatabase.rawQuery(query, null);
                    if (cr != null) {
                        if (cr.getCount() == 0) {
                            etDisc.setText("");
                        } else {
                            cr.moveToFirst();
                            String disc = String.valueOf(cr.getDouble(0));
                            etDisc.setText(Double.parseDouble(disc) > 0 ? cr.getString(0) : "");
                        }
                    } else {
                        etDisc.setText("");
                    }
                    // Chooses the rate slab that contains the quantity: FromQty is 0 or ≤ Qty, and
                    // ToQty is 0 or > Qty. With slabs 0–10 at 50 and from 10 (no upper limit) at
                    // 45, a quantity of 0 gets 50 and a quantity of 12 gets 45.
                    String queryrate = "Select Rate From ItemPrice where ItemID =" + ItemID + " and PriceList='" + txtprice.getText().toString() + "' " +
                            "and CompanyId=" + app.getCompany() + " and (FromQty=0 or FromQty <=" + Qty + ") " +
                            "And (ToQty=0 Or ToQty >" + Qty + ")";
                    final Cursor crrate = mDatabase.rawQuery(queryrate, null);
                    if (crrate != null) {
                        if (crrate.getCount() == 0) {
                            etRate.setText("");
                        } else {
                            crrate.moveToFirst();
                            String ratevalue = String.valueOf(crrate.getDouble(0));
                            etRate.setText(Double.parseDouble(ratevalue) > 0 ? crrate.getString(0) : "");
                        }
                    } else {
                        etRate.setText("");
                    }
                    if (crrate != null) crrate.close();
                    // Each change to the quantity runs the slab lookup again, so the prefilled
                    // rate follows the quantity; a blank or "." quantity looks up as 0.
                    etQty.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            Qty = (!etQty.getText().toString().trim().equals(""))
                                    && (!etQty.getText().toString().trim().equals(".")) ? etQty.getText().toString()
                                    : "0";

                            final Cursor crrate = mDatabase.rawQuery("Select Rate From ItemPrice where ItemID =" + ItemID + " and PriceList='" + txtprice.getText().toString() + "' " +
                                    "and CompanyId=" + app.getCompany() + " and (FromQty=0 or FromQty <=" + Qty + ") " +
                                    "And (ToQty=0 Or ToQty >" + Qty + ")", null);
                            if (crrate != null) {
                                if (crrate.getCount() == 0) {
                                    etRate.setText("");
                                } else {
                                    crrate.moveToFirst();
                                    String ratevalue = String.valueOf(crrate.getDouble(0));
                                    etRate.setText(Double.parseDouble(ratevalue) > 0 ? crrate.getString(0) : "");
                                }
                            } else {
                                etRate.setText("");
                            }
                            if (crrate != null) crrate.close();
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });
                    Button btnSelect = (Button) dialog.findViewById(R.id.button10);
                    // Checks the input and applies the inclusive-rate rules exactly as the
                    // line-edit dialog does, then appends a new InventoryEntry built from the
                    // picked item's fields.
                    btnSelect.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (etQty.getText().toString().equals("")) {
                                etQty.requestFocus();
                                return;
                            }
                            if (Double.parseDouble(etQty.getText().toString()) <= 0) {
                                etQty.requestFocus();
                                return;
                            }
                            Qty = (!etQty.getText().toString().trim().equals(""))
                                    && (!etQty.getText().toString().trim().equals(".")) ? etQty.getText().toString()
                                    : "0";
                            Disc = (etDisc.getText().toString().equals("")) ? "0" : etDisc.getText().toString();
                            Rate = Double.parseDouble((!etRate.getText().toString().trim().equals("") && !etRate.getText().toString().trim().equals(".")) ? etRate.getText().toString() : "0");
                            if (userMenuSettings.ZRI == 1) {
                                if (Rate <= 0 && Double.parseDouble(Qty) > 0) {
                                    etRate.setError("Please Enter Rate");
                                    return;
                                }
                            }

                            String EnteredRate = Rate + "";
                            if (app.getInclusiveRate().equals("Yes")) {
                                Double rate = Rate - ((Rate * IGST) / (IGST + 100));
                                rate = Gloabal.roundOff(rate, 2);

                                if (Utils.getKFCEnable(SalesReturnEntry.this)){
                                    if (app.isINTRASTATE(PartyID, partyName) && app.isUnRegisteredParty(PartyID,partyName)){
                                        if (Utils.getKfcDeductfromIncRate(SalesReturnEntry.this)) {
                                            rate = Rate - ((Rate * (IGST + KFC)) / (IGST + KFC + 100.0));
                                            rate = Gloabal.roundOff(rate, 2);
                                        } else {
                                            rate = Rate - ((Rate * IGST) / (IGST + 100.0));
                                            rate = Gloabal.roundOff(rate, 2);
                                        }

                                    }
                                }
                                Rate = rate;
                            }
                            dialog.dismiss();

                            // The quantity is passed through Gloabal.roundOff to three places; the
                            // discount is parsed from Disc, which is "0" when the field was blank.
                            Double qty = Gloabal.roundOff(Double.valueOf(Qty), 3);
                            InventoryEntry entry = new InventoryEntry(ItemID, qty, ItemName, Unit, Vat,
                                    Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN,app.getDiscType(),EnteredRate,KFC,ItemCode);
                            myList.add(entry);

                            // Rebinds and resizes the list so the new line shows, then totals it.
                            InventoryAdaptor adapter = new InventoryAdaptor(context, myList);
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
                        }
                    });
                    // Same checks and append as the select button, but it then calls AddItem again
                    // so the next item can be picked at once.
                    btnAddMore.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (etQty.getText().toString().equals("")) {
                                etQty.requestFocus();
                                return;
                            }
                            if (Double.parseDouble(etQty.getText().toString()) <= 0) {
                                etQty.requestFocus();
                                return;
                            }

                            Qty = (!etQty.getText().toString().trim().equals(""))
                                    && (!etQty.getText().toString().trim().equals(".")) ? etQty.getText().toString()
                                    : "0";
                            Disc = (etDisc.getText().toString().equals("")) ? "0" : etDisc.getText().toString();
                            Rate = Double.parseDouble((!etRate.getText().toString().trim().equals("") && !etRate.getText().toString().trim().equals(".")) ? etRate.getText().toString() : "0");
                            if (userMenuSettings.ZRI == 1) {
                                if (Rate <= 0 && Double.parseDouble(Qty) > 0) {
                                    etRate.setError("Please Enter Rate");
                                    return;
                                }
                            }


                            String EnteredRate = Rate + "";
                            if (app.getInclusiveRate().equals("Yes")) {
                                Double rate = Rate - ((Rate * IGST) / (IGST + 100));
                                rate = Gloabal.roundOff(rate, 2);

                                if (Utils.getKFCEnable(SalesReturnEntry.this)){
                                    if (app.isINTRASTATE(PartyID, partyName) && app.isUnRegisteredParty(PartyID,partyName)){
                                        if (Utils.getKfcDeductfromIncRate(SalesReturnEntry.this)) {
                                            rate = Rate - ((Rate * (IGST + KFC)) / (IGST + KFC + 100.0));
                                            rate = Gloabal.roundOff(rate, 2);
                                        } else {
                                            rate = Rate - ((Rate * IGST) / (IGST + 100.0));
                                            rate = Gloabal.roundOff(rate, 2);
                                        }

                                    }
                                }
                                Rate = rate;
                            }
                            dialog.dismiss();

                            Double qty = Gloabal.roundOff(Double.valueOf(Qty), 3);
                            InventoryEntry entry = new InventoryEntry(ItemID, qty, ItemName, Unit, Vat,
                                    Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN,app.getDiscType(),EnteredRate,KFC,ItemCode);
                            myList.add(entry);

                            InventoryAdaptor adapter = new InventoryAdaptor(context, myList);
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
                    });
                    dialog.show();
                }
            });
            dialog.show();
        } else {

            // Shown when no party is chosen; the OK button only closes it.
            AlertDialog.Builder build = new AlertDialog.Builder(SalesReturnEntry.this);
            build.setMessage("Please select the party");
            build.setIcon(R.drawable.addparty);
            build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            build.show();
        }
    }

    /**
     * Rebuilds the ledger rows for a party: it decides intrastate or interstate by comparing the
     * party's state with the app's state, then adds one label, rate and amount row per matching
     * GSTLedger entry, followed by a Total row. It sets Max for UpdateTotal and the save loops.
     */
    private void AdditionalLedgerSettings(String PartyID) {
        addTax.removeAllViews();
        // A null state, "Not Applicable" or a blank state counts as the app's own state. Only a
        // state that differs after trimming makes the Type INTERSTATE.
        Cursor crp = Gloabal.dbConnection.GetCursor("Select State From PartyMaster where CustID=" + PartyID + " AND CompanyId=" + app.getCompany());
        String Type = "INTRASTATE";
        if (crp != null) {
            if (crp.getCount() > 0) {
                crp.moveToFirst();
                String st = crp.getString(0);
                if (st == null || st.contains("Not Applicable")) {
                    st = app.getState();
                } else {
                    st = (st.trim().length() > 0) ? st.trim() : app.getState();
                }
                if (!st.equals(app.getState().toString().trim())) {
                    Type = "INTERSTATE";
                }
            }
            crp.close();
        }
        // Always includes the ROUNDOFF ledgers. When KFC is enabled, the query is replaced by one
        // that also includes KFC ledgers.
        Cursor cr = Gloabal.dbConnection.GetCursor("Select Led, Rate, Amt, GST From GSTLedger where Type='" + Type + "' or Type='ROUNDOFF'");
        if (Utils.getKFCEnable(SalesReturnEntry.this)){
            if (cr != null) cr.close();
            cr = Gloabal.dbConnection.GetCursor("Select Led, Rate, Amt, GST From GSTLedger where Type='" + Type + "' or Type='ROUNDOFF' or Type='KFC'");
        }
        // First row offset is 5 dp; at a scale of 2.0 that is (int)(10.5) = 10 px.
        int top = (int) (5 * scale + 0.5f);
        if (cr != null && cr.getCount() > 0) {
            // Max is updated only when at least one ledger row is returned.
            Max = cr.getCount();
            cr.moveToFirst();
            for (int i = 0; i < cr.getCount(); i++) {
                // Each label is 200 dp wide at the left. The amount is 90 dp wide at the right,
                // and the rate is 60 dp wide placed 91 dp in from the right edge, so it sits just
                // left of the amount.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (200 * scale + 0.5f), RelativeLayout.LayoutParams.WRAP_CONTENT);

                ledgerLabels[i] = new TextView(this);
                ledgerAmounts[i] = new EditText(this);
                ledgerRates[i] = new EditText(this);

                params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                params1.topMargin = top;

                ledgerLabels[i].setLayoutParams(params1);
                ledgerLabels[i].setText(cr.getString(0));

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (90 * scale + 0.5f), RelativeLayout.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.ALIGN_TOP, -1);
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params2.topMargin = top;


                ledgerAmounts[i].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                ledgerRates[i].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                ledgerAmounts[i].setLayoutParams(params2);
                ledgerAmounts[i].setText("0.00");
                ledgerAmounts[i].setTextAppearance(this, android.R.style.TextAppearance_Small);

                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (60 * scale + 0.5f), RelativeLayout.LayoutParams.WRAP_CONTENT);
                params3.addRule(RelativeLayout.ALIGN_TOP, -1);
                params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params3.topMargin = top;
                params3.rightMargin = (int) (91 * scale + 0.5f);
                ledgerRates[i].setLayoutParams(params3);
                ledgerRates[i].setText("0.00");
                ledgerRates[i].setGravity(Gravity.RIGHT);
                ledgerAmounts[i].setGravity(Gravity.RIGHT);
                ledgerRates[i].setTextAppearance(this, android.R.style.TextAppearance_Small);
                // Neither field can be focused or clicked, so rates and amounts are shown but not
                // typed; UpdateTotal fills in the amounts.
                ledgerAmounts[i].setFocusable(false);
                ledgerAmounts[i].setClickable(false);
                ledgerRates[i].setFocusable(false);
                ledgerRates[i].setClickable(false);
                // The rate is shown with two decimals. Because String.format here has no locale,
                // the decimal separator follows the device locale.
                ledgerRates[i].setText(String.format("%.2f", Double.valueOf(cr.getString(1))));
                // The rate and the GST type code are stored as tags on the amount view.
                // UpdateTotal reads the type code to decide which tax each row collects.
                ledgerAmounts[i].setTag(R.string.Rate, cr.getString(1));
                ledgerAmounts[i].setTag(R.string.IsGST, cr.getString(3));
                ledgerRates[i].setFocusable(false);

                addTax.addView(ledgerLabels[i]);
                addTax.addView(ledgerRates[i]);
                addTax.addView(ledgerAmounts[i]);
                // Each following row is placed 90 raw pixels lower; this step is not scaled by
                // density.
                top = top + 90;

                cr.moveToNext();
            }
        }
        if (cr != null) cr.close();
        // Adds the Total row under the last ledger row. TotalAmt must exist before UpdateTotal
        // runs, because it writes the grand total there.
        if (top > 0) {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (200 * scale + 0.5f), RelativeLayout.LayoutParams.WRAP_CONTENT);

            TotalLbl = new TextView(this);
            TotalAmt = new TextView(this);

            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            params1.topMargin = top;

            TotalLbl.setLayoutParams(params1);
            TotalLbl.setText("Total ");

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (130 * scale + 0.5f), RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_TOP, -1);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            params2.topMargin = top;


            TotalAmt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            TotalAmt.setLayoutParams(params2);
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
     * Sums the line amounts into txttotal, then fills each ledger row with its tax. It rounds the
     * grand total to a whole number, puts the difference into the last ledger row, shows the
     * rounded total in TotalAmt and returns it.
     */
    private double UpdateTotal(ArrayList<InventoryEntry> myList) {
        Double total = 0.0, CGST = 0.0, SGST = 0.0, IGST = 0.0, CESS = 0.0, KFC = 0.0;
        // Cuts a value down to at most three decimals without rounding up; for example, 2.4875
        // becomes 2.487. Locale.US keeps the dot so parseDouble can read the result back.
        DecimalFormat df1 = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
        df1.setRoundingMode(RoundingMode.FLOOR);
        for (int i = 0; i < myList.size(); i++) {
            InventoryEntry inventoryEntry1 = myList.get(i);
            Double amt = inventoryEntry1.getAmount();
            total = total + amt;
        }
        txttotal.setText(String.format(Locale.US, "%.2f", total));
        double amt = 0.0;
        // For each ledger row, the tag type chooses the tax: "1" CGST, "2" SGST, "3" CESS, "4"
        // IGST, "5" KFC. For each line, tax = amount × rate / 100, cut to three decimals, then
        // passed through Gloabal.roundOff to two places and added to that tax's running sum.
        for (int k = 0; k < Max; k++) {
            String Type = String.valueOf(ledgerAmounts[k].getTag(R.string.IsGST));
            String Rate = String.valueOf(ledgerAmounts[k].getTag(R.string.Rate));
            Double tax = 0.0;
            for (int i = 0; i < myList.size(); i++) {
                InventoryEntry inventoryEntry = myList.get(i);
                Double totalStk = inventoryEntry.getAmount();

                if (Type.equals("1")) {
                    tax = (totalStk * Double.valueOf(inventoryEntry.getCGST())) / 100;
                    tax = Double.parseDouble(df1.format(tax));
                    // For a composite company, CGST, SGST and IGST stay at zero, while CESS is
                    // always added up.
                    if (!Gloabal.dbConnection.isCompositCompany()) {
                        CGST += Gloabal.roundOff(tax, 2);
                    }
                } else if (Type.equals("2")) {
                    tax = (totalStk * Double.valueOf(inventoryEntry.getSGST())) / 100;
                    tax = Double.parseDouble(df1.format(tax));
                    if (!Gloabal.dbConnection.isCompositCompany()) {
                        SGST += Gloabal.roundOff(tax, 2);
                    }
                } else if (Type.equals("3")) {
                    tax = (totalStk * Double.valueOf(inventoryEntry.getCESS())) / 100;
                    tax = Double.parseDouble(df1.format(tax));
                    CESS += Gloabal.roundOff(tax, 2);
                } else if (Type.equals("4")) {
                    tax = (totalStk * Double.valueOf(inventoryEntry.getIGST())) / 100;
                    tax = Double.parseDouble(df1.format(tax));
                    if (!Gloabal.dbConnection.isCompositCompany()) {
                        IGST += Gloabal.roundOff(tax, 2);
                    }
                } else if (Type.equals("5")) {
                    // KFC counts only when KFC is enabled and the party is intrastate and
                    // unregistered; otherwise 0 is added.
                    if (Utils.getKFCEnable(SalesReturnEntry.this)) {
                        String kfcTax = "0.0";
                        if (app.isINTRASTATE(PartyID, partyName) && app.isUnRegisteredParty(PartyID,partyName)) {
                            tax = (totalStk * Double.valueOf(inventoryEntry.getKFC())) / 100;
                            tax = Double.parseDouble(df1.format(tax));
                            tax = Gloabal.roundOff(tax, 2);
                            kfcTax = String.valueOf(tax);
                        }
                        KFC += Double.valueOf(kfcTax);
                    }
                }
            }
            // Shows the accumulated tax in the row and adds it to amt. A type code outside "1"–"5"
            // leaves the row's text unchanged and adds nothing.
            if (Type.equals("1")) {
                amt = amt + CGST;
                ledgerAmounts[k].setText(String.format(Locale.US, "%.2f", CGST));
            } else if (Type.equals("2")) {
                amt = amt + SGST;
                ledgerAmounts[k].setText(String.format(Locale.US, "%.2f", SGST));
            } else if (Type.equals("3")) {
                amt = amt + CESS;
                ledgerAmounts[k].setText(String.format(Locale.US, "%.2f", CESS));
            } else if (Type.equals("4")) {
                amt = amt + IGST;
                ledgerAmounts[k].setText(String.format(Locale.US, "%.2f", IGST));
            }else if (Type.equals("5")) {
                if (Utils.getKFCEnable(SalesReturnEntry.this)) {
                    amt = amt + KFC;
                    ledgerAmounts[k].setText(String.format(Locale.US, "%.2f", KFC));
                }
            }
        }
        // The grand total is the line total plus all taxes, rounded to zero decimals by
        // Gloabal.roundOff. amt then becomes rounded minus unrounded; for example, if 224.40
        // rounds to 224, amt is −0.40.
        amt = total + amt;
        Double round = Gloabal.roundOff(amt, 0);
        amt = round - amt;
        // The round-off difference goes into the last ledger row, whatever its type, replacing any
        // tax text written there above.
        if (Max > 0) ledgerAmounts[Max - 1].setText(String.format(Locale.US, "%.2f", amt));

        TotalAmt.setText(String.format(Locale.US, "%.2f", round));
        // The whole-number total returned here is what the save handler stores as VALUE and adds
        // to the outstanding.
        return round;
    }

    /**
     * Shows a searchable party list. When the LG feature is on, only parties whose parent is
     * today's group are listed. Choosing a party loads its details and clears the item list.
     */
    public void SelectParty() {
        // Search uses two bound LIKE parameters, one on party name and one on mobile.
        String query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + app.getCompany() + " and (Party like ? or Mob like ?)  ";
        if (app.getApplicationFeatures().LG == 1) {
            final String value1 = "'" + Utils.getweekDay(Gloabal.mContext).replace("'", "''") + "'";
            // The day string is doubled for quotes and placed directly into the IN list, while the
            // search terms stay bound.
            query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in(" + value1 + ") and (Party like ? or Mob like ?) and CompanyId=" + app.getCompany();
        }

        final Dialog partyDialog = new Dialog(SalesReturnEntry.this);
        partyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        partyDialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        partyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        partyDialog.setContentView(R.layout.activity_list_of_party);
        partyDialog.setCancelable(true);
        ListView listParty = (ListView) partyDialog.findViewById(R.id.listView2);

        // The first load passes "%%", which matches every party in the filter.
        Cursor crParty = Gloabal.mDatabase.rawQuery(query, new String[]{"%%", "%%"});

        listParty.setAdapter(partyAdapter = new PartyAdapter(this, crParty, 0));
        final String finalQueryParty = query;
        txtSearch = (EditText) partyDialog.findViewById(R.id.editText14);
        txtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The search term is a bound parameter, so quotes need no escaping
                String search = "%" + txtSearch.getText().toString() + "%";
                Cursor cr1 = Gloabal.mDatabase.rawQuery(finalQueryParty, new String[]{search, search});
                partyAdapter.changeCursor(cr1);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        listParty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                TextView txtParty = (TextView) view.findViewById(R.id.textView24);
                TextView tvPartyName = (TextView) view.findViewById(R.id.txtName);
                // The name is kept in partyName, which the KFC checks pass to isINTRASTATE and
                // isUnRegisteredParty.
                partyName = tvPartyName.getText().toString();
                String PartyID = txtParty.getText().toString();
                SalesReturnEntry.this.PartyID = PartyID;

                SetPartyDetails(PartyID);
                // Lines entered for the previous party are dropped, since rates and taxes depend
                // on the party, and the totals are reset.
                myList.clear();
                listView.setAdapter(new InventoryAdaptor(context, myList));
                UpdateTotal(myList);
                partyDialog.dismiss();

            }
        });
        partyDialog.show();
    }

    /**
     * Fills the party fields and price list, resolves PartyState and partyParent, then rebuilds
     * the ledger rows for that party. It expects one PartyMaster row to exist for this ID and
     * company.
     */
    private void SetPartyDetails(String PartyID) {

        Cursor crParty = Gloabal.dbConnection.GetCursor("Select * from PartyMaster where CompanyId=" + app.getCompany() + " and CustID = " + PartyID);
        crParty.moveToFirst();
        txtPartyName.setText(crParty.getString(crParty.getColumnIndex("Party")));
        txtaddr.setText(crParty.getString(crParty.getColumnIndex("Address")));
        txtemail.setText(crParty.getString(crParty.getColumnIndex("Email")));
        txtmob.setText(crParty.getString(crParty.getColumnIndex("Mob")));

        // A null, blank or "Select" price list falls back to Utils.getdefaultPrice.
        if (crParty.getString(crParty.getColumnIndex("PriceList")) == null || crParty.getString(crParty.getColumnIndex("PriceList")).trim().length() <= 0 || crParty.getString(crParty.getColumnIndex("PriceList")).trim().equals("Select")) {
            txtprice.setText(Utils.getdefaultPrice(this,app));
        } else {
            txtprice.setText(crParty.getString(crParty.getColumnIndex("PriceList")));
        }
        // A null, "Not Applicable" or empty state falls back to the app's state. Unlike
        // AdditionalLedgerSettings, the value is not trimmed here.
        PartyState = crParty.getString(crParty.getColumnIndex("State"));
        if (PartyState == null || PartyState.contains("Not Applicable")) {
            PartyState = app.getState();
        } else {
            PartyState = (PartyState.length() > 0) ? PartyState : app.getState();
        }
        if (app.getApplicationFeatures().LG == 1) {
            partyParent = crParty.getString(crParty.getColumnIndex("parent"));

        } else partyParent = "";
        crParty.close();
        // Rebuilds the ledger rows for this party, which resets their amounts to 0.00 until the
        // next UpdateTotal.
        AdditionalLedgerSettings(PartyID);

    }

    /**
     * Saves the picked date for the next time the picker opens and writes it as day-month-year.
     * Month + 1 converts Calendar's 0-based month.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // Day and month are written without zero padding.
            txtDate.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year).append(""));
        }
    };

    /**
     * Uploads one or more stored returns on a background thread. It builds a tagged text body from
     * the master, line and ledger rows and POSTs it. On success it marks the returned IDs as
     * uploaded, and in every case it then routes to printing.
     */
    private class UploadSalesReturn extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Calls showProgressDialog, which is matched by the hideProgressDialog call in
            // onPostExecute.
            showProgressDialog();
        }

        /**
         * Reads the server reply as a comma-separated list of return IDs and sets STATUS to 1 for
         * them, binding each ID as a parameter. For example, "12, 15,\n" gives the IDs 12 and 15
         * and the placeholders "?,?". Blank parts and parts that are not numbers are skipped.
         */
        private void markReturnsUploaded(String result) {
            ArrayList<Object> ids = new ArrayList<Object>();
            StringBuilder placeholders = new StringBuilder();
            for (String part : result.trim().split(",")) {
                String value = part.trim();
                if (value.isEmpty()) {
                    continue;
                }
                try {
                    ids.add(Long.parseLong(value));
                } catch (NumberFormatException e) {
                    continue;
                }
                placeholders.append(placeholders.length() > 0 ? ",?" : "?");
            }
            // If the reply contains no valid ID, no update is run.
            if (!ids.isEmpty()) {
                Gloabal.mDatabase.execSQL("Update SalesReturnMaster set STATUS = 1 where CompanyId=" + app.getCompany() + " and  ReturnID in (" + placeholders + ")", ids.toArray());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result shows no message. A result starting with "Error" is shown in
            // an alert; any other result is treated as a list of uploaded IDs.
            if (result != null && !result.isEmpty()) {
                if (result.startsWith("Error")) {
                    AlertDialog.Builder build = new AlertDialog.Builder(SalesReturnEntry.this);
                    build.setMessage(result);
                    build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    build.show();
                } else {
                    markReturnsUploaded(result);
                    Toast.makeText(SalesReturnEntry.this, "Sales Return Uploaded Successfully.", Toast.LENGTH_LONG).show();
                }
            }
            hideProgressDialog();

            // Runs whatever the upload outcome, using the same printer routing as the No button of
            // the save prompt, and then finishes the screen.
            if (app.getIsPrinter().toString().equals("Yes")) {
                Intent intent = null;
                if (app.getPrinter().equals("Epson")) {
                    intent = new Intent(SalesReturnEntry.this, PrinterEpsonTMP20Activity.class);
                    if (Utils.getPrinterModel(SalesReturnEntry.this).equals("TMP80")) {
                        intent = new Intent(SalesReturnEntry.this, PrinterEpsonTMP80Activity.class);
                    }
                } else if (app.getPrinter().equals("Sunmi/LS")) {
                    if (Utils.getPrinterModel(SalesReturnEntry.this).equals("SUNMI20MM")) {
                        intent = new Intent(SalesReturnEntry.this, PrintSOSunmi.class);
                    } else if (Utils.getPrinterModel(SalesReturnEntry.this).equals("SUNMI80MM")) {
                        intent = new Intent(SalesReturnEntry.this, PrintSOSunmi80mm.class);
                    }
                } else if (app.getPrinter().equals("SoftLand")) {
                    intent = new Intent(SalesReturnEntry.this, BluetoothChat.class);
                } else if (app.getPrinter().equals("GPrinter")) {
                    intent = new Intent(SalesReturnEntry.this, GprinterActivity.class);
                } else if (app.getPrinter().equals("Ciontek CS10C")) {
                    intent = new Intent(SalesReturnEntry.this, PrintActivity.class);
                } else if (app.getPrinter().equals("NGX")) {
                    if (Utils.getPrinterModel(SalesReturnEntry.this).equals("NGX2INCH")) {
                        intent = new Intent(SalesReturnEntry.this, PrinterNgx2InchActivity.class);
                    } else {
                        intent = new Intent(SalesReturnEntry.this, PrinterNgx3InchActivity.class);
                    }
                } else if (app.getPrinter().equals("ESC/POS")) {
                    intent = new Intent(SalesReturnEntry.this, PrinterTVS58Activity.class);
                    if (Utils.getPrinterModel(SalesReturnEntry.this).equals("ESC80")) {
                        intent = new Intent(SalesReturnEntry.this, PrinterTVS80Activity.class);
                    } else if (Utils.getPrinterModel(SalesReturnEntry.this).equals("ESC50P8")) {
                        intent = new Intent(SalesReturnEntry.this, PrinterTVS50P8Activity.class);
                    }
                } else if (app.getPrinter().equals("Rugtek")) {
                    intent = new Intent(SalesReturnEntry.this, BP02Activity.class);
                }
                if (intent != null) {
                    intent.putExtra("TYPE", "SALESRETURN");
                    intent.putExtra("ID", String.valueOf(ONO));
                    intent.putExtra("FROM", "ENTRY");
                    startActivity(intent);
                }
                finish();
            } else if (app.getPrinter().equals("Regular(A4)")) {
                Intent intent = new Intent(SalesReturnEntry.this, PrintDocumentActivity.class);
                intent.putExtra("TYPE", "SALESRETURN");
                intent.putExtra("ID", String.valueOf(ONO));
                intent.putExtra("FROM", "ENTRY");
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SalesReturnEntry.this, SalesReturnReport.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        protected String doInBackground(final String... strings) {
            Gloabal app = (Gloabal) getApplicationContext();
            String ID = strings[0];
            // ID goes into an IN list, so a comma-separated list of IDs uploads several returns in
            // one request.
            String query = "Select ReturnID,RetNo, PartyID,Party,Adress,Email,Mob,Date,VALUE,STATUS,PriceList," +
                    "Narration, Lattitude, Longitude, accuracy,CompanyId,ItemCount,partyparent,prefix,vcNo " +
                    "From SalesReturnMaster where CompanyId=" + app.getCompany() + " and ReturnID in (" + ID + ")";
            Cursor crSO = Gloabal.dbConnection.GetCursor(query);
            if (crSO != null && crSO.getCount() > 0) {
                try {
                    crSO.moveToFirst();
                    // The head carries the customer, user and godown values from the app without
                    // URL encoding; each field value below is URL-encoded as UTF-8.
                    String data = "<ENVOLOPE>";
                    data += "<HEAD>";
                    data += "<CUSTID>" + app.getCustID() + "</CUSTID>";
                    data += "<USERID>" + app.getAppUser() + "</USERID>";
                    data += "<GODOWN>" + app.getGodown() + "</GODOWN>";
                    data += "</HEAD>";

                    for (int k = 0; k < crSO.getCount(); k++) {
                        // The return ID is kept so the child queries for lines and ledgers can use
                        // it.
                        String RetID = crSO.getString(0).toString();
                        data += "<RETURN>";
                        data += "<RETURNID>" + URLEncoder.encode(crSO.getString(0).toString(), "UTF-8") + "</RETURNID>";
                        data += "<RetNo>" + URLEncoder.encode(crSO.getString(1).toString(), "UTF-8") + "</RetNo>";
                        data += "<PARTYID>" + URLEncoder.encode(crSO.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        data += "<PARTY>" + URLEncoder.encode(crSO.getString(3).toString(), "UTF-8") + "</PARTY>";
                        data += "<ADDRESS>" + URLEncoder.encode(crSO.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        data += "<EMAIL>" + URLEncoder.encode(crSO.getString(5).toString(), "UTF-8") + "</EMAIL>";
                        data += "<MOBILE>" + URLEncoder.encode(crSO.getString(6).toString(), "UTF-8") + "</MOBILE>";
                        data += "<DATE>" + URLEncoder.encode(crSO.getString(7).toString(), "UTF-8") + "</DATE>";
                        data += "<VALUE>" + URLEncoder.encode(String.valueOf(crSO.getDouble(8)).toString(), "UTF-8") + "</VALUE>";
                        // A null column makes toString throw, and the outer catch turns that into
                        // an "Error: ..." result.
                        data += "<STATUS>" + URLEncoder.encode(crSO.getString(9).toString(), "UTF-8") + "</STATUS>";
                        data += "<PRICELIST>" + URLEncoder.encode(crSO.getString(10).toString(), "UTF-8") + "</PRICELIST>";
                        data += "<NARRATION>" + URLEncoder.encode(crSO.getString(11).toString(), "UTF-8") + "</NARRATION>";
                        data += "<LATTITUDE>" + URLEncoder.encode(crSO.getString(12).toString(), "UTF-8") + "</LATTITUDE>";
                        data += "<LONGITUDE>" + URLEncoder.encode(crSO.getString(13).toString(), "UTF-8") + "</LONGITUDE>";
                        data += "<ACCURACY>" + URLEncoder.encode(crSO.getString(14).toString(), "UTF-8") + "</ACCURACY>";
                        data += "<CMPID>" + URLEncoder.encode(crSO.getString(15).toString(), "UTF-8") + "</CMPID>";
                        data += "<ITEMCOUNT>" + URLEncoder.encode(crSO.getString(16).toString(), "UTF-8") + "</ITEMCOUNT>";
                        data += "<LEDGERPARENT>" + URLEncoder.encode(crSO.getString(17).toString(), "UTF-8") + "</LEDGERPARENT>";
                        data += "<PREFIX>" + URLEncoder.encode(crSO.getString(18).toString(), "UTF-8") + "</PREFIX>";
                        data += "<VOUCHERNUMBER>" + URLEncoder.encode(crSO.getString(19).toString(), "UTF-8") + "</VOUCHERNUMBER>";


                        // Only the basic line columns are sent; the GST rates, HSN, KFC and
                        // entered values stored with each line are not part of the upload.
                        String Key = "Select ReturnID, ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt, total," +
                                "disc, discval,Ledger From SalesReturnDetails where CompanyId=" + app.getCompany() + " and ReturnID=" + RetID;
                        Cursor crPOItems = Gloabal.dbConnection.GetCursor(Key);
                        crPOItems.moveToFirst();
                        for (int i = 0; i < crPOItems.getCount(); i++) {

                            data += "<ITEMS>";
                            data += "<RETURNID>" + URLEncoder.encode(crPOItems.getString(0).toString(), "UTF-8") + "</RETURNID>";
                            data += "<ITEMID>" + URLEncoder.encode(crPOItems.getString(1).toString(), "UTF-8") + "</ITEMID>";
                            data += "<ITEMNAME>" + URLEncoder.encode(crPOItems.getString(2).toString(), "UTF-8") + "</ITEMNAME>";
                            data += "<QTY>" + URLEncoder.encode(crPOItems.getString(3).toString(), "UTF-8") + "</QTY>";
                            data += "<UNIT>" + URLEncoder.encode(crPOItems.getString(4).toString(), "UTF-8") + "</UNIT>";
                            data += "<RATE>" + URLEncoder.encode(String.valueOf(crPOItems.getDouble(5)).toString(), "UTF-8") + "</RATE>";
                            data += "<VAT>" + URLEncoder.encode(crPOItems.getString(6).toString(), "UTF-8") + "</VAT>";
                            data += "<VATAMT>" + URLEncoder.encode(String.valueOf(crPOItems.getDouble(7)).toString(), "UTF-8") + "</VATAMT>";
                            data += "<TOTAL>" + URLEncoder.encode(String.valueOf(crPOItems.getDouble(8)).toString(), "UTF-8") + "</TOTAL>";
                            data += "<DISCP>" + URLEncoder.encode(crPOItems.getString(9).toString(), "UTF-8") + "</DISCP>";
                            data += "<DISCV>" + URLEncoder.encode(crPOItems.getString(10).toString(), "UTF-8") + "</DISCV>";
                            data += "<LEDGER>" + URLEncoder.encode(crPOItems.getString(11).toString(), "UTF-8") + "</LEDGER>";
                            data += "</ITEMS>";
                            crPOItems.moveToNext();

                        }
                        crPOItems.close();
                        // Ledger rows are sent with rate as text and amount as a number read with
                        // getDouble.
                        Cursor crPOLedger = Gloabal.dbConnection.GetCursor("Select ReturnID,Ledger, Rate ,Amount From SalesReturnLedgerDetails where CompanyId=" + app.getCompany() + " and ReturnID=" + RetID);
                        crPOLedger.moveToFirst();
                        for (int i = 0; i < crPOLedger.getCount(); i++) {
                            data += "<LEDGERS>";
                            data += "<RETURNID>" + URLEncoder.encode(crPOLedger.getString(0).toString(), "UTF-8") + "</RETURNID>";
                            data += "<LEDGER>" + URLEncoder.encode(crPOLedger.getString(1).toString(), "UTF-8") + "</LEDGER>";
                            data += "<RATE>" + URLEncoder.encode(crPOLedger.getString(2).toString(), "UTF-8") + "</RATE>";
                            data += "<AMT>" + URLEncoder.encode(String.valueOf(crPOLedger.getDouble(3)).toString(), "UTF-8") + "</AMT>";
                            data += "</LEDGERS>";
                            crPOLedger.moveToNext();

                        }
                        crPOLedger.close();


                        data += "</RETURN>";
                        crSO.moveToNext();
                    }
                    data += "</ENVOLOPE>";
                    crSO.close();


                    // The endpoint is built from the app's configured base URL.
                    String webUrl = app.getAppUrl() + "/Tally/SendSalesReturn.aspx";

                    URL obj = new URL(webUrl);
                    HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
                    try {
                        // Waits up to 15 seconds to connect and 10 seconds for each read before
                        // throwing, which ends in an "Error: ..." result.
                        conn.setReadTimeout(10000 /*milliseconds*/);
                        conn.setConnectTimeout(15000 /* milliseconds */);
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        //Write data to web service
                        OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                        // The body is sent as the bytes of the concatenated string.
                        out.write(data.getBytes());
                        out.flush();

                        //get data from web service
                        BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        // Joins every reply line with a newline, so the reply ends with "\n";
                        // markReturnsUploaded trims it before splitting.
                        while ((line = r.readLine()) != null) {
                            stringBuilder.append(line).append('\n');
                            Log.e("czx", "doInBackground: " + line);
                        }
                        return stringBuilder.toString();

                    } finally {

                        // Disconnects in finally, so the connection is released whether reading
                        // succeeds or throws.
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    // Any failure while building or sending becomes "Error: " plus the message,
                    // which onPostExecute shows in an alert.
                    Log.e("error", "doInBackground: " + ex.toString());
                    return "Error: " + ex.getMessage();
                }
            }
            // Reached when no master row matched; onPostExecute then skips the messages but still
            // routes to printing.
            return null;
        }
    }
}
