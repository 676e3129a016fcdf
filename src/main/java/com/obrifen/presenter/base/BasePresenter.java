/*
 * Keeps the view given to a presenter's constructor in a protected field for subclasses.
 */
package com.obrifen.presenter.base;

public class BasePresenter {
    protected IViewBase mIViewBase;

    public BasePresenter(IViewBase iViewBase) {
        mIViewBase = iViewBase;
    }
}
