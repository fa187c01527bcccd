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
 * Columns 0 to 4 are number, date, party, amount and id; the date is shown whole, time part
 * included.
 */
public class PaymentAdaptor extends CursorAdapter {

    public PaymentAdaptor(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.payment_view_list_layout, parent, false);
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
        // %.2f rounds half-up, e.g. 12.345 shows as "12.35".
        String amt = String.format("%.2f",cursor.getDouble(3));
        String id = cursor.getString(4);


        // Populate fields with extracted properties
        txtsono.setText(sono);
        txtdate.setText(date);
        txtparty.setText(party);
        txtamt.setText(amt);
        textView47.setText(id);
    }
}
