package com.ixletor.framework.utils.daguan.searchapi;

/**
 * 书这一类物品
 */
public class BookIntem extends ItemBaseEntity {
}
