/*
 * Staff-facing endpoints that send users and their purchases to the recommendation reporting
 * service, one user at a time or in batches. Both batch endpoints share one paging scheme. They
 * ask the user-group service for a map holding "uidList" and "maxUserId", starting from 0, process
 * that list, then ask again from the returned maxUserId. This repeats until the list or the map
 * comes back null or empty. Users are reported through addUserIndex. Purchases go through
 * addUserActionIndex, which merges chapter, book and book-pack consume records into one list
 * before a single report call.
 */
package com.ixletor.framework.utils.daguan.recommend.controller;

import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendQueryService;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendReportService;
import com.ixletor.framework.utils.daguan.searchapi.service.IDaguanSearchService;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.integral.service.UserIntegralService;
import com.ixletor.legion.manage.service.ISearchService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.msgcenter.service.impl.UserGroupService;
import com.ixletor.legion.msgcenter.web.vo.UserGroupEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户行为分析Controller
 * 需要做的是批量上传
 */


@Controller
public class BatchReportUserActionController extends WingsBaseController {
    @Resource
    private IDaguanRecommendReportService daguanRecommendReportService;


    @Resource
    private IDaguanRecommendQueryService daguanRecommendQueryService;


    @Resource
    private UserGroupService userGroupService;

    @Resource
    private ISearchService searchService;

    @Resource
    private IDaguanSearchService daguanSearchService;

    private static Logger logger = LoggerFactory.getLogger(BatchReportUserActionController.class);

    @Resource
    private UserIntegralService userIntegralService;


    public void batReportUserReadAction(){

    }


    @ResponseBody
    @RequestMapping(value = "/daguan/test/user/{userId}", method = RequestMethod.POST)
    public String addUserIndex(@PathVariable int userId) {

        // userService is inherited from the base controller; an unknown id returns a message
        // without reporting.
        User user = userService.getUser(userId);
        if (user == null) {
            return "don,t have this user!";
        }


        // Any exception from the report service is printed and turned into "add failed!", so
        // batchAddUser keeps going past failing users.
        try {
            daguanRecommendReportService.reportedUser(user);
            return "add success!";
        } catch (Exception e) {
            e.printStackTrace();
            return "add failed!";
        }
    }


    @ResponseBody
    @RequestMapping(value = "/daguan/test/users/{password}", method = RequestMethod.POST)
    public String addAllUsers(@PathVariable String password,@RequestParam(required = false)Integer userGroupType, HttpServletRequest request) {

        UserVOOld userVO = getUserVO(request);
        // The password string, a logged-in user and staff rights must all pass; any failure gives
        // the same reply.
        if(!"<batch-password>".equals(password) || userVO == null || !userVO.isStaff()){
            return "invalid request!";
        }
        long start = System.currentTimeMillis();
        // A missing group type, or one outside 1 to 8, becomes 8. For example, 0 or 9 become 8,
        // while 3 stays 3.
        if(userGroupType == null || userGroupType <= 0 || userGroupType > 8){
            userGroupType = 8;
        }
        UserGroupEnum userGroupEnum = UserGroupEnum.getInstance(userGroupType);
        // The second argument is the cursor; 0 starts the first batch.
        Map<String, Object> userGroup = userGroupService.getUserIdListByUserGroupId(userGroupEnum, 0);
        if (userGroup != null && userGroup.size() > 0) {
           // The map must hold an Integer under "maxUserId", because this cast unboxes it to int.
           int maxUserId = (int)userGroup.get("maxUserId");
            List<Integer> uidList = (List<Integer>)userGroup.get("uidList");

            int executeTurns = 0;
            // The loop stops on a null or empty id list, or through the break when the next map is
            // null or empty.
            while (uidList != null && !uidList.isEmpty()) {
                this.batchAddUser(uidList);
                // executeTurns counts finished batches from 0, and maxUserId is the cursor that
                // was just used.
                LogUtils.addLog("=====batch add user four daguang in turns:" + executeTurns + "==maxUserId:" + maxUserId);
                ++executeTurns;
                // The next batch is requested from the maxUserId of the batch just processed. For
                // example, if that batch reported 500, the next call passes 500.
                Map<String, Object> maxUidAndUserIdListMapTemp = userGroupService.getUserIdListByUserGroupId(userGroupEnum, maxUserId);
                if (maxUidAndUserIdListMapTemp != null && !maxUidAndUserIdListMapTemp.isEmpty()) {
                    uidList = (List<Integer>) maxUidAndUserIdListMapTemp.get("uidList");
                    maxUserId = (int) maxUidAndUserIdListMapTemp.get("maxUserId");

                } else {
                    break;
                }
            }

            long end = System.currentTimeMillis();
            LogUtils.addLog(end - start);
            return "batch add success,cost time:" + (end - start);
        } else {
            // Reached when the first map is null or empty; in that case no user is reported.
            return "batch add failed,has no users";
        }
    }

