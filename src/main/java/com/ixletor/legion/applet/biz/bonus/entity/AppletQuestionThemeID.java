/*
 * Composite key for AppletQuestionTheme, mapping three columns: custom_type, question_id and
 * theme_id. Two keys are equal, and hash alike, exactly when all three values match. That lets the
 * persistence layer and hash-based collections treat separately built instances as the same row.
 */
package com.ixletor.legion.applet.biz.bonus.entity;

import java.io.Serializable;

import javax.persistence.Column;

public class AppletQuestionThemeID implements Serializable {

    private static final long serialVersionUID = 3758096483929928908L;

    @Column(name = "custom_type")
    private byte customType;
    
    @Column(name = "question_id")
    private int questionId;
    
    @Column(name = "theme_id")
    private int themeId;

    /**
     * Only reachable by reflection. Application code must supply all three key parts through the
     * public constructor.
     */
    private AppletQuestionThemeID() {
    
    }

    public AppletQuestionThemeID(byte customType, int questionId, int themeId) {

        this.customType = customType;
        this.questionId = questionId;
        this.themeId = themeId;
    }

    public byte getCustomType() {
    
        return customType;
    }

    public void setCustomType(byte customType) {
    
        this.customType = customType;
    }

    public int getQuestionId() {
    
        return questionId;
    }

    public void setQuestionId(int questionId) {
    
        this.questionId = questionId;
    }

    public int getThemeId() {
    
        return themeId;
    }

    public void setThemeId(int themeId) {
    
        this.themeId = themeId;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        // Uses instanceof rather than a class comparison, so a subclass instance with the same
        // three values also compares equal. It also returns false for null.
        if (!(obj instanceof AppletQuestionThemeID)) {
            return false;
        }
        AppletQuestionThemeID other = (AppletQuestionThemeID) obj;
        return customType == other.customType && questionId == other.questionId && themeId == other.themeId;
    }

    @Override
    public int hashCode() {

        // Combines the fields in the same order equals compares them. For example, customType 1,
        // questionId 2, themeId 3 gives 31*(31*1+2)+3 = 31*33+3 = 1026. Large ids overflow and
        // wrap silently, which stays consistent with equals.
        return 31 * (31 * customType + questionId) + themeId;
    }

    @Override
    public String toString() {

        return "AppletQuestionThemeID [customType=" + customType + ", questionId=" + questionId + ", themeId=" + themeId + "]";
    }
}
