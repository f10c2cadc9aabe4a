/*
 * JPA entity for table applet_question_theme. Each row is keyed by the embedded composite
 * AppletQuestionThemeID (custom type, question id, theme id) and carries one byte status.
 */
package com.ixletor.legion.applet.biz.bonus.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "applet_question_theme")
public class AppletQuestionTheme implements Serializable {

    private static final long serialVersionUID = -6526554644549886038L;
    
    @EmbeddedId
    private AppletQuestionThemeID id;
    
    @Column(name = "status")
    private byte status;

    public AppletQuestionTheme() {
    
    }
    
    /**
     * Builds the composite key from the three values. Status keeps the byte default of 0 until
     * setStatus is called.
     */
    public AppletQuestionTheme(byte customType, int questionId, int themeId) {

        this.id = new AppletQuestionThemeID(customType, questionId, themeId);
    }

    public AppletQuestionThemeID getId() {
    
        return id;
    }

    public void setId(AppletQuestionThemeID id) {
    
        this.id = id;
    }

    public byte getStatus() {
    
        return status;
    }

    public void setStatus(byte status) {
    
        this.status = status;
    }
    
    @Override
    public String toString() {

        return "AppletQuestionTheme [id=" + id + ", status=" + status + "]";
    }

}
