package com.ixletor.legion.live.web.api;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.utils.CookieUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/kuaima_closed")
public class KuaiMaClosedBetaController {

    @Resource
    private IUserService userService;

    /**
     * 测试登录/退出
     * 
     * @param request
     * @param response
     * @param ol true:登录, false:清除登录
     * @return
     */
    @RequestMapping(value = "/login", method = { RequestMethod.GET, RequestMethod.POST })
    public Object refreshCache(HttpServletRequest request, HttpServletResponse response,
            @RequestParam(required = false, defaultValue = "true") boolean ol) {
        PageResult pr = new PageResult();
        if (ol) {
            String userId = "10";

            CookieUtil.clearUser(request, response);

            User user = null;
            UserThirdpart userThirdpart = null;
            if (userThirdpart == null) {
                userService.login(user.getId(), request, response);
            } else {
                user = userService.login(userThirdpart.getUserId(), request, response);
            }
            System.out.println("===========================" + user.getId());
            UserVOOld userVOOld = userService.getUserVOOld(user.getId());
            request.setAttribute("LOGIN_USER", userVOOld);

        } else {
            CookieUtil.clearUser(request, response);
        }

        pr.setStatus(PageResult.STATUS.SUCCESS);
        return pr;
    }

}
