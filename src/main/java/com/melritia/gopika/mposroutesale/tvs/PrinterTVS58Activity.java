/*
 * Prints business documents on a printer driven through PrintfManager: sales invoices, sales
 * orders, sales returns, receipts, a stock list, sales and receipt reports for a date range, and
 * order summaries. onCreate copies the intent extras into fields, connects to the device address
 * held by the Gloabal application object and prints once; the Print button prints again while
 * isConnect reports a connection. runPrintReceiptSequence picks one builder from the TYPE extra,
 * and each builder reads SQLite through the shared Gloabal.mDatabase, prints a centred company
 * header, then rows padded to 42 columns, and ends with printfWrap(4). The two report builders
 * need FIllSalesList or FIllReceiptList to run first, because those set the shared query, curcount
 * and curtotal fields and rewrite Fromd and Tod.
 */
package com.melritia.gopika.mposroutesale.tvs;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.epson.epos2.Log;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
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
import java.util.Locale;

/**
 * Keeps the request in fields that onCreate sets and every builder reads, so a second press of
 * Print reprints the same document. After onCreate only the report path changes fields: Fromd,
 * Tod, query, curcount, curtotal, UserID and UTYPE.
 */
public class PrinterTVS58Activity extends Activity {
    private Context mContext = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    View btnPrint;
    View btnCancel;
    /**
     * Application object cast from getApplicationContext; it supplies the company id used by every
     * builder's CompanyMaster lookup, the stored printer address and the feature flags.
     */
    Gloabal appState;
    /**
     * Obtained with PrintfManager.getInstance in onCreate; all output, the connection check on
     * Print and the disconnect in onDestroy go through it.
     */
    private PrintfManager printfManager;
    /**
     * Kept after onCreate because runPrintReceiptSequence reads FROM and TO from it again on each
     * report print.
     */
    Bundle intentExtras;
    /**
     * Request code passed with both permission requests; onRequestPermissionsResult reacts only to
     * results carrying this code.
     */
    private static final int REQUEST_PERMISSION = 100;
    SQLiteDatabase mDatabase;
    /**
     * ID is the record key bound as the ? argument of the document queries; type selects the
     * builder; UserID starts as "0" and is the user filter of the report queries unless
     * FIllSalesList or FIllReceiptList replaces it with the app user; query holds the report SQL
     * those methods build. date, godown and companyId come from the ORDERSUMMARY extras.
     */
    String ID = "", type = "", From = "", UserID = "0", query = "", date, godown, companyId;
    /**
     * CharSequence rather than String because FIllSalesList and FIllReceiptList store the result
     * of android.text.format.DateFormat.format here, which returns a CharSequence; callers use
     * toString() when binding or parsing them.
     */
    CharSequence Fromd = "", Tod = "";
    /**
     * Read only for ORDERSUMMARY; runPrintReceiptSequence sends 0 to creatOrderSummaryData1 and
     * any other value to creatOrderSummaryData2.
     */
    int dataMode;
    String UTYPE = "";
    /**
     * Pattern 0.# prints at most one decimal and drops a zero fraction, so a tax rate of 18.0
     * prints as 18 and 2.5 as 2.5, which keeps the value within the five-character Tax column.
     */
    private DecimalFormat format;
    /**
     * Rows for creatOrderSummaryData2; stays null unless dataMode is 1.
     */
    private ArrayList<SalesOrderItemReportData> data = null;
    /**
     * Single-row cursors opened by FIllSalesList or FIllReceiptList, holding the record count and
     * the amount total of the report range; the report builders read and then close them.
     */
    Cursor curcount, curtotal;
    /**
     * Feature flags from appState; every builder checks gstTax != 1000 before printing the company
     * GSTIN line, and the invoice, order and return builders use the same test for the HSN and Tax
     * columns.
     */
    ApplicationPermissions permissions;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the printer manager to disConnect once the activity is destroyed, pairing with the
        // defaultConnection call made in onCreate.
        printfManager.disConnect("disconnected");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain btnPrint and btnCancel, which are looked up below.
        setContentView(R.layout.activity_tvs);

        // Permission prompts are asynchronous, so onCreate does not wait for the answer; the first
        // print below runs whether or not they are granted.
        requestRuntimePermission();

        mContext = this;
        appState = (Gloabal) getApplicationContext();
        // Every query in this activity runs on this statically held handle, so the database has to
        // be open in Gloabal before this activity starts.
        mDatabase=Gloabal.mDatabase;

        format = new DecimalFormat("0.#");
        permissions = appState.getApplicationFeatures();
        printfManager = PrintfManager.getInstance(mContext);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        btnPrint = findViewById(R.id.btnPrint);
        btnCancel = findViewById(R.id.btnCancel);

