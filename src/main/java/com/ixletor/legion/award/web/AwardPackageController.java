/*
 * Answers /wx/award/pack/draw by checking that the requested userId belongs to the user logged in
 * through the cookie, then asking the grant service to add an award package for that user and
 * returning the result as a one-entry map under "status".
 */
package com.ixletor.legion.award.web;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.award.service.AwardGrantService;
import com.ixletor.legion.utils.CookieUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/wx/award")
public class AwardPackageController {
    @Resource
    private IUserService userService;

    @Resource
    private AwardGrantService awardGrantService;

    @RequestMapping(value = "/pack/draw")
    @ResponseBody
    public Object getPackDetail(@RequestParam(defaultValue = "0", required = false) int userId, HttpServletRequest request) {

        int status;
        UserVOOld userVO = CookieUtil.getLoginUser(request, userService);

        // A missing userId defaults to 0 and gives status 0, as does no login or a login whose id
        // differs from the request, so one user cannot draw for another.
        if (userId == 0 || userVO == null || userVO.getId() != userId) {
            status = 0;
        } else {
            User user = userService.getUser(userId);
            // A loaded user whose id is 0 is rejected like a missing one.
            if(user != null && user.getId() != 0 ) {
                // The int from the grant service becomes the status unchanged.
                status = awardGrantService.addUserAwardPackage(user, 1, 1);
            } else {
                status = 0;
            }
        }

        Map<String, Integer> map = new HashMap<>();
        map.put("status" , status);

        return map;
    }
}
