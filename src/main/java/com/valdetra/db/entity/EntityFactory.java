/*
 * Keeps a static registry of value converters keyed by class name, preloaded for int, boolean,
 * float, their wrappers and String, with each primitive and its wrapper sharing one instance.
 * getEntity looks a class up through support, which also tries to instantiate and cache an unknown
 * class as its own converter.
 */
package com.valdetra.db.entity;

import java.util.HashMap;

public class EntityFactory {

	private EntityFactory() {
	}

	static HashMap<String, Entity<?>> entityMaps = new HashMap<String, Entity<?>>();

	static {
		IntEntity intEntity = new IntEntity();
		entityMaps.put(int.class.getName(), intEntity);
		entityMaps.put(Integer.class.getName(), intEntity);
		BooleanEntity booleanEntity = new BooleanEntity();
		entityMaps.put(boolean.class.getName(), booleanEntity);
		entityMaps.put(Boolean.class.getName(), booleanEntity);
		entityMaps.put(String.class.getName(), new StringEntity());
		FloatEntity floatEntity = new FloatEntity();
		entityMaps.put(float.class.getName(), floatEntity);
		entityMaps.put(Float.class.getName(), floatEntity);

	}

	public static void register(Class<?> cls, Entity<?> entity) {
		// Registration never replaces an existing entry, so the preloaded converters cannot be
		// overridden here.
		if (null != cls && null!=entity&&entityMaps.containsKey(cls.getName()) == false) {
			entityMaps.put(cls.getName(), entity);
		}
	}
	
	static public boolean support(Class<?> cls) {
		boolean rt = false;
		if (cls != null) {
			if (entityMaps.containsKey(cls.getName())) {
				rt = true;
			} else {
				try {
					// An unregistered class is treated as a converter type itself: its no-argument
					// instance is cached under its own name.
					Entity<?> b = (Entity<?>) cls.newInstance();
					if (b != null) {
						entityMaps.put(cls.getName(), b);
					}
					if (null != b) {
						rt = true;
					}

				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return rt;
	}

	public static Entity.Type getEntityType(Entity<?> entity) {
		if(entity!=null){
			return entity.getEntityType();
		}
		return Entity.Type.TEXT;
	}

	
	public static Entity<?> getEntity(Class<?> cls) {
		if (support(cls)) {
			return entityMaps.get(cls.getName());
		}
		return null;
	}
}
