/*
 * Prints one document per launch on an Epson TM-P80 receipt printer over Bluetooth, laid out from
 * the app's local SQLite data or, in one order-summary mode, from rows passed in the intent.
 * onCreate reads the extras and calls runPrintReceiptSequence, which creates the printer object,
 * lets the one builder chosen by type queue styled text, an optional QR image, feeds and a cut
 * into the printer's command buffer, and hands the buffer to printData to connect, check status
 * and send. Sending is asynchronous: the SDK reports the finished job to onPtrReceive, which shows
 * the outcome and tears the connection down on a worker thread through disconnectPrinter. The
 * static mPrinter carries the printer object through these steps and mJobPrinter keeps the same
 * object for that teardown, while finalizeObject drops it early when building or sending fails.
 * Each builder fills a StringBuilder with fixed-width columns, flushes it with addText and clears
 * it before the next section.
 */
package com.melritia.gopika.mposroutesale.epson;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.Log;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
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
import java.util.List;
import java.util.Locale;

/**
 * Implements ReceiveListener so initializeObject can register this activity with the printer
 * object; the SDK then calls onPtrReceive once a job sent by printData has been processed.
 */
public class PrinterEpsonTMP80Activity extends Activity implements ReceiveListener {

    //---------------------------------------------------------
    //The print is chosen by the "TYPE" extra (string).
    //SALES, SALESRETURN, RECEIPT, SALESORDER :
    //"ID" and "FROM" extras (string)
    //#################
    //STOCKITEM :
    //no further extras
    //#################
    //SALESREPORT, RECEIPTREPORT :
    //"FROM" and "TO" date extras (string)
    //#################
    //ORDERSUMMARY :
    //"dataMode" (int), "data" (when dataMode is 1), "date", "godown", "companyId" extras
    //#################


    private final static int REQUEST_PERMISSION = 100;

    /**
     * Set to this activity in onCreate and passed to the printer constructor and every ShowMsg
     * call; it is still null while requestRuntimePermission runs.
     */
    private Context mContext = null;
    /**
     * Static, so the reference outlives a single activity instance; initializeObject replaces it
     * on every print, finalizeObject and disconnectPrinter set it back to null, and each builder
     * returns false at once while it is null.
     */
    public static Printer mPrinter = null;
    /**
     * Same object as mPrinter from initializeObject onward; disconnectPrinter works from this
     * field, so its teardown still reaches this job's printer after mPrinter was nulled or
     * replaced by another print.
     */
    private Printer mJobPrinter = null;

    /**
     * Extras of the launching intent; null when the intent carries none, in which case type stays
     * empty and no builder matches.
     */
    Bundle intentExtras;
    /**
     * ID selects the master row for the document prints; UserID starts as "0" and is only
     * overwritten in the User branch of FIllSalesList or FIllReceiptList.
     */
    String ID, type, From, UserID;
    /**
     * The database handle held statically by Gloabal; this activity reads from it and, apart from
     * creating the UserLogin table when it is missing, writes nothing.
     */
    SQLiteDatabase mDatabase;
    /**
     * query is the row query built by FIllSalesList or FIllReceiptList and run by the report
     * builders; companyId comes from the ORDERSUMMARY extras and is bound into the order-summary
     * queries.
     */
    String query, companyId;
    /**
     * Bound date range for query, curcount and curtotal: the from date then the to date, both in
     * yyyy-MM-dd after conversion.
     */
    String[] queryArgs;
    /**
     * Feature settings from Gloabal; the builders read gstTax from it, and any value other than
     * 1000 switches on the GSTIN line, the tax invoice title and the HSN, SGST and CGST columns.
     */
    ApplicationPermissions permissions;
    Gloabal appGlobal;
    /**
     * CharSequence because DateFormat.format returns one; the report branches load them from FROM
     * and TO as strings, and the FIll methods rewrite them in place from dd-MM-yyyy to yyyy-MM-dd.
     */
    CharSequence Fromd, Tod;
    /**
     * Records which branch of the UserLogin check in FIllSalesList or FIllReceiptList last ran,
     * "User" or "Admin".
     */
    String UTYPE;
    /**
     * Count and sum cursors opened by the FIll methods; the report builders read their first row
     * and close both in their finally block.
     */
    Cursor curcount, curtotal;
    /**
     * Pattern "0.#" prints tax rates with at most one decimal and no trailing zero, so 9.0 becomes
     * "9" and 2.5 stays "2.5", which helps keep them inside the five-character SGST and CGST
     * columns.
     */
    private DecimalFormat format;

    /**
     * Rows supplied in the "data" extra for ORDERSUMMARY with dataMode 1; creatOrderSummaryData2
     * prints from this list.
     */
    private ArrayList<SalesOrderItemReportData> data = null;
    /**
     * 0 when the extra is absent, since Bundle.getInt defaults to 0; runPrintReceiptSequence
     * treats 0 as the database summary and any other value as the list in data.
     */
    int dataMode;

    //Intent Variable
    String date;
    /**
     * Godown name from the ORDERSUMMARY extras, printed as given in the summary header.
     */
    String godown;

    /**
     * Gives the string fields non-null starting values so equals checks and string concatenation
     * work before or without the extras; with UserID "0", the Admin branches of the FIll methods
     * filter on UserID=0.
     */
    public PrinterEpsonTMP80Activity() {
        ID = "";
        type = "";
        From = "";
        UserID = "0";
        query = "";
        Fromd = "";
        Tod = "";
        UTYPE = "";
    }

    /**
     * Reads the launch extras into fields and starts the print straight away, so the whole build,
     * connect and send sequence runs synchronously inside onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The permission prompt is asynchronous, so the printing below does not wait for the
        // user's answer.
        requestRuntimePermission();
        // Must be set before runPrintReceiptSequence, which passes it to the Printer constructor
        // and to ShowMsg.
        mContext = this;

        // The Application object is the app's Gloabal subclass; it supplies the company id, device
        // address, app user and feature settings used throughout.
        appGlobal = (Gloabal) getApplicationContext();
        mDatabase = Gloabal.mDatabase;
        // Used only for the SGST and CGST rates in the item rows of the three document prints.
        format = new DecimalFormat("0.#");

        permissions = appGlobal.getApplicationFeatures();
        intentExtras = getIntent().getExtras();

        appGlobal = (Gloabal) getApplicationContext();

        if (intentExtras != null) {
            // TYPE must be present whenever any extras are sent; a missing value leaves type null
            // and the equals call below throws.
            type = (String) intentExtras.get("TYPE");
            // Every type other than ORDERSUMMARY reads ID and FROM here, including the report
            // types, whose FROM is read again as a date in runPrintReceiptSequence.
            if (!type.equals("ORDERSUMMARY")) {
                ID = (String) intentExtras.get("ID");
                From = (String) intentExtras.get("FROM");
            } else {
                dataMode = intentExtras.getInt("dataMode");
                if (dataMode == 1)
                    data = (ArrayList) intentExtras.getSerializable("data");
                date = (String) intentExtras.get("date");
                godown = (String) intentExtras.get("godown");
                // Bound as the company parameter of the order-summary queries, while the company
                // header still comes from appGlobal.getCompany().
                companyId = (String) intentExtras.get("companyId");
            }
        }
        // Configures the Epson SDK's own logging before any printer object exists; a failure is
        // only shown and printing still goes ahead.
        try {
            Log.setLogSettings(mContext, 0, 1, null, 0, 1, 0);
        } catch (Exception e) {
            ShowMsg.showException(e, "setLogSettings", mContext);
        }

        // The boolean result is not used here; each failing step has already shown its own message
        // through ShowMsg.
        runPrintReceiptSequence();
    }


    /**
     * Runs the print in a fixed order: create the printer object, queue the document for type,
     * then connect and send. Any failing step after creation calls finalizeObject, which empties
     * the command buffer and drops mPrinter, and returns false; true only means the job was handed
     * to the printer, whose outcome arrives later in onPtrReceive. A type with no matching branch
     * queues nothing and still goes to printData.
     */
    private boolean runPrintReceiptSequence() {
        // Without a printer object there is nothing to clear, so no finalizeObject is needed on
        // this path.
        if (!initializeObject()) {
            return false;
        }

        // Each branch calls exactly one builder; builders return false when mPrinter is null or
        // any step throws.
        if (type.equals("SALES")) {
            if (!creatSalesData()) {
                finalizeObject();
                return false;
            }
        } else if (type.equals("SALESRETURN")) {
            if (!creatSalesReturnData()) {
                finalizeObject();
                return false;
            }
        } else if (type.equals("RECEIPT")) {
            if (!creatReceiptData()) {
                finalizeObject();
                return false;
            }
        } else if (type.equals("SALESORDER")) {
            if (!creatSalesOrderData()) {
                finalizeObject();
                return false;
            }
        } else if (type.equals("STOCKITEM")) {
            if (!creatStockItemData()) {
                finalizeObject();
                return false;
            }
        } else if (type.equals("SALESREPORT")) {
            // For the report types FROM and TO are the date range in dd-MM-yyyy form; the FIll
            // method called by the builder converts them before they are bound.
            Fromd = (String) intentExtras.get("FROM");
            Tod = (String) intentExtras.get("TO");
            if (!creatSalesReportData()) {
                finalizeObject();
                return false;
            }
        } else if (type.equals("RECEIPTREPORT")) {
            Fromd = (String) intentExtras.get("FROM");
            Tod = (String) intentExtras.get("TO");
            if (!creatReceiptReportData()) {
                finalizeObject();
                return false;
            }
        } else if (type.equals("ORDERSUMMARY")) {
            // For ORDERSUMMARY, dataMode 0 prints today's per-item order totals from the database.
            // dataMode 1 prints the server's rows passed in data.
            if (dataMode == 0) {
                // Both builders read companyId and godown from the extras; they differ only in
                // where the item rows come from.
                if (!creatOrderSummaryData1()) {
                    finalizeObject();
                    return false;
                }
            } else {
                if (!creatOrderSummaryData2()) {
                    finalizeObject();
                    return false;
                }
            }
        }

        // Reached also when type matched no branch; on success mPrinter stays set and connected
        // until onPtrReceive starts disconnectPrinter.
        if (!printData()) {
            finalizeObject();
            return false;
        }
        // true means the buffer was sent, not that paper came out; the printed result is shown by
        // onPtrReceive.
        return true;
    }

