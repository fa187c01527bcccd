/*
 * Builds the settings menu from the shared three-button layout once the activity is created.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.os.Bundle;

/**
 * Settings menu: settings, print address and about.
 */
public class SettingsMenu extends ButtonMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three buttons get a screen, so none is hidden; labels and screens pair by index.
        setMenu(new String[]{"Settings", "Print address", "About us"},
                new Class<?>[]{Settings.class, PrintAddressActivity.class, AboutUs.class});
    }
}
