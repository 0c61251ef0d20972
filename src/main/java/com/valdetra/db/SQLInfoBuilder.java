/*
 * Turns entity classes and objects into SQLite statements wrapped in SqlInfo: create, insert,
 * replace, update, delete, clear, table check and select. Each builder gets the column map through
 * DBUtils.getTable and the name through DbTable.getTableName, then walks the map's values in
 * HashMap order, which is not fixed. Insert and replace use "?" placeholders and push each value
 * in the same loop, so the arguments line up with the placeholders. Update, delete and select
 * inline values through toColumeValue and push no arguments.
 */
package com.valdetra.db;

import com.valdetra.db.entity.ColumeEntity;
import com.valdetra.db.entity.Entity;
import com.valdetra.utils.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SQLInfoBuilder {

	SQLInfoBuilder() {

	}

	/**
	 * Primary columns are inserted at the front with NOT NULL and gathered into a PRIMARY KEY
	 * clause, which gets the CONSTRAINT main_key prefix only when there is more than one key;
	 * other columns are appended in map order.
	 */
	public static SqlInfo buildTableInfo(Class<?> entityType) {
		SqlInfo sql = new SqlInfo();
		DbTable table = DBUtils.getTable(entityType);
		String sqlStr = "CREATE TABLE IF NOT EXISTS "
				+ DbTable.getTableName(entityType) + "(";
		StringBuffer primary = new StringBuffer("PRIMARY KEY (");
		boolean exsitPrimary = false;
		int primaryCount = 0;
		StringBuffer buffer = new StringBuffer("");
		HashMap<String, ColumeEntity> colums = table.getColumes();
		Iterator<ColumeEntity> entities = colums.values().iterator();
		if (entities != null) {

			while (entities.hasNext()) {
				ColumeEntity entity = entities.next();
				String name = entity.getColumnName();
				String type = entity.getEntityType().getValue();
				if (entity.isPrimary) {
					primaryCount++;
					if (!exsitPrimary) {
						exsitPrimary = true;
					}
					buffer.insert(0, name + " " + type + " NOT NULL, ");
					primary.append(entity.getColumnName() + ", ");
				} else {
					buffer.append(name + " " + type + ", ");
				}
			}
		}
		// delete(length - 2, length - 1) drops only the comma of the trailing ", " and keeps the
		// space, so a body ending "b X, " becomes "b X " before the closing parenthesis.
		if (!exsitPrimary) {
			buffer.delete(buffer.length() - 2, buffer.length() - 1);
		} else {
			// With keys id and code, "PRIMARY KEY (id, code, " becomes "PRIMARY KEY (id, code )"
			// and gets the prefix because the count is 2; it follows the ", " left after the last
			// column.
			primary.delete(primary.length() - 2, primary.length() - 1).append(
					")");
			primary.insert(0, primaryCount > 1 ? "CONSTRAINT main_key " : "");
			buffer.append(primary);

		}
		buffer.append(")");
		sql.setSql(sqlStr + buffer.toString());
		return sql;

	}

	/**
	 * Returns null for a null object. Only non-primary columns are listed, so key columns are
	 * never written by this insert.
	 */
	public static SqlInfo buildInterInfo(Object value) {
		SqlInfo sql = null;
		if (value == null) {
			return sql;
		}
		sql = new SqlInfo();
		Class<?> entityType = value.getClass();
		DbTable table = DBUtils.getTable(entityType);
		String sqlStr = "INSERT INTO  " + DbTable.getTableName(entityType)
				+ " (";
		StringBuffer buffer = new StringBuffer(sqlStr);
		HashMap<String, ColumeEntity> colums = table.getColumes();
		Iterator<ColumeEntity> entities = colums.values().iterator();
		if (entities != null) {

			StringBuffer values = new StringBuffer();
			boolean append = false;
			while (entities.hasNext()) {
				ColumeEntity entity = entities.next();
				if (!entity.isPrimary) {
					append = true;
					buffer.append(entity.getColumnName() + ", ");
					values.append("?, ");
					Object arg = entity.getValue(value);
					sql.push(arg);
				}
			}
			// Trims the last ", " only when a column was listed; an object with only primary-key
			// columns lists none.
			if (append) {
				// This is the same comma-only trim, so "a, b, " becomes "a, b " and "?, ?, "
				// becomes "?, ? ".
				buffer.delete(buffer.length() - 2, buffer.length() - 1);
				values.delete(values.length() - 2, values.length() - 1);
			}
			buffer.append(") VALUES (");
			buffer.append(values);
			buffer.append(")");
			sql.setSql(buffer.toString());
		}
		return sql;
	}

	/**
	 * Works like the insert builder but lists every column, keys included, so REPLACE INTO
	 * overwrites any row with the same key. Returns null for a null object.
	 */
	public static SqlInfo buildReplaceInfo(Object newValue) {
		SqlInfo sql = null;
		if (newValue == null) {
			return sql;
		}
		sql = new SqlInfo();

		Class<?> entityType = newValue.getClass();
		DbTable table = DBUtils.getTable(entityType);
		String sqlStr = "REPLACE INTO  " + DbTable.getTableName(entityType)
				+ "(";
		StringBuffer buffer = new StringBuffer(sqlStr);
		HashMap<String, ColumeEntity> colums = table.getColumes();
		Iterator<ColumeEntity> entities = colums.values().iterator();
		if (entities != null) {

			StringBuffer values = new StringBuffer();
			boolean append = false;
			while (entities.hasNext()) {
				if (!append) {
					append = true;
				}
				ColumeEntity entity = entities.next();
				buffer.append(entity.getColumnName() + ", ");
				values.append("?, ");
				Object arg = entity.getValue(newValue);
				sql.push(arg);
			}
			if (append) {
				buffer.delete(buffer.length() - 2, buffer.length() - 1);
				values.delete(values.length() - 2, values.length() - 1);
			}
			buffer.append(") VALUES (").append(values).append(")");
			sql.setSql(buffer.toString());
		}
		return sql;
	}

	/**
	 * The null cases decide the statement: both null gives null, a null where gives an insert, and
	 * a null newValue gives a delete built from where. Otherwise the table comes from newValue's
	 * class. Magic or primary columns with a non-null value in where become AND-joined conditions,
	 * and any column with a non-null value in newValue becomes an assignment.
	 */
	public static SqlInfo buildUpdateInfo(Object where, Object newValue) {
		SqlInfo sql = null;
		// One column name given as the second argument lands here; it is the column-name update.
		if (newValue instanceof String) {
			// A String[] argument makes the varargs overload the more specific match, so where is
			// treated there as the object that carries the values.
			return buildUpdateInfo(where, new String[] { (String) newValue });
		}
		if (where == null && newValue == null) {
			return sql;
		} else if (where == null && newValue != null) {
			sql = buildInterInfo(newValue);
			return sql;
		} else if (where != null && newValue == null) {
			sql = buildDeleteInfo(where);
			return sql;
		}

		sql = new SqlInfo();
		Class<?> entityType = newValue.getClass();
		DbTable table = DBUtils.getTable(entityType);
		String sqlStr = "UPDATE  " + DbTable.getTableName(entityType)
				+ " SET ";
		StringBuffer buffer = new StringBuffer(" WHERE ");
		HashMap<String, ColumeEntity> colums = table.getColumes();
		Iterator<ColumeEntity> entities = colums.values().iterator();
		if (entities != null) {

			boolean magic = false;
			int primaryCount = 0;
			int normalCount = 0;
			while (entities.hasNext()) {
				ColumeEntity entity = entities.next();
				String name = entity.getColumnName();
				String type = entity.getEntityType().getValue();
				if (entity.isMagic || entity.isPrimary) {
					if (!magic) {
						magic = true;
					}
					Object object = entity.getValue(where);
					// key columns without a condition value are skipped entirely
					if (object == null) {
						continue;
					}
					buffer.append(primaryCount > 0 ? " AND " : "").append(
							name + " = ");
					buffer.append(toColumeValue(entity.getEntityType(),
							object));
					primaryCount++;
				}
				Object object = entity.getValue(newValue);
				if (object != null) {
					// Each assignment is inserted at index 0, and every one but the first gets ",
					// " after it. If a = 1 is met before b = 2, the buffer becomes "a = 1 WHERE id
					// = 5", then "b = 2, a = 1 WHERE id = 5", and the prefix makes "UPDATE  t SET
					// b = 2, a = 1 WHERE id = 5".
					buffer.insert(
							0,
							name
									+ " = "
									+ toColumeValue(entity.getEntityType(),
											object)
									+ (normalCount > 0 ? ", " : ""));
					normalCount++;
				}

			}
			sql.setSql(sqlStr + buffer.toString());
		}
		return sql;
	}

	/**
	 * The named columns become WHERE conditions and all other columns become assignments, both
	 * read from newValue; a column whose value is null is neither. With no names, the
	 * object-object overload runs with newValue as both arguments, so the object's own key values
	 * form the condition.
	 */
	public static SqlInfo buildUpdateInfo(Object newValue, String... columeNames) {
		SqlInfo sql = null;
		if (newValue == null) {
			return sql;
		}
		if (columeNames == null || columeNames.length == 0) {
			sql = buildUpdateInfo(newValue, newValue);
			return sql;
		}
		sql = new SqlInfo();
		Class<?> entityType = newValue.getClass();
		DbTable table = DBUtils.getTable(entityType);
		String sqlStr = "UPDATE  " + DbTable.getTableName(entityType)
				+ " SET ";
		StringBuffer buffer = new StringBuffer(" WHERE ");
		HashMap<String, ColumeEntity> colums = table.getColumes();

		int condition = 0;
		int normalCount = 0;
		List<String> mList = new ArrayList<String>();
		mList.clear();
		for (String string : columeNames) {
			mList.add(string);
		}

		Iterator<ColumeEntity> iterator = colums.values().iterator();
		if (iterator != null) {

			while (iterator.hasNext()) {

				ColumeEntity entity = iterator.next();
				String name = entity.getColumnName();
				Object object = entity.getValue(newValue);
				if (object != null) {
					if (mList.contains(entity.getColumnName())) {

						buffer.append(condition > 0 ? " AND " : "").append(
								name + " = ");
						buffer.append(toColumeValue(entity.getEntityType(),
								object));
						condition++;
						continue;
					}
					// assignments go before the WHERE clause
					buffer.insert(0, name + " = "
							+ toColumeValue(entity.getEntityType(), object)
							+ (normalCount > 0 ? ", " : ""));
					normalCount++;

				}
			}
		}
		sql.setSql(sqlStr + buffer.toString());

		return sql;

	}

	/**
	 * Only magic columns with a non-null value become conditions; a primary column that is not
	 * magic is ignored here, unlike in the update builder. value.getClass() is called at once, so
	 * the object must not be null.
	 */
	public static SqlInfo buildDeleteInfo(Object value) {
		SqlInfo sql = new SqlInfo();
		Class<?> entityType = value.getClass();
		DbTable table = DBUtils.getTable(entityType);
		String sqlStr = "DELETE FROM " + DbTable.getTableName(entityType) + " ";
		StringBuffer buffer = new StringBuffer(" WHERE ");
		HashMap<String, ColumeEntity> colums = table.getColumes();
		Iterator<ColumeEntity> entities = colums.values().iterator();
		if (entities != null) {

			boolean magic = false;
			int primaryCount = 0;
			while (entities.hasNext()) {
				ColumeEntity entity = entities.next();
				String name = entity.getColumnName();
				String type = entity.getEntityType().getValue();
				if (entity.isMagic) {
					if (!magic) {
						magic = true;
					}
					Object object = entity.getValue(value);
					if (object != null) {
						buffer.append(primaryCount > 0 ? " AND " : "").append(
								name + " = ");
						buffer.append(toColumeValue(entity.getEntityType(),
								object));
						primaryCount++;
					}
				}

			}
			sql.setSql(sqlStr + buffer.toString());
		}
		return sql;
	}

	/**
	 * Builds DELETE FROM with no WHERE, which removes every row of the table. Returns null when
	 * the table name is empty.
	 */
	public static SqlInfo buildClearTable(Class<?> entityType) {
		String tableName = DbTable.getTableName(entityType);
		SqlInfo sql = null;
		if (StrUtils.isEmpty(tableName)) {
			return sql;
		}
		sql = new SqlInfo();
		String sqlStr = "DELETE FROM " + tableName;
		sql.setSql(sqlStr);
		return sql;
	}

	/**
	 * Counts the sqlite_master entries of type 'table' with this name, returned in column c, so a
	 * count above zero means the table exists.
	 */
	public static SqlInfo buildCheckTable(DbTable table) {
		SqlInfo sql = new SqlInfo();
		String sqlStr = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type = 'table' AND name = '"
				+ table.name + "'";
		sql.setSql(sqlStr);
		return sql;
	}

	public static SqlInfo buildQueryAll(Class<?> entityType) {
		String tableName = DbTable.getTableName(entityType);
		SqlInfo sql = null;
		if (StrUtils.isEmpty(tableName)) {
			return sql;
		}
		sql = new SqlInfo();
		String sqlStr = "SELECT * FROM " + tableName;
		sql.setSql(sqlStr);
		return sql;
	}

	/**
	 * Names are joined as given and not checked against the entity. For a and b, "SELECT a, b, "
	 * loses its last comma, and the kept space separates the list from "FROM t".
	 */
	public static SqlInfo buildQueryAll(Class<?> entityType,
			String... columes) {
		String dbName = DbTable.getTableName(entityType);
		SqlInfo sql = null;
		if (StrUtils.isEmpty(dbName)) {
			return sql;
		}
		sql = new SqlInfo();
		StringBuffer buffer = new StringBuffer("SELECT ");
		if (columes == null || columes.length == 0) {
			buffer.append("* ");
		} else {
			for (String string : columes) {
				buffer.append(string + ", ");
			}
			buffer.delete(buffer.length() - 2, buffer.length() - 1);
		}
		buffer.append("FROM " + dbName);
		sql.setSql(buffer.toString());
		return sql;
	}

	/**
	 * With no names, each magic column with a non-null value in the object becomes an AND-joined
	 * condition; with names, only those columns are used.
	 */
	public static SqlInfo buildQueryInfo(Object value,
			String... columes) {
		Class<?> entityType = value.getClass();
		String tableName = DbTable.getTableName(entityType);
		SqlInfo sql = null;
		if (StrUtils.isEmpty(tableName)) {
			return sql;
		}
		sql = new SqlInfo();
		DbTable table = DBUtils.getTable(entityType);
		String sqlStr = new StringBuilder().append("SELECT * FROM ")
				.append(tableName).append(" WHERE ").toString();
		StringBuffer buffer = new StringBuffer("");
		HashMap<String, ColumeEntity> enColumes = table.getColumes();
		Iterator<ColumeEntity> entities = enColumes.values()
				.iterator();
		if (entities != null) {

			boolean addAll = columes == null || columes.length == 0;
			if (addAll) {
				int magicCount = 0;
				while (entities.hasNext()) {
					ColumeEntity entity = entities.next();
					String name = entity.getColumnName();
					String type = entity.getEntityType().getValue();
					if (entity.isMagic) {
						Object object = entity.getValue(value);
						if (object != null) {
							buffer.append(magicCount > 0 ? " AND " : "")
									.append(name + " = ");
							buffer.append(toColumeValue(
									entity.getEntityType(), object));
							magicCount++;
						}
					}
				}
			} else {
				int count = 0;
				for (String name : columes) {
					// Map keys take the form table name, "#", column name, as in "t#age". A name
					// with no entry, or with a null value, adds no condition.
					ColumeEntity entity = enColumes
							.get(tableName + "#" + name);
					if (entity != null) {
						Object object = entity.getValue(value);
						if (object != null) {
							buffer.append(count > 0 ? " AND " : "")
									.append(name + " = ");
							buffer.append(toColumeValue(
									entity.getEntityType(), object));
							count++;
						}
					}
				}
			}
			sql.setSql(sqlStr + buffer.toString());
		}
		return sql;
	}

	/**
	 * A TEXT value is quoted with its inner quotes doubled and a space on each side, so it's
	 * becomes " 'it''s' ". Any other type is inlined by string concatenation.
	 */
	static String toColumeValue(Entity.Type type, Object value) {
		return type.equals(Entity.Type.TEXT) ? (" \'" + value.toString().replace("'", "''") + "\' ")
				: value + "";
	}

}
