/*
 * JPA entity for the wings_writing_book_follow table that stores a follow count per composite id
 * and maps that count to a level name. Mapping uses property access, so annotations on the getters
 * decide which values are columns. The userVO and listLevel values are only filled in at runtime,
 * and getLevel reads listLevel against follow.
 */
package com.ixletor.legion.writing.book.entity;

import com.ixletor.legion.accounts.web.vo.FollowLevelVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 用户关注作品
 *
 */

@Entity
@Table(name = "wings_writing_book_follow")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class BookFollow implements Serializable {

	private static final long serialVersionUID = -4355816534175936227L;
	
	// ID
	private BookFollowID id = new BookFollowID();
	// 关注数量
	private int follow;

	private int version;
	
	private UserVOOld userVO;
	
	private List<FollowLevelVO> listLevel;

	@EmbeddedId
	public BookFollowID getId() {
		return id;
	}

	public void setId(BookFollowID id) {
		this.id = id;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}
	
	@Version
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	@Transient
	public UserVOOld getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}

	@Transient
	public List<FollowLevelVO> getListLevel() {
		return listLevel;
	}

	public void setListLevel(List<FollowLevelVO> listLevel) {
		this.listLevel = listLevel;
	}

	@Transient
	public String getLevel(){
		if(listLevel == null || listLevel.size() == 0){
			return null;
		}
		// Returns the level of the first entry whose threshold the count reaches, so order
		// matters: with [100 → "B", 10 → "A"] and follow 50, the entry for 100 fails and "A" is
		// returned.
		for (int i = 0; i < listLevel.size(); i++) {
			FollowLevelVO flVO = listLevel.get(i);
			if(follow >= flVO.getFollow()){
				return flVO.getLevel();
			}
		}
		// Also returned when the count is below every threshold.
		return null;
		
	}
}
