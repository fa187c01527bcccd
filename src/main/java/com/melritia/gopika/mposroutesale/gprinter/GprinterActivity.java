/*
 * Prints invoices, orders, returns, receipts, stock lists and day reports on a Bluetooth receipt
 * printer through a bound Gprinter service. onCreate reads the document type, record ID and report
 * filters from the intent extras, registers a receiver for connection-status broadcasts and binds
 * the service; once bound, getBluetoothDevice makes sure Bluetooth is on and opens a port to the
 * device address kept by the application object. When the receiver hears that a valid printer is
 * connected, sendPrintoption picks a builder by type, and the activity finishes if that builder
 * returns true. Each builder reads the local SQLite tables, lays out ESC text in 48-character
 * lines, Base64-encodes the command bytes and sends them to printer index 0. The report builders
 * need FIllSalesList or FIllReceiptList to run first, to fill the shared query, curcount and
 * curtotal fields and to reformat the date range.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.EnglishNumberToWords;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.Locale;

import org.apache.commons.lang.ArrayUtils;

/**
 * The activity owns the whole print run. It holds the service binding, the port settings and the
 * parameters read from its intent, and each builder method below reads those fields instead of
 * taking arguments.
 */
public class GprinterActivity extends AppCompatActivity {
    private static final String DEBUG_TAG = "GprinterActivity_";
    /**
     * Request code sent with the enable-Bluetooth prompt; onActivityResult matches it to resume
     * the device lookup once the user agrees.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Holds the port type, the Bluetooth address and the open flag. The status receiver flips the
     * open flag, and connectOrDisConnectToDevice reads it to choose between opening and closing
     * the port.
     */
    private PortParameters mPortParam = null;
	/**
	 * Action of the broadcast the status receiver listens for; the state itself travels in the
	 * "connect.status" extra.
	 */
	public static final String ACTION_CONNECT_STATUS = "action.connect.status";

