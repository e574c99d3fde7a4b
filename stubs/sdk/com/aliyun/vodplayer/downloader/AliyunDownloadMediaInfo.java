package com.aliyun.vodplayer.downloader;

/**
 * Stand-in for the Aliyun VOD SDK's download item (no registry serves that SDK): one vid in one
 * quality and format, filled by the stand-in manager. Duration is in seconds, size in bytes,
 * progress 0 to 100.
 */
public class AliyunDownloadMediaInfo {

    public enum Status {Idle, Prepare, Wait, Start, Stop, Complete, Error}

    String vid;
    String title;
    String coverUrl;
    String format;
    String quality;
    String savePath;
    String sizeStr;
    int downloadIndex;
    long duration;
    long size;
    volatile int progress;
    volatile Status status = Status.Idle;

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getFormat() {
        return format;
    }

    public String getQuality() {
        return quality;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public int getDownloadIndex() {
        return downloadIndex;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Status getStatus() {
        return status;
    }
}
