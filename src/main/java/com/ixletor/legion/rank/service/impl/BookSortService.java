/*
 * Builds paged lists of book ids, either straight from a query on Book or through a Redis list
 * that is filled on first use. listBookFromCache parses its filters back out of the
 * colon-separated cache key. When that list is empty, it runs listBookBySort for every matching id
 * before serving the requested page.
 */
package com.ixletor.legion.rank.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookRankTop10Type;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.rank.service.IBookSortService;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Description: 图书排列相关业务
 *
 */
@Service
public class BookSortService extends BaseService implements IBookSortService {

	@Resource
	private IBookService bookService;
	@Resource
	private IJedisCacheService jedisCacheService;

	/**
	 * 获取分页后排列的图书id集合list
	 * @param sortType 分类
	 * @param group
	 * @param rankType
	 * @param free
	 * @param finish
	 * @param page
	 * @param pageSize
	 * @return 图书id集合list
	 */
	@Override
	public List<Integer> listBookBySort(EnumBookSortType sortType, EnumBookGroupType group, EnumBookRankTop10Type rankType,
										Boolean free, Boolean finish, int page, int pageSize){
		// Only status and open are bound placeholders; every optional filter is appended as a
		// literal, and a null argument drops its condition.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT b.id FROM Book b WHERE b.status=? AND b.open= ?");
		if(sortType!=null&&sortType.getValue()!=0){
			sb.append(" AND b.sort=");
			sb.append(sortType.getValue());
		}
		if(free!=null){
			sb.append(" AND b.free=");
			sb.append(free);
		}
		if(group!=null){
			sb.append(" AND b.group=");
			sb.append(group.getValue());
		}
		if(finish!=null){
			sb.append(" AND b.isFinished=");
			sb.append(finish);
		}
		sb.append(" ORDER BY b.updateTime DESC");
		// The trailing (byte)0 and true fill the status and open placeholders in order.
		List<Integer> intlist =getHibernateGenericDao().findBy(sb.toString(),page,pageSize,(byte)0,true);
		return intlist;
	}

	/***
	 * 从缓存中获取文章分页id集合
	 */
	@Override
	public List<Integer> listBookFromCache(String key,int page, int pageSize) {
		List<String> list1 = new ArrayList<>();
		List<Integer> list2 = new ArrayList<>();
		//缓存页数据
		list1 = jedisCacheService.lRange(EnumJedisPrefixType.JEDISREPLYSERVICE, key, pageSize*(page-1), pageSize*page-1);
		// Key fields are read by position: 0 rank type, 1 sort type, 2 free, 3 finish, 4 group;
		// the text null stands for no filter.
		String[] split = key.split(":");
		// Only an empty requested page of an empty cached list starts a rebuild of the whole list.
		if ((null==list1||list1.isEmpty()) && jedisCacheService.llen(EnumJedisPrefixType.JEDISREPLYSERVICE, key) == 0) {
			// Page 1 with Integer.MAX_VALUE as page size fetches every matching id for the cache.
			list2 = listBookBySort(EnumBookSortType.getEnum(Integer.parseInt(split[1])), EnumBookGroupType.getEnum(Integer.parseInt(split[4])), EnumBookRankTop10Type.getEnum(Integer.parseInt(split[0])), split[2].equals("null")?null:Boolean.valueOf(split[2]), split[3].equals("null")?null:Boolean.valueOf(split[3]),1, Integer.MAX_VALUE);
			for (Integer li:list2) {
				jedisCacheService.rpush(EnumJedisPrefixType.JEDISREPLYSERVICE, key,li+"");
			}
			// The range is read again to serve the page from the list just filled; list2 is then
			// cleared because it held every id, not just this page.
			list1 = jedisCacheService.lRange(EnumJedisPrefixType.JEDISREPLYSERVICE, key, pageSize*(page-1), pageSize*page-1);
			list2 = new ArrayList<>();
		}
		if(null!=list1&&!list1.isEmpty()){
			for (String str:list1){
				list2.add(Integer.parseInt(str));
			}
			return list2;
		}else{
			return new ArrayList<>();
		}
	}
}
