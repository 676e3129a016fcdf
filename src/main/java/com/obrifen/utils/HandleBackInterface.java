/*
 * Declares a back-press hook that returns a boolean to its caller.
 */
package com.obrifen.utils;

/**
 * 类描述：处理返回
 */

public interface HandleBackInterface {
    boolean onBackPressed();
}
