package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.IAttributeCallBackService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.vo.BookReplyVo;
import com.ixletor.legion.manage.service.IInspectCallBackService;
import com.ixletor.legion.manage.service.IInspectionCallBackService;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.writing.review.entity.Reply;

import java.util.Date;
import java.util.List;

/**
 * <p>IReplyService.java</p> 
 * <pre>评论服务工程</pre>
 *
 */
public interface IReplyService extends IInspectionCallBackService,IObjectCallBackService,IInspectCallBackService,IAttributeCallBackService{

	/**
	 * 发表评论
	 * @param userId			用户Id
	 * @param objectId			目标Id，根据目标类型，可以是作品、评论、人物传记、关注、文章等
	 * @param objectType		目标对象类型
	 * @param parentId			被回复评论的Id
	 * @param parentType		被回复评论类型
	 * @param title				标题
	 * @param content			内容
	 * @return 
	 */
	public Reply addReply(int userId, int objectId, EnumObjectType objectType, int parentId, EnumObjectType parentType, String title, String content) throws LegionException;

	/**
	 * 发表评论
	 * @param userId				用户Id
	 * @param objectId				目标Id
	 * @param objectType			目标类型
	 * @param parentId				被评论评论Id
	 * @param parentType			被评论评论类型
	 * @param title					评论标题
	 * @param content				评论内容
	 * @param createTime			评论创建时间
	 * @param status				评论状态
	 * @return
	 * @throws LegionException 
	 */
	public Reply addReply(int userId, int objectId, EnumObjectType objectType, int parentId, EnumObjectType parentType, String title, String content, Date createTime, byte status) throws LegionException;

	/**
	 * 更新评论
	 * @param reply  评论实例
	 * @return	Reply	评论实例
	 */
	public Reply updateReply(Reply reply);

	/**
	 * 删除评论
	 * @param replyId		评论Id
	 * @return				删除成功/失败
	 */
	public boolean delReply(int replyId);
	
	/**
	 * 删除帖子
	 * @param objectId		帖子Id
	 * @param operatorId	操作者Id
	 * @param ip			操作者Ip
	 * @return				删除成功 true/失败 false
	 */
	public boolean delObjectReply(int objectId,int operatorId, String ip);

	/**
	 * 获取目标的全部评论
	 * @param objectId
	 * @param objectType
	 * @param page
	 * @param rp
	 * @return
	 */
	public ResultFilter<Reply> listReply(int objectId,EnumObjectType objectType,int page, int rp);
	
	/**
	 * Takes the same arguments as listReply(objectId, objectType, page, rp) and returns the same
	 * ResultFilter<Reply>, so callers can swap the two without other changes.
	 */
	public ResultFilter<Reply> listReplyByAsc(int objectId,EnumObjectType objectType,int page, int rp);
	
	/**
	 * visible is a Boolean wrapper, so null is a third value next to true and false; unlike the
	 * other listings this one returns BookReplyVo, keyed by both userId and bookId.
	 */
	public ResultFilter<BookReplyVo> listBookReplyVo(int userId,int bookId,EnumObjectType objectType,int page, int rp,Boolean visible);

	/**
	 * Takes only objectId with no EnumObjectType, unlike listReply, so objects of different types
	 * that share an id are not told apart by the arguments.
	 */
	public ResultFilter<Reply> listReplyById(int objectId,int page, int rp);

	/**
	 * 获取目标的全部评论
	 * @param objectId
	 * @param objectType
	 * @param dec
	 * @param page
	 * @param rp
	 * @return
	 */
	public ResultFilter<Reply> listReplyByOrder(int objectId,EnumObjectType objectType,boolean dec,int page, int rp);

	/**
	 * 按目标获取目标评论总数(从属性服务获取)
	 * @param objectId		目标Id
	 * @param objectType	目标类型
	 * @return
	 */
	public int getReplyCount(int objectId,EnumObjectType objectType);

	/**
	 * 根据时间，得到目标的评论总数，实时读数据库
	 * @param objectId
	 * @param objectType
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public int getReplyNum(int objectId,EnumObjectType objectType,Date beginTime,Date endTime);

	/**
	 * 获取评论总数（从数据库获取）
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public int getReplyCountNew(int objectId,EnumObjectType objectType);

	/**
	 * 获取评论实例
	 * @param replyId	评论Id
	 * @return
	 */
	public Reply getReply(int replyId);
	
	/**
	 * 删除用户的评论:将删除标记siteStatus 设置true
	 * @param userId
	 */
	public void delUserReply(int userId);
	
	/**
	 * 获取作品的全部评论
	 * @param bookId
	 * @param first
	 * @param max
	 * @return
	 */
	public List<Reply> listReply(int bookId,int first, int max);

	/**
	 * 读取用户的评论列表
	 * @param userId
	 * @param objectType
	 * @param parentId
	 * @param page
	 * @param rp
	 * @return
	 */
	public ResultFilter<Reply> listReplyByUser(int userId, EnumObjectType objectType, int parentId, int page, int rp);
}
