/*
 * Selects the ids of users a message is sent to, one user group at a time, by building SQL text
 * and running it through the inherited queryListBySQL. Each group except the self-defined lookups
 * comes in three forms: a full list, a cursor page, and a cursor page narrowed by device OS and
 * app version prefix through the joined device tables. A cursor page holds ids above userId, in
 * order, at most pageSize of them. Paged forms return a map with uidList and maxUserId, or null
 * when nothing is left, so a caller passes maxUserId back as the next userId until null comes
 * back. getUserIdListByUserGroupId maps a group enum to the filtered paged form, and the
 * unfiltered men, women and publish pack forms delegate to UserBookpackService by pack sid.
 */
package com.ixletor.legion.msgcenter.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.msgcenter.web.vo.BookPackIdEnum;
import com.ixletor.legion.msgcenter.web.vo.OSEnum;
import com.ixletor.legion.msgcenter.web.vo.UserGroupEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 发送用户组服务对象
 *
 */
@Service
public class UserGroupService extends BaseService{

	private static final Logger logger = LoggerFactory.getLogger(UserGroupService.class);
	/**
	 * Answers the unfiltered men, women and publish pack lookups, each called with the sid value
	 * of the matching BookPackIdEnum constant.
	 */
	@Resource
	private UserBookpackService userBookpackService;
    /**
     * Supplies the entries read by getVersionFromDictionary.
     */
    @Resource
    protected DictionaryService dictionaryService;
	
