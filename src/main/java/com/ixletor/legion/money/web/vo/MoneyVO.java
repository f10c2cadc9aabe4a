package com.ixletor.legion.money.web.vo;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.money.EnumPayViewType;

import java.io.Serializable;
import java.util.Date;

/**
 * One money record of a user as listed to the user: the object (objectIt) it concerns, the
 * amount, the EnumPayViewType it belongs to and the text shown for it.
 */
public class MoneyVO implements Serializable {

	private static final long serialVersionUID = -8459701882462179047L;

	private int userId;

	private String objectIt;

	private double price;

	/**
	 * See EnumPayViewType.
	 */
	private int type;

	private Date createTime;

	private int operatorId;

	private String content;

	private String remark;

	private UserVOOld userVO;

	public EnumPayViewType getUserEnumPayViewType() {
		return EnumPayViewType.getEnum(type);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getObjectIt() {
		return objectIt;
	}

	public void setObjectIt(String objectIt) {
		this.objectIt = objectIt;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public UserVOOld getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}
}
