/*
 * Shows company rows from a cursor in the same single-row layout. Column 0 is read as the id and
 * column 1 as the company name. The row whose id matches the company id given at construction gets
 * a visible indicator. A CompanyDetails holding the row's values is tagged under R.id.dataholder
 * for code that later holds the view.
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
import com.melritia.gopika.mposroutesale.datatypes.CompanyDetails;

public class CompanySwitchListAdapter extends CursorAdapter {
    int selectedCompany;

    public CompanySwitchListAdapter(final Context context, final Cursor cursor, int companyID) {
        super(context, cursor,0);
        this.selectedCompany = companyID;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_companylist_singlerow, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
        View companyIndicator = view.findViewById(R.id.indicator);

        // A new CompanyDetails is made per bind, so a recycled view's tag always carries the
        // current row's id and name.
        CompanyDetails dataRow = new CompanyDetails();
        dataRow.id = cursor.getInt(0);
        dataRow.companyName = cursor.getString(1);
        view.setTag(R.id.dataholder,dataRow);

        // The indicator is hidden explicitly, because a recycled view may still show it from a
        // previously bound selected row.
        if (dataRow.id == selectedCompany) {
            companyIndicator.setVisibility(View.VISIBLE);
        } else {
            companyIndicator.setVisibility(View.GONE);
        }
        tvCompanyName.setText(dataRow.companyName);
    }
}
