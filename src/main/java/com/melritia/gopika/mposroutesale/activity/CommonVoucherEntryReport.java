/*
 * Shows every voucher of the current user and company, whatever its Status, newest VchID first,
 * through a cursor adapter. Each edit of the search box rebuilds the shared query with a VchNo
 * substring filter and swaps the adapter's cursor. Tapping a row toasts its ID text and opens a
 * read-only dialog with that voucher's header and its Dr and Cr ledger lines.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.CommonVoucherAdaptor;
import com.melritia.gopika.mposroutesale.adapters.LedgerAdaptor;
import com.melritia.gopika.mposroutesale.adapters.LedgerAdaptorCr;

import java.util.ArrayList;

public class CommonVoucherEntryReport extends AppCompatActivity {
    SQLiteDatabase mDatabase;
    EditText bankname,chqno,chqdate,brname,e16;
    RadioButton rbchq,rbcash;
    RelativeLayout rl;
    Spinner Acc,Cmp;
    CommonVoucherAdaptor OA;
    String  PartyID = ""  ;
    ListView listView;
    /**
     * SQL for the list; the search watcher overwrites it on every edit.
     */
    String query="";
    String VCHTYPE="Journal";
    Bundle b;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_voucher_entry_report);
        b = getIntent().getExtras();
        mDatabase=Gloabal.mDatabase;
        final Gloabal g=(Gloabal)getApplicationContext();

        try {
            // Unlike the pending screen, there is no Status filter, so uploaded and pending
            // vouchers are both listed.
            query = "Select VchNo _id,Date,TotalAmount,VchID From CommonVoucherMaster where  CompanyId=" + g.getCompany() + " and  UserID=" + g.getAppUser() + "  order by VchID desc ";
            Cursor c = Gloabal.dbConnection.GetCursor(query);
            listView = (ListView) findViewById(R.id.listView4);

            OA = new CommonVoucherAdaptor(this, c, 0);
            listView.setAdapter(OA);

            e16= (EditText) findViewById(R.id.editText16);
            e16.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after each edit and uses the full current text, not only the changed
                    // part.
                    String ed=e16.getText().toString();
                    final Gloabal g = (Gloabal)getApplicationContext();
                    // Single quotes are doubled, so O'Neil becomes O''Neil and stays a valid
                    // literal. The % on both sides matches the text anywhere in VchNo, and empty
                    // text (LIKE '%%') lists every row.
                    query = "Select VchNo _id,Date,TotalAmount,VchID From CommonVoucherMaster where CompanyId=" + g.getCompany() + " and  UserID=" + g.getAppUser() + " and VchNo like '%" + ed.replace("'", "''") + "%'  order by VchID desc ";
                    Cursor c = Gloabal.dbConnection.GetCursor(query);
                    // changeCursor replaces the adapter's cursor and closes the previous one.
                    OA.changeCursor(c);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    TextView t = (TextView) arg1.findViewById(R.id.textView47); // set the id of ur textview
                    Toast.makeText(getApplicationContext(), t.getText(), Toast.LENGTH_LONG).show();
                    // The row's textView47 text is used as the VchID in all three dialog queries.
                    ShowOrderDetails(t.getText());
                }
            });

        } catch (Exception e) {

        }
    }


    //region   PRIVATE   METHOD

    private void ShowOrderDetails(CharSequence Orderid)
    {

        // Builds a view-only dialog for one voucher, and only its Close button dismisses it.
        final   Gloabal  g= (Gloabal)getApplicationContext() ;
        final Dialog PBox = new Dialog(this);

        PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        PBox.setContentView(R.layout.activity_common_voucher_entry);

        PBox.setCancelable(false);
        EditText NT= (EditText) PBox.findViewById(R.id.editText19);
        TextView txtdate= (TextView) PBox.findViewById(R.id.txtdate);
        final TextView txtorderno=   (TextView) PBox.findViewById(R.id.txtOno);
        final TextView txtDrTotal=   (TextView) PBox.findViewById(R.id.txtDrTotal);
        final TextView txtCrTotal=   (TextView) PBox.findViewById(R.id.txtCrTotal);



        // The VchType filter limits the header to Journal vouchers.
        String qry="Select VchNo,  Date, TotalAmount , Status, VchType,Narration  from CommonVoucherMaster Where CompanyId=" + g.getCompany() + " and VchType ='" + VCHTYPE + "' and VchID = " + Orderid;
        Cursor DR = Gloabal.dbConnection.GetCursor(qry);
        if (DR != null) {
            DR.moveToFirst();
            txtorderno.setText(DR.getString(0));
            txtdate.setText(DR.getString(1));
            txtDrTotal.setText(DR.getString(2));
            txtCrTotal.setText(DR.getString(2));
            NT.setText(DR.getString(5));
            // Each cursor is closed once its rows have been copied into the views or lists.
            DR.close();
        }
        NT .setEnabled(false);
        LedgerEntryDr DrLEdger=null;
        LedgerEntryCr CrLedger=null;

        final ListView Drview = (ListView) PBox.findViewById(R.id.listViewdr);
        ArrayList<LedgerEntryDr> item = new ArrayList<LedgerEntryDr>();
        // Debit lines are the detail rows whose DetID equals the voucher's VchID and whose type is
        // 'Dr'; the next query takes the 'Cr' rows.
        qry="Select PartyID,Party, Amount From  CommonVoucherDetails  where CompanyId=" + g.getCompany() + " and VchType ='" + VCHTYPE + "' and type='Dr' and DetID =  " + Orderid ;
        DR = Gloabal.dbConnection.GetCursor(qry);
        if (DR != null) {
            DR.moveToFirst();
            for (int i = 0; i < DR.getCount(); i++) {
                DrLEdger = new LedgerEntryDr(DR.getString(0), DR.getString(1),DR.getString(2));
                Log.e("p", "onClick: " + DrLEdger.getLedgerName());
                item.add(DrLEdger);
                DR.moveToNext();
            }
            DR.close();
        }
        Drview.setAdapter(new LedgerAdaptor(CommonVoucherEntryReport.this, item));

        final ListView Crview = (ListView) PBox.findViewById(R.id.listViewcr);
        ArrayList<LedgerEntryCr> item1 = new ArrayList<LedgerEntryCr>();
        qry="Select PartyID,Party, Amount From  CommonVoucherDetails  where CompanyId=" + g.getCompany() + " and VchType ='" + VCHTYPE + "' and type='Cr' and DetID =  " + Orderid ;
        DR = Gloabal.dbConnection.GetCursor(qry);
        if (DR != null) {
            DR.moveToFirst();
            // Reads exactly getCount rows, so a voucher with no credit lines leaves the list
            // empty.
            for (int i = 0; i < DR.getCount(); i++) {
                CrLedger = new LedgerEntryCr(DR.getString(0), DR.getString(1),DR.getString(2));
                Log.e("p", "onClick: " + CrLedger.getLedgerName());
                item1.add(CrLedger);
                DR.moveToNext();
            }
            DR.close();
        }
        Crview.setAdapter(new LedgerAdaptorCr(CommonVoucherEntryReport.this, item1));




        Button PCLOSE= (Button) PBox.findViewById(R.id.button11);
        Button hide= (Button) PBox.findViewById(R.id.button5);
        Button btnd= (Button) PBox.findViewById(R.id.btnDrParty);
        Button btnc= (Button) PBox.findViewById(R.id.btnCrParty);

        // Hiding the party and entry buttons and disabling both lists keeps the entry layout from
        // being edited here.
        btnd.setVisibility(View.INVISIBLE);
        hide.setVisibility(View.INVISIBLE);
        btnc.setVisibility(View.INVISIBLE);
        Crview.setEnabled(false);
        Drview.setEnabled(false);


        PCLOSE.setText("Close");

        // The dialog is not cancelable, so this listener is the only way to close it.
        PCLOSE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PBox.dismiss();
            }
        });
        PBox.show();
    }



    //endregion

}
