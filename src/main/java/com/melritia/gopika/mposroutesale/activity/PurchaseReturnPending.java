/*
 * Lists the current user's pending purchase returns (Status 0) from the local database, uploads
 * them to a server, and marks the returns the server acknowledges as uploaded. The upload button
 * reads an ID from every list row and joins the IDs with commas. It hands that string to
 * UploadPurchaseReturn, which builds a tagged envelope from the master, item and ledger tables on
 * a background thread and POSTs it. On the UI thread the reply is parsed back into IDs, those rows
 * get Status 1, and the report screen opens. The progressDialog field is shared: the task creates
 * and dismisses it, and onPause may clear it first.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.InventoryAdaptor;
import com.melritia.gopika.mposroutesale.adapters.PurchaseAdapter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The list, its adapter and the progress dialog are fields, so the inner upload task can reach
 * them through the outer instance.
 */
public class PurchaseReturnPending extends AppCompatActivity {

    SQLiteDatabase mDatabase;
    ListView listView;
    PurchaseAdapter purchaseAdapter;
    Button button14;
    EditText inputField;
    /**
     * Set only in UploadPurchaseReturn.onPreExecute and may be null at any other time, so every
     * dismiss checks for null first.
     */
    ProgressDialog progressDialog;

    @Override
    public  void onPause()
    {
        super.onPause();
        // Dismissing here keeps the dialog window from outliving the activity's window. Nulling
        // the field lets onPostExecute skip a dialog that is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_return_pending);
        mDatabase = Gloabal.mDatabase;
        // The application object supplies the company and user IDs that scope the queries below.
        final Gloabal applicationContext = (Gloabal) getApplicationContext();
        button14 = (Button) findViewById(R.id.button14);
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    // The list holds only Status 0 rows, so an empty list means nothing is pending
                    // and only a notice is shown.
                    if (listView.getCount() > 0) {
                        String value = "";
                        // Walks positions from last to first and builds a comma list with no
                        // leading comma: the last position adds its text bare, and each earlier
                        // one adds a comma first. With rows showing 9, 8, 7 the result is 7,8,9.
                        for (int i = listView.getCount() - 1; i >= 0; i--) {
                            // getView with no recycled view builds a fresh row for each position,
                            // so rows scrolled off screen are read too. The text ends up in an SQL
                            // IN list, so textView47 must hold a numeric ReturnID.
                            View view = listView.getAdapter().getView(i, null, null);
                            TextView textView = view.findViewById(R.id.textView47);
                            if (i == listView.getCount() - 1) {
                                value = value + textView.getText().toString();
                            } else {
                                value = value + "," + textView.getText().toString();
                            }
                        }
                        // The network check runs before the task starts, so with no connection
                        // nothing is queried and no progress dialog appears.
                        if (Gloabal.isNetworkAvailable(PurchaseReturnPending.this)) {
                            new UploadPurchaseReturn().execute(value);
                        } else {
                            Toast.makeText(PurchaseReturnPending.this, "No Network Connection", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseReturnPending.this);
                        builder.setMessage("No Purchase Return Pending for Upload");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        builder.show();
                    }
                }
                catch (Exception ex)
                {
                    // Any failure while reading rows or starting the task becomes a toast instead
                    // of closing the activity.
                    Toast.makeText(PurchaseReturnPending.this, "Unable to start upload: " + ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
        try {
            // Only Status 0 rows for this company and this user are listed, newest ReturnID first.
            // RetNo is selected under the name _id.
            Cursor Cursor = Gloabal.dbConnection.GetCursor("Select RetNo _id,Date,Party ,Value,ReturnID " +
                    "From PurchaseReturnMaster where CompanyId=" + applicationContext.getCompany() + " and Status = 0 and UserID=" + applicationContext.getAppUser() + " order by ReturnID desc");
            listView = (ListView) findViewById(R.id.listView4);
            this.purchaseAdapter = new PurchaseAdapter(this, Cursor, 0);
            listView.setAdapter(this.purchaseAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    TextView textView = (TextView) view.findViewById(R.id.textView47);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Each long press installs a new multi-choice listener on the list. Its
                    // callbacks act on nothing and return false.
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                    listView.setMultiChoiceModeListener(new  AbsListView.MultiChoiceModeListener() {


                        @Override
                        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
                            return false;
                        }



                        @Override
                        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode actionMode) {
                        }

                        @Override
                        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                              long id, boolean checked) {


                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode s, Menu menu) {
                            return false;
                        }
                    });
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

        }
        catch (Exception ex)
        {
            // If the query or adapter setup throws, the screen stays open with an empty list and
            // this toast.
            Toast.makeText(this, "Unable to load pending purchase returns: " + ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows one return read-only in a dialog that reuses the purchase entry layout. Header fields
     * come from the master row and the item list from PurchaseReturnDetails, both matched on
     * ReturnID equal to inventoryNo. inventoryNo is pasted into the SQL, so it must be numeric. If
     * no master row matches, moveToFirst finds nothing and the getString calls throw.
     */
    private  void  ShowPurchaseDetails(CharSequence inventoryNo)
    {
        final Gloabal applicationContext = (Gloabal) getApplicationContext();
        final Dialog PBox = new Dialog(this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_purchase_entry);
        // Not cancelable, so back presses and outside touches are ignored and only the Close
        // button dismisses it.
        PBox.setCancelable(false);
        EditText narr = (EditText) PBox.findViewById(R.id.editText19);
        TextView txtDate = (TextView) PBox.findViewById(R.id.txtdate);
        TextView txtOno = (TextView) PBox.findViewById(R.id.txtOno);
        TextView Paty = (TextView) PBox.findViewById(R.id.textView20);
        TextView txtadd1 = (TextView) PBox.findViewById(R.id.textView21);
        TextView txtmail = (TextView) PBox.findViewById(R.id.textView22);
        TextView txtmob = (TextView) PBox.findViewById(R.id.textView25);
        TextView txtPriceList = (TextView) PBox.findViewById(R.id.textView26);
        TextView txttotal = (TextView) PBox.findViewById(R.id.textView23);

        Cursor crs = Gloabal.dbConnection.GetCursor("Select RetNo, Party, Adress,Email, Mob, Date, Value , " +
                "Status, PriceList, Narration  from PurchaseReturnMaster Where CompanyId=" + applicationContext.getCompany() + " and ReturnID = " + inventoryNo);
        crs.moveToFirst();
        // Column indexes follow the select list: 0 RetNo, 1 Party, 2 Adress, 3 Email, 4 Mob, 6
        // Value, 8 PriceList, 9 Narration.
        txtOno.setText(crs.getString(0));
        Paty.setText(crs.getString(1));
        txtadd1.setText(crs.getString(2));
        txtmail.setText(crs.getString(3));
        txtmob.setText(crs.getString(4));
        txtPriceList.setText(crs.getString(8));
        txttotal.setText(crs.getString(6));
        narr.setText(crs.getString(9));
        // Disabled so the narration can be read but not edited.
        narr.setEnabled(false);
        ListView Customerlst = (ListView) PBox.findViewById(R.id.listView);
        ArrayList<InventoryEntry> tblCustomers = new ArrayList<InventoryEntry>();
        crs = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger, IGST, CGST, SGST, CESS,HSN " +
                "From  PurchaseReturnDetails where CompanyId=" + applicationContext.getCompany() + " and ReturnID =  " +
                "" + inventoryNo);
        crs.moveToFirst();
        // Steps through the detail rows once. With no rows the loop body never runs and the item
        // list stays empty.
        for (int i = 0; i < crs.getCount(); i++) {
            // Arguments take columns in this order: ItemID, Qty, ItemName, Unit, Vat, Rate, disc,
            // Ledger, IGST, CGST, SGST, CESS, HSN, then the app's discount type. A NULL numeric
            // column reads as 0 through getDouble. Keep this order in step with the InventoryEntry
            // constructor.
            InventoryEntry inventoryEntry = new InventoryEntry(crs.getString(0), Double.valueOf(crs.getDouble(2)),
                    crs.getString(1), crs.getString(3),
                    Double.valueOf(crs.getDouble(5)), Double.valueOf(crs.getDouble(4)), Double.valueOf(crs.getDouble(8)),
                    crs.getString(9), Double.valueOf(crs.getDouble(10)), Double.valueOf(crs.getDouble(11)),
                    Double.valueOf(crs.getDouble(12)), Double.valueOf(crs.getDouble(13)), crs.getString(14),applicationContext.getDiscType());
            Log.e("p", "onClick: " + inventoryEntry.getItemName());
            tblCustomers.add(inventoryEntry);
            crs.moveToNext();
        }

        InventoryAdaptor customerAdapter = new InventoryAdaptor(this, tblCustomers);
        Customerlst.setAdapter(customerAdapter);
        Button btnadd = (Button) PBox.findViewById(R.id.button3);
        Button btnlast = (Button) PBox.findViewById(R.id.button4);
        Button btncw = (Button) PBox.findViewById(R.id.button5);
        // The entry buttons are hidden because the dialog only displays. INVISIBLE keeps their
        // layout space, so the rest of the layout does not shift.
        btnadd.setVisibility(View.INVISIBLE);
        btnlast.setVisibility(View.INVISIBLE);
        btncw.setVisibility(View.INVISIBLE);

        Button btnClose = (Button) PBox.findViewById(R.id.button11);
        // The layout's button11 is relabelled and wired only to close the dialog.
        btnClose.setText("Close");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PBox.dismiss();
            }
        });