        // Starts the connection to the stored printer address; the first print at the end of
        // onCreate calls the builder without checking isConnect, while the Print button checks it
        // first.
        printfManager.defaultConnection(appState.getDeviceAddress());

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press rebuilds the whole document from the database, since the builders
                // keep no printed state; without a connection only a toast appears.
                if (printfManager.isConnect()) {
                    runPrintReceiptSequence();
                } else {
                    Utils.ToastTextThread(PrinterTVS58Activity.this, "Printer Not Connected! Try Again");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen; the printer disconnect then happens in onDestroy.
                finish();
            }
        });

        // The extras decide everything printed: ORDERSUMMARY carries dataMode, optional data,
        // date, godown and companyId, every other TYPE carries ID and FROM. With no extras at all,
        // type stays empty, no builder branch matches and nothing prints.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            type = (String) intentExtras.get("TYPE");
            if (type.equals("ORDERSUMMARY")) {
                // dataMode 0 prints the order summary from the database, and 1 the serialized
                // data list, which is read only when dataMode is 1.
                dataMode = intentExtras.getInt("dataMode");
                if (dataMode == 1)
                    data = (ArrayList<SalesOrderItemReportData>) intentExtras.getSerializable("data");

                date = (String) intentExtras.get("date");
                godown = (String) intentExtras.get("godown");
                companyId = (String) intentExtras.get("companyId");
            } else {
                ID = (String) intentExtras.get("ID");
                From = (String) intentExtras.get("FROM");
            }
        }

        // Configures the epos2 Log; a failure there is only shown as a message and the first print
        // still follows.
        try {
            Log.setLogSettings(mContext, 0, 1, null, 0, 1, 0);
        } catch (Exception e) {
            ShowMsg.showException(e, "setLogSettings", mContext);
        }
        // The first print runs here, after every field it needs has been set; moved above the
        // extras parsing it would see an empty type and print nothing.
        runPrintReceiptSequence();
    }

    /**
     * Following is the routine to print a receipt
     *
     * @return true: print succeeded false: print failed
     */

    private boolean runPrintReceiptSequence() {
        // Returns false when the chosen builder fails, after that builder has shown the exception,
        // and true otherwise, including when type matches no branch and nothing was printed. Both
        // callers ignore the result.
        if (type.equals("SALES")) {
            if (!creatSalesData()) {
                return false;
            }
        } else if (type.equals("SALESRETURN")) {
            if (!creatSalesReturnData()) {
                return false;
            }
        } else if (type.equals("RECEIPT")) {
            if (!creatReceiptData()) {
                return false;
            }
        } else if (type.equals("SALESORDER")) {
            if (!creatSalesOrderData()) {
                return false;
            }
        } else if (type.equals("STOCKITEM")) {
            if (!creatStockItemData()) {
                return false;
            }
        } else if (type.equals("SALESREPORT")) {
            // Reset from the extras on every call because FIllSalesList rewrites Fromd and Tod
            // from day-month-year to year-month-day; without the reset a second press would hand
            // the converted values back to the day-month-year parser.
            Fromd = (String) intentExtras.get("FROM");
            Tod = (String) intentExtras.get("TO");
            if (!creatSalesReportData()) {
                return false;
            }
        } else if (type.equals("RECEIPTREPORT")) {
            // Same reset as for SALESREPORT, here before FIllReceiptList converts the dates.
            Fromd = (String) intentExtras.get("FROM");
            Tod = (String) intentExtras.get("TO");
            if (!creatReceiptReportData()) {
                return false;
            }
        } else if (type.equals("ORDERSUMMARY")) {
            if (dataMode == 0) {
                if (!creatOrderSummaryData1()) {
                    return false;
                }
            } else {
                if (!creatOrderSummaryData2()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Prints one sales invoice for the SalesMaster row whose SalesID equals ID. The head, detail
     * and ledger cursors are all opened first; when the head row is missing, only the final paper
     * feed runs and the method still returns true.
     */
    private boolean creatSalesData() {
        StringBuilder textData = new StringBuilder();
        SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        try {
            // Column positions read below: 1 SalesNo, 2 ODate, 3 Party, 4 Adress, 7 OrderValue, 10
            // GSTIN, 11 EnteredName. ID is bound as the ? argument, while the company id is joined
            // into the SQL text.
            final String queryHeadTextData = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration," +
                    "PartyID,GSTIN,EnteredName From SalesMaster " +
                    "where SalesID =? and CompanyId=" + appState.getCompany();
            // VatAmt (position 5) is total*CGST/100 + total*SGST/100; for total 100 with CGST 9
            // and SGST 9 it is 9 + 9 = 18. Other positions read below: 0 ItemName, 1 Qty, 3 Rate,
            // 6 total, 8 discval, 9 HSN, 10 IGST, 11 fQty.
            final String queryDetailsTextData = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,fQty From SalesDetails " +
                    "where OrderID=?  and CompanyId=" + appState.getCompany();
            // Extra ledger lines of the invoice; of the three columns only position 0 Ledger and 2
            // Amount are printed.
            final String queryLedgerDetailsTextData = "Select Ledger, Rate, Amount From SalesLedgerDetails " +
                    "where OrderID=?  and CompanyId=" + appState.getCompany();

            // Start as empty strings so that a missing CompanyMaster row still lets the header
            // code call length() and trim() on them.
            String cName = "", cAdress1 = "", cAdress2 = "", cPhone = "", cMobile = "", cEmail = "", cGST = "", cDeclaration = "";

            final Cursor curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2," +
                    "Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appState.getCompany()});

            Cursor curHead = mDatabase.rawQuery(queryHeadTextData, new String[]{ID});
            Cursor curDetails = mDatabase.rawQuery(queryDetailsTextData, new String[]{ID});
            Cursor curLedgerDetails = mDatabase.rawQuery(queryLedgerDetailsTextData, new String[]{ID});
            // Everything printed depends on the head row; the company row is optional and its
            // absence only blanks the header lines.
            if (curHead != null && curHead.getCount() > 0) {
                curHead.moveToFirst();
                // Read once here and printed under the address line only when it is non-empty.
                String PartyGSTIN = curHead.getString(10);

                if (curCompany != null && curCompany.getCount() > 0) {
                    curCompany.moveToFirst();
                    cName = curCompany.getString(0);
                    cAdress1 = curCompany.getString(1);
                    cAdress2 = curCompany.getString(2);
                    cPhone = curCompany.getString(3);
                    cMobile = curCompany.getString(4);
                    cEmail = curCompany.getString(5);
                    cGST = curCompany.getString(6);
                    cDeclaration = curCompany.getString(7);
                }
                textData.delete(0, textData.length());

                // Centring offset passed to printTabSpace: getTextCenterLeft(48, text) minus half
                // the text length with integer division, so a 15-character name subtracts 7. The
                // same two-step pattern centres every header line that follows.
                int center = PrintfManager.getTextCenterLeft(48, cName) - (cName.length() / 2);
                printfManager.printTabSpace(center);
                // The company name alone uses size 18 with bold on; every other line in this
                // activity uses size 12 without bold.
                printfManager.printf_bold_size(cName + "\n", 18, true);

                // Both address lines print even when empty, unlike phone, mobile and email, which
                // are skipped when blank after trim.
                center = PrintfManager.getTextCenterLeft(48, cAdress1) - (cAdress1.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress1 + "\n", 12, false);
                center = PrintfManager.getTextCenterLeft(48, cAdress2) - (cAdress2.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress2 + "\n", 12, false);

                if (!cPhone.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cPhone) - (cPhone.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cPhone + "\n", 12, false);
                }
                if (!cMobile.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cMobile) - (cMobile.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cMobile + "\n", 12, false);
                }

                if (!cEmail.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cEmail) - (cEmail.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cEmail + "\n", 12, false);
                }
                // When gstTax is 1000 the GSTIN line is left out; otherwise it prints even when
                // cGST is empty, giving just the GSTIN/TRN: label.
                if (permissions.gstTax != 1000) {
                    center = PrintfManager.getTextCenterLeft(48, ("GSTIN/TRN:" + cGST)) - (("GSTIN/TRN:" + cGST).length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(("GSTIN/TRN:" + cGST) + "\n", 12, false);
                }
                textData.delete(0, textData.length());
                String strText;
                // Title choice: TAX INVOICE unless gstTax is 1000, then SALES INVOICE; a composite
                // company, as reported by dbConnection, overrides both with Bill Of Supply because
                // that check comes last.
                if (permissions.gstTax != 1000)
                    strText = "TAX INVOICE";
                else
                    strText = "SALES INVOICE";
                if (Gloabal.dbConnection.isCompositCompany())
                    strText = "Bill Of Supply";
                textData.append(strText + "\n");
                // Centred on textData including its trailing newline, so the length is one more
                // than the visible title: TAX INVOICE plus newline is 12 characters and subtracts
                // 6.
                center = PrintfManager.getTextCenterLeft(48, textData.toString()) - (textData.toString().length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // Falls back to EnteredName (position 11) when Party is an empty string.
                textData.append("Customer Name : " + ((curHead.getString(3).equals("")) ?
                        curHead.getString(11) : curHead.getString(3)) + "\n");
                textData.append("Address : " + curHead.getString(4) + "\n");
                if (!PartyGSTIN.equals("")) {
                    // Ten spaces line the party GSTIN up with the value after the ten-character
                    // "Address : " label.
                    textData.append("          " + PartyGSTIN + "\n");
                }
                try {
                    // ODate is stored as year-month-day; trim removes padding, and parse reads
                    // from the start, so text after the date part is ignored. On a parse error the
                    // trace is printed and date1 stays null.
                    date1 = desiredFormat.parse(curHead.getString(2).trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The date is left-aligned in 16 characters and the bill number right-aligned in
                // 26, so together they span a 42-character line; a format width is only a minimum,
                // so a longer value makes the line wider.
                textData.append(String.format("%-16s", "Date:" + dateFormat1.format(date1)));
                textData.append(String.format("%26s", "BILL: " + curHead.getString(1)) + "\n");
                textData.append("------------------------------------------" + "\n");

                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                curHead.getString(1);
                // Column widths 9 + 6 + 7 + 6 + 5 + 9 add up to 42, with the item name on its own
                // line above each row. With gstTax 1000 the HSN and Tax headings become blanks of
                // the same width so the other columns keep their places.
                textData.append("Item Name" + "\n");
                if (permissions.gstTax != 1000)
                    textData.append(String.format("%-9s", "HSN Code"));
                else
                    textData.append(String.format("%-9s", ""));
                textData.append(String.format("%6s", "Qty"));
                textData.append(String.format("%7s", "Rate"));
                textData.append(String.format("%6s", "Disc."));
                if (permissions.gstTax != 1000)
                    textData.append(String.format("%5s", "Tax"));
                else
                    textData.append(String.format("%5s", ""));
                textData.append(String.format("%9s", "Amount") + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // sumItems collects paid quantities in the first pass and free quantities in the
                // second; totDisc collects discval.
                double sumItems = 0, totDisc = 0;
                boolean isFreeItem = false;
                // moveToPosition(cnt) places the cursor on each row in turn, so rows print in
                // query order without a moveToFirst.
                for (int cnt = 0; cnt < curDetails.getCount(); cnt++) {
                    curDetails.moveToPosition(cnt);
                    if (curDetails.getDouble(11) > 0)
                        isFreeItem = true;
                    curDetails.getDouble(6);
                    sumItems += curDetails.getDouble(1);
                    totDisc += curDetails.getDouble(8);
                    textData.append(curDetails.getString(0).trim() + "\n");
                    // The hyphen after the HSN code is part of the nine-character field.
                    if (permissions.gstTax != 1000)
                        textData.append(String.format("%-9s", curDetails.getString(9) + "-"));
                    else
                        textData.append(String.format("%-9s", ""));
                    // Quantity prints with three decimals, rate and discount with two: 2.0 becomes
                    // 2.000 and 12.5 becomes 12.50.
                    textData.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(1))));
                    textData.append(String.format("%7s", String.format("%.2f", curDetails.getDouble(3))));
                    textData.append(String.format("%6s", String.format("%.2f", curDetails.getDouble(8))));
                    if (permissions.gstTax != 1000)
                        textData.append(String.format("%5s", format.format(curDetails.getDouble(10))));
                    else
                        textData.append(String.format("%5s", ""));
                    // When the inclusive-amount setting read through Utils is on, the amount adds
                    // VatAmt to total: total 100 with VatAmt 18 prints 118.00, otherwise 100.00.
                    if (Utils.getIncPrintAmountEnable(PrinterTVS58Activity.this))
                        textData.append(String.format("%9s", String.format("%.2f", (curDetails.getDouble(6) + curDetails.getDouble(5)))) + "\n");
                    else
                        textData.append(String.format("%9s", String.format("%.2f", curDetails.getDouble(6))) + "\n");
                    // Each row is sent as soon as it is built and the buffer is cleared, so the
                    // printer receives the invoice in small pieces.
                    printfManager.printf_bold_size(textData.toString(), 12, false);
                    textData.delete(0, textData.length());
                }
                // Free quantities (fQty, position 11) are listed in a second pass over the same
                // cursor, after all paid rows, with dashes in every price column. For a row with
                // Qty 5 and fQty 1, the first pass adds 5 and this one adds 1, so Total Qty shows
                // 6.00.
                if (isFreeItem) {
                    textData.append("Free Items " + "\n");
                    for (int cnt = 0; cnt < curDetails.getCount(); cnt++) {
                        curDetails.moveToPosition(cnt);
                        if (curDetails.getDouble(11) > 0) {
                            sumItems += curDetails.getDouble(11);
                            textData.append(curDetails.getString(0).trim() + "\n");
                            if (permissions.gstTax != 1000)
                                textData.append(String.format("%-9s", "-"));
                            else
                                textData.append(String.format("%-9s", ""));
                            textData.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(11))));
                            textData.append(String.format("%7s", "-"));
                            textData.append(String.format("%6s", "-"));
                            if (permissions.gstTax != 1000)
                                textData.append(String.format("%5s", "-"));
                            else
                                textData.append(String.format("%5s", ""));
                            textData.append(String.format("%9s", "-") + "\n");
                            printfManager.printf_bold_size(textData.toString(), 12, false);
                            textData.delete(0, textData.length());
                        }
                    }
                }
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // Total Qty, the discount line and the ledger lines print only when
                // SalesLedgerDetails has rows for this sale; without them only the Total line
                // follows the rule.
                if (curLedgerDetails != null) {
                    if (curLedgerDetails.getCount() > 0) {
                        // The label is already 10 characters, longer than the width 9, so it
                        // prints unchanged and the unpadded total follows directly.
                        textData.append(String.format("%-9s", "Total Qty "));
                        textData.append(String.format("%.2f", sumItems) + "\n");
                        if (totDisc != 0) {
                            // Summary lines use 18 blank characters, a 12-character left-aligned
                            // label and a 12-character right-aligned amount, 42 in all.
                            textData.append(String.format("%-18s", " "));
                            textData.append(String.format("%-12s", "Discount"));
                            textData.append(String.format("%12s", String.format("%.2f", totDisc)) + "\n");
                        }
                        for (int cnt = 0; cnt < curLedgerDetails.getCount(); cnt++) {
                            curLedgerDetails.moveToPosition(cnt);
                            // Ledger entries whose Amount is exactly 0 are left out.
                            if (Double.valueOf(curLedgerDetails.getDouble(2)) != 0) {
                                textData.append(String.format("%-18s", " "));
                                textData.append(String.format("%-12s", curLedgerDetails.getString(0)));
                                textData.append(String.format("%12s", String.format("%.2f", curLedgerDetails.getDouble(2))) + "\n");
                            }
                            curLedgerDetails.moveToNext();
                        }

                        printfManager.printf_bold_size(textData.toString(), 12, false);
                        textData.delete(0, textData.length());
                    }
                }
                textData.append(String.format("%-18s", " "));
                textData.append(String.format("%-12s", "Total"));
                // The Total line prints the stored OrderValue from the head row, not a sum of the
                // printed rows.
                textData.append(String.format("%12s", String.format("%.2f", curHead.getDouble(7))) + "\n");

                // The declaration text goes out in the same buffer as the total line, so both are
                // sent in one call.
                textData.append("\nWe declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
            }
            // Closes the four cursors on the normal path, whether or not the head row was found.
            Utils.closeQuietly(curCompany, curHead, curDetails, curLedgerDetails);
            // Every builder ends with this feed, so even a document without a head row still
            // advances the paper.
            printfManager.printfWrap(4);
            return true;
        } catch (Exception ex) {
            ShowMsg.showException(ex, "Sales", mContext);
            return false;
        }
    }
    /**
     * Builds a QR code bitmap for a payment of amount against ordernum. The text is the upidString
     * resource filled, in order, with two dbConnection values, the order number, the amount and a
     * third dbConnection value in upper case.
     */
    private Bitmap getQrCode(double amount, String ordernum){
        // Locale.US fixes a dot as decimal separator with two decimals, so 12.5 becomes 12.50
        // whatever the device locale.
        String str = getString(R.string.upidString,
                Gloabal.dbConnection.ispaymentUPIDPa(), Gloabal.dbConnection.ispaymentUPIDPn(), ordernum, String.format(Locale.US, "%.2f",amount), Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());
        Bitmap bitmap=null;
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
             // Encodes a 200 by 200 pixel QR code; an encoding exception is swallowed and the
             // method returns null.
             bitmap = barcodeEncoder.encodeBitmap(str, BarcodeFormat.QR_CODE, 200, 200);
            return bitmap;
        } catch(Exception e) {
        }
        return bitmap;
    }
    /**
     * Same layout as creatSalesData for a SalesOrderMaster row, with SALES ORDER as the title and
     * ORDER: before the number. No declaration text follows the total.
     */
    private boolean creatSalesOrderData() {
        StringBuilder textData = new StringBuilder();
        SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        try {
            // Positions match the invoice head query up to 10 GSTIN; there is no EnteredName
            // column, so Customer Name below always shows Party.
            final String queryHeadTextData = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob," +
                    "OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID =? and CompanyId=" + appState.getCompany();
            final String queryDetailsTextData = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval" +
                    ",HSN,IGST,fQty From SalesOrderDetails where OrderID=?  and CompanyId=" + appState.getCompany();
            final String queryLedgerDetailsTextData = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=?  and CompanyId=" + appState.getCompany();
            String cName = "", cAdress1 = "", cAdress2 = "", cPhone = "", cMobile = "", cEmail = "", cGST = "", cDeclaration = "";
            Cursor curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2," +
                    "Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appState.getCompany()});
            ;
            Cursor curHead = mDatabase.rawQuery(queryHeadTextData, new String[]{ID});
            Cursor curDetails = mDatabase.rawQuery(queryDetailsTextData, new String[]{ID});
            Cursor curLedgerDetails = mDatabase.rawQuery(queryLedgerDetailsTextData, new String[]{ID});
            if (curHead != null && curHead.getCount() > 0) {
                curHead.moveToFirst();
                String PartyGSTIN = curHead.getString(10);
                if (curCompany != null && curCompany.getCount() > 0) {
                    curCompany.moveToFirst();
                    cName = curCompany.getString(0);
                    cAdress1 = curCompany.getString(1);
                    cAdress2 = curCompany.getString(2);
                    cPhone = curCompany.getString(3);
                    cMobile = curCompany.getString(4);
                    cEmail = curCompany.getString(5);
                    cGST = curCompany.getString(6);
                    cDeclaration = curCompany.getString(7);
                }
                textData.delete(0, textData.length());

                int center = PrintfManager.getTextCenterLeft(48, cName) - (cName.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cName + "\n", 18, true);

                center = PrintfManager.getTextCenterLeft(48, cAdress1) - (cAdress1.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress1 + "\n", 12, false);
                center = PrintfManager.getTextCenterLeft(48, cAdress2) - (cAdress2.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress2 + "\n", 12, false);

                if (!cPhone.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cPhone) - (cPhone.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cPhone + "\n", 12, false);
                }
                if (!cMobile.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cMobile) - (cMobile.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cMobile + "\n", 12, false);
                }

                if (!cEmail.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cEmail) - (cEmail.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cEmail + "\n", 12, false);
                }
                if (permissions.gstTax != 1000) {
                    center = PrintfManager.getTextCenterLeft(48, ("GSTIN/TRN:" + cGST)) - (("GSTIN/TRN:" + cGST).length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(("GSTIN/TRN:" + cGST) + "\n", 12, false);
                }
                textData.delete(0, textData.length());
                // Fixed title; neither gstTax nor the composite-company check changes it here.
                textData.append("SALES ORDER" + "\n");
                center = PrintfManager.getTextCenterLeft(48, textData.toString()) - (textData.toString().length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("Customer Name : " + curHead.getString(3) + "\n");
                textData.append("Address : " + curHead.getString(4) + "\n");
                if (!PartyGSTIN.equals("")) {
                    textData.append("          " + PartyGSTIN + "\n");
                }
                try {
                    date1 = desiredFormat.parse(curHead.getString(2).trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                textData.append(String.format("%-16s", "Date:" + dateFormat1.format(date1)));
                textData.append(String.format("%26s", "ORDER: " + curHead.getString(1)) + "\n");
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("Item Name" + "\n");
                if (permissions.gstTax != 1000)
                    textData.append(String.format("%-9s", "HSN Code"));
                else
                    textData.append(String.format("%-9s", ""));
                textData.append(String.format("%6s", "Qty"));
                textData.append(String.format("%7s", "Rate"));
                textData.append(String.format("%6s", "Disc."));
                if (permissions.gstTax != 1000)
                    textData.append(String.format("%5s", "Tax"));
                else
                    textData.append(String.format("%5s", ""));
                textData.append(String.format("%9s", "Amount") + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);

                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                boolean isFreeItem = false;
                // TotQty plays the role of sumItems in creatSalesData: paid quantities in the
                // first pass, free quantities in the second.
                double totDisc = 0, TotQty = 0;
                for (int cnt = 0; cnt < curDetails.getCount(); cnt++) {
                    curDetails.moveToPosition(cnt);
                    if (curDetails.getDouble(11) > 0)
                        isFreeItem = true;
                    curDetails.getDouble(6);
                    TotQty += curDetails.getDouble(1);
                    totDisc += curDetails.getDouble(8);
                    textData.append(curDetails.getString(0).trim() + "\n");
                    if (permissions.gstTax != 1000)
                        textData.append(String.format("%-9s", curDetails.getString(9) + "-"));
                    else
                        textData.append(String.format("%-9s", ""));
                    textData.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(1))));
                    textData.append(String.format("%7s", String.format("%.2f", curDetails.getDouble(3))));
                    textData.append(String.format("%6s", String.format("%.2f", curDetails.getDouble(8))));
                    if (permissions.gstTax != 1000)
                        textData.append(String.format("%5s", format.format(curDetails.getDouble(10))));
                    else
                        textData.append(String.format("%5s", ""));
                    if (Utils.getIncPrintAmountEnable(PrinterTVS58Activity.this))
                        textData.append(String.format("%9s", String.format("%.2f", (curDetails.getDouble(6) + curDetails.getDouble(5)))) + "\n");
                    else
                        textData.append(String.format("%9s", String.format("%.2f", curDetails.getDouble(6))) + "\n");
                    printfManager.printf_bold_size(textData.toString(), 12, false);
                    textData.delete(0, textData.length());
                }
                if (isFreeItem) {
                    textData.append("Free Items " + "\n");
                    for (int cnt = 0; cnt < curDetails.getCount(); cnt++) {
                        curDetails.moveToPosition(cnt);
                        if (curDetails.getDouble(11) > 0) {
                            TotQty += curDetails.getDouble(11);
                            textData.append(curDetails.getString(0).trim() + "\n");
                            if (permissions.gstTax != 1000)
                                textData.append(String.format("%-9s", "-"));
                            else
                                textData.append(String.format("%-9s", ""));
                            textData.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(11))));
                            textData.append(String.format("%7s", "-"));
                            textData.append(String.format("%6s", "-"));
                            if (permissions.gstTax != 1000)
                                textData.append(String.format("%5s", "-"));
                            else
                                textData.append(String.format("%5s", ""));
                            textData.append(String.format("%9s", "-") + "\n");
                            printfManager.printf_bold_size(textData.toString(), 12, false);
                            textData.delete(0, textData.length());
                        }
                    }
                }
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // As with invoices, Total Qty and Discount print only when the order has rows in
                // SalesOrderLedgerDetails.
                if (curLedgerDetails != null) {
                    if (curLedgerDetails.getCount() > 0) {
                        textData.append(String.format("%-9s", "Total Qty "));
                        textData.append(String.format("%.2f", TotQty) + "\n");
                        if (totDisc != 0) {
                            textData.append(String.format("%-18s", " "));
                            textData.append(String.format("%-12s", "Discount"));
                            textData.append(String.format("%12s", String.format("%.2f", totDisc)) + "\n");
                        }
                        for (int cnt = 0; cnt < curLedgerDetails.getCount(); cnt++) {
                            curLedgerDetails.moveToPosition(cnt);
                            if (Double.valueOf(curLedgerDetails.getDouble(2)) != 0) {
                                textData.append(String.format("%-18s", " "));
                                textData.append(String.format("%-12s", curLedgerDetails.getString(0)));
                                textData.append(String.format("%12s", String.format("%.2f", curLedgerDetails.getDouble(2))) + "\n");
                            }
                            curLedgerDetails.moveToNext();
                        }
                        printfManager.printf_bold_size(textData.toString(), 12, false);
                        textData.delete(0, textData.length());
                    }
                }
                textData.append(String.format("%-18s", " "));
                textData.append(String.format("%-12s", "Total"));
                // The total is OrderValue, position 7 of the order head.
                textData.append(String.format("%12s", String.format("%.2f", curHead.getDouble(7))) + "\n");

                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
            }
            Utils.closeQuietly(curCompany, curHead, curDetails, curLedgerDetails);
            printfManager.printfWrap(4);
            return true;
        } catch (Exception ex) {
            ShowMsg.showException(ex, "Sales Order", mContext);
            return false;
        }
    }

    /**
     * Prints a sales return for the SalesReturnMaster row whose ReturnID equals ID, in the invoice
     * layout with SALES RETURN as the title and R.BILL: before RetNo. There is no party GSTIN line
     * and no free-item pass, since neither query selects those columns.
     */
    private boolean creatSalesReturnData() {
        StringBuilder textData = new StringBuilder();
        SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        try {
            String queryHeadTextData = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob," +
                    "VALUE,Narration From SalesReturnMaster where ReturnID =? and CompanyId=" + appState.getCompany();
            // Selects up to IGST at position 10; there is no fQty column, so Total Qty is the sum
            // of Qty alone.
            String queryDetailsTextData = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval" +
                    ",HSN,IGST  From SalesReturnDetails where ReturnID=?  and CompanyId=" + appState.getCompany();
            String queryLedgerDetailsTextData = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID=?  and CompanyId=" + appState.getCompany();

            String cName = "", cAdress1 = "", cAdress2 = "", cPhone = "", cMobile = "", cEmail = "", cGST = "", cDeclaration = "";
            Cursor curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2," +
                    "Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appState.getCompany()});
            ;
            Cursor curHead = mDatabase.rawQuery(queryHeadTextData, new String[]{ID});
            Cursor curDetails = mDatabase.rawQuery(queryDetailsTextData, new String[]{ID});
            Cursor curLedgerDetails = mDatabase.rawQuery(queryLedgerDetailsTextData, new String[]{ID});
            if (curHead != null && curHead.getCount() > 0) {
                curHead.moveToFirst();
                if (curCompany != null && curCompany.getCount() > 0) {
                    curCompany.moveToFirst();
                    cName = curCompany.getString(0);
                    cAdress1 = curCompany.getString(1);
                    cAdress2 = curCompany.getString(2);
                    cPhone = curCompany.getString(3);
                    cMobile = curCompany.getString(4);
                    cEmail = curCompany.getString(5);
                    cGST = curCompany.getString(6);
                    cDeclaration = curCompany.getString(7);
                }
                textData.delete(0, textData.length());

                int center = PrintfManager.getTextCenterLeft(48, cName) - (cName.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cName + "\n", 18, true);

                center = PrintfManager.getTextCenterLeft(48, cAdress1) - (cAdress1.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress1 + "\n", 12, false);
                center = PrintfManager.getTextCenterLeft(48, cAdress2) - (cAdress2.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress2 + "\n", 12, false);

                if (!cPhone.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cPhone) - (cPhone.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cPhone + "\n", 12, false);
                }
                if (!cMobile.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cMobile) - (cMobile.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cMobile + "\n", 12, false);
                }

                if (!cEmail.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cEmail) - (cEmail.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cEmail + "\n", 12, false);
                }
                if (permissions.gstTax != 1000) {
                    center = PrintfManager.getTextCenterLeft(48, ("GSTIN/TRN:" + cGST)) - (("GSTIN/TRN:" + cGST).length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(("GSTIN/TRN:" + cGST) + "\n", 12, false);
                }
                textData.delete(0, textData.length());
                textData.append("SALES RETURN" + "\n");
                center = PrintfManager.getTextCenterLeft(48, textData.toString()) - (textData.toString().length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("Customer Name : " + curHead.getString(3) + "\n");
                textData.append("Address : " + curHead.getString(4) + "\n");
                try {
                    date1 = desiredFormat.parse(curHead.getString(2).trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                textData.append(String.format("%-16s", "Date:" + dateFormat1.format(date1)));
                // R.BILL: plus the return number is right-aligned in 26 characters beside the
                // 16-character date.
                textData.append(String.format("%26s", "R.BILL: " + curHead.getString(1)) + "\n");
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("Item Name" + "\n");
                if (permissions.gstTax != 1000)
                    textData.append(String.format("%-9s", "HSN Code"));
                else
                    textData.append(String.format("%-9s", ""));
                textData.append(String.format("%6s", "Qty"));
                textData.append(String.format("%7s", "Rate"));
                textData.append(String.format("%6s", "Disc."));
                if (permissions.gstTax != 1000)
                    textData.append(String.format("%5s", "Tax"));
                else
                    textData.append(String.format("%5s", ""));
                textData.append(String.format("%9s", "Amount") + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                double TotQty = 0;
                double totDisc = 0;
                for (int cnt = 0; cnt < curDetails.getCount(); cnt++) {
                    curDetails.moveToPosition(cnt);
                    curDetails.getDouble(6);
                    TotQty += curDetails.getDouble(1);
                    totDisc += curDetails.getDouble(8);
                    textData.append(curDetails.getString(0).trim() + "\n");
                    if (permissions.gstTax != 1000)
                        textData.append(String.format("%-9s", curDetails.getString(9) + "-"));
                    else
                        textData.append(String.format("%-9s", ""));
                    textData.append(String.format("%6s", String.format("%.3f", curDetails.getDouble(1))));

                    textData.append(String.format("%7s", String.format("%.2f", curDetails.getDouble(3))));
                    textData.append(String.format("%6s", String.format("%.2f", curDetails.getDouble(8))));
                    if (permissions.gstTax != 1000)
                        textData.append(String.format("%5s", format.format(curDetails.getDouble(10))));
                    else
                        textData.append(String.format("%5s", ""));
                    if (Utils.getIncPrintAmountEnable(PrinterTVS58Activity.this))
                        textData.append(String.format("%9s", String.format("%.2f", (curDetails.getDouble(6) + curDetails.getDouble(5)))) + "\n");
                    else
                        textData.append(String.format("%9s", String.format("%.2f", curDetails.getDouble(6))) + "\n");
                    printfManager.printf_bold_size(textData.toString(), 12, false);
                    textData.delete(0, textData.length());
                }
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // Ledger lines come from SalesReturnLedgerDetails keyed by ReturnID rather than
                // OrderID.
                if (curLedgerDetails != null) {
                    if (curLedgerDetails.getCount() > 0) {
                        textData.append(String.format("%-9s", "Total Qty "));
                        textData.append(String.format("%.2f", TotQty) + "\n");
                        if (totDisc != 0) {
                            textData.append(String.format("%-18s", " "));
                            textData.append(String.format("%-12s", "Discount"));
                            textData.append(String.format("%12s", String.format("%.2f", totDisc)) + "\n");
                        }
                        for (int cnt = 0; cnt < curLedgerDetails.getCount(); cnt++) {
                            curLedgerDetails.moveToPosition(cnt);
                            if (Double.valueOf(curLedgerDetails.getDouble(2)) != 0) {
                                textData.append(String.format("%-18s", " "));
                                textData.append(String.format("%-12s", curLedgerDetails.getString(0)));
                                textData.append(String.format("%12s", String.format("%.2f", curLedgerDetails.getDouble(2))) + "\n");
                            }
                            curLedgerDetails.moveToNext();
                        }
                        printfManager.printf_bold_size(textData.toString(), 12, false);
                        textData.delete(0, textData.length());
                    }
                }
                textData.append(String.format("%-18s", " "));
                textData.append(String.format("%-12s", "Total"));
                // VALUE, position 7 of the return head, is printed as the total.
                textData.append(String.format("%12s", String.format("%.2f", curHead.getDouble(7))) + "\n");

                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
            }
            Utils.closeQuietly(curCompany, curHead, curDetails, curLedgerDetails);
            printfManager.printfWrap(4);
            return true;
        } catch (Exception ex) {
            ShowMsg.showException(ex, "Sales Return", mContext);
            return false;
        }
    }

    /**
     * Prints one receipt voucher for the ReceiptMaster row whose RecID equals ID: company header,
     * RECEIPT title, payer, date, mode, optional cheque details and the amount. Only two cursors
     * are needed because a receipt has no item rows.
     */
    private boolean creatReceiptData() {
        StringBuilder textData = new StringBuilder();
        SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        try {
            // Mode (position 5) is the literal Cash when RMode is Cash and the Account value
            // otherwise. Other positions read below: 1 RecNo, 2 RDate, 3 Party, 4 Address, 6
            // RecAmount, 9 chqdate, 10 chqno, 11 Bankname, 12 BrName.
            String queryHeadTextData = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount," +
                    "Narration,Account,chqdate,chqno,Bankname, BrName From ReceiptMaster where RecID =? and CompanyId=" + appState.getCompany();

            String cName = "", cAdress1 = "", cAdress2 = "", cPhone = "", cMobile = "", cEmail = "", cGST = "", cDeclaration = "";
            Cursor curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2," +
                    "Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appState.getCompany()});
            ;
            Cursor curHead = mDatabase.rawQuery(queryHeadTextData, new String[]{ID});

            if (curHead != null && curHead.getCount() > 0) {
                curHead.moveToFirst();
                if (curCompany != null && curCompany.getCount() > 0) {
                    curCompany.moveToFirst();
                    cName = curCompany.getString(0);
                    cAdress1 = curCompany.getString(1);
                    cAdress2 = curCompany.getString(2);
                    cPhone = curCompany.getString(3);
                    cMobile = curCompany.getString(4);
                    cEmail = curCompany.getString(5);
                    cGST = curCompany.getString(6);
                    cDeclaration = curCompany.getString(7);
                }

                textData.delete(0, textData.length());

                int center = PrintfManager.getTextCenterLeft(48, cName) - (cName.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cName + "\n", 18, true);

                center = PrintfManager.getTextCenterLeft(48, cAdress1) - (cAdress1.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress1 + "\n", 12, false);
                center = PrintfManager.getTextCenterLeft(48, cAdress2) - (cAdress2.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress2 + "\n", 12, false);

                if (!cPhone.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cPhone) - (cPhone.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cPhone + "\n", 12, false);
                }
                if (!cMobile.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cMobile) - (cMobile.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cMobile + "\n", 12, false);
                }

                if (!cEmail.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cEmail) - (cEmail.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cEmail + "\n", 12, false);
                }
                if (permissions.gstTax != 1000) {
                    center = PrintfManager.getTextCenterLeft(48, ("GSTIN/TRN:" + cGST)) - (("GSTIN/TRN:" + cGST).length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(("GSTIN/TRN:" + cGST) + "\n", 12, false);
                }
                textData.delete(0, textData.length());
                textData.append("RECEIPT" + "\n");
                center = PrintfManager.getTextCenterLeft(48, textData.toString()) - (textData.toString().length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("Received From : " + curHead.getString(3) + "\n");
                textData.append("Address : " + curHead.getString(4) + "\n");
                try {
                    date1 = desiredFormat.parse(curHead.getString(2).trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                textData.append(String.format("%-16s", "Date:" + dateFormat1.format(date1)));
                textData.append(String.format("%26s", "REC NO: " + curHead.getString(1)) + "\n");
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // Received By prints the Mode value, so a non-cash receipt shows its account here.
                textData.append("Received By : " + curHead.getString(5) + "\n");
                // The query reports cash receipts as 'Cash'; only non-cash receipts carry cheque details
                if (!curHead.getString(5).trim().equalsIgnoreCase("cash")) {
                    // Cheque number, date, bank and branch print as stored, without date
                    // reformatting; the test above trims and ignores case, so any Mode equal to
                    // cash in any letter case skips these four lines.
                    textData.append(" Cheque No     : " + curHead.getString(10) + "\n");
                    textData.append(" Cheque Date   : " + curHead.getString(9) + "\n");
                    textData.append(" Bank Name     : " + curHead.getString(11) + "\n");
                    textData.append(" Branch Name   : " + curHead.getString(12) + "\n");
                }
                // Label left-aligned in 12 and amount right-aligned in 30, filling the
                // 42-character line.
                textData.append(String.format("%-12s", "Amount"));
                textData.append(String.format("%30s", String.format("%.2f", curHead.getDouble(6))) + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
            }
            // Closes the two cursors opened by this builder.
            Utils.closeQuietly(curCompany, curHead);
            printfManager.printfWrap(4);
            return true;
        } catch (Exception ex) {
            ShowMsg.showException(ex, "Receipt", mContext);
            return false;
        }
    }

    /**
     * Prints a stock list for every item of the current company with opening stock, today's
     * sales-return and sales quantities and the closing stock. Today is taken from the device
     * clock on each call, so a reprint on a later day lists that day's movements.
     */
    private boolean creatStockItemData() {
        StringBuilder textData = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(calendar.getTime());
        try {
            // fList gives one row per ItemMaster item of the company, adding its ItemMasterStock
            // Qty to ClosingStock with NULL taken as 0. sList and srList sum today's SalesDetails
            // and SalesReturnDetails quantities per item; the left joins keep items without
            // movement, and ifnull turns their missing sums into 0. Rows are ordered by ItemName.
            String query = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode,fList.SOPen,ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty,fList.IGST from " +
                    "(Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen,m.opening,m.IGST " +
                    "From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + appState.getCompany() + ") as " +
                    " fList left join (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId=" + appState.getCompany() + " and date(ODate)='" + formattedDate + "')  group by itemID) " +
                    "as sList on fList.ID=sList.ItemID left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster where CompanyId=" + appState.getCompany() + " and date(Date)='" + formattedDate + "')  group by itemID) " +
                    "as srList on fList.ID=srList.ItemID  order by fList.ItemName";
            String cName = "", cAdress1 = "", cAdress2 = "", cPhone = "", cMobile = "", cEmail = "", cGST = "", cDeclaration = "";
            Cursor curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2," +
                    "Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appState.getCompany()});
            ;
            // All values are already in the SQL text, so no arguments are bound.
            Cursor curHead = mDatabase.rawQuery(query, null);

            if (curHead != null && curHead.getCount() > 0) {
                curHead.moveToFirst();
                if (curCompany != null && curCompany.getCount() > 0) {
                    curCompany.moveToFirst();
                    cName = curCompany.getString(0);
                    cAdress1 = curCompany.getString(1);
                    cAdress2 = curCompany.getString(2);
                    cPhone = curCompany.getString(3);
                    cMobile = curCompany.getString(4);
                    cEmail = curCompany.getString(5);
                    cGST = curCompany.getString(6);
                    cDeclaration = curCompany.getString(7);
                }
                textData.delete(0, textData.length());

                int center = PrintfManager.getTextCenterLeft(48, cName) - (cName.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cName + "\n", 18, true);

                center = PrintfManager.getTextCenterLeft(48, cAdress1) - (cAdress1.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress1 + "\n", 12, false);
                center = PrintfManager.getTextCenterLeft(48, cAdress2) - (cAdress2.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress2 + "\n", 12, false);

                if (!cPhone.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cPhone) - (cPhone.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cPhone + "\n", 12, false);
                }
                if (!cMobile.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cMobile) - (cMobile.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cMobile + "\n", 12, false);
                }

                if (!cEmail.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cEmail) - (cEmail.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cEmail + "\n", 12, false);
                }
                if (permissions.gstTax != 1000) {
                    center = PrintfManager.getTextCenterLeft(48, ("GSTIN/TRN:" + cGST)) - (("GSTIN/TRN:" + cGST).length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(("GSTIN/TRN:" + cGST) + "\n", 12, false);
                }
                textData.delete(0, textData.length());
                textData.append("STOCK ITEMS" + "\n");
                center = PrintfManager.getTextCenterLeft(48, textData.toString()) - (textData.toString().length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append(String.format("%-4s", "Sl"));
                textData.append(String.format("%-38s", "Name") + "\n");
                textData.append(String.format("%6s", " "));
                textData.append(String.format("%10s", "Op.Stock"));
                textData.append(String.format("%8s", "S.Rt Qty"));
                textData.append(String.format("%10s", "Sale Qty"));
                textData.append(String.format("%8s", "Cl.Stock") + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // Serial numbers start at 1 from the loop index. The printed order differs from
                // the query order: position 6 OpeningStock, 8 srQty, 7 salesQty, then 3
                // ClosingStock.
                for (int cnt = 0; cnt < curHead.getCount(); cnt++) {
                    curHead.moveToPosition(cnt);
                    textData.append(String.format("%-4s", "" + (cnt + 1)));
                    textData.append(String.format("%-38s", curHead.getString(1)));
                    textData.append("\n");
                    textData.append(String.format("%6s", " "));
                    // getString prints the stored numbers as SQLite renders them, without the %.2f
                    // rounding used in the other documents.
                    textData.append(String.format("%10s", curHead.getString(6)));
                    textData.append(String.format("%8s", curHead.getString(8)));
                    textData.append(String.format("%10s", curHead.getString(7)));
                    textData.append(String.format("%8s", curHead.getString(3)) + "\n");
                    printfManager.printf_bold_size(textData.toString(), 12, false);
                    textData.delete(0, textData.length());
                }
            }
            Utils.closeQuietly(curCompany, curHead);
            printfManager.printfWrap(4);
            return true;
        } catch (Exception ex) {
            ShowMsg.showException(ex, "StockItem", mContext);
            return false;
        }
    }

    /**
     * Prints a sales report between Fromd and Tod: totals from curcount and curtotal, then one row
     * per sale. FIllSalesList has to run first, because it converts the dates and sets the query,
     * curcount and curtotal that the next lines read.
     */
    private boolean creatSalesReportData() {
        StringBuilder textData = new StringBuilder();
        SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null, date2 = null;
        try {
            FIllSalesList();
            // Binds the converted year-month-day range to the two ? marks of the query built by
            // FIllSalesList; each row holds SalesNo, ODate, Party and OrderValue at positions 0 to
            // 3.
            Cursor cursorHead = mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()});
            String onlyFrom = "", onlyTo = "", billCount = "", sumAmount = "", cName = "", cAdress1 = "",
                    cAdress2 = "", cPhone = "", cMobile = "", cEmail = "", cGST = "", cDeclaration = "";
            // count(*) and SUM without GROUP BY each return exactly one row, so moveToNext from
            // before the first row lands on it. billCount and sumAmount stay empty strings when
            // this test fails.
            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                billCount = curcount.getString(0);
                sumAmount = curtotal.getString(0);
            }

            Cursor curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2," +
                    "Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appState.getCompany()});

            // The header and all lines print only when at least one sale lies in the range;
            // otherwise only the paper feed runs and true is returned.
            if (cursorHead != null && cursorHead.getCount() > 0) {
                cursorHead.moveToFirst();
                if (curCompany != null && curCompany.getCount() > 0) {
                    curCompany.moveToFirst();
                    cName = curCompany.getString(0);
                    cAdress1 = curCompany.getString(1);
                    cAdress2 = curCompany.getString(2);
                    cPhone = curCompany.getString(3);
                    cMobile = curCompany.getString(4);
                    cEmail = curCompany.getString(5);
                    cGST = curCompany.getString(6);
                    cDeclaration = curCompany.getString(7);
                }
                textData.delete(0, textData.length());

                int center = PrintfManager.getTextCenterLeft(48, cName) - (cName.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cName + "\n", 18, true);

                center = PrintfManager.getTextCenterLeft(48, cAdress1) - (cAdress1.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress1 + "\n", 12, false);
                center = PrintfManager.getTextCenterLeft(48, cAdress2) - (cAdress2.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress2 + "\n", 12, false);

                if (!cPhone.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cPhone) - (cPhone.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cPhone + "\n", 12, false);
                }
                if (!cMobile.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cMobile) - (cMobile.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cMobile + "\n", 12, false);
                }

                if (!cEmail.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cEmail) - (cEmail.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cEmail + "\n", 12, false);
                }
                if (permissions.gstTax != 1000) {
                    center = PrintfManager.getTextCenterLeft(48, ("GSTIN/TRN:" + cGST)) - (("GSTIN/TRN:" + cGST).length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(("GSTIN/TRN:" + cGST) + "\n", 12, false);
                }
                textData.delete(0, textData.length());
                textData.append("SALES REPORT" + "\n");
                center = PrintfManager.getTextCenterLeft(48, textData.toString()) - (textData.toString().length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());

                try {
                    // Fromd and Tod are in year-month-day form by now, so they are parsed with
                    // desiredFormat and shown as day/month/year in the heading.
                    date1 = desiredFormat.parse(Fromd.toString());
                    date2 = desiredFormat.parse(Tod.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                onlyFrom = dateFormat1.format(date1);
                onlyTo = dateFormat1.format(date2);

                textData.append(String.format("%-16s", "From :" + onlyFrom));
                textData.append(String.format("%26s", "To : " + onlyTo) + "\n");
                textData.append("\n");

                textData.append("Total Sales  :" + billCount + "\n");
                // sumAmount is the SUM text from curtotal, parsed back to a double to print two
                // decimals: a total of 1234.5 prints as 1234.50.
                textData.append("Total Amount :" + String.format("%.2f", Double.parseDouble(sumAmount)) + "\n");
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());

                textData.append("Party Name" + "\n");
                // Row layout: party name on its own line, then bill number left-aligned in 15,
                // date right-aligned in 12 and amount right-aligned in 15, 42 in all.
                textData.append(String.format("%-15s", "Bill No"));
                textData.append(String.format("%12s", "Date"));
                textData.append(String.format("%15s", "Amount") + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                Date date = null;

                for (int cnt1 = 0; cnt1 < cursorHead.getCount(); cnt1++) {
                    cursorHead.moveToPosition(cnt1);
                    textData.append(cursorHead.getString(2).trim() + "\n");
                    textData.append(String.format("%-15s", cursorHead.getString(0)));
                    try {
                        // Each ODate is reformatted from year-month-day to day/month/year for its
                        // row.
                        date = desiredFormat.parse(cursorHead.getString(1).toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    textData.append(String.format("%12s", dateFormat1.format(date)));
                    textData.append(String.format("%15s", String.format("%.2f", cursorHead.getDouble(3))) + "\n");
                    printfManager.printf_bold_size(textData.toString(), 12, false);
                    textData.delete(0, textData.length());
                }
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
            }
            // curcount and curtotal are fields and are closed here after use; the next report
            // print replaces them through FIllSalesList.
            Utils.closeQuietly(cursorHead, curCompany, curcount, curtotal);
            printfManager.printfWrap(4);
            return true;
        } catch (Exception ex) {
            ShowMsg.showException(ex, "Sales Report", mContext);
            return false;
        }
    }

    /**
     * Receipt counterpart of creatSalesReportData: FIllReceiptList builds the ReceiptMaster query,
     * the receipt count and the RecAmount total, and each row holds RecNo, RDate, Party and
     * RecAmount.
     */
    private boolean creatReceiptReportData() {
        StringBuilder textData = new StringBuilder();
        SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null, date2 = null;
        try {
            FIllReceiptList();
            // Binds the same two converted dates, here to the RDate range of the receipt query.
            Cursor cursorHead = mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()});
            String onlyFrom = "", onlyTo = "", billCount = "", sumAmount = "", cName = "", cAdress1 = "",
                    cAdress2 = "", cPhone = "", cMobile = "", cEmail = "", cGST = "", cDeclaration = "";
            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                billCount = curcount.getString(0);
                sumAmount = curtotal.getString(0);
            }
            Cursor curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2," +
                    "Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appState.getCompany()});

            if (cursorHead != null && cursorHead.getCount() > 0) {
                cursorHead.moveToFirst();
                if (curCompany != null && curCompany.getCount() > 0) {
                    curCompany.moveToFirst();
                    cName = curCompany.getString(0);
                    cAdress1 = curCompany.getString(1);
                    cAdress2 = curCompany.getString(2);
                    cPhone = curCompany.getString(3);
                    cMobile = curCompany.getString(4);
                    cEmail = curCompany.getString(5);
                    cGST = curCompany.getString(6);
                    cDeclaration = curCompany.getString(7);
                }
                textData.delete(0, textData.length());

                int center = PrintfManager.getTextCenterLeft(48, cName) - (cName.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cName + "\n", 18, true);

                center = PrintfManager.getTextCenterLeft(48, cAdress1) - (cAdress1.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress1 + "\n", 12, false);
                center = PrintfManager.getTextCenterLeft(48, cAdress2) - (cAdress2.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress2 + "\n", 12, false);

                if (!cPhone.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cPhone) - (cPhone.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cPhone + "\n", 12, false);
                }
                if (!cMobile.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cMobile) - (cMobile.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cMobile + "\n", 12, false);
                }

                if (!cEmail.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cEmail) - (cEmail.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cEmail + "\n", 12, false);
                }
                if (permissions.gstTax != 1000) {
                    center = PrintfManager.getTextCenterLeft(48, ("GSTIN/TRN:" + cGST)) - (("GSTIN/TRN:" + cGST).length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(("GSTIN/TRN:" + cGST) + "\n", 12, false);
                }
                textData.delete(0, textData.length());
                textData.append("RECEIPT REPORT" + "\n");
                center = PrintfManager.getTextCenterLeft(48, textData.toString()) - (textData.toString().length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());

                try {
                    date1 = desiredFormat.parse(Fromd.toString());
                    date2 = desiredFormat.parse(Tod.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                onlyFrom = dateFormat1.format(date1);
                onlyTo = dateFormat1.format(date2);

                textData.append(String.format("%-16s", "From :" + onlyFrom));
                textData.append(String.format("%26s", "To : " + onlyTo) + "\n");
                textData.append("\n");

                // Total Receipt is the count(*) text and Total Amount the SUM of RecAmount, both
                // over the same filter as the rows.
                textData.append("Total Receipt :" + billCount + "\n");
                textData.append("Total Amount  :" + String.format("%.2f", Double.parseDouble(sumAmount)) + "\n");
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());

                textData.append("Party Name" + "\n");
                textData.append(String.format("%-15s", "Bill No"));
                textData.append(String.format("%12s", "Date"));
                textData.append(String.format("%15s", "Amount") + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                Date date = null;

                for (int cnt1 = 0; cnt1 < cursorHead.getCount(); cnt1++) {
                    cursorHead.moveToPosition(cnt1);
                    // Rows come in descending RecID order, as set in FIllReceiptList; the shared
                    // heading still reads Bill No above the receipt number.
                    textData.append(cursorHead.getString(2).trim() + "\n");
                    textData.append(String.format("%-15s", cursorHead.getString(0)));
                    try {
                        date = desiredFormat.parse(cursorHead.getString(1).toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    textData.append(String.format("%12s", dateFormat1.format(date)));
                    textData.append(String.format("%15s", String.format("%.2f", cursorHead.getDouble(3))) + "\n");
                    printfManager.printf_bold_size(textData.toString(), 12, false);
                    textData.delete(0, textData.length());
                }
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
            }
            // Closes the report cursor, the company cursor and the two field cursors.
            Utils.closeQuietly(cursorHead, curCompany, curcount, curtotal);
            printfManager.printfWrap(4);
            return true;
        } catch (Exception ex) {
            ShowMsg.showException(ex, "Receipt Report", mContext);
            return false;
        }
    }

    /**
     * Prints today's sales-order quantities and amounts per item for the company in companyId,
     * read straight from the database. Items without an order today are absent because the item
     * totals are joined with an inner join.
     */
    private boolean creatOrderSummaryData1() {
        StringBuilder textData = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(calendar.getTime());
        try {
            // The inner query sums Qty and total per ItemID over SalesOrderDetails rows whose
            // SalesOrderMaster has today's ODate and the bound company; joining ItemMaster adds
            // the name. Positions read below: 1 ItemName, 3 qty, 5 amt. This local query hides the
            // query field.
            String query = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it" +
                    " Join (Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where sm.SalesID=sd.OrderID and date(sm.ODate)='" + formattedDate + "' and sm.CompanyId=? group by ItemID) item on it.ID=item.ItemID Order By ItemName";
            String cName = "", cAdress1 = "", cAdress2 = "", cPhone = "", cMobile = "", cEmail = "", cGST = "", cDeclaration = "";
            Cursor curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2," +
                    "Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appState.getCompany()});
            ;
            // The bound company comes from the companyId extra, while the CompanyMaster header
            // lookup just above uses appState.getCompany().
            Cursor curHead = mDatabase.rawQuery(query, new String[]{String.valueOf(companyId)});

            if (curHead != null && curHead.getCount() > 0) {
                curHead.moveToFirst();
                if (curCompany != null && curCompany.getCount() > 0) {
                    curCompany.moveToFirst();
                    cName = curCompany.getString(0);
                    cAdress1 = curCompany.getString(1);
                    cAdress2 = curCompany.getString(2);
                    cPhone = curCompany.getString(3);
                    cMobile = curCompany.getString(4);
                    cEmail = curCompany.getString(5);
                    cGST = curCompany.getString(6);
                    cDeclaration = curCompany.getString(7);
                }
                textData.delete(0, textData.length());

                int center = PrintfManager.getTextCenterLeft(48, cName) - (cName.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cName + "\n", 18, true);

                center = PrintfManager.getTextCenterLeft(48, cAdress1) - (cAdress1.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress1 + "\n", 12, false);
                center = PrintfManager.getTextCenterLeft(48, cAdress2) - (cAdress2.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress2 + "\n", 12, false);

                if (!cPhone.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cPhone) - (cPhone.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cPhone + "\n", 12, false);
                }
                if (!cMobile.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cMobile) - (cMobile.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cMobile + "\n", 12, false);
                }

                if (!cEmail.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cEmail) - (cEmail.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cEmail + "\n", 12, false);
                }
                if (permissions.gstTax != 1000) {
                    center = PrintfManager.getTextCenterLeft(48, ("GSTIN/TRN:" + cGST)) - (("GSTIN/TRN:" + cGST).length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(("GSTIN/TRN:" + cGST) + "\n", 12, false);
                }
                textData.delete(0, textData.length());
                textData.append("ORDER SUMMARY" + "\n");
                center = PrintfManager.getTextCenterLeft(48, textData.toString()) - (textData.toString().length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // The godown prints as passed in the extras; the order date printed is today's
                // formattedDate, not the date extra.
                textData.append("Godown     :" + godown + "\n");
                textData.append("Order Date :" + formattedDate + "\n");
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // Serial and name fill the first line (4 + 38); the second line is 18 blanks,
                // quantity in 6 and amount in 18, again 42.
                textData.append(String.format("%-4s", "Sl"));
                textData.append(String.format("%-38s", "Item Name") + "\n");
                textData.append(String.format("%18s", " "));
                textData.append(String.format("%6s", "Qty"));
                textData.append(String.format("%18s", "Amount") + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                for (int cnt = 0; cnt < curHead.getCount(); cnt++) {
                    curHead.moveToPosition(cnt);
                    textData.append(String.format("%-4s", "" + (cnt + 1)));
                    textData.append(String.format("%-38s", curHead.getString(1)));
                    textData.append("\n");
                    textData.append(String.format("%18s", " "));
                    // Quantity and amount both print with two decimals; a quantity of 1000.00 is 7
                    // characters, longer than the 6-character field, and pushes the amount right
                    // by one.
                    textData.append(String.format("%6s", String.format("%.2f", curHead.getDouble(3))));
                    textData.append(String.format("%18s", String.format("%.2f", curHead.getDouble(5))));
                    textData.append("\n");
                    printfManager.printf_bold_size(textData.toString(), 12, false);
                    textData.delete(0, textData.length());
                }
            }
            Utils.closeQuietly(curCompany, curHead);
            printfManager.printfWrap(4);
            return true;
        } catch (Exception ex) {
            ShowMsg.showException(ex, "Order Summary", mContext);
            return false;
        }
    }

    /**
     * Same printout as creatOrderSummaryData1, but the rows come from the data list passed in the
     * extras. Nothing prints when that list is null or empty.
     */
    private boolean creatOrderSummaryData2() {
        StringBuilder textData = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(calendar.getTime());
        try {
            // Row values below come from data rather than from this query; the company lookup,
            // heading and layout match creatOrderSummaryData1.
            String query = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it" +
                    " Join (Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where sm.SalesID=sd.OrderID and date(sm.ODate)='" + formattedDate + "' and sm.CompanyId=? group by ItemID) item on it.ID=item.ItemID Order By ItemName";
            String cName = "", cAdress1 = "", cAdress2 = "", cPhone = "", cMobile = "", cEmail = "", cGST = "", cDeclaration = "";
            Cursor curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2," +
                    "Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appState.getCompany()});
            ;
            Cursor curHead = mDatabase.rawQuery(query, new String[]{String.valueOf(companyId)});

            // The guard tests the data list instead of the cursor, so the header prints whenever
            // data has entries.
            if (data != null && data.size() > 0) {
                curHead.moveToFirst();
                if (curCompany != null && curCompany.getCount() > 0) {
                    curCompany.moveToFirst();
                    cName = curCompany.getString(0);
                    cAdress1 = curCompany.getString(1);
                    cAdress2 = curCompany.getString(2);
                    cPhone = curCompany.getString(3);
                    cMobile = curCompany.getString(4);
                    cEmail = curCompany.getString(5);
                    cGST = curCompany.getString(6);
                    cDeclaration = curCompany.getString(7);
                }
                textData.delete(0, textData.length());

                int center = PrintfManager.getTextCenterLeft(48, cName) - (cName.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cName + "\n", 18, true);

                center = PrintfManager.getTextCenterLeft(48, cAdress1) - (cAdress1.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress1 + "\n", 12, false);
                center = PrintfManager.getTextCenterLeft(48, cAdress2) - (cAdress2.length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(cAdress2 + "\n", 12, false);

                if (!cPhone.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cPhone) - (cPhone.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cPhone + "\n", 12, false);
                }
                if (!cMobile.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cMobile) - (cMobile.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cMobile + "\n", 12, false);
                }

                if (!cEmail.trim().equals("")) {
                    center = PrintfManager.getTextCenterLeft(48, cEmail) - (cEmail.length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(cEmail + "\n", 12, false);
                }
                if (permissions.gstTax != 1000) {
                    center = PrintfManager.getTextCenterLeft(48, ("GSTIN/TRN:" + cGST)) - (("GSTIN/TRN:" + cGST).length() / 2);
                    printfManager.printTabSpace(center);
                    printfManager.printf_bold_size(("GSTIN/TRN:" + cGST) + "\n", 12, false);
                }
                textData.delete(0, textData.length());
                textData.append("ORDER SUMMARY" + "\n");
                center = PrintfManager.getTextCenterLeft(48, textData.toString()) - (textData.toString().length() / 2);
                printfManager.printTabSpace(center);
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("Godown     :" + godown + "\n");
                textData.append("Order Date :" + formattedDate + "\n");
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append(String.format("%-4s", "Sl"));
                textData.append(String.format("%-38s", "Item Name") + "\n");
                textData.append(String.format("%18s", " "));
                textData.append(String.format("%6s", "Qty"));
                textData.append(String.format("%18s", "Amount") + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                textData.append("------------------------------------------" + "\n");
                printfManager.printf_bold_size(textData.toString(), 12, false);
                textData.delete(0, textData.length());
                // Loops over data.size() rows; each SalesOrderItemReportData supplies ItemName,
                // qty and Total, which take the same 38, 6 and 18 character fields as in
                // creatOrderSummaryData1.
                for (int cnt = 0; cnt < data.size(); cnt++) {
                    curHead.moveToPosition(cnt);
                    textData.append(String.format("%-4s", "" + (cnt + 1)));
                    textData.append(String.format("%-38s", data.get(cnt).ItemName));
                    textData.append("\n");
                    textData.append(String.format("%18s", " "));
                    textData.append(String.format("%6s", String.format("%.2f", data.get(cnt).qty)));
                    textData.append(String.format("%18s", String.format("%.2f", data.get(cnt).Total)));
                    textData.append("\n");
                    printfManager.printf_bold_size(textData.toString(), 12, false);
                    textData.delete(0, textData.length());
                }
            }
            Utils.closeQuietly(curCompany, curHead);
            printfManager.printfWrap(4);
            return true;
        } catch (Exception ex) {
            ShowMsg.showException(ex, "Order Summary2", mContext);
            return false;
        }
    }

    /**
     * Prepares a sales report: converts Fromd and Tod from day-month-year to year-month-day, then
     * uses the UserLogin table to choose the user id that filters the rows, and sets query,
     * curcount and curtotal. The two cursors are left open for creatSalesReportData to read and
     * close.
     */
    private void FIllSalesList() {
        // Input is expected as day-month-year with dashes; a ParseException is swallowed and
        // leaves Fromd and Tod as they were, and those unchanged strings are then bound as the
        // range.
        SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date fdate = input.parse(Fromd.toString());
            Fromd = DateFormat.format("yyyy-MM-dd", fdate.getTime());
            Date tdate = input.parse(Tod.toString());
            Tod = DateFormat.format("yyyy-MM-dd", tdate.getTime());
            android.util.Log.e("Fromd", Fromd.toString());

        } catch (ParseException e) {

        }

        Gloabal CU = (Gloabal) getApplicationContext();

        // Creates UserLogin on first use so the select below has a table to read; an existing
        // table is left as it is.
        mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor userDetails = mDatabase.rawQuery("Select * From UserLogin", null);
        // Built after the conversion so the bound range is in the year-month-day form that
        // SQLite's Date() returns; the >= and <= tests compare text, which orders correctly for
        // that fixed-width form.
        String[] dateArgs = new String[]{Fromd.toString(), Tod.toString()};
        if (userDetails != null) {
            // An empty UserLogin table means Admin, and the filter uses the UserID field, which is
            // "0" unless an earlier User pass changed it.
            if (userDetails.getCount() == 0) {
                UTYPE = "Admin";
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where " +
                        "CompanyId=" + CU.getCompany() + " and UserID=" + UserID + " and " +
                        "Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + CU.getCompany() + " and " +
                        "UserID=" + UserID + " and Date(ODate)>=? and " +
                        "Date(ODate)<=? ", dateArgs);
                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + CU.getCompany() + " and " +
                        "UserID=" + UserID + " and Date(ODate)>=? and " +
                        "Date(ODate)<=? ", dateArgs);
            } else {
                userDetails.moveToFirst();
                // Only the first UserLogin row is read; its third column, Status, compared as the
                // text 1, selects the User branch.
                String status = userDetails.getString(2);
                if (status.equals("1")) {
                    UTYPE = "User";
                    // Stores the app user in the UserID field, so it stays in effect for later
                    // report prints in this activity, including Admin passes that use the field.
                    UserID = CU.getAppUser();
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where " +
                            "CompanyId=" + CU.getCompany() + " and UserID=" + CU.getAppUser() + " and " +
                            "Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + CU.getCompany() + " and " +
                            "UserID=" + CU.getAppUser() + " and Date(ODate)>=? and " +
                            "Date(ODate)<=? ", dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + CU.getCompany() + " and " +
                            "UserID=" + CU.getAppUser() + " and Date(ODate)>=? and " +
                            "Date(ODate)<=? ", dateArgs);
                } else {
                    // Any Status other than 1 is Admin, with the same filter as the empty-table
                    // case.
                    UTYPE = "Admin";
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where " +
                            "CompanyId=" + CU.getCompany() + " and UserID=" + UserID + " and " +
                            "Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + CU.getCompany() + " and " +
                            "UserID=" + UserID + " and Date(ODate)>=? and " +
                            "Date(ODate)<=? ", dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + CU.getCompany() + " and " +
                            "UserID=" + UserID + " and Date(ODate)>=? and " +
                            "Date(ODate)<=? ", dateArgs);
                }
            }
        } else {
            // Reached only if rawQuery returns null; the Admin queries are built the same way.
            UTYPE = "Admin";
            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where " +
                    "CompanyId=" + CU.getCompany() + " and UserID=" + UserID + " and " +
                    "Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + CU.getCompany() + " and " +
                    "UserID=" + UserID + " and Date(ODate)>=? and " +
                    "Date(ODate)<=? ", dateArgs);
            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + CU.getCompany() + " and " +
                    "UserID=" + UserID + " and Date(ODate)>=? and " +
                    "Date(ODate)<=? ", dateArgs);
        }
        // Only userDetails is closed here; curcount and curtotal stay open for the report builder.
        Utils.closeQuietly(userDetails);
    }

    /**
     * Receipt version of FIllSalesList: same date conversion and UserLogin decision, with queries
     * on ReceiptMaster filtered by Date(RDate), ordered by RecID, counting receipts and summing
     * RecAmount.
     */
    private void FIllReceiptList() {
        // Same day-month-year input as FIllSalesList; a ParseException leaves the dates unchanged.
        SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date fdate = input.parse(Fromd.toString());
            Fromd = DateFormat.format("yyyy-MM-dd", fdate.getTime());
            Date tdate = input.parse(Tod.toString());
            Tod = DateFormat.format("yyyy-MM-dd", tdate.getTime());
            android.util.Log.e("Fromd", Fromd.toString());

        } catch (ParseException e) {

        }

        Gloabal CU = (Gloabal) getApplicationContext();

        mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor userDetails = mDatabase.rawQuery("Select * From UserLogin", null);
        // Bound after the conversion, as in FIllSalesList.
        String[] dateArgs = new String[]{Fromd.toString(), Tod.toString()};
        if (userDetails != null) {
            if (userDetails.getCount() == 0) {
                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where " +
                        "CompanyId=" + CU.getCompany() + " and UserID=" + UserID + " and " +
                        "Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + CU.getCompany() + " and " +
                        "UserID=" + UserID + " and Date(RDate)>=? and " +
                        "Date(RDate)<=? ", dateArgs);
                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + CU.getCompany() + " and " +
                        "UserID=" + UserID + " and Date(RDate)>=? and " +
                        "Date(RDate)<=? ", dateArgs);
            } else {
                userDetails.moveToFirst();
                String status = userDetails.getString(2);
                if (status.equals("1")) {
                    UTYPE = "User";
                    // As in FIllSalesList, the app user replaces the UserID field for the rest of
                    // the activity.
                    UserID = CU.getAppUser();
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where " +
                            "CompanyId=" + CU.getCompany() + " and UserID=" + CU.getAppUser() + " and " +
                            "Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + CU.getCompany() + " and " +
                            "UserID=" + CU.getAppUser() + " and Date(RDate)>=? and " +
                            "Date(RDate)<=? ", dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + CU.getCompany() + " and " +
                            "UserID=" + CU.getAppUser() + " and Date(RDate)>=? and " +
                            "Date(RDate)<=? ", dateArgs);
                } else {
                    UTYPE = "Admin";
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where " +
                            "CompanyId=" + CU.getCompany() + " and UserID=" + UserID + " and " +
                            "Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + CU.getCompany() + " and " +
                            "UserID=" + UserID + " and Date(RDate)>=? and " +
                            "Date(RDate)<=? ", dateArgs);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + CU.getCompany() + " and " +
                            "UserID=" + UserID + " and Date(RDate)>=? and " +
                            "Date(RDate)<=? ", dateArgs);
                }
            }
        } else {
            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where " +
                    "CompanyId=" + CU.getCompany() + " and UserID=" + UserID + " and " +
                    "Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + CU.getCompany() + " and " +
                    "UserID=" + UserID + " and Date(RDate)>=? and " +
                    "Date(RDate)<=? ", dateArgs);
            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + CU.getCompany() + " and " +
                    "UserID=" + UserID + " and Date(RDate)>=? and " +
                    "Date(RDate)<=? ", dateArgs);
        }
        // Leaves curcount and curtotal open for creatReceiptReportData to read and close.
        Utils.closeQuietly(userDetails);
        // Logs the final SQL text at error level, with the company and user ids already in it and
        // the dates still as ? marks.
        android.util.Log.e("query", query);
    }

    /**
     * Asks in one dialog for whichever of WRITE_EXTERNAL_STORAGE and ACCESS_COARSE_LOCATION is
     * still denied; the answer arrives in onRequestPermissionsResult with REQUEST_PERMISSION.
     */
    private void requestRuntimePermission() {

        //If the Current OS of Device is below Marshmallow the No need of Runtime Permission,
        //Because Permission are automatically granted at the Installation Time in Below Marshallow Devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        //Otherwise, We need to ask the Permission
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writePermission == PackageManager.PERMISSION_DENIED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readLocationPermission == PackageManager.PERMISSION_DENIED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Requests nothing when both are already granted, so no dialog appears on later starts.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, and it is ignored. Otherwise
        // each of the two permissions that was denied, and may still be asked for, is requested
        // again.
        if (requestCode == REQUEST_PERMISSION && grantResults.length != 0) {
            List<String> listPermissionsNeeded = new ArrayList<>();

            // permissions here is the String[] parameter, which hides the ApplicationPermissions
            // field of the same name; grantResults[i] is the answer for permissions[i].
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[i] == PackageManager.PERMISSION_DENIED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    listPermissionsNeeded.add(permissions[i]);
                }
                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && grantResults[i] == PackageManager.PERMISSION_DENIED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    listPermissionsNeeded.add(permissions[i]);
                }
            }

            // The request repeats until the user grants, or until
            // shouldShowRequestPermissionRationale returns false, which Android does after the
            // user chooses not to be asked again.
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_PERMISSION);
            }
        }
    }
}
