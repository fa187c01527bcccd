/*
 * Lists up to eight receipts still marked pending in the local ReceiptMaster table and uploads
 * them to the server in one POST request. onResume queries rows with RecStatus 0 for the current
 * user and company, and hands the cursor to the list adapter. The upload button reads the RecIDs
 * back out of the list rows and passes them to UploadReceipt. That task re-reads those rows, wraps
 * them in a tagged envelope, and posts it. A non-error reply is taken as a comma-separated list of
 * accepted RecIDs, which are set to RecStatus 1 before the list is re-queried.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ReceiptAdaptor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;

/**
 * Screen for pending receipts; its list always mirrors the latest RecStatus 0 query, so rows leave
 * it only after the server accepts them.
 */
public class ReceiptReportPending extends BaseActivity {

    ListView listView;
    /**
     * Shared database handle copied from Gloabal; queries in this class go through
     * Gloabal.dbConnection instead.
     */
    SQLiteDatabase mDatabase;
    Gloabal appState;
    ReceiptAdaptor receiptAdapter;
    /**
     * These cheque, radio, spinner and layout fields are assigned only inside ShowOrderDetails, so
     * they are null until that dialog is built.
     */
    EditText chqno,chqdate,bankname;
    RadioButton rbchq,rbcash;
    RelativeLayout chequeLayout;
    Spinner companySpinner,accountSpinner;
    EditText amountEdit;
     Button button14;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_report_pending);
        mDatabase= Gloabal.mDatabase;
        appState=((Gloabal)getApplicationContext());
        button14=(Button)findViewById(R.id.button14);
        listView=(ListView)findViewById(R.id.listView4);



        // Upload handler; any exception while collecting IDs is caught and only logged, so the
        // button then does nothing visible.
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ButtonClick","Upload");
                try{


                if(listView.getCount()>0) {
                    Log.e("IFLOOP", "Enter");
                    // Collect the receipt IDs of all listed rows as a comma separated list
                    String ids = "";
                    // Walks rows from last to first, so for rows showing IDs 30, 29, 28 (newest
                    // first) the string becomes "28,29,30". The first pass has no leading comma
                    // because i equals count-1.
                    for (int i = listView.getCount() - 1; i >= 0; i--) {
                        Log.e("Forloop", "Enter");
                        Log.e("Count", String.valueOf(listView.getCount()));
                        // Asks the adapter to build a fresh row view for position i, so IDs are
                        // read even for rows scrolled off screen.
                        View view = listView.getAdapter().getView(i, null, null);
                        final TextView reccid = ((TextView) view.findViewById(R.id.textView47));
                        Log.e("textvalue", reccid.getText().toString());
                        if (i == listView.getCount() - 1) {
                            Log.e("ForloopIF", "Enter");
                            ids = ids + reccid.getText().toString();
                        } else {
                            ids = ids + "," + reccid.getText().toString();
                            Log.e("ForloopElse", "Enter");
                        }
                    }
                    Log.e("IDDDDsss", ids);
                    // The upload only starts when a network is reported; otherwise the user just
                    // gets a toast and nothing is sent.
                    if (Gloabal.isNetworkAvailable(ReceiptReportPending.this))
                        new UploadReceipt().execute(ids);
                    else
                        Toast.makeText(ReceiptReportPending.this, "No Network Connection", Toast.LENGTH_SHORT).show();

                }else {
                    // Empty list: shows an informational dialog whose single button only closes
                    // it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReceiptReportPending.this);
                    builder.setMessage("No Receipts pending for Upload");
                    builder.setIcon(R.drawable.receipt);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            return;
                        }
                    });

                    builder.show();
                }
                }catch (Exception x){
                    Log.e("error",x.toString());
                }
            }
        });

        try {

            // Tapping a row opens ReceiptEntry for that receipt, passing its RecID text as "ID"
            // and the integer 1 as "CHECKTYPE".
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final TextView reccid = ((TextView) view.findViewById(R.id.textView47));
                    Intent intent=new Intent(ReceiptReportPending.this,ReceiptEntry.class);
                    intent.putExtra("ID",String.valueOf(reccid.getText()));
                    intent.putExtra("CHECKTYPE",1);
                    startActivity(intent);
                }
            });
        }catch (Exception x)
        {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // RecNo is aliased as _id, the column Android cursor adapters need. Only RecStatus 0 rows
        // are selected, newest RecID first, capped at 8, so one upload sends at most eight
        // receipts.
        final Cursor receiptReportCursor = Gloabal.dbConnection.GetCursor("Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where  UserID="+appState.getAppUser()+" and CompanyId="+appState.getCompany()+" and RecStatus=0 order by RecID desc Limit 8");
        // Reuses the adapter after the first resume and only swaps in the new cursor.
        if (receiptAdapter != null) {
            receiptAdapter.changeCursor(receiptReportCursor);
        } else {
            receiptAdapter = new ReceiptAdaptor(this, receiptReportCursor, 0);
            // Assign adapter to ListView
            listView.setAdapter(receiptAdapter);
        }

    }

    private class UploadReceipt extends AsyncTask<String, String, String> {
        /**
         * This field hides the activity's appState; it is read from the application context when
         * the task is created.
         */
        Gloabal appState= (((Gloabal) getApplicationContext()));
        @Override
        protected void onPreExecute() {
         showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means no rows were found or the request threw, so no dialog or update
            // happens and only the progress dialog is closed.
            if (result != null && !result.isEmpty()) {
                // Server replies beginning with "Error" are shown to the user as they are, and no
                // local rows are changed.
                if (result.startsWith("Error")) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(ReceiptReportPending.this);
                    builder.setMessage(result);

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    builder.show();
                } else {
                    // Any other reply is treated as the list of accepted RecIDs, e.g. "28,29\n"
                    // becomes RecID in ('28','29'). Only those rows are marked uploaded, so a
                    // partial acceptance leaves the rest pending.
                    Gloabal.dbConnection.Execute(
                            "Update ReceiptMaster set RecStatus = 1 where CompanyId="+ appState.getCompany()+" and RecID in (" + toSqlInList(result) + ")");

                    // Same pending query as onResume, so accepted receipts drop out of the list
                    // straight away.
                    final Cursor reportCursor = Gloabal.dbConnection.GetCursor("Select RecNo _id,RDate,Party ,RecAmount,RecID From ReceiptMaster where RecStatus=0 and UserID="+appState.getAppUser()+" and CompanyId="+appState.getCompany()+
                            " order by RecID desc Limit 8");
                    receiptAdapter.changeCursor(reportCursor);

                    Toast.makeText(ReceiptReportPending.this, "Receipt Uploaded Successfully.", Toast.LENGTH_LONG).show();

                }
            }
            // Runs on every path, matching the showProgressDialog call in onPreExecute.
            hideProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the comma-joined RecID string built by the click handler, inserted
            // directly into the IN clause.
            String str = params[0];


            String selectquery = "Select RecID,RecNo,PartyID,Party,Address,RMode,Account,chqdate,chqno,Bankname,RDate,RecAmount,RecStatus,Narration, lattitude, longitude, accuracy,Brname,CompanyId,partyparent,prefix,vcNo " +
                    " From ReceiptMaster where CompanyId="+appState.getCompany()+" and RecID in (" + str + ")";
            Log.e("fS", "doInBackground: " + selectquery);
            Cursor senquery = Gloabal.dbConnection.GetCursor(selectquery);
            if (senquery != null && senquery.getCount() > 0) {
                try {

                    // Positions the cursor on the first row; the loop then runs getCount times and
                    // advances with moveToNext at the end of each pass.
                    senquery.moveToFirst();
                    // Envelope layout: one HEAD block with customer, user and godown from the app
                    // state, then one SALES block per receipt.
                    String html = "<ENVOLOPE>";
                    html += "<HEAD>";
                    Gloabal appState = ((Gloabal) getApplicationContext());
                    html += "<CUSTID>" + appState.getCustID() + "</CUSTID>";
                    html += "<USERID>" + appState.getAppUser() + "</USERID>";
                    html += "<GODOWN>" + appState.getGodown() + "</GODOWN>";
                    html += "</HEAD>";
                    for (int itr = 0; itr < senquery.getCount(); itr++) {

                        senquery.getString(0).toString();

                        html += "<SALES>";
                        // Each value is URL-encoded as UTF-8, so a party name "A B" is sent as
                        // "A+B" and characters such as < or & cannot break the tags.
                        html += "<RECID>" + URLEncoder.encode(senquery.getString(0).toString(), "UTF-8") + "</RECID>";
                        html += "<RECNO>" + URLEncoder.encode(senquery.getString(1).toString(), "UTF-8") + "</RECNO>";
                        html += "<PARTYID>" + URLEncoder.encode(senquery.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        html += "<PARTY>" + URLEncoder.encode(senquery.getString(3).toString(), "UTF-8") + "</PARTY>";
                        html += "<ADDRESS>" + URLEncoder.encode(senquery.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        html += "<RMODE>" + URLEncoder.encode(senquery.getString(5).toString(), "UTF-8") + "</RMODE>";
                        html += "<ACCOUNT>" + URLEncoder.encode(senquery.getString(6).toString(), "UTF-8") + "</ACCOUNT>";
                        html += "<CHQDATE>" + URLEncoder.encode(senquery.getString(7).toString(), "UTF-8") + "</CHQDATE>";
                        html += "<CHQNO>" + URLEncoder.encode(senquery.getString(8).toString(), "UTF-8") + "</CHQNO>";
                        html += "<BANKNAME>" + URLEncoder.encode(senquery.getString(9).toString(), "UTF-8") + "</BANKNAME>";
                        // BRANCH takes column 17 (Brname), which is why it breaks the otherwise
                        // ascending column order.
                        html += "<BRANCH>" + URLEncoder.encode(senquery.getString(17).toString(), "UTF-8") + "</BRANCH>";

                        html += "<RDATE>" + URLEncoder.encode(senquery.getString(10).toString(), "UTF-8") + "</RDATE>";
                        // The amount is read as a double and always sent with two decimals and a
                        // dot separator, e.g. 1500 becomes "1500.00", whatever the device locale.
                        html += "<RECAMOUNT>" + URLEncoder.encode(String.format(Locale.US, "%.2f", senquery.getDouble(11)), "UTF-8") + "</RECAMOUNT>";
                        html += "<RECSTATUS>" + URLEncoder.encode(senquery.getString(12).toString(), "UTF-8") + "</RECSTATUS>";
                        html += "<NARRATION>" + URLEncoder.encode(senquery.getString(13).toString(), "UTF-8") + "</NARRATION>";
                        html += "<LATTITUDE>" + URLEncoder.encode(senquery.getString(14).toString(), "UTF-8") + "</LATTITUDE>";
                        html += "<LONGITUDE>" + URLEncoder.encode(senquery.getString(15).toString(), "UTF-8") + "</LONGITUDE>";
                        html += "<ACCURACY>" + URLEncoder.encode(senquery.getString(16).toString(), "UTF-8") + "</ACCURACY>";

                        html += "<COMPANY>" + URLEncoder.encode(senquery.getString(18).toString(), "UTF-8") + "</COMPANY>";
                        html += "<LEDGERPARENT>" + URLEncoder.encode(senquery.getString(19).toString(), "UTF-8") + "</LEDGERPARENT>";
                        html += "<PREFIX>" + URLEncoder.encode(senquery.getString(20).toString(), "UTF-8") + "</PREFIX>";
                        html += "<VOUCHERNUMBER>" + URLEncoder.encode(senquery.getString(21).toString(), "UTF-8") + "</VOUCHERNUMBER>";
                        html += "</SALES>";
                        senquery.moveToNext();

                    }

                    html += "</ENVOLOPE>";
                    // The cursor is closed once the envelope is complete, before any network work
                    // starts.
                    senquery.close();
                    Log.e("htmlrec", html);


                    // Posts to SendReceipt.aspx under the configured app URL; the connect timeout
                    // is 15 s and the read timeout is 10 s.
                    URL url = new URL(appState.getAppUrl() + "/Tally/SendReceipt.aspx");
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                    try {
                        httpURLConnection.setReadTimeout(10000);
                        httpURLConnection.setConnectTimeout(15000);
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);
                        //Write
                        OutputStream outputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                        // The body is the raw envelope string, with no form field name around it.
                        outputStream.write(html.getBytes());
                        outputStream.flush();

                        // Read
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                        String line = null;
                        StringBuilder sb = new StringBuilder();

                        // readLine strips line endings, so each line gets '\n' appended again. The
                        // returned text therefore ends with a newline, which toSqlInList trims
                        // off.
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line);
                            sb.append('\n');
                            Log.e("czx", "doInBackground: " + line);
                        }

                        // The disconnect in the finally block still runs after this return.
                        return sb.toString();
                    } finally {
                        //Close
                        httpURLConnection.disconnect();
                    }

                } catch (Exception x) {
                    // Network, encoding or cursor failures end up here, and the method falls
                    // through to return null.
                    Log.e("error", "doInBackground: " + x.toString());
                }

            }

            // Covers the empty-result and exception paths; the success path has already returned.
            if (senquery != null) senquery.close();
            return null;

        }
    }

    /**
     * Turns "a, b,,c'd" into 'a','b','c''d'. Each item is trimmed, empty items are skipped, and
     * single quotes are doubled so each ID stays one SQL string literal. An all-empty input gives
     * an empty string.
     */
    private static String toSqlInList(String values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values.split(",")) {
            String item = v.trim();
            if (item.isEmpty()) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append('\'').append(item.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /**
     * Builds a read-only dialog from the receipt entry layout, filled from the ReceiptMaster row
     * whose RecID equals orderid in the current company.
     */
    private void ShowOrderDetails(CharSequence orderid) {

        final Gloabal appState = ((Gloabal) getApplicationContext());
        final Dialog PBox = new Dialog(this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_receipt_entry);
        PBox.setCancelable(false);

        EditText narration=(EditText) PBox.findViewById(R.id.editText19);
        TextView voucher=(TextView) PBox.findViewById(R.id.txtdate);
        TextView olnumber=(TextView) PBox.findViewById(R.id.txtOno);
        final TextView newno=(TextView) PBox.findViewById(R.id.txtnewOno);
        companySpinner=(Spinner)PBox.findViewById(R.id.spncmp);
        final TextView party=(TextView) PBox.findViewById(R.id.textView20);
        final TextView address=(TextView) PBox.findViewById(R.id.textView21);
        TextView amountEdit =(TextView) PBox.findViewById(R.id.editText17);
        final TextView narration1=(TextView) PBox.findViewById(R.id.editText19);
        chequeLayout=(RelativeLayout)PBox.findViewById(R.id.relativeLayout);
        accountSpinner=(Spinner) PBox.findViewById(R.id.spinner2);
        chqno=(EditText)PBox.findViewById(R.id.editText17a);
        chqdate=(EditText)PBox.findViewById(R.id.editText18);
        bankname=(EditText)PBox.findViewById(R.id.editText21);
        EditText add2=(EditText)PBox.findViewById(R.id.editText211);
        rbcash=(RadioButton)PBox.findViewById(R.id.radioButton);
        rbchq=(RadioButton)PBox.findViewById(R.id.radioButton2);
        // The bank and company lists fill the two spinners; the bank array is also used below to
        // find the stored account's position.
        String[] banks=  Gloabal.dbConnection.GetDataArray("Select * From BankLedger");
        String[] comp=  Gloabal.dbConnection.GetDataArray("Select * From CompanyMaster");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, banks);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, comp);

        accountSpinner.setAdapter(adapter);
        companySpinner.setAdapter(adapter1);

        final Cursor pendingCursor = Gloabal.dbConnection.GetCursor("Select RecNo, Party, Address, RDate, RecAmount , RecStatus, Narration, rmode,Account,chqdate,chqno,Bankname , Brname,CompanyId  from ReceiptMaster Where CompanyId="+appState.getCompany()+" and RecID = " + orderid);
        // Assumes the RecID exists; the getString calls below read from this first row.
        pendingCursor.moveToFirst();
        olnumber.setText(pendingCursor.getString(0));
        newno.setText(pendingCursor.getString(0));
        party.setText(pendingCursor.getString(1));
        address.setText(pendingCursor.getString(2));
        voucher.setText(pendingCursor.getString(3));
        amountEdit.setText(String.format("%.2f",pendingCursor.getDouble(4)));
        narration1.setText(pendingCursor.getString(6));
        // The original height is taken before any change, so the cheque branch can restore it
        // after an earlier collapse to 0.
        int h=chequeLayout.getLayoutParams().height;
        // Only the exact lowercase mode "cash" hides and collapses the cheque section; any other
        // mode shows it as a cheque receipt.
        if(pendingCursor.getString(7).equals("cash")){
            chequeLayout.setVisibility(View.INVISIBLE);
            rbcash.setChecked(true);
            rbchq.setChecked(false);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
            // Height 0 stops the invisible cheque section from still taking up space.
            params.height = 0;

            chequeLayout.setLayoutParams(params);
        }else {
            chequeLayout.setVisibility(View.VISIBLE);
            rbcash.setChecked(false);
            rbchq.setChecked(true);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
            params.height = h;

            chequeLayout.setLayoutParams(params);
        }
        newno.setEnabled(false);
        rbcash.setEnabled(false);
        rbchq.setEnabled(false);
        companySpinner.setEnabled(false);
        amountEdit.setEnabled(false);
        narration1.setEnabled(false);
        accountSpinner.setEnabled(false);
        chqno.setEnabled(false);
        chqdate.setEnabled(false);
        bankname.setEnabled(false);
        narration1.setText(pendingCursor.getString(12));
        // Selects the spinner entry that matches the stored Account text; indexOf returns -1 when
        // the account is not in BankLedger.
        accountSpinner.setSelection(java.util.Arrays.asList(banks).indexOf(pendingCursor.getString(8)));
        chqno.setText(pendingCursor.getString(10));
        chqdate.setText(pendingCursor.getString(9));
        bankname.setText(pendingCursor.getString(11));
        accountSpinner.setEnabled(false);
        chqno.setEnabled(false);
        chqdate.setEnabled(false);
        bankname.setEnabled(false);
        add2.setEnabled(false);
        Button btnsave=(Button) PBox.findViewById(R.id.button3);
        Button button5 =(Button) PBox.findViewById(R.id.button5);

        // Save and the other action button are hidden, so the dialog can only be closed.
        btnsave.setVisibility(View.INVISIBLE);
        button5.setVisibility(View.INVISIBLE);

        Button cancel=(Button) PBox.findViewById(R.id.button15);

        // The cancel button is relabelled as Close because the dialog is view-only and
        // setCancelable(false) blocks back-button dismissal.
        cancel.setText("Close");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PBox.dismiss();
            }
        });

        PBox.show();
    }
}
