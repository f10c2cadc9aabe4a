package com.ixletor.framework.hibernate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.engine.TypedValue;

/**
 * 直接写出的条件片段，如 "objectIt%10000=1"。
 * 片段中的实体属性名在生成SQL时换成对应的列名，其余部分原样保留。
 */
public class SQLExpression implements HibernateExpression {

	private static final long serialVersionUID = 1L;

	private static final Pattern TOKEN = Pattern.compile("'(?:[^']|'')*'|[A-Za-z_][A-Za-z0-9_.]*");

	private String sql;

	public SQLExpression(String sql) {
		this.sql = sql;
	}

	@Override
	public Criterion createCriterion() {
		return new Criterion() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
				StringBuffer sb = new StringBuffer();
				Matcher m = TOKEN.matcher(sql);
				while (m.find()) {
					String token = m.group();
					String replacement = token;
					if (token.charAt(0) != '\'') {
						try {
							String[] columns = criteriaQuery.getColumnsUsingProjection(criteria, token);
							if (columns.length == 1) {
								replacement = columns[0];
							}
						} catch (HibernateException e) {
							// 不是实体属性，原样保留
						}
					}
					m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
				}
				m.appendTail(sb);
				return "(" + sb.toString() + ")";
			}

			@Override
			public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
				return new TypedValue[0];
			}

			@Override
			public String toString() {
				return sql;
			}
		};
	}

	public String getSql() {
		return sql;
	}
}
