/*
 * Shows an in-memory list of InventoryEntry lines in a recycling list. Each row has name,
 * quantity, rate, tax percent, amount and discount, every number formatted to two decimals. Row
 * views are inflated once and then reused through a holder stored as the view's tag.
 */
package com.melritia.gopika.mposroutesale.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.activity.InventoryEntry;

import java.util.ArrayList;

public class InventoryAdaptor extends BaseAdapter {

    Context context;

    /**
     * Static, so it is shared by every instance and replaced by each new adapter's constructor.
     */
    private static LayoutInflater inflater = null;

    private Activity activity;
    private ArrayList data;
    public Resources res;
    InventoryEntry tempValues = null;
    int i = 0;

    /**
     * Holds the caller's list reference, so changes the caller makes to that list show up after
     * the view is refreshed.
     */
    private ArrayList<InventoryEntry> list = new ArrayList<InventoryEntry>();
    private Gloabal g;

    public InventoryAdaptor(Context context, ArrayList<InventoryEntry> list)
    {


        this.list=list;
        this.context=context;
        g =(Gloabal)context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);


    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entry, so callers must index the list to get the
        // line.
        return position;
    }

    @Override
    public int getCount() {
        // Equal to list.size() in every case, since a size below 1 can only be 0.
        return (list.size()< 1)? 0 : list.size();
    }


    /**
     * Caches the row's TextViews so getView avoids repeated findViewById calls on recycled rows.
     */
    private class MyViewHolder {
        TextView  txtName,txtqty,txtrate,txtVat,txtamt,txtdisc,txtFreeQty;

        public MyViewHolder(View item) {
            txtName = (TextView) item.findViewById(R.id.textView29);
            txtqty=(TextView)item.findViewById(R.id.textView31);
            txtrate=(TextView)item.findViewById(R.id.textView33);
            txtVat=(TextView)item.findViewById(R.id.textView35);
            txtamt=(TextView)item.findViewById(R.id.textView36);
            txtdisc=(TextView)item.findViewById(R.id.textView89);
            txtFreeQty=(TextView)item.findViewById(R.id.txtFreeQty);

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder holder;
        // A null convertView gets a new row and holder; a recycled row reuses the holder kept in
        // its tag.
        if(convertView == null)
        {

            convertView = inflater.inflate(R.layout.salesorderitem, parent  , false  );

            holder = new MyViewHolder(convertView);

            convertView.setTag( holder );

        }
        else
            holder = ( MyViewHolder ) convertView.getTag();

        // Set the results into TextViews

        if(g.getApplicationFeatures().gstTax == 1000)
            holder.txtVat.setVisibility(View.INVISIBLE);



        holder.txtName.setText(list.get(position).getItemName());
        holder.txtqty.setText(String.format("%.2f", list.get(position).getQty()).toString());
        holder.txtrate.setText(String.format("%.2f", list.get(position).getRate()).toString());
        // The tax value gets a percent sign, so 5 shows as "5.00%". The field is hidden when the
        // gstTax feature equals 1000.
        holder.txtVat.setText(String.format("%.2f", list.get(position).getIGST()).toString()+"%");
        holder.txtamt.setText(String.format("%.2f", list.get(position).getAmount()).toString());
        holder.txtdisc.setText(String.format("%.2f", list.get(position).getDisc() ).toString());

        return convertView;


    }

}
