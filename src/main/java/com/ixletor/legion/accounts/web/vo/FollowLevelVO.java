package com.ixletor.legion.accounts.web.vo;

import java.io.Serializable;

/**
 * A follow level: the name shown once a book has at least follow followers.
 */
public class FollowLevelVO implements Serializable, Comparable<FollowLevelVO> {

	private static final long serialVersionUID = 219908617855659944L;

	private int follow;

	private String level;

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Highest threshold first, the order BookFollow.getLevel walks the list in.
	 */
	@Override
	public int compareTo(FollowLevelVO o) {
		return Integer.compare(o.getFollow(), follow);
	}
}
