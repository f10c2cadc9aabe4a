/*
 * Adapts a PopUp to the ImageHatch contract: the popup's id is both version and hatch id, and the
 * type is POPUP.
 */
package com.ixletor.legion.popup.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class PopUpIcon implements ImageHatch {

	private PopUp pop;
	
	@Override
	public int getVersion() {
		return pop.getId();
	}

	@Override
	public String getHatchId() {
		return Integer.toString(pop.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.POPUP;
	}

	/**
	 * Must be called before any getter; pop starts null.
	 */
	public void setPopUp(PopUp template) {
		this.pop = template;
		
	}

}
