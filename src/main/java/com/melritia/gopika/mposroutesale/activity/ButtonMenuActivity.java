package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.R;

/**
 * Base of the menu screens opened from SalesmanHome: one button per screen, each starting it
 * with no extras.
 */
public abstract class ButtonMenuActivity extends AppCompatActivity {

    /**
     * Shows labels[i] on button i, which opens screens[i]; buttons without a screen are hidden.
     */
    protected void setMenu(String[] labels, Class<?>[] screens) {
        setContentView(R.layout.activity_button_menu);
        int[] ids = {R.id.btnMenu1, R.id.btnMenu2, R.id.btnMenu3};
        for (int i = 0; i < ids.length; i++) {
            Button button = findViewById(ids[i]);
            if (i >= screens.length) {
                button.setVisibility(View.GONE);
                continue;
            }
            final Class<?> screen = screens[i];
            button.setText(labels[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ButtonMenuActivity.this, screen));
                }
            });
        }
    }
}
