/*
 * Describes a customer-service message image for the ImageHatch image store, keyed by a material
 * record and the image's position in it. getHatchId joins the two as text, and getVersion packs
 * them into one int.
 */
package com.ixletor.legion.weixin.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;
import com.ixletor.legion.manage.entity.WeiXinMaterialData;

/**
 * @Title: KeFuMsgImg.java
 * @Package com.ixletor.legion.weixin.entity
 */
public class KeFuMsgImg implements ImageHatch{

    private WeiXinMaterialData data;
    private int index;

    /**
     * data must be non-null before getVersion or getHatchId is called, since both read its id.
     */
    public KeFuMsgImg(WeiXinMaterialData data ,int index){
        this.data = data;
        this.index = index;
    }
    /**
     * index 放在高位，素材 id 放在低 27 位
     */
    @Override
    public int getVersion() {
        // Example: index 2 and material id 5 give (2 << 27) + 5 = 268435461. An id of 134217728 or
        // more spills into the index bits, and an index of 16 or more reaches the sign bit and
        // makes the result negative.
        int flag = 27;
        int id = index << flag;
        id += data.getId();
        return id;
    }

    /**
     * 图片 id
     */
    @Override
    public String getHatchId() {
        // For example, material id 5 at index 2 gives "5_2". Unlike getVersion, this text form has
        // no range limit.
        return data.getId()+"_"+index;
    }

    /**
     * 图片类型
     */
    @Override
    public HatchType getHatchType() {
        return HatchType.KE_FU_MSG_IMG;
    }

    public static void main(String[] args) {
    }
}
