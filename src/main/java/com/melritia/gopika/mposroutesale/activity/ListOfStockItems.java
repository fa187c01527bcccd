/*
 * Shows the company's stock items with their closing quantity and filters them by name or code as
 * the search text changes. The print button picks a print activity from the configured printer
 * brand and, for some brands, the model from Utils.getPrinterModel. It then launches that activity
 * with TYPE "STOCKITEM" and ID "1". A long press opens an item image screen when the item-image
 * feature is enabled, and the adapter's cursor is released in onDestroy.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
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

public class ListOfStockItems extends AppCompatActivity {

	SQLiteDatabase mDatabase;
	EditText txtSearch;
	Button btnPrint;
	ListView listView;
	ItemAdapter itemAdapter;
	Gloabal appGlobal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_of_stock_items);

		mDatabase=Gloabal.mDatabase;
		appGlobal = (Gloabal) getApplicationContext();


		// The left join keeps items that have no ItemMasterStock row. Closing stock adds the
		// stock-table quantity to the item's ClosingStock, counting each null as 0, so Qty null
		// with ClosingStock 12 gives 12.
		String query="Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId="+appGlobal.getCompany()+"  Order By m.ItemName";
		Cursor itemList = Gloabal.dbConnection.GetCursor(query);

		listView=(ListView)findViewById(R.id.listView3);
		btnPrint=(Button)findViewById(R.id.btnPrint);
		itemAdapter = new ItemAdapter(this, itemList, 0,appGlobal);
		listView.setAdapter(itemAdapter);


		txtSearch=(EditText)findViewById(R.id.txtItemSearch);
		txtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String search=txtSearch.getText().toString();

				// Same query as the initial load, narrowed to items whose name or code contains
				// the search text, with single quotes doubled so they stay inside the literals.
				String query="Select m.ID _id,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock,m.ItemCode,m.SOPen From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId="+appGlobal.getCompany()+" and (m.ItemName like '%"+search.replace("'","''")+"%' or m.ItemCode like '%"+search.replace("'","''")+"%') Order By m.ItemName";
				Cursor itemLists = Gloabal.dbConnection.GetCursor(query);

				// changeCursor closes the previous cursor.
				itemAdapter.changeCursor(itemLists);

			}
		});


		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// The long press is always consumed, whether or not the image screen opens.
				if(appGlobal.getApplicationFeatures().itemImage==1){


					// textView28 of the pressed row holds the item ID passed on as itemID.
					TextView itemId = (TextView)view.findViewById(R.id.textView28);
					String ItemID=itemId.getText().toString();


					Intent intent = new Intent(ListOfStockItems.this, ImageViewActivity.class);
					intent.putExtra("itemID", ItemID);
					startActivity(intent);
				}

				return true;
			}
		});


		btnPrint.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				// The brand-specific screens are reached only when the printer flag is "Yes";
				// otherwise only the Regular(A4) setting prints.
				if(appGlobal.getIsPrinter().toString().equals("Yes")) {
					Intent intent=null;
					// Epson defaults to the TMP20 screen unless the model is TMP80.
					if(appGlobal.getPrinter().equals("Epson")){
						intent =new Intent(ListOfStockItems.this, PrinterEpsonTMP20Activity.class);
						if(Utils.getPrinterModel(ListOfStockItems.this).equals("TMP80")){
							intent = new Intent(ListOfStockItems.this, PrinterEpsonTMP80Activity.class);
						}

					}
					else if(appGlobal.getPrinter().equals("Sunmi/LS")) {
						// Sunmi/LS handles only the SUNMI20MM and SUNMI80MM models; any other
						// model leaves intent null.
						if (Utils.getPrinterModel(ListOfStockItems.this).equals("SUNMI20MM")) {
							intent = new Intent(ListOfStockItems.this, PrintSOSunmi.class);
						} else if (Utils.getPrinterModel(ListOfStockItems.this).equals("SUNMI80MM")) {
							intent = new Intent(ListOfStockItems.this, PrintSOSunmi80mm.class);
						}
					}
					else if(appGlobal.getPrinter().equals("SoftLand")) {
						intent = new Intent(ListOfStockItems.this, BluetoothChat.class);
					}
					else if(appGlobal.getPrinter().equals("GPrinter")){
						intent =new Intent(ListOfStockItems.this, GprinterActivity.class);
					}
					else if(appGlobal.getPrinter().equals("Ciontek CS10C")){
						intent =new Intent(ListOfStockItems.this, PrintActivity.class);
					}
					else if(appGlobal.getPrinter().equals("NGX")){
						// NGX uses the 2-inch screen only for NGX2INCH and the 3-inch screen for
						// any other model.
						if(Utils.getPrinterModel(ListOfStockItems.this).equals("NGX2INCH")){
							intent =new Intent(ListOfStockItems.this, PrinterNgx2InchActivity.class);
						}
						else{
							intent =new Intent(ListOfStockItems.this, PrinterNgx3InchActivity.class);
						}
					}
					else if(appGlobal.getPrinter().equals("ESC/POS")){
						// ESC/POS defaults to the 58 screen, which is replaced for the ESC80 and
						// ESC50P8 models.
						intent =new Intent(ListOfStockItems.this, PrinterTVS58Activity.class);

						if(Utils.getPrinterModel(ListOfStockItems.this).equals("ESC80")) {
							intent = new Intent(ListOfStockItems.this, PrinterTVS80Activity.class);
						}
						else if(Utils.getPrinterModel(ListOfStockItems.this).equals("ESC50P8")){
							intent = new Intent(ListOfStockItems.this, PrinterTVS50P8Activity.class);
						}
					}
					else if(appGlobal.getPrinter().equals("Rugtek")){
						intent =new Intent(ListOfStockItems.this, BP02Activity.class);
					}



					// An unmatched brand or Sunmi model leaves intent null, and the tap then does
					// nothing.
					if (intent == null)
						return;
					intent.putExtra("TYPE", "STOCKITEM");
					intent.putExtra("ID", "1");

					startActivity(intent);

				}
				else if(appGlobal.getPrinter().equals("Regular(A4)")){
					Intent intent =new Intent(ListOfStockItems.this, PrintDocumentActivity.class);

					intent.putExtra("TYPE", "STOCKITEM");
					intent.putExtra("ID", "1");


					startActivity(intent);
				}
				else{
					// Shown when the printer flag is not "Yes" and the printer is not Regular(A4).
					Toast.makeText(getApplicationContext(),"Printer Disabled", Toast.LENGTH_SHORT).show();
				}

			}
		});




	}

	@Override
	protected void onDestroy() {
		// changeCursor closes the current cursor.
		itemAdapter.changeCursor(null);
		super.onDestroy();
	}
}
