/*
 * Prints one slip on the device printer for a record or date range named in the launching intent:
 * a sales invoice, a sales return, a receipt, a sales order, a stock register, or a daily sales or
 * receipts report. onCreate reads the TYPE, ID, FROM and TO extras and starts a Print_Thread. That
 * thread sets up the printer, checks its status and then calls the one builder that matches
 * VchType. Each builder reads the local database, appends 32-column text to the shared forcheck
 * buffer, sends it with PrintStr and calls PrintStart, which leaves the printer's code in the
 * shared ret field. The thread reports back through a main-thread Handler, and the activity
 * finishes itself when a print succeeds.
 */
package com.melritia.gopika.mposroutesale.smartpos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vpos.apipackage.PosApiHelper;
import vpos.apipackage.PrintInitException;
import vpos.apipackage.Sys;

public class PrintActivity extends Activity {

    public String tag = "PrintActivity";

    /**
     * Action string that disableFunctionLaunch broadcasts, with a boolean "state" extra.
     */
    private static final String DISABLE_FUNCTION_LAUNCH_ACTION = "android.intent.action.DISABLE_FUNCTION_LAUNCH";
    /**
     * Built in onCreate on the main thread, so its messages are handled there. Worker threads send
     * toast text and the 10/11 busy markers through it instead of touching the UI themselves.
     */
    private Handler handler;

    /**
     * Print type codes passed to Print_Thread, which keeps the value in its type field. onCreate
     * starts a thread with PRINT_LONGER, and the timer runnable starts one with PRINT_UNICODE.
     */
    final int RPINT_CONSUME = 0;
    final int PRINT_UNICODE = 0x01;
    final int PRINT_BMP = 0x02;

    final int PRINT_BARCODE = 0x04;
    final int PRINT_CYCLE = 0x05;
    final int PRINT_LONGER = 0x07;
    final int PRINT_OPEN = 0x08;

    TextView textViewMsg = null;
    TextView textViewGray = null;

    /**
     * Shared result slot. PrintInit, the stored gray level, PrintCheckStatus and each builder's
     * PrintStart write it in that order. Print_Thread reads it after the builder returns, so the
     * last writer decides the outcome.
     */
    int ret = -1;
    /**
     * Activity-wide busy flag. Print_Thread sets it to false when its body starts and back to true
     * on every exit path it reaches. onCreate reads it through isThreadFinished before starting
     * another thread.
     */
    private boolean m_bThreadFinished = true;
    private boolean is_cycle = false;
    /**
     * Count of successful timer cycles. The runnable increments it and saves it under "count".
     */
    private int cycle_num = 0;
    /**
     * Set to 0 after a status check or print succeeds and to -1 after a failure. The timer
     * runnable reads it to decide whether a cycle counts.
     */
    private int RESULT_CODE = 0;
    /**
     * Set to 1 between the 11 and 10 messages from Print_Thread. onKeyDown swallows Back while it
     * is 1. Only the main-thread handler writes it.
     */
    int IsWorking = 0;
    /**
     * @brief
     * get PosApiHelper instance
     */
    PosApiHelper posApiHelper = PosApiHelper.getInstance();
    /**
     * Extras bundle of the launching intent. It is null when the intent carried no extras.
     */
    Bundle b;

