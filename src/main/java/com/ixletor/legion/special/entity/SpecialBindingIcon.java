/*
 * Adapts a SpecialBinding to ImageHatch with hatch type SPECIALBINDING; version and hatch id both
 * come from the binding's id, so id 7 gives version 7 and id "7".
 */
package com.ixletor.legion.special.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class SpecialBindingIcon  implements ImageHatch {

	private SpecialBinding sb;
	@Override
	public int getVersion() {
		return sb.getId();
	}
	public SpecialBindingIcon(SpecialBinding sb)
	{
		this.sb=sb;
	}
	@Override
	public String getHatchId() {
		return Integer.toString(sb.getId());
	}
	
	@Override
	public HatchType getHatchType() {
		return HatchType.SPECIALBINDING;
	}
}
