/*
 * Binds each cursor row of per-item order totals to an inflated summary row, showing the quantity
 * with its unit and the amount to two decimals.
 */
package com.melritia.gopika.mposroutesale.newreports.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.R;

/**
 * Ordered quantity and amount per item from the device: columns 1 to 5 are item name, item code,
 * quantity, unit and amount.
 */
public class SalesOrderItemSummaryAdapter extends CursorAdapter {

    public SalesOrderItemSummaryAdapter(Context context, Cursor c, int flags) {
        // The flags argument is ignored and 0 is passed, so the list changes only when the caller
        // swaps the cursor.
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.order_item_summary_row, parent, false);
    }

    /**
     * Both numbers are formatted in the default locale, e.g. 12.5 and PCS give "12.50 PCS" and 350
     * gives "350.00".
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.txtSummaryItemName)).setText(cursor.getString(1));
        ((TextView) view.findViewById(R.id.txtSummaryItemCode)).setText(cursor.getString(2));
        ((TextView) view.findViewById(R.id.txtSummaryQty)).setText(String.format("%.2f", cursor.getDouble(3)) + " " + cursor.getString(4));
        ((TextView) view.findViewById(R.id.txtSummaryAmount)).setText(String.format("%.2f", cursor.getDouble(5)));
    }
}