    /**
     * Values taken from the intent extras. VchType selects the builder. ID is parsed as a long
     * record key by the single-record builders. From is the raw start date for the reports.
     */
    String ID = "", VchType = "", From = "";
    SQLiteDatabase mDatabase;
    /**
     * One-row aggregate cursors. FIllSalesList or FIllReceiptList fills them, and the matching
     * report builder reads and then closes them.
     */
    Cursor curcount;
    Cursor curtotal;
    /**
     * Accumulates the whole slip text. Each builder appends every piece here and then sends it
     * with a single PrintStr call.
     */
    StringBuilder forcheck = new StringBuilder();
    /**
     * query holds the list query that FIllSalesList or FIllReceiptList last built, and the report
     * builders run it. UserID starts as "0" and changes only when a user-type login is found.
     */
    String UserID = "0", query = "";
    /**
     * These start as the raw FROM and TO extras. The FIll methods rewrite them in place from
     * dd-MM-yyyy to yyyy-MM-dd, and the report builders then parse that converted form.
     */
    CharSequence Fromd = "", Tod = "";
    /**
     * Application object, cast from getApplicationContext. It supplies the company id, the app
     * user, the feature permissions and party outstanding figures.
     */
    Gloabal g;
    String UTYPE = "";
    /**
     * Feature flags from the application. The builders read only gstTax, where 1000 suppresses the
     * company GSTIN/TRN line.
     */
    ApplicationPermissions permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_gprinter_activity);
        // Called on the shared helper singleton before the print thread makes any printer call.
        PosApiHelper.getInstance().SysSetPower(1);
        // Static database handle. The stock register and the FIll methods query it directly
        // through rawQuery, while the other queries go through Gloabal.dbConnection.
        mDatabase = Gloabal.mDatabase;
        b = getIntent().getExtras();
        g = (Gloabal) getApplicationContext();
        permissions = g.getApplicationFeatures();
        // With no extras, VchType stays empty, so Print_Thread runs no builder and only the
        // printer status code decides the outcome.
        if (b != null) {
            VchType = (String) b.get("TYPE");
            ID = (String) b.get("ID");
            From = (String) b.get("FROM");
            Fromd = From;
            Tod = (String) b.get("TO");

        }

        // 10: printing finished, 11: printing started, otherwise show the "MSG" text
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10:
                        IsWorking = 0;
                        break;
                    case 11:
                        IsWorking = 1;
                        break;
                    default:
                        String str = msg.getData().getString("MSG");
                        Toast.makeText(PrintActivity.this, str, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        };

        // printThread is an instance field and is null on a fresh activity. This guard therefore
        // only stops a second start in the same instance while m_bThreadFinished is false.
        if (printThread != null) {
            if (!printThread.isThreadFinished()) {
                Log.e(tag, "Thread is still running...");
                return;
            }
        }
        // Printing begins at once. The database and printer work runs on this thread, off the main
        // thread.
        printThread = new Print_Thread(PRINT_LONGER);
        printThread.start();
    }

    /**
     * sp is rebound on each setValue or getValue call. The runnable uses editor and preferences to
     * save the cycle count.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sp, preferences;

    /**
     * Saves the printer gray level under "value" in the private "Gray" preferences file. commit
     * writes it synchronously before returning.
     */
    private void setValue(int par) {
        sp = getSharedPreferences("Gray", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("value", par);
        ed.commit();
    }

    /**
     * Returns the saved gray level, or 2 when none was ever stored. Print_Thread passes this value
     * to PrintSetGray after PrintInit.
     */
    private int getValue() {
        sp = getSharedPreferences("Gray", MODE_PRIVATE);
        return sp.getInt("value", 2);
    }

    /**
     * The battery receiver and its filter are recreated on every onResume and unregistered in
     * onPause.
     */
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * voltage_level holds the battery "level" extra, and BatteryV holds the "voltage" extra. The
     * low-voltage branch of Print_Thread logs BatteryV.
     */
    private int voltage_level;
    private int BatteryV;

    @Override
    protected void onResume() {
        // Broadcasts the disable state and keeps the screen on while this activity is in front.
        // Both are undone in onPause.
        disableFunctionLaunch(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();

        // BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest battery state
        // right away. BatteryV therefore has a value before the first print check.
        filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        receiver = new BatteryReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Copies the battery level and voltage into the activity fields on each broadcast. The voltage
     * defaults to 0 when the extra is absent. The last log line uses integer arithmetic, so a
     * voltage of 4100 logs 4100 * 2 / 100 = 82.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            voltage_level = intent.getExtras().getInt("level");
            Log.e("wbw", "current  = " + voltage_level);
            BatteryV = intent.getIntExtra("voltage", 0);
            Log.e("wbw", "BatteryV  = " + BatteryV);
            Log.e("wbw", "V  = " + BatteryV * 2 / 100);
        }

    }

    @Override
    protected void onPause() {
        // Mirrors onResume. It re-enables the function keys, drops keep-screen-on, stops the timer
        // runnable and unregisters the receiver that onResume registered, so each resume and pause
        // pair registers and unregisters once.
        disableFunctionLaunch(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
        QuitHandler();

        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("onKeyDown", "keyCode = " + keyCode);
        Log.d("onKeyDown", "keyCode = " + keyCode);
        Log.d("onKeyDown", "IsWorking== " + IsWorking);
        // block the back key while printing
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (IsWorking == 1)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @brief
     * cancel timer
     */
    public void QuitHandler() {
        // Clears the cycle flag and removes any pending post of runnable from handlers, which
        // stops the repeating print. removeCallbacks does nothing when no post is pending.
        is_cycle = false;
        handlers.removeCallbacks(runnable);
    }

    /**
     * @brief
     * print slip transaction Information
     *
     * @return true, print success false, print fail
     */
    private boolean PrintTEstTransaction() {
        // Prints a 50-digit ruler line and seven blank lines, then stores PrintStart's code in
        // ret. It returns true whenever nothing throws, whatever ret holds. An exception is
        // logged, shown as a toast and gives false.
        Double totalval = 0.0;
        Double valnv = 0.0;

        try {
            posApiHelper.PrintStr("12345678901234567890123456789012345678901234567890");

            posApiHelper.PrintStr("\n\n\n\n\n\n\n");
            ret = posApiHelper.PrintStart();
        } catch (Exception e) {
            Log.e("Exception", e.toString());

            SendMsg(e.getMessage());
            return false;
        }

        return true;


    }

    public void SendMsg(String Msg) {
        // A new Message has what 0, which falls through to the handler's default branch. Every
        // SendMsg call therefore shows its text as a short toast on the main thread, whichever
        // thread calls it.
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("MSG", Msg);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * @param disable True to disable FunctionKey, otherwise enable
     */
    private void disableFunctionLaunch(boolean disable) {
        // The "state" extra carries the disable argument as it is: true from onResume and false
        // from onPause.
        Intent intent = new Intent(DISABLE_FUNCTION_LAUNCH_ACTION);
        if (disable) {
            intent.putExtra("state", true);
        } else {
            intent.putExtra("state", false);
        }
        sendBroadcast(intent);
    }

    /**
     * Created with the activity on the main thread, so runnable runs there.
     */
    Handler handlers = new Handler();

    /**
     * Each run starts a new Print_Thread without waiting for the previous one. If the last
     * recorded RESULT_CODE is 0, it increments cycle_num, saves it as "count" and shows it. It
     * then reposts itself for 9000 ms later until QuitHandler removes it. The RESULT_CODE it reads
     * comes from an earlier thread, because the new thread has only just started.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e(tag, "TIMER log...");
            printThread = new Print_Thread(PRINT_UNICODE);
            printThread.start();
            Log.e(tag, "TIMER log2...");


            if (RESULT_CODE == 0) {

                editor = preferences.edit();
                editor.putInt("count", ++cycle_num);
                editor.commit();

                Log.e(tag, "cycle num=" + cycle_num);
                SendMsg("cycle num =" + cycle_num);
            }
            handlers.postDelayed(this, 9000);
        }
    };


    /**
     * @brief
     * (print one cycle time)
     */
    public class Print_Thread extends Thread {
        /**
         * Print type code from the constructor, one of the PRINT_ constants.
         */
        int type;

        /**
         * @param type
         * print type, e.g. PRINT_LONGER (print long paper)
         */
        public Print_Thread(int type) {
            this.type = type;
        }

        /**
         * Reads the activity-level flag rather than per-thread state, so it reports whichever
         * Print_Thread last changed it.
         */
        public boolean isThreadFinished() {
            return m_bThreadFinished;
        }

        String content = "1234567890";

        @Override
        public void run() {
            // msg2 (what 11) and msg3 (what 10) bracket the builder call so that IsWorking is 1
            // while printing runs. Two separate Message objects are used because a Message cannot
            // be sent again while it is still in use.
            Message msg2 = Message.obtain();
            Message msg3 = new Message();
            Log.d("Print_Thread[ run ]", "run() begin");
            // The lock is this Print_Thread instance. Every run creates a new instance, so starts
            // are kept apart by m_bThreadFinished, not by this lock.
            synchronized (this) {
                m_bThreadFinished = false;
                try {
                    // When PrintInit throws, its code is only logged and ret keeps its earlier
                    // value. ret is then overwritten by the gray level, so a failed init does not
                    // stop the run by itself.
                    ret = posApiHelper.PrintInit();
                } catch (PrintInitException e) {
                    e.printStackTrace();
                    int exceptionCode = e.getExceptionCode();
                    Log.e(tag, "initRer : " + exceptionCode);
                }
                Log.e(tag, "init code:" + ret);
                // ret is reused to hold the gray level from preferences before it is passed to
                // PrintSetGray.
                ret = getValue();
                Log.e(tag, "getValue():" + ret);
                posApiHelper.PrintSetGray(ret);

                // Any of the three negative status codes ends the run before anything is queued.
                // RESULT_CODE becomes -1 and the reason is shown as a toast. Further down, -1, -2
                // and -3 are reported as no paper, too hot and low voltage.
                ret = posApiHelper.PrintCheckStatus();

                if (ret == -1) {
                    RESULT_CODE = -1;
                    Log.e(tag, "Lib_PrnCheckStatus fail, ret = " + ret);
                    SendMsg("No Print Paper ");
                    m_bThreadFinished = true;
                    return;
                } else if (ret == -2) {
                    RESULT_CODE = -1;
                    Log.e(tag, "Lib_PrnCheckStatus fail, ret = " + ret);
                    SendMsg("too hot ");
                    m_bThreadFinished = true;
                    return;
                } else if (ret == -3) {
                    RESULT_CODE = -1;
                    SendMsg("low voltage ");
                    Log.e(tag, "voltage = " + BatteryV * 2);
                    m_bThreadFinished = true;
                    return;
                } else {
                    try {
                        RESULT_CODE = 0;
                        // Two toasts and the what-11 message go out before the builder runs, so
                        // Back is blocked from this point on.
                        SendMsg("PRINT LONG");
                        msg2.what = 11;
                        handler.sendMessage(msg2);

                        Sys.Lib_LogSwitch(1);

                        SendMsg("Printing... ");
                        // VchType picks exactly one builder. An empty or unknown type runs none of
                        // them, so ret still holds the PrintCheckStatus result, and that alone
                        // decides below whether the screen closes. A builder counts as printed
                        // only when it returns true and found a record, which leaves forcheck
                        // non-empty.
                        boolean printed = true;
                        if (VchType.equals("SALES")) {
                            printed = creatSalesData() && forcheck.length() > 0;
                        } else if (VchType.equals("SALESRETURN")) {
                            printed = creatSalesReturnData() && forcheck.length() > 0;
                        } else if (VchType.equals("RECEIPT")) {
                            printed = creatReceiptData() && forcheck.length() > 0;
                        } else if (VchType.equals("SALESORDER")) {
                            printed = creatSalesOrderData() && forcheck.length() > 0;
                        } else if (VchType.equals("STOCKITEM")) {
                            printed = creatStockItemData() && forcheck.length() > 0;
                        } else if (VchType.equals("SALESREPORT")) {
                            printed = creatSalesReportData() && forcheck.length() > 0;
                        } else if (VchType.equals("RECEIPTREPORT")) {
                            printed = creatReceiptReportData() && forcheck.length() > 0;
                        }

                        Log.e(tag, "PrintStart ret = " + ret);
                        msg3.what = 10;
                        handler.sendMessage(msg3);
                        // ret is the last value written. When a builder reached PrintStart, it is
                        // PrintStart's code; otherwise it is the status code from above. 0 counts
                        // as success when the builder printed. The negative codes map to the same
                        // three meanings the status check uses.
                        if (ret != 0 || !printed) {
                            RESULT_CODE = -1;
                            Log.e("liuhao", "Lib_PrnStart fail, ret = " + ret);
                            if (ret == -1) {
                                SendMsg("No Print Paper ");
                            } else if (ret == -2) {
                                SendMsg("too hot ");
                            } else if (ret == -3) {
                                SendMsg("low voltage ");
                            } else {
                                SendMsg("Print fail ");
                            }
                        } else {
                            RESULT_CODE = 0;
                            // The activity closes only when a builder printed and ret is 0. Every
                            // failure path leaves it open with a toast.
                            finish();
                        }
                    } catch (Exception e) {
                        SendMsg("Error :" + e.getMessage());
                    }
                }

                // Reached after both the success and the failure outcomes of the printing branch,
                // which lets onCreate start another thread later.
                m_bThreadFinished = true;
                Log.e(tag, "goToSleep2...");
            }
        }
    }

    /**
     * Holds the most recently started thread. onCreate checks it before starting a new one, and
     * the timer runnable replaces it.
     */
    Print_Thread printThread = null;

    /**
     * Builds the sales-return slip: a header from SalesReturnMaster, a block per
     * SalesReturnDetails row, a subtotal of the detail totals, the positive ledger lines and then
     * the stored VALUE as the total. It prints no company block. It returns false after a toast on
     * any exception, and true otherwise, including when no master row matched and nothing was
     * printed.
     */
    private boolean creatSalesReturnData() {
        StringBuilder Vital = new StringBuilder();
        Double totalval = 0.0;
        Double valnv = 0.0;

        try {
            // Parsing ID to a long first means only a number reaches the SQL text. A non-numeric
            // or null ID throws here, and the method returns false.
            long recordId = Long.parseLong(ID);
            String query = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster where ReturnID =" + recordId + " and CompanyId=" + g.getCompany();
            Cursor c = Gloabal.dbConnection.GetCursor(query);
            if (c != null && c.getCount() > 0) {
                Log.e("getCount", String.valueOf(c.getCount()));

                // Only the first matching master row is read. It stays open until the end, because
                // the total line reads column 7 from it.
                c.moveToFirst();
                {
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append("\n");

                    // SimpleDateFormat.parse reads from the start of the text and ignores anything
                    // after the date. If parsing fails, dates stays null, the format call below
                    // throws, and the method returns false.
                    SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates = null;
                    try {
                        dates = fromUser.parse(c.getString(2).toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String DateString = myFormat.format(dates);
                    Vital.append("Sales Ret No : " + c.getString(1).toString() + "\nDate :" + DateString + "\n");
                    Vital.append("Party : " + c.getString(3).toString() + "\n");
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    // Header columns of 7 + 5 + 10 + 10 characters fill the 32-character width of
                    // the dashed rules.
                    Vital.append(String.format("%-7s",  "Item"));


                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%-5s", "Qty"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%-10s", "Rate"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%10s", "Amount"));
                    Vital.append("\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                }

                // Detail rows for the same return and company. The column order fixes the indexes
                // used below: 0 is the name, 1 the quantity, 3 the rate and 6 the total.
                query = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval From SalesReturnDetails where ReturnID=" + recordId + "  and CompanyId=" + g.getCompany();
                Cursor details = Gloabal.dbConnection.GetCursor(query);
                details.moveToFirst();
                for (int dl = 0; dl < details.getCount(); dl++) {
                    // Sums the stored row totals from column 6, parsed as text. Rows of 50.00 and
                    // 25.50 give a subtotal of 75.50.
                    totalval += Double.parseDouble(details.getString(6));

                    // The item name gets a line of its own, padded to at least 32 characters.
                    // Longer names are not cut.
                    Vital.append(String.format("%-32s", details.getString(0).toString()));
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append("\n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());


                    Vital.append(String.format("%-5s", details.getString(1).toString()));
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    // The rate in column 3 is rounded to two decimals and left-aligned in 10
                    // columns. The amount after it is right-aligned in 10.
                    Vital.append(String.format("%-10s", String.format("%.2f", details.getDouble(3)).toString()));
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%10s", String.format("%.2f", details.getDouble(6)).toString()));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    details.moveToNext();
                }


                Vital.append("\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());


                Vital.append("--------------------------------\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                query = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID=" + recordId + "  and CompanyId=" + g.getCompany();
                Cursor ledger = Gloabal.dbConnection.GetCursor(query);
                // The Subtotal and ledger lines appear only when the ledger cursor is not null.
                // Both branches print the Total from master column 7, the stored VALUE, not a
                // figure summed here.
                if (ledger != null) {
                    Vital.append("Subtotal :");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%.2f", totalval).toString() + " \n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    ledger.moveToFirst();

                    for (int lc = 0; lc < ledger.getCount(); lc++) {
                        Double addl = Double.valueOf(ledger.getDouble(2));
                        // Only positive ledger amounts print on this slip. The sales and order
                        // slips print any non-zero amount, negatives included.
                        if (addl > 0) {
                            Vital.append(ledger.getString(0));
                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());
                            Vital.append(String.format("%.2f", addl).toString() + " : \n");
                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());
                        }
                        ledger.moveToNext();
                    }
                    Vital.append("Total :");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%.2f", c.getDouble(7)).toString() + " \n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                } else {
                    Vital.append("Total :");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%.2f", c.getDouble(7)).toString() + " \n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                }
                Vital.append("\n\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());
                // The whole buffer goes to the printer in one PrintStr call, followed by seven
                // feed lines. PrintStart's code is left in ret for Print_Thread.
                posApiHelper.PrintStr(forcheck.toString());


                posApiHelper.PrintStr("\n\n\n\n\n\n\n");
                ret = posApiHelper.PrintStart();

                // The detail and ledger cursors exist only inside the found branch, so they are
                // closed there. The master cursor is closed after the branch.
                Utils.closeQuietly(details, ledger);
            }
            Utils.closeQuietly(c);
        } catch (Exception e) {
            Log.e("Exception", e.toString());

            SendMsg(e.getMessage());
            return false;
        }

        return true;
    }


    /**
     * Builds the sales invoice: a company block, a title that depends on the tax settings, party
     * details, item rows priced at enteredRate, a free-items section, totals, discount and ledger
     * lines, and the stored OrderValue as Net Total. It returns false after a toast on any
     * exception and true otherwise, even when the sale was not found.
     */
    private boolean creatSalesData() {
        StringBuilder Vital = new StringBuilder();
        Double totalQty = 0.0;

        try {
            // The master row is keyed by SalesID and the current company. The column order gives 1
            // the number, 2 the date and time, 3 the party, 7 the OrderValue and 10 the GSTIN.
            long recordId = Long.parseLong(ID);
            String query = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesMaster where SalesID =" + recordId + " and CompanyId=" + g.getCompany();
            Cursor c = Gloabal.dbConnection.GetCursor(query);
            if (c != null && c.getCount() > 0) {
                Log.e("getCount", String.valueOf(c.getCount()));

                c.moveToFirst();
                // gstin comes from column 10, the GSTIN column of this query. It is printed as the
                // party's GSTIN/TRN line only when it is not empty.
                String gstin = c.getString(10).toString();
                {
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append("\n");
                    forcheck.append(Vital);
                    // Unlike the other slips, this one parses the full date and time. Text without
                    // the time part fails to parse, which leaves dates null, makes the format call
                    // below throw, and returns false.
                    SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dates = null;
                    try {
                        dates = fromUser.parse(c.getString(2).toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                    // hh is the 12-hour clock and a is the AM/PM marker.
                    SimpleDateFormat myFormat2 = new SimpleDateFormat("hh:mm:ss a");
                    String DateString = myFormat.format(dates);
                    String TimeString = myFormat2.format(dates);
                    String displayName, taxCode, phone, declaration, mob, email, address1, address2;
                    // Phone, Mobile and Email lines are skipped when blank, but the display name and
                    // both address lines always print.
                    Cursor cs = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + g.getCompany());
                    // With no CompanyMaster row, every field becomes an empty string, and the name
                    // and address lines are built from empty text.
                    if (cs != null && cs.getCount() > 0) {
                        cs.moveToFirst();
                        displayName = cs.getString(0);
                        address1 = cs.getString(1);
                        address2 = cs.getString(2);
                        phone = cs.getString(3);
                        mob = cs.getString(4);
                        email = cs.getString(5);
                        taxCode = cs.getString(6);
                        declaration = cs.getString(7);
                    } else {
                        displayName = "";
                        address1 = "";
                        address2 = "";
                        phone = "";
                        mob = "";
                        email = "";
                        taxCode = "";
                        declaration = "";
                    }


                    Vital.append(Gloabal.center(displayName, 32) + "\n");
                    Vital.append(Gloabal.center(address1, 32) + "\n");
                    Vital.append(Gloabal.center(address2, 32) + "\n");
                    if (!phone.trim().equals("")) Vital.append(Gloabal.center(phone, 32) + "\n");
                    if (!mob.trim().equals("")) Vital.append(Gloabal.center(mob, 32) + "\n");
                    if (!email.trim().equals("")) Vital.append(Gloabal.center(email, 32) + "\n");
                    // 1000: no GST
                    if (permissions.gstTax != 1000)
                        Vital.append(Gloabal.center("GSTIN/TRN:" + taxCode, 32) + "\n");

                    // The later assignments override the earlier ones. With gstTax 1000 and no
                    // composite company the title is SALES INVOICE. Any other gstTax gives TAX
                    // INVOICE, and a composite company gives Bill Of Supply whatever gstTax is.
                    String title = "SALES INVOICE";
                    if (permissions.gstTax != 1000) title = "TAX INVOICE";
                    if (Gloabal.dbConnection.isCompositCompany())
                        title = "Bill Of Supply";
                    Vital.append(Gloabal.center(title, 32) + "\n");

                    // The number, the dd/MM/yyyy date and the 12-hour time, followed by the party
                    // name from master column 3.
                    Vital.append("No : " + c.getString(1).toString() + "\nDate :" + DateString + " " + TimeString + "\n");
                    Vital.append("Party : " + c.getString(3).toString() + "\n");
                    if (!gstin.equals("")) {
                        Vital.append("GSTIN/TRN : " + gstin + "\n");

                    }
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    // Header widths of 5 + 5 + 8 + 6 + 8 add up to the 32-character line.
                    Vital.append(String.format("%-5s", "Item"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%-5s", "Qty"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%-8s", "Rate"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%-6s", "Tax"));


                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%8s", "Amount"));
                    Vital.append("\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Utils.closeQuietly(cs);
                }

                // Detail rows are matched on OrderID against this sale's id. Column 10 is IGST, 11
                // is enteredRate and 12 is fQty, the free quantity.
                query = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,enteredRate,fQty From SalesDetails where OrderID=" + recordId + "  and CompanyId=" + g.getCompany();
                Cursor details = Gloabal.dbConnection.GetCursor(query);
                double discd = 0.0;
                Double totalVal = 0.0;
                boolean isFree = false;

                // moveToPosition(dl) places each row explicitly, and the free-items pass below
                // walks the same cursor again the same way.
                for (int dl = 0; dl < details.getCount(); dl++) {
                    details.moveToPosition(dl);

                    if (details.getDouble(12) > 0)
                        isFree = true;
                    // The amount uses enteredRate (column 11), not Rate, so qty 3 at an entered
                    // rate of 40 gives 120.00. totalVal sums these amounts, while totalQty sums
                    // quantities.
                    totalVal += details.getDouble(1) * Double.parseDouble(details.getString(11));
                    totalQty += Double.parseDouble(details.getString(1));
                    Vital.append(String.format("%-7s", details.getString(0).toString()) + "\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    // "%4s" pads "- " to "  - ". The figures line is then 4 + 5 quantity + 10 rate
                    // + 3 tax + 10 amount = 32 characters.
                    Vital.append(String.format("%4s", "- ") + String.format("%-5s", details.getString(1).toString()));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%-10s", String.format("%.2f", details.getDouble(11)).toString()));
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    // The tax column shows IGST from column 10 through Gloabal.decimal in at least
                    // 3 characters.
                    Vital.append(String.format("%-3s", Gloabal.decimal.format(details.getDouble(10)).toString()));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    double amount = details.getDouble(1) * details.getDouble(11);

                    // discd adds up the discval column 8 across rows. It is printed later as a
                    // Disc line only when the sum is not zero.
                    double dsval = details.getDouble(8);

                    discd += dsval;
                    Vital.append(String.format("%10s", String.format("%.2f", amount).toString()));

                    if (dl < details.getCount()) {
                        Vital.append("\n");

                    }
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                }

                Vital.append("\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                // free items
                if (isFree) {
                    Vital.append("Free Items\n");
                    for (int dl = 0; dl < details.getCount(); dl++) {
                        details.moveToPosition(dl);
                        String tx = "-";
                        if (details.getDouble(12) > 0) {
                            totalQty += Double.parseDouble(details.getString(12));
                            Vital.append(String.format("%-7s", details.getString(0).toString()) + "\n");

                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());

                            Vital.append(String.format("%4s", "- ") + String.format("%-5s", details.getString(12).toString()));

                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());

                            Vital.append(String.format("%-10s", tx));


                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());

                            Vital.append(String.format("%-3s", tx));

                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());
                            Vital.append(String.format("%10s", tx));

                            if (dl < details.getCount()) {
                                Vital.append("\n");

                            }
                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());
                        }
                    }
                    Vital.append("\n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                }

                Vital.append("--------------------------------\n");

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                // Total line: label (7) + quantity sum via Double.toString (7) + amount sum (18) =
                // 32, with no newline appended. For quantities 3 and 2 plus 1 free, totalQty
                // prints as "6.0", while the amount uses "%.2f".
                Vital.append(String.format("%-7s", "Total") + String.format("%-7s", "" + totalQty) + String.format("%18s", String.format("%.2f", totalVal)));

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                Vital.append("--------------------------------\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                // Ledger lines for the same sale. Column 0 is the ledger name and column 2 the
                // amount.
                query = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID=" + recordId + "  and CompanyId=" + g.getCompany();
                Cursor ledger = Gloabal.dbConnection.GetCursor(query);
                if (ledger != null) {

                    // The discount label and value take 11 + 21 = 32 characters. A discd of 12.5
                    // prints as "Disc" right-aligned in 11 followed by "12.50" right-aligned in
                    // 21. This line appears only when the ledger cursor is not null.
                    if (discd != 0) {
                        Vital.append(String.format("%11s", "Disc"));

                        forcheck.append(Vital);
                        Vital.delete(0, Vital.length());

                        Vital.append(String.format("%21s", String.format("%.2f", discd).toString()));

                        forcheck.append(Vital);
                        Vital.delete(0, Vital.length());
                    }
                    ledger.moveToFirst();

                    for (int lc = 0; lc < ledger.getCount(); lc++) {
                        // Any non-zero amount prints, so negative adjustments appear as well.
                        if (ledger.getDouble(2) != 0) {
                            Vital.append(String.format("%11s", ledger.getString(0)));
                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());


                            Vital.append(String.format("%21s", String.format("%.2f", ledger.getDouble(2)).toString()));

                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());
                        }

                        ledger.moveToNext();
                    }
                }

                Vital.append("\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());


                Vital.append("--------------------------------\n");

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());
                // Net Total is the stored OrderValue from master column 7, not totalVal, and it
                // fills 11 + 21 columns.
                Vital.append(String.format("%-11s", "Net Total"));

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                Vital.append(String.format("%21s", String.format("%.2f", c.getDouble(7)).toString()));

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                Vital.append("--------------------------------\n");

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());
                Vital.append("\n\n\n\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                // The whole invoice is sent in one call, then seven feed lines, and PrintStart's
                // code is stored in ret.
                posApiHelper.PrintStr(forcheck.toString());

                posApiHelper.PrintStr("\n\n\n\n\n\n\n");
                ret = posApiHelper.PrintStart();
                Utils.closeQuietly(details, ledger);
            }
            Utils.closeQuietly(c);
        } catch (Exception e) {
            Log.e("Exception", e.toString());

            SendMsg(e.getMessage());
            return false;
        }


        return true;
    }

    /**
     * Builds the sales-order slip in the same shape as the invoice. The differences are a fixed
     * SALES ORDER title, a date without time, no tax column, the stored rate and total instead of
     * enteredRate, free quantity in column 11 and no Total quantity line. It returns false after a
     * toast on any exception, and true otherwise.
     */
    private boolean creatSalesOrderData() {
        StringBuilder Vital = new StringBuilder();
        Double totalval = 0.0;
        Double valnv = 0.0;

        try {
            long recordId = Long.parseLong(ID);
            String query = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID =" + recordId + " and CompanyId=" + g.getCompany();
            Cursor c = Gloabal.dbConnection.GetCursor(query);
            if (c != null && c.getCount() > 0) {
                Log.e("getCount", String.valueOf(c.getCount()));

                c.moveToFirst();
                String gstin = c.getString(10).toString();
                {
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append("\n");
                    forcheck.append(Vital);

                    // Only the date part is parsed here, and the date prints without a time.
                    SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates = null;
                    try {
                        dates = fromUser.parse(c.getString(2).toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String DateString = myFormat.format(dates);
                    String displayName, taxCode, phone, declaration, mob, email, address1, address2;
                    Cursor cs = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + g.getCompany());
                    if (cs != null && cs.getCount() > 0) {
                        cs.moveToFirst();
                        displayName = cs.getString(0);
                        address1 = cs.getString(1);
                        address2 = cs.getString(2);
                        phone = cs.getString(3);
                        mob = cs.getString(4);
                        email = cs.getString(5);
                        taxCode = cs.getString(6);
                        declaration = cs.getString(7);
                    } else {
                        displayName = "";
                        address1 = "";
                        address2 = "";
                        phone = "";
                        mob = "";
                        email = "";
                        taxCode = "";
                        declaration = "";
                    }


                    Vital.append(Gloabal.center(displayName, 32) + "\n");
                    Vital.append(Gloabal.center(address1, 32) + "\n");
                    Vital.append(Gloabal.center(address2, 32) + "\n");
                    if (!phone.trim().equals("")) Vital.append(Gloabal.center(phone, 32) + "\n");
                    if (!mob.trim().equals("")) Vital.append(Gloabal.center(mob, 32) + "\n");
                    if (!email.trim().equals("")) Vital.append(Gloabal.center(email, 32) + "\n");
                    if (permissions.gstTax != 1000)
                        Vital.append(Gloabal.center("GSTIN/TRN:" + taxCode, 32) + "\n");
                    // This title line uses literal leading spaces instead of Gloabal.center.
                    Vital.append("            SALES ORDER\n");
                    Vital.append("Order No : " + c.getString(1).toString() + "\nDate :" + DateString + "\n");
                    Vital.append("Party : " + c.getString(3).toString() + "\n");
                    if (!gstin.equals("")) {
                        Vital.append("GSTIN/TRN : " + gstin + "\n");
                    }
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    // Header widths of 7 + 5 + 10 + 10 make up the 32-character line.
                    Vital.append(String.format("%-7s", "Item"));


                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%-5s", "Qty"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%-10s", "Rate"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%10s", "Amount"));
                    Vital.append("\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Utils.closeQuietly(cs);
                }

                // Column 3 is the stored rate, 6 the stored row total, 8 the discount value and 11
                // fQty. There is no enteredRate column in this query.
                query = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,fQty From SalesOrderDetails where OrderID=" + recordId + "  and CompanyId=" + g.getCompany();
                Cursor details = Gloabal.dbConnection.GetCursor(query);

                double discd = 0.0;
                boolean isFree = false;
                for (int dl = 0; dl < details.getCount(); dl++) {

                    details.moveToPosition(dl);
                    // A positive fQty in column 11 turns on the Free Items section below.
                    if (details.getDouble(11) > 0)
                        isFree = true;

                    totalval += Double.parseDouble(details.getString(6));

                    Vital.append(String.format("%-7s", details.getString(0).toString()) + "\n");


                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    // "%6s" pads "- " to four spaces followed by "- ". The figures line is 6 + 5 +
                    // 10 + 11 = 32 characters, and the amount is the stored total from column 6.
                    Vital.append(String.format("%6s", "- ") + String.format("%-5s", details.getString(1).toString()));
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%-10s", String.format("%.2f", details.getDouble(3)).toString()));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    double dsval = details.getDouble(8);

                    discd += dsval;
                    Vital.append(String.format("%11s", String.format("%.2f", details.getDouble(6)).toString()));

                    if (dl < details.getCount()) {
                        Vital.append("\n");

                    }
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                }
                Vital.append("\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                // Free rows show their fQty, with "-" in the rate and amount columns. Their
                // quantity goes into no total here.
                if (isFree) {
                    Vital.append("Free Items\n");
                    for (int dl = 0; dl < details.getCount(); dl++) {
                        details.moveToPosition(dl);
                        String tx = "-";
                        if (details.getDouble(11) > 0) {
                            Vital.append(String.format("%-7s", details.getString(0).toString()) + "\n");


                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());

                            Vital.append(String.format("%6s", "- ") + String.format("%-5s", details.getString(11).toString()));

                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());
                            Vital.append(String.format("%-10s", tx));

                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());

                            Vital.append(String.format("%11s", tx));

                            if (dl < details.getCount()) {
                                Vital.append("\n");

                            }
                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());
                        }

                    }
                    Vital.append("\n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                }
                Vital.append("--------------------------------\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                query = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=" + recordId + "  and CompanyId=" + g.getCompany();
                Cursor ledger = Gloabal.dbConnection.GetCursor(query);
                if (ledger != null) {

                    // The discount line appears only when discd is non-zero and the ledger cursor
                    // exists, laid out as 11 + 21 columns.
                    if (discd != 0) {
                        Vital.append(String.format("%11s", "Disc"));

                        forcheck.append(Vital);
                        Vital.delete(0, Vital.length());

                        Vital.append(String.format("%21s", String.format("%.2f", discd).toString()));

                        forcheck.append(Vital);
                        Vital.delete(0, Vital.length());
                    }
                    ledger.moveToFirst();

                    for (int lc = 0; lc < ledger.getCount(); lc++) {
                        // Zero amounts are skipped, while negative amounts still print.
                        Double addl = Double.valueOf(ledger.getDouble(2));
                        if (addl != 0) {

                            Vital.append(String.format("%11s", ledger.getString(0)));
                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());


                            Vital.append(String.format("%21s", String.format("%.2f", addl).toString()));

                            forcheck.append(Vital);
                            Vital.delete(0, Vital.length());
                        }

                        ledger.moveToNext();
                    }
                }


                Vital.append("\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());


                Vital.append("--------------------------------\n");

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());
                Vital.append(String.format("%-11s", "Net Total"));
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                // The Net Total is the stored OrderValue from the master row, formatted to two
                // decimals in 21 columns.
                Vital.append(String.format("%21s", String.format("%.2f", c.getDouble(7)).toString()));

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                Vital.append("--------------------------------\n");

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());
                Vital.append("\n\n\n\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());


                posApiHelper.PrintStr(forcheck.toString());

                posApiHelper.PrintStr("\n\n\n\n\n\n\n");
                ret = posApiHelper.PrintStart();
                Utils.closeQuietly(details, ledger);
            }
            Utils.closeQuietly(c);
        } catch (Exception e) {
            Log.e("Exception", e.toString());

            SendMsg(e.getMessage());
            return false;
        }

        return true;


    }

    /**
     * Builds a QR code from the upidString resource, filled with the three payment values from
     * dbConnection, the order number and the amount. Locale.US keeps a dot as the decimal
     * separator, so 1234.5 becomes "1234.50". The currency value is upper-cased. The result is 200
     * by 200 pixels, or null when encoding throws.
     */
    private Bitmap getQrCode(double amount, String orderNo) {
        String qrData = getString(R.string.upidString,
                Gloabal.dbConnection.ispaymentUPIDPa(),
                Gloabal.dbConnection.ispaymentUPIDPn(),
                orderNo,
                String.format(Locale.US, "%.2f", amount),
                Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());
        Bitmap bitmap = null;
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.encodeBitmap(qrData
                    , BarcodeFormat.QR_CODE
                    , 200, 200);
        } catch (Exception e) {
        }
        return bitmap;

    }

    /**
     * Builds the receipt slip: a company block, the receipt number, date and payer, the mode or
     * account, the amount and, for a linked party, its current outstanding. It returns false after
     * a toast on any exception, and true otherwise, including when no receipt matched.
     */
    private boolean creatReceiptData() {
        StringBuilder Vital = new StringBuilder();
        Double totalval = 0.0;
        Double valnv = 0.0;

        try {
            long recordId = Long.parseLong(ID);
            // The SQL CASE puts 'Cash' in column 5 for cash receipts and the Account value
            // otherwise. Column 6 is the amount and column 8 the party id.
            String query = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration,PartyID From ReceiptMaster where RecID =" + recordId + " and CompanyId=" + g.getCompany();
            Cursor c = Gloabal.dbConnection.GetCursor(query);
            if (c != null && c.getCount() > 0) {
                Log.e("getCount", String.valueOf(c.getCount()));

                c.moveToFirst();
                {
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append("\n");

                    SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates = null;
                    try {
                        dates = fromUser.parse(c.getString(2).toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String DateString = myFormat.format(dates);
                    String displayName, taxCode, phone, declaration, mob, email, address1, address2;
                    Cursor cs = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + g.getCompany());
                    if (cs != null && cs.getCount() > 0) {
                        cs.moveToFirst();
                        displayName = cs.getString(0);
                        address1 = cs.getString(1);
                        address2 = cs.getString(2);
                        phone = cs.getString(3);
                        mob = cs.getString(4);
                        email = cs.getString(5);
                        taxCode = cs.getString(6);
                        declaration = cs.getString(7);
                    } else {
                        displayName = "";
                        address1 = "";
                        address2 = "";
                        phone = "";
                        mob = "";
                        email = "";
                        taxCode = "";
                        declaration = "";
                    }


                    Vital.append(Gloabal.center(displayName, 32) + "\n");
                    Vital.append(Gloabal.center(address1, 32) + "\n");
                    Vital.append(Gloabal.center(address2, 32) + "\n");
                    if (!phone.trim().equals("")) Vital.append(Gloabal.center(phone, 32) + "\n");
                    if (!mob.trim().equals("")) Vital.append(Gloabal.center(mob, 32) + "\n");
                    if (!email.trim().equals("")) Vital.append(Gloabal.center(email, 32) + "\n");
                    if (permissions.gstTax != 1000)
                        Vital.append(Gloabal.center("GSTIN/TRN:" + taxCode, 32) + "\n");
                    // The receipt number and the dd/MM/yyyy date, followed by the party name from
                    // column 3.
                    Vital.append("Rec No : " + c.getString(1).toString() + "\nDate :" + DateString + "\n");
                    Vital.append("Received from : " + c.getString(3).toString() + "\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append("Received By : " + c.getString(5).toString() + "\n");
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);

                    Vital.delete(0, Vital.length());
                    Vital.append("Amount :");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    // The amount from column 6, with two decimals and a trailing space.
                    Vital.append(String.format("%.2f", c.getDouble(6)).toString() + " \n");
                    forcheck.append(Vital);

                    Vital.delete(0, Vital.length());

                    Vital.append("--------------------------------\n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    // The outstanding line appears only when the party id is above 0. Its value is
                    // appended exactly as getPartyOutstanding returns it.
                    if(c.getInt(8)>0) {
                        Vital.append("Current Outstanding :");
                        forcheck.append(Vital);
                        Vital.delete(0, Vital.length());
                        Vital.append(g.getPartyOutstanding(c.getInt(8)) + " \n");
                        forcheck.append(Vital);
                        Vital.delete(0, Vital.length());
                    }
                    Vital.append("\n\n\n\n\n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());


                    // In this builder, printing and closing the company cursor happen inside the
                    // block. The master cursor is closed after the found branch.
                    posApiHelper.PrintStr(forcheck.toString());


                    posApiHelper.PrintStr("\n\n\n\n\n\n\n");
                    ret = posApiHelper.PrintStart();
                    Utils.closeQuietly(cs);
                }
            }
            Utils.closeQuietly(c);
        } catch (Exception e) {
            Log.e("Exception", e.toString());

            SendMsg(e.getMessage());
            return false;
        }

        return true;
    }


    /**
     * Builds the stock register for the current company. It lists each item whose closing stock is
     * above 0, with opening stock, today's return and sales quantities, and closing stock. It
     * returns false after a toast on any exception, and true otherwise, including when no item
     * qualifies.
     */
    private boolean creatStockItemData() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date as yyyy-MM-dd, compared against date(ODate) and date(Date) so that only
        // today's sales and returns count.
        String OrderDate = dateFormat.format(calendar.getTime());

        StringBuilder Vital = new StringBuilder();
        Double totalval = 0.0;
        Double valnv = 0.0;

        try {


            // fList sets closing stock to ItemMasterStock.Qty plus the master ClosingStock, with
            // nulls treated as 0. sList and srList sum today's sales and return quantities per
            // item. Items without movement get 0 through ifnull, and rows are ordered by name.
            String query = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode,fList.SOPen,ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty,"
                    + "ifnull(srList.Qty,0) srQty,fList.IGST from "
                    + "(Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen,m.opening,m.IGST From  ItemMaster as m "
                    + "left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + g.getCompany() + ") as  fList "
                    + "left join (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId="
                    + g.getCompany() + " and date(ODate)='" + OrderDate + "')  group by itemID) as sList on fList.ID=sList.ItemID "
                    + "left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster where CompanyId="
                    + g.getCompany() + " and date(Date)='" + OrderDate + "')  group by itemID) as srList on fList.ID=srList.ItemID "
                    + "Where fList.ClosingStock>0 order by fList.ItemName";
            String query1 = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID=" + g.getCompany();
            // The company header row is read through mDatabase. Its fields stay empty strings when
            // no row exists.
            Cursor cp = mDatabase.rawQuery(query1, null);

            Cursor c = mDatabase.rawQuery(query, null);

            // The same query runs twice. cs only decides whether anything prints, and the rows are
            // printed from c.
            Cursor cs = Gloabal.dbConnection.GetCursor(query);
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                Log.e(" c.moveToFirst();", String.valueOf(cs.getCount()));

                {
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    String displayName = "", taxCode = "", phone = "", email = "", address1 = "", address2 = "", mob = "";
                    if (cp != null && cp.getCount() > 0) {
                        cp.moveToFirst();
                        displayName = cp.getString(0);
                        address1 = cp.getString(1);
                        address2 = cp.getString(2);
                        phone = cp.getString(3);
                        mob = cp.getString(4);
                        email = cp.getString(5);
                        taxCode = cp.getString(6);
                    }
                    Vital.append(Gloabal.center(displayName, 32) + "\n");
                    Vital.append(Gloabal.center(address1, 32) + "\n");
                    Vital.append(Gloabal.center(address2, 32) + "\n");
                    if (!phone.trim().equals(""))
                        Vital.append(Gloabal.center(phone, 32) + "\n");
                    if (!mob.trim().equals(""))
                        Vital.append(Gloabal.center(mob, 32) + "\n");
                    if (!email.trim().equals(""))
                        Vital.append(Gloabal.center(email, 32) + "\n");
                    if (permissions.gstTax != 1000)
                        Vital.append(Gloabal.center("GSTIN/TRN:" + taxCode, 32) + "\n");


                    Vital.append("     Item Register \n");
                    Vital.append("--------------------------------\n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    // Two header lines: Sl and Name take 4 + 28 characters, then a 2-space indent
                    // with Op.St, SR Qty, S.Qty and Cl.Stock in 8 + 7 + 7 + 8 columns.
                    Vital.append(String.format("%-4s", "Sl"));
                    Vital.append(String.format("%-28s", "Name") + "\n");
                    Vital.append(String.format("%2s", " "));
                    Vital.append(String.format("%8s", "Op.St"));
                    Vital.append(String.format("%7s", "SR Qty"));
                    Vital.append(String.format("%7s", "S.Qty"));
                    Vital.append(String.format("%8s", "Cl.Stock"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                }

                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    // Serial numbers start at 1. Each item takes two lines, with the quantities
                    // printed as text in the same order as the header: column 6 is opening, 8
                    // returns, 7 sales and 3 closing.
                    Vital.append(String.format("%-4s", i + 1));
                    Vital.append(String.format("%-28s", c.getString(1)));
                    Vital.append("\n");
                    Vital.append(String.format("%2s", " "));
                    Vital.append(String.format("%8s", c.getString(6)));
                    Vital.append(String.format("%7s", c.getString(8)));
                    Vital.append(String.format("%7s", c.getString(7)));
                    Vital.append(String.format("%8s", c.getString(3)));


                    Vital.append("\n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                }
                Vital.append("--------------------------------\n");

                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                Vital.append("\n");
                Vital.append("\n");
                Vital.append("\n\n\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());


                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                posApiHelper.PrintStr(forcheck.toString());


                posApiHelper.PrintStr("\n\n\n\n\n\n\n");
                ret = posApiHelper.PrintStart();
            }
            // All three cursors are closed whether or not anything printed.
            Utils.closeQuietly(cp, c, cs);
        } catch (Exception e) {
            Log.e("Exception", e.toString());

            SendMsg(e.getMessage());
            return false;
        }

        return true;
    }


    /**
     * Prepares the sales report. It converts the date range, works out whether the login is a user
     * or an admin, and sets query, curcount and curtotal for creatSalesReportData, which must call
     * it first.
     */
    private void FIllSalesList() {
        // Fromd and Tod are parsed as dd-MM-yyyy and replaced with yyyy-MM-dd text. When parsing
        // fails, the exception is swallowed: values already converted stay converted and the rest
        // keep their raw text.
        SimpleDateFormat f2 = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date d = f2.parse(Fromd.toString());
            long milliseconds = d.getTime();
            Fromd = DateFormat.format("yyyy-MM-dd", milliseconds);
            d = f2.parse(Tod.toString());
            milliseconds = d.getTime();
            Tod = DateFormat.format("yyyy-MM-dd", milliseconds);
            Log.e("Fromd", Fromd.toString());
        } catch (ParseException ef) {
        }

        // Creating UserLogin when it is missing lets the select below run on a database that never
        // had a login.
        Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor cll = Gloabal.dbConnection.GetCursor("Select * From UserLogin");
        if (cll != null) {
            if (cll.getCount() != 0) {
                cll.moveToFirst();
                // A Status of "1" in the first login row selects user mode. UserID becomes the app
                // user, and all three queries are limited to that user's sales in the date range.
                if (cll.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = g.getAppUser();
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' order by SalesID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' ", null);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' ", null);
                } else {
                    // In admin mode the queries filter on the UserID field, which is "0" unless an
                    // earlier user-mode call set it.
                    UTYPE = "Admin";
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' order by SalesID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' ", null);
                    curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' ", null);
                }
            } else {
                // An empty UserLogin table and a null cursor both fall back to admin mode with the
                // same queries.
                UTYPE = "Admin";
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' order by SalesID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' ", null);
                curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' ", null);
            }
        } else {
            UTYPE = "Admin";
            query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' order by SalesID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' ", null);
            curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(ODate)>='" + Fromd + "' and Date(ODate)<='" + Tod + "' ", null);
        }


        Utils.closeQuietly(cll);
    }


    /**
     * Receipt-side twin of FIllSalesList. It makes the same date conversion and user or admin
     * choice against ReceiptMaster, using RDate and RecAmount, and logs the resulting list query.
     */
    private void FIllReceiptList() {
        SimpleDateFormat f2 = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date d = f2.parse(Fromd.toString());
            long milliseconds = d.getTime();
            Fromd = DateFormat.format("yyyy-MM-dd", milliseconds);
            d = f2.parse(Tod.toString());
            milliseconds = d.getTime();
            Tod = DateFormat.format("yyyy-MM-dd", milliseconds);
            Log.e("Fromd", Fromd.toString());
        } catch (ParseException ef) {
        }
        Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Cursor cll = Gloabal.dbConnection.GetCursor("Select * From UserLogin");
        if (cll != null) {
            if (cll.getCount() != 0) {
                cll.moveToFirst();
                // User mode is chosen when Status is "1", which limits the receipts to the app
                // user.
                if (cll.getString(2).equals("1")) {
                    UTYPE = "User";
                    UserID = g.getAppUser();
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + g.getAppUser() + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                } else {
                    // Admin mode filters on the UserID field, which is "0" unless an earlier
                    // user-mode call set it.
                    UTYPE = "Admin";
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' order by RecID desc";
                    curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                    curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                }
            } else {
                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' order by RecID desc";
                curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
                curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
            }
        } else {
            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' order by RecID desc";
            curcount = mDatabase.rawQuery("select count(*) as cnt from ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
            curtotal = mDatabase.rawQuery("select SUM(RecAmount) as total from ReceiptMaster where CompanyId=" + g.getCompany() + " and UserID=" + UserID + " and Date(RDate)>='" + Fromd + "' and Date(RDate)<='" + Tod + "' ", null);
        }
        Log.e("query", query);
        Utils.closeQuietly(cll);
    }

    //Sales report
    private boolean creatSalesReportData() {
        // Builds the daily sales report for the converted date range. It prints a company block,
        // the range, the count and sum, then two lines per sale with number, date and amount and
        // then the party. It returns false after a toast on any exception, and true otherwise,
        // including when the range holds no sales.
        StringBuilder Vital = new StringBuilder();
        Double totalval = 0.0;
        Double valnv = 0.0;

        try {
            // Must run first: it sets query, curcount and curtotal, and rewrites Fromd and Tod to
            // yyyy-MM-dd.
            FIllSalesList();
            String count = "", tot = "";
            // Each aggregate cursor has one row, so moveToNext from the start position lands on
            // it. count and tot stay empty strings when either cursor has no rows.
            if (curcount != null &&
                    curcount.getCount() != 0 &&
                    curtotal.getCount() != 0) {
                curcount.moveToNext();
                curtotal.moveToNext();
                count = curcount.getString(0);
                tot = curtotal.getString(0);
            }
            // The list query runs twice. c only gates the header, and details supplies the rows.
            Cursor c = Gloabal.dbConnection.GetCursor(query);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                {
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    String displayName, taxCode, phone, declaration, mob, email, address1, address2;
                    Cursor cs = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + g.getCompany());
                    if (cs != null && cs.getCount() > 0) {
                        cs.moveToFirst();
                        displayName = cs.getString(0);
                        address1 = cs.getString(1);
                        address2 = cs.getString(2);
                        phone = cs.getString(3);
                        mob = cs.getString(4);
                        email = cs.getString(5);
                        taxCode = cs.getString(6);
                        declaration = cs.getString(7);
                    } else {
                        displayName = "";
                        address1 = "";
                        address2 = "";
                        phone = "";
                        mob = "";
                        email = "";
                        taxCode = "";
                        declaration = "";
                    }


                    Vital.append(Gloabal.center(displayName, 32) + "\n");
                    Vital.append(Gloabal.center(address1, 32) + "\n");
                    Vital.append(Gloabal.center(address2, 32) + "\n");
                    if (!phone.trim().equals("")) Vital.append(Gloabal.center(phone, 32) + "\n");
                    if (!mob.trim().equals("")) Vital.append(Gloabal.center(mob, 32) + "\n");
                    if (!email.trim().equals("")) Vital.append(Gloabal.center(email, 32) + "\n");
                    if (permissions.gstTax != 1000)
                        Vital.append(Gloabal.center("GSTIN/TRN:" + taxCode, 32) + "\n");
                    Vital.append("     Daily Sales \n");
                    Vital.append("--------------------------------\n");
                    // Fromd and Tod now hold yyyy-MM-dd text and are reformatted to dd/MM/yyyy. If
                    // the earlier conversion failed, parsing fails, dates stays null and
                    // formatting throws, which makes the method return false.
                    SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates = null;
                    try {
                        dates = fromUser.parse(Fromd.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String FDateString = myFormat.format(dates);
                    SimpleDateFormat fromUser1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates1 = null;
                    try {
                        dates1 = fromUser1.parse(Tod.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                    String TDateString = myFormat1.format(dates1);
                    Vital.append(FDateString.toString() + " to " + TDateString.toString() + "\n");
                    // The count and sum print as the SQL returned them, without rounding. A sum of
                    // 1250.5 prints as "1250.5".
                    Vital.append("Total Sales  :" + count + "\n");
                    Vital.append("Total Amount :" + tot + "\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    // Header widths are 10 + 12 + 10 = 32, with Party on its own 32-character
                    // line.
                    Vital.append(String.format("%-10s", "No."));


                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%-12s", "Date"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%10s", "Amount") + "\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%-32s", "Party"));
                    Vital.append("\n");


                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());


                    Utils.closeQuietly(cs);
                }

                Cursor details = Gloabal.dbConnection.GetCursor(query);
                details.moveToFirst();
                for (int dl = 0; dl < details.getCount(); dl++) {

                    Vital.append(String.format("%-10s", details.getString(0).toString()));
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates = null;
                    try {
                        // ODate may carry a time, but parse reads only the leading date.
                        dates = fromUser.parse(details.getString(1).toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String DateString = myFormat.format(dates);
                    Vital.append(String.format("%-12s", DateString));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    // The amount from column 3 is printed as stored text, right-aligned in 10
                    // columns.
                    Vital.append(String.format("%10s", details.getString(3).toString()));
                    Vital.append("\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());


                    Vital.append(String.format("%-32s", details.getString(2).toString()));

                    Vital.append("\n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());


                    details.moveToNext();
                }
                Vital.append("--------------------------------\n");

                Vital.append("\n");
                Vital.append("\n");
                Vital.append("\n\n\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());


                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                posApiHelper.PrintStr(forcheck.toString());


                posApiHelper.PrintStr("\n\n\n\n\n\n\n");
                // The report is sent in one call, then seven feed lines, and PrintStart's code is
                // stored in ret.
                ret = posApiHelper.PrintStart();
                Utils.closeQuietly(details);
            }
            // The list cursor and both aggregate cursors are closed here, so another report needs
            // a fresh FIll call.
            Utils.closeQuietly(c, curcount, curtotal);
        } catch (Exception e) {
            Log.e("Exception", e.toString());

            SendMsg(e.getMessage());
            return false;
        }

        return true;

    }

    private boolean creatReceiptReportData() {
        // Builds the daily receipts report in the same layout as the sales report. The rows come
        // from the ReceiptMaster query that FIllReceiptList sets, and the totals are the receipt
        // count and RecAmount sum. It returns false after a toast on any exception, and true
        // otherwise.
        StringBuilder Vital = new StringBuilder();
        Double totalval = 0.0;
        Double valnv = 0.0;

        try {
            // Must run first to set query, curcount and curtotal and to convert the date range.
            FIllReceiptList();
            String count = "", tot = "";
            if (curcount != null &&
                    curcount.getCount() != 0 &&
                    curtotal.getCount() != 0) {
                // Moves each one-row aggregate cursor onto its single row before reading column 0.
                curcount.moveToNext();
                curtotal.moveToNext();
                count = curcount.getString(0);
                tot = curtotal.getString(0);
            }
            Cursor c = Gloabal.dbConnection.GetCursor(query);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                {
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    String displayName, taxCode, phone, declaration, mob, email, address1, address2;
                    Cursor cs = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + g.getCompany());
                    if (cs != null && cs.getCount() > 0) {
                        cs.moveToFirst();
                        displayName = cs.getString(0);
                        address1 = cs.getString(1);
                        address2 = cs.getString(2);
                        phone = cs.getString(3);
                        mob = cs.getString(4);
                        email = cs.getString(5);
                        taxCode = cs.getString(6);
                        declaration = cs.getString(7);
                    } else {
                        displayName = "";
                        address1 = "";
                        address2 = "";
                        phone = "";
                        mob = "";
                        email = "";
                        taxCode = "";
                        declaration = "";
                    }


                    Vital.append(Gloabal.center(displayName, 32) + "\n");
                    Vital.append(Gloabal.center(address1, 32) + "\n");
                    Vital.append(Gloabal.center(address2, 32) + "\n");
                    if (!phone.trim().equals("")) Vital.append(Gloabal.center(phone, 32) + "\n");
                    if (!mob.trim().equals("")) Vital.append(Gloabal.center(mob, 32) + "\n");
                    if (!email.trim().equals("")) Vital.append(Gloabal.center(email, 32) + "\n");
                    if (permissions.gstTax != 1000)
                        Vital.append(Gloabal.center("GSTIN/TRN:" + taxCode, 32) + "\n");
                    Vital.append("     Daily Receipts \n");
                    Vital.append("--------------------------------\n");

                    // The converted range is reformatted to dd/MM/yyyy for the heading. A range
                    // that was never converted fails to parse here, and the method then returns
                    // false.
                    SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates = null;
                    try {
                        dates = fromUser.parse(Fromd.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String FDateString = myFormat.format(dates);
                    SimpleDateFormat fromUser1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates1 = null;
                    try {
                        dates1 = fromUser1.parse(Tod.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                    String TDateString = myFormat1.format(dates1);
                    Vital.append(FDateString.toString() + " to " + TDateString.toString() + "\n");
                    Vital.append("Total Receipts :" + count + "\n");
                    Vital.append("Total Amount   :" + tot + "\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%-10s", "No"));


                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%-12s", "Date"));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%10s", "Amount") + "\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    Vital.append(String.format("%-32s", "Party"));
                    Vital.append("\n");


                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append("--------------------------------\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());


                    Utils.closeQuietly(cs);
                }

                Cursor details = Gloabal.dbConnection.GetCursor(query);
                details.moveToFirst();
                for (int dl = 0; dl < details.getCount(); dl++) {

                    // Each receipt prints its number, date and amount in 10 + 12 + 10 columns,
                    // then the party on a second line.
                    Vital.append(String.format("%-10s", details.getString(0).toString()));
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());

                    SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates = null;
                    try {
                        dates = fromUser.parse(details.getString(1).toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String DateString = myFormat.format(dates);
                    Vital.append(String.format("%-12s", DateString));

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());
                    Vital.append(String.format("%10s", details.getString(3).toString()));
                    Vital.append("\n");

                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());


                    Vital.append(String.format("%-32s", details.getString(2).toString()));

                    Vital.append("\n");
                    forcheck.append(Vital);
                    Vital.delete(0, Vital.length());


                    details.moveToNext();
                }
                Vital.append("--------------------------------\n");

                Vital.append("\n");
                Vital.append("\n");
                Vital.append("\n\n\n");
                forcheck.append(Vital);
                Vital.delete(0, Vital.length());


                forcheck.append(Vital);
                Vital.delete(0, Vital.length());

                posApiHelper.PrintStr(forcheck.toString());


                posApiHelper.PrintStr("\n\n\n\n\n\n\n");
                // Sends the report with trailing feed lines and stores PrintStart's code in ret.
                ret = posApiHelper.PrintStart();
                Utils.closeQuietly(details);
            }
            // Closes the list cursor and both aggregate cursors filled by FIllReceiptList.
            Utils.closeQuietly(c, curcount, curtotal);
        } catch (Exception e) {
            Log.e("Exception", e.toString());

            SendMsg(e.getMessage());
            return false;
        }

        return true;

    }
}
