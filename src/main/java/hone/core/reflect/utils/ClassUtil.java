package hone.core.reflect.utils;

import org.springframework.util.ClassUtils;

public abstract class ClassUtil {

	/** The wrapper class of a primitive type, such as Integer for int; any other class as it is. */
	public static Class<?> getPrimitiveWrapper(Class<?> primitiveType) {
		return ClassUtils.resolvePrimitiveIfNecessary(primitiveType);
	}
}
