/* Stand-in for the FFmpegAndroid library (not served by any registry reached here): what one
 * ffmpeg run reports, on the main thread: onStart, onProgress per output line, onSuccess or
 * onFailure with the whole output, then onFinish. */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
