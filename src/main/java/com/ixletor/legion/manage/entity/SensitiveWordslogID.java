/*
 * Composite key for SensitiveWordslog, made of an int objectId and a byte objectType. Equality and
 * hashing both use the two fields, so Hibernate treats keys with matching values as the same row.
 */
package com.ixletor.legion.manage.entity;

import java.io.Serializable;

public class SensitiveWordslogID implements Serializable
{
    
    private static final long serialVersionUID = -5404112446231066675L;
    
    private int objectId;
    
    private byte objectType;
    
    /**
     * JPA needs a no-argument constructor to build the key when it loads a row.
     */
    public SensitiveWordslogID()
    {
    }
    
    public SensitiveWordslogID(int objectId, byte objectType)
    {
        this.objectId = objectId;
        this.objectType = objectType;
    }
    
    // 主键比较：objectId 与 objectType 均相同即相等
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof SensitiveWordslogID)
        {
            SensitiveWordslogID u = (SensitiveWordslogID)obj;
            return this.objectId == u.getObjectId()
                && this.objectType == u.getObjectType();
        }
        return false;
    }
    
    /**
     * Built from the same two fields as equals, so equal keys always hash alike. For example,
     * objectId 5 with objectType 2 gives 31*5+2 = 157. If the multiplication overflows it wraps
     * silently, and equal keys still match.
     */
    @Override
    public int hashCode()
    {
        return 31 * objectId + objectType;
    }
    
    public int getObjectId()
    {
        return objectId;
    }
    
    public byte getObjectType()
    {
        return objectType;
    }
    
    public void setObjectId(int objectId)
    {
        this.objectId = objectId;
    }
    
    public void setObjectType(byte objectType)
    {
        this.objectType = objectType;
    }
}
