/*
 * Spring service that stores messages, message types, templates and message task queues through
 * Hibernate, and drives task delivery through SendMsgService. Task rows and scheduled jobs are
 * linked only by the task's code, which insertMsgTask generates before saving and scheduling the
 * row. Enabling or disabling a task first resumes or stops the job and only then flips isEnabled,
 * while updateTaskQueueStatus records each delivery state change on the entity. Type queries walk
 * a three-level tree in which each level-2 or level-3 row points to its parent through parentCode.
 */
package com.ixletor.legion.msgcenter.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.hibernate.InExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.msgcenter.entity.Msg;
import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;
import com.ixletor.legion.msgcenter.entity.MsgTemplate;
import com.ixletor.legion.msgcenter.entity.MsgType;
import com.ixletor.legion.msgcenter.service.IMsgCenterService;
import com.ixletor.legion.msgcenter.util.UuidUtil;
import com.ixletor.legion.msgcenter.web.vo.DeleteStatusEnum;
import com.ixletor.legion.msgcenter.web.vo.EnableStatusEnum;
import com.ixletor.legion.msgcenter.web.vo.SendStatusEnum;
import com.ixletor.legion.msgcenter.web.vo.SendTypeEnum;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MsgCenterService extends BaseService implements IMsgCenterService{

	private static final Logger logger=LoggerFactory.getLogger(MsgCenterService.class);
	
	/**
	 * Every call passes the task's code, not its database id.
	 */
	@Resource
	private SendMsgService sendMsgService;
	
	/**
	 * Used only by createMsg.
	 */
	@Resource
	private MsgTypeUserService msgTypeUserService;
		
	
	/**
	 * 添加 消息到 消息中心
	 */
	public void createMsg(Msg msg){	
		// Saved first, then handed to msgTypeUserService; neither step is wrapped in try/catch, so
		// a failure from either reaches the caller.
		getHibernateGenericDao().save(msg);
		msgTypeUserService.sychNotReadedForMsgType(msg);
	}
	
	
	/**
	 * 根据任务编号，更新 是否有效 标识
	 * @param id
	 * @param isEnable
	 * @return
	 */
	private boolean updateTaskStatus(Integer id,boolean isEnable){
		// Parameters bind in the order isEnable then id; soft-deleted rows are not matched, so the
		// method returns false for them.
		String hql = "update MsgTaskQueue set isEnabled=?  WHERE hasDeleted = 0 and id=?";
		int num = this.getHibernateGenericDao().executeUpdate(hql,isEnable,id);
		
		return num > 0;
	}
	
	/**
	 * 设置消息任务
	 */
	public boolean setEnableStatus(Integer id, boolean isEnable) {
		MsgTaskQueue msgTaskQueue=this.getMsgTask(id);
		// A missing task or one with a blank code returns false before any job is touched.
		if(msgTaskQueue==null){
			return false;
		}
		String taskCode=msgTaskQueue.getCode();
		if(StringUtil.isEmpty(taskCode)){
			return false;
		}
		boolean result=false;
		// resumeTask returns false only when it throws; stopping ignores whether stopJob succeeded
		// and counts as success.
		if(isEnable){//需要重启
			result=this.resumeTask(msgTaskQueue);			
		}
		else{
			stopTask(msgTaskQueue);		
			result=true;
		}
		
		// Short-circuit: isEnabled is written only after the job step reported true, so a failed
		// resume leaves the flag as it was.
		return result&&updateTaskStatus(id,isEnable);
	}
	
	/**
	 * 获取二级消息类型
	 */
	public List<MsgType> getMsgTypeList(){
		// Returns level-2 types under every parent, unlike getMsgTypeListInLevel2, which narrows
		// by parentCode.
		return this.findBy("from MsgType where level=2 and hasDeleted=0");
	}
	

	/**
	 * 获取一级消息
	 */
	public List<MsgType> getMsgTypeListInLevel1(){
		return this.findBy("from MsgType where level=1 and hasDeleted=0");
	}
	
	/**
	 * 获取二级消息
	 */
	public List<MsgType> getMsgTypeListInLevel2(String type1code){
		return this.findBy("from MsgType where level=2 and hasDeleted=0 and parentCode=?",type1code);
	}
	
	/**
	 * 获取三级消息
	 */
	public List<MsgType> getMsgTypeListInLevel3(String typeCode){
		return this.findBy("from MsgType where level=3 and hasDeleted=0 and parentCode=?",typeCode);
	}
	
	
	public String getMsgTypeNameByTypeCode(String typeCode){	
		MsgType msgType= super.getObjectByProperty(MsgType.class, "typeCode", typeCode);
		// An unknown code yields an empty string, not null, so insertMsgTask stores "" as the type
		// name in that case.
		return null == msgType ? "" : msgType.getTypeName();
	}
	

	public MsgType getMsgTypeByTypeCode(String typeCode){
		return super.getObjectByProperty(MsgType.class, "typeCode", typeCode);
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public List<MsgType> getMsgTypeListByCodeArray(Set<String> typeCodeList) {
		// Null or empty input returns null, not an empty list.
		if(typeCodeList==null||typeCodeList.isEmpty()){
			return null;
		}
		// 每个类型编码对应一个绑定参数
		StringBuilder typeCodeStrBuilder=new StringBuilder();
		typeCodeStrBuilder.append("(");
		// One placeholder per code: a set of three builds "(?,?,?)", the trailing comma being
		// removed below; the set is non-empty here, so there is always a comma to remove.
		for(int i=0;i<typeCodeList.size();i++){
			typeCodeStrBuilder.append("?");
			typeCodeStrBuilder.append(",");
		}
		typeCodeStrBuilder.deleteCharAt(typeCodeStrBuilder.length()-1);
		typeCodeStrBuilder.append(")");
		// Unlike the level queries, no hasDeleted filter is applied; the set's array supplies
		// exactly as many values as there are placeholders.
		return (List<MsgType>)this.findBy("from MsgType where typeCode in "+typeCodeStrBuilder.toString(),typeCodeList.toArray());
	}


	@Override
	public Map<String, String> getMsgTypeCodeNameMapByCodeArray(Set<String> typeCodeList) {
		// Always returns a non-null map, empty when no code is given or none matches.
		Map<String, String> resultMap=new HashMap<String, String>();
		List<MsgType> msgTypeList=this.getMsgTypeListByCodeArray(typeCodeList);
		if(msgTypeList==null||msgTypeList.isEmpty()){
			return resultMap;
		}
		for(MsgType msgType:msgTypeList){
			// If two rows share a typeCode, the later one's name wins.
			resultMap.put(msgType.getTypeCode(), msgType.getTypeName());
		}
		return resultMap;
	}
	
	/**
	 * 获取消息模板
	 */
	@SuppressWarnings("unchecked")
	public List<MsgTemplate> getMsgTemplateList(){
		return (List<MsgTemplate>)this.findBy("from MsgTemplate where hasDeleted=0 and isEnabled=1");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<MsgTemplate> getMsgTemplateListByType1(String type1Code) {
		// All three template-by-type lookups keep only enabled, non-deleted templates.
		return (List<MsgTemplate>)this.findBy("from MsgTemplate where hasDeleted=0 and isEnabled=1 and type1_code=?",type1Code);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MsgTemplate> getMsgTemplateListByType2(String typeCode) {
		return (List<MsgTemplate>)this.findBy("from MsgTemplate where hasDeleted=0 and isEnabled=1 and type_code=?",typeCode);
	}
	
	public List<MsgTemplate> getMsgTemplateListByType3(String type3Code){
		return (List<MsgTemplate>)this.findBy("from MsgTemplate where hasDeleted=0 and isEnabled=1 and type3_code=?",type3Code);
	}

	/**
	 * 获取消息队列列表
	 */
	@SuppressWarnings("unchecked")
	public ResultFilter<MsgTaskQueue> getMsgTaskQueuePageList(Integer userId, int pageNo, int pageSize ){
		
		// Any non-null userId, including 0, adds a creator filter, while the overload below treats
		// 0 as no filter; the empty-string test never matches an Integer.
		HashMap<String,Object> propertyMap = new HashMap<String,Object>();
		if(null != userId && !"".equals(userId) ){
			propertyMap.put("creator", userId);
		}
		propertyMap.put("hasDeleted", false);
		
		Collection<HibernateExpression> expressions=this.formExpressionsByProperty(propertyMap, CompareType.Equal);
	    
		// Page size comes before page number in this call, the reverse of this method's parameter
		// order.
		return this.getObjects(MsgTaskQueue.class, expressions, pageSize, pageNo, false, "sendTime");
	}
	
	/**
	 * 获取消息队列列表
	 */
	@SuppressWarnings("unchecked")
	public ResultFilter<MsgTaskQueue> getMsgTaskQueuePageList(Integer creatorConditon,
			Date startDate, Date endDate, Integer sendStatusCondtion,int pageNo, int pageSize) {
		
		HashMap<String,Object> propertyMap = new HashMap<String,Object>();
		// Null or 0 means all creators.
		if(null != creatorConditon && creatorConditon != 0 ){
			propertyMap.put("creator", creatorConditon);
		}
		propertyMap.put("hasDeleted", false);
		HibernateExpression sendStatusExpression=null;
		// A null or 0 status widens to sendStatus IN (1, 2, 3); any other value, such as 2,
		// becomes the exact match sendStatus = 2.
		if(null == sendStatusCondtion || sendStatusCondtion == 0){
			sendStatusExpression= new InExpression("sendStatus",new Object[]{
				Integer.valueOf(1),Integer.valueOf(2),Integer.valueOf(3)
			});
		}else{
			propertyMap.put("sendStatus", sendStatusCondtion);
		}
				
	    Collection<HibernateExpression> expressions=this.formExpressionsByProperty(propertyMap, CompareType.Equal);
	    if(sendStatusExpression!=null){
	    	expressions.add(sendStatusExpression);
	    }
	    // Both date bounds are added unconditionally and are inclusive, so a task sent exactly at
	    // endDate is returned.
	    HibernateExpression beginDateExpression=	new CompareExpression("sendTime",startDate,CompareType.Ge);
	    expressions.add(beginDateExpression);
	    HibernateExpression endDateExpression=	new CompareExpression("sendTime",endDate,CompareType.Le);
	    expressions.add(endDateExpression);	
		return this.getObjects(MsgTaskQueue.class, expressions, pageSize, pageNo, false, "sendTime");
	}
	

	/**
	 * 获取消息模板列表
	 */
	@SuppressWarnings("unchecked")
	public ResultFilter<MsgTemplate> getMsgTemplatePageList(String templateCode,String templateName,Boolean isEnabled,int pageNo, int pageSize){		
		HashMap<String,Object> propertyMap = new HashMap<String,Object>();
		// templateCode must be non-blank to filter, but templateName only non-empty, so a
		// whitespace-only name still becomes a condition.
		if(StringUtils.isNotBlank(templateCode)){
			propertyMap.put("templateCode", templateCode);
		}
		if(null != templateName && !"".equals(templateName) ){
			propertyMap.put("templateName", templateName);
		}	
		
		// The code and name filters use Like; isEnabled and hasDeleted are appended afterwards as
		// exact matches.
		Collection<HibernateExpression> expressions=formExpressionsByProperty(propertyMap, CompareType.Like);
		if(isEnabled!=null){
			expressions.add(new CompareExpression("isEnabled", isEnabled, CompareType.Equal));
		}
		expressions.add(new CompareExpression("hasDeleted", false, CompareType.Equal));
	    return this.getObjects(MsgTemplate.class, expressions, pageSize, pageNo,false, "createTime");				
	}
	
	
	/**
	 * 获取消息模板对象
	 */
	public MsgTemplate getMsgTemplateById(int id){
		return this.getHibernateGenericDao().get(MsgTemplate.class, id);
	}
	
	/**
	 * 添加消息模板
	 * @param msgTemplate
	 * @return
	 */
	public boolean insertTemplate(MsgTemplate msgTemplate){
		// Any save failure is logged by its message only and reported as false instead of being
		// thrown.
		try {
			this.getHibernateGenericDao().save(msgTemplate);
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return false;
		}
	}
	

	/**
	 * 修改消息模板
	 */
	public void updateTemplate(MsgTemplate msgTemplate){
		this.updateObject(msgTemplate);
	}
	
	/**
	 * 修改消息模板
	 */
	public void updateTemplate(int id,String typeCode,String type3Code,String templateContent){
		// Changes only the type codes and content; there is no hasDeleted filter, and the
		// affected-row count is discarded, so a missing id passes silently.
		String hql = "update MsgTemplate set typeCode=?,type3Code=?,templateContent=? where id=?";
		this.getHibernateGenericDao().executeUpdate(hql,typeCode,type3Code,templateContent,new Integer(id));
	}
	
	/**
	 * 停止消息推送
	 * @param msgTaskQueue
	 */
	private void stopTask(MsgTaskQueue msgTaskQueue){	
		// The row is marked STOP only when stopJob reports success; otherwise its status is left
		// unchanged.
		boolean stopSucc=sendMsgService.stopJob(msgTaskQueue.getCode());
		if(stopSucc){
			updateTaskQueueStatus(msgTaskQueue,SendStatusEnum.STOP);
		}
	}
	
	private void startTask4Immediately(MsgTaskQueue msgTaskQueue){
		Integer sendType=msgTaskQueue.getSendType();
		LogUtils.addLog(sendType+" :sendType");
		// Acts only for immediate tasks; a null or other send type leaves the task untouched.
		if(sendType!=null&&sendType==SendTypeEnum.SEND_IMMEDIATELY.getValue()){
			sendMsgService.sendMsgImmediately(msgTaskQueue.getCode());//立即发送
			msgTaskQueue.setSendTime(new Date());
			// Status becomes SEND_SUCCESS as soon as sendMsgImmediately returns, with sendTime
			// reset to now.
			this.updateTaskQueueStatus(msgTaskQueue,SendStatusEnum.SEND_SUCCESS);
		}
	}
	
	/**
	 * 启动 消息任务队列
	 * @param msgTaskQueue
	 */
	private boolean startTask(MsgTaskQueue msgTaskQueue){
		// A null sendType does nothing yet returns true; the fixed-time path schedules the job
		// without changing the stored status.
		try {
			Integer sendType=msgTaskQueue.getSendType();
			if(sendType!=null){
				if(sendType==SendTypeEnum.SEND_IMMEDIATELY.getValue()){//立即发送
					startTask4Immediately(msgTaskQueue);
				}
				else{
					sendMsgService.sendMsgByFixTime(msgTaskQueue.getCode());
				}
			}	
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return false;
		}
	}
	
	/**
	 * 重新启动　消息任务
	 * @param msgTaskQueue
	 * @return
	 */
	private boolean resumeTask(MsgTaskQueue msgTaskQueue){
		// Unlike startTask, the fixed-time path resumes the existing job and resets sendTime to
		// now with status WAIT_SEND; any exception is logged and returned as false.
		try {
			Integer sendType=msgTaskQueue.getSendType();
			if(sendType!=null){
				if(sendType==SendTypeEnum.SEND_IMMEDIATELY.getValue()){//立即发送
					startTask4Immediately(msgTaskQueue);
				}
				else{
					sendMsgService.resumeTask4FixTime(msgTaskQueue.getCode());
					msgTaskQueue.setSendTime(new Date());
					this.updateTaskQueueStatus(msgTaskQueue,SendStatusEnum.WAIT_SEND);
				}
			}	
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return false;
		}
	}
	
	/**
	 * 更新消息队列状态
	 * @param msgTaskQueue
	 * @param sendStatusEnum
	 */
	public void updateTaskQueueStatus(MsgTaskQueue msgTaskQueue,SendStatusEnum sendStatusEnum){		
		// Mutates the given entity before persisting it: hasDeleted is backfilled when null, and
		// modifyTime is always set to now.
		msgTaskQueue.setSendStatus(sendStatusEnum.getValue());
		Boolean hasDeleted=msgTaskQueue.getHasDeleted();
		if(hasDeleted==null){
			msgTaskQueue.setHasDeleted(DeleteStatusEnum.NOT_DELETE.getValue());
		}
		msgTaskQueue.setModifyTime(new Date());
		this.updateObject(msgTaskQueue);
	}
	
	/**
	 * 插入消息队列
	 * @param msgTaskQueue
	 * @return
	 */
	public boolean insertMsgTask(MsgTaskQueue msgTaskQueue){
		try {
			LogUtils.addLog("msgTaskQueue 开始="+JSONUtils.object2Json(msgTaskQueue));
			// A fresh code always replaces any incoming one; it is the key later passed to
			// SendMsgService.
			msgTaskQueue.setCode(UuidUtil.genUUID32());
			Integer sendStatus=msgTaskQueue.getSendStatus();
			// A null or 0 status defaults to WAIT_SEND; null enabled, hasDeleted and sendTime get
			// defaults too, so for example sendTime becomes now.
			if(sendStatus==null||sendStatus==0){
				msgTaskQueue.setSendStatus(SendStatusEnum.WAIT_SEND.getValue());
			}
		
			Boolean enabledStatus=msgTaskQueue.getEnabled();
			if(enabledStatus==null){
				msgTaskQueue.setEnabled(EnableStatusEnum.ENABLE.getValue());
			}
			Boolean hasDeleted=msgTaskQueue.getHasDeleted();
			if(hasDeleted==null){
				msgTaskQueue.setHasDeleted(DeleteStatusEnum.NOT_DELETE.getValue());
			}
			Date sendTime=msgTaskQueue.getSendTime();
			if(sendTime==null){
				msgTaskQueue.setSendTime(new Date());
			}
			msgTaskQueue.setCreateTime(new Date());
			msgTaskQueue.setModifyTime(new Date());
			
			// 根据类型编码获取类型名称
			String typeName = this.getMsgTypeNameByTypeCode(msgTaskQueue.getTypeCode());
			// 设置类型名称
			msgTaskQueue.setTypeName(typeName);
			
			// The row is saved before any send or scheduling call; an exception from either is
			// caught and returned as false.
			this.getHibernateGenericDao().save(msgTaskQueue);			
			Integer sendType=msgTaskQueue.getSendType();
			if(sendType!=null){
				if(sendType==SendTypeEnum.SEND_IMMEDIATELY.getValue()){//立即发送
					// This overwrites the WAIT_SEND default with SEND_SUCCESS and resets sendTime.
					startTask4Immediately(msgTaskQueue);//立即发送
				}
				else{
					sendMsgService.sendMsgByFixTime(msgTaskQueue.getCode());
				}
			}					
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return false;
		}
	}
	
	/**
	 * 获取消息任务队列项
	 */
	public MsgTaskQueue getMsgTask(Integer id) {
		return this.getHibernateGenericDao().get(MsgTaskQueue.class, id);
	}

	public MsgTaskQueue getMsgTaskQueueByTaskCode(String taskCode) {
		// A blank code returns null without querying.
		if(StringUtils.isBlank(taskCode)){
			return null;
		}
		List resultList=this.findBy("from MsgTaskQueue where code=?", taskCode);
		if(resultList==null||resultList.size()==0){
			logger.error("MsgTaskQueue not exsits,taskCode is"+taskCode);
			return null;
		}
		// If several rows share the code, the first one returned is used.
		return (MsgTaskQueue)resultList.get(0);
	}
	
	
}
