/*
 * Shows cursor rows as single-row items with a name, and marks the row whose id equals the
 * selected group id with a visible indicator. Column 0 is read as the id, column 1 as the shown
 * name and column 2 as a day allocation string. These values are packed in a DataHolder stored
 * under R.id.dataholder, so code holding the view can read the row's values back.
 */
package com.melritia.gopika.mposroutesale.adapters.weekendadapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.R;

public class CompanyListAdapter extends CursorAdapter {
    int selectedGroupId;

    public CompanyListAdapter(final Context context, final Cursor cursor, int selectedGroupId) {
        super(context, cursor,0);
        this.selectedGroupId = selectedGroupId;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
       return LayoutInflater.from(context).inflate(R.layout.adapter_companylist_singlerow, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
        View indicator = view.findViewById(R.id.indicator);

        // A fresh holder on every bind replaces the tag left by any earlier row this recycled view
        // showed.
        DataHolder dataRow = new DataHolder();
        dataRow.id = cursor.getInt(0);
        dataRow.weekName = cursor.getString(1);
        dataRow.dayallocation = cursor.getString(2);
        view.setTag(R.id.dataholder,dataRow);

        // The else branch is needed because views are recycled, and a reused row would otherwise
        // keep the marker from an earlier selected row.
        if (dataRow.id == selectedGroupId) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        tvCompanyName.setText(dataRow.weekName);
    }
    public class DataHolder
    {
        public int id;
        public String weekName,dayallocation;
    }
}
