package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumDoSomthing;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.SpreadSomthing;
import com.ixletor.legion.manage.entity.SpreadSomthingDetail;

import org.springframework.web.multipart.MultipartFile;

/**
 * 微信推广内容服务
 */
public interface IWeiXinSpreadSomthingService {
	
	/**
	 * 添加SpreadSomthing
	 * @return
	 */
	SpreadSomthing addSpreadSomthing(int categoryId,EnumObjectType objecType,EnumDoSomthing action,String name ,String remark,int status);
	
	/**
	 * 添加SpreadSomthingDetail
	 * @return
	 */
	SpreadSomthingDetail addSpreadSomthingDetail(int sortId,String title,String url,String remark,String outsideUrl,String pic_url,String media_id,String remid,String proId,String proName,String idSeq, int sort,int status,int type,int vipLevel);

	/**
	 * 获取SpreadSomthing
	 * @return
	 */
	SpreadSomthing getSpreadSomthing(int categoryId,int objecType,int status);
	
	/**
	 * 获取SpreSomthingDetail
	 * @param id
	 * @return
	 */
	SpreadSomthingDetail getSpreSomthingDetail(int id);
	
	/**
	 * 通过Id删除SpreaSomthingDetail
	 * @param id
	 * @return
	 */
	boolean deleteSpreadSomthingDetail(int id);
	
	/**
	 * 通过分类Id获取SpreaSomthing下面的全部SpreadSomthingDetail
	 * @param categoryId
	 * @return
	 */
	ResultFilter<SpreadSomthingDetail> getSomethingDetails(int categoryId);

	/**
	 * 根据分类ID和类型以及页面大小获取列表
	 * @param categoryId 分类ID
	 * @param objType 类型
	 * @param pageNo 当前页
	 * @param pageSize 页面大小
	 * @return
	 */
	ResultFilter<SpreadSomthing> getSomethings(int categoryId,int objType,int pageNo,int pageSize);
	
	/**
	 * 根据自定义Id  取消息
	 * @param sid
	 * @return
	 */
	SpreadSomthing getSpreadSomthingByIdSeq(int sid);
	
	/**
	 * 根据Id删除信息
	 * @param id
	 * @return
	 */
	boolean deleteSpreadSomething(int id);
	
	/**
	 * 删除SpreadsomethingDetail
	 * @param id
	 * @return
	 */
	boolean  deldeSomethingDetail(int id);
	
	/**
	 * 修改消息内容
	 * @param something
	 */
	void updateSomething(SpreadSomthing something);
	
	/**
	 * 修改消息
	 * @param detail
	 */
	void updateDomethingDetail(SpreadSomthingDetail detail);
	
	/**
	 * 上传图片
	 * @param detail
	 * @param file
	 * @return
	 */
	String setSpreadSomethingDetailIcon(SpreadSomthingDetail detail,
			MultipartFile file);
}
