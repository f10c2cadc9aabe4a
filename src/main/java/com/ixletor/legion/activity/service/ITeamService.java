package com.ixletor.legion.activity.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.activity.entity.Team;

/**
 * Teams are looked up by author id. Rank and neighbour queries compare number+robot, not number
 * alone.
 */
public interface ITeamService {

	/**
	 * Inserts or updates depending on the team's identifier.
	 */
	public void saveOrUpdate(Team team);
	
	/**
	 * 生成团队
	 * @param userId
	 */
	public void addTeam(int userId);

	/**
	 *该用户的团队人数+1
	 * 
	 * @param author
	 * @return
	 */
	public int addFans(int author);

	/**
	 * 获取当前团队
	 * 
	 * @param authorId
	 * @return
	 */
	public Team getTeam(int authorId);

	/**
	 * 获取上一排名团队
	 * 
	 * @param authorId
	 * @return
	 */
	public Team getUpTeam(int authorId);

	/**
	 * 获取排名列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param name
	 * @param orderBy
	 * @return
	 */
	public ResultFilter<Team> getRank(int pageNo, int pageSize, String name, int orderBy);

	
	/**
	 *  根据团队人数 获取排名
	 * @param menber
	 * @return
	 */
	public int getRankIng(int menber);
}
