/*
 * Contract for joining an author's team, which returns the joining user's red-packet ticket, and
 * for reading members and ranking them by contribution.
 */
package com.ixletor.legion.activity.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.activity.entity.TeamMember;
import com.ixletor.legion.money.entity.MotieTicketV2;

public interface ITeamMemberService {

	public MotieTicketV2 joinTeam(int userId, int authorId, Integer inviterId) throws LegionException;

	public ResultFilter<TeamMember> getRank(int pageNo, int pageSize, int authorId, int orderBy);

	/**
	 * 根据用户 获取在团队中的排名
	 * 
	 * @param teamMember
	 * @return
	 */
	public int getRankIng(TeamMember teamMember);
	
	public TeamMember getUpTeamMember(int userId,int authorId);
	
	/**
	 * Looks a member up by user id alone, across every author's team.
	 */
	public TeamMember getByTeam(int userId);
	
	public int queryTeamMember(String date);
	
	public void update(TeamMember teamMember);
	
}
