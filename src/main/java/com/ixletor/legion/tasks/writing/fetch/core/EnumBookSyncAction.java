package com.ixletor.legion.tasks.writing.fetch.core;

/**
 * 作品同步指令。value is the action parameter that the sync pages take.
 */
public enum EnumBookSyncAction {

	ACTION_BOOK_COVER("cover", "重新同步封面"),
	ACTION_BOOK_TAG("tag", "重新同步标签"),
	ACTION_BOOK_PEICE("price", "重新同步价格"),
	ACTION_BOOK_INTRO("intro", "重新同步简介"),
	ACTION_BOOK_AUTHOR("author", "重新同步作者"),
	ACTION_BOOK_INTRO2("intro2", "设置作品简介"),
	ACTION_BOOK_OPEN("open", "书籍上架"),
	ACTION_BOOK_NOINSPECT("noinspect", "设置章节免审"),
	ACTION_CATALOGS("catalogs", "重新同步目录(不覆盖)"),
	ACTION_COVERAGE("coverage", "覆盖同步目录"),
	ACTION_CHECK_VOLUME("check_volume", "检查和处理空卷"),
	ACTION_CHECK_DUPLICATE("check_duplicate", "检查和处理重复章节"),
	ACTION_OFF_LINE("off_line", "书籍下架"),
	ACTION_OFF_LINE_CHAPTER("off_line_chapter", "章节下架"),
	ACTION_RESET_PUBLISHTIME("reset_publishtime", "重置章节发布时间"),
	ACTION_BOOK_CPID("book_cpid", "设置书籍合作方"),
	ACTION_CHAPTER_INSPECT("chapter_inspect", "重置章节审核状态"),
	ACTION_CHAPTER_OPEN_ALL("chapter_open_all", "全部上架章节");

	private String value;
	private String desc;

	private EnumBookSyncAction(String value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumBookSyncAction getEnum(String value) {
		for (EnumBookSyncAction e : EnumBookSyncAction.values()) {
			if (e.getValue().equals(value)) {
				return e;
			}
		}
		return null;
	}
}
