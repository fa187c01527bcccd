/*
 * Shows the current user's pending sales orders for the current company and uploads them to a
 * server. onResume loads up to eight orders whose OrderStatus is 0 into a SalesOrderAdapter. The
 * upload button reads the ID text from every row, joins the values with commas and passes the
 * string to UploadSalesOrder when a network is connected. That task builds an XML envelope of
 * header, order, item and ledger data on a background thread and POSTs it. onPostExecute then
 * shows the server's error text, or sets OrderStatus to 1 for the ids the server returns and
 * reloads the list. Tapping a row opens SalesEntry for that order.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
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

public class SalesPending extends BaseActivity {
    Gloabal app;
    SQLiteDatabase mDatabase;
    Button button14;
    EditText editText;
    ListView listView;
    ApplicationPermissions permissions;
    SalesOrderAdapter salesOrderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_pending);
        mDatabase = Gloabal.mDatabase;
        app=(Gloabal)getApplicationContext();
        // The feature flags are read once here; doInBackground later uses taxSeprate from them to
        // choose the ledger table.
        permissions=app.getApplicationFeatures();
        button14=(Button)findViewById(R.id.button14);
        listView=(ListView)findViewById(R.id.listView4);

        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The row count comes from the adapter, so it is at most eight because of the
                    // LIMIT in the list query.
                    if (listView.getCount()>0){
                        String pendingSales="";

                        // Rows are walked from last to first, so the id string is built in the
                        // reverse of the list order. For example, rows showing 12, 11 and 10
                        // (SalesID descending) give "10,11,12".
                        for (int i =listView.getCount()-1; i >=0 ; i--) {
                            // getView with a null convertView inflates a fresh row for each
                            // position, so rows that are scrolled off screen are read too.
                            View view=listView.getAdapter().getView(i,null,null);
                            TextView textView=(TextView) view.findViewById(R.id.textView47);

                            // The first iteration handles the last position, so only the first
                            // value appended has no leading comma.
                            if (i==listView.getCount()-1){
                                pendingSales=pendingSales+textView.getText().toString();
                            }else {
                                pendingSales=pendingSales+","+textView.getText().toString();
                            }
                        }


                        // The upload starts only when an active, connected network exists;
                        // otherwise a toast asks the user to connect.
                        if (isNetworkAvailable()){
                            UploadSalesOrder uploadSales=new UploadSalesOrder();
                            uploadSales.execute(pendingSales);
                        }else {
                            Toast.makeText(getApplicationContext(),"Please connect network",Toast.LENGTH_LONG).show();
                        }



                    }else
                    {
                        // The dialog's only button just dismisses it.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SalesPending.this);
                        alertDialog.setMessage("No Sales pending for Upload");
                        alertDialog.setIcon(R.drawable.sales);
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                }catch (Exception ex)
                {

                }
            }
        });



        try{
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int p, long arg3) {

                    // The text of textView47 in the tapped row is sent to SalesEntry as the ID
                    // extra, together with CHECKTYPE 1.
                    TextView textView=(TextView) view.findViewById(R.id.textView47);
                    Intent intent=new Intent(SalesPending.this,SalesEntry.class);
                    intent.putExtra("ID",String.valueOf(textView.getText()));
                    intent.putExtra("CHECKTYPE",1);

                    startActivity(intent);

                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                    // A long press switches the list to modal multiple choice. The listener's
                    // callbacks do nothing, and onCreateActionMode returns false.
                    listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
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

                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }catch (Exception ex)
        {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SalesNo is aliased to _id, the column name that Android cursor adapters require. Only
        // orders with OrderStatus 0 for this company and user are listed, newest SalesID first.
        Cursor cursor = Gloabal.dbConnection.GetCursor("Select SalesNo _id,ODate,Party ,OrderValue,SalesID From SalesMaster where " +
                " CompanyId="+app.getCompany()+" and OrderStatus = 0 and UserID="+app.getAppUser()+" order by SalesID desc Limit 8" );

        // The new adapter is set before the old one is released, so the list never holds a closed
        // cursor. changeCursor(null) closes the previous cursor each time the screen resumes.
        SalesOrderAdapter oldAdapter = salesOrderAdapter;
        salesOrderAdapter =new SalesOrderAdapter(this,cursor,0);
        listView.setAdapter(salesOrderAdapter);
        if (oldAdapter != null) {
            oldAdapter.changeCursor(null);
        }
    }

    /**
     * Turns the server response into a comma list of numbers for an SQL IN clause. Each
     * comma-separated part is trimmed and parsed as a long, and any part that does not parse is
     * dropped. For example, "12, 15\n" becomes "12,15" and "007,x" becomes "7". A response with no
     * numeric part gives an empty string.
     */
    private static String toIdList(String response) {
        StringBuilder ids = new StringBuilder();
        for (String part : response.split(",")) {
            try {
                long id = Long.parseLong(part.trim());
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            } catch (NumberFormatException ignored) {
            }
        }
        return ids.toString();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // comes before isConnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * The single parameter is the comma-joined id list. The result is the server's response text,
     * or null when nothing was sent or the upload failed.
     */
    private class UploadSalesOrder extends AsyncTask<String,String,String>{
        Gloabal app=(Gloabal) getApplicationContext();
        @Override
        protected void onPreExecute() {
            // The progress dialog from BaseActivity stays up until onPostExecute hides it.
            SalesPending.this.showProgressDialog();
        }
        @Override
        protected void onPostExecute(String s) {
            // A null result covers three cases: no matching rows, an exception, or an HTTP
            // failure. In each case only the dialog is hidden.
            if (s!=null){
                if (!s.isEmpty()){

                    // A response that begins with "Error" is shown exactly as the server sent it,
                    // and no rows are changed.
                    if (s.startsWith("Error")){
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SalesPending.this);
                        alertDialog.setMessage(s);
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }else {
                        // the server answers with the uploaded sales ids
                        String uploadedIds=toIdList(s);
                        // The update is skipped when the response contains no numeric id, so those
                        // orders stay pending.
                        if (!uploadedIds.isEmpty()) {
                            // Only the ids the server returned are set to status 1. Orders that
                            // were sent but not returned keep status 0 and stay in the list.
                            Gloabal.dbConnection.Execute("Update SalesMaster set OrderStatus = 1 where CompanyId="+app.getCompany()+" and SalesID in ("+uploadedIds+")");
                        }
                        final Cursor cursor;
                        // This is the same query as in onResume. changeCursor swaps in the fresh
                        // rows and closes the old cursor.
                        cursor = Gloabal.dbConnection.GetCursor("Select SalesNo _id,ODate,Party ,OrderValue,SalesID From SalesMaster where " +
                                " CompanyId="+app.getCompany()+" and OrderStatus = 0 and UserID="+app.getAppUser()+" order by SalesID desc Limit 8" );
                        salesOrderAdapter.changeCursor(cursor);
                        Toast.makeText(SalesPending.this,"Sales Uploaded Successfully.",Toast.LENGTH_LONG).show();
                    }
                }
            }
            // The dialog is hidden on every path, including a null or empty response.
            SalesPending.this.hideProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            Gloabal app=(Gloabal) getApplicationContext();
            // The comma-joined id string is placed directly into the IN (...) clause of the next
            // query.
            String salesId=strings[0];

            String xml="";
            // Column order matters: the loop below reads these columns by index, from 0 (SalesID)
            // to 25 (vcNo).
            String sql="Select SalesID,SalesNo, PartyID,Party,Adress,Email,Mob,ODate,OrderValue,OrderStatus,PriceList,Narration, Lattitude, Longitude, " +
                    "accuracy,CompanyId,ItemCount,GSTIN,State,SalesMode,EnteredName,partyparent,VchType,InvNo,prefix,vcNo From SalesMaster" +
                    " where CompanyId="+app.getCompany()+" and SalesID in ("+salesId +")";
            Log.e("fS", "doInBackground: "+sql );
            Cursor salesCursor=Gloabal.dbConnection.GetCursor(sql);
            // A null or empty cursor skips the upload, and the method returns null.
            if (salesCursor!=null){
                if (salesCursor.getCount()>0){
                    try {

                        // The cursor is positioned on the first row. Each pass of the loop then
                        // reads one order and ends with moveToNext.
                        salesCursor.moveToFirst();
                        // The envelope holds one HEAD element with customer, user and godown,
                        // followed by one SALES element per order. Each SALES element contains
                        // that order's ITEMS and LEDGERS elements.
                        xml=xml+"<ENVOLOPE>";

                        xml=xml+"<HEAD>";
                        xml=xml+"<CUSTID>"+ app.getCustID() +"</CUSTID>";
                        xml=xml+"<USERID>"+app.getAppUser()+"</USERID>";
                        xml=xml+"<GODOWN>"+app.getGodown()+"</GODOWN>";
                        xml=xml+"</HEAD>";



                        for (int i = 0; i <salesCursor.getCount() ; i++) {

                            // The SalesID of the current order is the key used to look up its rows
                            // in SalesDetails and the ledger table.
                            String orderId=salesCursor.getString(0).toString();

                            xml=xml+ "<SALES>";
                            // Every value passes through URLEncoder with UTF-8, so spaces become
                            // '+' and reserved characters become %XX. For example, "A & B" is sent
                            // as "A+%26+B".
                            xml=xml + "<SALESID>" + URLEncoder.encode(salesCursor.getString(0).toString(), "UTF-8") + "</SALESID>";
                            xml=xml + "<SALESNO>" + URLEncoder.encode(salesCursor.getString(1).toString(), "UTF-8") + "</SALESNO>";
                            xml=xml + "<PARTYID>" + URLEncoder.encode(salesCursor.getString(2).toString(), "UTF-8") + "</PARTYID>";
                            xml=xml + "<PARTY>" + URLEncoder.encode(salesCursor.getString(3).toString(), "UTF-8") + "</PARTY>";
                            xml=xml + "<ADDRESS>" + URLEncoder.encode(salesCursor.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                            xml=xml + "<EMAIL>" + URLEncoder.encode(salesCursor.getString(5).toString(), "UTF-8") + "</EMAIL>";
                            xml=xml + "<MOBILE>" + URLEncoder.encode(salesCursor.getString(6).toString(), "UTF-8") + "</MOBILE>";
                            xml=xml + "<ORDERDATE>" + URLEncoder.encode(salesCursor.getString(7).toString(), "UTF-8") + "</ORDERDATE>";
                            // Numeric columns read with getDouble are formatted by String.valueOf,
                            // so a stored 150 is sent as "150.0".
                            xml=xml + "<ORDERVALUE>" + URLEncoder.encode(String.valueOf(salesCursor.getDouble(8)).toString(), "UTF-8") + "</ORDERVALUE>";
                            xml=xml + "<ORDERSTATUS>" + URLEncoder.encode(salesCursor.getString(9).toString(), "UTF-8") + "</ORDERSTATUS>";
                            xml=xml + "<PRICELIST>" + URLEncoder.encode(salesCursor.getString(10).toString(), "UTF-8") + "</PRICELIST>";
                            xml=xml + "<NARRATION>" + URLEncoder.encode(salesCursor.getString(11).toString(), "UTF-8") + "</NARRATION>";
                            xml=xml + "<LATTITUDE>" + URLEncoder.encode(salesCursor.getString(12).toString(), "UTF-8") + "</LATTITUDE>";
                            xml=xml + "<LONGITUDE>" + URLEncoder.encode(salesCursor.getString(13).toString(), "UTF-8") + "</LONGITUDE>";
                            xml=xml + "<ACCURACY>" + URLEncoder.encode(salesCursor.getString(14).toString(), "UTF-8") + "</ACCURACY>";
                            xml=xml + "<CMPID>" + URLEncoder.encode(salesCursor.getString(15).toString(), "UTF-8") + "</CMPID>";
                            xml=xml + "<ITEMCOUNT>" + URLEncoder.encode(salesCursor.getString(16).toString(), "UTF-8") + "</ITEMCOUNT>";
                            xml=xml + "<PARTYGSTIN>" + URLEncoder.encode(salesCursor.getString(17).toString(), "UTF-8") + "</PARTYGSTIN>";
                            xml=xml + "<PARTYSTATE>" + URLEncoder.encode(salesCursor.getString(18).toString(), "UTF-8") + "</PARTYSTATE>";
                            xml=xml + "<SALESMODE>" + URLEncoder.encode(salesCursor.getString(19).toString(), "UTF-8") + "</SALESMODE>";

                            xml=xml + "<ENTEREDPARTY>" + URLEncoder.encode(salesCursor.getString(20).toString(), "UTF-8") + "</ENTEREDPARTY>";
                            xml=xml + "<LEDGERPARENT>" + URLEncoder.encode(salesCursor.getString(21).toString(), "UTF-8") + "</LEDGERPARENT>";
                            xml=xml + "<VCHTYPE>" + URLEncoder.encode(salesCursor.getString(22).toString(), "UTF-8") + "</VCHTYPE>";
                            xml=xml + "<SALESINVNO>" + URLEncoder.encode(salesCursor.getString(23).toString(), "UTF-8") + "</SALESINVNO>";
                            xml=xml + "<PREFIX>" + URLEncoder.encode(salesCursor.getString(24).toString(), "UTF-8") + "</PREFIX>";
                            xml=xml + "<VOUCHERNUMBER>" + URLEncoder.encode(salesCursor.getString(25).toString(), "UTF-8") + "</VOUCHERNUMBER>";





                            // Item lines are selected where OrderID equals this order's SalesID.
                            sql="Select OrderID, ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt, total," +
                                    "disc, discval,Ledger,fQty From SalesDetails  where CompanyId="+app.getCompany()+" and OrderID="+orderId;
                            Log.e("faaS", "doInBackground: "+sql );

                            Cursor cursor=Gloabal.dbConnection.GetCursor(sql);
                            // The finally block closes the item cursor even if reading or encoding
                            // throws.
                            try {
                            cursor.moveToFirst();
                            for (int j = 0; j <cursor.getCount() ; j++) {
                                xml=xml+ "<ITEMS>";
                                xml=xml + "<ORDERID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</ORDERID>";
                                xml=xml + "<ITEMID>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</ITEMID>";
                                xml=xml + "<ITEMNAME>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</ITEMNAME>";
                                xml=xml + "<QTY>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</QTY>";
                                xml=xml + "<UNIT>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</UNIT>";
                                xml=xml + "<RATE>" + URLEncoder.encode(String.valueOf(cursor.getDouble(5)).toString(), "UTF-8") + "</RATE>";
                                xml=xml + "<VAT>" + URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</VAT>";
                                // VATAMT is always written as the literal 0.0; column 7 of the
                                // item query is not read.
                                xml=xml + "<VATAMT>" + URLEncoder.encode("0.0", "UTF-8") + "</VATAMT>";
                                xml=xml + "<TOTAL>" + URLEncoder.encode(String.valueOf(cursor.getDouble(8)).toString(), "UTF-8") + "</TOTAL>";
                                xml=xml + "<DISCP>" + URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</DISCP>";
                                xml=xml + "<DISCV>" + URLEncoder.encode(cursor.getString(10).toString(), "UTF-8") + "</DISCV>";
                                xml=xml + "<LEDGER>" + URLEncoder.encode(cursor.getString(11).toString(), "UTF-8") + "</LEDGER>";
                                xml=xml + "<FREEQTY>" + URLEncoder.encode(String.valueOf(cursor.getDouble(12)).toString(), "UTF-8") + "</FREEQTY>";

                                xml=xml+ "</ITEMS>";
                                cursor.moveToNext();
                            }
                            } finally {
                                cursor.close();
                            }




                            // When taxSeprate equals 1, ledger rows come from SalesLedgerDetails2;
                            // otherwise they come from SalesLedgerDetails.
                            String ledgerTable="SalesLedgerDetails";
                            if (permissions.taxSeprate==1)
                                ledgerTable="SalesLedgerDetails2";

                            cursor=Gloabal.dbConnection.GetCursor("Select OrderID,Ledger, Rate ,Amount From "+ledgerTable+" where CompanyId="+app.getCompany()+" and OrderID="+orderId);
                            try {
                            cursor.moveToFirst();
                            for (int j = 0; j <cursor.getCount() ; j++) {
                                xml=xml+ "<LEDGERS>";
                                xml=xml + "<ORDID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</ORDID>";
                                xml=xml + "<LEDGER>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</LEDGER>";
                                xml=xml + "<RATE>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</RATE>";
                                xml=xml + "<AMT>" + URLEncoder.encode(String.valueOf(cursor.getDouble(3)).toString(), "UTF-8") + "</AMT>";
                                xml=xml+ "</LEDGERS>";
                                cursor.moveToNext();
                            }
                            } finally {
                                cursor.close();
                            }
                            // SALES is closed only after all of the order's ITEMS and LEDGERS
                            // elements have been written.
                            xml=xml+ "</SALES>";
                            salesCursor.moveToNext();
                        }
                        xml=xml+"</ENVOLOPE>";

                        String Url;
                        // The SendSalesnew endpoint is used when either the freeQty flag or the
                        // VchType flag equals 1.
                        Url=app.getAppUrl()+"/Tally/SendSales.aspx";
                        if (app.getApplicationFeatures().freeQty==1 || app.getApplicationFeatures().VchType==1){
                            Url=app.getAppUrl()+"/Tally/SendSalesnew.aspx";
                        }
                          URL url = new URL(Url);
                          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            try {
                                // A read timeout of 10 seconds and a connect timeout of 15 seconds
                                // apply. A timeout throws an exception, which the catch below
                                // turns into a null result.
                                conn.setReadTimeout(10000 /*milliseconds*/);
                                conn.setConnectTimeout(15000 /* milliseconds */);
                                conn.setRequestMethod("POST");
                                conn.setDoInput(true);
                                conn.setDoOutput(true);

                                System.out.print("### :" + xml);

                                OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                                // getBytes uses the platform default charset, which is UTF-8 on
                                // Android.
                                os.write(xml.getBytes());
                                os.flush();

                                // Each response line is appended with a trailing newline, so the
                                // result ends with '\n'. toIdList trims this away.
                                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                                StringBuilder sb = new StringBuilder();
                                String output;
                                while ((output = br.readLine()) != null) {
                                    sb.append(output);
                                    sb.append('\n');
                                    Log.e("czx", "doInBackground: "+output );

                                }
                                xml = sb.toString();
                                // Returning from inside the try still runs conn.disconnect and the
                                // outer finally that closes salesCursor.
                                return xml;

                            }finally {
                                conn.disconnect();
                            }


                    }catch (Exception ex){
                       // Any exception during querying, encoding or HTTP is only logged, and
                       // execution falls through to return null.
                       Log.e("error", "doInBackground: "+ex.toString() );
                    }finally {
                        // The orders cursor is closed on both the success path and the exception
                        // path.
                        salesCursor.close();
                    }
                }else {
                    salesCursor.close();
                }
            }
           // Reached when no rows matched or an exception occurred, so onPostExecute changes
           // nothing.
           return null;
        }
    }
}
