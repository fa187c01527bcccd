/*
 * Builds a 32-column plain-text slip from the local SQLite database as soon as the activity is
 * created, and sends it to a paired Bluetooth printer. onCreate reads the TYPE, ID and FROM extras
 * (and TO for reports), calls one of the creat…Data builders, then runs findBT, openBT, sendData
 * and closeBT in that order. Every builder flushes its scratch StringBuilder into the shared
 * forcheck buffer, which sendData writes to the socket. The two report builders first call
 * FIllSalesList or FIllReceiptList, which set the query, curcount and curtotal fields that the
 * builders then read. Document printouts go to the matching report screen only when FROM is
 * "ENTRY", while stock and report printouts always finish.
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

public class PrintSOSunmi extends AppCompatActivity {
	private byte FONT_TYPE;
	/**
	 * Count and sum cursors for the selected date range. FIllSalesList or FIllReceiptList opens
	 * them, and the report builder reads their first row and closes them right away.
	 */
	Cursor curcount,curtotal;

	BluetoothAdapter mBluetoothAdapter;
    /**
     * Connection state that openBT fills in. sendData and the listener thread use it, and closeBT
     * closes it; the fields stay null if the connection never succeeds.
     */
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
	SQLiteDatabase mDatabase;
	/**
	 * Receive-side state of the listener thread. Bytes collect in readBuffer up to
	 * readBufferPosition until a newline arrives.
	 */
	byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile, so the worker thread sees the true value that closeBT sets from the main thread
     * and leaves its polling loop.
     */
    volatile boolean stopWorker;
    EditText bname;
    Gloabal app;
    ApplicationPermissions permissions;
    Bundle extras;
    /**
     * The "" defaults keep the equals checks in onCreate from failing when the intent carries no
     * extras. In that case no branch matches and nothing is printed.
     */
    String ID="",type="",From="";
    /**
     * Accumulates the whole slip for this activity instance; sendData writes out its entire
     * content. Each builder appends to it piece by piece through its local text buffer.
     */
    StringBuilder forcheck = new StringBuilder();
	/**
	 * UserID starts at "0" and stays that way in the Admin branches, so those queries filter on
	 * UserID=0. query holds the report list SQL that the FIll methods build and the report
	 * builders run.
	 */
	String UserID = "0",query="";
	/**
	 * Hold the report range. They arrive as dd-MM-yyyy from the FROM/TO extras, and the FIll
	 * methods rewrite them to yyyy-MM-dd before they are used in SQL and parsed for printing.
	 */
	CharSequence Fromd="",Tod="";
	/**
	 * Set to "User" or "Admin" by the FIll methods, depending on the UserLogin status row.
	 */
	String UTYPE="";

    /**
     * Does all the work in onCreate. The slip is built and the printer connection opened, written
     * and closed on the main thread before any navigation happens, so the screen waits on the
     * Bluetooth connect.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_so);
		mDatabase=Gloabal.mDatabase;
        // Extras may be null. The later report branches read extras again without a check, but
        // they are reached only when TYPE was supplied.
        extras = getIntent().getExtras();
		app = ((Gloabal) getApplicationContext());
		permissions = app.getApplicationFeatures();
        if (extras != null) {
            type=(String)extras.get("TYPE");
            ID=(String)extras.get("ID");
            From=(String)extras.get("FROM");
        }
        // TYPE selects the builder. Each branch swallows builder and print exceptions separately,
        // so a failed builder still lets the print steps run with whatever forcheck already holds.
        if(type.equals("SALES"))
        {
            // Exceptions escaping the builder are only logged. The builders catch their own
            // exceptions and return false, and that return value is ignored here.
            try {
                creatSalesData();
            } catch (Exception e) {
                Log.e("Exception",e.toString());
            }

            try {
				// findBT must run first because openBT uses the mmDevice it sets. If no paired
				// device matches, mmDevice stays null, openBT's catch says the printer cannot be
				// reached, and sendData and closeBT then fail silently.
				findBT(app.getDeviceAddress().toString());openBT();sendData();closeBT();
            } catch (Exception e) {

            }
            // Only an "ENTRY" caller is sent on to the sales report list and this activity
            // finished. Other callers keep this activity on the back stack.
            if(From.equals("ENTRY")) {
                Intent i = new Intent(PrintSOSunmi.this, SalesReport.class);
                startActivity(i);
                finish();
            }
        }
        else if(type.equals("SALESRETURN"))
        {
            try {
                creatSalesReturnData();
            } catch (Exception e) {

            }
            try {
                findBT(app.getDeviceAddress().toString());openBT();sendData();closeBT();
            } catch (Exception e) {

            }
            if(From.equals("ENTRY")) {
                Intent i = new Intent(PrintSOSunmi.this, SalesReturnReport.class);
                startActivity(i);
                finish();
            }
        }
        else if(type.equals("RECEIPT"))
        {
            try {
                creatReceiptData();
            } catch (Exception e) {

            }

            try {
                findBT(app.getDeviceAddress().toString());openBT();sendData();closeBT();
            } catch (Exception e) {

            }
            if(From.equals("ENTRY")) {
                Intent i = new Intent(PrintSOSunmi.this, ReceiptReport.class);
                startActivity(i);
                finish();
            }
        }
        else if(type.equals("SALESORDER"))
        {
            try {
                creatSalesOrderData();
            } catch (Exception e) {

            }
            try {
                    findBT(app.getDeviceAddress().toString());openBT();sendData();closeBT();
            } catch (Exception e) {

            }
            if(From.equals("ENTRY")) {
                Intent i = new Intent(PrintSOSunmi.this, SalesOrderReport.class);
                startActivity(i);
                finish();
            }
        }
        else if(type.equals("STOCKITEM"))
        {
            try {
                creatStockItemData();
            } catch (Exception e) {

            }
            try {
                findBT(app.getDeviceAddress().toString());openBT();sendData();closeBT();
            } catch (Exception e) {

            }
            // Stock and report printouts always finish after printing, whatever the FROM extra
            // holds.
            finish();
        }
        else if(type.equals("SALESREPORT"))
        {
            // For report types the FROM extra carries the start date instead of a caller tag, and
            // TO the end date. Both are expected in dd-MM-yyyy form, which FIllSalesList converts.
            Fromd=(String)extras.get("FROM");
            Tod=(String)extras.get("TO");
            try {
                creatSalesReportData();
            } catch (Exception e) {

            }
            try {
                findBT(app.getDeviceAddress().toString());openBT();sendData();closeBT();
            } catch (Exception e) {

            }
            finish();
        }
        else if(type.equals("RECEIPTREPORT"))
        {
            Fromd=(String)extras.get("FROM");
            Tod=(String)extras.get("TO");
            try {
                creatReceiptReportData();
            } catch (Exception e) {

            }
            try {
                findBT(app.getDeviceAddress().toString());openBT();sendData();closeBT();
            } catch (Exception e) {

            }
            finish();
        }
    }

	/**
	 * Builds a sales-return slip: number, date and party, one block per returned item, a subtotal
	 * of the item totals, the positive ledger amounts, then the total stored on the master row. It
	 * returns true even when no master row matches, which leaves forcheck empty, and returns false
	 * on any exception.
	 */
	private boolean creatSalesReturnData() {
		double ProdcutTotal = 0;
		StringBuilder text = new StringBuilder();
		try {
			// Round-trips ID through Long so a non-numeric ID throws before any SQL is built, and
			// the method returns false. Leading zeros are dropped, for example "007" becomes "7".
			ID = String.valueOf(Long.parseLong(ID));
			String q = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster where ReturnID ="
					+ ID + " and CompanyId="+app.getCompany();
			Cursor Qry = Gloabal.dbConnection.GetCursor(q);
			if (Qry != null) {
				if (Qry.getCount() > 0) {
					Log.e("getCount", String.valueOf(Qry.getCount()));
					Qry.moveToFirst();
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("\n");
					Date datec = null;
					// Only the leading yyyy-MM-dd part must match, because parse(String) ignores
					// trailing text. If parsing fails, datec stays null and formatting it below
					// throws, so the outer catch returns false.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						datec = sdf.parse(Qry.getString(2).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");

					text.append("Sales Ret No : "
							+ Qry.getString(1).toString() + "\n" + "Date :" + sdf1.format(datec)
							+ "\n");
					text.append("Party : " + Qry.getString(3).toString() + "\n");
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// The four headings take 7 + 5 + 10 + 10 = 32 characters, one full printer
					// line.
					text.append(String.format("%-7s", "Item"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-5s", "Qty"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-10s", "Rate"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%10s", "Amount"));
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					String p = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval From SalesReturnDetails where ReturnID="
							+ ID + "  and CompanyId="+app.getCompany();
					Cursor c = Gloabal.dbConnection.GetCursor(p);
					c.moveToFirst();
					for (int j = 0; j < c.getCount(); j++) {
						// The subtotal adds the stored total column (index 6) as text. For rows of
						// 20.00 and 15.50 it reaches 35.50, printed later with two decimals.
						ProdcutTotal +=Double.parseDouble(c.getString(6));
						text.append(String.format("%-32s",c.getString(0).toString()));//ITEM
						forcheck.append(text);
						text.delete(0, text.length());
						text.append("\n");
						forcheck.append(text);
						text.delete(0, text.length());
						// Quantity is padded to 5, rate to 10 and amount right-aligned in 10, both
						// with two decimals, matching the Qty, Rate and Amount headings.
						text.append(String.format("%-5s", c.getString(1).toString()));
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%-10s",String.format("%.2f",c.getDouble(3)).toString()));//RATE
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%10s",String.format("%.2f",c.getDouble(6)).toString()));//AMOUNT
						forcheck.append(text);
						text.delete(0, text.length());
						c.moveToNext();
					}
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					String B = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID="
							+ ID + "  and CompanyId="+app.getCompany();
					Cursor d = Gloabal.dbConnection.GetCursor(B);
					// With no ledger cursor, only the Total line prints. With one, the subtotal
					// prints first and then each ledger row.
					if (d != null) {
						text.append("Subtotal :");
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%.2f",ProdcutTotal).toString()+" \n");
						forcheck.append(text);
						text.delete(0, text.length());
						d.moveToFirst();
						for (int b = 0; b < d.getCount(); b++) {
							// Only ledger amounts above zero are printed here. Zero and negative
							// amounts are skipped.
							if (Double.valueOf(d.getDouble(2)) > 0) {
								text.append(d.getString(0));
								forcheck.append(text);
								text.delete(0, text.length());
								text.append(String.format("%.2f",Double.valueOf(d.getDouble(2))).toString()+" : \n");
								forcheck.append(text);
								text.delete(0, text.length());
							}
							d.moveToNext();
						}
						text.append("Total :");
						forcheck.append(text);
						text.delete(0, text.length());
						// The total is the master VALUE column (index 7), read as stored and not
						// recomputed from the lines above it.
						text.append(String.format("%.2f",Double.valueOf(Qry.getDouble(7))).toString()+" \n");
						forcheck.append(text);
						text.delete(0, text.length());
					}else {
						text.append("Total :");
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%.2f",Double.valueOf(Qry.getDouble(7))).toString()+" \n");
						forcheck.append(text);
						text.delete(0, text.length());
					}
					text.append("\n\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// Item and ledger cursors are closed here. The master cursor closes after this
					// block, even when it had no rows.
					Utils.closeQuietly(c, d);
				}
				Qry.close();
			}
			return true;
		} catch (Exception ex) {
			Log.e("Exception", ex.toString());
			return false;
		}
	}

    /**
     * Builds a sales invoice: company header, invoice title, number with date and time, party and
     * GSTIN, item rows, free items, quantity and amount totals, discount and ledger lines, then
     * the net total from the master row. It returns true when no master row matches and false on
     * any exception.
     */
    private boolean creatSalesData() {
		double totQty = 0;
		StringBuilder text = new StringBuilder();
		try {
			ID = String.valueOf(Long.parseLong(ID));
			String q = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesMaster where SalesID ="
					+ ID + " and CompanyId="+app.getCompany();
			Cursor Qry = Gloabal.dbConnection.GetCursor(q);
			if (Qry != null) {
				if (Qry.getCount() > 0) {
					Log.e("getCount", String.valueOf(Qry.getCount()));
					Qry.moveToFirst();
					String partyGstin = "";
					// Column 10 of the master row is the party's GSTIN. It prints only when
					// non-empty.
					partyGstin=Qry.getString(10).toString();
					forcheck.append(text);
					text.delete(0, text.length());
					// text is not cleared after this newline, so it is flushed again with the
					// header block below, and the slip starts with two line breaks.
					text.append("\n");
					forcheck.append(text);
					// The sales date is stored with a time part. A parse failure leaves datec null
					// and makes the date and time formatting below throw, ending in a false
					// return.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date datec = null;
					try {
						datec = sdf.parse(Qry.getString(2).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
					// Twelve-hour time with an AM/PM marker, printed next to the dd/MM/yyyy date.
					SimpleDateFormat timeformat = new SimpleDateFormat("hh:mm:ss a");

					String date = dateformat.format(datec),time = timeformat.format(datec);

					String DName="",Add1="",Add2="",Phone="",Mobile="",Email="",GSTN="",Decla="";
					// Company details come from CompanyMaster for the current company. If no row
					// is found, all fields stay empty, so the three fixed header lines print blank
					// and the optional ones are skipped.
					Cursor Cp = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+app.getCompany());
					if (Cp != null) {
						if (Cp.getCount() > 0) {
							Cp.moveToFirst();
							DName = Cp.getString(0);
							Add1 = Cp.getString(1);
							Add2 = Cp.getString(2);
							Phone = Cp.getString(3);
							Mobile = Cp.getString(4);
							Email = Cp.getString(5);
							GSTN = Cp.getString(6);
							Decla = Cp.getString(7);
						}
					}
					// Each header line is passed to Gloabal.center with width 32, the same width
					// as the separator lines.
					text.append(Gloabal.center(DName,32) + "\n");
					text.append(Gloabal.center(Add1,32) + "\n");
					text.append(Gloabal.center(Add2,32) + "\n");
					if(!Phone.trim().equals("")) {
						text.append(Gloabal.center(Phone,32) + "\n");
					}
					if(!Mobile.trim().equals("")) {
						text.append(Gloabal.center(Mobile,32) + "\n");
					}
					if(!Email.trim().equals("")) {
						text.append(Gloabal.center(Email,32) + "\n");
					}
					// The company GSTIN line is printed whenever permissions.gstTax differs from
					// 1000.
					if(permissions.gstTax!=1000) {
						text.append(Gloabal.center("GSTIN/TRN:" + GSTN,32) + "\n");
					}
					// The gstTax test picks the title, TAX INVOICE or SALES INVOICE, and a
					// composite company overrides both with "Bill Of Supply".
					String invoiceTitle = permissions.gstTax!=1000?"TAX INVOICE":"SALES INVOICE";
					text.append(Gloabal.center(Gloabal.dbConnection.isCompositCompany()?"Bill Of Supply":invoiceTitle,32) + "\n");
					text.append("No : " + Qry.getString(1).toString() + "\n"+ "Date :"+date+" "+time+"\n");
					text.append("Party : " + Qry.getString(3).toString() + "\n");
					if(!partyGstin.equals("")) {
						text.append("GSTIN/TRN : " +partyGstin+"\n");
					}
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// The column headings take 5 + 5 + 8 + 6 + 8 = 32 characters.
					text.append(String.format("%-5s", "Item"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-5s", "Qty"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-8s", "Rate"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-6s", "Tax"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%8s", "Amount"));
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// Indexes used below: 1 quantity, 8 discount value, 10 IGST percent, 11
					// entered rate, 12 free quantity.
					String p = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,enteredRate,fQty From SalesDetails where OrderID="
							+ ID + "  and CompanyId="+app.getCompany();
					Cursor c = Gloabal.dbConnection.GetCursor(p);
					double ProdcutTotal = 0,discAmt = 0;
					boolean marked = false;
					// The first pass prints the charged lines and sets marked when any row has a
					// free quantity, which enables the second pass.
					for (int j = 0; j < c.getCount(); j++) {
					    c.moveToPosition(j);
					    if(c.getDouble(12)>0){
					        marked = true;
                        }
						// The line amount is quantity times entered rate. For example, 3 × 12.50
						// gives 37.50, which is added to ProdcutTotal and printed right-aligned in
						// 10 as "     37.50".
						ProdcutTotal +=(c.getDouble(1)*Double.parseDouble(c.getString(11)));
						totQty += Double.parseDouble(c.getString(1));
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%-7s", c.getString(0).toString())+"\n");//ITEM
						forcheck.append(text);
						text.delete(0, text.length());
						// The item name stands on its own line. The figures line starts with "- "
						// right-aligned in 4, which gives "  - ", followed by the quantity.
						text.append(String.format("%4s", "- "));
						text.append(String.format("%-5s", c.getString(1).toString()));
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%-10s",String.format("%.2f",c.getDouble(11)).toString()));//RATE
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%-3s", Gloabal.decimal.format(c.getDouble(10)).toString()));//TAX
						forcheck.append(text);
						text.delete(0, text.length());
                        double amt = c.getDouble(1)*c.getDouble(11);
						discAmt+=c.getDouble(8);
						text.append(String.format("%10s",String.format("%.2f",amt).toString()));//AMOUNT
						// j is always below the count inside the loop, so every item row ends with
						// a line break.
						if(j<c.getCount()){
							text.append("\n");
						}
						forcheck.append(text);
						text.delete(0, text.length());
					}
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// The second pass lists rows with a free quantity, and prints "-" in the rate,
					// tax and amount columns.
					if(marked) {
					    text.append("Free Items\n");
                        for (int j = 0; j < c.getCount(); j++) {
                            c.moveToPosition(j);
                            if (c.getDouble(12) > 0) {
                                // Free quantity is added to totQty but not to ProdcutTotal. For
                                // example, 2 sold plus 1 free gives a Total quantity of 3.0 and
                                // charges only the 2.
                                totQty+=Double.parseDouble(c.getString(12));
                                forcheck.append(text);
                                text.delete(0, text.length());
                                text.append(String.format("%-7s", c.getString(0).toString()) + "\n");//ITEM
                                forcheck.append(text);
                                text.delete(0, text.length());
                                text.append(String.format("%4s", "- "));
                                text.append(String.format("%-5s", c.getString(12).toString()));
                                forcheck.append(text);
                                text.delete(0, text.length());
                                text.append(String.format("%-10s", "-"));//RATE
                                forcheck.append(text);
                                text.delete(0, text.length());
                                text.append(String.format("%-3s", "-"));//TAX
                                forcheck.append(text);
                                text.delete(0, text.length());
								text.append(String.format("%10s",  "-"));//AMOUNT
								if (j < c.getCount()) {
									text.append("\n");
								}
                                forcheck.append(text);
                                text.delete(0, text.length());
                            }
                        }

                        text.append("\n");
                        forcheck.append(text);
                        text.delete(0, text.length());
                    }
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// The total row takes 7 + 7 + 18 = 32 characters. totQty is printed as a
					// double, so whole quantities show as "3.0".
					text.append(String.format("%-7s", "Total"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-7s","" + totQty));//QTY
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%18s",String.format("%.2f",ProdcutTotal).toString()));//AMOUNT
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					String B = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID="
							+ ID + "  and CompanyId="+app.getCompany();
					Cursor d = Gloabal.dbConnection.GetCursor(B);
					// Discount and ledger rows each use 11 + 21 = 32 characters. The discount line
					// appears only when the summed discount values are non-zero.
					if (d != null) {
						if (discAmt!=0) {
							text.append(String.format("%11s", "Disc"));
							forcheck.append(text);
							text.delete(0, text.length());
							text.append(String.format("%21s",String.format("%.2f",discAmt).toString()));
							forcheck.append(text);
							text.delete(0, text.length());
						}
						d.moveToFirst();
						for (int b = 0; b < d.getCount(); b++) {
							// Unlike the return slip, this keeps negative ledger amounts and skips
							// only exact zeros.
							if (Double.valueOf(d.getDouble(2)) != 0) {
								text.append(String.format("%11s",d.getString(0)));
								forcheck.append(text);
								text.delete(0, text.length());
								text.append(String.format("%21s",String.format("%.2f",Double.valueOf(d.getDouble(2))).toString()));
								forcheck.append(text);
								text.delete(0, text.length());

							}
							d.moveToNext();
						}
					}
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-11s","Net Total"));
					forcheck.append(text);
					text.delete(0, text.length());
					// The net total is the stored OrderValue (index 7), not a sum of the printed
					// figures.
					text.append(String.format("%21s",String.format("%.2f",Double.valueOf(Qry.getDouble(7))).toString()));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("\n\n\n\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// The item, ledger and company cursors are closed together. Qry is closed just
					// after.
					Utils.closeQuietly(c, d, Cp);
				}
				Qry.close();
			}
			return true;
		} catch (Exception ex) {
			Log.e("Exception", ex.toString());
			return false;
		}
	}


    /**
     * Fills the upidString resource with payee values from dbConnection, the order number, the
     * amount with two decimals in Locale.US and the uppercased currency. It then encodes the
     * result as a 200×200 QR bitmap.
     */
    private Bitmap getQrCode(double amount, String orderNo) {
        String upistr = getString(R.string.upidString,
                Gloabal.dbConnection.ispaymentUPIDPa(),
                Gloabal.dbConnection.ispaymentUPIDPn(),
                orderNo,
                String.format(Locale.US, "%.2f", amount),
                Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());

        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = null;
        try {
            // Any encoding failure is swallowed and the method returns null, so callers must
            // handle a null bitmap.
            bitmap = barcodeEncoder.encodeBitmap(upistr, BarcodeFormat.QR_CODE, 200, 200);
        } catch (Exception ignored) {
        }
        return bitmap;
    }

	/**
	 * Builds a sales-order slip with the same company header as the invoice, a fixed SALES ORDER
	 * title, date only, item rows, free items, discount and ledger lines, and the stored net
	 * total. It has no tax column and no quantity total row. It returns true when no master row
	 * matches and false on exceptions.
	 */
	private boolean creatSalesOrderData() {
		StringBuilder text = new StringBuilder();
		try {
			ID = String.valueOf(Long.parseLong(ID));
			String q = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID ="
					+ ID + " and CompanyId="+app.getCompany();
			Cursor Qry = Gloabal.dbConnection.GetCursor(q);
			if (Qry != null) {
				if (Qry.getCount() > 0) {
					Log.e("getCount", String.valueOf(Qry.getCount()));
					Qry.moveToFirst();
					String partyGstin = "";
					partyGstin=Qry.getString(10).toString();
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("\n");
					// As in the invoice, this newline remains in text and is flushed again with
					// the header, which gives two leading line breaks.
					forcheck.append(text);
					Date datec = null;
					// Order dates are parsed as yyyy-MM-dd only. Any time part is ignored, and a
					// failed parse leads to a false return when the date is formatted.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						datec = sdf.parse(Qry.getString(2).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
					String DName="",Add1="",Add2="",Phone="",Mobile="",Email="",GSTN="",Decla="";
					Cursor Cp = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+app.getCompany());
					if (Cp != null) {
						if (Cp.getCount() > 0) {
							Cp.moveToFirst();
							DName = Cp.getString(0);
							Add1 = Cp.getString(1);
							Add2 = Cp.getString(2);
							Phone = Cp.getString(3);
							Mobile = Cp.getString(4);
							Email = Cp.getString(5);
							GSTN = Cp.getString(6);
							Decla = Cp.getString(7);
						}
					}
					text.append(Gloabal.center(DName,32) + "\n");
					text.append(Gloabal.center(Add1,32) + "\n");
					text.append(Gloabal.center(Add2,32) + "\n");
					if(!Phone.trim().equals("")) {
						text.append(Gloabal.center(Phone,32) + "\n");
					}
					if(!Mobile.trim().equals("")) {
						text.append(Gloabal.center(Mobile,32) + "\n");
					}
					if(!Email.trim().equals("")) {
						text.append(Gloabal.center(Email,32) + "\n");
					}
					if(permissions.gstTax!=1000) {
						text.append(Gloabal.center("GSTIN/TRN:" + GSTN,32) + "\n");
					}
					text.append("            SALES ORDER\n");
					text.append("Order No : " + Qry.getString(1).toString()
							+ "\n" + "Date :" + sdf1.format(datec)
							+ "\n");
					text.append("Party : " + Qry.getString(3).toString() + "\n");
					if(!partyGstin.equals("")) {
						text.append("GSTIN/TRN : " + partyGstin + "\n");
					}
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());

					// The headings take 7 + 5 + 10 + 10 = 32 characters.
					text.append(String.format("%-7s", "Item"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-5s", "Qty"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-10s", "Rate"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%10s", "Amount"));
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					String p = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,fQty From SalesOrderDetails where OrderID="
							+ ID + "  and CompanyId="+app.getCompany();
					Cursor c = Gloabal.dbConnection.GetCursor(p);
					double ProdcutTotal = 0,discAmt = 0;
					boolean  marked = false;
					for (int j = 0; j < c.getCount(); j++) {
                        c.moveToPosition(j);
                        if(c.getDouble(11)>0) marked=true;
						// Here the printed amount and running total use the stored total column
						// (index 6), not quantity times rate as on the invoice. Index 11 is the
						// free quantity.
						ProdcutTotal +=(Double.parseDouble(c.getString(6)));
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%-7s", c.getString(0).toString())+"\n");//ITEM
						forcheck.append(text);
						text.delete(0, text.length());
						// The figures line starts with "- " right-aligned in 6, followed by the
						// quantity.
						text.append(String.format("%6s", "- "));
						text.append(String.format("%-5s", c.getString(1).toString()));
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%-10s",String.format("%.2f",c.getDouble(3)).toString()));//RATE
						forcheck.append(text);
						text.delete(0, text.length());
						double amt = (c.getDouble(1)*c.getDouble(3));
						discAmt+=c.getDouble(8);
						text.append(String.format("%11s",String.format("%.2f",c.getDouble(6)).toString()));//AMOUNT
						if(j<c.getCount()){
							text.append("\n");
						}
						forcheck.append(text);
						text.delete(0, text.length());
					}
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
                    // Free rows print their free quantity with "-" for rate and amount. They add
                    // nothing to any total.
                    if(marked) {
                        text.append("Free Items\n");
                        for (int j = 0; j < c.getCount(); j++) {
                            c.moveToPosition(j);
                            if (c.getDouble(11) > 0) {
                                forcheck.append(text);
                                text.delete(0, text.length());
                                text.append(String.format("%-7s", c.getString(0).toString()) + "\n");
                                forcheck.append(text);
                                text.delete(0, text.length());
                                text.append(String.format("%6s", "- "));
                                text.append(String.format("%-5s", c.getString(11).toString()));
                                forcheck.append(text);
                                text.delete(0, text.length());
                                text.append(String.format("%-10s", "-"));//RATE
                                forcheck.append(text);
                                text.delete(0, text.length());
                                text.append(String.format("%11s",  "-"));//AMOUNT
                                if (j < c.getCount()) {
                                    text.append("\n");
                                }
                                forcheck.append(text);
                                text.delete(0, text.length());
                            }
                        }

                        text.append("\n");
                        forcheck.append(text);
                        text.delete(0, text.length());
                    }
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());

					String B = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID="
							+ ID + "  and CompanyId="+app.getCompany();
					Cursor d = Gloabal.dbConnection.GetCursor(B);
					if (d != null) {
						if (discAmt!=0) {
							text.append(String.format("%11s", "Disc"));
							forcheck.append(text);
							text.delete(0, text.length());
							text.append(String.format("%21s",String.format("%.2f",discAmt).toString()));
							forcheck.append(text);
							text.delete(0, text.length());
						}
						d.moveToFirst();
						for (int b = 0; b < d.getCount(); b++) {
							if (Double.valueOf(d.getDouble(2)) != 0) {
								text.append(String.format("%11s",d.getString(0)));
								forcheck.append(text);
								text.delete(0, text.length());
								text.append(String.format("%21s",String.format("%.2f",Double.valueOf(d.getDouble(2))).toString()));
								forcheck.append(text);
								text.delete(0, text.length());

							}
							d.moveToNext();
						}
					}
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-11s","Net Total"));
					forcheck.append(text);
					text.delete(0, text.length());
					// The net total is the order's stored OrderValue.
					text.append(String.format("%21s",String.format("%.2f",Double.valueOf(Qry.getDouble(7))).toString()));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("\n\n\n\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// Writes the accumulated slip to standard output as well.
					System.out.println("## : "+forcheck.toString());
					Utils.closeQuietly(c, d, Cp);
				}
				Qry.close();
			}
			return true;
		} catch (Exception ex) {
			Log.e("Exception", ex.toString());
			return false;
		}
	}

	/**
	 * Builds a receipt slip: company header, receipt number and date, payer, receiving mode,
	 * amount, and the party's current outstanding when the receipt is linked to a party. It
	 * returns true when no receipt row matches and false on any exception.
	 */
	private boolean creatReceiptData() {
		StringBuilder text = new StringBuilder();
		try {
			ID = String.valueOf(Long.parseLong(ID));
			// The CASE column (index 5) reads 'Cash' for cash receipts and otherwise the Account
			// value. It is printed as "Received By".
			String q = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration,PartyID From ReceiptMaster where RecID ="
					+ ID + " and CompanyId="+app.getCompany();
			Cursor Qry = Gloabal.dbConnection.GetCursor(q);
			if (Qry != null) {
				if (Qry.getCount() > 0) {
					Log.e("getCount", String.valueOf(Qry.getCount()));
					Qry.moveToFirst();
					forcheck.append(text);
					text.delete(0, text.length());
					// This newline stays in text and is flushed with the company header that
					// follows.
					text.append("\n");
					Date datec = null;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						datec = sdf.parse(Qry.getString(2).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
					String DName="",Add1="",Add2="",Phone="",Mobile="",Email="",GSTN="",Decla="";
					Cursor Cp = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+app.getCompany());
					if (Cp != null) {
						if (Cp.getCount() > 0) {
							Cp.moveToFirst();
							DName = Cp.getString(0);
							Add1 = Cp.getString(1);
							Add2 = Cp.getString(2);
							Phone = Cp.getString(3);
							Mobile = Cp.getString(4);
							Email = Cp.getString(5);
							GSTN = Cp.getString(6);
							Decla = Cp.getString(7);
						}
					}
					text.append(Gloabal.center(DName,32) + "\n");
					text.append(Gloabal.center(Add1,32) + "\n");
					text.append(Gloabal.center(Add2,32) + "\n");
					if(!Phone.trim().equals("")) {
						text.append(Gloabal.center(Phone,32) + "\n");
					}
					if(!Mobile.trim().equals("")) {
						text.append(Gloabal.center(Mobile,32) + "\n");
					}
					if(!Email.trim().equals("")) {
						text.append(Gloabal.center(Email,32) + "\n");
					}
					if(permissions.gstTax!=1000) {
						text.append(Gloabal.center("GSTIN/TRN:" + GSTN,32) + "\n");
					}

					text.append("Rec No : " + Qry.getString(1).toString() + "\n"
							+ "Date :" + sdf1.format(datec) + "\n");
					text.append("Received from : " + Qry.getString(3).toString() + "\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("Received By : " + Qry.getString(5).toString() + "\n");

					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("Amount :");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%.2f",Double.valueOf(Qry.getDouble(6))).toString()+" \n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// The outstanding line is printed only when PartyID (index 8) is positive. Its
					// value comes from app.getPartyOutstanding, printed as returned.
					if(Qry.getInt(8)>0) {
						text.append("Current Outstanding :");
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(app.getPartyOutstanding(Qry.getInt(8))+" \n");
						forcheck.append(text);
						text.delete(0, text.length());
					}
					text.append("\n\n\n\n\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// Only the company and master cursors are opened here, and both are closed.
					if (Cp != null) Cp.close();
				}
				Qry.close();
			}
			return true;
		} catch (Exception ex) {
			Log.e("Exception", ex.toString());
			return false;
		}
	}

    /**
     * Builds an item register for today: for each item with positive closing stock, it prints
     * opening stock, today's return quantity, today's sales quantity and closing stock. Unlike the
     * document builders, it needs no ID.
     */
    private boolean creatStockItemData() {
        Calendar cal = Calendar.getInstance();
        // Today's date as yyyy-MM-dd, compared with date(ODate) and date(Date), so only sales and
        // returns dated today count.
        String Date = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        StringBuilder text = new StringBuilder();
        try {
            // fList adds the ItemMasterStock quantity to the stored ClosingStock; for example, 10
            // plus a stock row of -3 gives 7. sList and srList sum today's sales and return
            // quantities per item, with ifnull giving 0 where there are none. Only items whose
            // combined closing stock is above zero are listed, in name order.
            String Data = "Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode,fList.SOPen,ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty,fList.IGST from (Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen,m.opening,m.IGST From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId="+app.getCompany()+") as  fList left join (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId="+app.getCompany()+" and date(ODate)='"+Date+"')  group by itemID) as sList on fList.ID=sList.ItemID left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster where CompanyId="+app.getCompany()+" and date(Date)='"+Date+"')  group by itemID) as srList on fList.ID=srList.ItemID Where fList.ClosingStock>0 order by fList.ItemName";
            // Company details and the register rows are read straight from mDatabase. The same
            // register SQL is also run through dbConnection as qf.
            Cursor c = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+app.getCompany(), null);
			Cursor d = mDatabase.rawQuery(Data, null);
			Cursor qf = Gloabal.dbConnection.GetCursor(Data);
			// qf only decides whether anything prints. The printed rows come from d.
			if (qf != null) {
                if (qf.getCount() > 0) {
                    qf.moveToFirst();
                    Log.e(" c.moveToFirst();", String.valueOf(qf.getCount()));
                    forcheck.append(text);
                    text.delete(0, text.length());
					String DName = "",Add1="",Add2="",Phone="",Mobile="",Email="",GSTN="",Decla="";
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							DName = c.getString(0);
							Add1 = c.getString(1);
							Add2 = c.getString(2);
							Phone = c.getString(3);
							Mobile = c.getString(4);
							Email = c.getString(5);
							GSTN = c.getString(6);
							Decla = c.getString(7);
						}
					}
					text.append(Gloabal.center(DName,32) + "\n");
					text.append(Gloabal.center(Add1,32) + "\n");
					text.append(Gloabal.center(Add2,32) + "\n");
					if(!Phone.trim().equals("")) {
						text.append(Gloabal.center(Phone,32) + "\n");
					}
					if(!Mobile.trim().equals("")) {
						text.append(Gloabal.center(Mobile,32) + "\n");
					}
					if(!Email.trim().equals("")) {
						text.append(Gloabal.center(Email,32) + "\n");
					}
					if(permissions.gstTax!=1000) {
						text.append(Gloabal.center("GSTIN/TRN:" + GSTN,32) + "\n");
					}
					text.append("     Item Register \n\n");
					text.append("Date : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()) + "\n" );
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// The first heading line is 4 + 28 = 32 characters. The second is 2 + 8 + 7 +
					// 7 + 8 = 32 and carries no line break, so the dashes follow directly.
					text.append(String.format("%-4s","Sl"));
					text.append(String.format("%-28s","Name")+"\n");
					text.append(String.format("%2s"," "));
					text.append(String.format("%8s", "Op.St"));
					text.append(String.format("%7s","SR Qty"));
					text.append(String.format("%7s","S.Qty"));
					text.append(String.format("%8s","Cl.Stock"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					for (int i = 0; i < d.getCount(); i++) {
						d.moveToPosition(i);
						// Serial numbers start at 1, left-aligned in 4, followed by the item name
						// padded to 28.
						text.append(String.format("%-4s",""+(i+1)));
						text.append(String.format("%-28s",d.getString(1)));
						text.append("\n");
						text.append(String.format("%2s"," "));

						// Indexes map to the headings: 6 opening stock, 8 return quantity, 7 sales
						// quantity, 3 closing stock. Values are printed as the stored text,
						// right-aligned.
						text.append(String.format("%8s",d.getString(6)));
						text.append(String.format("%7s",d.getString(8)));
						text.append(String.format("%7s",d.getString(7)));
						text.append(String.format("%8s", d.getString(3)));
						text.append("\n");
						forcheck.append(text);
						text.delete(0, text.length());
					}
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("\n");
					text.append("\n");
					text.append("\n\n\n");
					forcheck.append(text);
					text.delete(0, text.length());
					forcheck.append(text);
					text.delete(0, text.length());
					// Writes the accumulated register to standard output as well.
					System.out.println("## : "+forcheck.toString());
                }
                qf.close();
            }
            // The company and register cursors close here. qf closes earlier, inside its null
            // check.
            Utils.closeQuietly(c, d);
            return true;
        } catch (Exception ex) {
            Log.e("Exception", ex.toString());
            return false;
        }
    }

	/**
	 * Prepares a sales report. It rewrites the range to yyyy-MM-dd, reads the first UserLogin row
	 * to choose User or Admin mode, and sets query together with the curcount and curtotal cursors
	 * over SalesMaster for that company, user and range.
	 */
	private void FIllSalesList() {
		SimpleDateFormat from = new SimpleDateFormat("dd-MM-yyyy");
		try {
			// If either date fails to parse, the catch leaves the rest as it was. A bad end date
			// therefore leaves Fromd converted and Tod unchanged.
			Date d = from.parse(Fromd.toString());
			Fromd = DateFormat.format("yyyy-MM-dd", d.getTime());
			d = from.parse(Tod.toString());
			Tod = DateFormat.format("yyyy-MM-dd", d.getTime());
			Log.e("Fromd", Fromd.toString());
		} catch (ParseException ex) {

		}
		// sqlEscapeString wraps each date in single quotes, so the >= and <= tests compare
		// yyyy-MM-dd text, which sorts in date order.
		String fromDate = DatabaseUtils.sqlEscapeString(Fromd.toString());
		String toDate = DatabaseUtils.sqlEscapeString(Tod.toString());
		// Creates UserLogin first so the select below cannot fail on a database where the table
		// does not yet exist.
		Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
		Cursor c=Gloabal.dbConnection.GetCursor("Select * From UserLogin");
		if(c!=null){
			if(c.getCount()!=0){
				c.moveToFirst();
				// Column 2 is Status. A value of "1" means User mode, which filters on
				// app.getAppUser() and also copies it into UserID.
				if(c.getString(2).equals("1")){
					UTYPE="User";
					UserID = app.getAppUser();
					query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + app.getAppUser()
							+ " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " order by SalesID desc";

					curcount = mDatabase.rawQuery(
							"select count(*) as cnt from SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + app.getAppUser() +
									" and Date(ODate)>=" + fromDate
									+ " and Date(ODate)<=" + toDate + " ", null);
					curtotal = mDatabase.rawQuery(
							"select SUM(OrderValue) as total from SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + app.getAppUser() +
									" and Date(ODate)>=" + fromDate
									+ " and Date(ODate)<=" + toDate + " ", null);
				}else{
					// Any other status is Admin mode, which filters on the UserID field, still "0"
					// unless set earlier.
					UTYPE="Admin";
					query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID
							+ " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " order by SalesID desc";

					curcount = mDatabase.rawQuery(
							"select count(*) as cnt from SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
									" and Date(ODate)>=" + fromDate
									+ " and Date(ODate)<=" + toDate + " ", null);
					curtotal = mDatabase.rawQuery(
							"select SUM(OrderValue) as total from SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
									" and Date(ODate)>=" + fromDate
									+ " and Date(ODate)<=" + toDate + " ", null);
				}
			}else {
				// With an empty UserLogin table, the same Admin queries are built.
				UTYPE="Admin";
				query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
						" where CompanyId="+app.getCompany()+" and UserID=" + UserID
						+ " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " order by SalesID desc";
				curcount = mDatabase.rawQuery(
						"select count(*) as cnt from SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
								" and Date(ODate)>=" + fromDate
						+ " and Date(ODate)<=" + toDate + " ", null);
				curtotal = mDatabase.rawQuery(
						"select SUM(OrderValue) as total from SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
								" and Date(ODate)>=" + fromDate
								+ " and Date(ODate)<=" + toDate + " ", null);
			}
			// The UserLogin cursor is closed only in this branch, because it is null in the else
			// branch.
			c.close();
		}else{
			// A null cursor from GetCursor also falls back to the Admin queries.
			UTYPE="Admin";
			query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
					" where CompanyId="+app.getCompany()+" and UserID=" + UserID
					+ " and Date(ODate)>=" + fromDate + " and Date(ODate)<=" + toDate + " order by SalesID desc";
			curcount = mDatabase.rawQuery(
					"select count(*) as cnt from SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
							" and Date(ODate)>=" + fromDate
							+ " and Date(ODate)<=" + toDate + " ", null);
			curtotal = mDatabase.rawQuery(
					"select SUM(OrderValue) as total from SalesMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
							" and Date(ODate)>=" + fromDate
							+ " and Date(ODate)<=" + toDate + " ", null);
		}

	}

	/**
	 * Does the same for ReceiptMaster, using RDate for the range and RecAmount for the sum, and
	 * logs the resulting list query.
	 */
	private void FIllReceiptList() {
		SimpleDateFormat from = new SimpleDateFormat("dd-MM-yyyy");
		try {
			Date d = from.parse(Fromd.toString());
			Fromd = DateFormat.format("yyyy-MM-dd", d.getTime());
			d = from.parse(Tod.toString());
			Tod = DateFormat.format("yyyy-MM-dd", d.getTime());
			Log.e("Fromd", Fromd.toString());
		} catch (ParseException ex) {

		}
		String fromDate = DatabaseUtils.sqlEscapeString(Fromd.toString());
		String toDate = DatabaseUtils.sqlEscapeString(Tod.toString());
		Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
		Cursor c =Gloabal.dbConnection.GetCursor("Select * From UserLogin");
		if(c!=null){
			if(c.getCount()!=0){
				c.moveToFirst();
				// As in the sales version, status "1" selects User mode with the app user's ID,
				// and anything else selects Admin mode with UserID.
				if(c.getString(2).equals("1")){
					UTYPE="User";
					UserID = app.getAppUser();
					query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="+app.getCompany()+" and UserID=" + app.getAppUser()
							+ " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " order by RecID desc";
					curcount = mDatabase.rawQuery(
							"select count(*) as cnt from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID=" + app.getAppUser() +
									" and Date(RDate)>=" + fromDate
									+ " and Date(RDate)<=" + toDate + " ", null);
					curtotal = mDatabase.rawQuery(
							"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID=" + app.getAppUser() +
									" and Date(RDate)>=" + fromDate
									+ " and Date(RDate)<=" + toDate + " ", null);
				}else{
					UTYPE="Admin";
					query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster" +
							" where CompanyId="+app.getCompany()+" and UserID=" + UserID
							+ " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " order by RecID desc";
					curcount = mDatabase.rawQuery(
							"select count(*) as cnt from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
									" and Date(RDate)>=" + fromDate
									+ " and Date(RDate)<=" + toDate + " ", null);
					curtotal = mDatabase.rawQuery(
							"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
									" and Date(RDate)>=" + fromDate
									+ " and Date(RDate)<=" + toDate + " ", null);
				}
			}else{
				UTYPE="Admin";
				query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
						" where CompanyId="+app.getCompany()+" and UserID=" + UserID
						+ " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " order by RecID desc";
				curcount = mDatabase.rawQuery(
						"select count(*) as cnt from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
								" and Date(RDate)>=" + fromDate
								+ " and Date(RDate)<=" + toDate + " ", null);
				curtotal = mDatabase.rawQuery(
						"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
								" and Date(RDate)>=" + fromDate
								+ " and Date(RDate)<=" + toDate + " ", null);
			}
			c.close();
		}else{
			UTYPE="Admin";
			query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
					" where CompanyId="+app.getCompany()+" and UserID=" + UserID
					+ " and Date(RDate)>=" + fromDate + " and Date(RDate)<=" + toDate + " order by RecID desc";
			curcount = mDatabase.rawQuery(
					"select count(*) as cnt from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
							" and Date(RDate)>=" + fromDate
							+ " and Date(RDate)<=" + toDate + " ", null);
			curtotal = mDatabase.rawQuery(
					"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID=" + UserID +
							" and Date(RDate)>=" + fromDate
							+ " and Date(RDate)<=" + toDate + " ", null);
		}
		Log.e("query",query);
	}

    /**
     * Prints a sales list for the date range: company header, range, number of sales and summed
     * value, then one block per sale with number, date, amount and party. Nothing is added to
     * forcheck when the list query returns no rows.
     */
    private boolean creatSalesReportData() {
        StringBuilder text = new StringBuilder();
        try {
         // Must run first, because it sets query, curcount, curtotal and the yyyy-MM-dd Fromd and
         // Tod that are used below.
         FIllSalesList();
         String TSales="",TAmount="";
         // From the position before the first row, moveToNext lands on row 0, which holds the
         // single count or sum value.
         if((curcount!=null)&& (curcount.getCount()!= 0)&& (curtotal.getCount()!= 0)) {
             curcount.moveToNext();
             curtotal.moveToNext();
             TSales = curcount.getString(0);
             TAmount = curtotal.getString(0);
         }
         // Both aggregate cursors are closed as soon as their values are copied into strings.
         Utils.closeQuietly(curcount, curtotal);
            // The list query runs once here to check for rows and again below as Qry1 to print
            // them.
            Cursor Qry = Gloabal.dbConnection.GetCursor(query);
            if (Qry != null) {
                if (Qry.getCount() > 0) {
                    Qry.moveToFirst();
                    forcheck.append(text);
                    text.delete(0, text.length());
                    // The company ID is bound to the placeholder instead of being concatenated
                    // into the SQL.
                    Cursor c = mDatabase.rawQuery("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=?", new String[]{app.getCompany()});
                    String DName = "",Add1="",Add2="",Phone="",Mobile="",Email="",GSTN="",Decla="";
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            DName = c.getString(0);
							Add1 = c.getString(1);
							Add2 = c.getString(2);
							Phone = c.getString(3);
							Mobile = c.getString(4);
							Email = c.getString(5);
							GSTN = c.getString(6);
							Decla = c.getString(7);
                        }
                    }
					text.append(Gloabal.center(DName,32) + "\n");
					text.append(Gloabal.center(Add1,32) + "\n");
					text.append(Gloabal.center(Add2,32) + "\n");
					if(!Phone.trim().equals("")) {
						text.append(Gloabal.center(Phone,32) + "\n");
					}
					if(!Mobile.trim().equals("")) {
						text.append(Gloabal.center(Mobile,32) + "\n");
					}
					if(!Email.trim().equals("")) {
						text.append(Gloabal.center(Email,32) + "\n");
					}
					if(permissions.gstTax!=1000) {
						text.append(Gloabal.center("GSTIN/TRN:" + GSTN,32) + "\n");
					}
                    text.append("     Daily Sales \n");
                    text.append("--------------------------------\n");

                    Date datec = null;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // Fromd is already yyyy-MM-dd after FIllSalesList. If it is still in the
                        // input form, parsing fails and formatting the null date makes the method
                        // return false.
                        datec = sdf.parse(Fromd.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                    Date datec1 = null;
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        datec1 = sdf2.parse(Tod.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");


                    // The range prints as dd/MM/yyyy to dd/MM/yyyy, followed by the count and the
                    // sum as the database returned them.
                    text.append(sdf1.format(datec).toString()+" to "+sdf3.format(datec1).toString() + "\n");
                    text.append("Total Sales  :" + TSales + "\n");
                    text.append("Total Amount :" + TAmount + "\n");
                    forcheck.append(text);
                    text.delete(0, text.length());
                    // The first heading line is 10 + 12 + 10 = 32 characters. Party gets a second
                    // line of its own.
                    text.append(String.format("%-10s","No."));
                    forcheck.append(text);
                    text.delete(0, text.length());
                    text.append(String.format("%-12s", "Date"));
                    forcheck.append(text);
                    text.delete(0, text.length());
                    text.append(String.format("%10s", "Amount")+"\n");
                    forcheck.append(text);
                    text.delete(0, text.length());
					text.append(String.format("%-32s", "Party"));
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					Cursor Qry1 = Gloabal.dbConnection.GetCursor(query);
					Qry1.moveToFirst();
					for (int j = 0; j < Qry1.getCount(); j++) {
						// Each sale prints its number padded to 10, its date as dd/MM/yyyy padded
						// to 12 and OrderValue right-aligned in 10, then the party on its own
						// line.
						text.append(String.format("%-10s",Qry1.getString(0).toString()));//NO.
						forcheck.append(text);
						text.delete(0, text.length());

						Date datec2 = null;
						SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd");
						try {
							// ODate may include a time, and parse reads only the date prefix it
							// needs.
							datec2 = sdf4.parse(Qry1.getString(1).toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						SimpleDateFormat sdf5 = new SimpleDateFormat("dd/MM/yyyy");

						text.append(String.format("%-12s", sdf5.format(datec2)));
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%10s", Qry1.getString(3).toString()));//AMOUNT
						text.append("\n");
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%-32s", Qry1.getString(2).toString()));
						text.append("\n");
						forcheck.append(text);
						text.delete(0, text.length());
						Qry1.moveToNext();
					}
					text.append("--------------------------------\n");
					text.append("\n");
					text.append("\n");
					text.append("\n\n\n");
					forcheck.append(text);
					text.delete(0, text.length());
					forcheck.append(text);
					text.delete(0, text.length());
					Utils.closeQuietly(c, Qry1);
                }
                Qry.close();
            }
            return true;
        } catch (Exception ex) {
            Log.e("Exception", ex.toString());
            return false;
        }
    }

	/**
	 * Prints the receipt list the same way as the sales report, using FIllReceiptList, with RecNo,
	 * RDate, RecAmount and Party per receipt and receipt totals in the header.
	 */
	private boolean creatReceiptReportData() {
		StringBuilder text = new StringBuilder();
		try {
			// Sets query, the count and sum cursors, and the yyyy-MM-dd range that the rest of
			// this method relies on.
			FIllReceiptList();
			String TSales="",TAmount="";
			if((curcount!=null)&& (curcount.getCount()!= 0)&& (curtotal.getCount()!= 0)) {
				curcount.moveToNext();
				curtotal.moveToNext();
				TSales = curcount.getString(0);
				TAmount = curtotal.getString(0);
			}
			Utils.closeQuietly(curcount, curtotal);
			Cursor Qry = Gloabal.dbConnection.GetCursor(query);
			if (Qry != null) {
				if (Qry.getCount() > 0) {
					Qry.moveToFirst();
					forcheck.append(text);
					text.delete(0, text.length());
					// Unlike the sales report, the company ID is concatenated into this query.
					Cursor c = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster  Where ID="+app.getCompany());
					String DName = "",Add1="",Add2="",Phone="",Mobile="",Email="",GSTN="",Decla="";
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							DName = c.getString(0);
							Add1 = c.getString(1);
							Add2 = c.getString(2);
							Phone = c.getString(3);
							Mobile = c.getString(4);
							Email = c.getString(5);
							GSTN = c.getString(6);
							Decla = c.getString(7);
						}
					}
					text.append(Gloabal.center(DName,32) + "\n");
					text.append(Gloabal.center(Add1,32) + "\n");
					text.append(Gloabal.center(Add2,32) + "\n");
					if(!Phone.trim().equals("")) {
						text.append(Gloabal.center(Phone,32) + "\n");
					}
					if(!Mobile.trim().equals("")) {
						text.append(Gloabal.center(Mobile,32) + "\n");
					}
					if(!Email.trim().equals("")) {
						text.append(Gloabal.center(Email,32) + "\n");
					}
					if(permissions.gstTax!=1000) {
						text.append(Gloabal.center("GSTIN/TRN:" + GSTN,32) + "\n");
					}
					text.append("     Daily Receipts \n");
					text.append("--------------------------------\n");

					Date datec = null;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						datec = sdf.parse(Fromd.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
					Date datec1 = null;
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
					try {
						datec1 = sdf2.parse(Tod.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");


					// The range and totals print in the same layout as the sales report, with
					// receipt labels.
					text.append(sdf1.format(datec).toString()+" to "+sdf3.format(datec1).toString() + "\n");
					text.append("Total Receipts :" + TSales + "\n");
					text.append("Total Amount   :" + TAmount + "\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-10s","No"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-12s", "Date"));
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%10s", "Amount")+"\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append(String.format("%-32s", "Party"));
					text.append("\n");
					forcheck.append(text);
					text.delete(0, text.length());
					text.append("--------------------------------\n");
					forcheck.append(text);
					text.delete(0, text.length());
					// The list query is run a second time to walk its rows for printing.
					Cursor Qry1 = Gloabal.dbConnection.GetCursor(query);
					Qry1.moveToFirst();
					for (int j = 0; j < Qry1.getCount(); j++) {
						text.append(String.format("%-10s",Qry1.getString(0).toString()));//NO.
						forcheck.append(text);
						text.delete(0, text.length());

						Date datec2 = null;
						SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd");
						try {
							datec2 = sdf4.parse(Qry1.getString(1).toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						SimpleDateFormat sdf5 = new SimpleDateFormat("dd/MM/yyyy");

						text.append(String.format("%-12s", sdf5.format(datec2)));
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%10s", Qry1.getString(3).toString()));//AMOUNT
						text.append("\n");
						forcheck.append(text);
						text.delete(0, text.length());
						text.append(String.format("%-32s", Qry1.getString(2).toString()));
						text.append("\n");
						forcheck.append(text);
						text.delete(0, text.length());
						Qry1.moveToNext();
					}
					text.append("--------------------------------\n");
					text.append("\n");
					text.append("\n");
					text.append("\n\n\n");
					forcheck.append(text);
					text.delete(0, text.length());
					forcheck.append(text);
					text.delete(0, text.length());
					Utils.closeQuietly(c, Qry1);
				}
				Qry.close();
			}
			return true;
		} catch (Exception ex) {
			Log.e("Exception", ex.toString());
			return false;
		}
	}


//    Print Method
	void findBT(String deviceName) {
		// Finds the printer among the bonded devices. The string passed in is compared with each
		// device's name, not its hardware address, and the first equal name wins. Any exception,
		// such as a device with no Bluetooth adapter, is printed and swallowed.
		try {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// The enable request only launches the system dialog. The search continues at once
			// without waiting for the result.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}

			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

			// deviceName is the receiver of equals, so a device whose name is null never matches
			// and raises no error.
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					if (deviceName.equals(device.getName())){
						mmDevice = device;
						break;
					}
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	// Tries to open a connection to the bluetooth printer device
	void openBT() throws IOException {
		// Opens an RFCOMM socket on the found device and starts the listener. Failures are caught
		// here and shown as a toast, so the declared IOException never reaches onCreate.
		try {
			// Standard SerialPortService ID
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
			// The socket targets the service record with the UUID above on the device that findBT
			// chose.
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			// connect blocks the calling thread, here the main thread via onCreate, until it
			// connects or fails.
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();

			// The listener starts only after both streams exist, because the worker thread reads
			// mmInputStream straight away.
			beginListenForData();

		}catch (Exception ex){
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), "Unable to connect to printer", Toast.LENGTH_LONG).show();
		}
	}

	// After opening a connection to bluetooth printer device,
	// we have to listen and check if a data were sent to be printed.
	void beginListenForData() {
		// Starts a background thread that polls the printer's input stream and splits what it
		// receives into newline-terminated lines. Each line is decoded as US-ASCII, and an empty
		// runnable is posted to the main thread for it.
		try {
			// A Handler made without arguments binds to the current thread's looper, the main
			// looper here, so posted work would run on the UI thread.
			final Handler handler = new Handler();

			// This is the ASCII code for a newline character
			final byte delimiter = 10;

			stopWorker = false;
			readBufferPosition = 0;
			// A line longer than 1024 bytes without a newline would not fit in this buffer.
			readBuffer = new byte[1024];

			workerThread = new Thread(new Runnable() {
				@Override
				public void run() {

					// The loop polls without sleeping until stopWorker is set or the thread is
					// interrupted.
					while(!Thread.currentThread().isInterrupted() && !stopWorker) {

						try {

							// available() avoids blocking in read, so the loop can notice the stop
							// flag between polls.
							int bytesAvailable = mmInputStream.available();

							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									if (b == delimiter) {

										// Copies only the bytes gathered before the newline. The
										// delimiter itself is not stored.
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(
												readBuffer, 0,
												encodedBytes, 0,
												encodedBytes.length
										);

										// specify US-ASCII encoding
										final String data = new String(encodedBytes, "US-ASCII");
										readBufferPosition = 0;

										// The decoded line is not used by the posted runnable,
										// which does nothing.
										handler.post(new Runnable() {
											@Override
											public void run() {

											}
										});

									} else {
										// Bytes other than the newline are appended, and the
										// position advances by one each.
										readBuffer[readBufferPosition++] = b;
									}
								}
							}

						} catch (IOException ex) {
							// An IOException, such as the one raised when closeBT closes the
							// stream, ends the loop.
							stopWorker = true;
						}

					}
				}
			});

			workerThread.start();

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	// This will send data to be printed by the bluetooth printer
	void sendData() throws IOException {
		// Writes the three mode bytes, then the whole forcheck text plus a newline, then two line
		// feeds. If the stream is null because openBT failed, the exception is caught and nothing
		// is sent.
		try {
		    byte[] cc = new byte[]{0x1B,0x21,0x00};  // 0- normal size text
            mmOutputStream.write(cc);
            // forcheck holds everything the builder appended, so the entire slip goes out in one
            // write.
            String msg = forcheck.toString()+"\n";
			Log.e("msg", msg);
			// getBytes() uses the platform default charset, UTF-8 on Android, so characters
			// outside ASCII are sent as several bytes each.
			mmOutputStream.write(msg.getBytes());
			// feed two blank lines
			mmOutputStream.write(0x0A);
			mmOutputStream.write(0x0A);

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	// Close the connection to bluetooth printer.
	void closeBT() throws IOException {
		try {
			// The flag is set first so the worker leaves its loop; the streams close before the
			// socket. If openBT never connected, the null streams are skipped and the socket
			// still closes; with no device found, the null socket throws into the catch.
			stopWorker = true;
			if (mmOutputStream != null) mmOutputStream.close();
			if (mmInputStream != null) mmInputStream.close();
			mmSocket.close();

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
