/*
 * Spring MVC endpoints under /manage/ajax/ that staff pages call to moderate content, process
 * applications, edit books, authors and users, and start batch money and cache jobs. Almost every
 * handler delegates to a service field inherited from WingsBaseController and returns a boolean, a
 * string or an InfoVO JSON map. Many handlers first call isLogin and answer false when there is no
 * session, and then use getUserVO to get the acting staff id that the services record. The batch
 * endpoints take no arguments and only start service-side jobs, so a false or true return says
 * little about how the job went. Shared state lives in the services, not in this controller.
 */
package com.ixletor.legion.manage.web.controller.ajax;

import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static org.springframework.web.bind.annotation.RequestMethod.POST;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.daguan.DaGuanKey;
import com.ixletor.framework.utils.daguan.textapi.AuditEntity;
import com.ixletor.framework.utils.daguan.textapi.AuditEntity.AuditType;
import com.ixletor.framework.utils.daguan.textapi.TextAPISend;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.vo.InfoVO;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserClosedReason;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumCrabLevel;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.manage.audit.entity.SettingConstant;
import com.ixletor.legion.manage.entity.Apply;
import com.ixletor.legion.manage.entity.Inspect;
import com.ixletor.legion.manage.entity.PageContent;
import com.ixletor.legion.utils.CrabLeave;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IJedisReplyService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

/**
 * Stateless controller apart from its injected services, so one instance serves concurrent
 * requests; all paths are relative to /manage/ajax/.
 */
@Controller
@RequestMapping("/manage/ajax/")
public class ManageAjaxController extends WingsBaseController{
	
	/**
	 * Used only to record exceptions that handlers swallow before returning a default result.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ManageAjaxController.class);
	/**
	 * The only service injected here; every other service used below comes from
	 * WingsBaseController.
	 */
	@Resource private IJedisReplyService jedisReplyService;
	
	@RequestMapping("box/{boxId}/reload")
	@ResponseBody
	public boolean boxReload(@PathVariable int boxId, HttpServletRequest request, Model m) {
		return true;
	}
	
	@RequestMapping("group/{groupId}/{userId}")
	@ResponseBody
	public boolean group(@PathVariable int groupId, @PathVariable int userId, HttpServletRequest request, Model m) {
		getUserVO(request);
		return true;
	}
	@RequestMapping("xpeople/edit")
	@ResponseBody
	public boolean accountsEdit(int userId, String name, HttpServletRequest request, Model m) {
		return false;
	}
	
	@RequestMapping("/author/autocash")
	@ResponseBody
	public boolean autoCash(int userId, boolean auto, HttpServletRequest request) {
		if(!isLogin(request)){
			return false;
		}
		userService.editAuthorAutoCash(userId, auto);
		return true;
	}
    
	/**
	 * hostType is a raw byte code that EnumObjectType.getEnum turns into the object type whose
	 * reply data for hostId is cleared.
	 */
	@RequestMapping("/reply/reload")
	@ResponseBody
	public boolean reloadReply(int hostId, byte hostType, HttpServletRequest request) {
		if(!isLogin(request)){
			return false;
		}
		jedisReplyService.clear(hostId, EnumObjectType.getEnum(hostType));
		return true;
	}
	/**
	 * Sets or clears the editor assigned to an author and answers with an InfoVO JSON map holding
	 * either a "success" or an "error" key.
	 */
	@RequestMapping("author/edit")
	@ResponseBody
	public Object authorEdit(int editorId, int userId, HttpServletRequest request, Model m) {
		InfoVO info = new InfoVO();
		UserVOOld userVO = getUserVO(request);
		try {
			UserStaff staff = userService.getUserStaff(userVO.getId());
			boolean succ = false;
			// A non-zero editorId is always passed on to the service, but editorId 0 (clearing the
			// editor) only gets there when the acting staff member's position is TEACHER_MASTER or
			// MASTER. For example, editorId 0 from any other position leaves succ false and the
			// reply carries the error message.
			if(editorId != 0 || staff.getPosition() == EnumStaffPosition.TEACHER_MASTER.getValue() || staff.getPosition() == EnumStaffPosition.MASTER.getValue()) {
				succ = userService.setAuthorEditorId(userVO.getId(), userId, editorId);
			}
			info.put(succ ? "success" : "error", succ ? "操作成功" : "操作失败");
		} catch (LegionException e) {
			info.put("error", e.getInfo().getDesc());
		}
		return info.toJsonData();
	}    
	/**
	 * Batch variant of inspection commit: each id in the comma list is committed on its own with
	 * the same pass flag and comment, and the reply is true once the loop ends, whatever each
	 * commit did.
	 */
	@RequestMapping("check/inspect")
	@ResponseBody
	public boolean checkPass(String ids, boolean pass, @RequestParam(required = false) String comment, HttpServletRequest request, Model m) {
		if(!isLogin(request)){
			return false;
		}
		if(ids == null || ids.trim().equals("")) {
			return false;
		} 
		UserVOOld userVO = getUserVO(request);
		String[] idsAry = ids.trim().split(",");
		for(int i = 0; i < idsAry.length; i++) {
			// str2Int0 converts each piece of the list, so an input such as "3, 4" is read piece
			// by piece after splitting on the comma.
			int id = StringUtil.str2Int0(idsAry[i]);
			inspectionService.commit(id, pass, userVO.getId(), comment);
		}
		return true;
	}
	/**
	 * Approves or rejects contracted chapters in bulk. ids and time are parallel comma lists: the
	 * i-th time is the update time sent with the i-th id, so time must hold at least as many
	 * entries as ids.
	 */
	@RequestMapping("contracted/inspect")
	@ResponseBody
	public String contractedCheck(String ids, boolean pass, @RequestParam(required = false) String comment, String time, HttpServletRequest request, Model m) {
		if(!isLogin(request)){
			return "false";
		}
		if(ids == null || ids.trim().equals("")) {
			return "false";
		} 
		UserVOOld userVO = getUserVO(request);
		String[] idsAry = ids.trim().split(",");
		String[] timeAry = time.trim().split(",");
		String res = "";
		for(int i = 0; i < idsAry.length; i++) {
			int id = StringUtil.str2Int0(idsAry[i]);
			Date updateTime = DateUtil.parse(timeAry[i]);
			// Each service result is turned into text and followed by a comma, so the reply lists
			// one result per id in input order, for example "true,false" for two ids.
			res += chapterService.contractedPass(userVO.getId(), id, pass, updateTime) + ",";
		}
		// Drops the trailing comma. The check matters because an empty res would make substring
		// fail with a negative end index.
		if(res.length() > 0){
			return res.substring(0, res.length() - 1);
		}
		return res;
	}
	/**
	 * Returns the string "false" when there is no session but the Boolean false when the review
	 * does not exist, so callers have to accept both forms.
	 */
	@RequestMapping("offline")
	@ResponseBody
	public Object offline(Integer id, HttpServletRequest request) {
		if(!isLogin(request)){
			return "false";
		}
		getUserVO(request);
		Review review = reviewService.getReview(id);
		if(review == null) {
			return false;
		}
		// Forces the review's inspection to a non-pass result through the generic review
		// inspection path.
		return reviewService.enforceInspection(id,EnumObjectType.REVIEW, false);
	}
	
