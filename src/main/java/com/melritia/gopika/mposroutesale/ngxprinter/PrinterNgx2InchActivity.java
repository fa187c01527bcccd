/*
 * Prints sales documents and reports from the local SQLite database on a 48 mm Bluetooth receipt
 * printer, through the shared BluetoothPrinter instance. onCreate starts the printer service with
 * mHandler and chooses the preferred device. The handler's first connected message calls
 * printElements, which copies the intent extras into fields and calls runPrintReceiptSequence,
 * which picks one builder by the TYPE extra. Each builder checks the connection again, queries
 * company and document rows, and queues text laid out for a 32-character line; invoices can also
 * queue a payment QR image. print() runs only after a builder returns true, and the two report
 * builders rely on FIllSalesList or FIllReceiptList first setting the query, curcount, curtotal
 * and date-range fields.
 */
package com.melritia.gopika.mposroutesale.ngxprinter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.ShowMsg;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;
import com.ngx.BluetoothPrinter;
import com.ngx.PrinterWidth;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static android.text.Layout.Alignment.ALIGN_CENTER;
import static android.text.Layout.Alignment.ALIGN_NORMAL;
import static java.lang.String.format;

/**
 * Apart from the cancel button there is no input: printing starts by itself once the printer
 * connects, and after printing the screen stays open until the cancel button finishes it.
 */
public class PrinterNgx2InchActivity extends AppCompatActivity {
    View btnCancel;
    private Context mContext = null;
    /**
     * Static, so every instance shares one reference, and each onCreate replaces it with the
     * default preferences.
     */
    public static SharedPreferences mSp;
    /**
     * Becomes true once the first connected message has started printing; onCreate clears it, so
     * each new instance prints at most once.
     */
    private boolean init;
    /**
     * Key of the document to print, from the ID extra; it is bound together with the current
     * company into every master, detail and ledger query.
     */
    private String ID = "";
    /**
     * TYPE extra; runPrintReceiptSequence compares it as an exact, case-sensitive string to pick a
     * single builder.
     */
    private String type = "";
    private String From = "";
    /**
     * Put into the report filters as SQL text; it stays "0" unless FIllSalesList or
     * FIllReceiptList finds a user-mode login and replaces it with the app user.
     */
    private String UserID = "0";
    /**
     * Row query for the report builders, set by FIllSalesList or FIllReceiptList, with two ?
     * placeholders for the start and end dates.
     */
    private String query = "";
    /**
     * Hold the FROM and TO extras for reports. The FIll methods rewrite them from dd-MM-yyyy to
     * yyyy-MM-dd, and they are typed as CharSequence because DateFormat.format returns one.
     */
    private CharSequence Fromd = "";
    private CharSequence Tod = "";
    /**
     * Opened by the FIll methods, then read and closed by the report builder that called them,
     * which is why they are fields and not locals.
     */
    private Cursor curtotal, curcount;
    private String UTYPE = "";
    /**
     * Pattern 0.# prints at most one decimal and drops a zero fraction: 18.0 gives "18" and 2.5
     * gives "2.5". Calls written format(...) without this. go to the statically imported
     * String.format instead.
     */
    private DecimalFormat format;
    private Bundle extras;
    /**
     * Taken from the application object, which owns it; this activity never closes it.
     */
    private SQLiteDatabase mDatabase;
    private Gloabal appGlobal;
    /**
     * Its gstTax value chooses the invoice title in creatSalesData.
     */
    private ApplicationPermissions permissions;
    /**
     * Filled from the data extra only when dataMode is 1.
     */
    private ArrayList<SalesOrderItemReportData> data = null;
    /**
     * ORDERSUMMARY extras: companyId filters the order summary rows and godown is printed in its
     * header.
     */
    private String date, godown, companyId;
    /**
     * ORDERSUMMARY extra: 0 prints the order summary, and any other value prints the stock list.
     */
    private int dataMode;

