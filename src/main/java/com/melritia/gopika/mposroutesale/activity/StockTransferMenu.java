/*
 * Menu screen for stock transfer work. Four buttons open their screens directly, and the
 * in-pending button first asks whether to download incoming transfers. Choosing Yes runs
 * GetTransferInMaster, whose onPostExecute stores the master rows and then starts
 * GetTransferInDetails, which stores the detail rows and opens StockTransferInPending. Choosing No
 * only makes sure both local receive tables exist before opening the same screen. Both tasks share
 * the activity's PD progress dialog field, which onPause dismisses and clears.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.MyLocation;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockTransferMenu extends AppCompatActivity{
    Button stockTransferButton, stockTransferReportButton, stockTransferPendingButton, stockTransferInPendingButton, stockTransferInReportButton;
    /**
     * Shared by both download tasks: each onPreExecute replaces it with a new dialog, so onPause
     * and onPostExecute only ever dismiss the most recent one.
     */
    ProgressDialog PD;
    /**
     * Base server address read from the application object in onCreate; both tasks append
     * "/default.aspx" to it. It stays empty until onCreate runs.
     */
    String AppURL = "";
    SQLiteDatabase mDatabase=null;
    /**
     * Filled in onCreate, but the download tasks read the customer id again from the application
     * context instead of using this field.
     */
    String CustID="";
    @Override
    public void onPause() {
        // Clearing PD here means a task that finishes after the screen is paused finds null and
        // skips dismissing, because both onPostExecute methods check PD for null first.
        super.onPause();
        if (PD != null) {
            if (PD.isShowing()) {
                PD.dismiss();
            }
        }
        PD = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transfer_menu);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS prompt and location lookup run only below API 23 (Marshmallow); on newer platforms
        // this whole block is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            }

            // Runs whether or not GPS is on, because the alert above does not block and returns
            // before the user answers.
            new MyLocation((LocationManager) this.getSystemService(Context.LOCATION_SERVICE),this).GetLocation();
        }


        // Taken from the static field on Gloabal; the No branch below runs execSQL on it, so it
        // must already be open.
        mDatabase = Gloabal.mDatabase;
        Gloabal g = (Gloabal) getApplicationContext();
        CustID = g.getCustID();
        AppURL = g.getAppUrl();
        stockTransferButton = (Button) findViewById(R.id.StockTransfer);
        stockTransferReportButton = (Button) findViewById(R.id.StockTransferReport);
        stockTransferPendingButton = (Button) findViewById(R.id.StockTransferPending);
        stockTransferInPendingButton = (Button) findViewById(R.id.StockTransferInPending);
        stockTransferInReportButton = (Button) findViewById(R.id.StockTransferInReport);
        stockTransferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StockTransferMenu.this, StockTransfer.class);
                startActivity(i);
            }
        });
        stockTransferReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StockTransferMenu.this, StockTransferReport.class);
                startActivity(i);
            }
        });
        stockTransferPendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StockTransferMenu.this, StockTransferPending.class);
                startActivity(i);
            }
        });
        stockTransferInPendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three-way choice: Yes downloads fresh data, No opens the pending screen with
                // whatever is stored locally, Cancel does nothing.
                final AlertDialog.Builder builder = new AlertDialog.Builder(StockTransferMenu.this);

                builder.setMessage("Do you Want to Synch Stock Transfer In Details Now");
                builder.setIcon(R.drawable.stocktransferin);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the master task is started here; it starts the detail task itself
                        // once the master rows are stored.
                        GetTransferInMaster cs = new GetTransferInMaster();
                        cs.execute();

                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Creates the tables that the download tasks fill, with the same column
                        // counts they parse (six for master, five for details), so the pending
                        // screen has tables to read even if no sync has ever run.
                        String queryCreate = "Create Table if not exists StockTransferReceiveMaster (VchID int,VchNo varchar,Date text,Narration varchar,Status int,CompanyId int)";
                        mDatabase.execSQL(queryCreate);
                        queryCreate = "Create Table if not exists StockTransferReceiveDetails (DetID int, ItemID int,ItemName varchar,Qty real,CompanyId int)";
                        mDatabase.execSQL(queryCreate);
                        Intent i = new Intent(StockTransferMenu.this, StockTransferInPending.class);
                        startActivity(i);

                    }
                });
                // Closes the dialog with no further action.
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        stockTransferInReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StockTransferMenu.this, StockTransferInReport.class);
                startActivity(i);
            }
        });
    }

    /**
     * The prompt cannot be dismissed by back or an outside tap. Yes opens the system location
     * settings and No just closes it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Application wants to enable your GPS, do you want to enable it now?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Second step of the incoming sync: fetches detail rows, stores them, then opens the pending
     * screen.
     */
    private class GetTransferInDetails extends AsyncTask<String, String, String> {
        /**
         * One row per JSON element, five string columns each.
         */
        String[][] Party;
        /**
         * Set only when the request succeeds; on failure it stays empty, so JSON parsing fails and
         * nothing is inserted.
         */
        String Result = "";

        @Override
        protected void onPreExecute() {
            PD = new ProgressDialog(StockTransferMenu.this);
            PD.setMessage("Download Stock Transfer In ...");
            PD.show();
        }

        @Override
        protected void onPostExecute(String test) {

            JSONObject reader = null;
            JSONArray dataset=null;
            // Any parse failure, including the empty Result from a failed request, leaves dataset
            // null, which skips the insert.
            try {
                reader = new JSONObject(Result);

                dataset = reader.getJSONArray("Columns");
            } catch (Exception e) {

            }
            if (dataset != null) {
                // Element i's keys column1 to column5 go to slots 0 to 4. For example,
                // {"column1":"7",…,"column5":"2"} becomes Party[i] = {"7",…,"2"}.
                Party = new String[dataset.length()][5];
                int i = 0;
                for (i = 0; i < dataset.length(); i++) {
                    try {
                        JSONObject childJSONObject = dataset.getJSONObject(i);
                        for (int j = 1; j <= 5; j++) {
                            Party[i][j - 1] = childJSONObject.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j-1]);
                        }

                    } catch (Exception e) {
                        // A missing key stops filling that row; the slots after it stay null, and
                        // the row is still passed to the insert.
                        Log.e("t", "onPostExecute: " + e.toString() );
                    }
                }
                // The whole array is handed over with the target table name in one call.
                Gloabal.dbConnection.InserMultiData(Party, "StockTransferReceiveDetails");
            }
            if (PD != null) {
                if (PD.isShowing()) {
                    PD.dismiss();
                }
            }
            // Opened whether or not the download succeeded, so the screen may show only older
            // stored data.
            Intent i = new Intent(StockTransferMenu.this, StockTransferInPending.class);
            startActivity(i);
        }

        @Override
        protected String doInBackground(String... st) {
            String result = "";
            // Builds a form-encoded body with Type, Code, UserID, CMPID and GODOWN, each UTF-8
            // URL-encoded; only the Type value differs between the two tasks.
            String url = AppURL + "/default.aspx";
            Gloabal g = (Gloabal) getApplicationContext();
            String custid = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {
                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode("StockTrnsferInDetails", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(custid.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");
                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");
                data += "&" + URLEncoder.encode("GODOWN", "UTF-8") + "="
                        + URLEncoder.encode(g.getGodown(), "UTF-8");
                URL url2 = new URL(url);

                URLConnection conn = url2.openConnection();
                // setDoOutput(true) makes the written data the request body; on an HTTP connection
                // this turns the request into a POST.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(
                        conn.getOutputStream());
                wr.write(data);
                wr.flush();
                // Getting the input stream after the flush sends the request and waits for the
                // response.
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+ line );
                }

                result = sb.toString();
                Result=result;

            } catch (NullPointerException e) {
                // Both catches only print the stack trace, so result is returned empty and
                // onPostExecute still runs.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes both streams whether or not they were opened; either may still be null if
                // the failure happened earlier.
                Utils.closeQuietly(wr, reader);
            }
            return result;
        }
    }
    /**
     * First step of the incoming sync: fetches master rows, stores them, then starts the detail
     * download.
     */
    private class GetTransferInMaster extends AsyncTask<String, String, String> {
        String[][] Party;
        String Result = "";

        @Override
        protected void onPreExecute() {
            PD = new ProgressDialog(StockTransferMenu.this);
            PD.setMessage("Download Stock Transfer In ...");
            PD.show();
        }

        @Override
        protected void onPostExecute(String test) {
            Log.e("ddd", "onPostExecute: " + Result );
            JSONObject reader = null;
            JSONArray dataset=null;
            try {
                // A parse failure leaves dataset null and skips the insert, but the detail task is
                // still started below.
                reader = new JSONObject(Result);

                dataset = reader.getJSONArray("Columns");
            } catch (Exception e) {

            }
            if (dataset != null) {
                // Master rows have six columns, column1 to column6, matching the six-column
                // StockTransferReceiveMaster table.
                Party = new String[dataset.length()][6];
                int i = 0;
                for (i = 0; i < dataset.length(); i++) {
                    try {
                        JSONObject childJSONObject = dataset.getJSONObject(i);
                        for (int j = 1; j <= 6; j++) {
                            Party[i][j - 1] = childJSONObject.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j-1]);
                        }

                    } catch (Exception e) {
                        // Same rule as in the detail task: a missing key leaves the rest of that
                        // row null, and the row is still inserted.
                        Log.e("t", "onPostExecute: " + e.toString() );
                    }
                }
                Gloabal.dbConnection.InserMultiData(Party, "StockTransferReceiveMaster");
            }
            // Dismissed before the detail task starts, because that task's onPreExecute replaces
            // PD with a new dialog.
            if (PD != null) {
                if (PD.isShowing()) {
                    PD.dismiss();
                }
            }
            // Master rows are stored; continue with the detail rows
            GetTransferInDetails cs = new GetTransferInDetails();
            // Runs even when the master download failed, so detail rows can be stored without
            // matching master rows.
            cs.execute();
        }

        @Override
        protected String doInBackground(String... st) {
            String result = "";
            // Same request shape as the detail task, but with Type set to the master value.
            String url = AppURL + "/default.aspx";
            Gloabal g = (Gloabal) getApplicationContext();

            String custid = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {
                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode("StockTrnsferInMaster", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(custid.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");
                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");
                data += "&" + URLEncoder.encode("GODOWN", "UTF-8") + "="
                        + URLEncoder.encode(g.getGodown(), "UTF-8");
                URL url2 = new URL(url);

                URLConnection conn = url2.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(
                        conn.getOutputStream());
                wr.write(data);
                wr.flush();
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+ line );
                }

                result = sb.toString();
                Result=result;
                // Logs the full response body; nothing is logged here if the request failed before
                // this line.
                Log.e("Result", Result);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            return result;
        }
    }
}
