package com.ixletor.legion.pay.service;

import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.utils.weixin.InitializeVoucherEntity;

import javax.servlet.http.HttpServletRequest;

/**
 * 威富通（微信支付）下单。每个方法生成一笔充值记录并向支付平台下单，返回平台给出的支付信息，
 * 下单失败时返回null。
 */
public interface IWeiFuTongPayService {

	/**
	 * App内购买书包（包月）
	 * @param amount 金额（元）
	 * @param userId 用户id
	 * @param version 客户端版本（请求头version）
	 * @param topUpId 已保存的充值记录id，作为订单号
	 * @param subject 商品描述
	 */
	public InitializeVoucherEntity creatWeiFutongOrder4AppBookpack(double amount, int userId, String version, long topUpId,
			String subject);

	/**
	 * 微信内购买书包（包月）
	 * @param operatorId 支付渠道id
	 * @param backUrl 支付完成后返回的地址
	 */
	public InitializeVoucherEntity creatWeiFutongOrder4BookPack(HttpServletRequest request, int userId, int operatorId,
			String backUrl, BookPack bookPack, double amount, Integer months);

	/**
	 * WAP页面充值
	 * @param operatorId 支付渠道id
	 * @param backUrl 支付完成后返回的地址
	 * @param site 推广站点
	 */
	public InitializeVoucherEntity creatWeiFutongOrder4Wap(HttpServletRequest request, double amount, int userId,
			int operatorId, String backUrl, String site);
}
