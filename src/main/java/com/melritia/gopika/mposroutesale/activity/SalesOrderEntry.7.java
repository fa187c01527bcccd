package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.afourprint.PrintDocumentActivity;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP20Activity;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP80Activity;
import com.melritia.gopika.mposroutesale.gprinter.GprinterActivity;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.iprintmarveldemo.BluetoothChat;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx2InchActivity;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx3InchActivity;
import com.melritia.gopika.mposroutesale.rugtek.BP02Activity;
import com.melritia.gopika.mposroutesale.smartpos.PrintActivity;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi80mm;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS50P8Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS58Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS80Activity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SalesOrderEntry extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    Gloabal g;
    View btnCLearAll;
    ListView listView;
    /**
     * Sent as the ID extra when a print screen is opened after upload.
     */
    int ONO = 0;
    ApplicationPermissions permissions;

    ArrayList<InventoryEntry> myList;
    private ArrayList<Integer> selectedItemList;

    @Override
    protected void onResume() {
        super.onResume();
        // The clear-all button is only shown while items are in the list
        if (myList != null && myList.size() > 0) {
            btnCLearAll.setVisibility(View.VISIBLE);
        } else {
            btnCLearAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        if (view == btnCLearAll) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderEntry.this);
            builder.setMessage("Are you sure want to clear all Items?");
            builder.setIcon(R.drawable.addparty);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Both lists are cleared together so no selection is left for items that are
                    // gone.
                    myList.clear();
                    selectedItemList.clear();
                    listView.setAdapter(null);

                    // The height is forced to 0 so the emptied list takes no space, and
                    // requestLayout applies the change.
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = 0;
                    listView.setLayoutParams(params);
                    listView.requestLayout();

                    // The button is hidden to match the rule in onResume that it shows only when
                    // there are items.
                    btnCLearAll.setVisibility(View.GONE);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }


    private static String toIdList(String value) {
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
                Log.e("error", "toIdList: " + e.toString());
            }
        }
        return ids.toString();
    }

    /**
     * Uploads the given sales orders with their items and ledgers as one envelope and passes the
     * raw server reply to onPostExecute.
     */
    private class UploadSalesOrder extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            showProgressDialog();
        }

        protected void onPostExecute(String result) {
            // A null or empty result comes from no matching rows or a caught exception. In that
            // case nothing is shown, the screen stays open, and only the progress dialog is
            // hidden.
            if (result != null && !result.isEmpty()) {
                // An "Error" reply only shows the message. No status is updated, but the code
                // still moves on to printing or the report below.
                if (result.startsWith("Error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderEntry.this);
                    builder.setMessage(result);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    String salesIds = toIdList(result);
                    // An empty id list would make "in ()" invalid SQL, so the update is skipped.
                    if (!salesIds.isEmpty()) {
                        Gloabal.dbConnection.Execute("Update SalesOrderMaster set OrderStatus = 1 where CompanyId=" + g.getCompany() + " and  SalesID in (" + salesIds + ")");
                    }
                    Toast.makeText(SalesOrderEntry.this, "Sales Order Uploaded Successfully.", Toast.LENGTH_LONG).show();
                }

                // When printing is on, the print screen is picked from the printer name and then,
                // for some printers, from the model set in Utils. Every path ends with finish(),
                // so this entry screen does not stay on the back stack.
                if (g.getIsPrinter().toString().equals("Yes")) {
                    Intent intent = null;

                    if (g.getPrinter().equals("Epson")) {
                        // Epson uses TMP20 unless the model is "TMP80".
                        intent = new Intent(SalesOrderEntry.this, PrinterEpsonTMP20Activity.class);
                        if (Utils.getPrinterModel(SalesOrderEntry.this).equals("TMP80")) {
                            intent = new Intent(SalesOrderEntry.this, PrinterEpsonTMP80Activity.class);
                        }
                    } else if (g.getPrinter().equals("Sunmi/LS")) {
                        if (Utils.getPrinterModel(SalesOrderEntry.this).equals("SUNMI20MM")) {
                            intent = new Intent(SalesOrderEntry.this, PrintSOSunmi.class);
                        } else if (Utils.getPrinterModel(SalesOrderEntry.this).equals("SUNMI80MM")) {
                            intent = new Intent(SalesOrderEntry.this, PrintSOSunmi80mm.class);
                        }

                    } else if (g.getPrinter().equals("SoftLand")) {
                        intent = new Intent(SalesOrderEntry.this, BluetoothChat.class);
                    } else if (g.getPrinter().equals("GPrinter")) {
                        intent = new Intent(SalesOrderEntry.this, GprinterActivity.class);
                    } else if (g.getPrinter().equals("Ciontek CS10C")) {
                        intent = new Intent(SalesOrderEntry.this, PrintActivity.class);
                    } else if (g.getPrinter().equals("NGX")) {
                        // NGX uses the 3-inch screen for any model other than "NGX2INCH".
                        if (Utils.getPrinterModel(SalesOrderEntry.this).equals("NGX2INCH")) {
                            intent = new Intent(SalesOrderEntry.this, PrinterNgx2InchActivity.class);
                        } else {
                            intent = new Intent(SalesOrderEntry.this, PrinterNgx3InchActivity.class);
                        }
                    } else if (g.getPrinter().equals("ESC/POS")) {
                        // ESC/POS uses the 58 screen unless the model is "ESC80" or "ESC50P8".
                        intent = new Intent(SalesOrderEntry.this, PrinterTVS58Activity.class);
                        if (Utils.getPrinterModel(SalesOrderEntry.this).equals("ESC80")) {
                            intent = new Intent(SalesOrderEntry.this, PrinterTVS80Activity.class);
                        } else if (Utils.getPrinterModel(SalesOrderEntry.this).equals("ESC50P8")) {
                            intent = new Intent(SalesOrderEntry.this, PrinterTVS50P8Activity.class);
                        }
                    } else if (g.getPrinter().equals("Rugtek")) {
                        intent = new Intent(SalesOrderEntry.this, BP02Activity.class);
                    }

                    // The print screens get the order through these extras. ID carries ONO as a
                    // string, and FROM marks this screen as the caller.
                    intent.putExtra("TYPE", "SALESORDER");
                    intent.putExtra("ID", String.valueOf(ONO));
                    intent.putExtra("FROM", "ENTRY");
                    startActivity(intent);
                    finish();
                } else if (g.getPrinter().equals("Regular(A4)")) {
                    Intent intent = new Intent(SalesOrderEntry.this, PrintDocumentActivity.class);
                    intent.putExtra("TYPE", "SALESORDER");
                    intent.putExtra("ID", String.valueOf(ONO));
                    intent.putExtra("FROM", "ENTRY");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SalesOrderEntry.this, SalesOrderReport.class);
                    startActivity(intent);
                    finish();
                }
            }

            hideProgressDialog();
        }

        @Override
        protected String doInBackground(String... param) {

            String SalesIDs = param[0];
            String Result = null;
            String RequestURL;

            // Columns are read back by position, so this order must match the getString/getDouble
            // indexes below. SalesIDs is put into the IN list as given and must already be a
            // comma-separated list of ids.
            String query = "Select " +
                    "SalesID," + //0
                    "SalesNo," +
                    " PartyID," +
                    "Party," +
                    "Adress," +
                    "Email," +
                    "Mob," +
                    "ODate," +
                    "OrderValue," +
                    "OrderStatus," +
                    "PriceList," +
                    "Narration," +
                    " Lattitude," +//12
                    " Longitude," +
                    " accuracy," +
                    "CompanyId,"+
                    "ItemCount,"+//16
                    "GSTIN," +//17
                    "State," +
                    "partyparent," +
                    "prefix," +
                    "vcNo" + " From SalesOrderMaster where CompanyId=" + g.getCompany() + " and SalesID in (" + SalesIDs + ")";
            Cursor cursor = Gloabal.dbConnection.GetCursor(query);

            // Result stays null when no rows match, so onPostExecute does nothing beyond hiding
            // the dialog.
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();

                    String html = "";
                    html = html + "<ENVOLOPE>";

                    html = html + "<HEAD>";
                    html = html + "<CUSTID>" + g.getCustID() + "</CUSTID>";
                    html = html + "<USERID>" + g.getAppUser() + "</USERID>";
                    html = html + "<GODOWN>" + g.getGodown() + "</GODOWN>";
                    html = html + "</HEAD>";

                    for (int i = 0; i < cursor.getCount(); i++) {
                        String ordId = cursor.getString(0).toString();
                        html = html + "<SALES>";
                        // Each value is URL-encoded, which is form encoding where spaces become
                        // '+'. The server has to decode every field.
                        html = html + "<SALESID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</SALESID>";
                        html = html + "<SALESNO>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</SALESNO>";
                        html = html + "<PARTYID>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        html = html + "<PARTY>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</PARTY>";
                        html = html + "<ADDRESS>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        html = html + "<EMAIL>" + URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</EMAIL>";
                        html = html + "<MOBILE>" + URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</MOBILE>";
                        html = html + "<ORDERDATE>" + URLEncoder.encode(cursor.getString(7).toString(), "UTF-8") + "</ORDERDATE>";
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
                        html = html + "<LEDGERPARENT>" + URLEncoder.encode(cursor.getString(19).toString(), "UTF-8") + "</LEDGERPARENT>";

                        html = html + "<PREFIX>" + URLEncoder.encode(cursor.getString(20).toString(), "UTF-8") + "</PREFIX>";

                        html = html + "<VOUCHERNUMBER>" + URLEncoder.encode(cursor.getString(21).toString(), "UTF-8") + "</VOUCHERNUMBER>";

                        // Item rows are matched by OrderID, which is the SalesID of the current
                        // master row.
                        String queryItems = "Select OrderID, ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,Ledger,fQty,enteredRate From SalesOrderDetails  where CompanyId=" + g.getCompany() + " and OrderID=" + ordId;
                        Cursor cursorItems = Gloabal.dbConnection.GetCursor(queryItems);
                        cursorItems.moveToFirst();
                        for (int j = 0; j < cursorItems.getCount(); j++) {
                            html = html + "<ITEMS>";

                            html = html + "<ORDERID>" + URLEncoder.encode(cursorItems.getString(0).toString(), "UTF-8") + "</ORDERID>";
                            html = html + "<ITEMID>" + URLEncoder.encode(cursorItems.getString(1).toString(), "UTF-8") + "</ITEMID>";
                            html = html + "<ITEMNAME>" + URLEncoder.encode(cursorItems.getString(2).toString(), "UTF-8") + "</ITEMNAME>";
                            html = html + "<QTY>" + URLEncoder.encode(cursorItems.getString(3).toString(), "UTF-8") + "</QTY>";
                            html = html + "<UNIT>" + URLEncoder.encode(cursorItems.getString(4).toString(), "UTF-8") + "</UNIT>";
                            html = html + "<RATE>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(5)).toString(), "UTF-8") + "</RATE>";
                            html = html + "<VAT>" + URLEncoder.encode(cursorItems.getString(6).toString(), "UTF-8") + "</VAT>";
                            html = html + "<VATAMT>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(7)).toString(), "UTF-8") + "</VATAMT>";
                            html = html + "<TOTAL>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(8)).toString(), "UTF-8") + "</TOTAL>";


                            html = html + "<DISCP>" + URLEncoder.encode(cursorItems.getString(9).toString(), "UTF-8") + "</DISCP>";
                            html = html + "<DISCV>" + URLEncoder.encode(cursorItems.getString(10).toString(), "UTF-8") + "</DISCV>";
                            html = html + "<LEDGER>" + URLEncoder.encode(cursorItems.getString(11).toString(), "UTF-8") + "</LEDGER>";
                            html = html + "<FREEQTY>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(12)).toString(), "UTF-8") + "</FREEQTY>";
                            html = html + "<ERATE>" + URLEncoder.encode(String.valueOf(cursorItems.getDouble(13)).toString(), "UTF-8") + "</ERATE>";
                            html = html + "</ITEMS>";
                            cursorItems.moveToNext();
                        }

                        // The taxSeprate permission decides which ledger table's rows are sent.
                        String tables = "SalesOrderLedgerDetails";
                        if (permissions.taxSeprate == 1) {
                            tables = "SalesOrderLedgerDetails2";
                        }

                        Cursor cursorLedgers = Gloabal.dbConnection.GetCursor("Select OrderID,Ledger, Rate ,Amount From " + tables + " where CompanyId=" + g.getCompany() + " and OrderID=" + ordId);
                        cursorLedgers.moveToFirst();
                        for (int l = 0; l < cursorLedgers.getCount(); l++) {
                            html = html + "<LEDGERS>";

                            html = html + "<ORDID>" + URLEncoder.encode(cursorLedgers.getString(0).toString(), "UTF-8") + "</ORDID>";
                            html = html + "<LEDGER>" + URLEncoder.encode(cursorLedgers.getString(1).toString(), "UTF-8") + "</LEDGER>";
                            html = html + "<RATE>" + URLEncoder.encode(cursorLedgers.getString(2).toString(), "UTF-8") + "</RATE>";
                            html = html + "<AMT>" + URLEncoder.encode(String.valueOf(cursorLedgers.getDouble(3)).toString(), "UTF-8") + "</AMT>";

                            html = html + "</LEDGERS>";
                            cursorLedgers.moveToNext();
                        }
                        html = html + "</SALES>";
                        cursor.moveToNext();
                    }
                    html = html + "</ENVOLOPE>";
                    Log.e("html", html);

                    // When the freeQty feature is on, the request goes to the other endpoint,
                    // which takes the FREEQTY and ERATE item fields.
                    RequestURL = g.getAppUrl() + "/Tally/SendSalesOrder.aspx";

                    if (g.getApplicationFeatures().freeQty == 1) {
                        RequestURL = g.getAppUrl() + "/Tally/SendSalesOrdernew.aspx";
                    }

                    java.net.URL url = new URL(RequestURL);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        // The read timeout is 10 s and the connect timeout is 15 s. A timeout
                        // throws, is caught below, and leaves Result null.
                        connection.setReadTimeout(10000);
                        connection.setConnectTimeout(15000);

                        connection.setRequestMethod("POST");
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        // The whole envelope is sent as the raw POST body, with no content type
                        // set here.
                        OutputStream out = new BufferedOutputStream(connection.getOutputStream());
                        out.write(html.getBytes());
                        out.flush();
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = in.readLine()) != null) {
                            // Every response line is kept with a trailing newline, including the
                            // last one.
                            sb.append(line).append('\n');
                            Log.e("czx", "doInBackground: " + line);

                        }

                        Result = sb.toString();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.e("error", "doInBackground: " + e.toString());

                }
            }
            return Result;
        }
    }
}
