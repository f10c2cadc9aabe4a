package com.ixletor.legion.shelf.entity;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.shelf.web.vo.ShelfVO;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 书架: a named list of objects of one EnumObjectType. content is JSON whose "datas" array holds
 * the entries (id, name, content, url, imgUrl, beginTime, endTime, turnPage, weight, gender).
 */
@Entity
@Table(name = "wings_extend_shelf")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Shelf implements Serializable {

	private static final long serialVersionUID = -1671979217200442237L;

	/**
	 * The shelf key, chosen by the editor.
	 */
	@Id
	private String id;

	private String name;

	/**
	 * See EnumObjectType.
	 */
	@Column(name = "_type")
	private byte type;

	@Lob
	private String content;

	private byte status;

	/**
	 * Not persisted; the parsed entries, filled for display.
	 */
	@Transient
	private List<ShelfVO> list;

	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.getEnum(type);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public List<ShelfVO> getList() {
		return list;
	}

	public void setList(List<ShelfVO> list) {
		this.list = list;
	}
}
