/*
 * Keeps an in-memory registry of BaseService instances grouped by EnumInjectKey: addService
 * appends to the key's list, creating it on first use, and listServiceByKey hands back that same
 * list, or null for a key never added.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.enums.money.EnumInjectKey;
import com.ixletor.legion.money.service.IInjectService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class InjectService implements IInjectService {

	Map<EnumInjectKey, List<BaseService>> map = new HashMap<EnumInjectKey, List<BaseService>>();
	
	@Override
	public void addService(EnumInjectKey key, BaseService service) {
		List<BaseService> list = map.get(key);
		if(list == null){
			list = new ArrayList<BaseService>();
			list.add(service);
			map.put(key, list);
		} else {
			// Duplicates are not filtered, so adding one service twice lists it twice.
			map.get(key).add(service);
		}
		
	}

	@Override
	public List<BaseService> listServiceByKey(EnumInjectKey key) {
		return map.get(key);
	}

}
