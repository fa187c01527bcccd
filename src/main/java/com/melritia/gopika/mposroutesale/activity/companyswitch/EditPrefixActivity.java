/*
 * Shows and edits the document-number prefixes that six numbering tables store per company: sales
 * order, sales, sales return, receipt, payment and purchase return. onCreate takes the company id
 * and name from the launching intent. It then queries each table for that company's Prefix and
 * fills the matching field. onClick either closes the screen or writes every field back with one
 * UPDATE per table, keyed on the same company id that was read at start-up.
 */
package com.melritia.gopika.mposroutesale.activity.companyswitch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;

public class EditPrefixActivity extends AppCompatActivity implements View.OnClickListener {

    private SQLiteDatabase mDatabase;
    private Gloabal application;
    private ApplicationPermissions permissions;

    /**
     * Reused by all six lookups in onCreate, so afterwards it only refers to the purchase return
     * query's cursor.
     */
    private Cursor cur;
    private String query;
    /**
     * Company whose prefixes are loaded and saved. It stays at the int default of 0 when the
     * intent has no extras, and getInt also returns 0 when the "companyId" key is absent.
     */
    private int selectedCompanyId;

    private TextView tvCompanyName;
    private EditText edtSalesOrderPrefix;
    private EditText edtSalesPrefix;
    private EditText edtSalesReturnPrefix;
    private EditText edtPurchasePrefix;
    private EditText edtPurchaseReturnPrefix;
    private EditText edtReceiptPrefix;
    private EditText edtPaymentPrefix;
    private EditText edtJournalPrefix;
    private View btnSave, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_prefix);

        mDatabase = Gloabal.mDatabase;
        application = (Gloabal) getApplicationContext();
        permissions = application.getApplicationFeatures();
        tvCompanyName = (TextView) findViewById(R.id.tvSelectComp);
        edtSalesOrderPrefix = (EditText) findViewById(R.id.edtSalesOrderPrefix);
        edtSalesPrefix = (EditText) findViewById(R.id.edtSalesPrefix);
        edtSalesReturnPrefix = (EditText) findViewById(R.id.edtSalesReturnPrefix);
        edtPurchasePrefix = (EditText) findViewById(R.id.edtPurchasePrefix);
        edtPurchaseReturnPrefix = (EditText) findViewById(R.id.edtPurchaseReturnPrefix);
        edtReceiptPrefix = (EditText) findViewById(R.id.edtReceiptPrefix);
        edtPaymentPrefix = (EditText) findViewById(R.id.edtPaymentPrefix);
        edtJournalPrefix = (EditText) findViewById(R.id.edtJournalPrefix);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        // The purchase return field is shown only when VchType is 1. It is still filled and saved
        // when hidden, so saving writes back whatever value it was loaded with.
        if (permissions.VchType==1)
        {
            edtPurchaseReturnPrefix.setVisibility(View.VISIBLE);
        }
        else
        {
            edtPurchaseReturnPrefix.setVisibility(View.GONE);
        }

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The extras must be read before the lookups below, because every query string
        // concatenates selectedCompanyId.
        if (getIntent().getExtras() != null) {

            Bundle bundle = getIntent().getExtras();
            selectedCompanyId = bundle.getInt("companyId", 0);
            tvCompanyName.setText(bundle.getString("companyName"));
        }

        // Each lookup has the same shape: a null or empty cursor leaves the field blank, and
        // otherwise only the first row's Prefix is used. For company 7, this query ends with
        // "where so.CompanyId=7".
        query = "Select so.Prefix From SalesOrderNo so where so.CompanyId=" + selectedCompanyId;
        cur = Gloabal.dbConnection.GetCursor(query);

        if (cur != null) {

            if (cur.getCount() > 0) {

                // A fresh cursor sits before its first row, so one moveToNext lands on row 0.
                cur.moveToNext();
                edtSalesOrderPrefix.setText(cur.getString(0));
            }
        }

        query = "Select s.Prefix From SalesNo s where s.CompanyId=" + selectedCompanyId;
        cur = Gloabal.dbConnection.GetCursor(query);

        if (cur != null) {

            if (cur.getCount() > 0) {

                cur.moveToNext();
                edtSalesPrefix.setText(cur.getString(0));
            }
        }

        query = "Select sr.Prefix From SalesReturnNo sr where sr.CompanyId=" + selectedCompanyId;
        cur = Gloabal.dbConnection.GetCursor(query);

        if (cur != null) {

            if (cur.getCount() > 0) {

                cur.moveToNext();
                edtSalesReturnPrefix.setText(cur.getString(0));
            }
        }

        query = "Select r.Prefix From ReceiptNo r where r.CompanyId=" + selectedCompanyId;
        cur = Gloabal.dbConnection.GetCursor(query);

        if (cur != null) {

            if (cur.getCount() > 0) {

                cur.moveToNext();
                edtReceiptPrefix.setText(cur.getString(0));
            }
        }

        query = "Select pay.Prefix From PaymentNo pay where pay.CompanyId=" + selectedCompanyId;
        cur = Gloabal.dbConnection.GetCursor(query);

        if (cur != null) {

            if (cur.getCount() > 0) {

                cur.moveToNext();
                edtPaymentPrefix.setText(cur.getString(0));
            }
        }

        query = "Select pr.Prefix From PurchaseReturnNo pr where pr.CompanyId=" + selectedCompanyId;
        cur = Gloabal.dbConnection.GetCursor(query);

        if (cur != null) {

            if (cur.getCount() > 0) {

                cur.moveToNext();
                edtPurchaseReturnPrefix.setText(cur.getString(0));
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only btnSave and btnCancel are registered with this listener, so every click that is not
        // cancel is a save. Cancel closes the screen without writing anything.
        if (v == btnCancel)
        {
            finish();
        }
        else
        {
            // single quotes are doubled so a prefix can't break out of the SQL literal
            Gloabal.dbConnection.Execute("Update SalesOrderNo SET Prefix='" + edtSalesOrderPrefix.getText().toString().replace("'", "''") + "' WHERE CompanyId=" + selectedCompanyId);
            // Each UPDATE sets Prefix on every row that has this CompanyId, whether or not the
            // text changed. An empty field stores an empty prefix.
            Gloabal.dbConnection.Execute("Update SalesNo SET Prefix='" + edtSalesPrefix.getText().toString().replace("'", "''") + "' WHERE CompanyId=" + selectedCompanyId);
            Gloabal.dbConnection.Execute("Update SalesReturnNo SET Prefix='" + edtSalesReturnPrefix.getText().toString().replace("'", "''") + "' WHERE CompanyId=" + selectedCompanyId);
            Gloabal.dbConnection.Execute("Update ReceiptNo SET Prefix='" + edtReceiptPrefix.getText().toString().replace("'", "''") + "' WHERE CompanyId=" + selectedCompanyId);
            Gloabal.dbConnection.Execute("Update PaymentNo SET Prefix='" + edtPaymentPrefix.getText().toString().replace("'", "''") + "' WHERE CompanyId=" + selectedCompanyId);
            Gloabal.dbConnection.Execute("Update PurchaseReturnNo SET Prefix='" + edtPurchaseReturnPrefix.getText().toString().replace("'", "''") + "' WHERE CompanyId=" + selectedCompanyId);
            // Nothing returned by Execute is read, so the toast appears once all six statements
            // have been issued.
            Toast.makeText(this, "Prefixes Updated", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
