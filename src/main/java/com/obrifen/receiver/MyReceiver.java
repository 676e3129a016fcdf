/*
 * Dispatches push-service broadcasts by action string. For most actions it only logs or reads a
 * value. When a notification arrives whose extra JSON has type "logout", it clears the stored
 * token and posts an EventLogout on the default EventBus. When a notification of type
 * "UserNotification" is opened, it parses the extra into a PushNewsBean and starts
 * HomeTabDetailActivity with the title and link.
 */
package com.obrifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obrifen.activity.home.HomeTabDetailActivity;
import com.obrifen.bean.PushNewsBean;
import com.obrifen.bean.eventbean.EventLogout;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			bundle.getString("cn.jpush.android.REGISTRATION_ID");
			
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			String  bundle_send=bundle.getString("cn.jpush.android.EXTRA");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle_send);
			try {
				// A missing extra becomes "{}", which has no "type" key. object.get then throws
				// JSONException, the catch below prints it, and no logout happens.
				JSONObject object = new JSONObject(bundle_send != null ? bundle_send : "{}");
				// get returns an Object, so equals compares it with the string literal; a
				// non-string type value never matches.
				if (object.get("type").equals("logout")) {
					//退出登录
					PreferenceManager.instance().removeToken();
                    // The token is removed before the event is posted, so subscribers that check
                    // the stored token already find it gone.
                    EventBus.getDefault().post(new EventLogout());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			
			
			String   bundle_send=bundle.getString("cn.jpush.android.EXTRA");
			LogUtilsApp.d("附加字段+++++"+bundle_send);
			try {
				// Same "{}" fallback as above: an absent extra makes get throw, and the exception
				// is caught, so no activity is started.
				JSONObject object = new JSONObject(bundle_send != null ? bundle_send : "{}");
				if (object.get("type").equals("UserNotification")){
					// The same extra string is parsed a second time, now into PushNewsBean, to
					// reach the title and jump URL.
					PushNewsBean newsBean = JsonUtils.parse(bundle.getString("cn.jpush.android.EXTRA"), PushNewsBean.class);

					Intent i = new Intent(context, HomeTabDetailActivity.class);
					// title and link are written into the incoming bundle itself, so the activity
					// receives every push extra plus these two keys.
					bundle.putString("title", newsBean.getData().getTitle());
					bundle.putString("link", newsBean.getData().getJump_url());
					i.putExtras(bundle);
					// A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
					// to start one. CLEAR_TOP closes activities above an existing instance of the
					// detail screen.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
			
			
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
