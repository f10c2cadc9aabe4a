/*
 * Declares edit, paged listing, delete and lookup for MemberItem records. editMemberItem takes
 * every field in one call, including a byte status and float point values.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.writing.review.entity.MemberItem;

public interface IMemberItemService {

	MemberItem editMemberItem(int id, String name, String desc, int vipType, byte cashCard, float cashCardPoint, float recharPoint, boolean recommendCard, byte status);

	ResultFilter<MemberItem> listMemberItem(byte status, int level, int year);

	boolean delMemberItem(int id);

	MemberItem getMemberItem(int id);
}
