/*
 * Shows one news article in a WebView and lets the reader share it to QQ, QZone, WeChat or WeChat
 * Moments. onCreate reads the article id from the intent and calls initView, which wires the title
 * bar and calls run. run loads the page through gotoWebview when both network checks pass;
 * otherwise it shows a retry layout whose click calls run again. The share URL starts as the
 * article URL and is replaced by a link clicked while the view has no back history. ShareSDK
 * reports results to onComplete, onCancel and onError, which post a numbered message to handler so
 * the toast is shown there.
 */
package com.lorletia.nansha.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.activity.utils.CustomToast;
import com.lorletia.nansha.activity.utils.ShareDialog;
import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lorletia.nansha.net.NetworkState;
import com.lorletia.nansha.webview.mWebChromeClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Handles both title-bar clicks and ShareSDK result callbacks, so it registers itself as the
 * listener on the buttons and on every share platform.
 */
public class NewsContentActivity extends FragmentActivity implements
		OnClickListener, PlatformActionListener {

	private mWebChromeClient mwebchromeclient;
	/**
	 * Shown in onCreate and hidden only in gotoWebview, so it stays visible when the first network
	 * check fails.
	 */
	private RelativeLayout loadingBtn;
	private RelativeLayout replayBtn;

	/**
	 * Read from the "id" intent extra; if the extra is absent, String.valueOf turns null into
	 * "null" and the URL ends in "?id=null".
	 */
	private String id;

	private WebView webView;
	private ImageView lBtnback;
	private ImageView rBtnShare;
	private LinearLayout mBtnback;
	private LinearLayout mBtnShare;

	private WebSettings ws;

	/**
	 * URL put into every share; null until gotoWebview has run.
	 */
	private String strUrl;
	private SharedFileUtil sharedFileUtils;
	ShareDialog shareDialog;
	/**
	 * QZone and QQ shares read the icon from ALBUM_PATH + mFileName, so saveFile must have written
	 * it there first.
	 */
	String ALBUM_PATH = Environment.getExternalStorageDirectory()
			+ "/download_test/";

	private Bitmap mBitmap;
	private String mFileName = "share.jpg";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_content);

		sharedFileUtils = new SharedFileUtil(NewsContentActivity.this);
		id = getIntent().getStringExtra("id");

		loadingBtn = (RelativeLayout) findViewById(R.id.loading_lay);
		// Must follow setContentView, because findViewById returns null before the layout is
		// inflated.
		loadingBtn.setVisibility(View.VISIBLE);
		initView();

		ShareSDK.initSDK(this);
		// The app icon is written to external storage so the QQ shares can attach it by path
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_96);

		// A failed write is only logged, so the activity still opens without the saved icon.
		try {
			saveFile(mBitmap, mFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Overwrites the same file on each launch, because FileOutputStream truncates an existing
	 * file.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level, not any missing parents.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Quality 80 is on JPEG's 0–100 scale.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	// 获取UI
	private void initView() {
		mBtnback = (LinearLayout) findViewById(R.id.titlebar_left_lay);
		mBtnShare = (LinearLayout) findViewById(R.id.titlebar_right_lay);
		lBtnback = (ImageView) findViewById(R.id.titlebar_left);
		rBtnShare = (ImageView) findViewById(R.id.titlebar_right);
		rBtnShare.setBackgroundResource(R.drawable.share);

		// Both the layout and the image on each side get this listener, and onClick accepts either
		// id, so a tap anywhere in the area works.
		mBtnback.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		lBtnback.setOnClickListener(this);
		rBtnShare.setOnClickListener(this);
		// Starts the first page load as part of view setup, before ShareSDK is initialised in
		// onCreate.
		run();
	}

	// 配置WebView
	private void setws() {
		// Several settings are set more than once and the last call wins: the layout ends as
		// SINGLE_COLUMN, and built-in zoom ends on with the on-screen controls hidden.
		ws = webView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);

		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setAllowFileAccess(false);
		ws.setBuiltInZoomControls(true);

		ws.setGeolocationEnabled(true);
		ws.setDomStorageEnabled(true);

		ws.setDefaultTextEncodingName("utf-8");
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setUseWideViewPort(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setDisplayZoomControls(false);

		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(false);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setLoadWithOverviewMode(true);

		// Picks the default zoom from screen density: 240 dpi (HIGH), 320 dpi (XHIGH) and 213 dpi
		// (TV) give FAR, 160 dpi gives MEDIUM and 120 dpi gives CLOSE. Any other value, such as
		// 480 dpi, falls back to MEDIUM.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		Log.d("maomao", "densityDpi = " + mDensity);
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			ws.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			ws.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			ws.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			ws.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			ws.setDefaultZoom(ZoomDensity.FAR);
		} else {
			ws.setDefaultZoom(ZoomDensity.MEDIUM);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left
				|| v.getId() == R.id.titlebar_left_lay) {
			webViewPageBack();
		} else if (v.getId() == R.id.titlebar_right
				|| v.getId() == R.id.titlebar_right_lay) {
			share();
		}
	}

	public boolean onBackPressedFragment() {
		return false;
	}

	/**
	 * Message codes: 1 QZone, 2 WeChat, 3 Moments and 4 QQ success, 5 cancel, 6 error. Other codes
	 * are ignored, and the error text sent in obj is not read.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1: {
				// 成功
				CustomToast.showToast(NewsContentActivity.this, getResources()
						.getString(R.string.share_qqzone_success),
						Toast.LENGTH_LONG);

			}
				break;
			case 2: {
				CustomToast.showToast(NewsContentActivity.this, getResources()
						.getString(R.string.share_wx_success),
						Toast.LENGTH_LONG);
			}
				break;
			case 3: {
				CustomToast.showToast(NewsContentActivity.this, getResources()
						.getString(R.string.share_wechatmoments_success),
						Toast.LENGTH_LONG);
			}
				break;
			case 4: {
				CustomToast.showToast(NewsContentActivity.this, getResources()
						.getString(R.string.share_qq_success),
						Toast.LENGTH_LONG);
			}
				break;
			case 5: {
				CustomToast.showToast(NewsContentActivity.this, getResources()
						.getString(R.string.share_cencel), Toast.LENGTH_LONG);
			}
				break;
			case 6: {
				CustomToast.showToast(NewsContentActivity.this, getResources()
						.getString(R.string.share_fail), Toast.LENGTH_LONG);
			}
				break;
			}
		}
	};

	public void share() {
		// 分享点击事件
		shareDialog = new ShareDialog(this);
		shareDialog
				.setCancelButtonOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
					}
				});
		shareDialog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				// Matches the item's "ItemText" against localized strings; an item matching none
				// of the four shares nothing, but the dialog is still dismissed.
				if (item.get("ItemText").equals(
						getResources().getString(R.string.share_qqzone))) {

					// QQ空间
					ShareParams sp = new ShareParams();
					sp.setText(getResources().getString(R.string.share_text));
					sp.setImagePath(ALBUM_PATH + mFileName);
					sp.setTitleUrl(strUrl);
					sp.setUrl(strUrl);
					sp.setSiteUrl(strUrl);
					Platform qZonew = ShareSDK.getPlatform(QZone.NAME);
					qZonew.setPlatformActionListener(NewsContentActivity.this);
					qZonew.share(sp);

				} else if (item.get("ItemText").equals(
						getResources().getString(R.string.share_wx))) {
					// 微信朋友
					ShareParams sp = new ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText(getResources().getString(R.string.share_text));
					sp.setImageData(BitmapFactory.decodeResource(
							NewsContentActivity.this.getResources(),
							R.drawable.icon_96));
					sp.setTitle(getResources().getString(R.string.share_text));
					sp.setTitleUrl(strUrl);
					sp.setUrl(strUrl);
					sp.setSiteUrl(strUrl);
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					wechat.setPlatformActionListener(NewsContentActivity.this);
					wechat.share(sp);

				} else if (item.get("ItemText").equals(
						getResources().getString(R.string.share_wechatmoments))) {
					// 微信朋友圈
					ShareParams sp = new ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText(NewsContentActivity.this.getResources()
							.getString(R.string.share_text));
					sp.setTitle(getResources().getString(R.string.share_text));
					sp.setImageData(BitmapFactory.decodeResource(
							NewsContentActivity.this.getResources(),
							R.drawable.icon_96));
					sp.setTitleUrl(strUrl);
					sp.setUrl(strUrl);
					sp.setSiteUrl(strUrl);
					Platform wechatMoments = ShareSDK
							.getPlatform(WechatMoments.NAME);
					wechatMoments
							.setPlatformActionListener(NewsContentActivity.this);
					wechatMoments.share(sp);

				} else if (item.get("ItemText").equals(
						getResources().getString(R.string.share_qq))) {
					// QQ
					ShareParams sp = new ShareParams();
					sp.setTitle(getResources().getString(R.string.share_text));
					sp.setImagePath(ALBUM_PATH + mFileName);
					sp.setTitleUrl(strUrl);
					sp.setUrl(strUrl);
					sp.setSiteUrl(strUrl);
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					qq.setPlatformActionListener(NewsContentActivity.this);
					qq.share(sp);

				}

				shareDialog.dismiss();
			}
		});
	}

	// 当WebView的前进后退点回退时界面返回操作
	@SuppressWarnings("deprecation")
	private void webViewPageBack() {
		// Going back hides the share button; it is shown again only when shouldOverrideUrlLoading
		// sees a link clicked with no back history. With no history, the activity closes.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			mBtnShare.setVisibility(View.GONE);
			// After going back offline, the retry layout appears; its click hides it and calls
			// run, which reloads the article URL.
			if (!NetworkState.isConnect(NewsContentActivity.this)
					|| !NetworkState.isNetworkAvailable(NewsContentActivity.this)) {
				replayBtn = (RelativeLayout) findViewById(R.id.replay_btn);
				replayBtn.setVisibility(View.VISIBLE);
				replayBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						replayBtn.setVisibility(View.GONE);
						run();
					}
				});
				CustomToast.showToast(this, getResources().getString(
						R.string.no_network), Toast.LENGTH_LONG);
			}
			Log.e("mBtnShare", "true");
		} else {
			Log.e("mBtnShare", "false");
			finish();
		}
	}

	// 有网络时加载页面，否则显示重试按钮
	private void run() {
		if (NetworkState.isConnect(NewsContentActivity.this)
				&& NetworkState.isNetworkAvailable(NewsContentActivity.this)) {
			gotoWebview();
		} else {
			// The view is looked up on each failure, and each retry without network shows the
			// layout and the toast again.
			replayBtn = (RelativeLayout) findViewById(R.id.replay_btn);
			replayBtn.setVisibility(View.VISIBLE);
			replayBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					replayBtn.setVisibility(View.GONE);
					run();
				}
			});
			CustomToast.showToast(this, getResources().getString(
					R.string.no_network), Toast.LENGTH_LONG);
		}
	}

	// 拼接URL
	private String getUrl() {
		String url;
		try {
			// For example, id "a b" is encoded as "?id=a+b".
			url = ConfHttp.INFORMATIONCONTENT + "?id="
					+ URLEncoder.encode(String.valueOf(id), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return url;
	}

	public void gotoWebview() {

		webView = (WebView) findViewById(R.id.webview);

		webView.loadUrl(getUrl());

		if (loadingBtn != null) {
			loadingBtn.setVisibility(View.GONE);
		}

		// getUrl is called again here and gives the same string that was just loaded.
		strUrl = getUrl();
		// A clicked link loads in the view; on the first page it becomes the share URL
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Tested just after loadUrl, while the new page has not yet entered the history,
				// so on the first page this is still false.
				if (!webView.canGoBack()) {
					mBtnShare.setVisibility(View.VISIBLE);
					strUrl = url;
					// Stores the "isback" flag through SharedFileUtil.
					sharedFileUtils.putBoolean("isback", true);
					Log.e("mBtnShare", url);
				}
				// Returning true tells the WebView the app handled the URL, which it did by
				// calling loadUrl itself.
				return true;
			}
		});

		setws();

	}

	/**
	 * Back moves through WebView history or closes the activity. The method returns false for
	 * every key, so no event is reported as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * ShareSDK may call these listeners off the main thread, which is why each one posts to
	 * handler instead of showing the toast directly.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// 取消
		handler.sendEmptyMessage(5);
	}

	/**
	 * Maps the platform name to codes 1–4; any other platform name posts nothing.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// 成功
		if (platform.getName().equals(QZone.NAME)) {
			// QQ空间
			handler.sendEmptyMessage(1);

		} else if (platform.getName().equals(Wechat.NAME)) {
			// 微信
			handler.sendEmptyMessage(2);

		} else if (platform.getName().equals(WechatMoments.NAME)) {
			// 微信朋友圈
			handler.sendEmptyMessage(3);
		} else if (platform.getName().equals(QQ.NAME)) {
			// QQ
			handler.sendEmptyMessage(4);
		}

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable t) {
		// 错误原因
		t.printStackTrace();
		// The error text goes into obj, but handler shows only the generic failure string.
		Message msg = new Message();
		msg.what = 6;
		msg.obj = t.getMessage();
		handler.sendMessage(msg);
	}

}
