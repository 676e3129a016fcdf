/*
 * Declares a single onDestroy callback for video trimmer views to implement.
 */
package com.obrifen.inter;

public interface IVideoTrimmerView {

  void onDestroy();
}
