/*
 * Presents an image-text item's picture to the ImageHatch store, using the item's id both as the
 * version number and as the id text.
 */
package com.ixletor.legion.weixin.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

/**
 * @Title: WeiXinImageTextIcon.java
 * @Package com.ixletor.legion.weixin.entity
 */
public class WeiXinImageTextIcon implements ImageHatch {

	private WeixinImageText  weixinImageText;
	
	@Override
	public int getVersion() {
		return this.weixinImageText.getId();
	}

	@Override
	public String getHatchId() {
		return Integer.toString(this.weixinImageText.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.WEIXINNEWS;
	}

	/**
	 * Stores wit without a null check, so getVersion and getHatchId throw NullPointerException if
	 * it is null.
	 */
	public  WeiXinImageTextIcon(WeixinImageText wit) {
		weixinImageText = wit;
	}

}
