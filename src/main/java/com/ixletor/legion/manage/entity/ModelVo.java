/*
 * Holds a list of WeiXinMaterialVo objects for passing between layers; it is not persisted and
 * does not check the list it is given.
 */
package com.ixletor.legion.manage.entity;

import com.ixletor.legion.manage.entity.vo.WeiXinMaterialVo;

import java.util.List;

public class ModelVo {

	private List<WeiXinMaterialVo> vos;

	public List<WeiXinMaterialVo> getVos() {
		return vos;
	}

	public void setVos(List<WeiXinMaterialVo> vos) {
		this.vos = vos;
	}

}
