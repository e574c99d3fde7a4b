/*
 * Response model for progress steps: data wraps a list of text entries. Each entry has content,
 * remind and time strings, an int state, and two flags that callers can change through setters.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

/**
 * 上岗进度
 */
public class BaseProgressEntity extends BaseSelviRoEntity {
    private BaseProgressData data;

    public BaseProgressData getData() {
        return data;
    }

    public void setData(BaseProgressData data) {
        this.data = data;
    }

    public static class BaseProgressData {
        /**
         * getText returns this same reference, so changes a caller makes to the list are seen by
         * every later getText call.
         */
        private List<BaseProgressText> text;

        public List<BaseProgressText> getText() {
            return text;
        }

        public void setText(List<BaseProgressText> text) {
            this.text = text;
        }
    }

    /**
     * Unlike the other fields, isClick starts true, so an entry is clickable unless a setter or
     * the payload turns it off. isProgressing starts false.
     */
    public static class BaseProgressText {

        /**
         * isClick :是否可以点
         */
        private boolean isClick = true;
        private String content;
        private String remind;
        /**
         * state is a plain int with no range check in this class; its meaning is left to the code
         * that reads it.
         */
        private int state;
        private boolean isProgressing;
        private String time;

        public String getContent() {
            return content;
        }

        public String getRemind() {
            return remind;
        }

        public int getState() {
            return state;
        }

        public String getTime() {
            return time;
        }

        public boolean isClick() {
            return isClick;
        }

        public boolean isProgressing() {
            return isProgressing;
        }

        public void setClick(boolean click) {
            isClick = click;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setProgressing(boolean progressing) {
            isProgressing = progressing;
        }

        public void setRemind(String remind) {
            this.remind = remind;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
