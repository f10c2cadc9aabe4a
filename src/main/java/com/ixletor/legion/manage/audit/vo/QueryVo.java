/*
 * Carries the filters and paging for the chapter-audit list pages; request parameters are bound
 * into it, and it is then passed to the chapter audit service. Audit mode 3, inspect status -2, 20
 * rows per page and page number 1 are preset, and every other field starts null. The controller
 * handlers overwrite page before each query to choose the list, and the two date getters append a
 * time of day to a bare date.
 */
package com.ixletor.legion.manage.audit.vo;

public class QueryVo {
    private Integer cpId;
    /**
     * Preset values stay in place when the request sends no matching parameter; binding replaces
     * them when it does.
     */
    private Byte auditMode = (byte)3;
    private Byte inspectStatus = (byte)-2; //状态
    private Integer bookId;
    private Integer chapterId;
    /**
     * Paging starts at 20 rows on page 1 unless the request sends other values.
     */
    private Integer pageSize = 20;
    private Integer pageNo = 1;
    /**
     * Each controller handler sets this (0, 1 or 2) before querying, so any value bound from the
     * request is replaced.
     */
    private Integer page;
    private Integer pd;
    private Integer editorId;
    private String startTime;
    private String endTime;
    private Integer sort;
    private Integer chapterOpen;
    private Integer cpBookId;
    private String bookName;
    private Integer dType;

    private Double dstart;
    private Double dend;


    public Double getDstart() {
        return dstart;
    }

    public void setDstart(Double dstart) {
        this.dstart = dstart;
    }

    public Double getDend() {
        return dend;
    }

    public void setDend(Double dend) {
        this.dend = dend;
    }

    /**
     * The lower-case d after get keeps the bean property name as dType, which is the name request
     * binding matches.
     */
    public Integer getdType() {
        return dType;
    }

    public void setdType(Integer dType) {
        this.dType = dType;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public Integer getCpBookId() {
        return cpBookId;
    }

    public void setCpBookId(Integer cpBookId) {
        this.cpBookId = cpBookId;
    }

    public Integer getCpId() {
        return cpId;
    }

    public void setCpId(Integer cpId) {
        this.cpId = cpId;
    }

    public Byte getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(Byte auditMode) {
        this.auditMode = auditMode;
    }

    public Byte getInspectStatus() {
        return inspectStatus;
    }

    public void setInspectStatus(Byte inspectStatus) {
        this.inspectStatus = inspectStatus;
    }

    public Integer getBookId() {
        return bookId;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPd() {
        return pd;
    }

    public void setPd(Integer pd) {
        this.pd = pd;
    }

    public Integer getEditorId() {
        return editorId;
    }

    public void setEditorId(Integer editorId) {
        this.editorId = editorId;
    }

    public String getStartTime() {
        // A value that is null, empty or already contains 00:00:00 yields null; any other value
        // gets " 00:00:00" appended, stored back into the field and returned.
        if(startTime != null && !startTime.equals("") && !startTime.contains("00:00:00")) {
            startTime += " 00:00:00";
            return startTime;
        }
        return null;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Follows the same rule as getStartTime, using the " 23:59:59" suffix.
     */
    public String getEndTime() {
        if(endTime != null && !endTime.equals("") && !endTime.contains("23:59:59")) {
            endTime += " 23:59:59";
            return endTime;
        }
        return null;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getChapterOpen() {
        return chapterOpen;
    }

    public void setChapterOpen(Integer chapterOpen) {
        this.chapterOpen = chapterOpen;
    }
}
