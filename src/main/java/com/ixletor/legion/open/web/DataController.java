/*
 * Backs the admin reports on book sales data: a paged, filtered table with totals, a per-book
 * detail view, an Excel export of the filtered rows, and a monthly view per partner company. The
 * manage and export handlers normalize their filters the same way, turning the nested group, sort
 * and category codes into string levels and defaulting the date range. Because of this, the export
 * uses the same filter values that the table uses. Every filter value is put back into the model
 * so the page keeps its state.
 */
package com.ixletor.legion.open.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.open.service.ICompanyInfoService;
import com.ixletor.legion.open.service.ICpRecordService;
import com.ixletor.legion.open.service.IDataManageService;
import com.ixletor.legion.open.utils.DateUtils;
import com.ixletor.legion.open.utils.ExportExcel;
import com.ixletor.legion.open.web.vo.CPData;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/open/data")
public class DataController {

	@Resource
	private ICompanyInfoService companyInfoService;
	@Resource
	private IDataManageService dataManageService;
	@Resource
	private ICpRecordService cpRecordService;
	
	@RequestMapping("manage")
	public String dataManage(Model model, String qdBookId, String lkBookId, String bookName, String author, String startDate, String endDate, String cpId, String status
			, @RequestParam(required=false,defaultValue="1") int pageNo, @RequestParam(required=false, defaultValue="50") int pageSize
			, @RequestParam(required=false, defaultValue="0") int group, @RequestParam(required=false, defaultValue="0") int sort, @RequestParam(required=false, defaultValue="0") int category){
		String sort1 = null;
		String sort2 = null;
		String pindao = null;
		// The three levels only cascade: sort counts only when group is set, and category only
		// when sort is. With group=2, sort=0, category=5, pindao is "2" while sort1 and sort2 stay
		// null.
		if(group != 0){
			pindao = Integer.toString(group);
			if(sort != 0){
				sort1 = Integer.toString(sort);
				if(category != 0){
					sort2 = Integer.toString(category);
				}
			}
		}
		// A blank start defaults to DateUtils.getLastDay and a blank end to DateUtils.getToDay;
		// the resulting dates are what the model receives, so the form shows them.
		if(StringUtils.isBlank(startDate))
			startDate =DateUtils.getLastDay();
		if(StringUtils.isBlank(endDate))
			endDate = DateUtils.getToDay();
		
		// 书籍
		ResultFilter<CPData> data = dataManageService.getData(qdBookId, lkBookId, bookName, author, startDate, endDate, cpId, status, pindao, sort1, sort2, pageNo, pageSize);
		// 合计
		Map<String, Object> sum = dataManageService.getSum(qdBookId, lkBookId, bookName, author, startDate, endDate, cpId, status, pindao, sort1, sort2);
		
		model.addAttribute("sum", sum);
		model.addAttribute("data", data);
		model.addAttribute("cp", companyInfoService.findAll());
		// The group enum values are given to the view, and groupId, sort and category are echoed
		// as the raw ints received, not the cascaded strings.
		model.addAttribute("groups", EnumBookGroupType.values());
		model.addAttribute("qdBookId", qdBookId);
		model.addAttribute("lkBookId", lkBookId);
		model.addAttribute("bookName", bookName);
		model.addAttribute("author", author);
		model.addAttribute("startDate", startDate);
		model.addAttribute("endDate", endDate);
		model.addAttribute("cpId", cpId);
		model.addAttribute("status", status);
		model.addAttribute("groupId", group);
		model.addAttribute("category", category);
		model.addAttribute("sort", sort);
		return "/manage/open/data/manage";
	}
	
	@RequestMapping("detail")
	public String datadetail(Model model, String lkBookId, String startDate, String endDate) {
		// The dates are passed through unchanged; unlike dataManage, blank dates are not defaulted
		// here.
		List<CPData> datas = dataManageService.getDataDetail(lkBookId, startDate, endDate);
		model.addAttribute("datas", datas);
		return "/manage/open/data/detail";
	}

	@RequestMapping("exportExcel")
	public void exportExcel(HttpServletResponse response, String qdBookId, String lkBookId, String bookName, String author, String startDate, String endDate, String cpId, String status
			, @RequestParam(required=false, defaultValue="0") int group, @RequestParam(required=false, defaultValue="0") int sort, @RequestParam(required=false, defaultValue="0") int category) {
		// Same filter cascade and date defaults as dataManage; keep the two in step so the
		// exported rows match the table.
		String sort1 = null;
		String sort2 = null;
		String pindao = null;
		if(group != 0){
			pindao = Integer.toString(group);
			if(sort != 0){
				sort1 = Integer.toString(sort);
				if(category != 0){
					sort2 = Integer.toString(category);
				}
			}
		}
		if(StringUtils.isBlank(startDate))
			startDate =DateUtils.getLastDay();
		if(StringUtils.isBlank(endDate))
			endDate = DateUtils.getToDay();
		
		// models
		List<CPData> data = dataManageService.getDataList(qdBookId, lkBookId, bookName, author, startDate, endDate, cpId, status, pindao, sort1, sort2);
		// title
		String[] title = {"开始日期", "结束日期", "来看书籍ID", "渠道书籍ID", "书籍名称", "所属cp", 
				"作者", "频道", "二级分类", "三级分类", "连载状态", 
				"销售金额", "渠道费", "来看分成", "CP分成"};
		// key
		String[] key = {"startDate", "endDate", "lkBookId", "qdBookId", "bookName", "cpName", 
				"author", "pindao", "sort1", "sort2", "status", 
				"total", "channelFee", "lkShare", "cpShare"};
		
		ExportExcel.exportExcel("书籍列表excel.xls", title, key, data, response);
		
	}
	
	@RequestMapping("cp")
	public Object cpMonthData(Model model, @RequestParam(defaultValue = "0") int cpId, String startdate, String enddate , @RequestParam(defaultValue = "1")int pageNo, @RequestParam(defaultValue = "100") int pageSize) {
		// The company list and the monthly records for cpId go to the view; cpId falls back to 0
		// when the request has none.
		model.addAttribute("cp", companyInfoService.findAll());
		model.addAttribute("data", cpRecordService.getCpDataByMonth(cpId, startdate, enddate, pageNo, Integer.MAX_VALUE));
		return "/manage/open/data/cp_month_data";
	}
	
}
