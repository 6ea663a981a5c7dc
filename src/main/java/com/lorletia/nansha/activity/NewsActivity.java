/*
 * Shows the ConfHttp.INFORMATION page in a WebView and lets the user share the link being viewed
 * to QZone, WeChat, WeChat Moments or QQ through ShareSDK. onCreate initialises ShareSDK and calls
 * initView, which calls run(). run() loads the page only when both network checks pass; otherwise
 * it shows a replay button that retries. The WebViewClient stores a followed link in strUrl and
 * reveals the share button. share() then builds per-platform ShareParams from strUrl and the icon
 * image that saveFile wrote. ShareSDK callbacks post codes 1 to 6 to handler, which turns them
 * into toasts.
 */
package com.lorletia.nansha.activity;

import android.content.Intent;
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
import java.util.HashMap;

public class NewsActivity extends FragmentActivity implements OnClickListener,PlatformActionListener{
	
	private mWebChromeClient mwebchromeclient;
	private WebView webView;
	private WebSettings ws;
	private LinearLayout mBtnback,mBtnShare;
	private ImageView lBtnback, rBtnShare;
	private String strUrl;
	private RelativeLayout replayBtn;
	// 声明对象
	ShareDialog shareDialog;
	/**
	 * This is the directory for the share image. The QZone and QQ branches read ALBUM_PATH +
	 * mFileName, so saveFile must have written that file first.
	 */
	String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_test/";
	private Bitmap mBitmap;
	private String mFileName = "share.jpg"; //保存的分享图片名字
	private SharedFileUtil sharedFileUtils;
	 // Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);

