package com.ixletor.framework.utils.OSS;

/**
 * 存在OSS上的一张图片：按类型、编号和版本决定存放路径(见 OSSFileControl.getImgUrl)
 */
public interface ImageHatch {

	/**
	 * 图片所属的业务类型，作为存放路径的第一级目录
	 */
	enum HatchType {
		USER_ICON, BOOK, SHORT, SHELF, SPECIAL, SPECIALBINDING, RECOMMEND, LIVE_TOP, TEMPLATE, POPUP, WEIXINNEWS,
		KE_FU_MSG_IMG, SPREADDETAIL, SPREADACCIMG, WEIDULM_ACCOUNT, INTEGRALTASK, APPLET_BONUS
	}

	/**
	 * 图片处理样式(OSS的 style/名称)
	 */
	interface HatchStyleType {
		String getStyleName();
	}

	/**
	 * 图片版本，换图时改变
	 */
	int getVersion();

	/**
	 * 图片编号
	 */
	String getHatchId();

	HatchType getHatchType();
}
