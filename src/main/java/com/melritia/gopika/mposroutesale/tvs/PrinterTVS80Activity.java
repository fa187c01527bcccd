/*
 * Prints invoices, sales orders, returns, receipts, stock lists, reports and order summaries on a
 * Bluetooth printer as text laid out for 48 columns. onCreate reads the TYPE extra plus either ID
 * and FROM or the order-summary extras, and asks PrintfManager to connect to the device address
 * kept in Gloabal. Print, only while the printer reports a connection, calls
 * runPrintReceiptSequence, which picks one builder by type. Each builder queries the shared SQLite
 * database, prints a centred company header and its body when rows exist, closes its cursors and
 * feeds four lines; report builders first call a fill method that sets the shared query, count,
 * sum and date fields. onDestroy disconnects.
 */
package com.melritia.gopika.mposroutesale.tvs;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.ShowMsg;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrinterTVS80Activity extends Activity {


    //region DataType
    private  Context mContext = null;
    /**
     * Default adapter from BluetoothAdapter.getDefaultAdapter, which returns null on a device
     * without Bluetooth; the print paths talk to the printer through printfManager instead.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Single-row SUM over the report's date range, opened by FIllSalesList or FIllReceiptList and
     * closed by the report builder after it reads column 0 as the amount total.
     */
    Cursor curtotal;
    /**
     * Intent extras kept from onCreate; the report branches of runPrintReceiptSequence read FROM
     * and TO from it again on each print.
     */
    Bundle extras;
    /**
     * FROM extra, read for every type except ORDERSUMMARY; the report branches read the same key
     * into Fromd instead.
     */
    String From="";
    /**
     * Report start date, held as a CharSequence because android.text.format.DateFormat.format
     * returns one; the fill methods turn it from dd-MM-yyyy into yyyy-MM-dd, the form the SQL
     * Date() comparisons and the report header parser expect.
     */
    CharSequence Fromd="";
    /**
     * Report end date, converted together with Fromd and bound as the second placeholder.
     */
    CharSequence Tod="";
    /**
     * Set to User or Admin by the fill methods according to the UserLogin status row.
     */
    String UTYPE="";
    /**
     * Report list SQL built by a fill method with two ? placeholders for start and end date; the
     * report loops read number, date, party and amount from its columns 0 to 3.
     */
    String query = "";
    /**
     * TYPE extra; runPrintReceiptSequence compares it with fixed strings to choose a builder, and
     * the initial empty value matches none of them.
     */
    String type="";
    /**
     * Print and Cancel buttons from activity_tvs, wired in onCreate.
     */
    View btnPrint,btnCancel;
    /**
     * Key of the master row to print, bound as the ? parameter of each single-document query.
     */
    String ID = "";
    String date;
    /**
     * godown extra, printed on the Godown line of both order summaries.
     */
    String godown;
    /**
     * companyId extra, bound as the CompanyId parameter of the order summary query while the
     * company header still uses appGlobal.getCompany().
     */
    String companyId;
    /**
     * Server rows for an order summary, deserialized from the data extra only when dataMode is 1;
     * it stays null in every other case.
     */
    private ArrayList<SalesOrderItemReportData> data = null;
    /**
     * 0 selects the database order summary; 1 prints the server's rows in data.
     */
    int dataMode;
    /**
     * Stays "0" until a fill method finds a User status row and stores the app user here; the
     * admin branches filter by whatever value it holds at that moment.
     */
    String UserID = "0";
    //endregion

    //region Fields
    SQLiteDatabase mDatabase;
    /**
     * Printer connection from PrintfManager.getInstance; every builder writes to it block by block
     * as the text is laid out rather than collecting the whole document first.
     */
    private PrintfManager printfManager;
    /**
     * Feature settings from Gloabal; its gstTax value decides whether the GSTIN line and the HSN,
     * SGST and CGST columns are printed.
     */
    ApplicationPermissions permissions;
    /**
     * Single-row count over the report's date range, paired with curtotal and closed by the same
     * report builder.
     */
    Cursor curcount;
    /**
     * Pattern 0.# prints tax rates with at most one decimal, so 9.0 prints as 9 and 2.5 as 2.5.
     */
    private DecimalFormat format;
    /**
     * Application object that supplies the database, company id, device address and app user.
     */
    private Gloabal appGlobal;
    /**
     * One request code for both the first request and any re-request, so
     * onRequestPermissionsResult handles both answers.
     */
    private static final int REQUEST_PERMISSION = 100;

    //endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvs);
        // Asked before anything else, but the request is asynchronous, so the rest of onCreate
        // runs without waiting for the user's answer.
        requestRuntimePermission();
        mContext = this;
        // Database and feature settings come from the application object, so every builder uses
        // the same open connection.
        appGlobal = ((Gloabal)getApplicationContext());
        mDatabase = appGlobal.mDatabase;
        format = new DecimalFormat("0.#");
        permissions = appGlobal.getApplicationFeatures();
        printfManager = PrintfManager.getInstance(mContext);
        //set Bluetooth Adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        btnPrint = findViewById(R.id.btnPrint);
        btnCancel = findViewById(R.id.btnCancel);
        // Connecting starts as soon as the screen opens, using the address saved in Gloabal; Print
        // checks isConnect before each print instead of waiting for this call.
        printfManager.defaultConnection(appGlobal.getDeviceAddress());
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarding here keeps the builders from running while the printer reports no
                // connection; the toast asks the user to tap again.
                if (printfManager.isConnect()) {
                    runPrintReceiptSequence();
                } else {
                    Utils.ToastTextThread(PrinterTVS80Activity.this, "Printer Not Connected! Try Again");
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen; onDestroy then disconnects the printer.
                finish();
            }
        });
        // Extras are read after the listeners are set, which is still before any click is handled,
        // since clicks are delivered on the main thread after onCreate returns.
        extras = getIntent().getExtras();
        appGlobal = ((Gloabal) getApplicationContext());
        // Without extras, type stays empty and Print matches no builder.
        if (extras != null) {

            type=(String) extras.get("TYPE");
            // Every type other than ORDERSUMMARY takes ID and FROM; the order summary takes
            // dataMode, date, godown and companyId instead.
            if(!type.equals("ORDERSUMMARY")) {
                ID = (String) extras.get("ID");
                From = (String) extras.get("FROM");
            }
            else {
                // Bundle.getInt gives 0 when the key is missing, so a summary without dataMode
                // reads the local database.
                dataMode = extras.getInt("dataMode");

                if(dataMode == 1) {
                    // Read only for dataMode 1, so data stays null for the database summary.
                    data = (ArrayList<SalesOrderItemReportData>) extras.getSerializable("data");
                }
                date  = (String) extras.get("date");
                godown  = (String) extras.get("godown");
                companyId = (String) extras.get("companyId");
            }

        }




    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The link opened in onCreate is closed whenever the screen is destroyed, through Cancel
        // or otherwise.
        printfManager.disConnect("disconnected");
    }

    //region Print Function
    /***
     * This function use for print Receipt.
     *
     * @return The function return false if building the print data failed, true otherwise.
     */
    private boolean runPrintReceiptSequence() {
        // Each type string maps to one builder and the first false result is passed back; a TYPE
        // matching none of them prints nothing and still returns true.
        if(type.equals("SALES")) {
            if (!creatSalesData()) {
                return false;
            }
        }
        else  if(type.equals("SALESRETURN")) {
            if (!creatSalesReturnData()) {
                return false;
            }
        }
        else  if(type.equals("RECEIPT")) {
            if (!creatReceiptData()) {
                return false;
            }
        }
        else  if(type.equals("SALESORDER")) {
            if (!creatSalesOrderData()) {
                return false;
            }
        }
        else  if(type.equals("STOCKITEM")) {
            if (!creatStockItemData()) {
                return false;
            }
        }
        else  if(type.equals("SALESREPORT")) {
            // FROM and TO are reloaded from the extras on every print because FIllSalesList
            // rewrites Fromd and Tod in place into yyyy-MM-dd; a second print would otherwise
            // start from the converted text.
            Fromd= (String) extras.get("FROM");
            Tod=(String) extras.get("TO");
            if (!creatSalesReportData()) {
                return false;
            }
        }
        else  if(type.equals("RECEIPTREPORT")) {
            // Reloaded for the same reason as in the SALESREPORT branch, before FIllReceiptList
            // converts them.
            Fromd=(String) extras.get("FROM");
            Tod=(String) extras.get("TO");
            if (!creatReceiptReportData()) {
                return false;
            }
        }
        else  if(type.equals("ORDERSUMMARY")) {
            // dataMode 0 prints the day's order summary from the database; 1 prints the item list
            // passed in the data extra.
            if(dataMode == 0 ) {
                if (!creatOrderSummaryData1()) {
                    return false;
                }
            }
            else {
                if (!creatOrderSummaryData2()) {
                    return false;
                }
            }

        }


        // Reached when the chosen builder succeeded or when no branch matched the type.
        return true;
    }

    /***
     * This function use for creat Sales Data.
     *
     * @return The function return true if the data was sent to the printer, false on error.
     */
    private boolean creatSalesData() {
        // One buffer is filled, printed and cleared for each block, so the printer receives the
        // invoice piece by piece and a failure midway leaves the earlier blocks already printed.
        StringBuilder sb =  new StringBuilder();
        String strDateFormat="yyyy-MM-dd";
        // sdf reads stored dates as yyyy-MM-dd and sdf1 writes them as dd/MM/yyyy for the paper.
        SimpleDateFormat sdf=new SimpleDateFormat(strDateFormat);
        SimpleDateFormat sdf1=new SimpleDateFormat("dd/MM/yyyy");
        String partyGstin;
        String name,disply,adress,strt,disply2,mail,gst;
        // Columns are read by index below: SalesNo 1, ODate 2, Party 3, Adress 4, OrderValue 7,
        // GSTIN 10, EnteredName 11, so reordering this select changes what is printed.
        String Mater = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN,EnteredName From SalesMaster where SalesID =?" + " and CompanyId="+appGlobal.getCompany();
        String cmpQuery = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
        // VatAmt adds the CGST and SGST shares of total: a total of 100 at 9 and 9 percent gives
        // 18. The body reads qty 1, rate 3, VatAmt 5, total 6, discval 8, HSN 9, SGST 11, CGST 12
        // and fQty 13.
        String detail = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty From SalesDetails where OrderID=?" + "  and CompanyId="+appGlobal.getCompany();
        // Charge lines (ledger name, rate, amount) printed under the item table; only rows with a
        // non-zero amount appear.
        String ledger = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID=?" +"  and CompanyId="+appGlobal.getCompany();

        try {
            // All four queries run before the master row is checked, and are closed together after
            // the layout even when no master row is found.
            Cursor curmas = mDatabase.rawQuery(Mater,new String[] {ID});
            Cursor curcmp = mDatabase.rawQuery(cmpQuery,new String[] {appGlobal.getCompany()});
            Cursor curdata = mDatabase.rawQuery(detail,new String[] {ID});
            Cursor curled = mDatabase.rawQuery(ledger,new String[] {ID});

            // When the ID matches no sales row of the current company, only the paper feed is
            // sent.
            if(curmas!=null && curmas.getCount()>0){
                curmas.moveToFirst();
                partyGstin=curmas.getString(10);

                // A missing company row leaves every header field empty, so name and address print
                // as blank centred lines and the optional lines are skipped.
                if(curcmp!=null && curcmp.getCount()>0){
                    curcmp.moveToFirst();
                    name = curcmp.getString(0);
                    adress = curcmp.getString(1);
                    strt = curcmp.getString(2);
                    disply = curcmp.getString(3);
                    disply2 = curcmp.getString(4);
                    mail = curcmp.getString(5);
                    gst = curcmp.getString(6);
                    curcmp.getString(7);


                }
                else
                {
                    name = ""; adress = ""; strt = ""; disply = "";disply2 = ""; mail = ""; gst = "";
                }

                sb.delete(0, sb.length());
                // Tab count is the value getTextCenterLeft returns for a 48-column line minus half
                // the text length; integer division means a 13-character name subtracts 6.
                int nameTabSpace = PrintfManager.getTextCenterLeft(48, name);
                int nameLength = name.length();
                int nameRet = (nameTabSpace - (nameLength / 2));
                printfManager.printTabSpace(nameRet);
                // Company name is the only header line printed at size 18 with the bold flag set;
                // the other lines use 12 and false.
                printfManager.printf_bold_size(name + "\n", 18, true);

                int adresTabSpace = PrintfManager.getTextCenterLeft(48, adress);
                int adressLength = adress.length();
                int adressRet = (adresTabSpace - (adressLength / 2));
                printfManager.printTabSpace(adressRet);
                printfManager.printf_bold_size(adress + "\n", 12, false);

                int pinTabSpace = PrintfManager.getTextCenterLeft(48, strt);
                int pinLength = strt.length();
                int pinRet = (pinTabSpace - (pinLength / 2));
                printfManager.printTabSpace(pinRet);
                printfManager.printf_bold_size(strt + "\n", 12, false);

                // Phone, mobile and email lines are skipped when blank after trimming, so a
                // company without them gets a shorter header.
                if(!disply.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply);
                    int numLength = disply.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply + "\n", 12, false);

                }

                if(!disply2.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply2);
                    int numLength = disply2.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply2 + "\n", 12, false);
                }


                if(!mail.trim().equals("")) {
                    int maiiTabSpace = PrintfManager.getTextCenterLeft(48, mail);
                    int maiiLength = mail.length();
                    int maiiRet = (maiiTabSpace - (maiiLength / 2));
                    printfManager.printTabSpace(maiiRet);
                    printfManager.printf_bold_size(mail + "\n", 12, false);
                }


                // The GSTIN/TRN line, like the HSN, SGST and CGST columns below, is printed only
                // when permissions.gstTax is not 1000.
                if (permissions.gstTax != 1000) {
                    int gstTabSpace = PrintfManager.getTextCenterLeft(48, "GSTIN/TRN:" + gst);
                    int gstLength = ("GSTIN/TRN:" + gst).length();
                    int gstRet = (gstTabSpace - (gstLength / 2));
                    printfManager.printTabSpace(gstRet);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gst + "\n", 12, false);
                }

                sb.delete(0, sb.length());

                // Title precedence: SALES INVOICE by default, TAX INVOICE when gstTax is not 1000,
                // and Bill Of Supply for a composite company whatever gstTax is, because that
                // check runs last.
                String title = "SALES INVOICE";

                if (permissions.gstTax != 1000) {
                    title = "TAX INVOICE";
                }

                if (appGlobal.dbConnection.isCompositCompany()) {
                    title = "Bill Of Supply";
                }

                sb.append(title + "\n");

                // Here the measured text includes the trailing newline, so TAX INVOICE plus
                // newline counts 12 characters and subtracts 6.
                int sizeTabSpace = PrintfManager.getTextCenterLeft(48, sb.toString());
                int sizeStringLength = sb.toString().length();
                int sizeRet = (sizeTabSpace - (sizeStringLength / 2));
                printfManager.printTabSpace(sizeRet);
                printfManager.printf_bold_size(sb.toString(), 12, false);

                sb.delete(0, sb.length());
                // An empty Party falls back to the EnteredName column.
                sb.append("Customer Name : "+ ((curmas.getString(3).equals("") ? curmas.getString(11) : curmas.getString(3)))+"\n");
                sb.append("Address : "+ curmas.getString(4)+"\n");
                // The party GSTIN (column 10) is printed under the address, indented ten spaces,
                // when it is not empty.
                if(!partyGstin.equals(""))
                {
                    sb.append("          "+ partyGstin + "\n");
                }
                // If the stored date does not parse, d stays null and sdf1.format(null) throws,
                // which the outer catch reports under the Sales label before returning false.
                Date d = null;
                try {
                    d = sdf.parse(curmas.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String ODate = sdf1.format(d);
                // Date left-aligned in 16 columns and the bill number right-aligned in 32 fill the
                // 48-column line.
                sb.append(String.format("%-16s", "Date:"+ODate));
                sb.append(String.format("%32s", "BILL: "+ curmas.getString(1))+"\n");
                sb.append("------------------------------------------------\n");

                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                // Header and rows share one width plan: 9 HSN, 6 qty, 7 rate, 6 discount, 5 SGST,
                // 5 CGST and 9 amount, 47 columns under a separate item name line.
                sb.append("Item Name\n");
                if (permissions.gstTax != 1000) {
                    sb.append(String.format("%-9s", "HSN Code"));
                }
                else {
                    // Blank padding of the same width keeps Qty, Rate and Disc. in place when the
                    // HSN column is hidden.
                    sb.append(String.format("%-9s", ""));
                }
                sb.append(String.format("%6s", "Qty"));
                sb.append(String.format("%7s", "Rate"));
                sb.append(String.format("%6s", "Disc."));
                if (permissions.gstTax != 1000) {
                    sb.append(String.format("%5s", "SGST"));
                    sb.append(String.format("%5s", "CGST"));
                }
                else {
                    sb.append(String.format("%5s", ""));
                    sb.append(String.format("%5s", ""));
                }
                sb.append(String.format("%9s", "Amount")+"\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                // Running totals: tQuantity adds every billed Qty, then every free quantity in the
                // second pass; dis adds the discval column.
                double tQuantity=0.0,dis=0.0;
                boolean isFreeItem = false;
                // First pass prints billed rows and records whether any row has a free quantity,
                // so the Free Items block is printed only when one exists.
                for (int i = 0; i < curdata.getCount(); i++) {
                    curdata.moveToPosition(i);
                    Double f=curdata.getDouble(13);

                    if(f>0){
                        isFreeItem = true;
                    }

                    Double e=curdata.getDouble(6);


                    tQuantity+=curdata.getDouble(1);
                    dis+=curdata.getDouble(8);

                    sb.append(curdata.getString(0).trim() +"\n");

                    if (permissions.gstTax != 1000) {
                        // The HSN code is followed by a dash inside the 9-column field.
                        sb.append(String.format("%-9s", curdata.getString(9) + "-"));
                    }
                    else {
                        sb.append(String.format("%-9s", ""));
                    }

                    // String.format width is a minimum, so a value longer than its field, such as
                    // 1234.000 in the 6-column quantity, pushes the rest of the row to the right.
                    sb.append(String.format("%6s", String.format("%.3f",curdata.getDouble(1))));
                    sb.append(String.format("%7s", String.format("%.2f",curdata.getDouble(3))));
                    sb.append(String.format("%6s", String.format("%.2f",curdata.getDouble(8))));
                    if (permissions.gstTax != 1000) {
                        // SGST and CGST rates go through the 0.# pattern, so whole rates print
                        // without decimals.
                        sb.append(String.format("%5s", format.format(curdata.getDouble(11))));
                        sb.append(String.format("%5s", format.format(curdata.getDouble(12))));
                    } else {
                        sb.append(String.format("%5s", ""));
                        sb.append(String.format("%5s", ""));
                    }
                    // With inclusive amounts on, the row shows total plus VatAmt, for example 100
                    // plus 18 prints 118.00; otherwise total alone.
                    if(Utils.getIncPrintAmountEnable(PrinterTVS80Activity.this)) {
                        sb.append(String.format("%9s", String.format("%.2f",curdata.getDouble(6)+curdata.getDouble(5)))+"\n");
                    }
                    else
                        sb.append(String.format("%9s", String.format("%.2f",e))+"\n");

                    printfManager.printf_bold_size(sb.toString(),12, false);
                    sb.delete(0, sb.length());
                }
                // Second pass over the same cursor prints only rows with fQty above zero, with
                // dashes for rate, discount, tax and amount.
                if(isFreeItem) {
                    sb.append("Free Items \n");
                    for (int i = 0; i < curdata.getCount(); i++) {
                        curdata.moveToPosition(i);
                        Double f=curdata.getDouble(13);

                        if(f>0){
                            // Free quantity is added to tQuantity, so 5 billed and 1 free gives a
                            // Total Qty of 6.00.
                            tQuantity+=curdata.getDouble(13);

                            sb.append(curdata.getString(0).trim() +"\n");

                            if (permissions.gstTax != 1000) {
                                sb.append(String.format("%-9s", "-"));
                            }
                            else {
                                sb.append(String.format("%-9s", ""));
                            }

                            sb.append(String.format("%6s", String.format("%.3f",curdata.getDouble(13))));
                            sb.append(String.format("%7s", "-"));
                            sb.append(String.format("%6s", "-"));
                            if (permissions.gstTax != 1000) {
                                sb.append(String.format("%5s", "-"));
                                sb.append(String.format("%5s", "-"));
                            }
                            else {
                                sb.append(String.format("%5s", ""));
                                sb.append(String.format("%5s", ""));
                            }

                            sb.append(String.format("%9s", "-")+"\n");

                            printfManager.printf_bold_size(sb.toString(),12, false);
                            sb.delete(0, sb.length());
                        }
                    }

                }

                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                // Total Qty and the Discount line appear only when the ledger query returns rows;
                // an invoice without ledger lines goes straight to Total.
                if (curled != null && curled.getCount() > 0) {
                    sb.append(String.format("%-9s", "Total Qty "));
                    sb.append(String.format("%.2f", tQuantity)+"\n");
                    // Discount line is skipped when the summed discval is exactly zero.
                    if(dis != 0) {
                        sb.append(String.format("%-24s", " "));
                        sb.append(String.format("%-12s", "Discount"));
                        sb.append(String.format("%12s", String.format("%.2f", dis))+"\n");
                    }

                    for (int i = 0; i < curled.getCount(); i++) {
                        curled.moveToPosition(i);

                        Double a=Double.valueOf(curled.getDouble(2));
                        // Zero-amount ledger lines are left out of the printed charges.
                        if(a !=0 ){
                            sb.append(String.format("%-24s", " "));
                            sb.append(String.format("%-12s", curled.getString(0)));
                            sb.append(String.format("%12s", String.format("%.2f", curled.getDouble(2)))+"\n");
                        }
                        curled.moveToNext();

                    }

                    printfManager.printf_bold_size(sb.toString(),12, false);
                    sb.delete(0, sb.length());

                }


                // Invoice total comes from the stored OrderValue of the master row, not from
                // adding the printed item rows.
                sb.append(String.format("%-24s", " "));
                sb.append(String.format("%-12s", "Total"));
                sb.append(String.format("%12s", String.format("%.2f", curmas.getDouble(7)))+"\n");
                // Only the sales invoice prints this declaration; the other builders end with the
                // total or a dashed line.
                sb.append("\nWe declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
            }
            // Cursors are released before the paper feed.
            Utils.closeQuietly(curmas, curcmp, curdata, curled);
            // Four-line feed after the last block, sent even when no master row was found.
            int step = 4;
            printfManager.printfWrap(step);

        } catch (Exception ex) {
            // Any failure while building or printing shows the exception under the Sales label and
            // reports false.
            ShowMsg.showException(ex,"Sales",mContext);
            return false;
        }
        return true;
    }

    /***
     * This function use for creat SaleOrder Data.
     *
     * @return The function return true if the data was sent to the printer, false on error.
     */
    private boolean creatSalesOrderData() {
        // Builds a sales order in the same layout as creatSalesData, reading SalesOrderMaster,
        // SalesOrderDetails and SalesOrderLedgerDetails instead.
        StringBuilder sb = new StringBuilder();

        String strDateFormat="yyyy-MM-dd";
        SimpleDateFormat sdf=new SimpleDateFormat(strDateFormat);
        SimpleDateFormat sdf1=new SimpleDateFormat("dd/MM/yyyy");
        String partyGstin;
        String name,disply,adress,strt,disply2,mail,gst;
        // Same column positions as the sales master up to GSTIN, but no EnteredName, so the
        // customer line uses Party without a fallback.
        String Mater = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID =?" + " and CompanyId="+appGlobal.getCompany();
        String cmpQuery = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
        String detail = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty From SalesOrderDetails where OrderID=?" + "  and CompanyId="+appGlobal.getCompany();
        String ledger = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=?" +"  and CompanyId="+appGlobal.getCompany();

        try {

            Cursor curmas = mDatabase.rawQuery(Mater,new String[] {ID});
            Cursor curcmp = mDatabase.rawQuery(cmpQuery,new String[] {appGlobal.getCompany()});
            Cursor curdata = mDatabase.rawQuery(detail,new String[] {ID});
            Cursor curled = mDatabase.rawQuery(ledger,new String[] {ID});

            // A missing order row skips straight to closing cursors and the paper feed.
            if(curmas!=null && curmas.getCount()>0){
                curmas.moveToFirst();
                partyGstin=curmas.getString(10);

                if(curcmp!=null && curcmp.getCount()>0){
                    curcmp.moveToFirst();
                    name = curcmp.getString(0);
                    adress = curcmp.getString(1);
                    strt = curcmp.getString(2);
                    disply = curcmp.getString(3);
                    disply2 = curcmp.getString(4);
                    mail = curcmp.getString(5);
                    gst = curcmp.getString(6);
                    curcmp.getString(7);


                }
                else
                {
                    name = ""; adress = ""; strt = ""; disply = "";disply2 = ""; mail = ""; gst = "";
            }

            sb.delete(0, sb.length());

                // Centring follows the invoice header rule: getTextCenterLeft for 48 columns minus
                // half the text length.
                int nameTabSpace = PrintfManager.getTextCenterLeft(48, name);
                int nameLength = name.length();
                int nameRet = (nameTabSpace - (nameLength / 2));
            printfManager.printTabSpace(nameRet);
            printfManager.printf_bold_size(name + "\n", 18, true);

                int adresTabSpace = PrintfManager.getTextCenterLeft(48, adress);
                int adressLength = adress.length();
                int adressRet = (adresTabSpace - (adressLength / 2));
            printfManager.printTabSpace(adressRet);
            printfManager.printf_bold_size(adress + "\n", 12, false);

                int pinTabSpace = PrintfManager.getTextCenterLeft(48, strt);
                int pinLength = strt.length();
                int pinRet = (pinTabSpace - (pinLength / 2));
            printfManager.printTabSpace(pinRet);
            printfManager.printf_bold_size(strt + "\n", 12, false);

            if(!disply.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply);
                    int numLength = disply.length();
                    int numRet = (numTabSpace - (numLength / 2));
                printfManager.printTabSpace(numRet);
                printfManager.printf_bold_size(disply + "\n", 12, false);

            }

            if(!disply2.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply2);
                    int numLength = disply2.length();
                    int numRet = (numTabSpace - (numLength / 2));
                printfManager.printTabSpace(numRet);
                printfManager.printf_bold_size(disply2 + "\n", 12, false);
            }


            if(!mail.trim().equals("")) {
                    int maiiTabSpace = PrintfManager.getTextCenterLeft(48, mail);
                    int maiiLength = mail.length();
                    int maiiRet = (maiiTabSpace - (maiiLength / 2));
                printfManager.printTabSpace(maiiRet);
                printfManager.printf_bold_size(mail + "\n", 12, false);
            }


            // GSTIN/TRN line printed only when gstTax is not 1000.
            if (permissions.gstTax != 1000) {
                    int gstTabSpace = PrintfManager.getTextCenterLeft(48, "GSTIN/TRN:" + gst);
                    int gstLength = ("GSTIN/TRN:" + gst).length();
                    int gstRet = (gstTabSpace - (gstLength / 2));
                printfManager.printTabSpace(gstRet);
                printfManager.printf_bold_size("GSTIN/TRN:" + gst + "\n", 12, false);
            }

            sb.delete(0, sb.length());

            // Unlike the invoice, the title does not change with gstTax or a composite company.
            String title = "SALES ORDER";


            sb.append(title + "\n");

                int sizeTabSpace = PrintfManager.getTextCenterLeft(48, sb.toString());
                int sizeStringLength = sb.toString().length();
                int sizeRet = (sizeTabSpace - (sizeStringLength / 2));
            printfManager.printTabSpace(sizeRet);
            printfManager.printf_bold_size(sb.toString(),12, false);

            sb.delete(0, sb.length());
            // Party is printed as stored, even when empty.
            sb.append("Customer Name : "+curmas.getString(3)+"\n");
            sb.append("Address : "+ curmas.getString(4)+"\n");
            if(!partyGstin.equals(""))
            {
                sb.append("          "+ partyGstin + "\n");
            }
            // An unparseable order date leaves d null; formatting it then throws into the outer
            // catch, which reports a Sales Order error.
            Date d = null;
            try {
                d = sdf.parse(curmas.getString(2).trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String ODate = sdf1.format(d);
            sb.append(String.format("%-16s", "Date:"+ODate));
            // ORDER: plus the SalesNo fills the right 32 columns.
            sb.append(String.format("%32s", "ORDER: "+ curmas.getString(1))+"\n");
            sb.append("------------------------------------------------\n");

            printfManager.printf_bold_size(sb.toString(),12, false);
            sb.delete(0, sb.length());

            sb.append("Item Name\n");
            if (permissions.gstTax != 1000) {
                sb.append(String.format("%-9s", "HSN Code"));
            }
            else {
                sb.append(String.format("%-9s", ""));
            }
            sb.append(String.format("%6s", "Qty"));
            sb.append(String.format("%7s", "Rate"));
            sb.append(String.format("%6s", "Disc."));
            if (permissions.gstTax != 1000) {
                sb.append(String.format("%5s", "SGST"));
                sb.append(String.format("%5s", "CGST"));
            }
            else {
                sb.append(String.format("%5s", ""));
                sb.append(String.format("%5s", ""));
            }
            sb.append(String.format("%9s", "Amount")+"\n");
            printfManager.printf_bold_size(sb.toString(),12, false);
            sb.delete(0, sb.length());
            sb.append("------------------------------------------------\n");
            printfManager.printf_bold_size(sb.toString(),12, false);
            sb.delete(0, sb.length());
            // Totals accumulate as on the invoice: billed Qty and discval in the first pass, free
            // quantity in the second.
            double tQuantity=0.0,dis=0.0;
            boolean isFreeItem = false;
            for (int i = 0; i < curdata.getCount(); i++) {
                curdata.moveToPosition(i);
                Double f=curdata.getDouble(13);

                if(f>0){
                    isFreeItem = true;
                }

                Double e=curdata.getDouble(6);


                tQuantity+=curdata.getDouble(1);
                dis+=curdata.getDouble(8);

                sb.append(curdata.getString(0).trim() +"\n");

                if (permissions.gstTax != 1000) {
                    sb.append(String.format("%-9s", curdata.getString(9) + "-"));
                }
                else {
                    sb.append(String.format("%-9s", ""));
                }

                sb.append(String.format("%6s", String.format("%.3f",curdata.getDouble(1))));
                sb.append(String.format("%7s", String.format("%.2f",curdata.getDouble(3))));
                sb.append(String.format("%6s", String.format("%.2f",curdata.getDouble(8))));
                if (permissions.gstTax != 1000) {
                    sb.append(String.format("%5s", format.format(curdata.getDouble(11))));
                    sb.append(String.format("%5s", format.format(curdata.getDouble(12))));
                } else {
                    sb.append(String.format("%5s", ""));
                    sb.append(String.format("%5s", ""));
                }
                // Inclusive printing adds VatAmt to total, as on the invoice rows.
                if(Utils.getIncPrintAmountEnable(PrinterTVS80Activity.this)) {
                    sb.append(String.format("%9s", String.format("%.2f",curdata.getDouble(6)+curdata.getDouble(5)))+"\n");
                }
                else
                    sb.append(String.format("%9s", String.format("%.2f",e))+"\n");

                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
            }

            // Free Items block appears only when some row had fQty above zero.
            if(isFreeItem) {
                sb.append("Free Items \n");
                for (int i = 0; i < curdata.getCount(); i++) {
                    curdata.moveToPosition(i);
                    Double f=curdata.getDouble(13);

                    if(f>0){
                        tQuantity+=curdata.getDouble(13);

                        sb.append(curdata.getString(0).trim() +"\n");

                        if (permissions.gstTax != 1000) {
                            sb.append(String.format("%-9s", "-"));
                        }
                        else {
                            sb.append(String.format("%-9s", ""));
                        }

                        sb.append(String.format("%6s", String.format("%.3f",curdata.getDouble(13))));
                        sb.append(String.format("%7s", "-"));
                        sb.append(String.format("%6s", "-"));
                        if (permissions.gstTax != 1000) {
                            sb.append(String.format("%5s", "-"));
                            sb.append(String.format("%5s", "-"));
                        }
                        else {
                            sb.append(String.format("%5s", ""));
                            sb.append(String.format("%5s", ""));
                        }

                        sb.append(String.format("%9s", "-")+"\n");

                        printfManager.printf_bold_size(sb.toString(),12, false);
                        sb.delete(0, sb.length());
                    }
                }

            }

            sb.append("------------------------------------------------\n");
            printfManager.printf_bold_size(sb.toString(),12, false);
            sb.delete(0, sb.length());

            // Total Qty and Discount print only alongside at least one ledger row of the order.
            if (curled != null && curled.getCount() > 0) {
                sb.append(String.format("%-9s", "Total Qty "));
                sb.append(String.format("%.2f", tQuantity)+"\n");
                if(dis != 0) {
                    sb.append(String.format("%-24s", " "));
                    sb.append(String.format("%-12s", "Discount"));
                    sb.append(String.format("%12s", String.format("%.2f", dis))+"\n");
                }

                for (int i = 0; i < curled.getCount(); i++) {
                    curled.moveToPosition(i);

                    Double a=Double.valueOf(curled.getDouble(2));
                    if(a !=0 ){
                        sb.append(String.format("%-24s", " "));
                        sb.append(String.format("%-12s", curled.getString(0)));
                        sb.append(String.format("%12s", String.format("%.2f", curled.getDouble(2)))+"\n");
                    }
                    curled.moveToNext();

                }

                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

            }


            // Total is the stored OrderValue; no declaration follows for orders.
            sb.append(String.format("%-24s", " "));
            sb.append(String.format("%-12s", "Total"));
            sb.append(String.format("%12s", String.format("%.2f", curmas.getDouble(7)))+"\n");
            printfManager.printf_bold_size(sb.toString(),12, false);
            sb.delete(0, sb.length());
            }
            Utils.closeQuietly(curmas, curcmp, curdata, curled);
            int step = 4;
            printfManager.printfWrap(step);

        } catch (Exception ex) {
            // Errors are reported under the Sales Order label and the method returns false.
            ShowMsg.showException(ex,"Sales Order",mContext);
            return false;
        }
        return true;
    }

    /***
     * This function use for creat Sales Return Data.
     *
     * @return The function return true if the data was sent to the printer, false on error.
     */
    private boolean creatSalesReturnData() {
        // Prints a sales return slip with the invoice header and item table, but without free
        // items, party GSTIN or a customer-name fallback.
        StringBuilder sb =  new StringBuilder();
        String strDateFormat="yyyy-MM-dd";
        SimpleDateFormat sdf=new SimpleDateFormat(strDateFormat);
        SimpleDateFormat sdf1=new SimpleDateFormat("dd/MM/yyyy");
        String name,disply,adress,strt,disply2,mail,gst;
        // Return master columns read below: RetNo 1, Date 2, Party 3, Adress 4, VALUE 7.
        String Mater = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster where ReturnID =?" + " and CompanyId="+appGlobal.getCompany();
        String cmpQuery = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
        // No fQty column is selected here, so return slips have no Free Items block.
        String detail = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST  From SalesReturnDetails where ReturnID=?" + "  and CompanyId="+appGlobal.getCompany();
        String ledger = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID=?" +"  and CompanyId="+appGlobal.getCompany();
        try {

            Cursor curmas = mDatabase.rawQuery(Mater,new String[] {ID});
            Cursor curcmp = mDatabase.rawQuery(cmpQuery,new String[] {appGlobal.getCompany()});
            Cursor curdata = mDatabase.rawQuery(detail,new String[] {ID});
            Cursor curled = mDatabase.rawQuery(ledger,new String[] {ID});
            // Nothing besides the feed is printed when the ReturnID has no row for the current
            // company.
            if(curmas!=null && curmas.getCount()>0){
                curmas.moveToFirst();

                if(curcmp!=null && curcmp.getCount()>0){
                    curcmp.moveToFirst();
                    name = curcmp.getString(0);
                    adress = curcmp.getString(1);
                    strt = curcmp.getString(2);
                    disply = curcmp.getString(3);
                    disply2 = curcmp.getString(4);
                    mail = curcmp.getString(5);
                    gst = curcmp.getString(6);
                    curcmp.getString(7);


                }
                else
                {
                    name = ""; adress = ""; strt = ""; disply = "";disply2 = ""; mail = ""; gst = "";
                }

                sb.delete(0, sb.length());

                int nameTabSpace = PrintfManager.getTextCenterLeft(48, name);
                int nameLength = name.length();
                int nameRet = (nameTabSpace - (nameLength / 2));
                printfManager.printTabSpace(nameRet);
                printfManager.printf_bold_size(name + "\n", 18, true);

                int adresTabSpace = PrintfManager.getTextCenterLeft(48, adress);
                int adressLength = adress.length();
                int adressRet = (adresTabSpace - (adressLength / 2));
                printfManager.printTabSpace(adressRet);
                printfManager.printf_bold_size(adress + "\n", 12, false);

                int pinTabSpace = PrintfManager.getTextCenterLeft(48, strt);
                int pinLength = strt.length();
                int pinRet = (pinTabSpace - (pinLength / 2));
                printfManager.printTabSpace(pinRet);
                printfManager.printf_bold_size(strt + "\n", 12, false);

                if(!disply.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply);
                    int numLength = disply.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply + "\n", 12, false);

                }

                if(!disply2.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply2);
                    int numLength = disply2.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply2 + "\n", 12, false);
                }



                if(!mail.trim().equals("")) {
                    int maiiTabSpace = PrintfManager.getTextCenterLeft(48, mail);
                    int maiiLength = mail.length();
                    int maiiRet = (maiiTabSpace - (maiiLength / 2));
                    printfManager.printTabSpace(maiiRet);
                    printfManager.printf_bold_size(mail + "\n", 12, false);
                }


                if (permissions.gstTax != 1000) {
                    int gstTabSpace = PrintfManager.getTextCenterLeft(48, "GSTIN/TRN:" + gst);
                    int gstLength = ("GSTIN/TRN:" + gst).length();
                    int gstRet = (gstTabSpace - (gstLength / 2));
                    printfManager.printTabSpace(gstRet);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gst + "\n", 12, false);
                }

                sb.delete(0, sb.length());

                // Fixed title; gstTax affects only the GSTIN line and the tax columns.
                String title = "SALES RETURN";


                sb.append(title + "\n");

                int sizeTabSpace = PrintfManager.getTextCenterLeft(48, sb.toString());
                int sizeStringLength = sb.toString().length();
                int sizeRet = (sizeTabSpace - (sizeStringLength / 2));
                printfManager.printTabSpace(sizeRet);
                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                sb.append("Customer Name : "+curmas.getString(3)+"\n");
                sb.append("Address : "+ curmas.getString(4)+"\n");
                Date d = null;
                try {
                    d = sdf.parse(curmas.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String ODate = sdf1.format(d);
                sb.append(String.format("%-16s", "Date:"+ODate));
                // The R.BILL field is 26 wide, so this line is 42 columns rather than the 48 used
                // by the other builders.
                sb.append(String.format("%26s", "R.BILL: "+ curmas.getString(1))+"\n");
                sb.append("------------------------------------------------\n");

                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                sb.append("Item Name\n");
                if (permissions.gstTax != 1000) {
                    sb.append(String.format("%-9s", "HSN Code"));
                }
                else {
                    sb.append(String.format("%-9s", ""));
                }
                sb.append(String.format("%6s", "Qty"));
                sb.append(String.format("%7s", "Rate"));
                sb.append(String.format("%6s", "Disc."));
                if (permissions.gstTax != 1000) {
                    sb.append(String.format("%5s", "SGST"));
                    sb.append(String.format("%5s", "CGST"));
                }
                else {
                    sb.append(String.format("%5s", ""));
                    sb.append(String.format("%5s", ""));
                }
                sb.append(String.format("%9s", "Amount")+"\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                // Totals: Qty and discval summed over each return row.
                double tQuantity=0.0,dis=0.0;

                for (int i = 0; i < curdata.getCount(); i++) {
                    curdata.moveToPosition(i);
                    Double e=curdata.getDouble(6);


                    tQuantity+=curdata.getDouble(1);
                    dis+=curdata.getDouble(8);

                    sb.append(curdata.getString(0).trim() +"\n");

                    if (permissions.gstTax != 1000) {
                        sb.append(String.format("%-9s", curdata.getString(9) + "-"));
                    }
                    else {
                        sb.append(String.format("%-9s", ""));
                    }

                    sb.append(String.format("%6s", String.format("%.3f",curdata.getDouble(1))));
                    sb.append(String.format("%7s", String.format("%.2f",curdata.getDouble(3))));
                    sb.append(String.format("%6s", String.format("%.2f",curdata.getDouble(8))));
                    if (permissions.gstTax != 1000) {
                        sb.append(String.format("%5s", format.format(curdata.getDouble(11))));
                        sb.append(String.format("%5s", format.format(curdata.getDouble(12))));
                    } else {
                        sb.append(String.format("%5s", ""));
                        sb.append(String.format("%5s", ""));
                    }
                    // Inclusive printing adds VatAmt to total, matching the invoice rows.
                    if(Utils.getIncPrintAmountEnable(PrinterTVS80Activity.this)) {
                        sb.append(String.format("%9s", String.format("%.2f",curdata.getDouble(6)+curdata.getDouble(5)))+"\n");
                    }
                    else
                        sb.append(String.format("%9s", String.format("%.2f",e))+"\n");

                    printfManager.printf_bold_size(sb.toString(),12, false);
                    sb.delete(0, sb.length());
                }

                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                // Total Qty and Discount print only when return ledger rows exist.
                if (curled != null && curled.getCount() > 0) {
                    sb.append(String.format("%-9s", "Total Qty "));
                    sb.append(String.format("%.2f", tQuantity)+"\n");
                    if(dis != 0) {
                        sb.append(String.format("%-24s", " "));
                        sb.append(String.format("%-12s", "Discount"));
                        sb.append(String.format("%12s", String.format("%.2f", dis))+"\n");
                    }

                    for (int i = 0; i< curled.getCount(); i++) {
                        curled.moveToPosition(i);

                        Double a=Double.valueOf(curled.getDouble(2));
                        if(a !=0 ){
                            sb.append(String.format("%-24s", " "));
                            sb.append(String.format("%-12s", curled.getString(0)));
                            sb.append(String.format("%12s", String.format("%.2f", curled.getDouble(2)))+"\n");
                        }
                        curled.moveToNext();

                    }

                    printfManager.printf_bold_size(sb.toString(),12, false);
                    sb.delete(0, sb.length());

                }


                sb.append(String.format("%-24s", " "));
                sb.append(String.format("%-12s", "Total"));
                // Total is the VALUE column of the return master.
                sb.append(String.format("%12s", String.format("%.2f", curmas.getDouble(7)))+"\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
            }
            Utils.closeQuietly(curmas, curcmp, curdata, curled);
            int step = 4;
            printfManager.printfWrap(step);

        } catch (Exception ex) {
            ShowMsg.showException(ex,"Sales Return",mContext);
            return false;
        }
        return true;
    }

    /***
     * This function use for creat Receipt Data.
     *
     * @return The function return true if the data was sent to the printer, false on error.
     */
    private boolean creatReceiptData() {
        // Prints a payment receipt from one ReceiptMaster row: party, date, mode, optional cheque
        // details and amount, with no item or ledger table.
        StringBuilder sb =  new StringBuilder();
        String strDateFormat="yyyy-MM-dd";
        SimpleDateFormat sdf=new SimpleDateFormat(strDateFormat);
        SimpleDateFormat sdf1=new SimpleDateFormat("dd/MM/yyyy");
        String name,disply,adress,strt,disply2,mail,gst;
        // Column 5 is the computed Mode, read both for the Received By line and for the cheque
        // test; columns 9 to 12 hold cheque date, cheque number, bank and branch.
        String Mater = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration,Account,chqdate,chqno,Bankname, BrName From ReceiptMaster where RecID =?" + " and CompanyId="+appGlobal.getCompany();
        String cmpQuery = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
        try {

            Cursor curmas = mDatabase.rawQuery(Mater,new String[] {ID});
            Cursor curcmp = mDatabase.rawQuery(cmpQuery,new String[] {appGlobal.getCompany()});
            // A RecID with no row in the current company prints only the feed.
            if(curmas!=null && curmas.getCount()>0){
                curmas.moveToFirst();

                if(curcmp!=null && curcmp.getCount()>0){
                    curcmp.moveToFirst();
                    name = curcmp.getString(0);
                    adress = curcmp.getString(1);
                    strt = curcmp.getString(2);
                    disply = curcmp.getString(3);
                    disply2 = curcmp.getString(4);
                    mail = curcmp.getString(5);
                    gst = curcmp.getString(6);
                    curcmp.getString(7);


                }
                else
                {
                    name = ""; adress = ""; strt = ""; disply = "";disply2 = ""; mail = ""; gst = "";
                }


                sb.delete(0, sb.length());

                int nameTabSpace = PrintfManager.getTextCenterLeft(48, name);
                int nameLength = name.length();
                int nameRet = (nameTabSpace - (nameLength / 2));
                printfManager.printTabSpace(nameRet);
                printfManager.printf_bold_size(name + "\n", 18, true);

                int adresTabSpace = PrintfManager.getTextCenterLeft(48, adress);
                int adressLength = adress.length();
                int adressRet = (adresTabSpace - (adressLength / 2));
                printfManager.printTabSpace(adressRet);
                printfManager.printf_bold_size(adress + "\n", 12, false);

                int pinTabSpace = PrintfManager.getTextCenterLeft(48, strt);
                int pinLength = strt.length();
                int pinRet = (pinTabSpace - (pinLength / 2));
                printfManager.printTabSpace(pinRet);
                printfManager.printf_bold_size(strt + "\n", 12, false);

                if(!disply.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply);
                    int numLength = disply.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply + "\n", 12, false);

                }

                if(!disply2.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply2);
                    int numLength = disply2.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply2 + "\n", 12, false);

                }

                if(!mail.trim().equals("")) {
                    int maiiTabSpace = PrintfManager.getTextCenterLeft(48, mail);
                    int maiiLength = mail.length();
                    int maiiRet = (maiiTabSpace - (maiiLength / 2));
                    printfManager.printTabSpace(maiiRet);
                    printfManager.printf_bold_size(mail + "\n", 12, false);
                }

                // GSTIN line uses the same gstTax test as the invoices.
                if(permissions.gstTax != 1000)
                {
                    int gstTabSpace = PrintfManager.getTextCenterLeft(48, "GSTIN/TRN:" + gst);
                    int gstLength = ("GSTIN/TRN:" + gst).length();
                    int gstRet = (gstTabSpace - (gstLength / 2));
                    printfManager.printTabSpace(gstRet);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gst + "\n", 12, false);

                }


                sb.delete(0, sb.length());

                String title = "RECEIPT";

                sb.append(title + "\n");

                int sizeTabSpace = PrintfManager.getTextCenterLeft(48, sb.toString());
                int sizeStringLength = sb.toString().length();
                int sizeRet = (sizeTabSpace - (sizeStringLength / 2));
                printfManager.printTabSpace(sizeRet);
                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());

                // The receipt uses Received From where invoices print Customer Name.
                sb.append("Received From : "+curmas.getString(3)+"\n");
                sb.append("Address : "+ curmas.getString(4)+"\n");

                // A date that does not parse leaves d null and the format call throws into the
                // outer catch, reported under the Receipt label.
                Date d = null;
                try {
                    d = sdf.parse(curmas.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String ODate = sdf1.format(d);

                sb.append(String.format("%-16s", "Date:"+ODate));
                // REC NO: and the number fill the right 32 columns after the 16-column date.
                sb.append(String.format("%32s", "REC NO: "+ curmas.getString(1))+"\n");
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                sb.append("Received By : "+curmas.getString(5)+"\n");
                // the query returns 'Cash' for cash receipts; cheque details only for other modes
                if(!curmas.getString(5).trim().equalsIgnoreCase("cash"))
                {
                    // Cheque number is column 10 and cheque date column 9, so they print in the
                    // reverse of their query order.
                    sb.append(" Cheque No     : "+ curmas.getString(10)+"\n");
                    sb.append(" Cheque Date   : "+ curmas.getString(9)+"\n");
                    sb.append(" Bank Name     : "+ curmas.getString(11)+"\n");
                    sb.append(" Branch Name   : "+ curmas.getString(12)+"\n");
                }
                // Amount label in 12 columns and RecAmount right-aligned in 36; an amount of 1500
                // prints as 1500.00 at the line's end.
                sb.append(String.format("%-12s", "Amount"));
                sb.append(String.format("%36s", String.format("%.2f", curmas.getDouble(6)))+"\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());


            }
            // Only the two cursors opened here are closed.
            Utils.closeQuietly(curmas, curcmp);
            int step = 4;
            printfManager.printfWrap(step);

        } catch (Exception ex) {
            ShowMsg.showException(ex,"Receipt",mContext);
            return false;
        }
        return true;
    }

    /***
     * This function use for creat StockItem Data.
     *
     * @return The function return true if the data was sent to the printer, false on error.
     */
    private boolean creatStockItemData() {
        // Prints today's stock list: one numbered row per item with opening stock, today's
        // sales-return quantity, today's sales quantity and closing stock.
        StringBuilder sb =  new StringBuilder();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        // vDate is the device's current date as yyyy-MM-dd, compared with date(ODate) and
        // date(Date) inside the query.
        String vDate=dDateFormat.format(cal.getTime());
        String name,disply,adress,strt,disply2,mail,gst;
        // fList adds the ItemMasterStock Qty to ClosingStock, with ifnull turning missing values
        // into 0; sList and srList sum today's SalesDetails and SalesReturnDetails quantities per
        // item, and the left joins keep items without movement, which show 0.
        String stockList = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode,fList.SOPen,ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty,fList.IGST " +
                "from (Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen,m.opening,m.IGST From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId="+appGlobal.getCompany()+") as  fList " +
                "left join (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId="+appGlobal.getCompany()+" and date(ODate)='"+vDate+"') " +
                " group by itemID) as sList on fList.ID=sList.ItemID " +
                "left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster where CompanyId="+appGlobal.getCompany()+" and date(Date)='"+vDate+"') " +
                " group by itemID) as srList on fList.ID=srList.ItemID " +
                " order by fList.ItemName";
        String cmpQuery = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
        // Serial number for the Sl column, starting at 1.
        int count = 1;
        try {


            Cursor curcmp = mDatabase.rawQuery(cmpQuery,new String[] {appGlobal.getCompany()});
            // The statement has its values concatenated in, so no bind arguments are passed.
            Cursor curstock = mDatabase.rawQuery(stockList,null);
            // The header is printed only when at least one item row exists; an empty item list
            // sends only the feed.
            if(curstock!=null && curstock.getCount()>0){
                curstock.moveToFirst();

                if(curcmp!=null && curcmp.getCount()>0){
                    curcmp.moveToFirst();
                    name = curcmp.getString(0);
                    adress = curcmp.getString(1);
                    strt = curcmp.getString(2);
                    disply = curcmp.getString(3);
                    disply2 = curcmp.getString(4);
                    mail = curcmp.getString(5);
                    gst = curcmp.getString(6);
                    curcmp.getString(7);


                }
                else
                {
                    name = ""; adress = ""; strt = ""; disply = "";disply2 = ""; mail = ""; gst = "";
                }

                sb.delete(0, sb.length());

                int nameTabSpace = PrintfManager.getTextCenterLeft(48, name);
                int nameLength = name.length();
                int nameRet = (nameTabSpace - (nameLength / 2));
                printfManager.printTabSpace(nameRet);
                printfManager.printf_bold_size(name + "\n", 18, true);

                int adresTabSpace = PrintfManager.getTextCenterLeft(48, adress);
                int adressLength = adress.length();
                int adressRet = (adresTabSpace - (adressLength / 2));
                printfManager.printTabSpace(adressRet);
                printfManager.printf_bold_size(adress + "\n", 12, false);

                int pinTabSpace = PrintfManager.getTextCenterLeft(48, strt);
                int pinLength = strt.length();
                int pinRet = (pinTabSpace - (pinLength / 2));
                printfManager.printTabSpace(pinRet);
                printfManager.printf_bold_size(strt + "\n", 12, false);

                if(!disply.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply);
                    int numLength = disply.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply + "\n", 12, false);

                }

                if(!disply2.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply2);
                    int numLength = disply2.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply2 + "\n", 12, false);

                }

                if(!mail.trim().equals("")) {
                    int maiiTabSpace = PrintfManager.getTextCenterLeft(48, mail);
                    int maiiLength = mail.length();
                    int maiiRet = (maiiTabSpace - (maiiLength / 2));
                    printfManager.printTabSpace(maiiRet);
                    printfManager.printf_bold_size(mail + "\n", 12, false);
                }

                if(permissions.gstTax != 1000)
                {
                    int gstTabSpace = PrintfManager.getTextCenterLeft(48, "GSTIN/TRN:" + gst);
                    int gstLength = ("GSTIN/TRN:" + gst).length();
                    int gstRet = (gstTabSpace - (gstLength / 2));
                    printfManager.printTabSpace(gstRet);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gst + "\n", 12, false);

                }

                sb.delete(0, sb.length());

                String title = "STOCK ITEMS";

                sb.append(title + "\n");

                int sizeTabSpace = PrintfManager.getTextCenterLeft(48, sb.toString());
                int sizeStringLength = sb.toString().length();
                int sizeRet = (sizeTabSpace - (sizeStringLength / 2));
                printfManager.printTabSpace(sizeRet);
                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());

                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                sb.append(String.format("%-4s", "Sl"));
                sb.append(String.format("%-44s", "Name") +"\n");
                sb.append(String.format("%4s", " "));
                sb.append(String.format("%11s", "Op.Stock"));
                sb.append(String.format("%11s", "S.Rt Qty"));
                sb.append(String.format("%11s", "Sale Qty"));
                sb.append(String.format("%11s", "Cl.Stock")+"\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                for (int i = 0; i < curstock.getCount(); i++) {
                    curstock.moveToPosition(i);




                    sb.append(String.format("%-4s", "" + (count++)));
                    sb.append(String.format("%-44s", curstock.getString(1)));
                    sb.append("\n");
                    sb.append(String.format("%4s", " "));
                    // Figures are printed with getString and no String.format, so their decimals
                    // are whatever the column's text form holds.
                    sb.append(String.format("%11s", curstock.getString(6)));
                    // Paper order is opening (6), return quantity (8), sales quantity (7), closing
                    // (3), matching Op.Stock, S.Rt Qty, Sale Qty, Cl.Stock in the header.
                    sb.append(String.format("%11s", curstock.getString(8)));
                    sb.append(String.format("%11s", curstock.getString(7)));
                    sb.append(String.format("%11s", curstock.getString(3)));
                    sb.append("\n");
                    printfManager.printf_bold_size(sb.toString(),12, false);
                    sb.delete(0, sb.length());
                }
            }
            Utils.closeQuietly(curcmp, curstock);
            int step = 4;
            printfManager.printfWrap(step);

        } catch (Exception ex) {
            ShowMsg.showException(ex,"StockItem",mContext);
            return false;
        }
        return true;
    }

    /***
     * This function use for creat SalesReport Data.
     *
     * @return The function return true if the data was sent to the printer, false on error.
     */
    private boolean creatSalesReportData() {
        // Prints a date-range sales list with count and amount totals; FIllSalesList must run
        // first because it converts the dates and sets query, curcount and curtotal.
        StringBuilder sb =  new StringBuilder();
        String strDateFormat="yyyy-MM-dd";
        SimpleDateFormat sdf=new SimpleDateFormat(strDateFormat);
        SimpleDateFormat sdf1=new SimpleDateFormat("dd/MM/yyyy");
        String name,disply,adress,strt,disply2,mail,gst;
        // cTot and aTot stay empty unless the count and sum cursors return a row.
        String cTot = "";
        String aTot = "";
        String cmpQuery = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";

        try {
            FIllSalesList();
            // The two ? placeholders of query receive the converted start and end dates in that
            // order.
            Cursor curtlst = mDatabase.rawQuery(query,new String[] {Fromd.toString(), Tod.toString()});

            if(curcount!=null && curcount.getCount()!=0 && curtotal.getCount()!=0){
                // moveToNext from the start position lands on the single aggregate row of each
                // cursor.
                curcount.moveToNext();
                curtotal.moveToNext();
                cTot = curcount.getString(0);
                aTot = curtotal.getString(0);
            }

            Cursor curcmp = mDatabase.rawQuery(cmpQuery,new String[] {appGlobal.getCompany()});

            // The header and list print only when the range has at least one sale; otherwise only
            // the feed is sent.
            if(curtlst!=null && curtlst.getCount()>0){
                curtlst.moveToFirst();

                if(curcmp!=null && curcmp.getCount()>0){
                    curcmp.moveToFirst();
                    name = curcmp.getString(0);
                    adress = curcmp.getString(1);
                    strt = curcmp.getString(2);
                    disply = curcmp.getString(3);
                    disply2 = curcmp.getString(4);
                    mail = curcmp.getString(5);
                    gst = curcmp.getString(6);
                    curcmp.getString(7);


                }
                else
                {
                    name = ""; adress = ""; strt = ""; disply = "";disply2 = ""; mail = ""; gst = "";
                }

                sb.delete(0, sb.length());

                int nameTabSpace = PrintfManager.getTextCenterLeft(48, name);
                int nameLength = name.length();
                int nameRet = (nameTabSpace - (nameLength / 2));
                printfManager.printTabSpace(nameRet);
                printfManager.printf_bold_size(name + "\n", 18, true);

                int adresTabSpace = PrintfManager.getTextCenterLeft(48, adress);
                int adressLength = adress.length();
                int adressRet = (adresTabSpace - (adressLength / 2));
                printfManager.printTabSpace(adressRet);
                printfManager.printf_bold_size(adress + "\n", 12, false);

                int pinTabSpace = PrintfManager.getTextCenterLeft(48, strt);
                int pinLength = strt.length();
                int pinRet = (pinTabSpace - (pinLength / 2));
                printfManager.printTabSpace(pinRet);
                printfManager.printf_bold_size(strt + "\n", 12, false);

                if(!disply.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply);
                    int numLength = disply.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply + "\n", 12, false);

                }

                if(!disply2.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply2);
                    int numLength = disply2.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply2 + "\n", 12, false);
                }



                if(!mail.trim().equals("")) {
                    int maiiTabSpace = PrintfManager.getTextCenterLeft(48, mail);
                    int maiiLength = mail.length();
                    int maiiRet = (maiiTabSpace - (maiiLength / 2));
                    printfManager.printTabSpace(maiiRet);
                    printfManager.printf_bold_size(mail + "\n", 12, false);
                }



                if (permissions.gstTax != 1000) {
                    int gstTabSpace = PrintfManager.getTextCenterLeft(48, "GSTIN/TRN:" + gst);
                    int gstLength = ("GSTIN/TRN:" + gst).length();
                    int gstRet = (gstTabSpace - (gstLength / 2));
                    printfManager.printTabSpace(gstRet);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gst + "\n", 12, false);
                }

                sb.delete(0, sb.length());

                String title = "SALES REPROT";


                sb.append(title + "\n");


                int sizeTabSpace = PrintfManager.getTextCenterLeft(48, sb.toString());
                int sizeStringLength = sb.toString().length();
                int sizeRet = (sizeTabSpace - (sizeStringLength / 2));
                printfManager.printTabSpace(sizeRet);
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());


                //set Date



                Date d1 = null;
                // Both dates are parsed as yyyy-MM-dd, the form FIllSalesList leaves them in, and
                // reprinted as dd/MM/yyyy; if either fails, formatting null throws into the outer
                // catch.
                Date d2 = null;
                try {
                    d1 = sdf.parse(Fromd.toString());
                    d2 = sdf.parse(Tod.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String fdate = sdf1.format(d1);
                String todate = sdf1.format(d2);



                sb.append(String.format("%-16s", "From :"+fdate));
                sb.append(String.format("%32s", "To : "+ todate)+"\n\n");
                // Count is printed as returned; the amount is parsed and shown with two decimals,
                // so a total of 2500.5 prints 2500.50.
                sb.append("Total Sales  :"+cTot+"\n");
                sb.append("Total Amount :"+String.format("%.2f", Double.parseDouble(aTot))+"\n");
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                // Each sale takes two lines: the party, then bill number (17 left), date (14
                // right) and amount (17 right), 48 columns in all.
                sb.append("Party Name\n");
                sb.append(String.format("%-17s", "Bill No"));
                sb.append(String.format("%14s", "Date"));
                sb.append(String.format("%17s", "Amount")+"\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                for (int i = 0; i < curtlst.getCount(); i++) {
                    curtlst.moveToPosition(i);


                    // Columns come from query: 0 SalesNo, 1 ODate, 2 Party, 3 OrderValue.
                    sb.append(curtlst.getString(2).trim() +"\n");
                    sb.append(String.format("%-17s", curtlst.getString(0)));
                    Date d = null;
                    try {
                        d = sdf.parse(curtlst.getString(1).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String ODate = sdf1.format(d);
                    sb.append(String.format("%14s", ODate));
                    sb.append(String.format("%17s", String.format("%.2f",curtlst.getDouble(3)))+"\n");
                    printfManager.printf_bold_size(sb.toString(),12, false);
                    sb.delete(0, sb.length());

                }
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

            }
            // Closes the list, header and both shared aggregate cursors, so the next print reopens
            // them through FIllSalesList.
            Utils.closeQuietly(curtlst, curcmp, curcount, curtotal);
            int step = 4;
            printfManager.printfWrap(step);

        } catch (Exception ex) {
            ShowMsg.showException(ex,"Sales Report",mContext);
            return false;
        }
        return true;
    }

    /***
     * This function use for creat Receipt Report Data.
     *
     * @return The function return true if the data was sent to the printer, false on error.
     */
    private boolean creatReceiptReportData() {
        // Prints a date-range receipt list; FIllReceiptList must run first to convert the dates
        // and set query, curcount and curtotal.
        StringBuilder sb =  new StringBuilder();
        String strDateFormat="yyyy-MM-dd";
        SimpleDateFormat sdf=new SimpleDateFormat(strDateFormat);
        SimpleDateFormat sdf1=new SimpleDateFormat("dd/MM/yyyy");
        String cTot="";
        String aTot="";
        String name,disply,adress,strt,disply2,mail,gst;
        String cmpQuery = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";

        try {
            FIllReceiptList();
            // Start and end dates fill the two placeholders of the receipt query.
            Cursor curtlst = mDatabase.rawQuery(query,new String[] {Fromd.toString(), Tod.toString()});
            // Aggregate cursors each hold one row; cTot and aTot are read only when both have it.
            if(curcount!=null && curcount.getCount()!=0 && curtotal.getCount()!=0){
                curcount.moveToNext();
                curtotal.moveToNext();
                cTot=curcount.getString(0);
                aTot=curtotal.getString(0);
            }
            Cursor curcmp = mDatabase.rawQuery(cmpQuery,new String[] {appGlobal.getCompany()});

            // With no receipts in the range, only the paper feed is sent.
            if(curtlst!=null && curtlst.getCount()>0){
                curtlst.moveToFirst();



                if(curcmp!=null && curcmp.getCount()>0){
                    curcmp.moveToFirst();
                    name = curcmp.getString(0);
                    adress = curcmp.getString(1);
                    strt = curcmp.getString(2);
                    disply = curcmp.getString(3);
                    disply2 = curcmp.getString(4);
                    mail = curcmp.getString(5);
                    gst = curcmp.getString(6);
                    curcmp.getString(7);


                }
                else
                {
                    name = ""; adress = ""; strt = ""; disply = "";disply2 = ""; mail = ""; gst = "";
                }

                sb.delete(0, sb.length());

                int nameTabSpace = PrintfManager.getTextCenterLeft(48, name);
                int nameLength = name.length();
                int nameRet = (nameTabSpace - (nameLength / 2));
                printfManager.printTabSpace(nameRet);
                printfManager.printf_bold_size(name + "\n", 18, true);

                int adresTabSpace = PrintfManager.getTextCenterLeft(48, adress);
                int adressLength = adress.length();
                int adressRet = (adresTabSpace - (adressLength / 2));
                printfManager.printTabSpace(adressRet);
                printfManager.printf_bold_size(adress + "\n", 12, false);

                int pinTabSpace = PrintfManager.getTextCenterLeft(48, strt);
                int pinLength = strt.length();
                int pinRet = (pinTabSpace - (pinLength / 2));
                printfManager.printTabSpace(pinRet);
                printfManager.printf_bold_size(strt + "\n", 12, false);

                if(!disply.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply);
                    int numLength = disply.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply + "\n", 12, false);

                }

                if(!disply2.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply2);
                    int numLength = disply2.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply2 + "\n", 12, false);

                }

                if(!mail.trim().equals("")) {
                    int maiiTabSpace = PrintfManager.getTextCenterLeft(48, mail);
                    int maiiLength = mail.length();
                    int maiiRet = (maiiTabSpace - (maiiLength / 2));
                    printfManager.printTabSpace(maiiRet);
                    printfManager.printf_bold_size(mail + "\n", 12, false);
                }

                if (permissions.gstTax != 1000) {
                    int gstTabSpace = PrintfManager.getTextCenterLeft(48, "GSTIN/TRN:" + gst);
                    int gstLength = ("GSTIN/TRN:" + gst).length();
                    int gstRet = (gstTabSpace - (gstLength / 2));
                    printfManager.printTabSpace(gstRet);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gst + "\n", 12, false);
                }

                sb.delete(0, sb.length());

                String title = "RECIEPT REPROT";

                sb.append(title + "\n");

                int sizeTabSpace = PrintfManager.getTextCenterLeft(48, sb.toString());
                int sizeStringLength = sb.toString().length();
                int sizeRet = (sizeTabSpace - (sizeStringLength / 2));
                printfManager.printTabSpace(sizeRet);
                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());


                //set Date

                Date d1 = null;
                // Dates are expected in yyyy-MM-dd after FIllReceiptList; a parse failure leaves
                // null, and formatting it throws into the outer catch.
                Date d2 = null;
                try {
                    d1 = sdf.parse(Fromd.toString());
                    d2 = sdf.parse(Tod.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String fdate = sdf1.format(d1);
                String todate = sdf1.format(d2);



                sb.append(String.format("%-16s", "From :"+fdate));
                sb.append(String.format("%32s", "To : "+ todate)+"\n\n");
                // Receipt count printed as returned; amount parsed and shown with two decimals.
                sb.append("Total Receipt :"+cTot+"\n");
                sb.append("Total Amount  :"+String.format("%.2f", Double.parseDouble(aTot))+"\n");
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                // Column labels are shared with the sales report; here Bill No holds RecNo.
                sb.append("Party Name\n");
                sb.append(String.format("%-17s", "Bill No"));
                sb.append(String.format("%14s", "Date"));
                sb.append(String.format("%17s", "Amount")+"\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                for (int i = 0; i < curtlst.getCount(); i++) {
                    curtlst.moveToPosition(i);


                    // Query columns: 0 RecNo, 1 RDate, 2 Party, 3 RecAmount.
                    sb.append(curtlst.getString(2).trim() +"\n");
                    sb.append(String.format("%-17s", curtlst.getString(0)));
                    Date d = null;
                    try {
                        d = sdf.parse(curtlst.getString(1).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String ODate = sdf1.format(d);
                    sb.append(String.format("%14s", ODate));
                    sb.append(String.format("%17s", String.format("%.2f", curtlst.getDouble(3)))+"\n");
                    printfManager.printf_bold_size(sb.toString(),12, false);
                    sb.delete(0, sb.length());

                }
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

            }
            // Shared aggregate cursors are closed here, after being opened by FIllReceiptList.
            Utils.closeQuietly(curtlst, curcmp, curcount, curtotal);
            int step = 4;
            printfManager.printfWrap(step);

        } catch (Exception ex) {
            ShowMsg.showException(ex,"Receipt Report",mContext);
            return false;
        }
        return true;
    }

    /***
     * This function use for creat OrderSummary1 Data.
     *
     * @return The function return true if the data was sent to the printer, false on error.
     */
    private boolean creatOrderSummaryData1() {
        // Prints today's order totals per item from the local database: quantity and amount summed
        // over all sales order rows dated today.
        StringBuilder sb =  new StringBuilder();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        String vDate=dDateFormat.format(cal.getTime());
        String name,disply,adress,strt,disply2,mail,gst;
        String cmpQuery = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
        // The inner query sums Qty and total per ItemID for orders dated today and the company
        // bound to the ? placeholder; the inner join keeps only items with orders, sorted by name.
        String summaryList = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join" +
                " (Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where " +
                "sm.SalesID=sd.OrderID and date(sm.ODate)='" + vDate +"' and sm.CompanyId=? " +
                "group by ItemID) item on it.ID=item.ItemID Order By ItemName";
        // Serial counter starting at 1, so rows are numbered 1, 2, 3 in item-name order.
        int count=1;
        try {

            Cursor curcmp = mDatabase.rawQuery(cmpQuery,new String[] {appGlobal.getCompany()});
            // The placeholder is bound to the companyId extra, while the header company comes from
            // appGlobal.getCompany().
            Cursor curtlst = mDatabase.rawQuery(summaryList,new String[] {String.valueOf(companyId)});
            // No orders today means no header and no list, only the feed.
            if(curtlst!=null && curtlst.getCount()>0){
                curtlst.moveToFirst();

                if(curcmp!=null && curcmp.getCount()>0){
                    curcmp.moveToFirst();
                    name = curcmp.getString(0);
                    adress = curcmp.getString(1);
                    strt = curcmp.getString(2);
                    disply = curcmp.getString(3);
                    disply2 = curcmp.getString(4);
                    mail = curcmp.getString(5);
                    gst = curcmp.getString(6);
                    curcmp.getString(7);


                }
                else
                {
                    name = ""; adress = ""; strt = ""; disply = "";disply2 = ""; mail = ""; gst = "";
                }

                sb.delete(0, sb.length());

                int nameTabSpace = PrintfManager.getTextCenterLeft(48, name);
                int nameLength = name.length();
                int nameRet = (nameTabSpace - (nameLength / 2));
                printfManager.printTabSpace(nameRet);
                printfManager.printf_bold_size(name + "\n", 18, true);

                int adresTabSpace = PrintfManager.getTextCenterLeft(48, adress);
                int adressLength = adress.length();
                int adressRet = (adresTabSpace - (adressLength / 2));
                printfManager.printTabSpace(adressRet);
                printfManager.printf_bold_size(adress + "\n", 12, false);

                int pinTabSpace = PrintfManager.getTextCenterLeft(48, strt);
                int pinLength = strt.length();
                int pinRet = (pinTabSpace - (pinLength / 2));
                printfManager.printTabSpace(pinRet);
                printfManager.printf_bold_size(strt + "\n", 12, false);

                if(!disply.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply);
                    int numLength = disply.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply + "\n", 12, false);

                }

                if(!disply2.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply2);
                    int numLength = disply2.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply2 + "\n", 12, false);
                }



                if(!mail.trim().equals("")) {
                    int maiiTabSpace = PrintfManager.getTextCenterLeft(48, mail);
                    int maiiLength = mail.length();
                    int maiiRet = (maiiTabSpace - (maiiLength / 2));
                    printfManager.printTabSpace(maiiRet);
                    printfManager.printf_bold_size(mail + "\n", 12, false);
                }


                if (permissions.gstTax != 1000) {
                    int gstTabSpace = PrintfManager.getTextCenterLeft(48, "GSTIN/TRN:" + gst);
                    int gstLength = ("GSTIN/TRN:" + gst).length();
                    int gstRet = (gstTabSpace - (gstLength / 2));
                    printfManager.printTabSpace(gstRet);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gst + "\n", 12, false);
                }

                sb.delete(0, sb.length());

                String title = "Order Summary";


                sb.append(title + "\n");

                int sizeTabSpace = PrintfManager.getTextCenterLeft(48, sb.toString());
                int sizeStringLength = sb.toString().length();
                int sizeRet = (sizeTabSpace - (sizeStringLength / 2));
                printfManager.printTabSpace(sizeRet);
                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());

                sb.append("Godown     :"+godown+"\n");
                // Printed order date is today's yyyy-MM-dd, not the date extra.
                sb.append("Order Date :"+vDate+"\n");
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());

                // Item names are padded to 44 in the heading and 38 in the rows; quantity and
                // amount sit on a second line after 18 blank columns, 9 and 21 wide.
                sb.append(String.format("%-4s","Sl"));
                sb.append(String.format("%-44s","Item Name"));
                sb.append("\n");
                sb.append(String.format("%18s"," "));
                sb.append(String.format("%9s","Qty"));
                sb.append(String.format("%21s","Amount"));
                sb.append("\n");

                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                for (int i = 0; i < curtlst.getCount(); i++) {
                    curtlst.moveToPosition(i);

                    sb.append(String.format("%-4s",""+(count++)));
                    sb.append(String.format("%-38s",curtlst.getString(1)));
                    sb.append("\n");
                    sb.append(String.format("%18s"," "));
                    // Quantity and amount show two decimals; columns 3 and 5 of the summary query
                    // are qty and amt.
                    sb.append(String.format("%9s",String.format("%.2f",curtlst.getDouble(3))));
                    sb.append(String.format("%21s",String.format("%.2f",curtlst.getDouble(5))));
                    sb.append("\n");
                    printfManager.printf_bold_size(sb.toString(),12, false);
                    sb.delete(0, sb.length());
                }
            }
            Utils.closeQuietly(curcmp, curtlst);
            int step = 4;
            printfManager.printfWrap(step);

        } catch (Exception ex) {
            ShowMsg.showException(ex,"Order Summary",mContext);
            return false;
        }

        return true;
    }

    /***
     * This function use for creat OrderSummary2 Data.
     *
     * @return The function return true if the data was sent to the printer, false on error.
     */
    private boolean creatOrderSummaryData2() {
        // Rows come from the data list, which onCreate fills only when dataMode is 1. Nothing
        // prints when that list is null or empty.
        StringBuilder sb =  new StringBuilder();
        // Today's date feeds the cursor query and the printed Order Date line.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        String vDate=dDateFormat.format(cal.getTime());
        String name,disply,adress,strt,disply2,mail,gst;
        String cmpQuery = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
        String summaryList = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join" +
                " (Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where " +
                "sm.SalesID=sd.OrderID and date(sm.ODate)='" + vDate +"' and sm.CompanyId=? " +
                "group by ItemID) item on it.ID=item.ItemID Order By ItemName";
        try {

            Cursor curcmp = mDatabase.rawQuery(cmpQuery,new String[] {appGlobal.getCompany()});
            // The summary query still runs with companyId bound, but every printed row is taken
            // from data by index.
            Cursor curtlst = mDatabase.rawQuery(summaryList,new String[] {String.valueOf(companyId)});
            // Only the data list decides whether anything prints; the cursor's row count is not
            // checked.
            if(data!=null && data.size()>0){
                curtlst.moveToFirst();

                if(curcmp!=null && curcmp.getCount()>0){
                    curcmp.moveToFirst();
                    name = curcmp.getString(0);
                    adress = curcmp.getString(1);
                    strt = curcmp.getString(2);
                    disply = curcmp.getString(3);
                    disply2 = curcmp.getString(4);
                    mail = curcmp.getString(5);
                    gst = curcmp.getString(6);
                    curcmp.getString(7);


                }
                else
                {
                    name = ""; adress = ""; strt = ""; disply = "";disply2 = ""; mail = ""; gst = "";
                }

                sb.delete(0, sb.length());

                int nameTabSpace = PrintfManager.getTextCenterLeft(48, name);
                int nameLength = name.length();
                int nameRet = (nameTabSpace - (nameLength / 2));
                printfManager.printTabSpace(nameRet);
                printfManager.printf_bold_size(name + "\n", 18, true);

                int adresTabSpace = PrintfManager.getTextCenterLeft(48, adress);
                int adressLength = adress.length();
                int adressRet = (adresTabSpace - (adressLength / 2));
                printfManager.printTabSpace(adressRet);
                printfManager.printf_bold_size(adress + "\n", 12, false);

                int pinTabSpace = PrintfManager.getTextCenterLeft(48, strt);
                int pinLength = strt.length();
                int pinRet = (pinTabSpace - (pinLength / 2));
                printfManager.printTabSpace(pinRet);
                printfManager.printf_bold_size(strt + "\n", 12, false);

                if(!disply.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply);
                    int numLength = disply.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply + "\n", 12, false);

                }

                if(!disply2.trim().equals("")) {
                    int numTabSpace = PrintfManager.getTextCenterLeft(48, disply2);
                    int numLength = disply2.length();
                    int numRet = (numTabSpace - (numLength / 2));
                    printfManager.printTabSpace(numRet);
                    printfManager.printf_bold_size(disply2 + "\n", 12, false);
                }



                if(!mail.trim().equals("")) {
                    int maiiTabSpace = PrintfManager.getTextCenterLeft(48, mail);
                    int maiiLength = mail.length();
                    int maiiRet = (maiiTabSpace - (maiiLength / 2));
                    printfManager.printTabSpace(maiiRet);
                    printfManager.printf_bold_size(mail + "\n", 12, false);
                }


                if (permissions.gstTax != 1000) {
                    int gstTabSpace = PrintfManager.getTextCenterLeft(48, "GSTIN/TRN:" + gst);
                    int gstLength = ("GSTIN/TRN:" + gst).length();
                    int gstRet = (gstTabSpace - (gstLength / 2));
                    printfManager.printTabSpace(gstRet);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gst + "\n", 12, false);
                }

                sb.delete(0, sb.length());

                String title = "Order Summary";


                sb.append(title + "\n");

                int sizeTabSpace = PrintfManager.getTextCenterLeft(48, sb.toString());
                int sizeStringLength = sb.toString().length();
                int sizeRet = (sizeTabSpace - (sizeStringLength / 2));
                printfManager.printTabSpace(sizeRet);
                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());

                sb.append("Godown     :"+godown+"\n");
                sb.append("Order Date :"+vDate+"\n");
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());

                sb.append(String.format("%-4s","Sl"));
                // Heading pads Item Name to 38 columns, the same width as the rows below.
                sb.append(String.format("%-38s","Item Name"));
                sb.append("\n");
                sb.append(String.format("%18s"," "));
                sb.append(String.format("%9s","Qty"));
                sb.append(String.format("%21s","Amount"));
                sb.append("\n");

                printfManager.printf_bold_size(sb.toString(),12, false);

                sb.delete(0, sb.length());
                sb.append("------------------------------------------------\n");
                printfManager.printf_bold_size(sb.toString(),12, false);
                sb.delete(0, sb.length());

                for (int i = 0; i < data.size(); i++) {
                    curtlst.moveToPosition(i);

                    // Serial number is the list index plus one, so the first entry prints as 1.
                    sb.append(String.format("%-4s",""+(i+1)));
                    sb.append(String.format("%-38s",data.get(i).ItemName));
                    sb.append("\n");
                    sb.append(String.format("%18s"," "));
                    // qty and Total are shown with two decimals, 9 and 21 wide after an 18-column
                    // indent.
                    sb.append(String.format("%9s",String.format("%.2f",data.get(i).qty)));
                    sb.append(String.format("%21s",String.format("%.2f",data.get(i).Total)));
                    sb.append("\n");
                    printfManager.printf_bold_size(sb.toString(),12, false);
                    sb.delete(0, sb.length());
                }
            }
            Utils.closeQuietly(curcmp, curtlst);
            int step = 4;
            printfManager.printfWrap(step);

        } catch (Exception ex) {
            // Errors here carry the Order Summary2 label and the method returns false.
            ShowMsg.showException(ex,"Order Summary2",mContext);
            return false;
        }

        return true;
    }

    /***
     * This function use for fill SalesList .
     */
    private void FIllSalesList()
    {
        //Date From & Date To
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Dates arrive as dd-MM-yyyy and are rewritten as yyyy-MM-dd; on a ParseException the
        // values are kept as they are, and if only Tod fails, Fromd has already been converted.
        try {

            Fromd=DateFormat.format("yyyy-MM-dd",originalFormat.parse(Fromd.toString()).getTime());
            Tod=DateFormat.format("yyyy-MM-dd",originalFormat.parse(Tod.toString()).getTime());
            Log.e("Fromd",Fromd.toString());

        } catch (ParseException e) {
        }



        final Gloabal appGlobal=(Gloabal)getApplicationContext();

        // Creating UserLogin if absent lets the select below run on a database that never had a
        // login row; an empty table then takes the admin branch.
        mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor cur = mDatabase.rawQuery("Select * From UserLogin",null);
        // Bind arguments for the count and sum queries, built after conversion; query keeps its
        // placeholders and is bound later by creatSalesReportData.
        String[] dateArgs = new String[] {Fromd.toString(), Tod.toString()};
        if(cur!=null)
        {
            if(cur.getCount()!=0)
            {
                cur.moveToFirst();
                // Status in column 2 equal to 1 selects the User branch, which filters by the app
                // user; any other status, no row or no cursor filters by the UserID field.
                if(cur.getString(2).equals("1"))//if as a User
                {
                    UTYPE="User";
                    // Storing the app user in UserID means later admin-branch calls in the same
                    // activity filter by it too.
                    UserID=appGlobal.getAppUser();
                    // Company and user are placed into the SQL text; only the two dates are bound.
                    query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+appGlobal.getAppUser()+ " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";

                    // count(*) yields one row even for an empty range, so curcount always has a
                    // row to read.
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+appGlobal.getAppUser()+ " and Date(ODate)>=? and Date(ODate)<=? ",dateArgs);
                    // SUM over no rows yields a single NULL row; the report parses it only when
                    // list rows exist.
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+appGlobal.getAppUser()+ " and Date(ODate)>=? and Date(ODate)<=? ",dateArgs);

                }
                else//else as an admin
                {
                    UTYPE="Admin";
                    // Same three statements as the User branch, with the UserID field in place of
                    // the app user.
                    query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(ODate)>=? and Date(ODate)<=? ",dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(ODate)>=? and Date(ODate)<=? ",dateArgs);

                }
            }else //if no user as an admin
            {
                UTYPE="Admin";
                // No login row: the admin statements, identical to the branch above.
                query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";

                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(ODate)>=? and Date(ODate)<=? ",dateArgs);
                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(ODate)>=? and Date(ODate)<=? ",dateArgs);

            }
        }
        else  //if no cursor as an admin
        {
            UTYPE="Admin";
            // No cursor: the same admin statements again.
            query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";

            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(ODate)>=? and Date(ODate)<=? ",dateArgs);
            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(ODate)>=? and Date(ODate)<=? ",dateArgs);

        }
        // Only the UserLogin cursor is closed; curcount and curtotal stay open for the report
        // builder.
        Utils.closeQuietly(cur);

    }

    /***
     * This function use for Fill Receipt List ..
     */
    private void FIllReceiptList()
    {
        //Date From & Date To
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Same date conversion as FIllSalesList; unparseable input is kept as it is.
        try {

            Fromd=DateFormat.format("yyyy-MM-dd",originalFormat.parse(Fromd.toString()).getTime());
            Tod=DateFormat.format("yyyy-MM-dd",originalFormat.parse(Tod.toString()).getTime());
            Log.e("Fromd",Fromd.toString());
        } catch (ParseException e) {
        }

        final Gloabal appGlobal=(Gloabal)getApplicationContext();

        // UserLogin is ensured before it is read, so the select does not fail on a fresh database.
        mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor cur = mDatabase.rawQuery("Select * From UserLogin",null);
        // Built after conversion, so the count and sum bind the yyyy-MM-dd dates.
        String[] dateArgs = new String[] {Fromd.toString(), Tod.toString()};
        if(cur!=null)
        {
            if(cur.getCount()!=0)
            {
                cur.moveToFirst();
                // Status 1 in column 2 makes the filter the app user; otherwise the UserID field
                // is used.
                if(cur.getString(2).equals("1"))//if as a User
                {
                    UTYPE="User";
                    UserID=appGlobal.getAppUser();
                    // RecNo is aliased _id and becomes column 0, read as the receipt number by
                    // creatReceiptReportData.
                    query="Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+appGlobal.getAppUser()+ " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";

                    // One row for count(*) and one for SUM(RecAmount), the latter NULL when no
                    // receipt matches.
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+appGlobal.getAppUser()+ " and Date(RDate)>=? and Date(RDate)<=? ",dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+appGlobal.getAppUser()+ " and Date(RDate)>=? and Date(RDate)<=? ",dateArgs);

                }
                else//else as an admin
                {
                    UTYPE="Admin";
                    // Admin filter uses the UserID field rather than the app user.
                    query="Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(RDate)>=? and Date(RDate)<=? ",dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(RDate)>=? and Date(RDate)<=? ",dateArgs);

                }
            }else //if no user as an admin
            {
                UTYPE="Admin";
                query="Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";

                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(RDate)>=? and Date(RDate)<=? ",dateArgs);
                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(RDate)>=? and Date(RDate)<=? ",dateArgs);

            }
        }
        else  //if no cursor as an admin
        {
            UTYPE="Admin";
            query="Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";

            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(RDate)>=? and Date(RDate)<=? ",dateArgs);
            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+appGlobal.getCompany()+" and UserID="+UserID+ " and Date(RDate)>=? and Date(RDate)<=? ",dateArgs);

        }
        // curcount and curtotal stay open; creatReceiptReportData closes them after reading.
        Utils.closeQuietly(cur);
        Log.e("query",query);
    }

    /** Disconnects the printer. */
    private void finalizeObject(){
        printfManager.disConnect("Disconnected");
    }
    //endregion

    private void requestRuntimePermission() {

        // Before Android 6.0 permissions are granted at install, so there is nothing to ask for at
        // run time.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        // Only the denied ones are requested, together in one call.
        int storagePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermission == PackageManager.PERMISSION_DENIED) {

            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (locationPermission == PackageManager.PERMISSION_DENIED) {

            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            String[] permissionRequest = new String[listPermissionsNeeded.size()];
            // The answer arrives later in onRequestPermissionsResult under REQUEST_PERMISSION;
            // onCreate carries on without it.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(permissionRequest), REQUEST_PERMISSION);
            return;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only results for REQUEST_PERMISSION are handled; any other code falls through the
        // switch.
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // An empty result, which the platform delivers when the request is interrupted,
                // ends handling without asking again.
                if (grantResults.length == 0) {
                    return;
                }
                List<String> listPermission = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    // Each of the two permissions that is still denied, and may still be asked for,
                    // is requested again with the same code; any other permission in the answer is
                    // ignored.
                    if (permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && PackageManager.PERMISSION_DENIED == grantResults[i] && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        listPermission.add(permissions[i]);

                    }
                    if (permissions[i].equals(android.Manifest.permission.ACCESS_COARSE_LOCATION) && PackageManager.PERMISSION_DENIED == grantResults[i] && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        listPermission.add(permissions[i]);

                    }
                }

                // The loop may collect nothing, for example when both were granted, and then no
                // second request is made.
                if (!listPermission.isEmpty()) {
                    String[] rq = new String[listPermission.size()];
                    // Re-requesting with the same code sends the answer back to this method, so
                    // the user is asked again until they grant the permissions or stop them being
                    // asked.
                    ActivityCompat.requestPermissions(this, listPermission.toArray(rq), REQUEST_PERMISSION);
                }
            }
        }
    }
}
