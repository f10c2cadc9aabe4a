/*
 * Manages search keywords, each tied by topId to a top entry that points at a recommendation. The
 * list view enriches each keyword page with its recommendation, book and chapter for display.
 * check and update enforce two uniqueness rules through numbered error maps: one keyword per top
 * entry, and one top entry per keyword. add, edit and delete pass straight to
 * WeiXinRecommendKeyService.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendKey;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendKeyService;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendTopService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;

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
@RequestMapping(value = "/manage/recommend/semkey")
public class ManageRecommendKeyController {
	@Resource
	private WeiXinRecommendKeyService weiXinRecommendKeyService;
	@Resource
	private WeiXinRecommendTopService weiXinRecommendTopService;
	@Resource
	private IWeiXinRecommendService weiXinRecommendService;
	@Resource
	private IBookService bookService;
	@Resource
	private IChapterService chapterService;
	
	@RequestMapping(value="/list")
	public String keyList(HttpServletRequest request,Model model,
			@RequestParam(required=false,defaultValue="")String key,
			@RequestParam(required=false,defaultValue="0")int topId,
			@RequestParam(required = false, defaultValue = "1") int pageNo,
			@RequestParam(required = false, defaultValue = "10") int pageSize) {
		// A topId of 0 and an empty key are the defaults passed to the service as the filter.
		ResultFilter<WeiXinRecommendKey> allKeyList = weiXinRecommendKeyService.getAllKeyList(topId, key, pageNo, pageSize);
		if (null != allKeyList && allKeyList.getItems().size() >0)
		{
			for (WeiXinRecommendKey rkey : allKeyList.getItems())
			{
				WeiXinRecommendTop top = weiXinRecommendTopService.getTop(rkey.getTopId());
				// Keywords whose top entry is missing or belongs to the KUAI_MA site are listed
				// without recommendation, book or chapter details.
				if (null != top && top.getSite() != EnumRecommendSiteType.KUAI_MA.getValue())
				{
					WeiXinRecommend objById = weiXinRecommendService.getObjById(top.getResId());
					rkey.setRecommend(objById);
					if (null != objById)
					{
						// Book and chapter are looked up from the recommendation's itemId and
						// chapterId, and are set only when the recommendation itself was found.
						Book book = bookService.getBook(objById.getItemId());
						Chapter chapter = chapterService.getChapter(objById.getChapterId());
						rkey.setBook(book);
						rkey.setChapter(chapter);
					}
				}
			}
		}
		model.addAttribute("topId", topId);
		model.addAttribute("key", key);
		model.addAttribute("pageNo", pageNo);
		model.addAttribute("pageSize", pageSize);
		model.addAttribute("allKeyList", allKeyList);
		return "/manage/recommend/list_key";
	}
	/**
	 * 添加关键字
	 * @param key
	 * @param topId
	 * @return
	 */
	@RequestMapping(value="/add")
	@ResponseBody
	public Object addKey(String key,int topId){
		// Adds without any duplicate checks, unlike check, and returns whatever the service
		// returns.
		WeiXinRecommendKey addWeixinRecommendKey = weiXinRecommendKeyService.addWeixinRecommendKey(topId, key);
		return addWeixinRecommendKey;
	}
	
	/**
	 * 修改关键字
	 * 是跳转到编辑页面。
	 * @param id
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/edit")
	public String updateKey(int id,HttpServletRequest request,Model model) {
		WeiXinRecommendKey addWeixinRecommendKey = weiXinRecommendKeyService.getKeyById(id);
		model.addAttribute("value", addWeixinRecommendKey);
		return "/manage/recommend/edit_key";
	}
	@RequestMapping(value="/update")
	@ResponseBody
	public Object updateKey(int id,HttpServletRequest request,Model model,
			@RequestParam(required=false ,defaultValue="") String key,
			@RequestParam(required=false ,defaultValue="0") int topId) {
		// Result codes: 0 means updated, 1 means the submitted topId differs from the stored one,
		// and 2 means another keyword row already uses the new key.
		Map map = new HashMap<>();
		WeiXinRecommendKey addWeixinRecommendKey = weiXinRecommendKeyService.getKeyById(id);
		if (null != addWeixinRecommendKey)
		{
			// The stored topId must match the submitted one, so a keyword can never be moved to
			// another top entry here. A request without topId compares against the default 0.
			if (addWeixinRecommendKey.getTopId() != topId)
			{
				map.put("error", 1);
				map.put("errorMsg", "关键字对应直播不能修改");
				return map;
			}
			if (!"".equals(key))
			{
				WeiXinRecommendKey existKey = weiXinRecommendKeyService.getKeyByKey(key);
				if (null != existKey)
				{
					map.put("error", 2);
					map.put("errorMsg", "关键字已存在，请换一个关键字,对应直播Id为："+existKey.getTopId());
					map.put("data", existKey);
					return map;
				}
				addWeixinRecommendKey.setKey(key);
				// A successful change also resets the keyword's status to 0.
				addWeixinRecommendKey.setStatus(0);
				weiXinRecommendKeyService.updateKey(addWeixinRecommendKey);
				map.put("error", 0);
				map.put("errorMsg", "修改成功");
				return map ;
			}
		}
		// Reached when no keyword exists for id or key is empty, and the edit view name is
		// returned.
		model.addAttribute("value", addWeixinRecommendKey);
		return "/manage/recommend/edit_key";
	}
	
	@RequestMapping(value="/delete")
	public String deleteKey(int id,HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") int pageNo) {
		weiXinRecommendKeyService.delKeyById(id);
		// Passing pageNo back sends the user to the page they deleted from.
		return "redirect:/manage/recommend/semkey/list?pageNo="+pageNo;
	}
	
	/**
	 * 添加关键字；若该直播已有关键字，或关键字已存在，则不添加并返回已存在的那个。
	 * @param key 要添加的关键字
	 * @param topId 对应直播的id
	 * @return
	 */
	@RequestMapping(value="/check")
	@ResponseBody
	public Object checkKey(String key,int topId){
		Map<Object, Object> map = new HashMap<>();
		WeiXinRecommendKey keyByProperty = null;
		try{
			// An exception from the lookup is printed and treated as if the top entry had no
			// keyword, so the flow continues to the key check.
			keyByProperty = weiXinRecommendKeyService.getKeyByProperty(topId);
		}catch(Exception e){
			e.printStackTrace();
		}
		if (null != keyByProperty)
		{
			map.put("error", 1);
			map.put("errorMsg", "该直播已存在关键字，请换一条直播，对应关键字："+keyByProperty.getKey());
			map.put("data", keyByProperty);
			return map ;
		}
		keyByProperty = weiXinRecommendKeyService.getKeyByKey(key);
		if (null != keyByProperty)
		{
			map.put("error", 2);
			map.put("errorMsg", "关键字已存在，请换一个关键字,对应直播Id为："+keyByProperty.getTopId());
			map.put("data", keyByProperty);
			return map;
		}
		// Codes are checked in order: 1 when the top entry already has a keyword, 2 when the key
		// is taken, then 0 on success or 3 when the service returns null. Each error map also
		// carries the existing row under data.
		keyByProperty = weiXinRecommendKeyService.addWeixinRecommendKey(topId, key);
		map.put("error", null == keyByProperty ? 3 : 0);
		map.put("errorMsg", null == keyByProperty ? "添加失败" : "添加成功");
		map.put("data", keyByProperty);
		return map;
	}
	
	
}
