/*
 * Sends authenticated GET requests to one backend for the user's address book, profile pages and
 * follow actions, notices and messages, profile edits, and saved items, and hands each outcome to
 * a caller-supplied IActionRequest. Every method follows the same path: build the URL and query
 * parameters, add a Bearer token read from PreferenceManager, tag the request with this model, and
 * execute it with a StringCallback. That callback parses the body only far enough to read errcode,
 * then picks one of success, login or failMsg. Transport errors go to code with a fixed string
 * resource instead. finish is called from OkGo's onFinish hook in every case, so callers can do
 * their closing work in one place.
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
 * Has no fields and keeps no state between calls; the only shared thing is the tag, since every
 * request uses tag(this) and so all of them can be cancelled together through OkGo by passing this
 * instance.
 */
public class MineModel {

    /**
     * Sends the address id together with the full set of address fields, so callers must pass the
     * unchanged values too, not only the edited ones. Because the request is a GET, each value
     * ends up in the query string; id is an int and is written in decimal, while defaulted is
     * passed through as whatever string the caller supplies.
     */
    public void getChangeAddress(final IActionRequest<String> iActionRequest,
                               int id,String realname, String mobile, String address,
                               String area, String defaulted) {

        // The token is read from PreferenceManager each time a request is built and is never
        // cached here, so a token saved after a login is used by the very next call without any
        // reset.
        OkGo.<String>get("https://api.app.example/address/edit")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("id",id)
                .params("realname", realname)
                .params("mobile", mobile)
                .params("address", address)
                .params("area", area)
                .params("defaulted", defaulted)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("修改收货地址：" + response.body());
                        // The body is parsed into ErrorBean only to read errcode and message. The
                        // payload itself is left untouched, because success receives the whole raw
                        // Response and the caller parses it into its own type.
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // errcode 0 is the only value treated as success. For example, a body
                        // whose errcode is 0 goes to success, one with 401 goes to login, and one
                        // with 500 and a message goes to failMsg with that message text.
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            // A 401 is routed to the caller's login hook and shows no message, so
                            // the caller alone decides how to send the user back to sign in.
                            iActionRequest.login();
                        } else {
                            // Any other nonzero errcode passes the server's own message straight
                            // to the caller, unchanged.
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Calling super first keeps OkGo's default error handling before this
                        // class reports the failure to the caller.
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        // Transport-level failures report a fixed string resource id rather than
                        // server text, so the caller always gets a message it can show even when
                        // the body is empty.
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after either onSuccess or onError, so the caller's finish work
                        // happens exactly once per request, whatever the outcome was.
                        iActionRequest.finish();
                    }
                });

    }

    /**
     * Removes one address by its id alone; the result is routed through the same errcode checks as
     * the edit call above.
     */
    public void getDeleteAddress(final IActionRequest<String> iActionRequest,
                                 int id) {

        // With id 12, for example, the request goes to the delete path with the query "id=12" and
        // sends no other parameters.
        OkGo.<String>get("https://api.app.example/address/delete")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("id",id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("删除收货地址：" + response.body());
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
     * Takes no parameters besides the callback; the server identifies the user from the Bearer
     * header alone, and the list itself stays in the raw body for the caller to read.
     */
    public void getListAddress(final IActionRequest<String> iActionRequest) {

        OkGo.<String>get("https://api.app.example/address/list")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("收货地址列表：" + response.body());
                        // The list contents are not checked here; an empty list with errcode 0
                        // still counts as success.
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
     * Carries the same fields as the edit call but no id, and that missing id is the only
     * difference in the request it sends.
     */
    public void getAddAddress(final IActionRequest<String> iActionRequest,
                              String realname, String mobile, String address,
                              String area,String defaulted) {

        OkGo.<String>get("https://api.app.example/address/add")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("realname", realname)
                .params("mobile", mobile)
                .params("address", address)
                .params("area", area)
                .params("defaulted", defaulted)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("添加收货地址列表：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // Success passes the raw Response through, so any data the server returns
                        // about the new address is read by the caller, not by this code.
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
     * Sends target_id and type unchanged as query parameters. This code does not interpret type at
     * all, so its allowed values are defined only by the server.
     */
    public void getHomepageFollow(final IActionRequest<String> iActionRequest,
                                 int target_id, int type) {

        OkGo.<String>get("https://api.app.example/homepage/follow")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("target_id", target_id)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("关注/取消关注用户：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // A follow change that succeeds is only signalled here; no follow
                            // state is stored in this model.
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
     * gid is a String, unlike the int ids used by the other methods, and it is sent exactly as the
     * caller gives it.
     */
    public void getHomepageDelVideo(final IActionRequest<String> iActionRequest,
                                  String gid) {

        OkGo.<String>get("https://api.app.example/homepage/delvideo")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("gid", gid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("删除视频：" + response.body());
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
     * Builds the same request as getHomepageMy below, with target_id as the only parameter; the
     * two differ only in the endpoint path, others versus my.
     */
    public void getHomepageOthers(final IActionRequest<String> iActionRequest,
                                    int target_id) {

        OkGo.<String>get("https://api.app.example/homepage/others")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("target_id", target_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("粉丝看到的：" + response.body());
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
     * Asks for the profile page of target_id from the my endpoint; the response body is passed on
     * unparsed, just as for the others endpoint.
     */
    public void getHomepageMy(final IActionRequest<String> iActionRequest,
                                    int target_id) {

        OkGo.<String>get("https://api.app.example/homepage/my")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("target_id", target_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("自己看到的：" + response.body());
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
     * Fetches the signed-in user's info with no query parameters, so the identity comes only from
     * the Bearer token.
     */
    public void getMineMsg(final IActionRequest<String> iActionRequest) {

        OkGo.<String>get("https://api.app.example/user/info")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("用户中心信息：" + response.body());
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
                        // Unlike the other error handlers, this one logs the Response object's
                        // string form rather than its body.
                        LogUtilsApp.d("请求失败：" + response.toString());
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
     * The page argument is sent under the name last_id, not page. For example, getAnnounce(r, 3,
     * 20) produces the query "last_id=3&count=20".
     */
    public void getAnnounce(final IActionRequest<String> iActionRequest,int page,int count) {

        OkGo.<String>get("https://api.app.example/announce/list")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("last_id", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("公告通知列表：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // Paging state is not tracked here; to get the next batch the caller
                            // has to work out and pass the next last_id value itself.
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
     * Uses the same last_id and count pair as getAnnounce but calls the per-user notifications
     * path, so both lists page with the same kind of arguments.
     */
    public void getAnnounce_User(final IActionRequest<String> iActionRequest,int last_id,int count) {

        OkGo.<String>get("https://api.app.example/announce/user/notifications")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("last_id", last_id)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("个人消息：" + response.body());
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
     * The id goes into the path, not the query string; for example, id 42 gives the path
     * "/announce/user/42/read", and no query parameters are sent at all.
     */
    public void getAnnounce_Read(final IActionRequest<String> iActionRequest,int id) {

        OkGo.<String>get("https://api.app.example/announce/user/" + id + "/read")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("读个人消息：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // success receives only the server's reply; no read flag is changed
                            // locally, so the caller must update its own view of the message.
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
     * The id is concatenated straight into the path in the same way, and the request carries no
     * query parameters.
     */
    public void getAnnounce_Detail(final IActionRequest<String> iActionRequest,int id) {

        OkGo.<String>get("https://api.app.example//announce/" + id + "/detail")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("读系统消息：" + response.body());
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
     * Uses page and count, unlike the announce calls that take last_id. For example, page 2 with
     * count 10 sends "page=2&count=10"; the page numbering is set by the server.
     */
    public void getHomePageMine(final IActionRequest<String> iActionRequest,int page,int count) {

        OkGo.<String>get("https://api.app.example/homepage/fans")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("粉丝列表：" + response.body());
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
     * Pages the followed-users list with the same page and count pair as getHomePageMine, sent
     * unchanged.
     */
    public void getHomepageMyfollow(final IActionRequest<String> iActionRequest,int page,int count) {

        OkGo.<String>get("https://api.app.example/homepage/myfollow")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("我的关注列表：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // As with the other list calls, an empty page with errcode 0 still
                            // counts as success, so the caller has to spot the end of the list in
                            // the body.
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
     * Sends all six profile fields on every call, so a caller that edits one field must still pass
     * the current values of the other five.
     */
    public void getUserEdit(final IActionRequest<String> iActionRequest,String nickname,String cert_name, String sex, String province,
                            String city, String country) {

        OkGo.<String>get("https://api.app.example/user/edit")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("nickname",nickname)
                .params("cert_name",cert_name)
                .params("sex", sex)
                .params("province", province)
                .params("city", city)
                .params("country", country)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("个人信息编辑：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // The updated profile is not cached here; any later read has to call
                            // getMineMsg again.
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
     * lat and lng are passed as strings without any parsing or range check, alongside page and
     * count, so their format is whatever the caller supplies.
     */
    public void getCollShop(final IActionRequest<String> iActionRequest,int page,int count,String lat,String lng) {

        OkGo.<String>get("https://api.app.example/coll/shop")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .params("lat", lat)
                .params("lng", lng)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("收藏商户：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            // Items in the result are not sorted or filtered here; the server's
                            // order reaches the caller as it is.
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
     * Pages saved goods with page and count only; unlike getCollShop it sends no coordinates.
     */
    public void getCollGoods(final IActionRequest<String> iActionRequest,int page,int count) {

        OkGo.<String>get("https://api.app.example/coll/goods")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("收藏商品：" + response.body());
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
     * Pages saved videos with the same page and count pair, routed through the same errcode
     * checks.
     */
    public void getCollVideo(final IActionRequest<String> iActionRequest,int page,int count) {

        OkGo.<String>get("https://api.app.example/coll/video")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("收藏视频：" + response.body());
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
                        // The same fixed resource id is reported for every transport failure in
                        // this class, so the caller cannot tell from it which request failed.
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
     * Pages saved news items with page and count; the request and its callback follow the same
     * pattern as the other saved-item calls.
     */
    public void getCollNews(final IActionRequest<String> iActionRequest,int page,int count) {

        OkGo.<String>get("https://api.app.example/coll/news")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("收藏资讯：" + response.body());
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
                        // The last finish hook in the class; as everywhere else, it runs after
                        // success, login, failMsg or code has already been called.
                        iActionRequest.finish();
                    }
                });
    }

}
