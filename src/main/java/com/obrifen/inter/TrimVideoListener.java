/*
 * Declares three trim callbacks: start, finish with a result string, and cancel.
 */
package com.obrifen.inter;

public interface TrimVideoListener {

  void onStartTrim();

  void onFinishTrim(String result);

  void onCancel();
}
