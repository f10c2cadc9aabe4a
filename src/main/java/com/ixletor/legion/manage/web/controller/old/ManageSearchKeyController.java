/*
 * Admin endpoints for search keywords, where each keyword maps to book ids: a paged list, an add
 * that first checks every referenced book, an edit form, an update, a delete and a duplicate
 * check. All writes go through weiXinRecommendKeyService. After a successful add, buildSearchKey
 * is called so the stored keys are rebuilt with the new entry. The update handler works on
 * WeiXinRecommendKey records looked up by id and refuses any change to their topId.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.SearchKey;
import com.ixletor.legion.weixin.entity.WeiXinRecommendKey;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendKeyService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/search/key")
public class ManageSearchKeyController {
	
	@Resource
	private WeiXinRecommendKeyService weiXinRecommendKeyService;
	@Resource
	private IBookService bookService;
	
	/**
	 * 查找所有自定义推荐的关键字列表
	 */
	@RequestMapping("/list")
	public String keyList(HttpServletRequest request,Model model,
			@RequestParam(required=false, defaultValue="")String key,
			@RequestParam(required=false, defaultValue="1") int pageNo,
			@RequestParam(required=false, defaultValue="10") int pageSize){
		// The filter text, page number and page size are put back into the model so the view can
		// keep them in its search form and paging links. The defaults are empty text, page 1 and
		// 10 rows.
		ResultFilter<SearchKey> allKeyList = weiXinRecommendKeyService.listAllKeys(key, pageNo, pageSize);
		model.addAttribute("key", key);
		model.addAttribute("pageNo", pageNo);
		model.addAttribute("pageSize", pageSize);
		model.addAttribute("allKeyList",allKeyList);
		return "/manage/recommend/list_search_key";
	}
	
	@RequestMapping("/add")
	@ResponseBody
	public Object addKey(@RequestParam(required=false, defaultValue="0")int id,String key,String value){
		
		Map<String,Object> map = new HashMap<String, Object>();
		// Rejects a null value or an empty key before any book lookup is made.
		if(null==value||"".equals(key)){
			map.put("error", 1);
			map.put("errorMsg", "对应书籍格式有误");
			return map;
		}
		// value is a semicolon-separated list of book ids, and each one goes through
		// Integer.parseInt. A non-numeric entry therefore throws NumberFormatException rather than
		// producing an error map.
		String[] split = value.split(";");
		String errorMsg = "";
		if(null!=split && split.length>0){
			for(String str : split){
				Book book = bookService.getBook(Integer.parseInt(str));
				// A book counts as invalid when it is missing, its status is not 0, or it is not
				// open. Invalid ids are appended with no separator, so invalid ids 12 and 34 give
				// "1234".
				if(null==book||book.getStatus()!=0||!book.isOpen()){
					errorMsg = errorMsg + str;
				}
			}
		}
		if(null!=errorMsg&&!"".equals(errorMsg)){
			map.put("error", 1);
			map.put("errorMsg", "对应书籍有误" + errorMsg);
			return map;
		}
		
		// Reached only when every id resolved to a usable book. id defaults to 0 when the request
		// does not send one.
		SearchKey searchKey = weiXinRecommendKeyService.addSearchKey(id, key, value);
		
		// The rebuild runs after the write so the new or changed key is included in it.
		weiXinRecommendKeyService.buildSearchKey();
		
		map.put("error", 0);
		map.put("errorMsg", "添加成功");
		return searchKey;
	}
	
	@RequestMapping("/edit")
	public String updateKey(@RequestParam(required=false, defaultValue="0")int id,HttpServletRequest request,Model model){
		// The default id of 0 opens an empty form for a new key.
		if(0!=id){
			SearchKey searchKey = weiXinRecommendKeyService.getSearchKeyById(id);
			model.addAttribute("value", searchKey);
		}
		return "/manage/recommend/edit_search_key";
	}
	
	
	@RequestMapping("/update")
	@ResponseBody
	public Object updateKey(int id,HttpServletRequest request,Model model,
			@RequestParam(required=false, defaultValue="")String key,
			@RequestParam(required=false, defaultValue="0")int topId){
		Map<String,Object> map = new HashMap<String, Object>();
		// A missing record, or an empty key further down, returns the edit view name instead of a
		// JSON map.
		WeiXinRecommendKey addWeixinRecommendKey = weiXinRecommendKeyService.getKeyById(id);
		if(null==addWeixinRecommendKey){
			model.addAttribute("value", addWeixinRecommendKey);
			return "/manage/recommend/edit_key";
		}
		// topId must equal the stored value. The default 0 only matches records whose topId is 0.
		if(addWeixinRecommendKey.getTopId()!=topId){
			map.put("error", 1);
			map.put("errorMsg", "关键字对应直播不能修改");
			return map;
		}
		if("".equals(key)){
			model.addAttribute("value", addWeixinRecommendKey);
			return "/manage/recommend/edit_key";
		}
		// Any record that already has the requested key, including this same record, gives error 2
		// along with the clashing record's topId.
		WeiXinRecommendKey existingKey = weiXinRecommendKeyService.getKeyByKey(key);
		if(null!=existingKey){
			map.put("error", 2);
			map.put("errorMsg", "关键字已存在，请换一个关键字,对应直播Id为：" + existingKey.getTopId());
			map.put("data",existingKey);
			return map;
		}
		addWeixinRecommendKey.setKey(key);
		addWeixinRecommendKey.setStatus(0);
		weiXinRecommendKeyService.updateKey(addWeixinRecommendKey);
		map.put("error", 0);
		map.put("errorMsg", "修改成功");
		return map;
	}
	
	@RequestMapping("/delete")
	public String deleteKey(int id,HttpServletRequest request,Model model,
			@RequestParam(required=false, defaultValue="1") int pageNo){
		// Redirects back to the list at the caller's page. The filter text is not carried over.
		weiXinRecommendKeyService.delSearchKeyById(id);
		return "redirect:/manage/search/key/list?pageNo=" + pageNo;
	}
	
	
	@RequestMapping("/check")
	@ResponseBody
	public Object checkKey(@RequestParam(required=false, defaultValue="")String key,
			@RequestParam(required=false, defaultValue="")String value){
		
		Map<Object,Object> map = new HashMap<Object, Object>();
		
		SearchKey searchKey = null;
		// A lookup failure is printed and treated as no match, so the response is then an empty
		// map.
		try {
			searchKey = weiXinRecommendKeyService.getSearchKey(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty map means the key is free. Error 1 with the existing book value means the key
		// is taken. The value parameter is not read.
		if(null!=searchKey){
			map.put("error", 1);
			map.put("errorMsg", "该关键字已存在，对应书籍：" + searchKey.getValue());
			map.put("data", searchKey);
			return map;
		}
		
		return map;
	}
}
