/*
 * Adapts a User to ImageHatch, so the image store keys the icon by the user id as a string,
 * versions it by the user's icon value, and files it under USER_ICON.
 */
package com.ixletor.legion.accounts.entity.user;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class UserIcon implements ImageHatch {

	private User user;

	private UserIcon() {
	}

	public UserIcon(User user) {
		this.user = user;
	}

	@Override
	public int getVersion() {
		return user.getIcon();
	}

	@Override
	public String getHatchId() {
		return Integer.toString(user.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.USER_ICON;
	}

}
