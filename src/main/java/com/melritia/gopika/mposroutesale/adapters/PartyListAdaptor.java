/*
 * Fills party list rows from a cursor, showing column 0 as the id, column 1 as the name and column
 * 2 as the amount. Views are found again on every bind. The constructor passes flags 0, so the
 * adapter does not requery or observe the cursor.
 */
package com.melritia.gopika.mposroutesale.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.R;

public class PartyListAdaptor extends CursorAdapter {

    public PartyListAdaptor(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.party_list_layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        TextView txtAmount = (TextView) view.findViewById(R.id.txtAmount);
        TextView txtId = (TextView) view.findViewById(R.id.txtId);
        // Extract properties from cursor
        String strAmount = cursor.getString(2);
        String strName = cursor.getString(1);
        String strId = cursor.getString(0);

        // Populate fields with extracted properties
        txtAmount.setText(strAmount);
        txtName.setText(strName);
        txtId.setText(strId);
    }
}
