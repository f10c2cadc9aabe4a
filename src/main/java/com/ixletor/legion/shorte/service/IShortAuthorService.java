/*
 * Contract for short-article author profiles keyed by user id. It covers registering an author
 * with contact, identity and bank details, fetching one by user, paging authors by inspection
 * status, and setting the inspection status for a given id.
 */
package com.ixletor.legion.shorte.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.accounts.EnumIdType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.shorte.entity.ShortAuthor;

public interface IShortAuthorService {

    public void addShortAuthor(int userId, String name, String nickName, String phone, String email,
                               String qq, String address, String idNumber, String idPhoto, EnumIdType idType, String pictureId,
                               String bankName, String bankAccount);

    public ShortAuthor getShortAuthor(int userId);

    public ResultFilter<ShortAuthor> listShortAuthor(EnumInspectStatus inspectStatus, int pageSize, int pageNo);

    public void inspectAuthor(int id, EnumInspectStatus inspectStatus);

}
