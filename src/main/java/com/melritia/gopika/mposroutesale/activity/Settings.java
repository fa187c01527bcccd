/*
 * Shows and edits the app's local sales, discount, tax and printer preferences, and writes them
 * back only when Save is pressed. onCreate binds the views and hides or disables controls
 * according to the ApplicationPermissions flags. It also fills the price-list and printer spinners
 * and loads the single row of the local Settings table. onResume then calls setSwitch, which reads
 * the remaining flags from Utils and Gloabal into fields and switches. While the user edits,
 * onCheckedChanged, the click listeners and setPrinterForm keep those fields in step with the
 * controls. Save rewrites the Settings row, pushes every field through Utils and Gloabal, rebuilds
 * the GSTLedger table and closes the screen.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.melritia.gopika.mposroutesale.DBExportImport;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.activity.companyswitch.CompanySwitchingActivity;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity is its own listener for two things. onCheckedChanged handles every switch and model
 * radio button, telling them apart by view id. onItemSelected serves only the printer spinner,
 * because the price-list spinner gets its own anonymous listener.
 */
public class Settings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    Gloabal g;
    Bundle b;
    SQLiteDatabase mDatabase;
    String AppURL;
    Button btnSave;
    RadioButton rbInclusiveYes, rbInclusiveNo, rbDiscAmt, rbDiscPerc;
    /**
     * These strings are the three values written into the Settings row on Save: "Yes" or "No", the
     * printer's display name exactly as it appears in printers, and "Perc" or "Amt". The empty
     * starting value stays in place only if the Settings table has no row yet.
     */
    String StrIsInclusive = "", StrPrinter = "", StrDisc = "";
    /**
     * Working copies of flags kept by Utils. setSwitch loads them, onCheckedChanged changes them,
     * and the Save handler writes them back. Until Save, no change to them is stored.
     */
    boolean isIncPrintAmount, isSalesMode,isAmountReceive;
    boolean isKfcDeductinInclusive;
    private boolean isAddDisc;
    private boolean isAddDiscItemWise;
    /**
     * This field is visible only while inclusive rate is "Yes". The inclusive radio buttons and
     * the Settings row loader toggle it.
     */
    View incRateDeductionField;
    Switch swShowAmountInc, swPrinter, swKFC, swSalesMode,swShowAmountReceive,swAddDisc,swAddDiscItemWise,swB2BB2C,swnegStock,swIWLastDisc,swcList;
    RadioButton rbKfcDeductYes,rbKfcDeductNo;
    /**
     * Model radio buttons for the printer families that offer a size choice. onCheckedChanged maps
     * each one to a fixed model code in selectedModel.
     */
    RadioButton rbTMP20, rbTMP80, rb58, rb80, rb50, rbNgx2Inch, rbNgx3Inch, rbsunmi80mm, rbsunmi20mm;
    boolean isKFCEnable;
    Button btnBackUp, btnSentToDvlp;
    /**
     * PrinterModel is the outer container, and the other four each hold one family's model
     * buttons. Every printer branch sets all five, so at most one family's group is visible at a
     * time.
     */
    View PrinterModel, epsonModels, ngxModels, sunmiModels, escposModels;
    /**
     * isPrinter holds "Yes" or "No" and is passed to g.setPrinterOnOff on Save. selectedModel is
     * the model code saved through Utils.setPrinterModel, or an empty string for printers without
     * a model choice.
     */
    String isPrinter, selectedModel;
    /**
     * The display names shown in the printer spinner. The same strings are stored in the Settings
     * row and matched by the case labels in onCreate and setPrinterForm, so renaming an entry
     * means changing those labels too.
     */
    private String[] printers = {"Epson", "SoftLand", "Sunmi/LS", "NGX", "GPrinter","ESC/POS","Ciontek CS10C","Rugtek","Regular(A4)"};
    private Spinner spinnerPrinter, spinnerPriceList;
    /**
     * Set only by the price-list spinner's selection callback and saved unchanged through
     * Utils.setdefaultPrice.
     */
    private String selectedPriceList;
    /**
     * An empty string means the prefill switch is off. Any other value means it is on, and the
     * switch stores "04" when turned on.
     */
    private String prefillzero;
    private boolean isNegStock, isB2BB2C, isIWLastDisc, isCList;
    private ApplicationPermissions permissions;
    ArrayAdapter<String> ad,adPrinter;
    /**
     * Only displays the stored batch-sync flag. Its value is changed through the options-menu
     * dialog, not through onCheckedChanged.
     */
    private Switch swBatchSync;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dbexportimport, menu);
        // The company-switch menu item shows only when the CSW permission is non-zero and the
        // company-switch flag saved by swcList is set. Both conditions must hold.
        if (permissions.CSW != 0 && Utils.getIsCompanySwitch()) {
            menu.findItem(R.id.switchCompany).setVisible(true);
        } else {
            menu.findItem(R.id.switchCompany).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sync item opens the batch-sync dialog, and the switch-company item opens
        // CompanySwitchingActivity. Any other item goes to the superclass.
        if (item.getItemId() == R.id.syncSettings) {
            syncSetting();
            return true;
        } else if (item.getItemId() == R.id.switchCompany) {
            startActivity(new Intent(Settings.this, CompanySwitchingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks whether to enable batch synchronization. Unlike the other settings, the answer is
     * stored at once through Utils, and the switch is updated to match, without waiting for Save.
     */
    private void syncSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do You want To Enable Batch Synchronization?");
        builder.setTitle("Messager");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Utils.setIsBatchSyncEnable(false);
                swBatchSync.setChecked(false);
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.setIsBatchSyncEnable(true);
                swBatchSync.setChecked(true);
            }
        });
        // Dismissing the dialog with back or an outside tap runs neither button, so the stored
        // flag stays unchanged.
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // These values are taken from the intent and the application object. permissions must be
        // loaded before the visibility checks below, and before the options menu is built.
        b = getIntent().getExtras();
        mDatabase = Gloabal.mDatabase;
        g = ((Gloabal) getApplicationContext());
        AppURL = g.getAppUrl();
        permissions=g.getApplicationFeatures();
        rbInclusiveYes = (RadioButton) findViewById(R.id.rbInclusiveYes);
        rbInclusiveNo = (RadioButton) findViewById(R.id.rbInclusiveNo);
        rbDiscAmt = (RadioButton) findViewById(R.id.rbDiscAmt);
        rbDiscPerc = (RadioButton) findViewById(R.id.rbDiscPerc);
        swShowAmountInc = findViewById(R.id.swShowAmountInc);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnBackUp = findViewById(R.id.btnBackUp);
        btnSentToDvlp = findViewById(R.id.btnSentToDvlp);
        PrinterModel = findViewById(R.id.PrinterModel);
        rbTMP20 = findViewById(R.id.rbTMP20);
        rbTMP80 = findViewById(R.id.rbTMP80);
        spinnerPriceList = findViewById(R.id.spinnerPriceList);
        spinnerPrinter = findViewById(R.id.spinnerPrinter);
        epsonModels = findViewById(R.id.epsonModels);
        ngxModels = findViewById(R.id.ngxModels);
        rbNgx2Inch = findViewById(R.id.rbNgx2Inch);
        rbNgx3Inch = findViewById(R.id.rbNgx3Inch);
        sunmiModels = findViewById(R.id.sunmiModels);
        rbsunmi20mm = findViewById(R.id.rbsunmi20mm);
        rbsunmi80mm = findViewById(R.id.rbsunmi80mm);
        escposModels = findViewById(R.id.escposModels);
        incRateDeductionField = findViewById(R.id.incRateDeductionField);
        rbKfcDeductYes = findViewById(R.id.rbKfcDeductYes);
        rbKfcDeductNo = findViewById(R.id.rbKfcDeductNo);

        rb58 = findViewById(R.id.rb58);
        rb80 = findViewById(R.id.rb80);
        rb50 = findViewById(R.id.rb50);
        swB2BB2C = findViewById(R.id.swB2BB2C);
        swnegStock = findViewById(R.id.swnegStock);
        swIWLastDisc = findViewById(R.id.swIWLastDisc);
        swcList = findViewById(R.id.swcList);
        swBatchSync = findViewById(R.id.swBatchSync);
        swKFC = findViewById(R.id.swKFC);
        swPrinter = findViewById(R.id.swPrinter);
        swSalesMode = findViewById(R.id.swSalesMode);
        swShowAmountReceive = findViewById(R.id.swShowAmountReceive);
        swAddDisc = findViewById(R.id.swAddDisc);
        swAddDiscItemWise = findViewById(R.id.swAddDiscItemWise);
        swprefillzero = findViewById(R.id.swprefillzero);

        // When gstTax is 1000, both inclusive buttons are disabled. Whatever the Settings row sets
        // them to is kept, and the Save check still needs one of them to be checked.
        if(permissions.gstTax==1000) {
            rbInclusiveYes.setEnabled(false);
            rbInclusiveNo.setEnabled(false);
        }
        // When VchType is not 1, the B2BB2C switch is hidden and the stored flag is forced to
        // false straight away. setSwitch then loads that false, and Save writes it again.
        if(permissions.VchType==1){
            swB2BB2C.setVisibility(View.VISIBLE);
        }else{
            swB2BB2C.setVisibility(View.GONE);
            Utils.setB2BB2CEnable(Settings.this,false);
        }
        if(permissions.CSW==1){
            swcList.setVisibility(View.VISIBLE);
        }else{
            swcList.setVisibility(View.GONE);
        }

        // Listeners are attached here, before onResume runs setSwitch. That way the programmatic
        // setChecked calls there also pass through onCheckedChanged and its visibility side
        // effects.
        swKFC.setOnCheckedChangeListener(this);
        swPrinter.setOnCheckedChangeListener(this);
        rbTMP20.setOnCheckedChangeListener(this);
        rbTMP80.setOnCheckedChangeListener(this);
        rb58.setOnCheckedChangeListener(this);
        rb80.setOnCheckedChangeListener(this);
        rb50.setOnCheckedChangeListener(this);
        swSalesMode.setOnCheckedChangeListener(this);
        swShowAmountInc.setOnCheckedChangeListener(this);
        rbNgx2Inch.setOnCheckedChangeListener(this);
        rbNgx3Inch.setOnCheckedChangeListener(this);
        swShowAmountReceive.setOnCheckedChangeListener(this);
        swAddDisc.setOnCheckedChangeListener(this);
        swAddDiscItemWise.setOnCheckedChangeListener(this);
        rbsunmi80mm.setOnCheckedChangeListener(this);
        rbsunmi20mm.setOnCheckedChangeListener(this);
        swprefillzero.setOnCheckedChangeListener(this);
        rbKfcDeductYes.setOnCheckedChangeListener(this);
        rbKfcDeductNo.setOnCheckedChangeListener(this);
        swB2BB2C.setOnCheckedChangeListener(this);
        swnegStock.setOnCheckedChangeListener(this);
        swIWLastDisc.setOnCheckedChangeListener(this);
        swcList.setOnCheckedChangeListener(this);

        // Price-list names are read for the current company, and the spinner starts on the
        // position of the stored default price list.
        String[] priceList = Gloabal.dbConnection.GetDataArray("Select PriceList From PriceList where CompanyId=" + g.getCompany());
        ad = new ArrayAdapter<>(this, R.layout.single_row_pricelist_name, priceList);
        spinnerPriceList.setAdapter(ad);
        spinnerPriceList.setSelection(ad.getPosition(Utils.getdefaultPrice(this, g)));

        adPrinter = new ArrayAdapter<>(this, R.layout.single_row_printer_name, printers);
        spinnerPrinter.setAdapter(adPrinter);

        // Each selection copies the row's text into selectedPriceList. The initial selection set
        // above also arrives through this callback, so selectedPriceList is filled even if the
        // user never touches the spinner.
        spinnerPriceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemview, int position, long id) {
                selectedPriceList = ((TextView) selectedItemview).getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spinnerPriceList.setSelection(ad.getPosition(Utils.getdefaultPrice(Settings.this, g)));
            }
        });
        // When gstTax is 0, the inclusive-amount and KFC switches are hidden. Their stored flags
        // are still loaded and saved.
        if (permissions.gstTax==0) {
            swShowAmountInc.setVisibility(View.GONE);
            swKFC.setVisibility(View.GONE);
        }else{
            swShowAmountInc.setVisibility(View.VISIBLE);
            swKFC.setVisibility(View.VISIBLE);
        }
        // The Settings table holds at most one row, because Save deletes it before inserting. Its
        // columns are read by position: 0 is the inclusive flag, 1 is the printer name and 2 is
        // the discount type.
        Cursor c = Gloabal.dbConnection.GetCursor("Select * From Settings ");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            // Any value other than "Yes" counts as not inclusive, which also hides the
            // rate-deduction field.
            if (c.getString(0).toString().equals("Yes")) {
                rbInclusiveYes.setChecked(true);
                rbInclusiveNo.setChecked(false);
                StrIsInclusive = "Yes";
                incRateDeductionField.setVisibility(View.VISIBLE);
            } else {
                rbInclusiveYes.setChecked(false);
                rbInclusiveNo.setChecked(true);
                StrIsInclusive = "No";
                incRateDeductionField.setVisibility(View.GONE);
            }

            // The printer name is trimmed and its position in printers becomes the spinner
            // selection. The switch below then shows the matching model group and recovers the
            // model code.
            StrPrinter = c.getString(1).trim();
            spinnerPrinter.setSelection(new ArrayList<>(Arrays.asList(printers)).indexOf(StrPrinter));
            switch (StrPrinter.trim()) {
                case "SoftLand":
                    PrinterModel.setVisibility(View.GONE);
                    epsonModels.setVisibility(View.GONE);
                    ngxModels.setVisibility(View.GONE);
                    sunmiModels.setVisibility(View.GONE);
                    escposModels.setVisibility(View.GONE);
                    selectedModel = "";
                    break;
                case "Epson":
                    PrinterModel.setVisibility(View.VISIBLE);
                    epsonModels.setVisibility(View.VISIBLE);
                    ngxModels.setVisibility(View.GONE);
                    sunmiModels.setVisibility(View.GONE);
                    escposModels.setVisibility(View.GONE);
                    selectedModel = Utils.getPrinterModel(this);
                    // The default model is chosen unless the stored code starts with this family's
                    // prefix and is a different code. For example, a stored default code gives
                    // inner false, negated true, so the default is chosen. Any other prefixed code
                    // gives inner true, so the second button is chosen. A code from another family
                    // fails the prefix test and also falls back to the default.
                    if (selectedModel.equals("NOTSET") || !(selectedModel.startsWith("TMP") && !selectedModel.equals("TMP20"))) {
                        selectedModel = "TMP20";
                        rbTMP20.setChecked(true);
                    } else {
                        selectedModel = "TMP80";
                        rbTMP80.setChecked(true);
                    }
                    break;
                case "NGX":
                    PrinterModel.setVisibility(View.VISIBLE);
                    epsonModels.setVisibility(View.GONE);
                    ngxModels.setVisibility(View.VISIBLE);
                    sunmiModels.setVisibility(View.GONE);
                    escposModels.setVisibility(View.GONE);
                    selectedModel = Utils.getPrinterModel(this);
                    if (selectedModel.equals("NOTSET") || !(selectedModel.startsWith("NGX") && !selectedModel.equals("NGX2INCH"))) {
                        selectedModel = "NGX2INCH";
                        rbNgx2Inch.setChecked(true);
                    } else {
                        selectedModel = "NGX3INCH";
                        rbNgx3Inch.setChecked(true);
                    }
                    break;

                case "Sunmi/LS":
                    PrinterModel.setVisibility(View.VISIBLE);
                    epsonModels.setVisibility(View.GONE);
                    ngxModels.setVisibility(View.GONE);
                    sunmiModels.setVisibility(View.VISIBLE);
                    escposModels.setVisibility(View.GONE);
                    selectedModel = Utils.getPrinterModel(this);
                    if (selectedModel.equals("NOTSET") || !(selectedModel.startsWith("SUNMI") && !selectedModel.equals("SUNMI20MM"))) {
                        selectedModel = "SUNMI20MM";
                        rbsunmi20mm.setChecked(true);
                    } else {
                        selectedModel = "SUNMI80MM";
                        rbsunmi80mm.setChecked(true);
                    }
                    break;
                case "ESC/POS":
                    PrinterModel.setVisibility(View.VISIBLE);
                    epsonModels.setVisibility(View.GONE);
                    ngxModels.setVisibility(View.GONE);
                    sunmiModels.setVisibility(View.GONE);
                    escposModels.setVisibility(View.VISIBLE);
                    selectedModel = Utils.getPrinterModel(this);
                    // This family has three codes. Unset, unprefixed or default codes select the
                    // 58 button, the exact 80 code selects the 80 button, and any other code with
                    // the family prefix selects the third button.
                    if (selectedModel.equals("NOTSET") || !(selectedModel.startsWith("ESC") && !selectedModel.equals("ESC58"))) {
                        selectedModel = "ESC58";
                        rb58.setChecked(true);
                    } else if (selectedModel.equals("ESC80")) {
                        selectedModel = "ESC80";
                        rb80.setChecked(true);
                    } else {
                        selectedModel = "ESC50P8";
                        rb50.setChecked(true);
                    }
                    break;
                // These printers have no model choice, so every model group is hidden and the
                // saved model becomes an empty string.
                case "Rugtek":
                case "Ciontek CS10C":
                case "Regular(A4)":
                case "GPrinter":
                    PrinterModel.setVisibility(View.GONE);
                    epsonModels.setVisibility(View.GONE);
                    ngxModels.setVisibility(View.GONE);
                    sunmiModels.setVisibility(View.GONE);
                    escposModels.setVisibility(View.GONE);
                    selectedModel = "";
                    break;
            }
            // Only "Perc" selects percentage discount. Anything else selects amount.
            if (c.getString(2).toString().equals("Perc")) {
                rbDiscPerc.setChecked(true);
                rbDiscAmt.setChecked(false);
                StrDisc = "Perc";
            } else {
                rbDiscPerc.setChecked(false);
                rbDiscAmt.setChecked(true);
                StrDisc = "Amt";
            }
        }
        if (c != null) {
            c.close();
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save refuses to continue until one inclusive option is checked. Nothing is
                // written before this check passes.
                if (!rbInclusiveYes.isChecked() && !rbInclusiveNo.isChecked()) {
                    Toast.makeText(Settings.this, "Set inclusive rate", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The table is created if needed, emptied, and given exactly one row. This keeps
                // the single-row layout that onCreate reads by column position.
                Gloabal.dbConnection.Execute("Create Table if Not Exists Settings(IsInclusive varchar,Printer varchar,DiscType varchar)");
                Gloabal.dbConnection.Execute("Delete from Settings");
                Gloabal.dbConnection.Execute("Insert into Settings Values('" + StrIsInclusive + "','" + StrPrinter + "','" + StrDisc + "')");
                // Every working field is pushed to its store. The printer switch state goes
                // through Gloabal, and the rest goes through Utils.
                g.setPrinterOnOff(isPrinter);
                Utils.setPrinterModel(Settings.this, selectedModel);
                Utils.setKFCEnable(Settings.this, isKFCEnable);
                Utils.setSalesModeEnable(Settings.this, isSalesMode);
                Utils.setdefaultPrice(Settings.this, selectedPriceList, g);
                Utils.setIncPrintAmountEnable(Settings.this, isIncPrintAmount);
                Utils.setAmountReceiveEnable(Settings.this, isAmountReceive);
                Utils.setAddDiscEnable(Settings.this, isAddDisc);
                Utils.setAddDiscItemWiseEnable(Settings.this, isAddDiscItemWise);
                Utils.setPrefill(Settings.this, prefillzero);
                Utils.setKfcDeductfromIncRate(Settings.this, isKfcDeductinInclusive);
                Utils.setB2BB2CEnable(Settings.this,isB2BB2C);
                Utils.setNegStockEnable(Settings.this,isNegStock);
                Utils.setPartyItemwiselastDisc(Settings.this,isIWLastDisc);
                Utils.setIsCompanySwitch(isCList);
                // This must run after the discount flags are saved above, because setTaxField
                // reads them back from Utils rather than from the fields.
                ChangeAdditionalSettings();
                finish();
            }
        });

        // Each inclusive button unchecks its partner by hand and records the choice, so exactly
        // one stays checked. The rate-deduction field is shown only for "Yes".
        rbInclusiveYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbInclusiveNo.setChecked(false);
                StrIsInclusive = "Yes";
                incRateDeductionField.setVisibility(View.VISIBLE);
            }
        });

        rbInclusiveNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbInclusiveYes.setChecked(false);
                StrIsInclusive = "No";
                incRateDeductionField.setVisibility(View.GONE);
            }
        });

        // The two discount-type buttons uncheck each other the same way and record "Perc" or "Amt"
        // for the Settings row.
        rbDiscPerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbDiscAmt.setChecked(false);
                StrDisc = "Perc";
            }
        });

        rbDiscAmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbDiscPerc.setChecked(false);
                StrDisc = "Amt";
            }
        });

        // Backup and export both run immediately through DBExportImport and do not depend on Save.
        btnBackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBExportImport.backupDatabse(Settings.this);
            }
        });
        btnSentToDvlp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBExportImport.exportDatabse(Settings.this);
            }
        });

        // The printer spinner listener is attached last. Once the spinner reports its initial
        // selection, setPrinterForm runs for the printer loaded above and can uncheck the printer
        // switch when no device address is set.
        spinnerPrinter.setOnItemSelectedListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first start and again whenever the screen comes back, for example from
        // company switching. Each time, switch fields are reloaded from the stored flags,
        // replacing edits that were not saved.
        setSwitch();

    }


    private void ChangeAdditionalSettings() {
        setTaxField();
    }

    /**
     * Loads each stored flag into its field and then sets the matching control. Because the
     * listeners are already attached, any setChecked that changes a control's state also passes
     * through onCheckedChanged.
     */
    private void setSwitch() {
        isKFCEnable = Utils.getKFCEnable(Settings.this);
        isSalesMode = Utils.getSalesModeEnable(Settings.this);
        isIncPrintAmount = Utils.getIncPrintAmountEnable(Settings.this);
        isAmountReceive = Utils.getAmountReceiveEnable(Settings.this);
        isAddDisc = Utils.getAddDiscEnable(Settings.this);
        isAddDiscItemWise = Utils.getAddDiscItemWiseEnable(Settings.this);
        isKfcDeductinInclusive = Utils.getKfcDeductfromIncRate(Settings.this);
        isB2BB2C = Utils.getB2BB2CEnable(Settings.this);
        isNegStock = Utils.getNegStockEnable(Settings.this);
        isIWLastDisc = Utils.getPartyItemwiselastDisc();
        isCList =Utils.getIsCompanySwitch();
        // isPrinter starts from the stored "Yes"/"No" value. Only a "Yes" checks the switch, and
        // if no device address is set, onCheckedChanged may then turn it back to "No".
        isPrinter = g.getIsPrinter();
        swBatchSync.setChecked(Utils.getIsBatchSyncEnable());


        if (g.getIsPrinter().equals("Yes")) {
            swPrinter.setChecked(true);
        } else {
            swPrinter.setChecked(false);
        }
        if (isKFCEnable) {
            swKFC.setChecked(true);
        } else {
            swKFC.setChecked(false);
        }
        // The amount-receive switch is shown only while sales mode is on, matching what
        // onCheckedChanged does when sales mode is toggled.
        if (isSalesMode) {
            swSalesMode.setChecked(true);
            swShowAmountReceive.setVisibility(View.VISIBLE);
        } else {
            swSalesMode.setChecked(false);
            swShowAmountReceive.setVisibility(View.GONE);
        }
        swB2BB2C.setChecked(isB2BB2C);
        if (isIncPrintAmount) {
            swShowAmountInc.setChecked(true);
        } else {
            swShowAmountInc.setChecked(false);
        }
        if (isAmountReceive) {
            swShowAmountReceive.setChecked(true);
        } else {
            swShowAmountReceive.setChecked(false);
        }
        // The item-wise discount switch is shown only while additional discount is on.
        if (Utils.getAddDiscEnable(Settings.this)) {
            swAddDisc.setChecked(true);
            swAddDiscItemWise.setVisibility(View.VISIBLE);

        } else {
            swAddDisc.setChecked(false);
            swAddDiscItemWise.setVisibility(View.GONE);

        }
        if (Utils.getAddDiscItemWiseEnable(Settings.this)) {
            swAddDiscItemWise.setChecked(true);
        } else {
            swAddDiscItemWise.setChecked(false);
        }

        // Any non-empty stored prefill value shows the switch as on.
        prefillzero=Utils.getPrefill(Settings.this);
        if(prefillzero.equals("")){
            swprefillzero.setChecked(false);
        }else{
            swprefillzero.setChecked(true);
        }

        // One of the two deduction buttons is always checked here, and onCheckedChanged acts only
        // on the button that becomes checked.
        if(isKfcDeductinInclusive){
            rbKfcDeductYes.setChecked(true);
        }else{
            rbKfcDeductNo.setChecked(true);
        }

        swnegStock.setChecked(isNegStock);
        swIWLastDisc.setChecked(isIWLastDisc);
        swcList.setChecked(isCList);

    }

    private Switch swprefillzero;


    /**
     * Each branch updates only the working field for its control, and nothing is saved here. Model
     * and deduction radio buttons act only when checked, so the partner button's unchecked
     * callback cannot overwrite the new value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.swKFC) {
            isKFCEnable = isChecked;
        } else if (buttonView.getId() == R.id.swPrinter) {
            if (isChecked) {
                // Ciontek CS10C can be turned on without a Bluetooth address. Every other printer
                // needs a non-empty device address. Unchecking the switch here does not call this
                // method again, so isPrinter is set to "No" here too.
                if(!StrPrinter.equals("Ciontek CS10C")){
                    if (g.getDeviceAddress() == null || g.getDeviceAddress().length()<=0) {
                        Toast.makeText(Settings.this, "BT Address not Configured", Toast.LENGTH_SHORT).show();
                        swPrinter.setChecked(false);
                        isPrinter = "No";
                    }else{
                        isPrinter = "Yes";
                    }
                }else{
                    isPrinter = "Yes";
                }
            } else {
                isPrinter = "No";
            }
        } else if (buttonView.getId() == R.id.rbTMP20) {
            // selectedModel changes only when a button becomes checked. The callback from the
            // button being unchecked is ignored.
            if (isChecked) {
                selectedModel = "TMP20";
            }
        } else if (buttonView.getId() == R.id.rbTMP80) {
            if (isChecked)
                selectedModel = "TMP80";
        } else if (buttonView.getId() == R.id.swSalesMode) {
            // Turning sales mode off also unchecks the amount-receive switch, whose own callback
            // then clears isAmountReceive before the switch is hidden.
            if (isChecked) {
                isSalesMode = true;
                swShowAmountReceive.setVisibility(View.VISIBLE);
            } else {
                isSalesMode = false;
                swShowAmountReceive.setChecked(false);
                swShowAmountReceive.setVisibility(View.GONE);
            }
        } else if (buttonView.getId() == R.id.swShowAmountInc) {
            if (isChecked) {
                isIncPrintAmount = true;
            } else {
                isIncPrintAmount = false;
            }
        } else if (buttonView.getId() == R.id.rbNgx2Inch) {
            if (isChecked)
                selectedModel = "NGX2INCH";
        } else if (buttonView.getId() == R.id.rbNgx3Inch) {
            if (isChecked)
                selectedModel = "NGX3INCH";
        } else if (buttonView.getId() == R.id.swShowAmountReceive) {
            if (isChecked) {
                isAmountReceive = true;
            } else {
                isAmountReceive = false;
            }
        } else if (buttonView.getId() == R.id.swAddDisc) {
            // Turning additional discount off clears the item-wise flag directly, unchecks its
            // switch and hides it. Item-wise discount therefore cannot be saved as on while
            // additional discount is off.
            if (isChecked) {
                isAddDisc = true;
                swAddDiscItemWise.setVisibility(View.VISIBLE);
            } else {
                isAddDisc = false;
                isAddDiscItemWise = false;
                swAddDiscItemWise.setChecked(false);
                swAddDiscItemWise.setVisibility(View.GONE);
            }
        } else if (buttonView.getId() == R.id.swAddDiscItemWise) {
            if (isChecked) {
                isAddDiscItemWise = true;
            } else {
                isAddDiscItemWise = false;
            }
        } else if (buttonView.getId() == R.id.rbsunmi20mm) {
            if (isChecked)
                selectedModel = "SUNMI20MM";
        } else if (buttonView.getId() == R.id.rbsunmi80mm) {
            if (isChecked)
                selectedModel = "SUNMI80MM";
        } else if (buttonView.getId() == R.id.swprefillzero) {
            // The checked state maps to the stored prefill string: "04" when on, empty when off.
            if (isChecked) {
                prefillzero = "04";
            } else {
                prefillzero = "";
            }
        } else if (buttonView.getId() == R.id.rb58) {
            if (isChecked)
                selectedModel = "ESC58";
        } else if (buttonView.getId() == R.id.rb80) {
            if (isChecked)
                selectedModel = "ESC80";
        } else if (buttonView.getId() == R.id.rb50) {
            if (isChecked)
                selectedModel = "ESC50P8";
        } else if (buttonView.getId() == R.id.rbKfcDeductYes) {
            if (isChecked){
                isKfcDeductinInclusive = true;
            }
        } else if (buttonView.getId() == R.id.rbKfcDeductNo) {
            if (isChecked) {
                isKfcDeductinInclusive = false;
            }
        }else if (buttonView.getId() == R.id.swB2BB2C) {
            // These four switches copy their checked state straight into their fields.
            isB2BB2C=isChecked;
        }else if (buttonView.getId() == R.id.swnegStock) {
            isNegStock=isChecked;
        }else if (buttonView.getId() == R.id.swIWLastDisc) {
            isIWLastDisc=isChecked;
        }else if (buttonView.getId() == R.id.swcList) {
            isCList=isChecked;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The spinner row's view is read as a TextView, and its trimmed text must equal one of
            // the case labels in setPrinterForm.
            setPrinterForm(((TextView) view).getText().toString().trim());
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // With nothing selected, the spinner is put back on the printer currently held in
        // StrPrinter.
        if(StrPrinter!="")
        spinnerPrinter.setSelection(new ArrayList<>(Arrays.asList(printers)).indexOf(StrPrinter));
    }

    /**
     * Shows the model group for the chosen printer, recovers its model code with the same rules as
     * onCreate, and records the name in StrPrinter. For every printer except one, a missing device
     * address unchecks the printer switch, and onCheckedChanged then sets isPrinter to "No".
     */
    private void setPrinterForm(String printerName) {
        switch (printerName) {
            case "SoftLand":
                PrinterModel.setVisibility(View.GONE);
                epsonModels.setVisibility(View.GONE);
                ngxModels.setVisibility(View.GONE);
                sunmiModels.setVisibility(View.GONE);
                escposModels.setVisibility(View.GONE);
                selectedModel = "";
                StrPrinter = "SoftLand";
                if(g.getDeviceAddress() == null || g.getDeviceAddress().length()<=0){
                    swPrinter.setChecked(false);
                }
                break;
            case "Epson":
                PrinterModel.setVisibility(View.VISIBLE);
                epsonModels.setVisibility(View.VISIBLE);
                ngxModels.setVisibility(View.GONE);
                sunmiModels.setVisibility(View.GONE);
                escposModels.setVisibility(View.GONE);
                selectedModel = Utils.getPrinterModel(this);
                if (selectedModel.equals("NOTSET") || !(selectedModel.startsWith("TMP") && !selectedModel.equals("TMP20"))) {
                    selectedModel = "TMP20";
                    rbTMP20.setChecked(true);
                } else {
                    selectedModel = "TMP80";
                    rbTMP80.setChecked(true);
                }
                StrPrinter = "Epson";
                if(g.getDeviceAddress() == null || g.getDeviceAddress().length()<=0){
                    swPrinter.setChecked(false);
                }
                break;
            case "NGX":
                PrinterModel.setVisibility(View.VISIBLE);
                epsonModels.setVisibility(View.GONE);
                ngxModels.setVisibility(View.VISIBLE);
                sunmiModels.setVisibility(View.GONE);
                escposModels.setVisibility(View.GONE);
                selectedModel = Utils.getPrinterModel(this);
                if (selectedModel.equals("NOTSET") || !(selectedModel.startsWith("NGX") && !selectedModel.equals("NGX2INCH"))) {
                    selectedModel = "NGX2INCH";
                    rbNgx2Inch.setChecked(true);
                } else {
                    selectedModel = "NGX3INCH";
                    rbNgx3Inch.setChecked(true);
                }
                StrPrinter = "NGX";
                if(g.getDeviceAddress() == null || g.getDeviceAddress().length()<=0){
                    swPrinter.setChecked(false);
                }
                break;

            case "Sunmi/LS":
                PrinterModel.setVisibility(View.VISIBLE);
                epsonModels.setVisibility(View.GONE);
                ngxModels.setVisibility(View.GONE);
                sunmiModels.setVisibility(View.VISIBLE);
                escposModels.setVisibility(View.GONE);
                selectedModel = Utils.getPrinterModel(this);
                if (selectedModel.equals("NOTSET") || !(selectedModel.startsWith("SUNMI") && !selectedModel.equals("SUNMI20MM"))) {
                    selectedModel = "SUNMI20MM";
                    rbsunmi20mm.setChecked(true);
                } else {
                    selectedModel = "SUNMI80MM";
                    rbsunmi80mm.setChecked(true);
                }
                StrPrinter = "Sunmi/LS";
                if(g.getDeviceAddress() == null || g.getDeviceAddress().length()<=0){
                    swPrinter.setChecked(false);
                }
                break;
            case "ESC/POS":
                PrinterModel.setVisibility(View.VISIBLE);
                epsonModels.setVisibility(View.GONE);
                ngxModels.setVisibility(View.GONE);
                sunmiModels.setVisibility(View.GONE);
                escposModels.setVisibility(View.VISIBLE);
                selectedModel = Utils.getPrinterModel(this);
                if (selectedModel.equals("NOTSET") || !(selectedModel.startsWith("ESC") && !selectedModel.equals("ESC58"))) {
                    selectedModel = "ESC58";
                    rb58.setChecked(true);
                } else if (selectedModel.equals("ESC80")) {
                    selectedModel = "ESC80";
                    rb80.setChecked(true);
                } else {
                    selectedModel = "ESC50P8";
                    rb50.setChecked(true);
                }
                StrPrinter = "ESC/POS";
                if(g.getDeviceAddress() == null || g.getDeviceAddress().length()<=0){
                    swPrinter.setChecked(false);
                }
                break;
            // StrPrinter is assigned before the switch is checked. When onCheckedChanged then
            // runs, it sees this printer's name and turns printing on without a device address.
            case "Ciontek CS10C":
                PrinterModel.setVisibility(View.GONE);
                epsonModels.setVisibility(View.GONE);
                ngxModels.setVisibility(View.GONE);
                sunmiModels.setVisibility(View.GONE);
                escposModels.setVisibility(View.GONE);
                selectedModel = "";
                StrPrinter = "Ciontek CS10C";
                swPrinter.setChecked(true);
                break;
            case "Rugtek":
            case "GPrinter":
            case "Regular(A4)":
                PrinterModel.setVisibility(View.GONE);
                epsonModels.setVisibility(View.GONE);
                ngxModels.setVisibility(View.GONE);
                sunmiModels.setVisibility(View.GONE);
                escposModels.setVisibility(View.GONE);
                selectedModel = "";
                // The three printers without a model choice share this branch, so the spinner text
                // is stored as the name.
                StrPrinter = printerName;
                if(g.getDeviceAddress() == null || g.getDeviceAddress().length()<=0){
                    swPrinter.setChecked(false);
                }
                break;
        }

    }
    /**
     * Rebuilds GSTLedger from nothing, using the discount flags just saved and the gstTax
     * permission. When gstTax is 1, six tax rows are added, with CESS appearing once under each of
     * the two types. When it is 0, four rows are added. Any other value, such as 1000, adds none.
     */
    private void setTaxField() {
        // Writes the permissions object as JSON to standard output, using Gson.
        System.out.println("#### :2: "+new Gson().toJson(permissions));
        Gloabal.dbConnection.Execute("Create Table if not Exists GSTLedger(Led varchar, Rate varchar, Amt varchar, GST varchar, Type Varchar) ");
        // All rows are deleted first, so the table always reflects only the current settings.
        Gloabal.dbConnection.Execute("Delete from GSTLedger");
        // When item-wise discount is on, DISCOUNT goes before the tax rows. When only additional
        // discount is on, it goes after them. When additional discount is off, there is no
        // DISCOUNT row at all.
        if (Utils.getAddDiscEnable(Settings.this)) {
            if (Utils.getAddDiscItemWiseEnable(Settings.this)) {
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('DISCOUNT','0','0','0','DISCOUNT')");
                if (permissions.gstTax==1) {
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CGST','0','0','1','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('SGST','0','0','2','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('IGST','0','0','4','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('KFC','0','0','5','KFC')");
                }else if(permissions.gstTax==0) {
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                }
                // Round Off is always the last row. For example, with gstTax 1 and both discount
                // flags on, there are 8 rows: DISCOUNT, six tax rows, then Round Off.
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('Round Off','0','0','6','ROUNDOFF')");
            } else {
                if (permissions.gstTax==1) {
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CGST','0','0','1','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('SGST','0','0','2','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('IGST','0','0','4','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('KFC','0','0','5','KFC')");
                }else if(permissions.gstTax==0) {
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                }
                // With additional discount on but not item-wise, and gstTax 0, there are 6 rows:
                // four tax rows, then DISCOUNT, then Round Off.
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('DISCOUNT','0','0','0','DISCOUNT')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('Round Off','0','0','6','ROUNDOFF')");
            }
        } else {
            // With additional discount off, only the tax rows and Round Off are written. That
            // gives 7 rows for gstTax 1, 5 for gstTax 0, and 1 for any other value.
            if (permissions.gstTax==1) {
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CGST','0','0','1','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('SGST','0','0','2','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('IGST','0','0','4','INTERSTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('KFC','0','0','5','KFC')");
            }else if(permissions.gstTax==0) {
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTERSTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
            }
            Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('Round Off','0','0','6','ROUNDOFF')");
        }
    }

}
