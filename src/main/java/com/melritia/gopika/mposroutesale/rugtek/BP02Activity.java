/*
 * Prints one document to a Bluetooth receipt printer and then closes itself. The launching intent
 * names a document type plus a record id, or a date range for the two daily reports. onCreate
 * reads the extras and init creates the printer object; a handler message then connects to the
 * address held by the application object. When the printer reports it is connected, textPrint
 * picks a builder by type, and that builder queries the local SQLite tables and appends
 * 32-character lines to the shared forcheck buffer. escPrint sends the text as ESC commands, write
 * completion triggers a disconnect, and the disconnect finishes the activity.
 */
package com.melritia.gopika.mposroutesale.rugtek;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.newreports.BaseActivity;
import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;
import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.bean.LableSizeBean;
import com.rt.printerlibrary.bean.Position;
import com.rt.printerlibrary.bean.PrinterStatusBean;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.CpclFactory;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.cmd.PinFactory;
import com.rt.printerlibrary.cmd.TscFactory;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.CpclFontTypeEnum;
import com.rt.printerlibrary.enumerate.PrintDirection;
import com.rt.printerlibrary.enumerate.PrintRotation;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.enumerate.SpeedEnum;
import com.rt.printerlibrary.enumerate.TscFontTypeEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.factory.connect.BluetoothFactory;
import com.rt.printerlibrary.factory.printer.PrinterFactory;
import com.rt.printerlibrary.factory.printer.UniversalPrinterFactory;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;
import com.rt.printerlibrary.utils.ConnectListener;
import com.rt.printerlibrary.utils.PrintListener;
import com.rt.printerlibrary.utils.PrintStatusCmd;
import com.rt.printerlibrary.utils.PrinterStatusPareseUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the state that the connect callbacks and the builders share: the printer, the parsed
 * extras, the report query with its count and total cursors, and the text buffer that escPrint
 * sends.
 */
public class BP02Activity extends BaseActivity {


    /**
     * Set to "User" or "Admin" by FIllSalesList and FIllReceiptList, according to the Status of
     * the first UserLogin row.
     */
    String UTYPE = "";


    /**
     * Feature flags from the application object. The builders read gstTax: any value other than
     * 1000 adds the company GSTIN/TRN line and, on sales invoices, switches the title to TAX
     * INVOICE.
     */
    ApplicationPermissions permissions;

    /**
     * Command-set selector that init copies into curCmdType; textPrint sends through escPrint
     * whatever this holds.
     */
    private int currentCmdType = 1;

    /**
     * Created by init from UniversalPrinterFactory. The connect, the write and the disconnect all
     * go through this one instance, and every print method returns early if it is null.
     */
    private RTPrinter rtPrinter;
    private PrinterFactory printerFactory;

    /**
     * Text sent to the printer. textPrint resets it to empty and fills it from forcheck only when
     * the chosen builder returns true, so an unlisted type or a failed builder sends empty text.
     */
    private String printStr;
    /**
     * Charset handed to the ESC, TSC and pin command builders when they encode printStr.
     */
    private String mChartsetName = "UTF-8";

    /**
     * Kept after onCreate because textPrint reads the FROM and TO extras again for the two report
     * types.
     */
    Bundle intentExtras;

    //to get input data from template
    String ID = "", type = "", From = "", godown, companyId, date;
    /**
     * Read only for ORDERSUMMARY; the value 1 means the rows arrive serialized in the data extra.
     */
    int dataMode;
    /**
     * Application object; it supplies the company id, the printer address, the app user and the
     * party outstanding.
     */
    private Gloabal app;
    /**
     * Shared database handle, used for the raw queries that run beside the Gloabal.dbConnection
     * helper queries.
     */
    SQLiteDatabase mDatabase;

    /**
     * Created once in init and reused by escPrint, which only sets its position; the TSC, CPCL and
     * pin methods each build their own local settings.
     */
    private TextSetting textSetting;

    /**
     * Font choices for the TSC and CPCL label paths; escPrint does not use them.
     */
    private TscFontTypeEnum chooseTscFont = TscFontTypeEnum.Font_TSS24_BF2_For_Simple_Chinese;
    private CpclFontTypeEnum chooseCpclFont = CpclFontTypeEnum.Font_Chinese_24x24;

    private DecimalFormat format;
    private String[] fontChooseStrs;

    private int curCmdType;
    /**
     * Filled by FIllSalesList or FIllReceiptList with the row count and the amount sum for the
     * same filter as query. The report builder reads the first row of each and then closes both.
     */
    Cursor curcount, curtotal;
    /**
     * Listing SQL built by the FIll methods; the report builders run it again for each cursor they
     * need.
     */
    String query = "";
    /**
     * Report range. It arrives as dd-MM-yyyy text from the FROM and TO extras and the FIll methods
     * rewrite it to yyyy-MM-dd. The type is CharSequence because DateFormat.format returns one.
     */
    CharSequence Fromd = "", Tod = "";

    /**
     * Rows passed in the bundle for ORDERSUMMARY when dataMode is 1; otherwise it stays null.
     */
    private ArrayList<SalesOrderItemReportData> data = null;


    /**
     * Accumulates the whole document, and the builders append to it through a short-lived
     * StringBuilder. Nothing in this class clears it, so each textPrint call adds another copy
     * after any earlier text.
     */
    StringBuilder forcheck = new StringBuilder();

    /**
     * User filter for the report queries. It stays "0" unless the first UserLogin row has Status
     * 1, in which case the app user id replaces it.
     */
    String UserID = "0";

    /**
     * Reads the extras and starts printing through init. Without extras there is nothing to print,
     * so the activity finishes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_print_so);
        // The application context is cast to Gloabal, so the manifest must declare that class as
        // the application for this cast to succeed.
        app = (Gloabal) getApplicationContext();
        mDatabase = Gloabal.mDatabase;
        // Read once here; the GST checks in every builder use this snapshot.
        permissions = app.getApplicationFeatures();

        //get input data sent from template
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {

            //type of template
            type = (String) intentExtras.get("TYPE");

            // TYPE must be present, because equals is called on it directly. Every type except
            // ORDERSUMMARY is keyed by a single record id plus a FROM value.
            if (!type.equals("ORDERSUMMARY")) {
                //id of the particular record like orderid
                ID = (String) intentExtras.get("ID");
                From = (String) intentExtras.get("FROM");
            } else {
                //datamode = 1 means that data is sent in bundle
                dataMode = intentExtras.getInt("dataMode");
                if (dataMode == 1) {
                    data = (ArrayList<SalesOrderItemReportData>) intentExtras.getSerializable("data");
                }
                // The summary branch reads its date, godown and company extras as Strings and
                // leaves ID and From empty.
                date = (String) intentExtras.get("date");
                godown = (String) intentExtras.get("godown");
                companyId = (String) intentExtras.get("companyId");
            }

            // init returns before any connection exists, because the connect is posted to the
            // handler rather than run inline.
            init();
        } else {
            finish();
        }
    }

    /**
     * Prepares the text settings and the printer object, then schedules the Bluetooth connection.
     * rtPrinter must exist before doConnect, because the connect path installs its interface on
     * it.
     */
    public void init() {


        // The value copied here is the default of 1; nothing in this class changes either field
        // later.
        curCmdType = currentCmdType;
        textSetting = new TextSetting();


        printerFactory = new UniversalPrinterFactory();
        // One printer instance serves the whole activity; the Bluetooth interface is attached to
        // it later, just before connecting.
        rtPrinter = printerFactory.create();

        doConnect();
    }

