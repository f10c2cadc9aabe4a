/*
 * Reads and saves points-mall goods in the legion_user_integral_mall table through the query and
 * persistence methods inherited from BaseService. listIntegralGoodsByType builds a filtered query
 * over listed goods, those with status 0. saveOrUpdate first calls it to snapshot the goods
 * currently listed in the submitted category. It then inserts or updates each submitted item, and
 * finally sets status 1 on every snapshot item whose id was not resubmitted. Form types 3, 4 and 5
 * are all stored as type 3, with book_type set to the form type minus 2.
 */
package com.ixletor.legion.integral.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.integral.entity.UserIntegralMall;
import com.ixletor.legion.integral.vo.UserIntegralMallForm;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class UserIntegralMallService extends BaseService{

	/**
	 * 根据兑换类型查询积分商品
	 * 
	 * @param type
	 *            1:实物，2:非实物，3:书券
	 * @param bookType
	 *            书券子类型，为空时不限
	 * @return 上架中的商品列表，无结果时返回空列表
	 */
	public List<UserIntegralMall> listIntegralGoodsByType(Integer type,Integer bookType) {
		// Each filter is appended only when its argument is non-null, so passing two nulls returns
		// every listed good.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM legion_user_integral_mall WHERE status=0");
		if (type != null) {
			sb.append(" AND type=");
			sb.append(type);
		}
		if (bookType!=null) {
			sb.append(" AND book_type=");
			sb.append(bookType);
		}
		List<UserIntegralMall> userIntegralMalls = queryListBySQL(sb.toString(),
				UserIntegralMall.class);
		// A null from queryListBySQL becomes an empty list, so callers can iterate without a null
		// check.
		return userIntegralMalls == null ? new ArrayList<UserIntegralMall>()
				: userIntegralMalls;

	}
	
	/**
	 * 更新积分商城商品
	 * @param userIntegralMallForm
	 * @return
	 */
	public boolean saveOrUpdate(UserIntegralMallForm userIntegralMallForm){
		try {
			Integer type = userIntegralMallForm.getType();
			List<UserIntegralMall> cList = null;
			// The snapshot uses the same mapping as the insert below. For example, form type 4
			// queries type 3 with book type 2. A form type above 5 leaves cList null, so nothing
			// is delisted.
			if (type<3) {
				cList = listIntegralGoodsByType(type, null);
			}else if(type==3){
				cList = listIntegralGoodsByType(3, type-2);
			}else if(type==4){
				cList = listIntegralGoodsByType(3, type-2);
			}else if(type==5){
				cList = listIntegralGoodsByType(3, type-2);
			}
			
			// Only ids of updated existing goods are collected. New inserts never appear in cList,
			// because the snapshot was taken before they were added.
			List<Integer> ids = new ArrayList<Integer>();
			List<UserIntegralMall> list = userIntegralMallForm.getIntegralMallArr();
			Date now = new Date();
			for (UserIntegralMall userIntegralMall : list) {
				if (userIntegralMall.getId()==null) {
					userIntegralMall.setCreateTime(now);
					// Form type 5 is stored as type 3 with book type 3; types 1 and 2 are stored
					// unchanged with no book type.
					userIntegralMall.setType(type>2?3:type);
					if (type>=3) {
						userIntegralMall.setBookType(type-2);
					}
					userIntegralMall.setStatus(0);
					userIntegralMall.setExchangeCount(0);
					addObject(userIntegralMall);
				}else {
					// Only count, number, integralCount, validity, unit and updateTime are copied
					// onto the stored record. Its type, status and other fields keep their stored
					// values.
					UserIntegralMall integralMall = getObject(UserIntegralMall.class, userIntegralMall.getId());
					integralMall.setCount(userIntegralMall.getCount());
					integralMall.setNumber(userIntegralMall.getNumber());
					integralMall.setIntegralCount(userIntegralMall.getIntegralCount());
					integralMall.setValidity(userIntegralMall.getValidity());
					integralMall.setUnit(userIntegralMall.getUnit());
					integralMall.setUpdateTime(now);
					updateObject(integralMall);
					ids.add(integralMall.getId());
				}
			}
			
			//将不在本次提交列表中的已有商品改为下架
			if (cList != null && cList.size() > 0) {
				// After resubmitted ids are removed, cList holds only the goods that were dropped
				// from the form.
				for (Iterator<UserIntegralMall> iterator = cList.iterator(); iterator.hasNext();) {
					UserIntegralMall userIntegralMall = iterator.next();
					if (ids.contains(userIntegralMall.getId())) {
					    iterator.remove();
					}
				}
				
				if (cList.size()>0) {
					for (UserIntegralMall userIntegralMall : cList) {
						userIntegralMall.setStatus(1);
						userIntegralMall.setUpdateTime(now);
						updateObject(userIntegralMall);
					}
				}
			}
			return true;
		} catch (Exception e) {
			// Any exception is printed and reported to the caller as false.
			e.printStackTrace();
			return false;
		}
		
	}

}
