package com.aliyun.vodplayer.media;

import android.util.Base64;

import org.json.JSONObject;

/**
 * Stand-in for the Aliyun VOD SDK's play-auth source (no registry serves that SDK): a vid with
 * the play auth the app got from its backend. Like the real auth, the play auth may be Base64 of a
 * JSON object whose "VideoMeta" holds "Title", "Duration" (seconds) and "CoverURL"; the getters
 * read them from there when the builder did not set them. Any other auth just gives no meta.
 */
public class AliyunPlayAuth {
    private String vid;
    private String playAuth;
    private String quality;
    private String title;
    private String format;

    private AliyunPlayAuth() {
    }

    public String getVid() {
        return vid;
    }

    public String getQuality() {
        return quality;
    }

    public String getFormat() {
        return format;
    }

    public String getTitle() {
        return title != null ? title : meta("Title");
    }

    /** Seconds, 0 when the auth tells none. */
    public long getDuration() {
        String d = meta("Duration");
        return d == null ? 0 : (long) Double.parseDouble(d);
    }

    public String getCoverUrl() {
        return meta("CoverURL");
    }

    private String meta(String key) {
        try {
            JSONObject m = new JSONObject(new String(Base64.decode(playAuth, Base64.DEFAULT), "UTF-8"))
                    .getJSONObject("VideoMeta");
            return m.has(key) ? m.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static class AliyunPlayAuthBuilder {
        private final AliyunPlayAuth auth = new AliyunPlayAuth();

        public void setVid(String vid) {
            auth.vid = vid;
        }

        public void setPlayAuth(String playAuth) {
            auth.playAuth = playAuth;
        }

        public void setQuality(String quality) {
            auth.quality = quality;
        }

        public void setTitle(String title) {
            auth.title = title;
        }

        public void setFormat(String format) {
            auth.format = format;
        }

        /** The stand-in encrypts nothing. */
        public void setIsEncripted(int encripted) {
        }

        public AliyunPlayAuth build() {
            return auth;
        }
    }
}
