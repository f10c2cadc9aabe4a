/*
 * Plain bean that pairs an operator id with a double money total, an int realBi and the related
 * Operator and Cooperator entities; it holds no logic.
 */
package com.ixletor.legion.money.web.vo;

import com.ixletor.legion.money.entity.Cooperator;
import com.ixletor.legion.money.entity.Operator;

public class OperatorMoneyVO {

	/**
	 * Set separately from operator; no code here keeps the id and the entity in step.
	 */
	private int operatorId;
	private double totalMoney;
	private int realBi;
	private Operator operator;
	private Cooperator cooperator; 
	public int getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}
	public double getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public int getRealBi() {
		return realBi;
	}
	public void setRealBi(int realBi) {
		this.realBi = realBi;
	}
	public Operator getOperator() {
		return operator;
	}
	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	public Cooperator getCooperator() {
		return cooperator;
	}
	public void setCooperator(Cooperator cooperator) {
		this.cooperator = cooperator;
	}
	
}
