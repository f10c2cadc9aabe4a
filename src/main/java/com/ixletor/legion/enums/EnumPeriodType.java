/*
 * Describes statistics periods, each with an int id, a column name and an underscore-prefixed form
 * of that name. getEnum resolves an id to a period, and getTop10Periods gives a fixed three-period
 * subset.
 */
package com.ixletor.legion.enums;

public enum EnumPeriodType {
	DAY(1, "day", "_day"),
	WEEK(2, "week", "_week"),
	MONTH(3, "month", "_month"),
	TOTAL(4, "total", "_total"),
	;
	
	private int value;
	private String column;
	/**
	 * The column name with a leading underscore, for example "_week" for WEEK.
	 */
	private String sqlColumn;
	
	private EnumPeriodType(int value,String column,String sqlColumn)
	{
		this.value = value;
		this.column = column;
		this.sqlColumn = sqlColumn;
	}
	
	public int getValue()
	{
		return this.value;
	}

	public String getColumn() {
		return column;
	}

	public String getSqlColumn() {
		return sqlColumn;
	}
	
	/**
	 * Returns the period whose id equals type, for example 3 gives MONTH, or null for any id
	 * outside 1 to 4.
	 */
	public static EnumPeriodType getEnum(int type)
	{
		EnumPeriodType[] status = values();
		for(int i=0; i<status.length; i++)
		{
			if(status[i].getValue() == type)
				return status[i];
		}
		return null;
	}

	/**
	 * Holds DAY, WEEK and TOTAL but leaves out MONTH; getTop10Periods returns this same array, so
	 * callers must not write into it.
	 */
	private static EnumPeriodType[] top10Periods = new EnumPeriodType[]{DAY,WEEK,TOTAL};
	
	public static EnumPeriodType[] getTop10Periods() {
		return top10Periods;
	}

}
