/*
 * Collects a name, serial, mobile number and email and posts them to a registration service, then
 * closes the screen unless the reply reports a problem. The click handler checks name, mobile and
 * email in that order and stops at the first empty one, focusing it. The serial is sent as
 * entered. A valid form starts the Activate task, which shows the inherited progress dialog and
 * sends the four values as a URL-encoded form body off the main thread. The task passes the first
 * reply line back through its Result field to onPostExecute.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class ActivationCodeGeneration extends BaseActivity {

    EditText txtName;
    EditText txtSerial;
    EditText txtMobile;
    EditText txtEmail;
    Button submitButton;
    Gloabal app;
    String AppURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code_generation);
        txtName = (EditText)findViewById(R.id.txtName) ;
        txtSerial = (EditText)findViewById(R.id.txtSerial) ;
        txtMobile = (EditText)findViewById(R.id.txtMobile) ;
        txtEmail = (EditText)findViewById(R.id.txtEmail) ;
        app = (Gloabal) getApplicationContext();
        AppURL = app.getAppUrl();

        submitButton = (Button) findViewById(R.id.button22);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strName = txtName.getText().toString();
                String strMobile = txtMobile.getText().toString();
                String strEmail = txtEmail.getText().toString();

                // Only the first empty field gets a message; with both name and mobile empty, just
                // the name prompt shows.
                if(strName.isEmpty()){
                    Toast.makeText(ActivationCodeGeneration.this,  "Please Enter Name", Toast.LENGTH_LONG).show();
                    txtName.requestFocus();
                }
                else if(strMobile.isEmpty()){
                    Toast.makeText(ActivationCodeGeneration.this,  "Please Enter Mobile No.", Toast.LENGTH_LONG).show();
                    txtMobile.requestFocus();
                }
                else if(strEmail.isEmpty()){
                    Toast.makeText(ActivationCodeGeneration.this,  "Please Enter Email No.", Toast.LENGTH_LONG).show();
                    txtEmail.requestFocus();
                }
                else{
                    Activate activate = new Activate();
                    // The argument order matters: doInBackground reads index 0 as the name, 1 as
                    // the serial, 2 as the mobile and 3 as the email.
                    activate.execute(txtName.getText().toString(),txtSerial.getText().toString(),txtMobile.getText().toString(),txtEmail.getText().toString());
                }
            }
        });


    }

    /**
     * A non-static inner task, so it can call the activity's progress dialog helpers, Toast and
     * finish directly.
     */
    private class Activate extends AsyncTask<String, String, String> {

        String Result = "";
        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();

            // The outcome depends on the Result field, not on the result parameter. A reply
            // containing Problem keeps the form open for correction. Any other reply is shown and
            // the screen closes, including the empty text left after a failed request.
            if (Result.contains("Problem")){
                Toast.makeText(ActivationCodeGeneration.this, Result, Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(ActivationCodeGeneration.this, Result, Toast.LENGTH_LONG).show();
                finish();
            }

        }

        @Override
        protected String doInBackground(String... arg0) {
            String iResult = "";

            String url = "http://registration.example:85/tally/NewEnquiry.aspx";

            try{
                // Builds a key=value&key=value body with every key and value UTF-8 URL-encoded, so
                // a name like A B is sent as Name=A+B.
                String data = URLEncoder.encode("Name", "UTF-8")
                        + "=" + URLEncoder.encode( arg0[0] , "UTF-8");

                data += "&" + URLEncoder.encode("Serial", "UTF-8") + "="
                        + URLEncoder.encode(arg0[1], "UTF-8");

                data += "&" + URLEncoder.encode("Mob", "UTF-8") + "="
                        + URLEncoder.encode(arg0[2], "UTF-8");

                data += "&" + URLEncoder.encode("Email", "UTF-8") + "="
                        + URLEncoder.encode(arg0[3], "UTF-8");



                // Enabling output makes the HTTP connection send the written body as a POST;
                // reading the input stream afterwards completes the exchange.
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
                // Result is set only when the request succeeds; after an exception it keeps its
                // initial empty string.
                Result = iResult;
            }
            catch(NullPointerException ex)
            {
                ex.printStackTrace();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return iResult;
        }
    }
}
