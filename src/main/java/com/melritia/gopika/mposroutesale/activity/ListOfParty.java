/*
 * Lists the company's parties, filters them as the search box changes, and on a row tap opens the
 * customer menu for that party. Each load builds a query from the current search text. The result
 * goes into one adapter, which is created on the first load and reused after that. When the LG
 * feature flag is 1, only parties whose parent matches the week-day name from Utils.getweekDay are
 * listed.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
import com.melritia.gopika.mposroutesale.helper.Utils;

public class ListOfParty extends AppCompatActivity {

	private static String[] week = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	SQLiteDatabase mDatabase;
	EditText txtSearch;
	ListView listView;
	Bundle bundleExtras;
	PartyAdapter partyAdapter=null;
	Gloabal appGlobal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_of_party);

		appGlobal = (Gloabal) getApplicationContext();
		// Row taps open the customer menu only when the activity was started with extras.
		bundleExtras=getIntent().getExtras();

		mDatabase= Gloabal.mDatabase;
		listView=(ListView)findViewById(R.id.listView2);
		txtSearch=(EditText)findViewById(R.id.editText14);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if(bundleExtras!=null)

				{
					TextView txt = (TextView)view.findViewById(R.id.textView24);
					Intent intent =new Intent(ListOfParty.this,CustomerListMenu.class);
					// The text of textView24 in the tapped row is passed on as PARTYID.
					intent.putExtra("PARTYID",String.valueOf(txt.getText()));
					startActivity(intent);
				}
			}
		});


		txtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String search=txtSearch.getText().toString();
				// Quotes are doubled before the text reaches the SQL literals in loadPartyList.
				search = search.replace("'","''");
				loadPartyList(search);
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// An empty search term makes both LIKE patterns '%%', which matches every party of the
		// company.
		loadPartyList("");
	}


	private void loadPartyList(String search){
		try{
			// The term matches the party name or the mobile number anywhere inside it, so "98"
			// matches any number containing 98; results are sorted by party name.
			String partyQuery = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + appGlobal.getCompany() + " and (Party like '%" + search + "%' or Mob like '%" + search + "%') order by Party";

			if (appGlobal.getApplicationFeatures().LG == 1) {
				String weekDay = "'" + Utils.getweekDay(Gloabal.mContext).replace("'", "''") + "'";
				partyQuery = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in("+weekDay+") and CompanyId="+appGlobal.getCompany()+" and (Party like '%" + search + "%' or Mob like '%" + search + "%') order by Party";
			}
			Cursor partyList = Gloabal.dbConnection.GetCursor(partyQuery);

			if(partyAdapter==null){
				partyAdapter = new PartyAdapter(this, partyList, 0);
				listView.setAdapter(partyAdapter);
			}else{
				// changeCursor closes the previous cursor, so repeated searches don't keep old
				// results open.
				partyAdapter.changeCursor(partyList);
			}

		}catch(Exception e){

		}

	}
}
