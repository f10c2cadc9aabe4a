/*
 * Turns books, banner boxes, App Store records and users into string-keyed maps for mobile
 * responses. setObjectMap is the base step: it reads each named field by reflection, then formats
 * it by declared type. setBookRF builds one such map per book, can nest an "appStore" and an
 * "author" submap through setAppStore and setAuthor, and wraps the list with a "pageCount".
 * getBooks turns a store's comma-separated recommend list into the Book array that the array
 * overload of setBookRF renders. iphoneService is injected here, while userService and bookService
 * are used from WingsBaseController.
 */
package com.ixletor.legion.mobile.web.controller;

import com.ixletor.framework.utils.BeanUtil;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.attribute.entity.Box;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.mobile.ios.entity.AppStore;
import com.ixletor.legion.mobile.service.IIphoneService;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.writing.book.entity.Book;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MappBaseController extends WingsBaseController{

	private static final Logger LOGGER = LoggerFactory.getLogger(MappBaseController.class);
	@Resource
	protected IIphoneService iphoneService;
	
	/**
	 * The value comes from WingsReflectUtil, and the declared field is looked up only to choose
	 * formatting. Date fields go through DateUtil.getDate, primitive booleans become "1" or "0",
	 * and null becomes "". If the lookup throws NoSuchFieldException, it is logged and the raw
	 * value is still stored. Keys are the requested names, so a name passed twice yields one
	 * entry.
	 */
	protected Map<String, Object> setObjectMap(Object object, String[] fields) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (fields == null || fields.length == 0) return map;
		for (String field : fields) {
			Object value = WingsReflectUtil.getObjectValueByField(object, field);
			try{
				Field f = BeanUtil.getDeclaredField(object, field);
				if (f.getType() == java.util.Date.class && value != null){
					java.util.Date date = (java.util.Date)value;
					value = DateUtil.getDate(date);
				}else if(f.getType() == boolean.class && value != null){
					Boolean boo = (Boolean)value;
					value = boo?"1":"0";
				}
			}catch (NoSuchFieldException e) {
				LOGGER.error("",e);
			}
			// Every requested key is always present, with "" in place of null.
			map.put(field, value == null ? "" : value);
		}
		return map;
	}
	
	/**
	 * 给 Map赋值段，用户数据
	 * @param userId
	 * @param map
	 * @return
	 */
	protected Map<String, Object> setAuthor(int userId, Map map) {
		// A missing user leaves the map without an "author" key; otherwise only id and name are
		// nested.
		UserVO user = userService.getUserVO(userId);
		if (user == null) return map;
		String[] fields = new String[] { "id", "name" };
		map.put("author", setObjectMap(user, fields));
		return map;
	}
	
	/**
	 * 给 Map赋值段，AppStore数据
	 * @param bookId
	 * @param map
	 * @param showPrice
	 * @return
	 */
	protected Map<String, Object> setAppStore(int bookId, Map map, boolean showPrice) {
		AppStore appStore = iphoneService.getAppStore(bookId);
		// No record, or a status of -1, leaves the map without an "appStore" key.
		if (appStore == null || appStore.getStatus() == -1) return map;
		String[] fields = new String[] { "level", "summary" ,"saleLevel"};
		Map appStoreMap = setObjectMap(appStore, fields);
		// Prices are made by appending the literal ".00" to the value's string form, so 6 becomes
		// "6.00". salePrice is added only when saleLevel is nonzero.
		if(appStore.getSaleLevel()!=0){
			appStoreMap.put("salePrice", appStore.getSalePrice()+".00");
		}
		if (showPrice) {
			appStoreMap.put("price", appStore.getPrice() + ".00");
		}
		map.put("appStore", appStoreMap);
		return map;
	}
	
	/**
	 * 把书籍填充到 map对象返回
	 * @param rf
	 * @return
	 */
	public Map setBookRF(ResultFilter<Book> rf, boolean showPrice) {
		// Uses the default list-view fields and always adds App Store and author data.
		return setBookRF(rf, showPrice, new String[] { "id", "name", "iconUrlSmall", "iconUrlLarge" }, true);
	}
	
	/**
	 * 把书籍填充到 map对象返回
	 * @param rf
	 * @param showPrice 是否显示 价格
	 * @param fields 书籍要返回的实体包含属性
	 * @param other 是否返回其他数据，比如:AppStore 和 作者
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public Map setBookRF(ResultFilter<Book> rf, boolean showPrice, String[] fields, boolean other) {
		Map map = new HashMap();
		List list = new ArrayList();
		// With other set, each book costs one App Store lookup and one user lookup.
		for (Book book : rf.getItems()) {
			Map bookMap = setObjectMap(book, fields);
			if(other){
				setAppStore(book.getId(), bookMap, showPrice);
				setAuthor(book.getUserId(), bookMap);
			}
			list.add(bookMap);
		}
		map.put("books", list);
		map.put("pageCount", rf.getPageCount());
		return map;
	}
	
	/**
	 * 把书籍填充到 map对象返回
	 * @param books
	 * @return
	 */
	public Map setBookRF(Book[] books) {
		Map map = new HashMap();
		if(books == null) return map;
		List list = new ArrayList();
		String[] fields = new String[] { "id", "name", "iconUrlLarge" };
		// Null entries are skipped, but pageCount below still counts the whole array: three ids
		// with one null give two books and a pageCount of 3.
		for (Book book : books) {
			if(book == null) continue;
			Map bookMap = setObjectMap(book, fields);
			setAppStore(book.getId(), bookMap, false);
			setAuthor(book.getUserId(), bookMap);
			list.add(bookMap);
		}
		map.put("books", list);
		map.put("pageCount", books.length);
		return map;
	}
	
	/**
	 * 针对首页推荐位 书籍封装处理
	 * @param store
	 * @return
	 */
	public Book[] getBooks(AppStore store) {
		// Returning null here makes the array overload of setBookRF return an empty map. Each
		// comma-separated id is parsed with StringUtil.str2Int0, and book order follows the
		// string.
		if (store == null || store.getRecommend() == null) return null;
		String[] rec = store.getRecommend().split(",");
		Book[] books = new Book[rec.length];
		if (store.getRecommend() != null) {
			for(int i =0;i< rec.length;i++) {
				int bid = StringUtil.str2Int0(rec[i]);
				books[i] = bookService.getBook(bid);
			}
		}
		return books;
		
	}
	
	/**
	 * 针对banner 填充成map 对象，返回
	 * @param rf
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List setBoxRF(ResultFilter<Box> rf) {
		List list = new ArrayList();
		String[] fields = new String[] { "objectId", "name", "imageUrlLarge", "imageUrlSmall", "objectUrl", "content" };
		for (Box book : rf.getItems()) {
			// Boxes with objectId 0 are dropped. The renames that follow give banners the same
			// keys as books: id, iconUrlLarge and iconUrlSmall.
			if (book.getObjectId() == 0) continue;
			Map map = setObjectMap(book, fields);
			replaceMapKey(map, "imageUrlLarge", "iconUrlLarge");
			replaceMapKey(map, "imageUrlSmall", "iconUrlSmall");
			replaceMapKey(map, "objectId", "id");
			list.add(map);
		}
		return list;
	}
	
	public void replaceMapKey(Map map, String key, String replaceKey) {
		Object value = map.get(key);
		// Only an absent key is skipped, because setObjectMap never stores null values.
		if (value == null) return;
		map.put(replaceKey, value);
		map.remove(key);
	}
	
	/**
	 * 限时免费
	 * @param bookId
	 * @return
	 */
	protected boolean xianShiMianFei(int bookId){
		// True only when a record exists with status 0 and saleLevel 0.
		AppStore appStore = iphoneService.getAppStore(bookId);
		if (appStore != null && appStore.getStatus() ==0 && appStore.getSaleLevel() ==0) {
			return true;
		}
		return false;
	}
	
}
