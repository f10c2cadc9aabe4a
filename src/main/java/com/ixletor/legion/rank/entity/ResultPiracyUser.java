package com.ixletor.legion.rank.entity;

import com.ixletor.legion.accounts.web.vo.UserVO;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 疑似盗版用户统计：按用户和统计时间记录可疑访问次数
 */
@Entity
@Table(name = "wings_rank_piracy_user")
public class ResultPiracyUser implements Serializable {
	private static final long serialVersionUID = 4170212215922838863L;

	@EmbeddedId
	private ResultPiracyUserID id;
	@Column(name = "_count")
	private int count;
	@Transient
	private UserVO userVO;

	public ResultPiracyUser() {
	}

	public ResultPiracyUserID getId() {
		return id;
	}

	public void setId(ResultPiracyUserID id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public UserVO getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}
}
