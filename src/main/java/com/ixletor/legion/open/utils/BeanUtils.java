package com.ixletor.legion.open.utils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 属性复制：把 source 中不为 null 的属性值写到 target 的同名属性上。
 * 用于把表单提交的对象合并到已保存的对象，表单中没有填写（为 null）的属性保留 target 原来的值。
 */
public class BeanUtils {

	public static void copyProperties(Object source, Object target) {
		try {
			BeanInfo targetInfo = Introspector.getBeanInfo(target.getClass());
			for (PropertyDescriptor targetPd : targetInfo.getPropertyDescriptors()) {
				Method writer = targetPd.getWriteMethod();
				if (writer == null) {
					continue;
				}
				PropertyDescriptor sourcePd = getPropertyDescriptor(source.getClass(), targetPd.getName());
				if (sourcePd == null || sourcePd.getReadMethod() == null) {
					continue;
				}
				Class<?> paramType = writer.getParameterTypes()[0];
				Class<?> valueType = sourcePd.getReadMethod().getReturnType();
				if (!wrap(paramType).isAssignableFrom(wrap(valueType))) {
					continue;
				}
				Object value = sourcePd.getReadMethod().invoke(source);
				if (value != null) {
					writer.invoke(target, value);
				}
			}
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException("Could not copy properties", e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Could not copy properties", e);
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException("Could not copy properties", e.getTargetException());
		}
	}

	private static PropertyDescriptor getPropertyDescriptor(Class<?> clazz, String name) throws IntrospectionException {
		for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
			if (pd.getName().equals(name)) {
				return pd;
			}
		}
		return null;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == byte.class) {
			return Byte.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == char.class) {
			return Character.class;
		}
		return Void.class;
	}
}
