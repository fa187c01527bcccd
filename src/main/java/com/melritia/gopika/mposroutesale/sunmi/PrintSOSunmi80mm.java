/*
 * Builds a plain-text printout, 48 columns wide, for one record or report and sends it over a
 * Bluetooth RFCOMM socket to a paired printer. The TYPE extra picks what is printed: a sale, a
 * sales return, a receipt, a sales order, the item stock list, or a sales or receipt summary over
 * a date range. onCreate calls one creat* builder, which reads the local SQLite tables through
 * Gloabal.dbConnection and appends formatted text to the shared forcheck buffer; the two range
 * reports first call FIllSalesList or FIllReceiptList, which set the query, count and total fields
 * those builders read. Printing then runs findBT, openBT, sendData and closeBT in that order,
 * because each step uses the field the one before it set: the device, then the socket and streams,
 * then the buffer. Errors in building and printing are caught separately, so a failed build still
 * leads to a print attempt and a failed print still reaches the navigation step.
 */
package com.melritia.gopika.mposroutesale.sunmi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.activity.ReceiptReport;
import com.melritia.gopika.mposroutesale.activity.SalesOrderReport;
import com.melritia.gopika.mposroutesale.activity.SalesReport;
import com.melritia.gopika.mposroutesale.activity.SalesReturnReport;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.UUID;
import java.util.Locale;

/**
 * All printing work runs inside onCreate on the main thread. Only the read loop started by
 * beginListenForData runs on a separate thread, and it shares mmInputStream, readBuffer,
 * readBufferPosition and stopWorker with this class.
 */
public class PrintSOSunmi80mm extends AppCompatActivity {
    BluetoothAdapter mBluetoothAdapter;
    /**
     * The socket and both streams are assigned by openBT and released by closeBT. sendData writes
     * to mmOutputStream, and the worker thread reads mmInputStream until it is told to stop.
     */
    BluetoothSocket mmSocket;
    /**
     * Set by findBT only when a bonded device's name matches the configured string. If nothing
     * matches it stays null, openBT then fails inside its own catch, and no stream is opened.
     */
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * readBuffer gathers the bytes of the incoming line that is not finished yet.
     * readBufferPosition is the next free index in it and goes back to 0 each time a newline
     * arrives.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Written on the main thread by closeBT and read on every pass of the worker loop. Being
     * volatile, the worker sees the new value without any other synchronization.
     */
    volatile boolean stopWorker;
    private byte FONT_TYPE;
    /**
     * These are copied from the TYPE, ID and FROM extras. Every record query trims ID and parses
     * it as a long. From equal to ENTRY sends the user on to the matching report screen after
     * printing.
     */
    String ID="",type="",From="";
    /**
     * Holds the whole printout. Each builder appends to it piece by piece, and sendData writes all
     * of its contents in one go, so any text appended before a builder throws is still sent to the
     * printer.
     */
    StringBuilder forcheck=new StringBuilder();
    /**
     * UserID starts as "0" and takes the app user's ID only on the User path of FIllSalesList or
     * FIllReceiptList. query holds the row query those methods build, which the range report
     * builders run to list entries.
     */
    String UserID="0",query="";
    /**
     * These are the range bounds, taken from the FROM and TO extras. The FIll methods rewrite them
     * from dd-MM-yyyy to yyyy-MM-dd, and the report builders parse them back for the header line.
     */
    CharSequence Fromd="",Tod="";
    /**
     * The count and sum cursors are opened by the FIll methods and closed by the report builders
     * as soon as their single row has been read.
     */
    Cursor curcount,curtotal;
    EditText bname;
    String UTYPE="";
    SQLiteDatabase mDatabase;
    /**
     * Feature flags from the application object. When gstTax equals 1000, the company GSTIN line
     * is left out of every header, and the sales invoice changes its title.
     */
    ApplicationPermissions permissions;
    Gloabal globalApp;
    Bundle extras;


