/*
 * Lists sales returns for the current company and user within an inclusive date range, optionally
 * narrowed to one party and to a search text, and shows their count and value total beside the
 * list. Each refresh, whether at startup, from the search box or from either date picker, rebuilds
 * three queries over one filter: the list cursor handed to the adapter, and two aggregate cursors
 * stored in curcount and curtotal, which settotal then reads and closes. The range bounds Fromd
 * and Tod are shared state kept in yyyy-MM-dd form for SQLite, while the screen shows dd-MM-yyyy.
 * Tapping a row opens the entry screen for that return, and a long press sends it to a print
 * screen chosen from the app's printer settings. A dialog builder also fills a read-only view of
 * one return's header and item lines.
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
import java.util.Calendar;
import java.util.Date;

public class SalesReturnReport extends AppCompatActivity {
    /**
     * Last date chosen in either picker, seeded with today; month is zero-based as Calendar and
     * DatePicker use it, and both pickers open on these values.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Intent extras; when any are present, every refresh adds the party filter using the ID extra.
     */
    Bundle extras;
    /**
     * Party filter value read from the ID extra and placed in SQL through partyIdLiteral.
     */
    String PartyID="" ;
    /**
     * SQL for the list cursor, rebuilt on each refresh from the current bounds and filters.
     */
    String query="";
    SQLiteDatabase mDatabase;
    /**
     * Aggregate cursors written by each refresh and consumed by settotal, which closes them; each
     * holds a single row.
     */
    Cursor curtotal;
    Cursor curcount;
    Gloabal app;
    TextView txtFromDate;
    TextView txtTDate;
    TextView txtCount;
    TextView txtTotal;
    /**
     * Inclusive range bounds in yyyy-MM-dd, the form SQLite's Date() returns, so the text
     * comparison in the queries orders correctly by day.
     */
    CharSequence Fromd="";
    CharSequence Tod="";
    ListView listView ;
    SalesOrderAdapter salesOrderAdapter;
    /**
     * Search box whose text is matched against RetNo and Party.
     */
    EditText editText16;
    /**
     * Sets up the screen with today as both bounds, loads the first list and totals, then wires
     * the search box, row clicks and date pickers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_return_report);
        extras = getIntent().getExtras();
        mDatabase= Gloabal.mDatabase;
        app = (Gloabal)getApplicationContext();
        txtFromDate=(TextView)findViewById(R.id.txtFromDate);
        txtTDate=(TextView)findViewById(R.id.txtToDate);
        txtCount=(TextView)findViewById(R.id.txtCount);
        txtTotal=(TextView)findViewById(R.id.txtTotal);
        // Seeds the shared picker state with today so the first picker opens on it.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        Date date = new Date();
        // Both bounds start at today in SQL form and both labels show the same day as dd-MM-yyyy,
        // so the first load lists only today's returns.
        Fromd= DateFormat.format("yyyy-MM-dd", date.getTime());
        Tod = DateFormat.format("yyyy-MM-dd", date.getTime());
        CharSequence d = DateFormat.format("dd-MM-yyyy", date.getTime());
        txtFromDate.setText(d);
        txtTDate.setText(d);
        try {

            // The party clause applies whenever the intent carried any extras, even without ID;
            // then partyIdLiteral yields null, and PartyID=null is never true in SQL, so no row
            // matches.
            if (extras != null) {
                PartyID  = (String)extras.get("ID");
                // RetNo is aliased to _id because CursorAdapter requires a column of that name;
                // rows come newest first by ReturnID.
                query="Select RetNo _id,Date,Party ,VALUE,ReturnID,lattitude, longitude From SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') " +
                        "and Date(Date) <= Date('"+Tod+"') and CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+" order by ReturnID desc";
                // The count and total repeat the list's WHERE clause so the figures match the rows
                // shown; each aggregate returns exactly one row even when nothing matches.
                curcount =mDatabase.rawQuery("select count(*) as cnt from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') and  " +
                        "CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);
                curtotal =mDatabase.rawQuery("select SUM(VALUE) as total from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') " +
                        "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);

            }else
            {
                // Without extras, only company, user and the date bounds limit the rows.
                query="Select RetNo _id,Date,Party ,VALUE,ReturnID,lattitude, longitude From SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') " +
                        "and Date(Date) <= Date('"+Tod+"') and CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" order by ReturnID desc";
                curcount =mDatabase.rawQuery("select count(*) as cnt from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') and  " +
                        "CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);
                curtotal =mDatabase.rawQuery("select SUM(VALUE) as total from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') " +
                        "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);

            }

            // The list cursor comes from the shared connection helper, while the aggregates above
            // use the shared database handle directly.
            Cursor cursorOrder = Gloabal.dbConnection.GetCursor(query);
            listView = (ListView) findViewById(R.id.listView4);
            salesOrderAdapter = new SalesOrderAdapter(this, cursorOrder, 0);
            listView.setAdapter(salesOrderAdapter);

            // Must follow the three queries, since it reads and closes the aggregate cursors they
            // just produced.
            settotal();

            editText16 = (EditText)findViewById(R.id.editText16) ;
            // Every edit, including the self-assignment the date pickers perform, reruns the
            // queries for the current bounds and party plus a match on RetNo or Party.
            editText16.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Single quotes are doubled before the text goes into a LIKE '%...%' pattern,
                    // so a search for a'b becomes like '%a''b%'; % and _ typed by the user still
                    // act as wildcards, and an empty box gives '%%', matching every non-null RetNo
                    // or Party.
                    String str=editText16.getText().toString();

                    Gloabal app = (Gloabal)getApplicationContext();
                    if (extras != null) {
                        PartyID  = (String)extras.get("ID");

                        query="Select RetNo _id,Date,Party ,VALUE,ReturnID,lattitude, longitude From SalesReturnMaster  where Date(Date) >= Date('"+Fromd+"') " +
                                "and Date(Date) <= Date('"+Tod+"') and CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+" " +
                                "and (RetNo like '%"+str.replace("'", "''")+"%' or Party like '%"+str.replace("'", "''")+"%') order by ReturnID desc ";
                        curcount =mDatabase.rawQuery("select count(*) as cnt from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') " +
                                "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+" " +
                                "and (RetNo like '%"+str.replace("'", "''")+"%' or Party like '%"+str.replace("'", "''")+"%')  order by ReturnID desc",null);
                        curtotal =mDatabase.rawQuery("select SUM(VALUE) as total from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') " +
                                "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+" " +
                                "and (RetNo like '%"+str.replace("'", "''")+"%' or Party like '%"+str.replace("'", "''")+"%')  order by ReturnID desc",null);
                    }else {
                        query = "Select RetNo _id,Date,Party ,VALUE,ReturnID,lattitude, longitude From SalesReturnMaster where Date(Date) >= Date('" + Fromd + "') " +
                                "and Date(Date) <= Date('" + Tod + "') and CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + " " +
                                "and (RetNo like '%" + str.replace("'", "''") + "%' or Party like '%" + str.replace("'", "''") + "%') order by ReturnID desc ";
                        // The count and total carry the same search condition as the list.
                        curcount = mDatabase.rawQuery("select count(*) as cnt from SalesReturnMaster where Date(Date) >= Date('" + Fromd + "') and Date(Date) <= Date('" + Tod + "') " +
                                "and  CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + " " +
                                "and (RetNo like '%" + str.replace("'", "''") + "%' or Party like '%" + str.replace("'", "''") + "%')  order by ReturnID desc", null);
                        curtotal = mDatabase.rawQuery("select SUM(VALUE) as total from SalesReturnMaster where Date(Date) >= Date('" + Fromd + "') and Date(Date) <= Date('" + Tod + "') " +
                                "and  CompanyId=" + app.getCompany() + " and UserID=" + app.getAppUser() + " " +
                                "and (RetNo like '%" + str.replace("'", "''") + "%' or Party like '%" + str.replace("'", "''") + "%')  order by ReturnID desc", null);
                    }
                    Cursor cursorOrder = Gloabal.dbConnection.GetCursor(query);
                    // changeCursor swaps the adapter's data and closes the previous cursor, so the
                    // old list cursor needs no separate close.
                    salesOrderAdapter.changeCursor(cursorOrder);

                    settotal();
                }
            });

            // A long press prints the row's return; its number is taken from the row's textView47
            // label, not from the cursor.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TextView txtNO = view.findViewById(R.id.textView47);

                    // When printing is set to Yes, the printer name selects a print activity, and
                    // for some names the saved printer model picks among several.
                    if (app.getIsPrinter().toString().equals("Yes")) {
                        Intent intent = null;
                        if (app.getPrinter().equals("Epson")) {
                            intent = new Intent(SalesReturnReport.this, PrinterEpsonTMP20Activity.class);
                            // The model check overrides the default class chosen just above; any
                            // other model keeps that default.
                            if (Utils.getPrinterModel(SalesReturnReport.this).equals("TMP80"))
                            {
                                intent = new Intent(SalesReturnReport.this, PrinterEpsonTMP80Activity.class);
                            }
                        } else if (app.getPrinter().equals("Sunmi/LS")) {
                            // This branch has no default: a model other than the two tested leaves
                            // intent null.
                            if (Utils.getPrinterModel(SalesReturnReport.this).equals("SUNMI20MM")) {
                                intent = new Intent(SalesReturnReport.this, PrintSOSunmi.class);
                            } else if (Utils.getPrinterModel(SalesReturnReport.this).equals("SUNMI80MM")) {
                                intent = new Intent(SalesReturnReport.this, PrintSOSunmi80mm.class);
                            }
                        } else if (app.getPrinter().equals("SoftLand")) {
                            intent = new Intent(SalesReturnReport.this, BluetoothChat.class);

                        } else if (app.getPrinter().equals("GPrinter")) {
                            intent = new Intent(SalesReturnReport.this, GprinterActivity.class);

                        }  else if (app.getPrinter().equals("Ciontek CS10C")) {
                            intent = new Intent(SalesReturnReport.this, PrintActivity.class);

                        } else if (app.getPrinter().equals("NGX")) {
                            // Any model other than the one tested falls to the second class.
                            if (Utils.getPrinterModel(SalesReturnReport.this).equals("NGX2INCH")) {
                                intent = new Intent(SalesReturnReport.this, PrinterNgx2InchActivity.class);
                            } else {
                                intent = new Intent(SalesReturnReport.this, PrinterNgx3InchActivity.class);
                            }

                        }
                        else if (app.getPrinter().equals("ESC/POS")) {
                            // Same default-then-override pattern: two model values replace the
                            // default class, any other keeps it.
                            intent = new Intent(SalesReturnReport.this, PrinterTVS58Activity.class);
                            if (Utils.getPrinterModel(SalesReturnReport.this).equals("ESC80")) {
                                intent = new Intent(SalesReturnReport.this, PrinterTVS80Activity.class);
                            } else if (Utils.getPrinterModel(SalesReturnReport.this).equals("ESC50P8")) {
                                intent = new Intent(SalesReturnReport.this, PrinterTVS50P8Activity.class);
                            }
                        } else if (app.getPrinter().equals("Rugtek")) {
                            intent = new Intent(SalesReturnReport.this, BP02Activity.class);

                        }
                        // An unmatched printer name, or an unmatched model in the branch without a
                        // default, leaves intent null; returning here skips printing while still
                        // consuming the press.
                        if (intent == null)
                            return true;
                        // The print screen receives the document type, the row's return number and
                        // a marker that the call came from a report.
                        intent.putExtra("TYPE", "SALESRETURN");
                        intent.putExtra("ID", txtNO.getText().toString());
                        intent.putExtra("FROM", "RPT");
                        startActivity(intent);
                    }
                    else if (app.getPrinter().equals("Regular(A4)")) {
                        Intent intent = new Intent(SalesReturnReport.this, PrintDocumentActivity.class);
                        intent.putExtra("TYPE", "SALESRETURN");
                        intent.putExtra("ID", txtNO.getText().toString());
                        intent.putExtra("FROM", "RPT");
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), " Printer Disabled", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the long press, so onItemClick does not also fire
                    // for it.
                    return true;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
                    // Opens the entry screen for the tapped return, passing its number from the
                    // row label and a CHECKTYPE of 3; this report stays on the back stack.
                    TextView txtNO=(TextView) view.findViewById(R.id.textView47);

                    Intent rad=new Intent(SalesReturnReport.this,SalesReturnEntry.class);
                    rad.putExtra("ID", String.valueOf(txtNO.getText()));
                    rad.putExtra("CHECKTYPE", 3);
                    startActivity(rad);
                }
            });

        } catch (Exception ex) {
        }


        // Both pickers open on the shared year, month and day, so each starts at whichever date
        // was chosen last in either picker.
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(SalesReturnReport.this, pickerListenerfrom, year, month, day);
                dialog.show();
            }
        });

        txtTDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(SalesReturnReport.this, pickerListenerto, year, month, day);
                dialog.show();
            }
        });
    }

    /**
     * Handles the From picker: stores the chosen date as the shared picker state, rebuilds Fromd
     * and refreshes the list and totals against the unchanged Tod.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerfrom = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            SalesReturnReport.this.year =year;
            SalesReturnReport.this.month=month;
            SalesReturnReport.this.day=day;
            // DatePicker months are zero-based, hence month + 1; day and month are not
            // zero-padded, so day 5 of month index 2 shows as 5-3-yyyy, which SimpleDateFormat
            // still parses because numeric fields stop at the dash.
            txtFromDate.setText(new StringBuilder().append(SalesReturnReport.this.day).append("-").append(SalesReturnReport.this.month + 1).append("-").append(SalesReturnReport.this.year).append(""));
            Log.e("txtFromDate", txtFromDate.getText().toString());
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");
            try {
                // The round trip through the label turns picker values into the yyyy-MM-dd bound;
                // a parse failure is swallowed, leaving Fromd and the list as they were while the
                // label already shows the new date.
                java.util.Date filedate=  simpleDateFormat.parse(txtFromDate.getText().toString());
                Fromd = DateFormat.format("yyyy-MM-dd", filedate.getTime());

                Gloabal app = (Gloabal)getApplicationContext();
                // Same party rule as at startup: any extras bring the party filter.
                if (extras != null) {
                    PartyID  = (String)extras.get("ID");

                    query="Select RetNo _id,Date,Party ,VALUE,ReturnID,lattitude, longitude From SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') " +
                            "and Date(Date) <= Date('"+Tod+"') and CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+" order by ReturnID desc";
                    curcount =mDatabase.rawQuery("select count(*) as cnt from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') and " +
                            " CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);
                    curtotal =mDatabase.rawQuery("select SUM(VALUE) as total from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') and " +
                            " CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);


                }else {
                    query="Select RetNo _id,Date,Party ,VALUE,ReturnID,lattitude, longitude From SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') " +
                            "and Date(Date) <= Date('"+Tod+"') and CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" order by ReturnID desc";
                    curcount =mDatabase.rawQuery("select count(*) as cnt from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') and  " +
                            "CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);
                    curtotal =mDatabase.rawQuery("select SUM(VALUE) as total from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);

                }
                Cursor cursorOrder = Gloabal.dbConnection.GetCursor(query);
                salesOrderAdapter.changeCursor(cursorOrder);
                settotal();
                // Rewriting the search text with itself fires afterTextChanged, which reruns the
                // queries with the search condition and the new bounds; with an empty box the
                // unfiltered result above stands.
                if (editText16.length() > 0)
                    editText16.setText(editText16.getText().toString());
            } catch (ParseException e) {
            }

        }
    };

    /**
     * Sets the upper bound of the range and requeries with the current lower bound Fromd. Text in the
     * search box is then applied again.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerto = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            // Writes the same shared picker state as the From picker, so the next picker of either
            // kind opens on this date.
            SalesReturnReport.this.year =year;
            SalesReturnReport.this.month=month;
            SalesReturnReport.this.day=day;
            txtTDate.setText(new StringBuilder().append(SalesReturnReport.this.day).append("-").append(SalesReturnReport.this.month + 1).append("-").append(SalesReturnReport.this.year).append(""));
            Log.e("txtTDate", txtTDate.getText().toString());
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");
            try {
                java.util.Date filedate=  simpleDateFormat.parse(txtTDate.getText().toString());
                // Tod becomes the inclusive upper bound; a To date earlier than Fromd gives an
                // empty list and a count of 0.
                Tod = DateFormat.format("yyyy-MM-dd", filedate.getTime());
                Gloabal app = (Gloabal)getApplicationContext();
                if (extras != null) {
                    PartyID  = (String)extras.get("ID");

                    query="Select RetNo _id,Date,Party ,VALUE,ReturnID,lattitude, longitude From SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') " +
                            "and Date(Date) <= Date('"+Tod+"') and CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+" order by ReturnID desc";
                    curcount =mDatabase.rawQuery("select count(*) as cnt from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') and  " +
                            "CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);
                    curtotal =mDatabase.rawQuery("select SUM(VALUE) as total from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and PartyID="+partyIdLiteral(PartyID)+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);

                }else {
                    query="Select RetNo _id,Date,Party ,VALUE,ReturnID,lattitude, longitude From SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') " +
                            "and Date(Date) <= Date('"+Tod+"') and CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" order by ReturnID desc";
                    curcount =mDatabase.rawQuery("select count(*) as cnt from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') and  " +
                            "CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);
                    curtotal =mDatabase.rawQuery("select SUM(VALUE) as total from SalesReturnMaster where Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') " +
                            "and  CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+"  order by ReturnID desc",null);

                }
                Cursor cursorOrder = Gloabal.dbConnection.GetCursor(query);
                salesOrderAdapter.changeCursor(cursorOrder);

                settotal();
                if (editText16.length() > 0)
                    editText16.setText(editText16.getText().toString());
            } catch (ParseException e) {
            }

        }
    };

    /**
     * Turns the party ID into a SQL literal: null becomes the bare word null, otherwise
     * sqlEscapeString quotes it and doubles inner quotes, so ab'c becomes 'ab''c'.
     */
    private static String partyIdLiteral(String id) {
        return id == null ? "null" : DatabaseUtils.sqlEscapeString(id);
    }

    /**
     * Copies the single row of the count and total cursors into the labels; the 0 and 0.0 presets
     * remain when a cursor is null or has no row.
     */
    private void settotal() {
        txtCount.setText("0");
        txtTotal.setText("0.0");
        if (curcount != null) {
            if (curcount.getCount() != 0) {
                // A fresh cursor starts before its first row, so a single moveToNext lands on the
                // one aggregate row. Each cursor is closed once read, so settotal runs once per
                // newly assigned pair.
                curcount.moveToNext();
                txtCount.setText(curcount.getString(0));
            }
            curcount.close();
        }
        if (curtotal != null) {
            if (curtotal.getCount() != 0) {
                curtotal.moveToNext();
                // SQL SUM over no matching rows is NULL, so with zero matches this column holds
                // NULL rather than 0.
                txtTotal.setText(curtotal.getString(0));
            }
            curtotal.close();
        }
    }

    /**
     * Fills a non-cancellable dialog with one return's header and item lines, read by ReturnID
     * within the current company, and shows it.
     */
    private void ShowOrderDetails(CharSequence orderID) {

        Gloabal app = (Gloabal)getApplicationContext();
        final Dialog PBox = new Dialog(SalesReturnReport.this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);

        // The sales-order entry layout is reused, so its views are filled with return fields and
        // its action buttons hidden below.
        PBox.setContentView(R.layout.activity_sales_order_entry);
        PBox.setCancelable(false);
        EditText editText19=(EditText)PBox.findViewById(R.id.editText19);
        TextView txtDate=(TextView)PBox.findViewById(R.id.txtdate);
        TextView txtOno=(TextView)PBox.findViewById(R.id.txtOno);
        TextView txtParty=(TextView)PBox.findViewById(R.id.textView20);
        TextView textView21=(TextView)PBox.findViewById(R.id.textView21);
        TextView txtEmail=(TextView)PBox.findViewById(R.id.textView22);
        TextView txtMobile=(TextView)PBox.findViewById(R.id.textView25);
        TextView txtPrice=(TextView)PBox.findViewById(R.id.textView26);
        TextView txtTotal=(TextView)PBox.findViewById(R.id.textView23);
        TextView txtLocation = (TextView)PBox.findViewById(R.id.textView54);

        // orderID is placed unquoted, so it must be the numeric text of a ReturnID; moveToFirst
        // assumes a row exists, and the reads below need one.
        Cursor cur7= Gloabal.dbConnection.GetCursor("Select RetNo, Party, Adress,Email, Mob, Date, VALUE , Status, PriceList, Narration," +
                "lattitude,longitude  from SalesReturnMaster Where CompanyId="+app.getCompany()+" and ReturnID = "+orderID);
        cur7.moveToFirst();

        Address address1=new Address();
        // Columns 10 and 11 are lattitude and longitude; the location label joins the first two
        // returned parts, and an empty result or any exception, such as from a one-element array,
        // shows Unknown.
        String addrslt[] = address1.GetAddress(SalesReturnReport.this,cur7.getDouble(10),cur7.getDouble(11));
        try {
            if (addrslt.length > 0) {
                txtLocation.setText(addrslt[0] + ", " + addrslt[1]);
            }
            else
            {
                txtLocation.setText("Unknown");
            }
        } catch (Exception ex) {
            txtLocation.setText("Unknown");

        }

        txtOno.setText(cur7.getString(0));
        txtParty.setText(cur7.getString(1));

        // Stored dates are read as yyyy-MM-dd and shown as dd-MM-yyyy; a value that fails to parse
        // leaves the date label unchanged.
        SimpleDateFormat  simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            java.util.Date filedate=  simpleDateFormat.parse(cur7.getString(5));
            txtDate.setText( DateFormat.format("dd-MM-yyyy", filedate.getTime()));
        } catch (ParseException e) {
        }

        // Select-list positions used here: 2 Adress, 3 Email, 4 Mob, 8 PriceList, 6 VALUE, 9
        // Narration; the narration box is then disabled so it stays read-only.
        textView21.setText(cur7.getString(2));
        txtEmail.setText(cur7.getString(3));
        txtMobile.setText(cur7.getString(4));
        txtPrice.setText(cur7.getString(8));
        txtTotal.setText(cur7.getString(6));
        editText19.setText(cur7.getString(9));
        editText19.setEnabled(false);

        ListView listView = (ListView)PBox.findViewById(R.id.listView);
        ArrayList<InventoryEntry> Items = new ArrayList<InventoryEntry>();
        // Line items for the same return and company; with zero rows the loop body never runs and
        // the list is empty.
        Cursor cur8= Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger," +
                "IGST,CGST,SGST,CESS,HSN From  SalesReturnDetails where CompanyId="+app.getCompany()+" and ReturnID =  "+orderID);
        cur8.moveToFirst();
        for (int i = 0; i < cur8.getCount(); i++) {
            // Columns are passed in the constructor's order, not the select order: Qty (2)
            // precedes ItemName (1) and Vat (5) precedes Rate (4); the discount type comes from
            // app settings rather than the row.
            InventoryEntry ie=new InventoryEntry(cur8.getString(0),cur8.getDouble(2),cur8.getString(1),cur8.getString(3),cur8.getDouble(5),cur8.getDouble(4),cur8.getDouble(8),cur8.getString(9),
                    cur8.getDouble(10),cur8.getDouble(11),cur8.getDouble(12),cur8.getDouble(13),cur8.getString(14),app.getDiscType());
            Log.e("p", String.valueOf("onClick: "+ie.getItemName()));
            Items.add(ie);
            // Advances after use, since moveToFirst already placed the cursor on the first row.
            cur8.moveToNext();
        }
        InventoryAdaptor adapter= new InventoryAdaptor(SalesReturnReport.this, Items);
        listView.setAdapter(adapter);

        Button b=(Button)PBox.findViewById(R.id.button3);
        Button b1=(Button)PBox.findViewById(R.id.button4);
        Button b2=(Button)PBox.findViewById(R.id.button5);

        // INVISIBLE hides the three entry buttons but keeps their space in the layout.
        b.setVisibility(View.INVISIBLE);
        b1.setVisibility(View.INVISIBLE);
        b2.setVisibility(View.INVISIBLE);

        // The remaining button is relabelled Close and is the only way out, because the dialog is
        // not cancellable.
        Button b3=(Button)PBox.findViewById(R.id.button11);
        b3.setText("Close");
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PBox.dismiss();
            }
        });

        PBox.show();
    }
}
