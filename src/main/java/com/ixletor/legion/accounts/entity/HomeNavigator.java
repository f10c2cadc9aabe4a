/*
 * Persists one home-page navigation set per row, with the navigator column holding a serialized
 * protobuf Navigators message; Hibernate caches the rows read-write. Callers only see the typed
 * message: the setter encodes it to bytes and the getter decodes the stored bytes again on every
 * call.
 */
package com.ixletor.legion.accounts.entity;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixletor.legion.utils.NavigatorsProtos;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 首页导航数据
 */
@Entity
@Table(name = "wings_accounts_home_navigator")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class HomeNavigator implements Serializable {

	private static final long serialVersionUID = -1256661793163669163L;
	
	@Id
	private int id;
    private byte[] navigator;
    
	public NavigatorsProtos.Navigators getNavigator() {
		try {
			// Protobuf messages are immutable, so a change takes effect only by building a new
			// message and passing it to setNavigator.
			return NavigatorsProtos.Navigators.parseFrom(navigator);
		} catch (InvalidProtocolBufferException e) {
			// Bytes that are not a valid Navigators message are only printed, and null is
			// returned, so callers must handle null.
			e.printStackTrace();
		}
		return null;
	}
	
	public void setNavigator(NavigatorsProtos.Navigators navigator) {
		this.navigator = navigator.toByteArray();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
    
}
