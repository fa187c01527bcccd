/*
 * Lets the user choose a ledger group, taken from LedgerGroup names that appear as a parent in
 * PartyMaster for the current company, and saves its name and day allocation through Utils. At
 * start, a stored week day preselects the group of that name; with none stored, the first group is
 * preselected. The full list is then shown, with the selected group's ID passed to
 * CompanyListAdapter. Each tap saves the new choice and builds a new adapter over the same cursor,
 * which stays open until onDestroy closes it.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.weekendadapter.CompanyListAdapter;
import com.melritia.gopika.mposroutesale.helper.Utils;

public class WeekSwitchingActivity extends BaseActivity {

    private SQLiteDatabase mDatabase;
    private Gloabal application;

    private TextView tvSelectComp;
    private ListView lvCompanyList;

    /**
     * Shared by every adapter this screen builds, so it must stay open until onDestroy.
     */
    Cursor cur;
    private CompanyListAdapter adapter;
    private int selectedGroupId;

    ProgressDialog progressDialog = null;
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStop() {
        // Dismisses a dialog that is still showing so it does not outlive the visible screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (cur != null) {
            cur.close();
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_switching);
        mDatabase = Gloabal.mDatabase;
        application = (Gloabal)getApplicationContext();

        tvSelectComp = (TextView) findViewById(R.id.tvSelectComp);
        lvCompanyList = (ListView) findViewById(R.id.lvCompanyList);

        String query="";
        // A stored week day narrows the lookup to that group name; if no group matches,
        // selectedGroupId stays 0 and the label keeps its layout text.
        if(Utils.getweekDay(this).length()>0){
            query = "select ID as _id ,Groupname,DayAllocation  From LedgerGroup where Groupname='"+ Utils.getweekDay(WeekSwitchingActivity.this).replace("'", "''")+"' and Groupname in (select distinct parent from PartyMaster  where CompanyId="+application.getCompany()+")";
        }else{
            query = "select ID as _id ,Groupname,DayAllocation  From LedgerGroup where Groupname in (select distinct parent from PartyMaster  where CompanyId="+application.getCompany()+")";
        }



        Cursor groupCursor = Gloabal.dbConnection.GetCursor(query);
        if (groupCursor != null && groupCursor.getCount() > 0) {

            // From the starting position before the first row, moveToNext lands on the first row.
            groupCursor.moveToNext();
            selectedGroupId = groupCursor.getInt(0);
            tvSelectComp.setText(groupCursor.getString(1));

        }
        if (groupCursor != null) {
            groupCursor.close();
        }


         query = "select ID as _id ,Groupname,DayAllocation  From LedgerGroup where Groupname in (select distinct parent from PartyMaster  where CompanyId="+application.getCompany()+")";
         cur = Gloabal.dbConnection.GetCursor(query);

        adapter = new CompanyListAdapter(WeekSwitchingActivity.this, cur, selectedGroupId);
        lvCompanyList.setAdapter(adapter);

        lvCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each row view carries its group's id, name and day allocation under the
                // dataholder tag, set by the adapter.
                CompanyListAdapter.DataHolder holder = (CompanyListAdapter.DataHolder) view.getTag(R.id.dataholder);
                selectedGroupId = holder.id;
                Utils.setWeekDay(WeekSwitchingActivity.this,holder.weekName);
                Utils.setDayAllocation(WeekSwitchingActivity.this,holder.dayallocation);
                tvSelectComp.setText(holder.weekName);
                // Rebuilt with the same cursor so the adapter receives the new selectedGroupId.
                adapter = new CompanyListAdapter(WeekSwitchingActivity.this, cur, selectedGroupId);
                lvCompanyList.setAdapter(adapter);
            }
        });
    }

}
