/*
 * An activity that on creation only sets its content view to the activity_outstanding_expandable
 * layout and keeps no state of its own.
 */
package com.melritia.gopika.mposroutesale.adapters;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.R;

public class OutstandingExpandable extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding_expandable);
    }
}
