/*
 * Shows the current user's payments for the selected company that still have PayStatus 0, up to
 * the eight highest PayIDs, and uploads them to the server. The upload button collects the ids
 * shown in the list rows. UploadPayment then reads those rows from PaymentMaster, wraps them in an
 * XML-style envelope and POSTs it off the UI thread. The ids the server sends back are filtered by
 * toIdList and set to PayStatus 1, and the list is queried again so those rows drop out. Tapping a
 * row opens PaymentEntry, and ShowOrderDetails shows one payment as a read-only dialog.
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
import com.melritia.gopika.mposroutesale.adapters.PaymentAdaptor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;

public class PaymentReportPending extends BaseActivity {
    Button button14;
    ListView listView;
    PaymentAdaptor paymentAdapter;
    /**
     * bankname, chqno and chqdate, like chequeLayout, the spinners and the radio buttons, are
     * assigned by ShowOrderDetails from its dialog's layout, so they refer to the widgets of the
     * most recently built dialog.
     */
    EditText bankname, chqno, chqdate, e16;
    Spinner accountSpinner;
    RelativeLayout chequeLayout;
    RadioButton rbcash, rbchq;
    Spinner companySpinner;
    Gloabal appState;
    SQLiteDatabase mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_report_pending);
        this.mDatabase = Gloabal.mDatabase;
        // The application object holds the session values (user, company, godown, customer id,
        // server URL) that every query and the upload envelope read.
        appState = ((Gloabal) getApplicationContext());
        listView = (ListView) findViewById(R.id.listView4);
        button14 = (Button) findViewById(R.id.button14);
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comma-separated id list that becomes the SQL IN (...) list in
                // UploadPayment.doInBackground.
                String gids = "";
                try {

                    if (listView.getCount() > 0) {
                        // Walks the rows from last to first, so the ids come out in reverse list
                        // order: rows whose id texts read 30, 29, 28 give "28,29,30".
                        for (int i = listView.getCount() - 1; i >= 0; i--) {
                            // Asks the adapter to build a fresh view for position i instead of
                            // reading on-screen children, so rows scrolled out of view are still
                            // included.
                            TextView payIdView = (TextView) listView.getAdapter().getView(i, null, null).findViewById(R.id.textView47);
                            // The first id appended (the last row) gets no leading comma, and
                            // every later one is prefixed with one.
                            if (i == listView.getCount() - 1) {
                                gids += payIdView.getText().toString();
                            } else {
                                gids += "," + payIdView.getText().toString();
                            }

                        }
                        // The task is started only when a network is reported; otherwise the user
                        // gets a toast and nothing is marked.
                        if (Gloabal.isNetworkAvailable(PaymentReportPending.this)) {
                            new UploadPayment().execute(gids);
                        } else {
                            Toast.makeText(PaymentReportPending.this, "No Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With an empty list there is nothing to send, so a dialog says so; its
                        // button only closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentReportPending.this);
                        builder.setMessage("No Payment pending for Upload");
                        builder.setIcon(R.drawable.payment);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();
                    }
                } catch (Exception ex) {

                }

            }
        });

        try {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the id text from the tapped row's own view and passes it to
                    // PaymentEntry together with CHECKTYPE 1.
                    TextView sid = (TextView) view.findViewById(R.id.textView47);
                    Intent in = new Intent(PaymentReportPending.this, PaymentEntry.class);
                    in.putExtra("ID", String.valueOf(sid.getText()));
                    in.putExtra("CHECKTYPE", 1);
                    startActivity(in);
                }
            });
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending rows are those with PayStatus 0, because a successful upload sets the status to
        // 1. PayNo is aliased as _id for the cursor adapter, and only the eight highest PayIDs are
        // listed, which also caps each upload at eight payments.
        Cursor orderCursor = Gloabal.dbConnection.GetCursor(
                "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where UserID="
                        + appState.getAppUser()
                        + " and PayStatus=" + 0 + " and CompanyId=" + appState.getCompany() + " order by PayID desc Limit 8");
        // The adapter is created on the first resume only. Later resumes, such as a return from
        // PaymentEntry, swap in a fresh cursor so edits and uploads show up.
        if (paymentAdapter != null) {
            paymentAdapter.changeCursor(orderCursor);
        } else {
            paymentAdapter = new PaymentAdaptor(PaymentReportPending.this, orderCursor, 0);
            listView.setAdapter(paymentAdapter);
        }
    }

    private void ShowOrderDetails(CharSequence id) {
        final Gloabal appState = ((Gloabal) getApplicationContext());
        // The dialog is not cancelable, so the back key does not close it and the Close button set
        // up below is the only way out.
        final Dialog PBox = new Dialog(PaymentReportPending.this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_payment_entry);
        PBox.setCancelable(false);
        EditText edt = (EditText) PBox.findViewById(R.id.editText19);
        TextView txtdate = (TextView) PBox.findViewById(R.id.txtdate);
        TextView txtvono = (TextView) PBox.findViewById(R.id.txtOno);
        TextView txtparty = (TextView) PBox.findViewById(R.id.textView20);
        TextView txtaddr = (TextView) PBox.findViewById(R.id.textView21);
        TextView txtamt = (TextView) PBox.findViewById(R.id.editText17);
        TextView remarks = (TextView) PBox.findViewById(R.id.editText19);
        chequeLayout = (RelativeLayout) PBox.findViewById(R.id.relativeLayout);
        accountSpinner = (Spinner) PBox.findViewById(R.id.spinner2);
        companySpinner = (Spinner) PBox.findViewById(R.id.spncmp);
        chqno = (EditText) PBox.findViewById(R.id.editText17a);
        chqdate = (EditText) PBox.findViewById(R.id.editText18);
        bankname = (EditText) PBox.findViewById(R.id.editText21);
        EditText remarkEdit = (EditText) PBox.findViewById(R.id.editText211);
        rbcash = (RadioButton) PBox.findViewById(R.id.radioButton);
        rbchq = (RadioButton) PBox.findViewById(R.id.radioButton2);
        // The ledger and company names fill the spinners; the stored account is later selected by
        // matching its text in accountArray.
        final String[] accountArray = Gloabal.dbConnection.GetDataArray("Select * From BankLedger");
        final String[] companyArray = Gloabal.dbConnection.GetDataArray("Select * From CompanyMaster");
        ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(PaymentReportPending.this, android.R.layout.simple_spinner_item, accountArray);
        ArrayAdapter<String> companyAdapter = new ArrayAdapter<String>(PaymentReportPending.this, android.R.layout.simple_spinner_item, companyArray);
        accountSpinner.setAdapter(accountAdapter);
        companySpinner.setAdapter(companyAdapter);
        // Expects one row for this company and PayID. If none matches, moveToFirst returns false
        // and the getString calls below throw.
        Cursor cd = Gloabal.dbConnection.GetCursor("Select PayNo, Party, Address, RDate, PayAmount , PayStatus, Narration, rmode,Account,chqdate,chqno,Bankname , Brname,CompanyId   from PaymentMaster Where CompanyId=" + appState.getCompany() + " and PayID = " + id);
        cd.moveToFirst();
        txtvono.setText(cd.getString(0));
        txtparty.setText(cd.getString(1));
        txtaddr.setText(cd.getString(2));
        txtdate.setText(cd.getString(3));
        // Shows two decimals in the device's default locale, so 1500 displays as 1500.00 or
        // 1500,00 depending on the locale.
        txtamt.setText(String.format("%.2f", cd.getDouble(4)));
        remarks.setText(cd.getString(6));
        // The height is captured before either branch changes it, so the cheque branch can put
        // back the layout's own height.
        int layoutHeight = chequeLayout.getLayoutParams().height;
        // Only the exact, case-sensitive mode "cash" hides the cheque fields; any other mode is
        // shown as a cheque.
        if (cd.getString(7).equals("cash")) {
            chequeLayout.setVisibility(View.INVISIBLE);
            rbcash.setChecked(true);
            rbchq.setChecked(false);
            // INVISIBLE still takes up space, so the height is also set to 0 to collapse the
            // cheque block.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
            params.height = 0;
            chequeLayout.setLayoutParams(params);
        } else {
            chequeLayout.setVisibility(View.VISIBLE);
            rbcash.setChecked(false);
            rbchq.setChecked(true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
            params.height = layoutHeight;
            chequeLayout.setLayoutParams(params);
        }
        // Every input is disabled because the dialog only displays the stored payment.
        txtamt.setEnabled(false);
        remarks.setEnabled(false);
        accountSpinner.setEnabled(false);
        companySpinner.setEnabled(false);
        chqno.setEnabled(false);
        chqdate.setEnabled(false);
        bankname.setEnabled(false);

        remarks.setText(cd.getString(12));
        // indexOf yields -1 when the stored account text is not among the ledger rows.
        accountSpinner.setSelection(Arrays.asList(accountArray).indexOf(cd.getString(8)));
        chqno.setText(cd.getString(10));
        chqdate.setText(cd.getString(9));
        bankname.setText(cd.getString(11));
        accountSpinner.setEnabled(false);
        chqno.setEnabled(false);
        chqdate.setEnabled(false);
        bankname.setEnabled(false);
        remarkEdit.setEnabled(false);

        Button cmd1 = (Button) PBox.findViewById(R.id.button3);
        Button cmdcancel = (Button) PBox.findViewById(R.id.button5);
        // The save and cancel buttons of the entry layout are hidden, and button15 is turned into
        // the Close button.
        cmd1.setVisibility(View.INVISIBLE);
        cmdcancel.setVisibility(View.INVISIBLE);
        Button cmd = (Button) PBox.findViewById(R.id.button15);
        cmd.setText("Close");
        cmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PBox.dismiss();

            }
        });
        PBox.show();
    }

    /**
     * Splits the server reply on commas, trims each part and keeps only optionally signed
     * integers, joined again with commas. For example, "12, abc,7\n" gives "12,7" and an empty
     * reply gives "". This keeps non-numeric text out of the SQL IN list built from the result.
     */
    private static String toIdList(String text) {
        StringBuilder ids = new StringBuilder();
        for (String part : text.split(",")) {
            String value = part.trim();
            if (value.matches("-?\\d+")) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(value);
            }
        }
        return ids.toString();
    }

    /**
     * Runs the upload as preExecute (progress shown), doInBackground (envelope built and POSTed,
     * reply text returned) and postExecute (uploaded rows marked and list refreshed). It must be
     * started with the id list as its only argument.
     */
    private class UploadPayment extends AsyncTask<String, String, String> {
        /**
         * Set when the task object is created in the click handler, and read in doInBackground for
         * the company filter.
         */
        Gloabal appState = ((Gloabal) getApplicationContext());

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            Gloabal appState = ((Gloabal) getApplicationContext());
            // A null or empty result means there were no matching rows or the request failed, so
            // only the progress dialog is closed.
            if (result != null && !result.isEmpty()) {
                // A reply starting with "Error" is shown as-is and no row's status changes.
                if (result.startsWith("Error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentReportPending.this);
                    builder.setMessage(result);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.show();
                } else {
                    // Only the ids the server sent back are marked as uploaded, not every id that
                    // was sent.
                    String ids = toIdList(result);
                    if (!ids.isEmpty()) {
                        // The update is limited to the current company, like the list query.
                        Gloabal.dbConnection.Execute("Update PaymentMaster set PayStatus = " + 1 + " where CompanyId="
                                + appState.getCompany() + " and PayID in (" + ids + ")");
                    }
                    // This is the same query as onResume, so the rows just marked with status 1
                    // disappear from the list.
                    Cursor orderCursor = Gloabal.dbConnection.GetCursor(
                            "Select PayNo _id,RDate,Party ,PayAmount,PayID From PaymentMaster where UserID="
                                    + appState.getAppUser()
                                    + " and PayStatus=" + 0 + " and CompanyId=" + appState.getCompany() + " order by PayID desc Limit 8");
                    paymentAdapter.changeCursor(orderCursor);
                    Toast.makeText(PaymentReportPending.this, "Payment Uploaded Successfully.", Toast.LENGTH_LONG).show();
                }
            }
            // Runs on every path, so the progress dialog shown in onPreExecute is always closed.
            hideProgressDialog();
        }

        @Override
        protected String doInBackground(String... args) {
            // The comma-separated ids from the list rows go straight into the IN clause below.
            String gids = args[0];
            String query = "Select PayID,PayNo,PartyID,Party,Address,RMode,Account,chqdate,chqno,Bankname,RDate,PayAmount,PayStatus,Narration, lattitude, longitude, accuracy,Brname,CompanyId,partyparent,prefix,vcNo  From PaymentMaster where CompanyId=" + appState.getCompany() + " and PayID in (" + gids + ")";
            Log.e("fS", "doInBackground: " + query);
            Cursor cur = Gloabal.dbConnection.GetCursor(query);
            // With no matching rows the envelope is not built and the method returns null.
            if (cur != null && cur.getCount() > 0) {
                try {

                    cur.moveToFirst();
                    Gloabal appState = ((Gloabal) getApplicationContext());
                    // The envelope has one HEAD block with the customer, user and godown, then one
                    // PAYMENT block per cursor row.
                    String envelop = "";
                    envelop = envelop + "<ENVOLOPE>";
                    envelop = envelop + "<HEAD>";
                    envelop = envelop + "<CUSTID>" + appState.getCustID() + "</CUSTID>";
                    envelop = envelop + "<USERID>" + appState.getAppUser() + "</USERID>";
                    envelop = envelop + "<GODOWN>" + appState.getGodown() + "</GODOWN>";
                    envelop = envelop + "</HEAD>";

                    // Each value is URL-encoded, so characters such as & or < cannot break the
                    // markup: "A & B" is sent as "A+%26+B". A NULL column makes toString throw,
                    // and the catch below turns the whole batch into a null result.
                    for (int r = 0; r < cur.getCount(); r++) {
                        cur.getString(0).toString();
                        envelop = envelop + "<PAYMENT>";
                        envelop = envelop + "<PAYID>" + URLEncoder.encode(cur.getString(0).toString(), "UTF-8") + "</PAYID>";
                        envelop = envelop + "<PAYNO>" + URLEncoder.encode(cur.getString(1).toString(), "UTF-8") + "</PAYNO>";
                        envelop = envelop + "<PARTYID>" + URLEncoder.encode(cur.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        envelop = envelop + "<PARTY>" + URLEncoder.encode(cur.getString(3).toString(), "UTF-8") + "</PARTY>";
                        envelop = envelop + "<ADDRESS>" + URLEncoder.encode(cur.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        envelop = envelop + "<RMODE>" + URLEncoder.encode(cur.getString(5).toString(), "UTF-8") + "</RMODE>";
                        envelop = envelop + "<ACCOUNT>" + URLEncoder.encode(cur.getString(6).toString(), "UTF-8") + "</ACCOUNT>";
                        envelop = envelop + "<CHQDATE>" + URLEncoder.encode(cur.getString(7).toString(), "UTF-8") + "</CHQDATE>";
                        envelop = envelop + "<CHQNO>" + URLEncoder.encode(cur.getString(8).toString(), "UTF-8") + "</CHQNO>";
                        envelop = envelop + "<BANKNAME>" + URLEncoder.encode(cur.getString(9).toString(), "UTF-8") + "</BANKNAME>";
                        // BRANCH reads index 17 (Brname) out of sequence; every index here follows
                        // the column order of the SELECT above.
                        envelop = envelop + "<BRANCH>" + URLEncoder.encode(cur.getString(17).toString(), "UTF-8") + "</BRANCH>";
                        envelop = envelop + "<RDATE>" + URLEncoder.encode(cur.getString(10).toString(), "UTF-8") + "</RDATE>";
                        // The amount is sent with exactly two decimals, for example 1500 becomes
                        // "1500.00", always with a dot as the decimal separator.
                        envelop = envelop + "<PAYAMOUNT>" + URLEncoder.encode(String.format(Locale.US, "%.2f", cur.getDouble(11)), "UTF-8") + "</PAYAMOUNT>";
                        envelop = envelop + "<PAYSTATUS>" + URLEncoder.encode(cur.getString(12).toString(), "UTF-8") + "</PAYSTATUS>";
                        envelop = envelop + "<NARRATION>" + URLEncoder.encode(cur.getString(13).toString(), "UTF-8") + "</NARRATION>";
                        envelop = envelop + "<LATTITUDE>" + URLEncoder.encode(cur.getString(14).toString(), "UTF-8") + "</LATTITUDE>";
                        envelop = envelop + "<LONGITUDE>" + URLEncoder.encode(cur.getString(15).toString(), "UTF-8") + "</LONGITUDE>";
                        envelop = envelop + "<ACCURACY>" + URLEncoder.encode(cur.getString(16).toString(), "UTF-8") + "</ACCURACY>";
                        envelop = envelop + "<COMPANY>" + URLEncoder.encode(cur.getString(18).toString(), "UTF-8") + "</COMPANY>";
                        envelop = envelop + "<LEDGERPARENT>" + URLEncoder.encode(cur.getString(19).toString(), "UTF-8") + "</LEDGERPARENT>";
                        envelop = envelop + "<PREFIX>" + URLEncoder.encode(cur.getString(20).toString(), "UTF-8") + "</PREFIX>";
                        envelop = envelop + "<VOUCHERNUMBER>" + URLEncoder.encode(cur.getString(21).toString(), "UTF-8") + "</VOUCHERNUMBER>";
                        envelop = envelop + "</PAYMENT>";
                        // Advances to the next row; the loop runs once per row reported by
                        // getCount.
                        cur.moveToNext();
                    }
                    envelop = envelop + "</ENVOLOPE>";
                    String UrlT = appState.getAppUrl();
                    // The server path is appended to the base URL kept in the application state.
                    String SURL = UrlT + "/Tally/SendPayment.aspx";
                    URL url = new URL(SURL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        urlConnection.setReadTimeout(10000 /* milliseconds */);
                        urlConnection.setConnectTimeout(15000 /* milliseconds */);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        // The envelope string is written as the raw POST body; no content type is
                        // set here.
                        BufferedOutputStream wr = new BufferedOutputStream(urlConnection.getOutputStream());
                        wr.write(envelop.getBytes());
                        wr.flush();
                        // Each response line is appended with "\n", so the text has a trailing
                        // newline, which toIdList trims away.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line = null;

                        // Read Server Response
                        while ((line = reader.readLine()) != null) {
                            // Append server response in string
                            sb.append(line).append("\n");
                            Log.e("czx", "doInBackground: " + line);
                        }

                        // The finally block still disconnects after this return.
                        return sb.toString();
                    } finally {
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, including a timeout or a NULL column, is logged and falls
                    // through to the null return.
                    Log.e("error", "doInBackground: " + e.toString());
                } finally {
                    // Closes the cursor whether the upload succeeded or threw.
                    cur.close();
                }
            }
            // Handles the case where the try block never ran because the cursor had no rows.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            // Null tells onPostExecute that nothing was uploaded.
            return null;
        }
    }
}
