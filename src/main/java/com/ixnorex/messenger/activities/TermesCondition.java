/*
 * Shows the terms and conditions page, whose URL comes from the url_term_conditions string, in a
 * WebView. The screen has a toolbar with an empty title, and its back icon is handled by
 * TermsCloseClickListener.
 */
package com.ixnorex.messenger.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.ixnorex.messenger.R;

public class TermesCondition extends AppCompatActivity {

    Toolbar toolbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_condition);

        webView = (WebView) findViewById(R.id.webview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new TermsCloseClickListener(this));
        // JavaScript is turned on before loadUrl so that the page's scripts run on the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.url_term_conditions));

    }
}
