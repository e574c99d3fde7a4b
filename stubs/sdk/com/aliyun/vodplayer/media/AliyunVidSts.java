package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD SDK's vid-with-STS source (no registry serves that SDK): the vid,
 * the STS key triple (ignored: the stand-in manager asks no server) and a title.
 */
public class AliyunVidSts {
    private String vid;
    private String title;

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAcId(String acId) {
    }

    public void setAkSceret(String akSceret) {
    }

    public void setSecurityToken(String securityToken) {
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
