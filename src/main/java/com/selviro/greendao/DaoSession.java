/*
 * Holds one DAO per table. Each DAO is built from its own clone of the master's configuration, so
 * the identity scope chosen for this session is not shared with other sessions. The getters always
 * return the same instances, so all work done through one session shares that session's cache.
 */
package com.selviro.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 数据库会话: one DAO per table.
 */
public class DaoSession extends AbstractDaoSession {
    private final BankDao bankDao;
    private final JPushEntityDao jPushEntityDao;
    private final MediaInfoDao mediaInfoDao;
    private final TestRecordDao testRecordDao;

    /**
     * daoConfigMap comes from DaoMaster and must hold an entry for each of the four DAO classes.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        bankDao = new BankDao(config(daoConfigMap, BankDao.class, type), this);
        jPushEntityDao = new JPushEntityDao(config(daoConfigMap, JPushEntityDao.class, type), this);
        mediaInfoDao = new MediaInfoDao(config(daoConfigMap, MediaInfoDao.class, type), this);
        testRecordDao = new TestRecordDao(config(daoConfigMap, TestRecordDao.class, type), this);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The clone matters because initIdentityScope changes the configuration it is called on. A
        // class absent from the map makes get return null, and clone then throws.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public BankDao getBankDao() {
        return bankDao;
    }

    public JPushEntityDao getJPushEntityDao() {
        return jPushEntityDao;
    }

    public MediaInfoDao getMediaInfoDao() {
        return mediaInfoDao;
    }

    public TestRecordDao getTestRecordDao() {
        return testRecordDao;
    }
}
