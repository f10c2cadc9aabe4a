/*
 * Serves the staff review pages of the management site. The pending list and the log list load
 * paged records from inspectService, resolve each record's target object through objectService,
 * attach its image and video resources, fetch its body text from contentService and pass text
 * through CrabTreeHandler.filterCrabWords before putting it on the Model. The enforce, clear and
 * cancel handlers change review state through inspectService and then redirect to a list or detail
 * page. Handlers take the acting user from getUserVO, and the cancel handlers also check the staff
 * position before acting.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.manage.entity.Inspect;
import com.ixletor.legion.manage.entity.InspectLog;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.entity.Resouce;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.util.HtmlUtils;

/**
 * Service fields such as inspectService, objectService and userService are used here without being
 * declared, so they come from WingsBaseController.
 */
@Controller
@RequestMapping("/manage/inspect")
public class InspectController extends WingsBaseController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(InspectController.class);
	
	/** 审核主页 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String inspectPage(@RequestParam(required = false, defaultValue = "0") int objectId, 
			@RequestParam(required = false, defaultValue = "0") byte objectType, 
			@RequestParam(required = false, defaultValue = "0") int userId, 
			@RequestParam(required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "15") int pageSize,
			boolean sort,@RequestParam(required = false, defaultValue = "")String adStr,// 是否按照时间先后顺序
			HttpServletRequest request, Model m) {
		// Without a session user the handler redirects to the login page before any query runs.
		UserVOOld userVO = getUserVO(request);
		if (null == userVO) {
			return "redirect:/manage/accounts/login";
		}
		// The staff record is only handed to the view; a null result still renders the page.
		UserStaff staff = userService.getUserStaff(userVO.getId());
		// The enum objectType selects the type of the pending records, zero ids mean no filter,
		// and sort is passed straight to the service.
		ResultFilter<Inspect> rf = inspectService.listWaitingInspect(objectId, EnumObjectType.getEnum(objectType), userId, sort, pageSize, page);
		List<Inspect> inspectList = new ArrayList<Inspect>();
		for (Inspect ir: rf.getItems()) {
			
			String bookPromote="";
			// Each record is resolved to its concrete target, such as a Chapter, Book or
			// UserVOOld, so the type-specific branches below can cast it.
			Object object = objectService.getWholeObject(ir.getObjectId(), ir.getEnumObjectType());
			
			// Image and video resources are set reflectively into the imgList and videoList
			// fields, and only when the list is non-empty.
			List<Resouce> resouceList =resourceService.listResourceByObjectByIconAsc(ir.getObjectId(), ir.getEnumObjectType(),EnumResourceType.IMAGE);
			if(resouceList!=null&&resouceList.size()>0){
				WingsReflectUtil.setObjectValueByField(object,"imgList",resouceList,List.class);
			}
			resouceList = resourceService.listResourceByObjectByIconAsc(ir.getObjectId(), ir.getEnumObjectType(),EnumResourceType.VIDEO);
			if(resouceList!=null&&resouceList.size()>0){
				WingsReflectUtil.setObjectValueByField(object,"videoList",resouceList,List.class);
			}
			// Only records whose object resolves go into inspectList, so a page can show fewer
			// items than pageSize.
			if (null != object) {
				inspectList.add(ir);
				ir.setObject(object);
			}
			
			if (null == object) {
				continue;
			}
			// The body text shown for review depends on the type: a chapter uses its content
			// record, a person uses name plus intro, a book gets its promote attribute appended to
			// its introduction, and other types use a contentId field if they have one.
			if (ir.getEnumObjectType() == EnumObjectType.CHAPTER) {
				Chapter c = (Chapter) object;
				c.getBook();
				Content objContent = contentService.getContent(c.getiContentId());
				if (objContent != null)
					ir.setObjectContent(CrabTreeHandler.filterCrabWords(objContent.getValue()));
			} else if (ir.getEnumObjectType() == EnumObjectType.PEOPLE) {
				UserVOOld user = (UserVOOld) object;
				String userName = user.getName();
				String intro = user.getIntro();
				ir.setObjectContent(CrabTreeHandler.filterCrabWords(userName + intro));
			} else if (ir.getEnumObjectType() == EnumObjectType.BOOK) {
				Book book = (Book) object;
				if(book==null){
					continue;
				}
				// bookPromote is kept past this branch because the content field is also given the
				// promote text further down.
				bookPromote=attributeService.getAttributeStringValue(book.getId(), EnumObjectType.BOOK,EnumAttributeType.BOOK_PROMOTE);
				String iIntroduce = book.getiIntroduce();
				book.setiIntroduce(CrabTreeHandler.filterCrabWords(iIntroduce + bookPromote));
				Object field = WingsReflectUtil.getObjectValueByField(object, "contentId");
				// The field is turned into an int through its string form, so a value of 12 of any
				// numeric type becomes 12; zero or less skips the content lookup.
				if(field != null && Integer.valueOf("" + field) > 0){
					Content objContent = contentService.getContent(Integer.valueOf("" + field));
					if (objContent != null)
						ir.setObjectContent(CrabTreeHandler.filterCrabWords(objContent.getValue()));
				}
			} else {
				Object field = WingsReflectUtil.getObjectValueByField(object, "contentId");
				if(field != null && Integer.valueOf("" + field) > 0){
					Content objContent = contentService.getContent(Integer.valueOf("" + field));
					if (objContent != null)
						ir.setObjectContent(CrabTreeHandler.filterCrabWords(objContent.getValue()));
				}
			}
			
			// For non-book objects bookPromote is still empty, so the content is only filtered
			// with nothing appended.
			Object field = WingsReflectUtil.getObjectValueByField(object, "content");
			if(field != null){
				WingsReflectUtil.setObjectValueByField(object, "content", CrabTreeHandler.filterCrabWords("" + field +bookPromote), String.class);
			}
			// updateTime is copied into createTime, so whatever the view shows as createTime is
			// the update time.
			field = WingsReflectUtil.getObjectValueByField(object, "updateTime");
			if(field != null){
				WingsReflectUtil.setObjectValueByField(object, "createTime", field, Date.class);
			}
		}
		// The page keeps the service's counts but now holds only the resolved records.
		rf.setItems(inspectList);
		// A non-empty adStr narrows the page to matching records and replaces the result with a
		// new ResultFilter over that subset. Example: 15 items on page 2 with 3 matches give a
		// total of 3 and still report page 2.
		if(!"".equals(adStr)){
			List<Inspect> adList = listByAdStr(rf,adStr);
			rf = new ResultFilter<Inspect>(adList.size(), pageSize, page);
			rf.setItems(adList);
		}
		m.addAttribute("rf", rf);
		for(Inspect  inspect : rf.getItems()) {}
		m.addAttribute("objectId", objectId);
		m.addAttribute("objectType", objectType);
		m.addAttribute("userId", userId);
		m.addAttribute("staff", staff);
		// Each enum constant's name is added as a model attribute holding its value, so templates
		// can compare codes by name.
		for(EnumObjectType t : EnumObjectType.values()) {
			m.addAttribute(t.name(), t.getValue());
		}
		for(EnumInspectStatus  t : EnumInspectStatus.values()) {
			m.addAttribute(t.name(), t.getValue());
		}
		m.addAttribute("eotSelect", EnumObjectType.inspectObj());
		m.addAttribute("status", EnumInspectStatus.WAIT);
		m.addAttribute("sort", sort);
		m.addAttribute("adStr",adStr);
		return "/manage/inspect/list";
	}
	//查找含广告词的审核项
	private List<Inspect> listByAdStr(ResultFilter<Inspect> iRF, String adStr) {
		List<Inspect> list=new ArrayList<Inspect>();
		for (Inspect ir: iRF.getItems()) {
			// The numeric object id is recovered from the record's combined key before each
			// lookup.
			int objId= WingsStrUtil.getObjectId(ir.getObjectIt());
			if(ir.getObjectType()==EnumObjectType.CHAPTER.getValue()){
				Chapter chapter = chapterService.getChapter(objId);
				if(chapter!=null&&chapter.getName()!=null&&chapter.getName().contains(adStr)){
					list.add(ir);
				}
			}
			if(ir.getObjectType()==EnumObjectType.REVIEW.getValue()){
				Review review = reviewService.getReview(objId);
				if(review!=null&&review.getName().contains(adStr)){
					list.add(ir);
				}
			}
			if(ir.getObjectType()==EnumObjectType.REPLY.getValue()){
				Reply reply=replyService.getReply(objId);
				if(reply!=null&&reply.getContent().contains(adStr)){
					list.add(ir);
				}
			}
		}
		return list;
	}
	/** 审核记录 */
	@RequestMapping(value = "/log", method = RequestMethod.GET)
	public String inspectLogPage(@RequestParam(required = false, defaultValue = "0") int objectId, 
			@RequestParam(required = false, defaultValue = "0") byte objectType,
			@RequestParam(required = false, defaultValue = "0") int userId, 
			@RequestParam(required = false, defaultValue = "0") int editorId, 
			@RequestParam(required = false, defaultValue = "2") byte status,
			@RequestParam(required = false) String beginDate, 
			@RequestParam(required = false) String endDate,
			@RequestParam(required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "15") int pageSize,
			HttpServletRequest request, Model m) {
		
		// Dates use yyyy-MM-dd; a value that fails to parse is logged and that bound stays null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date bDate = null, eDate = null;
		try {
			if(beginDate != null && !"".equals(beginDate)){
				bDate = sdf.parse(beginDate);
			}
		} catch(Exception ex) {
			LOGGER.error("", ex);
		}
		try {
			if(endDate != null && !"".equals(endDate)){
				eDate = sdf.parse(endDate);
			}
		} catch(Exception ex) {
			LOGGER.error("", ex);
		}
		
		// Staff ids are mapped to names so each log row can show its editor's name; an editor
		// missing from the map gets a null name.
		ResultFilter<UserStaff> usRF = userService.listUserStaffByPosition(null, true);
		Map<Integer, String> map = new HashMap<Integer, String>(usRF.getTotalCount());
		for(UserStaff us : usRF.getItems()){
			map.put(us.getId(), us.getName());
		}
		m.addAttribute("usRF", usRF);
		
		// A status of -3 passes null to the service instead of a status; the default status is 2.
		EnumInspectStatus inspectStatus = (status == -3) ? null : EnumInspectStatus.getEnum(status);
		ResultFilter<InspectLog> rf = inspectService.listInspectLog(objectId, EnumObjectType.getEnum(objectType), userId, editorId, inspectStatus, bDate, eDate, pageSize, page);
		for (InspectLog ir: rf.getItems()) {
			ir.setEditorName(map.get(ir.getEditorId()));
			Object object = objectService.getWholeObject(ir.getObjectId(), ir.getEnumObjectType());
			
			List<Resouce> resouceList =resourceService.listResourceByObjectByIconAsc(ir.getObjectId(), ir.getEnumObjectType(),EnumResourceType.IMAGE);
			if(resouceList!=null&&resouceList.size()>0){
				WingsReflectUtil.setObjectValueByField(object,"imgList",resouceList,List.class);
			}
			resouceList = resourceService.listResourceByObjectByIconAsc(ir.getObjectId(), ir.getEnumObjectType(),EnumResourceType.VIDEO);
			if(resouceList!=null&&resouceList.size()>0){
				WingsReflectUtil.setObjectValueByField(object,"videoList",resouceList,List.class);
			}
			
			ir.setObject(object);
			
			// The id is read first from iContentId through WingsStrUtil and then from contentId,
			// and the first positive id wins.
			Object field = WingsStrUtil.getObjectFieldValue(object, "iContentId");
			if(field != null && Integer.valueOf("" + field) > 0){
				Content objContent = contentService.getContent(Integer.valueOf("" + field));
				if (objContent != null)
					ir.setObjectContent(CrabTreeHandler.filterCrabWords(objContent.getValue()));
			}else{
				field = WingsReflectUtil.getObjectValueByField(object, "contentId");
				if(field != null && Integer.valueOf("" + field) > 0){
					Content objContent = contentService.getContent(Integer.valueOf("" + field));
					if (objContent != null)
						ir.setObjectContent(CrabTreeHandler.filterCrabWords(objContent.getValue()));
				}
			}
			
			
			field = WingsReflectUtil.getObjectValueByField(object, "content");
			if(field != null){
				// Content is HTML-escaped before filtering here, while the pending list filters it
				// without escaping.
				field = HtmlUtils.htmlEscape("" + field);
				WingsReflectUtil.setObjectValueByField(object, "content", CrabTreeHandler.filterCrabWords("" + field), String.class);
			}
		}
		m.addAttribute("rf", rf);
		m.addAttribute("beginDate", beginDate);
		m.addAttribute("endDate", endDate);
		m.addAttribute("objectId", objectId);
		m.addAttribute("editorId", editorId);
		m.addAttribute("objectType", objectType);
		m.addAttribute("status", status);
		m.addAttribute("userId", userId);
		
		for(EnumObjectType t : EnumObjectType.values()) {
			m.addAttribute(t.name(), t.getValue());
		}
		for(EnumInspectStatus  t : EnumInspectStatus.values()) {
			m.addAttribute(t.name(), t.getValue());
		}
		
		m.addAttribute("eotSelect", EnumObjectType.inspectObj());
		m.addAttribute("eisSelect", EnumInspectStatus.getSellist());
		
		return "/manage/inspect/log_list";
	}
	
	/** 强制下线 */
	@RequestMapping("/enforce/down")
	public String checkEnforceDown(int objectId, byte objectType, String comment, HttpServletRequest request, Model m) {
		comment = null == comment ? "" : comment.trim();
		
		UserVOOld user = getUserVO(request);
		EnumObjectType eot = EnumObjectType.getEnum(objectType);
		inspectService.enforce(WingsStrUtil.getObjectIt(objectId, eot), false, user.getId(), comment);
		operateService.addOperation(user.getId(), objectId, eot, EnumOperationType.ENFORCE_OBJECT, "强制下线操作");
		return "redirect:/manage/look?objectId=" + objectId + "&objectType=" + objectType;
	}
	
	/** 强制上线 */
	@RequestMapping("/enforce/up")
	public String checkEnforceUp(int objectId, byte objectType, String comment, HttpServletRequest request, Model m) {
		comment = null == comment ? "" : comment.trim();
		
		UserVOOld user = getUserVO(request);
		EnumObjectType eot = EnumObjectType.getEnum(objectType);
		inspectService.enforce(WingsStrUtil.getObjectIt(objectId, eot), true, user.getId(), comment);
		operateService.addOperation(user.getId(), objectId, eot, EnumOperationType.ENFORCE_OBJECT, "强制上线操作");
		return "redirect:/manage/look?objectId=" + objectId + "&objectType=" + objectType;
	}
	
	/**
	 * Cancels the review of every chapter of the book, one call per chapter, then returns to the
	 * book page.
	 */
	@RequestMapping(value = "/clear/chapters", method = RequestMethod.GET)
	public String clearChapterByBookId(int bookId, HttpServletRequest request, Model m){
		UserVOOld user = getUserVO(request);
		if(null == user)
			return "redirect:/accounts/login";
		
		List<Chapter> list = chapterService.listAllChapter(bookId);
		
		for(Chapter chapter : list) {
			inspectService.cancle(chapter.getId(), EnumObjectType.CHAPTER);
		}
		
		return "redirect:/manage/book/" + bookId;
	}
	
	/**
	 * Only fills the filter values, the staff list and the enum codes; no review records are
	 * loaded in this handler.
	 */
	@RequestMapping(value = "/auto/check", method = RequestMethod.GET)
	public String checkAutoInspect(@RequestParam(required = false, defaultValue = "0") int userId, 
									@RequestParam(required = false, defaultValue = "0") int objectId,
									@RequestParam(required = false, defaultValue = "0") int editorId,
									@RequestParam(required = false, defaultValue = "0") byte objectType,
									@RequestParam(required = false) String beginDate, 
									@RequestParam(required = false) String endDate,
									@RequestParam(required = false, defaultValue = "1") int page, 
									@RequestParam(required = false, defaultValue = "15") int pageSize,
									HttpServletRequest request, Model m) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date bDate = null, eDate = null;
		try {
			if(beginDate != null && !"".equals(beginDate)){
				bDate = sdf.parse(beginDate);
			}
		} catch(Exception ex) {
			LOGGER.error("", ex);
		}
		try {
			if(endDate != null && !"".equals(endDate)){
				eDate = sdf.parse(endDate);
			}
		} catch(Exception ex) {
			LOGGER.error("", ex);
		}
		
		ResultFilter<UserStaff> usRF = userService.listUserStaffByPosition(null, true);
		Map<Integer, String> map = new HashMap<Integer, String>(usRF.getTotalCount());
		for(UserStaff us : usRF.getItems()){
			map.put(us.getId(), us.getName());
		}
		m.addAttribute("usRF", usRF);
		
		m.addAttribute("objectId", objectId);
		m.addAttribute("objectType", objectType);
		m.addAttribute("userId", userId);
		m.addAttribute("editorId", editorId);
		m.addAttribute("beginDate", beginDate);
		m.addAttribute("endDate", endDate);
		
		for(EnumObjectType t : EnumObjectType.values()) {
			m.addAttribute(t.name(), t.getValue());
		}
		return "/manage/inspect/auto_list";
	}
	
	/**
	 * A book's chapters and then the book itself are cancelled only when the staff member is
	 * MASTER, or is INSPECT and the author's status is -1 and the book is not open. Any other
	 * request is redirected to the list for its own type without changes.
	 */
	@RequestMapping(value = "/cencle/ad", method = RequestMethod.POST)
	public String cencleADInspect(@RequestParam(required = false, defaultValue = "0") int objectId, 
			@RequestParam(required = false, defaultValue = "0") byte objectType, 
			HttpServletRequest request, Model m) {
		UserStaff staff = userService.getUserStaff(getUserVO(request).getId());
		if(staff != null && (staff.getPosition() == EnumStaffPosition.INSPECT.getValue() || staff.getPosition() == EnumStaffPosition.MASTER.getValue())) {
			if(objectType == EnumObjectType.BOOK.getValue()){
				Book book = bookService.getBook(objectId);
				UserVOOld userVO = userService.getUserVOOld(book.getUserId());
				if((userVO.getStatus() == -1 && book.isOpen() == false) || staff.getPosition() == EnumStaffPosition.MASTER.getValue()) {
					List<Chapter> list = chapterService.listAllChapter(objectId);
					for(Chapter chapter : list) {
						inspectService.cancle(chapter.getId(), EnumObjectType.CHAPTER);
					}
					inspectService.cancle(objectId, EnumObjectType.getEnum(objectType));
					// After a book clear the redirect goes to the chapter list instead of the book
					// list.
					return "redirect:/manage/inspect/list?objectType=" + EnumObjectType.CHAPTER.getValue();
				}
			}
		}
		return "redirect:/manage/inspect/list?objectType=" + objectType;
	}
	
	@RequestMapping(value = "/cencle", method = RequestMethod.POST)
	public String cencleInspect(@RequestParam(required = false, defaultValue = "0") int objectId, 
			@RequestParam(required = false, defaultValue = "0") byte objectType, 
			HttpServletRequest request, Model m) {
		UserStaff staff = userService.getUserStaff(getUserVO(request).getId());
		// Only a MASTER staff member can cancel; anyone else just gets the redirect.
		if(staff != null && staff.getPosition() == EnumStaffPosition.MASTER.getValue()) {
			inspectService.cancle(objectId, EnumObjectType.getEnum(objectType));
		}
		return "redirect:/manage/inspect/list?objectType=" + objectType;
	}
}
