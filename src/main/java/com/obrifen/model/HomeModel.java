/*
 * Wraps the app's backend GET endpoints for the home page, news, navigation, banners, cities,
 * location, comments, favourites, likes, deletion and search, handing each outcome to a
 * caller-supplied IActionRequest. Every method builds one OkGo GET request with query parameters,
 * and most also send a bearer token read from PreferenceManager at call time. Each request is
 * tagged with this model instance and runs asynchronously; its StringCallback first checks the
 * errcode field in the JSON body and then routes to success, login, failMsg or code. finish is
 * called last in both the success and the error path, so callers can pair their start-of-request
 * work with it.
 */
package com.obrifen.model;

import com.obrifen.R;
import com.obrifen.bean.ErrorBean;
import com.obrifen.model.base.IActionRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Holds no fields, so one instance can issue any number of overlapping requests; the only thing
 * they share is the tag, which makes every call from this instance cancellable as a group through
 * OkGo by tag. Each method returns at once, and its result reaches the caller only through the
 * IActionRequest callbacks.
 */
public class HomeModel {

    /**
     * Sends page, count and area_id as query parameters and, unlike most methods below, no
     * Authorization header, so the request goes out the same whether or not a token is stored. For
     * example, page 2, count 10 and area_id 5 become the three query values 2, 10 and 5.
     */
    public void getNewsList(final IActionRequest<String> iActionRequest, int page, int count, int area_id){
        // The tag is this model instance, so cancelling by that tag stops this request together
        // with every other request started from the same HomeModel.
        OkGo.<String>get("https://api.app.example/news/list")
                .tag(this)
                .params("page", page)
                .params("count", count)
                .params("area_id", area_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("获取资讯列表" + response.body());
                        // onSuccess only means a body arrived over HTTP; the body is parsed a
                        // first time into ErrorBean just to read errcode and message, and the
                        // application-level outcome is decided here rather than by the HTTP
                        // status.
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // Trace: a body with errcode 0 goes to success, one with 401 goes to
                        // login, and any other value, such as 500, goes to failMsg with the
                        // server's message; in each case finish follows in onFinish.
                        if(errorBean.getErrcode() == 0) {
                            // The raw Response is passed on rather than the parsed ErrorBean, so
                            // the caller must parse response.body() again into its own data type.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            // errcode 401 leads to login() alone, with no failMsg, so the caller
                            // decides how to send the user to sign in.
                            iActionRequest.login();
                        }else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport or HTTP failures pass a string resource id, not text, so
                        // callers turn R.string.error_msg into a message themselves; failMsg is
                        // not called on this path.
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Called after onSuccess or onError has run, so a caller that shows a
                        // loading state when it starts the request can clear it here whatever the
                        // outcome.
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Sends only area_id and no Authorization header; the success, login, failMsg, code and finish
     * routing is the same as in getNewsList.
     */
    public void getNavList(final IActionRequest<String> iActionRequest, int area_id){
        OkGo.<String>get("https://api.app.example/nav/index")
                .tag(this)
                .params("area_id", area_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("小图标导航" + response.body());
                        // The same two-step handling applies: ErrorBean supplies errcode and
                        // message, and the untouched Response goes to success.
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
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
     * Sends gid as the single query parameter and adds a bearer token, so the result can depend on
     * which user is signed in.
     */
    public void getNewsIndex(final IActionRequest<String> iActionRequest, String gid){
        // The token is read from PreferenceManager while the request is being built, so a token
        // saved after this call does not affect a request already sent.
        OkGo.<String>get("https://api.app.example/news/index")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("gid", gid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("获取资讯详情" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // A zero errcode is the only case that reaches success; every other value,
                        // 401 included, is handled by one of the branches below.
                        if(errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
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
     * 轮播图列表
     * @param iActionRequest
     * @param area_id
     */
    public void getBannerList(final IActionRequest<String> iActionRequest, int area_id, String lng, String lat){
        // lng and lat are forwarded as the strings the caller passes, with no parsing or range
        // check here, together with area_id and the bearer token.
        OkGo.<String>get("https://api.app.example/banner/list")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("area_id", area_id)
                .params("lng", lng)
                .params("lat", lat)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("轮播图列表" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // The decision rests entirely on errcode from the body, so a banner
                        // response without that field is handled by whatever value ErrorBean's
                        // getter yields for a missing field.
                        if(errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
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
     * 城市列表
     * @param iActionRequest
     */
    public void getCity(final IActionRequest<String> iActionRequest){
        // Takes no query parameters; only the bearer token varies between calls.
        OkGo.<String>get("https://api.app.example/area/list")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("城市列表" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // The whole Response is returned, so the city list is parsed by the
                            // caller from response.body().
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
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
     * 首页聚合
     * @param iActionRequest
     */
    public void getHomePage(final IActionRequest<String> iActionRequest, int area_id){
        // Sends area_id with the bearer token; the response body goes to the caller unparsed
        // beyond the errcode check.
        OkGo.<String>get("https://api.app.example/homepage/index")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("area_id", area_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("首页聚合" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // As elsewhere, a non-zero errcode never reaches success, even though
                            // the HTTP request itself succeeded.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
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
     * The parameter order here is lat then lng, the reverse of getBannerList, so callers passing
     * positional strings must match each method's order; the query names keep the values apart on
     * the server side.
     */
    public void getPosition(final IActionRequest<String> iActionRequest, String lat, String lng){
        OkGo.<String>get("https://api.app.example/user/position")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("lat", lat)
                .params("lng", lng)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("定位" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // On errcode 0 the caller receives the raw Response and reads the
                            // position data from its body.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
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
     * Like getCity it sends no query parameters, only the bearer token.
     */
    public void getDefaultCity(final IActionRequest<String> iActionRequest){
        OkGo.<String>get("https://api.app.example/area/index")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("默认城市" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // Success carries the unparsed Response; a 401 errcode goes to login
                            // instead.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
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
     * Sends page, count and gid for one paged comment list with the bearer token; for example,
     * page 1 and count 20 request the first twenty comments of the item identified by gid.
     */
    public void getCommentlist(final IActionRequest<String> iActionRequest, int page, int count, String gid) {
        OkGo.<String>get("https://api.app.example/comment/list")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .params("gid", gid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("评论列表json数据：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // On errcode 0 the comment list JSON reaches the caller inside the
                            // Response body.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // From this method onward, onError also logs the response body before
                        // reporting the resource id, so the log holds whatever body accompanied
                        // the failure.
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
     * iActionRequest is not declared final, yet the anonymous callback can still use it because it
     * is never reassigned, which makes it effectively final under Java 8 rules.
     */
    public void getCollect(IActionRequest<String> iActionRequest, String gid, int type) {
        // Sends gid and type as query parameters with the bearer token; the integer type is
        // forwarded unchanged and not checked here.
        OkGo.<String>get("https://api.app.example/coll/collect")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("gid", gid)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("收藏：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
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

    //店铺、商品收藏
    public void getDoLifeCollect(IActionRequest<String> iActionRequest, String target_id, int ctype, int type) {
        // Uses target_id, ctype and type instead of gid, and all three go out unchanged as query
        // parameters with the bearer token.
        OkGo.<String>get("https://api.app.example/coll/dolifecollect")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("target_id", target_id)
                .params("ctype", ctype)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("店铺，商品收藏：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // The same errcode routing applies: 0 to success, 401 to login,
                            // anything else to failMsg with the body's message.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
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

    public void getZan(IActionRequest<String> iActionRequest, String gid, int type) {
        // Same request shape as getCollect, gid and type with the bearer token, sent to a
        // different endpoint.
        OkGo.<String>get("https://api.app.example/coll/like")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("gid", gid)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("点赞：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // Only errcode 0 counts as success; the response body is passed on
                            // without further parsing.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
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

    public void getAddComment(IActionRequest<String> iActionRequest, String gid, String content, String parent_gid) {
        // Although this submits a comment, it is a GET, so content and parent_gid travel in the
        // query string beside gid, and long comment text makes the request URL longer.
        OkGo.<String>get("https://api.app.example/comment/add")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("gid", gid)
                .params("content", content)
                .params("parent_gid", parent_gid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("提交评论：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // The caller sees success only after the server reports errcode 0 for
                            // the submitted comment.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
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

    public void getDelete(final IActionRequest<String> iActionRequest, String gid) {
        // gid is inserted as a path segment between fixed segments instead of being sent as a
        // query parameter; a gid of abc becomes the segment abc, and gid is concatenated as given.
        OkGo.<String>get("https://api.app.example/announce/user/" + gid + "/delete")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("删除消息：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // errcode 0 from the body signals a successful delete; other codes go
                            // to login or failMsg.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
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

    public void getSearchShop(IActionRequest<String> iActionRequest, int area_id, String keyword) {
        // Sends area_id and keyword with the bearer token and no page or count, so any paging of
        // shop results is left to the server.
        OkGo.<String>get("https://api.app.example/search/shop")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("area_id", area_id)
                .params("keyword", keyword)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("商品搜索：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // The search results arrive inside the raw Response, which the caller
                            // parses itself.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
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

    public void getSearchVideo(IActionRequest<String> iActionRequest, int page, int count, int area_id, String keyword) {
        // Sends page, count, area_id and keyword with the bearer token; the request shape is the
        // same as getSearchNews and only the endpoint differs.
        OkGo.<String>get("https://api.app.example/search/video")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .params("area_id", area_id)
                .params("keyword", keyword)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("视频搜索：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // errcode 0 hands the video search Response to success; 401 leads to
                            // login.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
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

    public void getSearchNews(IActionRequest<String> iActionRequest, int page, int count, int area_id, String keyword) {
        // Same four query parameters and bearer token as getSearchVideo; for example, page 1,
        // count 10, area_id 3 and keyword "x" are all sent as query values.
        OkGo.<String>get("https://api.app.example/search/news")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .params("area_id", area_id)
                .params("keyword", keyword)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("资讯搜索：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if(errorBean.getErrcode() == 0) {
                            // The news search Response reaches the caller only when errcode is 0.
                            iActionRequest.success(response);
                        }else if(errorBean.getErrcode() == 401){
                            iActionRequest.login();
                        }else {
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
                        // As in every method here, finish runs after success or error, so it is
                        // the one callback a caller can count on to end the request.
                        iActionRequest.finish();
                    }
                });
    }
}
