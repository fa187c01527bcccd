/*
 * Lists the current user's pending sales orders for the active company and uploads them to a
 * server. onResume loads up to eight rows with OrderStatus 0 into a SalesOrderAdapter, and the
 * upload button collects each row's textView47 text into a comma-separated ID list. That list goes
 * to the UploadSalesOrder task, which reads those orders and their item and ledger rows from the
 * local database, builds one XML envelope and POSTs it. The IDs the server sends back are marked
 * OrderStatus 1, and the list is reloaded so uploaded orders drop off it. Tapping a row opens
 * SalesOrderEntry for that order instead.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Screen for orders not yet sent; it relies on BaseActivity for showProgressDialog and
 * hideProgressDialog, which the upload task calls around its network work.
 */
public class SalesOrderPending extends BaseActivity {

    SQLiteDatabase mDatabase;
    ListView listView;
    Button button14;
    /**
     * Created on the first onResume and reused afterwards, so later refreshes only swap its
     * cursor.
     */
    SalesOrderAdapter salesOrderAdapter;
    EditText inputField;
    /**
     * Application object holding the session values (company, user, customer ID, godown, server
     * URL) that every query and the upload header are built from.
     */
    Gloabal app;
    /**
     * Feature flags read once in onCreate; the upload task reads taxSeprate from this copy to pick
     * the ledger table.
     */
    ApplicationPermissions permissions;

