package com.aliyun.vodplayer.downloader;

/**
 * Stand-in for the Aliyun VOD SDK's download settings (no registry serves that SDK): where files
 * go and how many download at once. The stand-in encrypts nothing, so the secret image path is
 * ignored.
 */
public class AliyunDownloadConfig {
    String downloadDir;
    int maxNums = 1;

    public void setSecretImagePath(String secretImagePath) {
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void setMaxNums(int maxNums) {
        this.maxNums = maxNums;
    }
}
