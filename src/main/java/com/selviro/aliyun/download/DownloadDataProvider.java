/*
 * In-memory record of media added for download. Entries are checked and added by vid and quality.
 * deleteAllDownloadInfo prunes entries and also removes their saved files.
 */
package com.selviro.aliyun.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载记录: the media started here, one entry per vid and quality, oldest first.
 */
public class DownloadDataProvider {
    private final ArrayList<AliyunDownloadMediaInfo> infos = new ArrayList<>();

    public ArrayList<AliyunDownloadMediaInfo> getAllDownloadMediaInfo() {
        // Returns a copy, so callers can change the list they get without touching the record.
        return new ArrayList<>(infos);
    }

    public boolean hasAdded(AliyunDownloadMediaInfo info) {
        for (AliyunDownloadMediaInfo i : infos) {
            // Vid and quality together identify an entry; the same vid in another quality is a
            // separate entry.
            if (i.getVid().equals(info.getVid()) && i.getQuality().equals(info.getQuality())) {
                return true;
            }
        }
        return false;
    }

    public void addDownloadMediaInfo(AliyunDownloadMediaInfo info) {
        if (!hasAdded(info)) {
            infos.add(info);
        }
    }

    /**
     * Forgets the given media and deletes their files.
     */
    public void deleteAllDownloadInfo(ArrayList<AlivcDownloadMediaInfo> list) {
        for (AlivcDownloadMediaInfo item : list) {
            AliyunDownloadMediaInfo info = item.getAliyunDownloadMediaInfo();
            // List.remove drops the first element equal to the wrapped info.
            infos.remove(info);
            if (info.getSavePath() != null) {
                new File(info.getSavePath()).delete();
            }
        }
    }
}
