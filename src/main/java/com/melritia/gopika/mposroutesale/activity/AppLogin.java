/*
 * Signs a route-sales user in through the server's default.aspx form endpoint, lets them pick a
 * company, seeds local voucher counters and can then download master data into SQLite. Submit
 * starts LoginPost or LoginPostNew; a Success reply split on underscores fills the Gloabal
 * application object, AppSettings, the Login preferences and the Company table, and LoadCompany
 * then shows the picker. A pick runs SendVoucherNo, then LoginSync, whose Yes starts a chain of
 * AsyncTasks: each onPostExecute stores its rows and starts the next while a network is reported,
 * ending at SalesmanHome. The tasks share the activity fields userName, password, Result and
 * Party.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.CompanyAdaptor;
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
 * Extends BaseActivity, through which showProgressDialog and hideProgressDialog come; every task
 * below calls them in onPreExecute and onPostExecute.
 */
public class AppLogin extends BaseActivity {


    /**
     * userName and password are captured on Submit and read later on worker threads by LoginPost,
     * LoginPostNew and SendVoucherNo. AppURL and Code are read from the application state only in
     * onCreate. Result carries the single-line reply of the login and voucher-number requests from
     * doInBackground to onPostExecute.
     */
    String userName="",password="",AppURL="",Code="",Result="";

