package com.ixletor.legion.utils;

import java.io.IOException;
import java.net.InetAddress;

/**
 * 本机信息
 */
public class Tools {

	/**
	 * 本机的IPv4地址(非回环)，找不到时为 127.0.0.1
	 */
	public static String getIP() {
		return WingsStrUtil.getLocalIP();
	}

	/**
	 * 本机主机名解析出的地址
	 */
	public static String getRealIp() throws IOException {
		return InetAddress.getLocalHost().getHostAddress();
	}
}
