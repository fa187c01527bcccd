/*
 * Lists sales orders from a cursor and keeps a set of selected positions. Columns 0 to 4 hold
 * order number, date, party, amount and id. The date is trimmed at its first space, and the amount
 * is shown with two decimals. toggleSelection and selectView change the selection map and call
 * notifyDataSetChanged, and getSelectedIds returns that same map for callers to read.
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

public class SalesOrderAdapter extends CursorAdapter {
    /**
     * Only selected positions are stored. A deselect deletes the key, so size() is the count of
     * selected rows and keyAt walks just those rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    public SalesOrderAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.sales_order_view_list_layout, parent, false);
    }

    public void toggleSelection(int position) {
        // get returns false for an absent key, so toggling flips a position between selected and
        // absent.
        selectView(position, !mSelectedItemsIds.get(position));
    }
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        // Makes the list rebind its visible rows so the changed selection can be redrawn.
        notifyDataSetChanged();
    }
    public SparseBooleanArray getSelectedIds() {
        // Hands out the live map, not a copy. Changes to it change the adapter's selection.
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
        // Rounds to two places in the default locale: 1234.5 shows as "1234.50".
        String amt = String.format("%.2f",cursor.getDouble(3));
        String id = cursor.getString(4);


        // Populate fields with extracted properties
        txtsono.setText(sono);
        // Only the text before the first space is shown, so a trailing time is dropped, and a date
        // with no space is kept whole.
        String [] strDate = date.split(" ");
        txtdate.setText(strDate[0]);
        txtparty.setText(party);
        txtamt.setText(amt);
        textView47.setText(id);
    }
}
