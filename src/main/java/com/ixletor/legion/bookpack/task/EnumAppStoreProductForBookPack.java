/*
 * Pairs App Store product ids with prices. Each lookup scans values() in declaration order and
 * returns the first match, or null when none matches.
 */
package com.ixletor.legion.bookpack.task;

public enum EnumAppStoreProductForBookPack {

	//月订制公众号的商品标识
	monthly_1(25d,"monthly_1"),
	monthly_3(68d,"monthly_3"),
	monthly_6(128d,"monthly_6"),
	monthly_12(228d,"monthly_12"),
	monthly_18(18d,"monthly_18"),
	monthly_50(50d,"monthly_50"),
	monthly_108(98d,"monthly_108"),
	monthly_198(188d,"monthly_198"),
	monthly_auto_man(19d,"BoyMonthlyRenewal1_1.2.2"),
	monthly_auto_woman(19d,"GrilMonthlyRenewal1_1.2.2"),
	monthly_auto_publish(12d,"PubMonthlyRenewal1_1.2.2");
	
	private double money;
	private String productId;

	public double getMoney() {
		return money;
	}

	public String getProductId() {
		return productId;
	}

	EnumAppStoreProductForBookPack(double money,String productId) {
		this.money = money;
		this.productId = productId;
	}

	/**
	 * Uses an exact double comparison. monthly_auto_man and monthly_auto_woman share 19, so
	 * getEnum(19d) always yields monthly_auto_man, which is declared first.
	 */
	public static EnumAppStoreProductForBookPack getEnum(double money) {
		EnumAppStoreProductForBookPack[] status = EnumAppStoreProductForBookPack.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getMoney() == money) {
				return status[i];
			}
		}
		return null;
	}
	
	/**
	 * A null argument gives null, since equals(null) is false for every stored id.
	 */
	public static EnumAppStoreProductForBookPack getEnum(String productId) {
		EnumAppStoreProductForBookPack[] status = EnumAppStoreProductForBookPack.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getProductId().equals(productId)) {
				return status[i];
			}
		}
		return null;
	}
}
