/*
 * Contract for short-article spending: buying a monthly subscription and checking
 * isUserShortAvailable for a user.
 */
package com.ixletor.legion.shorte.service;

import com.ixletor.legion.shorte.entity.ShortSubscribe;

/**
 * 短文消费service
 */
public interface IShortMoneyService {

    /**
     * 购买短文月订阅
     */
    ShortSubscribe addShortSubscribe(int userId);

    boolean isUserShortAvailable(int userId);

}
