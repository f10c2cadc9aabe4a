/*
 * Declares one callback, resetAttribute, keyed by object id, object type and attribute type;
 * IAttributeService extends it.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;

public interface IAttributeCallBackService {
	
	public void resetAttribute(int objectId, EnumObjectType objectType, EnumAttributeType attributeType);

}
