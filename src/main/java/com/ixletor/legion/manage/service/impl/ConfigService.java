/*
 * Keeps configuration rows in the database and mirrors them into one of two caches, chosen by
 * type: Redis hashes named after the type for Redis-backed types, and a static in-process map
 * keyed by the type's byte value for static types. Every write (add, update, soft delete, hard
 * delete, recover) saves the row and then reloads the whole type through reloadByType, which picks
 * the cache. Readers call reloadAll when the shared Redis ready marker is absent. Static readers
 * fall back to ResouceService.service.initConfigMap when the local map is empty. Each instance
 * records its IP in a Redis set at startup, so refreshServersConfig can ask every server to reload
 * its own local copy.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.entity.Config;
import com.ixletor.legion.manage.entity.ConfigID;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.service.impl.ResouceService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ConfigService extends BaseService implements
		IConfigService {

	@Resource
	private IJedisCacheService jedisCacheService;

	/**
	 * Redis key whose presence means the Redis-backed types have been loaded; all servers share
	 * it, so one load serves every process until the key is removed.
	 */
	private static String mark = "config_load_ready";
	/**
	 * Process-wide cache of static-type configs, from the byte type value to a key-to-value map;
	 * reloadToMap replaces a type's inner map whole.
	 */
	private static Map<Byte, Map<String, String>> configMap = new HashMap<Byte, Map<String, String>>();
	/**
	 * Matches ${...} placeholders that contain no closing brace, e.g. both ${a} and ${b} in
	 * "${a}/${b}".
	 */
	private static Pattern ptnConfig = Pattern.compile("\\$\\{[^\\}]*\\}");
	/**
	 * Zero-length array used only as the monitor for reloadAll; it belongs to the instance, while
	 * configMap is static.
	 */
	private byte[] lock = new byte[0];

	/**
	 * Registers this server's IP in the shared Redis set that refreshServersConfig walks; because
	 * it is a set, restarts do not add duplicates.
	 */
	@PostConstruct
	public void initDate() {
		jedisCacheService.sadd(EnumJedisPrefixType.CONFIGSERVICE, "keys_all_server_ip", WingsStrUtil.getLocalIP());
	}

	@Override
	public void reloadAll() {
		synchronized (lock) {
			if (!jedisCacheService.exists(EnumJedisPrefixType.CONFIGSERVICE, mark)) {
				for (EnumConfigType configType : EnumConfigType.getRedisConfigs()) {
					reloadByType(configType);
				}
				// The marker is written only after every Redis-backed type has loaded, so a
				// failure partway leaves it absent and the next reader retries the load.
				jedisCacheService.set(EnumJedisPrefixType.CONFIGSERVICE, mark, "");
			}
			// Static configs live in this process only, so they are loaded whenever the local map
			// is empty, even if Redis already holds the marker.
			if (configMap.isEmpty()) {
				for (EnumConfigType configType : EnumConfigType.getStaticConfigs()) {
					reloadByType(configType);
				}
			}
		}
	}

	@Override
	public boolean reloadByType(EnumConfigType type) {
		if (EnumConfigType.isStatic(type)) {
			return reloadToMap(type);
		}
		return reloadToRedis(type);
	}

	/**
	 * Fetches every row of the type with status 0 (active; delConfig marks rows -1) as a single
	 * page of Integer.MAX_VALUE rows ordered by id, and ptnMatch depends on that order.
	 */
	private List<Config> listAllConfig(EnumConfigType type) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.type", type.getValue());
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);

		return getObjects(Config.class, expressions, Integer.MAX_VALUE, 1, true, "id").getItems();
	}

	private boolean reloadToRedis(EnumConfigType type) {
		List<Config> clist = listAllConfig(type);

		Map<String, String> map = new HashMap<String, String>(clist.size());
		for (Config c : clist) {
			map.put(c.getId().getKey(), c.getValue());
		}

		// Deleting the hash before writing drops keys that were removed or soft-deleted, since
		// hmset only adds or overwrites fields.
		jedisCacheService.delKey(EnumJedisPrefixType.CONFIGSERVICE, type.name());
		jedisCacheService.hmset(EnumJedisPrefixType.CONFIGSERVICE, type.name(), map);


		return true;
	}

	private boolean reloadToMap(EnumConfigType type) {
		List<Config> clist = listAllConfig(type);

		Map<String, String> typeMap = new HashMap<String, String>();
		for (Config e : clist) {
			ptnMatch(typeMap, e.getId().getKey(), e.getValue());
		}
		// The new map replaces the type's previous entry, so keys that are no longer active
		// disappear from the local cache.
		configMap.put(type.getValue(), typeMap);
		return true;
	}

	/**
	 * Placeholders are taken from the original value and resolved against keys stored earlier in
	 * id order; e.g. with home=/data already loaded, "${home}/img" becomes "/data/img", while a
	 * name found neither in the map nor as a non-empty system property stays as written.
	 */
	private void ptnMatch(Map<String, String> typeMap, String key, String value) {
		// replace each ${name} with an already loaded value, else with a system property
		Matcher m = ptnConfig.matcher(value);

		while (m.find()) {
			// Strips the leading "${" and the trailing "}" to get the name; String.replace then
			// swaps every occurrence of that placeholder at once.
			String v = typeMap.get(m.group(0).substring(2, m.group(0).length() - 1));
			if (v != null && !"".equals(v)) {
				value = value.replace(m.group(0), v);
			} else {
				String sp = System.getProperty(m.group(0).substring(2, m.group(0).length() - 1));
				if (sp != null && !"".equals(sp)) {
					value = value.replace(m.group(0), sp);
				}
			}
		}
		typeMap.put(key, value);
	}

	@Override
	public Config addConfig(EnumConfigType type, String key, String value) {
		// Returns null without writing when a (type, key) row already exists, whatever its status.
		Config config = getConfig(type, key);
		if (config != null) {
			return null;
		}
		config = new Config();
		config.setId(getConfigID(type, key));
		config.setValue(value);
		config.setStatus((byte) 0);
		addObject(config);
		// The reload refreshes only this process's static map or the shared Redis hash; static
		// maps on other servers need refreshServersConfig.
		reloadByType(type);

		return config;
	}

	@Override
	public Config updateConfig(EnumConfigType type, String key, String value) {
		// Returns null when no row exists; a soft-deleted row is still updated, but the reload
		// leaves it out of the cache because only status 0 rows are loaded.
		Config config = getConfig(type, key);
		if (config == null) {
			return null;
		}
		config.setValue(value);
		updateObject(config);
		reloadByType(type);

		return config;
	}

	@Override
	public Config getConfig(EnumConfigType type, String key) {
		return getObject(Config.class, getConfigID(type, key));
	}

	@Override
	public void delConfig(EnumConfigType type, String key) {
		Config config = getObject(Config.class, getConfigID(type, key));
		// Soft delete switches only an active row (status 0) to -1, so repeat calls do nothing;
		// recoverConfig reverses it.
		if (config != null && config.getStatus() == 0) {
			config.setStatus((byte) -1);
			updateObject(config);
			reloadByType(type);
		}
	}

	@Override
	public void realDelConfig(EnumConfigType type, String key) {
		// Removes the row whatever its status, so recoverConfig cannot bring it back afterwards.
		Config config = getObject(Config.class, getConfigID(type, key));
		if (config != null) {
			deleteObject(config);
			reloadByType(type);
		}
	}

	@Override
	public void recoverConfig(EnumConfigType type, String key) {
		Config config = getObject(Config.class, getConfigID(type, key));
		if (config != null && config.getStatus() == -1) {
			config.setStatus((byte) 0);
			updateObject(config);
			reloadByType(type);
		}
	}

	private ConfigID getConfigID(EnumConfigType type, String key) {
		ConfigID id = new ConfigID();
		id.setType(type.getValue());
		id.setKey(key);
		return id;
	}

	@Override
	public String getConfigFromCache(EnumConfigType type, String key) {
		// When the marker is missing, every Redis-backed type is reloaded first; the read then
		// goes to the hash named after the type, so it only finds values of Redis-backed types.
		if (!jedisCacheService.exists(EnumJedisPrefixType.CONFIGSERVICE, mark)) {
			reloadAll();
		}
		
		return jedisCacheService.hget(EnumJedisPrefixType.CONFIGSERVICE, type.name(), key);
	}

	@Override
	public List<String> getConfigFromCache(EnumConfigType type, String... fields) {
		if (!jedisCacheService.exists(EnumJedisPrefixType.CONFIGSERVICE, mark)) {
			reloadAll();
		}

		return jedisCacheService.hmget(EnumJedisPrefixType.CONFIGSERVICE, type.name(), fields);
	}

	@Override
	public Map<String, String> getConfigFromCache(EnumConfigType type) {
		if (!jedisCacheService.exists(EnumJedisPrefixType.CONFIGSERVICE, mark)) {
			reloadAll();
		}

		return jedisCacheService.hgetall(EnumJedisPrefixType.CONFIGSERVICE, type.name());
	}

	@Override
	public ResultFilter<Config> listConfig(EnumConfigType type, int pageSize, int pageNO, String seeLike) {
		StringBuffer hql = new StringBuffer();
		// The four branches combine an optional type filter with an optional key substring; quotes
		// in seeLike are doubled so the text stays inside the like literal.
		if (type != null) {
			if (seeLike != null && !"".equals(seeLike)) {
				hql.append("FROM Config s WHERE s.id.type = " + type.getValue() + " and s.id.key like '%" + seeLike.replace("'", "''") + "%'"); 
			} else {
				hql.append("FROM Config s WHERE s.id.type = " + type.getValue());	
			}
		} else {
			if (seeLike != null && !"".equals(seeLike)) {
				hql.append("FROM Config s WHERE s.id.key like '%" + seeLike.replace("'", "''") + "%'"); 
			} else {
				hql.append("FROM Config");				
			}
		}
		List<Config> list = getHibernateGenericDao().findBy(hql.toString(), pageNO, pageSize);
		int count = 0;
		// The count query runs only when the page has rows, so an empty page reports a total of 0.
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<Config> SpecialRF = new ResultFilter<Config>(count, pageSize,
				pageNO);
		SpecialRF.setItems(list);
		return SpecialRF;
	}

	// static config method

	public static String getStaticConfig(EnumConfigType type, String key) {
		// An empty map hands initialisation to ResouceService.service; after that, an unknown type
		// or key gives null.
		if (configMap.isEmpty()) {
			ResouceService.service.initConfigMap();
		}
		Map<String, String> typeMap = configMap.get(type.getValue());
		if (typeMap != null) {
			return typeMap.get(key);
		}
		return null;
	}

	/**
	 * Returns the key of the first value that ends with emotionImgName, e.g. the value
	 * "face/smile.gif" matches "smile.gif"; HashMap order is unspecified, so when several values
	 * match, which key comes back is not fixed.
	 */
	public static String getEmotionKeyByName(EnumConfigType type, String emotionImgName) {
		if (configMap.isEmpty()) {
			ResouceService.service.initConfigMap();
		}
		Map<String, String> typeMap = configMap.get(type.getValue());
		if (typeMap != null) {
			for (String str : typeMap.keySet()) {
				if (typeMap.get(str).endsWith(emotionImgName)) {
					return str;
				}
			}
		}
		return null;
	}

	@Override
	public boolean refreshServersConfig(EnumConfigType type) {
		Set<String> set = jedisCacheService.smembers(EnumJedisPrefixType.CONFIGSERVICE, "keys_all_server_ip");
		// Each server is called on port 8080 at the refresh path, with ?type=<byte value> added
		// only when a type is given.
		String path = ":8080/ajax/config/refresh" + (type != null ? "?type=" + type.getValue() : "");
		
		boolean success = false;
		for (String ip : set) {
			// Boolean.valueOf is true only for a reply equal to "true", ignoring case; any other
			// reply drops that IP from the set, and the method returns true whatever the servers
			// answered.
			success = Boolean.valueOf(StringUtil.getJsonStrFromUrl("http://" + ip + path));
			if (!success) {
				jedisCacheService.srem(EnumJedisPrefixType.CONFIGSERVICE, "keys_all_server_ip", ip);
			}
		}
		return true;
	}
}
