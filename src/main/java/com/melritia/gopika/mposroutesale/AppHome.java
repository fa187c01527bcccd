/*
 * Home screen of the route-sales app: it wires each menu button to open its entry, pending, report
 * or master-list screen. On builds below Android M it also prompts to turn on GPS and reads a
 * location. A separate test button shows the current coordinates. Two background tasks run in
 * sequence: LoadPartyPost loads party rows into the shared Party field, then starts LoadPriceList.
 * LoadPriceList reads price list names and opens sales order entry with both the parties and the
 * price lists as extras. Both tasks query through the mDatabase field, which is assigned from
 * Gloabal in the sales-order and receipt click handlers.
 */
package com.melritia.gopika.mposroutesale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.melritia.gopika.mposroutesale.activity.BaseActivity;
import com.melritia.gopika.mposroutesale.activity.ListOfParty;
import com.melritia.gopika.mposroutesale.activity.ListOfStockItems;
import com.melritia.gopika.mposroutesale.activity.ReceiptEntry;
import com.melritia.gopika.mposroutesale.activity.ReceiptReport;
import com.melritia.gopika.mposroutesale.activity.ReceiptReportPending;
import com.melritia.gopika.mposroutesale.activity.SalesOrderEntry;
import com.melritia.gopika.mposroutesale.activity.SalesOrderPending;
import com.melritia.gopika.mposroutesale.activity.SalesOrderReport;

import java.util.ArrayList;

import org.json.JSONArray;

public class AppHome extends BaseActivity {

    /**
     * Copied from the Gloabal application object when the sales-order or receipt button is
     * pressed.
     */
    String AppURL="";
    SQLiteDatabase mDatabase=null;
    Button BtRecept,BtSalesO;
    Button button18,button19;
    Button button21;
    Button ItemListBut;
    Button PartyListBut;
    /**
     * Party rows as returned by DBConnection.GetData; written by LoadPartyPost and later bundled
     * by LoadPriceList.
     */
    String[][] Party ;
    String CustID;
     Button BtSORpt;
     Button BtRctRpt;

    /**
     * Cannot be dismissed by tapping outside; "Yes" opens the system location settings and "No"
     * just closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Application wants to enable your GPS, do you want to enable it now?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_home);

        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // The GPS check and the location read run only on releases before M; on M and later this
        // whole block is skipped.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                buildAlertMessageNoGps();
            }

            MyLocation myLocation;

            myLocation = new MyLocation(getSystemService(Context.LOCATION_SERVICE), AppHome.this);
            // The result is not used here; the call only triggers a location read when the screen
            // opens.
            Location location = myLocation.GetLocation();

        }

        // Customer id cached from the application object for this screen.
        CustID= ((Gloabal) getApplicationContext()).getCustID();

        BtRecept = (Button)findViewById(R.id.butrct);

        BtSalesO = (Button)findViewById(R.id.butso);
        BtSalesO.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Gloabal gb=(Gloabal)getApplicationContext();
                AppURL = gb.getAppUrl();
                // Takes the database handle from the static on Gloabal, so later queries through
                // mDatabase use that same connection.
                mDatabase =Gloabal.mDatabase;

                Intent nextScreen = new Intent(AppHome.this, SalesOrderEntry.class);
                startActivity(nextScreen);

            }
        });

        button19 = (Button)findViewById(R.id.button19);

        button19.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent nextScreen = new Intent(AppHome.this, SalesOrderPending.class);
                startActivity(nextScreen);

            }
        });

        button21 = (Button)findViewById(R.id.button21);

        button21.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent nextScreen = new Intent(AppHome.this, ReceiptReportPending.class);
                startActivity(nextScreen);

            }
        });

        button18 = (Button)findViewById(R.id.button18);
        // Fetched once in onCreate and captured by the click handler below, so each tap reuses the
        // same service object.
        final Object obj = getSystemService(Context.LOCATION_SERVICE);
        button18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                MyLocation myLocation;
                myLocation =new MyLocation(obj, AppHome.this);
                Location location=myLocation.GetLocation();


                        // With no location available the button text becomes "0"; otherwise it
                        // shows "lat - lon", for example "12.97 - 77.59".
                        if (location == null) {
                            button18.setText("0");
                        }else{
                            button18.setText(String.valueOf(location.getLatitude())+" - "+String.valueOf(location.getLongitude()));
                    }

                };
        });


        BtRecept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Gloabal gb=(Gloabal)getApplicationContext();
                AppURL = gb.getAppUrl();
                mDatabase =Gloabal.mDatabase;

                Intent nextScreen = new Intent(AppHome.this, ReceiptEntry.class);
                startActivity(nextScreen);
            }
        });

        PartyListBut = (Button)findViewById(R.id.button8);
        PartyListBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent nextScreen = new Intent(AppHome.this, ListOfParty.class);
                startActivity(nextScreen);

            }
        });

        ItemListBut = (Button)findViewById(R.id.button9);
        ItemListBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent nextScreen = new Intent(AppHome.this, ListOfStockItems.class);
                startActivity(nextScreen);

            }
        });

        BtSORpt = (Button)findViewById(R.id.butsor);
        BtSORpt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent nextScreen = new Intent(AppHome.this, SalesOrderReport.class);
                startActivity(nextScreen);

            }
        });

        BtRctRpt = (Button)findViewById(R.id.butrcr);
        BtRctRpt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent nextScreen = new Intent(AppHome.this, ReceiptReport.class);
                startActivity(nextScreen);

            }
        });

    }
    /**
     * First stage of the load chain; when it finishes, it starts LoadPriceList so Party is filled
     * before that task bundles it.
     */
    private class LoadPartyPost extends AsyncTask<String, String,String > {

