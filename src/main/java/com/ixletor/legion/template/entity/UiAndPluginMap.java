/*
 * JPA entity for table wings_template_plugin_ui_map, where one row links a template id to a plugin
 * file id, with a create time and a status byte. The ids are plain ints, not JPA relationships, so
 * reading a row does not load the linked template or plugin file.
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

@Entity
@Table(name = "wings_template_plugin_ui_map")
public class UiAndPluginMap implements Serializable {
    /**
     * Filled in by the database identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    // uiId
    @Column(name = "ui_id")
    private int uiId;
    //pluginId
    @Column(name = "plugin_id")
    private int pluginId;
    // 创建时间
    @Column(name = "creat_time")
    private Date creatTime;

    private byte status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUiId() {
        return uiId;
    }

    public void setUiId(int uiId) {
        this.uiId = uiId;
    }

    public int getPluginId() {
        return pluginId;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public Date getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Date creatTime) {
        this.creatTime = creatTime;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}
