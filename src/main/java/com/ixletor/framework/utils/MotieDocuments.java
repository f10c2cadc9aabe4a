package com.ixletor.framework.utils;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 导出书单等文档
 */
public class MotieDocuments {

	/**
	 * 导出Excel(xlsx，文件名加 .xlsx)：工作表名为sheetName，第一行为heads，其后每个 Object[] 一行
	 */
	public static void exportExcel(HttpServletResponse response, String fileName, String sheetName, List<String> heads,
			List<Object[]> contents) {
		ExportExcel.write(new XSSFWorkbook(), fileName + ".xlsx", sheetName, heads.toArray(new String[heads.size()]), contents,
				response);
	}
}
