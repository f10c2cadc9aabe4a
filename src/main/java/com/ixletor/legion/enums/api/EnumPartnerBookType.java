package com.ixletor.legion.enums.api;

/**
 * 合作商类型
 * 
 */
public enum EnumPartnerBookType {	
	
	/** 磨铁 */
	MOTIE(80,"磨铁中文网"),
	
	/** 墨墨 */
	MOTIE_MOMO(78,"墨墨言情网"),
	
	/** 逸云 */
	MOTIE_YIYUN(3,"逸云书院"),
	
	/** 磨铁图书 */
	MOTIE_CHUBAN(4,"磨铁图书"),
	
	/** 鲜磨 */
	XIANMO(5,"鲜磨"),
	
	/** 看点 */
	KANDIAN(6,"看点"),
	
	/** 磨铁锦文 */
	MOTIE_JINWEN(7,"锦文文学"),

	/** 磨铁看书 */
	MOTIE_KANSHU(87,"看书网"),
	
	/** 磨铁塞 */
	MOTIE_SANG(88,"3G书城"),
	
	/** 磨铁红袖添香 */
	MOTIE_HONGXIU(89,"红袖添香"),
	
	/** 二层楼书院 */
	ERCENGLOU(90,"二层楼书院"),
	
	/** 磨铁蔷薇书院 */
	MOTIE_QIANGWEI(91,"蔷薇书院"),
	
	/** 阅路小说网 */
	YUELU(92,"阅路小说网"),
	
	/** 醉唐中文 */
	ZUITANG(99,"醉唐中文网"),
	
	/** 杭州创策 */
	CHUANGCE(102,"杭州创策"),
	
	/** 心意阅读 */
	XIN_YI_YUE_DU(116,"心意阅读"),
	
	/** 小说家 */
	XIAOSHUOJIA(36,"小说家"),
	
	/** 日月中文网 */
	IXLETOR_RIYUEZHONGWEN(101,"日月中文网"),
	
	/** 记忆坊 */
	JIYIFANG(104,"记忆坊"),
	
	/** 纸尚文化 */
	ZHI_SHANG_WEN_HUA(105,"纸尚文化"),
	
	/** 风起中文网 */
	FENG_QI_ZHONG_WEN(106,"风起中文网"),
	
	/** 青果阅读 */
	QING_GUO_YUE_DU(107,"青果阅读"),
	
	/** 杭州缨熊 */
	HANG_ZHOU_YING_XIONG(108,"杭州缨熊"),
	
	/** 红杉万橡 */
	HONG_SHAN_WAN_XIANG(109,"红杉万橡"),
	
	/** 墨源文化 */
	MOYUAN(120,"墨源文化"),
	
	/** 落尘文学 */
	LUOCHEN(121,"落尘文学"),
	
	/** 咪咕阅读 */
	MIGU(126,"咪咕阅读"),
	
	/** 云阅文学 */
	YUN_YUE(127,"云阅文学"),
	

	/** 繁星中文网 */
	FAN_XING(128,"繁星中文网"),	
	
	/** 藤痕书院 */
	TENGHEN(130,"藤痕书院"),	
	
	/** 磨铁塞 */
	SAN_G_SHU_CHENG(214,"3G书城(弃用)"),

	/** 快看 */
	KUAI_KAN(225,"快看小说"),
	
	/** 书海 */
	SHUHAI(226,"书海小说网"),
	
	/** 永正电子 */
	YONG_ZHENG_DIAN_ZI(227,"永正电子"),
	
	/** 蜜阅书苑 */
	MI_YUE(228,"蜜阅书苑"),
	
	/** 古阅读 */
	GU_YUE_DU(229,"古阅读"),
	
	/** 寒武纪年 */
	HAN_WU_JI_NIAN(230,"寒武纪年原创网"),	
	
	/** 龙阅读 */
	LONG_YUE_DU(231,"龙阅读"),	
	
	/** 今古传奇 */
	JIN_GU(233,"今古传奇"),	
	
	/** 悦读坊 */
	YUEDUFANG(441,"悦读坊"),
	
	/** 青春说 */
	QINGCHUNSHUO(1014,"青春说"),
	
	/** 17k */
	CHINESE_ALL_17K(1020,"17k小说网"),
		
	/** 优阅 */
	YOUYUE(1021,"优阅小说"),
	
	/** 天涯 */
	TIANYA(1443,"天涯文学"),
	
	/** 网易云阅读 */
	WANGYI(1444,"网易云阅读"),
	
	/** 阅路小说 */
	IXLETOR_YUELU(2016,"阅路小说(弃用)"),
		
	/** 零度 */
	LINGDIAN_XIAOSHUO(2017,"零度小说"),
	
	/** 文博 */
	WENBO(2098,"文博互联"),
	
	
	/** 恺兴 */
	
	KAIXING(2099,"恺兴文化"),
	
	/** 逐浪 */
	ZHULANG(3307,"逐浪小说网"),
	
	/**天下书盟*/
	TIAN_XIA_SHU_MENG(10061,"天下书盟"),
	
	/** 阿里文学  */
	A_LI_WEN_XUE(10019,"阿里文学"),
	
	/**凤鸣轩**/
	FEMG_MING_XUAN(10082,"凤鸣轩"),
	
	/** 火星 */
	HUO_XING(100001,"火星小说"),
	
	/**豆腐网*/
	DOU_FU_WANG(100010,"豆腐网"),
		
	/** 二层楼 */
	ER_CENG_LOU(100043,"二层楼(弃用)"),
	
	/** 起创 */
	QICHUANG(678857,"起创中文网"),
	 
	/** 玄娱 */
	XUANYU(678858,"玄娱文化")
	;
	
	private final String desc;
	private final int value;
	
	//磨铁读者 转换对应的发送数据码
	public static int getValyeByMotie(int cpId){
		// Maps a cpId from the 磨铁 reader side to a partner value: 1 gives 80, 2 gives 78, 3 gives
		// 4 (MOTIE_CHUBAN), 4 gives 3 (MOTIE_YIYUN), 5 gives 7. Any other cpId returns 0, which no
		// constant carries, so getEnum(0) yields null.
		if(cpId==1)return MOTIE.getValue();//磨铁
		if(cpId==2)return MOTIE_MOMO.getValue();//墨墨
		if(cpId==3)return MOTIE_CHUBAN.getValue();//磨铁图书
		if(cpId==4)return MOTIE_YIYUN.getValue();//逸云
		if(cpId==5)return MOTIE_JINWEN.getValue();//锦文
		return 0;
	}
	
	/**
	 * Arguments are value then desc, the reverse of the field order; every constant above follows
	 * this order.
	 */
	private EnumPartnerBookType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}


	public int getValue() {
		return value;
	}


	/**
	 * Linear scan in declaration order; returns null when no constant has the value. Values must
	 * stay unique, or a later constant that repeats a value is never found.
	 */
	public static EnumPartnerBookType getEnum(int type) {
		EnumPartnerBookType[] status = EnumPartnerBookType.values();
		for (EnumPartnerBookType s : status) {
			if (s.getValue() == type) {
				return s;
			}
		}
		return null;
	}
	
	
	
	
}
