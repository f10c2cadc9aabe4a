/*
 * Declares an enum with no constants, so it has no values.
 */
package com.ixletor.legion.enums.mobile.android;

public enum EnumModelVersion {

	;
}
