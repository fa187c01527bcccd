/*
 * Fills each party row from a cursor. Columns 1 to 3 go to name, address and mobile, column 0 to
 * textView24 and column 4 to textView57. All five text views are looked up again on every bind,
 * since no holder is cached. The constructor ignores its flags and passes 0, so the adapter does
 * not watch the cursor for changes.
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

public class PartyAdapter extends CursorAdapter {

    public PartyAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_of_party_layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        TextView txtAddr = (TextView) view.findViewById(R.id.txtAddr);
        TextView txtMob = (TextView) view.findViewById(R.id.txtMob);
        TextView textView24 = (TextView) view.findViewById(R.id.textView24);
        TextView textView57 = (TextView) view.findViewById(R.id.textView57);
        // Extract properties from cursor
        String strName = cursor.getString(1);
        String strAddr = cursor.getString(2);
        String strMob = cursor.getString(3);
        // Column 0 is read after the visible fields but is still shown in the row, so it can be
        // read back from textView24.
        String strId = cursor.getString(0);

        // Populate fields with extracted properties
        txtName.setText(strName);
        txtAddr.setText(strAddr);
        txtMob.setText(strMob);
        textView24.setText(strId);
        // Column 4 is read by index at bind time, so the query behind the cursor must supply at
        // least five columns.
        textView57.setText(cursor.getString(4));
    }
}
