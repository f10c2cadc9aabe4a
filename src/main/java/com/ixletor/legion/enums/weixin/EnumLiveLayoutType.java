/*
 * Layout choices for live items, each pairing an int code and a label with a site-relative path to
 * a preview image. getEnum maps a code back by linear scan and returns null when no layout uses
 * that code.
 */
package com.ixletor.legion.enums.weixin;

public enum EnumLiveLayoutType {
	
	LAYOUT_1(1,"左推荐语-右图","/_resources/img/pc/manage/live/LAYOUT_1.jpg"),
	LAYOUT_2(2,"左标题&推荐语-右图","/_resources/img/pc/manage/live/LAYOUT_2.jpg"),
	LAYOUT_3(3,"标题-大图","/_resources/img/pc/manage/live/LAYOUT_3.jpg"),
	LAYOUT_4(4,"推荐语","/_resources/img/pc/manage/live/LAYOUT_4.jpg"),
	LAYOUT_5(5,"标题-3张图","/_resources/img/pc/manage/live/LAYOUT_5.jpg");
	;
	
	private int value;
	private String desc;
	private String images;
	public int getValue() {
		return value;
	}
	public String getDesc() {
		return desc;
	}
	/**
	 * Returns one preview path per layout, ending in the constant's own name plus .jpg.
	 */
	public String getImages() {
		return images;
	}

	EnumLiveLayoutType(int value,String desc,String images){
		this.value = value;
		this.desc = desc;
		this.images = images;
	}
	
	public static EnumLiveLayoutType getEnum(int value){
		EnumLiveLayoutType[] values = EnumLiveLayoutType.values();
		for(int i=0;i<values.length;i++){
			if(values[i].getValue() == value)
				return values[i];
		}
		return null;
	}
	
	
}
