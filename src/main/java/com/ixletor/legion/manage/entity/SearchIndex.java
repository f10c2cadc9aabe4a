/*
 * Maps wings_manage_search_index, which records a timestamp per object under a packed long key.
 * Unlike its sibling entities it carries no @Cache, so rows are always read from the database.
 * getObjectId and getEnumObjectType unpack the key through WingsStrUtil.
 */
package com.ixletor.legion.manage.entity;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.WingsStrUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "wings_manage_search_index")
public class SearchIndex implements Serializable
{
    private static final long serialVersionUID = -4188669163781623252L;
    
    /**
     * A single long holds both the object id and the object type, so each object has at most one
     * index row.
     */
    @Id
    @Column(name = "object_it")
    private long objectIt;
    
    @Temporal(TemporalType.TIMESTAMP)
    private Date time;
    
    public long getObjectIt()
    {
        return this.objectIt;
    }
    
    public void setObjectIt(long objectIt)
    {
        this.objectIt = objectIt;
    }
    
    public Date getTime()
    {
        return this.time;
    }
    
    public void setTime(Date time)
    {
        this.time = time;
    }
    
    /**
     * Derived from objectIt on each call; nothing is stored separately.
     */
    public int getObjectId()
    {
        return WingsStrUtil.getObjectId(objectIt);
    }
    
    public EnumObjectType getEnumObjectType()
    {
        return WingsStrUtil.getObjectType(objectIt);
    }
}
