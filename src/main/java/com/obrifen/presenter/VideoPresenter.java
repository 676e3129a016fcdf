/*
 * Forwards video and live-stream requests from a view to a VideoModel, and relays the model's
 * callbacks back to whoever asked. Each public method builds a fresh IActionRequest adapter around
 * the IViewRequest it was given. It hands that adapter to the matching VideoModel method, followed
 * by the request arguments. The adapter maps success, cache, failMsg, code, login and finish onto
 * onSuccess, onCache, onFailMsg, onCode, onLogin and onFinish. The only shared state is the single
 * VideoModel built in the constructor. Results go to the per-call IViewRequest, not to the view
 * that BasePresenter stores.
 */
package com.obrifen.presenter;

import com.obrifen.model.VideoModel;
import com.obrifen.model.base.IActionRequest;
import com.obrifen.presenter.base.BasePresenter;
import com.obrifen.presenter.base.IViewBase;
import com.obrifen.presenter.base.IViewRequest;
import com.lzy.okgo.model.Response;

import java.io.File;

public class VideoPresenter extends BasePresenter {
    /**
     * Created once in the constructor and reused by every request method below, so all requests
     * from one presenter go through the same model instance.
     */
    private VideoModel mVideoModel;

    public VideoPresenter(IViewBase iViewBase) {
        // Stores the view in BasePresenter.mIViewBase; none of the methods in this class read that
        // field.
        super(iViewBase);
        mVideoModel = new VideoModel();
    }

    //直播关联商品
    public void getVideoGetGoods(final IViewRequest<String> iViewRequest) {
        // The adapter is anonymous and captures iViewRequest, which is declared final so it can be
        // captured. A new adapter is made per call, so two requests in flight each report to their
        // own view callback.
        mVideoModel.getVideoGetGoods(new IActionRequest<String>() {
            @Override
            public void failMsg(String msg) {
                // A message-only failure from the model reaches the view as onFailMsg, with just
                // the text and no Response.
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void success(Response<String> data) {
                // The OkGo Response is passed through without parsing, so the view has to decode
                // the String body itself.
                iViewRequest.onSuccess(data);
            }

            @Override
            public void cache(Response<String> data) {
                // Cached data gets its own callback, so the view can tell it apart from a fresh
                // onSuccess.
                iViewRequest.onCache(data);
            }

            @Override
            public void fail(Response<String> error) {

            }

            @Override
            public void code(int code) {
                // Numeric status codes go straight to the view; nothing here interprets or filters
                // them.
                iViewRequest.onCode(code);
            }

            @Override
            public void login() {
                // The model's login signal is relayed with no arguments; the view decides how to
                // react.
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                // Relayed as the model reports it, so the view's cleanup runs on whatever schedule
                // the model calls finish.
                iViewRequest.onFinish();
            }
        });
    }

    //关联店铺
    public void getVideoGetShop(final IViewRequest<String> iViewRequest) {
        // Same adapter shape as getVideoGetGoods; this request carries nothing besides the
        // callback.
        mVideoModel.getVideoGetShop(new IActionRequest<String>() {
            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void success(Response<String> data) {
                iViewRequest.onSuccess(data);
            }

            @Override
            public void cache(Response<String> data) {
                iViewRequest.onCache(data);
            }

            @Override
            public void fail(Response<String> error) {

            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }
        });
    }

    //上传视频资源
    public void postVideoUpload(final IViewRequest<String> iViewRequest, File video) {
        // The File goes to the model unchanged after the callback; it is not checked here for null
        // or existence.
        mVideoModel.postVideoUpload(new IActionRequest<String>() {
            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void success(Response<String> data) {
                iViewRequest.onSuccess(data);
            }

            @Override
            public void cache(Response<String> data) {
                iViewRequest.onCache(data);
            }

            @Override
            public void fail(Response<String> error) {

            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }
        }, video);
    }

    //开始/结束直播
    public void getVideoSwitch(final IViewRequest<String> iViewRequest, int id, int type) {
        // id and type are forwarded in that order after the callback; which values are valid is
        // decided by VideoModel, not here.
        mVideoModel.getVideoSwitch(new IActionRequest<String>() {
            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void success(Response<String> data) {
                iViewRequest.onSuccess(data);
            }

            @Override
            public void cache(Response<String> data) {
                iViewRequest.onCache(data);
            }

            @Override
            public void fail(Response<String> error) {

            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }
        }, id, type);
    }

    //直播/回播列表
    public void getVideoList(final IViewRequest<String> iViewRequest, int page, int count, int area_id) {
        // page, count and area_id are forwarded in signature order, so a caller asking for page 2
        // with count 10 gets exactly those two values passed on.
        mVideoModel.getVideoList(new IActionRequest<String>() {
            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void success(Response<String> data) {
                iViewRequest.onSuccess(data);
            }

            @Override
            public void cache(Response<String> data) {
                iViewRequest.onCache(data);
            }

            @Override
            public void fail(Response<String> error) {

            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }
        }, page, count, area_id);
    }

    //精选列表
    public void getChoiceList(final IViewRequest<String> iViewRequest, int page, int offset, int area_id) {
        // The middle argument is named offset here, where getVideoList names it count; it is
        // forwarded as given, with no conversion between the two.
        mVideoModel.getChoiceList(new IActionRequest<String>() {
            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void success(Response<String> data) {
                iViewRequest.onSuccess(data);
            }

            @Override
            public void cache(Response<String> data) {
                iViewRequest.onCache(data);
            }

            @Override
            public void fail(Response<String> error) {

            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }
        }, page, offset, area_id);
    }

    //关联商品 关联店铺
    public void getVideoShop(final IViewRequest<String> iViewRequest, int gid) {
        // gid is an int here, while getVideoIndex takes its gid as a String; each is passed to its
        // model method unchanged.
        mVideoModel.getVideoShop(new IActionRequest<String>() {
            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void success(Response<String> data) {
                iViewRequest.onSuccess(data);
            }

            @Override
            public void cache(Response<String> data) {
                iViewRequest.onCache(data);
            }

            @Override
            public void fail(Response<String> error) {

            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }
        }, gid);
    }

    //保存录制的视频
    public void getVideoAdd(final IViewRequest<String> iViewRequest, String title, String video_length, String video_size,
                            String vid, String cover, String associated) {
        // All six arguments are Strings forwarded in signature order, so swapping two of them at a
        // call site compiles but sends the wrong fields to the model.
        mVideoModel.getVideoAdd(new IActionRequest<String>() {
            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void success(Response<String> data) {
                iViewRequest.onSuccess(data);
            }

            @Override
            public void cache(Response<String> data) {
                iViewRequest.onCache(data);
            }

            @Override
            public void fail(Response<String> error) {

            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }
        }, title, video_length, video_size, vid, cover, associated);
    }

    public void getVideoIndex(final IViewRequest<String> iViewRequest, String gid) {
        // Same adapter shape as the other methods; the String gid is passed through without
        // parsing.
        mVideoModel.getVideoIndex(new IActionRequest<String>() {
            @Override
            public void failMsg(String msg) {
                iViewRequest.onFailMsg(msg);
            }

            @Override
            public void success(Response<String> data) {
                iViewRequest.onSuccess(data);
            }

            @Override
            public void cache(Response<String> data) {
                iViewRequest.onCache(data);
            }

            @Override
            public void fail(Response<String> error) {

            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }
        }, gid);
    }

}
