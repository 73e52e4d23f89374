/*
 * Maps SecondUserEntity objects to a four-column table keyed by a text user id, with name, display
 * name and portrait address. The greenDAO base class calls bindValues to fill insert and update
 * statements, calls readEntity and readKey to rebuild objects from cursor rows, and uses the key
 * methods to find rows. The column order in Properties, createTable, bindValues and readEntity
 * must stay the same.
 */
package com.valvatro.second.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valvatro.second.secondui.entity.SecondUserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SECOND_USER_ENTITY" (SecondUserEntity), in the form greenDAO's generator gives.
 */
public class SecondUserEntityDao extends AbstractDao<SecondUserEntity, String> {

    public static final String TABLENAME = "SECOND_USER_ENTITY";

    /**
     * Properties of entity SecondUserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only UserId is the primary key. The ordinals 0 to 3 give each column's position in the
         * table and in every cursor row.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Declared as a separate column, so a user's display name can differ from, or be missing
         * next to, the name.
         */
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property PortraitUri = new Property(3, String.class, "portraitUri", false, "PORTRAIT_URI");
    }

    public SecondUserEntityDao(DaoConfig config) {
        super(config);
    }

    public SecondUserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only USER_ID is declared NOT NULL. NAME, DISPLAY_NAME and PORTRAIT_URI may all hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SECOND_USER_ENTITY\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL," + //
                "\"NAME\" TEXT," + //
                "\"DISPLAY_NAME\" TEXT," + //
                "\"PORTRAIT_URI\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECOND_USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SecondUserEntity entity) {
        // The statement is reused across entities. Clearing it first makes each skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        String userId = entity.getUserId();
        // A null user id leaves parameter 1 as NULL, so the insert fails the NOT NULL constraint
        // on the key.
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
        String portraitUri = entity.getPortraitUri();
        if (portraitUri != null) {
            stmt.bindString(4, portraitUri);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SecondUserEntity entity) {
        // Binds the same values for the platform statement type; keep it identical to the overload
        // above.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
        String portraitUri = entity.getPortraitUri();
        if (portraitUri != null) {
            stmt.bindString(4, portraitUri);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the user id from the first column of this entity's block, which begins at offset
        // in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SecondUserEntity readEntity(Cursor cursor, int offset) {
        // The constructor takes the columns in table order: id, name, display name and portrait.
        // SQL NULL in any of them becomes Java null.
        return new SecondUserEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, SecondUserEntity entity, int offset) {
        // Refreshes an existing object in place, in the same column order as the constructor call.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPortraitUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(SecondUserEntity entity, long rowId) {
        // The key is the user id the caller set; the SQLite rowId is ignored because the key is
        // text.
        return entity.getUserId();
    }

    @Override
    public String getKey(SecondUserEntity entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(SecondUserEntity entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
