/*
 * Wraps a set of authenticated HTTP calls to a video backend, each sent asynchronously through
 * OkGo and reported back through an IActionRequest listener. Every method builds a request with a
 * bearer token read from PreferenceManager at call time, tags it with this model instance, and
 * attaches a StringCallback. A response that arrives is parsed into ErrorBean only to read its
 * errcode. A code of 0 passes the raw response to success, 401 calls login, and any other code
 * calls failMsg with the server's message. Transport failures call code with a string resource,
 * and finish is called after either path, so callers can end their loading state there.
 */
package com.obrifen.model;

import com.obrifen.R;
import com.obrifen.bean.ErrorBean;
import com.obrifen.model.base.IActionRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Holds no fields. The only thing all calls share is the tag set to this instance, so cancelling
 * by this instance's tag through OkGo stops every pending request started from the same
 * VideoModel.
 */
public class VideoModel {

    /**
     * Requests the goods endpoint with no query parameters. On errcode 0 the listener receives the
     * unparsed Response and must parse the payload itself.
     */
    public void getVideoGetGoods(final IActionRequest<String> iActionRequest) {
        // The token is read when the request is built, so a token saved after login is used by the
        // next call without recreating this model.
        OkGo.<String>get("https://api.video-service.example/v/getgoods")
                .tag(this)
                .headers("Authorization","Bearer "+PreferenceManager.instance().getToken())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("绑定商品用：" + response.body());
                        // ErrorBean serves only as an envelope for errcode and message. The full
                        // body stays in response, which is why success is given the Response
                        // rather than this bean.
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // Example: a body with errcode 0 goes to success, 401 goes to login, and
                        // 500 or any other nonzero value goes to failMsg. Exactly one of the three
                        // is called per parsed response.
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            // 401 is handled apart from other errors: login is called instead of
                            // failMsg, so the server's message for this case is not passed on.
                            iActionRequest.login();
                        } else {
                            // The message is taken straight from the parsed body, so the text
                            // shown is whatever the server sent.
                            iActionRequest.failMsg(errorBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        // Failures that reach onError never pass through the errcode check, so the
                        // listener gets only the generic error resource here, not a server
                        // message.
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish follows both onSuccess and onError, so finish is the one hook a
                        // caller can rely on to hide progress UI whatever the outcome.
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Follows the same flow as getVideoGetGoods against the shop endpoint. The two differ only in
     * path and log label.
     */
    public void getVideoGetShop(final IActionRequest<String> iActionRequest) {
        OkGo.<String>get("https://api.video-service.example/v/getshop")
                .tag(this)
                .headers("Authorization","Bearer "+PreferenceManager.instance().getToken())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("绑定店铺用：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Uses POST, and passing a File to params makes OkGo send a multipart form with the file under
     * the field name video. The upload result goes through the same errcode dispatch as the other
     * calls.
     */
    public void postVideoUpload(final IActionRequest<String> iActionRequest,File file) {
        OkGo.<String>post("https://api.video-service.example/v/upload")
                .tag(this)
                .headers("Authorization","Bearer "+PreferenceManager.instance().getToken())
                .params("video",file)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("绑定店铺用：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Asks the server for the video next to video_id. click_type is sent unchanged as type, and no
     * range check is made here, so its accepted values are set by the server.
     */
    public void getVideoSwitch(final IActionRequest<String> iActionRequest,int video_id,int click_type) {
        OkGo.<String>get("https://api.video-service.example/v/switch")
                .tag(this)
                .headers("Authorization","Bearer "+PreferenceManager.instance().getToken())
                .params("id",video_id)
                .params("type",click_type)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("视频上一个下一个：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }



    /**
     * Pages through videos for an area. page, count and area_id are forwarded as query parameters
     * of the same names without checks, so the page base and count limits are whatever the server
     * applies.
     */
    public void getVideoList(final IActionRequest<String> iActionRequest,int page,int count,int area_id) {
        OkGo.<String>get("https://api.video-service.example/v/list")
                .tag(this)
                .headers("Authorization","Bearer "+PreferenceManager.instance().getToken())
                .params("page",page)
                .params("count",count)
                .params("area_id",area_id)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("视频列表：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }


    /**
     * Unlike getVideoList, this method sends the count argument under the query name offset. A
     * caller passing page 2, count 10 and area 5 therefore produces page=2, offset=10, area_id=5.
     */
    public void getChoiceList(final IActionRequest<String> iActionRequest,int page,int count,int area_id) {
        OkGo.<String>get("https://api.video-service.example/homepage/choice")
                .tag(this)
                .headers("Authorization","Bearer "+PreferenceManager.instance().getToken())
                .params("page",page)
                .params("offset",count)
                .params("area_id",area_id)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("吃喝玩乐精选列表：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Looks up shops or goods linked to the video given by gid. Here gid is an int, while
     * getVideoIndex takes it as a String, yet both send it as the same gid query parameter.
     */
    public void getVideoShop(final IActionRequest<String> iActionRequest,int gid) {
        OkGo.<String>get("https://api.video-service.example/v/shop")
                .tag(this)
                .headers("Authorization","Bearer "+PreferenceManager.instance().getToken())
                .params("gid",gid)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("视频相关商铺/商品：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Registers an uploaded video's metadata. All six string values travel as GET query
     * parameters, so long titles or cover values lengthen the URL, and client is always sent as 1.
     */
    public void getVideoAdd(final IActionRequest<String> iActionRequest,String title,String video_length,String video_size,
                            String vid,String cover,String associated) {
        OkGo.<String>get("https://api.video-service.example/v/add")
                .tag(this)
                .headers("Authorization","Bearer "+PreferenceManager.instance().getToken())
                .params("title",title)
                .params("video_length",video_length)
                .params("video_size",video_size)
                .params("vid",vid)
                .params("cover",cover)
                .params("associated",associated)
                .params("client",1)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("视频上传：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        // Only this method also shows a short toast on failure. A caller that
                        // displays the error code as well will show two messages.
                        ToastUtil.showShort("网络错误。。");
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Loads the detail data for one video by gid. As with the other calls, the listener gets the
     * raw response on errcode 0 and must parse the detail payload itself.
     */
    public void getVideoIndex(final IActionRequest<String> iActionRequest,String gid) {
        OkGo.<String>get("https://api.video-service.example/v/index")
                .tag(this)
                .headers("Authorization","Bearer "+PreferenceManager.instance().getToken())
                .params("gid",gid)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("视频详情页：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // finish is the last listener call for this request, made after success,
                        // login, failMsg or code.
                        iActionRequest.finish();
                    }
                });
    }

}
