/*
 * Lists purchase records from a cursor and keeps a set of selected positions. Columns 0 to 4 hold
 * number, date, party, amount and type. The date is cut at its first space, and the amount is
 * shown with two decimals. toggleSelection and selectView change the selection and call
 * notifyDataSetChanged so the list redraws. getSelectedIds hands out the map itself.
 */
package com.melritia.gopika.mposroutesale.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.R;

public class PurchaseAdapter extends CursorAdapter {
    /**
     * Holds only selected positions. Clearing a selection deletes its key instead of storing
     * false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    public PurchaseAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.purchase_view_list_layout, parent, false);
    }
    public void toggleSelection(int position) {
        // A missing key reads as false, so the first toggle of a position selects it and a second
        // toggle clears it.
        selectView(position, !mSelectedItemsIds.get(position));
    }
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        // Forces the list to rebind its visible rows after each change to the selection.
        notifyDataSetChanged();
    }
    public SparseBooleanArray getSelectedIds() {
        // Returns the adapter's own map, not a copy, so changes made through it alter the
        // selection directly.
        return mSelectedItemsIds;
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView txtsono = (TextView) view.findViewById(R.id.txtsono);
        TextView txtdate = (TextView) view.findViewById(R.id.txtdate);
        TextView txtparty = (TextView) view.findViewById(R.id.txtparty);
        TextView txtamt = (TextView) view.findViewById(R.id.txtamt);
        TextView textView47 = (TextView) view.findViewById(R.id.textView47);
        // Extract properties from cursor
        String sono = cursor.getString(0);
        String date = cursor.getString(1);
        String party = cursor.getString(2);
        // The amount is read as a double and rounded to two places in the default locale: 7.456
        // becomes "7.46".
        String amt = String.format("%.2f",cursor.getDouble(3));
        String Type = cursor.getString(4);


        // Populate fields with extracted properties
        txtsono.setText(sono);
        // split(" ") keeps only the text before the first space, so a date followed by a time
        // shows just the date. A value with no space is shown whole.
        String [] strDate = date.split(" ");
        txtdate.setText(strDate[0]);
        txtparty.setText(party);
        txtamt.setText(amt);
        textView47.setText(Type);
    }
}
