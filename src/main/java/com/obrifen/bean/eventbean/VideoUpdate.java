package com.obrifen.bean.eventbean;

/**
 * Posted when a video was published, so the video list reloads its first page.
 */
public class VideoUpdate {

    private String content;

    public VideoUpdate(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
