package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ixnorex.messenger.R;

/**
 * Settings screen, opened from the drawer: invites friends to the app by e-mail, SMS or Twitter.
 */
public class SettingsActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Shares the text with the app of package pkg; when that app is not installed, the user picks
     * any app that shares text.
     */
    final void shareWithApp(String pkg, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(pkg);
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, null);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Paramètres");
        toolbar.setNavigationOnClickListener(new SettingsCloseClickListener(this));

        findViewById(R.id.share_email).setOnClickListener(new SettingsEmailShareListener(this));
        findViewById(R.id.share_sms).setOnClickListener(new SettingsSmsShareListener(this));
        findViewById(R.id.share_twitter).setOnClickListener(new SettingsTwitterShareListener(this));
    }
}
