package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.entity.Config;

import java.util.List;
import java.util.Map;

/**
 * Reads should go through the getConfigFromCache overloads. The varargs form returns values in the
 * same order as the keys, or null on a read error. delConfig only flags a row deleted=1 so
 * recoverConfig can restore it, while realDelConfig removes the row with nothing to recover.
 * reloadAll and reloadByType reload cached config, and refreshServersConfig asks every server to
 * refresh its cache for one type.
 */
public interface IConfigService {

	/**
	 * 根据key读取配置, 推荐使用此方法，从缓存中读取
	 * @param key配置key
	 * @param configType 配置类型
	 * @return
	 */
	public String getConfigFromCache(EnumConfigType configType,String key);
	
	/**
	 * 根据key读取配置, 推荐使用此方法，从缓存中读取
	 * @param key配置key列表，返回对应配置结果，顺序与key保持一致
	 * @param configType 配置类型
	 * @return读取错误返回null
	 */
	public List<String> getConfigFromCache(EnumConfigType configType,String... keys);
	
	/**
	 * 根据类型读取所有配置, 推荐使用此方法，从缓存中读取
	 * @param configType 配置类型
	 * @return
	 */
	public Map<String,String> getConfigFromCache(EnumConfigType configType);
	
	/**
	 * 所有记录重新加载
	 */
	public void reloadAll();
	
	/**
	 * 根据类型，将所有配置重新加载到缓存
	 * @param configType 配置类型
	 * @return
	 */
	public boolean reloadByType(EnumConfigType configType);
	
	/**
	 * 添加Config配置
	 * 
	 * @param type
	 *            配置类型
	 * @param configKey
	 *            配置key
	 * @param configValue
	 *            配置值
	 * @return
	 */
	public Config addConfig(EnumConfigType type, String configKey,
			String configValue);

	/**
	 * 更新Config配置
	 * 
	 * @param type
	 *            配置类型
	 * @param configKey
	 *            配置key
	 * @param configValue
	 *            配置值
	 * @return
	 */
	public Config updateConfig(EnumConfigType type, String configKey,
			String configValue);

	/**
	 * 获取Config配置
	 * 
	 * @param type
	 *            配置类型
	 * @param configKey
	 *            配置key
	 * @return
	 */
	public Config getConfig(EnumConfigType type, String configKey);

	/**
	 * 根据配置key和type选择性删除(不推荐)，deleted=1
	 * 
	 * @param type
	 *            配置类型
	 * @param configKey
	 *            配置key
	 * @return
	 */
	public void delConfig(EnumConfigType type, String configKey);

	/**
	 * 根据配置key和type选择性做【物理删除】，若不清楚此方法，请勿使用，否则造成数据丢失(不推荐)
	 * 
	 * @param type
	 *            配置类型
	 * @param configKey
	 *            配置key
	 * @return
	 */
	public void realDelConfig(EnumConfigType type, String configKey);

	/**
	 * 根据配置key和type恢复配置，deleted=0
	 * 
	 * @param type
	 *            配置类型
	 * @param configKey
	 *            配置key
	 * @return
	 */
	public void recoverConfig(EnumConfigType type, String configKey);

	/**
	 * 按type将值查出
	 * 
	 * @param type
	 * @param startPage
	 * @param pageSize
	 * @param date
	 * @return
	 */
	public ResultFilter<Config> listConfig(EnumConfigType type, int startPage,
			int pageSize, String date);

	/**
	 * 刷新所有服务器的配置项indexcache
	 * @param configType 配置类型
	 * @return
	 */
	public boolean refreshServersConfig(EnumConfigType configType);

}