    /**
     * Connects with the given config and prints as soon as connect returns, without waiting for a
     * connect callback. If connect throws, printing is skipped and the exception is only logged.
     */
    private void connectBluetooth(BluetoothEdrConfigBean bluetoothEdrConfigBean) {
        PrinterInterface printerInterface;
        BluetoothFactory bluetooth = new BluetoothFactory();
        printerInterface = bluetooth.create();
        // The interface needs the config before rtPrinter takes it; connect is then called with
        // the same config.
        printerInterface.setConfigObject(bluetoothEdrConfigBean);
        rtPrinter.setPrinterInterface(printerInterface);
        try {
            rtPrinter.connect(bluetoothEdrConfigBean);

            try {


                // This path does not register a write-completion listener itself, so any
                // disconnect after printing depends on a listener set elsewhere on rtPrinter.
                textPrint();


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts message 11 instead of connecting directly. The connection then starts after onCreate
     * has returned, when the main thread takes the message from its queue.
     */
    private void doConnect() {
        Message message = new Message();
        message.what = 11;
        handler.sendMessage(message);
    }

    /**
     * Created on the main thread without an explicit looper, so it uses that thread's looper. Only
     * what == 11 does anything; any other message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                connectBluetoothByMac();
            }
        }
    };

    /**
     * Connects to the printer whose address the application object stores, and ties the print
     * lifecycle to the connect listener: connect leads to printing, write completion to
     * disconnect, and disconnect to finish.
     */
    private void connectBluetoothByMac() {
        // getRemoteDevice throws IllegalArgumentException for a malformed Bluetooth address. This
        // call sits outside the try block below.
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(app.getDeviceAddress());
        // The EDR config wraps the classic Bluetooth device; the same bean configures the
        // interface and is passed to connect.
        BluetoothEdrConfigBean bluetoothEdrConfigBean = new BluetoothEdrConfigBean(bluetoothDevice);
        PrinterInterface printerInterface;
        BluetoothFactory bluetooth = new BluetoothFactory();
        printerInterface = bluetooth.create();
        printerInterface.setConfigObject(bluetoothEdrConfigBean);
        rtPrinter.setPrinterInterface(printerInterface);
        // The listener is set before connect so that the connected callback, which starts
        // printing, is in place when the link comes up.
        rtPrinter.setConnectListener(new ConnectListener() {
            @Override
            public void onPrinterConnected(Object config) {

                try {
                    // Builds and sends the document once the link is up. escPrint writes
                    // asynchronously, so completion arrives later through
                    // onPrinterWritecompletion.
                    textPrint();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onPrinterDisconnect(Object config) {

                // Finishing on disconnect closes the screen both after a normal print and when the
                // printer drops the link.
                finish();
            }

            @Override
            public void onPrinterWritecompletion(Object config) {


                try {
                    // Waits 500 ms after the write is reported complete before closing the link,
                    // so the disconnect does not follow the last bytes at once. An interrupt cuts
                    // the wait short but the disconnect still runs.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                rtPrinter.disConnect();
            }
        });
        try {
            // A connect exception is logged and nothing further happens here.
            rtPrinter.connect(bluetoothEdrConfigBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses a builder by type, copies forcheck into printStr when the builder succeeds, and
     * always calls escPrint, even when printStr stayed empty. ORDERSUMMARY and any unlisted type
     * fall through with empty text.
     */
    private void textPrint() throws UnsupportedEncodingException {
        printStr = "";

        if (type.equals("SALES")) {

            if (creatSalesData())
                printStr = forcheck.toString();

        }
        else if (type.equals("SALESRETURN")) {

            if (creatSalesReturnData())
                printStr = forcheck.toString();

        }
        else if (type.equals("RECEIPT")) {

            if (creatReceiptData())
                printStr = forcheck.toString();

        }
        else if (type.equals("SALESORDER")) {

            if (creatSalesOrderData())
                printStr = forcheck.toString();

        }
        else if (type.equals("STOCKITEM")) {

            if (creatStockItemData())
                printStr = forcheck.toString();

        }
        else if (type.equals("SALESREPORT")) {
            // The FROM extra, which onCreate also stored in From, supplies the start of the range
            // here and TO supplies the end. Both must be read before the builder runs, because
            // FIllSalesList converts them in place.
            Fromd = (String) intentExtras.get("FROM");
            Tod = (String) intentExtras.get("TO");
            if (creatSalesReportData())
                printStr = forcheck.toString();

        }
        else if (type.equals("RECEIPTREPORT")) {
            // The same range extras feed the receipt report, whose FIllReceiptList converts them
            // the same way.
            Fromd = (String) intentExtras.get("FROM");
            Tod = (String) intentExtras.get("TO");
            if (creatReceiptReportData())
                printStr = forcheck.toString();

        }


        // Sends printStr as ESC text. With an empty printStr, only the header and line-feed
        // commands go out.
        escPrint();
    }



    /**
     * Normalizes ID for the queries by parsing it as a long and printing it back, so " 0042 "
     * becomes "42". A non-numeric or empty ID throws NumberFormatException, which the calling
     * builder catches and turns into false.
     */
    private String recordId() {
        return String.valueOf(Long.parseLong(ID.trim()));
    }

    /**
     * Builds a sales-return slip in these steps: a header from SalesReturnMaster, one block per
     * SalesReturnDetails row, a subtotal of the row totals, the positive ledger amounts, and the
     * stored return value as the total. It returns true, with nothing appended, when no master row
     * matches.
     */
    private boolean creatSalesReturnData() {
        StringBuilder sb = new StringBuilder();

        // Running sum of the detail total column, printed as Subtotal; the printed Total comes
        // from the master row instead.
        Double total = 0.0;
        try {


            // Both the record id and the current company must match, so a return from another
            // company never prints.
            String querymaster = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster where ReturnID =" + recordId() + " and CompanyId=" + app.getCompany();


            Cursor curmaster = Gloabal.dbConnection.GetCursor(querymaster);
            if (curmaster != null && curmaster.getCount() > 0) {
                Log.e("getCount", String.valueOf(curmaster.getCount()));
                // Only the first master row is used.
                curmaster.moveToFirst();


                // sb is still empty here, so this append adds nothing. The newline added next is
                // written together with the header lines.
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append("\n");

                // The date is stored as yyyy-MM-dd and printed as dd/MM/yyyy. If parsing fails,
                // date stays null, formatting it throws, and the outer catch makes the method
                // return false.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = formatter.parse(curmaster.getString(2).toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
                String finalDate = newFormat.format(date);

                // The return number is column 1 and the party is column 3. toString on a NULL
                // column throws into the outer catch.
                sb.append("Sales Ret No : " + curmaster.getString(1).toString() + "\nDate :" + finalDate + "\n");
                sb.append("Party : " + curmaster.getString(3).toString() + "\n");

                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // The column headers fill the 32-character line: 7 for Item, 5 for Qty, 10 for
                // Rate and 10 for the right-aligned Amount.
                sb.append(String.format("%-7s", "Item"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-5s", "Qty"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-10s", "Rate"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%10s", "Amount"));
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                String query = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval From SalesReturnDetails where ReturnID=" + recordId() + "  and CompanyId=" + app.getCompany();

                Cursor c = Gloabal.dbConnection.GetCursor(query);
                c.moveToFirst();
                // Each item prints its name padded to 32 characters, then a newline, then
                // quantity, two-decimal rate and two-decimal row total. No newline follows the
                // amount, so the next item's name continues right after it, and the newline after
                // the loop ends the last row.
                for (int i = 0; i < c.getCount(); i++) {
                    // Row totals are parsed from text; a NULL total throws and aborts the slip
                    // through the outer catch. For example, row totals 120.00 and 30.50 give a
                    // Subtotal of 150.50.
                    total = total + Double.parseDouble(c.getString(6));

                    sb.append(String.format("%-32s", c.getString(0).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    sb.append(String.format("%-5s", c.getString(1).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    // Rate is column 3 read as a double and rounded to two decimals, then
                    // left-aligned in 10 characters.
                    sb.append(String.format("%-10s", String.format("%.2f", c.getDouble(3)).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    sb.append(String.format("%10s", String.format("%.2f", c.getDouble(6)).toString()));
                    forcheck.append(sb);

                    sb.delete(0, sb.length());
                    c.moveToNext();
                }
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // Ledger lines such as charges or adjustments come from SalesReturnLedgerDetails
                // for the same return and company.
                String queryld = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID=" + recordId() + "  and CompanyId=" + app.getCompany();
                Cursor cld = Gloabal.dbConnection.GetCursor(queryld);
                if (cld != null) {
                    sb.append("Subtotal :");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    sb.append(String.format("%.2f", total).toString() + " \n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    cld.moveToFirst();
                    for (int i = 0; i < cld.getCount(); i++) {
                        // Only ledger rows with a positive amount are listed, each as the ledger
                        // name followed directly by the amount and " : ". Zero and negative
                        // amounts stay off the slip.
                        if (Double.valueOf(cld.getDouble(2)) > 0) {
                            sb.append(cld.getString(0));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                            sb.append(String.format("%.2f", Double.valueOf(cld.getDouble(2))).toString() + " : \n");
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                        }
                        cld.moveToNext();
                    }

                    sb.append("Total :");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    // Total prints column 7 of the master query, the stored VALUE, with two
                    // decimals. It is not recomputed from the subtotal and ledger lines.
                    sb.append(String.format("%.2f", Double.valueOf(curmaster.getDouble(7))).toString() + " \n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                } else {
                    sb.append("Total :");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    sb.append(String.format("%.2f", Double.valueOf(curmaster.getDouble(7))).toString() + " \n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                }


                sb.append("\n\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                // The detail and ledger cursors are handed to closeQuietly only inside the
                // matched-master branch; the master cursor follows after the branch in both
                // outcomes.
                Utils.closeQuietly(c, cld);


            }

            Utils.closeQuietly(curmaster);
            return true;


        } catch (Exception e1) {
            Log.e("Exception", e1.toString());
            return false;
        }
    }

    /**
     * Builds a sales invoice in these steps: a company header, the number, date, time, party and
     * GSTIN from SalesMaster, then one block per SalesDetails row priced at the entered rate. A
     * Free Items section, a quantity and amount total, discount and ledger lines, and the stored
     * order value as Net Total follow. It returns true without output when no master row matches.
     */
    private boolean creatSalesData() {
        StringBuilder sb = new StringBuilder();

        // Holds the billed quantities and then the free quantities; it is printed on the Total
        // line.
        Double totalQty = 0.0;

        try {


            // Column order here fixes the indexes read below: 1 is the number, 2 the date, 3 the
            // party, 7 the order value and 10 the GSTIN.
            String querymaster = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesMaster where SalesID =" + recordId() + " and CompanyId=" + app.getCompany();

            String gstin = "";

            Cursor curmaster = Gloabal.dbConnection.GetCursor(querymaster);
            if (curmaster != null && curmaster.getCount() > 0) {
                Log.e("getCount", String.valueOf(curmaster.getCount()));
                curmaster.moveToFirst();

                // The party GSTIN is column 10. toString on a NULL value throws, which makes the
                // method return false.
                gstin = curmaster.getString(10).toString();


                forcheck.append(sb);
                sb.delete(0, sb.length());
                // sb keeps this newline after it is appended, so the newline reaches forcheck
                // again along with the company header, leaving two newlines in front of it.
                sb.append("\n");
                forcheck.append(sb);


                // ODate carries a time, so it is parsed with seconds and printed as dd/MM/yyyy
                // plus a 12-hour time with AM/PM. A parse failure leaves date null, and the
                // formatting then throws into the outer catch.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = formatter.parse(curmaster.getString(2).toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat newFormat1 = new SimpleDateFormat("hh:mm:ss a");

                String finalDate = newFormat.format(date);
                String finalTime = newFormat1.format(date);

                String address1 = "", address2 = "", phone = "", gstno = "", email = "", decl = "", mobile = "";

                String displayName = "";

                // Company details come from the row whose ID is the current company. If no row
                // matches, the three address lines print from empty strings and the phone, mobile
                // and email lines are skipped.
                Cursor plist = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster "
                        + " Where ID=" + app.getCompany());

                if (plist != null && plist.getCount() > 0) {
                    plist.moveToFirst();
                    displayName = plist.getString(0);
                    address1 = plist.getString(1);
                    address2 = plist.getString(2);
                    phone = plist.getString(3);
                    mobile = plist.getString(4);
                    email = plist.getString(5);
                    gstno = plist.getString(6);
                    decl = plist.getString(7);
                }

                sb.append(Gloabal.center(displayName, 32) + "\n");
                sb.append(Gloabal.center(address1, 32) + "\n");
                sb.append(Gloabal.center(address2, 32) + "\n");
                if (!phone.trim().equals(""))
                    sb.append(Gloabal.center(phone, 32) + "\n");
                if (!mobile.trim().equals(""))
                    sb.append(Gloabal.center(mobile, 32) + "\n");
                if (!email.trim().equals(""))
                    sb.append(Gloabal.center(email, 32) + "\n");

                // A gstTax of 1000 hides the company GSTIN line and keeps the SALES INVOICE title;
                // any other value shows the line and switches to TAX INVOICE.
                if (permissions.gstTax != 1000)
                    sb.append(Gloabal.center("GSTIN/TRN:" + gstno, 32) + "\n");

                String title = "SALES INVOICE";
                if (permissions.gstTax != 1000)
                    title = "TAX INVOICE";

                // A composite company prints Bill Of Supply in place of whichever title was chosen
                // above.
                sb.append(Gloabal.center(Gloabal.dbConnection.isCompositCompany() ? "Bill Of Supply" : title, 32) + "\n");

                sb.append("No : " + curmaster.getString(1).toString() + "\nDate :" + finalDate + " " + finalTime + "\n");
                sb.append("Party : " + curmaster.getString(3).toString() + "\n");
                // The party GSTIN line appears only when the stored value is non-empty.
                if (!gstin.equals(""))
                    sb.append("GSTIN/TRN : " + gstin + "\n");


                String soNo = curmaster.getString(1);
                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // The header widths 5, 5, 8, 6 and 8 add up to 32 characters.
                sb.append(String.format("%-5s", "Item"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-5s", "Qty"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-8s", "Rate"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-6s", "Tax"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%8s", "Amount"));
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // Column indexes used below: 0 name, 1 qty, 8 discount value, 10 IGST, 11 entered
                // rate, 12 free qty.
                String query = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,enteredRate,fQty From SalesDetails where OrderID=" + recordId() + "  and CompanyId=" + app.getCompany();

                Cursor c = Gloabal.dbConnection.GetCursor(query);

                double dsicVal = 0;
                boolean isFreeQty = false;

                double fInclusiveAmt = 0;
                // For each row the name goes on its own line, then an indent of "  - ", the
                // quantity, the entered rate, the IGST value and qty × entered rate. The amount
                // has no tax added: qty 2 at 10.50 prints 21.00.
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    // Any row with a free quantity above 0 turns on the Free Items section, which
                    // prints after all billed rows.
                    if (c.getDouble(12) > 0)
                        isFreeQty = true;

                    // Sums the printed row amounts with the entered rate parsed from text. This
                    // sum, not the master order value, appears on the Total line.
                    fInclusiveAmt += c.getDouble(1) * Double.parseDouble(c.getString(11));

                    // With the rows above totalQty reaches 5.0, and free quantities are added to
                    // it further down.
                    totalQty += Double.parseDouble(c.getString(1));

                    sb.append(String.format("%-7s", c.getString(0).toString()) + "\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    sb.append(String.format("%4s", "- "));
                    sb.append(String.format("%-5s", c.getString(1).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    sb.append(String.format("%-10s", String.format("%.2f", c.getDouble(11)).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    // IGST is formatted through Gloabal.decimal and padded to at least 3
                    // characters; a wider value pushes the amount column right.
                    sb.append(String.format("%-3s", Gloabal.decimal.format(c.getDouble(10)).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());


                    double amt = c.getDouble(1) * c.getDouble(11);

                    // Discount values are summed across rows and printed once as a Disc line when
                    // the sum is nonzero.
                    dsicVal += c.getDouble(8);

                    sb.append(String.format("%10s", String.format("%.2f", amt).toString()));
                    // The condition holds on every pass, so each row ends with a newline.
                    if (i < c.getCount()) {
                        sb.append("\n");
                    }
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                }

                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // Free rows are those with fQty above 0. Each one adds its free quantity to
                // totalQty and prints dashes in place of rate, tax and amount, so free goods never
                // reach fInclusiveAmt.
                if (isFreeQty) {
                    // The heading stays in sb and reaches forcheck together with the first free
                    // row. When the section opens, the first free row's loop pass appends it to
                    // forcheck.
                    sb.append("Free Items\n");
                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToPosition(i);
                        if (c.getDouble(12) > 0) {
                            // Free quantity is column 12 parsed as text; rate, tax and amount
                            // print as single dashes aligned to the billed columns.
                            totalQty += Double.parseDouble(c.getString(12));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());

                            sb.append(String.format("%-7s", c.getString(0).toString()) + "\n");
                            forcheck.append(sb);
                            sb.delete(0, sb.length());

                            sb.append(String.format("%4s", "- "));
                            sb.append(String.format("%-5s", c.getString(12).toString()));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());

                            sb.append(String.format("%-10s", "-"));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());

                            sb.append(String.format("%-3s", "-"));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());


                            sb.append(String.format("%10s", "-"));
                            if (i < c.getCount()) {
                                sb.append("\n");
                            }
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                        }
                    }
                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                }

                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());


                // The Total line uses a 7-character label, a 7-character quantity and an
                // 18-character right-aligned amount, 32 characters in all with no newline; the
                // dash line follows directly.
                sb.append(String.format("%-7s", "Total"));
                forcheck.append(sb);
                sb.delete(0, sb.length());
                // totalQty is a Double joined to an empty string, so it prints in Java's default
                // form (5.0, not 5.00). The field is padded to 7 characters, and longer values
                // push the amount column right.
                sb.append(String.format("%-7s", totalQty + ""));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // For example, an fInclusiveAmt of 21.0 prints as 21.00 right-aligned in 18
                // characters.
                sb.append(String.format("%18s", String.format("%.2f", fInclusiveAmt).toString()));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());

                // Ledger rows with any nonzero amount are printed, negative ones included, unlike
                // the return slip, which lists only positive amounts. Each line uses 11 + 21 = 32
                // characters.
                String queryld = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID=" + recordId() + "  and CompanyId=" + app.getCompany();
                Cursor cld = Gloabal.dbConnection.GetCursor(queryld);
                if (cld != null) {
                    // The Disc line appears only when the ledger cursor is non-null and the summed
                    // discount is nonzero.
                    if (dsicVal != 0) {
                        sb.append(String.format("%11s", "Disc"));
                        forcheck.append(sb);
                        sb.delete(0, sb.length());
                        sb.append(String.format("%21s", String.format("%.2f", dsicVal).toString()));
                        forcheck.append(sb);
                        sb.delete(0, sb.length());
                    }
                    cld.moveToFirst();
                    for (int i = 0; i < cld.getCount(); i++) {
                        if (Double.valueOf(cld.getDouble(2)) != 0) {
                            // The ledger name is right-aligned in 11 characters. Longer names are
                            // not cut and shift the amount to the right.
                            sb.append(String.format("%11s", cld.getString(0)));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                            sb.append(String.format("%21s", String.format("%.2f", Double.valueOf(cld.getDouble(2))).toString()));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                        }
                        cld.moveToNext();
                    }

                }

                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-11s", "Net Total"));
                forcheck.append(sb);
                sb.delete(0, sb.length());
                // Net Total is the stored OrderValue, column 7, printed with two decimals. It is
                // not derived from the lines above it.
                sb.append(String.format("%21s", String.format("%.2f", Double.valueOf(curmaster.getDouble(7))).toString()));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());

                // Four newlines end the invoice after the closing dash line.
                sb.append("\n\n\n\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                Utils.closeQuietly(plist, c, cld);


            }

            Utils.closeQuietly(curmaster);
            return true;


        } catch (Exception e1) {
            Log.e("Exception", e1.toString());
            return false;
        }
    }

    /**
     * Builds a payment string from the upidString resource, filling in the payee fields from
     * dbConnection, the document number, the amount and the upper-cased currency, then encodes it
     * as a 200×200 QR bitmap. Locale.US keeps a dot as the decimal separator on any device locale,
     * so 1234.5 becomes "1234.50". Any encoding failure returns null.
     */
    private Bitmap getQrCode(double netTotal, String soNo) {

        String upi = getString(R.string.upidString, Gloabal.dbConnection.ispaymentUPIDPa(), Gloabal.dbConnection.ispaymentUPIDPn(), soNo, String.format(Locale.US, "%.2f", netTotal), Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());

        Bitmap bitmap = null;
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            bitmap = barcodeEncoder.encodeBitmap(upi, BarcodeFormat.QR_CODE, 200, 200);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Builds a sales-order slip in the invoice layout, with these differences: the date has no
     * time, Rate comes from column 3, Amount is the stored row total, and there is no Total line
     * before the ledger section. It returns true without output when no master row matches.
     */
    private boolean creatSalesOrderData() {
        StringBuilder sb = new StringBuilder();

        Double total = 0.0;

        try {


            String querymaster = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID =" + recordId() + " and CompanyId=" + app.getCompany();

            String gstin = "";

            Cursor curmaster = Gloabal.dbConnection.GetCursor(querymaster);
            if (curmaster != null && curmaster.getCount() > 0) {
                Log.e("getCount", String.valueOf(curmaster.getCount()));
                curmaster.moveToFirst();

                // The party GSTIN is column 10. A NULL value throws on toString and the slip is
                // abandoned with false.
                gstin = curmaster.getString(10).toString();


                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append("\n");
                forcheck.append(sb);


                // ODate is parsed as yyyy-MM-dd only. parse reads the leading date and ignores any
                // text after it, and a failure leaves date null so the formatting throws into the
                // outer catch.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = formatter.parse(curmaster.getString(2).toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
                String finalDate = newFormat.format(date);

                String address1 = "", address2 = "", phone = "", gstno = "", email = "", decl = "", mobile = "";

                String displayName = "";

                Cursor plist = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster "
                        + " Where ID=" + app.getCompany());

                if (plist != null && plist.getCount() > 0) {
                    plist.moveToFirst();
                    displayName = plist.getString(0);
                    address1 = plist.getString(1);
                    address2 = plist.getString(2);
                    phone = plist.getString(3);
                    mobile = plist.getString(4);
                    email = plist.getString(5);
                    gstno = plist.getString(6);
                    decl = plist.getString(7);
                }

                sb.append(Gloabal.center(displayName, 32) + "\n");
                sb.append(Gloabal.center(address1, 32) + "\n");
                sb.append(Gloabal.center(address2, 32) + "\n");
                if (!phone.trim().equals(""))
                    sb.append(Gloabal.center(phone, 32) + "\n");
                if (!mobile.trim().equals(""))
                    sb.append(Gloabal.center(mobile, 32) + "\n");
                if (!email.trim().equals(""))
                    sb.append(Gloabal.center(email, 32) + "\n");

                // Same GST rule as the invoice: a gstTax of 1000 hides the company GSTIN line.
                if (permissions.gstTax != 1000)
                    sb.append(Gloabal.center("GSTIN/TRN:" + gstno, 32) + "\n");

                // The title is a fixed string spaced by hand, not passed through Gloabal.center
                // like the company lines.
                sb.append("            SALES ORDER\n");
                sb.append("Order No : " + curmaster.getString(1).toString() + "\nDate :" + finalDate + "\n");
                sb.append("Party : " + curmaster.getString(3).toString() + "\n");
                if (!gstin.equals(""))
                    sb.append("GSTIN/TRN : " + gstin + "\n");


                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // The headers use 7 + 5 + 10 + 10 = 32 characters, and the rows below use 6 + 5 +
                // 10 + 11 = 32.
                sb.append(String.format("%-7s", "Item"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-5s", "Qty"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-10s", "Rate"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%10s", "Amount"));
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // Here fQty is column 11, one place earlier than in the invoice query, because
                // this query has no enteredRate column.
                String query = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,fQty From SalesOrderDetails where OrderID=" + recordId() + "  and CompanyId=" + app.getCompany();

                Cursor c = Gloabal.dbConnection.GetCursor(query);
                double dsicVal = 0;
                boolean isFreeQty = false;
                // Each row prints the name, then "    - ", the quantity, the two-decimal rate and
                // the two-decimal stored total. Rows with a free quantity above 0 are listed again
                // under Free Items.
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    if (c.getDouble(11) > 0)
                        isFreeQty = true;
                    // Row totals are parsed from text, so a NULL total throws and the method
                    // returns false.
                    total += Double.parseDouble(c.getString(6));

                    sb.append(String.format("%-7s", c.getString(0).toString()) + "\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    sb.append(String.format("%6s", "- "));
                    sb.append(String.format("%-5s", c.getString(1).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    sb.append(String.format("%-10s", String.format("%.2f", c.getDouble(3)).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());


                    double amt = c.getDouble(1) * c.getDouble(3);

                    dsicVal += c.getDouble(8);

                    sb.append(String.format("%11s", String.format("%.2f", c.getDouble(6)).toString()));
                    if (i < c.getCount()) {
                        sb.append("\n");
                    }
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                }
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // Free rows show their free quantity and dashes for rate and amount. They add
                // nothing to any printed sum.
                if (isFreeQty) {
                    sb.append("Free Items\n");
                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToPosition(i);
                        if (c.getDouble(11) > 0) {
                            forcheck.append(sb);
                            sb.delete(0, sb.length());

                            sb.append(String.format("%-7s", c.getString(0).toString()) + "\n");
                            forcheck.append(sb);
                            sb.delete(0, sb.length());

                            sb.append(String.format("%6s", "- "));
                            sb.append(String.format("%-5s", c.getString(11).toString()));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());

                            sb.append(String.format("%-10s", "-"));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());

                            sb.append(String.format("%11s", "-"));
                            if (i < c.getCount()) {
                                sb.append("\n");
                            }
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                        }
                    }
                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                }

                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // Same discount and nonzero-ledger section as the invoice, read from
                // SalesOrderLedgerDetails.
                String queryld = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=" + recordId() + "  and CompanyId=" + app.getCompany();
                Cursor cld = Gloabal.dbConnection.GetCursor(queryld);
                if (cld != null) {
                    if (dsicVal != 0) {
                        sb.append(String.format("%11s", "Disc"));
                        forcheck.append(sb);
                        sb.delete(0, sb.length());
                        sb.append(String.format("%21s", String.format("%.2f", dsicVal).toString()));
                        forcheck.append(sb);
                        sb.delete(0, sb.length());
                    }
                    cld.moveToFirst();
                    for (int i = 0; i < cld.getCount(); i++) {
                        if (Double.valueOf(cld.getDouble(2)) != 0) {
                            sb.append(String.format("%11s", cld.getString(0)));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                            sb.append(String.format("%21s", String.format("%.2f", Double.valueOf(cld.getDouble(2))).toString()));
                            forcheck.append(sb);
                            sb.delete(0, sb.length());
                        }
                        cld.moveToNext();
                    }

                }

                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-11s", "Net Total"));
                forcheck.append(sb);
                sb.delete(0, sb.length());
                // Net Total is the stored OrderValue, column 7, printed with two decimals.
                sb.append(String.format("%21s", String.format("%.2f", Double.valueOf(curmaster.getDouble(7))).toString()));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("\n\n\n\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                System.out.println("## : " + forcheck.toString());
                Utils.closeQuietly(plist, c, cld);

            }

            Utils.closeQuietly(curmaster);
            return true;


        } catch (Exception e1) {
            Log.e("Exception", e1.toString());
            return false;
        }
    }

    /**
     * Builds a receipt in these steps: a company header, the receipt number and date, the payer,
     * the payment mode, the amount, and the party's current outstanding when the receipt carries a
     * party id above 0. It returns true with nothing appended when no receipt matches.
     */
    private boolean creatReceiptData() {
        StringBuilder sb = new StringBuilder();


        try {


            // The query turns the mode into 'Cash' for cash receipts and into the Account column
            // otherwise; that value prints as Received By.
            String querymaster = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration,PartyID From ReceiptMaster where RecID =" + recordId() + " and CompanyId=" + app.getCompany();


            Cursor curmaster = Gloabal.dbConnection.GetCursor(querymaster);
            if (curmaster != null && curmaster.getCount() > 0) {
                Log.e("getCount", String.valueOf(curmaster.getCount()));
                curmaster.moveToFirst();


                forcheck.append(sb);
                sb.delete(0, sb.length());
                // This newline stays in sb and is written with the company header that follows.
                sb.append("\n");

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // RDate is parsed as yyyy-MM-dd and printed as dd/MM/yyyy. A failure leaves
                    // date null and the formatting throws into the outer catch.
                    date = formatter.parse(curmaster.getString(2).toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
                String finalDate = newFormat.format(date);

                String address1 = "", address2 = "", phone = "", gstno = "", email = "", decl = "", mobile = "";

                String displayName = "";

                Cursor plist = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster "
                        + " Where ID=" + app.getCompany());

                if (plist != null && plist.getCount() > 0) {
                    plist.moveToFirst();
                    displayName = plist.getString(0);
                    address1 = plist.getString(1);
                    address2 = plist.getString(2);
                    phone = plist.getString(3);
                    mobile = plist.getString(4);
                    email = plist.getString(5);
                    gstno = plist.getString(6);
                    decl = plist.getString(7);
                }

                sb.append(Gloabal.center(displayName, 32) + "\n");
                sb.append(Gloabal.center(address1, 32) + "\n");
                sb.append(Gloabal.center(address2, 32) + "\n");
                if (!phone.trim().equals(""))
                    sb.append(Gloabal.center(phone, 32) + "\n");
                if (!mobile.trim().equals(""))
                    sb.append(Gloabal.center(mobile, 32) + "\n");
                if (!email.trim().equals(""))
                    sb.append(Gloabal.center(email, 32) + "\n");

                // The company GSTIN line follows the same gstTax rule as the other builders.
                if (permissions.gstTax != 1000)
                    sb.append(Gloabal.center("GSTIN/TRN:" + gstno, 32) + "\n");

                sb.append("Rec No : " + curmaster.getString(1).toString() + "\nDate :" + finalDate + "\n");
                sb.append("Received from : " + curmaster.getString(3).toString() + "\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());
                sb.append("Received By : " + curmaster.getString(5).toString() + "\n");


                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("Amount :");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // RecAmount is column 6, printed with two decimals.
                sb.append(String.format("%.2f", Double.valueOf(curmaster.getDouble(6))).toString() + " \n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // A PartyID of 0 or less skips the outstanding line. Otherwise the application
                // object supplies the value, which prints as returned.
                if (curmaster.getInt(8) > 0) {
                    sb.append("Current Outstanding :");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    sb.append(app.getPartyOutstanding(curmaster.getInt(8)) + " \n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                }

                // Five newlines end the receipt.
                sb.append("\n\n\n\n\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());
                Utils.closeQuietly(plist);

            }

            Utils.closeQuietly(curmaster);
            return true;


        } catch (Exception e1) {
            Log.e("Exception", e1.toString());
            return false;
        }
    }

    /**
     * Prints an item register for today. For every item of the company whose closing stock is
     * above 0, it lists opening stock, today's sales-return quantity, today's sales quantity and
     * closing stock, sorted by item name.
     */
    private boolean creatStockItemData() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in yyyy-MM-dd, compared with date(ODate) and date(Date) so that only
        // today's sales and returns are summed.
        String cdat = sdf.format(cal.getTime());

        StringBuilder sb = new StringBuilder();


        try {

            // fList adds ItemMasterStock.Qty to ClosingStock for each item, so a ClosingStock of
            // 10 with a stock Qty of 4 gives 14. sList and srList sum today's SalesDetails and
            // SalesReturnDetails quantities per item. Left joins keep items that have no movement,
            // and ifnull turns their missing sums into 0.
            String currentStock = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode,fList.SOPen,ifnull(fList.opening,0) as OpeningStock," +
                    "ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty,fList.IGST from " +
                    "(Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen,m.opening,m.IGST From  " +
                    "ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + app.getCompany() + ") as " +
                    " fList left join " +
                    "(Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId=" + app.getCompany() + " and date(ODate)='" + cdat + "')  group by itemID) as sList on fList.ID=sList.ItemID " +
                    "left Join " +
                    "(Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster where CompanyId=" + app.getCompany() + " and date(Date)='" + cdat + "')  group by itemID) as srList on fList.ID=srList.ItemID Where fList.ClosingStock>0 " +
                    "order by fList.ItemName";

            String displayName = "";

            Cursor plist = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster "
                    + " Where ID=" + app.getCompany(), null);

            // The same query runs on two cursors: c1 decides whether anything prints, while c
            // supplies the rows in the loop.
            Cursor c = mDatabase.rawQuery(currentStock, null);
            Cursor c1 = Gloabal.dbConnection.GetCursor(currentStock);

            // With no item in stock nothing is appended, yet the method still returns true and an
            // empty text is sent.
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                Log.e(" c.moveToFirst();", String.valueOf(c1.getCount()));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                String address1 = "", address2 = "", phone = "", gstno = "", email = "", decl = "", mobile = "";
                if (plist != null && plist.getCount() > 0) {
                    plist.moveToFirst();
                    displayName = plist.getString(0);
                    address1 = plist.getString(1);
                    address2 = plist.getString(2);
                    phone = plist.getString(3);
                    mobile = plist.getString(4);
                    email = plist.getString(5);
                    gstno = plist.getString(6);
                    decl = plist.getString(7);
                }
                sb.append(Gloabal.center(displayName, 32) + "\n");
                sb.append(Gloabal.center(address1, 32) + "\n");
                sb.append(Gloabal.center(address2, 32) + "\n");
                if (!phone.trim().equals(""))
                    sb.append(Gloabal.center(phone, 32) + "\n");
                if (!mobile.trim().equals(""))
                    sb.append(Gloabal.center(mobile, 32) + "\n");
                if (!email.trim().equals(""))
                    sb.append(Gloabal.center(email, 32) + "\n");

                if (permissions.gstTax != 1000)
                    sb.append(Gloabal.center("GSTIN/TRN:" + gstno, 32) + "\n");
                // The title is spaced by hand, not centred through Gloabal.center.
                sb.append("     Item Register \n");
                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // Each item takes two lines. The first holds a 4-character serial and a
                // 28-character name; the second holds a 2-space indent, Op.St 8, SR Qty 7, S.Qty 7
                // and Cl.Stock 8. Both lines are 32 characters.
                sb.append(String.format("%-4s", "Sl"));

                sb.append(String.format("%-28s", "Name") + "\n");
                sb.append(String.format("%2s", " "));

                sb.append(String.format("%8s", "Op.St"));
                sb.append(String.format("%7s", "SR Qty"));
                sb.append(String.format("%7s", "S.Qty"));
                sb.append(String.format("%8s", "Cl.Stock"));

                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // i is advanced inside the serial-number format, so serials start at 1 while the
                // cursor position starts at 0.
                for (int i = 0; i < c.getCount(); ) {
                    c.moveToPosition(i);


                    sb.append(String.format("%-4s", "" + (++i)));
                    sb.append(String.format("%-28s", c.getString(1)));
                    sb.append("\n");
                    sb.append(String.format("%2s", " "));
                    // Columns 6, 8, 7 and 3 are opening stock, return quantity, sales quantity and
                    // closing stock, printed as stored text without rounding.
                    sb.append(String.format("%8s", c.getString(6)));
                    sb.append(String.format("%7s", c.getString(8)));
                    sb.append(String.format("%7s", c.getString(7)));
                    sb.append(String.format("%8s", c.getString(3)));

                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                }

                sb.append("--------------------------------\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("\n");
                sb.append("\n");
                sb.append("\n\n\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());


                forcheck.append(sb);
                sb.delete(0, sb.length());

                System.out.println("## : " + forcheck.toString());
            }
            // All three cursors are handed over here even when nothing printed, because they are
            // opened before the check.
            Utils.closeQuietly(plist, c, c1);

            return true;

        } catch (Exception e1) {

            Log.e("Exception", e1.toString());
            return false;
        }


    }


    /**
     * Prepares the daily sales report. It rewrites Fromd and Tod to yyyy-MM-dd, then sets query,
     * curcount and curtotal to the SalesMaster listing, row count and OrderValue sum for the
     * company, the user filter and the inclusive date range.
     */
    private void FIllSalesList() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // FROM and TO arrive as dd-MM-yyyy and become yyyy-MM-dd to match Date(ODate). If
            // either fails to parse, the exception is swallowed and that value keeps its original
            // text; the other may already be converted.
            Fromd = DateFormat.format("yyyy-MM-dd", sdf.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", sdf.parse(Tod.toString()).getTime());
            Log.e("Fromd", Fromd.toString());
        } catch (ParseException e) {


        }
        // sqlEscapeString wraps each date in single quotes and doubles any quote inside, so the
        // dates compare as text against Date(ODate).
        String fromDate = DatabaseUtils.sqlEscapeString(Fromd.toString());
        String toDate = DatabaseUtils.sqlEscapeString(Tod.toString());
        // Creating UserLogin when it is missing lets the select below run on a fresh database,
        // where it finds no rows and falls to the admin branch.
        Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");

        Cursor cur = Gloabal.dbConnection.GetCursor("Select * From UserLogin");
        if (cur != null) {
            if (cur.getCount() != 0) {

                cur.moveToFirst();
                // Status "1" in the first login row selects the user filter with the app user's
                // id. Any other status, no row, or a null cursor keeps UserID, which is "0" unless
                // this branch set it earlier.
                if (cur.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = app.getAppUser();

                    // Listing columns used by the report: 0 the sale number, 1 ODate, 2 the party
                    // and 3 OrderValue. Rows are ordered by SalesID, newest first.
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + app.getAppUser() + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " order by SalesID desc";

                    // count(*) and SUM(OrderValue) use the same filter as query, so the header
                    // totals describe exactly the listed rows.
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + app.getAppUser() + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " ", null);

                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + app.getAppUser() + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " ", null);

                } else {
                    UTYPE = "Admin";
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " order by SalesID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " ", null);

                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " ", null);


                }
            } else {
                UTYPE = "Admin";
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId="
                        + app.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " order by SalesID desc";

                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="
                        + app.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " ", null);

                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="
                        + app.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " ", null);

            }


        } else {
            UTYPE = "Admin";
            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId="
                    + app.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " order by SalesID desc";

            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="
                    + app.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " ", null);

            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="
                    + app.getCompany() + " and UserID=" + UserID + " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " ", null);

        }
        Utils.closeQuietly(cur);


    }

    /**
     * Same user and date filtering as FIllSalesList, applied to ReceiptMaster with RDate,
     * RecAmount and RecID.
     */
    private void FIllReceiptList() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Fromd = DateFormat.format("yyyy-MM-dd", sdf.parse(Fromd.toString()).getTime());
            Tod = DateFormat.format("yyyy-MM-dd", sdf.parse(Tod.toString()).getTime());
            Log.e("Fromd", Fromd.toString());
        } catch (ParseException e) {


        }
        String fromDate = DatabaseUtils.sqlEscapeString(Fromd.toString());
        String toDate = DatabaseUtils.sqlEscapeString(Tod.toString());
        Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");

        Cursor cur = Gloabal.dbConnection.GetCursor("Select * From UserLogin");
        if (cur != null) {
            if (cur.getCount() != 0) {

                cur.moveToFirst();
                if (cur.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = app.getAppUser();

                    // Listing columns used by the report: 0 the receipt number, 1 RDate, 2 the
                    // party and 3 RecAmount.
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + app.getAppUser() + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " order by RecID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + app.getAppUser() + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " ", null);

                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + app.getAppUser() + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " ", null);

                } else {
                    UTYPE = "Admin";
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " order by RecID desc";

                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " ", null);

                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
                            + app.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " ", null);


                }
            } else {
                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="
                        + app.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " order by RecID desc";

                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="
                        + app.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " ", null);

                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
                        + app.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " ", null);

            }


        } else {
            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="
                    + app.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " order by RecID desc";

            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId="
                    + app.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " ", null);

            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
                    + app.getCompany() + " and UserID=" + UserID + " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " ", null);

        }

        Log.e("query", query);
        Utils.closeQuietly(cur);

    }


    /**
     * Builds the daily sales report: a company header, the range in dd/MM/yyyy, count and amount
     * totals, then a two-line entry per sale with number, date, amount and party. FIllSalesList
     * must run first, because it converts the range and sets the query and both summary cursors.
     * With no matching sales nothing is appended and the method still returns true.
     */
    private boolean creatSalesReportData() {
        StringBuilder sb = new StringBuilder();


        try {

            FIllSalesList();
            Cursor cp = Gloabal.dbConnection.GetCursor(query);
            String totalCount = "", tValue = "";
            // Both summary cursors start before their first row, so moveToNext lands on the single
            // aggregate row. The values print as the database returns them, without formatting.
            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                totalCount = curcount.getString(0);
                tValue = curtotal.getString(0);

            }

            Cursor c = Gloabal.dbConnection.GetCursor(query);
            if (c != null && c.getCount() > 0) {

                c.moveToFirst();

                forcheck.append(sb);
                sb.delete(0, sb.length());


                String address1 = "", address2 = "", phone = "", gstno = "", email = "", decl = "", mobile = "";

                String displayName = "";

                // The company id is bound as a query argument here, whereas the other builders
                // join it into the SQL text.
                Cursor plist = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster "
                        + " Where ID=?", new String[]{app.getCompany()});

                if (plist != null && plist.getCount() > 0) {
                    plist.moveToFirst();
                    displayName = plist.getString(0);
                    address1 = plist.getString(1);
                    address2 = plist.getString(2);
                    phone = plist.getString(3);
                    mobile = plist.getString(4);
                    email = plist.getString(5);
                    gstno = plist.getString(6);
                    decl = plist.getString(7);
                }

                sb.append(Gloabal.center(displayName, 32) + "\n");
                sb.append(Gloabal.center(address1, 32) + "\n");
                sb.append(Gloabal.center(address2, 32) + "\n");
                if (!phone.trim().equals(""))
                    sb.append(Gloabal.center(phone, 32) + "\n");
                if (!mobile.trim().equals(""))
                    sb.append(Gloabal.center(mobile, 32) + "\n");
                if (!email.trim().equals(""))
                    sb.append(Gloabal.center(email, 32) + "\n");

                if (permissions.gstTax != 1000)
                    sb.append(Gloabal.center("GSTIN/TRN:" + gstno, 32) + "\n");
                sb.append("     Daily Sales \n");
                sb.append("--------------------------------\n");


                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // Fromd is yyyy-MM-dd only after FIllSalesList has converted it. It is
                    // reformatted for the heading, and a null date here throws into the outer
                    // catch.
                    date = formatter.parse(Fromd.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
                String finalDate = newFormat.format(date);


                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = null;
                try {
                    date1 = formatter1.parse(Tod.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat newFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                String finalDate1 = newFormat1.format(date1);

                sb.append(finalDate.toString() + " to " + finalDate1.toString() + "\n");
                sb.append("Total Sales  :" + totalCount + "\n");
                sb.append("Total Amount :" + tValue + "\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                // The heading widths 10, 12 and 10 add up to 32, and the party sits on its own
                // 32-character line, matching each entry below.
                sb.append(String.format("%-10s", "No."));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-12s", "Date"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%10s", "Amount") + "\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-32s", "Party"));
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());

                // A third cursor over query supplies the rows; c only decided whether the report
                // is printed.
                Cursor c1 = Gloabal.dbConnection.GetCursor(query);
                c1.moveToFirst();
                for (int i = 0; i < c1.getCount(); i++) {


                    sb.append(String.format("%-10s", c1.getString(0).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                    Date date2 = null;
                    try {
                        // Sale dates print as dd/MM/yyyy. An unparsable value leaves date2 null
                        // and the formatting throws, ending the whole report in the outer catch.
                        date2 = formatter2.parse(c1.getString(1).toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat newFormat2 = new SimpleDateFormat("dd/MM/yyyy");
                    String finalDate2 = newFormat2.format(date2);
                    sb.append(String.format("%-12s", finalDate2));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());


                    // The amount is OrderValue as stored text, right-aligned in 10 characters but
                    // not rounded to two decimals.
                    sb.append(String.format("%10s", c1.getString(3).toString()));
                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    sb.append(String.format("%-32s", c1.getString(2).toString()));
                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    c1.moveToNext();
                }

                sb.append("--------------------------------\n");

                sb.append("\n");
                sb.append("\n");
                sb.append("\n\n\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());


                forcheck.append(sb);
                sb.delete(0, sb.length());
                Utils.closeQuietly(plist, c1);

            }
            Utils.closeQuietly(cp, c, curcount, curtotal);
            return true;

        } catch (Exception e1) {

            Log.e("Exception", e1.toString());
            return false;
        }


    }

    /**
     * Receipt counterpart of the sales report. It uses FIllReceiptList, the ReceiptMaster columns
     * and the RecAmount sum, with the same layout and the same failure handling.
     */
    private boolean creatReceiptReportData() {
        StringBuilder sb = new StringBuilder();


        try {

            FIllReceiptList();
            Cursor cp = Gloabal.dbConnection.GetCursor(query);
            String totalCount = "", tValue = "";
            if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                totalCount = curcount.getString(0);
                tValue = curtotal.getString(0);

            }

            Cursor c = Gloabal.dbConnection.GetCursor(query);
            if (c != null && c.getCount() > 0) {

                c.moveToFirst();

                forcheck.append(sb);
                sb.delete(0, sb.length());

                String address1 = "", address2 = "", phone = "", gstno = "", email = "", decl = "", mobile = "";

                String displayName = "";

                // Unlike the sales report, the company row is read through dbConnection with the
                // id joined into the SQL text.
                Cursor plist = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster "
                        + " Where ID=" + app.getCompany());

                if (plist != null && plist.getCount() > 0) {
                    plist.moveToFirst();
                    displayName = plist.getString(0);
                    address1 = plist.getString(1);
                    address2 = plist.getString(2);
                    phone = plist.getString(3);
                    mobile = plist.getString(4);
                    email = plist.getString(5);
                    gstno = plist.getString(6);
                    decl = plist.getString(7);
                }

                sb.append(Gloabal.center(displayName, 32) + "\n");
                sb.append(Gloabal.center(address1, 32) + "\n");
                sb.append(Gloabal.center(address2, 32) + "\n");
                if (!phone.trim().equals(""))
                    sb.append(Gloabal.center(phone, 32) + "\n");
                if (!mobile.trim().equals(""))
                    sb.append(Gloabal.center(mobile, 32) + "\n");
                if (!email.trim().equals(""))
                    sb.append(Gloabal.center(email, 32) + "\n");

                if (permissions.gstTax != 1000)
                    sb.append(Gloabal.center("GSTIN/TRN:" + gstno, 32) + "\n");
                sb.append("     Daily Receipts \n");
                sb.append("--------------------------------\n");

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = formatter.parse(Fromd.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
                String finalDate = newFormat.format(date);

                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = null;
                try {
                    date1 = formatter1.parse(Tod.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat newFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                String finalDate1 = newFormat1.format(date1);

                sb.append(finalDate.toString() + " to " + finalDate1.toString() + "\n");
                // The count and sum come from the cursors FIllReceiptList built over the same
                // filter as the listed receipts.
                sb.append("Total Receipts :" + totalCount + "\n");
                sb.append("Total Amount   :" + tValue + "\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-10s", "No"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-12s", "Date"));
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%10s", "Amount") + "\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append(String.format("%-32s", "Party"));
                sb.append("\n");
                forcheck.append(sb);
                sb.delete(0, sb.length());

                sb.append("--------------------------------\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());

                Cursor c1 = Gloabal.dbConnection.GetCursor(query);
                c1.moveToFirst();
                for (int i = 0; i < c1.getCount(); i++) {

                    sb.append(String.format("%-10s", c1.getString(0).toString()));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                    Date date2 = null;
                    try {
                        // Receipt dates follow the same parse and reformat as the sales report
                        // rows.
                        date2 = formatter2.parse(c1.getString(1).toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat newFormat2 = new SimpleDateFormat("dd/MM/yyyy");
                    String finalDate2 = newFormat2.format(date2);
                    sb.append(String.format("%-12s", finalDate2));
                    forcheck.append(sb);
                    sb.delete(0, sb.length());


                    // RecAmount prints as stored text, right-aligned in 10 characters.
                    sb.append(String.format("%10s", c1.getString(3).toString()));
                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());

                    sb.append(String.format("%-32s", c1.getString(2).toString()));
                    sb.append("\n");
                    forcheck.append(sb);
                    sb.delete(0, sb.length());
                    c1.moveToNext();
                }

                sb.append("--------------------------------\n");


                sb.append("\n");
                sb.append("\n");
                sb.append("\n\n\n");

                forcheck.append(sb);
                sb.delete(0, sb.length());

                forcheck.append(sb);
                sb.delete(0, sb.length());
                Utils.closeQuietly(plist, c1);

            }

            Utils.closeQuietly(cp, c, curcount, curtotal);
            return true;


        } catch (Exception e1) {

            Log.e("Exception", e1.toString());
            return false;
        }


    }

    /**
     * Prints printStr as a single TSC text block on an 80 × 40 label at position 80,80 with speed
     * "2" and one copy. The status listener is set after the asynchronous write is queued. On a
     * finished print it shows "print ok", or the parsed printer status when printing failed.
     */
    private void tscPrint()
            throws UnsupportedEncodingException {

        if (rtPrinter == null) return;

        TscFactory tf = new TscFactory();
        Cmd tscCmd = tf.create();

        CommonSetting commonSetting = new CommonSetting();
        LableSizeBean lableSizeBean = new LableSizeBean(80, 40);
        commonSetting.setLableSizeBean(lableSizeBean);
        commonSetting.setLabelGap(3);  //小票标签间距为3mm
        commonSetting.setPrintDirection(PrintDirection.NORMAL);
        commonSetting.setSpeedEnum(SpeedEnum.getEnumByString("2"));
        // The header command goes first and the common settings second, so the label size, gap,
        // direction and speed apply before the text command.
        tscCmd.append(tscCmd.getHeaderCmd());
        tscCmd.append(tscCmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        textSetting.setTscFontTypeEnum(chooseTscFont);
        textSetting.setTxtPrintPosition(new Position(80, 80));
        textSetting.setPrintRotation(PrintRotation.Rotate0);
        textSetting.setxMultiplication(1);
        textSetting.setyMultiplication(1);
        // The text is encoded with mChartsetName and drawn unrotated at normal size.
        tscCmd.append(tscCmd.getTextCmd(textSetting, printStr, mChartsetName));


        try {
            // getPrintCopies can throw SdkException. The copies command is then skipped, and the
            // end command still follows.
            tscCmd.append(tscCmd.getPrintCopies(1));
        } catch (SdkException e) {
            e.printStackTrace();
        }
        tscCmd.append(tscCmd.getEndCmd());
        rtPrinter.writeMsgAsync(tscCmd.getAppendCmds());

        rtPrinter.setPrintListener(new PrintListener() {
            @Override
            public void onPrinterStatus(PrinterStatusBean printerStatusBean) {
                // Only the print-finish status produces a toast; other status reports are ignored.
                if (printerStatusBean.printStatusCmd == PrintStatusCmd.cmd_PrintFinish) {
                    if (printerStatusBean.blPrintSucc) {
                        Utils.showToast(String.format("print ok"), 2);
                    } else {
                        Utils.showToast(PrinterStatusPareseUtils.getPrinterStatusStr(printerStatusBean), 1);
                    }

                }
            }
        });
    }

    /**
     * Builds a CPCL page from printStr at 0,0 with no bold or underline, alignment value 0 and
     * speed "2", then writes it asynchronously without a status listener.
     */
    private void cpclPrint() {
        if (rtPrinter == null) return;

        CpclFactory cf = new CpclFactory();
        Cmd cpclCmd = cf.create();
        cpclCmd.append(cpclCmd.getCpclHeaderCmd(Integer.parseInt("80"), Integer.parseInt("40"), 1, Integer.parseInt("0")));
        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setSpeedEnum(SpeedEnum.getEnumByString("2"));
        cpclCmd.append(cpclCmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        textSetting.setCpclFontTypeEnum(chooseCpclFont);
        textSetting.setTxtPrintPosition(new Position(0, 0));
        textSetting.setPrintRotation(PrintRotation.Rotate0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setUnderline(SettingEnum.Disable);
        textSetting.setAlign(0);
        try {
            // If encoding throws, the page still gets its end command and is sent without the
            // text.
            cpclCmd.append(cpclCmd.getTextCmd(textSetting, printStr));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        cpclCmd.append(cpclCmd.getEndCmd());
        rtPrinter.writeMsgAsync(cpclCmd.getAppendCmds());
    }

    /**
     * Sends printStr as ESC text. The sequence is header, charset, line spacing 30, the text at
     * 0,0 with the shared textSetting, a line feed, then a second header and line feed.
     * writeMsgAsync returns at once; the connect listener's write-completion callback then
     * disconnects.
     */
    private void escPrint()
            throws UnsupportedEncodingException {
        if (rtPrinter == null) return;

        EscFactory ef = new EscFactory();
        EscCmd escCmd = ef.create();
        escCmd.append(escCmd.getHeaderCmd());
        // The charset is set before getTextCmd, which encodes printStr with it.
        escCmd.setChartsetName(mChartsetName);

        CommonSetting commonSetting = new CommonSetting();

        Position p = new Position(0, 0);
        // Only the position is set on the shared textSetting, so all other text attributes keep
        // the values of a freshly created TextSetting.
        textSetting.setTxtPrintPosition(p);

        commonSetting.setEscLineSpacing(30);
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        escCmd.append(escCmd.getTextCmd(textSetting, printStr));
        escCmd.append(escCmd.getLFCRCmd());


        escCmd.append(escCmd.getHeaderCmd());
        escCmd.append(escCmd.getLFCRCmd());
        rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
    }

    private void pinTextPrint()
            throws UnsupportedEncodingException {

        if (rtPrinter == null) return;

        // A local setting, not the shared field, so bold and the other flags here do not affect
        // escPrint.
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setAlign(0);  // 0左边，1居中，2右边
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setDoublePrinting(SettingEnum.Disable);
        textSetting.setUnderline(SettingEnum.Disable);

        PinFactory pf = new PinFactory();
        Cmd pinCmd = pf.create();
        pinCmd.append(pinCmd.getHeaderCmd());  //初始化打印机
        // printStr is sent twice with the same settings, since double height was already disabled
        // before the second text command.
        pinCmd.append(pinCmd.getTextCmd(textSetting, printStr, mChartsetName));

        textSetting.setDoubleHeight(SettingEnum.Disable);
        pinCmd.append(pinCmd.getTextCmd(textSetting, printStr, mChartsetName));


        CommonSetting commonSetting = new CommonSetting();
        LableSizeBean lableSizeBean = new LableSizeBean(80, 40);
        commonSetting.setLableSizeBean(lableSizeBean);
        commonSetting.setPrintDirection(PrintDirection.REVERSE);
        pinCmd.append(pinCmd.getLFCRCmd());
        pinCmd.append(pinCmd.getEndCmd());
        // The write is queued asynchronously and the disconnect is requested right after it. When
        // the connect listener is installed, that disconnect also finishes the activity.
        rtPrinter.writeMsgAsync(pinCmd.getAppendCmds());

        rtPrinter.disConnect();
    }


}
