/*
 * Serves two JSON endpoints that share the inner AResult envelope (result flag, error number,
 * message, data map). The POST completion endpoint forwards the typed query to ItemCMDSend.suggest
 * and returns the suggestions as a string list. The recommendation endpoint builds book cards for
 * a given book id. The recommendation path keeps state between calls: each response's sorts value
 * is saved in _sorts and fed into the next request, whichever client sends it, so the order of
 * calls changes what is returned. bookService and userService come from WingsBaseController.
 */
package com.ixletor.legion.search.web.controller.ajax;

import com.ixletor.framework.utils.daguan.DaGuanKey;
import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.framework.utils.daguan.recommend.QueryVo;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendQueryService;
import com.ixletor.framework.utils.daguan.searchapi.ItemCMDSend;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 搜索补全相关地址
 *
 */
@Controller
public class DaguanCompletionController extends WingsBaseController{
	@Resource
	private IDaguanRecommendQueryService daguanRecommendQueryService;
	
	//异步补全
	@RequestMapping(value="/app/completion",method=RequestMethod.POST)
	@ResponseBody
	public Object buquan(String query
			,@RequestParam(defaultValue = "10",required = false) int cnt 
			,String uid
			,String iemi 
			,@RequestParam(defaultValue = "pc", required = false) String sceneType) {
		// Starts as a success (result 1, error 0); only the exception branch below returns a
		// failure envelope instead.
		AResult result = new AResult(1, 0, "");
		ArrayNode suggest=null;
		try {
			// The empty string fills one positional argument of suggest; cnt defaults to 10 and
			// sceneType to "pc" when the request omits them.
			suggest = ItemCMDSend.suggest(DaGuanKey.key, query, cnt, uid, iemi, "", sceneType);
		} catch (DaguanAPIException e) {
			e.printStackTrace();
			// Failure is reported in the body (result 0, error 201) rather than as an HTTP error,
			// so clients must check the result field.
			return new AResult(0,201,"获取补全失败");
		}
		List<String> list=new ArrayList<String>();
		// A null response yields an empty suggest list rather than an error.
		if(suggest!=null){
			for (Iterator<JsonNode> it = suggest.getElements(); it.hasNext();) {
				JsonNode node = it.next();
				String str=node.getTextValue();
				list.add(str);
			}
		}
		Map<String,Object> data=new HashMap<String,Object>();
		data.put("suggest", list);
		result.setData(data);
		return result;
	}
	
	/**
	 * Shared by every request to this controller instance: it is written at the end of
	 * getRecommendFromCache and read by the next tuijian call.
	 */
	private int _sorts = 0;

	/***
	 * 编辑点击搜索
	 */
	@RequestMapping(value = "app/recommend")
	@ResponseBody
	public Object tuijian(QueryVo queryVo) {
		
		// getObjectIt supplies the book id; Math.abs turns a stored negative sorts value into a
		// positive one before it is passed on.
		AResult result = getRecommendFromCache(queryVo.getObjectIt().intValue(),
				Math.abs(_sorts));
		return result;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to a controller instance; its getters
	 * define the JSON field names, including error_no and error_msg.
	 */
	public class AResult {
		int result;
		int error_no;
		String error_msg;
		Map<String, Object> data;

		public AResult(int success, int errorNo, String errorMsg) {
			result = success;
			error_no = errorNo;
			error_msg = errorMsg;
		}

		/**
		 * Pre-fills data with the paging keys start, limit, count and total; for example (1, 0,
		 * "", 0, 10, 3, 3) gives data {start=0, limit=10, count=3, total=3}.
		 */
		public AResult(int success, int errorNo, String errorMsg, int start,
					   int limit, int count, int total) {
			result = success;
			error_no = errorNo;
			error_msg = errorMsg;
			data = new HashMap<String, Object>();
			data.put("start", start);
			data.put("limit", limit);
			data.put("count", count);
			data.put("total", total);
		}

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public int getError_no() {
			return error_no;
		}

		public void setError_no(int error_no) {
			this.error_no = error_no;
		}

		public String getError_msg() {
			return error_msg;
		}

		public void setError_msg(String error_msg) {
			this.error_msg = error_msg;
		}

		public Map<String, Object> getData() {
			return data;
		}

		public void setData(Map<String, Object> data) {
			this.data = data;
		}

		/**
		 * Creates the map on first use, so it also works after the three-argument constructor, and
		 * stores the object under the single key "data", replacing any earlier value.
		 */
		public void putData2Map(Object object) {
			if (null == data) {
				data = new HashMap<String, Object>();
			}
			data.put("data", object);
		}
	}

	/**
	 * Loads the book, asks bookService for its recommendations given the previous sorts, and turns
	 * each recommended book into a flat map for the client.
	 */
	private AResult getRecommendFromCache(int bookId, int sorts) {

		Book book = bookService.getBook(bookId);
		Map<String, Object> resultMap = bookService.getBookDetailRecommendBook(
				book, sorts);

		AResult result = new AResult(1, 0, "");
		Map<String, Object> map = new HashMap<>();
		List<Book> bookList = (List<Book>) resultMap.get("recommendedList");
		List<Map<String, Object>> mapList = new ArrayList<>();
		for (Book corrBook : bookList) {
			Map<String, Object> bookMap = new HashMap<String, Object>();
			bookMap.put("id", corrBook.getId());
			bookMap.put("name", corrBook.getName());
			bookMap.put("introduce",
					WingsStrUtil.getSummary(corrBook.getIntroduce()));
			bookMap.put("icon", corrBook.getIconUrlSmall());
			// A missing author still yields a card, with an empty authorName.
			UserVO author = userService.getUserVO(corrBook.getUserId());
			bookMap.put("authorName", null != author ? author.getName() : "");
			bookMap.put("authorId", corrBook.getUserId());
			mapList.add(bookMap);
		}
		map.put("sorts", resultMap.get("sorts"));
		// 保存本次的 sorts，供下次请求使用
		_sorts = Integer.valueOf(resultMap.get("sorts").toString());
		map.put("recommend", mapList);
		result.setData(map);

		return result;
	}
}
