/*
 * Upserts recommendation metadata: the methods taking an entity load the stored row by its key,
 * save the given object when none exists, and otherwise copy selected fields onto the stored row
 * and update it. The key is the user id for user meta, an AliRecItemID for item meta, and the type
 * plus config name pair for meta config. constructProperties joins a property map into one upload
 * string with the separator marks from AliRecConstants, and main prints two sample results.
 */
package com.ixletor.legion.support.recommend.service;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.support.recommend.dic.AliRecConstants;
import com.ixletor.legion.support.recommend.entity.AliRecItemID;
import com.ixletor.legion.support.recommend.entity.AliRecItemMeta;
import com.ixletor.legion.support.recommend.entity.AliRecMetaConfig;
import com.ixletor.legion.support.recommend.entity.AliRecUserMeta;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AliRecDataSyncService extends AliRecDataStorageService {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(AliRecDataSyncService.class);
	
	@Resource
	private IUserService userService;
	
	/**
	 * Only tags and plates are copied onto an existing row; other fields of userMeta are stored
	 * only when the row is first saved.
	 */
	public void updateUserMeta(AliRecUserMeta userMeta) {
		if(null == userMeta) {
			return;
		}
		int userId = userMeta.getUser_id();
		AliRecUserMeta origin = getRecData(AliRecUserMeta.class, userId);
		if(null == origin) {
			saveRecData(userMeta);
		}else{
			origin.setTags(userMeta.getTags());
			origin.setPlates(userMeta.getPlates());
			updateObject(origin);
		}
	}
	
	public void updateUserMeta(final int userId) {
		User user = userService.getUser(userId);
		// Returns without action when no user exists for userId.
		if(null == user) {
			return;
		}
		AliRecUserMeta userMeta = new AliRecUserMeta(userId);
	}
	
	public void updateItemMeta(AliRecItemMeta itemMeta) {
		if(null == itemMeta) {
			return;
		}
		AliRecItemID id = itemMeta.getId();
		AliRecItemMeta origin = getRecData(AliRecItemMeta.class, id);
		if(null == origin) {
			saveRecData(itemMeta);
		} else {
			// Overwrites category, keywords, description, properties, item info and plates with
			// the incoming values, nulls included, and stamps update_datetime with the current
			// time.
			origin.setCategory(itemMeta.getCategory());
			origin.setKeywords(itemMeta.getKeywords());
			origin.setDescription(itemMeta.getDescription());
			origin.setProperties(itemMeta.getProperties());
			origin.setItem_info(itemMeta.getItem_info());
			origin.setUpdate_datetime(new Date());
			origin.setPlates(itemMeta.getPlates());
			updateRecData(origin);
		}
	}
	
	public void initUserMetaConfig() {
		AliRecMetaConfig metaConfig = new AliRecMetaConfig();  
	}
	
	public void updateMetaConfig(AliRecMetaConfig metaConfig) {
		if(null == metaConfig) {
			return;
		}
		// The type and config name pair acts as the key, so on a match only the value and
		// description are overwritten.
		AliRecMetaConfig origin = getMetaConfig(metaConfig.getType(), metaConfig.getConfig_name());
		if(null == origin) {
			saveRecData(metaConfig);
		}else{
			origin.setConfig_value(metaConfig.getConfig_value());
			origin.setDescription(metaConfig.getDescription());
			updateRecData(origin);
		}
	}
	
	/**
	 * 将属性拼接为上传字符串：键值对之间用 MARK_KK 分隔，键与值之间用 MARK_KV 分隔，列表中的多个值用 MARK_VV 分隔
	 */
	private static String constructProperties(Map<String, Object> map) {
		// Skips entries with a null or empty key, a null value, an empty list, or a value that is
		// neither String nor List; counter counts pairs already written so MARK_KK goes only
		// between pairs. Output follows the map's iteration order. Example: {a="1", t=[x, y]}
		// gives a, MARK_KV, 1, MARK_KK, t, MARK_KV, x, MARK_VV, y.
		StringBuilder sb = new StringBuilder();
		if(null != map && map.size() > 0) {
			int counter = 0;
			for(Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, Object> entry = iter.next();
				if(null == entry) {
					continue;
				}
				String key = entry.getKey();
				Object object = entry.getValue();
				if(null == key || "".equals(key) || null == object) {
					continue;
				}
				if(object instanceof String) {
					if(counter > 0)sb.append(AliRecConstants.MARK_KK);
					sb.append(key);
					sb.append(AliRecConstants.MARK_KV);
					String value = (String)object;
					sb.append(value);
					counter++;
				}else if(object instanceof List<?>) {
					// List elements are read as String, so a list holding other types throws
					// ClassCastException when an element is read, and a null element is written as
					// "null".
					List<String> list  = (List<String>)object;
					if(null != list && list.size() > 0) {
						if(counter > 0)sb.append(AliRecConstants.MARK_KK);
						sb.append(key);
						sb.append(AliRecConstants.MARK_KV);
						for(int i = 0; i < list.size(); i++) {
							String value = list.get(i);
							if(i > 0) {
								sb.append(AliRecConstants.MARK_VV);
							}
							sb.append(value);
						}
						counter++;
					}
				}
			}
		}
		return sb.toString();
	}
	
	public static void main(String[] args) {
		// A TreeMap sorts keys, so the first line prints author, cate1, cate2, cate3, finished,
		// free, tags, words and the second prints birthday, gender, gene.
		Map<String, Object> map = new TreeMap<String, Object>();
		map.put("author", "示例作者");
		map.put("cate1", "1");
		map.put("cate2", "105");
		map.put("cate3", "10501");
		// The tags list is the only multi-valued entry here, its five words joined by MARK_VV.
		map.put("tags", Arrays.asList("诡异 苗疆 悬疑 灵异 巫蛊".split(" ")));
		map.put("free", "0");
		map.put("finished", "1");
		map.put("words", "4261317");
		System.out.println(constructProperties(map));
		Map<String, Object> map2 = new TreeMap<String, Object>();
		map2.put("gender", "1");
		map2.put("birthday", "20000101");
		map2.put("gene", Arrays.asList("悬疑推理 灵异恐怖 90后".split(" ")));
		System.out.println(constructProperties(map2));
	}

}
