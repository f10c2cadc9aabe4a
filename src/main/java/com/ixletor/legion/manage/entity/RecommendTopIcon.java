/*
 * Adapts a WeiXinRecommendTop to ImageHatch under the LIVE_TOP hatch type. The id of the wrapped
 * record gives the hatch id, and the EnumMultiIcon constant chosen by the caller gives the
 * version.
 */
package com.ixletor.legion.manage.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.enums.EnumMultiIcon;

/**
 * @classname RecommendTopIcon.java
 * @desc: 直播推荐头像
 *
 */
public class RecommendTopIcon implements ImageHatch{

	private WeiXinRecommendTop recommendTop;

	private EnumMultiIcon multiIcon;

	/**
	 * ONE, TWO and THREE each return their own code, and any other constant returns 0. If
	 * multiIcon was never set, the switch on null throws NullPointerException.
	 */
	@Override
	public int getVersion() {
		int version = 0;
		switch (multiIcon) {
			case ONE:
				version = EnumMultiIcon.ONE.getCode();
				break;
			case TWO:
				version = EnumMultiIcon.TWO.getCode();
				break;
			case THREE:
				version = EnumMultiIcon.THREE.getCode();
				break;
			default:
				break;
		}
		return version;
	}

	/**
	 * recommendTop must be set before this is called.
	 */
	@Override
	public String getHatchId() {
		return String.valueOf(recommendTop.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.LIVE_TOP;
	}

	public WeiXinRecommendTop getRecommendTop() {
		return recommendTop;
	}

	public void setRecommendTop(WeiXinRecommendTop recommendTop) {
		this.recommendTop = recommendTop;
	}

	public EnumMultiIcon getMultiIcon() {
		return multiIcon;
	}

	public void setMultiIcon(EnumMultiIcon multiIcon) {
		this.multiIcon = multiIcon;
	}
}
