/*
 * Relays home-screen requests from a view to HomeModel. Each public method wraps the caller's
 * IViewRequest in a new IActionRequest adapter, passes it with the remaining arguments to the
 * model method of the same name, and returns without a result. Outcomes reach the view only
 * through that adapter, which forwards login, finish, failMsg, code, cache and success to the
 * view's on-methods with the OkGo Response unchanged. All methods share the single HomeModel built
 * in the constructor and add no state of their own beyond it.
 */
package com.obrifen.presenter;

import com.obrifen.model.HomeModel;
import com.obrifen.model.base.IActionRequest;
import com.obrifen.presenter.base.BasePresenter;
import com.obrifen.presenter.base.IViewBase;
import com.obrifen.presenter.base.IViewRequest;
import com.lzy.okgo.model.Response;

public class HomePresenter extends BasePresenter {
    /**
     * Built once in the constructor and reused by all seventeen request methods.
     */
    private HomeModel mHomeModel;

    /**
     * The view goes to BasePresenter first, and HomeModel is created right after, before any
     * request method can run.
     */
    public HomePresenter(IViewBase v) {
        super(v);
        mHomeModel = new HomeModel();
    }


    /**
     * Arguments are forwarded in signature order, so getNewsList(v, 2, 20, 5) reaches the model as
     * page 2, count 20, areaid 5. All three are ints, so swapping page and count still compiles
     * and only changes the request sent.
     */
    public void getNewsList(final IViewRequest<String> iViewRequest, int page, int count, int areaid) {
        // iViewRequest must be final because the adapter captures it. It is not null-checked, so a
        // null callback throws NullPointerException only when the first callback fires, not when
        // this method is called.
        mHomeModel.getNewsList(new IActionRequest<String>() {
            @Override
            public void login() {
                // Each model-side callback maps to the view-side name with an "on" prefix, and
                // that mapping is the only logic in the adapter.
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                // cache and success carry the same Response type untouched, so the view tells them
                // apart only by which method is called, not by the payload.
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                // If one IViewRequest is passed to several of these methods, its onSuccess
                // receives every response with nothing marking which request produced it.
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, page, count, areaid);
    }


    /**
     * Sends only the int area id alongside the callback.
     */
    public void getNavList(final IViewRequest<String> iViewRequest, int areaid) {
        mHomeModel.getNavList(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, areaid);
    }


    /**
     * group_id is a String, unlike the int area ids elsewhere, and it is passed through without
     * parsing or validation.
     */
    public void getNewsIndex(final IViewRequest<String> iViewRequest, String group_id) {
        mHomeModel.getNewsIndex(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, group_id);
    }


    /**
     * The order here is longitude then latitude, the reverse of getPosition. Both are Strings, so
     * a swap compiles and only shows in the request data.
     */
    public void getBannerList(final IViewRequest<String> iViewRequest, int a_id, String longitude, String latitude) {
        mHomeModel.getBannerList(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, a_id, longitude, latitude);
    }


    /**
     * Takes nothing besides the callback, so the model call receives just the adapter.
     */
    public void getCity(final IViewRequest<String> iViewRequest) {
        mHomeModel.getCity(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        });
    }

    /**
     * Takes the same single int area argument as getNavList, forwarded unchanged.
     */
    public void getHomePage(final IViewRequest<String> iViewRequest, int areaid) {
        mHomeModel.getHomePage(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, areaid);
    }

    /**
     * latitude comes before longitude, matching the model call below but opposite to
     * getBannerList, so callers must check which order each method expects.
     */
    public void getPosition(final IViewRequest<String> iViewRequest, String latitude, String longitude) {
        mHomeModel.getPosition(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, latitude, longitude);
    }

    /**
     * Like getCity, this sends only the adapter, and results come back through the same six
     * relayed callbacks.
     */
    public void getDefaultCity(final IViewRequest<String> iViewRequest) {
        mHomeModel.getDefaultCity(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        });
    }

    /**
     * Paged like getNewsList, but the third value is a String group_id instead of an int area. For
     * example getCommentlist(v, 1, 10, "42") reaches the model as page 1, count 10, group_id "42".
     */
    public void getCommentlist(final IViewRequest<String> iViewRequest, int page, int count, String group_id) {
        mHomeModel.getCommentlist(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, page, count, group_id);
    }


    /**
     * group_id and type pass through unchanged, and the int type is not range-checked here.
     */
    public void getCollect(final IViewRequest<String> iViewRequest, String group_id, int type) {
        mHomeModel.getCollect(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, group_id, type);
    }

    /**
     * The two ints ctype and type follow the String target_id in that order. Swapping the ints
     * compiles, so their order must match the model's signature.
     */
    public void getDoLifeCollect(final IViewRequest<String> iViewRequest, String target_id, int ctype, int type) {
        mHomeModel.getDoLifeCollect(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, target_id, ctype, type);
    }


    /**
     * Has the same argument shape as getCollect, a String id followed by an int type, forwarded as
     * is.
     */
    public void getZan(final IViewRequest<String> iViewRequest, String group_id, int type) {
        mHomeModel.getZan(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, group_id, type);
    }


    /**
     * All three arguments are Strings, so group_id, content and parent_group_id are told apart
     * only by position. The content is not trimmed or length-checked here.
     */
    public void getAddComment(final IViewRequest<String> iViewRequest, String group_id, String content, String parent_group_id) {
        mHomeModel.getAddComment(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, group_id, content, parent_group_id);
    }


    /**
     * Only group_id goes to the model, and nothing is checked or confirmed locally before the
     * request is handed over.
     */
    public void getDelete(final IViewRequest<String> iViewRequest, String group_id) {
        mHomeModel.getDelete(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, group_id);
    }


    /**
     * Unlike the other two searches, this one has no paging and sends only areaid and keyword.
     */
    public void getSearchShop(final IViewRequest<String> iViewRequest, int areaid, String keyword) {
        mHomeModel.getSearchShop(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, areaid, keyword);
    }


    /**
     * Shares its argument order with getSearchNews, so getSearchVideo(v, 1, 20, 5, "x") reaches
     * the model as page 1, count 20, areaid 5, keyword "x".
     */
    public void getSearchVideo(final IViewRequest<String> iViewRequest, int page, int count, int areaid, String keyword) {
        mHomeModel.getSearchVideo(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, page, count, areaid, keyword);
    }


    /**
     * The keyword is forwarded exactly as given, without trimming or encoding here.
     */
    public void getSearchNews(final IViewRequest<String> iViewRequest, int page, int count, int areaid, String keyword) {
        mHomeModel.getSearchNews(new IActionRequest<String>() {
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void cache(Response<String> action) {
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, page, count, areaid, keyword);
    }
}
