/*
 * Maps MediaInfo objects to rows of the MEDIA_INFO table for greenDAO's AbstractDao, keyed by a
 * Long row id. Writes go through bindValues, which fills statement parameters 1 to 14 in table
 * column order. Reads go through readEntity, which takes the same 14 columns from a cursor,
 * starting at a given offset. The Properties ordinals, the CREATE TABLE column list, the bind
 * positions and the cursor offsets must therefore stay in one order. A MediaInfo inserted with a
 * null id gets its id from SQLite's AUTOINCREMENT, and updateKeyAfterInsert writes that row id
 * back onto the object.
 */
package com.selviro.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selviro.electricalwiring.bean.MediaInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 已下载视频 (entity MediaInfo): the downloaded videos, per user phone.
 */
public class MediaInfoDao extends AbstractDao<MediaInfo, Long> {

    /**
     * Has to match the table name written into createTable's SQL.
     */
    public static final String TABLENAME = "MEDIA_INFO";

    /**
     * The columns, named as the callers write them.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which is the column's position in
         * createTable and, added to the read offset, its cursor index; the fourth argument marks
         * _id alone as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property coverUrl = new Property(1, String.class, "coverUrl", false, "COVER_URL");
        public final static Property downloadIndex = new Property(2, String.class, "downloadIndex", false, "DOWNLOAD_INDEX");
        /**
         * Duration, progress, size and status are Strings kept in TEXT columns, so ordering by
         * them in SQL is textual: "10" sorts before "9".
         */
        public final static Property duration = new Property(3, String.class, "duration", false, "DURATION");
        public final static Property format = new Property(4, String.class, "format", false, "FORMAT");
        public final static Property progress = new Property(5, String.class, "progress", false, "PROGRESS");
        public final static Property quality = new Property(6, String.class, "quality", false, "QUALITY");
        public final static Property savePath = new Property(7, String.class, "savePath", false, "SAVE_PATH");
        public final static Property size = new Property(8, String.class, "size", false, "SIZE");
        public final static Property sizeStr = new Property(9, String.class, "sizeStr", false, "SIZE_STR");
        public final static Property status = new Property(10, String.class, "status", false, "STATUS");
        public final static Property title = new Property(11, String.class, "title", false, "TITLE");
        public final static Property vid = new Property(12, String.class, "vid", false, "VID");
        public final static Property phone = new Property(13, String.class, "phone", false, "PHONE");
    }

    public MediaInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Has no IF NOT EXISTS clause, so running it on a database that already holds MEDIA_INFO makes
     * SQLite raise an error. Every column but _id may hold NULL.
     */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"MEDIA_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"COVER_URL\" TEXT," +
                "\"DOWNLOAD_INDEX\" TEXT," +
                "\"DURATION\" TEXT," +
                "\"FORMAT\" TEXT," +
                "\"PROGRESS\" TEXT," +
                "\"QUALITY\" TEXT," +
                "\"SAVE_PATH\" TEXT," +
                "\"SIZE\" TEXT," +
                "\"SIZE_STR\" TEXT," +
                "\"STATUS\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"VID\" TEXT," +
                "\"PHONE\" TEXT);");
    }

    /**
     * Binds one entity for insert or update. Parameter n holds the column with ordinal n - 1; for
     * example, phone, ordinal 13, goes to parameter 14. A null field is left unbound, and SQLite
     * stores it as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaInfo entity) {
        // Statements are reused between entities, so old bindings are cleared first; otherwise a
        // field that is null now would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so on insert SQLite picks the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(2, coverUrl);
        }
        String downloadIndex = entity.getDownloadIndex();
        if (downloadIndex != null) {
            stmt.bindString(3, downloadIndex);
        }
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(4, duration);
        }
        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(5, format);
        }
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(6, progress);
        }
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(7, quality);
        }
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(8, savePath);
        }
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(9, size);
        }
        String sizeStr = entity.getSizeStr();
        if (sizeStr != null) {
            stmt.bindString(10, sizeStr);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(12, title);
        }
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(13, vid);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(14, phone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaInfo entity) {
        // Wraps Android's SQLiteStatement and runs the same binding, so both statement types bind
        // identically.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; checking isNull first keeps a NULL key as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MediaInfo readEntity(Cursor cursor, int offset) {
        // Fills the fresh object through the three-argument readEntity, so both read paths share
        // one column mapping.
        MediaInfo entity = new MediaInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Column offset + k fills the field with ordinal k, so a cursor whose MediaInfo columns start
     * later can be read too; with offset 5, for instance, the title comes from index 16. A NULL
     * column becomes a null field.
     */
    @Override
    public void readEntity(Cursor cursor, MediaInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setCoverUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadIndex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFormat(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProgress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQuality(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSavePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSize(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSizeStr(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTitle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhone(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    /**
     * Receives SQLite's row id after an insert. Because _id is the INTEGER PRIMARY KEY, that row
     * id is the key, and it is stored on the entity so that later updates and deletes find the
     * row.
     */
    @Override
    protected final Long updateKeyAfterInsert(MediaInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaInfo entity) {
        // Gives null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MediaInfo entity) {
        // An entity counts as stored exactly when its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows may be updated from these entities.
        return true;
    }
}
