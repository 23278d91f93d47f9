/*
 * Shows one information article. onCreate reads the INFOR_ID extra, binds the header views and the
 * WebView, and asks InforContentModel for the detail, with this activity as the listener.
 * onSuccess fills in the title, source, author, time, HTML body and picture, and keeps the title,
 * icon URL and share code. onTitleBarReady builds the share dialog from those three values only
 * after shareCode has been set, so before a successful load it does nothing. Both callbacks call
 * removeRequest for the type before doing anything else.
 */
package com.syvovio.tty.doctor.information;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.share.ShareDialog;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.text.SimpleDateFormat;

public class InforContentActivity extends BaseActivity{
	
	private ImageView pictureView;
	private TextView titleView;
	private TextView sourceView;
	private TextView authorView;
	private TextView timeView;
	private WebView contentView;
	
	private int infoId;
	private InforContentModel model;
	
	private String title;
	private String iconUrl;
	private String shareCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infor_content);
		
		setTitle("资讯");
		setupShareButton(true);
		
		// A missing extra gives id 0, and that id is still sent to the server.
		infoId = getIntent().getIntExtra("INFOR_ID", 0);
		
		pictureView = (ImageView)findViewById(R.id.iv_picture);
		titleView = (TextView)findViewById(R.id.tv_title);
		sourceView = (TextView)findViewById(R.id.tv_source);
		authorView = (TextView)findViewById(R.id.tv_author);
		timeView = (TextView)findViewById(R.id.tv_time);
		contentView = (WebView)findViewById(R.id.wv_content);
		
		contentView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		contentView.getSettings().setBuiltInZoomControls(false);
		//http request
		model = new InforContentModel(this);
		model.setHttpListener(this);
		model.getInforContent(RequestType.GET_INFOR_CONTENT, infoId);
	}
	
	@Override
	protected final void onTitleBarReady() {
		// 详情未加载完时没有可分享的内容
		if (shareCode == null) {
			return;
		}
		ShareDialog shareDialog = new ShareDialog();
		shareDialog.disableSSOWhenAuthorize();
		shareDialog.setText(title);
		// The share page base, the article's shareCode and its icon2 URL are passed together, all
		// taken from the last successful response.
		shareDialog.setUrl("http://app.example/tty-web/share/medicshare/doctor/", shareCode, iconUrl);
		shareDialog.setSite(getString(R.string.app_name));
		shareDialog.setShareType("share_content");
		shareDialog.show(this);
	}
	
	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		super.onSuccess(type, statusCode, content);
		model.removeRequest(type);

		// Anything other than HTTP 200 with a body code of 0 shows the body's message as a toast.
		// A success whose data object is null changes nothing on screen and leaves shareCode null.
		if (statusCode == 200 && JsonUtils.parseCodeValue(content) == 0) {
			switch (type) {
			case GET_INFOR_CONTENT:
				JSONObject infoContent = JSONObject.parseObject(content).getJSONObject("data");
				if (infoContent != null) {
					title = infoContent.getString("title");
					titleView.setText(title);
					sourceView.setText(infoContent.getString("source"));
					authorView.setText(infoContent.getString("author"));
					
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// fastjson's getLongValue yields 0 for a missing createTime, which formats as
					// the epoch in the device time zone, for example 1970-01-01 08:00:00 at UTC+8.
					long createTime = infoContent.getLongValue("createTime");
					timeView.setText(formatter.format(createTime));
					
					// The base and history URLs are empty, and the HTML string is rendered as
					// UTF-8 text/html.
					contentView.loadDataWithBaseURL("", infoContent.getString("content"), "text/html", "UTF-8", "");
					iconUrl = infoContent.getString("icon2");
					ImageLoaderHelper.displayImage(pictureView, iconUrl, R.drawable.advert_img_default);
					shareCode = infoContent.getString("shareCode");
				}
				break;
			default:
				break;
			}
		}else{
			showToast(JsonUtils.parseMessageValue(content));
		}
	};

	@Override
	public void onFailure(RequestType type, int statusCode, String content, Throwable error){
		super.onFailure(type, statusCode, content, error);
		model.removeRequest(type);
		showToast(R.string.str_request_error);
	};

}
