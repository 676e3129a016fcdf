/* Stand-in for the JPush Android client SDK (the served io.github.jpush:jiguang-sdk is the
 * server-side SDK), a push service, so a plain stand-in: init registers this install under a
 * registration id of its own, kept in the app's preferences, and getRegistrationID answers it
 * ("" before init, as before a first registration). No message is ever pushed. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";
    private static boolean debug;

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static synchronized void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        if (debug) {
            Log.d("JPush", "registered as " + id);
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
