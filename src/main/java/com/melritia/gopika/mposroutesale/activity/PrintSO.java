/*
 * Prints sales invoices, sales returns, receipts, sales orders, a stock register and date-range
 * sales or receipt reports from the app's SQLite tables for the current company. onCreate picks
 * the document from the TYPE extra and the printer kind held by the Gloabal application. A
 * creat...Data method fills an ePOS2 command buffer in mPrinter, printData sends it, and
 * onPtrReceive ends the transaction and disconnects. Each builder also copies most of its text
 * into the shared forcheck buffer, which non-Epson printers receive as plain bytes over an RFCOMM
 * socket from findBT and openBT. The report builders rely on FIllSalesList or FIllReceiptList to
 * set the shared query and cursor fields.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * Implements ReceiveListener so the ePOS2 printer object reports a finished job to onPtrReceive.
 * State is kept in instance fields for the length of one launch; forcheck in particular only
 * grows, because nothing in the class clears it, so a send writes everything appended to it
 * earlier on this instance.
 */
public class PrintSO extends AppCompatActivity implements ReceiveListener {

    /**
     * Null until initializeObject builds a printer object, and null again after finalizeObject.
     * The return, receipt, stock-register and report builders check it first and return false at
     * once while it is null.
     */
    Printer mPrinter = null;
    Gloabal app;
    private byte FONT_TYPE;
    Bundle extras;
    /**
     * Copied from the intent extras in onCreate and left empty when there are no extras. ID is
     * parsed with Long.parseLong for every query and with Integer.parseInt for the return barcode,
     * so a non-numeric ID makes the builder throw and return false. From carries the origin marker
     * "ENTRY" for single documents, and the same FROM key carries the start date for the reports.
     */
    String ID = "", type = "", From = "";
    /**
     * Plain-text copy of what the builders queue on the printer, except the titles passed to
     * addText as literals and a few bare newlines. sendData writes all of it over the Bluetooth
     * socket in one go.
     */
    StringBuilder forcheck = new StringBuilder();
    SQLiteDatabase mDatabase;
    /**
     * Opened by FIllSalesList or FIllReceiptList; the report builder that called them reads the
     * single row of each and then closes both.
     */
    Cursor curcount, curtotal;
    /**
     * UserID keeps "0" unless the first UserLogin row has Status "1", in which case the fill
     * methods replace it with the app user. query holds the list SQL those methods build; the
     * report builders run it twice, once to test for rows and once to print them.
     */
    String UserID = "0",query="";
    /**
     * Hold the FROM and TO extras, first in day-month-year form with dashes; FIllSalesList and
     * FIllReceiptList rewrite them to year-month-day, which the SQL compares against Date(...) and
     * the report header parses back for display.
     */
    CharSequence Fromd = "",Tod = "";
    String UTYPE="";



    InputStream mmInputStream;
    Thread workerThread;
    /**
     * readBuffer and readBufferPosition are only touched by the worker thread that
     * beginListenForData starts; the buffer is allocated there at 1024 bytes.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile so that the value closeBT writes on the UI thread is seen by the worker loop, which
     * checks it on every pass.
     */
    volatile boolean stopWorker;
    EditText bname;
    OutputStream mmOutputStream;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * mmDevice is set by findBT only when a bonded device's name matches; openBT creates mmSocket
     * from it and takes mmInputStream and mmOutputStream from that socket.
     */
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;

