/*
 * Maps a follow relationship keyed by follower id and packed host value, with status and creation
 * time as columns. Property access applies, so every derived or attached getter is marked
 * @Transient. Tags, host, follower view, reading position and award flag are set by callers; tag
 * helpers turn the tag list into a display string or an id list.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.accounts.web.vo.UserVOOld;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name="wings_contact_follow")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Follow implements Serializable{

	private static final long serialVersionUID = 9148737512208825686L;
	
	public Follow(){
	}
    
    /**
     * The key starts non-null, and getFollowerId, getHostId and getHostType read it straight away.
     */
    FollowId id = new FollowId();
    private byte status;
    private Date createTime;
	private Object host;
    private UserVOOld follower;
    private List<FollowTag> tagList;
	private BookLastPosition blp;
	private boolean awardFlag;
    
    public void setId(FollowId id) {
		this.id = id;
	}

	@EmbeddedId
    public FollowId getId() {
		return id;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_time")
    public Date getCreateTime() {
        return createTime;
    }

    @Transient
	public String getFollowTagStr() {
		List<FollowTag> list = getTagList();
		String tagstr = "";
        if(list != null && list.size() > 0){
        	for(FollowTag f:list){
        		tagstr += "," + f.getName();
        	}
        }else{
        	tagstr = "\u672a\u5206\u7ec4";
        }
		return tagstr.replaceFirst(",", "");
	}
    
    @Transient
	public List<Integer> getFollowTagIdList(){
		List<FollowTag> list = getTagList();
		List<Integer> ilist = new ArrayList<Integer>();
        if(list != null ){
        	for(FollowTag f:list){
        		ilist.add(f.getId());
        	}
        }
		return ilist;
	}
    
    public void setTagList(List<FollowTag> tagList) {
		this.tagList = tagList;
	}

    @Transient
	public List<FollowTag> getTagList() {
		return tagList;
	}

	public void setHost(Object host) {
		this.host = host;
	}

	@Transient
	public Object getHost() {
		return host;
	}

    @Transient
	public UserVOOld getFollower() {
		return follower;
	}

	public void setFollower(UserVOOld follower) {
		this.follower = follower;
	}
	
	/**
	 * Taken from the embedded key, so these values follow the key rather than any separate field.
	 */
	@Transient
	public int getFollowerId() {
		return id.getFollowerId();
	}
	
	@Transient
	public int getHostId() {
		return id.getHostId();
	}
	
	@Transient
	public byte getHostType() {
		return id.getHostType();
	}

	@Transient
	public BookLastPosition getBlp() {
		return blp;
	}
	public void setBlp(BookLastPosition blp) {
		this.blp = blp;
	}
	
	@Transient
	public boolean isAwardFlag() {
		return awardFlag;
	}

	public void setAwardFlag(boolean awardFlag) {
		this.awardFlag = awardFlag;
	}
}
