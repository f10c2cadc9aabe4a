package com.ixletor.framework.commons.cache.service.impl;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.spy.memcached.MemcachedClient;

import org.springframework.stereotype.Service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.PropertiesUtil;

/**
 * memcached缓存，服务器地址取自 configure.properties 的 memcached.host、memcached.port
 */
@Service
public class SpyMemcachedService implements ISpyMemcachedService {

	private MemcachedClient client;

	@PostConstruct
	public void init() throws IOException {
		String host = PropertiesUtil.getStringByKey("memcached.host", "configure.properties").trim();
		int port = Integer.parseInt(PropertiesUtil.getStringByKey("memcached.port", "configure.properties").trim());
		client = new MemcachedClient(new InetSocketAddress(host, port));
	}

	@PreDestroy
	public void destroy() {
		if (client != null) {
			client.shutdown();
		}
	}

	@Override
	public Object get(String key) {
		return client.get(key);
	}

	@Override
	public void set(String key, int time, Object obj) {
		client.set(key, time, obj);
	}

	@Override
	public void delete(String key) {
		client.delete(key);
	}

	@Override
	public void add(String key, int time, Object obj) {
		client.add(key, time, obj);
	}
}
