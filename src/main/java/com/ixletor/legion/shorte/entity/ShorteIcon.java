/*
 * Adapts a Shorte to ImageHatch for OSS image URLs: its icon becomes the version and its id the
 * hatch id. setShorte must be called first, or every getter throws NullPointerException.
 */
package com.ixletor.legion.shorte.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

/**
 * 
 * @Description: (封面)
 */
public class ShorteIcon implements ImageHatch {

	private Shorte shorte;

	public void setShorte(Shorte shorte) {
		this.shorte = shorte;
	}

	@Override
	public int getVersion() {
		return shorte.getIcon();
	}

	@Override
	public String getHatchId() {
		return String.valueOf(shorte.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.SHORT;
	}

}
