package com.ixletor.legion.manage.audit.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.manage.audit.entity.ChapterAuditInfo;
import com.ixletor.legion.manage.audit.vo.ChapterVo;
import com.ixletor.legion.manage.audit.vo.QueryVo;

/**
 * list builds the filtered chapter query. The vital variants page over chapters of vital books and
 * fill each row with one extra call to list.
 */
public interface IChapterAuditService {
	
    /**
     * 获取章节审核信息
     *
     * @param queryVo
     * @return
     */
    public ResultFilter<ChapterVo> list(QueryVo queryVo);
    
    /**
     * 获取重点书籍的章节审核信息
     * @param queryVo
     * @return
     */
    public ResultFilter<ChapterVo> vitalList(QueryVo queryVo);

	/**
	 * 获取重点书籍的章节审核信息---老版本
	 * @param queryVo
	 * @return
	 */
	public ResultFilter<ChapterVo> vitalListOld(QueryVo queryVo);


    /**
     * 添加或更新章节审核信息
     *
     * @param bookId
     * @param chapterId
     * @param auditMode
     * @param editorId
     */
    public void addChapterAuditInfo(int bookId, int chapterId, EnumAuditMode auditMode, int editorId);

    /**
     * 根据书Id上架
     *
     * @param bookId
     */
    public void putaway(int bookId);
    
    /**
     * 根据chapterId获取ChapterAuditInfo对象
     * @param chapterId
     * @return
     */
    public ChapterAuditInfo getById(int chapterId);

}
