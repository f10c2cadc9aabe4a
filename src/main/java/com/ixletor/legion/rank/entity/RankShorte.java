/*
 * Hibernate entity for wings_short_rank. Each row is one short piece, keyed by short_id, and holds
 * a type code and integer counters for the day, week, month, total, natural week and natural
 * month. The second-level cache is declared with strategy NONE.
 */
package com.ixletor.legion.rank.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/*
 * 短文排行
 */
@Entity
@Table(name="wings_short_rank")
@Cache(usage = CacheConcurrencyStrategy.NONE)
public class RankShorte
{
	private static final long serialVersionUID = 7901713307678747321L;
	
	@Id
	@Column(name = "short_id")
	private int shortId;
	
	/**
	 * The underscore-prefixed column names map plain field names such as type and day onto the
	 * columns _type and _day.
	 */
	@Column(name = "_type")
	private int type;
	
	@Column(name = "_day")
	private int day;
	
	@Column(name = "_week")
	private int week;
	
	@Column(name = "_month")
	private int month;
	
	@Column(name = "_total")
	private int total;
	
	/**
	 * nature_week and nature_month are columns separate from _week and _month, and nothing in this
	 * class relates the two sets.
	 */
	@Column(name = "nature_week")
	private int natureWeek;
	
	@Column(name = "nature_month")
	private int natureMonth;

	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public int getWeek()
	{
		return week;
	}

	public void setWeek(int week)
	{
		this.week = week;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public int getNatureWeek()
	{
		return natureWeek;
	}

	public void setNatureWeek(int natureWeek)
	{
		this.natureWeek = natureWeek;
	}

	public int getNatureMonth()
	{
		return natureMonth;
	}

	public void setNatureMonth(int natureMonth)
	{
		this.natureMonth = natureMonth;
	}

	public int getShortId()
	{
		return shortId;
	}

	public void setShortId(int shortId)
	{
		this.shortId = shortId;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
	

}
