/*
 * Shows a per-customer action menu. onCreate reads the party ID from the intent extras, fills the
 * name and address from PartyMaster, and wires each button to open an entry or report screen that
 * carries that ID. onResume, which Android runs after onCreate, then hides each pair of entry and
 * report buttons whose document type is switched off. The outstanding button checks
 * OutstandingMaster for rows belonging to this party in the current company before it opens the
 * ledger details screen.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;

/**
 * Field state is filled once in onCreate and read later by the click handlers and by
 * setCustomerListMenu, so views must be bound before onResume runs.
 */
public class CustomerListMenu extends AppCompatActivity {
    Bundle extras;
    TextView tParty;
    TextView tAddress;
    /**
     * Stays empty when the activity starts without extras, and every button then passes an empty
     * ID.
     */
    String PARTYID = "";
    Button btnSO;
    Button btnREC;
    Button btnPay;
    Button btnViewSO;
    Button   SalesButton;
    Button   ViewSales;
    Button btnViewREC;
    Button btnViewPay;
    Button btnOut;
    Button btnPur;
    Button btnViewPur;
    Gloabal appGlobal;
    String AppURL = "";
    String USERTYPE = "";
    SQLiteDatabase mDatabase;

    @Override
    protected void onResume() {
        super.onResume();
        // Buttons are only hidden here, never made visible again, so a button hidden once stays
        // hidden for the life of this activity instance.
        setCustomerListMenu();
    }

