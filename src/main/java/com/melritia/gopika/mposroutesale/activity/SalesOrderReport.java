/*
 * Lists the sales orders stored in SalesOrderMaster for a date range, limited to the current
 * company and app user and, when the launching intent carries extras, to the party in the "ID"
 * extra, and shows the matching order count and summed order value. Three SQL statements are
 * rebuilt together: the list query kept in `query`, a count cursor and a sum cursor. This happens
 * on start, on every search text change and whenever either date picker sets a date. Each rebuild
 * swaps the adapter's cursor and then calls settotal, which reads and closes the two aggregate
 * cursors. A long press prints the order through a printer activity chosen from app settings, and
 * a tap opens SalesOrderEntry for it.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Address;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.InventoryAdaptor;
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
import java.util.ArrayList;
import java.util.Date;

public class SalesOrderReport extends AppCompatActivity {
    /**
     * Taken from Gloabal.mDatabase and used only for the count and sum queries; the list cursors
     * come from Gloabal.dbConnection.GetCursor instead.
     */
    SQLiteDatabase mDatabase;
    EditText searchText;
    /**
     * Single-row aggregate cursors replaced on every rebuild; settotal reads their first row and
     * then closes them, so each rebuild must assign fresh ones before calling settotal.
     */
    Cursor curcount,curtotal;
    TextView txtFromDate, txtToDate, txtCount, txtTotal;
    /**
     * A null extras bundle means no party filter; when present, PartyID is re-read from the "ID"
     * extra on every rebuild rather than cached once.
     */
    Bundle extras; String PartyID ="";
    /**
     * The last list SQL built, kept so GetCursor can run it after either branch has set it.
     */
    String query = "";
    /**
     * Inclusive range bounds as yyyy-MM-dd strings, the form SQLite's Date() compares correctly;
     * both start as today, so the first list shows only today's orders.
     */
    CharSequence Fromd = "", Tod = "";
    /**
     * Date the pickers open on, shared by both pickers, so after choosing a From date the To
     * picker also opens on that date; month is zero-based like Calendar.MONTH and DatePicker.
     */
    private int year;
    private int month;
    private int day;

    ListView listView;
    /**
     * Cursor-backed adapter; changeCursor replaces its cursor and closes the previous one, so old
     * list cursors need no separate close.
     */
    SalesOrderAdapter salesOrderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_report);
        extras = getIntent().getExtras();
        mDatabase = Gloabal.mDatabase;
        Gloabal variables = (Gloabal) getApplicationContext();
        txtFromDate = (TextView) findViewById(R.id.txtFromDate);
        txtToDate = (TextView) findViewById(R.id.txtToDate);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtTotal = (TextView) findViewById(R.id.txtTotal);

        // Seeds the picker fields with today so the first dialog opens on the current date.
        final java.util.Calendar c = java.util.Calendar.getInstance();
        year = c.get(java.util.Calendar.YEAR);
        month = c.get(java.util.Calendar.MONTH);
        day = c.get(java.util.Calendar.DAY_OF_MONTH);

        // The same instant is formatted twice: yyyy-MM-dd for the SQL bounds and dd-MM-yyyy for
        // the two labels the user sees.
        Date date = new Date();
        Fromd =  android.text.format.DateFormat.format("yyyy-MM-dd", date.getTime());
        Tod = android.text.format.DateFormat.format("yyyy-MM-dd", date.getTime());
        CharSequence dt =  android.text.format.DateFormat.format("dd-MM-yyyy", date.getTime());
        txtFromDate.setText(dt);
        txtToDate.setText(dt);

        // Any exception inside this block is ignored by the empty catch, so setup stops at the
        // failing step; the date label click listeners after the block are attached regardless.
        try {

            // With extras present every statement adds a PartyID condition; sqlValue turns a
            // missing "ID" extra into NULL, and PartyID=NULL is never true in SQL, so no rows
            // match.
            if(extras!=null)
            {
                PartyID = (String) extras.get("ID");
                // SalesNo is aliased as _id because Android's CursorAdapter requires a column with
                // that name; rows are newest first by SalesID.
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesOrderMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                        "and  CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                        variables.getAppUser() + "  order by SalesID desc";
                // Uses the same filters as the list query so the count matches the rows shown;
                // count(*) always yields exactly one row.
                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                        "and  CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                        variables.getAppUser() + "  order by SalesID desc", null);
                // SUM yields one row even when nothing matches, but its value is then NULL rather
                // than zero.
                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                        "and  CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                        variables.getAppUser() + "  order by SalesID desc", null);
            }
            else
            {   query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesOrderMaster  where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                    "and CompanyId=" + variables.getCompany() + " and UserID=" + variables.getAppUser() + " order by SalesID desc";

            // Same count and sum as above without the party condition.
            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                    "and  CompanyId=" + variables.getCompany() + " and UserID=" +
                    variables.getAppUser() + "  order by SalesID desc", null);
            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                    "and  CompanyId=" + variables.getCompany() + " and UserID=" +
                    variables.getAppUser() + "  order by SalesID desc", null);
            }


            // The list cursor is opened through a different connection helper than the aggregate
            // cursors, though all read the same table.
            final Cursor cursor = Gloabal.dbConnection.GetCursor(query);
            listView = (ListView) findViewById(R.id.listView4);
            salesOrderAdapter = new SalesOrderAdapter(this, cursor, 0);
            // Fills the count and total labels from the cursors just assigned and closes them.
            settotal();
            listView.setAdapter(salesOrderAdapter);
            searchText = (EditText) findViewById(R.id.editText16);
            // Only afterTextChanged does work; each edit rebuilds all three statements from
            // scratch with the current dates and party.
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // quotes are doubled so the text stays inside the SQL string literal
                    String val=searchText.getText().toString().replace("'", "''");
                    Gloabal variables = (Gloabal) getApplicationContext();
                    // The search adds LIKE '%text%' on SalesNo or Party; with an empty box this
                    // becomes '%%', which matches every non-null value, so clearing the box
                    // restores the plain date-range list.
                    if(extras!=null)
                    {
                        PartyID = (String) extras.get("ID");
                        query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesOrderMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                "and CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                                variables.getAppUser() + " and (SalesNo like '%" + val + "%' or Party like '%" + val + "%') order by SalesID desc ";
                        curcount = mDatabase.rawQuery("select count(*) as cnt from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                "and  CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                                variables.getAppUser() + " and (SalesNo like '%" + val + "%' or Party like '%" + val + "%')  order by SalesID desc", null);
                        curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                "and  CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                                variables.getAppUser() + " and (SalesNo like '%" + val + "%' or Party like '%" + val + "%')  order by SalesID desc", null);
                    }
                    else
                    {
                        // Same search without the party condition.
                        query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesOrderMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') and CompanyId=" + variables.getCompany() + " and UserID=" + variables.getAppUser() + " and (SalesNo like '%" + val + "%' or Party like '%" + val + "%') order by SalesID desc ";
                        curcount = mDatabase.rawQuery("select count(*) as cnt from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                "and  CompanyId=" + variables.getCompany() + " and UserID=" +
                                variables.getAppUser() + " and (SalesNo like '%" + val + "%' or Party like '%" + val + "%')  order by SalesID desc", null);
                        curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                "and  CompanyId=" + variables.getCompany() + " and UserID=" +
                                variables.getAppUser() + " and (SalesNo like '%" + val + "%' or Party like '%" + val + "%')  order by SalesID desc", null);
                    }

                    Cursor cursor;
                    // changeCursor closes the previous list cursor, so repeated typing does not
                    // accumulate open cursors.
                    cursor = Gloabal.dbConnection.GetCursor(query);
                    salesOrderAdapter.changeCursor(cursor);
                    settotal();

                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            // Long press prints the order whose number is shown in the row's textView47, using the
            // printer activity picked from the stored printer name and model.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView txtorder = (TextView) view.findViewById(R.id.textView47);
                    Gloabal variables = (Gloabal) getApplicationContext();
                    // Thermal printers are used only when getIsPrinter reads exactly "Yes";
                    // otherwise only "Regular(A4)" prints, and any other setting shows a toast.
                    if (variables.getIsPrinter().toString().equals("Yes")) {
                        Intent intent = null ;
                        // Epson defaults to the TMP20 activity and switches to TMP80 only when the
                        // saved model is exactly "TMP80".
                        if (variables.getPrinter().equals("Epson"))
                        {
                            intent = new Intent(SalesOrderReport.this, PrinterEpsonTMP20Activity.class);
                            if (Utils.getPrinterModel(SalesOrderReport.this).equals("TMP80"))
                                intent = new Intent(SalesOrderReport.this, PrinterEpsonTMP80Activity.class);
                        }
                        else if (variables.getPrinter().equals("Sunmi/LS"))
                        {
                            // Sunmi/LS has no default; a model other than the two listed leaves
                            // intent null.
                            if (Utils.getPrinterModel(SalesOrderReport.this).equals("SUNMI20MM"))
                                intent = new Intent(SalesOrderReport.this, PrintSOSunmi.class);
                            else if (Utils.getPrinterModel(SalesOrderReport.this).equals("SUNMI80MM"))
                                intent = new Intent(SalesOrderReport.this, PrintSOSunmi80mm.class);
                        }
                        else if (variables.getPrinter().equals("SoftLand"))
                            intent = new Intent(SalesOrderReport.this, BluetoothChat.class);
                        else if (variables.getPrinter().equals("GPrinter"))
                            intent = new Intent(SalesOrderReport.this, GprinterActivity.class);
                        else if (variables.getPrinter().equals("Ciontek CS10C"))
                            intent = new Intent(SalesOrderReport.this, PrintActivity.class);
                        else if (variables.getPrinter().equals("NGX"))
                        {
                            // NGX falls back to the 3-inch activity for any model other than
                            // NGX2INCH.
                            if (Utils.getPrinterModel(SalesOrderReport.this).equals("NGX2INCH"))
                                intent = new Intent(SalesOrderReport.this, PrinterNgx2InchActivity.class);
                            else
                                intent = new Intent(SalesOrderReport.this, PrinterNgx3InchActivity.class);
                        }
                        else if (variables.getPrinter().equals("ESC/POS"))
                        {
                            // ESC/POS defaults to the 58 activity; ESC80 and ESC50P8 override it.
                            intent = new Intent(SalesOrderReport.this, PrinterTVS58Activity.class);
                            if (Utils.getPrinterModel(SalesOrderReport.this).equals("ESC80"))
                                intent = new Intent(SalesOrderReport.this, PrinterTVS80Activity.class);
                            else if (Utils.getPrinterModel(SalesOrderReport.this).equals("ESC50P8"))
                                intent = new Intent(SalesOrderReport.this, PrinterTVS50P8Activity.class);
                        }
                        else if (variables.getPrinter().equals("Rugtek"))
                            intent = new Intent(SalesOrderReport.this, BP02Activity.class);
                        // An unmatched printer name or Sunmi model reaches here with a null
                        // intent; the long press is still consumed but nothing opens.
                        if (intent == null)
                            return true;
                        // Every printer activity receives the same three extras: TYPE, the order
                        // number from the row as ID, and FROM set to "RPT".
                        intent.putExtra("TYPE", "SALESORDER");
                        intent.putExtra("ID", txtorder.getText().toString());
                        intent.putExtra("FROM", "RPT");
                        startActivity(intent);
                    } else if (variables.getPrinter().equals("Regular(A4)")) {
                        // The A4 path also finishes this report after starting the print activity,
                        // whereas the thermal path keeps it on the back stack.
                        Intent intent = new Intent(SalesOrderReport.this, PrintDocumentActivity.class);
                        intent.putExtra("TYPE", "SALESORDER");
                        intent.putExtra("ID", txtorder.getText().toString());
                        intent.putExtra("FROM", "RPT");
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), " Printer Disabled", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire.
                    return true;
                }

            });
            // A tap opens SalesOrderEntry for the row's order number, passing CHECKTYPE as the int
            // 3.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView txtorder = (TextView) view.findViewById(R.id.textView47);
                    Intent intent = new Intent(SalesOrderReport.this, SalesOrderEntry.class);
                    intent.putExtra("ID", String.valueOf(txtorder.getText()));
                    intent.putExtra("CHECKTYPE", 3);
                    startActivity(intent);
                }
            });
        }catch(Exception ex){}
        // Each label opens a picker on the shared year/month/day, which holds whichever date was
        // chosen last in either picker.
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(SalesOrderReport.this, pickerListenerfrom, year, month, day).show();
            }
        });
        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(SalesOrderReport.this, pickerListenerto, year, month, day).show();
            }
        });
    }

    /**
     * Handles the From picker: stores the chosen date, shows it, converts it to the SQL form and
     * rebuilds the report.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerfrom = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedmonth, int selectedday) {
            year = selectedYear;
            month = selectedmonth;
            day = selectedday;
            // The label is built without zero padding and with month + 1 because DatePicker months
            // are zero-based; day 5 of month index 2 shows as 5-3-year.
            txtFromDate.setText(new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year)
                    .append(""));
            Log.e("txtFromDate", txtFromDate.getText().toString());
            // The label is parsed back with dd-MM-yyyy, which accepts unpadded fields like 5-3,
            // and reformatted below to yyyy-MM-dd with padding restored.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date date1 = sdf.parse(txtFromDate.getText().toString());

                // A date change rebuilds the queries; text still in the search box is then applied again.
                Fromd =  android.text.format.DateFormat.format("yyyy-MM-dd", date1.getTime());
                Cursor cursor;
                final Gloabal variables = (Gloabal) getApplicationContext();
                if(extras!=null)
                {
                    PartyID = (String) extras.get("ID");
                    // These statements carry no search condition; the setText at the end reapplies
                    // any search text afterwards.
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesOrderMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                            "and CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                            variables.getAppUser() + "  order by SalesID desc ";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                            "and  CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                            variables.getAppUser() + " ", null);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                            "and  CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                            variables.getAppUser() + " ", null);
                }
                else
                {
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesOrderMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                            "and CompanyId=" + variables.getCompany() + " and UserID=" + variables.getAppUser() + "  order by SalesID desc ";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                            "and  CompanyId=" + variables.getCompany() + " and UserID=" +
                            variables.getAppUser() + " ", null);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                            "and  CompanyId=" + variables.getCompany() + " and UserID=" +
                            variables.getAppUser() + " ", null);
                }
                // Swaps in the unfiltered list and totals first; if the search box has text these
                // are replaced right away.
                cursor = Gloabal.dbConnection.GetCursor(query);
                salesOrderAdapter.changeCursor(cursor);
                settotal();
                // Setting the same text still fires afterTextChanged, which rebuilds all three
                // statements with the search filter and the new date range.
                if (searchText.length() > 0)
                    searchText.setText(searchText.getText().toString());
            } catch (ParseException e1) {
            }
        }
    };

    /**
     * Mirrors the From handler but sets Tod and leaves Fromd alone; a To date earlier than From
     * matches no rows, so the count shows 0.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerto =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedmonth, int selectedday) {
                    year = selectedYear;
                    month = selectedmonth;
                    day = selectedday;
                    txtToDate.setText(new StringBuilder().append(day).append("-")
                            .append(month + 1).append("-").append(year)
                            .append(""));
                    Log.e("txtToDate", txtToDate.getText().toString());
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        Date date1 = sdf.parse(txtToDate.getText().toString());

                        // The new upper bound takes effect in every statement built below and in
                        // any search rerun through setText.
                        Tod =  android.text.format.DateFormat.format("yyyy-MM-dd", date1.getTime());
                        Cursor cursor;
                        final Gloabal variables = (Gloabal) getApplicationContext();
                        if(extras!=null)
                        {
                            PartyID = (String) extras.get("ID");
                            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesOrderMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                    "and CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                                    variables.getAppUser() + "  order by SalesID desc ";
                            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                    "and  CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                                    variables.getAppUser() + " ", null);
                            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                    "and  CompanyId=" + variables.getCompany() + " and PartyID="+ sqlValue(PartyID) +" and UserID=" +
                                    variables.getAppUser() + " ", null);
                        }
                        else
                        {
                            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesOrderMaster where  Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                    "and CompanyId=" + variables.getCompany() + " and UserID=" + variables.getAppUser() + "  order by SalesID desc ";
                            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                    "and  CompanyId=" + variables.getCompany() + " and UserID=" +
                                    variables.getAppUser() + " ", null);
                            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesOrderMaster where Date(ODate) >= Date('" + Fromd + "') and Date(ODate) <= Date('" + Tod + "') " +
                                    "and  CompanyId=" + variables.getCompany() + " and UserID=" +
                                    variables.getAppUser() + " ", null);
                        }
                        // The unfiltered results go in first, then the search rerun below replaces
                        // them when the box is not empty.
                        cursor = Gloabal.dbConnection.GetCursor(query);
                        salesOrderAdapter.changeCursor(cursor);
                        settotal();
                        if (searchText.length() > 0)
                            searchText.setText(searchText.getText().toString());
                    } catch (ParseException e1) {
                    }
                }
            };

    /**
     * Renders a value as an SQL literal: null becomes the keyword NULL, and anything else is
     * wrapped in single quotes with embedded quotes doubled by sqlEscapeString, so a'b becomes
     * 'a''b'.
     */
    private static String sqlValue(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Resets the labels to "0" and "0.0" first so a null or empty cursor still shows zeros, then
     * copies column 0 of each cursor's single row.
     */
    private void settotal() {
        txtCount.setText("0");
        txtTotal.setText("0.0");
        if (curcount != null && curcount.getCount() != 0) {
            // A fresh cursor sits before its first row, so one moveToNext lands on the only result
            // row.
            curcount.moveToNext();
            txtCount.setText(curcount.getString(0));
        }
        if (curtotal != null && curtotal.getCount() != 0) {
            curtotal.moveToNext();
            // When SUM found no rows, getString returns null and TextView shows that as empty
            // text, replacing the "0.0" set above.
            txtTotal.setText(curtotal.getString(0));
        }
        // Both cursors are closed here, which is why every caller assigns new ones before calling
        // settotal again.
        Utils.closeQuietly(curcount, curtotal);

    }

    /**
     * Shows a non-cancelable, read-only dialog with one order's header and item lines, loaded by
     * SalesID and OrderID equal to ONo, which is inserted into the SQL as a bare value.
     */
    private void ShowOrderDetails(final CharSequence ONo) {
        Gloabal variables = (Gloabal) getApplicationContext();

        final Dialog dialog = new Dialog(SalesOrderReport.this);
        // The dialog reuses the entry screen's layout, so its view ids match SalesOrderEntry's
        // widgets.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        dialog.setContentView(R.layout.activity_sales_order_entry);
        dialog.setCancelable(false);
        final EditText txtNarration = (EditText) dialog.findViewById(R.id.editText19);
        TextView txtDate = (TextView) dialog.findViewById(R.id.txtdate);
        TextView txtInvNo = (TextView) dialog.findViewById(R.id.txtOno);
        TextView txtParty = (TextView) dialog.findViewById(R.id.textView20);
        TextView txtAddress = (TextView) dialog.findViewById(R.id.textView21);
        TextView txtEmail = (TextView) dialog.findViewById(R.id.textView22);
        TextView txtMobile = (TextView) dialog.findViewById(R.id.textView25);
        TextView txtPL = (TextView) dialog.findViewById(R.id.textView26);
        TextView txtInvValue = (TextView) dialog.findViewById(R.id.textView23);
        TextView txtLoc = (TextView) dialog.findViewById(R.id.textView54);
        Cursor cursor = null;
        // Column positions matter below: lattitude and longitude are indexes 10 and 11, ODate is
        // 5, and Narration is 9.
        cursor = Gloabal.dbConnection.GetCursor("Select SalesNo, Party, Adress," +
                "Email, Mob, ODate, OrderValue , OrderStatus, PriceList, Narration,lattitude,longitude " +
                " from SalesOrderMaster Where CompanyId=" + variables.getCompany() + " and " +
                "SalesID = " + ONo);
        cursor.moveToFirst();
        Address address = new Address();
        // Looks up a readable address for the stored coordinates; only the first two array entries
        // are shown.
        String[] ads = address.GetAddress(this, cursor.getDouble(10), cursor.getDouble(11));

        try {
            // A null result or an array with only one entry throws inside this try and also ends
            // up as "Unknown".
            if (ads.length > 0)
                txtLoc.setText(ads[0] + ", " + ads[1]);
            else
                txtLoc.setText("Unknown");
        } catch (Exception e) {
            txtLoc.setText("Unknown");
        }

        txtInvNo.setText(cursor.getString(0));
        txtParty.setText(cursor.getString(1));
        // Parsing reads only the leading yyyy-MM-dd of ODate and ignores any trailing time; on a
        // parse failure the date label keeps its layout text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(cursor.getString(5));
            txtDate.setText(android.text.format.DateFormat.format("dd-MM-yyyy", d.getTime()));
        } catch (ParseException e) {

        }
        txtAddress.setText(cursor.getString(2));
        txtEmail.setText(cursor.getString(3));
        txtMobile.setText(cursor.getString(4));
        txtPL.setText(cursor.getString(8));
        txtInvValue.setText(cursor.getString(6));
        txtNarration.setText(cursor.getString(9));
        // Disabled so the narration cannot be edited in this view-only dialog.
        txtNarration.setEnabled(false);
        final ListView list = (ListView) dialog.findViewById(R.id.listView);

        final ArrayList<InventoryEntry> al = new ArrayList<>();
        // The InventoryEntry call below reads these columns by index in the order 0, 2, 1, 3, 5,
        // 4, 8, 9, 10-14, skipping VatAmt and total, so reordering the SELECT changes what each
        // argument receives.
        cursor = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger,IGST,CGST,SGST,CESS,HSN From  " +
                "SalesOrderDetails where CompanyId=" + variables.getCompany() + " and OrderID =  " + ONo);
        cursor.moveToFirst();
        // Loops getCount times, moving forward once per row; an empty result gives a count of 0
        // and an empty item list.
        for (int i = 0; i < cursor.getCount(); i++) {
            InventoryEntry ie = new InventoryEntry(cursor.getString(0), cursor.getDouble(2), cursor.getString(1), cursor.getString(3), cursor.getDouble(5), cursor.getDouble(4), cursor.getDouble(8), cursor.getString(9), cursor.getDouble(10), cursor.getDouble(11), cursor.getDouble(12), cursor.getDouble(13), cursor.getString(14), variables.getDiscType());
            Log.e("p", "onClick: " + ie.getItemName());
            al.add(ie);
            cursor.moveToNext();
        }
        InventoryAdaptor inventoryAdaptor = new InventoryAdaptor(this, al);

        list.setAdapter(inventoryAdaptor);
        Button btnSend = (Button) dialog.findViewById(R.id.button3);
        Button btnPrint = (Button) dialog.findViewById(R.id.button4);
        Button btnEdit = (Button) dialog.findViewById(R.id.button5);
        // The entry layout's action buttons are hidden; INVISIBLE keeps their space in the layout.
        btnSend.setVisibility(View.INVISIBLE);
        btnPrint.setVisibility(View.INVISIBLE);
        btnEdit.setVisibility(View.INVISIBLE);
        Button btnClose = (Button) dialog.findViewById(R.id.button11);
        // button11 is relabelled Close and only dismisses the dialog, the sole way out since the
        // dialog is not cancelable.
        btnClose.setText("Close");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

}
