/*
 * Lists the current user's pending stock transfers and uploads them to a server. onCreate fills
 * the list from StockTransferMaster rows with Status 0 and wires the clicks: tapping a row opens
 * StockTransfer for that voucher, and button14 joins the IDs of every listed row into a
 * comma-separated string and starts UploadStockTransfer with it. The task's doInBackground reads
 * those vouchers and their StockTransferDetails lines, wraps them in a tagged envelope and POSTs
 * it. onPostExecute then reads the reply as a list of voucher IDs, sets their Status to 1 and
 * reloads the list through the same adapter. The button handler and the task both use the listView
 * and salesOrderAdapter fields, so both depend on onCreate having assigned them.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.SalesOrderAdapter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * showProgressDialog and hideProgressDialog are not defined here, so they come from BaseActivity
 * or one of its ancestors.
 */
public class StockTransferPending extends BaseActivity {
    ListView listView;
    SQLiteDatabase mDatabase;
    Button button14;
    EditText editText;
    SalesOrderAdapter salesOrderAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transfer_pending);

        mDatabase = Gloabal.mDatabase;
        // The application object supplies the company and user IDs that filter every query on this
        // screen.
        final Gloabal appState = ((Gloabal)getApplicationContext());

        button14=(Button)findViewById(R.id.button14);
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // If the query below threw before listView was assigned, this line throws, and
                    // the catch shows the "Unable to start upload" toast.
                    if (listView.getCount() > 0) {
                        TextView textView7;
                        String stringIds = "";
                        // The loop walks from the last row to the first. For example, rows holding
                        // 30, 29 and 28 (newest first) build "28", then "28,29", then "28,29,30".
                        for (int i = listView.getCount() - 1; i >= 0; i--) {
                            // getView with null arguments builds and binds a fresh row for
                            // position i, so rows scrolled off screen are read as well. The text
                            // of textView47 is what the upload query matches against VchID.
                            textView7 = (TextView) listView.getAdapter().getView(i, null, null).findViewById(R.id.textView47);
                            // Only the first value taken, which belongs to the last row, gets no
                            // leading comma, so the joined string never starts or ends with a
                            // comma.
                            if (i == listView.getCount() - 1) {

                                stringIds += textView7.getText().toString();


                            } else {


                                stringIds += "," + textView7.getText().toString();


                            }

                        }
                        // The joined string becomes values[0] in doInBackground and is placed
                        // inside "VchID in (...)".
                        new UploadStockTransfer().execute(stringIds);
                    } else {

                        AlertDialog.Builder quitDialog
                                = new AlertDialog.Builder(StockTransferPending.this);
                        quitDialog.setMessage("No stock transfer pending for Upload");
                        quitDialog.setIcon(R.drawable.stocktransferout);

                        // The empty click handler just lets the button dismiss the dialog.
                        quitDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        quitDialog.show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(StockTransferPending.this, "Unable to start upload: " + ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        try {
            // Only rows with Status 0 for this company and user are shown, highest VchID first, at
            // most eight. onPostExecute runs the same query to refresh the list, so the two must
            // stay identical.
            Cursor cursor = Gloabal.dbConnection.GetCursor("Select VchNo _id,Date,Godown ,0,VchID From StockTransferMaster where  CompanyId="+appState.getCompany()+" and Status = 0 and UserID="+appState.getAppUser()+ " order by VchID desc Limit 8");
            listView = (ListView) findViewById(R.id.listView4);
            salesOrderAdapter = new SalesOrderAdapter(this, cursor, 0);
            listView.setAdapter(salesOrderAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView textView7 = (TextView) view.findViewById(R.id.textView47);

                    Intent intent = new Intent(StockTransferPending.this, StockTransfer.class);
                    // The row's textView47 text is passed as the "ID" extra, the same value the
                    // upload uses as a VchID.
                    intent.putExtra("ID", String.valueOf(textView7.getText()));
                    intent.putExtra("CHECKTYPE", 1);
                    startActivity(intent);

                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each long press sets multi-choice modal mode and replaces the listener. The
                    // callbacks here do nothing, and returning false leaves the long press
                    // unconsumed.
                    listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                    listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {

                        }

                        @Override
                        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                        }
                    });
                    return false;
                }
            });
        }

        catch (Exception ex) {
            // If this fails before setAdapter, the list stays empty, and the button then shows the
            // "nothing pending" dialog.
            Toast.makeText(this, "Unable to load pending stock transfers: " + ex.toString(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * The task takes one comma-separated ID string and returns either the server reply, an "Error:
     * ..." message, or null.
     */
    private class UploadStockTransfer extends AsyncTask<String, String, String> {
        /**
         * This is set when the task is constructed on the UI thread and is read in doInBackground
         * and onPostExecute.
         */
        Gloabal appState = ((Gloabal)getApplicationContext());
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. Every branch of onPostExecute ends by
            // hiding this dialog.
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result means nothing was sent. No dialog is
            // shown and no status changes; only the progress dialog is hidden.
            if (result != null && !result.isEmpty()) {
                // Failures caught in doInBackground return text that starts with "Error", so they
                // land here, as does any server reply that starts with that word.
                if (result.startsWith("Error")) {
                    AlertDialog.Builder quitDialog
                            = new AlertDialog.Builder(StockTransferPending.this);

                    quitDialog.setMessage(result);

                    quitDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    quitDialog.show();
                } else {
		    // The reply is treated as voucher IDs. For example, "12, 13,x\n" becomes "12,13", and
		    // x is logged and dropped.
		    String uploadedIds = toIdList(result);
		    if (!uploadedIds.isEmpty()) {
		        // Only the IDs the server returned are marked as uploaded. Vouchers it left out
		        // keep Status 0 and appear again in the refreshed list.
		        Gloabal.dbConnection.Execute("Update StockTransferMaster set Status = 1 where CompanyId="+appState.getCompany()+" and VchID in (" + uploadedIds + ")");
		    }

                    Cursor cursor = Gloabal.dbConnection.GetCursor("Select VchNo _id,Date,Godown ,0,VchID From StockTransferMaster where  CompanyId="+appState.getCompany()+" and Status = 0 and UserID="+appState.getAppUser()+ " order by VchID desc Limit 8");
                    // Swapping the cursor makes the list show only the vouchers that are still
                    // pending.
                    salesOrderAdapter.changeCursor(cursor);
		    // This toast appears for any reply that does not start with "Error", even when no ID
		    // could be parsed.
		    Toast.makeText(StockTransferPending.this, "Stock Transfer Uploaded Successfully.", Toast.LENGTH_LONG).show();
                }
            }
            hideProgressDialog();
        }

        /**
         * Splits on commas, trims each part and skips empty ones. Each part that parses is
         * re-appended as the decimal form of its long value, so the result holds only numbers and
         * commas, or is empty.
         */
        private String toIdList(String text) {
            StringBuilder ids = new StringBuilder();
            for (String part : text.split(",")) {
                String value = part.trim();
                if (value.isEmpty()) {
                    continue;
                }
                try {
                    long id = Long.parseLong(value);
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(id);
                } catch (NumberFormatException e) {
                    Log.e("error", "toIdList: " + e.toString());
                }
            }
            return ids.toString();
        }

        @Override
        protected String doInBackground(String... values) {

            String vchIds = values[0];
            String strSQL1 = "Select VchID,VchNo, Date,Godown,Status,Narration, Lattitude, Longitude, accuracy,ItemCount,prefix,vcNo From StockTransferMaster where CompanyId="+appState.getCompany()+" and VchID in (" + vchIds + ")";
            Cursor cursor1 = Gloabal.dbConnection.GetCursor(strSQL1);

            // A null or empty cursor skips the upload and falls through to return null.
            if (cursor1 != null && cursor1.getCount() > 0) {
                try {
                    // Rows are visited by count: the cursor starts on the first row and moveToNext
                    // at the end of each pass advances it.
                    cursor1.moveToFirst();
                    String html = "";
                    Gloabal appState = ((Gloabal) getApplicationContext());
                    // The HEAD block carries the customer, user, company and godown from the
                    // application object. One VOUCHERS block per voucher follows, each with its
                    // ITEMS inside.
                    html = html
                            + "<ENVOLOPE>"
                            + "<HEAD>"
                            + "<CUSTID>" + appState.getCustID() + "</CUSTID>"
                            + "<USERID>" + appState.getAppUser() + "</USERID>"
                            + "<COMPANYID>" + appState.getCompany() + "</COMPANYID>"
                            + "<GODOWN>" + appState.getGodown() + "</GODOWN>"
                            + "</HEAD>";
                    for (int i = 0; i < cursor1.getCount(); i++) {
                        // The raw, unencoded VchID is kept for the details query below.
                        String vchID = cursor1.getString(0).toString();
                        // Each voucher and item value is form-encoded, so spaces become "+" and
                        // markup characters become percent escapes. A null column makes toString
                        // throw, which ends in an Error result.
                        html = html
                                + "<VOUCHERS>"
                                + "<VCHID>" + URLEncoder.encode(cursor1.getString(0).toString(), "UTF-8") + "</VCHID>"
                                + "<VCHNO>" + URLEncoder.encode(cursor1.getString(1).toString(), "UTF-8") + "</VCHNO>"
                                + "<DATE>" + URLEncoder.encode(cursor1.getString(2).toString(), "UTF-8") + "</DATE>"
                                + "<GODOWN>" + URLEncoder.encode(cursor1.getString(3).toString(), "UTF-8") + "</GODOWN>"
                                + "<STATUS>" + URLEncoder.encode(cursor1.getString(4).toString(), "UTF-8") + "</STATUS>"
                                + "<NARRATION>" + URLEncoder.encode(cursor1.getString(5).toString(), "UTF-8") + "</NARRATION>"
                                + "<LATTITUDE>" + URLEncoder.encode(cursor1.getString(6).toString(), "UTF-8") + "</LATTITUDE>"
                                + "<LONGITUDE>" + URLEncoder.encode(cursor1.getString(7).toString(), "UTF-8") + "</LONGITUDE>"
                                + "<ACCURACY>" + URLEncoder.encode(cursor1.getString(8).toString(), "UTF-8") + "</ACCURACY>"
                                + "<ITEMCOUNT>" + URLEncoder.encode(cursor1.getString(9).toString(), "UTF-8") + "</ITEMCOUNT>"
                                + "<PREFIX>" + URLEncoder.encode(cursor1.getString(10).toString(), "UTF-8") + "</PREFIX>"
                                + "<VOUCHERNUMBER>" + URLEncoder.encode(cursor1.getString(11).toString(), "UTF-8") + "</VOUCHERNUMBER>";

                        // Detail lines are matched by DetID equal to the voucher's VchID.
                        String strSQLDetails = "Select DetID, ItemID, ItemName,Qty From StockTransferDetails where DetID=" + vchID;
                        Cursor cursorDetails = Gloabal.dbConnection.GetCursor(strSQLDetails);
                        // The finally closes the details cursor even when encoding a value throws
                        // partway through.
                        try {
                        cursorDetails.moveToFirst();
                        for (int j = 0; j < cursorDetails.getCount(); j++) {
                            html = html
                                    + "<ITEMS>"
                                    + "<DETID>" + URLEncoder.encode(cursorDetails.getString(0).toString(), "UTF-8") + "</DETID>"
                                    + "<ITEMID>" + URLEncoder.encode(cursorDetails.getString(1).toString(), "UTF-8") + "</ITEMID>"
                                    + "<ITEMNAME>" + URLEncoder.encode(cursorDetails.getString(2).toString(), "UTF-8") + "</ITEMNAME>"
                                    + "<QTY>" + URLEncoder.encode(cursorDetails.getString(3).toString(), "UTF-8") + "</QTY>"
                                    +"</ITEMS>";
                            cursorDetails.moveToNext();
                        }
                        } finally {
                            cursorDetails.close();
                        }
                        html = html
                                + "</VOUCHERS>";
                        cursor1.moveToNext();
                    }
                    html = html + "</ENVOLOPE>";
                    // Logs the whole payload before it is sent.
                    Log.e("faaS", "html: " + html);

                    // Prepare for getting a response
                    String surl = appState.getAppUrl() + "/Tally/SendStockTransfer.aspx";

                    URL url = new URL(surl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        // The read timeout is 10 s and the connect timeout is 15 s. Either one
                        // raises an exception, which ends in an error result.
                        urlConnection.setReadTimeout(10000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        // The envelope is written as raw bytes in the request body, using the
                        // platform's default charset.
                        OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());

                        byte[] buffer;
                        buffer = html.getBytes();

                        out.write(buffer);
                        out.flush();


                        // Opening the input stream waits for the response. A status of 400 or
                        // above makes it throw, which ends in an Error result.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();


                        String line = null;

                        while ((line = reader.readLine()) != null) {

                            sb.append(line);
                            // A newline follows every line, so the reply always ends with one.
                            // toIdList's trim removes it from the last ID.
                            sb.append('\n');
                            Log.e("czx", "doInBackground: " + line);
                        }

                        // The finally below still disconnects after this return.
                        return sb.toString();
                    }
                    finally {
                        urlConnection.disconnect();
                    }

                } catch (Exception e) {
                    // Any failure while building, sending or reading is returned as an error
                    // message.
                    Log.e("error" ,"doInBackground: " + e.toString());
                    return "Error: " + e.toString();
                } finally {
                    // Closes the voucher cursor on both the success path and the error path inside
                    // this block.
                    cursor1.close();
                }
            }
            // Reached only when the cursor was null or empty, since every path through the try
            // block returns.
            if (cursor1 != null && !cursor1.isClosed()) {
                cursor1.close();
            }
            // Reached when none of the passed IDs match a voucher, so no request is made.
            return null;
        }
    }

}
