/*
 * Admin sign-in screen. The button checks that the username and password are non-empty and then
 * runs LoginPost, which posts the credentials and the app code to AppURL plus "/default.aspx" and
 * keeps only the first line of the reply in the shared Result field. A reply that starts with
 * "Success" carries a customer ID and a user name separated by an underscore. These are stored in
 * the Gloabal application object, the ID is also written to the AppSettings table, and
 * AdminAppMenu opens. Any other reply is shown as a toast and the password field is cleared.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class AdminLoginForm extends BaseActivity {

    TextView textView77;
    EditText Uname, Pass;
    String[][] Party;
    CheckBox chkShowPassword;
    SQLiteDatabase mDatabase;
    String userName = "";
    String password = "";
    String AppURL = "";
    String Code = "";
    /**
     * Reply line from the most recent LoginPost; it is reset before each request and read in
     * onPostExecute.
     */
    String Result = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login_form);
        Uname = (EditText) this.findViewById(R.id.editText3);
        Pass = (EditText) this.findViewById(R.id.editText4);

        chkShowPassword = (CheckBox) this.findViewById(R.id.chkShowPassword);

        Gloabal g = ((Gloabal) getApplicationContext());
        AppURL = g.getAppUrl();
        Code = g.getAppCode();
        mDatabase = Gloabal.mDatabase;

        Button button2 = (Button) this.findViewById(R.id.button2);

        button2.setBackgroundResource(R.drawable.button);
        textView77 = (TextView) this.findViewById(R.id.textView77);
        textView77.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminLoginForm.this, AppLogin.class);
                startActivity(intent);
            }
        });


        // When checked, the password is shown as typed because the transformation is removed; when
        // unchecked, it is masked again.
        chkShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkShowPassword.isChecked()) {

                    Pass.setTransformationMethod(null);
                } else {
                    Pass.setTransformationMethod(new PasswordTransformationMethod());

                }
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = Uname.getText().toString();
                password = Pass.getText().toString();
                // Only an empty string is rejected, so input made of spaces reaches the server.
                // The username is checked first, so if both fields are empty only the username
                // message appears.
                if (userName.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Username", Toast.LENGTH_SHORT).show();
                    Uname.requestFocus();
                } else if (password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Password", Toast.LENGTH_SHORT).show();
                    Pass.requestFocus();
                } else {
                    new LoginPost().execute();
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.Settings) {
            Intent intent = new Intent(AdminLoginForm.this, AppSettings.class);
            startActivity(intent);
        }
        return true;
    }

    private class LoginPost extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Cleared so that a reply left over from an earlier attempt cannot be read if this
            // request fails.
            Result = "";
            showProgressDialog();

        }

        @Override
        protected void onPostExecute(String result) {

            hideProgressDialog();

            if (Result != null && Result.startsWith("Success")) {

                // replace removes every occurrence of "Success", and the rest is split on
                // underscores; for example "Success12_admin" gives {"12","admin"}. The remainder
                // must contain an underscore, because index 1 is read below.
                String RESULT[] = Result.replace("Success", "").split("_");
                Gloabal g = ((Gloabal) getApplicationContext());
                g.setCustID(RESULT[0]);
                // The update has no WHERE clause, so every row of AppSettings gets the new CustID.
                mDatabase.execSQL("Update AppSettings set CustID=?", new Object[]{RESULT[0]});
                g.setAppUser(RESULT[1]);
                Intent intent = new Intent(AdminLoginForm.this, AdminAppMenu.class);
                startActivity(intent);
            } else {
                // After a network failure Result is still empty, so this toast shows no text.
                Toast.makeText(AdminLoginForm.this.getApplicationContext(), Result, Toast.LENGTH_LONG).show();
                Uname.requestFocus();
                Pass.setText("");
            }

        }

        @Override
        protected String doInBackground(String... params) {
            String url = AppURL + "/default.aspx";
            Log.e("a", "doInBackground: " + AppURL);
            Log.e("a1", "doInBackground: " + userName);
            String line = "";
            // all values must be URL encoded to make sure that special characters like & | ",etc.
            try {

                // Four URL-encoded form fields; Code here is the app code, not the customer ID
                // that the download tasks send.
                String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("AdminUserLogin", "UTF-8");
                data += "&" + URLEncoder.encode("User", "UTF-8") + "=" + URLEncoder.encode(userName.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("Pass", "UTF-8") + "=" + URLEncoder.encode(password.toString(), "UTF-8");
                data += "&" + URLEncoder.encode("Code", "UTF-8") + "=" + URLEncoder.encode(Code.toString(), "UTF-8");

                URL obj = new URL(url);
                URLConnection conn = obj.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.getDoOutput();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first line of the reply is read; a reply with no lines leaves line
                // empty.
                String line1 = rd.readLine();
                if (line1 != null) {
                    Log.e("Sssss", line1);
                    line = line1;
                }
                rd.close();

                Result = line;

            } catch (NullPointerException e) {
                Log.e("1stcatch", e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("2stcatch", e.toString());
                e.printStackTrace();
            }
            Log.e("Text::::", line);
            // Returns an empty string after any exception; onPostExecute works from Result, not
            // from this value.
            return line;
        }
    }
}
