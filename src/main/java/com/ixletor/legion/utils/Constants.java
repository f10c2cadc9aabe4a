/*
 * Holds shared settings as public static fields of one class: site names and addresses, length and
 * count limits, time spans, cache and lock key strings, and server ids. Most are static final
 * literals, which Java inlines into calling classes at compile time, so changing one means
 * recompiling the classes that use it. A few are computed when the class first loads: JPUSH is
 * read from global.properties through PropertiesUtil, and three Date fields are parsed by
 * DateUtil. An exception thrown there surfaces as ExceptionInInitializerError on first use of the
 * class. Five int fields lack final, so they form mutable state shared by every caller.
 */
package com.ixletor.legion.utils;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.PropertiesUtil;

import java.util.Date;

/**
 * Declares no constructor and only static members, so callers read every value through the class
 * name rather than through an instance.
 */
public class Constants {

	/**
	 * 站点webapp路径
	 */
	public static final String WEBAPP_ROOT = "media.webapp.root";
	// 网站名称
	public static final String MOTIE_WEB_SITE_NAME = "示例中文网";
	// 网站地址
	public static final String MOTIE_WEB_SITE_URL = "http://www.portal.example";
	// wap网站地址
	public static final String MOTIE_MOBILE_SITE_URL = "http://m.portal.example";
	// yynovel网站地址
	public static final String YYNOVAL_WEB_SITE_URL = "http://yynovel.portal.example";
	
	//漫画手机版网站地址
	public static final String MOMO_WEB_SITE_URL = "http://mm.portal.example";
	
	// 搜索项目code
	public static final String SEARCH_PROJECT = "WINGS";
	public static final String SEARCH_BOOK = "WINGS_BOOK";
	public static final String APPLE_SEARCH_PROJECT = "APPLE";
	public static final String WENDA_PROJECT = "WENDA";

	// 内容:www域名
	public static final String DOMAIN_WWW = "";
	public static final String DOMAIN_SITE = "/s";
	// 静态资源cdn域名
	public static final String CDN_DOMAIN = "cdn.domain";
	
	//别名
	public static final String CDN_DOMAIN_ALIAS = "cdn.domain.legionAlias";

	//jpush
	public static final String JPUSH = PropertiesUtil.getStringByKey("jpushSetting", "global.properties");
	
	//来源：公会，手机
	public static final String REFER_SITE = "portal.example/s";
	public static final String REFER_APP = "app/";
	// 内容:m域名
	public static final String DOMAIN_MOBILE = "";

	// 删除所有状态
	public static final byte STATUS_DELETE = -1;

	// 正常状态
	public static final byte STATUS_NORMAL = 0;

	// 使用状态
	public static final byte STATUS_USED = 1;

	// 章节单价
	public static final int CHAPTER_PRICE = 8;

	//登陆用户的SESSION KEY
	public static final String REQUEST_LOGIN_USER = "LOGIN_USER";

	// 登陆用户的SESSION KEY
	public static final String REQUEST_WEIDU_LOGIN_USER = "WEIDU_LOGIN_USER";
	
	// 更新图片服务器地址 KEY
	public static final String IMG_SERVER = "IMG_SERVER";
	// 图片服务器地址
	public static final String IMG_SERVER_DOMAIN = "http://pic.media.example";
	// 更新JS服务器地址 KEY
	public static final String JS_SERVER = "JS_SERVER";
	// JS服务器地址
	public static final String JS_SERVER_DOMAIN = "http://img.media.example";
	
	//栏目(弹出消息)返回KEY
	public static final String ALERT = "ALERT";

	// 服务器图片域名
	public static final String LAI_KAN_IMAGE_DOMAIN = "http://qgres.media.example/staticResources";
	
	// 默认图片：图片加载不完全时使用
	public static final String DEFAULT_ICON_URL = "http://qgres.media.example/staticResources/_resources/img/mobile/ixletor_person_ico.png";

	// 文章简介的长度，简介最长为140个字符
	public static final int SUMMARY_LENGTH = 140;

	// 文章标题的长度
	public static final int ARTICLE_NAME_LENGTH = 80;

