/*
 * Describes one table for a class: its name from the @Table annotation and one ColumeEntity per
 * declared field, keyed as tableName#columnName. DBUtils reads these entries to copy cursor values
 * into new objects, and uses the isCheckTable flag to skip repeated existence queries.
 */
package com.valdetra.db;

import com.valdetra.db.annotation.Table;
import com.valdetra.db.entity.ColumeEntity;
import com.valdetra.utils.StrUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;

public class DbTable {
    public String name;
    int id;
    /**
     * Keyed tableName#columnName, e.g. user#age.
     */
    HashMap<String, ColumeEntity> columes = new HashMap<String, ColumeEntity>();

    public DbTable(Class<?> clazz) {
        name = getTableName(clazz);
        getColumesName(clazz);
    }

    public static String getTableName(Class<?> clazz) {
        String name = null;
        Table table = clazz.getAnnotation(Table.class);
        if (table!=null&&!StrUtils.isEmpty(table.name()))// Table注解设置表明
            name = table.name();// 获取表明
        else if (table!=null) {
            name = clazz.getName().replace('.', '_');
        }
        return name;
    }

    private void getColumesName(Class<?> clazz) {
        // Only fields declared on the class itself are taken, not inherited ones.
        Field[] fileds = clazz.getDeclaredFields();
        for (Field filed : fileds) {
            ColumeEntity colum = new ColumeEntity(clazz, filed);
            String key = name + "#" + colum.getColumnName();
            columes.put(key, colum);
        }
    }

    DBUtils dbUtils;
    LinkedList<ColumeEntity> primarykeys;

    public HashMap<String, ColumeEntity> getColumes() {
        return columes;
    }

    /**
     * Set once the table is known to exist.
     */
    boolean isCheckTable;

    public boolean isCheckTable() {
        return isCheckTable;
    }

    public void setCheckTable(boolean isCheckTable) {
        this.isCheckTable = isCheckTable;
    }

    public String getName() {
        return name;
    }
}
