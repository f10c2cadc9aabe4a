/*
 * Pages, filters and updates WeiXinRecommendTop rows. Each row points through resId to a
 * WeiXinRecommend, whose itemId points to a Book. The listing methods query one page and then fill
 * display fields on each row, such as title, source, book, author and images, by calling
 * weiXinRecommendService, getObject, bookService and materialImageService. Most queries are HQL
 * sent through getHibernateGenericDao, but list builds native SQL against legion_recommend_top and
 * legion_recommend_resource. Writes go through saveTop and updateTop: cancel sets status -1, and
 * saveImg sets an icon slot and then uploads the file to OSS.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumLiveLayoutType;
import com.ixletor.legion.enums.weixin.EnumLiveType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.entity.RecommendTopIcon;
import com.ixletor.legion.material.service.MaterialImageService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.enums.EnumMultiIcon;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class WeiXinRecommendTopService extends BaseService{
	
	@Resource
	private IBookService bookService;
	
	@Resource
	MaterialImageService materialImageService;
	
	
	private final static Logger LOGGER = LoggerFactory.getLogger(WeiXinRecommendTopService.class);
	@Resource(type=WeiXinRecommendService.class)
	private IWeiXinRecommendService weiXinRecommendService;

	/**
	 * Returns site 2 rows whose resId is not matched by any of this user's Visitor rows. A Visitor
	 * row matches when objectIt mod 10000 is 78 and ROUND(objectIt/10000) equals the resId.
	 */
	public ResultFilter<WeiXinRecommendTop> listTopKm(int userId,int page,int pageSize) {
		StringBuilder sql = new StringBuilder(" from WeiXinRecommendTop where site=2 and  "
				+ "resId not in (select ROUND(id.objectIt/10000) from Visitor where id.userId = "
				+ userId);
		// Worked example: objectIt 1230078 gives MOD 78 and ROUND(123.0078) = 123, so a row with
		// resId 123 is left out for this user.
		sql.append(" and MOD(id.objectIt,10000) = 78 ) ");
		// The count and the page query use the same HQL string, so totalCount describes the same
		// set that is paged.
		Long totalCount = this.getHibernateGenericDao().getResultCount(
				sql.toString());
		ResultFilter<WeiXinRecommendTop> rf = new ResultFilter<WeiXinRecommendTop>(
				totalCount.intValue(),pageSize,page);
		List list = this.getHibernateGenericDao().findBy(
				sql.toString(), page, pageSize);
		rf.setItems(list);
		// Title and intro are copied from the linked WeiXinRecommend on every call. Source is
		// filled only when the stored value is null or empty.
		for (WeiXinRecommendTop weiXinRecommendTop : rf.getItems()) {
			WeiXinRecommend weiXinRecommend = weiXinRecommendService
					.getObjById(weiXinRecommendTop.getResId());
			weiXinRecommendTop.setTitle(weiXinRecommend.getName());
			weiXinRecommendTop.setIntro(weiXinRecommend.getIntro());
			if(weiXinRecommendTop.getSource() == null || weiXinRecommendTop.getSource().equals("")){
				Book book = bookService.getBook(weiXinRecommend.getItemId());
				// A GIRL book gets the first label and a MAN book the second. Any other group, or
				// no Book for the itemId, falls through to the third label.
				if(book != null && book.getEnumBookGroupType() == EnumBookGroupType.GIRL){
					weiXinRecommendTop.setSource("漫言情");
				}else if(book != null && book.getEnumBookGroupType() == EnumBookGroupType.MAN ){
					weiXinRecommendTop.setSource("青春精选");
				}else{
					weiXinRecommendTop.setSource("青春说");
				}
				
			}
			weiXinRecommendTop.setRecommend(weiXinRecommend);
		}
		return rf;
	}
	
	
	/**
	 * 推荐栏目列表
	 * @param siteType
	 * @param enumLayoutType
	 * @param type 
	 * @param status
	 * @param itemId
	 * @param resId
	 * @param page
	 * @param pageSize
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public ResultFilter<WeiXinRecommendTop> listTop(EnumRecommendSiteType siteType,EnumLiveLayoutType enumLayoutType,int type,byte status,int itemId,int resId,int page,int pageSize){
		// Only ids are selected and paged; each full row is loaded afterwards by getTop. The inner
		// join keeps only tops whose resId matches a WeiXinRecommend.
		StringBuilder sb = new StringBuilder("SELECT t.id FROM WeiXinRecommendTop t, WeiXinRecommend r where t.resId = r.id");
		List<Object> values = new ArrayList<Object>();
		// A status of 1 means no status filter. Any other value, including 0 or -1, must match
		// exactly.
		if(status != 1){
			sb.append(" AND t.status = ?");
			values.add(status);
		}
		if(null != siteType){
			sb.append(" AND t.site = ?");
			values.add(siteType.getValue());
		}
		if(null != enumLayoutType){
			sb.append(" AND t.layoutType = ?");
			values.add(enumLayoutType.getValue());
		}
		// A resId or itemId of zero or below, or a type of 0, turns that filter off. Values are
		// added in the same order as their ? placeholders.
		if(resId > 0){
			sb.append(" AND r.id = ?");
			values.add(resId);
		}
		if(itemId > 0){
			sb.append(" AND r.itemId = ?");
			values.add(itemId);
		}
		if(type != 0){
			sb.append(" AND r.type = ?");
			values.add(type);
		}
		sb.append(" order by t.weight desc");
		
		String hql = sb.toString();
		
		Long totalCount = this.getHibernateGenericDao().getResultCount(hql,values.toArray());
		ResultFilter<WeiXinRecommendTop> rf = new ResultFilter<WeiXinRecommendTop>(totalCount.intValue(),pageSize,page);
		List<WeiXinRecommendTop> topList = new ArrayList<WeiXinRecommendTop>();
		// When the count is 0 the page query is skipped and the result gets an empty item list.
		if(totalCount > 0){
			List<Integer> list = this.getHibernateGenericDao().findBy(hql,page,pageSize,values.toArray());
			if(null != list && list.size() > 0){
				for (Integer id : list) {
					WeiXinRecommendTop top = getTop(id);
					if(null != top){
						// If no WeiXinRecommend is found, recommend is set to null and enumType
						// and book keep their loaded values.
						WeiXinRecommend wxr = this.getObject(WeiXinRecommend.class,top.getResId());
						if(null != wxr){
							if(null != wxr.getEnumType()){
								top.setEnumType(wxr.getEnumType());
							}
							Book book = bookService.getBook(wxr.getItemId());
							if(null != book){
								top.setBook(book);
							}
						}
						top.setRecommend(wxr);
						topList.add(top);
					}
				}
			}
		}
		rf.setItems(topList);
		return rf;
	}
	
	/**
	 * 查询有效期内的推荐栏目列表(微信)
	 * @param siteType
	 * @return
	 */
	public List<WeiXinRecommendTop> getTopList(EnumRecommendSiteType siteType, EnumLiveType liveType, int page, int pageSize){
		// Only the filters that are non-null go into the equality map. The time window below is
		// always applied.
		HashMap<String, Object> propertyMap = new HashMap<>();
		
		if(null != siteType){
			propertyMap.put("site", siteType.getValue());
		}
		if(null != liveType) {
			propertyMap.put("liveType", liveType.getValue());
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);

		Date date = new Date();
		/** 在有效期之内 */
		expressions.add(new CompareExpression("startTime", date, CompareType.Le));
		expressions.add(new CompareExpression("endTime", date, CompareType.Ge));
		
		return this.getHibernateGenericDao().findBy(WeiXinRecommendTop.class, page, pageSize, expressions, false, "weight");
	}
	
	public WeiXinRecommendTop getTop(int id){
		return this.getObject(WeiXinRecommendTop.class, id);
	}
	
	/**
	 * 根据站点和资源ID获取推荐栏目
	 * @param siteType 站点
	 * @param liveId 资源ID
	 * @return
	 */
	public WeiXinRecommendTop getTop(EnumRecommendSiteType siteType,int liveId){
		// siteType must not be null, because getValue is called on it. Asking for page 1 with size
		// 1 returns the first match, or null if none.
		HashMap<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("site", siteType.getValue());
		propertyMap.put("resId", liveId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		
		@SuppressWarnings("unchecked")
		List<WeiXinRecommendTop> list = this.getHibernateGenericDao().findBy(WeiXinRecommendTop.class, 1, 1, expressions);
		if(null != list && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	public void saveTop(WeiXinRecommendTop top){
		addObject(top);
	}
	
	public void updateTop(WeiXinRecommendTop top){
		updateObject(top);
	}
	
	
	/**
	 * 取消推荐栏目
	 * @param id
	 */
	public void cancel(int id){
		WeiXinRecommendTop top = this.getTop(id);
		if(null != top) {
			// Cancelling keeps the row but sets status -1. listLive asks only for status 0, so the
			// row drops out of it, while listTop can still find it with status -1.
			top.setStatus((byte) -1);
			top.setUpdateTime(new Date());
			updateTop(top);
		}
	}
	
	/**
	 * 保存推荐栏目的多版本图片(可替换上次图：OSS)
	 * @param file 图片
	 * @param obj
	 * @param multiIcon
	 */
	public void saveImg(MultipartFile file,WeiXinRecommendTop obj,EnumMultiIcon multiIcon){
		// Does nothing when the file is null or empty, or when obj is null. multiIcon must not be
		// null, since a switch on a null enum throws NullPointerException.
		if(null != file && !file.isEmpty()){
			if(null != obj){
				RecommendTopIcon rti = new RecommendTopIcon();
				//绑定iconId
				switch (multiIcon) {
					// Each slot stores the fixed number 1, 2 or 3 in its own icon field. Any other
					// enum value leaves all three fields unchanged.
					case ONE:{
							obj.setIcon(1);
						break;
					}
					case TWO: {
						obj.setIcon2(2);
					break;
					}
					case THREE:{
						obj.setIcon3(3);
					break;
					}						
				default:
					break;
				}
				rti.setRecommendTop(obj);
				rti.setMultiIcon(multiIcon);
				// The row is updated before the upload. A failure in either step is only logged,
				// so the caller gets no error, and the icon field may already be changed when the
				// upload fails.
				try { 
					this.updateTop(obj);
					OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, rti, file);// 上传OSS
				} catch (Exception e) {
					this.LOGGER.error("上传图片失败", e);
				}
			}
		}
	}
	
	public ResultFilter<WeiXinRecommendTop> list(int status,int itemId,int site,int measure,int id,
		     int wlow,int whigh,String begindate,String enddate,Integer inspectStatus,int pageNo,int pageSize,Integer open){
		// Status is always filtered. Every other filter applies only when it is positive, non-null
		// or non-empty.
		String sqlsuffix="where t.status="+status;
		if (itemId>0){
			sqlsuffix+=" and r.item_id="+itemId;
			}
		if (measure>0){
			sqlsuffix+=" and t.measure="+measure;
			}
		if (id>0){
			sqlsuffix+=" and t.id="+id;
			}
		if (site>0){
			sqlsuffix+=" and t.site="+site;
			}
		if (wlow>0){
			sqlsuffix+=" and t.weight>="+wlow;
			}
		if (whigh>0){
			sqlsuffix+=" and t.weight<="+whigh;
			}
		// Numeric filters are concatenated directly. Date strings go through escapeSql and are
		// wrapped in single quotes.
		if (StringUtils.isNotEmpty(begindate)){
			sqlsuffix+=" and t.create_time>='"+escapeSql(begindate)+"'";
			}
		
		if (StringUtils.isNotEmpty(enddate)){
			sqlsuffix+=" and t.create_time<='"+escapeSql(enddate)+"'";
			}
		
		if (inspectStatus!=null){
			sqlsuffix+=" and t.inspect_status="+inspectStatus;
			}
		
		if (open!=null){
			sqlsuffix+=" and t.open="+open;
			}
	
		// pageNo is 1-based. For example, pageNo 3 with pageSize 20 gives "limit 40, 20".
		String sql="select t.* from legion_recommend_top t left join legion_recommend_resource r on t.res_id=r.id "+sqlsuffix+" order by id desc limit "+(pageNo-1)*pageSize+", "+pageSize;
		List<WeiXinRecommendTop> list=this.queryListBySQL(sql, WeiXinRecommendTop.class);
		this.dealList(list);
		int count=0;
		// The count query runs only when the page has items. A page past the end therefore reports
		// a total of 0.
		if (list.size()>0){
			String csql="select count(*) from legion_recommend_top t left join legion_recommend_resource r on t.res_id=r.id "+sqlsuffix;
			List c=this.queryListBySQL(csql);
			count=Integer.valueOf(c.get(0).toString());
		}
		ResultFilter<WeiXinRecommendTop> page=new ResultFilter<WeiXinRecommendTop>(count,pageSize,pageNo);
		page.setItems(list);
		return page;
		
	}

	/**
	 * 转义SQL字符串字面量中的反斜杠和单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each backslash and then each single quote. For example, a\'b becomes a\\''b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * For each row this resolves the recommend and its book. A missing book gives an itemName of
	 * "" and an itemId of 0, and a missing recommend gives a chapterId of 0.
	 */
	private void dealList(List<WeiXinRecommendTop> list) {
		if(list != null){
			for (WeiXinRecommendTop t : list) {
				WeiXinRecommend recommend = weiXinRecommendService.getObjById(t.getResId());
				Book book = recommend == null ? null : bookService.getBook(recommend.getItemId());
				if(recommend != null){
					recommend.setBook(book);
				}
				t.setItemName(book == null?"":book.getName());
				t.setItemId(book == null?0:book.getId());
				// getAuthorByItemId is called even when recommend is null.
				String authorByItemId = weiXinRecommendService.getAuthorByItemId(recommend);
				t.setAuthor(authorByItemId);
				t.setChapterId(recommend == null ? 0 : recommend.getChapterId());
				// The three icon fields are used as ids in materialImageService to fill image1 to
				// image3.
				t.setImage1(materialImageService.getById(t.getIcon()));
				t.setImage2(materialImageService.getById(t.getIcon2()));
				t.setImage3(materialImageService.getById(t.getIcon3()));
			}
		}
	}
	
	/**
	 * 推荐任务栏目
	 * @param siteType
	 * @param type
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<WeiXinRecommendTop> listLive(EnumRecommendSiteType siteType,EnumWeiXinRecommendType type, int page, int pageSize){
		// Only rows with status 0 are returned. Site and liveType filter only when given, and
		// results are ordered by weight.
		HashMap<String, Object> propertyMap = new HashMap<>();
		propertyMap.put("status", (byte) 0);
		if(null != siteType){
			propertyMap.put("site", siteType.getValue());
		}
		if(null != type) {
			propertyMap.put("liveType", type.getValue());
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return this.getObjects(WeiXinRecommendTop.class, expressions, pageSize, page, true, "weight");
	}
	
}
