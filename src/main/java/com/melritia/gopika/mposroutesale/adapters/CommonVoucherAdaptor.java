/*
 * Binds voucher rows from a cursor to a list layout. Column 0 is the voucher number, 1 the date, 2
 * the amount and 3 the party name.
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

public class CommonVoucherAdaptor extends CursorAdapter {

    public CommonVoucherAdaptor(Context context, Cursor cursor, int flags
    ) {
        // The flags argument is not passed on; the superclass always receives 0.
        super(context, cursor, 0);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.commonvoucher_view_list_layout, parent, false);
    }



    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView txtsoNo = (TextView) view.findViewById(R.id.txtsono);
        TextView txtdate = (TextView) view.findViewById(R.id.txtdate);
        TextView txtparty = (TextView) view.findViewById(R.id.txtparty);
        TextView txtamt = (TextView) view.findViewById(R.id.txtamt);
        TextView textView47 = (TextView) view.findViewById(R.id.textView47);


        String soNO = cursor.getString(0);
        String date=cursor.getString(1);
        // Two decimals, so an amount of 1234.5 shows as "1234.50".
        String amt=String.format("%.2f",cursor.getDouble(2));

        String party=cursor.getString(3);
        txtsoNo.setText(soNO);

        // Keeps only the text before the first space, which drops anything after a space such as a
        // time part. A value with no space is kept whole.
        date = date.split(" ")[0];

        txtdate.setText(date);
        txtamt.setText(amt);
        textView47.setText(party);
    }
}
