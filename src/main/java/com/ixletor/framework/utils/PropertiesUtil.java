package com.ixletor.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 读取类路径上的properties文件(UTF-8)，每个文件只读一次
 */
public class PropertiesUtil {

	private static final Map<String, Properties> CACHE = new ConcurrentHashMap<String, Properties>();

	/**
	 * 取文件中的值，没有该键时为null
	 *
	 * @param key 键
	 * @param fileName 类路径上的文件名，如 configure.properties
	 */
	public static String getStringByKey(String key, String fileName) {
		return load(fileName).getProperty(key);
	}

	private static Properties load(String fileName) {
		Properties properties = CACHE.get(fileName);
		if (properties == null) {
			properties = new Properties();
			InputStream is = PropertiesUtil.class.getClassLoader().getResourceAsStream(fileName);
			if (is == null) {
				throw new IllegalStateException(fileName + " not found on the classpath");
			}
			try {
				try {
					properties.load(new InputStreamReader(is, "UTF-8"));
				} finally {
					is.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + fileName, e);
			}
			CACHE.put(fileName, properties);
		}
		return properties;
	}
}
