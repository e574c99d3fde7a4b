/*
 * Maps JPushEntity objects to rows of the JPUSH_ENTITY table for greenDAO. The ten columns appear
 * in one order in createTable, in the Properties ordinals, in the bind indexes of bindValues and
 * in the cursor offsets of readEntity, so any change must keep all four aligned. The key is the
 * autoincremented MID column; ID is an ordinary text column that has nothing to do with the key.
 */
package com.selviro.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selviro.electricalwiring.bean.JPushEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 推送消息 (entity JPushEntity): the pushed messages, per user phone; mid is the key.
 */
public class JPushEntityDao extends AbstractDao<JPushEntity, Long> {

    /**
     * Must match the quoted name used in createTable.
     */
    public static final String TABLENAME = "JPUSH_ENTITY";

    /**
     * The columns, named as the callers write them.
     */
    public static class Properties {
        /**
         * mid is the primary key and the only Long property; every other column, including time
         * and isview, is stored as TEXT.
         */
        public final static Property mid = new Property(0, Long.class, "mid", true, "MID");
        public final static Property type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property time = new Property(3, String.class, "time", false, "TIME");
        public final static Property content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * id is a plain text field separate from mid, so finding a row by it needs a query on this
         * property rather than a load by key.
         */
        public final static Property id = new Property(5, String.class, "id", false, "ID");
        public final static Property category = new Property(6, String.class, "category", false, "CATEGORY");
        public final static Property user = new Property(7, String.class, "user", false, "USER");
        public final static Property div = new Property(8, String.class, "div", false, "DIV");
        public final static Property isview = new Property(9, String.class, "isview", false, "ISVIEW");
    }

    public JPushEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Has no IF NOT EXISTS, so it may run only on a database that lacks JPUSH_ENTITY.
     */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"JPUSH_ENTITY\" (" +
                "\"MID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"TYPE\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"TIME\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"ID\" TEXT," +
                "\"CATEGORY\" TEXT," +
                "\"USER\" TEXT," +
                "\"DIV\" TEXT," +
                "\"ISVIEW\" TEXT);");
    }

    /**
     * Binds placeholders 1 to 10 in column order. Clearing first turns every skipped null field
     * into NULL instead of a value left over from the previous entity on the reused statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, JPushEntity entity) {
        stmt.clearBindings();
        Long mid = entity.getMid();
        if (mid != null) {
            // If mid is null it is left unbound, so on insert SQLite picks the row id that
            // updateKeyAfterInsert then stores.
            stmt.bindLong(1, mid);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String id = entity.getId();
        // The text id column is placeholder 6, between CONTENT and CATEGORY.
        if (id != null) {
            stmt.bindString(6, id);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(8, user);
        }
        String div = entity.getDiv();
        if (div != null) {
            stmt.bindString(9, div);
        }
        String isview = entity.getIsview();
        if (isview != null) {
            stmt.bindString(10, isview);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JPushEntity entity) {
        // The Android statement is wrapped so this overload reuses the DatabaseStatement version.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin, so MID is read at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public JPushEntity readEntity(Cursor cursor, int offset) {
        // The empty entity is filled entirely by the three-argument readEntity.
        JPushEntity entity = new JPushEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JPushEntity entity, int offset) {
        // Column offset + k was bound at placeholder k + 1: USER sits at offset + 7 and was bound
        // at 8. NULL columns give null fields.
        entity.setMid(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDiv(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsview(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(JPushEntity entity, long rowId) {
        // Stores the generated row id in mid so the entity can later be updated or deleted by key.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(JPushEntity entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getMid() : null;
    }

    @Override
    public boolean hasKey(JPushEntity entity) {
        // An entity without mid is treated as not yet stored.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
