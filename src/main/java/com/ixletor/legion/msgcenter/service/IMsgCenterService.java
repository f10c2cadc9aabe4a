package com.ixletor.legion.msgcenter.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.msgcenter.entity.Msg;
import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;
import com.ixletor.legion.msgcenter.entity.MsgTemplate;
import com.ixletor.legion.msgcenter.entity.MsgType;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Message center operations: tasks in MsgTaskQueue, MsgType entries at levels 1 to 3 linked by
 * parentCode, and MsgTemplate records. In MsgCenterService, getMsgTypeListByCodeArray returns null
 * for null or empty input, and getMsgTypeNameByTypeCode returns an empty string for an unknown
 * code.
 */
public interface IMsgCenterService {
	
	/**
	 * 根据消息任务队列编码获取任务
	 * @param taskCode
	 * @return
	 */
	MsgTaskQueue getMsgTaskQueueByTaskCode(String taskCode);

	/**
	 * 分页查询 消息任务信息
	 * 
	 * @param creatorConditon
	 * @param startDate
	 * @param endDate
	 * @param sendStatusCondtion
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	ResultFilter<MsgTaskQueue> getMsgTaskQueuePageList(
			Integer creatorConditon, Date startDate, Date endDate,
			Integer sendStatusCondtion, int pageNo, int pageSize);

	/**
	 * Shorter overload: filters only by creator and hasDeleted=false, with no date or send-status
	 * limits, ordered on sendTime. Only a null creator skips the creator filter here. The longer
	 * overload also treats 0 as any creator and, without a status, keeps only statuses 1, 2 and 3.
	 */
	ResultFilter<MsgTaskQueue> getMsgTaskQueuePageList(
			Integer creatorConditon, int pageNo, int pageSize);

	/**
	 * 插入消息任务队列
	 * @param msgTask
	 * @return
	 */
	boolean insertMsgTask(MsgTaskQueue msgTask);

	/**
	 * 获取消息任务
	 * @param id
	 * @return
	 */
	MsgTaskQueue getMsgTask(Integer id);

	/**
	 * 设置消息任务是否有效
	 * @param id
	 * @param isEnable
	 * @return
	 */
	boolean setEnableStatus(Integer id, boolean isEnable);
	
	/**
	 * 获取消息二级类型
	 * @return
	 */
	List<MsgType> getMsgTypeList();
	
	/**
	 * 根据给定的消息类型Code列表取出对应消息类型
	 * @param typeCodeList
	 * @return
	 */
	List<MsgType> getMsgTypeListByCodeArray(Set<String> typeCodeList);
	
	/**
	 * 根据给定的消息类型Code列表取出Code与Name的map对应关系
	 * @param typeCodeList
	 * @return
	 */
	Map<String,String> getMsgTypeCodeNameMapByCodeArray(Set<String> typeCodeList);
	
	/**
	 * 获取消息一级类型
	 * @return
	 */
	List<MsgType> getMsgTypeListInLevel1();
	
	/**
	 *获取消息tree二级类型
	 * @return
	 */
	List<MsgType> getMsgTypeListInLevel2(String type1code);
	
	/**
	 *获取消息tree三级类型
	 * @param typeCode
	 * @return
	 */
	List<MsgType> getMsgTypeListInLevel3(String typeCode);
	
	/**
	 * 获取所有消息模板
	 * @return
	 */
	List<MsgTemplate> getMsgTemplateList();
	
	/**
	 * 根据一级类型code获取消息模板
	 * @param type1Code
	 * @return
	 */
	public List<MsgTemplate> getMsgTemplateListByType1(String type1Code);
	
	/**
	 * 根据二级类型code获取消息模板
	 * @param typeCode
	 * @return
	 */
	public List<MsgTemplate> getMsgTemplateListByType2(String typeCode);
	
	/**
	 * 根据三级类型code获取消息模板
	 * @param type3Code
	 * @return
	 */
	public List<MsgTemplate> getMsgTemplateListByType3(String type3Code);
	
	/**
	 * 分页获取消息模板列表
	 * @param templateCode
	 * @param templateName
	 * @param isEnabled
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	ResultFilter<MsgTemplate> getMsgTemplatePageList(String templateCode,String templateName,Boolean isEnabled,int pageNo,int pageSize);
	
	/**
	 * 通过模板id获取模板
	 * @param id
	 * @return
	 */
	public MsgTemplate getMsgTemplateById(int id);
	
	/**
	 * 更新模板信息
	 * @param msgTemplate
	 */
	public void updateTemplate(MsgTemplate msgTemplate);
	
	/**
	 * 更新模板信息
	 * @param id
	 * @param typeCode
	 * @param type3Code
	 * @param templateContent
	 */
	public void updateTemplate(int id,String typeCode,String type3Code,String templateContent);
	
	/**
	 * 生成消息到消息中心
	 * @param msg
	 */
	public void createMsg(Msg msg);
	
	/**
	 * 根据类型code获取类型 
	 * @param typeCode
	 * @return
	 */
	public MsgType getMsgTypeByTypeCode(String typeCode);
	
	/**
	 * 根据消息类型Code获取消息类型Name
	 * @param typeCode
	 * @return
	 */
	public String getMsgTypeNameByTypeCode(String typeCode);
}
