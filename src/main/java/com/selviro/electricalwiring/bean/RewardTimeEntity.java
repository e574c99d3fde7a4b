/*
 * Wraps one RewardTimeData, a day and a sum both kept as Strings, in a class extending
 * BaseSelviRoEntity. The accessors only pass values through, so any numeric use of sum needs
 * parsing.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

public class RewardTimeEntity extends BaseSelviRoEntity {
    private RewardTimeData data;

    public RewardTimeData getData() {
        return data;
    }

    public void setData(RewardTimeData data) {
        this.data = data;
    }

    public static class RewardTimeData{
        private String day;
        private String sum;

        public String getDay() {
            return day;
        }

        public String getSum() {
            return sum;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }
    }
}
