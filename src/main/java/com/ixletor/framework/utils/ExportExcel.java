package com.ixletor.framework.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ixletor.legion.utils.WingsReflectUtil;

/**
 * 把数据写成Excel，作为附件下载。写出失败时记录日志。
 */
public class ExportExcel {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExportExcel.class);

	/**
	 * 导出对象列表(xls)：第一行为标题，每个对象一行，各列按key取对象的属性
	 */
	public static void exportExcel(String fileName, String[] title, String[] key, List<?> data, HttpServletResponse response) {
		write(new HSSFWorkbook(), fileName, null, title, rowsByKeys(key, data), response);
	}

	/**
	 * 导出对象列表(xlsx)：第一行为标题，每个对象一行，各列按key取对象的属性
	 */
	public static void exportExcel2007(String fileName, String[] title, String[] key, List<?> data, HttpServletResponse response) {
		write(new XSSFWorkbook(), fileName, null, title, rowsByKeys(key, data), response);
	}

	/**
	 * 导出对象列表(xls，文件名加 .xls)：第一行为标题，每个对象一行，各列依次为对象类中声明的字段。
	 * 返回给页面的提示。
	 */
	public static String exportExcel(String name, String[] head, List<?> data, HttpServletResponse response) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object o : data) {
			List<Object> row = new ArrayList<Object>();
			for (Field f : o.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				f.setAccessible(true);
				try {
					row.add(f.get(o));
				} catch (IllegalAccessException e) {
					row.add(null);
				}
			}
			rows.add(row.toArray());
		}
		return write(new HSSFWorkbook(), name + ".xls", null, head, rows, response) ? "导出成功" : "导出失败";
	}

	/**
	 * 导出查询结果(xlsx，文件名加 .xlsx)：每行为一个 Object[] (或单个值)
	 */
	public static void export(String name, String[] head, List<Object> list, HttpServletResponse response) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object o : list) {
			rows.add(o instanceof Object[] ? (Object[]) o : new Object[] { o });
		}
		write(new XSSFWorkbook(), name + ".xlsx", null, head, rows, response);
	}

	private static List<Object[]> rowsByKeys(String[] key, List<?> data) {
		List<Object[]> rows = new ArrayList<Object[]>();
		if (data != null) {
			for (Object o : data) {
				Object[] row = new Object[key.length];
				for (int i = 0; i < key.length; i++) {
					row[i] = WingsReflectUtil.getObjectValueByField(o, key[i]);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	static boolean write(Workbook wb, String fileName, String sheetName, String[] title, Collection<Object[]> rows, HttpServletResponse response) {
		Sheet sheet = sheetName == null ? wb.createSheet() : wb.createSheet(sheetName);
		int r = 0;
		if (title != null) {
			Row row = sheet.createRow(r++);
			for (int i = 0; i < title.length; i++) {
				row.createCell(i).setCellValue(title[i]);
			}
		}
		for (Object[] values : rows) {
			Row row = sheet.createRow(r++);
			for (int i = 0; i < values.length; i++) {
				setCell(row.createCell(i), values[i]);
			}
		}
		try {
			response.reset();
			response.setContentType(wb instanceof HSSFWorkbook ? "application/vnd.ms-excel"
					: "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
			OutputStream os = response.getOutputStream();
			wb.write(os);
			os.flush();
			wb.close();
			return true;
		} catch (IOException e) {
			LOGGER.error("export " + fileName, e);
			return false;
		}
	}

	static void setCell(Cell cell, Object value) {
		if (value == null) {
			cell.setCellValue("");
		} else if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Date) {
			cell.setCellValue(DateUtil.getDate((Date) value));
		} else if (value instanceof Boolean) {
			cell.setCellValue((Boolean) value);
		} else {
			cell.setCellValue(String.valueOf(value));
		}
	}
}
