/*
 * JPA entity for one row of table wings_template_block_ui, holding a template's HTML and CSS
 * fragments plus the fields that classify it: ui type, data source type, sex, site, status and a
 * display flag. It has no logic of its own; each accessor just reads or writes its field, and the
 * persistence provider fills and saves instances through them.
 */
package com.ixletor.legion.template.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "wings_template_block_ui")
public class BlockUi implements Serializable{
    /**
     * Keep this value fixed so serialized instances stay compatible after recompiling.
     */
    private static final long serialVersionUID = -5916101583511188441L;
    /**
     * Filled in by the database identity column on insert; as a primitive int it reads 0 until the
     * entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    // 模板类型
    @Column(name = "ui_type")
    private int uiType;
    // 状态
    private byte status;
    //html片段
    @Column(name = "html_str")
    private String htmlStr;
    //css片段
    @Column(name = "css_str")
    private String cssStr;
    //创建时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "create_time")
    private Date createTime;
    //描述
    @Column(name = "description")
    private String desc;
    //数据源类型
    @Column(name = "data_source_type")
    private int dataSourceType;
    //模板适合的性别
    @Column(name = "sex")
    private int sex;
    //站点
    @Column(name = "site")
    private int site;
    //是否对外展示
    private boolean display;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public String getHtmlStr() {
        return htmlStr;
    }

    public void setHtmlStr(String htmlStr) {
        this.htmlStr = htmlStr;
    }

    /**
     * Returns the stored Date object itself, so changing it changes this entity's create time.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(int dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public String getCssStr() {
        return cssStr;
    }

    public void setCssStr(String cssStr) {
        this.cssStr = cssStr;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    /**
     * The boolean uses the is prefix, so bean tools see this property as display.
     */
    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
