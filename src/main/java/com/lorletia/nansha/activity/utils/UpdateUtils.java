/*
 * Runs the app's update check and, after it, the move to the next screen. checkUpdate posts to
 * updateUrl and compares the returned version with the installed versionCode: a newer one opens an
 * optional or a forced update dialog, and otherwise the flow moves on. Accepting the dialog starts
 * UpdateDownUtil, whose messages come back to updateHandler, which closes the progress dialog or
 * shows a failure dialog whose button finishes the activity. Moving on means that after a 1 s
 * delay it opens homeClass, opens loginClass or logs in automatically, as isLogin and a stored
 * flag decide, and failed requests reveal replayBtn so the user can retry.
 */
package com.lorletia.nansha.activity.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lorletia.nansha.R;
import com.lorletia.nansha.bean.LoginBean;
import com.lorletia.nansha.bean.UpdateBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateUtils {
    private ProgressDialog pBar;
    private Activity activity;
    /**
     * checkUpdate posts updateUrl, login fetches loginUrl, and downloadUrl is handed to
     * UpdateDownUtil. content holds the URL-decoded release notes shown in the dialog.
     */
    private String updateUrl,content,downloadUrl,loginUrl;
    /**
     * oldVersion is the installed versionCode. With type 1, declining or already being up to date
     * moves to the next screen instead of only closing the dialog or showing a toast. An
     * updateType of 0 marks an optional update, and any other value marks a forced one.
     */
    private int oldVersion,type,updateType;
    private boolean isLogin;
    private RelativeLayout replayBtn;
    private Class  homeClass,loginClass;
    private SharedFileUtil sharedFileUtils;
    /**
     * isLogin is unboxed into a boolean, so passing null throws NullPointerException here.
     */
    public UpdateUtils(Activity activity, String updateUrl, Boolean isLogin, int type, RelativeLayout replayBtn,
                       Class homeClass,Class loginClass,String loginUrl,String downloadUrl){
        this.activity  = activity;
        this.updateUrl = updateUrl;
        this.isLogin   = isLogin;
        this.type      = type;
        this.replayBtn = replayBtn;
        this.homeClass = homeClass;
        this.loginClass = loginClass;
        this.loginUrl   = loginUrl;
        this.downloadUrl= downloadUrl;
        sharedFileUtils = new SharedFileUtil(activity);
    }
    /**
     * 检测更新
     */
    public void checkUpdate(){

        PackageManager manager = activity.getPackageManager();
        try {
            // If the package lookup fails, oldVersion keeps its prior value, which is 0 on the
            // first call, so any server version above 0 counts as newer.
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            oldVersion = info.versionCode;

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        Log.e("url",updateUrl);
        HttpHolder.getInstance().post(updateUrl, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.e("objectResponseInfo", objectResponseInfo.result.toString());
                UpdateBean updateBean = JSONObject.parseObject(objectResponseInfo.result.toString(), new TypeReference<UpdateBean>() {
                });
                //先做监测更新判断
                if (!updateBean.getVersion().equals("null") && oldVersion < Integer.parseInt(updateBean.getVersion())) {
                    // An update value of "0" gives the optional dialog, and any other integer
                    // gives the forced one.
                    updateType = Integer.parseInt(updateBean.getUpdate());
                    try {
                        // If decoding fails, content keeps its earlier value, which is null the
                        // first time.
                        content = URLDecoder.decode(updateBean.getContent(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    openForceUpdateDialog();
                } else {
                    // With no server version, or when already up to date, the launch flow moves on
                    // and a manual check only informs the user.
                    if(type ==1){
                        intentStart();
                    }else{
                        CustomToast.showToast(activity, R.string.last_version, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The button stays hidden until a failure. Each failure replaces its listener, and
                // a click hides the button again and repeats the whole check.
                replayBtn.setVisibility(View.VISIBLE);
                replayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replayBtn.setVisibility(View.GONE);
                        checkUpdate();
                    }
                });
            }
        });
    }
    //延迟1秒后跳转到下一个页面
    private void intentStart() {
        // Fires once after 1000 ms on the Timer's own thread, not the UI thread, which then ends.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                Intent i = new Intent();
                // Without isLogin it always opens homeClass. With isLogin, the stored LoadHelp
                // flag opens loginClass when it is true and runs the automatic login when it is
                // false.
                if (!isLogin) {
                    i.setClass(activity, homeClass);
                    activity.startActivity(i);
                    activity.finish();
                } else {
                    boolean isLoadHelp = sharedFileUtils.getBoolean("LoadHelp");
                    if (isLoadHelp) {
                        i.setClass(activity, loginClass);
                        activity.startActivity(i);
                        activity.finish();
                    } else {
                        Log.e("login", "---------login--------");
                        login(i);
                    }
                }
            }
        }, 1000);

    }
    /**
     * Only status 0 opens the home screen. Any other status leaves the current screen as it is, and a
     * failed request shows the retry button, which reruns the login.
     */
    private void login(final Intent i){
        // The same Intent is reused on every retry, and it only gets its target class when the
        // status is 0.
        HttpHolder.getInstance().get(loginUrl, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                LoginBean bean = JSONObject.parseObject(objectResponseInfo.result.toString(), new TypeReference<LoginBean>() {});
                if (bean.getStatus() == 0) {
                    i.setClass(activity, homeClass);
                    activity.startActivity(i);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                replayBtn.setVisibility(View.VISIBLE);
                replayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replayBtn.setVisibility(View.GONE);
                        login(i);
                    }
                });
            }
        });
    }
    //更新对话框（强制或非强制更新）
    private void openForceUpdateDialog() {
        //对话框里的内容（文字）
        String str = activity.getString(R.string.not_constraint_update_content) + "\n" + content;
        // Read once into final locals so that both positive-button listeners can still use them
        // after this method returns.
        final String downloadTitle = activity.getString(R.string.download_dialog);
        final String downloadingMessage = activity.getString(R.string.downloading);

        AlertDialog.Builder forceAlertDialog = new AlertDialog.Builder(activity);

        if (updateType == 0) {
            //非强制更新
            boolean isShowDialog = sharedFileUtils.getBoolean("isShowUpdateDialog" + oldVersion);
            if (!isShowDialog) {
                // When the flag is false the prompt is skipped and the flow moves on, even when
                // type is not 1.
                intentStart();
            } else {
                // 标题
                forceAlertDialog.setTitle(R.string.not_constraint_update_version);
                // 内容
                forceAlertDialog.setMessage(str);
                forceAlertDialog.setPositiveButton(R.string.not_constraint_update_positivebutton, new DialogInterface.OnClickListener() {
                    //确定按钮
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // pBar is assigned before the download starts, so updateHandler and
                        // UpdateDownUtil close and test the same dialog.
                        pBar = ProgressDialog.show(activity, downloadTitle, downloadingMessage, true);
                        new UpdateDownUtil(activity, updateHandler, pBar).downFile(downloadUrl);
                    }
                });
                forceAlertDialog.setNegativeButton(R.string.not_constraint_update_negativebutton, new DialogInterface.OnClickListener() {
                    //取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing false here makes later checks at this installed version skip the
                        // optional prompt.
                        sharedFileUtils.putBoolean("isShowUpdateDialog" + oldVersion, false);
                        if(type==1){
                            intentStart();
                        }else{
                            dialog.dismiss();
                        }
                    }
                });
                //监听按下返回键
                forceAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back behaves like the negative button, once, on key up. Returning false
                        // lets default handling run, but setCancelable(false) stops it from
                        // cancelling the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            sharedFileUtils.putBoolean("isShowUpdateDialog" + oldVersion, false);
                            if(type==1){
                                intentStart();
                            }else{
                                dialog.dismiss();
                            }
                        }
                        return false;
                    }
                });
                //返回键禁用
                forceAlertDialog.setCancelable(false);
                forceAlertDialog.show();
            }
        } else {
            //强制更新
            forceAlertDialog.setTitle(R.string.constraint_update_version);

            forceAlertDialog.setMessage(str);
            forceAlertDialog.setPositiveButton(R.string.not_constraint_update_positivebutton, new DialogInterface.OnClickListener() {
                //确定按钮
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    pBar = ProgressDialog.show(activity, downloadTitle, downloadingMessage, true);
                    new UpdateDownUtil(activity, updateHandler, pBar).downFile(downloadUrl);
                    Log.e("HttpException",ConfHttp.URL_IP+ConfHttp.UPDATE);
                }
            });
            forceAlertDialog.setNegativeButton(R.string.constraint_update_negativebutton, new DialogInterface.OnClickListener() {
                //退出按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With type 1, declining finishes the activity. With any other type it only
                    // closes the dialog.
                    if(type==1){
                        activity.finish();
                    }else{
                        dialog.dismiss();
                    }
                }
            });
            //监听按下返回键
            forceAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back does the same as the decline button, once, on key up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if(type==1){
                            activity.finish();
                        }else{
                            dialog.dismiss();
                        }
                    }
                    return false;
                }
            });
            //返回键禁用
            forceAlertDialog.setCancelable(false);
            forceAlertDialog.show();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {

            // Each known message closes the progress dialog if it is showing. The three failure
            // codes also show a dialog whose button finishes the activity, and other codes fall
            // through to the default handling.
            switch (msg.what) {
                case R.id.update_pBar_hide:
                    if (pBar.isShowing()) {
                        pBar.cancel();
                    }
                    break;
                case R.id.down_file_fail:
                    if (pBar.isShowing()) {
                        pBar.cancel();
                    }
                    displayFailureMessage(activity.getString(R.string.msg_faildown));
                    break;
                case R.id.no_sdcard:
                    if (pBar.isShowing()) {
                        pBar.cancel();
                    }
                   displayFailureMessage(activity.getString(R.string.msg_insertcard));
                    break;
                case R.id.sdcard_is_full:
                    if (pBar.isShowing()) {
                        pBar.cancel();
                    }
                    displayFailureMessage(activity.getString(R.string.msg_sdcard_full));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only the confirm button finishes the activity. The builder leaves the dialog cancelable by
     * default, so Back dismisses it and the activity stays open.
     */
    private void displayFailureMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.alert_button_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                });
        builder.show();
    }
}
