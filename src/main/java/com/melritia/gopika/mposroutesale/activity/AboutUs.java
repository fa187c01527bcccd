/*
 * Shows a fixed information screen: onCreate inflates the layout and binds no views, so all its
 * content comes from that layout resource.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.R;

public class AboutUs extends AppCompatActivity {

    TextView textView103;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
