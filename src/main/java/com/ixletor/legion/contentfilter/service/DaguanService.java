/*
 * Defines the audit operations: sending text to be scored and storing the result, reading entries
 * by key, and listing entries filtered by type and score range with paging. It also covers
 * changing status in bulk and re-scoring an existing entry.
 */
package com.ixletor.legion.contentfilter.service;

import com.ixletor.legion.contentfilter.entity.DaguanEntity;
import com.ixletor.legion.contentfilter.entity.DaguanPrimeryEntity;

import java.util.List;

/**
 * 处理大观内容审核逻辑,审核结果记录各审核类型的分数和状态。
 *
 */
public interface DaguanService {
    /**
     * 将id对应的文本送审并存入数据库,如果这个id重复会更新
     */
    DaguanEntity auditImport(String id,String type,String text);


    /**
     *  按类型过滤，按审核类型的分数范围过滤，并分页返回结果集
     */
    List<DaguanEntity> getAuditList(String type,int minValue,int maxValue,String auditType,int pageNo,int pageSize);

    /**
     * 通过id和类型获得对应的审核表项
     */
    DaguanEntity get(String id,String type);
    /**
     * Looks an entry up by an already built composite key instead of a separate id and type.
     */
    DaguanEntity get(DaguanPrimeryEntity primery);


    /**
     * 根据主键更新审核表项中的最新状态
     * newStatus为最新的状态
     */
    void update(DaguanPrimeryEntity[] primerys,int newStatus);

    /**
     * 通过主键重新审核文本，并返回更新后的审核表项
     */
    DaguanEntity reAudit(DaguanPrimeryEntity primery, String newtext);

    DaguanEntity get(String id);


}
