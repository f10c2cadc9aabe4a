/*
 * Adapts a UiDataSourceMap and a number to the ImageHatch interface, typed TEMPLATE.
 */
package com.ixletor.legion.template.entity;

import com.ixletor.framework.utils.OSS.ImageHatch;

public class UiDataSourceMapIcon implements ImageHatch {

    private int version;
    private UiDataSourceMap dataSourceMap;
    private int number;

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public String getHatchId() {
        // Joins the map id and number with an underscore, e.g. map id 12 and number 3 give 12_3;
        // the map must be set first or this throws NullPointerException.
        return dataSourceMap.getId() + "_" + number;
    }

    @Override
    public HatchType getHatchType() {
        return HatchType.TEMPLATE;
    }

    public void setUiDataSourceMap(UiDataSourceMap dataSourceMap) {
        this.dataSourceMap = dataSourceMap;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
