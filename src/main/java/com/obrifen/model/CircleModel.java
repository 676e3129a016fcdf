/*
 * Issues the circle-feature API calls through OkGo. Each request is tagged with this model and
 * carries a Bearer token read from PreferenceManager at call time. Every method handles its
 * outcome the same way: it logs the body and parses it into ErrorBean; errcode 0 passes the raw
 * response to IActionRequest.success, 401 calls login(), and any other code passes the server
 * message to failMsg. Transport errors report the error_msg string resource through code().
 * finish() runs after either path, once the request ends.
 */
package com.obrifen.model;

import com.obrifen.R;
import com.obrifen.bean.ErrorBean;
import com.obrifen.http.UrlContent;
import com.obrifen.model.base.IActionRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Holds no state; the instance serves only as the request tag, so OkGo can cancel all of its
 * pending requests together by that tag.
 */
public class CircleModel {

    /**
     * 添加圈子
     */
    public void postCircleAdd(final IActionRequest<String> iActionRequest, String lng, String lat,
                              String address, String name, int a_id, int topic_id, String description, String images){
        // POST with form fields. a_id is sent under the name area_id, and images goes as a single
        // string value.
        OkGo.<String>post(UrlContent.CIRCLE_ADD).tag(this)
                .headers("Authorization", "Bearer "+ PreferenceManager.instance().getToken())
                .params("lng", lng)
                .params("lat", lat)
                .params("address", address)
                .params("name", name)
                .params("area_id", a_id)
                .params("topic_id", topic_id)
                .params("description", description)
                .params("images", images)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("添加圈子信息：" +response.body());
                        // The branch follows errcode in the body, not the HTTP status: errcode 401
                        // inside a reply that arrived successfully still routes to login().
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // success receives the whole Response, so callers parse the body
                            // themselves.
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            // 401 is the only errcode with its own branch; it sends the user to
                            // log in instead of showing a message.
                            iActionRequest.login();
                        } else {
                            // Any other non-zero errcode, e.g. 500, shows the server's message
                            // text through failMsg.
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // error_msg is a fixed string resource id, so no server text reaches the
                        // caller on this path.
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" +response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after onSuccess or onError, so finish() follows whichever
                        // outcome callback ran.
                        iActionRequest.finish();
                    }
                });
    }
    /**
     * 获取圈子列表
     */
    public void getCircleList(final IActionRequest<String> iActionRequest, int page, int count, int area_id, String topic_id){
        // GET query: page, count and area_id go as int values, and topic_id as a string.
        OkGo.<String>get(UrlContent.CIRCLE_LIST).tag(this)
                .headers("Authorization", "Bearer "+ PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .params("area_id", area_id)
                .params("topic_id", topic_id)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("获取圈子列表：" +response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // On errcode 0 the list body goes to the caller unparsed; ErrorBean is
                            // used only to pick the branch.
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
                        LogUtilsApp.d("请求失败：" +response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Callers can rely on finish() here to end work they started before the
                        // request, whatever the outcome.
                        iActionRequest.finish();
                    }
                });
    }
    /**
     * 获取圈子话题
     */
    public void getCircleTopic(final IActionRequest<String> iActionRequest){
        // Only the Authorization header is sent; no query parameters go with this request.
        OkGo.<String>get(UrlContent.CIRCLE_TOPIC).tag(this)
                .headers("Authorization", "Bearer "+ PreferenceManager.instance().getToken())
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("获取热门话题：" +response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // The topics are read from the raw response body by the caller; only
                            // errcode is checked here.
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
                        LogUtilsApp.d("请求失败：" +response.body());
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
     * 附近地理位置
     */
    public void getNearby(final IActionRequest<String> iActionRequest, String lng, String lat) {
        // lng and lat are the only query params: NEARBY carries none of its own.
        OkGo.<String>get(UrlContent.NEARBY).tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("lng", lng)
                .params("lat", lat)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("附近位置：" + response.body());
                        // Same errcode handling as the other calls: 0 succeeds, 401 requests
                        // login, anything else shows the message.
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
     * 图片上传
     */
    public void getUpload(final IActionRequest<String> iActionRequest, File _file) {
        // The file goes under the field name "_file". A File value in params makes OkGo send the
        // body as multipart form data.
        OkGo.<String>post(UrlContent.UPLOAD).tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("_file", _file)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("图片上传：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // On errcode 0 the whole response, including any server data about the
                            // uploaded file, goes to the caller.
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
     * GETs CIRCLE_PARTNUM filtered by area_id (int) and topic_id (string), with the same outcome
     * handling as getCircleList.
     */
    public void getCirclePartNum(final IActionRequest<String> iActionRequest, int  area_id, String topic_id){
        OkGo.<String>get(UrlContent.CIRCLE_PARTNUM).tag(this)
                .headers("Authorization", "Bearer "+ PreferenceManager.instance().getToken())
                .params("area_id", area_id)
                .params("topic_id", topic_id)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Uses the same log label as getCircleList, so log lines from the two
                        // calls look identical.
                        LogUtilsApp.d("获取圈子列表：" +response.body());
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
                        LogUtilsApp.d("请求失败：" +response.body());
                        // Network failures report the shared error_msg resource, as in every other
                        // method here.
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }
}
