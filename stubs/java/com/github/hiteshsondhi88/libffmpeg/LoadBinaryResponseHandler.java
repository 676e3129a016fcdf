/* Stand-in for the FFmpegAndroid library (not served by any registry reached here): what the
 * check for the ffmpeg program reports, on the main thread. */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
