/*
 * Result of PopUpFacade.queryPopUp. When no popup applies it keeps its defaults: location 0,
 * popUpId 0, hasPopUp false and popUpHtml null. Otherwise it carries the chosen id, the requested
 * location and ready-made markup.
 */
package com.ixletor.legion.popup.entity;

public class PopUpVo {
	
	private int location;
	
	private int popUpId;
	
	private boolean hasPopUp;
	
	/**
	 * Markup built by PopUpFacade.packagePopUpVo.
	 */
	private String popUpHtml;

	@Override
	public String toString() {
		return "PopUpVo [location=" + location + ", popUpId=" + popUpId + ", hasPopUp=" + hasPopUp + ", popUpHtml=" + popUpHtml + "]";
	}
	
	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getPopUpId() {
		return popUpId;
	}

	public void setPopUpId(int popUpId) {
		this.popUpId = popUpId;
	}

	public boolean isHasPopUp() {
		return hasPopUp;
	}

	public void setHasPopUp(boolean hasPopUp) {
		this.hasPopUp = hasPopUp;
	}

	public String getPopUpHtml() {
		return popUpHtml;
	}

	public void setPopUpHtml(String popUpHtml) {
		this.popUpHtml = popUpHtml;
	}

}
