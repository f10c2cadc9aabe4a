/*
 * Manages membership in authors' teams stored in wings_team_member: joining, counting
 * contributions, ranking and lookups. joinTeam is the main path. It checks the user, inserts the
 * member row and raises the team size through ITeamService. It then issues red-packet tickets
 * through ITicketService to the inviter, the new member and, one level up, the inviter's own
 * inviter. An inviter's contribution grows by one for each invite into the same team, up to a
 * daily limit kept as a Redis counter by IJedisCacheService.
 */
package com.ixletor.legion.activity.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.activity.entity.Team;
import com.ixletor.legion.activity.entity.TeamMember;
import com.ixletor.legion.activity.entity.TeamMemberId;
import com.ixletor.legion.activity.service.ITeamMemberService;
import com.ixletor.legion.activity.service.ITeamService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.open.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TeamMemberService extends BaseService implements ITeamMemberService {

	public static Logger logger = LoggerFactory.getLogger(TeamMemberService.class);

	@Resource
	private ITeamService teamService;

	@Resource
	private ITicketService ticketService;

	@Resource
	private IUserService userService;

	@Resource
	private IJedisCacheService jedisCacheService;

	public static void main(String[] args) throws UnsupportedEncodingException {
		int c = 123456;
		System.out.println(c + DateUtils.getToDay());
	}

	@Override
	public MotieTicketV2 joinTeam(int userId, int authorId, Integer inviterId) throws LegionException {
		Team team = null;
		// An inviter who owns a team, as found by getTeam, is dropped, and the join goes on as if
		// no one had invited the user.
		if (inviterId != null) {
			team = teamService.getTeam(inviterId);
		}

		// 如果有效团队不能存在邀约
		if (team != null) {
			inviterId = null;
		}

		// A user cannot join their own team. This check and the membership check below run before
		// any write.
		if (userId == authorId) {
			throw new LegionException(EnumExceptionInfo.ACTIVITY_TEAM_ARR);
		}

		// A user may be in only one team in total, because getByTeam searches by user id across
		// all authors.
		TeamMember t = getByTeam(userId);
		if (t != null) {
			// 已经存在
			throw new LegionException(EnumExceptionInfo.ACTIVITY_TEAM_AR);
		}

		MotieTicketV2 ticketV2 = null;
		// TeamMemberId takes the author id first, then the user id; the new member starts with
		// contribution 1.
		TeamMemberId id = new TeamMemberId(authorId, userId);
		TeamMember teamMember = new TeamMember(id);
		teamMember.setInviterId(inviterId);
		teamMember.setContribute(1);
		teamMember.setJoinTime(new Date());

		// The member row is written before addFans raises the team's number; the row count addFans
		// returns is not used here.
		addObject(teamMember);
		// 团队人数+1
		teamService.addFans(authorId);

		int packet = 0;
		if (inviterId != null) {
			// (邀约进来的) 米粒达人 获取红包
			ticketService.addTicket(inviterId, EnumRedPacketType.邀请达人红包, EnumRedPacketType.getMoney(18, 40));

			// 粉丝红包
			ticketV2 = ticketService.addTicket(userId, EnumRedPacketType.粉丝红包, EnumRedPacketType.getMoney());

			// Reads the inviter's own membership; contribution counts only when the inviter
			// belongs to this same author's team.
			TeamMember tm = getByTeam(inviterId);
			// 贡献值增加的前提 来自本团队
			if (tm != null && tm.getId().getAuthorId() == authorId) {
				// 贡献+1
				// 获取该邀请人今日的贡献次数
				int c = tm.getId().getUserId();

				// The counter key is the inviter's user id followed by today's date string, so
				// each day gets a fresh count. incr runs before the limit check, so counts 1 to
				// 199 add contribution and the 200th invite of the day and later ones are counted
				// but add nothing.
				String cacheKey = c + DateUtils.getToDay();
				int cc = jedisCacheService.incr(EnumJedisPrefixType.TEAMSERVICE, cacheKey);

				if (cc < 200) {
					// num+1
					addContribute(c);
				}
			}

			// 亲朋齐心红包
			Integer inviterId2 = tm != null ? tm.getInviterId() : null;
			if (inviterId2 != null) {
				// (被邀约的) 米粒达人 获取红包
				ticketService.addTicket(inviterId2, EnumRedPacketType.亲友齐心红包);
			}

		} else {
			// 粉丝红包
			ticketV2 = ticketService.addTicket(userId, EnumRedPacketType.粉丝红包);

		}
		// In both branches this is the new member's fan red-packet ticket.
		return ticketV2;
	}

	@Override
	public TeamMember getByTeam(int inviterId) {
		// Any exception from the property lookup is treated as "not found" and returns null.
		try {
			return getObjectByProperty(TeamMember.class, "id.userId", inviterId);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * An HQL bulk update on the user's rows, one row under joinTeam's one-team rule, which skips
	 * any entity already loaded.
	 */
	private int addContribute(int inviterId) {
		StringBuilder sql = new StringBuilder("update TeamMember set contribute = contribute+1 where id.userId = ?");
		return getHibernateGenericDao().executeUpdate(sql.toString(), inviterId);
	}

	@Override
	public int getRankIng(TeamMember teamMember) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT count(*) FROM")
				.append(" (select join_time,contribute from wings_team_member ").append(" where contribute >=").append(teamMember.getContribute())
				.append(" and author_Id =").append(teamMember.getId().getAuthorId()).append(") t")
				.append(" WHERE t.join_time < '").append(teamMember.getJoinTime()).append("' and contribute = ").append(teamMember.getContribute()).append(" or contribute >")
				.append(teamMember.getContribute());

		logger.error("sql ===" + sql.toString());
		List<BigInteger> list = queryListBySQL(sql.toString());
		int order = 0;
		if (list != null && list.size() > 0) {
			order = list.get(0).intValue();
		}
		if (order == 0) {
			return 1;
		}
		return order + 1;
	}

	@Override
	public ResultFilter<TeamMember> getRank(int pageNo, int pageSize, int authorId, int orderBy) {
		StringBuilder sql = new StringBuilder();
		sql.append("select new TeamMember(u,t.contribute) from TeamMember t,User u where t.id.userId = u.id");
		sql.append(" and t.id.authorId = ").append(authorId).append(" order by t.contribute desc,t.joinTime asc");

		List list = getHibernateGenericDao().findBy(sql.toString(), pageNo, pageSize);
		int count = getHibernateGenericDao().getResultCount(sql.toString()).intValue();
		ResultFilter<TeamMember> rf = new ResultFilter<TeamMember>(count, pageSize, pageNo);
		rf.setItems(list);
		return rf;
	}

	@Override
	public TeamMember getUpTeamMember(int userId, int authorId) {
		TeamMember team = getObject(TeamMember.class, new TeamMemberId(authorId, userId));
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("contribute", team.getContribute(), CompareType.Gt));
		expressions.add(new CompareExpression("id.authorId", authorId, CompareType.Equal));
		ResultFilter<TeamMember> rf = getObjects(TeamMember.class, expressions, 1, 1, true, "contribute");
		if (rf != null && rf.getItems() != null && rf.getItems().size() > 0) {
			team = (TeamMember) rf.getItems().get(0);
		}
		return team;
	}

	@Override
	public int queryTeamMember(String date) {
		StringBuilder stringBuilder = new StringBuilder(
				"select count(*) from TeamMember where joinTime > '" + DateUtil.startTime(date) + "' and  joinTime < '" + DateUtil.endTime(date) + "'");
		return getObjectsCount(stringBuilder.toString());
	}

	@Override
	public void update(TeamMember teamMember) {
		// Writes the entity through the Hibernate template's saveOrUpdate; the transient display
		// fields are not stored.
		getHibernateGenericDao().getHibernateTemplate().saveOrUpdate(teamMember);
	}

}
