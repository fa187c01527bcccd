/*
 * Builds a receipt or report as text from the local SQLite tables, prints it on a Bluetooth
 * printer and then closes the activity. onCreate reads the record kind, record id and date range
 * from the intent extras and takes the printer address from the application object. onStart makes
 * sure Bluetooth is on, and setupChat connects through BluetoothChatService, whose events arrive
 * at mHandler. When the link reports connected, setupPrintingData runs one creat...Data builder
 * chosen by TYPE; each builder appends text with <0x..> tags to the shared forcheck buffer.
 * sendMessageTahi first sends a query and prints only after the printer's reply, read in
 * MESSAGE_READ, is not zero; it turns each tag into command bytes and sends the text between tags
 * as raw bytes.
 */
package com.melritia.gopika.mposroutesale.iprintmarveldemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.printerUtils.DeviceListActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HandlerLeak covers the anonymous Handler subclass assigned to mHandler, which calls this
 * activity's methods and changes its fields.
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "ClickableViewAccessibility" })
public class BluetoothChat extends AppCompatActivity {
	SharedPreferences my_Preferences;
	// Shared database taken from Gloabal; the report list methods run their count and sum queries
	// on it directly with rawQuery, while every other query goes through Gloabal.dbConnection.
	SQLiteDatabase mDatabase;
	Gloabal appGlobal;
	// Feature flags from the application; the gstTax value decides whether GSTIN, HSN and tax
	// columns appear on the printed documents.
	private ApplicationPermissions permissions;
	// Last document passed to sendMessageTahi, kept so that the MESSAGE_READ branch can send the
	// same text again once the printer has answered the query.
	String receivedmsg = "";
	// False until a reply with a non-zero level arrives; while it is false, sendMessageTahi only
	// sends the query and prints nothing. It goes back to false after a print run.
	boolean ifbattery = false;
	// Tag of the last command piece written by sendMessageTahi, for example 0x0A.
	String prevCmd = "";

