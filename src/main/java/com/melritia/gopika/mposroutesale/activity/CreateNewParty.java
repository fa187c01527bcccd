/*
 * Collects and stores a new party (customer) record, then tries to upload it to the server. On
 * create, the screen loads states for the current country, price lists and existing ledger groups
 * from the local SQLite database into three spinners. Their selection listeners keep selectState,
 * selectPriceList and selectedLedgerParent up to date, and the save handler reads those fields.
 * Saving validates the form and rejects names already in NewPartyMaster or PartyMaster. It then
 * inserts a row into NewPartyMaster and, if a network is active, runs UploadNewParty. That task
 * posts the row as a tagged envelope and, if the server's reply is not an error, sets Status to 1
 * for the party name the server returned.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.LedgerGroupAdapter;
import com.melritia.gopika.mposroutesale.adapters.StateAdapter;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CreateNewParty extends BaseActivity {
    private Gloabal g;
    SQLiteDatabase mDatabase;
    private StateAdapter stateAdapter;
    private ApplicationPermissions permissions;
    /**
     * Kept open for the life of the screen because both StateAdapter and setStateposition read
     * rows from it by position.
     */
    private Cursor stateCr;
    private Cursor ledgerGroupCr;

    EditText edtParty, edtAddress, edtMobile, edtPhone, edtEmail, edtCreditLimit,edtGSTIN;
    Button btnSave;
    Spinner spnState;
    Spinner spnPriceList,spinnerGroup;
    /**
     * These three fields are written by spinner listeners and read only when Save is clicked; an
     * empty string or null means nothing usable is selected.
     */
    private String selectPriceList;
    private String selectedLedgerParent;
    private String selectState;
    View ledgerGroupField;
    String[] State = {"Andhra Pradesh", "Assam", "Bihar", "Chandigarh", "Chhattisgarh", "Delhi", "Goa", "Gujarat", "Haryana", "Himachal Pradesh", "Jharkhand", "Karnataka", "Kerala", "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Odisha", "Puducherry", "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttarakhand", "Uttar Pradesh", "West Bengal"};
    ArrayAdapter<String> StateSelection;

    /**
     * Null when the company has no price lists; onNothingSelected checks this before resetting the
     * selection.
     */
    private ArrayAdapter<String> ad=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_party);


        mDatabase = Gloabal.mDatabase;
        g = (Gloabal) this.getApplicationContext();
        permissions = g.getApplicationFeatures();
        edtParty = (EditText) findViewById(R.id.edtParty);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtGSTIN= (EditText) findViewById(R.id.edtGSTIN);
        edtCreditLimit = (EditText) findViewById(R.id.edtCreditLimit);
        spnState = (Spinner) findViewById(R.id.spnState);
        spnPriceList = (Spinner) findViewById(R.id.spnPriceList);
        spinnerGroup=findViewById(R.id.spinnerGroup);
        btnSave = (Button) findViewById(R.id.btnSave);
        ledgerGroupField=findViewById(R.id.ledgerGroupField);
        // The state stored on the application object starts as the selection, so state validation
        // can pass even if the user never touches the state spinner.
        selectState=g.getState();
        selectPriceList="";
        // GSTIN entry is hidden only when gstTax is exactly 1000; every other value shows it.
        if (g.getApplicationFeatures().gstTax != 1000) {
            edtGSTIN.setVisibility(View.VISIBLE);
        } else {
            edtGSTIN.setVisibility(View.GONE);
        }

        // The row is hidden only for LG 0, but save-time validation runs only for LG 1; any other
        // value shows the row while the saved parent is blanked.
        if(permissions.LG == 0){
            ledgerGroupField.setVisibility(View.GONE);
        } else {
            ledgerGroupField.setVisibility(View.VISIBLE);
        }
        // Joins state to countryMaster on countryId, keeping only states whose country name
        // matches Gloabal.getCountry().
        String stateQr="Select s.* from state s,countryMaster c where s.countryId=c.countryId and c.countryName='" + Gloabal.getCountry() + "'";
        stateCr =mDatabase.rawQuery(stateQr,null);
        // With no states, the spinner is emptied and selectState is cleared; the save check then
        // skips the state rule because stateCr has no rows.
        if(stateCr!=null && stateCr.getCount()>0){
            stateAdapter=new StateAdapter(this,stateCr);
            spnState.setAdapter(stateAdapter);
            if(selectState.length()>0){
                setStateposition(g.getState());
            }
        }
        else{
            stateAdapter=null;
            spnState.setAdapter(null);
            selectState="";
        }

        String query = "Select PriceList From PriceList where CompanyId=" + g.getCompany();
        // This cursor only tests whether any price list exists; the spinner values come from
        // running the same query again through GetDataArray.
        Cursor c = mDatabase.rawQuery(query, null);

        if (c != null && c.getCount() > 0)
        {

            String[] PriceList = Gloabal.dbConnection.GetDataArray(query);
            ad= new ArrayAdapter<>
                    (this,android.R.layout.simple_spinner_item,PriceList);
            spnPriceList.setAdapter(ad);
        }
        else {
            ad=null;
            spnPriceList.setAdapter(null);
        }
        if (c != null) {
            c.close();
        }
        DBConnection dbConnection = new DBConnection(mDatabase);
        // Grouping by parent gives one row per distinct parent among this company's parties, and
        // every row gets the same constant _id of 1.
        ledgerGroupCr = dbConnection.GetCursor("Select 1 as _id,parent From PartyMaster where CompanyId=" + g.getCompany()+ " group by parent");
        LedgerGroupAdapter ledgerGroupAdpt = new LedgerGroupAdapter(this,ledgerGroupCr,0);
        spinnerGroup.setAdapter(ledgerGroupAdpt);
        spinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores a DataHolder on each row view under R.id.data_holder, and the
                // chosen ledger name is read from it.
                LedgerGroupAdapter.DataHolder dataHolder = (LedgerGroupAdapter.DataHolder) view.getTag(R.id.data_holder);
                selectedLedgerParent = dataHolder.ledgerName;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spinnerGroup.setSelection(0);
            }

        });
        // Checks run in a fixed order and stop at the first failure: party name, then state (only
        // when states were loaded), then ledger group (only when LG is 1).
        btnSave.setOnClickListener(view -> {
            String strStateselection = selectState;
            String strPriceListSelect = selectPriceList;
            String strLedgerParent=selectedLedgerParent;
            if (edtParty.getText().toString().equals("")) {
                Toast.makeText(CreateNewParty.this, "Please Enter Party Name", Toast.LENGTH_SHORT).show();
                edtParty.requestFocus();
                return;
            } else if (stateCr != null && stateCr.getCount() > 0 && strStateselection.equals("")) {
                Toast.makeText(CreateNewParty.this, "Please Select State", Toast.LENGTH_SHORT).show();
                spnState.requestFocus();
                return;
            }
            else if(permissions.LG == 1){
                // Rejects a missing selection as well as the literal "Select" entry.
                if(strLedgerParent == null || strLedgerParent.equals("") || strLedgerParent.equals("Select") || strLedgerParent.equals("")) {
                    Toast.makeText(CreateNewParty.this, "Please Select Ledger Group", Toast.LENGTH_SHORT).show();
                    spinnerGroup.requestFocus();
                    return;
                }
            }
            else{
                strLedgerParent = "";
            }
            // Quotes are doubled so names containing an apostrophe stay valid SQL literals
            String escapedParty = edtParty.getText().toString().replace("'", "''");
            // Looks for a pending, not-yet-confirmed party with the same name; this comparison
            // uses SQLite's default case-sensitive matching.
            String partyQr = "Select Party From NewPartyMaster where Party='" + escapedParty + "' and CompanyId=" + g.getCompany() + " ";
            Cursor Partycr = Gloabal.dbConnection.GetCursor(partyQr);
            // NOCASE makes "Ravi Traders" and "ravi traders" count as the same party in
            // PartyMaster, but not in the NewPartyMaster check above.
            String qr = "Select Party From PartyMaster where CompanyId="+ g.getCompany() +" and Party='" + escapedParty +"' COLLATE NOCASE";
            Cursor curPartyAdd = Gloabal.dbConnection.GetCursor(qr);
            Log.e("curPar", curPartyAdd.getCount()+"");
            // Both counts are read before the cursors are closed on the next lines.
            boolean partyIsNew = Partycr.getCount() <= 0 && curPartyAdd.getCount() <= 0;
            Partycr.close();
            curPartyAdd.close();
            if (partyIsNew) {
                edtParty.getText().toString().replace("'", "''");
                String partyType;
                // The GSTIN is trimmed first, so an entry of only spaces still gives
                // "Unregistered".
                if(edtGSTIN.getText().toString().trim().length()>0){
                    partyType="Regular";
                }
                else{
                    partyType="Unregistered";
                }

                // Values are positional, so their order must match the column order of
                // NewPartyMaster; apostrophes in the typed text fields are doubled.
                mDatabase.execSQL("Insert into NewPartyMaster Values(0,'" + edtParty.getText().toString().replace("'", "''") + "','" + edtAddress.getText().toString().replace("'", "''") +
                        "','" + edtMobile.getText().toString().replace("'", "''") + "', '" + edtPhone.getText().toString().replace("'", "''")
                        + "','" + edtEmail.getText().toString().replace("'", "''") + "',0,'" + edtCreditLimit.getText().toString().replace("'", "''") + "','" + strPriceListSelect + "','"+partyType+"','" + g.getCompany() + "','"
                        + edtGSTIN.getText().toString().replace("'", "''") + "','" + strStateselection + "','',0,'"+ strLedgerParent.replace("'", "''") +"')");

                // Without a network the party stays stored locally and the screen closes; with
                // one, the upload task decides whether the screen closes.
                if (isNetworkAvailable()) {
                    // The raw, unescaped name is passed because the upload query binds it as a
                    // parameter.
                    new UploadNewParty().execute(edtParty.getText().toString());
                } else {
                    finish();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Party Already Exists", Toast.LENGTH_SHORT).show();
                edtParty.requestFocus();
            }
        });
        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // StateAdapter attaches its DataHolder to each row view, so the state name comes
                // from the tag and not from the view's text.
                StateAdapter.DataHolder holder= (StateAdapter.DataHolder) view.getTag(R.id.data_holder);
                selectState=holder.stateName;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                // Reselects the last known state so a cleared selection does not lose the value.
                if(stateCr!=null && selectState.length()>0){
                    setStateposition(selectState);
                }
            }
        });
        spnPriceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // The cast holds because rows use android.R.layout.simple_spinner_item, whose root
                // is a TextView.
                TextView selectedText = (TextView) view;
                selectPriceList = selectedText.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                if(ad!=null){
                    spnPriceList.setSelection(0);
                }
            }
        });
    }
    /**
     * Scans stateCr linearly, comparing the trimmed column 2 with findState, and falls back to
     * position 0 when nothing matches. For example, "Kerala" against a row 3 value of "Kerala "
     * matches, so row 3 is selected. This moves the shared cursor's position as a side effect.
     */
    private void setStateposition(String findState) {
        if(stateCr!=null && stateCr.getCount()>0){
            int position=0;
            for (int i = 0; i < stateCr.getCount(); i++)
            {
                stateCr.moveToPosition(i);
                if (stateCr.getString(2).trim().contentEquals(findState)) {
                    position=i;
                    break;
                }
            }
            spnState.setSelection(position);
        }
    }
    /*Get Internet Status*/
    private boolean isNetworkAvailable() {
        // Reports only whether an active network is connected, not whether the server can be
        // reached.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * onPreExecute shows the progress dialog, doInBackground builds and posts the envelope on a
     * worker thread, and onPostExecute handles the reply on the UI thread.
     */
    private class UploadNewParty extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... selectParty) {
            // Column order fixes the indexes used below: 0 is CustID, 8 is PriceList, 9 is
            // TaxType, through 12 for StateCode. The single bound value matches rows by exact
            // name.
            String partyUpload = "Select CustID,Party, Address,Mob,Phone,Email,OutStand,CrLimit,PriceList,TaxType,GSTIN,State, StateCode " +
                    " From NewPartyMaster where Party in (?)";

            Cursor cursor = mDatabase.rawQuery(partyUpload, new String[]{selectParty[0]});
            // If no row is found, the method returns null, so onPostExecute only hides the dialog
            // and the screen stays open.
            if (cursor != null && cursor.getCount() > 0) {
                HttpURLConnection urlConnection = null;
                try {
                    cursor.moveToFirst();
                    Gloabal g = (Gloabal) getApplicationContext();
                    // A HEAD block with the customer, user and godown ids comes first, then one
                    // NEWPARTY block for each matching row.
                    String html = "<ENVOLOPE>";
                    //Header
                    html = html + "<HEAD>";
                    html = html + "<CUSTID>" + g.getCustID() + "</CUSTID>";
                    html = html + "<USERID>" + g.getAppUser() + "</USERID>";
                    html = html + "<GODOWN>" + g.getGodown() + "</GODOWN>";
                    html = html + "</HEAD>";

                    for (int i = 0; i < cursor.getCount(); i++) {
                        String partyId = cursor.getString(0).toString();

                        //Party Details
                        html = html + "<NEWPARTY>";
                        // Each value is URL-encoded so that markup characters cannot break the
                        // tags; for example, "A & B" becomes "A+%26+B".
                        html = html + "<PartyID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</PartyID>";
                        html = html + "<Party>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</Party>";
                        html = html + "<Address>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</Address>";
                        html = html + "<Mob>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</Mob>";
                        html = html + "<Phone>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</Phone>";
                        html = html + "<Email>" + URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</Email>";
                        // OutStand and CrLimit are sent as 0, whatever is stored in columns 6 and
                        // 7.
                        html = html + "<OutStand>0</OutStand>";
                        html = html + "<CrLimit>0</CrLimit>";
                        html = html + "<PriceList>" + URLEncoder.encode(cursor.getString(8).toString(), "UTF-8") + "</PriceList>";

                        html = html + "<TaxType>" + URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</TaxType>";
                        html = html + "<GSTIN>" + URLEncoder.encode(cursor.getString(10).toString(), "UTF-8") + "</GSTIN>";
                        html = html + "<State>" + URLEncoder.encode(cursor.getString(11).toString(), "UTF-8") + "</State>";
                        html = html + "<StateCode>" + URLEncoder.encode(cursor.getString(12).toString(), "UTF-8") + "</StateCode>";


                        html = html + "</NEWPARTY>";

                        // Advances to the next row; the loop is bounded by getCount, so it never
                        // reads past the last row.
                        cursor.moveToNext();
                    }

                    html = html + "</ENVOLOPE>";

                    Log.e("html", html);

                    // The endpoint path is appended to the configured application URL.
                    String apiUrl = g.getAppUrl() + "/Tally/SendCustomerMaster.aspx";

                    URL url = new URL(apiUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // The read timeout is 10 seconds and the connect timeout is 15 seconds;
                    // hitting either throws into the catch block below.
                    urlConnection.setReadTimeout(10000 /* milliseconds */);
                    urlConnection.setConnectTimeout(15000 /* milliseconds */);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);

                    urlConnection.setDoOutput(true);
                    OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());

                    os.write(html.getBytes()); //write string as bytes
                    os.flush();

                    // The whole response body is read line by line, with a newline appended after
                    // each line.
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));

                    StringBuilder sb = new StringBuilder();
                    String line;

                    while ((line = br.readLine()) != null) {
                        sb.append(line).append('\n');
                        Log.e("czx", "doInBackground: " + line);
                    }
                    String results = sb.toString();
                    return results;

                } catch (Exception e) {
                    Log.e("error", "doInBackground: " + e.toString());
                    return "Error: " + e.toString();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    cursor.close();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // A null or empty reply skips both the error dialog and the status update.
            if (response != null && !response.isEmpty()) {
                if (response.startsWith("Error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreateNewParty.this);
                    builder.setMessage(response);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            });

                    builder.show();
                } else {
                    // The trimmed reply is used as the party name, so Status becomes 1 only for a
                    // row whose name exactly matches what the server returned; trimming removes
                    // the newline added while reading.
                    mDatabase.execSQL("Update NewPartyMaster set Status = 1 where Party in (?)", new Object[]{response.trim()});
                    finish();
                    Toast.makeText(CreateNewParty.this, "Party Uploaded Successfully.", Toast.LENGTH_LONG).show();

                }
            }
            // Runs on every path, including the error dialog path, so the progress dialog is
            // always dismissed.
            hideProgressDialog();
        }
    }
}
