/*
 * Stores Apple payment vouchers through BaseService persistence, keyed by the MD5 of the voucher
 * text, and moves them through statuses. addAppleVoucher creates a record once and counts repeat
 * submissions in intValue. updateAppleVoucherStatus changes only records not yet SUCCESS or
 * FAILURE. The two list methods build equality filters from whichever arguments are given and page
 * the results by createTime.
 */
package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.mobile.EnumAppleVoucherStatus;
import com.ixletor.legion.money.entity.ApplePayVoucher;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.springframework.stereotype.Service;

import utils.MD5;

@Service("appleVoucherService")
public class AppleVoucherService extends BaseService {

    /**
     * The lookup uses id, but a new record's key is computed from voucher. A repeat is therefore
     * detected only when id equals that MD5. A repeat increments intValue instead of inserting a
     * second row.
     */
    public ApplePayVoucher addAppleVoucher(String id, String voucher, int userId) {
        ApplePayVoucher appleVoucher = getAppleVoucher(id);
        if (appleVoucher == null) {
            appleVoucher = new ApplePayVoucher();
            appleVoucher.setId(MD5.MD5(voucher));
            appleVoucher.setVoucher(voucher);
            appleVoucher.setUserId(userId);
            appleVoucher.setCreateTime(new Date());
            appleVoucher.setStatus(EnumAppleVoucherStatus.INIT.getValue());
            addObject(appleVoucher);
        } else {
            appleVoucher.setIntValue(appleVoucher.getIntValue() + 1);
            updateObject(appleVoucher);
        }
        return appleVoucher;
    }

    public ApplePayVoucher updateAppleVoucherStatus(String id,
            EnumAppleVoucherStatus status, String backJson) {
        ApplePayVoucher appleVoucher = getAppleVoucher(id);
        if (appleVoucher == null) return appleVoucher;
        // SUCCESS and FAILURE are final: once either is reached, later calls return the record
        // unchanged. A null backJson keeps the stored strValue.
        if (appleVoucher.getStatus() != EnumAppleVoucherStatus.SUCCESS.getValue()
                && appleVoucher.getStatus() != EnumAppleVoucherStatus.FAILURE.getValue()) {
            appleVoucher.setStatus(status.getValue());
            if (backJson != null) {
                appleVoucher.setStrValue(backJson);
            }
            updateObject(appleVoucher);
        }
        return appleVoucher;
    }

    /**
     * A blank id and a null status add no filter, so passing neither lists every voucher. Apart
     * from the filter key, this differs from the userId overload only in the boolean passed to
     * getObjects.
     */
    public ResultFilter<ApplePayVoucher> listAppleVoucher(String id,
            EnumAppleVoucherStatus status, int pageSize, int pageNo) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        if (StringUtil.strNotNull(id)) {
            propertyMap.put("id", id);
        }

        if (status != null) {
            propertyMap.put("status", status.getValue());
        }

        Collection<HibernateExpression> expressions = formExpressionsByProperty(
                propertyMap, CompareType.Equal);

        ResultFilter<ApplePayVoucher> apvRF = getObjects(
                ApplePayVoucher.class, expressions, pageSize, pageNo, true,
                "createTime");

        return apvRF;
    }

    /**
     * The arguments come in a different order from the other overload, with the page number before
     * status and the page size last.
     */
    public ResultFilter<ApplePayVoucher> listAppleVoucher(Integer userId,int pageNum,EnumAppleVoucherStatus status,int pageSize) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        if (userId != null) {
            propertyMap.put("userId", userId);
        }

        if (status != null) {
            propertyMap.put("status", status.getValue());
        }

        Collection<HibernateExpression> expressions = formExpressionsByProperty(
                propertyMap, CompareType.Equal);

        ResultFilter<ApplePayVoucher> apvRF = getObjects(
                ApplePayVoucher.class, expressions, pageSize, pageNum, false,
                "createTime");

        return apvRF;
    }

    /**
     * Both callers in this class treat a null result as "not found".
     */
    public ApplePayVoucher getAppleVoucher(String id) {
        ApplePayVoucher applePayVoucher = getObject(ApplePayVoucher.class, id);
        return applePayVoucher;
    }

    public void updateAppleVoucher(ApplePayVoucher applePayVoucher) {
        updateObject(applePayVoucher);
    }
}
