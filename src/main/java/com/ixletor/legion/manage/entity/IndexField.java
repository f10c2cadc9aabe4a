/*
 * One named field of a search-index record, where a collection of IndexField objects forms one
 * record. Each constructor fixes the type tag (TYPE_STRING, TYPE_LONG or TYPE_INT) and fills the
 * matching value field. Every constructor also sets strValue, so a text form exists for every
 * type. Only string fields can be analyzed or highlighted; the date, long and int constructors set
 * both flags to false. There are no setters, so a field does not change after construction.
 */
package com.ixletor.legion.manage.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 索引数据类。一个本类集合作为一个索引数据
 */
public class IndexField implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 2140557360587491345L;
	/** 字段类型 String型 */
	public final static int TYPE_STRING = 1;
	/** 字段类型 long型 */
	public final static int TYPE_LONG = 2;
	/** 字段类型Int型 */
	public final static int TYPE_INT = 3;

	/** 索引字段id */
	public final static String FIELD_ID = "index_id";
	/** 索引字段创建时间 */
	public final static String FIELD_CREATETIME = "index_createTime";

	private String name;
	private String strValue;
	private long longValue;
	private int intValue;

	private int type;
	private boolean analyzed;
	private boolean highlight;

	public IndexField(String name, String value) {
		// A string field built with two arguments is analyzed and highlighted by default.
		this(name, value, true, true);
	}

	public IndexField(String name, String value, boolean analyzed, boolean highlight) {
		this.name = name;
		// A null value becomes "", so getStrValue never returns null for a string field.
		this.strValue = (value == null ? "" : value);
		this.type = TYPE_STRING;
		this.analyzed = analyzed;
		this.highlight = highlight;
	}

	public IndexField(String name, Date value) {
		this.name = name;
		// A Date is stored as epoch milliseconds with type TYPE_LONG, so a null Date throws
		// NullPointerException here. The strValue holds Date.toString output, not the millisecond
		// number.
		this.longValue = value.getTime();
		this.strValue = String.valueOf(value);
		this.type = TYPE_LONG;
		this.analyzed = false;
		this.highlight = false;
	}

	public IndexField(String name, long value) {
		this.name = name;
		this.longValue = value;
		this.strValue = String.valueOf(value);
		this.type = TYPE_LONG;
		this.analyzed = false;
		this.highlight = false;
	}
	public IndexField(String name, int value) {
		this.name = name;
		this.intValue = value;
		this.strValue = String.valueOf(value);
		this.type = TYPE_INT;
		this.analyzed = false;
		this.highlight = false;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getStrValue() {
		return strValue;
	}

	/**
	 * The value fields that do not match the type stay 0. For example, a TYPE_INT field reads 0
	 * here, so callers should choose the getter by getType.
	 */
	public long getLongValue() {
		return longValue;
	}
	public int getIntValue() {
		return intValue;
	}

	public boolean isAnalyzed() {
		return analyzed;
	}

	public boolean isHighlight() {
		return highlight;
	}
}
