/*
 * Serves the spread-channel recharge pages: a top-up page with balance and payment operators,
 * Alipay and WeiFuTong WAP order creation that redirects to the payment provider, a return page
 * that checks whether the top-up was credited, and a QR code image endpoint. Every user-facing
 * handler first resolves the user through the inherited getUserVO with the site parameter. A null
 * user sends the request to an error page, except on the top-up page, where it gives a zero
 * balance and no charge-user flag. The return page prefers a return URL read from memcached under
 * a per-user key and deletes it after use, so that URL applies once.
 */
package com.ixletor.legion.spread.web.controller;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.pay.service.IWeiFuTongPayService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.spread.service.SpreadPayService;
import com.ixletor.legion.utils.MatrixToImageWriter;
import com.ixletor.legion.utils.weixin.InitializeVoucherEntity;
import com.ixletor.legion.weixin.service.IWeiXinSpreadOperatorService;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/sp/accounts")
public class SpreadPayController extends SpreadUserCheckController {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpreadPayController.class);

    @Resource
    private MobileBaseService mobileBaseService;

    @Resource
    private IUserService userService;

    @Resource
    private IShelfService shelfService;


    @Resource
    private INewMoneyService newMoneyService;

    @Resource
    private IWeiXinSpreadOperatorService weiXinSpreadOperatorService;


    @Resource
    private ISpyMemcachedService spyMemcachedService;
    @Resource
    private SpreadPayService spreadPayService;

    @Resource
    private ITopUpService topUpService;
    @Resource
    private IWeiFuTongPayService weiFuTongPayService;


    /**
     * Renders the top-up page. Without a user, isChargeUser is false and balances is 0 instead of
     * failing. The scheme-8 operator map is narrowed to the entry whose Operator id is 15, so the
     * page offers just that operator.
     */
    @RequestMapping(value = {"/pay"}, method = {RequestMethod.GET, RequestMethod.POST})
    public String pay(HttpServletRequest request,
                      HttpServletResponse response,
                      ModelMap model,
                      @RequestParam(required = false, defaultValue = "") String site,
                      @RequestParam(required = false, defaultValue = "0") int liveId,
                      @RequestParam(required = false, defaultValue = "/sp/i") String backUrl) {
        model.put("site", site);
        model.put("liveId", liveId);
        UserVOOld userVO = getUserVO(request, response, site);
        model.put("backUrl", backUrl);
        model.put("isChargeUser", null == userVO ? false : userService.isChargeUser(userVO.getId()));
        int balances = null == userVO ? 0 : newMoneyService.getAccountBalances(userVO.getId());
        model.put("balances", balances);
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        model.put("valiate", true);
        map = weiXinSpreadOperatorService.getSpreadOperatorsBySchemeIdFromCache(8);
        Map<Object, Object> map3 = new LinkedHashMap<Object, Object>();
        Set<Object> set = map.keySet();
        Iterator<Object> it = set.iterator();
        for (; it.hasNext(); ) {
            // Keys are cast to Operator, so a key of another type throws ClassCastException; the
            // filtered copy keeps the source map's iteration order.
            Operator o = (Operator) it.next();
            if (o.getId() == 15) {
                map3.put(o, map.get(o));
            }
        }
        // When no operator with id 15 exists, the page falls back to the whole scheme-8 map.
        if (null == map3 || map3.isEmpty()) {
            map3 = weiXinSpreadOperatorService.getSpreadOperatorsBySchemeIdFromCache(8);
        }
        model.put("maps", map3);
        return "/spread/accounts/pay/topup_detail";
    }

    /**
     * Return page after a recharge. The view is ok only when the top-up record named by
     * sp_trade_no exists with realMoney above zero; otherwise, including on any exception, it is
     * fail.
     */
    @RequestMapping(value = {"/pay_ok"})
    public String payOK(HttpServletRequest request,
                        HttpServletResponse response,
                        ModelMap model,
                        String sp_trade_no,
                        String r3_Amt,
                        @RequestParam(required = false, defaultValue = "") String site,
                        @RequestParam(required = false, defaultValue = "/sp/i") String backUrl) {
        model.put("site", site);
        model.put("trade_no", sp_trade_no);
        model.put("r3_Amt", r3_Amt);
        UserVOOld user = this.getUserVO(request, response, site);
        if (null == user) {
            return "/spread/error/500";
        }
        try {
            // A cached return URL, when present and non-blank, overrides the backUrl parameter and
            // is deleted, so a later return falls back to the parameter.
            String backURLKey = "WEIXING_RECHARGE_BACKURL" + user.getId();
            Object objBKUrl = spyMemcachedService.get(backURLKey);
            if (objBKUrl != null && StringUtils.isNotBlank(objBKUrl.toString())) {
                backUrl = objBKUrl.toString();
                spyMemcachedService.delete(backURLKey);
            }
            // Only the leading slash is removed, e.g. the default /sp/i becomes sp/i; replaceFirst
            // reads / as a regex, which matches the literal character.
            if (backUrl.startsWith("/")) {
                backUrl = backUrl.replaceFirst("/", "");
            }
            model.put("backUrl", backUrl);
            Thread.sleep(1000);
            // A null or non-numeric sp_trade_no makes Long.valueOf throw NumberFormatException,
            // which the catch below turns into the fail view; an interrupt during the one-second
            // pause ends the same way.
            TopUp topUp = topUpService.getTopUp(Long.valueOf(sp_trade_no));
            /* 如果充值有效，跳转到 支付成功页面 */
            if (null != topUp && topUp.getRealMoney() > 0) {
                return "/spread/accounts/pay/ok";
            }
            return "/spread/accounts/pay/fail";
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return "/spread/accounts/pay/fail";
    }

    /**
     * 创建支付宝原生支付订单。
     *
     * @param amount   充值金额
     * @param backUrl  回调地址
     * @param site    来源渠道
     */
    @RequestMapping(value = {"/alipay/new_order"})
    public String alipayNewOrder(HttpServletRequest request, HttpServletResponse response, ModelMap model, String amount, @RequestParam(required = false, defaultValue = "i") String backUrl,
                                 @RequestParam(required = false, defaultValue = "") String site) {
        // The result is a Spring redirect view name. With no user it redirects to the 500 page
        // carrying site. Otherwise it records a top-up log, passing 14 as the second argument with
        // the parsed amount, and appends the URL that createAlipayOrder builds from the new log's
        // id. When saveTopUplog returns null nothing is appended and the bare prefix is returned.
        String url = "redirect:";
        UserVOOld user = getUserVO(request, response, site);
        if (null == user) {
            url += "/sp/error/500?site=" + site;
        } else {
            double money = StringUtil.str2Double(amount);
            TopUp temp = topUpService.saveTopUplog(user.getId(), 14, money);
            if (temp != null) {
                url += spreadPayService.createAlipayOrder(Long.toString(temp.getId()), money, backUrl, site);
            }
        }
        return url;
    }

    /**
     * 获得微信扫码的转化的二维码图片供用户扫描
     */
    @RequestMapping(value = {"/qrcode/get"})
    public void getWxQrcode(HttpServletRequest request, HttpServletResponse response, String keycode) {
        // Writes nothing at all when keycode is missing or empty.
        if (keycode == null || "".equals(keycode)) {
            return;
        }
        ServletOutputStream stream = null;
        try {
            // Edge length in pixels of the square image. msize overrides it but is capped at 2000,
            // so msize=5000 gives 2000; a non-numeric msize is logged and leaves 280.
            int size = 280;
            String msize = request.getParameter("msize");
            if (msize != null && !"".equals(msize.trim())) {
                try {
                    size = Math.min(Integer.valueOf(msize), 2000);
                } catch (NumberFormatException e) {
                    LOGGER.error("", e);
                }
            }
            stream = response.getOutputStream();
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix m = writer.encode(keycode, BarcodeFormat.QR_CODE, size, size);
            // Encoding and writing failures are only logged, so the client may receive an empty or
            // partial body.
            MatrixToImageWriter.writeToStream(m, "JPEG", stream);
        } catch (WriterException | IOException e) {
            LOGGER.error("", e);
        } finally {
            // The stream is flushed and closed whether or not the image was written.
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    LOGGER.error("", e);
                }
            }
        }
    }

    /**
     * create WeiFuTong WAP order
     */
    @RequestMapping(value = {"/wxpay/new_order"})
    public String wxpayNewOrder(HttpServletRequest request, HttpServletResponse response, ModelMap model, String amount, String backUrl,
                                @RequestParam(required = false, defaultValue = "") String site) {
        // Falls back to redirecting to the top-up page with the same site and backUrl when no
        // WeiFuTong order is produced; with no user it renders the 500 view directly instead of
        // redirecting.
        model.put("site", site);
        String returnUrl = "redirect:/sp/accounts/pay?site=" + site + "&backUrl=" + backUrl;
        UserVOOld userVo = getUserVO(request, response, site);
        if (null == userVo) {// 没有取到用户就立即转到提示页面
            return "/spread/error/500";
        }
        // amount is converted with Double.valueOf, so a missing or non-numeric value throws and is
        // not caught here; 15, backUrl and site pass straight through to the service.
        InitializeVoucherEntity order4Wap = weiFuTongPayService.creatWeiFutongOrder4Wap(request, Double.valueOf(amount), userVo.getId(),
                15, backUrl, site);
        if (order4Wap != null) {
            // On success the browser is sent to the pay info URL the order carries.
            returnUrl = "redirect:" + order4Wap.getPayInfo();
        }
        return returnUrl;
    }

}
