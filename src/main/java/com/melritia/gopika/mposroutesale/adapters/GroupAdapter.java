/*
 * Lists a cursor of mixed group and item rows, telling them apart by column 2, where "0" marks an
 * item. Item rows show closing stock, a rate, the item code, a highlight when selected, and
 * optionally an image. Group rows are shown in bold with those parts hidden. The company id and
 * the feature flags are read once from the application context in the constructor and reused on
 * every bind.
 */
package com.melritia.gopika.mposroutesale.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;

import java.util.ArrayList;

public class GroupAdapter extends CursorAdapter {

    String companyId = "";
    Gloabal g;
    /**
     * Item ids to highlight, matched against column 0; null means nothing is highlighted.
     */
    ArrayList<Integer> selectedItems;
    /**
     * "Yes" shows column 5 as the rate; any other value shows column 6.
     */
    String isIncRate;
    ApplicationPermissions permissions;

    public GroupAdapter(Context context, Cursor cursor, int flags, ArrayList<Integer> selectedItems, String isIncRate
    ) {
        super(context, cursor, 0);
        this.selectedItems=selectedItems;
        this.isIncRate = isIncRate;
        g = (Gloabal)context.getApplicationContext();
        permissions = g.getApplicationFeatures();
        companyId = g.getCompany();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The layout is chosen by the itemImage flag once per new view, so a recycled view always
        // keeps the layout that matches the flag.
        View view=    LayoutInflater.from(context).inflate(R.layout.group_list_activity_wo_image, parent, false);

        if (permissions.itemImage==1) {
            view = LayoutInflater.from(context).inflate(R.layout.group_list_activity, parent, false);
        }
        return view;
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView txtgrpId = (TextView) view.findViewById(R.id.txtgrpid);
        TextView txtisgrp=(TextView)view.findViewById(R.id.txtisgrp);
        TextView txtgrp=(TextView)view.findViewById(R.id.txtgrp);
        TextView txtqty=(TextView)view.findViewById(R.id.tvQty);
        TextView txtrate=(TextView)view.findViewById(R.id.tvRate);
        ImageView itemImage = (ImageView) view.findViewById(R.id.itemImage);
        TextView itemCode=(TextView)view.findViewById(R.id.txtItemCode);





        String grpId = cursor.getString(0);
        String isgrp=cursor.getString(2);
        String grp=cursor.getString(1);

        txtgrpId.setVisibility(View.INVISIBLE);
        txtisgrp.setVisibility(View.INVISIBLE);
        // Every branch sets the visibility, text and background it uses, because recycled views
        // still carry state from the previous row.
        if(isgrp.equals("0")) {

            txtgrp.setTypeface(null, Typeface.ITALIC);
            // Stock comes before unit: column 4 = "12" and column 3 = "PCS" give "CL STK : 12
            // PCS".
            txtqty.setText("CL STK : " + cursor.getString(4) +" "+cursor.getString(3));
            txtrate.setVisibility(View.VISIBLE);

            itemCode.setVisibility(View.VISIBLE);
            itemCode.setText(cursor.getString(7));

            if(isIncRate.equals("Yes")){

                txtrate.setText("Inc.Rate :" + cursor.getString(5));

            }else {

                txtrate.setText("Inc.Rate :" + cursor.getString(6));

            }

            if (selectedItems != null) {

                // contains compares the boxed int from column 0 against the list's Integer values
                // by equality.
                if(selectedItems.contains(cursor.getInt(0))) {

                    view.setBackgroundColor(context.getResources().getColor(R.color.searchbox));
                } else {

                    view.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } else {

                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            if (permissions.itemImage==1) {
                itemImage.setVisibility(View.VISIBLE);


                String url;
                // A non-empty image URL is used as the base. Otherwise the app URL is used with
                // its host substring replaced. With company "5" and row id "42", the path becomes
                // base + "/Uploads/5/42.jpg".
                String fileDirectory1 = g.getImageUrl();
                if (fileDirectory1.length()>0){
                    url = fileDirectory1 + "/Uploads/"+companyId+"/"+grpId+".jpg";
                } else {
                    String fileDirectory = g.getAppUrl();
                    fileDirectory=fileDirectory.replace("apps.routesale.example:85","images.routesale.example");
                    url = fileDirectory + "/Uploads/"+companyId+"/"+grpId+".jpg";
                }

                // With disk caching off and the memory cache skipped, the image is fetched again
                // on each bind, and the placeholder shows until it loads.
                Glide.with(context)

                        .load(url)
                        .centerCrop() // scale to fill the ImageView and crop any extra
                        .diskCacheStrategy(DiskCacheStrategy.NONE)

                        .placeholder(R.drawable.defaultimage)
                        .skipMemoryCache(true)
                        .into(itemImage);
            } else {

                itemImage.setVisibility(View.GONE);
            }

        }
        else {
            // Group rows hide the image, item code and rate and get a white background, so a
            // recycled item row's highlight does not carry over.
            itemImage.setVisibility(View.GONE);
            itemCode.setVisibility(View.GONE);
            txtgrp.setTypeface(null, Typeface.BOLD);
            txtqty.setText("");
            txtrate.setVisibility(View.GONE);
            itemCode.setText(cursor.getString(7));
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        txtgrpId.setText(grpId);
        txtisgrp.setText(isgrp);
        txtgrp.setText(grp);

    }
}
