package com.ixletor.legion.writing.review.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * Embedded key of FollowTagRel: a follow (follower and host, as in FollowId) in a group.
 */
public class FollowTagRelID implements Serializable {

	private static final long serialVersionUID = 295570047697606751L;

	private int tagId;
	private int followerId;
	private long hostIt;

	@Column(name = "tag_id")
	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	@Column(name = "follower_id")
	public int getFollowerId() {
		return followerId;
	}

	public void setFollowerId(int followerId) {
		this.followerId = followerId;
	}

	@Column(name = "host_it")
	public long getHostIt() {
		return hostIt;
	}

	public void setHostIt(long hostIt) {
		this.hostIt = hostIt;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FollowTagRelID) {
			FollowTagRelID pk = (FollowTagRelID) obj;
			return tagId == pk.getTagId() && followerId == pk.getFollowerId() && hostIt == pk.getHostIt();
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 17;
		h = 31 * h + tagId;
		h = 31 * h + followerId;
		h = 31 * h + (int) (hostIt ^ (hostIt >>> 32));
		return h;
	}
}