		sharedFileUtils = new SharedFileUtil(this);
		ShareSDK.initSDK(this);  
		initView();
		// 默认分享图片
		 mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_96);
		try 
		{
			saveFile(mBitmap,mFileName);
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes bm as a JPEG at quality 80 to ALBUM_PATH + fileName, replacing any file of that name.
	 * mkdir creates only the last directory level. Any IOException from opening or writing the
	 * file goes to the caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException 
	{   
	    File dirFile = new File(ALBUM_PATH);
	    if(!dirFile.exists())
	    {
	        dirFile.mkdir();
	    }
	    File myCaptureFile = new File(ALBUM_PATH + fileName);
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	    bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	    bos.flush();
	    bos.close();
	}
	 
	private void initView() {
		mBtnback = (LinearLayout) findViewById(R.id.titlebar_left_lay);
		mBtnShare = (LinearLayout) findViewById(R.id.titlebar_right_lay);
		lBtnback = (ImageView) findViewById(R.id.titlebar_left);
		rBtnShare = (ImageView) findViewById(R.id.titlebar_right);
		rBtnShare.setBackgroundResource(R.drawable.share);
			mBtnback.setOnClickListener(this);
			mBtnShare.setOnClickListener(this);
			lBtnback.setOnClickListener(this);
			rBtnShare.setOnClickListener(this);

			// run() is the single load entry point; the replay button hides itself and calls it
			// again.
			run();
	}
	
	/**
	 * The settings are applied in order, so the later calls win. The layout algorithm ends as
	 * SINGLE_COLUMN, and built-in zoom ends enabled with the on-screen controls hidden.
	 * JavaScript, file access and overview mode are each set more than once to the same value.
	 */
	private void setws(){
		this.ws = webView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		this.ws.setUseWideViewPort(true);
		this.ws.setLoadWithOverviewMode(true);
		this.ws.setSavePassword(true);
		this.ws.setSaveFormData(true);
		this.ws.setJavaScriptEnabled(true);
		this.ws.setJavaScriptCanOpenWindowsAutomatically(true);
		this.ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.ws.setAllowFileAccess(true);

		this.ws.setBuiltInZoomControls(true);
		this.ws.setGeolocationEnabled(true);
		this.ws.setDomStorageEnabled(true);
		ws.setDefaultTextEncodingName("utf-8"); // 设置Web视图的默认编码
		ws.setJavaScriptEnabled(true); // 启用Javascript

		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		ws.setUseWideViewPort(true);
		ws.setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		ws.setDisplayZoomControls(false);
		
		ws.setJavaScriptEnabled(true);
	    ws.setAllowFileAccess(true); 
	    ws.setBuiltInZoomControls(true);
	    ws.setSupportZoom(true);
	    ws.setLoadWithOverviewMode(true);
	    
	    // 按屏幕密度设置默认缩放
	    DisplayMetrics metrics = new DisplayMetrics();
		// The default zoom is chosen from densityDpi. 240 (HIGH), 320 (XHIGH) and 213 (TV) map to
		// FAR, 160 (MEDIUM) maps to MEDIUM, and 120 (LOW) maps to CLOSE. Any other value, for
		// example 480, falls to MEDIUM.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		Log.d("NewsActivity", "densityDpi = " + mDensity);
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			ws.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			ws.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW){
			ws.setDefaultZoom(ZoomDensity.CLOSE);
		}else if(mDensity == DisplayMetrics.DENSITY_XHIGH){
			ws.setDefaultZoom(ZoomDensity.FAR);					
		}	else if(mDensity == DisplayMetrics.DENSITY_TV){
			ws.setDefaultZoom(ZoomDensity.FAR);					
		}else
			ws.setDefaultZoom(ZoomDensity.MEDIUM);
	}
	
	
	@Override
	public void onClick(View v) {
		// Both the icon and its enclosing layout carry this listener, so a tap on either id does
		// the same thing.
		if(v.getId()==R.id.titlebar_left||v.getId()==R.id.titlebar_left_lay){
			webViewPageBack();
		}else if(v.getId()==R.id.titlebar_right||v.getId()==R.id.titlebar_right_lay){
			share();
		}
	}

	  
	public boolean onBackPressedFragment() {
		return false;
	}
	
	/**
	 * Builds a new ShareDialog on each call. Each item's map carries its label under "ItemText",
	 * and that label is compared to choose the platform.
	 */
	public void share(){
		   shareDialog = new ShareDialog(this);  
	        // 设置shareDialog中的取消按钮点击事件  
	        shareDialog.setCancelButtonOnClickListener(new OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	                shareDialog.dismiss();  
	            }  
	        });  
	        // 设置分享项的点击事件  
	        shareDialog.setOnItemClickListener(new OnItemClickListener() {  
	            @Override  
	            public void onItemClick(AdapterView<?> parent, View view,  
	                    int position, long id) {  
	                @SuppressWarnings("unchecked")  
	                HashMap<String, Object> item=(HashMap<String,Object>) parent.getItemAtPosition(position);  
	                // QZone shares the saved JPEG by its path. The WeChat branches below instead
	                // decode the icon into image data and use the SHARE_WEBPAGE type.
	                if (item.get("ItemText").equals(getResources().getString(R.string.share_qqzone))) {  
	                	ShareParams sp = new ShareParams();  
	                	sp.setText("GQTS溯源分享");
	                	sp.setImagePath(ALBUM_PATH + mFileName);
	                	// strUrl holds the last link captured in shouldOverrideUrlLoading. It
	                	// stays null until such a link is captured.
	                	sp.setTitleUrl(strUrl); // 标题的超链接
	    				sp.setUrl(strUrl);
	    				sp.setSiteUrl(strUrl);
	    				Platform qZonew = ShareSDK.getPlatform (QZone.NAME);
	    				qZonew.setPlatformActionListener(NewsActivity.this); // 设置分享事件回调
	    				qZonew.share(sp);
	                }else if (item.get("ItemText").equals(getResources().getString(R.string.share_wx))) {
	                	ShareParams sp = new ShareParams();  
	    				sp.setShareType(Platform.SHARE_WEBPAGE);
	                	sp.setText("GQTS溯源分享");
	                	sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.icon_96));  

	    				sp.setTitle("GQTS溯源分享");
	    				sp.setTitleUrl(strUrl); // 标题的超链接
	    				sp.setUrl(strUrl);
	    				sp.setSiteUrl(strUrl);
	    				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
	    				wechat.setPlatformActionListener(NewsActivity.this); // 设置分享事件回调
	    				wechat.share(sp);
	                }else if (item.get("ItemText").equals(getResources().getString(R.string.share_wechatmoments))) {
	                	ShareParams sp = new ShareParams();  
	    				sp.setShareType(Platform.SHARE_WEBPAGE);	    		
	                	sp.setText("GQTS溯源分享");
	    				sp.setTitle("GQTS溯源分享");
	                	sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.icon_96));  
	    				sp.setTitleUrl(strUrl); // 标题的超链接
	    				sp.setUrl(strUrl);
	    				sp.setSiteUrl(strUrl);
	    				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
	    				wechatMoments.setPlatformActionListener(NewsActivity.this); // 设置分享事件回调
	    				wechatMoments.share(sp);
	                }else if (item.get("ItemText").equals("QQ")) {
	                	ShareParams sp = new ShareParams();  
	    				sp.setTitle("GQTS溯源分享");
	                	sp.setImagePath(ALBUM_PATH + mFileName);
	                	sp.setTitleUrl(strUrl); // 标题的超链接
	    				sp.setUrl(strUrl);
	    				sp.setSiteUrl(strUrl);
	    				Platform qq = ShareSDK.getPlatform (QQ.NAME);
	    				qq.setPlatformActionListener(NewsActivity.this); // 设置分享事件回调
	    				qq.share(sp);
	                }
	            // The dialog is dismissed after any tap, including one on a label that matches no
	            // branch.
	            shareDialog.dismiss();  
	            }  
	        });  
	}
	
	
	  
	/**
	 * Title-bar back steps back in the WebView history and hides the share button. If there is no
	 * history, or webView was never set because run() did not load, it returns to HomeActivity and
	 * finishes. When it goes back while offline, it also shows the replay button, whose retry runs
	 * run() to reload the start page.
	 */
	private void webViewPageBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			mBtnShare.setVisibility(View.GONE);
			if(!NetworkState.isConnect(NewsActivity.this) || !NetworkState.isNetworkAvailable(NewsActivity.this)){
				replayBtn = (RelativeLayout) findViewById(R.id.replay_btn);
				replayBtn.setVisibility(View.VISIBLE);
				replayBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						replayBtn.setVisibility(View.GONE);
						run();
					}
				});
			}
			Log.e("mBtnShare", "true");
		} else {
			Log.e("mBtnShare", "false");
			Intent intent=new Intent(NewsActivity.this,HomeActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	 
	/**
	 * Both isConnect and isNetworkAvailable must pass. If either fails, gotoWebview is skipped and
	 * the user gets the replay button plus a long no-network toast.
	 */
	private void run() {
		if (NetworkState.isConnect(NewsActivity.this)
				&& NetworkState.isNetworkAvailable(NewsActivity.this)) {
			gotoWebview();

		} else {
			replayBtn = (RelativeLayout) findViewById(R.id.replay_btn);
			replayBtn.setVisibility(View.VISIBLE);
			replayBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					replayBtn.setVisibility(View.GONE);
					run();
				}
			});
			CustomToast.showToast(NewsActivity.this, NewsActivity.this
					.getApplicationContext().getString(R.string.no_network), Toast.LENGTH_LONG);
		}
	}
	
	 
	 
	/**
	 * 进入web
	 */
	public void gotoWebview() {
		// The WebViewClient is attached after loadUrl. It keeps every clicked link inside this
		// WebView by loading it itself and returning true.
		webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(ConfHttp.INFORMATION);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// The link is stored in strUrl, the share button is shown and "isback" is saved as
				// true only when canGoBack() reports no history at this point. Otherwise strUrl
				// keeps its earlier value.
				if (!webView.canGoBack()) {
					mBtnShare.setVisibility(View.VISIBLE);
					strUrl = url;
					sharedFileUtils.putBoolean("isback", true);
					Log.e("mBtnShare", url);		    
			    }
				return true;
			}
		});
		setws();

	}
 


	@Override
	public void onCancel(Platform platform, int action) {
		// The callbacks post codes to handler instead of showing toasts directly: 5 means cancel,
		// 1 to 4 mean success per platform, and 6 means error, with the throwable's message in
		// obj.
		handler.sendEmptyMessage(5);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		// A platform name outside these four posts no message, so no toast appears.
		if(platform.getName().equals (QZone.NAME)){
		handler.sendEmptyMessage(1);//QQ空间
		}
		else if (platform.getName().equals (Wechat.NAME)){
		handler.sendEmptyMessage(2);//微信
		}
		else if (platform.getName().equals (WechatMoments.NAME)){
		handler.sendEmptyMessage(3);//朋友圈
		}
		else if (platform.getName().equals (QQ.NAME)){
		handler.sendEmptyMessage(4);//QQ
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		Message msg=new Message();
		msg.what=6;
		msg.obj=throwable.getMessage();
		handler.sendMessage(msg);
	}
	/**
	 * The handler is built during field initialisation on the thread constructing the activity, so
	 * handleMessage runs on that thread's looper. Codes other than 1 to 6 are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Toast.makeText(NewsActivity.this, "QQ空间 分享成功", Toast.LENGTH_LONG).show();
			}
				break;
			case 2: {
				Toast.makeText(NewsActivity.this, "微信分享成功", Toast.LENGTH_LONG).show();
			}
				break;
			case 3: {
				Toast.makeText(NewsActivity.this, "朋友圈分享成功", Toast.LENGTH_LONG).show();
			}
				break;	
			case 4: {
				Toast.makeText(NewsActivity.this, "QQ分享成功", Toast.LENGTH_LONG).show();
			}
				break;
			case 5: {
				// 取消
				Toast.makeText(NewsActivity.this, "分享取消", Toast.LENGTH_LONG).show();
			}
				break;
			case 6: {
				// 失败
				Toast.makeText(NewsActivity.this, "分享失败" + msg.obj, Toast.LENGTH_LONG).show();
			}
				break;
			}
		}
	};
	
	
	/**
	 * Back first steps through WebView history and leaves for HomeActivity only when none remains,
	 * without the offline replay prompt that webViewPageBack shows. This method returns false for
	 * every key and never calls super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)// 点击了手机的返回键
		{
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				mBtnShare.setVisibility(View.GONE);
			}else{
				Intent intent=new Intent(NewsActivity.this,HomeActivity.class);
				startActivity(intent);
				this.finish();				
			}
		}
		return false;
	}


}
