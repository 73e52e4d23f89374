/*
 * Maps SecondGroupEntity objects to a five-column table keyed by a text group id: the creator id,
 * name, portrait address and an int type. The greenDAO base class calls bindValues to fill insert
 * and update statements, calls readEntity and readKey to turn cursor rows into objects, and uses
 * the key methods to find rows. The column order in Properties, createTable, bindValues and
 * readEntity must stay the same.
 */
package com.valvatro.second.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valvatro.second.secondui.entity.SecondGroupEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SECOND_GROUP_ENTITY" (SecondGroupEntity), in the form greenDAO's generator gives.
 */
public class SecondGroupEntityDao extends AbstractDao<SecondGroupEntity, String> {

    public static final String TABLENAME = "SECOND_GROUP_ENTITY";

    /**
     * Properties of entity SecondGroupEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only GroupId is the primary key. The ordinals 0 to 4 give each column's position in the
         * table and in every cursor row.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property CreatorId = new Property(1, String.class, "creatorId", false, "CREATOR_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property PortraitUri = new Property(3, String.class, "portraitUri", false, "PORTRAIT_URI");
        /**
         * Declared with the primitive int type, so it can never be null and defaults to 0 when
         * never set.
         */
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
    }

    public SecondGroupEntityDao(DaoConfig config) {
        super(config);
    }

    public SecondGroupEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TYPE is INTEGER NOT NULL, which matches the primitive field. The other three columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SECOND_GROUP_ENTITY\" (" + //
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL," + //
                "\"CREATOR_ID\" TEXT," + //
                "\"NAME\" TEXT," + //
                "\"PORTRAIT_URI\" TEXT," + //
                "\"TYPE\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECOND_GROUP_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SecondGroupEntity entity) {
        // The statement is reused across entities. Clearing it first makes each skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        String groupId = entity.getGroupId();
        // A null group id leaves parameter 1 as NULL, so the insert fails the NOT NULL constraint
        // on the key.
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        String creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindString(2, creatorId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String portraitUri = entity.getPortraitUri();
        if (portraitUri != null) {
            stmt.bindString(4, portraitUri);
        }
        // Bound with no null check because an int cannot be null. A group whose type was never set
        // is stored as 0.
        stmt.bindLong(5, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SecondGroupEntity entity) {
        // Binds the same values for the platform statement type; keep it identical to the overload
        // above.
        stmt.clearBindings();
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        String creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindString(2, creatorId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String portraitUri = entity.getPortraitUri();
        if (portraitUri != null) {
            stmt.bindString(4, portraitUri);
        }
        stmt.bindLong(5, entity.getType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the group id from the first column of this entity's block, which begins at offset
        // in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SecondGroupEntity readEntity(Cursor cursor, int offset) {
        // The constructor takes the columns in table order: id, creator, name, portrait and then
        // type. The four text columns turn SQL NULL into Java null.
        return new SecondGroupEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //
                cursor.getInt(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, SecondGroupEntity entity, int offset) {
        // Refreshes an existing object in place, in the same column order as the constructor call.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreatorId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPortraitUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(SecondGroupEntity entity, long rowId) {
        // The key is the group id the caller set; the SQLite rowId is ignored because the key is
        // text.
        return entity.getGroupId();
    }

    @Override
    public String getKey(SecondGroupEntity entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getGroupId() : null;
    }

    @Override
    public boolean hasKey(SecondGroupEntity entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
