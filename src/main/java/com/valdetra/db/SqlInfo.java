/*
 * Holds one statement's SQL text and its bind arguments in push order, each converted by
 * ColumeEntityUtils.toEntityValue as it is added.
 */
package com.valdetra.db;

import com.valdetra.db.entity.ColumeEntityUtils;

import java.util.LinkedList;

public class SqlInfo {
	String sql;
	LinkedList<Object> args;

	public SqlInfo(String sql) {
		super();
		this.sql = sql;
	}

	public SqlInfo() {
		super();
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	public LinkedList<Object> getArgs() {
		return args;
	}

	/**
	 * The list is created on the first push, so a statement with no placeholders keeps args null.
	 */
	public void push(Object arg) {
		if (args == null) {
			args = new LinkedList<Object>();
		}
		args.add(ColumeEntityUtils.toEntityValue(arg));
	}

	public Object[] getArgsArrary() {
		return args != null ? args.toArray() : null;
	}

	/**
	 * Returns null when nothing was pushed, the same as getArgsArrary.
	 */
	public String[] getStringArgsArray() {
		if (args != null) {
			String[] ss = new String[args.size()];
			int index = 0;
			for (Object object : args) {
				// A null argument stays null.
				ss[index++] = object != null ? object.toString() : null;
			}
			return ss;
		}
		return null;
	}

}
