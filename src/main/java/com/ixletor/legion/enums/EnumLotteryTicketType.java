/*
 * Lists lottery ticket channels, among them sign-ins, logins, subscription rewards, quizzes and
 * top-ups, each with a byte code and a Chinese label; getEnum finds the channel for a stored code.
 */
package com.ixletor.legion.enums;

/**
 * 彩票渠道类型
 */
public enum EnumLotteryTicketType {

	SIGNINA((byte)1,"用户签到A"),
	SIGNINB((byte)2,"用户签到B"), 
	SIGNINC((byte)3,"用户签到C"),
	ANDROIDA((byte)4,"安卓用户登录"),
	/**
	 * ANDROIDB has code 14 but is declared fifth, so its ordinal() is 4 and ordinal() cannot stand
	 * in for getValue() in this enum.
	 */
	ANDROIDB((byte)14,"安卓设备登录"),
    CHAPTERA((byte)5,"订阅回馈A"),
    CHAPTERB((byte)6,"订阅回馈B"),
    CHAPTERC((byte)7,"订阅回馈C"),
    CHAPTERD((byte)8,"订阅回馈D"),
    WENDAA((byte)9,"问答A"),
    WENDAB((byte)10,"问答B"),
    WENDAC((byte)11,"问答C"),
    OLDUSER((byte)12,"老用户回归"),
    LOTTERYREPLY((byte)13,"祝福"),
	DATI1((byte) 16,"答题1"),
	DATI2((byte) 17,"答题2"),
	DATI3((byte) 18,"答题3"),
	DATI4((byte) 22,"答题4"),
	DATI5((byte) 23,"答题5"),
	DATI6((byte) 24,"答题6"),
	DATI7((byte) 25,"答题7"),
	DATI8((byte) 26,"答题8"),
	DATI9((byte) 27,"答题9"),
	DATI10((byte) 28,"答题10"),
	TOPUP_SCORE((byte)29,"充值送积分"),
	;
	
	private byte value;
	private String desc;
		
	
	EnumLotteryTicketType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}
	
	public byte getValue() {
		return value;
	}
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Codes are unique but not contiguous: 15 and 19 to 21 match no constant, so getEnum((byte)15)
	 * returns null.
	 */
	public static EnumLotteryTicketType getEnum(byte type){
		EnumLotteryTicketType[] status= EnumLotteryTicketType.values();
		for(int i=0;i<status.length;i++){
			if(status[i].getValue()==type){
				return status[i];
			}
		}		
		return null;
	}
}
