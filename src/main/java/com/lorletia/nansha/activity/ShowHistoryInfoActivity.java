/*
 * Shows the detail page for one entry from the scan history in a WebView. onCreate shows a loading
 * layer and calls run, which checks the network and reads the "url" intent extra. A plain URL is
 * loaded straight into the WebView. A URL containing the fm/customerScanCode/queryByI18N path
 * first gets its language parameter matched to the system language, then is posted through
 * HttpHolder. The response's SaomaBean supplies the page URL and parameters. The URL is also saved
 * under "urls" in SharedFileUtil so both back handlers can relaunch this activity with it.
 */
package com.lorletia.nansha.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.utils.CustomToast;
import com.lorletia.nansha.activity.utils.HttpHolder;
import com.lorletia.nansha.activity.utils.LoadWebUtils;
import com.lorletia.nansha.activity.utils.RecordSQLiteOpenHelper;
import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lorletia.nansha.activity.utils.SystemUtils;
import com.lorletia.nansha.bean.SaomaBean;
import com.lorletia.nansha.net.NetworkState;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ShowHistoryInfoActivity extends Activity implements
        OnClickListener {
    private LinearLayout mBtnback;
    private ImageView lBtnback;
    private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
    private SQLiteDatabase db;
    private SharedFileUtil sharedFileUtil;
    private WebView webView;
    private SaomaBean bean;
    private RelativeLayout replayBtn, loadingLay;
    /**
     * Request URL for initData; it is the intent URL after the language swap in run.
     */
    String url;

    /**
     * The loading layer is made visible before run, so it covers the screen until run or the
     * request callback hides it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showinfo_history);
        sharedFileUtil = new SharedFileUtil(this);
        mBtnback = (LinearLayout) findViewById(R.id.titlebar_left_lay);
        lBtnback = (ImageView) findViewById(R.id.titlebar_left);
        mBtnback.setOnClickListener(this);
        lBtnback.setOnClickListener(this);
        loadingLay = (RelativeLayout) findViewById(R.id.loading_lay);
        loadingLay.setVisibility(View.VISIBLE);
        run();
    }

    // 后退监听
    @Override
    public void onClick(View v) {
        // Both title-bar views share one handler, which repeats the logic of onKeyDown for the
        // back key.
        switch (v.getId()) {
            case R.id.titlebar_left_lay:
            case R.id.titlebar_left:
                // With no page history, pending requests are cancelled and the history list opens.
                // Otherwise this activity is restarted with the saved "urls" value rather than
                // calling webView.goBack, so the first page is reloaded from scratch.
                if (webView == null || !webView.canGoBack()) {
                    HttpHolder.cancle();
                    Intent intent = new Intent(this, SweepHistoryActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    HttpHolder.cancle();
                    Intent intents = new Intent(this, ShowHistoryInfoActivity.class);
                    intents.putExtra("url", sharedFileUtil.getString("urls"));
                    startActivity(intents);
                    finish();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Offline, the replay button is shown and wired to call run again, and the loading layer is
     * left as it was. Online, the URL comes from the intent extra on every call, so a retry
     * repeats the same request.
     */
    private void run() {
        if (!NetworkState.isConnect(this) || !NetworkState.isNetworkAvailable(this)) {
            replayBtn = (RelativeLayout) findViewById(R.id.replay_btn);
            replayBtn.setVisibility(View.VISIBLE);
            replayBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    replayBtn.setVisibility(View.GONE);
                    run();
                }
            });
            CustomToast.showToast(ShowHistoryInfoActivity.this,
                    getResources().getString(R.string.no_network),
                    Toast.LENGTH_SHORT);
        } else {   //网络正常
            // Saved before any branching so both back handlers can rebuild this screen with the
            // same extra.
            sharedFileUtil.putString("urls", getIntent().getStringExtra("url"));
            Log.e("asd", getIntent().getStringExtra("url"));
            url = getIntent().getStringExtra("url");
            // Only the language-aware query endpoint goes through the HTTP round trip; any other
            // URL is shown directly with an empty parameter string.
            if (!url.contains("fm/customerScanCode/queryByI18N")) {
                gotoWebview(getIntent().getStringExtra("url"), "");
            } else {
                // For example, with system language "zh", "...&language=en" becomes
                // "...&language=zh". Any language other than "zh" turns "&language=zh" into
                // "&language=en".
                if (SystemUtils.getSystemLanguage(this).equals("zh")) {
                    if (url.contains("&language=en")) {
                        url = url.replace("&language=en", "&language=zh");
                    }
                } else {
                    if (url.contains("&language=zh")) {
                        url = url.replace("&language=zh", "&language=en");
                    }
                }

                initData();
            }
            // Reached on both online paths, once the WebView load or the request has been started.
            loadingLay.setVisibility(View.GONE);
        }
    }

    /**
     * Assigns the webView field, which the back handlers test. Until this runs, webView is null
     * and back always returns to the history list.
     */
    public void gotoWebview(String url, String parameters) {
        webView = (WebView) findViewById(R.id.webview);
        LoadWebUtils loadWebUtils = new LoadWebUtils(webView, ShowHistoryInfoActivity.this,
                url, parameters);
        loadWebUtils.loadWeb();
    }

    // 后退监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted. Because super.onKeyDown is not called for it, the
        // default finish-on-back does not happen, and this activity's own navigation replaces it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView == null || !webView.canGoBack()) {
                HttpHolder.cancle();
                Intent intent = new Intent(this, SweepHistoryActivity.class);
                startActivity(intent);
                finish();
            } else {
                HttpHolder.cancle();
                Intent intents = new Intent(this, ShowHistoryInfoActivity.class);
                intents.putExtra("url", sharedFileUtil.getString("urls"));
                startActivity(intents);
                finish();
            }
            // false is returned after the activity has already started its replacement and
            // finished.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Posts the adjusted url, then routes the response. A valid bean with an accepted status loads
     * its URL; a parse error, another status or a request failure shows the retry button, which
     * restores the loading layer and calls run again.
     */
    private void initData() {

        HttpHolder.getInstance().post(url, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                try {
                    // Any exception while parsing the result is treated like a network failure,
                    // and the method returns before bean is read.
                    bean = JSONObject.parseObject(objectResponseInfo.result.toString(), new TypeReference<SaomaBean>() {
                    });
                } catch (Exception e) {
                    loadingLay.setVisibility(View.GONE);
                    replayBtn = (RelativeLayout) findViewById(R.id.replay_btn);
                    replayBtn.setVisibility(View.VISIBLE);
                    replayBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replayBtn.setVisibility(View.GONE);
                            loadingLay.setVisibility(View.VISIBLE);
                            run();
                        }
                    });
                    CustomToast.showToast(ShowHistoryInfoActivity.this,
                            getResources().getString(R.string.no_network),
                            Toast.LENGTH_LONG);
                    return;
                }
                // Only statuses 0 to 3 open the page, using the bean's own URL and parameters.
                if (bean.getStatus() == 0 || bean.getStatus() == 1 || bean.getStatus() == 2 || bean.getStatus() == 3) {
                    gotoWebview(bean.getUrl(), bean.getParameters());
                    loadingLay.setVisibility(View.GONE);
                } else {
                    loadingLay.setVisibility(View.GONE);
                    replayBtn = (RelativeLayout) findViewById(R.id.replay_btn);
                    replayBtn.setVisibility(View.VISIBLE);
                    replayBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replayBtn.setVisibility(View.GONE);
                            loadingLay.setVisibility(View.VISIBLE);
                            run();
                        }
                    });
                    CustomToast.showToast(ShowHistoryInfoActivity.this,
                            getResources().getString(R.string.no_network),
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Same retry setup as the parse-error case, with the long toast.
                loadingLay.setVisibility(View.GONE);
                replayBtn = (RelativeLayout) findViewById(R.id.replay_btn);
                replayBtn.setVisibility(View.VISIBLE);
                replayBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replayBtn.setVisibility(View.GONE);
                        loadingLay.setVisibility(View.VISIBLE);
                        run();
                    }
                });
                CustomToast.showToast(ShowHistoryInfoActivity.this,
                        getResources().getString(R.string.no_network),
                        Toast.LENGTH_LONG);
            }
        });
    }
}
