/*
 * Models an entity whose data holds a list of SMMLKEntityText items, each with ids, person, title,
 * total and a local isFinish flag. Only getIds does any work, turning the stored ids string into a
 * list; the other members pass values through unchanged.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SMMLKEntity extends BaseSelviRoEntity {
    private SMMLKEntityData data;

    public SMMLKEntityData getData() {
        return data;
    }

    public void setData(SMMLKEntityData data) {
        this.data = data;
    }

    public static class SMMLKEntityData{
        private List<SMMLKEntityText> text;

        public List<SMMLKEntityText> getText() {
            return text;
        }

        public void setText(List<SMMLKEntityText> text) {
            this.text = text;
        }
    }

    public static class SMMLKEntityText {

        private String ids;
        private String person;
        private String title;
        private String total;

        private boolean isFinish;

        // ids is a comma-separated list
        public ArrayList<String> getIds() {
            ArrayList<String> arrayList = null;
            // When there is a comma, String.split gives one element per part, so "3,5,8" becomes
            // [3, 5, 8]. split drops trailing empty strings, so "3,5," also yields [3, 5].
            if (ids.contains(",")){
                arrayList = new ArrayList<String>(Arrays.asList(ids.split(",")));
            }else{
                // Without a comma the whole string is the single element, so "7" gives [7] and ""
                // gives one empty element. ids must not be null, since contains would throw. Each
                // call returns a new ArrayList.
                arrayList = new ArrayList<String>();
                arrayList.add(ids);
            }
            return arrayList;
        }

        public String getPerson() {
            return person;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal() {
            return total;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public void setPerson(String person) {
            this.person = person;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

}
