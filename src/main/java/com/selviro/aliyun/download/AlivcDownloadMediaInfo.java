/*
 * Wraps one downloader media info as a list entry; DownloadView keeps one per line and hands them
 * back for clicks and deletion.
 */
package com.selviro.aliyun.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * 下载列表的一项
 */
public class AlivcDownloadMediaInfo {
    private final AliyunDownloadMediaInfo aliyunDownloadMediaInfo;

    public AlivcDownloadMediaInfo(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
        this.aliyunDownloadMediaInfo = aliyunDownloadMediaInfo;
    }

    public AliyunDownloadMediaInfo getAliyunDownloadMediaInfo() {
        return aliyunDownloadMediaInfo;
    }
}
