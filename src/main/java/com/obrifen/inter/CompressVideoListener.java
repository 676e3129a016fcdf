/*
 * Callback for an FFmpeg binary execution; both its success and failure handlers are empty.
 */
package com.obrifen.inter;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

public class CompressVideoListener extends ExecuteBinaryResponseHandler {
  @Override
  public void onSuccess(String s) {
    //压缩视频成功
  }

  @Override
  public void onFailure(String s) {
    //压缩视频失败
  }
}