    /**
     * Reads the extras, then for the chosen TYPE builds the text, prints it and moves on. Each
     * branch wraps building and printing in separate try blocks. A failed build still leads to a
     * print attempt of whatever text was produced, and a failed print still reaches the navigation
     * or finish step. With no extras, or with a TYPE that matches no branch, type never equals any
     * label, so nothing is printed and the activity stays open showing its layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_so);


        // The database handle is used directly by the FIll methods for their count and total
        // queries. All other queries go through Gloabal.dbConnection.
        mDatabase = Gloabal.mDatabase;
        extras = getIntent().getExtras();
        globalApp = (Gloabal) getApplicationContext();
        permissions = globalApp.getApplicationFeatures();

        if (extras != null)
        {
            type = (String)extras.get("TYPE");
            ID=(String)extras.get("ID");
            From=(String)extras.get("FROM");
        }

        if(type.equals("SALES"))
        {
            try
            {
                creatSalesData();
            }
            catch (Exception ex)
            {
                Log.e("Exception",ex.toString());
            }

            try
            {
                // These four calls must run in this order. findBT picks mmDevice, openBT connects
                // to it and sets the streams, sendData writes forcheck, and closeBT closes the
                // streams and the socket. findBT compares the string passed here with the names of
                // the bonded devices.
                findBT(globalApp.getDeviceAddress().toString());
                openBT();
                sendData();
                closeBT();
            }
            catch (Exception ex)
            {

            }
            // Only a print started right after entry moves on to the sales report screen and
            // finishes this activity. From any other source the activity stays open after
            // printing.
            if(From.equals("ENTRY"))
            {
                startActivity(new Intent(this,SalesReport.class));
                finish();
            }
        }
        else if(type.equals("SALESRETURN"))
        {
            try
            {
                creatSalesReturnData();
            }
            catch (Exception ex)
            {

            }
            try
            {
                findBT(globalApp.getDeviceAddress().toString());
                openBT();
                sendData();
                closeBT();
            }
            catch (Exception ex)
            {

            }
            if(From.equals("ENTRY"))
            {
                startActivity(new Intent(this,SalesReturnReport.class));
                finish();
            }
        }
        else if(type.equals("RECEIPT"))
        {
            try
            {
                creatReceiptData();
            }
            catch (Exception ex)
            {

            }
            try
            {
                findBT(globalApp.getDeviceAddress().toString());
                openBT();
                sendData();
                closeBT();
            }
            catch (Exception ex)
            {

            }
            if(From.equals("ENTRY"))
            {
                startActivity(new Intent(this,ReceiptReport.class));
                finish();
            }
        }
        else if(type.equals("SALESORDER"))
        {
            try
            {
                creatSalesOrderData();
            }
            catch (Exception ex)
            {

            }
            try
            {
                findBT(globalApp.getDeviceAddress().toString());
                openBT();
                sendData();
                closeBT();
            }
            catch (Exception ex)
            {

            }
            if(From.equals("ENTRY"))
            {
                startActivity(new Intent(this,SalesOrderReport.class));
                finish();
            }
        }
        else if(type.equals("STOCKITEM"))
        {
            try
            {
                creatStockItemData();
            }
            catch (Exception ex)
            {

            }
            try
            {
                findBT(globalApp.getDeviceAddress().toString());
                openBT();
                sendData();
                closeBT();
            }
            catch (Exception ex)
            {

            }
            // The stock list has no follow-up screen, so the activity finishes after the print
            // attempt whatever its result.
            finish();
        }
        else if(type.equals("SALESREPORT"))
        {
            // The range report reads its bounds from the FROM and TO extras. FROM is the same key
            // that was read into From above.
            Fromd=(String)extras.get("FROM");
            Tod=(String)extras.get("TO");
            try
            {
                creatSalesReportData();
            }
            catch (Exception ex)
            {

            }
            try
            {
                findBT(globalApp.getDeviceAddress().toString());
                openBT();
                sendData();
                closeBT();
            }
            catch (Exception ex)
            {

            }
            finish();
        }
        else if(type.equals("RECEIPTREPORT"))
        {

            Fromd=(String)extras.get("FROM");
            Tod=(String)extras.get("TO");
            try {
                creatReceiptReportData();
            }
            catch (Exception ex)
            {

            }

            try
            {
                findBT(globalApp.getDeviceAddress().toString());
                openBT();
                sendData();
                closeBT();
            }
            catch (Exception ex)
            {

            }
            finish();
        }

    }

    /**
     * Builds the sales return slip. It holds a header with number, date and party, then one block
     * per returned item, a subtotal, any ledger lines with a positive amount, and the stored
     * total. Returns false when any query or conversion throws, leaving the text appended so far
     * in forcheck. If no master row matches the ID and company, it appends nothing and still
     * returns true.
     */
    private boolean creatSalesReturnData()
    {

        StringBuilder stringBuilder = new StringBuilder();

        Double totamt=0.0;

        try
        {

            // The return ID is parsed as a long before it goes into the SQL, so an ID that is not
            // numeric throws NumberFormatException here and the method returns false before
            // anything is appended.
            String strSQL="Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster where ReturnID ="+Long.parseLong(ID.trim())+" and CompanyId="+globalApp.getCompany();
            Cursor cur =  Gloabal.dbConnection.GetCursor(strSQL);
            if (cur!=null && cur.getCount() > 0)
            {
                Log.e("getCount",String.valueOf(cur.getCount()));

                cur.moveToFirst();
                // Each piece is built in stringBuilder, appended to forcheck and then cleared. As
                // a result forcheck receives the pieces in the order they are built, and
                // stringBuilder never carries text from one piece into the next.
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("\n");



                // The Date column is read as yyyy-MM-dd and printed as dd/MM/yyyy. If parsing
                // fails, dfm stays null and the format call below throws, which sends control to
                // the outer catch and returns false.
                SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd");
                Date dfm = null;
                String fmm = null;
                try {
                    dfm = sdfm.parse(cur.getString(2).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fmm = new SimpleDateFormat("dd/MM/yyyy").format(dfm);

                stringBuilder.append("Sales Ret No : "+cur.getString(1).toString()+"\n" +
                        "Date :"+fmm+"\n");

                stringBuilder.append("Party : "+cur.getString(3).toString()+"\n");

                stringBuilder.append("------------------------------------------------\n");

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                // The header widths of 8, 10, 15 and 15 add up to 48, the width of the dashed rule
                // lines.
                stringBuilder.append(String.format("%-8s","Item"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-10s","Qty"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-15s","Rate"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%15s", "Amount"));
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                // Detail rows for the same return and company. Column 6, total, is both printed as
                // the row amount and added to totamt for the subtotal.
                String strSQL1="Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval From SalesReturnDetails where ReturnID="+Long.parseLong(ID.trim())+"  and CompanyId="+globalApp.getCompany();
                Cursor cur1=Gloabal.dbConnection.GetCursor(strSQL1);
                cur1.moveToFirst();
                // Each item prints its name padded to 48 columns plus a newline, then its
                // quantity, rate and amount in 10, 15 and 15 columns. Rate and amount are shown
                // with two decimals.
                for (int j = 0; j < cur1.getCount() ; j++)
                {
                    // totamt feeds the Subtotal line. For example, two rows with totals 100.00 and
                    // 50.00 give Subtotal :150.00. String.format without a Locale uses the
                    // device's default locale, which sets the decimal separator.
                    totamt+=Double.parseDouble(cur1.getString(6));
                    stringBuilder.append(String.format("%-48s", cur1.getString(0).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append("\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%-10s", cur1.getString(1).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%-15s", String.format("%.2f", cur1.getDouble(3)).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%15s",String.format("%.2f", cur1.getDouble(6)).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    cur1.moveToNext();
                }
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                String strSQL2="Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID="+Long.parseLong(ID.trim())+"  and CompanyId="+globalApp.getCompany();
                Cursor cur2= Gloabal.dbConnection.GetCursor(strSQL2);
                // When the ledger cursor exists, the slip shows the subtotal, then each ledger
                // with a positive amount, then the total. Otherwise it shows only the total.
                if(cur2!=null)
                {
                    stringBuilder.append("Subtotal :");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                    stringBuilder.append(String.format("%.2f", totamt).toString()+" \n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                    cur2.moveToFirst();
                    for (int j = 0; j < cur2.getCount()  ; j++)
                    {
                        // Only amounts above zero are listed. Zero and negative ledger amounts are
                        // left off the return slip, unlike the invoice, which also shows
                        // negatives.
                        if(Double.valueOf(cur2.getDouble(2)) > 0) {
                            stringBuilder.append(cur2.getString(0));
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());

                            stringBuilder.append(String.format("%.2f", Double.valueOf(cur2.getDouble(2))).toString() + " : \n");
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                        }
                        cur2.moveToNext();
                    }
                    stringBuilder.append("Total :");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    // The total is the VALUE column of the master row, printed as stored. It is
                    // not recomputed from the subtotal and ledger lines, so it can differ from
                    // their sum.
                    stringBuilder.append(String.format("%.2f", Double.valueOf(cur.getDouble(7))).toString()+" \n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                }
                else
                {

                    stringBuilder.append("Total :");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                    stringBuilder.append(String.format("%.2f", Double.valueOf(cur.getDouble(7))).toString()+" \n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                }

                stringBuilder.append("\n\n");

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                // The detail and ledger cursors are closed only inside this branch, which is the
                // only place they are opened.
                Utils.closeQuietly(cur1, cur2);
            }
            Utils.closeQuietly(cur);
        }
        catch (Exception ex)
        {
            Log.e("Exception",ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Builds a sales invoice. It has a company header and title, the number with date and time,
     * the party and its GSTIN, item blocks, any free items, a totals line, discount and ledger
     * lines, and the stored net total. Returns false if anything throws, keeping the partial text
     * in forcheck. When no master row matches, it appends nothing and returns true.
     */
    private boolean creatSalesData()
    {
        StringBuilder stringBuilder = new StringBuilder();

        Double totQty=0.0,discamt=0.0;
        String partyGstin="";
        try
        {

            String strSQL="Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesMaster where SalesID ="+Long.parseLong(ID.trim())+" and CompanyId="+globalApp.getCompany();
            Cursor cur =  Gloabal.dbConnection.GetCursor(strSQL);
            if (cur!=null && cur.getCount() > 0)
            {
                Log.e("getCount",String.valueOf(cur.getCount()));

                cur.moveToFirst();

                // Column 10 is the party's GSTIN. An empty value hides the party GSTIN line
                // further down.
                partyGstin=cur.getString(10).toString();

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("\n");

                forcheck.append(stringBuilder);

                // ODate holds a date and a time. It is printed as dd/MM/yyyy and as a 12-hour
                // clock time with an AM/PM marker. A value with no time part fails to parse, d
                // stays null, the format calls throw, and the method returns false.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = null;
                try {
                    d = sdf.parse(cur.getString(2).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm:ss a");
                String fmm = formatter.format(d);
                String time = formatter1.format(d);

                // Company details come from the CompanyMaster row for the current company. If no
                // row is found, all eight values stay empty strings and the header lines are built
                // from those empty values.
                String strSQLCompany="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+globalApp.getCompany();
                Cursor cur1 =  Gloabal.dbConnection.GetCursor(strSQLCompany);
                String CompName ="",Address1="",Address2="",Phone="",Mobile="",EmailId="",GSTIN="",Declaration="";
                if (cur1 != null && cur1.getCount() > 0)
                {
                    cur1.moveToFirst();
                    CompName=cur1.getString(0);
                    Address1=cur1.getString(1);
                    Address2=cur1.getString(2);
                    Phone=cur1.getString(3);
                    Mobile=cur1.getString(4);
                    EmailId=cur1.getString(5);
                    GSTIN=cur1.getString(6);
                    Declaration=cur1.getString(7);
                }
                stringBuilder.append(Gloabal.center(CompName, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address1, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address2, 48)+"\n");
                // Phone, mobile and email lines appear only when they are not blank. The name and
                // both address lines are printed in every case.
                if (!Phone.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Phone, 48)+"\n");
                if (!Mobile.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Mobile, 48)+"\n");
                if (!EmailId.trim().equals(""))
                    stringBuilder.append(Gloabal.center(EmailId, 48)+"\n");

                // The company GSTIN line is left out only when gstTax equals 1000.
                if (permissions.gstTax!=1000)
                    stringBuilder.append(Gloabal.center("GSTIN/TRN:" + GSTIN, 48)+"\n");

                // The title is TAX INVOICE by default and SALES INVOICE when gstTax equals 1000. A
                // composite company gets Bill Of Supply, and because that check comes last it
                // overrides both other titles.
                String TITLE="TAX INVOICE";
                if (permissions.gstTax == 1000)
                    TITLE="SALES INVOICE";

                if (Gloabal.dbConnection.isCompositCompany())
                    TITLE="Bill Of Supply";

                stringBuilder.append(Gloabal.center(TITLE, 48)+"\n");


                stringBuilder.append("No : "+cur.getString(1).toString()+"\n" +
                        "Date :"+fmm+" "+time+"\n");

                stringBuilder.append("Party : "+cur.getString(3).toString()+"\n");

                if (!partyGstin.equals(""))
                    stringBuilder.append("GSTIN/TRN : " +partyGstin+ "\n");

                stringBuilder.append("------------------------------------------------\n");

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-8s","Item"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-10s","Qty"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-15s","Rate"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%15s", "Amount"));
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                // Column 11, enteredRate, drives the printed rate and amount. Column 12, fQty, is
                // the free quantity. Column 8, discval, feeds the discount total. Column 3, Rate,
                // is selected but not printed here.
                String strSQL1="Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,enteredRate,fQty From SalesDetails where OrderID="+Long.parseLong(ID.trim())+"  and CompanyId="+globalApp.getCompany();
                Cursor curItems=Gloabal.dbConnection.GetCursor(strSQL1);


                int freeitems=0;


                Double itemsAmount =0.0;

                // The first pass prints every row with its quantity, entered rate and their
                // product. It also records whether any row has a free quantity, so that the second
                // pass runs.
                for (int j = 0; j < curItems.getCount() ; j++)
                {
                    curItems.moveToPosition(j);

                    if(curItems.getDouble(12)>0)
                    {
                        freeitems=1;

                    }

                    // itemsAmount is quantity times entered rate, summed over the items. totQty
                    // sums quantities, and later it also adds free
                    // quantities. Example: rows of qty 2 at 10.00 and qty 3 at 5.00, one of them
                    // with fQty 1, print a Total quantity of 6.0 and an amount of 35.00.
                    itemsAmount += curItems.getDouble(1)*Double.parseDouble(curItems.getString(11));
                    totQty+=Double.parseDouble(curItems.getString(1));

                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%-48s", curItems.getString(0).toString())+"\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    // The 8-column "- " prefix sits under the Item header, so quantity, rate and
                    // amount line up under the Qty, Rate and Amount headings.
                    stringBuilder.append(String.format("%8s", "- "));
                    stringBuilder.append(String.format("%-10s", curItems.getString(1).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%-15s", String.format("%.2f", curItems.getDouble(11)).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    // The printed amount is quantity times entered rate, the same product that is
                    // added to itemsAmount, so the row amounts add up to the Total line. For
                    // example, qty 3 at 12.50 prints 37.50.
                    Double amt2 =(curItems.getDouble(1)*curItems.getDouble(11));
                    // Discount values are summed over all rows and shown once, as the Disc line,
                    // only when the sum is not zero.
                    discamt+=curItems.getDouble(8);
                    stringBuilder.append(String.format("%15s",String.format("%.2f",amt2).toString()));
                    if(j<curItems.getCount())
                        stringBuilder.append("\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                }
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                // The second pass runs only when some row has fQty above zero. It lists those rows
                // again with the free quantity and dashes for rate and amount, and adds each free
                // quantity to totQty, so the Total quantity includes free goods.
                if(freeitems!=0) {

                    stringBuilder.append("Free Items"+"\n");
                    for (int j = 0; j < curItems.getCount(); j++) {
                        curItems.moveToPosition(j);

                        if (curItems.getDouble(12) > 0) {


                            totQty += Double.parseDouble(curItems.getString(12));

                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                            stringBuilder.append(String.format("%-48s", curItems.getString(0).toString()) + "\n");
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                            stringBuilder.append(String.format("%8s", "- "));
                            stringBuilder.append(String.format("%-10s", curItems.getString(12).toString()));
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                            stringBuilder.append(String.format("%-15s", "-"));
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                            stringBuilder.append(String.format("%15s", "-"));
                            if (j < curItems.getCount())
                                stringBuilder.append("\n");
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());

                        }
                    }
                    stringBuilder.append("\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                }

                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                // The total row puts the label in 8 columns, the quantity sum in 10 and the item
                // amount right-aligned in 30, which makes 48. totQty prints in Double form, such
                // as 6.0, because it is concatenated to a String.
                stringBuilder.append(String.format("%-8s", "Total"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-10s", ""+totQty));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%30s", String.format("%.2f",itemsAmount).toString()));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                // Ledger lines for the same sale. Zero amounts are skipped, but negative amounts
                // are shown.
                String strSQL2="Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID="+Long.parseLong(ID.trim())+"  and CompanyId="+globalApp.getCompany();
                Cursor cur2= Gloabal.dbConnection.GetCursor(strSQL2);
                if(cur2!=null)
                {


                    if(discamt!=0)
                    {
                        // The Disc and ledger lines put the label right-aligned in 21 columns and
                        // the amount in 27, so every amount shares its right edge with the Net
                        // Total amount.
                        stringBuilder.append(String.format("%21s", "Disc"));
                        forcheck.append(stringBuilder);
                        stringBuilder.delete(0, stringBuilder.length());

                        stringBuilder.append(String.format("%27s", String.format("%.2f", Double.valueOf(discamt)).toString()));
                        forcheck.append(stringBuilder);
                        stringBuilder.delete(0, stringBuilder.length());
                    }

                    cur2.moveToFirst();
                    for (int j = 0; j < cur2.getCount()  ; j++)
                    {
                        if(Double.valueOf(cur2.getDouble(2)) !=0) {
                            stringBuilder.append(String.format("%21s", cur2.getString(0)));
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());

                            stringBuilder.append(String.format("%27s", String.format("%.2f", Double.valueOf(cur2.getDouble(2))).toString()));
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());

                        }
                        cur2.moveToNext();
                    }
                }
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append(String.format("%-21s", "Net Total"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                // Net Total is the OrderValue column of the master row. It is not a sum of the
                // printed lines.
                stringBuilder.append(String.format("%27s", String.format("%.2f",cur.getDouble(7) ).toString()));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("\n\n\n\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                Utils.closeQuietly(cur1, curItems, cur2);

            }
            Utils.closeQuietly(cur);
        }
        catch (Exception ex)
        {
            Log.e("Exception",ex.toString());
            return false;
        }

        return true;
    }


    private Bitmap getQrCode(double amount, String customTr) {

        String upiString = getString(R.string.upidString,
                Gloabal.dbConnection.ispaymentUPIDPa(),
                Gloabal.dbConnection.ispaymentUPIDPn(),
                customTr, String.format(Locale.US, "%.2f", amount), Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());

        Bitmap bitmap = null;
        try {
            bitmap = new BarcodeEncoder().encodeBitmap(upiString, BarcodeFormat.QR_CODE, 200, 200);
        }
        catch(Exception e){

        }
        return bitmap;
    }

    /**
     * Builds a sales order slip in the same layout as the invoice, with a fixed SALES ORDER title
     * and a date without a time. Each row's amount is its stored total. Free quantities come from
     * column 11 and are listed in a second pass without changing any total. Returns false if
     * anything throws; with no matching master row it appends nothing and returns true.
     */
    private boolean creatSalesOrderData()
    {
        StringBuilder stringBuilder = new StringBuilder();

        Double totamt=0.0,discamt=0.0;
        String partyGstin="";
        try
        {

            String strSQL="Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID ="+Long.parseLong(ID.trim())+" and CompanyId="+globalApp.getCompany();
            Cursor cur =  Gloabal.dbConnection.GetCursor(strSQL);
            if (cur!=null && cur.getCount() > 0)
            {
                Log.e("getCount",String.valueOf(cur.getCount()));

                cur.moveToFirst();

                partyGstin=cur.getString(10).toString();

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("\n");

                forcheck.append(stringBuilder);



                // ODate is parsed here as yyyy-MM-dd. SimpleDateFormat.parse(String) reads from
                // the start and does not need the whole text, so a value that carries a time after
                // the date still parses.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = null;
                try {
                    d = sdf.parse(cur.getString(2).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                String fmm = formatter.format(d);

                String strSQLCompany="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+globalApp.getCompany();
                Cursor cur1 =  Gloabal.dbConnection.GetCursor(strSQLCompany);
                String CompName ="",Address1="",Address2="",Phone="",Mobile="",EmailId="",GSTIN="",Declaration="";
                if (cur1 != null && cur1.getCount() > 0)
                {
                    cur1.moveToFirst();
                    CompName=cur1.getString(0);
                    Address1=cur1.getString(1);
                    Address2=cur1.getString(2);
                    Phone=cur1.getString(3);
                    Mobile=cur1.getString(4);
                    EmailId=cur1.getString(5);
                    GSTIN=cur1.getString(6);
                    Declaration=cur1.getString(7);
                }
                stringBuilder.append(Gloabal.center(CompName, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address1, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address2, 48)+"\n");
                if (!Phone.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Phone, 48)+"\n");
                if (!Mobile.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Mobile, 48)+"\n");
                if (!EmailId.trim().equals(""))
                    stringBuilder.append(Gloabal.center(EmailId, 48)+"\n");
                if (permissions.gstTax!=1000)
                    stringBuilder.append(Gloabal.center("GSTIN/TRN:" + GSTIN, 48)+"\n");
                // Unlike the other headings, the title line is a fixed string with its own leading
                // spaces rather than a call to Gloabal.center.
                stringBuilder.append("                  SALES ORDER\n");
                stringBuilder.append("Order No : "+cur.getString(1).toString()+"\n" +
                        "Date :"+fmm+"\n");

                stringBuilder.append("Party : "+cur.getString(3).toString()+"\n");
                if (!partyGstin.equals(""))
                    stringBuilder.append("GSTIN/TRN : " +partyGstin+ "\n");

                stringBuilder.append("------------------------------------------------\n");

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-8s","Item"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-10s","Qty"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-15s","Rate"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%15s", "Amount"));
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                // In this query column 11 is fQty, because no enteredRate column is selected from
                // SalesOrderDetails, and column 3, Rate, is the printed rate.
                String strSQL1="Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,fQty From SalesOrderDetails where OrderID="+Long.parseLong(ID.trim())+"  and CompanyId="+globalApp.getCompany();
                Cursor curItems=Gloabal.dbConnection.GetCursor(strSQL1);
                int freeitems=0;

                for (int j = 0; j < curItems.getCount() ; j++)
                {
                    curItems.moveToPosition(j);

                    if(curItems.getDouble(11)>0)
                    {
                        freeitems=1;

                    }

                    totamt+=Double.parseDouble(curItems.getString(6));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%-48s", curItems.getString(0).toString())+"\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%8s", "- "));
                    stringBuilder.append(String.format("%-10s", curItems.getString(1).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%-15s", String.format("%.2f", curItems.getDouble(3)).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                    Double amt2 =(curItems.getDouble(1)*curItems.getDouble(3));
                    discamt+=curItems.getDouble(8);

                    // The printed amount is the stored total column, column 6, not quantity times
                    // rate.
                    stringBuilder.append(String.format("%15s",String.format("%.2f", curItems.getDouble(6)).toString()));
                    if(j<curItems.getCount())
                        stringBuilder.append("\n");

                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());


                    curItems.moveToNext();


                }
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                // Free rows are printed with their fQty and dashes. totQty is neither kept nor
                // printed for orders, so no quantity total appears.
                if(freeitems!=0) {

                    stringBuilder.append("Free Items"+"\n");
                    for (int j = 0; j < curItems.getCount(); j++) {
                        curItems.moveToPosition(j);

                        if (curItems.getDouble(11) > 0) {

                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                            stringBuilder.append(String.format("%-48s", curItems.getString(0).toString()) + "\n");
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                            stringBuilder.append(String.format("%8s", "- "));
                            stringBuilder.append(String.format("%-10s", curItems.getString(11).toString()));
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                            stringBuilder.append(String.format("%-15s", "-"));
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                            stringBuilder.append(String.format("%15s", "-"));
                            if (j < curItems.getCount())
                                stringBuilder.append("\n");
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());

                        }
                    }
                    stringBuilder.append("\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                }
                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                // Ledger lines and the discount line use the same 21 and 27 column split as the
                // invoice. Zero amounts are skipped and negatives are shown.
                String strSQL2="Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID="+Long.parseLong(ID.trim())+"  and CompanyId="+globalApp.getCompany();
                Cursor cur2= Gloabal.dbConnection.GetCursor(strSQL2);
                if(cur2!=null)
                {


                    if(discamt!=0)
                    {
                        stringBuilder.append(String.format("%21s", "Disc"));
                        forcheck.append(stringBuilder);
                        stringBuilder.delete(0, stringBuilder.length());

                        stringBuilder.append(String.format("%27s", String.format("%.2f", Double.valueOf(discamt)).toString()));
                        forcheck.append(stringBuilder);
                        stringBuilder.delete(0, stringBuilder.length());
                    }

                    cur2.moveToFirst();
                    for (int j = 0; j < cur2.getCount()  ; j++)
                    {
                        if(Double.valueOf(cur2.getDouble(2)) !=0) {
                            stringBuilder.append(String.format("%21s", cur2.getString(0)));
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());

                            stringBuilder.append(String.format("%27s", String.format("%.2f", Double.valueOf(cur2.getDouble(2))).toString()));
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());

                        }
                        cur2.moveToNext();
                    }
                }
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append(String.format("%-21s", "Net Total"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append(String.format("%27s", String.format("%.2f",cur.getDouble(7) ).toString()));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("\n\n\n\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                // The full buffer is also written to standard output, which on Android ends up in
                // logcat.
                System.out.println("## : "+ forcheck.toString());
                Utils.closeQuietly(cur1, curItems, cur2);

            }
            Utils.closeQuietly(cur);
        }
        catch (Exception ex)
        {
            Log.e("Exception",ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Builds a receipt slip. It has the company header, the receipt number and date, who paid and
     * the receiving mode or account, the amount, and the party's current outstanding balance when
     * the receipt has a party. Returns false if anything throws. When no row matches, it appends
     * nothing and returns true.
     */
    private boolean creatReceiptData()
    {

        StringBuilder stringBuilder = new StringBuilder();

        try
        {

            // The Mode column is 'Cash' for cash receipts and holds the Account column for any
            // other RMode. It is printed as Received By.
            String strSQL="Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration,PartyID From ReceiptMaster where RecID ="+Long.parseLong(ID.trim())+" and CompanyId="+globalApp.getCompany();
            Cursor cur =  Gloabal.dbConnection.GetCursor(strSQL);
            if (cur!=null && cur.getCount() > 0)
            {
                Log.e("getCount",String.valueOf(cur.getCount()));

                cur.moveToFirst();
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("\n");

                // RDate is parsed as yyyy-MM-dd and printed as dd/MM/yyyy. If it fails to parse, d
                // stays null, the format call throws, and the method returns false.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = null;
                try {
                    d = sdf.parse(cur.getString(2).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                String fmm = formatter.format(d);
                String strSQLCompany="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+globalApp.getCompany();
                Cursor cur1 =  Gloabal.dbConnection.GetCursor(strSQLCompany);
                String CompName ="",Address1="",Address2="",Phone="",Mobile="",EmailId="",GSTIN="",Declaration="";
                if (cur1 != null && cur1.getCount() > 0) {
                    cur1.moveToFirst();
                    CompName=cur1.getString(0);
                    Address1=cur1.getString(1);
                    Address2=cur1.getString(2);
                    Phone=cur1.getString(3);
                    Mobile=cur1.getString(4);
                    EmailId=cur1.getString(5);
                    GSTIN=cur1.getString(6);
                    Declaration=cur1.getString(7);
                }
                stringBuilder.append(Gloabal.center(CompName, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address1, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address2, 48)+"\n");
                if (!Phone.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Phone, 48)+"\n");
                if (!Mobile.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Mobile, 48)+"\n");
                if (!EmailId.trim().equals(""))
                stringBuilder.append(Gloabal.center(EmailId, 48)+"\n");
                // The company GSTIN line follows the same gstTax rule as the other headers. The
                // receipt has no title line of its own.
                if (permissions.gstTax!=1000)
                stringBuilder.append(Gloabal.center("GSTIN/TRN:" + GSTIN, 48)+"\n");

                stringBuilder.append("Rec No : "+cur.getString(1).toString()+"\n" +
                        "Date :"+fmm+"\n");


                stringBuilder.append("Received from : "+cur.getString(3).toString()+"\n");

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("Received By : "+cur.getString(5).toString()+"\n");

                stringBuilder.append("------------------------------------------------\n");

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("Amount :");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                // The amount is RecAmount with two decimals, so 1500 prints as 1500.00 in a locale
                // that uses a dot.
                stringBuilder.append(String.format("%.2f", cur.getDouble(6)).toString()+" \n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                // The outstanding balance is printed only when PartyID is positive. Its text comes
                // from globalApp.getPartyOutstanding and is appended exactly as returned.
                if(cur.getInt(8) > 0) {
                    stringBuilder.append("Current Outstanding :");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(globalApp.getPartyOutstanding(cur.getInt(8))+" \n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                }


                stringBuilder.append("\n\n\n\n\n");

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                Utils.closeQuietly(cur1);

            }
            Utils.closeQuietly(cur);
        }
        catch (Exception ex)
        {
            Log.e("Exception",ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Builds a stock list for the whole company. It has a header, the current date and time, one
     * numbered row per item with its name and closing stock, and a total quantity. Returns false
     * if anything throws. If the company has no items, nothing is appended.
     */
    private boolean creatStockItemData()
    {

        StringBuilder stringBuilder = new StringBuilder();

        // Calendar.getInstance gives the current moment, which is printed as the report date in
        // yyyy-MM-dd HH:mm:ss form.
        Calendar c1 = Calendar.getInstance();
        try
        {
            // Closing stock is the stock table's Qty plus the item's own ClosingStock, each taken
            // as 0 when null. Items with no stock row still appear because of the left join. For
            // example, Qty 4 and ClosingStock 6 give 10. Rows are ordered by item name.
            String strSQL="Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen " +
                    "From  ItemMaster as m " +
                    "left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId="+globalApp.getCompany()+"  Order By m.ItemName";
            Cursor cur =  Gloabal.dbConnection.GetCursor(strSQL);
            if (cur!=null && cur.getCount() > 0)
            {
                cur.moveToFirst();
                Log.e(" c.moveToFirst();",String.valueOf(cur.getCount()));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                String strSQLCompany="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+globalApp.getCompany();
                Cursor cur1 =  Gloabal.dbConnection.GetCursor(strSQLCompany);
                String CompName ="",Address1="",Address2="",Phone="",Mobile="",EmailId="",GSTIN="",Declaration="";
                if (cur1 != null && cur1.getCount() > 0)
                {
                    cur1.moveToFirst();
                    CompName=cur1.getString(0);
                    Address1=cur1.getString(1);
                    Address2=cur1.getString(2);
                    Phone=cur1.getString(3);
                    Mobile=cur1.getString(4);
                    EmailId=cur1.getString(5);
                    GSTIN=cur1.getString(6);
                    Declaration=cur1.getString(7);
                }
                stringBuilder.append(Gloabal.center(CompName, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address1, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address2, 48)+"\n");
                if (!Phone.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Phone, 48)+"\n");
                if (!Mobile.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Mobile, 48)+"\n");
                if (!EmailId.trim().equals(""))
                    stringBuilder.append(Gloabal.center(EmailId, 48)+"\n");
                if (permissions.gstTax!=1000)
                    stringBuilder.append(Gloabal.center("GSTIN/TRN:" + GSTIN, 48)+"\n");

                stringBuilder.append("                  Item Register \n\n");


                SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                stringBuilder.append("Date : "+sdfm.format(c1.getTime())+"\n");
                stringBuilder.append("------------------------------------------------\n");

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                // The header widths of 8, 30 and 10 make 48 columns.
                stringBuilder.append(String.format("%-8s", "Sl"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-30s", "Name"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%10s", "Qty"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                // The same query runs again for the row loop. cur only served to check that the
                // company has at least one item.
                Cursor curItems=Gloabal.dbConnection.GetCursor(strSQL);
                curItems.moveToFirst();

                Double qty = 0.0;


                for (int j = 0; j < curItems.getCount() ; j++)
                {

                    // qty sums the closing stock of every row and is printed with String.valueOf.
                    // So 4 and 6.5 give 10.5, and a whole sum shows as, for example, 10.0.
                    qty+=curItems.getDouble(3);
                    // Serial numbers start at 1 and are left-aligned in 8 columns.
                    stringBuilder.append(String.format("%-8s", ""+(j+1)));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                    // A name of up to 30 characters fits the Name column, with the quantity
                    // right-aligned in 10 columns after it.
                    if(curItems.getString(1).toString().length() <= 30 )
                    {
                        stringBuilder.append(String.format("%-30s", curItems.getString(1).toString()));
                        forcheck.append(stringBuilder);
                        stringBuilder.delete(0, stringBuilder.length());

                        stringBuilder.append(String.format("%10s", curItems.getString(3).toString()));
                        forcheck.append(stringBuilder);
                        stringBuilder.delete(0, stringBuilder.length());

                    }
                    else
                    {
                        String str = curItems.getString(1);

                        // The name is cut into 30-character pieces. Each piece is
                        // padded to 38 columns. Only the first piece is followed by a newline, so
                        // any further pieces continue on the next printed line.
                        String[] str1 = splitInto(str, 30);
                        for(int i=0;i<str1.length;i++)
                        {
                            stringBuilder.append(String.format("%-38s", str1[i].toString()));

                            if(i==0)
                                stringBuilder.append("\n");

                        }
                        forcheck.append(stringBuilder);
                        stringBuilder.delete(0, stringBuilder.length());


                        if(str1.length==1) {
                            stringBuilder.append(String.format("%48s", curItems.getString(3).toString())+"\n");
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                        }
                        else
                        {
                            // When the name was wrapped, the quantity follows the last piece,
                            // right-aligned in 10 columns, and a newline ends the row. For
                            // example, a 45-character name gives pieces of 30 and 15: the first is
                            // padded to 38 and ends its line, and the second is padded to 38 and
                            // followed by the quantity.
                            stringBuilder.append(String.format("%10s", curItems.getString(3).toString())+"\n");
                            forcheck.append(stringBuilder);
                            stringBuilder.delete(0, stringBuilder.length());
                        }
                    }

                    curItems.moveToNext();
                }

                stringBuilder.append("------------------------------------------------\n");
                stringBuilder.append(String.format("%15s", "Total Qty "));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                // The label in 15 columns and the total in 33 make 48.
                stringBuilder.append(String.format("%33s", String.valueOf(qty)));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("\n");

                stringBuilder.append("\n");

                stringBuilder.append("\n\n\n");




                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                System.out.println("## : "+ forcheck.toString());
                Utils.closeQuietly(cur1, curItems);
            }
            Utils.closeQuietly(cur);
        }
        catch (Exception ex)
        {
            Log.e("Exception",ex.toString());
            return false;
        }

        return true;
    }


    /**
     * Cuts s into consecutive pieces of n characters, with a shorter last piece when the length is
     * not a multiple of n. The array size is the ceiling of length over n: 65 characters with n of
     * 30 give (65+29)/30 = 3 pieces, of 30, 30 and 5. An empty string gives an empty array. n must
     * be positive, or the division fails.
     */
    private static String[] splitInto(String s, int n)
    {
        String[] parts = new String[(s.length() + n - 1) / n];
        for (int i = 0; i < parts.length; i++)
            parts[i] = s.substring(i * n, Math.min(s.length(), (i + 1) * n));
        return parts;
    }

    /**
     * Prepares the sales range report. It converts Fromd and Tod to yyyy-MM-dd, then sets query
     * for the rows, curcount for their number and curtotal for the sum of OrderValue. All three
     * are limited to the company, one user ID and the inclusive date range. Which user ID is used
     * depends on the first UserLogin row.
     */
    private void FIllSalesList()
    {
        SimpleDateFormat sfr = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // The bounds arrive as dd-MM-yyyy and are rewritten through
            // android.text.format.DateFormat, which returns a CharSequence. On a ParseException,
            // the bound that failed, and Tod if it was not reached yet, keep their old form.
            Fromd= DateFormat.format("yyyy-MM-dd",sfr.parse(Fromd.toString()).getTime());
            Tod= DateFormat.format("yyyy-MM-dd",sfr.parse(Tod.toString()).getTime());
            Log.e("Fromd",Fromd.toString());

        } catch (ParseException e) {

        }



        // Creates UserLogin when it does not exist, so the select below has a table to read. In
        // that table layout, column 2 is Status.
        Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");

        // sqlEscapeString wraps each bound in single quotes, so Date(ODate) is compared with
        // quoted yyyy-MM-dd text. Both sides are in that form, so text order follows date order,
        // and both ends of the range are included.
        String from = DatabaseUtils.sqlEscapeString(Fromd.toString());
        String to = DatabaseUtils.sqlEscapeString(Tod.toString());

        // Admin scope, with UserID left as it is ("0" unless it was set earlier), applies when the
        // cursor is null, the table is empty, or the first row's Status is not "1". Status "1"
        // switches to User scope, keyed by the app user's ID.
        Cursor c11= Gloabal.dbConnection.GetCursor("Select * From UserLogin");
        if (c11 == null) {
            UTYPE="Admin";
            query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                    "" +
                    " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" order by SalesID desc";
            curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster " +
                    "" +
                    " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" ",null);
            curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster " +
                    "" +
                    " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" ",null);
        }
        else
        {
            if(c11.getCount()==0)
            {
                UTYPE="Admin";
                query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                        "" +
                        " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" order by SalesID desc";
                curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster " +
                        "" +
                        " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" ",null);
                curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster " +
                        "" +
                        " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" ",null);
            }
            else
            {
                c11.moveToFirst();
                // Only the first UserLogin row is examined. Status is read as text and compared
                // with "1".
                if(c11.getString(2).equals("1"))
                {
                    UTYPE="User";
                    // Storing the app user in UserID as well keeps the field in line with the user
                    // ID placed in the queries below.
                    UserID=globalApp.getAppUser();
                    query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+globalApp.getAppUser()+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" order by SalesID desc";
                    curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+globalApp.getAppUser()+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" ",null);
                    curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+globalApp.getAppUser()+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" ",null);
                }
                else
                {
                    UTYPE="Admin";
                    query="Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" order by SalesID desc";
                    curcount=mDatabase.rawQuery("select count(*) as cnt from SalesMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" ",null);
                    curtotal=mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(ODate)>="+from+" and Date(ODate)<="+to+" ",null);
                }
            }

            // c11 is closed on every path where it is not null. curcount and curtotal stay open
            // for the report builder to read and close.
            c11.close();
        }

    }

    /**
     * Does the same preparation as FIllSalesList but over ReceiptMaster. It uses RDate for the
     * range, RecAmount for the total and RecID for the newest-first ordering, and sets the same
     * query, curcount, curtotal, UTYPE and UserID fields.
     */
    private void FIllReceiptList()
    {
        SimpleDateFormat sfr = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Fromd= DateFormat.format("yyyy-MM-dd",sfr.parse(Fromd.toString()).getTime());
            Tod= DateFormat.format("yyyy-MM-dd",sfr.parse(Tod.toString()).getTime());
            Log.e("Fromd",Fromd.toString());

        } catch (ParseException e) {

        }



        Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");

        String from = DatabaseUtils.sqlEscapeString(Fromd.toString());
        String to = DatabaseUtils.sqlEscapeString(Tod.toString());

        Cursor c11= Gloabal.dbConnection.GetCursor("Select * From UserLogin");
        if (c11 == null) {
            UTYPE="Admin";
            query="Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                    "" +
                    " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" order by RecID desc";
            curcount=mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster " +
                    "" +
                    " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" ",null);
            curtotal=mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster " +
                    "" +
                    " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" ",null);
        }
        else
        {
            if(c11.getCount()==0)
            {
                UTYPE="Admin";
                query="Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                        "" +
                        " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" order by RecID desc";
                curcount=mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster " +
                        "" +
                        " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" ",null);
                curtotal=mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster " +
                        "" +
                        " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" ",null);
            }
            else
            {
                c11.moveToFirst();
                if(c11.getString(2).equals("1"))
                {
                    UTYPE="User";
                    UserID=globalApp.getAppUser();
                    query="Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+globalApp.getAppUser()+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" order by RecID desc";
                    curcount=mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+globalApp.getAppUser()+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" ",null);
                    curtotal=mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+globalApp.getAppUser()+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" ",null);
                }
                else
                {
                    UTYPE="Admin";
                    query="Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" order by RecID desc";
                    curcount=mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" ",null);
                    curtotal=mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster " +
                            "" +
                            " where CompanyId="+globalApp.getCompany()+" and UserID="+UserID+" and Date(RDate)>="+from+" and Date(RDate)<="+to+" ",null);
                }
            }

            c11.close();
        }
        // query is logged on every path, Admin and User alike.
        Log.e("query",query);
    }

    /**
     * Prints the sales range report. After FIllSalesList has set the cursors and the query, it
     * reads the count and total, prints a header with the range and those two figures, then prints
     * a two-line entry per sale with number, date, amount and party. Returns false if anything
     * throws. If no sale falls in the range, nothing is appended and it returns true.
     */
    private boolean creatSalesReportData()
    {

        StringBuilder stringBuilder = new StringBuilder();

        String SalesCount="",SalesAmount="";
        try
        {

            FIllSalesList();
            if(curcount!=null) {
                if(curcount.getCount()!=0) {

                    if(curtotal.getCount()!=0) {

                        // A new cursor starts before its first row, so moveToNext lands on the
                        // single row that count(*) and SUM each return. The figures are printed as
                        // returned, with no formatting.
                        curcount.moveToNext();
                        curtotal.moveToNext();

                        SalesCount = curcount.getString(0);
                        SalesAmount = curtotal.getString(0);
                    }
                }
            }
            // Both aggregate cursors are closed before the row query runs, whether or not they
            // were read.
            Utils.closeQuietly(curcount, curtotal);

            String strSQL=query;
            // cur only checks that the range has rows. The entries themselves are read from
            // curList, which runs the same query again.
            Cursor cur =  Gloabal.dbConnection.GetCursor(strSQL);
            if (cur!=null && cur.getCount() > 0)
            {

                cur.moveToFirst();
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                String strSQLCompany="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+globalApp.getCompany();
                Cursor cur1 =  Gloabal.dbConnection.GetCursor(strSQLCompany);
                String CompName ="",Address1="",Address2="",Phone="",Mobile="",EmailId="",GSTIN="",Declaration="";
                if (cur1 != null && cur1.getCount() > 0)
                {
                    cur1.moveToFirst();
                    CompName=cur1.getString(0);
                    Address1=cur1.getString(1);
                    Address2=cur1.getString(2);
                    Phone=cur1.getString(3);
                    Mobile=cur1.getString(4);
                    EmailId=cur1.getString(5);
                    GSTIN=cur1.getString(6);
                    Declaration=cur1.getString(7);
                }
                stringBuilder.append(Gloabal.center(CompName, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address1, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address2, 48)+"\n");
                if (!Phone.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Phone, 48)+"\n");
                if (!Mobile.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Mobile, 48)+"\n");
                if (!EmailId.trim().equals(""))
                    stringBuilder.append(Gloabal.center(EmailId, 48)+"\n");
                if (permissions.gstTax!=1000)
                    stringBuilder.append(Gloabal.center("GSTIN/TRN:" + GSTIN, 48)+"\n");

                stringBuilder.append("                   Daily Sales \n");

                stringBuilder.append("------------------------------------------------\n");
                // Fromd and Tod are expected here in yyyy-MM-dd form, as FIllSalesList leaves
                // them, and are printed as dd/MM/yyyy. A bound that failed to convert there fails
                // to parse here, and the format call then throws.
                SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd");
                Date dfm = null;
                String fmm = null;
                try {
                    dfm = sdfm.parse(Fromd.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fmm = new SimpleDateFormat("dd/MM/yyyy").format(dfm);

                SimpleDateFormat sdfm1 = new SimpleDateFormat("yyyy-MM-dd");
                Date dfm1 = null;
                String fmm1 = null;
                try {
                    dfm1 = sdfm1.parse(Tod.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fmm1 = new SimpleDateFormat("dd/MM/yyyy").format(dfm1);

                stringBuilder.append(fmm.toString()+" to "+fmm1.toString()+"\n");
                stringBuilder.append("Total Sales  :"+SalesCount+"\n");
                stringBuilder.append("Total Amount :"+SalesAmount+"\n");

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                // Each entry takes two lines. The first holds the number in 14 columns, the date
                // in 17 and the amount right-aligned in 17, 48 in all. The second holds the party
                // name padded to 48.
                stringBuilder.append(String.format("%-14s", "No."));
                forcheck.append(stringBuilder);

                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-17s", "Date"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%17s", "Amount")+"\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append(String.format("%-48s", "Party"));
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                // The query orders by SalesID descending, so the highest SalesID prints first.
                Cursor curList = Gloabal.dbConnection.GetCursor(query);
                curList.moveToFirst();

                for (int j = 0; j < curList.getCount() ; j++)
                {

                    stringBuilder.append(String.format("%-14s", curList.getString(0).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d = null;
                    try {
                        // Only the date part of ODate is used, because parsing stops after the
                        // yyyy-MM-dd pattern. It is shown as dd/MM/yyyy.
                        d = sdf.parse(curList.getString(1).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    String fmm3 = formatter.format(d);

                    stringBuilder.append(String.format("%-17s", fmm3.toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    // The amount is OrderValue as the cursor returns it in text form, with no
                    // fixed number of decimals.
                    stringBuilder.append(String.format("%17s",  curList.getString(3).toString()));
                    stringBuilder.append("\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                    stringBuilder.append(String.format("%-48s",  curList.getString(2).toString()));
                    stringBuilder.append("\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());


                    curList.moveToNext();

                }

                stringBuilder.append("------------------------------------------------\n");


                stringBuilder.append("\n");

                stringBuilder.append("\n");

                stringBuilder.append("\n\n\n");




                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                Utils.closeQuietly(cur1, curList);

            }
            Utils.closeQuietly(cur);
        }
        catch (Exception ex)
        {
            Log.e("Exception",ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Has the same layout as the sales range report but is fed by FIllReceiptList. The header
     * shows the receipt count and the RecAmount total. Each receipt then shows its number, date,
     * amount and party, with the highest RecID first. Returns false if anything throws; an empty
     * range appends nothing.
     */
    private boolean creatReceiptReportData()
    {

        StringBuilder stringBuilder = new StringBuilder();

        String SalesCount="",SalesAmount="";
        try
        {

            FIllReceiptList();
            if(curcount!=null) {
                if(curcount.getCount()!=0) {

                    if(curtotal.getCount()!=0) {

                        // The same pattern as the sales report: each aggregate cursor has one row,
                        // reached by a single moveToNext.
                        curcount.moveToNext();
                        curtotal.moveToNext();

                        SalesCount = curcount.getString(0);
                        SalesAmount = curtotal.getString(0);
                    }
                }
            }
            Utils.closeQuietly(curcount, curtotal);

            String strSQL=query;
            Cursor cur =  Gloabal.dbConnection.GetCursor(strSQL);
            if (cur!=null && cur.getCount() > 0)
            {

                cur.moveToFirst();
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                String strSQLCompany="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+globalApp.getCompany();
                Cursor cur1 =  Gloabal.dbConnection.GetCursor(strSQLCompany);
                String CompName ="",Address1="",Address2="",Phone="",Mobile="",EmailId="",GSTIN="",Declaration="";
                if (cur1 != null && cur1.getCount() > 0)
                {
                    cur1.moveToFirst();
                    CompName=cur1.getString(0);
                    Address1=cur1.getString(1);
                    Address2=cur1.getString(2);
                    Phone=cur1.getString(3);
                    Mobile=cur1.getString(4);
                    EmailId=cur1.getString(5);
                    GSTIN=cur1.getString(6);
                    Declaration=cur1.getString(7);
                }
                stringBuilder.append(Gloabal.center(CompName, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address1, 48)+"\n");
                stringBuilder.append(Gloabal.center(Address2, 48)+"\n");
                if (!Phone.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Phone, 48)+"\n");
                if (!Mobile.trim().equals(""))
                    stringBuilder.append(Gloabal.center(Mobile, 48)+"\n");
                if (!EmailId.trim().equals(""))
                    stringBuilder.append(Gloabal.center(EmailId, 48)+"\n");
                if (permissions.gstTax!=1000)
                    stringBuilder.append(Gloabal.center("GSTIN/TRN:" + GSTIN, 48)+"\n");

                stringBuilder.append("                   Daily Receipts \n");

                stringBuilder.append("------------------------------------------------\n");
                SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd");
                Date dfm = null;
                String fmm = null;
                try {
                    dfm = sdfm.parse(Fromd.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fmm = new SimpleDateFormat("dd/MM/yyyy").format(dfm);

                SimpleDateFormat sdfm1 = new SimpleDateFormat("yyyy-MM-dd");
                Date dfm1 = null;
                String fmm1 = null;
                try {
                    dfm1 = sdfm1.parse(Tod.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fmm1 = new SimpleDateFormat("dd/MM/yyyy").format(dfm1);

                stringBuilder.append(fmm.toString()+" to "+fmm1.toString()+"\n");
                stringBuilder.append("Total Receipts :"+SalesCount+"\n");
                stringBuilder.append("Total Amount   :"+SalesAmount+"\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-14s", "No"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%-17s", "Date"));
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(String.format("%17s", "Amount")+"\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append(String.format("%-48s","Party"));
                stringBuilder.append("\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                stringBuilder.append("------------------------------------------------\n");
                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());


                Cursor curList = Gloabal.dbConnection.GetCursor(query);
                curList.moveToFirst();

                for (int j = 0; j < curList.getCount(); j++) {

                    stringBuilder.append(String.format("%-14s", curList.getString(0).toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d = null;
                    try {
                        // RDate is read up to its yyyy-MM-dd part and printed as dd/MM/yyyy. A
                        // value that does not parse makes the format call throw, and the method
                        // returns false.
                        d = sdf.parse(curList.getString(1).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    String fmm3 = formatter.format(d);

                    stringBuilder.append(String.format("%-17s", fmm3.toString()));
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%17s", curList.getString(3).toString()));
                    stringBuilder.append("\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append(String.format("%-48s", curList.getString(2).toString()));
                    stringBuilder.append("\n");
                    forcheck.append(stringBuilder);
                    stringBuilder.delete(0, stringBuilder.length());

                    curList.moveToNext();

                }
                stringBuilder.append("------------------------------------------------\n");


                stringBuilder.append("\n");

                stringBuilder.append("\n");

                stringBuilder.append("\n\n\n");




                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());

                forcheck.append(stringBuilder);
                stringBuilder.delete(0, stringBuilder.length());
                Utils.closeQuietly(cur1, curList);

            }
            Utils.closeQuietly(cur);
        }
        catch (Exception ex)
        {
            Log.e("Exception",ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Writes the whole forcheck text to the printer stream after a mode command, followed by two
     * line feeds. It must follow a successful openBT; without a stream the first write throws
     * inside the catch and nothing is sent. getBytes() uses the platform default charset, UTF-8 on
     * Android, so characters outside ASCII become multi-byte sequences.
     */
    void sendData() throws IOException
    {
        try
        {
            byte[] cc = new byte[]{0x1B,0x21,0x00};  // normal size text
            mmOutputStream.write(cc);


            String msg = forcheck.toString();
            // One extra newline ends the last line of the text before the two separate line feeds
            // below.
            msg += "\n";
            Log.e("msg",msg);
            mmOutputStream.write(msg.getBytes());
            mmOutputStream.write(0x0A);
            mmOutputStream.write(0x0A);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // close the connection to bluetooth printer.
    void closeBT() throws IOException
    {
        // Setting stopWorker first lets the read loop leave on its next check. Each resource is
        // closed only if it exists, so this can run after a findBT or openBT that failed without
        // raising a further error.
        try {
            stopWorker = true;
            if (mmOutputStream != null)
                mmOutputStream.close();
            if (mmInputStream != null)
                mmInputStream.close();
            if (mmSocket != null)
                mmSocket.close();
        }
        catch (Exception e){e.printStackTrace();         }
    }

    // this will find a bluetooth printer device
    void findBT(String BT)
    {

        // The argument is compared with each bonded device's name, not its hardware address, and
        // the first match wins. On a device without Bluetooth, getDefaultAdapter returns null, and
        // the catch then leaves mmDevice unset.
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(!mBluetoothAdapter.isEnabled())
            {
                // The enable request is started but not waited for, so the search below runs at
                // once while the adapter may still be off.
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if(pairedDevices.size() > 0){
                for (BluetoothDevice device : pairedDevices) {
                    if(BT.equals(device.getName()))
                    {
                        mmDevice = device;
                        break;
                    }
                }
            }
        }
        catch (Exception e){ e.printStackTrace();  }
    }

    // tries to open a connection to the bluetooth printer device
    void openBT() throws IOException
    {
        try {
            // This is the well-known Serial Port Profile UUID, used to open an RFCOMM serial
            // channel to the printer.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect blocks the calling thread, here the main thread, until it connects or fails.
            // On failure the toast is shown and both streams stay unset, so sendData then has
            // nothing to write to.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            // The reader starts only after both streams are set, because its loop reads
            // mmInputStream from the first pass.
            beginListenForData();
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to connect to printer", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Starts a background thread that polls the printer's input stream and cuts the incoming bytes
     * into lines at each newline byte, gathering bytes in readBuffer until one arrives. The loop
     * ends when closeBT sets stopWorker, when the thread is interrupted, or when a read throws
     * IOException.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();

            final byte delimiter = 10; //This is the ASCII code for a newline character

            // State is reset before the thread starts, so each new connection begins with an empty
            // line buffer and a cleared stop flag.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {

                            // available reports how many bytes can be read without blocking. When
                            // it is 0, the loop checks again straight away.
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // At a newline, the bytes gathered so far are copied out and
                                    // decoded as one US-ASCII string, and the position is reset.
                                    // The newline itself is not stored.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    }
                                    else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        }
                        catch (IOException ex) {
                            // A read error ends the loop by setting the same flag that closeBT
                            // uses.
                            stopWorker = true;
                        }
                    }
                }
            });

            workerThread.start();
        }
        catch (Exception ex) {ex.printStackTrace();}
    }


}
