/*
 * Data holder for a news item: id, title, content id, status byte and creation and update times.
 */
package com.ixletor.legion.news.entity;

import java.util.Date;

public class News {

	private int id;
	private String title;
	private int  contentId;
	private byte status;
	private Date createTime;
	private Date updateTime;

}