    /**
     * Proxy for the bound print service, set in onServiceConnected and cleared in
     * onServiceDisconnected. The send paths call it directly, so printing must only happen while
     * the service is bound.
     */
    private GpService mGpService;
	private PrinterServiceConnection conn = null;
	/**
	 * Selects the builder in sendPrintoption; when the activity starts without extras the empty
	 * default matches no branch, so nothing prints.
	 */
	private  String type = "";
	private String From= "";
	private String priceList = "";
	private String searchString = "";
	/**
	 * Key of the sales, order, return or receipt record to print; the builders either bind it as a
	 * query argument or quote it with DatabaseUtils.sqlEscapeString.
	 */
	private String ID="";
	/**
	 * Report date range. It starts as the FROM and TO extras, and FIllSalesList or FIllReceiptList
	 * rewrite it from dd-MM-yyyy to yyyy-MM-dd before it is bound into the report queries.
	 */
	private  CharSequence Fromd = "";
	private  CharSequence Tod = "";
	/**
	 * godown is printed on the order summary header, and companyId is bound into the order summary
	 * item query.
	 */
	String date, godown, companyId;
	/**
	 * Only read for ORDERSUMMARY: 0 prints the order summary and any other value prints the item
	 * register instead.
	 */
	int dataMode;
	/**
	 * Single-row cursors for the report count and sum, opened by FIllSalesList or FIllReceiptList
	 * and closed by the report builder that reads them.
	 */
	private Cursor curcount;
	private Cursor curtotal;
	private Bundle intentExtras;
	/**
	 * User filter for the report queries. It starts as "0"; the user branches in the list-filling
	 * methods replace it with the logged-in app user, and the admin branches use whatever value it
	 * holds.
	 */
	private String UserID = "0";
    /**
     * Row query for a report, left here by FIllSalesList or FIllReceiptList with two ?
     * placeholders for the from and to dates.
     */
    private String query = "";
    private String UTYPE = "";
private ArrayList<SalesOrderItemReportData> data = null;
	private Gloabal global;
	/**
	 * Shared database used for the parameterized rawQuery calls; the other lookups go through
	 * Gloabal.dbConnection.GetCursor with the SQL built as a string.
	 */
	private SQLiteDatabase mDatabase;
	ApplicationPermissions permissions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gprinter_activity);

		// Created before the receiver or the service can call back, since both paths read and
		// write it.
		mPortParam = new PortParameters();
		mDatabase = Gloabal.mDatabase;
		global = (Gloabal) getApplicationContext();
		permissions = global.getApplicationFeatures();
		// Extras may be null; then every field keeps its default and no print branch runs.
		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			type = (String) intentExtras.get("TYPE");
			ID= (String) intentExtras.get("ID");
			From= (String) intentExtras.get("FROM");
			// getString with a default turns missing optional keys into empty strings, and getInt
			// makes a missing dataMode 0.
			priceList = intentExtras.getString("priceList","");
			searchString = intentExtras.getString("search","");
			date = intentExtras.getString("date","");
			godown = intentExtras.getString("godown","");
			companyId = intentExtras.getString("companyId","");
			dataMode = intentExtras.getInt("dataMode",0);
		}
		// The receiver is registered before the bind starts, so the status broadcasts that follow
		// the port opening have a listener.
		registerBroadcast();
		connection();
	}

	@Override
	protected void onDestroy() {
		Log.e(DEBUG_TAG, "onDestroy ");
		super.onDestroy();
		// Undoes the registration made in onCreate, which always runs before this.
		unregisterReceiver(PrinterStatusBroadcastReceiver);
		if (conn != null) {
			// Releases the binding made in connection().
			unbindService(conn);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a granted enable request resumes the lookup; if the user declines, nothing else
		// happens and the activity stays open without printing.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			getBluetoothDevice();
		}
	}

	private void connection() {
		// A new connection object per bind; onDestroy unbinds this same instance.
		this.conn = new PrinterServiceConnection();
		Log.i(DEBUG_TAG, "connection");
		// The service is located by its action name, and setPackage limits the match to this app
		// so the implicit intent can be used with bindService.
		Intent intent = new Intent("com.gprinter.aidl.GpPrintService");
		intent.setPackage(this.getPackageName());

		// BIND_AUTO_CREATE starts the service if needed; the result arrives later through conn
		// rather than as a return value here.
		this.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Bridges the asynchronous bind to the print flow: a successful connection stores the proxy
	 * and moves straight on to the Bluetooth check.
	 */
	class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(DEBUG_TAG + "GpService", "onServiceDisconnected() called");
			// Clears the proxy so it no longer refers to the lost service.
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mGpService = GpService.Stub.asInterface(service);
			getBluetoothDevice();
		}
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CONNECT_STATUS);
		// Listens only for ACTION_CONNECT_STATUS; the receiver object is the field declared below.
		registerReceiver(PrinterStatusBroadcastReceiver, filter);
	}

	/**
	 * Drives the print run from the service's connection reports: status 2 shows progress, 0 gives
	 * up and finishes, 5 marks the port open and starts printing, 4 reports a wrong printer, and
	 * any other value is ignored.
	 */
	private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_CONNECT_STATUS.equals(intent.getAction())) {

				// A broadcast without this extra reads as 0 and is handled as a failed connection,
				// which finishes the activity.
				int status = intent.getIntExtra("connect.status", 0);
				// The printer id is read but not kept; every send in this class targets printer 0.
				intent.getIntExtra("printer.id", 0);
				Log.d(DEBUG_TAG, "connect status " + status);
				// 2: connecting
				if (status == 2) {
					setProgressBarIndeterminateVisibility(true);
					mPortParam.setPortOpenState(false);

				// 0: not connected
				} else if (status == 0) {
					setProgressBarIndeterminateVisibility(false);
					Toast.makeText(GprinterActivity.this, "Printer Can not Connect", Toast.LENGTH_SHORT).show();
					mPortParam.setPortOpenState(false);
					// Finishing here closes the activity after a failed connect, so no builder
					// runs.
					finish();

				// 5: valid printer connected
				} else if (status == 5) {
					setProgressBarIndeterminateVisibility(false);
					mPortParam.setPortOpenState(true);
					 // The only place printing starts, so every builder runs with the service
					 // bound and the port reported open.
					 sendPrintoption();

				// 4: invalid printer
				} else if (status == 4) {
					// An invalid printer leaves the activity open; nothing finishes it on this
					// path.
					setProgressBarIndeterminateVisibility(false);
					Toast.makeText(GprinterActivity.this, "In valid Printer", Toast.LENGTH_SHORT).show();
					System.out.println("Please use Gprinter!");

				}
			}
		}
	};
	/**
	 * Chooses the builder from type. Each branch finishes the activity only when its builder
	 * returns true, so a failed build leaves the screen open, and a type with no branch prints
	 * nothing.
	 */
	private void sendPrintoption() {
		if(type.equals("SALES")){
			if (sendSales()){

				finish();
			}}
		else if(type.equals("SALESORDER")){


			if (sendSalesOrder()){

				finish();
			}}else if(type.equals("SALESRETURN")){

			if (sendSalesReturn()){

				finish();
			}}else if(type.equals("RECEIPT")){

			if (sendSalesReceipt()){

				finish();
			}}else if(type.equals("STOCKITEM")){

			if (sendStockItem()){

				finish();
			}}else if(type.equals("SALESREPORT")){
			// The report types take FROM again into Fromd and read TO here; FIllSalesList or
			// FIllReceiptList reformat both before use.
			Fromd = (String) intentExtras.get("FROM");
			Tod = (String) intentExtras.get("TO");
			if (creatSalesReportData()){

				finish();
			}}

		else if(type.equals("RECEIPTREPORT")){

			Fromd = (String) intentExtras.get("FROM");
			Tod = (String) intentExtras.get("TO");
			if (creatReceiptReportData()){

				finish();
			}}else if(type.equals("ORDERSUMMARY")){

			// ORDERSUMMARY doubles as the item register when dataMode is not 0.
			if(dataMode==0) {
				if (creatOrderSummaryData1()){
					finish();
				}
			}else{
				if (sendStockItem()){
					finish();
				}
			}
		}


	}

    /**
     * Continues after binding: a missing adapter is only logged, a disabled adapter triggers the
     * enable prompt and resumes in onActivityResult, and an enabled one points the port at the
     * saved device address and opens it.
     */
    public void getBluetoothDevice() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            System.out.println("Bluetooth is not supported by the device");
        }else {
            if (!bluetoothAdapter.isEnabled()) {

                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The user's answer comes back to onActivityResult under REQUEST_ENABLE_BT.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
				// The address is the one stored in the application object; an empty address fails
				// CheckPortParamters and no port is opened.
				mPortParam.setBluetoothAddr(global.getDeviceAddress());
				mPortParam.setPortType(PortParameters.BLUETOOTH);
				connectOrDisConnectToDevice();
            }
        }
    }

	/**
	 * send esc test command
	 */

	void sendTest() {
		// Builds a fixed sample ticket and sends it with the same encode-and-send sequence the
		// real builders use.
		EscCommand esc = new EscCommand();
		esc.addPrintAndFeedLines((byte) 3);
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// center print
		esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,
				EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
		esc.addText("Sample\n"); // testname
		esc.addPrintAndLineFeed();

		esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
				EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// format to left
		esc.addText("Print text\n"); // break line
		esc.addText("Welcome to use Gprinter!\n"); // break line
		esc.addPrintAndLineFeed();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// Center print
		esc.addText("Completed!\r\n"); // print end
		esc.addPrintAndFeedLines((byte) 8);

		Vector<Byte> datas = esc.getCommand(); // get command
		// The command comes back as a Vector of boxed bytes; it is unboxed with
		// ArrayUtils.toPrimitive and Base64-encoded because sendEscCommand takes the command as a
		// string.
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		byte[] bytes = ArrayUtils.toPrimitive(Bytes);
		String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
		int rs;
		try {
			rs = mGpService.sendEscCommand(0, base64Command);
			// The int result is used as an ordinal into GpCom.ERROR_CODE; anything other than
			// SUCCESS is shown as a toast.
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(),
						GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Toggles the port: a closed port is validated and opened, an open one is closed. Open
	 * failures other than an already open device are only written to standard output.
	 */
	void connectOrDisConnectToDevice() {
		if (mPortParam.getPortOpenState() == false) {
			if (CheckPortParamters(mPortParam)) {
				// rel stays 0 when the port type is not Bluetooth or the remote call throws, and
				// that 0 is then looked up as the first ERROR_CODE constant.
				int rel = 0;
				try {
					if (mPortParam.getPortType() == PortParameters.BLUETOOTH) {

                        // Opens printer index 0 on the configured Bluetooth address.
                        rel = mGpService.openPort(0, mPortParam.getPortType(), mPortParam.getBluetoothAddr(), 0);

                    }
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
				if (r != GpCom.ERROR_CODE.SUCCESS) {
					// An already open device counts as usable by marking the port open, so the
					// next call takes the closing branch.
					if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
						mPortParam.setPortOpenState(true);
					} else {
						System.out.println("Error Con or discon :"
								+ GpCom.getErrorText(r));
					}
				}
			} else {
				System.out.println("Error Con or discon :"
						+ "Invalid Param");
			}
		} else {
			Log.d(DEBUG_TAG, "DisconnectToDevice ");
			// The progress indicator is shown while the close request goes out.
			setProgressBarIndeterminateVisibility(true);
			try {
				mGpService.closePort(0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

    // Check the parameters
    Boolean CheckPortParamters(PortParameters param) {
        // Accepts the parameters only when the field its port type needs is filled: a Bluetooth
        // address, an IP address with a non-zero port number, or a USB device name. Any other port
        // type yields false.
        int port = param.getPortType();
        boolean flag = false;
        if (port == PortParameters.BLUETOOTH) {
			flag = !param.getBluetoothAddr().equals("");

        } else if (port == PortParameters.ETHERNET) {
			flag = !param.getIpAddr().equals("") && param.getPortNumber() != 0;

        } else if (port == PortParameters.USB) {
			flag = !param.getUsbDeviceName().equals("");
        }

        return flag;
    }

	/**********************************************
	 * 
	 * FOR Sales
	 * 
	 *********************************************/

	private boolean sendSales() {
		// Builds and sends a sales invoice for ID: company header, title, invoice number and date,
		// party, the item table, free items, totals, ledger lines, the grand total, a declaration
		// and an optional UPI QR code. An exception while laying it out returns false with nothing
		// sent; after sending it returns true even when the printer reports an error code, and
		// false only on a RemoteException.
		StringBuilder  lines;
		lines = new StringBuilder();
		EscCommand esc = new EscCommand();
		// Company columns by index: 0 name, 1 and 2 address lines, 3 phone, 4 mobile, 5 email, 6
		// GSTIN, 7 declaration. So sAddress3 to sAddress5 hold phone, mobile and email, and
		// sAddress6 holds the company GSTIN.
		String str = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID="
				+ global.getCompany();
		Cursor c = Gloabal.dbConnection.GetCursor(str);
		String sCompanyname = "";
		String sAddress1 = "";
		String sAddress2 = "";
		String sAddress3 = "";
		String sAddress4 = "";
		String sAddress5 = "";
		String sAddress6 = "";
		// Without a company row every header field stays "" and the header prints as blank lines.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			sCompanyname = c.getString(0);
			sAddress1 = c.getString(1);
			sAddress2 = c.getString(2);
			sAddress3 = c.getString(3);
			sAddress4 = c.getString(4);
			sAddress5 = c.getString(5);
			sAddress6 = c.getString(6);
			String sAddress7 = c.getString(7);

		}
		// ID is quoted by DatabaseUtils.sqlEscapeString, while the company id is appended as it
		// is.
		String str1 = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesMaster where SalesID ="
				+ DatabaseUtils.sqlEscapeString(ID) + " and CompanyId=" + global.getCompany();
		// Detail columns by index: 0 name, 1 qty, 3 rate, 5 VatAmt, 6 total, 8 discount value, 9
		// HSN, 11 SGST, 12 CGST, 13 free qty. VatAmt is computed in SQL as total times CGST/100
		// plus total times SGST/100, so a 100.00 line at 9 and 9 gives 18.00.
		String str2 = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty From SalesDetails where OrderID="
				+ DatabaseUtils.sqlEscapeString(ID) + "  and CompanyId=" + global.getCompany();
		String str3 = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID="
				+ DatabaseUtils.sqlEscapeString(ID) + "  and CompanyId=" + global.getCompany();
		Cursor mCursor = Gloabal.dbConnection.GetCursor(str1);
		Cursor mCursor1 = Gloabal.dbConnection.GetCursor(str2);
		Cursor mCursor2 = Gloabal.dbConnection.GetCursor(str3);

		// Sum of the item totals from column 6, printed as Sub Total; the final Total line comes
		// from the master row instead.
		Double Total = (double) 0;
		lines.delete(0,lines.length());
		if (mCursor != null) {
			try {
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToFirst();

					// GSTIN is column 10 of the master row; a NULL there throws on toString and
					// the outer catch returns false.
					String sGSTIN = mCursor.getString(10).toString();
					 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					 lines.delete(0,lines.length());
					 Date date = null;
							// A date that fails to parse leaves date null, the format call below
							// then throws, and the outer catch returns false.
							try {
								date = format.parse(mCursor.getString(2).toString());
							} catch (Exception pe) {
								pe.printStackTrace();
							}

							// Turns the stored yyyy-MM-dd date into dd/MM/yyyy, used on the
							// receipt and in the payment reference.
							String logstr = new SimpleDateFormat("dd/MM/yyyy").format(date);

					esc.addPrintAndFeedLines((byte) 1);
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
					// Title style for the company name; the next call returns to plain Font A with
					// every flag off for the address lines.
					esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
					esc.addText(sCompanyname);
					esc.addPrintAndLineFeed();

					/* Print address */
					esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
					esc.addText(sAddress1);
					esc.addPrintAndLineFeed();
					esc.addText(sAddress2);
					esc.addPrintAndLineFeed();
					esc.addText("GSTIN:"+sAddress6);

					esc.addPrintAndLineFeed();
					// Phone, mobile and email lines print only when non-blank; the two address
					// lines and the GSTIN line always print.
					if(!sAddress3.trim().equals("")){
						esc.addText(sAddress3);
						esc.addPrintAndLineFeed();}
					if(!sAddress4.trim().equals("")){
					esc.addText(sAddress4);
						esc.addPrintAndLineFeed();}
					if(!sAddress5.trim().equals("")) {
					esc.addText(sAddress5);
						esc.addPrintAndLineFeed();}
					esc.addPrintAndLineFeed();
					String name;
					// A gstTax other than 1000 selects the TAX INVOICE title and the HSN, SGST and
					// CGST columns; 1000 gives SALES INVOICE and blank columns of the same widths,
					// so the amount column stays in place.
					if (permissions.gstTax!=1000) {
						 name = "TAX INVOICE";
					}else{
						 name = "SALES INVOICE";
					}
					// A composite company overrides either title with Bill Of Supply.
					if (Gloabal.dbConnection.isCompositCompany()){
						lines.append("Bill Of Supply" + "\n");
					}else{
						lines.append(name + "\n");
					}

					esc.addText(lines.toString());
					esc.addPrintAndLineFeed();
					lines.delete(0,lines.length());
						/* Print invoice number and date */
					esc.addText(String.format("%-34s","Inv:"+mCursor.getString(1).toString()));

					// With the invoice number padded to 34 characters before it, the 10-character
					// date plus two leading spaces, right-aligned in 14, completes the
					// 48-character line.
					esc.addText(String.format("%14s","  "+logstr));
					esc.addPrintAndLineFeed();
					esc.addText(String.format("%-48s","Party :"+mCursor.getString(3)));
					esc.addPrintAndLineFeed();
					esc.addText(String.format("%-48s", mCursor.getString(4).toString()));
					esc.addPrintAndLineFeed();

					if (!sGSTIN.equals("")) {
						esc.addText(String.format("%-32s", sGSTIN));
						esc.addPrintAndLineFeed();
					}
					// Invoice number and printed date joined by a space, passed to getQrCode as
					// the payment reference.
					String payuid = mCursor.getString(1)+" "+logstr;

					esc.addText("------------------------------------------------");

					esc.addPrintAndLineFeed();
					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// Set to left align
					esc.addText("Item Name" + "\n");
					if (permissions.gstTax!=1000){
					// Header widths 9+6+7+6+5+5+9 match the widths used for every item row below,
					// so the columns line up.
					esc.addText(String.format("%-9s","HSN Code"));
					}else{
						esc.addText(String.format("%-9s",""));
					}
					esc.addText(String.format("%6s","Qty"));
					esc.addText(String.format("%7s","Rate"));
					esc.addText(String.format("%6s","Disc."));
					if (permissions.gstTax!=1000) {
						esc.addText(String.format("%5s","SGST"));
					esc.addText(String.format("%5s","CGST"));
					}else{
						esc.addText(String.format("%5s",""));
						esc.addText(String.format("%5s",""));
					}
					esc.addText(String.format("%9s","Amount") + "\n");
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
					esc.addText("------------------------------------------------\n");

					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // Set to Left align
					double TotalQty = 0.0;
					DecimalFormat f = new DecimalFormat("0.#");
					double gTotalDis = 0.0;
					Boolean isFree = false;
					// First pass: adds each row's total, quantity and discount value to the
					// running sums and flags whether any row has a free quantity; every row prints
					// here, whatever its free quantity.
					for (int j = 0; j < mCursor1.getCount(); j++) {

						mCursor1.moveToPosition(j);
						if(mCursor1.getDouble(13)>0.0){
							isFree = true;
						}
						Total=Total+mCursor1.getDouble(6);
						TotalQty=TotalQty+mCursor1.getDouble(1);
						gTotalDis = gTotalDis+mCursor1.getDouble(8);
						lines.append(mCursor1.getString(0).trim() + "\n");
						if (permissions.gstTax!=1000) {
							// The HSN gets a trailing dash unless it reads Not Found, which prints
							// as blank.
							lines.append(String.format("%-9s", (mCursor1.getString(9).trim().equals("Not Found") ? "" : mCursor1.getString(9)+"-")));
						}else{
							lines.append(String.format("%-9s",""));
						}

						// String.format pads but never truncates, so a value wider than its field,
						// such as 1234.500 in the 6-wide quantity column, pushes the rest of the
						// row to the right.
						lines.append(String.format("%6s", String.format("%.3f",mCursor1.getDouble(1))));
						lines.append(String.format("%7s", String.format("%.2f",mCursor1.getDouble(3))));
						lines.append(String.format("%6s", String.format("%.2f",mCursor1.getDouble(8))));
						if (permissions.gstTax!=1000) {
						// Vat
						lines.append(String.format("%5s", f.format(mCursor1.getDouble(11))));
						lines.append(String.format("%5s", f.format(mCursor1.getDouble(12))));
						}else{
							lines.append(String.format("%5s", ""));
							lines.append(String.format("%5s", ""));
						}
						// With the inclusive-amount setting on, the amount column adds VatAmt to
						// the line total, so 100.00 plus 18.00 prints as 118.00. The running Total
						// still adds only column 6.
						if (Utils.getIncPrintAmountEnable(this)){
							lines.append(String.format("%9s",String.format("%.2f",(mCursor1.getDouble(6)+mCursor1.getDouble(5))))+ "\n");

						}else{
						lines.append(String.format("%9s",String.format("%.2f",(mCursor1.getDouble(6))))+ "\n");
						}

					}
					esc.addText(lines.toString());
					lines.delete(0,lines.length());

					// Second pass over the same rows prints only those with a free quantity, adds
					// that quantity to TotalQty and shows dashes in the price columns.
					if (isFree){
						lines.append("Free Items "+"\n");
					for (int j = 0; j < mCursor1.getCount(); j++) {

						mCursor1.moveToPosition(j);
						if(mCursor1.getDouble(13)>0.0){
							TotalQty=TotalQty+mCursor1.getDouble(13);
							lines.append(mCursor1.getString(0).trim() + "\n");
							if (permissions.gstTax!=1000) {
								lines.append(String.format("%-9s",  "-" ));
							}else{
								lines.append(String.format("%-9s",""));
							}
							lines.append(String.format("%6s", String.format("%.3f", mCursor1.getDouble(13))));
							lines.append(String.format("%7s", "-"));
							lines.append(String.format("%6s", "-"));
							if (permissions.gstTax!=1000) {
								// Vat
								lines.append(String.format("%5s", "-"));
								lines.append(String.format("%5s", "-"));
							}else{
								lines.append(String.format("%5s", ""));
								lines.append(String.format("%5s", ""));
							}
							lines.append(String.format("%9s","-") + "\n");
						}
					}
					esc.addText(lines.toString());
					lines.delete(0,lines.length());
				}

					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
					esc.addText("------------------------------------------------\n");

					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // Set to Left align
					// Quantity, sub total, discount and ledger lines print only when the ledger
					// cursor has rows; the Total line below prints either way.
					if(mCursor2!=null && mCursor2.getCount() > 0){
					esc.addText(String.format("%-9s","Total Qty "));

					esc.addText(String.format("%.2f",TotalQty)+"\n");
					// 24 spaces, a 12-character label and a 12-character right-aligned value make
					// one 48-character totals line.
					esc.addText(String.format("%-24s",  " "));
					esc.addText(String.format("%-12s","Sub Total"));
					esc.addText(String.format("%12s",String.format("%.2f",Total))+"\n");
					if(gTotalDis!=0.0){
						esc.addText(String.format("%-24s",  " "));
						esc.addText(String.format("%-12s","Discount"));
						esc.addText(String.format("%12s",String.format("%.2f",gTotalDis))+"\n");

					}

					for (int i=0; i<mCursor2.getCount(); i++){
						mCursor2.moveToPosition(i);
						// Ledger rows with a zero amount are skipped.
						if(Double.valueOf(mCursor2.getDouble(2))!=0.0){
							esc.addText(String.format("%-24s",  " "));
							esc.addText(String.format("%-12s",mCursor2.getString(0)));
							esc.addText(String.format("%12s",String.format("%.2f",mCursor2.getDouble(2)))+"\n");
						}

					}
				}
					esc.addText(String.format("%-24s",  " "));
					esc.addText(String.format("%-12s","Total"));

					// The grand total is the master OrderValue in column 7, not the sum of the
					// printed rows.
					esc.addText(String.format("%12s",String.format("%.2f",mCursor.getDouble(7)))+"\n");

					esc.addText("\nWe declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..\n");

					// The QR block prints only when UPI payment is enabled.
					if (Gloabal.dbConnection.ispaymentUPID()) {
						esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to Center

						Bitmap bitmap = getQrCode(mCursor.getDouble(7), payuid);
						// A null bitmap from getQrCode makes getWidth throw, and the outer catch
						// returns false.
						esc.addRastBitImage(bitmap, bitmap.getWidth(), 0);
						esc.addText("Scan QR for Payment" + "\n\n");

					}

				}
			} catch (Exception e) {
				Log.e("Exception", e.toString());
				return false;
			}

		}
		// The cursors are closed here on the normal path, before the send.
		Utils.closeQuietly(c, mCursor, mCursor1, mCursor2);
		esc.addPrintAndFeedLines((byte) 3);
		Vector<Byte> datas = esc.getCommand(); // Set the command
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		byte[] bytes = ArrayUtils.toPrimitive(Bytes);
		String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
		int rs;
		try {
			rs = mGpService.sendEscCommand(0, base64Command);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(),
						GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
			// The result is true once the command reached the service, even if the printer code
			// was an error; that error is only toasted.
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fills the upidString resource with the payee fields read through Gloabal.dbConnection, the
	 * reference, the amount and the upper-cased currency, then encodes it as a 160 by 160 QR
	 * bitmap. Locale.US keeps a dot as decimal separator whatever the device locale, so 250.5
	 * becomes 250.50. Any encoding failure returns null.
	 */
	private Bitmap getQrCode(double amount, String payuid) {
		String upi_str = getString(R.string.upidString, Gloabal.dbConnection.ispaymentUPIDPa(), Gloabal.dbConnection.ispaymentUPIDPn(), payuid, String.format(Locale.US, "%.2f", amount), Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());
		Bitmap bitmap = null;
		try {
			BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
			bitmap = barcodeEncoder.encodeBitmap(upi_str, BarcodeFormat.QR_CODE, 160, 160);
		} catch (Exception e) {
		}
		return bitmap;

	}

	/**********************************************
	 *
	 * FOR Sales Order
	 *
	 *********************************************/

    private boolean sendSalesOrder() {
        // Same layout as sendSales, read from the sales order tables, with the title fixed as
        // SALES ORDER and no sub total, declaration or QR code. The master, detail and ledger
        // queries bind ID as a ? argument instead of quoting it. Return values follow sendSales:
        // false on a layout exception or RemoteException, true otherwise.
        StringBuilder  lines;
        lines = new StringBuilder();
        EscCommand esc = new EscCommand();
        String str = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID="
                + global.getCompany();
        Cursor c = Gloabal.dbConnection.GetCursor(str);
        String sCompanyname = "";
        String sAddress1 = "";
        String sAddress2 = "";
        String sAddress3 = "";
        String sAddress4 = "";
        String sAddress5 = "";
        String sAddress6 = "";
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            sCompanyname = c.getString(0);
            sAddress1 = c.getString(1);
            sAddress2 = c.getString(2);
            sAddress3 = c.getString(3);
            sAddress4 = c.getString(4);
            sAddress5 = c.getString(5);
            sAddress6 = c.getString(6);
            String sAddress7 = c.getString(7);

        }
        String str1 = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID =?"
                + " and CompanyId=" + global.getCompany();
        // Detail columns match sendSales: 1 qty, 5 VatAmt, 6 total, 8 discount value, 9 HSN, 11
        // SGST, 12 CGST, 13 free qty.
        String str2 = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty From SalesOrderDetails where OrderID=?"
                + "  and CompanyId=" + global.getCompany();
        String str3 = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=?"
                + "  and CompanyId=" + global.getCompany();
        // The three cursors come from the shared database with ID as the only selection argument
        // of each query.
        Cursor mCursor = mDatabase.rawQuery(str1, new String[]{ID});
        Cursor mCursor1 = mDatabase.rawQuery(str2, new String[]{ID});
        Cursor mCursor2 = mDatabase.rawQuery(str3, new String[]{ID});

        Double Total = (double) 0;
        Double gTotalDis = 0.0;
        lines.delete(0,lines.length());
        if (mCursor != null) {
            try {
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();

                    String sGSTIN = mCursor.getString(10).toString();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = format.parse(mCursor.getString(2).toString());
                    } catch (Exception pe) {
                        pe.printStackTrace();
                    }

                    String logstr = new SimpleDateFormat("dd/MM/yyyy").format(date);

                    esc.addPrintAndFeedLines((byte) 1);
                    esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
                    esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
                    esc.addText(sCompanyname);
                    esc.addPrintAndLineFeed();

                    /* Print address */
                    esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
                    esc.addText(sAddress1);
                    esc.addPrintAndLineFeed();
                    esc.addText(sAddress2);
                    esc.addPrintAndLineFeed();
                    esc.addText("GSTIN:"+sAddress6);

                    esc.addPrintAndLineFeed();
                    if(!sAddress3.trim().equals("")){
                        esc.addText(sAddress3);
                        esc.addPrintAndLineFeed();}
                    if(!sAddress4.trim().equals("")){
                        esc.addText(sAddress4);
                        esc.addPrintAndLineFeed();}
                    if(!sAddress5.trim().equals("")) {
                        esc.addText(sAddress5);
                        esc.addPrintAndLineFeed();}
                    esc.addPrintAndLineFeed();
                    // Title fixed whatever gstTax or composite status; the gstTax check still
                    // decides the tax columns.
                    String name = "SALES ORDER";

                    esc.addText(name);
                    esc.addPrintAndLineFeed();
						/* Print order number and date */
                    esc.addText(String.format("%-34s","SO.Inv:"+mCursor.getString(1).toString()));

                    // Same 34 plus 14 split as on the invoice, after the SO.Inv number.
                    esc.addText(String.format("%14s","  "+logstr));
                    esc.addPrintAndLineFeed();
                    esc.addText(String.format("%-48s","Party :"+mCursor.getString(3)));
                    esc.addPrintAndLineFeed();
                    esc.addText(String.format("%-48s", mCursor.getString(4).toString()));
                    esc.addPrintAndLineFeed();

                    if (!sGSTIN.equals("")) {
                        esc.addText(String.format("%-32s", sGSTIN));
                        esc.addPrintAndLineFeed();
                    }

                    esc.addText("------------------------------------------------");

                    esc.addPrintAndLineFeed();
                    esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// Set to left align
                    esc.addText("Item Name" + "\n");
                    if (permissions.gstTax!=1000){
                        esc.addText(String.format("%-9s","HSN Code"));
                    }else{
                        esc.addText(String.format("%-9s",""));
                    }
                    esc.addText(String.format("%6s","Qty"));
                    esc.addText(String.format("%7s","Rate"));
                    esc.addText(String.format("%6s","Disc."));
                    if (permissions.gstTax!=1000) {
                        esc.addText(String.format("%5s","SGST"));
                        esc.addText(String.format("%5s","CGST"));
                    }else{
                        esc.addText(String.format("%5s",""));
                        esc.addText(String.format("%5s",""));
                    }
                    esc.addText(String.format("%9s","Amount") + "\n");
                    esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
                    esc.addText("------------------------------------------------\n");

                    esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // Set to Left align
                    DecimalFormat f = new DecimalFormat("0.#");
                    double TotalQty = 0.0;
                    Boolean isFree = false;
                    // First pass: same running sums and free flag as in sendSales.
                    for (int j = 0; j < mCursor1.getCount(); j++) {

                        mCursor1.moveToPosition(j);
                        if(mCursor1.getDouble(13)>0.0){
                            isFree = true;
                        }
                        Total=Total+mCursor1.getDouble(6);
                        TotalQty=TotalQty+mCursor1.getDouble(1);
                        gTotalDis = gTotalDis+mCursor1.getDouble(8);
                        lines.append(mCursor1.getString(0).trim() + "\n");
                        if (permissions.gstTax!=1000) {
                            // The HSN prints as read with a trailing dash, without the Not Found
                            // check used on the invoice.
                            lines.append(String.format("%-9s",  mCursor1.getString(9) +"-"));
                        }else{
                            lines.append(String.format("%-9s",""));
                        }

                        lines.append(String.format("%6s", String.format("%.3f",mCursor1.getDouble(1))));
                        lines.append(String.format("%7s", String.format("%.2f",mCursor1.getDouble(3))));
                        lines.append(String.format("%6s", String.format("%.2f",mCursor1.getDouble(8))));
                        if (permissions.gstTax!=1000) {
                            // Vat
                            lines.append(String.format("%5s", f.format(mCursor1.getDouble(11))));
                            lines.append(String.format("%5s", f.format(mCursor1.getDouble(12))));
                        }else{
                            lines.append(String.format("%5s",""));
                            lines.append(String.format("%5s",""));
                        }
                        // The inclusive amount adds VatAmt to the line total, as in sendSales.
                        if (Utils.getIncPrintAmountEnable(this)){
                            lines.append(String.format("%9s",String.format("%.2f",(mCursor1.getDouble(6)+mCursor1.getDouble(5))))+ "\n");

                        }else{
                            lines.append(String.format("%9s",String.format("%.2f",(mCursor1.getDouble(6))))+ "\n");
                        }

                    }
                    esc.addText(lines.toString());
                    lines.delete(0,lines.length());

                    // Free rows print after the regular rows with dashes in the price columns,
                    // adding their free quantity to TotalQty.
                    if (isFree){
                        esc.addText("Free Items "+"\n");
                        for (int j = 0; j < mCursor1.getCount(); j++) {

                            mCursor1.moveToPosition(j);
                            if(mCursor1.getDouble(13)>0.0){
                                TotalQty=TotalQty+mCursor1.getDouble(13);
                                lines.append(mCursor1.getString(0).trim() + "\n");
                                if (permissions.gstTax!=1000) {
                                    lines.append(String.format("%-9s",  "-" ));
                                }else{
                                    lines.append(String.format("%-9s",""));
                                }
                                lines.append(String.format("%6s", String.format("%.3f", mCursor1.getDouble(13))));
                                lines.append(String.format("%7s", "-"));
                                lines.append(String.format("%6s", "-"));
                                if (permissions.gstTax!=1000) {
                                    // Vat
                                    lines.append(String.format("%5s", "-"));
                                    lines.append(String.format("%5s", "-"));
                                }else{
                                    lines.append(String.format("%5s", ""));
                                    lines.append(String.format("%5s", ""));
                                }
                                lines.append(String.format("%9s","-") + "\n");
                            }
                        }
                        esc.addText(lines.toString());
                        lines.delete(0,lines.length());
                    }

                    esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
                    esc.addText("------------------------------------------------\n");

                    esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // Set to Left align
                    // The summary block prints only when ledger rows exist; Total follows
                    // regardless.
                    if(mCursor2!=null && mCursor2.getCount() > 0){
                        esc.addText(String.format("%-9s","Total Qty "));

                        // The quantity total here uses three decimals, while sendSales prints two.
                        esc.addText(String.format("%.3f",TotalQty)+"\n");

                        if(gTotalDis!=0.0){
                            esc.addText(String.format("%-24s",  " "));
                            esc.addText(String.format("%-12s","Discount"));
                            esc.addText(String.format("%12s",String.format("%.2f",gTotalDis))+"\n");

                        }

                        for (int i=0; i<mCursor2.getCount(); i++){
                            mCursor2.moveToPosition(i);
                            if(Double.valueOf(mCursor2.getDouble(2))!=0.0){
                                esc.addText(String.format("%-24s",  " "));
                                esc.addText(String.format("%-12s",mCursor2.getString(0)));
                                esc.addText(String.format("%12s",String.format("%.2f",mCursor2.getDouble(2)))+"\n");
                            }
                            // The extra moveToNext has no lasting effect because the next pass
                            // calls moveToPosition.
                            mCursor2.moveToNext();
                        }
                    }
                    esc.addText(String.format("%-24s",  " "));
                    esc.addText(String.format("%-12s","Total"));

                    // Total comes from the master OrderValue, followed by blank lines.
                    esc.addText(String.format("%12s",String.format("%.2f",mCursor.getDouble(7)))+"\n\n\n");



                }
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                return false;
            }

        }
        // Cursors are closed on the normal path before sending.
        Utils.closeQuietly(c, mCursor, mCursor1, mCursor2);
        esc.addPrintAndFeedLines((byte) 3);
        Vector<Byte> datas = esc.getCommand(); // Set the command
        Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
        byte[] bytes = ArrayUtils.toPrimitive(Bytes);
        String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendEscCommand(0, base64Command);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(),
                        GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
            // true once sent, even if the printer returned an error code.
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

	/**********************************************
	 *
	 * FOR Sales Return
	 *
	 *********************************************/

	private boolean sendSalesReturn() {
		// Prints a sales return voucher for ID from the return tables, following the sendSales
		// layout without the party address, party GSTIN or free items, since the detail query has
		// no free quantity column. Return values follow sendSales.
		StringBuilder  lines;
		lines = new StringBuilder();
		EscCommand esc = new EscCommand();
		String str = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID="
				+ global.getCompany();
		Cursor c = Gloabal.dbConnection.GetCursor(str);
		String sCompanyname = "";
		String sAddress1 = "";
		String sAddress2 = "";
		String sAddress3 = "";
		String sAddress4 = "";
		String sAddress5 = "";
		String sAddress6 = "";
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			sCompanyname = c.getString(0);
			sAddress1 = c.getString(1);
			sAddress2 = c.getString(2);
			sAddress3 = c.getString(3);
			sAddress4 = c.getString(4);
			sAddress5 = c.getString(5);
			sAddress6 = c.getString(6);
			String sAddress7 = c.getString(7);

		}
		// Master columns: 1 return number, 2 date, 3 party, 7 value; the value is the printed
		// Total.
		String str1 = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster where ReturnID =?"
				+ " and CompanyId=" + global.getCompany();
		// Detail columns match the invoice query up to CGST at index 12.
		String str2 = "Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST  From SalesReturnDetails where ReturnID=?"
				+ "  and CompanyId=" + global.getCompany();
		String str3 = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID=?"
				+ "  and CompanyId=" + global.getCompany();
		Cursor mCursor = mDatabase.rawQuery(str1, new String[]{ID});
		Cursor mCursor1 = mDatabase.rawQuery(str2, new String[]{ID});
		Cursor mCursor2 = mDatabase.rawQuery(str3, new String[]{ID});

		Double Total = (double) 0;
		Double gTotalDis=0.0;
		lines.delete(0,lines.length());
		if (mCursor != null) {
			try {
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date date = null;
					try {
						date = format.parse(mCursor.getString(2).toString());
					} catch (Exception pe) {
						pe.printStackTrace();
					}

					String logstr = new SimpleDateFormat("dd/MM/yyyy").format(date);

					esc.addPrintAndFeedLines((byte) 1);
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
					esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
					esc.addText(sCompanyname);
					esc.addPrintAndLineFeed();

					/* Print address */
					esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
					esc.addText(sAddress1);
					esc.addPrintAndLineFeed();
					esc.addText(sAddress2);
					esc.addPrintAndLineFeed();
					esc.addText("GSTIN:"+sAddress6);

					esc.addPrintAndLineFeed();
					if(!sAddress3.trim().equals("")){
						esc.addText(sAddress3);
						esc.addPrintAndLineFeed();}
					if(!sAddress4.trim().equals("")){
						esc.addText(sAddress4);
						esc.addPrintAndLineFeed();}
					if(!sAddress5.trim().equals("")) {
						esc.addText(sAddress5);
						esc.addPrintAndLineFeed();}
					esc.addPrintAndLineFeed();
					// Fixed title; the return number and date follow on one 48-character line.
					String name = "Sales Return";

					esc.addText(name);
					esc.addPrintAndLineFeed();
					/* Print return number and date */
					esc.addText(String.format("%-34s","SR.No :"+mCursor.getString(1).toString()));

					esc.addText(String.format("%14s","  "+logstr));
					esc.addPrintAndLineFeed();
					esc.addText(String.format("%-48s","Party :"+mCursor.getString(3)));
					esc.addPrintAndLineFeed();


					esc.addText("------------------------------------------------");

					esc.addPrintAndLineFeed();
					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// Set to left align
					esc.addText("Item Name" + "\n");
					if (permissions.gstTax!=1000){
						esc.addText(String.format("%-9s","HSN Code"));
					}else{
						esc.addText(String.format("%-9s",""));
					}
					esc.addText(String.format("%6s","Qty"));
					esc.addText(String.format("%7s","Rate"));
					esc.addText(String.format("%6s","Disc."));
					if (permissions.gstTax!=1000) {
						esc.addText(String.format("%5s","SGST"));
						esc.addText(String.format("%5s","CGST"));
					}else{
						esc.addText(String.format("%5s",""));
						esc.addText(String.format("%5s",""));
					}
					esc.addText(String.format("%9s","Amount") + "\n");
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
					esc.addText("------------------------------------------------\n");

					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // Set to Left align
					DecimalFormat f = new DecimalFormat("0.#");
					// The loop positions the cursor itself, so this moveToFirst does not change
					// which rows print.
					mCursor1.moveToFirst();
					double TotalQty = 0.0;
					// Adds each row's total, quantity and discount into the running sums while
					// printing the rows.
					for (int j = 0; j < mCursor1.getCount(); j++) {

						mCursor1.moveToPosition(j);
						Total=Total+mCursor1.getDouble(6);
						TotalQty=TotalQty+mCursor1.getDouble(1);
						gTotalDis = gTotalDis+mCursor1.getDouble(8);
						lines.append(mCursor1.getString(0).trim() + "\n");
						if (permissions.gstTax!=1000) {
							lines.append(String.format("%-9s",  mCursor1.getString(9) + "-"));
						}else{
							lines.append(String.format("%-9s",""));
						}

						lines.append(String.format("%6s", String.format("%.3f",mCursor1.getDouble(1))));
						lines.append(String.format("%7s", String.format("%.2f",mCursor1.getDouble(3))));
						lines.append(String.format("%6s", String.format("%.2f",mCursor1.getDouble(8))));
						if (permissions.gstTax!=1000) {
							// Vat
							lines.append(String.format("%5s", f.format(mCursor1.getDouble(11))));
							lines.append(String.format("%5s", f.format(mCursor1.getDouble(12))));
						}else{
							lines.append(String.format("%5s",""));
							lines.append(String.format("%5s",""));
						}
						if (Utils.getIncPrintAmountEnable(this)){
							lines.append(String.format("%9s",String.format("%.2f",(mCursor1.getDouble(6)+mCursor1.getDouble(5))))+ "\n");

						}else{
							lines.append(String.format("%9s",String.format("%.2f",(mCursor1.getDouble(6))))+ "\n");
						}

					}
					esc.addText(lines.toString());
					lines.delete(0,lines.length());

					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
					esc.addText("------------------------------------------------\n");

					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // Set to Left align
					// As on the invoice, quantity, discount and ledger lines appear only when
					// ledger rows exist.
					if(mCursor2!=null && mCursor2.getCount() > 0){
						esc.addText(String.format("%-9s","Total Qty "));

						esc.addText(String.format("%.2f",TotalQty)+"\n");
						if(gTotalDis!=0.0){
							esc.addText(String.format("%-24s",  " "));
							esc.addText(String.format("%-12s","Discount"));
							esc.addText(String.format("%12s",String.format("%.2f",gTotalDis))+"\n");

						}

						for (int i=0; i<mCursor2.getCount(); i++){
							mCursor2.moveToPosition(i);
							if(Double.valueOf(mCursor2.getDouble(2))!=0.0){
								esc.addText(String.format("%-24s",  " "));
								esc.addText(String.format("%-12s",mCursor2.getString(0)));
								esc.addText(String.format("%12s",String.format("%.2f",mCursor2.getDouble(2)))+"\n");
							}
							mCursor2.moveToNext();
						}
					}
					esc.addText(String.format("%-24s",  " "));
					esc.addText(String.format("%-12s","Total"));

					// The printed Total is the return value stored on the master row.
					esc.addText(String.format("%12s",String.format("%.2f",mCursor.getDouble(7)))+"\n\n");



				}
			} catch (Exception e) {
				Log.e("Exception", e.toString());
				return false;
			}

		}
		Utils.closeQuietly(c, mCursor, mCursor1, mCursor2);
		esc.addPrintAndFeedLines((byte) 3);
		Vector<Byte> datas = esc.getCommand(); // Set the command
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		byte[] bytes = ArrayUtils.toPrimitive(Bytes);
		String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
		int rs;
		try {
			rs = mGpService.sendEscCommand(0, base64Command);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(),
						GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**********************************************
	 *
	 * FOR Sales Receipt
	 *
	 *********************************************/

	private boolean sendSalesReceipt() {
		// Prints a payment receipt for ID: company header, receipt number and date, payer, mode
		// and amount, plus cheque details for non-cash receipts. Return rules follow sendSales; a
		// missing receipt sends only the final feed and still returns true.
		EscCommand esc = new EscCommand();
		String str = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID="
				+ global.getCompany();
		Cursor c = Gloabal.dbConnection.GetCursor(str);
		String sCompanyname = "";
		String sAddress1 = "";
		String sAddress2 = "";
		String sAddress3 = "";
		String sAddress4 = "";
		String sAddress5 = "";
		String sAddress6 = "";
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			sCompanyname = c.getString(0);
			sAddress1 = c.getString(1);
			sAddress2 = c.getString(2);
			sAddress3 = c.getString(3);
			sAddress4 = c.getString(4);
			sAddress5 = c.getString(5);
			sAddress6 = c.getString(6);
			String sAddress7 = c.getString(7);

		}
		// The CASE makes column 5 read Cash for cash receipts and the account name otherwise;
		// column 6 is the amount, and 9 to 12 hold cheque date, cheque number, bank and branch.
		String str1 = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration,Account,chqdate,chqno,Bankname, BrName From ReceiptMaster where RecID =?"
				+ " and CompanyId=" + global.getCompany();
		Cursor mCursor = mDatabase.rawQuery(str1, new String[]{ID});

		if (mCursor != null) {
			try {
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date date = null;
					try {
						date = format.parse(mCursor.getString(2).toString());
					} catch (Exception pe) {
						pe.printStackTrace();
					}

					String logstr = new SimpleDateFormat("dd/MM/yyyy").format(date);

					esc.addPrintAndFeedLines((byte) 1);
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
					esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
					esc.addText(sCompanyname);
					esc.addPrintAndLineFeed();

					/* Print address */
					esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
					esc.addText(sAddress1);
					esc.addPrintAndLineFeed();
					esc.addText(sAddress2);
					esc.addPrintAndLineFeed();
					esc.addText("GSTIN:"+sAddress6);

					esc.addPrintAndLineFeed();
					if(!sAddress3.trim().equals("")){
						esc.addText(sAddress3);
						esc.addPrintAndLineFeed();}
					if(!sAddress4.trim().equals("")){
						esc.addText(sAddress4);
						esc.addPrintAndLineFeed();}
					if(!sAddress5.trim().equals("")) {
						esc.addText(sAddress5);
						esc.addPrintAndLineFeed();}
					esc.addPrintAndLineFeed();
					String name = "Receipt";

					esc.addText(name);
					esc.addPrintAndLineFeed();
					/* Print receipt number and date */
					esc.addText(String.format("%-34s","REC.No :"+mCursor.getString(1).toString()));

					esc.addText(String.format("%14s","  "+logstr));
					esc.addPrintAndLineFeed();
					esc.addText(String.format("%-48s","Received from :"+mCursor.getString(3)));
					esc.addPrintAndLineFeed();


					esc.addText("------------------------------------------------");

					esc.addPrintAndLineFeed();
					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// Set to left align
					esc.addText("Received By : "+mCursor.getString(5)+"\n");
					// Any mode other than cash, compared case-insensitively after trimming, adds
					// the cheque lines.
					if (!mCursor.getString(5).trim().equalsIgnoreCase("cash")){
					esc.addText(" Cheque No     : "+mCursor.getString(10) +"\n");
					esc.addText(" Cheque Date   : "+mCursor.getString(9) +"\n");
					esc.addText(" Bank Name     : "+mCursor.getString(11) +"\n");
					esc.addText(" Branch Name   : "+mCursor.getString(12)+"\n");
					}
					// 12 characters for the label plus 36 right-aligned for the amount fill the
					// 48-character line.
					esc.addText(String.format("%-12s","Amount"));

					esc.addText(String.format("%36s",String.format("%.2f",mCursor.getDouble(6)))+"\n\n");



				}
			} catch (Exception e) {
				Log.e("Exception", e.toString());
				return false;
			}

		}
		// Only the company and receipt cursors were opened in this method.
		Utils.closeQuietly(c, mCursor);
		esc.addPrintAndFeedLines((byte) 3);
		Vector<Byte> datas = esc.getCommand(); // Set the command
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		byte[] bytes = ArrayUtils.toPrimitive(Bytes);
		String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
		int rs;
		try {
			rs = mGpService.sendEscCommand(0, base64Command);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(),
						GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**********************************************
	 *
	 * FOR Sales Stock Item Print
	 *
	 *********************************************/

	private boolean sendStockItem() {
		// Prints the item register: company header, price list, item count, then one row per item
		// with opening stock, today's return quantity, today's sales quantity and closing stock.
		// The header goes out as one command, each item row as its own command through printData,
		// and a separate feed ends it. An empty item list prints only the feed and still returns
		// true.
		EscCommand esc = new EscCommand();
		String str = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID="
				+ global.getCompany();
		Cursor c = Gloabal.dbConnection.GetCursor(str);
		String sCompanyname = "";
		String sAddress1 = "";
		String sAddress2 = "";
		String sAddress3 = "";
		String sAddress4 = "";
		String sAddress5 = "";
		String sAddress6 = "";
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			sCompanyname = c.getString(0);
			sAddress1 = c.getString(1);
			sAddress2 = c.getString(2);
			sAddress3 = c.getString(3);
			sAddress4 = c.getString(4);
			sAddress5 = c.getString(5);
			sAddress6 = c.getString(6);
			String sAddress7 = c.getString(7);

		}
		// todaydate is in yyyy-MM-dd, the form SQLite date() returns, so the equality tests in the
		// query match whole days.
		Calendar calc = Calendar.getInstance();
		String todaydate = new SimpleDateFormat("yyyy-MM-dd").format(calc.getTime());
		// fList takes each item of the company with its stock-table quantity added to
		// ClosingStock; sList and srList sum today's sold and returned quantities per item; the
		// left joins with ifnull give 0 to items without movement. Result columns: 1 name, 3
		// closing stock, 6 opening stock, 7 sales qty, 8 return qty.
		String BillQry = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode,fList.SOPen,ifnull(fList.opening,0) as " +
				"OpeningStock,ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty,fList.IGST from (Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0)" +
				" as ClosingStock,m.ItemCode,m.SOPen,m.opening,m.IGST From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + global.getCompany() + ") as  fList " +
				"left join (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId="+global.getCompany()+" and date(ODate)='"+todaydate+ "') " +
				" group by itemID) as sList on fList.ID=sList.ItemID left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID " +
				"in(select ReturnID from SalesReturnMaster where CompanyId="+global.getCompany()+" and date(Date)='"+todaydate+"') " +
				" group by itemID) as srList on fList.ID=srList.ItemID  order by fList.ItemName";

		Cursor mCursor = Gloabal.dbConnection.GetCursor(BillQry);

		if (mCursor != null) {
			try {
				// With no items, nothing but the closing feed is sent.
				if (mCursor != null && mCursor.getCount() > 0) {

					esc.addPrintAndFeedLines((byte) 1);
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
					esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
					esc.addText(sCompanyname);
					esc.addPrintAndLineFeed();

					/* Print address */
					esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
					esc.addText(sAddress1);
					esc.addPrintAndLineFeed();
					esc.addText(sAddress2);
					esc.addPrintAndLineFeed();
					esc.addText("GSTIN:"+sAddress6);

					esc.addPrintAndLineFeed();
					if(!sAddress3.trim().equals("")){
						esc.addText(sAddress3);
						esc.addPrintAndLineFeed();}
					if(!sAddress4.trim().equals("")){
						esc.addText(sAddress4);
						esc.addPrintAndLineFeed();}
					if(!sAddress5.trim().equals("")) {
						esc.addText(sAddress5);
						esc.addPrintAndLineFeed();}
					esc.addPrintAndLineFeed();
					String name = "Item Register";

					esc.addText(name);
					esc.addPrintAndLineFeed();

					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // Set to Left align
					esc.addText("Date : "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calc.getTime())+"\n");

					esc.addPrintAndLineFeed();
					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // Set to Left align
					esc.addText(String.format("%-48s","Price List : "+priceList));
					esc.addPrintAndLineFeed();
					// The count is the number of cursor rows, so it matches the rows printed
					// below.
					esc.addText(String.format("%-48s","Item Count : "+mCursor.getCount()));

					esc.addPrintAndLineFeed();
					esc.addText("------------------------------------------------");
					esc.addPrintAndLineFeed();

					// The two header rows match printData: 4 plus 44 for serial and name, then 8
					// spaces and four 10-wide columns.
					esc.addText(String.format("%-4s","Sl"));
					esc.addText(String.format("%-44s","Name")+"\n");
					esc.addText(String.format("%8s"," "));
					esc.addText(String.format("%10s","Op.Stock"));
					esc.addText(String.format("%10s","S.Rt Qty"));
					esc.addText(String.format("%10s","Sale Qty"));
					esc.addText(String.format("%10s","Cl.Stock"));



					esc.addText("------------------------------------------------");
					esc.addPrintAndLineFeed();
					// The header is sent now on its own, so each row that follows is a separate
					// command.
					Vector<Byte> datas = esc.getCommand(); // Set the command
					Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
					byte[] bytes = ArrayUtils.toPrimitive(Bytes);
					String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
					int rs;
					try {
						rs = mGpService.sendEscCommand(0, base64Command);
						GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
						if (r != GpCom.ERROR_CODE.SUCCESS) {
							Toast.makeText(getApplicationContext(),
									GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						// A RemoteException on the header returns false before any row is sent.
						return false;
					}


					// Each item row is sent to the printer separately
					for (int i=0; i<mCursor.getCount(); i++){
						printData(mCursor,i);
					}
				}
				} catch (Exception e) {
					System.out.println("#### Exception : "+e.toString());
				Log.e("Exception", e.toString());
				return false;
			}

		}

		Utils.closeQuietly(c, mCursor);
		// A new EscCommand so the closing feed is sent alone; its result is ignored and the method
		// returns true.
		esc = new EscCommand();
		esc.addPrintAndFeedLines((byte) 4);
		Vector<Byte> feed = esc.getCommand();
		try {
			mGpService.sendEscCommand(0, Base64.encodeToString(ArrayUtils.toPrimitive(feed.toArray(new Byte[feed.size()])), Base64.DEFAULT));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}

/**
 * Sends one register row for cursor position counter: serial counter+1 padded to 4, name padded to
 * 44, then an 8-space indent and opening, return, sales and closing quantities in 10 columns each.
 * For counter 0 the row starts with "1" followed by three spaces. Printer errors are toasted and a
 * RemoteException is only logged.
 */
private void printData(Cursor mCursor,int counter){
	EscCommand esc = new EscCommand();
	mCursor.moveToPosition(counter);
	esc.addText(String.format("%-4s",""+(counter+1)));
	esc.addText(String.format("%-44s",mCursor.getString(1)));
	esc.addText("\n");
	esc.addText(String.format("%8s"," "));
	esc.addText(String.format("%10s",mCursor.getString(6)));
	esc.addText(String.format("%10s",mCursor.getString(8)));
	esc.addText(String.format("%10s",mCursor.getString(7)));
	esc.addText(String.format("%10s",mCursor.getString(3)));

	esc.addText("\n");
	Vector<Byte> datas = esc.getCommand(); // Set the command
	Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
	byte[] bytes = ArrayUtils.toPrimitive(Bytes);
	String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
	int rs;
	try {
		rs = mGpService.sendEscCommand(0, base64Command);
		GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
		if (r != GpCom.ERROR_CODE.SUCCESS) {
			Toast.makeText(getApplicationContext(),
					GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
		}
	} catch (RemoteException e) {
		e.printStackTrace();
	}
}
	/**********************************************
	 *
	 * FOR Sales DAY REPORT PRINT
	 *
	 *********************************************/

	private boolean creatSalesReportData(){
		// Prints the sales report for the Fromd to Tod range. FIllSalesList runs first to set
		// query, curcount and curtotal and to reformat the dates, and the row query then runs with
		// the same two dates. Without matching sales only the closing feed is sent; any exception
		// before sending returns false, and the send rules match the other builders.
		EscCommand esc = new EscCommand();

		StringBuilder  lines;
		lines = new StringBuilder();
		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			FIllSalesList();
			// query carries two ? placeholders bound here to the reformatted from and to dates.
			Cursor mCursor = mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()});
			String count = "";
			String total = "";
			// count and total stay empty unless both aggregate cursors have a row.
			if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
				// Moves from before-first onto the single aggregate row.
				curcount.moveToNext();
				curtotal.moveToNext();
				count = curcount.getString(0);
				total = curtotal.getString(0);
			}

			// With no sales rows the header and table are skipped entirely.
			if (mCursor != null && mCursor.getCount() > 0) {

				mCursor.moveToFirst();

				String sCompanyname = "";
				String sAddress1 = "";
				String sAddress2 = "";
				String sAddress3 = "";
				String sAddress4 = "";
				String sAddress5 = "";
				String sAddress6 = "";

				/********************* Company details **************************************/
				Cursor c = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID="
						+ global.getCompany());

				// The company cursor is opened only when there are rows and is closed inside this
				// branch.
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					sCompanyname = c.getString(0);
					sAddress1 = c.getString(1);
					sAddress2 = c.getString(2);
					sAddress3 = c.getString(3);
					sAddress4 = c.getString(4);
					sAddress5 = c.getString(5);
					sAddress6 = c.getString(6);
					String sAddress7 = c.getString(7);

				}
				esc.addPrintAndFeedLines((byte) 1);
				esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
				esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
				esc.addText(sCompanyname);
				esc.addPrintAndLineFeed();

				/* Print address */
				esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
				esc.addText(sAddress1);
				esc.addPrintAndLineFeed();
				esc.addText(sAddress2);
				esc.addPrintAndLineFeed();
				esc.addText("GSTIN:" + sAddress6);

				esc.addPrintAndLineFeed();
				if (!sAddress3.trim().equals("")) {
					esc.addText(sAddress3);
					esc.addPrintAndLineFeed();
				}
				if (!sAddress4.trim().equals("")) {
					esc.addText(sAddress4);
					esc.addPrintAndLineFeed();
				}
				if (!sAddress5.trim().equals("")) {
					esc.addText(sAddress5);
					esc.addPrintAndLineFeed();
				}
				esc.addPrintAndLineFeed();

				/********************************************* Print Sales Head ********************************************************/

					esc.addText("SALES REPORT");
					esc.addPrintAndLineFeed();
					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
				Date fromdate = null;
				Date toDate = null;
					try {
						fromdate = originalFormat.parse(Fromd.toString());
					} catch (Exception pe) {
						pe.printStackTrace();
					}
					try {
						toDate = originalFormat.parse(Tod.toString());
					} catch (Exception de) {
						de.printStackTrace();
					}
					// The dates are in yyyy-MM-dd after FIllSalesList; a value that parses under
					// neither pattern leaves fromdate or toDate null, the format call throws and
					// the method returns false.
					String logfromdate = targetFormat.format(fromdate);
					String logtodate = targetFormat.format(toDate);

					// "From :" plus a 10-character date is exactly 16 characters; the
					// right-aligned "To : " part fills the remaining 32.
					esc.addText(String.format("%-16s","From :"+logfromdate));
					esc.addText(String.format("%32s","To : "+logtodate)+"\n\n");
					esc.addText("Total Sales  :" + count + "\n");
					// With rows present the SUM has a value; an empty total string would make
					// parseDouble throw, and the method would return false.
					esc.addText("Total Amount :" + String.format("%.2f", Double.parseDouble(total)) + "\n");

				esc.addText("------------------------------------------------\n");
					esc.addText("Party Name" + "\n");
					esc.addText(String.format("%-17s", "Bill No"));
					esc.addText(String.format("%14s", "Date"));
					esc.addText(String.format("%17s", "Amount") + "\n");
					esc.addText("------------------------------------------------\n");



				/***********************************************************************/

				lines.delete(0, lines.length());
				Date date = null;

					// Row columns: 0 sales number, 1 date, 2 party, 3 order value. Each sale takes
					// two lines: the party, then number 17 left-aligned, date 14 and amount 17
					// right-aligned.
					for (int i = 0; i < mCursor.getCount(); i++) {
						mCursor.moveToPosition(i);
						esc.addText(mCursor.getString(2).trim() + "\n");

						esc.addText(String.format("%-17s", mCursor.getString(0)));
						try {
							date = originalFormat.parse(mCursor.getString(1).toString());
						} catch (Exception pe) {
							pe.printStackTrace();
						}
						String logstr = targetFormat.format(date);
						esc.addText(String.format("%14s", logstr));
						esc.addText(String.format("%17s",String.format("%.2f",mCursor.getDouble(3))) + "\n");

					}
					esc.addText("------------------------------------------------\n\n");
					Utils.closeQuietly(c);




			}
			// Closes the row cursor and both aggregate cursors; the company cursor was closed
			// above.
			Utils.closeQuietly(mCursor, curcount, curtotal);
		}catch(Exception e){
			// Any failure before sending returns false with nothing printed.
			return false;
		}

		esc.addPrintAndFeedLines((byte) 3);
		Vector<Byte> datas = esc.getCommand(); // Set the command
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		byte[] bytes = ArrayUtils.toPrimitive(Bytes);
		String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
		int rs;
		try {
			rs = mGpService.sendEscCommand(0, base64Command);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(),
						GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**********************************************
	 *
	 * FOR Receipt DAY REPORT PRINT
	 *
	 *********************************************/

	private boolean creatReceiptReportData(){
		// Receipt counterpart of creatSalesReportData: FIllReceiptList prepares the queries and
		// dates, and each receipt prints its party, receipt number, date and amount in the same
		// layout.
		EscCommand esc = new EscCommand();

		StringBuilder  lines;
		lines = new StringBuilder();
		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			FIllReceiptList();
			// Same two date arguments as the aggregate cursors opened by FIllReceiptList.
			Cursor mCursor = mDatabase.rawQuery(query, new String[]{Fromd.toString(), Tod.toString()});
			String count = "";
			String total = "";
			if (curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0) {
				curcount.moveToNext();
				curtotal.moveToNext();
				count = curcount.getString(0);
				total = curtotal.getString(0);
			}

			// Unlike the sales report, the company cursor is opened before the row check and
			// closed with the other cursors at the end, even when no receipts matched.
			Cursor c = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID="
					+ global.getCompany(), null);
			if (mCursor != null && mCursor.getCount() > 0) {

				mCursor.moveToFirst();

				String sCompanyname = "";
				String sAddress1 = "";
				String sAddress2 = "";
				String sAddress3 = "";
				String sAddress4 = "";
				String sAddress5 = "";
				String sAddress6 = "";

				/********************* Company details **************************************/


				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					sCompanyname = c.getString(0);
					sAddress1 = c.getString(1);
					sAddress2 = c.getString(2);
					sAddress3 = c.getString(3);
					sAddress4 = c.getString(4);
					sAddress5 = c.getString(5);
					sAddress6 = c.getString(6);
					String sAddress7 = c.getString(7);

				}
				esc.addPrintAndFeedLines((byte) 1);
				esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
				esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
				esc.addText(sCompanyname);
				esc.addPrintAndLineFeed();

				/* Print address */
				esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
				esc.addText(sAddress1);
				esc.addPrintAndLineFeed();
				esc.addText(sAddress2);
				esc.addPrintAndLineFeed();
				esc.addText("GSTIN:" + sAddress6);

				esc.addPrintAndLineFeed();
				if (!sAddress3.trim().equals("")) {
					esc.addText(sAddress3);
					esc.addPrintAndLineFeed();
				}
				if (!sAddress4.trim().equals("")) {
					esc.addText(sAddress4);
					esc.addPrintAndLineFeed();
				}
				if (!sAddress5.trim().equals("")) {
					esc.addText(sAddress5);
					esc.addPrintAndLineFeed();
				}
				esc.addPrintAndLineFeed();

				/********************************************* Print Receipt Head ********************************************************/

				esc.addText("Receipt Report");
				esc.addPrintAndLineFeed();
				esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
				Date fromdate = null;
				Date toDate = null;
				try {
					fromdate = originalFormat.parse(Fromd.toString());
				} catch (Exception pe) {
					pe.printStackTrace();
				}
				try {
					toDate = originalFormat.parse(Tod.toString());
				} catch (Exception de) {
					de.printStackTrace();
				}
				// Same date handling as the sales report: a null date throws in format and the
				// method returns false.
				String logfromdate = targetFormat.format(fromdate);
				String logtodate = targetFormat.format(toDate);

				esc.addText(String.format("%-16s","From :"+logfromdate));
				esc.addText(String.format("%32s","To : "+logtodate)+"\n\n");
				esc.addText("Total Receipt :" + count + "\n");
				esc.addText("Total Amount  :" + String.format("%.2f", Double.parseDouble(total)) + "\n");

				esc.addText("------------------------------------------------\n");
				esc.addText("Party Name" + "\n");
				esc.addText(String.format("%-17s", "Bill No"));
				esc.addText(String.format("%14s", "Date"));
				esc.addText(String.format("%17s", "Amount") + "\n");
				esc.addText("------------------------------------------------\n");



				/***********************************************************************/

				lines.delete(0, lines.length());
				Date date = null;

				// Row columns: 0 receipt number, 1 date, 2 party, 3 amount.
				for (int i = 0; i < mCursor.getCount(); i++) {
					mCursor.moveToPosition(i);
					esc.addText(mCursor.getString(2).trim() + "\n");

					esc.addText(String.format("%-17s", mCursor.getString(0)));
					try {
						date = originalFormat.parse(mCursor.getString(1).toString());
					} catch (Exception pe) {
						pe.printStackTrace();
					}
					String logstr = targetFormat.format(date);
					esc.addText(String.format("%14s", logstr));
					esc.addText(String.format("%17s",String.format("%.2f",mCursor.getDouble(3))) + "\n");

				}
				esc.addText("------------------------------------------------\n\n");




			}
			Utils.closeQuietly(c, mCursor, curcount, curtotal);
		}catch(Exception e){
			return false;
		}

		esc.addPrintAndFeedLines((byte) 3);
		Vector<Byte> datas = esc.getCommand(); // Set the command
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		byte[] bytes = ArrayUtils.toPrimitive(Bytes);
		String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
		int rs;
		try {
			rs = mGpService.sendEscCommand(0, base64Command);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(),
						GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/****************************************************************************
	 * FOR Order Summary
	 ******************************************************************************/

	private boolean creatOrderSummaryData1() {
		// Prints today's sales order totals per item. The inner query sums quantity and line total
		// per item over orders dated today for the companyId extra, and the join adds item names,
		// sorted by name. The header company comes from global.getCompany(). With no orders today
		// only the feed is printed and true is returned.
		EscCommand esc = new EscCommand();
		Calendar calc = Calendar.getInstance();
		// yyyy-MM-dd matches what date(sm.ODate) yields, so the comparison selects whole days.
		String todaydate = new SimpleDateFormat("yyyy-MM-dd").format(calc.getTime());
        try {
			StringBuilder itemQuery = new StringBuilder();
            String query = "Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join (Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd,SalesOrderMaster sm where sm.SalesID=sd.OrderID and date(sm.ODate)=? and sm.CompanyId=? group by ItemID) item on it.ID=item.ItemID Order By ItemName";
			itemQuery.append(query);

            String str = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID="
                    + global.getCompany();
            Cursor c = mDatabase.rawQuery(str, null);
			// Binds today's date and the companyId extra to the two ? placeholders in that order.
			Cursor mCursor = mDatabase.rawQuery(itemQuery.toString(), new String[]{todaydate, companyId});
            if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

                String sCompanyname = "";
                String sAddress1 = "";
                String sAddress2 = "";
                String sAddress3 = "";
                String sAddress4 = "";
                String sAddress5 = "";
                String sAddress6 = "";

                /********************* Company details **************************************/

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    sCompanyname = c.getString(0);
                    sAddress1 = c.getString(1);
                    sAddress2 = c.getString(2);
                    sAddress3 = c.getString(3);
                    sAddress4 = c.getString(4);
                    sAddress5 = c.getString(5);
                    sAddress6 = c.getString(6);
                    String sAddress7 = c.getString(7);

                }
                esc.addPrintAndFeedLines((byte) 1);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // Set to center
                esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
                esc.addText(sCompanyname);
                esc.addPrintAndLineFeed();

                /* Print address */
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
                esc.addText(sAddress1);
                esc.addPrintAndLineFeed();
                esc.addText(sAddress2);
                esc.addPrintAndLineFeed();
                esc.addText("GSTIN:" + sAddress6);

                esc.addPrintAndLineFeed();
                if (!sAddress3.trim().equals("")) {
                    esc.addText(sAddress3);
                    esc.addPrintAndLineFeed();
                }
                if (!sAddress4.trim().equals("")) {
                    esc.addText(sAddress4);
                    esc.addPrintAndLineFeed();
                }
                if (!sAddress5.trim().equals("")) {
                    esc.addText(sAddress5);
                    esc.addPrintAndLineFeed();
                }
                esc.addPrintAndLineFeed();

                /********************************************* Print Order Summary Head ********************************************************/

                esc.addText("Order Summary");
                esc.addPrintAndLineFeed();
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addText("Godown     :"+godown+"\n");
                esc.addText("Order Date :"+todaydate+"\n");

                esc.addText("------------------------------------------------\n");
                esc.addText(String.format("%-4s","Sl"));
                esc.addText(String.format("%-44s","Item Name")+"\n");
                // 18 spaces, 9 for quantity and 21 for amount give the 48-character second header
                // row.
                esc.addText(String.format("%18s"," "));
                esc.addText(String.format("%9s","Qty"));
				esc.addText(String.format("%21s","Amount"));
                esc.addText("------------------------------------------------\n");

                for (int i = 0; i < mCursor.getCount(); i++) {
                    mCursor.moveToPosition(i);

                    esc.addText(String.format("%-4s",""+(i+1)));
                    esc.addText(String.format("%-44s",mCursor.getString(1)));
                    esc.addText("\n");
                    esc.addText(String.format("%18s"," "));
                    // Quantity is column 3 and amount column 5; an item on two orders with 2 and 3
                    // units totalling 50.00 and 75.00 prints 5.00 and 125.00.
                    esc.addText(String.format("%9s",String.format("%.2f",mCursor.getDouble(3))));
					esc.addText(String.format("%21s",String.format("%.2f", mCursor.getDouble(5))));


					esc.addText("\n");

                }

            }
            Utils.closeQuietly(c, mCursor);
        } catch (Exception e) {
            // Any failure returns false before anything is sent.
            return false;
        }

        esc.addPrintAndFeedLines((byte) 3);
        Vector<Byte> datas = esc.getCommand(); // Set the command
        Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
        byte[] bytes = ArrayUtils.toPrimitive(Bytes);
        String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendEscCommand(0, base64Command);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(),
                        GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

	/**
	 * Prepares the sales report: rewrites the date range to yyyy-MM-dd, then builds the row query
	 * text and opens the count and sum cursors for the same company, user and range. The first
	 * UserLogin row decides the user: status "1" selects the logged-in app user and stores it in
	 * UserID; any other status, no row or no cursor falls back to the current UserID field. The
	 * branches build the same three queries and differ only in that user value.
	 */
	private void FIllSalesList() {
		SimpleDateFormat fFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			// On a ParseException the dates keep their incoming text.
			Fromd = DateFormat.format("yyyy-MM-dd",fFormat.parse(Fromd.toString()).getTime());
			Tod = DateFormat.format("yyyy-MM-dd",fFormat.parse(Tod.toString()).getTime());
			Log.e("Fromd",Fromd.toString());
		} catch (ParseException e) {
		}
		Gloabal gs = (Gloabal) getApplicationContext();
		// Built after the rewrite so the aggregate cursors and the later row query bind the same
		// reformatted dates.
		String[] dateArgs = new String[]{Fromd.toString(), Tod.toString()};
		// Creating the table if absent lets the following select run on a fresh database, where it
		// returns no rows and the admin branch applies.
		mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
		Cursor mchkuser = mDatabase.rawQuery("Select * From UserLogin", null);
		if (mchkuser != null) {
			if (mchkuser.getCount() != 0) {
				mchkuser.moveToFirst();
				// Column 2 is Status; "1" marks a logged-in user.
				if (mchkuser.getString(2).equals("1")) {
					UTYPE = "User";
					UserID = gs.getAppUser();
					// Date(ODate) yields yyyy-MM-dd text, so the >= and <= comparisons include
					// both end days.
					String sql = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="
							+ gs.getCompany()
							+ " and UserID="
							+ gs.getAppUser()
							+ " and Date(ODate)>=?"
							+ " and Date(ODate)<=? order by SalesID desc";
					// Stored, not run here; creatSalesReportData runs it with the same dates.
					query = sql;
					curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="
							+ gs.getCompany()
							+ " and UserID="
							+ gs.getAppUser()
							+ " and Date(ODate)>=?"
							+ " and Date(ODate)<=? ", dateArgs);
					curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="
							+ gs.getCompany()
							+ " and UserID="
							+ gs.getAppUser()
							+ " and Date(ODate)>=?"
							+ " and Date(ODate)<=? ", dateArgs);
				} else {
					UTYPE = "Admin";
					// The admin branches still filter by UserID, which is "0" unless a user branch
					// set it earlier.
					String sql = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="
							+ gs.getCompany()
							+ " and UserID="
							+ UserID
							+ " and Date(ODate)>=?"
							+ " and Date(ODate)<=? order by SalesID desc";
					query = sql;
					curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="
							+ gs.getCompany()
							+ " and UserID="
							+ UserID
							+ " and Date(ODate)>=?"
							+ " and Date(ODate)<=? ", dateArgs);
					curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="
							+ gs.getCompany()
							+ " and UserID="
							+ UserID
							+ " and Date(ODate)>=?"
							+ " and Date(ODate)<=? ", dateArgs);
				}
			} else {
				UTYPE = "Admin";
				String sql = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId="
						+ gs.getCompany()
						+ " and UserID="
						+ UserID
						+ " and Date(ODate)>=?"
						+ " and Date(ODate)<=? order by SalesID desc";
				query = sql;
				curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="
						+ gs.getCompany()
						+ " and UserID="
						+ UserID
						+ " and Date(ODate)>=?"
						+ " and Date(ODate)<=? ", dateArgs);
				curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="
						+ gs.getCompany()
						+ " and UserID="
						+ UserID
						+ " and Date(ODate)>=?"
						+ " and Date(ODate)<=? ", dateArgs);
			}
		} else {
			UTYPE = "Admin";
			String sql = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId="
					+ gs.getCompany()
					+ " and UserID="
					+ UserID
					+ " and Date(ODate)>=?"
					+ " and Date(ODate)<=? order by SalesID desc";
			query = sql;
			curcount = mDatabase.rawQuery("select count(*) as cnt from SalesMaster where CompanyId="
					+ gs.getCompany()
					+ " and UserID="
					+ UserID
					+ " and Date(ODate)>=?"
					+ " and Date(ODate)<=? ", dateArgs);
			curtotal = mDatabase.rawQuery("select SUM(OrderValue) as total from SalesMaster where CompanyId="
					+ gs.getCompany()
					+ " and UserID="
					+ UserID
					+ " and Date(ODate)>=?"
					+ " and Date(ODate)<=? ", dateArgs);
		}

		// Only the UserLogin cursor is closed; curcount and curtotal stay open for the report
		// builder.
		Utils.closeQuietly(mchkuser);
	}
	/**
	 * Receipt counterpart of FIllSalesList over ReceiptMaster, using RDate and RecAmount: it
	 * rewrites the dates, picks the user the same way and leaves query, curcount and curtotal for
	 * creatReceiptReportData.
	 */
	private void FIllReceiptList() {
		SimpleDateFormat fFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			Fromd = DateFormat.format("yyyy-MM-dd",
					fFormat.parse(Fromd.toString()).getTime());
			Tod = DateFormat.format("yyyy-MM-dd",
					fFormat.parse(Tod.toString()).getTime());
			Log.e("Fromd", Fromd.toString());
		} catch (ParseException e) {
		}
		Gloabal gs = (Gloabal) getApplicationContext();
		// The same reformatted dates are shared by the aggregate cursors and the later row query.
		String[] dateArgs = new String[]{Fromd.toString(), Tod.toString()};
		mDatabase.execSQL(
				"Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
		Cursor mchkuser = mDatabase.rawQuery("Select * From UserLogin", null);
		if (mchkuser != null) {
			if (mchkuser.getCount() != 0) {
				mchkuser.moveToFirst();
				// Status "1" takes the app user, as in the sales version.
				if (mchkuser.getString(2).equals("1")) {
					UTYPE = "User";
					UserID = gs.getAppUser();
					// Columns 0 to 3 are receipt number, date, party and amount, the order
					// creatReceiptReportData prints them in.
					String sql = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="
							+ gs.getCompany()
							+ " and UserID="
							+ gs.getAppUser()
							+ " and Date(RDate)>=?"
							+ " and Date(RDate)<=?"
							+ " order by RecID desc";
					query = sql;
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from ReceiptMaster where CompanyId="
											+ gs.getCompany() + " and UserID="
											+ gs.getAppUser()
											+ " and Date(RDate)>=?"
											+ " and Date(RDate)<=?"
											+ " ", dateArgs);
					curtotal = mDatabase
							.rawQuery(
									"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
											+ gs.getCompany() + " and UserID="
											+ gs.getAppUser()
											+ " and Date(RDate)>=?"
											+ " and Date(RDate)<=?"
											+ " ", dateArgs);
				} else {
					UTYPE = "Admin";
					String sql = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="
							+ gs.getCompany()
							+ " and UserID="
							+ UserID
							+ " and Date(RDate)>=?"
							+ " and Date(RDate)<=?"
							+ " order by RecID desc";
					query = sql;
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from ReceiptMaster where CompanyId="
											+ gs.getCompany() + " and UserID="
											+ UserID + " and Date(RDate)>=?"
											+ " and Date(RDate)<=?"
											+ " ", dateArgs);
					curtotal = mDatabase
							.rawQuery(
									"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
											+ gs.getCompany() + " and UserID="
											+ UserID + " and Date(RDate)>=?"
											+ " and Date(RDate)<=?"
											+ " ", dateArgs);
				}
			} else {
				UTYPE = "Admin";
				String sql = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="
						+ gs.getCompany()
						+ " and UserID="
						+ UserID
						+ " and Date(RDate)>=?"
						+ " and Date(RDate)<=?"
						+ " order by RecID desc";
				query = sql;
				curcount = mDatabase.rawQuery(
						"select count(*) as cnt from ReceiptMaster where CompanyId="
								+ gs.getCompany() + " and UserID=" + UserID
								+ " and Date(RDate)>=?"
								+ " and Date(RDate)<=? ", dateArgs);
				curtotal = mDatabase
						.rawQuery(
								"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
										+ gs.getCompany() + " and UserID="
										+ UserID + " and Date(RDate)>=?"
										+ " and Date(RDate)<=?"
										+ " ", dateArgs);
			}
		} else {
			UTYPE = "Admin";
			String sql = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="
					+ gs.getCompany()
					+ " and UserID="
					+ UserID
					+ " and Date(RDate)>=?"
					+ " and Date(RDate)<=?"
					+ " order by RecID desc";
			query = sql;
			curcount = mDatabase.rawQuery(
					"select count(*) as cnt from ReceiptMaster where CompanyId="
							+ gs.getCompany() + " and UserID=" + UserID
							+ " and Date(RDate)>=?"
							+ " and Date(RDate)<=? ", dateArgs);
			curtotal = mDatabase.rawQuery(
					"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
							+ gs.getCompany() + " and UserID=" + UserID
							+ " and Date(RDate)>=?"
							+ " and Date(RDate)<=? ", dateArgs);
		}
		Log.e("query", query);
		// The aggregate cursors stay open for the caller to read and close.
		Utils.closeQuietly(mchkuser);
	}

	/**********************************************
	 *
	 * FOR Sales (printed as a bitmap)
	 *
	 *********************************************/

	private boolean sendSalesnew() {
		// Draws a sales invoice for ID onto a 570-pixel-wide bitmap and sends it as one raster
		// image. getHeightofData sizes the bitmap first, then each section is drawn at fixed x
		// positions while curheight tracks the y position: header, invoice details, item rows,
		// free items, totals, ledger lines, net total in words, a tax summary by HSN and a
		// received and balance footer. A missing sales row sends only the feed, and exceptions
		// return false.
		EscCommand esc = new EscCommand();
		Bitmap bmp_area;
		String str = "select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID="
				+ global.getCompany();
		Cursor c = Gloabal.dbConnection.GetCursor(str);
		String sCompanyname = "";
		String sAddress1 = "";
		String sAddress2 = "";
		String sAddress3 = "";
		String sAddress4 = "";
		String sAddress5 = "";
		String sAddress6 = "";
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			sCompanyname = c.getString(0);
			sAddress1 = c.getString(1);
			sAddress2 = c.getString(2);
			sAddress3 = c.getString(3);
			sAddress4 = c.getString(4);
			sAddress5 = c.getString(5);
			sAddress6 = c.getString(6);
			String sAddress7 = c.getString(7);

		}
		// Adds advance amount (11) and party parent (12) to the invoice master columns; 12 prints
		// as Route and 11 as Amount Received.
		String str1 = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN,AdvAmt,partyparent From SalesMaster where SalesID ="
				+ DatabaseUtils.sqlEscapeString(ID) + " and CompanyId=" + global.getCompany();
		Cursor mCursor = Gloabal.dbConnection.GetCursor(str1);
		// Columns used: 0 name, 1 qty, 8 discount value, 9 HSN, 10 IGST, 11 free qty, 12 exlRate.
		String str2 = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,freeqty,exlRate From SalesDetails where OrderID="
				+ DatabaseUtils.sqlEscapeString(ID) + "  and CompanyId=" + global.getCompany();
		Cursor mCursor1 = Gloabal.dbConnection.GetCursor(str2);
		String str3 = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID="
				+ DatabaseUtils.sqlEscapeString(ID) + "  and CompanyId=" + global.getCompany();
		Cursor mCursor2 = Gloabal.dbConnection.GetCursor(str3);
		// One row per HSN and rate pair with the summed line totals: 0 HSN, 1 sum, 2 CGST, 3 SGST.
		String strproduct = "Select HSN,SUM(total),CGST,SGST from SalesDetails where OrderID="
				+ DatabaseUtils.sqlEscapeString(ID) + " group by HSN,CGST,SGST";
		Cursor cursproduct = Gloabal.dbConnection.GetCursor(strproduct);
		Double gtotal = 0.0;

		try {
			// The height is computed before drawing because the bitmap size is fixed once created.
			int height = getHeightofData(mCursor, mCursor1, mCursor2, cursproduct);
			Double received_amt = 0.0;
			System.out.println("### Height :"+height);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				String sGSTIN = mCursor.getString(10).toString();
				received_amt = mCursor.getDouble(11);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = format.parse(mCursor.getString(2).toString());
				} catch (Exception pe) {
					pe.printStackTrace();
				}

				String logstr = new SimpleDateFormat("dd/MM/yyyy").format(date);
				String amtinwords = "";

				/*
				 * Add as an image
				 * Use Set Print Mode method to scaling as needed
				 */

				Bitmap myBitmap = Bitmap.createBitmap(570, height, Bitmap.Config.ARGB_8888);

				// Create a new image bitmap and attach a brand new canvas to it
				Canvas tempCanvas = new Canvas(myBitmap);

				esc.addPrintAndFeedLines((byte) 1);

				// Fills the canvas white first, since a new ARGB bitmap starts fully transparent.
				Paint border = new Paint();
				border.setColor(Color.WHITE);
				border.setStyle(Paint.Style.FILL_AND_STROKE);
				tempCanvas.drawPaint(border);

				// Outer border
				border.setColor(Color.BLACK);
				border.setStyle(Paint.Style.STROKE);
				border.setStrokeWidth(6.0f);

				// 6-pixel black frame around the whole bitmap.
				tempCanvas.drawRect(0, 0, 570, height, border);

				/********************** Header area ****************************
				 * 	Components:
				 * 	Company Name
				 * 	Company Address details
				 ***************************************************************/

				border.setColor(Color.BLACK);
				border.setStyle(Paint.Style.FILL);
				border.setFakeBoldText(true);
				border.setTextSize(26);

				border.setTextAlign(Paint.Align.CENTER);
				// x 285 is the middle of the 570-pixel width, used with centred alignment for the
				// header lines.
				tempCanvas.drawText(sCompanyname,285 , 160, border);
				//
				border.setColor(Color.BLACK);
				border.setStyle(Paint.Style.FILL);
				border.setFakeBoldText(true);
				border.setTextSize(20);

				border.setTextAlign(Paint.Align.CENTER);
				tempCanvas.drawText(sAddress1,285 , 180, border);
				tempCanvas.drawText("Address Line 2",285 , 200, border);
				tempCanvas.drawText(sAddress2,285 , 220, border);
				tempCanvas.drawText("GSTIN:"+sAddress6,285 , 240, border);

				// Phone, mobile and email are drawn only when non-blank, each at its own fixed y,
				// so an absent line leaves a gap instead of moving later text up.
				if(!sAddress3.trim().equals("")){
					tempCanvas.drawText(sAddress3,285 , 260, border);
				}
				if(!sAddress4.trim().equals("")){
					tempCanvas.drawText(sAddress4,285 , 280, border);
				}
				if(!sAddress5.trim().equals("")) {
					tempCanvas.drawText(sAddress5,285 , 300, border);

				}
				/*************************** End Header ********************************/

				/************************* Sales Details *************************/

				border.setColor(Color.BLACK);
				border.setStyle(Paint.Style.STROKE);
				border.setFakeBoldText(false);
				border.setStrokeWidth(4);

				// First divider under the header; the detail labels below sit at fixed y values
				// from 340 to 440.
				tempCanvas.drawLine(0, 320, 570, 320, border);

				border.setTextAlign(Paint.Align.LEFT); //Align to Left Start Margin of text
				border.setColor(Color.BLACK);
				border.setStyle(Paint.Style.FILL);
				border.setFakeBoldText(false);
				border.setTextSize(20);

				tempCanvas.drawText("Inv No",20,340,border);
				border.setFakeBoldText(true);
				tempCanvas.drawText(mCursor.getString(1).toString(),120,340,border);
				border.setFakeBoldText(false);

				tempCanvas.drawText("PARTY",20,360,border);
				border.setFakeBoldText(true);
				tempCanvas.drawText(mCursor.getString(3),120,360,border);

				tempCanvas.drawText("GST",20,380,border);
				border.setFakeBoldText(true);
				tempCanvas.drawText(sGSTIN,120,380,border);

				tempCanvas.drawText("ADDRESS",20,400,border);
				border.setFakeBoldText(true);
				tempCanvas.drawText(mCursor.getString(4).toString(),120,400,border);
				tempCanvas.drawText("Date",20,420,border);
				border.setFakeBoldText(true);
				tempCanvas.drawText(logstr,120,420,border);
				tempCanvas.drawText("Route",20,440,border);
				border.setFakeBoldText(true);
				tempCanvas.drawText(mCursor.getString(12),120,440,border);

				/**********************************************
				 * 	Draw Second separator line
				 **********************************************/

				border.setStrokeWidth(4);

				tempCanvas.drawLine(0, 460, 570, 460, border);

				border.setTextAlign(Paint.Align.CENTER);
				border.setFakeBoldText(true);
				border.setTextSize(16);
				// Column header centres: number 20, HSN 65, name 190, qty 305, rate 370, tax 435,
				// amount 515.
				tempCanvas.drawText("No", 20, 480, border);
				border.setTextSize(20);
				tempCanvas.drawText("HSN", 65, 480, border);
				tempCanvas.drawText("Item Name", 190, 480, border);
				tempCanvas.drawText("QTY", 305, 480, border);
				tempCanvas.drawText("Rate", 370, 480, border);
				tempCanvas.drawText("Tax", 435, 480, border);
				tempCanvas.drawText("N.Amt", 515, 480, border);

				border.setStrokeWidth(4);

				tempCanvas.drawLine(0, 498, 570, 498, border);



				DecimalFormat f = new DecimalFormat("0.#");
				mCursor1.moveToFirst();
				int j;
				int itemcnt = 1;
				// Row position starts at the divider under the column header; each row adds 20
				// before its text and 18 after it.
				int curheight = 498;
				border.setColor(Color.BLACK);
				border.setStyle(Paint.Style.FILL);
				border.setTextAlign(Paint.Align.LEFT);

				// Two Types Items Normal Items and Free Items

				Boolean ISFreeItems = false;
				Double totalSumDisc = 0.0;
				/* *****************************  Normal Items *************************** */
				for (j = 0; j < mCursor1.getCount(); j++) {

					mCursor1.moveToPosition(j);
					// Any non-zero free quantity turns on the free-item section; the row itself
					// prints here only if its quantity is positive.
					if(mCursor1.getDouble(11)!=0.0){
						ISFreeItems = true;
					}
					if(mCursor1.getDouble(1)>0.0) {

						curheight = curheight + 20;
						border.setTextSize(16);

						border.setTextAlign(Paint.Align.CENTER);
						tempCanvas.drawText("" + itemcnt, 20, curheight, border);

						border.setTextSize(20);
						itemcnt++;

						// Net amount is qty times exlRate, so 4 units at 25.00 add 100.00 to
						// gtotal and print 100.00.
						gtotal=gtotal+mCursor1.getDouble(1) * mCursor1.getDouble(12);

						totalSumDisc = totalSumDisc +mCursor1.getDouble(8);
						// HSN Code with Multi Line
						if(mCursor1.getString(9).toString().length()<=5) {


							tempCanvas.drawText(mCursor1.getString(9).toString(), 70, curheight, border);


						}else{

							// HSN codes longer than 5 characters are split into 5-character pieces
							// drawn 20 pixels apart; curheight is not moved here.
							String tarr[] = splitByNumber(mCursor1.getString(9).toString(), 5);
							// Display tarr as individual group
							for(int it=0; it<tarr.length;it++){
								tempCanvas.drawText(tarr[it], 70, curheight+(it*20), border);

							}
						}
						// Item Name with 16 char limit
						border.setTextAlign(Paint.Align.LEFT); //Align to Left Start Margin of text
						border.setTextSize(21.5f);


						// Names up to 16 characters take one line; a long HSN then adds one extra
						// 20-pixel line, which covers a two-piece HSN of six to ten characters.
						if(mCursor1.getString(0).toString().length()<=16) {


							tempCanvas.drawText(mCursor1.getString(0).toString(),
									101, curheight, border);
							if(mCursor1.getString(9).toString().length()>5){
								curheight = curheight + 20;
							}


						}else{

							// Longer names are split into 16-character pieces; a 40-character name
							// becomes 16, 16 and 8 and moves curheight down by 40.
							String tarr[] = splitByNumber(mCursor1.getString(0).toString(), 16);
							// Display tarr as individual group
							for(int it=0; it<tarr.length;it++){
								tempCanvas.drawText(tarr[it], 101, curheight+(it*20), border);

							}
							curheight = curheight + (20*(tarr.length-1));
						}


						// Quantity Data
						border.setTextSize(20);
						border.setTextAlign(Paint.Align.CENTER);
						// Quantity, rate, tax and amount are drawn on the last text line of the
						// row.
						tempCanvas.drawText(f.format(mCursor1.getDouble(1)), 305, curheight, border);

						// Rate Data
						border.setTextAlign(Paint.Align.RIGHT);
						tempCanvas.drawText(String.format("%.2f", mCursor1.getDouble(12)).toString(), 408, curheight, border);

						// Tax Percent Data
						border.setTextAlign(Paint.Align.CENTER);
						// The tax column shows the IGST percentage from column 10.
						tempCanvas.drawText(f.format(mCursor1.getDouble(10)), 435, curheight, border);

						// Net Amount Data
						border.setTextAlign(Paint.Align.RIGHT);
						tempCanvas.drawText(String.format("%.2f", mCursor1.getDouble(1) * mCursor1.getDouble(12)).toString(), 567, curheight, border);
						border.setTextAlign(Paint.Align.LEFT); //Align to Left Start Margin of text


						// End line for this item
						curheight = curheight + 18;
						// The 18-pixel step leaves room under the text for the thin row divider
						// drawn here.
						border.setStrokeWidth(1);

						tempCanvas.drawLine(0, curheight, 570, curheight, border);
					}
				}
				// Free Items
				if (ISFreeItems) {
					// Free rows are drawn after all regular rows with two asterisks instead of a
					// serial number and only the free quantity, so they add nothing to gtotal.
					for (j = 0; j < mCursor1.getCount(); j++) {

						mCursor1.moveToPosition(j);
						if (mCursor1.getDouble(11) != 0.0) {

							curheight = curheight + 20;
							border.setTextSize(16);

							border.setTextAlign(Paint.Align.CENTER);
							tempCanvas.drawText("**", 20, curheight, border);
							border.setTextSize(20);

							// HSN Code with Multi Line
							if (mCursor1.getString(9).toString().length() <= 5) {


								tempCanvas.drawText(mCursor1.getString(9).toString(), 70, curheight, border);


							} else {

								String tarr[] = splitByNumber(mCursor1.getString(9).toString(), 5);
								// Display tarr as individual group
								for (int it = 0; it < tarr.length; it++) {
									tempCanvas.drawText(tarr[it], 70, curheight + (it * 20), border);

								}
							}
							// Item Name with 16 char limit
							border.setTextAlign(Paint.Align.LEFT); //Align to Left Start Margin of text
							border.setTextSize(21.5f);


							if (mCursor1.getString(0).toString().length() <= 16) {


								tempCanvas.drawText(mCursor1.getString(0).toString(),
										101, curheight, border);
								if (mCursor1.getString(9).toString().length() > 5) {
									curheight = curheight + 20;
								}


							} else {

								String tarr[] = splitByNumber(mCursor1.getString(0).toString(), 16);
								// Display tarr as individual group
								for (int it = 0; it < tarr.length; it++) {
									tempCanvas.drawText(tarr[it], 101, curheight + (it * 20), border);

								}
								curheight = curheight + (20 * (tarr.length - 1));
							}


							border.setTextSize(18);
							border.setTextAlign(Paint.Align.CENTER); //Align to Center Start Margin of text
							// Free quantity
							String strQty = String.format("%.2f",mCursor1.getDouble(11));

							tempCanvas.drawText(strQty, 305, curheight, border);

							// DRAW END LINE for this item Details

							curheight = curheight + 18;
							border.setStrokeWidth(1);

							tempCanvas.drawLine(0, curheight, 570, curheight, border);
						}
					}
				}
				// Vertical column lines run from the table header at 460 down to the last drawn
				// row.
				drawColumn(460, curheight, tempCanvas, border);
				// Item Details rendered Here
				curheight = curheight + 24;
				// The Total row shows gtotal, the sum of qty times exlRate over the regular rows.
				border.setTextSize(20);
				border.setTextAlign(Paint.Align.RIGHT);
				tempCanvas.drawText("Total  ", 328, curheight, border);
				border.setTextAlign(Paint.Align.RIGHT);
				tempCanvas.drawText(String.format("%.2f", gtotal), 568, curheight, border);
				curheight = curheight + 18;
				border.setStrokeWidth(1);

				tempCanvas.drawLine(0, curheight, 570, curheight, border);
				// Remembered so the vertical divider at x 410 can span from here through the
				// discount and ledger rows.
				int totalLineHeight = curheight;

				curheight = curheight + 24;
				border.setTextAlign(Paint.Align.RIGHT);
				tempCanvas.drawText("Dis.Amt  ", 408, curheight, border);
				border.setTextAlign(Paint.Align.RIGHT);
				// totalSumDisc is the sum of the discount value column over the regular rows.
				tempCanvas.drawText(String.format("%.2f", totalSumDisc), 565, curheight, border);
				curheight = curheight +10;
				for ( j=0; j<mCursor2.getCount(); j++){
					mCursor2.moveToPosition(j);
					// Ledger rows with a zero amount are skipped; each other row takes 20 pixels.
					if(mCursor2.getDouble(2)!=0.0){


						curheight = curheight + 20;

						tempCanvas.drawText(mCursor2.getString(0) + "  ", 408, curheight, border);

						tempCanvas.drawText(String.format("%.2f", mCursor2.getDouble(2)), 565, curheight, border);


					}}
				curheight = curheight + 20;

				border.setStrokeWidth(1);
				tempCanvas.drawLine(410, totalLineHeight, 410, curheight, border);


				border.setStrokeWidth(2);
				tempCanvas.drawLine(0, curheight, 570, curheight, border);


				curheight = curheight + 24;

				border.setTextSize(24);
				border.setTextAlign(Paint.Align.RIGHT);
				tempCanvas.drawText("Net Total  ", 328, curheight, border);
				border.setTextAlign(Paint.Align.RIGHT);
				// The net total is the master OrderValue, not gtotal less the discount.
				tempCanvas.drawText(String.format("%.2f", mCursor.getDouble(7)), 565, curheight, border);
				curheight = curheight + 18;
				border.setStrokeWidth(2);

				tempCanvas.drawLine(0, curheight, 570, curheight, border);
				// Total Amount in Words

				/****************************** Amount Rendered Here *****************************************/
				curheight = curheight + 24;
				// The amount passes through a two-decimal string before becoming a float, so the
				// words are built from the rounded value; 1234.5 becomes 1234.50.
				amtinwords = EnglishNumberToWords.convert(Float.parseFloat(
						String.format("%.2f", mCursor.getDouble(7)).toString()
				));


				border.setTextAlign(Paint.Align.CENTER);
				border.setTextSize(18);
				tempCanvas.drawText(amtinwords,285,curheight,border);

				// Draw Line After Amount Words rendered
				curheight = curheight + 18;
				border.setStrokeWidth(2);

				tempCanvas.drawLine(0, curheight, 570, curheight, border);
				// Legend for free items
				curheight = curheight + 14;
				border.setTextAlign(Paint.Align.LEFT);
				border.setTextSize(18);
				tempCanvas.drawText("** : Free Quantity",10,curheight,border);

				// Tax Summary Header
				curheight = curheight + 20;
				border.setTextAlign(Paint.Align.CENTER);
				border.setTextSize(24);
				tempCanvas.drawText("TAX SUMMARY",285,curheight,border);

				curheight = curheight + 20;

				tempCanvas.drawLine(0, curheight, 570, curheight, border);
				int curHeight2 = curheight;
				border.setTextSize(20);
				curheight = curheight + 20;

				tempCanvas.drawText("HSN",50,curheight,border);
				tempCanvas.drawText("State Tax ",190,curheight,border);
				tempCanvas.drawText("Central Tax",370,curheight,border);
				tempCanvas.drawText("Amount",515,curheight,border);
				curheight = curheight +10;

				tempCanvas.drawLine(100,curheight,460,curheight, border);

				//Draw Column

				tempCanvas.drawLine(100,curHeight2,100,curHeight2+60, border);
				tempCanvas.drawLine(280,curHeight2,280,curHeight2+60, border);
				tempCanvas.drawLine(460,curHeight2,460,curHeight2+60, border);

				curheight = curheight + 20;
				border.setTextSize(20);
				tempCanvas.drawText("Rate ",130,curheight,border);
				tempCanvas.drawText("Amount",220,curheight,border);
				tempCanvas.drawText("Rate ",310,curheight,border);
				tempCanvas.drawText("Amount",400,curheight,border);

				// Draw Line From LEFT to RIGHT END
				tempCanvas.drawLine(0,curHeight2+60,570,curHeight2+60, border);
				tempCanvas.drawLine(160,curHeight2+30,160,curHeight2+60, border);
				tempCanvas.drawLine(340,curHeight2+30,340,curHeight2+60, border);
				tempCanvas.drawLine(460,curHeight2+30,460,curHeight2+60, border);

				// Rows start below the header
				curHeight2 = curHeight2 + 60;
				// curheight keeps the top of the first tax row for the vertical lines drawn after
				// the rows, while curHeight2 moves down with each row.
				curheight = curHeight2;

				Double Tstax=0.0;
				Double Tctax=0.0;
				// HSN Summary Rendered
				for (j=0; j<cursproduct.getCount(); j++){
					curHeight2 = curHeight2 + 20;
					cursproduct.moveToPosition(j);
					border.setTextAlign(Paint.Align.CENTER);

					tempCanvas.drawText(cursproduct.getString(0),50,curHeight2,border);
					tempCanvas.drawText(f.format(cursproduct.getDouble(2)),130,curHeight2,border);

					border.setTextAlign(Paint.Align.RIGHT);
					// Each group's tax is its summed total times the rate over 100, rounded to two
					// decimals, so 1000.00 at 9 gives 90.00. Both rounded figures go into the
					// running totals and print with their sum.
					Double tax1 = cursproduct.getDouble(1) * cursproduct.getDouble(2) / 100;
					tax1 = Math.round(tax1*100.0)/100.0;
					Tstax = Tstax + tax1;
					tempCanvas.drawText(String.format("%.2f", tax1),278,curHeight2,border);

					border.setTextAlign(Paint.Align.CENTER);
					tempCanvas.drawText(f.format(cursproduct.getDouble(3)),310,curHeight2,border);
					Double tax2 = cursproduct.getDouble(1) * cursproduct.getDouble(3) / 100;
					tax2 = Math.round(tax2*100.0)/100.0;
					Tctax = Tctax+tax2;
					border.setTextAlign(Paint.Align.RIGHT);
					tempCanvas.drawText(String.format("%.2f", tax2),458,curHeight2,border);
					tempCanvas.drawText(String.format("%.2f", tax1+tax2),565,curHeight2,border);


					curHeight2 = curHeight2 +10;
					border.setStrokeWidth(1);

					tempCanvas.drawLine(0, curHeight2, 570, curHeight2, border);

				}
				curHeight2= curHeight2 + 8;

				// Tax Summary Total Render
				curHeight2= curHeight2 + 20;

				border.setTextSize(22);
				tempCanvas.drawText("Total ",100,curHeight2,border);
				border.setTextAlign(Paint.Align.RIGHT);
				// The totals add the already rounded per-group figures, so they agree with the
				// printed rows.
				tempCanvas.drawText(String.format("%.2f", Tstax),278,curHeight2,border);
				tempCanvas.drawText(String.format("%.2f",Tctax),458,curHeight2,border);
				tempCanvas.drawText(String.format("%.2f",Tstax+Tctax),565,curHeight2,border);
				curHeight2= curHeight2 + 18;
				border.setStrokeWidth(1);

				tempCanvas.drawLine(0, curHeight2, 570, curHeight2, border);

				// Render Small Vetical Lines
				border.setTextSize(20);
				tempCanvas.drawLine(160,curheight,160,curHeight2, border);
				tempCanvas.drawLine(280,curheight,280,curHeight2, border);
				tempCanvas.drawLine(340,curheight,340,curHeight2, border);
				tempCanvas.drawLine(460,curheight,460,curHeight2, border);

				// Footer Render is Here

				curHeight2 = curHeight2 + 24;
				border.setTextAlign(Paint.Align.LEFT);
				// An AdvAmt above zero prints as received with the balance OrderValue minus
				// AdvAmt, so 500.00 with 200.00 received shows 300.00; otherwise received is 0.00
				// and the balance is the full total.
				if(received_amt > 0) {
					tempCanvas.drawText("Amount Received : " + String.format("%.2f", received_amt).toString(), 50, curHeight2, border);
					curHeight2 = curHeight2 + 24;
					tempCanvas.drawText("Balance         : " + String.format("%.2f", mCursor.getDouble(7) - received_amt).toString(), 50, curHeight2, border);
				}
				else
				{
					tempCanvas.drawText("Amount Received : "+String.format("%.2f",0.0).toString(),50,curHeight2,border);
					curHeight2 = curHeight2 + 24;
					tempCanvas.drawText("Balance         : "+String.format("%.2f",mCursor.getDouble(7)-0.0).toString(),50,curHeight2,border);
				}
				curHeight2 = curHeight2 + 24;
				border.setTextAlign(Paint.Align.CENTER);
				border.setUnderlineText(true);
				tempCanvas.drawText("DECLARATION", 285,curHeight2,border);
				curHeight2 = curHeight2 + 24;
				border.setUnderlineText(false);
				tempCanvas.drawText("Certified that all the particulars given are true and correct",285, curHeight2, border);
				curHeight2 = curHeight2 + 40;
				tempCanvas.drawText("Authorized signatory",440,curHeight2,border);
				border.setTextAlign(Paint.Align.RIGHT);
				tempCanvas.drawText(sCompanyname,565,curHeight2+20,border);

				// bmp_area stays null when the sales row is missing, and then only the feed is
				// sent.
				bmp_area = myBitmap;

			} else {
				bmp_area = null;
			}
		}catch (Exception e){
			Log.e("Exception", e.toString());
			return false;


		}

		if (bmp_area != null) {
			// The whole bitmap goes out as one raster image at its full width.
			esc.addRastBitImage(bmp_area,bmp_area.getWidth(),0);//bitmap
		}
		esc.addPrintAndFeedLines((byte) 3);


		Vector<Byte> datas = esc.getCommand(); // Set the command
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		byte[] bytes = ArrayUtils.toPrimitive(Bytes);
		String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
		int rs;
		try {
			rs = mGpService.sendEscCommand(0, base64Command);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(),
						GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Draws the six vertical separators of the item table between y1 and y2, at the x positions
	 * that divide the number, HSN, name, qty, rate, tax and amount columns.
	 */
	private void drawColumn(int y1,int y2,Canvas tempCanvas,Paint border ){
		//Column
		border.setStrokeWidth(1);

		tempCanvas.drawLine(40, y1, 40, y2, border);
		tempCanvas.drawLine(100, y1, 100, y2, border);
		tempCanvas.drawLine(280, y1, 280, y2, border);
		tempCanvas.drawLine(330, y1, 330, y2, border);
		tempCanvas.drawLine(410, y1, 410, y2, border);
		tempCanvas.drawLine(460, y1, 460, y2, border);
	}

	/**
	 * Estimates the bitmap height for sendSalesnew: 360 for header and details, 40 per detail row,
	 * 20 more per extra wrapped line of a long name or else a long HSN, 20 less for each
	 * zero-quantity row, 20 plus wrapped lines for each free row, 20 per ledger row and per tax
	 * group, 668 for the footer and a 40 margin. Three plain rows, two ledger rows and two tax
	 * groups give 360+120+40+40+668+40 = 1268.
	 */
	public int getHeightofData(Cursor cursormaster,Cursor cursordetails,Cursor cursorledger,Cursor cursortax){
		int j;
		int height = 360;

		int margin = 40;
		// logo,compname,Address details & order details
		height = height + 20*2*cursordetails.getCount() ;

		// Details calculate
		for (j=0; j<cursordetails.getCount(); j++){
			cursordetails.moveToPosition(j);
			// Only one of the two wraps is counted per row: a long name takes precedence over a
			// long HSN.
			if (cursordetails.getString(0).toString().length()>16){
				String arr[] = splitByNumber(cursordetails.getString(0).toString(),16);
				height = height+(20*(arr.length-1));
			}else if(cursordetails.getString(9).toString().length()>5){
				String arr[] = splitByNumber(cursordetails.getString(9).toString(),5);
				height = height+(20*(arr.length-1));
			}
			// Zero-quantity rows are not drawn in the regular section, so 20 of their 40 is
			// removed.
			if(cursordetails.getDouble(1)==0.0) {

				height = height - 20;
			}
			// A free row is drawn again in the free section, so it adds its own line and wrapped
			// lines.
			if(cursordetails.getDouble(11)!=0.0) {
				height = height + 20;
				if (cursordetails.getString(0).toString().length()>16){
					String arr[] = splitByNumber(cursordetails.getString(0).toString(),16);
					height = height+(20*(arr.length-1));
				}else if(cursordetails.getString(9).toString().length()>5){
					String arr[] = splitByNumber(cursordetails.getString(9).toString(),5);
					height = height+(20*(arr.length-1));
				}

			}
		}
		height = height+(20*cursorledger.getCount());
		// Tax Summary
		height = height+(20*cursortax.getCount());
		//Footer Data
		height=height+668;
		height = height+margin;


		return height;
	}

	/**
	 * Splits data into pieces of chunkSize characters with a shorter last piece; "ABCDEFGHIJ" with
	 * 4 gives ABCD, EFGH and IJ. Returns null for a null string or a size below 1.
	 */
	public static String[] splitByNumber(String data, int chunkSize) {
		if (chunkSize < 1 || data == null) {
			return null;
		}

		// The lookbehind matches right after every chunkSize characters counted from \G, the end
		// of the previous match, so the split points fall at fixed intervals.
		String reg = "(?<=\\G.{" + chunkSize + "})";
		String[] tokens = data.split(reg);// create array with the desired
		// number of chunks
		return tokens;
	}
	public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
								   boolean filter) {
		// Scales an image so its larger side equals maxImageSize while keeping the aspect ratio:
		// 400 by 200 with 100 gives ratio 0.25 and 100 by 50. A smaller image is enlarged the same
		// way, since the ratio can exceed 1.
		float ratio = Math.min(
				maxImageSize / realImage.getWidth(),
				maxImageSize / realImage.getHeight());
		int width = Math.round(ratio * realImage.getWidth());
		int height = Math.round(ratio * realImage.getHeight());

		Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
				height, filter);
		return newBitmap;
	}

}
