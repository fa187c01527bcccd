/*
 * Lets the user view and edit one company address record kept in the PrintAddress SQLite table.
 * onCreate makes sure the table exists, binds the form fields and the state spinner, then clearAll
 * blanks the form and setAddress fills it from the first stored row. When the table is empty,
 * setAddress seeds a default row first. Spinner callbacks keep selectedState matched to the shown
 * entry. Save replaces the table's contents with the form values and closes the screen, and Cancel
 * closes it without writing.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;

public class PrintAddressActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    private Button btnSave,btnCancel;
    private EditText etCompanyName,etCompAddressLine1,etCompAddressLine2,etRegOffNo,etRegOffAddrLine1,etRegOffAddrLine2,etMobileNo,etGSTINUIN,etPanCard,etCIN,etEmail, etStateCode;

    /**
     * Taken from Gloabal, so this screen writes through the same database handle that
     * Gloabal.dbConnection reads from.
     */
    SQLiteDatabase mDatabase;
    /**
     * Holds the full state name that Save writes to the State column; it is set from the stored
     * row and then by each spinner selection.
     */
    private String selectedState;
    private Spinner spinnerState;
    ArrayAdapter<String> adapter;

    /**
     * Spinner entries; a position here is what setSelection and getStateposition use, e.g. index
     * 31 is "Kerala".
     */
    String[] State = { "Jammu & Kashmir","Himachal Pradesh","Punjab","Chandigarh","Uttarakhand","Haryana","Delhi","Rajasthan","Uttar Pradesh","Bihar","Sikkim","Arunachal Pradesh","Nagaland","Manipur","Mizoram","Tripura","Meghalaya",
            "Assam","West Bengal","Jharkhand","Orissa","Chhattisgarh","Madhya Pradesh","Gujarat","Daman & Diu","Dadra & Nagar Haveli","Maharashtra","Andhra Pradesh",
            "Karnataka","Goa","Lakshadweep","Kerala","Tamil Nadu","Puducherry","Andaman & Nicobar Islands","Telengana","Andrapradesh"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_address);

        mDatabase = Gloabal.mDatabase;
        // The column order here fixes the cursor indexes 0 to 12 that setAddress reads, and the
        // value order of both INSERT statements.
        Gloabal.dbConnection.Execute("Create Table if not Exists PrintAddress(companyname text,addressline1 varchar,addressline2 varchar,State varchar,Code varchar,regoffno varchar,regoffaddrline1 varchar,regoffaddrline2 varchar,mobileno varchar,gstinuin varchar,cin varchar,pancard varchar,email varchar)");

        btnSave = (Button)findViewById(R.id.btnSave);
        btnCancel = (Button)findViewById(R.id.btnCancel);

        etCompanyName = (EditText)findViewById(R.id.etCompanyName);
        etCompAddressLine1= (EditText)findViewById(R.id.etLine1);
        etCompAddressLine2= (EditText)findViewById(R.id.etLine2);
        etStateCode = (EditText)findViewById(R.id.etStateCode);
        etRegOffNo=(EditText)findViewById(R.id.etRegOffNo);
        etRegOffAddrLine1= (EditText)findViewById(R.id.etRegOffLine1);
        etRegOffAddrLine2= (EditText)findViewById(R.id.etRegOffLine2);
        etMobileNo= (EditText)findViewById(R.id.etMobile);
        etGSTINUIN = (EditText)findViewById(R.id.etGstin);
        etPanCard = (EditText)findViewById(R.id.etPanCard);
        etCIN = (EditText)findViewById(R.id.etCin);
        etEmail = (EditText)findViewById(R.id.etEmail);
        spinnerState = (Spinner)findViewById(R.id.spinner_State);

        // Each spinner row is inflated from state_list_singlerow, whose view onItemSelected reads
        // as a TextView.
        adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.state_list_singlerow, State);
        spinnerState.setAdapter(adapter);

        // Runs before the listeners are attached, so the Save and Cancel buttons do nothing until
        // the form has been loaded.
        clearAll();

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        spinnerState.setOnItemSelectedListener(this);
    }

    private void clearAll()
    {
        etCompanyName.setText("");
        etCompAddressLine1.setText("");
        etCompAddressLine2.setText("");
        selectedState="";
        // Position 31 ("Kerala") is the fallback shown until setAddress finds a stored state.
        spinnerState.setSelection(31);
        etStateCode.setText("");
        etRegOffNo.setText("");
        etRegOffAddrLine1.setText("");
        etRegOffAddrLine2.setText("");
        etMobileNo.setText("");
        etGSTINUIN.setText("");
        etPanCard.setText("");
        etEmail.setText("");
        // Called last so that any stored values overwrite the blanks set above.
        setAddress();
    }

    private void setAddress()
    {
        // Only the first row is read; Save deletes all rows before inserting, so the table
        // normally holds just one.
        Cursor cursor = Gloabal.dbConnection.GetCursor("Select * from PrintAddress");
        if(cursor.getCount()>0) {
            cursor.moveToFirst();

            etCompanyName.setText(cursor.getString(0));
            etCompAddressLine1.setText(cursor.getString(1));
            etCompAddressLine2.setText(cursor.getString(2));
            selectedState=cursor.getString(3);
            // Moves the spinner to the stored name, e.g. "Kerala" gives index 31. The spinner's
            // selection callback then sets selectedState to that entry's text.
            spinnerState.setSelection(getStateposition(selectedState));
            etStateCode.setText(cursor.getString(4));
            etRegOffNo.setText(cursor.getString(5));
            etRegOffAddrLine1.setText(cursor.getString(6));
            etRegOffAddrLine2.setText(cursor.getString(7));
            etMobileNo.setText(cursor.getString(8));
            etGSTINUIN.setText(cursor.getString(9));
            etCIN.setText(cursor.getString(10));
            etPanCard.setText(cursor.getString(11));
            etEmail.setText(cursor.getString(12));
        }else
        {
            // no address stored yet: insert a default one and load it
            mDatabase.execSQL("Insert into PrintAddress Values('Demo Merchants Company (2000-2001)','No:1/100,Sample Park,','Sample Nagar(PO),Sample Town 600000','Kerala','32','10','Sample Street,','Sample City 600 000','9000000000','32AAAAA0000A1Z0','U00000XX0000PTC000000','AAAAA0000A','accounts@company.example')");
            // The second call finds the new row, so it takes the first branch and fills the form
            // with the default values.
            setAddress();
        }
        cursor.close();
    }

    @Override
    public void onClick(View view) {

        if(view==btnSave)
        {
            // Only these fields block saving; the address lines, state code, registered office
            // fields and CIN may be left empty.
            if(etCompanyName.getText().toString().equals("")|| etMobileNo.getText().toString().equals("") || etGSTINUIN.getText().toString().equals("") || etPanCard.getText().toString().equals("") || etPanCard.getText().toString().equals("") || etEmail.getText().toString().equals(""))
            {
                Toast.makeText(PrintAddressActivity.this, "Mandatory fields are missing", Toast.LENGTH_SHORT).show();
            }else {
                // Clearing the table first means the insert below replaces the record rather than
                // adding a second one.
                mDatabase.execSQL("Delete from PrintAddress");

                // Single quotes are doubled so that text such as O'Neil stays inside its SQL
                // string literal. The values follow the column order of the CREATE TABLE
                // statement, with cin before pancard.
                mDatabase.execSQL("Insert into PrintAddress Values('" + etCompanyName.getText().toString().replace("'", "''") + "','" + etCompAddressLine1.getText().toString().replace("'", "''") + "','" + etCompAddressLine2.getText().toString().replace("'", "''") + "','" + selectedState + "','" + etStateCode.getText().toString().replace("'", "''") + "','" + etRegOffNo.getText().toString().replace("'", "''") + "','" + etRegOffAddrLine1.getText().toString().replace("'", "''") + "','" + etRegOffAddrLine2.getText().toString().replace("'", "''") + "','" + etMobileNo.getText().toString().replace("'", "''") + "','" + etGSTINUIN.getText().toString().replace("'", "''") + "','" + etCIN.getText().toString().replace("'", "''") + "','" + etPanCard.getText().toString().replace("'", "''") + "','" + etEmail.getText().toString().replace("'", "''") + "')");
                finish();
            }

        }else if(view==btnCancel)
        {
            finish();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // The cast depends on the row layout's root being a TextView; any other root would throw
        // ClassCastException here.
        TextView tv= (TextView)view;
        selectedState=tv.getText().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Falls back to the same default entry, "Kerala", that clearAll uses.
        spinnerState.setSelection(31);
    }

    // returns State.length when no entry contains the given text
    public int getStateposition(String stateName)
    {
        int pos=State.length;
        for(int i=0;i<State.length;i++)
        {
            // This is a substring match, so the first entry that contains the text wins. "Pradesh"
            // matches "Himachal Pradesh" at index 1, and an empty name matches index 0.
            if(State[i].contains(stateName))
            {
                pos=i;
                break;
            }
        }
        return pos;
    }
}