    /**
     * Voucher counters parsed from the SendVoucherNo reply; they stay strings and are bound as
     * they are into the counter-table inserts.
     */
    String SalesOrderNo="",SalesNo="",PurNo="",PayNo="",RecNo="",ComNo="",SalesRetNo="",PurchaseRetNo="",StockTrasferNo="";
    EditText Uname;
    EditText Pass;
    SQLiteDatabase mDatabase;
    Gloabal appState;
    CheckBox chkShowPassword;
    /**
     * Scratch table reused by each download step: each one allocates a fresh array of rows by its
     * own column count and hands it to DBConnection for insertion.
     */
    String [][] Party;
    MPOSRestAdapter mRESTAdapter;
    TextView adminLoginLink;
    /**
     * Feature flags read once in onCreate; the group and item downloads use its ItemFltr to pick
     * the request type, while Submit and the sync chain read the flags again from appState each
     * time.
     */
    private ApplicationPermissions permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_login);
        mRESTAdapter= Gloabal.mRESTAdapter;
        Uname = (EditText) findViewById(R.id.editText3);
        Pass = (EditText) findViewById(R.id.editText4);
        chkShowPassword = (CheckBox)findViewById(R.id.chkShowPassword);
        appState = (Gloabal)getApplicationContext();
        AppURL=appState.getAppUrl();

        Code=appState.getAppCode();
        // Shared database handle: parameterised inserts and updates below go through it directly,
        // while table creation mostly goes through Gloabal.dbConnection.
        mDatabase=Gloabal.mDatabase;
        permissions = appState.getApplicationFeatures();


            Button Submit = (Button) findViewById(R.id.button2);
            Submit.setBackgroundResource(R.drawable.button);

        adminLoginLink=(TextView)findViewById(R.id.textView77);

        // Opens the admin login form at once, without checking either field.
        adminLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in=new Intent(AppLogin.this,AdminLoginForm.class);
                startActivity(in);
            }
        });

        // A checked box removes the transformation so the password shows as plain text; unchecking
        // puts the masking dots back.
        chkShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chkShowPassword.isChecked()){
                    Pass.setTransformationMethod(null);
                } else{
                    Pass.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        // Username is checked first, then password, and each must be non-empty; nothing is
        // trimmed, so a field holding only spaces passes the check.
        Submit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                         userName = Uname.getText().toString();
                     password = Pass.getText().toString();
                    if(userName.equals("")) {

                        Toast toast = Toast.makeText(AppLogin.this,"Please Enter Username", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER | Gravity.DISPLAY_CLIP_HORIZONTAL, 0, 0);
                        toast.show();
                        Uname.requestFocus();

                    }

                    else if(password.equals("")) {
                        Toast toast = Toast.makeText(AppLogin.this,"Please Enter Password", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER | Gravity.DISPLAY_CLIP_HORIZONTAL, 0, 0);
                        toast.show();
                        Pass.requestFocus();



                    }

                    else {
                        // A login task starts only when a network is reported; the
                        // stored-credential fallback inside the tasks covers requests that fail
                        // after this check passes.
                        if (Gloabal.isNetworkAvailable(AppLogin.this)) {

                            // userControl 0 selects the UserLogin request, whose reply has no menu
                            // field; any other value selects UserLoginNew, whose reply adds the
                            // user menu as the fourth field.
                            if (appState.getApplicationFeatures().userControl==0) {
                             new LoginPost().execute();

                        } else {
                            new LoginPostNew().execute();
                        }

                        } else {
                            Toast.makeText(AppLogin.this,
                                    "No network connection", Toast.LENGTH_SHORT)
                                    .show();
                        }


                    }
                }
        }); }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        // Returning true lets the inflated settings menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, since the method returns true in all cases; only
        // Settings has an action.
        int id = item.getItemId();
        if(id == R.id.Settings)
        {
            Intent in=new Intent(this,AppSettings.class);
            startActivity(in);
        }
        return true;
    }




    /**
     * Login used when userControl is not 0; its reply also carries the user menu, so company pairs
     * start one field later than in LoginPost.
     */
    private class LoginPostNew extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }


        @Override
        protected void onPostExecute(final String success) {

            // The outcome is taken from the activity's Result field, which doInBackground set, not
            // from the passed string.
            hideProgressDialog();
            // Any reply not starting with Success is shown as the error text as it stands, and the
            // password box is cleared for another try while the name is kept.
            if(!Result.startsWith("Success")) {

                Toast.makeText(AppLogin.this,Result,Toast.LENGTH_LONG).show();
                Uname.requestFocus();
                Pass.setText("");
            }
            else {


                Gloabal g = (Gloabal) getApplicationContext();

                // Example: Success12_5_1_{}_3_Main_4_North gives 12, 5, 1 and {} as customer id,
                // user, admin flag and menu, then 3/Main and 4/North as companies. Because the
                // split is on underscores, no field may itself contain one.
                String reply = Result.replace("Success", "");
                String[] val = reply.split("_");
                g.setCustID(val[0]);
                g.setAppUser(val[1]);
                g.setIsAdmin(val[2]);
                DBConnection db =  Gloabal.dbConnection;

                // With no WHERE clause this writes every AppSettings row, so the table is expected
                // to hold just the one settings row.
                mDatabase.execSQL("Update AppSettings set CustID = ?,AppUser=?,IsAdmin=?,userMenu=?", new Object[]{val[0], val[1], val[2], val[3]});

                // These stored values are what the offline fallback compares against and rebuilds
                // the reply from, here and in SendVoucherNo.
                SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("username", userName);
                editor.putString("password",password);
                editor.putString("custid",val[0]);
                editor.putString("userid", val[1]);

                editor.putString("isadmin", val[2]);
                editor.putString("usermenu", val[3]);
                // commit writes synchronously, so the values are on disk before the company picker
                // appears.
                editor.commit();

                // Created here because the first login on a device finds no Company table; the
                // delete only runs when company fields follow the four fixed ones.
                db.Execute("Create Table if Not Exists Company(Id int,Company varchar )");
                if (val.length > 4)
                    db.Execute("Delete from Company");
                // the remaining fields are company id / name pairs
                for (int i=4;i< val.length;i++) {
                    // val[++i] reads the name and advances i, and the loop's own i++ then skips
                    // past it, so each pass uses two fields: i=4 inserts (val[4], val[5]) and the
                    // next pass starts at 6.
                    mDatabase.execSQL("Insert into Company values(?,?)", new Object[]{val[i], val[++i]});
                }



                Toast.makeText(AppLogin.this,"Login Success "+Uname.getText().toString(),Toast.LENGTH_SHORT).show();
               // The login goes on from the picker's item click; cancelling the picker leaves the
               // user here with the account already stored.
               LoadCompany();

            }
        }

        @Override
        protected String doInBackground(String... params) {
            String data="",line="";

            URL url = null;
            try {
                String U=AppURL+"/default.aspx";
                Log.e("a", "doInBackground: "+AppURL );
                Log.e("a1", "doInBackground: "+userName );

                // Names and values are each URL-encoded as UTF-8 and joined with = and &, the
                // application/x-www-form-urlencoded form.
                data= URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("UserLoginNew", "UTF-8");
                data +="&"+URLEncoder.encode("User", "UTF-8") + "=" +URLEncoder.encode(userName, "UTF-8");
                data +="&"+URLEncoder.encode("Pass", "UTF-8") + "=" +URLEncoder.encode(password, "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(Code, "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                // setDoOutput(true) makes the HTTP connection send the written body as a POST
                // request.
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                // The writer uses the platform default charset, which leaves the body unchanged
                // because URL-encoded text is plain ASCII.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                // Only one line is read; the login reply is expected on a single line.
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String response=rd.readLine();
                rd.close();

                // A reply with no lines leaves line empty, so Result is "" and onPostExecute takes
                // the failure branch because it does not start with Success.
                if(response!=null)
                    line=response;
                Result=line;
            }


            catch (NullPointerException e1) {
                e1.printStackTrace();

            }
            catch (Exception e) {
                e.printStackTrace();
                // offline: accept the credentials stored at the last successful login
                SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
                // The defaults apply when nothing has been saved yet, as before the first
                // successful online login on this device.
                String un = prefs.getString("username", "0");
                String pas = prefs.getString("password", "null");
                String cid = prefs.getString("custid", "null");
                String uid = prefs.getString("userid", "null");
                String isAdmin = prefs.getString("isadmin", "null");
                String menu = prefs.getString("usermenu", "{}");
                // Name and password must both match exactly, case included; the rebuilt reply then
                // has the online shape without companies, for example Success12_5_1_{} when the
                // stored menu is {}.
                if (un.equals(userName)&&pas.equals(password) )
                {
                    // no companies: the device keeps the ones it holds
                    Result="Success"+cid+"_"+uid+"_"+isAdmin+"_"+menu;
                }
                else Result="Please Connect to the Internet";
                // Logs the reply built by the fallback, either the success string or the connect
                // message.
                Log.e("lj", "doInBackground: "+Result);


                Log.e("kkj1", "doInBackground: "+e.toString() );
            }

            // Callers read Result, not this value, which stays empty on the fallback path.
            return line;
        }
    }


    /**
     * Login used when userControl is 0: the reply carries customer id, user and admin flag, then
     * company pairs from the fourth field, and the stored user menu is blanked.
     */
    private class LoginPost extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(final String success) {

            hideProgressDialog();
            // Same failure handling as LoginPostNew: the reply text becomes the toast and the
            // password box is cleared.
            if(!Result.startsWith("Success")) {

                Toast.makeText(AppLogin.this,Result,Toast.LENGTH_LONG).show();
                Uname.requestFocus();
                Pass.setText("");
            }
            else {


                Gloabal g = (Gloabal) getApplicationContext();

                String reply = Result.replace("Success", "");
                // Example: Success12_5_0_3_Main gives customer 12, user 5, admin flag 0 and one
                // company 3/Main; companies start at index 3 here.
                String[] val = reply.split("_");
                g.setCustID(val[0]);
                g.setAppUser(val[1]);
                g.setIsAdmin(val[2]);
                DBConnection db =  Gloabal.dbConnection;

                // userMenu is written as an empty string, since this reply has no menu field.
                mDatabase.execSQL("Update AppSettings set CustID = ?,AppUser=?,IsAdmin=?,userMenu=''", new Object[]{val[0], val[1], val[2]});

                SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("username", userName);
                editor.putString("password",password);
                editor.putString("custid",val[0]);
                editor.putString("userid", val[1]);

                editor.putString("isadmin", val[2]);
                // No usermenu key is written here, so a value saved by an earlier LoginPostNew
                // login stays in the preferences.
                editor.commit();

                db.Execute("Create Table if Not Exists Company(Id int,Company varchar )");
                // A reply of exactly three fields, like the offline one, leaves the stored
                // companies in place.
                if (val.length > 3)
                    db.Execute("Delete from Company");
                // the remaining fields are company id / name pairs
                for (int i=3;i< val.length;i++) {
                    // The same two-fields-per-pass walk as in LoginPostNew, starting at index 3.
                    mDatabase.execSQL("Insert into Company values(?,?)", new Object[]{val[i], val[++i]});
                }



                Toast.makeText(AppLogin.this,"Login Success "+Uname.getText().toString(),Toast.LENGTH_SHORT).show();
               LoadCompany();

            }
        }

        @Override
        protected String doInBackground(String... params) {
            String data="",line="";

            URL url = null;
            try {
                String U=AppURL+"/default.aspx";
                Log.e("a", "doInBackground: "+AppURL );
                Log.e("a1", "doInBackground: "+userName );

                data= URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("UserLogin", "UTF-8");
                data +="&"+URLEncoder.encode("User", "UTF-8") + "=" +URLEncoder.encode(userName, "UTF-8");
                data +="&"+URLEncoder.encode("Pass", "UTF-8") + "=" +URLEncoder.encode(password, "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(Code, "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String response=rd.readLine();
                rd.close();

                if(response!=null)
                    line=response;
                Result=line;
            }


            catch (NullPointerException e1) {
                e1.printStackTrace();

            }
            catch (Exception e) {
                e.printStackTrace();
                // offline: accept the credentials stored at the last successful login
                SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
                String un = prefs.getString("username", "0");
                String pas = prefs.getString("password", "null");
                String cid = prefs.getString("custid", "null");
                String uid = prefs.getString("userid", "null");
                String isAdmin = prefs.getString("isadmin", "null");
                // On a match the offline reply has the three-field shape, for example
                // Success12_5_0.
                if (un.equals(userName)&&pas.equals(password) )
                {
                    // no companies: the device keeps the ones it holds
                    Result="Success"+cid+"_"+uid+"_"+isAdmin;
                }
                else Result="Please Connect to the Internet";
                Log.e("lj", "doInBackground: "+Result);


                Log.e("kkj1", "doInBackground: "+e.toString() );
            }

            // Returns line, which stays empty on the fallback path; onPostExecute reads Result.
            return line;
        }
    }

    /**
     * Shows the companies stored by the login in a cancelable dialog with a search box. Picking
     * one records the login and the company and then starts SendVoucherNo; backing out only
     * dismisses the dialog.
     */
    private void LoadCompany()
    {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        dialog.setContentView(R.layout.activity_list_of_company);
        dialog.setCancelable(true);
        ListView custList = (ListView) dialog.findViewById(R.id.listView3);
        // CursorAdapter needs an _id column, so a constant 1 is selected as _id for every row.
        String sql = "Select 1 as _id, Id ,Company from Company";
        Cursor c = Gloabal.dbConnection.GetCursor(sql);
        // From here the adapter holds the cursor; the search watcher swaps it and the dismiss
        // listener releases it.
        companyAdapter = new CompanyAdaptor(AppLogin.this, c, 0);
        custList.setAdapter(companyAdapter);
       txtSearch=(EditText)dialog.findViewById(R.id.txtItemSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after each edit; an empty box matches every company, since LIKE '%%'
                // matches any text.
                String Key=txtSearch.getText().toString();
                // Single quotes are doubled to stay inside the SQL literal, e.g. typing Ram's
                // searches with like '%Ram''s%'; a typed % or _ still acts as a LIKE wildcard.
                String sql = "Select 1 as _id, Id ,Company from Company where Company like '%"+Key.replace("'","''")+"%' ";
                Cursor c=Gloabal.dbConnection.GetCursor(sql);
                // changeCursor closes the previous cursor, so each keystroke leaves no stale
                // cursor open.
                companyAdapter.changeCursor(c);
            }
        });



        custList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Gloabal g=(Gloabal)getApplicationContext();

                DBConnection dbConnection=Gloabal.dbConnection;
                dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
                mDatabase.execSQL("Insert into UserLogin Values(?,?,1)", new Object[]{g.getCustID(), g.getAppUser()});
                // The company id is read from the txtCmpId view of the tapped row as
                // CompanyAdaptor filled it, not from the position or id arguments.
                TextView txtCmpID=(TextView)view.findViewById(R.id.txtCmpId);

                String cmp=txtCmpID.getText().toString();
                g.setCompany(cmp);
                // Again without a WHERE clause, so the company is written to every AppSettings
                // row.
                mDatabase.execSQL("Update AppSettings set CompanyId=?", new Object[]{cmp});
                // Dismissing first fires the dismiss listener, which releases the cursor before
                // the voucher request starts.
                dialog.dismiss();
                // No network check is made here; a failed request falls to SendVoucherNo's
                // stored-credential fallback.
                new SendVoucherNo().execute();

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // changeCursor(null) closes the current cursor and empties the list, whether the
                // dialog ended with a pick or with back.
                companyAdapter.changeCursor(null);
            }
        });
        dialog.show();


    }

    /**
     * Set by LoadCompany and shared with its search watcher and dismiss listener.
     */
    CompanyAdaptor companyAdapter;

    /**
     * Search box of the current company dialog, read by the watcher on every change.
     */
    EditText txtSearch;

    /**
     * Asks whether to download master data once the voucher step is done. Yes starts the chain at
     * LoadPartyPost; No opens SalesmanHome straight away.
     */
    private void LoginSync(int Type, String FormTag)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Do you want to sync master ?");
        alertDialogBuilder.setTitle("Login Success");
        alertDialogBuilder.setIcon(R.drawable.sync);

        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                // Yes without a network only shows a toast; the dialog closes and the user stays
                // on the login screen.
                if(Gloabal.isNetworkAvailable(AppLogin.this))
                    new LoadPartyPost().execute();
                else Toast.makeText(AppLogin.this, "No Network Connection", Toast.LENGTH_SHORT).show();
            }
        });

        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // Skipping the sync opens the home screen with whatever master data the device
                // already holds.
                Intent in=new Intent(AppLogin.this, SalesmanHome.class);
                startActivity(in);
            }
        });

        alertDialogBuilder.show();



    }




    /**
     * Last step of the sync chain: downloads the company master for the chosen company into
     * CompanyMaster, 14 columns per row, then opens SalesmanHome whether or not the download
     * worked.
     */
    private class LoadCompanyMaster extends AsyncTask<String, String, String> {

        /**
         * This Result shadows the activity field, so the login reply in the outer Result is left
         * as it was.
         */
        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success) {

            JSONArray GList = null;
            JSONObject json = null;

            Log.e("ddd", "CompanyMaster: "+Result );

            try {

                // The reply must be an object with a Columns array of row objects; if the text
                // does not parse, json stays null and nothing is stored.
                json = new JSONObject(Result);
                GList = json.getJSONArray("Columns");
            } catch (Exception e) {

            }

            if (json != null) {
                // Each row gets 14 cells from keys column1 to column14; a missing key ends that
                // row's loop, leaving its later cells null, and the next row is still read.
                Party = new String[GList.length()][14];
                for (int i = 0; i < GList.length(); i++) {
                    JSONObject c;
                    try {

                        c = GList.getJSONObject(i);
                        for (int j = 1; j <= 14; j++) {
                            Party[i][j - 1] = c.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j-1] );
                        }

                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: "+e.toString() );
                    }
                }

                Gloabal.dbConnection.InserMultiDataWithOutCopmany(Party,"CompanyMaster");
            }
            hideProgressDialog();

            // Reaching this step always ends on the home screen, even after a failed or empty
            // reply.
            Intent in=new Intent(AppLogin.this, SalesmanHome.class);
            startActivity(in);

        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();
            try {
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("CompanyMaster", "UTF-8");
                // Code here carries the customer id from the login reply, not the app code the
                // login requests send.
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode.toString(), "UTF-8");
                data +="&"+URLEncoder.encode("Company", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");
                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                Log.e("Data", "Data: "+data );
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // All lines are joined, each followed by a newline, so a JSON body spread over
                // several lines parses as one text.
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after an exception; Result stays empty, so the parse in onPostExecute
            // fails and the step stores nothing.
            return "";
        }
    }



    /**
     * First step of the sync chain: downloads the parties for the customer, user and company into
     * PartyMaster, 17 columns per row, then picks the next step from the feature flags.
     */
    private class LoadPartyPost extends AsyncTask<String, String, String> {

        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success) {

            JSONArray GList = null;
            JSONObject json = null;

            Log.e("ddd", "onPostExecute: "+Result );

            try {

                json = new JSONObject(Result);
                GList = json.getJSONArray("Columns");
            } catch (Exception e) {

            }

            if (json != null) {
                // 17 cells per row, filled from keys column1 to column17.
                Party = new String[GList.length()][17];
                for (int i = 0; i < GList.length(); i++) {
                    JSONObject c;
                    try {

                        c = GList.getJSONObject(i);
                        for (int j = 1; j <= 17; j++) {
                            Party[i][j - 1] = c.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j-1] );
                        }

                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: "+e.toString() );
                    }
                }

                Gloabal.dbConnection.InserMultiData(Party,"PartyMaster");
            }
            hideProgressDialog();

            // Without a network the chain stops after the parties and no screen is opened, so the
            // user stays on the login screen.
            if(Gloabal.isNetworkAvailable(AppLogin.this))
            {
				// LG 0 skips ledger groups, any other value runs LoadLedgerGroup first, which then
				// makes the same groupwise choice. groupwise 0 goes straight to items; any other
				// value loads stock categories first.
				if(appState.getApplicationFeatures().LG==0)
				{
					if(appState.getApplicationFeatures().groupwise==0)
					{
						// The company's items are deleted before the download starts, so if it
						// fails that company has no items stored until the next sync.
						Gloabal.mDatabase.execSQL("DELETE FROM ItemMaster WHERE CompanyId=?", new Object[]{appState.getCompany()});
                        // With batch sync on, items arrive in pages through LoadItemPostBatch;
                        // otherwise LoadItemPost asks for the whole list in one request.
                        if(Utils.getIsBatchSyncEnable())
                        {
                            new LoadItemPostBatch().execute();
                        }
                        else {
                            new LoadItemPost().execute();

                        }
					}
					else
					{
                        new LoadGroup().execute();
					}
				}
				else
				{
                    new LoadLedgerGroup().execute();
				}

            }



        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();
            try {
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("PartyList", "UTF-8");
                // Code is the customer id, sent with the user and company ids read from the app
                // state.
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode.toString(), "UTF-8");
                data +="&"+URLEncoder.encode("UserID", "UTF-8") + "=" +URLEncoder.encode(g.getAppUser(), "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Step run when LG is not 0: stores ledger groups into LedgerGroup, five columns per row, then
     * continues as LoadPartyPost does when LG is 0.
     */
    private class LoadLedgerGroup extends AsyncTask<String, String, String> {

        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success) {

            JSONArray GList = null;
            JSONObject json = null;

            Log.e("ddd", "onPostExecute: "+Result );

            try {

                json = new JSONObject(Result);
                GList = json.getJSONArray("Columns");
            } catch (Exception e) {

            }

            if (json != null) {
                Party = new String[GList.length()][5];
                for (int i = 0; i < GList.length(); i++) {
                    JSONObject c;
                    try {

                        c = GList.getJSONObject(i);
                        for (int j = 1; j <= 5; j++) {

                            	    Party[i][j - 1] = c.getString("column" + String.valueOf(j));
									Log.e("append", Party[i][j-1] );

                        }

                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: "+e.toString() );
                    }
                }

                 // This step wraps mDatabase in a new DBConnection instead of using
                 // Gloabal.dbConnection as the other steps do.
                 DBConnection dbConnection = new DBConnection(mDatabase);
                dbConnection.InserMultiData(Party,"LedgerGroup");
            }
            hideProgressDialog();
            if(Gloabal.isNetworkAvailable(AppLogin.this))
            {
                // groupwise 0 deletes the company's items and downloads them here; otherwise
                // LoadGroup runs first and does that delete itself.
                if (appState.getApplicationFeatures().groupwise==0) {
                Gloabal.mDatabase.execSQL("DELETE FROM ItemMaster WHERE CompanyId=?", new Object[]{appState.getCompany()});
                if(Utils.getIsBatchSyncEnable())
                {
                    new LoadItemPostBatch().execute();
                }
                else {
                    new LoadItemPost().execute();

                }


            }else {
                new LoadGroup().execute();
                }

            }


        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();
            try {
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("LedgerGroup", "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode.toString(), "UTF-8");
                data +="&"+URLEncoder.encode("UserID", "UTF-8") + "=" +URLEncoder.encode(g.getAppUser(), "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");

                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Downloads stock categories into CategoryM, four columns per row, then clears and reloads the
     * company's items.
     */
    private class LoadGroup extends AsyncTask<String, String, String> {

        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success) {

            JSONArray GList = null;
            JSONObject json = null;

            Log.e("ddd", "onPostExecute: "+Result );

            try {

                json = new JSONObject(Result);
                GList = json.getJSONArray("Columns");
            } catch (Exception e) {

            }

            if (json != null) {
                Party = new String[GList.length()][4];
                for (int i = 0; i < GList.length(); i++) {
                    JSONObject c;
                    try {

                        c = GList.getJSONObject(i);
                        for (int j = 1; j <= 4; j++) {
                            Party[i][j - 1] = c.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j-1] );
                        }

                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: "+e.toString() );
                    }
                }

                Gloabal.dbConnection.InserMultiData(Party,"CategoryM");
            }
            hideProgressDialog();
            if(Gloabal.isNetworkAvailable(AppLogin.this))
            {
                // The items are deleted whether or not the categories were stored, as long as a
                // network is reported.
                Gloabal.mDatabase.execSQL("DELETE FROM ItemMaster WHERE CompanyId=?", new Object[]{appState.getCompany()});
                if(Utils.getIsBatchSyncEnable())
                {
                    new LoadItemPostBatch().execute();
                }
                else {
                    new LoadItemPost().execute();
                }
            }


        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();
            try {
                // ItemFltr 1 asks for StockCategoryNew, any other value for StockCategory; the
                // same flag picks the item request type in both item loaders.
                String strType=permissions.ItemFltr==1?"StockCategoryNew":"StockCategory";
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode(strType, "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode.toString(), "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");
                data +="&"+URLEncoder.encode("UserID", "UTF-8") + "=" +URLEncoder.encode(g.getAppUser(), "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }




    /**
     * Single-request item download: stores 24 columns per row into ItemMaster, then moves to
     * godowns when a network is reported, whether the reply had rows, none, or did not parse.
     */
    private class LoadItemPost extends AsyncTask<String, String, String> {

        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success)
        {

            JSONArray GList = null;
            JSONObject json = null;

            try {

                json = new JSONObject(Result);
                GList = json.getJSONArray("Columns");
            } catch (Exception e) {



            }

            if (json != null) {
                int Len= GList.length();
                Party = new String[Len][24];
                // An empty Columns array skips the insert but still goes on to godowns.
                if(Len>0) {
                    for (int i = 0; i < GList.length(); i++) {
                        JSONObject c;
                        try {

                            c = GList.getJSONObject(i);
                            for (int j = 1; j <= 24; j++) {

                                Party[i][j - 1] = c.getString("column" + String.valueOf(j));
                                Log.e("append", Party[i][j-1] );

                            }

                        } catch (Exception e) {
                            Log.e("t", "onPostExecute: "+e.toString() );
                        }
                    }

                    // Items are written before LoadGodownPost starts, so godowns are fetched only
                    // after the insert returns.
                    Gloabal.dbConnection.InserMultiData(Party,"ItemMaster");
                    if(Gloabal.isNetworkAvailable(AppLogin.this))
                    {
                        new LoadGodownPost().execute();
                    }
                }
                else
                {
                    if(Gloabal.isNetworkAvailable(AppLogin.this))
                    {
                        new LoadGodownPost().execute();
                    }
                }

            }
            else
            {
                if(Gloabal.isNetworkAvailable(AppLogin.this))
                {
                    new LoadGodownPost().execute();
                }
            }

            // By now the next task's execute() has already run its onPreExecute, and so
            // showProgressDialog, on this thread, before this hideProgressDialog call.
            hideProgressDialog();



        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();


            try {
                // ItemListNew when ItemFltr is 1, ItemList for any other value.
                String strType=permissions.ItemFltr==1?"ItemListNew":"ItemList";
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode(strType, "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode, "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");
                // The current godown and user ids are sent along with the company id, read from
                // the app state at request time.
                data +="&"+URLEncoder.encode("GODOWN", "UTF-8") + "=" +URLEncoder.encode(g.getGodown(), "UTF-8");
                data +="&"+URLEncoder.encode("UserID", "UTF-8") + "=" +URLEncoder.encode(g.getAppUser(), "UTF-8");



                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Paged item download: each request sends the last item reference from the app state as LID,
     * and a reply of 1000 or more rows starts another page before moving on to godowns.
     */
    private class LoadItemPostBatch extends AsyncTask<String, String, String> {

        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success)
        {

            JSONArray GList = null;
            JSONObject json = null;

            try {

                json = new JSONObject(Result);
                GList = json.getJSONArray("Columns");
            } catch (Exception e) {



            }

            if (json != null) {
                int Len= GList.length();
                Party = new String[Len][24];
                if(Len>0) {
                    for (int i = 0; i < GList.length(); i++) {
                        JSONObject c;
                        try {

                            c = GList.getJSONObject(i);
                            for (int j = 1; j <= 24; j++) {

                                Party[i][j - 1] = c.getString("column" + String.valueOf(j));
                                Log.e("append", Party[i][j-1] );

                            }

                        } catch (Exception e) {
                            Log.e("t", "onPostExecute: "+e.toString() );
                        }
                    }

                    // Example: a page of 1000 rows starts another LoadItemPostBatch; 999 rows or
                    // fewer moves on to LoadGodownPost, as an empty or unparsed reply does.
                    Gloabal.dbConnection.InserMultiData(Party,"ItemMaster");
                    // a full batch means more items may follow
                    if(Len>0&&Len>=1000)
                    {
                        // The next page starts without an isNetworkAvailable check, unlike the
                        // move to godowns, and asks with whatever g.getLastItem() returns at that
                        // moment.
                        new LoadItemPostBatch().execute();
                    }
                    else {
                        if(Gloabal.isNetworkAvailable(AppLogin.this))
                        {
                            new LoadGodownPost().execute();
                        }
                    }

                }
                else
                {
                    if(Gloabal.isNetworkAvailable(AppLogin.this))
                    {
                        new LoadGodownPost().execute();
                    }
                }

            }
            else
            {
                if(Gloabal.isNetworkAvailable(AppLogin.this))
                {
                    new LoadGodownPost().execute();
                }
            }

            hideProgressDialog();



        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();


            try {
                String strType=permissions.ItemFltr==1?"ItemListNewBatch":"ItemListBatch";
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode(strType, "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode, "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");
                data +="&"+URLEncoder.encode("GODOWN", "UTF-8") + "=" +URLEncoder.encode(g.getGodown(), "UTF-8");
                data +="&"+URLEncoder.encode("UserID", "UTF-8") + "=" +URLEncoder.encode(g.getAppUser(), "UTF-8");
                // LID is read from g.getLastItem() each time a page request is built.
                data +="&"+URLEncoder.encode("LID", "UTF-8") + "=" +URLEncoder.encode(g.getLastItem(), "UTF-8");



                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Downloads item prices into ItemPrice, eight columns per row. With batch sync on it repeats
     * while replies hold 1000 or more rows; then, or after any short, empty or unparsed reply, it
     * moves to LoadBankLedger.
     */
    private class LoadItemPricePost extends AsyncTask<String, String, String> {

        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success)
        {

            JSONArray GList = null;
            JSONObject json = null;

            Log.e("ddd", "onPostExecute: "+Result );

            try {

                json = new JSONObject(Result);
                GList = json.getJSONArray("Columns");
            } catch (Exception e) {



            }

            if (json != null) {
                // Eight cells per row, keyed column1 to column8.
                Party = new String[GList.length()][8];
                for (int i = 0; i < GList.length(); i++) {
                    JSONObject c;
                    try {

                        c = GList.getJSONObject(i);
                        for (int j = 1; j <= 8; j++) {

                            Party[i][j - 1] = c.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j-1] );

                        }

                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: "+e.toString() );
                    }
                }

                Gloabal.dbConnection.InserMultiData(Party,"ItemPrice");
                // The batch flag is read again here, by the same call that chose ItemPriceBatch or
                // ItemPrice in doInBackground.
                if(Utils.getIsBatchSyncEnable())
                {
                    // a full batch means more prices may follow
                    if(GList.length()>0 && GList.length()>=1000)
                    {
                        // On this path hideProgressDialog is not called; the next page's
                        // onPreExecute calls showProgressDialog, and the page that ends the loop
                        // calls hideProgressDialog.
                        new LoadItemPricePost().execute();
                    }
                    else {
                        hideProgressDialog();
                        if(Gloabal.isNetworkAvailable(AppLogin.this))
                        {
                            new LoadBankLedger().execute();
                        }
                    }
                }
                else {
                    hideProgressDialog();
                    if(Gloabal.isNetworkAvailable(AppLogin.this))
                    {
                        new LoadBankLedger().execute();
                    }
                }
            }
            else
            {
                hideProgressDialog();
                if(Gloabal.isNetworkAvailable(AppLogin.this))
                {
                    new LoadBankLedger().execute();
                }
            }

        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();
            try {
                // Batch mode asks for ItemPriceBatch with an LID; otherwise ItemPrice, which still
                // carries the LID parameter.
                String strType=Utils.getIsBatchSyncEnable()?"ItemPriceBatch":"ItemPrice";
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode(strType, "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode.toString(), "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");
                // LID is g.getLastItemPriceID(), read fresh for each request.
                data +="&"+URLEncoder.encode("LID", "UTF-8") + "=" +URLEncoder.encode(g.getLastItemPriceID(), "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Batch-only price download: it always sends ItemPriceBatch and stores eight columns per row
     * into ItemPrice; a reply of 1000 or more rows starts LoadItemPricePost, and a shorter, empty
     * or unparsed one moves to LoadBankLedger.
     */
    private class LoadItemPricePostBatch extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success)
        {

            JSONArray GList = null;
            JSONObject json = null;

            // This task declares no Result of its own, so it reads and writes the activity's
            // Result, the same field the login and voucher requests use.
            Log.e("ddd", "onPostExecute: "+Result );

            try {

                json = new JSONObject(Result);
                GList = json.getJSONArray("Columns");
            } catch (Exception e) {

            }

            if (json != null) {
                Party = new String[GList.length()][8];
                for (int i = 0; i < GList.length(); i++) {
                    JSONObject c;
                    try {

                        c = GList.getJSONObject(i);
                        for (int j = 1; j <= 8; j++) {

                            Party[i][j - 1] = c.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j-1] );

                        }

                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: "+e.toString() );
                    }
                }

                Gloabal.dbConnection.InserMultiData(Party,"ItemPrice");
                // Example: 1000 rows hands the next page to LoadItemPricePost; 400 rows ends the
                // price step and starts LoadBankLedger.
                if(GList.length()>0 && GList.length()>=1000)
                {
                    new LoadItemPricePost().execute();
                }
                else {
                    hideProgressDialog();
                    if(Gloabal.isNetworkAvailable(AppLogin.this))
                    {
                        new LoadBankLedger().execute();
                    }
                }
            }
            else
            {
                hideProgressDialog();
                if(Gloabal.isNetworkAvailable(AppLogin.this))
                {
                    new LoadBankLedger().execute();
                }
            }

        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();
            try {
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("ItemPriceBatch", "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode.toString(), "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");
                data +="&"+URLEncoder.encode("LID", "UTF-8") + "=" +URLEncoder.encode(g.getLastItemPriceID(), "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Downloads bank ledger names as a plain JSON array, not the Columns object the other steps
     * read, and stores them as one list.
     */
    private class LoadBankLedger extends AsyncTask<String, String, String> {

        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success)
        {

            ArrayList<String> BankLedger = new ArrayList<String>();
            JSONArray json = null;

            try {
                // Each element is stored as its toString text, so both strings and numbers are
                // kept as text.
                json=new JSONArray(Result);
                for(int i=0;i<json.length();i++)
                {
                    BankLedger.add(json.get(i).toString());
                    Log.e("ss", "onPostExecute: "+json.get(i) );
                }
            } catch (Exception e) {


            }
            // A reply that is not a JSON array leaves json null and skips the insert; the chain
            // still goes on.
            if (json != null)
                Gloabal.dbConnection.InserMultiDataArray(BankLedger,"BankLedger");
            hideProgressDialog();
            if(Gloabal.isNetworkAvailable(AppLogin.this))
            {
                // Bank ledgers lead to the company master, the last download before the home
                // screen.
                new LoadCompanyMaster().execute();
            }


        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();
            try {
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("BankLedger", "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode.toString(), "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Downloads godowns for the company and the current godown into GodownMaster, three columns
     * per row, then the price lists.
     */
    private class LoadGodownPost extends AsyncTask<String, String, String> {

        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success) {

            JSONArray GList = null;
            JSONObject json = null;

            try {

                json = new JSONObject(Result);
                GList = json.getJSONArray("Columns");
            } catch (Exception e) {

            }

            if (json != null) {
                // Three cells per row, keyed column1 to column3.
                Party = new String[GList.length()][3];
                for (int i = 0; i < GList.length(); i++) {
                    JSONObject c;
                    try {

                        c = GList.getJSONObject(i);
                        for (int j = 1; j <= 3; j++) {

                            Party[i][j - 1] = c.getString("column" + String.valueOf(j));
                            Log.e("append", Party[i][j-1] );

                        }

                    } catch (Exception e) {
                        Log.e("t", "onPostExecute: "+e.toString() );
                    }
                }

                Gloabal.dbConnection.InserMultiData(Party,"GodownMaster");
            }
            hideProgressDialog();
            if(Gloabal.isNetworkAvailable(AppLogin.this))
            {
                // LoadPriceList comes next, and on success it clears and reloads the item prices.
                new LoadPriceList().execute();
            }


        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();

            try {
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("GodownList", "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode, "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");
                // Unlike the login, this request sends the customer id as Code along with company
                // and godown.
                data +="&"+URLEncoder.encode("GODOWN", "UTF-8") + "=" +URLEncoder.encode(g.getGodown(), "UTF-8");


                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Downloads price list names as a plain JSON array and stores them after a leading
     * placeholder; on success it clears the company's item prices and starts LoadItemPricePost.
     */
    private class LoadPriceList extends AsyncTask<String, String, String> {

        String Result="";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String success) {

            ArrayList<String> PriceList = new ArrayList<String>();
            JSONArray json = null;
            // The padded Select entry always comes first, so an empty array still stores one
            // entry; ["Retail","Bulk"] stores Select, Retail and Bulk.
            PriceList.add("  Select  ");
            try {
                json=new JSONArray(Result);
                for(int i=0;i<json.length();i++)
                {
                    PriceList.add(json.get(i).toString());
                    Log.e("ss", "onPostExecute: "+json.get(i) );
                }
            } catch (Exception e) {
                // A failed request keeps the stored price lists and item prices, and the sync goes
                // on with the bank ledgers.
                hideProgressDialog();
                if(Gloabal.isNetworkAvailable(AppLogin.this))
                {
                    new LoadBankLedger().execute();
                }
                return;
            }

            Gloabal.dbConnection.InserMultiDataArray(PriceList,"PriceList");
            hideProgressDialog();
            if(Gloabal.isNetworkAvailable(AppLogin.this))
            {
                // Prices are deleted only after a successful parse and with a network reported,
                // just before their download starts.
                Gloabal.mDatabase.execSQL("DELETE FROM ItemPrice WHERE CompanyId=?", new Object[]{appState.getCompany()});
                new LoadItemPricePost().execute();
            }


        }

        @Override
        protected String doInBackground(String... params)
        {
            String data="",U="";
            URL url = null;

            U=AppURL+"/default.aspx";
            Gloabal g = (Gloabal)getApplicationContext();
            String lCode=g.getCustID();
            try {
                data = URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("PriceList", "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(lCode.toString(), "UTF-8");
                data +="&"+URLEncoder.encode("CMPID", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: "+line );
                }
                rd.close();
                Result=sb.toString();
                return Result;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Fetches starting voucher numbers for the chosen company and godown, seeds the local counter
     * tables with them, then offers the master sync through LoginSync.
     */
    private class SendVoucherNo extends AsyncTask<String, String, String> {

        /**
         * Taken when the task object is created on the UI thread in the item click; doInBackground
         * reads the company and godown from it.
         */
        Gloabal g=(Gloabal)getApplicationContext();

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(final String success) {
            hideProgressDialog();
            // A reply not starting with Success shows as a centred toast and the flow stops: no
            // sync prompt, though the company was already saved.
            if(!Result.startsWith("Success")) {

                Toast t=Toast.makeText(AppLogin.this,Result,Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER | Gravity.DISPLAY_CLIP_HORIZONTAL, 0, 0);
                t.show();

            }
            else {


                Gloabal g = (Gloabal) getApplicationContext();

                String reply = Result.replace("Success", "");
                // offline, no counters came: the device keeps the ones it holds
                if (reply.isEmpty()) {
                    LoginSync(0,"");
                    return;
                }
                // Nine fields in this order: sales order, purchase, payment, receipt, common,
                // sales return, purchase return, sales, stock transfer. Example:
                // Success101_20_5_7_3_2_1_450_9 gives SalesOrderNo 101, PurNo 20, PayNo 5, RecNo
                // 7, ComNo 3, SalesRetNo 2, PurchaseRetNo 1, SalesNo 450 and StockTrasferNo 9.
                String[] val = reply.split("_");
                SalesOrderNo=val[0]; PurNo=val[1]; PayNo=val[2];
                RecNo=val[3]; ComNo=val[4];SalesRetNo=val[5];
                PurchaseRetNo=val[6]; SalesNo=val[7];StockTrasferNo=val[8];




                DBConnection db =  Gloabal.dbConnection;
                // The tables must exist before the lookups below, since a query on a missing
                // SQLite table throws.
                db.Execute("Create Table if Not Exists SalesOrderNo(SONumber int,CompanyId int,Prefix varchar)");
                db.Execute("Create Table if Not Exists ReceiptNo(RNumber int ,CompanyId int,Prefix varchar )");
                db.Execute("Create Table if Not Exists PaymentNo(PNumber int ,CompanyId int,Prefix varchar )");
                db.Execute("Create Table if Not Exists PurchaseNo(PNumber int ,CompanyId int,Prefix varchar )");
                db.Execute("Create Table if Not Exists CommonVoucherNo(PaymentNo int,ReceiptNo int,JournalNo int,CompanyId int,Prefix varchar )");
                db.Execute("Create Table if Not Exists SalesReturnNo(SRNumber int ,CompanyId int,Prefix varchar )");
                db.Execute("Create Table if Not Exists PurchaseReturnNo(PRNumber int ,CompanyId int,Prefix varchar )");
                db.Execute("Create Table if Not Exists SalesNo(SNumber int ,CompanyId int,Prefix varchar )");
                db.Execute("Create Table if Not Exists StockTransferNo(StockNo int ,CompanyId int,Prefix varchar )");


                // seed each voucher counter only if this company has none yet
                Cursor cursor=mDatabase.rawQuery("Select * From SalesOrderNo Where CompanyId=?", new String[]{g.getCompany()});
                // A row already present for this company is left as it is; the server's number is
                // written only when the company has none, so logging in again never resets a
                // stored counter.
                if(cursor!=null) {
                    if (cursor.getCount() == 0) {
                        mDatabase.execSQL("Insert into SalesOrderNo values(?,?,'')", new Object[]{SalesOrderNo, g.getCompany()});
                    }
                    cursor.close();
                }
                else{
                    mDatabase.execSQL("Insert into SalesOrderNo values(?,?,'')", new Object[]{SalesOrderNo, g.getCompany()});
                }

                cursor=mDatabase.rawQuery("Select * From ReceiptNo Where CompanyId=?", new String[]{g.getCompany()});
                if(cursor!=null) {
                    if (cursor.getCount() == 0) {
                        mDatabase.execSQL("Insert into ReceiptNo values(?,?,'')", new Object[]{RecNo, g.getCompany()});
                    }
                    cursor.close();
                }
                else{
                    mDatabase.execSQL("Insert into ReceiptNo values(?,?,'')", new Object[]{RecNo, g.getCompany()});
                }

                cursor=mDatabase.rawQuery("Select * From PaymentNo Where CompanyId=?", new String[]{g.getCompany()});
                if(cursor!=null) {
                    if (cursor.getCount() == 0) {
                        mDatabase.execSQL("Insert into PaymentNo values(?,?,'')", new Object[]{PayNo, g.getCompany()});
                    }
                    cursor.close();
                }
                else{
                    mDatabase.execSQL("Insert into PaymentNo values(?,?,'')", new Object[]{PayNo, g.getCompany()});
                }

                cursor=mDatabase.rawQuery("Select * From PurchaseNo Where CompanyId=?", new String[]{g.getCompany()});
                if(cursor!=null) {
                    if (cursor.getCount() == 0) {
                        mDatabase.execSQL("Insert into PurchaseNo values(?,?,'')", new Object[]{PurNo, g.getCompany()});
                    }
                    cursor.close();
                }
                else{
                    mDatabase.execSQL("Insert into PurchaseNo values(?,?,'')", new Object[]{PurNo, g.getCompany()});
                }

                cursor=mDatabase.rawQuery("Select * From CommonVoucherNo Where CompanyId=?", new String[]{g.getCompany()});
                if(cursor!=null) {
                    if (cursor.getCount() == 0) {
                        // The one common number fills the payment, receipt and journal columns
                        // alike.
                        mDatabase.execSQL("Insert into CommonVoucherNo values(?,?,?,?,'')", new Object[]{ComNo, ComNo, ComNo, g.getCompany()});
                    }
                    cursor.close();
                }
                else{
                    mDatabase.execSQL("Insert into CommonVoucherNo values(?,?,?,?,'')", new Object[]{ComNo, ComNo, ComNo, g.getCompany()});
                }

                cursor=mDatabase.rawQuery("Select * From SalesReturnNo Where CompanyId=?", new String[]{g.getCompany()});
                if(cursor!=null)
                {
                    if (cursor.getCount()==0) {
                        mDatabase.execSQL("Insert into SalesReturnNo values(?,?,'')", new Object[]{SalesRetNo, g.getCompany()});
                    }
                    cursor.close();
                }
                else {
                    mDatabase.execSQL("Insert into SalesReturnNo values(?,?,'')", new Object[]{SalesRetNo, g.getCompany()});
                }


                cursor=mDatabase.rawQuery("Select * From PurchaseReturnNo Where CompanyId=?", new String[]{g.getCompany()});
                if(cursor!=null)
                {
                    if (cursor.getCount()==0) {
                        mDatabase.execSQL("Insert into PurchaseReturnNo values(?,?,'')", new Object[]{PurchaseRetNo, g.getCompany()});
                    }
                    cursor.close();
                }
                else {
                    mDatabase.execSQL("Insert into PurchaseReturnNo values(?,?,'')", new Object[]{PurchaseRetNo, g.getCompany()});
                }

                cursor=mDatabase.rawQuery("Select * From SalesNo Where CompanyId=?", new String[]{g.getCompany()});
                if(cursor!=null)
                {
                    if (cursor.getCount()==0) {
                        mDatabase.execSQL("Insert into SalesNo values(?,?,'')", new Object[]{SalesNo, g.getCompany()});
                    }
                    cursor.close();
                }
                else {
                    mDatabase.execSQL("Insert into SalesNo values(?,?,'')", new Object[]{SalesNo, g.getCompany()});
                }

                cursor=mDatabase.rawQuery("Select * From StockTransferNo Where CompanyId=?", new String[]{g.getCompany()});
                if(cursor!=null)
                {
                    if (cursor.getCount()==0) {
                        mDatabase.execSQL("Insert into StockTransferNo values(?,?,'')", new Object[]{StockTrasferNo, g.getCompany()});
                    }
                    cursor.close();
                }
                else {
                    mDatabase.execSQL("Insert into StockTransferNo values(?,?,'')", new Object[]{StockTrasferNo, g.getCompany()});
                }

                // Both success paths, with counters or with the bare offline Success, end in the
                // sync prompt.
                LoginSync(0,"");

            }
        }

        @Override
        protected String doInBackground(String... params) {
            String data="",line="";

            URL url = null;
            try {
                String U=AppURL+"/default.aspx";
                Log.e("a", "doInBackground: "+AppURL );
                Log.e("a1", "doInBackground: "+userName );

                data= URLEncoder.encode("Type", "UTF-8") + "=" +URLEncoder.encode("SendVoucherNo", "UTF-8");
                data +="&"+URLEncoder.encode("User", "UTF-8") + "=" +URLEncoder.encode(userName, "UTF-8");
                data +="&"+URLEncoder.encode("Pass", "UTF-8") + "=" +URLEncoder.encode(password, "UTF-8");
                data +="&"+URLEncoder.encode("Code", "UTF-8") + "=" +URLEncoder.encode(Code, "UTF-8");
                // CmpId and GODOWN come from the app state; the company was set in the item click
                // just before this task started.
                data +="&"+URLEncoder.encode("CmpId", "UTF-8") + "=" +URLEncoder.encode(g.getCompany(), "UTF-8");
                data +="&"+URLEncoder.encode("GODOWN", "UTF-8") + "=" +URLEncoder.encode(g.getGodown(), "UTF-8");

                url = new URL(U);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Only the first line is read; the counters are expected on one line.
                String response=rd.readLine();
                rd.close();

                if(response!=null)
                    line=response;
                Result=line;
            }


            catch (NullPointerException e1) {
                e1.printStackTrace();

            }
            catch (Exception e) {
                e.printStackTrace();
                SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
                String un = prefs.getString("username", "0");
                String pas = prefs.getString("password", "null");
                // Offline, only the stored name and password are checked; the bare Success reply
                // makes onPostExecute skip the counter tables.
                if (un.equals(userName)&&pas.equals(password) )
                {
                    // no counters: the device keeps the ones it holds
                    Result="Success";
                }
                else Result="Please Connect to the Internet";
                Log.e("lj", "doInBackground: "+Result);


                Log.e("kkj1", "doInBackground: "+e.toString() );
            }

            return line;
        }
    }

}
