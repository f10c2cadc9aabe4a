package com.ixletor.framework.hibernate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * 属性值在给定集合中的条件
 */
public class InExpression implements HibernateExpression {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private Object[] values;

	public InExpression(String propertyName, Object[] values) {
		this.propertyName = propertyName;
		this.values = values;
	}

	@Override
	public Criterion createCriterion() {
		return Restrictions.in(propertyName, values);
	}
}
