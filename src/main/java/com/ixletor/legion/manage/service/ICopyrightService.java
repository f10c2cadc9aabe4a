package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumContractPayType;
import com.ixletor.legion.enums.writing.EnumAreaType;
import com.ixletor.legion.enums.writing.EnumContractStatus;
import com.ixletor.legion.enums.writing.EnumCopyrightType;
import com.ixletor.legion.manage.entity.Copyright;

/**
 * 版权信息
 * 
 */
public interface ICopyrightService {

	/**
	 * 添加版权信息
	 * 
	 * @param copyright
	 * @return
	 */
	Copyright addCopyright(Copyright copyright);

	/**
	 * 修改版权信息
	 * 
	 * @param copyright
	 * @return
	 */
	Copyright updateCopyright(Copyright copyright);

	/**
	 * 获取版权信息
	 * 
	 * @param contractId
	 * 
	 * @return
	 */
	Copyright getCopyright(int contractId);

	/**
	 * 按条件查询版权信息列表
	 * 
	 * @return
	 */
	ResultFilter<Copyright> list(String copyrightNo, EnumContractStatus status,
			String penName, String mobile, String email, String idCard,
			String bank, String bankAccount, String address, String province,
			String city, String count, String startDatetime,
			String endDatetime, EnumAreaType areaType, String[] arr,
			EnumContractPayType payType, EnumCopyrightType copyrightType,
			String startTime, String endTime, int minCount, int maxCount,
			int sort, int start, int pageSize);

}
