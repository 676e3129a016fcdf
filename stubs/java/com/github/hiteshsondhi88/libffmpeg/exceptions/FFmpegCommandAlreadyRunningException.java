/* Stand-in for the FFmpegAndroid library (not served by any registry reached here): thrown when a
 * command is started while another still runs. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
