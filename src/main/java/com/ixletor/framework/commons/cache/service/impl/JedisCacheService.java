/*
 * Wraps two Jedis connection pools behind the IJedisCacheService methods: lookups mostly go to
 * readJedisPool and changes to writeJedisPool. Every key is namespaced by getKey, which joins the
 * prefix type's description and the caller's key with a colon, so calls with the same type and key
 * reach the same Redis entry. Each call borrows its own connection, sends one or a few commands,
 * and gives the connection back, so nothing is shared between calls except the two pools. Many
 * write methods first call recordCommand, whose body is empty. Errors are logged and turned into
 * default values everywhere except in expire.
 */
package com.ixletor.framework.commons.cache.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.legion.enums.EnumJedisPrefixType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;

/**
 * 基于Jedis 封装的 缓存服务，读写分离
 *
 */
@Service
public class JedisCacheService implements IJedisCacheService {

	/**
	 * Shared logger that records each exception these methods catch.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JedisCacheService.class);

	@Resource
	private JedisPool writeJedisPool;

	/**
	 * Pool for lookups, although exists, hexists, srandmember and scard below still borrow from
	 * the write pool.
	 */
	@Resource
	private JedisPool readJedisPool;
	
	/**
	 * Placed between the prefix and the caller's key in getKey.
	 */
	private static String keySeparator= ":";

	private static String writeLogPrefix = "redis write: ";
	

	/**
	 * 写redis操作的记录钩子，目前为空实现
	 * 
	 * @param command
	 * @param type
	 * @param key
	 * @param value
	 */
	private void recordCommand(String command, EnumJedisPrefixType type, String key, String value) {
	}
	
	/**
	 * 获取写的client
	 * 
	 * @return
	 */
	private Jedis getWriteJedisClient() {
		// Borrows a pooled connection and reopens its socket if the pooled instance is not
		// connected, so the caller gets either a connected client or an exception.
		Jedis jedis = writeJedisPool.getResource();
		if (!jedis.isConnected()) {
			jedis.connect();
		}
		return jedis;
	}

	/**
	 * 返还写的资源
	 * 
	 * @param jedis
	 */
	private void returnWriteResource(Jedis jedis) {
		// This is reached only on the success path. After an exception the catch block hands the
		// connection back to the pool as broken instead.
		if (jedis != null) {
			// Puts the connection back for the next borrower; the caller must not use it after
			// this.
			writeJedisPool.returnResource(jedis);
		}
	}

	/**
	 * 获取读的client
	 * 
	 * @return
	 */
	private Jedis getReadJedisClient() {
		// Same borrowing logic as getWriteJedisClient, but taken from readJedisPool.
		Jedis jedis = readJedisPool.getResource();
		if (!jedis.isConnected()) {
			jedis.connect();
		}
		return jedis;
	}

	/**
	 * 返还读的资源
	 * 
	 * @param jedis
	 */
	private void returnReadResource(Jedis jedis) {
		// Every caller reaches this only after a successful borrow, so the null check is a guard
		// rather than a normal path.
		if (jedis != null) {
			readJedisPool.returnResource(jedis);
		}
	}

	/**
	 * 获取实际key
	 * 
	 * @param type
	 * @param key
	 * @return
	 */
	private String getKey(EnumJedisPrefixType type, String key) {
		// For a type whose getDesc() returns "user" and the key "42", the Redis key is "user:42";
		// a null key becomes the text "null" through string concatenation.
		return type.getDesc() + keySeparator + key;
	}

