/*
 * Lists sales orders from SalesMaster for the current company and user within an inclusive date
 * range, shows how many there are, and shows their summed OrderValue. An optional party ID from
 * the launching intent and a free-text search narrow the list further. onCreate starts both bounds
 * at today, runs the list query through Gloabal.dbConnection and the count and sum queries on
 * mDatabase, then hands the list cursor to SalesOrderAdapter and calls settotal. The search box
 * and both date pickers rebuild all three queries from the shared fields Fromd, Tod and PartyID,
 * swap the adapter's cursor and refresh the totals. Tapping a row opens SalesEntry, and a long
 * press opens PrintPreviewActivity.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Address;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.InventoryAdaptor;
import com.melritia.gopika.mposroutesale.adapters.SalesOrderAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SalesReport extends AppCompatActivity {

    /**
     * Taken from the static Gloabal.mDatabase; only the count and sum queries run on it, while
     * list cursors come from Gloabal.dbConnection.GetCursor.
     */
    SQLiteDatabase mDatabase;
    /**
     * Inclusive lower and upper date bounds, held as yyyy-MM-dd so SQLite's Date() can compare
     * them with ODate; every query rebuild reads both.
     */
    CharSequence  Fromd = "", Tod = "";
    /**
     * PartyID is re-read from the intent extras before each rebuild; query holds the last list SQL
     * handed to GetCursor.
     */
    String PartyID="", query = "";
    /**
     * Single-row aggregate cursors that settotal reads and then closes, so each refresh must
     * assign fresh ones before calling it.
     */
    Cursor curcount,curtotal;
    TextView txtCount, txtTotal;
    /**
     * Search box whose text filters SalesNo or Party; the date listeners re-set its text to
     * re-apply the filter.
     */
    EditText e16;
    Bundle intentExtras;
    ListView listView;
    SalesOrderAdapter orderAdapter;
    /**
     * day, month and year are shared by both date pickers, so either dialog opens on the last date
     * picked in either one; month is zero-based.
     */
    private int day;

    private int month;

    private int year;

    TextView txtFromDate;

    TextView txtToDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_report);
        // Whether extras exist decides if the party filter is added, in every query rebuild below.
        intentExtras = getIntent().getExtras();
        mDatabase = Gloabal.mDatabase;
        Gloabal gloabal = (Gloabal) getApplicationContext();

        txtFromDate= findViewById(R.id.txtFromDate);
        txtToDate =  findViewById(R.id.txtToDate);

        txtCount = (TextView)  findViewById(R.id.txtCount);
        txtTotal = (TextView)  findViewById(R.id.txtTotal);

        // Calendar.MONTH is zero-based, which is also what the DatePickerDialog constructor
        // expects, so these values can be passed to it unchanged.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        Date dNow = new Date();

        // Both bounds start at today, so the first list shows only today's orders; the text views
        // get the same day in dd-MM-yyyy for display.
        Fromd = DateFormat.format("yyyy-MM-dd", dNow.getTime());
        Tod = DateFormat.format("yyyy-MM-dd", dNow.getTime());

        CharSequence s = DateFormat.format("dd-MM-yyyy", dNow.getTime());
        txtFromDate.setText(s);
        txtToDate.setText(s);
        try {
            // Extras present but without an "ID" leave PartyID null; sqlLiteral then emits the
            // bare word null, and PartyID=null is never true in SQL, so no rows match.
            if (null != intentExtras) {
                PartyID = (String) intentExtras.get("ID");
                // SalesNo is aliased to _id because Android's cursor-backed adapters look up a
                // column of that name. Date(ODate) drops any time part, so an order at any hour on
                // the To day still matches.
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                        " and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" + gloabal.getAppUser() + " order by SalesID desc";
                // count(*) always returns exactly one row, so the ORDER BY here has no effect on
                // the result.
                curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                        " and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" +gloabal.getAppUser() + "  order by SalesID desc" ,null);
                curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                        " and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" +gloabal.getAppUser() + "  order by SalesID desc" ,null);
            }else {
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <=" +
                        " Date('" + Tod + "') and CompanyId=" + gloabal.getCompany() + " and UserID=" + gloabal.getAppUser() + " order by SalesID desc";
                curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                        " and  CompanyId=" + gloabal.getCompany() + " and UserID=" +gloabal.getAppUser() + "  order by SalesID desc" ,null);
                curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                        " and  CompanyId=" + gloabal.getCompany() + " and UserID=" +gloabal.getAppUser() + "  order by SalesID desc" ,null);
            }

            // The adapter gets the list cursor, and settotal consumes the two aggregate cursors
            // built just above.
            Cursor c2 = Gloabal.dbConnection.GetCursor(query);
            listView = (ListView)  findViewById(R.id.listView4);
            orderAdapter = new SalesOrderAdapter(this, c2, 0);
            // Must follow the curcount/curtotal assignments; called before the list is shown, so
            // the totals and the list match.
            settotal();
            listView.setAdapter(orderAdapter);
            e16 = (EditText) findViewById(R.id.editText16);
            // Runs after every edit, re-querying with the search term added to the current date
            // range and party filter.
            e16.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Single quotes are doubled before the term goes inside a LIKE '%...%'
                    // literal. Example: O'Neil becomes O''Neil. An empty box gives '%%', which
                    // matches every non-null value.
                    String searchValue = e16.getText().toString();
                    Cursor c2;
                    Gloabal gloabal = (Gloabal) getApplicationContext();
                    // Same branching as onCreate: with extras, PartyID is re-read and added as a
                    // filter.
                    if (null != intentExtras) {
                        PartyID = (String) intentExtras.get("ID");
                        query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') and CompanyId=" + gloabal.getCompany() +
                                " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" + gloabal.getAppUser() + " and (SalesNo like '%" + searchValue.toString().replace("'", "''") + "%' or Party like '%" + searchValue.toString().replace("'", "''") + "%') " +
                                "order by SalesID desc ";
                        curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                                " and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" +gloabal.getAppUser() + " and (SalesNo like '%" + searchValue.replace("'", "''") + "%' or Party like '%" + searchValue.replace("'", "''") + "%') "
                                + " order by SalesID desc" ,null);
                        curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                                " and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" +gloabal.getAppUser() + " and (SalesNo like '%" + searchValue.replace("'", "''") + "%' or Party like '%" + searchValue.replace("'", "''") + "%') "
                                + " order by SalesID desc" ,null);
                    } else {
                        query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') and CompanyId=" + gloabal.getCompany() +
                                " and UserID=" + gloabal.getAppUser() + " and (SalesNo like '%" + searchValue.replace("'", "''") + "%' or Party like '%" + searchValue.replace("'", "''") + "%') order by SalesID desc ";
                        curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                                " and  CompanyId=" + gloabal.getCompany() + " and UserID=" +gloabal.getAppUser() + " and (SalesNo like '%" + searchValue.replace("'", "''") + "%' or Party like '%" + searchValue.replace("'", "''") + "%') "
                                + " order by SalesID desc" ,null);
                        curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                                " and  CompanyId=" + gloabal.getCompany() + " and UserID=" +gloabal.getAppUser() + " and (SalesNo like '%" + searchValue.replace("'", "''") + "%' or Party like '%" + searchValue.replace("'", "''") + "%') "
                                + " order by SalesID desc" ,null);
                    }

                    c2 = Gloabal.dbConnection.GetCursor(query);
                    // changeCursor swaps in the new cursor and closes the previous one; settotal
                    // then shows count and sum for the same filtered rows.
                    orderAdapter.changeCursor(c2);
                    settotal();
                }
            });


            // A long press opens the print preview for the order whose number is shown in the
            // row's textView47.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                               long id) {
                    CharSequence orderNo;
                    TextView textView47 = (TextView) view.findViewById(R.id.textView47);
                    orderNo = textView47.getText().toString();

                    Intent myIntent = new Intent(SalesReport.this, PrintPreviewActivity.class);
                    myIntent.putExtra("TYPE", "SALES");
                    myIntent.putExtra("ID", String.valueOf(orderNo.toString()));
                    myIntent.putExtra("FROM", "ENTRY");
                    SalesReport.this.startActivity(myIntent);
                    // Returning true consumes the long press, so the ordinary item click below
                    // does not also fire.
                    return true;
                }
            });

            // A tap opens SalesEntry for the same row value, passing CHECKTYPE 3 along with the
            // ID.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    CharSequence orderNo;
                    TextView textView47 = (TextView) view.findViewById(R.id.textView47);
                    orderNo = textView47.getText().toString();

                    Intent salesEntry = new Intent(SalesReport.this, SalesEntry.class);
                    salesEntry.putExtra("ID", String.valueOf(orderNo));
                    salesEntry.putExtra("CHECKTYPE",3);
                    startActivity(salesEntry);
                }
            });

        } catch (Exception e) {
        }

        // These listeners sit outside the try block, so they are attached even if list setup
        // threw.
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(SalesReport.this, pickerListenerfrom,
                        year, month, day).show();
            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(SalesReport.this, pickerListenerto,
                        year, month, day).show();
            }
        });


    }

    /**
     * Handles the From date: it stores the pick, rebuilds the query without the search term, and
     * then re-applies any search text.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerfrom = new DatePickerDialog.OnDateSetListener() {


        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // The shared fields are updated first, so the next dialog of either kind opens on this
            // date.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // The displayed text uses month + 1 and no zero padding. Example: day 5 with month
            // index 2 shows as 5-3- followed by the year.
            Cursor c2;
            // set selected date into textview
            txtFromDate.setText(new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year)
                    .append(""));
            Log.e("txtFromDate",txtFromDate.getText().toString());
            // The unpadded display text is parsed back with dd-MM-yyyy, which accepts single-digit
            // fields, and is reformatted to yyyy-MM-dd. Example: 5-3- and the year gives the year
            // followed by -03-05.
            SimpleDateFormat f1=new SimpleDateFormat("dd-MM-yyyy");

            Date dNow = null;
            try {
                dNow = f1.parse(txtFromDate.getText().toString());
                Fromd = DateFormat.format("yyyy-MM-dd", dNow.getTime());
                Gloabal gloabal = (Gloabal) getApplicationContext();
                // These queries omit the search clause; the re-set of e16's text at the end adds
                // it back when the box is not empty.
                if (null != intentExtras) {
                    PartyID = (String) intentExtras.get("ID");
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') and CompanyId=" + gloabal.getCompany() +
                            " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" + gloabal.getAppUser() + "  order by SalesID desc ";
                    // Unlike onCreate, the aggregates here carry no ORDER BY; for a single-row
                    // result this changes nothing.
                    curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                            " and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" +gloabal.getAppUser() + " "
                            + "" ,null);
                    curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                            " and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" +gloabal.getAppUser() + " "
                            + "" ,null);
                } else {
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') and CompanyId=" + gloabal.getCompany() +
                            " and UserID=" + gloabal.getAppUser() + "  order by SalesID desc ";
                    curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                            " and  CompanyId=" + gloabal.getCompany() + " and UserID=" +gloabal.getAppUser() + " "
                            + "" ,null);
                    curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                            " and  CompanyId=" + gloabal.getCompany() + " and UserID=" +gloabal.getAppUser() + " "
                            + "" ,null);
                }

                c2 = Gloabal.dbConnection.GetCursor(query);
                orderAdapter.changeCursor(c2);
                settotal();
                // Setting the same text again fires afterTextChanged, which rebuilds all three
                // queries with the search filter and the new From date.
                if (e16.length() > 0)
                    e16.setText(e16.getText().toString());

            } catch (ParseException e) {
            }

        }

    };
    /**
     * Mirror of pickerListenerfrom for the To date. If the To date is earlier than the From date,
     * no row falls in the range, so the list is empty and the count is 0.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerto = new DatePickerDialog.OnDateSetListener() {


        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            Cursor c2;
            // set selected date into textview
            txtToDate.setText(new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year)
                    .append(""));
            Log.e("txtToDate",txtToDate.getText().toString());
            SimpleDateFormat f1=new SimpleDateFormat("dd-MM-yyyy");
            Date dNow = null;
            try {
                dNow = f1.parse(txtToDate.getText().toString());
                // Only Tod changes here; Fromd keeps its last value.
                Tod = DateFormat.format("yyyy-MM-dd", dNow.getTime());
                Gloabal gloabal = (Gloabal) getApplicationContext();
                if (null != intentExtras) {
                    PartyID = (String) intentExtras.get("ID");
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') and CompanyId=" + gloabal.getCompany() +
                            " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" + gloabal.getAppUser() + "  order by SalesID desc ";
                    curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                            " and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" +gloabal.getAppUser() + " " + ""
                            + "" ,null);
                    curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                            " and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + sqlLiteral(PartyID) + " and UserID=" +gloabal.getAppUser() + " " + ""
                            + "" ,null);
                } else {
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') and CompanyId=" + gloabal.getCompany() +
                            " and UserID=" + gloabal.getAppUser() + "  order by SalesID desc ";
                    curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                            " and  CompanyId=" + gloabal.getCompany() + " and UserID=" +gloabal.getAppUser() + " " + ""
                            + "" ,null);
                    curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "')" +
                            " and  CompanyId=" + gloabal.getCompany() + " and UserID=" +gloabal.getAppUser() + " " + ""
                            + "" ,null);
                }

                c2 = Gloabal.dbConnection.GetCursor(query);
                orderAdapter.changeCursor(c2);
                settotal();
                // As in the From handler, this re-runs the search filter over the new range when
                // the box holds text.
                if (e16.length() > 0)
                    e16.setText(e16.getText().toString());

            } catch (ParseException e) {
            }


        }

    };

    /**
     * Wraps the value in single quotes and doubles any embedded quote via
     * DatabaseUtils.sqlEscapeString. A null becomes the unquoted SQL null.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Writes the count and sum to the header views, then closes both aggregate cursors; a second
     * call before they are reassigned would find them closed.
     */
    private void settotal(){

        // Defaults stay only when a cursor is null or returns no rows.
        txtCount.setText("0");
        txtTotal.setText("0.0");
        // A fresh cursor sits before its first row, so one moveToNext lands on the single
        // aggregate row.
        if (null != curcount && curcount.getCount()!=0){
            curcount.moveToNext();
            txtCount.setText(curcount.getString(0));
            curcount.close();
        }

        if (null != curtotal && curtotal.getCount()!=0){
            curtotal.moveToNext();
            txtTotal.setText(curtotal.getString(0));
            curtotal.close();
        }

    }

    /**
     * Builds a read-only dialog for one order: o is matched against SalesID in the header query
     * and against OrderID in the detail query.
     */
    private void ShowOrderDetails(CharSequence o){
        Gloabal gloabal = (Gloabal) getApplicationContext();
        final Dialog PBox = new Dialog(this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_sales_order_entry);
        // Not cancelable, so back presses and outside taps do not close it; only the Close button
        // does.
        PBox.setCancelable(false);

        EditText e1 = (EditText)  PBox.findViewById(R.id.editText19);
        TextView  t1 = (TextView)  PBox.findViewById(R.id.txtdate);
        TextView  to = (TextView)  PBox.findViewById(R.id.txtOno);
        TextView  t2 = (TextView)  PBox.findViewById(R.id.textView20);
        TextView  t21 = (TextView)  PBox.findViewById(R.id.textView21);
        TextView  t3 = (TextView)  PBox.findViewById(R.id.textView22);
        TextView  t4 = (TextView)  PBox.findViewById(R.id.textView25);
        TextView  t14 = (TextView)  PBox.findViewById(R.id.textView26);
        TextView  t5 = (TextView)  PBox.findViewById(R.id.textView23);
        TextView  t16 = (TextView)  PBox.findViewById(R.id.textView54);

        // Column indices used below: 0 SalesNo, 1 Party, 2 Adress, 3 Email, 4 Mob, 5 ODate, 6
        // OrderValue, 7 OrderStatus, 8 PriceList, 9 Narration, 10 lattitude, 11 longitude.
        Cursor c1 = Gloabal.dbConnection.GetCursor("Select SalesNo, Party, Adress,Email, Mob, ODate, OrderValue , OrderStatus, PriceList, Narration,lattitude,longitude  from SalesMaster Where CompanyId=" + gloabal.getCompany() + " and SalesID = " + o);

        c1.moveToFirst();

        Address ad = new Address();
        // Latitude and longitude from columns 10 and 11 are turned into address parts by
        // Address.GetAddress.
        String[] arr = ad.GetAddress(SalesReport.this, c1.getDouble(10),   c1.getDouble(11));
        try {
            // Shows the first two parts joined by a comma; an empty array shows Unknown, and any
            // exception while reading the array also falls back to Unknown.
            if (arr.length > 0) {
                t16.setText(arr[0] + ", " + arr[1]);
            } else {
                t16.setText("Unknown");
            }
        } catch (Exception e) {
            t16.setText("Unknown");
        }

        to.setText(c1.getString(0));
        t2.setText(c1.getString(1));
        // ODate is parsed as yyyy-MM-dd and shown as dd-MM-yyyy; if parsing fails, the date view
        // keeps its layout text.
        SimpleDateFormat f1=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dNow=f1.parse(c1.getString(5));
            CharSequence s  = DateFormat.format("dd-MM-yyyy", dNow.getTime());
            t1.setText(s);
        } catch (ParseException e) {
        }
        // Column 7, OrderStatus, is selected but not shown; column 8, PriceList, goes to t14, and
        // column 6, OrderValue, goes to t5.
        t21.setText(c1.getString(2));
        t3.setText(c1.getString(3));
        t4.setText(c1.getString(4));
        t14.setText(c1.getString(8));
        t5.setText(c1.getString(6));
        e1.setText(c1.getString(9));
        // Narration is shown but disabled, so it cannot be edited in this dialog.
        e1.setEnabled(false);


        ListView Orders = (ListView) PBox.findViewById(R.id.listView);
        ArrayList<InventoryEntry> OrderList = new ArrayList<>();
        // Detail column indices: 0 ItemID, 1 ItemName, 2 Qty, 3 Unit, 4 Rate, 5 Vat, 6 VatAmt, 7
        // total, 8 disc, 9 Ledger, 10 IGST, 11 CGST, 12 SGST, 13 CESS, 14 HSN.
        Cursor c2 = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger,IGST,CGST,SGST,CESS,HSN " +
                "From  SalesDetails where CompanyId=" + gloabal.getCompany() + " and OrderID =  " + o + "");
        c2.moveToFirst();
        // Iterates by count from the first row, advancing once per item; zero rows leave the list
        // empty.
        for (int i = 0; i < c2.getCount(); i++) {
            // Arguments do not follow column order: ItemID, Qty, ItemName, Unit, Vat, Rate, disc,
            // Ledger, the four tax columns, HSN, then the app's discount type. VatAmt and total
            // are selected but not passed.
            InventoryEntry ae = new InventoryEntry(c2.getString(0), c2.getDouble(2),
                    c2.getString(1), c2.getString(3), c2.getDouble(5), c2.getDouble(4), c2.getDouble(8), c2.getString(9),
                    c2.getDouble(10),c2.getDouble(11),c2.getDouble(12),c2.getDouble(13),
                    c2.getString(14), gloabal.getDiscType());
            Log.e("p", "onClick: " + ae.getItemName());
            OrderList.add(ae);
            c2.moveToNext();
        }
        Orders.setAdapter(new InventoryAdaptor(SalesReport.this, OrderList));


        Button bc = (Button) PBox.findViewById(R.id.button3);
        Button br = (Button) PBox.findViewById(R.id.button4);
        Button bs = (Button) PBox.findViewById(R.id.button5);
        // INVISIBLE hides the entry-screen action buttons but keeps their space in the layout.
        bc.setVisibility(View.INVISIBLE);
        br.setVisibility(View.INVISIBLE);
        bs.setVisibility(View.INVISIBLE);

        Button bp = (Button) PBox.findViewById(R.id.button11);
        // The remaining button is relabelled Close and only dismisses the dialog.
        bp.setText("Close");
        bp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PBox.dismiss();
            }
        });

        PBox.show();
    }
}
