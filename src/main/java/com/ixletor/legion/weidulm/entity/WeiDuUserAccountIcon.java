package com.ixletor.legion.weidulm.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;
import com.ixletor.legion.weixin.enums.EnumMultiIcon;

/**
 * 新媒体账户身份证图片 hatch对象
 */
public class WeiDuUserAccountIcon implements ImageHatch {

	private WeiDuUserAccount weiDuUserAccount;

	private EnumMultiIcon multiIcon;

	/**
	 * The version is the code of the picture (1 front, 2 back); multiIcon must be set first.
	 */
	@Override
	public int getVersion() {
		return multiIcon.getCode();
	}

	@Override
	public String getHatchId() {
		return String.valueOf(weiDuUserAccount.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.WEIDULM_ACCOUNT;
	}

	public WeiDuUserAccount getWeiDuUserAccount() {
		return weiDuUserAccount;
	}

	public void setWeiDuUserAccount(WeiDuUserAccount weiDuUserAccount) {
		this.weiDuUserAccount = weiDuUserAccount;
	}

	public EnumMultiIcon getMultiIcon() {
		return multiIcon;
	}

	public void setMultiIcon(EnumMultiIcon multiIcon) {
		this.multiIcon = multiIcon;
	}
}
