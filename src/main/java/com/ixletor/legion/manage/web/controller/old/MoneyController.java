/*
 * Spring MVC controller that serves the management pages under /manage for money handling: author
 * payout records (pay logs) and their inspection stages, monthly divide and reward pages, user
 * balances with their top-up, consumption and refund history, author earnings, and manual top-up
 * checks against PayPal and Tenpay. Almost every handler follows one path: tidy the request
 * parameters, parse yyyy-MM-dd dates, call a service, fill in user, book or object details on each
 * returned item, total and round the amounts, copy enum names and values into the Model, and
 * return a view name or a redirect. The services other than topupService are inherited through
 * WingsBaseController. The only state shared between requests is the "closed" flag in
 * STATUS_CONFIG, which several inspection pages read and setFinancialStatus flips. Write actions
 * use post-then-redirect, and the pass actions for the first and second inspection stages send the
 * user back to the matching list page.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserAuthorVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.depend.thirdpart.tenpay.ClientResponseHandler;
import com.ixletor.legion.depend.thirdpart.tenpay.RequestHandler;
import com.ixletor.legion.depend.thirdpart.tenpay.TenpayHttpClient;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.money.EnumCashStatus;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.service.impl.ConfigService;
import com.ixletor.legion.money.entity.AuthorCash;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.Cooperator;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.entity.Money;
import com.ixletor.legion.money.entity.MonthPay;
import com.ixletor.legion.money.entity.ObjectRefundV2;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.web.vo.AuthorMoneyVO;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.money.web.vo.OperatorMoneyVO;
import com.ixletor.legion.money.web.vo.PayLogObjectVO;
import com.ixletor.legion.money.web.vo.PayLogUserVO;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.weidulm.common.WeiDuConstats;
import com.ixletor.legion.writing.book.entity.Book;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 作者订单表控制器
 */
@Controller
@RequestMapping("/manage")
public class MoneyController extends WingsBaseController {
    /**
     * Top-up service for order lookups, manual crediting, cancellation and top-up totals; it is
     * the only service this class injects itself.
     */
    @Resource
    private ITopUpService topupService;
    
    /**
     * Shared logger. Parse errors and service exceptions are logged here and then swallowed, so
     * most handlers still render their page after a failure.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MoneyController.class);
    
    /**
     * 获取财务打款列表页面
     * 
     * @param userId
     * @param beginDate
     * @param endDate
     * @param type
     * @param isPay
     * @param more
     * @param page
     * @param request
     * @param m
     * @return
     */
    public String getfinancialPage(@RequestParam(required = false, defaultValue = "0") int userId,
            @RequestParam(required = false) String beginDate, @RequestParam(required = false) String endDate,
            @RequestParam(required = false) int[] type, @RequestParam(required = false, defaultValue = "false") boolean isPay,
            @RequestParam(required = false, defaultValue = "") String more, @RequestParam(required = false, defaultValue = "1") int page,
            HttpServletRequest request, Model m) {
        // Null becomes "" so the emptiness checks below need only one form, and the trimmed text
        // is what the view shows back to the user.
        endDate = endDate == null ? "" : endDate.trim();
        beginDate = beginDate == null ? "" : beginDate.trim();
        // A new SimpleDateFormat is made on each call because the class is not thread-safe, and a
        // controller instance serves many requests at once.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        List<PayLogUserVO> pvolist = null;
        try {
            Date eDate = null;
            if (endDate != null && !"".equals(endDate)) {
                eDate = sdf.parse(endDate);
                // The parsed end day goes through DateUtil.getNextDayByDate before it is used as
                // the query bound, so the service does not receive the bare midnight of the chosen
                // day.
                eDate = DateUtil.getNextDayByDate(eDate);
            }
            // A blank begin date is sent as null. If either date fails to parse, the
            // ParseException is logged and pvolist stays null.
            pvolist = monthPayService.listFinancialPayLog(userId, null, beginDate != null && !"".equals(beginDate) ? sdf.parse(beginDate) : null, eDate, isPay);
        } catch (ParseException e) {
            LOGGER.error("", e);
        }
        // An empty "more" means no amount split. Otherwise Boolean.valueOf decides: "true" keeps
        // only users whose total is at least 100, and any other text counts as false and keeps
        // only users under 100.
        Boolean isMore = more != null && !"".equals(more) ? Boolean.valueOf(more) : null;
        List<PayLogUserVO> list = new ArrayList<PayLogUserVO>();
        double totalMoney = 0d, taxTotal = 0d, payTotal = 0d;
        for (PayLogUserVO vo : pvolist) {
            // Example: a user with a total of 99.5 is skipped when isMore is true and kept when
            // isMore is false. A total of exactly 100 falls on the "more" side.
            if (isMore != null && ((isMore && vo.getTotalMoney() < 100) || (!isMore && vo.getTotalMoney() >= 100))) {
                continue;
            }
            // When pay log types are chosen, a fresh PayLogUserVO is built from only the logs
            // whose type matches, so the service's objects are left untouched and the amounts
            // shown cover the filtered logs only.
            if (type != null && type.length > 0) {
                PayLogUserVO uv = new PayLogUserVO();
                Map<Integer, PayLogObjectVO> map = new HashMap<Integer, PayLogObjectVO>();
                Iterator<Map.Entry<Integer, PayLogObjectVO>> iter = vo.getMap().entrySet().iterator();
                while (iter.hasNext()) {
                    PayLogObjectVO ovo = new PayLogObjectVO();
                    Map.Entry<Integer, PayLogObjectVO> entry = iter.next();
                    List<PayLog> plist = new ArrayList<PayLog>();
                    for (PayLog pl : entry.getValue().getList()) {
                        // Each log is checked against every selected type. The break means a log
                        // counts once even if the same type value appears twice in the request.
                        for (int b : type) {
                            if (pl.getType() == b) {
                                plist.add(pl);
                                ovo.setViewBookMoney(ovo.getViewBookMoney() + pl.getMoney());
                                ovo.setSize(ovo.getSize() + 1);
                                uv.setViewTotalMoney(uv.getViewTotalMoney() + pl.getMoney());
                                uv.setSize(uv.getSize() + 1);
                                break;
                            }
                        }
                    }
                    // An object with no matching logs is left out of the new map, so the filtered
                    // view never lists an empty book.
                    if (plist.size() == 0) {
                        continue;
                    }
                    ovo.setList(plist);
                    ovo.setObject(entry.getValue().getObject());
                    // Rounds to cents with round(x*100)/100. Example: 12.3456 becomes 1234.56,
                    // rounds to 1235, and gives 12.35.
                    ovo.setViewBookMoney(Math.round(ovo.getViewBookMoney() * 100d) / 100d);
                    map.put(entry.getKey(), ovo);
                }
                uv.setMap(map);
                uv.setUserId(vo.getUserId());
                uv.setViewTotalMoney(Math.round(uv.getViewTotalMoney() * 100d) / 100d);
                // Tax is split in proportion to the filtered share of the user's total. Example:
                // total 200, tax 20, filtered amount 50 gives 50/200*20 = 5.0.
                uv.setViewTaxMoney(Math.round(uv.getViewTotalMoney() / vo.getTotalMoney() * vo.getTaxMoney() * 100d) / 100d);
                // The net payment is the filtered total minus its share of tax, so total = tax +
                // pay holds to the cent for each user.
                uv.setViewPayMoney(Math.round((uv.getViewTotalMoney() - uv.getViewTaxMoney()) * 100d) / 100d);
                uv.setName(vo.getName());
                // The author profile is loaded for each listed user, which costs one service call
                // per row.
                uv.setUserAuthor(userService.getUserAuthor(vo.getUserId()));
                list.add(uv);
                totalMoney += uv.getViewTotalMoney();
                taxTotal += uv.getViewTaxMoney();
                payTotal += uv.getViewPayMoney();
                // Skips the unfiltered branch below, so each user is added to the list and the
                // totals only once.
                continue;
            }
            // With no type filter, the view fields just copy the stored totals, so the page reads
            // one set of getters in both cases.
            Iterator<Map.Entry<Integer, PayLogObjectVO>> iter = vo.getMap().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, PayLogObjectVO> entry = iter.next();
                entry.getValue().setViewBookMoney(entry.getValue().getBookMoney());
            }
            vo.setViewTotalMoney(vo.getTotalMoney());
            vo.setViewTaxMoney(vo.getTaxMoney());
            vo.setViewPayMoney(vo.getPayMoney());
            vo.setName(vo.getName());
            vo.setUserAuthor(userService.getUserAuthor(vo.getUserId()));
            totalMoney += vo.getTotalMoney();
            taxTotal += vo.getTaxMoney();
            payTotal += vo.getPayMoney();
            list.add(vo);
        }
        // The grand totals are rounded once at the end rather than per row, so rounding error does
        // not build up over many users.
        m.addAttribute("total_money", Math.round(totalMoney * 100d) / 100d);
        m.addAttribute("tax_total", Math.round(taxTotal * 100d) / 100d);
        m.addAttribute("pay_total", Math.round(payTotal * 100d) / 100d);
        // Each pay status constant is placed in the model under its enum name, so the template can
        // compare against the constants by name.
        for (EnumPayStatus e : EnumPayStatus.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        m.addAttribute("userId", userId);
        m.addAttribute("beginDate", beginDate);
        m.addAttribute("endDate", endDate);
        m.addAttribute("dealDate", sdf.format(new Date()));
        m.addAttribute("list", list);
        // The selected types go back to the view as a comma-prefixed string so the filter can be
        // restored.
        m.addAttribute("type", byteToStr(type));
        m.addAttribute("payLogTypes", EnumPayLogType.listTeacherObjs(EnumStaffPosition.FINANCIAL));
        m.addAttribute("isPay", isPay);
        m.addAttribute("more", more);
        // The flag comes from the config cache as text. Boolean.valueOf gives false for null or
        // anything except "true", so a missing setting reads as not closed.
        m.addAttribute("closed", Boolean.valueOf(configService.getConfigFromCache(EnumConfigType.STATUS_CONFIG, "closed")));
        return "/manage/pay/pay_list";
    }

    /**
     * Turns the selected type values into a string for the view, with each value preceded by a
     * comma. Example: {3,5} gives ",3,5". An empty array gives "" and null gives null.
     */
    private String byteToStr(int[] arr) {
        if (arr == null) {
            return null;
        }
        String s = "";
        for (int b : arr) {
            s += "," + b;
        }
        return s;
    }

    @RequestMapping("/financial/converse/")
    public String setFinancialStatus(HttpServletRequest request, Model m) {
        // Flips the cached "closed" flag and saves the opposite value as text. Example: "true"
        // becomes "false", and a missing value becomes "true". The read and the write are two
        // separate calls.
        configService.updateConfig(EnumConfigType.STATUS_CONFIG, "closed", (!Boolean.valueOf(configService.getConfigFromCache(EnumConfigType.STATUS_CONFIG, "closed")) + ""));
        return "redirect:/manage/inspect/third/";
    }

    @RequestMapping("/paylog_gen/")
    public String paylog_gen(HttpServletRequest request, Model m) {
        // Calendar.MONTH counts from zero, so this page gets 0 to 11. Other pages below add one
        // before showing a month.
        Calendar cal = Calendar.getInstance();
        m.addAttribute("month", cal.get(Calendar.MONTH));
        m.addAttribute("year", cal.get(Calendar.YEAR));
        return "/manage/divide/list_gen";
    }

