/* Stand-in for the FFmpegAndroid library (not served by any registry reached here): thrown when
 * there is no ffmpeg program to run. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
