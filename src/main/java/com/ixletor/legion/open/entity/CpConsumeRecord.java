/*
 * Maps one row of open_balance_cp_consume_record, a single CP consumption linked to a book, a CP,
 * a consume reference and optionally a settlement batch. Hibernate reads and writes it through the
 * field annotations, and READ_WRITE second-level caching keeps cached copies consistent with
 * concurrent writes. Every field uses a boxed type, so each can be null; the batchId comment
 * relies on this, with null meaning the record is in no batch. ICpConsumeRecordService creates
 * these records from a Consume and looks them up by Consume or by the consumeId string.
 */
package com.ixletor.legion.open.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * cp的(消费)扣费情况的记录表
 */
@Entity
@Table(name = "open_balance_cp_consume_record")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class CpConsumeRecord {

	/**
	 * The database assigns the key on insert through an identity column, so id stays null on a new
	 * object until it has been saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;          
	
	@Column(name = "book_id")
	private Integer bookId; //书籍id 

	@Column(name = "create_time")
	private Date createTime; //购买时间 用来和cp结算批次的开始时间结束时间比较判定是否归属于该批次
	
	@Column(name = "cp_id")
	private Integer cpId;
	
	/**
	 * This is a Double, unlike the Integer totalIncome, because averaging a recurring purchase
	 * over its days can leave a fraction. For example, 10 spread over 3 days gives about 3.33 per
	 * day.
	 */
	@Column(name = "income_mtb")
	private Double incomeMtb;  // 循环购买的消费平均到每一天的M币数量 和 一次性的话默认是总额 
	
	@Column(name = "total_income")
	private Integer totalIncome;  // 用户支付消费的总金额
	
	@Column(name = "chanel_fee")
	private Double chanelFee;  // 渠道费用

	@Column(name = "consume_id")
	private String consumeId;   //若 M币购买则consume_id为 Consume主键值 。若为壹卡充，则为Consume的orderNo 字符串
	
	@Column(name = "batch_id")
	private Integer batchId;   //该消费所属结算批次的id 如果为空则表示不属于任何批次因此不计算结算值(账户充值) 

	/**
	 * This is a nullable Byte rather than a boolean, so a record can have null here as well as any
	 * byte value.
	 */
	@Column(name = "is_compute")
	private Byte isCompute;  //是否被批次计算过，避免多次重复计算
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}



	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getCpId() {
		return cpId;
	}

	public void setCpId(Integer cpId) {
		this.cpId = cpId;
	}

	public Integer getBatchId() {
		return batchId;
	}

	public void setBatchId(Integer batchId) {
		this.batchId = batchId;
	}

	public Byte getIsCompute() {
		return isCompute;
	}

	public void setIsCompute(Byte isCompute) {
		this.isCompute = isCompute;
	}

	public Double getIncomeMtb() {
		return incomeMtb;
	}

	public void setIncomeMtb(Double incomeMtb) {
		this.incomeMtb = incomeMtb;
	}

	public String getConsumeId() {
		return consumeId;
	}

	public void setConsumeId(String consumeId) {
		this.consumeId = consumeId;
	}

	public Integer getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(Integer totalIncome) {
		this.totalIncome = totalIncome;
	}

	public Double getChanelFee() {
		return chanelFee;
	}

	public void setChanelFee(Double chanelFee) {
		this.chanelFee = chanelFee;
	}
	
	

	/**
	 * Every mapped column is listed. createTime prints through Date.toString, and unset fields
	 * print as null.
	 */
	@Override
	public String toString() {
		return "CpConsumeRecord [id=" + id + ", bookId=" + bookId
				+ ", createTime=" + createTime + ", cpId=" + cpId
				+ ", incomeMtb=" + incomeMtb + ", totalIncome=" + totalIncome
				+ ", chanelFee=" + chanelFee + ", consumeId=" + consumeId
				+ ", batchId=" + batchId + ", isCompute=" + isCompute + "]";
	}

	
}
