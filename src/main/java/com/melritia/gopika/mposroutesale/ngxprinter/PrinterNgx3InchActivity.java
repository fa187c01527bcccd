/*
 * Prints sales bills, sales orders, sales returns, receipts, a day's stock list, date-range sales
 * and receipt reports and a daily order summary on a Bluetooth printer set to 72 mm, through the
 * single BluetoothPrinter instance. onCreate starts the printer service with mHandler and selects
 * the stored device, but nothing is printed until mHandler sees the first connected-state message
 * and calls printElements. printElements copies the intent extras into fields, and
 * runPrintReceiptSequence then picks one builder by the TYPE extra. Each builder checks the
 * printer state, reads SQLite rows, queues text and images with addText and addImage, and returns;
 * runPrintReceiptSequence then sends the queue with one print call. The two report builders depend
 * on FIllSalesList or FIllReceiptList to fill the shared query, queryArgs, curcount and curtotal
 * fields first.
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
import android.text.Layout.Alignment;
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

/**
 * Holds one print job per screen: the fields below are filled from the launching intent after the
 * printer connects, and are read by whichever builder the TYPE extra selects.
 */
public class PrinterNgx3InchActivity extends AppCompatActivity {
	private Context mContext = null;
	/**
	 * Static and bound to the library's single INSTANCE, so the width and preferred device set in
	 * onCreate are applied to that shared object rather than to a per-activity copy.
	 */
	public static BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
	/**
	 * Default shared preferences, assigned in onCreate; being static, the reference outlives this
	 * activity instance.
	 */
	public static SharedPreferences mSp;
	/**
	 * ID is the first bind value of every single-document query. UserID starts as "0" and is the
	 * user bound in the admin branches of FIllSalesList and FIllReceiptList, unless a user branch
	 * has replaced it.
	 */
	private String ID="",type="",From="",UserID="0";
	/**
	 * query and queryArgs are written by FIllSalesList or FIllReceiptList and run by the matching
	 * report builder; UTYPE records which user branch was taken.
	 */
	private String UTYPE="",query="";
	private String[] queryArgs;
	/**
	 * Report date range: it arrives as dd-MM-yyyy text from the extras, is rewritten in place to
	 * yyyy-MM-dd by the FIll methods, and is then parsed again by the report builders only to
	 * print the From/To line.
	 */
	private CharSequence Fromd="",Tod="";
	/**
	 * Pattern 0.# prints at most one decimal and is used for the TAX% column: 18.0 prints as 18
	 * and 2.5 as 2.5.
	 */
	private DecimalFormat format;
	private String date, godown,companyId;
	/**
	 * Extras of the launching intent. They are read only after the printer connects, in
	 * printElements and runPrintReceiptSequence, not in onCreate.
	 */
	private Bundle b;
	private SQLiteDatabase mDatabase;
	/**
	 * Count and sum cursors opened by the FIll methods. The report builder reads the first row of
	 * each and closes both in its finally block.
	 */
	private Cursor curcount,curtotal;
	/**
	 * Application object; supplies the current company id, stored printer address, feature flags
	 * and app user.
	 */
	private Gloabal appGlobal;
	/**
	 * Deserialized from the data extra only when dataMode is 1.
	 */
	private ArrayList<SalesOrderItemReportData> data=null;
	/**
	 * Used only for ORDERSUMMARY: 0 prints the day's order summary, and any other value prints the
	 * stock list instead.
	 */
	private int dataMode;
	/**
	 * False until the first connected-state message. The handler sets it before printing, so later
	 * connected messages do not print again.
	 */
	private boolean init;
	/**
	 * Feature flags from the application; creatSalesData reads gstTax from it to choose the
	 * invoice title.
	 */
	private ApplicationPermissions permissions;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_ngx2_inch);
		mContext = this;
		appGlobal=(Gloabal)getApplicationContext();
		// Shared database handle held by Gloabal; every builder and both FIll methods query
		// through it.
		mDatabase= Gloabal.mDatabase;
		format = new DecimalFormat("0.#");

		permissions=appGlobal.getApplicationFeatures();
		// Cancel only finishes the activity, which leads to onDestroy and the printer's
		// onActivityDestroy call.
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSp = PreferenceManager.getDefaultSharedPreferences(this);
		// Reset for each instance, so every opening of this screen prints once after its own first
		// connection.
		init = false;

		b=getIntent().getExtras();
		try {
			// Registers mHandler for the printer's state, device-name and status messages. An
			// exception here is printed and ignored, and the screen stays open.
			mBtp.initService(this, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set before any text is queued, so every builder lays out its content against the 72 mm
		// width.
		mBtp.setPrinterWidth(PrinterWidth.PRINT_WIDTH_72MM);
		// Selects the Bluetooth device whose address the application has stored as the printer to
		// connect to.
		mBtp.setPreferredPrinter(appGlobal.getDeviceAddress(),this);
	}
	@Override
	public void onDestroy() {
		mBtp.onActivityDestroy();
		super.onDestroy();
	}

	/**
	 * Called only from mHandler on the first connection. When the intent carried no extras, the
	 * screen closes without printing anything.
	 */
	private void printElements(){
		if(b!=null) {
			type = (String) b.get("TYPE");
			// Every type except ORDERSUMMARY names one stored document by ID. ORDERSUMMARY instead
			// carries its own mode, date, godown and company.
			if (!type.equals("ORDERSUMMARY")) {
				ID = (String) b.get("ID");
				From = (String) b.get("FROM");
			}else {
				// A missing dataMode extra reads as 0, which selects the order summary rather than
				// the stock list.
				dataMode=b.getInt("dataMode");
				if(dataMode==1) {
					data = (ArrayList<SalesOrderItemReportData>) b.getSerializable("data");
				}
				date=(String)b.get("date");
				godown=(String)b.get("godown");
				// companyId filters the summary's order rows, while the printed company header
				// still comes from the application's current company.
				companyId=(String)b.get("companyId");

			}
			// The boolean result is not checked here; a failing builder has already shown its own
			// toast or error message.
			runPrintReceiptSequence();
		}else {
			finish();
		}
	}


	/**
	 * Dispatches on type to exactly one builder. Each builder only queues content, and the single
	 * print call at the end sends it. A builder returning false skips print. An unmatched type, or
	 * a builder that found no matching row and returned true, still reaches print with nothing
	 * queued by this call.
	 */
	private boolean runPrintReceiptSequence() {

		if (type.equals("SALES")){
			if (!creatSalesData())
				return false;
		}else if (type.equals("SALESRETURN")){

			if (!creatSalesReturnData())
				return false;
		}else if (type.equals("RECEIPT")){

			if (!creatReceiptData())
				return false;
		}else if (type.equals("SALESORDER")){

			if (!creatSalesOrderData())
				return false;
		}else if (type.equals("STOCKITEM")){

			if (!creatStockItemData())
				return false;
		}else if (type.equals("SALESREPORT")){
			// The report types take their range from FROM and TO. These overwrite Fromd and Tod
			// just before the FIll method converts them, so the order of these lines matters.
			Fromd = (String) b.get("FROM");
			Tod = (String) b.get("TO");
			if (!creatSalesReportData())
				return false;
		}else if (type.equals("RECEIPTREPORT")){
			Fromd = (String) b.get("FROM");
			Tod = (String) b.get("TO");
			if (!creatReceiptReportData())
				return false;
		}else if (type.equals("ORDERSUMMARY")){
			// dataMode 0 prints the order summary; any other mode reuses the stock-item list
			// unchanged.
			if (dataMode==0){
				if (!creatOrderSummaryData1())
					return false;
			}else{
				if (!creatStockItemData()){
					return false;
				}
			}
		}

		// The one print call sends everything the chosen builder queued above.
		mBtp.print();
		return true;
	}

	/**
	 * Receives printer messages on the thread that created the activity. what 1 is a state change
	 * with the new state in arg1; 4 carries a device name and 5 a status text, both shown as
	 * toasts.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// printer state change
				case 1:
					// arg1 2 only shows Connecting; only arg1 3, shown as Connected, can start
					// printing.
					switch (msg.arg1) {
						case 2:
							Toast.makeText(PrinterNgx3InchActivity.this,"Connecting",Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(PrinterNgx3InchActivity.this,"Connected",Toast.LENGTH_SHORT).show();
							// Only the first state-3 message runs the print path, so a
							// reconnection while this screen is open does not print the document
							// again.
							if (!init) {
								init = true;
								printElements();
							}
							break;
					}
					break;
				case 4:
					Toast.makeText(PrinterNgx3InchActivity.this, msg.getData().getString("device_name"), Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(PrinterNgx3InchActivity.this, msg.getData().getString("status_text"), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};


	/**
	 * Builds a sales bill. The company header comes from CompanyMaster and the bill header from
	 * SalesMaster, followed by one row per SalesDetails line, a second list of free quantities,
	 * ledger rows from SalesLedgerDetails, the stored total and, when enabled, a payment QR code.
	 * Returns false when the printer is not connected or any step throws; all four cursors are
	 * closed in finally.
	 */
	private boolean creatSalesData(){
		Bitmap image = null;

		final StringBuilder sb = new StringBuilder();

		// State 3 is the value mHandler reports as Connected. Any other state stops here, before
		// any text is queued.
		if (mBtp.getState() != 3) {
			Toast.makeText(PrinterNgx3InchActivity.this, "Printer is not connected",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		// Monospaced font, so the fixed-width String.format columns below line up character for
		// character on paper.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSansMono.ttf");


		// Stored dates are parsed as yyyy-MM-dd and printed through df as dd/MM/yyyy.
		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date dateObj = null;

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");


		Cursor cur=null,cur1=null,cur2=null,cur3=null;
		String CompName="",Adrs1="",Adrs2="",Mob="",Ph="",Email="",Gstin="";

		try {
			// Master columns by index: 1 SalesNo, 2 ODate, 3 Party, 4 Adress, 7 OrderValue, 10
			// GSTIN. The code reads them by position, so reordering the select breaks the bill.
			String query="Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesMaster where SalesID =? and CompanyId=?";
			String query1="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
			// Detail columns by index: 0 ItemName, 1 Qty, 3 Rate, 5 VatAmt, 6 total, 8 discval, 9
			// HSN, 10 IGST, 13 fQty. VatAmt is total times CGST plus total times SGST, each
			// divided by 100: total 200 with CGST 9 and SGST 9 gives 18 + 18 = 36.
			String query2="Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty " +
					"From SalesDetails where OrderID=?  and CompanyId=?";
			String query3="Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID=?  and CompanyId=?";
			// The same two bind values serve the master, detail and ledger queries: the document
			// id, then the current company.
			String[] args = new String[]{ID, appGlobal.getCompany()};
			cur1 = mDatabase.rawQuery(query1, new String[]{appGlobal.getCompany()});
			cur = mDatabase.rawQuery(query, args);
			cur2 = mDatabase.rawQuery(query2, args);
			cur3 =mDatabase.rawQuery(query3, args);

			// With no master row, nothing is queued and the method still returns true.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				String gstinPa= cur.getString(10);

				// Without a company row, the header fields stay empty strings and the bill still
				// prints with a blank company name.
				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();

					CompName=cur1.getString(0);

					Adrs1=cur1.getString(1);
					Adrs2=cur1.getString(2);
					Ph=cur1.getString(3);
					Mob=cur1.getString(4);
					Email=cur1.getString(5);

					Gstin=cur1.getString(6);

					cur1.getString(7);
				}

				sb.delete(0, sb.length());

				// One TextPaint is reused and changed between blocks: 24 bold for the company
				// name, 20 normal for the body, and bold again just before the total.
				TextPaint tp = new TextPaint();
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
				tp.setTextSize(24);
				tp.setColor(Color.BLACK);

				mBtp.addText("\n");
				mBtp.addText(CompName, Alignment.ALIGN_CENTER, tp);

				sb.append(Adrs1+"\n");
				sb.append(Adrs2+"\n");
				// Phone, mobile and email lines are left out when blank. Both address lines are
				// always appended, even when empty.
				if (!Ph.trim().equals("")) {
					sb.append(Ph+"\n");
				}
				if (!Mob.trim().equals("")) {
					sb.append(Mob+"\n");
				}
				if (!Email.trim().equals("")) {
					sb.append(Email+"\n");
				}
				sb.append("GSTIN/TRN:" + Gstin+"\n");

				tp.setTextSize(20);
				tp.setTypeface(Typeface.create(typeface, Typeface.NORMAL));


				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());
				// Any gstTax value other than 1000 gives TAX INVOICE. A composite company
				// overrides both with Bill Of Supply.
				String invoiceTitle = permissions.gstTax != 1000 ? "TAX INVOICE" : "SALES INVOICE";
				sb.append((Gloabal.dbConnection.isCompositCompany()?"Bill Of Supply":invoiceTitle)+"\n");

				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());
				sb.append("Customer Name : " + cur.getString(3)+"\n");
				sb.append("Address : " + cur.getString(4)+"\n");

				// The party GSTIN goes on its own line, indented ten spaces under the address,
				// only when it is not empty.
				if (!gstinPa.equals("")) {
					sb.append("          "+gstinPa+"\n");
				}

				// If the stored date does not parse, dateObj stays null and df.format below
				// throws. The outer catch then reports the error and print is skipped.
				try {
					if (cur.getString(2).trim() != null) {
						dateObj = curFormater.parse(cur.getString(2).trim());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				sb.append(String.format("%-32s", "Date:" + df.format(dateObj))+"\n");
				sb.append(String.format("%-32s", "BILL: " + cur.getString(1))+"\n");
				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				// QR reference text: the bill number, a space, then the dd/MM/yyyy date.
				String qrinpt=cur.getString(1)+" "+df.format(dateObj);

				// Header widths 9+5+9+5+5+11 add up to 44 characters and match the item rows built
				// in the loop below.
				sb.append("Item Name"+"\n");
				sb.append(String.format("%-9s", "HSN"));
				sb.append(String.format("%5s", "Qty"));
				sb.append(String.format("%9s", "Rate"));
				sb.append(String.format("%5s", "Disc."));
				sb.append(String.format("%5s", "TAX%"));
				sb.append(String.format("%11s","Amount"));

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
				sb.delete(0, sb.length());

				sb.append("--------------------------------------------");

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				sb.delete(0, sb.length());
				// tqty sums quantities, free ones included; discVal sums the per-line discount
				// printed on the Discount line.
				double dbamt = 0, free=0;
				double tqty=0, discVal=0;
				boolean hasfree=false;
				// The first pass prints every detail line and only notes whether any line has a
				// free quantity.
				for (int i = 0; i < cur2.getCount(); i++) {
					cur2.moveToPosition(i);
					if (cur2.getDouble(13)>0){
						hasfree=true;
					}

					cur2.getDouble(6);
					tqty+=cur2.getDouble(1);
					discVal+=cur2.getDouble(8);

					sb.append(cur2.getString(0).trim()+"\n");
					sb.append(String.format("%-9s",cur2.getString(9)));
					// Widths are minimums: a quantity of 12.5 prints as 12.500, six characters,
					// and pushes the rest of that row one place right.
					sb.append(String.format("%5s", String.format("%.3f", cur2.getDouble(1))));
					sb.append(String.format("%9s", String.format("%.2f", cur2.getDouble(3))));
					sb.append(String.format("%5s", String.format("%.2f", cur2.getDouble(8))));
					// TAX% shows IGST through the 0.# format.
					sb.append(String.format("%5s",format.format(cur2.getDouble(10))));
					// When the inclusive-amount setting is on, Amount adds VatAmt to total (200 +
					// 36 prints 236.00); otherwise it shows total alone (200.00). The setting is
					// read again for every line.
					if (Utils.getIncPrintAmountEnable(this)){
						sb.append(String.format("%11s", String.format("%.2f", (cur2.getDouble(6) + cur2.getDouble(5)))));
					}else {
						sb.append(String.format("%11s", String.format("%.2f", cur2.getDouble(6))));
					}

					mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
					sb.delete(0, sb.length());

				}
				// The second pass over the same cursor prints only lines with a free quantity.
				// Rate, discount, tax and amount are printed as dashes, and each free quantity is
				// added to tqty: 5 sold plus 1 free prints Total Qty 6.00.
				if (hasfree){
					sb.append("Free Items"+"\n");
					for (int i = 0; i < cur2.getCount(); i++) {
						cur2.moveToPosition(i);
						if (cur2.getDouble(13)>0){
							free=cur2.getDouble(13);
							tqty+=free;
							sb.append(cur2.getString(0).trim()+"\n");
							sb.append(String.format("%-9s",cur2.getString(9)));
							sb.append(String.format("%5s", String.format("%.3f", cur2.getDouble(13))));
							sb.append(String.format("%9s", "-"));
							sb.append(String.format("%5s", "-"));
							sb.append(String.format("%5s", "-"));
							if (Utils.getIncPrintAmountEnable(this)){
								sb.append(String.format("%11s", "-"));
							}else {
								sb.append(String.format("%11s", "-"));
							}
							mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
							sb.delete(0, sb.length());
						}

					}
				}


				sb.append("--------------------------------------------");

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				// Total Qty and Discount are printed only inside this block, so a bill with no
				// ledger rows shows neither.
				if (cur3 != null && cur3.getCount() > 0) {

					sb.append(String.format("%-9s", "Total Qty "));
					sb.append(String.format("%.2f", tqty)+"\n");
					// The Discount line appears only when the summed discount is non-zero.
					if (discVal!=0) {
						sb.append(String.format("%-8s", " "));
						sb.append(String.format("%-12s", "Discount"));
						sb.append(String.format("%24s", String.format("%.2f", discVal))+"\n");
					}
					for (int i = 0; i < cur3.getCount(); i++) {
						cur3.moveToPosition(i);
						// Ledger rows with a zero amount are skipped; the others print as label
						// and amount in 8+12+24 columns.
						dbamt = Double.valueOf(cur3.getDouble(2));
						if (dbamt != 0) {
							sb.append(String.format("%-8s", " "));
							sb.append(String.format("%-12s", cur3.getString(0)));
							sb.append(String.format("%24s", String.format("%.2f", cur3.getDouble(2)))+"\n");
						}
						cur3.moveToNext();
					}
					mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
					sb.delete(0, sb.length());
				}

				// The printed total is OrderValue from the master row, not a sum of the lines
				// printed above.
				sb.append(String.format("%-8s", " "));
				sb.append(String.format("%-12s", "Total"));
				sb.append(String.format("%24s", String.format("%.2f", cur.getDouble(7)))+"\n");
				// Bold is set before the total is queued, so the total is the only bold body line.
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
				mBtp.addText("\n\n\n");
				sb.delete(0, sb.length());

				// a failure while adding the payment QR code does not fail the print
				try {
					// The QR block is added only when payment id is enabled in the company
					// settings. It encodes the stored total together with the bill reference.
					if (Gloabal.dbConnection.ispaymentUPID()){
						// sb was cleared just above, so this queues an empty centered line before
						// the image.
						mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);
						image=getQrCode(cur.getDouble(7),qrinpt);
						mBtp.addImage(image);
						mBtp.addText("Scan QR for Payment");
					}
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			// Any exception in the queries or layout shows the error and returns false, so
			// runPrintReceiptSequence skips print.
			ShowMsg.showException(e, "Sales", mContext);
			return false;
		} finally {
			Utils.closeQuietly(cur, cur1, cur2, cur3);
		}


		return true;
	}
	/**
	 * Fills the upidString resource with the values of ispaymentUPIDPa and ispaymentUPIDPn, the
	 * invoice text, the amount and the upper-cased currency from ispaymentUPIDCu, then encodes the
	 * result as a 200 by 200 pixel QR bitmap. The amount uses Locale.US, so it always has a dot
	 * and two decimals whatever the device locale: 1234.5 becomes 1234.50. An encoding failure
	 * returns null.
	 */
	private Bitmap getQrCode(double amount,String invoice){
		String upiString=getString(R.string.upidString,Gloabal.dbConnection.ispaymentUPIDPa(),
				Gloabal.dbConnection.ispaymentUPIDPn(),invoice,String.format(Locale.US, "%.2f",amount),Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());
		Bitmap bitmap = null;

		try {
			BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
			bitmap = barcodeEncoder.encodeBitmap(upiString, BarcodeFormat.QR_CODE, 200, 200);
		} catch(Exception e) {
		}
		return bitmap;
	}
	/**
	 * Builds a sales order the same way as creatSalesData, from the SalesOrderMaster,
	 * SalesOrderDetails and SalesOrderLedgerDetails tables. It is titled SALES ORDER, labelled
	 * ORDER, and has no payment QR code.
	 */
	private boolean creatSalesOrderData(){

		final StringBuilder sb = new StringBuilder();
		if (mBtp.getState() != 3) {
			Toast.makeText(PrinterNgx3InchActivity.this, "Printer is not connected",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSansMono.ttf");


		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd");

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");


		Cursor cur=null,cur1=null,cur2=null,cur3=null;
		String CompName="",Adrs1="",Adrs2="",Mob="",Ph="",Email="",Gstin="";

		try {
			String query="Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue," +
					"Narration,PartyID,GSTIN From SalesOrderMaster where " +
					"SalesID =? and CompanyId=?";
			String query1="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from " +
					"CompanyMaster WHERE ID=?";
			// Same column order as the sales detail query, so the indices used in the loops below
			// mean the same fields.
			String query2="Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST,fQty From SalesOrderDetails " +
					"where OrderID=?  and CompanyId=?";
			String query3="Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=" +
					"?  and CompanyId=?";
			String[] args = new String[]{ID, appGlobal.getCompany()};
			cur1 = mDatabase.rawQuery(query1, new String[]{appGlobal.getCompany()});
			cur = mDatabase.rawQuery(query, args);
			cur2 = mDatabase.rawQuery(query2, args);
			cur3 =mDatabase.rawQuery(query3, args);

			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				String gstinPa= cur.getString(10);


				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();

					CompName=cur1.getString(0);

					Adrs1=cur1.getString(1);
					Adrs2=cur1.getString(2);
					Ph=cur1.getString(3);
					Mob=cur1.getString(4);
					Email=cur1.getString(5);

					Gstin=cur1.getString(6);

					cur1.getString(7);
				}
				sb.delete(0, sb.length());

				sb.delete(0, sb.length());

				TextPaint tp = new TextPaint();
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
				tp.setTextSize(24);
				tp.setColor(Color.BLACK);

				mBtp.addText("\n");
				mBtp.addText(CompName, Alignment.ALIGN_CENTER, tp);

				sb.append(Adrs1+"\n");
				sb.append(Adrs2+"\n");
				if (!Ph.trim().equals("")) {
					sb.append(Ph+"\n");
				}
				if (!Mob.trim().equals("")) {
					sb.append(Mob+"\n");
				}
				if (!Email.trim().equals("")) {
					sb.append(Email+"\n");
				}
				sb.append("GSTIN/TRN:" + Gstin+"\n");

				tp.setTextSize(20);
				tp.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);


				sb.delete(0, sb.length());
				sb.append("SALES ORDER"+"\n");
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());

				sb.append("Customer Name : " + cur.getString(3)+"\n");
				sb.append("Address : " + cur.getString(4)+"\n");

				if (!gstinPa.equals("")) {
					sb.append("          "+gstinPa+"\n");
				}
				// A date that fails to parse leaves dateObj2 null and makes the df.format call
				// below throw into the outer catch.
				Date dateObj2 = null;
				try {
					if (cur.getString(2).trim() != null) {
						dateObj2 = curFormater.parse(cur.getString(2).trim());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				sb.append(String.format("%-16s", "Date:"+df.format(dateObj2))+"\n");
				sb.append(String.format("%-32s", "ORDER: " + cur.getString(1))+"\n");
				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);


				sb.delete(0, sb.length());

				sb.append("Item Name"+"\n");
				sb.append(String.format("%-9s", "HSN"));
				sb.append(String.format("%5s", "Qty"));
				sb.append(String.format("%9s", "Rate"));
				sb.append(String.format("%5s", "Disc."));
				sb.append(String.format("%5s", "TAX%"));
				sb.append(String.format("%11s","Amount"));
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
				sb.delete(0, sb.length());

				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				double dbamt = 0, free=0;
				double tqty=0, discVal=0;
				boolean hasfree=false;
				// Free quantities in column 13 are flagged here and listed in a second pass, as on
				// the sales bill.
				for (int i = 0; i < cur2.getCount(); i++) {
					cur2.moveToPosition(i);
					if (cur2.getDouble(13)>0){
						hasfree=true;
					}
					cur2.getDouble(6);
					tqty+=cur2.getDouble(1);
					discVal+=cur2.getDouble(8);

					sb.append(cur2.getString(0).trim()+"\n");
					sb.append(String.format("%-9s",cur2.getString(9)));
					sb.append(String.format("%5s", String.format("%.3f", cur2.getDouble(1))));
					sb.append(String.format("%9s", String.format("%.2f", cur2.getDouble(3))));
					sb.append(String.format("%5s", String.format("%.2f", cur2.getDouble(8))));
					sb.append(String.format("%5s",format.format(cur2.getDouble(10))));

					if (Utils.getIncPrintAmountEnable(this)){
						sb.append(String.format("%11s", String.format("%.2f", (cur2.getDouble(6) + cur2.getDouble(5)))));
					}else {
						sb.append(String.format("%11s", String.format("%.2f", cur2.getDouble(6))));
					}

					mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
					sb.delete(0, sb.length());

				}
				if (hasfree){
					sb.append("Free Items"+"\n");
					for (int i = 0; i < cur2.getCount(); i++) {
						cur2.moveToPosition(i);
						if (cur2.getDouble(13)>0){
							free=cur2.getDouble(13);
							tqty+=free;
							sb.append(cur2.getString(0).trim()+"\n");
							sb.append(String.format("%-9s",cur2.getString(9)));
							sb.append(String.format("%5s", String.format("%.3f", cur2.getDouble(13))));
							sb.append(String.format("%9s", "-"));
							sb.append(String.format("%5s", "-"));
							sb.append(String.format("%5s", "-"));
							if (Utils.getIncPrintAmountEnable(this)){
								sb.append(String.format("%11s", "-"));
							}else {
								sb.append(String.format("%11s", "-"));
							}
							mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
							sb.delete(0, sb.length());
						}

					}
				}


				sb.append("--------------------------------------------");

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				// As on the sales bill, Total Qty and Discount print only when the order has
				// ledger rows.
				if (cur3 != null && cur3.getCount() > 0) {

					sb.append(String.format("%-9s", "Total Qty "));
					sb.append(String.format("%.2f", tqty)+"\n");
					if (discVal!=0) {
						sb.append(String.format("%-8s", " "));
						sb.append(String.format("%-12s", "Discount"));
						sb.append(String.format("%24s", String.format("%.2f", discVal))+"\n");
					}
					for (int i = 0; i < cur3.getCount(); i++) {
						cur3.moveToPosition(i);
						dbamt = Double.valueOf(cur3.getDouble(2));
						if (dbamt != 0) {
							sb.append(String.format("%-8s", " "));
							sb.append(String.format("%-12s", cur3.getString(0)));
							sb.append(String.format("%24s", String.format("%.2f", cur3.getDouble(2)))+"\n");
						}
						cur3.moveToNext();
					}
					mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
					sb.delete(0, sb.length());
				}

				// The total comes from OrderValue of the order master row.
				sb.append(String.format("%-8s", " "));
				sb.append(String.format("%-12s", "Total"));
				sb.append(String.format("%24s", String.format("%.2f", cur.getDouble(7)))+"\n");
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
				mBtp.addText("\n\n\n");
				sb.delete(0, sb.length());

			}

		} catch (Exception e) {
			ShowMsg.showException(e, "Sales Order", mContext);
			return false;
		} finally {
			Utils.closeQuietly(cur, cur1, cur2, cur3);
		}


		return true;
	}
	/**
	 * Builds a sales return slip from SalesReturnMaster, SalesReturnDetails and
	 * SalesReturnLedgerDetails, keyed by ReturnID. Unlike the sales bill, there is no party GSTIN
	 * line, no free-item list and no QR code.
	 */
	private boolean creatSalesReturnData(){

		final StringBuilder sb = new StringBuilder();
		if (mBtp.getState() != 3) {
			Toast.makeText(PrinterNgx3InchActivity.this, "Printer is not connected",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSansMono.ttf");


		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd");

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");


		Cursor cur=null,cur1=null,cur2=null,cur3=null;
		String CompName="",Adrs1="",Adrs2="",Mob="",Ph="",Email="",Gstin="";

		try {
			// Master columns: 1 RetNo, 2 Date, 3 Party, 4 Adress, 7 VALUE; VALUE is the printed
			// total.
			String query="Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster " +
					"where ReturnID =? and CompanyId=?";
			String query1="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration " +
					"from CompanyMaster WHERE ID=?";
			// Same first 13 columns as the sales detail query but without fQty, so only indices 0
			// to 12 exist in this cursor.
			String query2="Select ItemName, Qty, Unit, Rate, Vat,((total*CGST/100)+(total*SGST/100)) " +
					"VatAmt, total,EnteredDisc, discval,HSN,IGST,SGST,CGST  From " +
					"SalesReturnDetails where ReturnID=?  and CompanyId=?";
			String query3="Select Ledger, Rate, Amount From SalesReturnLedgerDetails where " +
					"ReturnID=?  and CompanyId=?";
			String[] args = new String[]{ID, appGlobal.getCompany()};
			cur1 = mDatabase.rawQuery(query1, new String[]{appGlobal.getCompany()});
			cur = mDatabase.rawQuery(query, args);
			cur2 = mDatabase.rawQuery(query2, args);
			cur3 =mDatabase.rawQuery(query3, args);

			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();

					CompName=cur1.getString(0);

					Adrs1=cur1.getString(1);
					Adrs2=cur1.getString(2);
					Ph=cur1.getString(3);
					Mob=cur1.getString(4);
					Email=cur1.getString(5);

					Gstin=cur1.getString(6);

					cur1.getString(7);
				}
				sb.delete(0, sb.length());

				sb.delete(0, sb.length());

				TextPaint tp = new TextPaint();
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
				tp.setTextSize(24);
				tp.setColor(Color.BLACK);

				mBtp.addText("\n");
				mBtp.addText(CompName, Alignment.ALIGN_CENTER, tp);

				sb.append(Adrs1+"\n");
				sb.append(Adrs2+"\n");
				if (!Ph.trim().equals("")) {
					sb.append(Ph+"\n");
				}
				if (!Mob.trim().equals("")) {
					sb.append(Mob+"\n");
				}
				if (!Email.trim().equals("")) {
					sb.append(Email+"\n");
				}
				sb.append("GSTIN/TRN:" + Gstin+"\n");

				tp.setTextSize(20);
				tp.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);


				sb.delete(0, sb.length());
				sb.append("SALES RETURN"+"\n");
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());

				sb.append("Customer Name : " + cur.getString(3)+"\n");
				sb.append("Address : " + cur.getString(4)+"\n");


				Date dateObj2 = null;
				try {
					if (cur.getString(2).trim() != null) {
						dateObj2 = curFormater.parse(cur.getString(2).trim());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				sb.append(String.format("%-16s", "Date:"+df.format(dateObj2))+"\n");
				sb.append(String.format("%-32s", "R.BILL: " + cur.getString(1))+"\n");
				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				sb.append("Item Name"+"\n");
				sb.append(String.format("%-9s", "HSN"));
				sb.append(String.format("%5s", "Qty"));
				sb.append(String.format("%9s", "Rate"));
				sb.append(String.format("%5s", "Disc."));
				sb.append(String.format("%5s", "TAX%"));
				sb.append(String.format("%11s","Amount"));
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				double dbamt = 0;
				double tqty=0, discVal=0;
				// Single pass: every line prints with its amount and feeds tqty and discVal.
				for (int i = 0; i < cur2.getCount(); i++) {
					cur2.moveToPosition(i);

					cur2.getDouble(6);
					tqty+=cur2.getDouble(1);
					discVal+=cur2.getDouble(8);

					sb.append(cur2.getString(0).trim()+"\n");
					sb.append(String.format("%-9s",cur2.getString(9)));
					sb.append(String.format("%5s", String.format("%.3f", cur2.getDouble(1))));
					sb.append(String.format("%9s", String.format("%.2f", cur2.getDouble(3))));
					sb.append(String.format("%5s", String.format("%.2f", cur2.getDouble(8))));
					sb.append(String.format("%5s",format.format(cur2.getDouble(10))));
					if (Utils.getIncPrintAmountEnable(this)){
						sb.append(String.format("%11s", String.format("%.2f", (cur2.getDouble(6) + cur2.getDouble(5)))));
					}else {
						sb.append(String.format("%11s", String.format("%.2f", cur2.getDouble(6))));
					}
					mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
					sb.delete(0, sb.length());

				}
				sb.append("--------------------------------------------");

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				if (cur3 != null && cur3.getCount() > 0) {

					sb.append(String.format("%-9s", "Total Qty "));
					sb.append(String.format("%.2f", tqty)+"\n");
					if (discVal!=0) {
						sb.append(String.format("%-8s", " "));
						sb.append(String.format("%-12s", "Discount"));
						sb.append(String.format("%24s", String.format("%.2f", discVal))+"\n");
					}
					for (int i = 0; i < cur3.getCount(); i++) {
						cur3.moveToPosition(i);
						dbamt = Double.valueOf(cur3.getDouble(2));
						if (dbamt != 0) {
							sb.append(String.format("%-8s", " "));
							sb.append(String.format("%-12s", cur3.getString(0)));
							sb.append(String.format("%24s", String.format("%.2f", cur3.getDouble(2)))+"\n");
						}
						cur3.moveToNext();
					}
					mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
					sb.delete(0, sb.length());
				}

				sb.append(String.format("%-8s", " "));
				sb.append(String.format("%-12s", "Total"));
				// The total is VALUE from the return master row.
				sb.append(String.format("%24s", String.format("%.2f", cur.getDouble(7)))+"\n");
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
				mBtp.addText("\n\n\n");
				sb.delete(0, sb.length());

			}

		} catch (Exception e) {
			ShowMsg.showException(e, "Sales Return", mContext);
			return false;
		} finally {
			Utils.closeQuietly(cur, cur1, cur2, cur3);
		}


		return true;
	}
	/**
	 * Builds a receipt slip from one ReceiptMaster row: payer and address, date and number, the
	 * mode of receipt, cheque details for non-cash receipts, and the amount. Only the master and
	 * company cursors are used.
	 */
	private boolean creatReceiptData(){

		final StringBuilder sb = new StringBuilder();
		if (mBtp.getState() != 3) {
			Toast.makeText(PrinterNgx3InchActivity.this, "Printer is not connected",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSansMono.ttf");


		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date dateObj = null;

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");


		Cursor cur=null,cur1=null;
		String CompName="",Adrs1="",Adrs2="",Mob="",Ph="",Email="",Gstin="";

		try {
			// Mode is the text Cash when RMode is Cash, and the Account value otherwise. Columns:
			// 1 RecNo, 2 RDate, 3 Party, 4 Address, 5 Mode, 6 RecAmount, 9 chqdate, 10 chqno, 11
			// Bankname, 12 BrName.
			String query="Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' " +
					"Else Account End as Mode,RecAmount,Narration,Account,chqdate,chqno,Bankname," +
					" BrName From ReceiptMaster where RecID =? and CompanyId=?";
			String query1="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration " +
					"from CompanyMaster WHERE ID=?";
			cur1 = mDatabase.rawQuery(query1, new String[]{appGlobal.getCompany()});
			cur = mDatabase.rawQuery(query, new String[]{ID, appGlobal.getCompany()});

			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();

					CompName=cur1.getString(0);

					Adrs1=cur1.getString(1);
					Adrs2=cur1.getString(2);
					Ph=cur1.getString(3);
					Mob=cur1.getString(4);
					Email=cur1.getString(5);

					Gstin=cur1.getString(6);

					cur1.getString(7);
				}
				sb.delete(0, sb.length());

				sb.delete(0, sb.length());

				TextPaint tp = new TextPaint();
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
				tp.setTextSize(24);
				tp.setColor(Color.BLACK);

				mBtp.addText("\n");
				mBtp.addText(CompName, Alignment.ALIGN_CENTER, tp);

				sb.append(Adrs1+"\n");
				sb.append(Adrs2+"\n");
				if (!Ph.trim().equals("")) {
					sb.append(Ph+"\n");
				}
				if (!Mob.trim().equals("")) {
					sb.append(Mob+"\n");
				}
				if (!Email.trim().equals("")) {
					sb.append(Email+"\n");
				}
				sb.append("GSTIN/TRN:" + Gstin+"\n");

				tp.setTextSize(20);
				tp.setTypeface(Typeface.create(typeface, Typeface.NORMAL));


				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);


				sb.delete(0, sb.length());
				sb.append("RECEIPT"+"\n");
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());

				sb.append("Received From : " + cur.getString(3)+"\n");
				sb.append("Address : " + cur.getString(4)+"\n");


				try {
					if (cur.getString(2).trim() != null) {
						dateObj = curFormater.parse(cur.getString(2).trim());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// No newline after the date, so the date and receipt number share one line: 16
				// columns of date, then the number.
				sb.append(String.format("%-16s", "Date:"+df.format(dateObj)));
				sb.append(String.format("%-32s", "REC NO: " + cur.getString(1))+"\n");
				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				sb.append("Received By : " + cur.getString(5)+"\n");
				// the query returns 'Cash' for cash receipts
				if (!cur.getString(5).trim().equalsIgnoreCase("cash")) {

					// The cheque fields are printed as stored; a null column is concatenated as
					// the text null.
					sb.append(" Cheque No     : " + cur.getString(10)+"\n");
					sb.append(" Cheque Date   : " + cur.getString(9)+"\n");
					sb.append(" Bank Name     : " + cur.getString(11)+"\n");
					sb.append(" Branch Name   : " + cur.getString(12)+"\n");
				}

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());


				// 12 + 32 columns put the amount at the right edge of the 44-character row.
				sb.append(String.format("%-12s", "Amount"));
				sb.append(String.format("%32s", String.format("%.2f", cur.getDouble(6)))+"\n");

				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
				mBtp.addText("\n\n\n");
				sb.delete(0, sb.length());

			}

		} catch (Exception e) {
			ShowMsg.showException(e, "Receipt", mContext);
			return false;
		} finally {
			Utils.closeQuietly(cur, cur1);
		}


		return true;
	}


	/**
	 * Lists each item row of the current company with opening stock, today's sales-return
	 * quantity, today's sales quantity and closing stock, ordered by item name. It is also used
	 * for ORDERSUMMARY when dataMode is not 0.
	 */
	private boolean creatStockItemData(){

		final StringBuilder sb = new StringBuilder();
		if (mBtp.getState() != 3) {
			Toast.makeText(PrinterNgx3InchActivity.this, "Printer is not connected",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSansMono.ttf");

		// Today is taken from the device clock as yyyy-MM-dd, the same form SQLite's date()
		// returns, so the equality tests in the query compare like with like.
		Calendar c=Calendar.getInstance();
		SimpleDateFormat cdf = new SimpleDateFormat("yyyy-MM-dd");
		String todaydate = cdf.format(c.getTime());

		Cursor cur=null,cur1=null;
		String CompName="",Adrs1="",Adrs2="",Mob="",Ph="",Email="",Gstin="";
		try {
			// The inner list adds each item's ItemMasterStock quantity to ClosingStock, each
			// counted as 0 when null: 10 plus 5 gives 15. Two left joins add today's summed sales
			// and sales-return quantities per item, with 0 when there are none. Columns: 1
			// ItemName, 3 ClosingStock, 6 OpeningStock, 7 salesQty, 8 srQty.
			String query="Select fList.ID _id,fList.ItemName, fList.Unit," +
					"ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode," +
					"fList.SOPen,ifnull(fList.opening,0) as OpeningStock," +
					"ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty,fList.IGST from " +
					"(Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen,m.opening,m.IGST " +
					"From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=?"+
					") as  fList left join" +
					" (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId=? and " +
					"date(ODate)=?) " +
					" group by itemID) as sList " +
					"on fList.ID=sList.ItemID " +
					"left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster where CompanyId=? and " +
					"date(Date)=?) " +
					" group by itemID) as srList " +
					"on fList.ID=srList.ItemID "+
					" order by fList.ItemName";
			String query1="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster WHERE ID=?";
			cur1 = mDatabase.rawQuery(query1, new String[]{appGlobal.getCompany()});
			// Bind values follow the five placeholders in order: company for the item list, then
			// company and today for sales, then company and today for returns.
			cur = mDatabase.rawQuery(query, new String[]{appGlobal.getCompany(), appGlobal.getCompany(), todaydate,
					appGlobal.getCompany(), todaydate});

			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();

					CompName=cur1.getString(0);

					Adrs1=cur1.getString(1);
					Adrs2=cur1.getString(2);
					Ph=cur1.getString(3);
					Mob=cur1.getString(4);
					Email=cur1.getString(5);

					Gstin=cur1.getString(6);

					cur1.getString(7);
				}
				sb.delete(0, sb.length());

				TextPaint tp = new TextPaint();
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
				tp.setTextSize(24);
				tp.setColor(Color.BLACK);

				mBtp.addText("\n");
				mBtp.addText(CompName, Alignment.ALIGN_CENTER, tp);

				sb.append(Adrs1+"\n");
				sb.append(Adrs2+"\n");
				if (!Ph.trim().equals("")) {
					sb.append(Ph+"\n");
				}
				if (!Mob.trim().equals("")) {
					sb.append(Mob+"\n");
				}
				if (!Email.trim().equals("")) {
					sb.append(Email+"\n");
				}
				sb.append("GSTIN/TRN:" + Gstin+"\n");

				tp.setTextSize(20);
				tp.setTypeface(Typeface.create(typeface, Typeface.NORMAL));


				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);


				sb.delete(0, sb.length());
				sb.append("STOCK ITEMS"+"\n");
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());


				sb.append("--------------------------------------------");

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				// Each item takes two lines: serial and name on the first, then a 5-space indent
				// and quantity columns 10, 9, 10 and 10 wide on the second.
				sb.append(String.format("%-4s", "Sl"));
				sb.append(String.format("%-39s", "Name")+"\n");
				sb.append(String.format("%5s", " "));
				sb.append(String.format("%10s", "Op.Stock"));
				sb.append(String.format("%9s", "S.Rt Qty"));
				sb.append(String.format("%10s", "Sale Qty"));
				sb.append(String.format("%10s","Cl.Stock"));
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
				sb.delete(0, sb.length());

				sb.append("--------------------------------------------");

				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());
				for (int i = 0; i < cur.getCount(); i++) {

					cur.moveToPosition(i);
					// Serial numbers count from 1 in item-name order.
					sb.append(String.format("%-4s", "" + (i + 1)));
					sb.append(String.format("%-39s", cur.getString(1)));
					sb.append("\n");
					sb.append(String.format("%5s", " "));
					// Quantities are printed as the database's text, not formatted, so their
					// decimals are whatever SQLite returns.
					sb.append(String.format("%10s", cur.getString(6)));
					sb.append(String.format("%9s", cur.getString(8)));
					sb.append(String.format("%10s", cur.getString(7)));
					sb.append(String.format("%10s",cur.getString(3)));
					mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
					sb.delete(0, sb.length());

				}


				mBtp.addText("\n\n\n");
			}

		} catch (Exception e) {
			ShowMsg.showException(e, "StockItem", mContext);
			return false;
		} finally {
			Utils.closeQuietly(cur, cur1);
		}


		return true;
	}

	/**
	 * Prints the sales report for the Fromd to Tod range: company header, count and total, then
	 * party, bill number, date and amount for each sale, in descending SalesID order.
	 */
	private boolean creatSalesReportData(){

		final StringBuilder sb = new StringBuilder();
		if (mBtp.getState() != 3) {
			Toast.makeText(PrinterNgx3InchActivity.this, "Printer is not connected",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSansMono.ttf");


		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd");

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");


		Cursor cur=null,cur1=null;
		String CompName="",Adrs1="",Adrs2="",Mob="",Ph="",Email="",Gstin="", TotalSales="",TotalAmt="";

		try {
			// Must run first: it converts Fromd and Tod and sets query, queryArgs, curcount and
			// curtotal, which are used just below.
			FIllSalesList();
			cur = mDatabase.rawQuery(query, queryArgs);

			// Count and total come from the first row of each aggregate cursor. If either has no
			// row, both stay empty strings.
			if (curcount != null && curcount.getCount() !=0 && curtotal.getCount()!=0) {
				curcount.moveToNext();
				curtotal.moveToNext();
				TotalSales=curcount.getString(0);
				TotalAmt= curtotal.getString(0);

			}
			String query1="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration " +
					"from CompanyMaster WHERE ID=?";
			cur1 = mDatabase.rawQuery(query1, new String[]{appGlobal.getCompany()});

			// With no sales in the range, nothing is queued; the count and total cursors are still
			// closed in finally.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();

					CompName=cur1.getString(0);

					Adrs1=cur1.getString(1);
					Adrs2=cur1.getString(2);
					Ph=cur1.getString(3);
					Mob=cur1.getString(4);
					Email=cur1.getString(5);

					Gstin=cur1.getString(6);

					cur1.getString(7);
				}
				sb.delete(0, sb.length());

				TextPaint tp = new TextPaint();
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
				tp.setTextSize(24);
				tp.setColor(Color.BLACK);

				mBtp.addText("\n");
				mBtp.addText(CompName, Alignment.ALIGN_CENTER, tp);

				sb.append(Adrs1+"\n");
				sb.append(Adrs2+"\n");
				if (!Ph.trim().equals("")) {
					sb.append(Ph+"\n");
				}
				if (!Mob.trim().equals("")) {
					sb.append(Mob+"\n");
				}
				if (!Email.trim().equals("")) {
					sb.append(Email+"\n");
				}
				sb.append("GSTIN/TRN:" + Gstin+"\n");

				tp.setTextSize(20);
				tp.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());
				sb.append("SALES REPROT"+"\n");
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());


				Date dateObj2 = null;
				Date dateObj3=null;
				try {

					// Fromd and Tod are already yyyy-MM-dd at this point; they are parsed only so
					// they can be shown as dd/MM/yyyy.
					dateObj2 = curFormater.parse(Fromd.toString());
					dateObj3 = curFormater.parse(Tod.toString());

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				String strf,strt;
				strf=df.format(dateObj2);
				strt=df.format(dateObj3);


				sb.append(String.format("%-16s", "From :"+strf));
				sb.append(String.format("%-26s", "To : "+strt) + "\n\n");
				sb.append("Total Sales  :" + TotalSales + "\n");
				// TotalAmt is the SUM text. It is parsed and printed with two decimals, so 1500
				// becomes 1500.00.
				sb.append("Total Amount :" + String.format("%.2f", Double.parseDouble(TotalAmt)) + "\n");

				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				sb.append("Party Name"+"\n");
				sb.append(String.format("%-16s", "Bill No"));
				sb.append(String.format("%12s", "Date"));
				sb.append(String.format("%16s", "Amount"));
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
				sb.delete(0, sb.length());

				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				sb.delete(0, sb.length());
				Date billDt = null;
				for (int i = 0; i < cur.getCount(); i++) {
					cur.moveToPosition(i);
					// Row columns: 0 SalesNo, 1 ODate, 2 Party, 3 OrderValue. The party goes on
					// the first line; bill, date and amount follow in 16+12+16 columns on the
					// second.
					sb.append(cur.getString(2).trim() + "\n");
					sb.append(String.format("%-16s", cur.getString(0)));

					try {

						billDt = curFormater.parse(cur.getString(1).toString());

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					sb.append(String.format("%12s", df.format(billDt)));
					sb
							.append(String.format("%16s",String.format("%.2f", cur.getDouble(3))));
					mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
					sb.delete(0, sb.length());


				}
				mBtp.addText("\n\n\n");
			}

		} catch (Exception e) {
			ShowMsg.showException(e, "Sales Report", mContext);
			return false;
		} finally {
			// Closes the aggregate cursors opened by FIllSalesList as well as the local ones.
			Utils.closeQuietly(cur, cur1, curcount, curtotal);
		}


		return true;
	}
	/**
	 * Receipt report for the Fromd to Tod range. It follows the sales report's flow, using
	 * FIllReceiptList and ReceiptMaster rows.
	 */
	private boolean creatReceiptReportData(){

		final StringBuilder sb = new StringBuilder();
		if (mBtp.getState() != 3) {
			Toast.makeText(PrinterNgx3InchActivity.this, "Printer is not connected",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSansMono.ttf");


		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd");

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");


		Cursor cur=null,cur1=null;
		String CompName="",Adrs1="",Adrs2="",Mob="",Ph="",Email="",Gstin="", Totalrec="",TotalAmt="";

		try {
			// Must run first: it converts the dates and sets query, queryArgs, curcount and
			// curtotal for the receipt tables.
			FIllReceiptList();
			cur = mDatabase.rawQuery(query, queryArgs);

			if (curcount != null && curcount.getCount() !=0 && curtotal.getCount()!=0) {
				curcount.moveToNext();
				curtotal.moveToNext();
				Totalrec=curcount.getString(0);
				TotalAmt= curtotal.getString(0);

			}
			String query1="select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration " +
					"from CompanyMaster WHERE ID=?";
			cur1 = mDatabase.rawQuery(query1, new String[]{appGlobal.getCompany()});

			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();

					CompName=cur1.getString(0);

					Adrs1=cur1.getString(1);
					Adrs2=cur1.getString(2);
					Ph=cur1.getString(3);
					Mob=cur1.getString(4);
					Email=cur1.getString(5);

					Gstin=cur1.getString(6);

					cur1.getString(7);
				}
				sb.delete(0, sb.length());

				TextPaint tp = new TextPaint();
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
				tp.setTextSize(24);
				tp.setColor(Color.BLACK);

				mBtp.addText("\n");
				mBtp.addText(CompName, Alignment.ALIGN_CENTER, tp);

				sb.append(Adrs1+"\n");
				sb.append(Adrs2+"\n");
				if (!Ph.trim().equals("")) {
					sb.append(Ph+"\n");
				}
				if (!Mob.trim().equals("")) {
					sb.append(Mob+"\n");
				}
				if (!Email.trim().equals("")) {
					sb.append(Email+"\n");
				}
				sb.append("GSTIN/TRN:" + Gstin+"\n");

				tp.setTextSize(20);
				tp.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());
				sb.append("RECIEPT REPROT"+"\n");
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());


				Date dateObj2 = null;
				Date dateObj3=null;
				try {

					dateObj2 = curFormater.parse(Fromd.toString());
					dateObj3 = curFormater.parse(Tod.toString());

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				String strf,strt;
				strf=df.format(dateObj2);
				strt=df.format(dateObj3);


				sb.append(String.format("%-16s", "From :"+strf));
				sb.append(String.format("%-26s", "To : "+strt) + "\n\n");
				sb.append("Total Receipt :" + Totalrec + "\n");
				sb.append("Total Amount  :" + String.format("%.2f", Double.parseDouble(TotalAmt)) + "\n");

				sb.append("--------------------------------------------");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

				sb.delete(0, sb.length());

				sb.append("Party Name"+"\n");
				sb.append(String.format("%-16s", "Bill No"));
				sb.append(String.format("%12s", "Date"));
				// Unlike the sales report, the header and each row end with a newline, and there
				// is no rule line under the header.
				sb.append(String.format("%16s", "Amount")+"\n");
				mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
				sb.delete(0, sb.length());

				Date billDt = null;
				for (int i = 0; i < cur.getCount(); i++) {
					cur.moveToPosition(i);
					// Columns: 0 RecNo, 1 RDate, 2 Party, 3 RecAmount.
					sb.append(cur.getString(2).trim() + "\n");
					sb.append(String.format("%-16s", cur.getString(0)));

					try {

						billDt = curFormater.parse(cur.getString(1).toString());

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					sb.append(String.format("%12s", df.format(billDt)));
					sb
							.append(String.format("%16s",
									String.format("%.2f", cur.getDouble(3)))+"\n");
					mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
					sb.delete(0, sb.length());

				}
				mBtp.addText("\n\n\n");
			}

		} catch (Exception e) {
			ShowMsg.showException(e, "Receipt Report", mContext);
			return false;
		} finally {
			Utils.closeQuietly(cur, cur1, curcount, curtotal);
		}


		return true;
	}


	/**
	 * Order summary for today: each item ordered today under the companyId extra, with its summed
	 * quantity and amount, by item name. The header uses the application's company while the rows
	 * filter by companyId.
	 */
	private boolean creatOrderSummaryData1(){

		final StringBuilder sb = new StringBuilder();
		if (mBtp.getState() != 3) {
			Toast.makeText(PrinterNgx3InchActivity.this, "Printer is not connected",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSansMono.ttf");


		Calendar c=Calendar.getInstance();
		SimpleDateFormat cdf = new SimpleDateFormat("yyyy-MM-dd");
		String todaydate = cdf.format(c.getTime());

		Cursor cur=null,cur1=null;
		String CompName="",Adrs1="",Adrs2="",Mob="",Ph="",Email="",Gstin="";
		try {
			// The inner join keeps only items with at least one order line today; qty and amt are
			// SUM(Qty) and SUM(total) per item. The bind order is date then company, matching the
			// placeholders.
			String query="Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it " +
					"Join (Select ItemID,SUM(Qty) qty,SUM(total) amt from SalesOrderDetails sd," +
					"SalesOrderMaster sm where sm.SalesID=sd.OrderID and date(sm.ODate)=? and sm.CompanyId=? group by ItemID) item on it.ID=item.ItemID " +
					"Order By ItemName";
			String query1="select DisplayName,Address1,Address2,Phone,Mobile,Email," +
					"GSTIN,Declaration from CompanyMaster WHERE ID=?";
			cur1 = mDatabase.rawQuery(query1, new String[]{appGlobal.getCompany()});
			cur = mDatabase.rawQuery(query, new String[]{todaydate, companyId});

			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				if (cur1 != null && cur1.getCount() > 0) {
					cur1.moveToFirst();

					CompName=cur1.getString(0);

					Adrs1=cur1.getString(1);
					Adrs2=cur1.getString(2);
					Ph=cur1.getString(3);
					Mob=cur1.getString(4);
					Email=cur1.getString(5);

					Gstin=cur1.getString(6);

					cur1.getString(7);
				}
				sb.delete(0, sb.length());

				TextPaint tp = new TextPaint();
				tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
				tp.setTextSize(24);
				tp.setColor(Color.BLACK);

				mBtp.addText("\n");
				mBtp.addText(CompName, Alignment.ALIGN_CENTER, tp);

				sb.append(Adrs1+"\n");
				sb.append(Adrs2+"\n");
				if (!Ph.trim().equals("")) {
					sb.append(Ph+"\n");
				}
				if (!Mob.trim().equals("")) {
					sb.append(Mob+"\n");
				}
				if (!Email.trim().equals("")) {
					sb.append(Email+"\n");
				}
				sb.append("GSTIN/TRN:" + Gstin+"\n");

				tp.setTextSize(20);
				tp.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);


				sb.delete(0, sb.length());
				sb.append("Order Summary"+"\n");
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());

				// Godown comes from the extras. The date shown is today's yyyy-MM-dd, the same
				// value the query filters on.
				sb.append("Godown     :"+godown+"\n");
				sb.append("Order Date :"+todaydate+"\n");
				sb.append("--------------------------------------------");
				// Every block of the summary is center-aligned, the table included.
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());

				sb.append(String.format("%-4s", "Sl"));
				sb.append(String.format("%-39s", "Item Name")+"\n");
				sb.append(String.format("%10s", " "));
				sb.append(String.format("%12s", "Qty"));
				sb.append(String.format("%22s","Amount"));
				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);
				sb.delete(0, sb.length());

				sb.append("--------------------------------------------");

				mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);

				sb.delete(0, sb.length());
				for (int i = 0; i < cur.getCount(); i++) {

					cur.moveToPosition(i);
					sb.append(String.format("%-4s", "" + (i + 1)));
					sb.append(String.format("%-39s", cur.getString(1)));
					sb.append("\n");
					sb.append(String.format("%10s", " "));
					// Quantity and amount are formatted to two decimals in 12 and 22 columns after
					// a 10-space indent: 3 and 450 print as 3.00 and 450.00.
					sb.append(String.format("%12s", String.format("%.2f", cur.getDouble(3))));
					sb.append(String.format("%22s",String.format("%.2f", cur.getDouble(5))));
					sb.append("\n");
					mBtp.addText(sb.toString(), Alignment.ALIGN_CENTER, tp);
					sb.delete(0, sb.length());

				}


				mBtp.addText("\n\n\n");
			}

		} catch (Exception e) {
			ShowMsg.showException(e, "Order Summary", mContext);
			return false;
		} finally {
			Utils.closeQuietly(cur, cur1);
		}


		return true;
	}
	/**
	 * Prepares the sales report. It converts Fromd and Tod from dd-MM-yyyy to yyyy-MM-dd, chooses
	 * the user filter from the UserLogin table, and opens the list query text plus the count and
	 * sum cursors with the same four bind values.
	 */
	private void FIllSalesList(){
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");

		try {

			// Text that does not parse as dd-MM-yyyy is left unchanged and is bound to the queries
			// as it is.
			Fromd=DateFormat.format("yyyy-MM-dd", curFormater.parse(Fromd.toString()).getTime());
			Tod=DateFormat.format("yyyy-MM-dd", curFormater.parse(Tod.toString()).getTime());
			Log.e("Fromd",Fromd.toString() );

		} catch (ParseException e)

		{

		}
		Gloabal app=(Gloabal)getApplicationContext();
		// Creates UserLogin when missing, so the select below has a table to read on a new
		// database.
		String createLoginTable = "Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)";
		mDatabase.execSQL(createLoginTable);
		Cursor cur = mDatabase.rawQuery("Select * From UserLogin",null);
		if(cur!=null){
			if(cur.getCount()!=0){
				cur.moveToFirst();
				// Status 1 in the first UserLogin row binds the application user. Any other
				// status, an empty table or a null cursor binds the UserID field, which stays "0"
				// unless a user branch has already set it.
				if(cur.getString(2).equals("1")) {
					UTYPE="User";
					UserID=app.getAppUser();
					query = "Select SalesNo _id,ODate,Party ,OrderValue," +
							"SalesID,lattitude, longitude From SalesMaster where CompanyId=?" +
							" and UserID=?" +
							" and Date(ODate)>=? and Date(ODate)<=? order by SalesID desc";
					// Bind order company, user, from, to matches the placeholders of all three
					// queries. yyyy-MM-dd strings compare in date order, so the >= and <= tests
					// give an inclusive range.
					queryArgs = new String[]{app.getCompany(), app.getAppUser(), Fromd.toString(), Tod.toString()};
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from SalesMaster where CompanyId=?"
											+ " and UserID=?"
											+ " and Date(ODate)>=?"
											+ " and Date(ODate)<=? ", queryArgs);
					// Sum over the same filter; SQLite returns null for it when no row matches.
					curtotal = mDatabase
							.rawQuery(
									"select SUM(OrderValue) as total from SalesMaster where CompanyId=?"
											+ " and UserID=?"
											+ " and Date(ODate)>=?"
											+ " and Date(ODate)<=? ", queryArgs);

				}else {
					UTYPE = "Admin";
					query = "Select SalesNo _id,ODate,Party ,OrderValue," +
							"SalesID,lattitude, longitude From SalesMaster" +
							" where CompanyId=? and UserID=?" +
							" and Date(ODate)>=? and Date(ODate)<=?" +
							" order by SalesID desc";
					queryArgs = new String[]{app.getCompany(), UserID, Fromd.toString(), Tod.toString()};
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from SalesMaster where CompanyId=?"
											+ " and UserID=? and Date(ODate)>=?"
											+ " and Date(ODate)<=? ",
									queryArgs);
					curtotal = mDatabase
							.rawQuery(
									"select SUM(OrderValue) as total from SalesMaster where CompanyId=?"
											+ " and UserID=? and Date(ODate)>=?"
											+ " and Date(ODate)<=? ",
									queryArgs);
				}
			}else{
				UTYPE="Admin";
				query = "Select SalesNo _id,ODate,Party ,OrderValue," +
						"SalesID,lattitude, longitude From SalesMaster" +
						"  where CompanyId=? and UserID=?" +
						" and Date(ODate)>=? and Date(ODate)<=?" +
						" order by SalesID desc";
				queryArgs = new String[]{app.getCompany(), UserID, Fromd.toString(), Tod.toString()};
				curcount = mDatabase
						.rawQuery(
								"select count(*) as cnt from SalesMaster where CompanyId=?"
										+ " and UserID=? and Date(ODate)>=?"
										+ " and Date(ODate)<=? ",
								queryArgs);
				curtotal = mDatabase
						.rawQuery(
								"select SUM(OrderValue) as total from SalesMaster where CompanyId=?"
										+ " and UserID=? and Date(ODate)>=?"
										+ " and Date(ODate)<=? ",
								queryArgs);
			}
		}else{
			UTYPE="Admin";
			query = "Select SalesNo _id,ODate,Party ,OrderValue," +
					"SalesID,lattitude, longitude From SalesMaster" +
					"  where CompanyId=? and UserID=?" +
					" and Date(ODate)>=? and Date(ODate)<=?" +
					" order by SalesID desc";
			queryArgs = new String[]{app.getCompany(), UserID, Fromd.toString(), Tod.toString()};
			curcount = mDatabase
					.rawQuery(
							"select count(*) as cnt from SalesMaster where CompanyId=?"
									+ " and UserID=? and Date(ODate)>=?"
									+ " and Date(ODate)<=? ",
							queryArgs);
			curtotal = mDatabase
					.rawQuery(
							"select SUM(OrderValue) as total from SalesMaster where CompanyId=?"
									+ " and UserID=? and Date(ODate)>=?"
									+ " and Date(ODate)<=? ",
							queryArgs);
		}
		// Only the UserLogin cursor is closed here; curcount and curtotal stay open for
		// creatSalesReportData to read and close.
		Utils.closeQuietly(cur);
	}
	/**
	 * Same steps as FIllSalesList for ReceiptMaster, filtering on RDate, ordering by RecID and
	 * summing RecAmount.
	 */
	private void FIllReceiptList(){
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");

		try {

			Fromd=DateFormat.format("yyyy-MM-dd", curFormater.parse(Fromd.toString()).getTime());
			Tod=DateFormat.format("yyyy-MM-dd", curFormater.parse(Tod.toString()).getTime());
			Log.e("Fromd",Fromd.toString() );

		} catch (ParseException e)

		{

		}
		Gloabal app=(Gloabal)getApplicationContext();
		String createLoginTable = "Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)";
		mDatabase.execSQL(createLoginTable);
		Cursor cur = mDatabase.rawQuery("Select * From UserLogin",null);
		if(cur!=null){
			if(cur.getCount()!=0){
				cur.moveToFirst();
				// Same user rule as the sales list: status 1 binds the application user, otherwise
				// the UserID field.
				if(cur.getString(2).equals("1")) {
					UTYPE="User";
					UserID=app.getAppUser();
					query = "Select RecNo _id,RDate,Party ,RecAmount," +
							"RecID,lattitude, longitude From ReceiptMaster where CompanyId=?" +
							" and UserID=?" +
							" and Date(RDate)>=? and Date(RDate)<=? order by RecID desc";
					queryArgs = new String[]{app.getCompany(), app.getAppUser(), Fromd.toString(), Tod.toString()};
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from ReceiptMaster where CompanyId=?"
											+ " and UserID=?"
											+ " and Date(RDate)>=?"
											+ " and Date(RDate)<=? ", queryArgs);
					curtotal = mDatabase
							.rawQuery(
									"select SUM(RecAmount) as total from ReceiptMaster where CompanyId=?"
											+ " and UserID=?"
											+ " and Date(RDate)>=?"
											+ " and Date(RDate)<=? ", queryArgs);

				}else {
					UTYPE = "Admin";
					query = "Select RecNo _id,RDate,Party ,RecAmount," +
							"RecID,lattitude, longitude From ReceiptMaster" +
							" where CompanyId=? and UserID=?" +
							" and Date(RDate)>=? and Date(RDate)<=?" +
							" order by RecID desc";
					queryArgs = new String[]{app.getCompany(), UserID, Fromd.toString(), Tod.toString()};
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from ReceiptMaster where CompanyId=?"
											+ " and UserID=? and Date(RDate)>=?"
											+ " and Date(RDate)<=? ",
									queryArgs);
					curtotal = mDatabase
							.rawQuery(
									"select SUM(RecAmount) as total from ReceiptMaster where CompanyId=?"
											+ " and UserID=? and Date(RDate)>=?"
											+ " and Date(RDate)<=? ",
									queryArgs);
				}
			}else{
				UTYPE="Admin";
				query = "Select RecNo _id,RDate,Party ,RecAmount," +
						"RecID,lattitude, longitude From ReceiptMaster" +
						"  where CompanyId=? and UserID=?" +
						" and Date(RDate)>=? and Date(RDate)<=?" +
						" order by RecID desc";
				queryArgs = new String[]{app.getCompany(), UserID, Fromd.toString(), Tod.toString()};
				curcount = mDatabase
						.rawQuery(
								"select count(*) as cnt from ReceiptMaster where CompanyId=?"
										+ " and UserID=? and Date(RDate)>=?"
										+ " and Date(RDate)<=? ",
								queryArgs);
				curtotal = mDatabase
						.rawQuery(
								"select SUM(RecAmount) as total from ReceiptMaster where CompanyId=?"
										+ " and UserID=? and Date(RDate)>=?"
										+ " and Date(RDate)<=? ",
								queryArgs);
			}
		}else{
			UTYPE="Admin";
			query = "Select RecNo _id,RDate,Party ,RecAmount," +
					"RecID,lattitude, longitude From ReceiptMaster" +
					"  where CompanyId=? and UserID=?" +
					" and Date(RDate)>=? and Date(RDate)<=?" +
					" order by RecID desc";
			queryArgs = new String[]{app.getCompany(), UserID, Fromd.toString(), Tod.toString()};
			curcount = mDatabase
					.rawQuery(
							"select count(*) as cnt from ReceiptMaster where CompanyId=?"
									+ " and UserID=? and Date(RDate)>=?"
									+ " and Date(RDate)<=? ",
							queryArgs);
			curtotal = mDatabase
					.rawQuery(
							"select SUM(RecAmount) as total from ReceiptMaster where CompanyId=?"
									+ " and UserID=? and Date(RDate)>=?"
									+ " and Date(RDate)<=? ",
							queryArgs);
		}
		Log.e("query",query );
		// curcount and curtotal stay open for creatReceiptReportData to read and close.
		Utils.closeQuietly(cur);
	}


	/**
	 * Prints a fixed sample bill from literal text without reading the database: title at 30 bold,
	 * body at 20, net amount at 25 bold, payment line at 20. Unlike the builders, it checks the
	 * state and calls print itself, and any exception is only logged.
	 */
	private void printEnglishBill() {
		final StringBuilder sb = new StringBuilder();

		try {
			if (mBtp.getState() != 3) {
				Toast.makeText(this, "Printer is not connected",
						Toast.LENGTH_SHORT).show();
				return;
			}

			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/DroidSansMono.ttf");

			TextPaint tp = new TextPaint();
			tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
			tp.setTextSize(30);
			tp.setColor(Color.BLACK);

			mBtp.addText("Cash Bill", Alignment.ALIGN_CENTER, tp);

			sb.append("Date: 31-05-2017  Bill No: 001\n");
			sb.append("--------------------------------");
			sb.append("\n");
			sb.append("Name: Suresh\n");
			sb.append("Place: Bangalore\n");

			sb.append("--------------------------------");
			sb.append("\n");

			// The column header row here is 32 characters wide, narrower than the 44-character
			// rows of the database builders.
			sb.append("Particulars    Qty   Rate    Amt\n");

			sb.append("--------------------------------");
			sb.append("\n");
			sb.append("Reynolds Pen     2     10     20\n");
			sb.append("Nataraj Eraser  10      5     50\n");
			sb.append("--------------------------------");
			sb.append("\n");
			sb.append("Tot Items: 2      Amount: 66.50\n");
			sb.append("Tot Qty  :12     Vat Amt:  3.50\n");
			sb.append("                  -------------");

			tp.setTextSize(20);
			tp.setTypeface(typeface);
			mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
			sb.setLength(0);

			sb.append("           Net Amt: 70.00");
			tp.setTextSize(25);
			tp.setTypeface(Typeface.create(typeface, Typeface.BOLD));
			mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);
			sb.setLength(0);

			sb.append("Payment Mode: CASH\n\n\n");
			tp.setTextSize(20);
			tp.setTypeface(typeface);
			mBtp.addText(sb.toString(), Alignment.ALIGN_NORMAL, tp);

			mBtp.print();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}


}
