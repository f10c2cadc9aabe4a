/*
 * Carries a push request: the target kind as an EnumPushType, plus a book id and an sId.
 * PushService.push reads the type and the book id. Each enum constant pairs a numeric code with
 * the names of its extra keys.
 */
package com.ixletor.legion.push.service.eneity;

public class PushType {

	public enum EnumPushType {
		我的活动(1, "url"), 用户书架(2, "isRefresh"), h5页面(3, "url", "title"), 我的消息(4, "null"), 阅读券列表页(5, "null"), 书架的图书阅读页(
				6, "bookId", "bookName"), 精选的图书阅读页(7, "bookId", "bookName"), 图书的评论回复页(8, "commentId"), 包月首页(
						9, ""), 精选书架我的(14, "jumpType");

		private int type;
		private String[] args;

		private EnumPushType(int t, String... keys) {
			this.type = t;
			this.args = keys;
		}

		/**
		 * Searches values() in order for the constant whose code equals type and returns null when
		 * none matches, for example code 10. The constant it is called on plays no part in the
		 * result.
		 */
		public EnumPushType getType(int type) {
			EnumPushType arr[] = EnumPushType.values();
			for (EnumPushType enumPushType : arr) {
				if(enumPushType.getType() == type){
					return enumPushType;
				}
			}
			return null;
		}

		public int getType() {
			return type;
		}

	}

	private EnumPushType pushType;
	private Integer bookId;
	
	private Integer sId;

	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	public EnumPushType getPushType() {
		return pushType;
	}

	public void setPushType(EnumPushType pushType) {
		this.pushType = pushType;
	}

	public Integer getsId() {
		return sId;
	}

	public void setsId(Integer sId) {
		this.sId = sId;
	}
	
}