    /**
     * Runs the whole print job synchronously while the activity is created, choosing the branch
     * from TYPE. Every branch has two paths: for the printer kind "Epson" it runs one
     * run...Sequence method and finishes; for any other value it runs the same ePOS2 steps with
     * their results only logged, then sends forcheck over a raw Bluetooth socket. A TYPE that
     * matches no branch leaves the activity open with nothing printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_so);
        mDatabase = Gloabal.mDatabase;
        extras = getIntent().getExtras();
        app = (Gloabal) getApplicationContext();
        // Without extras, type stays "" and none of the branches below match. A bundle that lacks
        // TYPE leaves type null, and the first equals call after this block throws
        // NullPointerException.
        if (extras != null) {

            type = (String) extras.get("TYPE");

            ID = (String) extras.get("ID");
            From = (String) extras.get("FROM");
        }
        if (type.equals("SALES")) {
            if (app.getPrinter() == null) {
                creatSalesData();
            }
            // The literal is compared first, so a null printer setting falls to the else path
            // instead of throwing.
            if ("Epson".equals(app.getPrinter())) {
                runPrintSalesSequence();
                finish();
            } else {
                // On this path the ePOS2 steps still run, and what the Bluetooth send below
                // depends on is the text the builder appended to forcheck. When a step fails,
                // finalizeObject nulls mPrinter, so the following printData returns false straight
                // away; text that a builder appended before throwing midway is still sent.
                try {

                    if (!initializeObject()) {
                        Log.e("initializeObject","value");
                    }

                    if (!creatSalesData()) {
                        Log.e("createSalesData","value");
                        finalizeObject();

                    }

                    if (!printData()) {
                        Log.e("NotprintData","printData");
                        finalizeObject();

                    }

                } catch (Exception ex) {
                    Log.e("Exception",ex.toString());
                }




                // findBT, openBT, sendData and closeBT run in this order on the UI thread. Any
                // exception that escapes them is dropped without a log, and this path does not
                // call finish().
                try {
                    findBT(app.getDeviceAddress().toString());
                    openBT();
                    sendData();
                    closeBT();

                } catch (Exception ex) {
                }

            }
            // After a print started from the entry screen, the matching report screen opens; this
            // runs for both printer kinds, after finish() on the Epson path.
            if (From.equals("ENTRY")) {
                Intent intent = new Intent(PrintSO.this, SalesReport.class);
                startActivity(intent);
            }

        } else if (type.equals("SALESRETURN")) {
            // Same two-path pattern as SALES, built around creatSalesReturnData; here the result
            // of initializeObject is not checked, and a false from the builder or printData only
            // leads to finalizeObject.
            if ("Epson".equals(app.getPrinter())) {
                runPrintSalesReturnSequence();
                finish();
            } else {
                try {
                    initializeObject();
                    if (!creatSalesReturnData()) {

                        finalizeObject();
                    }
                    if (!printData()) {

                        finalizeObject();
                    }
                } catch (Exception ex) {

                }
                try {
                    findBT(app.getDeviceAddress().toString());
                    openBT();
                    sendData();
                    closeBT();

                } catch (Exception ex) {
                }

            }
            if (From.equals("ENTRY")) {
                Intent intent = new Intent(PrintSO.this, SalesReturnReport.class);
                startActivity(intent);
            }
        } else if (type.equals("RECEIPT")) {
            // Receipt branch with the same pattern, using creatReceiptData; an "ENTRY" origin
            // opens the receipt report screen afterwards.
            if ("Epson".equals(app.getPrinter())) {
                runPrintReceiptSequence();
                finish();
            } else {
                try {
                    initializeObject();
                    if (!creatReceiptData()) {

                        finalizeObject();
                    }
                    if (!printData()) {

                        finalizeObject();
                    }
                } catch (Exception ex) {

                }
                try {
                    findBT(app.getDeviceAddress().toString());
                    openBT();
                    sendData();
                    closeBT();

                } catch (Exception ex) {
                }


            }
            if (From.equals("ENTRY")) {
                Intent intent = new Intent(PrintSO.this, ReceiptReport.class);
                startActivity(intent);
            }
        } else if (type.equals("SALESORDER")) {
            // Sales-order branch with the same pattern, using creatSalesOrderData, followed by the
            // sales-order report screen for an "ENTRY" origin.
            if ("Epson".equals(app.getPrinter())) {
                runPrintSalesOrderSequence();
                finish();
            } else {
                try {
                    initializeObject();
                    if (!creatSalesOrderData()) {

                        finalizeObject();
                    }
                    if (!printData()) {

                        finalizeObject();
                    }
                } catch (Exception ex) {

                }
                try {
                    findBT(app.getDeviceAddress().toString());
                    openBT();
                    sendData();
                    closeBT();

                } catch (Exception ex) {
                }

            }
            if (From.equals("ENTRY")) {
                Intent intent = new Intent(PrintSO.this, SalesOrderReport.class);
                startActivity(intent);
            }
        }
        else if (type.equals("STOCKITEM")) {
            // Unlike the document types, the register branch calls finish() after either path and
            // opens no report screen.
            if ("Epson".equals(app.getPrinter())) {
                runPrintItemListSequence();
            }else {
                try {
                    initializeObject();
                    if (!creatStockItemData()) {

                        finalizeObject();
                    }
                    if (!printData()) {

                        finalizeObject();
                    }
                } catch (Exception ex) {

                }
                try {
                    findBT(app.getDeviceAddress().toString());
                    openBT();
                    sendData();
                    closeBT();

                } catch (Exception ex) {
                }
            }
            finish();
        }
        else if (type.equals("SALESREPORT")) {

            // For the report types the FROM key carries the start date, so From holds that same
            // string; FIllSalesList later rewrites Fromd and Tod in place before they reach the
            // SQL.
            Fromd = (String) extras.get("FROM");
            Tod = (String) extras.get("TO");
            if ("Epson".equals(app.getPrinter())) {
                runPrintSalesRptSequence();
            }else {

                try {
                    initializeObject();
                    if (!creatSalesReportData()) {

                        finalizeObject();
                    }
                    if (!printData()) {

                        finalizeObject();
                    }
                } catch (Exception ex) {

                }
                try {
                    findBT(app.getDeviceAddress().toString());
                    openBT();
                    sendData();
                    closeBT();

                } catch (Exception ex) {
                }
            }
            finish();
        }
        else if (type.equals("RECEIPTREPORT")) {

            // Same date handling as the sales report, later converted by FIllReceiptList, which
            // creatReceiptReportData calls.
            Fromd = (String) extras.get("FROM");
            Tod = (String) extras.get("TO");
            if ("Epson".equals(app.getPrinter())) {
                runPrintReceiptRptSequence();
            }else {

                try {
                    initializeObject();
                    if (!creatReceiptReportData()) {

                        finalizeObject();
                    }
                    if (!printData()) {

                        finalizeObject();
                    }
                } catch (Exception ex) {

                }
                try {
                    findBT(app.getDeviceAddress().toString());
                    openBT();
                    sendData();
                    closeBT();

                } catch (Exception ex) {
                }
            }
            finish();
        }



    }



    /**
     * Called by the ePOS2 library when a sent job finishes, which can be after onCreate has
     * already called finish(). It moves to the UI thread and from there starts a new thread for
     * disconnectPrinter, so endTransaction, disconnect and finalizeObject run off the UI thread.
     */
    @Override
    public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId)  {
        runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                dispPrinterWarnings(status);

                updateButtonState(true);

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
     * Chains initializeObject, creatSalesData and printData, stopping at the first step that
     * returns false and releasing the printer object with finalizeObject when the builder or the
     * send fails. After a successful send the connection stays open with its transaction begun
     * until onPtrReceive closes it. onCreate ignores the returned value.
     */
    private boolean runPrintSalesSequence() {
        try {

            if (!initializeObject()) {
                Log.e("initializeObject","value");
                return false;
            }

            if (!creatSalesData()) {
                Log.e("createSalesData","value");
                finalizeObject();
                return false;
            }

            if (!printData()) {
                Log.e("NotprintData","printData");
                finalizeObject();
                return false;
            }
        } catch (Exception ex) {
            Log.e("Exception",ex.toString());
        }

        return true;
    }

    /**
     * Same three-step chain around creatStockItemData; its log tags reuse the sales wording, so a
     * log line reading createSalesData can come from here.
     */
    private boolean runPrintItemListSequence() {
        try {

            if (!initializeObject()) {
                Log.e("initializeObject","value");
                return false;
            }

            if (!creatStockItemData()) {
                Log.e("createSalesData","value");
                finalizeObject();
                return false;
            }

            if (!printData()) {
                Log.e("NotprintData","printData");
                finalizeObject();
                return false;
            }
        } catch (Exception ex) {
            Log.e("Exception",ex.toString());
        }

        return true;
    }

    /**
     * Same chain around creatSalesReportData, which itself calls FIllSalesList to prepare the
     * query and the count and total cursors.
     */
    private boolean runPrintSalesRptSequence() {
        try {

            if (!initializeObject()) {
                Log.e("initializeObject","value");
                return false;
            }

            if (!creatSalesReportData()) {
                Log.e("createSalesData","value");
                finalizeObject();
                return false;
            }

            if (!printData()) {
                Log.e("NotprintData","printData");
                finalizeObject();
                return false;
            }
        } catch (Exception ex) {
            Log.e("Exception",ex.toString());
        }

        return true;
    }


    /**
     * Same chain around creatReceiptReportData, which prepares its inputs through FIllReceiptList.
     */
    private boolean runPrintReceiptRptSequence() {
        try {

            if (!initializeObject()) {
                Log.e("initializeObject","value");
                return false;
            }

            if (!creatReceiptReportData()) {
                Log.e("createSalesData","value");
                finalizeObject();
                return false;
            }

            if (!printData()) {
                Log.e("NotprintData","printData");
                finalizeObject();
                return false;
            }
        } catch (Exception ex) {
            Log.e("Exception",ex.toString());
        }

        return true;
    }


    /**
     * Same chain around creatSalesOrderData.
     */
    private boolean runPrintSalesOrderSequence() {
        try {

            if (!initializeObject()) {
                Log.e("initializeObject","value");
                return false;
            }

            if (!creatSalesOrderData()) {
                Log.e("createSalesOrderData","value");
                finalizeObject();
                return false;
            }

            if (!printData()) {
                Log.e("NotprintData","printData");
                finalizeObject();
                return false;
            }
        } catch (Exception ex) {
            Log.e("Exception",ex.toString());
        }

        return true;
    }

    /**
     * Same chain around creatSalesReturnData.
     */
    private boolean runPrintSalesReturnSequence() {
        try {

            if (!initializeObject()) {
                Log.e("initializeObject","value");
                return false;
            }

            if (!creatSalesReturnData()) {
                Log.e("createSalesData","value");
                finalizeObject();
                return false;
            }

            if (!printData()) {
                Log.e("NotprintData","printData");
                finalizeObject();
                return false;
            }
        } catch (Exception ex) {
            Log.e("Exception",ex.toString());
        }

        return true;
    }

    /**
     * Same chain around creatReceiptData.
     */
    private boolean runPrintReceiptSequence() {
        try {

            if (!initializeObject()) {
                Log.e("initializeObject","value");
                return false;
            }

            if (!creatReceiptData()) {
                Log.e("createReceiptData","value");
                finalizeObject();
                return false;
            }

            if (!printData()) {
                Log.e("NotprintData","printData");
                finalizeObject();
                return false;
            }
        } catch (Exception ex) {
            Log.e("Exception",ex.toString());
        }

        return true;
    }

    /**
     * Builds the sales-return slip for the ReturnID in ID: a double-size title, return number,
     * date and party, two printed lines per item, a subtotal summed from the items, ledger lines
     * with positive amounts, the master total and a barcode of the ID. Returns false when mPrinter
     * is null or anything throws; an ID with no master row queues nothing and still returns true.
     */
    private boolean creatSalesReturnData() {
        Gloabal globalData = (Gloabal) getApplicationContext();
        StringBuilder textData = new StringBuilder();
        Double total = 0.0;

        if (mPrinter == null) {
            return false;
        }

        try {

            // Master columns read below by position: 1 RetNo, 2 Date, 3 Party and 7 VALUE, the
            // printed total. ID goes into the SQL after Long.parseLong, while the company id is
            // concatenated as returned.
            String query = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob," +
                    "VALUE,Narration From SalesReturnMaster where ReturnID =" + Long.parseLong(ID) + " and CompanyId=" + globalData.getCompany();

            Cursor c = Gloabal. dbConnection.GetCursor(query);

            if (c != null) {
                if (c.getCount() > 0) {
                    Log.e("getCount", String.valueOf(c.getCount()));
                     c.moveToFirst();
                    // Resets the position, centres and switches to double size for the title, then
                    // back to normal size; the title goes straight to addText and never reaches
                    // forcheck.
                    mPrinter.addHPosition(0);
                    mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                    mPrinter.addFeedLine(1);
                    mPrinter.addTextSize(2, 2);
                    mPrinter.addText("Sales Return");
                    mPrinter.addHPosition(100);
                    mPrinter.addTextSize(1, 1);
                    // textData is still empty here, so this addText and append add nothing; the
                    // newline queued right after reaches the printer but not forcheck.
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("\n");
                    mPrinter.addText(textData.toString());
                    // The stored Date must start with year-month-day; parse reads only the leading
                    // date, so a trailing time is ignored. If it cannot be parsed, dt stays null,
                    // format throws NullPointerException, and the outer catch makes the method
                    // return false.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date dt = null;
                    try {
                        dt = sdf.parse(c.getString(2).toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    SimpleDateFormat sdftrans = new SimpleDateFormat("dd/MM/yyyy");
                    String deldate = sdftrans.format(dt);

                    textData.append("Sales Ret No : " + c.getString(1).toString() + "      Date :" + deldate + "\n");
                    textData.append("Party : " + c.getString(3).toString() + "\n");
                    textData.append("------------------------------------------\n");
                    mPrinter.addText(textData.toString());
                    Log.e("first", "first");
                    forcheck.append(textData);
                    textData.delete(0, textData.length());


                    // Header labels are placed with addHPosition at the offsets the item rows use
                    // below (35 for Name, 138 for Qty, 190 for Rate, 270 for Amount), so values
                    // sit under their labels on paper; forcheck receives the labels run together
                    // with no spacing.
                    textData.append("Sl");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Name");
                    mPrinter.addHPosition(35);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Qty");
                    mPrinter.addHPosition(138);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Rate");
                    mPrinter.addHPosition(190);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Amount");
                    mPrinter.addHPosition(270);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());


                    // Item columns read by position: 0 ItemName, 1 Qty, 3 Rate and 6 total.
                    // moveToFirst before the loop and moveToNext at its end visit each row once,
                    // in the order the query returns them.
                    String query1 = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval From " +
                            "SalesReturnDetails where ReturnID=" + Long.parseLong(ID) + "  and CompanyId=" + globalData.getCompany();
                    Cursor c1 = Gloabal. dbConnection.GetCursor(query1);
                    c1.moveToFirst();

                    for (int i = 0; i < c1.getCount(); i++) {

                        // The subtotal parses the text of column 6, so a NULL or non-numeric total
                        // throws and the method returns false. Items of 100 and 50 give a subtotal
                        // printed as 150.00.
                        total = total + Double.parseDouble(c1.getString(6));

                        textData.append("\n");

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        // Each item starts with a newline, then the 1-based serial, then the name
                        // at 35, then another newline, with qty, rate and amount on the second
                        // line; every item therefore takes two printed lines.
                        textData.append((i + 1));
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        textData.append(c1.getString(0).toString());
                        mPrinter.addHPosition(35);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("\n");

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        textData.append(c1.getString(1).toString());
                        mPrinter.addHPosition(138);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        // Rate and amount go through %.2f on the numeric columns with the default
                        // locale, so 12.5 prints as 12.50; Qty is printed as its stored text.
                        textData.append(String.format("%.2f", c1.getDouble(3)).toString());
                        mPrinter.addHPosition(190);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%.2f", c1.getDouble(6)).toString());
                        mPrinter.addHPosition(270);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        c1.moveToNext();
                    }

                    textData.append("\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("------------------------------------------\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    // Ledger rows for the same return and company. The Subtotal line prints
                    // whenever this cursor is non-null, even when it holds no rows.
                    String query2 = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where " +
                            "ReturnID=" + Long.parseLong(ID) + "  and CompanyId=" + globalData.getCompany();
                    Cursor c2 = Gloabal. dbConnection.GetCursor(query2);
                    if (c2 != null) {
                        // STARTING PRINTING SUBTOTAL AND LEDGERS IF THERE IS ANY
                        textData.append("Subtotal :");
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%.2f", total).toString() + " \n");
                        mPrinter.addHPosition(270);
                        mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        c2.moveToFirst();

                        for (int i = 0; i < c2.getCount(); i++) {
                            //PRINTING ONLY IF THERE IS A POSITIVE LEDGER AMOUNT
                            if (Double.valueOf(c2.getDouble(2)) > 0) {
                                textData.append(c2.getString(0));
                                mPrinter.addText(textData.toString());
                                forcheck.append(textData);
                                textData.delete(0, textData.length());
                                // For a ledger amount of 18 the line reads the ledger name, then
                                // 18.00 followed by a colon at position 270.
                                textData.append(String.format("%.2f", Double.valueOf(c2.getDouble(2))).toString() + " : \n");
                                mPrinter.addHPosition(270);
                                mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                                mPrinter.addText(textData.toString());
                                forcheck.append(textData);
                                textData.delete(0, textData.length());

                            }
                            c2.moveToNext();

                        }

                        textData.append("Total :");
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        // The Total is master column 7, not subtotal plus ledgers: with a 150.00
                        // subtotal and an 18.00 ledger line the total still prints whatever VALUE
                        // holds.
                        textData.append(String.format("%.2f", c.getDouble(7)).toString() + " \n");
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addHPosition(270);
                        mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                    } else {
                        //IF THERE IS NO LEDGER CURSOR - PRINTING ONLY THE TOTAL
                        textData.append("Total :");
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%.2f", c.getDouble(7)).toString() + " \n");
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addHPosition(270);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                    }


                    mPrinter.addTextSize(1, 1);
                    mPrinter.addFeedLine(1);
                    // Barcode data is ID zero-padded to at least five digits, so ID 42 encodes as
                    // 00042 while 123456 stays 123456; an ID beyond the int range makes
                    // Integer.parseInt throw here even though the queries accepted it as a long.
                    mPrinter.addBarcode(String.format("%05d", Integer.parseInt(ID)).toString(), 6, 2, 0, 2, 50);
                    mPrinter.addCut(Printer.CUT_FEED);
                    c1.close();
                    if (c2 != null) {
                        c2.close();
                    }


                }//getCount
                // c is closed after the count check whether or not it had a row; the item and
                // ledger cursors are closed just above, inside the branch that opened them.
                c.close();

            }//if cursor not  null

        } catch (Exception ex) {

            Log.e("Exception", ex.toString());
            return false;

        }
        return true;
    }

    /**
     * Builds the tax invoice for the SalesID in ID: title, company header from CompanyMaster,
     * invoice number, date, party and party GSTIN, three printed lines per item, subtotal,
     * discount total, non-zero ledger lines, the master OrderValue as total and a fixed
     * declaration. Any exception, including a null mPrinter once a master row is found, returns
     * false; a missing master row queues nothing and returns true.
     */
    private boolean creatSalesData() {
        Gloabal globalData = (Gloabal) getApplicationContext();
        StringBuilder textData = new StringBuilder();
        Double total = 0.0,discTotal=0.0;

        try {

            // Master columns read by position: 1 SalesNo, 2 ODate, 3 Party, 7 OrderValue (the
            // printed total) and 10 GSTIN.
            String query = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration," +

                    "PartyID,GSTIN From SalesMaster where SalesID =" + Long.parseLong(ID) + " and CompanyId=" + globalData.getCompany();

            Cursor c = Gloabal. dbConnection.GetCursor(query);

            if (c != null) {
                if (c.getCount() > 0) {
                    Log.e("getCount", String.valueOf(c.getCount()));
                        c.moveToFirst();
                    // GSTIN is read through toString(), so a NULL GSTIN throws before anything is
                    // queued and the method returns false; an empty string only hides the party
                    // GSTIN line further down.
                    String gstin=   c.getString(10).toString();
                        mPrinter.addHPosition(0);
                        mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                        mPrinter.addFeedLine(1);
                        mPrinter.addTextSize(2, 2);
                        mPrinter.addText("Sales");
                        mPrinter.addHPosition(100);
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("\n");
                        forcheck.append(textData);
                        mPrinter.addText(textData.toString());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date dt = null;
                        try {
                            dt = sdf.parse(c.getString(2).toString());

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        SimpleDateFormat sdftrans = new SimpleDateFormat("dd/MM/yyyy");
                        String deldate = sdftrans.format(dt);

                        String companyName = "";
                        String address1 = "";
                        String address2 = "";
                        String mobile = "";
                        String phone = "";
                        String email = "";
                        String gst= "";

                        // The current company's CompanyMaster row is used.
                        // With no rows, the header fields stay empty strings. A null column value
                        // makes trim() below throw.
                        String query6 = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=?";

                        // The company id is bound as a query argument here, unlike the
                        // concatenated queries, so its text goes in as a value with no quoting
                        // needed.
                        Cursor c6 = mDatabase.rawQuery(query6, new String[]{globalData.getCompany()});

                        if (c6 != null) {
                            if (c6.getCount() > 0) {

                                c6.moveToFirst();
                                companyName = c6.getString(0);
                                address1 = c6.getString(1);
                                address2 = c6.getString(2);
                                phone = c6.getString(3);
                                mobile = c6.getString(4);
                                email = c6.getString(5);
                                gst = c6.getString(6);
                            }
                        }

                        // The GSTIN/TRN label and both address lines always print, even when
                        // empty. When phone and mobile are both present they are joined with no
                        // separator between them.
                        textData.append("GSTIN/TRN:" + gst + "\n");
                        textData.append("     " + companyName + "\n");
                        textData.append("    " + address1 + "\n");
                        textData.append("    " + address2 + "\n");
                        if (!phone.trim().equals("")) {
                            if (!mobile.trim().equals("")) {
                                textData.append("    " + phone + mobile + "\n");
                            } else {
                                textData.append("    " + phone + "\n");
                            }
                        }
                        // This block only runs when phone is blank and mobile is not, so it always
                        // takes the mobile-only branch; together with the block above, at most one
                        // contact line prints.
                        if (!mobile.trim().equals("") && phone.trim().equals("")) {
                            if (!phone.trim().equals("")) {
                                textData.append("    " + phone + mobile + "\n");
                            } else {
                                textData.append("    " + mobile + "\n");
                            }
                        }
                        if (!email.trim().equals("")) {
                            textData.append("   " + email + "\n");
                        }
                        textData.append("            TAX INVOICE\n");
                        // Number and date share one line; the date is ODate turned from
                        // year-month-day into day/month/year with slashes.
                        textData.append("Sales No : " + c.getString(1).toString() + "          Date :" + deldate + "\n");
                        textData.append("Party : " + c.getString(3).toString() + "\n");

                        if (!gstin.equals("")) {
                            textData.append("GSTIN/TRN : "+gstin+"\n");
                        }

                        textData.append("------------------------------------------\n");
                        mPrinter.addText(textData.toString());
                        Log.e("first", "first");
                        Log.e("forcheck",forcheck.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());



                        // The column header spans three lines: Sl, Name and HSN; then Qty, Rate,
                        // Tax% and Gross value; then Disc, DiscAmt and Amount. The offsets 20 and
                        // 280, then 20, 85, 160 and 240, then 20, 85 and 300 are the same ones
                        // each item row uses.
                        textData.append("Sl");
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("Name");
                        mPrinter.addHPosition(20);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        textData.append("HSN");
                        textData.append("\n");
                        mPrinter.addHPosition(280);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());


                        textData.append("Qty");
                        mPrinter.addHPosition(20);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("Rate");
                        mPrinter.addHPosition(85);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("Tax%");
                        mPrinter.addHPosition(160);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("Gross value");
                        textData.append("\n");
                        mPrinter.addHPosition(240);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("Disc");
                        mPrinter.addHPosition(20);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("DiscAmt");
                        mPrinter.addHPosition(85);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("Amount");
                        textData.append("\n");
                        mPrinter.addHPosition(300);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("------------------------------------------\n");
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());


                        // Detail rows match on OrderID equal to the invoice's SalesID. Columns
                        // read by position: 0 ItemName, 1 Qty, 3 Rate, 6 total, 7 disc, 8 discval,
                        // 9 HSN and 10 IGST.
                        String query1 = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST From " +
                                "SalesDetails where OrderID="+Long.parseLong(ID)+"  and CompanyId="+globalData.getCompany();
                        Cursor c1 = Gloabal. dbConnection.GetCursor(query1);
                        c1.moveToFirst();

                        for (int i = 0; i < c1.getCount(); i++) {

                            // Same text-parsed subtotal as the return slip: a NULL or non-numeric
                            // total throws and the method returns false.
                            total = total + Double.parseDouble(c1.getString(6));

                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            textData.append((i + 1));
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            textData.append(c1.getString(0).toString());
                            mPrinter.addHPosition(20);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            // HSN is read through toString(), so a NULL HSN throws and the whole
                            // invoice returns false with the rows so far already queued and in
                            // forcheck.
                            textData.append(c1.getString(9).toString());
                            mPrinter.addHPosition(280);
                            textData.append("\n");

                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            // textData was just emptied, so this addText and append add nothing.
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            textData.append(c1.getString(1).toString());
                            mPrinter.addHPosition(20);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            textData.append(String.format("%.2f" ,c1.getDouble(3)).toString());
                            mPrinter.addHPosition(85);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            // The Tax% column shows IGST from column 10, not the Vat column,
                            // formatted to two decimal places.
                            textData.append(String.format("%.2f" ,c1.getDouble(10)).toString());
                            mPrinter.addHPosition(160);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            // Gross value is Qty times Rate from the numeric columns, before
                            // discount: 3 × 12.50 prints 37.50. The row's Amount further on is
                            // column 6 as stored.
                            textData.append(String.format("%.2f" ,c1.getDouble(1)*c1.getDouble(3)).toString());
                            textData.append("\n");
                            mPrinter.addHPosition(240);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());

                            textData.append(c1.getString(7).toString());
                            mPrinter.addHPosition(20);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());

                            // discTotal adds column 8 for every row, e.g. 2.00 + 1.50 = 3.50; both
                            // disc and discval are printed as their stored text.
                            discTotal=discTotal + c1.getDouble(8);

                            textData.append(c1.getString(8).toString());
                            mPrinter.addHPosition(85);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());

                            mPrinter.addHPosition(300);
                            textData.append(String.format("%.2f" ,c1.getDouble(6)).toString());
                            // Inside the loop i is always below the count, so every row's Amount
                            // ends with a newline.
                            if(i<c1.getCount())
                                textData.append("\n");

                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());


                            c1.moveToNext();
                        }

                        textData.append("\n");
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("------------------------------------------\n");
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        // Ledger rows for this invoice, matched on OrderID like the details.
                        String query2 = "Select Ledger, Rate, Amount From SalesLedgerDetails where " +
                                "OrderID=" + Long.parseLong(ID) + "  and CompanyId=" + globalData.getCompany();
                        Cursor c2 = Gloabal. dbConnection.GetCursor(query2);
                        if (c2 != null) {
                            // STARTING PRINTING SUBTOTAL AND LEDGERS IF THERE IS ANY

                            textData.append("Subtotal :");
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            textData.append(String.format("%.2f", total).toString() + " \n");
                            mPrinter.addHPosition(270);
                            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());

                            // The Discount Amt line prints only when discTotal is non-zero and
                            // sits between Subtotal and the ledger lines.
                            if(discTotal!=0) {
                                textData.append("Discount Amt:");
                                mPrinter.addText(textData.toString());
                                forcheck.append(textData);
                                textData.delete(0, textData.length());
                                textData.append(String.format("%.2f", discTotal).toString() + " \n");
                                mPrinter.addHPosition(270);
                                mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                                mPrinter.addText(textData.toString());
                                forcheck.append(textData);
                                textData.delete(0, textData.length());
                            }

                            c2.moveToFirst();

                            for (int i = 0; i < c2.getCount(); i++) {
                                //PRINTING ONLY IF THERE IS A LEDGER AMOUNT
                                if (Double.valueOf(c2.getDouble(2)) != 0) {
                                    textData.append(c2.getString(0) + " :");
                                    mPrinter.addText(textData.toString());
                                    forcheck.append(textData);
                                    textData.delete(0, textData.length());
                                    textData.append(String.format("%.2f", Double.valueOf(c2.getDouble(2))).toString() + " \n");
                                    mPrinter.addHPosition(270);
                                    mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                                    mPrinter.addText(textData.toString());
                                    forcheck.append(textData);
                                    textData.delete(0, textData.length());

                                }
                                c2.moveToNext();

                            }

                            textData.append("Total :");
                            mPrinter.addTextSize(1, 1);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            // Total is master column 7 (OrderValue), taken as stored rather than
                            // computed from subtotal, discount and ledgers.
                            textData.append(String.format("%.2f", c.getDouble(7)).toString() + " \n");
                            mPrinter.addTextSize(1, 1);
                            mPrinter.addHPosition(270);
                            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                        } else {
                            //IF THERE IS NO LEDGER CURSOR - PRINTING ONLY THE TOTAL
                            textData.append("Total :");
                            mPrinter.addTextSize(1, 1);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            textData.append(String.format("%.2f", c.getDouble(7)).toString() + " \n");
                            mPrinter.addTextSize(1, 1);
                            mPrinter.addHPosition(270);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                        }

                        mPrinter.addTextSize(1, 1);
                        mPrinter.addFeedLine(1);
                        // The declaration is one long string added after a feed line; forcheck
                        // receives it as a single line like any other text.
                        textData.append("We declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..\n");
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        System.out.println("### :"+forcheck.toString());


                        mPrinter.addCut(Printer.CUT_FEED);
                        c1.close();
                        if (c2 != null) {
                            c2.close();
                        }
                        if (c6 != null) {
                            c6.close();
                        }


                }//getCount
                c.close();

            }//if cursor not  null

        } catch (Exception ex) {

            Log.e("Exception", ex.toString());
            return false;

        }
        return true;
    }

    /**
     * Same layout and rules as creatSalesData, read from SalesOrderMaster, SalesOrderDetails and
     * SalesOrderLedgerDetails. It differs in the banner SALES ORDER, the Order No label and the
     * absence of the declaration; the double-size title still reads "Sales". It likewise has no
     * null check on mPrinter, so a null printer object ends in the catch and false once a master
     * row exists.
     */
    private boolean creatSalesOrderData() {
        Gloabal globalData = (Gloabal) getApplicationContext();
        StringBuilder textData = new StringBuilder();
        Double total = 0.0,discTotal=0.0;
        try {

            String query = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration," +

                    "PartyID,GSTIN From SalesOrderMaster where SalesID =" + Long.parseLong(ID) + " and CompanyId=" + globalData.getCompany();

            Cursor c = Gloabal. dbConnection.GetCursor(query);

            if (c != null) {
                if (c.getCount() > 0) {
                    Log.e("getCount", String.valueOf(c.getCount()));
                    c.moveToFirst();
                    // As in the invoice, a NULL GSTIN throws here and returns false before any
                    // command is queued.
                    String gstin=   c.getString(10).toString();
                    mPrinter.addHPosition(0);
                    mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                    mPrinter.addFeedLine(1);
                    mPrinter.addTextSize(2, 2);
                    mPrinter.addText("Sales");
                    mPrinter.addHPosition(100);
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("\n");
                    forcheck.append(textData);
                    mPrinter.addText(textData.toString());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date dt = null;
                    try {
                        dt = sdf.parse(c.getString(2).toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    SimpleDateFormat sdftrans = new SimpleDateFormat("dd/MM/yyyy");
                    String deldate = sdftrans.format(dt);

                    String companyName = "";
                    String address1 = "";
                    String address2 = "";
                    String mobile = "";
                    String phone = "";
                    String email = "";
                    String gst= "";

                    String query6 = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=?";

                    Cursor c6 = mDatabase.rawQuery(query6, new String[]{globalData.getCompany()});

                    if (c6 != null) {
                        if (c6.getCount() > 0) {

                            c6.moveToFirst();
                            companyName = c6.getString(0);
                            address1 = c6.getString(1);
                            address2 = c6.getString(2);
                            phone = c6.getString(3);
                            mobile = c6.getString(4);
                            email = c6.getString(5);
                            gst = c6.getString(6);
                        }
                    }

                    textData.append("GSTIN/TRN:" + gst + "\n");
                    textData.append("     " + companyName + "\n");
                    textData.append("    " + address1 + "\n");
                    textData.append("    " + address2 + "\n");
                    if (!phone.trim().equals("")) {
                        if (!mobile.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + phone + "\n");
                        }
                    }
                    if (!mobile.trim().equals("") && phone.trim().equals("")) {
                        if (!phone.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + mobile + "\n");
                        }
                    }
                    if (!email.trim().equals("")) {
                        textData.append("   " + email + "\n");
                    }
                    textData.append("            SALES ORDER\n");
                    textData.append("Order No : " + c.getString(1).toString() + "          Date :" + deldate + "\n");
                    textData.append("Party : " + c.getString(3).toString() + "\n");

                    if (!gstin.equals("")) {
                        textData.append("GSTIN/TRN : "+gstin+"\n");
                    }

                    textData.append("------------------------------------------\n");
                    mPrinter.addText(textData.toString());
                    Log.e("first", "first");
                    Log.e("forcheck",forcheck.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());



                    textData.append("Sl");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Name");
                    mPrinter.addHPosition(20);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    textData.append("HSN");
                    textData.append("\n");
                    mPrinter.addHPosition(280);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());


                    textData.append("Qty");
                    mPrinter.addHPosition(20);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Rate");
                    mPrinter.addHPosition(85);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Tax%");
                    mPrinter.addHPosition(160);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Gross value");
                    textData.append("\n");
                    mPrinter.addHPosition(240);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Disc");
                    mPrinter.addHPosition(20);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("DiscAmt");
                    mPrinter.addHPosition(85);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Amount");
                    textData.append("\n");
                    mPrinter.addHPosition(300);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("------------------------------------------\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());


                    // Detail rows match on OrderID equal to the order's SalesID; column positions
                    // are the same as the invoice's, so IGST again feeds the Tax% column.
                    String query1 = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST From " +
                            "SalesOrderDetails where OrderID="+Long.parseLong(ID)+"  and CompanyId="+globalData.getCompany();
                    Cursor c1 = Gloabal. dbConnection.GetCursor(query1);
                    c1.moveToFirst();

                    for (int i = 0; i < c1.getCount(); i++) {

                        total = total + Double.parseDouble(c1.getString(6));

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append((i + 1));
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(c1.getString(0).toString());
                        mPrinter.addHPosition(20);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(c1.getString(9).toString());
                        mPrinter.addHPosition(280);
                        textData.append("\n");

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(c1.getString(1).toString());
                        mPrinter.addHPosition(20);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%.2f" ,c1.getDouble(3)).toString());
                        mPrinter.addHPosition(85);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%.2f" ,c1.getDouble(10)).toString());
                        mPrinter.addHPosition(160);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%.2f" ,c1.getDouble(1)*c1.getDouble(3)).toString());
                        textData.append("\n");
                        mPrinter.addHPosition(240);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        textData.append(c1.getString(7).toString());
                        mPrinter.addHPosition(20);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        discTotal=discTotal + c1.getDouble(8);

                        textData.append(c1.getString(8).toString());
                        mPrinter.addHPosition(85);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        mPrinter.addHPosition(300);
                        textData.append(String.format("%.2f" ,c1.getDouble(6)).toString());
                        if(i<c1.getCount())
                            textData.append("\n");

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());


                        c1.moveToNext();
                    }

                    textData.append("\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("------------------------------------------\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    // Ledger rows for the order; the Subtotal, discount and non-zero ledger rules
                    // are the same as for the invoice.
                    String query2 = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where " +
                            "OrderID=" + Long.parseLong(ID) + "  and CompanyId=" + globalData.getCompany();
                    Cursor c2 = Gloabal. dbConnection.GetCursor(query2);
                    if (c2 != null) {
                        // STARTING PRINTING SUBTOTAL AND LEDGERS IF THERE IS ANY

                        textData.append("Subtotal :");
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%.2f", total).toString() + " \n");
                        mPrinter.addHPosition(270);
                        mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());


                        if(discTotal!=0) {
                            textData.append("Discount Amt:");
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                            textData.append(String.format("%.2f", discTotal).toString() + " \n");
                            mPrinter.addHPosition(270);
                            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                            mPrinter.addText(textData.toString());
                            forcheck.append(textData);
                            textData.delete(0, textData.length());
                        }

                        c2.moveToFirst();

                        for (int i = 0; i < c2.getCount(); i++) {
                            //PRINTING ONLY IF THERE IS A LEDGER AMOUNT
                            if (Double.valueOf(c2.getDouble(2)) != 0) {
                                textData.append(c2.getString(0) + " :");
                                mPrinter.addText(textData.toString());
                                forcheck.append(textData);
                                textData.delete(0, textData.length());
                                textData.append(String.format("%.2f", Double.valueOf(c2.getDouble(2))).toString() + " \n");
                                mPrinter.addHPosition(270);
                                mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                                mPrinter.addText(textData.toString());
                                forcheck.append(textData);
                                textData.delete(0, textData.length());

                            }
                            c2.moveToNext();

                        }

                        textData.append("Total :");
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%.2f", c.getDouble(7)).toString() + " \n");
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addHPosition(270);
                        mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                    } else {
                        //IF THERE IS NO LEDGER CURSOR - PRINTING ONLY THE TOTAL
                        textData.append("Total :");
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%.2f", c.getDouble(7)).toString() + " \n");
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addHPosition(270);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                    }

                    // textData is empty at this point, so this addText and append add nothing
                    // before the cut.
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addFeedLine(1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    System.out.println("## : "+forcheck.toString());
                    mPrinter.addCut(Printer.CUT_FEED);
                    c1.close();
                    if (c2 != null) {
                        c2.close();
                    }
                    if (c6 != null) {
                        c6.close();
                    }


                }//getCount
                c.close();

            }//if cursor not  null

        } catch (Exception ex) {

            Log.e("Exception", ex.toString());
            return false;

        }
        return true;
    }


    /**
     * Builds one receipt for the RecID in ID: title, company header, receipt number and date,
     * payer, how the money was received and the amount at position 270, then a cut. Only
     * ReceiptMaster and CompanyMaster are read. Returns false for a null mPrinter or any
     * exception, and true with nothing queued when the row is missing.
     */
    private boolean creatReceiptData() {
        Gloabal globalData = (Gloabal) getApplicationContext();
        StringBuilder textData = new StringBuilder();

        if (mPrinter == null) {
            return false;
        }

        try {

            // The CASE yields the literal Cash when RMode is Cash and otherwise the Account
            // column, as column 5, printed as Received By. Other columns read by position: 1
            // RecNo, 2 RDate, 3 Party and 6 RecAmount.
            String query = "Select RecID,RecNo,RDate,Party,Address, " +
                    "Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration " +
                    "From ReceiptMaster where RecID =" + Long.parseLong(ID) + " and CompanyId=" + globalData.getCompany();

            Cursor c = Gloabal. dbConnection.GetCursor(query);

            if (c != null) {
                if (c.getCount() > 0) {
                    Log.e("getCount", String.valueOf(c.getCount()));
                    c.moveToFirst();
                    mPrinter.addHPosition(0);
                    mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                    mPrinter.addFeedLine(1);
                    mPrinter.addTextSize(2, 2);
                    mPrinter.addText("Receipt");
                    mPrinter.addHPosition(100);
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("\n");
                    // This newline reaches the printer only; forcheck does not get it.
                    mPrinter.addText(textData.toString());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date dt = null;
                    try {
                        dt = sdf.parse(c.getString(2).toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    SimpleDateFormat sdftrans = new SimpleDateFormat("dd/MM/yyyy");
                    String deldate = sdftrans.format(dt);

                    String companyName = "";
                    String address1 = "";
                    String address2 = "";
                    String mobile = "";
                    String phone = "";
                    String email = "";
                    String gst= "";

                    String query6 = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=?";

                    Cursor c6 = mDatabase.rawQuery(query6, new String[]{globalData.getCompany()});

                    if (c6 != null) {
                        if (c6.getCount() > 0) {

                            c6.moveToFirst();
                            companyName = c6.getString(0);
                            address1 = c6.getString(1);
                            address2 = c6.getString(2);
                            phone = c6.getString(3);
                            mobile = c6.getString(4);
                            email = c6.getString(5);
                            gst = c6.getString(6);
                        }
                    }

                    textData.append("GSTIN/TRN:" + gst + "\n");
                    textData.append("     " + companyName + "\n");
                    textData.append("    " + address1 + "\n");
                    textData.append("    " + address2 + "\n");
                    if (!phone.trim().equals("")) {
                        if (!mobile.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + phone + "\n");
                        }
                    }
                    if (!mobile.trim().equals("") && phone.trim().equals("")) {
                        if (!phone.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + mobile + "\n");
                        }
                    }
                    if (!email.trim().equals("")) {
                        textData.append("   " + email + "\n");
                    }
                    textData.append("Rec No : " + c.getString(1).toString() + "           Date :" + deldate + "\n");
                    textData.append("Received from : " + c.getString(3).toString() + "\n");

                    mPrinter.addText(textData.toString());
                    Log.e("first", "first");
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    // A NULL Account on a non-cash receipt makes column 5 null, toString throws,
                    // and the method returns false with the header already queued and in forcheck.
                    textData.append("Received By : " + c.getString(5).toString() + "\n");
                    textData.append("------------------------------------------\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    textData.append("Amount :");
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    // The amount is formatted to two places, e.g. 250 prints as 250.00, and placed
                    // at position 270 after the label.
                    textData.append(String.format("%.2f", c.getDouble(6)).toString() + " \n");
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addHPosition(270);

                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    mPrinter.addCut(Printer.CUT_FEED);
                    if (c6 != null) {
                        c6.close();
                    }


                }//getCount
                c.close();

            }//if cursor not  null

        } catch (Exception ex) {

            Log.e("Exception", ex.toString());
            return false;

        }
        return true;
    }


    /**
     * Builds the item register: company header, then per item the serial and name on one line and
     * opening stock, today's sale quantity and closing stock right-aligned on the next. Spacing
     * comes from String.format padding rather than addHPosition, so forcheck carries the same
     * columns as text. Returns false for a null mPrinter or any exception; an empty item list
     * queues nothing.
     */
    private boolean creatStockItemData() {
        Gloabal globalData = (Gloabal) getApplicationContext();
        StringBuilder textData = new StringBuilder();


        if (mPrinter == null) {
            return false;
        }

        try {


            // fList takes every item of the company. Its closing stock is the stock row quantity
            // plus ClosingStock, for example 5 + 10 = 15; items without a stock row count 0 for
            // that part. sList sums sale quantities per item for the current local date. The
            // ifnull calls keep the printed numbers non-null.
            String query = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode,fList.SOPen," +
                    "ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty from " +
                    "(Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen,m.opening From  " +
                    "ItemMaster as m " +
                    "left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId="+globalData.getCompany()+") as  fList left join " +
                    "(Select itemID,sum(Qty) Qty from SalesDetails where OrderID in" +
                    "(select SalesID from SalesMaster where CompanyId="+globalData.getCompany()+" and date(ODate)=date('now','localtime'))  " +
                    "group by itemID) as sList on fList.ID=sList.ItemID  order by fList.ItemName";

            // c only decides whether anything prints; the printed rows come from c1, a second run
            // of the same query further down.
            Cursor c = Gloabal. dbConnection.GetCursor(query);

            if (c != null) {
                if (c.getCount() > 0) {

                    c.moveToFirst();
                    Log.e(" c.moveToFirst();", String.valueOf(c.getCount()));
                    mPrinter.addHPosition(0);
                    mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                    mPrinter.addFeedLine(1);
                    mPrinter.addTextSize(2, 2);
                    mPrinter.addHPosition(100);
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    String companyName = "";
                    String address1 = "";
                    String address2 = "";
                    String mobile = "";
                    String phone = "";
                    String email = "";
                    String gst= "";

                    String query6 = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=?";

                    Cursor c6 = mDatabase.rawQuery(query6, new String[]{globalData.getCompany()});

                    if (c6 != null) {
                        if (c6.getCount() > 0) {

                            c6.moveToFirst();
                            companyName = c6.getString(0);
                            address1 = c6.getString(1);
                            address2 = c6.getString(2);
                            phone = c6.getString(3);
                            mobile = c6.getString(4);
                            email = c6.getString(5);
                            gst = c6.getString(6);
                        }
                    }

                    textData.append("GSTIN/TRN:" + gst + "\n");
                    textData.append("     " + companyName + "\n");
                    textData.append("    " + address1 + "\n");
                    textData.append("    " + address2 + "\n");
                    if (!phone.trim().equals("")) {
                        if (!mobile.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + phone + "\n");
                        }
                    }
                    if (!mobile.trim().equals("") && phone.trim().equals("")) {
                        if (!phone.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + mobile + "\n");
                        }
                    }
                    if (!email.trim().equals("")) {
                        textData.append("   " + email + "\n");
                    }
                    // Banner and rule close the header block, which reaches the printer and
                    // forcheck in one addText.
                    textData.append("     Item Register \n");
                    textData.append("------------------------------------------\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    // Header widths: 4 for Sl plus 38 for Name on the first line; 6 spaces plus
                    // three right-aligned 12-wide fields on the second, 42 characters each.
                    textData.append(String.format("%-4s", "Sl"));
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append(String.format("%-38s", "Name"));
                    textData.append("\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append(String.format("%6s", " "));
                    textData.append(String.format("%12s", "Op.Stock"));
                    textData.append(String.format("%12s", "Sale Qty"));
                    textData.append(String.format("%12s", "Cl.Stock"));
                    textData.append("\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    textData.append("------------------------------------------\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    Cursor c1 = Gloabal. dbConnection.GetCursor(query);
                    c1.moveToFirst();

                    for (int i = 0; i < c1.getCount(); i++) {

                        // The serial is left-aligned in 4 characters, so 7 becomes 7 and three
                        // spaces; the name is padded to 28 but never cut, so a longer name simply
                        // runs on.
                        textData.append(String.format("%-4s", ""+(i+1)));
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%-28s", ""+c1.getString(1)));
                        textData.append("\n");
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(String.format("%6s", " "));
                        // Columns 6, 7 and 3 are OpeningStock, salesQty and ClosingStock; %12s
                        // right-aligns each, so 15 becomes ten spaces and 15. The "" prefix turns
                        // a null into the text null rather than throwing, although the query's
                        // ifnull already keeps these three non-null.
                        textData.append(String.format("%12s", ""+c1.getString(6)));
                        textData.append(String.format("%12s", ""+c1.getString(7)));
                        textData.append(String.format("%12s", ""+c1.getString(3)));
                        textData.append("\n");
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        c1.moveToNext();
                    }



                    textData.append("------------------------------------------\n");
                    textData.append("\n");
                    textData.append("\n");
                    textData.append("\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addFeedLine(1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    System.out.println("## : "+forcheck.toString());
                    mPrinter.addCut(Printer.CUT_FEED);


                    // c6 and c1 are handed to Utils.closeQuietly here; c is closed after the count
                    // check.
                    Utils.closeQuietly(c6, c1);
                }//getCount
                c.close();

            }//if cursor not  null

        } catch (Exception ex) {

            Log.e("Exception", ex.toString());
            return false;

        }
        return true;
    }

    /**
     * Wraps the text in single quotes and doubles any quote inside, through
     * DatabaseUtils.sqlEscapeString, so a date string enters the SQL as one literal: it's becomes
     * 'it''s'. A null value throws from toString.
     */
    private static String quoted(CharSequence value) {
        return DatabaseUtils.sqlEscapeString(value.toString());
    }

    /**
     * Prepares the sales report inputs: converts Fromd and Tod to year-month-day, decides from
     * UserLogin whose sales to include, and stores the list SQL in query plus open count and sum
     * cursors in curcount and curtotal. The caller runs query itself and closes the two cursors.
     */
    private void FIllSalesList() {

        // Parsing expects day-month-year with dashes. A ParseException is swallowed and leaves the
        // unparsed value in place; if only Tod fails, Fromd is already converted. A null Fromd or
        // Tod throws NullPointerException, which this catch does not take, so it reaches the
        // report builder's catch.
        SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
        try {

            Date date = input.parse(Fromd.toString()); // Parsing the input String to Date
            Fromd = DateFormat.format("yyyy-MM-dd", date.getTime());

            Date date1 = input.parse(Tod.toString());
            Tod = DateFormat.format("yyyy-MM-dd", date1.getTime());

            Log.e("Fromd", Fromd.toString());
        } catch (ParseException ex) {
        }

        Gloabal globalData = (Gloabal) getApplicationContext();


        // Creates UserLogin when missing so the select below also runs on a fresh database; only
        // the first row returned is looked at.
        Gloabal. dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor c = Gloabal. dbConnection.GetCursor("Select * From UserLogin");
        if (c != null) {
            if (c.getCount() != 0) {

                c.moveToFirst();
                // Status (column 2) equal to "1" selects user mode and filters on the app user.
                // Any other value, no rows, or a null cursor selects admin mode, filtering on the
                // UserID field as it stands, "0" unless an earlier call set it. A NULL Status
                // throws here.
                if (c.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = globalData.getAppUser();
                    // List columns: SalesNo as _id, ODate, Party, OrderValue, SalesID and the two
                    // location columns, newest SalesID first. Date(ODate) is compared as text with
                    // the quoted bounds, and both ends are inclusive.
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + globalData.getAppUser()
                            + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " order by SalesID desc";

                    // count(*) always returns exactly one row; SUM returns one row holding NULL
                    // when no sale matches.
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + globalData.getAppUser()
                            + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " ", null);

                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + globalData.getAppUser()
                            + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " ", null);
                } else {
                    // Admin mode on a non-"1" Status; UserID is not reassigned here.
                    UTYPE = "Admin";
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                            + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " order by SalesID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                            + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " ", null);

                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                            + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " ", null);
                }

            } else {
                // An empty UserLogin table also means admin mode with the field's current UserID.
                UTYPE = "Admin";
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                        " where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                        + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " order by SalesID desc";

                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                        + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " ", null);

                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                        + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " ", null);

            }

        } else {

            UTYPE = "Admin";
            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                    " where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                    + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " order by SalesID desc";

            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                    + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " ", null);

            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                    + " and Date(ODate)>=" + quoted(Fromd) + " and Date(ODate)<=" + quoted(Tod) + " ", null);

        }

        // Only the UserLogin cursor is released here; curcount and curtotal stay open for the
        // caller.
        Utils.closeQuietly(c);
    }


    /**
     * Same steps as FIllSalesList against ReceiptMaster, using RDate for the range, RecAmount for
     * the sum and RecID for the newest-first order.
     */
    private void FIllReceiptList() {

        SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
        try {

            Date date = input.parse(Fromd.toString()); // Parsing the input String to Date
            Fromd = DateFormat.format("yyyy-MM-dd", date.getTime());

            Date date1 = input.parse(Tod.toString());
            Tod = DateFormat.format("yyyy-MM-dd", date1.getTime());

            Log.e("Fromd", Fromd.toString());
        } catch (ParseException ex) {
        }

        Gloabal globalData = (Gloabal) getApplicationContext();


        Gloabal. dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor c = Gloabal. dbConnection.GetCursor("Select * From UserLogin");
        if (c != null) {
            if (c.getCount() != 0) {

                c.moveToFirst();
                if (c.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = globalData.getAppUser();
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + globalData.getAppUser()
                            + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " order by RecID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + globalData.getAppUser()
                            + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " ", null);

                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + globalData.getAppUser()
                            + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " ", null);
                } else {
                    UTYPE = "Admin";
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                            + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " order by RecID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                            + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " ", null);

                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                            + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " ", null);
                }

            } else {

                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                        " where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                        + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " order by RecID desc";

                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                        + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " ", null);

                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                        + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " ", null);

            }

        } else {

            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                    " where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                    + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " order by RecID desc";

            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                    + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " ", null);

            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + globalData.getCompany() + " and UserID=" + UserID
                    + " and Date(RDate)>=" + quoted(Fromd) + " and Date(RDate)<=" + quoted(Tod) + " ", null);

        }
        // The finished list SQL is logged before the UserLogin cursor is released.
        Log.e("query",query);
        Utils.closeQuietly(c);
    }

    /**
     * Prints the sales report for the Fromd–Tod range: company header, range, count and sum, then
     * for each sale its number, date and amount on one line and the party on the next. Nothing is
     * queued when the list query finds no rows, yet it still returns true; a null mPrinter or any
     * exception returns false.
     */
    private boolean creatSalesReportData() {
        Gloabal globalData = (Gloabal) getApplicationContext();
        StringBuilder textData = new StringBuilder();


        if (mPrinter == null) {
            return false;
        }

        try {

            // Must run first: it converts the dates and sets query, curcount and curtotal, which
            // everything below reads.
            FIllSalesList();
            String totalSales="",totalAmount="";

            // moveToNext from before-first lands on the one row each aggregate query returns. The
            // values print as SQLite text, not formatted, so a sum of 450.5 prints as 450.5 rather
            // than 450.50.
            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                totalSales = curcount.getString(0);
                totalAmount = curtotal.getString(0);
            }

            // c1 only decides whether anything prints; c2 re-runs the same query for the rows.
            Cursor c1 = Gloabal. dbConnection.GetCursor(query);
            if (c1 != null) {
                if (c1.getCount() > 0) {

                    c1.moveToFirst();
                    mPrinter.addHPosition(0);
                    mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                    mPrinter.addFeedLine(1);
                    mPrinter.addTextSize(2, 2);
                    mPrinter.addHPosition(100);
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    String companyName = "";
                    String address1 = "";
                    String address2 = "";
                    String mobile = "";
                    String phone = "";
                    String email = "";
                    String gst= "";

                    String query6 = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=?";

                    Cursor c6 = mDatabase.rawQuery(query6, new String[]{globalData.getCompany()});

                    if (c6 != null) {
                        if (c6.getCount() > 0) {

                            c6.moveToFirst();
                            companyName = c6.getString(0);
                            address1 = c6.getString(1);
                            address2 = c6.getString(2);
                            phone = c6.getString(3);
                            mobile = c6.getString(4);
                            email = c6.getString(5);
                            gst = c6.getString(6);
                        }
                    }

                    textData.append("GSTIN/TRN:" + gst + "\n");
                    textData.append("     " + companyName + "\n");
                    textData.append("    " + address1 + "\n");
                    textData.append("    " + address2 + "\n");
                    if (!phone.trim().equals("")) {
                        if (!mobile.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + phone + "\n");
                        }
                    }
                    if (!mobile.trim().equals("") && phone.trim().equals("")) {
                        if (!phone.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + mobile + "\n");
                        }
                    }
                    if (!email.trim().equals("")) {
                        textData.append("   " + email + "\n");
                    }
                    textData.append("     Daily Sales \n");
                    textData.append("------------------------");
                    // Fromd and Tod are expected in year-month-day after FIllSalesList. If one
                    // cannot be parsed, its Date stays null, format throws, and the method returns
                    // false.
                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                    Date fromDate = null;
                    try {

                        fromDate = input.parse(Fromd.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdftrans1 = new SimpleDateFormat("dd/MM/yyyy");
                    String msgfrom =sdftrans1.format(fromDate);

                    SimpleDateFormat input1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date toDate = null;
                    try {
                        toDate = input1.parse(Tod.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdftrans = new SimpleDateFormat("dd/MM/yyyy");
                    String msgto =sdftrans.format(toDate);

                    textData.append(msgfrom.toString()+" to "+msgto.toString());
                    textData.append("Total Sales  :"+totalSales+"\n");
                    textData.append("Total Amount :"+totalAmount+"\n");

                    mPrinter.addText(textData.toString());
                    Log.e("first", "first");
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    // Header: No. at the left, Date at 25 and Amount at 300, then Party; in each
                    // row the number, date at 25 and amount at 300 end the first line and the
                    // party follows on its own line.
                    textData.append("No.");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("     Date");
                    mPrinter.addHPosition(25);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("      Amount");
                    mPrinter.addHPosition(300);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Party");
                    textData.append("\n");
                    mPrinter.addHPosition(25);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    textData.append("------------------------");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    Cursor c2 = Gloabal. dbConnection.GetCursor(query);
                    c2.moveToFirst();
                    for (int i = 0; i < c2.getCount(); i++) {
                        // Row columns by position: 0 SalesNo, 1 ODate, 2 Party, 3 OrderValue. Each
                        // ODate is reparsed and shown as day/month/year, and one that cannot be
                        // parsed ends the whole report with false.
                        textData.append(c2.getString(0).toString());

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        SimpleDateFormat input2 = new SimpleDateFormat("yyyy-MM-dd");
                        Date salesDate = null;
                        try {

                            salesDate = input2.parse(c2.getString(1).toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat sdftrans2 = new SimpleDateFormat("dd/MM/yyyy");
                        String msgdate = sdftrans2.format(salesDate);
                        textData.append("    "+msgdate);
                        mPrinter.addHPosition(25);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append(" "+c2.getString(3).toString());
                        mPrinter.addHPosition(300);
                        textData.append("\n");

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        textData.append(c2.getString(2).toString());
                        mPrinter.addHPosition(300);
                        textData.append("\n");

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        c2.moveToNext();
                    }



                    textData.append("------------------------");
                    textData.append("\n");
                    textData.append("\n");
                    textData.append("\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addFeedLine(1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    mPrinter.addCut(Printer.CUT_FEED);


                    Utils.closeQuietly(c6, c2);
                }//getCount

            }//if cursor not  null
            // The list cursor and both aggregate cursors are released here even when nothing
            // printed; c2 and c6 are released inside the branch that opened them.
            Utils.closeQuietly(c1, curcount, curtotal);

        } catch (Exception ex) {

            Log.e("Exception", ex.toString());
            return false;

        }
        return true;
    }


    /**
     * Receipt counterpart of creatSalesReportData, driven by FIllReceiptList: rows show RecNo,
     * RDate, RecAmount and Party, and the header reads Daily Receipts with Total Receipts and
     * Total Amount.
     */
    private boolean creatReceiptReportData() {
        Gloabal globalData = (Gloabal) getApplicationContext();
        StringBuilder textData = new StringBuilder();


        if (mPrinter == null) {
            return false;
        }

        try {

            FIllReceiptList();
            String totalSales="",totalAmount="";

            // The count and sum come from ReceiptMaster rows in the range; as in the sales report,
            // they are printed as SQLite returns them.
            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                totalSales = curcount.getString(0);
                totalAmount = curtotal.getString(0);
            }

            Cursor c1 = Gloabal. dbConnection.GetCursor(query);
            if (c1 != null) {
                if (c1.getCount() > 0) {

                    c1.moveToFirst();
                    mPrinter.addHPosition(0);
                    mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                    mPrinter.addFeedLine(1);
                    mPrinter.addTextSize(2, 2);
                    mPrinter.addHPosition(100);
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    String companyName = "";
                    String address1 = "";
                    String address2 = "";
                    String mobile = "";
                    String phone = "";
                    String email = "";
                    String gst= "";

                    String query6 = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=?";

                    Cursor c6 = mDatabase.rawQuery(query6, new String[]{globalData.getCompany()});

                    if (c6 != null) {
                        if (c6.getCount() > 0) {

                            c6.moveToFirst();
                            companyName = c6.getString(0);
                            address1 = c6.getString(1);
                            address2 = c6.getString(2);
                            phone = c6.getString(3);
                            mobile = c6.getString(4);
                            email = c6.getString(5);
                            gst = c6.getString(6);
                        }
                    }

                    textData.append("GSTIN/TRN:" + gst + "\n");
                    textData.append("     " + companyName + "\n");
                    textData.append("    " + address1 + "\n");
                    textData.append("    " + address2 + "\n");
                    if (!phone.trim().equals("")) {
                        if (!mobile.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + phone + "\n");
                        }
                    }
                    if (!mobile.trim().equals("") && phone.trim().equals("")) {
                        if (!phone.trim().equals("")) {
                            textData.append("    " + phone + mobile + "\n");
                        } else {
                            textData.append("    " + mobile + "\n");
                        }
                    }
                    if (!email.trim().equals("")) {
                        textData.append("   " + email + "\n");
                    }
                    textData.append("     Daily Receipts \n");
                    textData.append("------------------------");
                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                    Date fromDate = null;
                    try {

                        fromDate = input.parse(Fromd.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdftrans1 = new SimpleDateFormat("dd/MM/yyyy");
                    String msgfrom =sdftrans1.format(fromDate);

                    SimpleDateFormat input1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date toDate = null;
                    try {
                        toDate = input1.parse(Tod.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdftrans = new SimpleDateFormat("dd/MM/yyyy");
                    String msgto =sdftrans.format(toDate);

                    textData.append(msgfrom.toString()+" to "+msgto.toString());
                    textData.append("Total Receipts :"+totalSales+"\n");
                    textData.append("Total Amount   :"+totalAmount+"\n");

                    mPrinter.addText(textData.toString());
                    Log.e("first", "first");
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    textData.append("No.");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("     Date");
                    mPrinter.addHPosition(25);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("      Amount");
                    mPrinter.addHPosition(300);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    textData.append("Party");
                    textData.append("\n");
                    mPrinter.addHPosition(25);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    textData.append("------------------------");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    Cursor c2 = Gloabal. dbConnection.GetCursor(query);
                    c2.moveToFirst();
                    for (int i = 0; i < c2.getCount(); i++) {
                        textData.append(c2.getString(0).toString());

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        SimpleDateFormat input2 = new SimpleDateFormat("yyyy-MM-dd");
                        Date salesDate = null;
                        try {

                            salesDate = input2.parse(c2.getString(1).toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat sdftrans2 = new SimpleDateFormat("dd/MM/yyyy");
                        String msgdate = sdftrans2.format(salesDate);
                        // Receipt rows use one space before the date and four before the amount,
                        // the reverse of the sales report's spacing.
                        textData.append(" "+msgdate);
                        mPrinter.addHPosition(25);
                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        textData.append("    "+c2.getString(3).toString());
                        mPrinter.addHPosition(300);
                        textData.append("\n");

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());

                        textData.append(c2.getString(2).toString());
                        mPrinter.addHPosition(300);
                        textData.append("\n");

                        mPrinter.addText(textData.toString());
                        forcheck.append(textData);
                        textData.delete(0, textData.length());
                        c2.moveToNext();
                    }



                    textData.append("------------------------");
                    textData.append("\n");
                    textData.append("\n");
                    textData.append("\n");
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addFeedLine(1);
                    mPrinter.addText(textData.toString());
                    forcheck.append(textData);
                    textData.delete(0, textData.length());

                    mPrinter.addCut(Printer.CUT_FEED);


                    Utils.closeQuietly(c6, c2);
                }//getCount

            }//if cursor not  null
            Utils.closeQuietly(c1, curcount, curtotal);

        } catch (Exception ex) {

            Log.e("Exception", ex.toString());
            return false;

        }
        return true;
    }

    private boolean runPrintCouponSequence() {
        if (!initializeObject()) {
            return false;
        }

        if (!createCouponData()) {
            finalizeObject();
            return false;
        }

        if (!printData()) {
            finalizeObject();
            return false;
        }

        return true;
    }

    private boolean createCouponData() {

        Bitmap logoData = BitmapFactory.decodeResource(getResources(), R.drawable.mpos);
        Bitmap stampData = BitmapFactory.decodeResource(getResources(), R.drawable.mpos);

        if (mPrinter == null) {

            return false;
        }

        try {

            mPrinter.addPageBegin();
            mPrinter.addPageArea(0, 0, 500, 500);
            mPrinter.addPageDirection(3);

            mPrinter.addPagePosition(0, logoData.getHeight());
            mPrinter.addImage(logoData, 0, 0,
                    logoData.getWidth(),
                    logoData.getHeight(),
                    Printer.PARAM_DEFAULT,
                    Printer.PARAM_DEFAULT,
                    Printer.PARAM_DEFAULT,
                    3.0,
                    Printer.PARAM_DEFAULT);

            mPrinter.addPagePosition(0, stampData.getHeight());
            mPrinter.addImage(stampData, 0, 0,
                    stampData.getWidth(),
                    stampData.getHeight(),
                    Printer.PARAM_DEFAULT,
                    Printer.PARAM_DEFAULT,
                    Printer.PARAM_DEFAULT,
                    Printer.PARAM_DEFAULT,
                    Printer.PARAM_DEFAULT);

            mPrinter.addPagePosition(48, 202);
            mPrinter.addTextSize(3, 3);
            mPrinter.addTextStyle(Printer.PARAM_DEFAULT,
                    Printer.PARAM_DEFAULT,
                    Printer.TRUE,
                    Printer.PARAM_DEFAULT);
            mPrinter.addTextSmooth(Printer.TRUE);
            mPrinter.addText("FREE Coffee\n");

            mPrinter.addPagePosition(140, logoData.getHeight() + 70);
            mPrinter.addBarcode("01234567890",
                    0,
                    Printer.PARAM_DEFAULT,
                    Printer.PARAM_DEFAULT,
                    2,
                    64);

            mPrinter.addPageEnd();
            mPrinter.addCut(Printer.CUT_FEED);

        } catch (Exception e) {

            return false;
        }

        return true;
    }

    /**
     * Connects the ePOS2 object, reads the status and sends the queued buffer; the job's outcome
     * is reported later through onPtrReceive, which disconnects. On an unprintable status or a
     * failed send it disconnects here and returns false, leaving finalizeObject to the caller.
     */
    private boolean printData() {
        if (mPrinter == null) {
            return false;
        }

        if (!connectPrinter()) {
            return false;
        }

        // Status is read once the connection and transaction are open; isPrintable then decides
        // whether to send.
        PrinterStatusInfo status = mPrinter.getStatus();

        dispPrinterWarnings(status);

        if (!isPrintable(status)) {
            try {
                mPrinter.disconnect();
            }
            catch (Exception ex) {
                // Do nothing
            }
            return false;
        }

        try {
            // PARAM_DEFAULT leaves the send timeout to the library; on failure the connection is
            // dropped with its error ignored.
            mPrinter.sendData(Printer.PARAM_DEFAULT);
        }
        catch (Exception e) {
            try {
                mPrinter.disconnect();
            }
            catch (Exception ex) {
                // Do nothing
            }
            return false;
        }

        return true;
    }

    /**
     * Creates the ePOS2 printer object with the TM_P20 series and MODEL_ANK constants and
     * registers this activity as its receive listener, replacing whatever mPrinter held. Returns
     * false only when the constructor throws.
     */
    private boolean initializeObject() {
        try {
            mPrinter = new Printer(Printer.TM_P20, Printer.MODEL_ANK, this);
        }
        catch (Exception e) {

            return false;
        }

        // Without the listener onPtrReceive would not run, and nothing would end the transaction
        // or disconnect after a successful send.
        mPrinter.setReceiveEventListener(this);

        return true;
    }

    /**
     * Discards the queued commands and detaches the listener before dropping the reference, so a
     * later call cannot send a half-built buffer. Returns at once when mPrinter is already null,
     * so repeated calls do nothing.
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
     * Opens the ePOS2 connection to the target formed from "BT:" and the stored device address,
     * then begins a transaction that disconnectPrinter ends later. A failed connect is logged and
     * returns false.
     */
    private boolean connectPrinter() {
        boolean isBeginTransaction = false;

        Log.e("ceck printer","null");
        if (mPrinter == null) {
            return false;
        }

        try {

            Gloabal globalData = (Gloabal) getApplicationContext();
            Log.e("macadd","BT:"+globalData.getDeviceAddress());
            mPrinter.connect("BT:"+globalData.getDeviceAddress(), Printer.PARAM_DEFAULT);
        }
        catch (Exception e) {
            Log.e("error",e.getMessage());
            return false;
        }

        try {
            // A beginTransaction failure is swallowed; the check below then decides what happens
            // to the open connection.
            mPrinter.beginTransaction();
            isBeginTransaction = true;
        }
        catch (Exception e) {
        }

        // without an open transaction the connection is dropped again
        if (!isBeginTransaction) {
            try {
                mPrinter.disconnect();
            }
            catch (Epos2Exception e) {

                return false;
            }
        }

        return true;
    }

    /**
     * Ends the transaction, disconnects and releases the printer object; each failure is swallowed
     * so the next step still runs, and finalizeObject always runs last. onPtrReceive calls it on a
     * background thread.
     */
    private void disconnectPrinter() {
        if (mPrinter == null) {
            return;
        }

        try {
            mPrinter.endTransaction();
        }
        catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {

                }
            });
        }

        try {
            mPrinter.disconnect();
        }
        catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {

                }
            });
        }

        finalizeObject();
    }

    /**
     * Counts a printer as printable only when a status exists and both its connection and online
     * flags are not FALSE; paper, cover and other states are not checked.
     */
    private boolean isPrintable(PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }

        if (status.getConnection() == Printer.FALSE) {
            return false;
        }

        if (status.getOnline() == Printer.FALSE) {
            return false;
        }

        return true;
    }

    private void dispPrinterWarnings(PrinterStatusInfo status) {

    }

    private String makeErrorMessage(PrinterStatusInfo status) {
        return "";
    }

    private void updateButtonState(boolean state) {

    }
    /**
     * Writes the ESC ! print-mode bytes, then all of forcheck plus a closing newline, encoded with
     * the platform default charset by getBytes(). Any exception, including a null stream when
     * openBT failed, is printed and swallowed, so the declared IOException never leaves the
     * method.
     */
    void sendData() throws IOException
    {
        try {
            // ESC ! n : select print mode
            byte[] FS = {27, 33, FONT_TYPE};
            mmOutputStream.write(FS);
            String s1 = forcheck.toString()+"\n";
            Log.e("msg",s1);
            mmOutputStream.write(s1.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets stopWorker first so the reader loop ends, then closes output stream, input stream and
     * socket in that order; if one close throws, the later ones are skipped and the error is only
     * printed.
     */
    void closeBT() throws IOException
    {
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the first bonded device whose name equals the argument and stores it in mmDevice. When
     * Bluetooth is off it starts the enable request but does not wait for the answer, so the
     * search runs at once. With no match mmDevice keeps its earlier value, null on first use, and
     * openBT then fails.
     */
    void findBT(String searchBtName) {

        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on a device without Bluetooth; isEnabled then throws
            // and the catch only prints the error.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            // A paired device whose getName() returns null is skipped.
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (searchBtName.equals(device.getName())) {
                        mmDevice = device;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an RFCOMM socket to mmDevice, connects, takes both streams and starts the reader
     * thread. Any failure, including a null mmDevice, shows a toast and closes the socket if one
     * was created; the stream fields then keep their earlier values.
     */
    void openBT() throws IOException {
        try {

            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks until the RFCOMM link is up or fails; on failure the socket is
            // closed.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            // The reader starts only after both streams are set, since its loop polls
            // mmInputStream.
            beginListenForData();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to connect to printer", Toast.LENGTH_LONG).show();
            if (mmSocket != null) {
                try {
                    mmSocket.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Starts a thread that polls the input stream and collects bytes into readBuffer until a
     * newline, then resets the position for the next line. The Handler binds to the calling
     * thread's looper, which is the UI thread when onCreate drives the send. A line longer than
     * 1024 bytes overflows readBuffer, and the resulting ArrayIndexOutOfBoundsException, not being
     * an IOException, ends the thread.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();

            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The loop ends on interrupt, on stopWorker set by closeBT, or after an
                    // IOException in the body.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            // available() tells how many bytes can be read without blocking; only
                            // when it is above zero is a packet array allocated and filled.
                            int bytesAvailable = mmInputStream.available();

                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // A newline closes the current line: its bytes are copied out
                                    // of readBuffer and the position goes back to zero, so the
                                    // newline itself is never stored.
                                    if (b == delimiter) {

                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {


                                            }
                                        });

                                    } else {
                                        // Any other byte is stored at the current position, which
                                        // then advances by one.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        } catch (IOException ex) {
                            // An IOException, such as one from a stream closed by closeBT, sets
                            // stopWorker so the loop ends on its next check.
                            stopWorker = true;
                        }

                    }
                }
            });

            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