	/**
	 * Same parallel-list scheme as contractedCheck, but for inspect records keyed by long ids.
	 * Long.valueOf throws on any piece that is not a plain number instead of falling back to a
	 * default.
	 */
	@RequestMapping("redis/inspect")
	@ResponseBody
	public String inspectPass(String ids, boolean pass, @RequestParam(required = false) String comment, String time, HttpServletRequest request, Model m) {
		if(!isLogin(request)){
			return "false";
		}
		if(ids == null || ids.equals("")) {
			return "false";
		} 
		UserVOOld userVO = getUserVO(request);
		String[] idsAry = ids.trim().split(",");
		String[] timeAry = time.trim().split(",");
		String res = "";
		for(int i = 0; i < idsAry.length; i++) {
			long id = Long.valueOf(idsAry[i]);
			Date updateTime = DateUtil.parse(timeAry[i]);
			res += inspectService.commit(id, pass, userVO.getId(), comment, updateTime) + ",";
		}
		if(res.length() > 0)
			return res.substring(0, res.length() - 1);
		return res;
	}
	/**
	 * pass is an EnumInspectStatus code, not a boolean. PASS and REJECT run inspectCalled and add
	 * its result to the reply. WAITEDIT only stores the new status on the chapter and adds
	 * nothing, so the reply can have fewer entries than ids.
	 */
	@RequestMapping("redis/inspect/chapter")
	@ResponseBody
	public String inspectchapter(String ids, byte pass, @RequestParam(required = false) String comment, String time, HttpServletRequest request, Model m) {
		if(!isLogin(request)){
			return "false";
		}
		if(ids == null || ids.equals("")) {
			return "false";
		} 
		UserVOOld userVO = getUserVO(request);
		String[] idsAry = ids.trim().split(",");
		time.trim().split(",");
		String res = "";
		for(int i = 0; i < idsAry.length; i++) {
			int id = Integer.valueOf(idsAry[i]);
			// The chapter and its book are loaded before the switch because the audit record at
			// the end of the loop needs the book's audit mode and the chapter's ids.
			Chapter chapter = chapterService.getChapter(id);
			Book book = bookService.getBook(chapter.getBookId());
			switch(EnumInspectStatus.getEnum(pass)) {
			case PASS:
				res += chapterService.inspectCalled(id, EnumObjectType.CHAPTER, true, new Date()) + ",";
				break;
			case REJECT:
				res += chapterService.inspectCalled(id, EnumObjectType.CHAPTER, false, new Date()) + ",";
				break;
			case WAITEDIT:
				chapter.setInspectStatus(EnumInspectStatus.WAITEDIT.getValue());
				chapterService.updateChapter1(chapter);
				break;
			}
			// Runs for every id whatever branch was taken, so each chapter processed gets an audit
			// entry naming the acting staff member.
			chapterAuditService.addChapterAuditInfo(chapter.getBookId(), chapter.getId(), auditService.getMode(book), userVO.getId());
		}
		if(res.length() > 0)
			return res.substring(0, res.length() - 1);
		return res;
	}
	
	/**
	 * Walks a single page of waiting inspect records, using the same filter and paging as the
	 * listing, and hands eligible chapters to handleChapter. Repeated calls with the same page see
	 * whatever the queue holds at that moment.
	 */
	@RequestMapping("pass/all/redis")
	@ResponseBody
	public boolean passAllRedis(@RequestParam(required = false,defaultValue="0")int objectId,
			@RequestParam(required = false,defaultValue="0")byte objectType,
			@RequestParam(required = false,defaultValue="0")int userId,
			@RequestParam(required = false,defaultValue="1")int page,
			@RequestParam(required = false,defaultValue="15")int pageSize,
			boolean sort, HttpServletRequest request, Model m) {
		if(!isLogin(request)){
			return false;
		}
		ResultFilter<Inspect> rf = inspectService.listWaitingInspect(objectId, EnumObjectType.getEnum(objectType), userId, sort, pageSize, page);
		System.out.println(rf.getItems().size());
		for(Inspect in : rf.getItems()){
			// objectIt packs an object id and an object type into one long, and WingsStrUtil
			// splits it back into the two parts.
			int chapterId = WingsStrUtil.getObjectId(in.getObjectIt());
			EnumObjectType type = WingsStrUtil.getObjectType(in.getObjectIt());
			System.out.println(type.getDesc()+"==="+chapterId);
			if(type.getValue() == EnumObjectType.CHAPTER.getValue()){
				Chapter ch = chapterService.getChapter(chapterId);
				// Only chapters that exist and are not yet open are handled.
				if(null != ch && !ch.isOpen()){
					Book book = bookService.getBook(ch.getBookId());
					// Of those, only chapters whose book exists and has a cpId below 100 are
					// handled; all others stay in the queue untouched.
					if(null != book && book.getCpId() < 100){
						System.out.println(book.getName()+"==="+ch.getName());
						chapterService.handleChapter(ch);
					}
				}
			}
		}
		return true;
	}
	

	/**
	 * Removes one inspect record by its packed objectIt and records the acting staff id with the
	 * service call.
	 */
	@RequestMapping("redis/inspect/del")
	@ResponseBody
	public boolean delInspect(long objectIt, HttpServletRequest request, Model m) {
		if(!isLogin(request)){
			return false;
		}
		return inspectService.delInspect(objectIt, getUserVO(request).getId());
	}
	
	@RequestMapping("auto/inspect/read")
	@ResponseBody
	public boolean readInspect(int logId, HttpServletRequest request, Model m) {
		if(!isLogin(request)){
			return false;
		}
		return true;
	}
	
	/**
	 * Changes only the weight of a named page block. The stored title, content, type and position
	 * are read back and written again unchanged, so the service's full update call keeps them as
	 * they were.
	 */
	@RequestMapping(value="/page/{name}/edit",method=POST)
	@ResponseBody
	public boolean editPageContentWeight(@PathVariable String name, int weight, HttpServletRequest request) {
		PageContent pc = pageContentService.getPageContent(name == null ? null : name.trim());
		UserVOOld userVO = getUserVO(request);
		// The operation log is written before the update, so it is recorded even when
		// updatePageContent reports false.
		operateService.addOperation(userVO.getId(), pc.getId(), EnumObjectType.getEnum(pc.getType()), EnumOperationType.PAGECONTENT_EDIT, "修改权重");
		return pageContentService.updatePageContent(pc.getName(), pc.getTitle(), EnumObjectType.getEnum(pc.getType()), pc.getContent(), weight, pc.getPosition());
	}
	
