/*
 * Manages keyword auto-reply data for one public account type: keywords (WeixinKey), replies
 * (WeixinReply, with image-text articles), rules (WeixinRule) and WeixinReplyKey rows that tie a
 * reply and a key to a rule id held in the group field. A status byte drives the lifecycle of keys
 * and replies: 0 means free to attach, 1 means bound to a rule, and -1 means soft-deleted.
 * addReplyKey and editReplyKey both go through saveRules, which writes one link per key-reply pair
 * and sets the bound items to 1; editReplyKey and deleteReplyKey first reset linked items to 0.
 * getRuleList reads the links back to fill each page of rules with key text and replies.
 * importWechatInfo and importReplyInfo build the same structures from imported data.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.entity.WeixinImageText;
import com.ixletor.legion.weixin.entity.WeixinKey;
import com.ixletor.legion.weixin.entity.WeixinReply;
import com.ixletor.legion.weixin.entity.WeixinReplyKey;
import com.ixletor.legion.weixin.entity.WeixinRule;
import com.ixletor.legion.weixin.service.IWechatService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.springframework.stereotype.Service;

@Service
public class WechatService extends BaseService implements IWechatService {
	
	/**
	 * 添加关键字
	 */
	@Override
	public void addKey(WeixinKey entity) {
		this.addObject(entity);
	}

	/**
	 * 修改关键字
	 */
	@Override
	public WeixinKey editKey(int id, String key) {
		WeixinKey entity = getKey(id);
		entity.setKey(key);
		this.updateObject(entity);
		return entity;
	}

	/**
	 * 删除关键字
	 */
	@Override
	public WeixinKey deleteKey(int id) {
		WeixinKey entity = getKey(id);
		// Soft delete: the row stays, and both checkKeyUnique and getKey(type, key) skip it
		// through their status!=-1 condition.
		entity.setStatus((byte) -1);
		this.updateObject(entity);
		return entity;
	}
	
	/**
	 * 获取一个关键字对象
	 */
	@Override
	public WeixinKey getKey(int id) {
		return getObject(WeixinKey.class, id);
	}
	
	/**
	 * 根据规则id获取wx规则对象
	 */
	@Override
	public WeixinRule getWeixinRule(int ruleId){
		return getObject(WeixinRule.class, ruleId);
	}
	
	/**
	 * 获取回复体对象
	 */
	@Override
	public WeixinReply getWeixinReply(int replyId){
		return getObject(WeixinReply.class, replyId);
	}
	
	
	/**
	 * 根据rplyid获取图文消息
	 */
	@Override
	public List<WeixinImageText> getArticlesByReplyId(int replyId){
		// Only articles with status 0 are returned for the reply.
		return this.findBy("from WeixinImageText where replyId=? and status=?",replyId,(byte)0);
	}
	
	/**
	 * 获取关键字列表
	 */
	@Override
	public ResultFilter<WeixinKey> getKeyList(EnumWeixinPublicType type, int pageSize, int pageNum, String key) {
		Map<String, Object> propertyMap = new HashMap<String, Object>();

		// Type is always filtered; key is added only when non-empty, so a blank key lists every
		// key of the type, and a given key must match exactly (CompareType.Equal).
		propertyMap.put("type", (byte)type.getValue());
		if (key != null && !"".equals(key)) {
			propertyMap.put("key", key);
		}
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<WeixinKey> keys = this.getObjects(WeixinKey.class, expressions, pageSize, pageNum, false, "id");
	
		return keys;
	}

	/**
	 * 根据rule id 获取相应的关联表数据
	 */
	@Override
	public List<WeixinReplyKey> getReplyKeyByGroup(int ruleId){
		// The group column holds the rule id, as getRuleList shows by filtering rules on id =
		// getGroup().
		return this.findBy("from WeixinReplyKey where group=?", ruleId);
	}
	
	/**
	 * 根据条件 获取规则
	 */
	@Override
	public ResultFilter<WeixinRule> getRuleList(EnumWeixinPublicType type, int pageSize, int pageNum, String key){
		Integer groupId = null;
		
		// Keyword search resolves to a single rule: the first key of this type with that exact
		// text, then its first link, whose group becomes the rule id.
		if(key != null && !"".equals(key)){
			List<WeixinKey> keyList = this.findBy("from WeixinKey where type=? and key=?", (byte)type.getValue(),key);
			if(keyList != null && !keyList.isEmpty()){
				WeixinKey wk = keyList.get(0);
				List<WeixinReplyKey> wrkList = this.findBy("from WeixinReplyKey where keyId=?", wk.getId());
				if(wrkList != null && !wrkList.isEmpty()){
					WeixinReplyKey wrk = wrkList.get(0);
					groupId = wrk.getGroup();
				}
			}
		}
		
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		// When the keyword or its link is not found, groupId stays null and the list is not
		// narrowed, so all status 0 rules of the type are returned.
		if(groupId != null){
			propertyMap.put("id", groupId);
		}

		propertyMap.put("type", (byte)type.getValue());
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<WeixinRule> rules = this.getObjects(WeixinRule.class, expressions, pageSize, pageNum, false, "createTime");
		
		if(rules != null && rules.getItems() != null){
			for(WeixinRule rule : rules.getItems()){
				int rid = rule.getId();
				List<WeixinReplyKey> wrkList = getReplyKeyByGroup(rid);
				if(wrkList != null && !wrkList.isEmpty()){
					// Keyed by key id, so a rule with 2 keys and 3 replies (6 links) still shows
					// each key text once; texts end with a full-width semicolon and are joined in
					// HashMap order, not link order.
					Map<Integer,String> keyMap = new HashMap<Integer,String>();
					List<WeixinReply> replys = new ArrayList<WeixinReply>();
					for(WeixinReplyKey wrk : wrkList){
						WeixinKey wk = getKey(wrk.getKeyId());
						// A link whose key comes back null is skipped entirely, so its reply is
						// not added either.
						if(wk == null){
							continue;
						}
						keyMap.put(wk.getId(), wk.getKey() + "；");
						// The reply is loaded once per link, so the same reply is added once for
						// each key that shares it.
						WeixinReply reply = getObject(WeixinReply.class,wrk.getReplyId());
						List<WeixinImageText> lists = getArticlesByReplyId(reply.getId());
						reply.setArticles(lists);
						replys.add(reply);
					}
					StringBuilder keys = new StringBuilder();
					for(Iterator<String> iter = keyMap.values().iterator();iter.hasNext();){
						keys.append(iter.next());
					}
					
					// Collapses duplicates by reply id: the 6 entries from 2 keys × 3 replies
					// become 3, in HashMap order.
					if(replys!=null&&replys.size()>1){
						Map<Integer,WeixinReply> temp = new HashMap<Integer,WeixinReply>();
						for(WeixinReply reply : replys){
							temp.put(reply.getId(), reply);
						}
						replys.clear();
						replys.addAll(temp.values());
					}
					
					// Rules with no links keep keys and replys unset.
					rule.setKeys(keys.toString());
					rule.setReplys(replys);
				}
			}
		}
		
		return rules;
	}
	

	/**
	 * 获取可用的key
	 */
	@Override
	public List<WeixinKey> getUsableKeys(EnumWeixinPublicType type) {
		// Status 0 means not yet bound to any rule; newest id first.
		return this.findBy("from WeixinKey where type=? and status=0 order by id desc", (byte)type.getValue());
	}

	/**
	 * 获取可用的回复
	 */
	@Override
	public List<WeixinReply> getUsableReply(EnumWeixinPublicType type) {
		return this.findBy("from WeixinReply where type=? and status=0 order by id desc", (byte)type.getValue());
	}
	
	/**
	 * 批量保存规则与key、回复的关联，并将相应key和回复标记为已使用
	 */
	private void saveRules(int ruleId ,String keyIds,String replyIds){
		// Example: keyIds "3,5" and replyIds "7" give links (7,3) and (7,5), set keys 3 and 5 and
		// reply 7 to status 1, and save all of them in one saveOrUpdateAll call. A non-numeric or
		// empty element makes Integer.valueOf throw before anything is saved.
		String[] keyIdArr = keyIds.split(",");
		String[] replyIdArr = replyIds.split(",");

		List<Object> objList = new ArrayList<Object>();
		if(replyIdArr != null && replyIdArr.length > 0 && keyIdArr != null && keyIdArr.length > 0){
			for(String keyStr : keyIdArr){
				int keyId= Integer.valueOf(keyStr);
				for(String replyStr : replyIdArr){
					int replyId = Integer.valueOf(replyStr);
					WeixinReplyKey entity = new WeixinReplyKey(replyId,keyId,ruleId);
					objList.add(entity);
				}
			}
			for(String keyStr : keyIdArr){
				int keyId= Integer.valueOf(keyStr);
				WeixinKey wk = getKey(keyId);
				wk.setStatus((byte)1);
				objList.add(wk);
			}
			for(String replyStr : replyIdArr){
				int replyId = Integer.valueOf(replyStr);
				WeixinReply wr = getObject(WeixinReply.class, replyId);
				wr.setStatus((byte)1);
				objList.add(wr);
			}
		}
		
		this.getHibernateGenericDao().saveOrUpdateAll(objList);
	}
	
	
	/**
	 * 添 加规则
	 */
	@Override
	public void addReplyKey(EnumWeixinPublicType type, String ruleName, String keyIds, String replyIds){
		WeixinRule rule = new WeixinRule(ruleName,(byte)type.getValue(),new Date(),(byte)0);
		// The rule is saved first and its id is read afterwards, so the links get the id the save
		// produced.
		this.addObject(rule);
		
		int ruleId = rule.getId();
		saveRules(ruleId,keyIds,replyIds);
	}
	
	/**
	 * 修改规则，暂时先用删除规则，然后再添加规则来实现
	 */
	@Override
	public void editReplyKey(EnumWeixinPublicType type, int ruleId, String ruleName, String keyIds, String replyIds){
		// The rule keeps its row and id; only the name changes.
		WeixinRule rule = getObject(WeixinRule.class,ruleId);
		rule.setRuleName(ruleName);
		this.updateObject(rule);
		
		// Every item in the old links goes back to 0 before the links are deleted; saveRules then
		// sets the newly chosen items to 1, so an item kept across the edit ends at 1. Running
		// saveRules before this loop would leave kept items at 0.
		List<WeixinReplyKey> rkList = getReplyKeyByGroup(rule.getId());
		if(rkList != null && !rkList.isEmpty()){
			for(WeixinReplyKey wrk : rkList){
				WeixinKey wk = getKey(wrk.getKeyId());
				wk.setStatus((byte)0);
				this.updateObject(wk);   //恢复key
				
				WeixinReply wr = getObject(WeixinReply.class, wrk.getReplyId());
				wr.setStatus((byte)0);
				this.updateObject(wr);     //恢复回复体
			}
		}
		this.deleteObjects(rkList);      //先删除与这个规则对应的关联
		
		saveRules(rule.getId(),keyIds,replyIds);
	}
	
	/**
	 * 删除规则：恢复关联的key和reply的状态，再将规则标记为删除
	 */
	@Override
	public void deleteReplyKey(int ruleId) {
		WeixinRule rule = getObject(WeixinRule.class,ruleId);
		// Links are left in place; only the items go back to 0 and the rule is marked -1, which
		// getRuleList's status 0 filter excludes.
		List<WeixinReplyKey> rkList = getReplyKeyByGroup(rule.getId());
		if(rkList != null && !rkList.isEmpty()){
			for(WeixinReplyKey wrk : rkList){
				WeixinKey key = getKey(wrk.getKeyId());
				key.setStatus((byte)0);       //恢复key
				this.updateObject(key);
				
				WeixinReply reply = getObject(WeixinReply.class, wrk.getReplyId());
				reply.setStatus((byte)0);
				this.updateObject(reply);   //恢复回复体
			}
		}
		rule.setStatus((byte)-1);         //删除规则
		this.updateObject(rule);
	}

	/**
	 * 判断关键字是否唯一
	 */
	@Override
	public boolean checkKeyUnique(EnumWeixinPublicType type, String key) {
		// A null or empty key returns false, the same answer as a taken key. Deleted keys (-1) are
		// ignored, so their text can be reused.
		if(key != null && !"".equals(key)){
			List<WeixinKey> result = this.findBy("from WeixinKey where type=? and key=? and status!=?", (byte)type.getValue(), key,(byte)-1);
			System.out.println("result:--------------" + result);
			if(result != null && !result.isEmpty()){
				return false;
			}
			return true;
		}
		return false;
		
	}
	
	/**
	 * 导入微信信息
	 */
	@Override
	public void importWechatInfo(JsonNode info,Byte wxType) {
		if(info != null){
			// Expects keyword_autoreply_info entries, each with rule_name, keyword_list_info
			// (items with content) and reply_list_info (items with type and content). Jackson's
			// findPath returns a missing node rather than null, and iterating a missing node
			// yields nothing.
			JsonNode list = info.findPath("keyword_autoreply_info");
			if(list != null){
				Iterator<JsonNode> iter = list.iterator();
				
				int counter = 0;
				while(iter.hasNext()){
					System.out.println("----------------------------------------Start:" + (counter));
					JsonNode node = iter.next();
					String ruleName = node.findPath("rule_name").getTextValue();
					WeixinRule rule = new WeixinRule(ruleName,wxType,new Date(),(byte)0);
					addObject(rule);
					System.out.println(rule.getRuleName());
					
					JsonNode keywordList = node.findPath("keyword_list_info");
					Iterator<JsonNode> iterKey = keywordList.iterator();
					
					JsonNode replyList = node.findPath("reply_list_info");
					Iterator<JsonNode> iterReply = replyList.iterator();
							
					List<WeixinKey> list1 = new ArrayList<WeixinKey>();
					List<WeixinReply> list2 = new ArrayList<WeixinReply>();
					while(iterKey.hasNext()){
						JsonNode keyNode = iterKey.next();
						
						// findValue returns null when no content field exists, so each keyword
						// entry needs one.
						String content1 = keyNode.findValue("content").getTextValue();
						WeixinKey key = new WeixinKey(content1,wxType,(byte)1);
						addObject(key);
						
						list1.add(key);
					}
					
					while(iterReply.hasNext()){
						JsonNode replyNode = iterReply.next();
						
						String type = replyNode.findPath("type").getTextValue();
						String content2 = replyNode.findPath("content").getTextValue();
						
						WeixinReply reply = new WeixinReply();
						reply.setType(wxType);
						// An imported type of "img" is stored as "image"; other types are kept as
						// they are.
						reply.setReplyType("img".equals(type) ? "image" : type);
						reply.setContent(content2);
						// Imported replies start at status 1 because each is bound to the new rule
						// at once.
						reply.setStatus((byte)1);
						reply.setCreateTime(new Date());
						
						addObject(reply);
						
						list2.add(reply);
					}
					
					System.out.println("key:" + list1.size() + "  reply:" + list2.size());
					
					// Cross product, as in saveRules: 2 keys and 2 replies give 4 links, all
					// carrying the new rule id.
					for(WeixinKey key : list1){
						for(WeixinReply reply : list2){
							System.out.println(key.getKey() + "  <>  " + reply.getContent());
							WeixinReplyKey wrk = new WeixinReplyKey(reply.getId(),key.getId(),rule.getId());
							addObject(wrk);
						}
					}
					counter++;
					System.out.println("----------------------------------------End");
				}
			}
		}
	}
	
	@Override
	public void temp(int keyId){
		// Removes the key row itself through deleteObjects, unlike deleteKey, which only sets
		// status -1.
		List result = new ArrayList();
		WeixinKey object = getObject(WeixinKey.class,keyId);
		result.add(object);
		deleteObjects(result);
	}

	@Override
	public boolean importReplyInfo(String key,String reply,
			EnumWeixinPublicType type) {
		if(StringUtil.strNotNull(key)){
			WeixinReply replySet = null;
			Date createTime = new Date();
			// An existing, non-deleted key changes the path: if it is bound (status 1) and has a
			// link, only that reply's content is replaced and the method returns; if its status is
			// not 1, it is soft-deleted and a fresh set is created below.
			boolean isunique = checkKeyUnique(type, key);
			if(!isunique){
				try {
					WeixinKey wxk = getKey(type, key);
					if(wxk.getStatus() == 1){
						WeixinReplyKey replyByKey = getReplyByKey(key,type);
						if(null != replyByKey){
							replySet = getWeixinReply(replyByKey.getReplyId());
							replySet.setContent(reply);
							updateObject(replySet);
							return true;
						}
					}else{
						deleteKey(wxk.getId());
					}
				} catch (Exception e) {
					System.out.println("key=="+key+"type=="+type.getDesc());
				}
			}
			// 没有可更新的回复时新建一条文本回复
			if(replySet == null){
				replySet = new WeixinReply();
				replySet.setType((byte)type.getValue());
				replySet.setReplyType("text");
				replySet.setContent(reply);
				replySet.setStatus((byte)1);
				replySet.setCreateTime(createTime);
				addObject(replySet);
			}
			// Each imported pair gets its own rule with an empty name, a new bound key and one
			// link.
			WeixinRule rule = new WeixinRule("",(byte)type.getValue(),createTime,(byte)0);
			addObject(rule);
			WeixinKey keySet = new WeixinKey(key,(byte)type.getValue(),(byte)1);
			addObject(keySet);
			WeixinReplyKey wrk = new WeixinReplyKey(replySet.getId(),keySet.getId(),rule.getId());
			addObject(wrk);
			// Every call that reaches this point returns true.
			if(null != wrk){
				return true;
			}
		}
		return false;
	}

	@Override
	public WeixinReplyKey getReplyByKey(String key,EnumWeixinPublicType type) {
		WeixinReply reply = null;
		// Only bound keys (status 1) are searched; the first match's first link is returned, or
		// null if either lookup finds nothing.
		List<WeixinKey> keyList = this.findBy("from WeixinKey where type=? and status=? and key=?", (byte)type.getValue(),(byte)1,key);
		if(keyList != null && !keyList.isEmpty()){
			WeixinKey entity = keyList.get(0);
			List<WeixinReplyKey> rkList = this.findBy("from WeixinReplyKey where keyId=?", entity.getId());
			if(rkList != null && !rkList.isEmpty()){
				return rkList.get(0);
			}
		}
		return null;
	}

	@Override
	public WeixinKey getKey(EnumWeixinPublicType type, String key) {
		// Deleted keys are excluded; returns the first match, or null when none exists.
		List<WeixinKey> result = this.findBy("from WeixinKey where type=? and key=? and status!=?", (byte)type.getValue(),key,(byte)-1);
		if(result != null && result.size() > 0){
			return result.get(0);
		}
		return null;
	}
}