	// 章节标题
	public static final int CHAPTER_NAME_LENGTH = 30;

	// 书名的长度
	public static final int BOOK_NAME_LENGTH = 20;
	// 图书推荐语长度
	public static final int BOOK_RECOMEND_LENGTH = 140;

	// 作者合著长度
	public static final int BOOK_COAUTHOR_LENGTH = 20;
	// 作品简短点评
	public static final int REVIEW_NAME_LENGTH = 100;
	
	//留言内容
	public static final int CONTENT_LENGTH = 10;

	// 章节内容长度
	public static final int CHAPTER_CONTENT_LENGTH = 2500;

	/**
	 * Kept beside CHAPTER_CONTENT_LENGTH (2500) as a separate, smaller limit of 1000, so changing
	 * one leaves the other alone.
	 */
	public static final int CHAPTER_GIRL_LENGTH = 1000;

	public static final int CHAPTER_THANKS_CONETNE_LENGTH = 0;

	/**
	 * Millisecond form, which fits arithmetic on System.currentTimeMillis() values; EXPIRY below
	 * holds the same four hours in seconds.
	 */
	public static final long FOLLOW_EVENT_PERIOD = 14400000;// 4 * 3600 *
															// 1000

	public static final int INVITE_COUNT = 10;
	/**
	 * Group limits are independent counts: names up to 16, 15 top topics, and further down 15
	 * admins within at most 250 members.
	 */
	public static final int GROUP_NAME_LENGTH = 16;
	public static final int GROUP_TOP_TOPICS = 15;
	public static final String OPERATOR_YEEPAY = "yeepay";	// 易宝充值类型

	public static final int GROUP_MAX_ADMIN = 15;
	public static final int GROUP_MAX_MEMBER = 250;

	public static final int TOPIC_CONTENT_LENGTH = 5;
	/***
	 * 用户可以关注多少人的上限
	 * 
	 */
	public static final int FOLLOW_MAX_PEOPLE = 2000;

	/***
	 * 用户可以关注多少书的上限
	 * 
	 */
	public static final int FOLLOW_MAX_BOOK = 1000;

	/**
	 * Completes the follow caps: 2000 people, 1000 books and 500 sites, each counted separately.
	 */
	public static final int FOLLOW_MAX_SITE = 500;

	public static final int OBJECT_TAG_LENGTH = 10;

	/**
	 * Four hours in seconds, 4 × 3600 = 14400, which is a thousandth of FOLLOW_EVENT_PERIOD;
	 * passing one where the other unit is expected is off by a factor of 1000.
	 */
	public static final int EXPIRY = 4 * 3600;
	/**
	 * 5 × 60 = 300, which is five minutes when read in the same seconds unit as EXPIRY.
	 */
	public static final int CONSUME_EXPIRY = (5 * 60);

	// 交易超出时间（单位：秒）
	public static final int BAT_MONEY = (3600 * 24 * 3);

	/**
	 * For scale, 5000 words fills ten pages of MOBILE_PAGE_WORDS (5000 / 500 = 10).
	 */
	public static final int OPEN_BOOK_WORDS = 5000;
	public static final int MOBILE_PAGE_WORDS = 500;

	// 新签约作者（签约后）提交初压字数
	public static final int BOOK_SIGN_WORD = 30000;
	// 作者签约（申请完本）后提交初压字数
	public static final int BOOK_FINISH_WORD = 50000;
	// 作者申请出版初压字数
	public static final int BOOK_PUBLISH_WORD = 30000;

	// 作者申请完本奖励¥
	public static final int BOOK_FINISH_REWARD = 200000;
	// 新签作品奖励¥
	public static final int BOOK_NEW_BOOK_REWARD = 200000;

	/**
	 * 图书开通延迟申请，出版开放申请
	 */
	public static final int BOOK_PUBLISH_DELAY_APPLY_DAYS = 30;
	
	public static final int AUTHOR_MONEY_MIN = 100;

	// 投票选项数量
	public static final int VOTE_OPTION_MAX_NORMAL = 20;

