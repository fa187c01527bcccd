package com.melritia.gopika.mposroutesale.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.util.ArrayList;

public class SalesEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener, OnClickListener{

	ListView listView;
	String ItemID="",PrevGrp,ItemName="",Unit="",
	ItemTaxType,HSN,ItemCode;

	Double Vat,IGST,CGST,SGST,CESS,KFC,Rate;
	EditText e6,d6,r6,editfreeQty;
	TextView tvItemName,tvClQty,txtprice;
	View freeQtyField,btnAddMore;

	String Qty="",Disc="",FQty="";
	String PartyID="",partyName;
	Context context = this;

	private ArrayList<Integer> selectedItemList;


	ArrayList<InventoryEntry> myList;

	Gloabal g;

	SQLiteDatabase mDatabase;
	UserMenuSettings userMenuSettings;
	ItemAdapter I;
	String selectedMode;

	int selectedItemPos;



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



}
