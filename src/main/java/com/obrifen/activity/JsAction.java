/*
 * Exposes one method to page JavaScript. It logs the string it receives and posts it as an
 * EventBase on the default EventBus, where a subscriber such as TestActivity.getLocation can
 * receive it.
 */
package com.obrifen.activity;

import android.webkit.JavascriptInterface;

import com.obrifen.bean.eventbean.EventBase;
import com.obrifen.utils.LogUtilsApp;

import org.greenrobot.eventbus.EventBus;

public class JsAction {
        @JavascriptInterface
        public void getWxonShareOnAndroid(String string) {
            LogUtilsApp.d("js已经调用");
            LogUtilsApp.d("传递过来的值："+string);

                //发送数据，让数据在另一个类里面接收
                EventBus.getDefault().post(new EventBase(string));


        }
    }
