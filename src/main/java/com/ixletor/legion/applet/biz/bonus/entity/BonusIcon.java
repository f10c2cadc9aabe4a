/*
 * Adapts an AppletUserBonus to the ImageHatch interface. It reports the bonus's icon as the
 * version, its id as a decimal string and a fixed APPLET_BONUS type.
 */
package com.ixletor.legion.applet.biz.bonus.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class BonusIcon implements ImageHatch {

    private AppletUserBonus userBonus;
    
    @Override
    public int getVersion() {
        return userBonus.getIcon();
    }

    @Override
    public String getHatchId() {
        return Integer.toString(userBonus.getId());
    }

    @Override
    public HatchType getHatchType() {
        return HatchType.APPLET_BONUS;
    }
    
    /**
     * Must be called before any getter. Otherwise userBonus is null and each getter throws a
     * NullPointerException.
     */
    public void setBook(AppletUserBonus book){
        this.userBonus=book;
    }

}
