/*
 * Serves the current partner's pages under /weidulm/: the dashboard, material browsing and
 * preview, channels, pay and order statistics, withdrawals and account forms. It also serves a raw
 * HTML dump and a JPEG rendering of a short's content. Each handler starts from the user returned
 * by the inherited getweiDulmUser(request), queries services by that user's id, and fills the
 * Spring Model for a view name. The @ModelAttribute method runs before every handler and stores a
 * reloaded user under "user"; index and payout store it again after their own reload. Material
 * preview and image rendering share getImgStr to collect src values and rewrite those without a
 * jpg or png marker.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.material.entity.MaterialIntroducer;
import com.ixletor.legion.material.service.MaterialIntroducerService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelGroup;
import com.ixletor.legion.weidulm.entity.OrderStat;
import com.ixletor.legion.weidulm.entity.WeiDuUserAccount;
import com.ixletor.legion.weidulm.entity.WeiDuWithdraw;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.enums.EnumAccountStatus;
import com.ixletor.legion.weidulm.enums.EnumPlatform;
import com.ixletor.legion.weidulm.enums.EnumWithRawType;
import com.ixletor.legion.weidulm.service.WeiDuUserService;
import com.ixletor.legion.weidulm.vo.WeiDuQueryVo;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.writing.book.entity.Content;

import gui.ava.html.image.generator.HtmlImageGenerator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/weidulm/")
@Controller
public class WIndexController extends WingsBaseController {

    @Resource
    WeiDuUserService weiDuUserService;
    @Resource
    MaterialIntroducerService materialIntroducerService;

    /**
     * Runs before every handler in this controller. When getweiDulmUser returns null, "user" is
     * set to null; otherwise the user is reloaded by id so the view sees stored fields rather than
     * the object getweiDulmUser returned.
     */
    @ModelAttribute
    public void user(HttpServletRequest request, Model model) {
        WeiDulmUser weiDulmUser = getweiDulmUser(request);
        if(weiDulmUser !=null){
            int userId = weiDulmUser.getId();
            weiDulmUser = weiDuUserService.getById(userId);
        }
        model.addAttribute("user", weiDulmUser);
    }

    @RequestMapping(value = "index")
    public String index(Model model, HttpServletRequest request, HttpServletResponse response) {
        // Unlike user(), this handler assumes a current user exists; a null here throws on getId.
        WeiDulmUser weiDulmUser = getweiDulmUser(request);
        int userId= weiDulmUser.getId();
        weiDulmUser=weiDuUserService.getById(userId);
        WeiDuWithdraw weiDuWithdraw = new WeiDuWithdraw();
        weiDuWithdraw.setUserId(weiDulmUser.getId());
        // The withdrawal list is filtered by this user id and status -1, and the first page of 7
        // rows is fetched. The argument order (filter, pageSize, pageNo) matches the call in
        // payout.
        weiDuWithdraw.setStatus(-1);
        ResultFilter<WeiDuWithdraw> weiDuWithdrawResultFilter = weiDuAccountService.list(weiDuWithdraw, 7, 1);
        model.addAttribute("weiDuWithdrawResultFilter", weiDuWithdrawResultFilter);

        int count = channelService.countChannel(weiDulmUser.getId());
        model.addAttribute("channelcount", count);
        List list = orderStatService.indexStat(userId);
        model.addAttribute("list", list);
        model.addAttribute("user", weiDulmUser);
        return "/weidulm/index";
    }


    @RequestMapping(value = "material")
    public String material(Model model, HttpServletRequest request, HttpServletResponse response, WeiDuQueryVo weiDuQueryVo) {
        WeiXinRecommend weiXinRecommend = new WeiXinRecommend();
        weiXinRecommend.setSite(EnumRecommendSiteType.WEIDULIANMEN.getValue());
        ResultFilter<WeiXinRecommend> recommendResultFilter = weiXinRecommendService.weidulm(weiDuQueryVo);
        model.addAttribute("recommend", recommendResultFilter);
        // Sort falls back to EnumBookSortType.getSrot(4) when no group is given; a given group is
        // narrowed with byteValue before the lookup.
        if (weiDuQueryVo.getGroup() != null) {
            model.addAttribute("sort", EnumBookSortType.getSrot(weiDuQueryVo.getGroup().byteValue()));
        } else {
            model.addAttribute("sort", EnumBookSortType.getSrot(4));
        }
        // ff encodes the finished filter for the view as three states: true gives 1, false gives
        // 0, and an absent parameter gives -1.
        if (weiDuQueryVo.getFinished() != null) {
            model.addAttribute("ff", weiDuQueryVo.getFinished() ? 1 : 0);
        } else {
            model.addAttribute("ff", -1);
        }
        return "/weidulm/material";
    }

    /**
     * Writes the short's content HTML straight to the response with the introducer's text
     * appended. bot stays empty when the recommend has no introducer id or the introducer is not
     * found.
     */
    @RequestMapping(value = "content")
    @Deprecated
    public void content(int id, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The header is set before anything is written to the response.
        response.setHeader("Content-type", "text/html;charset=UTF-8");
        WeiXinRecommend recommend = weiXinRecommendService.getObjById(id);
        Shorte shorte = shortService.getShort(recommend.getShorteId());
        Content content = contentService.getContent(shorte.getContentId());
        String bot="";
        if (recommend.getIntroducerId() != null) {
            MaterialIntroducer introducer = materialIntroducerService.getById(recommend.getIntroducerId());
            bot= introducer==null?"":introducer.getContent();
        }
        response.getWriter().write(content.getValue()+bot);
    }

    /**
     * Lists the user's channels, filtered by the optional name, alongside the user's channel
     * groups from channelGroupService.list. Every EnumPlatform value is also passed under the key
     * "platfrom".
     */
    @RequestMapping("channel")
    public String channel(Model model, HttpServletRequest request, HttpServletResponse response, String name) {
        WeiDulmUser weiDulmUser = getweiDulmUser(request);
        ResultFilter<Channel> channelResultFilter = channelService.getByUserId(weiDulmUser.getId(), -1, name);
        ResultFilter<ChannelGroup> channelGroupResultFilter = channelGroupService.list(1, 10, new ChannelGroup().setwId(weiDulmUser.getId()));

        model.addAttribute("platfrom", EnumPlatform.values());
        model.addAttribute("channelGroups", channelGroupResultFilter);
        model.addAttribute("channels", channelResultFilter);
        return "/weidulm/channel";
    }

    @RequestMapping("notice")
    public String notice() {
        return "/weidulm/notice";
    }

    /**
     * When startTime is blank, both ends default to today in yyyy/MM/dd, so an empty form shows a
     * single-day report. endTime is only defaulted together with startTime.
     */
    @RequestMapping("paydetail")
    public String paydetail(Model model, HttpServletRequest request, HttpServletResponse response, String startTime, String endTime) {
        WeiDulmUser weiDulmUser = getweiDulmUser(request);
        if (startTime == null || startTime.equals("")) {
            String date = DateUtil.format(new Date(), "yyyy/MM/dd");
            startTime = date;
            endTime = date;
        }
        // paydetail returns a raw Map. Its "group" entry becomes channelGroups and its "channel"
        // entry becomes channels.
        Map map = orderStatService.paydetail(weiDulmUser.getId(), startTime, endTime);
        model.addAttribute("channelGroups", map.get("group"));
        model.addAttribute("channels", map.get("channel"));
        setTime(startTime,endTime,model);
        return "/weidulm/paydetail";
    }

    /**
     * Shows order rows for one channel in the date range. Each row is enriched with its channel,
     * owner, channel order, top-up person and, when found, the book.
     */
    @RequestMapping("orderdetail")
    public String orderdetail(int channelId, Model model, HttpServletRequest request, HttpServletResponse response, String startTime, String endTime) {
        WeiDulmUser weiDulmUser = getweiDulmUser(request);
        if (startTime == null || startTime.equals("")) {
            String date = DateUtil.format(new Date(), "yyyy/MM/dd");
            startTime = date;
            endTime = date;
        }
        List<OrderStat> orderStats = orderStatService.orderDetail3(channelId, startTime, endTime);
        // Ownership check per row: the first row whose userId differs from the current user's id
        // ends the request with a redirect to index. Any rows already enriched are discarded, and
        // an empty result passes with no check.
        for (OrderStat orderStat : orderStats) {
            if (orderStat.getUserId() != weiDulmUser.getId()) {
                return "redirect:/weidulm/index";
            }
            orderStat.setChannel(channelService.getById(orderStat.getChannelId()));
            orderStat.setWeiDulmUser(weiDuUserService.getById(orderStat.getUserId()));
            // getChannelOrder must be non-null after this call, because the next lookup reads its
            // bookId.
            orderStat.setChannelOrder(channelService.getChannelOrderById(orderStat.getId().getOrderId()));
            orderStat.setTopupPerson(weiDuTopUpService.getTopUpPersonByOrderId(orderStat.getId().getOrderId(),startTime,endTime));
            // The channel order's bookId is used as a WeiXinRecommend id, and the book comes from
            // that recommend's itemId. When there is no recommend, the row keeps no book.
            WeiXinRecommend weiXinRecommend = weiXinRecommendService.getObjById(orderStat.getChannelOrder().getBookId());
            if(weiXinRecommend!=null)
                orderStat.setBook(bookService.getBook(weiXinRecommend.getItemId()));
        }
        model.addAttribute("orderVos", orderStats);
        setTime(startTime,endTime,model);
        return "/weidulm/orderdetail";
    }

    /**
     * Echoes the range back to the form with dashes turned into slashes, so input shaped like
     * yyyy-MM-dd shows as yyyy/MM/dd, like the default. Both callers in this class fill a blank
     * startTime first, so they always reach the else branch.
     */
    private void setTime(String startTime, String endTime, Model model) {
        if(startTime==null ||startTime.equals("")){
            String date = DateUtil.format(new Date(), "yyyy/MM/dd");
            model.addAttribute("startTime", date);
            model.addAttribute("endTime", date);
        }else {
            model.addAttribute("startTime", startTime.replace("-","/"));
            model.addAttribute("endTime", endTime.replace("-","/"));
        }
    }

    /**
     * Shows a page of the user's withdrawals (pageNo defaults to 1 and pageSize to 7) plus every
     * payout account with the approved status.
     */
    @RequestMapping("payout")
    public String payout(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam(defaultValue = "1") int pageNo, @RequestParam(defaultValue = "7") int pageSize) {
        WeiDulmUser weiDulmUser = getweiDulmUser(request);
        WeiDuWithdraw weiDuWithdraw = new WeiDuWithdraw();
        weiDuWithdraw.setUserId(weiDulmUser.getId());
        weiDuWithdraw.setStatus(-1);
        ResultFilter<WeiDuWithdraw> weiDuWithdrawResultFilter = weiDuAccountService.list(weiDuWithdraw, pageSize, pageNo);
        model.addAttribute("weiDuWithdrawResultFilter", weiDuWithdrawResultFilter);

        WeiDuUserAccount weiDuUserAccount = new WeiDuUserAccount();
        weiDuUserAccount.setWeId(weiDulmUser.getId());
        weiDuUserAccount.setStatus(EnumAccountStatus.审核通过.getVal());
        // Integer.MAX_VALUE as the page size with page 1 fetches every matching account in a
        // single page.
        ResultFilter<WeiDuUserAccount> weiDuUserAccountResultFilter = weiDuAccountService.listUserAccount(weiDuUserAccount, Integer.MAX_VALUE, 1);
        model.addAttribute("userAccount", weiDuUserAccountResultFilter);
        // This reload overwrites the "user" attribute that user() already set.
        weiDulmUser = weiDuUserService.getById(weiDulmUser.getId());
        model.addAttribute("user", weiDulmUser);
        return "/weidulm/payout";
    }


    @RequestMapping("payreceive")
    public String payreceive(Model model, HttpServletRequest request, HttpServletResponse response) {
        WeiDulmUser weiDulmUser = getweiDulmUser(request);
        // Users whose type is not 2 are redirected to accounts/verifyid before any receiving
        // accounts are shown.
        if (weiDulmUser.getType() != 2) {
            return "redirect:/weidulm/accounts/verifyid";
        }
        model.addAttribute("withtype", EnumWithRawType.values());
        WeiDuUserAccount weiDuUserAccount = new WeiDuUserAccount();
        weiDuUserAccount.setWeId(weiDulmUser.getId());
        // Only accounts with status 4 are listed, at most 100, since the second argument is the
        // page size as in payout.
        weiDuUserAccount.setStatus(4);
        ResultFilter<WeiDuUserAccount> resultFilter = weiDuAccountService.listUserAccount(weiDuUserAccount, 100, 1);
        model.addAttribute("accounts", resultFilter);
        return "/weidulm/payreceive";
    }



    /**
     * Preview page for one recommend: its short's content with the introducer text appended and
     * image sources rewritten, plus the user's channels and channel groups.
     */
    @RequestMapping("viewMaterial")
    public String viewMaterial(int id, Model model, HttpServletRequest request, HttpServletResponse response) {
        WeiDulmUser weiDulmUser = getweiDulmUser(request);
        WeiXinRecommend weiXinRecommend = weiXinRecommendService.getObjById(id);
        // A missing recommend yields an empty view name instead of this page.
        if (weiXinRecommend == null) {
            return "";
        }
        Integer sId = weiXinRecommend.getShorteId();
        Shorte shorte = shortService.getShort(sId);
        Content content = contentService.getContent(shorte.getContentId());
        model.addAttribute("shorte", shorte);
        String contentS = content.getValue();
        String bottom="";
        if (weiXinRecommend.getIntroducerId() != null) {
            MaterialIntroducer introducer = materialIntroducerService.getById(weiXinRecommend.getIntroducerId());
             bottom= introducer==null?"":introducer.getContent();
        }
        contentS+=bottom;
        // Any src lacking both substrings jpg and png gets @.jpg appended; for example, x.jpeg
        // becomes x.jpeg@.jpg, because jpeg does not contain jpg. String.replace changes every
        // occurrence in the HTML, so a src listed twice is suffixed twice.
        List<String> imgs=getImgStr(contentS);
        for(String img:imgs){
            if(!img.contains("jpg")&&!img.contains("png")){
                contentS=contentS.replace(img,img+"@.jpg");
            }
        }
        model.addAttribute("content", contentS);
        model.addAttribute("bookId", weiXinRecommend.getItemId());
        model.addAttribute("chapterId", weiXinRecommend.getChapterId());
        model.addAttribute("recommend", weiXinRecommend.getName());
        model.addAttribute("recommendId", weiXinRecommend.getId());
        // An empty name is passed here, where channel() forwards the request's name instead.
        ResultFilter<Channel> channelResultFilter = channelService.getByUserId(weiDulmUser.getId(), -1, "");
        ResultFilter<ChannelGroup> channelGroupResultFilter = channelGroupService.list(1, 100, new ChannelGroup().setwId(weiDulmUser.getId()));
        model.addAttribute("channelGroups", channelGroupResultFilter);
        model.addAttribute("channels", channelResultFilter);
        return "/weidulm/viewMaterial";
    }

    /**
     * Parses the HTML with jsoup and returns the src value of every element that has one, in
     * document order, so script or iframe sources are included alongside images. Each value is
     * also printed to standard output. The values are the raw attribute text, which lets callers
     * feed them to String.replace on the same HTML. Empty input gives an empty list.
     */
    public static List getImgStr(String htmlStr) {
        List list=new ArrayList();
        Document document= Jsoup.parse(htmlStr);
        Elements element=document.getElementsByAttribute("src");
        Iterator<Element> elements=element.iterator();
        while(elements.hasNext()){
            Element element1=elements.next();
            String string=element1.attr("src");
            list.add(string);
            System.out.println(string);
        }
        return list;
    }


    /**
     * View-only handlers for the account pages; usermsg also supplies the withdrawal types.
     */
    @RequestMapping("login")
    public String login() {
        return "/weidulm/accounts/login";
    }

    @RequestMapping("usermsg")
    public String usermsg(Model model) {
        model.addAttribute("withtype", EnumWithRawType.values());
        return "/weidulm/accounts/userMsg";
    }
    @RequestMapping("register")
    public String register() {
        return "/weidulm/accounts/register";
    }

    @RequestMapping("channelmsg")
    public String channelmsg() {
        return "/weidulm/accounts/channelmsg";
    }

    @RequestMapping("getpw")
    public String getpw() {
        return "/weidulm/accounts/getpassword";
    }

    /**
     * Renders the short's content HTML to a JPEG and writes it to the response. It applies the
     * same image-source rewrite as viewMaterial but adds no introducer text. The image is fully
     * encoded into a byte array before anything is written, so a rendering or encoding failure
     * throws before the response body starts.
     */
    @RequestMapping("imgs")
    public void qr(int id,HttpServletResponse response, HttpServletRequest request, Model model) throws Exception{
        Shorte shorte=shortService.getShort(id);
        Content content=contentService.getContent(shorte.getContentId());
        String contentS = content.getValue();
        List<String> imgs=getImgStr(contentS);
        for(String img:imgs){
            if(!img.contains("jpg")&&!img.contains("png")){
                contentS=contentS.replace(img,img+"@.jpg");
            }
        }

        response.setHeader("Content-Type", "image/jpeg");
        HtmlImageGenerator imageGenerator = new HtmlImageGenerator();
        imageGenerator.loadHtml(contentS);
        BufferedImage bufferedImage = imageGenerator.getBufferedImage();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bufferedImage, "jpeg", out);
        byte[] b = out.toByteArray();
        response.getOutputStream().write(b);
        response.getOutputStream().close();
    }

}
