/*
 * Records a money receipt from a party, paid in cash or by cheque, into the local SQLite database,
 * then offers to upload it and print it. onCreate wires the views, reads the next receipt number
 * and, depending on the intent extras, either loads a stored receipt (ShowOrderDetails) or fixes
 * the party (SetPartyDetails). The Save handler validates input, then inserts or updates
 * ReceiptMaster, adjusts the party's OutStand, advances the ReceiptNo counter for new receipts and
 * writes a LedgerStatement row. Fields such as PartyID, ONO, partyParent, partyOutStanding,
 * OldAmount and OldPartyID are filled by the loaders and read back by Save. UploadReceipt then
 * POSTs the receipt as XML, marks the returned IDs as uploaded, and hands off to the configured
 * printer screen or the receipt report.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.MyLocation;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
import com.melritia.gopika.mposroutesale.afourprint.PrintDocumentActivity;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP20Activity;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP80Activity;
import com.melritia.gopika.mposroutesale.gprinter.GprinterActivity;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.iprintmarveldemo.BluetoothChat;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx2InchActivity;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx3InchActivity;
import com.melritia.gopika.mposroutesale.rugtek.BP02Activity;
import com.melritia.gopika.mposroutesale.smartpos.PrintActivity;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi80mm;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS50P8Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS58Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS80Activity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReceiptEntry extends BaseActivity {
	
	/**
	 * The activity itself, kept so that the anonymous listeners can pass it to DatePickerDialog.
	 */
	Context context= this;
	SQLiteDatabase mDatabase;
	TextView txtPartyName, txttotal,txtDate,txtono,txtnewono,txtaddr;
	Button cancelButton,saveButton,selectPartyButton,partyButton;
	ListView listView;
	Spinner accountSpinner,companySpinner,companyListSpinner,priceListSpinner;
	/**
	 * PartyID holds the party the receipt is for; it stays empty until a party is chosen, and Save
	 * refuses to proceed while it is empty. UPID is the "ID" extra: a ReceiptMaster RecID when
	 * CHECKTYPE is 1 or 3, and otherwise a party CustID.
	 */
	String PartyID="",UPID="";
	/**
	 * ONO is the receipt number read from ReceiptNo in onCreate. It is used as the inserted RecID,
	 * the ledger VchID and the ID passed to upload and print. CHECKTYPE comes from the intent
	 * extras and selects the load and save path.
	 */
	int ONO=0,CHECKTYPE=0;
	Gloabal app;
	
	/**
	 * year, month and day are shared by both date listeners and the cheque-date dialog, so the
	 * dialog reopens on the last picked date. month is zero-based, like Calendar.MONTH.
	 */
	private int year;
	private int month;
	private int day;
	EditText Eamt,narrationEdit,chqno,chqdate,bankname,brname,txtSearch;
	EditText partyNameEdit,e6,addressEdit,mobileEdit,emailEdit,en;
	
	RadioButton rbcash,rbchq;
	 View ledGroupField;
	 View companyField;
	 int height;
	
	ArrayAdapter adapter;
	Bundle extras;
	 RelativeLayout chequeLayout;
	 SimpleDateFormat dateFormatter;
	ItemAdapter itemAdapter;
	InventoryEntry Inv;
	AutoCompleteTextView txtparty;
	
	String Qty="";
	
	PartyAdapter partyAdapter;
	
	ArrayList<InventoryEntry> myList = new ArrayList<InventoryEntry>();

	/**
	 * Amount and party of the receipt as loaded by ShowOrderDetails. An update subtracts OldAmount
	 * from OldPartyID's OutStand before the new amount is added to the current party.
	 */
	Double OldAmount=0.00;
	String OldPartyID="";
	/**
	 * Ledger group (PartyMaster.parent) of the selected party when the LG feature is on, and empty
	 * otherwise. It is saved with the receipt and uploaded as LEDGERPARENT.
	 */
	private String partyParent;
	private TextView tvSelectGroup;
	private TextView tvSelectedCompany;
	private EditText etGSTINTRN;


	/**
	 * Day names indexed by Calendar.DAY_OF_WEEK minus one: Sunday (1) maps to index 0 and Saturday
	 * (7) maps to index 6.
	 */
	private static String[] week = new String[] { "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday" };

	/**
	 * Shows the LedgerGroup whose name equals Utils.getweekDay for the current company, but only
	 * when some PartyMaster row of that company has it as parent. Only the first matching row is
	 * used, and when nothing matches the label keeps its existing text.
	 */
	private void setSelectLedgerGroupName() {
		Calendar calendar = Calendar.getInstance();
		String dayName = week[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		String query = "select ID as _id ,Groupname,DayAllocation " +
				" From LedgerGroup" +
				" where Groupname='"+ Utils.getweekDay(Gloabal.mContext).replace("'", "''")+"'" +
				" and CompanyId="+app.getCompany()+
				" and Groupname in (select distinct parent from PartyMaster " +
				" where CompanyId="+app.getCompany()+")";
		DBConnection dbConnection = new DBConnection(mDatabase);
		Cursor cursor = dbConnection.GetCursor(query);
		if (cursor!=null && cursor.getCount()>0){
			cursor.moveToNext();
			tvSelectGroup.setText(cursor.getString(1));
		}
		if (cursor!=null){
			cursor.close();
		}
	}

	/**
	 * Puts the name (column 1) of the company whose Id is app.getCompany() into the company label;
	 * the label is left untouched when no row matches.
	 */
	private void setTvSelectedCompany() {
		String query="Select Id,Company From Company where Id="+app.getCompany();
		DBConnection dbConnection = new DBConnection(mDatabase);
		Cursor cursor = dbConnection.GetCursor(query);
		if (cursor!=null){
			if (cursor.getCount()>0){
				cursor.moveToNext();
				tvSelectedCompany.setText(cursor.getString(1));
			}
			cursor.close();
		}
	}

	/**
	 * vcNo is the receipt number padded to the width given by Utils.getPrefill, and prefix is the
	 * configured receipt prefix. Both are stored with the receipt and uploaded. For example, with
	 * a prefill of "05" the number 7 formats as "00007".
	 */
	private String vcNo="";
	private String prefix="";
	/**
	 * OutStand of the selected party as read by SetPartyDetails. A new receipt stores it as the
	 * previous outstanding and stores it plus the entered amount as the current outstanding.
	 */
	private double partyOutStanding=0.00;

	/**
	 * Writes the picked date into txtDate as day-month-year with no zero padding. selectedMonth is
	 * zero-based, so index 2 is shown as 3.
	 */
	private  DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int selectedYear,
				int selectedMonth, int selectedDay) {
			year  = selectedYear;
			month = selectedMonth;
			day   = selectedDay;
			txtDate.setText(new StringBuilder().append(day)
					.append("-").append((month + 1)).append("-").append(year)
					.append(""));
		}
	};

	/**
	 * Same conversion as pickerListener, but targets the cheque date field, which the chqdate
	 * click handler opens this listener for.
	 */
	private  DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int selectedYear,
				int selectedMonth, int selectedDay) {
			year  = selectedYear;
			month = selectedMonth;
			day   = selectedDay;
			chqdate.setText(new StringBuilder().append(day)
					.append("-").append((month + 1)).append("-").append(year)
					.append(""));
		}
	};



	/**
	 * Builds the screen, fills the bank spinner and receipt number, and installs every click
	 * handler. The order matters: ShowOrderDetails and SetPartyDetails run after the views they
	 * write to have been found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_entry);
		extras=getIntent().getExtras();
		app=(Gloabal)getApplicationContext();
		txtPartyName=(TextView)findViewById(R.id.textView20);
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		selectPartyButton=(Button)findViewById(R.id.button3);
		partyButton=(Button)findViewById(R.id.button4);
		txtaddr=(TextView)findViewById(R.id.textView21);
		Eamt=(EditText)findViewById(R.id.editText17);
		narrationEdit=(EditText)findViewById(R.id.editText19);
		rbcash = (RadioButton) findViewById(R.id.radioButton);
		mDatabase= Gloabal.mDatabase;

		ledGroupField = findViewById(R.id.ledGroupField);
		companyField = findViewById(R.id.companyField);
		tvSelectedCompany = (TextView) findViewById(R.id.tvSelectComp1);
		tvSelectGroup = (TextView) findViewById(R.id.tvSelectComp);

		// When the LG feature flag is 1, the ledger-group row is shown and pre-filled. Otherwise
		// it is hidden and partyParent is forced empty, so receipts save an empty group.
		if (app.getApplicationFeatures().LG==1){
			setSelectLedgerGroupName();
			ledGroupField.setVisibility(View.VISIBLE);
		}else{
			ledGroupField.setVisibility(View.GONE);
			tvSelectGroup.setText("");
			partyParent="";
		}
		// The company row is only shown when the CSW feature flag is 1.
		if (app.getApplicationFeatures().CSW==1){
			setTvSelectedCompany();
			companyField.setVisibility(View.VISIBLE);
		}else{
			companyField.setVisibility(View.GONE);
			tvSelectedCompany.setText("");
		}

		accountSpinner=(Spinner)findViewById(R.id.spinner2);
		companySpinner=(Spinner)findViewById(R.id.spncmp);

		chqno = (EditText)findViewById(R.id.editText17a);
		chqdate = (EditText)findViewById(R.id.editText18);
		bankname = (EditText)findViewById(R.id.editText21);
		brname = (EditText)findViewById(R.id.editText211);
		// Bank ledgers of the current company feed the account spinner. The cheque path of Save
		// rejects the entry "Select", so that entry acts as the placeholder.
		String[] rec =Gloabal.dbConnection.GetDataArray("Select * From BankLedger where CompanyId="+app.getCompany());
		ArrayAdapter dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, rec);
		accountSpinner.setAdapter(dataAdapter);

		cancelButton = (Button) findViewById(R.id.button15);
		rbchq = (RadioButton) findViewById(R.id.radioButton2);

		chequeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		// The XML height of the cheque panel is captured before it is collapsed, because the
		// cheque radio button restores exactly this value.
		height=chequeLayout.getLayoutParams().height;

		// The screen starts in cash mode. INVISIBLE alone would still reserve the panel's space,
		// so its height is also set to 0.
		rbcash.setChecked(true);
		chequeLayout.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
		llp.height= 0;
		chequeLayout.setLayoutParams(llp);

		txttotal = (TextView) findViewById(R.id.textView23);
		listView = (ListView) findViewById(R.id.listView);


		final Calendar c = Calendar.getInstance();
		year  = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day   = c.get(Calendar.DAY_OF_MONTH);

		txtDate = (TextView) findViewById(R.id.txtdate);

		txtono=(TextView) findViewById(R.id.txtOno);
		txtnewono=(TextView) findViewById(R.id.txtnewOno);

		// Ensures NewPartyMaster exists, because the party lookups below UNION against it and
		// would fail on a database that lacks the table.
		mDatabase.execSQL("Create Table if Not exists NewPartyMaster(CustID int,Party Varchar,Address text,Mob varchar,Phone varchar,Email Varchar,OutStand real,CrLimit real, PriceList varchar, TaxType varchar,CompanyId int,GSTIN varchar,State varchar,StateCode varchar,Status int)");


		CharSequence currentDate=DateFormat.format("dd-MM-yyyy", new  Date().getTime());
		txtDate.setText(currentDate);

		// validateReceiptNo runs before the counter is read, so the row read next is the one this
		// screen numbers from.
		app.validateReceiptNo();
		// Column 0 of the first ReceiptNo row for the company becomes ONO and the displayed
		// number. For example, prefix "R" and value 12 with a prefill of "03" show "R012". If
		// there is no row, the number field stays empty and Save stops at its first check.
		Cursor VCHExecSQL = Gloabal.dbConnection.GetCursor("Select * From ReceiptNo Where CompanyId="+app.getCompany());

			if (VCHExecSQL != null && VCHExecSQL.getCount() > 0) {
				VCHExecSQL.moveToFirst();
				prefix=app.getReceiptPrefix();
				vcNo=String.format("%"+Utils.getPrefill(Gloabal.mContext)+"d",VCHExecSQL.getInt(0));
				txtono.setText(app.getReceiptPrefix()+String.format("%"+Utils.getPrefill(Gloabal.mContext)+"d",VCHExecSQL.getInt(0)));
				ONO=VCHExecSQL.getInt(0);
			}
			if (VCHExecSQL != null) {
				VCHExecSQL.close();
			}


		chqdate.setText(currentDate);

		saveButton = (Button) findViewById(R.id.button5);


		// Any caller that passes extras must include an Integer "CHECKTYPE", because it is cast
		// and unboxed directly. Values 1 and 3 open a stored receipt, while any other value treats
		// "ID" as the party and hides party selection.
		if(extras!=null)
		{
			UPID=(String) extras.get("ID");


			CHECKTYPE=(Integer) extras.get("CHECKTYPE");

			Log.e("  SOTYPE",String.valueOf(CHECKTYPE));

			if(CHECKTYPE==1 || CHECKTYPE==3){

				Log.e("FROMPENDINGRECTYPE",String.valueOf(CHECKTYPE));
				ShowOrderDetails(UPID);

				saveButton.setText("Update");
			}else{

				Log.e("FROMCUSTOMERLISTRECTYPE",String.valueOf(CHECKTYPE));
				PartyID=UPID;
				SetPartyDetails(PartyID,"");

				selectPartyButton.setVisibility(View.INVISIBLE);
			}

		}
		
		

		// Leaves without saving anything.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The two radio buttons are kept exclusive by hand: each handler unchecks the other one.
		// Cash collapses the cheque panel to height 0.
		rbcash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(rbcash.isChecked()){
					rbchq.setChecked(false);

					chequeLayout.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
					llp.height= 0;
					chequeLayout.setLayoutParams(llp);

				}
				

			}
		});
		// Cheque mode unchecks cash and restores the panel to the height saved in onCreate.
		rbchq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(rbchq.isChecked()){
					rbcash.setChecked(false);

					chequeLayout.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
					llp.height= height;
					chequeLayout.setLayoutParams(llp);

				}
				

			}
		});



		selectPartyButton.setFocusable(true);

		selectPartyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SelectParty();
				
			}
		});

		chqdate.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				new DatePickerDialog(context,pickerListener1, year, month,day).show();
			}
		});

		// A long press on the party name opens the party edit dialog. EditParty returns at once
		// when no party is chosen or the name is empty.
		txtPartyName.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				EditParty(PartyID,txtPartyName.getText().toString());
				return true;
			}
		});

		// Validation runs in a fixed order and stops at the first failure: receipt number, party,
		// then for cash the amount; for cheque the account, amount and cheque number. Only after
		// all checks pass is anything written.
		saveButton.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				if(txtono.getText().toString().equals("")){
					Toast.makeText(ReceiptEntry.this, "Please Enter Receipt No.", Toast.LENGTH_LONG).show();
					return;
				}

				String RMode="";
				String account="";
		    	if(PartyID.isEmpty())
		    	{
		    		Toast.makeText(ReceiptEntry.this, "Please Select Party", Toast.LENGTH_LONG).show();
		    		
		    		return;
		    	

		    	}

				 if(rbcash.isChecked()){
					 RMode="cash";
					 account="cash";
					 if(Eamt.getText().toString().equals(""))
					 {
						
						Toast.makeText(ReceiptEntry.this, "Please Enter Correct Amount", Toast.LENGTH_LONG).show();
						Eamt.requestFocus();
						return;

					 }
					 else
					 {

						 try{

							 // The parse only proves the text is numeric; its value is discarded,
							 // and the raw text of Eamt is what goes into the SQL statements
							 // below.
							 double a=Double.valueOf(Eamt.getText().toString());

						 }catch(Exception ex){

							 Toast.makeText(ReceiptEntry.this, "Please Enter Correct Amount", Toast.LENGTH_LONG).show();
							 Eamt.requestFocus();
							 return;

						 }
					 }
					 
				 }else{
					 // In cheque mode the account is the selected bank ledger text, and "Select"
					 // is treated below as no choice.
					 account = accountSpinner.getSelectedItem().toString();
					 
					 RMode = "cheque";
					 
				    	
				    	if(PartyID.isEmpty())
				    	{
				    		Toast.makeText(ReceiptEntry.this, "Please Select Party", Toast.LENGTH_LONG).show();
				    		
				    		return;
				    	
		
				    	}
				    	else if(account.equals("Select"))
				    	{
				    		Toast.makeText(ReceiptEntry.this, "Please Select ACCOUNT", Toast.LENGTH_LONG).show();
				    	
				    		return;
				    	
		
				    	}
						 if(Eamt.getText().toString().equals(""))
						 {
							 Toast.makeText(ReceiptEntry.this, "Please Enter Correct Amount", Toast.LENGTH_LONG).show();
							 Eamt.requestFocus();
							 return;

						 }
						 else{

							 try{

								 double a=Double.valueOf(Eamt.getText().toString());

							 }catch(Exception ex){

								 Toast.makeText(ReceiptEntry.this, "Please Enter Correct Amount", Toast.LENGTH_LONG).show();
								 Eamt.requestFocus();
								 return;

							 }


						 }
				    	 if(chqno.getText().toString().equals(""))
						 {
							 Toast.makeText(ReceiptEntry.this, "Please Enter Cheque No", Toast.LENGTH_LONG).show();
				    		 chqno.requestFocus();
							 return;

						 }

				 		}

				 // The current position is saved with the receipt. If MyLocation returns no fix,
				 // latitude, longitude and accuracy are stored as 0.
				 Object locationservice = getSystemService(Context.LOCATION_SERVICE);
		         // create instance of MyLocation 
		         MyLocation myLocation = new MyLocation(locationservice, ReceiptEntry.this);
		         Location location = myLocation.GetLocation();
		         double Lattitude = 0;
		         double Longitude = 0;
		         double accuracy = 0;
		         if(location != null)
		         {
		        	 Lattitude = location.getLatitude();
		        	 Longitude = location.getLongitude();
		        	 accuracy = location.getAccuracy();
		         }
		   		
				
				// This save-time timestamp is stored as RDate and used as the ledger date.
				// ShowOrderDetails later reads its yyyy-MM-dd start back into txtDate.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String LastUpdate = df.format(new Date());
				// With no extras, a new receipt is inserted. The positional VALUES list depends on
				// ReceiptMaster's column order. The last amounts are the previous outstanding and
				// that plus the entry: for example 1200.5 and 200 give 1400.5.
				if (extras==null){
					mDatabase.execSQL("Insert into ReceiptMaster Values("+ONO+",'"
							+txtono.getText().toString()+"',"+PartyID+",'"+txtPartyName.getText().toString().replace("'","''")+"', '"+txtaddr.getText().toString().replace("'","''")+"','"+RMode+"','"+
								account+"', '"+chqdate.getText().toString() + "','"+chqno.getText().toString().replace("'","''") + "','"+
								bankname.getText().toString().replace("'","''") + "','"+ brname.getText().toString().replace("'","''") + "', '"+LastUpdate+"',"+Eamt.getText().toString()+",0, '"
								+narrationEdit.getText().toString().replace("'","''") +"','"+Lattitude+"','"+Longitude+"','"+accuracy+"',"+app.getAppUser()+","+app.getCompany()+",'"+partyParent+"',"+partyOutStanding+","+(partyOutStanding+Double.parseDouble(Eamt.getText().toString()))+",'"+prefix+"','"+vcNo+"'"+")");


					// A receipt raises the party's OutStand by the entered amount. The ReceiptNo
					// counter is then advanced so the next receipt gets a new number.
					Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand +"+Eamt.getText() +" where CustID="+PartyID+" and CompanyId="+app.getCompany());
					mDatabase.execSQL("Update ReceiptNo set RNumber = RNumber +1" +
							" WHERE CompanyId="+app.getCompany());


					Toast.makeText(ReceiptEntry.this, "Receipt Entry Saved...",
							Toast.LENGTH_LONG).show();
				}
				else{
					// For CHECKTYPE 1 the stored receipt is updated in place, keyed by RecID =
					// UPID, and curOut is recomputed from its stored prevOut. The two OutStand
					// updates then undo the old amount on the old party and apply the new one, so
					// a party change works too: old A 500 and new B 700 give A −500 and B +700.
					if(CHECKTYPE==1){

						Gloabal.dbConnection.Execute("Update ReceiptMaster set  PartyID="+PartyID+",Party='"+txtPartyName.getText().toString().replace("'","''")+"',Address= '"+txtaddr.getText().toString().replace("'","''")+"',RMode='"+RMode+"'"+",Account='"+
					                               account+"',"+"chqdate= '"+chqdate.getText().toString() + "',chqno='" +chqno.getText().toString().replace("'","''") + "',Bankname='"+ bankname.getText().toString().replace("'","''") + "',Brname='" +
												   brname.getText().toString().replace("'","''") + "',RDate='"+LastUpdate+"',RecAmount="+Eamt.getText().toString()+",Narration='"+narrationEdit.getText().toString().replace("'","''") +"'" +
												   ",lattitude='"+Lattitude+"',longitude='"+Longitude+"',accuracy='"+ accuracy+"',UserID="+app.getAppUser()+",CompanyId="+app.getCompany()+", partyParent='"+partyParent+"',curOut=prevOut+"+Double.parseDouble(Eamt.getText().toString())+"  where RecID="+UPID+" and CompanyId="+app.getCompany());


						Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand -"+OldAmount +" where CustID="+OldPartyID+" and CompanyId="+app.getCompany());
						Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand +"+Eamt.getText() +" where CustID="+PartyID+" and CompanyId="+app.getCompany());




						Toast.makeText(ReceiptEntry.this, "Receipt Entry Updated...",
								Toast.LENGTH_LONG).show();
					}else{
						mDatabase.execSQL("Insert into ReceiptMaster Values("+ONO+",'"
								+txtono.getText().toString() +"',"+PartyID+",'"+txtPartyName.getText().toString().replace("'","''")+"', '"+txtaddr.getText().toString().replace("'","''")+"','"+RMode+"','"+
								account+"', '"+chqdate.getText().toString() + "','"+chqno.getText().toString().replace("'","''") + "','"+
								bankname.getText().toString().replace("'","''") + "','"+ brname.getText().toString().replace("'","''") + "', '"+LastUpdate+"',"+Eamt.getText().toString()+",0, '"
								+narrationEdit.getText().toString().replace("'","''") +"','"+Lattitude+"','"+Longitude+"','"+accuracy+"',"+app.getAppUser()+","+app.getCompany()+",'"+partyParent+"',"+partyOutStanding+","+(partyOutStanding+Double.parseDouble(Eamt.getText().toString()))+",'"+prefix+"','"+vcNo+"'"+")");


						Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand +"+Eamt.getText() +" where CustID="+PartyID+" and CompanyId="+app.getCompany());
						mDatabase.execSQL("Update ReceiptNo set RNumber = RNumber +1 " +
								" WHERE CompanyId="+app.getCompany());


						Toast.makeText(ReceiptEntry.this, "Receipt Entry Saved...",
								Toast.LENGTH_LONG).show();

					}

			
				}
				// The ledger stores cash receipts under the account "Cash", capitalised, while
				// ReceiptMaster keeps the lowercase "cash".
				if(RMode.equals("cash")){
					account="Cash";
				}

				Log.e("led",account);


				// When editing, the receipt's earlier ledger row is deleted before a new one is
				// written. ONO is switched to the edited RecID so the ledger row, upload and print
				// all refer to that receipt.
				if (!UPID.equals("")&&CHECKTYPE==1){

					Gloabal.dbConnection.Execute("delete from LedgerStatement where CompanyId="+app.getCompany()+" and  VchID="+UPID+" and VchType='Receipt' ");
					ONO = Integer.parseInt(UPID);
				}
				// One ledger row is written per save: id, padded number, timestamp, type
				// 'Receipt', party, amount, account, amount again and company.
				Gloabal.dbConnection.Execute("Insert into LedgerStatement values(" + ONO + ",'" +
						String.format("%"+Utils.getPrefill(Gloabal.mContext)+"d", ONO) + "','"
						+ LastUpdate.replace("'","''")+"','Receipt','"
						+ txtPartyName.getText().toString().replace("'","''") + "',"
						+ Eamt.getText().toString() + ",'"
						+ account + "',"+Eamt.getText().toString()+"," + app.getCompany() +")");
				




				// The dialog cannot be dismissed by tapping outside it. "Yes" uploads the receipt
				// and prints afterwards; "No" goes straight to print routing.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ReceiptEntry.this);
				alertDialogBuilder.setCancelable(false);
				// set dialog message
				alertDialogBuilder
						.setMessage(
								"Receipt Entry Created. Do You want to Upload it now?")
						.setIcon(R.drawable.receipt)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {

										// Without a network nothing is uploaded and the screen
										// stays open.
										boolean x = isNetworkAvailable();
										if (x) {

											// ONO is passed as the only ID; doInBackground places
											// it inside "RecID in (...)".
											new UploadReceipt().execute(String
													.valueOf(ONO));

										} else {
											Toast.makeText(ReceiptEntry.this,
													"Please connect network",
													Toast.LENGTH_LONG).show();
											// The screen stays open, so a further Save must not reuse this receipt's number.
											if(extras==null || CHECKTYPE!=1){
												ONO=ONO+1;
												vcNo=String.format("%"+Utils.getPrefill(Gloabal.mContext)+"d",ONO);
												txtono.setText(prefix+vcNo);
											}
										}

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {

										// The printer screen is chosen from the configured printer
										// and model. If no branch sets an intent (for example a
										// Sunmi printer whose model is neither listed value),
										// nothing is printed and the activity just finishes.
										Intent intent=null;

										if(app.getIsPrinter().toString().equals("Yes")){

											if(app.getPrinter().equals("Epson")){

												intent=new Intent(ReceiptEntry.this,PrinterEpsonTMP20Activity.class);
												if(Utils.getPrinterModel(ReceiptEntry.this).equals("TMP80"))
													intent=new Intent(ReceiptEntry.this,PrinterEpsonTMP80Activity.class);

											}else if(app.getPrinter().equals("Sunmi/LS")){

												if(Utils.getPrinterModel(ReceiptEntry.this).equals("SUNMI20MM"))
													intent=new Intent(ReceiptEntry.this,PrintSOSunmi.class);
												else
													if(Utils.getPrinterModel(ReceiptEntry.this).equals("SUNMI80MM"))
														intent=new Intent(ReceiptEntry.this,PrintSOSunmi80mm.class);

											}
											else if(app.getPrinter().equals("SoftLand")){

												intent=new Intent(ReceiptEntry.this,BluetoothChat.class);
											}
											else if(app.getPrinter().equals("GPrinter")){
												intent=new Intent(ReceiptEntry.this,GprinterActivity.class);

											}
											else if(app.getPrinter().equals("Ciontek CS10C")){
												intent=new Intent(ReceiptEntry.this,PrintActivity.class);

											}else if(app.getPrinter().equals("NGX")){
												if(Utils.getPrinterModel(ReceiptEntry.this).equals("NGX2INCH"))
													intent=new Intent(ReceiptEntry.this,PrinterNgx2InchActivity.class);
												else
													intent=new Intent(ReceiptEntry.this,PrinterNgx3InchActivity.class);

											}
											else if(app.getPrinter().equals("ESC/POS")){
												// ESC/POS defaults to the 58 mm screen and switches
												// only for the models "ESC80" and "ESC50P8".
												intent=new Intent(ReceiptEntry.this,PrinterTVS58Activity.class);

												if(Utils.getPrinterModel(ReceiptEntry.this).equals("ESC80"))
													intent=new Intent(ReceiptEntry.this,PrinterTVS80Activity.class);
												else
													if(Utils.getPrinterModel(ReceiptEntry.this).equals("ESC50P8"))
													intent=new Intent(ReceiptEntry.this,PrinterTVS50P8Activity.class);

											}
											else if(app.getPrinter().equals("Rugtek")){
												intent=new Intent(ReceiptEntry.this,BP02Activity.class);

											}

											// Every printer screen receives the same three extras:
											// TYPE RECEIPT, the receipt ID and FROM ENTRY.
											if(intent!=null){
												intent.putExtra("TYPE","RECEIPT");
												intent.putExtra("ID",String.valueOf(ONO));
												intent.putExtra("FROM","ENTRY");
												startActivity(intent);
											}
											ReceiptEntry.this.finish();

										}else  if (app.getPrinter().equals("Regular(A4)")){
											intent = new Intent(ReceiptEntry.this, PrintDocumentActivity.class);
											intent.putExtra("TYPE","RECEIPT");
											intent.putExtra("ID",String.valueOf(ONO));
											intent.putExtra("FROM","ENTRY");
											startActivity(intent);
											ReceiptEntry.this.finish();
										} else {
											Intent mainIntent = new Intent(
													ReceiptEntry.this,
													ReceiptReport.class);
											ReceiptEntry.this
													.startActivity(mainIntent);
											ReceiptEntry.this.finish();
										}
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();

			}

		});
	}
	/**
	 * Converts the server reply into a comma-separated list of numeric IDs. It splits on commas,
	 * trims each token (which also drops the trailing newline the reader adds) and skips tokens
	 * that do not parse as long. For example "12, x,13\n" gives "12,13" and "OK" gives "".
	 */
	private String toIdList(String text) {
		StringBuilder ids = new StringBuilder();
		for (String part : text.split(",")) {
			String token = part.trim();
			if (token.isEmpty()) {
				continue;
			}
			try {
				long id = Long.parseLong(token);
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(id);
			} catch (NumberFormatException e) {
			}
		}
		return ids.toString();
	}

	/**
	 * True only when there is an active network that reports itself as connected; this does not
	 * test whether the server can be reached.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * Edits the address, mobile, email and GSTIN of the chosen party. The lookup uses the PartyID
	 * field, and id only guards the call. A NewPartyMaster row is matched by name only when that
	 * name is absent from PartyMaster. At least one row must exist, since the cursor is read
	 * without checking.
	 */
	private void EditParty(String id,String name) {
		
		if(id.equals("") || name.equals("")){
			return;
		}else{
			final Dialog EPARTY = new Dialog(ReceiptEntry.this);
			EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
			EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
			EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
			EPARTY.setCancelable(true);
			partyNameEdit=(EditText)EPARTY.findViewById(R.id.editText5);
			addressEdit= (EditText)EPARTY.findViewById(R.id.editText7);
			mobileEdit=(EditText)EPARTY.findViewById(R.id.editText8);
			emailEdit=(EditText)EPARTY.findViewById(R.id.editText15);
			etGSTINTRN = (EditText) EPARTY.findViewById(R.id.etGSTINTRN);


			Cursor partyCursor=Gloabal.dbConnection.GetCursor("Select Party,Address,Mob,Email,PriceList,GSTIN From PartyMaster where CustID = "
					+PartyID+" and CompanyId="+app.getCompany()
					+" Union Select Party,Address,Mob,Email,PriceList,GSTIN From NewPartyMaster where " +
					"Party='"+name.toString().replace("'","''")+"'  and CompanyId="+app.getCompany() +
					" and Party not in (select Party from PartyMaster)");
			partyCursor.moveToFirst();
			
			partyNameEdit.setText(partyCursor.getString(0));
			addressEdit.setText(partyCursor.getString(1));
			mobileEdit.setText(partyCursor.getString(2));
			emailEdit.setText(partyCursor.getString(3));
			etGSTINTRN.setText(partyCursor.getString(5));
			// PriceList is read only so the update can write it back unchanged; when it is null
			// the SQL assigns the column to itself.
			final String priceList = partyCursor.getString(4);
			partyCursor.close();
			
			// The name cannot be edited, because the lookups elsewhere match NewPartyMaster rows
			// by party name.
			partyNameEdit.setEnabled(false);
			
			 Button cancelButton =(Button)EPARTY.findViewById(R.id.button12);
			 Button saveButton =(Button)EPARTY.findViewById(R.id.button13);
			
			 cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						EPARTY.dismiss();
					}
				});


			 // Only PartyMaster is updated, so a party that exists only in NewPartyMaster keeps
			 // its old details. The labels are then refreshed through SetPartyDetails.
			 saveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Gloabal.dbConnection.Execute("Update PartyMaster set Address='"+addressEdit.getText().toString().replace("'","''")+"' " +
								", Mob='"+mobileEdit.getText().toString().replace("'","''")+"', Email = '"+emailEdit.getText().toString().replace("'","''")+"', PriceList="+(priceList==null?"PriceList":"'"+priceList.replace("'","''")+"'") +
								",GSTIN='"+etGSTINTRN.getText().toString().trim()+"'"+
										" where CompanyId="+app.getCompany()+" and  CustID= "+ PartyID);
					SetPartyDetails(PartyID,partyNameEdit.getText().toString());

					EPARTY.dismiss();
				}
			});
			EPARTY.show();
		}
	}
	
	
	/**
	 * Adds up getAmount over the list and shows the total with two decimals. For example, amounts
	 * 10.5 and 4.25 display "14.75". The sum is also returned.
	 */
	private double UpdateTotal(ArrayList<InventoryEntry> myList2) {

		double tot = 0.00;
		for(int i=0; i < myList2.size(); i++){
			tot = tot + (myList2.get(i).getAmount());
	
		}

		txttotal.setText((String.format("%.2f", tot)));
		return tot;

	}



	/**
	 * Opens a searchable party list. The query has four placeholders, one LIKE on Party and one on
	 * Mob in each UNION half. NewPartyMaster rows whose trimmed name already exists in PartyMaster
	 * are excluded.
	 */
	public void SelectParty() {

		String query="Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId="+app.getCompany()+" and (Party like ? or Mob like ?) " +
				"  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  " +
				"where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId="+app.getCompany()+") " +
				"and (Party like ? or Mob like ?) and CompanyId="+app.getCompany();
		// With the LG feature on, both halves are further limited to parties whose parent equals
		// the Utils.getweekDay value, with quotes doubled.
		if (app.getApplicationFeatures().LG==1){
			String filter=("'" +  Utils.getweekDay(Gloabal.mContext).replace("'", "''")+ "'");
			query="Select CustID _id,Party, Address,Mob,OutStand " +
					"From PartyMaster " +
					"where parent in("+filter+") " +
					"and (Party like ? or Mob like ?) " +
					"and CompanyId="+app.getCompany() +

					"  UNION Select CustID _id,Party, Address,Mob,OutStand " +
					"From NewPartyMaster  " +
					"where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId="+app.getCompany()+") " +
					"and parent in ("+filter+") and (Party like ? or Mob like ?) and CompanyId="+app.getCompany();
		}
		final Dialog PBox = new Dialog(ReceiptEntry.this);
		PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
		PBox.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		PBox.setContentView(R.layout.activity_list_of_party);
		PBox.setCancelable(true);
		ListView lv = (ListView) PBox.findViewById(R.id.listView2);
		// "%%" matches any non-null value, so the list first shows all parties that pass the other
		// filters.
		Cursor cur = Gloabal.mDatabase.rawQuery(query, new String[]{"%%", "%%", "%%", "%%"});
		partyAdapter = new PartyAdapter(this, cur, 0);
		lv.setAdapter(partyAdapter);
		txtSearch = (EditText) PBox.findViewById(R.id.editText14);
		final String finalQueryParty = query;

		txtSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {

				// bound as a query argument, so no quote escaping is needed
				String FilterValue = "%"+txtSearch.getText().toString()+"%";
				// changeCursor swaps in the filtered result and closes the previous cursor.
				Cursor partyCursor=Gloabal.mDatabase.rawQuery(finalQueryParty, new String[]{FilterValue,FilterValue,FilterValue,FilterValue});
				partyAdapter.changeCursor(partyCursor);
			}

			});

		// The ID and name are read from the row views that PartyAdapter fills: textView24 and
		// txtName.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView txtid=	(TextView)view.findViewById(R.id.textView24);
				TextView txtname= (TextView)view.findViewById(R.id.txtName);

				String id_ = txtid.getText().toString();
				String name_ = txtname.getText().toString();

				PartyID=id_;

				Log.e("loga", "onItemClick: " + id_);

					SetPartyDetails( id_,  name_);


				PBox.dismiss();

			}
		});

		PBox.show();
	}

	/**
	 * Loads the party's name, address, group and outstanding into the screen and fields. The id
	 * matches PartyMaster, while name matches only NewPartyMaster rows absent from PartyMaster, so
	 * an empty name (as passed from onCreate) finds PartyMaster only. The first row is used and
	 * must exist.
	 */
	private void SetPartyDetails(String id,String name){
		Cursor partyCursor=Gloabal.dbConnection.GetCursor("Select Party,Address,Email,Mob,PriceList," +
				"" +
				"parent,OutStand from PartyMaster where CompanyId="+app.getCompany()+" and CustID = "  +id+
				"  Union  " +
				"select Party,Address,Email,Mob,PriceList,parent," +
				"OutStand" +
				" from NewPartyMaster where " +
				"Party='"+name.toString().replace("'","''")+"' and trim(Party) not in " +
				"(select trim(Party) from PartyMaster where CompanyId="+app.getCompany()+") and CompanyId="+app.getCompany());
		partyCursor.moveToFirst();
		txtPartyName.setText(partyCursor.getString(0));
		txtaddr.setText(partyCursor.getString(1));

		if (app.getApplicationFeatures().LG==1){
			partyParent=partyCursor.getString(5);
		}else{
			partyParent="";
		}

		// Column 6 is OutStand. It feeds the previous and current outstanding values written by a
		// new receipt.
		partyOutStanding=partyCursor.getDouble(6);
		partyCursor.close();

	}
			
	/**
	 * Fills the screen from a stored receipt whose RecID is uPID. PartyID and OldPartyID both take
	 * its party, and OldAmount takes its amount, so that an update can reverse the old balance
	 * change.
	 */
	private void ShowOrderDetails(CharSequence uPID) {

		String receiptQuery=("Select RecID,RecNo,PartyID, Party, Address,RMode, Account, chqdate, chqno , Bankname, Brname, RDate," +
				"RecAmount," +
				"Narration,partyParent  from ReceiptMaster Where CompanyId="+app.getCompany()+" and RecID = "+uPID);
		Cursor cur=Gloabal.dbConnection.GetCursor(receiptQuery);

		cur.moveToFirst();

		PartyID=cur.getString(2);
		OldPartyID=cur.getString(2);
		txtPartyName.setText(cur.getString(3));
		txtono.setText(cur.getString(1));

		Log.e("cur.getString(11)",cur.getString(11));
		// RDate holds a full timestamp; parse reads only its leading yyyy-MM-dd and ignores the
		// time. If parsing fails, txtDate keeps today's date.
		SimpleDateFormat openingFormatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = openingFormatter.parse(cur.getString(11));
			txtDate.setText(DateFormat.format("dd-MM-yyyy",date.getTime()));
		} catch (ParseException e) {
		}


		txtaddr.setText(cur.getString(4));
		Eamt.setText(cur.getString(12));
		OldAmount= Double.parseDouble(cur.getString(12).toString());
		narrationEdit.setText(cur.getString(13));
		if (app.getApplicationFeatures().LG==1){
			partyParent=cur.getString(14);
		}

		// Any mode other than "cash" is shown as a cheque, with the panel expanded and the cheque
		// fields filled.
		if(cur.getString(5).equals("cash")){

			chequeLayout.setVisibility(View.INVISIBLE);
			rbcash.setChecked(true);
			rbchq.setChecked(false);
			RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
			llp.height= 0;
			chequeLayout.setLayoutParams(llp);

		}else{
	    	 
			chequeLayout.setVisibility(View.VISIBLE);
			rbcash.setChecked(false);
			rbchq.setChecked(true);

			chqno.setText(cur.getString(8));


			SimpleDateFormat openingFormatter1 = new SimpleDateFormat("dd-MM-yyyy");
			try {
				// The cheque date was saved from the dd-MM-yyyy text field, so it is parsed with
				// that same pattern. On failure the field keeps today's date.
				Date date = openingFormatter1.parse(cur.getString(7));
				chqdate.setText(DateFormat.format("dd-MM-yyyy",date.getTime()));
			} catch (ParseException e) {
			}


			String[] rec =Gloabal.dbConnection.GetDataArray("Select * From BankLedger where CompanyId="+app.getCompany());
			ArrayAdapter dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, rec);
			accountSpinner.setAdapter(dataAdapter);


			// The spinner is reselected by matching the stored account text against the freshly
			// loaded bank ledger list.
			accountSpinner.setSelection(Arrays.asList(rec).indexOf(cur.getString(6)));

			bankname.setText(cur.getString(9));
			brname.setText(cur.getString(10));
			
			
			RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) chequeLayout.getLayoutParams();
			llp.height= height;
			chequeLayout.setLayoutParams(llp);
     	 
		}

		cur.close();

		// CHECKTYPE 3 shows a receipt read-only by disabling Save.
		if(CHECKTYPE==3){
			saveButton.setEnabled(false);
		}

		
	}

	/**
	 * Sends receipts to the server off the UI thread. doInBackground returns the response body, or
	 * null on any failure. onPostExecute reports the result and then, whatever the outcome, runs
	 * the same printer routing as the "No" button and finishes the activity.
	 */
	private class UploadReceipt extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(String result) {

			// A null or empty result shows nothing. A reply starting with "Error" is shown in a
			// dialog and a toast. Any other reply is read as a list of uploaded RecIDs.
			if (result != null && !result.isEmpty()) {
				if (result.startsWith("Error")) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							ReceiptEntry.this);

					// set alert dialog message
					alertDialogBuilder
							.setMessage(result)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
					alertDialogBuilder.show();
					Toast.makeText(ReceiptEntry.this, result, Toast.LENGTH_LONG).show();

				} else {
					// Only numeric IDs from the reply are used, so a reply without any numbers
					// marks no receipts.
					String recIds = toIdList(result);
					if (!recIds.isEmpty()) {
						Gloabal.dbConnection.Execute("Update ReceiptMaster set RecStatus = 1 where CompanyId="
								+ app.getCompany() + " and RecID in ("
								+ recIds + ")");
					}

					Toast.makeText(ReceiptEntry.this,
							"Receipt Uploaded Successfully.", Toast.LENGTH_LONG)
							.show();
				}
			}
			hideProgressDialog();

			// ONO decides which receipt the print screen shows; for an edited receipt it was set
			// to that receipt's RecID during Save.
			Intent intent=null;

			if(app.getIsPrinter().toString().equals("Yes")){

				if(app.getPrinter().equals("Epson")){

					intent=new Intent(ReceiptEntry.this,PrinterEpsonTMP20Activity.class);
					if(Utils.getPrinterModel(ReceiptEntry.this).equals("TMP80"))
						intent=new Intent(ReceiptEntry.this,PrinterEpsonTMP80Activity.class);

				}else if(app.getPrinter().equals("Sunmi/LS")){

					if(Utils.getPrinterModel(ReceiptEntry.this).equals("SUNMI20MM"))
						intent=new Intent(ReceiptEntry.this,PrintSOSunmi.class);
					else
						if(Utils.getPrinterModel(ReceiptEntry.this).equals("SUNMI80MM"))
							intent=new Intent(ReceiptEntry.this,PrintSOSunmi80mm.class);

				}
				else if(app.getPrinter().equals("SoftLand")){

					intent=new Intent(ReceiptEntry.this,BluetoothChat.class);
				}
				else if(app.getPrinter().equals("GPrinter")){
					intent=new Intent(ReceiptEntry.this,GprinterActivity.class);
				}
				else if(app.getPrinter().equals("Ciontek CS10C")){
					intent=new Intent(ReceiptEntry.this,PrintActivity.class);


				}else if(app.getPrinter().equals("NGX")){
					if(Utils.getPrinterModel(ReceiptEntry.this).equals("NGX2INCH"))
						intent=new Intent(ReceiptEntry.this,PrinterNgx2InchActivity.class);
					else
						intent=new Intent(ReceiptEntry.this,PrinterNgx3InchActivity.class);

				}
				else if(app.getPrinter().equals("ESC/POS")){
					intent=new Intent(ReceiptEntry.this,PrinterTVS58Activity.class);

					if(Utils.getPrinterModel(ReceiptEntry.this).equals("ESC80"))
						intent=new Intent(ReceiptEntry.this,PrinterTVS80Activity.class);
					else
						if(Utils.getPrinterModel(ReceiptEntry.this).equals("ESC50P8"))
						intent=new Intent(ReceiptEntry.this,PrinterTVS50P8Activity.class);

				}
				else if(app.getPrinter().equals("Rugtek")){
					intent=new Intent(ReceiptEntry.this,BP02Activity.class);

				}
				if(intent!=null){
					intent.putExtra("TYPE","RECEIPT");
					intent.putExtra("ID",String.valueOf(ONO));
					intent.putExtra("FROM","ENTRY");


					startActivity(intent);
				}
				ReceiptEntry.this.finish();

			}else if (app.getPrinter().equals("Regular(A4)")){
				Intent intent1 = new Intent(ReceiptEntry.this, PrintDocumentActivity.class);
				intent1.putExtra("TYPE","RECEIPT");
				intent1.putExtra("ID", String.valueOf(ONO));
				intent1.putExtra("FROM","ENTRY");
				startActivity(intent1);
				ReceiptEntry.this.finish();
			} else {
				Intent mainIntent = new Intent(
						ReceiptEntry.this,
						ReceiptReport.class);
				ReceiptEntry.this
						.startActivity(mainIntent);
				ReceiptEntry.this.finish();
			}

		}


		@Override
		protected String doInBackground(String... params) {

			String iD = params[0];
			// params[0] is placed verbatim into "RecID in (...)", so one ID or a comma-separated
			// list both work. The column positions read below follow this SELECT order.
			String SQL = "Select RecID,RecNo,PartyID,Party,Address,RMode,Account,chqdate,chqno,Bankname,RDate,RecAmount,RecStatus,Narration, lattitude, longitude, accuracy, BrName,CompanyId," +
					"partyparent,prefix,vcNo  " +
					"From ReceiptMaster where CompanyId="+app.getCompany()+" and RecID in ("+iD+")";
			Cursor cursor = Gloabal.dbConnection.GetCursor(SQL);
			String xmlData = "";
			if (cursor != null && cursor.getCount() > 0) {
				try {
					cursor.moveToFirst();

					// The body is hand-built XML: one HEAD with the customer, user and godown,
					// then one SALES element per receipt row. Each value is URL-encoded, so for
					// example "A&B Traders" is sent as "A%26B+Traders".
					xmlData += "<ENVOLOPE>";

					xmlData += "<HEAD>";
					xmlData += "<" + "CUSTID"+ ">" + app.getCustID() + "</"+ "CUSTID" + ">";
					xmlData += "<" + "USERID"+ ">"+ app.getAppUser() + "</"+ "USERID" + ">";
					xmlData += "<" + "GODOWN"+ ">"+ app.getGodown() + "</"+"GODOWN" + ">";
					xmlData += "</HEAD>";

					for (int index = 0; index < cursor.getCount(); index++) {

						xmlData += "<SALES>";

						// Each getString result is dereferenced, so a null column throws inside
						// this try. The catch below then logs it and the task returns null,
						// leaving the receipt not marked as uploaded.
						xmlData += "<" + "RECID" + ">"+ URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</" + "RECID" + ">";
						xmlData += "<" + "RECNO" + ">"+ URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</" + "RECNO" + ">";
						xmlData += "<" + "PARTYID" + ">"+ URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</" + "PARTYID" + ">";
						xmlData += "<" + "PARTY" + ">"+ URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</" + "PARTY" + ">";
						xmlData += "<" + "ADDRESS" + ">"+ URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</" + "ADDRESS" + ">";
						xmlData += "<" + "RMODE" + ">"+ URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</" + "RMODE" + ">";
						xmlData += "<" + "ACCOUNT" + ">"+ URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</" + "ACCOUNT" + ">";
						xmlData += "<" + "CHQDATE" + ">"+ URLEncoder.encode(cursor.getString(7).toString(), "UTF-8") + "</" + "CHQDATE" + ">";
						xmlData += "<" + "CHQNO" + ">"+ URLEncoder.encode(cursor.getString(8).toString(), "UTF-8") + "</" + "CHQNO" + ">";
						xmlData += "<" + "BANKNAME" + ">"+ URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</" + "BANKNAME" + ">";
						// BRANCH reads column 17 (BrName), which sits later in the SELECT than its
						// place in the XML suggests.
						xmlData += "<" + "BRANCH" + ">"+ URLEncoder.encode(cursor.getString(17).toString(), "UTF-8") + "</" + "BRANCH" + ">";
						xmlData += "<" + "RDATE" + ">"+ URLEncoder.encode(cursor.getString(10).toString(), "UTF-8") + "</" + "RDATE" + ">";
						// The amount is formatted with Locale.US and two decimals, so 250 is sent
						// as "250.00" whatever the device locale.
						xmlData += "<" + "RECAMOUNT" + ">"+ URLEncoder.encode(String.format(Locale.US,"%.2f",cursor.getDouble(11)), "UTF-8") + "</" + "RECAMOUNT" + ">";
						xmlData += "<" + "RECSTATUS" + ">"+ URLEncoder.encode(cursor.getString(12).toString(), "UTF-8") + "</" + "RECSTATUS" + ">";
						xmlData += "<" + "NARRATION" + ">"+ URLEncoder.encode(cursor.getString(13).toString(), "UTF-8") + "</" + "NARRATION" + ">";
						xmlData += "<" + "LATTITUDE" + ">"+ URLEncoder.encode(cursor.getString(14).toString(), "UTF-8") + "</" + "LATTITUDE" + ">";
						xmlData += "<" + "LONGITUDE" + ">"+ URLEncoder.encode(cursor.getString(15).toString(), "UTF-8") + "</" + "LONGITUDE" + ">";
						xmlData += "<" + "ACCURACY" + ">"+ URLEncoder.encode(cursor.getString(16).toString(), "UTF-8") + "</" + "ACCURACY" + ">";
						xmlData += "<" + "COMPANY"+ ">"+ URLEncoder.encode(cursor.getString(18).toString(), "UTF-8") + "</" + "COMPANY" + ">";

						xmlData += "<" + "LEDGERPARENT" + ">"+ URLEncoder.encode(cursor.getString(19).toString(), "UTF-8") + "</" + "LEDGERPARENT" + ">";
						xmlData += "<" + "PREFIX" + ">"+ URLEncoder.encode(cursor.getString(20).toString(), "UTF-8") + "</" + "PREFIX" + ">";
						xmlData += "<" + "VOUCHERNUMBER" + ">"+ URLEncoder.encode(cursor.getString(21).toString(), "UTF-8") + "</" + "VOUCHERNUMBER" + ">";


						xmlData += "</SALES>";

						cursor.moveToNext();
					}
					xmlData += "</ENVOLOPE>";

					// The endpoint is a fixed path under the configured application URL.
					String myUrl = app.getAppUrl()+ "/Tally/SendReceipt.aspx";

					URL url = new URL(myUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					try {
						// The read timeout is 10 seconds and the connect timeout 15 seconds. A
						// timeout lands in the catch below and yields null.
						urlConnection.setReadTimeout(10000 /* milliseconds */);
						urlConnection.setConnectTimeout(15000 /* milliseconds */);
						urlConnection.setRequestMethod("POST");
						urlConnection.setDoInput(true);
						urlConnection.setDoOutput(true);
						OutputStream os = urlConnection.getOutputStream();
						BufferedOutputStream bos = new BufferedOutputStream(os);
						bos.write(xmlData.getBytes());
						bos.flush();
						// Each response line is kept with a trailing '\n'. toIdList trims this
						// off, while the "Error" check looks only at the start.
						final BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						StringBuilder out = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							out.append(line);
							out.append('\n');
							Log.e("czx","doInBackground: "+line);
						}
						return out.toString();
					} finally {
						urlConnection.disconnect();
					}

				} catch (Exception ex) {
					Log.e("error","doInBackground: "+ex.toString());
				} finally {
					// The cursor is closed on every path, including the early return of the
					// response body above.
					cursor.close();
				}
			} else if (cursor != null) {
				cursor.close();
			}
			return null;
		}

	}


}
