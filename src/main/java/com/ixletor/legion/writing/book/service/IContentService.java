/*
 * Declares chapter content access: reading and replacing content by chapter id, creating Content
 * from text, and filtering text.
 */
package com.ixletor.legion.writing.book.service;

import com.ixletor.legion.writing.book.entity.Content;

/**
 * 章节内容
 * */
public interface IContentService {

	/**
	 * 获取章节内容
	 * */
	public Content getContent(int chapterId);
	/**
	 * 根据ID修改章节内容
	 * @param chapterId
	 * @param content
	 */
	public void updateContent(int chapterId,String content);
	
	public Content addContent(String content);
	
	public String filteringContent(String content);
}
