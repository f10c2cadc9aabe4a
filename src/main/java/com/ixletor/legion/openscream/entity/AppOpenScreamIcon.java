/*
 * Adapts an AppOpenScream record to ImageHatch for OSS image storage. Both the version and the
 * hatch id come from the record's id, so setObject must first be given a saved record.
 */
package com.ixletor.legion.openscream.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

/**
 * 推送闪屏图片 hatch对象 AppOpenScreamIcon
 * 
 *
 */
public class AppOpenScreamIcon implements ImageHatch {
	private AppOpenScream appOpenScream;

	@Override
	public int getVersion() {
		return appOpenScream.getId();
	}

	@Override
	public String getHatchId() {
		return Integer.toString(appOpenScream.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.SHELF;
	}

	public void setObject(AppOpenScream appOpenScream){
		this.appOpenScream = appOpenScream;
	}
	
}