	/**
	 * 获取所有图包阅读用户Id
	 **/
	public Map<String,Object> getPackUsers(int userId,int pageSize){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		List<Integer> uidList = new ArrayList<Integer>();
		// Takes every legion_pack_user row, with no status, expiry or price check. DISTINCT
		// collapses users who have several pack rows, so a full page holds pageSize different
		// users.
		String sql = "select DISTINCT uid from legion_pack_user where uid>"+userId+" order by uid limit "+pageSize;
		uidList = super.queryListBySQL(sql);
		// An empty result gives null rather than an empty map; the paged methods of this class
		// return null to mean there are no more users.
		if(uidList==null || uidList.size()==0){
			return null;
		}
		// Ordered by uid, so the largest id is the last of the page and is taken as the next
		// cursor.
		int newMaxUserId = Collections.max(uidList);
		// The two keys maxUserId and uidList form the page shape shared by every paged method
		// here.
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uidList);
		return resultMap;
		
	}

    /**
     * 按系统拼接设备过滤条件
     **/
    private String buildOsSqlStr(OSEnum os) {
        // The fragment is appended right after a join ON clause and before WHERE, so it becomes
        // part of the join condition on d. Because the join is inner, users whose devices all fail
        // it still drop out. BOTH and the default branch give the same android-or-ios filter.
        String osSqlStr = "";
    	// A null os makes the switch throw NullPointerException.
    	switch (os) {
	    	case BOTH:
	    		osSqlStr = " and d.os in ('android','ios') ";
	    		break;
	    	case ANDROID:
	    		osSqlStr = " and d.os='android' ";
	    		break;
	    	case IOS:
	    		osSqlStr = " and d.os='ios' ";
	    		break;
	    	default:
	    		osSqlStr = " and d.os in ('android','ios') ";
	    		break;
		}
    	return osSqlStr;
    }
    

    /**
     * 按系统与版本分页获取图包包月用户Id
     **/
	public Map<String,Object> getPackUsers(int userId,int pageSize,OSEnum os,String[] version){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		List<Integer> uidList = new ArrayList<Integer>();
		// Keeps pack rows with status 1, sid 5, 6 or 7, invalid_time later than DateUtil.getDate()
		// and a non-zero buy_price. Both join tables must have status 0. DISTINCT is needed
		// because one user may match through several packs and devices; without it a page could
		// repeat an id and hold fewer users.
		String sql = new StringBuilder()
				.append("select DISTINCT pu.uid from legion_pack_user  pu").append(" ")
				.append(" inner JOIN wings_app_user_device ud on pu.uid=ud.user_id  and ud.`status`=0   ")
				.append(" inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  and d.`status`=0  ")
				.append(buildOsSqlStr(os))
				.append(buildVersionSqlStr(version))
				.append(" where ")
				.append("pu.uid> "+userId+"")
				.append(" and pu.`status`=1 and pu.sid in(5,6,7) ")
				.append(" AND pu.invalid_time > '" + DateUtil.getDate()+ "' ")
				.append(" and pu.buy_price!=0 order by pu.uid ")
				.append("limit " + pageSize +"" ).toString();
		LogUtils.addLog(sql);
		uidList = super.queryListBySQL(sql);
		if(uidList==null || uidList.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uidList);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uidList);
		return resultMap;
		
	}
	
	/**
	 * 按给定用户Id及系统、版本筛选有效用户
	 * input 用户Id
	 **/
	public List<Integer> getSelfDefinedUsers(List<Integer> userIds,OSEnum os,String version) {
		List<Integer> resultList = new ArrayList<Integer>();
		if(userIds==null || userIds.size()==0){
			return resultList;
		}
		String paramStr = "";
		StringBuilder stringBuilder = new StringBuilder();
		for(Integer uid:userIds){
			// Null and zero ids are skipped. If none remain, no query runs and the empty list is
			// returned.
			if(uid==null || uid==0){
				continue;
			}
			stringBuilder.append(""+uid+",");
		}
		List<Integer> userBookpackList = new ArrayList<Integer>();
		if(stringBuilder.length()>0){
			// Drops the comma the loop leaves after the last id, so ids 3 and 7 become the text
			// 3,7.
			stringBuilder.deleteCharAt(stringBuilder.length()-1);
			paramStr = stringBuilder.toString();
			String[] verArray = null;
			// version must not be null. split drops trailing empty strings, so 2.0,1.9 gives two
			// prefixes and a value with no comma gives one.
			if(version.contains(",")){
				verArray = version.split(",");
			}else {
				verArray = new String[]{version};
			}
			// Unlike the paged filters, these joins check no status on ud or d, and pu.status>-1
			// is the only account check. Ids with no matching device drop out.
			String sql=new StringBuilder()
					  .append("select DISTINCT pu.id from legion_accounts_user  pu").append(" ")
					  .append(" inner JOIN wings_app_user_device ud on pu.id=ud.user_id    inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  ")
					  .append(buildOsSqlStr(os))
					  .append(buildVersionSqlStr(verArray))
					  .append(" where ")
					  .append("pu.id in  (")
					  .append(paramStr)
					  .append(") ")
					  .append(" and pu.`status`>-1").toString();
			LogUtils.addLog("queryListBySQL=" + sql);
			userBookpackList = super.queryListBySQL(sql);
		}
		// The result comes back in database order and can be shorter than the input, since unknown
		// or filtered ids are absent.
		return userBookpackList;
	}
	
	/**
	 * 按给定用户Id筛选存在的用户
	 * input 用户Id
	 **/
	public List<Integer> getSelfDefinedUsers(List<Integer> userIds) {
		List<Integer> resultList = new ArrayList<Integer>();
		if(userIds==null || userIds.size()==0){
			return resultList;
		}
		String paramStr = "";
		StringBuilder stringBuilder = new StringBuilder();
		for(Integer uid:userIds){
			if(uid==null || uid==0){
				continue;
			}
			stringBuilder.append(""+uid+",");
		}
		List<Integer> userBookpackList = new ArrayList<Integer>();
		if(stringBuilder.length()>0){
			stringBuilder.deleteCharAt(stringBuilder.length()-1);
			paramStr = stringBuilder.toString();
			// Only ids that exist in legion_accounts_user come back; account status is not checked
			// here.
			String sql = "select id from legion_accounts_user where id in ("+paramStr+")";
			userBookpackList = super.queryListBySQL(sql);
		}
		return userBookpackList;
	}
	
	/**
	 * 获取所有图包阅读用户Id
	 **/
	public List<Integer> getPackUsers(){
		// No status or expiry check is applied. This full list is merged with the top-up users in
		// getPackUserAndRechargeUser.
		String sql = "select DISTINCT uid from legion_pack_user";
		return super.queryListBySQL(sql);
	}

	/**获取包月用户,目前是畅读图包**/
	public Map<String,Object> getPublishPackMonthlyUsers(int userId,int pageSize) {
		// The page map comes from UserBookpackService unchanged, using the publish pack sid.
		return userBookpackService.getUserIdsByPage(BookPackIdEnum.TUSHU_CHANGDU_PACK_SID.getValue(),userId,pageSize);
	}
	
	private String buildSidSqlStr(BookPackIdEnum bookPackIdEnum) {
		String sidSqlStr = "";
		// The fragment has no leading space, so the text before it must end in one. WOMEN and MEN
		// map to their own sid, and every other constant maps to the TUSHU_CHANGDU sid.
		switch(bookPackIdEnum){
			case WOMEN_PACK_SID:
				sidSqlStr =  "and pu.sid="+BookPackIdEnum.WOMEN_PACK_SID.getValue()+" ";
				break;
			case MEN_PACK_SID:
				sidSqlStr =  "and pu.sid="+BookPackIdEnum.MEN_PACK_SID.getValue()+" ";
				break;
			default:
				sidSqlStr =  "and pu.sid="+BookPackIdEnum.TUSHU_CHANGDU_PACK_SID.getValue()+" ";
			}
		return sidSqlStr;
	}

	private String buildPackSqlStr(BookPackIdEnum bookPackIdEnum,int userId,int pageSize,OSEnum os ,String[] version) {
		 // Builds the same statement as the filtered getPackUsers, except the sid must equal the
		 // single pack chosen by buildSidSqlStr instead of the fixed set. The publish, men and
		 // women filtered pages share it.
		 String sql = new StringBuilder()
				 .append("select DISTINCT pu.uid from legion_pack_user  pu").append(" ")
				 .append(" inner JOIN wings_app_user_device ud on pu.uid=ud.user_id  and ud.`status`=0   ")
				 .append(" inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  and d.`status`=0  ")
				 .append(buildOsSqlStr(os))
				 .append(buildVersionSqlStr(version))
				 .append(" where ")
				 .append("pu.uid> "+userId+"")
				 .append(" and pu.`status`=1 ")
				 .append(buildSidSqlStr(bookPackIdEnum))
				 .append(" AND pu.invalid_time > '" + DateUtil.getDate()+ "' ")
				 .append(" and pu.buy_price!=0 order by pu.uid ")
				 .append("limit " + pageSize +"" ).toString();
		 return sql;
	}
	
	/**获取包月用户,目前是畅读图包**/
	public Map<String,Object> getPublishPackMonthlyUsers(int userId,int pageSize,OSEnum os ,String[] version) {
		Map<String,Object> resultMap = new HashMap<String, Object>();
		List<Integer> uidList = new ArrayList<Integer>();
		// Selects the TUSHU_CHANGDU pack, so the rows match getPackUsers' filtered form limited to
		// that one sid.
		String sql = buildPackSqlStr(BookPackIdEnum.TUSHU_CHANGDU_PACK_SID,userId,pageSize,os,version);
		LogUtils.addLog(sql);
		uidList = super.queryListBySQL(sql);
		if(uidList==null || uidList.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uidList);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uidList);
		return resultMap;
	}
	
	public List<Integer> getPublishPackMonthlyUsers(){
		// Full list of the publish pack users, taken from UserBookpackService.
		return userBookpackService.getUserIds(BookPackIdEnum.TUSHU_CHANGDU_PACK_SID.getValue());
	}


	/**获取男生图包包月用户**/
	public Map<String,Object> getMenPackMonthlyUsers(int userId,int pageSize) {
		// Delegates paging for the men pack to UserBookpackService; no OS or version filter
		// applies.
		return userBookpackService.getUserIdsByPage(BookPackIdEnum.MEN_PACK_SID.getValue(),userId,pageSize);
	}

	public Map<String,Object> getMenPackMonthlyUsers(int userId,int pageSize,OSEnum os ,String[] version) {
		Map<String,Object> resultMap = new HashMap<String, Object>();
		List<Integer> uidList = new ArrayList<Integer>();
		//获取男生包包月用户
		String sql = buildPackSqlStr(BookPackIdEnum.MEN_PACK_SID,userId,pageSize,os,version);
		LogUtils.addLog(sql);
		// The null-on-empty check below ends paging the same way as the other groups.
		uidList = super.queryListBySQL(sql);
		if(uidList==null || uidList.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uidList);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uidList);
		return resultMap;
	}
	
	public List<Integer> getMenPackMonthlyUsers() {
		// Full list of the men pack users, taken from UserBookpackService.
		return userBookpackService.getUserIds(BookPackIdEnum.MEN_PACK_SID.getValue());
	}

	//获取女生图包包月用户
	public Map<String, Object> getWomenPackMonthlyUsers(int userId, int pageSize, OSEnum os, String[] version) {
		Map<String,Object> resultMap = new HashMap<String, Object>();
		List<Integer> uidList = new ArrayList<Integer>();
		// Uses the women pack sid; everything else matches the men and publish filtered pages.
		String sql = buildPackSqlStr(BookPackIdEnum.WOMEN_PACK_SID,userId,pageSize,os,version);
		LogUtils.addLog(sql);
		uidList = super.queryListBySQL(sql);
		if(uidList==null || uidList.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uidList);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uidList);
		return resultMap;
	}

	//获取女生图包包月用户
	public Map<String, Object> getWomenPackMonthlyUsers(int userId, int pageSize) {
		// Delegates paging for the women pack to UserBookpackService without device filters.
		return userBookpackService.getUserIdsByPage(BookPackIdEnum.WOMEN_PACK_SID.getValue(),userId,pageSize);
	}

	//获取女生图包包月用户
	public List<Integer> getWomenPackMonthlyUsers() {
		// Full list of the women pack users, taken from UserBookpackService.
		return userBookpackService.getUserIds(BookPackIdEnum.WOMEN_PACK_SID.getValue());
	}
	
	/**
	 * 按版本前缀拼接设备版本过滤条件
	 * @param version
	 * @return
	 */
	
	private String buildVersionSqlStr(String[] version) {
		// Builds an OR of prefix matches on d.version. For example, {2.0, 1.9} gives " and (
		// d.version like '2.0%' or d.version like '1.9%' ) ". The trailing space lets the next
		// fragment follow directly.
		String sql = " and ("; 
		String sqlvalue="";
		for (String ver : version) {
			// String.valueOf turns a null element into the text null. Backslashes are doubled
			// before quotes are escaped, so the backslash put in front of a quote is not doubled
			// again; a'b becomes a\'b inside the literal.
			String escapedVer = String.valueOf(ver).replace("\\", "\\\\").replace("'", "\\'");
			sqlvalue = sqlvalue + " d.version like '"+escapedVer+"%' or" ;
		}
		// Cuts the or left after the last term. An empty array leaves sqlvalue empty, and
		// substring(0, -2) then throws StringIndexOutOfBoundsException, so at least one version is
		// required.
		sqlvalue = sqlvalue.substring(0, sqlvalue.length()-2);
		sql = sql+sqlvalue+") ";
		return sql;
	}
	
	
	/** 综合付费判断，获取用户:购买图包或者充值的用户，充值或者买图包就属于付费用户*/
	public Map<String,Object> getPackUserAndRechargeUser(int userId,int pageSize,OSEnum os ,String[] version) {
		//购买图包用户组合充值用户
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// Each branch builds its own device joins, OS filter and version filter. UNION removes ids
		// found in both, so a user who bought a pack and also topped up appears once. The cursor,
		// order and limit sit outside the derived table t, so they page the merged set. The top-up
		// branch checks no status on ud or d.
		String sql = new StringBuilder()
				.append("select t.uid from  (select DISTINCT pu.uid as uid from legion_pack_user pu ")
				.append(" inner JOIN wings_app_user_device ud on pu.uid=ud.user_id  and ud.`status`=0   ")
				.append(" inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  and d.`status`=0  ")
				.append(buildOsSqlStr(os))
				.append(buildVersionSqlStr(version))
				.append(" where ")
				.append(" pu.`status`=1 and pu.sid in(5,6,7) ")
				.append(" AND pu.invalid_time > '" + DateUtil.getDate() + "' ")
				.append(" and pu.buy_price!=0 ")
				
				
				.append(" UNION ")
				.append(" select DISTINCT mt.user_id as uid from wings_money_topup mt ")
				.append(" inner JOIN wings_app_user_device ud on mt.user_id=ud.user_id   ")
				.append(" inner JOIN legion_app_channel_device d on ud.device_id=d.device_id ")
				.append(buildOsSqlStr(os))
				.append(buildVersionSqlStr(version))
				.append(" where mt.update_time > '1970-01-01 08:00:00' AND mt.finish_time > '1970-01-01 08:00:00' ) t ")
				.append(" where t.uid> "+userId+" " )
				.append(" order by t.uid ")
				.append(" limit " + pageSize + "").toString();
		LogUtils.addLog(sql);
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}

	/**
	 * Pages the union of pack and top-up users in memory: ids greater than userId, sorted, at
	 * most pageSize per page. Returns null when no ids remain, like the other paged methods.
	 */
	public Map<String,Object> getPackUserAndRechargeUser(int userId,int pageSize) {
		Map<String,Object> resultMap = new HashMap<String, Object>();
		List<Integer> packUserIds = getPackUsers();
		List<Integer> rechargeUserIds = getRechargeUserByTopUp();
		// removeAll followed by addAll forms a union without repeats: each pack id is taken out of
		// the top-up list and then appended once. The top-up list returned by queryListBySQL is
		// changed in place.
		rechargeUserIds.removeAll(packUserIds);
		rechargeUserIds.addAll(packUserIds);
		List<Integer> uids = new ArrayList<Integer>();
		for (Integer uid : rechargeUserIds) {
			// Skipping null ids keeps the sort below from failing on them.
			if (uid != null && uid > userId) {
				uids.add(uid);
			}
		}
		Collections.sort(uids);
		// Copying detaches the page from the sorted list. For example, with pack [3,5], top-up
		// [5,8], userId 3 and pageSize 1: the merge gives [8,3,5], the filter gives [8,5], the
		// sort gives [5,8], the page is [5] and maxUserId is 5.
		uids = new ArrayList<Integer>(uids.subList(0, Math.min(pageSize, uids.size())));
		if (uids.size() == 0) {
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}
	
	public List<Integer> getPackUserAndRechargeUser() {
		//购买图包用户组合充值用户
		List<Integer> packUserIds = getPackUsers();
		List<Integer> rechargeUserIds = getRechargeUserByTopUp();
		// Uses the same merge as the paged form, but the result is unsorted: top-up-only ids come
		// first, then the pack ids.
		rechargeUserIds.removeAll(packUserIds);
		rechargeUserIds.addAll(packUserIds);
		return rechargeUserIds;
	}


	/**获取充值用户组**/
	public Map<String,Object> getRechargeUserByTopUp(int userId,int pageSize,OSEnum os ,String[] version) {
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// A top-up counts only when both update_time and finish_time are later than the fixed
		// timestamp literal. GROUP BY user_id keeps one row per user, so a full page holds
		// pageSize different users.
		String sql = new StringBuilder()
		.append("select DISTINCT pu.user_id from wings_money_topup  pu").append(" ")
		.append(" inner JOIN wings_app_user_device ud on pu.user_id=ud.user_id  and ud.`status`=0   ")
		.append(" inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  and d.`status`=0  ")
		.append(buildOsSqlStr(os))
		.append(buildVersionSqlStr(version))
		.append(" where ")
		.append("pu.user_id> "+userId+"")
		.append(" and ").append(" pu.update_time > '1970-01-01 08:00:00' AND pu.finish_time > '1970-01-01 08:00:00'")
		.append(" and pu.user_id>"+userId+"")
		.append(" GROUP BY pu.user_id")
		.append(" order by pu.user_id")
		.append(" limit " + pageSize).toString();
		LogUtils.addLog(sql);
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}

	public Map<String,Object> getRechargeUserByTopUp(int userId,int pageSize) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Applies the same top-up rule and cursor paging, without any device join.
		String sql = "select user_id from wings_money_topup where  update_time > '1970-01-01 08:00:00' AND finish_time > '1970-01-01 08:00:00' and user_id>"+userId+" GROUP BY user_id order by user_id limit " + pageSize;
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}

	public List<Integer> getRechargeUserByTopUp() {
		// GROUP BY returns each top-up user once; this list feeds the in-memory merge with pack
		// users.
		String sql = "select user_id from wings_money_topup where  update_time > '1970-01-01 08:00:00' AND finish_time > '1970-01-01 08:00:00'  GROUP BY user_id";
		return super.queryListBySQL(sql);
	}

	//获取前两天内有注册用户Id
	public Map<String,Object> getNewUsers(int userId,int pageSize){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// create_time must be at or after DateUtil.getDate of the moment two days back and before
		// DateUtil.getDate() now, both compared as quoted literals. status>-1 leaves out accounts
		// with a negative status.
		String sql = new StringBuilder()
				.append("select id from legion_accounts_user where ")
				.append("create_time < '"+DateUtil.getDate()+"' and ")
				.append("create_time >= '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),2))+"' and `status`>-1 and id>"+userId+" order by id limit "+pageSize).toString();
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}

	public Map<String,Object> getNewUsers(int userId,int pageSize,OSEnum os ,String[] version){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// Uses the same two-day window as the unfiltered form, limited to users whose device link
		// and device both have status 0 and match the OS and version filters.
		String sql = new StringBuilder()
				.append("select DISTINCT pu.id from legion_accounts_user  pu").append(" ")
				.append(" inner JOIN wings_app_user_device ud on pu.id=ud.user_id  and ud.`status`=0  ")
				.append(" inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  and d.`status`=0  ")
				.append(buildOsSqlStr(os))
				.append(buildVersionSqlStr(version))
				.append(" where ")
				.append("pu.id> " + userId + "")
				.append(" ")
				.append(" and pu.create_time < '" + DateUtil.getDate() + "' and ")
				.append(" pu.create_time >= '" + DateUtil.getDate(DateUtil.getPreDayByDate(new Date(), 2)) + "' and pu.`status`>-1 and pu.id>" + userId + " order by pu.id limit " + pageSize).toString();
		LogUtils.addLog(sql);
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}
	
	public List<Integer> getNewUsers(){
		// Uses the same window as the paged form, with no cursor or limit.
		String sql = new StringBuilder()
				.append("select id from legion_accounts_user where ")
				.append("create_time < '"+DateUtil.getDate()+"' and ")
				.append("create_time >= '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),2))+"' and `status`>-1;").toString();
		return super.queryListBySQL(sql);
		
	}

	//获取前30天内有老用户Id
	public Map<String,Object> getOldUsers(int userId,int pageSize){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// The window lies between thirty and two days back, with both bounds exclusive. It starts
		// where the new-user window ends: an account created exactly at the two-day bound falls in
		// the new group, not this one.
		String sql = new StringBuilder()
				.append("select id from legion_accounts_user where ")
				.append("create_time < '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),2))+"' ")
				.append(" and create_time > '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),30))+"' ")
				.append(" and `status`>-1 and id>"+userId+" order by id limit "+pageSize).toString();
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}

	public Map<String,Object> getOldUsers(int userId,int pageSize,OSEnum os ,String[] version){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// Uses the same window as the unfiltered form, with status 0 required on both join tables.
		String sql = new StringBuilder()
				.append("select DISTINCT pu.id from legion_accounts_user  pu").append(" ")
				.append(" inner JOIN wings_app_user_device ud on pu.id=ud.user_id  and ud.`status`=0   ")
				.append(" inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  and d.`status`=0  ")
				.append(buildOsSqlStr(os))
				.append(buildVersionSqlStr(version))
				.append(" where ")
				.append("pu.id> " + userId + "")
				.append(" ")
				.append(" and pu.create_time < '" + DateUtil.getDate(DateUtil.getPreDayByDate(new Date(), 2)) + "' ")
				.append(" and pu.create_time > '" + DateUtil.getDate(DateUtil.getPreDayByDate(new Date(), 30)) + "' and pu.`status`>-1 and pu.id>" + userId + " order by pu.id limit " + pageSize).toString();
		LogUtils.addLog(sql);
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}
	public List<Integer> getOldUsers(){
		String sql = new StringBuilder()
				.append("select id from legion_accounts_user where ")
				.append("create_time < '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),2))+"' ")
				.append(" and create_time > '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),30))+"' ")
				.append(" and `status`>-1").toString();
		List<Integer> uids = super.queryListBySQL(sql);
		return uids;
	}

	//所有用户
	public Map<String,Object> getAllUsers(int userId,int pageSize, OSEnum os ,String[] version){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// No space precedes where, so this relies on buildVersionSqlStr ending in one.
		String sql = "select DISTINCT pu.id from legion_accounts_user  pu" +
				" inner JOIN wings_app_user_device ud on pu.id=ud.user_id  and ud.`status`=0   " +
				" inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  and d.`status`=0  "+
				buildOsSqlStr(os) +
				buildVersionSqlStr(version) +
				"where pu.`status`>-1 and pu.id>"+userId+" order by pu.id limit "+pageSize;
		LogUtils.addLog(sql);
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}

	//所有用户
	public Map<String,Object> getAllUsers(int userId,int pageSize){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// Counts every account with status above -1, paged by id.
		String sql = "select id from legion_accounts_user where `status`>-1 and id>"+userId+" order by id limit "+pageSize;
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}
	
	public List<Integer> getAllUsers(){
		String sql = "select id from legion_accounts_user where `status`>-1";
		return super.queryListBySQL(sql);
	}

	public Map<String,Object> getLast30DayUsers(int userId,int pageSize){
		//获取30天前注册的用户Id
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// Takes accounts created before the thirty-day bound. An account created exactly at that
		// bound is in neither this group nor the old group, whose lower bound is also exclusive.
		String sql = "select id from legion_accounts_user where " +
				"create_time < '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),30))+"' and `status`>-1 and id>"+userId+" order by id limit "+pageSize;
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}

	public Map<String,Object> getLast30DayUsers(int userId, int pageSize,OSEnum os ,String[] version) {
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// The joins check no status on ud or d, unlike most filtered pages.
		String sql = new StringBuilder()
				.append("select DISTINCT pu.id from legion_accounts_user  pu").append(" ")
				.append(" inner JOIN wings_app_user_device ud on pu.id=ud.user_id    inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  ")
				.append(buildOsSqlStr(os))
				.append(buildVersionSqlStr(version))
				.append(" where ")
				.append("pu.id> " + userId + "")
				.append(" ")
				.append(" and pu.create_time < '" + DateUtil.getDate(DateUtil.getPreDayByDate(new Date(), 30)) + "' and pu.`status`>-1 and pu.id>" + userId)
				.append(" order by pu.id limit "+ pageSize).toString();
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}
	
	public List<Integer> getLast30DayUsers(){
		//获取30天前注册的用户Id
		String sql = "select id from legion_accounts_user where " +
				"create_time < '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),30))+"' and `status`>-1";
		List<Integer> uids = super.queryListBySQL(sql);
		return uids;
	}

	//30天前的老用户Id
	public Map<String,Object> getLast30DayOldUsers(int userId,int pageSize){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// Of the two upper bounds the thirty-day one is earlier and decides, so the rows equal
		// those of getLast30DayUsers(int,int).
		String sql = "select id from legion_accounts_user where " +
				"create_time < '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),2))+"'"+
				" and create_time < '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),30))+"'" +
				" and `status`>-1 and id>"+userId+"" +
				" order by id limit "+pageSize;
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}
	public Map<String,Object> getLast30DayOldUsers(int userId,int pageSize,OSEnum os ,String[] version){
		Map<String,Object> resultMap = new HashMap<String, Object>();
		// As in the unfiltered form, the two-day bound is redundant, and device status is not
		// checked.
		String sql = new StringBuilder()
		.append(" select DISTINCT pu.id from legion_accounts_user  pu").append(" ")
		.append(" inner JOIN wings_app_user_device ud on pu.id=ud.user_id    inner JOIN legion_app_channel_device d on ud.device_id=d.device_id  ")
		.append(buildOsSqlStr(os))
		.append(buildVersionSqlStr(version))
		.append(" where ")
		.append("pu.id> " + userId + "")
		.append(" ")
		.append(" and pu.create_time < '" + DateUtil.getDate(DateUtil.getPreDayByDate(new Date(), 2)) + "' and pu.create_time < '" + DateUtil.getDate(DateUtil.getPreDayByDate(new Date(), 30)) + "' and pu.`status`>-1 and pu.id>" + userId + " order by pu.id limit " + pageSize).toString();
		List<Integer> uids = super.queryListBySQL(sql);
		if(uids==null || uids.size()==0){
			return null;
		}
		int newMaxUserId = Collections.max(uids);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uids);
		return resultMap;
	}
	
	public List<Integer> getLast30DayOldUsers(){
		String sql = "select id from legion_accounts_user where " +
				"create_time < '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),2))+"'"+
				" and create_time < '"+DateUtil.getDate(DateUtil.getPreDayByDate(new Date(),30))+"'" +
				" and `status`>-1";
		List<Integer> uids = super.queryListBySQL(sql);
		return uids;
	}

	/**
	 * 根据用户群组Id获取用户列表
	 * @param sendUserGroupIdEnum
	 * @return
	 */
	public Map<String,Object> getUserIdListByUserGroupId(UserGroupEnum sendUserGroupIdEnum,int userId){
		// Fills in pageSize 1000, OS code 1 for OSEnum.getInstance, and the version list read from
		// the dictionary.
		return getUserIdListByUserGroupId(sendUserGroupIdEnum, userId, 1000, 1, getVersionFromDictionary());
	}

    private String getVersionFromDictionary() {
        // Joins the des value of each manage.msgcenter.sendversion entry with commas; for example,
        // entries 2.0 and 1.9 give 2.0,1.9.
        String verionsStr = "";
        List<Dictionary> versionList = dictionaryService.getByKey("manage.msgcenter.sendversion");
        if(versionList !=null && versionList.size()>0){
        	for (Dictionary dictionary : versionList) {
        		verionsStr += dictionary.getDes()+",";
			}
        	// Removes the comma added after the last entry.
        	verionsStr = verionsStr.substring(0,verionsStr.length()-1);
        }else {
        	// With no entries, a fixed built-in comma-separated list is used instead.
        	verionsStr = "2.0.3,2.0.2,2.0.1,2.0.0,1.9.9,1.2.3,1.2.2,2.0.4,2.0.5,2.0.6,2.0.8";
        }
        return verionsStr;
    }

	public Map<String,Object> getUserIdListByUserGroupId(UserGroupEnum sendUserGroupIdEnum,int userId,int pageSize,int os,String version){
		// The int code is mapped through OSEnum.getInstance; the result goes into buildOsSqlStr in
		// every branch below.
		OSEnum osEnum = OSEnum.getInstance(os);
		String[] verArray = null;
		// version must not be null. split drops trailing empty strings, so 2.0, gives one prefix,
		// while a value made only of commas gives an empty array, which buildVersionSqlStr cannot
		// handle.
		if(version.contains(",")){
			verArray = version.split(",");
		}else {
			verArray = new String[]{version};
		}
		// A null group enum makes the switch throw NullPointerException.
		switch (sendUserGroupIdEnum) {
			case ALL_USR:
				return getAllUsers(userId,pageSize, osEnum, verArray);
			case NEW_USER_GROUP:
				return getNewUsers(userId,pageSize, osEnum, verArray);
			case OLD_USER_GROUP:
				return getOldUsers(userId,pageSize, osEnum, verArray);
			case ALL_PACK_MONTHLY_GROUP:
				LogUtils.addLog("======into ALL_PACK_MONTHLY_GROUP======");
				return getPackUsers(userId,pageSize, osEnum, verArray);
			case MEN_PACK_MONTHLY_GROUP:
				LogUtils.addLog("======into MEN_PACK_MONTHLY_GROUP======");
				return  getMenPackMonthlyUsers(userId,pageSize, osEnum, verArray);
			case WOMEN_PACK_MONTHLY_GROUP:
				LogUtils.addLog("======into WOMEN_PACK_MONTHLY_GROUP======");
				return getWomenPackMonthlyUsers(userId,pageSize, osEnum, verArray);
			case PULISH_PACK_MONTHLY_GROUP:
				LogUtils.addLog("======into PULISH_PACK_MONTHLY_GROUP======");
				return getPublishPackMonthlyUsers(userId,pageSize, osEnum, verArray);
			case RECHARGE_USR_GROUP:
				LogUtils.addLog("======into RECHARGE_USR_GROUP======");
				return getRechargeUserByTopUp(userId,pageSize, osEnum, verArray);
			case RECHARGE_PACK_MONTHLY_USR_GROUP:
				LogUtils.addLog("======into RECHARGE_PACK_MONTHLY_USR_GROUP======");
				return getPackUserAndRechargeUser(userId,pageSize, osEnum, verArray);
			case SELF_DEFINED_GROUP:
				// Returns null, the same value paged methods use for no more users, so a caller
				// paging through this method stops at once.
				return null;
			default:
				// Any constant not listed above falls back to the new-user group.
				return getNewUsers(userId,pageSize, osEnum, verArray);
		}
	}
}
