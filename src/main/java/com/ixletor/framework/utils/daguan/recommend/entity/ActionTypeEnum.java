/*
 * Enumerates the user action kinds as lowercase constants, from view to buy.
 */
package com.ixletor.framework.utils.daguan.recommend.entity;

public enum ActionTypeEnum {
	view, rec_click, collect, subscribe, comment, gift, share, like, dislike, cart, buy
}
