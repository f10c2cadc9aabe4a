/*
 * Holds a key string and an app id as mutable public static fields.
 */
package com.ixletor.framework.utils.daguan;

public class DaGuanKey {
	public static String key = "ixletor";
	public static String appid = "YOUR_APP_ID";
}
