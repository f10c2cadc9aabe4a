/*
 * Account configurations, each bundling an id, a label, application credentials, a verification
 * token, a numeric kind, a short alias, and a merchant id and key. All fields are final and set
 * once by the constructor, so each constant is fixed when the class loads. Callers find an account
 * either by numeric id or by alias, and both scans return null when nothing matches.
 */
package com.ixletor.legion.enums.weixin;

public enum EnumWeixinPublicType {
	
	IXLETOR(1,"容量科技","YOUR_IXLETOR_APP_ID","YOUR_IXLETOR_APP_SECRET","YOUR_IXLETOR_TOKEN",2,"rl","",""),
	APPLET_BONUS(2,"包多多Go","YOUR_APPLET_BONUS_APP_ID","YOUR_APPLET_BONUS_APP_SECRET","YOUR_APPLET_BONUS_TOKEN",3,"bonus","YOUR_APPLET_BONUS_MCH_ID","YOUR_APPLET_BONUS_MCH_KEY"),
	APPLET_BETA(3,"包场Beta","YOUR_APPLET_BETA_APP_ID","YOUR_APPLET_BETA_APP_SECRET","YOUR_APPLET_BETA_TOKEN",3,"beta","",""),
	QI_GUO(4,"奇果阅读","YOUR_QI_GUO_APP_ID","YOUR_QI_GUO_APP_SECRET","YOUR_QI_GUO_TOKEN",1,"qiguo","",""),
	LAN_HAI_SHU_YUAN(5,"蓝海书院","YOUR_LAN_HAI_SHU_YUAN_APP_ID","YOUR_LAN_HAI_SHU_YUAN_APP_SECRET","YOUR_LAN_HAI_SHU_YUAN_TOKEN",1,"lhsy","",""),
	LAN_HAI_YAN_QING(6,"蓝海言情","YOUR_LAN_HAI_YAN_QING_APP_ID","YOUR_LAN_HAI_YAN_QING_APP_SECRET","YOUR_LAN_HAI_YAN_QING_TOKEN",1,"lhyq","",""),
	QI_GUO_DU_SHU(7,"奇果读书","YOUR_QI_GUO_DU_SHU_APP_ID","YOUR_QI_GUO_DU_SHU_APP_SECRET","YOUR_QI_GUO_DU_SHU_TOKEN",2,"qgds","",""),
	BAI_WAN_SHENG_YAN(8,"百万盛宴","YOUR_BAI_WAN_SHENG_YAN_APP_ID","YOUR_BAI_WAN_SHENG_YAN_APP_SECRET","YOUR_BAI_WAN_SHENG_YAN_TOKEN",2,"bwsy","",""),
	BAI_WAN_SHENG_YAN_LITE(9,"百万盛宴Lite","YOUR_BAI_WAN_SHENG_YAN_LITE_APP_ID","YOUR_BAI_WAN_SHENG_YAN_LITE_APP_SECRET","YOUR_BAI_WAN_SHENG_YAN_LITE_TOKEN",3,"bwsyl","",""),
	QI_GUO_LITE(10,"奇果小程序","YOUR_QI_GUO_LITE_APP_ID","YOUR_QI_GUO_LITE_APP_SECRET","YOUR_BAI_WAN_SHENG_YAN_LITE_TOKEN",3,"qgxcx","","")
	;
	private final int value;
	private final String desc;
	private final String appId;
	private final String appSecret;
	private final String token;
	/**
	 * Kind code taking 1, 2 or 3 across the constants. Several accounts share each value, so it
	 * cannot identify an account on its own.
	 */
	private final int type;
	private final String alias;
	private final String mchId;
	private final String mchKey;
	
	public int getValue() {
		return value;
	}
	public String getDesc() {
		return desc;
	}
	public String getAppId() {
		return appId;
	}
	public String getAppSecret() {
		return appSecret;
	}
	public String getToken() {
		return token;
	}
	
	public int getType() {
		return type;
	}
	
	public String getAlias() {
		return alias;
	}

	public String getMchId() {
		return mchId;
	}
	public String getMchKey() {
		return mchKey;
	}

	EnumWeixinPublicType(int value,String desc,String appId,String appSecret,String token,int type,String alias,String mchId,String mchKey){
		this.value = value;
		this.desc = desc;
		this.appId = appId;
		this.appSecret = appSecret;
		this.token = token;
		this.type = type;
		this.alias = alias;
		this.mchId = mchId;
		this.mchKey = mchKey;
	}
	
	/**
	 * The byte argument widens to int for the comparison, so ids 1 to 10 all fit. A negative or
	 * unused byte returns null.
	 */
	public static EnumWeixinPublicType getEnum(byte type){
		EnumWeixinPublicType[] types = EnumWeixinPublicType.values();
		for(EnumWeixinPublicType t : types){
			if(t.getValue() == type)
				return t;
		}
		return null;
	}
	
	/**
	 * Matches case-sensitively by calling equals on the stored alias, so a null argument returns
	 * null instead of throwing. The aliases are distinct, so at most one constant matches.
	 */
	public static EnumWeixinPublicType getEnum(String alias){
		EnumWeixinPublicType[] types = EnumWeixinPublicType.values();
		for(EnumWeixinPublicType type : types){
			if (type.getAlias().equals(alias)) {
				return type;
			}
		}
		return null;
	}
	
}
