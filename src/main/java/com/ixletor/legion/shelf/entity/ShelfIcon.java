/*
 * Describes a shelf icon to the image storage helper, which receives a shelf-derived id, a fixed
 * SHELF type and a caller-set version.
 */
package com.ixletor.legion.shelf.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class ShelfIcon implements ImageHatch {
	
	private Shelf shelf;
	private int count;
	private int version;
	
	public ShelfIcon() {
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int getVersion() {
		return this.version;
	}

	@Override
	public String getHatchId() {
		// setShlef must be called first; without a shelf this throws NullPointerException.
		return shelf.getId() + count;
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.SHELF;
	}

	public void setShlef(Shelf shelf) {
		this.shelf = shelf;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
