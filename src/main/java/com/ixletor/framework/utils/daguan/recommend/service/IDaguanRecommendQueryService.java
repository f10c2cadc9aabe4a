/*
 * Declares book recommendation lookups of three kinds, hot, related and personal, each accepting
 * either a NewQueryVo or an older QueryVo, plus id-based helpers for personal and related lists.
 */
package com.ixletor.framework.utils.daguan.recommend.service;

import com.ixletor.framework.utils.daguan.recommend.NewQueryVo;
import com.ixletor.framework.utils.daguan.recommend.QueryVo;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;

public interface IDaguanRecommendQueryService {

	public List<Book> hot(NewQueryVo queryVo) throws Exception;

	public List<Book> hot(QueryVo queryVo) throws Exception;

	public List<Book> relate(NewQueryVo queryVo) throws Exception;

	public List<Book> relate(QueryVo queryVo) throws Exception;

	public List<Book> personal(NewQueryVo queryVo) throws Exception;

	public List<Book> personal(QueryVo queryVo) throws Exception;

	/**
	 * These helpers declare no checked exception; the implementation prints any failure and
	 * returns null instead.
	 */
	public List<Book> getPersonalBooksFromDaGuan(Integer bookId, int userId, Integer pageSize, Integer startRow);

	/**
	 * The shorter overloads use a page size of 10 and start row 1.
	 */
	public List<Book> getPersonalBooksFromDaGuan(Integer bookId, int userId);

	public List<Book> getPersonalBooksFromDaGuan(int userId);

	public List<Book> getPersonalBooksFromDaGuanByPageSize(int userId, Integer pageSize);

	public List<Book> getRelateBooksFromDaGuan(int bookId, int userId, Integer pageSize, Integer startRow);

	public List<Book> getRelateBooksFromDaGuan(int bookId, int userId);
}
