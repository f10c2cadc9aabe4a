package com.ixletor.legion.tasks.writing.fetch.dto;

import java.io.Serializable;

/**
 * 合作方接口的返回结果
 */
public class SyncResult implements Serializable {
	private static final long serialVersionUID = 705621186450701961L;

	private SyncData data;

	public SyncData getData() {
		return data;
	}

	public void setData(SyncData data) {
		this.data = data;
	}
}
