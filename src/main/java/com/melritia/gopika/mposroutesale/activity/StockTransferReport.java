/*
 * Lists stock transfer vouchers from StockTransferMaster for the current company and user within a
 * date range that starts as today, newest VchID first. Fromd and Tod hold the range as yyyy-MM-dd
 * for SQL, while the two labels show dd-MM-yyyy. Each date picker rebuilds the range query and
 * swaps the adapter's cursor, then re-sets the search text so the search watcher applies its
 * voucher-number or godown filter again over the new range. Tapping a row opens StockTransfer with
 * that row's ID text and CHECKTYPE 3. ShowOrderDetails builds a read-only dialog of one voucher's
 * header and item lines.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.SalesOrderAdapter;
import com.melritia.gopika.mposroutesale.adapters.StockTransferAdaptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class StockTransferReport extends AppCompatActivity {
    EditText searchBox;
    ListView listView;
    SalesOrderAdapter salesOrderAdapter;
    SQLiteDatabase mDatabase;
    /**
     * Set from the "ID" extra whenever one is present.
     */
    String PartyID = "";
    TextView txtFromDate, txtToDate;
    /**
     * Shared by both date pickers; month is zero-based as Calendar and DatePicker use it, and each
     * pick overwrites all three, so the next dialog of either kind opens on the last chosen date.
     */
    private int year;
    private int month;
    private int day;
    Bundle extras;
    String query = "";
    /**
     * Inclusive range bounds in yyyy-MM-dd, the form SQLite's Date() compares; every list query
     * reads both, so changing one keeps the other.
     */
    CharSequence Fromd = "";
    CharSequence Tod = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transfer_report);
        extras = getIntent().getExtras();

        mDatabase = Gloabal.mDatabase;

        Gloabal app = (Gloabal) getApplicationContext();
        txtFromDate = (TextView) findViewById(R.id.txtFromDate);
        txtToDate = (TextView) findViewById(R.id.txtToDate);
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        Date date = new Date();
        // Both bounds start at today, so the first list shows only today's vouchers.
        Fromd = DateFormat.format("yyyy-MM-dd", date.getTime());
        Tod = DateFormat.format("yyyy-MM-dd", date.getTime());
        CharSequence d1 = DateFormat.format("dd-MM-yyyy", date.getTime());
        txtFromDate.setText(d1);
        txtToDate.setText(d1);
        try {
            if (extras != null) {
                PartyID = (String) extras.get("ID");

                // VchNo is exposed as _id for the cursor-backed adapter; Date() on both sides
                // compares by calendar day, so stored values with a time part still fall inside
                // the range.
                query = "Select VchNo _id,Date,Godown ,0,VchID,lattitude, longitude From StockTransferMaster where  Date(Date) >= Date('" + Fromd+ "') and Date(Date) <= Date('" + Tod + "') and  CompanyId=" + app.getCompany() + " and  UserID=" + app.getAppUser() + " order by VchID desc";
            } else {

                query = "Select VchNo _id,Date,Godown ,0,VchID,lattitude, longitude From StockTransferMaster where Date(Date) >= Date('" + Fromd + "') and Date(Date) <= Date('" + Tod + "') and CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + " order by VchID desc";
            }
            Log.e("jjjjjquery", query);
            // The adapter owns this cursor from here on; later cursors replace it through
            // changeCursor, and onDestroy releases the last one.
            Cursor c1 = Gloabal.dbConnection.GetCursor(query);
            listView = (ListView) findViewById(R.id.listView4);
            salesOrderAdapter = new SalesOrderAdapter(this, c1, 0);
            listView.setAdapter(salesOrderAdapter);

            searchBox = (EditText) findViewById(R.id.editText16);

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Quotes are doubled so the typed text stays inside the SQL literal
                    String filterText = searchBox.getText().toString().replace("'", "''");
                    Gloabal app = (Gloabal) getApplicationContext();
                    if (extras != null) {
                        PartyID = (String) extras.get("ID");
                        // Rebuilt from the current Fromd and Tod so the filter never leaves the
                        // chosen range; VchNo matches anywhere, Godown only as a prefix. Typing 12
                        // matches voucher A-120 and godown 12-East, but not godown Main-12.
                        query = "Select VchNo _id,Date,Godown ,0,VchID,lattitude, longitude From StockTransferMaster where  Date(Date) >= Date('" + Fromd + "') and Date(Date) <= Date('" + Tod + "') and CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + " and (VchNo like '%" + filterText + "%' or Godown like '" + filterText + "%') order by VchID desc ";
                    } else {
                        query = "Select VchNo _id,Date,Godown ,0,VchID,lattitude, longitude From StockTransferMaster where  Date(Date) >= Date('" + Fromd + "') and Date(Date) <= Date('" + Tod + "') and CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + " and (VchNo like '%" + filterText + "%' or Godown like '" + filterText + "%') order by VchID desc ";
                    }
                    Cursor c = Gloabal.dbConnection.GetCursor(query);
                    // CursorAdapter.changeCursor closes the cursor it replaces, so each keystroke
                    // does not leave the previous query open.
                    salesOrderAdapter.changeCursor(c);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The value passed on is the text shown in the row's textView47, not the id
                    // argument of this callback.
                    TextView ID = (TextView) view.findViewById(R.id.textView47);
                    Intent intent = new Intent(StockTransferReport.this, StockTransfer.class);
                    intent.putExtra("ID", String.valueOf(ID.getText()));
                    intent.putExtra("CHECKTYPE", 3);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
        }
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on year, month and day, the last date picked in either dialog or today at
                // start.
                DatePickerDialog dd = new DatePickerDialog(StockTransferReport.this, pickerListenerfrom, year, month, day);
                dd.show();
            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dd = new DatePickerDialog(StockTransferReport.this, pickerListenerto, year, month, day);
                dd.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (salesOrderAdapter != null) {
            // Passing null makes the adapter close its current cursor before the activity is
            // destroyed.
            salesOrderAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    /**
     * Shows one voucher in a dialog that cannot be cancelled by tapping outside or pressing back,
     * reusing the stock transfer layout with the save and item buttons hidden and cancel
     * relabelled Close. The header is read from StockTransferMaster by VchID, and the item lines
     * from StockTransferDetails where DetID equals the same ID.
     */
    private void ShowOrderDetails(CharSequence ID) {
        final Gloabal app = (Gloabal) getApplicationContext();
        final Dialog PBox = new Dialog(StockTransferReport.this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_stock_transfer);
        PBox.setCancelable(false);


        EditText txtNarration = (EditText) PBox.findViewById(R.id.edtNarration);
        TextView Date = (TextView) PBox.findViewById(R.id.txtDate);
        TextView VOno = (TextView) PBox.findViewById(R.id.txtOno);

        SimpleDateFormat srcDf3 = new SimpleDateFormat("yyyy-MM-dd");
        Spinner spnGodown = (Spinner) PBox.findViewById(R.id.spnGodown);
        // The spinner holds every godown name of the current company, in query order.
        String[] souces = Gloabal.dbConnection.GetDataArray("Select GodownName From GodownMaster where CompanyId=" + app.getCompany());
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(StockTransferReport.this, android.R.layout.simple_spinner_item, souces);
        spnGodown.setAdapter(adapter2);

        String query = "Select VchNo, Date, Godown,Narration, lattitude,longitude  from StockTransferMaster Where CompanyId=" + app.getCompany() + " and VchID = " + ID;
        Cursor c = Gloabal.dbConnection.GetCursor(query);
        // Fields are read straight after moveToFirst, so ID must match a voucher in the current
        // company.
        c.moveToFirst();
        try {
            // Stored dates are yyyy-MM-dd and are shown as dd-MM-yyyy; if parsing fails, the date
            // label keeps its layout text.
            Date dt = srcDf3.parse(c.getString(1));
            Date d = new Date(dt.getTime());
            CharSequence d2 = DateFormat.format("dd-MM-yyyy", d.getTime());
            Date.setText(d2);
        } catch (ParseException e) {
        }

        VOno.setText(c.getString(0));
        txtNarration.setText(c.getString(3));

        // indexOf gives -1 when the voucher's godown is not among the company's godowns.
        int godownPosition = Arrays.asList(souces).indexOf(c.getString(2));
        spnGodown.setSelection(godownPosition);
        txtNarration.setEnabled(false);

        ListView listView = (ListView) PBox.findViewById(R.id.listView);
        ArrayList<StockEntry> proList = new ArrayList<StockEntry>();
        String query2 = "Select ItemID, ItemName, Qty From  StockTransferDetails where  DetID =" + ID;
        Cursor c2 = Gloabal.dbConnection.GetCursor(query2);
        c2.moveToFirst();
        // Copies each detail row into a StockEntry in cursor order; no rows leaves the list empty.
        for (int i = 0; i < c2.getCount(); i++) {
            proList.add(new StockEntry(c2.getString(0), c2.getString(1), c2.getString(2)));
            c2.moveToNext();
        }

        listView.setAdapter(new StockTransferAdaptor(StockTransferReport.this, proList));

        Button btnSave = (Button) PBox.findViewById(R.id.btnSave);
        Button btnCancel = (Button) PBox.findViewById(R.id.btnCancel);

        Button btnItem = (Button) PBox.findViewById(R.id.btnItem);
        btnSave.setVisibility(View.INVISIBLE);
        btnItem.setVisibility(View.INVISIBLE);
        btnCancel.setText("Close");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PBox.dismiss();
            }
        });


        PBox.show();
    }

    private DatePickerDialog.OnDateSetListener pickerListenerfrom = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // month + 1 turns DatePicker's zero-based month into a calendar month, with no zero
            // padding: day 5 of month index 2 gives "5-3-" plus the year.
            txtFromDate.setText(new StringBuilder().append(day)
                    .append("-").append((month + 1)).append("-").append(year)
                    .append(""));
            Log.e("txtFromDate", txtFromDate.getText().toString());

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date mFromDate = null;
            try {
                // dd-MM-yyyy parsing still accepts single-digit parts, so "5-3-" plus the year
                // parses, and the next line writes it back as year-03-05.
                mFromDate = dateFormat.parse(txtFromDate.getText().toString());
                Fromd = DateFormat.format("yyyy-MM-dd", mFromDate.getTime());
                Gloabal app = (Gloabal) getApplicationContext();
                if (extras != null) {
                    PartyID = (String) extras.get("ID");
                    query = "Select VchNo _id,Date,Godown ,0,VchID,lattitude, longitude From StockTransferMaster where  Date(Date) >= Date('" + Fromd + "') and Date(Date) <= Date('" + Tod + "')  and CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + "  order by VchID desc ";
                } else {
                    query = "Select VchNo _id,Date,Godown ,0,VchID,lattitude, longitude From StockTransferMaster where  Date(Date) >= Date('" + Fromd + "') and Date(Date) <= Date('" + Tod + "')  and CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + "  order by VchID desc ";
                }
                Log.e("wwwwquery", query);
                Cursor c = Gloabal.dbConnection.GetCursor(query);
                // Shows the whole new range first, without the search filter.
                salesOrderAdapter.changeCursor(c);
                // Setting the same text fires afterTextChanged, which replaces the unfiltered
                // cursor with the filtered one over the new range; with an empty box the
                // unfiltered list stays.
                if (searchBox.length() > 0)
                    searchBox.setText(searchBox.getText().toString());
            } catch (ParseException e) {
            }


        }
    };

    /**
     * Mirrors the From listener but updates Tod.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerto = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            txtToDate.setText(new StringBuilder().append(day)
                    .append("-").append((month + 1)).append("-").append(year)
                    .append(""));
            Log.e("txtToDate", txtToDate.getText().toString());

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date mToDate = null;
            try {
                mToDate = dateFormat.parse(txtToDate.getText().toString());
                // Only Tod changes and Fromd keeps its value, so a to date earlier than the from
                // date gives an empty list.
                Tod = DateFormat.format("yyyy-MM-dd", mToDate.getTime());
                Gloabal app = (Gloabal) getApplicationContext();
                if (extras != null) {
                    PartyID = (String) extras.get("ID");
                    query = "Select VchNo _id,Date,Godown ,0,VchID,lattitude, longitude From StockTransferMaster where  Date(Date) >= Date('" + Fromd + "') and Date(Date) <= Date('" + Tod + "') and CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + "  order by VchID desc ";
                } else {
                    query = "Select VchNo _id,Date,Godown ,0,VchID,lattitude, longitude From StockTransferMaster where  Date(Date) >= Date('" + Fromd + "') and Date(Date) <= Date('" + Tod + "') and CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + "  order by VchID desc ";
                }

                Cursor c = Gloabal.dbConnection.GetCursor(query);
                salesOrderAdapter.changeCursor(c);
                // Same step as in the from listener: re-setting the text re-applies any search
                // filter to the new range.
                if (searchBox.length() > 0)
                    searchBox.setText(searchBox.getText().toString());
            } catch (ParseException e) {
            }


        }
    };


}
