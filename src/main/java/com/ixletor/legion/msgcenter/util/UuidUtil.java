/*
 * Generates random UUIDs as 32 hex characters with the hyphens removed.
 */
package com.ixletor.legion.msgcenter.util;

import java.util.UUID;

public class UuidUtil {

	public static String genUUID32() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
