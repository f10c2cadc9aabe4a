/*
 * Reflective helpers that read a property through its getter, call a setter, and turn a string
 * into a value of a given type. The url, title, link and userVO accessors all go through
 * getObjectValueByField. Failures come back as null or false rather than being thrown.
 */
package com.ixletor.legion.utils;

import com.ixletor.framework.utils.BeanUtil;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WingsReflectUtil {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(WingsReflectUtil.class);
	
	/**
	 * A null object or field, or a name under two characters, returns null. When BeanUtil finds
	 * the field, getGetterName picks the name from its type; otherwise "get" plus the capitalised
	 * name is used, e.g. url becomes getUrl. Declared methods of the class, then of its direct
	 * superclass, are tried, and any failure, including one thrown by the getter, yields null.
	 */
	public static Object getObjectValueByField(Object object, String field) {
		if (object == null || field == null || field.length() < 2) {
			return null;
		}
		Field f = null;
		try {
			f = BeanUtil.getDeclaredField(object, field);
		} catch (NoSuchFieldException e) {
		}
		String methodName = null;
		if (f == null) {
			methodName = "get" + StringUtils.capitalize(field);
		} else {
			methodName = BeanUtil.getGetterName(f.getType(), field);
		}
		try {
			Method method = object.getClass().getDeclaredMethod(methodName);
			return method.invoke(object);
		} catch (Exception e) {
			try {
				Method method = object.getClass().getSuperclass().getDeclaredMethod(methodName);
				return method.invoke(object);
			}catch (Exception e1) {
				return null;
			}
		}

	}

	/**
	 * Upper-cases the first character, e.g. title becomes setTitle, and looks only in the object's
	 * own class for a method taking exactly fieldClass; true only when the call succeeds. An empty
	 * name throws before the try.
	 */
	public static boolean setObjectValueByField(Object object, String fieldName, Object value, Class fieldClass) {
		String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1,fieldName.length());
		
		try {
			Method method = object.getClass().getDeclaredMethod(methodName, fieldClass);
			method.invoke(object, value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Integer and int share one parse, as do Byte and byte. An unparsable number or an unlisted
	 * type gives null, and any boolean text other than true, in any case, gives false.
	 */
	public static Object getValueByType(Class type, String value) {
		try{
			if (type == String.class) {
	            return value;
	        }
	        else if (type == Integer.class) {
	            return Integer.parseInt(value);
	        }
	        else if (type == Boolean.class || type == boolean.class) {
	            return Boolean.parseBoolean(value);
	        }
	        else if (type == Byte.class) {
	            return Byte.parseByte(value);
	        }
	        else if (type == int.class) {
	            return Integer.parseInt(value);
	        }
	        else if(type == byte.class){
	        	return Byte.parseByte(value);
	        }
	        else if(type == Date.class){
	        	// A ten-character value is read as a date alone; any other length must carry a
	        	// time.
	        	if(value.length() == 10){
	        		return DateUtil.parse(value, "yyyy-MM-dd");
	        	}else {
	        		return DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
	        	}
	        }else{
	            return null;
	        }
		}catch(NumberFormatException e){
			return null;
		}
	}
	
	public static String getObjectUrl(Object object){
		Object value =  getObjectValueByField(object, "url");
		if(value == null){
			return null;
		}
		return value.toString();
	}
	public static String getObjectTitle(Object object){
		Object value =  getObjectValueByField(object, "title");
		if(value == null){
			return null;
		}
		return value.toString();
	}
	public static String getObjectLink(Object object){
		Object value =  getObjectValueByField(object, "link");
		if(value == null){
			// Unlike url and title, a missing link yields an empty string.
			return StringUtils.EMPTY;
		}
		return value.toString();
	}
	
	public static UserVOOld getObjectUserVO(Object object){
		// Throws ClassCastException when userVO holds a different type.
		return (UserVOOld)getObjectValueByField(object, "userVO");
	}
	
	public static Class getClass(String className){
		try {
			Class clazz = Class.forName(className);
			return clazz;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
