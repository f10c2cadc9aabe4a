package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.weixin.entity.WeixinImageText;
import com.ixletor.legion.weixin.entity.WeixinReply;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendKefuMessage;
import mp.weixin.WXpublic.BaseSendMessage;

import org.springframework.web.multipart.MultipartFile;

/**
 * Keyword-reply service for the public accounts. It stores replies and their image-text articles,
 * and builds the outgoing passive or customer-service messages for an incoming message. Keyword
 * lookups always take the public account type together with the key.
 */
public interface ICoreService {

	/**
	 * 根据关键词查找关联结果 微信对接拿到这个英文后查询返回结果
	 * 
	 * @param key
	 *            关键词
	 * @return
	 */
	WeixinReply getReplyByKey(String key, EnumWeixinPublicType publicType);

	/**
	 * 根据关键词查找所有关联结果 微信对接回复消息
	 */
	List<WeixinReply> getReplyAllByKey(String key, EnumWeixinPublicType publicType);

	/**
	 * 获取回复实体
	 * 
	 * @param id
	 *            回复ID
	 * @return
	 */
	WeixinReply getReplayById(int id);

	/**
	 * 添加一个回复内容
	 * 
	 * @param name
	 *            回复名称
	 * @param title
	 *            标题
	 * @param content
	 *            文本内容
	 * @param description
	 *            描述
	 * @param pic_url
	 *            图片url
	 * @param url
	 *            链接
	 * @param mediaId
	 *            媒体ID
	 * @param remark
	 *            备注
	 * @param publicType
	 *            公众号类别
	 * @param sendType
	 *            回复类型
	 * @return 回复实体类
	 */
	WeixinReply addReplay(String name, String title, String content, String description, String pic_url, String url, String mediaId, String remark, EnumWeixinPublicType publicType, BaseSendMessage.SendTypeEnum sendType);

	/**
	 * 分页显示关键词
	 * 
	 * @param publicType
	 *            公众号类别
	 * @param pageNo
	 *            当前页
	 * @param pageSize
	 *            每页大小
	 * @return
	 */
	ResultFilter<WeixinReply> listReply(EnumWeixinPublicType publicType, int pageNo, int pageSize);

	/**
	 * 分页显示关键词
	 * 
	 * @param publicType
	 *            公众号类别
	 * @param pageNo
	 *            当前页
	 * @param pageSize
	 *            每页大小
	 * @param keyword关键词
	 * @return
	 */
	ResultFilter<WeixinReply> listReply(EnumWeixinPublicType publicType, int pageNo, int pageSize,
			String keyword);

	/**
	 * Saves changes to a reply entity that was already loaded. addReplay creates a new one from
	 * separate fields.
	 */
	void update(WeixinReply reply);

	/**
	 * Second reply-by-id lookup next to getReplayById; both take the int id and return a
	 * WeixinReply.
	 */
	WeixinReply get(int id);

	/**
	 * 删除一个项目
	 * 
	 * @param id
	 */
	void delete(int id);

	/**
	 * No public account type is passed here, only the id of the owning reply.
	 */
	WeixinImageText addArticle(String title, String description, String url, String picUrl,
			int replyId);

	/**
	 * Finds articles through a keyword on one account; the overload below finds them through a
	 * reply id.
	 */
	List<WeixinImageText> getAtricles(EnumWeixinPublicType publicType, String key);
	
	/**
	 * publicType is passed alongside replyId, even though the reply id alone names the reply.
	 */
	List<WeixinImageText> getAtricles(EnumWeixinPublicType publicType,int replyId);

	void updateArticle(WeixinImageText article);
	
	/**
	 * Takes the article's own id, not the id of its reply.
	 */
	void deleteArticle(int id);
	
	/**
	 * Loads by article id; getArticleBySeq looks up by sequence instead.
	 */
	WeixinImageText getArticle(int id);
	/**
	 * 交换回复的顺序
	 * @param replyId1
	 * @param replyId2
	 */
	void exchangeSeq(int replyId1, int replyId2);
	
	/**
	 * 通过顺序拿到文本
	 * @param seq
	 * @return
	 */
	WeixinImageText getArticleBySeq(int seq);

	/**
	 * 通过关键词获取返回的处理信息
	 * @param key
	 * @param publicType 
	 * @return
	 */
	BaseSendMessage getSendMessageByKey(String key, EnumWeixinPublicType publicType, EnumWeixinSiteType siteType, BaseReceiveMessage baseReceiveMessage);

	/**
	 * 获取默认信息接口
	 * @param key
	 * @param publicType
	 * @param webSite
	 * @return
	 */
	BaseSendMessage getDefalutSendMessageByKey(
			String key,
			EnumWeixinPublicType publicType,
			EnumWeixinSiteType webSite,
			BaseReceiveMessage baseReceiveMessage
			);

	/**
	 * 客服信息接口
	 * @param key
	 * @param publicType
	 * @param siteType
	 * @return
	 */
	List<BaseSendKefuMessage> getSendMessageByKeFuKey(String key, EnumWeixinPublicType publicType, EnumWeixinSiteType siteType, BaseReceiveMessage baseReceiveMessage);

	/**
	 * 回复转换成baseSendMsg
	 * @param reply 
	 * @return
	 */
	BaseSendMessage replayTransformBaseMessage(WeixinReply reply, BaseReceiveMessage baseReceiveMessage);

	/**
	 * 回复列表转换成客服消息
	 * @param replies
	 * @return
	 */
	List<BaseSendKefuMessage> replayTransformBaseKeFuMessage(List<WeixinReply> replies, BaseReceiveMessage baseReceiveMessage);

	/**
	 * 删除所有信息
	 * @return
	 */
	boolean deleteReply();

	/**
	   * 论坛搜索 书名
	   * @param txt
	   * @param objectType
	   * @return
	   */
	public List newSearchAction(String txt, EnumObjectType objectType);

	/**
	 * 默认的返回值
	 * @param data
	 * @param baseReceiveMessage
	 * @return
	 */
	BaseSendMessage getDefaultSendMessage(String data, BaseReceiveMessage baseReceiveMessage,
			EnumWeixinPublicType publicType, EnumWeixinSiteType siteType);

	//set图文消息的icon
    String setImageTextIcon(WeixinImageText article, MultipartFile file);
    
    /**
     * 获取推荐位图书信息
     * @return 
     */
    List<Book> getRecommendBook();
    
    /**
     * 阅读看点反馈消息
     */
    BaseSendMessage kandianReply(BaseReceiveMessage baseReceiveMessage, int sceneId, EnumWeixinPublicType publicType);

}
