/*
 * Creates or edits a user account on the server, including per-user menu and option flags, and can
 * delete a user being edited. When the intent carries an ID, the user is loaded from the local
 * UerCreation table and the delete button is shown; otherwise UPID stays "0" and default flags are
 * set. Each checkbox toggle writes 0 or 1 into the shared menuSettings object. On submit that
 * object is serialized to JSON and sent as the godown field. CreateNewUser and DeleteUser post
 * form bodies to default.aspx under the app URL off the main thread. Each closes the screen unless
 * its Result text contains Error.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class AddNewUser extends BaseActivity  implements CompoundButton.OnCheckedChangeListener {

    EditText nameField;
    EditText usernameField;
    EditText mobileField;
    EditText emailField;
    EditText spareField;
    EditText edtPassword;
    CheckBox cbSales;
    CheckBox cbSalesOrder;
    CheckBox cbSalesReturn;
    CheckBox cbReceipt;
    CheckBox cbPaymnet;
    CheckBox cbST;
    CheckBox cbRate;
    CheckBox cbDiscount;
    CheckBox cbDup;
    CheckBox cbZeroRate;

    Spinner userTypeSpinner;
    Button submitButton;
    Button btnDelete;
    Button cancelbutton;

    Bundle intentExtras;

    /**
     * The shared database handle from the application class; ShowUserDetails reads the user row
     * through it.
     */
    SQLiteDatabase mDatabase;
    String AppURL = "";
    Gloabal app;
    /**
     * "0" marks a new user. When editing, it holds the ID from the intent, and both tasks post it
     * as UPID.
     */
    String UPID = "0";
    /**
     * Holds the current 0/1 flag for each module and option; checkbox toggles change it and the
     * submit handler reads it.
     */
    UserMenuSettings menuSettings ;
    ApplicationPermissions permissions;
    View userSettingsField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_user);
        intentExtras = getIntent().getExtras();
        mDatabase = Gloabal.mDatabase;

        nameField = (EditText) findViewById(R.id.editText22);

        usernameField = (EditText) findViewById(R.id.editText23);
        mobileField = (EditText) findViewById(R.id.editText24);
        emailField = (EditText) findViewById(R.id.editText25);
        spareField = (EditText) findViewById(R.id.editText26);
        edtPassword = (EditText) findViewById(R.id.edtPassword);

        app = (Gloabal) getApplicationContext();
        userTypeSpinner = (Spinner) findViewById(R.id.spntype);

        AppURL = app.getAppUrl();
        submitButton = (Button) findViewById(R.id.button22);
        btnDelete= (Button) findViewById(R.id.btnDelete);
        // Stays hidden until an existing user is loaded, so delete is offered only in edit mode;
        // an invisible button takes no clicks.
        btnDelete.setVisibility(View.INVISIBLE);
        cancelbutton= (Button) findViewById(R.id.btnCancel);

        cbSales = (CheckBox)findViewById(R.id.cbSales);
        cbSalesOrder = (CheckBox)findViewById(R.id.cbSalesOrder);
        cbReceipt = (CheckBox)findViewById(R.id.cbReceipt);
        cbSalesReturn = (CheckBox)findViewById(R.id.cbSalesReturn);
        cbPaymnet = (CheckBox)findViewById(R.id.cbPaymnet);
        cbST = (CheckBox)findViewById(R.id.cbST);
        cbRate = (CheckBox)findViewById(R.id.cbRate);
        cbDiscount = (CheckBox)findViewById(R.id.cbDiscount);
        cbDup = (CheckBox)findViewById(R.id.cbDup);
        cbZeroRate = (CheckBox)findViewById(R.id.cbZeroRate);

        // The features enabled for the application. Any module whose flag is 0 has its checkbox
        // removed with GONE, so it can't be toggled on this screen.
        permissions  =  app.getApplicationFeatures();

        menuSettings = new UserMenuSettings();
        userSettingsField = findViewById(R.id.userSettingsField);

        if(permissions.sales == 0){
            cbSales.setVisibility(View.GONE);
        }
        if(permissions.salesOrder == 0){
            cbSalesOrder.setVisibility(View.GONE);
        }
        if(permissions.salesReturn == 0){
            cbSalesReturn.setVisibility(View.GONE);
        }
        if(permissions.receipt == 0){
            cbReceipt.setVisibility(View.GONE);
        }
        if(permissions.payment == 0){
            cbPaymnet.setVisibility(View.GONE);
        }
        if(permissions.stockTransfer == 0){
            cbST.setVisibility(View.GONE);
        }

        // Any extras at all switch to edit mode, and the ID extra is cast to String before the row
        // is loaded.
        if (intentExtras != null) {
            UPID = (String) intentExtras.get("ID");
            ShowUserDetails(UPID);
            btnDelete.setVisibility(View.VISIBLE);
        }
        else {
            menuSettings.S = 0;
            menuSettings.SO = 0;
            menuSettings.R = 0;
            menuSettings.P = 0;
            menuSettings.SR = 0;
            menuSettings.ST = 0;
            menuSettings.E = 1;
            menuSettings.I = 1;
            menuSettings.Dup = 0;
            menuSettings.ZRI = 0;
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strName = nameField.getText().toString();
                String strUserName = usernameField.getText().toString();
                String strPassword = edtPassword.getText().toString();
                String strUserType = userTypeSpinner.getSelectedItem().toString();

                Gson gsonMenus = new Gson();
                // Serialized before validation from the flags as they stand after every toggle
                // made on this screen.
                String strMenuSettings = gsonMenus.toJson(menuSettings);

                // Mobile and email are optional. The checks run in this order and stop at the
                // first empty field, focusing it.
                if(strName.isEmpty()){
                    Toast.makeText(AddNewUser.this,  "Please Enter User Full Name", Toast.LENGTH_LONG).show();
                    nameField.requestFocus();
                }
                else if(strUserName.isEmpty()){
                    Toast.makeText(AddNewUser.this,  "Please Enter User Name", Toast.LENGTH_LONG).show();
                    usernameField.requestFocus();
                }
                else if(strPassword.isEmpty()){
                    Toast.makeText(AddNewUser.this,  "Please Enter Password", Toast.LENGTH_LONG).show();
                    edtPassword.requestFocus();
                }
                else if(strUserType.isEmpty()){
                    Toast.makeText(AddNewUser.this,  "Please Select Type", Toast.LENGTH_LONG).show();
                    userTypeSpinner.requestFocus();
                }else {
                    CreateNewUser sendDataToTheServer = new CreateNewUser();
                    // CreateNewUser reads these by position: 0 full name, 1 username, 2 mobile, 3
                    // email, 4 menu JSON, 5 app code, 6 user type, 7 password.
                    sendDataToTheServer.execute(nameField.getText().toString(), usernameField.getText().toString(),
                            mobileField.getText().toString(), emailField.getText().toString(), strMenuSettings, app.getAppCode().toString(),
                            userTypeSpinner.getSelectedItem().toString(), edtPassword.getText().toString());
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation first; only Yes starts DeleteUser, and No just dismisses
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(AddNewUser.this);

                builder.setMessage("Do you want to delete ?");
                builder.setTitle("Delete");
                builder.setIcon(R.drawable.cancelbutton);
                builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        DeleteUser deleteUser = new DeleteUser();
                        deleteUser.execute();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }

        });


        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listeners are attached after ShowUserDetails has set the boxes, so loading a user
        // does not pass through onCheckedChanged.
        cbSales.setOnCheckedChangeListener(this);
        cbSalesOrder.setOnCheckedChangeListener(this);
        cbSalesReturn.setOnCheckedChangeListener(this);
        cbReceipt.setOnCheckedChangeListener(this);
        cbPaymnet.setOnCheckedChangeListener(this);
        cbST.setOnCheckedChangeListener(this);
        cbRate.setOnCheckedChangeListener(this);
        cbDiscount.setOnCheckedChangeListener(this);
        cbDup.setOnCheckedChangeListener(this);
        cbZeroRate.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The feature flags are read again from the application on each resume, rather than from
        // the permissions field taken in onCreate.
        if(app.getApplicationFeatures().userControl == 0){
            userSettingsField.setVisibility(View.GONE);
        }
        else{
            userSettingsField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the form from the UerCreation row with this ID. Column 5 (godown) holds the menu flags
     * as JSON, the same string CreateNewUser sends as godown.
     */
    private void ShowUserDetails(CharSequence UPID) {

        String strSQL = "Select Fullname, username, pass," +
                "mobile, email, godown  from UerCreation Where ID = ?";

        Cursor records = mDatabase.rawQuery(strSQL, new String[]{ String.valueOf(UPID) });

        records.moveToFirst();
        nameField.setText(records.getString(0));
        usernameField.setText(records.getString(1));
        edtPassword.setText(records.getString(2));
        mobileField.setText(records.getString(3));
        emailField.setText(records.getString(4));

        // If the godown column is null or empty, menuSettings keeps the object created in
        // onCreate. Otherwise the text is trimmed and parsed by Gson into a new UserMenuSettings.
        if(records.getString(5) != null && records.getString(5).length() > 0 ) {
            Gson gson = new Gson();
            menuSettings = gson.fromJson(records.getString(5).trim(), UserMenuSettings.class);
        }

        // The six module boxes are only ever checked here, never unchecked, so a flag of 0 leaves
        // a box in its layout state.
        if(menuSettings.S == 1){ cbSales.setChecked(true); }
        if(menuSettings.SO == 1){ cbSalesOrder.setChecked(true); }
        if(menuSettings.R == 1) {cbReceipt.setChecked(true);}
        if(menuSettings.SR == 1){ cbSalesReturn.setChecked(true); }
        if(menuSettings.P == 1){ cbPaymnet.setChecked(true);  }
        if(menuSettings.ST == 1) {cbST.setChecked(true);}

        if(menuSettings.I == 1){ cbDiscount.setChecked(true); } else { cbDiscount.setChecked(false);  }
        if(menuSettings.E == 1){ cbRate.setChecked(true); } else { cbRate.setChecked(false);  }
        if(menuSettings.Dup == 1){ cbDup.setChecked(true); } else { cbDup.setChecked(false);  }
        if(menuSettings.ZRI == 1){ cbZeroRate.setChecked(true); } else { cbZeroRate.setChecked(false);  }


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Maps each box to one flag, set to 1 when checked and 0 when unchecked. Any other id
        // falls to default and changes nothing.
        switch (compoundButton.getId()){
            case R.id.cbSales:
                if(b){
                    menuSettings.S = 1;
                }
                else{
                    menuSettings.S = 0;
                }
                break;
            case R.id.cbSalesOrder:
                if(b){
                    menuSettings.SO = 1;
                }
                else{
                    menuSettings.SO = 0;
                }
                break;
            case R.id.cbSalesReturn:
                if(b){
                    menuSettings.SR = 1;
                }
                else{
                    menuSettings.SR = 0;
                }
                break;
            case R.id.cbReceipt:
                if(b){
                    menuSettings.R = 1;
                }
                else{
                    menuSettings.R = 0;
                }
                break;
            case R.id.cbPaymnet:
                if(b){
                    menuSettings.P = 1;
                }
                else{
                    menuSettings.P = 0;
                }
                break;
            case R.id.cbZeroRate:
                if(b){
                    menuSettings.ZRI = 1;
                }
                else{
                    menuSettings.ZRI = 0;
                }
                break;
            case R.id.cbST:
                if(b){
                    menuSettings.ST = 1;
                }
                else{
                    menuSettings.ST = 0;
                }
                break;
            case R.id.cbDiscount:
                if(b){
                    menuSettings.I = 1;
                }
                else{
                    menuSettings.I = 0;
                }
                break;
            case R.id.cbDup:
                if(b){
                    menuSettings.Dup = 1;
                }
                else{
                    menuSettings.Dup = 0;
                }
                break;
            case R.id.cbRate:
                if(b){
                    menuSettings.E = 1;
                }
                else{
                    menuSettings.E = 0;
                }
                break;
            default:
                break;

        }
    }

    /**
     * Sends the form along with UPID, which is "0" for a new user or the loaded ID when editing.
     */
    private class CreateNewUser extends AsyncTask<String, String, String> {

        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            // Failure is detected by the substring Error in the Result field. Caught exceptions
            // are given the prefix "Error: ", so they keep the form open, as does any server reply
            // containing Error.
            if (Result.contains("Error")) {
                Toast.makeText(getApplicationContext(), Result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), Result, Toast.LENGTH_LONG).show();
                finish();
            }

        }

        @Override
        protected String doInBackground(String... arg0) {
            String iResult = "";

            // The same endpoint serves DeleteUser; the Type field chooses the action.
            String url = AppURL + "/default.aspx";

            try {
                // Each key and value is UTF-8 URL-encoded and the pairs are joined by &, so a full
                // name of Ann Lee is sent as userf=Ann+Lee. The menu JSON goes under godown and
                // the app code under custid.
                String data = URLEncoder.encode("Type", "UTF-8")
                        + "=" + URLEncoder.encode("CreateNewUser", "UTF-8");

                data += "&" + URLEncoder.encode("custid", "UTF-8")
                        + "=" + URLEncoder.encode(arg0[5], "UTF-8");

                data += "&" + URLEncoder.encode("userf", "UTF-8")
                        + "=" + URLEncoder.encode(arg0[0], "UTF-8");

                data += "&" + URLEncoder.encode("user", "UTF-8")
                        + "=" + URLEncoder.encode(arg0[1], "UTF-8");

                data += "&" + URLEncoder.encode("mob", "UTF-8")
                        + "=" + URLEncoder.encode(arg0[2], "UTF-8");

                data += "&" + URLEncoder.encode("email", "UTF-8")
                        + "=" + URLEncoder.encode(arg0[3], "UTF-8");

                data += "&" + URLEncoder.encode("godown", "UTF-8")
                        + "=" + URLEncoder.encode(arg0[4], "UTF-8");

                data += "&" + URLEncoder.encode("UType", "UTF-8")
                        + "=" + URLEncoder.encode(arg0[6], "UTF-8");

                data += "&" + URLEncoder.encode("Pass", "UTF-8")
                        + "=" + URLEncoder.encode(arg0[7], "UTF-8");

                data += "&" + URLEncoder.encode("UPID", "UTF-8")
                        + "=" + URLEncoder.encode(UPID, "UTF-8");



                URLConnection conn = new URL(url).openConnection();
                // setDoOutput(true) turns the HTTP request into a POST that carries the body
                // written below.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // The request body carries the password, so only the target is logged
                Log.e("TAGlkjhg", "doInBackground: " + url );

                // Only the first line of the server response is used
                String line = reader.readLine();
                if (line != null) {
                    iResult = line;
                }
                // An empty reply leaves both Result and the return value as an empty string, which
                // onPostExecute treats as success.
                Result = iResult;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                Result = "Error: " + ex;
            } catch (Exception exception) {
                exception.printStackTrace();
                Result = "Error: " + exception;
            }
            return iResult;
        }
    }
    /**
     * Deletes the user in UPID on the server. It runs only from the confirmation dialog, which the
     * hidden delete button allows only in edit mode.
     */
    private class DeleteUser extends AsyncTask<String, String, String> {

        String Result = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            // Uses the same rule as CreateNewUser: if the reply or exception text contains Error,
            // the screen stays; anything else closes it.
            hideProgressDialog();
            if (Result.contains("Error")) {
                Toast.makeText(getApplicationContext(), Result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), Result, Toast.LENGTH_LONG).show();
                finish();
            }

        }

        @Override
        protected String doInBackground(String... arg0) {
            String iResult = "";

            String url = AppURL + "/default.aspx";

            try {
                String data = URLEncoder.encode("Type", "UTF-8")
                        + "=" + URLEncoder.encode("DeleteUser", "UTF-8");

                // This request names the app code with the key code, while CreateNewUser sends the
                // same value as custid.
                data += "&" + URLEncoder.encode("code", "UTF-8")
                        + "=" + URLEncoder.encode(app.getAppCode().toString(), "UTF-8");

                data += "&" + URLEncoder.encode("UPID", "UTF-8")
                        + "=" + URLEncoder.encode(UPID, "UTF-8");



                URLConnection conn = new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                Log.e("TAGlkjhg", "doInBackground: " + data );

                // Only the first line of the server response is used
                String line = reader.readLine();
                if (line != null) {
                    iResult = line;
                }
                Result = iResult;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                Result = "Error: " + ex;
            } catch (Exception exception) {
                exception.printStackTrace();
                Result = "Error: " + exception;
            }
            return iResult;
        }
    }
}
