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
 * 消息发送任务
 */
@Entity
@Table(name = "legion_msg_task_queue")
public class MsgTaskQueue implements Serializable {

	private static final long serialVersionUID = 1522267151181039110L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "code")
	private String code;//任务编号

	@Column(name = "type1_code")
	private String type1Code;

	@Column(name = "type_code")
	private String typeCode;

	@Column(name = "type3_code")
	private String type3Code;

	@Column(name = "type_name")
	private String typeName;

	@Column(name = "template_code")
	private String templateCode;

	@Lob
	@Column(name = "content")
	private String content;

	@Column(name = "url")
	private String url;

	@Column(name = "jump_type")
	private Integer jumpType;

	@Column(name = "field1")
	private String field1;//跳转参数

	@Column(name = "send_user_group_id")
	private Integer sendUserGroupId;//发送人群，见 UserGroupEnum

	@Column(name = "send_to_platform_end")
	private int sendToPlatformEnd;//发送端

	@Column(name = "send_to_platform_version")
	private String sendToPlatformVersion;//发送版本

	@Column(name = "send_type")
	private Integer sendType;//见 SendTypeEnum

	@Column(name = "send_status")
	private Integer sendStatus;//见 SendStatusEnum

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "send_time")
	private Date sendTime;

	@Column(name = "is_enabled")
	private Boolean isEnabled;

	@Column(name = "has_deleted")
	private Boolean hasDeleted;

	@Column(name = "creator")
	private int creator;

	@Column(name = "creator_name")
	private String creatorName;

	@Column(name = "modifier")
	private int modifier;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modify_time")
	private Date modifyTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getJumpType() {
		return jumpType;
	}

	public void setJumpType(Integer jumpType) {
		this.jumpType = jumpType;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public Integer getSendUserGroupId() {
		return sendUserGroupId;
	}

	public void setSendUserGroupId(Integer sendUserGroupId) {
		this.sendUserGroupId = sendUserGroupId;
	}

	public int getSendToPlatformEnd() {
		return sendToPlatformEnd;
	}

	public void setSendToPlatformEnd(int sendToPlatformEnd) {
		this.sendToPlatformEnd = sendToPlatformEnd;
	}

	public String getSendToPlatformVersion() {
		return sendToPlatformVersion;
	}

	public void setSendToPlatformVersion(String sendToPlatformVersion) {
		this.sendToPlatformVersion = sendToPlatformVersion;
	}

	public Integer getSendType() {
		return sendType;
	}

	public void setSendType(Integer sendType) {
		this.sendType = sendType;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public Boolean getEnabled() {
		return isEnabled;
	}

	public void setEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Boolean getHasDeleted() {
		return hasDeleted;
	}

	public void setHasDeleted(Boolean hasDeleted) {
		this.hasDeleted = hasDeleted;
	}

	public int getCreator() {
		return creator;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public int getModifier() {
		return modifier;
	}

	public void setModifier(int modifier) {
		this.modifier = modifier;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