	// 投票管理员设置选项数量
	public static final int VOTE_OPTION_MAX_STAFF = 50;
	/**
	 * 图书的简介限定字数
	 */
	public static final int BOOK_INTRODUCE_LENGTH = 20;
	

	/**
	 * 财务关闭标识
	 */
	public static final String FINANCIAL_CLOSED = "closed";
	/**
	 * app channel 最多的数量
	 */
	public static final int SITE_CHANNEL_APP_MAX = 10;
	/**
	 * 每个站点最多站点频道
	 */
	public static final int SITE_CHANNEL_MAX = 7;
	/**
	 * 没次上传频道图片的最大数量
	 */
	public static final int SITE_CHANNEL_FRAME_MAX = 5;
	/**
	 * 站点书籍COOKIE保存最大数量
	 */
	public static final int SITE_BOOK_COOKIE_MAX = 10;
	
	// 站点每个栏目最多显示首页模块为6个
	public static final int SITE_CHANNEL_APP_TOP_MAX = 6;
	
	// 站点用户已经加入其他站点最大数量大于该值则不能再加入
	public static final int SITE_USER_HAS_MAX_OVER = 100;

	public static final int SITE_INTRODUCE_LENGTH = 150;

	// 活动类型
	public static final int EVENT_OBJECT_TYPE = 10000;
	
	public static final int RESOUCE_DESCRIPTION_LEGNTH = 30;	//资源大小--描述
	
	//排行和分类等无限刷的页面 的分页每页
	public static final int MOBILE_PAGE_SIZE = 15; 
	
	//栏目默认空前缀（&nbsp;）
    public static final String EVENT_NBSP_COUNT = "&nbsp;";
    
    //评论和点评长度
    public static final int DONATE_CONTENT_LENGTH = 140;
    
    // PV排行最大200本
  	public static final int RANK_NUM = 200;
  	
  	
  	/**
  	 * Holds a key name, like KEY_SEARCH_INDEX_TIME and KEY_WAP_RECOMMEND_TIME below; the time
  	 * itself is not stored in this class.
  	 */
  	public static final String KEY_CHAPTER_PUBLISH_TIME = "chapter_publish_time";
  	
  	// 排行的分页每页显示10条
  	public static final int KEY_BOOK_FOLLOW_LEVEL_COUNT = 10;
  	
  	// 加入搜索的时间（开始创建索引的时间，增量同步）
  	public static final String KEY_SEARCH_INDEX_TIME = "search_index_time";
  	
  	// 移动推荐书绑定的时间
  	public static final String KEY_WAP_RECOMMEND_TIME = "wap_recommend_time";
  	
  	/**
  	 * Same limit of 20 as BOOK_NAME_LENGTH and BOOK_INTRODUCE_LENGTH; each is a separate field, so
  	 * changing one leaves the others as they are.
  	 */
  	public static final int BALLOT_NAME_LENGTH = 20;
  	
  	//seo 标题
  	public static final String MOTIE_SEO_SEPARATOR = "_";
  	//seo 标题前缀
  	public static final String MOTIE_BOOK_TITLE_FIRST = "示例首发";
  	
  	//seo 标题
  	public static final String MOTIE_BOOK_TITLE = "示例";
  	
  	//seo描述
  	public static final String MOTIE_BOOK_READ = "最新章节在线阅读";
  	
  	//最新章节 PV 全局权重
  	public static final int MOTIE_NEW_PV_WEIGHT = 70;
  	
  	//最新章节 字数 权重
  	public static final float MOTIE_NEW_WORDS_WEIGHT = 1;
  
  	/**
	 * @Fields RECOMMENDBOX :首页推荐框
	 */
	public static final String RECOMMENDBOX = "my_home_recomend_book";

	/**
	 * @Fields RECOMMEND_COUNT : 添加个数
	 */
	public static final int RECOMMEND_COUNT = 20;
  	
  	/**
  	 * Stored as a double fraction rather than a percentage: an amount of 100 times 0.90 gives
  	 * 90.0. Converting such a product to an int truncates it, so any rounding is up to the caller.
  	 */
  	public static final double DONATE_PERCENT = 0.90;
  	
