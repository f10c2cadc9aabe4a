/*
 * Declares the contract for book audit-mode lookup, storing audit results and loading them by id
 * and source byte, and batch audit operations; four of its methods declare both IOException and
 * DaguanAPIException, which callers must handle.
 */
package com.ixletor.legion.audit.service;

import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.legion.audit.entity.AuditResult;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.writing.book.entity.Book;

import java.io.IOException;

public interface IAuditService {

	public EnumAuditMode getMode(Book book);

	public void save(AuditResult auditResult);

	public AuditResult getById(int singleId, byte source);

	public boolean isClocking(Book book);

	public void aduitObject(int objectId, EnumObjectType objectType)
			throws IOException, DaguanAPIException;

	public void clDuanzhang() throws DaguanAPIException, IOException;

	public void againAudit() throws IOException, DaguanAPIException;

	public void getAll() throws IOException, DaguanAPIException;
	
	public void passAuditErrorChapter(int chapterId);

}
