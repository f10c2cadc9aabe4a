/*
 * Looks up, creates, lists and edits payment operators and the cooperators they belong to, using
 * BaseService's generic persistence calls. delOperator does not remove a row: it and reuseOperator
 * flip status between 0 and -1. listOperators returns only status 0 rows, and editOperator leaves
 * a status -1 row alone. getMotieOperator and getOneOperatorByCooperator each read a one-item page
 * from listOperators, so they share its filters and createTime order. Cooperators are plain named
 * records, listed without any filter.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.enums.EnumOperatorSiteType;
import com.ixletor.legion.enums.EnumOperatorType;
import com.ixletor.legion.money.entity.Cooperator;
import com.ixletor.legion.money.entity.Operator;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.stereotype.Service;

@Service
public class OperatorService extends BaseService implements IOperatorService {

	@Override
	public Operator getOperator(int operatorId) {
		return (Operator) this.getObject(Operator.class, operatorId);
	}

	@Override
	public Operator getMotieOperator() {
		// Reads a one-item page, so this is the first active IXLETOR operator in the createTime
		// order of listOperators. Returns null when there is none.
		ResultFilter<Operator> list = this.listOperators(EnumOperatorType.IXLETOR, null, 1, 1);
		if (null != list && null != list.getItems() && list.getItems().size() > 0) {
			return list.getItems().get(0);
		} else
			return null;
	}

	/**
	 * Reads a one-item page like getMotieOperator, but for the given type. A null type drops the
	 * type filter, so the first status 0 operator of any type comes back.
	 */
	@Override
	public Operator getOneOperatorByCooperator(EnumOperatorType type) {
		ResultFilter<Operator> list = this.listOperators(type, null, 1, 1);
		if (null != list && null != list.getItems() && list.getItems().size() > 0) {
			return list.getItems().get(0);
		} else
			return null;
	}

	@Override
	public Cooperator getCooperator(int cooperatorId) {
		return (Cooperator) this.getObject(Cooperator.class, cooperatorId);
	}

	@Override
	public Cooperator addCooperator(String name) {
		Cooperator c = new Cooperator();
		c.setName(name);
		this.addObject(c);
		return c;
	}

	@Override
	public ResultFilter<Cooperator> listAllCooperator(int pageSize, int pageNo) {
		// An empty expression list means no filter, so this pages through every cooperator.
		return this.getObjects(Cooperator.class, new ArrayList(), pageSize, pageNo);
	}

	@Override
	public ResultFilter<Operator> listOperators(EnumOperatorType type, EnumOperatorSiteType siteType, int pageSize, int pageNo) {
		// Only equal-match conditions are built. Status 0 is always required, while type and
		// siteType are added only when non-null, so passing both as null lists every active
		// operator.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		if (type != null)
			propertyMap.put("type", type.getValue());
		if (siteType != null)
			propertyMap.put("siteType", siteType.getValue());
		return this.getObjectsByProperty(Operator.class, propertyMap, CompareType.Equal, pageSize, pageNo, true, "createTime");
	}

	@Override
	public ResultFilter<Operator> listAllOperators(int pageSize, int pageNo) {
		// Unlike listOperators there is no status condition here, so operators with status -1 are
		// included.
		return this.getObjects(Operator.class, new ArrayList(), pageSize, pageNo, true, "createTime");
	}

	@Override
	public Operator addOperator(int cooperatorId, String bankName, String bank, String logoUrl, int ratio, EnumOperatorType type, EnumOperatorSiteType siteType) {
		Operator operator = new Operator();
		operator.setCooperatorId(cooperatorId);
		operator.setBank(bank);
		operator.setBankName(bankName);
		operator.setLogoUrl(logoUrl);
		operator.setRatio(ratio);
		operator.setType(type.getValue());
		operator.setSiteType(siteType.getValue());
		addObject(operator);
		return operator;
	}

	@Override
	public Operator editOperator(int operatorId, String bankName, String bank, String logoUrl, int ratio, EnumOperatorType type, EnumOperatorSiteType siteType) {
		// Returns null and writes nothing when the id is unknown or the operator has status -1.
		// Otherwise it overwrites every editable field except cooperatorId.
		Operator operator = getOperator(operatorId);
		if (null != operator && operator.getStatus() != -1) {
			operator.setBank(bank);
			operator.setBankName(bankName);
			operator.setLogoUrl(logoUrl);
			operator.setRatio(ratio);
			operator.setType(type.getValue());
			operator.setSiteType(siteType.getValue());
			this.updateObject(operator);
			return operator;
		}
		return null;
	}

	@Override
	public void delOperator(int operatorId) {
		Operator operator = this.getOperator(operatorId);
		// Only a status 0 operator is marked -1. Any other status leaves the row untouched, so
		// calling this twice writes only once.
		if (operator.getStatus() == 0) {
			operator.setStatus((byte) -1);
			this.updateObject(operator);
		}
	}

	@Override
	public void reuseOperator(int operatorId) {
		Operator operator = this.getOperator(operatorId);
		if (operator.getStatus() == -1) {
			operator.setStatus((byte) 0);
			this.updateObject(operator);
		}
	}

}
