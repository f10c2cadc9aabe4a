/*
 * Holds the fields of a WeChat OAuth2 token reply; the getters are public but the setters are
 * protected, so only this package or a subclass can fill it in.
 */
package com.ixletor.legion.utils.weixin;

/**
 * 微信授权后的返回数据
 */
public class WeiXinOauth2Entity {

	private String accessToken;
	/**
	 * A plain int, so it reads 0 until it is set.
	 */
	private int expiresIn;
	private String refreshToken;
	private String openid;
	private String scope;
	private String unionid;
	
	public String getAccessToken() {
		return accessToken;
	}
	protected void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public int getExpiresIn() {
		return expiresIn;
	}
	protected void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}
	
	public String getOpenid() {
		return openid;
	}
	protected void setOpenid(String openid) {
		this.openid = openid;
	}
	
	public String getRefreshToken() {
		return refreshToken;
	}
	protected void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	
	public String getScope() {
		return scope;
	}
	protected void setScope(String scope) {
		this.scope = scope;
	}
	
	public String getUnionid() {
		return unionid;
	}
	protected void setUnionid(String unionid) {
		this.unionid = unionid;
	}
	
}
