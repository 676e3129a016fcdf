/* Stand-in for the video cloud short-video upload SDK (not served by any registry reached here):
 * what an upload reports, on the main thread. */
package com.alibaba.sdk.android.vod.upload;

public interface VODSVideoUploadCallback {
    void onUploadSucceed(String videoId, String imageUrl);

    void onUploadFailed(String code, String message);

    void onUploadProgress(long uploadedSize, long totalSize);

    /** The server refused the credentials as expired; the upload waits for refreshSTSToken. */
    void onSTSTokenExpried();

    /** A network failure; the upload tries again. */
    void onUploadRetry(String code, String message);

    /** A retried upload reached the server again. */
    void onUploadRetryResume();
}
