/*
 * Declares create, read, update, delete and list operations on AttributeNew records, each keyed by
 * an object type, an attribute type and an object id. A single lookup returns one AttributeNew,
 * and listings return a plain List or a paged ResultFilter.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.AttributeNew;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;

import java.util.List;

public interface IAttributeNewService {

	AttributeNew createAttributeNew(EnumObjectType objectType,
			EnumAttributeType attributeType, int objectId, int intValue,
			int userId, String stringValue);

	AttributeNew getAttributeNew(EnumObjectType objectType,
			EnumAttributeType attributeType, int objectId);

	void UpdateAttributeNew(AttributeNew attributeNew);

	boolean deleteAttributeNew(EnumObjectType objectType,
			EnumAttributeType attributeType, int objectId);

	List<AttributeNew> getAttributeNews(EnumObjectType objectType,
			EnumAttributeType attributeType, int objectId, int intValue,
			int stringValue);

	/**
	 * Takes intValue before objectId, the reverse of the order in createAttributeNew and
	 * getAttributeNews, so positional int arguments are easy to swap.
	 */
	ResultFilter<AttributeNew> getNewAttributes(EnumObjectType objectType,
			EnumAttributeType attributeType, int intValue, int objectId,
			int uid, int order);

}
