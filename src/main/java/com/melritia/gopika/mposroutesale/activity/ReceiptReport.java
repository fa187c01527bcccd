/*
 * Lists the receipts in ReceiptMaster for the current company and app user within a date range,
 * with a row count and amount total, and opens or prints a receipt from the list. onCreate builds
 * the list query and two aggregate cursors for today. The search box and both date pickers then
 * rebuild all three with the same filters and pass them to the adapter and settotal. With intent
 * extras, these three queries also filter on a party ID. Fromd, Tod, PartyID, curcount and
 * curtotal are shared by every path, so date and search filters combine.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ReceiptAdaptor;
import com.melritia.gopika.mposroutesale.afourprint.PrintDocumentActivity;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ReceiptReport extends AppCompatActivity {
    /**
     * Widgets of the receipt-entry layout; only ShowOrderDetails fills them, from the dialog it
     * inflates.
     */
    RadioButton rbcash,rbchq;
    Spinner accountSpinner,companySpinner;
    EditText chqno,chqdate;
    EditText bankname,brname;
    RelativeLayout chequeLayout;
    /**
     * Extras of the launching intent; whether this is null decides if the list, count and total
     * queries filter by party.
     */
    Bundle extras;
    /**
     * Source of the count and total cursors; the list cursor comes from Gloabal.dbConnection
     * instead.
     */
    SQLiteDatabase mDatabase;
    TextView txtFromDate,txtToDate,txtCount,txtTotal;
    /**
     * Party ID read from the extras key ID. If extras exist but lack that key it becomes null, the
     * filter reads PartyID=NULL, and in SQL that comparison matches no row.
     */
    String PartyID="";
    /**
     * Single-row aggregate cursors read by settotal; each rebuild hands the old pair to
     * Utils.closeQuietly before the fields are reassigned.
     */
    Cursor curcount,curtotal;
    Gloabal app;
    ReceiptAdaptor adapter;
    /**
     * Last built list query; every path rebuilds it in full before use.
     */
    String query ="";
    /**
     * Range bounds in yyyy-MM-dd, the text form SQLite's Date() returns, so the >= and <= string
     * comparisons follow calendar order; the text views show the same days as dd-MM-yyyy.
     */
    CharSequence Fromd="",Tod="";
    ListView listView;
    EditText searchEditText;
    /**
     * Date last picked in either dialog, month zero-based as in Calendar; both pickers open on it,
     * so choosing a From date makes the To dialog start on that day.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Sets both range ends to today, builds the list and aggregate queries, then wires search, row
     * taps and long presses. That part sits in a try block with an empty catch, so an exception
     * there skips the rest of the block silently.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_report);
        extras = getIntent().getExtras();
        mDatabase = Gloabal.mDatabase;
        app= (Gloabal) this.getApplicationContext();
        txtFromDate=(TextView)findViewById(R.id.txtFromDate);
        txtToDate=(TextView)findViewById(R.id.txtToDate);
        txtCount=(TextView)findViewById(R.id.txtCount);
        txtTotal=(TextView)findViewById(R.id.txtTotal);
        // Seeds the shared picker date with today so the first dialog opens there.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        Date date=new Date();
        // The same instant is formatted twice: yyyy-MM-dd for the SQL bounds and dd-MM-yyyy for
        // display.
        Fromd=DateFormat.format("yyyy-MM-dd",date.getTime());
        Tod=DateFormat.format("yyyy-MM-dd",date.getTime());
        CharSequence s  = DateFormat.format("dd-MM-yyyy",   date.getTime());
        txtFromDate.setText(s);
        txtToDate.setText(s);
        try{

            // With extras the report is limited to one party; without, it covers every party of
            // this company and user.
            if (extras != null) {

                PartyID=(String)extras.get("ID");
                // RecNo is aliased as _id because Android cursor adapters look up a column by that
                // name; newest RecID comes first.
                query="Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                        "and PartyID="+partyIdLiteral()+" and CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" order by RecID desc";

                // count(*) always yields exactly one row, even with no match; ORDER BY has no
                // effect on a one-row aggregate.
                curcount= mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                        "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);
                // SUM over no matching rows still returns one row, holding NULL. settotal then
                // leaves txtTotal at "0.0".
                curtotal= mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                        "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);
            }
            else{
                // Same three queries without the party clause.
                query="Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                        "and UserID="+app.getAppUser()+" and CompanyId="+app.getCompany()+" order by RecID desc";
                curcount= mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                        "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);

                curtotal= mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                        "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);
            }
            Cursor cur =Gloabal.dbConnection.GetCursor(query);
            listView = (ListView) findViewById(R.id.listView4);

            adapter = new ReceiptAdaptor(this,cur,0);
            listView.setAdapter(adapter);
            // Must follow the fresh rawQuery calls, since settotal steps each new cursor once onto
            // its row.
            settotal();
            searchEditText = (EditText)findViewById(R.id.editText16);
            // Each edit rebuilds all three queries with the current date range plus a LIKE match
            // on receipt number or party name.
            searchEditText.addTextChangedListener(new TextWatcher(){

                @Override
                public void afterTextChanged(Editable arg0) {
                    String s = searchEditText.getText().toString();
                    Utils.closeQuietly(curcount, curtotal);
                    // This local shadows the field but refers to the same application object.
                    Gloabal app = (Gloabal) getApplicationContext();
                    if (extras != null) {

                        PartyID=(String)extras.get("ID");

                        // Single quotes in the search text are doubled, so O'Neil becomes O''Neil
                        // and stays inside the SQL string; % and _ typed by the user still act as
                        // LIKE wildcards. An empty box gives '%%', matching every non-null RecNo
                        // or Party.
                        query="Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                                "and PartyID="+partyIdLiteral()+" and CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" and (RecNo like '%"+s.replace("'", "''")+"%' or Party like '%"+s.replace("'", "''")+"%') order by RecID desc ";
                        curcount= mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                                "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral()+" and UserID="+app.getAppUser()+" and (RecNo like '%"+s.replace("'", "''")+"%' or Party like '%"+s.replace("'", "''")+"%')  order by RecID desc",null);
                        curtotal= mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                                "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral()+" and UserID="+app.getAppUser()+" and (RecNo like '%"+s.replace("'", "''")+"%' or Party like '%"+s.replace("'", "''")+"%')  order by RecID desc",null);
                    }
                    else{
                        query="Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                                "and UserID="+app.getAppUser()+" and CompanyId="+app.getCompany()+" and (RecNo like '%"+s.replace("'", "''")+"%' or Party like '%"+s.replace("'", "''")+"%') order by RecID desc ";
                        curcount= mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                                "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" and (RecNo like '%"+s.replace("'", "''")+"%' or Party like '%"+s.replace("'", "''")+"%')  order by RecID desc",null);

                        curtotal= mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                                "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" and (RecNo like '%"+s.replace("'", "''")+"%' or Party like '%"+s.replace("'", "''")+"%')  order by RecID desc",null);
                    }
                    Cursor cur =  Gloabal.dbConnection.GetCursor(query);
                    // Swaps the list to the new result; settotal then reads the count and total
                    // built from the same filters.
                    adapter.changeCursor(cur);
                    settotal();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

            });
            // The ID passed on is the text of the row view's textView47, not the list position or
            // row id.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
                    TextView tv = (TextView)view.findViewById(R.id.textView47);
                    Intent intent = new Intent(ReceiptReport.this, com.melritia.gopika.mposroutesale.activity.ReceiptEntry.class);
                    intent.putExtra("ID", String.valueOf(tv.getText()));
                    intent.putExtra("CHECKTYPE", 3);
                    startActivity(intent);
                }

            });
            // Every path returns true, marking the long press as handled so the tap listener does
            // not also fire.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, final long id) {

                    TextView tv = (TextView)view.findViewById(R.id.textView47);
                    // With a printer enabled, the target screen is chosen by printer name and, for
                    // some names, by the model from Utils.getPrinterModel.
                    if(app.getIsPrinter().toString().equals("Yes")) {
                        Intent intent=null;
                        // Epson defaults to the TMP20 screen and switches only for model TMP80.
                        if (app.getPrinter().equals("Epson")){
                            intent = new Intent(ReceiptReport.this, PrinterEpsonTMP20Activity.class);
                            if(Utils.getPrinterModel(ReceiptReport.this).equals("TMP80"))
                                intent = new Intent(ReceiptReport.this, PrinterEpsonTMP80Activity.class);
                        }
                        else if (app.getPrinter().equals("Sunmi/LS")){
                            // Sunmi/LS has no default: a model other than SUNMI20MM or SUNMI80MM
                            // leaves intent null.
                            if (Utils.getPrinterModel(ReceiptReport.this).equals("SUNMI20MM"))
                                intent = new Intent(ReceiptReport.this, PrintSOSunmi.class);
                            else if (Utils.getPrinterModel(ReceiptReport.this).equals("SUNMI80MM"))
                                intent = new Intent(ReceiptReport.this, PrintSOSunmi80mm.class);

                        }
                        else if(app.getPrinter().equals("SoftLand")){
                            intent=new Intent(ReceiptReport.this, BluetoothChat.class);

                        }
                        else if (app.getPrinter().equals("GPrinter")){
                            intent = new Intent(ReceiptReport.this, GprinterActivity.class);
                        }
                        else if(app.getPrinter().equals("Ciontek CS10C")){
                            intent=new Intent(ReceiptReport.this, PrintActivity.class);
                        }

                        else if(app.getPrinter().equals("NGX")){
                            // Any NGX model other than NGX2INCH gets the 3-inch screen.
                            if(Utils.getPrinterModel(ReceiptReport.this).equals("NGX2INCH"))
                                intent=new Intent(ReceiptReport.this, PrinterNgx2InchActivity.class);
                            else
                                intent=new Intent(ReceiptReport.this, PrinterNgx3InchActivity.class);
                        }
                        else if (app.getPrinter().equals("ESC/POS")){
                            // ESC/POS defaults to the TVS58 screen; ESC80 and ESC50P8 select the
                            // 80 and 50P8 screens.
                            intent = new Intent(ReceiptReport.this, PrinterTVS58Activity.class);
                            if(Utils.getPrinterModel(ReceiptReport.this).equals("ESC80"))
                                intent = new Intent(ReceiptReport.this, PrinterTVS80Activity.class);
                            else if(Utils.getPrinterModel(ReceiptReport.this).equals("ESC50P8"))
                                intent = new Intent(ReceiptReport.this, PrinterTVS50P8Activity.class);
                        }
                        else if(app.getPrinter().equals("Rugtek")){
                            intent=new Intent(ReceiptReport.this, BP02Activity.class);
                        }
                        // Null here means an unmatched printer name or Sunmi model; the press is
                        // consumed and nothing opens.
                        if (intent == null)
                            return true;
                        // Every print screen gets the same three extras: document type, the row's
                        // ID text, and FROM set to RPT.
                        intent.putExtra("TYPE", "RECEIPT");
                        intent.putExtra("ID", tv.getText().toString());
                        intent.putExtra("FROM", "RPT");

                        startActivity(intent);
                    }
                    else{
                        // With the printer flag off, only Regular(A4) prints, through
                        // PrintDocumentActivity; any other setting shows a toast.
                        if(app.getPrinter().equals("Regular(A4)")) {

                            Intent intent = new Intent(ReceiptReport.this, PrintDocumentActivity.class);
                            intent.putExtra("TYPE", "RECEIPT");
                            intent.putExtra("ID", tv.getText().toString());
                            intent.putExtra("FROM", "RPT");
                            startActivity(intent);

                            // Only this A4 path closes the report after starting the print screen;
                            // the other print paths leave it open beneath.
                            finish();
                        }
                        else
                            Toast.makeText(getApplicationContext(), "Printer Disabled", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

            });

        }catch (Exception ex){

        }
        // Both date listeners are attached outside the try block, so they are set even if list
        // setup threw.
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the last picked date, which the To picker shares.
                new DatePickerDialog(ReceiptReport.this, pickerListenerfrom, year, month,day).show();
            }
        });
        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ReceiptReport.this,  pickerListenerto, year, month,day).show();
            }
        });

    }
    /**
     * Sets the From bound from the picked date and reloads list, count and total with the current
     * To bound and party filter.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerfrom = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            // Show selected date
            txtFromDate.setText(new StringBuilder().append(day)
                    .append("-").append(month + 1).append("-").append(year)
                    .append(""));
            // Parses the shown text back; SimpleDateFormat accepts the single-digit day and month
            // written above.
            SimpleDateFormat f1 = new SimpleDateFormat("dd-MM-yyyy");
            Date d = null;
            try {
                d = f1.parse(txtFromDate.getText().toString());
                Fromd=DateFormat.format("yyyy-MM-dd",d.getTime());
                // The queries rebuilt below carry no search clause; the block at the end restores
                // it.
                Utils.closeQuietly(curcount, curtotal);

                Gloabal app = (Gloabal) getApplicationContext();
                if (extras != null) {

                    PartyID=(String)extras.get("ID");

                    query="Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and PartyID="+partyIdLiteral()+" and CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" order by RecID desc";

                    curcount= mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);
                    curtotal= mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);
                }
                else{
                    query="Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and UserID="+app.getAppUser()+" and CompanyId="+app.getCompany()+" order by RecID desc";
                    curcount= mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);

                    curtotal= mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);
                }
                Cursor cur =Gloabal.dbConnection.GetCursor(query);

                adapter.changeCursor(cur);
                settotal();
                // Setting the same text fires afterTextChanged, which rebuilds the queries again
                // with the search clause and the new bound; the caret is then put back at the end.
                if (searchEditText.length() > 0) {
                    searchEditText.setText(searchEditText.getText().toString());
                    searchEditText.setSelection(searchEditText.length());
                }
            } catch (ParseException e) {

            }

        }
    };
    /**
     * Mirror of pickerListenerfrom for the To bound; it writes the same shared year, month and
     * day.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerto = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            // Show selected date
            txtToDate.setText(new StringBuilder().append(day)
                    .append("-").append(month + 1).append("-").append(year)
                    .append(""));
            SimpleDateFormat f1 = new SimpleDateFormat("dd-MM-yyyy");
            Date d = null;
            try {
                d = f1.parse(txtToDate.getText().toString());
                // The To bound is inclusive: Date(RDate) <= Date(Tod) keeps rows from the whole
                // picked day because Date() drops any time part.
                Tod=DateFormat.format("yyyy-MM-dd",d.getTime());
                Utils.closeQuietly(curcount, curtotal);
                Gloabal app = (Gloabal) getApplicationContext();
                if (extras != null) {

                    PartyID=(String)extras.get("ID");

                    query="Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and PartyID="+partyIdLiteral()+" and CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" order by RecID desc";

                    curcount= mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);
                    curtotal= mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);
                }
                else{
                    query="Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and UserID="+app.getAppUser()+" and CompanyId="+app.getCompany()+" order by RecID desc";
                    curcount= mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);

                    curtotal= mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where Date(RDate) >= Date('"+Fromd+"') and Date(RDate) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by RecID desc",null);
                }
                Cursor cur =Gloabal.dbConnection.GetCursor(query);

                adapter.changeCursor(cur);
                settotal();
                // Same re-trigger of the search as in the From listener.
                if (searchEditText.length() > 0) {
                    searchEditText.setText(searchEditText.getText().toString());
                    searchEditText.setSelection(searchEditText.length());
                }
            } catch (ParseException e) {

            }

        }
    };

    /**
     * DatabaseUtils.sqlEscapeString wraps the ID in single quotes and doubles inner quotes, so 12
     * becomes '12' and A'B becomes 'A''B'. A null ID becomes the bare word NULL.
     */
    private String partyIdLiteral(){
        return PartyID == null ? "NULL" : DatabaseUtils.sqlEscapeString(PartyID);
    }

    /**
     * Hands the last count and total cursors to Utils.closeQuietly before the activity goes away;
     * the list cursor stays with the adapter.
     */
    @Override
    protected void onDestroy() {
        Utils.closeQuietly(curcount, curtotal);
        super.onDestroy();
    }

    /**
     * Resets both labels first, so a null or empty cursor shows 0 and 0.0. Each cursor is moved
     * once from its start onto its single row, so this must run once per fresh cursor pair; a
     * second call on the same pair would step past that row.
     */
    private void settotal(){
        txtCount.setText("0");txtTotal.setText("0.0");

        if(curcount!=null) {
            if(curcount.getCount()!=0){
                curcount.moveToNext();
                // The count is read as text and shown as is.
                txtCount.setText(curcount.getString(0));
            }

        }
        if(curtotal!=null) {
            if(curtotal.getCount()!=0){
                curtotal.moveToNext();
                // The sum is shown as the cursor renders it as text, without rounding to two
                // decimals.
                if(!curtotal.isNull(0))
                    txtTotal.setText(curtotal.getString(0));
            }
        }
    }
    /**
     * Shows one receipt, found by RecID within the current company, read-only in a dialog built
     * from the receipt-entry layout. The ID is pasted into the SQL unquoted, so it must be a plain
     * numeric RecID. The dialog cannot be cancelled by back or an outside touch; the relabelled
     * Close button is its way out.
     */
    private void ShowOrderDetails(CharSequence ID){
        Gloabal app=(Gloabal)getApplicationContext();
        final Dialog PBox = new Dialog(ReceiptReport.this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_receipt_entry);
        PBox.setCancelable(false);
        EditText narrationbox=(EditText)PBox.findViewById(R.id.editText19);
        TextView RDate=(TextView)PBox.findViewById(R.id.txtdate);
        TextView ONo=(TextView)PBox.findViewById(R.id.txtOno);
        TextView newONo=(TextView)PBox.findViewById(R.id.txtnewOno);
        TextView Party=(TextView)PBox.findViewById(R.id.textView20);
        TextView Address=(TextView)PBox.findViewById(R.id.textView21);
        TextView RecAmount=(TextView)PBox.findViewById(R.id.editText17);
        TextView Narration=(TextView)PBox.findViewById(R.id.editText19);
        TextView RPNo=(TextView)PBox.findViewById(R.id.textView56);

        // These fields are reassigned to this dialog's widgets, so they always refer to the latest
        // dialog.
        chequeLayout=(RelativeLayout)PBox.findViewById(R.id.relativeLayout);
        accountSpinner = (Spinner)PBox.findViewById(R.id.spinner2);

        companySpinner=(Spinner)PBox.findViewById(R.id.spncmp);
        chqno=(EditText)PBox.findViewById(R.id.editText17a);
        chqdate=(EditText)PBox.findViewById(R.id.editText18);
        bankname=(EditText)PBox.findViewById(R.id.editText21);
        brname=(EditText)PBox.findViewById(R.id.editText211);
        rbcash=(RadioButton)PBox.findViewById(R.id.radioButton);
        rbchq=(RadioButton)PBox.findViewById(R.id.radioButton2);

        // Spinner choices; the bank list is later searched for the receipt's Account to set the
        // selection.
        String[] bankArray =  Gloabal.dbConnection.GetDataArray("Select * From BankLedger");
        String[] compArray =  Gloabal.dbConnection.GetDataArray("Select * From CompanyMaster");

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,bankArray);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,compArray);
        accountSpinner.setAdapter(adapter1);
        companySpinner.setAdapter(adapter2);
       // Column positions used below: 0 RecNo, 1 Party, 2 Address, 3 RDate, 4 RecAmount, 6
       // Narration, 7 rmode, 8 Account, 9 chqdate, 10 chqno, 11 Bankname, 14 Brname.
       final Cursor cur =  Gloabal.dbConnection.GetCursor("Select RecNo, Party, Address, RDate, RecAmount , RecStatus, Narration, rmode,Account,chqdate,chqno,Bankname ,lattitude, longitude , Brname,CompanyId" +
                "  from ReceiptMaster Where CompanyId="+app.getCompany()+" and RecID = "+ID);

        cur.moveToFirst();
        ONo.setText(cur.getString(0));
        newONo.setText(cur.getString(0));

        Party.setText(cur.getString(1));
        Address.setText(cur.getString(2));

        // Stored dates are yyyy-MM-dd; on a parse failure the date view keeps its layout text.
        SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = f1.parse(cur.getString(3));
            RDate.setText(DateFormat.format("dd-MM-yyyy",d.getTime()));

        } catch (ParseException e) {

        }

        // Two decimals, so 1250.5 shows as 1250.50.
        RecAmount.setText(String.format("%.2f",cur.getDouble(4)));
        Narration.setText(cur.getString(6));
        // Captured before any change so the cheque branch keeps the layout's own height.
        int originalHeight=chequeLayout.getLayoutParams().height;

            // Mode cash hides the cheque block and sets its height to 0 so it takes no space,
            // since INVISIBLE alone would keep the gap. Any other rmode value shows the receipt as
            // cheque.
            if(cur.getString(7).equals("cash")) {
                chequeLayout.setVisibility(View.INVISIBLE);
                rbcash.setChecked(true);
                rbchq.setChecked(false);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
                lp.height = 0;
                chequeLayout.setLayoutParams(lp);
            }
            else {
                chequeLayout.setVisibility(View.VISIBLE);
                rbcash.setChecked(false);
                rbchq.setChecked(true);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
                lp.height = originalHeight;
                chequeLayout.setLayoutParams(lp);

            }
            // All inputs are disabled so the dialog only displays the receipt.
            newONo.setEnabled(false);
            rbcash.setEnabled(false);
            rbchq.setEnabled(false);

            companySpinner.setEnabled(false);
            RecAmount.setEnabled(false);
            Narration.setEnabled(false);

            accountSpinner.setEnabled(false);
            chqno.setEnabled(false);
            chqdate.setEnabled(false);
            bankname.setEnabled(false);
            brname.setEnabled(false);
            // indexOf compares the stored Account text with the spinner entries and gives -1 when
            // none equals it.
            int pos1 = Arrays.asList(bankArray).indexOf(cur.getString(8));
            accountSpinner.setSelection(pos1);
            chqno.setText(cur.getString(10));
            SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd");
            Date d2 = null;
            try {
                // Cheque date uses the same yyyy-MM-dd to dd-MM-yyyy conversion as the receipt
                // date.
                d2 = f2.parse(cur.getString(9));
                chqdate.setText(DateFormat.format("dd-MM-yyyy",d2.getTime()));
            } catch (ParseException e) {

            }
            bankname.setText(cur.getString(11));
            brname.setText(cur.getString(14));

            accountSpinner.setEnabled(false);
            chqno.setEnabled(false);
            chqdate.setEnabled(false);
            bankname.setEnabled(false);
            final Button cmdSave=(Button)PBox.findViewById(R.id.button3);
            final Button cmdAdd=(Button)PBox.findViewById(R.id.button5);
            // Save and Add are hidden; INVISIBLE keeps their space in the layout.
            cmdSave.setVisibility(View.INVISIBLE);
            cmdAdd.setVisibility(View.INVISIBLE);
            final Button cmdDel=(Button)PBox.findViewById(R.id.button15);
            // The delete button is reused as Close and only dismisses the dialog.
            cmdDel.setText("Close");
            cmdDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PBox.dismiss();
                }
            });
            PBox.show();}
}
