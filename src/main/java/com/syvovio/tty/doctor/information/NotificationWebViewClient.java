/*
 * WebViewClient for NotificationHtmlActivity that keeps navigation inside the page's WebView.
 */
package com.syvovio.tty.doctor.information;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NotificationWebViewClient extends WebViewClient {

	final NotificationHtmlActivity activity;

	NotificationWebViewClient(NotificationHtmlActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true makes the WebView open each link itself instead
		// of passing it to another app.
		view.loadUrl(url);
		return true;
	}
	
}