	/**
	 * The type path segment must equal the application's own type. This stops one type's endpoint
	 * from committing an application of another type, and a missing application also returns
	 * false.
	 */
	@RequestMapping("/apply/{type}/{applyId}")
	@ResponseBody
	public boolean applySignEdit(@PathVariable int type, @PathVariable int applyId, String comment, boolean pass, @RequestParam(required = false,defaultValue="0") byte grade,
			HttpServletRequest request, Model m) {
		UserVOOld userVO = getUserVO(request);
		Apply apply = applyService.getApply(applyId);
		if(apply == null || apply.getApplyType() != type) 
			return false;
		// grade defaults to 0 when absent and is mapped through EnumBookGradeType before the
		// commit.
		applyService.commit(applyId, userVO.getId(), pass, comment,EnumBookGradeType.getEnum(grade));
		return true;
	}
	
	/**
	 * Marks an application as read by the acting staff member, with the same type match as
	 * applySignEdit.
	 */
	@RequestMapping("/apply/{type}/read/{applyId}")
	@ResponseBody
	public boolean applyReadEdit(@PathVariable int type, @PathVariable int applyId, HttpServletRequest request, Model m) {
		UserVOOld userVO = getUserVO(request);
		Apply apply = applyService.getApply(applyId);
		if(apply == null || apply.getApplyType() != type) 
			return false;
		applyService.readApply(applyId, userVO.getId());
		return true;
	}
	
	@RequestMapping("/updateTags")
	@ResponseBody
	public boolean updateTags() {
		tagService.updateTags();
		return true;
	}
	
	/**
	 * Forces an inspection result for any object type with an empty comment; type is a raw
	 * EnumObjectType byte code.
	 */
	@RequestMapping("/test")
	@ResponseBody
	public boolean test(int id,byte type,boolean pass,HttpServletRequest request){
		if(!isLogin(request)){
			return false;
		}
		UserVOOld user = getUserVO(request);
		inspectionService.enforce(id, EnumObjectType.getEnum(type), pass, user.getId(), "");
		return true;
	}
	
	@RequestMapping("/bats")
	@ResponseBody
	public boolean batAllSequence(){
		return true;
	}
	
	@RequestMapping("/userTemp")
	@ResponseBody
	public boolean batchUserTemp(){
		userService.batUserTemp();
		return true;
	}
	
