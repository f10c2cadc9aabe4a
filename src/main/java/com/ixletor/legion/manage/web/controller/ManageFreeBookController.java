/*
 * Serves admin pages and JSON endpoints for free-book entries grouped into batches, and hands all
 * storage to ManageFreeBookService. list and the GET add and edit handlers fill a Model and pick a
 * template. The POST handlers save entries under a batch id, which is either the current time in
 * milliseconds or an existing batch id whose rows are deleted first. operation sets the status of
 * every row in a batch and then refreshes the cache for the batch's position type. previewName and
 * bookIdList split comma-separated ids into books that pass the exists, not -1, open test and
 * books that fail it.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumStatusType;
import com.ixletor.legion.enums.freebook.EnumFreeBookPositionType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.ManageFreeBook;
import com.ixletor.legion.manage.entity.vo.ManageFreeBookVO;
import com.ixletor.legion.manage.entity.vo.ManageFreeBookVOList;
import com.ixletor.legion.manage.service.impl.ManageFreeBookService;
import com.ixletor.legion.manage.web.vo.ManageFreeBookVo;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/freebookv3")
public class ManageFreeBookController extends WingsBaseController {
	@Resource
	private ManageFreeBookService manageFreeBookService;
	
	/**
	 * A value of 0 for type, position or status means no filter: it becomes a null enum before the
	 * query. The raw ints still go to the model so the form can show the current selection. Paging
	 * defaults to page 1 with 20 rows.
	 */
	@RequestMapping("/list")
	public String list(Model model,@RequestParam(required=false,defaultValue = "0")int type,
			@RequestParam(required=false,defaultValue = "0")int position,
			@RequestParam(required=false,defaultValue = "0")int status,
			@RequestParam(required=false,defaultValue = "1")int pageNo,
			@RequestParam(required=false,defaultValue = "20")int pageSize) {
		EnumFreeBookPositionType positionType = position == 0?null:EnumFreeBookPositionType.getEnum(position);
		EnumFreeBookType freeBookType = type == 0?null:EnumFreeBookType.getEnum(type);
		EnumStatusType statusType = status == 0?null:EnumStatusType.getEnum(status);
		ResultFilter<ManageFreeBookVo> rf = manageFreeBookService.listByParams(freeBookType,positionType,statusType,pageNo,pageSize);
		model.addAttribute("rf", rf);
		model.addAttribute("type", type);
		model.addAttribute("position",position);
		model.addAttribute("status",status);
		model.addAttribute("types",EnumFreeBookType.values());
		model.addAttribute("positions",EnumFreeBookPositionType.values());
		model.addAttribute("statusTypes", EnumStatusType.values());
		return "/manage/freebook3/list";
	}
	
	@RequestMapping("/refreshMemcached")
	@ResponseBody
	public void refreshMemcached(){
		manageFreeBookService.refreshMemcached();
	}
	
	@RequestMapping(value="/add",method=RequestMethod.GET)
	public String add(Model model,@RequestParam(required=false,defaultValue="0")int type){
		model.addAttribute("type",type);
		String url = "";
		// Type 0 opens the single-entry form. Any other type opens the list form with the
		// positions that listBySite returns for that type; type 3 gets the first title and every
		// other nonzero type gets the second.
		if(type == 0){
			url = "/manage/freebook3/edit";
		}else{
			String title = type == 3?"添加安卓栏目限免作品":"添加微信栏目限免作品";
			model.addAttribute("title",title);
			model.addAttribute("positionTypes",EnumFreeBookPositionType.listBySite(type));
			url = "/manage/freebook3/addList";
		}
		return url;
	}
	
	@RequestMapping(value="/edit",method=RequestMethod.GET)
	public String edit(Model model,@RequestParam(required = false,defaultValue = "0")long batchId,
			@RequestParam(required=false,defaultValue="0")int repetition,
			@RequestParam(required=false,defaultValue = "0")int type){
		// When a batch is given, the stored type from getBackType replaces the request's type, so
		// the template chosen below follows the saved batch. With batchId 0 the request type is
		// used and no obj is added.
		if(batchId!=0){
			//单个修改
			ManageFreeBookVo obj = manageFreeBookService.getEntityVo(batchId);
    		model.addAttribute("obj", obj);
    		type = manageFreeBookService.getBackType(batchId);
		}
		model.addAttribute("repetition",repetition);
		model.addAttribute("type",type);
		
		String url = "";
		if(type == 0){
			url = "/manage/freebook3/edit";
		}else{
			String title = type == 3?"修改安卓栏目限免作品":"修改微信栏目限免作品";
			model.addAttribute("title",title);
			url = "/manage/freebook3/editList";
		}
		
		return url;
	}
	
	@RequestMapping(value="/editFreeBookList",method=RequestMethod.POST)
    public String editList(int type,int status,String beginTime,String endTime,ManageFreeBookVOList vos,
    		@RequestParam(required = false,defaultValue="0")long batchId,@RequestParam(required = false,defaultValue = "0")int repetition){
		Date time = new Date();
		// repetition 1 with a known batch replaces that batch: all of its current rows are deleted
		// first, and the new rows are saved under the same batchId.
		if(repetition==1&&batchId!=0){
			//批量修改
			List<ManageFreeBook> list = manageFreeBookService.listByBatchId(batchId);
			if(list!=null&&!list.isEmpty()){
	    		for(ManageFreeBook obj:list){
	    			manageFreeBookService.delManageFreeBook(obj);
	    		}
    		}
		}
		// repetition 0 or 2 always starts a new batch whose id is the submit time in milliseconds;
		// for example, time.getTime() of 1700000000000 becomes batchId 1700000000000. Any other
		// repetition keeps the posted batchId.
		if(repetition==0||repetition == 2){
			batchId = time.getTime();//获取信息为时间的后台传值作为批次号
		}
    	if(vos!=null){
    		List<ManageFreeBookVO> list = vos.getVos();
    		if(list!=null&&!list.isEmpty()){
    			for (ManageFreeBookVO vo:list) {
    				String bookIds = vo.getBookIds();
    				int position = vo.getShelfPosition();
    				manageFreeBookService.saveOrUpdateObj(bookIds, -1, type, status, position, DateUtil.parse(beginTime), DateUtil.parse(endTime), time,batchId, 0.0);
				}
    		}
    		
    	}
    	return "redirect:/manage/freebookv3/list";
    } 
	
	@RequestMapping(value="/addFreeBook",method=RequestMethod.POST)
    public String add(int type,int status,String bookIds,String beginTime,String endTime,
    		@RequestParam(required = false,defaultValue="0")int position,
    		@RequestParam(required = false,defaultValue = "0")long batchId,
    		@RequestParam(required = false,defaultValue = "0")int repetition){
    	Date today = new Date();
    	// Unlike editList, every case except repetition 1 with a nonzero batchId gets a fresh
    	// batch id, so repetition 1 with batchId 0 also starts a new batch.
    	if(repetition==1&&batchId!=0){
    		//批量修改
    		List<ManageFreeBook> list = manageFreeBookService.listByBatchId(batchId);
    		if(list!=null){
    			for(ManageFreeBook obj:list){
    				manageFreeBookService.delManageFreeBook(obj);
    			}
    		}
    	}else{
    		batchId = today.getTime();//获取信息为时间的后台传值作为批次号
    	}
    	manageFreeBookService.saveOrUpdateObj(bookIds, -1, type, status, position, DateUtil.parse(beginTime), DateUtil.parse(endTime), today,batchId, 0.0);
    	return "redirect:/manage/freebookv3/list";
    }   
	
	@RequestMapping("/previewName")
	@ResponseBody
	public Object previewName(String bookIds){
		// The id lists and the name string are joined with commas but have no leading comma: the
		// bare value is appended while the buffer is empty, and a comma-prefixed value after that.
		StringBuffer being = new StringBuffer();
		StringBuffer nonentity = new StringBuffer();
		StringBuilder sb = new StringBuilder();
		if(!StringUtil.isEmpty(bookIds)){
			String[] books = bookIds.split(",");
			for(String bookId:books){
				// Empty pieces, such as the gap in "12,,34", are skipped. A non-numeric piece
				// makes Integer.parseInt throw NumberFormatException.
				if(!StringUtil.isEmpty(bookId)){
					Book book = this.bookService.getBook(Integer.parseInt(bookId));
					// This is checkBook's test plus a non-empty iName. For example, with "12,34"
					// where only 12 passes, being is "12", nonentity is "34" and bookName holds
					// the iName of book 12.
					if (book != null && book.getStatus() != -1 && book.isOpen() && !StringUtil.isEmpty(book.getiName())) {
						being.append(being.length()==0?bookId:","+bookId);
						sb.append(sb.length()==0?book.getiName():","+book.getiName());
					} else {
						nonentity.append(nonentity.length()==0?bookId:","+bookId);
					}
				}
				
			}
		}
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("being", being);
		data.put("nonentity", nonentity);
		data.put("bookName", sb);
		return data;
	}
	
	@RequestMapping("/bookIdList")
	@ResponseBody
	public Object bookIdList(String bookIds){
		StringBuffer being = new StringBuffer();
		StringBuffer nonentity = new StringBuffer();
		if(!StringUtil.isEmpty(bookIds)){
			String[] bookIdArr = bookIds.split(",");
			for(String bookId:bookIdArr){
				// Empty pieces are not skipped here, so "12,,34" passes an empty string to
				// Integer.parseInt, which throws NumberFormatException.
				Integer id = Integer.parseInt(bookId);
				if(this.checkBook(id)){
					being.append(being.length()==0?id:","+id);
				}else{
					nonentity.append(nonentity.length()==0?id:","+id);
				}
			}
		}
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("being", being);
		data.put("nonentity", nonentity);
		return data;
	}
	
	private boolean checkBook(Integer bookId){
		Book book = this.bookService.getBook(bookId);
		if (book != null && book.getStatus() != -1 && book.isOpen()) {
			return true;
		}
		return false;
	}
	
	@RequestMapping("/operation")
	@ResponseBody
	public Object operation(long batchId,int status){
		Map<String,Object> map = new HashMap<String,Object>();
		boolean f = true;
		List<ManageFreeBook> list = manageFreeBookService.listByBatchId(batchId);
		Date today = new Date();
		if(list!=null&&list.size()>0){
			// The first row stands for the whole batch. If its end time has passed, nothing is
			// changed and the reply carries only f=false.
			if(list.get(0).getEndTime().getTime()<today.getTime()){
				f = false;
				map.put("f", f);
				return map;
			}
			// A requested status of 2 is stored as 3 when the first row's begin time is already
			// past. After all rows are updated, the cache is refreshed once for the first row's
			// position type, unless that type is null.
			if(status ==2 && list.get(0).getBeginTime().getTime()<today.getTime()){
				status = 3;
			}
			for(ManageFreeBook obj : list){
				obj.setStatus(status);
				obj.setUpdateTime(today);
				manageFreeBookService.updateManageFreeBook(obj);
			}
			EnumFreeBookPositionType positionType = list.get(0).getPositionType();
			if(positionType!=null){
				manageFreeBookService.setMemcached(positionType);
			}
		}
		// An empty or missing batch skips every update, yet the reply still carries the requested
		// status name and f=true.
		map.put("status", EnumStatusType.getEnum(status).getName());
		map.put("f", f);
		return map;
	}
	
	
}
