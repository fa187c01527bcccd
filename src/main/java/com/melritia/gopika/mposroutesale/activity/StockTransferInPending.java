/*
 * Shows the current company's stock transfer vouchers still awaiting receipt (Status=0 in
 * StockTransferReceiveMaster), narrows them by voucher number as the user types, and opens a
 * read-only dialog of a tapped voucher's header and items. Pressing Receive in that dialog stores
 * the voucher ID in SID and starts UploadStockStatus, which posts the ID to the server off the UI
 * thread. When the reply is accepted, onPostExecute copies the voucher into StockTransferInMaster
 * and StockTransferInDetails and adds each item quantity to ItemMasterStock. It then sets the
 * voucher's Status to 1 and swaps a fresh cursor into orderAdapter, so the voucher leaves the
 * list.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.SalesOrderAdapter;
import com.melritia.gopika.mposroutesale.adapters.StockTransferAdaptor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class StockTransferInPending extends BaseActivity {

    ListView listView;
    SQLiteDatabase mDatabase;
    String PartyID="";
    String query ="";
    Bundle extras;
    EditText searchText;
    Gloabal app;
    SalesOrderAdapter orderAdapter;
    String AppURL ="";
    Context context=this;
    /**
     * VchID of the voucher being received. The Receive click writes it just before the upload task
     * starts, and UploadStockStatus.onPostExecute reads it back to pick the rows to copy and mark.
     */
    String SID ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transfer_in_pending);
        extras = getIntent().getExtras();
        mDatabase= Gloabal.mDatabase;
        app=(Gloabal)getApplicationContext();
        // Read once here; doInBackground appends "/default.aspx" to form the request address.
        AppURL = app.getAppUrl();
        // Any exception thrown while building the list, adapter or listeners is caught and
        // discarded. Setup stops at the failing step and the activity stays open.
        try {

            // VchNo is returned as _id, the column name a CursorAdapter requires. The literal ''
            // and 0 columns fill out a seven-column row, and the newest VchID comes first.
            query ="Select VchNo _id,Date,'' ,0,VchID,0, 0 From StockTransferReceiveMaster " +
                    "where  CompanyId="+app.getCompany()+" and Status=0  order by VchID desc ";
            Cursor cursor = Gloabal.dbConnection.GetCursor(query);
            listView = (ListView) findViewById(R.id.listView4);

            orderAdapter = new SalesOrderAdapter(this,cursor,0);


            listView.setAdapter(orderAdapter);

            searchText = (EditText)findViewById(R.id.editText16);

            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // quotes are doubled so the search text stays a SQL literal
                    String searchString= searchText.getText().toString().replace("'", "''");
                    Gloabal gg =(Gloabal)getApplicationContext();

                    // Same query as onCreate plus a substring match on VchNo. An empty search
                    // gives like '%%', which matches every non-null VchNo and so restores the full
                    // list.
                    query = "Select VchNo _id,Date,'' ,0,VchID,0, 0 From StockTransferReceiveMaster " +
                            "where CompanyId="+gg.getCompany()+" and Status=0 and  VchNo like '%" + searchString + "%'  order by VchID desc ";

                    Cursor cursor = Gloabal.dbConnection.GetCursor(query);

                    // changeCursor puts the new rows in place and closes the previous cursor.
                    orderAdapter.changeCursor(cursor);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The text of the row's textView47 is passed on and used as the VchID in
                    // ShowOrderDetails' queries, so that view has to hold the voucher ID.
                    TextView txtOno = (TextView) view.findViewById(R.id.textView47);
                    Toast.makeText(getApplicationContext(),txtOno.getText(),Toast.LENGTH_LONG).show();
                    ShowOrderDetails(txtOno.getText());
                }
            });



        }
        catch (Exception e)
        {

        }



    }


    /**
     * Builds a non-cancelable dialog, so it closes only through Close or Receive. The voucher ID
     * text goes straight into the VchID and DetID filters.
     */
    private void ShowOrderDetails(final CharSequence text) {

        final Gloabal gg =(Gloabal)getApplicationContext();
        final Dialog PBox = new Dialog(this);
        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_stock_transfer);
        PBox.setCancelable(false);


        EditText txtNarration = (EditText) PBox.findViewById(R.id.edtNarration);
        TextView txtDate = (TextView) PBox.findViewById(R.id.txtDate);
        TextView txtOno = (TextView) PBox.findViewById(R.id.txtOno);

        Spinner spnner = (Spinner) PBox.findViewById(R.id.spnGodown);
        spnner.setVisibility(View.INVISIBLE);
        // Status=0 limits the lookup to vouchers not yet received.
        String qry = "Select VchNo, Date,Narration  from StockTransferReceiveMaster Where CompanyId="+gg.getCompany()+" and Status=0 and VchID = "+text;
        Cursor csm = Gloabal.dbConnection.GetCursor(qry);
        // Assumes the voucher row exists; if nothing matches, the getString calls below throw.
        csm.moveToFirst();

        txtDate.setText(csm.getString(1));
        txtOno.setText(csm.getString(0));
        txtNarration.setText(csm.getString(2));
        txtNarration.setEnabled(false);
        ListView mainListView = (ListView) PBox.findViewById(R.id.listView);
        ArrayList<StockEntry> OrderDetails = new ArrayList<StockEntry>();
        // Detail rows link to their voucher through DetID, which holds the master's VchID.
        String detQry = "Select ItemID, ItemName, Qty  From StockTransferReceiveDetails where DetID ="+text;
        Cursor details = Gloabal.dbConnection.GetCursor(detQry);
        details.moveToFirst();
        // Steps by count rather than by moveToNext's result; zero rows leave OrderDetails empty.
        for (int i= 0; i< details.getCount(); i++)
        {
            StockEntry stk = new StockEntry(details.getString(0), details.getString(1),  details.getString(2));
            OrderDetails.add(stk);
            details.moveToNext();
        }
        csm.close();
        details.close();

        StockTransferAdaptor logAdapter = new StockTransferAdaptor(this, OrderDetails);
        mainListView.setAdapter(logAdapter);
        int totalHeight = 0;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(mainListView.getWidth(), View.MeasureSpec.AT_MOST);

        // A second adapter over the same list is used only to inflate and measure each row. Rows
        // come from getView with no recycled view and are measured with the list width as an upper
        // bound and an unconstrained height.
        StockTransferAdaptor mdapter = new StockTransferAdaptor(context,OrderDetails);
        for (int i = 0; i < mdapter.getCount(); i++) {
            View mView = mdapter.getView(i, null, mainListView);

            mView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += mView.getMeasuredHeight();
            Log.e("ItemAddHeight", String.valueOf(totalHeight));

        }


        ViewGroup.LayoutParams params = mainListView.getLayoutParams();
        // The measured row heights plus one divider between each pair of rows; for example, 4 rows
        // with 2 px dividers add 2*3 = 6 to the rows' total.
        params.height = totalHeight+ (mainListView.getDividerHeight() * (mdapter.getCount() - 1));
        // Fixing the height to the summed rows lets the dialog show every item without the list
        // scrolling on its own.
        mainListView.setLayoutParams(params);
        mainListView.requestLayout();


        Button btnSave = (Button) PBox.findViewById(R.id.btnSave);
        Button btnCancel = (Button) PBox.findViewById(R.id.btnCancel);

        Button btnItem = (Button) PBox.findViewById(R.id.btnItem);

        btnItem.setVisibility(View.INVISIBLE);

        // The stock transfer entry layout is reused and relabelled: Save becomes Receive and
        // Cancel becomes Close.
        btnCancel.setText("Close");
        btnSave.setText("Receive");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PBox.dismiss();


            }

        });


        // SID has to be set before execute, because onPostExecute reads it after the network call.
        // The dialog closes at once and the task reports the outcome.
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SID = text.toString();
                new UploadStockStatus().execute(text.toString());

                PBox.dismiss();

            }

        });


        PBox.show();
    }

    /**
     * Local tables change only when the reply is non-empty and does not start with "Error". An
     * empty reply changes nothing but still hides the progress dialog; any failure in
     * doInBackground returns an "Error" message, which is shown.
     */
    private class UploadStockStatus extends  AsyncTask<String,String,String> {
        String[][] Party;
        String Result ="";

        /**
         * Runs on the UI thread before the request. The matching hideProgressDialog runs at the
         * end of onPostExecute on every path.
         */
        protected void onPreExecute() {

            showProgressDialog();

        }
        protected void onPostExecute(String feed) {
            if (null != feed && !feed.isEmpty())
            {
                // An exception caught in doInBackground comes back with this prefix, and so does
                // any server reply that starts with "Error". The message is shown with a Yes
                // button that only closes it.
                if(feed.startsWith("Error")) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(StockTransferInPending.this);
                    adb.setMessage(feed);

                    adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    adb.show();
                } else
                {
                    // The tables are created on first use; StockTransferInReport reads these same
                    // two tables.
                    String StkInMasterCreateQry = "Create Table if not exists StockTransferInMaster (VchID int,VchNo varchar,Date text,Narration varchar,Status int,UserID int,CompanyId int)";
                    Gloabal.dbConnection.Execute(StkInMasterCreateQry);
                    String StkInDetailsCreateQry = "Create Table if not exists StockTransferInDetails (DetID int, ItemID int,ItemName varchar,Qty real)";
                    Gloabal.dbConnection.Execute(StkInDetailsCreateQry);
                    // Only the first matching row is copied into the master table.
                    String qry = "Select VchID,VchNo, Date,Narration,Status,CompanyId  from StockTransferReceiveMaster Where CompanyId="+app.getCompany()+" and Status=0 and VchID in ("+SID+")";
                    Log.e("qry",qry);
                    Cursor csm = Gloabal.dbConnection.GetCursor(qry);
                    csm.moveToFirst();
                    // Text columns go through sqlEscapeString, which wraps them in quotes and
                    // doubles inner quotes. VchID, user and company are inserted as they are, and
                    // Status is stored as 0.
                    String masterQry = "Insert into StockTransferInMaster Values("+csm.getString(0)+","+DatabaseUtils.sqlEscapeString(csm.getString(1))+", "+DatabaseUtils.sqlEscapeString(csm.getString(2))+","+DatabaseUtils.sqlEscapeString(csm.getString(3))+",0,  "+app.getAppUser()+","+app.getCompany()+" )";
                    Gloabal.dbConnection.Execute(masterQry);

                    String detailsQry = "Select ItemID, ItemName, Qty  From StockTransferReceiveDetails where DetID  in ("+SID+")";
                    Cursor csd = Gloabal.dbConnection.GetCursor(detailsQry );
                    csd.moveToFirst();
                    // For each item, the detail row is copied under the voucher's VchID and then
                    // its quantity is added to stock.
                    for ( int i=0; i<csd.getCount();i++)
                    {
                        String detQry = "Insert into StockTransferInDetails values("+csm.getString(0)+","+csd.getString(0)+","+DatabaseUtils.sqlEscapeString(csd.getString(1))+","+csd.getString(2)+" )";
                        Gloabal.dbConnection.Execute(detQry);
                        String stockQry = "Select * from ItemMasterStock where ItemID="+csd.getString(0)+" and CompanyId="+app.getCompany()+" ";
                        Cursor csStk = Gloabal.dbConnection.GetCursor(stockQry);
                        if (csStk != null) {
                            // An existing stock row has the received quantity added, so Qty 10
                            // plus a received 5 gives 15. An exception from the update is
                            // discarded and the loop goes on.
                            if (csStk.getCount() > 0) {
                                try {
                                    csStk.moveToFirst();
                                    String stkQry = "Update ItemMasterStock set Qty=Qty+"+csd.getString(2)+"  where ItemID="+csd.getString(0)+" and CompanyId="+app.getCompany()+" ";
                                    Gloabal.dbConnection.Execute(stkQry);

                                }
                                catch (Exception e) {

                                }

                            } else {
                                // With no stock row yet, the received quantity becomes the
                                // starting stock. The positional insert needs ItemMasterStock's
                                // columns ordered as ItemID, name, Qty, CompanyId.
                                stockQry = "Insert into ItemMasterStock values("+csd.getString(0)+","+DatabaseUtils.sqlEscapeString(csd.getString(1))+","+csd.getString(2)+","+app.getCompany()+"  )";
                                Gloabal.dbConnection.Execute(stockQry);
                            }
                        }
                        else
                        {
                            stockQry = "Insert into ItemMasterStock values("+csd.getString(0)+","+DatabaseUtils.sqlEscapeString(csd.getString(1))+","+csd.getString(2)+","+app.getCompany()+"  )";
                            Gloabal.dbConnection.Execute(stockQry);
                        }
                        // csStk is closed on each pass before moving to the next item.
                        if (csStk != null) csStk.close();
                        csd.moveToNext();

                    }
                    csd.close();
                    csm.close();

                     // Status 1 takes the voucher out of every Status=0 query on this screen.
                     String updQry = "Update StockTransferReceiveMaster set Status = 1  where CompanyId="+app.getCompany()+" and VchID in ("+SID+")";
                    Gloabal.dbConnection.Execute(updQry);

                    // Reloads with the same query as onCreate, so any text still in searchText no
                    // longer filters the list.
                    Cursor cursor = Gloabal.dbConnection.GetCursor("Select VchNo _id,Date,'' ,0,VchID,0, 0 From  StockTransferReceiveMaster where  CompanyId="+app.getCompany()+" and Status=0  order by VchID desc ");

                   orderAdapter.changeCursor(cursor);

                    Toast.makeText(StockTransferInPending.this,"Stock Transfer Received Successfully.",Toast.LENGTH_LONG).show();

                }

            }

            hideProgressDialog();
        }
        @Override
        protected String doInBackground(String... args) {

            // The reply body is the return value, with a "\n" after each line: a reply of "OK"
            // comes back as "OK\n", and an empty body as "".
            String urlString = AppURL+"/default.aspx"; // URL to call
            Gloabal gg =(Gloabal)getApplicationContext();
            String CustID=gg.getCustID();

            String urlParameters = "";
            try {
                // Form-encoded body: Type names the server action, Code, UserID, CMPID and GODOWN
                // come from app state, and VCHID is the voucher ID passed to execute.
                urlParameters  = URLEncoder.encode("Type", "UTF-8")     + "=" + URLEncoder.encode("UpdateStockTransferStatus", "UTF-8");
                urlParameters += "&" + URLEncoder.encode("Code", "UTF-8")       + "=" + URLEncoder.encode(CustID.toString(), "UTF-8");
                urlParameters += "&" + URLEncoder.encode("UserID", "UTF-8")     + "=" + URLEncoder.encode(gg.getAppUser(), "UTF-8");
                urlParameters += "&" + URLEncoder.encode("CMPID", "UTF-8")     + "=" + URLEncoder.encode(gg.getCompany(), "UTF-8");
                urlParameters += "&" + URLEncoder.encode("GODOWN", "UTF-8")     + "=" + URLEncoder.encode(gg.getGodown(), "UTF-8");
                urlParameters += "&" + URLEncoder.encode("VCHID", "UTF-8")     + "=" + URLEncoder.encode(args[0], "UTF-8");
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                // With output enabled, an HTTP connection sends the body as a POST.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getDoOutput();
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(urlParameters);
                writer.flush();
                writer.close();

                String line, retVal = "";
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                while((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                    Log.e("lppp", "doInBackground: " + line);
                }
                reader.close();
                retVal = sb.toString();
                Result = retVal;


                return retVal;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return "Error: " + e.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Error: " + e.toString();
            }
        }

    }

}
