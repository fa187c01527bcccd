/*
 * Lets the user enter or edit a journal voucher made of debit and credit ledger lines, store it in
 * local SQLite tables and optionally post it to a server. onCreate binds the views and sets up the
 * list, date, narration and save handlers. When the screen is opened with CHECKTYPE 1,
 * ShowOrderDetails reloads an existing voucher into myList and myListCr. AddItem adds a party
 * chosen from PartyMaster with an amount to one side, and UpdateTotal and UpdateTotalCr refresh
 * the two totals that the save handler compares. Saving writes CommonVoucherMaster,
 * CommonVoucherDetails and LedgerStatement, then can run UploadCommonVoucher, which posts the
 * stored rows and sets Status 1 on the VchIDs the server returns.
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

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.MyLocation;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.LedgerAdaptor;
import com.melritia.gopika.mposroutesale.adapters.LedgerAdaptorCr;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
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

public class CommonVoucherEntry extends BaseActivity {

    /**
     * edtAmount and edtNarration are reassigned each time an amount or narration dialog opens, so
     * each submit handler reads the field of the dialog built most recently.
     */
    EditText edtRemark, edtExtra5, edtExtra7, edtExtra8, edtExtra15, edtAmount,edtDrAmount ,edtNarration;

    SimpleDateFormat dateFormatter;
    TextView txtDate, txtono,txtPartyName,txttotal,txttotalCr;
    EditText txtSearch;
    Button button4;
    Button btnDrParty;
    Button btnCrParty;
    Button Button5, Button11;
    Spinner spinner;
    ArrayAdapter adapter;
    EditText e19;
    private AlertDialog.Builder build;
    private DatePickerDialog.OnDateSetListener pickerListener;
    ListView listView,listViewCr;

    LedgerEntryDr Inv;
    LedgerEntryCr InvCr;
    /**
     * Holds the journal number read from CommonVoucherNo at startup, which becomes the VchID of a
     * newly inserted voucher. After an update it is overwritten with UPID, so the ledger statement
     * row and the upload both target the edited voucher.
     */
    int ONO = 0;
    Context context = this;
    Bundle extras;
    String PartyID = "";

    ItemAdapter itemAdapter;
    PartyAdapter partyAdapter;

    Gloabal app;
    /**
     * year, month and day hold the voucher date, with month zero-based as in Calendar. Save builds
     * the stored timestamp from these fields, not from the text in txtDate.
     */
    private int year;
    private int month;
    private int day;
    float scale = 0;
    String LedgerID = "";
    String LedgerName = "";
    String Unit = "";
    /**
     * Text of the last amount accepted in any amount dialog; AddItem's submit handler builds the
     * new ledger entry from it.
     */
    String Amount = "";
    Double Vat = 0.0, Rate = 0.0;
    /**
     * Value of the "ID" extra. With CHECKTYPE 1 it is the VchID being edited; otherwise it is
     * copied into PartyID. Save also checks it for emptiness before deciding whether to replace
     * the LedgerStatement row.
     */
    String UPID = "";
    /**
     * Filter for the master query in ShowOrderDetails; it is then replaced by the type stored on
     * the loaded master row before the detail rows are queried.
     */
    String VCHTYPE = "Journal";
    /**
     * 1 means an existing voucher is being edited; any other value from the extras starts a new
     * voucher.
     */
    int CHECKTYPE = 0;
    int Max = 0;
    SQLiteDatabase mDatabase;

    /**
     * myList and myListCr back the debit and credit adapters, feed the totals, and are the rows
     * written to CommonVoucherDetails on save.
     */
    ArrayList<LedgerEntryDr> myList = new ArrayList<LedgerEntryDr>();
    ArrayList<LedgerEntryCr> myListCr = new ArrayList<LedgerEntryCr>();



    /**
     * Wires every view and listener, shows today's date and the next journal number, and, when the
     * extras ask for an edit, loads the stored voucher before any handler can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_voucher_entry);
        mDatabase = Gloabal.mDatabase;
        // Stores the picked date and shows it as d-M-yyyy without zero padding. For example,
        // selectedDay 5 and selectedMonth 2 display as 5-3 followed by the year.
        pickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker arg0, int selectedYear, int selectedMonth,
                                  int selectedDay) {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                txtDate.setText(day + "-" + (month + 1) + "-" + year + ""); // Month is 0 based so add 1

            }
        };
        app = (Gloabal)getApplicationContext();
        extras = getIntent().getExtras();
        Button5 = (Button) findViewById(R.id.button5);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        btnDrParty = (Button) findViewById(R.id.btnDrParty);
        btnCrParty = (Button) findViewById(R.id.btnCrParty);
        button4 = (Button) findViewById(R.id.button4);
        scale = getResources().getDisplayMetrics().density;
        e19 = (EditText) findViewById(R.id.editText19);
        txttotal = (TextView) findViewById(R.id.txtDrTotal);
        txttotalCr = (TextView) findViewById(R.id.txtCrTotal);
        listView = (ListView) findViewById(R.id.listViewdr);
        listViewCr = (ListView) findViewById(R.id.listViewcr);
        txtDate = (TextView) findViewById(R.id.txtdate);
        txtono = (TextView) findViewById(R.id.txtOno);
        // Get current date by calender

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        CharSequence date = DateFormat.format("dd-MM-yyyy", new Date().getTime());

        txtDate.setText(date);


        // Reads the company's current journal number. It is shown after the journal prefix using
        // the format "%" + prefill + "d", so a prefill of 05 turns 7 into 00007.
        Cursor cursor = Gloabal.dbConnection
                .GetCursor("Select JournalNo From CommonVoucherNo Where CompanyId="+app.getCompany());


        // If the company has no row, ONO stays 0 and txtono keeps whatever text the layout gave
        // it.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                txtono.setText(app.getJournalPrefix() +  String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",cursor.getInt(0) ));
                ONO = cursor.getInt(0);
            }
            cursor.close();
        }


        // A non-focusable EditText passes the first tap to its click listener, so tapping it opens
        // the narration dialog instead of placing a cursor.
        e19.setFocusable(false);
        // CHECKTYPE is unboxed from the extras, so any caller that passes extras must include it;
        // unboxing a missing value throws.
        if (extras != null) {

            UPID = (String) extras.get("ID");
            CHECKTYPE = (int) extras.get("CHECKTYPE");
            Log.e("  SOTYPE", String.valueOf(CHECKTYPE));
            // Edit mode: ShowOrderDetails fills both lists, totals, date and narration from the
            // stored voucher, and the save button is relabelled.
            if(CHECKTYPE==1) {
                Log.e("FROMPENDINGSOTYPE", String.valueOf(CHECKTYPE));
                 ShowOrderDetails(UPID);
                Button5.setText("Update");
            }else{
                Log.e("FROMCUSTOMERLISTSOTYPE", String.valueOf(CHECKTYPE));
                PartyID= UPID;
                // New voucher: both lists start empty.
                myList.clear();
                myListCr.clear();
            }
        }

        // A long press on a debit row asks for confirmation, then removes the row, rebuilds the
        // adapter, resizes the list and recomputes the debit total.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                build = new AlertDialog.Builder(CommonVoucherEntry.this);
                build.setTitle("Remove");
                build.setMessage("Do you want to remove this item ?");
                build.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                myList.remove(position);
                                LedgerAdaptor adapter = new LedgerAdaptor(context, myList);
                                listView.setAdapter(adapter);
                                // Sizes the list to the sum of all measured row heights plus one
                                // divider between each pair of rows, so it shows every row without
                                // scrolling itself. For example, three 60 px rows with a 2 px
                                // divider give 184.
                                int totalHeight = 0;
                                View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                                for (int i = 0; i < adapter.getCount(); i++) {

                                    View listItem = adapter.getView(i, null, listView);
                                    listItem.measure(0, 0);
                                    totalHeight += listItem.getMeasuredHeight();
                                    Log.e("Height", String.valueOf(totalHeight));
                                }
                                ViewGroup.LayoutParams params = listView.getLayoutParams();
                                params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

                                listView.setLayoutParams(params);
                                listView.requestLayout();

                                // The total must be recomputed after removal, because the save
                                // handler compares the displayed debit and credit totals.
                                UpdateTotal(myList,"Dr");
                                dialog.cancel();
                            }

                        });
                build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert1 = build.create();
                alert1.show();
                return true;
            }
        });

        // Tapping a debit row opens an amount dialog prefilled with the row's amount to two
        // decimals. Submit accepts only a non-empty value above zero, writes it into that entry,
        // then rebuilds the adapter and the debit total.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final Dialog QtyBox = new Dialog(CommonVoucherEntry.this);
                // REQUEST WINDOW FEATURE
                QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);

                QtyBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                QtyBox.setContentView(R.layout.select_amount_layout);
                QtyBox.setCancelable(true);

                edtAmount = (EditText) QtyBox.findViewById(R.id.edtAmt);
                edtAmount.requestFocus();
                edtAmount.setText(String.format(Locale.US,"%.2f",myList.get(position).getAmount()).toString());


                Button btnSubmit = (Button) QtyBox.findViewById(R.id.button10);


                Log.e("position", String.valueOf(position));


                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty or non-positive entry keeps the dialog open with focus on the
                        // field; nothing in the list changes.
                        if (edtAmount.getText().toString().equals("")) {
                            edtAmount.requestFocus();
                            return;
                        }else{
                               if(Double.parseDouble(edtAmount.getText().toString())<=0){
                                   edtAmount.requestFocus();
                                return;
                               }
                         }

                        Amount = edtAmount.getText().toString();
                        QtyBox.dismiss();
                        Double amount = Double.valueOf(Amount);
                       // Changes the entry in place at the tapped position, so the row keeps its
                       // ledger ID and name and only its amount changes.
                       myList.get(position).setAmount(amount);

                        LedgerAdaptor adapter = new LedgerAdaptor(context, myList);

                        listView.setAdapter(adapter);
                        UpdateTotal(myList,"Dr");

                    }
                });

                // POPUP SHOWN
                e19.setFocusable(true);
                QtyBox.show();


            }
        });

        // Credit-side copy of the debit long-press handler: confirm, remove, rebuild, resize, and
        // recompute the credit total.
        listViewCr.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                build = new AlertDialog.Builder(CommonVoucherEntry.this);
                build.setTitle("Remove");
                build.setMessage("Do you want to remove this item ?");
                build.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                myListCr.remove(position);
                                LedgerAdaptorCr adapter = new LedgerAdaptorCr(context, myListCr);
                                listViewCr.setAdapter(adapter);
                                int totalHeight = 0;
                                View.MeasureSpec.makeMeasureSpec(listViewCr.getWidth(), View.MeasureSpec.AT_MOST);

                                for (int i = 0; i < adapter.getCount(); i++) {

                                    View listItem = adapter.getView(i, null, listViewCr);
                                    listItem.measure(0, 0);
                                    totalHeight += listItem.getMeasuredHeight();
                                    Log.e("Height", String.valueOf(totalHeight));
                                }
                                ViewGroup.LayoutParams params = listViewCr.getLayoutParams();
                                params.height = totalHeight + (listViewCr.getDividerHeight() * (adapter.getCount() - 1));

                                listViewCr.setLayoutParams(params);
                                listViewCr.requestLayout();

                                UpdateTotalCr(myListCr,"Cr");
                                dialog.cancel();
                            }

                        });
                build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert1 = build.create();
                alert1.show();
                return true;
            }
        });

        // Credit-side copy of the amount edit: a positive amount replaces the tapped entry's
        // amount and refreshes txttotalCr.
        listViewCr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final Dialog QtyBox = new Dialog(CommonVoucherEntry.this);
                // REQUEST WINDOW FEATURE
                QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);

                QtyBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                QtyBox.setContentView(R.layout.select_amount_layout);
                QtyBox.setCancelable(true);

                edtAmount = (EditText) QtyBox.findViewById(R.id.edtAmt);
                edtAmount.requestFocus();
                edtAmount.setText(String.format(Locale.US,"%.2f",myListCr.get(position).getAmount()).toString());


                Button btnSubmit = (Button) QtyBox.findViewById(R.id.button10);


                Log.e("position", String.valueOf(position));


                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edtAmount.getText().toString().equals("")) {
                            edtAmount.requestFocus();
                            return;
                        }else{
                            if(Double.parseDouble(edtAmount.getText().toString())<=0){
                                edtAmount.requestFocus();
                                return;
                            }
                        }

                        Amount = edtAmount.getText().toString();
                        QtyBox.dismiss();
                        Double amount = Double.valueOf(Amount);
                        myListCr.get(position).setAmount(amount);

                        LedgerAdaptorCr adapter = new LedgerAdaptorCr(context, myListCr);

                        listViewCr.setAdapter(adapter);
                        UpdateTotalCr(myListCr,"Cr");

                    }
                });

                // POPUP SHOWN
                e19.setFocusable(true);
                QtyBox.show();


            }
        });

        // Opens a narration dialog seeded with the current e19 text. Submit copies the edited text
        // back into e19 and cancel discards it; the text is saved only when the voucher is saved.
        e19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog Narr = new Dialog(CommonVoucherEntry.this);
                // REQUEST WINDOW FEATURE
                Narr.requestWindowFeature(Window.FEATURE_NO_TITLE);

                Narr.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                Narr.setContentView(R.layout.sales_order_narration_layout);
                Narr.setCancelable(true);

                edtNarration = (EditText) Narr.findViewById(R.id.editText20);
                edtNarration.setText(e19.getText().toString());

                final Button btnSubmit = (Button) Narr.findViewById(R.id.button16);
                final Button btnCancel = (Button) Narr.findViewById(R.id.button17);

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        e19.setText(edtNarration.getText().toString());
                        Narr.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Narr.dismiss();
                    }
                });


                // POPUP SHOWN
                Narr.show();
            }
        });


        // These buttons open the party picker only while their list is empty, so a voucher built
        // on this screen holds one debit and one credit line. Row taps change amounts, not the
        // number of lines.
        btnDrParty.setFocusable(true);
        btnDrParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(myList.size()<=0) {
                    AddItem("Dr");
                }
            }
        });
        btnCrParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(myListCr.size()<=0) {
                    AddItem("Cr");
                }
            }
        });

        // The picker opens on the stored year, month and day, which are the loaded voucher's date
        // in edit mode.
        txtDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // On button click show datepicker dialog
                new DatePickerDialog(CommonVoucherEntry.this, pickerListener, year, month, day).show();
            }
        });

        // Closes the screen without writing anything.
        Button11 = (Button) findViewById(R.id.button11);
        Button11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // Save handler. It requires at least one line on each side and equal displayed totals,
        // then blocks further taps, makes sure the tables exist, writes the voucher and offers an
        // upload.
        Button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myList.size()<=0){
                    Toast.makeText(CommonVoucherEntry.this, "Please Debit Ledger", Toast.LENGTH_LONG).show();
                    btnDrParty.requestFocus();
                    return;
                }

                if(myListCr.size()<=0){
                    Toast.makeText(CommonVoucherEntry.this, "Please Credit Ledger", Toast.LENGTH_LONG).show();
                    btnCrParty.requestFocus();
                    return;
                }


                // Both totals are two-decimal text produced by UpdateTotal and UpdateTotalCr, or
                // the stored amount in edit mode. For example, 100.00 against 100.00 passes, while
                // 100.00 against 99.50 stops with a toast.
                if(Double.parseDouble(txttotal.getText().toString()) != Double.parseDouble(txttotalCr.getText().toString())){
                    Toast.makeText(CommonVoucherEntry.this, "Total Amount Mismatch", Toast.LENGTH_LONG).show();
                    btnCrParty.requestFocus();
                    return;
                }

                // Disabled before any write so a second tap cannot store the voucher twice;
                // nothing in this class enables it again.
                Button5.setEnabled(false);

                // CREATE IF NOT EXISTS builds the schema on the first save on a device. The
                // inserts below use positional VALUES, so their order must match these column
                // lists.
                Gloabal.dbConnection.Execute("Create Table if Not exists CommonVoucherMaster("+
                        "VchID int, VchNo varchar, Date text,TotalAmount real,Status int,VchType Varchar, Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int)");

                Gloabal.dbConnection.Execute("Create Table if not Exists CommonVoucherDetails(" +
                        "DetID int, PartyID int, Party varchar,Amount real, type varchar,VchType Varchar,CompanyId int) ");


                Gloabal.dbConnection.Execute("Create Table if not Exists LedgerStatement("+
                        "VchID int,VchNo varchar,Date text,VchType varchar,DrLedger varchar,DrAmount real,CrLedger varchar,CrAmount real,CompanyId int)");



                // Totals are recomputed from the lists rather than read from the text. TotalAmt
                // becomes the master TotalAmount and both amounts of the LedgerStatement row.
                String TotalAmt =String.format(Locale.US,"%.2f",UpdateTotal(myList,"Dr"));
                String TotalAmtCr =String.format("%.2f",UpdateTotalCr(myListCr,"Cr"));


                double Latitude=0.0;
                double Longitude=0.0;
                double accuracy=0.0;


                // Asks MyLocation for a fix. If it returns null, latitude, longitude and accuracy
                // stay 0.0 and are still stored.
                LocationManager locationManager;

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                MyLocation myLocation = new MyLocation(locationManager, CommonVoucherEntry.this);

                Location location = myLocation.GetLocation();

                if (location != null) {
                    Latitude = location.getLatitude();
                    Longitude = location.getLongitude();
                    accuracy = location.getAccuracy();
                }

                // Calendar.getInstance keeps the current time of day, and set replaces only the
                // date. The stored value is therefore the chosen date with the clock time at save,
                // as yyyy-MM-dd HH:mm:ss.
                Calendar c = Calendar.getInstance();
                c.set(year, month, day);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = simpleDateFormat.format(c.getTime());

                Gloabal application=(Gloabal)getApplicationContext();
                String DrLedger="";
                String CrLedger="";
                // Without extras, or with extras whose CHECKTYPE is not 1, a new master row is
                // inserted under ONO and the journal counter advances. With CHECKTYPE 1 the master
                // row for UPID is updated in place and its detail rows are replaced.
                if(extras==null) {
                    Gloabal.dbConnection.Execute("Insert into CommonVoucherMaster Values("
                            + ONO + ",'" + txtono.getText().toString() +
                            "', '" + formattedDate.replace("'", "''") + "'," + TotalAmt + "," + 0 + ",'Journal', '"  +    e19.getText().toString().replace("'", "''") +
                            "','" + Latitude + "','" + Longitude + "'," + "'" + accuracy + "'," +application.getAppUser()+","+application.getCompany()+
                            ")");

                    for (int i = 0; i<myList.size(); i++){
                        LedgerEntryDr LE = myList.get(i);
                        Gloabal.dbConnection.Execute("Insert into CommonVoucherDetails values("
                                + ONO + "," + LE.getID() + ",'" + LE.getLedgerName().toString().replace("'", "''") + "'," + LE.getAmount() + ",'Dr','Journal',"+application.getCompany()+")");
                        // After the loop, DrLedger holds the name of the last debit entry; with
                        // one debit line that is its ledger. Quotes are already doubled for the
                        // statement insert.
                        DrLedger=LE.getLedgerName().toString().replace("'", "''");
                    }

                    for (int i = 0; i<myListCr.size(); i++){
                        LedgerEntryCr LE = myListCr.get(i);
                        Gloabal.dbConnection.Execute("Insert into CommonVoucherDetails values("
                                + ONO + "," + LE.getID() + ",'" + LE.getLedgerName().toString().replace("'", "''") + "'," + LE.getAmount() +",'Cr','Journal',"+application.getCompany()+")");
                        CrLedger=LE.getLedgerName().toString().replace("'", "''");
                    }

                    // The counter advances only after the rows are written, so the next time this
                    // screen opens it reads the following number.
                    Gloabal.dbConnection.Execute("Update CommonVoucherNo set JournalNo = JournalNo +1 Where CompanyId=" + application.getCompany());

                    Toast.makeText(getApplicationContext(),"Journal Saved...", Toast.LENGTH_LONG).show();

                }else{

                    if(CHECKTYPE==1) {
                        Gloabal.dbConnection.Execute("Update CommonVoucherMaster set  Date='" +
                                formattedDate.replace("'", "''") + "',TotalAmount=" + TotalAmt + ",Status="+0+", Narration='" +
                                e19.getText().toString().replace("'", "''") +
                                "',Lattitude='" + Latitude + "',Longitude='" + Longitude + "',accuracy='" + accuracy + "',UserID="+application.getAppUser() +
                                ",CompanyId="+application.getCompany()+" where VchID=" + UPID);

                        // Detail rows are deleted and reinserted from the current lists, so rows
                        // removed on screen do not remain in the table.
                        Gloabal.dbConnection.Execute("delete from CommonVoucherDetails where DetID=" + UPID+" and VchType='Journal'");

                        for (int i = 0; i<myList.size(); i++){
                            LedgerEntryDr LE = myList.get(i);
                            Gloabal.dbConnection.Execute("Insert into CommonVoucherDetails values("
                                    + UPID + "," + LE.getID() + ",'" + LE.getLedgerName().toString().replace("'", "''") + "'," + LE.getAmount() + ",'Dr','Journal',"+application.getCompany()+")");
                            DrLedger=LE.getLedgerName().toString().replace("'", "''");
                        }
                        for (int i = 0; i<myListCr.size(); i++){
                            LedgerEntryCr LE = myListCr.get(i);
                            Gloabal.dbConnection.Execute("Insert into CommonVoucherDetails values("
                                    + UPID + "," + LE.getID() + ",'" + LE.getLedgerName().toString().replace("'", "''") + "'," + LE.getAmount() +",'Cr','Journal',"+application.getCompany()+")");
                            CrLedger=LE.getLedgerName().toString().replace("'", "''");
                        }
                        // The counter is not advanced on update because the voucher keeps its
                        // original number.
                        Toast.makeText(getApplicationContext(),"Journal Updated...", Toast.LENGTH_LONG).show();
                    }else{
                        Gloabal.dbConnection.Execute("Insert into CommonVoucherMaster Values("
                                + ONO + ",'" + txtono.getText().toString() +
                                "','" + formattedDate.replace("'", "''") + "'," + TotalAmt + "," + 0 + ",'Journal', '" +    e19.getText().toString().replace("'", "''") +
                                "','" + Latitude + "','" + Longitude + "'," + "'" + accuracy + "'," +application.getAppUser()+","+application.getCompany()+
                                ")");
                        for (int i = 0; i<myList.size(); i++){
                            LedgerEntryDr LE = myList.get(i);
                            Gloabal.dbConnection.Execute("Insert into CommonVoucherDetails values("
                                    + ONO + "," + LE.getID() + ",'" + LE.getLedgerName().toString().replace("'", "''") + "'," + LE.getAmount() + ",'Dr','Journal',"+application.getCompany()+")");
                            DrLedger=LE.getLedgerName().toString().replace("'", "''");
                        }
                        for (int i = 0; i<myListCr.size(); i++){
                            LedgerEntryCr LE = myListCr.get(i);
                            Gloabal.dbConnection.Execute("Insert into CommonVoucherDetails values("
                                    + ONO + "," + LE.getID() + ",'" + LE.getLedgerName().toString().replace("'", "''") + "'," + LE.getAmount() +",'Cr','Journal',"+application.getCompany()+")");
                            CrLedger=LE.getLedgerName().toString().replace("'", "''");
                        }

                        Gloabal.dbConnection.Execute("Update CommonVoucherNo set JournalNo = JournalNo +1 Where CompanyId=" + application.getCompany());

                        Toast.makeText(getApplicationContext(),"Journal Saved...", Toast.LENGTH_LONG).show();


                    }

                }

                // On edit, the old LedgerStatement row is removed and ONO switches to UPID, so the
                // insert below replaces that row instead of adding a second one, and the upload
                // sends the edited voucher.
                if(!UPID.equals("")){
                    if(CHECKTYPE==1) {
                        Gloabal.dbConnection.Execute("delete from LedgerStatement where CompanyId=" + application.getCompany() + " and  VchID=" + UPID + " and VchType='Journal' ");

                        ONO=Integer.parseInt(UPID);
                    }
                }


                // Writes one summary row per voucher with TotalAmt on both sides. Its VchNo column
                // holds the padded number without the journal prefix, unlike the master row, which
                // stores the text shown in txtono.
                Gloabal.dbConnection.Execute("Insert into LedgerStatement values(" + ONO + ",'" +
                        String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",ONO ) +
                        "','" + formattedDate.replace("'", "''") + "','Journal'," +
                        "'" + CrLedger + "'," + TotalAmt + "," +
                        "'" + DrLedger + "'," + TotalAmt + "," + application.getCompany() + ")");

                // This dialog cannot be dismissed without a choice. Yes uploads the voucher
                // numbered ONO; No opens the report screen. Neither choice finishes this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(CommonVoucherEntry.this);
                builder.setCancelable(false);
                builder.setMessage("Journal Created. Do You want to Upload it now?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new UploadCommonVoucher().execute(String.valueOf(ONO));
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (app).getIsPrinter().toString();
                        Intent intent = new Intent(CommonVoucherEntry.this, CommonVoucherEntryReport.class);
                        startActivity(intent);
                    }
                });
                builder.show();

            }
        });


    }

    /**
     * Loads the voucher whose VchID is id: master fields go into the header views and Dr and Cr
     * detail rows go into the two lists. A matching master row must exist; with an empty cursor,
     * reading column 0 throws.
     */
    private void ShowOrderDetails(CharSequence id) {
        Gloabal application=(Gloabal)getApplicationContext();
        myList.clear();
        myListCr.clear();
        Cursor cursor = Gloabal.dbConnection
                .GetCursor("Select VchNo,  Date, TotalAmount , Status, VchType,Narration  from CommonVoucherMaster Where CompanyId="+application.getCompany()+" and VchType ='" + VCHTYPE + "'" +" and VchID = "+id);
        cursor.moveToFirst();

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        btnDrParty = (Button) findViewById(R.id.btnDrParty);
        btnCrParty = (Button) findViewById(R.id.btnCrParty);
        button4 = (Button) findViewById(R.id.button4);
        scale = getResources().getDisplayMetrics().density;
        e19 = (EditText) findViewById(R.id.editText19);
        txttotal = (TextView) findViewById(R.id.txtDrTotal);
        txttotalCr = (TextView) findViewById(R.id.txtCrTotal);
        listView = (ListView) findViewById(R.id.listViewdr);
        listViewCr = (ListView) findViewById(R.id.listViewcr);
        txtDate = (TextView) findViewById(R.id.txtdate);
        txtono = (TextView) findViewById(R.id.txtOno);

         txtono.setText(cursor.getString(0));

        // Parses only the leading yyyy-MM-dd of the stored timestamp, shows it as dd-MM-yyyy and
        // copies it into year, month and day, so saving again keeps the original date. If parsing
        // fails, today's date stays.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
         try {
             date = sdfInput.parse(cursor.getString(1));
             String date1 = DateFormat.format("dd-MM-yyyy", date.getTime()).toString();
             txtDate.setText(date1);
             Calendar cd = Calendar.getInstance();
             cd.setTime(date);
             year = cd.get(Calendar.YEAR); month = cd.get(Calendar.MONTH); day = cd.get(Calendar.DAY_OF_MONTH);
         } catch (ParseException e) {
             // leave the current date shown
         }

        // Both totals show the stored TotalAmount text as-is. The save check parses them as
        // doubles, so a value such as 100.0 still equals a recomputed 100.00.
        txttotal.setText(cursor.getString(2));
        txttotalCr.setText(cursor.getString(2));

        // The stored type replaces the filter, and the Dr and Cr detail queries use it together
        // with DetID, which holds the VchID.
        VCHTYPE=cursor.getString(4);
        e19.setText(cursor.getString(5));
        Cursor cursor1 = Gloabal.dbConnection
                .GetCursor("Select PartyID,Party, Amount From  CommonVoucherDetails  where CompanyId="+application.getCompany()+" and VchType ='" + VCHTYPE + "'" + " and type='Dr' and DetID =  "+id);
         cursor1.moveToFirst();


          // Builds one entry per detail row from the PartyID, Party and Amount columns, read as
          // strings.
          for(int i=0; i<cursor1.getCount();i++) {
             LedgerEntryDr lg = new LedgerEntryDr(
                     cursor1.getString(0),
                     cursor1.getString(1),
                     cursor1.getString(2));
             myList.add(lg);
              cursor1.moveToNext();
        }
         // Resizes the debit list to the full height of its rows, as the row handlers do, so every
         // loaded line is visible.
         LedgerAdaptor adapter = new LedgerAdaptor(context, myList);
         listView.setAdapter(adapter);
         View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
         int totalHeight = 0;

         for (int i = 0; i < adapter.getCount(); i++) {

           View listItem = adapter.getView(i, null, listView);
             listItem.measure(0, 0);
              totalHeight += listItem.getMeasuredHeight();
           }
                  ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

                listView.setLayoutParams(params);
                listView.requestLayout();

        Cursor cursor2 = Gloabal.dbConnection
                .GetCursor("Select PartyID,Party, Amount From  CommonVoucherDetails  where CompanyId="+application.getCompany()+" and VchType ='" + VCHTYPE + "'" + " and type='Cr' and DetID =  "+id);
        cursor2.moveToFirst();


        for(int i=0; i<cursor2.getCount();i++) {
            LedgerEntryCr lgCr = new LedgerEntryCr(
                    cursor2.getString(0),
                    cursor2.getString(1),
                    cursor2.getString(2));
            myListCr.add(lgCr);
            cursor2.moveToNext();
        }
        // Credit list: the same rebuild and resize, measuring rows at most as wide as the list.
        LedgerAdaptorCr adapter2 = new LedgerAdaptorCr(context, myListCr);
        listViewCr.setAdapter(adapter2);
         int desiredWidth2 = View.MeasureSpec.makeMeasureSpec(listViewCr.getWidth(), View.MeasureSpec.AT_MOST);
         int totalHeight2 = 0;

        for (int i = 0; i < adapter2.getCount(); i++) {

            View listItem2 = adapter2.getView(i, null, listViewCr);
            listItem2.measure(desiredWidth2, 0);
            // measured row height
            totalHeight2 += listItem2.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params2 = listViewCr.getLayoutParams();
        params2.height = totalHeight2 + (listViewCr.getDividerHeight() * (adapter2.getCount() - 1));

        listViewCr.setLayoutParams(params2);
        listViewCr.requestLayout();
    }


    /**
     * Shows a party picker built from PartyMaster, sorted by name. Choosing a party opens an
     * amount dialog, and a positive amount is appended as a new entry to myList when ListType is
     * "Dr" and to myListCr otherwise, followed by a resize and a total refresh.
     */
    private void AddItem(final String ListType) {

        final Dialog IBox = new Dialog(CommonVoucherEntry.this);
        // REQUEST WINDOW FEATURE
        IBox.requestWindowFeature(Window.FEATURE_NO_TITLE);

        IBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        IBox.setContentView(R.layout.activity_list_of_party);
        IBox.setCancelable(true);

        final ListView lstVw = (ListView) IBox.findViewById(R.id.listView2);
        Cursor c1 = Gloabal.dbConnection
                .GetCursor("Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId="+app.getCompany()+" Order By Party");
        // partyAdapter is kept in a field so the search watcher can swap in the filtered cursor
        // with changeCursor, which also closes the cursor it replaces.
        lstVw.setAdapter(partyAdapter = new PartyAdapter(this, c1, 0));
        txtSearch=(EditText)IBox.findViewById(R.id.editText14);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-queries with a prefix match, so typing ab lists parties whose name
                // starts with ab. Quotes are doubled so a name containing an apostrophe still
                // forms valid SQL.
                String N = txtSearch.getText().toString();
                Cursor c1 = Gloabal.dbConnection
                        .GetCursor("Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where (Party like '" + N.replace("'", "''") + "%') and CompanyId="+app.getCompany()+"  Order By Party");
                partyAdapter.changeCursor(c1);

            }
        });


        lstVw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The party ID comes from the text of the row's textView24 view, not from the
                // position or id arguments.
                TextView Id=(TextView) view.findViewById(R.id.textView24);
                String LED_ID=Id.getText().toString();


                Cursor cursor = Gloabal.dbConnection
                        .GetCursor("Select CustID, Party from PartyMaster where CompanyId="+app.getCompany()+" and CustID="+LED_ID+"");
                cursor.moveToFirst();

                // The picker closes first, and the chosen ID and name go into fields so the nested
                // submit handler can build the entry from them.
                IBox.dismiss();
                LedgerID = cursor.getString(0);
                LedgerName = cursor.getString(1);
                cursor.close();


                final Dialog QtyBox = new Dialog(CommonVoucherEntry.this);
                // REQUEST WINDOW FEATURE
                QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);

                QtyBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                QtyBox.setContentView(R.layout.select_amount_layout);
                QtyBox.setCancelable(true);

                edtAmount = (EditText) QtyBox.findViewById(R.id.edtAmt);
                edtAmount.requestFocus();


                Button btnSubmit = (Button) QtyBox.findViewById(R.id.button10);


                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same validation as the row edit dialogs: an empty or non-positive amount
                        // keeps the dialog open.
                        if (edtAmount.getText().toString().equals("")) {
                            edtAmount.requestFocus();
                            return;
                        }else{
                            if(Double.parseDouble(edtAmount.getText().toString())<=0){
                                edtAmount.requestFocus();
                                return;
                            }
                        }

                        Amount = edtAmount.getText().toString();
                        QtyBox.dismiss();
                        Double DR = Double.valueOf(Amount);


                            LedgerAdaptor adapter = new LedgerAdaptor(context, myList);
                            LedgerAdaptorCr adapterCr = new LedgerAdaptorCr(context, myListCr);
                            // Only the chosen side changes; the other list and its total stay as
                            // they were.
                            if(ListType.equals("Dr")){
                                LedgerEntryDr Inv = new LedgerEntryDr(LedgerID, LedgerName, Amount);
                                myList.add(Inv);
                                listView.setAdapter(adapter);
                                int desiredWidth_Inv = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                                int totalHeight_Inv = 0;

                                for (int i = 0; i < adapter.getCount(); i++) {

                                    View listItem = adapter.getView(i, null, listView);
                                    listItem.measure(desiredWidth_Inv, 0);
                                    totalHeight_Inv += listItem.getMeasuredHeight();
                                    Log.e("ItemAddHeight", String.valueOf(totalHeight_Inv));
                                }
                                ViewGroup.LayoutParams params = listView.getLayoutParams();
                                params.height = totalHeight_Inv + (listView.getDividerHeight() * (adapter.getCount() - 1));

                                listView.setLayoutParams(params);
                                listView.requestLayout();

                                UpdateTotal(myList,"Dr");
                            }else{
                                LedgerEntryCr InvCr = new LedgerEntryCr(LedgerID, LedgerName, Amount);
                                myListCr.add(InvCr);
                                listViewCr.setAdapter(adapterCr);
                                int desiredWidthCr = View.MeasureSpec.makeMeasureSpec(listViewCr.getWidth(), View.MeasureSpec.AT_MOST);
                                int totalHeightCr = 0;

                                for (int i = 0; i < adapterCr.getCount(); i++) {

                                    View listItem = adapterCr.getView(i, null, listViewCr);
                                    listItem.measure(desiredWidthCr, 0);
                                    totalHeightCr += listItem.getMeasuredHeight();
                                    Log.e("ItemAddHeight", String.valueOf(totalHeightCr));
                                }
                                ViewGroup.LayoutParams params2 = listViewCr.getLayoutParams();
                                params2.height = totalHeightCr + (listViewCr.getDividerHeight() * (adapterCr.getCount() - 1));

                                listViewCr.setLayoutParams(params2);
                                listViewCr.requestLayout();

                                UpdateTotalCr(myListCr,"Cr");
                            }

                    }
                });

                    // POPUP SHOWN
                    e19.setFocusable(true);
                    QtyBox.show();


            }
        });

        // POPUP shown
        IBox.show();
    }

    /**
     * Adds up getAmount over every debit entry and shows the result with two decimals in txttotal.
     * For example, entries of 40 and 60.5 show 100.50; an empty list shows 0.00. The raw sum is
     * also returned for the master row.
     */
    private double UpdateTotal(ArrayList<LedgerEntryDr> List, String type) {
        Double total = 0.0;

        Double amount = 0.0;

        for (int i = 0; i < List.size(); i++){
            LedgerEntryDr Inv = List.get(i);

            amount = Inv.getAmount() ;

            total = total + amount;

        }




        Log.e("Inv111", "UpdateTotal: " +  total);


        txttotal.setText(String.format(Locale.US, "%.2f", total));

        return total;

    }


    /**
     * Credit counterpart: sums the credit entries, shows the result in txttotalCr with two
     * decimals and returns it. Every caller passes myListCr, so the loop bound matches the list
     * being read.
     */
    private double UpdateTotalCr(ArrayList<LedgerEntryCr> List, String type) {
        Double total = 0.0;

        Double amount = 0.0;

        for (int i = 0; i < myListCr.size(); i++){
            LedgerEntryCr Inv = List.get(i);

            amount = Inv.getAmount() ;

            total = total + amount;

        }




        Log.e("Inv111", "UpdateTotal: " +  total);


        txttotalCr.setText(String.format(Locale.US, "%.2f", total));

        return total;

    }



    /**
     * Splits the text on commas, trims each piece, and keeps only pieces that are whole numbers
     * with an optional minus sign, joined with commas. For example, " 12, abc,7\n" becomes "12,7".
     * Text with no numbers gives an empty string.
     */
    private static String toIdList(String value) {
        StringBuilder ids = new StringBuilder();
        for (String part : value.split(",")) {
            String token = part.trim();
            if (!token.matches("-?\\d+")) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(token);
        }
        return ids.toString();
    }

    /**
     * Posts stored vouchers off the UI thread. onPreExecute shows progress, doInBackground returns
     * the server's reply or an "Error:" message, and onPostExecute marks the returned vouchers and
     * moves to the report screen.
     */
    private class UploadCommonVoucher extends AsyncTask<String, String, String> {
        Gloabal app=(Gloabal)getApplicationContext();

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            // Routes the result. Null or empty skips both branches; text starting with "Error"
            // shows a dialog whose button opens the report and returns early; anything else is
            // taken as the list of uploaded VchIDs.
            if (result != null && !result.isEmpty()) {
                if (result.startsWith("Error")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(CommonVoucherEntry.this);
                    builder.setMessage(result);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(CommonVoucherEntry.this, CommonVoucherEntryReport.class);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                    hideProgressDialog();
                    return;

                } else {

            // Only IDs that the server echoes back get Status 1. Filtering through toIdList means
            // only integers reach the IN clause, and an answer with no numbers updates nothing.
            String vchIds = toIdList(result);
            if (!vchIds.isEmpty()) {
                Gloabal.dbConnection.Execute("Update CommonVoucherMaster set Status = 1 where CompanyId="+app.getCompany()+" and VchID in ("+vchIds+")");
            }
            Toast.makeText(CommonVoucherEntry.this,"Journal Uploaded Successfully.",Toast.LENGTH_LONG).show();
                }
            }

            // Reached for empty results and after a successful mark; either way the progress
            // dialog closes and the report screen opens.
            hideProgressDialog();
            (app).getIsPrinter().toString();
            Intent intent = new Intent(CommonVoucherEntry.this, CommonVoucherEntryReport.class);
            startActivity(intent);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The save handler passes one VchID; it is inserted into the IN clause as given, so a
            // comma-separated list of IDs would also work.
            String vchids = strings[0];
            String selectQuery="Select VchID,VchNo, Date,TotalAmount,Status,VchType,Narration, Lattitude, Longitude, accuracy From CommonVoucherMaster where CompanyId="
                    +app.getCompany()+" and VchID in ("+vchids+")";
            Log.e("fS", "doInBackground: "+selectQuery );
            Cursor cursor = Gloabal.dbConnection.GetCursor(selectQuery);

            if (cursor != null ) {
                if (cursor.getCount() > 0) {
                    // The try covers building the envelope and the network exchange. Any exception
                    // becomes "Error: " plus its text, which onPostExecute shows in a dialog.
                    try{

                        cursor.moveToFirst();
                        //ENVOLOPE
                        Gloabal application=(Gloabal)getApplicationContext();
                        // Envelope layout: a HEAD holding the customer, user, company and godown
                        // values, then one VOUCHERS block per master row with its fields and one
                        // LEDGERS block per detail row. Row values are URL-encoded, so a space
                        // becomes +.
                        String html="<ENVOLOPE>"+
                                "<HEAD>";
                        html=html + "<CUSTID>"+ application.getCustID()+"</CUSTID>";
                        html=html+ "<USERID>"+application.getAppUser()+"</USERID>";
                        html=html+ "<COMPANYID>"+ application.getCompany()+"</COMPANYID>";
                        html=html+ "<GODOWN>"+ application.getGodown()+"</GODOWN>"+
                                "</HEAD>";

                        // loop rows
                        for (int iden = 0; iden < cursor.getCount(); iden++) {
                            // The master VchID is the key that the detail rows store as DetID,
                            // which links each voucher to its ledger lines.
                            String DetID = cursor.getString(0).toString();
                            html = html + "<VOUCHERS>";


                                html = html + "<VCHID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</VCHID>";
                                html = html + "<VCHNO>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</VCHNO>";
                                html = html + "<DATE>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</DATE>";
                                html = html + "<TOTALAMOUNT>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</TOTALAMOUNT>";
                                html = html + "<STATUS>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</STATUS>";
                                html = html + "<VCHTYPE>" + URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</VCHTYPE>";
                                html = html + "<NARRATION>" + URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</NARRATION>";
                                html = html + "<LATTITUDE>" + URLEncoder.encode(cursor.getString(7).toString(), "UTF-8") + "</LATTITUDE>";
                                html = html + "<LONGITUDE>" + URLEncoder.encode(cursor.getString(8).toString(), "UTF-8") + "</LONGITUDE>";
                                html = html + "<ACCURACY>" + URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</ACCURACY>";



                            // voucher details
                            String selVouchers = "Select DetID, PartyID, Party, Amount,type, VchType From CommonVoucherDetails where CompanyId=" +
                                    application.getCompany() + " and DetID=" + DetID ;
                            Log.e("faaS", "doInBackground: " + selVouchers);
                            Cursor curs = Gloabal.dbConnection.GetCursor(selVouchers);
                            // Detail rows are matched on company and DetID, so every Dr and Cr
                            // line of this voucher is nested inside its VOUCHERS block.
                            curs.moveToFirst();
                            for (int i = 0; i < curs.getCount(); i++) {

                                html = html + "<LEDGERS>";
                                html = html + "<DETID>" + URLEncoder.encode(curs.getString(0).toString(), "UTF-8") + "</DETID>";
                                html = html + "<PARTYID>" + URLEncoder.encode(curs.getString(1).toString(), "UTF-8") + "</PARTYID>";
                                html = html + "<PARTY>" + URLEncoder.encode(curs.getString(2).toString(), "UTF-8") + "</PARTY>";
                                html = html + "<AMOUNT>" + URLEncoder.encode(curs.getString(3).toString(), "UTF-8") + "</AMOUNT>";
                                html = html + "<TYPE>" + URLEncoder.encode(curs.getString(4).toString(), "UTF-8") + "</TYPE>";
                                html = html + "<VCHTYPE>" + URLEncoder.encode(curs.getString(5).toString(), "UTF-8") + "</VCHTYPE>";

                                html = html + "</LEDGERS>";

                                curs.moveToNext();
                            }
                            curs.close();


                            html = html + "</VOUCHERS>";

                            // Advances to the next master row only after its details are added,
                            // which keeps each voucher and its ledgers together in the body.
                            cursor.moveToNext();
                        }
                        cursor.close();

                        html=html+ "</ENVOLOPE>";

                        Log.e("faaS", "html: " + html);

                        // The envelope is posted to a fixed path under the application's
                        // configured base URL.
                        String strUrl =  application.getAppUrl() + "/Tally/SendCommonVoucher.aspx";

                        URL url = new URL(strUrl);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        try {
                            // A connect slower than 15 s or a read stall longer than 10 s throws,
                            // and the catch below turns it into an "Error:" result.
                            urlConnection.setReadTimeout(10000 /* milliseconds */);
                            urlConnection.setConnectTimeout(15000 /* milliseconds */);
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);
                            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                            out.write(html.getBytes());
                            out.flush();

                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            StringBuilder sb = new StringBuilder();
                            String line = null;

                            // Every response line is kept with a newline after it. toIdList trims
                            // each comma-separated piece, so the trailing newline does not stop
                            // the last ID from matching.
                            while ((line = reader.readLine()) != null) {
                                sb.append(line).append('\n');
                                Log.e("czx", "doInBackground: " + line);
                            }
                            return sb.toString();
                        }finally {
                            urlConnection.disconnect();
                        }

                    }
                    catch (Exception e) {
                        Log.e("error", "doInBackground: "+e.toString() );
                        return "Error: " + e.toString();
                    }
                }
            }
            // Returned when no master row matches the IDs. onPostExecute then neither marks
            // anything nor shows an error, and goes straight to the report.
            return null;
        }
    }
}
