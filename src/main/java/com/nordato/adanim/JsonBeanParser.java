/*
 * Builds beans by reflection from org.json text. parseObject fills one bean from the top-level
 * object; parseArray fills one bean per element of the first array-valued member the key iterator
 * meets. Both pass each object to fill, and any JSONException, including a wrapped reflection
 * error, reaches the caller as null.
 */
package com.nordato.adanim;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Fills the public fields of a bean from the JSON members of the same name. Gives null when the
 * text is not a JSON object.
 */
public class JsonBeanParser {

	public static <T> T parseObject(Class<T> type, String json) {
		try {
			return fill(type, new JSONObject(json));
		}
		catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Reads the top-level object's array member, each element a bean.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] parseArray(Class<T> type, String json) {
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				JSONArray array = object.optJSONArray(keys.next());
				if (array != null) {
					// Array.newInstance makes a real T[] of the element type, so the cast holds;
					// an empty array member gives a zero-length result, not null.
					T[] beans = (T[]) Array.newInstance(type, array.length());
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws for an element that is not an object, so one bad
						// element makes the whole result null.
						beans[i] = fill(type, array.getJSONObject(i));
					}
					return beans;
				}
			}
			return null;
		}
		catch (JSONException e) {
			return null;
		}
	}

	private static <T> T fill(Class<T> type, JSONObject object) throws JSONException {
		T bean;
		try {
			bean = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) {
					continue;
				}
				String name = field.getName();
				Class<?> fieldType = field.getType();
				// Fields of any other type keep their defaults: with public int id and public
				// double price, {"id":3,"price":1.5} sets only id.
				if (fieldType == int.class) {
					field.setInt(bean, object.getInt(name));
				}
				else if (fieldType == long.class) {
					field.setLong(bean, object.getLong(name));
				}
				else if (fieldType == boolean.class) {
					field.setBoolean(bean, object.getBoolean(name));
				}
				else if (fieldType == String.class) {
					field.set(bean, object.getString(name));
				}
			}
		}
		catch (ReflectiveOperationException e) {
			// Rewrapping a reflection failure, such as having no accessible no-argument
			// constructor, lets both public methods turn it into null.
			throw new JSONException(e.toString());
		}
		return bean;
	}
}
