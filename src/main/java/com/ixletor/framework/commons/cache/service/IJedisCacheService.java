/*
 * Declares a key-value cache facade whose operations carry Redis command names and cover strings,
 * byte values, counters, sorted sets, hashes, lists and sets. Every method takes an
 * EnumJedisPrefixType before its key, so no call names a bare key. An expiry comes either from the
 * overloads taking a timeout or expireInSecond, or afterwards through expire.
 */
package com.ixletor.framework.commons.cache.service;

import com.ixletor.legion.enums.EnumJedisPrefixType;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IJedisCacheService {
	public String get(EnumJedisPrefixType enumJedisPrefixType,String key);
	

	public long lrem(EnumJedisPrefixType enumJedisPrefixType, String key, long l, String value);

	public String set(EnumJedisPrefixType enumJedisPrefixType,String key, String value) ;

	/**
	 * This is the only set overload with an expiry; the int timeout comes last, while rpush and
	 * zadd call theirs expireInSecond.
	 */
	public String set(EnumJedisPrefixType enumJedisPrefixType,String key,String value, int timeout);

	public int del(EnumJedisPrefixType enumJedisPrefixType,String key);
	
	/**
	 * Array form of del, removing several keys under one prefix type in a single call; like the
	 * single-key form, it returns an int.
	 */
	public int del(EnumJedisPrefixType enumJedisPrefixType,String[] key);
	
	public byte[] getByte(EnumJedisPrefixType enumJedisPrefixType,String key);
	
	public String set(EnumJedisPrefixType enumJedisPrefixType,String key, byte[] value);
	
	/**
	 * Counters here return a primitive int, while scard and decr return a boxed Long, so results
	 * of the two kinds need conversion before they can be combined.
	 */
	public int incr(EnumJedisPrefixType enumJedisPrefixType, String key);
	
	public int incrBy(EnumJedisPrefixType enumJedisPrefixType,String key, int amount);
	
	/**
	 * There are three zadd overloads: this single score-member pair returns nothing, the map form
	 * returns an int, and the map form with expireInSecond returns nothing.
	 */
	public void zadd(EnumJedisPrefixType enumJedisPrefixType, String key, double score, String member);
	
	/**
	 * Map keys are members and map values are their scores, the reverse of the score-then-member
	 * order in the single-pair form.
	 */
	public int zadd(EnumJedisPrefixType enumJedisPrefixType, String key, Map<String, Double> scoreMembers);

	public void zadd(EnumJedisPrefixType enumJedisPrefixType, String key,
			Map<String, Double> scoreMembers, int expireInSecond);
	
	/**
	 * Scores and members come as two separate lists paired by position, so scores.get(0) goes with
	 * members.get(0); the name points to a pipelined batch.
	 */
	public void zaddByPipeline(EnumJedisPrefixType enumJedisPrefixType, String key, List<Double> scores, List<String> members);
	
	public boolean zrem(EnumJedisPrefixType enumJedisPrefixType, String key, String member);
	
	public boolean zrem(EnumJedisPrefixType enumJedisPrefixType, String key, String[] member);
	
	/**
	 * zrange and zrevrange take int index bounds start and end; the rev form returns the same kind
	 * of slice in reverse order.
	 */
	public Set<String> zrange(EnumJedisPrefixType enumJedisPrefixType, String key, int start, int end);
	
	public Set<String> zrevrange(EnumJedisPrefixType enumJedisPrefixType, String key, int start, int end);
	
	public int zcard(EnumJedisPrefixType enumJedisPrefixType, String key);
	
	/**
	 * zrank returns a primitive int, whereas zscore returns a boxed Double that leaves room for
	 * null.
	 */
	public int zrank(EnumJedisPrefixType enumJedisPrefixType, String key, String member);
	
	public Double zscore(EnumJedisPrefixType enumJedisPrefixType, String key, String member);
	
	public Set<String> zrangeByScore(EnumJedisPrefixType enumJedisPrefixType, String key, String min, String max);
	
	/**
     * 返回指定分数范围内的元素（按分数从高到低）
     * @param enumJedisPrefixType
     * @param key
     * @param max
     * @param min
     * @return
     */
	public Set<String> zrevrangeByScore(EnumJedisPrefixType enumJedisPrefixType, String key, String max, String min);
	
	/**
	 * 取得某分数范围内的元素（已排序）
	 * @param enumJedisPrefixType
	 * @param key
	 * @param min
	 * @param max
	 * @param offset
	 * @param count
	 * @return
	 */
	public Set<String> zrangeByScore(EnumJedisPrefixType enumJedisPrefixType, String key, double min, double max, int offset, int count);
	
	/**
	 * 取得某分数范围内的元素（已排序）
	 * @param enumJedisPrefixType
	 * @param key
	 * @param min
	 * @param max
	 * @param offset
	 * @param count
	 * @return
	 */
	public Set<String> zrangeByScore(EnumJedisPrefixType enumJedisPrefixType, String key, String min, String max,int offset, int count);
	
	/**
	 * 返回指定分数范围内的元素个数
	 * @param enumJedisPrefixType
	 * @param key
	 * @param min
	 * @param max
	 * @return
	 */
	public int zcount(EnumJedisPrefixType enumJedisPrefixType, String key, String min, String max);
	
	/**
	 * 返回指定分数范围内的元素个数
	 * @param enumJedisPrefixType
	 * @param key
	 * @param min
	 * @param max
	 * @return
	 */
	public int zcount(EnumJedisPrefixType enumJedisPrefixType, String key, double min, double max);
	
	/**
	 * The reverse-by-score variants take max before min, the opposite of zrangeByScore, so swapped
	 * arguments select a different range.
	 */
	public Set<String> zrevrangeByScore(EnumJedisPrefixType enumJedisPrefixType, String key, double max, double min,int offset, int count);
	
	public Set<String> zrevrangeByScore(EnumJedisPrefixType enumJedisPrefixType, String key, String max, String min,int offset, int count);
	
	public void zremrangeByRank(EnumJedisPrefixType enumJedisPrefixType, String key, int start, int end);
	
	public boolean exists(EnumJedisPrefixType enumJedisPrefixType, String key);

	public boolean delKey(EnumJedisPrefixType enumJedisPrefixType, String key);

	public void hmset(EnumJedisPrefixType enumJedisPrefixType, String key,	Map<String, String> fields);

	public List<String> hmget(EnumJedisPrefixType enumJedisPrefixType,	String key, String[] fields);

	/**
	 * Named apart from hmset because Map<byte[], byte[]> and Map<String, String> erase to the same
	 * type, so two hmset overloads taking these maps would not compile.
	 */
	public void hmsetByte(EnumJedisPrefixType enumJedisPrefixType, String key, Map<byte[], byte[]> fields);
	
	/**
	 * Varargs byte[] fields return List<byte[]>, while the String[] overload above returns
	 * List<String>.
	 */
	public List<byte[]> hmget(EnumJedisPrefixType enumJedisPrefixType, String key, byte[]... fields);

	public void hset(EnumJedisPrefixType enumJedisPrefixType, String key, byte[] field, byte[] value);
	
    public void hset(EnumJedisPrefixType enumJedisPrefixType, String key, String field, String value);
    
	public void hdel(EnumJedisPrefixType enumJedisPrefixType, String key,String field);

	public String hget(EnumJedisPrefixType enumJedisPrefixType, String key, String field);

	public int hlen(EnumJedisPrefixType enumJedisPrefixType, String key);

	public boolean hexists(EnumJedisPrefixType enumJedisPrefixType, String key, String field);

	public int hincrBy(EnumJedisPrefixType enumJedisPrefixType, String key,String field, int amount);

	public void rpush(EnumJedisPrefixType enumJedisPrefixType, String key,String value);
	
	public void lpush(EnumJedisPrefixType enumJedisPrefixType, String key,String[] value);
	
	public void lpush(EnumJedisPrefixType enumJedisPrefixType, String key,String value);

	/**
	 * Returns void, so the moved element is not handed back; read it with lindex or lRange on
	 * toKey.
	 */
	public void rpoplpush(EnumJedisPrefixType enumJedisPrefixType, String fromKey,String toKey);

	public String lindex(EnumJedisPrefixType enumJedisPrefixType, String key,int index);

	/**
	 * Also void: no popped value reaches the caller.
	 */
	public void rpop(EnumJedisPrefixType enumJedisPrefixType, String key);
	
	public int llen(EnumJedisPrefixType enumJedisPrefixType, String key);
	
	public List<String> lRange(EnumJedisPrefixType enumJedisPrefixType, String key, int start, int end);
	
	public void rpush(EnumJedisPrefixType enumJedisPrefixType, String key,String value, int expireInSecond);

	public Map<String, String> hgetall(EnumJedisPrefixType enumJedisPrefixType,String key);
	
	public int sadd(EnumJedisPrefixType enumJedisPrefixType,String key, String member);
	
	public Set<String> smembers(EnumJedisPrefixType enumJedisPrefixType,String key);
	
	public int srem(EnumJedisPrefixType enumJedisPrefixType,String key, String member);
	
	public boolean delKeys(EnumJedisPrefixType enumJedisPrefixType, String key);

	/**
	 * Applies an int expiry to a key written without one, such as one stored by the two-argument
	 * set or by hmset.
	 */
	public void expire(EnumJedisPrefixType enumJedisPrefixType, String key,int expire);

	public List<String> srandmember(EnumJedisPrefixType enumJedisPrefixType,String key,int count);

	public Long scard(EnumJedisPrefixType enumJedisPrefixType,String key);
	
	public Long decr(EnumJedisPrefixType enumJedisPrefixType, String key);
	
	public String spop(EnumJedisPrefixType enumJedisPrefixType,String key);
}