    /**
     * A pair of buttons is hidden when either the application feature flag or the user's menu flag
     * is zero; for example, salesOrder=1 with SO=0 still hides both sales order buttons.
     */
    private void setCustomerListMenu() {
        UserMenuSettings menuPermission = appGlobal.getUserMenus();
        ApplicationPermissions applicationPermissions = appGlobal.getApplicationFeatures();

        if(applicationPermissions.salesOrder==0||menuPermission.SO==0){
            btnSO.setVisibility(View.GONE);
            btnViewSO.setVisibility(View.GONE);
        }
        if(applicationPermissions.sales==0||menuPermission.S==0){
            SalesButton.setVisibility(View.GONE);
            ViewSales.setVisibility(View.GONE);
        }
        if(applicationPermissions.receipt==0||menuPermission.R==0){
            btnREC.setVisibility(View.GONE);
            btnViewREC.setVisibility(View.GONE);
        }
        if(applicationPermissions.payment == 0||menuPermission.P==0){
            btnPay.setVisibility(View.GONE);
            btnViewPay.setVisibility(View.GONE);
        }
        // The sales return flags control btnPur and btnViewPur, which open SalesReturnEntry and
        // SalesReturnReport despite their names.
        if(applicationPermissions.salesReturn==0||menuPermission.SR==0){
            btnPur.setVisibility(View.GONE);
            btnViewPur.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_menu);
        extras = getIntent().getExtras();
        // The cast only succeeds when the manifest's application class is Gloabal; otherwise
        // onCreate throws ClassCastException.
        appGlobal = (Gloabal)getApplicationContext();
        tParty = (TextView) findViewById(R.id.txtParty);
        tAddress = (TextView) findViewById(R.id.txtAddress);
        btnSO = (Button) findViewById(R.id.SOButton);
        btnREC = (Button) findViewById(R.id.RecButton);
        btnPay = (Button) findViewById(R.id.PayButton);
        btnViewPay = (Button) findViewById(R.id.ViewPayment);
        btnViewSO = (Button) findViewById(R.id.ViewSalesOrder);
        btnViewREC = (Button) findViewById(R.id.ViewReceipt);
        btnOut = (Button) findViewById(R.id.OutStanding);
        btnPur = (Button) findViewById(R.id.PurchaseButton);
        btnViewPur = (Button) findViewById(R.id.ViewPurchase);
        SalesButton = (Button) findViewById(R.id.SalesButton);
        ViewSales = (Button) findViewById(R.id.ViewSales);

        // Uses the database handle held statically by Gloabal, which is shared with every other
        // screen, and the outstanding handler later writes through it.
        mDatabase = Gloabal.mDatabase;
        if (extras!=null)
        {
            // The extra must be a String or absent; any other type makes this cast throw.
            PARTYID = (String)extras.get("PARTYID");
            Log.e("PARTYID",PARTYID);
            // sqlEscapeString wraps the ID in single quotes and doubles any inner quotes, so
            // CustID is compared as a string literal. Unlike the outstanding lookup, this query
            // does not filter by company.
            Cursor curCust = Gloabal.dbConnection.GetCursor("Select * From PartyMaster where CustID = "+ DatabaseUtils.sqlEscapeString(PARTYID) );
            // The party is expected to exist; the result of moveToFirst is not checked before its
            // columns are read.
            curCust.moveToFirst();
            tParty.setText(curCust.getString(curCust.getColumnIndex("Party")));
            tAddress.setText(curCust.getString(curCust.getColumnIndex("Address")));
            curCust.close();
        }

        // Each entry screen receives the party ID under "ID" together with CHECKTYPE 2, and each
        // report screen receives only "ID".
        btnSO.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, SalesOrderEntry.class);
                        I.putExtra("ID", PARTYID);
                        I.putExtra("CHECKTYPE", 2);
                        startActivity(I);
                    }
                }
        );
        SalesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, SalesEntry.class);
                        I.putExtra("ID", PARTYID);
                        I.putExtra("CHECKTYPE", 2);
                        startActivity(I);
                    }
                }
        );
        btnPur.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, SalesReturnEntry.class);
                        I.putExtra("ID", PARTYID);
                        I.putExtra("CHECKTYPE", 2);
                        startActivity(I);
                    }
                }
        );
        btnREC.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, ReceiptEntry.class);
                        I.putExtra("ID", PARTYID);
                        I.putExtra("CHECKTYPE", 2);
                        startActivity(I);
                    }
                }
        );
        btnPay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, PaymentEntry.class);
                        I.putExtra("ID",PARTYID);
                        I.putExtra("CHECKTYPE",2);
                        startActivity(I);
                    }
                }
        );
        // No CHECKTYPE is sent to the report screens, so they get only the customer ID.
        btnViewSO.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, SalesOrderReport.class);
                        I.putExtra("ID",PARTYID);
                        startActivity(I);
                    }
                }
        );
        ViewSales.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, SalesReport.class);
                        I.putExtra("ID",PARTYID);
                        startActivity(I);
                    }
                }
        );
        btnViewREC.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, ReceiptReport.class);
                        I.putExtra("ID",PARTYID);
                        startActivity(I);
                    }
                }
        );
        btnViewPay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, PaymentReport.class);
                        I.putExtra("ID",PARTYID);
                        startActivity(I);
                    }
                }
        );
        btnViewPur.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent I = new Intent(CustomerListMenu.this, SalesReturnReport.class);
                        I.putExtra("ID",PARTYID);
                        startActivity(I);
                    }
                }
        );

        // The party row is queried again at click time, this time limited to the current company,
        // and its name becomes the key into OutstandingMaster.
        btnOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent I = new Intent(CustomerListMenu.this, LedgerOuststandingDetails.class);
                // Get current Customer---
                Cursor curCust = Gloabal.dbConnection.GetCursor("Select * From PartyMaster where CompanyId="+appGlobal.getCompany()+" and CustID = "+ DatabaseUtils.sqlEscapeString(PARTYID) );
                curCust.moveToFirst();
                // Creating the table when it is missing keeps the aggregate query below from
                // failing on a fresh database; in that case it simply returns no rows.
                mDatabase.execSQL("Create Table if not exists OutstandingMaster (ID int, MasterID int, PartyID int, Party varchar, OP real, CL real, OD real, OUT real, FIN real, DTE text, AccAmt Real,CompanyId int)");
                // A null name is concatenated as the text null, so the query then compares Party
                // with the literal 'null'.
                String partyName = curCust.getString(curCust.getColumnIndex("Party"));
                // Quotes in the party name are doubled so the SQL literal stays intact
                String Q = "Select  Party, Sum(OUT), Sum(ACCAMT)  From OutstandingMaster where Party ='" + (partyName == null ? null : partyName.replace("'", "''")) + "' and CompanyId="+appGlobal.getCompany()+" group by Party";
                // Because of the GROUP BY Party clause the cursor holds at most one row, holding
                // the party's summed OUT and ACCAMT values.
                Cursor curOSD = Gloabal.dbConnection.GetCursor(Q);
                // Only the row count is used here; the sums are not read, so a party with rows
                // whose totals are zero still opens the details screen.
                if (curOSD.getCount() > 0) {
                    // The ledger screen receives the party name rather than CustID, so it looks
                    // the party up in OutstandingMaster by name.
                    I.putExtra("ID", curCust.getString(curCust.getColumnIndex("Party")));
                    startActivity(I);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Outstanding Details Not Available", Toast.LENGTH_SHORT).show();
                }
                // Both cursors are closed after whichever branch runs, so they are released
                // whether or not the details screen starts.
                curOSD.close();
                curCust.close();
            }
        });

    }
}