	/**
	 * Every method follows one pattern: borrow a connection, run the command, and return the
	 * connection. On any exception it logs, hands the connection back to the pool as broken, and
	 * falls back to null, 0 or false. A null or 0 result can therefore mean either a missing key or
	 * a failed call.
	 */
	@Override
	public String get(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			String res = jedis.get(getKey(type, key));
			returnReadResource(jedis);
			return res;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
			return null;
		}
		
	}

	@Override
	public String set(EnumJedisPrefixType type, String key, String value) {
		Jedis jedis = null;
		// The hook runs before the try block, so it sees the command even when borrowing or
		// writing fails afterwards.
		recordCommand("SET", type, key, value);
		try {
			jedis = getWriteJedisClient();
			// Jedis returns the SET status reply, normally "OK", and it is passed straight back to
			// the caller.
			String res = jedis.set(getKey(type, key), value);
			returnWriteResource(jedis);
			return  res;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return null;
		}
	}

	@Override
	public String set(EnumJedisPrefixType type, String key, String value, int seconds) {
		recordCommand("SET seconds", type, key, value);
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// SET and EXPIRE are two separate commands on one connection; if EXPIRE throws, the
			// value is already stored with no time limit and the method still returns null.
			String res = jedis.set(getKey(type, key), value);
			jedis.expire(getKey(type, key), seconds);
			returnWriteResource(jedis);
			return res;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return null;
		}
	}

	@Override
	public int del(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// DEL replies with the number of keys removed, here 0 or 1, so a missing key and a
			// failure both return 0.
			Long del = jedis.del(getKey(type, key));
			returnWriteResource(jedis);
			return del == null ? 0 : del.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return 0;
		}
		
	}

	@Override
	public int del(EnumJedisPrefixType type, String[] key) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// Each raw key gets the same prefix as in the single-key calls, so one DEL removes
			// them all; with three keys of which two exist, the result is 2.
			String[] fkeys = new String[key.length];
			for (int i = 0; i < key.length; i++) {
				fkeys[i] = getKey(type, key[i]);
			}
			Long del = jedis.del(fkeys);
			returnWriteResource(jedis);
			return del == null ? 0 : del.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return 0;
		}
	}

	@Override
	public byte[] getByte(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// The prefixed key is encoded with String.getBytes(), which uses the platform default
			// charset; the value comes back as raw bytes with no decoding.
			byte[] bs = jedis.get(getKey(type, key).getBytes());
			returnReadResource(jedis);
			return bs;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
			return null;
		}
	}

	@Override
	public String set(EnumJedisPrefixType type, String key, byte[] value) {
		recordCommand("SET", type, key, "byte[]");
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// Uses the same key encoding as getByte, so getByte with the same type and key reads
			// this value back.
			String set = jedis.set(getKey(type, key).getBytes(), value);
			returnWriteResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return null;
		}
	}

	@Override
	public int incr(EnumJedisPrefixType type, String key) {
		recordCommand("INCR", type, key, "");
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// INCR treats a missing key as 0, so the first call returns 1; intValue() cuts the
			// long reply to int, so counts past Integer.MAX_VALUE wrap to negative.
			Long incr = jedis.incr(getKey(type, key));
			returnWriteResource(jedis);
			return incr == null ? 0 : incr.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return 0;
		}
	}

	/**
	 * Unlike the other methods, this one does not swallow errors. Pool and command errors propagate
	 * to the caller.
	 */
	@Override
	public void expire(EnumJedisPrefixType type, String key, int expireTime) {
		Jedis jedis = null;
		// The borrow sits before the try, so a pool or connect failure escapes with no return
		// call, because no connection was obtained.
		jedis = getWriteJedisClient();
		try {
			jedis.expire(getKey(type, key), expireTime);
		} catch (RuntimeException e) {
			// Only RuntimeException is caught; the connection goes back as broken and the same
			// exception is rethrown.
			writeJedisPool.returnBrokenResource(jedis);
			throw e;
		}
		// Reached only when EXPIRE returned normally.
		returnWriteResource(jedis);
		
	}

	@Override
	public int incrBy(EnumJedisPrefixType type, String key, int increment) {
		Jedis jedis = null;
		recordCommand("INCRBY", type, key, "increment");
		try {
			jedis = getWriteJedisClient();
			// A negative increment decrements, e.g. 10 with increment -3 gives 7; the same int
			// truncation as incr applies.
			Long incrBy = jedis.incrBy(getKey(type, key), increment);
			returnWriteResource(jedis);
			return incrBy == null ? 0 : incrBy.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return 0;
		}
	}

	@Override
	public void zadd(EnumJedisPrefixType type, String key, double score, String value) {

		Jedis jedis = null;
		recordCommand("ZADD", type, key, value);
		try {
			jedis = getWriteJedisClient();
			// The ZADD reply is discarded; adding a member that already exists only updates its
			// score.
			jedis.zadd(getKey(type, key), score, value);
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public void zaddByPipeline(EnumJedisPrefixType type, String key, List<Double> scoreList, List<String> valueList) {

		recordCommand("zaddByPipeline", type, key, "list");
		int size = valueList.size();
		// Lists of unequal length return before any connection is taken, with nothing written or
		// logged, though recordCommand has already run.
		if (scoreList.size() != size) {
			return;
		}
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// The pipeline queues each ZADD on the connection without waiting for its reply.
			Pipeline pipeline = jedis.pipelined();
			for (int i = 0; i < size; i++) {
				// Scores and values are paired by index, e.g. scores [1.0, 2.0] and values ["a",
				// "b"] give a at 1.0 and b at 2.0.
				pipeline.zadd(getKey(type, key), scoreList.get(i), valueList.get(i));
			}
			// sync sends the queued commands and reads their replies, so no replies are still
			// pending on the connection when it is returned.
			pipeline.sync();
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public int zadd(EnumJedisPrefixType type, String key, Map<String, Double> map) {

		// An empty map returns 0 before the hook or pool is touched; a null map throws
		// NullPointerException out of the method because this check is outside the try.
		if (map.size() == 0) {
			return 0;
		}
		recordCommand("ZADD", type, key, "map");
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// ZADD with a map replies with the number of members newly added; members that existed
			// and only had their score changed are not counted.
			Long zadd = jedis.zadd(getKey(type, key), map);
			returnWriteResource(jedis);
			return zadd == null ? 0 : zadd.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
		// Reached only from the catch block.
		return 0;
	}

	@Override
	public void zadd(EnumJedisPrefixType type, String key, Map<String, Double> map, int seconds) {
		if (map.size() == 0) {
			return;
		}
		recordCommand("ZADD", type, key, "seconds");
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			jedis.zadd(getKey(type, key), map);
			// A seconds value of zero or less skips EXPIRE, leaving any existing time limit on the
			// set as it was.
			if (seconds > 0) {
				jedis.expire(getKey(type, key), seconds);
			}
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public boolean zrem(EnumJedisPrefixType type, String key, String member) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// With one member, ZREM replies 1 if it was removed and 0 if it was absent, so true
			// means the member was present.
			boolean res = jedis.zrem(getKey(type, key), new String[] { member }) > 0 ? true : false;
			returnWriteResource(jedis);
			return res;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return false;
		}
		
	}
	@Override
	public long lrem(EnumJedisPrefixType type, String key, long member, String value ){
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// The long argument is the LREM count: positive removes up to that many matches from
			// the head, negative from the tail, and zero removes all matches.
			Long res = jedis.lrem(getKey(type, key), member, value );
			returnWriteResource(jedis);
			return res;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return 0L;
		}
	}

	@Override
	public boolean zrem(EnumJedisPrefixType type, String key, String[] members) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			Long zrem = jedis.zrem(getKey(type, key), members);
			returnWriteResource(jedis);
			// True only when every listed member was removed; three members of which two exist
			// give 2, so false, and a name listed twice is removed once, so it also gives false.
			return zrem == members.length ? true : false;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
		return false;
	}

	@Override
	public Set<String> zrange(EnumJedisPrefixType type, String key, int start, int end) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// Start and end are inclusive ranks in ascending score order, and negative values
			// count from the end, so 0 and -1 return the whole set.
			Set<String> set = jedis.zrange(getKey(type, key), start, end);
			returnReadResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		// Only the catch path reaches here; a missing key gives an empty set, not null.
		return null;
	}

	@Override
	public Set<String> zrevrange(EnumJedisPrefixType type, String key, int start, int end) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// Ranks are counted from the highest score, so 0 and 0 return only the top member.
			Set<String> set = jedis.zrevrange(getKey(type, key), start, end);
			returnReadResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public int zcard(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// ZCARD gives 0 for a missing key, the same value returned on failure.
			Long zcard = jedis.zcard(getKey(type, key));
			returnReadResource(jedis);
			return zcard == null ? 0 : zcard.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
			return 0;
		}
	}

	@Override
	public int zrank(EnumJedisPrefixType type, String key, String value) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			Long zrank = jedis.zrank(getKey(type, key), value);
			returnReadResource(jedis);
			// A missing member yields -1, so it cannot be taken for the top-ranked member at 0.
			return zrank == null ? -1 : zrank.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
			return -1;
		}
		
	}

	@Override
	public Double zscore(EnumJedisPrefixType type, String key, String value) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// A missing member yields null from Jedis, while the failure path below returns 0d
			// instead.
			Double zscore = jedis.zscore(getKey(type, key), value);
			returnReadResource(jedis);
			return zscore;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return 0d;
		
	}

	@Override
	public Set<String> zrangeByScore(EnumJedisPrefixType type, String key, String min, String max) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// The bounds travel as text, so Redis range syntax such as "-inf", "+inf" or "(5" for
			// an exclusive bound can be used.
			Set<String> set = jedis.zrangeByScore(getKey(type, key), min, max);
			returnReadResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public Set<String> zrevrangeByScore(EnumJedisPrefixType type, String key, String min, String max) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// ZREVRANGEBYSCORE takes the upper bound first, so the bounds are swapped here while
			// callers still pass min, then max.
			Set<String> set = jedis.zrevrangeByScore(getKey(type, key), max, min);
			returnReadResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public Set<String> zrangeByScore(EnumJedisPrefixType type, String key, double min, double max, int offset, int count) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// The doubles become text by concatenation to reach the String overload; offset skips
			// matches and count limits them, e.g. offset 10 and count 10 give the second page of
			// ten.
			Set<String> set = jedis.zrangeByScore(getKey(type, key), min + "", max + "", offset, count);
			returnReadResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public int zcount(EnumJedisPrefixType type, String key, String min, String max) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// The count covers members with min <= score <= max, and the bounds accept the same
			// text syntax as zrangeByScore.
			Long zcount = jedis.zcount(getKey(type, key), min, max);
			returnReadResource(jedis);
			return zcount == null ? 0 : zcount.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return 0;
	}

	@Override
	public int zcount(EnumJedisPrefixType type, String key, double min, double max) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// Numeric bounds are inclusive on both ends.
			Long zcount = jedis.zcount(getKey(type, key), min, max);
			returnReadResource(jedis);
			return zcount == null ? 0 : zcount.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return 0;
	}

	@Override
	public Set<String> zrangeByScore(EnumJedisPrefixType type, String key, String min, String max, int offset, int count) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// Same bound syntax as the unpaged String version, with offset and count applied after
			// the score filter.
			Set<String> set = jedis.zrangeByScore(getKey(type, key), min, max, offset, count);
			returnReadResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public Set<String> zrevrangeByScore(EnumJedisPrefixType type, String key, double min, double max, int offset, int count) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// Bounds are swapped as in the unpaged version, and offset counts downward from the
			// highest score.
			Set<String> set = jedis.zrevrangeByScore(getKey(type, key), max, min, offset, count);
			returnReadResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public Set<String> zrevrangeByScore(EnumJedisPrefixType type, String key, String min, String max, int offset, int count) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// Same swap as the numeric overload, with text bounds.
			Set<String> set = jedis.zrevrangeByScore(getKey(type, key), max, min, offset, count);
			returnReadResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public void zremrangeByRank(EnumJedisPrefixType type, String key, int start, int end) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// Ranks are inclusive and start at the lowest score, e.g. 0 and -11 remove everything
			// except the ten highest-scored members.
			jedis.zremrangeByRank(getKey(type, key), start, end);
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
		
	}

	@Override
	public boolean exists(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			// Only reads, yet borrows from the write pool.
			jedis = getWriteJedisClient();
			Boolean exists = jedis.exists(getKey(type, key));
			returnWriteResource(jedis);
			return exists;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return false;
		}
	}

	@Override
	public boolean delKey(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// True only when DEL reports exactly one key removed, so a missing key and a failure
			// both give false.
			Long del = jedis.del(getKey(type, key));
			returnWriteResource(jedis);
			return (del!=null && del.intValue() == 1)  ? true : false;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return false;
		}
		
	}

	@Override
	public void hmset(EnumJedisPrefixType type, String key, Map<String, String> map) {
		// A null or empty map returns before the hook and the pool are touched.
		if (map == null || map.isEmpty()) {
			return;
		}
		recordCommand("HMSET", type, key, "map");
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			jedis.hmset(getKey(type, key), map);
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public List<String> hmget(EnumJedisPrefixType type, String key, String[] fields) {
		// A null or empty fields array gives an empty list with no round trip to Redis.
		if (fields == null || fields.length == 0) {
			return new ArrayList<String>();
		}
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// The list lines up with fields by position, with null where a field or the whole hash
			// is missing.
			List<String> list = jedis.hmget(getKey(type, key), fields);
			returnReadResource(jedis);
			return list;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
			// Failure gives an empty list here, while most other reads return null.
			return new ArrayList<String>();
		}
		
	}

	@Override
	public void hmsetByte(EnumJedisPrefixType type, String key, Map<byte[], byte[]> map) {
		Jedis jedis = null;
		recordCommand("hmsetByte", type, key, "map");
		try {
			jedis = getWriteJedisClient();
			// Unlike hmset there is no empty-map check; the hash key is encoded with the platform
			// default charset, while fields and values stay raw bytes.
			jedis.hmset(getKey(type, key).getBytes(), map);
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
		
	}

	@Override
	public List<byte[]> hmget(EnumJedisPrefixType type, String key, byte[]... fields) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// The result lines up with the given fields by position, with null for each missing
			// field.
			List<byte[]> list = jedis.hmget(getKey(type, key).getBytes(), fields);
			returnReadResource(jedis);
			return list;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
			return new ArrayList<byte[]>();
		}
	}

	@Override
	public void hset(EnumJedisPrefixType type, String key, byte[] field, byte[] value) {
		Jedis jedis = null;
		recordCommand("HSET1", type, key, "value");
		try {
			jedis = getWriteJedisClient();
			// The key uses the same encoding as getByte and hmsetByte, so all three reach the same
			// hash.
			jedis.hset(getKey(type, key).getBytes(), field, value);
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public void hset(EnumJedisPrefixType type, String key, String field, String value) {
		// A null value returns without writing or calling the hook, so an existing field keeps its
		// old value.
		if (value == null) {
			return;
		}
		// The hook receives key and field joined by a colon, e.g. "42:name", while the Redis hash
		// key itself stays unjoined.
		recordCommand("HSET2", type, key + ":" + field, value);
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			jedis.hset(getKey(type, key), field, value);
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public void hdel(EnumJedisPrefixType type, String key, String field) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// The HDEL count is discarded, and a missing field raises no error.
			jedis.hdel(getKey(type, key), new String[] { field });
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public String hget(EnumJedisPrefixType type, String key, String field) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// A missing hash or field gives null, the same value as the failure path.
			String hget = jedis.hget(getKey(type, key), field);
			returnReadResource(jedis);
			return hget;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public int hlen(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// HLEN counts fields and gives 0 for a missing key.
			Long zcard = jedis.hlen(getKey(type, key));
			returnReadResource(jedis);
			return zcard == null ? 0 : zcard.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
			return 0;
		}
	}

	@Override
	public boolean hexists(EnumJedisPrefixType type, String key, String field) {
		Jedis jedis = null;
		try {
			// A read-only check served from the write pool, like exists.
			jedis = getWriteJedisClient();
			Boolean exists = jedis.hexists(getKey(type, key), field);
			returnWriteResource(jedis);
			return exists;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return false;
		}
	}

	@Override
	public int hincrBy(EnumJedisPrefixType type, String key, String field, int increment) {
		Jedis jedis = null;
		recordCommand("hincrBy", type, key, "increment");
		try {
			jedis = getWriteJedisClient();
			// HINCRBY treats a missing field as 0, so increment 5 on a new field returns 5; the
			// same int truncation as incr applies.
			Long by = jedis.hincrBy(getKey(type, key), field, increment);
			returnWriteResource(jedis);
			return by == null ? 0 : by.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
		return 0;
	}

	@Override
	public List<String> lRange(EnumJedisPrefixType type, String key, int begin, int end) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// Indexes are inclusive, so 0 and -1 fetch the whole list; a missing key yields an
			// empty list rather than the null returned on failure.
			List<String> list = jedis.lrange(getKey(type, key), begin, end);
			returnReadResource(jedis);
			return list;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public void rpush(EnumJedisPrefixType type, String key, String value, int seconds) {
		Jedis jedis = null;
		recordCommand("RPUSH", type, key, value);
		try {
			jedis = getWriteJedisClient();
			jedis.rpush(getKey(type, key), new String[] { value });
			// Each push resets the time limit to seconds, so the list expires that long after its
			// latest push, not its first.
			jedis.expire(getKey(type, key), seconds);
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public void rpush(EnumJedisPrefixType type, String key, String value) {
		Jedis jedis = null;
		recordCommand("RPUSH", type, key, value);
		try {
			jedis = getWriteJedisClient();
			// Appends to the tail without changing any existing time limit.
			jedis.rpush(getKey(type, key), new String[] { value });
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public void lpush(EnumJedisPrefixType type, String key, String[] value) {
		Jedis jedis = null;
		recordCommand("LPUSH", type, key, "value");
		try {
			jedis = getWriteJedisClient();
			// LPUSH inserts the values one after another at the head, so ["a", "b", "c"] ends up
			// as c, b, a in front of the existing items.
			jedis.lpush(getKey(type, key), value);
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public void lpush(EnumJedisPrefixType type, String key, String value) {
		Jedis jedis = null;
		recordCommand("LPUSH", type, key, value);
		try {
			jedis = getWriteJedisClient();
			jedis.lpush(getKey(type, key), new String[] { value });
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public void rpoplpush(EnumJedisPrefixType type, String key, String key2) {
		Jedis jedis = null;
		recordCommand("rpoplpush", type, key, "key2");
		try {
			jedis = getWriteJedisClient();
			// Source and destination get the same type prefix; the element moved from the tail of
			// key to the head of key2 is not returned, and equal keys rotate the list.
			jedis.rpoplpush(getKey(type, key), getKey(type, key2));
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public String lindex(EnumJedisPrefixType type, String key, int index) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// A negative index counts from the tail, with -1 as the last element; an index out of
			// range yields null.
			String lindex = jedis.lindex(getKey(type, key), index);
			returnReadResource(jedis);
			return lindex;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public void rpop(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		recordCommand("RPOP", type, key, "");
		try {
			jedis = getWriteJedisClient();
			// The removed element is discarded, so callers cannot see what was popped.
			jedis.rpop(getKey(type, key));
			returnWriteResource(jedis);
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
	}

	@Override
	public int llen(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// LLEN gives 0 for a missing key, the same value returned on failure.
			Long llen = jedis.llen(getKey(type, key));
			returnReadResource(jedis);
			return llen == null ? 0 : llen.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
			return 0;
		}
	}

	@Override
	public Map<String, String> hgetall(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// A missing key gives an empty map, so null here means the call failed.
			Map<String, String> map = jedis.hgetAll(getKey(type, key));
			returnReadResource(jedis);
			return map;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
		}
		return null;
	}

	@Override
	public int sadd(EnumJedisPrefixType type, String key, String member) {
		Jedis jedis = null;
		recordCommand("SADD", type, key, member);
		try {
			jedis = getWriteJedisClient();
			// SADD replies 1 when the member is new and 0 when it was already in the set.
			Long sadd = jedis.sadd(getKey(type, key), new String[] { member });
			returnWriteResource(jedis);
			return sadd == null ? 0 : sadd.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
		return 0;
	}

	@Override
	public Set<String> smembers(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getReadJedisClient();
			// A missing key gives an empty set, so null means failure.
			Set<String> set = jedis.smembers(getKey(type, key));
			returnReadResource(jedis);
			return set;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				readJedisPool.returnBrokenResource(jedis);
			}
			return null;
		}
		
	}

	@Override
	public int srem(EnumJedisPrefixType type, String key, String member) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// Gives 1 if the member was removed and 0 if it was absent.
			Long srem = jedis.srem(getKey(type, key), new String[] { member });
			returnWriteResource(jedis);
			return srem == null ? 0 : srem.intValue();
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
		}
		return 0;
	}

	@Override
	public boolean delKeys(EnumJedisPrefixType type, String preKeys) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// KEYS matches every key that starts with the prefixed text, e.g. with a desc of
			// "user" and preKeys "order" it matches "user:order", "user:order:7" and
			// "user:orders"; glob characters in preKeys act as pattern syntax.
			Set<String> set = jedis.keys(getKey(type, preKeys) + "*");
			// With no matches DEL is skipped and the method still returns true.
			if (set.size() > 0) {
				String[] keys = new String[set.size()];
				set.toArray(keys);
				// The DEL count is ignored, so true only means no exception occurred.
				jedis.del(keys);
			}
			returnWriteResource(jedis);
			return true;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return false;
		}
	}

	@Override
	public List<String> srandmember(EnumJedisPrefixType type, String key, int count) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// A positive count returns up to that many distinct members, and a negative count
			// returns exactly its absolute value with possible repeats; the set is left unchanged.
			List<String> list = jedis.srandmember(getKey(type, key), count);
			returnWriteResource(jedis);
			return list;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return null;
		}
	}

	@Override
	public Long scard(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// SCARD gives 0 for a missing key, the same value returned on failure.
			Long count = jedis.scard(getKey(type, key));
			returnWriteResource(jedis);
			return count;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return 0L;
		}
	}

	@Override
	public Long decr(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// DECR treats a missing key as 0, so the first call gives -1; unlike incr, the full
			// long is returned.
			Long count = jedis.decr(getKey(type, key));
			returnWriteResource(jedis);
			return count;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return 0L;
		}
	}

	@Override
	public String spop(EnumJedisPrefixType type, String key) {
		Jedis jedis = null;
		try {
			jedis = getWriteJedisClient();
			// SPOP removes and returns a random member; an empty or missing set gives null, the
			// same as a failure.
			String value = jedis.spop(getKey(type, key));
			returnWriteResource(jedis);
			return value;
		} catch (Exception e) {
			LOGGER.error("{}",e);
			if(jedis!=null){
				writeJedisPool.returnBrokenResource(jedis);
			}
			return null;
		}
	}

}
