/*
 * Maps Bank objects to rows of the BANK table for greenDAO. createTable defines fifteen columns,
 * and the Properties ordinals, the bind indexes in bindValues and the cursor offsets in readEntity
 * all follow that same column order, so a new column must take the same position in all four
 * places. SQLite assigns _id when an entity is inserted with a null id, and updateKeyAfterInsert
 * writes that row id back into the entity.
 */
package com.selviro.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selviro.electricalwiring.bean.Bank;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 题库 (entity Bank): the questions downloaded from the server, keyed by their server id.
 */
public class BankDao extends AbstractDao<Bank, Long> {

    /**
     * The quoted name in createTable must match this constant.
     */
    public static final String TABLENAME = "BANK";

    /**
     * The columns, named as the callers write them.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, whether it is the primary key,
         * and column name; only id is the key, and it is stored in the _id column that Android's
         * CursorAdapter expects.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * questionType is a primitive int, so its column is NOT NULL and it is bound and read
         * without null checks.
         */
        public final static Property questionType = new Property(2, int.class, "questionType", false, "QUESTION_TYPE");
        public final static Property photoUrl = new Property(3, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property item1 = new Property(4, String.class, "item1", false, "ITEM1");
        public final static Property item2 = new Property(5, String.class, "item2", false, "ITEM2");
        public final static Property item3 = new Property(6, String.class, "item3", false, "ITEM3");
        public final static Property item4 = new Property(7, String.class, "item4", false, "ITEM4");
        public final static Property item5 = new Property(8, String.class, "item5", false, "ITEM5");
        public final static Property answer = new Property(9, String.class, "answer", false, "ANSWER");
        public final static Property explains = new Property(10, String.class, "explains", false, "EXPLAINS");
        public final static Property questionChapter = new Property(11, String.class, "questionChapter", false, "QUESTION_CHAPTER");
        public final static Property questionCategory = new Property(12, String.class, "questionCategory", false, "QUESTION_CATEGORY");
        public final static Property questionProfession = new Property(13, String.class, "questionProfession", false, "QUESTION_PROFESSION");
        public final static Property version = new Property(14, String.class, "version", false, "VERSION");
    }

    public BankDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Plain CREATE TABLE without IF NOT EXISTS, so running it on a database that already has BANK
     * throws.
     */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"BANK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"CONTENT\" TEXT," +
                "\"QUESTION_TYPE\" INTEGER NOT NULL," +
                "\"PHOTO_URL\" TEXT," +
                "\"ITEM1\" TEXT," +
                "\"ITEM2\" TEXT," +
                "\"ITEM3\" TEXT," +
                "\"ITEM4\" TEXT," +
                "\"ITEM5\" TEXT," +
                "\"ANSWER\" TEXT," +
                "\"EXPLAINS\" TEXT," +
                "\"QUESTION_CHAPTER\" TEXT," +
                "\"QUESTION_CATEGORY\" TEXT," +
                "\"QUESTION_PROFESSION\" TEXT," +
                "\"VERSION\" TEXT);");
    }

    /**
     * Fills placeholders 1 to 15 in column order. clearBindings comes first because the statement
     * is reused: a null field skips its bind, and without the clear it would keep the previous
     * entity's value instead of becoming NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Bank entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key unbound, so on insert SQLite picks the next row id.
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // Bound unconditionally to match the NOT NULL column.
        stmt.bindLong(3, entity.getQuestionType());
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(4, photoUrl);
        }
        String item1 = entity.getItem1();
        if (item1 != null) {
            stmt.bindString(5, item1);
        }
        String item2 = entity.getItem2();
        if (item2 != null) {
            stmt.bindString(6, item2);
        }
        String item3 = entity.getItem3();
        if (item3 != null) {
            stmt.bindString(7, item3);
        }
        String item4 = entity.getItem4();
        if (item4 != null) {
            stmt.bindString(8, item4);
        }
        String item5 = entity.getItem5();
        if (item5 != null) {
            stmt.bindString(9, item5);
        }
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(10, answer);
        }
        String explains = entity.getExplains();
        if (explains != null) {
            stmt.bindString(11, explains);
        }
        String questionChapter = entity.getQuestionChapter();
        if (questionChapter != null) {
            stmt.bindString(12, questionChapter);
        }
        String questionCategory = entity.getQuestionCategory();
        if (questionCategory != null) {
            stmt.bindString(13, questionCategory);
        }
        String questionProfession = entity.getQuestionProfession();
        if (questionProfession != null) {
            stmt.bindString(14, questionProfession);
        }
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(15, version);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Bank entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is 0 for a plain query of
        // this table.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Bank readEntity(Cursor cursor, int offset) {
        Bank entity = new Bank();
        // The three-argument form sets every field, so a new Bank and a reused one are filled the
        // same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Bank entity, int offset) {
        // Each read mirrors a bind: column offset + k was bound at placeholder k + 1, so with
        // offset 0 ANSWER is read from column 9 after being bound at 10. NULL text columns give
        // null fields.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No null check here because QUESTION_TYPE cannot be NULL.
        entity.setQuestionType(cursor.getInt(offset + 2));
        entity.setPhotoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItem1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setItem2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setItem3(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setItem4(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setItem5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAnswer(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExplains(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQuestionChapter(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setQuestionCategory(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setQuestionProfession(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVersion(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Bank entity, long rowId) {
        // Copies SQLite's generated row id into the entity so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bank entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Bank entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
