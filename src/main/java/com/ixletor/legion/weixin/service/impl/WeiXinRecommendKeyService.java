/*
 * Manages two record types: recommend keys, each tied to a topId, and search keys, each mapping a
 * key to a semicolon-separated list of book ids. Deletion sets status to -1 and leaves the row in
 * place. Saving a search key looks up each book id through the book service to fill in the book
 * names. buildSearchKey gathers the active search keys that have a value and caches their key
 * strings in memcached as one set. Paged lists run the count query only when the page has rows.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.SearchKey;
import com.ixletor.legion.weixin.entity.WeiXinRecommendKey;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WeiXinRecommendKeyService extends BaseService {
	
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IBookService bookService;
	
	/**
	 * Inserts a new key with status 0. A failed insert is printed and null is returned.
	 */
	public WeiXinRecommendKey addWeixinRecommendKey(int topId,String key){
		WeiXinRecommendKey keyByProperty = new WeiXinRecommendKey();
		keyByProperty.setKey(key);
		keyByProperty.setTopId(topId);
		keyByProperty.setCreateTime(new Date());
		keyByProperty.setStatus(0);
		try {
			addObject(keyByProperty);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return keyByProperty;
	}
	
	/**
	 * Returns the first row with this topId, or null. Status is not filtered, so soft-deleted rows
	 * still match.
	 */
	public WeiXinRecommendKey getKeyByProperty(int topId){
		String hql = "from WeiXinRecommendKey w where topId="+topId;
		List<WeiXinRecommendKey> findBy = getHibernateGenericDao().findBy(hql);
		if(null != findBy && !findBy.isEmpty()){
			return findBy.get(0);
		}
		
		return null;
	}
	public WeiXinRecommendKey getKeyByKey(String key){
		String hql = "from WeiXinRecommendKey w where key=?";
		// The same page and size arguments as in getAllKeyList, here page 1 of size 1, so at most
		// one row is fetched. The key is bound as a parameter.
		List<WeiXinRecommendKey> findBy = getHibernateGenericDao().findBy(hql, 1, 1, new Object[]{key});
		if(null != findBy && !findBy.isEmpty()){
			return findBy.get(0);
		}
		
		return null;
	}
	
	public WeiXinRecommendKey getKeyById(int id){
		return getObject(WeiXinRecommendKey.class, id);
	}
	
	/**
	 * Returns false when no row has this id. Otherwise the row is kept and only its status
	 * changes.
	 */
	public boolean delKeyById(int id){
		WeiXinRecommendKey keyById = getKeyById(id);
		if(null != keyById){
			keyById.setStatus(-1);//-1 已删除
			updateObject(keyById);
			return true;
		}
		
		return false;
	}
	public ResultFilter<WeiXinRecommendKey> getAllKeyList(int topId,String key,int pageNo,int pageSize){
		StringBuffer sb= new StringBuffer();
		List<WeiXinRecommendKey> bookList= null;
		List<Object> olist = new ArrayList<Object>();

		sb.append(" from WeiXinRecommendKey w where 1=1");
		// A topId of 0 means no topId filter, and a null or empty key means no key filter. With
		// neither, every row, including deleted ones, is listed newest first.
		if(0 != topId){
			sb.append(" AND topId="+ topId);
		}
		if(null != key && !"".equals(key)){
			sb.append(" AND key=?");
			olist.add(key);
		}
		sb.append(" order by w.createTime desc");
	
		try {
			bookList = getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize, olist.toArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int count=0;
		// The count query only runs when the page has rows. A page past the end, for example page
		// 9 of 3, reports a total of 0 rather than the real total.
		if(bookList.size()>0)
			count = getHibernateGenericDao().getResultCount(sb.toString(),olist.toArray()).intValue();
		ResultFilter<WeiXinRecommendKey>bookRF=new ResultFilter<WeiXinRecommendKey>(count, pageSize, pageNo);
		bookRF.setItems(bookList);
		return bookRF;
	
	}
	
	/**
	 * Result codes are 1 when the topId is taken, 2 when the key is taken, and 0 when both are
	 * free. The topId is checked first, so a clash on both returns 1.
	 */
	public int checkKeyExist(String key,int topId){
		WeiXinRecommendKey keyByProperty = getKeyByProperty(topId);
		if(null != keyByProperty){
			return 1;
		}
		
		 keyByProperty = getKeyByKey(key);
		if(null != keyByProperty){
			return 2;
		}
		
		return 0;
	}
	public void updateKey(WeiXinRecommendKey key){
		 updateObject(key);
	}
	
	/**
	 * Updates the search key with this id if it exists, and otherwise creates a new one, whose id
	 * does not come from the argument. Book names are rebuilt only when key is non-empty. Each
	 * part of value must parse as an int, or Integer.parseInt throws. Only books with status 0 are
	 * named. Example: value "12;34", where book 34 has status 1, gives bookName "name of 12".
	 */
	public SearchKey addSearchKey(int id,String key,String value){
		SearchKey searchKey = getSearchKeyById(id);
		if(null != searchKey){
			searchKey.setValue(value);
			searchKey.setKey(key);
			
			if(null != key && !"".equals(key)){
				String bookName=""; 
				// Splits the value that was just set from the argument.
				String[] split = searchKey.getValue().split(";");
				for(String str:split){
					Book book = bookService.getBook(Integer.parseInt(str));
					if(null != book && book.getStatus()==0){
						bookName += book.getName()+";";
					}
				}
				// If no book qualifies, bookName is left unset. An update then keeps the previous
				// bookName.
				if(null != bookName && bookName.length()>0){
					if(bookName.endsWith(";")){
						bookName=bookName.substring(0, bookName.length()-1);
					}
				searchKey.setBookName(bookName);
				}
			}
			
			updateObject(searchKey);
			
		}else{
			searchKey = new SearchKey();
			searchKey.setCreateTime(new Date());
			if(null != key && !"".equals(key)){
				String bookName=""; 
				String[] split = value.split(";");
				for(String str:split){
					Book book = bookService.getBook(Integer.parseInt(str));
					if(null != book && book.getStatus()==0){
						bookName += book.getName()+";";
					}
				}
				if(null != bookName && bookName.length()>0){
					if(bookName.endsWith(";")){
						bookName=bookName.substring(0, bookName.length()-1);
					}
				searchKey.setBookName(bookName);
				}
			}
			searchKey.setKey(key);
			searchKey.setValue(value);
			searchKey.setStatus(0);
			addObject(searchKey);
		}
		
		return searchKey;
	}

	public SearchKey getSearchKey(String key){
		return getObjectByProperty(SearchKey.class, "key", key);
	}
	
	public SearchKey getSearchKeyById(int id){
		return getObject(SearchKey.class, id);
	}
	
	/**
	 * Lists only status-0 rows. A non-empty key is matched as a substring, for example "abc"
	 * becomes "%abc%". With no key, params stays null.
	 */
	public ResultFilter<SearchKey> listAllKeys(String key,int pageNo,int pageSize){
		StringBuffer sb= new StringBuffer();
		List<SearchKey> searchList= null;
		Object[] params = null;
		sb.append(" from SearchKey w where status = 0");
		if(null != key && !"".equals(key)){
			sb.append(" and key like ?");
			params = new Object[]{"%"+ key+"%"};
		}
		
		try {
			searchList = getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int count=0;
		if(searchList.size()>0)
			count = getHibernateGenericDao().getResultCount(sb.toString(),params).intValue();
		ResultFilter<SearchKey>searchRF=new ResultFilter<SearchKey>(count, pageSize, pageNo);
		searchRF.setItems(searchList);
		return searchRF;
	}
	
	public boolean delSearchKeyById(int id){
		SearchKey searchKey = getObject(SearchKey.class, id);
		if(null != searchKey){
			searchKey.setStatus(-1);
			updateObject(searchKey);
			return true;
		}
		
		return false;
	}
	
	
	public void buildSearchKey(){
		// Reads only the first page of 1000 active keys. Any beyond that are not cached.
		ResultFilter<SearchKey> searchKeyResultFilter = listAllKeys("",1,1000);
		new HashMap<Integer,String>();
		Set<String> set=new HashSet<String>();
		if(null != searchKeyResultFilter && searchKeyResultFilter.getItems().size()>0){
			for(SearchKey searchKey:searchKeyResultFilter.getItems()){
				// Keys whose value is null or empty are left out of the set.
				if(null != searchKey && null != searchKey.getValue() && !"".equals(searchKey.getValue())){
					set.add(searchKey.getKey());
				}
			}
			// The expiry is 30*24*60*60 = 2,592,000 seconds, i.e. 30 days. The cache is only
			// written when at least one active key was listed. If none were, the existing entry
			// stays as it is.
			spyMemcachedService.set("BOOK_SEARCH_KEY_ALLOCATION", 30*24*60*60, set);	
		}
	}
	
}
