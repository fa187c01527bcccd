/*
 * Lets the user pick which company the app works with and, for a company seen for the first time,
 * fetches its starting voucher numbers and then downloads its master data into the local SQLite
 * database. A tap or long-press menu choice on a row checks whether SalesNo already holds a row
 * for that company; if so the switch is purely local, otherwise SendVoucherNo asks the server.
 * SendVoucherNo seeds nine numbering tables and records the new company in AppSettings. It then
 * starts a chain of AsyncTasks, each of which posts a form to AppURL + "/default.aspx", stores the
 * parsed rows through Gloabal.dbConnection and starts the next step only if the network is still
 * available. The steps share the Party buffer and the selectedCompanyId field, and every step
 * relies on the previous step's onPostExecute to start it.
 */
package com.melritia.gopika.mposroutesale.activity.companyswitch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.activity.BaseActivity;
import com.melritia.gopika.mposroutesale.adapters.weekendadapter.CompanySwitchListAdapter;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.CompanyDetails;
import com.melritia.gopika.mposroutesale.helper.Utils;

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
 * Each download step below shares one request pattern (form-encoded POST, whole response read line
 * by line) and one parse pattern (a "Columns" array of objects keyed column1..columnN), differing
 * in the request Type, the row width and the target table.
 */
public class CompanySwitchingActivity extends BaseActivity{

    private Gloabal g;
    private TextView tvSelectComp;
    private ListView lvCompanyList;
    private Gloabal application;
    /**
     * Id of the company the list shows as current; the click handlers set it before any server
     * call, so SendVoucherNo's onPostExecute rebuilds the adapter with the already-updated value.
     */
    private int selectedCompanyId;
    /**
     * Raw handle to the shared database, used by executeWithArgs for bound-parameter inserts and
     * by LoadLedgerGroup to build its own DBConnection.
     */
    private SQLiteDatabase mDatabase;
    private CompanySwitchListAdapter adapter;
    ProgressDialog PD = null;
    String AppURL = "";
    String Result = "";
    /**
     * Cursor over every company row; kept open as a field because each successful switch builds a
     * new adapter over this same cursor rather than re-querying.
     */
    Cursor cur;

    /**
     * Voucher starting numbers filled from the SendVoucherNo response, one per numbering table,
     * and read immediately afterwards when that table gets its first row for the company.
     */
    String SalesOrderNo = "";
    String SalesNo = "";
    String PurNo = "";
    String PayNo = "";
    String RecNo = "";
    String ComNo = "";
    String SalesRetNo = "";
    String PurchaseRetNo = "";
    String StockTrasferNo = "";
    /**
     * Scratch row buffer shared by every download step; each step replaces it with a new array
     * sized to its own column count before filling it, so the steps must not overlap.
     */
    String[][] Party;
    /**
     * Feature flags read once in onCreate; ItemFltr decides between the "New" and plain request
     * types for categories and items.
     */
    ApplicationPermissions permissions;


    @Override
    public void onBackPressed() {
        finish();;
    }

