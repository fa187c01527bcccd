/*
 * Prints a sales invoice, sales order, sales return, receipt, stock list, sales or receipt report,
 * or order summary as a 42-column slip on a Bluetooth printer, using the epos2 Printer API.
 * onCreate reads TYPE and its related extras. runPrintReceiptSequence then creates the printer
 * object and lets one creat method read the local SQLite tables and queue text, image, feed and
 * cut commands in the printer's command buffer. printData connects, checks status and sends that
 * buffer, and the outcome arrives later in onPtrReceive, which reports it on the UI thread and
 * starts a thread that ends the transaction and disconnects. A failure before sending calls
 * finalizeObject, which drops the queued commands. The two report types need FIllSalesList or
 * FIllReceiptList to run first, since these rewrite the date range and fill the shared query,
 * curcount and curtotal fields.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementing ReceiveListener lets initializeObject register the activity itself as the receive
 * listener, so the printer object calls onPtrReceive once the data sent by printData has been
 * handled. Each instance prints one document from its launch extras and then stays on screen
 * showing the main layout; there is no button or retry path, so printing again means starting the
 * activity again with new extras.
 */
public class PrinterEpsonTMP20Activity extends Activity implements ReceiveListener {
    /**
     * Request code passed to ActivityCompat.requestPermissions and checked in
     * onRequestPermissionsResult, so that only results of this activity's own storage and location
     * request are acted on.
     */
    private static final int REQUEST_PERMISSION = 100;
    private Context mContext = null;
    /**
     * Static and public, so one reference is shared by every instance of this activity and by any
     * other class that reads it. initializeObject overwrites it on each launch, every creat method
     * queues commands on it, and finalizeObject and disconnectPrinter set it back to null.
     */
    public static Printer mPrinter = null;
    /**
     * Holds the object created by this instance, so that the later asynchronous disconnect still
     * ends and disconnects the job it sent, even if mPrinter has meanwhile been replaced by
     * another instance of the activity.
     */
    private Printer mJobPrinter = null;
    private Gloabal app;
    /**
     * Taken from Gloabal.mDatabase in onCreate. Every query here runs on that shared handle, and
     * the FIll methods also run a CREATE TABLE IF NOT EXISTS on it.
     */
    SQLiteDatabase mDatabase;

    /**
     * Key of the master row for the single-document types, bound as the ? parameter of the master,
     * item and ledger queries; it stays empty for the order summary and the reports.
     */
    String ID = "";
    /**
     * Chooses the branch in runPrintReceiptSequence; the comparisons there are exact and
     * case-sensitive, so a value matching none of them queues nothing before printData runs.
     */
    String type = "";
    String From = "";
    /**
     * Starts as "0" and is concatenated into the report queries' UserID filter; FIllSalesList and
     * FIllReceiptList replace it with the app user only when the first UserLogin row has Status
     * "1".
     */
    String UserID = "0";
    /**
     * Written by FIllSalesList or FIllReceiptList and then run by the matching report method with
     * the date range as its two ? parameters, so the fill method must be called first.
     */
    String query = "";
    /**
     * Report range read from the FROM and TO extras, expected in dd-MM-yyyy. The FIll methods
     * rewrite both to yyyy-MM-dd in place, and the type is CharSequence because
     * android.text.format.DateFormat.format returns one.
     */
    CharSequence Fromd = "";
    CharSequence Tod = "";
    /**
     * Opened by the FIll methods for the row count and the amount sum of the report range; the
     * report methods read their first rows and close both in their finally blocks.
     */
    Cursor curcount, curtotal;
    String UTYPE = "";
    /**
     * Pattern "0.#" prints at most one decimal and drops a zero fraction, so a tax rate of 18.0
     * prints as "18" and 12.5 as "12.5", short enough for the five-character Tax column.
     */
    private DecimalFormat format;

    /**
     * Filled only for ORDERSUMMARY with dataMode 1, by a raw cast of the serialized extra;
     * creatOrderSummaryData2 reads ItemName, qty and Total from each element.
     */
    private ArrayList<SalesOrderItemReportData> data = null;
    /**
     * Kept as a field because runPrintReceiptSequence reads FROM and TO from it again for the two
     * report types, after onCreate has finished reading the others.
     */
    Bundle extras;
    int dataMode;
    /**
     * Set only for ORDERSUMMARY: godown is printed in the summary header and companyId binds the
     * company filter of the order item query, while the header company comes from
     * app.getCompany().
     */
    String date, godown, companyId;

