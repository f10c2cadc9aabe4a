/*
 * Declares invitations between objects typed by EnumObjectType: creating, updating, looking up,
 * listing, committing, cancelling and counting Invite records. It extends
 * IAttributeCallBackService. Only addInvite and commit declare LegionException.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.IAttributeCallBackService;
import com.ixletor.legion.enums.EnumInviteType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.writing.review.entity.Invite;

public interface IInviteService extends IAttributeCallBackService {

	public Invite addInvite(int fromId, EnumObjectType inviteObjectType, int id, EnumObjectType receiverObjectType, int receiverId, EnumInviteType inviteType,
			String note) throws LegionException;

	public void updateInvite(int id, boolean isDown);

	public void interestInvite(int id);

	public Invite getInvite(int id);

	/**
	 * Looks up an invite by receiver id and type, object id and type, a raw int status and an
	 * EnumInviteType.
	 */
	public Invite getInvite(int receiverId, EnumObjectType receiverType, int bookId, EnumObjectType objectType, int status, EnumInviteType invite);

	public ResultFilter<Invite> listInviteByInviteeId(int adminId, int bookId, int pageSize);

	public boolean commit(int userId, int id , boolean forward) throws LegionException;

	public int getInviteCount(int userId);

	public int getInviteCount(int userId, EnumInviteType type);

	public void resetInviteCount(int userId);

	/**
	 * cancelInvite is overloaded. This form takes a second EnumObjectType and id pair, and the
	 * other takes a single type with a bookId.
	 */
	public void cancelInvite(int receiverId, EnumObjectType eventNewWriter, int id, EnumObjectType EventCompWriter, EnumInviteType orderStatus);

	public void cancelInvite(int receiverId, EnumObjectType type, int bookId, EnumInviteType orderStatus);

	public void batInvteCount();

}
