package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.enums.EnumEventTaskType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 待处理的动态任务: a follow or event change of a user on an object (objectIt) waiting for
 * JedisFollowService.runTask; deleted once done.
 */
@Entity
@Table(name = "wings_review_event_task")
public class EventTask implements Serializable {

	private static final long serialVersionUID = 5606660098165667718L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "object_it")
	private long objectIt;

	@Column(name = "user_id")
	private int userId;

	/**
	 * See EnumEventTaskType.
	 */
	@Column(name = "_type")
	private byte type;

	public EnumEventTaskType getEnumEventTaskType() {
		return EnumEventTaskType.getEnum(type);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getObjectIt() {
		return objectIt;
	}

	public void setObjectIt(long objectIt) {
		this.objectIt = objectIt;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
}
