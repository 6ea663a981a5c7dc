/*
 * Launch screen that checks for an app update once a network is available. On first launch it also
 * records the "LoadHelp" flag: it reads it from the "Settings" preferences, clears it there, and
 * sets it in SharedFileUtil. When offline, a retry button calls run again until it is online, and
 * then UpdateUtils takes over using this screen's retry button and ScannerActivity as arguments.
 */
package com.lorletia.nansha.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.activity.utils.CustomToast;
import com.lorletia.nansha.activity.utils.DialogUtils;
import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lorletia.nansha.activity.utils.SystemUtils;
import com.lorletia.nansha.activity.utils.UpdateUtils;
import com.lorletia.nansha.net.NetworkState;

public class StartActivity extends Activity {
    private ProgressDialog pBar;
    private RelativeLayout replayBtn;
    private String oalVersion;
    private SharedFileUtil sharedFileUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        sharedFileUtils = new SharedFileUtil(this);
        replayBtn = (RelativeLayout) findViewById(R.id.replay_btn);
        // The "Settings" flag defaults to true when absent, so this branch runs on the first
        // launch. It then writes false, so later launches skip it.
        if (shouldOpenLoadHelp()) {
            closeOpenLoadHelp();
            sharedFileUtils.putBoolean("LoadHelp", true);
        }
        /**
         * 版本更新检测
         */
        run();
    }

    private void closeOpenLoadHelp() {
        SharedPreferences settings = getSharedPreferences("Settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("LoadHelp", false);
        editor.commit();
    }

    private boolean shouldOpenLoadHelp() {
        SharedPreferences settings = getSharedPreferences("Settings",
                Context.MODE_PRIVATE);
        return settings.getBoolean("LoadHelp", true);
    }

    /**
     * Retry clicks hide the button and recheck the network, and a new UpdateUtils is only created
     * once a network is available.
     */
    private void run() {
        if (!NetworkState.isConnect(this) || !NetworkState.isNetworkAvailable(this)) {
            replayBtn.setVisibility(View.VISIBLE);
            replayBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    replayBtn.setVisibility(View.GONE);
                    run();
                }
            });

            CustomToast.showToast(StartActivity.this,
                    getResources().getString(R.string.no_network),
                    Toast.LENGTH_SHORT);
        } else {
            UpdateUtils updateUtils = new UpdateUtils(StartActivity.this,
                    getUrl(), false, 1, replayBtn, ScannerActivity.class, null,
                    null, ConfHttp.UPDATE);
            updateUtils.checkUpdate();
        }

    }

    /**
     * The update URL carries the system language, e.g. "zh" gives CHECKUPDATE + "&language=zh".
     */
    private String getUrl() {
        return ConfHttp.CHECKUPDATE + "&language=" + SystemUtils.getSystemLanguage(StartActivity.this);
    }

    // 后退监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes this screen directly; it opens the quit dialog, and super is skipped
        // for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.quitAppDialog(this);

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
