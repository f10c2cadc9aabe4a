package com.ixletor.framework.hibernate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * 属性与值的比较条件(大小比较的值为null时不加条件)
 */
public class CompareExpression implements HibernateExpression {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private Object value;
	private CompareType compareType;

	public CompareExpression(String propertyName, Object value, CompareType compareType) {
		this.propertyName = propertyName;
		this.value = value;
		this.compareType = compareType;
	}

	@Override
	public Criterion createCriterion() {
		switch (compareType) {
		case NotEqual:
			return value == null ? Restrictions.isNotNull(propertyName) : Restrictions.ne(propertyName, value);
		case Gt:
			return value == null ? Restrictions.conjunction() : Restrictions.gt(propertyName, value);
		case Ge:
			return value == null ? Restrictions.conjunction() : Restrictions.ge(propertyName, value);
		case Lt:
			return value == null ? Restrictions.conjunction() : Restrictions.lt(propertyName, value);
		case Le:
			return value == null ? Restrictions.conjunction() : Restrictions.le(propertyName, value);
		case Like:
			return Restrictions.like(propertyName, value);
		case Equal:
		default:
			return value == null ? Restrictions.isNull(propertyName) : Restrictions.eq(propertyName, value);
		}
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Object getValue() {
		return value;
	}

	public CompareType getCompareType() {
		return compareType;
	}
}
