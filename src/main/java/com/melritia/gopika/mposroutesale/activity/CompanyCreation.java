/*
 * Edits one company record. With no extras the form is blank for a new company; an "ID" extra
 * loads that row from the local CompanyCreation table, locks the id field and shows Delete. Save
 * checks the form, then CreateCompany posts every field plus the UPID payment details to the
 * server's default.aspx. Delete has DeleteCompany post the stored ID. Each task keeps its outcome
 * in a Result field, which onPostExecute shows as a toast, closing the screen unless the text
 * contains "Error". The checkbox and spinner listeners keep paymentUPID and selectedcType in step
 * with the form, and those two fields are what get sent.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class CompanyCreation extends BaseActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    Gloabal g;
    Button b22, btnCancel, btnDelete;
    EditText t22, t23, txtdisplay, txtaddress1, txtaddress2, txtphone, txtmobile, txtemail, txtGSTIN;
    Bundle b;
    SQLiteDatabase mDatabase;
    Spinner spinnerType;
    String selectedcType;
    String AppURL = "";
    CheckBox cbisUPID;
    EditText etPa, etPn, etCu;
    View upidConfigDetails;
    /**
     * Record key sent as "UPID" with both create and delete requests; it stays "0" for a new
     * company and is replaced by the "ID" extra when an existing one is opened.
     */
    String UPID = "0";
    /**
     * 1 while the UPID checkbox is checked, 0 otherwise; it decides whether pa, pn and cu must be
     * filled before saving and is posted as isUPID.
     */
    int paymentUPID = 0;
    /**
     * Spinner entries in index order; getposition maps a stored type back to an index in this
     * array, so reordering it changes which entry a saved record selects.
     */
    String[] ctype = {"Regular", "Unregistered", "Composition"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_creation);
        b = getIntent().getExtras();
        mDatabase = Gloabal.mDatabase;
        t22 = (EditText) findViewById(R.id.editText22);
        t23 = (EditText) findViewById(R.id.editText23);
        txtdisplay = (EditText) findViewById(R.id.txtDisplayname);
        txtaddress1 = (EditText) findViewById(R.id.txtAddress1);
        txtaddress2 = (EditText) findViewById(R.id.txtAddress2);
        txtphone = (EditText) findViewById(R.id.txtPhone);
        txtmobile = (EditText) findViewById(R.id.txtMobile);
        txtemail = (EditText) findViewById(R.id.txtEmail);
        txtGSTIN = (EditText) findViewById(R.id.txtGSTIN);
        spinnerType = (Spinner) findViewById(R.id.spinnerType);
        cbisUPID = (CheckBox) findViewById(R.id.cbisUPID);
        etPa = (EditText) findViewById(R.id.etPa);
        etPn = (EditText) findViewById(R.id.etPn);
        etCu = (EditText) findViewById(R.id.etCu);
        upidConfigDetails = findViewById(R.id.upidConfigDetails);
        // Registered before ShowCompanyDetails runs, so its setChecked(true) call also passes
        // through onCheckedChanged.
        cbisUPID.setOnCheckedChangeListener(this);
        ArrayAdapter<String> companyTypeAdapter = new ArrayAdapter<String>(this, R.layout.single_row_textview, ctype);
        spinnerType.setAdapter(companyTypeAdapter);
        // Matches ctype[0], the entry selected on the next line, so a new company sends "Regular"
        // even before the spinner reports a selection.
        selectedcType = "Regular";
        spinnerType.setSelection(0);

        g = (Gloabal) getApplicationContext();
        AppURL = g.getAppUrl();

        b22 = (Button) findViewById(R.id.button22);
        btnCancel = (Button) findViewById(R.id.button23);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        // Delete applies only to a stored record, so the button stays hidden until an "ID" extra
        // is found below.
        btnDelete.setVisibility(View.INVISIBLE);
        if (b != null) {
            // The extra is the String id put by the list screen; it becomes the UPID sent with
            // save and delete and the key for the local lookup.
            UPID = (String) b.get("ID");
            ShowCompanyDetails(UPID);
            btnDelete.setVisibility(View.VISIBLE);
        }
        b22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t1 = t22.getText().toString();
                String t2 = t23.getText().toString();

                // Checks stop at the first gap: an empty id, then an empty name, then, only with
                // UPID on, any of pa, cu or pn that is blank after trimming.
                if (t1.isEmpty()) {
                    Toast.makeText(CompanyCreation.this, "Please Enter Company Id", Toast.LENGTH_LONG).show();
                    t22.requestFocus();
                } else if (t2.isEmpty()) {
                    Toast.makeText(CompanyCreation.this, "Please Enter Company Name", Toast.LENGTH_LONG).show();
                    t23.requestFocus();
                } else {
                    if (paymentUPID == 1) {
                        if (etPa.getText().toString().trim().length() <= 0 || etCu.getText().toString().trim().length() <= 0 || etPn.getText().toString().trim().length() <= 0) {
                            Toast.makeText(CompanyCreation.this, "Please Complete UPID Details", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Argument order is the contract with CreateCompany.doInBackground, which
                    // reads them by index 0 to 13; the company type sits at index 9 and is posted
                    // as Declaration.
                    new CreateCompany().execute(t22.getText().toString(),
                            t23.getText().toString(),
                            txtdisplay.getText().toString(),
                            txtaddress1.getText().toString(),
                            txtaddress2.getText().toString(),
                            txtphone.getText().toString(),
                            txtmobile.getText().toString(),
                            txtemail.getText().toString(),
                            txtGSTIN.getText().toString(),
                            selectedcType,
                            String.valueOf(paymentUPID),
                            etPa.getText().toString().trim(),
                            etPn.getText().toString().trim(),
                            etCu.getText().toString().trim());

                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t22.setText("");
                t23.setText("");
                finish();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CompanyCreation.this);
                builder.setMessage("Do you want to delete ?");
                builder.setTitle("Delete");
                builder.setIcon(R.drawable.cancelbutton);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on "Yes"; the "No" handler does nothing beyond the dialog
                        // closing.
                        new DeleteCompany().execute();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
        spinnerType.setOnItemSelectedListener(this);
    }


    /**
     * Sends the current UPID with the app code as a DeleteCompany request and reports the outcome
     * through its Result field.
     */
    private class DeleteCompany extends AsyncTask<String, String, String> {
        String Result = "";

        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            // Reads the Result field, not the result parameter, so an exception text set in
            // doInBackground decides the branch; an empty reply contains no "Error" and so closes
            // the screen with an empty toast.
            if (Result.contains("Error")) {
                Toast.makeText(getApplicationContext(), Result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), Result, Toast.LENGTH_LONG).show();
                finish();
            }
        }

        public DeleteCompany() {

        }

        @Override
        protected String doInBackground(String... params) {

            String urlString = AppURL + "/default.aspx"; // URL to call
            String data = "";
            OutputStreamWriter outputPostWriter = null;
            BufferedReader inputReader = null;
            String s = "";
            try {
                // Each key and value is URL-encoded in UTF-8 and pairs are joined with "&", giving
                // a body such as Type=DeleteCompany&code=...&UPID=12.
                data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("DeleteCompany", "UTF-8");
                data += "&" + URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(g.getAppCode().toString(), "UTF-8");
                data += "&" + URLEncoder.encode("UPID", "UTF-8") + "=" + URLEncoder.encode(UPID, "UTF-8");
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                // Enabling output makes an HTTP URLConnection send the data written below as a
                // POST.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                outputPostWriter = new OutputStreamWriter(conn.getOutputStream());
                outputPostWriter.write(data);
                outputPostWriter.flush();
                inputReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                Log.e("TAGlkjhg", "doInBackground: " + data);
                // Only the first line of the response is used
                String line = inputReader.readLine();
                if (line != null) {
                    s = line;
                }
                // Any first line counts as success unless it contains "Error", so the server
                // signals failure through that word.
                Result = s;

            } catch (NullPointerException e) {
                e.printStackTrace();
                // The "Error" prefix is what makes onPostExecute keep the screen open and show the
                // exception text.
                Result = "Error: " + e;
            } catch (Exception e) {
                e.printStackTrace();
                Result = "Error: " + e;
            } finally {
                Utils.closeQuietly(outputPostWriter, inputReader);
            }
            return s;
        }
    }

    /**
     * Posts the whole form as one CreateCompany request, used for new and existing companies
     * alike; the UPID value, "0" or the loaded ID, is what differs.
     */
    private class CreateCompany extends AsyncTask<String, String, String> {
        String Result = "";

        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {

            hideProgressDialog();
            // Same rule as DeleteCompany: the Result field decides, and a reply without "Error"
            // closes the form, after which the list screen reloads on resume.
            if (Result.contains("Error")) {

                Toast.makeText(CompanyCreation.this, Result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(CompanyCreation.this, Result, Toast.LENGTH_LONG).show();
                finish();
            }

        }

        public CreateCompany() {

        }

        @Override
        protected String doInBackground(String... params) {
            String urlString = AppURL + "/default.aspx"; // URL to call
            String data = "";
            OutputStreamWriter outputPostWriter = null;
            BufferedReader inputReader = null;
            String s = "";
            try {
                // params[2] is the display name.
                Log.e("custid", params[2].toString());
                data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("CreateCompany", "UTF-8");
                // The value sent as custid comes from getAppCode, whereas the list download sends
                // getCustID under "Code".
                data += "&" + URLEncoder.encode("custid", "UTF-8") + "=" + URLEncoder.encode(g.getAppCode(), "UTF-8");
                data += "&" + URLEncoder.encode("cmpid", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8");
                data += "&" + URLEncoder.encode("cmpname", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                data += "&" + URLEncoder.encode("Displayname", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8");
                data += "&" + URLEncoder.encode("Address1", "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8");
                data += "&" + URLEncoder.encode("Address2", "UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8");
                data += "&" + URLEncoder.encode("Phone", "UTF-8") + "=" + URLEncoder.encode(params[5], "UTF-8");
                data += "&" + URLEncoder.encode("Mobile", "UTF-8") + "=" + URLEncoder.encode(params[6], "UTF-8");
                data += "&" + URLEncoder.encode("Email", "UTF-8") + "=" + URLEncoder.encode(params[7], "UTF-8");
                data += "&" + URLEncoder.encode("GSTIN", "UTF-8") + "=" + URLEncoder.encode(params[8], "UTF-8");
                data += "&" + URLEncoder.encode("Declaration", "UTF-8") + "=" + URLEncoder.encode(params[9], "UTF-8");
                data += "&" + URLEncoder.encode("isUPID", "UTF-8") + "=" + URLEncoder.encode(params[10], "UTF-8");
                data += "&" + URLEncoder.encode("pa", "UTF-8") + "=" + URLEncoder.encode(params[11], "UTF-8");
                data += "&" + URLEncoder.encode("pn", "UTF-8") + "=" + URLEncoder.encode(params[12], "UTF-8");
                data += "&" + URLEncoder.encode("cu", "UTF-8") + "=" + URLEncoder.encode(params[13], "UTF-8");
                // UPID is taken from the activity field rather than from params.
                data += "&" + URLEncoder.encode("UPID", "UTF-8") + "=" + URLEncoder.encode(UPID, "UTF-8");
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                outputPostWriter = new OutputStreamWriter(conn.getOutputStream());
                outputPostWriter.write(data);
                outputPostWriter.flush();
                inputReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                Log.e("TAGlkjhg", "doInBackground: " + data);

                // Only the first line of the response is used
                String line = inputReader.readLine();
                if (line != null) {
                    s = line;
                }
                Result = s;


            } catch (NullPointerException e) {
                e.printStackTrace();
                Result = "Error: " + e;
            } catch (Exception e) {
                e.printStackTrace();
                Result = "Error: " + e;
            } finally {
                Utils.closeQuietly(outputPostWriter, inputReader);
            }
            return s;
        }

    }

    /**
     * Fills the form from the local CompanyCreation row with this ID, quoting the value with
     * sqlEscapeString so it is compared as a string literal; the row is expected to exist, as the
     * cursor is read straight after moveToFirst.
     */
    private void ShowCompanyDetails(CharSequence UPID) {
        Gloabal g = ((Gloabal) getApplicationContext());
        Cursor cursor = Gloabal.dbConnection.GetCursor("Select CompanyName, DisplayName, Address1,Address2, Phone, Mobile,Email,GSTIN ,Declaration,isUPID,pa,pn,cu  from CompanyCreation Where ID = " + DatabaseUtils.sqlEscapeString(String.valueOf(UPID)));
        cursor.moveToFirst();
        t22.setText(UPID);
        // The id is the record key, so it cannot be edited once loaded.
        t22.setEnabled(false);
        t22.setFocusable(false);

        t23.setText(cursor.getString(0));
        t23.requestFocus();

        txtdisplay.setText(cursor.getString(1));
        txtaddress1.setText(cursor.getString(2));
        txtaddress2.setText(cursor.getString(3));
        txtphone.setText(cursor.getString(4));
        txtmobile.setText(cursor.getString(5));
        txtemail.setText(cursor.getString(6));
        txtGSTIN.setText(cursor.getString(7));
        // Column 8, Declaration, holds the company type, which save posts back under the same
        // name.
        selectedcType = cursor.getString(8);
        int pos = getposition(selectedcType);
        spinnerType.setSelection(pos);
        // Assigned directly as well as through setChecked, because setChecked(false) on an already
        // unchecked box fires no listener.
        paymentUPID = cursor.getInt(9);
        if (paymentUPID == 1) {
            cbisUPID.setChecked(true);
            upidConfigDetails.setVisibility(View.VISIBLE);
            etPa.setText(cursor.getString(10));
            etPn.setText(cursor.getString(11));
            etCu.setText(cursor.getString(12));
        } else {
            cbisUPID.setChecked(false);
            upidConfigDetails.setVisibility(View.GONE);
            etPa.setText("");
            etPn.setText("");
            etCu.setText("");
        }
        cursor.close();
    }

    /**
     * Returns the index of the first ctype entry equal to s after trimming both; "Composition "
     * gives 2, while an unlisted type such as "Other" falls back to 0, "Regular".
     */
    private int getposition(String s) {
        int r = 0;
        for (int i = 0; i < ctype.length; i++) {
            if (ctype[i].trim().equals(s.trim())) {
                r = i;
                break;
            }
        }
        return r;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the UPID checkbox is handled; other buttons fall through the switch unchanged.
        switch (buttonView.getId()) {
            case R.id.cbisUPID:
                if (isChecked) {
                    paymentUPID = 1;
                    upidConfigDetails.setVisibility(View.VISIBLE);
                } else {
                    paymentUPID = 0;
                    upidConfigDetails.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Takes the trimmed text of the row view rather than ctype[position], the same form
        // getposition compares against.
        selectedcType = ((TextView) view).getText().toString().trim();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected the spinner is put back on the first entry, "Regular".
        spinnerType.setSelection(0);
    }
}
