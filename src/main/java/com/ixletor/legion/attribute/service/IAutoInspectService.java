/*
 * Declares an inspection call for a typed object and user, plus a boolean content check.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.legion.enums.EnumObjectType;

public interface IAutoInspectService {



	void inspectObject(int data, int userId, EnumObjectType objectType);

	boolean hasADWords(String content);

}
