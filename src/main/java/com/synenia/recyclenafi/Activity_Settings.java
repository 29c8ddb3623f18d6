/*
 * Hosts a framework preference fragment built from R.xml.preferences under a toolbar whose up
 * arrow does the same as back. Both ways out go through onBackPressed, which starts the launcher
 * activity and then finishes this one.
 */
package com.synenia.recyclenafi;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the preferences of R.xml.preferences, which the launcher reads through the framework's
 * PreferenceManager. The launcher finishes when this opens, so leaving starts it again.
 */
public class Activity_Settings extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // SettingsFragment extends the framework PreferenceFragment, not an androidx fragment, so
        // it must be added through getFragmentManager() rather than the support manager. replace()
        // puts it into settings_container.
        getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        // Sending the up arrow to onBackPressed gives both exits the same handling, so the
        // launcher is restarted either way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, then the launcher is started explicitly and this
        // screen is finished. This happens on every back press, so leaving settings always opens a
        // new launcher.
        startActivity(new Intent(this, Activity_launcher.class));
        finish();
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment's preference screen comes only from this XML; the settings screen test
            // checks that it is not null.
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
