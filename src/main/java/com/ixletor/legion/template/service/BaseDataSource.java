/*
 * Implemented by data sources that convert themselves into a UiDataSourceMap for storing.
 */
package com.ixletor.legion.template.service;

import com.ixletor.legion.template.entity.UiDataSourceMap;

public interface BaseDataSource {

    /**
     * 转换数据结构（存入DB）
     * @return UiDataSourceMap
     */
    UiDataSourceMap dataSourceToUiDataSource();
}
