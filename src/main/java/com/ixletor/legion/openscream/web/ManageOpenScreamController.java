/*
 * Serves the admin pages for app splash screens: a filtered, paged list, add and edit forms, a
 * read-only detail page, saving, stopping and soft deletion. Listing builds an optional query
 * object from the search box and status filter and passes it to AppOpenScreamService. It then
 * recalculates each record's displayed status from its begin and end times with
 * freshPublishStatus. Saving parses the form, encodes the jump target into JSON turn data, stores
 * the record and only then uploads the image, since the image key comes from the record's id.
 */
package com.ixletor.legion.openscream.web;

import com.alibaba.druid.support.json.JSONUtils;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.openscream.entity.AppOpenScream;
import com.ixletor.legion.openscream.service.AppOpenScreamService;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 
 * Title: app 闪屏管理Controller
 *
 */
@Controller
@RequestMapping(value="/manage/openscream")
public class ManageOpenScreamController {
	private static final Logger LOGGER = LoggerFactory.getLogger(ManageOpenScreamController.class);
	
	@Resource
	private AppOpenScreamService appOpenScreamService;
	@Resource
	private DictionaryService dictionaryService;
	@Resource
	private BookPackService bookPackService;
	@Resource
	private IBookService bookService;
	@Resource
	private IReviewService reviewService;
	
	/**
	 * 查询列表
	 */
	@RequestMapping(value="list")
	public String getListForIndexPage(@RequestParam(required=false)String value,
			@RequestParam(required=false)Integer publishStatus,
			@RequestParam(required=false, defaultValue="20")int pageSize,
			@RequestParam(required=false, defaultValue="1")int currentPage,
			HttpServletResponse response, HttpServletRequest request, ModelMap model){
		// Stays null when neither a search value nor a status is given, which sends the service
		// down its unfiltered path.
		AppOpenScream appOpenScream = null;
		if(StringUtils.isNotBlank(value)){
			appOpenScream = new AppOpenScream();
			// A purely numeric value is taken as an id and anything else as a title prefix. For
			// example, "42" searches id 42, while "spring" searches titles starting with spring.
			if(StringUtils.isNumeric(value)){
				appOpenScream.setId(Integer.parseInt(value));
			}else{
				appOpenScream.setTitle(value);
			}
			model.addAttribute("value", value);
		}
		// A missing status or -1 means no status filter; -1 is still put in the model for the
		// page.
		if(publishStatus==null || publishStatus == -1){
			model.addAttribute("publishStatus", -1);
		}else{
			if(appOpenScream == null){
				appOpenScream = new AppOpenScream();
			}
			appOpenScream.setPublishStatus(publishStatus);
			model.addAttribute("publishStatus", publishStatus);
		}
		ResultFilter<AppOpenScream> list = appOpenScreamService.getLists(appOpenScream, pageSize, currentPage);
		model.addAttribute("list", list);
		// Displayed statuses are recalculated from begin and end times after the query. This
		// changes the objects in the model, not the database, and the query itself filtered on
		// stored values.
		if(list.getItems()!= null){
			for(AppOpenScream aos : list.getItems()){
				freshPublishStatus(aos);	
			}
		}
		model.addAttribute("currentPage", currentPage);
		model.addAttribute("popStatus", EnumPopUpStatus.values());
		// The list page receives value-to-name maps from the dictionary, while the forms use the
		// lists from loadDictAndEnum.
		Map<Integer,String> sendUser = dictionaryService.getEnumValueNameMapByEnumTypeKey("app.open.scream.users");
		model.addAttribute("sendUser",sendUser);
		Map<Integer,String> turnType = dictionaryService.getEnumValueNameMapByEnumTypeKey("app.open.scream.skip.type");
		model.addAttribute("turnType",turnType);
		return "/manage/openscream/list";
	}
	
	@RequestMapping("/toadd")
	public String addOpenScreamPage(HttpServletRequest request,Model model){

		loadDictAndEnum(model);
		return "/manage/openscream/edit";
	}
	
