/*
 * Wraps a list of ManageFreeBookVO entries. The list starts null, and setVos stores the caller's
 * reference.
 */
package com.ixletor.legion.manage.entity.vo;

import java.util.List;

public class ManageFreeBookVOList {
	private List<ManageFreeBookVO> vos;

	public List<ManageFreeBookVO> getVos() {
		return vos;
	}

	public void setVos(List<ManageFreeBookVO> vos) {
		this.vos = vos;
	}
	
}
