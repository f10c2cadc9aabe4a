/*
 * Spring MVC controller for the back office that lists book reviews and chapter replies, moderates
 * them (pin, mark best) and adjusts a book's aggregated score with added back-office raters. Score
 * requests read a BookScoreGather row through IBookScoreGatherService and either preview a new
 * average or persist it. Two spreadsheet import endpoints turn rows into users, reviews or chapter
 * replies and report per-row counts and errors. Review, reply, book, chapter, user, content, book
 * pack card and memcached services are inherited from WingsBaseController, and most views render
 * through Model attributes.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.ImportExcel;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.bookpack.entity.BookPackCard;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.integral.EnumIntegralType;
import com.ixletor.legion.enums.integral.EnumUserTaskType;
import com.ixletor.legion.integral.service.UserIntegralService;
import com.ixletor.legion.manage.entity.BookScoreGather;
import com.ixletor.legion.manage.entity.vo.BookReplyVo;
import com.ixletor.legion.manage.entity.vo.BookScoreVO;
import com.ixletor.legion.manage.service.IBookScoreGatherService;
import com.ixletor.legion.msgcenter.service.impl.SendMsgService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * controller - 审核书评
 */
@Controller
@RequestMapping("/manage/comment")
public class ManageReviewController extends WingsBaseController {

	/**
	 * Reads, previews and writes each book's score aggregate for the listing, calculate,
	 * counterfeit and import paths.
	 */
	@Resource
	private IBookScoreGatherService bookScoreGatherService;
	/**
	 * Sends the notification when a review is marked best.
	 */
	@Resource
	private SendMsgService sendMsgService;
	/**
	 * Records the integral quest granted to a review's author when it is marked best.
	 */
	@Resource
	private UserIntegralService userIntegralService;
	
	/**
	 * 评论展示
	 * @param isBook
	 * @param isChapter
	 */
	@RequestMapping("/list")
	public String list(
			@RequestParam(required=false, defaultValue="-1")int isShowStar,
			@RequestParam(required=false, defaultValue="-1")int isTrueStar,
			@RequestParam(required=false, defaultValue="-1")int isBook,
			@RequestParam(required=false, defaultValue="-1")int isChapter,
			@RequestParam(required=false, defaultValue="1") int pageNo,
			@RequestParam(required=false, defaultValue="10") int pageSize,
			@RequestParam(required=false, defaultValue="0") int bookId,
			@RequestParam(required=false, defaultValue="") String bookName,
	        Model m
	        ){
		// Times only the service query and prints the elapsed milliseconds to standard output.
		long start = System.currentTimeMillis();
		ResultFilter<BookScoreVO> list = bookScoreGatherService.listForBackground(bookId, bookName, isShowStar, isTrueStar, isBook, isChapter, pageNo, pageSize);
        long end = System.currentTimeMillis();
        System.out.println("running time=======================:"+(end-start)+"ms");
		int count = list.getTotalCount();
		m.addAttribute("list",list);
		// The filter values go back to the view so the page can keep its current filter
		// selections.
		m.addAttribute("isShowStar", isShowStar).addAttribute("isTrueStar", isTrueStar).addAttribute("isBook", isBook).addAttribute("isChapter", isChapter);
		m.addAttribute("bookId", bookId).addAttribute("bookName", bookName);
		m.addAttribute("count", count);
		return "/manage/review/list";
	}
	
	@RequestMapping("/getObj")
	@ResponseBody
	public Object getObj(int bookId){
		// Returns the aggregate as JSON, or null if the book has none.
		BookScoreGather obj = bookScoreGatherService.getByBookId(bookId);
		return obj;
	}
	
