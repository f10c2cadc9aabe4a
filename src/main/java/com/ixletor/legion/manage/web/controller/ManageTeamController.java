/*
 * Admin pages and AJAX endpoints for teams and team members: a team ranking, edits to a team's
 * sequence and robot fields, a member ranking for one team, ticket credits, contribution edits and
 * a withdrawal list. addNewUser and rank share a Redis list keyed "robot"+authorId under the
 * TEAMSERVICE prefix. addNewUser appends each member it creates to that list, and rank reads it
 * back to show those members separately from the ranked ones.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.Withdraw;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.activity.entity.Team;
import com.ixletor.legion.activity.entity.TeamMember;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumJedisPrefixType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/manage/team/")
@Controller
public class ManageTeamController extends WingsBaseController {


    @RequestMapping("list")
    public String list(Model model) {
        // Uses the same argument layout as the member ranking in rank, where the second argument
        // is the page size. Passing Integer.MAX_VALUE there loads every team on one page.
        ResultFilter<Team> teamResultFilter = teamService.getRank(1, Integer.MAX_VALUE, null, 1);
        model.addAttribute("teamResultFilter", teamResultFilter);
        return "/manage/activity/team";
    }

    @RequestMapping("save")
    @ResponseBody
    public Object save(int authorId,int sq,int robot) {
        // Only sequence and robot are overwritten on the loaded team; its other fields are written
        // back by saveOrUpdate as loaded.
        Team team = teamService.getTeam(authorId);
        team.setSequence(sq);
        team.setRobot(robot);
        teamService.saveOrUpdate(team);
        return true;
    }


    @RequestMapping("rank")
    public String rank(int authorId,Model model,int pageSize) {
        User user = userService.getUser(authorId);
        model.addAttribute("author",user);
        // Loads the first page of this team's members, with pageSize taken from the request;
        // addNewUser redirects here with pageSize=10.
        ResultFilter<TeamMember> teamMemberResultFilter = teamMemberService.getRank(1,pageSize,authorId,1);
        for (TeamMember teamMember:teamMemberResultFilter.getItems()) {
            int userId = teamMember.getUser().getId();
            // Both totals come from one lookup: sum is the user's overall red-packet total, and
            // award is the same lookup narrowed by the extra argument "4".
            teamMember.setSum(ticketService.getRadPacketSum(userId));
            teamMember.setAward(ticketService.getRadPacketSum(userId,"4"));
        }
        model.addAttribute("teamMemberResultFilter",teamMemberResultFilter);
        // Reads list positions 0 to 10 of the ids that addNewUser pushed, in the order they were
        // pushed.
        List<String> robots = jedisCacheService.lRange(EnumJedisPrefixType.TEAMSERVICE,"robot"+authorId,0,10);
        List<TeamMember> teamMembers = new ArrayList<>();
        for (String robot:robots) {
            // Entries were stored as user.getId()+"", so they parse back to user ids; a
            // non-numeric entry throws NumberFormatException.
            int userId = Integer.valueOf(robot);
            TeamMember teamMember = teamMemberService.getByTeam(userId);
            teamMember.setUser(userService.getUser(userId));
            teamMembers.add(teamMember);
        }
        model.addAttribute("robots",teamMembers);
        return "/manage/activity/rank";
    }
    @ResponseBody
    @RequestMapping("ticket")
    public Object ticket(int userId,Double money) {
        ticketService.addHuodongTicket(userId,money);
        return true;
    }

    @RequestMapping("addNewUser")
    public String addNewUser(String name,String email,int contribute,int authorId) throws LegionException {
        // The password-like second argument is a fresh random UUID, so each account created here
        // gets its own unguessable value.
        User user = userService.register(email,UUID.randomUUID().toString(),0,name,false);
        // Joining must come first, because getByTeam below looks up the membership that this call
        // creates.
        teamMemberService.joinTeam(user.getId(),authorId,null);
        TeamMember teamMember = teamMemberService.getByTeam(user.getId());
        teamMember.setContribute(contribute);
        teamMemberService.update(teamMember);
        // Recording the id in the robot list makes the new member appear under "robots" on the
        // rank page.
        jedisCacheService.rpush(EnumJedisPrefixType.TEAMSERVICE,"robot"+authorId, user.getId()+"");
        return "redirect:/manage/team/rank?authorId="+authorId+"&pageSize=10";
    }

    @RequestMapping("updateContribute")
    @ResponseBody
    public Object updateContribute(int userId,int contribute) {
        TeamMember teamMember = teamMemberService.getByTeam(userId);
        teamMember.setContribute(contribute);
        teamMemberService.update(teamMember);
        return true;
    }

    @RequestMapping("withdraw")
    public String withdraw(@RequestParam(defaultValue = "50000")int pageSize,@RequestParam(defaultValue = "1") int pageNo,Model model) {
        ResultFilter<Withdraw> withdrawResultFilter = withdrawService.list(pageSize,pageNo);
        model.addAttribute("withdrawResultFilter",withdrawResultFilter);
        return "/manage/activity/withdraw";
    }

}
