/*
 * Shows a list of InventoryEntry items as sales lines: name with an optional item code, quantity,
 * rate, IGST percent, free quantity, amount and discount, each number to two decimals. Two flags
 * read from the application's feature settings decide whether the tax column is hidden and whether
 * free quantity is shown. The caller's list is kept by reference and read on every getView call.
 * Recycled rows reuse the holder stored in their tag, so views are found only when a row is first
 * inflated.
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

public class SalesInventoryAdaptor extends BaseAdapter {

    Context context;
    private Gloabal g;
    private Activity activity;
    private ArrayList data;
    InventoryEntry tempValues = null;
    int i = 0;

    /**
     * Static and shared by every instance. Each constructor replaces it with an inflater for its
     * own context.
     */
    private static LayoutInflater inflater = null;
    public Resources res;

    private ArrayList<InventoryEntry> list = new ArrayList<>();

    /**
     * Keeps the caller's list by reference, so items it adds later appear after
     * notifyDataSetChanged.
     */
    public SalesInventoryAdaptor(Context context,ArrayList<InventoryEntry> list){
        this.list = list;
        this.context=context;
        // The context's application must be a Gloabal, or this cast throws ClassCastException.
        g = (Gloabal)context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the position number, not the InventoryEntry at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // 0 for an empty list, otherwise the list size.
        return (list.size()<1)?0:list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final MyViewHolder myViewHolder; // view lookup cache stored in tag

        if(convertView == null){
            // inflate the layout
            vi = inflater.inflate(R.layout.salesitem_single_row, parent,false);

            myViewHolder = new MyViewHolder(vi);
            vi.setTag(myViewHolder);
        }
        else {
            myViewHolder = (MyViewHolder)vi.getTag();
        }

        // A gstTax value of 1000 hides the tax text. INVISIBLE keeps its space in the row, so the
        // other columns do not shift.
        if(g.getApplicationFeatures().gstTax==1000){

            myViewHolder.txtVat.setVisibility(View.INVISIBLE);

        }
        // A freeQty value of 1 shows the free quantity view. Its text is filled in below either
        // way.
        if(g.getApplicationFeatures().freeQty==1)
        {
            myViewHolder.txtFreeQty.setVisibility(View.VISIBLE);
        }
        // A non-blank item code is trimmed and appended after a dash: name "Soap" with code " S1 "
        // shows as "Soap- S1". A blank code adds nothing.
        String strItemCode = "";
        if(list.get(position).getItemCode().trim().length()>0){
            strItemCode = "- "+list.get(position).getItemCode().trim();
        }
        else{
            strItemCode = "";
        }
        myViewHolder.txtName.setText(list.get(position).getItemName()+strItemCode);
        myViewHolder.txtqty.setText(String.format("%.2f",list.get(position).getQty()));
        myViewHolder.txtrate.setText(String.format("%.2f",list.get(position).getRate()));
        // IGST is shown as a percent with two decimals, so 18 becomes "18.00%".
        myViewHolder.txtVat.setText(String.format("%.2f",list.get(position).getIGST())+"%");
        // The free quantity text is set on every row, so it is ready even when the flag keeps it
        // hidden.
        myViewHolder.txtFreeQty.setText(String.format("%.2f",list.get(position).getFQty()));
        myViewHolder.txtamt.setText(String.format("%.2f",list.get(position).getAmount()));
        myViewHolder.txtdisc.setText(String.format("%.2f",list.get(position).getDisc()));

        return vi;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    private class MyViewHolder {
        TextView txtName;
        TextView txtqty;
        TextView txtrate;
        TextView txtVat;
        TextView txtamt;
        TextView txtdisc;
        TextView txtFreeQty;
        View freeQtyField;

        /**
         * All seven text views are found once here and reused for every later bind of this row.
         */
        public MyViewHolder(View item) {
            txtName = (TextView) item.findViewById(R.id.textView29);
            txtqty = (TextView) item.findViewById(R.id.textView31);
            txtrate = (TextView) item.findViewById(R.id.textView33);
            txtVat = (TextView) item.findViewById(R.id.textView35);
            txtamt = (TextView) item.findViewById(R.id.textView36);
            txtdisc = (TextView) item.findViewById(R.id.textView89);
            txtFreeQty = (TextView) item.findViewById(R.id.txtFreeQty);
        }
    }

}
