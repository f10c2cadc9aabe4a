package com.ixletor.legion.enums.money;

/**
 * 易宝支持的支持接口类型
 *
 */
public enum EnumYeepayAlipayType {
	/**
	 * Arguments are value, alipayValue, desc. BJCB, CBHB, HKBFA and CZ carry alipayValue 0.
	 */
	ICBC(1,51,"工商"),//工商 ICBCB2C
	CMB(2,56,"招商"),//招商 CMBCHINA-NET
	ABC(3,53,"农业"),//农业 ABCB2C
	CCB(4,52,"建设"),//建设 CCB
	BCCB(5,72,"北京"),//北京 BOCB2C
	BOCO(6,55,"交通"),//交通 BOCO
	CIB(7,63,"兴业"),//兴业 FJIB 
	BJCB(8,0,"南京"),//南京
	CMBC(9,62,"中国民生"),//中国民生 CMBC
	CFB(10,58,"光大"),//光大
	BOC(11,57,"中国"),//中国 BOC
	PA(12,64,"平安"),//平安 SDB
	CBHB(13,0,"渤海"),//渤海
	HKBFA(14,0,"东亚"),//东亚
	NBCB(15,67,"宁波"),//宁波 NBCB
	FCITIC(16,59,"中信"),//中信 ECITIC
	SDB(17,60,"深圳"),//深圳 SZBEST
	GDB(18,65,"广发"),//广发 GDB
	SHB(19,66,"上海"),//上海 SHB
	SPDB(20,73,"浦东"),//浦东 SPDB
	POST(21,54,"邮政"),//邮政 POST
	BJRCB(22,70,"农商"),//农商
	CZ(23,0,"浙商"),//浙商
	;
	
	private String desc;
	private int value;
	private int alipayValue;
	EnumYeepayAlipayType(int value ,int alipayValue, String desc){
		this.value = value;
		this.alipayValue = alipayValue;
		this.desc = desc;
	}
	public String getDesc() {
		return this.desc;
	}
	public int getValue(){
		return this.value;
	}
	public int getAlipayValue() {
		return alipayValue;
	}
	/**
	 * Matches only the first field, value. For example, 2 gives CMB, but CMB's alipayValue 56
	 * gives null. Unknown values return null.
	 */
	public static EnumYeepayAlipayType getEnum(int type){
		EnumYeepayAlipayType[] status = EnumYeepayAlipayType.values();
		for(int i=0;i<status.length;i++){
			if(status[i].getValue()==type)
				return status[i];
		}
		return null;	
	}

}
