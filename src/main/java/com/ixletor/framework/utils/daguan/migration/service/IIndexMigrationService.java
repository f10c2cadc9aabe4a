/*
 * Declares the two batch index jobs: removing people entries and re-queuing books.
 */
package com.ixletor.framework.utils.daguan.migration.service;

public interface IIndexMigrationService {

    void dropPeopleIndexTask();

    /** 将所有正常开放的作品重新加入搜索索引任务*/
    void reAddAll2SearchIndexTask();
}
