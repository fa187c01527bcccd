/*
 * Downloads master data from the server into local SQLite tables through two chains of background
 * tasks, one chain per button, each started only after a Yes in a confirmation dialog. Each task
 * posts form-encoded fields to AppURL + "/default.aspx" in doInBackground and keeps the reply in
 * its own Result field. Its onPostExecute then parses that reply on the UI thread, stores the rows
 * and starts the next task, so the steps of a chain run strictly one after another. The ledger
 * chain runs parties, then ledger groups when LG is nonzero, then bank ledgers and companies. The
 * item chain may load stock categories first, then items, godowns, price lists and item prices,
 * and can fetch items and prices in pages. The shared Party grid holds the parsed rows of
 * whichever step is running.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.network.MPOSRestAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen with two sync buttons. Nothing is downloaded until the user answers Yes in the dialog
 * that each button builds.
 */
public class SynchronizationMenu extends BaseActivity{

    Button SyncLedger,SyncItem;
    /**
     * Read once in onCreate, so a change to the application's URL takes effect only in a new
     * activity instance. Every request appends "/default.aspx" to it, so a base of X is posted to
     * X/default.aspx.
     */
    String AppURL = "";
    /**
     * Grid of parsed rows by columns that every onPostExecute reassigns at its own table width: 17
     * for PartyMaster, 5 for LedgerGroup, 14 for CompanyMaster, 4 for CategoryM, 24 for
     * ItemMaster, 3 for GodownMaster and 8 for ItemPrice. Within one chain only one task fills it
     * at a time, because each task starts the next only after it has stored its rows.
     */
    String[][] Party;
    /**
     * Application object. The tasks ask it on every run for the customer code, company, user,
     * godown and the last item and price ids, so they always send its current values.
     */
    Gloabal g;
    /**
     * Used only by the ledger group step, which wraps it in its own DBConnection. The other steps
     * write through Gloabal.dbConnection and Gloabal.mDatabase.
     */
    SQLiteDatabase mDatabase;
    private MPOSRestAdapter mRESTAdapter;
    /**
     * Feature flags captured in onCreate. LG decides whether ledger groups are fetched, and
     * ItemFltr switches the item and category requests to their "New" types. The item button
     * instead reads groupwise from a fresh g.getApplicationFeatures() call.
     */
    private ApplicationPermissions permissions;
    /**
     * Shared by both buttons, but each click replaces it with a new builder, so one dialog's title
     * or buttons never carry over to the other.
     */
    private AlertDialog.Builder build;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronization_menu);


        // The application context must be a Gloabal. The adapter, flags, URL and database are
        // copied from it once here.
        g=(Gloabal)getApplicationContext();
        mRESTAdapter = g.mRESTAdapter;
        permissions = g.getApplicationFeatures();
        AppURL= g.getAppUrl();
        mDatabase= g.mDatabase;

        SyncLedger=(Button)findViewById(R.id.SyncLedger);
        SyncItem=(Button)findViewById(R.id.SyncItem);



        // Ledger sync is started only through the confirmation dialog built in this listener.
        SyncLedger.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {


                build = new AlertDialog.Builder(
                        SynchronizationMenu.this);
                build.setTitle("Sync");
                build.setMessage("Do you want to Sync Ledger Masters to the Server ?");
                build.setIcon(R.drawable.sync);
                build.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // No network check is made here. Offline, the party request fails,
                                // nothing is stored, and the chain still runs through bank ledgers
                                // and companies until it ends with "Synchronisation Failed".
                                new LoadPartyPost().execute();
                                // execute returns at once, so the dialog closes while the download
                                // runs in the background.
                                dialog.cancel();
                            };
                        });
                build.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = build.create();
                alert11.show();
            }
        });

        // Item sync is started only through the confirmation dialog built in this listener.
        SyncItem.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                build = new AlertDialog.Builder(
                        SynchronizationMenu.this);
                build.setTitle("Sync");
                build.setMessage("Do you want to Sync Item Masters to the Server ?");
                build.setIcon(R.drawable.sync);
                build.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // When there is no network, only the toast is shown: no rows are
                                // deleted and no task starts.
                                if (Gloabal.isNetworkAvailable(SynchronizationMenu.this))
                                {
                                    // A groupwise value of 0 skips the category step and goes
                                    // straight to items. Any other value loads CategoryM first,
                                    // and LoadGroup then performs the same delete and item start
                                    // itself.
                                    if(g.getApplicationFeatures().groupwise==0)
                                    {
                                        // Runs before the item request is even sent. If the
                                        // download then yields nothing usable, this company is
                                        // left with no ItemMaster rows. Rows of other companies
                                        // are untouched.
                                        Gloabal.mDatabase.execSQL("DELETE FROM ItemMaster WHERE CompanyId="+g.getCompany());
                                        // In batch mode items arrive in pages, with
                                        // LoadItemPostBatch repeating itself. Otherwise
                                        // LoadItemPost makes a single request.
                                        if (Utils.getIsBatchSyncEnable()){
                                            new LoadItemPostBatch().execute();
                                        }
                                        else {
                                            new LoadItemPost().execute();
                                        }
                                    }
                                    else {
                                        new LoadGroup().execute();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(SynchronizationMenu.this,"No Network Connection",Toast.LENGTH_SHORT).show();
                                }

                                dialog.cancel();
                            };
                        });
                build.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = build.create();
                alert11.show();
            }
        });




    }

    /**
     * First step of the ledger chain. It stores parties, then hands over to ledger groups or bank
     * ledgers depending on LG.
     */
    private class LoadPartyPost extends AsyncTask<String, String, String> {


        /**
         * Written only after the whole reply has been read. After any network or read failure it
         * stays "", and new JSONObject("") throws, so the step stores nothing.
         */
        String Result="";
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {

           // Reads the Result field, not the file_url parameter. Both hold the same text, because
           // doInBackground returns exactly what it stored.
           JSONArray Data = null;
            JSONObject jsonObject=null;

            try
            {
                // The reply must be a JSON object holding a "Columns" array. Any other shape, or
                // an empty reply, leaves Data null.
                jsonObject = new JSONObject(Result);
                Data=jsonObject.getJSONArray("Columns");


            }catch(Exception e)
            {

            }



           if(Data!=null) {

                // Each party row has 17 fields, taken from the keys column1 to column17 of its row
                // object.
                Party = new String[Data.length()][17];

                // Party[0].length is read only inside this loop, so an empty "Columns" array never
                // indexes row 0 of the zero-row grid.
                for (int i = 0; i < Data.length(); i++) {

                    try {
                        JSONObject Cn = Data.getJSONObject(i);
                        for (int j = 1; j <= Party[0].length; j++) {
                            // Column j goes to index j - 1. For example, the value of "column3"
                            // lands in Party[i][2].
                            Party[i][j - 1] = Cn.getString("column" + String.valueOf(j));

                            Log.e("append", Party[i][j - 1]);
                        }


                    } catch (Exception e) {
                        // A failure stops only this row. If column5 is missing, fields 1 to 4 are
                        // filled, fields 5 to 17 stay null, and the row is still passed to the
                        // insert.
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }



             // Runs whenever "Columns" parsed, including for zero rows, when an empty grid is
             // passed.
             Gloabal.dbConnection.InserMultiData(Party,"PartyMaster");
            }

            // The dialog is hidden before the next task starts; that task's onPreExecute shows it
            // again.
            hideProgressDialog();
            // Both paths end at bank ledgers. A nonzero LG only adds the ledger group step in
            // between.
            if (permissions.LG == 0) {
                new LoadBankLedger().execute();
            } else {
                new LoadLedgerGroup().execute();
            }


        }




        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            // Local copy of the application object that shadows the field; it is the same object.
            Gloabal g = (Gloabal) getApplicationContext();
            // If getCustID returns null, CID.toString() throws a NullPointerException. It is
            // caught below, the request is never sent, and Result stays "".
            String CID = g.getCustID();
            try {

                // Builds a URL-encoded form body. With customer C1, user u and company 5 it reads
                // Type=PartyList&Code=C1&UserID=u&CMPID=5.
                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode("PartyList", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID.toString(), "UTF-8");

                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");

                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");

                url = new URL(ServerURL);
                conn = url.openConnection();
                // For an HTTP URL, enabling output makes the request a POST that carries the form
                // body.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                // The URL-encoded body is plain ASCII, so the writer's default charset does not
                // change it.
                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                // Flushing pushes the body out before the reply is requested; without it the
                // server could receive an incomplete form.
                wr.flush();

                // Get the server response

                 rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Every line read gets "\n" appended, so a reply of the two lines a and b becomes
                // "a\nb\n". JSON parsing ignores the extra whitespace.
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                finalResult = sb.toString();

                // Only this assignment makes the reply visible to onPostExecute. Any exception
                // before it leaves Result at "".
                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure. Either stream may still be null if the
                // connection failed before it was opened.
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }

    /**
     * Third ledger step. It stores bank ledger names, then always moves on to the company step.
     */
    private class LoadBankLedger extends AsyncTask<String, String, String> {


        String Result="";
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {

          // One list entry per array element; it becomes one row of BankLedger.
          ArrayList<String> Banks=new ArrayList<>();
            JSONArray Cs = null;
            try {
                // If the array does not parse, Cs stays null and the stored bank ledgers are kept.
                Cs = new JSONArray(Result);
                for (int i = 0; i < Cs.length(); i++) {
                    // Each element is stored through toString. A string element gives its own
                    // text, a number gives its digits, and an object gives its JSON text.
                    Banks.add(Cs.get(i).toString());

                    Log.e("ss", "onPostExecute: "+Cs.get(i));
                }
            } catch (Exception e) {

            }

            // A reply of [] still reaches the insert, with an empty list.
            if (Cs != null)
                Gloabal.dbConnection.InserMultiDataArray(Banks, "BankLedger");



              // The company step runs even when no bank ledgers were stored.
              hideProgressDialog();
            new LoadCompanyMaster().execute();
        }

        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            Gloabal g = (Gloabal) getApplicationContext();
            String CID = g.getCustID();
            try {

                // Sends only Type, Code and CMPID; unlike the party request, no UserID is sent.
                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode("BankLedger", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID.toString(), "UTF-8");

                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");

                url = new URL(ServerURL);
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                finalResult = sb.toString();

                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }

    /**
     * Last ledger step. Its outcome alone decides the final toast of the ledger chain.
     */
    private class LoadCompanyMaster extends AsyncTask<String, String, String> {


        String Result="";
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {
            // Logs the raw reply before it is parsed.
            Log.e("ddd", "onPostExecute: "+Result );
            JSONArray Data = null;
            JSONObject jsonObject=null;

            try
            {
                jsonObject = new JSONObject(Result);
                Data=jsonObject.getJSONArray("Columns");


            }catch(Exception e)
            {

            }



            if(Data!=null) {

                // Company rows are 14 fields wide, from column1 to column14.
                Party = new String[Data.length()][14];

                for (int i = 0; i < Data.length(); i++) {

                    try {
                        JSONObject Cn = Data.getJSONObject(i);
                        for (int j = 1; j <= Party[0].length; j++) {
                            Party[i][j - 1] = Cn.getString("column" + String.valueOf(j));

                            Log.e("append", Party[i][j - 1]);
                        }


                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }



                // This is the only step that stores its rows with InserMultiDataWithOutCopmany
                // rather than InserMultiData.
                Gloabal.dbConnection.InserMultiDataWithOutCopmany(Party, "CompanyMaster");
            }

             hideProgressDialog();
            // Success here means only that this reply parsed. Earlier steps of the ledger chain
            // that stored nothing do not change the message.
            if (Data != null) {
                Toast.makeText(getApplicationContext(),"Synchronisation Completed Successfully",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),"Synchronisation Failed",Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            Gloabal g = (Gloabal) getApplicationContext();
            String CID = g.getCustID();
            try {

                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode("CompanyMaster", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID.toString(), "UTF-8");

                // The company is sent under the key "Company", not "CMPID" as in the other
                // requests.
                data += "&" + URLEncoder.encode("Company", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");

                url = new URL(ServerURL);
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                finalResult = sb.toString();

                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }

    /**
     * Optional ledger step, run only when LG is nonzero. It stores ledger groups and then
     * continues to bank ledgers.
     */
    private class LoadLedgerGroup extends AsyncTask<String, String, String> {


        String Result="";
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {
            Log.e("ddd", "onPostExecute: "+Result );
            JSONArray Data = null;
            JSONObject jsonObject=null;

            try
            {
                jsonObject = new JSONObject(Result);
                Data=jsonObject.getJSONArray("Columns");


            }catch(Exception e)
            {

            }



            if(Data!=null) {

                // Ledger group rows are 5 fields wide.
                Party = new String[Data.length()][5];

                for (int i = 0; i < Data.length(); i++) {

                    try {
                        JSONObject Cn = Data.getJSONObject(i);
                        for (int j = 1; j <= Party[0].length; j++) {
                            Party[i][j - 1] = Cn.getString("column" + String.valueOf(j));

                            Log.e("append", Party[i][j - 1]);
                        }


                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }



                // Writes through a new DBConnection over the activity's mDatabase instead of the
                // shared Gloabal.dbConnection.
                DBConnection dBConnection = new DBConnection(mDatabase);
                dBConnection.InserMultiData(Party,"LedgerGroup");
            }

             hideProgressDialog();

           // Bank ledgers are fetched whether or not ledger groups were stored.
           new LoadBankLedger().execute();
        }

        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            Gloabal g = (Gloabal) getApplicationContext();
            String CID = g.getCustID();
            try {

                // Same fields as the party request, with Type set to LedgerGroup.
                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode("LedgerGroup", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID.toString(), "UTF-8");

                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");

                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");

                url = new URL(ServerURL);
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Unlike the other steps, the lines read here are not logged.
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                }

                finalResult = sb.toString();

                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }
    /**
     * Non-paged item step. It fills ItemMaster in one request and then moves on to godowns.
     */
    private class LoadItemPost extends AsyncTask<String, String, String> {


        String Result="";
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {
            Log.e("ddd", "onPostExecute: "+Result );
            JSONArray Data = null;
            JSONObject jsonObject=null;

            try
            {
                jsonObject = new JSONObject(Result);
                Data=jsonObject.getJSONArray("Columns");


            }catch(Exception e)
            {

            }



            if(Data!=null) {

                // Item rows are 24 fields wide, from column1 to column24.
                Party = new String[Data.length()][24];
                // Rows are parsed and inserted only when the reply has at least one row. An empty
                // array skips straight to the godown step.
                if(Data.length()>0) {
                    for (int i = 0; i < Data.length(); i++) {

                        try {
                            JSONObject Cn = Data.getJSONObject(i);
                            for (int j = 1; j <= Party[0].length; j++) {
                                Party[i][j - 1] = Cn.getString("column" + String.valueOf(j));

                                Log.e("append", Party[i][j - 1]);
                            }


                        } catch (Exception e) {
                            Log.e("t", "onPostExecute: " + e.toString());
                        }
                    }


                    // Inserts into ItemMaster, which was already cleared for this company before
                    // the chain reached this step.
                    Gloabal.dbConnection.InserMultiData(Party, "ItemMaster");
                    // In each of the three branches the godown step starts only while the network
                    // is available. Offline, the item chain stops here with no final toast.
                    if (Gloabal.isNetworkAvailable(SynchronizationMenu.this)) {
                        new LoadGodownPost().execute();
                    }
                }
                else
                {
                    if (Gloabal.isNetworkAvailable(SynchronizationMenu.this)) {
                        new LoadGodownPost().execute();
                    }
                }
            }
            else
            {
                if (Gloabal.isNetworkAvailable(SynchronizationMenu.this)) {
                    new LoadGodownPost().execute();
                }
            }
            // Hidden after the next task has been scheduled; that task's onPreExecute runs later
            // on the UI thread and shows the dialog again.
            hideProgressDialog();


        }

        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            Gloabal g = (Gloabal) getApplicationContext();
            String CID = g.getCustID();
            try {

                String type=null;
                // ItemFltr equal to 1 selects ItemListNew; any other value selects ItemList.
                if(permissions.ItemFltr==1)
                {
                    type="ItemListNew";
                }
                else
                {
                    type="ItemList";
                }

                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode(type, "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID.toString(), "UTF-8");

                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");

                // Unlike the party request, the item request also sends the current godown.
                data += "&" + URLEncoder.encode("GODOWN", "UTF-8") + "="
                        + URLEncoder.encode(g.getGodown(), "UTF-8");

                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");


                url = new URL(ServerURL);
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                finalResult = sb.toString();

                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }
    /**
     * Paged item step. It repeats with a new instance for each page, because an AsyncTask instance
     * can be executed only once.
     */
    private class LoadItemPostBatch extends AsyncTask<String, String, String> {


        String Result="";
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {
            Log.e("ddd", "onPostExecute: "+Result );
            JSONArray Data = null;
            JSONObject jsonObject=null;

            try
            {
                jsonObject = new JSONObject(Result);
                Data=jsonObject.getJSONArray("Columns");


            }catch(Exception e)
            {
                e.toString();
            }
            // Hidden before the rows are processed, unlike the non-paged step, which hides it at
            // the end.
            hideProgressDialog();



            if(Data!=null) {

                // Same 24-field rows as the non-paged item step.
                Party = new String[Data.length()][24];
                if(Data.length()>0) {
                    for (int i = 0; i < Data.length(); i++) {

                        try {
                            JSONObject Cn = Data.getJSONObject(i);
                            for (int j = 1; j <= Party[0].length; j++) {
                                Party[i][j - 1] = Cn.getString("column" + String.valueOf(j));

                                Log.e("append", Party[i][j - 1]);
                            }


                        } catch (Exception e) {
                            Log.e("t", "onPostExecute: " + e.toString());
                        }
                    }


                    // Each page adds to ItemMaster; earlier pages of the same sync stay in the
                    // table.
                    Gloabal.dbConnection.InserMultiData(Party, "ItemMaster");
                    // A full batch means more items may be left on the server
                    if (Data.length() > 0 && Data.length() >= 1000) {
                        // A page of exactly 1000 rows requests another page, while 999 rows go on
                        // to godowns. The next request sends g.getLastItem() again as LID,
                        // whatever value it returns at that moment.
                        new LoadItemPostBatch().execute();
                    }
                    else
                    {
                        // A short page ends the paging; godowns follow only while the network is
                        // available.
                        if (Gloabal.isNetworkAvailable(SynchronizationMenu.this)) {
                            new LoadGodownPost().execute();
                        }
                    }

                }
                else
                    {
                        // An empty page is treated like a short one and goes on to godowns.
                        if (Gloabal.isNetworkAvailable(SynchronizationMenu.this)) {
                            new LoadGodownPost().execute();
                        }
                    }

            }
            else
            {
                // An unparsable reply also goes on to godowns, leaving ItemMaster with whatever
                // earlier pages stored.
                if (Gloabal.isNetworkAvailable(SynchronizationMenu.this)) {
                    new LoadGodownPost().execute();
                }
            }



        }

        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            // Uses the activity's g field rather than a local lookup; it is the same application
            // object.
            String CID = g.getCustID();
            try {

                String type=null;
                // ItemFltr equal to 1 selects ItemListNewBatch; any other value selects
                // ItemListBatch.
                if(permissions.ItemFltr==1)
                {
                    type="ItemListNewBatch";
                }
                else
                {
                    type="ItemListBatch";
                }

                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode(type, "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID.toString(), "UTF-8");

                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");

                data += "&" + URLEncoder.encode("GODOWN", "UTF-8") + "="
                        + URLEncoder.encode(g.getGodown(), "UTF-8");

                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");

                // LID carries g.getLastItem(), sent so the server can choose which page to return.
                data += "&" + URLEncoder.encode("LID", "UTF-8") + "="
                        + URLEncoder.encode(g.getLastItem(), "UTF-8");

                url = new URL(ServerURL);
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                finalResult = sb.toString();

                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }

    /**
     * Godown step, shared by the paged and non-paged item paths. It always continues to the price
     * list step.
     */
    private class LoadGodownPost extends AsyncTask<String, String, String> {


        String Result="";
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {
            Log.e("ddd", "onPostExecute: "+Result );
            JSONArray Data = null;
            JSONObject jsonObject=null;

            try
            {
                jsonObject = new JSONObject(Result);
                Data=jsonObject.getJSONArray("Columns");


            }catch(Exception e)
            {

            }



            if(Data!=null) {

                // Godown rows are 3 fields wide.
                Party = new String[Data.length()][3];

                for (int i = 0; i < Data.length(); i++) {

                    try {
                        JSONObject Cn = Data.getJSONObject(i);
                        for (int j = 1; j <= Party[0].length; j++) {
                            Party[i][j - 1] = Cn.getString("column" + String.valueOf(j));

                            Log.e("append", Party[i][j - 1]);
                        }


                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }



                // Only rows from a parsed "Columns" array are stored. A failed request stores
                // nothing.
                Gloabal.dbConnection.InserMultiData(Party, "GodownMaster");
            }
            hideProgressDialog();

            // Price lists are requested even when godowns failed; the chain reports failure only
            // at the price list or item price step.
            new LoadPriceList().execute();
        }

        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            Gloabal g = (Gloabal) getApplicationContext();
            String CID = g.getCustID();
            try {

                // Sends the godown along with Type, Code and CMPID. CID is encoded directly here,
                // without toString.
                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode("GodownList", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID, "UTF-8");

                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");

                data += "&" + URLEncoder.encode("GODOWN", "UTF-8") + "="
                        + URLEncoder.encode(g.getGodown(), "UTF-8");

                url = new URL(ServerURL);
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                finalResult = sb.toString();

                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }

    /**
     * Downloads price list names as a plain array into PriceList, then clears item prices and
     * loads them. If the request fails, both tables stay as they are and the sync ends there.
     */
    private class LoadPriceList extends AsyncTask<String, String, String> {


        /**
         * Stays "" on any failure, and new JSONArray("") then throws, which takes the failure path
         * below.
         */
        String Result="";
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {

            // Collects the rows for PriceList. A reply of ["A","B"] stores three rows: "  Select
            // ", "A" and "B".
            ArrayList<String> PriceList=new ArrayList<>();
            JSONArray Cs;
            // The "  Select  " entry is stored as the first PriceList row, ahead of the server
            // values.
            PriceList.add("  Select  ");
            try {
                // Like the bank ledger step, this expects a bare JSON array rather than a
                // "Columns" object.
                Cs = new JSONArray(Result);
                for (int i = 0; i < Cs.length(); i++) {
                    PriceList.add(Cs.get(i).toString());

                    Log.e("ss", "onPostExecute: "+Cs.get(i));
                }
            } catch (Exception e) {
                // A failed request keeps the stored price lists and item prices.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(),"Synchronisation Failed",Toast.LENGTH_SHORT).show();
                // Ends the item chain here, so neither the insert nor the ItemPrice delete runs.
                return;
            }

            // The placeholder entry is stored together with the server values.
            Gloabal.dbConnection.InserMultiDataArray(PriceList, "PriceList");

            // The delete runs before the price request is queued, so every page of prices lands in
            // a table that holds no prices for this company.
            Gloabal.mDatabase.execSQL("DELETE FROM ItemPrice WHERE CompanyId="+g.getCompany());
            // The progress dialog is not hidden here; the price step shows it again and hides it
            // when the chain ends.
            new LoadItemPricePost().execute();
        }

        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            // Uses the activity's g field.
            String CID = g.getCustID();
            try {

                // Sends only Type, Code and CMPID.
                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode("PriceList", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID.toString(), "UTF-8");

                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");


                url = new URL(ServerURL);
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                finalResult = sb.toString();

                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }

    /**
     * Downloads item prices into ItemPrice, either in one request or in pages of 1000.
     */
    private class LoadItemPricePost extends AsyncTask<String, String, String> {

        /**
         * Filled only when the whole reply has been read, like the other steps; on failure it
         * stays "".
         */
        String Result="";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {
            Log.e("ddd", "onPostExecute: "+Result );
            JSONArray Data = null;
            JSONObject jsonObject=null;

            try
            {
                jsonObject = new JSONObject(Result);
                Data=jsonObject.getJSONArray("Columns");


            }catch(Exception e)
            {

            }



            if(Data!=null) {

                // Price rows are 8 fields wide.
                Party = new String[Data.length()][8];

                for (int i = 0; i < Data.length(); i++) {

                    try {
                        JSONObject Cn = Data.getJSONObject(i);
                        for (int j = 1; j <= Party[0].length; j++) {
                            Party[i][j - 1] = Cn.getString("column" + String.valueOf(j));

                            Log.e("append", Party[i][j - 1]);
                        }


                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }



                // Each page adds to ItemPrice. With paging, replies of 1000, 1000 and 500 rows
                // make three requests, and the third ends the chain.
                Gloabal.dbConnection.InserMultiData(Party, "ItemPrice");
                // The batch flag is read again here, not carried over from the request, so this
                // check and the request type use separate reads.
                if (Utils.getIsBatchSyncEnable()){
                    // A full batch means more prices may be left on the server
                    if (Data.length() > 0 && Data.length() >= 1000){
                        // A new instance is needed for each page, because an AsyncTask instance
                        // can be executed only once.
                        new LoadItemPricePost().execute();
                    }
                    else {
                        // Every branch that ends the item chain hides the dialog. A reply that
                        // does not parse is reported as a failure.
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(),"Synchronisation Completed Successfully",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Without paging, a single parsed reply, even an empty one, completes the
                    // chain.
                    hideProgressDialog();
                    Toast.makeText(getApplicationContext(),"Synchronisation Completed Successfully",Toast.LENGTH_SHORT).show();
                }


            }
            else
            {
                // A reply that is not a "Columns" object fails the sync even when earlier pages
                // were stored.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(),"Synchronisation Failed",Toast.LENGTH_SHORT).show();
            }



        }

        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            String CID = g.getCustID();
            try {

                String type=null;
                // The batch flag picks ItemPriceBatch or ItemPrice as the request type.
                if (Utils.getIsBatchSyncEnable()){
                    type="ItemPriceBatch";
                }
                else {
                    type="ItemPrice";
                }

                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode(type, "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID.toString(), "UTF-8");

                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");
                // LID is sent in both modes and carries g.getLastItemPriceID().
                data += "&" + URLEncoder.encode("LID", "UTF-8") + "="
                        + URLEncoder.encode(g.getLastItemPriceID(), "UTF-8");


                url = new URL(ServerURL);
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                finalResult = sb.toString();

                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }

    /**
     * Optional category step of the item chain, used when groupwise is nonzero. It stores
     * categories and then starts the item download.
     */
    private class LoadGroup extends AsyncTask<String, String, String> {


        String Result="";
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String file_url)
        {
            Log.e("ddd", "onPostExecute: "+Result );
            JSONArray Data = null;
            JSONObject jsonObject=null;

            try
            {
                jsonObject = new JSONObject(Result);
                Data=jsonObject.getJSONArray("Columns");


            }catch(Exception e)
            {

            }



            if(Data!=null) {

                // Category rows are 4 fields wide.
                Party = new String[Data.length()][4];

                for (int i = 0; i < Data.length(); i++) {

                    try {
                        JSONObject Cn = Data.getJSONObject(i);
                        for (int j = 1; j <= Party[0].length; j++) {
                            Party[i][j - 1] = Cn.getString("column" + String.valueOf(j));

                            Log.e("append", Party[i][j - 1]);
                        }


                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }



                // Categories are written to the CategoryM table.
                Gloabal.dbConnection.InserMultiData(Party, "CategoryM");
            }

            // Runs whether or not categories were stored, so the item download starts in every
            // case.
            Gloabal.mDatabase.execSQL("DELETE FROM ItemMaster WHERE CompanyId="+g.getCompany());
            // Chooses the paged or the single item download, as the item button does when
            // categories are skipped.
            if (Utils.getIsBatchSyncEnable())
            {
                new LoadItemPostBatch().execute();
            }
            else {
                new LoadItemPost().execute();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            OutputStreamWriter wr = null;
            BufferedReader rd=null;
            String finalResult = "";

            String ServerURL = AppURL + "/default.aspx";
            URL url = null;
            URLConnection conn = null;
            Gloabal g = (Gloabal) getApplicationContext();
            String CID = g.getCustID();
            try {

                String type=null;
                // ItemFltr equal to 1 selects StockCategoryNew; any other value selects
                // StockCategory.
                if(permissions.ItemFltr==1)
                {
                    type="StockCategoryNew";
                }
                else
                {
                    type="StockCategory";
                }

                String data = URLEncoder.encode("Type", "UTF-8") + "="
                        + URLEncoder.encode(type, "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(CID.toString(), "UTF-8");

                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");

                // Sends the user along with Type, Code and CMPID, as the item requests do.
                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");


                 url = new URL(ServerURL);
                 conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();


                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = rd.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }

                finalResult = sb.toString();

                Result = finalResult;




            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
            }
            return finalResult;
        }
    }
}