	// Complete document for the printer: the forcheck text, wrapped by setupPrintingData in a
	// leading <0x09><0x00> and a trailing <0x0A>.
	String printmsg = "";
	// Bluetooth hardware address of the printer, read from the application in onCreate and used by
	// setupChat to connect without asking the user.
	String printadd = "";
	// Collects the text received from the printer between the checks in the MESSAGE_READ branch.
	String comparemsg = "";
	Bundle intentExtras;
	// Values set from the intent and by the report methods. type selects the builder and ID is the
	// record key parsed by recordId. UserID starts at "0" and becomes the app user only when the
	// UserLogin status is 1. query and UTYPE are set by FIllSalesList and FIllReceiptList.
	String ID = "", type = "", From = "", UserID = "0", query = "", UTYPE = "";
	// Report date range. It is set from the FROM and TO extras in dd-MM-yyyy form, then rewritten
	// in place to yyyy-MM-dd by FIllSalesList or FIllReceiptList.
	CharSequence Fromd = "", Tod = "";
	// Pattern 0.# prints at most one decimal digit, so a tax rate of 18.0 prints as 18 and a rate
	// of 2.5 prints as 2.5.
	private DecimalFormat format;
	// Count and sum cursors opened by the report list methods, then read and closed by the report
	// builders right after those methods return.
	Cursor curcount, curtotal;
	private static final String TAG = "BluetoothChat";
	// Debug switch; while it is true, the guarded log calls run.
	private static final boolean D = true;
	// Request codes that onActivityResult uses to tell the device picker result from the
	// enable-Bluetooth result.
	private static final int REQUEST_CONNECT_DEVICE = 2;
	private static final int REQUEST_ENABLE_BT = 3;
	// Values of msg.what that mHandler switches on; MESSAGE_WRITE is accepted and ignored.
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	// Bundle keys that mHandler reads for the connected device name and for the toast text.
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	private ArrayAdapter<String> mConversationArrayAdapter;
	private String mConnectedDeviceName = null;
	private StringBuffer mOutStringBuffer;
	private BluetoothAdapter mBluetoothAdapter = null;
	// Created once in setupChat and null until then, for example while the user is still asked to
	// enable Bluetooth; every lifecycle method checks it before use.
	private BluetoothChatService mChatService = null;
	// Shared output buffer that every creat...Data builder appends to and that setupPrintingData
	// wraps into printmsg. Only creatSalesData clears it first; the other builders append to
	// whatever it already holds.
	StringBuilder forcheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		my_Preferences = getSharedPreferences(Variables.Name, MODE_PRIVATE);
		mDatabase = Gloabal.mDatabase;
		// The application object is cast to Gloabal, which supplies the company id, app user,
		// printer address and feature flags used by every query in this class.
		appGlobal = (Gloabal) (getApplicationContext());
		permissions = appGlobal.getApplicationFeatures();
		setContentView(R.layout.main);
		format = new DecimalFormat("0.#");
		forcheck = new StringBuilder();
		// Extras may be absent. Then type stays empty, setupPrintingData matches no branch and
		// returns false, and nothing is printed.
		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			type = (String) intentExtras.get("TYPE");
			ID = (String) intentExtras.get("ID");
			From = (String) intentExtras.get("FROM");
		}
		// Without a default adapter the device cannot print over Bluetooth, so the activity shows
		// a toast and finishes.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		printadd = appGlobal.getDeviceAddress();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	// Runs the builder that matches type and, when it returns true, wraps forcheck in the reset
	// and line-feed tags to form printmsg. It returns false for an unknown type or a builder that
	// fails. Any exception, such as a null type, also returns false and shows the Error1 toast, so
	// mHandler sends nothing.
	private boolean setupPrintingData() {
		try {

			if (type.equals("SALES")) {
				boolean validate = creatSalesData();
				if (validate) {
					// In sendMessageTahi, the 0x09 tag resets the printer and selects normal text,
					// 0x00 sends the same normal-text command again, and the closing 0x0A writes
					// one line-feed byte.
					printmsg = "<0x09><0x00>" + forcheck.toString() + "<0x0A>";
					return true;
				}
			} else if (type.equals("SALESRETURN")) {
				boolean validate = creatSalesReturnData();
				if (validate) {
					printmsg = "<0x09><0x00>" + forcheck.toString() + "<0x0A>";
					return true;
				}
			} else if (type.equals("RECEIPT")) {
				boolean validate = creatReceiptData();
				if (validate) {
					printmsg = "<0x09><0x00>" + forcheck.toString() + "<0x0A>";
					return true;
				}
			} else if (type.equals("SALESORDER")) {
				boolean validate = creatSalesOrderData();
				if (validate) {
					printmsg = "<0x09><0x00>" + forcheck.toString() + "<0x0A>";
					return true;
				}
			} else if (type.equals("STOCKITEM")) {
				boolean validate = creatStockItemData();
				if (validate) {
					printmsg = "<0x09><0x00>" + forcheck.toString() + "<0x0A>";
					return true;
				}
			} else if (type.equals("SALESREPORT")) {
				// The report branches reload both dates from the extras each time, because the
				// list methods overwrite Fromd and Tod with converted text, and parsing that text
				// a second time in dd-MM-yyyy form would fail.
				Fromd = (String) intentExtras.get("FROM");
				Tod = (String) intentExtras.get("TO");
				boolean validate = creatSalesReportData();
				if (validate) {
					printmsg = "<0x09><0x00>" + forcheck.toString() + "<0x0A>";
					return true;
				}
			} else if (type.equals("RECEIPTREPORT")) {
				Fromd = (String) intentExtras.get("FROM");
				Tod = (String) intentExtras.get("TO");
				boolean validate = creatReceiptReportData();
				if (validate) {
					printmsg = "<0x09><0x00>" + forcheck.toString() + "<0x0A>";
					return true;
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "Error1", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public void onStart() {
		// If Bluetooth is off, the user is asked to turn it on and onActivityResult calls
		// setupChat later; otherwise setup runs here once, since mChatService is null only before
		// the first setup.
		super.onStart();
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			if (mChatService == null)
				setupChat();
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// Restarts the service only when it reports STATE_NONE, and only after setupChat has
		// created it.
		if (mChatService != null) {
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				mChatService.start();
			}
		}
	}

	private void setupChat() {
		// Creates the service with mHandler as its callback and connects straight to the stored
		// printer address. A failure in connectDevice, such as an address that getRemoteDevice
		// rejects, is only logged, and nothing prints.
		mConversationArrayAdapter = new ArrayAdapter<>(this, R.layout.message);
		mChatService = new BluetoothChatService(this, mHandler);
		mOutStringBuffer = new StringBuffer("");
		try {
			connectDevice(printadd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (mChatService != null) {
			// The service is stopped on pause, stop and destroy alike; onResume starts it again
			// only if its state is STATE_NONE.
			mChatService.stop();
		}
		Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mChatService != null) {
			mChatService.stop();
		}
		Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mChatService != null) {
			mChatService.stop();
		}
		Log.e(TAG, "--- ON DESTROY ---");
	}

	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		// Asks the system to make the device discoverable for 300 seconds, skipping the request
		// when it is already connectable and discoverable. The discoverable menu item calls this.
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	// Handles service events. A connected state builds the document and starts sending it.
	// Received bytes are the printer's reply to the query, and a non-zero level releases the
	// stored document for printing.
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					if (D)
						Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
					switch (msg.arg1) {
						// Only the connected state does anything; all other states fall through.
						case BluetoothChatService.STATE_CONNECTED:
							mConversationArrayAdapter.clear();
							try {
								// Waits 1050 ms after connecting before the document is built and
								// anything is written.
								Thread.sleep(1050);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// On a fresh activity ifbattery is false here, so this first
							// sendMessageTahi call only stores printmsg and sends the query;
							// printing waits for the reply.
							if (setupPrintingData()) {
								sendMessageTahi(printmsg);
							}
							break;
					}
					break;
				case MESSAGE_WRITE:
					break;
				case MESSAGE_READ:
					byte[] readBuf = (byte[]) msg.obj;
					// msg.arg1 is the number of valid bytes in readBuf, and only that many are
					// decoded.
					String readMessage = new String(readBuf, 0, msg.arg1);
					comparemsg += readMessage;
					Log.e("ChargeMEssage: ", comparemsg);
					// The second test holds for any chunk with visible characters, so most replies
					// pass and comparemsg is cleared. Only whitespace shorter than 5 characters
					// keeps building up.
					if (comparemsg.length() >= 5 || !comparemsg.trim().isEmpty()) {
						comparemsg = "";
						// The level is parsed from this chunk alone. BL=5 becomes 5 once BL= and
						// every non-digit are removed, and a reply with no digits at all becomes
						// 1.
						String tes = readMessage.trim();
						String data = tes.replace("BL=", "").replaceAll("[^0-9]", "");
						tes = data.equals("") ? "1" : data;

						// Only a level of exactly 0 holds printing back. BL=0 stops here, but
						// BL=05 gives 05, which is not "0", so it prints. Any other value sets
						// ifbattery and resends the stored document, which this time is actually
						// written.
						if (!tes.equals("0")) {
							ifbattery = true;
							sendMessageTahi(receivedmsg);
						}
					}
					break;
				case MESSAGE_DEVICE_NAME:
					mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);

					break;
				case MESSAGE_TOAST:
					// Shows the text that the service put under the TOAST key.
					Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	private long mLastClickTime = 0;

	// Sends in two phases. Without a reply it stores the message and sends the query. After the
	// reply it waits 1050 ms, walks the message tag by tag, writes command bytes for each known
	// tag and then the text after it, and finishes the activity. An empty message writes nothing
	// and leaves the activity open.
	public void sendMessageTahi(String message) {
		// Saved before the branch so that the MESSAGE_READ handler can pass the same text back in
		// once the reply arrives.
		receivedmsg = message;
		Log.e(receivedmsg.length() + "", "sendMessagesendMessage     " + message);
		if (!ifbattery) {
			checkbattery();
		} else {
			try {
				Thread.sleep(1050);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (message.length() > 0) {

				Toast.makeText(this, "  Please wait Printing is in Progress ", Toast.LENGTH_LONG).show();
				String write = "<x>";
				// Splitting <0x09><0x00>Sales<0x0A> on < gives an empty piece, 0x09>, 0x00>Sales
				// and 0x0A>. Each piece gets its < back so the pattern can find its tag. A literal
				// < inside the printed text would also start a new piece.
				String[] cmds = message.split("<");
				try {
					for (int cmdi = 0; cmdi < cmds.length; cmdi++) {
						write = "<" + cmds[cmdi];
						Pattern p = Pattern.compile("<(.*?)>");
						Matcher m = p.matcher(write);
						// A piece without a complete tag, such as the leading empty piece, is
						// skipped along with any text it carries.
						if (m.find() == true) {
							// Removes the tag, so write keeps only the text after it; for
							// 0x00>Sales that is Sales.
							write = write.replace("<" + m.group(1) + ">", "");
						} else {
							continue;
						}
						try {
							// Tags not listed here write no command bytes, but the text that
							// follows them is still sent below.
							if (m.group(1).equals("0x09")) {
								// reset the printer, then select normal text
								byte[] cc = new byte[]{0x1B, 0x40};
								mChatService.write(cc);
								byte[] bb = new byte[]{0x1B, 0x21, 0x00};
								mChatService.write(bb);
							} else if (m.group(1).equals("0x00")) {
								byte[] bb = new byte[]{0x1B, 0x21, 0x00};
								mChatService.write(bb);
							} else if (m.group(1).equals("0x20")) {
								// 0x20 and 0x10 send the same three-byte command as 0x00, only
								// with a different last byte.
								byte[] bb = new byte[]{0x1B, 0x21, 0x20};
								mChatService.write(bb);
							} else if (m.group(1).equals("0x10")) {
								byte[] bb = new byte[]{0x1B, 0x21, 0x10};
								// When the 0x10 tag is the first real piece of the message, at
								// index 1 right after the empty piece, the method waits another
								// 1050 ms before writing it.
								if (cmdi == 1) {
									Thread.sleep(1050);
								}
								mChatService.write(bb);
							} else if (m.group(1).equals("0x0A")) {
								// The line feed goes out as the single byte 0x0A instead of as an
								// array.
								mChatService.write((byte) 0x0A);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// the text that follows the command tag
						prevCmd = m.group(1);
						byte[] sends;
						// Encoded with the platform default charset. For pieces such as 0x09> and
						// 0x0A> the text is empty, so an empty array is written.
						sends = write.getBytes();
						mChatService.write(sends);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					// Closing the activity ends the print run, and ifbattery goes back to false so
					// that any later call would send the query first again.
					finish();
					ifbattery = false;
				} catch (Exception ex) {
				}
			}
		}
	}

	private void checkbattery() {
		// Sends a fixed three-byte query. The printer's answer arrives as MESSAGE_READ and decides
		// whether the stored document is printed.
		byte[] cc = new byte[]{0x1C, 0x62, 0x00};
		mChatService.write(cc);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		// REQUEST_CONNECT_DEVICE comes from the device list menu item and connects to the picked
		// address instead of printadd. REQUEST_ENABLE_BT comes from onStart and either sets up the
		// service or leaves when the user refused.
		switch (requestCode) {
			case REQUEST_CONNECT_DEVICE:
				if (resultCode == Activity.RESULT_OK) {
					String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					connectDevice(address);
				}
				break;
			case REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_OK) {
					setupChat();
				} else {
					Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
					finish();
				}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void connectDevice(String address) {
		// Resolves the address to a device and asks the service to connect; the connected state
		// arrives later in mHandler, which starts the print.
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mChatService.connect(device);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent serverIntent;
		switch (item.getItemId()) {
			case R.id.connect_scan:
				serverIntent = new Intent(this, DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
				return true;
			case R.id.discoverable:
				ensureDiscoverable();
				return true;
		}
		// Items other than the scan and discoverable entries are left to the default handling.
		return false;
	}

	private static long recordId(String id) {
		// Parses the intent ID after trimming spaces, so " 42 " gives 42. A null or non-numeric ID
		// throws, and the calling builder catches that and returns false.
		return Long.parseLong(id.trim());
	}

	private boolean creatSalesReturnData() {
		// Formats one sales return for 24-character lines: title, return number, date and party,
		// two lines per item, a subtotal of item totals, ledger amounts above zero and the stored
		// total. It returns true even when no return row matches, leaving forcheck unchanged; any
		// exception returns false.
		StringBuilder strData = new StringBuilder();
		Double PrintAmt = 0.0, OValue = 0.0;

		Cursor c = null, csrdetails = null, csrLedger = null;
		try {
			String queryx = "Select ReturnID,RetNo,Date,Party,Adress,Email,Mob,VALUE,Narration From SalesReturnMaster where ReturnID =" + recordId(ID) + " and CompanyId=" + appGlobal.getCompany();

			c = Gloabal.dbConnection.GetCursor(queryx);

			// The whole layout depends on this first master row; its VALUE column at index 7 is
			// printed as the total at the end.
			if (c != null && c.getCount() > 0) {
				Log.e("getCount", String.valueOf(c.getCount()));

				c.moveToFirst();
				strData.append("Sales Return");
				forcheck.append(strData);
				strData.delete(0, strData.length());
				// This line break stays in strData and goes out just before the return number.
				strData.append("\n");

				Date date = null;
				SimpleDateFormat sdalt = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// A date that does not parse leaves date null; sdf.format then throws, and the
					// method returns false through the outer catch.
					date = sdalt.parse(c.getString(2).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String date2 = sdf.format(date);

				strData.append("Ret No : " + c.getString(1).toString() + "\nDate :" + date2 + "\n");
				strData.append("Party : " + c.getString(3).toString() + "\n");

				strData.append("-----------------------\n");

				Log.e("first", "first");

				forcheck.append(strData);
				strData.delete(0, strData.length());

				// title
				strData.append(String.format("%-24s", " Name") + "\n");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-4s", "Qty"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-9s", " Rate"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%11s", "Amount"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				String queryitems = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval From SalesReturnDetails where ReturnID=" + recordId(ID) + "  and CompanyId=" + appGlobal.getCompany();
				csrdetails = Gloabal.dbConnection.GetCursor(queryitems);
				csrdetails.moveToFirst();

				for (int i = 0; i < csrdetails.getCount(); i++) {
					// The subtotal adds the total column as text parsed to a double; a null total
					// throws and fails the whole document.
					OValue += Double.parseDouble(csrdetails.getString(6));
					strData.append("\n");
					forcheck.append(strData);
					strData.delete(0, strData.length());
					strData.append(String.format("%-24s", " " + csrdetails.getString(0).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					strData.append("\n");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-4s", csrdetails.getString(1).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					// The rate is printed with two decimals and left-aligned in 9 columns, so 12.5
					// becomes 12.50 followed by four spaces.
					strData.append(String.format("%-9s", String.format("%.2f", csrdetails.getDouble(3)).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%11s", String.format("%.2f", csrdetails.getDouble(6)).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					csrdetails.moveToNext();
				}
				strData.append("\n");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("------------------------\n");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				String queryLedger = "Select Ledger, Rate, Amount From SalesReturnLedgerDetails where ReturnID=" + recordId(ID) + "  and CompanyId=" + appGlobal.getCompany();
				csrLedger = Gloabal.dbConnection.GetCursor(queryLedger);
				// With a null ledger cursor only the Total line is printed, and there is no
				// subtotal.
				if (csrLedger != null) {
					strData.append(String.format("%-10s", "Subtotal"));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					strData.append(String.format("%14s", String.format("%.2f", OValue).toString()) + "\n");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					csrLedger.moveToFirst();
					for (int i = 0; i < csrLedger.getCount(); i++) {
						// Only ledger amounts above zero are listed, each with the ledger name in
						// 10 columns and the amount right-aligned in 14.
						if (csrLedger.getDouble(2) > 0.0d) {
							strData.append(String.format("%-10s", csrLedger.getString(0)));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%14s", String.format("%.2f", csrLedger.getDouble(2)).toString()) + "\n");
							forcheck.append(strData);
							strData.delete(0, strData.length());
						}
						csrLedger.moveToNext();
					}
					strData.append(String.format("%-10s", "Total"));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					// The total is the stored VALUE of the master row, not subtotal plus ledger
					// lines recomputed here.
					strData.append(String.format("%14s", String.format("%.2f", c.getDouble(7)).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());
				} else {
					strData.append(String.format("%-10s", "Total"));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					strData.append(String.format("%14s", String.format("%.2f", c.getDouble(7)).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());
				}
				forcheck.append(strData);
				strData.delete(0, strData.length());
				strData.append("\n\n\n");
				forcheck.append(strData);
				strData.delete(0, strData.length());
			}

			return true;

		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return false;
		} finally {
			// Closes every cursor this method opened, on success and on failure alike.
			Utils.closeQuietly(c, csrdetails, csrLedger);
		}
	}

	private boolean creatSalesData() {
		// Formats one sales invoice for 31-character lines: company header, invoice title, number
		// and date, three lines per item, a Free Items section, subtotal, total discount, non-zero
		// ledger lines, the stored total and a declaration. It clears forcheck first, so a rebuild
		// starts from an empty buffer.
		StringBuilder strData = new StringBuilder();
		Double PrintAmt = 0.0, OValue = 0.0;
		Double disAmt = 0.0;
		forcheck.delete(0, forcheck.length());
		Cursor c = null, cc = null, csrdetails = null, csrLedger = null;
		try {
			String queryx = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesMaster where SalesID =" + recordId(ID) + " and CompanyId=" + appGlobal.getCompany();

			c = Gloabal.dbConnection.GetCursor(queryx);

			if (c != null && c.getCount() > 0) {
				Log.e("getCount", String.valueOf(c.getCount()));
				c.moveToFirst();

				// The party's GSTIN; a null value throws and fails the invoice, while an empty one
				// only skips the GSTIN line below.
				String GSTIN = c.getString(10).toString();
				strData.append("Sales");
				forcheck.append(strData);
				strData.delete(0, strData.length());
				strData.append("\n");
				forcheck.append(strData);

				Date date = null;
				SimpleDateFormat sdalt = new SimpleDateFormat("yyyy-MM-dd");
				try {
					date = sdalt.parse(c.getString(2).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String date2 = sdf.format(date);

				cc = Gloabal.dbConnection.GetCursor(

						"select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + appGlobal.getCompany());
				String DisplayName = "";
				String Address = "";
				String Address1 = "";
				String Phone = "";
				String Mobile = "";
				String emailID = "";
				String GSTINNum = "";
				// Without a company row every header field stays an empty string, so the trim
				// checks below leave out the optional lines.
				if (cc != null && cc.getCount() > 0) {
					cc.moveToFirst();
					DisplayName = cc.getString(0);
					Address = cc.getString(1);
					Address1 = cc.getString(2);
					Phone = cc.getString(3);
					Mobile = cc.getString(4);
					emailID = cc.getString(5);
					GSTINNum = cc.getString(6);
					cc.getString(7);
				}

				// Width 31 matches the 31-character item rows built below.
				strData.append(Gloabal.center(DisplayName, 31) + "<0x0A>");
				strData.append(Gloabal.center(Address, 31) + "<0x0A>");
				if (!Address1.trim().equals(""))
					strData.append(Gloabal.center(Address1, 31) + "<0x0A>");

				// When gstTax is any value other than 1000, the company GSTIN, HSN and tax columns
				// and the TAX INVOICE title are printed. At 1000 the same widths are filled with
				// spaces so the columns stay aligned.
				if (permissions.gstTax != 1000)
					strData.append(Gloabal.center("GSTIN/TRN:" + GSTINNum, 31) + "<0x0A>");
				if (!Phone.trim().equals(""))
					strData.append(Gloabal.center(Phone, 31) + "<0x0A>");

				if (!Mobile.trim().equals(""))
					strData.append(Gloabal.center(Mobile, 31) + "<0x0A>");

				if (!emailID.trim().equals(""))
					strData.append(Gloabal.center(emailID, 31) + "<0x0A>");
				String tax_invoice = "SALES INVOICE";
				if (permissions.gstTax != 1000) {
					tax_invoice = "TAX INVOICE";
				}
				// A composite company always gets Bill Of Supply, whatever the tax flag says.
				String taxType = Gloabal.dbConnection.isCompositCompany() ? "Bill Of Supply" : tax_invoice;
				strData.append(Gloabal.center(taxType, 31) + "<0x0A>");
				// No: and the number take the left 19 columns and the date the right 12, which
				// makes one 31-character line.
				strData.append(String.format("%-19s", "No: " + c.getString(1).toString()));
				strData.append(String.format("%12s", date2) + "<0x0A>");
				strData.append("Party : " + c.getString(3).toString() + "<0x0A>");
				if (!GSTIN.equals(""))
					strData.append("GSTIN/TRN: " + GSTIN + "<0x0A>");
				strData.append("-------------------------------<0x0A>");

				forcheck.append(strData);
				strData.delete(0, strData.length());

				// Header rows: Sl, Name, HSN as 3 + 18 + 10 = 31; Qty, Rate, Tax, Gross value as 4
				// + 9 + 4 + 14 = 31; Disc%, Di.Amt, Amount as 5 + 8 + 18 = 31.
				strData.append(String.format("%-3s", "Sl"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-18s", "Name"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				// title
				if (permissions.gstTax != 1000)
					strData.append(String.format("%-10s", "HSN"));
				else strData.append(String.format("%-10s", ""));
				// This header line ends with a plain newline sent as text; the other lines use the
				// 0x0A tag.
				strData.append("\n");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-4s", "Qty"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-9s", "Rate"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				if (permissions.gstTax != 1000)
					strData.append(String.format("%-4s", "Tax"));
				else strData.append(String.format("%-4s", ""));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%14s", "Gross value"));
				strData.append("<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-5s", "Disc%"));
				forcheck.append(strData);
				strData.delete(0, strData.length());
				strData.append(String.format("%8s", "Di.Amt"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%18s", "Amount"));
				strData.append("<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("-------------------------------<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				boolean isExist = false;

				String queryitems = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,fQty From SalesDetails where OrderID=" + recordId(ID) + "  and CompanyId=" + appGlobal.getCompany();
				csrdetails = Gloabal.dbConnection.GetCursor(queryitems);

				// At most one decimal, so a rate of 12.0 prints as 12%.
				DecimalFormat df = new DecimalFormat("0.#");
				for (int i = 0; i < csrdetails.getCount(); i++) {
					// Moves by index, so the same cursor can be walked again from the start for
					// the free-item section.
					csrdetails.moveToPosition(i);

					// Any row with a free quantity above zero turns on the Free Items section.
					if (csrdetails.getDouble(11) > 0) isExist = true;
					OValue += Double.parseDouble(csrdetails.getString(6));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					// Serial numbers start at 1 and sit left-aligned in 3 columns. Names longer
					// than 18 characters are not cut, so they push the HSN to the right.
					strData.append(String.format("%-3s", (i + 1)));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-18s", csrdetails.getString(0).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					if (permissions.gstTax != 1000)
						strData.append(String.format("%-10s", csrdetails.getString(9).toString()));
					else strData.append(String.format("%-10s", ""));

					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-4s", csrdetails.getString(1).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-9s", String.format("%.2f", csrdetails.getDouble(3)).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					if (permissions.gstTax != 1000)
						strData.append(String.format("%-4s", df.format(csrdetails.getDouble(10)) + "%"));
					else strData.append(String.format("%-4s", ""));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					// Gross value is quantity times rate, before discount: 3 at 12.50 prints
					// 37.50.
					strData.append(String.format("%14s", String.format("%.2f", csrdetails.getDouble(1) * csrdetails.getDouble(3)).toString()));
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-5s", csrdetails.getString(7).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					// Discounts are added up for the Disc.Amt summary, while the row shows the
					// stored discount text unchanged.
					disAmt += csrdetails.getDouble(8);

					strData.append(String.format("%8s", csrdetails.getString(8).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					// The amount is the row total with two decimals, right-aligned in 18 columns.
					strData.append(String.format("%18s", String.format("%.2f", csrdetails.getDouble(6)).toString()));
					if (i < csrdetails.getCount())
						strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
				}

				// A second pass over the same rows prints each free item with ** in place of the
				// serial number, its free quantity under Qty and dashes in the other columns.
				if (isExist) {
					strData.append("Free Items");
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					for (int i = 0; i < csrdetails.getCount(); i++) {
						csrdetails.moveToPosition(i);

						if (csrdetails.getDouble(11) > 0) {
							strData.append(String.format("%-3s", "**"));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%-18s", csrdetails.getString(0).toString()));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							if (permissions.gstTax != 1000)
								strData.append(String.format("%-10s", "-"));
							else strData.append(String.format("%-10s", ""));

							strData.append("<0x0A>");
							forcheck.append(strData);
							strData.delete(0, strData.length());
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%-4s", csrdetails.getString(11).toString()));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%-9s", "-"));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							if (permissions.gstTax != 1000)
								strData.append(String.format("%-4s", "-"));
							else strData.append(String.format("%-4s", ""));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%14s", "-"));
							strData.append("<0x0A>");
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%-5s", "-"));
							forcheck.append(strData);
							strData.delete(0, strData.length());
							strData.append(String.format("%8s", "-"));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%18s", "-"));
							if (i < csrdetails.getCount())
								strData.append("<0x0A>");
							forcheck.append(strData);
							strData.delete(0, strData.length());
						}
					}
				}

				strData.append("-------------------------------<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());


				String queryLedger = "Select Ledger, Rate, Amount From SalesLedgerDetails where OrderID=" + recordId(ID) + "  and CompanyId=" + appGlobal.getCompany();
				csrLedger = Gloabal.dbConnection.GetCursor(queryLedger);
				if (csrLedger != null) {


					// Summary lines use 12 + 19 = 31 columns, with the label on the left and the
					// value on the right.
					strData.append(String.format("%-12s", "Subtotal"));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					strData.append(String.format("%19s", String.format("%.2f", OValue).toString()));
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
					// The discount line appears only when the summed discount is not zero.
					if (disAmt != 0) {
						strData.append(String.format("%-12s", "Disc.Amt"));
						forcheck.append(strData);
						strData.delete(0, strData.length());
						strData.append(String.format("%19s", String.format("%.2f", disAmt).toString()));
						strData.append("<0x0A>");
						forcheck.append(strData);
						strData.delete(0, strData.length());
					}

					csrLedger.moveToFirst();
					for (int i = 0; i < csrLedger.getCount(); i++) {
						// Ledger amounts of any sign are listed; only exact zeros are skipped.
						if (Double.valueOf(csrLedger.getDouble(2)) != 0.0) {
							strData.append(String.format("%-12s", csrLedger.getString(0)));
							forcheck.append(strData);
							strData.delete(0, strData.length());
							strData.append(String.format("%19s", String.format("%.2f", csrLedger.getDouble(2)).toString()));
							strData.append("<0x0A>");
							forcheck.append(strData);
							strData.delete(0, strData.length());
						}
						csrLedger.moveToNext();
					}
					strData.append(String.format("%-12s", "Total"));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					// The total is the stored OrderValue of the sale, printed with two decimals.
					strData.append(String.format("%19s", String.format("%.2f", c.getDouble(7)).toString()));
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
				} else {
					strData.append(String.format("%-12s", "Total"));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					strData.append(String.format("%19s", String.format("%.2f", c.getDouble(7)).toString()));
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
				}
				//declaration
				strData.append("We declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..<0x0A>");
				strData.append("<0x0A><0x0A><0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());
			}

			return true;

		} catch (Exception e) {
			// On failure this builder also shows a toast, which the other builders do not.
			Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
			Log.e("Exception", e.toString());
			return false;
		} finally {
			Utils.closeQuietly(c, cc, csrdetails, csrLedger);
		}
	}

	private boolean creatSalesOrderData() {
		// Same layout as creatSalesData, but from the sales order tables and under a SALES ORDER
		// title. It does not clear forcheck first, prints the email without centring and labels
		// discounts Disc and DiscAmt. Summary values are right-aligned in 20 columns.
		StringBuilder strData = new StringBuilder();
		Double PrintAmt = 0.0, OValue = 0.0;

		Cursor c = null, cc = null, csrdetails = null, csrLedger = null;
		try {
			String queryx = "Select SalesID,SalesNo,ODate,Party,Adress,Email,Mob,OrderValue,Narration,PartyID,GSTIN From SalesOrderMaster where SalesID =" + recordId(ID) + " and CompanyId=" + appGlobal.getCompany();

			c = Gloabal.dbConnection.GetCursor(queryx);

			// Returns true without appending anything when no order row matches.
			if (c != null && c.getCount() > 0) {
				Log.e("getCount", String.valueOf(c.getCount()));
				c.moveToFirst();

				String GSTIN = c.getString(10).toString();
				strData.append("Sales");
				forcheck.append(strData);
				strData.delete(0, strData.length());
				strData.append("<0x0A>");
				forcheck.append(strData);

				Date date = null;
				SimpleDateFormat sdalt = new SimpleDateFormat("yyyy-MM-dd");
				try {
					date = sdalt.parse(c.getString(2).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String date2 = sdf.format(date);

				cc = Gloabal.dbConnection.GetCursor(

						"select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + appGlobal.getCompany());
				String DisplayName = "";
				String Address = "";
				String Address1 = "";
				String Phone = "";
				String Mobile = "";
				String emailID = "";
				String GSTINNum = "";
				if (cc != null && cc.getCount() > 0) {
					cc.moveToFirst();
					DisplayName = cc.getString(0);
					Address = cc.getString(1);
					Address1 = cc.getString(2);
					Phone = cc.getString(3);
					Mobile = cc.getString(4);
					emailID = cc.getString(5);
					GSTINNum = cc.getString(6);
					cc.getString(7);
				}

				strData.append(Gloabal.center(DisplayName, 31) + "<0x0A>");
				strData.append(Gloabal.center(Address, 31) + "<0x0A>");
				if (!Address1.trim().equals("")) strData.append(Gloabal.center(Address1, 31) + "<0x0A>");

				if (permissions.gstTax != 1000)
					strData.append(Gloabal.center("GSTIN/TRN:" + GSTINNum, 31) + "<0x0A>");
				if (!Phone.trim().equals(""))
					strData.append(Gloabal.center(Phone, 31) + "<0x0A>");

				if (!Mobile.trim().equals("")) strData.append(Gloabal.center(Mobile, 31) + "<0x0A>");

				if (!emailID.trim().equals("")) strData.append("   " + emailID + "<0x0A>");
				strData.append(Gloabal.center("SALES ORDER", 31) + "<0x0A>");
				strData.append(String.format("%-19s", "No: " + c.getString(1).toString()));
				strData.append(String.format("%12s", date2) + "<0x0A>");
				strData.append("Party : " + c.getString(3).toString() + "<0x0A>");
				if (!GSTIN.equals(""))
					strData.append("GSTIN/TRN: " + GSTIN + "<0x0A>");
				strData.append("-------------------------------<0x0A>");

				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-3s", "Sl"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-18s", "Name"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				// title
				if (permissions.gstTax != 1000)
					strData.append(String.format("%-10s", "HSN"));
				else strData.append(String.format("%-10s", ""));
				strData.append("<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-4s", "Qty"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-9s", "Rate"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				if (permissions.gstTax != 1000)
					strData.append(String.format("%-4s", "Tax"));
				else strData.append(String.format("%-4s", ""));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%14s", "Gross value"));
				strData.append("<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-5s", "Disc"));
				forcheck.append(strData);
				strData.delete(0, strData.length());
				strData.append(String.format("%8s", "DiscAmt"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%18s", "Amount"));
				strData.append("<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("-------------------------------<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				String queryitems = "Select ItemName, Qty, Unit, Rate, Vat, VatAmt, total,disc, discval,HSN,IGST,fQty From SalesOrderDetails where OrderID=" + recordId(ID) + "  and CompanyId=" + appGlobal.getCompany();
				csrdetails = Gloabal.dbConnection.GetCursor(queryitems);
				// The first pass steps with moveToNext from here; the free-item pass below
				// repositions with moveToPosition.
				csrdetails.moveToFirst();

				boolean isExist = false;

				Double disAmt = 0.0;
				for (int i = 0; i < csrdetails.getCount(); i++) {
					if (csrdetails.getDouble(11) > 0) isExist = true;
					OValue += Double.parseDouble(csrdetails.getString(6));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-3s", (i + 1) + ""));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-18s", csrdetails.getString(0).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					if (permissions.gstTax != 1000)
						strData.append(String.format("%-10s", csrdetails.getString(9).toString()));
					else strData.append(String.format("%-10s", ""));

					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-4s", csrdetails.getString(1).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-9s", String.format("%.2f", csrdetails.getDouble(3)).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					if (permissions.gstTax != 1000)
						strData.append(String.format("%-4s", format.format(csrdetails.getDouble(10)) + "%"));
					else strData.append(String.format("%-4s", ""));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%14s", String.format("%.2f", csrdetails.getDouble(1) * csrdetails.getDouble(3))));
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-5s", csrdetails.getString(7).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					disAmt += csrdetails.getDouble(8);

					strData.append(String.format("%8s", csrdetails.getString(8).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%18s", String.format("%.2f", csrdetails.getDouble(6)).toString()));
					if (i < csrdetails.getCount())
						strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
					csrdetails.moveToNext();
				}

				if (isExist) {
					strData.append("Free Items");
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
					for (int i = 0; i < csrdetails.getCount(); i++) {
						csrdetails.moveToPosition(i);

						if (csrdetails.getDouble(11) > 0) {
							strData.append(String.format("%-3s", "**"));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%-18s", csrdetails.getString(0).toString()));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							if (permissions.gstTax != 1000)
								strData.append(String.format("%-10s", "-"));
							else strData.append(String.format("%-10s", ""));

							strData.append("<0x0A>");
							forcheck.append(strData);
							strData.delete(0, strData.length());
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%-4s", csrdetails.getString(11).toString()));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%-9s", "-"));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							if (permissions.gstTax != 1000)
								strData.append(String.format("%-4s", "-"));
							else strData.append(String.format("%-4s", ""));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%14s", "-"));
							strData.append("<0x0A>");
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%-5s", "-"));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%8s", "-"));
							forcheck.append(strData);
							strData.delete(0, strData.length());

							strData.append(String.format("%18s", "-"));
							if (i < csrdetails.getCount())
								strData.append("<0x0A>");
							forcheck.append(strData);
							strData.delete(0, strData.length());
						}
					}
				}

				// An extra line feed goes before the closing separator, which creatSalesData does
				// not have.
				strData.append("<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("-------------------------------<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				String queryLedger = "Select Ledger, Rate, Amount From SalesOrderLedgerDetails where OrderID=" + recordId(ID) + "  and CompanyId=" + appGlobal.getCompany();
				csrLedger = Gloabal.dbConnection.GetCursor(queryLedger);
				if (csrLedger != null) {
					strData.append(String.format("%-12s", "Subtotal"));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					strData.append(String.format("%20s", String.format("%.2f", OValue).toString()));
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
					if (disAmt != 0) {
						strData.append(String.format("%-12s", "Disc.Amt"));
						forcheck.append(strData);
						strData.delete(0, strData.length());
						strData.append(String.format("%20s", String.format("%.2f", disAmt).toString()));
						strData.append("<0x0A>");
						forcheck.append(strData);
						strData.delete(0, strData.length());
					}

					csrLedger.moveToFirst();
					for (int i = 0; i < csrLedger.getCount(); i++) {
						if (Double.valueOf(csrLedger.getDouble(2)) != 0.0) {
							strData.append(String.format("%-12s", csrLedger.getString(0)));
							forcheck.append(strData);
							strData.delete(0, strData.length());
							strData.append(String.format("%20s", String.format("%.2f", csrLedger.getDouble(2)).toString()));
							strData.append("<0x0A>");
							forcheck.append(strData);
							strData.delete(0, strData.length());
						}
						csrLedger.moveToNext();
					}
					strData.append(String.format("%-12s", "Total"));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%20s", String.format("%.2f", c.getDouble(7)).toString()));
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
				} else {
					strData.append(String.format("%-12s", "Total"));
					forcheck.append(strData);
					strData.delete(0, strData.length());
					strData.append(String.format("%20s", String.format("%.2f", c.getDouble(7)).toString()));
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());
				}
				forcheck.append(strData);
				strData.delete(0, strData.length());
			}

			return true;

		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return false;
		} finally {
			Utils.closeQuietly(c, cc, csrdetails, csrLedger);
		}
	}

	private boolean creatReceiptData() {
		// Formats one receipt: the word Receipt between the 0x10 and 0x00 tags, the company
		// header, number and date, payer, mode and amount. The SQL CASE gives Cash as the mode
		// when RMode is Cash and the Account name otherwise.
		StringBuilder strData = new StringBuilder();
		Double PrintAmt = 0.0, OValue = 0.0;
		Cursor cMain = null, cc = null;
		try {
			String queryx = "Select RecID,RecNo,RDate,Party,Address, Case When RMode='Cash' then 'Cash' Else Account End as Mode,RecAmount,Narration From ReceiptMaster where RecID =" + recordId(ID) + " and CompanyId=" + appGlobal.getCompany();

			cMain = Gloabal.dbConnection.GetCursor(queryx);

			if (cMain != null && cMain.getCount() > 0) {
				Log.e("getCount", String.valueOf(cMain.getCount()));

				cMain.moveToFirst();
				// When sendMessageTahi translates them, the tags in this title write the 0x10
				// command before the word Receipt and the 0x00 command after it.
				strData.append("<0x10>Receipt<0x00>");
				forcheck.append(strData);
				strData.delete(0, strData.length());
				// This newline stays in strData and goes out ahead of the company header.
				strData.append("\n");

				Date date = null;
				SimpleDateFormat sdalt = new SimpleDateFormat("yyyy-MM-dd");
				try {
					date = sdalt.parse(cMain.getString(2).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String date2 = sdf.format(date);

				cc = Gloabal.dbConnection.GetCursor(

						"select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + appGlobal.getCompany());
				String DisplayName = "";
				String Address = "";
				String Address1 = "";
				String Phone = "";
				String Mobile = "";
				String emailID = "";
				String GSTINNum = "";
				if (cc != null && cc.getCount() > 0) {
					cc.moveToFirst();
					DisplayName = cc.getString(0);
					Address = cc.getString(1);
					Address1 = cc.getString(2);
					Phone = cc.getString(3);
					Mobile = cc.getString(4);
					emailID = cc.getString(5);
					GSTINNum = cc.getString(6);
					cc.getString(7);
				}

				strData.append(Gloabal.center(DisplayName, 31) + "<0x0A>");
				strData.append(Gloabal.center(Address, 31) + "<0x0A>");
				if (!Address1.trim().equals(""))
					strData.append(Gloabal.center(Address1, 31) + "<0x0A>");

				if (permissions.gstTax != 1000)
					strData.append(Gloabal.center("GSTIN/TRN:" + GSTINNum, 31) + "<0x0A>");

				if (!Phone.trim().equals(""))
					strData.append(Gloabal.center(Phone, 31) + "<0x0A>");
				if (!Mobile.trim().equals(""))
					strData.append(Gloabal.center(Mobile, 31) + "<0x0A>");
				if (!emailID.trim().equals(""))
					strData.append(Gloabal.center(emailID, 31) + "<0x0A>");

				strData.append(String.format("%-19s", "No: " + cMain.getString(1).toString()));
				strData.append(String.format("%12s", date2) + "<0x0A>");
				strData.append("Received from : " + cMain.getString(3).toString() + "<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				// Column 5 is the Mode alias from the CASE expression, so a cash receipt prints
				// Received By : Cash.
				strData.append("Received By : " + cMain.getString(5).toString() + "<0x0A>");

				strData.append("-------------------------------<0x0A>");

				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("Amount :");
				forcheck.append(strData);
				strData.delete(0, strData.length());
				// The amount has two decimals, so 250 prints as 250.00.
				strData.append(String.format("%.2f", cMain.getDouble(6)).toString() + " <0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("<0x0A><0x0A><0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());
				forcheck.append(strData);
				strData.delete(0, strData.length());
			}
			return true;
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return false;
		} finally {
			Utils.closeQuietly(cMain, cc);
		}
	}

	private boolean creatStockItemData() {
		// Prints an item register for the current company: every item, ordered by name, with a
		// serial number and a quantity. The quantity adds the ItemMasterStock quantity to
		// ItemMaster.ClosingStock, each null read as 0, and the left join keeps items that have no
		// stock row.
		StringBuilder strData = new StringBuilder();
		Double PrintAmt = 0.0, OValue = 0.0;
		Cursor cMain = null, cc = null, csrdetails = null;
		try {
			String queryx = "Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From "
					+ " ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID "
					+ "where m.CompanyId=" + appGlobal.getCompany() + "  "
					+ "Order By m.ItemName";

			cMain = Gloabal.dbConnection.GetCursor(queryx);

			// This first query only checks that the company has items; the rows themselves come
			// from a second, identical query below.
			if (cMain != null && cMain.getCount() > 0) {
				cMain.moveToFirst();

				Log.e(" c.moveToFirst();",
						String.valueOf(cMain.getCount()));
				strData.delete(0, strData.length());

				cc = Gloabal.dbConnection.GetCursor(

						"select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + appGlobal.getCompany());
				String DisplayName = "";
				String Address = "";
				String Address1 = "";
				String Phone = "";
				String Mobile = "";
				String emailID = "";
				String GSTINNum = "";
				if (cc != null && cc.getCount() > 0) {
					cc.moveToFirst();
					DisplayName = cc.getString(0);
					Address = cc.getString(1);
					Address1 = cc.getString(2);
					Phone = cc.getString(3);
					Mobile = cc.getString(4);
					emailID = cc.getString(5);
					GSTINNum = cc.getString(6);
					cc.getString(7);
				}

				// Here the header is indented with spaces instead of going through Gloabal.center,
				// and the GSTIN comes first.
				if (permissions.gstTax != 1000)
					strData.append("GSTIN/TRN:" + GSTINNum + "<0x0A>");
				strData.append("     " + DisplayName + "<0x0A>");
				strData.append("    " + Address + "<0x0A>");
				strData.append("    " + Address1 + "<0x0A>");
				// When both numbers are present they are joined with no separator, so phone 123
				// and mobile 456 print as 123456.
				if (!Phone.trim().equals("")) {
					if (!Mobile.trim().equals(""))
						strData.append("    " + Phone + Mobile + "<0x0A>");
					else
						strData.append("    " + Phone + "<0x0A>");
				}
				// This block runs only when Phone is empty, so its inner test is always false and
				// Mobile prints alone.
				if (!Mobile.trim().equals("") && Phone.trim().equals("")) {
					if (!Phone.trim().equals(""))
						strData.append("    " + Phone + Mobile + "<0x0A>");
					else
						strData.append("    " + Mobile + "<0x0A>");
				}
				if (!emailID.trim().equals(""))
					strData.append("   " + emailID + "<0x0A>");
				strData.append(Gloabal.center("Item Register", 31) + "<0x0A>");
				strData.append("--------------------------------<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());
				// Columns are 5 + 20 + 6 = 31 characters: serial number, name and quantity.
				strData.append(String.format("%-5s", "Sl"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-20s", " Name"));
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append(String.format("%-6s", "Qty"));
				strData.append("<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("-------------------------------<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				String queryitems = "Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From "
						+ " ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID "
						+ "where m.CompanyId=" + appGlobal.getCompany() + "  "
						+ "Order By m.ItemName";
				csrdetails = Gloabal.dbConnection.GetCursor(queryitems);
				csrdetails.moveToFirst();

				for (int i = 0; i < csrdetails.getCount(); i++) {

					strData.append(String.format("%-5s", (i + 1) + ""));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(String.format("%-20s", csrdetails.getString(1).toString()));
					forcheck.append(strData);
					strData.delete(0, strData.length());

					// The quantity is printed as the cursor's text, for example 4 when the stock
					// row is missing and ClosingStock is 4.
					strData.append(String.format("%-6s", csrdetails.getString(3).toString()));
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					csrdetails.moveToNext();
				}
				strData.append("--------------------------------<0x0A>");
				strData.append("<0x0A>");
				strData.append("<0x0A>");
				strData.append("<0x0A>");

				forcheck.append(strData);
				strData.delete(0, strData.length());

				forcheck.append(strData);
				strData.delete(0, strData.length());

				// Also writes the whole buffer to standard output.
				System.out.println("## : " + forcheck.toString());
			}

			return true;

		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return false;
		} finally {
			Utils.closeQuietly(cMain, cc, csrdetails);
		}
	}

	//SalesReport sales start
	private void FIllSalesList() {
		// Converts the report range and prepares the sales report queries. Fromd and Tod arrive as
		// dd-MM-yyyy and are rewritten as yyyy-MM-dd, the form compared with Date(ODate). A value
		// that does not parse throws IllegalArgumentException, which creatSalesReportData turns
		// into false.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		try {
			Date myDate = sdf.parse(Fromd.toString());
			Fromd = DateFormat.format("yyyy-MM-dd", myDate.getTime());
			myDate = sdf.parse(Tod.toString());
			Tod = DateFormat.format("yyyy-MM-dd", myDate.getTime());

			Log.e("Fromd", Fromd.toString());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}

		// Creates UserLogin when it is missing, so the select below works on a new database; a new
		// table simply has no rows.
		Gloabal.dbConnection
				.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");

		Cursor c1 = Gloabal.dbConnection.GetCursor("Select * From UserLogin");
		if (c1 != null) {

			if (c1.getCount() != 0) {

				c1.moveToFirst();
				// The third column of the first row sets the scope. Status 1 filters by the
				// logged-in app user and also stores that user in UserID; any other status filters
				// by UserID as it stands, "0" unless set earlier.
				if (c1.getString(2).equals("1")) {

					UTYPE = "User";
					UserID = appGlobal.getAppUser();
					// query lists the matching sales, newest first; creatSalesReportData reads
					// columns 0 to 3 as number, date, party and value.
					query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="
							+ appGlobal.getCompany()
							+ " and UserID="
							+ appGlobal.getAppUser()
							+ " and Date(ODate)>='"
							+ Fromd
							+ "'"
							+ " and Date(ODate)<='"
							+ Tod
							+ "'"
							+ " order by SalesID desc";
					// The count and sum use the same filter as query and stay open in the fields
					// until the report builder reads and closes them.
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from SalesMaster where CompanyId="
											+ appGlobal.getCompany()
											+ " and UserID="
											+ appGlobal.getAppUser()
											+ " and Date(ODate)>='"
											+ Fromd
											+ "'"
											+ " and Date(ODate)<='"
											+ Tod
											+ "' ", null);
					curtotal = mDatabase
							.rawQuery(
									"select SUM(OrderValue) as total from SalesMaster where CompanyId="
											+ appGlobal.getCompany()
											+ " and UserID="
											+ appGlobal.getAppUser()
											+ " and Date(ODate)>='"
											+ Fromd
											+ "'"
											+ " and Date(ODate)<='"
											+ Tod
											+ "' ", null);
				} else {

					UTYPE = "Admin";
					query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where CompanyId="
							+ appGlobal.getCompany()
							+ " and UserID="
							+ UserID
							+ " and Date(ODate)>='"
							+ Fromd
							+ "'"
							+ " and Date(ODate)<='"
							+ Tod
							+ "'"
							+ " order by SalesID desc";
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from SalesMaster where CompanyId="
											+ appGlobal.getCompany()
											+ " and UserID="
											+ UserID
											+ " and Date(ODate)>='"
											+ Fromd
											+ "'"
											+ " and Date(ODate)<='"
											+ Tod + "' ", null);
					curtotal = mDatabase
							.rawQuery(
									"select SUM(OrderValue) as total from SalesMaster where CompanyId="
											+ appGlobal.getCompany()
											+ " and UserID="
											+ UserID
											+ " and Date(ODate)>='"
											+ Fromd
											+ "'"
											+ " and Date(ODate)<='"
											+ Tod + "' ", null);
				}

			} else {
				// An empty UserLogin table falls back to the admin filter on UserID.
				UTYPE = "Admin";
				query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId="
						+ appGlobal.getCompany()
						+ " and UserID="
						+ UserID
						+ " and Date(ODate)>='"
						+ Fromd
						+ "'"
						+ " and Date(ODate)<='" + Tod + "'" + " order by SalesID desc";
				curcount = mDatabase
						.rawQuery(
								"select count(*) as cnt from SalesMaster where CompanyId="
										+ appGlobal.getCompany()
										+ " and UserID="
										+ UserID
										+ " and Date(ODate)>='"
										+ Fromd
										+ "'"
										+ " and Date(ODate)<='"
										+ Tod + "' ", null);
				curtotal = mDatabase
						.rawQuery(
								"select SUM(OrderValue) as total from SalesMaster where CompanyId="
										+ appGlobal.getCompany()
										+ " and UserID="
										+ UserID
										+ " and Date(ODate)>='"
										+ Fromd
										+ "'"
										+ " and Date(ODate)<='"
										+ Tod + "' ", null);

			}

		} else {
			// A null cursor from GetCursor also falls back to the admin filter on UserID.
			UTYPE = "Admin";
			query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster  where CompanyId="
					+ appGlobal.getCompany()
					+ " and UserID="
					+ UserID
					+ " and Date(ODate)>='" + Fromd + "'" + " and Date(ODate)<='" + Tod
					+ "'" + " order by SalesID desc";
			curcount = mDatabase
					.rawQuery(
							"select count(*) as cnt from SalesMaster where CompanyId="
									+ appGlobal.getCompany() + " and UserID="
									+ UserID + " and Date(ODate)>='" + Fromd
									+ "'" + " and Date(ODate)<='" + Tod + "' ",
							null);
			curtotal = mDatabase
					.rawQuery(
							"select SUM(OrderValue) as total from SalesMaster where CompanyId="
									+ appGlobal.getCompany() + " and UserID="
									+ UserID + " and Date(ODate)>='" + Fromd
									+ "'" + " and Date(ODate)<='" + Tod + "' ",
							null);

		}
		Utils.closeQuietly(c1);
	}

	//SalesReport sales end

	private void FIllReceiptList() {
		// Receipt version of FIllSalesList: the same date conversion and login rule, run against
		// ReceiptMaster with RDate and RecAmount, and the final query is logged.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		try {
			Date myDate = sdf.parse(Fromd.toString());
			Fromd = DateFormat.format("yyyy-MM-dd", myDate.getTime());
			myDate = sdf.parse(Tod.toString());
			Tod = DateFormat.format("yyyy-MM-dd", myDate.getTime());

			Log.e("Fromd", Fromd.toString());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}

		Gloabal.dbConnection
				.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");

		Cursor c1 = Gloabal.dbConnection.GetCursor("Select * From UserLogin");
		if (c1 != null) {

			if (c1.getCount() != 0) {

				c1.moveToFirst();
				// Status 1 limits the receipts to the logged-in app user; any other value uses
				// UserID.
				if (c1.getString(2).equals("1")) {

					UTYPE = "User";
					UserID = appGlobal.getAppUser();
					query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="
							+ appGlobal.getCompany()
							+ " and UserID="
							+ appGlobal.getAppUser()
							+ " and Date(RDate)>='"
							+ Fromd
							+ "'"
							+ " and Date(RDate)<='"
							+ Tod
							+ "'"
							+ " order by RecID desc";
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from ReceiptMaster where CompanyId="
											+ appGlobal.getCompany()
											+ " and UserID="
											+ appGlobal.getAppUser()
											+ " and Date(RDate)>='"
											+ Fromd
											+ "'"
											+ " and Date(RDate)<='"
											+ Tod
											+ "' ", null);
					curtotal = mDatabase
							.rawQuery(
									"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
											+ appGlobal.getCompany()
											+ " and UserID="
											+ appGlobal.getAppUser()
											+ " and Date(RDate)>='"
											+ Fromd
											+ "'"
											+ " and Date(RDate)<='"
											+ Tod
											+ "' ", null);
				} else {

					UTYPE = "Admin";
					query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster where CompanyId="
							+ appGlobal.getCompany()
							+ " and UserID="
							+ UserID
							+ " and Date(RDate)>='"
							+ Fromd
							+ "'"
							+ " and Date(RDate)<='"
							+ Tod
							+ "'"
							+ " order by RecID desc";
					curcount = mDatabase
							.rawQuery(
									"select count(*) as cnt from ReceiptMaster where CompanyId="
											+ appGlobal.getCompany()
											+ " and UserID="
											+ UserID
											+ " and Date(RDate)>='"
											+ Fromd
											+ "'"
											+ " and Date(RDate)<='"
											+ Tod
											+ "' ", null);
					curtotal = mDatabase
							.rawQuery(
									"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
											+ appGlobal.getCompany()
											+ " and UserID="
											+ UserID
											+ " and Date(RDate)>='"
											+ Fromd
											+ "'"
											+ " and Date(RDate)<='"
											+ Tod
											+ "' ", null);
				}

			} else {
				UTYPE = "Admin";
				query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="
						+ appGlobal.getCompany()
						+ " and UserID="
						+ UserID
						+ " and Date(RDate)>='"
						+ Fromd
						+ "'"
						+ " and Date(RDate)<='"
						+ Tod
						+ "'"
						+ " order by RecID desc";
				curcount = mDatabase
						.rawQuery(
								"select count(*) as cnt from ReceiptMaster where CompanyId="
										+ appGlobal.getCompany()
										+ " and UserID="
										+ UserID
										+ " and Date(RDate)>='"
										+ Fromd
										+ "'"
										+ " and Date(RDate)<='"
										+ Tod + "' ", null);
				curtotal = mDatabase
						.rawQuery(
								"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
										+ appGlobal.getCompany()
										+ " and UserID="
										+ UserID
										+ " and Date(RDate)>='"
										+ Fromd
										+ "'"
										+ " and Date(RDate)<='"
										+ Tod + "' ", null);

			}

		} else {
			UTYPE = "Admin";
			query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster  where CompanyId="
					+ appGlobal.getCompany()
					+ " and UserID="
					+ UserID
					+ " and Date(RDate)>='"
					+ Fromd
					+ "'"
					+ " and Date(RDate)<='"
					+ Tod
					+ "'"
					+ " order by RecID desc";
			curcount = mDatabase
					.rawQuery(
							"select count(*) as cnt from ReceiptMaster where CompanyId="
									+ appGlobal.getCompany() + " and UserID="
									+ UserID + " and Date(RDate)>='" + Fromd
									+ "'" + " and Date(RDate)<='" + Tod + "' ",
							null);
			curtotal = mDatabase
					.rawQuery(
							"select SUM(RecAmount) as total from ReceiptMaster where CompanyId="
									+ appGlobal.getCompany() + " and UserID="
									+ UserID + " and Date(RDate)>='" + Fromd
									+ "'" + " and Date(RDate)<='" + Tod + "' ",
							null);

		}
		Log.e("query", query);
		Utils.closeQuietly(c1);
	}

	//sales report start
	private boolean creatSalesReportData() {
		// Builds the daily sales report for the converted date range: company header, range, total
		// count and amount, then two lines per sale. It returns true with nothing appended when no
		// sale falls in the range.
		StringBuilder strData = new StringBuilder();
		Double PrintAmt = 0.0, OValue = 0.0;

		Cursor crsrSales = null, otDetails = null, cc = null;
		try {
			// Must run first: it sets query, curcount and curtotal and converts Fromd and Tod to
			// yyyy-MM-dd, the form that the date parsing below expects.
			FIllSalesList();

			String total_count = "";
			String total_amount = "";

			crsrSales = Gloabal.dbConnection.GetCursor(query);

			if (curcount != null && curcount.getCount() != 0) {
				if (curtotal.getCount() != 0) {
					// The cursors start before the first row, so one moveToNext lands on the
					// single aggregate row.
					curcount.moveToNext();
					curtotal.moveToNext();

					total_count = curcount.getString(0);
					total_amount = curtotal.getString(0);
				}
			}
			// Closed right after reading; nothing later touches curcount or curtotal.
			Utils.closeQuietly(curcount, curtotal);
			otDetails = Gloabal.dbConnection.GetCursor(query);

			if (otDetails != null && otDetails.getCount() > 0) {
				otDetails.moveToFirst();
				strData.delete(0, strData.length());
				forcheck.append(strData);
				strData.delete(0, strData.length());

				cc = Gloabal.dbConnection.GetCursor(

						"select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + appGlobal.getCompany());
				String DisplayName = "";
				String Address = "";
				String Address1 = "";
				String Phone = "";
				String Mobile = "";
				String emailID = "";
				String GSTINNum = "";
				if (cc != null && cc.getCount() > 0) {
					cc.moveToFirst();
					DisplayName = cc.getString(0);
					Address = cc.getString(1);
					Address1 = cc.getString(2);
					Phone = cc.getString(3);
					Mobile = cc.getString(4);
					emailID = cc.getString(5);
					GSTINNum = cc.getString(6);
					cc.getString(7);
				}

				if (permissions.gstTax != 1000)
					strData.append("GSTIN/TRN:" + GSTINNum + "<0x0A>");
				strData.append("     " + DisplayName + "<0x0A>");
				strData.append("    " + Address + "<0x0A>");
				strData.append("    " + Address1 + "<0x0A>");
				if (!Phone.trim().equals("")) {
					if (!Mobile.trim().equals(""))
						strData.append("    " + Phone + Mobile + "<0x0A>");
					else
						strData.append("    " + Phone + "<0x0A>");
				}
				if (!Mobile.trim().equals("") && Phone.trim().equals("")) {
					if (!Phone.trim().equals(""))
						strData.append("    " + Phone + Mobile + "<0x0A>");
					else
						strData.append("    " + Mobile + "<0x0A>");
				}
				if (!emailID.trim().equals(""))
					strData.append("   " + emailID + "<0x0A>");

				strData.append("        Daily Sales <0x0A>");
				strData.append("-----------------------------<0x0A>");

				Date newDate = null;
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// Fromd is in yyyy-MM-dd form after FIllSalesList and is printed as
					// dd/MM/yyyy; a parse failure leaves newDate null, and format then throws into
					// the outer catch.
					newDate = simpleDateFormat.parse(Fromd.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String fromDate = sdf.format(newDate);

				SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
				try {
					newDate = simpleDateFormat1.parse(Tod.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
				String toDate = sdf1.format(newDate);

				strData.append(fromDate.toString() + " to " + toDate.toString());

				// The totals print as the raw text of the aggregate queries, without two-decimal
				// formatting.
				strData.append("<0x0A>Total Sales  :" + total_count + "<0x0A>");
				strData.append("Total Amount :" + total_amount + "<0x0A>");

				forcheck.append(strData);
				strData.delete(0, strData.length());

				//Title
				strData.append("No.");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("     Date");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("      Amount");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("Party");
				strData.append("<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("-------------------------------<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				Utils.closeQuietly(otDetails);
				// Runs query again for a new cursor and moves to its first row before the row
				// loop.
				otDetails = Gloabal.dbConnection.GetCursor(query);
				otDetails.moveToFirst();
				for (int i = 0; i < otDetails.getCount(); i++) {

					// Each sale prints its number, its date after four spaces and its value on one
					// line, then the party on the next line.
					strData.append(otDetails.getString(0).toString());
					forcheck.append(strData);
					strData.delete(0, strData.length());

					newDate = null;
					SimpleDateFormat sdalt = new SimpleDateFormat("yyyy-MM-dd");
					try {
						newDate = sdalt.parse(otDetails.getString(1).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");
					String orderdate = sdf3.format(newDate);

					strData.append("    " + orderdate);
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(" " + otDetails.getString(3).toString());
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(otDetails.getString(2).toString());
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					otDetails.moveToNext();
				}

				strData.append("-------------------------------");
				strData.append("<0x0A>");

				strData.append("<0x0A>");

				strData.append("<0x0A>");

				forcheck.append(strData);
				strData.delete(0, strData.length());

				forcheck.append(strData);
				strData.delete(0, strData.length());

			}

			return true;
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return false;
		} finally {
			Utils.closeQuietly(crsrSales, otDetails, cc);
		}
	}

	//ReceiptReport start
	private boolean creatReceiptReportData() {
		// Receipt version of creatSalesReportData, using FIllReceiptList, a Daily Receipts title
		// and RecAmount as the value. Rows put one space before the date and four before the
		// amount.
		StringBuilder strData = new StringBuilder();
		Double PrintAmt = 0.0, OValue = 0.0;

		Cursor crsrOrder = null, otDetails = null, cc = null;
		try {
			// Must run first, for the same reasons as FIllSalesList in the sales report: it sets
			// the query and the aggregate cursors and converts the dates.
			FIllReceiptList();

			String total_count = "";
			String total_amount = "";

			crsrOrder = Gloabal.dbConnection.GetCursor(query);

			if (curcount != null && curcount.getCount() != 0) {
				if (curtotal.getCount() != 0) {
					// One moveToNext on each cursor reaches the single row of count and sum.
					curcount.moveToNext();
					curtotal.moveToNext();

					total_count = curcount.getString(0);
					total_amount = curtotal.getString(0);
				}
			}
			// Both aggregate cursors are closed as soon as their values are read.
			Utils.closeQuietly(curcount, curtotal);
			otDetails = Gloabal.dbConnection.GetCursor(query);

			if (otDetails != null && otDetails.getCount() > 0) {
				otDetails.moveToFirst();
				strData.delete(0, strData.length());
				forcheck.append(strData);
				strData.delete(0, strData.length());

				cc = Gloabal.dbConnection.GetCursor(

						"select DisplayName,Address1,Address2,Phone,Mobile,Email,GSTIN,Declaration from CompanyMaster Where ID=" + appGlobal.getCompany());
				String DisplayName = "";
				String Address = "";
				String Address1 = "";
				String Phone = "";
				String Mobile = "";
				String emailID = "";
				String GSTINNum = "";
				if (cc != null && cc.getCount() > 0) {
					cc.moveToFirst();
					DisplayName = cc.getString(0);
					Address = cc.getString(1);
					Address1 = cc.getString(2);
					Phone = cc.getString(3);
					Mobile = cc.getString(4);
					emailID = cc.getString(5);
					GSTINNum = cc.getString(6);
					cc.getString(7);
				}

				if (permissions.gstTax != 1000)
					strData.append("GSTIN/TRN:" + GSTINNum + "<0x0A>");
				strData.append("     " + DisplayName + "<0x0A>");
				strData.append("    " + Address + "<0x0A>");
				strData.append("    " + Address1 + "<0x0A>");
				if (!Phone.trim().equals("")) {
					if (!Mobile.trim().equals(""))
						strData.append("    " + Phone + Mobile + "<0x0A>");
					else
						strData.append("    " + Phone + "<0x0A>");
				}
				if (!Mobile.trim().equals("") && Phone.trim().equals("")) {
					if (!Phone.trim().equals(""))
						strData.append("    " + Phone + Mobile + "<0x0A>");
					else
						strData.append("    " + Mobile + "<0x0A>");
				}
				if (!emailID.trim().equals(""))
					strData.append("   " + emailID + "<0x0A>");
				strData.append("     Daily Receipts <0x0A>");
				strData.append("-------------------------------<0x0A>");

				Date newDate = null;
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					newDate = simpleDateFormat.parse(Fromd.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String fromDate = sdf.format(newDate);

				SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
				try {
					newDate = simpleDateFormat1.parse(Tod.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
				String toDate = sdf1.format(newDate);

				strData.append(fromDate.toString() + " to " + toDate.toString());

				// Count and amount print exactly as the aggregate queries return them.
				strData.append("<0x0A>Total Receipts :" + total_count + "<0x0A>");
				strData.append("Total Amount   :" + total_amount + "<0x0A>");

				forcheck.append(strData);
				strData.delete(0, strData.length());

				//Title
				strData.append("No.");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("     Date");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("      Amount");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("Party");
				strData.append("<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				strData.append("-------------------------------<0x0A>");
				forcheck.append(strData);
				strData.delete(0, strData.length());

				Utils.closeQuietly(otDetails);
				// A new cursor from the same query, positioned at the first row, feeds the row
				// loop.
				otDetails = Gloabal.dbConnection.GetCursor(query);
				otDetails.moveToFirst();
				for (int i = 0; i < otDetails.getCount(); i++) {

					// Receipt number, date and amount share one line, and the party follows on its
					// own line.
					strData.append(otDetails.getString(0).toString());
					forcheck.append(strData);
					strData.delete(0, strData.length());

					newDate = null;
					SimpleDateFormat sdalt = new SimpleDateFormat("yyyy-MM-dd");
					try {
						newDate = sdalt.parse(otDetails.getString(1).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");
					String orderdate = sdf3.format(newDate);

					strData.append(" " + orderdate);
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append("    " + otDetails.getString(3).toString());
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					strData.append(otDetails.getString(2).toString());
					strData.append("<0x0A>");
					forcheck.append(strData);
					strData.delete(0, strData.length());

					otDetails.moveToNext();
				}

				strData.append("-------------------------------");
				strData.append("<0x0A>");

				strData.append("<0x0A>");

				strData.append("<0x0A>");

				forcheck.append(strData);
				strData.delete(0, strData.length());

				forcheck.append(strData);
				strData.delete(0, strData.length());
			}

			return true;
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return false;
		} finally {
			// Closes the three cursors opened here on every path; the aggregate cursors were
			// closed earlier.
			Utils.closeQuietly(crsrOrder, otDetails, cc);
		}

	}
	//ReceiptReport end
}
