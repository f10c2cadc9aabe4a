/*
 * Maps one row of wings_team_member, keyed by an embedded id that the services build from an
 * author id and a user id. The inviter, join time and contribution counter are stored columns. The
 * user, author user, sum and award fields are transient and hold display data only. The (User,
 * int) constructor is the one the rank query's HQL calls with "select new TeamMember(u,
 * t.contribute)", so those instances carry a user and a contribution but no id.
 */
package com.ixletor.legion.activity.entity;

import com.ixletor.legion.accounts.entity.user.User;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "wings_team_member")
public class TeamMember {

	@EmbeddedId
	private TeamMemberId id;

	@Column(name = "inviter_id")
	private Integer inviterId;

	@Column(name = "join_time")
	private Date joinTime;

	private int contribute;

	@Transient
	private User user;
	
	@Transient
	private User authorUser;

	@Transient
	private int sum ;

	@Transient
	private int award ;

	public TeamMember(TeamMemberId teamMemberId) {
		this.id = teamMemberId;
	}

	public TeamMember() {
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public int getAward() {
		return award;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public TeamMember(User user, int contribute) {
		super();
		this.user = user;
		this.contribute = contribute;
	}

	public User getAuthorUser() {
		return authorUser;
	}

	public void setAuthorUser(User authorUser) {
		this.authorUser = authorUser;
	}

	public TeamMemberId getId() {
		return id;
	}

	public void setId(TeamMemberId id) {
		this.id = id;
	}

	public Integer getInviterId() {
		return inviterId;
	}

	public void setInviterId(Integer inviterId) {
		this.inviterId = inviterId;
	}

	public Date getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(Date joinTime) {
		this.joinTime = joinTime;
	}

	public int getContribute() {
		return contribute;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setContribute(int contribute) {
		this.contribute = contribute;
	}

}
