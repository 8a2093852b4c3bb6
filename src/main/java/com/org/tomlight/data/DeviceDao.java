/*
 * Maps Device objects to rows of DEVICE and back. It creates and drops the table, binds an
 * entity's fields into insert and update statements, reads entities and keys from cursors, and
 * writes the new row id back after insert. One column order runs through every part: _id,
 * DEVICE_ID, DEVICE_MAC, DEVICE_NAME. That order is the Property ordinal and cursor offset 0 to 3,
 * and the bind index 1 to 4, so a column change must be made in all of them together.
 */
package com.org.tomlight.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.org.tomlight.mode.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE", in the form greenDAO's generator writes it for the Device entity.
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's cursor offset; only _id is the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property DeviceId = new Property(1, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceMac = new Property(2, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "DEVICE_NAME");
    }

    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT lets SQLite choose _id when none is bound; DEVICE_ID is NOT NULL because
        // the field is a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"DEVICE_MAC\" TEXT," + // 2: deviceMac
                "\"DEVICE_NAME\" TEXT);"); // 3: deviceName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Statements are reused, so clearing matters: a null field is left unbound and goes in as
        // NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // Bind index is column offset plus one; a null _id stays unbound so SQLite assigns the
            // next id.
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getDeviceId());

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(3, deviceMac);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Same binding as the overload above, for the platform statement type; the two must stay
        // identical.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getDeviceId());

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(3, deviceMac);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, nonzero when they follow
        // other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // E.g. a row (5, 1, 'A1B2C3D4E5F6', NULL) becomes Device(5L, 1, "A1B2C3D4E5F6", null).
        Device entity = new Device( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.getInt(offset + 1), // deviceId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceMac
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // deviceName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Overwrites every field of an existing object, so it matches the row again.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getInt(offset + 1));
        entity.setDeviceMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // Puts the inserted row id into the caller's object, so a Device inserted with a null _id
        // has it afterwards.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // False for a Device never inserted, since its _id is still null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls to rewrite a stored Device's columns by its key.
        return true;
    }
}