    /**
     * Runs a statement with bound arguments so values such as voucher numbers are passed as
     * parameters, not spliced into the SQL. Any exception is logged and swallowed, so a failed
     * insert does not stop the remaining inserts in SendVoucherNo.
     */
    private void executeWithArgs(String sql, Object... args) {
        try {
            mDatabase.execSQL(sql, args);
        } catch (Exception e) {
            Log.e("t", "executeWithArgs: " + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_switching);
        // The static database handle is taken before any query below, since executeWithArgs and
        // LoadLedgerGroup use this field.
        mDatabase = Gloabal.mDatabase;
        application = (Gloabal) getApplicationContext();
        g = (Gloabal) getApplicationContext();
        AppURL = application.getAppUrl();
        permissions = application.getApplicationFeatures();


        tvSelectComp = (TextView) findViewById(R.id.tvSelectComp);
        lvCompanyList = (ListView) findViewById(R.id.lvCompanyList);
        // Looks up the current company id from the application object to show its name and to mark
        // it in the list; if no row matches, selectedCompanyId stays 0 and the label keeps its
        // layout text.
        String sqlComp = "Select Id,Company From Company where Id=" + application.getCompany();
        Cursor cC = Gloabal.dbConnection.GetCursor(sqlComp);
        // Only the first row is read; moveToNext from the initial position moves onto row 0.
        if(cC != null && cC.getCount() > 0){
            cC.moveToNext();
            selectedCompanyId = cC.getInt(0);
            tvSelectComp.setText(cC.getString(1));
        }
        if (cC != null) {
            cC.close();
        }
        // Id is aliased to _id because cursor-backed list adapters in Android look up a column
        // with that name.
        String sql = "Select Id _id,Company From Company";
        cur = Gloabal.dbConnection.GetCursor(sql);
        // The adapter receives the selected id so rows can be rendered against the current
        // company.
        adapter = new CompanySwitchListAdapter(CompanySwitchingActivity.this, cur, selectedCompanyId);
        lvCompanyList.setAdapter(adapter);

        // A long press offers two actions through a popup: editing the company's prefixes or
        // switching to it with the same logic as a tap.
        lvCompanyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                // The popup is anchored to the whole list, not to the pressed row.
                final PopupMenu popupMenu = new PopupMenu(CompanySwitchingActivity.this, lvCompanyList);
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu,popupMenu.getMenu());
                // The row view must carry a CompanyDetails tag under R.id.dataholder; both
                // handlers read the id and name from it rather than from the position.
                final CompanyDetails details = (CompanyDetails) view.getTag(R.id.dataholder);
                popupMenu.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            // Opens the prefix editor for the pressed company, passing its id and
                            // name as extras; no switch happens on this path.
                            case R.id.optnEditPrefic:
                                Intent intent = new Intent(CompanySwitchingActivity.this, EditPrefixActivity.class);
                                Bundle b = new Bundle();
                                b.putInt("companyId", details.id );
                                b.putString("companyName", details.companyName);
                                intent.putExtras(b);
                                startActivity(intent);
                                break;
                            // selectedCompanyId is updated before knowing whether the switch
                            // succeeds, so a later SendVoucherNo success uses it to redraw the
                            // list.
                            case R.id.optnSwitchCompany:
                                selectedCompanyId = details.id;
                                // A SalesNo row for the company marks it as already set up by
                                // SendVoucherNo, so only its absence triggers the server round
                                // trip.
                                Cursor cursor = Gloabal.dbConnection.GetCursor("Select * From SalesNo Where CompanyId="+details.id);
                                if (cursor !=null){
                                    if (cursor.getCount() > 0){
                                        // Already set up: every row of AppSettings gets the new
                                        // company id, with no download of master data.
                                        Gloabal.dbConnection.Execute("Update AppSettings set CompanyId ="+details.id);
                                        tvSelectComp.setText(details.companyName);
                                        // A fresh adapter over the same cursor is installed so the
                                        // list reflects the new selectedCompanyId.
                                        adapter = new CompanySwitchListAdapter(CompanySwitchingActivity.this, cur, selectedCompanyId);
                                        lvCompanyList.setAdapter(adapter);
                                    }
                                    else {
                                        // When no cursor comes back at all, the same server path
                                        // is taken as for an empty result.
                                        if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {
                                            new SendVoucherNo().execute(details.id + "" ,
                                                    details.companyName);
                                        } else {
                                            Toast.makeText(CompanySwitchingActivity.this, "No Network Connection ", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    cursor.close();
                                }
                                else {
                                    if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {
                                        new SendVoucherNo().execute(details.id + "" ,
                                                details.companyName);
                                    } else {
                                        Toast.makeText(CompanySwitchingActivity.this, "No Network Connection ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                        }
                        // Returning false leaves the item click unconsumed; the chosen action has
                        // already run above.
                        return false;
                    }
                });
                popupMenu.show();
                // Returning true consumes the long press so the plain item-click handler does not
                // also fire for the same gesture.
                return true;
            }
        });


        // A plain tap performs the same switch as the popup's switch option.
        lvCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter having stored a CompanyDetails under R.id.dataholder on
                // each row view.
                final CompanyDetails details = (CompanyDetails) view.getTag(R.id.dataholder);
                selectedCompanyId = details.id;

                // Example: tapping company 3 runs "Select * From SalesNo Where CompanyId=3"; one
                // or more rows means voucher numbers exist locally and the switch is immediate.
                Cursor cursor = Gloabal.dbConnection.GetCursor("Select * From SalesNo Where CompanyId="+details.id);
                if (cursor !=null){
                    if (cursor.getCount() > 0){
                        // The update has no WHERE clause, so every AppSettings row is pointed at
                        // the chosen company.
                        Gloabal.dbConnection.Execute("Update AppSettings set CompanyId ="+details.id);
                        tvSelectComp.setText(details.companyName);
                        adapter = new CompanySwitchListAdapter(CompanySwitchingActivity.this,cur,selectedCompanyId);
                        lvCompanyList.setAdapter(adapter);
                    }
                    else {
                        // No local voucher numbers yet: fetch them from the server, which also
                        // triggers the full master-data download; offline, the switch is refused
                        // with a toast and AppSettings is left unchanged.
                        if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {
                            new SendVoucherNo().execute(details.id + "" ,
                                    details.companyName);
                        } else {
                            Toast.makeText(CompanySwitchingActivity.this, "No Network Connection ", Toast.LENGTH_SHORT).show();
                        }
                    }
                    cursor.close();
                }
                else {
                    // The null-cursor case is handled like the empty case, so a company can still
                    // be set up when the SalesNo query returns nothing.
                    if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {
                        new SendVoucherNo().execute(details.id + "" ,
                                details.companyName);
                    } else {
                        Toast.makeText(CompanySwitchingActivity.this, "No Network Connection ", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Downloads stock categories into CategoryM; reached after the party or ledger-group step when
     * the groupwise flag is not 0, and always hands over to LoadItemPost.
     */
    private class LoadGroup extends AsyncTask<String, String, String> {
        /**
         * Holds the raw response written by doInBackground; onPostExecute parses this field, not
         * its parameter, and both hold the same text.
         */
        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("ddd", "onPostExecute: " + Result);

            JSONObject obj = null;
            JSONArray colar = null;
            try {

                // Any parse failure (empty response, non-JSON text, missing "Columns") leaves
                // colar null, which skips the insert but still moves on to the next step.
                obj = new JSONObject(Result);
                colar = obj.getJSONArray("Columns");

            } catch (Exception ex) {


            }
            // Rows are stored only when the "Columns" array was found, even if it is empty.
            if (colar != null) {
                int len = colar.length();
                // Each category row has four cells, filled from keys column1 to column4; for
                // example {"column1":"7","column2":"Oils",...} becomes Party[i] =
                // {"7","Oils",...}.
                Party = new String[len][4];

                for (int i = 0; i < colar.length(); i++) {

                    try {
                        JSONObject jobj = colar.getJSONObject(i);

                        // j runs from 1 so it matches the one-based key names while j - 1 indexes
                        // the zero-based array; a row that throws part-way keeps null in its
                        // unfilled cells and is still passed to the insert.
                        for (int j = 1; j <= 4; j++) {
                            Party[i][j - 1] = jobj.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j - 1]);
                        }
                    } catch (Exception ex) {

                        Log.e("t", "onPostExecute: " + ex.toString());
                    }
                }
                // The whole buffer goes to InserMultiData in one call, targeting CategoryM.
                Gloabal.dbConnection.InserMultiData(Party, "CategoryM");


            }


            hideProgressDialog();

            // Continues the chain with the item download only while the device is online; offline,
            // the sync stops here without a message.
            if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {
                new LoadItemPost().execute();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Builds an application/x-www-form-urlencoded body; each name and value is URL-encoded
            // separately and joined with & so values containing & or = cannot split fields.
            String myUrl = AppURL + "/default.aspx";
            String response = "";
            Gloabal g = (Gloabal) getApplicationContext();
            String c = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {

                String Type = "";
                // ItemFltr == 1 selects the "New" variant of the category request; any other value
                // uses the plain one.
                if (permissions.ItemFltr == 1) {
                    Type = "StockCategoryNew";
                } else {

                    Type = "StockCategory";
                }
                // Request fields: Type selects the server query, Code is the customer id, CMPID
                // the current company and UserID the app user.
                String data1 = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode(Type, "UTF-8");
                data1 += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(c.toString(), "UTF-8");
                data1 += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");
                data1 += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");

                URL url = new URL(myUrl);

                URLConnection conn = url.openConnection();

                // Enabling output makes URLConnection send the body, which for an HTTP URL turns
                // the request into a POST.
                conn.setDoOutput(true);

                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data1);

                wr.flush();

                // Reading the input stream completes the request; each line is re-joined with
                // "\n", so the stored text ends with a newline.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String ln = null;
                while ((ln = reader.readLine()) != null) {
                    sb.append(ln + "\n");
                    Log.e("lppp", "doInBackground: " + ln);
                }
                response = sb.toString();
                // The response is stored in the task's own Result field because onPostExecute
                // parses that field.
                Result = response.toString();

            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Writer and reader are closed whether or not the request failed; either may still
                // be null here.
                Utils.closeQuietly(wr, reader);
            }
            // On any exception the empty string is returned and Result stays "", which the parser
            // then rejects.
            return response;
        }

    }

    /**
     * Downloads the company master list; it is the final step of the chain and reports the outcome
     * with a toast.
     */
    private class LoadCompanyMaster extends AsyncTask<String, String, String> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("ddd", "CompanyMaster: " + Result);

            JSONObject obj = null;
            JSONArray colar = null;
            try {

                obj = new JSONObject(Result);
                colar = obj.getJSONArray("Columns");

            } catch (Exception ex) {


            }
            if (colar != null) {
                int len = colar.length();
                // Company master rows are fourteen cells wide, from column1 to column14.
                Party = new String[len][14];

                for (int i = 0; i < colar.length(); i++) {

                    try {
                        JSONObject jobj = colar.getJSONObject(i);

                        for (int j = 1; j <= 14; j++) {
                            Party[i][j - 1] = jobj.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j - 1]);
                        }
                    } catch (Exception ex) {

                        Log.e("t", "onPostExecute: " + ex.toString());
                    }
                }

