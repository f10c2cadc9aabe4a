/*
 * Adapts a Special to ImageHatch with hatch type SPECIAL, taking both version and hatch id from
 * the wrapped special's id; the constructor's argument must be non-null before any getter runs.
 */
package com.ixletor.legion.special.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class SpecialIcon implements ImageHatch {

	private Special special;

	@Override
	public int getVersion() {
		return special.getId();
	}

	@Override
	public String getHatchId() {
		return Integer.toString(special.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.SPECIAL;
	}

	public SpecialIcon(Special ss) {
		this.special = ss;
	}

}
