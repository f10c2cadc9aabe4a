package com.ixletor.framework.hibernate;

/**
 * 两个条件之间的逻辑关系
 */
public enum LogicalType {
	And, Or
}
