/*
 * Reports whether the device has a connected Wi-Fi or mobile network, using ConnectivityManager.
 */
package com.obrifen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /** 判断网络是否连接 */
    public static Boolean checkNetworkConnect(Context context) {
        // Returns a boxed Boolean, but every path assigns true or false, so the result is never
        // null.
        Boolean flag = false;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // 设备可能不支持某种网络类型，此时返回 null
        boolean wifiConnected = mWifi != null && mWifi.isConnected();
        boolean mobileConnected = mMobile != null && mMobile.isConnected();
        // The branches give true whenever at least one network is connected: Wi-Fi only, mobile
        // only, or both. Only when neither is connected is the result false.
        if (wifiConnected && mobileConnected) {
            flag = true;
        } else if (wifiConnected && !mobileConnected) {
            flag = true;
        } else if (!wifiConnected && mobileConnected) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }
}
