/*
 * Adapts a SpreadSomthingDetail to ImageHatch under the SPREADDETAIL hatch type, using the
 * detail's id as both the version and the hatch id.
 */
package com.ixletor.legion.manage.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class SpreadSomthingDetailIcon implements ImageHatch {
	
	private SpreadSomthingDetail spreadSomthingDetail;

	/**
	 * Returns the id, so a detail's image version stays the same for as long as that detail
	 * exists.
	 */
	@Override
	public int getVersion() {
		return spreadSomthingDetail.getId();
	}

	@Override
	public String getHatchId() {
		return Integer.toString(spreadSomthingDetail.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.SPREADDETAIL;
	}
	
	/**
	 * The detail is fixed at construction, and a null here makes every getter throw
	 * NullPointerException.
	 */
	public SpreadSomthingDetailIcon(SpreadSomthingDetail ss){
		spreadSomthingDetail = ss;
	}
}
