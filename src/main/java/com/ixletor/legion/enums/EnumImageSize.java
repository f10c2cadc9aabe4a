/*
 * Describes each stored image variant as a row holding a size label, an owning object type, a
 * "width*height" text, numeric width and height, and cut and scale flags. Rows come in SMALL,
 * LARGE and DEFAULT sets for each object type, and BOOK adds a BIG row. The VOTE rows name GROUP
 * as their object type. The enum holds only this data and its accessors, so callers either pick a
 * constant directly or filter values() by label and object type.
 */
package com.ixletor.legion.enums;

import com.ixletor.legion.enums.attribute.EnumImageSizeLabel;

/**
 * 图片尺寸
 * @description 需要对每种类型、大小的图片进行描述，包括名字、尺寸
 */
public enum EnumImageSize {
	
//	===============   书籍   ===================
	BOOK_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.BOOK, "100*140", 100, 140, false, true),
	BOOK_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.BOOK, "200*280", 200, 280, false, true),
	BOOK_BIG(EnumImageSizeLabel.BIG, EnumObjectType.BOOK, "400*560", 400, 560, false, true),
	BOOK_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.BOOK, "800*1120",800, 1120, false, true),
	
	//	===============   微博   ===================
	TWITTER_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.TWITTER, "120*120", 120, 120, false, false),
	/**
	 * In LARGE rows for these object types only the width is non-zero; the height is given as 0
	 * and desc mirrors it, as in "440*0".
	 */
	TWITTER_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.TWITTER, "440*0", 440, 0, false, false),
	/**
	 * DEFAULT rows for these object types carry 0 for both sides, written "0*0" in desc.
	 */
	TWITTER_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.TWITTER, "0*0",0 , 0, false, false),
	
//	===============   用户   ===================
	PEOPLE_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.PEOPLE, "50*50", 50, 50, false, true),
	PEOPLE_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.PEOPLE, "100*100", 100, 100, false, true),
	PEOPLE_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.PEOPLE, "180*180",180, 180, false, true),
	
//	===============   文章   ===================
	ARTICLE_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.ARTICLE, "120*120", 120, 120, false, false),
	ARTICLE_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.ARTICLE, "790*0", 790, 0, false, false),
	ARTICLE_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.ARTICLE, "0*0",0 , 0, false, false),
	
//	===============   话题   ===================
	TOPIC_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.TOPIC, "120*120", 120, 120, false, false),
	TOPIC_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.TOPIC, "600*0", 600, 0, false, false),
	TOPIC_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.TOPIC, "0*0", 0, 0, false, false),
		
//	===============   章节   ===================
	CHAPTER_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.CHAPTER, "120*120", 120, 120, false, false),
	CHAPTER_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.CHAPTER, "790*0", 790, 0, false, false),
	CHAPTER_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.CHAPTER, "0*0",0, 0, false, false),
	
//	===============   圈子   ===================
	GROUP_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.GROUP, "50*50", 50, 50, false ,true),
	GROUP_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.GROUP, "100*100", 100, 100, false, true),
	GROUP_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.GROUP, "180*180",180, 180, false, true),

	//       ================  投票 ==================
	VOTE_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.GROUP, "50*50", 50, 50, false, false),
	VOTE_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.GROUP, "100*100", 100, 100, false, false),
	VOTE_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.GROUP, "180*180",180, 180, false, false),
	VOTE_OPTION_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.VOTE_OPTION, "50*50", 50, 50, false, false),
	VOTE_OPTION_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.VOTE_OPTION, "100*100", 100, 100, false, false),
	VOTE_OPTION_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.VOTE_OPTION, "180*180",180, 180, false, false),
	//	===============   官方   ===================
	SITE_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.SITE, "50*50", 50, 50, false, true),
	SITE_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.SITE, "100*100", 100, 100, false, true),
	SITE_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.SITE, "200*200",200, 200, false, true),

	//	===============   线程   ===================
	THREAD_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.THREAD, "120*120", 120, 120, false, false),
	THREAD_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.THREAD, "460*0", 460, 0, false, false),
	THREAD_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.THREAD, "0*0",0, 0, false, false),

	//	===============   回复   ===================
	REPLY_SMALL(EnumImageSizeLabel.SMALL, EnumObjectType.REPLY, "120*120", 120, 120, false, false),
	REPLY_LARGE(EnumImageSizeLabel.LARGE, EnumObjectType.REPLY, "440*0", 440, 0, false, false),
	REPLY_DEFAULT(EnumImageSizeLabel.DEFAULT, EnumObjectType.REPLY, "0*0",0, 0, false, false),

	/**
	 * The lone semicolon ends the constant list; Java allows the comma left after REPLY_DEFAULT.
	 */
	;
	
	/**
	 * Size tier of the row: SMALL, LARGE, BIG or DEFAULT, where only BOOK has a BIG row.
	 */
	private EnumImageSizeLabel label;
	
	/**
	 * Text form of the dimensions, width then height joined by "*", e.g. "200*280" for BOOK_LARGE.
	 * It is not computed from width and height, so an edit to a row has to keep all three in step.
	 */
	private String desc;
	
	private int width;
	
	private int height;
	
	private EnumObjectType objectType;
	
	/**
	 * False in every row of the table.
	 */
	private boolean cut;

	/**
	 * True only for BOOK, PEOPLE, GROUP and SITE rows, and false for every other object type,
	 * including the VOTE rows.
	 */
	private boolean scale;
	
	private EnumImageSize(EnumImageSizeLabel label, EnumObjectType objectType, String desc, int width, int height, boolean cut,boolean scale) {
		this.label = label;
		this.desc = desc;
		this.width = width;
		this.height = height;
		this.objectType = objectType;
		this.cut = cut;
		this.scale = scale;
	}

	public String getDesc() {
		return desc;
	}

	public EnumImageSizeLabel getLabel() {
		return label;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public EnumObjectType getObjectType() {
		return objectType;
	}

	public boolean isCut() {
		return cut;
	}

	/**
	 * Changes the flag on the single shared instance, so every later reader of this constant in
	 * the same JVM sees the new value instead of the table default.
	 */
	public void setCut(boolean cut) {
		this.cut = cut;
	}

	public boolean isScale() {
		return scale;
	}

	/**
	 * As with setCut, the change applies to the one shared constant for the rest of the run.
	 */
	public void setScale(boolean scale) {
		this.scale = scale;
	}

}