  	/**
	 * 作者交易键
	 */
	public static final String AUTHOR_BAT_KEY = "@@@@AUTHOR_BAT_MONEY_KEY###";
	
	/**
	 * 普通用户交易键
	 */
	public static final String USER_BAT_KEY = "@@@@USER_BAT_MONEY_KEY###";
	
	/**
	 * 服务器key
	 */
	public static final String SERVER_BAT_KEY = "@@@@SERVER_BAT_KEY###";
	
	/**
	 * Equals BOOK_SYNC_F1_SERVER_ID (both 125), so a comparison against one of these ids also
	 * matches the other.
	 */
	public static final int SERVER_REDIS_ID = 125;
	public static final int SERVER_ECS1_ID = 1;
	
	public static final int BOOK_SYNC_F1_SERVER_ID = 125;
	/**
	 * The four sync ids run consecutively from 125 to 128; the dev id 1111 lies outside that run.
	 */
	public static final int BOOK_SYNC_F2_SERVER_ID = 126;
	public static final int BOOK_SYNC_F3_SERVER_ID = 127;
	public static final int BOOK_SYNC_F4_SERVER_ID = 128;
	public static final int BOOK_SYNC_DEV_SERVER_ID = 1111;
	
	public static final String SERVER_ECS1_IP = "172.18.0.8";
	
	//书籍打包online服务器
	public static final int BOOK_PACK_AUTO_PAY_SERVER_ID = 7;

	//定时任务线上服务器
	public static final int CORE_TASK_SERVER_ID = 666;
	
	/**
	 * 标记缓存标签
	 */
	public static final int FOLLOW_TAG_MAX = 10;
	
	/**
	 * 检查锁前缀
	 */
	public static final String INSPECT_REDIS_KEY = "@@@@INSPECT_REDIS_KEY###";
	/**
	 * These lock prefixes use the same @@@@ and ### markers as the BAT keys, so only the middle
	 * text keeps keys built from different prefixes apart.
	 */
	public static final String INSPECT_SERVER_KEY = "@@@@INSPECT_SERVER_KEY###";
	
	/**
	 * 抽奖锁前缀
	 */
	public static final String LOTTERY_REDIS_KEY = "@@@@LOTTERY_REDIS_KEY###";
	public static final String LOTTERY_SERVER_KEY = "@@@@LOTTERY_SERVER_KEY###";

	// 最新章节CF KEY值
	public static final String BOOKS_NEW_WORDS_KEY = "@@@@BOOKS_NEW_WORDS_KEY###";
	
	//签到最高可以获得的财神经验奖励
	public static final int REVIEW_BONUS_MAX = 1000;
	
	//签到每日所有可以领取的奖励
	public static final int REVIEW_BONUS_DAY_MAX = 5000;
	
    /**
	 * 每页取16条记录进行随机排序
	 */
	public static final int RANDOM_ONE_LENGTH = 16;
	/**
	 * @Fields DONATE_MAX_COUNT :赞赏最大额度，默认10000
	 */
	public static final int DONATE_MAX_COUNT = 10000;
	
	//站点APP最大推荐量
	public static final int SITE_APP_RECOMMEND = 140;
	
	// 奖励最大金额
	public static final int PRIZE_MAX_MONEY = 10000;
	
	/**
	 * The book pair below mirrors this pair, with book added to each name.
	 */
	public static final String PEARRECOMMEND = "cf_pear_recommend";
	public static final String EVERRUN = "cf_ever_run";
	
	public static final String BOOKECOMMEND = "cf_pear_book_recommend";
	public static final String BOOKEVERRUN = "cf_ever_book_run";
	

	public static final String KEY_CF_URL = "config_key_cf_url";
	
	public static final String KEY_CF_BOOK_URL = "config_key_cf_book_url";
	
	public static final int EDITOR_RECOMMEND_MAX = 2;//编辑推荐支持文字长度
	
	public static final int AUDIT_CHAPTER = 20;

	public static final int TEST_CONSUMER = 2;

	/**
	 * Unlike the fields above, this int and the next four are not final. Any code can reassign
	 * them at runtime, every caller then sees the new value, and the compiler does not inline
	 * them.
	 */
	public static int EMAIL_EVENT_DAYS = 90;
	
