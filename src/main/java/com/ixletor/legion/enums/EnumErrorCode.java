/*
 * Maps error kinds to error page paths; ERROR_USER points to /error/600, and there is no reverse
 * lookup.
 */
package com.ixletor.legion.enums;

public enum EnumErrorCode {
    ERROR_404("/error/404"),
	ERROR_403("/error/403"),
	ERROR_500("/error/500"),
	ERROR_506("/error/506"),
    ERROR_USER("/error/600"),
	ERROR_DYNAC("/error/error"),
	ERROR_TOPLIMIT("/error/toplimit"),
    ;
    
    private String value;
    
    private EnumErrorCode(String value) {
    	this.value = value;
    }

	public String getValue() {
		return value;
	}

}
