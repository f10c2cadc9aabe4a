/*
 * Maps one row of the wings_weixin_user_summary table through plain getters and setters. A row
 * holds user counts (new, cancelled, cumulative and per-channel total) for one reference date and
 * one source, tagged with a third-party type value. Unlike the other entities here, it declares no
 * second-level cache annotation, so Hibernate's second-level cache does not hold it.
 */
package com.ixletor.legion.weixin.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name="wings_weixin_user_summary")
public class WeiXinUserSummary implements Serializable{

	private static final long serialVersionUID = 551633812392760723L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	/**
	 * The property name thirdpartTypeV1 differs from its column thirdpart_id_type_v1, so HQL and
	 * criteria queries must use the property name.
	 */
	@Column(name="thirdpart_id_type_v1")
	private int thirdpartTypeV1;   
	@Column(name="create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="ref_date")
	private Date refDate; //统计日期
	@Column(name="user_source")
	private int userSource;//1代表公众号搜素，17代表名片分享，30代扫描二维码，涉及多个渠道时统一返回17，不能区分来源时为0 
	/**
	 * For example, new_user 12 with cancel_user 5 gives a net gain of 7 for that date and source.
	 */
	@Column(name="new_user")
	private int newUser; //新增加的用户数量
	@Column(name="cancel_user")
	private int cancelUser; //取消关注的用户数量, new_user减去cancel_user 即为净增用户数量
	@Column(name="cumulate_user")
	private int cumulateUser; //总用户量:截至 前一天累积关注人数
	@Column(name="total_user")
	private int totalUser;// 某渠道总用户量

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getThirdpartTypeV1() {
		return thirdpartTypeV1;
	}
	public void setThirdpartTypeV1(int thirdpartTypeV1) {
		this.thirdpartTypeV1 = thirdpartTypeV1;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getRefDate() {
		return refDate;
	}
	public void setRefDate(Date refDate) {
		this.refDate = refDate;
	}
	public int getUserSource() {
		return userSource;
	}
	public void setUserSource(int userSource) {
		this.userSource = userSource;
	}
	public int getNewUser() {
		return newUser;
	}
	public void setNewUser(int newUser) {
		this.newUser = newUser;
	}
	public int getCancelUser() {
		return cancelUser;
	}
	public void setCancelUser(int cancelUser) {
		this.cancelUser = cancelUser;
	}
	public int getCumulateUser() {
		return cumulateUser;
	}
	public void setCumulateUser(int cumulateUser) {
		this.cumulateUser = cumulateUser;
	}
	public int getTotalUser() {
		return totalUser;
	}
	public void setTotalUser(int totalUser) {
		this.totalUser = totalUser;
	}
	


}
