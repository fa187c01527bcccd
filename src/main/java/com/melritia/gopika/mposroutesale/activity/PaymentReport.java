/*
 * Shows the signed-in user's payments for the current company as a list within an inclusive date
 * range, narrowed to one party when the launching intent carries an ID extra. Each filter change
 * (start-up, a date pick, a search edit) rebuilds three SQL strings with the same WHERE clause:
 * the list query given to the adapter, and count and sum queries stored in curcount and curtotal.
 * settotal then reads and closes those two cursors into the footer, so it must run after they are
 * reassigned. The bounds Fromd and Tod and the picker's year, month and day are shared by every
 * handler. Tapping a row opens PaymentEntry for that row.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Address;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.PaymentAdaptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity whose filter state lives in fields that onCreate, both date callbacks and the search
 * watcher all read and overwrite.
 */
public class PaymentReport extends AppCompatActivity {

    /**
     * SQL literal for the party filter, either a bare number or the word NULL as produced by
     * partyIdLiteral; empty until an ID extra is read.
     */
    String PartyID ="";
    TextView txtFromDate , txtCount , txtTotal , txtToDate;
    /**
     * Last date chosen in either picker, with month zero-based as Calendar and DatePicker use it;
     * both dialogs open on this date, so picking a from-date makes the to-dialog start there too.
     */
    private int day , month, year;
    EditText searchField;
    /**
     * List SQL currently bound to the adapter; every handler rebuilds it from scratch rather than
     * editing it.
     */
    String query = "";
    SQLiteDatabase mDatabase;
    ListView listView;
    PaymentAdaptor paymentAdaptor;
    Bundle extras;
    /**
     * Footer cursors; each handler assigns fresh ones and settotal closes them after reading.
     */
    Cursor curcount , curtotal;
    /**
     * Range bounds as yyyy-MM-dd text, the form SQLite's Date() returns, so comparing against
     * Date(RDate) orders correctly; both start as today.
     */
    CharSequence Fromd = "" ,Tod = "";
    Spinner accountSpinner , companySpinner;
    RelativeLayout chequeLayout;
    EditText chqno , chqdate , bankname , brname;
    RadioButton rbcash , rbchq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_report);
        // extras is null when the intent carries no extras, which later selects the all-parties
        // queries.
        extras = getIntent().getExtras();
        mDatabase = Gloabal.mDatabase;

        final Gloabal gloabal =(Gloabal) getApplicationContext();

        txtFromDate = (TextView) findViewById(R.id.txtFromDate);
        txtToDate = (TextView) findViewById(R.id.txtToDate);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtTotal =(TextView) findViewById(R.id.txtTotal);

        // Seeds the shared picker state with today so the first dialog opens on the current date.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        final Date today = new Date();

        // SQL bounds use yyyy-MM-dd while the labels show dd-MM-yyyy; the picker callbacks keep
        // the two in step.
        Fromd =  DateFormat.format("yyyy-MM-dd", today.getTime());
        Tod =  DateFormat.format("yyyy-MM-dd", today.getTime());

        final CharSequence charSequence = DateFormat.format("dd-MM-yyyy", today.getTime());

        txtFromDate.setText(charSequence);
        txtToDate.setText(charSequence);


        try
        {
            // An ID extra limits the report to one party; without extras every payment of the user
            // in the company is listed.
            if(extras != null)
            {
                // " 42 " becomes 42; a missing or non-numeric ID becomes NULL, and since
                // PartyID=NULL is never true in SQL the report then shows no rows, a count of 0
                // and a total of 0.0.
                PartyID = partyIdLiteral((String) extras.get("ID"));

                // PayNo is aliased to _id, the row id column name Android's CursorAdapter expects.
                // Wrapping both sides in Date() drops any time part, so the range is inclusive by
                // whole day: with Fromd equal to Tod, every payment made that day matches.
                query = "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and PartyID=" + PartyID + " and UserID=" + gloabal.getAppUser() + " and CompanyId=" + gloabal.getCompany() + " order by PayID desc" ;
                // Same filter as the list query so the footer count matches the rows shown; the
                // result is a single row read by settotal.
                curcount = mDatabase.rawQuery("select count(*) as cnt from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + PartyID+ " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                // SUM gives one row whose value is NULL when nothing matches; settotal then keeps
                // the total at 0.0.
                curtotal = mDatabase.rawQuery("select SUM(PayAmount) as total from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + PartyID + " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);

            }
            else
            {
                query = "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and UserID=" + gloabal.getAppUser() + " and CompanyId=" + gloabal.getCompany() + " order by PayID desc" ;

                curcount = mDatabase.rawQuery("select count(*) as cnt from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany() + " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                curtotal = mDatabase.rawQuery("select SUM(PayAmount) as total from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany() + " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
            }

            // The list cursor comes from the shared dbConnection helper, while the footer cursors
            // are queried on mDatabase directly.
            Cursor c1 = Gloabal.dbConnection.GetCursor(query);

            listView = (ListView) findViewById(R.id.listView4);

            paymentAdaptor = new PaymentAdaptor(this, c1, 0);

            listView.setAdapter(paymentAdaptor);

            // Must follow the assignment of curcount and curtotal above, because settotal consumes
            // and closes them.
            settotal();

            searchField = (EditText) findViewById(R.id.editText16);

            // Every edit re-runs the whole query set with the search text added, so results
            // reflect the current dates and text together.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    final Gloabal gloabal =(Gloabal) getApplicationContext();
                    // The text is matched as a substring of PayNo or Party; single quotes are
                    // doubled so a party name containing an apostrophe stays inside the SQL string
                    // literal. An empty field gives LIKE '%%', which matches every non-null value.
                    String strSearch = searchField.getText().toString();
                    if (extras != null)
                    {
                        // The party ID is read again from the extras on each edit rather than
                        // reusing the field.
                        PartyID = partyIdLiteral((String) extras.get("ID"));

                         query = "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and PartyID=" + PartyID + " and CompanyId=" + gloabal.getCompany() + " and UserID=" + gloabal.getAppUser() + " and (PayNo like '%" + strSearch.replace("'", "''") + "%' or Party like '%" + strSearch.replace("'", "''") + "%') order by PayID desc ";

                        curcount = mDatabase.rawQuery("select count(*) as cnt from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + PartyID+ " and UserID=" + gloabal.getAppUser() + " and (PayNo like '%" + strSearch.replace("'", "''") + "%' or Party like '%" + strSearch.replace("'", "''") + "%') "+ " order by PayID desc",null);
                        curtotal = mDatabase.rawQuery("select SUM(PayAmount) as total from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany() + " and PartyID=" + PartyID + " and UserID=" + gloabal.getAppUser() + " and (PayNo like '%" + strSearch.replace("'", "''") + "%' or Party like '%" + strSearch.replace("'", "''") + "%') "+ " order by PayID desc",null);
                    }
                    else
                    {
                         query = "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and UserID=" + gloabal.getAppUser() + " and CompanyId=" + gloabal.getCompany() + " and (PayNo like '%" + strSearch.replace("'", "''") + "%' or Party like '%" + strSearch.replace("'", "''") + "%') order by PayID desc ";

                        curcount = mDatabase.rawQuery("select count(*) as cnt from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany() + " and UserID=" + gloabal.getAppUser() + " and (PayNo like '%" + strSearch.replace("'", "''") + "%' or Party like '%" + strSearch.replace("'", "''") + "%') "+ " order by PayID desc",null);
                        curtotal = mDatabase.rawQuery("select SUM(PayAmount) as total from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany() + " and UserID=" + gloabal.getAppUser() + " and (PayNo like '%" + strSearch.replace("'", "''") + "%' or Party like '%" + strSearch.replace("'", "''") + "%') "+ " order by PayID desc",null);
                    }

                    // Replaces the list's cursor with the filtered result; settotal then refreshes
                    // the footer from the matching count and sum.
                    paymentAdaptor.changeCursor(Gloabal.dbConnection.GetCursor(query));

                    settotal();

                }
            });

            // The ID sent to PaymentEntry is the text of the row's textView47, not the id
            // argument, and goes with CHECKTYPE set to 3.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView textView;
                    textView = (TextView) view.findViewById(R.id.textView47);

                    Intent intent = new Intent(PaymentReport.this , PaymentEntry.class);
                    intent.putExtra("ID" , String.valueOf(textView.getText()));
                    intent.putExtra("CHECKTYPE" , 3);
                    startActivity(intent);

                }
            });



        }
        catch (Exception ex)
        {
        }

        // The date listeners are attached outside the try, so the labels stay clickable even if
        // the setup above threw.
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the shared year, month and day, the last date picked in either dialog,
                // not necessarily the current from-date.
                new DatePickerDialog(PaymentReport.this, pickerListenerfrom, year, month, day).show();

            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(PaymentReport.this, pickerListenerto, year, month, day).show();
            }
        });
    }

    // Define your date picker listener call back
    private DatePickerDialog.OnDateSetListener pickerListenerfrom = new DatePickerDialog.OnDateSetListener()
    {
        // Stores the chosen date as the shared picker state, shows it unpadded, then parses that
        // label back to build Fromd: day 5 with month index 2 displays as 5-3 followed by the
        // year, and Fromd becomes the year followed by -03-05.
        @Override
        public void onDateSet(DatePicker view, int year,int month, int day_of_month) {

            PaymentReport.this.year = year;
            PaymentReport.this.month = month;
            PaymentReport.this.day = day_of_month;

            //Show selected date
            txtFromDate.setText(new StringBuilder().append(PaymentReport.this.day)
                    .append("-").append(PaymentReport.this.month + 1).append("-").append(PaymentReport.this.year)
                    .append(""));

            Log.e("txtFromDate" , txtFromDate.getText().toString());

            // The dd-MM-yyyy pattern also accepts the label's one-digit day and month; a
            // ParseException skips the reload and leaves the previous range in effect.
            final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            Date fromDate;
            try
            {
                fromDate = df.parse(txtFromDate.getText().toString());

                Fromd =  DateFormat.format("yyyy-MM-dd", fromDate.getTime());

                final Gloabal gloabal =(Gloabal) getApplicationContext();


                // Same three queries as in onCreate, now with the new Fromd and the unchanged Tod;
                // the search text is not part of them.
                if (extras != null)
                {
                    PartyID = partyIdLiteral((String) extras.get("ID"));

                     query = "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and PartyID=" + PartyID + " and UserID=" + gloabal.getAppUser() + " and CompanyId=" + gloabal.getCompany() + " order by PayID desc" ;

                    curcount = mDatabase.rawQuery("select count(*) as cnt from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany()+ " and PartyID=" + PartyID + " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                    curtotal = mDatabase.rawQuery("select SUM(PayAmount) as total from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany()+ " and PartyID=" + PartyID + " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                }
                else
                {
                     query = "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and UserID=" + gloabal.getAppUser() + " and CompanyId=" + gloabal.getCompany() + " order by PayID desc" ;

                    curcount = mDatabase.rawQuery("select count(*) as cnt from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany()+ " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                    curtotal = mDatabase.rawQuery("select SUM(PayAmount) as total from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany()+ " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                }
                Cursor c1 = Gloabal.dbConnection.GetCursor(query);

                paymentAdaptor.changeCursor(c1);

                settotal();

                // Setting the field to its own text fires afterTextChanged, which replaces the
                // unfiltered result just loaded with the search-filtered one for the new range;
                // the caret is then put back at the end.
                if (searchField.length() > 0)
                {
                    searchField.setText(searchField.getText().toString());
                    searchField.setSelection(searchField.length());
                }

            }
            catch (ParseException e)
            {
            }
        }
    };

    // Define your date picker listener call back
    private DatePickerDialog.OnDateSetListener pickerListenerto = new DatePickerDialog.OnDateSetListener()
    {
        // Mirror of the from-listener: updates Tod and reloads with the unchanged Fromd. A to-date
        // before the from-date is accepted and yields an empty list, count 0 and total 0.0, since
        // no day satisfies both bounds.
        @Override
        public void onDateSet(DatePicker view, int year,int month, int day_of_month) {

            PaymentReport.this.year = year;
            PaymentReport.this.month = month;
            PaymentReport.this.day = day_of_month;

            //Show selected date
            txtToDate.setText(new StringBuilder().append(PaymentReport.this.day)
                    .append("-").append(PaymentReport.this.month + 1).append("-").append(PaymentReport.this.year)
                    .append(""));

            Log.e("txtToDate" , txtToDate.getText().toString());

            final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            Date toDate;
            try
            {
                toDate = df.parse(txtToDate.getText().toString());

                Tod =  DateFormat.format("yyyy-MM-dd", toDate.getTime());

                final Gloabal gloabal =(Gloabal) getApplicationContext();
                if (extras != null)
                {
                    PartyID = partyIdLiteral((String) extras.get("ID"));

                     query = "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and PartyID=" + PartyID + " and UserID=" + gloabal.getAppUser() + " and CompanyId=" + gloabal.getCompany() + " order by PayID desc" ;

                    curcount = mDatabase.rawQuery("select count(*) as cnt from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany()+ " and PartyID=" + PartyID + " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                    curtotal = mDatabase.rawQuery("select SUM(PayAmount) as total from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany()+ " and PartyID=" + PartyID + " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                }
                else
                {
                     query = "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and UserID=" + gloabal.getAppUser() + " and CompanyId=" + gloabal.getCompany() + " order by PayID desc" ;

                    curcount = mDatabase.rawQuery("select count(*) as cnt from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany()+ " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                    curtotal = mDatabase.rawQuery("select SUM(PayAmount) as total from PaymentMaster where Date(RDate) >= Date('" + Fromd + "') and Date(RDate) <= Date('" + Tod + "') and  CompanyId=" + gloabal.getCompany()+ " and UserID=" + gloabal.getAppUser() + "  order by PayID desc",null);
                }

                Cursor c1 = Gloabal.dbConnection.GetCursor(query);

                paymentAdaptor.changeCursor(c1);

                settotal();

                // Re-applies the search text through the watcher, as in the from-listener.
                if (searchField.length() > 0)
                {
                    searchField.setText(searchField.getText().toString());
                    searchField.setSelection(searchField.length());
                }

            }
            catch (ParseException e)
            {
            }
        }
    };

    /**
     * Renders an ID extra as a SQL integer literal: whitespace is trimmed and the value parsed as
     * a long, so "007" becomes 7; null, empty or non-numeric text, or a number outside the long
     * range, gives NULL.
     */
    private static String partyIdLiteral(String id)
    {
        if (id == null)
        {
            return "NULL";
        }
        try
        {
            return String.valueOf(Long.parseLong(id.trim()));
        }
        catch (NumberFormatException e)
        {
            return "NULL";
        }
    }

    /**
     * Resets the footer to 0 and 0.0, then fills it from the single row of curcount and curtotal;
     * both cursors are closed here, so each refresh needs freshly assigned ones.
     */
    private void settotal()
    {
        txtCount.setText("0");
        txtTotal.setText("0.0");

        if(curcount != null)
        {
            if(curcount.getCount() != 0)
            {
                // moveToNext from the starting position before the first row lands on the only
                // row.
                curcount.moveToNext();
                txtCount.setText(curcount.getString(0));
            }
            curcount.close();
        }

        if(curtotal != null)
        {
            if(curtotal.getCount() != 0)
            {
                curtotal.moveToNext();
                // SUM over no rows returns NULL, so the 0.0 default stays; otherwise the sum is
                // shown as the cursor returns it as text, without fixed decimals.
                if(!curtotal.isNull(0))
                {
                    txtTotal.setText(curtotal.getString(0));
                }
            }
            curtotal.close();
        }
    }

    /**
     * Builds a read-only dialog from the payment entry layout and fills it with the payment whose
     * PayID equals the given text within the current company.
     */
    private void ShowOrderDetails(CharSequence charSequence) {

        final Gloabal gloabal =(Gloabal) getApplicationContext();

        final Dialog popup = new Dialog(this);

        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);

        popup.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);

        popup.setContentView(R.layout.activity_payment_entry);

        // Not cancelable, so back presses and outside taps leave it open and the Close button set
        // up below is the only way to dismiss it.
        popup.setCancelable(false);

        EditText edt = (EditText) popup.findViewById(R.id.editText19);

        TextView txtdate = (TextView) popup.findViewById(R.id.txtdate);

        TextView txtOno = (TextView) popup.findViewById(R.id.txtOno);

        TextView textView20 = (TextView) popup.findViewById(R.id.textView20);

        TextView textView21 = (TextView) popup.findViewById(R.id.textView21);

        TextView editText17 = (TextView) popup.findViewById(R.id.editText17);

        TextView editText19 = (TextView) popup.findViewById(R.id.editText19);

        TextView txtLocation = (TextView) popup.findViewById(R.id.textView56);

        chequeLayout = (RelativeLayout) popup.findViewById(R.id.relativeLayout);

        accountSpinner = (Spinner) popup.findViewById(R.id.spinner2);

        companySpinner = (Spinner) popup.findViewById(R.id.spncmp);

        chqno = (EditText) popup.findViewById(R.id.editText17a);

        chqdate = (EditText) popup.findViewById(R.id.editText18);

        bankname = (EditText) popup.findViewById(R.id.editText21);

        brname = (EditText) popup.findViewById(R.id.editText211);

        rbcash = (RadioButton) popup.findViewById(R.id.radioButton);

        rbchq = (RadioButton) popup.findViewById(R.id.radioButton2);

        //Populate bank
        String[] bankarray = Gloabal.dbConnection.GetDataArray("Select * From BankLedger");

        //Populate company
        String[] compaarray = Gloabal.dbConnection.GetDataArray("Select * From CompanyMaster");

        // The spinners list the strings GetDataArray returns for each table; the account spinner
        // is later matched against these same strings.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, bankarray);

        ArrayAdapter<String> arrayAdaptercmp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, compaarray);

        accountSpinner.setAdapter(arrayAdapter);

        companySpinner.setAdapter(arrayAdaptercmp);


        // The code below reads by column index: 0 PayNo, 1 Party, 2 Address, 3 RDate, 4 PayAmount,
        // 6 Narration, 7 rmode, 8 Account, 9 chqdate, 10 chqno, 11 Bankname, 12 and 13 the
        // coordinates, 14 Brname.
        Cursor curorder = Gloabal.dbConnection.GetCursor("Select PayNo, Party, Address, RDate, PayAmount , PayStatus, Narration, rmode,Account,chqdate,chqno,Bankname ,lattitude, longitude , Brname,CompanyId   from PaymentMaster Where CompanyId=" + gloabal.getCompany() + " and PayID = " + charSequence);

        // The getters below read from this first row, so a matching payment must exist.
        curorder.moveToFirst();

        final Address address = new Address();

        // Columns 12 and 13 are passed to Address.GetAddress as the two coordinates to turn into
        // address parts.
        String[] fulladdress = address.GetAddress(this,curorder.getDouble(12),curorder.getDouble(13));

        //Set location
        try
        {
            // The label joins the first two parts; an array with only one part throws, and that,
            // like any other failure in this block, shows Unknown.
            if(fulladdress.length > 0)
            {
                txtLocation.setText(fulladdress[0] + ", " + fulladdress[1]);
            }
            else
            {
                txtLocation.setText("Unknown");
            }
        }
        catch (Exception ex)
        {
            txtLocation.setText("Unknown");
        }


        txtOno.setText(curorder.getString(0));

        textView20.setText(curorder.getString(1));

        textView21.setText(curorder.getString(2));

        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try

        {
            // RDate is parsed as yyyy-MM-dd and shown as dd-MM-yyyy; an unparseable value leaves
            // the date label as the layout had it.
            date = df.parse(curorder.getString(3));

            CharSequence date2 = DateFormat.format("dd-MM-yyyy", date.getTime());

            txtdate.setText(date2);

        }

        catch (ParseException e)
        {
        }

        // The amount always gets two decimals in the default locale, so 1500 shows as 1500.00.
        editText17.setText(String.format("%.2f" , curorder.getDouble(4)));

        editText19.setText(curorder.getString(6));

        // The layout height is captured before it may be set to 0, so the cheque branch can
        // restore it.
        final int intheight = chequeLayout.getLayoutParams().height;

        //Mode
        if(curorder.getString(7).equals("cash"))
        {
            // Only the exact lowercase value cash counts as cash; any other mode is treated as
            // cheque. INVISIBLE alone would keep the space, so the height is also set to 0 to
            // collapse the cheque fields.
            chequeLayout.setVisibility(View.INVISIBLE);
            rbcash.setChecked(true);
            rbchq.setChecked(false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
            params.height = 0;
            chequeLayout.setLayoutParams(params);

        }
        else
        {
            // Cheque mode restores the captured height so the cheque fields take their normal
            // space.
            chequeLayout.setVisibility(View.VISIBLE);
            rbcash.setChecked(false);
            rbchq.setChecked(true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
            params.height = intheight;
            chequeLayout.setLayoutParams(params);
        }

        // Inputs are disabled so the dialog only displays the stored payment.
        editText17.setEnabled(false);
        editText19.setEnabled(false);

        accountSpinner.setEnabled(false);
        companySpinner.setEnabled(false);
        chqno.setEnabled(false);
        chqdate.setEnabled(false);
        bankname.setEnabled(false);
        brname.setEnabled(false);

        // Selects the bank entry whose string equals the stored Account; indexOf returns -1 when
        // there is no exact match.
        accountSpinner.setSelection(Arrays.asList(bankarray).indexOf(curorder.getString(8)));

        chqno.setText(curorder.getString(10));

        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date1;
        try
        {
            // Cheque date uses the same yyyy-MM-dd to dd-MM-yyyy conversion; an unparseable value
            // leaves the field empty.
            date1 = df1.parse(curorder.getString(9));

            CharSequence date2 = DateFormat.format("dd-MM-yyyy", date1.getTime());

            chqdate.setText(date2);

        }
        catch (ParseException e)
        {

        }

        bankname.setText(curorder.getString(11));

        brname.setText(curorder.getString(14));

        accountSpinner.setEnabled(false);
        chqno.setEnabled(false);
        chqdate.setEnabled(false);
        bankname.setEnabled(false);

        Button b3  =(Button) popup.findViewById(R.id.button3);
        Button b5  =(Button) popup.findViewById(R.id.button5);

        // button3 and button5 are hidden, and button15 becomes a Close button that dismisses the
        // dialog.
        b3.setVisibility(View.INVISIBLE);
        b5.setVisibility(View.INVISIBLE);



        Button b1  =(Button) popup.findViewById(R.id.button15);
        b1.setText("Close");

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.show();
    }
}
