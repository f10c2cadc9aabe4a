package com.ixletor.legion.integral.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 用户每日章节阅读时长主键：用户 + 章节 + 日期
 */
@Embeddable
public class UserReadTimeId implements Serializable {

	private static final long serialVersionUID = 1264801561636632383L;

	@Column(name = "user_id")
	private int userId;

	@Column(name = "chapter_id")
	private int chapterId;

	@Temporal(TemporalType.DATE)
	@Column(name = "read_date")
	private Date readDate;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public Date getReadDate() {
		return readDate;
	}

	public void setReadDate(Date readDate) {
		this.readDate = readDate;
	}

	@Override
	public int hashCode() {
		int result = userId;
		result = 31 * result + chapterId;
		result = 31 * result + (readDate == null ? 0 : readDate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof UserReadTimeId))
			return false;
		UserReadTimeId other = (UserReadTimeId) obj;
		return userId == other.userId && chapterId == other.chapterId
				&& (readDate == null ? other.readDate == null : readDate.equals(other.readDate));
	}
}
