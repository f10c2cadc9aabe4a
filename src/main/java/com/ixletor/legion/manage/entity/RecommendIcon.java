/*
 * Adapts a WeiXinRecommend to ImageHatch so that its image can be handled under the RECOMMEND
 * hatch type. serial selects the version: fixed codes for the second and third images, otherwise
 * the recommend's own icon value.
 */
package com.ixletor.legion.manage.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.enums.MultiIconEnum;

public class RecommendIcon implements ImageHatch{
	
	private WeiXinRecommend recommend;
	
	private int serial;

	/**
	 * When serial equals the code of MultiIconEnum.two or MultiIconEnum.three, that code is
	 * returned. Any other serial falls back to recommend.getIcon(), which requires recommend to be
	 * set.
	 */
	@Override
	public int getVersion() {
		if(serial == MultiIconEnum.two.getCode()){
			return MultiIconEnum.two.getCode();
		}
		
		if(serial == MultiIconEnum.three.getCode()){
			return MultiIconEnum.three.getCode();
		}
		
		return recommend.getIcon();
	}

	/**
	 * Throws NullPointerException if recommend or its id is null.
	 */
	@Override
	public String getHatchId() {
		return recommend.getId().toString();
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.RECOMMEND;
	}

	public WeiXinRecommend getRecommend() {
		return recommend;
	}

	public void setRecommend(WeiXinRecommend recommend) {
		this.recommend = recommend;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}
}
