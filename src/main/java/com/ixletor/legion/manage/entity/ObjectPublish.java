/*
 * Records the publish time of a single object in wings_manage_object_publish, held in the
 * read-write cache. The key is one long that packs an object's id together with its type.
 * getObjectId and getEnumObjectType unpack it through WingsStrUtil, so each object, of whatever
 * type, has at most one publish row.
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

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_manage_object_publish")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class ObjectPublish implements Serializable
{
    private static final long serialVersionUID = -2833627952769695331L;

    /**
     * Both getObjectId and getEnumObjectType read this one packed value, so the two parts cannot
     * be set separately; the caller must build the packed long.
     */
    @Id
    @Column(name = "object_it")
    private long objectIt;
    
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "publish_time")
    private Date publishTime;
    
    public long getObjectIt()
    {
        return this.objectIt;
    }
    
    public void setObjectIt(long objectIt)
    {
        this.objectIt = objectIt;
    }
    
    public Date getPublishTime()
    {
        return this.publishTime;
    }
    
    public void setPublishTime(Date publishTime)
    {
        this.publishTime = publishTime;
    }
    
    /**
     * Derived on each call and never stored, so the value follows any later setObjectIt.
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
