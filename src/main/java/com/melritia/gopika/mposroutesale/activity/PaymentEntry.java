/*
 * Records a cash or cheque payment against a party in the local SQLite database, posts a matching
 * ledger line, and can upload it to the server. onCreate reads the next voucher number from
 * PaymentNo and wires the form. Intent extras decide the mode: CHECKTYPE 1 or 3 loads an existing
 * PaymentMaster row, any other value preselects a party, and no extras means a fresh entry. The
 * save button validates the form, inserts or updates PaymentMaster, rewrites the LedgerStatement
 * row and advances the number. UploadPayment then posts the saved row as XML and marks the PayIDs
 * the server echoes back with PayStatus 1. PartyID, ONO, UPID, CHECKTYPE, prefix, vcNo and
 * partyParent are fields shared by onCreate, the save handler and the helpers, so they must be set
 * before saving.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Form state lives in fields because the save click handler, the dialogs and the upload task all
 * read it after onCreate returns.
 */
public class PaymentEntry extends BaseActivity {
    /**
     * Intent extras; null means the screen was opened without extras, and the save handler then
     * always inserts a new row and advances the PaymentNo counter.
     */
    Bundle b;
    Context context = this;
    Button b3, b4, Button5,Button11;
    TextView txtPartyName, txtaddr, txtDate, txtono, txtemail, txtmob, txtprice,txttotal;
    Gloabal g;
    AutoCompleteTextView txtparty;
    EditText e5, e6, e7, e8, e15,Eamt,bankname,chqno,chqdate,brname,e19;
    ListView listView;
    /**
     * CustID of the chosen party, kept as text; an empty value makes the save handler refuse to
     * save and makes EditParty do nothing.
     */
    String PartyID = "";
    InventoryEntry Inv;
    /**
     * Numeric voucher id from the first column of the company's PaymentNo row; it is written as
     * PayID and as the ledger VchID, and is bumped locally after each new save so the next entry
     * shows the next number.
     */
    int ONO = 0;
    String Qty = "";
    /**
     * The "ID" extra: a PayID when CHECKTYPE is 1 or 3, otherwise a party CustID.
     */
    String UPID = "";
    /**
     * 1 loads a payment for editing, 3 loads it with saving disabled, and any other value starts a
     * new payment for the party given in UPID.
     */
    int CHECKTYPE = 0;
    ArrayList<InventoryEntry> myList = new ArrayList<InventoryEntry>();
    SimpleDateFormat dateFormatter;
    /**
     * Shared by both date listeners and used to open the cheque date picker, so the picker reopens
     * at the last date chosen; month is zero-based as Calendar and DatePicker give it.
     */
    private int year, month, day;
    SQLiteDatabase mDatabase;
    PartyAdapter p;
    EditText en;
    RelativeLayout rl;
    RadioButton rbcash,rbchq;
    /**
     * Designed height of the cheque panel, captured before it is collapsed to 0 so the cheque
     * radio button can restore it.
     */
    int height;
    Spinner cmp,sp,spcmp;
    ItemAdapter I;
    EditText txtSearch;
    ArrayAdapter adapter;
    Spinner Acc;
    /**
     * prefix is the company payment prefix and vcNo the number formatted with the width pattern
     * from Utils.getPrefill; both are stored in PaymentMaster and sent on upload, and txtono shows
     * prefix followed by vcNo.
     */
    private String prefix = "", vcNo = "";
    /**
     * Parent group of the chosen party when LG is 1, else empty; saved into PaymentMaster and
     * uploaded as LEDGERPARENT.
     */
    private String partyParent;
    View ledGroupField;
    View companyField;
    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index dayOfWeek-1 maps
     * onto this order.
     */
    private static String week[] =
            {
                    "Sunday", "Monday", "Tuesday", "Wednesday",
                    "Thursday", "Friday", "Saturday"
            };
    private TextView tvSelectGroup;
    private TextView tvSelectedCompany;
    /**
     * Shows the ledger group whose name equals the text returned by Utils.getweekDay for the
     * current company; the label keeps its layout text when no row matches.
     */
    private void setSelectLedgerGroupName(){
        Calendar c = Calendar.getInstance();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        String day = week[dayOfWeek-1];
        // The name is compared as a quoted SQL literal, so embedded quotes are doubled; the
        // subquery keeps only groups that are the parent of at least one party of this company.
        String query = "select ID as _id ,Groupname,DayAllocation " +
                " From LedgerGroup where Groupname='"+ Utils.getweekDay(Gloabal.mContext).replace("'", "''") +"' and CompanyId="+g.getCompany()+
                " and Groupname in (select distinct parent from PartyMaster  where CompanyId="+g.getCompany()+")";
        DBConnection dbConnection = new DBConnection(mDatabase);
        Cursor c2 = dbConnection.GetCursor(query);
        if(null != c2){
            if(c2.getCount() > 0){
                // A fresh cursor sits before the first row, so one moveToNext lands on it; only
                // that first match is shown.
                c2.moveToNext();
                tvSelectGroup.setText(c2.getString(1));
            }
            c2.close();
        }
    }
    /**
     * Stores the chosen date into the shared fields and txtDate as day-month-year without zero
     * padding; month index 2 on day 5 shows as "5-3-" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Show selected date
            txtDate.setText(new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year)
                    .append(""));

        }
    };
    /**
     * Same as pickerListener but writes to the cheque date field; this is the listener the cheque
     * date click opens.
     */
    private DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Show selected date
            chqdate.setText(new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year)
                    .append(""));

        }
    };
    /**
     * Looks up the Company row whose Id is g.getCompany() and shows column 1, the company name;
     * nothing changes when no row is found.
     */
    private void setTvSelectedCompany() {
        String companyid = g.getCompany();
        String query = "Select Id,Company From Company where Id="+companyid;
        DBConnection dbConnection = new DBConnection(mDatabase);
        Cursor c = dbConnection.GetCursor(query);
        if(null  != c){
            if(c.getCount() > 0){
                c.moveToNext();
                tvSelectedCompany.setText(c.getString(1));
            }
            c.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_entry);
        // Null extras select the fresh-entry path here and in the save handler.
        b = getIntent().getExtras();
        txtPartyName = (TextView) findViewById(R.id.textView20);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        b3 = (Button) findViewById(R.id.button3);
        b4 = (Button) findViewById(R.id.button4);
        txtaddr = (TextView) findViewById(R.id.textView21);
        Eamt=(EditText) findViewById(R.id.editText17);
        e19 = (EditText) findViewById(R.id.editText19);
        rbcash=(RadioButton) findViewById(R.id.radioButton);
        // mDatabase must be assigned before setSelectLedgerGroupName runs, because that method
        // builds its DBConnection from it.
        mDatabase = Gloabal.mDatabase;
        g = (Gloabal) getApplicationContext();
        Acc = (Spinner) findViewById(R.id.spinner2);
        cmp=(Spinner) findViewById(R.id.spncmp);
        chqno=(EditText) findViewById(R.id.editText17a);
        chqdate=(EditText) findViewById(R.id.editText18);
        bankname=(EditText) findViewById(R.id.editText21);
        brname=(EditText) findViewById(R.id.editText211);
        ledGroupField = findViewById(R.id.ledGroupField);
        companyField = findViewById(R.id.companyField);
        tvSelectedCompany = (TextView) findViewById(R.id.tvSelectComp1);
        tvSelectGroup = (TextView) findViewById(R.id.tvSelectComp);
        // With LG at 1 the ledger group row is filled and shown; otherwise it is hidden and
        // partyParent is cleared so saves store an empty parent.
        if(g.getApplicationFeatures().LG == 1){
            setSelectLedgerGroupName();
            ledGroupField.setVisibility(View.VISIBLE);
        }else {
            ledGroupField.setVisibility(View.GONE);
            tvSelectGroup.setText("");
            partyParent = "";
        }
        // With CSW at 1 the current company name is shown; otherwise the row is hidden.
        if(g.getApplicationFeatures().CSW == 1){
            setTvSelectedCompany();
            companyField.setVisibility(View.VISIBLE);
        }else {
            companyField.setVisibility(View.GONE);
            tvSelectedCompany.setText("");
        }
        // BankLedger entries for this company fill the account spinner, which is read only in
        // cheque mode; the save handler rejects the item text "Select".
        String q = "Select * From BankLedger where CompanyId="+ g.getCompany();
        String[] data = Gloabal.dbConnection.GetDataArray(q);
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
        Acc.setAdapter(adapter);
        Button11=(Button) findViewById(R.id.button15);
        rbchq=(RadioButton) findViewById(R.id.radioButton2);
        rl=(RelativeLayout) findViewById(R.id.relativeLayout);
        // The panel's layout height is read before it is set to 0, so the value kept in height is
        // the designed one.
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        height = params.height;
        // Cash is the default mode, so the cheque panel starts hidden and collapsed; INVISIBLE
        // alone would still reserve its space, hence the height of 0.
        rbcash.setChecked(true);
        rl.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        // Changes the height and width to the specified *pixels*
        params5.height = 0;
        rl.setLayoutParams(params5);


        txttotal = (TextView) findViewById(R.id.textView23);
         listView = (ListView) findViewById(R.id.listView);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectParty();
            }
        });
        // Today's date seeds the picker fields so the first cheque date dialog opens on today.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        txtDate = (TextView) findViewById(R.id.txtdate);
        txtono = (TextView) findViewById(R.id.txtOno);
        // Today's date as dd-MM-yyyy fills the payment date label and, below, the default cheque
        // date.
        CharSequence date = DateFormat.format("dd-MM-yyyy", new Date().getTime());
        txtDate.setText(date);
        // The company's PaymentNo row supplies the next voucher number from its first column;
        // without a row ONO stays 0 and txtono keeps its layout text.
        String Number = "Select * From PaymentNo Where CompanyId="+g.getCompany();
        Cursor cursor1 = Gloabal.dbConnection.GetCursor(Number);
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            prefix = g.getPaymentPrefix();
            // The format string is "%" plus the prefill value plus "d", so the width and padding
            // of vcNo come from Utils.getPrefill.
            vcNo = String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d", cursor1.getInt(0));
            txtono.setText(g.getPaymentPrefix() + String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d", cursor1.getInt(0)));
            ONO = cursor1.getInt(0);

        }
        if (cursor1 != null) cursor1.close();
        chqdate.setText(date);
        Button5 = (Button) findViewById(R.id.button5);


        // Callers that pass extras must include "ID" as a String and "CHECKTYPE" as an Integer;
        // the (int) cast unboxes the value.
        if (b != null) {
            UPID =(String) b.get("ID");
            CHECKTYPE =(int) b.get("CHECKTYPE");
            Log.e("  SOTYPE",String.valueOf(CHECKTYPE));
            // Types 1 and 3 load the stored payment and relabel the save button; type 3 is then
            // made read-only inside ShowOrderDetails.
            if(CHECKTYPE==1 ||CHECKTYPE==3){
               Log.e("FROMPENDINGRECTYPE",String.valueOf(CHECKTYPE));
                ShowOrderDetails(UPID);
                Button5.setText("Update");
            } else {
                Log.e("FROMCUSTOMERLISTRECTYPE",String.valueOf(CHECKTYPE));
                PartyID = UPID;
                SetPartyDetails(String.valueOf(PartyID));
                b3.setVisibility(View.INVISIBLE);
            }

        }


        Button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        // The two radio buttons are kept exclusive by hand: choosing cash unticks cheque and
        // collapses the cheque panel to height 0.
        rbcash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rbcash.isChecked()){
                    rbchq.setChecked(false);
                    rl.setVisibility(view.INVISIBLE);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                    // Changes the height and width to the specified *pixels*
                    params.height = 0;
                    rl.setLayoutParams(params);
                }
            }
        });
        // Choosing cheque unticks cash, shows the panel and restores the height saved in onCreate.
        rbchq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rbchq.isChecked()) {
                    rbcash.setChecked(false);
                    rl.setVisibility(view.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                    // Changes the height and width to the specified *pixels*
                    params.height = height;
                    rl.setLayoutParams(params);
                }
            }
        });

        b3.setFocusable(true);

        // Opens the date picker at the shared year, month and day and sends the result to
        // pickerListener1.
        chqdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(PaymentEntry.this,
                        pickerListener1, year, month,day).show();
            }
        });
        // A long press on the party name opens the address editor for the selected party;
        // returning true consumes the event.
        txtPartyName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EditParty(PartyID);
                return true;
            }
        });
        // Saves the form. Validation runs first and stops at the first failure with a toast; then
        // the row is written, the ledger line replaced and the number advanced, and finally the
        // user is asked whether to upload.
        Button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Acc1="cash";
                String rmode="cash";
                // A party is required in both modes.
                if (PartyID.isEmpty()) {
                    Toast.makeText(PaymentEntry.this, "Please Select Party", Toast.LENGTH_LONG).show();
                    return;
                }
                // In cash mode only the amount is checked; it must parse as a double, so "12.5"
                // passes while "" or "12,5" is rejected and focus returns to the amount field.
                if(rbcash.isChecked()){
                    if(Eamt.getText().toString().equals("")){
                        Toast.makeText(PaymentEntry.this, "Please Enter Correct Amount", Toast.LENGTH_LONG).show();
                        Eamt.requestFocus();
                        return;
                    }else{
                        try{
                            double p = Double.valueOf(Eamt.getText().toString());
                        }catch (Exception e){
                            Toast.makeText(PaymentEntry.this, "Please Enter Correct Amount", Toast.LENGTH_LONG).show();
                            Eamt.requestFocus();
                            return;
                        }

                    }

                }else{
                    // In cheque mode the bank account comes from the spinner and the mode stored
                    // is "cheque"; the account, amount and cheque number must all be given.
                    Acc1 = Acc.getSelectedItem().toString();

                    rmode="cheque";
                    if (PartyID.isEmpty()) {
                        Toast.makeText(PaymentEntry.this, "Please Select Party", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if(Acc1.equals("Select")){
                        Toast.makeText(PaymentEntry.this, "Please Select ACCOUNT", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if(Eamt.getText().toString().equals("")){
                        Toast.makeText(PaymentEntry.this, "Please Enter Correct Amount", Toast.LENGTH_LONG).show();
                        Eamt.requestFocus();
                        return;
                    }else{
                        try{
                            double k = Double.valueOf(Eamt.getText().toString());
                        }catch (Exception e){
                            Toast.makeText(PaymentEntry.this, "Please Enter Correct Amount", Toast.LENGTH_LONG).show();
                            Eamt.requestFocus();
                            return;
                        }
                    }
                    if(chqno.getText().toString().equals("")){
                        Toast.makeText(PaymentEntry.this, "Please Enter Cheque No", Toast.LENGTH_LONG).show();
                        chqno.requestFocus();
                        return;
                    }


                }


                // Both tables are created on demand so a save works on a database where they do
                // not yet exist.
                mDatabase
                        .execSQL("Create Table if Not exists PaymentMaster(PayID int, PayNo varchar, PartyID int, Party varchar, Address text,RMode varchar,Account varchar,chqdate text,chqno varchar,Bankname varchar,Brname varchar, RDate text, PayAmount real,PayStatus int, Narration text, lattitude real, longitude real, accuracy real,UserID int,CompanyId int)");
                Gloabal.dbConnection.Execute("Create Table if not Exists LedgerStatement(VchID int,VchNo varchar,Date text,VchType varchar,DrLedger varchar,DrAmount real,CrLedger varchar,CrAmount real,CompanyId int)");
                getSystemService(Context.LOCATION_SERVICE);
                // Timestamp saved as RDate and as the ledger Date; ShowOrderDetails later reads
                // back its leading date part.
                String DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // Without extras the row is inserted with PayStatus 0, which marks it as not yet
                // uploaded, and the company's PaymentNo counter is incremented to match.
                if (b == null) {
                    mDatabase
                            .execSQL("Insert into PaymentMaster Values(" + ONO + ",'" + txtono.getText().toString() + "'," + PartyID + ",'" + txtPartyName.getText().toString().replace("'", "''") + "', '" + txtaddr.getText().toString().replace("'", "''") + "'," +
                                    "'"+ rmode+"','" + Acc1 + "', '" + chqdate.getText().toString() + "','"+ chqno.getText().toString().replace("'", "''") + "','"+ bankname.getText().toString().replace("'", "''") + "'," +
                                    "'" + brname.getText().toString().replace("'", "''") + "', '" + DATETIME + "'," + Eamt.getText().toString() + ",0, '" + e19.getText().toString().replace("'", "''") + "','"   + 0.00 + "','" + 0.00 + "','" + 0.00 + "'," + g.getAppUser() + "," + g.getCompany() + ",'"+ partyParent +"','"+ prefix + "','"+ vcNo +"')");
                    mDatabase
                            .execSQL("Update PaymentNo set PNumber = PNumber +1 WHERE CompanyId="+g.getCompany());
                    Toast.makeText(getApplicationContext(),"Payment Entry Saved...",Toast.LENGTH_LONG).show();
                } else {
                    // Editing rewrites the row with PayID equal to UPID; PayNo and PayStatus are
                    // left as stored and the PaymentNo counter is not touched.
                    if(CHECKTYPE==1) {
                        Gloabal.dbConnection.Execute("Update PaymentMaster set  PartyID="+PartyID+",Party='"+txtPartyName.getText().toString().replace("'", "''")+"',Address= '"+txtaddr.getText().toString().replace("'","''")+"',RMode='"+rmode+"',Account='"+Acc1+"',chqdate= '"+chqdate.getText().toString()+"',chqno='"+chqno.getText().toString().replace("'", "''")+"',Bankname='"+bankname.getText().toString().replace("'", "''")+"',Brname='"+brname.getText().toString().replace("'", "''")+"',RDate='"+DATETIME+"',PayAmount="+Eamt.getText().toString()+",Narration='"+e19.getText().toString().replace("'", "''")+"',lattitude='"+0.00+"',longitude='"+0.00+"',accuracy='"+0.00+"',UserID="+g.getAppUser()+",CompanyId="+g.getCompany()+ ", partyParent='"+ partyParent+
                                "'  where PayID="+UPID+" and CompanyId="+g.getCompany());

                        Toast.makeText(getApplicationContext(),"Payment Entry Updated...",Toast.LENGTH_LONG).show();
                    }
                    else{
                        mDatabase
                                .execSQL("Insert into PaymentMaster Values(" + ONO + ",'" + txtono.getText().toString() + "'," + PartyID + ",'" + txtPartyName.getText().toString().replace("'", "''") + "', '" + txtaddr.getText().toString().replace("'", "''") + "'," +
                                        "'"+ rmode+"','" + Acc1 + "', '" + chqdate.getText().toString() + "','"+ chqno.getText().toString().replace("'", "''") + "','"+ bankname.getText().toString().replace("'", "''") + "'," +
                                        "'" + brname.getText().toString().replace("'", "''") + "', '" + DATETIME + "'," + Eamt.getText().toString() + ",0, '" + e19.getText().toString().replace("'", "''") + "','"   + 0.00 + "','" + 0.00 + "','" + 0.00 + "'," + g.getAppUser() + "," + g.getCompany() + ",'"+ partyParent +"','"+ prefix + "','"+ vcNo +"')");
                        mDatabase
                                .execSQL("Update PaymentNo set PNumber = PNumber +1 WHERE CompanyId="+g.getCompany());
                        Toast.makeText(getApplicationContext(),"Payment Entry Saved...",Toast.LENGTH_LONG).show();
                    }
                }
                // The ledger debit side is named "Cash" for cash payments and the chosen bank
                // account for cheques.
                if(rmode.equals("cash"))
                {
                    Acc1="Cash";
                }
                Log.e("led",Acc1);
                // When editing, the old ledger line for this voucher is deleted and ONO is
                // switched to the edited PayID, so the reinserted line keeps the same VchID; UPID
                // must be numeric for parseInt.
                if (!UPID.equals("") && CHECKTYPE==1) {
                    Gloabal.dbConnection.Execute("delete from LedgerStatement where CompanyId="+g.getCompany()+" and  VchID="+UPID+" and VchType='Payment' ");
                    ONO=Integer.parseInt(UPID);}
                // One ledger line per voucher: VchNo is ONO formatted without the prefix, DrLedger
                // is Cash or the bank account, CrLedger is the party name, and both amounts equal
                // the entered amount.
                Gloabal.dbConnection.Execute("Insert into LedgerStatement values(" + ONO +",'"+String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d",ONO)+"','"+ DATETIME.replace("'","''")+ "','Payment','"+ Acc1+"',"+Eamt.getText().toString()+",'"+txtPartyName.getText().toString().replace("'","''")+"',"+Eamt.getText().toString()+","+g.getCompany()+")");
                // Captured before ONO advances, so the upload sends the row just written rather
                // than the next number.
                final int savedNo = ONO;
                // After an insert the displayed number moves to the next voucher, matching the
                // counter update above; after an edit the edited number stays on screen.
                if (b == null || CHECKTYPE != 1) {
                    ONO = ONO + 1;
                    vcNo = String.format("%" + Utils.getPrefill(Gloabal.mContext) + "d", ONO);
                    txtono.setText(prefix + vcNo);
                }
                // Yes uploads the saved payment when a network is connected and otherwise only
                // shows a toast, leaving the form open; No opens the payment report.
                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentEntry.this);
                builder.setMessage("Payment Entry Created. Do You want to Upload it now?");
                builder.setIcon(R.drawable.payment);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                if (isNetworkAvailable()) {
                                    // Only the payment just saved (savedNo) is uploaded. savedNo
                                    // equals UPID after an update.
                                    new UploadPayment().execute(String.valueOf(savedNo));
                                }else{
                                    Toast.makeText(getApplicationContext(), "Please connect network", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(PaymentEntry.this, PaymentReport.class);
                                startActivity(intent);
                            }
                        });
                builder.show();

            }
        });


    }
    /**
     * Turns the server reply into a comma-separated list of integer PayIDs for an SQL IN clause:
     * each comma-separated token is trimmed, stripped of one pair of single quotes and kept only
     * if it is an integer. "'12', 13 ,x" plus a newline becomes "12,13"; a reply with no integers
     * gives "".
     */
    private String toPayIdList(String response) {
        StringBuilder ids = new StringBuilder();
        for (String part : response.split(",")) {
            String token = part.trim();
            if (token.length() >= 2 && token.startsWith("'") && token.endsWith("'")) {
                token = token.substring(1, token.length() - 1).trim();
            }
            if (token.matches("-?\\d+")) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(token);
            }
        }
        return ids.toString();
    }

    /**
     * Only reports whether an active network is connected; it does not test whether the server can
     * be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens a dialog showing the party name, which cannot be edited, and its address; saving
     * writes the address back to PartyMaster and refreshes the labels. The argument only gates the
     * call, while the queries use the PartyID field.
     */
    private void EditParty(String CustID) {
        if (!CustID.equals("")) {
            final Dialog EPARTY = new Dialog(this);
            EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
            EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
            EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
            EPARTY.setCancelable(true);
            e5 = (EditText) EPARTY.findViewById(R.id.editText5);
            e7 = (EditText) EPARTY.findViewById(R.id.editText7);
            e8 = (EditText) EPARTY.findViewById(R.id.editText8);
            e15 = (EditText) EPARTY.findViewById(R.id.editText15);
            Cursor C = Gloabal.dbConnection
                    .GetCursor("Select * From PartyMaster where CompanyId=" + g.getCompany() + " and CustID = " + PartyID);
            // Assumes the party row exists; the name and address are read by column name.
            C.moveToFirst();
            e5.setText(C.getString(C.getColumnIndex("Party")));
            e7.setText(C.getString(C.getColumnIndex("Address")));
            C.close();
            e5.setEnabled(false);
            Button B1 = (Button) EPARTY.findViewById(R.id.button12);
            Button B2 = (Button) EPARTY.findViewById(R.id.button13);
            B1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EPARTY.dismiss();
                }
            });
            B2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Gloabal.dbConnection
                            .Execute("Update PartyMaster set Address='" + e7.getText().toString().replace("'", "''")
                                    + "'  where CompanyId=" + g.getCompany()
                                    + " and CustID= " + PartyID);
                    SetPartyDetails(PartyID);
                    EPARTY.dismiss();
                }
            });
            EPARTY.show();
        }
    }

    // UPDATE TOTAL AMOUNT
    private double UpdateTotal(ArrayList<InventoryEntry> A) {
        double total = 0;
        for (int h = 0; h < A.size(); h++) {
            total = total + A.get(h).getAmount();
        }
        txttotal.setText(String.format("%.2f", total));
        return total;
    }

    // SHOW PARTY SELECTION
    public void SelectParty() {
        String QUERYPARTY = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and (Party like ? or Mob like ?)  ";
        if(g.getApplicationFeatures().LG == 1){
            String groupName  = "'"+ Utils.getweekDay(Gloabal.mContext).replace("'", "''") +"'";
              QUERYPARTY = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in("+groupName+")" +
                    " and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() ;}
        final String finalQueryParty = QUERYPARTY;
        final Dialog PBox = new Dialog(this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        PBox.setContentView(R.layout.activity_list_of_party);
        PBox.setCancelable(true);
        ListView l = (ListView) PBox.findViewById(R.id.listView2);
        // "%%" as both LIKE patterns matches every row, so the list starts unfiltered.
        Cursor c = Gloabal.mDatabase.rawQuery(QUERYPARTY, new String[]{"%%", "%%"});
        p = new PartyAdapter(this, c, 0);
        l.setAdapter(p);
        txtSearch = (EditText) PBox.findViewById(R.id.editText14);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit reruns the same query with the text wrapped in %, so "ra" matches any
                // name or mobile containing "ra"; changeCursor swaps in the new cursor and closes
                // the old one.
                String searchitem = "%" + txtSearch.getText().toString() + "%";
                Cursor c = Gloabal.mDatabase.rawQuery(finalQueryParty, new String[]{searchitem, searchitem});
                p.changeCursor(c);
            }
        });

        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // The text of the row's textView24 is taken as the CustID and becomes PartyID
                // before the labels are filled.
                String re = ((TextView) v.findViewById(R.id.textView24)).getText().toString();
                PartyID = re;
                Log.e("loga", "onItemClick: " + re);
                SetPartyDetails(re);
                PBox.dismiss();
            }
        });
        PBox.show();
    }

    // GET PARTY DETAILS
    private void SetPartyDetails(String custID) {
        Cursor C = Gloabal.dbConnection
                .GetCursor("Select * from PartyMaster where CompanyId=" + g.getCompany() + " and CustID = "
                        + custID);
        C.moveToFirst();
        txtPartyName.setText(C.getString(C.getColumnIndex("Party")));
        txtaddr.setText(C.getString(C.getColumnIndex("Address")));
        if (g.getApplicationFeatures().LG == 1) {
            partyParent = C.getString(C.getColumnIndex("parent"));
        }
        else
            partyParent = "";
        C.close();
    }

    // GET ORDER DETAILS
    private void ShowOrderDetails(CharSequence ONO) {

        // Column indexes used below follow this select list: 1 PayNo, 2 PartyID, 3 Party, 4
        // Address, 5 RMode, 6 Account, 7 chqdate, 8 chqno, 9 Bankname, 10 Brname, 11 RDate, 12
        // PayAmount, 13 Narration, 14 partyParent.
        Cursor C = Gloabal.dbConnection
                .GetCursor("Select PayID,PayNo,PartyID, Party, Address,RMode, Account, chqdate, chqno , Bankname, Brname, RDate,PayAmount,Narration,partyParent  from PaymentMaster Where CompanyId=" + g.getCompany() + " and PayID = " + ONO);
        // The row is assumed to exist; PartyID is taken from it so later saves and address edits
        // use the stored party.
        C.moveToFirst();
        PartyID = C.getString(2);
        txtPartyName.setText(C.getString(3));
        txtono.setText(C.getString(1));
        Log.e("cur.getString(11)", C.getString(11));
        // RDate is stored as "yyyy-MM-dd HH:mm:ss"; parse reads the leading date and ignores the
        // time, and the label is reformatted as dd-MM-yyyy. If parsing fails the label keeps
        // today's date.
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt=df.parse(C.getString(11));
            txtDate.setText( DateFormat.format("dd-MM-yyyy", dt.getTime()));
        } catch (ParseException e) {
        }
        txtaddr.setText(C.getString(4));
        Eamt.setText(C.getString(12));
        e19.setText(C.getString(13));
        if (g.getApplicationFeatures().LG == 1) {
            partyParent = C.getString(14);
        }
        // A stored mode of "cash" selects cash and collapses the panel; any other value is treated
        // as a cheque and fills the cheque fields.
        if(C.getString(5).equals("cash"))
        { rl.setVisibility(View.INVISIBLE);
            rbcash.setChecked(true);
            rbchq.setChecked(false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            // Changes the height and width to the specified *pixels*
            params.height = 0;
            rl.setLayoutParams(params);
        }else{
            rl.setVisibility(View.VISIBLE);
            rbcash.setChecked(false);
            rbchq.setChecked(true);
            chqno.setText(C.getString(8));
            // The stored cheque date is parsed and re-emitted with the same pattern, which adds
            // zero padding: a day-month of "5-3" written by the picker comes back as "05-03".
            SimpleDateFormat df1=new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date dt=df1.parse(C.getString(7));
                chqdate.setText( DateFormat.format("dd-MM-yyyy", dt.getTime()));
            } catch (ParseException e) {
            }

            // The spinner is reloaded and set to the stored account; indexOf gives -1 when that
            // account is not in the BankLedger list.
            String q = "Select * From BankLedger where CompanyId="+ g.getCompany();
            String[] data = Gloabal.dbConnection.GetDataArray(q);
            ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
            Acc.setAdapter(adapter);
            int index = Arrays.asList(data).indexOf(C.getString(6));
            Acc.setSelection(index);
            bankname.setText(C.getString(9));
            brname.setText(C.getString(10));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            // Changes the height and width to the specified *pixels*
            params.height = height;
            rl.setLayoutParams(params);

        }
        C.close();
        // Type 3 shows the payment without allowing it to be saved.
        if (CHECKTYPE==3)
        {
            Button5.setEnabled(false);
        }



    }

    /**
     * Uploads PaymentMaster rows in the background: the single argument is a comma-separated PayID
     * list used in an SQL IN clause, a progress dialog covers the request, and the result decides
     * which rows get PayStatus 1.
     */
    private class UploadPayment extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result, from no matching rows or any exception in the request, skips all
            // messages but still hides the progress dialog and opens the report.
            if(s != null && !s.isEmpty()){
                // A reply starting with "Error" is shown as is; any other reply is read as the
                // list of PayIDs the server accepted.
                if(s.startsWith("Error")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentEntry.this);
                    builder.setMessage(s);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {

                                }
                            });

                    builder.show();
                }else {
                    String payIds = toPayIdList(s);
                    if (!payIds.isEmpty()) {
                        // Only the IDs echoed back by the server are marked uploaded, so a partial
                        // reply leaves the rest at PayStatus 0.
                        Gloabal.dbConnection.Execute("Update PaymentMaster set PayStatus = 1 where CompanyId="+g.getCompany()+" and PayID in ("+payIds+")");
                    }
                    Toast.makeText(PaymentEntry.this, "Payment Uploaded Successfully.", Toast.LENGTH_LONG).show();}
            }
            hideProgressDialog();

            // The report screen opens after every upload attempt, whether it succeeded or failed.
            Intent intent = new Intent(PaymentEntry.this, PaymentReport.class);
            startActivity(intent);
        }

        @Override
        protected String doInBackground(String... strings) {
            String ids = strings[0];
            // Column order matters: BrName is selected at index 17, after accuracy, so BRANCH
            // reads index 17 while RDATE reads index 10.
            String sql = "Select PayID,PayNo,PartyID,Party,Address,RMode,Account,chqdate,chqno,Bankname,RDate,PayAmount,PayStatus,Narration, lattitude, longitude, accuracy, BrName,CompanyId,partyparent,prefix,vcNo  From PaymentMaster where CompanyId="+g.getCompany() + " and PayID in (" + ids + ")";
            Log.e("fS", "doInBackground: "+ sql);
            Cursor c = Gloabal.dbConnection.GetCursor(sql);
            // With no matching rows the cursor is closed and the task returns null.
            if(null != c && c.getCount() > 0){
                try {
                    c.moveToFirst();
                    // Builds one envelope with a HEAD of customer, user and godown, followed by
                    // one PAYMENT element per row. Each row value is URL-encoded, so spaces become
                    // "+" and characters such as < or & are percent-escaped; a NULL column makes
                    // getString return null and ends the upload in the catch below.
                    String xmlString = "<ENVOLOPE>";
                    xmlString += "<HEAD>";
                    xmlString += "<CUSTID>" + g.getCustID() + "</CUSTID>";
                    xmlString += "<USERID>" + g.getAppUser() + "</USERID>";
                    xmlString += "<GODOWN>" + g.getGodown() + "</GODOWN>";
                    xmlString += "</HEAD>";
                    // The loop runs getCount times and advances the cursor at the end of each
                    // pass, so it visits each selected row once.
                    for (int i = 0 ; i < c.getCount(); i++){
                        String id = c.getString(0).toString();
                        xmlString += "<PAYMENT>";
                        xmlString += "<PAYID>" + URLEncoder.encode(c.getString(0).toString(), "UTF-8") + "</PAYID>";
                        xmlString += "<PAYNO>" + URLEncoder.encode(c.getString(1).toString(), "UTF-8") + "</PAYNO>";
                        xmlString += "<PARTYID>" + URLEncoder.encode(c.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        xmlString += "<PARTY>" + URLEncoder.encode(c.getString(3).toString(), "UTF-8") + "</PARTY>";
                        xmlString += "<ADDRESS>" + URLEncoder.encode(c.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        xmlString += "<RMODE>" + URLEncoder.encode(c.getString(5).toString(), "UTF-8") + "</RMODE>";
                        xmlString += "<ACCOUNT>" + URLEncoder.encode(c.getString(6).toString(), "UTF-8") + "</ACCOUNT>";
                        xmlString += "<CHQDATE>" + URLEncoder.encode(c.getString(7).toString(), "UTF-8") + "</CHQDATE>";
                        xmlString += "<CHQNO>" + URLEncoder.encode(c.getString(8).toString(), "UTF-8") + "</CHQNO>";
                        xmlString += "<BANKNAME>" + URLEncoder.encode(c.getString(9).toString(), "UTF-8") + "</BANKNAME>";
                        xmlString += "<BRANCH>" + URLEncoder.encode(c.getString(17).toString(), "UTF-8") + "</BRANCH>";
                        xmlString += "<RDATE>" + URLEncoder.encode(c.getString(10).toString(), "UTF-8") + "</RDATE>";
                        // The amount is formatted with Locale.US to two decimals, so 1250.5 is
                        // sent as "1250.50" on any device locale.
                        xmlString += "<PAYAMOUNT>" + URLEncoder.encode(String.format(Locale.US, "%.2f", c.getDouble(11)), "UTF-8") + "</PAYAMOUNT>";
                        xmlString += "<PAYSTATUS>" + URLEncoder.encode(c.getString(12).toString(), "UTF-8") + "</PAYSTATUS>";
                        xmlString += "<NARRATION>" + URLEncoder.encode(c.getString(13).toString(), "UTF-8") + "</NARRATION>";
                        xmlString += "<LATTITUDE>" + URLEncoder.encode(c.getString(14).toString(), "UTF-8") + "</LATTITUDE>";
                        xmlString += "<LONGITUDE>" + URLEncoder.encode(c.getString(15).toString(), "UTF-8") + "</LONGITUDE>";
                        xmlString += "<ACCURACY>" + URLEncoder.encode(c.getString(16).toString(), "UTF-8") + "</ACCURACY>";
                        xmlString += "<COMPANY>" + URLEncoder.encode(c.getString(18).toString(), "UTF-8") + "</COMPANY>";
                        xmlString += "<LEDGERPARENT>" + URLEncoder.encode(c.getString(19).toString(), "UTF-8") + "</LEDGERPARENT>";
                        xmlString += "<PREFIX>" + URLEncoder.encode(c.getString(20).toString(), "UTF-8") + "</PREFIX>";
                        xmlString += "<VOUCHERNUMBER>" + URLEncoder.encode(c.getString(21).toString(), "UTF-8") + "</VOUCHERNUMBER>";
                        xmlString += "</PAYMENT>";
                        c.moveToNext();
                    }
                    xmlString += "</ENVOLOPE>";
                    Log.e("htmlpayment", "doInBackground: "+ xmlString );
                    // The envelope is sent as the raw POST body to the payment endpoint under the
                    // app URL.
                    String request = g.getAppUrl() + "/Tally/SendPayment.aspx";
                    URL url = new URL(request);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    try {
                        // Read timeout is 10 seconds and connect timeout 15 seconds; a timeout
                        // throws into the outer catch and the task returns null.
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(15000);
                        conn.setRequestMethod("POST");

                        conn.setDoInput(true);
                        conn.setDoOutput(true);  // SENDING

                        OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                        out.write(xmlString.getBytes());
                        out.flush();

                        // getInputStream throws for an HTTP error status, which also ends in the
                        // catch with a null result.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));  // RECEIVE

                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        // Each reply line is appended with a newline, so the result always ends in
                        // one; toPayIdList trims it away.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                            Log.e("czx", "doInBackground: "+ line );
                        }

                        return sb.toString();

                    } finally {
                        // The connection is released even when the method returns from inside the
                        // try.
                        conn.disconnect();
                    }
                }catch (Exception e){
                    Log.e("error", "doInBackground: "+ e.toString());
                } finally {
                    // The cursor is closed on every path through the try, including a successful
                    // return and an exception.
                    c.close();
                }
            } else if (null != c) {
                c.close();
            }
            return null;
        }
    }
}
