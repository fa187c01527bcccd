/*
 * Records a stock transfer voucher: the user picks a godown, a date and a narration, builds a list
 * of items with quantities, and saves it. Saving writes a master row and one detail row per item
 * to local SQLite tables, and lowers each item's ClosingStock in ItemMaster. When the network is
 * up, it then posts the voucher to the server and marks the confirmed ids as uploaded; the report
 * screen opens either way. Launch extras switch the screen from a new voucher to editing or
 * viewing a stored one, and myList is the one item list that the dialogs, the save and the totals
 * all share.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.MyLocation;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.StockTransferAdaptor;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StockTransfer extends AppCompatActivity {

    //region======================= DECLARATIONS ===========================
    //java
    Context context = this;
    private AlertDialog.Builder build;
    /**
     * Voucher number read from StockTransferNo for the current company. A new transfer uses it as
     * both VchID and the DetID of its detail rows. It stays 0 if the company has no counter row.
     */
    int ONO = 0;
    Bundle intentExtras;
    float scale = 0;
    /**
     * UPID is the VchID of the voucher being edited, taken from the "ID" extra. ItemID and
     * ItemName hold the item last picked in AddItem so that the quantity dialog's buttons can
     * build its StockEntry. Qty is the last confirmed quantity text.
     */
    String UPID = "", ItemID = "", ItemName = "", Qty = "";
    int Max = 0;
    /**
     * day, month and year seed the date picker and are updated by pickerListener; month keeps
     * Calendar's zero-based numbering.
     */
    private int day;
    private int month;
    private int year;
    SimpleDateFormat dateFormatter;
    ItemAdapter itemAdapter;
    /**
     * The voucher's lines. Every add, edit or remove changes this list, rebuilds a
     * StockTransferAdaptor over it and recomputes the total; the save handler writes it out row by
     * row.
     */
    ArrayList<StockEntry> myList = new ArrayList<StockEntry>();
    //Android
    Button btnSave, btnCancel, btnItem;
    ListView listView;
    View btnAddMore;
    EditText txtSearch, edtQty, edtRate, edtDiscount, edtNarration;
    TextView txtOno, txtDate;
    Spinner spnGodown;
    /**
     * Set from the "CHECKTYPE" extra; ShowOrderDetails disables saving when it is 3.
     */
    int CHECKTYPE = 0;
    private TextView tvSelectedCompany;
    View companyField;

    //Database
    Gloabal appState;
    SQLiteDatabase mDatabase;
    ProgressDialog progressDialog;
    /**
     * prefix and vcNo are filled only when a StockTransferNo row exists, and are stored in the
     * last two columns of a new master row.
     */
    private String prefix = "";
    private String vcNo = "";
    //endregion

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        //when a date is set in the dialog, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // The picker's month is zero-based, so one is added for display: day 5 with month
            // index 2 shows as "5-3-" and the year. The day and month are not zero-padded; the
            // save step parses with dd-MM-yyyy, which SimpleDateFormat accepts for unpadded
            // numbers because the fields are separated by dashes.
            txtDate.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-").
                    append(year).append(""));
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed so it does not stay attached to a paused window. It is then
        // nulled, so that onPostExecute's null check skips it if the upload finishes later.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private void setTvSelectedCompany() {
        // Looks up the current company by id and shows column 1, the Company name. If there is no
        // row, the label keeps its previous text.
        String cmpQry = "Select Id,Company From Company where Id=" + appState.getCompany();
        Cursor dataModel = new DBConnection(mDatabase).GetCursor(cmpQry);
        if (dataModel != null) {
            if (dataModel.getCount() > 0) {
                dataModel.moveToNext();
                tvSelectedCompany.setText(dataModel.getString(1));
            }
            dataModel.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of steps matters. The godown adapter must be set before ShowOrderDetails,
        // because that method finds the spinner position through this adapter. The counter number
        // is read before the extras, so that in edit mode txtOno is overwritten with the stored
        // VchNo.
        setContentView(R.layout.activity_stock_transfer);

        mDatabase = Gloabal.mDatabase;
        appState = ((Gloabal) getApplicationContext());
        intentExtras = getIntent().getExtras();
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        btnItem = findViewById(R.id.btnItem);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        scale = getResources().getDisplayMetrics().density;

        edtNarration = findViewById(R.id.edtNarration);
        spnGodown = findViewById(R.id.spnGodown);
        listView = findViewById(R.id.listView);
        txtDate = findViewById(R.id.txtDate);
        txtOno = findViewById(R.id.txtOno);
        companyField = findViewById(R.id.companyField);
        tvSelectedCompany = findViewById(R.id.tvSelectComp1);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        CharSequence s = DateFormat.format("dd-MM-yyyy",
                new Date().getTime());
        // The field starts at today's date, zero-padded as dd-MM-yyyy, which is the same pattern
        // the save step parses.
        txtDate.setText(s);

        // The company label is shown only when the CSW feature flag is 1.
        if (appState.getApplicationFeatures().CSW == 1) {
            setTvSelectedCompany();
            companyField.setVisibility(View.VISIBLE);
        } else {
            companyField.setVisibility(View.GONE);
            tvSelectedCompany.setText("");
        }

        // The spinner lists only godowns of the current company. The save handler refuses an empty
        // name or "Select" as the chosen godown.
        String GQry = "Select GodownName From GodownMaster where CompanyId=" + appState.getCompany();
        String[] GodArray = Gloabal.dbConnection.GetDataArray(GQry);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, GodArray);
        spnGodown.setAdapter(adapter);

        // StockTransferNo holds the next transfer number per company. The save handler increments
        // it only after inserting a new voucher.
        String OnoQry = "Select StockNo From StockTransferNo Where CompanyId="
                + appState.getCompany();
        Cursor onC = Gloabal.dbConnection.GetCursor(OnoQry);
        if (onC != null) {
            if (onC.getCount() > 0) {
                onC.moveToFirst();
                prefix = appState.getJournalPrefix();
                // The format string is "%", then whatever Utils.getPrefill returns, then "d", so
                // that value sets the width and padding of the number. txtOno shows the journal
                // prefix in front of the padded number, and ONO keeps the bare integer.
                vcNo = String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d",
                        onC.getInt(0));
                txtOno.setText(appState.getJournalPrefix()
                        + String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d",
                        onC.getInt(0)));
                ONO = onC.getInt(0);
            }
            onC.close();
        }

        // Extras mean a stored voucher is being opened. Both "ID" (a String) and "CHECKTYPE" (an
        // Integer) must be present, because the Integer is unboxed into an int. The button text
        // changes to "Update" because the save handler takes its update branch whenever extras
        // exist.
        if (intentExtras != null) {
            UPID = (String) intentExtras.get("ID");
            CHECKTYPE = (Integer) intentExtras.get("CHECKTYPE");
            ShowOrderDetails(UPID);
            btnSave.setText("Update");
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, final int position, long id) {

                // A long press asks for confirmation before removing the pressed row. The position
                // is captured as final so the Yes handler removes that same index.
                build = new AlertDialog.Builder(StockTransfer.this);
                build.setTitle("Remove");
                build.setMessage("Do you want to remove this item ?");
                build.setIcon(R.drawable.cancelbutton);
                build.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                myList.remove(position);

                                StockTransferAdaptor adapter = new StockTransferAdaptor(
                                        context, myList);
                                listView.setAdapter(adapter);

                                int desiredWidth = View.MeasureSpec
                                        .makeMeasureSpec(listView.getWidth(),
                                                View.MeasureSpec.AT_MOST);

                                // The list height is set to the sum of the measured row heights
                                // plus one divider between each pair of rows, so all rows show
                                // without the list scrolling. For example, 3 rows of 60 px with a
                                // 2 px divider give 180 + 2 × 2 = 184 px.
                                int totalHeight = 0;

                                for (int i = 0; i < adapter.getCount(); i++) {
                                    View mView = adapter.getView(i, null,
                                            listView);

                                    mView.measure(0, 0);

                                    totalHeight += mView.getMeasuredHeight();
                                    Log.e("Height", String.valueOf(totalHeight));
                                }

                                ViewGroup.LayoutParams params = listView
                                        .getLayoutParams();
                                params.height = totalHeight
                                        + (listView.getDividerHeight() * (adapter
                                        .getCount() - 1));
                                listView.setLayoutParams(params);
                                listView.requestLayout();

                                double total = UpdateTotal(myList);

                                dialog.cancel();

                            }

                        });
                build.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = build.create();
                alert.show();
                return true;
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Tapping a row reopens the shared quantity layout for editing. The rate, discount
                // and add-more controls are hidden, so only the quantity can change.
                final Dialog QtyBox = new Dialog(StockTransfer.this);
                QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                QtyBox.getWindow().setBackgroundDrawableResource(
                        android.R.color.holo_blue_bright);
                QtyBox.setContentView(R.layout.select_qty_layout);
                QtyBox.setCancelable(true);

                edtQty = ((EditText) QtyBox.findViewById(R.id.editText44));
                edtRate = ((EditText) QtyBox.findViewById(R.id.txtrate));
                edtDiscount = ((EditText) QtyBox.findViewById(R.id.editText6));
                btnAddMore = QtyBox.findViewById(R.id.btnAddMore);
                btnAddMore.setVisibility(View.INVISIBLE);

                edtQty.requestFocus();
                edtRate.setVisibility(View.INVISIBLE);
                edtDiscount.setVisibility(View.INVISIBLE);
                // The current quantity is prefilled through getQty().toString(), so a stored 2
                // shows as "2.0".
                edtQty.setText(myList.get(position).getQty().toString());

                Button btYes = ((Button) QtyBox.findViewById(R.id.button10));

                btYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty or non-positive quantity keeps the dialog open with focus on
                        // the field. Only a positive value replaces the row's quantity.
                        if (edtQty.getText().toString().equals("")) {
                            edtQty.requestFocus();
                        } else if (Double.parseDouble(edtQty.getText()
                                .toString()) <= 0) {
                            edtQty.requestFocus();
                        } else {

                            Qty = edtQty.getText().toString();
                            QtyBox.dismiss();
                            Double qty = Double.valueOf(Qty);

                            // The entry is changed in place at the tapped position. The adapter is
                            // rebuilt so the row shows the new value; the list height is not
                            // remeasured because the row count did not change.
                            myList.get(position).setQty(qty);

                            StockTransferAdaptor adapter = new StockTransferAdaptor(
                                    context, myList);
                            listView.setAdapter(adapter);
                            double total = UpdateTotal(myList);
                        }
                    }
                });

                edtQty.setFocusable(true);
                QtyBox.show();
            }

        });

        btnItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddItem();
            }
        });

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(StockTransfer.this, pickerListener, year,
                        month, day).show();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The godown name is read before any checks, since it goes into the insert or the
                // update as text.
                String Godown = spnGodown.getSelectedItem().toString();
                // Check that a godown is selected

                if (Godown.equals("") || Godown.equals("Select")) {
                    Toast.makeText(StockTransfer.this, "Please Select Godown",
                            Toast.LENGTH_LONG).show();
                    spnGodown.requestFocus();
                } else {

                    if (myList.size() <= 0) {
                        Toast.makeText(StockTransfer.this, "Please Add Items",
                                Toast.LENGTH_LONG).show();
                        btnItem.requestFocus();
                    } else {

                        // The button is disabled before any writes, so a second tap cannot run the
                        // save again while this one is in progress.
                        btnSave.setEnabled(false);
                        // DB Table Creation

                        Gloabal.dbConnection
                                .Execute("Create Table if Not exists StockTransferMaster(VchID int, VchNo varchar, Date text,Godown varchar, Status int,  Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int,ItemCount int,prefix varchar,vcNo varchar)");

                        // Both tables are created on demand on the first save. The INSERTs below
                        // use positional VALUES, so the column order in these CREATE statements
                        // must match the order of the values.
                        Gloabal.dbConnection
                                .Execute("Create Table if not Exists StockTransferDetails(DetID int, ItemID int, ItemName varchar,Qty real) ");

                        // GetGPSCoordinates
                        Object myService = getSystemService(
                                Context.LOCATION_SERVICE);
                        // MyLocation supplies the current fix. If it returns null, latitude,
                        // longitude and accuracy are stored as 0.
                        MyLocation customLocation = new MyLocation(myService,
                                StockTransfer.this);
                        Location coordinates = customLocation.GetLocation();
                        double latitude = 0;
                        double longitude = 0;
                        double accuracy = 0;

                        if (coordinates != null) {
                            latitude = coordinates.getLatitude();
                            longitude = coordinates.getLongitude();
                            accuracy = coordinates.getAccuracy();
                        }

                        // This calendar supplies only the time of day that is appended to the
                        // chosen date below.
                        Calendar c = Calendar.getInstance();

                        // The stored Date is the day in txtDate with the device clock's time of
                        // day, as yyyy-MM-dd HH:mm:ss, for both the insert and the update. If
                        // txtDate does not parse, the clock's own date is kept.
                        SimpleDateFormat df = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        String date = df.format(new Date());
                        try {
                            date = df.format(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(txtDate.getText() + " " + DateFormat.format("HH:mm:ss", c)));
                        } catch (ParseException e) {
                        }

                        // New voucher: 14 values in column order, namely ONO as VchID, the shown
                        // number as VchNo, the date, the godown, Status 0 (not yet uploaded), the
                        // narration, the location, the user, the company, the item count, prefix
                        // and vcNo. The location numbers are written as quoted text into real
                        // columns.
                        if (intentExtras == null) {
                            Gloabal.dbConnection
                                    .Execute("Insert into StockTransferMaster Values("
                                            + ONO
                                            + ",'"
                                            + txtOno.getText().toString()
                                            + "', '"
                                            + date.replace("'", "''")
                                            + "','"
                                            + Godown.replace("'", "''")
                                            + "',0, "
                                            + " '"
                                            + edtNarration.getText().toString()
                                            .replace("'", "''")
                                            + "','"
                                            + latitude
                                            + "','"
                                            + longitude
                                            + "','"
                                            + accuracy
                                            + "',"
                                            + appState.getAppUser()
                                            + ","
                                            + appState.getCompany()
                                            + ","
                                            + myList.size()
                                            + ",'"  +prefix +"','" +vcNo +"')");

                            // For each line, a detail row keyed by ONO is inserted, so DetID
                            // equals the master VchID. ClosingStock is lowered by the quantity,
                            // matching the item by ItemName within the company rather than by
                            // ItemID. Picking the same item twice gives two rows and two
                            // deductions.
                            for (int i = 0; i < myList.size(); i++) {

                                StockEntry entry = myList.get(i);

                                Gloabal.dbConnection
                                        .Execute("Insert into StockTransferDetails values("
                                                + ONO
                                                + ","
                                                + entry.getItemID()
                                                + ",'"
                                                + entry.getItemName().toString()
                                                .replace("'", "''")
                                                + "',"
                                                + entry.getQty() + " )");

                                Gloabal.dbConnection
                                        .Execute("Update ItemMaster set ClosingStock=ClosingStock-"
                                                + entry.getQty()
                                                + "  where  CompanyId="
                                                + appState.getCompany()
                                                + " and ItemName='"
                                                + entry.getItemName()
                                                .toString()
                                                .replace("'", "''") + "'");

                            }


                            // The counter is advanced only here, so the next new transfer gets ONO
                            // + 1; edits leave it alone.
                            Gloabal.dbConnection
                                    .Execute("Update StockTransferNo set StockNo = StockNo +1 WHERE CompanyId="
                                            + appState.getCompany());
                            Toast.makeText(StockTransfer.this,
                                    "Stock Transfer Saved...", Toast.LENGTH_LONG)
                                    .show();

                        } else {

                            // Edit: VchID, VchNo, ItemCount, prefix and vcNo keep their stored
                            // values. The date, godown, narration, location and user are
                            // overwritten, and Status goes back to 0 so the voucher counts as
                            // pending upload again.
                            Gloabal.dbConnection
                                    .Execute("Update StockTransferMaster set  Date='"
                                            + date.replace("'", "''")
                                            + "',Godown='"
                                            + Godown.replace("'", "''")
                                            + "', "
                                            + "Status=0, Narration='"
                                            + edtNarration.getText().toString()
                                            .replace("'", "''")
                                            + "',Lattitude='"
                                            + latitude
                                            + "',Longitude='"
                                            + longitude
                                            + "',accuracy='"
                                            + accuracy
                                            + "',UserID="
                                            + appState.getAppUser()
                                            + ","
                                            + "CompanyId="
                                            + appState.getCompany()
                                            + " where VchID="
                                            + UPID
                                            + " and CompanyId="
                                            + appState.getCompany()
                            );

                            // The old stock movement is reversed before the new one is applied:
                            // each stored detail quantity is added back to ClosingStock, then the
                            // old details are deleted and the current list is deducted. An item
                            // that went from 5 to 3 gets +5 then −3, a net +2 against the stock
                            // before the edit.
                            String UpQry = "Select  ItemID, ItemName, Qty From StockTransferDetails  where  DetID="
                                    + UPID;

                            Cursor Uc = Gloabal.dbConnection.GetCursor(UpQry);
                            if (Uc != null) {
                                // With no stored details, getCount is 0 and the loop body never
                                // runs, so the unchecked moveToFirst is harmless.
                                Uc.moveToFirst();

                                for (int i = 0; i < Uc.getCount(); i++) {

                                    Gloabal.dbConnection
                                            .Execute("Update ItemMaster set ClosingStock=ClosingStock+"
                                                    + Uc.getDouble(2)
                                                    + " where  CompanyId="
                                                    + appState.getCompany()
                                                    + " and ItemName='"
                                                    + Uc.getString(1).replace("'", "''") + "'");
                                    Uc.moveToNext();
                                }
                                Uc.close();
                            }

                            // The old details are removed before the current list is reinserted
                            // under UPID, so the voucher never holds both sets of rows.
                            Gloabal.dbConnection
                                    .Execute("delete from StockTransferDetails where DetID="
                                            + UPID);

                            for (int i = 0; i < myList.size(); i++) {
                                StockEntry entry = myList.get(i);

                                Gloabal.dbConnection
                                        .Execute("Insert into StockTransferDetails values("
                                                + UPID
                                                + ","
                                                + entry.getItemID()
                                                + ",'"
                                                + entry.getItemName().toString()
                                                .replace("'", "''")
                                                + "',"
                                                + entry.getQty() + " )");

                                Gloabal.dbConnection
                                        .Execute("Update ItemMaster set ClosingStock=ClosingStock-"
                                                + entry.getQty()
                                                + "  where  CompanyId="
                                                + appState.getCompany()
                                                + " and ItemName='"
                                                + entry.getItemName()
                                                .toString()
                                                .replace("'", "''") + "'");

                            }

                            Toast.makeText(StockTransfer.this,
                                    "Stock Transfer Updated...",
                                    Toast.LENGTH_LONG).show();
                        }

                        // A new voucher is uploaded by ONO. Either id ends up inside the "VchID in
                        // (...)" query in doInBackground.
                        if (isNetworkAvailable()) {
                            // an edited transfer is uploaded under its own voucher id
                            new UploadStockTransfer().execute(intentExtras == null
                                    ? String.valueOf(ONO) : UPID);
                        } else {
                            // Offline, the voucher stays at Status 0 and the report opens at once.
                            Intent loCrt = new Intent(StockTransfer.this,
                                    StockTransferReport.class);

                            startActivity(loCrt);
                        }
                    }
                }

            }
        });

    }

    private boolean isNetworkAvailable() {
        // Returns true only when an active network reports itself connected; whether the server
        // can be reached is not checked.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //region======================= GET ALL ITEM LIST:ITEM ADAPTER ===========================

    private void AddItem() {
        // Opens the item picker. It lists the company's items with ClosingStock above zero,
        // ordered by name, with ID aliased as _id. Tapping an item leads to a quantity dialog
        // whose OK button adds a StockEntry to myList. Add More adds the entry and also reopens
        // this picker, so several items can be entered in a row.
        final Dialog IBox = new Dialog(this);
        IBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        IBox.getWindow().setBackgroundDrawableResource(
                android.R.color.holo_blue_bright);

        IBox.setContentView(R.layout.activity_list_of_stock_items);
        IBox.setCancelable(true);

        ListView itemListView = (ListView) IBox.findViewById(R.id.listView3);

        String qry = "Select ID _id,ItemName, Unit,ClosingStock,ItemCode,SOPen From ItemMaster"
                + " where "
                + " CompanyId="
                + appState.getCompany()
                + " and ClosingStock>0"
                + " Order By ItemName";

        Cursor c = Gloabal.dbConnection.GetCursor(qry);

        itemAdapter = new ItemAdapter(StockTransfer.this, c, 0, appState);
        itemListView.setAdapter(itemAdapter);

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
                // Each edit of the search text runs the query again, matching the text anywhere in
                // ItemName or ItemCode, with single quotes doubled. Empty text gives '%%', which
                // matches every row, so the full in-stock list comes back.
                String sA = txtSearch.getText().toString();

                String qry = "Select ID _id,ItemName, Unit,ClosingStock,ItemCode,SOPen From ItemMaster"
                        + " where "
                        + " CompanyId="
                        + appState.getCompany()
                        + " and ClosingStock>0"
                        + " and (ItemName like '%"
                        + sA.replace("'", "''")
                        + "%' or ItemCode like '%"
                        + sA.replace("'", "''")
                        + "%')"
                        + " Order By ItemName";
                Cursor c = Gloabal.dbConnection.GetCursor(qry);
                // Change the underlying Cursor
                itemAdapter.changeCursor(c);
            }
        });

        itemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press opens the item's image only when the itemImage feature flag is 1.
                // It always returns true, so a long press never also counts as a tap.
                if (appState.getApplicationFeatures().itemImage == 1) {
                    // CALL IMAGE VIEW ACTIVITY
                    TextView itemIdView = (TextView) view.findViewById(R.id.textView28);
                    String PID = itemIdView.getText().toString();

                    Intent intent = new Intent(StockTransfer.this, ImageViewActivity.class);
                    intent.putExtra("itemID", PID);
                    startActivity(intent);
                }
                return true;
            }
        });

        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The item id is read from the row's textView28 text rather than from the adapter
                // position.
                TextView txtI = (TextView) view.findViewById(R.id.textView28);

                String PID = txtI.getText().toString();

                // Fetches the tapped item by id within the company. Only column 0 (the ID) and
                // column 1 (the name) are used afterwards.
                String qry = "Select i.ID, ItemName, Unit, Vat, 0 as 'Rate',SalesLedger,IGST,CGST,SGST,CESS,HSN"
                        + " from ItemMaster i" + "  where " + "CompanyId="
                        + appState.getCompany() + " and i.ID=" + PID;

                Cursor itC = Gloabal.dbConnection.GetCursor(qry);

                itC.moveToFirst();

                IBox.dismiss();

                // The id and name go into fields because the OK and Add More handlers below run
                // later and build their StockEntry from them.
                ItemID = itC.getString(0);

                ItemName = itC.getString(1);
                itC.close();

                final Dialog QtyBox = new Dialog(StockTransfer.this);
                QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                QtyBox.getWindow().setBackgroundDrawableResource(
                        android.R.color.holo_blue_bright);
                QtyBox.setContentView(R.layout.select_qty_layout);
                QtyBox.setCancelable(true);

                edtQty = (EditText) QtyBox.findViewById(R.id.editText44);
                edtRate = (EditText) QtyBox.findViewById(R.id.txtrate);
                edtDiscount = (EditText) QtyBox.findViewById(R.id.editText6);
                // The add-more button stays visible here, unlike in the dialog for editing a row.
                btnAddMore = QtyBox.findViewById(R.id.btnAddMore);

                edtQty.requestFocus();
                edtRate.setVisibility(View.INVISIBLE);
                edtDiscount.setVisibility(View.INVISIBLE);

                Button btYes = ((Button) QtyBox.findViewById(R.id.button10));

                btYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The same validation as the edit dialog: an empty or non-positive
                        // quantity just refocuses the field.
                        if (edtQty.getText().toString().equals("")) {
                            edtQty.requestFocus();
                        } else if (Double.parseDouble(edtQty.getText().toString()) <= 0) {
                            edtQty.requestFocus();
                        } else {

                            Qty = edtQty.getText().toString();
                            QtyBox.dismiss();
                            Double qty = Double.valueOf(Qty);


                            StockTransferAdaptor adapter = new StockTransferAdaptor(context, myList);

                            // The entry stores the quantity as the typed text. Identical items are
                            // not merged, so each confirmation adds a separate row.
                            StockEntry orderEntry = new StockEntry(ItemID, ItemName, Qty);

                            myList.add(orderEntry);

                            listView.setAdapter(adapter);
                            int desiredWidth = View.MeasureSpec
                                    .makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                            int totalHeight = 0;

                            // Rows are measured at most as wide as the list, so text that wraps
                            // counts its full height in the list-height sum.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                View mView = adapter.getView(i, null, listView);
                                mView.measure(desiredWidth, 0);
                                totalHeight += mView.getMeasuredHeight();
                                Log.e("ItemAddHeight", String.valueOf(totalHeight));
                            }

                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                            listView.setLayoutParams(params);
                            listView.requestLayout();

                            double total = UpdateTotal(myList);
                        }
                    }
                });

                btnAddMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (edtQty.getText().toString().equals("")) {
                            edtQty.requestFocus();
                        } else if (Double.parseDouble(edtQty.getText().toString()) <= 0) {
                            edtQty.requestFocus();
                        } else {
                            // AddItem opens the next picker before this entry is created. ItemID
                            // and ItemName still hold the current item here, because the new
                            // picker changes them only when one of its rows is tapped later.
                            Qty = edtQty.getText().toString();

                            AddItem();

                            QtyBox.dismiss();

                            Double qty = Double.valueOf(Qty);

                            StockTransferAdaptor adapter = new StockTransferAdaptor(context, myList);

                            StockEntry orderEntry = new StockEntry(ItemID, ItemName, Qty);

                            myList.add(orderEntry);

                            listView.setAdapter(adapter);
                            int desiredWidth = View.MeasureSpec
                                    .makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                            int totalHeight = 0;

                            for (int i = 0; i < adapter.getCount(); i++) {
                                View mView = adapter.getView(i, null, listView);
                                mView.measure(desiredWidth, 0);
                                totalHeight += mView.getMeasuredHeight();
                                Log.e("ItemAddHeight", String.valueOf(totalHeight));
                            }

                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                            listView.setLayoutParams(params);
                            listView.requestLayout();

                            double total = UpdateTotal(myList);
                        }

                    }
                });


                edtQty.setFocusable(true);
                QtyBox.show();
            }
        });
        IBox.show();


    }
    //endregion

    //region======================= LOAD : UPDATE TOTAL ===========================
    private double UpdateTotal(ArrayList<StockEntry> myList) {

        // Sums the line quantities: 2.0 and 3.5 give 5.5, and an empty list gives 0.0. The result
        // is logged and returned.
        Double total1 = 0.0;

        for (int i = 0; i < myList.size(); i++) {

            StockEntry entry = myList.get(i);

            total1 = total1 + entry.getQty();

        }

        Log.e("Inv111", "UpdateTotal: " + total1);
        return total1;
    }
    //endregion

    //region======================= SHOW ORDER DETAIL : LIST ADAPTER ===========================

    private void ShowOrderDetails(CharSequence id) {
        // Rebuilds the screen from a stored voucher. The list is cleared first, so calling it
        // again does not duplicate the lines. The master row is read by VchID within the current
        // company, and the details by DetID equal to that id.
        myList.clear();
        String OrMQry = "Select VchNo,  Date ,Narration, Godown  from StockTransferMaster Where CompanyId="
                + appState.getCompany() + " and  VchID = " + id;

        Cursor OrM = Gloabal.dbConnection.GetCursor(OrMQry);

        OrM.moveToFirst();

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        txtOno.setText(OrM.getString(0));

        // The stored date is "yyyy-MM-dd HH:mm:ss". parse(String) reads only as much as the
        // pattern needs, so the time part is ignored. A value that fails to parse leaves txtDate
        // at today.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sd.parse(OrM.getString(1));

            txtDate.setText(DateFormat.format("dd-MM-yyyy", d.getTime()));
        } catch (ParseException e) {

        }

        edtNarration.setText(OrM.getString(2));
        // The spinner is positioned by looking up the stored godown name in its adapter, which
        // onCreate fills before this runs.
        spnGodown.setSelection(((ArrayAdapter<String>) spnGodown.getAdapter()).getPosition(OrM.getString(3)));
        OrM.close();

        String OrDQry = "Select ItemID,ItemName, Qty From  StockTransferDetails  where DetID =  "
                + id;

        Cursor OrD = Gloabal.dbConnection.GetCursor(OrDQry);

        OrD.moveToFirst();

        // Each detail row becomes a StockEntry built from its ItemID, ItemName and quantity, all
        // read as text.
        for (int i = 0; i < OrD.getCount(); i++) {
            StockEntry entry;

            entry = new StockEntry(OrD.getString(0), OrD.getString(1),
                    OrD.getString(2));


            myList.add(entry);
            OrD.moveToNext();
        }
        OrD.close();

        StockTransferAdaptor adapter = new StockTransferAdaptor(
                StockTransfer.this, myList);
        listView.setAdapter(adapter);

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                listView.getWidth(), View.MeasureSpec.AT_MOST);

        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View mView = adapter.getView(i, null, listView);
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

        // Type 3 shows the voucher but keeps the save button disabled, so nothing can be written.
        if (CHECKTYPE == 3) {
            btnSave.setEnabled(false);
        }

    }

    //endregion

    //region======================= UPLOAD :: STOCK TRANSFER ===========================
    private String toVchIdList(String response) {
        // Turns the server's reply into a clean id list for an SQL IN clause. Tokens are split on
        // commas and trimmed, which also drops the trailing newline added by the reader; empty
        // tokens are skipped, and tokens that are not integers are logged and dropped. "
        // 12,abc,15\n" becomes "12,15", and a reply with no numbers gives "".
        StringBuilder ids = new StringBuilder();
        for (String part : response.split(",")) {
            String token = part.trim();
            if (token.isEmpty()) {
                continue;
            }
            try {
                long id = Long.parseLong(token);
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            } catch (NumberFormatException e) {
                Log.e("error", "toVchIdList: " + e.toString());
            }
        }
        return ids.toString();
    }

    /**
     * Posts the vouchers whose VchIDs are passed as the single parameter, then opens the report
     * screen. The result is the server's reply text, an "Error: ..." message, or null when no
     * master rows match.
     */
    private class UploadStockTransfer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is kept in the activity field so that onPause can dismiss it if the
            // screen is left during the upload.
            progressDialog = new ProgressDialog(
                    StockTransfer.this);
            progressDialog.setMessage("Uploading...");
            progressDialog.setIcon(R.drawable.uploadrpt);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result (no matching master rows) or an empty reply shows nothing. The report
            // still opens below.
            if (result != null && !result.isEmpty()) {
                // A reply starting with "Error", whether from the server or from the catch in
                // doInBackground, is shown in a dialog, and the voucher stays at Status 0.
                if (result.startsWith("Error")) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            StockTransfer.this);

                    alertDialog.setMessage(result);

                    alertDialog.setPositiveButton(
                            "Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });

                    alertDialog.show();
                } else {

                    // Only the ids the server sends back are marked as uploaded (Status 1), not
                    // the ids that were sent. If the reply holds no numeric ids, no row changes,
                    // but the success toast still shows.
                    String uploadedIds = toVchIdList(result);
                    if (!uploadedIds.isEmpty()) {
                        Gloabal.dbConnection
                                .Execute("Update StockTransferMaster set Status = 1 where CompanyId="
                                        + appState.getCompany()
                                        + " and VchID in ("
                                        + uploadedIds + ")");
                    }

                    Toast.makeText(StockTransfer.this,
                            "Stock Transfer Uploaded Successfully.",
                            Toast.LENGTH_LONG).show();
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The report screen opens after every upload result, including errors and null.
            Intent loCrt = new Intent(StockTransfer.this,
                    StockTransferReport.class);
            startActivity(loCrt);

        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] is placed inside "VchID in (...)" as it is, so it may be a single id or a
            // comma-separated list.
            String vchID = params[0];

            String Ms = "Select VchID,VchNo, Date,Godown,Status,Narration, Lattitude, Longitude, accuracy,ItemCount,prefix,vcNo"
                    + " From StockTransferMaster where CompanyId="
                    + appState.getCompany()
                    + " and VchID in ("
                    + vchID
                    + ")";

            Cursor Mc1 = Gloabal.dbConnection.GetCursor(Ms);

            URL url;

            // With no matching master rows, the request is not sent and null is returned after the
            // cursor is closed.
            if (Mc1 != null && Mc1.getCount() > 0) {
                try {
                    Mc1.moveToFirst();

                    // The body starts with a HEAD section carrying the customer, user, company and
                    // the app's current godown. Then one VOUCHERS block follows per master row,
                    // each with nested ITEMS blocks. Every voucher and item value is URL-encoded
                    // (for example, a space becomes "+"), while the HEAD values are inserted as
                    // they are.
                    String html = "<ENVOLOPE>" + "<HEAD>";
                    html = html + "<CUSTID>" + appState.getCustID() + "</CUSTID>";
                    html = html + "<USERID>" + appState.getAppUser() + "</USERID>";
                    html = html + "<COMPANYID>" + appState.getCompany() + "</COMPANYID>";
                    html = html + "<GODOWN>" + appState.getGodown() + "</GODOWN>";
                    html = html + "</HEAD>";

                    for (int i = 0; i < Mc1.getCount(); i++) {
                        String VchID = Mc1.getString(0).toString();

                        html = html + "<VOUCHERS>";

                        html = html
                                + "<VCHID>"
                                + URLEncoder.encode(Mc1.getString(0).toString(),
                                "UTF-8") + "</VCHID>";
                        html = html
                                + "<VCHNO>"
                                + URLEncoder.encode(Mc1.getString(1).toString(),
                                "UTF-8") + "</VCHNO>";

                        html = html
                                + "<DATE>"
                                + URLEncoder.encode(Mc1.getString(2).toString(),
                                "UTF-8") + "</DATE>";
                        html = html
                                + "<GODOWN>"
                                + URLEncoder.encode(Mc1.getString(3).toString(),
                                "UTF-8") + "</GODOWN>";
                        html = html
                                + "<STATUS>"
                                + URLEncoder.encode(Mc1.getString(4).toString(),
                                "UTF-8") + "</STATUS>";
                        html = html
                                + "<NARRATION>"
                                + URLEncoder.encode(Mc1.getString(5).toString(),
                                "UTF-8") + "</NARRATION>";
                        html = html
                                + "<LATTITUDE>"
                                + URLEncoder.encode(Mc1.getString(6).toString(),
                                "UTF-8") + "</LATTITUDE>";
                        html = html
                                + "<LONGITUDE>"
                                + URLEncoder.encode(Mc1.getString(7).toString(),
                                "UTF-8") + "</LONGITUDE>";

                        html = html
                                + "<ACCURACY>"
                                + URLEncoder
                                .encode(Mc1.getString(8).toString(), "UTF-8")
                                + "</ACCURACY>";

                        html = html
                                + "<ITEMCOUNT>"
                                + URLEncoder
                                .encode(Mc1.getString(9).toString(), "UTF-8")
                                + "</ITEMCOUNT>";

                        html = html
                                + "<PREFIX>"
                                + URLEncoder
                                .encode(Mc1.getString(10).toString(), "UTF-8")
                                + "</PREFIX>";

                        html = html
                                + "<VOUCHERNUMBER>"
                                + URLEncoder
                                .encode(Mc1.getString(11).toString(), "UTF-8")
                                + "</VOUCHERNUMBER>";

                        // The details for each voucher are fetched by DetID equal to its VchID,
                        // which is how both the insert and the update key them.
                        Ms = "Select DetID, ItemID, ItemName,Qty From StockTransferDetails where DetID="
                                + VchID;
                        Cursor Tc = Gloabal.dbConnection.GetCursor(Ms);
                        Tc.moveToFirst();

                        for (int j = 0; j < Tc.getCount(); j++) {

                            html = html + "<ITEMS>";
                            html = html
                                    + "<DETID>"
                                    + URLEncoder.encode(Tc.getString(0)
                                    .toString(), "UTF-8") + "</DETID>";
                            html = html
                                    + "<ITEMID>"
                                    + URLEncoder.encode(Tc.getString(1)
                                    .toString(), "UTF-8") + "</ITEMID>";
                            html = html
                                    + "<ITEMNAME>"
                                    + URLEncoder.encode(Tc.getString(2)
                                            .toString(),
                                    "UTF-8")
                                    + "</ITEMNAME>";
                            html = html
                                    + "<QTY>"
                                    + URLEncoder.encode(Tc.getString(3)
                                    .toString(), "UTF-8") + "</QTY>";
                            html = html + "</ITEMS>";
                            Tc.moveToNext();

                        }
                        Tc.close();

                        html = html + "</VOUCHERS>";

                        Mc1.moveToNext();
                    }
                    html = html + "</ENVOLOPE>";
                    Mc1.close();

                    HttpURLConnection urlConnection = null;
                    Log.e("faaS", "html: " + html);
                    // The endpoint path is appended to the app's configured base URL.
                    String url1 = appState.getAppUrl()
                            + "/Tally/SendStockTransfer.aspx";

                    url = new URL(url1);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        // Read timeout is 10 s and connect timeout is 15 s. A slow server ends in
                        // the catch below and an error result.
                        urlConnection.setReadTimeout(10000);

                        urlConnection.setConnectTimeout(15000);

                        urlConnection.setRequestMethod("POST");

                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        OutputStream os = new BufferedOutputStream(
                                urlConnection.getOutputStream());
                        // The body is written with the platform's default charset. The voucher and
                        // item values are already URL-encoded into ASCII before this point.
                        os.write(html.getBytes());
                        os.flush();

                        // The response is read line by line and each line is followed by '\n', so
                        // the result ends with a newline that toVchIdList trims off.
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(
                                        urlConnection.getInputStream()));

                        StringBuilder sb = new StringBuilder();

                        String line = null;

                        while ((line = reader.readLine()) != null) {

                            sb.append(line);
                            sb.append('\n');
                            Log.e("czx", "doInBackground: " + line);
                        }
                        // Result
                        return sb.toString();

                    } finally {
                        // The connection is closed in finally, so it runs after the successful
                        // return as well as when an exception passes to the outer catch.
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, including network, encoding or a null column value, is
                    // returned as an error message.
                    Log.e("error", "doInBackground: " + e.toString());
                    Mc1.close();
                    return "Error: " + e.toString();
                }
            }
            if (Mc1 != null) {
                Mc1.close();
            }
            return null;
        }

    }


    //endregion
}
