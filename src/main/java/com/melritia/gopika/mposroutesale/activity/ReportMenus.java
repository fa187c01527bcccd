/*
 * Shows a menu of report screens and opens the matching activity from each button, hiding the
 * sales order, sales and receipt entries in onResume when either the application feature flag or
 * the user menu flag for them is zero. The ledger outstanding button asks whether to sync first.
 * Yes runs two background POSTs in sequence, outstanding summary then details, each parsing a
 * "Columns" JSON array into a string grid, bulk-inserting it into a local table and ending on the
 * OutstandingMaster screen. No opens that screen only if the local OutstandingMaster table has
 * rows for the current company. AppURL, globalState and mDatabase are set in onCreate, and the
 * tasks and dialog read them, so they rely on onCreate having run.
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
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.newreports.PriceListreportActivity;
import com.melritia.gopika.mposroutesale.newreports.SalesOrderItemSummeryActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportMenus extends BaseActivity {
    Button DailyReceipts, DailySales, partyListButton, itemListButton, spareButton, ledgerOutstandingButton,
            ledgerStatementButton;

    /**
     * Application object, used for the server address, the user, the company and the menu flags;
     * onCreate and setReportMenu read it.
     */
    Gloabal globalState;
    /**
     * Shared database handle taken from Gloabal in onCreate; only the No branch of the outstanding
     * dialog uses it directly.
     */
    SQLiteDatabase mDatabase;


    View btnSOItemReport;

    /**
     * Server base address read once in onCreate; each background task appends "/default.aspx" to
     * it and posts there.
     */
    String AppURL = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_menus);

        partyListButton = (Button) findViewById(R.id.PartyList);
        itemListButton =(Button) findViewById(R.id.ItemList);
        ledgerOutstandingButton=(Button)findViewById(R.id.LedOut);
        ledgerStatementButton=(Button)findViewById(R.id.LedStatement);

        DailySales =findViewById(R.id.DailySales);
        DailyReceipts = findViewById(R.id.DailyReceipts);

        btnSOItemReport = findViewById(R.id.btnSOItemReport);


        // The cast only succeeds if the app's Application class is Gloabal; otherwise it throws
        // ClassCastException and the screen never opens.
        globalState = (Gloabal) getApplicationContext();
        AppURL = globalState.getAppUrl();
        mDatabase = Gloabal.mDatabase;


        partyListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportMenus.this, ListOfParty.class);
                startActivity(intent);
            }
        });
        itemListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportMenus.this, ListOfStockItems.class);
                startActivity(intent);
            }
        });
        DailySales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ReportMenus.this, DateWiseTotalSales.class);
                startActivity(i);
            }
        });
        DailyReceipts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ReportMenus.this, DateWiseTotalReceipts.class);
                startActivity(i);

            }
        });
        btnSOItemReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ReportMenus.this, SalesOrderItemSummeryActivity.class);
                startActivity(i);
            }
        });
        findViewById(R.id.btnPriceList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReportMenus.this, PriceListreportActivity.class));
            }
        });
        ledgerOutstandingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three choices: Yes syncs from the server and then opens the report; No opens the
                // report from local data if there is any; Cancel just closes the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReportMenus.this);

                // set dialog message
                alertDialogBuilder
                        .setMessage("Do you Want to Synch Outstanding Details Now")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Starts the chain: GetOutStandingMaster finishes by starting
                                // GetOutstandingDetails, which opens the report.
                                new GetOutStandingMaster().execute();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Creates the table if a sync has never run, so the count query below finds zero
                // rows instead of failing on a missing table.
                mDatabase.execSQL("Create Table if not exists OutstandingMaster (ID int, MasterID int, PartyID int, Party varchar, OP real, CL real, OD real, OUT real, FIN real, DTE text, AccAmt Real,CompanyId int)");
                // Grouping by Party makes the count the number of distinct parties stored for the
                // current company. The company value is concatenated straight into the SQL text.
                Cursor c=   Gloabal. dbConnection.GetCursor("Select  Party, Sum(OUT), Sum(ACCAMT)  From OutstandingMaster where CompanyId="+globalState.getCompany()+" group by Party");
                // The count is read before the cursor is closed; zero means nothing has been
                // synced for this company, so a toast is shown instead of an empty report.
                int count = c.getCount();
                c.close();
                if (count>0) {
                    Intent i = new Intent(ReportMenus.this, OutstandingMaster.class);
                    startActivity(i);
                }
                else
                    Toast.makeText(getApplicationContext(),"Outstanding Details Not Available", Toast.LENGTH_SHORT).show();
            }
        })
                        .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });

        ledgerStatementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ReportMenus.this, PartyList.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so flag changes made elsewhere are applied.
        // Visibility is only ever set to GONE, so a hidden button stays hidden for the life of
        // this activity instance.
        setReportMenu();
    }

    private void setReportMenu(){
        UserMenuSettings  userMenu= globalState.getUserMenus();
        ApplicationPermissions appMEnus= globalState.getApplicationFeatures();

        // A report entry is hidden if either flag is zero. For example, salesOrder=1 with SO=0
        // still hides the sales order item report.
        if(appMEnus.salesOrder==0 || userMenu.SO==0)
        {
            btnSOItemReport.setVisibility(View.GONE);
        }

        if(appMEnus.sales==0 || userMenu.S==0)
        {
           DailySales.setVisibility(View.GONE) ;
        }
        if(appMEnus.receipt==0 || userMenu.R==0)
        {
            DailyReceipts.setVisibility(View.GONE) ;
        }
    }


    //==========================OutStandingMaster================================================//
    private class GetOutStandingMaster extends AsyncTask<String, String, String> {
        /**
         * Result holds the raw response body. onPostExecute parses this field rather than its
         * parameter; both hold the same string, or "" on failure.
         */
        String Result = "";
        /**
         * One row per entry of the "Columns" array, with 12 cells per row.
         */
        String[][] Party;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // hideProgressDialog is not called in this task. It is only called at the end of
            // GetOutstandingDetails, which this task always starts.
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... arg0) {

            String response = "";
            // Preparing post params
            String Url = AppURL + "/default.aspx";

            // Local variable that shadows the outer field; it is the same application object.
            Gloabal globalState = (Gloabal) getApplicationContext();
            String Code = globalState.getCustID();

            String data = null;
            try {
                // Builds a form-encoded body: Type=LedgerOutstanding&Code=…&UserID=…&CMPID=…. Each
                // key and value is URL-encoded as UTF-8, so a space becomes "+".
                data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("LedgerOutstanding", "UTF-8");
                // If getCustID returns null, toString throws a NullPointerException. It is caught
                // below, and the response stays "".
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(Code.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "=" + URLEncoder.encode(globalState.getAppUser(), "UTF-8");
                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "=" + URLEncoder.encode(globalState.getCompany(), "UTF-8");

                URL obj = new URL(Url);
                URLConnection conn = obj.openConnection();
                // With doOutput set, the URL connection sends a request body; for HTTP this turns
                // the request into a POST.
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();

                //For Post Data
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                // The body is written, flushed and closed before getInputStream, so the full
                // request is sent before the reply is read.
                wr.write(data);
                wr.flush();
                wr.close();
                // Get the server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                    // Each line gets a "\n" appended, so the response ends with a newline. The
                    // JSON parser ignores that trailing whitespace.
                    Log.e("lppp", "doInBackground: " + line);
                }

                response = sb.toString();
                Result=response;
                reader.close();

            } catch (final NullPointerException e) {
                // Any failure leaves both response and Result as "". onPostExecute then fails to
                // parse it and stores nothing, but the chain still moves on to the details step.
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("ddd", "onPostExecute: "+Result );
            JSONArray task = null ;
            JSONObject jsnobject = null;
            try {
                // Expected shape: {"Columns":[{"column1":…,"column12":…},…]}. An empty or non-JSON
                // body throws here, leaving task null.
                jsnobject = new JSONObject(Result);
                task = jsnobject.getJSONArray("Columns");

            } catch (Exception e) {
                // response is not the expected JSON; nothing is stored
            }

            if (task != null) {
                // For example, 3 entries in Columns give a 3×12 grid.
                Party = new String[task.length()][12];
                for(int i=0; i< task.length();i++){
                    try {
                        JSONObject dataCol = task.getJSONObject(i);
                        // Key column1 goes to index 0, up to column12 at index 11.
                        for (int c=1;c<=12;c++)
                        {
                            Party[i][c-1] = dataCol.getString("column" + String.valueOf(c));
                            Log.e("append", Party[i][c-1]);
                        }

                    } catch (Exception e) {
                        // If an entry is not an object or lacks a key, getString throws and that
                        // row stops filling. Cells already read keep their values, the rest stay
                        // null, and the row is still passed to the insert.
                        Log.e("t","onPostExecute: "+ e.toString());
                    }
                }
                // The whole grid is handed to dbConnection.InserMultiData with the
                // OutstandingMaster table name.
                Gloabal.dbConnection.InserMultiData(Party,"OutstandingMaster");
            }

                // Started whether or not this step got data, so the details request and the report
                // screen always follow the Yes choice.
                new GetOutstandingDetails().execute();
        }

    }

    //=====================Get OutStanding Details===================================================//
    private class GetOutstandingDetails extends AsyncTask<String, String, String> {
        /**
         * Same flow as GetOutStandingMaster, but it requests LedgerOutstandingDetails and reads 10
         * columns per row.
         */
        String Result = "";
        String[][] Party;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called again although the previous task left its dialog showing. The
            // hideProgressDialog call at the end of this task is the only one on this path.
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... arg0) {

            String response = "";
            // Preparing post params
            String Url = AppURL + "/default.aspx";

            Gloabal globalState = (Gloabal) getApplicationContext();
            String Code = globalState.getCustID();

            String data = null;
            try {
                // The body differs from the master request only in the Type value.
                data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("LedgerOutstandingDetails", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(Code.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "=" + URLEncoder.encode(globalState.getAppUser(), "UTF-8");
                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "=" + URLEncoder.encode(globalState.getCompany(), "UTF-8");

                URL obj = new URL(Url);
                URLConnection conn = obj.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();

                //For Post Data
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
                // Get the server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                response = sb.toString();
                Result=response;
                reader.close();


            } catch (final NullPointerException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("ddd", "onPostExecute: "+Result );
            JSONArray task = null ;
            JSONObject jsnobject = null;
            try {
                jsnobject = new JSONObject(Result);
                task = jsnobject.getJSONArray("Columns");

            } catch (Exception e) {
                // response is not the expected JSON; nothing is stored
            }

            if (task != null) {
                // Ten cells per row, from keys column1 to column10.
                Party = new String[task.length()][10];
                for(int i=0; i< task.length();i++){
                    try {
                        JSONObject dataCol = task.getJSONObject(i);
                        for (int c=1;c<=10;c++)
                        {
                            Party[i][c-1] = dataCol.getString("column" + String.valueOf(c));
                            Log.e("append", Party[i][c-1]);
                        }

                    } catch (Exception e) {
                        Log.e("t","onPostExecute: "+ e.toString());
                    }
                }
                // Rows go to the OutstandingDetails table. The OutstandingMaster screen opened
                // below presumably reads them alongside the master rows.
                Gloabal.dbConnection.InserMultiData(Party,"OutstandingDetails");
            }

            // The report opens even if both requests failed. This differs from the No branch,
            // which checks for stored rows first.
            hideProgressDialog();
            Intent intent = new Intent(ReportMenus.this, OutstandingMaster .class);
            startActivity(intent);
        }

    }

    // =====================LoadStockItem======================
    private class LoadItemPost extends AsyncTask<String, String, String> {
        /**
         * Posts an ItemList request and stores the rows in ItemMaster; it sends only Type and
         * Code, with no user or company.
         */
        String Result = "";
        String[][] Party;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... arg0) {

            String response = "";
            // Preparing post params
            String Url = AppURL + "/default.aspx";

            Gloabal globalState = (Gloabal) getApplicationContext();
            String Code = globalState.getCustID();

            String data = null;
            try {
                data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("ItemList", "UTF-8");
                // Here Code is passed directly, without toString, to URLEncoder.encode.
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(Code, "UTF-8");

                URL obj = new URL(Url);
                URLConnection conn = obj.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();

                //For Post Data
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                // Flushing pushes the form body to the server before the response stream is
                // opened.
                wr.flush();
                // Get the server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                response = sb.toString();
                Result=response;


            } catch (final NullPointerException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            JSONArray task = null ;
            JSONObject jsnobject = null;
            try {
                jsnobject = new JSONObject(Result);
                task = jsnobject.getJSONArray("Columns");

            } catch (Exception e) {
                // response is not the expected JSON; nothing is stored
            }

            if (jsnobject != null) {
                // Each item row has 10 cells taken from column1 to column10.
                Party = new String[task.length()][10];
                for(int i=0; i< task.length();i++){
                    try {
                        JSONObject dataCol = task.getJSONObject(i);
                        for (int c=1;c<=10;c++)
                        {
                             Party[i][c-1] = dataCol.getString("column" + String.valueOf(c));
                            Log.e("append", Party[i][c-1]);
                        }

                    } catch (Exception e) {
                        Log.e("t","onPostExecute: "+ e.toString());
                    }
                }
                Gloabal.dbConnection.InserMultiData(Party,"ItemMaster");

                // The stock list opens only when the response parsed as a JSON object; otherwise
                // only the dialog is closed.
                Intent intent = new Intent(ReportMenus.this, ListOfStockItems.class);
                startActivity(intent);
            }

            // Runs in every case, so the progress dialog shown in onPreExecute is always closed.
            hideProgressDialog();
        }

    }
}
