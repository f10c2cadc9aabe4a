package com.ixletor.framework.commons.cache.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixletor.legion.enums.EnumJedisPrefixType;

import java.io.InputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/** The Redis cache service gives back to its pool the connection of a command that failed, and ranks no missing member. */
public class JedisCacheServiceTest {

	private JedisPool pool;
	private JedisCacheService cache = new JedisCacheService();
	private String key = "pool" + System.nanoTime();

	/** The service on the program's Redis, through a pool of one connection that is waited for 2 s at most. */
	@Before
	public void setUp() throws Exception {
		Properties conf = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/configure.properties")) {
			conf.load(in);
		}
		JedisPoolConfig one = new JedisPoolConfig();
		one.setMaxTotal(1);
		one.setMaxWaitMillis(2000);
		pool = new JedisPool(one, conf.getProperty("redis.read.host"), Integer.parseInt(conf.getProperty("redis.read.port")), 2000);
		ReflectionTestUtils.setField(cache, "readJedisPool", pool);
		ReflectionTestUtils.setField(cache, "writeJedisPool", pool);
	}

	@After
	public void tearDown() {
		cache.del(EnumJedisPrefixType.CONFIGSERVICE, key);
		pool.destroy();
	}

	@Test
	public void failedCommandGivesItsConnectionBack() throws Exception {
		assertEquals("OK", cache.set(EnumJedisPrefixType.CONFIGSERVICE, key, "v"));
		// a hash read of a plain string: Redis answers WRONGTYPE
		assertNull(cache.hget(EnumJedisPrefixType.CONFIGSERVICE, key, "f"));
		assertEquals("v", cache.get(EnumJedisPrefixType.CONFIGSERVICE, key));
	}

	@Test
	public void zrankOfAMissingMemberIsNotFirstPlace() throws Exception {
		// a sorted set holding "a" only: "a" ranks 0, "b" has no rank
		cache.zadd(EnumJedisPrefixType.CONFIGSERVICE, key, 1, "a");
		assertEquals(0, cache.zrank(EnumJedisPrefixType.CONFIGSERVICE, key, "a"));
		assertEquals(-1, cache.zrank(EnumJedisPrefixType.CONFIGSERVICE, key, "b"));
	}
}
