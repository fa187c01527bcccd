/*
 * Shows a list of LedgerEntryCr objects in list rows using the same ledgeritem layout and view ids
 * as the debit-side adapter, so each row shows ledger name, ID and a two-decimal amount. The
 * caller's list is kept by reference and read on each getView call. Recycled rows reuse the holder
 * stored in their tag, so text views are looked up only when a row is first inflated.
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
import com.melritia.gopika.mposroutesale.activity.LedgerEntryCr;

import java.util.ArrayList;

public class LedgerAdaptorCr extends BaseAdapter {

    Context context;

    private Activity activity;
    private ArrayList data;
    LedgerEntryCr tempValues = null;
    int i = 0;

    /**
     * Static and shared by every instance. The most recent constructor call decides which
     * context's inflater is used.
     */
    private static LayoutInflater inflater = null;
    public Resources res;

    private ArrayList<LedgerEntryCr> list = new ArrayList<>();

    /**
     * Stores the given list itself, replacing the empty default. Later changes to it show once
     * notifyDataSetChanged is called.
     */
    public LedgerAdaptorCr(Context context,ArrayList<LedgerEntryCr> list){
        this.list = list;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Gives back the position as the item. The entry itself has to be read from the caller's list.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Returns 0 for an empty list and the list size otherwise.
        return (list.size()<1)?0:list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final MyViewHolder myViewHolder; // view lookup cache stored in tag

        if(convertView == null){
            // inflate the layout
            vi = inflater.inflate(R.layout.ledgeritem, parent,false);
            myViewHolder = new MyViewHolder(vi);
            vi.setTag(myViewHolder);
        }
        else {
            myViewHolder = (MyViewHolder)vi.getTag();
        }

        myViewHolder.txtName.setText(list.get(position).getLedgerName());
        myViewHolder.txtId.setText(list.get(position).getID());
        // Two decimals in the default locale: 3.456 is shown as "3.46".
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
