/*
 * Persists a page's shelf layout, keyed by the page string, in a table with read-write
 * second-level caching. The layout is stored as serialized protobuf bytes: the setter encodes a
 * MapProto and the getter decodes it again on every call.
 */
package com.ixletor.legion.shelf.entity;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixletor.legion.utils.MapProtos;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_extend_shelf_page")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class PageShelf implements Serializable{

	private static final long serialVersionUID = 7838137362614220885L;
	
	@Id
	private String page;
	private String name;
	/**
	 * The serialized MapProto must fit within this 2000-length column.
	 */
	@Column(length = 2000)
	private byte[] content;
	private byte status;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * Each call parses a fresh object from the stored bytes, so edits to it persist only if passed
	 * back through setContent; a parse failure prints the stack trace and returns null.
	 */
	public MapProtos.MapProto getContent() {
		try {
			return MapProtos.MapProto.parseFrom(content);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Encodes immediately, so a null argument throws NullPointerException.
	 */
	public void setContent(MapProtos.MapProto mp) {
		this.content = mp.toByteArray();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

}
