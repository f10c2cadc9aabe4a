package com.ixletor.legion.activity.entity;

import com.ixletor.legion.accounts.entity.user.User;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 作者的粉丝团队（每个作者一个）
 */
@Entity
@Table(name = "wings_team")
public class Team implements Serializable {

	private static final long serialVersionUID = 1142511189155304738L;

	@Id
	@Column(name = "author_id")
	private int authorId;

	@Column(name = "name")
	private String name;

	@Column(name = "number")
	private int number;//成员数

	@Column(name = "robot")
	private int robot;//虚拟成员数

	@Column(name = "sequence")
	private int sequence;//排序

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Transient
	private User user;//作者

	public Team() {
	}

	/**
	 * Target of the HQL "select new Team(u,(t.number+t.robot),t.sequence,t.robot)": number holds
	 * the total with robots, and authorId is taken from the user.
	 */
	public Team(User user, int number, int sequence, int robot) {
		this.user = user;
		this.authorId = user.getId();
		this.number = number;
		this.sequence = sequence;
		this.robot = robot;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getRobot() {
		return robot;
	}

	public void setRobot(int robot) {
		this.robot = robot;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
