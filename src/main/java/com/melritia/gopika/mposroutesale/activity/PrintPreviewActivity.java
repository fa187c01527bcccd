/*
 * Shows a sales invoice as monospace text built from the local SQLite tables, and lets the user
 * print it, share it as a PDF or close the screen. onCreate reads the TYPE, ID and FROM extras,
 * and only TYPE "SALES" fills the preview, through creatSalesData, which queries SalesMaster,
 * CompanyMaster, SalesDetails and SalesLedgerDetails and writes the result into the shared
 * forcheck buffer. The print button picks a printer activity from the app's printer setting and
 * model and passes the order on by ID. The share button has CreatePDF write a file into a
 * Documents/MPOS/ShareInvoice folder, then offers it through a send chooser with a FileProvider
 * URI. ID must hold a number on both paths, since it is parsed as long for the preview and as int
 * for sharing.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.afourprint.PrintDocumentActivity;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP20Activity;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP80Activity;
import com.melritia.gopika.mposroutesale.gprinter.GprinterActivity;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.iprintmarveldemo.BluetoothChat;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx2InchActivity;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx3InchActivity;
import com.melritia.gopika.mposroutesale.rugtek.BP02Activity;
import com.melritia.gopika.mposroutesale.sharepdf.CreatePDF;
import com.melritia.gopika.mposroutesale.smartpos.PrintActivity;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi80mm;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS50P8Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS58Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS80Activity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrintPreviewActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Filled from the launching intent's extras; ID and From are forwarded unchanged to the
     * printer activities.
     */
    String ID="",type="",From="";
    private TextView textPrieview;
    private TextView textPrieviewHeading;
    Button btnCancel,btnPrint,btnShare;
    /**
     * Holds the whole preview text: each fragment is built in a local StringBuilder, appended
     * here, and the local builder is then cleared.
     */
    StringBuilder forcheck = new StringBuilder();
    Gloabal app;
    String UserID = "0";
    Cursor curtotal,curcount;
    Bundle extras;
    String query = "";	SQLiteDatabase mDatabase;
    CharSequence Fromd = "";
    CharSequence Tod = "";
    String UTYPE = "";
    /**
     * Sent as the single EXTRA_EMAIL recipient of the share intent.
     */
    String email = "";
    /**
     * Feature flags read in creatSalesData: gstTax equal to 1000 hides the GSTIN and tax-percent
     * output, and freeQty equal to 1 replaces the tax column with a free-quantity column.
     */
    private ApplicationPermissions permissions;
    int screen_width = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    /**
     * Reads the system Resources' display metrics, so the result is the default display's pixel
     * width, not this window's width.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_preview);
        // The cast requires the application class to be Gloabal; it supplies the company, printer
        // settings and feature flags used below.
        app = (Gloabal) getApplicationContext();
        permissions = app.getApplicationFeatures();
        textPrieview = (TextView)findViewById(R.id.textPrieview);

        textPrieviewHeading = (TextView)findViewById(R.id.textPrieviewHeading);
        btnCancel=(Button)findViewById(R.id.btnCancel);
        btnPrint=(Button)findViewById(R.id.btnPrint);
        btnShare=(Button)findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        textPrieview.setTypeface(Typeface.MONOSPACE);
        textPrieviewHeading.setTypeface(Typeface.MONOSPACE);
        screen_width=getScreenWidth();
        mDatabase = Gloabal.mDatabase;

        extras = getIntent().getExtras();
        // Without extras, type stays "" and no preview is built.
        if (extras != null){
            type = (String)extras.get("TYPE");
            ID =(String) extras.get("ID");
            From =(String) extras.get("FROM");
        }
        if(type.equals("SALES")){
            textPrieviewHeading.setText("SALES");
            try{
                // A false result is only logged, so the preview text view stays empty and the
                // buttons still work.
                if(!creatSalesData()){
                    Log.e("createSalesData","value");
                }
            }catch(Exception ex){
                Log.e("Exception",ex.toString());
            }
        }
    }

    /**
     * Returns false after logging if any step inside the try throws, and true otherwise, including
     * when no SalesMaster row matches, in which case the preview is left unset. A non-numeric ID
     * fails at the Long.parseLong call, outside the try, so it propagates to onCreate's catch
     * instead.
     */
    private boolean creatSalesData() {
        long salesId = Long.parseLong(ID);
        // Columns read by index later: 1 SalesNo, 2 ODate, 3 Party, 7 OrderValue, 10 the party's
        // GSTIN.
        String  strsup = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesMaster where SalesID ="+salesId+" and CompanyId="+app.getCompany();
        StringBuilder sb = new StringBuilder();
        Double total=0.0;
        try{
            Cursor curMaster = Gloabal.dbConnection.GetCursor(strsup);
            if(curMaster!=null && curMaster.getCount() > 0){
                Log.e("getCount",String.valueOf(curMaster.getCount()));
                curMaster.moveToFirst();
                String GSTIN=curMaster.getString(10).toString();
                // The builder is empty here, so the preview starts with a single blank line.
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append("\n");
                forcheck.append(sb);
                // ODate is stored as yyyy-MM-dd and shown as dd/MM/yyyy, swapping the day and year
                // fields.
                SimpleDateFormat dfForDisplay = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = dfForDisplay.parse(curMaster.getString(2).toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat dfForDisplayFinal = new SimpleDateFormat("dd/MM/yyyy");
                String salesDate = dfForDisplayFinal.format(date);

                String strfinal = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster where ID="+app.getCompany();
                Cursor curfinal = Gloabal.dbConnection.GetCursor(strfinal);
                String DisplayName="",Address1="",Address2="",Phone="",Mobile="",Email="",Gstin="",Decl="";
                // If the company row is missing, every field stays "", and the name and address
                // lines print as padding only.
                if(curfinal!=null && curfinal.getCount() > 0){
                    curfinal.moveToFirst();
                    DisplayName=curfinal.getString(0);
                    Address1=curfinal.getString(1);
                    Address2=curfinal.getString(2);
                    Phone=curfinal.getString(3);
                    Mobile=curfinal.getString(4);
                    Email=curfinal.getString(5);
                    Gstin=curfinal.getString(6);
                    Decl=curfinal.getString(7);
                }
                if(curfinal!=null)
                    curfinal.close();

                if(permissions.gstTax!=1000)
                    sb.append("GSTIN/TRN:"+Gstin+"\n");
                sb.append("     "+DisplayName+"\n");
                sb.append("    "+Address1+"\n");
                sb.append("    "+Address2+"\n");
                // When both numbers are present they are printed back to back with no separator;
                // when only the phone is present it prints alone.
                if(!Phone.trim().equals(""))
                    if(!Mobile.trim().equals(""))
                        sb.append("    "+Phone+Mobile+"\n");
                    else
                        sb.append("    "+Phone+"\n");
                // When only the mobile number is present, it is printed alone.
                if(!Mobile.trim().equals("") && Phone.trim().equals(""))
                    if(!Phone.trim().equals(""))
                        sb.append("    "+Phone+Mobile+"\n");
                    else
                        sb.append("    "+Mobile+"\n");
                if(!Email.trim().equals(""))
                    sb.append("   "+Email+"\n");
                sb.append("            TAX INVOICE\n");
                sb.append("Sales No : "+curMaster.getString(1).toString()+"         Date :"+salesDate+"\n");
                sb.append("Party : "+curMaster.getString(3).toString()+"\n");
                if(!GSTIN.equals(""))
                    sb.append("GSTIN/TRN : "+GSTIN+"\n");
                // The layout is 40 columns wide: the first header row is 2 (Sl) + 1 space + 27
                // (Name) + 10 (HSN) = 40, and the second is 4 (Qty) + 8 + 8 + 8 (Disc) + 12
                // (Amount) = 40.
                sb.append("----------------------------------------\n");
                Log.e("first","first");
                Log.e("forcheck",forcheck.toString());
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append(String.format("%-2s","Sl"));
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append(" ");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append(String.format("%-27s","Name"));
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append(String.format("%-10s"," HSN"));
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                // Each item takes two lines, matching the two header rows: name and HSN first,
                // then quantity, rates, discount and amount.
                sb.append(String.format("%-4s","Qty"));
                forcheck.append(sb);
                sb.delete(0, sb.length());
                // With free quantity on, the two 8-wide columns are F.Qty and Rate. Otherwise they
                // are Tax% (blank when gstTax is 1000) and Rate, and Rate is appended whichever
                // inner branch runs.
                if (permissions.freeQty == 1) {
                    sb.append(String.format("%-8s","F.Qty"));
                    sb.append(String.format("%-8s","Rate"));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                } else {
                    if (permissions.gstTax!=1000){
                        sb.append(String.format("%-8s","Tax%"));
                    }
                    else
                        sb.append(String.format("%-8s",""));
                        sb.append(String.format("%-8s","Rate"));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                }

                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append(String.format("%-8s","Disc"));
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append(String.format("%12s","Amount"));
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append("----------------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                // Columns used below: 0 ItemName, 1 Qty, 3 Rate, 6 total, 7 disc, 8 discval, 9
                // HSN, 10 IGST, 11 fQty.
                String strItem = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,fQty From SalesDetails where OrderID="+salesId+"  and CompanyId="+app.getCompany();
                Cursor curItem = Gloabal.dbConnection.GetCursor(strItem);
                curItem.moveToFirst();
                double forTotalDiscAll=0.0;
                for(int i=0;i<curItem.getCount();i++){
                    // The subtotal is summed from column 6 parsed as text; a value that is not
                    // numeric throws and makes the whole preview return false.
                    total=total+Double.parseDouble(curItem.getString(6));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    // The width specifiers pad but never truncate, so a serial of 100 or a name
                    // over 27 characters widens its line past 40 and shifts the columns after it.
                    sb.append(String.format("%-2s",i+1));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    sb.append(" ");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    sb.append(String.format("%-27s",curItem.getString(0).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    sb.append(String.format("%-10s",curItem.getString(9).toString()));
                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    sb.append(String.format("%-4s",curItem.getString(1).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    if (permissions.freeQty == 1) {
                        // Free quantity and rate are fixed to two decimals before padding, e.g. 2
                        // becomes "2.00" followed by four spaces.
                        sb.append(String.format("%-8s",String.format("%.2f",curItem.getDouble(11))));
                        sb.append(String.format("%-8s",String.format("%.2f",curItem.getDouble(3))));
                        forcheck.append(sb);
                        sb.delete(0, sb.length());
                    } else {
                        if (permissions.gstTax != 1000){
                            // The tax column shows the IGST rate, formatted by Gloabal.decimal and
                            // followed by a percent sign.
                            sb.append(String.format("%-8s", String.format("%s", Gloabal.decimal.format(curItem.getDouble(10))+""+"%")));
                        } else
                            sb.append(String.format("%-8s",""));
                            sb.append(String.format("%-8s",String.format("%.2f",curItem.getDouble(3))));
                        forcheck.append(sb);
                        sb.delete(0, sb.length());
                    }

                    // Column 7 is shown as a discount percentage, while the discount amount from
                    // column 8 goes into forTotalDiscAll for the summary.
                    sb.append(String.format("%-8s", String.format("%s", Gloabal.decimal.format(curItem.getDouble(7))+""+"%")));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    forTotalDiscAll=forTotalDiscAll+curItem.getDouble(8);
                    // The line amount is right-aligned in 12 characters, ending the 40-column row.
                    sb.append(String.format("%12s",String.format("%.2f",curItem.getDouble(6)).toString()));
                    if(i < curItem.getCount())
                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    curItem.moveToNext();
                }
                curItem.close();
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append("----------------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                // Ledger rows carry the extra charges listed between the subtotal and the total;
                // column 2 is the amount.
                String str = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID="+salesId+"  and CompanyId="+app.getCompany();
                Cursor curs = Gloabal.dbConnection.GetCursor(str);
                // The summary prints Subtotal, then Discount Amt only if nonzero, then each ledger
                // row with a nonzero amount, then Total. Total is SalesMaster's stored OrderValue,
                // not recomputed from the lines above it.
                if(curs!=null){
                    sb.append(String.format("%-20s","Subtotal"));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    // The padded string includes the trailing space and newline, so "150.00 \n" (8
                    // characters) gets 12 leading spaces, and the number ends at column 39 after
                    // the 20-wide label.
                    sb.append(String.format("%20s",String.format("%.2f",total).toString()+" \n"));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    if(forTotalDiscAll!=0){
                        sb.append(String.format("%-20s","Discount Amt"));
                        forcheck.append(sb);
                        sb.delete(0, sb.length());

                        sb.append(String.format("%20s",String.format("%.2f",forTotalDiscAll).toString()+" \n"));
                        forcheck.append(sb);
                        sb.delete(0, sb.length());
                    }
                    curs.moveToFirst();
                    for(int lu=0;lu<curs.getCount();lu++){
                        // Ledger rows whose amount is zero are skipped.
                        if(Double.valueOf(curs.getDouble(2))!=0){
                            sb.append(String.format("%-20s",""+curs.getString(0)));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                            sb.append(String.format("%20s",String.format("%.2f",curs.getDouble(2)).toString()+" \n"));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                        }
                        curs.moveToNext();
                    }
                    sb.append(String.format("%-20s","Total"));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    sb.append(String.format("%20s",String.format("%.2f",curMaster.getDouble(7)).toString()+" \n"));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    curs.close();
                }else{
                    sb.append(String.format("%-20s","Total"));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    sb.append(String.format("%20s",String.format("%.2f",curMaster.getDouble(7)).toString()+" \n"));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                }
                // The declaration is fixed text; the Declaration column read from CompanyMaster is
                // not used here.
                sb.append("We declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // The text view is set only after the whole invoice is built, so an exception part
                // way through leaves it empty.
                textPrieview.setText(forcheck.toString());
            }
            if(curMaster!=null)
                curMaster.close();
        }catch(Exception e){
            Log.e("Exception",e.toString());
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent salesintent=null;

        if(v==btnPrint){
            // "Yes" selects a device printer chosen by the printer setting; otherwise only the
            // "Regular(A4)" setting leads to a print screen.
            if(app.getIsPrinter().toString().equals("Yes")){
                // Each printer setting maps to one activity, and for some settings
                // Utils.getPrinterModel refines the choice. A setting that matches no branch, or a
                // model that matches neither case in the two-model branch, leaves salesintent
                // null.
                if(app.getPrinter().equals("Epson")){
                    salesintent = new Intent(PrintPreviewActivity.this, PrinterEpsonTMP20Activity.class);
                    if(Utils.getPrinterModel(this).equals("TMP80")){
                        salesintent = new Intent(PrintPreviewActivity.this, PrinterEpsonTMP80Activity.class);
                    }
                }else if (app.getPrinter().equals("Sunmi/LS")){
                    if(Utils.getPrinterModel(this).equals("SUNMI20MM")){
                        salesintent = new Intent(PrintPreviewActivity.this, PrintSOSunmi.class);
                    }else if(Utils.getPrinterModel(this).equals("SUNMI80MM")){
                        salesintent = new Intent(PrintPreviewActivity.this, PrintSOSunmi80mm.class);
                    }

                }else if(app.getPrinter().equals("SoftLand")){
                    salesintent = new Intent(PrintPreviewActivity.this, BluetoothChat.class);
                }else if(app.getPrinter().equals("GPrinter")){
                    salesintent = new Intent(PrintPreviewActivity.this, GprinterActivity.class);
                }else if(app.getPrinter().equals("Ciontek CS10C")){
                    salesintent = new Intent(PrintPreviewActivity.this, PrintActivity.class);
                }
                else if(app.getPrinter().equals("NGX")){
                    // The two-inch activity is chosen only for model NGX2INCH; every other model
                    // gets the three-inch one.
                    if(Utils.getPrinterModel(PrintPreviewActivity.this).equals("NGX2INCH")){
                        salesintent = new Intent(PrintPreviewActivity.this, PrinterNgx2InchActivity.class);
                    }else {
                        salesintent = new Intent(PrintPreviewActivity.this, PrinterNgx3InchActivity.class);
                    }

                }
                else if(app.getPrinter().equals("ESC/POS")){
                    // The 58 activity is the default, replaced only when the model is ESC80 or
                    // ESC50P8.
                    salesintent = new Intent(PrintPreviewActivity.this, PrinterTVS58Activity.class);
                    if(Utils.getPrinterModel(this).equals("ESC80")){
                        salesintent = new Intent(PrintPreviewActivity.this, PrinterTVS80Activity.class);
                    }else if(Utils.getPrinterModel(this).equals("ESC50P8")){
                        salesintent = new Intent(PrintPreviewActivity.this, PrinterTVS50P8Activity.class);
                    }
                }
                else if (app.getPrinter().equals("Rugtek")){
                    salesintent = new Intent(PrintPreviewActivity.this, BP02Activity.class);
                }
                if(salesintent==null){
                    Toast.makeText(this,"Printer not added",Toast.LENGTH_SHORT).show();
                    return;
                }
                // TYPE is always sent as "SALES", whatever type this screen received.
                salesintent.putExtra("TYPE", "SALES");
                salesintent.putExtra("ID", ID);
                salesintent.putExtra("FROM",From);
                startActivity(salesintent);
            }else{
                if(app.getPrinter().equals("Regular(A4)")){
                    salesintent = new Intent(PrintPreviewActivity.this, PrintDocumentActivity.class);
                    salesintent.putExtra("TYPE", "SALES");
                    salesintent.putExtra("ID", ID);
                    salesintent.putExtra("FROM",From);
                    startActivity(salesintent);
                }else{
                    Toast.makeText(this,"Printer not added",Toast.LENGTH_SHORT).show();
                }
            }
        }
        if(v==btnShare){
            // send email
            String filename = "Salesinvoice_"+Calendar.getInstance().getTimeInMillis() + ".pdf";
            // Integer.parseInt throws NumberFormatException for an ID that is not numeric or is
            // beyond int range, and nothing in onClick catches it.
            createsalesInvoiceemail(Integer.parseInt(ID), filename);

            File directory;
            // Both branches resolve to the same Documents/MPOS/ShareInvoice folder under shared
            // storage; from API 30 the public-directory call is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MPOS/ShareInvoice/");
            } else {
                directory = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + Environment.DIRECTORY_DOCUMENTS+"/MPOS/ShareInvoice/");
            }
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The file is looked up in this folder by the same name that was passed to
            // createsalesInvoiceemail.
            File file = new File(directory, filename);
            // If the PDF was not written, nothing is shared. An exception in
            // createsalesInvoiceemail is reported there with a message.
            if(file.exists()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The wildcard MIME type lets any app that accepts a SEND intent with a stream
                // appear in the chooser.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Sales Invoice");

                // The authority must match a FileProvider declared by the app, and getUriForFile
                // throws IllegalArgumentException for a file outside that provider's configured
                // paths.
                Uri uri = FileProvider.getUriForFile(this, "com.melritia.gopika.mposroutesale.fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Send SAles Invoice"));
            }
        }
        if(v==btnCancel){
            finish();
        }
    }

    /**
     * Gathers the company, order, item, tax, ledger and terms cursors and hands them to CreatePDF.
     * Any exception here is shown to the user as a short message, and the caller sees whether the
     * file exists.
     */
    private void createsalesInvoiceemail(int orderID,String fileName) {
        Cursor cur_company = null;
        Cursor cuOrder = null;
        Cursor curItem = null;
        Cursor curTaxTotals = null;
        Cursor cuLedger = null;
        Cursor curTerms = null;
        Cursor curtaxOnly = null;

        try {
            String strCompany = "select DisplayName,Address1,Address2,Phone,Mobile,GSTIN,Email,Declaration from CompanyMaster where ID=" + app.getCompany();
            cur_company = Gloabal.dbConnection.GetCursor(strCompany);

            // Columns are positional: Adress appears three times, Mob twice and the literal '32'
            // fills one slot, giving 13 columns, so reordering them changes what every later index
            // holds.
            String strquery = "Select SalesID,SalesNo,ODate,Party,  Adress,Adress,Adress,GSTIN,State,'32',Mob,Mob,OrderValue from SalesMaster where SalesID ="+orderID+" and CompanyId="+app.getCompany();
            cuOrder = Gloabal.dbConnection.GetCursor(strquery);

            // shippingQty counts free quantity as shipped, e.g. Qty 10 with fQty 2 gives 12.
            strquery = "Select ItemID,OrderID,ItemName,HSN,IGST,Qty,Rate,Unit,disc,total,discval,(Qty+fQty) shippingQty from SalesDetails where OrderID=" + orderID+" and CompanyId="+app.getCompany();
            curItem = Gloabal.dbConnection.GetCursor(strquery);

            // One row per HSN and tax-rate set. Each line's tax on (total - adddiscVal) is rounded
            // to two places before summing. The small constant is added before rounding, so a
            // product held as 9.04499… rounds to 9.05 instead of 9.04.
            strquery = "Select HSN,SUM(total-adddiscVal) tot,CGST,SGST,SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2)) cgstTot,SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2)) sgstTot,SUM(round(((total-adddiscVal)*(IGST)/100)+0.00000000000009,2)) igstTot,IGST from SalesDetails where OrderID=" + orderID+" and CompanyId="+app.getCompany()+" group by HSN,CGST,SGST,IGST";
            curTaxTotals = Gloabal.dbConnection.GetCursor(strquery);

            // OrderID is selected twice, again only to fix the column positions.
            strquery = "Select OrderID,OrderID,Ledger,Amount from SalesLedgerDetails where OrderID=" + orderID+" and CompanyId="+app.getCompany();
            cuLedger = Gloabal.dbConnection.GetCursor(strquery);

            // No WHERE clause, so this returns one row per CompanyMaster record, each carrying the
            // same fixed declaration text.
            strquery = "Select 1,'','','We declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..' from CompanyMaster";
            curTerms = Gloabal.dbConnection.GetCursor(strquery);

            // Returns one row, and SQL SUM gives NULL when the order has no items.
            strquery = "Select SUM(total) from SalesDetails where OrderID=" + orderID+" and  CompanyId="+app.getCompany();
            curtaxOnly = Gloabal.dbConnection.GetCursor(strquery);
            app.getApplicationFeatures();

            new CreatePDF(this,cur_company, cuOrder, curItem, cuLedger, curTerms, curTaxTotals,curtaxOnly,fileName);

        } catch (Exception e) {
            // The exception text is shown to the user as well as logged.
            CharSequence errorMessage = e.toString();
            Log.e("Exception", e.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * From API 30, if all-files access is missing, opens this app's page for that permission and
     * falls back to the general all-files access list if that intent fails. The result arrives in
     * activityResultfor.
     */
    private void checkExternalMedia() {
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                    activityResultfor.launch(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    activityResultfor.launch(intent);
                }
            }
        }
    }
    /**
     * Registered as a field initializer, so the registration happens before the activity starts,
     * which is when ActivityResult launchers must be registered.
     */
    ActivityResultLauncher<Intent> activityResultfor = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // On grant, checkExternalMedia runs again and, now finding access, launches
                    // nothing; on refusal, the user is asked to allow storage access.
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (Environment.isExternalStorageManager()) {
                            checkExternalMedia();
                        } else {
                            Toast.makeText(PrintPreviewActivity.this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
}
