package com.eltator.mobile.utilss.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type discovery for the JSON binder.
 */
public class ReflectionUtils {

	/**
	 * The Type to bind JSON to for clazz: the class itself, or, for an anonymous subclass of a
	 * generic type (e.g. {@code new ArrayList<LoginInfo>(){}.getClass()}), that generic type.
	 */
	public static Type discoverType(Class<?> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("class is null");
		}
		// A named class is returned as is, even when its superclass is generic.
		if (clazz.isAnonymousClass()) {
			Type superType = clazz.getGenericSuperclass();
			// An anonymous subclass of a non-generic class falls through to clazz itself.
			if (superType instanceof ParameterizedType) {
				return superType;
			}
		}
		return clazz;
	}
}
