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
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.melritia.gopika.mposroutesale.Address;
import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.MyLocation;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SalesEntry extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static String[] week = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    Button Button11,Button5;
    Context context = this;
    SQLiteDatabase mDatabase;
    ApplicationPermissions permissions;
    String PartyID = "";
    private EditText etDiscount, etCashReceive, etCustomerName;
    int ONO = 0;
    View btnAddMore, btnCLearAll,companyField, addDiscField, ledGroupField, freeQtyField;
    private View voucherTypeField, salesModeField, receiveAmountField;
    RelativeLayout addTax;
    Spinner sp;
    String FQty = "", Qty ="", Disc = "", ItemID = "", ItemName = "", Unit = "";
    float scale = 0;Double Vat = 0.0,Rate = 0.0;
    String ItemTaxType = "",HSN = "",partyName = "",ItemCode = "";
    Double KFC = 0.0,IGST = 0.0,CGST = 0.0,SGST = 0.0,CESS = 0.0;
    ItemAdapter I;
    ArrayAdapter adapter;
    InventoryEntry Inv;
    UserMenuSettings userMenuSettings;
    ArrayList<InventoryEntry> myList = new ArrayList<>();
    PartyAdapter  p;
    AutoCompleteTextView txtparty;
    ListView listView;
    TextView[] T = new TextView[7];
    EditText[] rte = new EditText[7], amt = new EditText[7];
    EditText etGSTINTRN;
    String SOID = "";TextView tvClQty,tvItemName,t54;
    EditText d6, e15, e19, e5, e6, e7, e8, editfreeQty, en, r6;
    int CHECKTYPE = 0;
    TextView TotalAmt,txtDate,TotalLbl,txtPartyName,txtaddr,txtmob,txtemail,txtgsttrn,txtprice,txttotal,txtTaxLbl,txtono,txtFreeQtylbl;
    RadioButton rbCash, rbCredit, rbPer, rbAmt, rbB2B, rbB2C;
    SimpleDateFormat dateFormatter;
    private int year,month,day;
    String selectedAddDiscType;
    int Max = 0; EditText txtSearch;
    String PARTYTAXTYPE = "LOCAL TAX";
    Bundle b;
    Gloabal  g;
    private AlertDialog.Builder build;
    String selectedMode = "", selectedVchType = "B2B", oldvchrType = "";Button b3,b4;
    private int salesInvoiceNo;
    private double OldAmount = 0;
    private String OldPartyID = "";private TextView tvSelectGroup,tvBalance,tvSelectedCompany;
    String PrevGrp = "";
    int selectedItemPos = 0;
    private String partyParent;
    private ArrayList<Integer> selectedItemList;
    private String enteredPartyName = "", partyTaxType = "";
    private boolean isIGST = false;
    private double partyOutStanding = 0;
    private String prefix = "", vcNo = "";
    String PartyState = "", PartyGSTIN = "";

    // Shows the picked date as d-M-yyyy in txtDate
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // DatePicker months are 0-based, so 1 is added before display; picker month 0 shows as
            // 1. Parts are not zero-padded, so day 5 of month index 2 reads "5-3-" followed by the
            // year.
            txtDate.setText(new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year).append(""));
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 is handled; results for any other code are ignored.
        if (requestCode == 2) {
            try {
                // This local shadows the ItemID field, so the field is left unchanged here.
                String ItemID = data.getStringExtra("ID");
                // PrevGrp is set before logging and AddItem run, so it keeps the returned value
                // even if a later step throws.
                PrevGrp = data.getStringExtra("PrevGrp");
                // Falls back to position 0 when the result carries no "SelectedItemPos" extra.
                selectedItemPos = data.getIntExtra("SelectedItemPos", 0);
                Log.e("message", ItemID);
                AddItem(ItemID);
            } catch (Exception e) {
                String message = e.toString();
                selectedItemPos = 0;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The default back behaviour is never invoked, so the screen closes only if exitButton
        // closes it.
        exitButton();
    }

	private void AddItem(String id) {
		// Rate is selected as a fixed 0; the real rate comes from ItemPrice below. Closing stock
		// adds the stock table quantity to the master figure, treating a missing value as 0.
		Cursor c1 = Gloabal.dbConnection.GetCursor("Select i.ID, i.ItemName, Unit, Vat, 0 as 'Rate',SalesLedger,IGST,CGST,SGST,CESS,HSN,KFC,ifnull(s.Qty,0)+ifnull(i.ClosingStock,0) as ClosingStock,ItemCode" +
				" from ItemMaster i left Join ItemMasterStock as s On i.ID=s.ItemID where i.CompanyId="+g.getCompany()+" and i.ID="+id);
		c1.moveToFirst();

		ItemID=c1.getString(0);
		ItemName=c1.getString(1);
		Unit=c1.getString(2);
		Vat=c1.getDouble(3);
		Rate=c1.getDouble(4);
		ItemTaxType=c1.getString(5);
		IGST=c1.getDouble(6);
		CGST=c1.getDouble(7);
		SGST=c1.getDouble(8);
		CESS=c1.getDouble(9);
		HSN=c1.getString(10);
		KFC=c1.getDouble(11);


		final Dialog QtyBox = new Dialog(SalesEntry.this);

		QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);

		QtyBox.getWindow().setBackgroundDrawableResource(
				android.R.color.holo_blue_bright);

		QtyBox.setContentView(R.layout.select_qty_layout);
		QtyBox.setCancelable(true);
		e6 = (EditText) QtyBox.findViewById(R.id.editText44);
		d6 = (EditText) QtyBox.findViewById(R.id.editText6);
		r6 = (EditText)QtyBox.findViewById(R.id.txtrate);
		tvItemName = (TextView) QtyBox.findViewById(R.id.tvItemName);
		tvClQty = (TextView) QtyBox.findViewById(R.id.tvClQty);
		editfreeQty = (EditText) QtyBox.findViewById(R.id.editfreeQty);
		freeQtyField=QtyBox.findViewById(R.id.freeQtyField);
		btnAddMore=QtyBox.findViewById(R.id.btnAddMore);

		tvItemName.setText(ItemName);
		tvClQty.setText(c1.getString(12)+" "+Unit);
		ItemCode=c1.getString(13);
		c1.close();


		e6.requestFocus();

		if (userMenuSettings.I == 0) {
			d6.setFocusable(false);
			d6.setEnabled(false);
		}

		if (userMenuSettings.E == 0) {
			r6.setFocusable(false);
			r6.setEnabled(false);
		}

		// The free quantity field is made visible only when the freeQty feature is 1.
		if(g.getApplicationFeatures().freeQty==1){
			freeQtyField.setVisibility(View.VISIBLE);
		}

		Cursor c	;
		Qty=e6.getText().toString().trim().equals("")?"0":e6.getText().toString();
		// A slab matches when FromQty is 0 or at most the quantity, and ToQty is 0 or above it.
		// ToQty is exclusive, so a 10-20 slab covers 10 up to just under 20. The dialog is new, so
		// this first lookup always uses quantity 0.
		c = mDatabase.rawQuery("Select Discount From ItemPrice where ItemID ="+ItemID+" and PriceList=? and CompanyId="+g.getCompany()+"  and (FromQty=0 or FromQty <=CAST(? AS NUMERIC)) And (ToQty=0 Or ToQty >CAST(? AS NUMERIC))", new String[]{txtprice.getText().toString(), Qty, Qty});
		// With party-wise last discount on and a party chosen, the discount comes from that
		// party's most recent sale of this item. The later rate lookups then leave the discount
		// field alone, so this value survives.
		if(Utils.getPartyItemwiselastDisc() && PartyID.length()>0 && !PartyID.equals("0")) {
			String query = "SELECT EnteredDisc FROM (Select MAx(OrderID) as oid,EnteredDisc From SalesDetails where ItemID="+Integer.parseInt(ItemID)+" AND OrderID IN(select SalesID from SalesMaster where PartyID="+PartyID+"))";
			Cursor c1_Cursor = new DBConnection(mDatabase).GetCursor(query);
			if(c1_Cursor!=null){
				if(c1_Cursor.getCount()==0){
					d6.setText("");
				}else{
					c1_Cursor.moveToFirst();
					d6.setText(c1_Cursor.getDouble(0)>0?c1_Cursor.getString(0):"");
				}
				c1_Cursor.close();
			}else{
				d6.setText("");
			}
		}
		else
		if(c!=null){
			if(c.getCount()==0){
				d6.setText("");
			}else{
				c.moveToFirst();
				// A zero or negative discount is shown as an empty field, not "0".
				d6.setText(c.getDouble(0)>0?c.getString(0):"");
			}
		}else{
			d6.setText("");
		}


		if(c!=null) c.close();
        Qty=e6.getText().toString().trim().equals("")?"0":e6.getText().toString();
		c = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID ="+ItemID+" and PriceList=? and CompanyId="+g.getCompany()+" and (FromQty=0 or FromQty <=CAST(? AS NUMERIC)) And (ToQty=0 Or ToQty >CAST(? AS NUMERIC))", new String[]{txtprice.getText().toString(), Qty, Qty});

		if(c!=null){
			if(c.getCount()==0){
				r6.setText("");
				if(!Utils.getPartyItemwiselastDisc()) {
					d6.setText("");
				}
			}else{
				c.moveToFirst();
				r6.setText(c.getDouble(0)>0?c.getString(0):"");
				if(!Utils.getPartyItemwiselastDisc()) {
					d6.setText(c.getDouble(1)>0?c.getString(1):"");
				}
			}

			c.close();
		}else{
			r6.setText("");
			if(!Utils.getPartyItemwiselastDisc()) {
			d6.setText("");
			}
		}


		// Each quantity edit looks up the slab again, so the rate and discount follow the quantity
		// tier. This overwrites any rate typed before the quantity. A lone "." counts as 0.
		e6.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				Qty=!e6.getText().toString().trim().equals("")&&!e6.getText().toString().trim().equals(".")?e6.getText().toString():"0";

				Cursor c = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID ="+ItemID+" and PriceList=? and CompanyId="+g.getCompany()+" and (FromQty=0 or FromQty <=CAST(? AS NUMERIC)) And (ToQty=0 Or ToQty >CAST(? AS NUMERIC))", new String[]{txtprice.getText().toString(), Qty, Qty});

				if(c!=null){
					if(c.getCount()==0){
						r6.setText("");
						if(!Utils.getPartyItemwiselastDisc()) {
						d6.setText("");
						}
					}else{
						c.moveToFirst();
						r6.setText(c.getDouble(0)>0?c.getString(0):"");
						if(!Utils.getPartyItemwiselastDisc()) {
						d6.setText(c.getDouble(1)>0?c.getString(1):"");
						}
					}

					c.close();
				}else{
					r6.setText("");
					if(!Utils.getPartyItemwiselastDisc()) {
					d6.setText("");
					}
				}

			}
		});

		Button btnAmount = (Button) QtyBox.findViewById(R.id.button10);
		btnAmount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (e6.getText().toString().equals("")||e6.getText().toString().trim().equals("."))
				{
					if(editfreeQty.getText().toString().equals("")||e6.getText().toString().trim().equals(".")){
						e6.requestFocus();
						return;
					}
				}

				if(!e6.getText().toString().equals("")&&!e6.getText().toString().trim().equals("."))
				if(Double.parseDouble(e6.getText().toString())<=0){
					if(Double.parseDouble(FQty=!editfreeQty.getText().toString().trim().equals("")&&!editfreeQty.getText().toString().trim().equals(".")?editfreeQty.getText().toString():"0")<=0){
						e6.requestFocus();
						return;
					}
				}

				Qty=!e6.getText().toString().trim().equals("")&&!e6.getText().toString().trim().equals(".")?e6.getText().toString():"0";
				FQty=!editfreeQty.getText().toString().trim().equals("")&&!editfreeQty.getText().toString().trim().equals(".")?editfreeQty.getText().toString():"0";
				if(Qty.equals("0")&&FQty.equals("0")){
					e6.requestFocus();
					return;
				}

				// The typed quantity strings are kept unrounded beside the 3-decimal values passed
				// to the entry.
				String Qty1=Qty,FQty1=FQty;

				Disc=d6.getText().toString().equals("")?"0":d6.getText().toString();


				Rate=Double.parseDouble(!r6.getText().toString().trim().equals("")&&!r6.getText().toString().trim().equals(".")?r6.getText().toString():"0");

				// When ZRI is 1 a paid quantity needs a positive rate. A free-only line (quantity
				// 0) may still carry rate 0.
				if (userMenuSettings.ZRI == 1) {
					if (Rate <= 0 && Double.parseDouble(Qty) > 0) {
						r6.setError("Please Enter Rate");
						return;
					}
				}

				// Keeps the rate as typed, before any tax is backed out. The entry receives both
				// values.
				String enteredRate=""+Rate;

				if (g.getInclusiveRate().equals("Yes") && !Gloabal.dbConnection.isCompositCompany()) {

					// Inclusive rates have IGST backed out, keeping two decimals. Rate 118 with
					// IGST 18 gives 118 - 118*18/118 = 100.00. Composite companies keep the rate
					// as typed.
					Double IRate = Gloabal.roundOff((Rate - (Rate * IGST / (IGST + 100))), 2);

					// KFC is added to the divisor only for intrastate unregistered parties with
					// KFC enabled and deducted from inclusive rates. Rate 119, IGST 18, KFC 1
					// gives 119 - 119*19/119 = 100.00. Otherwise the IGST-only result stands.
					if(Utils.getKFCEnable(SalesEntry.this) && g.isINTRASTATE(PartyID,partyName,selectedMode) && g.isUnRegisteredParty(PartyID,partyName,selectedMode)) {
						if(Utils.getKfcDeductfromIncRate(SalesEntry.this))
							IRate = Gloabal.roundOff(Rate - (Rate * (IGST + KFC)) / (IGST + KFC + 100), 2);
						else
							IRate = Gloabal.roundOff(Rate - (Rate * IGST) / (IGST + 100), 2);
					}
					Rate = IRate;
				}

				// The dialog closes only after every check passes. Each early return leaves it
				// open so the input can be corrected.
				QtyBox.dismiss();

				Double qty=Gloabal.roundOff(Double.valueOf(Qty),3);
				Double frQty=Gloabal.roundOff(Double.valueOf(FQty),3);
				// Records the item id so the item picker is told what is already on this sale.
				selectedItemList.add(Integer.parseInt(ItemID));
				InventoryEntry inventoryEntry = new InventoryEntry(ItemID, qty, ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN,g.getDiscType(),enteredRate,KFC,Qty1,FQty1,frQty,ItemCode);
				myList.add(inventoryEntry);



				SalesInventoryAdaptor adaptor = new SalesInventoryAdaptor(context, myList);

				listView.setAdapter(adaptor);

				// Create a int variable for getting the total height of the
				// ListView items.
				int totalHeight = 0;

				View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
						View.MeasureSpec.AT_MOST);

				// Set listItems size
				int size = 0;

				  size = adaptor.getCount();

				// Every row is measured so the ListView can be sized to its whole content height
				// instead of scrolling on its own. measure(0, 0) measures each row unconstrained.
				for (int i = 0; i < size; i++) {
					// Create a View object to use measureItem method
					View listItem = adaptor.getView(i, null, listView);
					listItem.measure(0, 0);
					// Get the item total height
					totalHeight += listItem.getMeasuredHeight();
				}

				// Get the ListView layout parameters
				ViewGroup.LayoutParams params = listView.getLayoutParams();

				// Dividers sit only between rows, so there are size - 1 of them. size is at least
				// 1 because an entry was just added.
				params.height = totalHeight + (listView.getDividerHeight() * (size - 1));

				// Set listItem height to ListView layout parameters height
				listView.setLayoutParams(params);

				listView.requestLayout();

				// Totals are recomputed over the whole list after each addition.
				UpdateTotal(myList);

			}
		});

		// Validates and adds the line the same way as the amount button, then opens the item
		// picker for the next item.
		btnAddMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (e6.getText().toString().equals("")||e6.getText().toString().trim().equals("."))
				{
					if(editfreeQty.getText().toString().equals("")||e6.getText().toString().trim().equals(".")){
						e6.requestFocus();
						return;
					}
				}

				if(!e6.getText().toString().equals("")&&!e6.getText().toString().trim().equals("."))
					if(Double.parseDouble(e6.getText().toString())<=0){
						if(Double.parseDouble(FQty=!editfreeQty.getText().toString().trim().equals("")&&!editfreeQty.getText().toString().trim().equals(".")?editfreeQty.getText().toString():"0")<=0){
							e6.requestFocus();
							return;
						}
					}

				Qty=!e6.getText().toString().trim().equals("")&&!e6.getText().toString().trim().equals(".")?e6.getText().toString():"0";
				FQty=!editfreeQty.getText().toString().trim().equals("")&&!editfreeQty.getText().toString().trim().equals(".")?editfreeQty.getText().toString():"0";
				if(Qty.equals("0")&&FQty.equals("0")){
					e6.requestFocus();
					return;
				}

				String Qty1=Qty,FQty1=FQty;

				Disc=d6.getText().toString().equals("")?"0":d6.getText().toString();


				Rate=Double.parseDouble(!r6.getText().toString().trim().equals("")&&!r6.getText().toString().trim().equals(".")?r6.getText().toString():"0");

				if (userMenuSettings.ZRI == 1) {
					if (Rate <= 0 && Double.parseDouble(Qty) > 0) {
						r6.setError("Please Enter Rate");
						return;
					}
				}

				String enteredRate=""+Rate;

				if (g.getInclusiveRate().equals("Yes") && !Gloabal.dbConnection.isCompositCompany()) {

					Double IRate = Gloabal.roundOff((Rate - (Rate * IGST / (IGST + 100))), 2);


					if(Utils.getKFCEnable(SalesEntry.this) && g.isINTRASTATE(PartyID,partyName,selectedMode) && g.isUnRegisteredParty(PartyID,partyName,selectedMode)) {
						if(Utils.getKfcDeductfromIncRate(SalesEntry.this))
							IRate = Gloabal.roundOff(Rate - (Rate * (IGST + KFC)) / (IGST + KFC + 100), 2);
						else
							IRate = Gloabal.roundOff(Rate - (Rate * IGST) / (IGST + 100), 2);
					}
					Rate = IRate;
				}

				QtyBox.dismiss();

				Double qty=Gloabal.roundOff(Double.valueOf(Qty),3);
				Double frQty=Gloabal.roundOff(Double.valueOf(FQty),3);
				selectedItemList.add(Integer.parseInt(ItemID));
				InventoryEntry inventoryEntry = new InventoryEntry(ItemID, qty, ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN,g.getDiscType(),enteredRate,KFC,Qty1,FQty1,frQty,ItemCode);
				myList.add(inventoryEntry);



				SalesInventoryAdaptor adaptor = new SalesInventoryAdaptor(context, myList);

				listView.setAdapter(adaptor);

				// Create a int variable for getting the total height of the
				// ListView items.
				int totalHeight = 0;

				View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
						View.MeasureSpec.AT_MOST);

				// Set listItems size
				int size = 0;



				size = adaptor.getCount();

				for (int i = 0; i < size; i++) {
					// Create a View object to use measureItem method
					View listItem = adaptor.getView(i, null, listView);
					listItem.measure(0, 0);
					// Get the item total height
					totalHeight += listItem.getMeasuredHeight();
				}

				// Get the ListView layout parameters
				ViewGroup.LayoutParams params = listView.getLayoutParams();

				params.height = totalHeight + (listView.getDividerHeight() * (size - 1));

				// Set listItem height to ListView layout parameters height
				listView.setLayoutParams(params);

				listView.requestLayout();

				UpdateTotal(myList);


				Intent i = new Intent(SalesEntry.this,
						GroupWiseItem.class);
				i.putExtra("PrevGrp", PrevGrp);
				i.putExtra("From", "Sales");
				i.putExtra("PriceList", txtprice.getText().toString());
				i.putExtra("SelectedItems", selectedItemList);
				i.putExtra("SelectedItemPos", selectedItemPos);
				// ISKFC is sent only when KFC is also deducted from inclusive rates, matching the
				// condition used for the rate above.
				if(Utils.getKFCEnable(SalesEntry.this) && g.isINTRASTATE(PartyID,partyName,selectedMode) && g.isUnRegisteredParty(PartyID,partyName,selectedMode) && Utils.getKfcDeductfromIncRate(SalesEntry.this)){
						i.putExtra("ISKFC",true);
				}
				startActivityForResult(i, 2);
			}
		});

		QtyBox.show();

	}

    /**
     * Shows the ledger group named after today's weekday, but only if some party in the current
     * company belongs to it. The first matching row wins. If nothing matches, the text is left
     * unchanged.
     */
    private void setSelectLedgerGroupName()
    {
            Calendar calendar = Calendar.getInstance();
            String day = week[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        String sql="select ID as _id ,Groupname,DayAllocation  From LedgerGroup where Groupname='"+ Utils.getweekDay(Gloabal.mContext).replace("'", "''")+"' and CompanyId="+g.getCompany()+" and Groupname in (select distinct parent from PartyMaster  where CompanyId="+g.getCompany()+")";
        Cursor cursor =new DBConnection(mDatabase).GetCursor(sql);
        if (cursor!=null)
        {
            if (cursor.getCount()>0)
            {
                cursor.moveToNext();
                tvSelectGroup.setText(cursor.getString(1));
            }
            cursor.close();
        }
    }
    /**
     * Shows the name of the current company. If no row exists for the company ID, the label is
     * left unchanged.
     */
    private void setTvSelectedCompany() {
        String sql="Select Id,Company From Company where Id="+g.getCompany();
        Cursor cursor =new DBConnection(mDatabase).GetCursor(sql);
        if (cursor!=null)
        {
            if (cursor.getCount()>0)
            {
                cursor.moveToNext();
                tvSelectedCompany.setText(cursor.getString(1));
            }
            cursor.close();
        }
    }

    /**
     * Doubles every single quote so the value can sit inside a single-quoted SQL literal, so a'b
     * becomes a''b. A null value becomes the text "null" through String.valueOf.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Parses the trimmed text as a long and returns its canonical digits, so " 007 " becomes "7".
     * Empty or non-numeric input throws NumberFormatException, which stops the save before any SQL
     * runs.
     */
    private static String sqlId(String value) {
        return String.valueOf(Long.parseLong(value.trim()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_entry);
        mDatabase=Gloabal.mDatabase;

        g=(Gloabal) getApplicationContext();
        userMenuSettings=g.getUserMenus();
        permissions=g.getApplicationFeatures();
        b=getIntent().getExtras();
        Button5=(Button) findViewById(R.id.button5);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
        b3=(Button) findViewById(R.id.button3);

        b4=(Button) findViewById(R.id.button4);
        txtaddr=(TextView) findViewById(R.id.textView21);
        txtemail=(TextView) findViewById(R.id.textView22);
        txtmob=(TextView) findViewById(R.id.textView25);
        txtprice=(TextView) findViewById(R.id.textView26);
        scale = getResources().getDisplayMetrics().density;
        e19=(EditText) findViewById(R.id.editText19);
        txttotal=(TextView) findViewById(R.id.textView23);
        listView=(ListView)findViewById(R.id.listView);

        txtDate=(TextView) findViewById(R.id.txtdate);
        txtono=(TextView) findViewById(R.id.txtOno);
        txtPartyName=(TextView) findViewById(R.id.textView20);
        txtgsttrn=(TextView) findViewById(R.id.txtgsttrn);
        addTax=(RelativeLayout) findViewById(R.id.addTax);
        etCustomerName=(EditText) findViewById(R.id.etCustomerName);

        addTax.removeAllViews();
        t54=(TextView) findViewById(R.id.textView54);
        salesModeField=findViewById(R.id.salesModeField);
        etCashReceive=(EditText) findViewById(R.id.etCashReceive);
        tvBalance=(TextView) findViewById(R.id.tvBalance);
        receiveAmountField=findViewById(R.id.receiveAmountField);
        addDiscField=findViewById(R.id.additionalDiscField);
        rbPer=(RadioButton) findViewById(R.id.rbPer);
        rbAmt=(RadioButton) findViewById(R.id.rbAmt);
        etDiscount=(EditText) findViewById(R.id.etDisc);
        selectedItemList=new ArrayList<>();
        ledGroupField=findViewById(R.id.ledGroupField);
        companyField=findViewById(R.id.companyField);
        tvSelectedCompany=(TextView) findViewById(R.id.tvSelectComp1);
        tvSelectGroup=(TextView) findViewById(R.id.tvSelectComp);
        txtFreeQtylbl=(TextView) findViewById(R.id.txtFreeQtylbl);
        txtTaxLbl=(TextView) findViewById(R.id.txtTaxLbl);
        voucherTypeField=findViewById(R.id.voucherTypeField);
        rbB2B=(RadioButton) findViewById(R.id.rbB2B);
        rbB2C=(RadioButton) findViewById(R.id.rbB2C);
        btnCLearAll=findViewById(R.id.btnCLearAll);

        // The ledger-group and company rows are shown only when their feature flags are 1.
        // Otherwise their text is cleared so that empty values are what get saved.
        if (g.getApplicationFeatures().LG==1)
        {
            setSelectLedgerGroupName();
            ledGroupField.setVisibility(View.VISIBLE);
        }
        else
        {
            ledGroupField.setVisibility(View.GONE);
            tvSelectGroup.setText("");
            partyParent="";
        }

        if (g.getApplicationFeatures().CSW==1)
        {
            setTvSelectedCompany();
            companyField.setVisibility(View.VISIBLE);
        }
        else
        {
            companyField.setVisibility(View.GONE);
            tvSelectedCompany.setText("");
        }
        if (g.getApplicationFeatures().freeQty==0)
        {
            txtFreeQtylbl.setVisibility(View.INVISIBLE);
        }
        if (g.getApplicationFeatures().gstTax==1000)
        {
            txtTaxLbl.setVisibility(View.INVISIBLE);
        }

        rbCash=(RadioButton) findViewById(R.id.rbCash);
        rbCredit=(RadioButton) findViewById(R.id.rbCredit);
        // Credit is the default sales mode for every opening of this screen.
        rbCredit.setChecked(true);
        selectedMode="Credit";
        setSalesEntry();

        if (Utils.getSalesModeEnable(this))
            salesModeField.setVisibility(View.VISIBLE);
        else
            salesModeField.setVisibility(View.GONE);

        rbCash.setOnCheckedChangeListener(this);
        rbCredit.setOnCheckedChangeListener(this);
        rbAmt.setOnCheckedChangeListener(this);
        rbPer.setOnCheckedChangeListener(this);
        rbB2B.setOnCheckedChangeListener(this);
        rbB2C.setOnCheckedChangeListener(this);
        // Created if absent so that party lookups and edits have the table available.
        mDatabase.execSQL("Create Table if Not exists NewPartyMaster(CustID int,Party Varchar,Address text,Mob varchar,Phone varchar,Email Varchar,OutStand real,CrLimit real, PriceList varchar, TaxType varchar,CompanyId int,GSTIN varchar,State varchar,StateCode varchar,Status int)");
        // The additional discount type starts as "AMT". When the feature is off it is blanked, so
        // an empty type is stored with the sale.
        rbAmt.setChecked(true);
        selectedAddDiscType="AMT";
        if (Utils.getAddDiscEnable(this))
        {
            addDiscField.setVisibility(View.VISIBLE);
            rbAmt.setChecked(true);
            selectedAddDiscType="AMT";
        }
        else
        {
            addDiscField.setVisibility(View.GONE);
            rbAmt.setChecked(true);
            selectedAddDiscType="";
        }

        // CHECKTYPE 1 and 3 load an existing order by its ID. Any other value treats the passed ID
        // as a party and starts a new sale dated today. CHECKTYPE 2 also gets a fresh voucher
        // number.
        if(b!=null)
        {
            SOID=(String) b.get("ID");
            CHECKTYPE=(Integer)b.get("CHECKTYPE");
            Log.e("  SOTYPE",String.valueOf(CHECKTYPE));
            if (CHECKTYPE!=1 && CHECKTYPE!=3) {
                Log.e("FROMCUSTOMERLISTSOTYPE",String.valueOf(CHECKTYPE));
                PartyID=SOID;
                myList.clear();
                SetPartyDetails(PartyID, "");
                final Calendar c = Calendar.getInstance();
                year  = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day  = c.get(Calendar.DAY_OF_MONTH);
                CharSequence today = DateFormat.format("dd-MM-yyyy", new Date().getTime());
                txtDate.setText(today);
                b3.setVisibility(View.INVISIBLE);
            }
            else {

                Log.e("FROMPENDINGSOTYPE",String.valueOf(CHECKTYPE));
                ShowOrderDetails(SOID);
                b3.setVisibility(View.GONE);
                Button5.setText("Update");
                if (CHECKTYPE==2) { setVoucherNo();}
            }
        }

        else
        {
            final Calendar c = Calendar.getInstance();
            year  = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day  = c.get(Calendar.DAY_OF_MONTH);
            CharSequence today = DateFormat.format("dd-MM-yyyy", new Date().getTime());
            txtDate.setText(today);
            AdditionalLedgerSettings("0","");
            setVoucherNo();


        }
        btnCLearAll.setOnClickListener(this);

        // Any change to the additional discount recomputes totals and rebuilds the list adapter,
        // but only when items exist.
        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (myList.size()>0)
                {
                    UpdateTotal(myList);
                    SalesInventoryAdaptor inventoryAdaptor = new SalesInventoryAdaptor(context,
                            myList);
                    listView.setAdapter(inventoryAdaptor);
                    listView.invalidate();
                }
            }
        });
        etCashReceive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Balance is cash received minus the total, so a total of 250 with 300 received
                // shows 50, and a shortfall shows a negative number. When the total is not
                // positive, the field is cleared, which fires this watcher again with empty text
                // and sets the balance to 0.
                if (s.toString().trim().length()>0)
                {
                    double total = Double.parseDouble(TotalAmt.getText().toString().trim());
                    if (total > 0) {
                        Double cashRec = etCashReceive.getText().toString().trim().equals("") ? 0
                                : etCashReceive.getText().toString().trim().length() > 0 ? Double.parseDouble(etCashReceive.getText().toString().trim()) : 0;
                        tvBalance.setText(String.valueOf(cashRec - total));
                    } else {
                        etCashReceive.setText("");
                    }
                }
                else
                {
                    tvBalance.setText("0");
                }

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                build = new AlertDialog.Builder(SalesEntry.this);
                build.setTitle("Remove");
                build.setMessage("Do you want to remove this item ?");
                build.setIcon(R.drawable.cancelbutton);
                build.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                                try {
                                    // The item's ID is also dropped from selectedItemList. If the
                                    // ID is not in that list, indexOf returns -1, the remove
                                    // throws, and the catch leaves both lists unchanged.
                                    selectedItemList.remove(selectedItemList.indexOf(Integer.parseInt(myList.get(position).ID)));
                                    myList.remove(position);

                                    SalesInventoryAdaptor inventoryAdaptor = new SalesInventoryAdaptor(context,
                                            myList);
                                    listView.setAdapter(inventoryAdaptor);

                                    // The list is resized to the sum of its row heights plus
                                    // dividers so it does not scroll inside the page. For example,
                                    // 3 rows of 60 px with a 2 px divider give 184 px.
                                    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                                    int totalHeight = 0;
                                    View mView = null;
                                    // Sum the row heights so the list shows all items without scrolling
                                    for (int i = 0; i < inventoryAdaptor.getCount(); i++) {
                                        mView = inventoryAdaptor.getView(i, null, listView);

                                        mView.measure(0, 0);
                                        totalHeight += mView.getMeasuredHeight();
                                    }

                                    ViewGroup.LayoutParams params = listView.getLayoutParams();

                                    params.height = totalHeight
                                            + (listView.getDividerHeight() * (inventoryAdaptor.getCount() - 1));

                                    listView.setLayoutParams(params);

                                    listView.requestLayout();
                                    UpdateTotal(myList);
                                }
                                catch (Exception e)
                                {
                                    e.toString();
                                }

                                dialog.cancel();
                            }
                        });
                build.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            // If user click no then dialog box is canceled.
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
// Create the Alert dialog
                AlertDialog alertDialog = build.create();
                // Show the Alert Dialog box
                alertDialog.show();
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                final Dialog QtyBox = new Dialog(SalesEntry.this);
                QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);

                QtyBox.getWindow().setBackgroundDrawableResource(
                        android.R.color.holo_blue_bright);

                QtyBox.setContentView(R.layout.select_qty_layout);
                QtyBox.setCancelable(true);
                e6 = (EditText) QtyBox.findViewById(R.id.editText44);
                d6 = (EditText) QtyBox.findViewById(R.id.editText6);
                r6 = (EditText) QtyBox.findViewById(R.id.txtrate);
                btnAddMore = QtyBox.findViewById(R.id.btnAddMore);
                editfreeQty = (EditText) QtyBox.findViewById(R.id.editfreeQty);
                freeQtyField = QtyBox.findViewById(R.id.freeQtyField);

                tvItemName = (TextView) QtyBox.findViewById(R.id.tvItemName);
                tvClQty = (TextView) QtyBox.findViewById(R.id.tvClQty);
                tvItemName.setText(myList.get(position).getItemName());

                if (userMenuSettings.I == 0) {
                    d6.setFocusable(false);
                    d6.setEnabled(false);
                }
                if (userMenuSettings.E == 0) {
                    r6.setFocusable(false);
                    r6.setEnabled(false);
                }
                if (g.getApplicationFeatures().freeQty==1)
                {
                    freeQtyField.setVisibility(View.VISIBLE);
                }

                btnAddMore.setVisibility(View.INVISIBLE);
                e6.requestFocus();

                // A zero quantity is shown as an empty field rather than "0".
                e6.setText(myList.get(position).getQty() > 0 ? Gloabal.decimal
                        .format(myList.get(position).getQty())
                        : "");
                // The tax rates of the tapped line are kept for the inclusive-rate conversion when
                // the dialog is confirmed.
                IGST = (myList.get(position).getIGST());
                KFC = (myList.get(position).getKFC());

                d6.setText(myList.get(position).getEnteredDisc()>0?myList.get(position).getEnteredDisc().toString():"");
                if (g.getApplicationFeatures().freeQty==1) {
                    double fqty=Double.parseDouble(myList.get(position).getEnteredFQty());
                    editfreeQty.setText(fqty>0? myList.get(position).getEnteredFQty():"");
                }
                r6.setText(myList.get(position)
                        .getEnteredRate().trim().length()>0?myList.get(position).getEnteredRate().toString():"");

                Button yn = (Button) QtyBox.findViewById(R.id.button10);
                yn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A line must have a positive quantity or a positive free quantity. A zero
                        // or non-numeric free quantity with a zero quantity keeps the dialog open.
                        // An empty quantity is accepted only when the free quantity field is not
                        // empty.
                        if (!e6.getText().toString().equals("") && !e6.getText().toString().trim().equals("."))
                        {
                            if (Double.parseDouble(e6.getText().toString()) <= 0) {
                                try {
                                    if (Double.parseDouble(editfreeQty.getText().toString().trim()) <= 0) {
                                        e6.requestFocus();
                                        return;
                                    }
                                } catch (Exception e) {
                                    e6.requestFocus();
                                    return;
                                }

                            }
                        }
                        else  if (editfreeQty.getText().toString().equals("") || e6.getText().toString().trim().equals(".")) {
                                e6.requestFocus();
                                return;

                        }

                        // Blank or "." quantities are mapped to "0" so that Double.valueOf below
                        // does not throw.
                        Qty = !e6.getText().toString().trim().equals("")
                                && !e6.getText().toString().trim().equals(".")
                                ? e6.getText().toString() : "0";
                        FQty = !editfreeQty.getText().toString().trim().equals("")
                                && !editfreeQty.getText().toString().trim().equals(".")
                                ? editfreeQty.getText().toString() : "0";
                        String qty=Qty;
                        String FQTY=FQty;
                        Disc = d6.getText().toString()
                                .equals("") ? "0"
                                : d6.getText().toString();
                        Rate = Double.parseDouble(!r6.getText().toString().trim().equals("") && !r6.getText().toString().trim().equals(".")
                                ? r6.getText().toString()
                                : "0");
                        // When ZRI is 1, a positive quantity needs a positive rate. A free-only
                        // line, with quantity 0, may keep a zero rate.
                        if (userMenuSettings.ZRI==1)
                        {
                            if (Rate<=0 && Double.parseDouble(Qty)>0) {
                                r6.setError("Please Enter Rate");
                                return;
                            }
                        }
                        // Captured before the inclusive-rate conversion below, so the rate exactly
                        // as the user entered it is what gets stored as the entered rate.
                        String ActualRate=Rate+"";// For Storing Actual Rate as Entered rate( means 12.21,13.65 etc)

                        // An inclusive rate is converted to a pre-tax rate as Rate -
                        // Rate*IGST/(IGST+100), rounded to 2 places. For example, 118 at 18% gives
                        // 118 - 2124/118 = 100. Composite companies skip this and keep the entered
                        // rate.
                        if (g.getInclusiveRate().equals("Yes") && !Gloabal.dbConnection.isCompositCompany()) {
                            Double tempRate = 0.0;
                            tempRate = Rate
                                    - (Rate * IGST)
                                    / (IGST + 100);
                            tempRate = Gloabal.roundOff(tempRate,2);

                            // For an intra-state unregistered party with KFC enabled, the KFC
                            // percentage is also taken out of the inclusive rate when the deduct
                            // setting is on. For example, 119 at 18% + 1% gives 119 - 119*19/119 =
                            // 100.
                            if (Utils.getKFCEnable(SalesEntry.this)&&g.isINTRASTATE(PartyID, partyName, selectedMode) && g.isUnRegisteredParty(PartyID, partyName, selectedMode))
                            {
                                if (Utils.getKfcDeductfromIncRate(SalesEntry.this))
                                    tempRate = Gloabal.roundOff(Rate - (Rate * (IGST+KFC))
                                            / (IGST+KFC + 100),2);
                                else
                                    tempRate = Gloabal.roundOff(Rate - (Rate * (IGST))
                                            / (IGST + 100),2);
                            }
                            Rate = tempRate;
                        }
                        QtyBox.dismiss();

                        // Quantity and free quantity are rounded to 3 decimal places. The raw
                        // strings in qty and FQTY are still passed on as the entered values.
                        Double quantity = Gloabal.roundOff(Double.valueOf(Qty),3);
                        Double freeQuantity = Gloabal.roundOff(Double.valueOf(FQty),3);
                        Double discountValue = Double.valueOf(Disc);

                        // The line is updated with the pre-tax rate and also keeps the rate as
                        // entered. The list and totals are then rebuilt.
                        myList.get(position).UpdateQty(quantity,Rate,discountValue, g.getDiscType(), ActualRate,qty, FQTY,freeQuantity);
                        SalesInventoryAdaptor inventoryAdaptor = new SalesInventoryAdaptor(context,
                                myList);
                        listView.setAdapter(inventoryAdaptor);
                        UpdateTotal(myList);
                    }
                });
                QtyBox.show();

            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectParty();
            }
        });
        // The date picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day  = c.get(Calendar.DAY_OF_MONTH);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(SalesEntry.this,
                        pickerListener, year, month,day);
                datePickerDialog.show();
            }
        });
        txtPartyName.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                EditParty(PartyID,txtPartyName.getText().toString());
                return true;
            }
        });
        etCustomerName.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                EditParty(PartyID, txtPartyName.getText().toString());
                return true;
            }
        });

        // Clearing the customer name resets the header to an anonymous "Cash" party, with no ID,
        // state or GSTIN. Typing a name in Cash mode hides the party picker.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length()>0)
                {
                    if (selectedMode.equals("Cash"))
                    {
                        b3.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    b3.setVisibility(View.VISIBLE);
                    PartyID="";
                    txtPartyName.setText("Cash");
                    txtaddr.setText("");
                    txtemail.setText("");
                    txtgsttrn.setText("");
                    txtmob.setText("");
                    PartyState="";
                    PartyGSTIN="";
                }
            }
        });
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Credit sales need a selected party before items can be added. Cash sales do not.
                if ((PartyID!="" && selectedMode.equals("Credit")) || selectedMode.equals("Cash")) {
                    if (g.getApplicationFeatures().groupwise==0)
                        AddItem();
                    else
                    {
                        Intent intent = new Intent(SalesEntry.this, GroupWiseItem.class);
                        intent.putExtra("PrevGrp", PrevGrp);
                        intent.putExtra("From", "Sales");
                        intent.putExtra("PriceList", txtprice.getText().toString());
                        intent.putExtra("SelectedItems", selectedItemList);
                        intent.putExtra("SelectedItemPos", selectedItemPos);
                        // ISKFC is passed only when KFC is enabled, the party is intra-state and
                        // unregistered, and KFC is deducted from inclusive rates.
                        if (Utils.getKFCEnable(SalesEntry.this)&&g.isINTRASTATE(PartyID, partyName, selectedMode) && g.isUnRegisteredParty(PartyID, partyName, selectedMode))
                            if (Utils.getKfcDeductfromIncRate(SalesEntry.this))
                                intent.putExtra("ISKFC", true);
                        startActivityForResult(intent, 2);
                    }
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesEntry.this);
                    builder.setMessage("Please select the party");
                    builder.setIcon(R.drawable.addparty);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }

                            });
                    builder.show();

                }

            }
        });
        Button11=(Button) findViewById(R.id.button11);
        Button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitButton();
            }
        });

        Button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A sale with no item lines is refused before anything is written.
                    if (myList.size() <= 0) {
                        Toast.makeText(SalesEntry.this, "Please Enter Items", Toast.LENGTH_LONG).show();
                        b4.requestFocus();
                        return;
                    }
                    // When B2B/B2C is enabled, an unregistered party must use B2C and a registered
                    // party must use B2B. With sales mode enabled, this check applies only in
                    // Credit mode.
                    if (Utils.getB2BB2CEnable(SalesEntry.this)) {
                        if (Utils.getSalesModeEnable(SalesEntry.this)) {
                            if (selectedMode.equals("Credit")) {
                                boolean isUnregisterd = g.isUnRegisteredParty(PartyID, partyName);

                                if (Utils.getSalesModeEnable(SalesEntry.this))
                                    isUnregisterd = g.isUnRegisteredParty(PartyID, partyName, selectedMode);

                                if (isUnregisterd && selectedVchType.equals("B2B")) {
                                    Toast.makeText(SalesEntry.this, "B2B Sales Not Possible for UnRegisterd Party,Please Select B2C", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                else if (!isUnregisterd && selectedVchType.equals("B2C")) {
                                    Toast.makeText(SalesEntry.this, "B2C Sales Not Possible for Regular Party,Please Select B2B", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } else {
                            boolean isUnregisterd = g.isUnRegisteredParty(PartyID, partyName);

                            if (Utils.getSalesModeEnable(SalesEntry.this))
                                isUnregisterd = g.isUnRegisteredParty(PartyID, partyName, selectedMode);

                            if (isUnregisterd && selectedVchType.equals("B2B")) {
                                Toast.makeText(SalesEntry.this, "B2B Sales Not Possible for UnRegisterd Party,Please Select B2C", Toast.LENGTH_LONG).show();
                                return;
                            }
                            else if (!isUnregisterd && selectedVchType.equals("B2C")) {
                                Toast.makeText(SalesEntry.this, "B2C Sales Not Possible for Regular Party,Please Select B2B", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    // Disabled before any write so that a second tap cannot save the same sale
                    // twice.
                    Button5.setEnabled(false);
                    mDatabase.beginTransaction();

                    Gloabal.dbConnection.Execute("Create Table if not Exists LedgerStatement(VchID int,VchNo varchar,Date text,VchType varchar,DrLedger varchar,DrAmount real,CrLedger varchar,CrAmount real,CompanyId int)");
                    // The order total is fixed to 2 decimals once here. The same text is used for
                    // OrderValue, the party outstanding update and the current-outstanding column.
                    String result = String.format(Locale.US, "%.2f", UpdateTotal(myList));
                    // Latitude, longitude and accuracy stay 0 when no location fix is returned.
                    double lati = 0L, longi = 0L, accu = 0L;

                    Object locationManager = getSystemService(Context.LOCATION_SERVICE);

                    Location location = null;
                    MyLocation myLocation = new MyLocation(locationManager,
                            SalesEntry.this);

                    location = myLocation.GetLocation();
                    if (location != null) {
                        lati = location.getLatitude();
                        longi = location.getLongitude();
                        accu = location.getAccuracy();
                    }

                    // ODate joins the picked dd-MM-yyyy date with the current time of day and
                    // stores it as yyyy-MM-dd HH:mm:ss. If parsing fails, ODate stays empty.
                    final Calendar c = Calendar.getInstance();
                    SimpleDateFormat dateFormatter1 = new SimpleDateFormat(
                            "dd-MM-yyyy HH:mm:ss");
                    String OrderTime = "", ODate = "";
                    try {
                        OrderTime = DateFormat
                                .format("HH:mm:ss", c.getTime()).toString();
                        ODate = DateFormat
                                .format("yyyy-MM-dd HH:mm:ss",
                                        dateFormatter1
                                                .parse(txtDate.getText().toString()
                                                        + " " + OrderTime).getTime()).toString();
                    } catch (ParseException pe) {
                        // an unparsable date leaves ODate empty
                    }

                    double DVal = 0;
                    if(!etDiscount.getText().toString().trim().equals("") && !etDiscount.getText().toString().trim().equals("."))
                        DVal = Double.parseDouble(etDiscount.getText().toString().trim());
                    // A cash sale with no selected party is stored under party ID 0 so that sqlId
                    // has a number to parse.
                    if (selectedMode.equals("Cash"))
                        if (PartyID.length()<=0)
                            PartyID="0";
                    PartyID=sqlId(PartyID);
                    // Three save paths. With no extras this is a brand-new sale. CHECKTYPE 1
                    // rewrites the existing order SOID in place. Every other opening inserts a new
                    // sale under ONO.
                    if (b == null) {

                        Gloabal.dbConnection
                                .Execute("Insert into SalesMaster Values("
                                        + ONO
                                        + ",'"
                                        + sqlText(txtono.getText().toString())
                                        + "',"
                                        + PartyID
                                        + ",'"
                                        + txtPartyName.getText().toString()
                                        .replace("'", "''")
                                        + "', '"
                                        + txtaddr.getText().toString()
                                        .replace("'", "''")
                                        + "', '"
                                        + txtemail.getText().toString()
                                        .replace("'", "''")
                                        + "', '"

                                        + txtmob.getText().toString()
                                        .replace("'", "''") + "','"
                                        + ODate.replace("'", "''") + "',"
                                        + result + "," + "0" + ", '"
                                        + txtprice.getText().toString().replace("'", "''")
                                        + "', '" + e19.getText().toString().replace("'", "''") + "','"
                                        + lati + "','" + longi + "','" + accu + "',"+g.getAppUser()+","
                                        +g.getCompany()+","+myList.size()+",'"+sqlText(PartyGSTIN)+"','"+sqlText(PartyState)+"','"+selectedMode+"','"+etCustomerName.getText().toString().trim().replace("'","''")+"','"+selectedAddDiscType+"',"+DVal+",'"+sqlText(partyParent)+"','"+selectedVchType+"',"+salesInvoiceNo+","+partyOutStanding+","+(partyOutStanding-Double.parseDouble(result))+
                                        ",'"+sqlText(prefix)+"','" + sqlText(vcNo)+"')");
                        for (int i = 0; i < myList.size(); i++) {
                            InventoryEntry entry = myList.get(i);
                            Gloabal.dbConnection
                                    .Execute("Insert into SalesDetails values("
                                            + ONO
                                            + ","
                                            + entry.getID()
                                            + ",'"
                                            + entry.getItemName().toString()
                                            .replace("'", "''")
                                            + "',"
                                            + entry.getQty()
                                            + ",'"
                                            + entry.getUnit().toString()
                                            .replace("'", "''") + "'," + entry.getRate()+ ","
                                            + entry.getVat() + ","
                                            + entry.getVatAmt() + ", "



                                            + entry.getAmount() + "," + entry.getDisc() + ","
                                            + entry.getDiscVal() + ",'"
                                            + sqlText(entry.getTaxType()) + "',"
                                            + g.getCompany()+","+entry.getIGST()+","+entry.getCGST()+","+entry.getSGST()+","

                                            + entry.getCESS() + ",'"
                                            + sqlText(entry.getHSN()) + "','"+sqlText(entry.getEnteredRate())+"',"+entry.getKFC()
                                            + "," + entry.getEnteredDisc()+ "," + entry.getAddDisc() +",'"+sqlText(entry.getEnteredQty())+"','"+sqlText(entry.getEnteredFQty())+"',"+entry.getFQty()+",'"+sqlText(entry.getItemCode())+"'"
                                            + " )");

                            // Stock is reduced by quantity plus free quantity. ItemMasterStock is
                            // matched by item ID and ItemMaster by item name, both within the
                            // current company.
                            Gloabal.dbConnection
                                    .Execute("Update ItemMasterStock set Qty=Qty-"
                                            + (entry.getQty()+entry.getFQty()) + " where CompanyId="+g.getCompany()+" and ItemID=" + entry.getID() + " ");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMaster set ClosingStock=ClosingStock-"
                                            + (entry.getQty()+entry.getFQty()) + " where  CompanyId="+g.getCompany()+" and ItemName='"
                                            + entry.getItemName().toString()
                                            .replace("'", "''") + "'");
                        }
                        // The query groups the order's lines by their CGST, SGST and IGST rates
                        // and returns one row per rate set. Columns: 0 is the taxable total after
                        // the additional discount, 1 and 2 are the CGST and SGST rates, 3, 4 and 5
                        // are the CGST, SGST and IGST amounts, and 6 is the IGST rate. Each line's
                        // tax is rounded to 2 places before it is summed. Lines with total <= 0
                        // are left out.
                        Cursor gstTaxCursor = Gloabal.dbConnection
                                .GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesDetails  where OrderID="
                                        + ONO +" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");
                        if (gstTaxCursor != null) {
                            if (gstTaxCursor.getCount() > 0) {
                                // With gstTax == 1, a non-cash sale flagged isIGST posts one IGST
                                // ledger per rate. Every other case, including cash sales, posts a
                                // CGST and an SGST ledger per rate. With gstTax == 0 the IGST rate
                                // and amount columns are posted under a VAT ledger name.
                                if (permissions.gstTax==1) {
                                    if (isIGST && !selectedMode.equals("Cash"))
                                    {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);

                                            String ledger="IGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                        }
                                    }
                                    else
                                    {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="CGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(1));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(3)+"'," +g.getCompany()+")");
                                            ledger="SGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(2));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(4)+"'," +g.getCompany()+")");

                                        }
                                    }
                                } else if (permissions.gstTax==0) {
                                    for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                        gstTaxCursor.moveToPosition(i);
                                        String ledger="VAT@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                        Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                    }
                                }
                            }
                            gstTaxCursor.close();
                        }

                        // Each of the Max additional ledger rows (T, rte and amt are read in step)
                        // goes to SalesLedgerDetails. Max must not exceed the length of those
                        // arrays.
                        for (int i = 0; i < Max; i++) {
                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails values(" + ONO + ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            // Tax-named rows are not copied to SalesLedgerDetails2, because that
                            // table already received the per-rate tax rows from the cursor above.
                            // Copying them would count the tax twice.
                            switch (T[i].getText().toString())
                            {
                                case "VAT":
                                case "CGST":
                                case "SGST":
                                case "IGST":
                                    break;
                                default:
                                    Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values(" + ONO + ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            }

                        }
                        // With B2B/B2C enabled, a B2B sale advances the SalesNo counter and any
                        // other voucher type advances the PurchaseReturnNo counter. Without it,
                        // SalesNo is always advanced.
                        if (Utils.getB2BB2CEnable(SalesEntry.this)) {
                            if (selectedVchType.equals("B2B")) {
                                Gloabal.dbConnection.Execute("Update SalesNo set SNumber = SNumber +1 WHERE CompanyId=" + g.getCompany());
                            } else {
                                Gloabal.dbConnection.Execute("Update PurchaseReturnNo set PRNumber = PRNumber +1 WHERE CompanyId=" + g.getCompany());
                            }
                        } else {
                            Gloabal.dbConnection.Execute("Update SalesNo set SNumber = SNumber +1 WHERE CompanyId=" + g.getCompany());
                        }
                        // Only credit-mode sales reduce the party's OutStand. Cash sales leave it
                        // unchanged.
                        if (!selectedMode.equals("Cash"))
                            Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand -" + result + " where CompanyId="+g.getCompany()+" and  CustID=" + PartyID);

                        Toast.makeText(SalesEntry.this, "Sales Saved...", Toast.LENGTH_LONG)
                                .show();

                    }

                    else if (CHECKTYPE==1){

                        SOID=sqlId(SOID);
                        Gloabal.dbConnection
                                .Execute("Update SalesMaster set  PartyID="+PartyID
                                        + ",Party='"
                                        + txtPartyName.getText().toString()
                                        .replace("'", "''")
                                        + "',Adress= '"
                                        + txtaddr.getText().toString()
                                        .replace("'", "''")
                                        + "',Email= '"
                                        + txtemail.getText().toString()
                                        .replace("'", "''")
                                        + "', Mob='"
                                        + txtmob.getText().toString()
                                        .replace("'", "''")
                                        +"',ODate='"
                                        + ODate.replace("'", "''")
                                        + "',OrderValue=" + result + ",OrderStatus=" + "0"
                                        + ", PriceList='"
                                        + txtprice.getText().toString().replace("'", "''")+
                                        "', Narration='"+ e19.getText().toString().replace("'", "''")+"',Lattitude='"+lati+"',Longitude='"+
                                        longi+"',accuracy='"+accu+"',UserID="+ g.getAppUser()+",CompanyId="
                                        +g.getCompany()+",ItemCount="+myList.size()+",GSTIN='"+sqlText(PartyGSTIN)+"',State='"+sqlText(PartyState)+"',SalesMode='"+selectedMode+"',EnteredName='"+etCustomerName.getText().toString().trim().replace("'","''")+"',addDiscType='"+selectedAddDiscType+"',addDiscEntered="+DVal+", partyParent='"+sqlText(partyParent)+"',VchType='"+selectedVchType+"', InvNo="+salesInvoiceNo+",curOut=prevOut-"+result+"  where SalesID="+SOID+" AND CompanyId=" + g.getCompany() );


                        // Before the old detail rows are deleted, their quantity plus free
                        // quantity is added back to both stock tables. The restore has to run
                        // before the delete, or the old quantities are lost and stock stays
                        // reduced.
                        String query="Select  ItemID, ItemName, Qty,fQty From SalesDetails  where CompanyId="+ g.getCompany() +" and OrderID=" +SOID;
                        Cursor cursor=Gloabal.dbConnection.GetCursor(query);
                        if(cursor!=null)
                        {cursor.moveToFirst();
                            for(int i=0;i<cursor.getCount();i++)
                            {
                                Gloabal.dbConnection
                                        .Execute("Update ItemMasterStock set Qty=Qty+"
                                                + (cursor.getDouble(2)+cursor.getDouble(3)) + " where CompanyId="+ g.getCompany()
                                                +" and ItemID=" + cursor.getString(0) + " ");
                                Gloabal.dbConnection
                                        .Execute("Update ItemMaster set ClosingStock=ClosingStock+"
                                                + (cursor.getDouble(2)+cursor.getDouble(3)) + " where  CompanyId="+ g.getCompany()
                                                +" and ItemName='"
                                                + cursor.getString(1).replace("'", "''") + "'");
                                cursor.moveToNext();
                            }
                            cursor.close();}
                        // The old lines are removed before the edited list is inserted again under
                        // the same order ID, so the order never holds both sets.
                        Gloabal.dbConnection
                                .Execute("delete from SalesDetails where CompanyId="+ g.getCompany()+" and OrderID=" + SOID + " ");

                        for (int i = 0; i < myList.size(); i++) {
                            InventoryEntry entry = myList.get(i);
                            Gloabal.dbConnection
                                    .Execute("Insert into SalesDetails values("
                                            + SOID
                                            + ","
                                            + entry.getID()
                                            + ",'"
                                            + entry.getItemName().toString()
                                            .replace("'", "''")
                                            + "',"
                                            + entry.getQty()
                                            + ",'"
                                            + entry.getUnit().toString()
                                            .replace("'", "''") + "'," + entry.getRate()+ ","
                                            + entry.getVat() + ","
                                            + entry.getVatAmt() + ", "



                                            + entry.getAmount() + "," + entry.getDisc() + ","
                                            + entry.getDiscVal() + ",'"
                                            + sqlText(entry.getTaxType()) + "',"
                                            + g.getCompany()+","+entry.getIGST()+","+entry.getCGST()+","+entry.getSGST()+","

                                            + entry.getCESS() + ",'"
                                            + sqlText(entry.getHSN()) + "','"+sqlText(entry.getEnteredRate())+"',"+entry.getKFC()
                                            + "," + entry.getEnteredDisc()+ "," + entry.getAddDisc() +",'"+sqlText(entry.getEnteredQty())+"','"+sqlText(entry.getEnteredFQty())+"',"+entry.getFQty()+",'"+sqlText(entry.getItemCode())+"'"
                                            + " )");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMasterStock set Qty=Qty-"
                                            + (entry.getQty()+entry.getFQty()) + " where CompanyId="+g.getCompany()+" and ItemID=" + entry.getID() + " ");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMaster set ClosingStock=ClosingStock-"
                                            + (entry.getQty()+entry.getFQty()) + " where  CompanyId="+g.getCompany()+" and ItemName='"
                                            + entry.getItemName().toString()
                                            .replace("'", "''") + "'");
                        }
                        // Both ledger detail tables are cleared for this order before they are
                        // rebuilt, so an edit does not duplicate ledger rows.
                        Gloabal.dbConnection.Execute("delete from SalesLedgerDetails where CompanyId="+ g.getCompany()+" and OrderID=" + SOID);
                        Gloabal.dbConnection.Execute("delete from SalesLedgerDetails2 where CompanyId="+ g.getCompany()+" and OrderID=" + SOID);
                        Cursor gstTaxCursor = Gloabal.dbConnection
                                .GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesDetails  where OrderID="
                                        + SOID +" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");
                        if (gstTaxCursor != null) {
                            if (gstTaxCursor.getCount() > 0) {
                                if (permissions.gstTax==1) {

                                    if (isIGST && !selectedMode.equals("Cash"))
                                    {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="IGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+SOID+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                        }
                                    }
                                    else {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="CGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(1));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+SOID+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(3)+"'," +g.getCompany()+")");

                                            ledger="SGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(2));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+SOID+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(4)+"'," +g.getCompany()+")");

                                        }
                                    }
                                } else if (permissions.gstTax==0)
                                {

                                    for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                        gstTaxCursor.moveToPosition(i);
                                        String ledger="VAT@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                        Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+SOID+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                    }
                                }
                            }
                            gstTaxCursor.close();
                        }

                        for (int i = 0; i < Max; i++) {
                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails values(" +SOID+ ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            switch (T[i].getText().toString())
                            {
                                case "CGST":
                                case "SGST":
                                case "IGST":
                                case "VAT":
                                    break;
                                default:
                                    Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values(" +SOID+ ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            }

                        }

                        // On an edit of a credit sale, the previous amount is added back to the
                        // previous party, then the new total is charged to the current party. This
                        // also covers a change of party between the two saves.
                        if (!selectedMode.equals("Cash")) {
                            Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand +" + OldAmount + " where CompanyId=" + g.getCompany() + " and CustID=" + OldPartyID);
                            Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand -" + result + " where CompanyId=" + g.getCompany() + " and CustID=" + PartyID);
                        }

                        Toast.makeText(SalesEntry.this, "Sales Updated...", Toast.LENGTH_LONG)
                                .show();

                    } else {
                        Gloabal.dbConnection
                                .Execute("Insert into SalesMaster Values("
                                        + ONO
                                        + ",'"
                                        + sqlText(txtono.getText().toString())
                                        + "',"
                                        + PartyID
                                        + ",'"
                                        + txtPartyName.getText().toString()
                                        .replace("'", "''")
                                        + "', '"
                                        + txtaddr.getText().toString()
                                        .replace("'", "''")
                                        + "', '"
                                        + txtemail.getText().toString()
                                        .replace("'", "''")
                                        + "', '"

                                        + txtmob.getText().toString()
                                        .replace("'", "''") + "','"
                                        + ODate.replace("'", "''") + "',"
                                        + result + "," + "0" + ", '"
                                        + txtprice.getText().toString().replace("'", "''")
                                        + "', '" + e19.getText().toString().replace("'", "''") + "','"
                                        + lati + "','" + longi + "','" + accu + "',"+g.getAppUser()+","
                                        +g.getCompany()+","+myList.size()+",'"+sqlText(PartyGSTIN)+"','"+sqlText(PartyState)+"' ,'"+selectedMode+"','"+etCustomerName.getText().toString().trim().replace("'","''")+"','"+selectedAddDiscType+"',"+DVal+",'"+sqlText(partyParent)+"','"+selectedVchType+"',"+salesInvoiceNo+","+partyOutStanding+","+(partyOutStanding-Double.parseDouble(result))+
                                        ",'"+sqlText(prefix)+"','" + sqlText(vcNo)+"')");

                        for (int i = 0; i < myList.size(); i++) {

                            InventoryEntry entry = myList.get(i);

                            Gloabal.dbConnection
                                            .Execute("Insert into SalesDetails values("
                                                    + ONO
                                                    + ","
                                                    + entry.getID()
                                                    + ",'"
                                                    + entry.getItemName().toString()
                                                    .replace("'", "''")
                                                    + "',"
                                                    + entry.getQty()
                                                    + ",'"
                                                    + entry.getUnit().toString()
                                                    .replace("'", "''") + "'," + entry.getRate()+ ","
                                                    + entry.getVat() + ","
                                                    + entry.getVatAmt() + ", "



                                                    + entry.getAmount() + "," + entry.getDisc() + ","
                                                    + entry.getDiscVal() + ",'"
                                                    + sqlText(entry.getTaxType()) + "',"
                                                    + g.getCompany()+" ,"+entry.getIGST()+","+entry.getCGST()+","+entry.getSGST()+","

                                                    + entry.getCESS() + ",'"
                                                    + sqlText(entry.getHSN()) + "','"+sqlText(entry.getEnteredRate())+"',"+entry.getKFC()
                                                    + "," + entry.getEnteredDisc()+ "," + entry.getAddDisc() +",'"+sqlText(entry.getEnteredQty())+"','"+sqlText(entry.getEnteredFQty())+"',"+entry.getFQty()+",'"+sqlText(entry.getItemCode())+"'"
                                    + ")");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMasterStock set Qty=Qty-"
                                            + (entry.getQty()+entry.getFQty()) + " where CompanyId="+g.getCompany()+" and ItemID=" + entry.getID() + " ");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMaster set ClosingStock=ClosingStock-"
                                            + (entry.getQty()+entry.getFQty()) + " where  CompanyId="+g.getCompany()+" and ItemName='"
                                            + entry.getItemName().toString()
                                            .replace("'", "''") + "'");

                      }
                        Cursor gstTaxCursor = Gloabal.dbConnection
                                .GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesDetails  where OrderID="
                                        + ONO +" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");
                        if (gstTaxCursor != null) {
                            if (gstTaxCursor.getCount() > 0) {
                                if (permissions.gstTax==1) {
                                    if (isIGST && !selectedMode.equals("Cash"))
                                    {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="IGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                        }
                                    }
                                    else {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="CGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(1));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(3)+"'," +g.getCompany()+")");
                                            ledger="SGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(2));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(4)+"'," +g.getCompany()+")");

                                        }
                                    }
                                } else if (permissions.gstTax==0) {
                                    for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                        gstTaxCursor.moveToPosition(i);
                                        String ledger="VAT@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                        Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                    }
                                }
                            }
                            gstTaxCursor.close();
                        }
                        for (int i = 0; i < Max; i++) {
                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails values(" +ONO+ ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            switch (T[i].getText().toString())
                            {
                            case "VAT":
                            case "CGST":
                            case "SGST":
                            case "IGST":
                                    break;
                                default:
                                    Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values(" +ONO+ ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            }

                        }

                        if (!selectedMode.equals("Cash"))
                            Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand -" + result + " where CompanyId=" + g.getCompany() + " and CustID=" + PartyID);
                        if (Utils.getB2BB2CEnable(SalesEntry.this)) {
                            if (selectedVchType.equals("B2B")) {
                                Gloabal.dbConnection.Execute("Update SalesNo set SNumber = SNumber +1 WHERE CompanyId=" + g.getCompany());
                            } else {
                                Gloabal.dbConnection.Execute("Update PurchaseReturnNo set PRNumber = PRNumber +1 WHERE CompanyId=" + g.getCompany());
                            }
                        } else {
                            Gloabal.dbConnection.Execute("Update SalesNo set SNumber = SNumber +1 WHERE CompanyId=" + g.getCompany());
                        }
                        Toast.makeText(SalesEntry.this, "Sales Saved...", Toast.LENGTH_LONG)
                                .show();

                    }
                    // For an edited order, the old LedgerStatement rows are deleted and ONO is
                    // pointed at SOID, so the ledger postings below read and write the edited
                    // order rather than a fresh number.
                    if (!SOID.equals(""))
                    {
                        if (CHECKTYPE==1) {
                            Log.e("ONO", String.valueOf(ONO));
                            Log.e("SOID", String.valueOf(SOID));
                            Gloabal.dbConnection.Execute("delete from LedgerStatement where CompanyId=" + g.getCompany() + " and  VchID=" + SOID + " and VchType='Sales' ");
                            ONO=Integer.parseInt(SOID);
                        }
                    }

                        // One LedgerStatement row is posted per item ledger, debiting the ledger
                        // and crediting the party name with the same amount.
                        Cursor cursor = Gloabal.dbConnection
                                .GetCursor("Select Ledger, Sum(total) From SalesDetails Where OrderID=" + ONO + " and  CompanyId="+ g.getCompany()+" group by Ledger");

                        if (cursor != null && cursor.getCount() > 0) {

                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                String amt = String.format(Locale.US, "%.2f", cursor.getDouble(1));
                                // The voucher number is ONO formatted with the width from
                                // Utils.getPrefill. For example, if that returns 5, ONO 42 is
                                // written as "   42".
                                Gloabal.dbConnection.Execute("Insert into LedgerStatement values(" + ONO + ",'" + String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",ONO) + "','" + ODate.replace("'", "''") + "','Sales','" + sqlText(cursor.getString(0)) + "'," + amt + ",'" + txtPartyName.getText().toString().replace("'", "''") + "'," + amt + "," +g.getCompany()+")");

                            cursor.moveToNext();
                        }
                    }
                    if (cursor != null)
                        cursor.close();
                    Cursor cursor2 = Gloabal.dbConnection
                            .GetCursor("Select Ledger, Sum(Amount) From SalesLedgerDetails Where OrderID=" + ONO + " and CompanyId="+ g.getCompany()+" group by Ledger");

                    if (cursor2 != null && cursor2.getCount() > 0) {

                        cursor2.moveToFirst();
                        for (int i = 0; i < cursor2.getCount(); i++) {
                            String amt = String.format(Locale.US, "%.2f", cursor2.getDouble(1));

                            // Only additional ledgers with a positive summed amount are posted to
                            // LedgerStatement.
                            if (Double.parseDouble(amt) > 0) {
                                Gloabal.dbConnection.Execute("Insert into LedgerStatement values(" + ONO + ",'" + String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",ONO) + "','" + ODate.replace("'", "''") + "','Sales','" + sqlText(cursor2.getString(0)) + "'," + amt + ",'" + txtPartyName.getText().toString().replace("'", "''") + "'," + amt + "," +g.getCompany()+")");
                            }
                            cursor2.moveToNext();
                        }
                    }
                    if (cursor2 != null)
                        cursor2.close();
                        // The dialog cannot be dismissed, so the user must choose between
                        // uploading now and opening the print preview. The "No" path finishes this
                        // screen.
                        AlertDialog.Builder build = new AlertDialog.Builder(SalesEntry.this);
                        build.setCancelable(false);
                        build.setMessage("Sales Created. Do You want to Upload it now?");
                        build.setIcon(R.drawable.sales);
                        build.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        if (isNetworkAvailable()) {
                                            new UploadSalesOrder().execute(String.valueOf(ONO));

                                        } else {
                                            Toast.makeText(SalesEntry.this,
                                                    "Please connect network",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }

                                });
                        build.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        Intent intent = new Intent(SalesEntry.this, PrintPreviewActivity.class);
                                        intent.putExtra("TYPE", "SALES");
                                        intent.putExtra("ID", String.valueOf(ONO));
                                        intent.putExtra("FROM","ENTRY");
                                        startActivity(intent);
                                        SalesEntry.this.finish();
                                    }

                                });

// Create the Alert dialog
                        AlertDialog alertDialog = build.create();
// Show the Alert Dialog box
                        alertDialog.show();
                        mDatabase.setTransactionSuccessful();
                    }
                catch (Exception e) {
                    // Any failure during the save is written to the log file, the remaining
                    // steps do not run and the writes made so far are rolled back.
                    Gloabal.writeToFile(e.toString());
                    Button5.setEnabled(true);
                    Toast.makeText(SalesEntry.this, "Sales could not be saved", Toast.LENGTH_LONG).show();
                }
                finally {
                    if (mDatabase.inTransaction())
                        mDatabase.endTransaction();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clear-all button shows only when there are items. A null list counts as empty.
        if (myList != null) {
            if (myList.size() > 0) {
                btnCLearAll.setVisibility(View.VISIBLE);
                return;
            }
        }

        btnCLearAll.setVisibility(View.GONE);

    }

    private void exitButton() {
        if (selectedMode.equals("Credit")) {

            // Items are offered for saving only for a real party (not empty and not "0") with at
            // least one item.
            if (!PartyID.equals("") && !PartyID.equals("0") && myList.size() > 0) {

                // Only CHECKTYPE 0 or 2 prompts. Any other value closes without touching saved
                // items.
                if (CHECKTYPE == 0 || CHECKTYPE == 2) {
                    // Offer to keep the entered items for this party before leaving
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesEntry.this);
                    builder.setMessage("Do You want to Save Item?");
                    builder.setIcon(R.drawable.mpos);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Deletes this party's earlier saved SALES rows first, so the saved
                            // set matches the current list instead of adding duplicates to it.
                            Gloabal.mDatabase.execSQL("Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?", new String[]{g.getCompany(), PartyID, "SALES"});

                            for (int i = 0; i < myList.size(); i++) {

                                // With no column list, the values must follow the table's column
                                // order. Doubling single quotes keeps an apostrophe in a name or
                                // unit from ending the SQL literal.
                                Gloabal.dbConnection.Execute("Insert into SavedItemDetails values('SALES'," + PartyID + "," + myList.get(i).getID() + ",'" + myList.get(i).getItemName().toString().replace("'", "''") + "'," + myList.get(i).getQty() + ",'" + myList.get(i).getUnit().toString().replace("'", "''") + "'," + myList.get(i).getRate() + "," + myList.get(i).getVat() + "," + myList.get(i).getVatAmt() + ", " + myList.get(i).getAmount() + "," + myList.get(i).getDisc() + "," + myList.get(i).getDiscVal() + ",'" + sqlText(myList.get(i).getTaxType()) + "'," + g.getCompany() + "," + myList.get(i).getIGST() + "," + myList.get(i).getCGST() + "," + myList.get(i).getSGST() + "," + myList.get(i).getCESS() + ",'" + sqlText(myList.get(i).getHSN()) + "','" + sqlText(myList.get(i).getEnteredRate()) + "'," + myList.get(i).getKFC() + "," + myList.get(i).getEnteredDisc() + ",'" + sqlText(myList.get(i).getEnteredQty()) + "','" + sqlText(myList.get(i).getEnteredFQty()) + "'," + myList.get(i).getFQty() + ",'" + sqlText(myList.get(i).getItemCode()) + "' )");
                            }
                            // The dialog does not block, so the screen closes here, after every
                            // row is written, not after show().
                            finish();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing No still deletes any items saved earlier for this party, so
                            // nothing is kept for it.
                            Gloabal.mDatabase.execSQL("Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?", new String[]{g.getCompany(), PartyID, "SALES"});
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    finish();
                }

            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when no network is active.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads an existing sale into the form. oRDERID goes into the SQL text as is, so it must be a
     * numeric SalesID.
     */
    private void ShowOrderDetails(CharSequence oRDERID) {
        // Cleared first so the loaded rows replace any earlier ones rather than adding to them.
        myList.clear();

        Cursor ORD = Gloabal.dbConnection.GetCursor("Select SalesNo, Party, Adress,Email, Mob, ODate, OrderValue , OrderStatus, PriceList, Narration,PartyID,GSTIN,State,lattitude,longitude,SalesMode,EnteredName,addDiscType,addDiscEntered,VchType,InvNo  from SalesMaster Where CompanyId=" + g.getCompany() + " and SalesID = " + oRDERID);
        // The sale must exist. Every read below assumes the cursor is on a row.
        ORD.moveToFirst();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        b3 = (Button) findViewById(R.id.button3);
        b4 = (Button) findViewById(R.id.button4);

        txtaddr = (TextView) findViewById(R.id.textView21);
        txtemail = (TextView) findViewById(R.id.textView22);
        txtmob = (TextView) findViewById(R.id.textView25);
        txtprice = (TextView) findViewById(R.id.textView26);


        scale = getResources().getDisplayMetrics().density;
        e19 = (EditText) findViewById(R.id.editText19);
        txttotal = (TextView) findViewById(R.id.textView23);
        listView = (ListView) findViewById(R.id.listView);
        txtDate = (TextView) findViewById(R.id.txtdate);
        txtono = (TextView) findViewById(R.id.txtOno);


        txtPartyName = (TextView) findViewById(R.id.textView20);
        txtgsttrn = (TextView) findViewById(R.id.txtgsttrn);

        etCustomerName = (EditText) findViewById(R.id.etCustomerName);
        etDiscount = (EditText) findViewById(R.id.etDisc);
        addDiscField = findViewById(R.id.additionalDiscField);

        rbPer = (RadioButton) findViewById(R.id.rbPer);
        rbAmt = (RadioButton) findViewById(R.id.rbAmt);

        // Indexes follow the SELECT list: 0 SalesNo, 1 Party, 5 ODate, 10 PartyID, 15 SalesMode,
        // 16 EnteredName, 17 addDiscType, 18 addDiscEntered, 19 VchType, 20 InvNo.
        txtono.setText(ORD.getString(0));
        txtPartyName.setText(ORD.getString(1));
        txtaddr.setText(ORD.getString(2));
        txtemail.setText(ORD.getString(3));
        txtmob.setText(ORD.getString(4));

        txttotal.setText(ORD.getString(6));
        txtprice.setText(ORD.getString(8));
        e19.setText(ORD.getString(9));
        PartyID = ORD.getString(10);
        PartyGSTIN = ORD.getString(11);
        txtgsttrn.setText(PartyGSTIN);
        PartyState = ORD.getString(12);
        selectedMode = ORD.getString(15);
        selectedAddDiscType = ORD.getString(17);
        salesInvoiceNo = ORD.getInt(20);
        selectedVchType = ORD.getString(19);
        // Kept apart from selectedVchType, which a cash sale overwrites with B2B below.
        oldvchrType = ORD.getString(19);
        OldPartyID = ORD.getString(10);

        if (selectedMode.equals("Credit")) {
            rbCredit.setChecked(true);
            rbCash.setChecked(false);

            txtPartyName.setText(ORD.getString(1));
            etCustomerName.setText(ORD.getString(1));
        } else {
            rbCredit.setChecked(false);
            rbCash.setChecked(true);

            txtPartyName.setText(ORD.getString(1));
            // A cash sale shows the stored EnteredName in the customer field, not the party name.
            enteredPartyName = ORD.getString(16);
            etCustomerName.setText(ORD.getString(16));

            voucherTypeField.setVisibility(View.GONE);
            // Cash sales are always treated as B2B and the voucher choice is hidden.
            selectedVchType = "B2B";
        }
        setSalesEntry();
        // Mode and voucher type are fixed for a loaded sale.
        rbCredit.setEnabled(false);
        rbCash.setEnabled(false);

        if (selectedVchType.equals("B2B"))
            rbB2B.setChecked(true);
        else
            rbB2C.setChecked(true);
        rbB2B.setEnabled(false);
        rbB2C.setEnabled(false);

        salesInvoiceNo = ORD.getInt(20);

        SetPartyDetails(PartyID, ORD.getString(1));
        // ODate is stored as yyyy-MM-dd and shown as dd-MM-yyyy. If parsing fails, txtDate keeps
        // its previous text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(ORD.getString(5));
            txtDate.setText(DateFormat.format("dd-MM-yyyy", date.getTime()));
        } catch (ParseException e) {

        }
        Log.e("txtDate::::",txtDate.getText().toString());
        Cursor ord = Gloabal.dbConnection.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger, IGST, CGST, SGST, CESS,HSN,enteredRate,KFC,EnteredDisc,eneteredQty,enteredFQty,fQty,ItemCode From  SalesDetails where CompanyId=" + g.getCompany() + " and  OrderID =  " + oRDERID);
        ord.moveToFirst();

        selectedItemList.clear();
        for (int i = 0; i < ord.getCount(); i++) {

            // Arguments are picked by index, not in column order: Vat (5) comes before Rate (4).
            // VatAmt, total and disc (6-8) are not passed.
            InventoryEntry it = new InventoryEntry(
                    ord.getString(0),
                    ord.getDouble(2),
                    ord.getString(1),
                    ord.getString(3),
                    ord.getDouble(5),
                    ord.getDouble(4),
                    ord.getDouble(17),
                    ord.getString(9),
                    ord.getDouble(10),
                    ord.getDouble(11),
                    ord.getDouble(12),
                    ord.getDouble(13), ord.getString(14), g.getDiscType(), ord.getString(15), ord.getDouble(16), ord.getString(18), ord.getString(19), ord.getDouble(20), ord.getString(21));
            // Holds each ItemID in the same order as myList.
            selectedItemList.add(ord.getInt(0));
            myList.add(it);
            ord.moveToNext();
        }

        SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
        listView.setAdapter(adapter);

        // Size the list to the full height of its rows
        View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        // Every row is measured so the list is as tall as all its rows, e.g. 3 rows of 60px with a
        // 2px divider give 3*60 + 2*2 = 184.
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

        PartyID = PartyID;

        // When additional discount is off, the stored value and type are cleared from the form.
        if (!Utils.getAddDiscEnable(this)) {
            addDiscField.setVisibility(View.GONE);
            etDiscount.setText("");
            selectedAddDiscType = "";
        } else {
            addDiscField.setVisibility(View.VISIBLE);

            // Any stored type other than "PER", including empty, is shown as AMT.
            if (selectedAddDiscType.equals("PER")) {
                rbPer.setChecked(true);
                selectedAddDiscType = "PER";
            } else {
                rbAmt.setChecked(true);
                selectedAddDiscType = "AMT";
            }

            // A stored discount of zero or less leaves the field empty.
            if (ORD.getDouble(18) > 0) {
                etDiscount.setText(String.valueOf(ORD.getDouble(18)));

            } else etDiscount.setText("");
        }

        // Total of the items as loaded, taken before any edit.
        OldAmount = UpdateTotal(myList);


        if (CHECKTYPE == 2) {
            Address geoAddress = new Address();
            // Turns the sale's stored latitude and longitude into a display address.
            String[] AA = geoAddress.GetAddress(this, ORD.getDouble(13), ORD.getDouble(14));
            try {

                if (AA.length > 0) {
                    t54.setText(AA[0] + ", " + AA[1]);
                } else {
                    t54.setText("Unknown");
                }


            } catch (Exception e) {
                t54.setText("Unknown");
            }
        }

        if (CHECKTYPE == 3) {
            Button5.setEnabled(false);
        }

    }

    /**
     * Opens the party edit dialog in one of three ways. In Credit mode with a party, it loads and
     * saves the party record. In any other mode with a partyId, it does the same. Otherwise it
     * edits only the details shown on screen. In Credit mode, an empty id and name do nothing.
     */
    private void EditParty(String partyId, final String partyName) {

        if (selectedMode.equals("Credit")) {
            if (partyId.equals("") && partyName.equals("")) {
            } else {

                final Dialog EPARTY = new Dialog(SalesEntry.this);
                EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
                EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
                EPARTY.setCancelable(true);

                e5 = (EditText) EPARTY.findViewById(R.id.editText5);

                e7 = (EditText) EPARTY.findViewById(R.id.editText7);
                e8 = (EditText) EPARTY.findViewById(R.id.editText8);
                e15 = (EditText) EPARTY.findViewById(R.id.editText15);
                etGSTINTRN = (EditText) EPARTY.findViewById(R.id.etGSTINTRN);
                // The first half finds the party in PartyMaster by this.PartyID, not by the
                // partyId argument. The second half finds a new party by name, but only if that
                // name is not already in PartyMaster. Single quotes are doubled for the SQL
                // literal, so "Sri's Stores" becomes 'Sri''s Stores'.
                Cursor c = Gloabal.dbConnection.GetCursor("Select Party,Address,Mob,Email,PriceList,GSTIN From PartyMaster where CustID = " + this.PartyID + " and CompanyId=" + g.getCompany() + " Union Select Party,Address,Mob,Email,PriceList,GSTIN From NewPartyMaster where Party='" + partyName.toString().replace("'", "''") + "' and CompanyId=" + g.getCompany() + " and Party not in (select Party from PartyMaster)");
                // Only the first row is read. Column order is 0 Party, 1 Address, 2 Mob, 3 Email,
                // 4 PriceList, 5 GSTIN.
                c.moveToFirst();
                e5.setText(c.getString(0));
                e7.setText(c.getString(1));
                e8.setText(c.getString(2));
                e15.setText(c.getString(3));
                etGSTINTRN.setText(c.getString(5));
                String sgroupSpinner = "Select PriceList From PriceList where CompanyId=" + g.getCompany();
                String[] itemGroups = Gloabal.dbConnection.GetDataArray(sgroupSpinner);
                ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemGroups);

                sp = (Spinner) EPARTY.findViewById(R.id.spinner);
                sp.setAdapter(adapter);
                // getPosition gives -1 when the party's price list is not among this company's
                // price lists.
                sp.setSelection(adapter.getPosition(c.getString(4)));
                // The name cannot be edited, because SetPartyDetails is called with it after
                // saving.
                e5.setEnabled(false);

                Button btnClose = (Button) EPARTY.findViewById(R.id.button12);
                Button btnSave = (Button) EPARTY.findViewById(R.id.button13);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EPARTY.dismiss();
                    }

                });

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Updates PartyMaster by CustID only. Every field has its quotes doubled,
                        // and GSTIN is also trimmed.
                        Gloabal.dbConnection.Execute("Update PartyMaster set Address='" + e7.getText().toString().replace("'", "''") + "' , Mob='" + e8.getText().toString().replace("'", "''") + "', Email = '" + e15.getText().toString().replace("'", "''") + "', PriceList='" + sp.getSelectedItem().toString().replace("'", "''") + "',GSTIN='" + etGSTINTRN.getText().toString().trim().replace("'", "''") + "' where CompanyId=" + g.getCompany() + " and  CustID= " + PartyID);
                        // Refreshes the screen from the saved values before the dialog closes.
                        SetPartyDetails(PartyID, e5.getText().toString());
                        EPARTY.dismiss();
                    }
                });
                EPARTY.show();
            }
        } else {
            if (!partyId.equals("")) {
                final Dialog EPARTY = new Dialog(SalesEntry.this);
                EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
                EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
                EPARTY.setCancelable(true);
                e5 = (EditText) EPARTY.findViewById(R.id.editText5);

                e7 = (EditText) EPARTY.findViewById(R.id.editText7);
                e8 = (EditText) EPARTY.findViewById(R.id.editText8);
                e15 = (EditText) EPARTY.findViewById(R.id.editText15);
                etGSTINTRN = (EditText) EPARTY.findViewById(R.id.etGSTINTRN);
                Cursor c = Gloabal.dbConnection.GetCursor("Select Party,Address,Mob,Email,PriceList,GSTIN From PartyMaster where CustID = " + this.PartyID + " and CompanyId=" + g.getCompany() + " Union Select Party,Address,Mob,Email,PriceList,GSTIN From NewPartyMaster where Party='" + partyName.toString().replace("'", "''") + "' and CompanyId=" + g.getCompany() + " and Party not in (select Party from PartyMaster)");
                c.moveToFirst();
                e5.setText(c.getString(0));
                e7.setText(c.getString(1));
                e8.setText(c.getString(2));
                e15.setText(c.getString(3));
                etGSTINTRN.setText(c.getString(5));
                String sgroupSpinner = "Select PriceList From PriceList where CompanyId=" + g.getCompany();
                String[] itemGroups = Gloabal.dbConnection.GetDataArray(sgroupSpinner);
                ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemGroups);

                sp = (Spinner) EPARTY.findViewById(R.id.spinner);
                sp.setAdapter(adapter);
                sp.setSelection(adapter.getPosition(c.getString(4)));
                e5.setEnabled(false);

                Button btnClose = (Button) EPARTY.findViewById(R.id.button12);
                Button btnSave = (Button) EPARTY.findViewById(R.id.button13);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EPARTY.dismiss();
                    }

                });

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Gloabal.dbConnection.Execute("Update PartyMaster set Address='" + e7.getText().toString().replace("'", "''") + "' , Mob='" + e8.getText().toString().replace("'", "''") + "', Email = '" + e15.getText().toString().replace("'", "''") + "', PriceList='" + sp.getSelectedItem().toString().replace("'", "''") + "',GSTIN='" + etGSTINTRN.getText().toString().trim().replace("'", "''") + "' where CompanyId=" + g.getCompany() + " and  CustID= " + PartyID);

                        SetPartyDetails(PartyID, e5.getText().toString());
                        EPARTY.dismiss();
                    }
                });
                EPARTY.show();


            } else {

                final Dialog EPARTY = new Dialog(SalesEntry.this);
                EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
                EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
                EPARTY.setCancelable(true);

                e5 = (EditText) EPARTY.findViewById(R.id.editText5);

                e7 = (EditText) EPARTY.findViewById(R.id.editText7);
                e8 = (EditText) EPARTY.findViewById(R.id.editText8);
                e15 = (EditText) EPARTY.findViewById(R.id.editText15);
                etGSTINTRN = (EditText) EPARTY.findViewById(R.id.etGSTINTRN);
                // No stored party to load, so the fields are prefilled from what is already on
                // screen and GSTIN starts empty.
                e5.setText(etCustomerName.getText().toString());
                e7.setText(txtaddr.getText().toString().trim());
                e8.setText(txtmob.getText().toString().trim());
                e15.setText(txtemail.getText().toString().trim());
                etGSTINTRN.setText("");


                String sgroupSpinner = "Select PriceList From PriceList where CompanyId=" + g.getCompany();
                String[] itemGroups = Gloabal.dbConnection.GetDataArray(sgroupSpinner);
                ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemGroups);

                sp = (Spinner) EPARTY.findViewById(R.id.spinner);
                sp.setAdapter(adapter);
                sp.setSelection(adapter.getPosition(txtprice.getText().toString().trim()));
                e5.setEnabled(false);

                Button btnClose = (Button) EPARTY.findViewById(R.id.button12);
                Button btnSave = (Button) EPARTY.findViewById(R.id.button13);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EPARTY.dismiss();
                    }

                });

                // Saving here writes only back to the screen fields and runs no database update.
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        txtprice.setText(sp.getSelectedItem().toString());
                        txtaddr.setText(e7.getText().toString());
                        txtemail.setText(e15.getText().toString());
                        txtmob.setText(e8.getText().toString());

                        SetPartyDetails(PartyID, e5.getText().toString());

                        EPARTY.dismiss();
                    }
                });
                EPARTY.show();
            }
        }
    }

    /**
     * Opens the stock item picker. && binds tighter than ||, so Cash mode always opens it. Credit
     * mode opens it only when the PartyID check passes. Any other mode shows the "select the
     * party" alert.
     */
    private void AddItem() {
        if ((PartyID != "") && (selectedMode.equals("Credit")) || selectedMode.equals("Cash")) {
            final Dialog IBox = new Dialog(SalesEntry.this);
            IBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
            IBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
            IBox.setContentView(R.layout.activity_list_of_stock_items);
            IBox.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            IBox.setCancelable(true);
            ListView v3 = (ListView) IBox.findViewById(R.id.listView3);
            String cond;
            // Unless negative stock is enabled, items with a ClosingStock of zero or less are left
            // out.
            if (!Utils.getNegStockEnable(SalesEntry.this)) {
                cond = " and ClosingStock>0 ";
            } else {
                cond = " ";
            }
            // The left join keeps items with no ItemMasterStock row. Shown stock is the row's Qty
            // plus ClosingStock, with nulls taken as 0. For example, Qty null and ClosingStock 5
            // gives 5. ID is aliased _id for the cursor-backed list.
            String sstockitemQry = "Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + g.getCompany() + " " + cond + "  Order By m.ItemName";
            Cursor c = Gloabal.dbConnection.GetCursor(sstockitemQry);

            I = new ItemAdapter(this, c, 0, g);
            v3.setAdapter(I);
            txtSearch = (EditText) IBox.findViewById(R.id.txtItemSearch);
            txtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }


                @Override
                public void afterTextChanged(Editable s) {
                    String query = txtSearch.getText().toString();
                    Cursor c = Gloabal.dbConnection.GetCursor("Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId=" + g.getCompany() + " and (m.ItemName like '%" + query.replace("'", "''") + "%' or m.ItemCode like '%" + query.replace("'", "''") + "%') " + cond + " Order By m.ItemName");
                    // Replaces the list's cursor with the filtered result.
                    I.changeCursor(c);
                }
            });
            v3.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View v1, int pos,
                                               long arg3) {
                    // The image viewer opens only when the itemImage feature is 1. textView28 in
                    // the row holds the item ID passed on to it.
                    if (g.getApplicationFeatures().itemImage == 1) {
                        String iID = ((TextView) v1.findViewById(R.id.textView28))
                                .getText().toString();
                        Intent intent = new Intent(SalesEntry.this,
                                ImageViewActivity.class);
                        intent.putExtra("itemID", iID);
                        startActivity(intent);
                    }
                    // Returns true in every case, so a long press is consumed.
                    return true;

                }
            });
            v3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final String pid = ((TextView) view.findViewById(R.id.textView28)).getText().toString();
                    // When Dup is 0, an item already in selectedItemList needs confirmation before
                    // it is added again. If selectedItemList is null, this check is skipped. pid
                    // must be numeric, or parseInt throws.
                    if ((userMenuSettings.Dup == 0) && (selectedItemList != null) && (selectedItemList.contains(Integer.parseInt(pid)))) {
                        build = new AlertDialog.Builder(SalesEntry.this);
                        build.setTitle("Alert");
                        build.setMessage("Item Already Found,Do you want to Add Again ?");
                        build.setIcon(R.drawable.mpos);
                        build.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Closes the picker before adding, so the item is added
                                        // once per confirmation.
                                        IBox.dismiss();
                                        AddSelectedItem(pid);
                                        dialog.cancel();
                                    }
                                });
                        build.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // Declining keeps the picker open for another choice.
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = build.create();
                        alert11.show();
                    } else {
                        // New items, or duplicates when Dup is not 0, are added without asking.
                        IBox.dismiss();
                        AddSelectedItem(pid);
                    }
                }
            });
            IBox.show();
        } else {
            // Reached when no party has been chosen for a Credit sale, or when the mode is neither
            // Credit nor Cash. OK only closes the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesEntry.this);
            builder.setMessage("Please select the party");
            builder.setIcon(R.drawable.addparty);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }
    }

    /**
     * Loads the item's master data into the activity fields, then opens a dialog for quantity,
     * free quantity, discount and rate. OK adds one InventoryEntry to myList and refreshes the
     * totals. Add More does the same, then calls AddItem(). The fields set here are read later by
     * the dialog's listeners, so they must be filled before show().
     */
    private void AddSelectedItem(String itemId) {
        // ClosingStock adds the stock table's quantity to the master's ClosingStock. ifnull makes
        // an item with no ItemMasterStock row count as 0 there. Rate is selected as a constant 0,
        // so the rate shown always comes from ItemPrice.
        Cursor cu= Gloabal.dbConnection.GetCursor("Select i.ID, i.ItemName, Unit, Vat, 0 as 'Rate',SalesLedger,IGST,CGST,SGST,CESS,HSN,KFC,ifnull(s.Qty,0)+ifnull(i.ClosingStock,0) as ClosingStock,ItemCode from ItemMaster i left Join ItemMasterStock as s On i.ID=s.ItemID where i.CompanyId=" + g.getCompany() + " and i.ID=" + itemId);
        cu.moveToFirst();
        this.ItemID = cu.getString(0);
        this.ItemName = cu.getString(1);
        this.Unit = cu.getString(2);
        this.Vat = cu.getDouble(3);
        this.Rate = cu.getDouble(4);
        this.ItemTaxType = cu.getString(5); // SalesLedger
        this.IGST = cu.getDouble(6);
        this.CGST = cu.getDouble(7);
        this.SGST = cu.getDouble(8);
        this.CESS = cu.getDouble(9);
        this.HSN = cu.getString(10);
        this.KFC = cu.getDouble(11);

        final Dialog QtyBox = new Dialog(SalesEntry.this);
        QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QtyBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
        QtyBox.setContentView(R.layout.select_qty_layout);
        QtyBox.setCancelable(true);
        e6 = (EditText) QtyBox.findViewById(R.id.editText44);
        d6 = (EditText) QtyBox.findViewById(R.id.editText6);
        r6 = (EditText) QtyBox.findViewById(R.id.txtrate);
        editfreeQty = (EditText) QtyBox.findViewById(R.id.editfreeQty);
        freeQtyField = QtyBox.findViewById(R.id.freeQtyField);
        btnAddMore = QtyBox.findViewById(R.id.btnAddMore);
        tvItemName = (TextView) QtyBox.findViewById(R.id.tvItemName);
        tvClQty = (TextView) QtyBox.findViewById(R.id.tvClQty);
        tvItemName.setText(ItemName);
        tvClQty.setText(cu.getString(12)+" "+Unit);
        ItemCode = cu.getString(13);
        cu.close();
        if (userMenuSettings.I == 0) {
            d6.setFocusable(false);
            d6.setEnabled(false);
        }
        if (userMenuSettings.E == 0) {
            r6.setFocusable(false);
            r6.setEnabled(false);
        }
        if (g.getApplicationFeatures().freeQty == 1) {
            freeQtyField.setVisibility(View.VISIBLE);
        }
        e6.requestFocus();
        Cursor co = mDatabase.rawQuery("Select Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " ", new String[]{txtprice.getText().toString()});

        // Discount precedence: with the party-itemwise-last-discount setting on and a real party
        // (non-empty, not "0"), the discount comes from this party's history. The tier lookups
        // below then leave d6 alone. Otherwise the value from co is overwritten by the tier lookup
        // anyway.
        if (Utils.getPartyItemwiselastDisc() && PartyID.length() > 0 && !PartyID.equals("0")) {
            // Aggregating without GROUP BY always yields one row, so the count is never 0. With no
            // past sale the discount is null, fails the > 0 test, and leaves the field empty.
            // SQLite takes the bare EnteredDisc from the row holding MAX(OrderID).
            String query = "SELECT EnteredDisc FROM (Select MAx(OrderID) as oid,EnteredDisc From SalesDetails where CompanyId=" + g.getCompany() + " and ItemID=" + Integer.parseInt(ItemID) + " AND OrderID IN(select SalesID from SalesMaster where CompanyId=" + g.getCompany() + " and PartyID=" + PartyID + "))";
            DBConnection dbConnection1 = new DBConnection(mDatabase);
            Cursor cursor1 = dbConnection1.GetCursor(query);
            if (cursor1!= null) {
                if (cursor1.getCount() == 0) {
                    d6.setText("");
                } else {
                    cursor1.moveToFirst();
                    d6.setText(cursor1.getDouble(0) > 0 ? cursor1.getString(0) : "");
                }
                cursor1.close();
            } else {
                d6.setText("");
            }
        } else if (co != null) {
            if (co.getCount() == 0) {
                d6.setText("");
            } else {
                co.moveToFirst();
                d6.setText(co.getDouble(0) > 0 ? co.getString(0) : "");
            }
        } else {
            d6.setText("");
        }

        if (co != null) co.close();
        // The quantity box is still empty here, so the first tier lookup runs with "0".
        Qty = (!e6.getText().toString().trim().equals("")) ? e6.getText().toString() : "0";

        // Tier match: FromQty 0 or ToQty 0 means that side is open. The lower bound is inclusive
        // and the upper is exclusive. For a tier of 10 to 20, qty 10 matches and qty 20 does not.
        Cursor c = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " and (FromQty=0 or FromQty <=?) And (ToQty=0 Or ToQty >?)", new String[]{txtprice.getText().toString(), Qty, Qty});

        if (c != null) {
            if (c.getCount() == 0) {
                r6.setText("");
                if(!Utils.getPartyItemwiselastDisc()) {
                    d6.setText("");
                }
            } else {
                c.moveToFirst();
                // A zero rate or discount is shown as empty instead of "0".
                r6.setText(c.getDouble(0) > 0 ? c.getString(0) : "");
                if(!Utils.getPartyItemwiselastDisc()) {
                    d6.setText(c.getDouble(1) > 0 ? c.getString(1) : "");
                }
            }
            c.close();
        } else {
            r6.setText("");
            if(!Utils.getPartyItemwiselastDisc()) {
                d6.setText("");
            }
        }

        // The tier lookup reruns on every quantity edit, so crossing a tier boundary changes the
        // rate. Typing a quantity therefore replaces whatever is in the rate field.
        e6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." counts as 0 so it is not passed on as a quantity.
                Qty = (!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals(".")) ? e6.getText().toString() : "0";
                Cursor c = mDatabase.rawQuery("Select Rate,Discount From ItemPrice where ItemID =" + ItemID + " and PriceList=? and CompanyId=" + g.getCompany() + " and (FromQty=0 or FromQty <=?) And (ToQty=0 Or ToQty >?)", new String[]{txtprice.getText().toString(), Qty, Qty});

                if (c != null) {
                    if (c.getCount() == 0) {
                        r6.setText("");
                        if(!Utils.getPartyItemwiselastDisc()) {
                            d6.setText("");
                        }
                    } else {
                        c.moveToFirst();
                        r6.setText(c.getDouble(0) > 0 ? c.getString(0) : "");
                        if(!Utils.getPartyItemwiselastDisc()) {
                            d6.setText(c.getDouble(1) > 0 ? c.getString(1) : "");
                        }
                    }
                    c.close();
                } else {
                    r6.setText("");
                    if(!Utils.getPartyItemwiselastDisc()) {
                        d6.setText("");
                    }
                }
            }
        });

        Button btnOk= (Button) QtyBox.findViewById(R.id.button10);

        btnOk.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {

                                                 // A line is accepted when the paid quantity is
                                                 // positive, or when it is zero or empty and the free
                                                 // quantity is positive. This allows free-only lines.
                                                 if (!e6.getText().toString().equals("") && !e6.getText().toString().trim().equals(".")) {
                                                     if (Double.parseDouble(e6.getText().toString()) <= 0) {
                                                         FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";
                                                         if (Double.parseDouble(FQty) <= 0) {
                                                             e6.requestFocus();
                                                             return;
                                                         }
                                                     }
                                                 } else if (!editfreeQty.getText().toString().equals("") && !e6.getText().toString().trim().equals(".")) {
                                                     // Go with free qty
                                                 } else {
                                                     e6.requestFocus();
                                                     return;
                                                 }
                                                 Qty = (!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals(".")) ? e6.getText().toString() : "0";
                                                 FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";

                                                 if (Qty.equals("0") && FQty.equals("0")) {
                                                     e6.requestFocus();
                                                     return;
                                                 }

                                                 String EnteredQty = Qty;
                                                 String EnteredFQty = FQty;
                                                 // An empty discount is stored as 0.
                                                 Disc = d6.getText().toString().equals("") ? "0" : d6.getText().toString();
                                                 Rate = Double.parseDouble((!r6.getText().toString().trim().equals("") && !r6.getText().toString().trim().equals(".") ? r6.getText().toString() : "0"));
                                                 // With ZRI set, a rate is required only for a paid
                                                 // quantity. Free-only lines may carry a zero rate.
                                                 if(userMenuSettings.ZRI==1 && Rate <= 0 && Double.parseDouble(Qty) > 0){
                                                     r6.setError("Please Enter Rate");
                                                     return;
                                                 }
                                                 // The typed rate is kept before the
                                                 // inclusive-to-exclusive conversion, so the entry
                                                 // holds both values.
                                                 String EnteredRate = Rate + "";

                                                 // Removes tax from a tax-inclusive rate. With Rate
                                                 // 118 and IGST 18: 118 - 118*18/118 = 100. Composite
                                                 // companies keep the rate as typed.
                                                 if (g.getInclusiveRate().equals("Yes") && !Gloabal.dbConnection.isCompositCompany()) {
                                                     Double Value = Rate - ((Rate * IGST) / (IGST + 100));
                                                     Value = Gloabal.roundOff(Value, 2);
                                                     Double kfcVal = 0d;
                                                     // For an intrastate, unregistered party with KFC
                                                     // enabled, this result replaces Value. With the
                                                     // deduct flag, IGST 18, KFC 1 and Rate 119: 119 -
                                                     // 119*19/119 = 100. Without it only IGST is taken
                                                     // out: 119 - 119*18/118 ≈ 100.85.
                                                     if (Utils.getKFCEnable(SalesEntry.this) && g.isINTRASTATE(PartyID, partyName, selectedMode) && g.isUnRegisteredParty(PartyID, partyName, selectedMode)) {
                                                         // Take KFC out of the inclusive rate along with IGST when so configured
                                                         if (Utils.getKfcDeductfromIncRate(SalesEntry.this))
                                                             kfcVal = Gloabal.roundOff(Rate - (Rate * (IGST + KFC) / ((IGST + KFC) + 100)), 2);
                                                         else
                                                             kfcVal = Gloabal.roundOff(Rate - (Rate * (IGST) / ((IGST) + 100)), 2);
                                                         Value = kfcVal;
                                                     }

                                                     Rate = Value;
                                                 }

                                                 QtyBox.dismiss();
                                                 // Quantities are kept to 3 decimals and the
                                                 // converted rate to 2.
                                                 Double qty = Gloabal.roundOff(Double.valueOf(Qty), 3);
                                                 Double freeqty = Gloabal.roundOff(Double.valueOf(FQty), 3);

                                                 InventoryEntry entry = new InventoryEntry(ItemID, qty, ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN, g.getDiscType(), EnteredRate, KFC, EnteredQty, EnteredFQty, freeqty, ItemCode);
                                                 // The item ID is appended once per added line, so
                                                 // adding the same item twice lists it twice.
                                                 selectedItemList.add(Integer.parseInt(ItemID));
                                                 myList.add(entry);
                                                 // A new adapter is built over the whole list on
                                                 // every add.
                                                 SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                                                 listView.setAdapter(adapter);
                                                 int totalHeight = 0;
                                                 View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                                                 // Grow the list to the height of all its rows
                                                 for (int i = 0; i < adapter.getCount(); i++) {
                                                     View listItem = adapter.getView(i, null, listView);
                                                     listItem.measure(0, 0);
                                                     totalHeight += listItem.getMeasuredHeight();
                                                 }

                                                 ViewGroup.LayoutParams params = listView.getLayoutParams();
                                                 // The list is sized to fit all rows plus the
                                                 // dividers between them. Three rows of 40 px with a
                                                 // 1 px divider give 40*3 + 1*2 = 122.
                                                 params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                                                 listView.setLayoutParams(params);
                                                 listView.requestLayout();
                                                 // Totals are recomputed from the full list after
                                                 // every addition.
                                                 UpdateTotal(myList);
                                             }
                                         }
        );


        // Same validation, rate conversion and list update as OK, followed by AddItem().
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!e6.getText().toString().equals("") && !e6.getText().toString().trim().equals(".")) {
                    if (Double.parseDouble(e6.getText().toString()) <= 0) {
                        FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";
                        if (Double.parseDouble(FQty) <= 0) {
                            e6.requestFocus();
                            return;
                        }
                    }
                } else if (!editfreeQty.getText().toString().equals("") && !e6.getText().toString().trim().equals(".")) {
                    // Go with free qty
                } else {
                    e6.requestFocus();
                    return;
                }
                Qty = (!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals(".")) ? e6.getText().toString() : "0";
                FQty = (!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals(".")) ? editfreeQty.getText().toString() : "0";

                if (Qty.equals("0") && FQty.equals("0")) {
                    e6.requestFocus();
                    return;
                }

                String EnteredQty = Qty;
                String EnteredFQty = FQty;
                Disc = d6.getText().toString().equals("") ? "0" : d6.getText().toString();
                Rate = Double.parseDouble((!r6.getText().toString().trim().equals("") && !r6.getText().toString().trim().equals(".") ? r6.getText().toString() : "0"));
                if(userMenuSettings.ZRI==1 && Rate <= 0 && Double.parseDouble(Qty) > 0){
                    r6.setError("Please Enter Rate");
                    return;
                }
                String EnteredRate = Rate + "";

                if (g.getInclusiveRate().equals("Yes") && !Gloabal.dbConnection.isCompositCompany()) {
                    Double Value = Rate - ((Rate * IGST) / (IGST + 100));
                    Value = Gloabal.roundOff(Value, 2);
                    Double kfcVal = 0d;
                    if (Utils.getKFCEnable(SalesEntry.this) && g.isINTRASTATE(PartyID, partyName, selectedMode) && g.isUnRegisteredParty(PartyID, partyName, selectedMode)) {
                        // Take KFC out of the inclusive rate along with IGST when so configured
                        if (Utils.getKfcDeductfromIncRate(SalesEntry.this))
                            kfcVal = Gloabal.roundOff(Rate - (Rate * (IGST + KFC) / ((IGST + KFC) + 100)), 2);
                        else
                            kfcVal = Gloabal.roundOff(Rate - (Rate * (IGST) / ((IGST) + 100)), 2);
                        Value = kfcVal;
                    }

                    Rate = Value;
                }

                QtyBox.dismiss();
                Double qty = Gloabal.roundOff(Double.valueOf(Qty), 3);
                Double freeqty = Gloabal.roundOff(Double.valueOf(FQty), 3);

                InventoryEntry entry = new InventoryEntry(ItemID, qty, ItemName, Unit, Vat, Rate, Double.valueOf(Disc), ItemTaxType, IGST, CGST, SGST, CESS, HSN, g.getDiscType(), EnteredRate, KFC, EnteredQty, EnteredFQty, freeqty, ItemCode);
                selectedItemList.add(Integer.parseInt(ItemID));
                myList.add(entry);
                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                listView.setAdapter(adapter);
                int totalHeight = 0;
                View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                // Grow the list to the height of all its rows
                for (int i = 0; i < adapter.getCount(); i++) {
                    View listItem = adapter.getView(i, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                listView.setLayoutParams(params);
                listView.requestLayout();
                UpdateTotal(myList);

                AddItem();
            }
        });

        QtyBox.show();
    }

    private void AdditionalLedgerSettings(String CustId, String key_party_name) {
        // Old ledger rows are removed first so that a new party or mode does not stack rows on top
        // of the previous ones.
        addTax.removeAllViews();
        String State=null;
        String Query;
        String StateType="INTRASTATE";


        // Only Credit sales look up the party's state. Otherwise the ledgers stay INTRASTATE and
        // isIGST keeps its earlier value.
        if(selectedMode.equals("Credit"))
        {

            // The UNION takes the state from PartyMaster by CustID, or from NewPartyMaster by name
            // when that name is not already in PartyMaster.
            Query="Select State From PartyMaster where CustID="+CustId+" and CompanyId="+g.getCompany()
                    +" UNION Select State From NewPartyMaster where Party='"+key_party_name.toString().replace("'","''")+"' and CompanyId="
                    +g.getCompany()+" and Party not in (select Party from PartyMaster)";
            Cursor rSet=Gloabal.dbConnection.GetCursor(Query);
            if(rSet!=null) {
                if (rSet.getCount() > 0) {
                    rSet.moveToFirst();
                    State = rSet.getString(0);

                    // Same state as the company means CGST and SGST ledgers. A different state
                    // switches to IGST ledgers.
                    if (State.trim().equals(g.getState().trim())) {
                        isIGST=false;
                    } else {
                        isIGST=true;
                        StateType="INTERSTATE";
                    }
                }
            }

        }
        // ROUNDOFF ledgers are always loaded. KFC and DISCOUNT rows are added only when their
        // settings are on.
        Query="Select Led, Rate, Amt, GST From GSTLedger where Type='"+StateType+"' or Type='ROUNDOFF'";
         if(Utils.getKFCEnable(SalesEntry.this)){
             Query = Query +" or Type='KFC'";
         }
        if(Utils.getAddDiscEnable(SalesEntry.this)){
            Query = Query +" or Type='DISCOUNT'";
        }

        Cursor led = Gloabal.dbConnection.GetCursor(Query);
        // Converts dp to whole pixels with rounding. Example: scale 1.5 gives 5 * 1.5 + 0.5 = 8.
        int Height=  (int) (5 * scale + 0.5f);

        if(led!=null) {

            if (led.getCount() > 0) {
                // Max is set only when ledger rows exist. It gives the number of filled entries in
                // T, amt and rte. Those arrays must hold at least this many slots.
                Max=led.getCount();
                led.moveToFirst();
                for (int ik = 0; ik < led.getCount(); ik++) {
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((int) (200 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);

                    T[ik] = new TextView(this);
                    amt[ik] = new EditText(this);
                    rte[ik] = new EditText(this);

                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

                    relativeParams.topMargin=Height;

                    T[ik].setLayoutParams(relativeParams);


                    T[ik].setText(led.getString(0));
                    RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams((int) (90 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);


                    relativeParams1.addRule(RelativeLayout.ALIGN_TOP, -1);
                    relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

                    relativeParams1.topMargin=Height;
                    amt[ik].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    rte[ik].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    amt[ik].setLayoutParams(relativeParams1);
                    amt[ik].setText("0.00");
                    amt[ik].setTextAppearance(this, android.R.style.TextAppearance_Small);


                    RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams((int) (60 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);


                    relativeParams2.addRule(RelativeLayout.ALIGN_TOP, -1);
                    relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    relativeParams2.topMargin=Height;
                    relativeParams2.rightMargin=(int) (91 * scale + 0.5f);

                    rte[ik].setLayoutParams(relativeParams2);
                    rte[ik].setText("0.00");
                    rte[ik].setGravity(Gravity.RIGHT);
                    amt[ik].setGravity(Gravity.RIGHT);
                    rte[ik].setTextAppearance(this, android.R.style.TextAppearance_Small);

                    amt[ik].setFocusable(false);
                    amt[ik].setClickable(false);

                    rte[ik].setFocusable(false);
                    rte[ik].setClickable(false);

                    rte[ik].setText(String.format("%.2f", Double.valueOf(led.getString(1))));
                    // UpdateTotal reads the IsGST tag to decide which tax this row sums. The rate
                    // is also kept on the amount field.
                    amt[ik].setTag(R.string.Rate,led.getString(1));
                    amt[ik].setTag(R.string.IsGST,led.getString(3));
                    rte[ik].setFocusable(false);
                    addTax.addView(T[ik]);
                    addTax.addView(rte[ik]);
                    addTax.addView(amt[ik]);
                    // Each following row sits 90 pixels lower. This value is not multiplied by
                    // scale.
                    Height+=90;
                    led.moveToNext();


                }

            } else {
                Log.e("ZERO", "onItemClick: " );
            }

        }else {
            Log.e("null", "onItemClick: " );
        }

        // Height is zero only when scale is 0 and no ledger rows were added. In every other case
        // the Total row is built.
        if(Height>0)
        {
            Log.e("mg", String.valueOf(Height));

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((int) (200 * scale + 0.5f),  ViewGroup.LayoutParams.WRAP_CONTENT);

            TotalLbl = new TextView(this);
            TotalAmt= new TextView(this);


            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

            relativeParams.topMargin=Height;
            TotalLbl.setLayoutParams(relativeParams);
            TotalLbl.setText("Total ");

            RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams((int) (130 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);


            relativeParams1.addRule(RelativeLayout.ALIGN_TOP, -1);
            relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

            relativeParams1.topMargin=Height;
            TotalAmt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            TotalAmt.setLayoutParams(relativeParams1);
            TotalAmt.setText("0.00");
            TotalAmt.setTextAppearance(this, android.R.style.TextAppearance_Large);
            TotalAmt.setGravity(Gravity.RIGHT);
            TotalAmt.setFocusable(false);
            TotalAmt.setClickable(false);

            addTax.addView(TotalLbl);
            addTax.addView(TotalAmt);



        }
    }

    /**
     * Recomputes item total, discount and every ledger row, then returns the grand total rounded
     * to whole units.
     */
    private double UpdateTotal(ArrayList<InventoryEntry> myList) {
        Double total=0.0;
        Double Disc=0.0;
        DecimalFormat f = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
        f.setRoundingMode(RoundingMode.FLOOR);
        for(int i=0;i<myList.size();i++)
        {
            InventoryEntry inventoryEntry=myList.get(i);
            total+=inventoryEntry.getAmount();


        }
        // An empty entry or a lone "." counts as no discount, so parseDouble is never given those
        // strings.
        if(etDiscount.getText().toString().trim().equals("") || etDiscount.getText().toString().trim().equals(".")){
            Disc =0.0;
        }else{
            Disc =Double.parseDouble(etDiscount.getText().toString().trim());
        }
        if(selectedAddDiscType.equals("PER")){
            // "PER" treats the entry as a percentage of the item total. Example: 10 on 500 gives
            // 50. Any other type uses the entry as a flat amount.
            Disc = Disc * total/100;
            Disc = Gloabal.roundOff(Disc, 2);
        }
        // Shows the plain sum of item amounts, before tax and discount.
        txttotal.setText(String.format(Locale.US, "%.2f", total));

        // Running tax totals per ledger type, kept across all ledgers
        Double CSGT= 0.0;
        Double SGST= 0.0;
        Double GST= 0.0;
        Double Cess=0.0;
        Double KFC = 0.0;
        double Tax=0.0;

        // The ledger-type code stored in the IsGST tag picks the column: "1" CGST, "2" SGST, "3"
        // CESS, "4" IGST, "5" KFC, "0" discount.
        for(int iz=0;iz<Max;iz++) {

            String temp;
            temp=String.valueOf(amt[iz].getTag(R.string.IsGST));


           for(int i=0;i<myList.size();i++)
        {
            InventoryEntry inventoryEntry=myList.get(i);

            Double Fig=inventoryEntry.getAmount();
            // Each item's addDisc is reset to zero before anything else, so it is zero whenever
            // item-wise discount is off.
            myList.get(i).setAddDisc(0.0);
            if(Utils.getAddDiscItemWiseEnable(SalesEntry.this) && total != 0){
                // The discount is spread over items by their share of the total. Example: item 200
                // of total 500 with Disc 50 gets addDisc 20 and is taxed on 180.
                myList.get(i).setAddDisc((inventoryEntry.getAmount()*Disc/total));
                Fig = inventoryEntry.getAmount() -(inventoryEntry.getAmount() * Disc/total) ;
            }


               if(temp.equals("1"))
                {
                    // The tax share is cut down to three decimals with FLOOR before rounding to
                    // two places. Example: 55.55 at 9% is 4.9995, which becomes 4.999 before
                    // roundOff.
                    double value= Double.parseDouble(f.format(Fig * Double.valueOf(inventoryEntry.getCGST())/100));
                    // For a composite company, CGST, SGST and IGST stay zero. Cess and KFC are
                    // still added.
                    if (!Gloabal.dbConnection.isCompositCompany())
                        CSGT += Gloabal.roundOff(value, 2);
                }
                else if(temp.equals("2"))
                {
                    double value= Double.parseDouble(f.format(Fig *Double.valueOf(inventoryEntry.getSGST())/100));
                    if (!Gloabal.dbConnection.isCompositCompany())
                        SGST +=Gloabal.roundOff(value, 2);
                }
                else if(temp.equals("3"))
                {
                    double value= Double.parseDouble(f.format(Fig *Double.valueOf(inventoryEntry.getCESS())/100));
                    Cess +=Gloabal.roundOff(value, 2);
                }
                else if(temp.equals("4"))
                {
                    double value= Double.parseDouble(f.format(Fig *Double.valueOf(inventoryEntry.getIGST())/100));
                    if (!Gloabal.dbConnection.isCompositCompany())
                        GST +=Gloabal.roundOff(value, 2);
                }
                else if(temp.equals("5") && Utils.getKFCEnable(SalesEntry.this)){
                    // KFC is charged only when the party is intrastate and unregistered, on top of
                    // the setting being enabled.
                    if(g.isINTRASTATE(PartyID,partyName,selectedMode) && g.isUnRegisteredParty(PartyID,partyName,selectedMode)){
                        KFC += Gloabal.roundOff(Double.parseDouble(f.format(Fig * Double.valueOf(inventoryEntry.getKFC())/100)),2);
                    }
                }

            }


            if(temp.equals("1"))
            {
                amt[iz].setText(String.format(Locale.US, "%.2f", CSGT));
                Tax +=CSGT;
            }
            else if(temp.equals("2"))
            {

                amt[iz].setText(String.format(Locale.US, "%.2f", SGST));
                Tax +=SGST;
            }
            else if(temp.equals("3"))
            {
                amt[iz].setText(String.format(Locale.US, "%.2f", Cess));
                Tax +=Cess;
            }
            else if(temp.equals("4"))
            {
                amt[iz].setText(String.format(Locale.US, "%.2f", GST));
                Tax +=GST;
            }
            else if(temp.equals("0"))
            {
                // Discount row is shown as a negative amount
                if(Disc>0){
                    amt[iz].setText(String.format(Locale.US, "%.2f", -1*Disc));
                }else{
                    amt[iz].setText(String.format(Locale.US, "%.2f", Disc));
                }

            }
            else if(temp.equals("5") && Utils.getKFCEnable(SalesEntry.this))
            {
                amt[iz].setText(String.format(Locale.US, "%.2f", KFC));
                Tax +=KFC;
            }

        }

        // The discount is not part of Tax. It is taken off once here, after all tax is added.
        Double fd=total+Tax-Disc;
        double d = Gloabal.roundOff(fd, 0);
        // Last ledger row holds the round-off difference
        amt[Max-1].setText(String.format(Locale.US, "%.2f", d - fd));
        double Roundoffttl=d;
        TotalAmt.setText(String.format(Locale.US, "%.2f", Roundoffttl));
         return  Roundoffttl;



    }
    public void SelectParty()
    {

        String Query;
        // With B2B/B2C on, Cash shows all parties. Credit B2B shows only Regular tax parties, and
        // Credit B2C shows the rest.
        if(Utils.getB2BB2CEnable(SalesEntry.this)) {
            if (selectedMode.equals("Cash")) {
                // Each query has four placeholders, two per side of the UNION. NewPartyMaster adds
                // only names, trimmed, that are not already in PartyMaster.
                Query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
            } else {

                if (selectedVchType.equals("B2B")) {
                    Query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and TaxType='Regular' and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and TaxType='Regular' and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                } else {
                    Query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and NOT TaxType='Regular' and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and NOT TaxType ='Regular' and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                }
            }
        }else{
            Query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();

        }
        // With LG set to 1, the list is limited to parties whose parent matches the current
        // weekday value.
        if(g.getApplicationFeatures().LG==1)
        {
            String condi="'"+ Utils.getweekDay(Gloabal.mContext).replace("'", "''")+"'",qry;
            if(Utils.getB2BB2CEnable(SalesEntry.this)) {
                if (selectedMode.equals("Cash")) {
                    qry = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in("+condi+") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() + "  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and parent in ("+condi+") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                } else {
                    if (selectedVchType.equals("B2B")) {
                        qry = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in(" + condi + ") and TaxType='Regular' and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() + "  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and TaxType='Regular' and parent in (" + condi + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                    } else {
                        qry = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in(" + condi + ") and NOT TaxType='Regular' and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() + "  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and NOT TaxType='Regular' and parent in (" + condi + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                    }
                }
            }else{
                qry = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in("+condi+") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() + "  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and parent in ("+condi+") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();

            }
            final String finalQuery=qry;
            Dialog PBox = new Dialog(this);
            PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
            PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
            // Resizing lets the keyboard shrink the dialog so the list stays visible while
            // searching.
            PBox.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            PBox.setContentView(R.layout.activity_list_of_party);
            PBox.setCancelable(true);
            final ListView partyList = (ListView) PBox.findViewById(R.id.listView2);

            // "%%" matches every row, so the dialog opens with the full list.
            Cursor CItm = Gloabal.mDatabase.rawQuery(qry, new String[] {"%%","%%","%%","%%"});


            p = new PartyAdapter(this, CItm, 0);
            partyList.setAdapter(p);
            txtSearch = (EditText) PBox.findViewById(R.id.editText14);

            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Each keystroke rebinds all four placeholders with the text wrapped in %, so
                    // it matches both party name and mobile.
                    String searchString="%"+txtSearch.getText().toString().replace("'","''")+"%";
                    Cursor cursor=Gloabal.mDatabase.rawQuery(finalQuery, new String[]{searchString,searchString,searchString,searchString});
                    // changeCursor closes the previous cursor.
                    p.changeCursor(cursor);

                }


            });
            partyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View v, int pos,
                                        long arg2) {

                    String  partyId;
                    // The party id comes from the textView24 field of the row and the name from
                    // txtName.
                    TextView partyIdView = (TextView) v.findViewById(R.id.textView24);


                    TextView partyNameView = (TextView) v.findViewById(R.id.txtName);
                    partyId=partyIdView.getText().toString();

                    partyName=partyNameView.getText().toString();
                    PartyID=partyId;
                    Log.e("loga", "onItemClick: "+partyId );

                    // The cart and selections are cleared because taxes depend on the party. The
                    // totals are recomputed on the now-empty list after party details are set.
                    myList.clear();
                    selectedItemList.clear();

                    SetPartyDetails(partyId,partyNameView.getText().toString());
                    listView.setAdapter(new SalesInventoryAdaptor(context,myList));


                    UpdateTotal(myList);

                    PBox.dismiss();

                }
            });
            PBox.show();


        }
        else {
            Dialog PBox = new Dialog(this);
            PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
            PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
            PBox.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            PBox.setContentView(R.layout.activity_list_of_party);
            PBox.setCancelable(true);
            final ListView partyList = (ListView) PBox.findViewById(R.id.listView2);

            // Same dialog as the weekday branch, but it uses the unfiltered Query.
            Cursor CItm = Gloabal.mDatabase.rawQuery(Query, new String[] {"%%","%%","%%","%%"});


            p = new PartyAdapter(this, CItm, 0);
            partyList.setAdapter(p);
            final String finalQuery1 = Query;
            txtSearch = (EditText) PBox.findViewById(R.id.editText14);

            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    String search="%"+txtSearch.getText().toString().replace("'","''")+"%";
                    Cursor cursor=Gloabal.mDatabase.rawQuery(finalQuery1,new String [] {search,search,search,search});
                    p.changeCursor(cursor);

                }


            });
            partyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View v, int pos,
                                        long arg2) {

                    String  partyId;

                    TextView partyIdView = (TextView) v.findViewById(R.id.textView24);


                    TextView partyNameView = (TextView) v.findViewById(R.id.txtName);
                    partyId=partyIdView.getText().toString();
                    partyName=partyNameView.getText().toString();
                    PartyID=partyId;
                    Log.e("loga", "onItemClick: "+partyId );

                    myList.clear();
                    selectedItemList.clear();

                    SetPartyDetails(partyId,partyNameView.getText().toString());
                    listView.setAdapter(new SalesInventoryAdaptor(context,myList));
                    UpdateTotal(myList);

                    PBox.dismiss();

                }
            });
            PBox.show();
        }

    }

    /**
     * Shows the chosen party and, in CHECKTYPE 2, fixes the voucher type from the party's tax
     * type. It also applies ledger settings and may restore parked items.
     */
    private void SetPartyDetails(String PartyID, String Party) {

        if (!PartyID.equals("")) {

            if (!Party.equals("Cash")) {

                // Get Party Details
                Cursor cur = Gloabal.dbConnection.GetCursor("Select Party,Address,Email,Mob,PriceList,GSTIN,State,parent,TaxType,OutStand from PartyMaster where CompanyId=" + g.getCompany() + " and CustID = "
                        + PartyID
                        + "  Union " + " select Party,Address,Email,Mob,PriceList,GSTIN,State," +
                        "parent,TaxType,OutStand from NewPartyMaster where Party='" + Party.toString().replace("'","''") + "'" +
                        " and trim(Party) not in (select trim(Party) from PartyMaster where CompanyId="+g.getCompany()+") and CompanyId="+g.getCompany());
                cur.moveToFirst();

                txtPartyName.setText(cur.getString(0));

                partyName=cur.getString(0);
                etCustomerName.setText(cur.getString(0));
                txtaddr.setText(cur.getString(1));
                txtemail.setText(cur.getString(2));
                txtmob.setText(cur.getString(3));
                partyOutStanding = cur.getDouble(9);
                // A price list that is null, blank or "Select" falls back to the default price
                // list.
                if (cur.getString(4) != null && cur.getString(4).trim().length() > 0 && !cur.getString(4).trim().equals("Select"))

                    txtprice.setText(cur.getString(4));
                else
                    txtprice.setText(Utils.getdefaultPrice(this,g));
                PartyState=cur.getString(6);
                PartyGSTIN=cur.getString(5);
                partyTaxType = cur.getString(8).trim();
                // Parent is kept only when the LG feature is 1 and is blank otherwise.
                if (g.getApplicationFeatures().LG == 1) {
                    partyParent = cur.getString(7);
                }
                else
                    partyParent="";


                // In CHECKTYPE 2 the voucher type is locked. A "Regular" tax type gives B2B and
                // anything else gives B2C.
                if (CHECKTYPE == 2) {

                    voucherTypeField.setEnabled(false);
                    rbB2B.setEnabled(false);
                    rbB2C.setEnabled(false);

                    if (Utils.getB2BB2CEnable(this)) {

                        if (cur.getString(8).trim().equals("Regular")) {
                            selectedVchType = "B2B";
                            rbB2B.setChecked(true);
                            setVoucherNo();
                        } else {
                            selectedVchType = "B2C";
                            rbB2C.setChecked(true);
                            setVoucherNo();

                        }
                    }
                    else
                    {

                        setVoucherNo();
                    }
                }
                txtgsttrn.setText(PartyGSTIN);

            } else {
                if (CHECKTYPE == 2 && selectedMode.equals("Credit")) {
                    if (partyTaxType.equals("Regular")) {
                        selectedVchType = "B2B";
                        rbB2B.setChecked(true);
                        setVoucherNo();
                    } else {
                        selectedVchType = "B2C";
                        rbB2C.setChecked(true);
                        setVoucherNo();
                    }
                }
            }
        }

        // This runs on every call, even when PartyID is empty.
        AdditionalLedgerSettings(PartyID, Party);

        // Parked items are restored only in Credit mode, for a party id other than "" or "0", and
        // only when CHECKTYPE is 0 or 2.
        if (selectedMode.equals("Credit") && !PartyID.equals("") && !PartyID.equals("0") &&
                (CHECKTYPE==0 || CHECKTYPE==2)) {
            hasSavedItemforParty(PartyID);
        }
    }

    /**
     * Appends the party's parked SALES items to myList, deletes them, shows the list and refreshes
     * totals. It does nothing when the party has no parked items.
     */
    private void hasSavedItemforParty(String PartyID) {
        Cursor cur = Gloabal.mDatabase
                .rawQuery(
                        "Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger, IGST, CGST, SGST, CESS,HSN,enteredRate,KFC,EnteredDisc,eneteredQty,enteredFQty,fQty,ItemCode " +
                                "From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?",
                        new String[]{g.getCompany(), PartyID, "SALES"});

        if (cur != null) {

            // Restore the items saved for this party
            if (cur.getCount() > 0) {
                selectedItemList.clear();
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    // The arguments follow the InventoryEntry order, not the SELECT order. These
                    // column indices must change together with the SELECT list.
                    InventoryEntry entity = new InventoryEntry(cur.getString(0),
                            cur.getDouble(2), cur.getString(1),
                            cur.getString(3), cur.getDouble(5),
                            cur.getDouble(4), cur.getDouble(17), cur.getString(9), cur.getDouble(10),
                            cur.getDouble(11), cur.getDouble(12), cur.getDouble(13),
                            cur.getString(14), g.getDiscType(), cur.getString(15), cur.getDouble(16), cur.getString(18),
                            cur.getString(19),cur.getDouble(20),cur.getString(21));
                    selectedItemList.add(cur.getInt(0));
                    myList.add(entity);

                }

                // Parked rows are deleted once they are loaded, so a party's parked items come
                // back only once.
                Gloabal.mDatabase
                        .execSQL(
                                "Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?",
                                new String[]{g.getCompany(), PartyID, "SALES"});

                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context,
                        myList);
                listView.setAdapter(adapter);
                btnCLearAll.setVisibility(View.VISIBLE);
                // Calculate list view height;
                int totalHeight = 0;
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                for (int i1 = 0; i1 < adapter.getCount(); i1++) {
                    View listItem = adapter.getView(i1, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // The list height is every row's height plus one divider between each pair. For
                // example, 3 rows of 60 px with a 2 px divider give 184 px, so all rows show
                // without the list scrolling itself.
                params.height = totalHeight
                        + (listView.getDividerHeight() * (adapter.getCount() - 1));
                listView.setLayoutParams(params);
                listView.requestLayout();
                listView.invalidate();
                UpdateTotal(myList);


            }
            cur.close();
        }

    }

    private void setSalesEntry() {

        if (selectedMode.equals("Credit")) {


            // In Credit mode, CHECKTYPE 1 and 3 leave the voucher type and number as they are.
            if (CHECKTYPE != 1 && CHECKTYPE != 3) {
                if (CHECKTYPE == 2) {
                    txtPartyName.setText(partyName);
                    if (Utils.getB2BB2CEnable(this)) {

                        if (partyTaxType.equals("Regular")) {
                            rbB2B.setChecked(true);
                            selectedVchType = "B2B";
                            setVoucherNo();
                        } else {
                            rbB2C.setChecked(true);
                            selectedVchType = "B2C";
                            setVoucherNo();
                        }
                    } else {
                        rbB2B.setChecked(true);
                        selectedVchType = "B2B";
                        setVoucherNo();
                    }

                    // A "Cash" party shows the editable customer name instead of the fixed label.
                    if (txtPartyName.getText().toString().trim().equals("Cash")) {
                        txtPartyName.setVisibility(View.INVISIBLE);
                        etCustomerName.setVisibility(View.VISIBLE);
                    } else {
                        txtPartyName.setVisibility(View.VISIBLE);
                        etCustomerName.setVisibility(View.INVISIBLE);
                    }
                } else {

                    // With B2B/B2C off, the type selector is hidden and fixed to B2B.
                    if (Utils.getB2BB2CEnable(this))
                        voucherTypeField.setVisibility(View.VISIBLE);
                    else {
                        voucherTypeField.setVisibility(View.GONE);
                        rbB2B.setChecked(true);
                        selectedVchType = "B2B";
                    }

                }
            }

            // CHECKTYPE 0 resets the screen to an empty credit entry. Party fields and the item
            // list are cleared, and the receive-amount field is hidden.
            if (CHECKTYPE == 0) {
                txtPartyName.setText("");
                txtPartyName.setVisibility(View.VISIBLE);

                etCustomerName.setText("");
                txtaddr.setText("");
                txtemail.setText("");
                txtmob.setText("");
                txtgsttrn.setText("");
                etCustomerName.setVisibility(View.GONE);
                b3.setVisibility(View.VISIBLE);
                // Clear List
                myList.clear();
                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context,
                        myList);
                listView.setAdapter(adapter);
                txtPartyName.setFocusable(false);

                receiveAmountField.setVisibility(View.GONE);
            }
        } else if (selectedMode.equals("Cash")) {
            if (CHECKTYPE == 0) {
                txtPartyName.setText("Cash");
                txtPartyName.setVisibility(View.INVISIBLE);

                etCustomerName.setText("");
                etCustomerName.setVisibility(View.VISIBLE);

                voucherTypeField.setVisibility(View.GONE);
                // B2B is the default, but with B2B/B2C enabled a cash sale is B2C. The selector
                // stays hidden either way.
                rbB2B.setChecked(true);
                selectedVchType = "B2B";
                if (Utils.getB2BB2CEnable(this)) {
                    rbB2C.setChecked(true);
                    selectedVchType = "B2C";
                }

                txtaddr.setText("");
                txtemail.setText("");
                txtmob.setText("");
                txtgsttrn.setText("");
                txtprice.setText(Utils.getdefaultPrice(this,g));
                PartyState=g.getState();
                PartyGSTIN="";
                PartyID="";

                b3.setVisibility(View.VISIBLE);
                // Clear List
                myList.clear();
                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context,
                        myList);
                listView.setAdapter(adapter);
                txtPartyName.setFocusable(true);

                // The receive-amount field changes only when sales mode is enabled. Otherwise it
                // keeps its current visibility.
                if (Utils.getSalesModeEnable(this)) {

                    if (Utils.getAmountReceiveEnable(this))
                        receiveAmountField.setVisibility(View.VISIBLE);
                    else
                        receiveAmountField.setVisibility(View.GONE);
                }
            } else {
                if (CHECKTYPE == 2) {
                    txtPartyName.setText("Cash");
                    if (Utils.getB2BB2CEnable(this)) {
                        rbB2C.setChecked(true);
                        selectedVchType = "B2C";
                    } else {
                        rbB2B.setChecked(true);
                        selectedVchType = "B2B";
                    }
                    setVoucherNo();
                } else if (CHECKTYPE == 1) {
                    txtPartyName.setText("Cash");
                    if (Utils.getB2BB2CEnable(this)) {
                        rbB2C.setChecked(true);
                        selectedVchType = "B2C";
                    } else {
                        rbB2B.setChecked(true);
                        selectedVchType = "B2B";
                    }
                }

                if (txtPartyName.getText().toString().trim().equals("Cash")) {
                    txtPartyName.setVisibility(View.INVISIBLE);
                    etCustomerName.setVisibility(View.VISIBLE);
                } else {
                    txtPartyName.setVisibility(View.VISIBLE);
                    etCustomerName.setVisibility(View.INVISIBLE);
                }
            }
        }
        // This always runs with party id "0" and no name, whatever the mode.
        AdditionalLedgerSettings("0","");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.rbB2B:
                if (isChecked && Utils.getB2BB2CEnable(this)) {
                    selectedVchType = "B2B";

                    // On B2B, only CHECKTYPE 0 renumbers. On B2C, every CHECKTYPE except 1 and 3
                    // renumbers.
                    if (CHECKTYPE == 0 && CHECKTYPE != 1 && CHECKTYPE != 3) {
                        setVoucherNo();
                    }
                }
                break;
            case R.id.rbB2C:
                if (isChecked && Utils.getB2BB2CEnable(this)) {
                    selectedVchType = "B2C";
                    if (CHECKTYPE != 1 && CHECKTYPE != 3)
                        setVoucherNo();
                }

                break;
            case R.id.rbAmt:
                if (isChecked) {
                    selectedAddDiscType = "AMT";
                    if (myList != null && myList.size() > 0)
                        UpdateTotal(myList);
                }
                break;
            case R.id.rbPer:
                if (isChecked) {
                    selectedAddDiscType = "PER";
                    if (myList != null && myList.size() > 0)
                        UpdateTotal(myList);
                }
                break;
            // The unchecked event also sets a mode, the opposite one. So whichever button fires,
            // the mode stays consistent, and setSalesEntry runs on each event.
            case R.id.rbCash:
                if (isChecked) {
                    selectedMode = "Cash";
                } else {
                    selectedMode = "Credit";
                }
                // In CHECKTYPE 2 the party name is kept. Otherwise it is blanked before
                // setSalesEntry rebuilds the screen.
                if (CHECKTYPE!=2)
                    txtPartyName.setText("");
                setSalesEntry();
                break;
            case R.id.rbCredit:
                if (isChecked) {
                    selectedMode = "Credit";
                } else {
                    selectedMode = "Cash";
                }
                if (CHECKTYPE!=2)
                    txtPartyName.setText("");
                setSalesEntry();
                break;

        }
    }

    /**
     * Sets prefix, vcNo, salesInvoiceNo, ONO and txtono for the current selectedVchType, so
     * selectedVchType must be set before calling. These stay unchanged when the counter has no
     * row.
     */
    private void setVoucherNo() {
        if (Utils.getB2BB2CEnable(this)) {
            g.validateSalesNo();
            String query = "Select * From SalesNo Where CompanyId=" + g.getCompany();
            String pre=g.getSalesPrefix();
            // With B2B/B2C enabled, B2C vouchers take their number and prefix from the
            // PurchaseReturnNo counter, and B2B ones from SalesNo. Column 0 of the counter row is
            // the number.
            if (selectedVchType.equals("B2C")) {
                query = "Select * From PurchaseReturnNo Where CompanyId=" + g.getCompany();
                pre=g.getPurchaseReturnPrefix();
            }
            Cursor cur =Gloabal.dbConnection
                    .GetCursor(query);
            if (cur != null) {

                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    prefix = pre;
                    // The width pattern is built from the prefill setting. If it returns "04", 7
                    // becomes "0007". vcNo holds the padded number without the prefix, and txtono
                    // shows the prefix in front of it.
                    vcNo = String.format("%"+Utils.getPrefill(Gloabal.mContext)+"d", cur.getInt(0));
                    this.txtono.setText(pre + String.format("%"+Utils.getPrefill(this)+"d", cur.getInt(0)));
                    salesInvoiceNo = cur.getInt(0);

                }

                cur.close();
            }


            // In this branch ONO is the next SalesMaster id, which is separate from the printed
            // number kept in salesInvoiceNo.
            Cursor curSales = new DBConnection(mDatabase)
                    .GetCursor("Select Max(SalesID)+1 From SalesMaster Where CompanyId=" + g.getCompany());
            if (curSales != null) {
                if (curSales.getCount() > 0) {
                    curSales.moveToFirst();
                    ONO = curSales.getInt(0);
                } else {
                    ONO = 1;
                }

                curSales.close();
            } else {
                ONO = 1;
            }

        } else {
            g.validateSalesNo();
            String query = "Select * From SalesNo Where CompanyId=" + g.getCompany();
            String pre=g.getSalesPrefix();

            if (Utils.getB2BB2CEnable(this) && selectedVchType.equals("B2C")) {
                query = "Select * From PurchaseReturnNo Where CompanyId=" + g.getCompany();
            }
            Cursor cur =Gloabal.dbConnection
                    .GetCursor(query);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                prefix = pre;
                vcNo = String.format("%"+Utils.getPrefill(Gloabal.mContext)+"d", cur.getInt(0));
                txtono.setText(pre+String.format("%"+Utils.getPrefill(this)+"d", cur.getInt(0)));
                // Without B2B/B2C, ONO equals the counter value and so matches salesInvoiceNo. The
                // prefix is always the sales prefix.
                ONO = cur.getInt(0);
                salesInvoiceNo =cur.getInt(0);

            }
        }

    }
    @Override
    public void onClick(View v) {
        if (v == btnCLearAll) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            alertDialogBuilder.setMessage("Are you sure want to clear all Items?");
            alertDialogBuilder.setIcon(R.drawable.addparty);
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            myList.clear();
                            selectedItemList.clear();
                            listView.setAdapter(null);
                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            // Height 0 collapses the list that hasSavedItemforParty had sized to
                            // its rows.
                            params.height = 0;
                            listView.setLayoutParams(params);
                            listView.requestLayout();
                            UpdateTotal(myList);
                            btnCLearAll.setVisibility(View.GONE);

                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            alertDialogBuilder.show();
        }

    }

    public double round(double value, int places) {
        if (places < 0)
            return 0;

        // new BigDecimal(double) keeps the exact binary value. So 2.675, stored just below 2.675,
        // rounds to 2.67 at two places, not 2.68. A negative places returns 0 instead of throwing.
        BigDecimal bd = new BigDecimal((value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

 // Builds an XML envelope from the sales master and detail tables, posts it to the server,
 // and then reports the result back on the UI thread.
 private class UploadSalesOrder extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String result) {
            // A null or empty result means nothing was sent or nothing was read back. Then the
            // user is told the upload failed and the progress dialog is closed.
            if(result != null && !result.isEmpty()) {
                String status = "Sales Uploaded Successfully.";

                // A reply starting with "Error" is only shown to the user, and no row is marked
                // uploaded. Any other non-empty reply is read as the list of SalesIDs the server
                // accepted.
                if(result.startsWith("Error")){
                    status =result;
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesEntry.this);
                    builder.setMessage(status);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                }
                else {

                    // The reply is reduced to a clean numeric list before it reaches the IN
                    // clause. Doing this keeps stray text out of the update. For example, "12,
                    // 13\n" becomes "12,13".
                    String salesIds = toIdList(result);
                    // When no id survives parsing, no SalesMaster row gets OrderStatus 1.
                    if (!salesIds.isEmpty()) {
                        Gloabal.dbConnection.Execute("Update SalesMaster set OrderStatus = 1 where CompanyId=" + g.getCompany() + " and  SalesID in (" + salesIds + ")");
                    }
                    Toast.makeText(SalesEntry.this, status, Toast.LENGTH_LONG).show();
                }

                g.getIsPrinter().toString();

                    // This runs after both the error dialog and the success toast. The preview for
                    // ONO opens and this activity finishes in either case.
                    Intent intent = new Intent(SalesEntry.this,PrintPreviewActivity.class);
                    intent.putExtra("TYPE","SALES");
                    intent.putExtra("ID",String.valueOf(ONO));
                    intent.putExtra("FROM","ENTRY");
                    startActivity(intent);
                    finish();
            }
            else {
                Toast.makeText(SalesEntry.this, "Sales upload failed", Toast.LENGTH_LONG).show();
            }
            // This runs for every result, so the dialog opened in onPreExecute is always closed.
            hideProgressDialog();
        }

        /**
         * Splits on commas, trims each part and keeps only parts that parse as a long. Blank parts
         * are skipped, and any other part is logged and dropped. Each id is written back as a
         * long, so "007" becomes "7". An empty or all-invalid reply gives "".
         */
        private String toIdList(String value) {
            StringBuilder ids = new StringBuilder();
            for (String part : value.split(",")) {
                String id = part.trim();
                if (id.isEmpty()) {
                    continue;
                }
                try {
                    long number = Long.parseLong(id);
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(number);
                } catch (NumberFormatException e) {
                    Log.e("SalesEntry", "Unexpected sales id in response");
                }
            }
            return ids.toString();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] must be a comma-separated list of SalesIDs. It is placed as-is inside the
            // IN clause.
            String orders = params[0];
            String salesQuery = "Select SalesID,SalesNo, PartyID,Party,Adress,Email,Mob,ODate,OrderValue,OrderStatus,PriceList,Narration, " +
                    "Lattitude, Longitude, accuracy,CompanyId,ItemCount,GSTIN,State,SalesMode,EnteredName,partyparent,VchType,InvNo,prefix,vcNo " +
                    "From SalesMaster where CompanyId=" + g.getCompany() + " and SalesID in (" + orders + ")";

            Cursor cursor = Gloabal.dbConnection.GetCursor(salesQuery);

            // If no SalesMaster row matches, nothing is posted and the method returns null.
            if (cursor != null && cursor.getCount() > 0) {
                try {

                    // The row must be positioned before the loop. Each pass reads the current row
                    // and moves on only at its end, after the item and ledger rows are added.
                    cursor.moveToFirst();
                    String html = "";
                    //ENVOLOPE
                    html = html + "<ENVOLOPE>";

                    //HEAD
                    html = html + "<HEAD>";
                    html = html + "<CUSTID>" + g.getCustID() + "</CUSTID>";
                    html = html + "<USERID>" + g.getAppUser() + "</USERID>";
                    html = html + "<GODOWN>" + g.getGodown() + "</GODOWN>";
                    html = html + "</HEAD>";

                    //SALES
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // SalesID is the key used to fetch this order's SalesDetails and ledger
                        // rows through their OrderID column.
                        String orderID = cursor.getString(0).toString();
                        html = html + "<SALES>";
                        // Values are URL-encoded as UTF-8, so characters like '<' or '&' in a
                        // field cannot break the element structure. For example, "A & B" is sent
                        // as "A+%26+B".
                        html = html + "<SALESID>" + URLEncoder.encode(cursor.getString(0).toString(), "UTF-8") + "</SALESID>";
                        html = html + "<SALESNO>" + URLEncoder.encode(cursor.getString(1).toString(), "UTF-8") + "</SALESNO>";
                        html = html + "<PARTYID>" + URLEncoder.encode(cursor.getString(2).toString(), "UTF-8") + "</PARTYID>";
                        html = html + "<PARTY>" + URLEncoder.encode(cursor.getString(3).toString(), "UTF-8") + "</PARTY>";
                        html = html + "<ADDRESS>" + URLEncoder.encode(cursor.getString(4).toString(), "UTF-8") + "</ADDRESS>";
                        html = html + "<EMAIL>" + URLEncoder.encode(cursor.getString(5).toString(), "UTF-8") + "</EMAIL>";
                        html = html + "<MOBILE>" + URLEncoder.encode(cursor.getString(6).toString(), "UTF-8") + "</MOBILE>";
                        html = html + "<ORDERDATE>" + URLEncoder.encode(cursor.getString(7).toString(), "UTF-8") + "</ORDERDATE>";
                        // Read as a double, so a stored 150 is sent as "150.0".
                        html = html + "<ORDERVALUE>" + URLEncoder.encode(String.valueOf(cursor.getDouble(8)).toString(), "UTF-8") + "</ORDERVALUE>";
                        html = html + "<ORDERSTATUS>" + URLEncoder.encode(cursor.getString(9).toString(), "UTF-8") + "</ORDERSTATUS>";
                        html = html + "<PRICELIST>" + URLEncoder.encode(cursor.getString(10).toString(), "UTF-8") + "</PRICELIST>";
                        html = html + "<NARRATION>" + URLEncoder.encode(cursor.getString(11).toString(), "UTF-8") + "</NARRATION>";
                        html = html + "<LATTITUDE>" + URLEncoder.encode(cursor.getString(12).toString(), "UTF-8") + "</LATTITUDE>";
                        html = html + "<LONGITUDE>" + URLEncoder.encode(cursor.getString(13).toString(), "UTF-8") + "</LONGITUDE>";
                        html = html + "<ACCURACY>" + URLEncoder.encode(cursor.getString(14).toString(), "UTF-8") + "</ACCURACY>";
                        html = html + "<CMPID>" + URLEncoder.encode(cursor.getString(15).toString(), "UTF-8") + "</CMPID>";
                        html = html + "<ITEMCOUNT>" + URLEncoder.encode(cursor.getString(16).toString(), "UTF-8") + "</ITEMCOUNT>";
                        html = html + "<PARTYGSTIN>" + URLEncoder.encode(cursor.getString(17).toString(), "UTF-8") + "</PARTYGSTIN>";
                        html = html + "<PARTYSTATE>" + URLEncoder.encode(cursor.getString(18).toString(), "UTF-8") + "</PARTYSTATE>";
                        html = html + "<SALESMODE>" + URLEncoder.encode(cursor.getString(19).toString(), "UTF-8") + "</SALESMODE>";
                        html = html + "<ENTEREDPARTY>" + URLEncoder.encode(cursor.getString(20).toString(), "UTF-8") + "</ENTEREDPARTY>";
                        html = html + "<LEDGERPARENT>" + URLEncoder.encode(cursor.getString(21).toString(), "UTF-8") + "</LEDGERPARENT>";
                        html = html + "<VCHTYPE>" + URLEncoder.encode(cursor.getString(22).toString(), "UTF-8") + "</VCHTYPE>";
                        html = html + "<SALESINVNO>" + URLEncoder.encode(cursor.getString(23).toString(), "UTF-8") + "</SALESINVNO>";
                        html = html + "<PREFIX>" + URLEncoder.encode(cursor.getString(24).toString(), "UTF-8") + "</PREFIX>";
                        html = html + "<VOUCHERNUMBER>" + URLEncoder.encode(cursor.getString(25).toString(), "UTF-8") + "</VOUCHERNUMBER>";

                        //ITEMS
                        String itemQuery = "Select OrderID, ItemID, ItemName, Qty, Unit, Rate, Vat," +
                                " VatAmt, total,disc, discval,Ledger,fQty From SalesDetails " +
                                " where CompanyId=" + g.getCompany() + " and OrderID=" + orderID;

                        Cursor itemsCursor = Gloabal.dbConnection.GetCursor(itemQuery);
                        itemsCursor.moveToFirst();

                        for (int k = 0; k < itemsCursor.getCount(); k++) {
                            html = html + "<ITEMS>";
                            html = html + "<ORDERID>" + URLEncoder.encode(itemsCursor.getString(0).toString(), "UTF-8") + "</ORDERID>";
                            html = html + "<ITEMID>" + URLEncoder.encode(itemsCursor.getString(1).toString(), "UTF-8") + "</ITEMID>";
                            html = html + "<ITEMNAME>" + URLEncoder.encode(itemsCursor.getString(2).toString(), "UTF-8") + "</ITEMNAME>";
                            html = html + "<QTY>" + URLEncoder.encode(itemsCursor.getString(3).toString(), "UTF-8") + "</QTY>";
                            html = html + "<UNIT>" + URLEncoder.encode(itemsCursor.getString(4).toString(), "UTF-8") + "</UNIT>";
                            html = html + "<RATE>" + URLEncoder.encode(String.valueOf(itemsCursor.getDouble(5)).toString(), "UTF-8") + "</RATE>";
                            html = html + "<VAT>" + URLEncoder.encode(itemsCursor.getString(6).toString(), "UTF-8") + "</VAT>";
                            // VATAMT is always sent as 0.0. The selected VatAmt column (index 7)
                            // is never read.
                            html = html + "<VATAMT>" + URLEncoder.encode("0.0", "UTF-8") + "</VATAMT>";
                            html = html + "<TOTAL>" + URLEncoder.encode(String.valueOf(itemsCursor.getDouble(8)).toString(), "UTF-8") + "</TOTAL>";
                            html = html + "<DISCP>" + URLEncoder.encode(itemsCursor.getString(9).toString(), "UTF-8") + "</DISCP>";
                            html = html + "<DISCV>" + URLEncoder.encode(itemsCursor.getString(10).toString(), "UTF-8") + "</DISCV>";
                            html = html + "<LEDGER>" + URLEncoder.encode(itemsCursor.getString(11).toString(), "UTF-8") + "</LEDGER>";
                            html = html + "<FREEQTY>" + URLEncoder.encode(String.valueOf(itemsCursor.getDouble(12)).toString(), "UTF-8") + "</FREEQTY>";
                            html = html + "</ITEMS>";
                            itemsCursor.moveToNext();
                        }
                        itemsCursor.close();

                        String  LedgerTableName  = "SalesLedgerDetails" ;

                        // With taxSeprate set to 1, ledger rows are taken from SalesLedgerDetails2
                        // instead of SalesLedgerDetails.
                        if (permissions.taxSeprate ==1) {
                            LedgerTableName = "SalesLedgerDetails2";
                        }
                        String ledgerQuery = "Select OrderID,Ledger, Rate ,Amount From " +
                                LedgerTableName + " where CompanyId=" + g.getCompany() + " and OrderID=" + orderID;

                        Cursor ledgerCursor = Gloabal.dbConnection.GetCursor(ledgerQuery);
                        ledgerCursor.moveToFirst();

                        for (int p = 0; p < ledgerCursor.getCount(); p++) {
                            html = html + "<LEDGERS>";
                            html = html + "<ORDID>" + URLEncoder.encode(ledgerCursor.getString(0).toString(), "UTF-8") + "</ORDID>";
                            html = html + "<LEDGER>" + URLEncoder.encode(ledgerCursor.getString(1).toString(), "UTF-8") + "</LEDGER>";
                            html = html + "<RATE>" + URLEncoder.encode(ledgerCursor.getString(2).toString(), "UTF-8") + "</RATE>";
                            html = html + "<AMT>" + URLEncoder.encode(String.valueOf(ledgerCursor.getDouble(3)).toString(), "UTF-8") + "</AMT>";
                            html = html + "</LEDGERS>";
                            ledgerCursor.moveToNext();
                        }
                        ledgerCursor.close();

                        html = html + "</SALES>";
                        cursor.moveToNext();
                    }

                    cursor.close();
                    html = html + "</ENVOLOPE>";

                    Log.e("html", html);

                    String stringUrl;
                    final String uploadSales= "/Tally/SendSales.aspx";


                    stringUrl = g.getAppUrl() + uploadSales;

                    // If either freeQty or VchType is enabled, the batch goes to SendSalesnew.aspx
                    // instead.
                    if(g.getApplicationFeatures().freeQty == 1 || g.getApplicationFeatures().VchType==1)
                        stringUrl = g.getAppUrl() + "/Tally/SendSalesnew.aspx";


                    URL url = new URL(stringUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
                        urlConnection.setReadTimeout(10000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                        // getBytes uses the platform default charset. Tags and the encoded values
                        // are ASCII, but the three HEAD values are inserted without encoding.
                        byte[] bytes = html.getBytes();
                        out.write(bytes);
                        out.flush();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        StringBuilder responseOutput = new StringBuilder();

                        while ((line = reader.readLine()) != null) {
                            responseOutput.append(line);
                            // Each response line gets a '\n', so the result ends with a newline.
                            // toIdList trims it off each part.
                            responseOutput.append('\n');
                        }

                       return responseOutput.toString();
                    } finally {
                        // This runs even after the return above, so the connection is released on
                        // success and on failure.
                        urlConnection.disconnect();
                    }

                } catch (Exception e) {
                    // A NULL in any text column makes getString return null, and the following
                    // toString() then throws. The exception ends up here, so the method returns
                    // null and no part of the batch is sent.
                    e.toString();
                }
            }

            return null;
        }
    }

}
