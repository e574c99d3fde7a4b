/*
 * Describes one selectable question with an id, a profession, a number and a fallback state.
 * getState works out the answer status from stored TestRecord rows through the greenDAO session
 * whenever an id is present.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.greendao.TestRecordDao;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class SetTopicSelectEntity {
    private String id;
    private int state;
    private String profession;
    private int num;

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }
    public String getProfession() {
        return profession;
    }

    // 0: no record, 1: answered right, 2: answered wrong
    public int getState() {
        // The database is consulted only when NullUtils.isNotEmpty accepts the id; otherwise the
        // value given to setState is returned as is.
        if (NullUtils.isNotEmpty(this.id)) {
            // Each call runs a fresh query for rows with this profession, questionId equal to id,
            // and testType 1.
            List<TestRecord> testRecords = SelviRoApplication.getmDaoSession().getTestRecordDao().queryBuilder().where(
                    TestRecordDao.Properties.profession.eq(this.profession)
                    , TestRecordDao.Properties.questionId.eq(this.id)
                    , TestRecordDao.Properties.testType.eq(1)).list();
            LogUtil.e("有" + testRecords.size() + "条做题记录");
            if (testRecords.size() == 0) {
                return 0;
            } else {
                // With several matches only the first row in query order decides; for example, a
                // first row with isRight "0" gives 2.
                TestRecord testRecord = testRecords.get(0);
                if (testRecord.getIsRight().equals("1")) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } else {
            return this.state;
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
