/*
 * Shows the receipts stored in the ReceiptMaster table between two chosen dates, with their count
 * and summed amount, and opens a printing screen for that range. onCreate fills both date fields
 * with today's date and calls FIllList. FIllList turns the two dd-MM-yyyy fields into yyyy-MM-dd
 * strings, rebuilds the list query in the shared query field, and reopens the count and total
 * cursors. The caller then runs query, fills the totals and hands the rows to the list adapter.
 * Each date picker listener repeats that same sequence after writing its field, so query,
 * Fromd/Tod, curcount/curtotal and year/month/day are state shared across all of these methods.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.SalesOrderAdapter;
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
import java.util.Calendar;
import java.util.Date;

public class DateWiseTotalReceipts extends AppCompatActivity {

    /**
     * Starts as "0" and is changed only in the "User" branch of FIllList; the Admin branches
     * filter on whatever this holds, so without a logged-in user the queries match UserID=0.
     */
    String UserID="0";
    /**
     * Holds the list SELECT rebuilt by each FIllList call; callers read it straight afterwards, so
     * it must not be run before FIllList has set it.
     */
    String query="";
    TextView txtfromdate,txttodate,txtTotalSales,txtTotalSalesAmount;
    Button btnUser,btnMap;

    SQLiteDatabase mDatabase;
    Gloabal app;
    /**
     * yyyy-MM-dd forms of the two date fields, compared as text against Date(RDate) in the
     * queries; if parsing fails they keep their previous values, initially empty.
     */
    CharSequence Fromd="",Tod="";
    String UTYPE="";
    ListView listView;

    Button btnPrint;
    SalesOrderAdapter OA;
    /**
     * Single-row aggregate cursors owned by this activity; FIllList closes the old pair before
     * opening new ones, and the callers advance and read them.
     */
    Cursor curcount,curtotal;
    /**
     * year, month and day are shared by both pickers, with month zero-based as returned by
     * Calendar.MONTH, so picking either date also moves the starting date of the other dialog.
     */
    private int year;
    private int month;
    private int day;
    EditText txtSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_wise_total_receipts);

        txtfromdate = (TextView)findViewById(R.id.txtfromdate);
        txttodate = (TextView) findViewById(R.id.txttodate);
        txtTotalSales = (TextView) findViewById(R.id.txtTotalSales);
        txtTotalSalesAmount = (TextView) findViewById(R.id.txtTotalSalesAmount);
        listView = (ListView) findViewById(R.id.listView);
        btnPrint = (Button) findViewById(R.id.btnPrint);
        // Count and total queries run on this handle through rawQuery, while the list query goes
        // through Gloabal.dbConnection.
        mDatabase = Gloabal.mDatabase;
        app = (Gloabal)getApplicationContext();

        //set current date
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // The fields must stay in dd-MM-yyyy form, because FIllList parses them back with that
        // pattern.
        CharSequence s  = DateFormat.format("dd-MM-yyyy", new Date().getTime());
        txtfromdate.setText(s);
        txttodate.setText(s);

        // Ensures the table exists so the queries below do not fail on a new database; RDate,
        // RecAmount, CompanyId and UserID are the columns they filter and sum on.
        mDatabase.execSQL("Create Table if Not exists ReceiptMaster(RecID int,RecNo varchar, PartyID int, Party varchar, Address text,RMode varchar,Account varchar,chqdate text,chqno varchar,Bankname varchar,Brname varchar,RDate text,RecAmount real,RecStatus int, Narration text, lattitude real, longitude real, accuracy real,UserID int,CompanyId int)");

        // Must run before GetCursor, since it is what sets query and opens curcount/curtotal.
        FIllList();
        Cursor cur = Gloabal.dbConnection.GetCursor(query);
        // A count or SUM query always returns exactly one row; with no matching receipts the SUM
        // value is NULL rather than zero.
        if(curcount!=null && curcount.getCount()!=0 && curtotal.getCount()!=0) {
            // A new cursor sits before its first row, so one moveToNext lands on the single
            // aggregate row.
            curcount.moveToNext();
            curtotal.moveToNext();
            txtTotalSales.setText(curcount.getString(0));
            txtTotalSalesAmount.setText(curtotal.getString(0));
        }

        // The adapter is created once here; the date listeners swap its cursor instead of building
        // a new adapter.
        OA = new SalesOrderAdapter(this, cur, 0);
        listView.setAdapter(OA);

        txtfromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DateWiseTotalReceipts.this, pickerListener, year, month,day).show();
            }
        });
        txttodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DateWiseTotalReceipts.this, pickerListenertodate, year, month,day).show();
            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device printer branches are used only when IsPrinter is "Yes"; the A4 branch
                // is reached only otherwise.
                if(app.getIsPrinter().toString().equals("Yes")){

                    Intent intent = null;
                    // Printer brand, then the model from Utils.getPrinterModel, picks the
                    // activity. Epson and ESC/POS set a default and override it for specific
                    // models. Sunmi/LS with an unmatched model, or an unlisted brand, leaves
                    // intent null.
                    if(app.getPrinter().equals("Epson")){
                        intent = new Intent(DateWiseTotalReceipts.this,PrinterEpsonTMP20Activity.class);
                        if(Utils.getPrinterModel(DateWiseTotalReceipts.this).equals("TMP80")){
                            intent = new Intent(DateWiseTotalReceipts.this,PrinterEpsonTMP80Activity.class);
                        }
                    }
                    else if(app.getPrinter().equals("Sunmi/LS")){
                        if(Utils.getPrinterModel(DateWiseTotalReceipts.this).equals("SUNMI20MM")) {
                            intent = new Intent(DateWiseTotalReceipts.this, PrintSOSunmi.class);
                        }
                        else if(Utils.getPrinterModel(DateWiseTotalReceipts.this).equals("SUNMI80MM")){
                            intent = new Intent(DateWiseTotalReceipts.this, PrintSOSunmi80mm.class);
                        }
                    }
                    else if(app.getPrinter().equals("SoftLand")){
                        intent = new Intent(DateWiseTotalReceipts.this,BluetoothChat.class);
                    }
                    else if(app.getPrinter().equals("GPrinter")){
                        intent = new Intent(DateWiseTotalReceipts.this,GprinterActivity.class);
                    }
                    else if(app.getPrinter().equals("Ciontek CS10C")){
                        intent = new Intent(DateWiseTotalReceipts.this,PrintActivity.class);
                    }
                    else if(app.getPrinter().equals("NGX")){
                        if(Utils.getPrinterModel(DateWiseTotalReceipts.this).equals("NGX2INCH")){
                            intent = new Intent(DateWiseTotalReceipts.this, PrinterNgx2InchActivity.class);
                        }
                        else {
                            intent = new Intent(DateWiseTotalReceipts.this, PrinterNgx3InchActivity.class);
                        }
                    }
                    else if(app.getPrinter().equals("ESC/POS")){
                        intent = new Intent(DateWiseTotalReceipts.this, PrinterTVS58Activity.class);
                        if(Utils.getPrinterModel(DateWiseTotalReceipts.this).equals("ESC80")){
                            intent = new Intent(DateWiseTotalReceipts.this, PrinterTVS80Activity.class);
                        }
                        else if(Utils.getPrinterModel(DateWiseTotalReceipts.this).equals("ESC50P8")){
                            intent = new Intent(DateWiseTotalReceipts.this, PrinterTVS50P8Activity.class);
                        }
                    }
                    else if(app.getPrinter().equals("Rugtek")){
                        intent = new Intent(DateWiseTotalReceipts.this,BP02Activity.class);
                    }
                    // A null intent starts nothing and shows no message. Otherwise the range is
                    // passed as the displayed dd-MM-yyyy text under the keys FROM and TO.
                    if(intent != null) {
                        intent.putExtra("TYPE","RECEIPTREPORT");
                        intent.putExtra("ID","1");
                        intent.putExtra("FROM", txtfromdate.getText().toString());
                        intent.putExtra("TO", txttodate.getText().toString());
                        startActivity(intent);
                    }
                }
                else if(app.getPrinter().equals("Regular(A4)")){
                    Intent a4intent = new Intent(DateWiseTotalReceipts.this, PrintDocumentActivity.class);
                    a4intent.putExtra("TYPE","RECEIPTREPORT");
                    a4intent.putExtra("ID","1");
                    a4intent.putExtra("FROMDATE", txtfromdate.getText().toString());
                    a4intent.putExtra("TODATE", txttodate.getText().toString());
                    startActivity(a4intent);
                }
                else{
                    Toast.makeText(getApplicationContext(),"Printer Disabled",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles the from-date picker: it stores the chosen date in the shared fields, rewrites the
     * from field, then reloads totals and list exactly as onCreate does.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            Gloabal c = (Gloabal)getApplicationContext();
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // selectedMonth is zero-based, so 0 is written as 1. The day and month are not
            // zero-padded, but parsing with dd-MM-yyyy still accepts a single digit such as 5,
            // because the dashes separate the fields.
            txtfromdate.setText(new StringBuilder().append(day)
                    .append("-").append(month + 1).append("-").append(year)
                    .append(""));
            FIllList();
            Log.e("query",query);
            Cursor cur = Gloabal.dbConnection.GetCursor(query);

            // The values are refreshed only when both cursors have rows; otherwise the previous
            // totals stay on screen.
            if(curcount!=null && curcount.getCount()!=0 && curtotal.getCount()!=0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                txtTotalSales.setText(curcount.getString(0));
                txtTotalSalesAmount.setText(curtotal.getString(0));
            }
            // Swaps the new result set into the existing adapter, and setting the adapter again
            // makes the list redraw from it.
            OA.changeCursor(cur);
            listView.setAdapter(OA);
        }
    };
    /**
     * Mirrors pickerListener but writes txttodate. It updates the same shared year/month/day, so
     * the next from-date dialog also opens on this date.
     */
    private DatePickerDialog.OnDateSetListener pickerListenertodate = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            Gloabal c = (Gloabal)getApplicationContext();
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            txttodate.setText(new StringBuilder().append(day)
                    .append("-").append(month + 1).append("-").append(year)
                    .append(""));
            FIllList();

            Log.e("query",query);
            Cursor cur = Gloabal.dbConnection.GetCursor(query);

            if(curcount!=null && curcount.getCount()!=0 && curtotal.getCount()!=0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                txtTotalSales.setText(curcount.getString(0));
                txtTotalSalesAmount.setText(curtotal.getString(0));
            }
            OA.changeCursor(cur);
            listView.setAdapter(OA);
        }
    };


    /**
     * Rebuilds query, Fromd/Tod, curcount and curtotal from the current date fields and the stored
     * login. It runs no list query itself; callers run query afterwards.
     */
    private void FIllList(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Closing before reassigning keeps the previous cursors from staying open when the fields
        // are overwritten below.
        if(curcount!=null) curcount.close();
        if(curtotal!=null) curtotal.close();
        try {

            // Converts the dd-MM-yyyy field text to yyyy-MM-dd, so the range compares correctly as
            // text against Date(RDate). A ParseException is swallowed, leaving the last good
            // values in place.
            Fromd = DateFormat.format("yyyy-MM-dd", sdf.parse(txtfromdate.getText().toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", sdf.parse(txttodate.getText().toString()).getTime());
            Log.e("Fromd",Fromd.toString());

        } catch (ParseException ex) {

        }
        Gloabal c = (Gloabal)getApplicationContext();
        // Created if missing, so that the SELECT below does not fail before any login has been
        // stored.
        Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        //Get a User Login details
        Cursor curLogin = Gloabal.dbConnection.GetCursor("Select * From UserLogin");

        Log.e("secondbeforeelseee","AppSettings: ");
        if(curLogin!=null) {
            if (curLogin.getCount() != 0) {
                curLogin.moveToFirst();
                // The third column, Status, decides the mode. When it is "1", the app user from
                // Gloabal is both stored in UserID and used as the filter. Any other status, no
                // row, or a null cursor gives Admin mode, which filters on the current UserID
                // field.
                if (curLogin.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = c.getAppUser();
                    // The bounds are inclusive on both ends and rows come highest RecID first.
                    // RecNo is aliased to _id, and the three statements share one WHERE clause so
                    // the list, the count and the sum always agree.
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+c.getAppUser()+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+c.getAppUser()+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+c.getAppUser()+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                } else {
                    UTYPE = "Admin";
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                }
            } else {
                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="+c.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' order by RecID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
            }
        }
        else{
            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="+c.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' order by RecID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+c.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
        }

        // Only the login cursor is closed here; curcount and curtotal are left open for the caller
        // to read.
        if(curLogin!=null) curLogin.close();
        Log.e("query",query);

    }
}
