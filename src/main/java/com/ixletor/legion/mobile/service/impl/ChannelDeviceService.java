/*
 * Records device activations per channel. customerActivateJob deserializes a message body into a
 * JSON object while limiting which classes it may load. It then converts the timestamp to
 * milliseconds and passes the fields to addChannelDevice. addChannelDevice keeps one record per
 * device id: it creates the record on first sight, and afterwards only raises the stored version
 * when compareVersion reports a newer one.
 */
package com.ixletor.legion.mobile.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.mobile.android.entity.ChannelDevice;
import com.ixletor.legion.mobile.service.IChannelDeviceService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.math.BigInteger;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ChannelDeviceService extends BaseService implements IChannelDeviceService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ChannelDeviceService.class);

	@Override
	public void addChannelDevice(String deviceId, String partner, String channel, String planId, String os, String version, long ts)
			throws LegionException {
		LOGGER.info("ChannelDevice INIT :" + deviceId + "_" + partner + "_" + channel + "_" + planId);
		// The device id is the entity key, so a repeat activation from the same device finds the
		// existing record instead of adding a second one.
		ChannelDevice cd = getObject(ChannelDevice.class, deviceId);
		if (cd != null) {
			LOGGER.info("ChannelDevice REPEAT :" + deviceId + "_" + partner + "_" + channel + "_" + planId);
			// Android Channel 信息统计,增加版本统计
			if (compareVersion(version, cd.getVersion()) > 0) {
				cd.setVersion(version);
				updateObject(cd);
			}
			return;
		}
		cd = new ChannelDevice();
		cd.setChannel(channel);
		// A timestamp of zero or below means none was supplied, so the current time is used.
		if (ts > 0) {
			cd.setCreateTime(new Date(ts));
		} else {
			cd.setCreateTime(new Date());
		}
		cd.setDeviceId(deviceId);
		cd.setOs(os);
		cd.setPartner(partner);
		cd.setPlanId(planId);
		cd.setVersion(version);
		LOGGER.info("ChannelDevice ADD :" + deviceId + "_" + partner + "_" + channel + "_" + planId + "_" + os);
		addObject(cd);
	}

	// 客户激活
	@Override
	public boolean customerActivateJob(byte[] body) {
		System.out.println("===customerActivateJob body===" + (body == null));
		if (body == null) {
			return false;
		}

		try {

			// resolveClass runs for each class named in the stream, so anything isActivationClass
			// rejects stops reading with InvalidClassException, and dynamic proxies are refused
			// outright.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(body)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> cl = super.resolveClass(desc);
					if (!isActivationClass(cl)) {
						throw new InvalidClassException(desc.getName(), "class not allowed in activation message");
					}
					return cl;
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy", "proxy not allowed in activation message");
				}
			};

			// A stream whose root object is not a JSONObject fails this cast and lands in the
			// catch block.
			JSONObject activate = (JSONObject) ois.readObject();

			String deviceId = activate.getString("deviceId");
			String channel = activate.getString("channel");
			String os = activate.getString("os");
			String partner = activate.getString("partner");
			String planId = activate.getString("planId");
			String version = activate.getString("version");
			Long tsValue = activate.getLong("ts");
			long ts = tsValue == null ? 0 : tsValue;
			// 秒级时间戳转换为毫秒
			if (ts <= 9999999999L) {
				ts *= 1000;
			}

			addChannelDevice(deviceId, partner, channel, planId, os, version, ts);

			return true;
		} catch (Exception e) {
			LOGGER.error("customerActivateJob failed ");
			e.printStackTrace();
			return true;
		}

	}

	/**
	 * Array types are judged by their element type, so String[] passes as String; the package is
	 * the text before the last dot, so java.util.concurrent classes do not count as java.util.
	 */
	private static boolean isActivationClass(Class<?> cl) {
		Class<?> c = cl;
		while (c.isArray()) {
			c = c.getComponentType();
		}
		if (c.isPrimitive() || c == JSONObject.class || c == JSONArray.class) {
			return true;
		}
		String name = c.getName();
		int idx = name.lastIndexOf('.');
		String pkg = idx < 0 ? "" : name.substring(0, idx);
		return "java.lang".equals(pkg) || "java.util".equals(pkg) || "java.math".equals(pkg);
	}

	/**
	 * Compares dot-separated versions part by part, numerically where both parts are digits.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
			int c;
			// Digit-only parts compare as BigInteger, so 10 beats 9 and long numbers cannot
			// overflow; mixed parts compare as text, where 3a sorts after 10.
			if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
				c = new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]));
			} else {
				c = pa[i].compareTo(pb[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		// When all shared parts are equal, the version with more parts is greater, so 1.2.0 counts
		// as newer than 1.2.
		return Integer.compare(pa.length, pb.length);
	}
}
