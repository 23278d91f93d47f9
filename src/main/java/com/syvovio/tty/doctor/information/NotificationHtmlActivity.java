/*
 * Shows an activity page in a WebView from the url extra, and links followed from it stay in the
 * same WebView. A null or empty url leaves the view blank.
 */
package com.syvovio.tty.doctor.information;

import android.os.Bundle;
import android.webkit.WebView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;

public class NotificationHtmlActivity extends BaseActivity{
	
	private WebView webView;
	
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_html);
		setTitle("活动");
		
		url = getIntent().getStringExtra("url");
		webView = (WebView)findViewById(R.id.wv_html);
		if(url != null && !url.equals("")){
			String u = url.replace("\\", "");
			webView.setWebViewClient(new NotificationWebViewClient(this));
			webView.loadUrl(u);
		}
	}
	
}