	/**
	 * Reads a local text file whose lines hold a leading token followed by space-separated keys,
	 * and builds a map from each key to every leading token listed under it. For example, the
	 * lines "A x y" and "B x" give x to [A, B] and y to [A].
	 */
	@RequestMapping("/pinyin")
	@ResponseBody
	public boolean batPinyin(HttpServletRequest request){
		 File file = new File("D:pinyin.txt");
	        BufferedReader reader = null;
	        Map<String,List<String>> map=new HashMap<String,List<String>>();
	        try {
	            reader = new BufferedReader(new FileReader(file));
	            String tempString = null;
	            while ((tempString = reader.readLine()) != null) {
	            	String[] split = tempString.split(" ");
	            	// Lines with fewer than two tokens carry no key and are skipped.
	            	if(split.length<2)
	            		continue;
	            	for(int i=1;i<split.length;i++){
	            		// Appends to the existing list when a key is seen again; otherwise starts
	            		// a new list, so the order of the leading tokens follows the file order.
	            		if(null!=map.get(split[i])){
	            			map.get(split[i]).add(split[0]);
	            		}else{
	            			List<String> font=new ArrayList<String>();
	            			font.add(split[0]);
	            			map.put(split[i],font);
	            		}
	            	}
	            }
	            // Closing here and again in finally is harmless, because closing an already closed
	            // BufferedReader has no effect; the finally block covers the exception path.
	            reader.close();
	            for(Entry<String, List<String>> es : map.entrySet()){
	            	String value = "";
	            	for(String str:es.getValue()){
	            		value=value+str;
	            	}
	            }
	        } catch (IOException e) {
	            LOGGER.error("", e);
	        } finally {
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (IOException e) {
	                }
	            }
	        }
	        map=null;
		return true;
	}
	
	@RequestMapping("/xreward/{bookId}/{year}/{month}")
	@ResponseBody
	public boolean updateBookReward(@PathVariable int bookId, @PathVariable int year, @PathVariable int month, HttpServletRequest request, Model m){
		if(!isLogin(request)){
			return false;
		}
		getUserVO(request);
		return true;
	}
	
	@RequestMapping("/xMaintance/{bookId}/{year}/{month}")
	@ResponseBody
	public boolean updateBookMaintance(@PathVariable int bookId, @PathVariable int year, @PathVariable int month, HttpServletRequest request, Model m){
		if(!isLogin(request)){
			return false;
		}
		getUserVO(request);
		return true;
	}
	
	@RequestMapping("/reward/bats")
	@ResponseBody
	public void batUnneedChapterReward(HttpServletRequest request, Model m){
		if(!isLogin(request)){
			return;
		}
		getUserVO(request);
	}
	@RequestMapping("/batBooks")
	@ResponseBody
	public void updateUnNormalBook(){
		bookService.batUnNormalBook();
	}
	@RequestMapping("/batBooksFree")
	@ResponseBody
	public void batAllBookFree(){
		bookService.batAllBookFree();
	}
	@RequestMapping("/bat_article_tags")
	@ResponseBody
	public void updateArticleTag(){
	}
	/**
	 * Renames an author. The request is refused when any user already holds the requested name,
	 * and a LegionException from the service is logged and turned into false.
	 */
	@RequestMapping("/people/edit")
	@ResponseBody
	public boolean editName(int userId, String name, HttpServletRequest request, Model m) {	
		UserVOOld userVO = getUserVO(request);
		User user = userService.getAllUserByName(name);
		if(user != null) {
			return false;
		}
		try {
			userService.setAuthorName(userVO.getId(), userId, name.trim());
		} catch (LegionException e) {
			LOGGER.error("", e);
			return false;
		}
		return true;
	}
	/**
	 * sort is an EnumBookSortType code and the acting staff id goes to the service with it.
	 */
	@RequestMapping("/book/setsort/")
	@ResponseBody
	public boolean updateBookSort(int bookId,int sort, HttpServletRequest request){
		if(!isLogin(request)){
			return false;
		}
		UserVOOld userVO = getUserVO(request);
		bookService.setSort(userVO.getId(), bookId, EnumBookSortType.getEnum(sort));
		return true;
	}
	/**
	 * group is an EnumBookGroupType code and is handled the same way as updateBookSort.
	 */
	@RequestMapping("/book/setgroup/")
	@ResponseBody
	public boolean updateBookGroup(int bookId,int group, HttpServletRequest request){
		if(!isLogin(request)){
			return false;
		}
		UserVOOld userVO = getUserVO(request);
		bookService.setBookGroup(userVO.getId(), bookId, EnumBookGroupType.getEnum(group));
		return true;
	}
	@RequestMapping(value="/n_event",method=GET)
	@ResponseBody
	public boolean setAllSummary() {
		eventService.batEventHosts();
		return true;
	}
	
	/**
	 * Deletes the keys under the auth-code prefix that start with "last:login:time:" and then
	 * returns the caller's remote IP as WingsStrUtil works it out from the request.
	 */
	@RequestMapping("/iptest")
    @ResponseBody
    public String test(HttpServletRequest request){
        jedisCacheService.delKeys(EnumJedisPrefixType.AUTHCODESERVICE, "last:login:time:");
        return WingsStrUtil.getRemortIP(request);
    }
	@RequestMapping("/bat_donate")
	@ResponseBody
	public void donateBat(HttpServletRequest request){
		donateService.batDonateTotal();
	}
	@RequestMapping("/bat_site")
	@ResponseBody
	public void siteConsumeBat(HttpServletRequest request){
	}
	@RequestMapping("/bat_timerTask")
	@ResponseBody
	public boolean timerTaskBat(HttpServletRequest request){
		chapterService.batChapterPublish();
		return true;
	}
	@RequestMapping("/cooperator/{name}/add")
	@ResponseBody
	public void cooperatorAdd(@PathVariable String name, HttpServletRequest request){
		operatorService.addCooperator(name.trim());
	}
	/**
	 * Deletes a book's money records for one month and pay-log type; type is an EnumPayLogType
	 * code.
	 */
	@RequestMapping("/bat_consumeMoney")
	@ResponseBody
	public void consumeMoneyBat(int bookId,int type,int year,int month,HttpServletRequest request){
		UserVOOld userVO = getUserVO(request);
		monthPayService.delBookMoney(bookId, EnumPayLogType.getEnum(type), year, month, userVO.getId());
	}

	@RequestMapping("/bat_vipConsume/")
	public void batVIPChapterConsume(@RequestParam(required=false,defaultValue="0")int bookId,HttpServletResponse response){
		List<Object[]> list = buyChapterService.batVIPChapterConsume(bookId);
		int total=0;
		try {
			response.setCharacterEncoding( "utf-8");
			response.setContentType("text/html");
			PrintWriter writer = response.getWriter();
			writer.println("<table><th width='100px'>用户id</th><th width='200px'>用户姓名</th><th width='100px'>应返金额</th>");
			if(list!=null){
				for(Object[] obj : list){
					// Each row holds a user id in slot 0 and an amount in slot 1. Both are turned
					// into a string and parsed, so any numeric type the service returns is
					// accepted. For example, rows [3, 10] and [8, 5] print two rows and a total of
					// 15.
					int userId =Integer.valueOf(""+obj[0]);
					total+=Integer.valueOf(""+obj[1]);
					// The user name is HTML-escaped before it goes into the markup; a user id with
					// no user record would fail at getName.
					writer.println("<tr><td>"+obj[0]+"</td><td>"+HtmlUtils.htmlEscape(userService.getUser(userId).getName())+"</td><td>"+Integer.valueOf(""+obj[1])+"</td></tr>");
				}
			}
			writer.println("<tr><td>total</td><td></td><td>"+total+"</td></tr>");
			writer.println("</table>");
		} catch (IOException e) {
			LOGGER.error("", e);
		}
	}
	/**
	 * The three refund endpoints differ only in which set of a book's chapters the book service
	 * refunds, and each returns the service result unchanged as the JSON body.
	 */
	@RequestMapping(value="/bat_refund_money/{bookId}",method=GET)
	@ResponseBody
	public Object batRefundUseMoney(@PathVariable int bookId, HttpServletRequest request){
		UserVOOld userVO = getUserVO(request);
		return bookService.batRefundAllChapterMtb(bookId, userVO.getId());
	}
	
	@RequestMapping(value="/bat_refund_del_money/{bookId}",method=GET)
	@ResponseBody
	public Object batRefundDelUseMoney(@PathVariable int bookId, HttpServletRequest request){
		UserVOOld userVO = getUserVO(request);
		return bookService.batRefundAllDelChapterMtb(bookId, userVO.getId());
	}
	
	@RequestMapping(value="/bat_refund_free_money/{bookId}",method=GET)
	@ResponseBody
	public Object batRefundFreeUseMoney(@PathVariable int bookId, HttpServletRequest request){
		UserVOOld userVO = getUserVO(request);
		return bookService.batRefundAllFreeChapterMtb(bookId, userVO.getId());
	}
	
	/**
	 * Sets every chapter of the book free on behalf of the acting staff member.
	 */
	@RequestMapping(value="/bat_free_chapter/",method=POST)
	@ResponseBody
	public boolean batFreeChapter(int bookId, HttpServletRequest request){
		UserVOOld userVO = getUserVO(request);
		return chapterService.setAllChapterFree(userVO.getId(), bookId);
	}
	
	@RequestMapping("/refresh/recommend/")
	@ResponseBody
	public boolean refreshRecommend(){
		recommendService.refreshRecommend();
		return true;
	}
	@RequestMapping("/bat_update_cash/{paylogId}")
	@ResponseBody
	public boolean batUpdateCash(@PathVariable int paylogId){
		authorCashService.batUpdateAuthorCash();
		return true;
	}
	
	/**
	 * Checks login and ids and then returns true; exposureStatus and comment are not read.
	 */
	@RequestMapping("/exposure/deal")
	@ResponseBody
	public boolean dealExposure(String ids, byte exposureStatus, @RequestParam(required = false) String comment, HttpServletRequest request, Model m) {
		if(!isLogin(request)){
			return false;
		}
		if(ids == null || ids.equals("")) {
			return false;
		} 
		getUserVO(request);
		StringUtil.str2Int0(ids);
		return true;
	}
	
	@RequestMapping("/redis/length")
    @ResponseBody
    public long getRedisQueenLength(){
		return moneyRedisService.getRedisLength();
	}
	
	@RequestMapping("/bat/consume/redis")
    @ResponseBody
    public boolean batConsumeToRedis(){
		return moneyRedisService.batUnDealConsumeInRedis();
	}
	
	/**
	 * Clears the content of deleted users one page at a time, so the caller advances page until
	 * the "Has been cleared" reply comes back once page is past the last page.
	 */
	@RequestMapping("/emptyMotie")
	@ResponseBody
	public Object emptyMotie(HttpServletRequest request, @RequestParam(required = false,defaultValue="1")int page,
			@RequestParam(required = false,defaultValue="30")int pageSize){
		// Lists users with status DELETED, with no id or name filter; pageSize defaults to 30.
		ResultFilter<User> userRF =  userService.listUserByStatusUserIdName(0, null, EnumUserStatus.DELETED, pageSize, page);
		if(page > userRF.getPageCount()){
			return "Has been cleared";
		}
		for(int i = 0; i < userRF.getItems().size(); i++){
			User user = userRF.getItems().get(i);
			if(user != null){
				objectService.batDelUserThings(user.getId());
				// Each cleared user gets its own USER_CLEAR_MOTIE operation entry under the acting
				// staff id. Null entries in the page are skipped without a log entry.
				operateService.addOperation(getUserVO(request).getId(), user.getId(), EnumObjectType.PEOPLE, EnumOperationType.USER_CLEAR_MOTIE, "");
			}
		}
		// Reports the page number and how many rows were on that page, null entries included.
		return "Page " + page + ", a total of " + userRF.getItems().size() +" data has been completed";
	}
	
	/**
	 * Single-user form of emptyMotie, with the same operation log entry.
	 */
	@RequestMapping("/bat/del/user/redis")
	@ResponseBody
	public boolean batDelUserThings(int userId, HttpServletRequest request, Model m) {
		objectService.batDelUserThings(userId);
		operateService.addOperation(getUserVO(request).getId(), userId, EnumObjectType.PEOPLE, EnumOperationType.USER_CLEAR_MOTIE, "");
		return true;
	}
	
	
	
	@RequestMapping(value="/bat/allHomeNavigator",method=GET)
	@ResponseBody
	public boolean setAllHomeNavigator(HttpServletRequest request, Model m) {
		return true;
	}
	/**
	 * 更新热搜词库的内容
	 */
	@RequestMapping(value="/search/keyword/update",method=POST)
	@ResponseBody
	public boolean updateKeyWordIndex(String id, String objectType, 
			@RequestParam(required=false,defaultValue="") String keyWord,
			@RequestParam(required=false,defaultValue="") String info, 
			HttpServletRequest request, Model m) {
		// Updates the hot search keyword index and always returns true. Service failures of either
		// kind are only logged.
		UserVOOld staff = getUserVO(request);
		// star is read from the raw request parameter, not bound, and a missing or non-numeric
		// value goes through str2Int0.
		int star = (StringUtil.str2Int0(request.getParameter("star")));
		try {
			// The index key is id and objectType joined as strings and then parsed. For example,
			// id "12" with objectType "3" gives 123. A non-numeric part throws
			// NumberFormatException, which is not caught here.
			searchService.updateKeyWordIndex(Long.parseLong(id+objectType), keyWord, staff, info,star,false);
		} catch (LegionException e) {
			LOGGER.error("", e);
		} catch (IOException e) {
			LOGGER.error("", e);
		}
		return true;
		
	}
	
	/**
	 * Looks the book up first so that a missing book returns false before any change; the book
	 * name is also needed for the log text.
	 */
	@RequestMapping("/book/setgrade/")
	@ResponseBody
	public boolean setBookGrade(int bookId,byte grade,HttpServletRequest request){
		UserVOOld staff = getUserVO(request);
		Book book = bookService.getBook(bookId);
		if(book == null){
			return false;
		}
		bookService.setBookGrade(bookId, EnumBookGradeType.getEnum(grade));
		operateService.addOperation(staff.getId(),bookId,EnumObjectType.BOOK,EnumOperationType.BOOK_EDIT,"修改【"+book.getName()+"】的作品级别");
		return true;
	}
	
	@RequestMapping("/book/setMaintance/")
	@ResponseBody
	public boolean setBookMaintance(int bookId,byte maintance,HttpServletRequest request){
		UserVOOld staff = getUserVO(request);
		Book book = bookService.getBook(bookId);
		if(book == null){
			return false;
		}
		bookService.setBookMaintance(bookId, EnumBookGradeType.getEnum(maintance));
		operateService.addOperation(staff.getId(),bookId,EnumObjectType.BOOK,EnumOperationType.BOOK_EDIT,"修改【"+book.getName()+"】的作品保底千字价");
		return true;
	}
	
	@RequestMapping("/bat_order/")
	@ResponseBody
	public boolean batuserOrder(){
		return false;
	}
	
	/**
	 * 删除消费
	 */
	@RequestMapping("/consume/del/{userId}/{objectIt}")
	@ResponseBody
	public boolean delConsume(@PathVariable int userId,@PathVariable long objectIt,HttpServletRequest request,Model m){
		// objectIt is split into the consumed object's id and type, and a LegionException from the
		// service makes the result false.
		try {
			return newMoneyService.delConsume(userId,WingsStrUtil.getObjectId(objectIt),WingsStrUtil.getObjectType(objectIt));
		} catch (LegionException e) {
			LOGGER.error("", e);
		}
		return false;
	}
	
	/**
	 * 修改螃蟹
	 */
	@RequestMapping(value="/crab/{crabId}/edit",method=POST)
	@ResponseBody
	public boolean editCrabAction(@PathVariable int crabId, Integer[] types, String name, int level,
			HttpServletRequest request, Model m) {
		EnumCrabLevel crabLevel = EnumCrabLevel.getEnum(level);
		inspectionService.editCrab(crabId, name, crabLevel, types);
		return true;
	}
	
	/**
	 * 删除螃蟹
	 */
	@RequestMapping(value="/crab/{crabId}/del",method=GET)
	@ResponseBody
	public boolean crabDel(@PathVariable int crabId, HttpServletRequest request, Model m) {
		inspectionService.delCrab(crabId);
		return true;
	}
	
	/**
	 * 获取事件队列中的任务数
	 */
	@RequestMapping(value="/event/task/count",method=POST)
	@ResponseBody
	public int getJedisFollowTaskCount(HttpServletRequest request, Model m){
		return jedisFollowService.getEventTaskCount();
	}
	
	/**
	 * 获取作者信息
	 */
	@RequestMapping("/get/author/{userId}")
	@ResponseBody
	public UserAuthor getUserName(@PathVariable int userId){
		// The returned author record has its nickName replaced by the account's user name; a
		// missing author gives a null body.
		UserAuthor userAuthor = userService.getUserAuthor(userId);
		if(userAuthor != null) {
			userAuthor.setNickName(userService.getUser(userId).getName());
		}
		return userAuthor;
	}
	
	@RequestMapping(value="/event/task/status",method=POST)
	@ResponseBody
	public Thread.State geteventTaskStatus(){
		return null;
	}
	/**
	 * 根据inspect objectIt来写入userId
	 */
	@RequestMapping(value="/bat_inspect_userId",method=GET)
	@ResponseBody
	public boolean batInspectUserId(){
		return inspectService.batInspectUserId();
	}
	@RequestMapping(value="/content/tag/add",method=POST)
	@ResponseBody
	public boolean addContentTag(String bookId,String tags, HttpServletRequest request, Model m){
		// Only checks that bookId parses to a positive number; tags is not read.
		int bid = StringUtil.str2Int(bookId);
		if(bid <= 0)return false;
		return true;
	}
	/**
	 * 批量更新所有章节内容
	 */
	@RequestMapping(value="/bat_update_chapter_content",method=GET)
	@ResponseBody
	public boolean batUpdateChapterContent(){
		chapterService.updateChapterContent();
		return true;
	}
	@RequestMapping(value="/bat_add_monthPay_grade/{year}/{month}",method=GET)
	@ResponseBody
	public boolean batAddMonthPayGrade(@PathVariable int year,@PathVariable int month, HttpServletRequest request){
		UserVOOld userVO = getUserVO(request);
		monthPayService.batAddMonthPayGrade(year, month, userVO.getId());
		return true;
	}
	
	/**
	 * The book's editor recommendations are kept as one comma-separated attribute string of book
	 * ids, capped at two entries.
	 */
	@RequestMapping("/editor/recommend/add/{bookId}")
	@ResponseBody
	public Map<String,String> addEditorRecommend(@PathVariable int bookId,int fbookId,HttpServletRequest request){
		InfoVO info = new InfoVO();
		String value = attributeService.getAttributeStringValue(bookId, EnumObjectType.BOOK, EnumAttributeType.EDITOR_BOOK_RECOMMEND);
		if(null != value && !"".equals(value)){
			String[] ids = value.split(",");
			// The cap is checked before the duplicate check, so a list that already has two ids
			// reports the limit even when fbookId is one of them.
			if(ids != null && ids.length >= 2){
				info.put("error","最多只能添加2本书");
				return info.toJsonData();
			}
			boolean hasSaved = false;
			for(int i=0;i<ids.length;i++){
				if(StringUtil.str2Int0(ids[i]) == fbookId){
					hasSaved = true;
					break;
				}
			}
			if(hasSaved){
				info.put("error","您已经添加过此书");
				return info.toJsonData();
			}
			// Appends to the stored list. For example, "5" plus fbookId 9 is saved as "5,9", and a
			// later add is then refused by the cap.
			attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.EDITOR_BOOK_RECOMMEND, 0, value + "," + fbookId);
		}else{
			// An absent or empty attribute starts a new one-id list.
			attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.EDITOR_BOOK_RECOMMEND, 0, fbookId + "");
		}
		info.put("success", "添加成功");
		return info.toJsonData();
	}
	
	/**
	 * Rebuilds the comma list without every entry equal to fbookId. For example, "5,9" with
	 * fbookId 5 is saved as "9".
	 */
	@RequestMapping(value="/editor/recommend/del/{bookId}",method=POST)
	@ResponseBody
	public Map<String,String> delEditorRecommend(@PathVariable int bookId,int fbookId,HttpServletRequest request,Model model){
		InfoVO info = new InfoVO();
		boolean hava = false;
		String value = attributeService.getAttributeStringValue(bookId, EnumObjectType.BOOK, EnumAttributeType.EDITOR_BOOK_RECOMMEND);
		if(null != value && !"".equals(value)){
			String[] ids = value.split(",");
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				if(StringUtil.str2Int0(ids[i]) == fbookId){
					hava = true;
				}else{
					// Adds a separator only between kept ids, so the rebuilt list never starts
					// with a comma.
					if(sb.length() != 0){
						sb.append(",");
					}
					sb.append(ids[i]);
				}
			}
			// The attribute is written back even when nothing matched, which stores the same ids
			// again.
			attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.EDITOR_BOOK_RECOMMEND, 0, sb.toString());
			if(hava){
				info.put("success","删除成功");
			}else{
				info.put("error","您删除的书不存在");
			}
			return info.toJsonData();
		}
		info.put("error","您删除的书不存在");
		return info.toJsonData();
	}
	
	/**
	 * Deletes a pay log on behalf of the acting staff member after the login check.
	 */
	@RequestMapping("/pay/del/{id}")
	@ResponseBody
	public boolean delOutGiving(@PathVariable int id,HttpServletRequest request,Model m){
		if(!isLogin(request)){
			return false;
		}
		UserVOOld userVO = getUserVO(request);
		monthPayService.delPayLog(id, userVO.getId());
		return true;
	}
	
	/**
	 * Moves a rejected pay log back to waiting. The page value is copied into the model alongside
	 * the boolean reply.
	 */
	@RequestMapping("/inspect/reject2wait/{payLogId}")
	@ResponseBody
	public boolean reject2Wait(@PathVariable int payLogId
			,@RequestParam(required=false,defaultValue="1")int page,
		HttpServletRequest request,Model m) {
		if(!isLogin(request)){
			return false;
		}
	    UserVOOld userVO = getUserVO(request);
	    monthPayService.reject2Wait(userVO.getId(), payLogId);
	    m.addAttribute("page",page);
	    return true;
	}
	
	/**
	 * Cancels the second-stage inspection of a pay log, with the same login check and page
	 * handling as reject2Wait.
	 */
	@RequestMapping("/inspect/sec/cancle/{payLogId}")
	@ResponseBody
	public boolean cancleSecInspect(@PathVariable int payLogId
			,@RequestParam(required=false,defaultValue="1")int page,
		HttpServletRequest request,Model m) {
		if(!isLogin(request)){
			return false;
		}
		UserVOOld userVO = getUserVO(request);
	    monthPayService.cancleInspectSec(userVO.getId(), payLogId);
	    m.addAttribute("page",page);
	    return true;
	}
	
	/**
	 * Reverse of reject2Wait: moves a waiting pay log to rejected.
	 */
	@RequestMapping("/inspect/wait2reject/{payLogId}")
	@ResponseBody
	public boolean wait2reject(@PathVariable int payLogId
			,@RequestParam(required=false,defaultValue="1")int page,
		HttpServletRequest request,Model m) {
		if(!isLogin(request)){
			return false;
		}
	    UserVOOld userVO = getUserVO(request);
	    monthPayService.wait2Reject(userVO.getId(), payLogId);
	    m.addAttribute("page",page);
	    return true;
	}
	
	@RequestMapping("/reward/edit/reject/{chapterId}/")
	@ResponseBody
	public boolean editRewardReject(@PathVariable int chapterId, HttpServletRequest request, Model m) {
		getUserVO(request);
		return false;
	}
	
	@RequestMapping("/blog/del/{blogId}")
	@ResponseBody
	public boolean delBlog(@PathVariable int blogId,HttpServletRequest request, Model m){
		getUserVO(request);
		return true;
	}
	
	/**
	 * 将所有的书评奖励改成书粉长金
	 */
	@RequestMapping(value="/bat_review_bouns_chapge",method=GET)
	@ResponseBody
	public boolean batChangeReviewBonusToPrize() {
		try {
			newMoneyService.batChangeReviewBonusToPrize();
		} catch (LegionException e) {
			LOGGER.error("", e);
		}
		return true;
	}
	
	/**
	 * 给所有书设置消费情况,并且分账
	 */
	@RequestMapping(value="/xxx/allconsume/{year}/{month}",method=GET)
	@ResponseBody
	public boolean setAllMoney(@PathVariable int year, @PathVariable int month,
			HttpServletRequest request, Model model){
		UserVOOld user = getUserVO(request);
		try {
			// Dividing runs before the donation step, and a LegionException from dividing skips
			// the donation step for that month.
			monthPayService.batConsumeDivide(year, month, user.getId());
			
			monthPayService.batConsumeDonate(year, month, user.getId());
		} catch (LegionException e) {
			LOGGER.error("", e);
		}
		return true;
	}
	/**
	 * 重新算钱
	 */
	@RequestMapping(value="/xxx/allconsume/{year}/{month}/{toyear}/{tomonth}",method=GET)
	@ResponseBody
	public boolean setAllMoney(@PathVariable int year, @PathVariable int month,
			@PathVariable int toyear, @PathVariable int tomonth,
			HttpServletRequest request, Model model){
		UserVOOld user = getUserVO(request);
		try {
			monthPayService.batConsumeDivide(year, month, toyear, tomonth, user.getId());
		} catch (LegionException e) {
			LOGGER.error("", e);
		}
		return true;
	}
	
	/**
	 * 改变提款为payLog 
	 */
	@RequestMapping(value="/bat_cash_to_paylog",method=GET)
	@ResponseBody
	public boolean batAuthorCashToPayLog() {
		try {
			authorCashService.batAuthorCashToPayLog();
		} catch (LegionException e) {
			LOGGER.error("", e);
		}
		return true;
	}
	/**
	 * 扣税
	 */
	@RequestMapping(value="/bat_paylog_tax",method=GET)
	@ResponseBody
	public boolean batPaylogTax() {
		try {
			// Tax runs before the pay-log-to-money conversion. Any exception, runtime ones
			// included, is logged, skips the later step and still returns true.
			monthPayService.batPaylogTax();
			newMoneyService.batPaylogToMoney();
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return true;
	}
	
	/**
	 * 所有非打款cash改为增加payLog扣款及income
	 */
	@RequestMapping(value="/bat_unpaylogcash_paylog",method=GET)
	@ResponseBody
	public boolean batCashToPaylog() {
		try {
			newMoneyService.batCashToPaylog();
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return true;
	}
	/**
	 * 补助放入redis
	 */
	@RequestMapping(value="/bat_subsidy_to_redis",method=GET)
	@ResponseBody
	public boolean batSubsidyToRedis() {
		try {
			newMoneyService.batMaintanceSubToRedis();
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return true;
	}
	
	/**
	 * 移动分卷
	 */
	@RequestMapping("/volume/move")
	@ResponseBody
	public void moveVolume(int volumeId, int prevId, HttpServletRequest request, HttpServletResponse response){
		volumeService.moveVolume(volumeId, prevId);
	}
	
	/**
	 * 移动章节
	 */
	@RequestMapping("/chapter/move")
	@ResponseBody
	public void moveChapter(int chapterId, int volumeId, int prevChapterId,HttpServletRequest request){
		// prevChapterId 0 means the chapter moves to the first place in volumeId. Otherwise it
		// goes after prevChapterId, and volumeId is not passed on.
		if(prevChapterId == 0){
			chapterService.moveChapterToiFirst(chapterId, volumeId);
		}else{
			chapterService.moveChapter(chapterId, prevChapterId);
		}
	}
	/**
	 * 恢复删除章节
	 */
	@RequestMapping("book/del/chapter/recover/{chapterId}")
	@ResponseBody
	public boolean recoverDelChapter(@PathVariable int chapterId,
			HttpServletRequest request, Model m) {
		UserVOOld editor = getUserVO(request);
		return chapterService.recoverDeledChapter(chapterId,editor.getId());
	}
	
	/**
	 * 根据老的数据更改钱的数量
	 */
	@RequestMapping(value="/bat_modify_user_money",method=GET)
	@ResponseBody
	public boolean batModifyUserMoney() {
		try {
			newMoneyService.batModifyUserMoney();
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return true;
	}
	
	@RequestMapping(value="/bat_add_tickeLog_remark",method=GET)
	@ResponseBody
	public boolean batLotteryTickeLogRemark() {
		return false;
	}
	
	/**
	 * 撤销付款
	 */
	@RequestMapping(value="/xcash/back",method=GET)
	@ResponseBody
	public boolean backAuthorCashMoney(String ids, HttpServletRequest request) {
		UserVOOld userVO = getUserVO(request);
		boolean succ = false;
		try {
			String[] idAry = ids.split(",");
			for(String str : idAry) {
				int acId = StringUtil.str2Int0(str);
				// A piece that converts to 0 is skipped and leaves succ unchanged.
				if(acId != 0) {
					// succ is overwritten for every processed id, so the reply reflects only the
					// last one. For example, "4,0,7" returns the outcome for 7. A LegionException
					// stops the loop and returns the last value set.
					succ = newMoneyService.backAuthorCashMoney(acId, userVO.getId());
					if(succ) {
						operateService.addOperation(userVO.getId(), acId, EnumObjectType.CASH, EnumOperationType.BACK_AUTHOR_CASH_MONEY, "撤销付款");
					}
				}
			}
		} catch (LegionException e) {
			LOGGER.error("", e);
		}
		return succ;
	}
	/**
	 * 初始化各个邀请计数数据
	 */
	@RequestMapping(value="/bat/Invte/Count",method=GET)
	@ResponseBody
	public boolean batInvteCount() {
		inviteService.batInvteCount();
		return true;
	}
	
	@RequestMapping(value="/xsale/bill/allBill",method=POST)
	@ResponseBody
	public boolean setBillPayLog(int year,int month, HttpServletRequest request,Model m) {
		return false;
	}
	
	/**
	 * 补打赏消费
	 */
	@RequestMapping(value="/bat/book/reward",method=GET)
	@ResponseBody
	public boolean batBookReward() {
		bookService.batBookReward();
		return true;
	}
	
	@RequestMapping(value="/bat/user/mtb",method=GET)
	@ResponseBody
	public boolean batUserTopup() {
		return false;
	}
	
	/**
	 * 修改申请的版权时间
	 */
	@RequestMapping("apply/{applyId}/setTime")
	@ResponseBody
	public boolean editApplyCreateTime(@PathVariable int applyId, String copyrightDate, HttpServletRequest request, Model m) {
		if(copyrightDate == null || "".equals(copyrightDate)){
			return false;
		}
		UserVOOld userVO = getUserVO(request);
		return applyService.updateApplyCopyrightDate(applyId, DateUtil.parseDate(copyrightDate), userVO.getId());
	}
	
	@RequestMapping(value="/bat/object/score",method=GET)
	@ResponseBody
	public boolean batObjectScore() {
		return attributeService.batchSetTop();
	}
	/**
	 * 批量更新书章节的统计
	 */
	@RequestMapping(value="/bat/book/chapter/cache",method=GET)
	@ResponseBody
	public boolean batBookChapterCache() {
		bookService.batBookChapterCacheTest();
		return true;
	}
	
	/**
	 * 批量更新书架的统计
	 */
	@RequestMapping(value="/bat/refresh/rank/cache",method=GET)
	@ResponseBody
	public boolean batRefreshRankCache() {
		rankService.runShelfTask();
		return true;
	}
	
	/**
	 * 封禁或解封用户
	 */
	@RequestMapping(value="/user/status",method=GET)
	@ResponseBody
	public Map userStatus(int userId,int status, int reason,HttpServletRequest request, Model m) {
		userService.getUserVO(userId);
		InfoVO infoVO = new InfoVO();
		EnumUserClosedReason userReason = EnumUserClosedReason.getEnum(reason);
		userService.updateUserClosed(userId,getUserVO(request).getId(),status,userReason);
		String desc = "";
		// The status is narrowed to a byte before comparing with -1, so 255 also counts as the
		// unban code, because (byte) 255 is -1. Every other value gets the ban message, whatever
		// updateUserClosed did with it.
		if((byte)status == -1){
			desc = "已解封";
		}else{
			desc = "已封禁";
		}
		infoVO.put("success",desc);
		return infoVO.toJsonData();
	}
	
	/**
	 * 更新书的章节顺序
	 */
	@RequestMapping(value="/bat/update/book/sequence/{bookId}",method=GET)
	@ResponseBody
	public boolean batUpdateBookSequence(@PathVariable int bookId){
		return chapterService.changeBookChapterSequence(bookId);
	}
	
	/**
	 * 检查作者每月佣金
	 */
	@RequestMapping(value="/bat/check/author/money",method=GET)
	@ResponseBody
	public boolean batCheckAuthorMoney(){
		monthPayService.batCheckAuthorMoney();
		return true;
	}
	
	/**
	 * 批量设置paylog的付款时间
	 */
	@RequestMapping(value="/bat/set/paylog/time",method=GET)
	@ResponseBody
	public boolean batSetPayLogPayTime(){
		monthPayService.batSetPayLogPayTime();
		return true;
	}
	/**
	 * 批量设置用户最后购买章节时间
	 */
	@RequestMapping(value="/bat/set/user/lastbuy/time",method=GET)
	@ResponseBody
	public boolean batSetUsrLastBuyChapterTime(){
		return userService.batUserLastBuyChapterTime();
	}
	
	/**
	 * 删除书籍
	 */
	@RequestMapping("/bat/XBook/del/{bookId}")
	@ResponseBody
	public boolean delBook(@PathVariable int bookId,HttpServletRequest request, Model m){
		// Deletes the book on behalf of the acting staff member and returns the book service's
		// result.
		UserVOOld editor = getUserVO(request);
		return bookService.delBook(bookId,editor.getId());
	}
	
	@RequestMapping("/inspect/test")
	@ResponseBody
	public Object inspectTest(String content){
		// Thresholds come from the SettingConstant singleton: three hit-count limits and three
		// score limits for the politic, porn and reaction categories.
		int ncrab1 = SettingConstant.getInstance().getfNoPassRole1();
		int nctab2 = SettingConstant.getInstance().getfNoPassRole2();
		int ncrab3 = SettingConstant.getInstance().getfNoPassRole3();
		double porn = SettingConstant.getInstance().getPorn();
		double politic = SettingConstant.getInstance().getPolitic();
		double reaction = SettingConstant.getInstance().getReaction();
		List<CrabLeave> leaves = CrabTreeHandler.getCrabLeave(content);
		int crab1 = 0;
		int crab2 = 0;
		int crab3 = 0;
		
		StringBuilder scrab1 = new StringBuilder();
		StringBuilder scrab2 = new StringBuilder();
		StringBuilder scrab3 = new StringBuilder();
		
		Set<String> set = new HashSet<>();
		Set<String> set1 = new HashSet<>();
		Set<String> set2 = new HashSet<>();
		// Level 3 hits count toward crab1, level 2 toward crab2, and every other level toward
		// crab3. The sets keep each distinct word once, while the counters count every occurrence.
		for(CrabLeave leaf : leaves){
			if(leaf.getLeave() == 3){
				crab1++;
				set.add(leaf.getCrab());
			}else if (leaf.getLeave() == 2) {
				crab2++;
				set1.add(leaf.getCrab());
			}else {
				crab3++;
				set2.add(leaf.getCrab());
			}
		}
		
		// Each distinct word is followed by a comma, so a non-empty list ends with one, and set
		// iteration order is not defined.
		for(String s : set){
			scrab1.append(s).append(",");
		}
		
		for(String s : set1){
			scrab2.append(s).append(",");
		}
		for(String s : set2){
			scrab3.append(s).append(",");
		}
		

		Map result = new HashMap<>();
		
		
		// Sends the whole text to the external text audit API through TextAPISend for the three
		// categories; its scores are checked against the thresholds above.
		AuditEntity re = TextAPISend.audit(DaGuanKey.key, DaGuanKey.appid, content, new AuditType[]{AuditType.POLITIC, AuditType.PORN,AuditType.REACTION});
		
		// Every limit is strict and all six must hold. For example, with a level-3 limit of 1, a
		// single level-3 hit already makes ok false.
		if(crab1 < ncrab1 && crab2 < nctab2 && crab3 < ncrab3 && re.getPolitic() < politic && re.getReaction() < reaction && re.getPorn() < porn){
			result.put("ok", true);
		}else{
			result.put("ok", false);
		}
		
		result.put("crab1", crab1);
		result.put("crab2", crab2);
		result.put("crab3", crab3);
		
		result.put("scrab1", scrab1);
		result.put("scrab2", scrab2);
		result.put("scrab3", scrab3);
		
		result.put("politic", re.getPolitic());
		result.put("porn", re.getPorn());
		result.put("reaction", re.getReaction());
		
		return result;
	}
}
