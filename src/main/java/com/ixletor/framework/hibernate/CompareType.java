package com.ixletor.framework.hibernate;

/**
 * 比较方式：等于、不等于、大于、大于等于、小于、小于等于、模糊匹配(通配符由调用方给出)
 */
public enum CompareType {
	Equal, NotEqual, Gt, Ge, Lt, Le, Like
}
