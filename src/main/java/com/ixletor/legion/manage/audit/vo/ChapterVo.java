/*
 * Bundles one chapter with its book, its audit result and its audit record, so an audit list can
 * carry all four as one row. The constructors fill growing subsets of the fields, and any field
 * not passed stays null until its setter is called.
 */
package com.ixletor.legion.manage.audit.vo;

import com.ixletor.legion.audit.entity.AuditResult;
import com.ixletor.legion.manage.audit.entity.ChapterAuditInfo;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

public class ChapterVo {
    private Chapter chapter;
    private Book book;            //书籍
    private AuditResult auditResult; //审核结果
    private ChapterAuditInfo chapterAuditInfo;  //审核记录

    public static void main(String[] args) {
        System.out.println(0.3+0.05);
    }

    public ChapterVo() {
    }

    /**
     * Leaves book and auditResult null, so a reader of this row must allow for both being absent.
     */
    public ChapterVo(Chapter chapter, ChapterAuditInfo chapterAuditInfo) {
        this.chapter = chapter;
        this.chapterAuditInfo = chapterAuditInfo;
    }

    /**
     * Leaves auditResult null; only the four-argument constructor or setAuditResult fills it.
     */
    public ChapterVo(Chapter chapter, Book book, ChapterAuditInfo chapterAuditInfo) {
        this.chapter = chapter;
        this.book = book;
        this.chapterAuditInfo = chapterAuditInfo;
    }

    public ChapterVo(Chapter chapter, Book book, AuditResult auditResult, ChapterAuditInfo chapterAuditInfo) {
        this.chapter = chapter;
        this.book = book;
        this.auditResult = auditResult;
        this.chapterAuditInfo = chapterAuditInfo;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public AuditResult getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(AuditResult auditResult) {
        this.auditResult = auditResult;
    }

    public ChapterAuditInfo getChapterAuditInfo() {
        return chapterAuditInfo;
    }

    public void setChapterAuditInfo(ChapterAuditInfo chapterAuditInfo) {
        this.chapterAuditInfo = chapterAuditInfo;
    }
}
