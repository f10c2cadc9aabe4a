/*
 * JSON endpoints under three path prefixes for a time-limited team activity: activating rewards,
 * joining a team, ranking teams and members, binding a bank account and withdrawing. Each handler
 * reports through a PageResult status and validation messages; a LegionException supplies the
 * description sent back. activate and join first call checkTime against a cutoff computed once at
 * class load. The services used here, such as ticketService, teamMemberService and
 * withdrawService, are not declared in this class and come from WingsBaseController.
 */
package com.ixletor.legion.activity.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.UserAccountExtend;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.activity.entity.Team;
import com.ixletor.legion.activity.entity.TeamMember;
import com.ixletor.legion.activity.vo.TeamVo;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.mobile.mobile.entity.MobileCode;
import com.ixletor.legion.money.entity.MotieTicketV2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/m/ajax/activity/team/","/wx/ajax/activity/team/","/app/ajax/activity/team/"})
public class AjaxTeamController extends WingsBaseController {

    // Cutoff in epoch milliseconds. The static block sets it from fixed calendar fields in the JVM
    // default time zone. The milliseconds field keeps whatever value getInstance returned, because
    // set does not clear it.
    public static long last =0;

    static {
        Calendar cal = Calendar.getInstance();
        cal.set(2017,1,12,23,00,00);
        last = cal.getTime().getTime();
    }

    // Once the current time is past last, marks pageResult as LINK, adds an expiry message and
    // returns true. Callers then return pageResult at once.
    public boolean checkTime(PageResult pageResult){
        long current = System.currentTimeMillis();
        if(current>last){
            pageResult.setStatus(PageResult.STATUS.LINK);
            pageResult.addValid("","活动已过期");
            return true;
        }
        return false;
    }

    // ticketService.activate returns a count. For type 2 the count is scaled by 0.01 and rounded
    // half-up to two places, so 1234 becomes 12.34; any other type reports the raw count.
    @RequestMapping("activate")
    public Object activateRadPacket(HttpServletRequest request,byte type){
        PageResult pageResult = new PageResult();
        try{
            if(checkTime(pageResult)){
                return pageResult;
            }
            UserVOOld userVOOld = getUserVO(request);
            int count =  ticketService.activate(userVOOld.getId(), type);
            pageResult.setStatus(PageResult.STATUS.SUCCESS);
            if(type==2){
                BigDecimal bd = new BigDecimal(count*0.01);
                bd= bd.setScale(2,BigDecimal.ROUND_HALF_UP);
                pageResult.put("total",bd.doubleValue());
            }else{
                pageResult.put("total",count);
            }
        }catch (LegionException e){
            // The error's code value and description become the validation entry, and the status
            // is set to FAILED.
            pageResult.addValid(e.getInfo().getValue(),e.getInfo().getDesc());
            pageResult.setStatus(PageResult.STATUS.FAILED);
        }
        return pageResult;
    }

    @RequestMapping("join")
    public Object joinTeam(HttpServletRequest request,int userId,String inviterId){
        UserVOOld userVOOld =  getUserVO(request);
        PageResult pageResult = new PageResult();
        if(checkTime(pageResult)){
            return pageResult;
        }
       // Increments a per-user counter under the TEAMSERVICE prefix. Only a call that sees 1 goes
       // on, and any call that sees a higher count gets a retry message.
       int c = jedisCacheService.incr(EnumJedisPrefixType.TEAMSERVICE,userVOOld.getId()+"");
        if(c>1){
            pageResult.setStatus(PageResult.STATUS.FAILED);
            pageResult.addValid("msg","请稍后再试");
            return pageResult;
        }
        try{
            Integer id = null;
            // A null or empty inviterId leaves the inviter null; any other value is converted by
            // decryption.
            if(inviterId!=null && !"".equals(inviterId)){
                id = decryption(inviterId);
            }
            // The caller's id, the userId parameter and the decoded inviter id are passed in that
            // order.
            MotieTicketV2 ticketV2 = teamMemberService.joinTeam(userVOOld.getId(),userId,id);
            pageResult.setStatus(PageResult.STATUS.SUCCESS);
            // Reports the ticket total scaled by 0.01 and rounded half-up to two places, as
            // activate does.
            BigDecimal bd = new BigDecimal(ticketV2.getTotal()*0.01);
            bd= bd.setScale(2,BigDecimal.ROUND_HALF_UP);
            pageResult.put("total",bd.doubleValue());
        }catch (LegionException e){
            pageResult.setStatus(PageResult.STATUS.FAILED);
            pageResult.addValid("",e.getInfo().getDesc());
        }
        return pageResult;
    }

