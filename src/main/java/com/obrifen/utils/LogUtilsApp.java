/*
 * Logs a string under the tag "log", splitting it into 3,072-character pieces so long text is not
 * cut off by Logcat's per-entry size limit.
 */
package com.obrifen.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 类描述：日志打印
 */

public class LogUtilsApp {
    public static void d(String str){
        int segmentSize = 3 * 1024;
        long length = str.length();
        if (TextUtils.isEmpty(str)) return;
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.e("log", str);
        }else {
            // A 7,000-character string prints as 3,072 and 3,072 characters inside the loop, then
            // the remaining 856 after it.
            while (str.length() > segmentSize) {// 循环分段打印日志
                String logContent = str.substring(0, segmentSize);
                str = str.substring(segmentSize);
                Log.d("log", logContent);
            }
            Log.d("log", str);
        }
    }
}
