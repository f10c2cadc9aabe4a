package com.ixletor.legion.template.service;

import com.ixletor.legion.template.entity.UiDataSourceMap;

import java.util.List;

/**
 * addDataSource and updateDataSource accept any BaseDataSource, whose dataSourceToUiDataSource
 * gives the UiDataSourceMap form stored in the database. The generic type only constrains the
 * argument, not the returned map.
 */
public interface ITemplateDataSourceService {

    <T extends BaseDataSource> UiDataSourceMap addDataSource(T t);

    /**
     * 通过id查询 映射数据源
     *
     * @param id
     * @return
     */
    UiDataSourceMap getDataSourceMapById(int id);

    /**
     * 修改映射数据源
     *
     * @param dataSourceMap
     */
    void updateDataSourceMap(UiDataSourceMap dataSourceMap);

    /**
     * 修改数据源
     *
     * @param dataSource
     */
    <T extends BaseDataSource> void updateDataSource(T dataSource);

    /**
     * 删除数据源
     *
     * @param id
     */
    void deleteDataSource(int id);

    /**
     * 批量更新模版数据源
     *
     * @param dataSourceMaps
     */
    void updateUiDateSource(List<UiDataSourceMap> dataSourceMaps);

    /**
     * 新更新方法
     *
     * @param dataSourceMaps
     * @return
     */
    List<UiDataSourceMap> updateUiDateSourceNew(List<UiDataSourceMap> dataSourceMaps);

    /**
     * 根据模版ids 查找 数据源
     *
     * @param ids
     * @return
     */
    List<UiDataSourceMap> getDataSourceMaps(int[] ids);

    /**
     * 根据映射id获取数据源
     *
     * @param mapId
     * @return
     */
    List<UiDataSourceMap> getDataSourceByMapId(int mapId);

    /**
     * 从map中删除一项数据源 按照序号
     *
     * @param id
     */
    void deleteUiDataSourceMap(int id);
}
