/*
 * Response model for account details: the inherited type and content plus a data object wrapping a
 * list of entries. Each entry holds coin, rmb, time, title and content strings and a boolean flag.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

/**
 * 账户明细
 */
public class AccountDetailEntity extends BaseSelviRoEntity {
    private AccountDetailData data;

    public AccountDetailData getData() {
        return data;
    }

    public void setData(AccountDetailData data) {
        this.data = data;
    }

    public static class AccountDetailData {
        /**
         * getText returns this same list reference, and the list is null unless it has been set.
         */
        private List<AccountDetailText> text;

        public List<AccountDetailText> getText() {
            return text;
        }

        public void setText(List<AccountDetailText> text) {
            this.text = text;
        }
    }

    public static class AccountDetailText {

        private String coin;
        private String content;
        private boolean isCoin;
        private String rmb;
        private String time;
        private String title;

        public String getCoin() {
            return coin;
        }

        public String getContent() {
            return content;
        }

        public String getRmb() {
            return rmb;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public boolean isCoin() {
            return isCoin;
        }

        /**
         * The two setCoin overloads write different fields. The String form sets coin, while the
         * boolean form below sets the isCoin flag read by isCoin().
         */
        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setCoin(boolean coin) {
            isCoin = coin;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRmb(String rmb) {
            this.rmb = rmb;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
