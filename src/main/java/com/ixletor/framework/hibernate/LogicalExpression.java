package com.ixletor.framework.hibernate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * 两个条件的与/或组合
 */
public class LogicalExpression implements HibernateExpression {

	private static final long serialVersionUID = 1L;

	private HibernateExpression left;
	private HibernateExpression right;
	private LogicalType logicalType;

	public LogicalExpression(HibernateExpression left, HibernateExpression right, LogicalType logicalType) {
		this.left = left;
		this.right = right;
		this.logicalType = logicalType;
	}

	@Override
	public Criterion createCriterion() {
		if (logicalType == LogicalType.Or) {
			return Restrictions.or(left.createCriterion(), right.createCriterion());
		}
		return Restrictions.and(left.createCriterion(), right.createCriterion());
	}
}
