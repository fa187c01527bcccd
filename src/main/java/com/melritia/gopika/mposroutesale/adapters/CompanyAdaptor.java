/*
 * Binds company rows from a cursor to a two-field list layout. It reads column 1 as the id and
 * column 2 as the name, and skips column 0.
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

public class CompanyAdaptor extends CursorAdapter {

    public CompanyAdaptor(Context context, Cursor cursor, int flags
    ) {
        // The flags argument is ignored and 0 is always passed to the superclass.
        super(context, cursor, 0);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.company_list_layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView cmpId = (TextView) view.findViewById(R.id.txtCmpId);
        TextView cmpName = (TextView) view.findViewById(R.id.textView17);

        // Column 1, not column 0, is shown as the company id, so the query must put that value
        // second.
        String id = cursor.getString(1);
        String name=cursor.getString(2);

        cmpId.setText(id);
        cmpName.setText(name);

    }

}