        String Result="";

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            new LoadPriceList().execute();
        }
        @Override
        protected String doInBackground(final String... args) {

            DBConnection dbc =new DBConnection(mDatabase);
            // Fills the shared Party field on the background thread; onPostExecute runs only after
            // this returns.
            Party=dbc.GetData("Select * From PartyMaster");
            return "";

        }
    }

    /**
     * Second stage: returns price list names as an ArrayList, then launches sales order entry with
     * them.
     */
    private class LoadPriceList extends AsyncTask<String, String,ArrayList > {

        String Result="";
        String[][]  Plists=null ;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(ArrayList result) {
            hideProgressDialog();

            // Appended after the price list names from doInBackground, so rows A and B give ["A",
            // "B", "  Select  "].
            result.add("  Select  ");
            JSONArray jsonArray = null;
            try {
                // Result is the task's own field; any parse error is swallowed, so the list keeps
                // the names and placeholder gathered so far.
                jsonArray = new JSONArray(Result);
                for(int i=0;i<jsonArray.length();i++)
                {
                    result.add(jsonArray.get(i).toString());
                    Log.e("ss","onPostExecute: "+jsonArray.get(i));
                }
            } catch (Exception ex) {

            }

            Intent nextScreen = new Intent(AppHome.this, SalesOrderEntry.class);
            Bundle b=new Bundle();
            // Passes the two-dimensional Party array through the bundle as a Serializable under
            // the key "list".
            b.putSerializable("list",Party);

            // The price list names travel under the key "Price", separate from the "list" bundle
            // extra.
            nextScreen.putStringArrayListExtra("Price",result);
            nextScreen.putExtras(b);
            hideProgressDialog();
            startActivity(nextScreen);
        }
        @Override
        protected ArrayList doInBackground(final String... args) {

            DBConnection dbc =new DBConnection(mDatabase);
            Plists=dbc.GetData("Select PriceList From PriceList");
            ArrayList<String> pl=new ArrayList<String>();
            // Keeps only column 0 of each row, the single PriceList column the query selects; zero
            // rows give an empty list.
            for(int i=0;i<Plists.length;i++){
                pl.add(Plists[i][0]);
            }
            return pl;

        }
    }


}
