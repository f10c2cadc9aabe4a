package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.Exposure;
import com.ixletor.legion.manage.service.IExposureService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.springframework.stereotype.Service;

/**
 * 爆料（用户举报）
 */
@Service
public class ExposureService extends BaseService implements IExposureService {

	@Override
	public Exposure getObjectById(Integer exposureId) {
		if (exposureId == null) {
			return null;
		}
		return getObject(Exposure.class, exposureId);
	}

	@Override
	public Exposure saveOrUpdate(Exposure exposure) {
		Date now = new Date();
		exposure.setUpdateTime(now);
		if (exposure.getId() == null) {
			if (exposure.getCreateTime() == null) {
				exposure.setCreateTime(now);
			}
			addObject(exposure);
		} else {
			updateObject(exposure);
		}
		return exposure;
	}

	/**
	 * 参数次序同后台爆料列表的调用：作品id、爆料类型、处理状态、起止时间、每页条数、页码；为null的条件不限
	 */
	@Override
	public ResultFilter<Exposure> getLists(Integer objectId, Byte exposureType, Byte status, Date startTime, Date endTime,
			int pageSize, int pageNo) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		if (objectId != null) {
			expressions.add(new CompareExpression("objectId", objectId, CompareType.Equal));
		}
		if (exposureType != null) {
			expressions.add(new CompareExpression("exposureType", exposureType, CompareType.Equal));
		}
		if (status != null) {
			expressions.add(new CompareExpression("status", status, CompareType.Equal));
		}
		if (startTime != null) {
			expressions.add(new CompareExpression("createTime", startTime, CompareType.Ge));
		}
		if (endTime != null) {
			expressions.add(new CompareExpression("createTime", endTime, CompareType.Le));
		}
		return getObjects(Exposure.class, expressions, pageSize, pageNo, false, "createTime");
	}
}
