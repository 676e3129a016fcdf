package com.obrifen.utils;

/**
 * One video on the device, as the media store lists it.
 */
public class VideoInfo {

    private String videoPath;
    private String videoName;
    /** Length in milliseconds. */
    private long duration;
    /** When the file was added, in seconds. */
    private long createTime;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
