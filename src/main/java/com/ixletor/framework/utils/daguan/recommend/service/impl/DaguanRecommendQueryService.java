/*
 * Fetches hot, related and personalised recommendations and turns the returned item ids into Book
 * objects, keeping only books that IBookService finds and marks open. NewQueryVo calls are
 * converted to a RecommendQueryVo, sent through ItemCMDSend and unpacked by parseResponse. QueryVo
 * calls build a GET URL, parse the JSON with fastjson and unpack it in getBooks. The
 * getXxxFromDaGuan helpers build a NewQueryVo from ids and paging values and turn any exception
 * into a null result.
 */
package com.ixletor.framework.utils.daguan.recommend.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.utils.HttpUtil;
import com.ixletor.framework.utils.daguan.DaguanUtil;
import com.ixletor.framework.utils.daguan.recommend.NewQueryVo;
import com.ixletor.framework.utils.daguan.recommend.QueryVo;
import com.ixletor.framework.utils.daguan.recommend.RecommendQueryVo;
import com.ixletor.framework.utils.daguan.recommend.entity.RecommendResponse;
import com.ixletor.framework.utils.daguan.recommend.entity.RecommendType;
import com.ixletor.framework.utils.daguan.recommend.entity.Record;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendQueryService;
import com.ixletor.framework.utils.daguan.searchapi.ItemCMDSend;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class DaguanRecommendQueryService implements IDaguanRecommendQueryService {

	@Resource
	private IBookService bookService;

	/**
	 * 获取热门书籍
	 */
	public List<Book> hot(NewQueryVo queryVo) throws Exception {
		// The conversion tags the query as HOT_RECOMMEND before ItemCMDSend sends it under the app
		// name from DaguanUtil.getAppNameWithEnv.
		RecommendQueryVo recommendQueryVo = DaguanUtil.convertQueryVo2RecommendQueryVo(queryVo,
				RecommendType.HOT_RECOMMEND);
		RecommendResponse response = ItemCMDSend.sendHotRecomendRequest(recommendQueryVo,
				DaguanUtil.getAppNameWithEnv());
		// Returns null when the status is not OK or no records arrive, but an empty list when
		// records exist and none map to an open book.
		return parseResponse(response);
	}

	public List<Book> hot(QueryVo queryVo) throws Exception {
		// Whatever buildPar returns is appended verbatim, so any separator the URL needs must come
		// from it or the base URL; a null queryVo sends the bare URL.
		String url = DaguanUtil.getHotUrlWithEnv();
		if (queryVo != null) {
			url += queryVo.buildPar();
		}
		String string = HttpUtil.sendGet(url);
		JSONObject jsonObject = JSON.parseObject(string);
		String status = jsonObject.getString("status");
		// Only FAIL throws; OK, WARN or a missing status all go on to read recdata.
		if (RecommendResponse.FAIL.equals(status)) {
			throw new Exception("访问失败，错误原因" + jsonObject.getString("errors"));
		}
		return getBooks(jsonObject);
	}

	/**
	 * 获取相似书籍
	 */
	public List<Book> relate(NewQueryVo queryVo) throws Exception {
		RecommendQueryVo recommendQueryVo = DaguanUtil.convertQueryVo2RecommendQueryVo(queryVo,
				RecommendType.RELATE_RECOMMEND);
		RecommendResponse response = ItemCMDSend.sendRelateRecomendRequest(recommendQueryVo,
				DaguanUtil.getAppNameWithEnv());
		return parseResponse(response);
	}

	/**
	 * Reads the itemid of each recdata entry with fastjson's getIntValue, which yields 0 when the
	 * key is absent, and keeps found open books in response order.
	 */
	private List<Book> getBooks(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.getJSONArray("recdata");
		List<Book> books = new ArrayList<Book>();
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			Book book = bookService.getBook(obj.getIntValue("itemid"));
			if (book != null && book.isOpen()) {
				books.add(book);
			}
		}
		return books;
	}

	public List<Book> relate(QueryVo queryVo) throws Exception {
		String url = DaguanUtil.getRelateUrlWithEnv();
		if (queryVo != null) {
			url += queryVo.buildPar();
		}
		String string = HttpUtil.sendGet(url);
		JSONObject jsonObject = JSON.parseObject(string);
		String status = jsonObject.getString("status");
		if (RecommendResponse.FAIL.equals(status)) {
			throw new Exception("访问失败，错误原因" + jsonObject.getString("errors"));
		}
		return getBooks(jsonObject);
	}

	/**
	 * 获取个性化推荐
	 */
	public List<Book> personal(NewQueryVo queryVo) throws Exception {
		RecommendQueryVo recommendQueryVo = DaguanUtil.convertQueryVo2RecommendQueryVo(queryVo,
				RecommendType.PERSONAL_RECOMMEND);
		RecommendResponse response = ItemCMDSend.sendPersonalRecomendRequest(recommendQueryVo,
				DaguanUtil.getAppNameWithEnv());
		return parseResponse(response);
	}

	public List<Book> personal(QueryVo queryVo) throws Exception {
		String url = DaguanUtil.getPersonalUrlWithEnv();
		if (queryVo != null) {
			url += queryVo.buildPar();
		}
		String string = HttpUtil.sendGet(url);
		JSONObject jsonObject = JSON.parseObject(string);
		String status = jsonObject.getString("status");
		if (RecommendResponse.FAIL.equals(status)) {
			throw new Exception("访问失败，错误原因" + jsonObject.getString("errors"));
		}
		return getBooks(jsonObject);
	}

	public List<Book> getPersonalBooksFromDaGuan(Integer bookId, int userId) {
		return getPersonalBooksFromDaGuan(bookId, userId, 10, 1);
	}

	public List<Book> getPersonalBooksFromDaGuan(int userId) {
		return getPersonalBooksFromDaGuan(null, userId);
	}

	public List<Book> getPersonalBooksFromDaGuanByPageSize(int userId, Integer pageSize) {
		return getPersonalBooksFromDaGuan(null, userId, pageSize, 1);
	}

	/**
	 * Wraps personal: any exception is printed and swallowed, so callers get null on failure and
	 * must check for it as well as for an empty list.
	 */
	public List<Book> getPersonalBooksFromDaGuan(Integer bookId, int userId, Integer pageSize, Integer startRow) {
		NewQueryVo queryVo = new NewQueryVo();
		// With no bookId the field is left at NewQueryVo's default; the shorter overloads rely on
		// this by passing null.
		if (bookId != null) {
			queryVo.setBookId(bookId);
		}
		queryVo.setUserId(userId);
		queryVo.setPageSize(pageSize); // 返回结果数
		queryVo.setStartRow(startRow);
		List<Book> books = null;
		try {
			books = personal(queryVo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return books;
	}

	public List<Book> getRelateBooksFromDaGuan(int bookId, int userId) {
		return getRelateBooksFromDaGuan(bookId, userId, 10, 1);
	}

	/**
	 * bookId is a primitive here, so a related query always carries a book id.
	 */
	public List<Book> getRelateBooksFromDaGuan(int bookId, int userId, Integer pageSize, Integer startRow) {
		NewQueryVo queryVo = new NewQueryVo();
		queryVo.setBookId(bookId);
		queryVo.setUserId(userId);
		queryVo.setPageSize(pageSize); // 返回结果数
		queryVo.setStartRow(startRow);
		List<Book> books = null;
		try {
			books = relate(queryVo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return books;
	}

	/**
	 * 解析推荐结果
	 */
	private List<Book> parseResponse(RecommendResponse response) {
		// The early exits below return null, not this empty list.
		List<Book> recommendBookList = new ArrayList<Book>();
		if (!RecommendResponse.OK.equals(response.getStatus())) {
			return null;
		}
		List<Record> recordList = response.getRecdata();
		if (recordList == null || recordList.size() <= 0) {
			return null;
		}
		for (Record record : recordList) {
			String itemid = record.getItemid();
			if (StringUtils.isEmpty(itemid)) {
				continue;
			}
			Integer bookId = 0;
			try {
				// Non-numeric text or a value beyond int range throws NumberFormatException and
				// the record is skipped; "42" becomes book 42.
				bookId = new Integer(itemid);
			} catch (NumberFormatException e) {
				continue;
			}
			Book book = bookService.getBook(bookId);
			// Missing or closed books are dropped, so the list can be shorter than the requested
			// page size.
			if (book != null && book.isOpen()) {
				recommendBookList.add(book);
			}
		}
		return recommendBookList;
	}
}