    /**
     * 打款明细页面
     * 
     * @param payLogId
     * @param page
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/pay/{payLogId}/detail")
    public String getDetailPage(@PathVariable int payLogId, @RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
        // Asking for page 1 with a page size of Integer.MAX_VALUE loads every matching log in a
        // single page.
        ResultFilter<PayLog> arf = monthPayService.listPayLog(payLogId, Integer.MAX_VALUE, 1);
        if (arf.getItems().size() > 0) {
            // The user is looked up once, from the first item, and attached to every item. This
            // treats all logs returned for one payLogId as belonging to that same user.
            UserVOOld userVO = userService.getUserVOOld(arf.getItems().get(0).getUserId());
            for (PayLog p : arf.getItems()) {
                p.setUserVO(userVO);
            }
        }
        m.addAttribute("arf", arf);
        for (EnumPayLogType e : EnumPayLogType.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        return "/manage/pay/detail_list";
    }

    /**
     * 添加打款
     * 
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/pay/add/", method = RequestMethod.GET)
    public String addOutGiving(HttpServletRequest request, Model m) {
        // The staff position of the signed-in user decides which pay log types and object types
        // the form offers.
        UserVOOld userVO = getUserVO(request);
        UserStaff staff = userService.getUserStaff(userVO.getId());
        EnumStaffPosition position = EnumStaffPosition.getEnum(staff.getPosition());
        m.addAttribute("types", EnumPayLogType.listTeacherObjs(position));
        m.addAttribute("objectTypes", EnumObjectType.listEnumObjectType(position));
        // A blank form object that starts as a BONUS with zero money.
        PayLog am = new PayLog();
        am.setType(EnumPayLogType.BONUS.getValue());
        am.setMoney(0d);
        m.addAttribute("am", am);
        return "/manage/pay/edit";
    }

    @RequestMapping(value = "/pay/add/", method = RequestMethod.POST)
    public String setOutGiving(double money, String remark, int userId, int objectId, byte objectType, int type, HttpServletRequest request, Model m) {
    	// Checked before getUserVO so that an anonymous request never reaches the staff lookup.
    	if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld user = getUserVO(request);
        UserStaff staff = userService.getUserStaff(user.getId());
        remark = remark == null ? "" : remark.trim();
        UserAuthor ua = userService.getUserAuthor(userId);
        String error = null;
        // 只有主编、作者的责编、版权和短篇人员可以做此项操作
        if (staff.getEnumStaffPosition() != EnumStaffPosition.TEACHER_MASTER && ua.getEditorId() != user.getId() && staff.getEnumStaffPosition() != EnumStaffPosition.COPYRIGHT
                && staff.getEnumStaffPosition() != EnumStaffPosition.SHORT) {
            // The editor check compares the author's editor id with the signed-in user's id. All
            // four conditions must fail before the no-right message is set.
            error = EnumExceptionInfo.OBJECT_NO_RIGHT.getDesc();
        }

        // This check comes after the rights check and replaces its message, so when both fail the
        // user sees only the missing-object message.
        if (objectId == 0) {
            error = "资源ID为0, 请将交易指定到具体作品!";
        }
        try {
            // The pay log is written only when no earlier check set an error.
            if (error == null) {
                monthPayService.addPayLog(userId, objectId, EnumObjectType.getEnum(objectType), money, EnumPayLogType.getEnum(type), user.getId(), new Date(), remark);
            }
        } catch (LegionException e) {
            // Any LegionException from addPayLog is shown as the PAY_LOG_MAX_ERROR message,
            // whatever its cause. The original exception is only logged.
            error = EnumExceptionInfo.PAY_LOG_MAX_ERROR.getDesc();
            LOGGER.error(error, e);
        }
        // On error the edit form is shown again with the submitted values. Unlike the GET handler,
        // every EnumObjectType is offered here instead of the position-filtered list.
        if (error != null) {
            m.addAttribute("error", error);
            m.addAttribute("types", EnumPayLogType.listTeacherObjs(EnumStaffPosition.getEnum(staff.getPosition())));
            m.addAttribute("objectTypes", EnumObjectType.values());
            PayLog am = new PayLog();
            am.setType(type);
            am.setMoney(money);
            am.setRemark(remark);
            am.setUserId(userId);
            // The object id and type are joined into a single objectIt value by
            // WingsStrUtil.getObjectIt, which is the form the edit page reads.
            am.setObjectIt(WingsStrUtil.getObjectIt(objectId, EnumObjectType.getEnum(objectType)));
            m.addAttribute("am", am);
            return "/manage/pay/edit";
        }
        // Redirects after a successful POST so that reloading the page does not add the pay log
        // again.
        return "redirect:/manage/paylog/list";
    }

    /**
     * 编辑打款
     * 
     * @param id
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/pay/edit/{id}", method = RequestMethod.GET)
    public String updateOutGiving(@PathVariable int id, HttpServletRequest request, Model m) {
        UserVOOld userVO = getUserVO(request);
        UserStaff staff = userService.getUserStaff(userVO.getId());
        m.addAttribute("types", EnumPayLogType.listTeacherObjs(EnumStaffPosition.getEnum(staff.getPosition())));
        m.addAttribute("objectTypes", EnumObjectType.values());
        // Loads the existing pay log into the same edit view that the add form uses.
        PayLog am = monthPayService.getPayLog(id);
        m.addAttribute("am", am);
        return "/manage/pay/edit";
    }

    @RequestMapping(value = "/pay/edit/{id}", method = RequestMethod.POST)
    public String updateOutGiving(@PathVariable int id, double money, String remark, int objectId, byte objectType, int type, HttpServletRequest request, Model m) {
    	if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        remark = remark == null ? "" : remark.trim();
        UserVOOld user = getUserVO(request);
        // The author (userId) of an existing log cannot be changed here. The acting staff id and
        // the current time are recorded with the update.
        monthPayService.updatePayLog(id, objectId, EnumObjectType.getEnum(objectType), money, EnumPayLogType.getEnum(type), user.getId(), new Date(), remark);
        return "redirect:/manage/divide";
    }

    @RequestMapping("/inspect/reject/")
    public String getInspcetRejectPage(@RequestParam(required = false, defaultValue = "0") int usertype, @RequestParam(required = false, defaultValue = "0") String content,
            @RequestParam(required = false) String beginDate, @RequestParam(required = false) String endDate, @RequestParam(required = false, defaultValue = "1") int page,
            @RequestParam(required = false, defaultValue = "0") int year, @RequestParam(required = false, defaultValue = "0") int month, HttpServletRequest request, Model m) {
        // The search mode comes from usertype: 1 treats content as a numeric user id, 2 as a user
        // name, 3 as a book name, and any other value searches with user id 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        List<PayLogUserVO> pvolist = null;
        content = content == null ? "" : content.trim();
        beginDate = beginDate == null ? "" : beginDate.trim();
        endDate = endDate == null ? "" : endDate.trim();
        UserVOOld user = getUserVO(request);
        if (!isLogin(request) || !user.isStaff())
            return EnumErrorCode.ERROR_403.getValue();
        try {
            Date eDate = null;
            if (endDate != null && !"".equals(endDate)) {
                eDate = sdf.parse(endDate);
                eDate = DateUtil.getNextDayByDate(eDate);
            }
            // The book search keeps only the first match (page size 1, page 1). If nothing
            // matches, pvolist stays null and the page shows an empty list with a total of 0.
            if (usertype == 3){
                ResultFilter<Book> brf = bookService.listBookByName(content, 1, 1);
                if (brf.getItems() != null && brf.getItems().size() > 0 && brf.getItems().get(0) != null){
                	pvolist = monthPayService.listRejectPayLog(user.getId(), 0, brf.getItems().get(0).getId(), beginDate != null && !"".equals(beginDate) ? sdf.parse(beginDate)
                            : null, eDate);
                }
            } else {
            	int userId = 0;
            	if (usertype == 1){
            		// Integer.valueOf throws NumberFormatException on non-numeric content. This
            		// exception is not a ParseException, so the catch below does not handle it.
            		userId = Integer.valueOf(content);
            	}
            	if (usertype == 2){
                    User people = userService.getNormalUserByName(content.trim());
                    // An unknown user name falls back to user id 0 instead of failing.
                    userId = (people == null ? 0 : people.getId());
            	}
                pvolist = monthPayService.listRejectPayLog(user.getId(), userId, 0, beginDate != null && !"".equals(beginDate) ? sdf.parse(beginDate)
                        : null, eDate);
            }
        } catch (ParseException e) {
            LOGGER.error("", e);
        }
        double totalMoney = 0d;
        // pvolist can be null when the book search found nothing or a date failed to parse, so the
        // loop is guarded.
        if (pvolist != null) {
            for (PayLogUserVO vo : pvolist) {
                totalMoney += vo.getTotalMoney();
            }
        }
        m.addAttribute("total_money", Math.round(totalMoney * 100d) / 100d);
        m.addAttribute("consumeType", EnumPayLogType.values());
        for (EnumPayLogType e : EnumPayLogType.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        for (EnumPayStatus e : EnumPayStatus.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        m.addAttribute("payLogTypes", EnumPayLogType.listTeacherObjs(EnumStaffPosition.FINANCIAL));
        m.addAttribute("usertype", usertype);
        m.addAttribute("content", content);
        m.addAttribute("beginDate", beginDate);
        m.addAttribute("endDate", endDate);
        m.addAttribute("list", pvolist);
        // When no month is given the default counts from zero (0 to 11), the same as paylog_gen.
        m.addAttribute("month", month == 0 ? Calendar.getInstance().get(Calendar.MONTH) : month);
        m.addAttribute("year", year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year);
        return "/manage/pay/reject";
    }

    @RequestMapping("/inspect/zer/")
    public String getInspcetZerPage(@RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
        UserVOOld user = getUserVO(request);
        // The zero-stage list holds every WAIT pay log visible to the signed-in staff member, with
        // no object, type or date filter.
        List<PayLogUserVO> pvolist = monthPayService.listWaitPayLog(EnumPayStatus.WAIT, user.getId(), 0, 0, null, null);
        double totalMoney = 0d;
        for (PayLogUserVO vo : pvolist) {
            totalMoney += vo.getTotalMoney();
        }
        m.addAttribute("total_money", Math.round(totalMoney * 100d) / 100d);
        m.addAttribute("consumeType", EnumPayLogType.values());
        for (EnumPayLogType e : EnumPayLogType.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        for (EnumPayStatus e : EnumPayStatus.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        // Staff position constants are also exposed by name, so the inspection template can branch
        // on the viewer's position.
        for (EnumStaffPosition s : EnumStaffPosition.values()) {
            m.addAttribute(s.name(), s.getValue());
        }
        m.addAttribute("payLogTypes", EnumPayLogType.listTeacherObjs(EnumStaffPosition.FINANCIAL));
        m.addAttribute("list", pvolist);
        m.addAttribute("epsSelect", EnumPayStatus.values());
        m.addAttribute("staff", userService.getUserStaff(user.getId()));
        m.addAttribute("closed", Boolean.valueOf(configService.getConfigFromCache(EnumConfigType.STATUS_CONFIG, "closed")));
        return "/manage/pay/inspect_zero";
    }

    /**
     * 获取前台的一次审核页面
     * 
     * @param page
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/inspect/fir/")
    public String getInspcetFirstPage(@RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
        UserVOOld user = getUserVO(request);
        // The first-stage list starts from the same WAIT query as the zero stage and is then
        // narrowed below.
        List<PayLogUserVO> pvolist = monthPayService.listWaitPayLog(EnumPayStatus.WAIT, user.getId(), 0, 0, null, null);
        List<PayLogUserVO> tempList = new ArrayList<PayLogUserVO>();
        // A user is kept if any object in the user's map resolves to a Book whose group is not
        // YYGIRL. The break stops after the first such book, so a user is added at most once.
        // Users whose objects are all YYGIRL, or are not books, are left out.
        for (PayLogUserVO payLogUserVO : pvolist) {
            for (Integer key : payLogUserVO.getMap().keySet()) {
                Book book = bookService.getBook(payLogUserVO.getMap().get(key).getObjectId());
                if (book != null && book.getEnumBookGroupType() != EnumBookGroupType.YYGIRL) {
                    tempList.add(payLogUserVO);
                    break;
                }
            }
        }
        pvolist = tempList;
        // The total is summed after filtering, so it matches the rows that are shown.
        double totalMoney = 0d;
        for (PayLogUserVO vo : pvolist) {
            totalMoney += vo.getTotalMoney();
        }
        m.addAttribute("total_money", Math.round(totalMoney * 100d) / 100d);
        m.addAttribute("consumeType", EnumPayLogType.values());
        for (EnumPayLogType e : EnumPayLogType.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        for (EnumPayStatus e : EnumPayStatus.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        for (EnumStaffPosition s : EnumStaffPosition.values()) {
            m.addAttribute(s.name(), s.getValue());
        }
        m.addAttribute("payLogTypes", EnumPayLogType.listTeacherObjs(EnumStaffPosition.FINANCIAL));
        m.addAttribute("list", pvolist);
        m.addAttribute("epsSelect", EnumPayStatus.values());
        m.addAttribute("staff", userService.getUserStaff(user.getId()));
        m.addAttribute("closed", Boolean.valueOf(configService.getConfigFromCache(EnumConfigType.STATUS_CONFIG, "closed")));
        return "/manage/pay/inspect";
    }

    /**
     * 一次审核的所有通过操作
     * 
     * @param ids
     * @param page
     * @param request
     * @return
     */
    @RequestMapping("/inspect/fir/pass")
    public String passFirInspect(int[] ids, @RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld userVO = getUserVO(request);
        // ids is null when no checkbox was posted. The service receives it as it is.
        monthPayService.passInspectFir(userVO.getId(), ids);
        m.addAttribute("page", page);
        return "redirect:/manage/inspect/fir/";
    }

