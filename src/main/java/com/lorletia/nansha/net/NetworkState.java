/*
 * Answers connectivity questions from the active network's NetworkInfo; both checks report false
 * when there is no active network.
 */
package com.lorletia.nansha.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

    // 当前网络是否已连接
    public static boolean isConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Connected means links are up and data can pass, stricter than the availability check
        // below.
        return info != null && info.isConnected();
    }

    // 当前网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
