package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD SDK's local-file source (no registry serves that SDK): a path and
 * a title.
 */
public class AliyunLocalSource {
    private String source;
    private String title;

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public static class AliyunLocalSourceBuilder {
        private final AliyunLocalSource src = new AliyunLocalSource();

        public void setSource(String source) {
            src.source = source;
        }

        public void setTitle(String title) {
            src.title = title;
        }

        public AliyunLocalSource build() {
            return src;
        }
    }
}
