/*
 * Tells a caller whether an HTTP response body should be returned as a string or as raw bytes.
 */
package com.ixletor.legion.money.util;

public enum HttpResultType {

	/**
     * 字符串形式
     */
	STRING,

	/**
     * 字节流的形式
     */
	BYTES;

}
