package com.ixletor.legion.enums.money;

/**
 * Keys under which services register with IInjectService.
 */
public enum EnumInjectKey {

	UPAYMENT;
}
