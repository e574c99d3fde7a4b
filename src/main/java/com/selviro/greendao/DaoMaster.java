/*
 * Entry point to the greenDAO database. The constructor registers one configuration per DAO class,
 * and each newSession builds a DaoSession from those configurations. createAllTables runs the four
 * table builders, and DevOpenHelper calls it when the database file is first created.
 */
package com.selviro.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 数据库入口: creates the tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this with the version stored in an existing database, so raising it
     * triggers the helper's upgrade path.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db) {
        BankDao.createTable(db);
        JPushEntityDao.createTable(db);
        MediaInfoDao.createTable(db);
        TestRecordDao.createTable(db);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        // Every DAO class must be registered here, or DaoSession finds no configuration for it.
        registerDaoClass(BankDao.class);
        registerDaoClass(JPushEntityDao.class);
        registerDaoClass(MediaInfoDao.class);
        registerDaoClass(TestRecordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session scope means that loading the same key twice through one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables in a new database.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database file is first created, not on later opens.
            createAllTables(db);
        }
    }
}
