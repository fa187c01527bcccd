/*
 * Binds each outstanding-bill cursor row to one inflated row view. CursorAdapter calls newView
 * only when no recycled view exists and calls bindView for every row shown, so all five text
 * fields are reset on each bind.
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

/**
 * Bill-wise outstanding rows: columns 1 to 5 are bill date, bill name, pending amount, due date
 * and overdue days.
 */
public class OutstandingDetailsAdapter extends CursorAdapter {

    public OutstandingDetailsAdapter(Context context, Cursor c, int flags) {
        // The flags argument is ignored and 0 is passed, so no content observer is registered; the
        // list changes only when the caller swaps the cursor.
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.outstanding_details_row, parent, false);
    }

    /**
     * The pending amount gets two decimals in the default locale, e.g. 1234.5 shows as 1234.50;
     * the other columns are shown as stored.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.txtBillDate)).setText(cursor.getString(1));
        ((TextView) view.findViewById(R.id.txtBillName)).setText(cursor.getString(2));
        ((TextView) view.findViewById(R.id.txtPending)).setText(String.format("%.2f", cursor.getDouble(3)));
        ((TextView) view.findViewById(R.id.txtDueOn)).setText(cursor.getString(4));
        ((TextView) view.findViewById(R.id.txtOverdueDays)).setText(cursor.getString(5));
    }
}
