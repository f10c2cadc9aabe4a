/*
 * Maps wings_manage_sensitive_wordslog, one row per object keyed by the composite
 * SensitiveWordslogID, held in the read-write cache. Because @EmbeddedId sits on a getter, JPA
 * uses property access: Hibernate reads and writes through the getters and setters, and the field
 * annotations and names play no part. Name, type name, sum count and Book are marked @Transient on
 * their getters, so they are not stored and callers fill them for display.
 */
package com.ixletor.legion.manage.entity;

import com.ixletor.legion.writing.book.entity.Book;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_manage_sensitive_wordslog")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class SensitiveWordslog implements Serializable
{
    
    private static final long serialVersionUID = -5399633802390429539L;
    
    /**
     * Starts as an empty key rather than null, so a caller can fill objectId and objectType
     * through getId() without calling setId first.
     */
    SensitiveWordslogID id = new SensitiveWordslogID();
    
    private int bookId;
    
    private int count;
    
    private String jsonStr;
    
    private byte status;
    
    private String name;
    
    private Date createTime;
    
    private int intValue;
    
    /**
     * The capitalised field name does not matter under property access, because the mapped
     * property is stringValue, taken from getStringValue and setStringValue.
     */
    private String StringValue;
    
    private String typeName;
    
    private Long sumcount;
    
    private Book book;
    
    /**
     * Under property access, mapping annotations work only on getters, so each new column needs
     * its annotation here and not on the field.
     */
    @Column(name = "book_id")
    public int getBookId()
    {
        return this.bookId;
    }
    
    @Column(name = "count")
    public int getCount()
    {
        return this.count;
    }
    
    @Column(name = "json_str")
    public String getJsonStr()
    {
        return this.jsonStr;
    }
    
    @Column(name = "status")
    public byte getStatus()
    {
        return this.status;
    }
    
    /**
     * TIMESTAMP keeps both date and time of day in the stored value.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "create_time")
    public Date getCreateTime()
    {
        return this.createTime;
    }
    
    @Column(name = "int_value")
    public int getIntValue()
    {
        return this.intValue;
    }
    
    @Column(name = "string_value")
    public String getStringValue()
    {
        return this.StringValue;
    }
    
    public void setBookId(int bookId)
    {
        this.bookId = bookId;
    }
    
    public void setCount(int count)
    {
        this.count = count;
    }
    
    public void setJsonStr(String jsonStr)
    {
        this.jsonStr = jsonStr;
    }
    
    public void setStatus(byte status)
    {
        this.status = status;
    }
    
    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }
    
    public void setIntValue(int intValue)
    {
        this.intValue = intValue;
    }
    
    public void setStringValue(String stringValue)
    {
        this.StringValue = stringValue;
    }
    
    /**
     * The key combines objectId and objectType, so two log rows for the same object id but
     * different types do not collide.
     */
    @EmbeddedId
    public SensitiveWordslogID getId()
    {
        return id;
    }
    
    public void setId(SensitiveWordslogID id)
    {
        this.id = id;
    }
    
    @Transient
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * A boxed Long, so null means it has not been filled in, which is different from zero.
     */
    @Transient
    public Long getSumcount()
    {
        return sumcount;
    }
    
    public void setSumcount(Long sumcount)
    {
        this.sumcount = sumcount;
    }
    
    @Transient
    public String getTypeName()
    {
        return typeName;
    }
    
    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }
    
    @Transient
    public Book getBook()
    {
        return book;
    }
    
    public void setBook(Book book)
    {
        this.book = book;
    }
    
}
