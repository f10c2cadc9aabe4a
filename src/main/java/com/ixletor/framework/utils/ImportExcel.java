package com.ixletor.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * 读取上传的Excel(xls或xlsx)
 */
public class ImportExcel {

	private static final Logger LOGGER = LoggerFactory.getLogger(ImportExcel.class);

	/**
	 * 读第一个工作表的所有行(含标题行)，每个单元格都读为字符串：数字保留两位小数(如 "12.00")，
	 * 日期为 yyyy-MM-dd HH:mm:ss，空单元格为 ""。
	 * 文件无法读取时为null。
	 */
	public static ArrayList<ArrayList<Object>> readExcel(MultipartFile file) {
		if (file == null) {
			return null;
		}
		ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
		DataFormatter formatter = new DataFormatter();
		try {
			InputStream is = file.getInputStream();
			try {
				Workbook wb = WorkbookFactory.create(is);
				Sheet sheet = wb.getSheetAt(0);
				for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
					Row row = sheet.getRow(r);
					ArrayList<Object> values = new ArrayList<Object>();
					if (row != null) {
						for (int c = 0; c < row.getLastCellNum(); c++) {
							values.add(value(row.getCell(c), formatter));
						}
					}
					rows.add(values);
				}
				wb.close();
			} finally {
				is.close();
			}
		} catch (IOException | org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
			LOGGER.error("read excel " + file.getOriginalFilename(), e);
			return null;
		}
		return rows;
	}

	private static Object value(Cell cell, DataFormatter formatter) {
		if (cell == null) {
			return "";
		}
		CellType type = cell.getCellTypeEnum();
		if (type == CellType.FORMULA) {
			type = cell.getCachedFormulaResultTypeEnum();
		}
		switch (type) {
		case NUMERIC:
			if (org.apache.poi.ss.usermodel.DateUtil.isCellDateFormatted(cell)) {
				return DateUtil.getDate(cell.getDateCellValue());
			}
			return new DecimalFormat("0.00").format(cell.getNumericCellValue());
		case BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		case STRING:
			return cell.getStringCellValue();
		default:
			return formatter.formatCellValue(cell);
		}
	}
}
