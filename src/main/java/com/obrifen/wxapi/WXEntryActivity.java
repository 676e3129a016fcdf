/*
 * Handles WeChat SDK callbacks in an activity. Type-1 responses post their returned code on the
 * default EventBus and then close the activity. All other requests and responses are passed on to
 * the Umeng WXCallbackActivity base class.
 */
package com.obrifen.wxapi;

import android.os.Bundle;

import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.utils.LogUtilsApp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from base creation is logged and swallowed, so the activity stays open.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            LogUtilsApp.d("异常位置" + e.getMessage());
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Every type-1 branch calls finish(), and only ERR_OK posts anything.
        if (baseResp.getType() == 1) {//授权登录的回调
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtilsApp.d("用户取消");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    LogUtilsApp.d("用户拒绝授权");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK: {

                    // This cast depends on the type-1 check above.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    // Any subscriber for EventWheat on the default bus receives the code.
                    EventBus.getDefault().post(new EventWheat(code));
                    finish();
                }
                break;
                default:
                    finish();
                    break;
            }
        } else {
            // Non-type-1 responses fall through to Umeng's own handling.
            super.onResp(baseResp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