	/**
	 * Fills the model with the dictionary lists and type-1 book packs that the edit form needs. It
	 * is shared by the add page and the editable branch of the detail page.
	 */
	private void loadDictAndEnum(Model model){
		//加载字典数据 
		List<Dictionary>  sendUser = dictionaryService.getByKey("app.open.scream.users");
		model.addAttribute("sendUser",sendUser);
		List<Dictionary> turnType = dictionaryService.getByKey("app.open.scream.skip.type");
		model.addAttribute("turnType",turnType);
		List<Dictionary> markets = dictionaryService.listByKey("manage.push.market.android");
		model.addAttribute("markets",markets);
		List<BookPack> bookPacks = bookPackService.findByType(1) ;
		model.addAttribute("bookPacks",bookPacks);
	}
	
	/**
	 * A type of 3 or above renders the read-only detail page. Smaller values render the edit form,
	 * with type passed on and the record's turn data unpacked into separate fields.
	 */
	@RequestMapping("/detail")
	public String appOpenScreamDetail(HttpServletRequest request,Model model,@RequestParam(required=true)Integer id, 
			@RequestParam(required=true)Integer type){
		
		AppOpenScream appOpenScream = appOpenScreamService.getObjectById(id);
		// An unknown id fails here with Spring Assert's IllegalArgumentException.
		Assert.notNull(appOpenScream);
		
		model.addAttribute("obj", appOpenScream);
		// The status is refreshed after the object is put in the model; both refer to the same
		// instance, so the view sees the refreshed status.
		freshPublishStatus(appOpenScream);
		if(type>=3){
			Map<Integer,String> sendUser = dictionaryService.getEnumValueNameMapByEnumTypeKey("app.open.scream.users");
			model.addAttribute("sendUser",sendUser);
			Map<Integer,String> turnType = dictionaryService.getEnumValueNameMapByEnumTypeKey("app.open.scream.skip.type");
			model.addAttribute("turnType",turnType);
			return "/manage/openscream/detail";
		}
		
		model.addAttribute("type",type);
		loadDictAndEnum(model);
		
		// Turn data is the JSON written by addOpenScream, whose values are all strings, which is
		// why each present key is cast to String. An absent key becomes an empty field.
		Map<String,Object> turnDataMap = (Map<String,Object>)JSONUtils.parse(appOpenScream.getTurnData());
		model.addAttribute("tdsId",turnDataMap.get("sId")==null?"":(String)turnDataMap.get("sId"));
		model.addAttribute("tdtitle",turnDataMap.get("title")==null?"":(String)turnDataMap.get("title"));
		model.addAttribute("tdbookId",turnDataMap.get("bookId")==null?"":(String)turnDataMap.get("bookId"));
		model.addAttribute("tdcommentId",turnDataMap.get("commentId")==null?"":(String)turnDataMap.get("commentId"));
		model.addAttribute("tdbookName",turnDataMap.get("bookName")==null?"":(String)turnDataMap.get("bookName"));
		model.addAttribute("tdurl",turnDataMap.get("url")==null?"":(String)turnDataMap.get("url"));
		return "/manage/openscream/edit";
		
	}
	
	
	/**
	 * 新增闪屏
	 */
	@RequestMapping(value="/add", method={RequestMethod.POST,RequestMethod.GET})
	public String addOpenScream(HttpServletRequest request,Integer id,Boolean publish,Integer addType,
			@RequestParam(required=false, defaultValue="")String title,
			MultipartFile file, 
			@RequestParam(required=false, defaultValue="")String beginTime,
			@RequestParam(required=false, defaultValue="")String endTime,
			@RequestParam(required=false, defaultValue="0")Integer turnType,
			@RequestParam(required=false, defaultValue="")String url,
			@RequestParam(required=false, defaultValue="0")Integer objId,
			@RequestParam(required=false, defaultValue="0")Integer sId,
			@RequestParam(required=false, defaultValue="0")Integer popUser,
			@RequestParam(required=false, defaultValue="")String userId,
			@RequestParam(required=false, defaultValue="")String[] clientType,
			@RequestParam(required=false, defaultValue="")String[] channel){
		
		// Any failure is logged and rethrown, so the caller gets an error instead of the list.
		try {
			
			//解析时间 
			Date bTime = DateUtils.parse(beginTime);
			Date eTime = DateUtils.parse(endTime);
			//选择渠道
			String channels = ArrayUtils.toString(channel);
			// ArrayUtils.toString renders an array in braces, so channel {"a","b"} gives "{a,b}".
			// If the clientType text contains "all", channels is cleared instead.
			if(ArrayUtils.toString(clientType).indexOf("all")>=0)channels = "";//all	
			
			// Strips the surrounding braces, so "{a,b}" becomes "a,b" and is stored as appStore;
			// an empty string is left as it is.
			channels  = "".equals(channels)?"":channels.substring(1, channels.length()-1); 
			AppOpenScream appOpenScream = null;
			Date now = new Date();
			
			// A positive id loads an existing record; with addType -1 it is copied into a new
			// record, otherwise it is edited in place.
			if(id!=null && id>0){
				appOpenScream = appOpenScreamService.getObjectById(id);
				if(addType!=null && addType==-1){//生成闪屏
					// Clearing the id makes saveOrUpdate insert a new row instead of overwriting
					// the source record. The copy restarts as NOT_PUBLISH with a fresh createTime
					// and no stop or update time.
					appOpenScream.setId(null);
					appOpenScream.setCreateTime(now);
					appOpenScream.setStopTime(null);
					appOpenScream.setUpdateTime(null);
					appOpenScream.setPublishStatus(EnumPopUpStatus.NOT_PUBLISH.getValue());
				}else{//编辑保存 
					appOpenScream.setUpdateTime(now);
				}
			}else{
				appOpenScream = new AppOpenScream();
				appOpenScream.setCreateTime(now);
				appOpenScream.setPublishStatus(EnumPopUpStatus.NOT_PUBLISH.getValue());
			}
			appOpenScream.setBeginTime(bTime);
			appOpenScream.setEndTime(eTime);
			appOpenScream.setTitle(title);
			appOpenScream.setAppStore(channels);
			// Saving always clears the soft-delete mark, including on records being edited.
			appOpenScream.setDeleteStatus(0);
			// The publish flag overrides the status set above for new, copied and edited records
			// alike, moving the record to NOT_PROCEED.
			if(publish != null && publish){
				appOpenScream.setPublishStatus(EnumPopUpStatus.NOT_PROCEED.getValue());
			}
			appOpenScream.setSendUser(popUser);
			// sendUserId is written only for popUser 5; for other values, any earlier sendUserId
			// stays on an edited record.
			if(popUser == 5){
				appOpenScream.setSendUserId(userId);
			}
			appOpenScream.setTurnType(turnType);
			Map<String,Object> turnDataMap = new HashMap<String,Object>();
			// turnType selects which keys go into the turn data. For example, turnType 3 with url
			// u gives {"url":u,"title":<fixed title>}, while an unlisted type stores an empty map.
			switch (turnType) {
			case 3://网页链接 
				turnDataMap.put("url", url);
				turnDataMap.put("title", "奇果阅读");
				break;
			case 6://书籍详情页 
			case 7://播放页
				Book book = bookService.getBook(objId);
				// Book keys are added only if the book exists and is open; otherwise this type
				// stores an empty map.
				if(book!= null && book.isOpen()){
					turnDataMap.put("bookId", objId+"");
					turnDataMap.put("bookName", book.getName());
				}
				break;
			case 8://书评详情页 
				// commentId is stored even if the review is not found; when it is found, bookId
				// comes from the review's objectId.
				turnDataMap.put("commentId", objId+"");
				Review review = reviewService.getReview(objId);
				if(review!=null){
					turnDataMap.put("bookId", review.getObjectId()+"");					
				}
				break;
			case 9://专题页 
				// A topic page stores bookId "0" alongside sId, both as strings like the other
				// ids.
				turnDataMap.put("bookId","0");
				turnDataMap.put("sId",sId+"");
				break;
			case 22://书籍简介页 
			case 26://签到
				turnDataMap.put("bookId", objId+"");
				break;
			default:
				break;
			}
			appOpenScream.setTurnData(JSONUtils.toJSONString(turnDataMap));
			
			appOpenScream = appOpenScreamService.saveOrUpdate(appOpenScream);
			
			// The image is uploaded only after saving, when the record has an id, because its OSS
			// key comes from that id. An empty upload is ignored.
			if(file != null && file.getSize() > 0 && appOpenScream.getId()>0){
				appOpenScreamService.saveImg(file, appOpenScream);
			}
		} catch (Exception e) {
			LOGGER.error("保存闪屏", e);
			throw new RuntimeException(e);
		}
		
		return "redirect:/manage/openscream/list";
	}
	
