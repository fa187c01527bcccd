/*
 * Binds each price-list cursor row to an inflated row view and merges the quantity range and the
 * unit into a single text field.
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
 * Price list rows: columns 1 to 6 are item name, item code, rate, from quantity, to quantity and
 * unit.
 */
public class ItemPriceAdapter extends CursorAdapter {

    public ItemPriceAdapter(Context context, Cursor c, int flags) {
        // The flags argument is ignored and 0 is passed, so no content observer is registered and
        // the caller refreshes by swapping the cursor.
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_price_row, parent, false);
    }

    /**
     * The rate gets two decimals. The range joins columns 4, 5 and 6, e.g. 1, 10 and PCS give "1 -
     * 10 PCS", and a NULL column prints as "null".
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.txtPriceItemName)).setText(cursor.getString(1));
        ((TextView) view.findViewById(R.id.txtPriceItemCode)).setText(cursor.getString(2));
        ((TextView) view.findViewById(R.id.txtPriceRate)).setText(String.format("%.2f", cursor.getDouble(3)));
        ((TextView) view.findViewById(R.id.txtPriceQtyRange)).setText(cursor.getString(4) + " - " + cursor.getString(5) + " " + cursor.getString(6));
    }
}
