/*
 * Stores a user's growth score and level, keyed by user id and protected by an optimistic-lock
 * version. Level is not set directly: setLevel works it out from a score, and getToplimit gives
 * the top score of the current level.
 */
package com.ixletor.legion.writing.review.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Version;

@Entity
@Table(name = "wings_member_growth")
public class MemberGrowth implements Serializable{

	private static final long serialVersionUID = 867626580143275055L;

	@Id
	@Column(name="user_id")
	private int userId;
	
	private int score;
	
	private int level;
	
	/**
	 * Hibernate increments this on each update and rejects stale writes with an optimistic-lock
	 * failure.
	 */
	@Version
	private int version;
	

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getLevel() {
		return level;
	}

	// derives the level from the given score
	public void setLevel(int score) {
		if(score >0&&score <1000)
			this.level = 0;
		else if(score >= 1000&&score <5000)
			this.level = 1;
		else if(score >= 5000&&score <20000)
			this.level = 2;
		else if(score >= 20000&&score <100000)
			this.level = 3;
		else if(score >= 100000&&score <200000)
			this.level = 4;
		else if(score >= 200000)
			this.level = 5;
	}
	
	/**
	 * Returns the highest score of the current band, for example 4999 at level 1; level 5 or any
	 * other value gives 0.
	 */
	public int getToplimit(){
		
		if(level==0)
			return 999;
		else if(level ==1)
			return 4999;
		else if(level == 2)
			return 19999;
		else if(level == 3)
			return 99999;
		else if(level == 4)
			return 199999;
		else
			return 0;
	}
	
	public int getMonthlyMTB() {
		return 1000;
	}

	public int getUserId() {
		return userId;
	} 

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
}
