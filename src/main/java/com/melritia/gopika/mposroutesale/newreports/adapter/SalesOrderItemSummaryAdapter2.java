/*
 * Adapts an in-memory list of report rows to a list view, reusing the cursor adapter's row layout.
 * The list is held, not copied, so the caller's changes show only after notifyDataSetChanged.
 */
package com.melritia.gopika.mposroutesale.newreports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;

import java.util.ArrayList;

/**
 * Ordered quantity and total per item from the server's report list, in the same row layout as
 * SalesOrderItemSummaryAdapter.
 */
public class SalesOrderItemSummaryAdapter2 extends BaseAdapter {
    /**
     * The caller's own list; getCount and getView read it again on every call.
     */
    private ArrayList<SalesOrderItemReportData> list;
    private LayoutInflater inflater;

    public SalesOrderItemSummaryAdapter2(ArrayList<SalesOrderItemReportData> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because the rows carry no key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text, so every field is set below, including the code
        // field, which is cleared because these rows have no code.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.order_item_summary_row, parent, false);
        SalesOrderItemReportData item = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtSummaryItemName)).setText(item.ItemName);
        ((TextView) convertView.findViewById(R.id.txtSummaryItemCode)).setText("");
        ((TextView) convertView.findViewById(R.id.txtSummaryQty)).setText(String.format("%.2f", item.qty));
        ((TextView) convertView.findViewById(R.id.txtSummaryAmount)).setText(String.format("%.2f", item.Total));
        return convertView;
    }
}
