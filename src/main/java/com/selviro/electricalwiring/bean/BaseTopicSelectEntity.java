/*
 * Holds a question's number, id, profession and answer state. When an id is set, the state comes
 * from local test records instead of the stored field.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.greendao.TestRecordDao;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 题目选项状态
 */

public class BaseTopicSelectEntity {

    /**
     * state : 0,1,2
     */
    private String id;
    private int num;
    private String profession;
    private int state;

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getProfession() {
        return profession;
    }

    public int getState() {
        // Each call queries the TestRecord table for rows matching both profession and question
        // id. No rows gives 0, a first row whose isRight is "1" gives 1, and any other first row
        // gives 2; for example, one record with isRight "0" yields 2. With an empty id, the stored
        // state is returned.
        if (NullUtils.isNotEmpty(id)) {
            List<TestRecord> list = SelviRoApplication.getmDaoSession().getTestRecordDao().queryBuilder().where(TestRecordDao.Properties.profession.eq(profession), TestRecordDao.Properties.questionId.eq(id)).list();
            LogUtil.e("有" + list.size() + "条做题记录");
            if (list.size() == 0) {
                return 0;
            } else {
                if (list.get(0).getIsRight().equals("1")) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } else {
            return state;
        }

    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setState(int state) {
        this.state = state;
    }
}