    /**
     * Queues a sales invoice for SalesMaster row ID of the current company: company header, title,
     * customer block, item rows, a second pass for free quantities, totals with ledger lines and
     * an optional UPI payment QR code. Only the first master row is used. With no master row just
     * a feed and a cut are queued and the method still returns true. Any exception is shown and
     * gives false, and the finally block closes all four cursors.
     */
    private boolean creatSalesData() {
        StringBuilder textData = new StringBuilder();
        String itemList = "";

        if (mPrinter == null) {
            return false;
        }

        // ODate is stored as yyyy-MM-dd and printed as dd/MM/yyyy; these two formatters do that
        // conversion.
        java.text.SimpleDateFormat sdfInput = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat sdfOutput = new java.text.SimpleDateFormat("dd/MM/yyyy");

        // Declared outside try so the finally block can close whichever of them were opened before
        // an exception.
        Cursor CCompany = null, cur = null, cur1 = null, cur_Ledger = null;
        try {
            // Center alignment stays in effect for the header and title until the ALIGN_LEFT call
            // below.
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);

            // Column indexes used below: 1 SalesNo, 2 ODate, 3 Party, 4 Adress, 7 OrderValue and
            // 10 the customer's GSTIN.
            String sql = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN" +
                    " From SalesMaster where SalesID =? and CompanyId=?";

            // Indexes 0 to 6 give the display name, two address lines, phone, mobile, email and
            // company GSTIN for the header.
            CCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster " +
                    " WHERE ID=?", new String[]{appGlobal.getCompany()});

            // Column indexes: 0 ItemName, 1 Qty, 3 Rate, 5 VatAmt, 6 total, 8 discval, 9 HSN, 11
            // SGST, 12 CGST, 13 fQty. VatAmt adds both tax shares of the line total, so total 200
            // with CGST 9 and SGST 9 gives 18 + 18 = 36.
            String sqlSalesDetails = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total," +
                    "EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty From SalesDetails where OrderID=?  and CompanyId=?";

            // Column 0 is the ledger name and column 2 its amount, printed above the grand total.
            String sqlLedger = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID=?  and CompanyId=?";

            java.util.Date date = null;

            // The same two bound values serve all three queries: the document id and the current
            // company id.
            String[] args = new String[]{ID, appGlobal.getCompany()};
            cur = mDatabase.rawQuery(sql, args);
            cur1 = mDatabase.rawQuery(sqlSalesDetails, args);
            cur_Ledger = mDatabase.rawQuery(sqlLedger, args);

            String Qrmsgcontent = "";

            // A null or empty master cursor skips the whole body, so the slip has no header, rows
            // or totals.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // Customer GSTIN; printed indented under the address when not empty.
                String gst = cur.getString(10);

                // Empty defaults keep the header printable when no CompanyMaster row matches:
                // blank lines for the name and two address lines, nothing for the optional fields.
                String cname = "", add1 = "", add2 = "", add3 = "", cmobile = "", cemail = "", cgst = "";
                if (CCompany != null && CCompany.getCount() > 0) {
                    CCompany.moveToFirst();
                    cname = CCompany.getString(0);
                    add1 = CCompany.getString(1);
                    add2 = CCompany.getString(2);
                    add3 = CCompany.getString(3);
                    cmobile = CCompany.getString(4);
                    cemail = CCompany.getString(5);
                    cgst = CCompany.getString(6);
                    CCompany.getString(7);
                }
                textData.delete(0, textData.length());

                // Double height for the company name only; size goes back to 1 by 1 right after.
                mPrinter.addTextSize(1, 2);
                // Flags are reverse, underline and emphasis followed by colour; only emphasis
                // (bold) is switched on here.
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(cname + "\n");
                mPrinter.addTextSize(1, 1);
                textData.append(add1 + "\n");
                textData.append(add2 + "\n");

                // Phone, mobile and email lines are left out when blank, while the two address
                // lines are printed even if empty.
                if (!add3.trim().equals(""))
                    textData.append(add3 + "\n");
                if (!cmobile.trim().equals(""))
                    textData.append(cmobile + "\n");

                if (!cemail.trim().equals(""))
                    textData.append(cemail + "\n");

                // The GSTIN line depends on the same gstTax test that picks the tax invoice title
                // and the tax columns, so they appear or disappear together.
                if (permissions.gstTax != 1000) {
                    textData.append("GSTIN/TRN:" + cgst + "\n");
                }

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                String str = "SALES INVOICE";

                // Title precedence: "SALES INVOICE" by default, "TAX INVOICE" when gstTax is not
                // 1000, and "Bill Of Supply" when the company is composite, whatever gstTax is.
                if (permissions.gstTax != 1000)
                    str = "TAX INVOICE";
                if (Gloabal.dbConnection.isCompositCompany())
                    str = "Bill Of Supply";

                textData.append(str + "\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                // Everything after the title is left-aligned.
                mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                textData.append("Customer Name : " + cur.getString(3) + "\n");
                textData.append("Address : " + cur.getString(4) + "\n");
                // Unlike the sales return print, the customer GSTIN is shown here, on its own
                // indented line.
                if (!gst.equals(""))
                    textData.append("          " + gst + "\n");

                // If ODate does not parse, date stays null and the sdfOutput.format call below
                // throws into the outer catch, so the print fails with a message.
                String S = cur.getString(2).trim();
                try {
                    date = sdfInput.parse(S);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String value1 = "Date:" + sdfOutput.format(date);
                // "Date:" plus dd/MM/yyyy is 15 characters, padded to 16, and the bill label is
                // right-aligned in 32, so the line fills 48 characters with the bill number at the
                // right edge.
                itemList = String.format("%-16s", value1) + String.format("%32s", "BILL: " + cur.getString(1));
                textData.append(itemList + "\n");
                textData.append("------------------------------------------------\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                // Bill number and printed date form the message text placed in the UPI QR code.
                Qrmsgcontent = cur.getString(1) + " " + sdfOutput.format(date);

                // Header row: Item Name on its own line, then columns of width 9, 6, 7, 6, 5, 5
                // and 9 that match the widths used for each item row below.
                textData.append("Item Name\n");
                if (permissions.gstTax != 1000)
                    textData.append(String.format("%-9s", "HSN Code"));
                else
                    textData.append(String.format("%-9s", ""));
                textData.append(String.format("%6s", "Qty"));
                textData.append(String.format("%7s", "Rate"));
                textData.append(String.format("%6s", "Disc."));
                if (permissions.gstTax != 1000) {
                    textData.append(String.format("%5s", "SGST"));
                    textData.append(String.format("%5s", "CGST"));
                } else {
                    textData.append(String.format("%5s", ""));
                    textData.append(String.format("%5s", ""));
                }
                textData.append(String.format("%9s", "Amount") + "\n");
                // Header text is bold; the separator under it is printed plain and the item rows
                // bold again.
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);

                // Set when any row has a free quantity, which triggers the second pass over the
                // same cursor.
                boolean flgitem = false;
                double TotQty = 0, TotDiscount = 0;
                // Rows are visited by absolute position, so the cursor can be walked again from
                // the start for free items.
                for (int j = 0; j < cur1.getCount(); j++) {
                    cur1.moveToPosition(j);

                    if (cur1.getDouble(13) > 0)
                        flgitem = true;

                    // Running totals for the footer; TotQty later also receives the free
                    // quantities.
                    TotQty = TotQty + cur1.getDouble(1);
                    TotDiscount = TotDiscount + cur1.getDouble(8);

                    textData.append(cur1.getString(0).trim() + "\n");

                    // The HSN code gets a trailing dash and is left-aligned in 9; String.format
                    // pads but never cuts, so a longer code pushes the rest of the row to the
                    // right.
                    if (permissions.gstTax != 1000)
                        textData.append(String.format("%-9s", cur1.getString(9) + "-"));  ///HSN
                    else
                        textData.append(String.format("%-9s", ""));

                    // Quantity with three decimals right-aligned in 6, so 2 becomes " 2.000"; rate
                    // and discount use two decimals in widths 7 and 6.
                    textData.append(String.format("%6s", String.format("%.3f", cur1.getDouble(1))));
                    textData.append(String.format("%7s", String.format("%.2f", cur1.getDouble(3)))); //rate
                    textData.append(String.format("%6s", String.format("%.2f", cur1.getDouble(8)))); //discount
                    if (permissions.gstTax != 1000) {
                        // Column 11 is SGST and 12 CGST, shown as rates through format.
                        textData.append(String.format("%5s", format.format(cur1.getDouble(11))));
                        textData.append(String.format("%5s", format.format(cur1.getDouble(12))));
                    } else {
                        textData.append(String.format("%5s", ""));
                        textData.append(String.format("%5s", ""));
                    }
                    // When the setting is on the amount includes tax, total plus VatAmt: 200 + 36
                    // prints as 236.00; otherwise the bare total prints as 200.00.
                    if (Utils.getIncPrintAmountEnable(this))
                        textData.append(String.format("%9s", String.format("%.2f", cur1.getDouble(6) + cur1.getDouble(5))) + "\n");
                    else
                        textData.append(String.format("%9s", String.format("%.2f", cur1.getDouble(6))) + "\n");


                    // Each item is sent to the buffer as soon as its two lines are built, then the
                    // builder is cleared.
                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());
                }

                // The second pass lists only rows with fQty above zero, with dashes in the price
                // columns; each adds fQty to TotQty, so 10 sold plus 2 free gives a Total Qty of
                // 12.00.
                if (flgitem) {

                    textData.append("Free Items \n");
                    for (int j = 0; j < cur1.getCount(); j++) {
                        cur1.moveToPosition(j);

                        if (cur1.getDouble(13) > 0) {
                            TotQty = TotQty + cur1.getDouble(13);
                            textData.append(cur1.getString(0).trim() + "\n");

                            if (permissions.gstTax != 1000)
                                textData.append(String.format("%-9s", "-"));  ///HSN
                            else
                                textData.append(String.format("%-9s", ""));

                            textData.append(String.format("%6s", String.format("%.3f", cur1.getDouble(13))));
                            textData.append(String.format("%7s", "-")); //rate
                            textData.append(String.format("%6s", "-")); //discount
                            if (permissions.gstTax != 1000) {
                                textData.append(String.format("%5s", "-"));
                                textData.append(String.format("%5s", "-"));
                            } else {
                                textData.append(String.format("%5s", ""));
                                textData.append(String.format("%5s", ""));
                            }
                            textData.append(String.format("%9s", "-") + "\n");

                            mPrinter.addText(textData.toString());
                            textData.delete(0, textData.length());
                        }
                    }

                }

                // Ends the item block and switches bold off for the footer.
                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                // Total Qty, discount and ledger lines are printed only when the document has
                // ledger rows; with none, only the Total line follows.
                if (cur_Ledger != null && cur_Ledger.getCount() > 0) {
                    // "Total Qty " is already 10 characters, so the 9-wide padding adds nothing
                    // and the quantity follows directly with two decimals.
                    textData.append(String.format("%-9s", "Total Qty "));
                    textData.append(String.format("%.2f", TotQty) + "\n");
                    // A discount sum of exactly zero leaves the line out.
                    if (TotDiscount != 0) {
                        textData.append(String.format("%-24s", " "));
                        textData.append(String.format("%-12s", "Discount"));
                        textData.append(String.format("%12s", String.format("%.2f", TotDiscount)) + "\n");
                    }
                    for (int j = 0; j < cur_Ledger.getCount(); j++) {
                        cur_Ledger.moveToPosition(j);
                        // Ledger lines whose amount is zero are skipped; the rest are
                        // right-aligned under the same 24 + 12 + 12 layout as Total.
                        Double amount = Double.valueOf(cur_Ledger.getDouble(2));
                        if (amount != 0.0d) {
                            textData.append(String.format("%-24s", " "));
                            textData.append(String.format("%-12s", cur_Ledger.getString(0)));
                            textData.append(String.format("%12s", String.format("%.2f", cur_Ledger.getDouble(2))) + "\n");
                        }
                        cur_Ledger.moveToNext();
                    }
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());
                }

