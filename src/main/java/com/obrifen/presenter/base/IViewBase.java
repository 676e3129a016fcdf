/*
 * Generic view callbacks for a successful, cached or failed result carrying data of type T.
 */
package com.obrifen.presenter.base;

public interface IViewBase<T> {
    void onSuccess(T data);

    void onCache(T data);

    void onFail(T data);

}
