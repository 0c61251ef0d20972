/*
 * Reflection helpers that ColumeEntity's constructor uses to read a field's column annotations and
 * find its accessor methods. Column names come from Colume, then PrimaryKey, then the field name;
 * defaults come only from Colume.
 */
package com.valdetra.db.entity;

import android.database.Cursor;
import android.text.TextUtils;

import com.valdetra.db.annotation.Colume;
import com.valdetra.db.annotation.Magic;
import com.valdetra.db.annotation.PrimaryKey;
import com.valdetra.utils.JLog;
import com.valdetra.utils.StrUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ColumeEntityUtils {

	static public String getColumeName(Field field){
		String name=field.getName();
		Colume col=field.getAnnotation(Colume.class);
		// An empty Colume name falls through to PrimaryKey, e.g. a field id with
		// @PrimaryKey(name="_id") maps to column _id.
		if(col!=null&&!StrUtils.isEmpty(col.name())){
			name= col.name();
		}else{
			PrimaryKey pk=field.getAnnotation(PrimaryKey.class);
			if(pk!=null&&!StrUtils.isEmpty(pk.name())){
				name= pk.name();
			}
		}
		return name;
	}
	
	public static boolean isPrimaryKey(ColumeEntity columeBase) {
		PrimaryKey id = columeBase.getColumnField().getAnnotation(PrimaryKey.class);
		if (id != null) {
			return true;
		}
		return false;
	}
	
	public static boolean isMagicKey(ColumeEntity columeBase) {
		Magic id = columeBase.getColumnField().getAnnotation(Magic.class);
		if (id != null) {
			return true;
		}
		return false;
	}
	
	public static void setColumeValue(Cursor cursor, int index, Object t) {
		
	}

	public static Object getColumeValue() {
		return null;
	}

	public static String getColumeDefaultValue(Field field) {
		Colume col = field.getAnnotation(Colume.class);
		// A missing annotation and an empty default both give null.
		if (col != null && !TextUtils.isEmpty(col.defaultValue())) {
			return col.defaultValue();
		} else {
			return null;
		}
	}


	/**
	 * Values whose runtime class maps to a converter are replaced by their stored form, e.g.
	 * Boolean false becomes int 0; null is returned as is.
	 */
	static public Object toEntityValue(Object value) {
		if(value!=null){
			Class<?> cls=value.getClass();
			Entity entity=EntityFactory.getEntity(cls);
			if(entity!=null){
				value= entity.toEntity(value);
			}
		}
		return value;
	}
	
	static public Method getSeter(Class<?> entity, Field field) {
		String methodName = field.getName();
		if (methodName != null) {
			if (methodName.startsWith("is")) {
				// A field named isOpen gets setter setOpen; other names are capitalized, e.g. name
				// gives setName.
				methodName = "set" + methodName.substring(2, 3).toUpperCase() + methodName.substring(3);
			} else {
				methodName = "set" + methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
			}
		}
		Method rt = null;
		try {
			// getDeclaredMethod finds only methods declared on this class taking exactly the
			// field's type, so inherited setters give null.
			rt = entity.getDeclaredMethod(methodName, field.getType());
		} catch (NoSuchMethodException ex) {
			JLog.d(methodName + " not exist");
		}
		return rt;
	}
	
	static public Method getGeter( Class<?> entity,Field field) {
		String methodName = field.getName();
		Class<?> cls = field.getType();

		if (methodName != null) {

			// A field named isOpen uses isOpen as its getter; other boolean fields get an is
			// prefix, e.g. open gives isOpen, and the rest get a get prefix.
			if (methodName.startsWith("is")) {
				methodName = field.getName();

			} else if (field.getType().equals(boolean.class)
					|| field.getType().equals(Boolean.class)) {
				methodName = "is" + methodName.substring(0, 1).toUpperCase()
						+ methodName.substring(1);
			} else {
				methodName = "get" + methodName.substring(0, 1).toUpperCase()
						+ methodName.substring(1);
			}
		}

		Method rt = null;
		try {
			rt = entity.getDeclaredMethod(methodName);
		} catch (NoSuchMethodException ex) {
			JLog.d(methodName + " not exist");
		}
		return rt;
	}
}
