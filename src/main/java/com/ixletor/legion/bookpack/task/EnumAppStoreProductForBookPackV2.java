/*
 * Extends the product table with a month count and a sid for each product. Sid 5 groups the woman_
 * constants with monthly_auto_woman, 6 the man_ constants with monthly_auto_man, and 7 the
 * publish_ constants with monthly_auto_publish. Each group has 1-, 3-, 6- and 12-month entries
 * plus one 1-month renewal. Lookups by price or product id scan values() in declaration order and
 * return the first match, or null.
 */
package com.ixletor.legion.bookpack.task;

public enum EnumAppStoreProductForBookPackV2 {

	//女生版月订制的4个商品格式标识
	woman_monthly_1(25d,"GrilMonthly1_1.2.2",1,5),
	woman_monthly_3(68d,"GrilMonthly3_1.2.2",3,5),
	woman_monthly_6(128d,"GrilMonthly6_1.2.2",6,5),
	woman_monthly_12(228d,"GrilMonthly12_1.2.2",12,5),
	//男生版月订制的4个商品样式标识
	man_monthly_1(25d,"monthly_1",1,6),
	man_monthly_3(68d,"monthly_3",3,6),
	man_monthly_6(128d,"monthly_6",6,6),
	man_monthly_12(228d,"monthly_12",12,6),
	//包月公众号的4个商品样式标识
	publish_monthly_18(18d,"monthly_18",1,7),
	publish_monthly_50(50d,"monthly_50",3,7),
	publish_monthly_108(98d,"monthly_108",6,7),
	publish_monthly_198(188d,"monthly_198",12,7),
	//自动续费的3个商品样式标识
	monthly_auto_woman(19d,"GrilMonthlyRenewal1_1.2.2",1,5),
	monthly_auto_man(19d,"BoyMonthlyRenewal1_1.2.2",1,6),
	monthly_auto_publish(12d,"PubMonthlyRenewal1_1.2.2",1,7);
	
	private double money;
	private String productId;
	private int months;
	private int sid;
	
	public double getMoney() {
		return money;
	}
	
	public int getMonths() {
		return months;
	}

	/**
	 * Enum constants are single shared instances, so a month count set here is seen by every user
	 * of that constant for the rest of the JVM's life.
	 */
	public void setMonths(int months) {
		this.months = months;
	}

	public int getSid() {
		return sid;
	}

	public String getProductId() {
		return productId;
	}
	
	EnumAppStoreProductForBookPackV2(double money,String productId,int months,int sid) {
		this.money = money;
		this.productId = productId;
		this.months = months;
		this.sid = sid;
	}

	/**
	 * Prices repeat across groups: getEnum(25d) returns woman_monthly_1, not man_monthly_1, and
	 * getEnum(19d) returns monthly_auto_woman. A price lookup therefore always reports the
	 * first-declared group's sid.
	 */
	public static EnumAppStoreProductForBookPackV2 getEnum(double money) {
		EnumAppStoreProductForBookPackV2[] status = EnumAppStoreProductForBookPackV2.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getMoney() == money) {
				return status[i];
			}
		}
		return null;
	}
	
	/**
	 * A null argument gives null, since no stored product id equals null.
	 */
	public static EnumAppStoreProductForBookPackV2 getEnum(String productId) {
		EnumAppStoreProductForBookPackV2[] status = EnumAppStoreProductForBookPackV2.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getProductId().equals(productId)) {
				return status[i];
			}
		}
		return null;
	}
}
