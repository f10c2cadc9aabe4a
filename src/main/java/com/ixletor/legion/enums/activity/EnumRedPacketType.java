/*
 * Lists red packet kinds by byte code and draws random amounts for three of them: open switches on
 * the kind and calls one of two getMoney overloads, while any other kind yields 0; getEnum maps a
 * byte back to its constant.
 */
package com.ixletor.legion.enums.activity;

import java.util.Random;

public enum EnumRedPacketType {
	
	粉丝红包((byte) 1),
	
	邀请达人红包((byte) 2),
	
	亲友齐心红包((byte) 3),
	
	奖金分红((byte) 4),
	
	活动结束现金转阅读券((byte) 5),
	
	微信签到((byte) 6),
	
	安卓签到((byte) 7),
	
	ios签到((byte) 8),
	
	安卓充值((byte) 9),
	
	ios首充((byte) 10),
	
	ios注册((byte) 11),
	
	安卓注册((byte) 12),
	
	微信首充((byte) 13),
	
	绑定手机((byte) 14),
	
	微信注册((byte) 15),
	
	华为充值((byte) 16),

	快马首充((byte) 17),

	奖励发放((byte) 18),
	
	积分奖励发放((byte) 19),
	
	iOS国庆充值活动((byte) 20),
	
	Android国庆充值活动((byte) 21),
	
	/**
	 * Code 22 is skipped, so getEnum((byte) 22) returns null.
	 */
	iOS双十一充值活动((byte) 23),
	
	Android双十一充值活动((byte) 24),
	
	WAP双十一充值活动((byte) 25),
	
	Weixin双十一充值活动((byte) 26),

	短信召回((byte)27),
	
	iOS双十二充值活动((byte) 28),
	
	Android双十二充值活动((byte) 29),
	
	WAP圣诞包月活动((byte) 30),
	
	微信圣诞包月活动((byte) 31),
	
	motie((byte) 99);
	
	private byte type;
	
	EnumRedPacketType(byte type) {
		this.type = type;

	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
	
	public static int open(EnumRedPacketType type) {
		
		int metery = 0;
		
		Random r = new  Random();//随机数变量
		
		switch (type) {
		
		case 粉丝红包:
			
			metery = getMoney(88, 156);
			
			break;
		
		case 亲友齐心红包:
			
			metery = getMoney(5, 10);
			
			break;

		case 邀请达人红包:
			
			metery = getMoney();
			
			break;
			
		default:
			break;
		}
		
		return metery;
	}
	
	/***
	 * 随机产生[min,max]之间的x整数
	 * @param min 下界
	 * @param max 上界
	 * @return x
	 */
	public static int getMoney(int min, int max){
		Random random = new Random();
		// nextInt(max) yields 0 to max-1 and the modulo folds it into 0 to max-min; for 88 and 156
		// that is 0 to 68, so results span 88 to 156.
		return random.nextInt(max)%(max-min+1) + min;
	}
	
	/**
	 * Public and mutable, so any change here alters what the no-argument getMoney returns; it
	 * needs at least three entries because the index reaches 2.
	 */
	public static int[] meney = {88,68,58};
	
	/***
	 * 从meney中随机取一个金额
	 * @return 金额
	 */
	public static int getMoney(){
		Random random = new Random();
		int c = random.nextInt(3);//0-2
		return meney[c];
	}
	
	public int open() {
		
		return open(this);
		
	}
	
	public static EnumRedPacketType getEnum(byte type) {
		EnumRedPacketType[] status = EnumRedPacketType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getType() == type) {
				return status[i];
			}
		}
		return null;
	}
	
	public static void main(String[] args) {
		for(int i=0;i<100;i++){
			System.out.println(open(邀请达人红包));
		}
	}
}
