/*
 * Prints sales invoices, sales orders, sales returns, receipts, stock lists, sales and receipt
 * reports and order summaries through a PrintfManagers58 printer connection that onCreate opens to
 * the device address held by Gloabal. onCreate reads the TYPE and record keys from the intent
 * extras, and the Print button, once the connection reports connected, calls
 * runPrintReceiptSequence, which picks one creat method by TYPE. Each creat method queries the
 * shared SQLite database, builds fixed-width text lines in a StringBuilder and sends them one
 * block at a time. Every cursor goes through track, so closeCursors can close them all after each
 * print. The report types first call FIllSalesList or FIllReceiptList, which fill the query,
 * curcount and curtotal fields that the report method then reads. onDestroy disconnects the
 * printer.
 */
package com.melritia.gopika.mposroutesale.tvs;

import android.Manifest;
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

/**
 * State flows through fields: onCreate fills type, ID, b and the order summary values, the fill
 * methods set query, curcount and curtotal, and the print methods read them. Most printed lines
 * are laid out for 24 columns, matching the 24-dash separators; the extras-driven order summary
 * uses 48.
 */
public class PrinterTVS50P8Activity extends Activity {


    //*******************************************for permissionCode*********************************************************************
    private static final int REQUEST_PERMISSION = 100;
    /**
     * Pattern "0.#" keeps at most one decimal digit and drops a trailing zero, so 18.0 prints as
     * "18" and 2.5 as "2.5". The Tax% column uses it so the value fits its five-character field.
     */
    private DecimalFormat format;
    /**
     * Set by FIllSalesList or FIllReceiptList, not through track; the report methods pass them to
     * track right after the fill call so closeCursors also closes them. curcount holds the row
     * count and curtotal the summed amount, each as a single-row result.
     */
    Cursor curtotal, curcount;
    /**
     * Holds every non-null cursor passed to track; closeCursors closes and empties it after each
     * print so the next click starts with an empty list.
     */
    private final List<Cursor> openCursors = new ArrayList<>();
    /**
     * Taken from the static Gloabal.mDatabase, so this activity shares that database handle and
     * neither opens nor closes it.
     */
    SQLiteDatabase mDatabase;
    /**
     * Singleton from PrintfManagers58.getInstance; every line, tab space and paper feed of each
     * printout goes through it between the connection started in onCreate and disConnect in
     * onDestroy.
     */
    private PrintfManagers58 printfManager;
    View btnPrint, btnCancel;
    private Context mContext = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * ID is bound to the ? of the single-record queries; type selects the branch in
     * runPrintReceiptSequence; UserID starts as "0" and changes only when a fill method finds a
     * user status of "1"; query holds the report list SQL with two date placeholders; date comes
     * from the extras.
     */
    String ID = "", type = "", From = "", UserID = "0", query = "", date;
    /**
     * CharSequence because the fill methods replace the dd-MM-yyyy text from the extras with the
     * yyyy-MM-dd result of DateFormat.format, which returns a CharSequence.
     */
    CharSequence Fromd = "", Tod = "";
    /**
     * Kept as a field so runPrintReceiptSequence can read FROM and TO again on each print instead
     * of only once in onCreate.
     */
    Bundle b;
    private Gloabal g;
    /**
     * Filled only when the ORDERSUMMARY extras carry dataMode 1; for every other case it stays
     * null.
     */
    private ArrayList<SalesOrderItemReportData> data = null;
    /**
     * godown is printed on the order summaries and companyId is bound to their query; UTYPE is set
     * to "Admin" or "User" by the fill methods.
     */
    String godown, companyId, UTYPE = "";
    /**
     * Read from Gloabal in onCreate; its gstTax value decides whether the GSTIN line, the TAX
     * INVOICE title and the Tax% column are printed.
     */
    ApplicationPermissions permissions;
    /**
     * 0 selects the database order summary, and 1 the server's rows in data, in
     * runPrintReceiptSequence.
     */
    int dataMode;

    /**
     * Sets up the printer and buttons before reading the extras; the click listeners run only
     * after onCreate returns, so by then the extras are already in the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvs);
        // Runs before mContext and the printer are set up; the permission dialog is asynchronous,
        // so the rest of onCreate continues while it is shown.
        requestRuntimePermission();
        mContext = this;

        g = (Gloabal) getApplicationContext();
        mDatabase = Gloabal.mDatabase;
        format = new DecimalFormat("0.#");
        permissions = g.getApplicationFeatures();
        // getInstance receives this activity as its context, and the same instance is used later
        // for isConnect, all printing and disConnect.
        printfManager = PrintfManagers58.getInstance(mContext);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        btnPrint = findViewById(R.id.btnPrint);
        btnCancel = findViewById(R.id.btnCancel);
        // Starts the connection to the stored device address; the Print handler checks isConnect
        // at click time, so a connection not yet made shows the toast instead of printing.
        printfManager.defaultConnection(g.getDeviceAddress());

        //-----------------------------------------Print Button---------------------------------------------------------------------------
        btnPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a connection nothing is queried or printed, so no cursors are opened on
                // this path.
                if (printfManager.isConnect()) {
                    // The boolean result is not checked here; a failure has already been shown by
                    // ShowMsg inside the creat method.
                    runPrintReceiptSequence();
                    // Runs whether the sequence succeeded or failed, because the creat methods
                    // track their cursors before any step that can throw. Closing after each click
                    // keeps repeated prints from keeping cursors open.
                    closeCursors();
                } else {
                    Utils.ToastTextThread(PrinterTVS50P8Activity.this, "Printer Not Connected! Try Again");
                }
            }
        });
        //-----------------------------------------Cancel Button---------------------------------------------------------------------------
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrinterTVS50P8Activity.this.finish();
            }
        });
        // Extras decide what is printed; with no extras type stays "" and runPrintReceiptSequence
        // matches no branch, returning true with nothing printed.
        b = this.getIntent().getExtras();
        // Assigns the same application object already stored a few lines above.
        g = (Gloabal) getApplicationContext();

        if (b != null) {
            type = (String) b.get("TYPE");
            // Every type except ORDERSUMMARY identifies a record by ID; the report types read
            // their date range later from b rather than here.
            if (!type.equals("ORDERSUMMARY")) {
                ID = (String) b.get("ID");
                From = (String) b.get("FROM");
            } else {
                // getInt returns 0 when dataMode is absent, which selects the database summary in
                // runPrintReceiptSequence.
                dataMode = b.getInt("dataMode");
                if (dataMode == 1) {
                    // Unchecked cast of the serialized list; it is read only in dataMode 1, so
                    // data stays null for dataMode 0.
                    data = (ArrayList<SalesOrderItemReportData>) b.getSerializable("data");
                }
                // companyId is bound to the order summary query, while the company header in every
                // printout uses g.getCompany() instead.
                date = (String) b.get("date");
                godown = (String) b.get("godown");
                companyId = (String) b.get("companyId");
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Closes the printer connection when the activity is destroyed, including after the Cancel
     * button calls finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        printfManager.disConnect("disconnected");
    }

    /**
     * Dispatches on type to one creat method and returns false only when that method caught an
     * exception. A type matching no branch returns true without printing anything.
     */
    private boolean runPrintReceiptSequence() {
        if (type.equals("SALES")) {
            if (!creatSalesData()) return false;
        } else if (type.equals("SALESRETURN")) {
            if (!creatSalesReturnData()) return false;
        } else if (type.equals("RECEIPT")) {
            if (!creatReceiptData()) return false;
        } else if (type.equals("SALESORDER")) {
            if (!creatSalesOrderData()) return false;
        } else if (type.equals("STOCKITEM")) {
            if (!creatStockItemData()) return false;
        } else if (type.equals("SALESREPORT")) {
            // FROM and TO are read again on every print because FIllSalesList overwrites Fromd and
            // Tod with converted text; resetting them gives each conversion the dd-MM-yyyy text
            // from the extras.
            Fromd = (String) b.get("FROM");
            Tod = (String) b.get("TO");
            if (!creatSalesReportData()) return false;
        } else if (type.equals("RECEIPTREPORT")) {
            // Same reset as for SALESREPORT, ahead of FIllReceiptList, which converts the dates in
            // the same way.
            Fromd = (String) b.get("FROM");
            Tod = (String) b.get("TO");
            if (!creatReceiptReportData()) return false;
        } else if (type.equals("ORDERSUMMARY")) {
            // dataMode 0 prints today's order summary from the database; 1 prints the data list
            // passed in the extras.
            if (dataMode == 0) {
                if (!creatOrderSummaryData1()) return false;
            } else {
                if (!creatOrderSummaryData2()) return false;
            }

        }
        return true;
    }

