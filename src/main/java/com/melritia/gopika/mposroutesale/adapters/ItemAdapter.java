/*
 * Binds item rows from a cursor to a list layout showing name, stock with unit, code and id. When
 * the itemImage feature is on, it also loads a per-company item picture by id. The company id and
 * feature flags are read once, in the constructor, from the Gloabal instance passed in.
 */
package com.melritia.gopika.mposroutesale.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;

/**
 * Expects columns 0 id, 1 name, 2 unit, 3 stock value and 4 item code.
 */
public class ItemAdapter extends CursorAdapter {

    String companyId = "";
    Gloabal g;
    ApplicationPermissions permissions;

    public ItemAdapter(Context context, Cursor cursor, int flags, Gloabal g) {
        super(context, cursor, 0);
        this.g = g;
        companyId = g.getCompany();
        permissions = g.getApplicationFeatures();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_list_layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView itemname = (TextView) view.findViewById(R.id.textView16);
        TextView csvalue=(TextView)view.findViewById(R.id.textView17);
        TextView csunit=(TextView)view.findViewById(R.id.textView18);
        TextView itemCodeView=(TextView)view.findViewById(R.id.textView19);
        TextView itemid=(TextView)view.findViewById(R.id.textView28);
        ImageView im =  (ImageView) view.findViewById(R.id.itemImage);

        // Visibility is set both ways on every bind, because a recycled view may hold the other
        // state.
        if (permissions.itemImage==0)
            im.setVisibility(View.GONE);
        else
            im.setVisibility(View.VISIBLE);

        String name = cursor.getString(1);
        String csUnit=cursor.getString(2);
        String csVale=cursor.getString(3);
        String itemCode=cursor.getString(4);
        String id = cursor.getString(0);

        itemname.setText(name);
        // Value before unit: column 3 = "10" and column 2 = "BOX" give "CS:10 BOX".
        csunit.setText("CS:"+csVale +" "+csUnit);
        itemCodeView.setText(itemCode);
        itemid.setText(id);

        if (permissions.itemImage==1) {

            // The app-URL form is built first and then replaced when an image URL is configured.
            // For item id "42" under company "5", the path is "/Uploads/5/42.jpg".
            String fileDirectory = g.getAppUrl();
            fileDirectory=fileDirectory.replace("apps.routesale.example:85","images.routesale.example");
            String url = fileDirectory + "/Uploads/"+companyId+"/"+id+".jpg";

            String fileDirectory1 = g.getImageUrl();
            if (fileDirectory1.length()>0){
                String url1 = fileDirectory1 + "/Uploads/"+companyId+"/"+id+".jpg";
                url = url1;
            }

            // Both caches are bypassed, so each bind fetches the image again and shows the default
            // image until it arrives.
            Glide.with(context)
                    .load(url)
                    .centerCrop() // scale to fill the ImageView and crop any extra
                    .diskCacheStrategy(DiskCacheStrategy.NONE)

                    .placeholder(R.drawable.defaultimage)
                    .skipMemoryCache(true)
                    .into(im);
        }
    }
}
