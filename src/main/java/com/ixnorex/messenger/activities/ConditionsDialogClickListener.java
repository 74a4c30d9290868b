/*
 * Builds and shows the conditions dialog when its view is clicked. The dialog is a MaterialDialog
 * with a custom layout whose WebView renders the conditions string resource. Its positive button
 * is handled by ConditionsAcceptDialog, and a terms link opens the full terms screen through
 * ConditionsLinkClickListener. Both helpers reach the activity through the intro field.
 */
package com.ixnorex.messenger.activities;

import android.util.Xml;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;

final class ConditionsDialogClickListener
implements View.OnClickListener
{
    /**
     * Activity used as context for the dialog, its resources and the WebView; both helper
     * listeners read it through this field.
     */
    final IntroDemo intro;

    ConditionsDialogClickListener(IntroDemo activity) {
        intro = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The dialog is built but not shown yet, so its custom view can be configured first; show
        // is called last.
        MaterialDialog dialog = new MaterialDialog.Builder(intro).customView(R.layout.popup_condition, true).positiveText(R.string.accept_continue).positiveColor(intro.getResources().getColor(R.color.marro_clair_ginger)).callback(new ConditionsAcceptDialog(this)).build();
        View customView = dialog.getCustomView();
        WebView webView = (WebView)customView.findViewById(R.id.webView);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        // A colour of 0 is fully transparent, so the dialog background shows behind the page.
        webView.setBackgroundColor(0);
        // The assets base URL lets the relative style.css link resolve to the bundled stylesheet;
        // the conditions string is inserted as raw HTML in place of %s.
        webView.loadDataWithBaseURL("file:///android_asset/",
				String.format(
						"<html><head><link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\" /></head><body > %s</body></Html>",
						intro.getString(R.string.conditions)),
				"text/html", Xml.Encoding.UTF_8.toString(), null);

        customView.findViewById(R.id.term_condition).setOnClickListener(new ConditionsLinkClickListener(this));
        dialog.show();
    }
}
