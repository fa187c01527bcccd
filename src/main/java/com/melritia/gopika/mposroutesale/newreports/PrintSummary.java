/*
 * Prints a per-item order summary on an Epson printer over Bluetooth when the activity starts.
 * onCreate reads the mode, date, godown and company id from the intent and, only when Gloabal
 * reports the printer as "Epson", runs a sequence: initializeObject creates the Printer, a builder
 * queues header, item rows and a cut, and printData connects, checks status and sends. Rows come
 * from a SQL aggregation over sales orders in mode 0, or from a serialized list otherwise. Each
 * queued text chunk is also copied into forcheck, which the raw socket path (findBT, openBT,
 * sendData, closeBT) writes as plain text.
 */
package com.melritia.gopika.mposroutesale.newreports;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class PrintSummary extends AppCompatActivity implements ReceiveListener{
    Gloabal globalApp;
    Bundle intentExtras;
    SQLiteDatabase mDatabase;
    String date,godown,companyId;

    /**
     * Item rows passed in by the caller; filled only for dataMode 1 and read by
     * creatOrderSummaryData2.
     */
    private ArrayList<SalesOrderItemReportData> data=null;

    /**
     * Selects the row source: 0 runs the SQL path (creatOrderSummaryData1), any other value runs
     * the list path (creatOrderSummaryData2).
     */
    int dataMode;
    /**
     * Plain-text copy of every string queued on the printer, built up by both summary builders and
     * written as one message by sendData.
     */
    StringBuilder forcheck=new StringBuilder();

    EditText bname;

    // needed for communication to bluetooth device
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    BluetoothAdapter mBluetoothAdapter;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because closeBT sets it on the caller's thread while the listener thread in
     * beginListenForData polls it to end its loop.
     */
    volatile boolean stopWorker;

    /**
     * Third byte of the ESC ! print-mode command that sendData writes before the text.
     */
    private byte FONT_TYPE;
    /**
     * Epson SDK printer object; each method that uses it returns early when it is null, and
     * finalizeObject resets it to null.
     */
    Printer mPrinter 									= null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_print_so);
        mDatabase= Gloabal.mDatabase;

        intentExtras = getIntent().getExtras();
        globalApp = (Gloabal) getApplicationContext();
        if(intentExtras != null) {
            dataMode=intentExtras.getInt("dataMode");
            // The list is read only for mode 1. For any other nonzero mode data stays null,
            // data.size() throws inside creatOrderSummaryData2's try, and that method returns false.
            if(dataMode==1)
                data = (ArrayList<SalesOrderItemReportData>) intentExtras.getSerializable("data");
            date=(String) intentExtras.get("date");
            godown=(String) intentExtras.get("godown");
            companyId=(String) intentExtras.get("companyId");
        }


        // Any other printer setting skips printing entirely, and the activity still closes at
        // finish().
        if(globalApp.getPrinter().equals("Epson")){
            // Mode 0 builds rows from the database; every other mode uses the list from the
            // intent.
            if(dataMode==0){
                runPrintItemListSequence();
            }
            else {
                runPrintItemListSequence2();
            }

        }
        // Runs as soon as the print sequence returns; sending is queued by then, and the printer's
        // completion arrives later through onPtrReceive.
        finish();
    }

    /**
     * Runs create, build, send in that order, since each step needs the Printer from the step
     * before. A failure in building or sending clears the printer object; an exception is only
     * logged and the method still returns true. onCreate ignores the result.
     */
    private boolean runPrintItemListSequence() {
        try{
            if (!initializeObject()) {
                Log.e("initializeObject", "value");
                return false;
            }

            if (!creatOrderSummaryData1()) {
                Log.e("createSalesData", "value");
                finalizeObject();
                return false;
            }

            if (!printData()) {
                Log.e("NotprintData", "printData");
                finalizeObject();
                return false;
            }
        }catch (Exception ex){
            Log.e("Exception",ex.toString());
        }
        return true;
    }
    /**
     * Same three-step sequence as runPrintItemListSequence, but builds rows from the intent list
     * through creatOrderSummaryData2.
     */
    private boolean runPrintItemListSequence2() {
        try{
            if (!initializeObject()) {
                Log.e("initializeObject", "value");
                return false;
            }

            if (!creatOrderSummaryData2()) {
                Log.e("createSalesData", "value");
                finalizeObject();
                return false;
            }

            if (!printData()) {
                Log.e("NotprintData", "printData");
                finalizeObject();
                return false;
            }
        }catch (Exception ex){
            Log.e("Exception",ex.toString());
        }
        return true;
    }
    /**
     * Queues the summary commands but sends nothing; printData must follow. Returns false when
     * there is no Printer or when any query or printer call throws, and true when the query finds
     * no rows, in which case no commands are added.
     */
    private boolean creatOrderSummaryData1(){
        Gloabal globalVariable = (Gloabal) getApplicationContext();


        StringBuilder builder = new StringBuilder();
        Double VAT=0.00;
        Double total=0.00;
        if (mPrinter == null) {
            return false;
        }
        try {

            // quotes are doubled so the values cannot break out of the SQL literals
            String safeDate = String.valueOf(date).replace("'", "''");
            String safeCompanyId = String.valueOf(companyId).replace("'", "''");
            // Sums Qty and total per ItemID over orders of the chosen date and company, then joins
            // ItemMaster for names, sorted by ItemName. Column indices are 0 _id, 1 ItemName, 2
            // ItemCode, 3 qty, 4 Unit, 5 amt, which the row loop reads by position.
            String  sql="Select ID _id,ItemName,ItemCode,qty,Unit,amt " +
                    "From ItemMaster it " +
                    "Join (Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where sm.SalesID=sd.OrderID and date(sm.ODate)='"+safeDate+"' and sm.CompanyId='"+safeCompanyId+"' group by ItemID) item " +
                    "on it.ID=item.ItemID " +
                    "Order By ItemName";


            Cursor c = Gloabal.dbConnection.GetCursor(sql);

            // This cursor only decides whether there are rows; it is closed at once, and the rows
            // are read from a second query below.
            if (c != null && c.getCount() > 0) {

                c.moveToFirst();
                Log.e(" c.moveToFirst();", String.valueOf(c.getCount()));
                c.close();
                mPrinter.addPageArea(0, 0, 500, 500);
                mPrinter.addHPosition(0);
                mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                mPrinter.addFeedLine(1);
                mPrinter.addTextSize(2, 2);
                mPrinter.addHPosition(100);
                mPrinter.addTextSize(1, 1);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());


                builder.append("Godown"+" :"+godown+"\n");
                builder.append("Order Date" + " :" + date+"\n");

                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());

                // The leading spaces center the title as text, while the column headers below are
                // placed with horizontal positions 25, 150 and 250.
                builder.append("                Order Summary "+"\n");
                builder.append("------------------------------------------"+"\n");
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());

                builder.append("Sl");
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());
                builder.append(" Name"+"\n");
                mPrinter.addHPosition(25);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());
                builder.append("Qty");
                mPrinter.addHPosition(150);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());
                builder.append("Total Amount"+"\n");
                mPrinter.addHPosition(250);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());

                builder.append("------------------------------------------"+"\n");
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());
                // Reruns the same query to walk the rows; the finally block closes it even when a
                // printer call throws.
                Cursor c1 = Gloabal.dbConnection.GetCursor(sql);
                try {
                c1.moveToFirst();
                // Each row is queued as four chunks: serial number, name, qty and amount. For
                // example, the first row with ItemName "Soap", qty 3 and amt 45.0 queues "1", "
                // Soap\n", "3" and "45.0\n".
                for (int i = 0;i < c1.getCount();i++) {
                    builder.append(i+1);
                    mPrinter.addText(builder.toString());
                    forcheck.append(builder);
                    builder.delete(0, builder.length());

                    builder.append(" " + c1.getString(1).toString()+"\n");
                    mPrinter.addHPosition(25);
                    mPrinter.addText(builder.toString());
                    forcheck.append(builder);
                    builder.delete(0, builder.length());

                    // getString on a null qty or amt column gives null, and toString then throws,
                    // which the outer catch turns into a false return.
                    builder.append(""+c1.getString(3).toString());
                    mPrinter.addHPosition(150);
                    mPrinter.addText(builder.toString());
                    forcheck.append(builder);
                    builder.delete(0, builder.length());

                    builder.append(""+c1.getString(5).toString());
                    mPrinter.addHPosition(250);
                    builder.append("\n");
                    mPrinter.addText(builder.toString());
                    forcheck.append(builder);
                    builder.delete(0, builder.length());

                    c1.moveToNext();
                }
                } finally {
                    c1.close();
                }
                builder.append("------------------------------------------"+"\n");
                builder.append("\n");
                builder.append("\n");
                builder.append("\n");
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());
                mPrinter.addTextSize(1, 1);
                mPrinter.addFeedLine(1);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());

                System.out.println("## : "+forcheck.toString());

                // The cut closes the queued job, so it is added only after all rows and the
                // closing rule.
                mPrinter.addCut(Printer.CUT_FEED);

            } else if (c != null) {
                c.close();
            }
        }catch (Exception e){
            Log.e("Exception",e.toString());
            return false;
        }
        return true;
    }

    /**
     * Same layout as creatOrderSummaryData1, with rows taken from the data list's ItemName, qty
     * and Total fields instead of a query. An empty list adds no commands and still returns true.
     */
    private boolean creatOrderSummaryData2(){
        Gloabal globalVariable = (Gloabal) getApplicationContext();


        StringBuilder builder = new StringBuilder();
        Double VAT=0.00;
        Double total=0.00;
        if (mPrinter == null) {
            return false;
        }
        try {


            if(data.size()>0) {
                mPrinter.addPageArea(0, 0, 500, 500);
                mPrinter.addHPosition(0);
                mPrinter.addTextAlign(Printer.ALIGN_CENTER);
                mPrinter.addFeedLine(1);
                mPrinter.addTextSize(2, 2);
                mPrinter.addHPosition(100);
                mPrinter.addTextSize(1, 1);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());


                builder.append("Godown"+" :"+godown+"\n");
                builder.append("Order Date" + " :" + date+"\n");

                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());

                builder.append("                Order Summary "+"\n");
                builder.append("------------------------------------------"+"\n");
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());

                builder.append("Sl");
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());
                builder.append(" Name"+"\n");
                mPrinter.addHPosition(25);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());
                builder.append("Qty");
                mPrinter.addHPosition(150);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());
                builder.append("Total Amount"+"\n");
                mPrinter.addHPosition(250);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());

                builder.append("------------------------------------------"+"\n");
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());

                // Serial numbers start at 1 and follow list order, so the intent's list order
                // decides the printed order.
                for (int i = 0;i < data.size();i++) {
                    builder.append(i+1);
                    mPrinter.addText(builder.toString());
                    forcheck.append(builder);
                    builder.delete(0, builder.length());

                    builder.append(" " + data.get(i).ItemName+"\n");
                    mPrinter.addHPosition(25);
                    mPrinter.addText(builder.toString());
                    forcheck.append(builder);
                    builder.delete(0, builder.length());

                    builder.append(""+data.get(i).qty);
                    mPrinter.addHPosition(150);
                    mPrinter.addText(builder.toString());
                    forcheck.append(builder);
                    builder.delete(0, builder.length());

                    builder.append(""+data.get(i).Total);
                    mPrinter.addHPosition(250);
                    builder.append("\n");
                    mPrinter.addText(builder.toString());
                    forcheck.append(builder);
                    builder.delete(0, builder.length());

                }
                builder.append("------------------------------------------"+"\n");
                builder.append("\n");
                builder.append("\n");
                builder.append("\n");
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());
                mPrinter.addTextSize(1, 1);
                mPrinter.addFeedLine(1);
                mPrinter.addText(builder.toString());
                forcheck.append(builder);
                builder.delete(0, builder.length());

                System.out.println("## : "+forcheck.toString());

                mPrinter.addCut(Printer.CUT_FEED);

            }
        }catch (Exception e){
            Log.e("Exception",e.toString());
            return false;
        }
        return true;
    }
    /**
     * Connects, reads status and sends the queued buffer. On a failure after connecting it
     * disconnects before returning false. On success the connection is left open; onPtrReceive
     * closes it once the printer reports the job result.
     */
    private boolean printData() {
                if (mPrinter == null) {
                    return false;
                }

                if (!connectPrinter()) {
                    return false;
                }

                PrinterStatusInfo status = mPrinter.getStatus();

                // Runs before the printable check, so warnings are shown even for a printer that
                // is about to be rejected.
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
     * Creates the Printer for the TM_P20 model with MODEL_ANK and registers this activity so
     * onPtrReceive fires for each sent job. Returns false only when the constructor throws,
     * leaving mPrinter unchanged.
     */
    private boolean initializeObject() {
        try {
            mPrinter = new Printer(Printer.TM_P20, Printer.MODEL_ANK, this);
        }
        catch (Exception e) {
            return false;
        }

        mPrinter.setReceiveEventListener(this);

        return true;
    }
    /**
     * Drops queued commands and the listener, then nulls mPrinter so every later printer method
     * returns early.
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
     * Connects to the Bluetooth address from Gloabal, prefixed with "BT:" as the connect target,
     * then opens a transaction. When the transaction cannot start, the method still returns true
     * as long as the disconnect succeeds.
     */
    private boolean connectPrinter() {
        Log.e("ceck printer","null");
        if (mPrinter == null) {
            return false;
        }

        try {
            Gloabal globalVariable = (Gloabal) getApplicationContext();

            String macadd="BT:"+globalVariable.getDeviceAddress().toString();
            Log.e("macadd",macadd);
            mPrinter.connect(macadd, Printer.PARAM_DEFAULT);
        }
        catch (Exception e) {
            Log.e("error",e.getMessage());

            return false;
        }

        boolean isBeginTransaction = false;
        try{
            mPrinter.beginTransaction();
            isBeginTransaction = true;
        }catch (Exception e){
            // Do nothing
        }

        // without a transaction the connection is released again
        if (!isBeginTransaction) {
            try {
                mPrinter.disconnect();
            }
            catch (Epos2Exception ex) {
                return false;
            }
        }

        return true;
    }
    /**
     * Ends the transaction and disconnects in separate try blocks, so a failed endTransaction
     * still lets the disconnect run. It then releases the Printer object through finalizeObject.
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
     * Requires a status that reports both a live connection and an online printer; no other status
     * fields are checked here.
     */
    private boolean isPrintable(PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }

        if (status.getConnection() == Printer.FALSE) {
            return false;
        }
        else if (status.getOnline() == Printer.FALSE) {
            return false;
        }

        return true;
    }
    @Override
    public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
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

    private void dispPrinterWarnings(PrinterStatusInfo status) {

    }

    private void updateButtonState(boolean state) {

    }

    private String makeErrorMessage(PrinterStatusInfo status) {
        String msg = "";

        return msg;
    }

    /**
     * Writes the ESC ! print-mode command with FONT_TYPE, then the whole forcheck text plus a
     * newline, using the platform default charset. It needs openBT to have set mmOutputStream
     * first; any exception is printed and not rethrown.
     */
    void sendData () throws IOException {
        try {
            byte[] fontconst = new byte[]{0x1B, 0x21, FONT_TYPE};
            mmOutputStream.write(fontconst);

            String msg = forcheck.toString()+"\n";
            Log.e("msg",msg);

            mmOutputStream.write(msg.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting stopWorker first lets the listener loop end. An exception on any close skips the
     * closes after it.
     */
    void closeBT () throws IOException {
        try{
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Picks the first bonded device whose name equals bname; if none match, mmDevice keeps its
     * previous value. When Bluetooth is off it starts the system enable request but does not wait
     * for it, so the bonded-device lookup runs right away.
     */
    void findBT(String bname) {

        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(bname)) {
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
     * Needs findBT to have set mmDevice. connect() blocks until the RFCOMM link opens or fails,
     * and only then are the streams taken and the listener started. Failures are printed, not
     * thrown.
     */
    void openBT () throws IOException {
        try {

            // Standard SerialPortService ID
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();

            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            beginListenForData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void beginListenForData() {
        try {
            // Created on the calling thread, so posted work runs on that thread's looper.
            final Handler handler = new Handler();
            // Byte 10 is the ASCII line feed, which ends one incoming line.
            final byte delimiter = 10;

            stopWorker = false;
            readBufferPosition = 0;
            // Holds the bytes of one line in progress, up to 1024 bytes.
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {

                    // Polls available() instead of blocking in read, so the stopWorker flag and
                    // interruption are rechecked on each pass.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            int bytesAvailable = mmInputStream.available();

                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // Bytes collect until a line feed, then the collected bytes
                                    // become one ASCII string and the position resets. For
                                    // example, incoming bytes 'O', 'K', 10 give "OK" and leave
                                    // readBufferPosition at 0.
                                    if (b == delimiter) {

                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });

                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        } catch (IOException ex) {
                            // A read error ends the loop for good; only a new beginListenForData
                            // call starts listening again.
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
