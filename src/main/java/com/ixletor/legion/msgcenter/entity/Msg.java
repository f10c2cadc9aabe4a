package com.ixletor.legion.msgcenter.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 消息中心的站内信
 */
@Entity
@Table(name = "legion_msg")
public class Msg implements Serializable {

	private static final long serialVersionUID = 1803199349695226625L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "type1_code")
	private String type1Code;//一级类型

	@Column(name = "type_code")
	private String typeCode;//二级类型

	@Column(name = "type3_code")
	private String type3Code;//三级类型

	@Column(name = "task_code")
	private String taskCode;//消息任务

	@Column(name = "template_code")
	private String templateCode;//消息模板

	@Column(name = "title")
	private String title;

	@Lob
	@Column(name = "msg_content")
	private String msgContent;

	@Column(name = "receive_user")
	private Integer receiveUser;//接收用户

	@Column(name = "has_deleted")
	private boolean hasDeleted;

	@Column(name = "has_read")
	private boolean hasRead;

	@Column(name = "mobile_phone")
	private String mobilePhone;

	@Column(name = "email")
	private String email;

	@Column(name = "weixinhao")
	private String weixinhao;

	@Column(name = "field1")
	private String field1;

	@Column(name = "field2")
	private String field2;

	@Column(name = "field3")
	private String field3;

	@Column(name = "field4")
	private String field4;

	@Column(name = "field5")
	private String field5;

	@Column(name = "icon")
	private String icon;

	@Column(name = "jump_type")
	private int jumpType;//跳转类型

	@Column(name = "jump_data")
	private String jumpData;//跳转参数（json）

	@Column(name = "jump_btn_name")
	private String jumpBtnName;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType1Code() {
		return type1Code;
	}

	public void setType1Code(String type1Code) {
		this.type1Code = type1Code;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getType3Code() {
		return type3Code;
	}

	public void setType3Code(String type3Code) {
		this.type3Code = type3Code;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public Integer getReceiveUser() {
		return receiveUser;
	}

	public void setReceiveUser(Integer receiveUser) {
		this.receiveUser = receiveUser;
	}

	public boolean isHasDeleted() {
		return hasDeleted;
	}

	public void setHasDeleted(boolean hasDeleted) {
		this.hasDeleted = hasDeleted;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeixinhao() {
		return weixinhao;
	}

	public void setWeixinhao(String weixinhao) {
		this.weixinhao = weixinhao;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}

	public String getField3() {
		return field3;
	}

	public void setField3(String field3) {
		this.field3 = field3;
	}

	public String getField4() {
		return field4;
	}

	public void setField4(String field4) {
		this.field4 = field4;
	}

	public String getField5() {
		return field5;
	}

	public void setField5(String field5) {
		this.field5 = field5;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	public String getJumpData() {
		return jumpData;
	}

	public void setJumpData(String jumpData) {
		this.jumpData = jumpData;
	}

	public String getJumpBtnName() {
		return jumpBtnName;
	}

	public void setJumpBtnName(String jumpBtnName) {
		this.jumpBtnName = jumpBtnName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
