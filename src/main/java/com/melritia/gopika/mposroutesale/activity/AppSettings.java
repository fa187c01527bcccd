/*
 * Settings screen that loads the AppSettings table's first row into edit fields and spinners, lets
 * the user pick a Bluetooth printer, and writes every value back in one UPDATE. onCreate reads
 * that row by column position and fills the fields. It then selects the stored country, which
 * loads stateCr so the stored state can be selected. The spinner listeners keep selectCountry, the
 * currency fields and selectState current, and the save button reads them with the text boxes. The
 * search button and onActivityResult share mBluetoothAdapter and printerManu, and printerManu
 * decides whether save also updates the Settings table.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.CountryAdapter;
import com.melritia.gopika.mposroutesale.adapters.StateAdapter;
import com.melritia.gopika.mposroutesale.printerUtils.DeviceListActivity;

public class AppSettings extends BaseActivity {

    private static BluetoothDevice deviceBT;
    private View btnSearch;
    private View prefixField;//CSW=1 hide prefix Field
    EditText edtSalesOrderPrefix, edtSalesPrefix, edtSalesReturnPrefix, edtPurchasePrefix, edtPurchaseReturnPrefix, edtReceiptPrefix, edtPaymentPrefix, edtJournalPrefix;

    private static Context CONTEXT;
    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult tells it apart from
     * REQUEST_CONNECT_DEVICE (1) by this value.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    RadioButton rbyes, rbno;
    /**
     * Filled from column 1 and shown in txtcode, but the save UPDATE writes neither this nor the
     * URL back.
     */
    String code = "";
    SQLiteDatabase mDatabase;

    EditText txtcode, txturl, edtMac, edtDevice;
    TextView txtMac;
    ArrayAdapter<String> StateSelection;

    Gloabal appState;

    /**
     * Start as the stored row's values; the country listener overwrites them whenever a country is
     * selected, and save writes whatever they hold then.
     */
    private String selectCountry, selectState, selectmainCurrency, selectAltCurrency;
    private int selectCurrencyNOD;
    private Spinner spinnerCountry, spinnerState;
    private Cursor countryCr, stateCr;
    private CountryAdapter countryAdapter;
    private StateAdapter stateAdapter;

    private AlertDialog.Builder alertDlgBuilder;
    private BluetoothAdapter mBluetoothAdapter = null;
    private static final int REQUEST_CONNECT_DEVICE = 1;

    /**
     * Stays null until the user answers the printer dialog; while null, save leaves the Settings
     * table's Printer column alone.
     */
    private String printerManu=null;
    /**
     * The first press on a disabled adapter only asks to turn Bluetooth on; the user must press
     * again to reach the device list.
     */
    View.OnClickListener mBtnConnetBluetoothDeviceOnClickListener=new View.OnClickListener() {
        Intent serverIntent=null;
        @Override
        public void onClick(View v) {
            if(mBluetoothAdapter==null){
                Toast.makeText(AppSettings.this,"Bluetooth is not available",Toast.LENGTH_SHORT).show();
                return;
            }
            if(!mBluetoothAdapter.isEnabled()){
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
            }
            else {
                serverIntent = new Intent(AppSettings.this, DeviceListActivity.class);
                startActivityForResult(serverIntent,REQUEST_CONNECT_DEVICE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        switch(requestCode){
            case REQUEST_CONNECT_DEVICE:
                if(resultCode==Activity.RESULT_OK){
                    // The device list returns both address and name, so the dialog below can store
                    // either one in edtMac.
                    String address=data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    final String macAddress=address;
                    final String deviceName=data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_NAME);
                    deviceBT=mBluetoothAdapter.getRemoteDevice(address);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Not cancelable, so the dialog closes only through one of the two buttons,
                    // and each of them sets printerManu.
                    builder.setCancelable(false);
                    builder.setMessage("Your Printer ?");
                    builder.setIcon(R.drawable.sales);
                    builder.setPositiveButton(
                            "Mac Address",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    edtMac.setText(macAddress);
                                    printerManu="Epson";
                                }
                            });
                    builder.setNegativeButton(
                            "Name",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    edtMac.setText(deviceName);
                                    printerManu="Sunmi/LS";
                                }
                            });
                    builder.show();
                }
                break;
            case REQUEST_ENABLE_BT:
                if(resultCode==Activity.RESULT_OK){
                    Toast.makeText(AppSettings.this,"Ok",Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(this, R.string.bt_not_enabled_leaving,Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);


        // Null on hardware without Bluetooth; the search listener checks for that before any use.
        mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
        appState = ((Gloabal) getApplicationContext());
        mDatabase = Gloabal.mDatabase;
        rbyes = (RadioButton) findViewById(R.id.rbyes);
        rbno = (RadioButton) findViewById(R.id.rbno);
        txtcode = (EditText) findViewById(R.id.editText2);
        txturl = (EditText) findViewById(R.id.editText);
        txtMac = (TextView) findViewById(R.id.txtMacAdd);
        edtMac = (EditText) findViewById(R.id.edtMacAdd);
        edtDevice = (EditText) findViewById(R.id.edtDevice);
        spinnerState = (Spinner) findViewById(R.id.spnState);
        btnSearch = findViewById(R.id.btnSearch);
        spinnerCountry = (Spinner) findViewById(R.id.spnCountry);
        prefixField = findViewById(R.id.prefixField);
        edtSalesOrderPrefix = (EditText) findViewById(R.id.edtSalesOrderPrefix);
        edtSalesPrefix = (EditText) findViewById(R.id.edtSalesPrefix);
        edtSalesReturnPrefix = (EditText) findViewById(R.id.edtSalesReturnPrefix);
        edtPurchasePrefix = (EditText) findViewById(R.id.edtPurchasePrefix);
        edtPurchaseReturnPrefix = (EditText) findViewById(R.id.edtPurchaseReturnPrefix);
        edtReceiptPrefix = (EditText) findViewById(R.id.edtReceiptPrefix);
        edtPaymentPrefix = (EditText) findViewById(R.id.edtPaymentPrefix);
        edtJournalPrefix = (EditText) findViewById(R.id.edtJournalPrefix);
        selectCountry = "";
        selectState = "";
        // Feature flags from the application object decide which prefix inputs are shown; hidden
        // fields still load and save their values.
        if(appState.getApplicationFeatures().CSW == 1) {
            prefixField.setVisibility(View.GONE);
        } else {
            prefixField.setVisibility(View.VISIBLE);
        }
        if (appState.getApplicationFeatures().VchType == 1) {
            edtPurchaseReturnPrefix.setVisibility(View.VISIBLE);
        } else {
            edtPurchaseReturnPrefix.setVisibility(View.GONE);
        }

        // Distinct query over all columns; setCountryposition later reads column 1 as the id and
        // column 2 as the name.
        countryCr = mDatabase.query(true, "countryMaster", null, null, null, null, null, null, null);
        if (countryCr.getCount() > 0) {
            countryAdapter = new CountryAdapter(this, countryCr);
            spinnerCountry.setAdapter(countryAdapter);
        }

        // Only row 0 is used, and the indexes below follow the table's column order, so the table
        // must already hold a row or data[0] fails.
        String data[][] = Gloabal.dbConnection.GetData("Select * From AppSettings");
        String url = data[0][0], isPrinter = data[0][5];
        code = data[0][1];
        String macAdd = data[0][6], device =  data[0][11],
                salesPrefix = data[0][12], salesReturnPrefix = data[0][13], purchasePrefix = data[0][14],
                purchaseReturnPrefix = data[0][15], receiptPrefix = data[0][16], paymentPrefix = data[0][17],
                journalPrefix = data[0][18], salesOrderPrefix = data[0][19],
                country = data[0][20], mainCurrency = data[0][22], altCurrency = data[0][23], currencyNOD = data[0][24];
        selectCountry = country;
        selectmainCurrency = mainCurrency;
        selectAltCurrency = altCurrency;
        // Throws NumberFormatException if column 24 is not integer text, which stops onCreate.
        selectCurrencyNOD = Integer.parseInt(currencyNOD);

        txtcode.setText(code);
        txturl.setText(url);
        edtDevice.setText(device);
        edtMac.setText(macAdd);
        edtSalesPrefix.setText(salesPrefix);
        edtSalesReturnPrefix.setText(salesReturnPrefix);
        edtPurchasePrefix.setText(purchasePrefix);
        edtPurchaseReturnPrefix.setText(purchaseReturnPrefix);
        edtReceiptPrefix.setText(receiptPrefix);
        edtPaymentPrefix.setText(paymentPrefix);
        edtJournalPrefix.setText(journalPrefix);
        edtSalesOrderPrefix.setText(salesOrderPrefix);


        // Provisional; the IsPrinter check below sets both buttons again.
        rbyes.setChecked(true);
        // Must run before setStateposition, because it is what fills stateCr; with stateCr still
        // null, setStateposition does nothing.
        setCountryposition(selectCountry);
        // The state comes from the application object, not from the AppSettings row.
        selectState = appState.getState();
        setStateposition(appState.getState());

        btnSearch.setOnClickListener(mBtnConnetBluetoothDeviceOnClickListener);

        // Only the exact text "Yes" counts; any other stored value means no printer and hides the
        // MAC controls.
        if (isPrinter.equals("Yes")) {
            rbyes.setChecked(true);
            rbno.setChecked(false);
        } else {
            rbyes.setChecked(false);
            rbno.setChecked(true);
            txtMac.setVisibility(View.INVISIBLE);
            edtMac.setVisibility(View.INVISIBLE);
            btnSearch.setVisibility(View.INVISIBLE);
        }


        final Button save = (Button) findViewById(R.id.button);

        // Each button's listener clears the other and toggles the MAC controls; INVISIBLE keeps
        // their layout space so the form does not shift.
        rbno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rbno.isChecked()) {
                    rbyes.setChecked(false);
                    txtMac.setVisibility(View.INVISIBLE);
                    edtMac.setVisibility(View.INVISIBLE);
                    btnSearch.setVisibility(View.INVISIBLE);
                }
            }
        });
        rbyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rbyes.isChecked()) {
                    rbno.setChecked(false);
                    txtMac.setVisibility(View.VISIBLE);
                    edtMac.setVisibility(View.VISIBLE);
                    btnSearch.setVisibility(View.VISIBLE);
                }
            }
        });

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each row view carries its adapter's DataHolder under the data_holder tag, which
                // holds the country name, id and currency details.
                CountryAdapter.DataHolder detailsHolder = (CountryAdapter.DataHolder) view.getTag(R.id.data_holder);
                selectCountry = detailsHolder.countryName;
                selectmainCurrency = detailsHolder.MainCurrency;
                selectAltCurrency = detailsHolder.DecimalCurrency;
                selectCurrencyNOD = detailsHolder.CurrencyNOD;
                int CountryId = detailsHolder.countryId;
                // The old cursor is closed only after the new adapter is attached, so the spinner
                // never points at a closed cursor.
                Cursor oldStateCr = stateCr;
                // The id is concatenated into the selection, e.g. country id 5 gives
                // "countryId=5".
                stateCr = mDatabase.query(true, "state", null, "countryId=" + CountryId, null, null, null, null,
                        null);
                if (stateCr.getCount() > 0) {

                    stateAdapter = new StateAdapter(AppSettings.this, stateCr);
                    spinnerState.setAdapter(stateAdapter);
                    // Reapplies the application's stored state only when a state is currently
                    // chosen.
                    if (selectState.length() > 0)
                        setStateposition(appState.getState());

                } else {
                    // A country with no state rows empties the state spinner and selectState, so
                    // save then writes State=''.
                    stateAdapter = null;
                    spinnerState.setAdapter(null);
                    selectState = "";
                }
                if (oldStateCr != null)
                    oldStateCr.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first country rather than leaving nothing chosen.
                spinnerCountry.setSelection(0);
            }
        });

        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                   @Override
                                                   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                       StateAdapter.DataHolder detailsHolder = (StateAdapter.DataHolder) view.getTag(R.id.data_holder);
                                                       selectState = detailsHolder.stateName;

                                                   }

                                                   @Override
                                                   public void onNothingSelected(AdapterView<?> parent) {
                                                       // Re-selects the stored state only when a state
                                                       // cursor exists and a state was chosen.
                                                       if (stateCr != null) {
                                                           if (selectState.length() > 0)
                                                               setStateposition(appState.getState());
                                                       }
                                                   }
                                               }
        );

        save.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Everything is read at click time from the current fields and the spinner-driven
                // selections.
                String stateName = selectState;
                String printer = rbyes.isChecked() ? "Yes" : "No";
                // Creates Settings if it is missing. The UPDATE runs only when a printer was picked,
                // has no WHERE clause and touches every row; on an empty table it changes nothing.
                Gloabal.dbConnection.Execute("Create Table if Not Exists Settings(IsInclusive varchar,Printer varchar,DiscType varchar)");
                if (printerManu != null)
                    Gloabal.dbConnection.Execute("Update Settings SET Printer=" + sqlText(printerManu));
                // One UPDATE with no WHERE clause, so every AppSettings row gets the same values.
                // Godown and Device both take edtDevice's text, stateCode is blanked, and
                // currencyNOD goes in unquoted as an integer. Every text value passes through
                // sqlText.
                Gloabal.dbConnection.Execute("Update AppSettings set IsPrinter=" + sqlText(printer) + ",DeviceMac=" + sqlText(edtMac.getText().toString()) + ",Godown=" + sqlText(edtDevice.getText().toString()) + ",Device=" + sqlText(edtDevice.getText().toString()) + ",State=" + sqlText(stateName.trim()) +
                        ",SalesPrefix=" + sqlText(edtSalesPrefix.getText().toString()) + ",SalesReturnPrefix=" + sqlText(edtSalesReturnPrefix.getText().toString()) + ",PurchasePrefix=" + sqlText(edtPurchasePrefix.getText().toString()) +
                        ",PurchaseReturnPrefix=" + sqlText(edtPurchaseReturnPrefix.getText().toString()) + ",ReceiptPrefix=" + sqlText(edtReceiptPrefix.getText().toString()) + ",PaymentPrefix=" + sqlText(edtPaymentPrefix.getText().toString()) +
                        ",JournalPrefix=" + sqlText(edtJournalPrefix.getText().toString()) + ",SalesOrderPrefix=" + sqlText(edtSalesOrderPrefix.getText().toString()) +
                        ",Country=" + sqlText(selectCountry) + ",stateCode='',BaseCurrency=" + sqlText(selectmainCurrency) + ",AltCurrency=" + sqlText(selectAltCurrency) + ",currencyNOD=" + selectCurrencyNOD + " ");
                Toast.makeText(getApplicationContext(), "Settings Saved", Toast.LENGTH_SHORT).show();
                // finish removes this screen, so Back from the login screen does not return here.
                Intent intent = new Intent(AppSettings.this, AppLogin.class);
                startActivity(intent);
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Both cursors stay open for the spinners' adapters until the activity ends.
        if (stateCr != null)
            stateCr.close();
        if (countryCr != null)
            countryCr.close();
        super.onDestroy();
    }

    /**
     * String.valueOf turns null into the text "null" before quoting. sqlEscapeString wraps the
     * value in single quotes and doubles any inner quote, e.g. O'Neil becomes 'O''Neil'.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Finds the row whose column 2 equals the name exactly and selects it, defaulting to position
     * 0 when nothing matches. It then loads that country's states into stateCr.
     */
    private void setCountryposition(String Founded) {
        int pos = 0;
        for (int i = 0; i < countryCr.getCount(); i++) {
            countryCr.moveToPosition(i);
            String Country = countryCr.getString(2);
            if (Country.contentEquals(Founded)) {
                pos = i;

                break;
            }

        }
        spinnerCountry.setSelection(pos);
        // False on an empty country cursor, in which case stateCr keeps its previous value.
        if (countryCr.moveToPosition(pos))
            stateCr = mDatabase.query(true, "state", null, "countryId=" + countryCr.getString(1), null, null, null, null,
                    null);
    }

    private void setStateposition(String Founded) {
        if (stateCr != null) {
            if (stateCr.getCount() > 0) {
                int pos = 0;
                for (int i = 0; i < stateCr.getCount(); i++) {
                    stateCr.moveToPosition(i);
                    String State = stateCr.getString(2);
                    // Only the row text is trimmed, so a stored "Kerala" matches a row " Kerala "
                    // but a stored " Kerala" does not.
                    if (State.trim().contentEquals(Founded)) {
                        pos = i;
                        break;
                    }

                }
                spinnerState.setSelection(pos);
            }
        }
    }

}