    @Override
    protected void onResume() {
        super.onResume();
        // SalesNo is aliased to _id because a CursorAdapter needs an _id column. Rows are newest
        // SalesID first, capped at eight, so only those eight can be uploaded per press.
        Cursor mCursor = Gloabal.dbConnection.GetCursor("Select SalesNo _id,ODate,Party ,OrderValue,SalesID From SalesOrderMaster where  CompanyId=" + app.getCompany() + " and OrderStatus = 0 and UserID=" + app.getAppUser() + " order by SalesID desc Limit 8");
        // onResume runs after onCreate and again on every return to the screen, for example back
        // from SalesOrderEntry, so the list is requeried each time.
        if (salesOrderAdapter == null) {
            salesOrderAdapter=new SalesOrderAdapter(SalesOrderPending.this,mCursor,0);
            listView.setAdapter(salesOrderAdapter);
        } else {
            // changeCursor closes the previous cursor, so the old result set is not leaked on
            // refresh.
            salesOrderAdapter.changeCursor(mCursor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_pending);
        mDatabase = Gloabal.mDatabase;
        // Must be set before onResume, whose queries read company and user from it.
        app = (Gloabal) getApplicationContext();
        permissions = app.getApplicationFeatures();
        button14 = (Button) findViewById(R.id.button14);
        listView = (ListView) findViewById(R.id.listView4);

        button14.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // An empty list shows the "nothing pending" dialog instead of starting an
                    // upload.
                    if (listView.getCount() > 0) {
                        String idList = "";
                        // The loop runs from the last row up, so the first ID appended is the last
                        // row's and gets no leading comma. With rows showing 12, 11, 10 from top
                        // to bottom, idList becomes "10,11,12".
                        int lastIndex = listView.getCount() - 1;
                        for (int i = listView.getCount() - 1; i >= 0; i--) {
                            View v1;
                            // getView with no recycled view inflates a fresh row for every
                            // position, including rows scrolled off screen, so each loaded row's
                            // ID is read.
                            v1 = listView.getAdapter().getView(i, null, null);
                            TextView textView = (TextView) v1.findViewById(R.id.textView47);
                            if (i == lastIndex) {
                                idList += textView.getText().toString();
                            } else {
                                idList += "," + textView.getText().toString();
                            }
                        }

                        // The network is checked before starting the task. Without a connection
                        // only a toast appears and nothing is changed locally.
                        if (isNetworkAvailable()) {
                            new UploadSalesOrder().execute(idList);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please connect network", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderPending.this);
                        builder.setMessage("No Sales Order pending for Upload");
                        builder.setIcon(R.drawable.salesorder);
                        // The listener is empty; the button simply dismisses the dialog.
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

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
                        // The row's textView47 text is passed as the order ID, the same value the
                        // upload sends as a SalesID.
                        TextView textView47 = (TextView) view.findViewById(R.id.textView47);
                        Intent intent = new Intent(SalesOrderPending.this, SalesOrderEntry.class);
                        intent.putExtra("ID", String.valueOf(textView47.getText()));
                        // CHECKTYPE 1 is handed to SalesOrderEntry with the ID; what it selects
                        // there is decided in that activity.
                        intent.putExtra("CHECKTYPE", 1);
                        startActivity(intent);
                    }
                });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // onCreateActionMode returns false, which cancels the action mode, so no
                    // selection bar appears.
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
                    // Returning false leaves the long press unconsumed, so it is not reported as
                    // handled.
                    return false;
                }
            });
        } catch (Exception ex) {

        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so null counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Runs in three stages: onPreExecute and onPostExecute on the UI thread, doInBackground on a
     * worker thread. The background step returns the raw server reply, or null on any failure or
     * when no matching orders are found.
     */
    private class UploadSalesOrder extends AsyncTask<String, String, String> {

        /**
         * Instance copy used by onPostExecute; doInBackground declares its own local of the same
         * name.
         */
        Gloabal app = (Gloabal) getApplicationContext();
        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and hidden at the end of onPostExecute on
            // every path.
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result, from a failed request or no matching rows, skips both
            // branches, so only the progress dialog is hidden and nothing is marked uploaded.
            if (result != null && !result.isEmpty()) {
                // A reply starting with "Error" is shown to the user verbatim and no local rows
                // change status.
                if (result.startsWith("Error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderPending.this);
                    builder.setMessage(result);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                    builder.show();
                } else {
                    // Any other reply is taken as the list of IDs the server accepted; only those
                    // become OrderStatus 1, so orders the server omits stay pending.
                    String uploadedIds = toIdList(result);
                    // If no numeric ID is found the update is skipped, yet the list is still
                    // reloaded and the success toast still appears.
                    if (!uploadedIds.isEmpty()) {
                        Gloabal.dbConnection.Execute("Update SalesOrderMaster set OrderStatus = 1 where CompanyId=" + app.getCompany() + " and SalesID in (" + uploadedIds + ")");
                    }
                    // Same query as onResume, so the refreshed list matches what reopening the
                    // screen would show.
                    Cursor mCursor = Gloabal.dbConnection.GetCursor("Select SalesNo _id,ODate,Party ,OrderValue,SalesID From SalesOrderMaster where  CompanyId=" + app.getCompany() + " and OrderStatus = 0 and UserID=" + app.getAppUser() + " order by SalesID desc Limit 8");
                    salesOrderAdapter.changeCursor(mCursor);
                    Toast.makeText(SalesOrderPending.this, "Sales Order Uploaded Successfully.", Toast.LENGTH_LONG).show();
                }
            }
            hideProgressDialog();
        }

        /**
         * Keeps only whole-number tokens from a comma-separated reply. For "10, 11\n,abc" the
         * parts trim to "10", "11" and "abc", and the result is "10,11". Because only digits and a
         * leading minus pass, the string inserted into the IN clause holds nothing but numbers and
         * commas.
         */
        private String toIdList(String value) {
            StringBuilder ids = new StringBuilder();
            for (String part : value.split(",")) {
                String id = part.trim();
                // trim also strips the '\n' that doInBackground appends after each reply line, so
                // a final "11\n" still matches.
                if (id.matches("-?\\d+")) {
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(id);
                }
            }
            return ids.toString();
        }

        /**
         * Builds one XML document for every requested order and posts it. Each SALES element
         * carries its header fields and then its ITEMS and LEDGERS children.
         */
        @Override
        protected String doInBackground(String... params) {
            Gloabal app = (Gloabal) getApplicationContext();
            // params[0] is the comma list from the button handler and is placed directly inside
            // the IN clause.
            String orderids = params[0];
            // Column order here fixes the indexes used below: 0 SalesID, 7 ODate, 8 OrderValue, 15
            // CompanyId, 21 vcNo.
            String sql = "Select SalesID,SalesNo," +
                    " PartyID,Party,Adress,Email,Mob," +
                    "ODate,OrderValue,OrderStatus,PriceList," +
                    "Narration, Lattitude, Longitude, accuracy,CompanyId,ItemCount,GSTIN,State,partyparent,prefix,vcNo " +
                    "From SalesOrderMaster where CompanyId=" + app.getCompany() + " and SalesID in (" + orderids + ")";
            Log.e("fS", "doInBackground: " + sql);
            Cursor cursor = Gloabal.dbConnection.GetCursor(sql);
            // With no rows, or a null cursor, nothing is sent and null is returned, which
            // onPostExecute treats as no result.
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();
                    // This URL is replaced after the XML is built by the freeQty choice below.
                    String url = app.getAppUrl() + "/Tally/SendSalesOrder.aspx";
                    String xml = "";
                    // The HEAD block is written once per request, with customer, user and godown,
                    // before any SALES blocks.
                    xml += "<ENVOLOPE>";

                    xml += "<HEAD>";
                    xml += "<CUSTID>" + app.getCustID() + "</CUSTID>";
                    xml += "<USERID>" + app.getAppUser() + "</USERID>";
                    xml += "<GODOWN>" + app.getGodown() + "</GODOWN>";
                    xml += "</HEAD>";
                    // The header cursor is advanced only at the end of each pass, after that
                    // order's items and ledgers are written.
                    for (int j = 0; j < cursor.getCount(); j++) {
                        // SalesID is kept unencoded because it is reused in the WHERE clauses of
                        // the item and ledger queries.
                        String salesID=cursor.getString(0).toString();
                        xml += "<SALES>";
                        xml += "<SALESID>";
                        // Each value is URL-encoded, so a party name "A & B" is sent as "A+%26+B";
                        // the server must decode the element text.
                        xml += URLEncoder.encode(cursor.getString(0).toString(), "UTF-8");
                        xml += "</SALESID>";
                        xml += "<SALESNO>";
                        xml += URLEncoder.encode(cursor.getString(1).toString(), "UTF-8");
                        xml += "</SALESNO>";
                        xml += "<PARTYID>";
                        xml += URLEncoder.encode(cursor.getString(2).toString(), "UTF-8");
                        xml += "</PARTYID>";
                        xml += "<PARTY>";
                        xml += URLEncoder.encode(cursor.getString(3).toString(), "UTF-8");
                        xml += "</PARTY>";
                        xml += "<ADDRESS>";
                        xml += URLEncoder.encode(cursor.getString(4).toString(), "UTF-8");
                        xml += "</ADDRESS>";
                        xml += "<EMAIL>";
                        xml += URLEncoder.encode(cursor.getString(5).toString(), "UTF-8");
                        xml += "</EMAIL>";
                        xml += "<MOBILE>";
                        xml += URLEncoder.encode(cursor.getString(6).toString(), "UTF-8");
                        xml += "</MOBILE>";
                        xml += "<ORDERDATE>";
                        xml += URLEncoder.encode(cursor.getString(7).toString(), "UTF-8");
                        xml += "</ORDERDATE>";
                        xml += "<ORDERVALUE>";
                        // Numeric columns read with getDouble are written through String.valueOf,
                        // so a stored 250 is sent as "250.0".
                        xml += URLEncoder.encode(String.valueOf(cursor.getDouble(8)).toString(), "UTF-8");
                        xml += "</ORDERVALUE>";
                        xml += "<ORDERSTATUS>";
                        xml += URLEncoder.encode(cursor.getString(9).toString(), "UTF-8");
                        xml += "</ORDERSTATUS>";
                        xml += "<PRICELIST>";
                        xml += URLEncoder.encode(cursor.getString(10).toString(), "UTF-8");
                        xml += "</PRICELIST>";
                        xml += "<NARRATION>";
                        xml += URLEncoder.encode(cursor.getString(11).toString(), "UTF-8");
                        xml += "</NARRATION>";
                        xml += "<LATTITUDE>";
                        xml += URLEncoder.encode(cursor.getString(12).toString(), "UTF-8");
                        xml += "</LATTITUDE>";
                        xml += "<LONGITUDE>";
                        xml += URLEncoder.encode(cursor.getString(13).toString(), "UTF-8");
                        xml += "</LONGITUDE>";
                        xml += "<ACCURACY>";
                        xml += URLEncoder.encode(cursor.getString(14).toString(), "UTF-8");
                        xml += "</ACCURACY>";
                        xml += "<CMPID>";
                        xml += URLEncoder.encode(cursor.getString(15).toString(), "UTF-8");
                        xml += "</CMPID>";
                        xml += "<ITEMCOUNT>";
                        xml += URLEncoder.encode(cursor.getString(16).toString(), "UTF-8");
                        xml += "</ITEMCOUNT>";

                        xml += "<PARTYGSTIN>";
                        xml += URLEncoder.encode(cursor.getString(17).toString(), "UTF-8");
                        xml += "</PARTYGSTIN>";
                        xml += "<PARTYSTATE>";
                        xml += URLEncoder.encode(cursor.getString(18).toString(), "UTF-8");
                        xml += "</PARTYSTATE>";
                        xml += "<LEDGERPARENT>";
                        xml += URLEncoder.encode(cursor.getString(19).toString(), "UTF-8");
                        xml += "</LEDGERPARENT>";
                        xml += "<PREFIX>";
                        xml += URLEncoder.encode(cursor.getString(20).toString(), "UTF-8");
                        xml += "</PREFIX>";
                        xml += "<VOUCHERNUMBER>";
                        xml += URLEncoder.encode(cursor.getString(21).toString(), "UTF-8");
                        xml += "</VOUCHERNUMBER>";

                        // Item lines are matched by OrderID against this order's SalesID within
                        // the same company.
                        String sql1 = "Select OrderID, ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,Ledger,fQty,enteredRate From SalesOrderDetails  where CompanyId=" + app.getCompany() + " and OrderID=" + salesID;
                        Log.e("faaS", "doInBackground: " + sql1);
                        Cursor cursor1 = Gloabal.dbConnection.GetCursor(sql1);
                        // Item rows are written as ITEMS elements inside the current SALES
                        // element, in the order the query returns them.
                        cursor1.moveToFirst();
                        for (int k = 0; k < cursor1.getCount(); k++) {
                            xml += "<ITEMS>";
                            xml += "<ORDERID>";
                            xml += URLEncoder.encode(cursor1.getString(0).toString(), "UTF-8");
                            xml += "</ORDERID>";
                            xml += "<ITEMID>";
                            xml += URLEncoder.encode(cursor1.getString(1).toString(), "UTF-8");
                            xml += "</ITEMID>";
                            xml += "<ITEMNAME>";
                            xml += URLEncoder.encode(cursor1.getString(2).toString(), "UTF-8");
                            xml += "</ITEMNAME>";
                            xml += "<QTY>";
                            xml += URLEncoder.encode(cursor1.getString(3).toString(), "UTF-8");
                            xml += "</QTY>";
                            xml += "<UNIT>";
                            xml += URLEncoder.encode(cursor1.getString(4).toString(), "UTF-8");
                            xml += "</UNIT>";
                            xml += "<RATE>";
                            xml += URLEncoder.encode(String.valueOf(cursor1.getDouble(5)).toString(), "UTF-8");
                            xml += "</RATE>";
                            xml += "<VAT>";
                            xml += URLEncoder.encode(cursor1.getString(6).toString(), "UTF-8");
                            xml += "</VAT>";
                            xml += "<VATAMT>";
                            xml += URLEncoder.encode(String.valueOf(cursor1.getDouble(7)).toString(), "UTF-8");
                            xml += "</VATAMT>";
                            xml += "<TOTAL>";
                            xml += URLEncoder.encode(String.valueOf(cursor1.getDouble(8)).toString(), "UTF-8");
                            xml += "</TOTAL>";
                            xml += "<DISCP>";
                            xml += URLEncoder.encode(cursor1.getString(9).toString(), "UTF-8");
                            xml += "</DISCP>";
                            xml += "<DISCV>";
                            xml += URLEncoder.encode(cursor1.getString(10).toString(), "UTF-8");
                            xml += "</DISCV>";
                            xml += "<LEDGER>";
                            xml += URLEncoder.encode(cursor1.getString(11).toString(), "UTF-8");
                            xml += "</LEDGER>";
                            xml += "<FREEQTY>";
                            xml += URLEncoder.encode(String.valueOf(cursor1.getDouble(12)).toString(), "UTF-8");
                            xml += "</FREEQTY>";
                            xml += "<ERATE>";
                            xml += URLEncoder.encode(String.valueOf(cursor1.getDouble(13)).toString(), "UTF-8");
                            xml += "</ERATE>";
                            xml += "</ITEMS>";
                            cursor1.moveToNext();
                        }
                        cursor1.close();

                        //Ledger part
                        String tableName = "SalesOrderLedgerDetails";
                        // taxSeprate equal to 1 reads ledger lines from SalesOrderLedgerDetails2;
                        // any other value uses SalesOrderLedgerDetails.
                        if (permissions.taxSeprate == 1) {
                            tableName = "SalesOrderLedgerDetails2";
                        }
                        // Ledger rows are written as LEDGERS elements after the items, each with
                        // order ID, ledger, rate and amount.
                        String sql2 = "Select OrderID,Ledger, Rate ,Amount From " + tableName + " where CompanyId=" + app.getCompany() + " and OrderID=" + salesID;
                        Cursor mCursor2 = Gloabal.dbConnection.GetCursor(sql2);
                        mCursor2.moveToFirst();
                        Log.e("sadsasdsa", "doInBackground: " + mCursor2.getCount());
                        for (int j1 = 0; j1 < mCursor2.getCount(); j1++) {
                            xml += "<LEDGERS>";
                            xml += "<ORDID>";
                            xml += URLEncoder.encode(mCursor2.getString(0).toString(), "UTF-8");
                            xml += "</ORDID>";
                            xml += "<LEDGER>";
                            xml += URLEncoder.encode(mCursor2.getString(1).toString(), "UTF-8");
                            xml += "</LEDGER>";
                            xml += "<RATE>";
                            xml += URLEncoder.encode(mCursor2.getString(2).toString(), "UTF-8");
                            xml += "</RATE>";
                            xml += "<AMT>";
                            xml += URLEncoder.encode(String.valueOf(mCursor2.getDouble(3)).toString(), "UTF-8");
                            xml += "</AMT>";


                            xml += "</LEDGERS>";
                            mCursor2.moveToNext();
                        }
                        mCursor2.close();


                        xml += "</SALES>";
                        // Moves to the next order header only after its whole SALES element is
                        // closed.
                        cursor.moveToNext();
                    }
                    xml += "</ENVOLOPE>";
                    // A freeQty flag of 1 posts to SendSalesOrdernew.aspx; any other value posts
                    // to SendSalesOrder.aspx.
                    if (app.getApplicationFeatures().freeQty==1){
                        url=app.getAppUrl() + "/Tally/SendSalesOrdernew.aspx";

                    }else{
                        url=app.getAppUrl() + "/Tally/SendSalesOrder.aspx";
                    }
                    URL url1 = new URL(url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url1.openConnection();
                    try {
                        // Reads time out after 10 seconds and connects after 15; a timeout throws
                        // into the catch below and the task returns null.
                        httpURLConnection.setReadTimeout(10000);
                        httpURLConnection.setConnectTimeout(15000);
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);

                        OutputStream os = new BufferedOutputStream(httpURLConnection.getOutputStream());
                        // The whole envelope is written as one request body and flushed before the
                        // response is read.
                        os.write(xml.getBytes());

                        os.flush();


                        // Reading the input stream sends the request and waits for the reply; each
                        // line is joined back with '\n'.
                        BufferedReader r = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        StringBuilder total = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null) {
                            total.append(line).append('\n');
                            Log.e("czx", "doInBackground: "+line);
                        }


                        // The reply text goes to onPostExecute, which either shows an error or
                        // parses it as uploaded IDs.
                        return total.toString();
                    } finally {
                        // The connection is closed in finally, so it is released whether the reply
                        // was read or an exception was thrown.
                        httpURLConnection.disconnect();

                    }
                } catch (Exception et) {
                    // Any exception while building or sending the XML is only logged, so the task
                    // falls through to return null and the user sees no message.
                    Log.e("error", "doInBackground: " + et.toString());
                } finally {
                    // The header cursor is closed on every path through the try, including early
                    // return and exception.
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
            // Reached after a failure or when no orders matched; onPostExecute then only hides the
            // progress dialog.
            return null;

        }
    }

}
