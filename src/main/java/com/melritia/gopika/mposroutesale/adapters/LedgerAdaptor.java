/*
 * Shows a list of LedgerEntryDr objects in list rows, one row per entry, each with the ledger
 * name, the ID and the amount to two decimals. The list is kept by reference from the constructor
 * and read on each getView call. Rows are recycled. A new row is inflated, and its three text
 * views are cached in a holder stored as the view's tag, only when no recycled view is passed in.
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

import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.activity.LedgerEntryDr;

import java.util.ArrayList;

public class LedgerAdaptor extends BaseAdapter {

    Context context;

    private Activity activity;
    private ArrayList data;
    LedgerEntryDr tempValues = null;
    int i = 0;

    /**
     * Static, so all instances share one inflater. Each constructor replaces it with one built
     * from its own context.
     */
    private static LayoutInflater inflater = null;
    public Resources res;

    private ArrayList<LedgerEntryDr> list = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so entries the caller adds later appear after
     * notifyDataSetChanged.
     */
    public LedgerAdaptor(Context context,ArrayList<LedgerEntryDr> list){
        this.list = list;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the position number, not the entry. Code that needs the entry must index the list it
     * passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // An empty list gives 0, and any other list gives its size, so positions run from 0 to
        // size minus 1.
        return (list.size()<1)?0:list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final MyViewHolder myViewHolder;

        if(convertView == null){
            // inflate the layout
            vi = inflater.inflate(R.layout.ledgeritem, parent,false);
            myViewHolder = new MyViewHolder(vi);
            vi.setTag(myViewHolder);
        }
        else {
            // A recycled row already carries the holder set when it was inflated, so no
            // findViewById lookups repeat here.
            myViewHolder = (MyViewHolder)vi.getTag();
        }

        myViewHolder.txtName.setText(list.get(position).getLedgerName());
        myViewHolder.txtId.setText(list.get(position).getID());
        // %.2f uses the default locale, so an amount of 12.5 shows as "12.50", or with a comma in
        // locales that use one.
        myViewHolder.txtamt.setText(String.format("%.2f", list.get(position).getAmount()).toString());

        return vi;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    private class MyViewHolder {
        TextView txtName;
        TextView txtId;
        TextView txtamt;

        public MyViewHolder(View item) {
            txtName = (TextView) item.findViewById(R.id.txtLedger);
            txtId= (TextView) item.findViewById(R.id.txtLedId);
            txtamt = (TextView) item.findViewById(R.id.txtamt);
        }
    }

}
