/*
 * Keeps one Team per author, loaded by author id, and ranks teams by their shown size, number plus
 * robot. addTeam creates a team of size one and addFans raises number in the database. getTeam and
 * getUpTeam load a team and attach its author User. getRank pages the team list, with an optional
 * author-name filter and a choice of ordering. Every ranking compares number + robot, so a change
 * to either column moves a team.
 */
package com.ixletor.legion.activity.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.activity.entity.Team;
import com.ixletor.legion.activity.service.ITeamService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.Session;
import org.springframework.stereotype.Service;

@Service
public class TeamService extends BaseService implements ITeamService {

	@Resource
	private IUserService userService;

	public static void main(String[] args) {
		int userId = 12568231;
		String a = Integer.toHexString(userId ^ 2016);
		System.out.println(a);
		int userid2 = Integer.parseInt(a, 16);
		System.out.println((userid2 ^ 2016));
	}

	@Override
	public void saveOrUpdate(Team team) {
		getHibernateGenericDao().getHibernateTemplate().saveOrUpdate(team);
	}

	@Override
	public void addTeam(int userId) {
		Team team = new Team();
		team.setAuthorId(userId);
		team.setNumber(1);
		team.setName("");
		team.setCreateTime(new Date());

		getHibernateGenericDao().getHibernateTemplate().saveOrUpdate(team);
	}

	@Override
	public int addFans(int author) {
		StringBuilder sql = new StringBuilder("update Team set number = number+1 where authorId = ?");
		return getHibernateGenericDao().executeUpdate(sql.toString(), author);
	}

	@Override
	public Team getTeam(int authorId) {
		Team team = getObject(Team.class, authorId);
		if (team != null) {
			team.setUser(userService.getUser(team.getAuthorId()));
		}
		return team;
	}

	@Override
	public int getRankIng(int mumber) {
		StringBuilder sql = new StringBuilder("select count(*) from Team  where number+robot >").append(mumber);

		int order = getHibernateGenericDao().getResultCount(sql.toString()).intValue();

		return order + 1;
	}

	@Override
	public Team getUpTeam(int authorId) {
		Team team = getTeam(authorId);
		if (team == null) {
			return null;
		}
		int n = team.getNumber() + team.getRobot();
		StringBuilder sql = new StringBuilder("from Team where number+robot >" + n);
		List<Team> rf = getHibernateGenericDao().findBy(sql.toString(), 1, 1);
		if (rf != null && rf.size() > 0) {
			team = rf.get(0);
			team.setUser(userService.getUser(team.getAuthorId()));
		}
		return team;
	}

	@Override
	public ResultFilter<Team> getRank(int pageNo, int pageSize, String name, int orderBy) {
		StringBuilder sql = new StringBuilder();
		sql.append("select new Team(u,(t.number+t.robot),t.sequence,t.robot) from Team t,User u where t.authorId = u.id");

		String namePattern = null;
		if (name != null && !"".equals(name)) {
			sql.append(" and u.name like :name");
			namePattern = "%" + name + "%";
		}

		if (orderBy == 1) {
			sql.append(" order by (t.number+t.robot) desc");
		}

		if (orderBy == 2) {
			sql.append(" order by t.sequence desc");
		}
		List list;
		int count;
		if (namePattern == null) {
			list = getHibernateGenericDao().findBy(sql.toString(), pageNo, pageSize);
			count = getHibernateGenericDao().getResultCount(sql.toString()).intValue();
		} else {
			Session session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			try {
				list = session.createQuery(sql.toString()).setParameter("name", namePattern)
						.setFirstResult(Math.max(pageNo - 1, 0) * pageSize).setMaxResults(pageSize).list();
				count = ((Number) session.createQuery("select count(*) from Team t,User u where t.authorId = u.id and u.name like :name")
						.setParameter("name", namePattern).uniqueResult()).intValue();
			} finally {
				session.close();
			}
		}
		ResultFilter<Team> rf = new ResultFilter<Team>(count, pageSize, pageNo);
		rf.setItems(list);
		return rf;
	}

}
