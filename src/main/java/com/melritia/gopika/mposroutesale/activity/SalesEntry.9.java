package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SalesEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    ApplicationPermissions permissions;
    Gloabal g;
    int ONO = 0;

 // Builds an XML envelope from the sales master and detail tables, posts it to the server,
 // and then reports the result back on the UI thread.
 private class UploadSalesOrder extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String result) {
            // A null or empty result means nothing was sent or nothing was read back. Then only
            // the progress dialog is closed.
            if(result != null && !result.isEmpty()) {
                String status = "Sales Uploaded Successfully.";

                // A reply starting with "Error" is only shown to the user, and no row is marked
                // uploaded. Any other non-empty reply is read as the list of SalesIDs the server
                // accepted.
                if(result.startsWith("Error")){
                    status =result;
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesEntry.this);
                    builder.setMessage(status);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                }
                else {

                    // The reply is reduced to a clean numeric list before it reaches the IN
                    // clause. Doing this keeps stray text out of the update. For example, "12,
                    // 13\n" becomes "12,13".
                    String salesIds = toIdList(result);
                    // When no id survives parsing, no SalesMaster row gets OrderStatus 1.
                    if (!salesIds.isEmpty()) {
                        Gloabal.dbConnection.Execute("Update SalesMaster set OrderStatus = 1 where CompanyId=" + g.getCompany() + " and  SalesID in (" + salesIds + ")");
                    }
                    Toast.makeText(SalesEntry.this, status, Toast.LENGTH_LONG).show();
                }

                g.getIsPrinter().toString();

                    // This runs after both the error dialog and the success toast. The preview for
                    // ONO opens and this activity finishes in either case.
                    Intent intent = new Intent(SalesEntry.this,PrintPreviewActivity.class);
                    intent.putExtra("TYPE","SALES");
                    intent.putExtra("ID",String.valueOf(ONO));
                    intent.putExtra("FROM","ENTRY");
                    startActivity(intent);
                    finish();
            }
            // This runs for every result, so the dialog opened in onPreExecute is always closed.
            hideProgressDialog();
        }

        /**
         * Splits on commas, trims each part and keeps only parts that parse as a long. Blank parts
         * are skipped, and any other part is logged and dropped. Each id is written back as a
         * long, so "007" becomes "7". An empty or all-invalid reply gives "".
         */
        private String toIdList(String value) {
            StringBuilder ids = new StringBuilder();
            for (String part : value.split(",")) {
                String id = part.trim();
                if (id.isEmpty()) {
                    continue;
                }
                try {
                    long number = Long.parseLong(id);
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(number);
                } catch (NumberFormatException e) {
                    Log.e("SalesEntry", "Unexpected sales id in response");
                }
            }
            return ids.toString();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] must be a comma-separated list of SalesIDs. It is placed as-is inside the
            // IN clause.
            String orders = params[0];
            String salesQuery = "Select SalesID,SalesNo, PartyID,Party,Adress,Email,Mob,ODate,OrderValue,OrderStatus,PriceList,Narration, " +
                    "Lattitude, Longitude, accuracy,CompanyId,ItemCount,GSTIN,State,SalesMode,EnteredName,partyparent,VchType,InvNo,prefix,vcNo " +
                    "From SalesMaster where CompanyId=" + g.getCompany() + " and SalesID in (" + orders + ")";

            Cursor cursor = Gloabal.dbConnection.GetCursor(salesQuery);

            // If no SalesMaster row matches, nothing is posted and the method returns null.
            if (cursor != null && cursor.getCount() > 0) {
                try {

                    // The row must be positioned before the loop. Each pass reads the current row
                    // and moves on only at its end, after the item and ledger rows are added.
                    cursor.moveToFirst();
                    String html = "";
                    //ENVOLOPE
                    html = html + "<ENVOLOPE>";

                    //HEAD
                    html = html + "<HEAD>";
                    html = html + "<CUSTID>" + g.getCustID() + "</CUSTID>";
                    html = html + "<USERID>" + g.getAppUser() + "</USERID>";
                    html = html + "<GODOWN>" + g.getGodown() + "</GODOWN>";
                    html = html + "</HEAD>";

                    //SALES
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // SalesID is the key used to fetch this order's SalesDetails and ledger
                        // rows through their OrderID column.
                        String orderID = cursor.getString(0).toString();
                        html = html + "<SALES>";
                        // Values are URL-encoded as UTF-8, so characters like '<' or '&' in a
                        // field cannot break the element structure. For example, "A & B" is sent
                        // as "A+%26+B".
                        html = html + "<SALESID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</SALESID>";
                        html = html + "<SALESNO>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</SALESNO>";
                        html = html + "<PARTYID>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        html = html + "<PARTY>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</PARTY>";
                        html = html + "<ADDRESS>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        html = html + "<EMAIL>" + URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</EMAIL>";
                        html = html + "<MOBILE>" + URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</MOBILE>";
                        html = html + "<ORDERDATE>" + URLEncoder.encode(cursor.getString(7).toString(), "UTF-8") + "</ORDERDATE>";
                        // Read as a double, so a stored 150 is sent as "150.0".
                        html = html + "<ORDERVALUE>" + URLEncoder.encode(String.valueOf(cursor.getDouble(8)).toString(), "UTF-8") + "</ORDERVALUE>";
                        html = html + "<ORDERSTATUS>" + URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</ORDERSTATUS>";
                        html = html + "<PRICELIST>" + URLEncoder.encode(cursor.getString(10).toString(), "UTF-8") + "</PRICELIST>";
                        html = html + "<NARRATION>" + URLEncoder.encode(cursor.getString(11).toString(), "UTF-8") + "</NARRATION>";
                        html = html + "<LATTITUDE>" + URLEncoder.encode(cursor.getString(12).toString(), "UTF-8") + "</LATTITUDE>";
                        html = html + "<LONGITUDE>" + URLEncoder.encode(cursor.getString(13).toString(), "UTF-8") + "</LONGITUDE>";
                        html = html + "<ACCURACY>" + URLEncoder.encode(cursor.getString(14).toString(), "UTF-8") + "</ACCURACY>";
                        html = html + "<CMPID>" + URLEncoder.encode(cursor.getString(15).toString(), "UTF-8") + "</CMPID>";
                        html = html + "<ITEMCOUNT>" + URLEncoder.encode(cursor.getString(16).toString(), "UTF-8") + "</ITEMCOUNT>";
                        html = html + "<PARTYGSTIN>" + URLEncoder.encode(cursor.getString(17).toString(), "UTF-8") + "</PARTYGSTIN>";
                        html = html + "<PARTYSTATE>" + URLEncoder.encode(cursor.getString(18).toString(), "UTF-8") + "</PARTYSTATE>";
                        html = html + "<SALESMODE>" + URLEncoder.encode(cursor.getString(19).toString(), "UTF-8") + "</SALESMODE>";
                        html = html + "<ENTEREDPARTY>" + URLEncoder.encode(cursor.getString(20).toString(), "UTF-8") + "</ENTEREDPARTY>";
                        html = html + "<LEDGERPARENT>" + URLEncoder.encode(cursor.getString(21).toString(), "UTF-8") + "</LEDGERPARENT>";
                        html = html + "<VCHTYPE>" + URLEncoder.encode(cursor.getString(22).toString(), "UTF-8") + "</VCHTYPE>";
                        html = html + "<SALESINVNO>" + URLEncoder.encode(cursor.getString(23).toString(), "UTF-8") + "</SALESINVNO>";
                        html = html + "<PREFIX>" + URLEncoder.encode(cursor.getString(24).toString(), "UTF-8") + "</PREFIX>";
                        html = html + "<VOUCHERNUMBER>" + URLEncoder.encode(cursor.getString(25).toString(), "UTF-8") + "</VOUCHERNUMBER>";

                        //ITEMS
                        String itemQuery = "Select OrderID, ItemID, ItemName, Qty, Unit, Rate, Vat," +
                                " VatAmt, total,disc, discval,Ledger,fQty From SalesDetails " +
                                " where CompanyId=" + g.getCompany() + " and OrderID=" + orderID;

                        Cursor itemsCursor = Gloabal.dbConnection.GetCursor(itemQuery);
                        itemsCursor.moveToFirst();

                        for (int k = 0; k < itemsCursor.getCount(); k++) {
                            html = html + "<ITEMS>";
                            html = html + "<ORDERID>" + URLEncoder.encode(itemsCursor.getString(0).toString(), "UTF-8") + "</ORDERID>";
                            html = html + "<ITEMID>" + URLEncoder.encode(itemsCursor.getString(1).toString(), "UTF-8") + "</ITEMID>";
                            html = html + "<ITEMNAME>" + URLEncoder.encode(itemsCursor.getString(2).toString(), "UTF-8") + "</ITEMNAME>";
                            html = html + "<QTY>" + URLEncoder.encode(itemsCursor.getString(3).toString(), "UTF-8") + "</QTY>";
                            html = html + "<UNIT>" + URLEncoder.encode(itemsCursor.getString(4).toString(), "UTF-8") + "</UNIT>";
                            html = html + "<RATE>" + URLEncoder.encode(String.valueOf(itemsCursor.getDouble(5)).toString(), "UTF-8") + "</RATE>";
                            html = html + "<VAT>" + URLEncoder.encode(itemsCursor.getString(6).toString(), "UTF-8") + "</VAT>";
                            // VATAMT is always sent as 0.0. The selected VatAmt column (index 7)
                            // is never read.
                            html = html + "<VATAMT>" + URLEncoder.encode("0.0", "UTF-8") + "</VATAMT>";
                            html = html + "<TOTAL>" + URLEncoder.encode(String.valueOf(itemsCursor.getDouble(8)).toString(), "UTF-8") + "</TOTAL>";
                            html = html + "<DISCP>" + URLEncoder.encode(itemsCursor.getString(9).toString(), "UTF-8") + "</DISCP>";
                            html = html + "<DISCV>" + URLEncoder.encode(itemsCursor.getString(10).toString(), "UTF-8") + "</DISCV>";
                            html = html + "<LEDGER>" + URLEncoder.encode(itemsCursor.getString(11).toString(), "UTF-8") + "</LEDGER>";
                            html = html + "<FREEQTY>" + URLEncoder.encode(String.valueOf(itemsCursor.getDouble(12)).toString(), "UTF-8") + "</FREEQTY>";
                            html = html + "</ITEMS>";
                            itemsCursor.moveToNext();
                        }

                        String  LedgerTableName  = "SalesLedgerDetails" ;

                        // With taxSeprate set to 1, ledger rows are taken from SalesLedgerDetails2
                        // instead of SalesLedgerDetails.
                        if (permissions.taxSeprate ==1) {
                            LedgerTableName = "SalesLedgerDetails2";
                        }
                        String ledgerQuery = "Select OrderID,Ledger, Rate ,Amount From " +
                                LedgerTableName + " where CompanyId=" + g.getCompany() + " and OrderID=" + orderID;

                        Cursor ledgerCursor = Gloabal.dbConnection.GetCursor(ledgerQuery);
                        ledgerCursor.moveToFirst();

                        for (int p = 0; p < ledgerCursor.getCount(); p++) {
                            html = html + "<LEDGERS>";
                            html = html + "<ORDID>" + URLEncoder.encode(ledgerCursor.getString(0).toString(), "UTF-8") + "</ORDID>";
                            html = html + "<LEDGER>" + URLEncoder.encode(ledgerCursor.getString(1).toString(), "UTF-8") + "</LEDGER>";
                            html = html + "<RATE>" + URLEncoder.encode(ledgerCursor.getString(2).toString(), "UTF-8") + "</RATE>";
                            html = html + "<AMT>" + URLEncoder.encode(String.valueOf(ledgerCursor.getDouble(3)).toString(), "UTF-8") + "</AMT>";
                            html = html + "</LEDGERS>";
                            ledgerCursor.moveToNext();
                        }

                        html = html + "</SALES>";
                        cursor.moveToNext();
                    }

                    html = html + "</ENVOLOPE>";

                    Log.e("html", html);

                    String stringUrl;
                    final String uploadSales= "/Tally/SendSales.aspx";


                    stringUrl = g.getAppUrl() + uploadSales;

                    // If either freeQty or VchType is enabled, the batch goes to SendSalesnew.aspx
                    // instead.
                    if(g.getApplicationFeatures().freeQty == 1 || g.getApplicationFeatures().VchType==1)
                        stringUrl = g.getAppUrl() + "/Tally/SendSalesnew.aspx";


                    URL url = new URL(stringUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
                        urlConnection.setReadTimeout(10000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                        // getBytes uses the platform default charset. Tags and the encoded values
                        // are ASCII, but the three HEAD values are inserted without encoding.
                        byte[] bytes = html.getBytes();
                        out.write(bytes);
                        out.flush();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        StringBuilder responseOutput = new StringBuilder();

                        while ((line = reader.readLine()) != null) {
                            responseOutput.append(line);
                            // Each response line gets a '\n', so the result ends with a newline.
                            // toIdList trims it off each part.
                            responseOutput.append('\n');
                        }

                       return responseOutput.toString();
                    } finally {
                        // This runs even after the return above, so the connection is released on
                        // success and on failure.
                        urlConnection.disconnect();
                    }

                } catch (Exception e) {
                    // A NULL in any text column makes getString return null, and the following
                    // toString() then throws. The exception ends up here, so the method returns
                    // null and no part of the batch is sent.
                    e.toString();
                }
            }

            return null;
        }
    }

}
