package com.ixletor.legion.money.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.enums.money.EnumInjectKey;

import java.util.List;

/**
 * Registry of BaseService instances grouped by EnumInjectKey. A key can hold several services
 * because lookup returns a List.
 */
public interface IInjectService {

	/**
	 * 添加服务
	 * 
	 * @param key 注入key
	 * @param baseService 注入服务
	 */
	void addService(EnumInjectKey key, BaseService baseService);
	
	/**
	 * 根据注入key获取服务列表
	 * 
	 * @param key 注入key
	 * @return 服务列表
	 */
	List<BaseService> listServiceByKey(EnumInjectKey key);

}
