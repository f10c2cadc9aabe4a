/*
 * Adapts a UserIntegralTask to ImageHatch so its icon image is addressed by the task id: the
 * version and the hatch id both come from that id, under type INTEGRALTASK.
 */
package com.ixletor.legion.integral.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class UserIntegralTaskIcon implements ImageHatch {

	private UserIntegralTask task;

	/**
	 * setTask must be called before any of these.
	 */
	@Override
	public int getVersion() {
		return task.getId();
	}

	@Override
	public String getHatchId() {
		return Integer.toString(task.getId());
	}

	@Override
	public HatchType getHatchType() {
		return HatchType.INTEGRALTASK;
	}

	public UserIntegralTask getTask() {
		return task;
	}

	public void setTask(UserIntegralTask task) {
		this.task = task;
	}
}