        PBox.show();

    }

    /**
     * One run is one upload. The parameter is the comma list of ReturnIDs. The background step
     * returns the server reply, an error text or null, and the UI steps show the progress dialog
     * and act on that result.
     */
    private class UploadPurchaseReturn extends AsyncTask<String, String, String> {
        /**
         * Turns the server reply into a comma list of IDs for an SQL IN clause. Each
         * comma-separated token is trimmed and parsed as a long, and any token that fails to parse
         * is dropped. A reply of "12, 7\n,ok" gives "12,7", and a reply with no numbers gives an
         * empty string.
         */
        private String toIdList(String text) {
            StringBuilder ids = new StringBuilder();
            for (String token : text.split(",")) {
                try {
                    long id = Long.parseLong(token.trim());
                    // A comma goes in only once an ID is already present, so dropped tokens never
                    // leave empty slots.
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(id);
                } catch (NumberFormatException ignored) {
                }
            }
            return ids.toString();
        }

        @Override
        protected void onPreExecute() {
            // Stored in the activity field so that onPause and onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(PurchaseReturnPending.this);
            progressDialog.setMessage("Uploading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final String resultxml) {
            final Gloabal applicationContext = (Gloabal) getApplicationContext();
            // A null result means doInBackground found no rows. An empty
            // string means the server sent no lines. In both cases nothing is shown or updated,
            // but the dialog is still dismissed and the report screen still opens.
            if ((resultxml != null && !resultxml.isEmpty())) {
                // Matches both the local "Error: " text from doInBackground and any server reply
                // that begins with Error. Such a result is shown as it is, and no row is marked.
                if (resultxml.startsWith("Error")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseReturnPending.this);
                    builder.setMessage(resultxml);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

                    builder.show();
                } else {
                    // Only IDs found in the reply are marked uploaded, so returns the server left
                    // out stay at Status 0 and are offered again next time.
                    String returnIds = toIdList(resultxml);
                    // A reply with no numeric IDs updates nothing.
                    if (!returnIds.isEmpty()) {
                        Gloabal.dbConnection.Execute("Update PurchaseReturnMaster set Status = 1 where CompanyId=" + applicationContext.getCompany() + " and ReturnID in (" + returnIds + ")");
                    }
                    Cursor Cursor = Gloabal.dbConnection.GetCursor("Select RetNo _id,Date,Party ,Value,ReturnID " +
                            "From PurchaseReturnMaster where CompanyId=" + applicationContext.getCompany() + " and Status = 0 order by ReturnID desc");
                    // This toast appears for any non-error reply, including one from which no IDs
                    // were parsed.
                    Toast.makeText(PurchaseReturnPending.this, "Purchase Return Uploaded Successfully.", Toast.LENGTH_LONG).show();
                }
            }
                // The null check covers onPause having already dismissed and cleared the dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The report opens on top of this activity, which is not finished here.
                Intent intSalesReport = new Intent(PurchaseReturnPending.this, PurchaseReturnReport.class);
                startActivity(intSalesReport);

        }
        /**
         * Builds the envelope for every master row whose ReturnID is in the given list, POSTs it
         * and returns the reply text with a newline after each line. It returns null when no
         * master row matches. When reading, encoding or the network call fails, it returns "Error:
         * " plus the exception text.
         */
        @Override
        protected String doInBackground(final String... params)
        {
            final Gloabal applicationContext = (Gloabal) getApplicationContext();
            // params[0] is spliced into the IN clause unquoted, so it must be a comma list of
            // numbers, like the one the upload button builds.
            String fS = params[0];
            String masterSql = "Select ReturnID,RetNo, PartyID,Party,Adress,Email,Mob,Date,Value,Status,PriceList,Narration, " +
                    "Lattitude, Longitude, accuracy,CompanyId,ItemCount From PurchaseReturnMaster where CompanyId=" + applicationContext.getCompany() + " and ReturnID in (" + fS + ")";
            Log.e("fS", "doInBackground: " + masterSql);
            Cursor cursor = Gloabal.dbConnection.GetCursor(masterSql);
            // A null cursor is treated like an empty one, so neither reaches the network code.
            if(cursor != null && cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();
                    final Gloabal appSettings = (Gloabal) getApplicationContext();
                    // The envelope holds one HEAD with the customer, user and godown settings.
                    // Then comes one RETURN per master row, and each RETURN holds its own ITEMS
                    // blocks and then its LEDGERS blocks.
                    String InvoiceData = "<ENVOLOPE>";
                    InvoiceData = InvoiceData + "<HEAD>";
                    InvoiceData = InvoiceData + "<CUSTID>" + appSettings.getCustID() + "</CUSTID>";
                    InvoiceData = InvoiceData + "<USERID>" + appSettings.getAppUser() + "</USERID>";
                    InvoiceData = InvoiceData + "<GODOWN>" + appSettings.getGodown() + "</GODOWN>";
                    InvoiceData = InvoiceData + "</HEAD>";
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // Every column read in this block must be non-NULL. Otherwise getString
                        // returns null and toString throws, and the catch below makes the whole
                        // upload return an error message.
                        String INVOICEID = cursor.getString(0).toString();
                        InvoiceData = InvoiceData + "<RETURN>";
                        // Each value is URL-encoded, which turns characters such as < > & and
                        // spaces into %xx or +. Field text therefore cannot break the tag
                        // structure, and values reach the server in encoded form.
                        InvoiceData = InvoiceData + "<RETURNID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</RETURNID>";
                        InvoiceData = InvoiceData + "<RetNo>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</RetNo>";
                        InvoiceData = InvoiceData + "<PARTYID>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        InvoiceData = InvoiceData + "<PARTY>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</PARTY>";
                        InvoiceData = InvoiceData + "<ADDRESS>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        InvoiceData = InvoiceData + "<EMAIL>" + URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</EMAIL>";
                        InvoiceData = InvoiceData + "<MOBILE>" + URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</MOBILE>";
                        InvoiceData = InvoiceData + "<DATE>" + URLEncoder.encode(cursor.getString(7).toString(), "UTF-8") + "</DATE>";
                        InvoiceData = InvoiceData + "<Value>" + URLEncoder.encode(cursor.getString(8).toString(), "UTF-8") + "</Value>";
                        InvoiceData = InvoiceData + "<Status>" + URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</Status>";
                        InvoiceData = InvoiceData + "<PRICELIST>" + URLEncoder.encode(cursor.getString(10).toString(), "UTF-8") + "</PRICELIST>";
                        InvoiceData = InvoiceData + "<NARRATION>" + URLEncoder.encode(cursor.getString(11).toString(), "UTF-8") + "</NARRATION>";
                        InvoiceData = InvoiceData + "<LATTITUDE>" + URLEncoder.encode(cursor.getString(12).toString(), "UTF-8") + "</LATTITUDE>";
                        InvoiceData = InvoiceData + "<LONGITUDE>" + URLEncoder.encode(cursor.getString(13).toString(), "UTF-8") + "</LONGITUDE>";
                        InvoiceData = InvoiceData + "<ACCURACY>" + URLEncoder.encode(cursor.getString(14).toString(), "UTF-8") + "</ACCURACY>";
                        InvoiceData = InvoiceData + "<CMPID>" + URLEncoder.encode(cursor.getString(15).toString(), "UTF-8") + "</CMPID>";
                        InvoiceData = InvoiceData + "<ITEMCOUNT>" + URLEncoder.encode(cursor.getString(16).toString(), "UTF-8") + "</ITEMCOUNT>";
                        // Item rows are fetched for the ID read at the top of this iteration,
                        // before the master cursor moves on.
                        String fS2 = "Select ReturnID, ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,Ledger From PurchaseReturnDetails where CompanyId=" + applicationContext.getCompany() + " and ReturnID=" + INVOICEID;
                        Log.e("faaS", "doInBackground: " + fS2);
                        Cursor invDetails = Gloabal.dbConnection.GetCursor(fS2);
                        invDetails.moveToFirst();
                        // Moving to the first row and then counting means a return with no item
                        // rows adds no ITEMS block.
                        for (int a = 0; a < invDetails.getCount(); a++) {
                            InvoiceData = InvoiceData + "<ITEMS>";
                            InvoiceData = InvoiceData + "<RETURNID>" + URLEncoder.encode(invDetails.getString(0).toString(), "UTF-8") + "</RETURNID>";
                            InvoiceData = InvoiceData + "<ITEMID>" + URLEncoder.encode(invDetails.getString(1).toString(), "UTF-8") + "</ITEMID>";
                            InvoiceData = InvoiceData + "<ITEMNAME>" + URLEncoder.encode(invDetails.getString(2).toString(), "UTF-8") + "</ITEMNAME>";
                            InvoiceData = InvoiceData + "<QTY>" + URLEncoder.encode(invDetails.getString(3).toString(), "UTF-8") + "</QTY>";
                            InvoiceData = InvoiceData + "<UNIT>" + URLEncoder.encode(invDetails.getString(4).toString(), "UTF-8") + "</UNIT>";
                            InvoiceData = InvoiceData + "<RATE>" + URLEncoder.encode(invDetails.getString(5).toString(), "UTF-8") + "</RATE>";
                            InvoiceData = InvoiceData + "<VAT>" + URLEncoder.encode(invDetails.getString(6).toString(), "UTF-8") + "</VAT>";
                            InvoiceData = InvoiceData + "<VATAMT>" + URLEncoder.encode(invDetails.getString(7).toString(), "UTF-8") + "</VATAMT>";
                            InvoiceData = InvoiceData + "<TOTAL>" + URLEncoder.encode(invDetails.getString(8).toString(), "UTF-8") + "</TOTAL>";
                            InvoiceData = InvoiceData + "<DISCP>" + URLEncoder.encode(invDetails.getString(9).toString(), "UTF-8") + "</DISCP>";
                            InvoiceData = InvoiceData + "<DISCV>" + URLEncoder.encode(invDetails.getString(10).toString(), "UTF-8") + "</DISCV>";
                            InvoiceData = InvoiceData + "<LEDGER>" + URLEncoder.encode(invDetails.getString(11).toString(), "UTF-8") + "</LEDGER>";
                            InvoiceData = InvoiceData + "</ITEMS>";
                            invDetails.moveToNext();
                        }
                        // Ledger rows are matched on the same ReturnID and are written after all
                        // of that return's ITEMS.
                        Cursor lgdDetails = Gloabal.dbConnection.GetCursor("Select ReturnID,Ledger, Rate ,Amount From  PurchaseReturnLedgerDetails where CompanyId=" +
                                applicationContext.getCompany() + " and ReturnID=" + INVOICEID);
                        lgdDetails.moveToFirst();

                        for (int a = 0; a < lgdDetails.getCount(); a++) {
                            InvoiceData = InvoiceData + "<LEDGERS>";
                            InvoiceData = InvoiceData + "<RETURNID>" + URLEncoder.encode(lgdDetails.getString(0).toString(), "UTF-8") + "</RETURNID>";
                            InvoiceData = InvoiceData + "<LEDGER>" + URLEncoder.encode(lgdDetails.getString(1).toString(), "UTF-8") + "</LEDGER>";
                            InvoiceData = InvoiceData + "<RATE>" + URLEncoder.encode(lgdDetails.getString(2).toString(), "UTF-8") + "</RATE>";
                            InvoiceData = InvoiceData + "<AMT>" + URLEncoder.encode(lgdDetails.getString(3).toString(), "UTF-8") + "</AMT>";
                            InvoiceData = InvoiceData + "</LEDGERS>";
                            lgdDetails.moveToNext();
                        }
                        InvoiceData = InvoiceData + "</RETURN>";
                        // Advancing only after the nested blocks keeps every ITEMS and LEDGERS
                        // block inside its own RETURN element.
                        cursor.moveToNext();
                    }
                    InvoiceData = InvoiceData + "</ENVOLOPE>";
                    // The upload goes to a fixed path appended to the configured base URL.
                    String address = appSettings.getAppUrl() + "/Tally/SendPurchaseReturn.aspx";
                    URL url = new URL(address);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        // Reads time out after 10 seconds and connecting after 15. A timeout
                        // throws, which lands in the outer catch and yields an error message.
                        urlConnection.setReadTimeout(10000); //milliseconds
                        urlConnection.setConnectTimeout(15000); //milliseconds
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                        // getBytes uses the platform default charset. The URL-encoded field values
                        // are ASCII whatever that charset is.
                        byte[] buffer = InvoiceData.getBytes();
                        os.write(buffer);
                        // Flushing pushes the buffered body out before the reply is read.
                        // getInputStream then completes the request and waits for the response.
                        os.flush();
                        BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder result = new StringBuilder();
                        String line="";
                        // Each line is kept with a trailing newline, so a non-empty reply always
                        // ends in a newline. The trim in toIdList absorbs it.
                        while ((line = rd.readLine()) != null) {
                            result.append(line);
                            result.append('\n');
                            Log.e("czx", "doInBackground: "+ line);
                        }
                        return String.valueOf(result);
                       }
                    finally {
                        // The connection is released whether the reply was read or an exception
                        // was thrown. A thrown exception still reaches the catch below.
                        urlConnection.disconnect();
                    }
                } catch (Exception ex) {
                    Log.e("error", "doInBackground: "+ ex.toString());
                    // The Error prefix is what routes this result to the alert in onPostExecute
                    // instead of the ID update.
                    return "Error: " + ex.toString();
                }

            }
            return  null;
        }
    }

}
