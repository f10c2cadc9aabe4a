/*
 * Maps each channel key used in request paths to a numeric value, a description and a view name;
 * getEnum turns a path segment into its constant, and the controllers append the view name to the
 * template directory to choose what to render.
 */
package com.ixletor.legion.templates.support;

public enum EnumChannelType {
	PORTAL(1,"portal","精选首页","portal_weixin"),
	MALE(2,"male","男生频道","channel_male"),
	FEMALE(3,"female","女生频道","channel_female"),
	CLASSIC(4,"classic","精品频道","channel_classic"),
	FREE(5,"free","免费专区","channel_free"),
	BL_GOLD(6,"bl_gold","书单：金牌红文","booklist_gold"),
	BL_DISCOVERY(7,"bl_discovery","书单：发现好书","");
	
	private int value;
	private String channel;
	private String desc;
	private String views;
	
	private EnumChannelType(int value, String channel,String desc,String views){
		this.value= value;
		this.channel= channel;
		this.desc= desc;
		this.views= views;
	}

	public int getValue() {
		return value;
	}

	public String getChannel() {
		return channel;
	}

	public String getDesc() {
		return desc;
	}

	public String getViews() {
		return views;
	}
	
	/**
	 * Linear search over values() with a case-sensitive equals on the stored key; an unknown or
	 * null key returns null, e.g. "Male" or null gives null while "male" gives MALE.
	 */
	public static EnumChannelType getEnum(String channel){
		EnumChannelType[] channels = EnumChannelType.values();  
	    for (int i = 0; i < channels.length; i++) {  
	        if(channels[i].getChannel().equals(channel)) {  
	            return channels[i];  
	        }  
	    }
		return null;
	}
}
