/*
 * Maps annotated Java classes to SQLite tables and runs create, insert, update, delete, replace,
 * clear and query statements against one shared database helper. Each public table operation locks
 * the current DbConfig and calls checkTable so the table is created on first use. It then asks
 * SQLInfoBuilder for the SQL and its arguments and executes them through SqlLiteDataBase; a null
 * SqlInfo makes the operation do nothing. Queries turn cursor rows back into new instances of the
 * class through the per-column ColumeEntity objects of a DbTable kept in a static cache. The
 * instance needs a config before any operation, since both the lock and the database helper come
 * from it.
 */
package com.valdetra.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdetra.AppController;
import com.valdetra.db.entity.ColumeEntity;
import com.valdetra.utils.CursorUtils;
import com.valdetra.utils.JLog;
import com.valdetra.utils.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBUtils {

    /**
     * Cache of table descriptions keyed by table name, shared by every DBUtils instance and filled
     * lazily by getTable.
     */
    static HashMap<String, DbTable> mTables = new HashMap<String, DbTable>();

    /**
     * Returns the cached DbTable for the class's table name, building and storing it on the first
     * request; static synchronization keeps two threads from building separate entries for the
     * same name.
     */
    public static synchronized DbTable getTable(Class<?> clazz) {
        DbTable table = null;
        String className = DbTable.getTableName(clazz);
        if (!mTables.containsKey(className)) {
            table = new DbTable(clazz);
            mTables.put(className, table);
        } else {
            table = mTables.get(className);
        }
        return table;
    }

    /**
     * Helper that opens the database; every creatDataBase call replaces it.
     */
    SqlLiteDataBase database;
    /**
     * Current configuration; its monitor serializes the table operations below.
     */
    DbConfig dao;

    /**
     * Process-wide instance; once it is set, getUtils ignores its argument, so a later config only
     * takes effect through creatDataBase.
     */
    static DBUtils utils;

    public synchronized static DBUtils getUtils(DbConfig dao) {
        if (utils == null) {
            utils = new DBUtils(dao);
        }
        return utils;
    }

    DBUtils(DbConfig dao) {
        creatDataBase(dao);
    }

    public void creatDataBase(Context context) {
        DbConfig dao = new DbConfig(context);
        // Falls back to a name built from the package, e.g. package a.b.c gives a_b_c.db, and
        // takes the version from AppController.
        if (StrUtils.isEmpty(dao.dbName)) {
            dao.dbName = context.getPackageName().replace('.', '_') + ".db";
            dao.version = AppController.version;
        }
        creatDataBase(dao);
    }

    public void creatDataBase(DbConfig dao) {
        if (this.dao != dao) {
            this.dao = dao;
        }
        // A new helper is built on each call, even when the config is the same object.
        database = new SqlLiteDataBase(dao.mContext, dao);
    }

    /**
     * Replaces both the current config and the helper with ones built from the given name, version
     * and listener.
     */
    public void creatDataBase(Context context, String dataName, int version, OnUpdateLisenter lisenter) {
        dao = new DbConfig(context, dataName, version);
        dao.setOnUpdateLisenter(lisenter);
        database = new SqlLiteDataBase(context, dao);
    }

    /**
     * Trusts the table's cached flag when it is set. Otherwise it runs the check query and reads
     * the first column as a count, so a count of 0 or an empty result means the table is absent.
     * Only a positive count sets the flag, so later calls with the same DbTable skip the query.
     */
    boolean tableIsExist(DbTable table) {
        boolean isExist = true;
        if (!table.isCheckTable()) {
            isExist = false;
            SqlInfo sql = SQLInfoBuilder.buildCheckTable(table);
            SQLiteDatabase db = database.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql.getSql(), null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count > 0) {
                            isExist = true;
                            table.setCheckTable(true);
                        }
                    }
                } catch (Throwable e) {
                    // Errors while reading are printed, and the table is then reported missing.
                    e.printStackTrace();
                } finally {
                    CursorUtils.closeCursor(cursor);
                    // The readable handle is closed after each check.
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Ensures the class's table exists, creating it from buildTableInfo when the check finds it
     * missing, and returns false only when no create statement can be built. A new DbTable is made
     * on each call, so its check flag starts false and the existence query runs every time. The
     * lock on dao is reentrant, so callers that already hold it can call this.
     */
    public boolean checkTable(Class<?> clazz) {
        DbTable table = new DbTable(clazz);
        synchronized (dao) {
            if (!tableIsExist(table)) {
                SqlInfo sql = SQLInfoBuilder.buildTableInfo(clazz);
                if (sql != null) {
                    JLog.w("DB",sql.getSql());
                    database.execSQL(sql.getSql());
                    table.setCheckTable(true);
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * True when the query that buildQueryInfo builds from the object and the selecter names
     * returns at least one row; a missing table or a query that cannot be built yields false.
     */
    boolean columesIsExist(Object object, String... selecter) {
        Class<?> clazz = object.getClass();
        boolean isExist = false;
        if (!checkTable(clazz)) {
            return isExist;
        }
        synchronized (dao) {
            SQLiteDatabase db = database.getReadableDatabase();
            SqlInfo sqlInfo = SQLInfoBuilder.buildQueryInfo(object, selecter);
            if (sqlInfo == null) {
                return isExist;
            }
            JLog.w("DB",sqlInfo.getSql());
            Cursor cursor = db.rawQuery(sqlInfo.getSql(), null);
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
            CursorUtils.closeCursor(cursor);
            if (db != null) {
                db.close();
            }
            return isExist;
        }
    }

    /**
     * With no selecter, the match is whatever buildQueryInfo derives from the object alone; on a
     * match the object serves as both the where and the new values.
     */
    public void insertOrReplace(Object object) throws Exception {
        if (columesIsExist(object)) {
            update(object, object);
        } else {
            insert(object);
        }
    }

    public void insert(Object object) throws Exception {
        Class<?> clazz = object.getClass();
        synchronized (dao) {
            if (checkTable(clazz)) {
                SqlInfo sql = SQLInfoBuilder.buildInterInfo(object);
                if (sql != null) {
                    database.execSQL(sql.getSql(), sql.getArgsArrary());
                }
            }
        }
    }

    /**
     * Where picks the rows and update supplies the new values; the table is taken from where's
     * class.
     */
    public void update(Object where, Object update) throws Exception {
        Class<?> clazz = where.getClass();
        synchronized (dao) {
            if (checkTable(clazz)) {
                SqlInfo sql = SQLInfoBuilder.buildUpdateInfo(where, update);
                if (sql != null) {
                    JLog.w("DB",sql.getSql());
                    database.execSQL(sql.getSql(), sql.getArgsArrary());
                }
            }
        }
    }

    public void delete(Object where) throws Exception {
        Class<?> clazz = where.getClass();
        synchronized (dao) {
            if (checkTable(clazz)) {
                SqlInfo sqlInfo = SQLInfoBuilder.buildDeleteInfo(where);
                if (sqlInfo != null) {
                    JLog.w("DB",sqlInfo.getSql());
                    database.execSQL(sqlInfo.getSql(), sqlInfo.getArgsArrary());
                }
            }
        }
    }

    /**
     * Runs buildReplaceInfo's statement after the table check, with no existence query of its own,
     * unlike insertOrReplace.
     */
    public void replace(Object object) throws Exception {
        Class<?> clazz = object.getClass();
        synchronized (dao) {
            if (checkTable(clazz)) {
                SqlInfo sqlInfo = SQLInfoBuilder.buildReplaceInfo(object);
                if (sqlInfo != null) {
                    JLog.w("DB",sqlInfo.getSql());
                    database.execSQL(sqlInfo.getSql(), sqlInfo.getArgsArrary());
                }
            }
        }
    }

    /**
     * Passing null columns makes getList fill every known column.
     */
    public List<Object> query(Object object, String... selecter) {
        return query(object, null, selecter);
    }

    /**
     * Maps the rows of the object-based query onto new instances; columesName limits which fields
     * are filled, not what the SQL selects. Returns null when the table check fails or no query
     * can be built.
     */
    public List<Object> query(Object object, String[] columesName, String... selecter) {
        List<Object> list = null;
        Class<?> clazz = object.getClass();
        synchronized (dao) {
            // Uses the cached DbTable of the class.
            DbTable table = getTable(clazz);
            if (checkTable(clazz)) {
                SqlInfo sqlInfo = SQLInfoBuilder.buildQueryInfo(object, selecter);
                if (sqlInfo != null) {
                    SQLiteDatabase db = database.getReadableDatabase();
                    JLog.w("DB", " query :" + sqlInfo.getSql());
                    Cursor cursor = db.rawQuery(sqlInfo.getSql(), null);
                    list = getList(table, clazz, cursor, columesName);
                    if (db != null) {
                        db.close();
                    }
                }
            }
            return list;
        }
    }

    /**
     * The column names go both into buildQueryAll and into getList, so the select list and the
     * filled fields match. Returns null when the table check fails or no query can be built.
     */
    public List<Object> query(Class<?> clazz, String... columesName) {
        List<Object> list = null;
        DbTable table = getTable(clazz);
        synchronized (dao) {
            if (checkTable(clazz)) {
                SQLiteDatabase db = database.getReadableDatabase();
                SqlInfo sqlInfo = SQLInfoBuilder.buildQueryAll(clazz, columesName);
                if (sqlInfo == null) {
                    return list;
                }
                JLog.w("DB",sqlInfo.getSql());
                Cursor cursor = db.rawQuery(sqlInfo.getSql(), null);
                list = getList(table, clazz, cursor, columesName);
                if (db != null) {
                    db.close();
                }
            }
            return list;
        }
    }

    /**
     * Turns each cursor row into a new instance of clazz through its no-argument constructor.
     * Returns null for a null cursor and an empty list when there are no rows. With names, each
     * name is looked up as tableName#name, the key format DbTable uses, e.g. table user and name
     * age give user#age. Columns absent from the cursor are skipped, which leaves that field at
     * its default, and the cursor is closed on every path.
     */
    List<Object> getList(DbTable table, Class<?> clazz, Cursor cursor, String... names) {
        List<Object> mList = null;
        if (cursor == null) {
            return mList;
        }
        HashMap<String, ColumeEntity> columes = table.getColumes();
        List<ColumeEntity> columeList = new ArrayList<>(columes.values());
        mList = new ArrayList<>();
        if (!cursor.moveToFirst()) {
            CursorUtils.closeCursor(cursor);
            return mList;
        }
        try {
            boolean isAllColumes = names == null || names.length == 0;
            do {
                Object obj = clazz.newInstance();
                if (isAllColumes) {
                    for (ColumeEntity colume : columeList) {
                        // Each index is taken from this cursor: it depends on the query's columns.
                        int index = cursor.getColumnIndex(colume.getColumnName());
                        if (index < 0) {
                            continue;
                        }
                        colume.setValueToEntity(obj, cursor, index);
                    }
                    mList.add(obj);
                } else {
                    for (String name : names) {
                        String key = table.getName() + "#" + name;
                        ColumeEntity columeEntity = columes.get(key);
                        int colomeIndex = cursor.getColumnIndex(columeEntity.getColumnName());
                        if (colomeIndex < 0) {
                            continue;
                        }
                        columeEntity.setValueToEntity(obj, cursor, colomeIndex);
                    }
                    mList.add(obj);
                }
            } while (cursor.moveToNext());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return mList;
    }

    /**
     * Runs buildClearTable's statement once the table check passes.
     */
    public void clearTable(Class<?> clazz) {
        synchronized (dao) {
            if (checkTable(clazz)) {
                SqlInfo sqlInfo = SQLInfoBuilder.buildClearTable(clazz);
                if (sqlInfo != null) {
                    JLog.w("DB",sqlInfo.getSql());
                    database.execSQL(sqlInfo.getSql());
                }
            }
        }
    }

    /**
     * Drops every table listed in sqlite_master except sqlite_sequence; a failing drop is printed
     * and the loop moves on to the next table.
     */
    public void dropDb() {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence'", null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    try {
                        String tableName = cursor.getString(0);
                        database.execSQL("DROP TABLE " + tableName);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                CursorUtils.closeCursor(cursor);
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Callback for version upgrades, carried on DbConfig.
     */
    public interface OnUpdateLisenter {
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    /**
     * Name, version, application context and upgrade listener for one database; the name defaults
     * to magic.db and the version to 1.
     */
    public static class DbConfig {
        public String dbName = "magic.db";
        public int version = 1;
        public Context mContext;
        public OnUpdateLisenter lisenter;

        public DbConfig(Context context) {
            // Keeps the application context rather than the caller's, so a short-lived context is
            // not retained.
            mContext = context.getApplicationContext();
        }

        public DbConfig(Context context, String dbName, int version) {
            this(context);
            this.dbName = dbName;
            this.version = version;
        }

        public void setOnUpdateLisenter(OnUpdateLisenter lisenter) {
            this.lisenter = lisenter;
        }

        @Override
        public boolean equals(Object o) {
            // Configs with the same name and version are equal; otherwise the result falls back to
            // Object identity.
            boolean result = super.equals(o);
            if (o instanceof DbConfig) {
                DbConfig arg = (DbConfig) o;
                if (StrUtils.isEquals(dbName, arg.dbName)) {
                    if (version == arg.version) {
                        return true;
                    }
                }
            }
            return result;
        }
    }
}