    /**
     * 获取前台的二次审核页面
     * 
     * @param type
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/inspect/sec/")
    public String getInspcetSecPage(@RequestParam(required = false, defaultValue = "0") int type, HttpServletRequest request, Model m) {
        UserVOOld userVO = getUserVO(request);
        // Type 0 is the default and goes through EnumPayLogType.getEnum like any other value. Both
        // dates are null, so there is no date filter.
        List<PayLogUserVO> pvolist = monthPayService.listPassFirPayLog(userVO.getId(), 0, 0, (byte) 0, EnumPayLogType.getEnum(type), null, null);
        double totalMoney = 0d;
        if (pvolist != null) {
            for (PayLogUserVO vo : pvolist) {
                totalMoney += vo.getTotalMoney();
            }
        }
        m.addAttribute("total_money", Math.round(totalMoney * 100d) / 100d);
        m.addAttribute("consumeType", EnumPayLogType.values());
        for (EnumPayLogType e : EnumPayLogType.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        for (EnumPayStatus e : EnumPayStatus.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        m.addAttribute("payLogTypes", EnumPayLogType.listTeacherObjs(EnumStaffPosition.FINANCIAL));
        m.addAttribute("type", type);
        m.addAttribute("list", pvolist);
        m.addAttribute("staff", userService.getUserStaff(userVO.getId()));
        // The first and second stages share one template, and this string flag tells it to show
        // the second-stage variant.
        m.addAttribute("second", "true");
        m.addAttribute("closed", Boolean.valueOf(configService.getConfigFromCache(EnumConfigType.STATUS_CONFIG, "closed")));
        return "/manage/pay/inspect";
    }

    @RequestMapping("/inspect/author/third/")
    public String getInspcetThiPage(@RequestParam(required = false, defaultValue = "0") int authorId,
    		@RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
        UserVOOld userVO = getUserVO(request);
        UserStaff staff = userService.getUserStaff(userVO.getId());
        ResultFilter<UserAuthor> authorRF = null;
        // A positive authorId shows just that author, wrapped in a one-item ResultFilter.
        // Otherwise the author list depends on the viewer's staff position.
        if (authorId > 0){
        	UserAuthor userAuthor = userService.getUserAuthor(authorId);
        	if (userAuthor != null){
                authorRF = new ResultFilter<UserAuthor>(1, 1, 1);
                List<UserAuthor> items = new ArrayList<UserAuthor>();
                items.add(userAuthor);
                authorRF.setItems(items);
        	}
        } else {
	        if (staff.getPosition() == EnumStaffPosition.TEACHER.getValue()){
	        	authorRF = userService.listUserAuthorByContracted(userVO.getId(), 100, page);
	        }
	        if (staff.getPosition() == EnumStaffPosition.COPYRIGHT.getValue()){
	        	authorRF = userService.listUserAuthorByContracted(0, 100, page);
	        }
	        if (staff.getPosition() == EnumStaffPosition.MASTER.getValue() || staff.getPosition() == EnumStaffPosition.TEACHER_MASTER.getValue()){
	        	authorRF = userService.listUserAuthorByContracted(null, 100, page);
	        }
        }
        if (authorRF != null){
        	List<UserAuthorVO> authorVOList = new ArrayList<UserAuthorVO>();
        	UserAuthorVO authorVO = null;
        	for (UserAuthor userAuthor : authorRF.getItems()){
        		authorVO = new UserAuthorVO();
        		authorVO.setUserAuthor(userAuthor);
            	// Each author's money rows are fetched separately, and each row gets its object
            	// from objectService, so the cost grows with authors times rows.
            	ResultFilter<Money> moneyRF = newMoneyService.listAuthorMoneyDetailNot0(userAuthor.getId());
            	for (Money money : moneyRF.getItems()){
            		money.setObject(objectService.getObject(money.getObjectId(), money.getEnumObjectType()));
            	}
            	authorVO.setMoneyRF(moneyRF);
            	authorVOList.add(authorVO);
        	}
        	m.addAttribute("authorVOList", authorVOList);
        }
        m.addAttribute("queneTypes", EnumQueneType.values());
        m.addAttribute("authorRF", authorRF);
        return "/manage/pay/inspect_third";
    }
    
    @RequestMapping("/inspect/sec/pass")
    public String passSecInspect(int[] ids, @RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld userVO = getUserVO(request);
        try {
            monthPayService.passInspectSec(userVO.getId(), ids);
        } catch (LegionException e) {
            // The exception's info value is placed on the model just before the redirect back to
            // the second-stage list.
            m.addAttribute("error", e.getInfo().getValue());
        }
        m.addAttribute("page", page);
        return "redirect:/manage/inspect/sec/";
    }

    @RequestMapping("/paylog/list")
    public String listPayLog(@RequestParam(required = false, defaultValue = "0") int objectId, @RequestParam(required = false, defaultValue = "0") byte objectType,
            @RequestParam(required = false, defaultValue = "0") int userId, @RequestParam(required = false, defaultValue = "0") byte type,
            @RequestParam(required = false, defaultValue = "-3") byte payStatus, @RequestParam(required = false, defaultValue = "false") boolean show,
            @RequestParam(required = false, defaultValue = "0") int year, @RequestParam(required = false, defaultValue = "0") int month,
            @RequestParam(required = false, defaultValue = "1") int page, Model model) {
        double total = 0d;
        // show=false skips the query entirely, so the page can open empty with a total of 0 until
        // the user asks for results.
        if (show) {
            ResultFilter<PayLog> arf = monthPayService.listPayLog(objectId, EnumObjectType.getEnum(objectType), userId, EnumPayLogType.getEnum(type), EnumPayStatus.getEnum(payStatus),
                    year, month, Integer.MAX_VALUE, 1);
            for (PayLog pl : arf.getItems()) {
                // Only BOOK objects get their Book attached. Every row gets its user and adds to
                // the total.
                if (pl.getObjectType() == EnumObjectType.BOOK) {
                    Book book = bookService.getBook(pl.getObjectId());
                    pl.setObject(book);
                }
                pl.setUserVO(userService.getUserVOOld(pl.getUserId()));
                total += pl.getMoney();
            }
            model.addAttribute("arf", arf);
        }
        // The total is formatted by WingsStrUtil.get3PointRealMoney before it reaches the view.
        model.addAttribute("total", WingsStrUtil.get3PointRealMoney(total));
        // This page shows months 1 to 12, so the zero-based Calendar month is raised by one.
        model.addAttribute("month", month == 0 ? Calendar.getInstance().get(Calendar.MONTH) + 1 : month);
        model.addAttribute("year", year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year);
        model.addAttribute("objectId", objectId);
        model.addAttribute("objectType", objectType);
        model.addAttribute("userId", userId);
        model.addAttribute("type", type);
        model.addAttribute("payStatus", payStatus);
        model.addAttribute("show", show);
        model.addAttribute("consumeType", EnumPayLogType.values());
        model.addAttribute("epsSelect", EnumPayStatus.values());
        model.addAttribute("EARNINGS", EnumPayLogType.EARNINGS.getValue());
        for (EnumPayLogType e : EnumPayLogType.values()) {
            model.addAttribute(e.name(), e.getValue());
        }
        for (EnumPayStatus e : EnumPayStatus.values()) {
            model.addAttribute(e.name(), e.getValue());
        }
        return "/manage/divide/list";
    }

    /**
     * 设置全量年打赏
     * 
     * @param rewardBookId
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/allreward", method = RequestMethod.POST)
    public String setAllReward(int rewardBookId, HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        getUserVO(request);
        return "redirect:/manage/paylog/list";
    }

    /**
     * 设置整月全量打赏
     * 
     * @param rewardBookId
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/allprints", method = RequestMethod.POST)
    public String setAllPrintsAward(int rewardBookId, int year, int month, HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        getUserVO(request);
        return "redirect:/manage/paylog/list";
    }

    /**
     * 在制定月份重定全量消费分账
     * 
     * @param consumeBookId
     * @param year
     * @param month
     * @param request
     * @param model
     * @return
     */
    @RequestMapping(value = "/allconsume", method = RequestMethod.POST)
    public String setMoney(@RequestParam(required = false, defaultValue = "0") int consumeBookId, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, HttpServletRequest request, Model model) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld user = getUserVO(request);
        // year and month default to 0, so a form that leaves either one out gets the 404 error
        // view and nothing is changed.
        if (year == 0 || month == 0)
            return EnumErrorCode.ERROR_404.getValue();
        // Chapter purchase divides are set first, then donation totals, for the same book, month
        // and acting staff member.
        buyChapterService.setDivideMoney(consumeBookId, year, month, user.getId());
        donateService.setAllDonate(consumeBookId, year, month, user.getId());
        model.addAttribute("consumeBookId", consumeBookId);
        model.addAttribute("year", year);
        model.addAttribute("month", month);
        return "redirect:/manage/paylog/list";
    }

    @RequestMapping(value = "/allconsume/book", method = RequestMethod.POST)
    public String setMoneyByBook(@RequestParam(required = false, defaultValue = "0") int consumeBookId, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, HttpServletRequest request, Model model) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld user = getUserVO(request);
        if (year == 0 || month == 0)
            return EnumErrorCode.ERROR_404.getValue();
        // Sets the per-book chapter divide only. Donations are not touched, unlike /allconsume.
        buyChapterService.setBookDivideMoney(consumeBookId, year, month, user.getId());
        model.addAttribute("consumeBookId", consumeBookId);
        model.addAttribute("year", year);
        model.addAttribute("month", month);
        return "redirect:/manage/paylog/list";
    }

    @RequestMapping(value = "/alldonateking", method = RequestMethod.POST)
    public String setAllDonateKingMoney(@RequestParam(required = false, defaultValue = "0") int consumeBookId, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, HttpServletRequest request, Model model) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld user = getUserVO(request);
        if (year == 0 || month == 0)
            return EnumErrorCode.ERROR_404.getValue();
        // The book is loaded here and passed as an entity, while the other monthly actions pass
        // the id.
        donateService.setDonateKingMoney(bookService.getBook(consumeBookId), year, month, user.getId());
        model.addAttribute("consumeBookId", consumeBookId);
        model.addAttribute("year", year);
        model.addAttribute("month", month);
        return "redirect:/manage/paylog/list";
    }

    @RequestMapping(value = "/allRefund", method = RequestMethod.POST)
    public String setRefundMoney(@RequestParam(required = false, defaultValue = "0") int refundBookId, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, HttpServletRequest request, Model model) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld user = getUserVO(request);
        if (year == 0 || month == 0)
            return EnumErrorCode.ERROR_404.getValue();
        // Runs the refund settlement for the chosen book and month, recorded under the acting
        // staff member.
        objectRefundV2Service.setRefundV2Money(refundBookId, year, month, user.getId());
        model.addAttribute("refundBookId", refundBookId);
        model.addAttribute("year", year);
        model.addAttribute("month", month);
        return "redirect:/manage/paylog/list";
    }

    @RequestMapping(value = "/allMaintance", method = RequestMethod.POST)
    public String setMaintance(@RequestParam(required = false, defaultValue = "0") int maintanceBookId, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, HttpServletRequest request, Model model) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        getUserVO(request);
        if (year == 0 || month == 0)
            return EnumErrorCode.ERROR_404.getValue();
        model.addAttribute("maintanceBookId", maintanceBookId);
        model.addAttribute("year", year);
        model.addAttribute("month", month);
        return "redirect:/manage/paylog/list";
    }

    @RequestMapping(value = "/reward", method = RequestMethod.GET)
    public String seeReward(@RequestParam(required = false, defaultValue = "0") int bookId, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, @RequestParam(required = false, defaultValue = "1") int page, Model model) {
        return "/manage/reward/list";
    }

    @RequestMapping(value = "/reward", method = RequestMethod.POST)
    public String seeRewardbyBook(@RequestParam(required = false, defaultValue = "0") int bookId, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, @RequestParam(required = false, defaultValue = "1") int page, Model model) {
        return "/manage/reward/list";
    }

    @RequestMapping(value = "/modify_reward/{bookId}/edit", method = RequestMethod.GET)
    public String getModifyPage(@PathVariable int bookId, int year, int month, @RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
        Book book = bookService.getBook(bookId);
        m.addAttribute("book", book);
        m.addAttribute("page", page);
        return "/manage/reward/edit";
    }

    @RequestMapping(value = "/modify_reward/{bookId}/edit", method = RequestMethod.POST)
    public String editBookRewardPage(@PathVariable int bookId, int year, int month, double newMoney, @RequestParam(required = false, defaultValue = "1") int page,
    		HttpServletRequest request, Model model) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        getUserVO(request);
        model.addAttribute("month", month);
        model.addAttribute("year", year);
        return "redirect:/manage/reward?page=" + page;
    }

    /**
     * 获取打赏细节
     * 
     * @param bookId
     * @param time
     * @param model
     * @return
     */
    @RequestMapping("/reward/{bookId}/detail/{time}")
    public String getRewordDetail(@PathVariable int bookId, @PathVariable String time, Model model) {
        // time is expected as year-month, separated by "-". A missing part throws
        // ArrayIndexOutOfBoundsException and text throws NumberFormatException. A value of 0 for
        // either part is replaced by the current year or the current month (1 to 12).
        String[] split = time.split("-");
        int year = Integer.valueOf(split[0]), month = Integer.valueOf(split[1]);
        month = month == 0 ? (Calendar.getInstance().get(Calendar.MONTH) + 1) : month;
        year = year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year;
        Book book = bookService.getBook(bookId);
        model.addAttribute("book", book);
        model.addAttribute("year", year);
        model.addAttribute("month", month);
        model.addAttribute("payType", EnumPayLogType.REWARD);
        for (EnumPayLogType type : EnumPayLogType.values()) {
            model.addAttribute(type.name(), type.getValue());
        }
        return "/manage/reward/record_list";
    }

    /**
     * 获取某本书的所有打赏
     * 
     * @param request
     * @param model
     * @return
     */
    @RequestMapping("/reward/{bookId}")
    public String getRewordList(@PathVariable int bookId, HttpServletRequest request, Model model) {
        UserVOOld userVO = getUserVO(request);
        UserStaff staff = userService.getUserStaff(userVO.getId());
        // isAdmin is a direct comparison of the raw position number with 7 rather than an
        // EnumStaffPosition constant.
        model.addAttribute("isAdmin", staff.getPosition() == 7 ? true : false);
        Book book = bookService.getBook(bookId);
        model.addAttribute("book", book);
        model.addAttribute("payType", EnumPayLogType.REWARD);
        for (EnumPayLogType type : EnumPayLogType.values()) {
            model.addAttribute(type.name(), type.getValue());
        }
        return "/manage/reward/reward_list";
    }

    /**
     * 获取维护分润页面
     * 
     * @param bookId
     * @param year
     * @param month
     * @param page
     * @param model
     * @return
     */
    @RequestMapping(value = "/maintance", method = RequestMethod.GET)
    public String seeMaintance(@RequestParam(required = false, defaultValue = "0") int bookId, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, @RequestParam(required = false, defaultValue = "1") int page, Model model) {
        // When no date is given the page opens on the current month (1 to 12) and the current
        // year, with bookId fixed at 0.
        model.addAttribute("month", month == 0 ? Calendar.getInstance().get(Calendar.MONTH) + 1 : month);
        model.addAttribute("year", year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year);
        model.addAttribute("bookId", 0);
        return "/manage/reward/list";
    }

    @RequestMapping(value = "/maintance", method = RequestMethod.POST)
    public String seeMaintancebyBook(@RequestParam(required = false, defaultValue = "0") int bookId, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, @RequestParam(required = false, defaultValue = "1") int page, Model model) {
        // The POST version echoes the submitted values without applying defaults, so a 0 posted
        // for month or year stays 0.
        model.addAttribute("month", month);
        model.addAttribute("year", year);
        model.addAttribute("bookId", bookId);
        return "/manage/reward/list";
    }

    /**
     * 获取维护列表
     * 
     * @param bookId
     * @param model
     * @return
     */
    @RequestMapping("/maintance/{bookId}")
    public String getMaintanceList(@PathVariable int bookId, Model model) {
        Book book = bookService.getBook(bookId);
        model.addAttribute("book", book);
        model.addAttribute("payType", EnumPayLogType.MAINTANCE);
        for (EnumPayLogType type : EnumPayLogType.values()) {
            model.addAttribute(type.name(), type.getValue());
        }
        return "/manage/reward/reward_list";
    }

    /**
     * 获取维护分润详情
     * 
     * @param bookId
     * @param time
     * @param model
     * @return
     */

    @RequestMapping("/maintance/{bookId}/detail/{time}")
    public String getMaintanceDetail(@PathVariable int bookId, @PathVariable String time, Model model) {
        // Parses time the same way as getRewordDetail, with the same replacement of 0 by the
        // current year or month.
        String[] split = time.split("-");
        int year = Integer.valueOf(split[0]), month = Integer.valueOf(split[1]);
        month = month == 0 ? (Calendar.getInstance().get(Calendar.MONTH) + 1) : month;
        year = year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year;
        Book book = bookService.getBook(bookId);
        model.addAttribute("book", book);
        model.addAttribute("year", year);
        model.addAttribute("month", month);
        monthPayService.getMonthPay(bookId, year, month, EnumPayLogType.MAINTANCE);
        model.addAttribute("payType", EnumPayLogType.MAINTANCE);
        for (EnumPayLogType type : EnumPayLogType.values()) {
            model.addAttribute(type.name(), type.getValue());
        }
        return "/manage/reward/record_list";
    }

    /**
     * 获取打赏列表页面
     * 
     * @param bookId
     * @param beginDate
     * @param endDate
     * @param year
     * @param month
     * @param pageNo
     * @param model
     * @return
     */
    @RequestMapping("/book/{bookId}/donate")
    public String manageBookDonate(@PathVariable int bookId, @RequestParam(required = false, defaultValue = "") String beginDate, @RequestParam(required = false, defaultValue = "") String endDate, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, @RequestParam(required = false, defaultValue = "1") int pageNo, Model model) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        beginDate = beginDate == null ? "" : beginDate.trim();
        endDate = endDate == null ? "" : endDate.trim();
        Date bDate = null, eDate = null;
        // An explicit begin date wins. If it is missing or fails to parse, year and month, when
        // both are non-zero, supply the first day of that month, and that date is also formatted
        // back for display.
        if (beginDate != null && !"".equals(beginDate)) {
            try {
                bDate = sdf.parse(beginDate);
            } catch (ParseException e) {
                LOGGER.error("", e);
            }
        }
        if (bDate == null && year != 0 && month != 0) {
            bDate = DateUtil.getFirstDayByMonth(year, month);
            beginDate = sdf.format(bDate);
        }
        if (endDate != null && !"".equals(endDate)) {
            try {
                eDate = sdf.parse(endDate);
            } catch (ParseException e) {
                LOGGER.error("", e);
            }
        }
        // The end bound from year and month comes from DateUtil.getFirstDayByNextMonth, so the
        // range runs from the start of the chosen month to the start of the following one.
        if (eDate == null && year != 0 && month != 0) {
            eDate = DateUtil.getFirstDayByNextMonth(year, month);
            endDate = sdf.format(eDate);
        }
        // Shows donations 100 per page for the book within the range. A null bound is passed as it
        // is.
        ResultFilter<Donate> drf = donateService.listBookDonate(bookId, bDate, eDate, 100, pageNo);
        int totalPrice = 0;
        if (drf != null) {
            for (Donate d : drf.getItems()) {
                d.setUserVO(userService.getUserVOOld(d.getUserId()));
                d.setBook(bookService.getBook(d.getBookId()));
                // Each donation's consume record supplies its price. The prices are summed as int,
                // so totalPrice covers the current page only.
                Consume consume = newMoneyService.getConsume(d.getId(), d.getEnumObjectType(), d.getUserId());
                d.setConsume(consume);
                totalPrice += consume.getPrice();
            }
        }
        // totalDonate and totalMoney both come from getBookDonateTotal(bookId), which ignores the
        // date range, so the two attributes always hold the same value.
        int totalDonate = donateService.getBookDonateTotal(bookId);
        model.addAttribute("book", objectService.getWholeBook(bookId, null, false));
        model.addAttribute("drf", drf);
        model.addAttribute("totalPrice", totalPrice);
        model.addAttribute("totalDonate", totalDonate);
        // totalCount is the number of rows on the current page, not the number of matches overall.
        model.addAttribute("totalCount", drf == null ? 0 : drf.getItems().size());
        model.addAttribute("beginDate", beginDate);
        model.addAttribute("endDate", endDate);
        model.addAttribute("totalMoney", donateService.getBookDonateTotal(bookId));
        return "/book/donate_list";
    }

    /**
     * 查询用户币币
     * 
     * @param request
     * @param m
     */
    @RequestMapping("/user/money")
    public String accountsQuery(String name, Integer userId, @RequestParam(required = false, defaultValue = "") String begindate,
            @RequestParam(required = false, defaultValue = "") String enddate, @RequestParam(required = false, defaultValue = "0") int operatorId,
            @RequestParam(required = false, defaultValue = "1") int queryType,
            @RequestParam(required = false, defaultValue = "1") int page, @RequestParam(required = false, defaultValue = "100") int pageSize,
            HttpServletRequest request, Model m) {
        begindate = begindate == null ? "" : begindate.trim();
        enddate = enddate == null ? "" : enddate.trim();
        User user = null;
        // The user is found by name first and then by userId. When both are given, the userId
        // result replaces the name result. An unknown name or id returns the 404 error view.
        if (name != null && !"".equals(name)) {
            user = userService.getAllUserByName(name);
            if (user == null)
                return EnumErrorCode.ERROR_404.getValue();
            UMoney uMoney = newMoneyService.getUserMoney(user.getId());
            m.addAttribute("balance", uMoney == null ? 0d : uMoney.getMoney());
        }
        if (userId != null && userId != 0) {
            user = userService.getUser(userId);
            if (user == null)
                return EnumErrorCode.ERROR_404.getValue();
            UMoney uMoney = newMoneyService.getUserMoney(user.getId());
            m.addAttribute("balance", uMoney == null ? 0d : uMoney.getMoney());
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date bDate = null;
        Date eDate = null;
        try {
            if (begindate != null && !"".equals(begindate)) {
                bDate = sdf.parse(begindate);
            } else {
                // A blank begin date defaults to DateUtil.getDayZeroClock(now, 0), and a blank end
                // date defaults to the current moment. A date that fails to parse is logged and
                // left null.
                bDate = DateUtil.getDayZeroClock(new Date(), 0);
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        try {
            if (enddate != null && !"".equals(enddate)) {
                eDate = sdf.parse(enddate);
            } else {
                eDate = new Date();
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        // queryType 1 lists top-ups and 2 lists consumption. Any other value adds only the search
        // echo and the operator list.
        if (queryType == 1) {
            // 充值统计
            ResultFilter<TopUp> crf = topupService.listTopUp(user == null ? 0 : user.getId(), operatorId, bDate, eDate, page, pageSize);
            for (TopUp topUp : crf.getItems()) {
                Operator op = operatorService.getOperator(topUp.getOperatorId());
                // The operator label is the cooperator's name, a space, and the operator's bank
                // name.
                topUp.setOperatorName(operatorService.getCooperator(op.getCooperatorId()).getName() + " " + op.getBankName());
                topUp.setUserVO(userService.getUserVOOld(topUp.getUserId()));
            }
            m.addAttribute("total", topupService.getTotalTopUp(user == null ? 0 : user.getId(), operatorId, bDate, eDate));
            m.addAttribute("crf", crf);
        } else if (queryType == 2) {
            // 消耗统计
            ResultFilter<Consume> crf = newMoneyService.listUserConsumeLog( user == null ? 0 : user.getId(), bDate, eDate, page, pageSize);
            for (Consume consume : crf.getItems()) {
                Object obj = objectService.getWholeObject(consume.getObjectId(), consume.getEnumObjectType());
                consume.setObject(obj);
            }

            // The total is summed over every matching row by reloading the whole range as one page
            // of Integer.MAX_VALUE, so it does not depend on the current page.
            ResultFilter<Consume> crfAll = newMoneyService.listUserConsumeLog(user == null ? 0 : user.getId(), bDate, eDate, 1, Integer.MAX_VALUE);
            int totalMTB = 0;
            for (Consume consume : crfAll.getItems()){
            	totalMTB += consume.getPrice();
            }
            m.addAttribute("totalMTB", totalMTB);
            m.addAttribute("crf", crf);
        }
        m.addAttribute("name", name);
        m.addAttribute("userId", userId);
        m.addAttribute("queryType", queryType);
        m.addAttribute("enddate", sdf.format(eDate));
        m.addAttribute("begindate", sdf.format(bDate));
        // Every operator is loaded in one page to fill the operator selector.
        ResultFilter<Operator> oprf = operatorService.listAllOperators(Integer.MAX_VALUE, 1);
        m.addAttribute("oprf", oprf);
        m.addAttribute("operatorId", operatorId);
        return "/manage/pay/accounts_list";
    }

    /**
     * 通过订单信息查询用户充值信息
     * 
     * @param name
     * @param m
     * @return
     */
    @RequestMapping("/user/order")
    public String accountsOrderQuery(@RequestParam(required = false, defaultValue = "") String name,
            @RequestParam(required = false, defaultValue = "0") int userId,
            @RequestParam(required = false, defaultValue = "0") String order,
            @RequestParam(required = false, defaultValue = "") String ordernew,
            @RequestParam(required = false, defaultValue = "false") boolean show,
            @RequestParam(required = false, defaultValue = "") String begindate,
            @RequestParam(required = false, defaultValue = "") String enddate,
            @RequestParam(required = false, defaultValue = "1") int page,
            HttpServletRequest request, Model m) {
        // Without show, the page only echoes the search fields and runs no query.
        if (!show) {
            m.addAttribute("name", name);
            m.addAttribute("order", order);
            m.addAttribute("userId", userId);
            m.addAttribute("ordernew", ordernew);
            return "/manage/pay/order_list";
        }
        begindate = begindate == null ? "" : begindate.trim();
        enddate = enddate == null ? "" : enddate.trim();
        name = name == null ? null : name.trim();
        // The order text is converted by StringUtil.str2Long. The parameter defaults to "0".
        long orderNO = StringUtil.str2Long(order);
        User user = null;
        if (name != null && !"".equals(name)) {
            // Unlike /user/money, an unknown name does not stop the request. The search continues
            // with the userId parameter instead.
            user = userService.getNormalUserByName(name);
            if (user != null) {
                UMoney uMoney = newMoneyService.getUserMoney(user.getId());
                m.addAttribute("balance", uMoney == null ? 0d : uMoney.getMoney());
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date bDate = null;
        Date eDate = null;
        try {
            // The default date range applies only when a user was found by name. Searches by order
            // number with no user therefore have no date bounds.
            if (begindate != null && !"".equals(begindate)) {
                bDate = sdf.parse(begindate);
            } else if (user != null) {
                bDate = DateUtil.getDayZeroClock(new Date(), 30);
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        try {
            if (enddate != null && !"".equals(enddate)) {
                eDate = sdf.parse(enddate);
            } else if (user != null) {
                eDate = new Date();
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        // The resolved user's id takes priority over the userId parameter. Order number, new order
        // number and dates are all passed along, with 100 rows per page.
        ResultFilter<TopUp> crf = topupService.listOrder(user == null ? userId : user.getId(), orderNO, ordernew, bDate, eDate, page, 100);
        for (TopUp topUp : crf.getItems()) {
            Operator op = operatorService.getOperator(topUp.getOperatorId());
            // A missing operator gives an empty label instead of failing.
            topUp.setOperatorName(op == null ? "" : operatorService.getCooperator(op.getCooperatorId()).getName() + " " + op.getBankName());
            topUp.setUserVO(userService.getUserVOOld(topUp.getUserId()));
        }
        m.addAttribute("crf", crf);
        m.addAttribute("name", name);
        m.addAttribute("order", order);
        m.addAttribute("ordernew", ordernew);
        m.addAttribute("userId", userId);
        // A parsed or defaulted date is reformatted for display. Otherwise the raw text is echoed
        // back.
        m.addAttribute("enddate", eDate == null ? enddate : sdf.format(eDate));
        m.addAttribute("begindate", bDate == null ? begindate : sdf.format(bDate));
        return "/manage/pay/order_list";
    }

    /**
     * 查询用户消费
     * 
     * @param name
     * @param bookId
     * @param page
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/user/consume")
    public String consumeQuery(String name, @RequestParam(required = false, defaultValue = "0") int bookId, @RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
        User user = null;
        // Purchases are listed only when a user name is given. An unknown name gives the 404 error
        // view, and without a name the page shows only the form.
        if (name != null && !"".equals(name)) {
            user = userService.getNormalUserByName(name);
            if (user == null)
                return EnumErrorCode.ERROR_404.getValue();
            // All of the user's purchases for the book are loaded in one page, and each one gets
            // its object attached.
            ResultFilter<Consume> crf = buyChapterService.listBookConsumeLog(user.getId(), bookId, Integer.MAX_VALUE, page);
            if (crf != null && crf.getItems() != null) {
                for (Consume consume : crf.getItems()) {
                    Object obj = objectService.getWholeObject(consume.getObjectId(), consume.getEnumObjectType());
                    consume.setObject(obj);
                }
            }
            m.addAttribute("crf", crf);
        }
        m.addAttribute("name", name);
        m.addAttribute("bookId", bookId);
        return "/manage/pay/consume_user_list";
    }

    /**
     * 查询用户退款信息
     * 
     * @param name
     * @param bookId
     * @param begindate
     * @param enddate
     * @param page
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/user/refund")
    public String accountsRefundQuery(String name, @RequestParam(required = false, defaultValue = "0") int bookId,
            @RequestParam(required = false, defaultValue = "") String begindate,
            @RequestParam(required = false, defaultValue = "") String enddate,
            @RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
    	
        begindate = begindate == null ? "" : begindate.trim();
        enddate = enddate == null ? "" : enddate.trim();
        name = name == null ? null : name.trim();
        User user = null;
        // An unknown name gives the 404 error view. A known name also shows the user's current
        // balance, or 0 if no balance record exists.
        if (name != null && !"".equals(name)) {
            user = userService.getNormalUserByName(name);
            if (user == null)
                return EnumErrorCode.ERROR_404.getValue();
            UMoney uMoney = newMoneyService.getUserMoney(user.getId());
            m.addAttribute("balance", uMoney == null ? 0d : uMoney.getMoney());
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date bDate = null;
        Date eDate = null;
        try {
            if (begindate != null && !"".equals(begindate)) {
                bDate = sdf.parse(begindate);
            } else if (user != null) {
                bDate = DateUtil.getDayZeroClock(new Date(), 30);
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        try {
            if (enddate != null && !"".equals(enddate)) {
                eDate = sdf.parse(enddate);
            } else if (user != null) {
                eDate = new Date();
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        // Shows refunds 100 per page for the book and the user, with user id 0 when no name was
        // given.
        ResultFilter<ObjectRefundV2> rrrf = objectRefundV2Service.listRefundV2(bookId, user == null ? 0 : user.getId(), bDate, eDate, 100, page);
        for (ObjectRefundV2 r : rrrf.getItems()) {
            // Each refund stores its object as a combined objectIt value, which WingsStrUtil
            // splits back into id and type to load the object.
            r.setObject(objectService.getObject(WingsStrUtil.getObjectId(r.getObjectIt()), WingsStrUtil.getObjectType(r.getObjectIt())));
            r.setUserVO(userService.getUserVOOld(r.getUserId()));
        }
        // The total comes from a separate service call with the same filters, so it covers every
        // page.
        m.addAttribute("total", objectRefundV2Service.getTotalRefundV2(bookId, user == null ? 0 : user.getId(), bDate, eDate));
        m.addAttribute("rrrf", rrrf);
        m.addAttribute("name", name);
        m.addAttribute("bookId", bookId);
        m.addAttribute("enddate", eDate == null ? enddate : sdf.format(eDate));
        m.addAttribute("begindate", bDate == null ? begindate : sdf.format(bDate));
        return "/manage/pay/refund_list";
    }

    @RequestMapping(value = "/xuser/consume/refund", method = RequestMethod.GET)
    public String consumeRefundPage(HttpServletRequest request, Model m) {
        // Only BOOK and CHAPTER purchases can be refunded from this page.
        List<EnumObjectType> list = new ArrayList<EnumObjectType>(2);
        list.add(EnumObjectType.BOOK);
        list.add(EnumObjectType.CHAPTER);
        m.addAttribute("elist", list);
        m.addAttribute("userId", 0);
        m.addAttribute("bookId", 0);
        m.addAttribute("objectId", 0);
        m.addAttribute("objectType", 0);
        return "/manage/pay/refund_buy";
    }

    @RequestMapping(value = "/xuser/consume/refund", method = RequestMethod.POST)
    public String consumeRefund(int userId, int objectId, byte objectType, @RequestParam(required = false, defaultValue = "0") int bookId,
            HttpServletRequest request, Model m) {
        EnumObjectType type = EnumObjectType.getEnum(objectType);
        // A positive bookId refunds every purchase the user made in that book and ignores objectId
        // and objectType. Without a bookId, a single object is refunded only when the type is
        // known and both ids are positive. refundMtb appears only when a refund was attempted.
        if (bookId > 0){
        	if (userId > 0){
                m.addAttribute("refundMtb", objectRefundV2Service.refundV2UserBuyBookAll(userId, bookId));
        	}
        } else {
            if (type != null && objectId > 0 && userId > 0) {
                m.addAttribute("refundMtb", objectRefundV2Service.refundV2UserBuy(userId, objectId, type));
            }
        }
        List<EnumObjectType> list = new ArrayList<EnumObjectType>(2);
        list.add(EnumObjectType.BOOK);
        list.add(EnumObjectType.CHAPTER);
        m.addAttribute("elist", list);
        m.addAttribute("userId", userId);
        m.addAttribute("bookId", bookId);
        m.addAttribute("objectId", objectId);
        m.addAttribute("objectType", objectType);
        return "/manage/pay/refund_buy";
    }

    /**
     * 获取作者全量数据
     * 
     * @param userId
     * @param page
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/author_money")
    public String authorMoneyList(@RequestParam(required = false, defaultValue = "0") int userId, @RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request,
            Model m) {
        // Every author's money summary is loaded in one page, and each row gets its user attached.
        ResultFilter<AuthorMoneyVO> arf = monthPayService.listAuthorMoney(userId, Integer.MAX_VALUE, 1);
        for (AuthorMoneyVO vo : arf.getItems()) {
            vo.setUserVO(userService.getUserVOOld(vo.getUserId()));
        }
        m.addAttribute("arf", arf);
        m.addAttribute("userId", userId);
        return "/manage/divide/money_list";
    }

    /**
     * 获取要具体搜索的页面.
     * 
     * @param userId
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/author_money/{userId}")
    public String authorMoneySearch(@PathVariable int userId, HttpServletRequest request, Model m) {
        // Collects the money entries listed in the descriptions of the author's cash-out records
        // whose status is PAYED, as parsed by WingsStrUtil.listMoneyDetailFromDescption.
        ResultFilter<AuthorCash> acrf = authorCashService.listAuthorCash(userId, null, null, Integer.MAX_VALUE, 1);
        List<Money> mlist = new ArrayList<Money>();
        for (AuthorCash ac : acrf.getItems()) {
            if (ac.getPayStatus() == EnumCashStatus.PAYED.getValue())
                mlist.addAll(WingsStrUtil.listMoneyDetailFromDescption(ac.getDescription()));
        }

        ResultFilter<Money> mrf = newMoneyService.listAuthorMoneyDetail(userId);
        for (Money my : mrf.getItems()) {
            my.setObject(objectService.getObject(my.getObjectId(), my.getEnumObjectType()));
            // Each paid entry whose id equals a detail row's id is added to that row's cashed
            // amount. Example: a row already showing 10.0 that appears in two paid records of 5.25
            // each ends at 20.5, rounded by get2PointRealMoney.
            for (Money m1 : mlist) {
                if (m1.getId().equals(my.getId())) {
                    my.setCashedMoney(WingsStrUtil.get2PointRealMoney(my.getCashedMoney() + m1.getMoney()));
                }
            }
        }
        m.addAttribute("mrf", mrf);
        m.addAttribute("userId", userId);
        m.addAttribute("userVO", userService.getUserVOOld(userId));
        // The remaining balance comes straight from the service and is rounded to two places for
        // display.
        m.addAttribute("leftMoney", WingsStrUtil.get2PointRealMoney(monthPayService.getAuthorMoney(userId)));
        for (EnumPayViewType e : EnumPayViewType.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        return "/manage/divide/money";
    }

    /**
     * 获取作者展开数据
     * 
     * @param userId
     * @param beginDate
     * @param endDate
     * @param show
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/author_money/detail/{userId}")
    public String authorMoneyDetail(@PathVariable int userId, @RequestParam(required = false, defaultValue = "") String beginDate,
            @RequestParam(required = false, defaultValue = "") String endDate, @RequestParam(required = false, defaultValue = "true") boolean show, HttpServletRequest request,
            Model m) {
        endDate = endDate == null ? "" : endDate.trim();
        beginDate = beginDate == null ? "" : beginDate.trim();
        m.addAttribute("userVO", userService.getUserVOOld(userId));
        double aMoney = monthPayService.getAuthorMoney(userId);
        AuthorCash cash = authorCashService.getLastAuthorCash(userId);
        // A last cash-out with no finish time is still pending, so its amount is subtracted from
        // the balance shown. Example: a balance of 300 with a pending 120 shows 180 and sets
        // applyed.
        if (cash != null && cash.getFinishTime() == null) {
            m.addAttribute("authorCash", cash);
            m.addAttribute("totalMoney", WingsStrUtil.get3PointRealMoney(aMoney - cash.getMoney()));
            m.addAttribute("applyed", true);
        } else {
            m.addAttribute("totalMoney", aMoney);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date bDate = null;
        Date eDate = null;
        try {
            if (beginDate != null && !"".equals(beginDate)) {
                bDate = sdf.parse(beginDate);
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        try {
            if (endDate != null && !"".equals(endDate)) {
                eDate = sdf.parse(endDate);
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        // Earnings are grouped by EnumPayViewType within the optional date range. A null bound is
        // passed through unchanged.
        Map<EnumPayViewType, Double> map = newMoneyService.listAuthorMoneyByType(userId, bDate, eDate);
        m.addAttribute("map", map);
        // show is always set to true here, whatever value the request sent.
        m.addAttribute("show", true);
        m.addAttribute("userId", userId);
        m.addAttribute("leftMoney", monthPayService.getAuthorMoney(userId));
        m.addAttribute("beginDate", beginDate);
        m.addAttribute("endDate", endDate);
        m.addAttribute("CASH_STATUS", EnumCashStatus.getProgresslist());
        for (EnumPayViewType e : EnumPayViewType.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        return "/manage/divide/money_detail";
    }

    /**
     * 收入/支出流水详情
     * 
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/author_money/detail/payment/{userId}")
    public String accountsQueryDetail(@PathVariable int userId, int type, @RequestParam(required = false, defaultValue = "") String begindate,
            @RequestParam(required = false, defaultValue = "") String enddate,@RequestParam(required = false, defaultValue = "") String contentSearch,
            @RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, Model m) {
        // The int is turned into text and then into a byte, so a value outside -128 to 127 throws
        // NumberFormatException.
        EnumPayViewType payType = EnumPayViewType.getEnum(Byte.valueOf("" + type));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date bDate = null;
        Date eDate = null;
        try {
            if (begindate != null && !"".equals(begindate)) {
                bDate = sdf.parse(begindate);
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        try {
            if (enddate != null && !"".equals(enddate)) {
                eDate = sdf.parse(enddate);
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        
        // Rows are filtered by view type, dates and the optional search text, 100 per page. The
        // total comes from a separate call, so it covers every page.
        ResultFilter<MoneyVO> mvrf = newMoneyService.listUserMoneyByTypeManage(userId, payType, bDate, eDate, contentSearch, 100, page);
        for (MoneyVO mv : mvrf.getItems()) {
           setObjectContent(mv);
        }
        m.addAttribute("mvrf", mvrf);
        m.addAttribute("totalMoney", newMoneyService.getTotalMoneyByType(userId, payType, bDate, eDate));
        m.addAttribute("totalCount", mvrf.getTotalCount());
        m.addAttribute("type", EnumPayViewType.getEnum(Byte.valueOf("" + type)));
        for (EnumPayViewType t : EnumPayViewType.values()) {
            m.addAttribute(t.name(), t.getValue());
        }
        Calendar.getInstance();
        ResultFilter<Operator> oprf = operatorService.listAllOperators(Integer.MAX_VALUE, 1);
        m.addAttribute("oprf", oprf);
        m.addAttribute("enddate", enddate);
        m.addAttribute("begindate", begindate);
        m.addAttribute("payType", type);
        m.addAttribute("userId", userId);
        m.addAttribute("contentSearch", contentSearch);
        // User-side view types go to the user payment template. All others go to the author
        // payment template.
        if (EnumPayViewType.isUserType(payType)) {
            return "/pay/upayment_list";
        } else {
            return "/pay/apayment_list";
        }
    }

    /**
     *分账列表页面
     * 
     * @param userId
     * @param type
     * @param show
     * @param year
     * @param month
     * @param page
     * @param model
     * @return
     */
    public String listDivide(@RequestParam(required = false, defaultValue = "0") int userId, @RequestParam(required = false, defaultValue = "0") byte type,
            @RequestParam(required = false, defaultValue = "false") boolean show, @RequestParam(required = false, defaultValue = "0") int year,
            @RequestParam(required = false, defaultValue = "0") int month, @RequestParam(required = false, defaultValue = "1") int page, Model model) {
        double total = 0d;
        if (show) {
            // With show set, the list is built from the queue type together with year and month,
            // and each row's price is added to the total.
            List<MoneyVO> list = newMoneyService.listAuthorMoneyByType(userId, EnumQueneType.getEnum(type), year, month);
            for (MoneyVO vo : list) {
                total += vo.getPrice();
                vo.setUserVO(userService.getUserVOOld(vo.getUserId()));
            }
            model.addAttribute("list", list);
        }
        model.addAttribute("total", WingsStrUtil.get3PointRealMoney(total));
        // As on the other divide pages, the default month here counts from zero.
        model.addAttribute("month", month == 0 ? Calendar.getInstance().get(Calendar.MONTH) : month);
        model.addAttribute("year", year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year);
        model.addAttribute("userId", userId);
        model.addAttribute("type", type);
        model.addAttribute("show", show);
        // Only the queue types returned by getApmentlist are offered, and their names are exposed
        // for the template.
        model.addAttribute("consumeType", EnumQueneType.getApmentlist());
        model.addAttribute("EARNINGS", EnumPayLogType.EARNINGS.getValue());
        for (EnumQueneType e : EnumQueneType.getApmentlist()) {
            model.addAttribute(e.name(), e.getValue());
        }
        model.addAttribute("eotSelect", EnumObjectType.values());
        return "/manage/divide/apayment_list";
    }

    /**
     * 账务管理主页
     * 
     * @param userId
     * @param status
     * @param beginDate
     * @param endDate
     * @param page
     * @param m
     * @return
     */
    @RequestMapping("/admin")
    public String queryMoneyPage(@RequestParam(required = false, defaultValue = "0") int userId, @RequestParam(required = false, defaultValue = "-6") byte status,
            @RequestParam(required = false, defaultValue = "") String beginDate, @RequestParam(required = false, defaultValue = "") String endDate,
            @RequestParam(required = false, defaultValue = "1") int page, Model m) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        List<PayLogUserVO> pvolist = null;
        beginDate = beginDate == null ? "" : beginDate.trim();
        endDate = endDate == null ? "" : endDate.trim();
        try {
            Date eDate = null;
            if (endDate != null && !"".equals(endDate)) {
                eDate = sdf.parse(endDate);
                eDate = DateUtil.getNextDayByDate(eDate);
            }
            // userId 0 skips the query, so the page opens with a null list. A status of -6 (the
            // default) means no status filter.
            if (userId != 0) {
                pvolist = monthPayService.listManagePayLog(userId, 0, null, status == -6 ? null : EnumPayStatus.getEnum(status), beginDate != null && !"".equals(beginDate) ? sdf
                        .parse(beginDate) : null, eDate);
            }
        } catch (ParseException e) {
            LOGGER.error("", e);
        }
        m.addAttribute("payStatus", EnumPayStatus.values());
        for (EnumPayLogType e : EnumPayLogType.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        for (EnumPayStatus e : EnumPayStatus.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        m.addAttribute("userId", userId);
        m.addAttribute("status", status);
        m.addAttribute("list", pvolist);
        m.addAttribute("beginDate", beginDate);
        m.addAttribute("endDate", endDate);
        return "/manage/pay/list";
    }

    /**
     * 用户账户管理
     * 
     * @param userId
     * @param status
     * @param beginDate
     * @param endDate
     * @param page
     * @param m
     * @return
     */
    @RequestMapping("/admin/{userId}")
    public String queryMoneyPeoplePage(@PathVariable int userId, @RequestParam(required = false, defaultValue = "-6") byte status,
            @RequestParam(required = false, defaultValue = "") String beginDate, @RequestParam(required = false, defaultValue = "") String endDate,
            @RequestParam(required = false, defaultValue = "1") int page, Model m) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        List<PayLogUserVO> pvolist = null;
        beginDate = beginDate == null ? "" : beginDate.trim();
        endDate = endDate == null ? "" : endDate.trim();
        // Same query as /admin, but the user id comes from the path and only positive ids are
        // searched.
        if (userId > 0) {
            try {
                Date eDate = null;
                if (endDate != null && !"".equals(endDate)) {
                    eDate = sdf.parse(endDate);
                    eDate = DateUtil.getNextDayByDate(eDate);
                }
                pvolist = monthPayService.listManagePayLog(userId, 0, null, status == -6 ? null : EnumPayStatus.getEnum(status), beginDate != null && !"".equals(beginDate) ? sdf
                        .parse(beginDate) : null, eDate);
            } catch (ParseException e) {
                LOGGER.error("", e);
            }
        }
        m.addAttribute("payStatus", EnumPayStatus.values());
        for (EnumPayLogType e : EnumPayLogType.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        for (EnumPayStatus e : EnumPayStatus.values()) {
            m.addAttribute(e.name(), e.getValue());
        }
        m.addAttribute("userId", userId);
        m.addAttribute("status", status);
        m.addAttribute("list", pvolist);
        m.addAttribute("beginDate", beginDate);
        m.addAttribute("endDate", endDate);
        return "/manage/pay/list";
    }

    @RequestMapping(value = "/month_pay/add", method = RequestMethod.GET)
    public String addMonthPayPage(HttpServletRequest request, Model m) {
        UserVOOld userVO = getUserVO(request);
        UserStaff staff = userService.getUserStaff(userVO.getId());
        m.addAttribute("types", EnumPayLogType.listTeacherObjs(EnumStaffPosition.getEnum(staff.getPosition())));
        // A new monthly payment starts as a REWARD for the current year and month, with the month
        // shown as 1 to 12.
        MonthPay monthPay = new MonthPay();
        monthPay.setType(EnumPayLogType.REWARD.getValue());
        m.addAttribute("mp", monthPay);
        m.addAttribute("year", Calendar.getInstance().get(Calendar.YEAR));
        m.addAttribute("month", Calendar.getInstance().get(Calendar.MONTH) + 1);
        return "/manage/pay/monthpay_edit";
    }

    /**
     * @param monthMoney
     * @param payMoney
     * @param remark
     * @param bookId
     * @param type
     * @param year
     * @param month
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/month_pay/add", method = RequestMethod.POST)
    public String addMonthPay(double monthMoney, double payMoney, String remark, int bookId, int type, int year, int month, HttpServletRequest request, Model m) {
    	if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld user = getUserVO(request);
        remark = remark == null ? "" : remark.trim();
        // The acting staff id and the current time are stored with the monthly payment. The last
        // argument is passed as null.
        monthPayService.addMonthPay(bookId, year, month, monthMoney, payMoney, EnumPayLogType.getEnum(type), user.getId(), new Date(), null);
        return "redirect:/manage/divide";
    }

    /**
     * 编辑月度打款
     * 
     * @param mid
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/month_pay/{mid}/edit", method = RequestMethod.GET)
    public String editMonthPayPage(@PathVariable int mid, HttpServletRequest request, Model m) {
        // The form's year and month come from the stored payMonth, with one added because Calendar
        // months count from zero.
        MonthPay monthPay = monthPayService.getMonthPay(mid);
        UserVOOld userVO = getUserVO(request);
        UserStaff staff = userService.getUserStaff(userVO.getId());
        m.addAttribute("types", EnumPayLogType.listTeacherObjs(EnumStaffPosition.getEnum(staff.getPosition())));
        m.addAttribute("mp", monthPay);
        Calendar c = Calendar.getInstance();
        c.setTime(monthPay.getPayMonth());
        m.addAttribute("year", c.get(Calendar.YEAR));
        m.addAttribute("month", c.get(Calendar.MONTH) + 1);
        return "/manage/pay/monthpay_edit";
    }

    /**
     * 更新用户充值金币
     * 
     * @param orderId
     * @param money
     * @param request
     * @param model
     * @return
     */
    @RequestMapping(value = "/update/money", method = RequestMethod.GET)
    public String updateTopUpMoney(long orderId, double money, HttpServletRequest request, Model model) {
        UserVOOld userVO = getUserVO(request);
        // 只有指定的账号可以操作
        if (userVO.getId() == 17 || userVO.getId() == 1042732 || userVO.getId()==3525796) {
            topupService.updateTopUpMoney(orderId, money);
        } else {
            return null;
        }
        return "/manage/pay/topup_update";
    }

    /**
     * 获取手动充值页面
     * 
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/money/topup", method = RequestMethod.GET)
    public String getTopupUpdatePage(HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        return "/manage/pay/topup_update";
    }

    /**
     * 手动充值开始
     * 
     * @param orderId
     * @param money
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/money/topup", method = RequestMethod.POST)
    public String TopupUpdateAction(String tid, long orderId, double money, String dealTime, HttpServletRequest request, Model m) {
    	// The order type and channel order id come from cookies read by WeiDuConstats and are
    	// passed into the crediting call.
    	byte orderType = WeiDuConstats.getOrderCookie(request);
        int channelOrderId = WeiDuConstats.getWeiDuCookie(request);
        // dealTime must be 24-hour yyyyMMddHHmmss. If it fails to parse, the ParseException is
        // thrown before the service call, so nothing is credited.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        LOGGER.warn(dealTime);
        dealTime = dealTime == null ? "" : dealTime.trim();
        try {
            boolean isSuccess = topupService.updateTopUplog4Manual(orderId, money, tid, "", sdf.parse(dealTime), 3, channelOrderId, orderType);
            // The operation log entry is written only after a successful credit. It records the
            // staff id, the order number, the amount and the third-party transaction id.
            if (isSuccess) {
                UserVOOld user = getUserVO(request);
                StringBuffer buffer = new StringBuffer();
                buffer.append("userId为:[" + user.getId() + "]为订单号:[" + orderId + "]手动充值:[" + money + "]");
                buffer.append("第三方交易号为:[" + tid + "]");
                operateService.addOperation(user.getId(), 0, EnumObjectType.TOPUP, EnumOperationType.RECHAGE_MANUALLY, buffer.toString());
            }
        } catch (ParseException e) {
            LOGGER.error("", e);
        }
        return "/manage/pay/topup_update";
    }

    /**
     * 获取手动取消充值页面
     * 
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/money/cancle", method = RequestMethod.GET)
    public String getTopupCalclePage(HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        return "/manage/pay/topup_cancle";
    }

    /**
     * 手动取消充值开始
     * 
     * @param orderId
     * @param remark
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/money/cancle", method = RequestMethod.POST)
    public String TopupCancleAction(long orderId, String remark, HttpServletRequest request, Model m) {
        UserVOOld userVO = getUserVO(request);
        try {
            // A failed cancellation is only logged, and the same page is shown either way.
            topupService.cancleTopUp(orderId, userVO.getId(), remark);
        } catch (LegionException e) {
            LOGGER.error("", e);
        }
        return "/manage/pay/topup_cancle";
    }

    @RequestMapping(value = "/money/allCash", method = RequestMethod.POST)
    public String setAllCash(int authorId, HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld userVO = getUserVO(request);
        // Files cash-out requests for the author in one batch, recorded under the acting staff
        // member.
        authorCashService.batapplyCash(authorId, userVO.getId());
        return "redirect:/manage/paylog/list";
    }

    @RequestMapping(value = "/rejectPassedSec/{paglogId}", method = RequestMethod.GET)
    public String rejectPassedSecCash(@PathVariable int paglogId, HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        UserVOOld userVO = getUserVO(request);
        try {
            // A LegionException from the rejection returns the 500 error view instead of
            // redirecting.
            newMoneyService.rejectPassedSecInspectPay(paglogId, userVO.getId());
        } catch (LegionException e) {
            return EnumErrorCode.ERROR_500.getValue();
        }
        return "redirect:/manage/paylog/list";
    }

    /**
     * 重算用户和作者币
     * 
     * @return
     */

    @RequestMapping("/money/reset/")
    public String resetQuery(HttpServletRequest request, Model m) {
        return "/manage/divide/consume_list";
    }

    @RequestMapping("/money/reset/user/")
    public String userMoneyReset(int userId, HttpServletRequest request, Model m) {
        newMoneyService.resetUserMoney(userId);
        return "redirect:/manage/money/reset/";
    }

    @RequestMapping("/money/reset/author/")
    public String authorMoneyReset(int authorId, HttpServletRequest request, Model m) {
        // 重算作者币
        try {
            // A failed recalculation is logged, and the user is still redirected to the reset
            // page.
            newMoneyService.resetAuthorMoney(authorId);
        } catch (LegionException e) {
            LOGGER.error("", e);
        }
        return "redirect:/manage/money/reset/";
    }

    /**
     * 充值接口走势
     * 
     * @return
     */
    @RequestMapping("/money/operator/")
    public String operatorQuery(@RequestParam(required = false) String beginDate,
            @RequestParam(required = false) String endDate,
            HttpServletRequest request, Model m) {
        List<OperatorMoneyVO> list = null;
        double totalMoney = 0d;
        double realBi = 0d;
        Date bTime = null, eTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The defaults are set whenever StringUtil.strNull flags either date. Each non-null
        // parameter is then parsed and replaces its default. An empty string fails to parse and
        // falls back to the same default.
        if (StringUtil.strNull(beginDate) || StringUtil.strNull(endDate)) {
            bTime = DateUtil.getMonthFirstDayByDate(new Date());
            eTime = DateUtil.getNextZeroDate(new Date());
        }
        if (beginDate != null) {
            try {
                bTime = sdf.parse(beginDate);
            } catch (ParseException e) {
                bTime = DateUtil.getMonthFirstDayByDate(new Date());
                LOGGER.error("", e);
            }
        }
        if (endDate != null) {
            try {
                eTime = sdf.parse(endDate);
            } catch (ParseException e) {
                eTime = DateUtil.getNextZeroDate(new Date());
                LOGGER.error("", e);
            }
        }
        // Each row adds to the two totals and gets its operator attached. The cooperator is
        // attached only when the operator exists.
        list = newMoneyService.listTopupMoneyByOperator(bTime, eTime);
        for (OperatorMoneyVO vo : list) {
            Operator operator = operatorService.getOperator(vo.getOperatorId());
            totalMoney += vo.getTotalMoney();
            realBi += vo.getRealBi();
            vo.setOperator(operator);
            if (operator != null) {
                vo.setCooperator(operatorService.getCooperator(operator.getCooperatorId()));
            }
        }
        m.addAttribute("list", list);
        m.addAttribute("totalMoney", totalMoney);
        m.addAttribute("realBi", realBi);
        // Defaulted dates are shown through DateUtil.getDate, and explicit dates are echoed back
        // as typed.
        m.addAttribute("beginDate", StringUtil.strNull(beginDate) ? DateUtil.getDate(bTime) : beginDate);
        m.addAttribute("endDate", StringUtil.strNull(endDate) ? DateUtil.getDate(eTime) : endDate);
        return "/manage/money/operator_list";
    }

    @RequestMapping("/money/operatorByMonth/")
    public String operatorQueryByMonth(@RequestParam(required = false) String beginDate,
            @RequestParam(required = false) String endDate,
            HttpServletRequest request, Model m) {
        endDate = endDate == null ? "" : endDate.trim();
        beginDate = beginDate == null ? "" : beginDate.trim();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        List<OperatorMoneyVO> list = null;
        double totalMoney = 0d;
        int realBi = 0;
        try {
            Date eDate = null;
            if (endDate != null && !"".equals(endDate)) {
                eDate = sdf.parse(endDate);
                eDate = DateUtil.getNextDayByDate(eDate);
            }
            // The monthly breakdown uses the same bounds as the financial page: a null begin date
            // when blank, and an end date passed through getNextDayByDate.
            list = newMoneyService.listTopupMoneyByOperatorByMonth(beginDate != null && !"".equals(beginDate) ? sdf.parse(beginDate) : null, eDate);
            for (OperatorMoneyVO vo : list) {
                totalMoney += vo.getTotalMoney();
                realBi += vo.getRealBi();
            }
        } catch (ParseException e) {
            LOGGER.error("", e);
        }
        // Only the first page of 10 cooperators is loaded for the column headers.
        List<Cooperator> cooperatorList = operatorService.listAllCooperator(10, 1).getItems();
        m.addAttribute("cooperList", cooperatorList);
        m.addAttribute("list", list);
        m.addAttribute("totalMoney", totalMoney);
        m.addAttribute("realBi", realBi);
        m.addAttribute("beginDate", beginDate);
        m.addAttribute("endDate", endDate);
        return "/manage/money/operator_list_month";
    }

    /**
     * 获取paypal验证页面
     * 
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/money/paypal", method = RequestMethod.GET)
    public String paypalVerfiyPage(HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        return "/manage/pay/paypal_update";
    }

    /**
     * paypal验证
     * 
     * @param tid
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/money/paypal", method = RequestMethod.POST)
    public String paypalVerfiy(HttpServletRequest request, String tid, Model m) {

    	// Checks a transaction with PayPal's Payment Data Transfer: it posts cmd=_notify-synch
    	// with the transaction id and the configured identity token, and reads back a status line
    	// followed by key=value lines.
    	byte orderType = WeiDuConstats.getOrderCookie(request);
        int channelOrderId = WeiDuConstats.getWeiDuCookie(request);
        System.currentTimeMillis();
        try {
            String authToken = ConfigService.getStaticConfig(EnumConfigType.COOPERATION, "paypal.auth_token");
            String txToken = tid;
            String charset = ConfigService.getStaticConfig(EnumConfigType.COOPERATION, "paypal.charset");
            String query = "cmd=_notify-synch&tx=" + txToken + "&at=" + authToken;

            // post back to PayPal system to validate
            URL u = new URL(ConfigService.getStaticConfig(EnumConfigType.COOPERATION, "paypal.return_verfiy_url"));
            URLConnection uc = u.openConnection();

            // setDoOutput makes the connection send a request body, so the query goes out as a
            // form POST.
            uc.setDoOutput(true);
            uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PrintWriter pw = new PrintWriter(uc.getOutputStream());
            pw.println(query);
            // Closing the writer finishes the body before the response is read.
            pw.close();
            BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            // The first response line is the verdict, for example SUCCESS. The remaining lines
            // hold the transaction fields.
            String res = in.readLine();

            String lineStr = null;
            Map<String, String> resmap = new HashMap<String, String>();

            while ((lineStr = in.readLine()) != null) {
                // Lines are split on "=" and only the first two parts are kept, so "a=b=c" gives
                // the key a and the value b. Lines without "=" are skipped. Values are decoded
                // with the configured charset by getPaypalStr.
                String[] split = lineStr.split("=");
                if (split.length >= 2) {

                    resmap.put(split[0], getPaypalStr(split[1], charset));
                }
            }
            in.close();

            // process validation results
            String paymentStatus = resmap.get("payment_status");
            String paymentAmount = resmap.get("mc_gross");
            String paymentCurrency = resmap.get("mc_currency");
            String invoice = resmap.get("invoice");
            String txnId = resmap.get("txn_id");
            String receiverEmail = resmap.get("receiver_email");
            String paymentDate = resmap.get("payment_date");
            // English locale so that month and zone names in payment_date parse whatever the
            // server's default locale is.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss MMM d,yyyy z", Locale.ENGLISH);

            LOGGER.warn("paypal return status:" + res);
            if (res.equals("SUCCESS")) {
                if ("Completed".equals(paymentStatus)) {
                    // Money is credited only for a completed payment in USD to the configured
                    // business account. Any other receiver is logged as an error.
                    if (ConfigService.getStaticConfig(EnumConfigType.COOPERATION, "paypal.business").equals(receiverEmail) && paymentCurrency.equals("USD")) {
                        // PayPal's invoice field carries the top-up order id, so a value that is
                        // not a number throws NumberFormatException, which is caught below.
                        TopUp temp = topupService.getTopUp(Long.parseLong(invoice));
                        if (temp != null) {
                            // 只处理尚未更新过的订单
                            if (temp.getUpdateTime() == null || temp.getUpdateTime().getTime() == 0) {
                                // Credits the gross amount and stores the transaction id together
                                // with the whole response map as JSON. Because of the update-time
                                // check above, a second check of the same order credits nothing.
                                topupService.updateTopUplog(temp.getId(), Double.valueOf(paymentAmount), txnId, Jaskson.toJsonString(resmap), sdf.parse(paymentDate), 3,channelOrderId, orderType);
                            }
                        }
                    }else{
                        // if business email is not your business email
                        // consider it as an invalid transaction
                        LOGGER.error(res + "notify : receiverEmail :" + receiverEmail+"___tnid:"+txToken);
                    }
                }
            } else if (res.equals("INVALID")) {
                // log for investigation
                LOGGER.error(res + " notify: " + txToken);
            } else {
                // error
                LOGGER.error(res + " notify: " + txToken);
            }
        } catch (UnsupportedEncodingException e) {
            // Every failure is logged and printed, and the same page is shown, so the operator
            // sees no error message.
            LOGGER.error(" notify: " + e.getCause());
            e.printStackTrace();
        } catch (MalformedURLException e) {
            LOGGER.error(" notify: " + e.getCause());
            e.printStackTrace();
        } catch (IOException e) {
            LOGGER.error(" notify: " + e.getCause());
            e.printStackTrace();
        } catch (NumberFormatException e) {
            LOGGER.error(" notify: " + e.getCause());
            e.printStackTrace();
        } catch (ParseException e) {
            LOGGER.error(" notify: " + e.getCause());
            e.printStackTrace();
        }
        return "/manage/pay/paypal_update";
    }

    /**
     * 获取tenpay验证页面
     * 
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/money/tenpay", method = RequestMethod.GET)
    public String tenpayVerfiyPage(HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        return "/manage/pay/tenpay_update";
    }

    /**
     * tenpay验证
     * 
     * @param orderId
     * @param tid
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/money/tenpay", method = RequestMethod.POST)
    public String tenpayVerfiy(HttpServletRequest request, String orderId, String tid, Model m) {
        // At least one of orderId and tid must be non-empty. Otherwise the 500 error view is
        // returned.
        if ((orderId == null || "".equals(orderId)) && (tid == null || "".equals(tid)))
            return EnumErrorCode.ERROR_500.getValue();
        byte orderType = WeiDuConstats.getOrderCookie(request);
        int channelOrderId = WeiDuConstats.getWeiDuCookie(request);
        String retcode, trade_state, trade_mode, order_no, trade_no, time_end, key;
        int total_fee, discount;
        key = ConfigService.getStaticConfig(EnumConfigType.COOPERATION, "tenpay.key");
        try {
            // Builds a signed order query: init, then the merchant key, the query gateway, the
            // partner id, and whichever identifiers were supplied.
            RequestHandler queryReq = new RequestHandler(null, null);
            TenpayHttpClient httpClient = new TenpayHttpClient();
            ClientResponseHandler queryRes = new ClientResponseHandler();
            queryReq.init();

            // --------------------------------------------------------------------
            // 设置密钥
            // --------------------------------------------------------------------
            queryReq.setKey(key);

            // ----------------------------------------
            // 设置支付网关
            // ----------------------------------------
            queryReq.setGateUrl("https://gw.tenpay.com/gateway/normalorderquery.xml");

            // -----------------------------
            // 设置请求参数
            // -----------------------------
            queryReq.setParameter("partner", ConfigService.getStaticConfig(EnumConfigType.COOPERATION, "tenpay.partner")); // 商户号
            // A non-null but empty identifier is still sent, for example out_trade_no="" when only
            // tid was filled in.
            if (orderId != null)
                queryReq.setParameter("out_trade_no", orderId);
            if (tid != null)
                queryReq.setParameter("transaction_id", tid);

            // ----------------------------------------
            // 设置通信参数
            // ----------------------------------------
            httpClient.setTimeOut(5);

            // 设置请求内容
            String requestURL = queryReq.getRequestURL();
            httpClient.setReqContent(requestURL);

            // 后台调用
            if (httpClient.call()) {
                // 设置结果参数
                queryRes.setContent(httpClient.getResContent());
                // The response gets the same key so that isTenpaySign can check its signature.
                queryRes.setKey(key);

                // 获取返回参数
                retcode = queryRes.getParameter("retcode");
                trade_state = queryRes.getParameter("trade_state");
                trade_mode = queryRes.getParameter("trade_mode");
                order_no = queryRes.getParameter("out_trade_no");
                trade_no = queryRes.getParameter("transaction_id");
                // A missing total_fee or discount makes Integer.valueOf throw
                // NumberFormatException, which skips both the credit and the log entry below.
                total_fee = Integer.valueOf(queryRes.getParameter("total_fee"));
                discount = Integer.valueOf(queryRes.getParameter("discount"));
                time_end = queryRes.getParameter("time_end");
                // Pattern for the time_end value that is passed to both service calls.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                // 判断签名及结果
                if (queryRes.isTenpaySign() && "0".equals(retcode) && "0".equals(trade_state) && "1".equals(trade_mode)) {
                    TopUp temp = topupService.getTopUp(Long.parseLong(order_no));
                    if (temp != null) {
                        // 只处理尚未更新过的订单
                        if (temp.getUpdateTime() == null || temp.getUpdateTime().getTime() == 0) {
                            // The amount is (total_fee + discount) / 100. Example: 990 and 10 give
                            // 10.0. As with PayPal, orders that already have an update time are
                            // skipped.
                            topupService.updateTopUplog(temp.getId(), Double.valueOf(total_fee + discount) / 100, trade_no, "", sdf.parse(time_end), 3, channelOrderId, orderType);
                        }
                    }
                }
                // 记录查询结果
                topupService.addTopUpFailureLog(StringUtil.str2Long(order_no), 0, Double.valueOf(total_fee), trade_no, 2, "", sdf.parse(time_end));
            }
        } catch (NumberFormatException e) {
            LOGGER.error("", e);
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("", e);
        } catch (ParseException e) {
            LOGGER.error("", e);
        } catch (Exception e) {
            LOGGER.error("", e);
        }

        return "/manage/pay/tenpay_update";
    }

    /**
     * 获取alipay验证页面
     * 
     * @param request
     * @param m
     * @return
     */
    @RequestMapping(value = "/money/alipay", method = RequestMethod.GET)
    public String alipayVerfiyPage(HttpServletRequest request, Model m) {
        if (!isLogin(request))
            return EnumErrorCode.ERROR_403.getValue();
        return "/manage/pay/alipay_update";
    }

    /**
     * 查看作品的购买记录
     * 
     * @param request
     * @param model
     * @return
     */
    @RequestMapping("/book/{bookId}/purchase")
    public String getPurchaseByDate(@PathVariable int bookId, @RequestParam(required = false, defaultValue = "") String date, HttpServletRequest request, Model model) {
        Book book = objectService.getWholeBook(bookId, null, false);
        // An empty date is replaced by the value from DateUtil.getDateY_M_D, so the page always
        // queries a specific day.
        if("".equals(date)){
            date = DateUtil.getDateY_M_D();
        }
        // Hourly purchase data comes as a JSON array from an HTTP endpoint. Each element's hour
        // and mtb values are kept as an Integer pair for the chart.
        JsonNode jsonNode = StringUtil.getJsonNodeFromUrl(
                "http://m.reader.example/analytics/ajax/purchase/book?bookId="+bookId+"&time="+date);
        Iterator<JsonNode> nodes = jsonNode.elements();
        List<Integer[]> list = new ArrayList<Integer[]>();
        while(nodes.hasNext()){
            JsonNode node = nodes.next();
            Integer[] r = {node.get("hour").intValue(),node.get("mtb").intValue()};
            list.add(r);
        }
        model.addAttribute("list",list);
        // The book's overall total comes from rankService, shown next to the hourly figures.
        int bookPrice = rankService.getBookTotalCS(book.getId());
        model.addAttribute("bookPrice",bookPrice);
        model.addAttribute("book",book);
        model.addAttribute("date",date);
        model.addAttribute("flagAuthor",true);
        return "/book/purchase_hour";
    }

    /**
     * 查看月度分润列表
     *
     * @param request
     * @param model
     * @return
     */
    @RequestMapping("/monthpay/list")
    public String getPurchaseByDate11(@RequestParam(required = false, defaultValue = "1") int type, HttpServletRequest request, Model model) {

        // Every monthly payment of the chosen type is listed with fixed filter arguments, on the
        // view named list_del.
        List<MonthPay> list = monthPayService.listMonthPay(EnumPayLogType.getEnum(type), 0, 2014, 0);
        model.addAttribute("list",list);
        return "/manage/divide/list_del";
    }
    /**
     * 设置全量无限包分润
     * @param bookId
     * @param year
     * @param month
     * @param request
     * @param model
     * @return
     */
    @RequestMapping(value = "/allwuxian", method = RequestMethod.POST)
    public String setWuxianMoney(@RequestParam(required = false, defaultValue = "0") int bookId, @RequestParam(required = false, defaultValue = "0") int year,
                            @RequestParam(required = false, defaultValue = "0") int month, HttpServletRequest request, Model model) {
        if (!isLogin(request)){
            return EnumErrorCode.ERROR_403.getValue();
        }
        UserVOOld user = getUserVO(request);
        if (year == 0 || month == 0){
            return EnumErrorCode.ERROR_404.getValue();
        }
        // This action only records an operation entry with the book id and the operation's own
        // description, then redirects to the wuxian pay log list.
        operateService.addOperation(user.getId(), bookId, EnumObjectType.BOOK,EnumOperationType.ADD_WUXIAN_BOOK_PAYLOG, EnumOperationType.ADD_WUXIAN_BOOK_PAYLOG.getDesc());
        model.addAttribute("consumeBookId", bookId);
        model.addAttribute("year", year);
        model.addAttribute("month", month);
        return "redirect:/manage/wuxian/paylog/list";
    }
}
