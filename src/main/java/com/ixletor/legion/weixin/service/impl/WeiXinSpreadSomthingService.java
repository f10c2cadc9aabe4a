/*
 * Stores spread items, each keyed by a composite id of object id, object type and action, together
 * with their detail rows linked by psId, and uploads an image for a detail. Items carry an int
 * status and details a byte status. A status of 0 marks active rows, which the list queries filter
 * on, and -1 marks rows removed by the delete methods. Items can be looked up either by the
 * composite key or by their idSeq field.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumDoSomthing;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.SpreadSomthing;
import com.ixletor.legion.manage.entity.SpreadSomthingDetail;
import com.ixletor.legion.manage.entity.SpreadSomthingDetailIcon;
import com.ixletor.legion.manage.entity.SpreadSomthingId;
import com.ixletor.legion.weixin.service.IWeiXinSpreadSomthingService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class WeiXinSpreadSomthingService extends BaseService implements IWeiXinSpreadSomthingService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinSpreadSomthingService.class);

	public WeiXinSpreadSomthingService() {}
	
	/**
	 * The composite key takes the enums' getValue results. A new item always starts with status 0.
	 */
	@Override
	public SpreadSomthing addSpreadSomthing(int objectId,EnumObjectType eot,EnumDoSomthing eds,String strValue1,String strValue2,int intValue2) {
		SpreadSomthingId smid = new SpreadSomthingId();
		smid.setDoSomthing(eds.getValue());
		smid.setObjectId(objectId);
		smid.setType(eot.getValue());
		SpreadSomthing sm = new SpreadSomthing();
		sm.setId(smid);
		sm.setIntValue2(intValue2);
		sm.setStrValue1(strValue1);
		sm.setStrValue2(strValue2);
		sm.setStatus(0);
		addObject(sm);
		return sm;
	}

	/**
	 * Builds the same key layout from raw ints, so type and doSomthing must equal the getValue
	 * results used when the item was added.
	 */
	@Override
	public SpreadSomthing getSpreadSomthing(int objectId, int type, int doSomthing) {
		SpreadSomthingId smid = new SpreadSomthingId();
		smid.setDoSomthing(doSomthing);
		smid.setObjectId(objectId);
		smid.setType(type);
		return getObject(SpreadSomthing.class, smid);
	}

	/**
	 * The accountsId argument is stored in intValue1. The detail starts with byte status 0 and the
	 * current time as createTime.
	 */
	@Override
	public SpreadSomthingDetail addSpreadSomthingDetail(int psId,
			String strValue1, String strValue2, String strValue3,
			String strValue4, String strValue5, String strValue6,
			String strValue7, String strValue8, String strValue9,
			String strValue10, int accountsId,int intValue2,int intValue3,int type) {
		SpreadSomthingDetail ssd = new SpreadSomthingDetail();
		ssd.setCreateTime(new Date());
		ssd.setPsId(psId);
		ssd.setStatus((byte) 0);
		ssd.setStrValue1(strValue1);
		ssd.setStrValue2(strValue2);
		ssd.setStrValue3(strValue3);
		ssd.setStrValue4(strValue4);
		ssd.setStrValue5(strValue5);
		ssd.setStrValue6(strValue6);
		ssd.setStrValue7(strValue7);
		ssd.setStrValue8(strValue8);
		ssd.setStrValue9(strValue9);
		ssd.setStrValue10(strValue10);
		ssd.setIntValue1(accountsId);
		ssd.setIntValue2(intValue2);
		ssd.setIntValue3(intValue3);
		ssd.setType(type);
		addObject(ssd);
		return ssd;
	}

	@Override
	public SpreadSomthingDetail getSpreSomthingDetail(int id) {
		return getObject(SpreadSomthingDetail.class, id);
	}
	
	/**
	 * Soft delete. It returns false when no detail has that id, and otherwise sets status to -1
	 * and returns true.
	 */
	@Override
	public boolean deleteSpreadSomthingDetail(int id) {
		SpreadSomthingDetail ssd = getSpreSomthingDetail(id);
		if(ssd == null) return false;
		ssd.setStatus((byte) -1);
		updateObject(ssd);
		return true;
	}
	
	/**
	 * A page size of Integer.MAX_VALUE with page 1 puts every active detail for psId into a single
	 * page.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ResultFilter<SpreadSomthingDetail> getSomethingDetails(int psId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("psId", psId);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<SpreadSomthingDetail> attRF = getObjects(SpreadSomthingDetail.class, expressions, Integer.MAX_VALUE, 1, false);
		return attRF;
	}
	/**
	 * The arguments arrive as pageNum then pageSize, and are passed to getObjects as pageSize then
	 * pageNum. A chapterId or bookId of 0 means no filter on that field. chapterId is matched
	 * against id.objectId and bookId against intValue2. Status is given as the int 0, matching the
	 * int status that addSpreadSomthing sets.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ResultFilter<SpreadSomthing> getSomethings(int pageNum, int pageSize,int bookId,int chapterId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(chapterId != 0){
			propertyMap.put("id.objectId", chapterId);
		}
		if(bookId != 0){
			propertyMap.put("intValue2", bookId);
		}
		propertyMap.put("status", 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<SpreadSomthing> attRF = getObjects(SpreadSomthing.class, expressions, pageSize, pageNum, false);
		return attRF;
	}
	
	/**
	 * Returns the first element of the result, or null when no item has that idSeq.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public SpreadSomthing getSpreadSomthingByIdSeq(int idSeq) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM SpreadSomthing WHERE ");
		hql.append("idSeq=?");
		List<SpreadSomthing> list = getHibernateGenericDao().findBy(hql.toString(), 1,1,idSeq);
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	@Override
	public boolean deleteSpreadSomething(int idSeq){
		SpreadSomthing ss = getSpreadSomthingByIdSeq(idSeq);
		if(ss == null) return false;
		ss.setStatus(-1);
		updateObject(ss);
		return true;
	}
	
	/**
	 * Does the same soft delete as deleteSpreadSomthingDetail.
	 */
	@Override
	public boolean deldeSomethingDetail(int detailId) {
		SpreadSomthingDetail ssd = getSpreSomthingDetail(detailId);
		if(ssd == null) return false;
		ssd.setStatus((byte) -1);
		updateObject(ssd);
		return true;
	}
	@Override
	public void updateSomething(SpreadSomthing ss){
		updateObject(ss);
	}
	
	@Override
	public void updateDomethingDetail(SpreadSomthingDetail ssd) {
		updateObject(ssd);
	}
	
	/**
	 * Returns an empty string when ssd is null or the upload or URL lookup throws. Exceptions are
	 * logged, not rethrown, so callers must check the result. If the save succeeds but getImgUrl
	 * throws, the file stays stored while an empty string is returned.
	 */
	@Override
	public String setSpreadSomethingDetailIcon(SpreadSomthingDetail ssd,MultipartFile iconTempFile) {
		String imgUrl = "";
		if(null == ssd) return "";
		SpreadSomthingDetailIcon ssdi = new SpreadSomthingDetailIcon(ssd);
		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, ssdi, iconTempFile);
			imgUrl = OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, ssdi);
		} catch (Exception ex) {
			LOGGER.error("", ex);
		}
		return imgUrl;
	}
}
