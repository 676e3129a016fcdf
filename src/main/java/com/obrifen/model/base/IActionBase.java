/*
 * Callback contract with cached, successful and failed outcomes, each carrying one typed payload.
 */
package com.obrifen.model.base;

public interface IActionBase<T> {
    void cache(T action);

    void success(T action);

    void fail(T action);
}
