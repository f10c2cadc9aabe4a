package com.ixletor.legion.support.recommend.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 推荐引擎用户元数据，主键为用户id
 */
@Entity
@Table(name = "ali_rec_user_meta")
public class AliRecUserMeta implements Serializable {
	private static final long serialVersionUID = 1838469892660128095L;

	@Id
	@Column(name = "user_id")
	private int user_id;
	@Column(name = "tags", length = 2000)
	private String tags;
	@Column(name = "plates", length = 1000)
	private String plates;

	public AliRecUserMeta() {
	}

	public AliRecUserMeta(int user_id) {
		this.user_id = user_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getPlates() {
		return plates;
	}

	public void setPlates(String plates) {
		this.plates = plates;
	}
}