    /**
     * Calls addUserIndex for each id and ignores its reply. Each element is unboxed to int, so the
     * list must not hold nulls.
     */
    private void batchAddUser(List<Integer> uidList) {
        if(uidList == null || uidList.size() == 0){
            return;
        }
        Iterator<Integer> iterator = uidList.iterator();
        while (iterator.hasNext()){
            Integer uid = iterator.next();
            this.addUserIndex(uid);
        }
    }






    /**
     * Uses the same group-type default, cursor paging and stop rules as addAllUsers, but reports
     * each user's purchases instead of the user.
     */
    @ResponseBody
    @RequestMapping(value = "/daguan/test/orders/{password}", method = RequestMethod.POST)
    public String addAllOrders(@PathVariable String password,@RequestParam(required = false)Integer userGroupType, HttpServletRequest request) {
        UserVOOld userVO = getUserVO(request);
        if(!"<batch-password>".equals(password) || userVO == null || !userVO.isStaff()){
            return "invalid request!";
        }
        long start = System.currentTimeMillis();

        if(userGroupType == null || userGroupType <= 0 || userGroupType > 8){
            userGroupType = 8;
        }
        UserGroupEnum userGroupEnum = UserGroupEnum.getInstance(userGroupType);
        Map<String, Object> userGroup = userGroupService.getUserIdListByUserGroupId(userGroupEnum, 0);
        if (userGroup != null && userGroup.size() > 0) {
            int maxUserId = (int)userGroup.get("maxUserId");
            List<Integer> uidList = (List<Integer>)userGroup.get("uidList");
            int executeTurns = 0;
            while (uidList != null && !uidList.isEmpty()) {
                this.batchAddUserAction(uidList);
                LogUtils.addLog("=====batch add user four daguang in turns:" + executeTurns + "==maxUserId:" + maxUserId);
                ++executeTurns;
                Map<String, Object> maxUidAndUserIdListMapTemp = userGroupService.getUserIdListByUserGroupId(userGroupEnum, maxUserId);
                if (maxUidAndUserIdListMapTemp != null && !maxUidAndUserIdListMapTemp.isEmpty()) {
                    uidList = (List<Integer>) maxUidAndUserIdListMapTemp.get("uidList");
                    maxUserId = (int) maxUidAndUserIdListMapTemp.get("maxUserId");

                } else {
                    break;
                }
            }

            long end = System.currentTimeMillis();
            LogUtils.addLog(end - start);
            return "batch add success,cost time:" + (end - start);
        } else {
            return "batch add failed,has no users";
        }
    }

    /**
     * Works like batchAddUser but calls addUserActionIndex. Its replies, including "no consume"
     * messages, are ignored, and null elements cannot be unboxed.
     */
    private void batchAddUserAction(List<Integer> uidList) {
        if(uidList == null || uidList.size() == 0){
            return;
        }
        Iterator<Integer> iterator = uidList.iterator();
        while (iterator.hasNext()){
            Integer uid = iterator.next();
            this.addUserActionIndex(uid);
        }
    }


    @ResponseBody
    @RequestMapping(value = "/daguan/test/order/{userId}", method = RequestMethod.POST)
    public String addUserActionIndex(@PathVariable int userId) {

        List<Consume> consumeList = new ArrayList<Consume>();
        // Page 1 with a page size of Integer.MAX_VALUE asks for all of this user's chapter records
        // in one page. The two nulls are passed through as given.
        ResultFilter<Consume> consumeChapterResultFilter = newMoneyService.listConsumeByUser(userId, EnumObjectType.CHAPTER, null, null, 1, Integer.MAX_VALUE);
        if (consumeChapterResultFilter != null) {
            List<Consume> consumes = consumeChapterResultFilter.getItems();
            if (consumes != null && consumes.size() > 0) {
                consumeList.addAll(consumes);
            }
        }
        // Book purchases are added after chapter records, so the merged list keeps query order:
        // chapters, then books, then book packs.
        ResultFilter<Consume> consumeBookResultFilter = newMoneyService.listConsumeByUser(userId, EnumObjectType.BOOK, null, null, 1, Integer.MAX_VALUE);
        if (consumeBookResultFilter != null) {
            List<Consume> consumes = consumeBookResultFilter.getItems();
            if (consumes != null && consumes.size() > 0) {
                consumeList.addAll(consumes);
            }
        }
        ResultFilter<Consume> consumeBookPackResultFilter = newMoneyService.listConsumeByUser(userId, EnumObjectType.BOOK_PACK, null, null, 1, Integer.MAX_VALUE);
        if (consumeBookPackResultFilter != null) {
            List<Consume> consumes = consumeBookPackResultFilter.getItems();
            if (consumes != null && consumes.size() > 0) {
                consumeList.addAll(consumes);
            }
        }

        // This is reached when none of the three queries returned records, since consumeList is
        // created above.
        if(consumeList == null || consumeList.size() == 0){
            return "this user don,t have consume!";
        }

        try {
            // All three record types are reported in one call, and any exception becomes "add
            // failed!" so a batch can continue.
            daguanRecommendReportService.reportedUserAction(consumeList);
            return "add success!";
        } catch (Exception e) {
            e.printStackTrace();
            return "add failed!";
        }
    }



}
