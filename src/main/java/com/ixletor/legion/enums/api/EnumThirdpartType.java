/*
 * Names the third-party account types a user can come from, each with a numeric value, labels and
 * a lowercase short key. A type can be looked up by its number or by that key, and weixinLogin
 * exposes the two WeChat-based kinds as a group.
 */
package com.ixletor.legion.enums.api;

public enum EnumThirdpartType {

    WEIXIN(1, "微信", "微信", "weixin"), 
    WEIXIN_APPLET(2,"小程序","小程序","applet"),
    MOBILE(3,"手机号","手机号","mobile"),
    WEIXIN_ANDROID(4,"Android客户端","Android客户端","android"),
    WEIXIN_IOS(5,"IOS客户端","IOS客户端","ios"),
    QQ(6,"QQ","QQ","qq"),
    SINA(7,"新浪微博","新浪微博","sina");

    /**
     * Holds WEIXIN and WEIXIN_APPLET; weixinLogin() returns this same array.
     */
    public static EnumThirdpartType[] weixinLogin = {WEIXIN, WEIXIN_APPLET};

    private final int value;
    private final String desc;
    private final String sortName;
    private final String viewName;

    /**
     * viewName comes before sortName here, so the fourth argument of each constant above is the
     * short key, e.g. "weixin".
     */
    private EnumThirdpartType(int value, String desc, String viewName, String sortName) {
        this.value = value;
        this.desc = desc;
        this.viewName = viewName;
        this.sortName = sortName;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

    public String getSortName() {
        return sortName;
    }

    public String getViewName() {
        return viewName;
    }

    public static EnumThirdpartType getEnum(int type) {
        EnumThirdpartType[] status = EnumThirdpartType.values();
        for (EnumThirdpartType statu : status) {
            if (statu.getValue() == type) {
                return statu;
            }
        }
        return null;
    }
    
    /**
     * Null or "" returns null without scanning. Matching is case-sensitive, so "qq" finds QQ but
     * "QQ" finds nothing.
     */
    public static EnumThirdpartType getEnum(String sortName) {
    	if (null != sortName && !"".equals(sortName)) {
			EnumThirdpartType[] types = EnumThirdpartType.values();
			for (EnumThirdpartType type : types) {
				if (sortName.equals(type.getSortName())) {
					return type;
				}
			}
		}
    
    	return null;
    }

    public static EnumThirdpartType[] weixinLogin() {
        return weixinLogin;

    }
}
