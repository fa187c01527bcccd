/*
 * Lists the current user's sales returns that are still pending (Status 0) for the current
 * company, and uploads them to a server. onResume loads up to eight such rows into a
 * SalesOrderAdapter. The upload button joins the ID shown in each row into a comma-separated list
 * and hands it to UploadSalesReturn. That task reads each master row, with its item and ledger
 * detail rows, from the local database and posts them as one tagged envelope over HTTP. When the
 * reply does not start with "Error", it sets the integer IDs found in the reply to Status 1 and
 * reloads the list. Tapping a row opens SalesReturnEntry for that ID, and ShowOrderDetails builds
 * a read-only dialog for one return from the same tables.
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
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.InventoryAdaptor;
import com.melritia.gopika.mposroutesale.adapters.SalesOrderAdapter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Every query goes through Gloabal.dbConnection. The application object must be a Gloabal, because
 * it supplies the company, user and server settings.
 */
public class SalesReturnPending extends BaseActivity {
    EditText editText;
    Button button14;
    ListView listView;
    /**
     * Created on the first onResume and reused after that; later loads only swap its cursor.
     */
    SalesOrderAdapter salesOrderAdapter;
    /**
     * Application object cast to Gloabal, which supplies the company and user values that filter
     * the list and upload queries.
     */
    Gloabal appContext;
    SQLiteDatabase mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_return_pending);
        mDatabase = Gloabal.mDatabase;
        appContext = ((Gloabal) getApplicationContext());

        button14 = (Button) findViewById(R.id.button14);
        listView = (ListView) findViewById(R.id.listView4);

        // Builds the upload list from the rows the adapter holds, which is at most the eight
        // loaded in onResume, and not just the rows visible on screen.
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An upload starts only when at least one row is loaded; any exception while
                    // collecting IDs is caught, and then no task runs.
                    if (listView.getCount() > 0) {
                        String saleID = "";
                        // Walks from the last row to the first, so the IDs come out in reverse
                        // display order. Example: rows 0, 1, 2 showing 9, 8, 7 give "7", then
                        // "7,8", then "7,8,9". Only the first value appended, from the last row,
                        // has no leading comma.
                        for (int i = listView.getCount() - 1; i >= 0; i--) {
                            View v1;
                            ListAdapter adptr = listView.getAdapter();
                            // getView with no recycled view inflates a fresh row bound to position
                            // i, so the ID can be read even for rows scrolled off screen.
                            v1 = adptr.getView(i, null, null);
                            TextView textView47;
                            textView47 = (TextView) v1.findViewById(R.id.textView47);
                            if (i == listView.getCount() - 1)
                                saleID = saleID + textView47.getText().toString();
                            else
                                saleID = saleID + "," + textView47.getText().toString();
                        }
                        // The joined text goes as it is into the SQL IN clause in doInBackground.
                        new UploadSalesReturn().execute(saleID);
                    } else {
                        // With an empty list no task runs; the dialog only informs, and its button
                        // does nothing but close it.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SalesReturnPending.this);
                        alertDialog.setMessage("No Sales Return pending for Upload");
                        alertDialog.setIcon(R.drawable.purchase);
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                } catch (Exception ee) {

                }
            }
        });

        try {

            // A tap opens SalesReturnEntry with the row's ID as a string extra and CHECKTYPE 1;
            // onResume reloads the list when the user comes back.
            listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                AdapterView<?> parent,
                                View view,
                                int position,
                                long rowId) {
                            TextView textView47;
                            textView47 = (TextView) view.findViewById(
                                    R.id.textView47);
                            Intent intent =
                                    new Intent(SalesReturnPending.this,
                                            SalesReturnEntry.class);
                            intent.putExtra("ID",
                                    String.valueOf(textView47.getText()));
                            intent.putExtra("CHECKTYPE", 1);
                            startActivity(intent);
                        }
                    });
            // A long press switches the list to modal multiple choice with a listener whose
            // callbacks do nothing or return false; returning false here reports the long press as
            // not handled.
            listView.setOnItemLongClickListener(
                    new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view,
                                                       int position,
                                                       long id) {

                            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                                @Override
                                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                                }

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
                            });

                            return false;
                        }
                    }
            );

        } catch (Exception ee) {

        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reloads on every resume, so returns saved or uploaded elsewhere appear or drop out.
        // RetNo is aliased as _id because a CursorAdapter needs an _id column. The list shows the
        // newest eight pending returns by ReturnID, for this company and user only.
        Cursor cursor = Gloabal.dbConnection.GetCursor("Select RetNo _id,Date,Party ,VALUE,ReturnID From SalesReturnMaster where  CompanyId=" + appContext.getCompany() + " and Status = 0 and UserID=" + appContext.getAppUser() + " order by ReturnID desc Limit 8");
        if (salesOrderAdapter == null) {
            salesOrderAdapter = new SalesOrderAdapter(this, cursor, 0);
            listView.setAdapter(salesOrderAdapter);
        } else {
            // changeCursor swaps in the new rows and closes the previous cursor, so repeated
            // resumes do not pile up open cursors.
            salesOrderAdapter.changeCursor(cursor);
        }

    }

    /**
     * Shows one return read-only in a non-cancelable dialog that reuses the sales order entry
     * layout. vhn is placed unquoted in the WHERE clause, so it must be a numeric ReturnID. The
     * master row must exist: on an empty cursor the getString calls after moveToFirst throw.
     */
    private void ShowOrderDetails(CharSequence vhn) {

        Gloabal appContext;
        appContext = ((Gloabal) getApplicationContext());
        final Dialog PBox = new Dialog(this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(
                android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_sales_order_entry);
        PBox.setCancelable(false);


        EditText NarrEditText = (EditText) PBox.findViewById(R.id.editText19);
        TextView dateTxt = (TextView) PBox.findViewById(R.id.txtdate);
        TextView txtono = (TextView) PBox.findViewById(R.id.txtOno);
        TextView partytxt = (TextView) PBox.findViewById(R.id.textView20);
        TextView addrstxt = (TextView) PBox.findViewById(R.id.textView21);
        TextView emltxt = (TextView) PBox.findViewById(R.id.textView22);
        TextView mobtxt = (TextView) PBox.findViewById(R.id.textView25);
        TextView pricetxt = (TextView) PBox.findViewById(R.id.textView26);
        TextView txttotal = (TextView) PBox.findViewById(R.id.textView23);

        Cursor cursorFill;
        cursorFill = Gloabal.dbConnection.GetCursor("Select RetNo, Party, Adress," + "Email, Mob, Date," + " VALUE , Status, PriceList, Narration  from SalesReturnMaster Where CompanyId=" + appContext.getCompany() + " and ReturnID = " + vhn);

        cursorFill.moveToFirst();

        // Indexes follow the SELECT list: 0 RetNo, 1 Party, 2 Adress, 3 Email, 4 Mob, 8 PriceList,
        // 6 VALUE as the total, and 9 Narration.
        txtono.setText(cursorFill.getString(0));
        partytxt.setText(cursorFill.getString(1));
        addrstxt.setText(cursorFill.getString(2));
        emltxt.setText(cursorFill.getString(3));
        mobtxt.setText(cursorFill.getString(4));
        pricetxt.setText(cursorFill.getString(8));
        txttotal.setText(cursorFill.getString(6));
        NarrEditText.setText(cursorFill.getString(9));
        // Narration is shown but disabled, so the dialog stays view-only.
        NarrEditText.setEnabled(false);

        ListView listView;
        listView = (ListView) PBox.findViewById(R.id.listView);
        final ArrayList<InventoryEntry> items = new ArrayList<InventoryEntry>();
        // The same cursor variable is reused for the detail query; each row becomes an
        // InventoryEntry shown through InventoryAdaptor.
        cursorFill = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger, IGST, CGST, SGST, CESS,HSN From  SalesReturnDetails where CompanyId=" + appContext.getCompany() + " and ReturnID =  " + vhn);
        cursorFill.moveToFirst();
        // Runs getCount times, advancing with moveToNext; a return with no detail rows gives an
        // empty list.
        for (int i = 0; i < cursorFill.getCount(); i++) {
            // Constructor arguments are not in SELECT order: ItemID, Qty (2), ItemName (1), Unit
            // (3), Vat (5), Rate (4), disc (8), Ledger (9), then IGST, CGST, SGST, CESS, HSN and
            // the app's discount type. VatAmt and total are not passed.
            InventoryEntry temp = new InventoryEntry(cursorFill.getString(0), cursorFill.getDouble(2), cursorFill.getString(1), cursorFill.getString(3), cursorFill.getDouble(5), cursorFill.getDouble(4), cursorFill.getDouble(8), cursorFill.getString(9), cursorFill.getDouble(10), cursorFill.getDouble(11), cursorFill.getDouble(12), cursorFill.getDouble(13), cursorFill.getString(14), appContext.getDiscType());
            Log.e("p", "onClick: " + temp.getItemName());
            items.add(temp);
            cursorFill.moveToNext();

        }
        listView.setAdapter(new InventoryAdaptor(this, items));

        final Button button1 = (Button) PBox.findViewById(R.id.button3);
        final Button button2 = (Button) PBox.findViewById(R.id.button4);
        final Button button3 = (Button) PBox.findViewById(R.id.button5);
        // The entry layout's three action buttons are hidden, and button11 is relabelled Close and
        // only dismisses the dialog.
        button1.setVisibility(View.INVISIBLE);
        button2.setVisibility(View.INVISIBLE);
        button3.setVisibility(View.INVISIBLE);


        Button button4 = (Button) PBox.findViewById(R.id.button11);

        button4.setText("Close");
        button4.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           PBox.dismiss();
                                       }
                                   }
        );

        PBox.show();

    }

    /**
     * Runs the upload off the UI thread. onPreExecute shows the progress dialog, doInBackground
     * builds and posts the envelope, and onPostExecute updates local status and the list back on
     * the UI thread.
     */
    private class UploadSalesReturn extends AsyncTask<String, String, String> {

        Gloabal appContext;

        /**
         * Captures the application object at creation so onPostExecute can filter its update and
         * reload by company and user.
         */
        public UploadSalesReturn() {
            appContext = ((Gloabal) getApplicationContext());
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {

            // A null or empty result means doInBackground found no rows. Then only the progress
            // dialog is closed, with no message, and no status changes.
            if (result != null && !result.isEmpty()) {
                // Exceptions from doInBackground and server replies that begin with "Error" both
                // land here and are shown as they are; no row is marked uploaded.
                if (result.startsWith("Error")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SalesReturnPending.this);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog.show();
                } else {
                    // Any other reply counts as success. Only the integer IDs found in the reply
                    // are set to Status 1, so a reply without IDs updates nothing yet still shows
                    // the success toast.
                    String returnIds = toIdList(result);
                    if (!returnIds.isEmpty()) {
                        Gloabal.dbConnection.Execute("Update SalesReturnMaster set Status = 1 where CompanyId=" + appContext.getCompany() + " and ReturnID in (" + returnIds + ")");
                    }
                    // Same query as onResume, run again so that uploaded returns leave the list.
                    Cursor cursor = Gloabal.dbConnection.GetCursor("Select RetNo _id,Date,Party ,VALUE,ReturnID From SalesReturnMaster where  CompanyId=" + appContext.getCompany() + " and Status = 0 and UserID=" + appContext.getAppUser() + " order by ReturnID desc Limit 8");
                    salesOrderAdapter.changeCursor(cursor);
                    Toast.makeText(SalesReturnPending.this, "Sales Return Uploaded Successfully.", Toast.LENGTH_LONG).show();
                }
            }
            hideProgressDialog();
        }

        /**
         * Turns a comma-separated reply into an IN list of whole-number tokens, with an optional
         * minus sign. Example: "12, 15,abc\n" splits into "12", " 15" and "abc\n". Trimming gives
         * 12, 15 and abc, and abc fails the pattern, so the result is "12,15". Input with no such
         * token gives an empty string, which the caller checks before updating.
         */
        private String toIdList(String text) {
            StringBuilder ids = new StringBuilder();
            for (String part : text.split(",")) {
                String id = part.trim();
                if (id.matches("-?\\d+")) {
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(id);
                }
            }
            return ids.toString();
        }

        @Override
        protected String doInBackground(String... sParam) {

            Cursor cursor;
            // This local variable shadows the field but holds the same application object.
            Gloabal appContext = ((Gloabal) getApplicationContext());

            String temp;
            String fS = sParam[0];
            // fS is the comma list from the upload button, for example "7,8,9", and selects those
            // returns for the current company.
            cursor = Gloabal.dbConnection.GetCursor("Select ReturnID,RetNo, PartyID,Party,Adress,Email,Mob,Date,VALUE,Status,PriceList,Narration, Lattitude, Longitude, accuracy,CompanyId,ItemCount,partyparent,prefix,vcNo From SalesReturnMaster where CompanyId=" + appContext.getCompany() + " and ReturnID in (" + fS + ")");
            Log.e("fS", "doInBackground: " + "Select ReturnID,RetNo, PartyID,Party,Adress,Email,Mob,Date,VALUE,Status,PriceList,Narration, Lattitude, Longitude, accuracy,CompanyId,ItemCount,partyparent,prefix,vcNo From SalesReturnMaster where CompanyId=" + appContext.getCompany() + " and ReturnID in (" + fS + ")");
            // With no matching rows nothing is posted, and null goes to onPostExecute.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) cursor.close();
                return null;
            }
            try {
                cursor.moveToFirst();
                // Builds one envelope for the whole batch: a HEAD with customer, user and godown,
                // which are not URL-encoded, then one RETURN element per master row.
                String postParameters = "<ENVOLOPE>" + "<HEAD>";
                postParameters = postParameters + "<CUSTID>" + appContext.getCustID() + "</CUSTID>";
                postParameters = postParameters + "<USERID>" + appContext.getAppUser() + "</USERID>";
                postParameters = postParameters + "<GODOWN>" + appContext.getGodown() + "</GODOWN>";
                postParameters = postParameters + "</HEAD>";

                for (int i = 0; i < cursor.getCount(); i++) {

                    // A NULL column makes toString throw. The outer catch then returns an error
                    // message, so nothing is sent or marked for the whole batch.
                    String returnID = cursor.getString(0).toString();
                    postParameters = postParameters + "<RETURN>";
                    // Every field value is URL-encoded, so spaces become "+" and characters such
                    // as < and & become percent escapes, which keeps values from opening or
                    // closing tags. For example, a party named "A & B" is sent as A+%26+B.
                    postParameters = postParameters + "<ReturnID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</ReturnID>";
                    postParameters = postParameters + "<RetNo>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</RetNo>";
                    postParameters = postParameters + "<PARTYID>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</PARTYID>";
                    postParameters = postParameters + "<PARTY>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</PARTY>";
                    postParameters = postParameters + "<ADDRESS>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                    postParameters = postParameters + "<EMAIL>" + URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</EMAIL>";
                    postParameters = postParameters + "<MOBILE>" + URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</MOBILE>";
                    postParameters = postParameters + "<DATE>" + URLEncoder.encode(cursor.getString(7).toString(), "UTF-8") + "</DATE>";
                    // VALUE is read as a double and formatted by String.valueOf, so a stored 150
                    // is sent as 150.0. RATE, VATAMT, TOTAL and AMT below follow the same rule.
                    postParameters = postParameters + "<VALUE>" + URLEncoder.encode(String.valueOf(cursor.getDouble(8)).toString(), "UTF-8") + "</VALUE>";
                    // Status is the local flag, which is 0 for the rows shown as pending.
                    postParameters = postParameters + "<Status>" + URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</Status>";
                    postParameters = postParameters + "<PRICELIST>" + URLEncoder.encode(cursor.getString(10).toString(), "UTF-8") + "</PRICELIST>";
                    postParameters = postParameters + "<NARRATION>" + URLEncoder.encode(cursor.getString(11).toString(), "UTF-8") + "</NARRATION>";
                    postParameters = postParameters + "<LATTITUDE>" + URLEncoder.encode(cursor.getString(12).toString(), "UTF-8") + "</LATTITUDE>";
                    postParameters = postParameters + "<LONGITUDE>" + URLEncoder.encode(cursor.getString(13).toString(), "UTF-8") + "</LONGITUDE>";
                    postParameters = postParameters + "<ACCURACY>" + URLEncoder.encode(cursor.getString(14).toString(), "UTF-8") + "</ACCURACY>";
                    postParameters = postParameters + "<CMPID>" + URLEncoder.encode(cursor.getString(15).toString(), "UTF-8") + "</CMPID>";
                    postParameters = postParameters + "<ITEMCOUNT>" + URLEncoder.encode(cursor.getString(16).toString(), "UTF-8") + "</ITEMCOUNT>";
                    postParameters = postParameters + "<LEDGERPARENT>" + URLEncoder.encode(cursor.getString(17).toString(), "UTF-8") + "</LEDGERPARENT>";
                    postParameters = postParameters + "<PREFIX>" + URLEncoder.encode(cursor.getString(18).toString(), "UTF-8") + "</PREFIX>";
                    postParameters = postParameters + "<VOUCHERNUMBER>" + URLEncoder.encode(cursor.getString(19).toString(), "UTF-8") + "</VOUCHERNUMBER>";

                    // Detail rows are fetched by the ID read from column 0 of the current master
                    // row, so they nest inside that return's RETURN element.
                    String s = "Select ReturnID, ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,Ledger From SalesReturnDetails  where CompanyId=" + appContext.getCompany() + " and ReturnID=" + returnID;
                    Cursor cursorDetails = Gloabal.dbConnection.GetCursor(s);
                    cursorDetails.moveToFirst();
                    // Each item row becomes an ITEMS element; a return with no items adds none.
                    for (int j = 0; j < cursorDetails.getCount(); j++) {
                        postParameters = postParameters + "<ITEMS>";
                        postParameters = postParameters + "<RETURNID>" + URLEncoder.encode(cursorDetails.getString(0).toString(), "UTF-8") + "</RETURNID>";
                        postParameters = postParameters + "<ITEMID>" + URLEncoder.encode(cursorDetails.getString(1).toString(), "UTF-8") + "</ITEMID>";
                        postParameters = postParameters + "<ITEMNAME>" + URLEncoder.encode(cursorDetails.getString(2).toString(), "UTF-8") + "</ITEMNAME>";
                        postParameters = postParameters + "<QTY>" + URLEncoder.encode(cursorDetails.getString(3).toString(), "UTF-8") + "</QTY>";
                        postParameters = postParameters + "<UNIT>" + URLEncoder.encode(cursorDetails.getString(4).toString(), "UTF-8") + "</UNIT>";
                        postParameters = postParameters + "<RATE>" + URLEncoder.encode(String.valueOf(cursorDetails.getDouble(5)).toString(), "UTF-8") + "</RATE>";
                        postParameters = postParameters + "<VAT>" + URLEncoder.encode(cursorDetails.getString(6).toString(), "UTF-8") + "</VAT>";
                        postParameters = postParameters + "<VATAMT>" + URLEncoder.encode(String.valueOf(cursorDetails.getDouble(7)).toString(), "UTF-8") + "</VATAMT>";
                        postParameters = postParameters + "<TOTAL>" + URLEncoder.encode(String.valueOf(cursorDetails.getDouble(8)).toString(), "UTF-8") + "</TOTAL>";
                        postParameters = postParameters + "<DISCP>" + URLEncoder.encode(cursorDetails.getString(9).toString(), "UTF-8") + "</DISCP>";
                        postParameters = postParameters + "<DISCV>" + URLEncoder.encode(cursorDetails.getString(10).toString(), "UTF-8") + "</DISCV>";
                        postParameters = postParameters + "<LEDGER>" + URLEncoder.encode(cursorDetails.getString(11).toString(), "UTF-8") + "</LEDGER>";
                        postParameters = postParameters + "</ITEMS>";
                        cursorDetails.moveToNext();
                    }
                    // Closed before the variable is reused for the ledger query.
                    cursorDetails.close();
                    // Ledger lines of the same return follow its items as LEDGERS elements.
                    cursorDetails = Gloabal.dbConnection.GetCursor("Select ReturnID,Ledger, Rate ,Amount From SalesReturnLedgerDetails where CompanyId=" + appContext.getCompany() + " and ReturnID=" + returnID);
                    cursorDetails.moveToFirst();
                    for (int j = 0; j < cursorDetails.getCount(); j++) {
                        postParameters = postParameters + "<LEDGERS>";
                        postParameters = postParameters + "<RETURNID>" + URLEncoder.encode(cursorDetails.getString(0).toString(), "UTF-8") + "</RETURNID>";
                        postParameters = postParameters + "<LEDGER>" + URLEncoder.encode(cursorDetails.getString(1).toString(), "UTF-8") + "</LEDGER>";
                        postParameters = postParameters + "<RATE>" + URLEncoder.encode(cursorDetails.getString(2).toString(), "UTF-8") + "</RATE>";
                        postParameters = postParameters + "<AMT>" + URLEncoder.encode(String.valueOf(cursorDetails.getDouble(3)).toString(), "UTF-8") + "</AMT>";
                        postParameters = postParameters + "</LEDGERS>";
                        cursorDetails.moveToNext();
                    }

                    cursorDetails.close();
                    postParameters = postParameters + "</RETURN>";
                    // Advances only after the child elements are written, so each RETURN closes
                    // before the next one opens.
                    cursor.moveToNext();
                }

                postParameters = postParameters + "</ENVOLOPE>";

                // The endpoint path is appended to the configured server base URL.
                String requestURL = appContext.getAppUrl() + "/Tally/SendSalesReturn.aspx";

                // Create a URL object holding our url
                URL myURL = new URL(requestURL);

                // Create a connection
                HttpURLConnection connection = (HttpURLConnection) myURL.openConnection();

                try {
                    // Set methods and timeouts
                    connection.setReadTimeout(10000);
                    // Read timeout is 10 s and connect timeout is 15 s; if either expires it
                    // throws, and the outer catch turns that into an Error reply.
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    // Send post parameters
                    OutputStream os = new BufferedOutputStream(connection.getOutputStream());
                    // getBytes uses the platform default charset. The encoded fields are ASCII,
                    // but the HEAD values are written as they are.
                    os.write(postParameters.getBytes());
                    os.flush();

                    // Get the string response
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Each response line is kept with a newline appended, so the reply ends with
                    // '\n', which toIdList trims off each token.
                    while ((line = in.readLine()) != null) {
                        sb.append(line).append('\n');
                        Log.e("czx", "doInBackground: " + line);
                    }
                    temp = sb.toString();

                    // The raw reply is returned unparsed; onPostExecute chooses between error and
                    // success by its prefix.
                    return temp;
                } finally {
                    // Runs after the reply is read or on failure, before the outer finally closes
                    // the master cursor.
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e("error", "doInBackground: " + e.toString());
                // The "Error: " prefix routes the exception message to the alert in onPostExecute.
                return "Error: " + e.getMessage();
            } finally {
                // Closes the master cursor on every path after the null check, including errors.
                cursor.close();
            }
        }

    }

}
