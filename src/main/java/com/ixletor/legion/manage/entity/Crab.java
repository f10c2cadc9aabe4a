package com.ixletor.legion.manage.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 敏感词
 */
@Entity
@Table(name = "wings_manage_crab")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Crab implements Serializable {
	private static final long serialVersionUID = 1238581959636534136L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "name")
	private String name;
	@Column(name = "level")
	private int level;
	@Column(name = "chapter")
	private boolean chapter;
	@Column(name = "review")
	private boolean review;
	@Column(name = "user")
	private boolean user;

	public Crab() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean getChapter() {
		return chapter;
	}

	public void setChapter(boolean chapter) {
		this.chapter = chapter;
	}

	public boolean getReview() {
		return review;
	}

	public void setReview(boolean review) {
		this.review = review;
	}

	public boolean getUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}
}
