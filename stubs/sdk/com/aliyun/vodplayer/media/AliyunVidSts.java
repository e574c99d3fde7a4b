package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD SDK's vid-with-STS source (no registry serves that SDK): the vid,
 * the STS key triple and a title.
 */
public class AliyunVidSts {
    private String vid;
    private String acId;
    private String akSceret;
    private String securityToken;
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
        this.acId = acId;
    }

    public void setAkSceret(String akSceret) {
        this.akSceret = akSceret;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
