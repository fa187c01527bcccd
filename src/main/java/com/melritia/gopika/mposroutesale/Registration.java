/*
 * Registers the device with an activation code and, on success, saves the settings the server
 * returns and opens the login screen. The save button reads the code and calls getRegistration.
 * That method sends the code, the Android ID and the app version through the shared REST adapter.
 * Its callback stores the returned fields in the Registration and AppSettings tables, then reads
 * back an expiry date and either shows an expiry warning and goes to login, or shows an expired
 * message. RegisterSettings is a second path that posts the same code and device ID as a form to a
 * URL passed to execute and handles the result the same way, and both paths share the activity's
 * code, android_id and date fields.
 */
package com.melritia.gopika.mposroutesale;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melritia.gopika.mposroutesale.activity.ActivationCodeGeneration;
import com.melritia.gopika.mposroutesale.activity.AppLogin;
import com.melritia.gopika.mposroutesale.activity.BaseActivity;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.network.APIRequest;
import com.melritia.gopika.mposroutesale.network.MPOSRestAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Registration extends BaseActivity {
	/**
	 * Input box for the activation code; its current text, not the code field, is what gets stored
	 * as AppCode.
	 */
	EditText registration;
	/**
	 * Last submitted activation code, set in the save handler and read by both getRegistration and
	 * RegisterSettings.doInBackground.
	 */
	String code="";
	/**
	 * Device identifier from Settings.Secure, sent along with the code on both request paths.
	 */
	String android_id ="";
	Gloabal g;
	SQLiteDatabase mDatabase;
	TextView clickhere;
	/**
	 * Current time and parsed expiry, shared between the request callbacks for the days-left
	 * calculation.
	 */
	Date cudate,expdate;
	/**
	 * Formatted yyyy-MM-dd strings; TodayDate is inserted into the expiry query.
	 */
	CharSequence TodayDate="",ExpiryDate ="";
	MPOSRestAdapter mRESTAdapter;
	/**
	 * Permission JSON saved with the registration, either the server's text or a Gson-serialized
	 * default ApplicationPermissions.
	 */
	private String permission;


	/**
	 * Inflates the menu that offers the database import item handled below.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dbimport, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.importDB){
			DBExportImport.ImportDatabse(this);
            return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Doubles single quotes so a value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil; null stays null, which string concatenation then writes
		// as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_registration);

		// Network and database handles come from static fields on Gloabal, so those must be set
		// before this activity is created.
		mRESTAdapter = Gloabal.mRESTAdapter;
		g=(Gloabal) this.getApplicationContext();

		final Button save = (Button) this.findViewById(R.id.button2);
		save.setBackgroundResource(R.drawable.buttonreg);

		mDatabase = Gloabal.mDatabase;
		registration = (EditText)this.findViewById(R.id.txtcode);
		clickhere   = (TextView)findViewById(R.id.txtactclick);
		// Getting Android ID
		android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Opens ActivationCodeGeneration without finishing this screen, so Back returns here.
		clickhere.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Registration.this,ActivationCodeGeneration.class);
				startActivity(i);
			}
		});



		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				code = registration.getText().toString();
				// An empty code is rejected locally and no request is made.
				if(code.equals("")){

					Toast t=Toast.makeText(Registration.this, "Please Enter Activation Code", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER | Gravity.DISPLAY_CLIP_HORIZONTAL, 0, 0);
					t.show();
					registration.requestFocus();
				}
				else {
					getRegistration();
				}
			}
		});
	}


	private void getRegistration() {
		// Without a network connection only a toast is shown and no progress dialog is opened.
		if (Gloabal.isNetworkAvailable(Registration.this)) {
			showProgressDialog();
			// Request payload: the entered code, the device ID and the app version.
			APIRequest.Registration reg = new APIRequest.Registration(code, android_id, g.getApplicationVersion());
			mRESTAdapter.getRegistration(reg, new Callback<ArrayList<String>>() {
				@Override
				public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
					if (response.isSuccessful()) {
						// The body is a list of strings read by position: 0 is the customer ID, 2
						// the URL, 9 the expiry date as yyyy/MM/dd, 10 the permission JSON and 11
						// an optional image URL.
						if (response != null && response.body().size() > 0) {
							// The server marks a rejected code by putting a value starting with
							// Error first.
							if (response.body().get(0).startsWith("Error")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(Registration.this);
								builder.setMessage("Invalid Activation Code");
								builder.setTitle("Message");
								builder.setPositiveButton("OK", null);
								builder.setCancelable(true);
								builder.create().show();
							} else {
								SimpleDateFormat ss = new SimpleDateFormat("yyyy/MM/dd");
								CharSequence edate = "";
								try {
									// Reformats the slash date into the dash form that SQLite's
									// Date() reads; if parsing fails edate stays empty, Date('')
									// gives NULL, and that row cannot pass the expiry query.
									edate = DateFormat.format("yyyy-MM-dd", ss.parse(response.body().get(9)).getTime());
								} catch (ParseException ex) {
								}
								if (response.body().get(10).length() > 0) {
									permission = response.body().get(10);
								} else {
									ApplicationPermissions ap = new ApplicationPermissions();
									Gson gson = new Gson();
									permission = gson.toJson(ap);
								}
								String imageUrl = "";
								// Index 11 is checked for size and null because it may be absent;
								// a blank value stores an empty ImageUrl.
								if (response.body().size() > 11 && response.body().get(11) != null && response.body().get(11).length() > 0) {
									imageUrl = response.body().get(11).trim();
								}
								// The table is created on the first registration; each successful
								// registration appends another row.
								Gloabal.dbConnection.Execute("Create Table if not Exists Registration(URL text,AppCode varchar,CustID varchar,ExpDate text,AppPermission text,ImageUrl VARCHAR)");
								Gloabal.dbConnection.Execute("insert into Registration(URL ,AppCode,CustID,ExpDate,AppPermission,ImageUrl) values('" + escapeSql(response.body().get(2)) + "','" + escapeSql(registration.getText().toString()) + "','" + escapeSql(response.body().get(0)) + "','" + edate + "','" + escapeSql(permission) + "','" + escapeSql(imageUrl) + "')");
								// No WHERE clause, so every AppSettings row gets the new URL and
								// AppCode.
								Gloabal.dbConnection.Execute("Update AppSettings set URL='" + escapeSql(response.body().get(2)) + "', AppCode='" + escapeSql(registration.getText().toString()) + "'");

								cudate = new Date();
								TodayDate = DateFormat.format("yyyy-MM-dd", cudate.getTime());

								// Matches any stored registration whose expiry is today or later,
								// across all rows and not only the one just inserted; the first
								// returned row supplies the expiry.
								Cursor datec = Gloabal.dbConnection.GetCursor("Select ExpDate From Registration where Date(ExpDate) >= Date(\'" + TodayDate + "\') ");
								Log.e("DATEQRY", "Select ExpDate From Registration where Date(ExpDate) >= Date(\'" + TodayDate + "\') ");
								if (datec != null) {
									if (datec.getCount() > 0) {
										datec.moveToFirst();
										SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
										try {
											// Parsed as midnight of the expiry day, while cudate
											// keeps the current time of day.
											expdate = s1.parse(datec.getString(0));
											ExpiryDate = DateFormat.format("yyyy-MM-dd", expdate.getTime());
										} catch (ParseException ex) {
										}

										long diff = expdate.getTime() - cudate.getTime();
										// Whole days are truncated toward zero, then 1 is added so
										// the expiry day itself counts. Example: expiry midnight
										// 36 hours away gives 129600000 / 86400000 = 1, plus 1 =
										// 2; expiry midnight 10 hours ago gives -36000000 /
										// 86400000 = 0, plus 1 = 1.
										long diffdays = (diff / (24 * 60 * 60 * 1000)) + 1;

										// Warns only for 1 to 29 days left; this dialog has no
										// button and cannot be cancelled, and the login screen
										// opens either way.
										if (diffdays > 0 && diffdays < 30) {
											AlertDialog.Builder ad = new AlertDialog.Builder(Registration.this);
											ad.setMessage("App expired within " + diffdays + " days");
											ad.setTitle("Message");
											ad.setCancelable(false);
											ad.create().show();
										}
										Log.e("cdate:", datec.getString(0));

										// Finishing first keeps Registration off the back stack,
										// so Back from AppLogin does not return here.
										finish();
										Intent i = new Intent(Registration.this, AppLogin.class);
										startActivity(i);
									} else {
										// No row with an expiry of today or later means the
										// registration counts as expired and the user stays on
										// this screen.
										AlertDialog.Builder ad = new AlertDialog.Builder(Registration.this);
										ad.setMessage("App Expired Please Contact Support Team");
										ad.setTitle("Message");
										ad.setPositiveButton("OK", null);
										ad.setCancelable(true);
										ad.create().show();
									}
								} else {
									AlertDialog.Builder ad = new AlertDialog.Builder(Registration.this);
									ad.setMessage("App Expired Please Contact Support Team");
									ad.setTitle("Message");
									ad.setPositiveButton("OK", null);
									ad.setCancelable(true);
									ad.create().show();
								}

							}
						} else {
							// Successful HTTP status but an empty list.
							AlertDialog.Builder builder = new AlertDialog.Builder(Registration.this);
							builder.setMessage("Server Error Please Contact Support Team");
							builder.setTitle("Message");
							builder.setPositiveButton("OK", null);
							builder.setCancelable(true);
							builder.create().show();
						}
					}
					// Runs for every response, including non-2xx ones, which otherwise show
					// nothing.
					hideProgressDialog();
				}

				@Override
				public void onFailure(Call<ArrayList<String>> call, Throwable t) {
					// Any failure reported by the call shows this message, not only a timeout.
					Toast.makeText(Registration.this, "Request Time Out", Toast.LENGTH_SHORT).show();
					hideProgressDialog();
				}
			});
		} else {
			Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	 /**
	  * Form-POST variant run as an AsyncTask: doInBackground takes the target URL as params[0] and
	  * returns the raw response text, and onPostExecute parses it as a JSON array using the same
	  * positions as the REST path.
	  */
	 private class RegisterSettings extends AsyncTask<String, String, String> {
		 /**
		  * Built with the activity as context when the task object is created.
		  */
		 private ProgressDialog pd = new ProgressDialog(Registration.this);
		 String Result="";
		 JSONArray Jarray;
		 JSONObject object=null;

		    @Override
		    protected void onPreExecute() {
		        pd.setMessage("Registering...");
		        pd.setCancelable(false);
		        pd.show();  
		    }

		    @Override
		    protected void onPostExecute(String result) {
		        if (pd != null && pd.isShowing()) {
		            pd.dismiss();          
		        }
				// A null result goes to the JSON branch, where parsing throws and the catch-all
				// swallows it.
				if(result!=null && result.startsWith("Error")) {
					AlertDialog.Builder ad=new AlertDialog.Builder(Registration.this);
					ad.setMessage("Invalid Activation Code");
					ad.setTitle("Message");
					ad.setPositiveButton("OK", null);
					ad.setCancelable(true);
					ad.create().show();
				}
				else {
					try {
						// Any JSON or database exception is caught below with nothing shown,
						// including an empty result from a failed request.
						JSONArray array = new JSONArray(result);
						SimpleDateFormat ss = new SimpleDateFormat("yyyy/MM/dd");
						CharSequence edate = "";
						try {
							edate = DateFormat.format("yyyy-MM-dd", ss.parse(array.getString(9)).getTime());
						} catch (ParseException ex) {
						}
						// This path writes an empty AppPermission and has no ImageUrl column.
						Gloabal.dbConnection.Execute("Create Table if not Exists Registration(URL text,AppCode varchar,CustID varchar,ExpDate text,AppPermission text)");
						Gloabal.dbConnection.Execute("insert into Registration(URL ,AppCode,CustID,ExpDate,AppPermission) values('" + escapeSql(array.getString(2)) + "','" + escapeSql(registration.getText().toString()) + "','" + escapeSql(array.getString(0)) + "','" + edate + "','')");
						Gloabal.dbConnection.Execute("Update AppSettings set URL='" + escapeSql(array.getString(2)) + "', AppCode='" + escapeSql(registration.getText().toString()) + "'");

						cudate = new Date();
						TodayDate = DateFormat.format("yyyy-MM-dd", cudate.getTime());

						Cursor datec = Gloabal.dbConnection.GetCursor("Select ExpDate From Registration where Date(ExpDate) >= Date(\'" + TodayDate + "\') ");
						Log.e("DATEQRY","Select ExpDate From Registration where Date(ExpDate) >= Date('"+TodayDate+"') ");
						if (datec != null) {
							if (datec.getCount()> 0) {
								datec.moveToFirst();

								SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
								try {
									expdate = s1.parse(datec.getString(0));
									ExpiryDate = DateFormat.format("yyyy-MM-dd", expdate.getTime());
								} catch (ParseException ex) {
								}

								long diff = expdate.getTime() - cudate.getTime();
								// Unlike the REST path no 1 is added, so 36 hours to expiry
								// midnight shows 1 day.
								long diffdays = diff / (24 * 60 * 60 * 1000);

								// No lower bound here, so an expiry earlier today gives 0 and
								// still shows the warning.
								if (diffdays < 30) {
									AlertDialog.Builder ad = new AlertDialog.Builder(Registration.this);
									ad.setMessage("App expired within " + diffdays + " days");
									ad.setTitle("Message");
									ad.setCancelable(false);
									ad.create().show();
								}
								Log.e("cdate:", datec.getString(0));

								finish();
								Intent i = new Intent(Registration.this, AppLogin.class);
								startActivity(i);
							} else {
								// Duration 1 equals Toast.LENGTH_LONG.
								Toast.makeText(getBaseContext(), "Application expired') ", 1).show();
							}
						} else {
							Toast.makeText(getBaseContext(), "Application expired", 1).show();
						}
					} catch (Exception e) {
					}
				}
		    }
		    @Override
		    protected void onProgressUpdate(String... values) {
		        super.onProgressUpdate(values);
		    }
		    @Override
		    protected String doInBackground(String... params) {
		        String data ="";
		        String text = "";

		        // Send data 
		        try
		        {
		            // Builds a form-encoded body AppCode=<code>&DeviceCode=<id>, with each name
		            // and value URL-encoded as UTF-8.
		            data = URLEncoder.encode("AppCode", "UTF-8") + "=" + URLEncoder.encode(code, "UTF-8");
		            data += "&" + URLEncoder.encode("DeviceCode", "UTF-8") + "=" + URLEncoder.encode(android_id, "UTF-8");

		            // Defined URL  where to send data
		            URL url = new URL(params[0]);

		            // Send POST data request

		            URLConnection conn = url.openConnection(); 
		            // Enabling output makes an HTTP connection send the written body as a POST.
		            conn.setDoOutput(true); 
		            conn.setDoInput(true);
		            conn.getDoOutput();
		            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream()); 
		            wr.write( data ); 
		            wr.flush(); 

		            // Get the server response 

		            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		            // Each line gets a trailing newline, so the result ends with one; JSONArray
		            // parsing ignores that whitespace.
		            StringBuilder sb = new StringBuilder();
		            String line;

		            // Read Server Response
		            while((line = reader.readLine()) != null)
		            {       
		                    // Append server response in string
		                    sb.append(line + "\n");
		            }


		            text = sb.toString();
		        }
		        catch(NullPointerException ex)
		        {
		            ex.printStackTrace();
		            Log.e("aa", "doInBackground: "+ex.toString());
		        }
		        catch(Exception ex)
		        {
		            ex.printStackTrace();
		            Log.e("aa1", "doInBackground: "+ex.toString());

		        }

		        // On any exception text is still empty, so an empty string is returned rather than
		        // null.
		        Result=text;
		        return Result;
		    }
		}
}
