/*
 * Admin home screen that opens the company and user management screens and downloads two lookup
 * datasets from the server into local storage. Tapping the ledger button starts AdditionalLedger,
 * whose onPostExecute stores its rows and then launches TypeMaster, so TypeMaster starts only
 * after AdditionalLedger has finished. Both tasks post a form with a Type name and the customer ID
 * to AppURL plus "/default.aspx". Each keeps the raw reply in its own Result field, parses a JSON
 * object whose "Columns" array holds one object per row, and hands a fixed-width string table to
 * Gloabal.dbConnection. Each task shows the progress dialog before it starts and hides it when it
 * is done.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminAppMenu extends BaseActivity {

    Button umgt,cmpcre;
    SQLiteDatabase mDatabase;
    /**
     * AppURL is the server base address read from the application object; each download appends
     * /default.aspx to it.
     */
    String AppURL, Code;
    Button addLedgerButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_app_menu);
        umgt = (Button) this.findViewById(R.id.umgt);
        cmpcre = (Button) this.findViewById(R.id.CompanyCrt);
        addLedgerButton = (Button) this.findViewById(R.id.AddLed);




        mDatabase = Gloabal.mDatabase;
        Gloabal g = (Gloabal) getApplicationContext();
        AppURL = g.getAppUrl();
        Code = g.getAppCode();

        cmpcre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminAppMenu.this, AdminCompanyMenu.class);
                startActivity(intent);
            }
        });

        umgt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminAppMenu.this, AdminUserMenu.class);
                startActivity(intent);
            }
        });

        addLedgerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the download chain; TypeMaster is launched from this task's
                // onPostExecute, not from here.
                new AdditionalLedger().execute();
            }
        });

    }


    /**
     * Fetches the AdditionalLedger dataset and turns it into six-column rows.
     */
    private class AdditionalLedger extends AsyncTask<String, String, String>
    {


        /**
         * Raw reply body written by doInBackground and parsed in onPostExecute; it stays empty
         * when the request fails, so parsing fails and the insert is skipped.
         */
        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();

        }

        @Override
        protected void onPostExecute(String result) {

            JSONObject json = null;
            JSONArray ledger = null;
            // Any parse failure is swallowed here. If the body is valid JSON but has no Columns
            // array, json is set but ledger stays null, and the insert below is skipped in either
            // case.
            try {
                json = new JSONObject(Result);
                ledger = json.getJSONArray("Columns");
            } catch (Exception e) {
            }

            if (json != null && ledger != null) {
                // One row per array entry with six cells each; for example
                // {"Columns":[{"column1":"A",...,"column6":"F"}]} gives ledgers[0] =
                // {"A",...,"F"}.
                String[][] ledgers = new String[ledger.length()][6];
                for (int i = 0; i < ledger.length(); i++) {
                    // A row that lacks some columnN throws at that key. The error is logged, cells
                    // filled before it keep their values and the rest stay null, and the loop goes
                    // on with the next row.
                    try {
                        JSONObject col = ledger.getJSONObject(i);
                        for (int j = 1; j <= 6; j++) {
                            ledgers[i][j - 1] = col.getString("column" + String.valueOf(j));
                            Log.e("append", ledgers[i][j - 1]);
                        }

                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }
                // The whole table is passed with the label "AdditionalLedger", and it is an empty
                // table when Columns has no entries.
                Gloabal.dbConnection.InserMultiDataWithOutCopmany(ledgers, "AdditionalLedger");
            }
            hideProgressDialog();
            // Starts the second download once this one has finished, whether or not parsing
            // succeeded.
            new TypeMaster().execute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = AppURL + "/default.aspx";

            Gloabal g = (Gloabal) getApplicationContext();
            String custId = g.getCustID();
            URLConnection conn = null;
            OutputStreamWriter wr = null;
            BufferedReader rd = null;
            try {
                String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("AdditionalLedger", "UTF-8");
                // A null customer ID throws NullPointerException at toString; the exception is
                // caught below and the task returns an empty string.
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(custId.toString(), "UTF-8");


                URL obj = new URL(url);
                conn = obj.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();

                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                // Reading the input stream sends the form and waits for the reply; each line is
                // kept with a trailing newline.
                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }
                Result = sb.toString();
                return sb.toString();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, closing both streams and releasing the
                // connection when it is HTTP.
                Utils.closeQuietly(wr, rd);
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
            return "";
        }
    }

    /**
     * Same request and parsing as AdditionalLedger, but for the TypeMaster dataset with three
     * columns per row; it starts nothing afterwards.
     */
    private class TypeMaster extends AsyncTask<String, String, String>
    {


        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();

        }

        @Override
        protected void onPostExecute(String result) {

            JSONObject json = null;
            JSONArray ledger = null;
            try {
                json = new JSONObject(Result);
                ledger = json.getJSONArray("Columns");
            } catch (Exception e) {
            }

            if (json != null && ledger != null) {
                // Three cells per row, read from column1 to column3; a row missing one of them
                // keeps null in its remaining cells.
                String[][] ledgers = new String[ledger.length()][3];
                for (int i = 0; i < ledger.length(); i++) {
                    try {
                        JSONObject col = ledger.getJSONObject(i);
                        for (int j = 1; j <= 3; j++) {
                            ledgers[i][j - 1] = col.getString("column" + String.valueOf(j));
                            Log.e("append", ledgers[i][j - 1]);
                        }

                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }
                Gloabal.dbConnection.InserMultiDataWithOutCopmany(ledgers, "TypeMaster");
            }
            hideProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = AppURL + "/default.aspx";

            Gloabal g = (Gloabal) getApplicationContext();
            String custId = g.getCustID();
            String line = "";
            URLConnection conn = null;
            OutputStreamWriter wr = null;
            BufferedReader rd = null;
            try {
                String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("TypeMaster", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(custId.toString(), "UTF-8");


                URL obj = new URL(url);
                conn = obj.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();

                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line1 = null;
                while ((line1 = rd.readLine()) != null) {
                    sb.append(line1 + "\n");
                    Log.e("lppp", "doInBackground: " + line1);
                }
                line = sb.toString();
                Result = sb.toString();
                return line;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, rd);
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
            // Reached only after an exception, when line is still empty.
            return line;
        }
    }
}
