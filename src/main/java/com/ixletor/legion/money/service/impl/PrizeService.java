/*
 * Records coin gifts from one user to another, charges the giver and queues a payout to the taker.
 * addPrize validates and caps the amount, inserts an unpaid Prize row so its id can label the
 * charge, marks it paid once the giver is charged, and sets its finish time once the taker's
 * payout is queued. A prize whose payout was not confirmed keeps a null or epoch-zero finish time;
 * batUnFinishedToRedis retries those, and setFinishTime, the callback for the PRIZE queue type,
 * fills the time in. The lookup queries match only paid prizes with status 0.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.money.EnumInjectKey;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.Prize;
import com.ixletor.legion.money.service.IInjectService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.IPrizeService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.review.service.IMessageService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PrizeService extends BaseService implements IPrizeService {

    @Resource
    private INewMoneyService newMoneyService;

    @Resource
    private IUserService userService;

    @Resource
    private IMessageService messageService;

    @Resource
    private IInjectService injectService;

    /**
     * Runs after injection so injectService is already set, then registers this bean under the
     * UPAYMENT key.
     */
    @PostConstruct
    public void initDate() {
        injectService.addService(EnumInjectKey.UPAYMENT, this);
    }

    /**
     * Rejects a non-positive giver, taker or amount with OBJECT_NO_RIGHT and caps the amount at
     * 10000, so a request for 25000 charges 10000. A taker that is missing, or whose status is at
     * or below DELETED, fails with OBJECT_NOT_EXIST before anything is written. If the giver's
     * charge fails, the prize is still returned but stays unpaid and no message is sent.
     */
    @Override
    public Prize addPrize(int giverId, int objectId, EnumObjectType objectType, int takerId, int money, String remark, EnumSiteType site) throws LegionException {
        if (giverId <= 0 || takerId <= 0 || money <= 0)
            throw new LegionException(EnumExceptionInfo.OBJECT_NO_RIGHT);
        if (money > 10000)
            money = 10000;
        UserVOOld giver = userService.getUserVOOld(giverId);
        System.out.println((objectId == 0 || objectType == null) && !giver.isStaff() && giverId != 139);
        if ((objectId == 0 || objectType == null) && !giver.isStaff() && giverId != 139) {
            System.out.println(giverId);
        }
        User taker = userService.getUser(takerId);
        if (taker == null || taker.getStatus() <= EnumUserStatus.DELETED.getValue()) {
            throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
        }
        // The row is inserted first because its generated id is the reference that the consume and
        // payout records carry.
        Prize prize = addPrize(giverId, objectId, objectType, takerId, remark);
        boolean cutSuc = newMoneyService.addConsume(giverId, prize.getId(), EnumObjectType.PRIZE, money, site);
        if (cutSuc) {
            // Paid state is saved before the payout is attempted. A failed payout therefore leaves
            // a paid prize with no finish time, which is exactly what batUnFinishedToRedis picks
            // up.
            prize.setPayStatus(true);
            updateObject(prize);
            boolean suc = newMoneyService.addUPayment(prize.getTakerId(), WingsStrUtil.getObjectIt(prize.getId(), EnumObjectType.PRIZE), money, EnumQueneType.PRIZE, false);
            if (suc) {
                prize.setFinishTime(new Date());
                updateObject(prize);
            }

            // Sent whenever the charge succeeded, whether or not the payout was queued; it
            // includes the giver's name, the amount and, when present, the remark.
            messageService.sendSystemMessage(takerId, null,
                    giver.getName() + "赠送您" + money + "枚磨铁币" + (remark == null ? "" : ":" + remark));
        }
        return prize;
    }

    /**
     * Builds and inserts a fresh unpaid prize. The object reference is encoded only when objectId
     * is positive and objectType is given; otherwise it is left unset.
     */
    private Prize addPrize(int giverId, int objectId, EnumObjectType objectType, int takerId, String remark) {
        Prize p = new Prize();
        p.setGiverId(giverId);
        if (objectId > 0 && objectType != null) {
            p.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
        }
        p.setTakerId(takerId);
        p.setRemark(remark);
        p.setPayStatus(false);
        p.setCreateTime(new Date());
        addObject(p);
        return p;
    }

    @Override
    public Prize getPrize(int prizeId) {
        return getObject(Prize.class, prizeId);
    }

    /**
     * Finds the first paid, status-0 prize this giver made on the given object by reading a
     * single-row page; returns null when none matches.
     */
    @Override
    public Prize getPrize(int giverId, int objectId, EnumObjectType objectType) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("objectIt", WingsStrUtil.getObjectIt(objectId, objectType));
        propertyMap.put("giverId", giverId);
        propertyMap.put("payStatus", true);
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<Prize> prf = getObjects(Prize.class, expressions, 1, 1);
        if (prf.getItems() != null && prf.getItems().size() > 0) {
            return prf.getItems().get(0);
        }
        return null;
    }

    /**
     * True when this giver has at least one paid, status-0 prize to this taker whose finish time
     * is at or after DateUtil.getZeroDate(now) and before DateUtil.getNextZeroDate(now).
     */
    @Override
    public boolean checkIsAwards(int giverId, int takerId, EnumObjectType objectType) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("takerId", takerId);
        propertyMap.put("giverId", giverId);
        propertyMap.put("payStatus", true);
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        expressions.add(new CompareExpression("finishTime", DateUtil.getNextZeroDate(new Date()), CompareType.Lt));
        expressions.add(new CompareExpression("finishTime", DateUtil.getZeroDate(new Date()), CompareType.Ge));
        ResultFilter<Prize> prf = getObjects(Prize.class, expressions, 1, 1);
        if (prf.getItems() != null && prf.getItems().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Retries payouts for prizes that were charged but never finished: paid, status 0, and a
     * finish time that is null or the epoch-zero date. The amount re-queued is the price on the
     * giver's consume record for that prize. Prizes without such a record are skipped, and only a
     * queued payout sets the finish time.
     */
    @Override
    public void batUnFinishedToRedis() {
        String hql = "SELECT p from Prize p WHERE p.payStatus=? and p.status=? and (p.finishTime is null or p.finishTime = ?)";
        List<Prize> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, true, (byte) 0, new Date(0));
        for (Prize prize : list) {
            Consume consume = newMoneyService.getConsume(prize.getId(), EnumObjectType.PRIZE, prize.getGiverId());
            if (consume != null) {
                boolean suc = newMoneyService.addUPayment(prize.getTakerId(), WingsStrUtil.getObjectIt(prize.getId(), EnumObjectType.PRIZE), consume.getPrice(), EnumQueneType.PRIZE, false);
                if (suc) {
                    prize.setFinishTime(new Date());
                    updateObject(prize);
                }
            }
        }
    }

    /**
     * Ignores every queue type except PRIZE and treats objectIt, narrowed to int, as the prize id.
     * The time is set only while it is still null or epoch zero, so repeated calls keep the first
     * timestamp.
     */
    @Override
    public void setFinishTime(int userId, long objectIt, EnumQueneType type) {
        if (type != EnumQueneType.PRIZE) return;
        Prize prize = getPrize((int) objectIt);
        if (prize != null && (prize.getFinishTime() == null || prize.getFinishTime().getTime() == 0)) {
            prize.setFinishTime(new Date());
            updateObject(prize);
        }
    }

    /**
     * Resolves a prize by id only for the PRIZE object type; any other type gives null.
     */
    @Override
    public Object getObjectCalled(int objectId, EnumObjectType objectType) {
        if (objectType == EnumObjectType.PRIZE) {
            return getPrize(objectId);
        }
        return null;
    }

    /**
     * This and the two callbacks below return fixed values: null, false and 0.
     */
    @Override
    public Object getWholeObjectCalled(int objectId, EnumObjectType objectType) {
        return null;
    }

    @Override
    public boolean delObjectCalled(int id, EnumObjectType objectType, UserVOOld user) {
        return false;
    }

    @Override
    public int getObjectUserIdCalled(int objectId, EnumObjectType objectType) {
        return 0;
    }
}
