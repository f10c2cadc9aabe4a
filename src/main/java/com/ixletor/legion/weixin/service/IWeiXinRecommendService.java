/*
 * Declares the service operations for WeiXinRecommend recommendation slots: saving and updating
 * entries, attaching icons and images, listing them as plain lists or as paged ResultFilter
 * results, and the cache methods setCache, getCache (addressed by site id, category id and user)
 * and delCache (addressed by a string key). The interface holds no state of its own.
 */
package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.weidulm.vo.WeiDuQueryVo;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

//关于推荐位相关操作
public interface IWeiXinRecommendService {
	
	/**
	 * 设置icon
	 * @param obj
	 * @param iconUrl
	 * @throws Exception
	 */
	public void setIcon(WeiXinRecommend obj,String iconUrl) throws Exception;
	
	/**
	 * Returns a raw ResultFilter, so its elements are untyped and callers must cast them; the
	 * weidulm overload that takes a WeiXinRecommend with page number and size returns a typed page
	 * instead.
	 */
	public ResultFilter weidulm(WeiDuQueryVo vo);
	
	public void save(WeiXinRecommend obj);
	
	public void update(WeiXinRecommend obj);
	
    /**
     * 获取列表推荐位
     * @param siteType 两个站点
     * @param recommendType  推荐位类型
     * @param categoryId 推荐位衍生品类
     * @param pageNo
     * @param pageSize
     * @return
     */
    public List<WeiXinRecommend> listAll(EnumRecommendSiteType siteType,
			EnumWeiXinRecommendType recommendType, int categoryId, int pageNo,
			int pageSize) ;
    
    public WeiXinRecommend getObjById(int id);
    
    public List<WeiXinRecommend> getObjByItemId(int itemId);
    
    public String getAuthorByItemId(WeiXinRecommend obj);
    
    public String getItemName(int id);
    
    public List<WeiXinRecommend> getListsByType(int type);
    
    public  ResultFilter<WeiXinRecommend> getLists(WeiXinRecommend weiXinRecommend,int pageNo,int pageSize); 
    
    /**
     * Results come back as a String-keyed map of Object values, so callers read entries by key and
     * cast them.
     */
    public Map<String, Object> productlist(int itemType,int itemId);

    public ResultFilter<WeiXinRecommend> weidulm(WeiXinRecommend weiXinRecommend,int pageNo,int pageSize);
    
    //设置缓存
    public void setCache();
    
    //获取推荐位列表
    public List<WeiXinRecommend> getCache(int siteId,int categoryId,UserVOOld user);
    
    //获取用户num
    public String getNum(int type);
    
    public void delCache(String key);
    
    public void saveImg(MultipartFile file,int id);
    
    public void saveImg(MultipartFile file,int id,int type);
    
    /**
     * Despite the name obj, the argument is an int; the overload below adds a type argument,
     * matching the pair of saveImg forms.
     */
    public String getImg(int obj);
    
    public String getImg(int id,int type);
    
    public void checkData(String data);
    
    public List<WeiXinRecommend> dealList(List<WeiXinRecommend> list);
    
    /**
     * sortType is the only boxed parameter, so it alone can be passed as null; every other filter
     * is a primitive int or a String.
     */
    public ResultFilter<WeiXinRecommend> list(int siteType, int recommendType,
            int categoryId, int pageNo, int pageSize,int itemType,int itemId,String material_no,String publish_name,Integer sortType,int status,int showType) ;
    
    public Map<String, Object> offsellLists(String material_no,String publish_name,int pageNo,int pageSize);

}
