/*
 * Pairs each image size with a one-letter code, returned by getValue.
 */
package com.ixletor.legion.enums.attribute;

public enum EnumImageSizeLabel {
	SMALL("s"), LARGE("l"), DEFAULT("d"), BIG("b");
	private String value;

	EnumImageSizeLabel(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
