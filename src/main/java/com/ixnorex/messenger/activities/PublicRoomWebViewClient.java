/*
 * WebView client for ChatPublicRoom. When a link is tapped, it shows an HTML5 audio player for
 * that link in the room's web view instead of navigating to it. Page-finished and error callbacks
 * defer to the base class.
 */
package com.ixnorex.messenger.activities;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PublicRoomWebViewClient extends WebViewClient {
	final ChatPublicRoom room;

	private PublicRoomWebViewClient(final ChatPublicRoom room) {
		this.room = room;
	}

	// Package-level entry point; the byte argument is ignored.
	PublicRoomWebViewClient(final ChatPublicRoom room, final byte unused) {
		this(room);
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		new StringBuilder("onReceivedError : ").append(errorCode).append(" : desc : ").append(description);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// The URL is HTML-escaped so that quotes or angle brackets cannot break out of the src
		// attribute. The snippet is kept on the room.
		this.room.htmlContent = "<audio controls>\n  <source src=\"" + TextUtils.htmlEncode(url) + "\" type=\"audio/mpeg\">\nYour browser does not support the audio element.\n</audio>";

		// htmlTemplate is a format string whose first %s receives the snippet. Relative references
		// in it resolve against the app's assets folder.
		this.room.webView.loadDataWithBaseURL("file:///android_asset/", String.format(this.room.htmlTemplate, this.room.htmlContent),
			"text/html", "UTF-8",null);

		// Returning true tells WebView the app handled the URL, so the original navigation never
		// happens.
		return true;
	}
}
