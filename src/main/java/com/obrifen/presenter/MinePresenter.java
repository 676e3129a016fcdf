/*
 * Profile-side requests go to one MineModel through its address, homepage, announcement,
 * fan/follow, profile-edit and collection calls. Each public method wraps the caller's
 * IViewRequest<String> in an anonymous IActionRequest<String> and passes it to the model with the
 * remaining arguments unchanged. In every method here, cache, login, failMsg, code, finish and
 * success are forwarded to onCache, onLogin, onFailMsg, onCode, onFinish and onSuccess, while
 * fail(Response) is dropped. Nothing is stored between calls; the model created in the constructor
 * is the only shared state, and no call order is required.
 */
package com.obrifen.presenter;

import com.obrifen.model.MineModel;
import com.obrifen.model.base.IActionRequest;
import com.obrifen.presenter.base.BasePresenter;
import com.obrifen.presenter.base.IViewBase;
import com.obrifen.presenter.base.IViewRequest;
import com.lzy.okgo.model.Response;

public class MinePresenter extends BasePresenter {
    /**
     * Built once per presenter and used by every request method, so concurrent requests from one
     * presenter all go through this single model.
     */
    private MineModel mMineModel;

    /**
     * The view is passed up to BasePresenter; each request reports to its own IViewRequest
     * instead.
     */
    public MinePresenter(IViewBase iViewBase) {
        super(iViewBase);
        mMineModel = new MineModel();
    }

    /**
     * Passes user_address_id first and then realname, mobile, address, area and defaulted, all
     * unchecked. The value defaulted is a String, not a boolean, so whatever text the caller gives
     * is what the model receives. For example, a call with id 7 hands 7 to the model as its first
     * argument, and the five Strings follow in the same order.
     */
    public void getChangeAddress(final IViewRequest<String> iViewRequest, int user_address_id, String realname, String mobile, String address,String area,String defaulted) {
        mMineModel.getChangeAddress(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            // Empty in every method of this class, so a failed Response is never handed to the
            // view; only what the model also raises through failMsg or code reaches it.
            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, user_address_id, realname, mobile, address,area,defaulted);
    }

    /**
     * Takes only the address id and forwards it as given; this method does not check for zero or
     * negative ids.
     */
    public void getDeleteAddress(final IViewRequest<String> iViewRequest, int user_address_id) {
        mMineModel.getDeleteAddress(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, user_address_id);
    }

    /**
     * Takes no arguments beyond the callback, so every call asks the model for the same list. Any
     * paging or filtering would have to live in the model.
     */
    public void getListAddress(final IViewRequest<String> iViewRequest) {
        mMineModel.getListAddress(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        });
    }


    /**
     * Same field order as getChangeAddress but without an id: realname, mobile, address, area,
     * defaulted. Because all five are Strings, a swapped pair would still compile, so keep the
     * order matched to MineModel.getAddAddress.
     */
    public void getAddAddress(final IViewRequest<String> iViewRequest, String realname, String mobile, String address,String area,String defaulted) {
        mMineModel.getAddAddress(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, realname, mobile, address,area,defaulted);
    }

    /**
     * Forwards target_id and then type, both ints, unchanged. Since they share a type, swapping
     * them compiles silently.
     */
    public void getHomepageFollow(final IViewRequest<String> iViewRequest, int target_id, int type) {
        mMineModel.getHomepageFollow(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, target_id, type);
    }

    /**
     * The id here is a String named gid, unlike the int ids in the other methods of this class; it
     * is passed on without parsing.
     */
    public void getHomepageDelVideo(final IViewRequest<String> iViewRequest, String gid) {
        mMineModel.getHomepageDelVideo(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, gid);
    }

    /**
     * Takes a single int target_id and forwards every callback except fail.
     */
    public void getHomepageOthers(final IViewRequest<String> iViewRequest, int target_id) {
        mMineModel.getHomepageOthers(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, target_id);
    }

    /**
     * Same shape as getHomepageOthers (one int target_id) but it calls the model's getHomepageMy,
     * so the two must not be interchanged just because their signatures match.
     */
    public void getHomepageMy(final IViewRequest<String> iViewRequest, int target_id) {
        mMineModel.getHomepageMy(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, target_id);
    }

    /**
     * No arguments beyond the callback; onFinish is relayed, so the view is told when the model
     * reports the request finished.
     */
    public void getMineMsg(final IViewRequest<String> iViewRequest) {
        mMineModel.getMineMsg(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        });
    }

    /**
     * Paged by page and count, both passed to the model as given; this method does not check for
     * zero or negative values.
     */
    public void getAnnounce(final IViewRequest<String> iViewRequest, int page, int count) {
        mMineModel.getAnnounce(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, page, count);
    }

    /**
     * Takes last_id where getAnnounce takes page, followed by count. Both go to the model
     * unchanged, so the caller supplies whatever last_id the model expects for the next batch.
     */
    public void getAnnounce_User(final IViewRequest<String> iViewRequest, int last_id, int count) {
        mMineModel.getAnnounce_User(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, last_id, count);
    }

    /**
     * Forwards a single int id; the result arrives through onSuccess like every other request
     * here.
     */
    public void getAnnounce_Read(final IViewRequest<String> iViewRequest, int id) {
        mMineModel.getAnnounce_Read(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, id);
    }

    /**
     * Forwards message_id unchanged to the model's getAnnounce_Detail.
     */
    public void getAnnounce_Detail(final IViewRequest<String> iViewRequest, int message_id) {
        mMineModel.getAnnounce_Detail(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, message_id);
    }

    /**
     * Forwards page and count, in that order, to the model.
     */
    public void getFansList(final IViewRequest<String> iViewRequest, int page, int count) {
        mMineModel.getHomePageMine(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, page, count);
    }

    /**
     * Forwards page and count unchanged to the model's getHomepageMyfollow. Like every method in
     * this class it relays finish, so the view can end its loading state in onFinish.
     */
    public void getHomepageMyfollow(final IViewRequest<String> iViewRequest, int page, int count) {
        mMineModel.getHomepageMyfollow(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, page, count);
    }

    /**
     * Sends nickname, cert_name, sex, province, city and country in that order. All six are
     * Strings, so the order is held only by matching positions with MineModel.getUserEdit.
     */
    public void getUserEdit(final IViewRequest<String> iViewRequest, String nickname, String cert_name, String sex,String province,String city,String country) {
        mMineModel.getUserEdit(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, nickname, cert_name, sex,province,city,country);
    }
    /**
     * Passes page and count, then lat and lng as Strings. The coordinates are not parsed or
     * checked here, so any text the caller gives reaches the model.
     */
    public void getCollShop(final IViewRequest<String> iViewRequest,int page, int count, String lat, String lng ) {
        mMineModel.getCollShop(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, page, count,lat,lng);
    }
    /**
     * Paged by page and count only, with no location arguments unlike getCollShop.
     */
    public void getCollGoods(final IViewRequest<String> iViewRequest,int page, int count ) {
        mMineModel.getCollGoods(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, page, count);
    }

    /**
     * Same page and count signature as getCollGoods, but it calls the model's getCollVideo.
     */
    public void getCollVideo(final IViewRequest<String> iViewRequest,int page, int count ) {
        mMineModel.getCollVideo(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, page, count);
    }

    /**
     * Last of the collection requests: it forwards page and count to getCollNews and relays the
     * same six callbacks as every other method here.
     */
    public void getCollNews(final IViewRequest<String> iViewRequest,int page, int count ) {
        mMineModel.getCollNews(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }


            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, page, count);
    }
}
