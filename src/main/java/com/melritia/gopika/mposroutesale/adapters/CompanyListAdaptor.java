/*
 * Binds two-column cursor rows to a list layout, with column 0 as the id and column 1 as the full
 * name.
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

public class CompanyListAdaptor extends CursorAdapter {

    public CompanyListAdaptor(Context context, Cursor cursor, int flags
    ) {
        // The flags argument is ignored and 0 is always passed to the superclass.
        super(context, cursor, 0);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.companylist_view_list_layout, parent, false);
    }



    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView txtid = (TextView) view.findViewById(R.id.txtId);
        TextView txtfullname= (TextView) view.findViewById(R.id.txtfullname);

        String id = cursor.getString(0);
        String fullname=cursor.getString(1);

        txtid.setText(id);
        txtfullname.setText(fullname);
    }
}