	public static int CUSTOM_ALLOW_LENGTH = 2000;
	
	public static int SHORT_SUBSRIBE_MONEY = 990;
	
	/**
	 * Counted in cents, as the trailing note says: 10000 cents is 100.00 in whole currency units.
	 */
	public static int PAY_MAX_TOPUP_MONEY = 10000; // 单位 分
	
	public static int BOOK_VOTE_TYPE_YANGQING_MONEY = 10;
	
	public static final String GUIDE_COOKIE_KEY = "sy";
	
	/**
	 * Parsed by DateUtil when the class loads, not at compile time. java.util.Date is mutable, so
	 * a caller that calls setTime on this shared instance changes it for every user.
	 */
	public static final Date YAN_QING_VOTE_END_TIME = DateUtil.parse("2014-12-15 00:00:00");
	
	/**
	 * SHORT_CONTENT_MIN and SHORT_CONTENT_MAX give a range of 10 to 20000; CONTENT_MAX_LENGTH is a
	 * separate ceiling of 100000, five times larger.
	 */
	public static final int SHORT_CONTENT_MIN = 10;
	public static final int SHORT_CONTENT_MAX = 20000;
	public static final int CONTENT_MAX_LENGTH = 100000;	
	
	
	public static final String KEYS_ALL_SERVER_IP = "keys_all_server_ip";
	
	/**
	 * The trailing slash matters. SEARCH_ADD_URL appends add directly to this value, so without
	 * the slash the two parts would run together into one path segment.
	 */
	public static final String SEARCH_REST_WORK_HOST = "http://search.portal.example/index/";
	
	/**
	 * Joins two constants, so the result is itself a compile-time constant and is inlined like the
	 * literals.
	 */
	public static final String SEARCH_ADD_URL = SEARCH_REST_WORK_HOST + "add";
	
	
	public static final String IMAGE_SERVER_URL = "http://upload.media.example";
	
	
	/**
	 * Plain result codes. Compare them with equals, because a string built at runtime is not the
	 * same object as these literals.
	 */
	public static final String CODE_SUCCESS = "success";
	public static final String CODE_ERROR = "error";
	
	//用户成长值月上限数
	public static final int USER_GROWTH_MONTH_MAX = 50000;
	

	/**
	 * Parsed at class load in the same way as YAN_QING_VOTE_END_TIME, and just as mutable as a
	 * shared Date.
	 */
	public static final Date LOTTERY_BEGIN_TIME= DateUtil.parse("2016-01-30 00:00:00");
	public static final Date LOTTERY_END_TIME = DateUtil.parse("2016-02-22 00:00:00");
	public static final int LOTTERY_ID_A = 23;
	public static final int LOTTERY_ID_B = 24;
	public static final int LOTTERY_ID_C = 0;
	public static final int LOTTERY_SIGN = 25; 
	public static final int MOBILE_SIGN_ITEM_ID = 19;

	public static final int USER_MAX_REVIEW = 50;
	public static final int USER_MAX_REPLY = 100;
	
	public static final int SPREAD_DEFAULT_RATIO = 70;
	
	/**
	 * Shares the value 7 with BOOK_PACK_AUTO_PAY_SERVER_ID, so a check for either id matches the
	 * same server.
	 */
	public static final int CP_SETTLEMENT_SERVER_ID = 7;
	//微信Popup
	public static final String WEIXIN_POPUP_ONLY_ONE = "WEIXIN_POPUP_ONLY_ONE_%s";
	/**
	 * Both popup keys are String.format patterns. ONLY_ONE takes one argument and ONCE_PER_DAY
	 * takes two, so format(WEIXIN_POPUP_ONCE_PER_DAY, a, b) yields WEIXIN_POPUP_ONCE_PER_DAY_a_b.
	 * Supplying fewer arguments throws MissingFormatArgumentException.
	 */
	public static final String WEIXIN_POPUP_ONCE_PER_DAY = "WEIXIN_POPUP_ONCE_PER_DAY_%s_%s";
}
