/*
 * Stores and queries attribute rows keyed by object type, attribute type and object id, each
 * carrying an int value, a string value, a parent id and a status byte. Rows are created with
 * status 0 and soft-deleted by setting status -1 through the update path. The list queries
 * therefore filter on status 0, while the single-key lookup returns a row whatever its status.
 * Persistence and paging go through the BaseService helpers and its generic DAO.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.AttributeId;
import com.ixletor.legion.attribute.entity.AttributeNew;
import com.ixletor.legion.attribute.service.IAttributeNewService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AttributeNewService extends BaseService implements
		IAttributeNewService {

	@Override
	public AttributeNew createAttributeNew(EnumObjectType objectType,
			EnumAttributeType type, int objcetId, int parentId, int intValue,
			String strValue) {
		// The composite id is built from the same three fields that getAttributeNew and
		// deleteAttributeNew use to look the row up.
		AttributeId ai = new AttributeId();
		ai.setAttributeType(type.getValue());
		ai.setObjectType(objectType.getValue());
		ai.setObjectId(objcetId);
		AttributeNew abn = new AttributeNew();
		abn.setId(ai);
		abn.setIntValue(intValue);
		abn.setParentId(parentId);
		abn.setStrValue(strValue);
		// Status 0 marks a live row; both list queries in this class return only status 0 rows.
		abn.setStatus((byte)0);
		this.addObject(abn);
		return abn;
	}

	@Override
	public void UpdateAttributeNew(AttributeNew attributeNew) {
		this.updateObject(attributeNew);
	}

	@Override
	public AttributeNew getAttributeNew(EnumObjectType objectType,
			EnumAttributeType type, int objcetId) {
		AttributeId ai = new AttributeId();
		ai.setAttributeType(type.getValue());
		ai.setObjectType(objectType.getValue());
		ai.setObjectId(objcetId);
		return this.getObject(AttributeNew.class, ai);
	}

	@Override
	public List<AttributeNew> getAttributeNews(EnumObjectType objectType,
			EnumAttributeType type, int parentId, int pageNum, int pageSize) {
		// Positional parameters bind in order: object type, attribute type, parent id, then status
		// 0, so soft-deleted rows (status -1) are excluded; pageNum and pageSize pass straight to
		// the DAO.
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM AttributeNew WHERE ");
		hql.append("object_type=?");
		hql.append(" AND ");
		hql.append("attribute_type=?");
		hql.append(" AND ");
		hql.append("parentId=?");
		hql.append(" AND ");
		hql.append("status=?");
		return this.getHibernateGenericDao().findBy(hql.toString(), pageNum,
				pageSize, objectType.getValue(), type.getValue(), parentId,
				(byte)0);
	}

	@Override
	public boolean deleteAttributeNew(EnumObjectType objectType,
			EnumAttributeType type, int objcetId) {
		// The lookup ignores status, so deleting an already-deleted row still returns true; false
		// comes only when no row exists for the key.
		AttributeNew abn = getAttributeNew(objectType,type,objcetId);
		if(abn == null){
			return false;
		}
		abn.setStatus((byte)-1);
		UpdateAttributeNew(abn);
		return true;
	}

	@Override
	public ResultFilter<AttributeNew> getNewAttributes(EnumObjectType objectType,
			EnumAttributeType type, int objectId, int parentId, int pageNum, int pageSize){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.objectType", (int) objectType.getValue());
		propertyMap.put("id.attributeType", type.getValue());
		// Zero means no filter: objectId 0 or parentId 0 leaves that property out, so objectId 0
		// with parentId 5 returns every live row under parent 5 for the given object and attribute
		// type.
		if(objectId != 0){
			propertyMap.put("id.objectId", objectId);
		}
		if(parentId != 0){
			propertyMap.put("parentId", parentId);
		}
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// The helper takes pageSize before pageNum, the reverse of this method's parameter order.
		ResultFilter<AttributeNew> attRF = getObjects(AttributeNew.class,expressions,pageSize,pageNum,false);
		return attRF;
	}

}