	@RequestMapping("/calculate")
	@ResponseBody
	public Object calculate(@RequestParam(required=false, defaultValue="0") int manageStar,
			@RequestParam(required=false, defaultValue="0") int manageNum,
			@RequestParam(required=false, defaultValue="0") int afterStar,
			@RequestParam(required=false, defaultValue="0") int afterNum,
			int bookId){
		// Assumes an aggregate exists for bookId; a missing row fails at the first getter.
		BookScoreGather obj = bookScoreGatherService.getByBookId(bookId);
		
		int num = 0;
		double star = 0d;
		// Previews adding manageNum raters at manageStar each. With 90 existing users, a total of
		// 360 and 10 raters at 4 stars, num is 100 and star comes from star(400, 100). Nothing is
		// saved.
		if(manageNum!=0&&manageStar!=0){
			num = obj.getTotalUser()+manageNum;
			star = bookScoreGatherService.star(
				add(obj.getTotalScore(), manageStar*manageNum), 
				num);
		}else if(afterNum!=0&&afterStar!=0){
			// Works backwards from a target of afterNum raters at afterStar. With 100 at 5 stars
			// against 90 users totalling 420, it needs 10 raters giving 80 points, so star comes
			// from star(80, 10). When neither pair is fully non-zero, both results stay 0.
			num = afterNum - obj.getTotalUser();
			star = bookScoreGatherService.star(
					afterStar*afterNum - obj.getTotalScore(), 
					num);
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("num", num);
		map.put("star", star);
		return map;
	}
	
	@RequestMapping("/counterfeit")
	@ResponseBody
	public void counterfeit(int totalManageUser, double manegeScore,int bookId){
		BookScoreGather obj = bookScoreGatherService.getByBookId(bookId);
		// Persists the back-office raters and folds them into the stored average. With 10 raters
		// at 4.5 against 90 users totalling 360, the manage score is 45 and the average is 405 /
		// 100 = 4.05. A zero divisor gives NaN or Infinity in double division.
		obj.setTotalManageUser(totalManageUser);
		obj.setTotalManegeScore(totalManageUser*manegeScore);
		double averageScore = add(obj.getTotalScore(), totalManageUser*manegeScore)/(obj.getTotalUser()+totalManageUser);
		obj.setAverageScore(averageScore);
		bookScoreGatherService.updateOrAdd(obj);
	}
	
	/**
	 * 相加
	 * @param d1
	 * @param d2
	 * @return
	 */
	private double add(double d1, double d2){
		// new BigDecimal(double) takes the exact binary value, so the half-up rounding to two
		// places sees that exact value. For example, 0.1 + 0.2 returns 0.3.
		BigDecimal b1 = new BigDecimal(Double.valueOf(d1));
	    BigDecimal b2 = new BigDecimal(Double.valueOf(d2));
	    return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * Maps to /book/list and overloads the /list handler by parameters. Its Boolean sort and
	 * filter flags are null when omitted and are passed as-is to listReviewByParams.
	 */
	@RequestMapping("/book/list")
	public String list(Model m, 
			@RequestParam(required=false, defaultValue="") Boolean orderByFavor,//按收藏量排序
			@RequestParam(required=false, defaultValue="") Boolean orderByReply,//按评论量排序
			@RequestParam(required=false, defaultValue="") Boolean orderByTime,//按更新时间排序
			@RequestParam(required=false, defaultValue="") Boolean isBest,//精评过滤
			@RequestParam(required=false, defaultValue="") Boolean isTop,//置顶过滤
			@RequestParam(required=false, defaultValue="1") int pageNo,
			@RequestParam(required=false, defaultValue="10") int pageSize,
			@RequestParam(required=false, defaultValue="0") int bookId) {
		ResultFilter<Review> list = reviewService.listReviewByParams(bookId, orderByFavor, orderByReply, orderByTime, isBest, isTop, pageNo, pageSize);
		Book book = bookService.getBook(bookId);
		m.addAttribute("list", list);
		m.addAttribute("book", book);
		m.addAttribute("orderByFavor", orderByFavor);
		m.addAttribute("orderByReply", orderByReply);
		m.addAttribute("orderByTime", orderByTime);
		m.addAttribute("isBest", isBest);
		m.addAttribute("isTop", isTop);
		return "/manage/review/book_review_list";
	}
	
	@RequestMapping("/getMemcached")
	@ResponseBody
	public Object g(String key){
		// Raw pass-through to the cache: returns whatever is stored under the given key.
		return spyMemcachedService.get(key);
	}

	@RequestMapping("/setMemcached")
	@ResponseBody
	public void s(String key,int exp, String val){
		// Stores val under key with exp handed unchanged to the cache client.
		spyMemcachedService.set(key,exp,val);
	}
	
	@RequestMapping("/look/review")
	public String lookReview(Model m, 
			@RequestParam(required=false, defaultValue="1") int pageNo,
			@RequestParam(required=false, defaultValue="50") int pageSize,
			@RequestParam(required=false, defaultValue="0") int bookId) {
		// Fetches reviews for the book object type only, with a larger default page of 50. Note
		// that the service takes pageSize before pageNo.
		ResultFilter<Review> list = reviewService.listReviewByObject(bookId, EnumObjectType.BOOK, pageSize, pageNo);
		Book book = bookService.getBook(bookId);
		m.addAttribute("list", list);
		m.addAttribute("book", book);
		return "/manage/review/look_review_list";
	}
	
	@RequestMapping("/book/top")
	public String bookTop(int id, int bookId, boolean isTop) {
		Review review = reviewService.getReview(id);
		// An unknown id changes nothing but still redirects.
		if (review != null) {
			review.setTop(isTop);
			review.setUpdateTime(new Date());
			reviewService.updateReviewNew(review);
		}
		return "redirect:/manage/comment/look/review?bookId="+bookId;
	}
	
	@RequestMapping("/top")
	public String top(int id, int bookId, boolean isTop) {
		Review review = reviewService.getReview(id);
		if (review != null) {
			review.setTop(isTop);
			review.setUpdateTime(new Date());
			reviewService.updateReviewNew(review);
		}
		return "redirect:/manage/comment/book/list?bookId="+bookId;
	}
	
	@RequestMapping("/best")
	public String best(int id, int bookId, boolean isBest) {
		Review review = reviewService.getReview(id);
		if (review != null) {
			// Both best flags are set together, so the bbs and regular best markers never diverge
			// here.
			review.setBbsBest(isBest);
			review.setBest(isBest);
			review.setUpdateTime(new Date());
			reviewService.updateReviewNew(review);
			
			// The integral quest is only granted when marking best. Unmarking does not take it
			// back.
			if(isBest){
				JSONObject json = new JSONObject();
				json.put("reviewId", review.getId());
				userIntegralService.addUserIntegralQuest(review.getUserId(), EnumIntegralType.SELECTED_BEST_REVIEW, 0, json.toString(), EnumSiteType.ANDROID, EnumUserTaskType.INTEGRAL, new Date());
			}
		}
		
		// The message goes out after the review is saved and the integral quest is added. It is
		// also skipped for an unknown id.
		if(isBest && review != null) {
			sendMsgService.sendMsgForJingPing(review.getUserId(), review.getId(),review.getObjectId());
		}
		return "redirect:/manage/comment/book/list?bookId="+bookId;
	}
	
	@RequestMapping("/chapter/review/list")
	public String chapterReviews(Model m,
			@RequestParam(required=false, defaultValue="-1") int bookId,
			@RequestParam(required=false, defaultValue="-1") int chapterId1,
			@RequestParam(required=false, defaultValue="-1") int chapterId2,
			@RequestParam(required=false, defaultValue="") Boolean orderByTime,
			@RequestParam(required=false, defaultValue="1") int pageNo,
			@RequestParam(required=false, defaultValue="10") int pageSize){
		Book book = bookService.getBook(bookId);
		// A selected chapterId1 takes precedence, and chapterId2 is used only when chapterId1 is
		// left at -1.
		int chapterId = chapterId1 == -1 ? chapterId2 : chapterId1;
		List<Chapter> chapterList = chapterService.listAllChapter(bookId);
		ResultFilter<BookReplyVo> rf =  replyService.listBookReplyVo(bookId, chapterId, EnumObjectType.BOOK, pageNo, pageSize, orderByTime);
		m.addAttribute("list", rf);
		m.addAttribute("chapterLists", chapterList);//章节供选中使用
		m.addAttribute("chapterId1", chapterId1);//选中章节Id
		m.addAttribute("chapterId2", chapterId2);//当下章节Id
		m.addAttribute("book", book);//书籍
		m.addAttribute("orderByTime", orderByTime);//根据评论时间排序
		return "/manage/review/chapter_review_list";
	}
	
	@RequestMapping("/reply/list")
	public String replyList(Model m,
			@RequestParam(required=false, defaultValue="0") int hostId,
			@RequestParam(required=false, defaultValue="6") byte hostType,
			@RequestParam(required=false, defaultValue="") Boolean orderByTime,
			@RequestParam(required=false, defaultValue="-1") int chapterId,
			@RequestParam(required=false, defaultValue="1") int pageNo,
			@RequestParam(required=false, defaultValue="10") int pageSize){
		// The host type byte is mapped to EnumObjectType and used both for the reply query and for
		// choosing how the host's name and content are looked up below.
		ResultFilter<BookReplyVo> rf =  replyService.listBookReplyVo(hostId, chapterId, EnumObjectType.getEnum(hostType), pageNo, pageSize, orderByTime);
		//书评，书的章节评论，书的章节回复
		EnumObjectType enumHostType = EnumObjectType.getEnum(hostType);
		Map<String, Object> host = new HashMap<String, Object>();
		String hostName = "";
		String hostContent = "";
		switch(enumHostType){
			case REVIEW:
				// For a review host, the name comes from the review's user and the text from its
				// separate Content record. Any missing link yields an empty string.
				Review review = reviewService.getReview(hostId);
				hostName = review==null?"":userService.getUser(review.getUserId())==null?"": userService.getUser(review.getUserId()).getName();
				Content content = review == null ? null : contentService.getContent(review.getContentId());
				hostContent = content == null?"":content.getValue();
				break;
			case REPLY:
				// For a reply host, the text is read straight from the reply itself.
				Reply hostReply = replyService.getReply(hostId);
				hostName = hostReply == null ? "" : userService.getUser(hostReply.getUserId()) == null ? "" : userService.getUser(hostReply.getUserId()).getName();
				hostContent = hostReply == null?"":hostReply.getContent();
				break;
			// Other host types render with an empty name and content.
			default:
				break;
		}
		host.put("id", hostId);
		host.put("name", hostName);
		host.put("content", hostContent);
		host.put("type", hostType);
		m.addAttribute("host", host);
		m.addAttribute("list", rf);
		m.addAttribute("orderByTime", orderByTime);//根据评论时间排序
		return "/manage/review/book_reply_list";
	}
	@RequestMapping("/import/book/review")
	@ResponseBody
	public Object importBookReview(HttpServletRequest request, MultipartFile multipartFile){
		Map<String,Object> result = new HashMap<String,Object>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int sNum = 0;
		int fNum = 0;
		StringBuffer sb = new StringBuffer();
		ArrayList<ArrayList<Object>> lists = com.ixletor.framework.utils.ImportExcel.readExcel(multipartFile);
		// Row 0 is skipped as the header, and the output numbers rows from 1, so row i is reported
		// as row i+1. A last row with an empty first cell ends the loop.
		for (int i = 1; i < lists.size(); i++) {
			if(i == (lists.size()-1) && StringUtil.isEmpty(lists.get(i).get(0).toString())){
				break;
			}
			String id = lists.get(i).get(0).toString();
			if(StringUtil.isEmpty(id)){
				sb.append("第"+(i+1)+"条数据的书籍ID为空;");
				continue;
			}
			// Drops the last three characters of the cell text before parsing, so "12345" becomes
			// 12. Text of three characters or fewer, or that does not parse, throws an exception
			// that is not a LegionException and ends the whole import.
			int bookId = Integer.parseInt(id.substring(0,	id.length() - 3));
			String createTime = lists.get(i).get(1).toString();
			if(StringUtil.isEmpty(createTime)){
				sb.append("第"+(i+1)+"条数据的时间为空;");
				continue;
			}
			String content = lists.get(i).get(2).toString();
			if(StringUtil.isEmpty(content)){
				sb.append("第"+(i+1)+"条数据的内容为空;");
				continue;
			}
			String name = lists.get(i).get(3).toString();
			if(StringUtil.isEmpty(name)){
				sb.append("第"+(i+1)+"条数据的账号为空;");
				continue;
			}
			// Columns 0 to 4 hold the book id, time, content, account name and email. Columns 5
			// and 6 optionally carry a back-office rater count and score.
			String email = lists.get(i).get(4).toString();
			boolean tag = true;
			String pattern1 = "^([a-z0-9A-Z]+[-|//.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?//.)+[a-zA-Z]{2,}$";
			Pattern pattern = Pattern.compile(pattern1); 
	        Matcher mat = pattern.matcher(email); 
	        if (!mat.find()) { 
	            tag=false; 
	        }
	        if(StringUtil.isEmpty(email)){
	        	sb.append("第"+(i+1)+"条数据的邮箱为空;");
	        }else{
	        	if(!tag){
	        		// 可选的第6、7列：后台评分人数与评分
	        		if(lists.get(i).size() > 6){
	        			String userNum = lists.get(i).get(5) == null ? "" : lists.get(i).get(5).toString();
	        			String score = lists.get(i).get(6) == null ? "" : lists.get(i).get(6).toString();
	        			if(!StringUtil.isEmpty(userNum) && !StringUtil.isEmpty(score)){
	        				// The rater count is trimmed of its last three characters in the same
	        				// way as the book id.
	        				int manageUserNum = Integer.parseInt(userNum.substring(0, userNum.length() - 3));
	        				double manageScore = Double.parseDouble(score);
	        				BookScoreGather bookScore = bookScoreGatherService.getByBookId(bookId);
	        				// Creates an aggregate with zero real users if the book has none,
	        				// otherwise overwrites only the back-office fields.
	        				if(bookScore == null){
	        					bookScore = new BookScoreGather();
	        					bookScore.setBookId(bookId);
	        					bookScore.setTotalUser(0);
	        					bookScore.setTotalScore(0.0);
	        					bookScore.setTotalManageUser(manageUserNum);
	        					bookScore.setTotalManegeScore(manageScore);
	        					bookScoreGatherService.addObj(bookScore);
	        				}else{
	        					bookScore.setTotalManageUser(manageUserNum);
	        					bookScore.setTotalManegeScore(manageScore);
	        					bookScoreGatherService.updateObj(bookScore);
	        				}
	        			}
	        		}
		        	try {
						// Reuses an existing account by email, or creates one with a random UUID
						// string as the second argument.
						User user = userService.getAllUserByEmail(email);
						if(user == null){
							user = userService.addUser(email, UUID.randomUUID().toString(), 0, name);
						}
						Date time = DateUtils.parseDate(createTime); 
						// The review is created first and then saved again. The second save
						// replaces its create time with the sheet's time, sets inspect status 2,
						// opens it and copies its update time into the publish time.
						Review r = reviewService.addReview(user.getId(), bookId, EnumObjectType.BOOK, null, content, false);
						r.setCreateTime(time);
						r.setInspectStatus((byte)2);
						r.setOpen(true);
						r.setPublishTime(r.getUpdateTime());
						reviewService.updateReviewNew(r);
						sNum++;
					} catch (LegionException e) {
						// Only LegionException is caught per row. Such rows are counted and
						// returned with their field values so the caller can see which ones
						// failed.
						fNum++;
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("bookId", bookId);
						map.put("createTime", createTime);
						map.put("content", content);
						map.put("name", name);
						map.put("email", email);
						list.add(map);
					}
		        }else{
		        	sb.append("第"+(i+1)+"条数据的邮箱不正确;请检查上传文件是否正确");
		        }
	        }
		}
		// sNum and fNum count imported and failed rows. errorInfo collects validation messages for
		// skipped rows, which are not counted in fNum.
		result.put("sNum", sNum);
        result.put("fNum", fNum);
        result.put("list", list);
        result.put("errorInfo", sb.toString());
		return result;
	}
	
	@RequestMapping("/import/chapter/review")
	@ResponseBody
	public Object importChapterReview(HttpServletRequest request, HttpServletResponse response, MultipartFile multipartFile){
		Map<String,Object> result = new HashMap<String,Object>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int sNum = 0;
		int fNum = 0;
		StringBuffer sb = new StringBuffer();
		ArrayList<ArrayList<Object>> lists = com.ixletor.framework.utils.ImportExcel.readExcel(multipartFile);
		for (int i = 1; i < lists.size(); i++) {
			if(i == (lists.size()-1) && StringUtil.isEmpty(lists.get(i).get(0).toString())){
				break;
			}
			// Columns 0 to 5 hold the book id, chapter id, time, content, account name and email.
			// Both ids lose their last three characters before parsing.
			String bookid = lists.get(i).get(0).toString();
			if(StringUtil.isEmpty(bookid)){
				sb.append("第"+(i+1)+"条数据的书籍ID为空;");
				continue;
			}
			int bookId = Integer.parseInt(bookid.substring(0, bookid.length()-3));
			String chapterid = lists.get(i).get(1).toString();
			if(StringUtil.isEmpty(chapterid)){
				sb.append("第"+(i+1)+"条数据的章节ID为空;");
				continue;
			}
			int chapterId = Integer.parseInt(chapterid.substring(0, chapterid.length()-3));
			String createTime = lists.get(i).get(2).toString();
			if(StringUtil.isEmpty(createTime)){
				sb.append("第"+(i+1)+"条数据的时间为空;");
				continue;
			}
			String content = lists.get(i).get(3).toString();
			if(StringUtil.isEmpty(content)){
				sb.append("第"+(i+1)+"条数据的内容为空;");
				continue;
			}
			String name = lists.get(i).get(4).toString();
			if(StringUtil.isEmpty(name)){
				sb.append("第"+(i+1)+"条数据的账号为空;");
				continue;
			}
			String email = lists.get(i).get(5).toString();
			if(StringUtil.isEmpty(email)){
				sb.append("第"+(i+1)+"条数据的邮箱为空;");
				continue;
			}
        	try {
				User user = userService.getAllUserByEmail(email);
				if(user == null){
					user = userService.addUser(email, UUID.randomUUID().toString(), 0, name);
				}
				
				Date time = DateUtils.parseDate(createTime); 
				// The chapter id serves as both object and host with the CHAPTER type. bookId is
				// not stored and appears only in failure reports.
				replyService.addReply(user.getId(), chapterId, EnumObjectType.CHAPTER, chapterId, EnumObjectType.CHAPTER, content, "", time, (byte)0);
				sNum++;
			} catch (LegionException e) {
				// Failures from user lookup or creation, date parsing or adding the reply are
				// collected per row, just as in the book import.
				fNum++;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bookId", bookId);
				map.put("chapterId", chapterId);
				map.put("createTime", createTime);
				map.put("content", content);
				map.put("name", name);
				map.put("email", email);
				list.add(map);
			}
		}
		result.put("sNum", sNum);
        result.put("fNum", fNum);
        result.put("list", list);
        result.put("errorInfo", sb.toString());
		return result;
	}
	
	@RequestMapping("/sendGiftOfBookPackCard")
	@ResponseBody
	public Object sendGiftOfBookPackCard(int userId,int hour,int rang){
		// Creates a card for the user with the given hour value and a date derived from the
		// current date and -rang by getPreDayByDate. Only the new card's id is returned.
		BookPackCard obj = bookPackCardService.addBookPackCard(userId, hour, "包月体验卡", DateUtil.getPreDayByDate(new Date(),-rang));
		return obj.getId();
	}

}
