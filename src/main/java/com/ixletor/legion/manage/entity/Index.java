package com.ixletor.legion.manage.entity;

import java.io.Serializable;

/**
 * 数据库中的索引记录，检索显示时随得分一起返回
 */
public class Index implements Serializable {
	private static final long serialVersionUID = 1706911703070320055L;
}
