package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.entity.WeixinImageText;
import com.ixletor.legion.weixin.entity.WeixinKey;
import com.ixletor.legion.weixin.entity.WeixinReply;
import com.ixletor.legion.weixin.entity.WeixinReplyKey;
import com.ixletor.legion.weixin.entity.WeixinRule;

import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * 微信相关的service
 * 
 */
public interface IWechatService {

	/**
	 * 添加一个回复关键字
	 * 
	 * @param key
	 */
	void addKey(WeixinKey key);
	/**
	 * 编辑回复关键字
	 * 
	 * @param id
	 * @param ownid
	 */
	WeixinKey editKey(int id,String ownid);
	/**
	 * 删除一个回复关键字
	 * 
	 * @param id
	 */
	WeixinKey deleteKey(int id);
	
	/**
	 * 获取回复关键字
	 * 
	 * @param id
	 */
	WeixinKey getKey(int id);
	/**
	 * 通过关键字获取回复信息
	 * 
	 * @param publicType公众号类型
	 */
	WeixinKey getKey(EnumWeixinPublicType publicType,String key);
	/**
	 * 获得一个关联的回复关键字
	 * @param replyId 回复Id
	 * @return 关联关系
	 */
	List<WeixinReplyKey> getReplyKeyByGroup(int replyId);
	
	/**
	 * 获得一个回复的文本
	 * @param replyId 回复Id
	 * @return 文本列表
	 */
	List<WeixinImageText> getArticlesByReplyId(int replyId);
	
	/**
	 * 分页显示关键字
	 * @param publicType 微信公众号类型
	 * @param pageNo 当前页
	 * @param pageSize页面大小
	 * @param keyword关键字查询
	 * @return 简单分页实体
	 */
	ResultFilter<WeixinKey> getKeyList(EnumWeixinPublicType publicType,int pageNo,int pageSize,String keyword);

	/**
	 * 分页显示规则 
	 * @param publicType 信息类型
	 * @param pageNo 当前页
	 * @param pageSize 页面大小
	 * @param keyword 关键字查询
	 * @return 简单分页实体
	 */
	ResultFilter<WeixinRule> getRuleList(EnumWeixinPublicType publicType,int pageNo,int pageSize,String keyword);
	
	
	/**
	 * 根据id 获取WeixinRule对象信息
	 * @param id
	 * @return
	 */
	WeixinRule getWeixinRule(int id);
	
	/**
	 * 根据id回复对象
	 * @param id
	 * @return
	 */
	WeixinReply getWeixinReply(int id);
	
	
	/**
	 * 索引关键字通过publictype
	 * @param publicType 公众号类型
	 * @return 存在可用关联关系的关键字信息
	 */
	List<WeixinKey> getUsableKeys(EnumWeixinPublicType publicType);
	
	/**
	 * 索引回复通过publictype 仅仅包含一个回复 并且存在图文消息
	 * @param publicType 公众号类型
	 * @return 存在可用关联关系的回复信息
	 */
	List<WeixinReply> getUsableReply(EnumWeixinPublicType publicType);
	
	/**
	 * 添加一个关联关系
	 * @param publicType 公众号类型
 	 * @param remark 备注信息
	 * @param rule 规则
	 * @param reply 回复
	 */
	void addReplyKey(EnumWeixinPublicType publicType,String remark,String rule , String reply);
	/**
	 * 编辑一个关联关系
	 * @param publicType 公众号类型
	 * @param id 关联关系id
 	 * @param remark 备注信息
	 * @param rule 规则
	 * @param reply 回复
	 */
	void editReplyKey(EnumWeixinPublicType publicType,int id,String remark, String rule , String reply);
	
	/**
	 * 删除一个关联关系
	 * @param id
	 */
	void deleteReplyKey(int id);

	/**
	 * 判断关键词是否唯一
	 * @param publicType
	 * @param key
	 * @return
	 */
	boolean checkKeyUnique(EnumWeixinPublicType publicType, String key);

	/**
	 * 导入微信sql-excel
	 * @param json
	 * @param publicType
	 */
	void importWechatInfo(JsonNode json, Byte publicType);

	/**
	 * 导入用户自定义回复excel
	 * @param pullString
	 * @param fileName 
	 * @param publicType 
	 */
	boolean importReplyInfo(String pullString, String fileName, EnumWeixinPublicType publicType);
	
	/**
	 * 根据关键字获取回复信息
	 */
	WeixinReplyKey getReplyByKey(String keyword, EnumWeixinPublicType publicType);
	
	/**
	 * temp--更新文章url
	 */
	void temp(int wid);
	
}
