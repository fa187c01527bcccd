/*
 * Prints an order summary on a Bluetooth receipt printer through a printer service bound from this
 * app. onCreate reads the extras (dataMode, the item list when dataMode is 1, date, godown,
 * companyId), registers the connect-status receiver and binds the service. Once the service is
 * bound, getBluetoothDevice makes sure Bluetooth is on and opens port 0 at the saved device
 * address. Printing waits for the status broadcast that reports a valid printer, which marks the
 * port open and calls sendPrintoption. That method builds the receipt as ESC/POS commands, from a
 * database query when dataMode is 0 or from the passed list otherwise, and sends it Base64-encoded
 * to the service.
 */
package com.melritia.gopika.mposroutesale.gprinter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

/**
 * The activity lives for one print job: it finishes after a send returns true or when the status
 * broadcast reports 0. It stays open on status 4 or when a send fails.
 */
public class GprinterActivity2 extends AppCompatActivity {

    /**
     * Action the status receiver filters on. The broadcast's "connect.status" extra drives the
     * connect flow in the receiver below.
     */
    public static final String ACTION_CONNECT_STATUS = "action.connect.status";

    private static final String DEBUG_TAG = "GprinterActivity2_";


    /**
     * Request code that ties the Bluetooth-enable prompt to the check in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private Gloabal global;

    String godown;
    String date;
    String companyId;

    private SQLiteDatabase mDatabase;
    /**
     * Holds the port type, the Bluetooth address and the open flag. The receiver sets the flag,
     * and connectOrDisConnectToDevice reads it to choose between opening and closing port 0.
     */
    private PortParameters mPortParam = null;
    /**
     * Set in connection(), so a non-null value tells onDestroy that there is a binding to release.
     */
    private PrinterServiceConnection conn = null;
    private Bundle intentExtras;
    /**
     * 0 selects the database-query receipt in sendPrintoption; any other value selects the list
     * receipt.
     */
    int dataMode;

