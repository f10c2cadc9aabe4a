/*
 * Declares a publishCommit callback keyed by object id and type, returning a boolean.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.legion.enums.EnumObjectType;

public interface ITimerTaskCallBackService {

	boolean publishCommit(int objectId, EnumObjectType objectType);

}
