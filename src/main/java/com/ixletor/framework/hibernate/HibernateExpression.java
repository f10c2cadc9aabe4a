package com.ixletor.framework.hibernate;

import java.io.Serializable;

import org.hibernate.criterion.Criterion;

/**
 * 查询条件，转换为Hibernate Criteria的限制条件
 */
public interface HibernateExpression extends Serializable {

	Criterion createCriterion();
}
