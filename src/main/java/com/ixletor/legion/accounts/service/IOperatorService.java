package com.ixletor.legion.accounts.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumOperatorSiteType;
import com.ixletor.legion.enums.EnumOperatorType;
import com.ixletor.legion.money.entity.Cooperator;
import com.ixletor.legion.money.entity.Operator;

/**
 * Handles two records, Operator and Cooperator. Operators can be listed all at once or filtered by
 * EnumOperatorType and EnumOperatorSiteType, and every list is paged by index and size.
 * addOperator and editOperator take the same parameters. delOperator and reuseOperator act on one
 * operator id. getOneOperatorByCooperator picks an operator at random for a type.
 */
public interface IOperatorService {
	/**
	 * 获取供应商
	 * @param operatorId
	 * @return
	 */
	Operator getOperator(int operatorId);

	/**
	 * 添加运营商
	 * @param name
	 * @return
	 */
	Cooperator addCooperator(String name);
	
    /**
     * 获取运营商
     * @param cooperatorId
     * @return
     */
    Cooperator getCooperator(int cooperatorId);
	
	/**
	 * 运营商List
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Cooperator> listAllCooperator(int pageIndex , int pageSize) ;
	
    /**
     * 供应商List
     * @param operatorType
     * @param siteType
     * @param pageIndex
     * @param pageSize
     * @return
     */
    ResultFilter<Operator> listOperators(EnumOperatorType operatorType,EnumOperatorSiteType siteType, int pageIndex , int pageSize);

	/**
	 * 供应商List
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Operator> listAllOperators(int pageIndex, int pageSize);

	/**
	 * 添加供应商
	 * @param operatorId
	 * @param name
	 * @param accountNo
	 * @param password
	 * @param status
	 * @param operatorType
	 * @param siteType
	 * @return
	 */
	Operator addOperator(int operatorId,String name,String accountNo,String password,int status,EnumOperatorType operatorType,EnumOperatorSiteType siteType);


	/**
	 * 修改供应商信息
	 * @param operatorId
	 * @param name
	 * @param accountNo
	 * @param password
	 * @param status
	 * @param operatorType
	 * @param siteType
	 * @return
	 */
	Operator editOperator(int operatorId,String name,String accountNo,String password,int status,EnumOperatorType operatorType,EnumOperatorSiteType siteType);


	/**
	 * 删除供应商
	 * @param operatorId
	 */
	void delOperator(int operatorId);

	/**
	 * 启用供应商
	 * @param opreatorId
	 */
	void reuseOperator(int opreatorId);
	
	/**
	 * 魔铁系统所属供应商
	 * @return
	 */
	Operator getMotieOperator();

	/**
	 * 根据供应商关联所有者随机获取供应商
	 * @param operatorType 供应商对应所关联的类型
	 * @return
	 */
	Operator getOneOperatorByCooperator(EnumOperatorType operatorType);
	
}
