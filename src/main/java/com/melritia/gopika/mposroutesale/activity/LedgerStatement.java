/*
 * Shows a ledger statement for one party between two dates. The party name arrives as the "PARTY"
 * intent extra, and both ends of the period start as today. LedgerOpening nets all entries dated
 * before the from-date into an opening balance. LedgerCurrent lists the entries inside the period
 * and totals them. LedgerClosing adds those two results by reading back the text they wrote into
 * the views. Every date change reruns the three passes in that order, because the closing figures
 * depend on the other two being written first.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.LedgerStatementAdaptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LedgerStatement extends AppCompatActivity {

	/**
	 * The opening, current and closing views each hold a debit and a credit figure as text, and
	 * LedgerClosing parses them back, so they must hold plain numbers.
	 */
	TextView txtFromDate,txtToDate,txtOpenDr,txtOpenCr,txtCurrentDr,txtCurrentCr,txtCloseDr,txtCloseCr,txt65;
	ListView listView;
	/**
	 * Last date chosen in either picker; both pickers read and write these, so each dialog opens
	 * on whichever date was picked most recently.
	 */
	private int year;
	private int month;
	private int day;
	String Party="";
	/**
	 * Period bounds in yyyy-MM-dd form, which the queries compare through SQLite Date(); the views
	 * show the same dates as dd-MM-yyyy.
	 */
	CharSequence Fromd = "",Tod="";
	SQLiteDatabase mDatabase;
	LedgerStatementAdaptor adaptor;
	/**
	 * Cursor currently shown in the list, kept so it can be closed when the next query replaces
	 * it.
	 */
	Cursor listCursor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ledger_statement);

		mDatabase=Gloabal.mDatabase;
		
		Intent intent=getIntent();
		Party=intent.getStringExtra("PARTY");
		
		try{
		txt65=(TextView)findViewById(R.id.textView65);
		txt65.setText(Party);
		txtFromDate=(TextView)findViewById(R.id.txtFromDate);
		txtToDate=(TextView)findViewById(R.id.txtToDate);
		txtOpenDr=(TextView)findViewById(R.id.txtOpeningDr);
		txtOpenCr=(TextView)findViewById(R.id.txtOpeningCr);
		txtCurrentDr=(TextView)findViewById(R.id.txtCurrentDr);
		txtCurrentCr=(TextView)findViewById(R.id.txtCurrentCr);
		txtCloseDr=(TextView)findViewById(R.id.txtClosingDr);
		txtCloseCr=(TextView)findViewById(R.id.txtClosingCr);
		
		
		
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		Date date = new Date();
		// Both bounds start as today, so the first load lists only today's entries and treats
		// everything earlier as the opening balance.
		Fromd = android.text.format.DateFormat.format("yyyy-MM-dd",date.getTime());
		Tod = android.text.format.DateFormat.format("yyyy-MM-dd",date.getTime());

		CharSequence formdate = android.text.format.DateFormat.format("dd-MM-yyyy",date.getTime());
		txtFromDate.setText(formdate);
		txtToDate.setText(formdate);
		
		// Order matters: LedgerClosing reads the text that the first two calls wrote into the
		// views.
		LedgerOpening();
		LedgerCurrent();
		LedgerClosing();
		
		
		}catch(Exception ex){
			
		}
		
		txtFromDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				new DatePickerDialog(LedgerStatement.this, pickerListenerfrom, year, month, day).show();
			}
		});

		txtToDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				new DatePickerDialog(LedgerStatement.this, pickerListenerto, year, month, day).show();
			}
		});
		
		
	}
	
	
	/**
	 * Handles the from-date dialog: it shows the picked date, converts it to yyyy-MM-dd for Fromd
	 * and reloads all three sections.
	 */
	private DatePickerDialog.OnDateSetListener pickerListenerfrom = new DatePickerDialog.OnDateSetListener() {


		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;


			// The picker's month is zero-based, hence month + 1, and day and month are not
			// zero-padded; day 5 in month index 2 shows as 5-3-year.
			txtFromDate.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year).append(""));

			Log.e("txtFromDate", txtFromDate.getText().toString());


			// Parses the unpadded display text back into a Date, which the numeric dd-MM-yyyy
			// pattern accepts for single-digit fields, and then reformats it for the queries.
			SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date date;
			try {
				date = originalFormat.parse(txtFromDate.getText().toString());
				Fromd = android.text.format.DateFormat.format("yyyy-MM-dd",date.getTime());

				Log.e("Fromd", Fromd.toString());

				LedgerOpening();
				LedgerCurrent();
				LedgerClosing();


			} catch (ParseException e) {
			}


		}
	};



	/**
	 * Same steps as the from-date listener, but it sets Tod.
	 */
	private DatePickerDialog.OnDateSetListener pickerListenerto = new DatePickerDialog.OnDateSetListener() {


		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;


			txtToDate.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year).append(""));

			Log.e("txtToDate", txtToDate.getText().toString());


			SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date date;
			try {
				date = originalFormat.parse(txtToDate.getText().toString());
				Tod = android.text.format.DateFormat.format("yyyy-MM-dd",date.getTime());


				LedgerOpening();
				LedgerCurrent();
				LedgerClosing();


			} catch (ParseException e) {
			}


		}
	};

	
	/**
	 * Lists the party's entries dated from Fromd to Tod, both ends included, and totals their
	 * debit and credit columns into the current-period views.
	 */
	private void LedgerCurrent(){
		
		Gloabal appGlobal = (Gloabal)getApplicationContext();
		
		// quotes in the party name are doubled so they stay inside the SQL literals
		String party = Party == null ? null : Party.replace("'", "''");
		// Particulars names the opposite ledger of each entry; Debit takes DrAmount when the party
		// is the credit ledger, Credit takes CrAmount when the party is the debit ledger, and each
		// is 0 otherwise.
		String currentqry="Select VchID _id,Date as Date,Case When DrLedger='"+party+"' then CrLedger else DrLedger End as Particulars,VchType as Type,VchNo as No,Case When CrLedger='"+party+"' then DrAmount else 0 End as Debit,Case When DrLedger='"+party+"' then CrAmount else 0 End as Credit From LedgerStatement Where (CrLedger='"+party+"' or DrLedger='"+party+"') and Date(Date) >= Date('"+Fromd+"') and Date(Date) <= Date('"+Tod+"') and CompanyID="+appGlobal.getCompany();
		Log.e("Currentqry",currentqry);
		Cursor entries=Gloabal.dbConnection.GetCursor(currentqry);

		if(entries!=null){

			if (entries.getCount() > 0) {
				entries.moveToFirst();
			}

		}

		listView=(ListView)findViewById(R.id.listView5);
		adaptor=new LedgerStatementAdaptor(this, entries, 0);
		listView.setAdapter(adaptor);
		// The old cursor is closed only after the new adapter has replaced it, and not when the
		// query returned the same cursor object.
		if(listCursor!=null && listCursor!=entries) listCursor.close();
		listCursor=entries;
		
		
		Double TotalDr=Double.valueOf(0.00);
		Double TotalCr=Double.valueOf(0.00);
		// Totals come from the row views rather than the cursor: each row is bound through the
		// adapter and its txtDebit and txtCredit text is parsed. Rows 100/0 and 0/40 give 100.00
		// debit and 40.00 credit.
		if(listView.getCount()>0){
			for(int i=listView.getCount()-1; i >= 0; --i){
				View v = listView.getAdapter().getView(i, null, null);
				TextView txtDr = (TextView) v.findViewById(R.id.txtDebit);
				
				TextView txtCr = (TextView) v.findViewById(R.id.txtCredit);
				TotalDr=TotalDr+Double.parseDouble(txtDr.getText().toString());
				TotalCr=TotalCr+Double.parseDouble(txtCr.getText().toString());
			}
		}
		
		txtCurrentDr.setText(String.format(Locale.US, "%.2f", TotalDr).toString());
		txtCurrentCr.setText(String.format(Locale.US, "%.2f", TotalCr).toString());
	}
	
	
	
	/**
	 * Sums debit and credit over the party's entries dated strictly before Fromd and shows only
	 * the net side as the opening balance.
	 */
	private void LedgerOpening(){
		Gloabal appGlobal = (Gloabal)getApplicationContext();
		
		// quotes in the party name are doubled so they stay inside the SQL literals
		String party = Party == null ? null : Party.replace("'", "''");
		String Openingqry="Select VchID _id,Date as Date,Case When DrLedger='"+party+"' then CrLedger else DrLedger End as Particulars,VchType as Type,VchNo as No,Case When CrLedger='"+party+"' then DrAmount else 0 End as Debit,Case When DrLedger='"+party+"' then CrAmount else 0 End as Credit From LedgerStatement Where (CrLedger='"+party+"' or DrLedger='"+party+"') and Date(Date) < Date('"+Fromd+"') and CompanyId="+appGlobal.getCompany();
		Double DrOpening=0.00,CrOpening=0.00;
		Cursor openingEntries=Gloabal.dbConnection.GetCursor(Openingqry);
		if(openingEntries!=null){

			if (openingEntries.getCount() > 0) {

				openingEntries.moveToFirst();

				for(int i=0;i<openingEntries.getCount();i++){
					// Columns 5 and 6 are Debit and Credit in the select list, counting _id as
					// column 0.
					DrOpening=DrOpening+Double.parseDouble(openingEntries.getString(5));
					CrOpening=CrOpening+Double.parseDouble(openingEntries.getString(6));

					openingEntries.moveToNext();

				}
			}
			openingEntries.close();

		}




		Log.e("Openingqry",Openingqry);
		Log.e("DrOpening",String.valueOf(DrOpening));
		Log.e("CrOpening",String.valueOf(CrOpening));
		
		// Only the larger side keeps a figure: debits 500 and credits 200 show 300.00 debit and 0
		// credit, and equal totals show 0 on both sides.
		if(DrOpening>CrOpening){
			Double netDr=DrOpening-CrOpening;
			txtOpenDr.setText(String.format(Locale.US, "%.2f", netDr).toString());
			txtOpenCr.setText("0");
		}
		else if(DrOpening<CrOpening){
			Double netCr=CrOpening-DrOpening;
			txtOpenDr.setText("0");
			txtOpenCr.setText(String.format(Locale.US, "%.2f", netCr).toString());
			
		}
		else{
			txtOpenDr.setText("0");
			txtOpenCr.setText("0");
				
		}
		
	}
	
	/**
	 * Adds the opening and current figures read back from their views, then nets them like the
	 * opening balance: opening credit 300 plus current debit 100 and credit 40 gives 100 against
	 * 340, so the closing credit is 240.00.
	 */
	private void LedgerClosing(){
		Gloabal appGlobal = (Gloabal)getApplicationContext();
		
		Double closingDr=0.00,closingCr=0.00,ClsOpeningDrall=0.00,ClsOpeningCrall=0.00;

		closingDr=Double.parseDouble(txtCurrentDr.getText().toString())+Double.parseDouble(txtOpenDr.getText().toString());
		
		closingCr=Double.parseDouble(txtCurrentCr.getText().toString())+Double.parseDouble(txtOpenCr.getText().toString());
		
		if(closingDr>closingCr){
			Double netDr=closingDr-closingCr;
			txtCloseDr.setText(String.format("%.2f", netDr).toString());
			txtCloseCr.setText("0");
		}
		else if(closingDr<closingCr){
			Double netCr=closingCr-closingDr;
			txtCloseDr.setText("0");
			txtCloseCr.setText(String.format("%.2f", netCr).toString());
			
		}
		else{
			txtCloseDr.setText("0");
			txtCloseCr.setText("0");
				
		}
	}
}
