/*
 * Feeds a list widget one row per StockEntry in the list passed to the constructor. getView reuses
 * the recycled row if one is passed in. Otherwise it inflates stock_transfer_item and caches its
 * three text views in a holder stored as the view's tag. It then fills those views with the
 * entry's item name, item ID and quantity.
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
import com.melritia.gopika.mposroutesale.activity.StockEntry;

import java.util.ArrayList;

public class StockTransferAdaptor extends BaseAdapter
{
	private Activity activity;
    private ArrayList data;
    /**
     * The inflater is static, so it is shared by every instance, and each new adapter replaces it
     * with one built from its own context.
     */
    private static LayoutInflater inflater=null;
    public Resources res;
    LedgerEntryDr tempValues=null;
    int i=0;
    private ArrayList<StockEntry> list = new ArrayList<>();

    Context context;
    public StockTransferAdaptor(Context context,ArrayList<StockEntry> list) 
    {

		this.list=list;
		this.context=context;
		inflater = LayoutInflater.from(context);

    }

    /**
     * The count is the list size, and an empty list gives 0 so no rows are asked for.
     */
    public int getCount() {
    	if(list.size()<1)
    		return 0;
       	else
       		return list.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        
        
        MyViewHolder holder;
        // only inflate the view if it's null
        if (vi == null) {
        	
        	vi= inflater.inflate(R.layout.stock_transfer_item,parent,false);
        	
        	// The holder is kept as the view's tag so a recycled row skips the three findViewById
        	// lookups on later binds.
        	holder=new MyViewHolder(vi);
        	vi.setTag(holder);
        }
        else
        {
        	holder=(MyViewHolder)vi.getTag();
        }
        // The entry at position is read again for each field, so a recycled row shows whatever the
        // shared list holds at bind time.
        holder.txtItem.setText(list.get(position).getItemName());
        holder.txtItemID.setText(list.get(position).getItemID());
		holder.txtQty.setText(list.get(position).getQty().toString());
		return vi;
    }


    private class MyViewHolder{
    	TextView txtItem,txtItemID, txtQty;

		public MyViewHolder(View item ) {
			txtItem = (TextView)item.findViewById(R.id.txtItem);
			txtItemID = (TextView)item.findViewById(R.id.txtItemID);
			txtQty = (TextView)item.findViewById(R.id.txtQty);

		}
    }
   
    
}
