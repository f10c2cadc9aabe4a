package com.ixletor.legion.accounts.entity.user;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 第三方账号绑定: the third-party account (open id and EnumThirdpartType) and the user it signs in.
 */
@Entity
@Table(name = "legion_extend_user_thirdpart")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserThirdpart implements Serializable {

	private static final long serialVersionUID = -7776005290813839000L;

	private UserThirdpartId id;
	private int userId;
	private int intValue;
	private int planId;
	private Integer weiXinSpreadAccountsId;
	private Date createTime;

	@EmbeddedId
	public UserThirdpartId getId() {
		return id;
	}

	public void setId(UserThirdpartId id) {
		this.id = id;
	}

	@Column(name = "user_id")
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Column(name = "int_value")
	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	/**
	 * 推广计划 id, nonzero for users who came through a spread plan.
	 */
	@Column(name = "plan_id")
	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	@Column(name = "weixin_spread_accounts_id")
	public Integer getWeiXinSpreadAccountsId() {
		return weiXinSpreadAccountsId;
	}

	public void setWeiXinSpreadAccountsId(Integer weiXinSpreadAccountsId) {
		this.weiXinSpreadAccountsId = weiXinSpreadAccountsId;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
