/*
 * Gives each hour of the day a weight, and the 24 weights add up to exactly 10000, the per-day
 * total from getOneDayXTimeLength. getTotalXTimeLength sums the weight between two dates, and
 * getTime maps a weight offset back to a time.
 */
package com.ixletor.legion.enums.festival;

import com.ixletor.framework.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public enum EnumLotteryTimeType {
	ZERO(0,465,"0点"),
	ONE(1,291,"1点"),
	TWO(2,162,"2点"),
	THREE(3,96,"3点"),
	FOUR(4,53,"4点"),
	FIVE(5,38,"5点"),
		SIX(6,69,"6点"),
		SEVEN(7,140,"7点"),
		EIGHT(8,322,"8点"),
		NINE(9,509,"9点"),
		TEN(10,524,"10点"),
		ELEVEN(11,512,"11点"),
		TWELEVE(12,535,"12点"),
		THIRTEEN(13,535,"13点"),
		FOURTEEN(14,502,"14点"),
		FIFTEEN(15,455,"15点"),
		SIXTEEN(16,478,"16点"),
		SEVENTEEN(17,476,"17点"),
		EIGHTEEN(18,438,"18点"),
		NINETEEN(19,503,"19点"),
		TWENTY(20,642,"20点"),
		TWENTYONE(21,715,"21点"),
		TWENTYTWO(22,851,"22点"),
		TWENTYTHREE(23,689,"23点")
	;

	private int value;
	private int weight;
	private String desc;
	
	EnumLotteryTimeType(int value,int weight,String desc){
		this.value = value;
		this.weight = weight;
		this.desc = desc;
	}
	
	public static int getTotalXTimeLength(Date beginDate,Date endDate){
		int days = DateUtil.getIntevelDays(beginDate, endDate);
		Calendar c = Calendar.getInstance();
		// On the same-day path, each step adds the full weight of the hour the cursor is in, even
		// when a date falls mid-hour. For example, 9:30 to 11:00 adds 509 at 9:30 and 524 at
		// 10:30, giving 1033.
		if(days <=0){
			int len = 0;
			c.setTime(beginDate);
			while(c.getTime().before(endDate)){
				EnumLotteryTimeType type = EnumLotteryTimeType.getEnum(c.get(Calendar.HOUR_OF_DAY));
				if(type == null)continue;
				len += type.getWeight();
				c.add(Calendar.HOUR_OF_DAY, 1);
			}
			return len;
		}else {
			
			int firLen = 0,lastLen=0; //第一天部分时长？最后一天部分时长？
			c.setTime(beginDate);
			int day = c.get(Calendar.DATE);
			// Counts from the begin hour through the day's last hour, so a begin at 22:xx gives
			// 851 + 689 = 1540.
			while(c.get(Calendar.DATE) == day){ //第一天部分时长
				EnumLotteryTimeType type = EnumLotteryTimeType.getEnum(c.get(Calendar.HOUR_OF_DAY));
				if(type == null)continue;
				firLen += type.getWeight();
				c.add(Calendar.HOUR_OF_DAY, 1);
			}
			
			c.setTime(endDate);
			// Counts hours 0 up to but not including the end hour, so an end at 02:xx gives 465 +
			// 291 = 756.
			for (int i = 0; i < c.get(Calendar.HOUR_OF_DAY); i++) { //最后一天部分时长
				EnumLotteryTimeType type = EnumLotteryTimeType.getEnum(i);
				if(type == null)continue;
				lastLen += type.getWeight();
			}
			
			return firLen + lastLen + days * getOneDayXTimeLength(); //中中间满日之和 + 第一天部分时长? + 最后一天部分时长？
		}
	}
	
	/**
	 * 参与活动总权重xlen(多日)分配到某一点时间
	 * @param beginDate:整个合种活动的开始时间
	 * @param xlen：某一次权重
	 * @return 该权重落实到多久后的具体时间点 
	 */
	public static Date getTime(Date beginDate,double xlen){
		int onelen = getOneDayXTimeLength(); //每天总权重
		Calendar c = Calendar.getInstance();
		c.setTime(beginDate);
		int day = c.get(Calendar.DATE); //第几天？
		while(c.get(Calendar.DATE) == day){ //每天循环
			EnumLotteryTimeType type = EnumLotteryTimeType.getEnum(c.get(Calendar.HOUR_OF_DAY)); 
			// The test is strictly greater, so an offset equal to the hour's weight lands at the
			// end of that hour.
			if(xlen > type.getWeight()){ //小时权重不足以消化总权重，该小时循环完毕，消化总权重，进入下一个小时
				xlen -= type.getWeight(); 
				c.add(Calendar.HOUR_OF_DAY, 1);
				continue;
			}
			// The leftover becomes a share of the hour, added to a cursor that keeps the begin
			// minutes. For example, begin 10:00 with 1000 leaves 476 after hour 10, and
			// round(476/512*3600) = 3347 s gives 11:55:47.
			int sec = (int) Math.round(1.0*xlen/type.getWeight()*60*60); //找到这个点的具体时间点：多少小时的百分之多少
			c.add(Calendar.SECOND, sec);
			return c.getTime();
		}

		// Reached once the first day is used up, with the cursor in the next day's hour 0. Whole
		// multiples of 10000 become days added at the end, and the rest is placed inside that day.
		int intevelday = 0;
		if(xlen/onelen>0){//剩余权重折算成整天数
			intevelday = (int) (xlen/onelen);
			xlen %= onelen;
		}
		for (int i = 0; i < 24; i++) {
			EnumLotteryTimeType type = EnumLotteryTimeType.getEnum(c.get(Calendar.HOUR_OF_DAY));
			if(xlen > type.getWeight()){
				xlen -= type.getWeight();
				c.add(Calendar.HOUR_OF_DAY, 1);
				continue;
			}
			int sec = (int) Math.round(1.0*xlen/type.getWeight()*60*60);
			c.add(Calendar.SECOND, sec);
			break;
		}
		c.add(Calendar.DATE, intevelday);
		return c.getTime();
	}
	

	public static int getOneDayXTimeLength(){
		return 10000;
	}
	public String getDesc(){
		return this.desc;
	}
	public int getWeight(){
		return this.weight;
	}
	public int getValue(){
		return this.value;
	}
	public static EnumLotteryTimeType getEnum(int type){
		EnumLotteryTimeType[] status=EnumLotteryTimeType.values();
		for(int i=0;i<status.length;i++){
			if(status[i].getValue()==type) return status[i];
		}
		return null;
	}
}
