package com.ixletor.legion.festival.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户抽中的奖品
 */
@Entity
@Table(name = "wings_festival_lottery_prize")
public class LotteryPrize implements Serializable {
	private static final long serialVersionUID = -3371457723017346142L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;

	public LotteryPrize() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
