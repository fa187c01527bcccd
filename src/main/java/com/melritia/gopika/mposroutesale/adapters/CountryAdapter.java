package com.melritia.gopika.mposroutesale.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melritia.gopika.mposroutesale.R;

/**
 * Reads columns 1 to 5. Column 0 is not read, but CursorAdapter still needs an _id column in the
 * cursor.
 */
public class CountryAdapter extends CursorAdapter {
    public CountryAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_row_textview, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);
        // The holder is stored under a keyed tag, so the row can carry a second tag for its data.
        view.setTag(R.id.adapter_holder, viewHolder);

        return view;
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.adapter_holder);
        // A new DataHolder is built on every bind, so a recycled row always carries the country of
        // the row it now shows. Code using the row reads it back through the data_holder tag.
        DataHolder dataHolder = new DataHolder();
        dataHolder.countryId = cursor.getInt(1);
        dataHolder.countryName = cursor.getString(2);
        dataHolder.MainCurrency = cursor.getString(3);
        dataHolder.DecimalCurrency = cursor.getString(4);
        dataHolder.CurrencyNOD = cursor.getInt(5);

        view.setTag(R.id.data_holder, dataHolder);

        viewHolder.tvDisplayName.setText(dataHolder.countryName);
    }

    public class ViewHolder{

        TextView tvDisplayName;
    }

    public class DataHolder{
        public int countryId;
        public String countryName;
        public String MainCurrency;
        public String DecimalCurrency;
        public int CurrencyNOD;

    }
}
