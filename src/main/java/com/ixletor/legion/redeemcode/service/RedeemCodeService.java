/*
 * Stores and queries redeem codes on top of BaseService. getLists turns the fields set on a probe
 * object into Hibernate compare expressions and pages the result. saveOrUpdate inserts or updates
 * depending on whether the id is set. generateRedeemCode builds a code from the record's id, the
 * current day, its exchange site and a random tail, so the record needs an id first.
 */
package com.ixletor.legion.redeemcode.service;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.award.enums.EnumAwardSiteType;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;
import com.ixletor.legion.redeemcode.entity.RedeemCode;
import com.ixletor.legion.utils.RandomUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class RedeemCodeService extends BaseService implements IRedeemCodeService {
	
	
	public ResultFilter<RedeemCode> getLists(RedeemCode obj, int pageSize, int currentPage){
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		
		// Rows the controller marks deleted (deleteStatus -1) never appear in list results.
		expressions.add(new CompareExpression("deleteStatus", 0, CompareType.Equal));
		if(obj.getId()!=null){
			expressions.add(new CompareExpression("id", obj.getId(), CompareType.Equal));
		}
		if(obj.getName()!=null){
			// The name is matched as a prefix: "spring" becomes the pattern "spring%".
			expressions.add(new CompareExpression("name", obj.getName() + "%", CompareType.Like));
		}
		// A null site or the ALL value adds no filter, so codes for every site are listed.
		if(obj.getExchangeSite()!=null&&!obj.getExchangeSite().equals(EnumAwardSiteType.ALL.getValue())){
			expressions.add(new CompareExpression("exchangeSite", obj.getExchangeSite(), CompareType.Equal));
		}
		if(obj.getUsingSite()!=null&&!obj.getUsingSite().equals(EnumAwardSiteType.ALL.getValue())){
			expressions.add(new CompareExpression("usingSite", obj.getUsingSite(), CompareType.Equal));
		}
		// Status 1 also requires a begin time still ahead. Status 2 requires NOT_PROCEED with now
		// inside the begin to end window. Status 4 requires NOT_PROCEED with the end time passed.
		// Any other non-negative value is matched exactly.
		if(obj.getPublishStatus()!=null&&obj.getPublishStatus()>-1){
			if(obj.getPublishStatus()==1){
				Date now =new Date();
				expressions.add(new CompareExpression("publishStatus", obj.getPublishStatus(), CompareType.Equal));
				expressions.add(new CompareExpression("beginTime", now, CompareType.Gt));
			}else if(obj.getPublishStatus()==2){
				Date now =new Date();
				expressions.add(new CompareExpression("publishStatus", EnumPopUpStatus.NOT_PROCEED.getValue(), CompareType.Equal));
				expressions.add(new CompareExpression("beginTime", now, CompareType.Le));
				expressions.add(new CompareExpression("endTime", now, CompareType.Gt));
			}else if(obj.getPublishStatus()==4){
				Date now =new Date();
				expressions.add(new CompareExpression("publishStatus", EnumPopUpStatus.NOT_PROCEED.getValue(), CompareType.Equal));
				expressions.add(new CompareExpression("endTime", now, CompareType.Le));
			}else{
				expressions.add(new CompareExpression("publishStatus", obj.getPublishStatus(), CompareType.Equal));
			}
			
		}
		
		
		
		ResultFilter<RedeemCode> result= this.getObjects(RedeemCode.class, expressions, pageSize,currentPage, false,"id");
		
		return result;
	}
	
	public RedeemCode getObjectById(Integer id){
		return super.getObject(RedeemCode.class, id);
	}
	
	public RedeemCode saveOrUpdate(RedeemCode redeemCode){
		
		// A null id means a new record. The same instance is returned either way, and the
		// controller reads the id from it after an insert.
		if(redeemCode.getId()!=null){
			super.updateObject(redeemCode);
		}else{
			super.addObject(redeemCode);
		}
		return redeemCode;
	}
	
	
	
	public String generateRedeemCode(RedeemCode obj,Integer userId){
		StringBuilder sbBuilder = new StringBuilder();
		if(userId==null){
			sbBuilder.append("LK");
		}else{
			sbBuilder.append("LE");
		}
		// The id is zero-padded to at least three digits and cut to its first three: 7 gives "007"
		// and 12345 gives "123".
		sbBuilder.append(String.format("%03d", obj.getId()).substring(0, 3));
		sbBuilder.append(DateUtil.format(new Date(), "MMdd"));
		// Exchange site 1 adds "W", 0 adds "L" and any other value adds "A".
		sbBuilder.append((1==obj.getExchangeSite())?"W":(0==obj.getExchangeSite()?"L":"A"));
		sbBuilder.append(RandomUtil.getRandomCode(6, true));
		
		return sbBuilder.toString();
	}
}
