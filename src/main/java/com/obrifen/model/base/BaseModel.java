/*
 * Gives every model subclass a Handler bound to the main thread's Looper.
 */
package com.obrifen.model.base;

import android.os.Handler;
import android.os.Looper;

public class BaseModel {
    protected Handler mHandler = new Handler(Looper.getMainLooper());
}
