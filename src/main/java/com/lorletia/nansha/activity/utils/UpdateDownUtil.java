/*
 * Downloads an update package on a new thread, saves it as nansha.apk at the root of external
 * storage, and starts the system installer only when the file's package name and signing
 * certificates match the running app. Outcomes other than an install are sent to the caller's
 * Handler as a Message whose what is no_sdcard, sdcard_is_full or down_file_fail, and the install
 * path first sends update_pBar_hide. downFile reads pBar once the file is verified, so it needs
 * the three-argument constructor.
 */
package com.lorletia.nansha.activity.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.lorletia.nansha.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDownUtil {
    private Context context;
    /**
     * Receives every status message, and through post it also runs the install step on its own
     * thread.
     */
    private Handler handler;
    private ProgressDialog pBar;
    private final String TAG = "UpdateDownUtil";

    public UpdateDownUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public UpdateDownUtil(Context context, Handler handler, ProgressDialog pBar) {
        this.context = context;
        this.handler = handler;
        this.pBar = pBar;
    }

    public void downFile(final String updateUrl){
        new Thread() {
            public void run() {
                FileOutputStream fos = null;
                InputStream is = null;
                File tempApkFilePath = null;
                String filename = "nansha.apk";
                try {
                    URL url = new URL(updateUrl);
                    Log.e("url", url + "");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置连接超时时间
                    conn.setConnectTimeout(10000);
                    //设置从主机读取数据超时时间
                    conn.setReadTimeout(20000);
                    //获取文件的总长度
                    long fileSize = conn.getContentLength();
                    //响应404时只创建了异常对象，并未抛出
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        new Exception("404");
                    }
                    //获取到服务器端刚刚与手机通信的数据流,将返回的输入流转换成字节数据
                    is = conn.getInputStream();
                    // Both conditions must hold: a null directory or any state other than mounted
                    // sends no_sdcard.
                    boolean isMounted = Environment.getExternalStorageDirectory() != null
                            && Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState());
                    if (isMounted) {
                        if(isMemoryAvailable(Environment.getExternalStorageDirectory(),
                                fileSize)){
                            // 如果空间足够:
                            tempApkFilePath = new File(Environment.getExternalStorageDirectory(), filename);
                        }else{
                            // 如果空间不足：
                            Message msg = handler.obtainMessage(R.id.sdcard_is_full);
                            msg.sendToTarget();
                        }
                    } else {
                        // 如果SD卡不可用:
                        Message msg = handler.obtainMessage(R.id.no_sdcard);
                        msg.sendToTarget();
                    }
                    // A null path means no_sdcard or sdcard_is_full was already sent, so it
                    // returns without sending down_file_fail. The finally block still closes the
                    // response stream.
                    if (tempApkFilePath == null) {
                        return;
                    }
                    // An older download with the same name is removed first, so each run starts
                    // from an empty file.
                    if (tempApkFilePath.exists()) {
                        tempApkFilePath.delete();
                    }
                    if (!tempApkFilePath.exists()) {
                        tempApkFilePath.createNewFile();
                    }
                    /**
                     * 通过FileOutputStream对象来进行文件的数据流的写入
                     * 将下载的目标文件写入到手机内
                     * 参数tempApkFilePath表示创建的临时文件路径
                     * 参数false表示覆盖写入，不追加数据。
                     */
                    fos = new FileOutputStream(tempApkFilePath, false);
                    //定义每次读取的数据块(1k)
                    byte[] buffer = new byte[1024];

                    int len;
                    //将内存中的数据写入到SD卡中
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    // Closed before verification so the package parser sees every byte. The second
                    // close in finally has no effect on a stream that is already closed.
                    fos.close();
                    // A mismatched or unreadable package is deleted and reported like any other
                    // failed download.
                    if (!matchesInstalledSignature(tempApkFilePath)) {
                        tempApkFilePath.delete();
                        Message msg = handler.obtainMessage(R.id.down_file_fail);
                        msg.sendToTarget();
                        return;
                    }
                    // The installer starts only while the progress dialog is still showing.
                    // Otherwise the verified file stays on storage and no message is sent.
                    if (pBar.isShowing()) {
                        //当下载完毕后让系统弹出自动安装应用的提示对话框
                        update(tempApkFilePath);
                    }
                } catch (Exception e) {
                    // Any failure here, such as a malformed URL, a timeout or a write error,
                    // becomes down_file_fail.
                    Log.e("Exception", e.toString());
                    Message msg = handler.obtainMessage(R.id.down_file_fail);
                    msg.sendToTarget();

                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    }
                }

            }
        }.start();
    }
    /**
     * Runs on the Handler's thread. It queues update_pBar_hide so the progress dialog closes,
     * opens the package installer on the file, and then System.exit ends the process at once.
     */
    private void update(final File tempApkFilePath) {
        handler.post(new Runnable() {
            public void run() {

                Message msg = handler.obtainMessage(R.id.update_pBar_hide);
                msg.sendToTarget();
                //安装APK文件
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(tempApkFilePath), "application/vnd.android.package-archive");
                context.startActivity(intent);
                System.exit(0);
                ((Activity) context).finish();
            }
        });
    }

    // 检查下载的APK与当前应用的包名和签名是否一致
    private boolean matchesInstalledSignature(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            // Returns false when the file is not a readable package, carries no signatures, or
            // names a different package than the running app.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compares the signatures as sets, so order and duplicates are ignored: archive B,A
            // equals installed A,B, but A alone does not match A,B.
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            // Any failed lookup counts as a mismatch.
            Log.e(TAG, e.toString());
            return false;
        }
    }

    // 检查内存空间
    private boolean isMemoryAvailable(File fileDir, long fileSize) {
        // Free bytes are block size times available blocks, computed in long. With 4096-byte
        // blocks and 1000 free blocks that gives 4,096,000 bytes, so a 3,000,000-byte file fits
        // and a 5,000,000-byte one does not.
        StatFs stat = new StatFs(fileDir.getPath());
        long blockSize = stat.getBlockSize();
        long freeBlocks = stat.getAvailableBlocks();
        // 将要存的文件大小小于等于当前剩余文件的大小，则返回true。
        return (blockSize * freeBlocks) >= fileSize;
    }

}
