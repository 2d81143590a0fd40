/*
 * Turns JSON text into typed Java objects by reflection. createStrongObjectFromJSON parses one
 * JSON value and hands it to convert. convert chooses scalar, enum, list, array, map or bean
 * binding from the target Type's raw class, and recurses for each element, value or field.
 * Parameterized, array and wildcard Types carry their element types down that recursion, and
 * rawClass reduces any Type to a Class. Binding failures and wrapped JSONExceptions surface as
 * JsonSeriallizeException.
 */
package com.eltator.mobile.utilss.json;

import com.eltator.mobile.exception.JsonSeriallizeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds a server's JSON reply to a bean: each field is filled from the key of the same name
 * (nested beans, List&lt;Inner&gt; fields through the field's generic type, numbers given as
 * strings); missing keys leave the field's default.
 */
public class JsonUtility {

	/**
	 * @param type the bean type (see ReflectionUtils.discoverType)
	 * @param json the reply text
	 * @throws JsonSeriallizeException when the text is not JSON or does not fit the type
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createStrongObjectFromJSON(Type type, String json) {
		if (type == null) {
			throw new JsonSeriallizeException("type is null");
		}
		if (json == null || json.trim().length() == 0) {
			throw new JsonSeriallizeException("empty JSON for " + type);
		}
		try {
			// nextValue reads only the first JSON value, which may be an object, array, string,
			// number, boolean or null; a top-level null binds to null.
			Object value = new JSONTokener(json.trim()).nextValue();
			return (T) convert(value, type);
		} catch (JSONException e) {
			throw new JsonSeriallizeException(e);
		}
	}

	private static Object convert(Object value, Type type) throws JSONException {
		// JSON null binds to null whatever the type, so convertBean then leaves primitive fields
		// at their default.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// A wildcard such as ? extends Inner binds as its first upper bound.
		if (type instanceof WildcardType) {
			Type[] upper = ((WildcardType) type).getUpperBounds();
			return convert(value, upper.length > 0 ? upper[0] : Object.class);
		}
		Class<?> raw = rawClass(type);

		// Any JSON value binds to a String through toString, so the number 12 gives "12" and an
		// object gives its JSON text.
		if (raw == String.class) {
			return value.toString();
		}
		// Non-number values that already fit the target pass through unchanged, so a JSONObject
		// bound to JSONObject is returned as is; numbers go on to convertScalar.
		if (raw == Object.class || (raw.isInstance(value) && !(value instanceof Number))) {
			return value;
		}
		if (raw.isPrimitive() || Number.class.isAssignableFrom(raw) || raw == Boolean.class
				|| raw == Character.class) {
			return convertScalar(value, raw);
		}
		if (raw.isEnum()) {
			return enumValue(raw, value.toString());
		}
		// Collections become an ArrayList whose elements use the first type argument, so
		// List<Inner> yields Inner beans and a raw List yields Object values.
		if (Collection.class.isAssignableFrom(raw)) {
			return convertList(value, elementType(type, 0));
		}
		// Arrays reuse list conversion and then copy into a new array of the component's raw
		// class, so three JSON items bound to Inner[] give an Inner[3].
		if (raw.isArray()) {
			Type componentType = type instanceof GenericArrayType
					? ((GenericArrayType) type).getGenericComponentType()
					: raw.getComponentType();
			List<Object> list = convertList(value, componentType);
			Object array = Array.newInstance(rawClass(componentType), list.size());
			for (int i = 0; i < list.size(); i++) {
				Array.set(array, i, list.get(i));
			}
			return array;
		}
		if (Map.class.isAssignableFrom(raw)) {
			// Map values use the second type argument; keys stay the JSON key strings.
			return convertMap(value, elementType(type, 1));
		}
		if (value instanceof JSONObject) {
			return convertBean((JSONObject) value, raw);
		}
		// An empty string where an object is expected binds to null instead of failing.
		if (value instanceof String && ((String) value).length() == 0) {
			return null;
		}
		throw new JsonSeriallizeException("cannot bind " + value + " to " + type);
	}

	private static Object convertBean(JSONObject json, Class<?> raw) throws JSONException {
		Object bean;
		try {
			// A no-argument constructor is required, and it may be private; without one the
			// reflection error is wrapped in JsonSeriallizeException.
			Constructor<?> constructor = raw.getDeclaredConstructor();
			constructor.setAccessible(true);
			bean = constructor.newInstance();
		} catch (Exception e) {
			throw new JsonSeriallizeException(e);
		}
		// Superclass fields are filled as well, each from the key matching its own name.
		for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Static, transient and synthetic fields, and fields with no matching key, keep
				// the value the constructor gave them.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| !json.has(field.getName())) {
					continue;
				}
				Object value = convert(json.get(field.getName()), field.getGenericType());
				// A null result cannot go into a primitive, so "age": null or "age": "" leaves an
				// int age field at 0.
				if (value == null && field.getType().isPrimitive()) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(bean, value);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					throw new JsonSeriallizeException(e);
				}
			}
		}
		return bean;
	}

	/** A JSON array, or the values of an object keyed by index; "" or false gives an empty list. */
	private static List<Object> convertList(Object value, Type elementType) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i), elementType));
			}
		} else if (value instanceof JSONObject) {
			// An object such as {"0":a,"1":b} becomes a list of its values, in the order its key
			// iterator yields them.
			JSONObject object = (JSONObject) value;
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				list.add(convert(object.get(keys.next()), elementType));
			}
		} else if (!(value instanceof String && ((String) value).length() == 0)
				&& !Boolean.FALSE.equals(value)) {
			// Only an empty string or false count as an empty list; any other value that is not an
			// array fails here.
			throw new JsonSeriallizeException("not a JSON array: " + value);
		}
		return list;
	}

	private static Map<String, Object> convertMap(Object value, Type valueType) throws JSONException {
		if (!(value instanceof JSONObject)) {
			throw new JsonSeriallizeException("not a JSON object: " + value);
		}
		JSONObject object = (JSONObject) value;
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, convert(object.get(key), valueType));
		}
		return map;
	}

	/** Numbers, booleans and characters from JSON numbers, booleans or strings. */
	private static Object convertScalar(Object value, Class<?> raw) {
		// Numbers are true when non-zero; strings are true only for "true" in any case or "1", so
		// "yes" gives false.
		if (raw == boolean.class || raw == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				return ((Number) value).doubleValue() != 0;
			}
			String s = value.toString().trim();
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		if (raw == char.class || raw == Character.class) {
			String s = value.toString();
			// Only the first character is kept.
			return s.length() == 0 ? null : s.charAt(0);
		}
		Number number;
		if (value instanceof Number) {
			number = (Number) value;
		} else {
			String s = value.toString().trim();
			if (s.length() == 0) {
				return null;
			}
			try {
				// A string with a decimal point or exponent parses as Double and any other as
				// Long, so "3.9" bound to int gives 3 through intValue.
				number = s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0
						? (Number) Double.valueOf(s) : (Number) Long.valueOf(s);
			} catch (NumberFormatException e) {
				throw new JsonSeriallizeException("not a number: " + s);
			}
		}
		// Narrowing uses Number's xxxValue methods, so out-of-range values wrap instead of
		// failing; 300 bound to a byte gives 44.
		if (raw == int.class || raw == Integer.class) {
			return number.intValue();
		}
		if (raw == long.class || raw == Long.class) {
			return number.longValue();
		}
		if (raw == double.class || raw == Double.class) {
			return number.doubleValue();
		}
		if (raw == float.class || raw == Float.class) {
			return number.floatValue();
		}
		if (raw == short.class || raw == Short.class) {
			return number.shortValue();
		}
		if (raw == byte.class || raw == Byte.class) {
			return number.byteValue();
		}
		if (raw == java.math.BigDecimal.class) {
			// BigDecimal is built from the number's text, keeping its digits; BigInteger goes
			// through longValue.
			return new java.math.BigDecimal(number.toString());
		}
		if (raw == java.math.BigInteger.class) {
			return java.math.BigInteger.valueOf(number.longValue());
		}
		return number;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumValue(Class<?> raw, String name) {
		try {
			// Constant names must match the JSON string exactly, case included.
			return Enum.valueOf((Class<? extends Enum>) raw, name);
		} catch (IllegalArgumentException e) {
			throw new JsonSeriallizeException("no " + raw.getSimpleName() + " named " + name);
		}
	}

	/** The index-th type argument of a parameterized type; Object when there is none. */
	private static Type elementType(Type type, int index) {
		if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (args.length > index) {
				return args[index];
			}
			// When index is past the arguments given, the last argument is used.
			if (args.length > 0) {
				return args[args.length - 1];
			}
		}
		return Object.class;
	}

	/**
	 * Reduces a Type to its erased Class; a generic array of Inner gives Inner[], and type
	 * variables give Object.
	 */
	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return rawClass(((ParameterizedType) type).getRawType());
		}
		if (type instanceof GenericArrayType) {
			return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0)
					.getClass();
		}
		if (type instanceof WildcardType) {
			Type[] upper = ((WildcardType) type).getUpperBounds();
			return upper.length > 0 ? rawClass(upper[0]) : Object.class;
		}
		return Object.class;
	}
}
