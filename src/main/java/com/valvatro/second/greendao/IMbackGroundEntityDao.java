/*
 * Maps IMbackGroundEntity objects to rows of a two-column table that stores one background file
 * path per text target id. The greenDAO base class drives it: bindValues fills insert and update
 * statements, readEntity and readKey turn cursor rows back into objects, and the key methods
 * supply the primary key.
 */
package com.valvatro.second.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valvatro.second.secondui.entity.IMbackGroundEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMBACK_GROUND_ENTITY" (IMbackGroundEntity), in the form greenDAO's generator gives.
 */
public class IMbackGroundEntityDao extends AbstractDao<IMbackGroundEntity, String> {

    public static final String TABLENAME = "IMBACK_GROUND_ENTITY";

    /**
     * Properties of entity IMbackGroundEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 and 1 must match the column order in createTable and the offsets used in
         * readEntity.
         */
        public final static Property TargetId = new Property(0, String.class, "targetId", true, "TARGET_ID");
        public final static Property BgFilePath = new Property(1, String.class, "bgFilePath", false, "BG_FILE_PATH");
    }

    public IMbackGroundEntityDao(DaoConfig config) {
        super(config);
    }

    public IMbackGroundEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The target id is the text primary key and cannot be null; the file path may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"IMBACK_GROUND_ENTITY\" (" + //
                "\"TARGET_ID\" TEXT PRIMARY KEY NOT NULL," + //
                "\"BG_FILE_PATH\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMBACK_GROUND_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMbackGroundEntity entity) {
        // Clearing matters because the statement is reused. A null field is skipped rather than
        // bound, so without the clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        String targetId = entity.getTargetId();
        // A null id leaves parameter 1 as NULL, so the insert fails the NOT NULL constraint.
        if (targetId != null) {
            stmt.bindString(1, targetId);
        }
        String bgFilePath = entity.getBgFilePath();
        if (bgFilePath != null) {
            stmt.bindString(2, bgFilePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMbackGroundEntity entity) {
        // Binds the same values for the platform statement type; keep the two overloads identical.
        stmt.clearBindings();
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(1, targetId);
        }
        String bgFilePath = entity.getBgFilePath();
        if (bgFilePath != null) {
            stmt.bindString(2, bgFilePath);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row. It is not 0 when the columns sit
        // inside a wider joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public IMbackGroundEntity readEntity(Cursor cursor, int offset) {
        return new IMbackGroundEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, IMbackGroundEntity entity, int offset) {
        entity.setTargetId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBgFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(IMbackGroundEntity entity, long rowId) {
        // The key is the target id the caller set; the SQLite rowId is ignored because the key is
        // text.
        return entity.getTargetId();
    }

    @Override
    public String getKey(IMbackGroundEntity entity) {
        return entity != null ? entity.getTargetId() : null;
    }

    @Override
    public boolean hasKey(IMbackGroundEntity entity) {
        // Unlike getKey, this assumes the entity is not null.
        return entity.getTargetId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
