package com.ixletor.legion.support.recommend.dic;

/**
 * The values, not the constant names, end up in the built strings, so changing a value changes
 * every string built from it.
 */
public final class AliRecConstants {
	
	/**
	 * item: 书籍、期刊、论文、漫画、文章、视频、专辑<br/>
	 * category: 文章分类、书籍分类、专辑分类<br/>
	 * property: 房屋、酒店房间属性<br/>
	 * keyword: 查询关键词
	 */
	public static final String BHV_OBJ_TYPE_ITEM = "item";
	public static final String BHV_OBJ_TYPE_CATEGORY = "category";
	public static final String BHV_OBJ_TYPE_PROPERTY = "property";
	public static final String BHV_OBJ_TYPE_KEYWORD = "keyword";
	
	/**
	 * view: 浏览<br/>
	 * click: 点击<br/>
	 * collect: 收藏<br/>
	 * uncollect: 取消收藏<br/>
	 * search_click: 查询点击
	 * comment: 评论(prop: 评论)<br/>
	 * share: 分享(prop: 分享渠道)<br/>
	 * like: 喜欢(prop: 喜欢)<br/>
	 * dislike: 不喜欢(prop: 不喜欢)<br/>
	 * grade: 评分(prop: 评分值)<br/>
	 * consume: 消费广义购买(prop: 价格, 期数, 支付方式)<br/>
	 * use: 使用/播放(prop: 页码)
	 */
	public static final String BHV_TYPE_VIEW = "view";
	public static final String BHV_TYPE_CLICK = "click";
	public static final String BHV_TYPE_COLLECT = "collect";
	public static final String BHV_TYPE_UNCOLLECT = "uncollect";
	public static final String BHV_TYPE_SEARCH_CLICK = "search_click";
	public static final String BHV_TYPE_COMMENT = "comment";
	public static final String BHV_TYPE_SHARE = "share";
	public static final String BHV_TYPE_LIKE = "like";
	public static final String BHV_TYPE_DISLIKE = "dislike";
	public static final String BHV_TYPE_GRADE = "grade";
	public static final String BHV_TYPE_CONSUME = "consume";
	public static final String BHV_TYPE_USE = "use";
	
	/**
	 * comment: 评论<br/>
	 * search_click: 搜索结果点击
	 */
	public static final String BHV_COMMENT_COMMENT = "comment";
	public static final String BHV_COMMENT_SEARCH_CLICK = "search_click";
	
	/**
	 * ll: 按经纬度定位<br/>
	 * gh: 按分区地址定位<br/>
	 * poi: 按poi定位
	 */
	public static final String BHV_POS_TYPE_LL = "ll";
	public static final String BHV_POS_TYPE_GH = "gh";
	public static final String BHV_POS_TYPE_POI = "poi";
	
	/**
	 * IP: IP<br/>
	 * network: 网络<br/>
	 * device: 设备型号
	 */
	public static final String BHV_ENV_IP = "IP";
	public static final String BHV_ENV_NETWORK = "network";
	public static final String BHV_ENV_DEVICE = "device";
	
	/*
	 * 上传分隔符
	 * MARK_KK: 键值对之间的分隔符
	 * MARK_KV: 键与值之间的分隔符
	 * MARK_VV: 多个值之间的分隔符
	 */
	public static final String MARK_KK = "\002";
	public static final String MARK_KV = "\003";
	public static final String MARK_VV = "\004";
	
	/**
	 * mv_enum: 多值-枚举
	 */
	public static final String MARK_VALUE_MVE = "mv_enum";
	
	/*
	 * kv_num: 键-数值
	 * sv_enum: 单值-枚举
	 * sv_num: 单值-数值
	 */
	public static final String MARK_VALUE_KVN = "kv_num";
	public static final String MARK_VALUE_SVE = "sv_enum";
	public static final String MARK_VALUE_SVN = "sv_num";
	
}
