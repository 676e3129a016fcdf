/*
 * Connects circle screens to CircleModel. Each public method builds a fresh IActionRequest
 * adapter, hands it and the caller's arguments to the model method of the same name, and returns
 * at once. When the model reports back, the adapter relays login, finish, failMsg, code, cache and
 * success to the matching on-method of the caller's IViewRequest, with the Response unchanged. The
 * only state is the CircleModel made in the constructor, which all requests from this presenter
 * share.
 */
package com.obrifen.presenter;

import com.obrifen.model.CircleModel;
import com.obrifen.model.base.IActionRequest;
import com.obrifen.presenter.base.BasePresenter;
import com.obrifen.presenter.base.IViewBase;
import com.obrifen.presenter.base.IViewRequest;
import com.lzy.okgo.model.Response;

import java.io.File;

public class CirclePresenter extends BasePresenter {
    /**
     * Created once per presenter, so all six request methods go through this one model instance.
     */
    private CircleModel mCircleModel;

    /**
     * The view goes to BasePresenter first, and the model is built right after, so it exists
     * before any request method can run.
     */
    public CirclePresenter(IViewBase v) {
        super(v);
        mCircleModel = new CircleModel();
    }

    /**
     * The nine values are forwarded in signature order. lng, lat, address, name, description and
     * images are all Strings, and a_id and topic_id are both ints, so swapping two of a kind still
     * compiles and only shows in the data sent. For example postCircleAdd(v, "116.4", "39.9", ...)
     * reaches the model with lng "116.4" and lat "39.9".
     */
    public void postCircleAdd(final IViewRequest<String> iViewRequest, String lng, String lat, String address, String name, int a_id, int topic_id, String description, String images) {
        // iViewRequest is final because this anonymous adapter captures it. Each call gets its own
        // adapter, so requests in flight never share callback state.
        mCircleModel.postCircleAdd(new IActionRequest<String>() {
            @Override
            public void login() {
                // Model-side names lack the "on" prefix of the view interface, and this renaming
                // is the adapter's whole job, so the model never depends on IViewRequest.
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
                // The Response is handed on unparsed, and reading its body is up to the view.
                iViewRequest.onCache(action);
            }

            @Override
            public void success(Response<String> action) {
                // If one IViewRequest is passed to two of these methods, its onSuccess receives
                // both responses with nothing marking which request produced each.
                iViewRequest.onSuccess(action);
            }

            @Override
            public void fail(Response<String> action) {

            }
        }, lng, lat, address, name, a_id, topic_id, description, images);
    }

    /**
     * getCircleList(v, 1, 10, 3, "7") reaches the model as page 1, count 10, areaid 3, topic_id
     * "7". Here topic_id travels as a String, whereas postCircleAdd takes it as an int.
     */
    public void getCircleList(final IViewRequest<String> iViewRequest, int page, int count, int areaid, String topic_id) {
        mCircleModel.getCircleList(new IActionRequest<String>() {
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
        }, page, count, areaid, topic_id);
    }

    /**
     * Needs only the callback, and the model receives the adapter with no other arguments.
     */
    public void getCircleTopic(final IViewRequest<String> iViewRequest) {
        mCircleModel.getCircleTopic(new IActionRequest<String>() {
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
     * Coordinates go as Strings in lng-then-lat order, as in postCircleAdd, with no numeric check
     * or conversion here.
     */
    public void getNearby(final IViewRequest<String> iViewRequest, String lng, String lat) {
        mCircleModel.getNearby(new IActionRequest<String>() {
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
        }, lng, lat);
    }

    /**
     * The File reference is passed as given, and this method neither opens it nor checks that it
     * exists.
     */
    public void getUpload(final IViewRequest<String> iViewRequest, File _file) {
        mCircleModel.getUpload(new IActionRequest<String>() {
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
        }, _file);
    }

    /**
     * Takes the same int-then-String area and topic pair as getCircleList but without paging,
     * forwarded in that order.
     */
    public void getCirclePartNum(final IViewRequest<String> iViewRequest, int area_id, String topic_id) {
        mCircleModel.getCirclePartNum(new IActionRequest<String>() {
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
        }, area_id, topic_id);
    }
}
