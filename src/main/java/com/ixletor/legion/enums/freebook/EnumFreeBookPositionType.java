/*
 * Recommendation positions, each with a numeric id, a display name, a key equal to the constant's
 * own name, a site number and an order number. Ids in the 300s carry site 3 and ids in the 500s
 * carry site 5. Site 3 entries pair boy and girl variants under a shared seq from 1 to 4, while
 * every site 5 entry has seq 0.
 */
package com.ixletor.legion.enums.freebook;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐位
 */
public enum EnumFreeBookPositionType {

	APP_SPEED_NEW_BOY(301,"新手速递（男）","APP_SPEED_NEW_BOY",3,2),	
	APP_SPEED_NEW_GIRL(302,"新手速递（女）","APP_SPEED_NEW_GIRL",3,2),
	APP_DONE_FREE_BOY(303,"完本免费（男）","APP_DONE_FREE_BOY",3,3),
	APP_DONE_FREE_GIRL(304,"完本免费（女）","APP_DONE_FREE_GIRL",3,3),
	APP_BEST_FREE_BOY(305,"免费精品（男）","APP_BEST_FREE_BOY",3,4),
	APP_BEST_FREE_GIRL(306,"免费精品（女）","APP_BEST_FREE_GIRL",3,4),
	APP_HUGE_FREE_BOY(307,"重磅限免（男）","APP_HUGE_FREE_BOY",3,1),
	APP_HUGE_FREE_GIRL(308,"重磅限免（女）","APP_HUGE_FREE_GIRL",3,1),
	
	WX_SPEED_NEW_BOY(501,"新手速递（男）","WX_SPEED_NEW_BOY",5,0),	
	WX_SPEED_NEW_GIRL(502,"新手速递（女）","WX_SPEED_NEW_GIRL",5,0),
	WX_CURRENT_FREE_BOY(503,"本期限免（男）","WX_CURRENT_FREE_BOY",5,0),
	WX_CURRENT_FREE_GIRL(504,"本期限免（女）","WX_CURRENT_FREE_GIRL",5,0),
	WX_PUBLIC_FREE_GIRL(505,"免费出版物","WX_PUBLIC_FREE_GIRL",5,0),
	WX_BEST_FREE_BOY(506,"免费精品（男）","WX_BEST_FREE_BOY",5,0),
	WX_BEST_FREE_GIRL(507,"免费精品（女）","WX_BEST_FREE_GIRL",5,0);
	
	private int value;
	private String name;
	private String key;
	private int site;
	private int seq;

	public int getValue() {
		return value;
	}

	/**
	 * Returns the display label, not the constant name that Enum.name() and getKey give.
	 */
	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public int getSite() {
		return site;
	}

	public int getSeq() {
		return seq;
	}

	EnumFreeBookPositionType(int value, String name, String key, int site, int seq) {
		this.value = value;
		this.name = name;
		this.key = key;
		this.site = site;
		this.seq = seq;
	}


	public static EnumFreeBookPositionType getEnum(int value){
		EnumFreeBookPositionType[] emums = values();
		for (EnumFreeBookPositionType e : emums) {
			if(e.getValue() == value)return e;
		}
		return null;
	}
	
	/**
	 * Builds a new list in declaration order on each call. A site with no entries gives an empty
	 * list, never null.
	 */
	public static List<EnumFreeBookPositionType> listBySite(int site){
		List<EnumFreeBookPositionType> list = new ArrayList<EnumFreeBookPositionType>();
		EnumFreeBookPositionType[] enums = values();
		for (EnumFreeBookPositionType e : enums) {
			if(e.getSite() == site) list.add(e);
		}
		return list;
	}
}
