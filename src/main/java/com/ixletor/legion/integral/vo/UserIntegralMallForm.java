/*
 * Request body for saving one category of mall goods. type selects the category, and
 * integralMallArr carries the goods to keep listed. Items that already exist carry an id; new
 * items have none.
 */
package com.ixletor.legion.integral.vo;

import com.ixletor.legion.integral.entity.UserIntegralMall;

import java.io.Serializable;
import java.util.List;

public class UserIntegralMallForm implements Serializable{
	
	private static final long serialVersionUID = -650690954995837808L;

	private Integer type;	//兑换分类型   1:实物，2:非实物，3:书券   4首发 5作者动态
	
	private List<UserIntegralMall> integralMallArr;	//商品列表

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public List<UserIntegralMall> getIntegralMallArr() {
		return integralMallArr;
	}

	public void setIntegralMallArr(List<UserIntegralMall> integralMallArr) {
		this.integralMallArr = integralMallArr;
	}   
}