    /**
     * Feature flags from the application object; gstTax is compared with 1000 throughout, and when
     * it differs the HSN and Tax columns and the company GSTIN line are printed, otherwise those
     * spots stay blank.
     */
    ApplicationPermissions permissions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: context, database and extras must all be set before
        // runPrintReceiptSequence, which is called at the end and reads every one of these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The permission dialog is asynchronous, so the printing below goes ahead at once without
        // waiting for the user's answer.
        requestRuntimePermission();
        mContext = PrinterEpsonTMP20Activity.this;
        // The application object must be a Gloabal, or this cast throws before anything is
        // printed.
        app = (Gloabal) getApplicationContext();
        mDatabase = Gloabal.mDatabase;
        format = new DecimalFormat("0.#");
        permissions = app.getApplicationFeatures();
        // With no extras at all, type stays empty, no branch in runPrintReceiptSequence matches,
        // and printData is reached with nothing queued.
        extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist, TYPE must be present, since equals is called on it directly.
            type = (String) extras.get("TYPE");
            if (!type.equals("ORDERSUMMARY")) {
                ID = (String) extras.get("ID");
                From = (String) extras.get("FROM");
            } else {
                dataMode = extras.getInt("dataMode");
                if (dataMode == 1) {
                    // dataMode defaults to 0 through getInt; only with 1 is the serialized list
                    // read, so for 0 the field stays null.
                    data = (ArrayList) extras.getSerializable("data");
                }
                date = (String) extras.get("date");
                godown = (String) extras.get("godown");
                companyId = (String) extras.get("companyId");
            }
        }
        try {
            // Configures the epos2 SDK's own logging; a failure here is only shown as a message
            // and does not stop the print sequence.
            Log.setLogSettings(mContext, 0, 1, null, 0, 1, 0);
        } catch (Exception e) {
            ShowMsg.showException(e, "setLogSettings", mContext);
        }
        // The boolean result is not read, so failures reach the user only through the ShowMsg
        // dialogs raised along the way.
        runPrintReceiptSequence();
    }


    /**
     * Creates the printer object, queues the document for the current type, then sends it. Each
     * failing step ends with finalizeObject so the queued commands are dropped and mPrinter is
     * cleared. A true result means the data was handed to the printer; whether it actually printed
     * is reported later in onPtrReceive.
     */
    private boolean runPrintReceiptSequence() {
        // No finalizeObject is needed here, because when construction fails mPrinter was never
        // replaced by a new object.
        if (!initializeObject()) {
            return false;
        }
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
            // The range is read only for the two report types, in dd-MM-yyyy, the form that
            // FIllSalesList and FIllReceiptList parse before converting it.
            Fromd = (String) extras.get("FROM");
            Tod = (String) extras.get("TO");
            if (!creatSalesReportData()) {
                finalizeObject();
                return false;
            }
        } else if (type.equals("RECEIPTREPORT")) {
            Fromd = (String) extras.get("FROM");
            Tod = (String) extras.get("TO");
            if (!creatReceiptReportData()) {
                finalizeObject();
                return false;
            }
        } else if (type.equals("ORDERSUMMARY")) {
            // getInt gives 0 when dataMode is absent. 0 prints the order summary from the
            // database; 1 prints the server's rows passed in data.
            if (dataMode == 0) {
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
        // On success the command buffer and the connection are left open on purpose;
        // disconnectPrinter closes them after onPtrReceive fires.
        if (!printData()) {
            finalizeObject();
            return false;
        }
        return true;
    }


    /**
     * Queues a sales invoice: company header, title, customer and bill lines, one block per item,
     * a second pass for free quantities, the ledger totals, the stored total and balances, a
     * declaration, and an optional payment QR image. Returns false only when mPrinter is null or
     * an exception is thrown; a missing sales row still queues a feed and cut and returns true.
     */
    private boolean creatSalesData() {
        StringBuilder Rcptltr = new StringBuilder();
        if (mPrinter == null) {
            return false;
        }
        // Stored dates are parsed as yyyy-MM-dd and reprinted as dd/MM/yyyy. Both formatters use
        // the default locale.
        SimpleDateFormat dateformatSQL = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
        Cursor cur = null, curItem = null, curLedger = null, curCompany = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);
            // Column positions used below: 1 SalesNo, 2 ODate, 3 Party, 4 Adress, 7 OrderValue, 10
            // GSTIN, 11 prevOut, 12 curOut. ID is bound, while the company id is concatenated into
            // the text.
            String query = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN,prevOut,curOut From SalesMaster where SalesID =? and CompanyId=" + app.getCompany();
            String Qcompany = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
            // VatAmt adds total*CGST/100 and total*SGST/100; with total 200, CGST 9 and SGST 9 it
            // is 18 + 18 = 36. Positions used: 0 name, 1 Qty, 3 Rate, 5 VatAmt, 6 total, 8
            // discval, 9 HSN, 10 IGST, 11 fQty.
            String Qitem = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,fQty From SalesDetails where OrderID=?  and CompanyId=" + app.getCompany();
            String Qledger = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID=?  and CompanyId=" + app.getCompany();

            cur = mDatabase.rawQuery(query, new String[]{ID});
            curItem = mDatabase.rawQuery(Qitem, new String[]{ID});
            curLedger = mDatabase.rawQuery(Qledger, new String[]{ID});
            curCompany = mDatabase.rawQuery(Qcompany, new String[]{app.getCompany()});
            if (cur != null) {
                // Everything up to the feed and cut depends on the sales row existing; with no
                // match only the feed and cut are queued.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    String GSTIN = cur.getString(10);
                    String company = "";
                    String Add1 = "";
                    String Add2 = "";
                    String Phone = "";
                    String Mobile = "";
                    String Email = "";
                    String CompanyGST = "";
                    String CompanyDec = "";
                    // With no company row the header fields stay empty strings, so blank lines and
                    // an empty name are printed rather than an exception being thrown.
                    if (curCompany != null) {
                        if (curCompany.getCount() > 0) {
                            curCompany.moveToFirst();
                            company = curCompany.getString(0);
                            Add1 = curCompany.getString(1);
                            Add2 = curCompany.getString(2);
                            Phone = curCompany.getString(3);
                            Mobile = curCompany.getString(4);
                            Email = curCompany.getString(5);
                            CompanyGST = curCompany.getString(6);
                            CompanyDec = curCompany.getString(7);
                        }
                    }

                    Rcptltr.delete(0, Rcptltr.length());
                    // Width 1, height 2 prints the company name at double height; the size goes
                    // back to 1 by 1 right after, so only that line is enlarged.
                    mPrinter.addTextSize(1, 2);
                    // The third argument turns emphasis on; the same call with all FALSE, further
                    // down, turns it off again, and these switches frame each bold block.
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(company + "\n");
                    mPrinter.addTextSize(1, 1);
                    // Both address lines are printed even when blank, while phone, mobile and
                    // email lines are dropped when they are empty after trimming.
                    Rcptltr.append(Add1+"\n");
                    Rcptltr.append(Add2+"\n");
                    if (!Phone.trim().equals("")) {
                        Rcptltr.append(Phone+"\n");
                    }
                    if (!Mobile.trim().equals("")) {
                        Rcptltr.append(Mobile+"\n");
                    }
                    if (!Email.trim().equals("")) {
                        Rcptltr.append(Email+"\n");
                    }
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append("GSTIN/TRN:" + CompanyGST+"\n");
                    }
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    // The title is TAX INVOICE or SALES INVOICE by the gstTax flag, and a
                    // composite company overrides either with Bill Of Supply.
                    String nm = permissions.gstTax != 1000 ? "TAX INVOICE" : "SALES INVOICE";
                    if (Gloabal.dbConnection.isCompositCompany()) {
                        nm = "Bill Of Supply";
                    }
                    Rcptltr.append(nm+"\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                    Rcptltr.append("Customer Name : " + cur.getString(3)+"\n");
                    Rcptltr.append("Address : " + cur.getString(4)+"\n");
                    // The party GSTIN goes on its own line, indented ten spaces under the address,
                    // and only when the column is not empty.
                    if (!GSTIN.equals(""))
                        Rcptltr.append("          " + GSTIN+"\n");
                    Date date = null;
                    try {
                        // parse reads only the leading yyyy-MM-dd, so any trailing text such as a
                        // time part after the date is ignored.
                        date = dateformatSQL.parse(cur.getString(2).trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String strDate = dateformat.format(date);
                    // The two widths add up to 42: "Date:" plus dd/MM/yyyy is 15 characters,
                    // padded to 16, and the bill label is right-aligned in the remaining 26.
                    Rcptltr.append(String.format("%-16s", "Date:" + strDate));
                    Rcptltr.append(String.format("%26s", "BILL: " + cur.getString(1))+"\n");
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    // Bill number and printed date, joined by a space, become the id passed to
                    // getQrCode further down.
                    String upiId=cur.getString(1)+" "+strDate;
                    boolean isFree = false;
                    double Tqty = 0;
                    double Tdisc = 0;
                    double subTotal = 0;
                    // Column widths 9, 6, 7, 6, 5 and 9 add up to 42, and each item line below
                    // uses the same widths so the values sit under these headings.
                    Rcptltr.append("Item Name\n");
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append(String.format("%-9s", "HSN Code"));
                    } else {
                        Rcptltr.append(String.format("%-9s", ""));
                    }
                    Rcptltr.append(String.format("%6s", "Qty"));
                    Rcptltr.append(String.format("%7s", "Rate"));
                    Rcptltr.append(String.format("%6s", "Disc."));
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append(String.format("%5s", "Tax"));
                    } else {
                        Rcptltr.append(String.format("%5s", ""));
                    }
                    Rcptltr.append(String.format("%9s", "Amount")+"\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    // Each pass moves to row j, adds total to subTotal, Qty to Tqty and discval to
                    // Tdisc, and prints the item name on one line with its figures on the next.
                    for (int j = 0; j < curItem.getCount(); j++) {
                        curItem.moveToPosition(j);
                        // A positive fQty on any row turns on the free-items pass below; the
                        // quantities themselves are added to Tqty only in that pass.
                        if (curItem.getDouble(11) > 0) {
                            isFree = true;
                        }
                        subTotal = subTotal + curItem.getDouble(6);
                        Tqty = Tqty + curItem.getDouble(1);
                        Tdisc = Tdisc + curItem.getDouble(8);
                        Rcptltr.append(curItem.getString(0).trim()+"\n");
                        if (permissions.gstTax != 1000) {
                            // The HSN code gets a trailing dash and is left-aligned in nine
                            // columns, so HSN 1006 prints as "1006-" followed by four spaces.
                            Rcptltr.append(String.format("%-9s", curItem.getString(9) + "-"));
                        } else {
                            Rcptltr.append(String.format("%-9s", ""));
                        }
                        // The widths are minimums: quantity 2.5 formats to "2.500" and pads to "
                        // 2.500", but 1234.5 gives "1234.500", which is wider than six and pushes
                        // the columns after it to the right.
                        Rcptltr.append(String.format("%6s", String.format("%.3f", curItem.getDouble(1))));
                        Rcptltr.append(String.format("%7s", String.format("%.2f", curItem.getDouble(3))));
                        Rcptltr.append(String.format("%6s", String.format("%.2f", curItem.getDouble(8))));
                        if (permissions.gstTax != 1000) {
                            Rcptltr.append(String.format("%5s", format.format(curItem.getDouble(10))));
                        } else {
                            Rcptltr.append(String.format("%5s", ""));
                        }
                        // When the inclusive option is on the amount column adds VatAmt to total,
                        // so the example row above prints 236.00 instead of 200.00.
                        if (Utils.getIncPrintAmountEnable(this)) {
                            Rcptltr.append(String.format("%9s", String.format("%.2f", (curItem.getDouble(6) + curItem.getDouble(5)))) +"\n");
                        } else {
                            Rcptltr.append(String.format("%9s", String.format("%.2f", curItem.getDouble(6)))+"\n");
                        }
                        mPrinter.addText(Rcptltr.toString());
                        Rcptltr.delete(0, Rcptltr.length());
                    }
                    // The free-items pass walks the same cursor again and prints only rows with
                    // fQty above zero, with dashes in place of rate, discount, tax and amount.
                    if (isFree) {
                        Rcptltr.append("Free Items "+"\n");
                        for (int j = 0; j < curItem.getCount(); j++) {
                            curItem.moveToPosition(j);
                            if (curItem.getDouble(11) > 0) {
                                // The free quantity adds to the same running quantity: rows with
                                // Qty 2 and 3, one of them with fQty 1, give Tqty 6 and print as
                                // "6.00" further down.
                                Tqty = Tqty + curItem.getDouble(11);
                                Rcptltr.append(curItem.getString(0).trim()+"\n");
                                if (permissions.gstTax != 1000) {
                                    Rcptltr.append(String.format("%-9s", "-"));

                                } else {
                                    Rcptltr.append(String.format("%-9s", ""));
                                }
                                Rcptltr.append(String.format("%6s", String.format("%.3f", curItem.getDouble(11))));
                                Rcptltr.append(String.format("%7s", "-"));
                                Rcptltr.append(String.format("%6s", "-"));
                                if (permissions.gstTax != 1000) {
                                    Rcptltr.append(String.format("%5s", "-"));
                                } else {
                                    Rcptltr.append(String.format("%5s", ""));
                                }
                                Rcptltr.append(String.format("%9s", "-")+"\n");
                                mPrinter.addText(Rcptltr.toString());
                                Rcptltr.delete(0, Rcptltr.length());
                            }
                        }
                    }
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    // Total Qty, Subtotal, Discount and the ledger lines appear only when the sale
                    // has at least one ledger row; without one, the slip goes straight to the
                    // Total line.
                    if (curLedger != null) {
                        if (curLedger.getCount() > 0) {
                            // "Total Qty " is ten characters, so the nine-wide field adds no
                            // padding and the quantity follows straight after the trailing space.
                            Rcptltr.append(String.format("%-9s", "Total Qty "));
                            Rcptltr.append(String.format("%.2f", Tqty)+"\n");
                            if (subTotal != 0) {
                                Rcptltr.append(String.format("%-18s", " "));
                                Rcptltr.append(String.format("%-12s", "Subtotal"));
                                Rcptltr.append(String.format("%12s", String.format("%.2f", subTotal))+"\n");
                            }
                            if (Tdisc != 0) {
                                Rcptltr.append(String.format("%-18s", " "));
                                Rcptltr.append(String.format("%-12s", "Discount"));
                                Rcptltr.append(String.format("%12s", String.format("%.2f", Tdisc))+"\n");
                            }
                            // Each pass sets the row with moveToPosition, so the trailing
                            // moveToNext does not change which row the next pass reads.
                            for (int j = 0; j < curLedger.getCount(); j++) {
                                curLedger.moveToPosition(j);
                                // Ledger rows with a zero Amount are skipped, and the others print
                                // their ledger name left-aligned in 12 columns with the amount in
                                // the last 12.
                                if (Double.valueOf(curLedger.getDouble(2)) != 0) {
                                    Rcptltr.append(String.format("%-18s", " "));
                                    Rcptltr.append(String.format("%-12s", curLedger.getString(0)));
                                    Rcptltr.append(String.format("%12s", String.format("%.2f", curLedger.getDouble(2)))+"\n");
                                }
                                curLedger.moveToNext();
                            }
                            mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                            mPrinter.addText(Rcptltr.toString());
                            Rcptltr.delete(0, Rcptltr.length());
                        }
                    }
                    // The printed total is OrderValue from the sales row, not a sum of the item
                    // and ledger lines printed above.
                    Rcptltr.append(String.format("%-18s", " "));
                    Rcptltr.append(String.format("%-12s", "Total"));
                    Rcptltr.append(String.format("%12s", String.format("%.2f", cur.getDouble(7)))+"\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    // prevOut and curOut from the sales row are printed as the previous and new
                    // balance, both with two decimals.
                    Rcptltr.append("\nPrevious Balance   : "+(String.format("%.2f", cur.getDouble(11)))+"\n");
                    Rcptltr.append("New Balance          : "+(String.format("%.2f", cur.getDouble(12)))+"\n\n");
                    Rcptltr.append("We declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addFeedLine(2);
                    // The QR block runs only when the company setting enabled by ispaymentUPID is
                    // on; it centres the image and the caption under it.
                    if (Gloabal.dbConnection.ispaymentUPID()) {
                        mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                        Bitmap qrbitmap = getQrCode(cur.getDouble(7), upiId);
                        // The whole bitmap is printed from its top-left corner at its own width
                        // and height, and getQrCode gives 200 by 200 pixels.
                        mPrinter.addImage(qrbitmap, 0, 0,
                                qrbitmap.getWidth(),
                                qrbitmap.getHeight(),
                                1,
                                0,
                                0,
                                Printer.PARAM_DEFAULT,
                                0);
                        mPrinter.addText("Scan QR for Payment");
                    }
                }

            }
            // Reached whether or not a sales row was found, so each run of this method ends its
            // queued commands with two feed lines and a cut.
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales", mContext);
            return false;
        } finally {
            // The cursors are closed on success and on failure alike.
            Utils.closeQuietly(cur, curItem, curLedger, curCompany);
        }
        return true;
    }

    /**
     * Queues a sales order in the same layout as creatSalesData, read from the SalesOrder tables,
     * with the title SALES ORDER and the label ORDER. It omits the Subtotal line, balances,
     * declaration and QR block.
     */
    private boolean creatSalesOrderData() {
        StringBuilder Rcptltr = new StringBuilder();
        if (mPrinter == null) {
            return false;
        }
        SimpleDateFormat dateformatSQL = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
        Cursor cur = null, curItem = null, curLedger = null, curCompany = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);
            // The master query stops at GSTIN (position 10), so no balance columns are available
            // to this slip.
            String query = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID =? and CompanyId=" + app.getCompany();
            String Qcompany = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  WHERE ID=?";
            String Qitem = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,fQty From SalesOrderDetails where OrderID=?  and CompanyId=" + app.getCompany();
            String Qledger = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=?  and CompanyId=" + app.getCompany();

            cur = mDatabase.rawQuery(query, new String[]{ID});
            curItem = mDatabase.rawQuery(Qitem, new String[]{ID});
            curLedger = mDatabase.rawQuery(Qledger, new String[]{ID});
            curCompany = mDatabase.rawQuery(Qcompany, new String[]{app.getCompany()});
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    String GSTIN = cur.getString(10);
                    String company = "";
                    String Add1 = "";
                    String Add2 = "";
                    String Phone = "";
                    String Mobile = "";
                    String Email = "";
                    String CompanyGST = "";
                    String CompanyDec = "";
                    if (curCompany != null) {
                        if (curCompany.getCount() > 0) {
                            curCompany.moveToFirst();
                            company = curCompany.getString(0);
                            Add1 = curCompany.getString(1);
                            Add2 = curCompany.getString(2);
                            Phone = curCompany.getString(3);
                            Mobile = curCompany.getString(4);
                            Email = curCompany.getString(5);
                            CompanyGST = curCompany.getString(6);
                            CompanyDec = curCompany.getString(7);
                        }
                    }

                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextSize(1, 2);
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(company+"\n");
                    mPrinter.addTextSize(1, 1);
                    Rcptltr.append(Add1+"\n");
                    Rcptltr.append(Add2+"\n");
                    if (!Phone.trim().equals("")) {
                        Rcptltr.append(Phone+"\n");
                    }
                    if (!Mobile.trim().equals("")) {
                        Rcptltr.append(Mobile+"\n");
                    }
                    if (!Email.trim().equals("")) {
                        Rcptltr.append(Email+"\n");
                    }
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append("GSTIN/TRN:" + CompanyGST+"\n");
                    }
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    Rcptltr.append("SALES ORDER\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                    Rcptltr.append("Customer Name : " + cur.getString(3)+"\n");
                    Rcptltr.append("Address : " + cur.getString(4)+"\n");
                    if (!GSTIN.equals(""))
                        Rcptltr.append("          " + GSTIN+"\n");
                    Date date = null;
                    try {
                        date = dateformatSQL.parse(cur.getString(2).trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String strDate = dateformat.format(date);
                    Rcptltr.append(String.format("%-16s", "Date:" + strDate));
                    // The order number sits right-aligned in the last 26 columns, in the same spot
                    // as the bill number on an invoice.
                    Rcptltr.append(String.format("%26s", "ORDER: " + cur.getString(1))+"\n");
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    boolean isFree = false;
                    double Tqty = 0;
                    double Tdisc = 0;
                    double subTotal = 0;
                    Rcptltr.append("Item Name\n");
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append(String.format("%-9s", "HSN Code"));
                    } else {
                        Rcptltr.append(String.format("%-9s", ""));
                    }
                    Rcptltr.append(String.format("%6s", "Qty"));
                    Rcptltr.append(String.format("%7s", "Rate"));
                    Rcptltr.append(String.format("%6s", "Disc."));
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append(String.format("%5s", "Tax"));
                    } else {
                        Rcptltr.append(String.format("%5s", ""));
                    }
                    Rcptltr.append(String.format("%9s", "Amount")+"\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    for (int j = 0; j < curItem.getCount(); j++) {
                        curItem.moveToPosition(j);
                        if (curItem.getDouble(11) > 0) {
                            isFree = true;
                        }
                        subTotal = subTotal + curItem.getDouble(6);
                        Tqty = Tqty + curItem.getDouble(1);
                        Tdisc = Tdisc + curItem.getDouble(8);
                        Rcptltr.append(curItem.getString(0).trim()+"\n");
                        if (permissions.gstTax != 1000) {
                            Rcptltr.append(String.format("%-9s", curItem.getString(9) + "-"));
                        } else {
                            Rcptltr.append(String.format("%-9s", ""));
                        }
                        Rcptltr.append(String.format("%6s", String.format("%.3f", curItem.getDouble(1))));
                        Rcptltr.append(String.format("%7s", String.format("%.2f", curItem.getDouble(3))));
                        Rcptltr.append(String.format("%6s", String.format("%.2f", curItem.getDouble(8))));
                        if (permissions.gstTax != 1000) {
                            Rcptltr.append(String.format("%5s", format.format(curItem.getDouble(10))));
                        } else {
                            Rcptltr.append(String.format("%5s", ""));
                        }
                        if (Utils.getIncPrintAmountEnable(this)) {
                            Rcptltr.append(String.format("%9s", String.format("%.2f", (curItem.getDouble(6) + curItem.getDouble(5)))) +"\n");
                        } else {
                            Rcptltr.append(String.format("%9s", String.format("%.2f", (curItem.getDouble(6))))+"\n");
                        }
                        mPrinter.addText(Rcptltr.toString());
                        Rcptltr.delete(0, Rcptltr.length());
                    }
                    if (isFree) {
                        Rcptltr.append("Free Items "+"\n");
                        for (int j = 0; j < curItem.getCount(); j++) {
                            curItem.moveToPosition(j);
                            if (curItem.getDouble(11) > 0) {
                                Tqty = Tqty + curItem.getDouble(11);
                                Rcptltr.append(curItem.getString(0).trim()+"\n");
                                if (permissions.gstTax != 1000) {
                                    Rcptltr.append(String.format("%-9s", "-"));
                                } else {
                                    Rcptltr.append(String.format("%-9s", ""));
                                }
                                Rcptltr.append(String.format("%6s", String.format("%.3f", curItem.getDouble(11))));
                                Rcptltr.append(String.format("%7s", "-"));
                                Rcptltr.append(String.format("%6s", "-"));
                                if (permissions.gstTax != 1000) {
                                    Rcptltr.append(String.format("%5s", "-"));
                                } else {
                                    Rcptltr.append(String.format("%5s", ""));
                                }
                                Rcptltr.append(String.format("%9s", "-")+"\n");
                                mPrinter.addText(Rcptltr.toString());
                                Rcptltr.delete(0, Rcptltr.length());
                            }
                        }
                    }

                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    // As on the invoice, the totals block needs at least one ledger row, but here
                    // Tqty and Tdisc are printed without any Subtotal line.
                    if (curLedger != null) {
                        if (curLedger.getCount() > 0) {
                            Rcptltr.append(String.format("%-9s", "Total Qty "));
                            Rcptltr.append(String.format("%.2f", Tqty)+"\n");
                            if (Tdisc != 0) {
                                Rcptltr.append(String.format("%-18s", " "));
                                Rcptltr.append(String.format("%-12s", "Discount"));
                                Rcptltr.append(String.format("%12s", String.format("%.2f", Tdisc))+"\n");
                            }
                            for (int j = 0; j < curLedger.getCount(); j++) {
                                curLedger.moveToPosition(j);
                                if (Double.valueOf(curLedger.getDouble(2)) != 0) {
                                    Rcptltr.append(String.format("%-18s", " "));
                                    Rcptltr.append(String.format("%-12s", curLedger.getString(0)));
                                    Rcptltr.append(String.format("%12s", String.format("%.2f", curLedger.getDouble(2)))+"\n");
                                }
                                curLedger.moveToNext();
                            }
                            mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                            mPrinter.addText(Rcptltr.toString());
                            Rcptltr.delete(0, Rcptltr.length());
                        }
                    }
                    Rcptltr.append(String.format("%-18s", " "));
                    Rcptltr.append(String.format("%-12s", "Total"));
                    Rcptltr.append(String.format("%12s", String.format("%.2f", cur.getDouble(7)))+"\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                }
            }
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales Order", mContext);
            return false;
        } finally {
            Utils.closeQuietly(cur, curItem, curLedger, curCompany);
        }

        return true;
    }

    /**
     * Queues a sales return from the SalesReturn tables, with the title SALES RETURN and the label
     * R.BILL. It has no party GSTIN line, no free-items pass and no balances, and its totals block
     * follows the invoice rules.
     */
    private boolean creatSalesReturnData() {
        StringBuilder Rcptltr = new StringBuilder();
        if (mPrinter == null) {
            return false;
        }
        SimpleDateFormat dateformatSQL = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
        Cursor cur = null, curItem = null, curLedger = null, curCompany = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);
            // Column positions used below: 1 RetNo, 2 Date, 3 Party, 4 Adress, 7 VALUE. The item
            // query has no fQty column, which is why no free-items pass follows.
            String query = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster where ReturnID =? and CompanyId=" + app.getCompany();
            String Qcompany = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  WHERE ID=?";
            String Qitem = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST  From SalesReturnDetails where ReturnID=?  and CompanyId=" + app.getCompany();
            String Qledger = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID=?  and CompanyId=" + app.getCompany();

            cur = mDatabase.rawQuery(query, new String[]{ID});
            curItem = mDatabase.rawQuery(Qitem, new String[]{ID});
            curLedger = mDatabase.rawQuery(Qledger, new String[]{ID});
            curCompany = mDatabase.rawQuery(Qcompany, new String[]{app.getCompany()});
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    String company = "";
                    String Add1 = "";
                    String Add2 = "";
                    String Phone = "";
                    String Mobile = "";
                    String Email = "";
                    String CompanyGST = "";
                    String CompanyDec = "";
                    if (curCompany != null) {
                        if (curCompany.getCount() > 0) {
                            curCompany.moveToFirst();
                            company = curCompany.getString(0);
                            Add1 = curCompany.getString(1);
                            Add2 = curCompany.getString(2);
                            Phone = curCompany.getString(3);
                            Mobile = curCompany.getString(4);
                            Email = curCompany.getString(5);
                            CompanyGST = curCompany.getString(6);
                            CompanyDec = curCompany.getString(7);
                        }
                    }

                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextSize(1, 2);
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(company+"\n");
                    mPrinter.addTextSize(1, 1);
                    Rcptltr.append(Add1+"\n");
                    Rcptltr.append(Add2+"\n");
                    if (!Phone.trim().equals("")) {
                        Rcptltr.append(Phone+"\n");
                    }
                    if (!Mobile.trim().equals("")) {
                        Rcptltr.append(Mobile+"\n");
                    }
                    if (!Email.trim().equals("")) {
                        Rcptltr.append(Email+"\n");
                    }
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append("GSTIN/TRN:" + CompanyGST+"\n");
                    }
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    Rcptltr.append("SALES RETURN\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                    Rcptltr.append("Customer Name : " + cur.getString(3)+"\n");
                    Rcptltr.append("Address : " + cur.getString(4)+"\n");
                    Date date = null;
                    try {
                        date = dateformatSQL.parse(cur.getString(2).trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The parsed date is formatted inline here, since no QR id is built from it on
                    // a return.
                    Rcptltr.append(String.format("%-16s", "Date:" + dateformat.format(date)));
                    Rcptltr.append(String.format("%26s", "R.BILL: " + cur.getString(1))+"\n");
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    double Tqty = 0;
                    double Tdisc = 0;
                    double subTotal = 0;
                    Rcptltr.append("Item Name\n");
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append(String.format("%-9s", "HSN Code"));
                    } else {
                        Rcptltr.append(String.format("%-9s", ""));
                    }
                    Rcptltr.append(String.format("%6s", "Qty"));
                    Rcptltr.append(String.format("%7s", "Rate"));
                    Rcptltr.append(String.format("%6s", "Disc."));
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append(String.format("%5s", "Tax"));
                    } else {
                        Rcptltr.append(String.format("%5s", ""));
                    }
                    Rcptltr.append(String.format("%9s", "Amount")+"\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    // Each pass adds total, Qty and discval to their running sums; Tqty then holds
                    // only the returned quantities, with no free quantity added.
                    for (int j = 0; j < curItem.getCount(); j++) {
                        curItem.moveToPosition(j);
                        subTotal = subTotal + curItem.getDouble(6);
                        Tqty = Tqty + curItem.getDouble(1);
                        Tdisc = Tdisc + curItem.getDouble(8);
                        Rcptltr.append(curItem.getString(0).trim()+"\n");
                        if (permissions.gstTax != 1000) {
                            Rcptltr.append(String.format("%-9s", curItem.getString(9) + "-"));
                        } else {
                            Rcptltr.append(String.format("%-9s", ""));
                        }
                        Rcptltr.append(String.format("%6s", String.format("%.3f", curItem.getDouble(1))));
                        Rcptltr.append(String.format("%7s", String.format("%.2f", curItem.getDouble(3))));
                        Rcptltr.append(String.format("%6s", String.format("%.2f", curItem.getDouble(8))));
                        if (permissions.gstTax != 1000) {
                            Rcptltr.append(String.format("%5s", format.format(curItem.getDouble(10))));
                        } else {
                            Rcptltr.append(String.format("%5s", ""));
                        }
                        if (Utils.getIncPrintAmountEnable(this)) {
                            Rcptltr.append(String.format("%9s", String.format("%.2f", (curItem.getDouble(6) + curItem.getDouble(5)))) +"\n");
                        } else {
                            Rcptltr.append(String.format("%9s", String.format("%.2f", (curItem.getDouble(6))))+"\n");
                        }
                        mPrinter.addText(Rcptltr.toString());
                        Rcptltr.delete(0, Rcptltr.length());
                    }
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    if (curLedger != null) {
                        if (curLedger.getCount() > 0) {
                            Rcptltr.append(String.format("%-9s", "Total Qty "));
                            Rcptltr.append(String.format("%.2f", Tqty)+"\n");
                            if (Tdisc != 0) {
                                Rcptltr.append(String.format("%-18s", " "));
                                Rcptltr.append(String.format("%-12s", "Discount"));
                                Rcptltr.append(String.format("%12s", String.format("%.2f", Tdisc))+"\n");
                            }
                            for (int j = 0; j < curLedger.getCount(); j++) {
                                curLedger.moveToPosition(j);
                                if (Double.valueOf(curLedger.getDouble(2)) != 0) {
                                    Rcptltr.append(String.format("%-18s", " "));
                                    Rcptltr.append(String.format("%-12s", curLedger.getString(0)));
                                    Rcptltr.append(String.format("%12s", String.format("%.2f", curLedger.getDouble(2)))+"\n");
                                }
                                curLedger.moveToNext();
                            }
                            mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                            mPrinter.addText(Rcptltr.toString());
                            Rcptltr.delete(0, Rcptltr.length());
                        }
                    }
                    Rcptltr.append(String.format("%-18s", " "));
                    Rcptltr.append(String.format("%-12s", "Total"));
                    Rcptltr.append(String.format("%12s", String.format("%.2f", cur.getDouble(7)))+"\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                }
            }
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales Return", mContext);
            return false;
        } finally {
            Utils.closeQuietly(cur, curItem, curLedger, curCompany);
        }

        return true;
    }

    /**
     * Queues a payment receipt: company header, RECEIPT title, payer and address, date and receipt
     * number, the mode with cheque details when it is not cash, the amount, and the previous and
     * new balance.
     */
    private boolean creatReceiptData() {
        StringBuilder Rcptltr = new StringBuilder();
        if (mPrinter == null) {
            return false;
        }
        SimpleDateFormat dateformatSQL = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
        Cursor cur = null, curCompany = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);
            // Positions used: 1 RecNo, 2 RDate, 3 Party, 4 Address, 5 Mode, 6 RecAmount, 9
            // chqdate, 10 chqno, 11 Bankname, 12 BrName, 13 prevOut, 14 curOut. Mode is Cash for
            // cash receipts and otherwise the Account value.
            String query = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration,Account,chqdate,chqno,Bankname, BrName,prevOut,curOut From ReceiptMaster where RecID =? and CompanyId=" + app.getCompany();
            String Qcompany = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  WHERE ID=?";
            cur = mDatabase.rawQuery(query, new String[]{ID});
            curCompany = mDatabase.rawQuery(Qcompany, new String[]{app.getCompany()});
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    String company = "";
                    String Add1 = "";
                    String Add2 = "";
                    String Phone = "";
                    String Mobile = "";
                    String Email = "";
                    String CompanyGST = "";
                    String CompanyDec = "";
                    if (curCompany != null) {
                        if (curCompany.getCount() > 0) {
                            curCompany.moveToFirst();
                            company = curCompany.getString(0);
                            Add1 = curCompany.getString(1);
                            Add2 = curCompany.getString(2);
                            Phone = curCompany.getString(3);
                            Mobile = curCompany.getString(4);
                            Email = curCompany.getString(5);
                            CompanyGST = curCompany.getString(6);
                            CompanyDec = curCompany.getString(7);
                        }
                    }

                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextSize(1, 2);
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(company+"\n");
                    mPrinter.addTextSize(1, 1);
                    Rcptltr.append(Add1+"\n");
                    Rcptltr.append(Add2+"\n");
                    if (!Phone.trim().equals("")) {
                        Rcptltr.append(Phone+"\n");
                    }
                    if (!Mobile.trim().equals("")) {
                        Rcptltr.append(Mobile+"\n");
                    }
                    if (!Email.trim().equals("")) {
                        Rcptltr.append(Email+"\n");
                    }
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append("GSTIN/TRN:" + CompanyGST+"\n");
                    }
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    Rcptltr.append("RECEIPT\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                    // The receipt slip labels the party "Received From", where the sales slips use
                    // "Customer Name".
                    Rcptltr.append("Received From : " + cur.getString(3)+"\n");
                    Rcptltr.append("Address : " + cur.getString(4)+"\n");
                    Date date = null;
                    try {
                        date = dateformatSQL.parse(cur.getString(2).trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Rcptltr.append(String.format("%-16s", "Date:" + dateformat.format(date)));
                    Rcptltr.append(String.format("%26s", "REC NO: " + cur.getString(1))+"\n");
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    // Prints the Mode column, so the line reads Cash or the account that received
                    // the payment.
                    Rcptltr.append("Received By : " + cur.getString(5)+"\n");
                    // The query reports cash receipts with the mode 'Cash'
                    if (!cur.getString(5).trim().equalsIgnoreCase("cash")) {
                        Rcptltr.append(" Cheque No     : " + cur.getString(10)+"\n");
                        Rcptltr.append(" Cheque Date   : " + cur.getString(9)+"\n");
                        Rcptltr.append(" Bank Name     : " + cur.getString(11)+"\n");
                        Rcptltr.append(" Branch Name   : " + cur.getString(12)+"\n");
                    }
                    // Twelve columns of label and thirty of right-aligned amount make up the
                    // 42-column line.
                    Rcptltr.append(String.format("%-12s", "Amount"));
                    Rcptltr.append(String.format("%30s", String.format("%.2f", cur.getDouble(6)))+"\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("------------------------------------------"+"\n");
                    Rcptltr.append("\n");
                    // Balances come from prevOut and curOut in the receipt row, each with two
                    // decimals.
                    Rcptltr.append("\nPrevious Balance   : "+(String.format("%.2f", cur.getDouble(13)))+"\n");
                    Rcptltr.append("New Balance        : "+(String.format("%.2f", cur.getDouble(14)))+"\n\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                }
            }
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Receipt", mContext);
            return false;
        } finally {
            Utils.closeQuietly(cur, curCompany);
        }

        return true;
    }

    /**
     * Queues a stock list of every item of the company, with opening stock, today's returned
     * quantity, today's sold quantity and closing stock. Today is the device date when the method
     * runs.
     */
    private boolean creatStockItemData() {
        StringBuilder Rcptltr = new StringBuilder();
        if (mPrinter == null) {
            return false;
        }
        // One Calendar instance gives both the yyyy-MM-dd date used in the query filters and the
        // timestamp printed under the title, so both show the same moment.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        Cursor cur = null, curCompany = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);
            // The inner list adds the joined ItemMasterStock quantity to ClosingStock for each
            // item. Today's SalesDetails and SalesReturnDetails quantities are summed per item and
            // left-joined, so items with no movement today show 0. Positions: 1 ItemName, 3
            // ClosingStock, 6 OpeningStock, 7 salesQty, 8 srQty.
            String query = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode,fList.SOPen,ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty,fList.IGST from (Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen,m.opening,m.IGST From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + app.getCompany() + ") as  fList left join (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId=" + app.getCompany() + " and date(ODate)='" + formattedDate + "')  group by itemID) as sList on fList.ID=sList.ItemID left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster where CompanyId=" + app.getCompany() + " and date(Date)='" + formattedDate + "')  group by itemID) as srList on fList.ID=srList.ItemID  order by fList.ItemName";
            String Qcompany = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  WHERE ID=?";
            // No bind arguments are passed, because the company id and the date are already
            // concatenated into the text.
            cur = mDatabase.rawQuery(query, null);
            curCompany = mDatabase.rawQuery(Qcompany, new String[]{app.getCompany()});
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    String company = "";
                    String Add1 = "";
                    String Add2 = "";
                    String Phone = "";
                    String Mobile = "";
                    String Email = "";
                    String CompanyGST = "";
                    String CompanyDec = "";
                    if (curCompany != null) {
                        if (curCompany.getCount() > 0) {
                            curCompany.moveToFirst();
                            company = curCompany.getString(0);
                            Add1 = curCompany.getString(1);
                            Add2 = curCompany.getString(2);
                            Phone = curCompany.getString(3);
                            Mobile = curCompany.getString(4);
                            Email = curCompany.getString(5);
                            CompanyGST = curCompany.getString(6);
                            CompanyDec = curCompany.getString(7);
                        }
                    }

                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextSize(1, 2);
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(company+"\n");
                    mPrinter.addTextSize(1, 1);
                    Rcptltr.append(Add1+"\n");
                    Rcptltr.append(Add2+"\n");
                    if (!Phone.trim().equals("")) {
                        Rcptltr.append(Phone+"\n");
                    }
                    if (!Mobile.trim().equals("")) {
                        Rcptltr.append(Mobile+"\n");
                    }
                    if (!Email.trim().equals("")) {
                        Rcptltr.append(Email+"\n");
                    }
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append("GSTIN/TRN:" + CompanyGST+"\n");
                    }
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    Rcptltr.append("STOCK ITEMS\n\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Rcptltr.append("Date : " + (postFormater.format(c.getTime()))+"\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    // The heading uses two lines: serial and name in 4 and 38 columns, then a
                    // six-space indent and four figures in 10, 8, 10 and 8, each pair adding up to
                    // 42.
                    Rcptltr.append(String.format("%-4s", "Sl"));
                    Rcptltr.append(String.format("%-38s", "Name")+"\n");
                    Rcptltr.append(String.format("%6s", " "));
                    Rcptltr.append(String.format("%10s", "Op.Stock"));
                    Rcptltr.append(String.format("%8s", "S.Rt Qty"));
                    Rcptltr.append(String.format("%10s", "Sale Qty"));
                    Rcptltr.append(String.format("%8s", "Cl.Stock"));
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    // The serial number counts from 1 (j + 1). Figures are printed as the strings
                    // the cursor returns, so they are not rounded to a fixed number of decimals.
                    for (int j = 0; j < cur.getCount(); j++) {
                        cur.moveToPosition(j);
                        Rcptltr.append(String.format("%-4s", "" + (j + 1)));
                        Rcptltr.append(String.format("%-38s", cur.getString(1)));
                        Rcptltr.append("\n");
                        Rcptltr.append(String.format("%6s", " "));
                        // The second line prints opening stock, returned quantity, sold quantity
                        // and closing stock, in the order of the heading above.
                        Rcptltr.append(String.format("%10s", cur.getString(6)));
                        Rcptltr.append(String.format("%8s", cur.getString(8)));
                        Rcptltr.append(String.format("%10s", cur.getString(7)));
                        Rcptltr.append(String.format("%8s", cur.getString(3)));
                        Rcptltr.append("\n");

                        mPrinter.addText(Rcptltr.toString());
                        Rcptltr.delete(0, Rcptltr.length());

                    }
                }
            }
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "StockItem", mContext);
            return false;
        } finally {
            Utils.closeQuietly(cur, curCompany);
        }

        return true;
    }

    /**
     * Queues a sales report for the FROM to TO range: header, range, count and amount totals, then
     * the party name, bill number, date and amount for each sale, newest first.
     */
    private boolean creatSalesReportData() {
        StringBuilder Rcptltr = new StringBuilder();
        if (mPrinter == null) {
            return false;
        }
        SimpleDateFormat dateformatSQL = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
        Cursor c = null, curCompany = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);
            // Must come before the query below: it converts Fromd and Tod to yyyy-MM-dd and sets
            // query, curcount and curtotal, which are all read next.
            FIllSalesList();
            // The two parameters bind the Date(ODate) lower and upper bounds, so both ends of the
            // range are included.
            c = mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()});
            String totcount = "";
            String totamount = "";
            if (curcount != null) {
                if (curcount.getCount() != 0 && curtotal.getCount() != 0) {
                    // A new cursor starts before its first row, so moveToNext lands on the single
                    // aggregate row.
                    curcount.moveToNext();
                    curtotal.moveToNext();
                    totcount = curcount.getString(0);
                    totamount = curtotal.getString(0);
                }
            }
            String Qcompany = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  WHERE ID=?";
            curCompany = mDatabase.rawQuery(Qcompany, new String[]{app.getCompany()});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    String company = "";
                    String Add1 = "";
                    String Add2 = "";
                    String Phone = "";
                    String Mobile = "";
                    String Email = "";
                    String CompanyGST = "";
                    String CompanyDec = "";
                    if (curCompany != null) {
                        if (curCompany.getCount() > 0) {
                            curCompany.moveToFirst();
                            company = curCompany.getString(0);
                            Add1 = curCompany.getString(1);
                            Add2 = curCompany.getString(2);
                            Phone = curCompany.getString(3);
                            Mobile = curCompany.getString(4);
                            Email = curCompany.getString(5);
                            CompanyGST = curCompany.getString(6);
                            CompanyDec = curCompany.getString(7);
                        }
                    }

                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextSize(1, 2);
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(company+"\n");
                    mPrinter.addTextSize(1, 1);
                    Rcptltr.append(Add1+"\n");
                    Rcptltr.append(Add2+"\n");
                    if (!Phone.trim().equals("")) {
                        Rcptltr.append(Phone+"\n");
                    }
                    if (!Mobile.trim().equals("")) {
                        Rcptltr.append(Mobile+"\n");
                    }
                    if (!Email.trim().equals("")) {
                        Rcptltr.append(Email+"\n");
                    }
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append("GSTIN/TRN:" + CompanyGST+"\n");
                    }
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    Rcptltr.append("SALES REPROT\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextAlign(Printer.ALIGN_LEFT);

                    // FIllSalesList has already converted the range to yyyy-MM-dd
                    Date DFDate = null;
                    Date DTDate = null;
                    try {
                        DFDate = dateformatSQL.parse(Fromd.toString());
                        DTDate = dateformatSQL.parse(Tod.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String strDate = dateformat.format(DFDate);
                    String strEndDate = dateformat.format(DTDate);
                    Rcptltr.append(String.format("%-16s", "From :" + strDate));
                    Rcptltr.append(String.format("%26s", "To : " + strEndDate)+"\n\n");
                    Rcptltr.append("Total Sales  :"+totcount+"\n");
                    // The SUM is read as a string and reformatted, so a stored sum of 1250.5
                    // prints as 1250.50.
                    Rcptltr.append("Total Amount :"+(String.format("%.2f", Double.parseDouble(totamount)))+"\n");

                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    // Each sale prints its party on one line, then bill number, date and amount in
                    // 15, 12 and 15 columns.
                    Rcptltr.append("Party Name\n");
                    Rcptltr.append(String.format("%-15s", "Bill No"));
                    Rcptltr.append(String.format("%12s", "Date"));
                    Rcptltr.append(String.format("%15s", "Amount")+"\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());

                    Date date = null;
                    // Positions come from the query built in FIllSalesList: 0 SalesNo (aliased
                    // _id), 1 ODate, 2 Party, 3 OrderValue.
                    for (int j = 0; j < c.getCount(); j++) {
                        c.moveToPosition(j);
                        Rcptltr.append(c.getString(2).trim());
                        Rcptltr.append("\n");
                        Rcptltr.append(String.format("%-15s", c.getString(0)));
                        try {
                            date = dateformatSQL.parse(c.getString(1).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String strDate1 = dateformat.format(date);
                        Rcptltr.append(String.format("%12s", strDate1));
                        Rcptltr.append(String.format("%15s", String.format("%.2f", c.getDouble(3)))+"\n");
                        mPrinter.addText(Rcptltr.toString());
                        Rcptltr.delete(0, Rcptltr.length());
                    }
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                }
            }
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Sales Report", mContext);
            return false;
        } finally {
            // curcount and curtotal are closed here even though FIllSalesList opened them.
            Utils.closeQuietly(c, curCompany, curcount, curtotal);
        }

        return true;
    }

    /**
     * Queues a receipt report in the same layout as the sales report, over ReceiptMaster through
     * FIllReceiptList: receipt number, RDate, party and RecAmount per row, with the receipt count
     * and amount totals at the top.
     */
    private boolean creatReceiptReportData() {
        StringBuilder Rcptltr = new StringBuilder();
        if (mPrinter == null) {
            return false;
        }
        SimpleDateFormat dateformatSQL = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
        Cursor c = null, curCompany = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);
            // Must come before the query runs, for the same reasons as FIllSalesList in the sales
            // report.
            FIllReceiptList();
            c = mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()});
            String totcount = "";
            String totamount = "";
            if (curcount != null) {
                if (curcount.getCount() != 0 && curtotal.getCount() != 0) {
                    curcount.moveToNext();
                    curtotal.moveToNext();
                    totcount = curcount.getString(0);
                    totamount = curtotal.getString(0);
                }
            }
            String Qcompany = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  WHERE ID=?";
            curCompany = mDatabase.rawQuery(Qcompany, new String[]{app.getCompany()});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    String company = "";
                    String Add1 = "";
                    String Add2 = "";
                    String Phone = "";
                    String Mobile = "";
                    String Email = "";
                    String CompanyGST = "";
                    String CompanyDec = "";
                    if (curCompany != null) {
                        if (curCompany.getCount() > 0) {
                            curCompany.moveToFirst();
                            company = curCompany.getString(0);
                            Add1 = curCompany.getString(1);
                            Add2 = curCompany.getString(2);
                            Phone = curCompany.getString(3);
                            Mobile = curCompany.getString(4);
                            Email = curCompany.getString(5);
                            CompanyGST = curCompany.getString(6);
                            CompanyDec = curCompany.getString(7);
                        }
                    }

                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextSize(1, 2);
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(company+"\n");
                    mPrinter.addTextSize(1, 1);
                    Rcptltr.append(Add1+"\n");
                    Rcptltr.append(Add2+"\n");
                    if (!Phone.trim().equals("")) {
                        Rcptltr.append(Phone+"\n");
                    }
                    if (!Mobile.trim().equals("")) {
                        Rcptltr.append(Mobile+"\n");
                    }
                    if (!Email.trim().equals("")) {
                        Rcptltr.append(Email+"\n");
                    }
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append("GSTIN/TRN:" + CompanyGST+"\n");
                    }
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    Rcptltr.append("RECIEPT REPROT\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                    // FIllReceiptList has already converted the range to yyyy-MM-dd
                    Date DFDate = null;
                    Date DTDate = null;
                    try {
                        DFDate = dateformatSQL.parse(Fromd.toString());
                        DTDate = dateformatSQL.parse(Tod.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String strDate = dateformat.format(DFDate);
                    String strEndDate = dateformat.format(DTDate);
                    Rcptltr.append(String.format("%-16s", "From :" + strDate));
                    Rcptltr.append(String.format("%26s", "To : " + strEndDate)+"\n\n");
                    Rcptltr.append("Total Receipt :"+totcount+"\n");
                    Rcptltr.append("Total Amount  :"+(String.format("%.2f", Double.parseDouble(totamount)))+"\n");
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("Party Name\n");
                    Rcptltr.append(String.format("%-15s", "Bill No"));
                    Rcptltr.append(String.format("%12s", "Date"));
                    Rcptltr.append(String.format("%15s", "Amount")+"\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    Date date = null;
                    // Positions come from FIllReceiptList's query: 0 RecNo, 1 RDate, 2 Party, 3
                    // RecAmount.
                    for (int j = 0; j < c.getCount(); j++) {
                        c.moveToPosition(j);
                        Rcptltr.append(c.getString(2).trim());
                        Rcptltr.append("\n");
                        Rcptltr.append(String.format("%-15s", c.getString(0)));
                        try {
                            date = dateformatSQL.parse(c.getString(1).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String strDate1 = dateformat.format(date);
                        Rcptltr.append(String.format("%12s", strDate1));
                        Rcptltr.append(String.format("%15s", String.format("%.2f", c.getDouble(3)))+"\n");
                        mPrinter.addText(Rcptltr.toString());
                        Rcptltr.delete(0, Rcptltr.length());
                    }
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                }
            }
            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Receipt Report", mContext);
            return false;
        } finally {
            Utils.closeQuietly(c, curCompany, curcount, curtotal);
        }

        return true;
    }

    /**
     * Queues today's order summary from the database: for each item ordered today, its total
     * quantity and amount, under the company header and the godown name.
     */
    private boolean creatOrderSummaryData1() {
        StringBuilder Rcptltr = new StringBuilder();
        if (mPrinter == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        Cursor cur = null, curItem = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);
            // ItemMaster is inner-joined with today's SalesOrderDetails grouped by item, so only
            // items with an order today appear, ordered by name. Positions used: 1 ItemName, 3 qty
            // (sum of Qty), 5 amt (sum of total).
            String query = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join " +
                    "(Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm" +
                    " where sm.SalesID=sd.OrderID and date(sm.ODate)='" + formattedDate + "' and sm.CompanyId=? group by ItemID) " +
                    "item on it.ID=item.ItemID Order By ItemName";
            String Qcompany = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  WHERE ID=?";
            // The names run the other way round here: cur holds the company row and curItem the
            // item totals.
            cur = mDatabase.rawQuery(Qcompany, new String[]{app.getCompany()});
            curItem = mDatabase.rawQuery(query, new String[]{companyId});

            // With no items ordered today no header is printed either, and only the feed and cut
            // are queued.
            if (curItem != null) {
                if (curItem.getCount() > 0) {
                    curItem.moveToFirst();
                    String company = "";
                    String Add1 = "";
                    String Add2 = "";
                    String Phone = "";
                    String Mobile = "";
                    String Email = "";
                    String CompanyGST = "";
                    String CompanyDec = "";
                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();
                            company = cur.getString(0);
                            Add1 = cur.getString(1);
                            Add2 = cur.getString(2);
                            Phone = cur.getString(3);
                            Mobile = cur.getString(4);
                            Email = cur.getString(5);
                            CompanyGST = cur.getString(6);
                            CompanyDec = cur.getString(7);
                        }
                    }

                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextSize(1, 2);
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(company+"\n");
                    mPrinter.addTextSize(1, 1);
                    Rcptltr.append(Add1+"\n");
                    Rcptltr.append(Add2+"\n");
                    if (!Phone.trim().equals("")) {
                        Rcptltr.append(Phone+"\n");
                    }
                    if (!Mobile.trim().equals("")) {
                        Rcptltr.append(Mobile+"\n");
                    }
                    if (!Email.trim().equals("")) {
                        Rcptltr.append(Email+"\n");
                    }
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append("GSTIN/TRN:" + CompanyGST+"\n");
                    }
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    Rcptltr.append("Order Summary\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                    Rcptltr.append("Godown     :" + godown+"\n");
                    // The printed order date is today's yyyy-MM-dd, the same value used in the
                    // query filter, and not the date extra.
                    Rcptltr.append("Order Date :" + formattedDate+"\n");
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    // Heading in 4 and 38 columns, then an 18-space indent, 6 columns of quantity
                    // and 18 of amount.
                    Rcptltr.append(String.format("%-4s", "Sl"));
                    Rcptltr.append(String.format("%-38s", "Item Name")+"\n");
                    Rcptltr.append(String.format("%18s", " "));
                    Rcptltr.append(String.format("%6s", "Qty"));
                    Rcptltr.append(String.format("%18s", "Amount"));
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    for (int j = 0; j < curItem.getCount(); j++) {
                        curItem.moveToPosition(j);
                        Rcptltr.append(String.format("%-4s", "" + (j + 1)));
                        Rcptltr.append(String.format("%-38s", curItem.getString(1)));
                        Rcptltr.append("\n");
                        Rcptltr.append(String.format("%18s", " "));
                        // Quantity and amount are printed with two decimals; a quantity of 1000 or
                        // more gives seven or more characters and pushes the amount right.
                        Rcptltr.append(String.format("%6s", String.format("%.2f", curItem.getDouble(3))));
                        Rcptltr.append(String.format("%18s", String.format("%.2f", curItem.getDouble(5))));
                        Rcptltr.append("\n");

                        mPrinter.addText(Rcptltr.toString());
                        Rcptltr.delete(0, Rcptltr.length());
                    }
                }
            }

            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Order Summary", mContext);
            return false;
        } finally {
            Utils.closeQuietly(cur, curItem);
        }

        return true;
    }


    /**
     * Same header and layout as creatOrderSummaryData1, but the row values come from data, the
     * list read from the extras when dataMode is 1. Nothing but the feed and cut is queued when
     * data is null or empty.
     */
    private boolean creatOrderSummaryData2() {
        StringBuilder Rcptltr = new StringBuilder();
        if (mPrinter == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        Cursor cur = null, curItem = null;
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addFeedLine(1);
            String query = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join " +
                    "(Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm" +
                    " where sm.SalesID=sd.OrderID and date(sm.ODate)='" + formattedDate + "' and sm.CompanyId=? group by ItemID) " +
                    "item on it.ID=item.ItemID Order By ItemName";
            String Qcompany = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  WHERE ID=?";
            cur = mDatabase.rawQuery(Qcompany, new String[]{app.getCompany()});
            curItem = mDatabase.rawQuery(query, new String[]{companyId});

            // Here the header depends on the list being non-empty, not on the database rows,
            // because the rows printed come from data.
            if (data != null) {
                if (data.size() > 0) {
                    curItem.moveToFirst();
                    String company = "";
                    String Add1 = "";
                    String Add2 = "";
                    String Phone = "";
                    String Mobile = "";
                    String Email = "";
                    String CompanyGST = "";
                    String CompanyDec = "";
                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();
                            company = cur.getString(0);
                            Add1 = cur.getString(1);
                            Add2 = cur.getString(2);
                            Phone = cur.getString(3);
                            Mobile = cur.getString(4);
                            Email = cur.getString(5);
                            CompanyGST = cur.getString(6);
                            CompanyDec = cur.getString(7);
                        }
                    }

                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextSize(1, 2);
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(company+"\n");
                    mPrinter.addTextSize(1, 1);
                    Rcptltr.append(Add1+"\n");
                    Rcptltr.append(Add2+"\n");
                    if (!Phone.trim().equals("")) {
                        Rcptltr.append(Phone+"\n");
                    }
                    if (!Mobile.trim().equals("")) {
                        Rcptltr.append(Mobile+"\n");
                    }
                    if (!Email.trim().equals("")) {
                        Rcptltr.append(Email+"\n");
                    }
                    if (permissions.gstTax != 1000) {
                        Rcptltr.append("GSTIN/TRN:" + CompanyGST+"\n");
                    }
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    Rcptltr.append("Order Summary\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    mPrinter.addTextAlign(Printer.ALIGN_LEFT);
                    Rcptltr.append("Godown     :" + godown+"\n");
                    Rcptltr.append("Order Date :" + formattedDate+"\n");
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append(String.format("%-4s", "Sl"));
                    Rcptltr.append(String.format("%-38s", "Item Name")+"\n");
                    Rcptltr.append(String.format("%18s", " "));
                    Rcptltr.append(String.format("%6s", "Qty"));
                    Rcptltr.append(String.format("%18s", "Amount"));
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.TRUE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    Rcptltr.append("------------------------------------------\n");
                    mPrinter.addTextStyle(Printer.FALSE, Printer.FALSE, Printer.FALSE, 0);
                    mPrinter.addText(Rcptltr.toString());
                    Rcptltr.delete(0, Rcptltr.length());
                    // The loop runs over the list's size; each element supplies the name, qty and
                    // Total printed in the same columns as the database version.
                    for (int j = 0; j < data.size(); j++) {
                        curItem.moveToPosition(j);
                        Rcptltr.append(String.format("%-4s", "" + (j + 1)));
                        Rcptltr.append(String.format("%-38s", data.get(j).ItemName));
                        Rcptltr.append("\n");
                        Rcptltr.append(String.format("%18s", " "));
                        Rcptltr.append(String.format("%6s", String.format("%.2f", data.get(j).qty)));
                        Rcptltr.append(String.format("%18s", String.format("%.2f", data.get(j).Total)));
                        Rcptltr.append("\n");

                        mPrinter.addText(Rcptltr.toString());
                        Rcptltr.delete(0, Rcptltr.length());
                    }
                }
            }

            mPrinter.addFeedLine(2);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            ShowMsg.showException(e, "Order Summary2", mContext);
            return false;
        } finally {
            Utils.closeQuietly(cur, curItem);
        }


        return true;
    }


    /**
     * Converts the report range from dd-MM-yyyy to yyyy-MM-dd and builds the sales query plus the
     * count and sum cursors for that range, filtered by company and user. If parsing fails, the
     * exception is swallowed and Fromd and Tod keep their old text.
     */
    private void FIllSalesList() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // android.text.format.DateFormat takes the parsed instant in milliseconds and gives
            // the yyyy-MM-dd text that the Date(ODate) comparisons below need.
            Fromd = DateFormat.format("yyyy-MM-dd", sdf.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", sdf.parse(Tod.toString()).getTime());
            android.util.Log.e("Fromd", Fromd.toString());
        } catch (ParseException e) {
        }

        Gloabal global = (Gloabal) getApplicationContext();

        // Creates UserLogin when it is missing, so the select below never fails on a new database;
        // an empty table falls through to the Admin branch.
        String che = "Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)";
        String[] range = new String[]{Fromd.toString(), Tod.toString()};
        mDatabase.execSQL(che);
        Cursor cCheck = mDatabase.rawQuery("Select * From UserLogin", null);
        if (cCheck != null) {
            // With no login row the filter uses the UserID field, which is still "0" unless an
            // earlier run of this instance set it.
            if (cCheck.getCount() == 0) {
                UTYPE = "Admin";
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", range);
                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", range);
            } else {
                cCheck.moveToFirst();
                // The third column of the first row, Status, decides the branch: "1" filters by
                // the app user, anything else keeps the UserID field.
                if (cCheck.getString(2).equals("1")) {
                    UTYPE = "User";
                    // The field is updated as well, so a later Admin branch in this instance would
                    // filter by this user.
                    UserID = global.getAppUser();
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + global.getAppUser() + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + global.getAppUser() + " and Date(ODate)>=? and Date(ODate)<=? ", range);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + global.getAppUser() + " and Date(ODate)>=? and Date(ODate)<=? ", range);
                } else {
                    UTYPE = "Admin";
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", range);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", range);
                }
            }
        } else {
            UTYPE = "Admin";
            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", range);
            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", range);
        }
        // Only the check cursor is closed here; curcount and curtotal stay open for the report
        // method, which closes them.
        Utils.closeQuietly(cCheck);
    }

    /**
     * Works like FIllSalesList over ReceiptMaster and RDate: it converts the range, picks the user
     * filter from UserLogin, and sets query, curcount and curtotal for creatReceiptReportData.
     */
    private void FIllReceiptList() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Fromd = DateFormat.format("yyyy-MM-dd", sdf.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", sdf.parse(Tod.toString()).getTime());
            android.util.Log.e("Fromd", Fromd.toString());
        } catch (ParseException e) {
        }

        Gloabal global = (Gloabal) getApplicationContext();

        String che = "Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)";
        String[] range = new String[]{Fromd.toString(), Tod.toString()};
        mDatabase.execSQL(che);
        Cursor cCheck = mDatabase.rawQuery("Select * From UserLogin", null);
        if (cCheck != null) {
            if (cCheck.getCount() == 0) {
                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", range);
                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", range);

            } else {
                cCheck.moveToFirst();
                if (cCheck.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = global.getAppUser();
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + global.getAppUser() + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + global.getAppUser() + " and Date(RDate)>=? and Date(RDate)<=? ", range);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + global.getAppUser() + " and Date(RDate)>=? and Date(RDate)<=? ", range);
                } else {
                    UTYPE = "Admin";
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", range);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", range);
                }
            }
        } else {
            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", range);
            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + global.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", range);
        }
        Utils.closeQuietly(cCheck);
        android.util.Log.e("query", query);
    }


    /**
     * Sends the queued commands: connect and begin a transaction, read status, show any warnings,
     * refuse when the printer is not connected or offline, then send. Every false return after a
     * successful connect disconnects first, and the caller then discards the buffer through
     * finalizeObject.
     */
    private boolean printData() {
        if (mPrinter == null) {
            return false;
        }
        if (!connectPrinter()) {
            return false;
        }
        // The status is read only after connectPrinter succeeds, so the connection and online
        // checks describe the printer at this target.
        PrinterStatusInfo status = mPrinter.getStatus();

        // Low paper and low battery only raise a message; they do not stop the print.
        dispPrinterWarnings(status);

        if (!isPrintable(status)) {
            ShowMsg.showMsg(makeErrorMessage(status), mContext);
            try {
                mPrinter.disconnect();
            } catch (Exception ex) {
            }
            return false;
        }

        try {
            // sendData hands over the buffer with the default timeout; the result of the job is
            // delivered later through onPtrReceive.
            mPrinter.sendData(Printer.PARAM_DEFAULT);
        } catch (Exception e) {
            ShowMsg.showException(e, "sendData", mContext);
            try {
                mPrinter.disconnect();
            } catch (Exception ex) {
            }
            return false;
        }

        return true;
    }

    /**
     * Creates a new printer object for the model constant and the ANK language model, and
     * registers this activity to receive the job result.
     */
    private boolean initializeObject() {
        try {
            mPrinter = new Printer(Printer.TM_P20, Printer.MODEL_ANK, mContext);
        } catch (Exception e) {
            ShowMsg.showException(e, "Printer", mContext);
            return false;
        }

        mPrinter.setReceiveEventListener(this);
        // The same object is kept in mJobPrinter so disconnectPrinter can release it even after
        // mPrinter changes.
        mJobPrinter = mPrinter;

        return true;
    }

    /**
     * Discards the queued commands, detaches the listener and clears mPrinter. It does not
     * disconnect, so callers that have connected disconnect before calling it, and mJobPrinter is
     * left as it is.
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
     * Opens the Bluetooth connection and starts a transaction. It returns true only when both
     * succeed; if the transaction cannot begin, the connection is closed again before returning
     * false.
     */
    private boolean connectPrinter() {
        boolean isBeginTransaction = false;

        if (mPrinter == null) {
            return false;
        }

        try {
            // The target is "BT:" followed by the device address from the application object, so a
            // printer address must have been stored there before printing.
            mPrinter.connect("BT:" + app.getDeviceAddress(), Printer.PARAM_DEFAULT);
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

        // Whether disconnect succeeds or throws, the result is false; the catch only skips the
        // second return.
        if (!isBeginTransaction) {
            try {
                mPrinter.disconnect();
            } catch (Epos2Exception e) {
                return false;
            }
            return false;
        }

        return true;
    }

    /**
     * Runs on the worker thread started by onPtrReceive, so errors are posted to the UI thread to
     * be shown. endTransaction comes before disconnect, and each is tried even if the other
     * throws. The object of this activity's job is then released, and mPrinter is cleared only
     * while it still holds that object.
     */
    private void disconnectPrinter() {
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

        printer.clearCommandBuffer();
        printer.setReceiveEventListener(null);
        mJobPrinter = null;
        if (mPrinter == printer) {
            mPrinter = null;
        }
    }

    /**
     * Printable means the status exists, the printer responds and it is online; paper, cover and
     * error states are not checked here.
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

        return true;
    }

    /**
     * Joins one resource string per failing condition, with no separator added between them; a
     * cover that is open and paper that is empty give two messages in a row, and a healthy status
     * gives an empty string.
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
        if (status.getPaperFeed() == Printer.TRUE || status.getPanelSwitch() == Printer.SWITCH_ON) {
            msg += getString(R.string.handlingmsg_err_paper_feed);
        }
        // A mechanical or autocutter error adds both the autocutter text and the need-recover
        // text.
        if (status.getErrorStatus() == Printer.MECHANICAL_ERR || status.getErrorStatus() == Printer.AUTOCUTTER_ERR) {
            msg += getString(R.string.handlingmsg_err_autocutter);
            msg += getString(R.string.handlingmsg_err_need_recover);
        }
        if (status.getErrorStatus() == Printer.UNRECOVER_ERR) {
            msg += getString(R.string.handlingmsg_err_unrecover);
        }

        // For auto-recoverable errors each overheat source adds the shared overheat text followed
        // by the part that overheated, and wrong paper adds its own text.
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
        if (status.getBatteryLevel() == Printer.BATTERY_LEVEL_0) {
            msg += getString(R.string.handlingmsg_err_battery_real_end);
        }

        return msg;
    }

    /**
     * Collects the near-end paper and low battery warnings and shows them together in one message;
     * nothing is shown when neither applies or the status is null.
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


    @Override
    public void onPtrReceive(Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
        runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                ShowMsg.showResult(code, makeErrorMessage(status), mContext);
                dispPrinterWarnings(status);
                // This thread is the one that disconnectPrinter runs on, so its own error dialogs
                // post back to the UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        disconnectPrinter();
                    }
                }).start();
            }
        });
    }

    /**
     * Asks for storage write and coarse location at runtime on Android 6.0 and later, and only for
     * those still denied; earlier versions grant them at install, so it returns at once.
     */
    private void requestRuntimePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        int permissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> requestPermissions = new ArrayList<>();

        if (permissionStorage == PackageManager.PERMISSION_DENIED) {
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCoarse == PackageManager.PERMISSION_DENIED) {
            requestPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!requestPermissions.isEmpty()) {
            // The array holds only the denied ones, so the dialog lists one or two permissions.
            ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), REQUEST_PERMISSION);
        }
    }

    /**
     * Either of the two permissions still denied is requested again while it may still be asked
     * for, so the dialog returns until the user denies it permanently. An empty grantResults, which
     * arrives when the request is interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION && grantResults.length != 0) {
            List<String> requestPermissions = new ArrayList<>();

            // permissions[i] and grantResults[i] describe the same request, so the same index
            // reads both arrays.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        requestPermissions.add(permissions[i]);
                    }
                }
                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        requestPermissions.add(permissions[i]);
                    }
                }
            }

            if (!requestPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), REQUEST_PERMISSION);
            }
        }
    }

    /**
     * Builds the payment text from the upidString resource and turns it into a 200 by 200 QR
     * bitmap; any encoding failure is swallowed and null is returned.
     */
    private Bitmap getQrCode(double total, String id) {
        Bitmap bitmap = null;
        // The format arguments are ispaymentUPIDPa, ispaymentUPIDPn, the id from creatSalesData,
        // the total with two decimals and ispaymentUPIDCu upper-cased. Locale.US keeps a dot as
        // the decimal mark whatever the device locale.
        String upiString = getString(R.string.upidString,
                Gloabal.dbConnection.ispaymentUPIDPa(),
                Gloabal.dbConnection.ispaymentUPIDPn(),
                id,
                String.format(Locale.US, "%.2f", total), Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());
        // Encode the UPI payment string as a QR code bitmap
        BarcodeEncoder encoder = new BarcodeEncoder();
        try {
            // The QR code is drawn at 200 by 200 pixels, and creatSalesData prints it at this
            // size.
            bitmap = encoder.encodeBitmap(upiString, BarcodeFormat.QR_CODE, 200, 200);
        } catch (Exception e) {
        }

        return bitmap;
    }

}
