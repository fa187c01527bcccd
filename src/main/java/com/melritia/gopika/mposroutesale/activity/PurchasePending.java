/*
 * Lists the signed-in user's purchases for the current company whose PurchaseStatus is 0, and
 * uploads them to the server in one POST. onCreate loads PurchaseMaster rows into a
 * PurchaseAdapter. The upload button gathers the ID shown in each row into a comma list and hands
 * it to the UploadPurchase task. The task builds an XML-style envelope from PurchaseMaster,
 * PurchaseDetails and PurchaseLedgerDetails on a worker thread; onPostExecute treats the reply as
 * the uploaded IDs, sets their status to 1 and requeries the list. The progressDialog field is
 * shared by the task and onPause, and ShowPurchaseDetails opens a read-only dialog for one
 * purchase.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class PurchasePending extends AppCompatActivity {

    EditText editText;
    ListView listView;
    SQLiteDatabase mDatabase;
    Button button14;
    PurchaseAdapter purchaseAdapter;
    /**
     * Created in UploadPurchase.onPreExecute and cleared in onPause. Readers must check for null,
     * because onPause can run while an upload is still in flight.
     */
    ProgressDialog progressDialog;

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here keeps the dialog from outliving the visible activity. Nulling the field
        // makes a later onPostExecute skip its own dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pending);
        mDatabase = Gloabal.mDatabase;
        Cursor cursor;
        // Supplies the company and user IDs that scope every query in this screen.
        final Gloabal applicationContext = (Gloabal) getApplicationContext();


        button14 = (Button) findViewById(R.id.button14);
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // listView is assigned further down in onCreate. If loading failed before
                    // that, reading it throws, and the catch below reports the failure as a toast.
                    if (listView.getCount() > 0) {
                        String s = "";

                        // Collect the purchase IDs of all pending rows as a comma separated list
                        for (int i = listView.getCount() - 1; i >= 0; i--) {

                            // getView builds a fresh row view for position i from the adapter's
                            // cursor, so IDs are read even for rows that are scrolled off screen.
                            TextView tv = (TextView) listView.getAdapter().getView(i, null, null).findViewById(R.id.textView47);
                            // The walk runs from the last row to the first, and only the first
                            // value appended skips the comma. With rows showing 9, 7, 4 (newest
                            // first, as the query orders them), s becomes "4,7,9".
                            if (i == listView.getCount() - 1) {
                                s += tv.getText().toString();
                            } else {
                                s += "," + tv.getText().toString();
                            }
                        }
                        // doInBackground splices this list as-is into an IN clause, so each entry
                        // must be a bare purchase ID.
                        new UploadPurchase().execute(s);
                    } else {
                        // With no pending rows nothing is uploaded; the dialog's only button just
                        // closes it.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(PurchasePending.this);
                        builder1.setMessage("No Purchase pending for Upload");
                        builder1.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                        builder1.show();
                    }

                } catch (Exception ex2) {
                    Toast.makeText(PurchasePending.this, "Unable to start upload: " + ex2.toString(), Toast.LENGTH_LONG).show();
                }

            }
        });


        try {

            // Selects only unsent purchases (PurchaseStatus 0) of the current company and user,
            // newest first. PurchaseNo is aliased to _id because Android cursor adapters need a
            // column of that name. onPostExecute reruns the same query after an upload.
            cursor = Gloabal.dbConnection.GetCursor("Select PurchaseNo _id,PDate,Party ,PurchaseValue,PurchaseID From PurchaseMaster where CompanyId=" + applicationContext.getCompany() + " and PurchaseStatus = 0 and UserID=" + applicationContext.getAppUser() + " order by PurchaseID desc");
            listView = (ListView) findViewById(R.id.listView4);


            purchaseAdapter = new PurchaseAdapter(this, cursor, 0);

            listView.setAdapter(purchaseAdapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv = (TextView) view.findViewById(R.id.textView47);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // Each long press reapplies modal multi-choice mode and a fresh listener.
                    // Returning false leaves the press unconsumed.
                    listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                    listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                        @Override
                        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {

                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }
                    });

                    return false;
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, "Unable to load pending purchases: " + ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Turns a comma list into SQL string literals for an IN clause: each piece is trimmed, any
     * single quote is doubled, and the piece is wrapped in quotes. The server reply "12,15\n"
     * becomes '12','15', and trimming drops the newline that doInBackground adds after each reply
     * line. An empty string yields the single literal ''.
     */
    private static String toQuotedList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(id.trim().replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /**
     * Shows one purchase in a non-cancelable dialog built from the entry layout, with header
     * fields and item lines read from the local tables. The purchase must exist for the current
     * company: on an empty result the cursor has no current row, so the first getString throws.
     */
    private void ShowPurchaseDetails(CharSequence purchaseID) {
        Cursor cursor;
        final Gloabal applicationContext = (Gloabal) getApplicationContext();
        final Dialog PBox = new Dialog(PurchasePending.this);

        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_purchase_entry);

        PBox.setCancelable(false);

        EditText editText19 = (EditText) PBox.findViewById(R.id.editText19);

        TextView txtdate = (TextView) PBox.findViewById(R.id.txtdate);

        TextView txtOno = (TextView) PBox.findViewById(R.id.txtOno);

        TextView textView20 = (TextView) PBox.findViewById(R.id.textView20);

        TextView textView21 = (TextView) PBox.findViewById(R.id.textView21);

        TextView textView22 = (TextView) PBox.findViewById(R.id.textView22);

        TextView textView25 = (TextView) PBox.findViewById(R.id.textView25);

        TextView textView26 = (TextView) PBox.findViewById(R.id.textView26);

        TextView textView23 = (TextView) PBox.findViewById(R.id.textView23);


        // Column positions used below: 0 number, 1 party, 2 address, 3 email, 4 mobile, 6 value, 8
        // price list, 9 narration.
        cursor = Gloabal.dbConnection.GetCursor("Select PurchaseNo, Party, Adress,Email, Mob, PDate, PurchaseValue , PurchaseStatus, PriceList, Narration  from PurchaseMaster Where CompanyId=" + applicationContext.getCompany() + " and PurchaseID = " + purchaseID);
        cursor.moveToFirst();
        txtOno.setText(cursor.getString(0));
        textView20.setText(cursor.getString(1));
        textView21.setText(cursor.getString(2));
        textView22.setText(cursor.getString(3));
        textView25.setText(cursor.getString(4));
        textView26.setText(cursor.getString(8));
        textView23.setText(cursor.getString(6));
        editText19.setText(cursor.getString(9));

        // The narration is displayed but cannot be edited.
        editText19.setEnabled(false);

        ListView listView = (ListView) PBox.findViewById(R.id.listView);
        ArrayList<InventoryEntry> list = new ArrayList<InventoryEntry>();
        InventoryEntry inv = null;
        Cursor cursor2 = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger,IGST, CGST, SGST, CESS,HSN From  PurchaseDetails where CompanyId=" + applicationContext.getCompany() + " and PurchaseID =  " + purchaseID);
        cursor2.moveToFirst();
        // Loops by row count rather than by moveToNext's return value; an empty result leaves the
        // list empty.
        for (int i = 0; i < cursor2.getCount(); i++) {
            // Arguments are taken out of query order: Qty (2) before ItemName (1), and Vat (5)
            // before Rate (4). Then come disc, Ledger, the four tax columns, HSN and the app-wide
            // discount type. VatAmt and total are not passed.
            inv = new InventoryEntry(cursor2.getString(0), cursor2.getDouble(2), cursor2.getString(1), cursor2.getString(3), cursor2.getDouble(5), cursor2.getDouble(4), cursor2.getDouble(8), cursor2.getString(9), cursor2.getDouble(10), cursor2.getDouble(11), cursor2.getDouble(12), cursor2.getDouble(13), cursor2.getString(14), applicationContext.getDiscType());
            Log.e("p", "onClick: " + inv.getItemName());
            list.add(inv);
            cursor2.moveToNext();
        }

        listView.setAdapter(new InventoryAdaptor(PurchasePending.this, list));


        Button btnSave = (Button) PBox.findViewById(R.id.button3);
        Button btnChange = (Button) PBox.findViewById(R.id.button4);
        Button btnAdd = (Button) PBox.findViewById(R.id.button5);
        // Hiding save, change and add makes the dialog view-only. INVISIBLE keeps their layout
        // space.
        btnSave.setVisibility(View.INVISIBLE);
        btnChange.setVisibility(View.INVISIBLE);
        btnAdd.setVisibility(View.INVISIBLE);


        Button btnCancel = (Button) PBox.findViewById(R.id.button11);
        // Close only dismisses the dialog; no local data changes.
        btnCancel.setText("Close");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PBox.dismiss();


            }
        });

        PBox.show();
    }


    /**
     * Runs the upload in three steps. onPreExecute shows a blocking progress dialog on the UI
     * thread. doInBackground builds and posts the envelope on a worker thread and returns the
     * reply, an "Error: ..." message, or null when none of the IDs match. onPostExecute applies
     * the result on the UI thread.
     */
    private class UploadPurchase extends AsyncTask<String, String, String> {
        /**
         * Application object captured when the task is created; onPostExecute uses it for the
         * company and user in its SQL.
         */
        Gloabal app = (Gloabal) getApplicationContext();

        @Override
        protected void onPreExecute() {
            // Stored in the activity field rather than in the task so that onPause can reach it.
            progressDialog = new ProgressDialog(PurchasePending.this);
            progressDialog.setMessage("Uploading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


        }

        @Override
        protected void onPostExecute(String s) {
            // A null reply (no matching purchases) or an empty one changes nothing; only the
            // dialog is dismissed.
            if (s != null && !s.isEmpty()) {
                // Both catch blocks in doInBackground return text that starts with "Error", which
                // is how failures are told apart from a server reply.
                if (s.startsWith("Error")) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(PurchasePending.this);
                    builder1.setMessage(s);
                    builder1.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    builder1.show();
                } else {
                    // The server answers with the IDs of the uploaded purchases
                    String sql = "Update PurchaseMaster set PurchaseStatus = 1 where CompanyId=" + app.getCompany() + " and PurchaseID in (" + toQuotedList(s) + ")";
                    Cursor cursor = null;

                    // Status 1 takes these rows out of the pending query, so the requery below
                    // drops the IDs the server named.
                    Gloabal.dbConnection.Execute(sql);

                    cursor = Gloabal.dbConnection.GetCursor("Select PurchaseNo _id,PDate,Party ,PurchaseValue,PurchaseID From PurchaseMaster where CompanyId=" + app.getCompany() + " and PurchaseStatus = 0 and UserID=" + app.getAppUser() + " order by PurchaseID desc");
                    // changeCursor swaps in the new result and closes the old cursor, so the list
                    // updates without a new adapter.
                    purchaseAdapter.changeCursor(cursor);

                    Toast.makeText(PurchasePending.this, "Purchase Uploaded Successfully.", Toast.LENGTH_LONG).show();
                }
            }

            // progressDialog is null here if onPause ran during the upload.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            final Gloabal applicationContext = (Gloabal) getApplicationContext();
            String sql = "";
            try {


                String url;
                Cursor cursor = null, cursor2;
                String PurchaseID;


                // arg0[0] is the comma list from the upload button, spliced unquoted into the IN
                // clause. The sql variable is then reused to hold the request body.
                sql = "Select PurchaseID,PurchaseNo, PartyID,Party,Adress,Email,Mob,PDate,PurchaseValue,PurchaseStatus,PriceList,Narration, Lattitude, Longitude, accuracy,CompanyId,ItemCount From PurchaseMaster where CompanyId=" + applicationContext.getCompany() + " and PurchaseID in (" + arg0[0] + ")";
                cursor = Gloabal.dbConnection.GetCursor(sql);

                // When no rows match, the request is skipped and the method falls through to
                // return null.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // The head carries customer, user and godown from the application object once
                    // per request. One Purchase element per matched row follows it.
                    sql = "<ENVOLOPE>";
                    sql += "<HEAD>";
                    sql += "<CUSTID>" + applicationContext.getCustID() + "</CUSTID>";
                    sql += "<USERID>" + applicationContext.getAppUser() + "</USERID>";
                    sql += "<GODOWN>" + applicationContext.getGodown() + "</GODOWN>";
                    sql += "</HEAD>";


                    // Loops by row count; cursor.moveToNext at the end of each pass steps to the
                    // next purchase.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // Kept to key the item and ledger queries for this purchase.
                        PurchaseID = cursor.getString(0).toString();

                        sql += "<Purchase>";
                        // Every value is URL-encoded, so spaces arrive as '+' and markup
                        // characters as percent escapes. The server has to decode each value. A
                        // NULL column makes getString return null and toString throw, so the outer
                        // catch returns an error message and nothing is sent.
                        sql += "<PurchaseID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</PurchaseID>";
                        sql += "<PurchaseNO>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</PurchaseNO>";
                        sql += "<PARTYID>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        sql += "<PARTY>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</PARTY>";
                        sql += "<ADDRESS>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        sql += "<EMAIL>" + URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</EMAIL>";
                        sql += "<MOBILE>" + URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</MOBILE>";
                        sql += "<PurchaseDATE>" + URLEncoder.encode(cursor.getString(7).toString(), "UTF-8") + "</PurchaseDATE>";
                        sql += "<PurchaseVALUE>" + URLEncoder.encode(cursor.getString(8).toString(), "UTF-8") + "</PurchaseVALUE>";
                        sql += "<PurchaseSTATUS>" + URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</PurchaseSTATUS>";
                        sql += "<PRICELIST>" + URLEncoder.encode(cursor.getString(10).toString(), "UTF-8") + "</PRICELIST>";
                        sql += "<NARRATION>" + URLEncoder.encode(cursor.getString(11).toString(), "UTF-8") + "</NARRATION>";
                        sql += "<LATTITUDE>" + URLEncoder.encode(cursor.getString(12).toString(), "UTF-8") + "</LATTITUDE>";
                        sql += "<LONGITUDE>" + URLEncoder.encode(cursor.getString(13).toString(), "UTF-8") + "</LONGITUDE>";
                        sql += "<ACCURACY>" + URLEncoder.encode(cursor.getString(14).toString(), "UTF-8") + "</ACCURACY>";
                        sql += "<CMPID>" + URLEncoder.encode(cursor.getString(15).toString(), "UTF-8") + "</CMPID>";
                        sql += "<ITEMCOUNT>" + URLEncoder.encode(cursor.getString(16).toString(), "UTF-8") + "</ITEMCOUNT>";

                        // Items of the current purchase. Every selected column is sent in query
                        // order, as one ITEMS element per row.
                        String itemSql = "Select PurchaseID, ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,Ledger From PurchaseDetails where CompanyId=" + applicationContext.getCompany() + " and PurchaseID=" + PurchaseID;

                        cursor2 = Gloabal.dbConnection.GetCursor(itemSql);
                        cursor2.moveToFirst();

                        for (int j = 0; j < cursor2.getCount(); j++) {

                            sql += "<ITEMS>";
                            sql += "<PurchaseID>" + URLEncoder.encode(cursor2.getString(0).toString(), "UTF-8") + "</PurchaseID>";
                            sql += "<ITEMID>" + URLEncoder.encode(cursor2.getString(1).toString(), "UTF-8") + "</ITEMID>";
                            sql += "<ITEMNAME>" + URLEncoder.encode(cursor2.getString(2).toString(), "UTF-8") + "</ITEMNAME>";
                            sql += "<QTY>" + URLEncoder.encode(cursor2.getString(3).toString(), "UTF-8") + "</QTY>";
                            sql += "<UNIT>" + URLEncoder.encode(cursor2.getString(4).toString(), "UTF-8") + "</UNIT>";
                            sql += "<RATE>" + URLEncoder.encode(cursor2.getString(5).toString(), "UTF-8") + "</RATE>";
                            sql += "<VAT>" + URLEncoder.encode(cursor2.getString(6).toString(), "UTF-8") + "</VAT>";
                            sql += "<VATAMT>" + URLEncoder.encode(cursor2.getString(7).toString(), "UTF-8") + "</VATAMT>";
                            sql += "<TOTAL>" + URLEncoder.encode(cursor2.getString(8).toString(), "UTF-8") + "</TOTAL>";
                            sql += "<DISCP>" + URLEncoder.encode(cursor2.getString(9).toString(), "UTF-8") + "</DISCP>";
                            sql += "<DISCV>" + URLEncoder.encode(cursor2.getString(10).toString(), "UTF-8") + "</DISCV>";
                            sql += "<LEDGER>" + URLEncoder.encode(cursor2.getString(11).toString(), "UTF-8") + "</LEDGER>";


                            sql += "</ITEMS>";

                            cursor2.moveToNext();
                        }

                        // Reuses cursor2 for ledger lines, each sent as a LEDGERS element inside
                        // the same Purchase element.
                        cursor2 = Gloabal.dbConnection.GetCursor("Select PurchaseID,Ledger, Rate ,Amount From PurchaseLedgerDetails where CompanyId=" + applicationContext.getCompany() + " and PurchaseID=" + PurchaseID);
                        cursor2.moveToFirst();

                        for (int j = 0; j < cursor2.getCount(); j++) {

                            sql += "<LEDGERS>";
                            sql += "<PurID>" + URLEncoder.encode(cursor2.getString(0).toString(), "UTF-8") + "</PurID>";
                            sql += "<LEDGER>" + URLEncoder.encode(cursor2.getString(1).toString(), "UTF-8") + "</LEDGER>";
                            sql += "<RATE>" + URLEncoder.encode(cursor2.getString(2).toString(), "UTF-8") + "</RATE>";
                            sql += "<AMT>" + URLEncoder.encode(cursor2.getString(3).toString(), "UTF-8") + "</AMT>";

                            sql += "</LEDGERS>";

                            cursor2.moveToNext();
                        }


                        sql += "</Purchase>";
                        cursor.moveToNext();
                    }
                    sql += "</ENVOLOPE>";
                    // The endpoint path is appended to the configured base URL.
                    url = applicationContext.getAppUrl() + "/Tally/SendPurchase.aspx";
                    HttpURLConnection urlConnection = null;
                    try {

                        URL tURL = new URL(url);
                        urlConnection = (HttpURLConnection) tURL.openConnection();
                        // Connect waits up to 15 s and read up to 10 s. A timeout lands in the
                        // catch and yields an error message.
                        urlConnection.setReadTimeout(10000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                        // The body is written with no content type set. getBytes uses the platform
                        // default charset; the purchase, item and ledger values are already ASCII
                        // after URL encoding.
                        os.write(sql.getBytes());
                        os.flush();
                        // Let's read the response
                        BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String linex;
                        // Each reply line is kept with a trailing newline, so a one-line reply
                        // "12,15" returns as "12,15\n", which toQuotedList trims.
                        while ((linex = rd.readLine()) != null) {
                            sb.append(linex).append('\n');
                            Log.e("czx", "doInBackground: " + linex);
                        }
                        return sb.toString();
                    } catch (Exception ex) {
                        Log.e("error", "doInBackground: " + ex.toString());
                        // The message reaches onPostExecute, which shows it in a dialog and leaves
                        // every status at 0, so the same purchases stay pending and can be
                        // uploaded again.
                        return "Error: " + ex.toString();
                    } finally {

                        try {

                            // Runs after either return. If new URL or openConnection threw,
                            // urlConnection is still null, and the resulting NullPointerException
                            // is swallowed here.
                            urlConnection.disconnect();
                        } catch (Exception e) {

                        }
                    }
                }


            } catch (Exception ex) {
                // Any failure while building the body, including a NULL column, ends here and
                // returns an error message.
                Log.e("error", "doInBackground: " + ex.toString());
                return "Error: " + ex.toString();
            }

            // Reached only when the purchase query returned null or found no rows.
            return null;
        }
    }

}
