/*
 * Mutable event bean for one video, holding its local path, a remote id, an image string, a size
 * and a time, all kept as strings. The five-argument constructor fills every field, while the
 * one-argument form sets only the path and leaves the rest null until their setters run.
 */
package com.obrifen.bean.eventbean;

/**
 *
 * 添加视频、图片上传时的本地视频路径信息、阿里云视频上传时会返回的videoId、阿里云上传时会返回的视频的缩略图
 */

public class VideoEventBean {
    String videoPath;
    String videoALiYunId;
    String videoAliYunImg;
    /**
     * Size and time are stored exactly as given; nothing here parses or checks them.
     */
    String videoSize;
    String videotime;

    @Override
    public String toString() {
        // Null fields print as the text null, because string concatenation is used.
        return "VideoEventBean{" +
                "videoPath='" + videoPath + '\'' +
                ", videoALiYunId='" + videoALiYunId + '\'' +
                ", videoAliYunImg='" + videoAliYunImg + '\'' +
                ", videoSize='" + videoSize + '\'' +
                ", videotime='" + videotime + '\'' +
                '}';
    }

    public VideoEventBean(String videoPath, String videoALiYunId, String videoAliYunImg, String videoSize, String videotime) {
        this.videoPath = videoPath;
        this.videoALiYunId = videoALiYunId;
        this.videoAliYunImg = videoAliYunImg;
        this.videoSize = videoSize;
        this.videotime = videotime;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    /**
     * Leaves all five fields null.
     */
    public VideoEventBean(){}
    public VideoEventBean(String videoPath) {
        this.videoPath = videoPath;
    }


    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoALiYunId() {
        return videoALiYunId;
    }

    public void setVideoALiYunId(String videoALiYunId) {
        this.videoALiYunId = videoALiYunId;
    }

    public String getVideoAliYunImg() {
        return videoAliYunImg;
    }

    public void setVideoAliYunImg(String videoAliYunImg) {
        this.videoAliYunImg = videoAliYunImg;
    }
}
