/*
 * Serves WeiXinRecommend records: saving and loading through BaseService, filtered and paged
 * queries in HQL and native SQL, icon storage and lookup, and a Redis page cache of recommendation
 * ids. Most query results pass through dealList, which attaches the book, item name, author, up to
 * three material images and a Shorte to each record. setCache builds pages for each channel by
 * draining per-type recommendation lists in the channel's quota, then writes the ids and a page
 * count to Redis lists. getNum, getCache and checkData read those keys back, so pages exist only
 * after setCache has run.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.manage.entity.RecommendIcon;
import com.ixletor.legion.manage.service.IRecommendChannelService;
import com.ixletor.legion.material.entity.MaterialImage;
import com.ixletor.legion.material.service.MaterialImageService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.vo.ProductVo;
import com.ixletor.legion.weidulm.vo.WeiDuQueryVo;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinSortSource;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class WeiXinRecommendService extends BaseService implements IWeiXinRecommendService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinRecommendService.class);
	/**
	 * Holds the channel page lists and page counts written by setCache, all under the
	 * JEDISREPLYSERVICE prefix.
	 */
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	protected IUserService userService;
	@Resource
	private IBookService bookService;
	@Resource
	private IRecommendChannelService recommendChannelService;
	@Resource
	private MobileBookService mobileBookService;
	@Resource
	private IShortService shortService;
	
	@Resource
	private MaterialImageService materialImageService;
	
	
	/**
	 * Persists a new recommendation through the inherited addObject.
	 */
	@Override
	public void save(WeiXinRecommend obj) {
		addObject(obj);
		
	}

	@Override
	public void update(WeiXinRecommend obj) {
		updateObject(obj);
	}

	/**
	 * Loads one recommendation by primary key through the inherited getObject.
	 */
	@Override
	public WeiXinRecommend getObjById(int id) {
		return (WeiXinRecommend) this.getObject(WeiXinRecommend.class, id);
	}

	@Override
	public void setIcon(WeiXinRecommend weiXinRecommend, String url) throws Exception {
		RecommendIcon recommendIcon = new RecommendIcon();
		recommendIcon.setRecommend(weiXinRecommend);
		weiXinRecommend.setIcon(1);
		OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, recommendIcon, url);
		update(weiXinRecommend);
	}

	/**
	 * Builds HQL by concatenating the int itemId, so every recommendation for that item is
	 * returned, in no set order.
	 */
	@Override
	public List<WeiXinRecommend> getObjByItemId(int itemId) {
		String hql = " from WeiXinRecommend where itemId=" + itemId;
		List<WeiXinRecommend> list = getHibernateGenericDao().findBy(hql);
		return list;
	}

	/**
	 * Returns an author name only when the item type is BOOK and a Book is already attached to the
	 * record, as dealList does just before calling this. Any exception in the user lookup is
	 * printed and null is returned.
	 */
	@Override
	public String getAuthorByItemId(WeiXinRecommend recommend) {
		String author = null;
		try {
			if (null != recommend && recommend.getEnumItemType() != null && recommend.getEnumItemType() == EnumObjectType.BOOK) {
				Book book = recommend.getBook();
				if(book!=null){
					 author = userService.getUserVOOld(book.getUserId()).getName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return author;
	}

	/**
	 * Returns null when bookService finds no book for the id.
	 */
	@Override
	public String getItemName(int itemId) {
		Book book = bookService.getBook(itemId);
		if(book!=null){
			return book.getName();
		}
		return null;
	}

	/**
	 * Always restricts to status 0; site, type and itemId are added as equality filters only when
	 * given (itemId only when above 0), and rows are paged and ordered by itemId.
	 */
	@Override
	public List<WeiXinRecommend> listAll(EnumRecommendSiteType siteType, EnumWeiXinRecommendType type,int itemId, int page, int pageSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", new Integer(0));
		if (null != siteType){
			propertyMap.put("site", siteType.getValue());
		}
		if (null != type) {
			propertyMap.put("type", type.getValue());
		}
		if(itemId>0){
			propertyMap.put("itemId", itemId);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getHibernateGenericDao().findBy(WeiXinRecommend.class,page,pageSize,expressions, true, "itemId");
	}

	@Override
	public List<WeiXinRecommend> getListsByType(int type) {
		String hql = "from WeiXinRecommend where type = ? and status = 0 order by weight desc";
		List<WeiXinRecommend> list =  findBy(hql, type);
		return list;
	}


	/**
	 * Joins recommendations to their books and returns a paged ResultFilter for site 3, status 0
	 * and inspectStatus 2, narrowed by the optional title, group, sort, finished filters of the
	 * query object.
	 */
	@Override
	public ResultFilter weidulm(WeiDuQueryVo queryVo) {
		StringBuilder sql = new StringBuilder("select new WeiXinRecommend(w,b) from WeiXinRecommend w,Book b where w.itemId = b.id and w.site = 3 and w.status  = 0 and w.inspectStatus=2 ");
		// The title is matched anywhere in the name and escaped first, because it is spliced into
		// the query text inside single quotes.
		if(queryVo.getTitle() != null && !"".equals(queryVo.getTitle())){
			sql.append(" and w.name like '%").append(escapeLiteral(queryVo.getTitle())).append("%'");
		}
		if(queryVo.getGroup() != null){
			sql.append(" and b.group = ").append(queryVo.getGroup());
		}
		// A sort of -1 is treated the same as no sort filter.
		if(queryVo.getSort()!=null&&queryVo.getSort()!=-1){
			sql.append(" and b.sort =").append(queryVo.getSort());
		}
		if(queryVo.getFinished() != null){
			sql.append(" and b.isFinished =").append(queryVo.getFinished());
		}

		// Weight is the primary order, descending unless hot is set; word count is the secondary
		// order, descending only when word is set.
		if(!queryVo.isHot()){
			sql.append(" order by w.weight desc	");
		}else{
			sql.append(" order by w.weight asc	");
		}
		if(queryVo.isWord()){
			sql.append("  ,b.words desc");
		}else{
			sql.append("  ,b.words asc	");
		}


		// Each row is a WeiXinRecommend wrapper built by the (w,b) constructor; getW() yields the
		// stored recommendation, whose first image is attached here.
		List<WeiXinRecommend> list = this.getHibernateGenericDao().findBy(sql.toString(),queryVo.getPageNo(),queryVo.getPageSize());
		if(list!=null){
			for(WeiXinRecommend w:list){
				WeiXinRecommend w1 = w.getW();
				w1.setImage1(materialImageService.getById(w1.getIcon()));
			}
		}
		// The total is counted from the same query text, so it matches the filters used for the
		// page.
		long count = this.getHibernateGenericDao().getResultCount(sql.toString());
		ResultFilter<WeiXinRecommend>  resultFilter = new ResultFilter<WeiXinRecommend>((int)count,queryVo.getPageSize(),queryVo.getPageNo());
		resultFilter.setItems(list);
		return resultFilter;
	}

	@Override
	public Map<String, Object> productlist(int pageNum,int pageSize){
		WeiDuQueryVo queryVo = new WeiDuQueryVo();
		queryVo.setPageNo(pageNum);
		queryVo.setPageSize(pageSize);
		StringBuilder sql = new StringBuilder("select new WeiXinRecommend(w,b) from WeiXinRecommend w,Book b where w.itemId = b.id and w.site = 3 and w.status  = 0 and w.inspectStatus=2 order by w.id desc");
		List<WeiXinRecommend> list = this.getHibernateGenericDao().findBy(sql.toString(),queryVo.getPageNo(),queryVo.getPageSize());
		long count = this.getHibernateGenericDao().getResultCount(sql.toString());
		Map<String, Object> data = new HashMap<>();
		data.put("count", count);
		WeiDulmUser weiDulmUser = getObject(WeiDulmUser.class, 56);
		// Takes the share from WeiDulmUser 56, or 70 when that row is absent; it is divided by 100
		// below, so 70 becomes 0.7.
		int fallinto = weiDulmUser==null?70:weiDulmUser.getFallInto();
		List<ProductVo> productVos = new ArrayList<>();
		if(list!=null){
			for(WeiXinRecommend w:list){
				ProductVo productVo = new ProductVo();
				productVo.setApp_name("示例书屋");
				productVo.setDistribution_proportion((double)fallinto/100);
				productVo.setImage(w.getBook().getImageUrlDefault());
				productVo.setPlatform_document_url("http://m.reader-site.example/xinbang/content/"+w.getW().getId());
				// Book price is divided by 100, so a stored 250 is reported as 2.5.
				productVo.setPrice((double)w.getBook().getPrice()/100);
				productVo.setSource_id(w.getW().getId());
				productVo.setSource_url("http://m.reader-site.example/wx/book/"+w.getBook().getId());
				productVo.setIntro(w.getBook().getiIntroduce());
				productVo.setTitle(w.getBook().getName());
				productVos.add(productVo);
			}
		}
		data.put("source_list", productVos);
		return data;
	}


	@Override
	public ResultFilter<WeiXinRecommend> weidulm(WeiXinRecommend obj, int pageSize, int currentPage) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(obj == null){
			return getObjectsByProperty(WeiXinRecommend.class, propertyMap, CompareType.Equal,pageSize, currentPage, false,"weight");
		}
		// A status of 1 adds no status condition, so every status is returned; any other value is
		// matched exactly.
		if(obj.getStatus()!=1){
			propertyMap.put("status", obj.getStatus());}
		if (null != obj.getEnumSite()) {
			propertyMap.put("site", obj.getEnumSite().getValue());
		}
		if(null != obj.getItemId()){
			propertyMap.put("itemId", obj.getItemId());
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// The name is matched anywhere in the field by wrapping it in % on both sides.
		if(obj.getName()!=null || "".equals(obj.getName())){
			expressions.add(new CompareExpression("name", "%" +obj.getName()+ "%", CompareType.Like));
		}
		// The fetched items are enriched in place through dealList before the page is returned.
		ResultFilter<WeiXinRecommend> result = getObjects(WeiXinRecommend.class, expressions, pageSize, currentPage, false, "weight");
		result.setItems(dealList(result.getItems()));
		return result;
	}


	@Override
	public ResultFilter<WeiXinRecommend> getLists(WeiXinRecommend obj, int pageSize, int currentPage) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(obj == null){
			return getObjectsByProperty(WeiXinRecommend.class, propertyMap, CompareType.Equal,pageSize, currentPage, false,"weight");
		}
		if(obj.getStatus()!=1){
			propertyMap.put("status", obj.getStatus());}
		if (null != obj.getEnumSite()) {
			propertyMap.put("site", obj.getEnumSite().getValue());
		}
		if(null != obj.getItemId()){
			propertyMap.put("itemId", obj.getItemId());
		}
		if(null!=obj.getEnumType()){
			propertyMap.put("type", obj.getEnumType().getValue());
		}
		if(null!=obj.getEnumWeight()){
			propertyMap.put("weight", obj.getEnumWeight().getValue());
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if(obj.getName()!=null || "".equals(obj.getName())){
			expressions.add(new CompareExpression("name", obj.getName()+"%", CompareType.Like));
		}
		ResultFilter<WeiXinRecommend> result = getObjects(WeiXinRecommend.class, expressions, pageSize, currentPage, false, "weight");
		result.setItems(dealList(result.getItems()));
		return result;
	}

	@Override
	public List<WeiXinRecommend> dealList(List<WeiXinRecommend> list) {
		for (int i = 0; i < list.size(); i++) {
			WeiXinRecommend weiXinRecommend = list.get(i);
			Book book = bookService.getBook(weiXinRecommend.getItemId());
			weiXinRecommend.setBook(book);
			weiXinRecommend.setItemName(book == null ? "" : book.getName());
			String author = getAuthorByItemId(list.get(i));
			weiXinRecommend.setAuthor(author);
			weiXinRecommend.setImage1(materialImageService.getById(weiXinRecommend.getIcon()));
			weiXinRecommend.setImage2(materialImageService.getById(weiXinRecommend.getIcon2()));
			weiXinRecommend.setImage3(materialImageService.getById(weiXinRecommend.getIcon3()));
			// Shorte is reset to null when the record has no shorte id, so nothing earlier set on
			// the object stays.
			Shorte shorte = null;
			if(list.get(i).getShorteId()!=null){
				shorte = shortService.getShort(list.get(i).getShorteId());
			}
			list.get(i).setShorte(shorte);
		}
		return list;
	}


	
	@Override
	@Deprecated
	public void setCache() {
	   final int pageSize=10;//每页大小
	   ResultFilter<WeiXinSortSource> sources= recommendChannelService.getLists(10, 1);
	   EnumWeiXinRecommendType[] types= EnumWeiXinRecommendType.values();//推荐分类
	   for(int i=0; i<sources.getItems().size(); i++){
		   WeiXinSortSource wxss= recommendChannelService.getById(sources.getItems().get(i).getId());
		   int ssId=wxss.getId();
		   // The proportion string is split on "-" and only odd positions are kept, so "a-3-b-5"
		   // gives quotas [3, 5]; quota j belongs to the j-th recommend type in enum order.
		   String[] pros=wxss.getProportion().split("-");
		   List<Integer> proportion=new ArrayList<Integer>();
		   for(int j=0; j<pros.length; j++){
			   if(j%2==1){
			   proportion.add(Integer.parseInt(pros[j]));
			   }
		   }
		   List<RecommendResult> dataList=new ArrayList<RecommendResult>();
		   for(int j=0; j<types.length; j++){
			   List<WeiXinRecommend> list=getListsByType(types[j].getValue());
			   dataList.add(new RecommendResult(proportion.get(j), list));
		   }
		   // Counts only items in lists whose quota is positive; for example 23 such items give
		   // 23/10 + 1 = 3 pages.
		   int total=0;
		   for(RecommendResult result:dataList){
			   if(result==null||result.getItemList()==null){
				   continue;
			   }
			   total+=(result.getProportion()>0?result.getItemList().size():0);
		   }
		   int totalPage=total/pageSize+(total%pageSize>0?1:0);
		   System.out.println("liveId="+ssId+" total="+total+" page="+totalPage);
		   String keyNum="WEIXIN_CHANNEL_RECOMMEND_PAGENUM_"+ssId;
		   // The old count is deleted first because rpush appends; without it the first entry read
		   // by getNum could be stale.
		   delCache(keyNum);
		   jedisCacheService.rpush(EnumJedisPrefixType.JEDISREPLYSERVICE,keyNum, totalPage+"");
		   for(int j=1; j<=totalPage; j++){
			   List<WeiXinRecommend> list=new ArrayList<WeiXinRecommend>();
			   for(RecommendResult result:dataList){
				   if(result==null||result.getItemList()==null){
					   continue;
				   }
				   int size=result.getItemList().size();
				   // Takes up to the type's quota from the head of each list and removes them, so
				   // later pages continue where this one stopped and no id repeats across pages.
				   for(int s=0; s<result.getProportion()&&s<size; s++){
					   list.add(result.getItemList().get(0));//每次取list第一条
					   result.getItemList().remove(0);//取了就删除
				   }
			   }
			   // A page short of pageSize is topped up from whatever remains, which can pull items
			   // meant for later pages.
			   if(list.size()<pageSize){//小于一页大小,补齐
				   pad(list, dataList, pageSize);
			   }
			   String key="WEIXIN_CHANNEL_RECOMMEND_"+ssId+"_"+j;
			   // Clearing the key before pushing keeps each page list holding exactly this run's
			   // ids.
			   delCache(key);
			   for(int k=0; k<list.size(); k++){
				   jedisCacheService.rpush(EnumJedisPrefixType.JEDISREPLYSERVICE,key, list.get(k).getId()+"");
			   }
		   }
	   }
	}
	
	//补齐一页缺失的推荐
	private void pad(List<WeiXinRecommend> list, List<RecommendResult> dataList, int pageSize){
		for(RecommendResult result:dataList){
			if(result==null||result.getItemList()==null){
				continue;
			}
			int s1=result.getItemList().size();
			for(int s=0; s<s1&&s<result.getProportion()&&list.size()<pageSize; s++){
				list.add(result.getItemList().get(0));//每次取list第一条
				result.getItemList().remove(0);//取了就删除
			}
		}
		boolean flag=false;
		for(RecommendResult result:dataList){
			if(result==null||result.getItemList()==null||result.getItemList().size()<=0||result.getProportion()<=0){
				continue;
			}
			flag=true;
			break;
		}
		if(list.size()<pageSize&&flag){
			pad(list, dataList, pageSize);
		}
	}
	
	/**
	 * Pairs one recommend type's quota with its list of candidates; setCache and pad consume the
	 * list from the front, so it is emptied as pages are built.
	 */
	private class RecommendResult{
		private int proportion;
		private List<WeiXinRecommend> itemList;
		
		public int getProportion() {
			return proportion;
		}

		public List<WeiXinRecommend> getItemList() {
			return itemList;
		}

		public RecommendResult(int proportion, List<WeiXinRecommend> itemList) {
			this.proportion=proportion;
			this.itemList=itemList;
		}
		
	}
	
	@Override
	public void checkData(String id){
		int totalPage=Integer.parseInt(getNum(Integer.parseInt(id)));
		for(int i=1; i<=totalPage; i++){
			String key="WEIXIN_CHANNEL_RECOMMEND_"+id+"_"+i;
			List<String> list=jedisCacheService.lRange(EnumJedisPrefixType.JEDISREPLYSERVICE,key,0,9);
			LOGGER.error("["+id+"]"+i+"/"+totalPage+"::"+Arrays.toString(list.toArray()));
		}
	}

	@Override
	public List<WeiXinRecommend> getCache(int liveId, int page, UserVOOld userVO) {
		List<WeiXinRecommend> result = new ArrayList<WeiXinRecommend>();
		String key="WEIXIN_CHANNEL_RECOMMEND_"+liveId+"_"+page;
		List<String> list=jedisCacheService.lRange(EnumJedisPrefixType.JEDISREPLYSERVICE,key,0,9);
		if(null!=list&&list.size()>0){
			Collections.shuffle(list);
			for(int i=0; i<list.size(); i++){
				result.add(getObjById(Integer.parseInt(list.get(i))));
				WeiXinRecommend obj = getObjById(Integer.parseInt(list.get(i)));
				obj.setViewCount(obj.getViewCount()+1);
				updateObject(obj);
			}
			// dealList enriches the records in place, so its return value is not needed.
			dealList(result);
			// Last-read positions are attached only when a user is given.
			if(null != userVO){
				weixinList(result, userVO);
			}
		}
		return result;
	}
	
	private List<WeiXinRecommend> weixinList(List<WeiXinRecommend> list,UserVOOld userVO){
		// Looks up each item's book again and asks mobileBookService for that user's last read
		// position in it.
		for(int i=0; i<list.size(); i++){
			list.get(i).setBookLastPosition(mobileBookService.getBookDetailLastRead(bookService.getBook(list.get(i).getItemId()), userVO));
		}
		return list;
	}
	
	@Override
	public String getNum(int liveId){
		String key="WEIXIN_CHANNEL_RECOMMEND_PAGENUM_"+liveId;
		List<String> list=jedisCacheService.lRange(EnumJedisPrefixType.JEDISREPLYSERVICE,key,0,1);
		if(list.size()==0){
			return "0";
		}
		return list.get(0);
	}
	
	@Override
	public void delCache(String key){
		jedisCacheService.del(EnumJedisPrefixType.JEDISREPLYSERVICE, key);
	}


	@Override
	public void saveImg(MultipartFile file, int id) {
		WeiXinRecommend obj = getObjById(id);
		RecommendIcon si=new RecommendIcon();
		si.setRecommend(obj);
		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, si, file);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}
	
	@Override
	public void saveImg(MultipartFile file, int id,int serial) {
		WeiXinRecommend obj = getObjById(id);
		RecommendIcon si=new RecommendIcon();
		si.setRecommend(obj);
		si.setSerial(serial);
		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, si, file);
			System.out.println(OSSConfig.IXLETOR_IMG.getTraformerCName()+"/"+OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, si));
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}
	
	
	@Override
	public String getImg(int id) {
		String tmpFileUrl="";
		RecommendIcon si=new RecommendIcon();
		WeiXinRecommend obj = getObjById(id);
		si.setRecommend(obj);
		tmpFileUrl = OSSConfig.IXLETOR_IMG.getTraformerCName()+"/"+ OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, si);
		return tmpFileUrl;
	}
	

	
	@Override
	public String getImg(int id,int serial) {
		String tmpFileUrl="";
		if(serial<3){
			RecommendIcon si=new RecommendIcon();
			WeiXinRecommend obj = getObjById(id);
			si.setRecommend(obj);
			si.setSerial(serial);
			tmpFileUrl = OSSConfig.IXLETOR_IMG.getTraformerCName()+"/"+ OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, si);
			
		}else{
			MaterialImage image=materialImageService.getById(serial);
			tmpFileUrl=image.getImgUrl();
		}
		
		return tmpFileUrl;
	}

	@Override
	public ResultFilter<WeiXinRecommend> list(int status, int itemId,int site,int measure, int id, int wlow, int whigh,
			String begindate, String enddate, Integer inspectStatus, int pageNo, int pageSize) {
		String hql = " from WeiXinRecommend where status="+status;
		if(itemId>0){
			hql += " and itemId=" + itemId;
		}
		if(measure>0){
			hql += " and measure=" + measure;
		}
		if(id>0){
			hql += " and id="+id;
		}
		if(site>0){
			hql +=" and site="+site;
		}
		if(wlow>0){
			hql += " and weight>="+wlow;
		}
		if(whigh>0){
			hql += " and weight<="+whigh;
		}
		if(StringUtils.isNotEmpty(begindate)){
			hql += " and createTime>='"+escapeLiteral(begindate)+"'";
		}
		if(StringUtils.isNotEmpty(enddate)){
			hql += " and createTime<='"+escapeLiteral(enddate)+"'";
		}
		if(inspectStatus != null){
			hql += " and inspectStatus="+inspectStatus;
		}
		hql += " order by id desc ";
		List<WeiXinRecommend> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		if(list!=null){
			list = dealList(list);
		}
		// The total is queried only when the page has rows, so an empty page reports 0 even if
		// earlier pages exist.
		int count = 0;
		if(list.size()>0){
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<WeiXinRecommend> page = new ResultFilter<WeiXinRecommend>(count, pageSize, pageNo);
		page.setItems(list);
		return page;
	}

	@Override
	public Map<String, Object> offsellLists(String start_time, String end_time, int pageNum, int pageSize) {
		String sql = "select id from legion_recommend_resource where (status=-1 or inspect_status=2) and site=3";
		String countSql = "select count(*) from legion_recommend_resource where (status=-1 or inspect_status=2) and site=3";
		if(StringUtils.isNotBlank(start_time)) {
			sql += " and create_time >= '" + escapeLiteral(start_time) + "'";
			countSql += " and create_time >= '" + escapeLiteral(start_time) + "'";
		}
		if(StringUtils.isNotBlank(end_time)) {
			sql += " and create_time <= '" + escapeLiteral(end_time) + "'";
			countSql += " and create_time <= '" + escapeLiteral(end_time) + "'";
		}
		// MySQL-style LIMIT offset, count: page 3 with 20 per page gives "limit 40, 20".
		sql += " order by id limit " + ((pageNum - 1) * pageSize) + ", " + pageSize;
		Map<String,Object> res = new HashMap<>();
		List<Integer> list = queryListBySQL(sql);
		List<Integer> count = queryListBySQL(countSql);
		List<Object> data = new ArrayList<>();
		for(Integer id : list) {
			Map<String,Integer> m = new HashMap<>();
			m.put("source_id", id);
			data.add(m);
		}
		res.put("offsell", list);
		// The count query returns one row, so its first element is the total.
		res.put("count", count.get(0));
		return res;
	}

	//转义单引号字符串字面量中的特殊字符
	private static String escapeLiteral(String value){
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