    @RequestMapping("rank")
    public PageResult rank(BaseQueryVo queryVo, Integer type, HttpServletRequest request,Integer authorId){
        PageResult pageResult = new PageResult();
        try{
            List<TeamVo> teamVos = new ArrayList<TeamVo>();
            if(type == 1){
                ResultFilter<Team>  teamResultFilter = teamService.getRank(queryVo.getPageNo(),queryVo.getPageSize(),null,1);
                // Flattens each Team into a TeamVo holding its number as count plus its user's
                // name and small icon URL.
                for(Team team:teamResultFilter.getItems()){
                    TeamVo t = new TeamVo();
                    t.setCount(team.getNumber());
                    t.setName(team.getUser().getName());
                    t.setUrl(team.getUser().getIconUrlSmall());
                    teamVos.add(t);
                }
                // Caps the reported total at 100 while copying page size and current page, so 250
                // teams report a total of 100.
                ResultFilter<TeamVo> res = new ResultFilter<TeamVo>(teamResultFilter.getTotalCount()>=100?100:teamResultFilter.getTotalCount(),
                        teamResultFilter.getPageSize(),teamResultFilter.getCurrentPage());
                res.setItems(teamVos);
                pageResult.put("data",res);
            }else if(type == 2){
                ResultFilter<TeamMember> teamResultFilter = teamMemberService.getRank(queryVo.getPageNo(),queryVo.getPageSize(),authorId,1);
                for(TeamMember teamMember:teamResultFilter.getItems()){
                    TeamVo t = new TeamVo();
                    t.setCount(teamMember.getContribute());
                    t.setName(teamMember.getUser().getName());
                    t.setUrl(teamMember.getUser().getIconUrlSmall());
                    teamVos.add(t);
                }
                ResultFilter<TeamVo> res = new ResultFilter<TeamVo>(teamResultFilter.getTotalCount()>=100?100:teamResultFilter.getTotalCount(),teamResultFilter.getPageSize(),teamResultFilter.getCurrentPage());
                res.setItems(teamVos);
                pageResult.put("data",res);
            }
            pageResult.setStatus(PageResult.STATUS.SUCCESS);
        }catch (Exception e){
            e.printStackTrace();
            pageResult.setStatus(PageResult.STATUS.FAILED);

        }
        return pageResult;
    }

    @RequestMapping("bandBank")
    public PageResult bandBank(HttpServletRequest request,String securityCode, UserAccountExtend userAccountExtend) {
        PageResult pageResult = new PageResult();
        int userId = getUserVO(request).getId();
        String mobile = userAccountExtend.getMobile();
        // The latest MobileCode for the submitted mobile must exist and match securityCode before
        // any other check runs.
        MobileCode mobileCode = mobileCodeService.getLastMobileCode(mobile);
        if (mobileCode == null || !mobileCode.getCode().equals(securityCode)) {
            pageResult.setStatus(PageResult.STATUS.FAILED);
            pageResult.addValid("msg", "验证码错误");
            return pageResult;
        }
        // Passes if the overall sum is at least 8800 or the sum filtered by "4" is non-zero. A sum
        // of 5000 with nothing under "4" is rejected; 5000 with 10 under "4" passes.
        int totl = ticketService.getRadPacketSum(userId);
        int cc = ticketService.getRadPacketSum(userId, "4");
        if(totl<8800 && cc==0){
            pageResult.setStatus(PageResult.STATUS.FAILED);
            pageResult.addValid("msg","未达到提现标准");
            return pageResult;
        }
        // userId is overwritten with the signed-in user's id before saving. The code is marked
        // used only after saveOrUpdate returns.
        userAccountExtend.setUserId(userId);
        userService.saveOrUpdate(userAccountExtend);
        mobileCodeService.useCode(mobile);
        pageResult.setStatus(PageResult.STATUS.SUCCESS);
        return pageResult;
    }

    @RequestMapping("withdraw")
    public PageResult withdraw(HttpServletRequest request,int type){
        PageResult pageResult = new PageResult();
        int userId = getUserVO(request).getId();
        if(type==1){
            int totl = ticketService.getRadPacketSum(userId);
            if(totl<8800){
                pageResult.setStatus(PageResult.STATUS.FAILED);
                pageResult.addValid("msg","未达到提现标准");
                return pageResult;
            }
           // Sums above 50000 are capped, so 62000 applies for 50000; sums from 8800 to 50000 pass
           // through unchanged.
           if(totl>50000){
               totl = 50000;
           }
            try{
                // SUCCESS is set before apply, so a LegionException replaces it with FAILED and
                // the error description.
                pageResult.setStatus(PageResult.STATUS.SUCCESS);
                withdrawService.apply(userId,totl,1);
            }catch (LegionException e){
                pageResult.setStatus(PageResult.STATUS.FAILED);
                pageResult.addValid("",e.getInfo().getDesc());
                return pageResult;
            }
        }else{
            int totl = ticketService.getRadPacketSum(userId, "4");
            // On this path only a zero sum is rejected, and no upper cap applies.
            if(totl==0){
                pageResult.setStatus(PageResult.STATUS.FAILED);
                pageResult.addValid("msg","未达到提现标准");
                return pageResult;
            }
            try{
                pageResult.setStatus(PageResult.STATUS.SUCCESS);
                withdrawService.apply(userId,totl,2);
            }catch (LegionException e){
                pageResult.setStatus(PageResult.STATUS.FAILED);
                pageResult.addValid("",e.getInfo().getDesc());
                return pageResult;
            }
        }
        return pageResult;
    }
}
