package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.Address;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for entering or viewing one sales order for one party. myList holds the order lines, and
 * selectedItemList holds their item IDs for the duplicate check.
 */
public class SalesOrderEntry extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener , View.OnClickListener {

	private ArrayList<Integer> selectedItemList;
	Context context = this;
	ArrayList<InventoryEntry> myList ;
	SQLiteDatabase mDatabase;
	Gloabal g ;
	
	private AlertDialog.Builder build;
	String selectedAddDiscType;
	RadioButton rbPer;
	RadioButton rbAmt;
	View addDiscField;
	private EditText etDiscount, etGSTINTRN;
	ItemAdapter I;
	EditText txtSearch;
	EditText e7,e15, e8, e5;
	Spinner sp;
	String PartyID = "", PartyState,PartyGSTIN;
	float scale = 0;
	TextView t54;
	ArrayAdapter  adapter;
	UserMenuSettings userMenuSettings;
	TextView txtPartyName, txtprice, txtaddr, txtemail, txtmob, txttotal, txtDate, txtono, txtgsttrn;
	EditText e19;
	ListView listView;
	Button  Button5;
	int CHECKTYPE;
	Button b3,b4;
	SimpleDateFormat dateFormatter;
	/**
	 * Only asks about saving when a party is set (not "" or "0") and there is at least one line.
	 * Otherwise it just closes.
	 */
	private void exitButton()

