/*
 * Pairs each amount of money with a product id string, and looks a constant up by either value
 * with a linear scan that returns null when nothing matches.
 */
package com.ixletor.legion.enums.mobile.ios;

public enum EnumAppStoreProduct {
	
	level_1(6,"motiebi_6"),level_2(12,"motiebi_12"),
	level_3(25,"motiebi_25"),level_4(30,"motiebi_30"),
	level_5(50,"motiebi_50"),level_6(98,"motiebi_98"),
	level_7(198,"motiebi_198");
	
	private double money;
	private String productId;
	

	public double getMoney() {
		return money;
	}

	public String getProductId() {
		return productId;
	}



	EnumAppStoreProduct(double money,String productId ) {
		this.money = money;
		this.productId=productId;
	}
	
	/**
	 * Uses exact double equality, so getEnum(25) gives level_3 with id motiebi_25, while 25.5 or 7
	 * gives null.
	 */
	public static EnumAppStoreProduct getEnum(double money) {
		EnumAppStoreProduct[] status = EnumAppStoreProduct.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getMoney()==(money)) {
				return status[i];
			}
		}
		return null;
	}
	/**
	 * A null productId matches no constant, because equals(null) is false, so the call returns
	 * null.
	 */
	public static EnumAppStoreProduct getEnum(String productId) {
		EnumAppStoreProduct[] status = EnumAppStoreProduct.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getProductId().equals(productId) ) {
				return status[i];
			}
		}
		return null;
	}

}