	/**
	 * 根据开屏的开始,结束时间来刷新状态显示
	 */
	private void freshPublishStatus(AppOpenScream appOpenScream){
		// Only statuses 1 and 2 are adjusted, and those need non-null begin and end times. The
		// change stays on the object and is not saved here.
		Date now = new Date(),begin,end;
		begin = appOpenScream.getBeginTime();
		end = appOpenScream.getEndTime();
		switch (appOpenScream.getPublishStatus()) {
		case 1:
			// The end check runs second, so it wins. A status-1 record whose begin and end are
			// both past becomes FINISH, while one with only begin past becomes IN_PROCEED.
			if(begin.before(now)){
				appOpenScream.setPublishStatus(EnumPopUpStatus.IN_PROCEED.getValue());
			}
			if(end.before(now)){
				appOpenScream.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
			}
			break;
		// Status 2 only moves to FINISH once its end time has passed.
		case 2:
			if(end.before(now)){
				appOpenScream.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
			}
		default:
			break;
		}
	}
	
	/**
	 * 停止app推送
	 */
	@RequestMapping(value="/stop", method=RequestMethod.POST)
	@ResponseBody
	public Object stopAppOpenScream(int id){
		// Replies with result true on success. On failure, code 1 means not found, code 3 means a
		// status above 2, and code 0 means an exception was thrown.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			AppOpenScream appOpenScream = appOpenScreamService.getObjectById(id);
			if(appOpenScream == null){
				map.put("result", false);
				map.put("code", 1);
			}else if(appOpenScream.getPublishStatus() > 2){
				map.put("result", false);
				map.put("code", 3);
			}else{
				// Only records with status 2 or lower reach this branch; they become SUSPEND with
				// the stop time recorded and saved.
				appOpenScream.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
				appOpenScream.setStopTime(new Date());
				appOpenScreamService.saveOrUpdate(appOpenScream);
				map.put("result", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			map.put("result", false);
			map.put("code", 0);
		}
		return map;
	}
	/**
	 *删除闪屏
	 */
	@RequestMapping(value="/delete")
	public String deleteAppOpenScream(HttpServletRequest request,Model model,@RequestParam(required=true)Integer id,
										@RequestParam(required=false) String value,
										@RequestParam(required=false)Integer publishStatus,
										@RequestParam(required=false, defaultValue="20")int pageSize,
										@RequestParam(required=false, defaultValue="1")int currentPage){
			// Filter and paging values are copied to the model, and the forward keeps the request
			// parameters, so the list reloads with the same filter and page.
			model.addAttribute("publishStatus",publishStatus);
			model.addAttribute("pageSize",pageSize);
			model.addAttribute("currentPage",currentPage);
			model.addAttribute("value",value);
			AppOpenScream appOpenScream = appOpenScreamService.getObjectById(id);
			if(appOpenScream!=null){
				// The row stays in the table, but deleteStatus -1 hides it from every list query.
				// An unknown id is ignored and the list is still shown.
				appOpenScream.setDeleteStatus(-1);
				appOpenScreamService.saveOrUpdate(appOpenScream);
			}
		return "forward:/manage/openscream/list";
	}
	
	
}
