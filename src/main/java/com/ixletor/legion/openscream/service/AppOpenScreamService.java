/*
 * Implements the splash screen service on BaseService's generic Hibernate helpers: paged, filtered
 * listing, lookup by id, insert-or-update chosen by id, and image upload. Both listing paths keep
 * only rows with deleteStatus 0, which is how soft-deleted records disappear. saveImg needs a
 * record that already has an id, because the OSS key comes from that id. It then writes the
 * resulting URL back with a second update.
 */
package com.ixletor.legion.openscream.service;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.openscream.entity.AppOpenScream;
import com.ixletor.legion.openscream.entity.AppOpenScreamIcon;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 
 * Title: app推送闪屏业务接口
 *
 */
@Service
public class AppOpenScreamService extends BaseService implements IAppOpenScreamService {
	
	/**
	 * 获取列表
	 */
	@Override
	public ResultFilter<AppOpenScream> getLists(AppOpenScream obj, int pageSize, int currentPage) {
		// With no filter object, only deleteStatus = 0 applies. Both paths page by pageSize and
		// currentPage and sort on id with the same flag.
		HashMap<String, Object> propertyMap = new HashMap<>();
		if(obj == null){
			propertyMap.put("deleteStatus", 0);
			return  super.getObjectsByProperty(AppOpenScream.class, propertyMap, CompareType.Equal, pageSize, currentPage,false, "id");
		}else{
			Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
			expressions.add(new CompareExpression("deleteStatus", 0, CompareType.Equal));
			if(obj.getId() != null){
				expressions.add(new CompareExpression("id", obj.getId(), CompareType.Equal));
			}
			if(obj.getTitle() != null){
				// Title matching is prefix-only: a search for "abc" becomes LIKE "abc%", so text
				// in the middle of a title does not match.
				expressions.add(new CompareExpression("title", obj.getTitle() + "%", CompareType.Like));
			}
			if(obj.getPublishStatus() != null){
				// Statuses 1, 2 and 4 combine the stored status with the current time; any other
				// value is matched against the stored status as it is.
				if(obj.getPublishStatus().intValue() == 1){//尚未开始
					Date now = new Date();
					expressions.add(new CompareExpression("publishStatus", obj.getPublishStatus(), CompareType.Equal));
					// Status 1 keeps records stored with status 1 whose beginTime is still in the
					// future.
					expressions.add(new CompareExpression("beginTime", now, CompareType.Gt));
					
				}else if(obj.getPublishStatus().intValue() == 2){//进行中
					Date now = new Date();
					// Status 2 keeps records stored as NOT_PROCEED whose window contains now:
					// beginTime <= now < endTime.
					expressions.add(new CompareExpression("publishStatus", EnumPopUpStatus.NOT_PROCEED.getValue(), CompareType.Equal));
					expressions.add(new CompareExpression("beginTime", now, CompareType.Le));
					expressions.add(new CompareExpression("endTime", now, CompareType.Gt));
					
				}else if(obj.getPublishStatus().intValue() == 4){//已结束
					Date now = new Date();
					// Status 4 also requires NOT_PROCEED, but keeps records whose endTime <= now.
					expressions.add(new CompareExpression("publishStatus", EnumPopUpStatus.NOT_PROCEED.getValue(), CompareType.Equal));
					expressions.add(new CompareExpression("endTime", now, CompareType.Le));
				}else{
					expressions.add(new CompareExpression("publishStatus", obj.getPublishStatus(), CompareType.Equal));
				}
			}
			ResultFilter<AppOpenScream> result = super.getObjects(AppOpenScream.class, expressions, pageSize, currentPage,false, "id");
			return result;
		}
	}

	@Override
	public AppOpenScream getObjectById(Integer id) {
		return super.getObject(AppOpenScream.class, id);
	}

	@Override
	public AppOpenScream saveOrUpdate(AppOpenScream appOpenScream) {
		// A null id means a new row and goes to addObject; any non-null id is treated as existing
		// and updated. The same instance is returned in both cases.
		if(appOpenScream.getId()!=null){
			super.updateObject(appOpenScream);
		}else{
			super.addObject(appOpenScream);
		}
		return appOpenScream;
	}
	
	@Override
	public void saveImg(MultipartFile file, AppOpenScream appOpenScream) throws Exception{
		// The hatch exposes the record's id as both its version and its hatch id, so this record
		// must already be saved.
		AppOpenScreamIcon si = new AppOpenScreamIcon();
		si.setObject(appOpenScream);
		OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, si, file);
		// The public URL is the configured CName, a slash, and then the object path that
		// OSSFileControl derives from the hatch.
		String imgUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, si);
		// Appending ?v= with the current milliseconds gives each upload a different URL, even
		// though the object path for a given record stays the same.
		appOpenScream.setImgUrl(imgUrl + "?v=" + System.currentTimeMillis());
		// This second update persists only the new imgUrl; the controller saves the record itself
		// before calling this method.
		updateObject(appOpenScream);
	}

	
}
