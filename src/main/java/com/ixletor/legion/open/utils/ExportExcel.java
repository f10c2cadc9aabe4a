package com.ixletor.legion.open.utils;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 把对象列表导出为 Excel 并写入响应。title 为表头，key 为对应列的属性名，两者按下标一一对应。
 * 每行取对象的属性值（Map 按 key 取值），日期按 yyyy-MM-dd HH:mm:ss 输出，null 输出为空单元格。
 */
public class ExportExcel {

	/**
	 * 导出为 Excel 97-2003 格式（.xls）
	 */
	public static void exportExcel(String fileName, String[] title, String[] key, List<?> data,
			HttpServletResponse response) {
		export(new HSSFWorkbook(), "application/vnd.ms-excel", fileName, title, key, data, response);
	}

	/**
	 * 导出为 Excel 2007 格式（.xlsx）
	 */
	public static void exportExcel2007(String fileName, String[] title, String[] key, List<?> data,
			HttpServletResponse response) {
		export(new XSSFWorkbook(), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", fileName, title,
				key, data, response);
	}

	private static void export(Workbook workbook, String contentType, String fileName, String[] title, String[] key,
			List<?> data, HttpServletResponse response) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Sheet sheet = workbook.createSheet();
		Row head = sheet.createRow(0);
		for (int i = 0; i < title.length; i++) {
			head.createCell(i).setCellValue(title[i]);
		}
		if (data != null) {
			int rowIndex = 1;
			for (Object obj : data) {
				Row row = sheet.createRow(rowIndex++);
				for (int i = 0; i < key.length; i++) {
					Object value = getValue(obj, key[i]);
					if (value == null) {
						continue;
					}
					Cell cell = row.createCell(i);
					if (value instanceof Date) {
						cell.setCellValue(sdf.format((Date) value));
					} else if (value instanceof Number) {
						cell.setCellValue(((Number) value).doubleValue());
					} else {
						cell.setCellValue(value.toString());
					}
				}
			}
		}
		OutputStream out = null;
		try {
			response.reset();
			response.setContentType(contentType);
			response.setHeader("Content-Disposition", "attachment;filename=" + encode(fileName));
			out = response.getOutputStream();
			workbook.write(out);
			out.flush();
		} catch (IOException e) {
			throw new IllegalStateException("Could not write excel " + fileName, e);
		} finally {
			try {
				workbook.close();
			} catch (IOException e) {
				// the workbook lives in memory; nothing left to release
			}
		}
	}

	private static Object getValue(Object obj, String name) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).get(name);
		}
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(obj.getClass()).getPropertyDescriptors()) {
				if (pd.getName().equals(name)) {
					Method reader = pd.getReadMethod();
					return reader == null ? null : reader.invoke(obj);
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Could not read property " + name + " of " + obj.getClass(), e);
		}
		return null;
	}

	private static String encode(String fileName) {
		try {
			return URLEncoder.encode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return fileName;
		}
	}
}
