/*
 * Serves the staff back-office pages for book recommendation records: a filtered, paged list; a
 * shared create/edit form; saving; soft deletion; and cache refresh. The form flow is toAdd or
 * toEdit to render the edit view, then a POST to add, then a redirect back to list. A form with an
 * empty id creates a record, and a form with an id updates that record. The small endpoints
 * getItemName, checkShorte, getShorts and chapter answer form lookups with plain text, a boolean
 * or HTML option fragments.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumLiveActionType;
import com.ixletor.legion.enums.weixin.EnumLiveLayoutType;
import com.ixletor.legion.enums.weixin.EnumLiveType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.enums.writing.EnumRecommendWeight;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.enums.MultiIconEnum;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.HtmlUtils;

@Controller
@RequestMapping(value = "/manage/recommend")
public class ManageRecommendController extends WingsBaseController {
	@Resource
	private IWeiXinRecommendService weiXinRecommendService;
	@Resource
	private IShortService shortService;
	@Resource
	private DictionaryService dictionaryService;
	
	/**
	 * 推荐列表
	 * @param request
	 * @param model
	 * @param weight
	 * @param type
	 * @param name
	 * @param itemId
	 * @param status
	 * @param pageSize
	 * @param currentPage
	 * @return
	 */
	@RequestMapping(value = "/list")
	public String list(HttpServletRequest request , Model model,
			@RequestParam(required=false,defaultValue="0") int weight,
			@RequestParam(required=false,defaultValue="0") int type,
			@RequestParam(required=false) String name,
			@RequestParam(required=false) Integer itemId,
			@RequestParam(required=false,defaultValue="1") int status,
			@RequestParam(required=false,defaultValue="20") int pageSize,
			@RequestParam(required=false,defaultValue="1") int currentPage){
		// Only logged-in staff get the list, and any other caller receives the 403 view name. The
		// same guard is not applied to the other handlers here.
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)  || (!userVO.isStaff())) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		// Builds a query-by-example object: weight and type are always set, even at their default
		// 0, while name and itemId are set only when supplied.
		WeiXinRecommend obj = new WeiXinRecommend();
		obj.setWeight(weight);
		obj.setType(type);
		if(name != null) {
			obj.setName(name);
		}
		if(itemId != null ) {
			obj.setItemId(itemId);
		}
		// Status 1 is the request default and is not copied into the filter, so the object's own
		// status is left as constructed. Any other value, such as -1 for soft-deleted rows, is
		// passed to the service.
		if(status != 1){
			obj.setStatus(status);
		 }
		// The list is always restricted to the IXLETOR site, whatever the caller sends.
		obj.setSite(EnumRecommendSiteType.IXLETOR.getValue());
		ResultFilter<WeiXinRecommend> list = weiXinRecommendService.getLists(obj , pageSize , currentPage);
		model.addAttribute("weight", weight);
		model.addAttribute("type", type);
		model.addAttribute("name", name);
		model.addAttribute("itemId", itemId);
		model.addAttribute("list", list);
		// The filter values are echoed back so the view can keep the search form filled in across
		// pages.
		model.addAttribute("weights", EnumRecommendWeight.ORDER_WEIGHTS);
		model.addAttribute("status", status);
		model.addAttribute("siteTypes", EnumRecommendSiteType.values());
		model.addAttribute("types", EnumWeiXinRecommendType.values());
		return "/manage/recommend/list";
	}

	/**
	 * 添加
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/toAdd")
	public String toAdd(Model model){
		model.addAttribute("weights", EnumRecommendWeight.ORDER_WEIGHTS);
		model.addAttribute("types", EnumWeiXinRecommendType.values());
		model.addAttribute("layoutTypes", EnumLiveLayoutType.values());
		model.addAttribute("actionTypes", EnumLiveActionType.INFOFLOW_ACTION);
		
		// Corner-mark choices come from dictionary entries under this key, and the same lookup is
		// repeated in toEdit because both handlers render the same edit view.
		List<Dictionary> dicList = dictionaryService.listByKey("app.live.infoflow.cornermark");
		model.addAttribute("dicList", dicList);
		model.addAttribute("readAction", EnumLiveActionType.READPAGE_ACTION);
		
		return "/manage/recommend/edit";
	}
	
	/**
	 * Create and update share this handler, and the blank id field is what chooses creation. Most
	 * numeric fields arrive as strings and go through Integer.parseInt, so a missing or
	 * non-numeric itemId, type, weight, layoutType, action, readAction or chapterId throws
	 * NumberFormatException. In the create branch that exception comes before save, so nothing is
	 * stored.
	 */
	@RequestMapping(value = "/add" ,method = RequestMethod.POST)
	public String add( MultipartFile file, MultipartFile file2, MultipartFile file3,
					String itemId,@RequestParam(required=true,defaultValue="") String name,
					String type,String weight,@RequestParam(required = true , defaultValue = "") String intro,
					String id,
					@RequestParam(required = true, defaultValue = "0") int shorteId,
					@RequestParam(required = true,defaultValue="") String tags ,
					String layoutType , String action,
					@RequestParam(required = true,defaultValue="") String actionUrl,
					@RequestParam(required = true,defaultValue="0") String cornerMark,
					String readAction,
					@RequestParam(required = true,defaultValue="") String readActionUrl,
					@RequestParam(required = true,defaultValue="0") String chapterId) throws Exception{
		// The book named by itemId is checked first. If it is absent, has status -1 or is not
		// open, the request redirects to the list with nothing saved or updated.
		Book book = bookService.getBook(Integer.parseInt(itemId));
		if(null == book || -1 == book.getStatus() || !book.isOpen()){
			return (new StringBuilder("redirect:/manage/recommend/list")).toString();
		}
		if(id == null || "".equals(id)){
			WeiXinRecommend obj = new WeiXinRecommend();
			// A new record starts with site 1, item type BOOK, status 0, a view count of 0, and
			// equal create and update times.
			obj.setSite(1);
			obj.setItemId(Integer.parseInt(itemId));
			obj.setName(name);
			obj.setType(Integer.parseInt(type));
			obj.setWeight(Integer.parseInt(weight));
			obj.setIntro(intro);
			obj.setItemType(EnumObjectType.BOOK.getValue());
			obj.setShorteId(shorteId);
			obj.setCreateTime(new Date());
			obj.setUpdateTime(new Date());
			obj.setStatus(0);
			obj.setLayoutType(Integer.parseInt(layoutType));
			obj.setCornerMark(Integer.parseInt(cornerMark));
			obj.setTags(tags);
			obj.setAction(Integer.parseInt(action));
			
			obj.setActionUrl(actionUrl);
			obj.setReadAction(Integer.parseInt(readAction));
			obj.setReadActionUrl(readActionUrl);
			obj.setChapterId(Integer.parseInt(chapterId));
			
			obj.setViewCount(0);
			// The three uploads are stored only after save, keyed by obj.getId() and the icon slot
			// codes one, two and three.
			weiXinRecommendService.save(obj);
			weiXinRecommendService.saveImg(file, obj.getId(), MultiIconEnum.one.getCode());
			weiXinRecommendService.saveImg(file2, obj.getId(), MultiIconEnum.two.getCode());
			weiXinRecommendService.saveImg(file3, obj.getId(), MultiIconEnum.three.getCode());
		}else{
			// An update reloads the stored record and overwrites only the form fields. itemId,
			// itemType, status, createTime and viewCount keep their stored values even if the form
			// sends a different itemId.
			WeiXinRecommend obj = weiXinRecommendService.getObjById(Integer.parseInt(id));
			obj.setSite(1);
			obj.setName(name);
			obj.setWeight(Integer.parseInt(weight));
			obj.setType(Integer.parseInt(type));
			obj.setIntro(intro);
			obj.setUpdateTime(new Date());
			obj.setShorteId(shorteId);
			obj.setLayoutType(Integer.parseInt(layoutType));
			obj.setCornerMark(Integer.parseInt(cornerMark));
			obj.setTags(tags);
			obj.setAction(Integer.parseInt(action));
			
			obj.setActionUrl(actionUrl);
			obj.setReadAction(Integer.parseInt(readAction));
			obj.setReadActionUrl(readActionUrl);
			obj.setChapterId(Integer.parseInt(chapterId));
			
			weiXinRecommendService.update(obj);
			weiXinRecommendService.saveImg(file, obj.getId(), MultiIconEnum.one.getCode());
			weiXinRecommendService.saveImg(file2, obj.getId(), MultiIconEnum.two.getCode());
			weiXinRecommendService.saveImg(file3, obj.getId(), MultiIconEnum.three.getCode());
		}
		return (new StringBuilder("redirect:/manage/recommend/list")).toString();
	}
	
	/**
	 * 修改
	 * @param model
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/toEdit")
	public String toEdit(Model model, String id){
		// Loads the record and its three slot images for the shared edit view. The "edit" flag
		// tells that view it is editing rather than creating.
		WeiXinRecommend obj = weiXinRecommendService.getObjById(Integer.parseInt(id));
		
		obj.setImg(weiXinRecommendService.getImg(Integer.parseInt(id), MultiIconEnum.one.getCode()));
		String img2 = weiXinRecommendService.getImg(Integer.parseInt(id), MultiIconEnum.two.getCode());
		// StringUtil.getVersion() is appended to images two and three and to images, but slot
		// one's image is set unchanged.
		obj.setImg2(img2 +StringUtil.getVersion());
		String img3 = weiXinRecommendService.getImg(Integer.parseInt(id), MultiIconEnum.three.getCode());
		obj.setImg3(img3 + StringUtil.getVersion());
		
		if(null != obj && null != obj.getImages() && !"".equals(obj.getImages()))
			model.addAttribute("images", obj.getImages()+StringUtil.getVersion());
		model.addAttribute("flag", "edit");
		model.addAttribute("obj", obj);
		model.addAttribute("weights", EnumRecommendWeight.ORDER_WEIGHTS);
		model.addAttribute("types", EnumWeiXinRecommendType.values());
		model.addAttribute("liveTypes", EnumLiveType.values());
		model.addAttribute("layoutTypes", EnumLiveLayoutType.values());
		model.addAttribute("actionTypes", EnumLiveActionType.INFOFLOW_ACTION);
		
		List<Dictionary> dicList = dictionaryService.listByKey("app.live.infoflow.cornermark");
		model.addAttribute("dicList", dicList);
		model.addAttribute("readAction", EnumLiveActionType.READPAGE_ACTION);
		return "/manage/recommend/edit";
	}
	
	/**
	 * 删除
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/del")
	public String del(String id){
		// Deletion is soft: the row is kept with status -1 and a fresh update time. The default
		// list filter does not pass status -1 to the service.
		WeiXinRecommend obj = weiXinRecommendService.getObjById(Integer.parseInt(id));
		obj.setStatus(-1);
		obj.setUpdateTime(new Date());
		weiXinRecommendService.update(obj);
		return (new StringBuilder("redirect:/manage/recommend/list")).toString();
	}
	
	/**
	 * 刷新精选缓存
	 */
	@RequestMapping(value = "/setCache")
	@ResponseBody
	public void setCache()
	{
		// Returns nothing to the client, and any work happens inside the service's setCache.
		weiXinRecommendService.setCache();
	}
	/**
	 * 获得书籍名称
	 */
	@ResponseBody 
	@RequestMapping(value = "/getItemName")
	public String getItemName(String itemId){
		// itemId must parse as an int, so a blank or non-numeric value throws
		// NumberFormatException.
		return weiXinRecommendService.getItemName(Integer.parseInt(itemId));
	}

	@ResponseBody 
	@RequestMapping(value = "/checkShorte")
	public Object checkShorte(int shorteId){
		// Returns true when shortService finds a Shorte for the id and false otherwise.
		boolean flag =  false;
		Shorte shorte = shortService.getShort(shorteId);
		
		if (shorte != null)
			flag = true;

		return flag;
	}
	
	@RequestMapping(value="/getShorts")
	public void getShorts(HttpServletResponse response, String query) {
		StringBuilder sb = new StringBuilder();
        // A numeric query searches by id with an empty name. For example, "42" gives id 42 and
        // name "", "abc" gives id 0 and name "abc", and a null query also lands in the catch with
        // id 0 and name null.
        int id = 0;
        String name = "";
        try{
        	id = Integer.valueOf(query);
        }catch(Exception e){
        	id = 0;
        	name = query;
        }
		List<Object[]> list = shortService.getShortPart(id, name);
		for (Object[] objects : list) {
			// Each row becomes an option whose value is column 0 and whose label is column 1
			// HTML-escaped, or an empty label when column 1 is null.
			sb.append("<option value='"+objects[0] +"\'>" + (objects[1] == null?"" : HtmlUtils.htmlEscape(objects[1].toString())) + "</option>");
		}
		try {
			// The fragment is written straight to the response, and an IOException is only
			// printed, so the client may get a partial or empty body.
			response.getWriter().write(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@RequestMapping(value = "/chapter")
	public void getChapter(HttpServletResponse response, int bookId) {
		// Emits one option per chapter of bookId, in the order listAllSortedChapters returns them,
		// with the chapter name HTML-escaped.
		List<Chapter> list = chapterService.listAllSortedChapters(bookId);
		StringBuilder stringBuilder = new StringBuilder();
		for (Chapter chapter : list) {
			stringBuilder.append("<option value= '").append(chapter.getId()).append("'>").append(HtmlUtils.htmlEscape(chapter.getName())).append("</option>");
		}
		try {
			response.getWriter().write(stringBuilder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
