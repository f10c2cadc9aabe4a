package com.ixletor.legion.accounts.entity.user;

import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.legion.attribute.service.impl.ImageService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.attribute.EnumImageSizeLabel;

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

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 用户
 */
@Entity
@Table(name = "legion_accounts_user")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class User implements Serializable {

	private static final long serialVersionUID = -3411927652738463419L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	/**
	 * 昵称; native SQL reads the column as _name.
	 */
	@Column(name = "_name")
	private String name;

	private String email;

	/**
	 * MD5 of the password.
	 */
	private String password;

	/**
	 * Per-user random string; the login cookie token and pay signatures are derived from it.
	 */
	private String random;

	/**
	 * 头像版本, 0 means no icon of its own.
	 */
	private int icon;

	@Column(length = 512)
	private String intro;

	private String domain;

	private String signature;

	private int sex;

	@Temporal(TemporalType.TIMESTAMP)
	private Date birthday;

	@Column(name = "city_id")
	private int cityId;

	/**
	 * 合作方, 0 for users of this site.
	 */
	@Column(name = "cp_id")
	private int cpId;

	/**
	 * Bit set of EnumUserType values.
	 */
	@Column(name = "_type")
	private int type;

	/**
	 * Bit set of EnumUserMark values.
	 */
	private int mark;

	private byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * True when the type bit set holds the given type.
	 */
	public boolean isType(EnumUserType userType) {
		return (type & userType.getValue()) != 0;
	}

	public boolean isStaff() {
		return isType(EnumUserType.STAFF);
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * An icon stored through UserIcon lives on OSS under the CDN name; without one (icon 0) the
	 * shared default image of the size is used.
	 */
	private String iconUrl(EnumImageSizeLabel size) {
		if (icon == 0) {
			return ImageService.objectImageUrl(id, EnumObjectType.PEOPLE, size, 0, null);
		}
		return OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, new UserIcon(this));
	}

	public String getIconUrlSmall() {
		return iconUrl(EnumImageSizeLabel.SMALL);
	}

	public String getIconUrlDefault() {
		return iconUrl(EnumImageSizeLabel.DEFAULT);
	}

	public String getIconUrlLarge() {
		return iconUrl(EnumImageSizeLabel.LARGE);
	}
}
