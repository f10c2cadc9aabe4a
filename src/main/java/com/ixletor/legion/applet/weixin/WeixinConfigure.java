package com.ixletor.legion.applet.weixin;

/**
 * 微信支付相关配置
 *
 */
public final class WeixinConfigure {

	private WeixinConfigure() {
	}

	/**
	 * 交易类型
	 */
	public enum TradeType {

		JSAPI("JSAPI");

		private String tradeType;

		private TradeType(String tradeType) {
			this.tradeType = tradeType;
		}

		public String getTradeType() {
			return tradeType;
		}
	}
}
