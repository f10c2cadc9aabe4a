/*
 * Declares per-user reply records keyed by object type and object id: add, delete, clear by type,
 * and a paged listing that takes an admin flag.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.legion.enums.EnumObjectType;

import java.util.List;

public interface IJedisReplyService {

	public void addReply(int userId, EnumObjectType objectType, int objectId);

	public void delReply(int userId, EnumObjectType objectType, int objectId);

	void clear(int userId, EnumObjectType objectType);

	public List<Integer> listReply(int userId, EnumObjectType book, boolean admin, int level, int year);

}
