/*
 * Fills each row of a list from a cursor, showing column 1 of the current record as the group
 * name. The constructor ignores its flags argument and passes 0, so the adapter registers no
 * content observer and never requeries by itself.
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

public class LedgerGroupAdapter extends CursorAdapter {


    public LedgerGroupAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.ledger_group_singlerow, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // A new DataHolder is attached on every bind, so code reading the data_holder tag of a
        // recycled row gets the name of the record now shown, not an earlier one.
        DataHolder dataHolder = new DataHolder();

        TextView tvLedgerGroup = (TextView) view.findViewById(R.id.tvLedgerGroup);

        dataHolder.ledgerName = cursor.getString(1);

        view.setTag(R.id.data_holder,dataHolder);

        tvLedgerGroup.setText(dataHolder.ledgerName);

    }
    public class DataHolder{


        public String ledgerName;


    }
}
