/*
 * Lists companies from the local CompanyCreation table, newest ID first, after pulling the
 * server's list on every resume. GetCompanyList posts a ShowCompanyList request, parses the JSON
 * reply into rows of 14 strings and hands them to the database helper. refreshCompanyList then
 * rebuilds the adapter from the table. Typing in the search box re-queries by name and swaps the
 * adapter's cursor. Tapping a row opens CompanyCreation with that row's ID.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.adapters.CompanyListAdaptor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyList extends BaseActivity {
    Gloabal g;
    String AppURL = "";
    SQLiteDatabase mDatabase;
    ListView listView;
    CompanyListAdaptor OA;
    EditText e16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        mDatabase = Gloabal.mDatabase;
        g = (Gloabal) getApplicationContext();
        AppURL = g.getAppUrl();
        listView = (ListView) findViewById(R.id.listView4);
        e16 = (EditText) findViewById(R.id.editText16);
        e16.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = e16.getText().toString();
                // Escape quotes so the search text cannot break the SQL literal
                s1 = "Select ID _id,CompanyName From CompanyCreation where CompanyName like '%" + s1.replace("'", "''") + "%' order by ID desc ";
                // The cursor is swapped only when something matches; a search with no hits leaves
                // the previous list showing. Until refreshCompanyList has created OA, results are
                // discarded.
                Cursor cursor = Gloabal.dbConnection.GetCursor(s1);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && OA != null) {
                        OA.changeCursor(cursor);
                    } else {
                        cursor.close();
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ID comes from the row view's txtId text and is passed as the "ID" extra,
                // which makes CompanyCreation load and lock that record.
                TextView txtid = (TextView) view.findViewById(R.id.txtId);
                Intent intent = new Intent(CompanyList.this, CompanyCreation.class);
                intent.putExtra("ID", String.valueOf(txtid.getText()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again on return from CompanyCreation, so a save or delete there
        // is followed by a fresh download and list rebuild.
        new GetCompanyList().execute();
    }

    /**
     * Builds a new adapter over all rows each time; ID is aliased to _id, the column name Android
     * cursor adapters look for.
     */
    private void refreshCompanyList()
    {
        // Any exception in the query or adapter setup is caught and ignored, leaving the previous
        // list on screen.
        try {
            String q1 = "Select ID _id,CompanyName From CompanyCreation order by ID desc";
            Cursor cursor = Gloabal.dbConnection.GetCursor(q1);
            if (OA != null) {
                // Detaches the old adapter's cursor before the new adapter takes over the list.
                OA.changeCursor(null);
            }
            OA = new CompanyListAdaptor(CompanyList.this, cursor, 0);
            listView.setAdapter(OA);
        } catch (Exception e) {
        }
    }
    private class GetCompanyList extends AsyncTask<String, String, String> {
        String Result = "";
        String Party[][];


        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject jsonObj_IEMIT = null;
            JSONArray array2 = null;
            try {

                // A reply that is not JSON or has no "Columns" array leaves array2 null, so the
                // insert is skipped but the list is still rebuilt from local data.
                jsonObj_IEMIT = new JSONObject(Result);
                array2 = jsonObj_IEMIT.getJSONArray("Columns");
            } catch (Exception e2) {
            }
            if (jsonObj_IEMIT != null && array2 != null) {
                // One row per array element and 14 cells per row; a reply with three companies
                // gives a 3 by 14 array.
                Party = new String[array2.length()][14];
                for (int i = 0; i < array2.length(); i++) {
                    try {
                        JSONObject Column_object = array2.getJSONObject(i);
                        // Keys column1 to column14 fill cells 0 to 13; a missing key makes
                        // getString throw, the rest of that row stays null and the loop goes on to
                        // the next row.
                        for (int j = 1; j <= 14; j++) {
                            Party[i][j - 1] = Column_object.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j - 1]);
                        }
                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }

                Gloabal.dbConnection.InserMultiDataWithOutCopmany(Party, "CompanyCreation");
            }

            // Runs whether or not the download succeeded, before the progress dialog is hidden.
            refreshCompanyList();
            hideProgressDialog();
        }


        public GetCompanyList() {

        }

        @Override
        protected String doInBackground(String... params) {
            String urlString = AppURL + "/default.aspx"; // URL to call
            String data = "";
            String s = "";
            OutputStreamWriter outputPostWriter = null;
            BufferedReader inputReader = null;

            Gloabal g = (Gloabal) getApplicationContext();
            // The list is requested by the customer id sent under "Code".
            String custid = g.getCustID();

            try {
                data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("ShowCompanyList", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(custid.toString(), "UTF-8");

                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                outputPostWriter = new OutputStreamWriter(conn.getOutputStream());
                outputPostWriter.write(data);
                outputPostWriter.flush();
                inputReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Every line of the reply is kept, each followed by "\n", since the JSON may span
                // several lines.
                while ((line = inputReader.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }
                Result = sb.toString();
                s = Result;
            } catch (NullPointerException e) {
                // A failure leaves Result empty, which onPostExecute cannot parse, so only the
                // local refresh happens.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(outputPostWriter, inputReader);
            }
            return s;
        }
    }
}
