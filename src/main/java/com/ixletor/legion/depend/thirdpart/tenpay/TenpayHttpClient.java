package com.ixletor.legion.depend.thirdpart.tenpay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 财付通后台通信：把请求地址的参数以POST发到网关，取回应答内容
 */
public class TenpayHttpClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(TenpayHttpClient.class);

	/** 请求内容，网关地址?参数 */
	private String reqContent;

	/** 应答内容 */
	private String resContent;

	/** 错误信息 */
	private String errInfo;

	/** 超时时间，秒 */
	private int timeOut;

	/** http应答码 */
	private int responseCode;

	private String charset;

	public TenpayHttpClient() {
		this.reqContent = "";
		this.resContent = "";
		this.errInfo = "";
		this.timeOut = 30;
		this.responseCode = 0;
		this.charset = "UTF-8";
	}

	public void setReqContent(String reqContent) {
		this.reqContent = reqContent;
	}

	public String getResContent() {
		return resContent;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * 执行通信，成功(http 200)时为true
	 */
	public boolean call() {
		String url = this.reqContent;
		String body = "";
		int idx = url.indexOf('?');
		if (idx > 0) {
			body = url.substring(idx + 1);
			url = url.substring(0, idx);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(this.timeOut * 1000);
			conn.setReadTimeout(this.timeOut * 1000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.getBytes(this.charset));
			} finally {
				out.close();
			}
			this.responseCode = conn.getResponseCode();
			if (this.responseCode != 200) {
				this.errInfo = "http response code " + this.responseCode;
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				this.resContent = new String(bos.toByteArray(), this.charset);
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			this.errInfo = e.getMessage();
			LOGGER.error("", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
