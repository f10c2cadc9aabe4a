/*
 * Handles partner calls under /open/user/ that link an author, looked up by name within a fixed
 * set of cp ids, to a local user and a team. check returns a bare boolean. bound either creates or
 * links an author for a new mobile number, or upgrades an existing mobile user to a writer. It
 * relies on userService, teamService, topUpService and ticketService inherited from
 * WingsBaseController, and @ResponseBody writes each return value straight to the response.
 */
package com.ixletor.legion.accounts.web.controller.ajax;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.activity.entity.Team;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.api.EnumThirdpartType;

import java.net.URLDecoder;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户相关的对外开放的接口
 */
@Controller
@RequestMapping("/open/user/")
public class UserOpenApiContoller extends WingsBaseController {
    Logger logger = LoggerFactory.getLogger(UserOpenApiContoller.class);

    /**
     * 根据作者名检查作者是否已加入团队
     * 
     * @param authorName
     * @param cpId
     */
    @RequestMapping("check")
    @ResponseBody
    public Object check(String authorName, int cpId) {
        // The author lookup searches only cp ids 1, 2, 3, 4 and 7. The result is false when no
        // user matches, and true only when teamService finds a team for that user.
        int[] cpIds = { 1, 2, 3, 4, 7 };
        User user = userService.getUserByCp(authorName, cpIds);
        if(user == null){
        	return false;
        }
        Team team =  teamService.getTeam(user.getId());
        if (team != null) {
            return true;
        }
        return false;
    }

    @RequestMapping("bound")
    @ResponseBody
    /**
     * 绑定电话
     * @param mobile
     * @param userId
     * @return
     */
    public Object bound(String mobile, String userId, String authorName, String cpId, Integer type, String iconUrl) {
        // A non-empty iconUrl is URL-decoded as UTF-8; if decoding throws, the raw value is kept.
        if(iconUrl != null && !"".equals(iconUrl)){
        	 try {
				iconUrl = URLDecoder.decode(iconUrl,"utf-8");
        	 } catch (Exception e) {
			}
        }
        System.out.println(iconUrl);
        logger.error("param=[" + mobile + "_" + userId + "_" + authorName + "_" + cpId);
        PageResult pageResult = new PageResult();
        try {
            // type selects the flow: 1 handles a mobile number that is not yet registered, and 2
            // handles an existing mobile user. Any other value skips both and returns an empty
            // PageResult. A null type throws on unboxing, which is caught below and reported as
            // FAILED.
            int[] cpIds = { 1, 2, 3, 4, 7 };
            if (type == 1) {
                User user1 = userService.getUserByMobile(mobile);
                // An already registered mobile makes type 1 fail, and the reply names the account
                // that holds it.
                if (user1 != null) {
                    pageResult.setStatus(PageResult.STATUS.FAILED);
                    pageResult.put("msg", "该手机号已注册");
                    pageResult.put("authorName", user1.getName());
                    return pageResult;
                }

                if (user1 != null && user1.getType() == EnumUserType.WRITER.getValue()) {
                    pageResult.setStatus(PageResult.STATUS.SUCCESS);
                    pageResult.put("msg", "已认真成功");
                    pageResult.put("authorName", user1.getName());
                    return pageResult;
                }

                // If no author with this name exists among the cp ids, one is created with the cp
                // type mapped from the numeric cpId. Then the partner user id is bound, the mobile
                // is added as a third-party record and a team is created.
                User user = userService.getUserByCp(authorName, cpIds);
                if (user == null) {
                    // 如果此时用户不存在，则新建用户
                    user = userService.creatCPAuthor(authorName, EnumPartnerBookType.getValyeByMotie(StringUtil.str2Int(cpId)));
                    userService.setIcon(user, iconUrl);
                }
                userService.boundCpUserId(user.getId(), StringUtil.str2Int(userId));
                userService.addThirdpartUser(user.getId(), mobile, EnumThirdpartType.MOBILE, 0);
                teamService.addTeam(user.getId());

                // 设置头像
                userService.setIcon(user, iconUrl);
                pageResult.setStatus(PageResult.STATUS.SUCCESS);
                pageResult.put("msg", "认证成功");
                return pageResult;
            } else if (type == 2) {
                User user = userService.getUserByMobile(mobile);

                if (user == null) {
                    pageResult.setStatus(PageResult.STATUS.FAILED);
                    pageResult.put("msg", "手机号不存在");

                    return pageResult;
                }

                // A mobile user who is already a writer gets SUCCESS with no changes.
                if (user.getType() == EnumUserType.WRITER.getValue()) {
                    pageResult.setStatus(PageResult.STATUS.SUCCESS);
                    pageResult.put("msg", "已认真成功");
                    return pageResult;
                }

                User userAuhtor = userService.getUserByCp(authorName, cpIds);
                // When an author with this name exists, the mobile user's third-party record is
                // moved to the author, with intValue keeping the old user id. The author gets a
                // ticket sized by the mobile user's total top-ups, and the team is added for the
                // mobile user.
                if (userAuhtor != null) {
                    UserThirdpart userThirdpart = userService.getThirdpartUser(user.getId());
                    userThirdpart.setIntValue(user.getId());
                    userThirdpart.setUserId(userAuhtor.getId());
                    userService.updateThirdpartUser(userThirdpart);

                    // 设置头像
                    userService.setIcon(user, iconUrl);

                    int total = topUpService.getTotalTopUpMTB(user.getId());
                    pageResult.setStatus(PageResult.STATUS.SUCCESS);
                    ticketService.addTicket(userAuhtor.getId(), total, new Date(), DateUtil.getDayZeroClock(new Date(), -30), null);
                    teamService.addTeam(user.getId());
                    pageResult.put("msg", "认证成功");

                    return pageResult;
                }

                // With no matching author, the mobile user itself is renamed, given the cp type,
                // upgraded to writer and bound to the partner user id.
                user.setName(authorName);

                pageResult.put("msg", "认证成功");
                user.setCpId(EnumPartnerBookType.getValyeByMotie(StringUtil.str2Int(cpId)));
                userService.updateUser(user);
                // 用户修改为作家
                userService.addUserAuthor(user.getId(), "", mobile, "", EnumUserType.WRITER);

                userService.boundCpUserId(user.getId(), StringUtil.str2Int(userId));
                pageResult.setStatus(PageResult.STATUS.SUCCESS);
                // 设置头像
                userService.setIcon(user, iconUrl);
                return pageResult;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            pageResult.put("msg", "异常错误");
            pageResult.setStatus(PageResult.STATUS.FAILED);
        }
        // Reached after a caught exception or when type is neither 1 nor 2.
        return pageResult;
    }

}
