/*
 * Lists the current user's vouchers for the current company whose Status is 0, newest VchID first,
 * and uploads them to the server. The upload button reads the ID text from every list row into one
 * comma list and hands it to UploadCommonVoucher. That task reads each master row and its detail
 * rows, builds a tagged envelope and POSTs it to SendCommonVoucher.aspx under the app URL. The
 * reply names the accepted IDs; toIdList filters them, their Status is set to 1, and the list is
 * requeried so those rows drop out. Tapping a row opens CommonVoucherEntry for that ID instead.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.CommonVoucherAdaptor;
import com.melritia.gopika.mposroutesale.adapters.LedgerAdaptor;
import com.melritia.gopika.mposroutesale.adapters.LedgerAdaptorCr;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CommonVoucherEntryPending extends BaseActivity {
    SQLiteDatabase mDatabase;
    EditText bankname,chqno,chqdate,e16;
    RadioButton rbchq,rbcash;
    RelativeLayout rl;
    Spinner Acc,Cmp;
    CommonVoucherAdaptor OA;
    Button button20;
    ListView listView;
    /**
     * SQL for the pending list; onCreate builds it and onPostExecute rebuilds the same text to
     * refresh the adapter after an upload.
     */
    String query="";
    /**
     * Voucher type that the ShowOrderDetails queries filter on, so only Journal rows are shown
     * there.
     */
    String VCHTYPE="Journal";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_voucher_entry_pending);
        mDatabase=Gloabal.mDatabase;
        final Gloabal g=(Gloabal)getApplicationContext();

        button20=(Button) findViewById(R.id.button20);
        button20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.e("ButtonClick", "Upload");
                try {
                    // listView is assigned further down in onCreate, and a click can only arrive
                    // after onCreate has returned.
                    if (listView.getCount() > 0) {
                        Log.e("IFLOOP", "Enter");
                        String IDS = "";
                        // Walks the rows from last to first, so rows showing 12, 15 and 20 give
                        // "20,15,12"; the last row is read first and is the only one added without
                        // a leading comma.
                        for (int i = listView.getCount()- 1; i >= 0; --i) {
                            Log.e("Forloop", "Enter");
                            Log.e("Count", String.valueOf(listView.getCount()));
                            // getView(i, null, null) builds a fresh row view for position i, so
                            // off-screen rows are read too, not only the ones on screen.
                            TextView t = (TextView) listView.getAdapter().getView(i, null, null).findViewById(R.id.textView47);
                            Log.e("textvalue", t.getText().toString());
                            if (i == listView.getCount() - 1) {
                                Log.e("ForloopIF", "Enter");
                                IDS += t.getText().toString();
                            } else {
                                IDS += "," + t.getText().toString();
                                Log.e("ForloopElse", "Enter");
                            }
                        }
                        Log.e("IDDDDsss", IDS);
                        // The comma list arrives as param[0] in doInBackground and goes straight
                        // into the VchID IN (...) clause.
                        new UploadCommonVoucher().execute(IDS);
                    } else {
                        // With an empty list only a message is shown; its button does nothing but
                        // close the dialog.
                        new AlertDialog.Builder(CommonVoucherEntryPending.this).setMessage("No Journal pending for Upload").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
                    }
                } catch (Exception ex) {
                    Log.e("error", ex.toString());
                }
            }
        });


        try {
            // Status 0 keeps only vouchers not yet uploaded. VchNo is aliased to _id because
            // Android cursor adapters need a column with that name.
            query = "Select VchNo _id,Date,TotalAmount,VchID From CommonVoucherMaster where CompanyId=" + g.getCompany() + " and Status=" + 0 + " and UserID=" + g.getAppUser() + "  order by VchID desc ";
            Cursor c = Gloabal.dbConnection.GetCursor(query);
            listView = (ListView) findViewById(R.id.listView4);

            OA = new CommonVoucherAdaptor(this, c, 0);
            listView.setAdapter(OA);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The text of textView47 is passed on as the voucher ID; the upload uses the
                    // same view as its VchID source.
                    TextView t = (TextView) arg1.findViewById(R.id.textView47); // set the id of ur textview
                    Intent ii = new Intent(CommonVoucherEntryPending.this, CommonVoucherEntry.class);
                    ii.putExtra("ID", String.valueOf(t.getText()));
                    // CHECKTYPE 1 is read by CommonVoucherEntry.
                    ii.putExtra("CHECKTYPE", 1);
                    startActivity(ii);
                }
            });

        } catch (Exception e) {

        }
    }


    //region   PRIVATE   METHOD

    private static String toIdList(String text) {
        // Turns the server reply into a comma list that is fit for an IN clause. It splits on
        // commas, trims each piece and keeps only pieces that parse as a long. For example, " 12,
        // abc,,15\n" becomes "12,15". The result is empty when no piece is numeric.
        StringBuilder ids = new StringBuilder();
        for (String part : text.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            try {
                // The parse is only a check and its value is thrown away, so a piece keeps its
                // text as written ("007" stays "007").
                Long.parseLong(id);
            } catch (NumberFormatException e) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        return ids.toString();
    }

    /**
     * Shows a voucher's header and its Dr and Cr ledger lines in a view-only dialog built from the
     * entry layout.
     */
    private void ShowOrderDetails(CharSequence Orderid)
    {

        final   Gloabal  g= (Gloabal)getApplicationContext() ;
        final Dialog PBox = new Dialog(this);

        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_common_voucher_entry);

        // Back and outside taps do not close the dialog; only the Close button dismisses it.
        PBox.setCancelable(false);
        EditText Nt= (EditText) PBox.findViewById(R.id.editText19);
        TextView txtdate= (TextView) PBox.findViewById(R.id.txtdate);
        final TextView txtorderno=   (TextView) PBox.findViewById(R.id.txtOno);
        final TextView txtDrTotal=   (TextView) PBox.findViewById(R.id.txtDrTotal);
        final TextView txtCrTotal=   (TextView) PBox.findViewById(R.id.txtCrTotal);



        // Reads the header row; both the Dr and the Cr total show the single stored TotalAmount.
        String qry="Select VchNo,  Date, TotalAmount , Status, VchType,Narration  from CommonVoucherMaster Where CompanyId=" + g.getCompany() + " and VchType ='" + VCHTYPE + "' and VchID = " + Orderid;
        Cursor DR = Gloabal.dbConnection.GetCursor(qry);
        if (DR != null) {
            DR.moveToFirst();
            txtorderno.setText(DR.getString(0));
            txtdate.setText(DR.getString(1));
            txtDrTotal.setText(DR.getString(2));
            txtCrTotal.setText(DR.getString(2));
            Nt.setText(DR.getString(5));
        }

        Nt.setEnabled(false);
        LedgerEntryDr DrLEdger=null;
        LedgerEntryCr CrLedger = null;
        final ListView Drview = (ListView) PBox.findViewById(R.id.listViewdr);
        ArrayList<LedgerEntryDr> item = new ArrayList<LedgerEntryDr>();
        // Detail lines link to their voucher through DetID equal to the master's VchID, split here
        // by type 'Dr'.
        qry="Select PartyID,Party, Amount From  CommonVoucherDetails  where CompanyId=" + g.getCompany() + " and VchType ='" + VCHTYPE + "' and type='Dr' and DetID =  " + Orderid;
        DR = Gloabal.dbConnection.GetCursor(qry);
        if (DR != null) {
            DR.moveToFirst();
            // Steps through the cursor for exactly getCount rows, moving forward after each one,
            // so an empty result adds nothing.
            for (int i = 0; i < DR.getCount(); i++) {
                DrLEdger = new LedgerEntryDr(DR.getString(0), DR.getString(1),DR.getString(2));
                Log.e("p", "onClick: " + DrLEdger.getLedgerName());
                item.add(DrLEdger);
                DR.moveToNext();
            }
        }
        Drview.setAdapter(new LedgerAdaptor(CommonVoucherEntryPending.this, item));

        final ListView Crview = (ListView) PBox.findViewById(R.id.listViewcr);
        ArrayList<LedgerEntryCr> item1 = new ArrayList<LedgerEntryCr>();
        // Same lookup as the Dr lines, but for type 'Cr' rows, which fill the second list.
        qry="Select PartyID,Party, Amount From  CommonVoucherDetails  where CompanyId=" + g.getCompany() + " and VchType ='" + VCHTYPE + "' and type='Cr' and DetID =  " + Orderid ;
        DR = Gloabal.dbConnection.GetCursor(qry);
        if (DR != null) {
            DR.moveToFirst();
            for (int i = 0; i < DR.getCount(); i++) {
                CrLedger = new LedgerEntryCr(DR.getString(0), DR.getString(1),DR.getString(2));
                Log.e("p", "onClick: " + CrLedger.getLedgerName());
                item1.add(CrLedger);
                DR.moveToNext();
            }
        }
        Crview.setAdapter(new LedgerAdaptorCr(CommonVoucherEntryPending.this, item1));






        Button PCLOSE= (Button) PBox.findViewById(R.id.button11);
        Button hide= (Button) PBox.findViewById(R.id.button5);
        Button btnd= (Button) PBox.findViewById(R.id.btnDrParty);
        Button btnc= (Button) PBox.findViewById(R.id.btnCrParty);

        // Hides the entry-mode buttons and disables both lists so nothing in the dialog can be
        // edited.
        btnd.setVisibility(View.INVISIBLE);
        hide.setVisibility(View.INVISIBLE);
        btnc.setVisibility(View.INVISIBLE);
        Crview.setEnabled(false);
        Drview.setEnabled(false);


        PCLOSE.setText("Close");

        PCLOSE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PBox.dismiss();
            }
        });
        PBox.show();
    }


    //endregion
    private class UploadCommonVoucher extends AsyncTask<String, String,String> {
        /**
         * Shows the progress dialog before the background work starts; onPostExecute hides it on
         * every outcome.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        /**
         * Returns the server's reply body, or null when there are no matching master rows or when
         * any step throws.
         */
        protected String doInBackground(String[] param) {
            String IDS=param[0];
            final   Gloabal  g= (Gloabal)getApplicationContext() ;
            //Get All Voucher Master Rec
            String qry="Select VchID,VchNo, Date,TotalAmount,Status,VchType,Narration, Lattitude, Longitude, accuracy From CommonVoucherMaster where CompanyId=" + g.getCompany() + " and VchID in (" + IDS + ")";
            // IDS is the comma list from the upload button, placed unchanged inside IN (...).
            Log.e("fS", "doInBackground: " + qry );
            Cursor DA = Gloabal.dbConnection.GetCursor(qry);
            // A null or empty result skips the upload entirely and falls through to return null.
            if(DA!=null&&DA.getCount()>0) {
                try {
                    DA.moveToFirst();
                    String html = "";
                    // The head carries the customer, user, company and godown from the application
                    // object, once per request.
                    html += "<ENVOLOPE>";
                    html += "<HEAD>";
                    html += "<CUSTID>" + g.getCustID() + "</CUSTID>";
                    html += "<USERID>" + g.getAppUser() + "</USERID>";
                    html += "<COMPANYID>" + g.getCompany() + "</COMPANYID>";
                    html += "<GODOWN>" + g.getGodown() + "</GODOWN>";
                    html += "</HEAD>";
                    // Each master row becomes one VOUCHERS block with its ledger lines nested
                    // inside it.
                    for (int i = 0; i <  DA.getCount(); i++) {
                        String Vchid= DA.getString(0).toString();
                        html += "<VOUCHERS>";
                        // Values are URL-encoded as UTF-8, so a space becomes "+" and "&" becomes
                        // "%26"; the tags themselves are written as they are.
                        html += "<VCHID>" + URLEncoder.encode(DA.getString(0).toString(),"UTF-8") + "</VCHID>";
                        html += "<VCHNO>" + URLEncoder.encode(DA.getString(1).toString(), "UTF-8") + "</VCHNO>";
                        html += "<DATE>" + URLEncoder.encode(DA.getString(2).toString(),"UTF-8") + "</DATE>";
                        html += "<TOTALAMOUNT>" + URLEncoder.encode(DA.getString(3).toString(),"UTF-8") + "</TOTALAMOUNT>";
                        html += "<STATUS>" + URLEncoder.encode(DA.getString(4).toString(),"UTF-8") + "</STATUS>";
                        html += "<VCHTYPE>" + URLEncoder.encode(DA.getString(5).toString(),"UTF-8") + "</VCHTYPE>";
                        html += "<NARRATION>" + URLEncoder.encode(DA.getString(6).toString(),"UTF-8") + "</NARRATION>";
                        html += "<LATTITUDE>" + URLEncoder.encode(DA.getString(7).toString(),"UTF-8") + "</LATTITUDE>";
                        html += "<LONGITUDE>" + URLEncoder.encode(DA.getString(8).toString(),"UTF-8") + "</LONGITUDE>";
                        html += "<ACCURACY>" + URLEncoder.encode(DA.getString(9).toString(),"UTF-8") + "</ACCURACY>";

                        // Fetches every detail line of this voucher, both Dr and Cr, matched on
                        // DetID = VchID.
                        qry="Select DetID, PartyID, Party, Amount,type, VchType From CommonVoucherDetails where CompanyId=" + g.getCompany() + " and DetID=" + Vchid;
                                Log.e("faaS", "doInBackground: " + qry );
                        Cursor DD = Gloabal.dbConnection.GetCursor(qry);
                        try {
                        DD.moveToFirst();
                        for (int j = 0; j <  DD.getCount(); j++) {
                            html += "<LEDGERS>";
                            html += "<DETID>" + URLEncoder.encode(DD.getString(0).toString(),"UTF-8") + "</DETID>";
                            html += "<PARTYID>" + URLEncoder.encode(DD.getString(1).toString(),"UTF-8") + "</PARTYID>";
                            html += "<PARTY>" + URLEncoder.encode(DD.getString(2).toString(),"UTF-8") + "</PARTY>";
                            html += "<AMOUNT>" + URLEncoder.encode(DD.getString(3).toString(),"UTF-8") + "</AMOUNT>";
                            html += "<TYPE>" + URLEncoder.encode(DD.getString(4).toString(),"UTF-8") + "</TYPE>";
                            html += "<VCHTYPE>" + URLEncoder.encode(DD.getString(5).toString(),"UTF-8") + "</VCHTYPE>";
                            html += "</LEDGERS>";
                            DD.moveToNext();
                        }
                        } finally {
                            // Closes the detail cursor after each voucher, even when encoding a
                            // column throws.
                            DD.close();
                        }
                        html += "</VOUCHERS>";
                        DA.moveToNext();
                    }
                    html += "</ENVOLOPE>";
                    Log.e("faaS", "html: " + html );
                    String Urlstr= g.getAppUrl() + "/Tally/SendCommonVoucher.aspx";
                    URL url = new URL(Urlstr);
                    HttpURLConnection urlConnection =(HttpURLConnection)url.openConnection();
                    try {
                        // The read timeout is 10 seconds and the connect timeout 15 seconds;
                        // either one ends in the catch below and a null result.
                        urlConnection.setReadTimeout(10000 /* milliseconds */);
                        urlConnection.setConnectTimeout(15000 /* milliseconds */);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        OutputStream oStream = new BufferedOutputStream(urlConnection.getOutputStream());
                        // getBytes() uses the platform default charset, which on Android is UTF-8.
                        oStream .write(html.getBytes());
                        oStream .flush();
                        // Reading the input stream completes the POST and fetches the reply. Each
                        // line is joined back with '\n', so the result ends with a newline, which
                        // toIdList trims away.
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line).append('\n');
                            Log.e("czx", "doInBackground: " + line);
                        }
                        // Returning here still runs both finally blocks, which disconnect the
                        // connection and close the master cursor.
                        return sb.toString();
                    } finally {
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    // Every failure, whether network, encoding or cursor, is only logged, and the
                    // method then returns null.
                    Log.e("error", "doInBackground: " +e.toString());
                } finally {
                    DA.close();
                }
            }
            // Covers the path where DA exists but has no rows, which never enters the try and so
            // is not closed by its finally.
            if (DA != null && !DA.isClosed()) {
                DA.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result==null||result.isEmpty()) {
            }else  if(result.startsWith("Error")){
                new AlertDialog.Builder(CommonVoucherEntryPending.this).setMessage(result).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
            }else{
                final Gloabal g = (Gloabal) getApplicationContext();
                // For example, the reply "12,15\n" gives "12,15", and vouchers 12 and 15 get
                // Status 1.
                String uploadedIds = toIdList(result);
                // When nothing numeric came back, no row is updated, but the list is still
                // refreshed and the success toast still appears.
                if (!uploadedIds.isEmpty()) {
                    Gloabal.dbConnection.Execute("Update CommonVoucherMaster set Status = 1 where CompanyId=" + g.getCompany() + " and VchID in (" + uploadedIds + ")");
                }
                query = "Select VchNo _id,Date,TotalAmount,VchID From CommonVoucherMaster where CompanyId=" + g.getCompany() + " and Status=" + 0 + " and UserID=" + g.getAppUser() + "  order by VchID desc ";
                Cursor c = Gloabal.dbConnection.GetCursor(query);
                // changeCursor swaps in the requeried Status 0 rows and closes the old cursor, so
                // uploaded vouchers leave the list.
                OA.changeCursor(c);
                Toast.makeText(CommonVoucherEntryPending.this, "Journal Uploaded Successfully.", Toast.LENGTH_LONG).show();
            }
            // Runs after every branch, so the progress dialog never stays open.
            hideProgressDialog();
        }
    }
}
