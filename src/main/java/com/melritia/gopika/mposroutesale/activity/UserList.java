/*
 * Shows users from the local UerCreation table and reloads that table from the server each time
 * the activity resumes. onResume starts GetUserList, which posts Type=ShowUserList and the
 * customer code to default.aspx under the app URL. It parses the JSON reply's "Columns" array into
 * a seven-column string grid, hands that grid to the database helper for UerCreation, then
 * rebuilds the list from local rows. The search box filters by Fullname, and tapping a row opens
 * AddNewUser with that row's ID text.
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
import com.melritia.gopika.mposroutesale.adapters.UserListAdaptor;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserList extends BaseActivity {
    Gloabal app;
    String AppURL = "";
    EditText searchBox;
    ListView listView;
    UserListAdaptor userListAdapter;
    SQLiteDatabase mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        mDatabase = Gloabal.mDatabase;

        app = (Gloabal) getApplicationContext();
        AppURL = app.getAppUrl();
        listView = (ListView) findViewById(R.id.listView4);
        searchBox = (EditText) findViewById(R.id.editText16);


        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Quotes are doubled so the typed text stays inside the SQL literal
                String filterText = searchBox.getText().toString().replace("'", "''");

                // The typed text may match anywhere in Fullname, and the newest ID comes first.
                String query = "Select ID _id,Fullname,username ,pass,mobile From UerCreation where Fullname like '%" + filterText + "%' order by ID desc ";
                Cursor c = Gloabal.dbConnection.GetCursor(query);
                // A search with no matches keeps the previous list on screen instead of blanking
                // it, and closes the unused cursor.
                if (c != null && c.getCount() > 0) {
                    userListAdapter.changeCursor(c);
                } else if (c != null) {
                    c.close();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView ID = (TextView) view.findViewById(R.id.txtId);
                Intent intent = new Intent(UserList.this, AddNewUser.class);

                intent.putExtra("ID", String.valueOf(ID.getText()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new GetUserList().execute();
    }

    /**
     * Builds a new adapter over a fresh cursor and sets it on the list before releasing the old
     * adapter's cursor, so the list is never left on a closed cursor.
     */
    private void refreshList() {
        try {
            String query = "Select ID _id,Fullname,username ,pass,mobile From UerCreation order by ID desc";
            Cursor c = Gloabal.dbConnection.GetCursor(query);
            UserListAdaptor oldAdapter = userListAdapter;
            userListAdapter = new UserListAdaptor(this, c, 0);
            listView.setAdapter(userListAdapter);
            if (oldAdapter != null) {
                oldAdapter.changeCursor(null);
            }
        } catch (Exception e) {

        }
    }

    private class GetUserList extends AsyncTask<String, String, String> {
        String Result = "";
        /**
         * One row per JSON object, with fields column1 to column7 stored at indexes 0 to 6.
         */
        String[][] Party;


        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("ddd", "onPostExecute: " + Result);
            JSONObject jsonRootObject = null;
            JSONArray jsonArray = null;
            try {
                // Reads the Result field set by doInBackground; on a failed request it stays
                // empty, parsing throws, jsonArray stays null and the server step is skipped.
                jsonRootObject = new JSONObject(Result);
                jsonArray = jsonRootObject.getJSONArray("Columns");
            } catch (Exception e) {

            }
            if (jsonArray != null) {
                Party = new String[jsonArray.length()][7];
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject explrObject = jsonArray.getJSONObject(i);
                        // Object i's "column3" lands in Party[i][2]; a missing key throws, so that
                        // row keeps null in the cell for that key and every later one.
                        for (int j = 1; j <= 7; j++) {
                            Party[i][j - 1] = explrObject.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j - 1]);
                        }
                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: " + e.toString());
                    }
                }
                Gloabal.dbConnection.InserMultiDataWithOutCopmany(Party, "UerCreation");
            }
            // Runs even when the download failed, so the list still shows the rows already stored.
            refreshList();
            hideProgressDialog();
        }


        @Override
        protected String doInBackground(String... args) {
            // Sends a form-encoded POST body, because setDoOutput(true) makes the written data the
            // request body.
            final String URL = AppURL + "/default.aspx";
            String CustID = ((Gloabal) getApplicationContext()).getCustID();
            StringBuilder stringBuilder = new StringBuilder();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {
                String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("ShowUserList", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(CustID.toString(), "UTF-8");
                URL url = new URL(URL);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Read Server Response
                String inputLine = "";

                while ((inputLine = reader.readLine()) != null) {
                    // Each response line is kept with a trailing newline, so the JSON text arrives
                    // whole, line breaks included.
                    stringBuilder.append(inputLine + "\n");
                    Log.e("lppp", "doInBackground: " + inputLine);
                }


                Result = stringBuilder.toString();

                return Result;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }

            // Reached only after an exception, leaving Result empty for onPostExecute.
            return "";
        }

    }
}
