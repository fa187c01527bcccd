/*
 * Shows one catalogue item's picture with its name and HSN code, for the ID passed in the "itemID"
 * extra. The picture address is either the app host rewritten to the mobile host or, when one is
 * set, a configured image base. The company folder and "<ID>.jpg" are appended to it, and Glide
 * loads the result into the view. The name and HSN are read from ItemMaster for the same ID and
 * company.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;

public class ImageViewActivity extends BaseActivity {
    private ImageView ImagItemView;
    private TextView tvItemName, tvHSN;
    SQLiteDatabase mDatabase;
    Gloabal app;

    /**
     * The "itemID" extra holds the ItemMaster ID whose image, name and HSN are shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        mDatabase = Gloabal.mDatabase;
        app = (Gloabal) getApplicationContext();
        tvItemName = (TextView) findViewById(R.id.tvItemName);
        tvHSN = (TextView) findViewById(R.id.tvHSN);
        ImagItemView = (ImageView) findViewById(R.id.ImagItemView);
        // Stays empty when there is no intent, which also skips the ItemMaster lookup further
        // down.
        String Id = "";
        if (getIntent() != null) {
            Id = getIntent().getStringExtra("itemID");
        }
        // Images are served from the mobile host instead of the app host
        String url = app.getAppUrl().replace("apps.vendor.example:85", "mapps.vendor.example")
                + "/Uploads/" + app.getCompany() + "/" + Id + ".jpg";
        String imgName = url;
        // A non-empty image base wins over the rewritten host; e.g. base "B", company "3" and ID
        // "17" give "B/Uploads/3/17.jpg".
        if (app.getImageUrl().length() > 0) {
            imgName = app.getImageUrl() + "/Uploads/" + app.getCompany() + "/" + Id + ".jpg";
        }
        // Disk and memory caching are both off, so each open fetches the file again and a replaced
        // image shows at once; the placeholder fills the view until the image arrives.
        Glide.with(this)
                .load(imgName)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.defaultimage)
                .skipMemoryCache(true)
                .into(ImagItemView);

        // ID and company are bound as query parameters, and only the first matching row fills the
        // two text views.
        if (Id.trim().length() > 0) {
            String str = "Select ItemName,HSN FROM ItemMaster WHERE ID=? and companyId=?";
            Cursor cursor = mDatabase.rawQuery(str, new String[]{Id, app.getCompany()});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    tvItemName.setText(cursor.getString(0));
                    tvHSN.setText(cursor.getString(1));
                }
                cursor.close();
            }
        }
    }
}
