package com.ixletor.legion.manage.audit.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.manage.audit.entity.BookAuditExtend;
import com.ixletor.legion.manage.audit.entity.CpAuditExtend;

/**
 * Audit mode settings are kept per CP and per CP book. The implementation uses 0 in any numeric
 * filter to mean "no filter".
 */
public interface IAuditSettingService {
	
	/**
	 * 返回CP审核列表
	 * @param pageSize
	 * @param pageNo
	 * @param auditMode
	 * @param name
	 * @param cpId
	 * @return
	 */
	public ResultFilter<CpAuditExtend> listCp(int pageSize, int pageNo,byte auditMode, String name, int cpId);
	
	/**
	 * 返回书籍审核列表
	 * @param pageSize
	 * @param pageNo
	 * @param auditMode
	 * @param name
	 * @param cpId
	 * @param cpBookId
	 * @return
	 */
	public ResultFilter<BookAuditExtend> listBook(int pageSize, int pageNo,byte auditMode, String name, int cpId,int cpBookId);

	/**
	 * 添加CP审核设置
	 * @param cpId
	 * @param auditMode
	 * @param userId
	 */
	public void addCpAudit(int cpId,EnumAuditMode auditMode, int userId);
	
	/**
	 * 添加书籍审核设置
	 * @param cpBookId
	 * @param cpId
	 * @param auditMode
	 * @param userId
	 */
	public void addBookAudit(int cpBookId,int cpId,EnumAuditMode auditMode, int userId);
	
    /**
     * Returns the CP setting keyed by cpId. The implementation treats null as "no setting yet".
     */
    public CpAuditExtend getCpAudit(int cpId);
    /**
     * Book settings are keyed by the pair (cpBookId, cpId), so both are needed to find one.
     */
    public BookAuditExtend getBookAudit(int cpBookId, int cpId);

}
