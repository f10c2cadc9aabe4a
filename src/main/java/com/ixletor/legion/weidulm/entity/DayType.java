package com.ixletor.legion.weidulm.entity;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

import org.hibernate.usertype.UserType;

/**
 * 统计日期列(DATE)：读写 java.util.Date；查询参数也可以是 "yyyy/MM/dd" 这样的日期文本，
 * 原样交给数据库比较(OrderStatService 的查询按文本传日期)
 */
public class DayType implements UserType {

	private static final int[] SQL_TYPES = { Types.DATE };

	public int[] sqlTypes() {
		return SQL_TYPES;
	}

	@SuppressWarnings("rawtypes")
	public Class returnedClass() {
		return Date.class;
	}

	public boolean equals(Object x, Object y) {
		return x == null ? y == null : y != null && ((Date) x).getTime() == ((Date) y).getTime();
	}

	public int hashCode(Object x) {
		return x.hashCode();
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
		java.sql.Date value = rs.getDate(names[0]);
		return value == null ? null : new Date(value.getTime());
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
		if (value == null) {
			st.setNull(index, Types.DATE);
		} else if (value instanceof Date) {
			st.setDate(index, new java.sql.Date(((Date) value).getTime()));
		} else {
			st.setString(index, value.toString());
		}
	}

	public Object deepCopy(Object value) {
		return value == null ? null : new Date(((Date) value).getTime());
	}

	public boolean isMutable() {
		return true;
	}

	public Serializable disassemble(Object value) {
		return (Serializable) deepCopy(value);
	}

	public Object assemble(Serializable cached, Object owner) {
		return deepCopy(cached);
	}

	public Object replace(Object original, Object target, Object owner) {
		return deepCopy(original);
	}
}
