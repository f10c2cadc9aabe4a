package com.ixletor.framework.utils.OSS;

import com.ixletor.framework.utils.PropertiesUtil;

/**
 * OSS存储空间的配置，取自 configure.properties：
 * oss.{img|apk}.endpoint、accessKeyId、accessKeySecret、bucket、innerName(存储空间的访问地址)、
 * traformerCName(图片处理的访问地址)、tempFileUri(临时文件目录)、fileLengthMax(文件大小上限，字节)
 */
public enum OSSConfig {

	/** 图片 */
	IXLETOR_IMG("img"),
	/** 安装包 */
	IXLETOR_APK("apk");

	private final String prefix;

	OSSConfig(String prefix) {
		this.prefix = "oss." + prefix + ".";
	}

	private String get(String key) {
		String value = PropertiesUtil.getStringByKey(prefix + key, "configure.properties");
		return value == null ? null : value.trim();
	}

	public String getEndpoint() {
		return get("endpoint");
	}

	public String getAccessKeyId() {
		return get("accessKeyId");
	}

	public String getAccessKeySecret() {
		return get("accessKeySecret");
	}

	public String getBuckName() {
		return get("bucket");
	}

	public String getInnerName() {
		return get("innerName");
	}

	public String getTraformerCName() {
		return get("traformerCName");
	}

	public String getTempFileUri() {
		return get("tempFileUri");
	}

	public long getFileLengthMax() {
		String value = get("fileLengthMax");
		return value == null ? 0L : Long.parseLong(value);
	}
}