    /**
     * Prints one sales invoice found by ID: a centered company header, the customer block, one
     * block per item, free items, ledger charges and the stored total, then a paper feed. Each
     * block is sent as soon as it is built. It returns false after showing any exception.
     */
    private boolean creatSalesData() {

        String partyGstin = "";
        StringBuilder sb = new StringBuilder();
        // fmt reads the stored yyyy-MM-dd order date and fmt1 prints it as dd/MM/yyyy.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt1 = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // Column positions used later: 1 SalesNo, 2 ODate, 3 Party, 4 Adress, 7 OrderValue, 10
            // GSTIN, 11 EnteredName. ID is bound to the ?, and the company ID is appended as text.
            String query_group = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN," +
                    "EnteredName From SalesMaster" +
                    " where SalesID =? and CompanyId=" + g.getCompany();

            // One CompanyMaster row supplies the header; it is bound to g.getCompany(), the same
            // company used to filter the sales rows.
            String query_group_company = "select " +
                    "DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";

            // VatAmt is computed per row as total*CGST/100 + total*SGST/100; for total 100 with
            // CGST 9 and SGST 9 it is 9 + 9 = 18. Column 6 is total, 8 discval, 10 IGST and 13
            // fQty.
            String query_group_details = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total," +
                    "EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty From SalesDetails" +
                    " where OrderID=?  and CompanyId=" + g.getCompany();
            // Ledger rows add named charges such as taxes below the items; column 0 is the name
            // and 2 the amount.
            String query_group_ledger = "Select Ledger, Rate, Amount From SalesLedgerDetails" +
                    " where OrderID=?  and CompanyId=" + g.getCompany();

            // Each cursor is registered through track before any step that can throw, so
            // closeCursors closes it even when printing fails partway.
            Cursor curCompany = track(mDatabase.rawQuery(query_group_company, new String[]{g.getCompany()}));
            Cursor cur = track(mDatabase.rawQuery(query_group, new String[]{ID}));
            Cursor curDetails = track(mDatabase.rawQuery(query_group_details, new String[]{ID}));
            Cursor curledger = track(mDatabase.rawQuery(query_group_ledger, new String[]{ID}));
            // With no sales row for ID nothing is printed except the paper feed at the end, and
            // the method still returns true.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                // Column 10 is the party's GSTIN, printed under the address, indented by ten
                // spaces, when it is non-empty.
                partyGstin = cur.getString(10);
                Date dat = null;

                String displayName = "";
                String address1 = "";
                String address2 = "";
                String phone = "";
                String mobile = "";
                String email = "";
                String gstIN = "";
                String declaration = "";
                // Without a company row the header fields stay "", so the centered lines print as
                // empty lines.
                if (curCompany != null && curCompany.getCount() > 0) {

                    curCompany.moveToFirst();
                    displayName = curCompany.getString(0);
                    address1 = curCompany.getString(1);
                    address2 = curCompany.getString(2);
                    phone = curCompany.getString(3);
                    mobile = curCompany.getString(4);
                    email = curCompany.getString(5);
                    gstIN = curCompany.getString(6);
                    declaration = curCompany.getString(7);
                }

                sb.delete(0, sb.length());
                // Centering: the offset from getTextCenterLeft minus half the text length is the
                // number of spaces sent before the text. If it returned 12 for a 10-character
                // name, printTabSpace would get 12 - 10 / 2 = 7; an 11-character name also
                // subtracts 5 because of integer division.
                int firstline = PrintfManagers58.getTextCenterLeft(24, displayName);
                firstline = firstline - displayName.length() / 2;
                printfManager.printTabSpace(firstline);

                // The company name passes 12 and true to printf_bold_size, while the address and
                // contact lines pass 8 and false.
                printfManager.printf_bold_size(displayName + "\n", 12, true);

                int secondline = PrintfManagers58.getTextCenterLeft(24, address1);
                secondline = secondline - address1.length() / 2;
                printfManager.printTabSpace(secondline);
                // Both address lines are printed even when empty, unlike phone, mobile and email,
                // which are skipped when blank after trimming.
                printfManager.printf_bold_size(address1 + "\n", 8, false);

                int thrStpline = PrintfManagers58.getTextCenterLeft(24, address2);
                thrStpline = thrStpline - address2.length() / 2;
                printfManager.printTabSpace(thrStpline);
                printfManager.printf_bold_size(address2 + "\n", 8, false);

                // trim() means a value of only spaces also counts as blank and its line is left
                // out.
                if (!phone.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, phone);
                    nestline = nestline - phone.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(phone + "\n", 8, false);
                }
                if (!mobile.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, mobile);
                    nestline = nestline - mobile.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(mobile + "\n", 8, false);
                }
                if (!email.trim().equals("")) {
                    int dfstline = PrintfManagers58.getTextCenterLeft(24, email);
                    dfstline = dfstline - email.length() / 2;
                    printfManager.printTabSpace(dfstline);
                    printfManager.printf_bold_size(email + "\n", 8, false);
                }
                // The GSTIN/TRN line is printed for every gstTax value except 1000, and prints
                // with an empty number when the company has no GSTIN.
                if (permissions.gstTax != 1000) {
                    int fpline = PrintfManagers58.getTextCenterLeft(24, "GSTIN/TRN:" + gstIN);
                    fpline = fpline - ("GSTIN/TRN:" + gstIN).length() / 2;
                    printfManager.printTabSpace(fpline);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gstIN + "\n", 8, false);
                }
                sb.delete(0, sb.length());
                // The same gstTax test as the GSTIN line chooses the title, so an invoice without
                // that line is titled SALES INVOICE.
                if (permissions.gstTax != 1000)
                    sb.append("TAX INVOICE" + "\n");
                else
                    sb.append("SALES INVOICE" + "\n");

                // The title text ends with "\n", so that newline is counted in the length halved
                // for centering.
                int highLine = PrintfManagers58.getTextCenterLeft(24, sb.toString());
                highLine = highLine - sb.toString().length() / 2;
                printfManager.printTabSpace(highLine);
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // Falls back to EnteredName (column 11) when Party (column 3) is an empty string.
                sb.append("Customer Name : " + (cur.getString(3).equals("") ? cur.getString(11) : cur.getString(3)) + "\n");
                sb.append("Address : " + cur.getString(4) + "\n");
                if (!partyGstin.equals(""))
                    sb.append("          " + partyGstin + "\n");
                // A parse failure is only logged and leaves dat null; formatting null then throws,
                // and the outer catch reports it, so the invoice stops after the header.
                try {
                    dat = fmt.parse(cur.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append("Date:" + fmt1.format(dat) + "\n");
                sb.append("BILL: " + cur.getString(1) + "\n");
                // The 24 dashes match the 24-column width the following rows are padded to.
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // The item name takes its own line; the next line pads Qty 6, Rate 7, Disc% 6 and
                // Tax% 5 columns, 6 + 7 + 6 + 5 = 24, and the amount follows right-aligned in 24
                // on a third line.
                sb.append("Item Name" + "\n");
                sb.append(String.format("%6s", "Qty"));
                sb.append(String.format("%7s", "Rate"));
                sb.append(String.format("%6s", "Disc%"));

                if (permissions.gstTax != 1000)
                    sb.append(String.format("%5s", "Tax%") + "\n");
                else
                    sb.append(String.format("%5s", "") + "\n");

                sb.append(String.format("%24s", "Amount") + "\n");
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // Set during the first pass so the Free Items block is printed only when at least
                // one row has fQty above zero.
                boolean isFreeQty = false;
                double tot = 0, qty = 0, disc = 0;
                // moveToPosition reads the rows by index; each item's lines are printed before the
                // next row is read.
                for (int i = 0; i < curDetails.getCount(); i++) {

                    curDetails.moveToPosition(i);
                    if (curDetails.getDouble(13) > 0) {
                        isFreeQty = true;
                    }

                    sb.append(curDetails.getString(0).trim() + "\n");
                    // tot sums column 6 (total) without tax, qty sums the billed quantity of
                    // column 1 and disc sums column 8; they feed the Sub Total, Total Qty and
                    // Discount lines.
                    tot += curDetails.getDouble(6);

                    qty += curDetails.getDouble(1);
                    disc += curDetails.getDouble(8);

                    // The inner format fixes the decimals and the outer one pads to the width:
                    // quantity 2 becomes "2.000" with one leading space. String.format only pads,
                    // so "1234.500" keeps all 8 characters and pushes the rest of the line right.
                    sb.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(1))));
                    sb.append(String.format("%7s", String.format("%.2f", curDetails.getDouble(3))));
                    sb.append(String.format("%6s", String.format("%.2f", curDetails.getDouble(8))));

                    // Tax% shows IGST (column 10) through the "0.#" format, so 18.0 prints as
                    // "18".
                    if (permissions.gstTax != 1000)
                        sb.append(String.format("%5s", format.format(curDetails.getDouble(10))) + "\n");
                    else
                        sb.append(String.format("%5s", "") + "\n");

                    // With the inclusive setting on, the amount is total plus VatAmt: total 100
                    // with CGST 9 and SGST 9 prints as 118.00; otherwise 100.00.
                    if (Utils.getIncPrintAmountEnable(PrinterTVS50P8Activity.this) == true) {
                        sb.append(String.format("%24s", String.format("%.2f", (curDetails.getDouble(6) + curDetails.getDouble(5)))) + "\n");
                    } else {
                        sb.append(String.format("%24s", String.format("%.2f", curDetails.getDouble(6))) + "\n");
                    }

                    printfManager.printf_bold_size(sb.toString(), 8, false);
                    sb.delete(0, sb.length());
                }

                // Second pass over the same cursor lists only rows with free quantity, with dashes
                // in the Rate and Disc% columns.
                if (isFreeQty == true) {
                    sb.append("Free Items " + "\n");

                    for (int j = 0; j < curDetails.getCount(); j++) {
                        curDetails.moveToPosition(j);
                        if (curDetails.getDouble(13) > 0) {
                            // Free quantity is added to qty here, so Total Qty counts billed and
                            // free units: rows of 5 and 2 with 1 free print 8.00.
                            qty += curDetails.getDouble(13);

                            sb.append(curDetails.getString(0).trim() + "\n");
                            sb.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(13))));
                            sb.append(String.format("%7s", "-"));
                            sb.append(String.format("%6s", "-"));

                            if (permissions.gstTax != 1000)
                                sb.append(String.format("%5s", "-") + "\n");
                            else
                                sb.append(String.format("%5s", "") + "\n");

                            printfManager.printf_bold_size(sb.toString(), 8, false);
                            sb.delete(0, sb.length());
                        }

                    }
                }

                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // Total Qty, Sub Total and Discount are printed only when the sale has at least
                // one ledger row; without one the Total line follows the separator directly.
                if (curledger != null && curledger.getCount() > 0) {
                    sb.append(String.format("%-9s", "Total Qty "));
                    sb.append(String.format("%.2f", qty) + "\n");
                    if (tot != 0) {
                        // Each summary line is 2 + 10 + 12 = 24 columns: a two-space indent, the
                        // left-aligned label and the right-aligned amount.
                        sb.append(String.format("%-2s", ""));
                        sb.append(String.format("%-10s", "Sub Total"));
                        sb.append(String.format("%12s", String.format("%.2f", tot)) + "\n");
                    }

                    if (disc != 0) {
                        sb.append(String.format("%-2s", " "));
                        sb.append(String.format("%-10s", "Discount"));
                        sb.append(String.format("%12s", String.format("%.2f", disc)) + "\n");
                    }

                    // moveToPosition at the top of each pass sets the row, so the moveToNext at
                    // the bottom does not change which rows are read; ledger rows with a zero
                    // amount are skipped.
                    for (int i = 0; i < curledger.getCount(); i++) {
                        curledger.moveToPosition(i);
                        if (Double.valueOf(curledger.getDouble(2)) != 0) {
                            sb.append(String.format("%-2s", " "));
                            sb.append(String.format("%-10s", curledger.getString(0)));
                            sb.append(String.format("%12s", String.format("%.2f", curledger.getDouble(2))) + "\n");
                        }

                        curledger.moveToNext();
                    }
                    printfManager.printf_bold_size(sb.toString(), 8, false);
                    sb.delete(0, sb.length());
                }
                sb.append(String.format("%-2s", " "));
                sb.append(String.format("%-10s", "Total"));
                // The Total is the stored OrderValue (column 7), not a sum of tot, disc and ledger
                // amounts, and it is the only summary line sent with the bold flag true.
                sb.append(String.format("%12s", String.format("%.2f", cur.getDouble(7))) + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, true);
                sb.delete(0, sb.length());

                // The footer is fixed text; nothing from the company's Declaration column is
                // printed.
                sb.append("\n" + "We declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

            }

            // Feeds paper after the printout; it also runs when no sales row was found.
            printfManager.printfWrap(4);
            return true;
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales", mContext);
            return false;
        }
    }

    /**
     * Prints a sales order by ID in the invoice layout, reading the SalesOrder tables; unlike the
     * invoice it has no EnteredName fallback, uses the fixed title SALES ORDER and the label
     * ORDER:, and ends without the declaration footer.
     */
    private boolean creatSalesOrderData() {
        String partyGstin = "";
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt1 = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // Same column positions as the sales invoice query up to 10 GSTIN; there is no
            // EnteredName column.
            String query_group = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID =? and CompanyId=" + g.getCompany();
            String query_group_company = "select " +
                    "DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
            // Same detail columns as the invoice, read from SalesOrderDetails, so VatAmt, fQty and
            // the inclusive amount work the same way.
            String query_group_details = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty From SalesOrderDetails where OrderID=?  and CompanyId=" + g.getCompany();
            String query_group_ledger = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=?  and CompanyId=" + g.getCompany();

            Cursor curCompany = track(mDatabase.rawQuery(query_group_company, new String[]{g.getCompany()}));
            Cursor cur = track(mDatabase.rawQuery(query_group, new String[]{ID}));
            Cursor curDetails = track(mDatabase.rawQuery(query_group_details, new String[]{ID}));
            Cursor curledger = track(mDatabase.rawQuery(query_group_ledger, new String[]{ID}));
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                partyGstin = cur.getString(10);
                Date dat = null;

                String displayName = "";
                String address1 = "";
                String address2 = "";
                String phone = "";
                String mobile = "";
                String email = "";
                String gstIN = "";
                String declaration = "";
                if (curCompany != null && curCompany.getCount() > 0) {

                    curCompany.moveToFirst();
                    displayName = curCompany.getString(0);
                    address1 = curCompany.getString(1);
                    address2 = curCompany.getString(2);
                    phone = curCompany.getString(3);
                    mobile = curCompany.getString(4);
                    email = curCompany.getString(5);
                    gstIN = curCompany.getString(6);
                    declaration = curCompany.getString(7);
                }

                sb.delete(0, sb.length());
                int firstline = PrintfManagers58.getTextCenterLeft(24, displayName);
                firstline = firstline - displayName.length() / 2;
                printfManager.printTabSpace(firstline);

                printfManager.printf_bold_size(displayName + "\n", 12, true);

                int secondline = PrintfManagers58.getTextCenterLeft(24, address1);
                secondline = secondline - address1.length() / 2;
                printfManager.printTabSpace(secondline);
                printfManager.printf_bold_size(address1 + "\n", 8, false);

                int thrStpline = PrintfManagers58.getTextCenterLeft(24, address2);
                thrStpline = thrStpline - address2.length() / 2;
                printfManager.printTabSpace(thrStpline);
                printfManager.printf_bold_size(address2 + "\n", 8, false);

                if (!phone.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, phone);
                    nestline = nestline - phone.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(phone + "\n", 8, false);
                }
                if (!mobile.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, mobile);
                    nestline = nestline - mobile.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(mobile + "\n", 8, false);
                }
                if (!email.trim().equals("")) {
                    int dfstline = PrintfManagers58.getTextCenterLeft(24, email);
                    dfstline = dfstline - email.length() / 2;
                    printfManager.printTabSpace(dfstline);
                    printfManager.printf_bold_size(email + "\n", 8, false);
                }

                if (permissions.gstTax != 1000) {
                    int fpline = PrintfManagers58.getTextCenterLeft(24, "GSTIN/TRN:" + gstIN);
                    fpline = fpline - ("GSTIN/TRN:" + gstIN).length() / 2;
                    printfManager.printTabSpace(fpline);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gstIN + "\n", 8, false);
                }

                sb.delete(0, sb.length());
                // The title does not depend on gstTax, unlike the sales invoice title.
                sb.append("SALES ORDER" + "\n");
                int highLine = PrintfManagers58.getTextCenterLeft(24, sb.toString());
                highLine = highLine - sb.toString().length() / 2;
                printfManager.printTabSpace(highLine);
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // Party (column 3) is printed as stored, even when empty.
                sb.append("Customer Name : " + cur.getString(3) + "\n");
                sb.append("Address : " + cur.getString(4) + "\n");
                if (!partyGstin.equals(""))
                    sb.append("          " + partyGstin + "\n");
                try {
                    dat = fmt.parse(cur.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sb.append("Date:" + fmt1.format(dat) + "\n");
                sb.append("ORDER: " + cur.getString(1) + "\n");
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append("Item Name" + "\n");
                sb.append(String.format("%6s", "Qty"));
                sb.append(String.format("%7s", "Rate"));
                sb.append(String.format("%6s", "Disc%"));

                if (permissions.gstTax != 1000)
                    sb.append(String.format("%5s", "Tax%") + "\n");
                else
                    sb.append(String.format("%5s", "") + "\n");

                sb.append(String.format("%24s", "Amount") + "\n");
                // The column header and the separator below it are sent as two calls, where the
                // invoice sends them together.
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                boolean isFreeQty = false;
                double tot = 0, qty = 0, disc = 0;

                for (int i = 0; i < curDetails.getCount(); i++) {

                    curDetails.moveToPosition(i);
                    if (curDetails.getDouble(13) > 0) {
                        isFreeQty = true;
                    }
                    tot += curDetails.getDouble(6);
                    qty += curDetails.getDouble(1);
                    disc += curDetails.getDouble(8);

                    sb.append(curDetails.getString(0).trim() + "\n");
                    sb.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(1))));
                    sb.append(String.format("%7s", String.format("%.2f", curDetails.getDouble(3))));
                    sb.append(String.format("%6s", String.format("%.2f", curDetails.getDouble(8))));

                    if (permissions.gstTax != 1000)
                        sb.append(String.format("%5s", format.format(curDetails.getDouble(10))) + "\n");
                    else
                        sb.append(String.format("%5s", "") + "\n");

                    if (Utils.getIncPrintAmountEnable(PrinterTVS50P8Activity.this) == true) {
                        sb.append(String.format("%24s", String.format("%.2f", (curDetails.getDouble(6) + curDetails.getDouble(5)))) + "\n");
                    } else {
                        sb.append(String.format("%24s", String.format("%.2f", curDetails.getDouble(6))) + "\n");
                    }

                    printfManager.printf_bold_size(sb.toString(), 8, false);
                    sb.delete(0, sb.length());
                }
                if (isFreeQty == true) {
                    sb.append("Free Items " + "\n");

                    for (int j = 0; j < curDetails.getCount(); j++) {
                        curDetails.moveToPosition(j);

                        if (curDetails.getDouble(13) > 0) {
                            // As in the invoice, free quantity is added to qty after the first
                            // pass, so Total Qty includes it.
                            qty += curDetails.getDouble(13);

                            sb.append(curDetails.getString(0).trim() + "\n");
                            sb.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(13))));
                            sb.append(String.format("%7s", "-"));
                            sb.append(String.format("%6s", "-"));

                            // Keeps the free-item line at 24 columns with either a dash or blanks
                            // in the Tax% position.
                            if (permissions.gstTax != 1000) {
                                sb.append(String.format("%5s", "-"));
                                sb.append("\n");
                            } else {
                                sb.append(String.format("%5s", ""));
                                sb.append("\n");
                            }


                            printfManager.printf_bold_size(sb.toString(), 8, false);
                            sb.delete(0, sb.length());
                        }
                    }
                }

                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // Total Qty, Sub Total and Discount appear only when the order has ledger rows.
                if (curledger != null && curledger.getCount() > 0) {
                    sb.append(String.format("%-9s", "Total Qty "));
                    sb.append(String.format("%.2f", qty) + "\n");
                    if (tot != 0) {
                        sb.append(String.format("%-2s", " "));
                        sb.append(String.format("%-10s", "Sub Total"));
                        sb.append(String.format("%12s", String.format("%.2f", tot)) + "\n");
                    }

                    if (disc != 0) {
                        sb.append(String.format("%-2s", " "));
                        sb.append(String.format("%-10s", "Discount"));
                        sb.append(String.format("%12s", String.format("%.2f", disc)) + "\n");
                    }

                    for (int i = 0; i < curledger.getCount(); i++) {

                        curledger.moveToPosition(i);
                        if (Double.valueOf(curledger.getDouble(2)) != 0) {
                            sb.append(String.format("%-2s", " "));
                            sb.append(String.format("%-10s", curledger.getString(0)));
                            sb.append(String.format("%12s", String.format("%.2f", curledger.getDouble(2))) + "\n");
                        }

                        curledger.moveToNext();
                    }
                    printfManager.printf_bold_size(sb.toString(), 8, false);
                    sb.delete(0, sb.length());
                }

                sb.append(String.format("%-2s", " "));
                sb.append(String.format("%-10s", "Total"));
                // Prints the stored OrderValue (column 7) as the total.
                sb.append(String.format("%12s", String.format("%.2f", cur.getDouble(7))) + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, true);
                sb.delete(0, sb.length());

            }
            printfManager.printfWrap(4);
            return true;
        } catch (Exception e) {
            // Failures are reported under the "Sales Order" label.
            ShowMsg.showException(e, "Sales Order", mContext);
            return false;
        }
    }

    /**
     * Prints a sales return by ID, printing its company name with 10 rather than 12. It has no
     * party GSTIN line and no free items, and sends its ledger and total lines with size 12.
     */
    private boolean creatSalesReturnData() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt1 = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // Column positions: 1 RetNo, 2 Date, 3 Party, 4 Adress, 7 VALUE; the key is ReturnID
            // rather than SalesID.
            String query_group = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration " +
                    "From SalesReturnMaster " +
                    "where ReturnID =?"
                    + " and CompanyId=" + g.getCompany();

            String query_group_company = "select " +
                    "DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";

            // Same computed VatAmt as the invoice details but without fQty, which is why no
            // free-item pass follows.
            String query_group_details = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST  From SalesReturnDetails" +
                    " where ReturnID=?  and CompanyId=" + g.getCompany();
            String query_group_ledger = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails" +
                    " where ReturnID=?  and CompanyId=" + g.getCompany();

            Cursor curCompany = track(mDatabase.rawQuery(query_group_company, new String[]{g.getCompany()}));
            Cursor cur = track(mDatabase.rawQuery(query_group, new String[]{ID}));
            Cursor curDetails = track(mDatabase.rawQuery(query_group_details, new String[]{ID}));
            Cursor curledger = track(mDatabase.rawQuery(query_group_ledger, new String[]{ID}));
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                Date dat = null;

                String displayName = "";
                String address1 = "";
                String address2 = "";
                String phone = "";
                String mobile = "";
                String email = "";
                String gstIN = "";
                String declaration = "";
                if (curCompany != null && curCompany.getCount() > 0) {

                    curCompany.moveToFirst();
                    displayName = curCompany.getString(0);
                    address1 = curCompany.getString(1);
                    address2 = curCompany.getString(2);
                    phone = curCompany.getString(3);
                    mobile = curCompany.getString(4);
                    email = curCompany.getString(5);
                    gstIN = curCompany.getString(6);
                    declaration = curCompany.getString(7);
                }

                sb.delete(0, sb.length());
                int firstline = PrintfManagers58.getTextCenterLeft(24, displayName);
                firstline = firstline - displayName.length() / 2;
                printfManager.printTabSpace(firstline);

                printfManager.printf_bold_size(displayName + "\n", 10, true);

                int secondline = PrintfManagers58.getTextCenterLeft(24, address1);
                secondline = secondline - address1.length() / 2;
                printfManager.printTabSpace(secondline);
                printfManager.printf_bold_size(address1 + "\n", 8, false);

                int thrStpline = PrintfManagers58.getTextCenterLeft(24, address2);
                thrStpline = thrStpline - address2.length() / 2;
                printfManager.printTabSpace(thrStpline);
                printfManager.printf_bold_size(address2 + "\n", 8, false);

                if (!phone.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, phone);
                    nestline = nestline - phone.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(phone + "\n", 8, false);
                }
                if (!mobile.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, mobile);
                    nestline = nestline - mobile.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(mobile + "\n", 8, false);
                }
                if (!email.trim().equals("")) {
                    int dfstline = PrintfManagers58.getTextCenterLeft(24, email);
                    dfstline = dfstline - email.length() / 2;
                    printfManager.printTabSpace(dfstline);
                    printfManager.printf_bold_size(email + "\n", 8, false);
                }
                if (permissions.gstTax != 1000) {
                    int fpline = PrintfManagers58.getTextCenterLeft(24, "GSTIN/TRN:" + gstIN);
                    fpline = fpline - ("GSTIN/TRN:" + gstIN).length() / 2;
                    printfManager.printTabSpace(fpline);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gstIN + "\n", 8, false);
                }

                sb.delete(0, sb.length());
                sb.append("SALES RETURN" + "\n");
                int highLine = PrintfManagers58.getTextCenterLeft(24, sb.toString());
                highLine = highLine - sb.toString().length() / 2;
                printfManager.printTabSpace(highLine);
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append("Customer Name : " + cur.getString(3) + "\n");
                sb.append("Address : " + cur.getString(4) + "\n");

                try {
                    dat = fmt.parse(cur.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append("Date:" + fmt1.format(dat) + "\n");
                // The return number is labelled R.BILL.
                sb.append("R.BILL: " + cur.getString(1) + "\n");
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append("Item Name" + "\n");
                sb.append(String.format("%6s", "Qty"));
                sb.append(String.format("%7s", "Rate"));
                sb.append(String.format("%6s", "Disc%"));

                if (permissions.gstTax != 1000)
                    sb.append(String.format("%5s", "Tax%") + "\n");
                else
                    sb.append(String.format("%5s", "") + "\n");

                sb.append(String.format("%24s", "Amount") + "\n");
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // tot, qty and disc are summed from the same columns as in the invoice and feed
                // the ledger summary lines.
                double tot = 0, qty = 0, disc = 0;
                for (int i = 0; i < curDetails.getCount(); i++) {

                    curDetails.moveToPosition(i);

                    tot += curDetails.getDouble(6);
                    qty += curDetails.getDouble(1);
                    disc += curDetails.getDouble(8);

                    sb.append(curDetails.getString(0).trim() + "\n");
                    sb.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(1))));
                    sb.append(String.format("%7s", String.format("%.2f", curDetails.getDouble(3))));
                    sb.append(String.format("%6s", String.format("%.2f", curDetails.getDouble(8))));

                    if (permissions.gstTax != 1000)
                        sb.append(String.format("%5s", format.format(curDetails.getDouble(10))) + "\n");
                    else
                        sb.append(String.format("%5s", "") + "\n");

                    if (Utils.getIncPrintAmountEnable(PrinterTVS50P8Activity.this) == true) {
                        sb.append(String.format("%24s", String.format("%.2f", (curDetails.getDouble(6) + curDetails.getDouble(5)))) + "\n");
                    } else {
                        sb.append(String.format("%24s", String.format("%.2f", curDetails.getDouble(6))) + "\n");
                    }

                    printfManager.printf_bold_size(sb.toString(), 8, false);
                    sb.delete(0, sb.length());
                }
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                if (curledger != null && curledger.getCount() > 0) {
                    sb.append(String.format("%-9s", "Total Qty "));
                    sb.append(String.format("%.2f", qty) + "\n");
                    if (tot != 0) {
                        sb.append(String.format("%-2s", " "));
                        sb.append(String.format("%-10s", "Sub Total"));
                        sb.append(String.format("%12s", String.format("%.2f", tot)) + "\n");
                    }

                    if (disc != 0) {
                        sb.append(String.format("%-2s", " "));
                        sb.append(String.format("%-10s", "Discount"));
                        sb.append(String.format("%12s", String.format("%.2f", disc)) + "\n");
                    }


                    for (int i = 0; i < curledger.getCount(); i++) {

                        curledger.moveToPosition(i);

                        if (Double.valueOf(curledger.getDouble(2)) != 0) {
                            sb.append(String.format("%-2s", " "));
                            sb.append(String.format("%-10s", curledger.getString(0)));
                            sb.append(String.format("%12s", String.format("%.2f", curledger.getDouble(2))) + "\n");
                        }

                        curledger.moveToNext();
                    }
                    // The ledger block is sent with size 12 here, while the sales and order
                    // printouts send it with 8.
                    printfManager.printf_bold_size(sb.toString(), 12, false);
                    sb.delete(0, sb.length());
                }

                sb.append(String.format("%-2s", " "));
                sb.append(String.format("%-10s", "Total"));
                // The total is the stored VALUE column (7).
                sb.append(String.format("%12s", String.format("%.2f", cur.getDouble(7))) + "\n");
                printfManager.printf_bold_size(sb.toString(), 12, true);
                sb.delete(0, sb.length());

            }
            printfManager.printfWrap(4);
            return true;
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales Return", mContext);
            return false;
        }
    }

    /**
     * Prints one receipt by ID: the company header, the payer and number, the payment mode with
     * cheque details for non-cash modes, and the amount. It reads no detail or ledger tables.
     */
    private boolean creatReceiptData() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt1 = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // Column positions: 1 RecNo, 2 RDate, 3 Party, 4 Address, 5 Mode, 6 RecAmount, 9
            // chqdate, 10 chqno, 11 Bankname, 12 BrName. Mode is the literal 'Cash' for cash
            // receipts and the Account value otherwise.
            String query_group = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,"
                    + "Narration,Account,chqdate,chqno,Bankname, BrName From ReceiptMaster where RecID =?"
                    + " and CompanyId=" + g.getCompany() + "";
            String query_group_company = "select " +
                    "DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";

            Cursor curCompany = track(mDatabase.rawQuery(query_group_company, new String[]{g.getCompany()}));
            Cursor cur = track(mDatabase.rawQuery(query_group, new String[]{ID}));
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                Date dat = null;

                String displayName = "";
                String address1 = "";
                String address2 = "";
                String phone = "";
                String mobile = "";
                String email = "";
                String gstIN = "";
                String declaration = "";
                if (curCompany != null && curCompany.getCount() > 0) {

                    curCompany.moveToFirst();
                    displayName = curCompany.getString(0);
                    address1 = curCompany.getString(1);
                    address2 = curCompany.getString(2);
                    phone = curCompany.getString(3);
                    mobile = curCompany.getString(4);
                    email = curCompany.getString(5);
                    gstIN = curCompany.getString(6);
                    declaration = curCompany.getString(7);
                }

                sb.delete(0, sb.length());
                int firstline = PrintfManagers58.getTextCenterLeft(24, displayName);
                firstline = firstline - displayName.length() / 2;
                printfManager.printTabSpace(firstline);

                printfManager.printf_bold_size(displayName + "\n", 10, true);

                int secondline = PrintfManagers58.getTextCenterLeft(24, address1);
                secondline = secondline - address1.length() / 2;
                printfManager.printTabSpace(secondline);
                printfManager.printf_bold_size(address1 + "\n", 8, false);

                int thrStpline = PrintfManagers58.getTextCenterLeft(24, address2);
                thrStpline = thrStpline - address2.length() / 2;
                printfManager.printTabSpace(thrStpline);
                printfManager.printf_bold_size(address2 + "\n", 8, false);

                if (!phone.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, phone);
                    nestline = nestline - phone.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(phone + "\n", 8, false);
                }
                if (!mobile.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, mobile);
                    nestline = nestline - mobile.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(mobile + "\n", 8, false);
                }
                if (!email.trim().equals("")) {
                    int dfstline = PrintfManagers58.getTextCenterLeft(24, email);
                    dfstline = dfstline - email.length() / 2;
                    printfManager.printTabSpace(dfstline);
                    printfManager.printf_bold_size(email + "\n", 8, false);
                }
                if (permissions.gstTax != 1000) {
                    int fpline = PrintfManagers58.getTextCenterLeft(24, "GSTIN/TRN:" + gstIN);
                    fpline = fpline - ("GSTIN/TRN:" + gstIN).length() / 2;
                    printfManager.printTabSpace(fpline);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gstIN + "\n", 8, false);
                }

                sb.delete(0, sb.length());
                sb.append("RECEIPT" + "\n");
                int highLine = PrintfManagers58.getTextCenterLeft(24, sb.toString());
                highLine = highLine - sb.toString().length() / 2;
                printfManager.printTabSpace(highLine);
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append("Received From : " + cur.getString(3) + "\n");
                sb.append("Address : " + cur.getString(4) + "\n");

                try {
                    dat = fmt.parse(cur.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append("Date:" + fmt1.format(dat) + "\n");
                sb.append("REC NO: " + cur.getString(1) + "\n");
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // Prints the computed Mode column, so this line shows either Cash or the account
                // name.
                sb.append("Received By : " + cur.getString(5) + "\n");

                // the query returns 'Cash' for cash receipts; cheque details only for other modes
                if (!cur.getString(5).trim().equalsIgnoreCase("cash")) {
                    sb.append(" Cheque No     : " + cur.getString(10) + "\n");
                    sb.append(" Cheque Date   : " + cur.getString(9) + "\n");
                    sb.append(" Bank Name     : " + cur.getString(11) + "\n");
                    sb.append(" Branch Name   : " + cur.getString(12) + "\n");
                }
                // Label padded to 12 and amount right-aligned in 12 make a 24-column line.
                sb.append(String.format("%-12s", "Amount"));
                sb.append(String.format("%12s", String.format("%.2f", cur.getDouble(6))) + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

            }
            printfManager.printfWrap(4);
            return true;
        } catch (Exception e) {
            ShowMsg.showException(e, "Receipt", mContext);
            return false;
        }
    }

    /**
     * Prints every item of the current company with opening stock, today's sales returns, today's
     * sales and closing stock, under the company header.
     */
    private boolean creatStockItemData() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in yyyy-MM-dd is concatenated into the query so the sales and return sums
        // cover only today.
        Calendar c = Calendar.getInstance();
        String date = fmt.format(c.getTime());

        try {
            // fList adds ItemMasterStock.Qty to ClosingStock per item; sList sums today's
            // SalesDetails quantities and srList today's return quantities per item. The left
            // joins keep items without sales or returns, and ifnull turns their missing sums into
            // 0. Positions: 1 ItemName, 3 ClosingStock, 6 OpeningStock, 7 salesQty, 8 srQty.
            String query_group = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode," +
                    "fList.SOPen,ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty,fList.IGST from " +
                    "(Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode," +
                    "m.SOPen,m.opening,m.IGST From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + g.getCompany() + ") as  fList " +
                    "left join (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId=" + g.getCompany() + " and date(ODate)='" + date + "')  " +
                    "group by itemID) as sList " +
                    "on fList.ID=sList.ItemID " +
                    "left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster " +
                    "where CompanyId=" + g.getCompany() + " and date(Date)='" + date + "')  group by itemID) as srList " +
                    "on fList.ID=srList.ItemID  order by fList.ItemName";

            String query_group_company = "select " +
                    "DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";


            Cursor curCompany = track(mDatabase.rawQuery(query_group_company, new String[]{g.getCompany()}));
            // No bind arguments: the company ID and date are already inside the SQL text.
            Cursor cur = track(mDatabase.rawQuery(query_group, null));

            // With no items nothing is printed except the final paper feed.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                String displayName = "";
                String address1 = "";
                String address2 = "";
                String phone = "";
                String mobile = "";
                String email = "";
                String gstIN = "";
                String declaration = "";
                if (curCompany != null && curCompany.getCount() > 0) {

                    curCompany.moveToFirst();
                    displayName = curCompany.getString(0);
                    address1 = curCompany.getString(1);
                    address2 = curCompany.getString(2);
                    phone = curCompany.getString(3);
                    mobile = curCompany.getString(4);
                    email = curCompany.getString(5);
                    gstIN = curCompany.getString(6);
                    declaration = curCompany.getString(7);
                }

                sb.delete(0, sb.length());
                int firstline = PrintfManagers58.getTextCenterLeft(24, displayName);
                firstline = firstline - displayName.length() / 2;
                printfManager.printTabSpace(firstline);

                printfManager.printf_bold_size(displayName + "\n", 10, true);

                int secondline = PrintfManagers58.getTextCenterLeft(24, address1);
                secondline = secondline - address1.length() / 2;
                printfManager.printTabSpace(secondline);
                printfManager.printf_bold_size(address1 + "\n", 8, false);

                int thrStpline = PrintfManagers58.getTextCenterLeft(24, address2);
                thrStpline = thrStpline - address2.length() / 2;
                printfManager.printTabSpace(thrStpline);
                printfManager.printf_bold_size(address2 + "\n", 8, false);

                if (!phone.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, phone);
                    nestline = nestline - phone.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(phone + "\n", 8, false);
                }
                if (!mobile.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, mobile);
                    nestline = nestline - mobile.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(mobile + "\n", 8, false);
                }
                if (!email.trim().equals("")) {
                    int dfstline = PrintfManagers58.getTextCenterLeft(24, email);
                    dfstline = dfstline - email.length() / 2;
                    printfManager.printTabSpace(dfstline);
                    printfManager.printf_bold_size(email + "\n", 8, false);
                }

                if (permissions.gstTax != 1000) {
                    int fpline = PrintfManagers58.getTextCenterLeft(24, "GSTIN/TRN:" + gstIN);
                    fpline = fpline - ("GSTIN/TRN:" + gstIN).length() / 2;
                    printfManager.printTabSpace(fpline);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gstIN + "\n", 8, false);
                }

                sb.delete(0, sb.length());
                sb.append("STOCK ITEMS" + "\n");
                int highLine = PrintfManagers58.getTextCenterLeft(24, sb.toString());
                highLine = highLine - sb.toString().length() / 2;
                printfManager.printTabSpace(highLine);
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // The name line is 4 + 44 = 48 columns; the figures line below it is four 6-column
                // fields, 24 in all.
                sb.append(String.format("%-4s", "Sl"));
                sb.append(String.format("%-44s", "Name") + "\n");
                sb.append(String.format("%6s", "Op.St"));
                sb.append(String.format("%6s", "SR Q"));
                sb.append(String.format("%6s", "S Q"));
                sb.append(String.format("%6s", "CL ST") + "\n");


                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // Serial numbers start at 1 and rise by one per item in ItemName order.
                int x = 1;
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    sb.append(String.format("%-4s", x++ + ""));
                    sb.append(String.format("%-44s", cur.getString(1)));

                    sb.append("\n");
                    // Values are printed as the text the cursor returns for these columns, without
                    // the %.2f formatting the other printouts use.
                    sb.append(String.format("%6s", cur.getString(6))); //opening stock
                    sb.append(String.format("%6s", cur.getString(8))); //sales return
                    sb.append(String.format("%6s", cur.getString(7))); //sales qty
                    sb.append(String.format("%6s", cur.getString(3))); //closing
                    sb.append("\n");

                }
                // All item rows are built into one buffer and sent with a single call after the
                // loop.
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());
            }
            printfManager.printfWrap(4);
            return true;
        } catch (Exception e) {
            ShowMsg.showException(e, "StockItem", mContext);
            return false;
        }
    }

    /**
     * Prints the sales in the Fromd to Tod range for the current company and UserID: header, the
     * range, the count and total, then one block per sale.
     */
    private boolean creatSalesReportData() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt1 = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // Must run first: it converts Fromd and Tod to yyyy-MM-dd and sets query, curcount and
            // curtotal, which are read just below.
            FIllSalesList();
            // The fill method opens these two cursors without tracking them, so they are
            // registered here for closeCursors.
            track(curcount);
            track(curtotal);

            // query holds two ? placeholders for the converted start and end dates, compared with
            // Date(ODate) inclusively.
            Cursor curSales = track(mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()}));
            String nos = "", total = "";
            // moveToNext moves from before the first row onto the single aggregate row; column 0
            // holds the count or the SUM.
            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                nos = curcount.getString(0);
                total = curtotal.getString(0);
            }

            String query_group_company = "select " +
                    "DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";

            Cursor curCompany = track(mDatabase.rawQuery(query_group_company, new String[]{g.getCompany()}));
            // Printing happens only when the range has at least one sale, so an empty range
            // produces just the paper feed.
            if (curSales != null && curSales.getCount() > 0) {
                curSales.moveToFirst();

                String displayName = "";
                String address1 = "";
                String address2 = "";
                String phone = "";
                String mobile = "";
                String email = "";
                String gstIN = "";
                String declaration = "";
                if (curCompany != null && curCompany.getCount() > 0) {

                    curCompany.moveToFirst();
                    displayName = curCompany.getString(0);
                    address1 = curCompany.getString(1);
                    address2 = curCompany.getString(2);
                    phone = curCompany.getString(3);
                    mobile = curCompany.getString(4);
                    email = curCompany.getString(5);
                    gstIN = curCompany.getString(6);
                    declaration = curCompany.getString(7);
                }

                sb.delete(0, sb.length());
                int firstline = PrintfManagers58.getTextCenterLeft(24, displayName);
                firstline = firstline - displayName.length() / 2;
                printfManager.printTabSpace(firstline);

                // The company name passes 8 here, the same as the address lines.
                printfManager.printf_bold_size(displayName + "\n", 8, true);

                int secondline = PrintfManagers58.getTextCenterLeft(24, address1);
                secondline = secondline - address1.length() / 2;
                printfManager.printTabSpace(secondline);
                printfManager.printf_bold_size(address1 + "\n", 8, false);

                int thrStpline = PrintfManagers58.getTextCenterLeft(24, address2);
                thrStpline = thrStpline - address2.length() / 2;
                printfManager.printTabSpace(thrStpline);
                printfManager.printf_bold_size(address2 + "\n", 8, false);

                if (!phone.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, phone);
                    nestline = nestline - phone.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(phone + "\n", 8, false);
                }
                if (!mobile.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, mobile);
                    nestline = nestline - mobile.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(mobile + "\n", 8, false);
                }
                if (!email.trim().equals("")) {
                    int dfstline = PrintfManagers58.getTextCenterLeft(24, email);
                    dfstline = dfstline - email.length() / 2;
                    printfManager.printTabSpace(dfstline);
                    printfManager.printf_bold_size(email + "\n", 8, false);
                }
                if (permissions.gstTax != 1000) {
                    int fpline = PrintfManagers58.getTextCenterLeft(24, "GSTIN/TRN:" + gstIN);
                    fpline = fpline - ("GSTIN/TRN:" + gstIN).length() / 2;
                    printfManager.printTabSpace(fpline);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gstIN + "\n", 8, false);
                }

                sb.delete(0, sb.length());
                sb.append("SALES REPROT" + "\n");
                int highLine = PrintfManagers58.getTextCenterLeft(24, sb.toString());
                highLine = highLine - sb.toString().length() / 2;
                printfManager.printTabSpace(highLine);
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                Date dat = null, tdat = null;

                try {
                    // Parses the converted yyyy-MM-dd text; if the fill step could not convert the
                    // dd-MM-yyyy input, these parses fail and the dates stay null.
                    dat = fmt.parse(Fromd.toString());
                    tdat = fmt.parse(Tod.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String fos = fmt1.format(dat);
                String tos = fmt1.format(tdat);

                sb.append("From :" + fos + "\n");
                sb.append("To : " + tos + "\n" + "\n");
                sb.append("Total Sales  :" + nos + "\n");
                // total is the SUM text from curtotal, parsed and rounded to two decimals, so a
                // sum of 1234.5 prints as 1234.50.
                sb.append("Total Amount :" + String.format("%.2f", Double.parseDouble(total)) + "\n");
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                // Each sale prints as three lines: the party, the bill number padded to 24, then
                // the date and amount each right-aligned in 12, 12 + 12 = 24.
                sb.append("Party Name" + "\n");
                sb.append(String.format("%-24s", "Bill No") + "\n");
                sb.append(String.format("%12s", "Date"));
                sb.append(String.format("%12s", "Amount") + "\n");

                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());


                Date da = null;
                for (int i = 0; i < curSales.getCount(); i++) {

                    curSales.moveToPosition(i);
                    // Column positions of query: 0 SalesNo, 1 ODate, 2 Party, 3 OrderValue.
                    sb.append(curSales.getString(2).trim() + "\n");
                    sb.append(String.format("%-24s", curSales.getString(0)) + "\n");
                    try {
                        // da is declared outside the loop, so a row whose date fails to parse
                        // keeps the previous row's date.
                        da = fmt.parse(curSales.getString(1).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sb.append(String.format("%12s", fmt1.format(da)));
                    sb.append(String.format("%12s", String.format("%.2f", curSales.getDouble(3))) + "\n");
                }
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

            }
            printfManager.printfWrap(4);
            return true;
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales Report", mContext);
            return false;
        }
    }

    /**
     * Same flow as the sales report over ReceiptMaster, using FIllReceiptList for the range, count
     * and total, and printing the company name with 12.
     */
    private boolean creatReceiptReportData() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt1 = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // Converts Fromd and Tod and sets query, curcount and curtotal for receipts before
            // they are used below.
            FIllReceiptList();
            // Registered here because FIllReceiptList opens them outside track.
            track(curcount);
            track(curtotal);

            // The two ? are the converted dates, compared inclusively with Date(RDate).
            Cursor curReceipt = track(mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()}));

            String nos = "", total = "";

            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {

                curcount.moveToNext();
                curtotal.moveToNext();

                nos = curcount.getString(0);
                total = curtotal.getString(0);
            }

            String query_group_company = "select " +
                    "DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";

            Cursor curCompany = track(mDatabase.rawQuery(query_group_company, new String[]{g.getCompany()}));
            if (curReceipt != null && curReceipt.getCount() > 0) {
                curReceipt.moveToFirst();

                String displayName = "";
                String address1 = "";
                String address2 = "";
                String phone = "";
                String mobile = "";
                String email = "";
                String gstIN = "";
                String declaration = "";
                if (curCompany != null && curCompany.getCount() > 0) {

                    curCompany.moveToFirst();
                    displayName = curCompany.getString(0);
                    address1 = curCompany.getString(1);
                    address2 = curCompany.getString(2);
                    phone = curCompany.getString(3);
                    mobile = curCompany.getString(4);
                    email = curCompany.getString(5);
                    gstIN = curCompany.getString(6);
                    declaration = curCompany.getString(7);
                }

                sb.delete(0, sb.length());
                int firstline = PrintfManagers58.getTextCenterLeft(24, displayName);
                firstline = firstline - displayName.length() / 2;
                printfManager.printTabSpace(firstline);

                printfManager.printf_bold_size(displayName + "\n", 12, true);

                int secondline = PrintfManagers58.getTextCenterLeft(24, address1);
                secondline = secondline - address1.length() / 2;
                printfManager.printTabSpace(secondline);
                printfManager.printf_bold_size(address1 + "\n", 8, false);

                int thrStpline = PrintfManagers58.getTextCenterLeft(24, address2);
                thrStpline = thrStpline - address2.length() / 2;
                printfManager.printTabSpace(thrStpline);
                printfManager.printf_bold_size(address2 + "\n", 8, false);

                if (!phone.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, phone);
                    nestline = nestline - phone.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(phone + "\n", 8, false);
                }
                if (!mobile.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, mobile);
                    nestline = nestline - mobile.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(mobile + "\n", 8, false);
                }
                if (!email.trim().equals("")) {
                    int dfstline = PrintfManagers58.getTextCenterLeft(24, email);
                    dfstline = dfstline - email.length() / 2;
                    printfManager.printTabSpace(dfstline);
                    printfManager.printf_bold_size(email + "\n", 8, false);
                }
                if (permissions.gstTax != 1000) {
                    int fpline = PrintfManagers58.getTextCenterLeft(24, "GSTIN/TRN:" + gstIN);
                    fpline = fpline - ("GSTIN/TRN:" + gstIN).length() / 2;
                    printfManager.printTabSpace(fpline);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gstIN + "\n", 8, false);
                }

                sb.delete(0, sb.length());
                sb.append("RECIEPT REPROT" + "\n");
                int highLine = PrintfManagers58.getTextCenterLeft(24, sb.toString());
                highLine = highLine - sb.toString().length() / 2;
                printfManager.printTabSpace(highLine);
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                Date dat = null, tdat = null;

                try {
                    dat = fmt.parse(Fromd.toString());
                    tdat = fmt.parse(Tod.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String fos = fmt1.format(dat);
                String tos = fmt1.format(tdat);

                sb.append("From :" + fos + "\n");
                sb.append("To : " + tos + "\n" + "\n");
                // nos is the count(*) of receipts in the range for the current UserID.
                sb.append("Total Receipt :" + nos + "\n");
                sb.append("Total Amount  :" + String.format("%.2f", Double.parseDouble(total)) + "\n");
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append("Party Name" + "\n");
                sb.append(String.format("%-24s", "Bill No") + "\n");
                sb.append(String.format("%12s", "Date"));
                sb.append(String.format("%12s", "Amount") + "\n");

                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());


                Date da = null;
                for (int i = 0; i < curReceipt.getCount(); i++) {

                    curReceipt.moveToPosition(i);
                    // Column positions of query: 0 RecNo, 1 RDate, 2 Party, 3 RecAmount.
                    sb.append(curReceipt.getString(2).trim() + "\n");

                    sb.append(String.format("%-24s", curReceipt.getString(0)) + "\n");
                    try {
                        da = fmt.parse(curReceipt.getString(1).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sb.append(String.format("%12s", fmt1.format(da)));
                    sb.append(String.format("%12s", String.format("%.2f", curReceipt.getDouble(3))) + "\n");
                }
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

            }
            printfManager.printfWrap(4);
            return true;
        } catch (Exception e) {
            ShowMsg.showException(e, "Receipt Report", mContext);
            return false;
        }
    }

    /**
     * Prints, for the dataMode 0 case, each item's total quantity and amount over today's sales
     * orders for companyId, with the godown from the extras.
     */
    private boolean creatOrderSummaryData1() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // This local date is today's date and hides the date field read from the extras, so the
        // printed Order Date is today.
        String date = fmt.format(c.getTime());

        try {
            // Groups today's SalesOrderDetails by item, summing Qty and total, and joins
            // ItemMaster for names; positions used: 1 ItemName, 3 qty, 5 amt.
            String query_group = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join " +
                    "(Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where sm.SalesID=sd.OrderID and date(sm.ODate)='" + date + "'" +
                    " and sm.CompanyId=? group by ItemID) item on it.ID=item.ItemID Order By ItemName";
            String query_group_company = "select " +
                    "DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";


            Cursor curCompany = track(mDatabase.rawQuery(query_group_company, new String[]{g.getCompany()}));
            // Bound to companyId from the extras, while the header company comes from
            // g.getCompany().
            Cursor curOrder = track(mDatabase.rawQuery(query_group, new String[]{String.valueOf(companyId)}));

            // With no orders today nothing is printed except the paper feed.
            if (curOrder != null && curOrder.getCount() > 0) {
                curOrder.moveToFirst();

                String displayName = "";
                String address1 = "";
                String address2 = "";
                String phone = "";
                String mobile = "";
                String email = "";
                String gstIN = "";
                String declaration = "";
                if (curCompany != null && curCompany.getCount() > 0) {

                    curCompany.moveToFirst();
                    displayName = curCompany.getString(0);
                    address1 = curCompany.getString(1);
                    address2 = curCompany.getString(2);
                    phone = curCompany.getString(3);
                    mobile = curCompany.getString(4);
                    email = curCompany.getString(5);
                    gstIN = curCompany.getString(6);
                    declaration = curCompany.getString(7);
                }

                sb.delete(0, sb.length());
                int firstline = PrintfManagers58.getTextCenterLeft(24, displayName);
                firstline = firstline - displayName.length() / 2;
                printfManager.printTabSpace(firstline);

                printfManager.printf_bold_size(displayName + "\n", 12, true);

                int secondline = PrintfManagers58.getTextCenterLeft(24, address1);
                secondline = secondline - address1.length() / 2;
                printfManager.printTabSpace(secondline);
                printfManager.printf_bold_size(address1 + "\n", 8, false);

                int thrStpline = PrintfManagers58.getTextCenterLeft(24, address2);
                thrStpline = thrStpline - address2.length() / 2;
                printfManager.printTabSpace(thrStpline);
                printfManager.printf_bold_size(address2 + "\n", 8, false);

                if (!phone.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, phone);
                    nestline = nestline - phone.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(phone + "\n", 8, false);
                }
                if (!mobile.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(24, mobile);
                    nestline = nestline - mobile.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(mobile + "\n", 8, false);
                }
                if (!email.trim().equals("")) {
                    int dfstline = PrintfManagers58.getTextCenterLeft(24, email);
                    dfstline = dfstline - email.length() / 2;
                    printfManager.printTabSpace(dfstline);
                    printfManager.printf_bold_size(email + "\n", 8, false);
                }
                if (permissions.gstTax != 1000) {
                    int fpline = PrintfManagers58.getTextCenterLeft(24, "GSTIN/TRN:" + gstIN);
                    fpline = fpline - ("GSTIN/TRN:" + gstIN).length() / 2;
                    printfManager.printTabSpace(fpline);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gstIN + "\n", 8, false);
                }

                sb.delete(0, sb.length());
                sb.append("Order Summary" + "\n");
                int highLine = PrintfManagers58.getTextCenterLeft(24, sb.toString());
                highLine = highLine - sb.toString().length() / 2;
                printfManager.printTabSpace(highLine);
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append("Godown     :" + godown + "\n");
                sb.append("Order Date :" + date + "\n");
                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                sb.append(String.format("%-4s", "Sl"));
                sb.append(String.format("%-20s", "Item Name") + "\n");
                sb.append(String.format("%6s", " "));
                sb.append(String.format("%6s", "Qty"));
                sb.append(String.format("%12s", "Amount") + "\n");

                sb.append("------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());

                int x = 1;
                for (int i = 0; i < curOrder.getCount(); i++) {

                    curOrder.moveToPosition(i);
                    sb.append(String.format("%-4s", x++ + ""));
                    sb.append(String.format("%-20s", curOrder.getString(1)) + "\n");
                    sb.append(String.format("%6s", " "));
                    // Quantities and amounts use two decimals, so 12 units worth 450 print as
                    // 12.00 and 450.00.
                    sb.append(String.format("%6s", String.format("%.2f", curOrder.getDouble(3))));
                    sb.append(String.format("%12s", String.format("%.2f", curOrder.getDouble(5))) + "\n");
                }

                // All item rows go out in one call after the loop.
                printfManager.printf_bold_size(sb.toString(), 8, false);
                sb.delete(0, sb.length());


            }

            printfManager.printfWrap(4);
            return true;
        } catch (Exception e) {
            ShowMsg.showException(e, "Order Summary", mContext);
            return false;
        }
    }

    /**
     * A 48-column variant of the order summary at sizes 18 and 12. Its rows come from data, which
     * onCreate fills only when dataMode is 1. With data null or empty only the paper feed prints.
     */
    private boolean creatOrderSummaryData2() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String date = fmt.format(c.getTime());

        try {
            // The database query still runs in this mode, but the printed names and figures come
            // from data.
            String query_group = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join " +
                    "(Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where sm.SalesID=sd.OrderID and date(sm.ODate)='" + date + "'" +
                    " and sm.CompanyId=? group by ItemID) item on it.ID=item.ItemID Order By ItemName";
            String query_group_company = "select " +
                    "DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";


            Cursor curCompany = track(mDatabase.rawQuery(query_group_company, new String[]{g.getCompany()}));
            // companyId from the extras is bound here as in the dataMode 0 summary.
            Cursor curOrder = track(mDatabase.rawQuery(query_group, new String[]{String.valueOf(companyId)}));

            // The test is on data rather than on the cursor, so the printout depends only on the
            // list passed in the extras.
            if (data != null && data.size() > 0) {
                curOrder.moveToFirst();

                String displayName = "";
                String address1 = "";
                String address2 = "";
                String phone = "";
                String mobile = "";
                String email = "";
                String gstIN = "";
                String declaration = "";
                if (curCompany != null && curCompany.getCount() > 0) {

                    curCompany.moveToFirst();
                    displayName = curCompany.getString(0);
                    address1 = curCompany.getString(1);
                    address2 = curCompany.getString(2);
                    phone = curCompany.getString(3);
                    mobile = curCompany.getString(4);
                    email = curCompany.getString(5);
                    gstIN = curCompany.getString(6);
                    declaration = curCompany.getString(7);
                }

                sb.delete(0, sb.length());
                // Centers against 48 columns instead of 24, with the company name at 18 and other
                // lines at 12.
                int firstline = PrintfManagers58.getTextCenterLeft(48, displayName);
                firstline = firstline - displayName.length() / 2;
                printfManager.printTabSpace(firstline);

                printfManager.printf_bold_size(displayName + "\n", 18, true);

                int secondline = PrintfManagers58.getTextCenterLeft(48, address1);
                secondline = secondline - address1.length() / 2;
                printfManager.printTabSpace(secondline);
                printfManager.printf_bold_size(address1 + "\n", 12, false);

                int thrStpline = PrintfManagers58.getTextCenterLeft(48, address2);
                thrStpline = thrStpline - address2.length() / 2;
                printfManager.printTabSpace(thrStpline);
                printfManager.printf_bold_size(address2 + "\n", 12, false);

                if (!phone.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(48, phone);
                    nestline = nestline - phone.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(phone + "\n", 12, false);
                }
                if (!mobile.trim().equals("")) {
                    int nestline = PrintfManagers58.getTextCenterLeft(48, mobile);
                    nestline = nestline - mobile.length() / 2;
                    printfManager.printTabSpace(nestline);
                    printfManager.printf_bold_size(mobile + "\n", 12, false);
                }
                if (!email.trim().equals("")) {
                    int dfstline = PrintfManagers58.getTextCenterLeft(48, email);
                    dfstline = dfstline - email.length() / 2;
                    printfManager.printTabSpace(dfstline);
                    printfManager.printf_bold_size(email + "\n", 12, false);
                }
                if (permissions.gstTax != 1000) {
                    int fpline = PrintfManagers58.getTextCenterLeft(48, "GSTIN/TRN:" + gstIN);
                    fpline = fpline - ("GSTIN/TRN:" + gstIN).length() / 2;
                    printfManager.printTabSpace(fpline);
                    printfManager.printf_bold_size("GSTIN/TRN:" + gstIN + "\n", 12, false);
                }

                sb.delete(0, sb.length());
                sb.append("Order Summary" + "\n");
                int highLine = PrintfManagers58.getTextCenterLeft(48, sb.toString());
                highLine = highLine - sb.toString().length() / 2;
                printfManager.printTabSpace(highLine);
                printfManager.printf_bold_size(sb.toString(), 12, false);
                sb.delete(0, sb.length());

                sb.append("Godown     :" + godown + "\n");
                sb.append("Order Date :" + date + "\n");
                // The separator is 48 dashes to match the wider layout.
                sb.append("------------------------------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 12, false);
                sb.delete(0, sb.length());

                sb.append(String.format("%-4s", "Sl"));
                sb.append(String.format("%-38s", "Item Name") + "\n");
                sb.append(String.format("%18s", " "));
                sb.append(String.format("%9s", "Qty"));
                sb.append(String.format("%21s", "Amount") + "\n");

                printfManager.printf_bold_size(sb.toString(), 12, false);
                sb.delete(0, sb.length());
                sb.append("------------------------------------------------" + "\n");
                printfManager.printf_bold_size(sb.toString(), 12, false);
                sb.delete(0, sb.length());

                int x = 1;
                // Loops over data by index and sends each item as it is built.
                for (int i = 0; i < data.size(); i++) {

                    curOrder.moveToPosition(i);
                    sb.append(String.format("%-4s", x++ + ""));
                    // ItemName, qty and Total come from each SalesOrderItemReportData entry; qty
                    // and Total are formatted with two decimals.
                    sb.append(String.format("%-38s", data.get(i).ItemName) + "\n");
                    sb.append(String.format("%18s", " "));
                    sb.append(String.format("%9s", String.format("%.2f", data.get(i).qty)));
                    sb.append(String.format("%21s", String.format("%.2f", data.get(i).Total)) + "\n");

                    printfManager.printf_bold_size(sb.toString(), 12, false);
                    sb.delete(0, sb.length());
                }


            }

            printfManager.printfWrap(4);
            return true;
        } catch (Exception e) {
            ShowMsg.showException(e, "Order Summary2", mContext);
            return false;
        }
    }

    /**
     * Converts the sales report range to yyyy-MM-dd and, from the UserLogin table, picks the
     * UserID used to filter SalesMaster, then sets query, curcount and curtotal for
     * creatSalesReportData.
     */
    private void FIllSalesList() {
        // The incoming dates are dd-MM-yyyy; DateFormat.format turns the parsed time into
        // yyyy-MM-dd text for Date(ODate) comparisons.
        SimpleDateFormat fmt2 = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // If either date fails to parse the exception is swallowed; Fromd may already be
            // converted while Tod keeps its original text.
            Fromd = DateFormat.format("yyyy-MM-dd", fmt2.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", fmt2.parse(Tod.toString()).getTime());
            Log.e("Fromd", Fromd.toString());
        } catch (ParseException e) {
        }

        // Creating UserLogin when missing lets the select below run on a database where the table
        // does not exist yet.
        String query_root = "Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)";
        mDatabase.execSQL(query_root);
        String[] dateArgs = new String[]{Fromd.toString(), Tod.toString()};
        // Tracked here, so closeCursors closes it with the report's other cursors.
        Cursor ccursor = track(mDatabase.rawQuery("Select * From UserLogin", null));
        if (ccursor != null) {
            // An empty UserLogin table leads to the "Admin" branch, which filters by the current
            // UserID field, "0" unless an earlier call changed it.
            if (ccursor.getCount() == 0) {
                UTYPE = "Admin";
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                        " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                // These two cursors are assigned to fields without track; the caller registers
                // them right after this method returns.
                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster" +
                        " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster" +
                        " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
            } else {
                ccursor.moveToFirst();
                // Column 2 is Status in the CREATE TABLE above; only the text "1" selects the user
                // branch.
                if (ccursor.getString(2).equals("1")) {
                    UTYPE = "User";
                    // Stores the logged-in app user in the field, so later fills in this activity
                    // keep filtering by that user.
                    UserID = g.getAppUser();
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
                } else {
                    // Any other status keeps the current UserID; the SQL is the same as in the
                    // other branches apart from the UserID value.
                    UTYPE = "Admin";
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
                }
            }
        } else {
            // Reached only when rawQuery returned null.
            UTYPE = "Admin";
            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                    " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster" +
                    " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster" +
                    " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
        }
    }

    /**
     * Receipt counterpart of FIllSalesList: it converts the range, picks UserID from UserLogin in
     * the same way and sets query, curcount and curtotal over ReceiptMaster using RDate and
     * RecAmount.
     */
    private void FIllReceiptList() {
        SimpleDateFormat fmt2 = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // Same dd-MM-yyyy to yyyy-MM-dd conversion; a parse failure leaves the remaining value
            // unconverted.
            Fromd = DateFormat.format("yyyy-MM-dd", fmt2.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", fmt2.parse(Tod.toString()).getTime());
            Log.e("Fromd", Fromd.toString());
        } catch (ParseException e) {
        }

        String query_root = "Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)";
        mDatabase.execSQL(query_root);
        String[] dateArgs = new String[]{Fromd.toString(), Tod.toString()};
        Cursor ccursor = track(mDatabase.rawQuery("Select * From UserLogin", null));
        if (ccursor != null) {
            if (ccursor.getCount() == 0) {
                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                        " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster" +
                        " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster" +
                        " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
            } else {
                ccursor.moveToFirst();
                // As in FIllSalesList, only Status "1" switches UserID to the app user.
                if (ccursor.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = g.getAppUser();
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
                } else {
                    UTYPE = "Admin";
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster" +
                            " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
                }
            }
        } else {
            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                    " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster" +
                    " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster" +
                    " where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
        }
        // Logs the final list SQL, which includes the UserID chosen above.
        Log.e("query", query);

    }

    /**
     * Registers a cursor for closeCursors and returns it unchanged, so a rawQuery call can be
     * wrapped inline; null is returned without being recorded.
     */
    private Cursor track(Cursor c) {
        if (c != null) openCursors.add(c);
        return c;
    }

    /**
     * Closes every tracked cursor and clears the list, so a later click does not close the same
     * cursors again.
     */
    private void closeCursors() {
        for (Cursor c : openCursors) c.close();
        openCursors.clear();
    }

    /**
     * Disconnects the printer as onDestroy does, passing "Disconnected" instead of "disconnected".
     */
    private void finalizeObject() {

        printfManager.disConnect("Disconnected");
    }

    //*******************************************for permissionCode*********************************************************************
    private void requestRuntimePermission() {
        // Below Android 6.0 permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        // Both results come from ContextCompat, so the checks also work on the support library's
        // code paths.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> permissionNeededList = new ArrayList<>();

        if (storagePermission == PackageManager.PERMISSION_DENIED)
            permissionNeededList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (locationPermission == PackageManager.PERMISSION_DENIED)
            permissionNeededList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // A single request covers whichever of the two permissions is still denied; nothing is
        // requested when both are granted.
        if (!permissionNeededList.isEmpty())
            ActivityCompat.requestPermissions(this, permissionNeededList.toArray(new String[permissionNeededList.size()]), REQUEST_PERMISSION);

    }

    /**
     * Inside this method the permissions parameter shadows the ApplicationPermissions field.
     * Either permission still denied is requested again at once while it may still be asked for,
     * so a user who keeps denying is asked again after each answer until the denial is permanent.
     * An empty grantResults, as when the request is interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are parallel arrays, so index i of one belongs to index i
        // of the other.
        if (requestCode == REQUEST_PERMISSION && grantResults.length != 0) {

            List<String> permissionDeniedList = new ArrayList<>();

            for (int i = 0; i < permissions.length; i++) {

                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    permissionDeniedList.add(permissions[i]);

                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    permissionDeniedList.add(permissions[i]);
            }

            // Requests again with the same code, so this method runs again after the user answers.
            if (!permissionDeniedList.isEmpty())
                ActivityCompat.requestPermissions(this, permissionDeniedList.toArray(new String[permissionDeniedList.size()]), REQUEST_PERMISSION);

        }
    }
}
