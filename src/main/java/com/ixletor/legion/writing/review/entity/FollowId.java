/*
 * Composite key of a follow row: a follower id plus a packed host value. It decodes that value
 * into a host id and a type the same way Event does. Equality and hashing use both stored parts,
 * which Hibernate needs in order to match keys.
 */
package com.ixletor.legion.writing.review.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Transient;

public class FollowId implements Serializable{

	private static final long serialVersionUID = -3438449509041085074L;

	public FollowId() {
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof FollowId){
			FollowId pk = (FollowId) obj;
			if(followerId == pk.getFollowerId()
				&& hostIt == pk.getHostIt()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Mixes the long's high and low halves into the hash, so equal keys always hash alike.
	 */
	@Override
	public int hashCode() {
		return 31 * followerId + (int) (hostIt ^ (hostIt >>> 32));
	}

	@Override
	public String toString() {
		// For example follower 7 and host value 1230005 give "7#1230005".
		return followerId + "#" + hostIt;
	}
	
    private int followerId;
    private long hostIt;
    
	@Column(name="follower_id")
	public int getFollowerId() {
		return followerId;
	}
	public void setFollowerId(int followerId) {
		this.followerId = followerId;
	}
	@Column(name="host_it")
	public long getHostIt() {
		return hostIt;
	}
	public void setHostIt(long hostIt) {
		this.hostIt = hostIt;
	}
	
	@Transient
	public int getHostId(){
		return (int) (getHostIt()/10000);
	}
	@Transient
	public byte getHostType(){
		return (byte) (getHostIt()%10000);
	}
}