    /**
     * Stays null until onServiceConnected and is reset to null on disconnect. The port and send
     * calls dereference it without a check, so they must run only while the service is bound.
     */
    private GpService mGpService;
    /**
     * Read from the extras only when dataMode is 1; otherwise it stays null.
     */
    private ArrayList<SalesOrderItemReportData> data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gprinter_activity);

        mPortParam = new PortParameters();
        mDatabase = Gloabal.mDatabase;

        global = ((Gloabal) getApplicationContext());


        intentExtras = getIntent().getExtras();

        // With no extras, dataMode stays 0 and date, godown and companyId stay null.
        // String.valueOf then turns them into the text "null" in the query, so no rows match and
        // only the trailing feed lines are sent.
        if (intentExtras != null) {
            dataMode = intentExtras.getInt("dataMode");
            if (dataMode == 1) {
                // Unchecked cast: the caller must put an ArrayList of SalesOrderItemReportData
                // under "data".
                data = (ArrayList<SalesOrderItemReportData>) intentExtras.getSerializable("data");
            }

            date = (String) intentExtras.get("date");
            godown = (String) intentExtras.get("godown");
            companyId = (String) intentExtras.get("companyId");
        }




        // The receiver is registered before binding, so status broadcasts caused by opening the
        // port are not missed.
        registerBroadcast();
        connection();

    }


    @Override
    protected void onDestroy() {
        Log.e(DEBUG_TAG, "onDestroy ");
        super.onDestroy();
        // Mirrors registerBroadcast in onCreate; the service is unbound only if connection()
        // created a binding.
        unregisterReceiver(PrinterStatusBroadcastReceiver);
        if (conn != null) {
            unbindService(conn);    // unBindService
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only a successful enable retries the connect. If the user refuses, the activity stays
        // open and prints nothing.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            getBluetoothDevice();
        }
    }

    /**
     * Bind service, callback interface
     */
    private void connection() {
        conn = new PrinterServiceConnection();
        Log.i(DEBUG_TAG, "connection");
        // The implicit action intent is limited to this app's own package with setPackage, so the
        // print service must be declared in this app.
        Intent intent = new Intent("com.gprinter.aidl.GpPrintService");
        intent.setPackage(getPackageName());
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the binder from the print service. Opening the port is started from here because
     * every port call needs mGpService.
     */
    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(DEBUG_TAG + "GpService", "onServiceDisconnected() called");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);

            // Runs only after mGpService is set, so the openPort call inside
            // connectOrDisConnectToDevice has a service to use.
            getBluetoothDevice();
        }

    }

    /**
     * Broadcast listening for status changes
     */
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CONNECT_STATUS.equals(action)) {
                int status = intent.getIntExtra("connect.status", 0);
                intent.getIntExtra("printer.id", 0);
                Log.d(DEBUG_TAG, "connect status " + status);
                // 2: connecting, 0: none, 5: valid printer, 4: invalid printer
                if (status == 2) {
                    // Connecting: the flag is kept false so that a later connect attempt opens the
                    // port instead of closing it.
                    setProgressBarIndeterminateVisibility(true);
                    mPortParam.setPortOpenState(false);
                } else if (status == 0) {
                    setProgressBarIndeterminateVisibility(false);
                    Toast.makeText(GprinterActivity2.this, "Printer Can not Connect", Toast.LENGTH_SHORT).show();
                    mPortParam.setPortOpenState(false);
                    // No connection: the activity closes, and onDestroy unregisters the receiver
                    // and unbinds the service.
                    finish();
                } else if (status == 5) {
                    setProgressBarIndeterminateVisibility(false);
                    mPortParam.setPortOpenState(true);
                    // Valid printer: this is the only place where printing starts. The port is
                    // marked open first, matching the state the send relies on.
                    sendPrintoption();

                } else if (status == 4) {
                    // Invalid printer: a message is shown, but the activity is not finished.
                    setProgressBarIndeterminateVisibility(false);
                    Toast.makeText(GprinterActivity2.this, "In valid Printer", Toast.LENGTH_SHORT).show();
                    System.out.println("Please use Gprinter!");
                }
            }
        }
    };

    /**
     * Registration status broadcast
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONNECT_STATUS);
        registerReceiver(PrinterStatusBroadcastReceiver, filter);
    }


    private void sendPrintoption() {
        // finish() runs only when the send method returns true. A false result (a build exception
        // or a RemoteException) leaves the activity open.
        if(dataMode==0) {
            if (sendSalesOrderSummary())
                finish();
        }
        else {
            if(sendSalesOrderSummary2())
                finish();
        }

    }

    public void getBluetoothDevice() {

        // A null adapter means the device has no Bluetooth; the method then only logs and nothing
        // is printed.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            System.out.println("Bluetooth is not supported by the device");

        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The result comes back to onActivityResult, which calls this method again once
                // Bluetooth is on.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                // The address comes from the application object; a blank address makes
                // CheckPortParamters fail, and no port is opened.
                mPortParam.setBluetoothAddr(global.getDeviceAddress());
                // In Bluetooth mode CheckPortParamters checks only the Bluetooth address.
                mPortParam.setPortType(PortParameters.BLUETOOTH);
                connectOrDisConnectToDevice();
            }
        }
    }


    /**
     * Toggles port 0. When the open flag is false, it validates the parameters and opens the port;
     * otherwise it closes the port. The success path does not set the flag itself; the status
     * broadcast does that.
     */
    void connectOrDisConnectToDevice() {
        // If openPort throws a RemoteException, rel keeps 0 and is mapped like any returned code.
        int rel = 0;
        if (mPortParam.getPortOpenState() == false) {
            if (CheckPortParamters(mPortParam) != false) {
                if (mPortParam.getPortType() == PortParameters.BLUETOOTH) {
                    try {
                        rel = mGpService.openPort(0, mPortParam.getPortType(), mPortParam.getBluetoothAddr(),
                                0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // The service's int result is used as an ordinal of ERROR_CODE, so a value outside
                // that enum's range throws here.
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                        // A port that is already open is treated as open by setting the flag
                        // directly. Other errors are only printed.
                        mPortParam.setPortOpenState(true);
                    } else {
                        System.out.println("Error Con or discon :" + GpCom.getErrorText(r));

                    }
                }
            } else {
                System.out.println("Error Con or discon :Invalid Param");
            }
        } else {
            // The port is already flagged open, so this call closes it and shows the progress
            // indicator.
            Log.d(DEBUG_TAG, "DisconnectToDevice ");
            setProgressBarIndeterminateVisibility(true);
            try {

                mGpService.closePort(0);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Valid only when the field the port type needs is non-empty: Bluetooth address for
     * BLUETOOTH, IP address and a non-zero port for ETHERNET, USB device name for USB. Any other
     * type fails.
     */
    Boolean CheckPortParamters(PortParameters pparam) {
        int mode = pparam.getPortType();
        if (mode == PortParameters.BLUETOOTH) {
            // equals("") is called on the getter's result, so a null address throws instead of
            // returning false.
            if (pparam.getBluetoothAddr().equals(""))
                return false;
            else
                return true;
        } else if (mode == PortParameters.ETHERNET) {
            if (pparam.getIpAddr().equals("") || pparam.getPortNumber() == 0)
                return false;
            else
                return true;
        } else if (mode == PortParameters.USB) {
            if (pparam.getUsbDeviceName().equals(""))
                return false;
            else
                return true;

        }
        return false;
    }

    /**
     * Receipt built from the database (dataMode 0). It returns false only when building throws or
     * the remote call fails; an empty result still sends the feed lines and returns true.
     */
    private boolean sendSalesOrderSummary() {
        EscCommand esc = new EscCommand();


        String company = "";
        String address1 = "";
        String address2 = "";
        String phone = "";
        String mobile = "";
        String email = "";
        String gstin = "";



        // The company id is concatenated into the SQL. If no row is found, every header field
        // stays "" and the header prints blank lines.
        Cursor cursor = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + global.getCompany());
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                company = cursor.getString(0);
                address1 = cursor.getString(1);
                address2 = cursor.getString(2);
                phone = cursor.getString(3);
                mobile = cursor.getString(4);
                email = cursor.getString(5);
                gstin = cursor.getString(6);
                cursor.getString(7);

            }
            cursor.close();
        }

        double amount = 0;

        // Sums quantity and line total per item from the order details of orders whose ODate date
        // part equals date and whose CompanyId equals companyId. It joins the sums to ItemMaster
        // for the name and sorts by ItemName. Both values are quoted through sqlEscapeString. The
        // selected columns are 0 _id, 1 ItemName, 2 ItemCode, 3 qty, 4 Unit and 5 amt.
        String sql="Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join (Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where sm.SalesID=sd.OrderID and date(sm.ODate)="+DatabaseUtils.sqlEscapeString(String.valueOf(date))+" and sm.CompanyId="+DatabaseUtils.sqlEscapeString(String.valueOf(companyId))+" group by ItemID) item on it.ID=item.ItemID Order By ItemName";

        Cursor curItem = Gloabal.dbConnection.GetCursor(sql);
        if (curItem != null) {

            try{
                // The header and the rows are printed only when at least one item row exists.
                if(curItem.getCount()>0){

                    curItem.moveToFirst();

                    esc.addPrintAndFeedLines((byte) 1);
                    esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);

                    // Switches to font B with the middle two flags on for the company name only;
                    // the next call returns to font A with every flag off.
                    esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
                     esc.addText(company);
                    esc.addPrintAndLineFeed();

                    esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
                    esc.addText(address1);
                    esc.addPrintAndLineFeed();
                    esc.addText(address2);
                    esc.addPrintAndLineFeed();
                    esc.addText("GSTIN:" + gstin);
                    esc.addPrintAndLineFeed();
                    // A NULL phone, mobile or email column makes trim() throw; the catch turns
                    // that into false, and nothing is sent.
                    if(!phone.trim().equals("")) {
                        esc.addText(phone);
                        esc.addPrintAndLineFeed();
                    }
                    if(!mobile.trim().equals("")) {
                        esc.addText(mobile);
                        esc.addPrintAndLineFeed();
                    }
                    if(!email.trim().equals("")) {
                        esc.addText(email);
                        esc.addPrintAndLineFeed();
                    }
                    esc.addPrintAndLineFeed();
                    esc.addText("Order Summary" );
                    esc.addPrintAndLineFeed();
                    esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

                    esc.addText("Godown :" + godown );
                    esc.addPrintAndLineFeed();

                    esc.addText("Order Date :" + date);
                    esc.addPrintAndLineFeed();
                    esc.addText("Order Summary");
                    esc.addPrintAndLineFeed();
                    // The receipt is laid out for 48 columns: the header widths 3 + 20 + 7 + 18
                    // add up to 48, the same as the dash rule.
                    esc.addText("------------------------------------------------");
                    esc.addPrintAndLineFeed();
                    esc.addText( String.format("%-3s","Sl"));
                    esc.addText( String.format("%-20s"," Name"));
                    esc.addText( String.format("%-7s"," Qty"));
                    esc.addText( String.format("%18s","Tot.Amount"));
                    esc.addPrintAndLineFeed();
                    esc.addText("------------------------------------------------");
                    esc.addPrintAndLineFeed();


                    // Each item takes two printed lines. The first holds the serial number in 3
                    // columns and the name padded to 45. The second holds 23 blank columns, the
                    // quantity in 7 and the amount right-aligned in 18. For example, amt 1234.5
                    // prints as "1234.50" preceded by 11 spaces.
                    for(int i=0;i<curItem.getCount();i++){

                        curItem.moveToPosition(i);
                        amount+=curItem.getDouble(5);

                        esc.addText(String.format("%-3s","" + (i+1)));
                        // %-45s pads but does not cut, so a name longer than 45 characters runs
                        // past 48 columns.
                        esc.addText(String.format("%-45s",curItem.getString(1).toString())); //name
                        esc.addPrintAndLineFeed();
                        esc.addText(String.format("%-23s"," "));
                        esc.addText(String.format("%-7s",""+curItem.getString(3).toString())); //qty
                        esc.addText(String.format("%18s",""+ String.format("%.2f",curItem.getDouble(5))));
                        esc.addPrintAndLineFeed();
                    }


                    esc.addText("------------------------------------------------");
                    esc.addPrintAndLineFeed();
                    // The label takes 23 columns and the total is right-aligned in 25, again 48 in
                    // all.
                    esc.addText(String.format("%-23s","Total"));
                    esc.addText(String.format("%25s",String.format("%.2f",amount)));
                    esc.addPrintAndLineFeed();


                }
            }
            catch (Exception e) {
                // Any failure while building returns false before anything is sent; the finally
                // block still closes the cursor.
                Log.e("Exception", e.toString());
                return false;
            }
            finally {
                curItem.close();
            }
        }







        // Three feed lines are appended on every path that reaches here, including an empty
        // result.
        esc.addPrintAndFeedLines((byte) 3);

        // The command is collected as a Vector of boxed Bytes, unboxed to byte[] through
        // ArrayUtils, and Base64-encoded, because sendEscCommand takes a String. The DEFAULT flag
        // inserts line breaks in long output.
        Vector<Byte> datas = esc.getCommand();
        //发送数据
        byte[] bytes = ArrayUtils.toPrimitive(datas.toArray(new Byte[datas.size()]));
        String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {

            // Printer id 0 is the same port that connectOrDisConnectToDevice opens.
            rs = mGpService.sendEscCommand(0, base64Command);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            // A non-success code from the printer only shows a toast; the method still returns
            // true, so the activity finishes.
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
            return true;

        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same receipt as sendSalesOrderSummary, built from the list passed in the extras. The
     * Tot.Amount header and each amount are left-aligned in 18 columns instead of right-aligned,
     * and the list is not re-sorted.
     */
    private boolean sendSalesOrderSummary2() {
        EscCommand esc = new EscCommand();


        String company = "";
        String address1 = "";
        String address2 = "";
        String phone = "";
        String mobile = "";
        String email = "";
        String gstin = "";



        Cursor cursor = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + global.getCompany());
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                company = cursor.getString(0);
                address1 = cursor.getString(1);
                address2 = cursor.getString(2);
                phone = cursor.getString(3);
                mobile = cursor.getString(4);
                email = cursor.getString(5);
                gstin = cursor.getString(6);
                cursor.getString(7);

            }
            cursor.close();
        }

        Double amount = 0.0;


        try{
            // A null list (dataMode not 0 and not 1) throws here; the catch returns false, nothing
            // is sent and the activity stays open.
            if(data.size()>0){




                esc.addPrintAndFeedLines((byte)1);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);

                esc.addSelectPrintModes(EscCommand.FONT.FONTB,EscCommand.ENABLE.OFF,EscCommand.ENABLE.ON,EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
                esc.addText(company );
                esc.addPrintAndLineFeed();

                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);

                esc.addText(address1);
                esc.addPrintAndLineFeed();
                esc.addText(address2);
                esc.addPrintAndLineFeed();
                esc.addText("GSTIN:" + gstin);
                esc.addPrintAndLineFeed();

                if(!phone.trim().equals("")) {
                    esc.addText(phone);
                    esc.addPrintAndLineFeed();
                }
                if(!mobile.trim().equals("")) {
                    esc.addText(mobile);
                    esc.addPrintAndLineFeed();
                }
                if(!email.trim().equals("")) {
                    esc.addText(email);
                    esc.addPrintAndLineFeed();
                }

                esc.addPrintAndLineFeed();
                esc.addText("Order Summary" );
                esc.addPrintAndLineFeed();
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

                esc.addText("Godown :" + godown );
                esc.addPrintAndLineFeed();

                esc.addText("Order Date :" + date);
                esc.addPrintAndLineFeed();
                esc.addText("Order Summary");
                esc.addPrintAndLineFeed();
                esc.addText("------------------------------------------------");
                esc.addPrintAndLineFeed();
                esc.addText( String.format("%-3s","Sl"));
                esc.addText( String.format("%-20s"," Name"));
                esc.addText( String.format("%-7s"," Qty"));
                esc.addText( String.format("%-18s","Tot.Amount"));
                esc.addPrintAndLineFeed();
                esc.addText("------------------------------------------------");
                esc.addPrintAndLineFeed();


                for(int i=0;i<data.size();i++){

                    // The grand total is the sum of each item's Total, printed with two decimals
                    // below the rows; qty is printed as given, by string concatenation.
                    amount+=data.get(i).Total;

                    esc.addText(String.format("%-3s","" + (i+1)));
                    esc.addText(String.format("%-45s",data.get(i).ItemName));
                    esc.addPrintAndLineFeed();
                    esc.addText(String.format("%-23s"," "));
                    esc.addText(String.format("%-7s",""+data.get(i).qty));
                    esc.addText(String.format("%-18s",""+ String.format("%.2f",data.get(i).Total)));
                    esc.addPrintAndLineFeed();


                }


                esc.addText("------------------------------------------------");
                esc.addPrintAndLineFeed();
                esc.addText(String.format("%-23s","Total"));
                esc.addText(String.format("%25s",String.format("%.2f",amount)));
                esc.addPrintAndLineFeed();


            }
        }
        catch (Exception e) {
            Log.e("Exception", e.toString());
            return false;
        }








        // As in the query path, three feed lines close the receipt, even when the list is empty.
        esc.addPrintAndFeedLines((byte) 3);

        Vector<Byte> datas = esc.getCommand();
        //发送数据
        byte[] bytes = ArrayUtils.toPrimitive(datas.toArray(new Byte[datas.size()]));
        String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {

            // Same send as the query path: a non-success code shows a toast and still returns
            // true; only a RemoteException returns false.
            rs = mGpService.sendEscCommand(0, base64Command);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
            return true;

        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
