/*
 * Gate consulted before each named API call; false blocks it.
 */
package com.ixletor.legion.apicontrol;

/**
 * 提供开放的api的方法的安全机制
 */
public interface AccessSecurity {

	public boolean funIsOpen(String funName,Object[] args);
}
