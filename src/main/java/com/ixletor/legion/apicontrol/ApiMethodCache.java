/*
 * Holds what is needed to call one method by reflection: its name, the name of its return entity,
 * its parameter kinds as ParaType values and as Class objects, the Method itself and the object it
 * is invoked on. Every field is set and read through plain getters and setters, and nothing here
 * checks that the two parameter lists agree. The setters store the passed list and Method
 * references as they are, so the caller's lists stay shared with this holder.
 */
package com.ixletor.legion.apicontrol;

import java.lang.reflect.Method;
import java.util.List;

/**
* <p>Title:缓存</p>
*/
public class ApiMethodCache {
	/**
	 * 方法实体参数类型
	 */
	public enum ParaType {PAGING_UTIL,JSON,INT, CHAR, BYTE, LONG, SHORT, FLOAT, OBJECT, STRING, BOOLEAN,
		/**
		 * Scalar kinds come first, then their array forms, plus PAGING_UTIL and JSON for
		 * non-primitive arguments.
		 */
		INT_ARRAY, CHAR_ARRAY, BYTE_ARRAY, LONG_ARRAY, SHORT_ARRAY, FLOAT_ARRAY, OBJECT_ARRAY, STRING_ARRAY, BOOLEAN_ARRAY};


	/**
	 * 方法名
	 */
	private String methodName;

	/**
	 * 返回值实体类名
	 */
	private String returnEntityName;
	
	/**
	 * 参数实体类型集合
	 */
	private List<ParaType> parameter;

	/**
	 * 执行方法
	 */
	private Method methodHander;

	/**
	 * 执行方法所带的对象
	 */
	private Object objectHander;
	
	/**
	 * Parallel to parameter but kept separately; neither setter keeps the two lists the same
	 * length or order.
	 */
	private List<Class<?>> parameterClass;

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getReturnEntityName() {
		return returnEntityName;
	}

	public void setReturnEntityName(String returnEntityName) {
		this.returnEntityName = returnEntityName;
	}

	public List<ParaType> getParameter() {
		return parameter;
	}

	public void setParameter(List<ParaType> parameter) {
		this.parameter = parameter;
	}

	public Method getMethodHander() {
		return methodHander;
	}

	public void setMethodHander(Method methodHander) {
		this.methodHander = methodHander;
	}

	public Object getObjectHander() {
		return objectHander;
	}

	public void setObjectHander(Object objectHander) {
		this.objectHander = objectHander;
	}

	public List<Class<?>> getParameterClass() {
		return parameterClass;
	}

	public void setParameterClass(List<Class<?>> parameterClass) {
		this.parameterClass = parameterClass;
	}
	
}