                // Uses the insert variant whose name indicates no company column, unlike the other
                // steps' InserMultiData.
                Gloabal.dbConnection.InserMultiDataWithOutCopmany(Party, "CompanyMaster");


            }


            hideProgressDialog();
            // Success is judged only by whether a "Columns" array was parsed; an empty array still
            // shows the success toast.
            if (colar != null) {
                Toast.makeText(CompanySwitchingActivity.this, "Sync Success Fully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CompanySwitchingActivity.this, "Failed to sync Company Master", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... arg0) {

            String myUrl = AppURL + "/default.aspx";
            String response = "";
            Gloabal g = (Gloabal) getApplicationContext();
            String c = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {

                // This request sends the company under the field name Company rather than CMPID
                // and sends no user id.
                String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("CompanyMaster", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(c.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("Company", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");


                URL url = new URL(myUrl);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                Log.e("Data", "Data: " + data);
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);

                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String ln = null;
                while ((ln = reader.readLine()) != null) {
                    sb.append(ln + "\n");
                    Log.e("lppp", "doInBackground: " + ln);
                }
                response = sb.toString();
                Result = response.toString();

            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            return response;
        }

    }

    /**
     * Downloads bank ledger names as a plain JSON array of values into BankLedger, then starts the
     * company master download.
     */
    private class LoadBankLedger extends AsyncTask<String, String, String> {
        String Result = "";


        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {


            // Unlike the column-keyed steps, this response is a bare JSON array; each element is
            // stored as its string form, e.g. ["HDFC","SBI"] gives two entries.
            ArrayList<String> arrayList = new ArrayList<>();
            JSONArray jsonArray;
            try {
                // If parsing fails part-way, the entries collected so far are kept and still
                // inserted.
                jsonArray = new JSONArray(Result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.get(i).toString());
                    Log.e("ss", "onPostExecute: " + jsonArray.get(i));
                }


            } catch (Exception ex) {

            }
            // The insert runs even when parsing failed, in which case the list is empty or
            // partial.
            Gloabal.dbConnection.InserMultiDataArray(arrayList, "BankLedger");
            hideProgressDialog();
            // Next step is the company master download, the last in the chain.
            if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {

                new LoadCompanyMaster().execute();
            }

        }

        @Override
        protected String doInBackground(String... arg0) {

            String myUrl = AppURL + "/default.aspx";
            String response = "";
            Gloabal g = (Gloabal) getApplicationContext();
            String c = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {

                String data1 = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("BankLedger", "UTF-8");
                data1 += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(c.toString(), "UTF-8");
                data1 += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");


                URL url = new URL(myUrl);

                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);

                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data1);

                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String ln = null;
                while ((ln = reader.readLine()) != null) {
                    sb.append(ln + "\n");
                    Log.e("lppp", "doInBackground: " + ln);
                }
                response = sb.toString();
                Result = response.toString();

            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            return response;
        }

    }

    /**
     * Downloads per-item prices into ItemPrice, then starts LoadBankLedger.
     */
    private class LoadItemPricePost extends AsyncTask<String, String, String> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... arg0) {

            String myUrl = AppURL + "/default.aspx";
            String response = "";
            Gloabal g = (Gloabal) getApplicationContext();
            String c = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {

                // Type ItemPrice with the customer code and current company id; no godown or user
                // is sent.
                String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("ItemPrice", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(c.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");


                URL url = new URL(myUrl);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);

                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String ln = null;
                while ((ln = reader.readLine()) != null) {
                    sb.append(ln + "\n");
                    Log.e("lppp", "doInBackground: " + ln);
                }
                response = sb.toString();
                Result = response.toString();

            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {

            Log.e("ddd", "onPostExecute: " + Result);

            JSONObject obj = null;
            JSONArray colar = null;
            try {
                obj = new JSONObject(Result);
                colar = obj.getJSONArray("Columns");

            } catch (Exception ex) {


            }
            if (colar != null) {
                int len = colar.length();
                // Price rows are eight cells wide, from column1 to column8.
                Party = new String[len][8];

                for (int i = 0; i < colar.length(); i++) {

                    try {
                        JSONObject jobj = colar.getJSONObject(i);

                        for (int j = 1; j <= 8; j++) {
                            Party[i][j - 1] = jobj.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j - 1]);
                        }
                    } catch (Exception ex) {

                        Log.e("t", "onPostExecute: " + ex.toString());
                    }
                }
                // Stored only when the response held a "Columns" array.
                Gloabal.dbConnection.InserMultiData(Party, "ItemPrice");


            }

            hideProgressDialog();
            // Next step is the bank ledger list.
            if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {

                new LoadBankLedger().execute();
            }

        }
    }

    /**
     * Downloads price list names into PriceList, then starts LoadItemPricePost.
     */
    private class LoadPriceList extends AsyncTask<String, String, String> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {


            ArrayList<String> arrayList = new ArrayList<>();
            // A "  Select  " placeholder is always stored first, so the table gets one row even
            // when the server returns nothing; a response ["Retail","Wholesale"] yields three
            // entries.
            arrayList.add("  Select  ");
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(Result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.get(i).toString());
                    Log.e("ss", "onPostExecute: " + jsonArray.get(i));
                }


            } catch (Exception ex) {

            }
            // The placeholder plus whatever parsed successfully is inserted as one batch.
            Gloabal.dbConnection.InserMultiDataArray(arrayList, "PriceList");
            hideProgressDialog();
            // Next step is the item price download.
            if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {

                new LoadItemPricePost().execute();
            }

        }

        @Override
        protected String doInBackground(String... arg0) {

            String myUrl = AppURL + "/default.aspx";
            String response = "";
            Gloabal g = (Gloabal) getApplicationContext();
            String c = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {

                String data1 = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("PriceList", "UTF-8");
                data1 += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(c.toString(), "UTF-8");
                data1 += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");


                URL url = new URL(myUrl);

                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);

                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data1);

                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String ln = null;
                while ((ln = reader.readLine()) != null) {
                    sb.append(ln + "\n");
                    Log.e("lppp", "doInBackground: " + ln);
                }
                response = sb.toString();
                Result = response.toString();

            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            return response;
        }

    }

    /**
     * Downloads the godown list into GodownMaster, then starts LoadPriceList.
     */
    private class LoadGodownPost extends AsyncTask<String, String, String> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {

            JSONObject obj = null;
            JSONArray colar = null;
            try {
                obj = new JSONObject(Result);
                colar = obj.getJSONArray("Columns");

            } catch (Exception ex) {


            }
            if (colar != null) {
                int len = colar.length();
                // Godown rows are three cells wide, from column1 to column3.
                Party = new String[len][3];

                for (int i = 0; i < colar.length(); i++) {

                    try {
                        JSONObject jobj = colar.getJSONObject(i);

                        for (int j = 1; j <= 3; j++) {
                            Party[i][j - 1] = jobj.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j - 1]);
                        }
                    } catch (Exception ex) {

                        Log.e("t", "onPostExecute: " + ex.toString());
                    }
                }
                // Stored only when a "Columns" array was found.
                Gloabal.dbConnection.InserMultiData(Party, "GodownMaster");
            }

            hideProgressDialog();
            // Next step is the price list names.
            if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {

                new LoadPriceList().execute();
            }

        }

        @Override
        protected String doInBackground(String... arg0) {

            String myUrl = AppURL + "/default.aspx";
            String response = "";
            Gloabal g = (Gloabal) getApplicationContext();

            String c = g.getCustID();

            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {

                // Besides customer code and company, the request carries the godown from the
                // application object.
                String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("GodownList", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(c, "UTF-8");
                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");
                data += "&" + URLEncoder.encode("GODOWN", "UTF-8") + "="
                        + URLEncoder.encode(g.getGodown(), "UTF-8");


                URL url = new URL(myUrl);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);

                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String ln = null;
                while ((ln = reader.readLine()) != null) {
                    sb.append(ln + "\n");
                    Log.e("lppp", "doInBackground: " + ln);
                }
                response = sb.toString();
                Result = response.toString();

            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            return response;
        }

    }

    /**
     * Downloads the item master into ItemMaster and then always moves on to the godown list,
     * whatever the response held.
     */
    private class LoadItemPost extends AsyncTask<String, String, String> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {

            JSONObject obj = null;
            JSONArray colar = null;

            try {
                obj = new JSONObject(Result);
                colar = obj.getJSONArray("Columns");

            } catch (Exception ex) {

            }
            // Three outcomes lead to the same next step: rows stored, an empty array, or an
            // unparseable response.
            if (colar != null) {
                int len = colar.length();
                Party = new String[len][24];
                // An empty array skips the insert entirely, so ItemMaster is written only when at
                // least one row came back.
                if (len > 0) {
                    for (int i = 0; i < colar.length(); i++) {

                        try {
                            JSONObject jobj = colar.getJSONObject(i);

                            for (int j = 1; j <= 24; j++) {
                                Party[i][j - 1] = jobj.getString("column" + String.valueOf(j));
                                Log.e("append", Party[i][j - 1]);
                            }
                        } catch (Exception ex) {

                            Log.e("t", "onPostExecute: " + ex.toString());
                        }
                    }

                    // Items are the widest rows, twenty-four cells from column1 to column24.
                    Gloabal.dbConnection.InserMultiData(Party, "ItemMaster");
                    if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {

                        new LoadGodownPost().execute();
                    }


                } else {
                    // Empty-array case: nothing is stored but the chain still continues.
                    if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {

                        new LoadGodownPost().execute();
                    }
                }
            } else {
                // Unparseable or failed response: the chain continues without item data.
                if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {

                    new LoadGodownPost().execute();
                }
            }

            // The progress dialog is hidden after the next step has already been started from this
            // callback.
            hideProgressDialog();
        }

        @Override
        protected String doInBackground(String... arg0) {

            String myUrl = AppURL + "/default.aspx";
            String response = "";
            Gloabal g = (Gloabal) getApplicationContext();
            String c = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {
                String Type = "";
                // ItemFltr == 1 selects the "ItemListNew" request, matching the category request
                // choice in LoadGroup.
                if (permissions.ItemFltr == 1) {
                    Type = "ItemListNew";
                } else {
                    Type = "ItemList";
                }
                String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode(Type, "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(c, "UTF-8");
                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");
                data += "&" + URLEncoder.encode("GODOWN", "UTF-8") + "="
                        + URLEncoder.encode(g.getGodown(), "UTF-8");
                // The item request carries all five identifying fields: type, customer code,
                // company, godown and user.
                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");

                URL url = new URL(myUrl);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);

                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String ln = null;
                while ((ln = reader.readLine()) != null) {
                    sb.append(ln + "\n");
                    Log.e("lppp", "doInBackground: " + ln);
                }
                response = sb.toString();
                Result = response.toString();


            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            return response;
        }

    }

    /**
     * Downloads ledger groups into LedgerGroup; reached from LoadPartyPost only when the LG flag
     * is non-zero, then branches on groupwise like the party step does.
     */
    private class LoadLedgerGroup extends AsyncTask<String, String, String> {
        String Result = "";


        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("ddd", "onPostExecute: " + Result);

            JSONObject obj = null;
            JSONArray colar = null;
            try {

                obj = new JSONObject(Result);
                colar = obj.getJSONArray("Columns");

            } catch (Exception ex) {


            }
            if (colar != null) {
                int len = colar.length();
                // Ledger group rows are five cells wide, from column1 to column5.
                Party = new String[len][5];

                for (int i = 0; i < colar.length(); i++) {
                    try {
                        JSONObject jobj = colar.getJSONObject(i);

                        for (int j = 1; j <= 5; j++) {
                            Party[i][j - 1] = jobj.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j - 1]);
                        }
                    } catch (Exception ex) {
                        Log.e("t", "onPostExecute: " + ex.toString());
                    }
                }

                // Writes through a DBConnection built on this activity's mDatabase field instead
                // of the shared Gloabal.dbConnection.
                DBConnection dbConnection = new DBConnection(mDatabase);

                dbConnection.InserMultiData(Party, "LedgerGroup");

            }
            hideProgressDialog();
            if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {
                // groupwise == 0 skips the category download and goes straight to items; any other
                // value downloads categories first.
                if (g.getApplicationFeatures().groupwise == 0) {
                    new LoadItemPost().execute();

                } else {
                    new LoadGroup().execute();
                }
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            String myUrl = AppURL + "/default.aspx";
            String response = "";
            Gloabal g = (Gloabal) getApplicationContext();
            String c = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {

                // Type LedgerGroup with customer code, user and company; this task does not log
                // each response line.
                String data1 = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("LedgerGroup", "UTF-8");
                data1 += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(c.toString(), "UTF-8");
                data1 += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");
                data1 += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");


                URL url = new URL(myUrl);

                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);

                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data1);
                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String ln = null;
                while ((ln = reader.readLine()) != null) {
                    sb.append(ln + "\n");
                }
                response = sb.toString();
                Result = response.toString();


            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            return response;
        }

    }

    /**
     * Downloads the party master into PartyMaster; it is the first download after voucher numbers
     * and decides which branch the chain takes.
     */
    private class LoadPartyPost extends AsyncTask<String, String, String> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("ddd", "onPostExecute: " + Result);

            JSONObject obj = null;
            JSONArray colar = null;
            try {

                obj = new JSONObject(Result);
                colar = obj.getJSONArray("Columns");

            } catch (Exception ex) {


            }
            if (colar != null) {
                int len = colar.length();
                // Party rows are seventeen cells wide, from column1 to column17.
                Party = new String[len][17];

                for (int i = 0; i < colar.length(); i++) {
                    try {
                        JSONObject jobj = colar.getJSONObject(i);
                        for (int j = 1; j <= 17; j++) {
                            Party[i][j - 1] = jobj.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j - 1]);
                        }
                    } catch (Exception ex) {
                        Log.e("t", "onPostExecute: " + ex.toString());
                    }
                }

                // Stored only when a "Columns" array was found.
                Gloabal.dbConnection.InserMultiData(Party, "PartyMaster");

            }


            hideProgressDialog();
            if (Gloabal.isNetworkAvailable(CompanySwitchingActivity.this)) {
                // Branching: LG == 0 and groupwise == 0 gives items next; LG == 0 and groupwise !=
                // 0 gives categories then items; LG != 0 gives ledger groups, which apply the
                // groupwise choice themselves.
                if (g.getApplicationFeatures().LG == 0) {
                    if (g.getApplicationFeatures().groupwise == 0) {
                        new LoadItemPost().execute();

                    } else {
                        new LoadGroup().execute();
                    }
                } else {
                    new LoadLedgerGroup().execute();
                }
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            String myUrl = AppURL + "/default.aspx";
            String response = "";
            Gloabal g = (Gloabal) getApplicationContext();
            String c = g.getCustID();
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {

                // Type PartyList with customer code, user and company.
                String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("PartyList", "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(c.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("UserID", "UTF-8") + "="
                        + URLEncoder.encode(g.getAppUser(), "UTF-8");
                data += "&" + URLEncoder.encode("CMPID", "UTF-8") + "="
                        + URLEncoder.encode(g.getCompany(), "UTF-8");


                URL url = new URL(myUrl);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);

                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String ln = null;
                while ((ln = reader.readLine()) != null) {
                    sb.append(ln + "\n");
                    Log.e("lppp", "doInBackground: " + ln);
                }
                response = sb.toString();
                Result = response.toString();


            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            return response;
        }

    }

    /**
     * Fetches the starting voucher numbers for a company not yet set up locally, seeds the
     * numbering tables, makes it the current company and starts the master-data chain. Must be
     * executed with two arguments: the company id as a string and the company name.
     */
    private class SendVoucherNo extends AsyncTask<String, String, String> {
        /**
         * Filled from the execute arguments in doInBackground and read later in onPostExecute,
         * which runs after it on the UI thread.
         */
        String cmpId = "";
        String companyName = "";

        @Override
        protected void onPreExecute() {

            showProgressDialog();

        }

        @Override
        protected void onPostExecute(String result) {


            hideProgressDialog();

            // Only a first response line beginning with "Success" is accepted; an empty string
            // from a failed request falls through to the failure toast.
            if (result.startsWith("Success")) {
                // The text after "Success" is split on "_" and indices 0 to 8 are read, so nine
                // values are expected. Example: "Success12_5_3_7_9_1_2_40_6" gives sales order 12,
                // purchase 5, payment 3, receipt 7, common 9, sales return 1, purchase return 2,
                // sales 40, stock transfer 6.
                String[] s = result.replace("Success", "").split("_");
                SalesOrderNo = s[0];
                PurNo = s[1];
                PayNo = s[2];
                RecNo = s[3];
                ComNo = s[4];
                SalesRetNo = s[5];
                PurchaseRetNo = s[6];
                SalesNo = s[7];
                StockTrasferNo = s[8];

                // Each numbering table is created if absent before it is queried or filled, so a
                // first-time company works on a database that lacks these tables.
                Gloabal.dbConnection.Execute("Create Table if Not Exists " + "SalesOrderNo(" + "SONumber int," +
                        "CompanyId int," +
                        "Prefix varchar)");
                Gloabal.dbConnection.Execute("Create Table if Not Exists " + "ReceiptNo(" + "RNumber int ," +
                        "CompanyId int," +
                        "Prefix varchar )");
                Gloabal.dbConnection.Execute("Create Table if Not Exists " + "PaymentNo(" + "PNumber int ," +
                        "CompanyId int," +
                        "Prefix varchar )");
                Gloabal.dbConnection.Execute("Create Table if Not Exists " + "PurchaseNo(" + "PNumber int ," +
                        "CompanyId int," +
                        "Prefix varchar )");
                // CommonVoucherNo holds three counters plus the company id and prefix, all three
                // seeded below from the same value.
                Gloabal.dbConnection.Execute("Create Table if Not Exists " + "CommonVoucherNo(" + "PaymentNo int," +
                        "ReceiptNo int," +
                        "JournalNo int," +
                        "CompanyId int," +
                        "Prefix varchar )");
                Gloabal.dbConnection.Execute("Create Table if Not Exists " + "SalesReturnNo(" + "SRNumber int ," +
                        "CompanyId int," +
                        "Prefix varchar )");
                Gloabal.dbConnection.Execute("Create Table if Not Exists " + "PurchaseReturnNo(" + "PRNumber int ," +
                        "CompanyId int," +
                        "Prefix varchar )");
                Gloabal.dbConnection.Execute("Create Table if Not Exists " + "SalesNo(" + "SNumber int ," +
                        "CompanyId int," +
                        "Prefix varchar )");
                Gloabal.dbConnection.Execute("Create Table if Not Exists " + "StockTransferNo(" + "StockNo int ," +
                        "CompanyId int," +
                        "Prefix varchar )");

                // For each table, the server number is inserted only when the company has no row
                // yet, so numbers already advanced locally are not reset or duplicated.
                Cursor cursor = Gloabal.dbConnection.GetCursor("Select * From SalesOrderNo Where CompanyId=" + cmpId);
                if (cursor != null) {
                    // The values statement supplies the number, the company id and an empty
                    // prefix, matching the three columns created above.
                    if (cursor.getCount() == 0) {
                        executeWithArgs("Insert into SalesOrderNo values(?,?,'')", SalesOrderNo, cmpId);
                    }
                    cursor.close();
                } else {
                    // When no cursor is returned, the insert is attempted anyway; executeWithArgs
                    // logs rather than throws if it fails.
                    executeWithArgs("Insert into SalesOrderNo values(?,?,'')", SalesOrderNo, cmpId);
                }

                Cursor cursor1 = Gloabal.dbConnection.GetCursor("Select * From ReceiptNo Where CompanyId=" + cmpId);
                if (cursor1 != null) {
                    if (cursor1.getCount() == 0) {
                        executeWithArgs("Insert into ReceiptNo values(?,?,'')", RecNo, cmpId);
                    }
                    cursor1.close();
                } else {
                    executeWithArgs("Insert into ReceiptNo values(?,?,'')", RecNo, cmpId);
                }

                Cursor cursor2 = Gloabal.dbConnection.GetCursor("Select * From PaymentNo Where CompanyId=" + cmpId);
                if (cursor2 != null) {
                    if (cursor2.getCount() == 0) {
                        executeWithArgs("Insert into PaymentNo values(?,?,'')", PayNo, cmpId);
                    }
                    cursor2.close();
                } else {
                    executeWithArgs("Insert into PaymentNo values(?,?,'')", PayNo, cmpId);
                }

                Cursor cursor3 = Gloabal.dbConnection.GetCursor("Select * From PurchaseNo Where CompanyId=" + cmpId);
                if (cursor3 != null) {
                    if (cursor3.getCount() == 0) {
                        executeWithArgs("Insert into PurchaseNo values(?,?,'')", PurNo, cmpId);
                    }
                    cursor3.close();
                } else {
                    executeWithArgs("Insert into PurchaseNo values(?,?,'')", PurNo, cmpId);
                }

                Cursor cursor4 = Gloabal.dbConnection.GetCursor("Select * From CommonVoucherNo Where CompanyId=" + cmpId);
                if (cursor4 != null) {
                    if (cursor4.getCount() == 0) {
                        // The single common number fills the PaymentNo, ReceiptNo and JournalNo
                        // columns alike, e.g. ComNo "9" gives 9, 9, 9.
                        executeWithArgs("Insert into CommonVoucherNo values(?,?,?,?,'')", ComNo, ComNo, ComNo, cmpId);
                    }
                    cursor4.close();
                } else {
                    executeWithArgs("Insert into CommonVoucherNo values(?,?,?,?,'')", ComNo, ComNo, ComNo, cmpId);
                }

                Cursor cursor5 = Gloabal.dbConnection.GetCursor("Select * From SalesReturnNo Where CompanyId=" + cmpId);
                if (cursor5 != null) {
                    if (cursor5.getCount() == 0) {
                        executeWithArgs("Insert into SalesReturnNo values(?,?,'')", SalesRetNo, cmpId);
                    }
                    cursor5.close();
                } else {
                    executeWithArgs("Insert into SalesReturnNo values(?,?,'')", SalesRetNo, cmpId);
                }

                Cursor cursor6 = Gloabal.dbConnection.GetCursor("Select * From PurchaseReturnNo Where CompanyId=" + cmpId);
                if (cursor6 != null) {
                    if (cursor6.getCount() == 0) {
                        executeWithArgs("Insert into PurchaseReturnNo values(?,?,'')", PurchaseRetNo, cmpId);
                    }
                    cursor6.close();
                } else {
                    executeWithArgs("Insert into PurchaseReturnNo values(?,?,'')", PurchaseRetNo, cmpId);
                }

                // This SalesNo row is what the click handlers check, so after this runs, selecting
                // the same company again switches locally without a server call.
                Cursor cursor7 = Gloabal.dbConnection.GetCursor("Select * From SalesNo Where CompanyId=" + cmpId);
                if (cursor7 != null) {
                    if (cursor7.getCount() == 0) {
                        executeWithArgs("Insert into SalesNo values(?,?,'')", SalesNo, cmpId);
                    }
                    cursor7.close();
                } else {
                    executeWithArgs("Insert into SalesNo values(?,?,'')", SalesNo, cmpId);
                }

                Cursor cursor8 = Gloabal.dbConnection.GetCursor("Select * From StockTransferNo Where CompanyId=" + cmpId);
                if (cursor8 != null) {
                    if (cursor8.getCount() == 0) {
                        executeWithArgs("Insert into StockTransferNo values(?,?,'')", StockTrasferNo, cmpId);
                    }
                    cursor8.close();
                } else {
                    executeWithArgs("Insert into StockTransferNo values(?,?,'')", StockTrasferNo, cmpId);
                }
                // The switch is recorded only after the numbering rows are in place; every
                // AppSettings row gets the new company id.
                Gloabal.dbConnection.Execute("Update AppSettings set CompanyId =" + cmpId);
                tvSelectComp.setText(companyName);
                // selectedCompanyId was already set by the click handler that started this task,
                // so the redrawn list marks the new company.
                adapter = new CompanySwitchListAdapter(CompanySwitchingActivity.this, cur, selectedCompanyId);
                lvCompanyList.setAdapter(adapter);
                // Starts downloading the master data of the newly selected company
                new LoadPartyPost().execute();


            } else {
                Toast.makeText(CompanySwitchingActivity.this, "Failed to sync Voucher No",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";

            String myUrl = AppURL + "/default.aspx";
            // Arguments are copied into fields here because onPostExecute receives only the
            // response string.
            cmpId = params[0];
            companyName = params[1];
            String response = "";
            // Credentials come from the "Login" preferences; a missing entry is sent as an empty
            // string.
            SharedPreferences sharedpreferences = getSharedPreferences("Login", MODE_PRIVATE);
            OutputStreamWriter wr = null;
            BufferedReader reader = null;
            try {

                // Request fields: the SendVoucherNo type, the stored username and password, the
                // app code, the requested company id and the current godown.
                data = URLEncoder.encode("Type", "UTF-8")
                        + "=" + URLEncoder.encode("SendVoucherNo", "UTF-8");
                data += "&" + URLEncoder.encode("User", "UTF-8") + "="
                        + URLEncoder.encode(sharedpreferences.getString("username", ""), "UTF-8");
                data += "&" + URLEncoder.encode("Pass", "UTF-8") + "="
                        + URLEncoder.encode(sharedpreferences.getString("password", ""), "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "="
                        + URLEncoder.encode(application.getAppCode(), "UTF-8");
                data += "&" + URLEncoder.encode("CmpId", "UTF-8") + "="
                        + URLEncoder.encode(cmpId, "UTF-8");
                data += "&" + URLEncoder.encode("GODOWN", "UTF-8") + "="
                        + URLEncoder.encode(application.getGodown(), "UTF-8");

                URL url = new URL(myUrl);

                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);

                conn.setDoInput(true);
                conn.getDoOutput();
                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);

                wr.flush();

                // Only the first line of the response is read, since the success marker and all
                // nine numbers are expected on it.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Read the first line of the server response
                String line = reader.readLine();
                if (line != null) {
                    response = line;
                }
            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(wr, reader);
            }
            // Returns "" when the request failed or the server sent nothing, which onPostExecute
            // treats as failure.
            return response;
        }
    }

}
