/*
 * Serializable bean that holds one set of OSS settings: the access key id and secret, endpoint,
 * bucket name, the innerName and traformerCName strings, the temporary-file folder and the maximum
 * file length. It has no logic beyond plain getters, setters and a toString. Any string field left
 * unset stays null.
 */
package com.ixletor.framework.utils.OSS;

import java.io.Serializable;

public class OssInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled,
	 * as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 5052685422940994013L;
    private String accessKeyId;
    private String accessKeySecret;
    private String endpoint;
    private String buckName;
    private String innerName;
    private String traformerCName;
    private String tempFileUri;
    /**
     * This is a primitive long, so an unset limit reads as 0, not null.
     */
    private long fileLengthMax;
    
    
    /**
	 * @return Id
	 */
	public String getAccessKeyId() {
		return accessKeyId;
	}


	/**
	 * @param accessKeyId 要设置的 accessKeyId
	 */
	public void setAccessKeyId(String accessKeyId) {
		this.accessKeyId = accessKeyId;
	}


	/**
	 * @return Secret
	 */
	public String getAccessKeySecret() {
		return accessKeySecret;
	}


	/**
	 * @param accessKeySecret 要设置的 accessKeySecret
	 */
	public void setAccessKeySecret(String accessKeySecret) {
		this.accessKeySecret = accessKeySecret;
	}


	/**
	 * @return Endpoint
	 */
	public String getEndpoint() {
		return endpoint;
	}


	/**
	 * @param endpoint 要设置的 endpoint
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}


	/**
	 * @return BuckName
	 */
	public String getBuckName() {
		return buckName;
	}


	/**
	 * @param buckName 要设置的 buckName
	 */
	public void setBuckName(String buckName) {
		this.buckName = buckName;
	}


	/**
	 * @return InnerName
	 */
	public String getInnerName() {
		return innerName;
	}


	/**
	 * @param innerName 要设置的 innerName
	 */
	public void setInnerName(String innerName) {
		this.innerName = innerName;
	}


	/**
	 * @return TraformerCName
	 */
	public String getTraformerCName() {
		return traformerCName;
	}


	/**
	 * @param traformerCName 要设置的 traformerCName
	 */
	public void setTraformerCName(String traformerCName) {
		this.traformerCName = traformerCName;
	}


	/**
	 * @return TempFileUri
	 */
	public String getTempFileUri() {
		return tempFileUri;
	}


	/**
	 * @param tempFileUri 要设置的 tempFileUri
	 */
	public void setTempFileUri(String tempFileUri) {
		this.tempFileUri = tempFileUri;
	}


	/**
	 * @return FileLengthMax
	 */
	public long getFileLengthMax() {
		return fileLengthMax;
	}


	/**
	 * @param fileLengthMax 要设置的 fileLengthMax
	 */
	public void setFileLengthMax(long fileLengthMax) {
		this.fileLengthMax = fileLengthMax;
	}


	@Override
	public String toString() {
		// Builds the text from all eight fields in declaration order, and a null field prints as
		// "null".
		return "OssInfo [accessKeyId=" + accessKeyId + ", accessKeySecret="
				+ accessKeySecret + ", endpoint=" + endpoint + ", buckName="
				+ buckName + ", innerName=" + innerName + ", traformerCName="
				+ traformerCName + ", tempFileUri=" + tempFileUri
				+ ", fileLengthMax=" + fileLengthMax + "]";
	}
}
