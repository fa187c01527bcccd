/*
 * Lists states from a cursor, showing column 2 as the name and keeping column 3 as the integer
 * state code. newView inflates the row once and stores a ViewHolder under adapter_holder, so
 * bindView reuses the cached text view. Each bind attaches a fresh DataHolder under data_holder,
 * so a click handler can read the name and code of the row's current record. The constructor
 * passes flags 0, so the adapter does not observe the cursor.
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

public class StateAdapter extends CursorAdapter {


    public StateAdapter(Context context, Cursor c) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_row_textview, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);
        view.setTag(R.id.adapter_holder,viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Depends on the holder tag that newView set on the same view. A view without it would
        // give null here.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.adapter_holder);
        DataHolder dataHolder = new DataHolder();

        // Column 3 is read as an int, so a text code such as "07" is stored as 7.
        dataHolder.stateCode = cursor.getInt(3);
        dataHolder.stateName = cursor.getString(2);

        viewHolder.tvDisplayName.setText(dataHolder.stateName);
        view.setTag(R.id.data_holder,dataHolder);
    }
    public class ViewHolder{


        TextView tvDisplayName;


    }
    public class DataHolder{


        public int stateCode;
        public String stateName;


    }
}
