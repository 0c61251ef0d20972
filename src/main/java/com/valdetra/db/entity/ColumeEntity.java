/*
 * Binds one entity field to a database column, resolving in the constructor its name, converter,
 * parsed default, primary and magic flags, and accessors. Reads flow from a cursor through the
 * converter into the setter or field; writes flow from the getter or field through the converter's
 * toEntity.
 */
package com.valdetra.db.entity;

import android.database.Cursor;

import com.valdetra.utils.JLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ColumeEntity {

	public boolean isMagic,isPrimary;
	String columnName,tableName;
	private int index=-1;
	Entity mEntity;
	private final Object defaultValue;
	protected final Field columnField;
	protected final Method getMethod;
	protected final Method setMethod;
	
	public ColumeEntity(Class<?> entity, Field field) {
		this.columnField = field;
		// Null when no converter exists for the field's type; the column then ignores cursor
		// reads, yields null on writes and reports TEXT.
		this.mEntity = EntityFactory.getEntity(field.getType());
		this.columnName = ColumeEntityUtils.getColumeName(field);
		
		if(mEntity!=null){
			// The default text is parsed once, e.g. "1" on a boolean field becomes true; absent
			// defaults give null for Integer fields and false for booleans.
			this.defaultValue= mEntity.getValue(ColumeEntityUtils.getColumeDefaultValue(field));
		}else {
			this.defaultValue=null;
		}
		this.isPrimary=ColumeEntityUtils.isPrimaryKey(this);
		this.isMagic=ColumeEntityUtils.isMagicKey(this);
		this.getMethod=ColumeEntityUtils.getGeter(entity, field);
		this.setMethod=ColumeEntityUtils.getSeter(entity, field);
	}
	

	public void setValueToEntity(Object entity, Cursor cursor, int index) {
		this.index=index;
		if(mEntity!=null){
			Object val=mEntity.getValue(cursor, index);
			setValueToEntity(entity, val);
		}
		
	}

	public void setValueToEntity(Object object, Object value) {
		if(object!=null){
			if(setMethod!=null){
				try {
					// A null value is replaced by the parsed default before the setter runs.
					setMethod.invoke(object, value==null?defaultValue:value);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}else{
				try {
					// With no matching setter the field is written directly; forcing accessibility
					// lets private fields be set.
					columnField.setAccessible(true);
					columnField.set(object, value);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}
		
	}
	
	
	/* get the column value from the entity */
	public Object getValue(Object object) {
		Object val=getValueFromEntity(object);
		JLog.e(" getValue "+val);
		// The raw value is converted for storage, e.g. Boolean true becomes int 1.
		return mEntity==null?null:mEntity.toEntity(val);
	}
	
	Object getValueFromEntity(Object object) {
		Object value=null;
		if(object!=null){
			if(getMethod!=null){
				try {
					value= getMethod.invoke(object);
				} catch (Throwable ex) {
				}
			}else{
				try {
					columnField.setAccessible(true);
					value = columnField.get(object);
				} catch (Throwable ex) {
				}
			}
		}
		return value;
	}
	
	
	
	/* return database default value */
	public Object getDefaultValue() {
		return defaultValue;
	}


	public Entity.Type getEntityType() {
		return mEntity==null?Entity.Type.TEXT:mEntity.getEntityType();
	}


	public String getColumnName() {
		return columnName;
	}
	
	public Field getColumnField() {
		return columnField;
	}


	public void setIndex(int index) {
		if (this.index != index) {
			this.index = index;
		}
	}

	public int getIndex() {
		return this.index;
	}

}
