/*
 * Maps one row of the wings_manage_inspect_type table, which pairs an object-type byte with a
 * boolean flag. Rows are keyed by an integer id that the database generates, and they are kept in
 * the Hibernate second-level cache with read-write concurrency.
 */
package com.ixletor.legion.manage.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_manage_inspect_type")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class InspectNeed implements Serializable
{
    private static final long serialVersionUID = -3765692001419225878L;
    
    /**
     * With IDENTITY the database assigns the key on insert, so a new instance holds id 0 until
     * Hibernate persists it and writes the generated value back.
     */
    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    private int id;
    
    @Column(name="object_type")
    private byte objectType;
    
    private boolean need;
    
    public int getId()
    {
        return this.id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public byte getObjectType()
    {
        return this.objectType;
    }
    
    public void setObjectType(byte objectType)
    {
        this.objectType = objectType;
    }
    
    public void setNeed(boolean need)
    {
        this.need = need;
    }
    
    public boolean isNeed()
    {
        return this.need;
    }
}
