/* Stand-in for the video cloud player SDK (not served by any registry reached here): the source of
 * a video, its id with the temporary (STS) credentials that may play it. */
package com.aliyun.vodplayer.media;

public class AliyunVidSts {
    private String vid;
    private String acId;
    private String akSceret;
    private String securityToken;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setAcId(String acId) {
        this.acId = acId;
    }

    public String getAcId() {
        return acId;
    }

    public void setAkSceret(String akSceret) {
        this.akSceret = akSceret;
    }

    public String getAkSceret() {
        return akSceret;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
