package com.ixletor.framework.utils;

import java.lang.reflect.Field;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * JavaBean属性的读取和复制
 */
public class BeanUtil {

	/**
	 * 在对象的类及其父类中找声明的字段
	 */
	public static Field getDeclaredField(Object object, String fieldName) throws NoSuchFieldException {
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// 到父类中找
			}
		}
		throw new NoSuchFieldException(fieldName);
	}

	/**
	 * 字段的getter名：boolean字段为 isXxx，其余为 getXxx
	 */
	public static String getGetterName(Class<?> type, String fieldName) {
		return (type == boolean.class ? "is" : "get") + StringUtils.capitalize(fieldName);
	}

	/**
	 * 按getter读取属性，转为字符串
	 */
	public static String getProperty(Object bean, String name) throws Exception {
		return BeanUtils.getProperty(bean, name);
	}

	/**
	 * 把orig中的同名属性复制到dest(类型相容的才复制)
	 */
	public static void copyProperties(Object dest, Object orig) {
		org.springframework.beans.BeanUtils.copyProperties(orig, dest);
	}
}