    /**
     * Static singleton shared by all instances; addText and addImage calls build up content that
     * goes out when print() runs.
     */
    public static BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_ngx2_inch);
        // Kept so that builders running from the handler callback can hand a Context to ShowMsg.
        mContext = this;
        // The application object must be Gloabal, or this cast throws ClassCastException and the
        // activity fails to start.
        appGlobal=(Gloabal)getApplicationContext();
        mDatabase=appGlobal.mDatabase;
        format = new DecimalFormat( "0.#" );
        permissions = appGlobal.getApplicationFeatures();
        // The only view wired here; it closes the activity whether or not printing has happened.
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSp = PreferenceManager.getDefaultSharedPreferences(this);
        // Cleared before the service starts, so the first connected message for this instance
        // triggers printing.
        init = false;
        // Stored now but read only in printElements, after the connection is up.
        extras = getIntent().getExtras();

        try {
            // mHandler already exists here because field initializers run before onCreate. If
            // initService throws, the trace is only logged and onCreate goes on to set the width
            // and the printer.
            mBtp.initService(this, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*Printer Width Setting*/
        mBtp.setPrinterWidth(PrinterWidth.PRINT_WIDTH_48MM);
        // The device address stored in the application object names the printer; connection
        // progress then comes back as messages to mHandler.
        mBtp.setPreferredPrinter(appGlobal.getDeviceAddress(), this);
    }
    //handles connection state changes, device name and status messages from the printer service
    private final Handler mHandler = new Handler() {
        // Runs on the thread that created the handler, the main thread here, so printElements,
        // every database query and all text queuing run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // Values outside 1, 4 and 5 are ignored; the printing path hangs off case 1 only.
            switch (msg.what) {
                case 1: // state change
                    // States other than 2 and 3 fall through with no toast and no action.
                    switch (msg.arg1) {
                        case 3: // connected
                            Toast.makeText(PrinterNgx2InchActivity.this, "Connected", Toast.LENGTH_SHORT).show();
                            // Printing starts only from this callback. Every builder re-checks
                            // state 3 and refuses otherwise, so the job has to wait for the
                            // connected message rather than run from onCreate. Only the first
                            // one prints, so a reconnection does not print the document again.
                            if (!init) {
                                init = true;
                                printElements();
                            }
                            break;

                        case 2: // connecting
                            Toast.makeText(PrinterNgx2InchActivity.this, "Connecting", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 4: // device name
                    // Read from the message Bundle under the device_name key.
                    String name = msg.getData().getString("device_name");
                    Toast.makeText(PrinterNgx2InchActivity.this, name, Toast.LENGTH_SHORT).show();
                    break;
                case 5: // status text

                    // Read from the status_text key of the message Bundle.
                    Toast.makeText(PrinterNgx2InchActivity.this, msg.getData().getString("status_text"),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Tells the shared printer object that this activity is ending, before the framework tears
        // the activity down; because mBtp is static, the next instance reuses the same object.
        mBtp.onActivityDestroy();
        super.onDestroy();
    }

    /**
     * Copies the extras a builder needs into fields, then runs the print sequence; without extras
     * the activity finishes and nothing prints.
     */
    private void printElements() {
        if (extras != null) {
            // Every later branch depends on TYPE, so it is read first.
            type = (String) extras.get("TYPE");
            if (!type.equals("ORDERSUMMARY")) {
                // Document types carry a record key. FROM is stored in From here, while the report
                // types read FROM again into Fromd inside runPrintReceiptSequence.
                ID = (String) extras.get("ID");
                From = (String) extras.get("FROM");
            } else {
                // getInt gives 0 when the key is absent, and 0 selects the order summary query.
                dataMode = extras.getInt("dataMode");
                // Only mode 1 carries a serialized item list; every non-zero mode prints through
                // creatStockItemData.
                if(dataMode==1)
                    data = (ArrayList<SalesOrderItemReportData>) extras.getSerializable("data");
                date = (String) extras.get("date");
                godown = (String) extras.get("godown");
                companyId = (String) extras.get("companyId");
            }
            // A false result means nothing was sent, and the builder has already shown its own
            // message.
            runPrintReceiptSequence();
        } else {
            // With nothing to print, the screen closes at once.
            finish();
        }
    }
    /**
     * Builders only queue content, and this method sends it with a single print() call. A builder
     * that returns false skips print(). A TYPE that matches no branch, or a builder that returns
     * true with nothing queued, still reaches print() with whatever mBtp holds.
     */
    private boolean runPrintReceiptSequence(){
        if (type.equals("SALES")) {
            if (!creatSalesData())
                return false;
        } else if (type.equals("SALESRETURN")) {
            if (!creatSalesReturnData())
                return false;
        } else if (type.equals("RECEIPT")) {
            if (!creatReceiptData())
                return false;
        } else if (type.equals("SALESORDER")) {
            if (!creatSalesOrderData())
                return false;
        } else if (type.equals("STOCKITEM")) {
            if (!creatStockItemData())
                return false;
        } else if (type.equals("SALESREPORT")) {
            // Report ranges are taken from the extras as given and converted to yyyy-MM-dd later
            // by FIllSalesList.
            Fromd = (String) extras.get("FROM");
            Tod = (String) extras.get("TO");
            if (!creatSalesReportData())
                return false;
        } else if (type.equals("RECEIPTREPORT")) {
            // Converted to yyyy-MM-dd later by FIllReceiptList.
            Fromd = (String) extras.get("FROM");
            Tod = (String) extras.get("TO");
            if (!creatReceiptReportData())
                return false;
        } else if (type.equals("ORDERSUMMARY")) {
            // dataMode was read only for ORDERSUMMARY: 0 prints today's order totals, and any
            // other value prints the stock list.
            if (dataMode == 0) {
                if (!creatOrderSummaryData1())
                    return false;
            } else {
                if (!creatStockItemData())
                    return false;
            }
        }
        // Sends everything the chosen builder queued; this happens once per activity because
        // printElements is guarded by init.
        mBtp.print();
        return true;
    }

    /**
     * Queues an invoice for the ID extra from SalesMaster, its SalesDetails lines and
     * SalesLedgerDetails charges, then optionally a payment QR. It returns true with nothing
     * queued when the ID has no master row. Any exception is shown through ShowMsg and returns
     * false, like the other builders.
     */
    private boolean creatSalesData() {
        // One buffer serves every block: each block is appended, queued with addText, then
        // cleared, so the next block starts empty.
        StringBuilder receiptString = new StringBuilder();
        // The connection can drop between the handler message and this point, so every builder
        // checks state 3 again before queuing anything.
        if (mBtp.getState() != 3) {
            Toast.makeText(this, "Printer is not connected", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The column padding below counts characters, so it lines up only with a font in which
        // every character has the same width, such as this monospaced asset.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf");
        // Stored dates are parsed as yyyy-MM-dd and printed as dd/MM/yyyy by tf2.
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tf2 = new SimpleDateFormat("dd/MM/yyyy");
        // Stays empty unless the master row is found; it then holds the bill number and printed
        // date for the payment QR text.
        String qrData="";
        // Declared outside the try because it must stay open after the first finally: the QR block
        // reads the order value from it and closes it last.
        Cursor MasterCursor = null;
        Cursor curCompany = null, DetailCursor = null, LedgerCursor = null;
        TextPaint textPaint;
        try {
            // Columns by position: 0 SalesID, 1 SalesNo, 2 ODate, 3 Party, 4 Adress, 5 Email, 6
            // Mob, 7 OrderValue, 8 Narration, 9 PartyID, 10 GSTIN.
            String Head_query = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesMaster where SalesID =?"
                    + " and CompanyId=?";
            // Columns are read by position: 0 DisplayName, 1 Address1, 2 Address2, 3 Phone, 4
            // Mobile, 5 Email, 6 GSTIN, 7 Declaration.
            curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appGlobal.getCompany()});

            // Detail columns: 0 ItemName, 1 Qty, 2 Unit, 3 Rate, 4 Vat, 5 VatAmt, 6 total, 7
            // EnteredDisc, 8 discval, 9 HSN, 10 IGST, 11 fQty. VatAmt adds the CGST and SGST
            // shares of the line total: total 100 with CGST 9 and SGST 9 gives 9 + 9 = 18.
            String fromDetail_query = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,fQty From SalesDetails where OrderID=?"
                    + "  and CompanyId=?";
            // Ledger columns: 0 Ledger name, 1 Rate, 2 Amount; these rows become the extra charge
            // lines above the total.
            String Ledger_query = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID=?"
                    + "  and CompanyId=?";
            // One argument array serves all three queries, because each filters on the same
            // document key and company.
            String[] idArgs = new String[]{ID, appGlobal.getCompany()};
            MasterCursor = mDatabase.rawQuery(Head_query, idArgs);
            DetailCursor = mDatabase.rawQuery(fromDetail_query, idArgs);
            LedgerCursor = mDatabase.rawQuery(Ledger_query, idArgs);

            // An unknown ID leaves the master cursor empty, and the else branch returns true
            // without queuing anything.
            if (MasterCursor != null && MasterCursor.getCount() > 0) {
                MasterCursor.moveToFirst();
                // The party's own GSTIN, printed under the address only when it is not empty.
                String GSTIN=MasterCursor.getString(10);
                // These defaults stay when CompanyMaster has no row for the current company; the
                // header then prints two blank address lines and a bare GSTIN/TRN label.
                String CName="",address1="",address2="",phone="",mobile="",Email="",companyGstin="",Decl="";
                if(curCompany !=null && curCompany.getCount()>0) {
                    curCompany.moveToFirst();
                    CName=curCompany.getString(0);
                    address1=curCompany.getString(1);
                    address2=curCompany.getString(2);
                    phone=curCompany.getString(3);
                    mobile=curCompany.getString(4);
                    Email=curCompany.getString(5);
                    companyGstin=curCompany.getString(6);
                    Decl=curCompany.getString(7);
                }
                receiptString.delete(0, receiptString.length());
                // The company name goes out first in bold at size 24; the same paint is then
                // switched to size 20 normal for the rest of the header and the body.
                textPaint = new TextPaint();
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                textPaint.setTextSize(24);
                textPaint.setColor(Color.BLACK);
                // A blank line before the name leaves some space above the header.
                mBtp.addText("\n");
                mBtp.addText(CName, ALIGN_CENTER, textPaint);
                receiptString.append(address1 + "\n");
                receiptString.append(address2 + "\n");
                // Phone, mobile and email are left out when blank after trimming, so the header
                // shrinks instead of printing empty rows; both address lines always print.
                if (! phone.trim().equals("")) {
                    receiptString.append(phone + "\n");
                }
                if (! mobile.trim().equals("")) {
                    receiptString.append(mobile + "\n");
                }
                if (! Email.trim().equals("")) {
                    receiptString.append(Email + "\n");
                }
                receiptString.append("GSTIN/TRN:" + companyGstin + "\n");
                textPaint.setTextSize(20);
                textPaint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                // Title rule: TAX INVOICE by default, SALES INVOICE when gstTax equals 1000, and
                // Bill Of Supply for a composite company, which wins because it is checked last.
                String printHead="TAX INVOICE";
                if(permissions.gstTax==1000)
                    printHead="SALES INVOICE";
                if (Gloabal.dbConnection.isCompositCompany())
                    printHead = "Bill Of Supply";
                receiptString.append(printHead + "\n");
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("Customer Name : " + MasterCursor.getString(3) + "\n");
                receiptString.append("Address : " + MasterCursor.getString(4) + "\n");
                // The party GSTIN prints indented by ten spaces under the address.
                if(!GSTIN.equals("")) {
                    receiptString.append("          " + GSTIN + "\n");
                }
                // If parsing fails, d1 stays null, the format call below throws into the outer
                // catch, and the method returns false.
                Date d1 = null;
                try {
                    d1 = frmt.parse(MasterCursor.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String fdate = tf2.format(d1);

                // Date and bill number are each padded to a full 32-character line.
                receiptString.append(format("%-32s", "Date:" + fdate) + "\n");
                receiptString.append(format("%-32s", "BILL: " + MasterCursor.getString(1)) + "\n");
                receiptString.append("--------------------------------");
                // The customer block is queued left-aligned, unlike the centered header and title.
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                //QR-code for payment
                qrData=MasterCursor.getString(1)+" "+fdate;


                // The header has two lines: the item name alone, then Qty, Rate, Disc., Tax and
                // Amount right-aligned in widths 5, 7, 6, 5 and 9, which add up to the 32 dashes
                // of the rule.
                receiptString.append("Item Name\n");
                receiptString.append(format("%5s", "Qty"));
                receiptString.append(format("%7s", "Rate"));
                receiptString.append(format("%6s", "Disc."));
                receiptString.append(format("%5s", "Tax"));
                receiptString.append(format("%9s", "Amount"));
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());
                receiptString.delete(0, receiptString.length());

                // TotQty counts paid and free quantities; TotDisc sums the per-line discount
                // amounts (discval) and is shown later only when it is not zero.
                double TotQty = 0, TotDisc = 0;
                double totalTax = 0;
                boolean isFreeAvail=false;
                // Each detail row becomes two lines. For example, qty 2, rate 10, discval 0, IGST
                // 18 and total 20 print as " 2.00  10.00  0.00   18    20.00". A value wider than
                // its column is not cut, so it pushes the following columns to the right.
                for (int j = 0; j < DetailCursor.getCount(); j++) {
                    DetailCursor.moveToPosition(j);
                    totalTax = DetailCursor.getDouble(6);
                    TotQty = TotQty + DetailCursor.getDouble(1);
                    TotDisc = TotDisc + DetailCursor.getDouble(8);
                    // Any line with a free quantity turns on the second pass below.
                    if(DetailCursor.getDouble(11)>0) {
                         isFreeAvail=true;
                    }
                    receiptString.append(DetailCursor.getString(0).trim() + "\n");
                    receiptString.append(format("%5s", String.format("%.2f" , DetailCursor.getDouble(1))));
                    receiptString.append(format("%7s", String.format("%.2f", (DetailCursor.getDouble(3)))));
                    receiptString.append(format("%6s", String.format("%.2f", DetailCursor.getDouble(8))));
                    // The Tax column shows the IGST rate through the 0.# DecimalFormat field, not
                    // the computed VatAmt.
                    receiptString.append(format("%5s", this.format.format(DetailCursor.getDouble(10))));
                    // When Utils.getIncPrintAmountEnable is true, Amount is total plus VatAmt, so
                    // total 100 with CGST 9 and SGST 9 prints 118.00; otherwise the same line
                    // prints 100.00.
                    if (Utils.getIncPrintAmountEnable(this)) {
                        receiptString.append(format("%9s", String.format("%.2f", (DetailCursor.getDouble(6) + DetailCursor.getDouble(5)))));
                    } else {
                        receiptString.append(format("%9s", String.format("%.2f", (DetailCursor.getDouble(6)))));
                    }
                    mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                    receiptString.delete(0, receiptString.length());
                }
                // Free quantities get their own section after all paid lines. A second pass over
                // the same cursor prints each row whose fQty is above zero, with dashes for rate,
                // discount, tax and amount, and adds that fQty to TotQty. For example, paid
                // quantities 2 and 3 plus one free quantity of 1 give Total Qty 6.00.
                if(isFreeAvail){
                    //Print free Items
                    receiptString.append("Free Items\n");
                    for (int j = 0; j < DetailCursor.getCount(); j++) {
                        DetailCursor.moveToPosition(j);
                        if (DetailCursor.getDouble(11) > 0) {
                            TotQty = TotQty+DetailCursor.getDouble(11);
                            receiptString.append(DetailCursor.getString(0).trim() + "\n");
                            receiptString.append(format("%5s", String.format("%.2f", (DetailCursor.getDouble(11)))));
                            receiptString.append(format("%7s", "-"));
                            receiptString.append(format("%6s", "-"));
                            receiptString.append(format("%5s", "-"));
                            if (Utils.getIncPrintAmountEnable(this)) {
                                receiptString.append(format("%9s", "-"));
                            } else {
                                receiptString.append(format("%9s","-"));
                            }
                            mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                            receiptString.delete(0, receiptString.length());
                        }
                    }
                }
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                // Total Qty and Discount are printed inside this block, so an invoice with no
                // ledger rows shows only the closing Total line.
                if (LedgerCursor != null && LedgerCursor.getCount() > 0) {
                    // The label is ten characters, longer than the %-9s width, so it prints
                    // unchanged with no padding added.
                    receiptString.append(format("%-9s", "Total Qty " ));
                    receiptString.append(String.format("%.2f", (TotQty)) + "\n");

                    // Discount, ledger and Total lines share one layout: 8 spaces, a 12-character
                    // left-aligned label and a 12-character right-aligned amount, 32 characters in
                    // all.
                    if (TotDisc != 0) {
                        receiptString.append(format("%-8s", " "));
                        receiptString.append(format("%-12s", "Discount"));
                        receiptString.append(format("%12s", String.format("%.2f", TotDisc)) + "\n");
                    }

                    // Each pass positions the cursor with moveToPosition(j), so the moveToNext at
                    // the end of the body does not change which row the next pass reads.
                    for (int j = 0; j < LedgerCursor.getCount(); j++) {
                        LedgerCursor.moveToPosition(j);
                        Double fAmt = LedgerCursor.getDouble(2);
                        // Ledger rows with a zero amount are left off the slip.
                        if (fAmt.doubleValue() != 0.0) {
                            receiptString.append(format("%-8s", " "));
                            receiptString.append(format("%-12s", LedgerCursor.getString(0)));
                            receiptString.append(format("%12s", String.format("%.2f", (LedgerCursor.getDouble(2)))) + "\n");
                        }
                        LedgerCursor.moveToNext();
                    }
                    mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                    receiptString.delete(0, receiptString.length());
                }
                // The printed Total is OrderValue from the master row, not a sum of the lines
                // above it.
                receiptString.append(format("%-8s", " "));
                receiptString.append(format("%-12s", "Total"));
                receiptString.append(format("%12s", String.format("%.2f",  (MasterCursor.getDouble(7)))) + "\n");
                // The same paint is switched to bold, so only the Total line stands out.
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                // Blank lines after the total add space at the end of the slip.
                mBtp.addText("\n\n\n");
                receiptString.delete(0, receiptString.length());
            } else {
                // Nothing was queued for a missing master row. The cursor is closed here because
                // the QR block below is skipped, and true is returned.
                Utils.closeQuietly(MasterCursor);
                return true;
            }

        } catch (Exception e) {
            // Any failure while reading or queuing is shown to the user, and returning false keeps
            // runPrintReceiptSequence from calling print().
            ShowMsg.showException(e, "Sales", mContext);
            Utils.closeQuietly(MasterCursor);
            return false;
        } finally {
            // The three cursors the QR does not need are closed here on every path; MasterCursor
            // is closed on each path separately.
            Utils.closeQuietly(curCompany, DetailCursor, LedgerCursor);
        }
        try {
            // A QR is added only when the payment setting is on; any exception in this block is
            // swallowed, so the invoice already queued still prints.
            if(Gloabal.dbConnection.ispaymentUPID()) {
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                // The amount is OrderValue, column 7 of the master row, which is why MasterCursor
                // was left open until now.
                Bitmap qrCode = getQrCode(MasterCursor.getDouble(7), qrData);
                mBtp.addImage(qrCode);
                mBtp.addText("Scan QR for Payment");
            }
        }catch (Exception e){
        }finally {
            // Last use of MasterCursor on the success path.
            Utils.closeQuietly(MasterCursor);
        }
        return true;
    }

    /**
     * Fills the upidString resource with the payment setting values, the id text (bill number and
     * date) and the amount, then encodes the result as a 200 by 200 pixel QR bitmap. It returns
     * null if encoding throws.
     */
    private Bitmap getQrCode(double amount,String id) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 1234.5
        // becomes "1234.50"; the last value is upper-cased before it is inserted.
        String text=getString(R.string.upidString,Gloabal.dbConnection.ispaymentUPIDPa(),Gloabal.dbConnection.ispaymentUPIDPn(),id,String.format(Locale.US, "%.2f", (amount)), Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());
        Bitmap bitmap=null;
        try{
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // The BarcodeEncoder helper renders the ZXing QR_CODE format, and the two 200s set the
            // bitmap width and height in pixels.
            bitmap = barcodeEncoder.encodeBitmap(text, BarcodeFormat.QR_CODE, 200, 200);
        }catch (Exception e){

        }
        return bitmap;
    }

    /**
     * Queues a sales order slip the same way as the invoice, from SalesOrderMaster,
     * SalesOrderDetails and SalesOrderLedgerDetails, under a fixed SALES ORDER title and with no
     * payment QR. An ID with no master row falls through to return true with nothing queued, and
     * every cursor is closed in the finally.
     */
    private boolean creatSalesOrderData() {
        StringBuilder receiptString = new StringBuilder();
        Cursor curCompany = null, MasterCursor = null, DetailCursor = null, LedgerCursor = null;
        // Checked before any cursor opens, so the early return leaves nothing to close.
        if (mBtp.getState() != 3) {
            Toast.makeText(this, "Printer is not connected", Toast.LENGTH_SHORT).show();
            return false;
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf");
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tf2 = new SimpleDateFormat("dd/MM/yyyy");


        try {

            // Same column order as the invoice master query: 1 is the order number, 2 the date, 3
            // the party, 4 the address, 7 the total and 10 the party GSTIN.
            String Head_query = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID =?"
                    + " and CompanyId=?";
            curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appGlobal.getCompany()});
            // Same columns as the invoice details, so fQty at 11 drives the free-items section and
            // VatAmt at 5 feeds the optional tax-added amount.
            String fromDetail_query = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,fQty From SalesOrderDetails where OrderID=?"
                    + "  and CompanyId=?";
            String Ledger_query = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=?"
                    + "  and CompanyId=?";
            // The same key and company filter the master, detail and ledger tables.
            String[] idArgs = new String[]{ID, appGlobal.getCompany()};
            MasterCursor = mDatabase.rawQuery(Head_query, idArgs);
            DetailCursor = mDatabase.rawQuery(fromDetail_query, idArgs);
            LedgerCursor = mDatabase.rawQuery(Ledger_query, idArgs);

            if (MasterCursor != null && MasterCursor.getCount() > 0) {
                MasterCursor.moveToFirst();
                String GSTIN=MasterCursor.getString(10);

                String CName="",address1="",address2="",phone="",mobile="",Email="",companyGstin="",Decl="";

                if(curCompany !=null && curCompany.getCount()>0){
                    curCompany.moveToFirst();
                    CName=curCompany.getString(0);
                    address1=curCompany.getString(1);
                    address2=curCompany.getString(2);
                    phone=curCompany.getString(3);
                    mobile=curCompany.getString(4);
                    Email=curCompany.getString(5);
                    companyGstin=curCompany.getString(6);
                    Decl=curCompany.getString(7);
                }

                receiptString.delete(0, receiptString.length());
                receiptString.delete(0, receiptString.length());

                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                textPaint.setTextSize(24);
                textPaint.setColor(Color.BLACK);
                mBtp.addText("\n");
                mBtp.addText(CName, ALIGN_CENTER, textPaint);
                receiptString.append(address1 + "\n");
                receiptString.append(address2 + "\n");
                if (! phone.trim().equals("")) {
                    receiptString.append(phone + "\n");
                }
                if (! mobile.trim().equals("")) {
                    receiptString.append(mobile + "\n");
                }
                if (! Email.trim().equals("")) {
                    receiptString.append(Email + "\n");
                }
                receiptString.append("GSTIN/TRN:" + companyGstin + "\n");
                textPaint.setTextSize(20);
                textPaint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("SALES ORDER\n");
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("Customer Name : " + MasterCursor.getString(3) + "\n");
                receiptString.append("Address : " + MasterCursor.getString(4) + "\n");
                if(!GSTIN.equals("")) {
                    receiptString.append("          " + GSTIN + "\n");
                }
                Date d1 = null;
                try {
                    d1 = frmt.parse(MasterCursor.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // "Date:" plus dd/MM/yyyy is 15 characters, padded to 16 and ended by a newline;
                // "ORDER: " plus the number is padded to 26.
                receiptString.append(format("%-16s", "Date:" + tf2.format(d1)) + "\n");
                receiptString.append(format("%-26s", "ORDER: " + MasterCursor.getString(1)) + "\n");
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("Item Name\n");
                receiptString.append(format("%5s", "Qty"));
                receiptString.append(format("%7s", "Rate"));
                receiptString.append(format("%6s", "Disc."));
                receiptString.append(format("%5s", "Tax"));
                receiptString.append(format("%9s", "Amount"));
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                double TotQty = 0, TotDisc = 0;
                double totalTax = 0;
                boolean isFreeAvail=false;
                // Row layout, totals and free quantities follow creatSalesData exactly, so a
                // column change there needs the same change here.
                for (int j = 0; j < DetailCursor.getCount(); j++) {
                    DetailCursor.moveToPosition(j);
                    totalTax = DetailCursor.getDouble(6);
                    TotQty = TotQty + DetailCursor.getDouble(1);
                    TotDisc = TotDisc + DetailCursor.getDouble(8);
                    if(DetailCursor.getDouble(11)>0) {
                        isFreeAvail=true;
                    }
                    receiptString.append(DetailCursor.getString(0).trim() + "\n");
                    receiptString.append(format("%5s", String.format("%.2f", (DetailCursor.getDouble(1)))));
                    receiptString.append(format("%7s", String.format("%.2f", (DetailCursor.getDouble(3)))));
                    receiptString.append(format("%6s", String.format("%.2f", (DetailCursor.getDouble(8)))));
                    receiptString.append(format("%5s", this.format.format(DetailCursor.getDouble(10))));
                    if (Utils.getIncPrintAmountEnable(this)) {
                        receiptString.append(format("%9s", String.format("%.2f", (DetailCursor.getDouble(6) + DetailCursor.getDouble(5)))));
                    } else {
                        receiptString.append(format("%9s", String.format("%.2f", (DetailCursor.getDouble(6)))));
                    }
                    mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                    receiptString.delete(0, receiptString.length());
                }
                // Free items add their fQty to TotQty here as well.
                if(isFreeAvail){
                    //Print free Items
                    receiptString.append("Free Items\n");
                    for (int j = 0; j < DetailCursor.getCount(); j++) {
                        DetailCursor.moveToPosition(j);
                        if (DetailCursor.getDouble(11) > 0) {
                            TotQty = TotQty+DetailCursor.getDouble(11);
                            receiptString.append(DetailCursor.getString(0).trim() + "\n");
                            receiptString.append(format("%5s", String.format("%.2f", (DetailCursor.getDouble(11)))));
                            receiptString.append(format("%7s", "-"));
                            receiptString.append(format("%6s", "-"));
                            receiptString.append(format("%5s", "-"));
                            if (Utils.getIncPrintAmountEnable(this)) {
                                receiptString.append(format("%9s", "-"));
                            } else {
                                receiptString.append(format("%9s","-"));
                            }
                            mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                            receiptString.delete(0, receiptString.length());
                        }
                    }
                }
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());


                // Without ledger rows, the Total Qty and Discount lines are skipped here too.
                if (LedgerCursor != null && LedgerCursor.getCount() > 0) {
                    receiptString.append(format("%-9s", "Total Qty " ));
                    receiptString.append(String.format("%.2f", (TotQty)) + "\n");

                    if (TotDisc != 0) {
                        receiptString.append(format("%-8s", " "));
                        receiptString.append(format("%-12s", "Discount"));
                        receiptString.append(format("%12s", String.format("%.2f", TotDisc)) + "\n");
                    }
                    for (int j = 0; j < LedgerCursor.getCount(); j++) {
                        LedgerCursor.moveToPosition(j);
                        Double fAmt = LedgerCursor.getDouble(2);
                        if (fAmt.doubleValue() != 0.0) {
                            receiptString.append(format("%-8s", " "));
                            receiptString.append(format("%-12s", LedgerCursor.getString(0)));
                            receiptString.append(format("%12s", String.format("%.2f", (LedgerCursor.getDouble(2)))) + "\n");
                        }
                        LedgerCursor.moveToNext();
                    }
                    mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                    receiptString.delete(0, receiptString.length());
                }
                receiptString.append(format("%-8s", " "));
                receiptString.append(format("%-12s", "Total"));
                // The total is the order's OrderValue from the master row.
                receiptString.append(format("%12s", String.format("%.2f", (MasterCursor.getDouble(7)))) + "\n");
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                mBtp.addText("\n\n\n");
                receiptString.delete(0, receiptString.length());
            }

        } catch (Exception e) {
            // Returning false means no print() follows.
            ShowMsg.showException(e, "Sales Order", mContext);
            return false;
        } finally {
            // Closes all four cursors, including on the path where the master row is missing.
            Utils.closeQuietly(curCompany, MasterCursor, DetailCursor, LedgerCursor);
        }
        return true;
    }

    /**
     * Queues a sales return slip from SalesReturnMaster, SalesReturnDetails and
     * SalesReturnLedgerDetails, keyed by ReturnID. Unlike the invoice, it prints no party GSTIN,
     * has no free-items section because fQty is not selected, and shows quantities with three
     * decimals.
     */
    private boolean creatSalesReturnData() {
        StringBuilder receiptString = new StringBuilder();
        Cursor curCompany = null, MasterCursor = null, DetailCursor = null, LedgerCursor = null;
        if (mBtp.getState() != 3) {
            Toast.makeText(this, "Printer is not connected", Toast.LENGTH_SHORT).show();
            return false;
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf");
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tf2 = new SimpleDateFormat("dd/MM/yyyy");

        try {

            // Columns: 0 ReturnID, 1 RetNo, 2 Date, 3 Party, 4 Adress, 5 Email, 6 Mob, 7 VALUE, 8
            // Narration; column 7 is the printed total.
            String Head_query = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster where ReturnID =?"
                    + " and CompanyId=?";

            curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appGlobal.getCompany()});
            // Same columns as the invoice details up to IGST at 10; there is no column 11.
            String fromDetail_query = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST  From SalesReturnDetails where ReturnID=?"
                    + "  and CompanyId=?";
            String Ledger_query = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID=?"
                    + "  and CompanyId=?";


            String[] idArgs = new String[]{ID, appGlobal.getCompany()};
            MasterCursor = mDatabase.rawQuery(Head_query, idArgs);
            DetailCursor = mDatabase.rawQuery(fromDetail_query, idArgs);
            LedgerCursor = mDatabase.rawQuery(Ledger_query, idArgs);

            if (MasterCursor != null && MasterCursor.getCount() > 0) {
                MasterCursor.moveToFirst();

                String CName="",address1="",address2="",phone="",mobile="",Email="",companyGstin="",Decl="";

                if(curCompany !=null && curCompany.getCount()>0){
                    curCompany.moveToFirst();
                    CName=curCompany.getString(0);
                    address1=curCompany.getString(1);
                    address2=curCompany.getString(2);
                    phone=curCompany.getString(3);
                    mobile=curCompany.getString(4);
                    Email=curCompany.getString(5);
                    companyGstin=curCompany.getString(6);
                    Decl=curCompany.getString(7);
                }

                receiptString.delete(0, receiptString.length());
                receiptString.delete(0, receiptString.length());
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                textPaint.setTextSize(24);
                textPaint.setColor(Color.BLACK);
                mBtp.addText("\n");
                mBtp.addText(CName, ALIGN_CENTER, textPaint);
                receiptString.append(address1 + "\n");
                receiptString.append(address2 + "\n");
                if (! phone.trim().equals("")) {
                    receiptString.append(phone + "\n");
                }
                if (! mobile.trim().equals("")) {
                    receiptString.append(mobile + "\n");
                }
                if (! Email.trim().equals("")) {
                    receiptString.append(Email + "\n");
                }
                receiptString.append("GSTIN/TRN:" + companyGstin + "\n");
                textPaint.setTextSize(20);
                textPaint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("SALES RETURN\n");
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("Customer Name : " + MasterCursor.getString(3) + "\n");
                receiptString.append("Address : " + MasterCursor.getString(4) + "\n");

                Date d1 = null;
                try {
                    d1 = frmt.parse(MasterCursor.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                receiptString.append(format("%-16s", "Date:" + tf2.format(d1)) + "\n");
                // The R.BILL: prefix labels the return number.
                receiptString.append(format("%-26s", "R.BILL: " + MasterCursor.getString(1)) + "\n");
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("Item Name\n");
                receiptString.append(format("%5s", "Qty"));
                receiptString.append(format("%7s", "Rate"));
                receiptString.append(format("%6s", "Disc."));
                receiptString.append(format("%5s", "Tax"));
                receiptString.append(format("%9s", "Amount"));
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());
                double TotQty = 0, TotDisc = 0;
                double totalTax = 0;
                for (int j = 0; j < DetailCursor.getCount(); j++) {
                    DetailCursor.moveToPosition(j);
                    totalTax = DetailCursor.getDouble(6);
                    TotQty = TotQty + DetailCursor.getDouble(1);
                    TotDisc = TotDisc + DetailCursor.getDouble(8);

                    receiptString.append(DetailCursor.getString(0).trim() + "\n");
                    // Three decimals fill the 5-character Qty column exactly for quantities below
                    // 10, so 2 prints as "2.000"; 12 prints as "12.000", which is six characters
                    // and shifts the rest of the row right.
                    receiptString.append(format("%5s", String.format("%.3f", (DetailCursor.getDouble(1)))));
                    receiptString.append(format("%7s", String.format("%.2f", (DetailCursor.getDouble(3)))));
                    receiptString.append(format("%6s", String.format("%.2f", (DetailCursor.getDouble(8)))));
                    receiptString.append(format("%5s", this.format.format(DetailCursor.getDouble(10))));
                    if (Utils.getIncPrintAmountEnable(this)) {
                        receiptString.append(format("%9s", String.format("%.2f", (DetailCursor.getDouble(6) + DetailCursor.getDouble(5)))));
                    } else {
                        receiptString.append(format("%9s", String.format("%.2f", (DetailCursor.getDouble(6)))));
                    }
                    mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                    receiptString.delete(0, receiptString.length());
                }
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                if (LedgerCursor != null && LedgerCursor.getCount() > 0) {
                    receiptString.append(format("%-9s", "Total Qty " ));
                    receiptString.append(String.format("%.2f", (TotQty)) + "\n");

                    if (TotDisc != 0) {
                        receiptString.append(format("%-8s", " "));
                        receiptString.append(format("%-12s", "Discount"));
                        receiptString.append(format("%12s", String.format("%.2f", TotDisc)) + "\n");
                    }

                    for (int j = 0; j < LedgerCursor.getCount(); j++) {
                        LedgerCursor.moveToPosition(j);
                        Double fAmt = LedgerCursor.getDouble(2);
                        if (fAmt.doubleValue() != 0.0) {
                            receiptString.append(format("%-8s", " "));
                            receiptString.append(format("%-12s", LedgerCursor.getString(0)));
                            receiptString.append(format("%12s", String.format("%.2f", (LedgerCursor.getDouble(2)))) + "\n");
                        }
                        LedgerCursor.moveToNext();
                    }
                    mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                    receiptString.delete(0, receiptString.length());
                }
                receiptString.append(format("%-8s", " "));
                receiptString.append(format("%-12s", "Total"));
                // The total is VALUE from the return master row.
                receiptString.append(format("%12s", String.format("%.2f", (MasterCursor.getDouble(7)))) + "\n");
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                mBtp.addText("\n\n\n");
                receiptString.delete(0, receiptString.length());
            }

        } catch (Exception e) {
            // Returning false means no print() follows.
            ShowMsg.showException(e, "Sales Return", mContext);
            return false;
        } finally {
            // All four cursors are closed whichever way the method exits after they opened.
            Utils.closeQuietly(curCompany, MasterCursor, DetailCursor, LedgerCursor);
        }
        return true;
    }

    /**
     * Queues a money receipt from one ReceiptMaster row: company header, RECEIPT title, payer,
     * date and number, payment mode with cheque details for non-cash receipts, and the amount in
     * bold. A missing row returns true with nothing queued.
     */
    private boolean creatReceiptData() {
        StringBuilder receiptString = new StringBuilder();
        Cursor curCompany = null, MasterCursor = null;
        if (mBtp.getState() != 3) {
            Toast.makeText(this, "Printer is not connected", Toast.LENGTH_SHORT).show();
            return false;
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf");
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tf2 = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // Columns: 0 RecID, 1 RecNo, 2 RDate, 3 Party, 4 Address, 5 Mode, 6 RecAmount, 7
            // Narration, 8 Account, 9 chqdate, 10 chqno, 11 Bankname, 12 BrName. Mode is the
            // literal Cash when RMode is Cash, and the Account value otherwise.
            String Head_query = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration,Account,chqdate,chqno,Bankname, BrName From ReceiptMaster where RecID =?"
                    + " and CompanyId=?";
            curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appGlobal.getCompany()});
            MasterCursor = mDatabase.rawQuery(Head_query, new String[]{ID, appGlobal.getCompany()});

            if (MasterCursor != null && MasterCursor.getCount() > 0) {
                MasterCursor.moveToFirst();

                String CName="",address1="",address2="",phone="",mobile="",Email="",companyGstin="",Decl="";

                if(curCompany !=null && curCompany.getCount()>0){
                    curCompany.moveToFirst();
                    CName=curCompany.getString(0);
                    address1=curCompany.getString(1);
                    address2=curCompany.getString(2);
                    phone=curCompany.getString(3);
                    mobile=curCompany.getString(4);
                    Email=curCompany.getString(5);
                    companyGstin=curCompany.getString(6);
                    Decl=curCompany.getString(7);
                }

                receiptString.delete(0, receiptString.length());
                receiptString.delete(0, receiptString.length());
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                textPaint.setTextSize(24);
                textPaint.setColor(Color.BLACK);
                mBtp.addText("\n");
                mBtp.addText(CName, ALIGN_CENTER, textPaint);
                receiptString.append(address1 + "\n");
                receiptString.append(address2 + "\n");
                if (! phone.trim().equals("")) {
                    receiptString.append(phone + "\n");
                }
                if (! mobile.trim().equals("")) {
                    receiptString.append(mobile + "\n");
                }
                if (! Email.trim().equals("")) {
                    receiptString.append(Email + "\n");
                }
                receiptString.append("GSTIN/TRN:" + companyGstin + "\n");
                textPaint.setTextSize(20);
                textPaint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("RECEIPT\n");
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                // The payer line reads Received From instead of Customer Name.
                receiptString.append("Received From : " + MasterCursor.getString(3) + "\n");
                receiptString.append("Address : " + MasterCursor.getString(4) + "\n");

                Date d1 = null;
                try {
                    d1 = frmt.parse(MasterCursor.getString(2).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No newline follows the date, so the padded date (16) and REC NO (26) form one
                // 42-character string, longer than the 32-dash rule.
                receiptString.append(format("%-16s", "Date:" + tf2.format(d1)));
                receiptString.append(format("%-26s", "REC NO: " + MasterCursor.getString(1)) + "\n");
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                // Column 5 prints Cash or the account name.
                receiptString.append("Received By : " + MasterCursor.getString(5) + "\n");
                // the query returns 'Cash' for cash receipts
                if (! MasterCursor.getString(5).trim().equalsIgnoreCase("cash")) {
                    // Cheque number, cheque date, bank and branch print as stored, without any
                    // date reformatting.
                    receiptString.append(" Cheque No     : " + MasterCursor.getString(10) + "\n");
                    receiptString.append(" Cheque Date   : " + MasterCursor.getString(9) + "\n");
                    receiptString.append(" Bank Name     : " + MasterCursor.getString(11) + "\n");
                    receiptString.append(" Branch Name   : " + MasterCursor.getString(12) + "\n");
                }
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                // The label padded to 12 and the amount right-aligned in 20 make a 32-character
                // line: 1500 prints as "Amount" plus 6 spaces, then 13 spaces and "1500.00".
                receiptString.append(format("%-12s", "Amount"));
                receiptString.append(format("%20s", String.format("%.2f", (MasterCursor.getDouble(6)))) + "\n");
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                mBtp.addText("\n\n\n");
                receiptString.delete(0, receiptString.length());
            }

        } catch (Exception e) {
            // Returning false means no print() follows.
            ShowMsg.showException(e, "Receipt", mContext);
            return false;
        } finally {
            // Both cursors are closed on every path once the try is entered.
            Utils.closeQuietly(curCompany, MasterCursor);
        }
        return true;
    }

    /**
     * Queues a list of every item of the current company with its opening stock, today's sales
     * quantity and closing stock. The ORDERSUMMARY type with a non-zero dataMode uses it too, and
     * an empty item list returns true with nothing queued.
     */
    private boolean creatStockItemData() {
        StringBuilder receiptString = new StringBuilder();
        Cursor curCompany = null, cursor = null;
        if (mBtp.getState() != 3) {
            Toast.makeText(this, "Printer is not connected", Toast.LENGTH_SHORT).show();
            return false;
        }

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf");
        // Today's date on the device clock, formatted yyyy-MM-dd to match SQLite date(), decides
        // which sales and returns count as today's.
        Calendar mycal = Calendar.getInstance();
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
        String sdate = frmt.format(mycal.getTime());

        try {
            // fList joins each item to its stock row; its ClosingStock is the stock Qty plus the
            // item's ClosingStock, each null read as 0, so Qty 5 with ClosingStock 20 gives 25 and
            // an item with no stock row gives 20. sList and srList sum today's sales and return
            // quantities per item; the left joins keep items with no movement, and the outer
            // ifnull turns their missing sums into 0. Columns: 0 _id, 1 ItemName, 2 Unit, 3
            // ClosingStock, 4 ItemCode, 5 SOPen, 6 OpeningStock, 7 salesQty, 8 srQty, 9 IGST.
            String Head_query = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode,fList.SOPen,ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty,fList.IGST from " +
                    "(Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen,m.opening,m.IGST From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId="+ appGlobal.getCompany()+") as  fList " +
                    "left join (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId="+ appGlobal.getCompany()+" and date(ODate)='"+sdate+"') " +
                    " group by itemID) as sList on fList.ID=sList.ItemID " +
                    "left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster where CompanyId="+ appGlobal.getCompany()+" and date(Date)='"+sdate+"') " +
                    " group by itemID) as srList on fList.ID=srList.ItemID " +
                    " order by fList.ItemName";
            curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appGlobal.getCompany()});
            // The company id and date are already written into the SQL text, so no bind arguments
            // are passed.
            cursor = mDatabase.rawQuery(Head_query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String CName="",address1="",address2="",phone="",mobile="",Email="",companyGstin="",Decl="";


                if(curCompany !=null && curCompany.getCount()>0){
                    curCompany.moveToFirst();
                    CName=curCompany.getString(0);
                    address1=curCompany.getString(1);
                    address2=curCompany.getString(2);
                    phone=curCompany.getString(3);
                    mobile=curCompany.getString(4);
                    Email=curCompany.getString(5);
                    companyGstin=curCompany.getString(6);
                    Decl=curCompany.getString(7);
                }


                receiptString.delete(0, receiptString.length());
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                textPaint.setTextSize(24);
                textPaint.setColor(Color.BLACK);

                mBtp.addText("\n");
                mBtp.addText(CName, ALIGN_CENTER, textPaint);
                receiptString.append(address1 + "\n");
                receiptString.append(address2 + "\n");
                if (!phone.trim().equals("")) {
                    receiptString.append(phone + "\n");
                }
                if (!mobile.trim().equals("")) {
                    receiptString.append(mobile + "\n");
                }
                if (!Email.trim().equals("")) {
                    receiptString.append(Email + "\n");
                }
                receiptString.append("GSTIN/TRN:" + companyGstin + "\n");
                textPaint.setTextSize(20);
                textPaint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("STOCK ITEMS\n");
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                // Header: serial in 4 and name in 27 on the first line, then a 2-character indent
                // and three right-aligned columns of 10, 32 characters in all.
                receiptString.append(format("%-4s", "Sl"));
                receiptString.append(format("%-27s", "Name")+"\n");
                receiptString.append(format("%2s", " "));
                receiptString.append(format("%10s", "Op.Stock"));
                receiptString.append(format("%10s", "Sale Qty"));
                receiptString.append(format("%10s", "Cl.Stock"));
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());


                // Serial numbers start at 1 and follow the ItemName order of the query.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    receiptString.append(format("%-4s", "" + (i + 1)));
                    receiptString.append(format("%-27s", cursor.getString(1)));
                    receiptString.append("\n");
                    receiptString.append(format("%2s", " "));
                    // The values are read with getString, so they appear as SQLite renders the
                    // stored numbers, with no fixed decimals; a value wider than 10 pushes the
                    // next column right.
                    receiptString.append(format("%10s", cursor.getString(6)));
                    receiptString.append(format("%10s", cursor.getString(7)));
                    receiptString.append(format("%10s", cursor.getString(3)));
                    mBtp.addText(receiptString.toString(), ALIGN_NORMAL, textPaint);
                    receiptString.delete(0, receiptString.length());
                }
                mBtp.addText("\n\n\n");
            }

        } catch (Exception e) {
            // Returning false means no print() follows.
            ShowMsg.showException(e, "StockItem", mContext);
            return false;
        } finally {
            // Both cursors are closed on every path once the try is entered.
            Utils.closeQuietly(curCompany, cursor);
        }
        return true;
    }

    /**
     * Queues the sales in a date range: company header, range, count and total, then a two-line
     * entry per sale with party, bill number, date and amount. FIllSalesList has to run first
     * because it converts the range and prepares query, curcount and curtotal, and all of those
     * are closed in the finally.
     */
    private boolean creatSalesReportData() {
        StringBuilder receiptString = new StringBuilder();
        Cursor curCompany = null, MasterCursor = null;

        if (mBtp.getState() != 3) {
            Toast.makeText(this, "Printer is not connected", Toast.LENGTH_SHORT).show();
            return false;
        }

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf");
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tf2 = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // Converts Fromd and Tod to yyyy-MM-dd before they are bound below, matching the
            // Date(ODate) comparisons.
            FIllSalesList();
            // query has two ? placeholders, bound to the start and end dates in that order, and
            // the range includes both ends.
            MasterCursor = mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()});
            String scount = "", total = "0";


            // The count(*) and SUM queries each give a single row, and moveToNext on a fresh
            // cursor moves onto it; the empty-string branch covers a missing or empty cursor.
            if (this.curcount == null || this.curcount.getCount() == 0 || curtotal.getCount() == 0) {
                scount = "";
                total = "";
            } else {
                this.curcount.moveToNext();
                curtotal.moveToNext();
                scount = this.curcount.getString(0);
                total = curtotal.getString(0);
            }
            // The company row only supplies header text and is read after the report queries.
            curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appGlobal.getCompany()});
            // A range with no sales queues nothing and returns true.
            if (MasterCursor != null && MasterCursor.getCount() > 0) {
                MasterCursor.moveToFirst();

                String CName="",address1="",address2="",phone="",mobile="",Email="",companyGstin="",Decl="";


                if(curCompany !=null && curCompany.getCount()>0){
                    curCompany.moveToFirst();
                    CName=curCompany.getString(0);
                    address1=curCompany.getString(1);
                    address2=curCompany.getString(2);
                    phone=curCompany.getString(3);
                    mobile=curCompany.getString(4);
                    Email=curCompany.getString(5);
                    companyGstin=curCompany.getString(6);
                    Decl=curCompany.getString(7);
                }

                receiptString.delete(0, receiptString.length());
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                textPaint.setTextSize(24);
                textPaint.setColor(Color.BLACK);

                mBtp.addText("\n");
                mBtp.addText(CName, ALIGN_CENTER, textPaint);
                receiptString.append(address1 + "\n");
                receiptString.append(address2 + "\n");
                if (! phone.trim().equals("")) {
                    receiptString.append(phone + "\n");
                }
                if (! mobile.trim().equals("")) {
                    receiptString.append(mobile + "\n");
                }
                if (! Email.trim().equals("")) {
                    receiptString.append(Email + "\n");
                }
                receiptString.append("GSTIN/TRN:" + companyGstin + "\n");
                textPaint.setTextSize(20);
                textPaint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("SALES REPROT\n");
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                Date d1 = null;
                Date d2 = null;
                try {
                    // The converted yyyy-MM-dd range is parsed back so that it can be printed as
                    // dd/MM/yyyy.
                    d1 = frmt.parse(Fromd.toString());
                    d2 = frmt.parse(Tod.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String FDate = tf2.format(d1);
                String TDate = tf2.format(d2);

                // From and To share one line, padded to 16 and 26, with the Total Sales text
                // running on right after To.
                receiptString.append(format("%-16s", "From :" + FDate));
                receiptString.append(format("%-26s", "To : " + TDate));
                // scount is the count as text, or empty when the count cursor gave nothing.
                receiptString.append("Total Sales  :" + scount + "\n");
                // total is the SUM as text, parsed and printed with two decimals, so 1234.5
                // becomes 1234.50.
                receiptString.append("Total Amount :" + String.format("%.2f", Double.parseDouble(total)) + "\n");
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                // The row header has the same shape as each entry: party on its own line, then
                // bill number left in 10, date right in 12 and amount right in 10, 32 characters.
                receiptString.append("Party Name\n");
                receiptString.append(format("%-10s","Bill No"));
                receiptString.append(format("%12s", "Date"));
                receiptString.append(format("%10s", "Amount"));
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.delete(0, receiptString.length());

                Date d = null;
                // Row columns: 0 SalesNo, 1 ODate, 2 Party, 3 OrderValue, newest SalesID first.
                for (int j = 0; j < MasterCursor.getCount(); j++) {
                    MasterCursor.moveToPosition(j);
                    // Each sale takes two lines: the trimmed party name, then bill number, date
                    // and amount.
                    receiptString.append(MasterCursor.getString(2).trim() + "\n");
                    receiptString.append(format("%-10s", MasterCursor.getString(0)));
                    try {
                        d = frmt.parse(MasterCursor.getString(1).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The row date is parsed from its stored yyyy-MM-dd form and printed as
                    // dd/MM/yyyy.
                    receiptString.append(format("%12s", tf2.format(d)));
                    receiptString.append(format("%10s", String.format("%.2f", (MasterCursor.getDouble(3)))));
                    mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                    receiptString.delete(0, receiptString.length());
                }
                mBtp.addText("\n\n\n");
            }


        } catch (Exception e) {
            ShowMsg.showException(e, "Sales Report", mContext);
            return false;
        } finally {
            // curcount and curtotal were opened by FIllSalesList and are closed here along with
            // the local cursors.
            Utils.closeQuietly(curCompany, MasterCursor, curcount, curtotal);
        }
        return true;
    }


    //Receipt Report

    private boolean creatReceiptReportData() {
        // Receipt version of creatSalesReportData, driven by FIllReceiptList over ReceiptMaster.
        // The layout is the same, except that the column header has no dashed rule under it and
        // each entry ends with an extra newline.
        StringBuilder receiptString = new StringBuilder();
        Cursor curCompany = null, MasterCursor = null;
        if (mBtp.getState() != 3) {
            Toast.makeText(this, "Printer is not connected", Toast.LENGTH_SHORT).show();
            return false;
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf");
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tf2 = new SimpleDateFormat("dd/MM/yyyy");


        try {
            // Must run before the query below, because it sets query, curcount, curtotal and the
            // converted range.
            FIllReceiptList();
            MasterCursor = mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()});
            String scount = "", total = "0";

            // Same single-row reading of the count and SUM cursors as in the sales report.
            if (this.curcount == null || this.curcount.getCount() == 0 || curtotal.getCount() == 0) {
                scount = "";
                total = "";
            } else {
                this.curcount.moveToNext();
                curtotal.moveToNext();
                scount = this.curcount.getString(0);
                total = curtotal.getString(0);
            }
            curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appGlobal.getCompany()});
            if (MasterCursor != null && MasterCursor.getCount() > 0) {
                MasterCursor.moveToFirst();

                String CName="",address1="",address2="",phone="",mobile="",Email="",companyGstin="",Decl="";


                if(curCompany !=null && curCompany.getCount()>0){
                    curCompany.moveToFirst();
                    CName=curCompany.getString(0);
                    address1=curCompany.getString(1);
                    address2=curCompany.getString(2);
                    phone=curCompany.getString(3);
                    mobile=curCompany.getString(4);
                    Email=curCompany.getString(5);
                    companyGstin=curCompany.getString(6);
                    Decl=curCompany.getString(7);
                }
                receiptString.delete(0, receiptString.length());
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                textPaint.setTextSize(24);
                textPaint.setColor(Color.BLACK);

                mBtp.addText("\n");
                mBtp.addText(CName, ALIGN_CENTER, textPaint);
                receiptString.append(address1 + "\n");
                receiptString.append(address2 + "\n");
                if (! phone.trim().equals("")) {
                    receiptString.append(phone + "\n");
                }
                if (! mobile.trim().equals("")) {
                    receiptString.append(mobile + "\n");
                }
                if (! Email.trim().equals("")) {
                    receiptString.append(Email + "\n");
                }
                receiptString.append("GSTIN/TRN:" + companyGstin + "\n");
                textPaint.setTextSize(20);
                textPaint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("RECIEPT REPROT\n");
                mBtp.addText(receiptString.toString(), ALIGN_CENTER, textPaint);
                receiptString.delete(0, receiptString.length());

                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = frmt.parse(Fromd.toString());
                    d2 = frmt.parse(Tod.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String FDate = tf2.format(d1);
                String TDate = tf2.format(d2);

                receiptString.append(format("%-16s", "From :" + FDate));
                receiptString.append(format("%-26s", "To : " + TDate));
                receiptString.append("Total Receipt :" + scount + "\n");
                receiptString.append("Total Amount  :" + String.format("%.2f", Double.parseDouble(total)) + "\n");
                receiptString.append("--------------------------------");
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                receiptString.append("Party Name\n");
                receiptString.append(format("%-10s","Bill No"));
                receiptString.append(format("%12s", "Date"));
                // The header ends with a newline, and each receipt row below ends with one too.
                receiptString.append(format("%10s", "Amount")+"\n");
                mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                receiptString.delete(0, receiptString.length());

                Date d = null;
                // Row columns: 0 RecNo, 1 RDate, 2 Party, 3 RecAmount, newest RecID first.
                for (int j = 0; j < MasterCursor.getCount(); j++) {
                    MasterCursor.moveToPosition(j);
                    receiptString.append(MasterCursor.getString(2).trim() + "\n");
                    receiptString.append(format("%-10s", MasterCursor.getString(0)));
                    try {
                        d = frmt.parse(MasterCursor.getString(1).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    receiptString.append(format("%12s", tf2.format(d)));
                    receiptString.append(format("%10s", String.format("%.2f", (MasterCursor.getDouble(3)))) + "\n");
                    mBtp.addText(receiptString.toString(), Layout.Alignment.ALIGN_NORMAL, textPaint);
                    receiptString.delete(0, receiptString.length());
                }
                mBtp.addText("\n\n\n");
            }

        } catch (Exception e) {
            ShowMsg.showException(e, "Receipt Report", mContext);
            return false;
        } finally {
            // The cursors opened by FIllReceiptList are closed here with the local ones.
            Utils.closeQuietly(curCompany, MasterCursor, curcount, curtotal);
        }
        return true;
    }


    //Order summary of today's sales orders, grouped by item
    private boolean creatOrderSummaryData1() {
        // Rows come back in ItemName order and are numbered from 1; when no order matches, true is
        // returned with nothing queued.
        StringBuilder str = new StringBuilder();
        if (mBtp.getState() != 3) {
            Toast.makeText(this, "Printer is not connected", Toast.LENGTH_SHORT).show();
            return false;
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf");
        Calendar mycal = Calendar.getInstance();
        SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
        // The device date in yyyy-MM-dd is bound against date(sm.ODate), and the header prints it
        // in the same form.
        String sdate = frmt.format(mycal.getTime());
        Cursor curCompany = null, cursor = null;
        try {
            // The inner query sums Qty and total per ItemID over one company's orders for that
            // date. The join to ItemMaster adds name, code and unit, and drops any summed item
            // that has no ItemMaster row. Columns: 0 _id, 1 ItemName, 2 ItemCode, 3 qty, 4 Unit, 5
            // amt.
            String ss2 = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join (" +
                    "Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where sm.SalesID=sd.OrderID and date(sm.ODate)=? and sm.CompanyId=? group by ItemID) item" +
                    " on it.ID=item.ItemID Order By ItemName";
            curCompany = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?", new String[]{appGlobal.getCompany()});
            // Rows are filtered by the companyId extra, while the header above uses the
            // application's current company.
            cursor = mDatabase.rawQuery(ss2, new String[]{sdate, companyId});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String CName="",address1="",address2="",phone="",mobile="",Email="",companyGstin="",Decl="";


                if(curCompany !=null && curCompany.getCount()>0){
                    curCompany.moveToFirst();
                    CName=curCompany.getString(0);
                    address1=curCompany.getString(1);
                    address2=curCompany.getString(2);
                    phone=curCompany.getString(3);
                    mobile=curCompany.getString(4);
                    Email=curCompany.getString(5);
                    companyGstin=curCompany.getString(6);
                    Decl=curCompany.getString(7);
                }

                str.delete(0, str.length());
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                textPaint.setTextSize(24);
                textPaint.setColor(Color.BLACK);
                mBtp.addText("\n");
                mBtp.addText(CName, ALIGN_CENTER, textPaint);
                str.append(address1 + "\n");
                str.append(address2 + "\n");
                if (! phone.trim().equals("")) {
                    str.append(phone + "\n");
                }
                if (! mobile.trim().equals("")) {
                    str.append(mobile + "\n");
                }
                if (! Email.trim().equals("")) {
                    str.append(Email + "\n");
                }
                str.append("GSTIN/TRN:" + companyGstin + "\n");
                textPaint.setTextSize(20);
                textPaint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                mBtp.addText(str.toString(), ALIGN_CENTER, textPaint);
                str.delete(0, str.length());

                str.append("Order Summary\n");
                mBtp.addText(str.toString(), ALIGN_CENTER, textPaint);
                str.delete(0, str.length());

                // Godown comes from the extras and is printed as given.
                str.append("Godown     :"+godown + "\n");
                str.append("Order Date :"+sdate + "\n");
                str.append("--------------------------------");
                // Unlike the other slips, this one queues its header and rows with ALIGN_CENTER.
                mBtp.addText(str.toString(), ALIGN_CENTER, textPaint);
                str.delete(0, str.length());

                // Header: serial in 4 and name in 27, then 8 spaces, Qty right-aligned in 6 and
                // Amount right-aligned in 18, 32 characters.
                str.append(format("%-4s", "Sl"));
                str.append(format("%-27s", "Item Name")+"\n");
                str.append(format("%8s", " "));
                str.append(format("%6s", "Qty"));
                str.append(format("%18s", "Amount"));
                mBtp.addText(str.toString(), ALIGN_CENTER, textPaint);
                str.delete(0, str.length());

                str.append("--------------------------------");
                mBtp.addText(str.toString(), ALIGN_CENTER, textPaint);
                str.delete(0, str.length());


                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    str.append(format("%-4s", "" + (i + 1)));
                    str.append(format("%-27s", cursor.getString(1)));
                    str.append("\n");
                    str.append(format("%8s", " "));
                    // Quantity 12 prints as " 12.00" in 6 characters, and amount 450 as "450.00"
                    // right-aligned in 18.
                    str.append(format("%6s", String.format("%.2f" , (cursor.getDouble(3)))));
                    str.append(format("%18s", String.format("%.2f" , (cursor.getDouble(5)))));
                    str.append("\n");
                    mBtp.addText(str.toString(), ALIGN_CENTER, textPaint);
                    str.delete(0, str.length());
                }
                mBtp.addText("\n\n\n");
            }
        } catch (Exception e) {
            // Returning false means no print() follows.
            ShowMsg.showException(e, "Order Summary", mContext);
            return false;
        } finally {
            Utils.closeQuietly(curCompany, cursor);
        }
        return true;
    }

    /**
     * Prepares the sales report. It converts Fromd and Tod from dd-MM-yyyy to yyyy-MM-dd, then
     * fills query, curcount and curtotal for SalesMaster rows of the current company in that
     * range. A UserLogin row with Status 1 restricts them to the app user and sets UserID to it;
     * every other case filters on the current UserID field.
     */
    private void FIllSalesList() {
        SimpleDateFormat frmt = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // If Fromd fails to parse, neither value changes; if only Tod fails, Fromd is
            // converted and Tod keeps its text. The ParseException is dropped.
            Fromd = DateFormat.format("yyyy-MM-dd", frmt.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", frmt.parse(Tod.toString()).getTime());
            Log.e("Fromd", Fromd.toString());

        } catch (ParseException e) {

        }
        // Built after the conversion, so the bound dates are in the yyyy-MM-dd form that
        // Date(ODate) is compared against.
        String[] dateArgs = new String[]{Fromd.toString(), Tod.toString()};

        Gloabal g = ((Gloabal) getApplicationContext());

        // Creates UserLogin when it is absent, so the select below finds an empty table instead of
        // failing.
        mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor cursor = mDatabase.rawQuery("Select * From UserLogin", null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // Status is the third column; SQLite returns a stored integer 1 as the string "1",
                // so this equals check matches it.
                if (cursor.getString(2).equals("1")) {

                    UTYPE = "User";
                    // User mode: UserID now holds the app user, and that value goes into all three
                    // queries.
                    UserID = g.getAppUser();

                    // Report row columns: 0 SalesNo as _id, 1 ODate, 2 Party, 3 OrderValue, 4
                    // SalesID, then location, newest SalesID first.
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + g.getCompany() +
                            " and UserID=" + g.getAppUser() + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";

                    // Company and user are written into the SQL text; only the two dates are
                    // bound, in the same order as in query.
                    curcount = mDatabase.rawQuery(
                            "select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() +
                                    " and UserID=" + g.getAppUser() + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);

                    curtotal = mDatabase.rawQuery(
                            "select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() +
                                    " and UserID=" + g.getAppUser() + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
                } else {
                    UTYPE = "Admin";
                    // Other statuses use the UserID field, which is "0" unless an earlier
                    // user-mode run replaced it.
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + g.getCompany() +
                            " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() +
                            " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);

                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() +
                            " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
                }
            } else {
                // An empty UserLogin table is treated like a login that is not in user mode.
                UTYPE = "Admin";
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId=" + g.getCompany() +
                        " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";


                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() +
                        " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() +
                        " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
            }
            // Only the UserLogin cursor is closed here; curcount and curtotal stay open for the
            // report builder.
            cursor.close();
        } else {
            // A null cursor gets the same UserID filter as the non-user branches.
            UTYPE = "Admin";
            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId=" + g.getCompany() +
                    " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";


            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() +
                    " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);
            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() +
                    " and UserID=" + UserID + " and Date(ODate)>=? and Date(ODate)<=? ", dateArgs);

        }

    }

    /**
     * Does the same preparation as FIllSalesList for ReceiptMaster: date conversion, the UserLogin
     * check, then query, curcount and curtotal over RDate and RecAmount, and finally a log of the
     * chosen query.
     */
    private void FIllReceiptList() {
        SimpleDateFormat frmt = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // Same conversion rules as FIllSalesList: a start date that fails to parse leaves both
            // values unchanged.
            Fromd = DateFormat.format("yyyy-MM-dd", frmt.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", frmt.parse(Tod.toString()).getTime());
            Log.e("Fromd", Fromd.toString());

        } catch (ParseException e) {

        }
        String[] dateArgs = new String[]{Fromd.toString(), Tod.toString()};

        Gloabal g = ((Gloabal) getApplicationContext());

        mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor cursor = mDatabase.rawQuery("Select * From UserLogin", null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                if (cursor.getString(2).equals("1")) {

                    UTYPE = "User";
                    UserID = g.getAppUser();


                    // Columns: 0 RecNo as _id, 1 RDate, 2 Party, 3 RecAmount, 4 RecID, then
                    // location, newest RecID first.
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId=" + g.getCompany() +
                            " and UserID=" + g.getAppUser() + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";

                    curcount = mDatabase.rawQuery(
                            "select count(*) as cnt from ReceiptMaster where CompanyId=" + g.getCompany() +
                                    " and UserID=" + g.getAppUser() + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);

                    // SUM(RecAmount) becomes the report's Total Amount line.
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + g.getCompany() +
                            " and UserID=" + g.getAppUser() + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
                } else {
                    UTYPE = "Admin";
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId=" + g.getCompany() +
                            " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + g.getCompany() +
                            " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);

                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + g.getCompany() +
                            " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
                }
            } else {
                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId=" + g.getCompany() +
                        " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";


                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + g.getCompany() +
                        " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + g.getCompany() +
                        " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);

            }
            // curcount and curtotal stay open for creatReceiptReportData to read and close.
            cursor.close();
        } else {
            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId=" + g.getCompany() +
                    " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";


            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + g.getCompany() +
                    " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);
            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + g.getCompany() +
                    " and UserID=" + UserID + " and Date(RDate)>=? and Date(RDate)<=? ", dateArgs);

        }
        // Logs the selected row query at error level.
        Log.e("query", query);
    }

    /**
     * Queues a fixed sample bill made of literal text in several paint settings and sends it with
     * its own print() call when the printer is in state 3; otherwise it shows the not-connected
     * toast. Exceptions are only logged.
     */
    private void printEnglishBill() {
        try {
            if(mBtp.getState() == 3) {
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSansMono.ttf");
                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                // The title is bold at size 30, the body plain at 20, the net amount bold at 25,
                // and the payment line plain at 20 again.
                textPaint.setTextSize(30);
                textPaint.setColor(Color.BLACK);
                mBtp.addText("Cash Bill" ,ALIGN_CENTER,textPaint);
                StringBuilder str = new StringBuilder();
                str.append("Date: 31-05-2017  Bill No: 001\n");

                str.append("--------------------------------");
                str.append("\n");
                str.append("Name: Anil\n");
                str.append("Place: Bangalore\n");
                str.append("--------------------------------");
                str.append("\n");
                str.append("Particulars    Qty   Rate    Amt\n");
                str.append("--------------------------------");
                str.append("\n");

                str.append("Reynolds Pen     2     10     20\n");
                str.append("Nataraj Eraser  10      5     50\n");

                str.append("--------------------------------");
                str.append("\n");
                str.append( "Tot Items: 2      Amount: 66.50\n" );
                str.append( "Tot Qty  :12     Vat Amt:  3.50\n" );

                str.append("                  -------------");
                textPaint.setTextSize(20);
                textPaint.setTypeface(tf);
                mBtp.addText(str.toString(),ALIGN_NORMAL,textPaint);
                // setLength(0) empties the builder between blocks, like delete(0, length()) in the
                // builders.
                str.setLength( 0 );
                str.append("           Net Amt: 70.00");
                textPaint.setTextSize(25);
                textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                mBtp.addText(str.toString(),ALIGN_NORMAL,textPaint);
                str.setLength( 0 );

                str.append("Payment Mode: CASH\n\n\n");
                textPaint.setTextSize(20);
                textPaint.setTypeface(tf);
                 mBtp.addText(str.toString(),ALIGN_NORMAL,textPaint);
                // Unlike the builders, this method sends the job itself instead of leaving it to
                // runPrintReceiptSequence.
                mBtp.print();
            }
            else
                Toast.makeText( this,"Printer is not connected", Toast.LENGTH_SHORT ).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
