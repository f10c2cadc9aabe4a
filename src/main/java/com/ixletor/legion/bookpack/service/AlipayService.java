/*
 * Charges a renewal through a user's signed Alipay withholding agreement. askAliToPay first checks
 * the stored agreement locally, then confirms it with Alipay through validSignInfo. It then
 * records a top-up and a new subscription row and submits the withholding payment. Every remote
 * call goes through AlipaySubmit.buildRequest, and its reply is read as XML by parseXml. If the
 * result is unknown or still in process, one follow-up trade query decides the outcome.
 */
package com.ixletor.legion.bookpack.service;

import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.entity.UserSignedInfo;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.util.AlipaySubmit;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AlipayService {

    private static final Logger logger = LoggerFactory.getLogger(AlipayService.class);
    @Resource
    private ITopUpService topUpService;
    @Resource
    private BookPackService bookPackService;
    @Resource
    private UserSignedInfoService userSignedInfoService;
    @Resource
    private UserBookpackService userBookpackService;


    /**
     * Returns true only when Alipay reports the charge as paid, either at once or on the follow-up
     * query. The top-up and subscription rows are written before the charge is sent, so they exist
     * even when this returns false.
     */
    public boolean askAliToPay(UserBookpack old) throws Exception{
        int userId = old.getUid();
        UserSignedInfo info = userSignedInfoService.findById(old.getSignInfoId());
        // Only agreements in NORMAL status are charged. A null status also stops here, because the
        // constant is the receiver of equals.
        if (!"NORMAL".equals(info.getStatus()))
            return false;
        long now = new Date().getTime();
        // The current time must lie between the sign time and the invalid time. Outside that
        // window the agreement is marked STOP and saved, so later runs stop at the status check
        // above.
        if (now < info.getSignTime().getTime() || now >info.getInvalidTime().getTime()) {
            logger.info("签约过期");
            info.setStatus("STOP");
            userSignedInfoService.updateUserSignedInfo(info);
            return false;
        }

        // When Alipay returns no agreement number, the invalid time is also set to now, which
        // closes the window for any later check.
        if (!validSignInfo(info)) {
            logger.info("签约验证无效");
            info.setInvalidTime(new Date());
            info.setStatus("STOP");
            userSignedInfoService.updateUserSignedInfo(info);
            return false;
        }

        // The top-up id saved next becomes out_trade_no in both requests below, which ties
        // Alipay's trade to this record.
        int operatorId = 3;// 支付宝签约
        /*保存充值信息记录*/
        TopUp topUp = topUpService.saveTopUplog(userId, operatorId, old.getBuyPrice());

        // 记录本次续费的订购
        userBookpackService.addUserBookpack(old.getSid(), userId, old.getBuyMonths(),
                old.getBuyPrice(), topUp.getId(), 1,1, old.getSignInfoId(), 1);
        BookPack bookPack = bookPackService.findById(old.getSid());

        Map<String, String> sParaTemp = new HashMap<>();
        sParaTemp.put("service", "alipay.acquire.createandpay");
        sParaTemp.put("partner", "YOUR_ALIPAY_PARTNER_ID");
        sParaTemp.put("_input_charset", "utf-8");
        sParaTemp.put("out_trade_no", topUp.getId() + "");
        if (bookPack != null)
            sParaTemp.put("subject", bookPack.getName() + "-包月");
        else
            sParaTemp.put("subject", "书包");
        sParaTemp.put("product_code", "GENERAL_WITHHOLDING");
        // The charged amount is the same buyPrice recorded in the top-up and the new subscription
        // row.
        sParaTemp.put("total_fee", old.getBuyPrice() + "");
        sParaTemp.put("agreement_info", "{\"agreement_no\":\"" + info.getAgreementNo() + "\"}");
        sParaTemp.put("notify_url", "http://m.bookstore.example/bookpack/auto_alipay/pay/notify");
        String result = AlipaySubmit.buildRequest("", "",sParaTemp);
        logger.info(result);
        Document doc = parseXml(result);
        //是否成功
        if ("T".equals(AlipaySubmit.selectNodeText("//alipay/is_success", doc))) {
            // An immediate paid result is success. UNKNOWN and in-process lead to a query. Any
            // other result code is failure.
            if ("ORDER_SUCCESS_PAY_SUCCESS".equals(AlipaySubmit.selectNodeText("//alipay/response/alipay/result_code", doc)))
                return true;//代扣成功
            else if ("UNKNOWN".equals(AlipaySubmit.selectNodeText("//alipay/response/alipay/result_code", doc)) ||
                    "ORDER_SUCCESS_PAY_INPROCESS".equals(AlipaySubmit.selectNodeText("//alipay/response/alipay/result_code", doc))) {//结果未知或处理中，查询交易状态
                // The query identifies the trade by Alipay's trade_no from the first reply
                // together with the same out_trade_no.
                String trade_no = AlipaySubmit.selectNodeText("//alipay/response/alipay/trade_no", doc);
                sParaTemp = new HashMap<>();
                sParaTemp.put("service", "alipay.acquire.query");
                sParaTemp.put("partner", "YOUR_ALIPAY_PARTNER_ID");
                sParaTemp.put("_input_charset", "utf-8");
                sParaTemp.put("out_trade_no", topUp.getId() + "");
                sParaTemp.put("trade_no", trade_no); //支付宝交易凭证号
                result = AlipaySubmit.buildRequest("", "",sParaTemp);
                doc = parseXml(result);
                System.out.println("pay_query_result: " + result);
                String trade_status = AlipaySubmit.selectNodeText("//alipay/response/alipay/trade_status", doc);
                // Only TRADE_FINISHED or TRADE_SUCCESS counts as paid. Any other status falls
                // through to the final false.
                if ("TRADE_FINISHED".equals(trade_status) || "TRADE_SUCCESS".equals(trade_status)) {
                    return true;
                }
            } else {//失败
                return false;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Asks Alipay for the agreement by Alipay user id, sending the local record id as
     * external_sign_no. The agreement is valid only when is_success is T and a non-empty
     * agreement_no comes back.
     */
    private boolean validSignInfo(UserSignedInfo info) throws Exception {
        Map<String, String> sParaTemp = new HashMap<>();
        sParaTemp.put("service", "alipay.dut.customer.agreement.query");
        sParaTemp.put("partner", "YOUR_ALIPAY_PARTNER_ID");
        sParaTemp.put("_input_charset", "utf-8");
        sParaTemp.put("product_code", "GENERAL_WITHHOLDING_P");
        sParaTemp.put("alipay_user_id", info.getAlipayUserId() + "");
        sParaTemp.put("scene", "INDUSTRY|DIGITAL_MEDIA");
        sParaTemp.put("external_sign_no", info.getId() + "");
        String result = AlipaySubmit.buildRequest("", "",sParaTemp);
        System.out.println("result: " + result);
        Document doc = parseXml(result);
        // is success
        if ("T".equals(AlipaySubmit.selectNodeText("//alipay/is_success", doc))) {
            // has agreement_no
            String agreement_no = AlipaySubmit.selectNodeText("//alipay/response/userAgreementInfo/agreement_no", doc);
            if (agreement_no == null || agreement_no.equals(""))
                return  false;
            else
                return true;
        }
        return false;
    }

    // 解析接口返回的XML，禁止DOCTYPE以防外部实体
    private static Document parseXml(String xml) throws Exception {
        SAXReader reader = new SAXReader();
        // With this feature set, any DOCTYPE makes read throw, so entities declared in a reply are
        // never resolved.
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return reader.read(new StringReader(xml));
    }

    /**
     * Runs the agreement query outside Spring with the injected services left null. This works
     * only because validSignInfo uses none of them.
     */
    public static void main(String[] args) throws Exception {
        UserSignedInfo info = new UserSignedInfo();
        info.setId(106);
        info.setAgreementNo("AGREEMENT_NO_PLACEHOLDER");
        info.setAlipayUserId(2088002064387721L);
        boolean f = new AlipayService().validSignInfo(info);
        System.out.println(f);
    }
}