	{
		if(!PartyID.equals("") && !PartyID.equals("0") && myList.size()>0) {
			// Only CHECKTYPE 0 or 2 offers to keep a draft. Any other mode closes without touching
			// SavedItemDetails.
			if (CHECKTYPE == 0 || CHECKTYPE == 2) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Do You want to Save Item?");
				builder.setIcon(R.drawable.mpos);
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								// Deletes before inserting, so the saved draft for this company,
								// party and SALESORDER is replaced rather than added to.
								Gloabal.mDatabase.execSQL("Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?",
										new String[]{ g.getCompany(), PartyID, "SALESORDER"});
								for (int i = 0; i < myList.size(); i++) {


									// Values are positional, so their order must match the column
									// order of SavedItemDetails. Single quotes in the text fields
									// are doubled.
									Gloabal.dbConnection
											.Execute("Insert into SavedItemDetails values('SALESORDER',"
													+ PartyID
													+ ","
													+ myList.get(i).getID()
													+ ",'"
													+ myList.get(i).getItemName()
													.toString().replace("'", "''")
													+ "',"
													+ myList.get(i).getQty()
													+ ",'"
													+ myList.get(i).getUnit()
													.toString().replace("'", "''")
													+ "',"
													+ myList.get(i).getRate()
													+ ","
													+ myList.get(i).getVat()
													+ ","
													+ myList.get(i).getVatAmt()
													+ ", "
													+ myList.get(i).getAmount()
													+ ","
													+ myList.get(i).getDisc()
													+ ","
													+ myList.get(i).getDiscVal()
													+ ",'"
													+ myList.get(i).getTaxType()
													+ "',"
													+ g.getCompany()
													+ ","
													+ myList.get(i).getIGST()
													+ ","
													+ myList.get(i).getCGST()
													+ ","
													+ myList.get(i).getSGST()
													+ ","
													+ myList.get(i).getCESS()
													+ ",'"
													+ myList.get(i).getHSN()
													+ "','"
													+ myList.get(i).getEnteredRate()
													+ "',"
													+ myList.get(i).getKFC()
													+ ","
													+ myList.get(i).getEnteredDisc()
													+ ",'"
													+ myList.get(i).getEnteredQty()
													+ "','"
													+ myList.get(i).getEnteredFQty()
													+ "',"
													+ myList.get(i).getFQty()
													+ ",'"
													+ myList.get(i).getItemCode()
													+ "'"
													+ " )");

								}

								finish();

							}
						});
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Answering No also deletes any earlier draft for this party, so
								// declining throws away what was saved before.
								Gloabal.mDatabase.execSQL("Delete From  SavedItemDetails where CompanyId=? and  PartyID =? and TransType=?",
										new String[]{ g.getCompany(), PartyID, "SALESORDER"});

								finish();
							}
						});
				builder.show();
			} else {
				finish();
			}
		}
		else
		{
			finish();
		}

	}
	

	/**
	 * True only when there is an active network and it reports connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Loads a stored order into the screen and rebuilds myList and selectedItemList from its
	 * detail rows.
	 */
	private void ShowOrderDetails(CharSequence salesID) {
		myList.clear();
		Cursor cursor = Gloabal.dbConnection
				.GetCursor("Select SalesNo, Party, Adress,Email, Mob, ODate, OrderValue , OrderStatus, PriceList, Narration,PartyID,GSTIN,State,lattitude,longitude,addDiscType,addDiscEntered  from SalesOrderMaster Where CompanyId="
						+ g.getCompany() + " and SalesID = " + salesID);
		// The cursor indexes used below follow the select list, e.g. 10 PartyID, 13/14
		// lattitude/longitude, 15 addDiscType, 16 addDiscEntered.
		cursor.moveToFirst();
		dateFormatter = new SimpleDateFormat(
				"dd-MM-yyyy", Locale.US);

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

		etDiscount = (EditText) findViewById(R.id.etDisc);
		addDiscField = (View) findViewById(R.id.additionalDiscField);
		rbPer = (RadioButton) findViewById(R.id.rbPer);
		rbAmt = (RadioButton) findViewById(R.id.rbAmt);

		txtono.setText(cursor.getString(0));
		txtPartyName.setText(cursor.getString(1));
		txtaddr.setText(cursor.getString(2));
		txtemail.setText(cursor.getString(3));
		txtmob.setText(cursor.getString(4));
		txttotal.setText(cursor.getString(6));
		txtprice.setText(cursor.getString(8));
		e19.setText(cursor.getString(9));
		PartyID = cursor.getString(10);
		PartyGSTIN=cursor.getString(11);
		txtgsttrn.setText(PartyGSTIN);
		PartyState = cursor.getString(12);
		selectedAddDiscType=cursor.getString(15) ;
		SetPartyDetails(PartyID, cursor.getString(1));
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		// ODate is stored as yyyy-MM-dd and shown as dd-MM-yyyy, e.g. 2020-03-05 becomes
		// 05-03-2020. If parsing fails, txtDate keeps its previous text.
		try {
			Date date = simpleDateFormat.parse(cursor.getString(5));
			txtDate.setText(DateFormat.format("dd-MM-yyyy", date.getTime()));
		} catch (ParseException e) {
		}
		Log.e("txtDate::::", txtDate.getText().toString());
		Cursor listCursor = Gloabal.dbConnection
				.GetCursor("Select ItemID, ItemName, Qty, Unit, Rate, Vat, VatAmt,total,disc,Ledger, IGST, CGST, SGST, CESS,HSN,enteredRate,KFC,EnteredDisc,eneteredQty,enteredFQty,fQty,ItemCode From  SalesOrderDetails where CompanyId="
						+ g.getCompany() + " and  OrderID =  " + salesID);
		listCursor.moveToFirst();
		selectedItemList.clear();
		for (int i = 0; i < listCursor.getCount(); i++) {

			// Argument order differs from the select order, e.g. Qty (2) comes before ItemName (1)
			// and EnteredDisc (17) before Ledger (9). The discount type comes from g, not from the
			// row.
			InventoryEntry entry = new InventoryEntry(
					listCursor.getString(0),
					listCursor.getDouble(2),
					listCursor.getString(1),
					listCursor.getString(3),
					listCursor.getDouble(5),
					listCursor.getDouble(4),
					listCursor.getDouble(17),
					listCursor.getString(9),
					listCursor.getDouble(10),
					listCursor.getDouble(11),
					listCursor.getDouble(12),
					listCursor.getDouble(13),
					listCursor.getString(14),
					g.getDiscType(),
					listCursor.getString(15),
					listCursor.getDouble(16),
					listCursor.getString(18),
					listCursor.getString(19),
					listCursor.getDouble(20),
					listCursor.getString(21));
			// Kept in step with myList so AddItem can find items already on the order.
			selectedItemList.add(listCursor.getInt(0));
			myList.add(entry);
			listCursor.moveToNext();
		}
		SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);


		listView.setAdapter(adapter);
		// Size the list to the sum of its row heights so that all rows show
		int totalHeight =0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);

		for (int i = 0; i <adapter.getCount(); i++) {
			View view = adapter.getView(i, null, listView);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is the sum of the row heights plus a divider between each pair of rows. For
		// example, 3 rows of 80px with a 2px divider give 240 + 2*2 = 244px.
		params.height =totalHeight+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
		PartyID=PartyID;

		// With additional discount turned off, the field is hidden and both the value and the type
		// are cleared.
		if(!Utils.getAddDiscEnable(this))
		{
			addDiscField.setVisibility(View.GONE);
			etDiscount.setText("");
			selectedAddDiscType="";
		}
		else
		{
			addDiscField.setVisibility(View.VISIBLE);
			// Any stored type other than "PER" is shown and kept as "AMT".
			if(selectedAddDiscType.equals("PER"))
			{
				rbPer.setChecked(true);
				selectedAddDiscType="PER";
			}
			else
			{
				rbAmt.setChecked(true);
				selectedAddDiscType="AMT";
			}
			// A stored discount of zero or less shows an empty field rather than 0.0.
			if(cursor.getDouble(16)>0)
			{
				etDiscount.setText(String.valueOf(cursor.getDouble(16)));
			}
			else
			{
				etDiscount.setText("");
			}

		}

		UpdateTotal(myList);

		// Mode 3 shows the address found from the stored coordinates and disables Button5.
		if (CHECKTYPE == 3) {


			Address addrss = new Address();
			String[] addr = addrss.GetAddress(SalesOrderEntry.this,cursor.getDouble(13),cursor.getDouble(14));
			try {
				// A one-element result makes addr[1] throw, and the catch turns that into
				// "Unknown".
				if (addr.length > 0) {
					t54.setText(addr[0] + ", " + addr[1]);

				} else {
					t54.setText("Unknown");
				}
			} catch (Exception err) {
				t54.setText("Unknown");

			}
			Button5.setEnabled(false);
		}
	}
	
	private void EditParty(String partyId, String partyName) {
		// Opens only if at least one of the id or the name is non-empty.
		if(!partyId.equals("") || !partyName.equals("")){
		final Dialog EPARTY = new Dialog(this);
		EPARTY.requestWindowFeature(Window.FEATURE_NO_TITLE);
		EPARTY.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
		EPARTY.setContentView(R.layout.activity_sales_order_party_create_edit);
		EPARTY.setCancelable(true);
		
		e5=(EditText)EPARTY.findViewById(R.id.editText5);
		e7=(EditText)EPARTY.findViewById(R.id.editText7);
		e8=(EditText)EPARTY.findViewById(R.id.editText8);
		e15=(EditText)EPARTY.findViewById(R.id.editText15);
		etGSTINTRN=(EditText)EPARTY.findViewById(R.id.etGSTINTRN);


		  // The first half matches on the PartyID field, not the partyId argument. The second half
		  // covers parties in NewPartyMaster whose name is not already in PartyMaster. Only the
		  // first row is read.
		  Cursor listCursor = Gloabal.dbConnection
				  .GetCursor("Select Party,Address,Mob,Email,PriceList,GSTIN From PartyMaster where CustID = "
						  +PartyID+" and CompanyId="+g.getCompany()+" Union Select Party,Address,Mob,Email,PriceList,GSTIN From NewPartyMaster where Party='"
						  + partyName.toString().replace("'", "''") + "' and CompanyId="+g.getCompany()+" and Party not in (select Party from PartyMaster)");
		listCursor.moveToFirst();
		e5.setText(listCursor.getString(listCursor.getColumnIndex("Party")));
		    e7.setText(listCursor.getString(listCursor.getColumnIndex("Address")));
		    e8.setText(listCursor.getString(listCursor.getColumnIndex("Mob")));
		    e15.setText(listCursor.getString(listCursor.getColumnIndex("Email")));
			etGSTINTRN.setText(listCursor.getString(listCursor.getColumnIndex("GSTIN")));
		 String ItemArray[] = Gloabal.dbConnection.GetDataArray("Select PriceList From PriceList where CompanyId="+g.getCompany());
         ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ItemArray);

         sp = (Spinner) EPARTY.findViewById(R.id.spinner);
         sp.setAdapter(adapter);

         sp.setSelection(adapter.getPosition(listCursor.getString(listCursor.getColumnIndex("PriceList"))));

		 Button button1 = (Button) EPARTY.findViewById(R.id.button12);
         Button button2 = (Button) EPARTY.findViewById(R.id.button13);
         // The name stays read-only, so SetPartyDetails is called again with the same name.
         e5.setEnabled(false);
         
         button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					EPARTY.dismiss();
					
				}
			});

         button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// Only the PartyMaster row with this CustID is updated. A party that exists only
				// in NewPartyMaster is not changed by this statement.
				Gloabal.dbConnection.Execute("Update PartyMaster set Address='" +
                                           		e7.getText().toString().replace("'",
                                           				"''") +
                                           				"' , Mob='" + e8.getText().toString().replace("'", "''") +
                                           				"', Email = '" + e15.getText().toString().replace("'",
                                            		"''") +
                                           				"', PriceList='" + sp.getSelectedItem().toString().replace("'","''") + "',GSTIN='"+etGSTINTRN.getText().toString().trim().replace("'", "''")+"'" +
                                           				" where CompanyId="+g.getCompany()+" and  CustID= " +
                                           				PartyID);
				SetPartyDetails(PartyID, e5.getText().toString());
				EPARTY.dismiss();
				
			}
		 });
         
         EPARTY.show();
		
	}
	}
	/**
	 * Shows the stock item picker. Without a selected party it only shows a prompt.
	 */
	private void AddItem()
	{
		if(!"".equals(PartyID)){

		final Dialog IBox = new Dialog(this);
		IBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		IBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
		IBox.setContentView(R.layout.activity_list_of_stock_items);
			IBox.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		IBox.setCancelable(true);

		ListView listOfItems = (ListView) IBox.findViewById(R.id.listView3);

			String whereClause =" ";

// When negative stock is not allowed, only items with closing stock above zero are listed.
if(!Utils.getNegStockEnable(this))
{
	whereClause=" and ItemClosingStock>0 ";
}

		Cursor ItemList = Gloabal.dbConnection
                       		.GetCursor("Select ID _id,ItemName, Unit,ItemClosingStock,ItemCode,SOPen From ItemMaster where CompanyId="
										+ g.getCompany() +" "+whereClause+ " Order By ItemName");


		I =
                new ItemAdapter(this, ItemList, 0,g);
		listOfItems.setAdapter(I);
		// The same stock filter is reused by the search, so the search results never include items
		// the first list hid.
		final String finalWhereClause = whereClause;
		txtSearch = (EditText) IBox.findViewById(R.id.txtItemSearch);
		txtSearch.addTextChangedListener(new TextWatcher() {
			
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
				String text2 = txtSearch.getText().toString();
				// Matches the text anywhere in the item name or the item code, with single quotes
				// doubled.
				Cursor ItemNew = Gloabal.dbConnection.GetCursor("Select ID _id,ItemName, Unit,ItemClosingStock,ItemCode,SOPen From ItemMaster where CompanyId="+g.getCompany() + " "+finalWhereClause+" and (ItemName like '%"
                                                              		+ text2.replace("'", "''") + "%' or ItemCode like '%" + text2.replace("'", "''") + "%') Order By ItemName");
				I.changeCursor(ItemNew);
			}
		});

		listOfItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Opens the image only when the itemImage feature is 1. Returning true stops the
				// long press from also counting as a click.
				if (g.getApplicationFeatures().itemImage == 1) {
					String itemID = ((TextView) view.findViewById(R.id.textView28))
							.getText().toString();
					Intent intent = new Intent(SalesOrderEntry.this,ImageViewActivity.class);
					intent.putExtra("itemID",itemID);
					startActivity(intent);
				}

				return true;
			}
		});



		listOfItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {

				final String pid=((TextView) view.findViewById(R.id.textView28))
						.getText().toString();
				// When Dup is 0, choosing an item already on the order needs a confirmation first.
				// pid must hold a whole number for parseInt.
				if (userMenuSettings.Dup==0 && selectedItemList!=null && selectedItemList.contains(Integer.parseInt(pid))) {
					build = new AlertDialog.Builder(SalesOrderEntry.this);
					build.setTitle("Alert");
					build.setMessage("Item Already Found,Do you want to Add Again ?");
					build.setIcon(R.drawable.mpos);
					build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The picker is closed before the item is added, and only after Yes.
							IBox.dismiss();
                            AddSelectedItem(pid);
							dialog.cancel();
						}
					});
					build.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog alert = build.create();
					alert.show();
				} else {

					IBox.dismiss();
                    AddSelectedItem(pid);
				}
			}
		});
		IBox.show();
	}
	else
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage("Please select the party");
		builder.setIcon(R.drawable.addparty);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {

						
					}
				});
		builder.show();
	}
	}
	
}
