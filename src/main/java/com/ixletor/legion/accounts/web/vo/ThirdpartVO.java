/*
 * Serializable holder for a user's third-party sign-in details: an id, its EnumThirdpartType, a
 * signIn string and whether a mobile number is bound, each exposed through plain getters and
 * setters.
 */
package com.ixletor.legion.accounts.web.vo;

import com.ixletor.legion.enums.api.EnumThirdpartType;

import java.io.Serializable;

public class ThirdpartVO implements Serializable{
	private static final long serialVersionUID = 7852018511173341897L;

	private String thirdpartId;
	private EnumThirdpartType thirdpartType;
	private String signIn;
	/**
	 * Read and written through isBindMobile and setBindMobile, so JavaBeans-based tools see the
	 * property as bindMobile, not isBindMobile.
	 */
	private boolean isBindMobile;
	
	public String getThirdpartId() {
		return thirdpartId;
	}
	public void setThirdpartId(String thirdpartId) {
		this.thirdpartId = thirdpartId;
	}
	public EnumThirdpartType getThirdpartType() {
		return thirdpartType;
	}
	public void setThirdpartType(EnumThirdpartType thirdpartType) {
		this.thirdpartType = thirdpartType;
	}
	public String getSignIn() {
		return signIn;
	}
	public void setSignIn(String signIn) {
		this.signIn = signIn;
	}
	
	public boolean isBindMobile() {
		return isBindMobile;
	}
	public void setBindMobile(boolean isBindMobile) {
		this.isBindMobile = isBindMobile;
	}
	
}
