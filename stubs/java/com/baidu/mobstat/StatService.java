/* Stand-in for Baidu Mobstat's StatService (an analytics service). The served
 * com.baidu.mobstat:mtj-sdk jar fails bytecode verification under Robolectric (VerifyError in
 * StatService.start), so this plain stand-in takes its place: start() only notes that the
 * session began; nothing is sent anywhere. */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    public static void start(Context context) {
        Log.d("StatService", "statistics session started for " + context.getPackageName());
    }
}
