/*
 * Maps TestRecord objects to the TEST_RECORD table, keyed by a Long AUTOINCREMENT id. Properties,
 * createTable, bindValues and readEntity all follow one column order. Eight columns are nullable:
 * they are skipped on write when null and read back as null. SCORE and TEST_TYPE are NOT NULL and
 * backed by a primitive double and int, so they are always bound and read without a null check. A
 * record inserted with no id receives SQLite's row id through updateKeyAfterInsert.
 */
package com.selviro.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selviro.electricalwiring.bean.TestRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 答题记录 (entity TestRecord): one row per answered question.
 */
public class TestRecordDao extends AbstractDao<TestRecord, Long> {

    public static final String TABLENAME = "TEST_RECORD";

    /**
     * The columns, named as the callers write them.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * questionId is the only nullable numeric column besides _id; it is stored as INTEGER and
         * read back through isNull, so a missing question id stays null.
         */
        public final static Property questionId = new Property(1, Long.class, "questionId", false, "QUESTION_ID");
        public final static Property userCellPhone = new Property(2, String.class, "userCellPhone", false, "USER_CELL_PHONE");
        public final static Property isRight = new Property(3, String.class, "isRight", false, "IS_RIGHT");
        public final static Property item = new Property(4, String.class, "item", false, "ITEM");
        public final static Property wrongType = new Property(5, String.class, "wrongType", false, "WRONG_TYPE");
        public final static Property profession = new Property(6, String.class, "profession", false, "PROFESSION");
        public final static Property chapter = new Property(7, String.class, "chapter", false, "CHAPTER");
        /**
         * The primitive types here match the NOT NULL columns in createTable; these two fields
         * have no null to store.
         */
        public final static Property score = new Property(8, double.class, "score", false, "SCORE");
        public final static Property testType = new Property(9, int.class, "testType", false, "TEST_TYPE");
    }

    public TestRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        // Has no IF NOT EXISTS clause, so a second call on the same database fails in SQLite.
        db.execSQL("CREATE TABLE \"TEST_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"QUESTION_ID\" INTEGER," +
                "\"USER_CELL_PHONE\" TEXT," +
                "\"IS_RIGHT\" TEXT," +
                "\"ITEM\" TEXT," +
                "\"WRONG_TYPE\" TEXT," +
                "\"PROFESSION\" TEXT," +
                "\"CHAPTER\" TEXT," +
                "\"SCORE\" REAL NOT NULL," +
                "\"TEST_TYPE\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TestRecord entity) {
        // Clears the bindings left by the previous entity on a reused statement, so a null field
        // below is stored as NULL and not as an old value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindLong(2, questionId);
        }
        String userCellPhone = entity.getUserCellPhone();
        if (userCellPhone != null) {
            stmt.bindString(3, userCellPhone);
        }
        String isRight = entity.getIsRight();
        if (isRight != null) {
            stmt.bindString(4, isRight);
        }
        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(5, item);
        }
        String wrongType = entity.getWrongType();
        if (wrongType != null) {
            stmt.bindString(6, wrongType);
        }
        String profession = entity.getProfession();
        if (profession != null) {
            stmt.bindString(7, profession);
        }
        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(8, chapter);
        }
        // Bound on every call with no null check, as the getter yields a primitive and the column
        // is NOT NULL.
        stmt.bindDouble(9, entity.getScore());
        // The int testType widens to the long that bindLong takes.
        stmt.bindLong(10, entity.getTestType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TestRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TestRecord readEntity(Cursor cursor, int offset) {
        TestRecord entity = new TestRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TestRecord entity, int offset) {
        // Reads columns offset to offset + 9 in ordinal order; with offset 0, for example, the
        // score is at index 8 and the test type at index 9.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setQuestionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserCellPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRight(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItem(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWrongType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProfession(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapter(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // These two columns have no isNull check, since their NOT NULL constraints keep them
        // filled in every stored row.
        entity.setScore(cursor.getDouble(offset + 8));
        entity.setTestType(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(TestRecord entity, long rowId) {
        // The row id of the new row equals _id because _id is the INTEGER PRIMARY KEY; storing it
        // lets later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TestRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TestRecord entity) {
        // A record has an id only once it is in the table; a new one has none until insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