                // The grand total comes from OrderValue on the master row, not from the printed
                // item amounts; 24 spaces, a 12-wide label and a 12-wide amount make 48
                // characters.
                textData.append(String.format("%-24s", " "));
                textData.append(String.format("%-12s", "Total"));
                textData.append(String.format("%12s", String.format("%.2f", cur.getDouble(7))) + "\n");

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                // UPI payment QR code
                if (Gloabal.dbConnection.ispaymentUPID()) {
                    // Centers the QR image and its caption.
                    mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                    // The QR encodes OrderValue and the bill text; if getQrCode returns null,
                    // getWidth throws and the whole print fails through the outer catch.
                    Bitmap barcode = getQrCode(cur.getDouble(7), Qrmsgcontent);
                    int widthqr = barcode.getWidth();
                    int heigthqr = barcode.getHeight();
                    // Places the whole bitmap, from its top-left corner at its full width and
                    // height.
                    mPrinter.addImage(barcode, 0, 0, widthqr, heigthqr, 1, 0, 0, Printer.PARAM_DEFAULT, 0);
                    mPrinter.addText("Scan QR for Payment");
                }


            }
            // Queued whether or not a master row was found; the cut ends the document on paper.
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales", mContext);
            return false;
        } finally {
            // Closes each cursor that was opened, also after an exception.
            Utils.closeQuietly(CCompany, cur, cur1, cur_Ledger);
        }

        return true;
    }


    /**
     * Queues a sales order from the SalesOrderMaster, SalesOrderDetails and
     * SalesOrderLedgerDetails rows for ID, in the same layout as the sales invoice. The title is
     * fixed to "SALES ORDER", the number is labelled "ORDER:" and no payment QR code is added.
     * With no master row only a feed and a cut are queued and true is returned.
     */
    private boolean creatSalesOrderData() {
        StringBuilder textData = new StringBuilder();
        String itemList = "";

        if (mPrinter == null) {
            return false;
        }

        java.text.SimpleDateFormat sdfInput = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat sdfOutput = new java.text.SimpleDateFormat("dd/MM/yyyy");

        Cursor CCompany = null, cur = null, cur1 = null, cur_Ledger = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);

            // Same column positions as the invoice query: 1 order number, 2 ODate, 3 Party, 4
            // Adress, 7 OrderValue, 10 customer GSTIN.
            String sql = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN" +
                    " From SalesOrderMaster where SalesID =? and CompanyId=?";

            CCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster " +
                    " WHERE ID=?", new String[]{appGlobal.getCompany()});

            // Same columns as the invoice details, including fQty at index 13, so free quantities
            // are listed here too.
            String sqlSalesDetails = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total," +
                    "EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty From SalesOrderDetails where OrderID=?  and CompanyId=?";

            // Ledger rows of the order, keyed by OrderID like the detail rows.
            String sqlLedger = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=?  and CompanyId=?";

            java.util.Date date = null;

            String[] args = new String[]{ID, appGlobal.getCompany()};
            cur = mDatabase.rawQuery(sql, args);
            cur1 = mDatabase.rawQuery(sqlSalesDetails, args);
            cur_Ledger = mDatabase.rawQuery(sqlLedger, args);

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                String gst = cur.getString(10);

                String cname = "", add1 = "", add2 = "", add3 = "", cmobile = "", cemail = "", cgst = "";
                if (CCompany != null && CCompany.getCount() > 0) {
                    CCompany.moveToFirst();
                    cname = CCompany.getString(0);
                    add1 = CCompany.getString(1);
                    add2 = CCompany.getString(2);
                    add3 = CCompany.getString(3);
                    cmobile = CCompany.getString(4);
                    cemail = CCompany.getString(5);
                    cgst = CCompany.getString(6);
                    CCompany.getString(7);
                }
                textData.delete(0, textData.length());

                mPrinter.addTextSize(1, 2);
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(cname + "\n");
                mPrinter.addTextSize(1, 1);
                textData.append(add1 + "\n");
                textData.append(add2 + "\n");

                if (!add3.trim().equals(""))
                    textData.append(add3 + "\n");
                if (!cmobile.trim().equals(""))
                    textData.append(cmobile + "\n");

                if (!cemail.trim().equals(""))
                    textData.append(cemail + "\n");

                if (permissions.gstTax != 1000) {
                    textData.append("GSTIN/TRN:" + cgst + "\n");
                }

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                // The title does not depend on gstTax or on the composite setting, unlike the
                // sales invoice.
                String str = "SALES ORDER";
                textData.append(str + "\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                textData.append("Customer Name : " + cur.getString(3) + "\n");
                textData.append("Address : " + cur.getString(4) + "\n");
                if (!gst.equals(""))
                    textData.append("          " + gst + "\n");

                // As in the invoice, an unparsable ODate leaves date null and fails the print in
                // the outer catch.
                String S = cur.getString(2).trim();
                try {
                    date = sdfInput.parse(S);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String value1 = "Date:" + sdfOutput.format(date);
                // Order number right-aligned in 32 after the 16-wide date, for a 48-character
                // line.
                itemList = String.format("%-16s", value1) + String.format("%32s", "ORDER: " + cur.getString(1));
                textData.append(itemList + "\n");
                textData.append("------------------------------------------------\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("Item Name\n");
                if (permissions.gstTax != 1000)
                    textData.append(String.format("%-9s", "HSN Code"));
                else
                    textData.append(String.format("%-9s", ""));
                textData.append(String.format("%6s", "Qty"));
                textData.append(String.format("%7s", "Rate"));
                textData.append(String.format("%6s", "Disc."));
                if (permissions.gstTax != 1000) {
                    textData.append(String.format("%5s", "SGST"));
                    textData.append(String.format("%5s", "CGST"));
                } else {
                    textData.append(String.format("%5s", ""));
                    textData.append(String.format("%5s", ""));
                }
                textData.append(String.format("%9s", "Amount") + "\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);

                // flgitem decides whether the free-item pass below runs.
                boolean flgitem = false;
                double TotQty = 0, TotDiscount = 0;
                for (int j = 0; j < cur1.getCount(); j++) {
                    cur1.moveToPosition(j);

                    if (cur1.getDouble(13) > 0)
                        flgitem = true;

                    TotQty = TotQty + cur1.getDouble(1);
                    TotDiscount = TotDiscount + cur1.getDouble(8);

                    textData.append(cur1.getString(0).trim() + "\n");

                    if (permissions.gstTax != 1000)
                        textData.append(String.format("%-9s", cur1.getString(9) + "-"));  ///HSN
                    else
                        textData.append(String.format("%-9s", ""));

                    textData.append(String.format("%6s", String.format("%.3f", cur1.getDouble(1))));
                    textData.append(String.format("%7s", String.format("%.2f", cur1.getDouble(3)))); //rate
                    textData.append(String.format("%6s", String.format("%.2f", cur1.getDouble(8)))); //discount
                    if (permissions.gstTax != 1000) {
                        textData.append(String.format("%5s", format.format(cur1.getDouble(11))));
                        textData.append(String.format("%5s", format.format(cur1.getDouble(12))));
                    } else {
                        textData.append(String.format("%5s", ""));
                        textData.append(String.format("%5s", ""));
                    }
                    // Amount includes VatAmt only when the inclusive print setting is on, as in
                    // the invoice.
                    if (Utils.getIncPrintAmountEnable(this))
                        textData.append(String.format("%9s", String.format("%.2f", cur1.getDouble(6) + cur1.getDouble(5))) + "\n");
                    else
                        textData.append(String.format("%9s", String.format("%.2f", cur1.getDouble(6))) + "\n");


                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());
                }

                // Free items are listed after the paid rows and their quantities join TotQty.
                if (flgitem) {

                    textData.append("Free Items \n");
                    for (int j = 0; j < cur1.getCount(); j++) {
                        cur1.moveToPosition(j);

                        if (cur1.getDouble(13) > 0) {
                            TotQty = TotQty + cur1.getDouble(13);
                            textData.append(cur1.getString(0).trim() + "\n");

                            if (permissions.gstTax != 1000)
                                textData.append(String.format("%-9s", "-"));  ///HSN
                            else
                                textData.append(String.format("%-9s", ""));

                            textData.append(String.format("%6s", String.format("%.3f", cur1.getDouble(13))));
                            textData.append(String.format("%7s", "-")); //rate
                            textData.append(String.format("%6s", "-")); //discount
                            if (permissions.gstTax != 1000) {
                                textData.append(String.format("%5s", "-"));
                                textData.append(String.format("%5s", "-"));
                            } else {
                                textData.append(String.format("%5s", ""));
                                textData.append(String.format("%5s", ""));
                            }
                            textData.append(String.format("%9s", "-") + "\n");

                            mPrinter.addText(textData.toString());
                            textData.delete(0, textData.length());
                        }
                    }

                }

                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                // Footer as in the invoice: Total Qty and discount appear only when ledger rows
                // exist.
                if (cur_Ledger != null && cur_Ledger.getCount() > 0) {
                    textData.append(String.format("%-9s", "Total Qty "));
                    textData.append(String.format("%.2f", TotQty) + "\n");
                    if (TotDiscount != 0) {
                        textData.append(String.format("%-24s", " "));
                        textData.append(String.format("%-12s", "Discount"));
                        textData.append(String.format("%12s", String.format("%.2f", TotDiscount)) + "\n");
                    }
                    for (int j = 0; j < cur_Ledger.getCount(); j++) {
                        cur_Ledger.moveToPosition(j);
                        Double amount = Double.valueOf(cur_Ledger.getDouble(2));
                        if (amount != 0.0d) {
                            textData.append(String.format("%-24s", " "));
                            textData.append(String.format("%-12s", cur_Ledger.getString(0)));
                            textData.append(String.format("%12s", String.format("%.2f", cur_Ledger.getDouble(2))) + "\n");
                        }
                        cur_Ledger.moveToNext();
                    }
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());
                }

                // Order total from the master OrderValue, printed bold.
                textData.append(String.format("%-24s", " "));
                textData.append(String.format("%-12s", "Total"));
                textData.append(String.format("%12s", String.format("%.2f", cur.getDouble(7))) + "\n");

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
            }
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            // The message title names the sales order print; false makes the caller clear the
            // buffer.
            ShowMsg.showException(e, "Sales Order", mContext);
            return false;
        } finally {
            Utils.closeQuietly(CCompany, cur, cur1, cur_Ledger);
        }

        return true;
    }


    /**
     * Queues a sales return for the SalesReturnMaster row ID, with its details and ledger rows, in
     * the invoice layout. It omits the customer GSTIN line, the free-item pass and any QR code,
     * and titles the slip "SALES RETURN". With no master row only a feed and a cut are queued.
     */
    private boolean creatSalesReturnData() {
        StringBuilder textData = new StringBuilder();
        String itemList = "";

        if (mPrinter == null) {
            return false;
        }

        java.text.SimpleDateFormat sdfInput = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat sdfOutput = new java.text.SimpleDateFormat("dd/MM/yyyy");

        Cursor CCompany = null, cur = null, cur1 = null, cur_Ledger = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);

            // Indexes used: 1 RetNo, 2 Date, 3 Party, 4 Adress, 7 VALUE; the query selects no
            // GSTIN column.
            String sql = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration" +
                    " From SalesReturnMaster where ReturnID =? and CompanyId=?";

            CCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster " +
                    " WHERE ID=?", new String[]{appGlobal.getCompany()});

            // No fQty column is selected, which is why this print has no free-item pass; the other
            // indexes match the invoice details.
            String sqlSalesDetails = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total," +
                    "EnteredDisc, discval,HSN,IGST,SGST,CGST  From SalesReturnDetails where ReturnID=?  and CompanyId=?";

            // Ledger and detail rows are keyed by ReturnID instead of OrderID.
            String sqlLedger = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID=?  and CompanyId=?";

            java.util.Date date = null;

            // ID is the ReturnID for this type.
            String[] args = new String[]{ID, appGlobal.getCompany()};
            cur = mDatabase.rawQuery(sql, args);
            cur1 = mDatabase.rawQuery(sqlSalesDetails, args);
            cur_Ledger = mDatabase.rawQuery(sqlLedger, args);

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                String cname = "", add1 = "", add2 = "", add3 = "", cmobile = "", cemail = "", cgst = "";
                if (CCompany != null && CCompany.getCount() > 0) {
                    CCompany.moveToFirst();
                    cname = CCompany.getString(0);
                    add1 = CCompany.getString(1);
                    add2 = CCompany.getString(2);
                    add3 = CCompany.getString(3);
                    cmobile = CCompany.getString(4);
                    cemail = CCompany.getString(5);
                    cgst = CCompany.getString(6);
                    CCompany.getString(7);
                }
                textData.delete(0, textData.length());

                mPrinter.addTextSize(1, 2);
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(cname + "\n");
                mPrinter.addTextSize(1, 1);
                textData.append(add1 + "\n");
                textData.append(add2 + "\n");

                if (!add3.trim().equals(""))
                    textData.append(add3 + "\n");
                if (!cmobile.trim().equals(""))
                    textData.append(cmobile + "\n");

                if (!cemail.trim().equals(""))
                    textData.append(cemail + "\n");

                if (permissions.gstTax != 1000) {
                    textData.append("GSTIN/TRN:" + cgst + "\n");
                }

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                String str = "SALES RETURN";
                textData.append(str + "\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                textData.append("Customer Name : " + cur.getString(3) + "\n");
                textData.append("Address : " + cur.getString(4) + "\n");

                String S = cur.getString(2).trim();
                try {
                    date = sdfInput.parse(S);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String value1 = "Date:" + sdfOutput.format(date);
                // Narrower than the invoice: 16 for the date plus 26 for "R.BILL: " and the number
                // gives a 42-character line.
                itemList = String.format("%-16s", value1) + String.format("%26s", "R.BILL: " + cur.getString(1));
                textData.append(itemList + "\n");
                textData.append("------------------------------------------------\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("Item Name\n");
                if (permissions.gstTax != 1000)
                    textData.append(String.format("%-9s", "HSN Code"));
                else
                    textData.append(String.format("%-9s", ""));
                textData.append(String.format("%6s", "Qty"));
                textData.append(String.format("%7s", "Rate"));
                textData.append(String.format("%6s", "Disc."));
                if (permissions.gstTax != 1000) {
                    textData.append(String.format("%5s", "SGST"));
                    textData.append(String.format("%5s", "CGST"));
                } else {
                    textData.append(String.format("%5s", ""));
                    textData.append(String.format("%5s", ""));
                }
                textData.append(String.format("%9s", "Amount") + "\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);

                // Totals of returned quantity and discount for the footer.
                double TotQty = 0, TotDiscount = 0;
                for (int j = 0; j < cur1.getCount(); j++) {
                    cur1.moveToPosition(j);

                    TotQty = TotQty + cur1.getDouble(1);
                    TotDiscount = TotDiscount + cur1.getDouble(8);

                    textData.append(cur1.getString(0).trim() + "\n");

                    if (permissions.gstTax != 1000)
                        textData.append(String.format("%-9s", cur1.getString(9) + "-"));  ///HSN
                    else
                        textData.append(String.format("%-9s", ""));

                    textData.append(String.format("%6s", String.format("%.3f", cur1.getDouble(1))));
                    textData.append(String.format("%7s", String.format("%.2f", cur1.getDouble(3)))); //rate
                    textData.append(String.format("%6s", String.format("%.2f", cur1.getDouble(8)))); //discount
                    if (permissions.gstTax != 1000) {
                        textData.append(String.format("%5s", format.format(cur1.getDouble(11))));
                        textData.append(String.format("%5s", format.format(cur1.getDouble(12))));
                    } else {
                        textData.append(String.format("%5s", ""));
                        textData.append(String.format("%5s", ""));
                    }
                    // Same inclusive-amount setting as the other documents.
                    if (Utils.getIncPrintAmountEnable(this))
                        textData.append(String.format("%9s", String.format("%.2f", cur1.getDouble(6) + cur1.getDouble(5))) + "\n");
                    else
                        textData.append(String.format("%9s", String.format("%.2f", cur1.getDouble(6))) + "\n");


                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());
                }

                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                // As in the invoice, Total Qty and discount show only when ledger rows exist.
                if (cur_Ledger != null && cur_Ledger.getCount() > 0) {
                    textData.append(String.format("%-9s", "Total Qty "));
                    textData.append(String.format("%.2f", TotQty) + "\n");
                    if (TotDiscount != 0) {
                        textData.append(String.format("%-24s", " "));
                        textData.append(String.format("%-12s", "Discount"));
                        textData.append(String.format("%12s", String.format("%.2f", TotDiscount)) + "\n");
                    }
                    for (int j = 0; j < cur_Ledger.getCount(); j++) {
                        cur_Ledger.moveToPosition(j);
                        Double amount = Double.valueOf(cur_Ledger.getDouble(2));
                        if (amount != 0.0d) {
                            textData.append(String.format("%-24s", " "));
                            textData.append(String.format("%-12s", cur_Ledger.getString(0)));
                            textData.append(String.format("%12s", String.format("%.2f", cur_Ledger.getDouble(2))) + "\n");
                        }
                        cur_Ledger.moveToNext();
                    }
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());
                }

                // Grand total from the VALUE column of the return master.
                textData.append(String.format("%-24s", " "));
                textData.append(String.format("%-12s", "Total"));
                textData.append(String.format("%12s", String.format("%.2f", cur.getDouble(7))) + "\n");

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
            }
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales Return", mContext);
            return false;
        } finally {
            Utils.closeQuietly(CCompany, cur, cur1, cur_Ledger);
        }

        return true;
    }


    /**
     * Queues a receipt slip for ReceiptMaster row ID: company header, "RECEIPT" title, payer, date
     * and number, payment mode with cheque details for non-cash receipts, and the amount. There
     * are no item rows. With no master row only a feed and a cut are queued.
     */
    private boolean creatReceiptData() {
        StringBuilder textData = new StringBuilder();
        String itemList = "";

        if (mPrinter == null) {
            return false;
        }

        java.text.SimpleDateFormat sdfInput = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat sdfOutput = new java.text.SimpleDateFormat("dd/MM/yyyy");

        Cursor CCompany = null, cur = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);

            // Indexes used: 1 RecNo, 2 RDate, 3 Party, 4 Address, 5 Mode, 6 RecAmount, 9 chqdate,
            // 10 chqno, 11 Bankname, 12 BrName.
            String sql = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration,Account,chqdate," +
                    "chqno,Bankname, BrName From ReceiptMaster where RecID =? and CompanyId=?";

            CCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster " +
                    " WHERE ID=?", new String[]{appGlobal.getCompany()});

            java.util.Date date = null;

            // Only the receipt master is read, so only two cursors need closing.
            cur = mDatabase.rawQuery(sql, new String[]{ID, appGlobal.getCompany()});

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                String cname = "", add1 = "", add2 = "", add3 = "", cmobile = "", cemail = "", cgst = "";
                if (CCompany != null && CCompany.getCount() > 0) {
                    CCompany.moveToFirst();
                    cname = CCompany.getString(0);
                    add1 = CCompany.getString(1);
                    add2 = CCompany.getString(2);
                    add3 = CCompany.getString(3);
                    cmobile = CCompany.getString(4);
                    cemail = CCompany.getString(5);
                    cgst = CCompany.getString(6);
                    CCompany.getString(7);
                }
                textData.delete(0, textData.length());

                mPrinter.addTextSize(1, 2);
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(cname + "\n");
                mPrinter.addTextSize(1, 1);
                textData.append(add1 + "\n");
                textData.append(add2 + "\n");

                if (!add3.trim().equals(""))
                    textData.append(add3 + "\n");
                if (!cmobile.trim().equals(""))
                    textData.append(cmobile + "\n");

                if (!cemail.trim().equals(""))
                    textData.append(cemail + "\n");

                if (permissions.gstTax != 1000) {
                    textData.append("GSTIN/TRN:" + cgst + "\n");
                }

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                String str = "RECEIPT";
                textData.append(str + "\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                // "Received From" holds the party of the receipt.
                textData.append("Received From : " + cur.getString(3) + "\n");
                textData.append("Address : " + cur.getString(4) + "\n");

                // An RDate that does not parse leaves date null and the format call below throws
                // into the outer catch.
                String S = cur.getString(2).trim();
                try {
                    date = sdfInput.parse(S);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String value1 = "Date:" + sdfOutput.format(date);
                // Receipt number right-aligned in 32 after the 16-wide date.
                itemList = String.format("%-16s", value1) + String.format("%32s", "REC NO: " + cur.getString(1));
                textData.append(itemList + "\n");
                textData.append("--------------------------------------------------\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("Received By : " + cur.getString(5) + "\n");
                // The query reports cash receipts as 'Cash'; cheque details only for other modes
                if (!cur.getString(5).trim().equalsIgnoreCase("cash")) {
                    // Cheque number, cheque date, bank and branch are printed as stored, without
                    // reformatting the cheque date.
                    textData.append(" Cheque No     : " + cur.getString(10) + "\n");
                    textData.append(" Cheque Date   : " + cur.getString(9) + "\n");
                    textData.append(" Bank Name     : " + cur.getString(11) + "\n");
                    textData.append(" Branch Name   : " + cur.getString(12) + "\n");
                }
                // Label left in 12 and amount right-aligned in 36, so the amount ends at column
                // 48; 1500 prints as 1500.00.
                textData.append(String.format("%-12s", "Amount"));
                textData.append(String.format("%36s", String.format("%.2f", cur.getDouble(6))) + "\n");

                // The mode, cheque and amount block is bold.
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

            }

            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Receipt", mContext);
            return false;
        } finally {
            Utils.closeQuietly(CCompany, cur);
        }

        return true;
    }


    /**
     * Queues a stock list of all items of the current company, one block per item with opening
     * stock, today's sales-return quantity, today's sales quantity and closing stock, sorted by
     * item name. The header and rows are queued only when the item query returns rows; otherwise
     * just a feed and a cut.
     */
    private boolean creatStockItemData() {
        StringBuilder textData = new StringBuilder();

        if (mPrinter == null) {
            return false;
        }


        // Today's date as yyyy-MM-dd, matched against date(ODate) and date(Date) so only today's
        // sales and returns are summed.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String CDate = df.format(c.getTime());

        Cursor CCompany = null, cur = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);

            // fList is each item with its closing stock (ItemMasterStock quantity plus
            // ClosingStock, missing values as 0); sList and srList sum today's sales and return
            // quantities per item. Left joins keep items without movement, and ifnull turns their
            // missing sums into 0. Used indexes: 1 ItemName, 3 ClosingStock, 6 OpeningStock, 7
            // salesQty, 8 srQty.
            String sql = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode," +
                    "fList.SOPen,ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty," +
                    "fList.IGST from " +
                    "(Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock," +
                    "m.ItemCode,m.SOPen,m.opening,m.IGST From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + appGlobal.getCompany() + ") as " +
                    " fList left join " +
                    "(Select itemID,sum(Qty) Qty from SalesDetails where OrderID in" +
                    "(select SalesID from SalesMaster where CompanyId=" + appGlobal.getCompany() + " and date(ODate)='" + CDate + "')" +
                    "  group by itemID) as sList on fList.ID=sList.ItemID left Join " +
                    "(Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in" +
                    "(select ReturnID from SalesReturnMaster where CompanyId=" + appGlobal.getCompany() + " and date(Date)='" + CDate + "')" +
                    "  group by itemID" +
                    ") as srList on fList.ID=srList.ItemID " +
                    " order by fList.ItemName";

            CCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster " +
                    " WHERE ID=?", new String[]{appGlobal.getCompany()});


            // The company id and date are written into the SQL text, so no bound arguments are
            // passed.
            cur = mDatabase.rawQuery(sql, null);

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                String cname = "", add1 = "", add2 = "", add3 = "", cmobile = "", cemail = "", cgst = "";
                if (CCompany != null && CCompany.getCount() > 0) {
                    CCompany.moveToFirst();
                    cname = CCompany.getString(0);
                    add1 = CCompany.getString(1);
                    add2 = CCompany.getString(2);
                    add3 = CCompany.getString(3);
                    cmobile = CCompany.getString(4);
                    cemail = CCompany.getString(5);
                    cgst = CCompany.getString(6);
                    CCompany.getString(7);
                }
                textData.delete(0, textData.length());

                mPrinter.addTextSize(1, 2);
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(cname + "\n");
                mPrinter.addTextSize(1, 1);
                textData.append(add1 + "\n");
                textData.append(add2 + "\n");

                if (!add3.trim().equals(""))
                    textData.append(add3 + "\n");
                if (!cmobile.trim().equals(""))
                    textData.append(cmobile + "\n");

                if (!cemail.trim().equals(""))
                    textData.append(cemail + "\n");

                if (permissions.gstTax != 1000) {
                    textData.append("GSTIN/TRN:" + cgst + "\n");
                }

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                String str = "STOCK ITEMS";
                textData.append(str + "\n\n");
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                // The printed date includes the time of printing, taken from the same Calendar
                // instance as CDate.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                textData.append("Date : " + sdf.format(c.getTime()) + "\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextAlign(Printer.ALIGN_LEFT);

                textData.append("------------------------------------------------\n");


                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                // Two header lines: Sl in 4 and Name in 44, then a 4-space indent and four 11-wide
                // columns, 48 characters each.
                textData.append(String.format("%-4s", "Sl"));
                textData.append(String.format("%-44s", "Name") + "\n");
                textData.append(String.format("%4s", " "));
                textData.append(String.format("%11s", "Op.Stock"));
                textData.append(String.format("%11s", "S.Rt Qty"));
                textData.append(String.format("%11s", "Sale Qty"));
                textData.append(String.format("%11s", "Cl.Stock"));

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                for (int j = 0; j < cur.getCount(); j++) {
                    cur.moveToPosition(j);
                    // Serial numbers start at 1 and follow the item-name order of the query.
                    textData.append(String.format("%-4s", "" + (j + 1)));
                    textData.append(String.format("%-44s", cur.getString(1)) + "\n");
                    textData.append(String.format("%4s", " "));
                    // Values are printed as the stored text, not rounded; column order is opening
                    // (6), sales return (8), sales (7) and closing (3), matching the header.
                    textData.append(String.format("%11s", cur.getString(6)));
                    textData.append(String.format("%11s", cur.getString(8)));
                    textData.append(String.format("%11s", cur.getString(7)));
                    textData.append(String.format("%11s", cur.getString(3)) + "\n");

                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());

                }

            }

            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "StockItem", mContext);
            return false;
        } finally {
            Utils.closeQuietly(CCompany, cur);
        }

        return true;
    }


    /**
     * Queues a list of sales between the FROM and TO dates: company header, the range, the count
     * and sum of the sales, then one block per sale with party, bill number, date and amount.
     * FIllSalesList must run first because it sets query, queryArgs, curcount and curtotal, which
     * this method reads and then closes. Only a feed and a cut are queued when no sale falls in
     * the range.
     */
    private boolean creatSalesReportData() {

        StringBuilder textData = new StringBuilder();

        if (mPrinter == null) {
            return false;
        }

        java.text.SimpleDateFormat sdfInput = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat sdfOutput = new java.text.SimpleDateFormat("dd/MM/yyyy");

        Cursor cur = null, CCompany = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);

            // Also converts Fromd and Tod to yyyy-MM-dd, which the range line below parses.
            FIllSalesList();

            cur = mDatabase.rawQuery(query, queryArgs);
            String totalcount = "", TotalAmount = "";
            // Count and total are read only when both summary cursors have a row; otherwise they
            // stay empty strings.
            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
                // The cursors start before the first row, so moveToNext lands on row 0.
                curcount.moveToNext();
                curtotal.moveToNext();

                totalcount = curcount.getString(0);
                TotalAmount = curtotal.getString(0);
            }

            CCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster " +
                    " WHERE ID=?", new String[]{appGlobal.getCompany()});

            // Rows found here means the count query matched too, since both use the same company,
            // user and date filters.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                String cname = "", add1 = "", add2 = "", add3 = "", cmobile = "", cemail = "", cgst = "";
                if (CCompany != null && CCompany.getCount() > 0) {
                    CCompany.moveToFirst();
                    cname = CCompany.getString(0);
                    add1 = CCompany.getString(1);
                    add2 = CCompany.getString(2);
                    add3 = CCompany.getString(3);
                    cmobile = CCompany.getString(4);
                    cemail = CCompany.getString(5);
                    cgst = CCompany.getString(6);
                    CCompany.getString(7);
                }
                textData.delete(0, textData.length());

                mPrinter.addTextSize(1, 2);
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(cname + "\n");
                mPrinter.addTextSize(1, 1);
                textData.append(add1 + "\n");
                textData.append(add2 + "\n");

                if (!add3.trim().equals(""))
                    textData.append(add3 + "\n");
                if (!cmobile.trim().equals(""))
                    textData.append(cmobile + "\n");

                if (!cemail.trim().equals(""))
                    textData.append(cemail + "\n");

                if (permissions.gstTax != 1000) {
                    textData.append("GSTIN/TRN:" + cgst + "\n");
                }

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                String str = "SALES REPROT";
                textData.append(str + "\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextAlign(Printer.ALIGN_LEFT);

                // Fromd and Tod are yyyy-MM-dd after FIllSalesList, so a range given as dd-MM-yyyy
                // prints back as dd/MM/yyyy; a failed parse leaves a null date and the format call
                // throws into the outer catch.
                java.util.Date fDate = null, tDate = null;
                try {
                    fDate = sdfInput.parse(Fromd.toString());
                    tDate = sdfInput.parse(Tod.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String Fromdt = sdfOutput.format(fDate);
                String Todt = sdfOutput.format(tDate);

                // From label left in 16 and To label right-aligned in 32, making a 48-character
                // line.
                textData.append(String.format("%-16s", "From :" + Fromdt));
                textData.append(String.format("%32s", "To : " + Todt) + "\n\n");

                textData.append("Total Sales  :" + totalcount + "\n");
                // The SUM comes back as text and is reformatted with two decimals, so 1234.5
                // prints as 1234.50.
                textData.append("Total Amount :" + String.format("%.2f", Double.parseDouble(TotalAmount)) + "\n");

                textData.append("------------------------------------------------\n");
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                // Party name on its own line, then bill number left in 17, date right in 14 and
                // amount right in 17, which adds up to 48.
                textData.append("Party Name\n");
                textData.append(String.format("%-17s", "Bill No"));
                textData.append(String.format("%14s", "Date"));
                textData.append(String.format("%17s", "Amount") + "\n");

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                java.util.Date ss = null;

                // Rows come newest first, ordered by SalesID descending; indexes are 0 SalesNo, 1
                // ODate, 2 Party, 3 OrderValue.
                for (int j = 0; j < cur.getCount(); j++) {
                    cur.moveToPosition(j);
                    textData.append(cur.getString(2).trim() + "\n");
                    textData.append(String.format("%-17s", cur.getString(0)));
                    // When a date fails to parse, ss keeps the previous row's value; on the first
                    // row it is still null and formatting throws into the outer catch.
                    String S = cur.getString(1).toString();
                    try {
                        ss = sdfInput.parse(S);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    textData.append(String.format("%14s", sdfOutput.format(ss)));
                    textData.append(String.format("%17s", String.format("%.2f", cur.getDouble(3))) + "\n");

                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());

                }

                textData.append("------------------------------------------------\n");
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

            }


            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales Report", mContext);
            return false;
        } finally {
            // Closes the two summary cursors from FIllSalesList along with this method's own.
            Utils.closeQuietly(cur, CCompany, curcount, curtotal);
        }

        return true;
    }

    /**
     * Receipt counterpart of the sales report: FIllReceiptList builds the ReceiptMaster queries
     * and summaries, and the same layout lists each receipt in the date range with party, receipt
     * number, date and amount. Only a feed and a cut are queued when no receipt falls in the
     * range.
     */
    private boolean creatReceiptReportData() {

        StringBuilder textData = new StringBuilder();

        if (mPrinter == null) {
            return false;
        }

        java.text.SimpleDateFormat sdfInput = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat sdfOutput = new java.text.SimpleDateFormat("dd/MM/yyyy");

        Cursor cur = null, CCompany = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);

            // Must run before the rawQuery below, as it sets query and queryArgs and opens
            // curcount and curtotal.
            FIllReceiptList();

            cur = mDatabase.rawQuery(query, queryArgs);
            String totalcount = "", TotalAmount = "";
            // Same guard as the sales report: both summary cursors need a row before their first
            // values are read.
            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
                curcount.moveToNext();
                curtotal.moveToNext();

                totalcount = curcount.getString(0);
                TotalAmount = curtotal.getString(0);
            }

            CCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster " +
                    " WHERE ID=?", new String[]{appGlobal.getCompany()});

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                String cname = "", add1 = "", add2 = "", add3 = "", cmobile = "", cemail = "", cgst = "";
                if (CCompany != null && CCompany.getCount() > 0) {
                    CCompany.moveToFirst();
                    cname = CCompany.getString(0);
                    add1 = CCompany.getString(1);
                    add2 = CCompany.getString(2);
                    add3 = CCompany.getString(3);
                    cmobile = CCompany.getString(4);
                    cemail = CCompany.getString(5);
                    cgst = CCompany.getString(6);
                    CCompany.getString(7);
                }
                textData.delete(0, textData.length());

                mPrinter.addTextSize(1, 2);
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(cname + "\n");
                mPrinter.addTextSize(1, 1);
                textData.append(add1 + "\n");
                textData.append(add2 + "\n");

                if (!add3.trim().equals(""))
                    textData.append(add3 + "\n");
                if (!cmobile.trim().equals(""))
                    textData.append(cmobile + "\n");

                if (!cemail.trim().equals(""))
                    textData.append(cemail + "\n");

                if (permissions.gstTax != 1000) {
                    textData.append("GSTIN/TRN:" + cgst + "\n");
                }

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                String str = "RECIEPT REPROT";
                textData.append(str + "\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextAlign(Printer.ALIGN_LEFT);

                java.util.Date fDate = null, tDate = null;
                try {
                    // After FIllReceiptList these are yyyy-MM-dd; they are printed as dd/MM/yyyy.
                    fDate = sdfInput.parse(Fromd.toString());
                    tDate = sdfInput.parse(Tod.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String Fromdt = sdfOutput.format(fDate);
                String Todt = sdfOutput.format(tDate);

                textData.append(String.format("%-16s", "From :" + Fromdt));
                textData.append(String.format("%32s", "To : " + Todt) + "\n\n");

                // Count and summed RecAmount of the receipts in the range, the sum with two
                // decimals.
                textData.append("Total Receipt :" + totalcount + "\n");
                textData.append("Total Amount  :" + String.format("%.2f", Double.parseDouble(TotalAmount)) + "\n");

                textData.append("------------------------------------------------\n");
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("Party Name\n");
                textData.append(String.format("%-17s", "Bill No"));
                textData.append(String.format("%14s", "Date"));
                textData.append(String.format("%17s", "Amount") + "\n");

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("-------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                java.util.Date ss = null;

                // Indexes are 0 RecNo, 1 RDate, 2 Party, 3 RecAmount, newest RecID first.
                for (int j = 0; j < cur.getCount(); j++) {
                    cur.moveToPosition(j);
                    textData.append(cur.getString(2).trim() + "\n");
                    textData.append(String.format("%-17s", cur.getString(0)));
                    String S = cur.getString(1).toString();
                    try {
                        ss = sdfInput.parse(S);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    textData.append(String.format("%14s", sdfOutput.format(ss)));
                    textData.append(String.format("%17s", String.format("%.2f", cur.getDouble(3))) + "\n");

                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());

                }

                textData.append("------------------------------------------------\n");
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

            }


            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Receipt Report", mContext);
            return false;
        } finally {
            // Also closes the summary cursors opened by FIllReceiptList.
            Utils.closeQuietly(cur, CCompany, curcount, curtotal);
        }

        return true;
    }


    /**
     * Queues an order summary for today: the quantities and line totals of all sales orders dated
     * today for companyId, summed per item and listed by item name under the company header and
     * godown. Only a feed and a cut are queued when there are no orders today.
     */
    private boolean creatOrderSummaryData1() {
        StringBuilder textData = new StringBuilder();

        if (mPrinter == null) {
            return false;
        }

        // Today's date filters the orders and is also the date printed in the header.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String CDate = df.format(c.getTime());

        Cursor CCompany = null, cur = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);

            // The inner query groups today's order lines by ItemID and sums Qty and total; the
            // join to ItemMaster adds the name. Indexes used: 1 ItemName, 3 qty, 5 amt. Two orders
            // of 3 and 4 units of one item give a single row with qty 7.
            String sql = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join " +
                    "(Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where" +
                    " sm.SalesID=sd.OrderID and date(sm.ODate)='" + CDate + "' and sm.CompanyId=? group by ItemID)" +
                    " item on it.ID=item.ItemID Order By ItemName";

            CCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster " +
                    " WHERE ID=?", new String[]{appGlobal.getCompany()});


            // The order company is the companyId extra, while the header company comes from
            // appGlobal.getCompany().
            cur = mDatabase.rawQuery(sql, new String[]{companyId});

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                String cname = "", add1 = "", add2 = "", add3 = "", cmobile = "", cemail = "", cgst = "";
                if (CCompany != null && CCompany.getCount() > 0) {
                    CCompany.moveToFirst();
                    cname = CCompany.getString(0);
                    add1 = CCompany.getString(1);
                    add2 = CCompany.getString(2);
                    add3 = CCompany.getString(3);
                    cmobile = CCompany.getString(4);
                    cemail = CCompany.getString(5);
                    cgst = CCompany.getString(6);
                    CCompany.getString(7);
                }
                textData.delete(0, textData.length());

                mPrinter.addTextSize(1, 2);
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(cname + "\n");
                mPrinter.addTextSize(1, 1);
                textData.append(add1 + "\n");
                textData.append(add2 + "\n");

                if (!add3.trim().equals(""))
                    textData.append(add3 + "\n");
                if (!cmobile.trim().equals(""))
                    textData.append(cmobile + "\n");

                if (!cemail.trim().equals(""))
                    textData.append(cemail + "\n");

                if (permissions.gstTax != 1000) {
                    textData.append("GSTIN/TRN:" + cgst + "\n");
                }

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                String str = "Order Summary";
                textData.append(str + "\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                // The godown value from the extras is printed as given; it does not filter the
                // query.
                textData.append("Godown     :" + godown + "\n");

                textData.append("Order Date :" + CDate + "\n");

                textData.append("------------------------------------------------\n");
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                // Header: Sl in 4 and Item Name in 44, then a gap of 18 with Qty in 9 and Amount
                // in 21, 48 characters a line.
                textData.append(String.format("%-4s", "Sl"));
                textData.append(String.format("%-44s", "Item Name") + "\n");
                textData.append(String.format("%18s", " "));
                textData.append(String.format("%9s", "Qty"));
                textData.append(String.format("%21s", "Amount"));

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                for (int j = 0; j < cur.getCount(); j++) {
                    cur.moveToPosition(j);
                    // Serial number from 1, then the item name left-aligned in 38 on the same
                    // line.
                    textData.append(String.format("%-4s", "" + (j + 1)));
                    textData.append(String.format("%-38s", cur.getString(1)) + "\n");
                    textData.append(String.format("%18s", " "));
                    // Quantity and amount with two decimals under their headings: 7 units worth
                    // 350 print as 7.00 and 350.00.
                    textData.append(String.format("%9s", String.format("%.2f", cur.getDouble(3))));
                    textData.append(String.format("%21s", String.format("%.2f", cur.getDouble(5))) + "\n");

                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());

                }

            }

            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Order Summary", mContext);
            return false;
        } finally {
            Utils.closeQuietly(CCompany, cur);
        }

        return true;
    }


    /**
     * Queues an order summary from the rows passed in data rather than from the database: the same
     * header, godown and today's date, then one block per element of data with its item name,
     * quantity and total. The header and rows depend only on data having elements; an empty or
     * missing list queues just a feed and a cut.
     */
    private boolean creatOrderSummaryData2() {
        StringBuilder textData = new StringBuilder();

        if (mPrinter == null) {
            return false;
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String CDate = df.format(c.getTime());

        Cursor CCompany = null, cur = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);

            String sql = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join " +
                    "(Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where" +
                    " sm.SalesID=sd.OrderID and date(sm.ODate)='" + CDate + "' and sm.CompanyId=? group by ItemID)" +
                    " item on it.ID=item.ItemID Order By ItemName";

            CCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster " +
                    " WHERE ID=?", new String[]{appGlobal.getCompany()});


            // The database query is run as in the other summary, but the printed values come from
            // data.
            cur = mDatabase.rawQuery(sql, new String[]{companyId});

            if (data != null && data.size() > 0) {
                cur.moveToFirst();

                String cname = "", add1 = "", add2 = "", add3 = "", cmobile = "", cemail = "", cgst = "";
                if (CCompany != null && CCompany.getCount() > 0) {
                    CCompany.moveToFirst();
                    cname = CCompany.getString(0);
                    add1 = CCompany.getString(1);
                    add2 = CCompany.getString(2);
                    add3 = CCompany.getString(3);
                    cmobile = CCompany.getString(4);
                    cemail = CCompany.getString(5);
                    cgst = CCompany.getString(6);
                    CCompany.getString(7);
                }
                textData.delete(0, textData.length());

                mPrinter.addTextSize(1, 2);
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(cname + "\n");
                mPrinter.addTextSize(1, 1);
                textData.append(add1 + "\n");
                textData.append(add2 + "\n");

                if (!add3.trim().equals(""))
                    textData.append(add3 + "\n");
                if (!cmobile.trim().equals(""))
                    textData.append(cmobile + "\n");

                if (!cemail.trim().equals(""))
                    textData.append(cemail + "\n");

                if (permissions.gstTax != 1000) {
                    textData.append("GSTIN/TRN:" + cgst + "\n");
                }

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);

                String str = "Order Summary";
                textData.append(str + "\n");

                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                textData.append("Godown     :" + godown + "\n");

                textData.append("Order Date :" + CDate + "\n");

                textData.append("------------------------------------------------\n");
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append(String.format("%-4s", "Sl"));
                textData.append(String.format("%-38s", "Item Name") + "\n");
                textData.append(String.format("%18s", " "));
                textData.append(String.format("%9s", "Qty"));
                textData.append(String.format("%21s", "Amount"));

                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append("------------------------------------------------\n");
                mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                for (int j = 0; j < data.size(); j++) {
                    cur.moveToPosition(j);
                    textData.append(String.format("%-4s", "" + (j + 1)));
                    // Each element supplies ItemName, qty and Total; the name is padded to 38 and
                    // the numbers formatted with two decimals under the 18 + 9 + 21 columns.
                    textData.append(String.format("%-38s", data.get(j).ItemName));
                    textData.append("\n");
                    textData.append(String.format("%18s", " "));
                    textData.append(String.format("%9s", String.format("%.2f", data.get(j).qty)));
                    textData.append(String.format("%21s", String.format("%.2f", data.get(j).Total)));
                    textData.append("\n");
                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());
                }

            }

            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Order Summary2", mContext);
            return false;
        } finally {
            Utils.closeQuietly(CCompany, cur);
        }

        return true;
    }

    /**
     * Prepares the sales report queries for the range in Fromd and Tod. The dates are first
     * converted from dd-MM-yyyy to yyyy-MM-dd and bound as queryArgs. The UserLogin status then
     * picks the user filter: status "1" filters on the app user from Gloabal, while any other
     * status, no row or no cursor filters on UserID. The count and sum cursors are left open in
     * fields for the caller to read and close.
     */
    private void FIllSalesList() {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd-MM-yyyy");
        try {

            // A ParseException is swallowed and the strings stay as they came, so the range is
            // then bound in whatever form was passed.
            Fromd = DateFormat.format("yyyy-MM-dd", sdf.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", sdf.parse(Tod.toString()).getTime());
            android.util.Log.e("Fromd", Fromd.toString());
        } catch (ParseException e) {
        }
        Gloabal g = (Gloabal) getApplicationContext();
        queryArgs = new String[]{Fromd.toString(), Tod.toString()};
        // Creating the table when missing lets the select below run on a database that never had a
        // login.
        mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor c = mDatabase.rawQuery("Select * From UserLogin", null);

        if (c != null) {
            if (c.getCount() != 0) {
                c.moveToFirst();
                // Column 2 is Status; only the text "1" selects the User branch.
                if (c.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = g.getAppUser();
                    // Row columns: SalesNo as _id, ODate, Party, OrderValue, SalesID, then
                    // location columns; company and user ids are written into the text and the
                    // dates are bound.
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                    // Each aggregate query returns exactly one row, even for an empty range; SUM
                    // is NULL in that case.
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(ODate)>=? and Date(ODate)<=? ", queryArgs);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(ODate)>=? and Date(ODate)<=? ", queryArgs);
                } else {
                    UTYPE = "Admin";
                    // Admin branch filters on the UserID field, which is still its default "0"
                    // here, so only rows stored with UserID 0 match.
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", queryArgs);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", queryArgs);
                }
            } else {
                UTYPE = "Admin";
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", queryArgs);
                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", queryArgs);
            }
        } else {
            UTYPE = "Admin";
            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", queryArgs);
            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", queryArgs);
        }
        // Only the UserLogin cursor is closed here; the summary cursors stay open for the report
        // builder.
        Utils.closeQuietly(c);

    }

    /**
     * Receipt counterpart of FIllSalesList: same date conversion and UserLogin check, with queries
     * on ReceiptMaster using RDate, RecAmount and RecID. Its results land in the same query,
     * queryArgs, curcount and curtotal fields.
     */
    private void FIllReceiptList() {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd-MM-yyyy");
        try {

            // Same conversion and swallowed ParseException as in FIllSalesList.
            Fromd = DateFormat.format("yyyy-MM-dd", sdf.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", sdf.parse(Tod.toString()).getTime());
            android.util.Log.e("Fromd", Fromd.toString());
        } catch (ParseException e) {
        }
        Gloabal g = (Gloabal) getApplicationContext();
        queryArgs = new String[]{Fromd.toString(), Tod.toString()};
        mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor c = mDatabase.rawQuery("Select * From UserLogin", null);

        if (c != null) {
            if (c.getCount() != 0) {
                c.moveToFirst();
                // Status "1" restricts the report to the app user's receipts; anything else
                // filters on UserID.
                if (c.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = g.getAppUser();
                    // Columns: RecNo as _id, RDate, Party, RecAmount, RecID and location; newest
                    // receipt first.
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="
                            + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="
                            + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(RDate)>=? and Date(RDate)<=? ", queryArgs);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
                            + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(RDate)>=? and Date(RDate)<=? ", queryArgs);
                } else {
                    UTYPE = "Admin";
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="
                            + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="
                            + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", queryArgs);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
                            + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", queryArgs);
                }
            } else {
                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="
                        + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="
                        + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", queryArgs);
                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
                        + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", queryArgs);
            }
        } else {
            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="
                    + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="
                    + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", queryArgs);
            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
                    + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", queryArgs);
        }
        // The summary cursors remain open for creatReceiptReportData, which closes them.
        Utils.closeQuietly(c);

        // Logs the final row query text.
        android.util.Log.e("query", query);
    }

    /**
     * Connects, reads the status, shows warnings, refuses to send when the printer is not
     * connected or offline, and then sends the queued buffer. Each failure after connecting
     * disconnects before returning false; on success the connection and transaction stay open
     * until disconnectPrinter runs from onPtrReceive.
     */
    private boolean printData() {
        if (mPrinter == null) {
            return false;
        }

        // connectPrinter already disconnects and shows its own message when it fails.
        if (!connectPrinter()) {
            return false;
        }

        // Status is read after connecting, so connection and online state describe this link.
        PrinterStatusInfo status = mPrinter.getStatus();

        // Warnings are shown whether or not the job can go ahead.
        dispPrinterWarnings(status);

        // Only connection and online state block sending here; cover, paper and other errors are
        // described through makeErrorMessage in the onPtrReceive result.
        if (!isPrintable(status)) {
            // The message lists every problem found in the status, not only the state that blocked
            // sending.
            ShowMsg.showMsg(makeErrorMessage(status), mContext);
            try {
                // The link is closed without ending the transaction; the caller then runs
                // finalizeObject.
                mPrinter.disconnect();
            } catch (Exception ex) {
                // Do nothing
            }
            return false;
        }

        try {
            // sendData only hands over the buffer; the job's outcome comes back through
            // onPtrReceive.
            mPrinter.sendData(Printer.PARAM_DEFAULT);
        } catch (Exception e) {
            ShowMsg.showException(e, "sendData", mContext);
            try {
                mPrinter.disconnect();
            } catch (Exception ex) {
                // Do nothing
            }
            return false;
        }

        return true;
    }

    /**
     * Creates the printer object for a TM-P80 with the ANK language model and registers this
     * activity for job results. The same object goes into mPrinter, which the builders and
     * printData use, and into mJobPrinter, which disconnectPrinter tears down. Returns false,
     * after showing the error, when construction throws.
     */
    private boolean initializeObject() {
        try {
            mPrinter = new Printer(Printer.TM_P80, Printer.MODEL_ANK, mContext);
        } catch (Exception e) {
            ShowMsg.showException(e, "Printer", mContext);
            return false;
        }

        // Listener registration happens before any data is sent, so the completion event for this
        // job reaches onPtrReceive.
        mPrinter.setReceiveEventListener(this);
        mJobPrinter = mPrinter;

        return true;
    }

    /**
     * Empties the queued commands, removes the listener and drops mPrinter, without any connection
     * call; it runs when building fails before connecting, or after printData has already
     * disconnected. Does nothing when no printer object exists.
     */
    private void finalizeObject() {
        if (mPrinter == null) {
            return;
        }

        mPrinter.clearCommandBuffer();

        mPrinter.setReceiveEventListener(null);

        mPrinter = null;
    }

    /**
     * Opens a Bluetooth link to the address from Gloabal and starts a transaction. Returns true
     * only with both in place; if the transaction cannot begin, the link is closed again and false
     * is returned. The transaction left open on success is ended by disconnectPrinter.
     */
    private boolean connectPrinter() {
        boolean isBeginTransaction = false;

        if (mPrinter == null) {
            return false;
        }

        try {
            // The target string is "BT:" followed by the stored device address.
            mPrinter.connect("BT:" + appGlobal.getDeviceAddress(), Printer.PARAM_DEFAULT);
        } catch (Exception e) {
            ShowMsg.showException(e, "connect", mContext);
            return false;
        }

        try {
            mPrinter.beginTransaction();
            isBeginTransaction = true;
        } catch (Exception e) {
            ShowMsg.showException(e, "beginTransaction", mContext);
        }

        // Whether the disconnect throws or not, the result is false.
        if (isBeginTransaction == false) {
            try {
                mPrinter.disconnect();
            } catch (Epos2Exception e) {
                // Do nothing
                return false;
            }
            return false;
        }

        return true;
    }

    /**
     * Closes what connectPrinter opened, in reverse order: endTransaction first, then disconnect.
     * When started from onPtrReceive it runs off the UI thread, so each error message is posted
     * back with runOnUiThread. The object of this activity's job is then released even if either
     * step throws, and mPrinter is cleared only while it still holds that object.
     */
    private void disconnectPrinter() {
        // Read into a local final so a change to the field cannot switch objects midway through
        // the teardown.
        final Printer printer = mJobPrinter;
        if (printer == null) {
            return;
        }

        try {
            printer.endTransaction();
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    ShowMsg.showException(e, "endTransaction", mContext);
                }
            });
        }

        try {
            printer.disconnect();
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    ShowMsg.showException(e, "disconnect", mContext);
                }
            });
        }

        // After disconnecting, leftover commands and the listener are removed so the object keeps
        // no reference to this activity.
        printer.clearCommandBuffer();
        printer.setReceiveEventListener(null);
        mJobPrinter = null;
        // A newer print may already have put its own object in mPrinter; only this job's object is
        // cleared.
        if (mPrinter == printer) {
            mPrinter = null;
        }
    }

    /**
     * Printable means a status exists, the printer answers on the connection and it is online; no
     * other status field is checked here. A status with connection TRUE and online FALSE gives
     * false.
     */
    private boolean isPrintable(PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }

        if (status.getConnection() == Printer.FALSE) {
            return false;
        } else if (status.getOnline() == Printer.FALSE) {
            return false;
        }
        // print available
        return true;
    }

    /**
     * Builds one string from a resource text per detected problem, in a fixed order, and returns
     * an empty string when none applies. A status with the cover open and paper empty yields the
     * cover text followed by the paper-end text. Mechanical and autocutter errors add a second,
     * recovery text; auto-recover errors add an overheat text with the affected part, or a
     * wrong-paper text.
     */
    private String makeErrorMessage(PrinterStatusInfo status) {
        String msg = "";

        if (status.getOnline() == Printer.FALSE) {
            msg += getString(R.string.handlingmsg_err_offline);
        }
        if (status.getConnection() == Printer.FALSE) {
            msg += getString(R.string.handlingmsg_err_no_response);
        }
        if (status.getCoverOpen() == Printer.TRUE) {
            msg += getString(R.string.handlingmsg_err_cover_open);
        }
        if (status.getPaper() == Printer.PAPER_EMPTY) {
            msg += getString(R.string.handlingmsg_err_receipt_end);
        }
        // Paper feed in progress and the panel switch being on share one message.
        if (status.getPaperFeed() == Printer.TRUE || status.getPanelSwitch() == Printer.SWITCH_ON) {
            msg += getString(R.string.handlingmsg_err_paper_feed);
        }
        if (status.getErrorStatus() == Printer.MECHANICAL_ERR || status.getErrorStatus() == Printer.AUTOCUTTER_ERR) {
            msg += getString(R.string.handlingmsg_err_autocutter);
            msg += getString(R.string.handlingmsg_err_need_recover);
        }
        if (status.getErrorStatus() == Printer.UNRECOVER_ERR) {
            msg += getString(R.string.handlingmsg_err_unrecover);
        }
        if (status.getErrorStatus() == Printer.AUTORECOVER_ERR) {
            if (status.getAutoRecoverError() == Printer.HEAD_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_head);
            }
            if (status.getAutoRecoverError() == Printer.MOTOR_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_motor);
            }
            if (status.getAutoRecoverError() == Printer.BATTERY_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_battery);
            }
            if (status.getAutoRecoverError() == Printer.WRONG_PAPER) {
                msg += getString(R.string.handlingmsg_err_wrong_paper);
            }
        }
        // Battery level 0 counts as an error here, while level 1 is only a warning in
        // dispPrinterWarnings.
        if (status.getBatteryLevel() == Printer.BATTERY_LEVEL_0) {
            msg += getString(R.string.handlingmsg_err_battery_real_end);
        }

        return msg;
    }

    /**
     * Shows one combined message for paper near end and battery level 1, and nothing when neither
     * applies or the status is null.
     */
    private void dispPrinterWarnings(PrinterStatusInfo status) {
        String warningsMsg = "";

        if (status == null) {
            return;
        }

        if (status.getPaper() == Printer.PAPER_NEAR_END) {
            warningsMsg += getString(R.string.handlingmsg_warn_receipt_near_end);
        }

        if (status.getBatteryLevel() == Printer.BATTERY_LEVEL_1) {
            warningsMsg += getString(R.string.handlingmsg_warn_battery_near_end);
        }

        if (!warningsMsg.isEmpty()) {
            ShowMsg.showMsg(warningsMsg, mContext);
        }
    }

    /**
     * The Epson SDK calls this when a job queued by sendData finishes. The result and status
     * messages are shown on the UI thread. disconnectPrinter then runs on a new worker thread, so
     * the Bluetooth teardown does not hold up the UI thread. That path also clears mPrinter
     * while it still holds this job's printer.
     */
    @Override
    public void onPtrReceive(Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
        runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                // ShowMsg receives the SDK result code together with the error text built from the
                // final status, which is empty when no problem is flagged.
                ShowMsg.showResult(code, makeErrorMessage(status), mContext);

                dispPrinterWarnings(status);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        disconnectPrinter();
                    }
                }).start();
            }
        });
    }

    /**
     * Below Android 6.0 permissions are granted at install, so there is nothing to ask. Collects
     * whichever of storage write and coarse location is denied and requests them in one prompt
     * under REQUEST_PERMISSION.
     */
    private void requestRuntimePermission() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int permissionCheckStrage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Request the permissions that are not granted yet
        List<String> reqPermissions = new ArrayList<String>();
        if (permissionCheckStrage == PackageManager.PERMISSION_DENIED) {
            reqPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCheckCoarse == PackageManager.PERMISSION_DENIED) {
            reqPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!reqPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, reqPermissions.toArray(new String[reqPermissions.size()]), REQUEST_PERMISSION);
        }
    }

    /**
     * Any of the two permissions still denied is requested again while it may still be asked for,
     * so each denial short of a permanent one brings the prompt back.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no grants at all, as when the request was
        // interrupted, are ignored.
        if (requestCode != REQUEST_PERMISSION || grantResults.length == 0) {
            return;
        }
        List<String> reqPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // Each returned permission is paired with its result by index; a granted permission,
            // or one that may no longer be asked for, is not added.
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                reqPermissions.add(permissions[i]);
            }
            if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                reqPermissions.add(permissions[i]);
            }
        }
        if (!reqPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, reqPermissions.toArray(new String[reqPermissions.size()]), REQUEST_PERMISSION);
        }
    }


    /**
     * Builds the UPI payment string from the upidString resource and the payment settings, and
     * encodes it as a 200 by 200 QR bitmap. Returns null when encoding throws.
     */
    private Bitmap getQrCode(double amt, String qrmsg) {

        // The arguments are ispaymentUPIDPa, ispaymentUPIDPn, the message, the amount with two
        // decimals and the upper-cased ispaymentUPIDCu. 1234.5 becomes "1234.50". The amount is
        // formatted with Locale.US, so it always uses a decimal point.
        String UPIID = getString(R.string.upidString,
                Gloabal.dbConnection.ispaymentUPIDPa(),
                Gloabal.dbConnection.ispaymentUPIDPn(),
                qrmsg,
                String.format(Locale.US, "%.2f", amt),
                Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());

        Bitmap bitmap = null;
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // 200 by 200 is the requested size in pixels; creatSalesData adds the bitmap to the
            // print at that size.
            bitmap = barcodeEncoder.encodeBitmap(UPIID, BarcodeFormat.QR_CODE, 200, 200);
        } catch (Exception e) {
        }

        return bitmap;
    }
}
