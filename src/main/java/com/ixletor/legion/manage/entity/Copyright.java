package com.ixletor.legion.manage.entity;

import com.ixletor.legion.enums.EnumContractPayType;
import com.ixletor.legion.enums.writing.EnumAreaType;
import com.ixletor.legion.enums.writing.EnumContractStatus;
import com.ixletor.legion.enums.writing.EnumCopyrightType;
import com.ixletor.legion.enums.writing.EnumLanguageType;
import com.ixletor.legion.enums.writing.EnumOwnType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 版权
 */
@Entity
@Table(name = "wings_manage_copyright")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Copyright implements Serializable{
	/**
	 * Keeping this value fixed lets previously serialized instances, such as cached ones, still
	 * deserialize after the class changes.
	 */
	private static final long serialVersionUID = 4860693418913928872L;

	/**
	 * 标识
	 */
	@Id
	private int id;

	/**
	 * 状态 {@link EnumContractStatus }
	 */
	private int status;

	/**
	 * 授权方
	 */
	private String name;
	
	/**
	 * 简单介绍
	 */
	private String description;

	/**
	 * 变更后授权方
	 */
	@Column(name = "change_name")
	private String changeName;

	/**
	 * 无线版 {@link EnumOwnType }
	 */
	private int wireless;

	/**
	 * 网络版 {@link EnumOwnType }
	 */
	private int web;

	/**
	 * 网络有线
	 */
	private boolean network;

	/**
	 * 移动通信
	 */
	private boolean transfer;

	/**
	 * 数字移动电视
	 */
	private boolean digital;

	/**
	 * 有声图书
	 */
	private boolean sound;

	/**
	 * 影视版权
	 */
	private boolean movie;

	/**
	 * 动画版权
	 */
	private boolean cartoon;

	/**
	 * 漫画版权
	 */
	private boolean animation;

	/**
	 * 出版网络版
	 */
	@Column(name = "web_press")
	private boolean webPress;

	/**
	 * 出版无线阅读版
	 */
	@Column(name = "wireless_press")
	private boolean wirelessPress;

	/**
	 * 开始时间
	 */
	@Column(name = "begin_time")
	private Date beginTime;

	/**
	 * 结束时间
	 */
	@Column(name = "end_time")
	private Date endTime;

	/**
	 * 注销时间
	 */
	@Column(name = "cancel_time")
	private Date cancelTime;

	/**
	 * 地区  {@link EnumAreaType }
	 */
	private int area;
	
	/**
	 * 语言/语系 多选：{@link EnumLanguageType}英文逗号隔开
	 */
	private String language;

	/**
	 * 支付类型 {@link EnumContractPayType }
	 */
	@Column(name = "pay_type")
	private int payType;

	/**
	 * 签约金额
	 */
	private double money;

	/**
	 * 无线分成比例
	 */
	@Column(name = "wireless_percent")
	private int wirelessPercent;

	/**
	 * 有线分成比例
	 */
	@Column(name = "wired_percent")
	private int wiredPercent;

	/**
	 * 是否拥有文字稿
	 */
	@Column(name = "source_txt")
	private boolean sourceTxt;
	
	/**
	 * 书籍类型	{@link EnumCopyrightType }
	 */
	private int type;

	/**
	 * 出版社
	 */
	private String press;
	/**
	 * 原出版商
	 */
	@Column(name = "publish_name")
	private String publishName;
	/**
	 * ISBN号
	 */
	private String isbn;

	/**
	 * 出版时间
	 */
	@Column(name = "press_time")
	private Date pressTime;

	/**
	 * 复印权 
	 */
	private boolean copy;

	/**
	 * 改变页码权 
	 */
	private boolean page;

	/**
	 * 合同内容完整
	 */
	private boolean contract;

	/**
	 * 电子书权利人归属
	 */
	private boolean attribution;

	/**
	 * 改变书名权 
	 */
	@Column(name = "change_declare")
	private boolean changeDeclare;

	/**
	 * 是否可改纯文字 
	 */
	private boolean changeTxt;

	/**
	 * 改变封面、编辑权 
	 */
	private boolean cover;

	/**
	 * 捆卖权 
	 */
	private boolean buckle;

	/**
	 * OCF独有版权
	 */
	private boolean ocf;
	
	/**
	 * 价格
	 */
	private double price;

	/**
	 * The id is a primitive int, so an instance that has not been saved reads 0.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * This returns the raw status code; getContractStatus maps it to EnumContractStatus.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChangeName() {
		return changeName;
	}

	public void setChangeName(String changeName) {
		this.changeName = changeName;
	}

	/**
	 * This returns the raw EnumOwnType code; getEnumWireless gives the enum form. getWeb and
	 * getEnumWeb follow the same pattern.
	 */
	public int getWireless() {
		return wireless;
	}

	public void setWireless(int wireless) {
		this.wireless = wireless;
	}

	public int getWeb() {
		return web;
	}

	public void setWeb(int web) {
		this.web = web;
	}

	public boolean isNetwork() {
		return network;
	}

	public void setNetwork(boolean network) {
		this.network = network;
	}

	public boolean isTransfer() {
		return transfer;
	}

	public void setTransfer(boolean transfer) {
		this.transfer = transfer;
	}

	public boolean isDigital() {
		return digital;
	}

	public void setDigital(boolean digital) {
		this.digital = digital;
	}

	public boolean isSound() {
		return sound;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public boolean isMovie() {
		return movie;
	}

	public void setMovie(boolean movie) {
		this.movie = movie;
	}

	public boolean isCartoon() {
		return cartoon;
	}

	public void setCartoon(boolean cartoon) {
		this.cartoon = cartoon;
	}

	public boolean isAnimation() {
		return animation;
	}

	public void setAnimation(boolean animation) {
		this.animation = animation;
	}

	public boolean isWebPress() {
		return webPress;
	}

	public void setWebPress(boolean webPress) {
		this.webPress = webPress;
	}

	public boolean isWirelessPress() {
		return wirelessPress;
	}

	public void setWirelessPress(boolean wirelessPress) {
		this.wirelessPress = wirelessPress;
	}

	public Date getBeginTime() {
		if(beginTime == null){
			return new Date();
		}
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(Date cancelTime) {
		this.cancelTime = cancelTime;
	}
	
	/**
	 * This returns the raw pay-type code; getEnumPayType maps it to EnumContractPayType.
	 */
	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	/**
	 * The shares are stored as whole numbers, so a fractional percentage cannot be represented.
	 */
	public int getWirelessPercent() {
		return wirelessPercent;
	}

	public void setWirelessPercent(int wirelessPercent) {
		this.wirelessPercent = wirelessPercent;
	}

	public int getWiredPercent() {
		return wiredPercent;
	}

	public void setWiredPercent(int wiredPercent) {
		this.wiredPercent = wiredPercent;
	}

	public boolean isSourceTxt() {
		return sourceTxt;
	}

	public void setSourceTxt(boolean sourceTxt) {
		this.sourceTxt = sourceTxt;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPress() {
		return press;
	}

	public void setPress(String press) {
		this.press = press;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public Date getPressTime() {
		return pressTime;
	}

	public void setPressTime(Date pressTime) {
		this.pressTime = pressTime;
	}

	public boolean isCopy() {
		return copy;
	}

	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	public boolean isPage() {
		return page;
	}

	public void setPage(boolean page) {
		this.page = page;
	}

	public boolean isContract() {
		return contract;
	}

	public void setContract(boolean contract) {
		this.contract = contract;
	}

	public boolean isAttribution() {
		return attribution;
	}

	public void setAttribution(boolean attribution) {
		this.attribution = attribution;
	}

	public boolean isChangeTxt() {
		return changeTxt;
	}

	public void setChangeTxt(boolean changeTxt) {
		this.changeTxt = changeTxt;
	}

	public boolean isCover() {
		return cover;
	}

	public void setCover(boolean cover) {
		this.cover = cover;
	}

	public boolean isBuckle() {
		return buckle;
	}

	public void setBuckle(boolean buckle) {
		this.buckle = buckle;
	}

	public boolean isOcf() {
		return ocf;
	}

	public void setOcf(boolean ocf) {
		this.ocf = ocf;
	}

	public boolean isChangeDeclare() {
		return changeDeclare;
	}

	public void setChangeDeclare(boolean changeDeclare) {
		this.changeDeclare = changeDeclare;
	}

	/**
	 * The enum getters have no setters or fields of their own. Changing a code with setType,
	 * setPayType, setWireless, setWeb or setStatus changes their result right away.
	 */
	public EnumCopyrightType getCopyrightType() {
		return EnumCopyrightType.getEnum(type);
	}

	public EnumContractPayType getEnumPayType() {
		return EnumContractPayType.getEnum(payType);
	}

	public EnumOwnType getEnumWireless() {
		return EnumOwnType.getEnum(wireless);
	}

	public EnumOwnType getEnumWeb() {
		return EnumOwnType.getEnum(web);
	}

	public EnumContractStatus getContractStatus() {
		return EnumContractStatus.getEnum(status);
	}

	
	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	
	/**
	 * isSimple, isComplex and isForeign each test one fixed language through hasLanguage.
	 */
	public boolean isSimple() {
		return hasLanguage(EnumLanguageType.SIMPLE);
	}

	public boolean isComplex() {
		return hasLanguage(EnumLanguageType.COMPLEX);
	}

	public boolean isForeign() {
		return hasLanguage(EnumLanguageType.FOREIGN);
	}

	/**
	 * This returns the raw comma-separated value string, for example "1,3". The helpers below
	 * parse it.
	 */
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * 查询是否有此语言
	 * @param type
	 * @return
	 */
	public boolean hasLanguage(EnumLanguageType type) {
		// A null language string means no language is set, so every test is false.
		if(getLanguage() == null ){
			return false;
		}
		// String.split drops trailing empty strings. Only a value made of commas, such as ",",
		// yields length 0, while "" yields one empty piece, which simply matches nothing.
		String[] lang = getLanguage().split(",");
		if(lang.length == 0){
			return false;
		}
		for(int i=0;i<lang.length;i++){
			String langStr = lang[i];
			// Each piece is compared with the enum's value as a string, without trimming. With
			// language "1,3" and a type whose value is 3, "3" equals "3" and the method returns
			// true. With "1, 3" the piece is " 3" and does not match.
			if(langStr != null && langStr.equals(""+type.getValue())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 语言显示简写
	 */
	public String getLangHtml() {
		// The result is null when language is null or made only of commas. It is "" when no piece
		// maps to a known language.
		if(getLanguage() == null ){
			return null;
		}
		String[] lang = getLanguage().split(",");
		if(lang.length == 0){
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<lang.length;i++){
			String langStr = lang[i];
			// Pieces for which getEnum returns null are skipped, so unknown codes drop out of the
			// output.
			EnumLanguageType langType = EnumLanguageType.getEnum(langStr);
			if(langType != null){
				// A comma is added only before the second and later entries, so there is no
				// leading or trailing comma.
				if(sb.length() != 0){
					sb.append(",");
				}
				// Only the first character of each description is kept. Two known codes give their
				// two initials joined as "A,B".
				sb.append(langType.getDesc().substring(0, 1));
			}
		}
		return sb.toString();
	}

	/**
	 * This maps the raw area code to EnumAreaType on each call.
	 */
	public EnumAreaType getEnumArea() {
		return EnumAreaType.getEnum(area);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}
	
}
