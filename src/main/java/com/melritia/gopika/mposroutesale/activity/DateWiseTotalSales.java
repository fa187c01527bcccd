/*
 * Lists the sales recorded in SalesMaster between two on-screen dates, shows their count and the
 * sum of their order values, and starts a print screen for the same range. onCreate puts today in
 * both date fields, makes sure the table exists and calls FIllList. FIllList turns the shown dates
 * into yyyy-MM-dd, decides from the first UserLogin row which UserID to filter on, stores the list
 * SQL in query, and opens the count and sum cursors. The caller then runs query for the list and
 * reads the single aggregate rows. Each date picker repeats that sequence after changing its own
 * field.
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

public class DateWiseTotalSales extends AppCompatActivity {
    SalesOrderAdapter OA;
    ListView listView;
    Button btnPrint,btnMap,btnUser;
    EditText txtSearch;
    TextView txtfromdate,txttodate,txtTotalSales,txtTotalSalesAmount;
    /**
     * Opened by FIllList and closed at the start of its next call, so each holds the result of the
     * latest date range only.
     */
    Cursor curcount,curtotal;
    /**
     * Shared by both date pickers, so whichever dialog opens next starts on the date picked last,
     * whether it was a from date or a to date.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Used as the filter in the Admin branches; it stays "0" until a User-branch call of FIllList
     * stores the app user, and then keeps that value.
     */
    String UserID="0";
    /**
     * Written by FIllList and only run afterwards by the caller, so FIllList must be called before
     * each GetCursor(query).
     */
    String query="";
    Gloabal g;
    /**
     * Range bounds in yyyy-MM-dd form, spliced into the SQL as text; they keep their previous
     * values when a date fails to parse.
     */
    CharSequence Fromd="",Tod="";
    String UTYPE="";
    SQLiteDatabase mDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_wise_total_sales);

        txtfromdate=(TextView)findViewById(R.id.txtfromdate);
        txttodate=(TextView)findViewById(R.id.txttodate);
        txtTotalSales=(TextView)findViewById(R.id.txtTotalSales);
        txtTotalSalesAmount=(TextView)findViewById(R.id.txtTotalSalesAmount);
        listView=(ListView)findViewById(R.id.listView);
        btnPrint=(Button)findViewById(R.id.btnPrint);

        // Taken from a static on the application class, so that connection must already be open
        // when this screen starts.
        mDatabase = Gloabal.mDatabase;
        g = (Gloabal)getApplicationContext();

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Uses the same dd-MM-yyyy pattern that FIllList parses, so the first query covers exactly
        // today.
        CharSequence  strDate = DateFormat.format("dd-MM-yyyy",  new Date().getTime());
        txtfromdate.setText(strDate);
        txttodate.setText(strDate);

        // Created if absent so that the queries below run even before any sale has been saved.
        Gloabal.dbConnection.Execute("Create Table if Not exists SalesMaster(SalesID int, SalesNo varchar," +
                " PartyID int, Party varchar, Adress text,Email varchar,Mob Varchar, ODate text, OrderValue real," +
                "OrderStatus int, PriceList Varchar, Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int" +
                ",ItemCount int,GSTIN varchar,State varchar)");

        // Fills query and the two aggregate cursors; the list cursor on the next lines depends on
        // that.
        FIllList();
        Log.e("query", query);
        Cursor orderscursor = Gloabal.dbConnection.GetCursor(query);
        // count(*) and SUM always return exactly one row, so once the cursors are open this check
        // passes; with no matching sales the count is 0 and the SUM is SQL NULL.
        if(curcount!=null && curcount.getCount()!=0 && curtotal.getCount()!=0) {
            // A new cursor sits before its first row, so one moveToNext lands on the single
            // aggregate row.
            curcount.moveToNext();
            curtotal.moveToNext();
            txtTotalSales.setText(curcount.getString(0));
            txtTotalSalesAmount.setText(curtotal.getString(0));
        }
        OA = new SalesOrderAdapter(this, orderscursor, 0);
        listView.setAdapter(OA);

        // Opens at the shared year/month/day; the chosen date goes to pickerListener, which
        // rewrites the from field and reloads everything.
        txtfromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog pickerDialog = new DatePickerDialog(DateWiseTotalSales.this,
                        pickerListener,
                        year, month, day);
                pickerDialog.show();
            }
        });
        // Same as the from picker, but pickerListenertodate writes the to field.
        txttodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog pickerDialog = new DatePickerDialog(DateWiseTotalSales.this,
                        pickerListenertodate,
                        year, month, day);
                pickerDialog.show();
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent print = null;
                // Device printers are picked only when printing is enabled; the A4 branch below is
                // reached only when it is not "Yes".
                if(g.getIsPrinter().toString().equals("Yes"))
                {
                    // Epson falls back to the TMP20 screen and switches to TMP80 only when the
                    // saved model is exactly "TMP80".
                    if(g.getPrinter().equals("Epson")){
                        print = new Intent(DateWiseTotalSales.this,PrinterEpsonTMP20Activity.class);
                        if(Utils.getPrinterModel(DateWiseTotalSales.this).equals("TMP80"))
                        {
                            print = new Intent(DateWiseTotalSales.this, PrinterEpsonTMP80Activity.class);
                        }
                    }
                    else if(g.getPrinter().equals("Sunmi/LS")){
                        // Sunmi has no fallback: a model other than the two listed leaves print
                        // null, so nothing starts.
                        if(Utils.getPrinterModel(DateWiseTotalSales.this).equals("SUNMI20MM")) {
                            print = new Intent(DateWiseTotalSales.this,PrintSOSunmi.class);
                        }
                        else if(Utils.getPrinterModel(DateWiseTotalSales.this).equals("SUNMI80MM")) {
                            print = new Intent(DateWiseTotalSales.this, PrintSOSunmi80mm.class);
                        }
                    }
                    else if(g.getPrinter().equals("SoftLand")){
                        print = new Intent(DateWiseTotalSales.this,BluetoothChat.class);
                    }
                    else if (g.getPrinter().equals("GPrinter")) {
                        print = new Intent(DateWiseTotalSales.this, GprinterActivity.class);
                    }
                    else if (g.getPrinter().equals("Ciontek CS10C")) {
                        print = new Intent(DateWiseTotalSales.this, PrintActivity.class);
                    }
                    else if (g.getPrinter().equals("NGX")) {
                        // Any NGX model other than "NGX2INCH" goes to the 3-inch screen.
                        if(Utils.getPrinterModel(DateWiseTotalSales.this).equals("NGX2INCH")) {
                            print = new Intent(DateWiseTotalSales.this, PrinterNgx2InchActivity.class);
                        }
                        else {
                            print = new Intent(DateWiseTotalSales.this, PrinterNgx3InchActivity.class);
                        }
                    }
                    else if (g.getPrinter().equals("ESC/POS")) {
                        // ESC/POS starts as the 58 screen and is replaced only for the ESC80 or
                        // ESC50P8 models.
                        print = new Intent(DateWiseTotalSales.this, PrinterTVS58Activity.class);
                        if(Utils.getPrinterModel(DateWiseTotalSales.this).equals("ESC80")) {
                            print = new Intent(DateWiseTotalSales.this, PrinterTVS80Activity.class);
                        }
                        else  if(Utils.getPrinterModel(DateWiseTotalSales.this).equals("ESC50P8")) {
                            print = new Intent(DateWiseTotalSales.this, PrinterTVS50P8Activity.class);
                        }
                    }
                    else if (g.getPrinter().equals("Rugtek")) {
                        print = new Intent(DateWiseTotalSales.this, BP02Activity.class);
                    }

                    // print stays null when the printer name matches no branch, and the tap then
                    // does nothing without any message.
                    if (print != null) {
                    // The device print screens receive the range under FROM and TO, still in the
                    // dd-MM-yyyy text shown on screen.
                    print.putExtra("TYPE", "SALESREPORT");
                    print.putExtra("ID", "1");
                    print.putExtra("FROM", txtfromdate.getText().toString());
                    print.putExtra("TO", txttodate.getText().toString());

                    startActivity(print);
                    }

                }
                else if(g.getPrinter().equals("Regular(A4)")){
                    Intent intent1 = new Intent(DateWiseTotalSales.this,PrintDocumentActivity.class);
                    intent1.putExtra("TYPE","SALESREPORT");
                    intent1.putExtra("ID", "1");
                    intent1.putExtra("FROMDATE",txtfromdate.getText().toString());
                    intent1.putExtra("TODATE",txttodate.getText().toString());
                    startActivity(intent1);
                }
                else{
                    Toast.makeText(getApplicationContext(),"Printer Disabled",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Stores the picked date in the shared fields, writes the from field and runs the same reload
     * as onCreate.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int selectedYear,
                              int selectedMonth, int selectedDay) {
            Gloabal g = (Gloabal) getApplicationContext();
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // month + 1 turns the picker's zero-based month into a calendar month; with no
            // padding, day 5 of month index 2 gives "5-3-" then the year. SimpleDateFormat still
            // parses it with dd-MM-yyyy, because it accepts fewer digits for numeric fields.
            txtfromdate.setText(new StringBuilder().append(day).append("-")
                    .append(month+1).append("-").append(year)
                    .append(""));
            FIllList();
            Log.e("query", query);
            Cursor orderscursor = Gloabal.dbConnection.GetCursor(query);
            if(curcount!=null && curcount.getCount()!=0 && curtotal.getCount()!=0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                txtTotalSales.setText(curcount.getString(0));
                txtTotalSalesAmount.setText(curtotal.getString(0));
            }
            // Passes the freshly run list cursor to the existing adapter in place of the old one,
            // then re-attaches the adapter so the list redraws.
            OA.changeCursor(orderscursor);
            listView.setAdapter(OA);

        }
    };
    /**
     * Mirror of pickerListener for the to field; it also overwrites the shared year/month/day.
     */
    private DatePickerDialog.OnDateSetListener pickerListenertodate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int selectedYear,
                              int selectedMonth, int selectedDay) {
            Gloabal g = (Gloabal) getApplicationContext();
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            txttodate.setText(new StringBuilder().append(day).append("-")
                    .append(month+1).append("-").append(year)
                    .append(""));
            FIllList();
            Log.e("query", query);
            Cursor orderscursor = Gloabal.dbConnection.GetCursor(query);
            if(curcount!=null && curcount.getCount()!=0 && curtotal.getCount()!=0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                txtTotalSales.setText(curcount.getString(0));
                txtTotalSalesAmount.setText(curtotal.getString(0));
            }
            OA.changeCursor(orderscursor);
            listView.setAdapter(OA);

        }
    };

    /**
     * Rebuilds the three queries for the current range. The list SQL goes into query and is not
     * run here; the count and sum run at once on mDatabase. Each branch uses the same CompanyId,
     * UserID and date filter, so the totals match the list.
     */
    private  void FIllList()
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Closes the previous range's aggregate cursors before they are replaced, so repeated date
        // changes do not leave them open.
        if (curcount != null) curcount.close();
        if (curtotal != null) curtotal.close();
        try {

            // Turns dd-MM-yyyy into yyyy-MM-dd, the form SQLite's Date() returns, so the text
            // comparisons below follow calendar order. If parsing fails, the exception is
            // swallowed and Fromd and Tod keep their last values, which are empty on the first
            // call.
            Date Fr = inputFormat.parse(txtfromdate.getText().toString());
            Fromd = DateFormat.format("yyyy-MM-dd", Fr.getTime());
            Date T = inputFormat.parse(txttodate.getText().toString());
            Tod = DateFormat.format("yyyy-MM-dd", T.getTime());
            Log.e("Fromd", Fromd.toString());
        } catch (ParseException e) {
        }
        Gloabal g = (Gloabal)getApplicationContext();
        // Created if absent so that reading it below runs on a fresh database.
        Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor curUser = Gloabal.dbConnection.GetCursor("Select * From UserLogin");
        Log.e("secondbeforeelseee", "AppSettings: ");
        if (curUser != null) {
            if (curUser.getCount() != 0) {
                curUser.moveToFirst();
                // Only the first row is read; column index 2 is Status, and "1" restricts the
                // results to the current app user.
                if (curUser.getString(2).equals("1")) {
                    UTYPE="User";
                    // Stored in the field, so later Admin-branch calls keep filtering on this
                    // user.
                    UserID = g.getAppUser();
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser()
                            + " and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' order by SalesID desc";
                    // Same filter as the list query but without ORDER BY; the result is one row
                    // whose column 0 the caller shows as the sale count.
                    curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser()
                            + " and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' ", null);
                    // SUM over the same filter; the caller shows column 0 as the amount total.
                    curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser()
                            + " and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' ", null);
                } else {
                    // Any Status other than "1" filters on the UserID field, which is "0" unless
                    // an earlier User-branch call changed it.
                    UTYPE="Admin";
                    query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster" +
                            " where CompanyId="+g.getCompany()+" and UserID="+UserID
                            + " and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' order by SalesID desc";
                    curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID
                            + " and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' ", null);
                    curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID
                            + " and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' ", null);
                }
            } else {
                // With an empty UserLogin table, the Admin filter on the UserID field is used.
                UTYPE="Admin";
                query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                        " where CompanyId="+g.getCompany()+" and UserID="+UserID+" and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' order by SalesID desc";
                curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster" +
                        " where CompanyId="+g.getCompany()+" and UserID="+UserID+" and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' ",null);
                curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster" +
                        " where CompanyId="+g.getCompany()+" and UserID="+UserID+" and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' ",null);
            }
        } else {

            // The same Admin filter is used when GetCursor returns no cursor for UserLogin.
            UTYPE="Admin";

            query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                    " where CompanyId="+g.getCompany()+" and UserID="+UserID+" and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' order by SalesID desc";
            curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster" +
                    " where CompanyId="+g.getCompany()+" and UserID="+UserID+" and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' ",null);
            curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster" +
                    " where CompanyId="+g.getCompany()+" and UserID="+UserID+" and Date(ODate)>='"+Fromd+"' and Date(ODate)<='"+Tod+"' ",null);
        }
        // Only the login cursor is closed here; the count and sum stay open for the caller to read
        // and are closed by the next call.
        if (curUser != null) curUser.close();

    }
}
