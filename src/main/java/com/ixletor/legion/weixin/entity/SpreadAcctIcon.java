/*
 * Presents a spread account's image to the ImageHatch store, using the account id both as the
 * version number and as the image id text.
 */
package com.ixletor.legion.weixin.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class SpreadAcctIcon implements ImageHatch {
	private WeiXinSpreadAccounts  accounts;
	
	@Override
	public int getVersion() {
		return this.accounts.getId();
	}

	/**
	 * 图片 id
	 */
	@Override
	public String getHatchId() {
		return Integer.toString(this.accounts.getId());
	}

	/**
	 * 图片类型
	 */
	@Override
	public HatchType getHatchType() {
		return HatchType.SPREADACCIMG;
	}
	/**
	 * Stores sa without a null check; getVersion and getHatchId both read its id.
	 */
	public  SpreadAcctIcon(WeiXinSpreadAccounts sa) {
		accounts = sa;
	}
}
