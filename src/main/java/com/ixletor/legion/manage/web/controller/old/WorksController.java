/*
 * Serves the staff back-office pages and actions under /manage for books and chapters. It covers
 * book overview pages with per-chapter statistics, edits to names, icons, prices, free ranges,
 * tags and flags, and chapter editing with an audit step. It also handles spreadsheet import and
 * export, rank-crab entries, cache refreshes and batch maintenance calls. Each handler reads the
 * acting user through the inherited getUserVO, delegates to services, usually records an operation
 * through operateService, and redirects back to /manage/book/{id} or the relevant chapter page.
 * The attribute store is shared: prices, promote text, buy type and visit counts written by one
 * handler are read back by book(), setBookAttribute and the export.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ImportExcel;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.MD5;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.EditorTag;
import com.ixletor.legion.attribute.entity.ObjectTag;
import com.ixletor.legion.attribute.service.ICategoryCacheService;
import com.ixletor.legion.audit.entity.AuditResult;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.writing.EnumApplyType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGirlType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.audit.entity.SettingConstant;
import com.ixletor.legion.manage.entity.Apply;
import com.ixletor.legion.manage.entity.Operation;
import com.ixletor.legion.manage.service.impl.BookTypeEnumService;
import com.ixletor.legion.manage.web.vo.BookListVo;
import com.ixletor.legion.rank.entity.RankCrab;
import com.ixletor.legion.tasks.writing.fetch.core.FetchHttpClient;
import com.ixletor.legion.tasks.writing.fetch.dto.BookMonitor;
import com.ixletor.legion.tasks.writing.fetch.service.CPConf;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.IFetchBookService;
import com.ixletor.legion.tasks.writing.fetch.service.impl.BookAdFilterService;
import com.ixletor.legion.tasks.writing.fetch.service.impl.CoupleBookCustomService;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.utils.weixin.QqWalletPayUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IBookCompetitionService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Maps every handler below under /manage. Services such as bookService, chapterService,
 * attributeService, operateService and userService are not declared in this class, so they come
 * from WingsBaseController. The fields below add only the services this controller uses besides
 * those.
 */
@Controller
@RequestMapping("/manage")
public class WorksController extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory.getLogger(WorksController.class);

	/**
	 * Injected by its concrete type rather than an interface. Its only use is refreshCatalogCache,
	 * which rebuilds cached catalogs with it.
	 */
	@Resource(type = MobileBookService.class)
	protected MobileBookService mobileBookService;

	@Resource
	private IBookCompetitionService competitionService;
	
	/**
	 * Supplies the child sort and category lists that getSort returns for cascading selects.
	 */
	@Resource
	private BookTypeEnumService bookTypeEnumService;
	
	@Resource
	private CoupleBookCustomService coupleBookCustomService;
	/**
	 * Used only by reloadAllCategory to rebuild both cached sort lists.
	 */
	@Resource
	private ICategoryCacheService categoryCacheService;

	/**
	 * Holds the stored free-chapter range. book() reads it with findCount and prefers it over
	 * chapter flags, and setFreeChapterCount writes it with saveOrUpdateRange.
	 */
	@Resource
	private IFetchBookService fetchBookService;
	
	/**
	 * Shows the batch icon upload form. info carries the summary that uploadIconBatch appends to
	 * its redirect, and is empty on a first visit.
	 */
	@RequestMapping("/to/uploadIcon/batch")
	public String toUploadIconBatch( @RequestParam(required=false, defaultValue="") String info,  Model m) {
		m.addAttribute("info", info);
		return "/manage/book/upload";
	}
	
	/**
	 * Updates book covers from a spreadsheet whose columns are cpId, cpBookId and icon URL. Each
	 * data row is validated, matched to a stored book through getCPBook, and applied only when the
	 * cover passes FetchHttpClient.checkCover. Errors and counts are returned as the info query
	 * parameter of the redirect back to the form.
	 */
	@RequestMapping("/uploadIcon/batch")
	public String uploadIconBatch(MultipartFile multipartFile) {
		
		ArrayList<ArrayList<Object>> lists = ImportExcel.readExcel(multipartFile);
		int num = 0;
		List<String> errorInfo = new ArrayList<>();
		if(lists != null && !lists.isEmpty()){
			for (int i = 0; i < lists.size(); i++) {
				// Row 0 is the header row and is skipped. Error messages therefore use the sheet's
				// row index, so the first data row is reported as 1.
				if(i == 0){continue;}
				ArrayList<Object> list = lists.get(i);
				if(list != null && !list.isEmpty()){
					String cpIds = (String) list.get(0);
					if(StringUtil.isEmpty(cpIds)){
						errorInfo.add(i+" line cpId is null;"); 
						continue;}
					// The cell text goes through Double before the int cast, so a numeric cell
					// read as "42.0" becomes 42; any fraction is truncated by the cast.
					int cpId = (int) Double.parseDouble(cpIds);
					String cpBookIds = (String) list.get(1);
					if(StringUtil.isEmpty(cpBookIds)){
						errorInfo.add(i+"line cpBookId is null;");
						continue;}
					int cpBookId = (int) Double.parseDouble(cpBookIds);
					String icon = (String) list.get(2);
					if(StringUtil.isEmpty(icon)){
						errorInfo.add(i+"line Icon is null;");
						continue;
					}
					// A row whose book is not found, or whose cover fails checkCover, is skipped
					// without an error entry. It only shows as the gap between total and success.
					Book book = bookService.getCPBook(cpBookId, cpId);
					if(book != null){
						boolean flag = FetchHttpClient.checkCover(icon);
						if(flag){
							// User id 0 is passed as the actor for these batch icon updates,
							// unlike bookEditPic, which passes the logged-in user.
							bookService.setIcon(0, book.getId(), icon);
							num ++;
						}
					}
				}
			}
		} 
		// Errors come first, followed by the counts. For example, 11 sheet rows including the
		// header, 2 with a missing field and 7 books updated produce the error list, then "total
		// :10" and "success :7". total counts every data row, including skipped ones.
		String info = errorInfo.isEmpty()?"":errorInfo.toString() + "，";
		info = info + "total :"+ (lists.size() -1) + "，" + "success :" + num;
		return "redirect:/manage/to/uploadIcon/batch?info="+info;
	}
	
	
	/**
	 * Imports a plain-text file into book objectId. WingsStrUtil.getVolumeListR parses the text
	 * into volumes with their chapters. Each named volume is added first, then each of its
	 * chapters as a normal chapter dated now. Any failure is only logged and the redirect still
	 * happens, so chapters added before the failure stay in the book.
	 */
	@RequestMapping(value = "book/upload", method = RequestMethod.POST)
	public String uploadBook(int objectId,
			@RequestParam MultipartFile uploadfile,
			HttpServletRequest request,
			Model m){
		if(!uploadfile.isEmpty()) {
			try {
				// InputStreamReader is built without a charset, so the upload is decoded with the
				// platform default encoding.
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						uploadfile.getInputStream()));
			
				List<Volume> list = WingsStrUtil.getVolumeListR(reader);
				for (Volume vo : list) {
					// A volume without a name adds no volume record, but its chapters are still
					// added to the book.
					if (vo.getName() != null) {
						volumeService.addVolume(objectId, vo.getName(), "");
					}
					for (Chapter c : vo.getList()) {
						String content = c.getContent();
						chapterService.addChapter(objectId, 0, c.getName()
								,content, "", "", new Date(), EnumChapterType.CHAPER,true);
					}
				}
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
		return "redirect:/manage/look/?objectType=2&objectId=" + objectId;
	}

	/**
	 * 作品修改图标
	 * @param bookId
	 * @param iconTempFile
	 * @param m
	 * @return
	 */
	@RequestMapping("book/{bookId}/icon")
	public String bookEditPic(@PathVariable int bookId,
			String iconTempFile,
			HttpServletRequest request,
			Model m) {
		// The cast needs a multipart request, and the image must be posted as the part named
		// uploadfile.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile imFile = multipartRequest.getFile("uploadfile");
		try {
			// The temp file name created from the upload replaces the iconTempFile request
			// parameter. If creation throws, the value submitted in the form is used instead.
			iconTempFile = OSSFileControl.creatTempFile(OSSConfig.IXLETOR_IMG, imFile);
		} catch (Exception e) {
			LOGGER.error("",e);
		}

		iconTempFile = iconTempFile == null ? "" : iconTempFile.trim();
		// An empty name ends the request with the 404 error view, so the current icon is never
		// cleared from here.
		if (iconTempFile == null || iconTempFile.equals("")) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		// Only the last path segment is stored. For example, "a/b/cover.jpg" becomes "cover.jpg".
		if (iconTempFile != null && !iconTempFile.equals("") && iconTempFile.contains("/")) {
			iconTempFile = iconTempFile.substring(iconTempFile.lastIndexOf("/") + 1, iconTempFile.length());
		}

		UserVOOld user = getUserVO(request);
		bookService.setIcon(user.getId(), bookId, iconTempFile);
		return "redirect:/manage/book/" + bookId;
	}

	/**
	 * 作品修改名字
	 * @param bookId
	 * @param name
	 * @param m
	 * @return
	 */
	@RequestMapping("book/name/{bookId}")
	public String bookEditName(@PathVariable int bookId,
							   String name,
                               HttpServletRequest request,
							   Model m) {
		// Null becomes an empty string, so setName always receives a trimmed, non-null name
		// together with the acting user's id.
		name = name == null ? "" : name.trim();
		UserVOOld user = getUserVO(request);
		bookService.setName(user.getId(), bookId, name);
		return "redirect:/manage/book/" + bookId;
	}

	/**
	 * 设置作品的微信名
	 *
	 * @param bookId
	 * @param zyqName
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/weixin/name/{bookId}")
	public String setBookStaff(@PathVariable int bookId,
							   String zyqName,
							   HttpServletRequest request,
							   Model model) {
		// Trimmed like the name. The value goes to setWeixinName without an acting user id, so no
		// actor is passed for this change.
		zyqName = zyqName == null ? "" : zyqName.trim();
		bookService.setWeixinName(bookId, zyqName);
		return "redirect:/manage/book/" + bookId;
	}
	
	@RequestMapping("bookSet/coauthor/{bookId}")
	public String bookEditcoauthor(@PathVariable int bookId,String coauthor,	HttpServletRequest request,Model m) {
		// Trimmed to a non-null string before setCoauthor, which receives the acting user's id.
		coauthor = coauthor == null ? "" : coauthor.trim();
		UserVOOld user = getUserVO(request);
		bookService.setCoauthor(user.getId(), bookId, coauthor);
		return "redirect:/manage/book/" + bookId;
	}

	/**
	 * 作品微信端简介
	 * @return String
	 */
	@RequestMapping("/weixin/name/introduce/{bookId}")
	public String bookWeixinIntroduce(@PathVariable int bookId,
									  String introduce,
									  HttpServletRequest request,
									  Model m){
			// The introduce text is passed exactly as received, without the trimming that the
			// name, coauthor and weixin handlers apply.
			bookService.setWeiXinIntroduce(bookId, introduce);
			return "redirect:/manage/book/"+ bookId;
	}
	
	
	/**
	 * 删除章节
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping("deletechapter/chapter/{chapterId}")
	public String deletechapter( @PathVariable int chapterId,
			HttpServletRequest request,
			Model m){
		UserVOOld  userVO = getUserVO(request);
		// The chapter is read before deletion so that its id and book id are still at hand for the
		// operation log and for the redirect back to the book page.
		Chapter c = chapterService.getChapter(chapterId );
		if(null!=c){
			LOGGER.debug("chapter.name="+c.getName());
		}
		chapterService.delChapter(chapterId);
		// The log entry is written after the delete and references the chapter's own id with
		// DEL_CHAPTER.
		operateService.addOperation(userVO.getId(), c.getId(), EnumObjectType.CHAPTER, EnumOperationType.DEL_CHAPTER, "删除章节");
		return "redirect:/manage/book/" + c.getBookId();
	}

	/**
	 * 作品修改描述
	 * @param bookId
	 * @param introduce
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping("editbook/introduce/{bookId}")
	public String bookEditIntroduce(@PathVariable int bookId,
			String introduce, HttpServletRequest request, Model m) {
		bookService.updateBook(bookId, introduce);
		return "redirect:/manage/book/" + bookId;
	}
	
	/**
	 * 作品宣传语
	 * @param bookId
	 * @param promote
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping("editbook/promote/{bookId}")
	public String bookEditPromote(@PathVariable int bookId,
			String promote, HttpServletRequest request, Model m) {
		Book book = bookService.getBook(bookId);
		// The promote text is stored as the BOOK_PROMOTE attribute with int value 0, keyed by the
		// book's own object type. book() reads it back as bookPromote.
		attributeService.setAttribute(book.getId(), book.getEnumObjectType(), EnumAttributeType.BOOK_PROMOTE, 0, promote);
		return "redirect:/manage/book/" + bookId;
	}

	/**
	 * 作品编辑推荐
	 * @param bookId
	 * @param recommend
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping("editbook/recommend/{bookId}")
	public String bookEditRecommend(@PathVariable int bookId,	String recommend, HttpServletRequest request, Model m) {
		bookService.updateRecommend(bookId, recommend);
		return "redirect:/manage/book/" + bookId;
	}

	/**
	 * 修改章节
	 *
	 * @param name
	 * @param content
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "editchapter/chapter/{chapterId}", method = RequestMethod.POST)
	public String chaptereditName(@PathVariable int chapterId,
			String name, String content,byte type, HttpServletRequest request, Model m) {
   		// The posted byte is mapped through EnumChapterType.getEnum, so the form has to send one
   		// of the numeric values listed in chapterTypes by the GET handler.
   		chapterService.updateChapter(chapterId, name, content, EnumChapterType.getEnum(type));
   		return "redirect:/manage/chapter/" + chapterId;
	}

	/**
	 * 修改章节
	 *
	 * @param name
	 * @param content
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "editchapter/chapter/{chapterId}", method = RequestMethod.GET)
	public String chaptereditNameget(@PathVariable int chapterId,
			String name, String content, HttpServletRequest request, Model m) {
		// The chapter's content record is loaded into the chapter object so the edit form shows
		// the stored text alongside the chapter type choices.
		Chapter chapter = chapterService.getChapter(chapterId);
		Content c = contentService.getContent(chapter.getContentId());
		chapter.setContent(c.getValue());
		m.addAttribute("chapter", chapter);
		m.addAttribute("chapterTypes", EnumChapterType.values());
   		return "/manage/chapter/edit";
	}

	/**
	 * 修改章节
	 *
	 * @param name
	 * @param content
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "editchapter/chapternew/{chapterId}", method = RequestMethod.GET)
	public String chaptereditNamegetNew(@PathVariable int chapterId,
									 String name, String content, HttpServletRequest request, Model m) {

		// Gathers the latest audit result, the chapter and its book so the editnew view can show
		// the text, the audit data and the SettingConstant settings together.
		AuditResult result = auditService.getById(chapterId, EnumObjectType.CHAPTER.getValue());
		Chapter chapter = chapterService.getChapter(chapterId);
		Content ic = contentService.getContent(chapter.getiContentId());
		Book book = bookService.getBook(chapter.getBookId());
		
		
		// For books with cpId 1020, both the iContent and content records are rewritten through
		// StringUtil.filterChapterContent. This happens on every visit to this page, before
		// rendering.
		if(book!=null && book.getCpId() == 1020){
			//节换行 处理
		    if(ic!=null){
		    	String val = ic.getValue();
				val = StringUtil.filterChapterContent(val);
				contentService.updateContent(ic.getId(), val);
		    }
	
			Content c = contentService.getContent(chapter.getContentId());
			if(c!=null){
				String val = c.getValue();
				val = StringUtil.filterChapterContent(val);
				contentService.updateContent(c.getId(), val);
			}
		}
		// The page shows the iContent text with CrabTreeHandler.filterCrabWordsWithLeave applied.
		// This only changes the displayed copy, not the stored record.
		String crab = CrabTreeHandler.filterCrabWordsWithLeave(ic.getValue());
		chapter.setContent(crab);
		
		m.addAttribute("chapter", chapter);
		m.addAttribute("chapterTypes", EnumChapterType.values());
		m.addAttribute("audit", result);
		m.addAttribute("setting", SettingConstant.getInstance());
		return "/manage/chapter/editnew";
	}

	/**
	 * 修改章节
	 *
	 * @param name
	 * @param content
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "editchapter/chapternew/{chapterId}", method = RequestMethod.POST)
	public String chaptereditNamenew(@PathVariable int chapterId,
									 String name,
									 String content,
									 @RequestParam(defaultValue = "0",required = false)int page,
									 HttpServletRequest request,
									 Model m) throws IOException, DaguanAPIException {
		// page selects the branch. 4 only marks the chapter WAITEDIT. 7 saves the text and records
		// it as passed, with a score and chapter audit info. Any other value saves the text, runs
		// the automatic audit, and redirects according to the resulting inspect status. Each
		// outcome returns to the editnew page with its own page value.
		Chapter chapter = chapterService.getChapter(chapterId);
		if(page==4) {
			// Only the inspect status changes here. Any name and content posted with page 4 are
			// ignored.
			chapter.setInspectStatus(EnumInspectStatus.WAITEDIT.getValue());
			chapterService.updateChapter1(chapter);
			return "redirect:/manage/editchapter/chapternew/" +chapterId +"?page=6" ;
		}else {
			// Strips four specific bracket and bullet characters before saving, and the chapter
			// type is always reset to CHAPER. A missing content parameter makes replace fail here.
			content	= content.replace("【", "").replace("】","").replace("●", "").replace("◆", "");//替换非法字符
			chapterService.updateChapter(chapterId, name, content, EnumChapterType.CHAPER);
			if(page==7) {
				 // The pass call uses the update time from the chapter loaded before updateChapter
				 // ran, not the time of this save.
				 chapterService.inspectCalled(chapterId, EnumObjectType.CHAPTER, true,chapter.getUpdateTime());
		          auditService.getScore(chapter, content);
		          // The audit mode comes from the chapter's book, and the acting staff user's id
		          // is stored with the audit info.
		          chapterAuditService.addChapterAuditInfo(chapter.getBookId(), chapterId,auditService.getMode(bookService.getBook(chapter.getBookId())), getUserVO(request).getId());
		          return "redirect:/manage/editchapter/chapternew/" +chapterId +"?page=6" ;
			}
			else {
				 try {
					// Both audit exceptions are printed and swallowed, so the handler still
					// re-reads the chapter and redirects.
					auditService.aduitObject(chapterId, EnumObjectType.CHAPTER);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (DaguanAPIException e) {
					e.printStackTrace();
				}
				// Re-read so the redirect follows whatever inspect status the audit stored, not
				// the status loaded before it.
				chapter = chapterService.getChapter(chapterId);
				if(chapter.getInspectStatus()==EnumInspectStatus.PASS.getValue()) {
		            return "redirect:/manage/editchapter/chapternew/" +chapterId +"?page=6" ;
				}
				else if(chapter.getInspectStatus()==EnumInspectStatus.REJECT.getValue()) {
		            return "redirect:/manage/editchapter/chapternew/" +chapterId +"?page=5" ;
		        }
				// Any status other than PASS or REJECT returns to the editor with no page
				// parameter.
				return "redirect:/manage/editchapter/chapternew/" +chapterId ;
				
			}
		}
	}

	
	/** 
	 * 作品是否允许改价
	 *
	 * @param bookId
	 * @param allowPrice
	 * @return
	 */
	@RequestMapping("bookSet/{bookId}/allowPrice")
	public String bookAllowPrice(@PathVariable int bookId,
			boolean allowPrice,
			HttpServletRequest request,
			Model m) {
		UserVOOld user = getUserVO(request);
		// The book is loaded before the allow-price change. Its group, not the new flag value,
		// decides whether the classic prices are cleared.
		Book book = bookService.getBook(bookId);
		bookService.setAllowPrice(user.getId(), bookId, allowPrice);
		//经典易购设置
		if(null!=book && book.getGroup()==3){
			//clean price
			attributeService
					.setAttribute(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_XIAOSHOU_PRICE, 0, null);
			attributeService
					.setAttribute(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE, 0, null);
		}
		return "redirect:/manage/book/" + bookId;
	}
	
	
	/**
	 * 作品是否出版
	 *
	 * @param bookId
	 * @param publication
	 * @return
	 */
	@RequestMapping("book/{bookId}/setpublication")
	public String bookSetPublication(@PathVariable int bookId,
			boolean publication, HttpServletRequest request, Model m) {
		UserVOOld user = getUserVO(request);
		// The book is fetched only for its id and name in the operation log text.
		Book b = bookService.getBook(bookId);
		bookService.setBookPublication(user.getId(), bookId, publication);
		operateService.addOperation(user.getId(), b.getId(), EnumObjectType.BOOK, EnumOperationType.BOOK_EDIT, "设置【" + b.getName() + "】出版");
		return "redirect:/manage/book/" + bookId;
	}
	

	/**
	 * 添加作品
	 *
	 * @param authorId
	 * @return
	 */
	@RequestMapping(value = "/book/staffadd", method = RequestMethod.GET)
	public String addBookByStaff(int authorId,
			HttpServletRequest request, Model m) {
	    // Anonymous and non-staff users get the 403 view before the create form is built with sort
	    // and group choices for authorId.
	    if (!isLogin(request)) {
	      return EnumErrorCode.ERROR_403.getValue();
	    }
	    UserVOOld user = getUserVO(request);
	    if (!user.isStaff()) {
	      return EnumErrorCode.ERROR_403.getValue();
	    }
	    
	    m.addAttribute("sortType", EnumBookSortType.values());
	    m.addAttribute("groupsType", EnumBookGroupType.getUserGroup());
	    m.addAttribute("pre_title", "后台创建作品");
	    m.addAttribute("authorId", authorId);
	    m.addAttribute("RECOMEND_LENGTH", 140);
	    return "/manage/book/edit";
	}

	@RequestMapping(value = "/book/staffadd", method = RequestMethod.POST)
	public String addBookByStaff(int authorId,
			String name, int sort, boolean publication,
            boolean first,
			byte group, String coauthor,
			String recommend,
			String iconTempFile,
			String introduce,
			String tags,
			HttpServletRequest request, Model m) {
		UserVOOld user = getUserVO(request);
	    if(user==null){
	      return EnumErrorCode.ERROR_403.getValue();
	    }
	    try{
	      // Creates the book for authorId with the posted sort and group mapped through their
	      // enums. It then calls setNoInspect(true) with the staff user's id and redirects to the
	      // new book's page.
	      Book book = bookService.addBook(authorId, name,  
	          iconTempFile, publication, first,
	          recommend,
	          introduce, 
	          tags,
	          EnumBookSortType.getEnum(sort),
	          EnumBookGroupType.getEnum(group),
	          coauthor);
	      bookService.setNoInspect(user.getId(), book.getId(), true);
	      return "redirect:/manage/book/"+ book.getId();
	    }catch(LegionException le){
	      LOGGER.error("", le);
	    }
	    return null;
}
	/**
	 * 作品审核通过
	 *
	 * @param bookId
	 */
	@RequestMapping("bookSet/{bookId}/open/")
	public String setOpen(@PathVariable int bookId,
			HttpServletRequest request, Model m) {
		UserVOOld user = getUserVO(request);
		Book b = bookService.getBook(bookId);
		// Only a book that exists and is not yet open is handled. An open or missing book just
		// redirects back.
		if((b!=null&&!b.isOpen())){
			// Books under 5000 words are refused. The model gets BOOK_OPEN_WORDS_ERROR as code and
			// the book stays closed.
			if(b.getWords() < 5000){
				m.addAttribute("code", EnumExceptionInfo.BOOK_OPEN_WORDS_ERROR.getValue());
				return "redirect:/manage/book/" + bookId;
			}
			try {
				bookService.openBook(bookId);
			} catch (LegionException e) {
				LOGGER.error("", e);
			}
			// The open operation is logged even when openBook threw, because that exception is
			// caught just above.
			operateService.addOperation(user.getId(), b.getId(), EnumObjectType.BOOK, EnumOperationType.BOOK_OPEN, "设置【" + b.getName() + "】的公开");
		}

		return "redirect:/manage/book/" + bookId;
	}
	
	@RequestMapping("bookSet/{bookId}/unOpen/")
	public String setUnOpen(@PathVariable int bookId,
			HttpServletRequest request, String reason, Model m) {
		UserVOOld user = getUserVO(request);
		Book book = bookService.getBook(bookId);
		// Closing also sets the inspect status to REJECT, and both changes are saved through
		// updateCpBook.
		book.setOpen(false);
		book.setInspectStatus(EnumInspectStatus.REJECT.getValue());
		bookService.updateCpBook(book);

		String comment = "";
		// A non-blank reason is stored trimmed. Otherwise the comment names the staff user, their
		// id and the current formatted time.
		if (StringUtils.isNotBlank(reason)) {
			comment = reason.trim();
		} else {
			comment = String.format("%s(%s)于%s下架书籍",
					user.getName(), user.getId(), DateUtil.format(new Date()));
		}
		operateService.addOperation(user.getId(), book.getId(), EnumObjectType.BOOK, EnumOperationType.BOOK_UNOPEN,
				comment);

		return "redirect:/manage/book/" + bookId;
	}
	
	
	
	@RequestMapping("bookSet/{bookId}/setfinish/")
	public String setFinish(@PathVariable int bookId, boolean finish,
			HttpServletRequest request, Model m) {
		UserVOOld user = getUserVO(request);
		Book b = bookService.getBook(bookId);
		// finish is passed through in both directions, but the log text is the same for setting
		// and clearing.
		bookService.finishBook(user.getId(), bookId, finish);
		operateService.addOperation(user.getId(), b.getId(), EnumObjectType.BOOK, EnumOperationType.BOOK_EDIT, "设置【" + b.getName() + "】的完结");
		return "redirect:/manage/book/" + bookId;
	}

	/**
	 * 作品恢复
	 *
	 * @param bookId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "book/{bookId}/recover", method = RequestMethod.GET)
	public String bookrecover(@PathVariable int bookId, HttpServletRequest request, Model m) {
		bookService.recoverBook(bookId);
		return "redirect:/manage/book/" + bookId;
	}
	
	/**
	 * 作品删除
	 *
	 * @param bookId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "book/{bookId}/delete", method = RequestMethod.GET)
	public String bookDelete(@PathVariable int bookId,
			HttpServletRequest request, Model m) {
		bookService.delBook(bookId);
		return "redirect:/manage/book/" + bookId;
	}
	/**
	 * 校验修改数据权限
	 * @param request
     * @return
     */
	public boolean checkBookDataRole(int bookId, HttpServletRequest request,Model model){
	    // Grants access to any request that has a current user. bookId and model are not
	    // consulted.
	    UserVOOld user = getUserVO(request);
	    if(user == null){
	      return false;
	    }
	    return true;
	}

	/**
	 * 作品内容概况
	 *
	 * @param bookId
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "book/{bookId}", method = RequestMethod.GET)
	public String book(@PathVariable int bookId,
					   HttpServletRequest request,
					   Model model) {
		// Builds the staff overview of one book: volumes and chapters with per-chapter visit
		// counts, free and VIP statistics, promotion texts, author and editor data, and enum
		// constants for the template. It also adds the finish apply, last month's new words, the
		// total visit count and a check for out-of-order chapter visibility.
		setAlert(request, model);
		Book book = bookService.getBook(bookId);
		if (book == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		ResultFilter<Volume> vrf = volumeService.listVolume(bookId);

		setVolumeVO(vrf, book, true, model);

		model.addAttribute("vrf", vrf);

		int chapterCount = 0;
		List<Chapter> freeList = new ArrayList<>();

		// A stored free range wins. Free flags are counted only when findCount returns 0. For
		// example, a stored 0 with chapters 1-5 flagged free gives freeCount 5, while a stored 8
		// gives 8 regardless of flags.
		int freeCountFromDB = fetchBookService.findCount(bookId);
		int freeCount = freeCountFromDB;
		int allVisistCount = 0;
		int vipPVcount = 0;
		int vipChapterCount = 0;
		if (vrf != null && vrf.getItems().size() > 0) {
			for (Volume v : vrf.getItems()) {
				for (Chapter c : v.getList()) {
					chapterCount++;
					int visitCount = attributeService.getAttributeIntValue(c.getId(), c.getEnumObjectType(),
							EnumAttributeType.VISITOR);
					// freeList receives every chapter, free or not, in volume order.
					freeList.add(c);
					if (freeCountFromDB == 0 && c.isFree()) {
						freeCount++;
					}
					// VIP chapters are those that are not free, have status 0 and are open. Only
					// their visits feed vipPVcount.
					if (!c.isFree() && c.getStatus() == 0 && c.isOpen()) {
						vipChapterCount++;
						vipPVcount += visitCount;
					}
					c.setVisitCount(visitCount);
					allVisistCount += visitCount;
				}
			}
		}
		model.addAttribute("bookPromote",
				attributeService.getAttributeStringValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.BOOK_PROMOTE));
		model.addAttribute("shortRecommend",
				attributeService.getAttributeStringValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.BOOK_SHORT_RECOMMEND));
		model.addAttribute("longRecommend",
				attributeService.getAttributeStringValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.BOOK_LONG_RECOMMEND));
		model.addAttribute("vipPVcount", vipPVcount);
		model.addAttribute("vipChapterCount", vipChapterCount);
		// The guard prevents division by zero, and integer division truncates: 250 visits over 3
		// VIP chapters gives 83. With no VIP chapters, perVipChapterPV is left out of the model.
		if (vipChapterCount > 0) {
			model.addAttribute("perVipChapterPV", vipPVcount / vipChapterCount);
		}
		// With no chapters the average is reported as 0. Otherwise it is total visits divided by
		// all chapters, truncated.
		model.addAttribute("perChapterVisitCount", chapterCount == 0 ? 0 : allVisistCount / chapterCount);
		model.addAttribute("chapterCount", chapterCount);
		model.addAttribute("freeCount", freeCount);
		model.addAttribute("freeList", freeList);
		
		UserVOOld userVO = userService.getUserVOOld(book.getUserId());
		book.setUserVO(userVO);
		
		// The classic sale and discount prices are loaded only for books in the BOTH group.
		if (book.getEnumBookGroupType() == EnumBookGroupType.BOTH) {
			book.setXiaoshouPrice(attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_XIAOSHOU_PRICE));
			book.setZhekouPrice(attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE));
		}
		
		model.addAttribute("book", book);
		
		
		UserAuthor userAuthor = userService.getUserAuthor(book.getUserId());
		model.addAttribute("userAuthor", userAuthor);

		// Each enum constant is added under its own name, so the template can compare raw status
		// values by name.
		for (EnumInspectStatus eis : EnumInspectStatus.values()) {
			model.addAttribute(eis.name(), eis.getValue());
		}
		model.addAttribute("eotSelect", EnumObjectType.values());
		ResultFilter<ObjectTag> tags = objectTagService.listObjectTags(book.getId(), EnumObjectType.BOOK);
		model.addAttribute("tags", tags);
		// Editor tags belong to the author's editor. isEditor is added only when an author record
		// exists.
		if (userAuthor != null) {
			ResultFilter<EditorTag> tagsRF = editorTagService.listEditorTags(userAuthor.getEditorId(), EnumObjectType.BOOK);//监管老师标签
			model.addAttribute("editorTags", tagsRF);
			model.addAttribute("isEditor", true);
		}
		
		setBookCoper(userVO, book, model);
		
		// The offered sort list depends on the group. Groups other than MAN, GIRL and YYGIRL get
		// no sortType attribute.
		if(book.getEnumBookGroupType() == EnumBookGroupType.MAN){
			model.addAttribute("sortType", EnumBookSortType.getMtObjs());
		}
		if(book.getEnumBookGroupType() == EnumBookGroupType.GIRL){
			model.addAttribute("sortType", EnumBookSortType.getMmNewObjs());
		}
		if(book.getEnumBookGroupType() == EnumBookGroupType.YYGIRL){
			model.addAttribute("sortType", EnumBookSortType.getYYObjs());
		}

		model.addAttribute("groupType", EnumBookGroupType.values());
		for (EnumStaffPosition esp : EnumStaffPosition.values()) {
			model.addAttribute(esp.name(), esp.getValue());
		}
		for (EnumChapterType ect : EnumChapterType.values()) {
			model.addAttribute(ect.name(), ect.getValue());
		}
		
		model.addAttribute("userStaff", userService.getUserStaff(userVO.getId()));
		
		//完结申请
		Apply a = applyService.getApplyByType(book.getUserId(), book.getId(), EnumObjectType.BOOK, EnumApplyType.FINISH);
		model.addAttribute("apply", a);
		// showFinishBook is set only while the finish apply is still in WAIT status.
		if (a != null && a.getStatus() == EnumInspectStatus.WAIT.getValue()) {
			model.addAttribute("showFinishBook", "true");
		}
		//上月新增字数
		Date endTime = DateUtil.getMonthFirstDayByDate(new Date());
		// endTime is the first day of the current month, and beginTime is derived from it by
		// getLastMonthByDate. getNewWords counts the words added in that range.
		Date beginTime = DateUtil.getLastMonthByDate(endTime);
		model.addAttribute("monthWords", chapterService.getNewWords(book.getId(), beginTime, endTime));
		//总访问量
		int visitCount = attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.VISITOR);
		model.addAttribute("visitCount", visitCount);
		
		int ranking = 0;
		model.addAttribute("BOOK_COMP", ranking <= 60 && ranking != 0); 
		
		model.addAttribute("cpId", EnumPartnerBookType.getEnum(book.getCpId())); 
		
		if(userAuthor!=null){
			model.addAttribute("editor", userService.getUserStaff(userAuthor.getEditorId())); 
		}
		
		model.addAttribute("isMotieBook", isMotie(book.getCpId())); 
		book.getCpId();
		//是否有破损章节
		boolean isFirst = true;
		boolean hasBrokenChapter = false;
		Chapter brokenChapter = null;
		for(Volume volume : vrf.getItems()){
			if(hasBrokenChapter) break;
			for(Chapter chapter : volume.getList()){
				//第一个未公开的正常章节
				if(isFirst && chapter.getStatus() == 0 && !chapter.isOpen()){
					brokenChapter = chapter;
					isFirst = false;
				}
				// The chapter that set brokenChapter cannot match here in the same pass, because
				// it is not open.
				if(!isFirst && chapter.getStatus() == 0 && chapter.isOpen()){
					hasBrokenChapter = true;
					break;
				}
			}
		}
		if(hasBrokenChapter && brokenChapter != null) model.addAttribute("brokenChapter", brokenChapter);
		//下架信息查询
		if(!book.isOpen()){
			ResultFilter<Operation> operationResultFilter = operateService.listOperation(EnumObjectType.BOOK, book.getId(), EnumOperationType.BOOK_UNOPEN, 1, 1);
			if(operationResultFilter != null && !operationResultFilter.getItems().isEmpty()){
				model.addAttribute("unOpenOperation", operationResultFilter.getItems().get(0));
			}
		}
		return "/manage/look/book";
	}

	private boolean isMotie(int cpId){
		// Any failure while resolving the cp config is logged and treated as false, so the
		// overview page still renders.
		try {
			return CPConf.getConfig(EnumPartnerBookType.getEnum(cpId)).isMotie();
		} catch (Exception e){
			LOGGER.error("判断cp是否为磨铁发生异常cpId = " + cpId, e);
			return false;
		}
	}
	
	/**
	 * 设置作品的销售价、折扣价和分类
	 * @param request
     * @param model
     * @return
     */
	@RequestMapping(value = "/book/settushuattr", method = RequestMethod.GET)
	public String setXiaoshouJia(int bookId,
			@RequestParam(required = false, defaultValue = "0") int xiaoshoujia,
			@RequestParam(required = false, defaultValue = "0") int zhekoujia,
			@RequestParam(required = false, defaultValue = "0") int sort,
			HttpServletRequest request,
			Model model){
		 // Requires a login. Each price is applied only when positive, and the previous stored
		 // value is logged as old --> new, for example 0 --> 2500. A sort of 0 leaves the category
		 // untouched.
		 if (!isLogin(request)) {
			      return EnumErrorCode.ERROR_403.getValue();
			 }
		  UserVOOld userVO = getUserVO(request);
		  if(xiaoshoujia > 0){
			  int costPrice = attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_XIAOSHOU_PRICE);;
			  attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_XIAOSHOU_PRICE,
					  xiaoshoujia, null);
			  operateService.addOperation(userVO.getId(), bookId, EnumObjectType.BOOK, EnumOperationType.EDIT_CLASSIC_XIAOSHOU_PRICE,costPrice +" --> "+ xiaoshoujia);
		  }
		  if(zhekoujia > 0){
			  int costPrice = attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);;
			  attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE, zhekoujia, null);
			  operateService.addOperation(userVO.getId(), bookId, EnumObjectType.BOOK, EnumOperationType.EDIT_CLASSIC_ZHEKOU_PRICE,costPrice +" --> "+ zhekoujia);
		  }
		  if(sort!=0){
			  bookService.setSort(userVO.getId(), bookId, EnumBookSortType.getEnum(sort));
		  }
		  
		  
		 return "redirect:/manage/book/" + bookId;
	}
	
	/**
	 * 作品设置分类
	 *
	 * @param bookId
	 * @param sort
	 * @param return_url
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "/book/setsort/", method = RequestMethod.GET)
	public String setSort(int bookId, int sort,
			String return_url, HttpServletRequest request, Model m) {
		if (!isLogin(request)) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		// return_url is trimmed, filtered through localReturnUrl and then returned directly as the
		// view name.
		return_url = return_url == null ? "" : return_url.trim();
		return_url = localReturnUrl(return_url, bookId);
		UserVOOld userVO = getUserVO(request);
		bookService.setSort(userVO.getId(), bookId, EnumBookSortType.getEnum(sort));

		return return_url;
	}

	/**
	 * 作品设置频道
	 *
	 * @param bookId
	 * @param group
	 * @param return_url
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "/book/setgroup/", method = RequestMethod.GET)
	public String setGroup(int bookId, int group,
			String return_url, HttpServletRequest request, Model m) {
		if (!isLogin(request)) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		// Same return handling as setSort. The group number is mapped through
		// EnumBookGroupType.getEnum before setBookGroup.
		return_url = return_url == null ? "" : return_url.trim();
		return_url = localReturnUrl(return_url, bookId);
		UserVOOld userVO = getUserVO(request);
		bookService.setBookGroup(userVO.getId(), bookId, EnumBookGroupType.getEnum(group));

		return return_url;
	}
	
	@RequestMapping("/book/setBookCategory")
	public String setBookCategory(int bookId, int group, int sort, int category, String return_url, 
			HttpServletRequest request, Model m){
		if (!isLogin(request)) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		return_url = return_url == null ? "" : return_url.trim();
		return_url = localReturnUrl(return_url, bookId);
		UserVOOld userVO = getUserVO(request);
		// Group, sort and category are set in one call, each mapped from its number through its
		// enum.
		bookService.setBookCategory(userVO.getId(), bookId, EnumBookGroupType.getEnum(group), EnumBookSortType.getEnum(sort), EnumBookCategoryType.getEnum(category));
		return return_url;
	}

	private static String localReturnUrl(String url, int bookId) {
		if (url.startsWith("redirect:/") && !url.startsWith("redirect://") && !url.startsWith("redirect:/\\")) {
			return url;
		}
		return "redirect:/manage/book/" + bookId;
	}
	

	/**
	 * 章节内容概况
	 *
	 * @param chapterId
	 * @param m
	 * @return
	 */
	@RequestMapping("chapter/{chapterId}")
	public String detail(@PathVariable int chapterId,
			HttpServletRequest request, Model m) {
		// Missing chapter or book gives the 404 view. Both stored texts are loaded: content from
		// contentId and iContent from iContentId. A missing record leaves that field unset.
		Chapter chapter = chapterService.getChapter(chapterId);
		if (chapter == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		Book book = bookService.getBook(chapter.getBookId());
		if (book == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		UserVOOld person = userService.getUserVOOld(book.getUserId());
		Content con = contentService.getContent(chapter.getContentId());
		if (con != null) {
			chapter.setContent(con.getValue());
		}
		con = contentService.getContent(chapter.getiContentId());
		if (con != null) {
			chapter.setiContent(con.getValue());
		}
		for (EnumInspectStatus eis : EnumInspectStatus.values()) {
			m.addAttribute(eis.name(), eis.getValue());
		}
		m.addAttribute("person", person);
		m.addAttribute("book", book);
		m.addAttribute("chapter", chapter);
		m.addAttribute("eotSelect", EnumObjectType.values());
		// Neighbouring chapters let the page link to the previous and next chapter.
		m.addAttribute("nextChapter", chapterService.getNextChapter(chapterId));
		m.addAttribute("preChapter", chapterService.getPreChapter(chapterId));
		m.addAttribute("USER_STAFF", userService.getUserStaff(getUserVO(request).getId()));
		return "/manage/look/chapter";
	}

	/**
	 * 书籍列表
	 * @param request
     * @param m
     * @return
     */
	@RequestMapping(value = "book/editor/list", method = RequestMethod.GET)
	public String bookList(@RequestParam(required = false, defaultValue = "0") int tagId,
						   @RequestParam(required = false, defaultValue = "0") int group,
						   @RequestParam(required = false, defaultValue = "1") int page,
						   HttpServletRequest request, Model m) {
		UserVOOld userVO = getUserVO(request);
		// Only logged-in staff see the list, and the page size is fixed at 20.
		if (isLogin(request) && userVO.isStaff()) {
			ResultFilter<Book> rf = null;
			// With no tag and no group, books without an editor tag for this staff user are
			// listed. Otherwise an unknown tagId passes a null tag name along with the group.
			if (tagId == 0 && group == 0) {
				rf = editorTagService.listBookWithoutTag(userVO.getId(), 20, page);
			} else {
				EditorTag eTag = editorTagService.getEditorTag(tagId);
				rf = editorTagService.listBookByTag(userVO.getId(), eTag == null ? null : eTag.getName(), EnumBookGroupType.getEnum(group), 20, page);
			}
			objectService.setBookAttribute(rf, null, false);
			for (Book book : rf.getItems()) {
				UserVOOld user = book.getUserVO();
				// Books without a loaded user are left without editor, visit count and read PV
				// data.
				if (user == null) {
					continue;
				}
				UserAuthor ua = userService.getUserAuthor(user.getId());
				user.setStaffEditor(userService.getUserStaff(ua.getEditorId()));

				book.setVisitCount(
						attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.VISITOR));
				book.setReadPV(rankService.getBookTotalPV(book.getId()));
			}

			ResultFilter<UserStaff> usRF = userService.listUserStaffByPosition(EnumStaffPosition.TEACHER, true);
			m.addAttribute("usRF", usRF);
			m.addAttribute("bookRF", rf);
			m.addAttribute("eotSelect", EnumObjectType.values());

			ResultFilter<EditorTag> tagsRF = editorTagService.listEditorTags(userVO.getId(), EnumObjectType.BOOK);
			m.addAttribute("editorTags", tagsRF);
			m.addAttribute("sortType", EnumBookSortType.values());
			m.addAttribute("groupsType", EnumBookGroupType.values());

			return "/manage/look/book_editor_list";
		} else {
			return EnumErrorCode.ERROR_403.getValue();
		}
	}
	  
	@RequestMapping(value = "book/list", method = {RequestMethod.GET, RequestMethod.POST})
	public String bookList(BookListVo bookListVo, HttpServletRequest request, Model model) {

	    UserVOOld userVO = getUserVO(request);
	    if (!isLogin(request) || !userVO.isStaff()) {
	      return EnumErrorCode.ERROR_403.getValue();
	    }
	    model.addAttribute("groups", EnumBookGroupType.values());
	    model.addAttribute("sorts", EnumBookSortType.values());
		model.addAttribute("cpIds", EnumPartnerBookType.values());
		
	    ResultFilter<Book> rf = bookService.listBook(bookListVo);
	    model.addAttribute("bookListVo", bookListVo);
	    // An empty result returns the page without bookRF, skipping the per-book enrichment in
	    // setBookAttribute.
	    if (rf == null || rf.getItems() == null || rf.getItems().isEmpty()) {
	      return "/manage/look/book_list";
	    }

	    setBookAttribute(rf, userVO);
	    model.addAttribute("bookRF", rf);
	    return "/manage/look/book_list";
	 }
	
	/**
	 * Feeds cascading selects. sign 2 returns the sort types under parent fatherId, and sign 3 the
	 * category types under it, each as a list of maps with id and name. Any other sign, or a null
	 * lookup, yields an empty JSON list.
	 */
	@RequestMapping(value = "getSort")
	@ResponseBody
	public Object getSort(int fatherId,int sign){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		if (sign == 2) {
			List<EnumBookSortType> sortTypeList = bookTypeEnumService.getBookSortType(fatherId);
			if (sortTypeList != null) {
				for (EnumBookSortType s : sortTypeList) {
					Map<String, Object> map =  new HashMap<String, Object>();
					map.put("id", s.getValue());
					map.put("name", s.getDesc());
					list.add(map);
				}
			}
		} else if (sign == 3) {
			List<EnumBookCategoryType> categoryTypeList = bookTypeEnumService.getBookCategoryType(fatherId);
			if (categoryTypeList != null) {
				for (EnumBookCategoryType s : categoryTypeList) {
					Map<String, Object> map =  new HashMap<String, Object>();
					map.put("id", s.getValue());
					map.put("name", s.getDesc());
					list.add(map);
				}
			}
		}
		return list;
	}
	
	/**
	   * 作品列表
	   * status
	   * group
	   * otherId
	   * @param request
	   * @param m
	   * @return
	   */
	  @RequestMapping(value = "book/list/export", method = RequestMethod.GET)
	  public void bookExport(@RequestParam(required = false, defaultValue = "-1") int staffId,
	      @RequestParam(required = false, defaultValue = "-1") int contractId,
	      @RequestParam(required = false, defaultValue = "false") boolean isAsc,
	      @RequestParam(required = false, defaultValue = "-1") int finishTime,
	      @RequestParam(required = false, defaultValue = "-1") int publishTime,
	      @RequestParam(required = false, defaultValue = "-1") int allowPrice,
	      @RequestParam(required = false, defaultValue = "false") boolean idDesc,
	      @RequestParam(required = false, defaultValue = "0") int sort,
	      @RequestParam(required = false, defaultValue = "0") int group,
		  @RequestParam(required = false, defaultValue = "0") int category,
	      @RequestParam(required = false, defaultValue = "-1") int price,
	      @RequestParam(required = false, defaultValue = "true") Boolean open,
	      @RequestParam(required = false, defaultValue = "0") int status,
	      @RequestParam(required = false, defaultValue = "0") int cpId,
	      HttpServletRequest request, HttpServletResponse response, Model m) {
	    
		// Streams every matching book as an .xls file named by today's date. All filters become
		// one listBook or listBookByIDDesc call with page size Integer.MAX_VALUE and page 1. Each
		// book then fills one row of 13 columns, with author, PV, visit count and total fetched
		// per book.
		response.setContentType("application/x-msdownload");
		response.setHeader("Content-Disposition", "attachment;filename=" + DateUtil.getDateY_M_D() + ".xls");
	    // 第一步，创建一个Workbook，对应一个Excel文件
		Workbook wb = new HSSFWorkbook();
		// 第二步，在Workbook中添加一个Sheet,对应Excel文件中的Sheet
		Sheet sheet = wb.createSheet("作品列表");

		Row row = sheet.createRow(0);
		row.createCell(0).setCellValue("作品ID");
		row.createCell(1).setCellValue("作品名");
		row.createCell(2).setCellValue("分类");
		row.createCell(3).setCellValue("作者名");
		row.createCell(4).setCellValue("字数");
		row.createCell(5).setCellValue("更新时间");
		row.createCell(6).setCellValue("频道");
		row.createCell(7).setCellValue("标签");
		row.createCell(8).setCellValue("点击");
		row.createCell(9).setCellValue("浏览");
		row.createCell(10).setCellValue("作品地址");
		row.createCell(11).setCellValue("作品总阅览(元)");
		row.createCell(12).setCellValue("是否完结");
		
	    // bookId, words and authorId are not bound as parameters. They are read straight from the
	    // request and converted by StringUtil.str2Int0.
	    int bookId = StringUtil.str2Int0(request.getParameter("bookId"));
		int words = StringUtil.str2Int0(request.getParameter("words"));
		int authorId = StringUtil.str2Int0(request.getParameter("authorId"));
		ResultFilter<Book> rf = null;
		
		// idDesc selects listBookByIDDesc, which takes no isAsc. Otherwise isAsc decides the
		// ordering for listBook.
		if(idDesc){
			rf = bookService.listBookByIDDesc(status, open, price, bookId, authorId, 
					staffId, contractId, words, publishTime, finishTime, allowPrice, 
					EnumBookSortType.getEnum(sort), EnumBookGroupType.getEnum(group), EnumBookCategoryType.getEnum(category), Integer.MAX_VALUE, 1, cpId);
		}else{
			rf = bookService.listBook(status, open, price, bookId, authorId, 
					staffId, contractId, words, publishTime, finishTime, allowPrice, 
					EnumBookSortType.getEnum(sort), EnumBookGroupType.getEnum(group), EnumBookCategoryType.getEnum(category), Integer.MAX_VALUE, 1, isAsc, cpId);
		}
		
	    int index = 0;
	    long start = System.currentTimeMillis();
	    for (Book b : rf.getItems()) {
	    	index ++;
	    	row = sheet.createRow(index);
	    	row.createCell(0).setCellValue(b.getId());
	    	row.createCell(1).setCellValue(b.getName());
	    	//分类
			if(b.getSort() == 0){
				row.createCell(2).setCellValue("其它");
			}else{
				row.createCell(2).setCellValue(b.getEnumBookSortType() == null?
						"其它" : b.getEnumBookSortType().getDesc());
			}
			
			UserVOOld userVO = userService.getUserVOOld(b.getUserId());
			
			row.createCell(3).setCellValue(userVO == null? "" : userVO.getName()); //作者名
			row.createCell(4).setCellValue(b.getWords()); //字数
			row.createCell(5).setCellValue(b.getLastChapterTime() != null?
					DateUtil.getDate(b.getLastChapterTime()) : "无更新时间");
			//频道
			row.createCell(6).setCellValue(b.getGroup() != 0? 
					b.getEnumBookGroupType().getDesc():"未设置");
			row.createCell(7).setCellValue(b.getTags()); //标签 
			row.createCell(8).setCellValue(rankService.getBookTotalPV(b.getId())); //点击
			row.createCell(9).setCellValue(attributeService
					.getAttributeIntValue(b.getId(), EnumObjectType.BOOK, EnumAttributeType.VISITOR)); //浏览
			row.createCell(10).setCellValue("http://m.reader.example" + b.getUrl()); //作品地址
			// The total is divided by 100.0 for the money column, so 12345 becomes 123.45. A zero
			// total leaves the cell empty rather than writing 0.
			int bookPrice = rankService.getBookTotalCS(b.getId()); //总阅览
			if (bookPrice != 0) {
				row.createCell(11).setCellValue(bookPrice / 100.0);
			}
			row.createCell(12).setCellValue(b.isFinished() ? "完结" : "连载"); //是否完结
	    }
	    
	    // The measured time covers only row building, not the listing query or writing the file.
	    System.out.println("耗时==" + (new Date().getTime() - start) + "ms");
		LOGGER.info("耗时==" + (new Date().getTime() - start) + "ms");
	   
	    // The workbook is closed in finally, whether or not writing to the response succeeds.
	    try {
	    	wb.write(response.getOutputStream());
		} catch (IOException e) {
			LOGGER.error("", e);
		} finally {
			try {
				wb.close();
			} catch (IOException e) {
				LOGGER.error("关闭Workbook发生了异常", e);
			}
		}
	  }
	
	
	
	 
	 /**
	  * Adds each listed book's author editor, visit count, read PV and last chapter.
	  * objectService.setBookAttribute runs first, before each book's getUserVO is read. A null
	  * lastChapterId looks up chapter 0, and a book keeps no last chapter if that lookup finds
	  * nothing.
	  */
	 private void setBookAttribute(ResultFilter<Book> rf, UserVOOld userVO) {
		objectService.setBookAttribute(rf, null, false);
		for (Book book : rf.getItems()) {
			UserVOOld user = book.getUserVO();
			UserAuthor ua = userService.getUserAuthor(user.getId());
			if (ua != null) {
				user.setStaffEditor(userService.getUserStaff(ua.getEditorId()));
			}

			book.setVisitCount(
					attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.VISITOR));
			book.setReadPV(rankService.getBookTotalPV(book.getId()));
			Integer lastChapterId = book.getLastChapterId();
			Chapter chapter = chapterService.getChapter(lastChapterId == null ? 0 : lastChapterId);
			if (null != chapter) {
				book.setLastChapter(chapter);
			}
		}
	 }

	/** 由管理员/编辑设置 指定书籍查询
	 * 
	 * @param bookName 书名
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "book/list/bookname", method = RequestMethod.GET)
	public String bookName(String bookName,
						   HttpServletRequest request, Model m,
						   @RequestParam(required = false, defaultValue = "0") int status) {
		bookName = bookName == null ? "" : bookName.trim();
		// All matches come back on one page of size Integer.MAX_VALUE, filtered by status. The
		// reward and maintenance grade types are added for the shared list template.
		ResultFilter<Book> rf = bookService.listBookByName(bookName, Integer.MAX_VALUE, 1, status);
		UserVOOld userVO = getUserVO(request);
		setBookAttribute(rf, userVO);
		m.addAttribute("bookRF", rf);
		ResultFilter<EditorTag> tagsRF = editorTagService.listEditorTags(userVO.getId(), EnumObjectType.BOOK);
		m.addAttribute("editorTags", tagsRF);
		m.addAttribute("groupType", EnumBookGroupType.values());

		// 设置打赏活动
		m.addAttribute("gradeType", EnumBookGradeType.getEnum(EnumPayLogType.REWARD));
		m.addAttribute("maintanceType", EnumBookGradeType.getEnum(EnumPayLogType.MAINTANCE)); //是否是月赞活动选手
		return "/manage/look/book_list";
	}

	/** 由管理员/编辑设置 作者作品列表 查询
	 * 
	 * @param authorName 作者名
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "book/list/authorname", method = RequestMethod.GET)
	public String authorName(String authorName,
			HttpServletRequest request, Model m) {
		authorName = authorName == null ? "" : authorName.trim();
		// If no normal user has that name, the page renders without bookRF but still with tags and
		// grade types.
		User user = userService.getNormalUserByName(authorName);
		UserVOOld userVO = getUserVO(request);
		if (user != null) {
			ResultFilter<Book> rf = bookService.listBookAsWriter(user.getId(), Integer.MAX_VALUE, 1);
			setBookAttribute(rf, userVO);
			m.addAttribute("bookRF", rf);
		}

		ResultFilter<EditorTag> tagsRF = editorTagService.listEditorTags(userVO.getId(), EnumObjectType.BOOK);
		m.addAttribute("editorTags", tagsRF);
		m.addAttribute("groupType", EnumBookGroupType.values());
		
		// 设置打赏活动
		m.addAttribute("gradeType", EnumBookGradeType.getEnum(EnumPayLogType.REWARD));
		m.addAttribute("maintanceType", EnumBookGradeType.getEnum(EnumPayLogType.MAINTANCE)); //是否是月赞活动选手
		
		return "/manage/look/book_list";
	}

	/***
	 * 设置小说的价格和免费章节数
	 *
	 * @param bookId
	 * @param count
	 * @param price
	 * @return
	 */
	@RequestMapping(value = "bookSet/setfree", method = RequestMethod.GET)
	public String setFreeChapterCount(int bookId, int count, int price,
			HttpServletRequest request, Model m) {
		UserVOOld userVO = getUserVO(request);
		// Staff only. Sets the price, stores the free range, and reflags every chapter by
		// position. It then refreshes book info and logs old price, new price and free count.
		if (isLogin(request) && userVO.isStaff()) {
			List<Chapter> list = chapterService.listAllChapterAsWriter(bookId);
			Book b = bookService.getBook(bookId);
			// The old price is captured before setPrice so the log line can show the change.
			int oldPrice=b.getPrice();
		
			bookService.setPrice(bookId, price);
			// The free count is also stored as the book's range, which book() prefers over
			// counting chapter flags.
			fetchBookService.saveOrUpdateRange(count,bookId,0);
			// Chapters are flagged by position in listAllChapterAsWriter order. With count 3 and
			// five chapters, indexes 0-2 become free and 3-4 paid. A count of 0 makes all chapters
			// paid, and a count above the size makes all free.
			for (int i = 0; i < list.size(); i++) {
				Chapter c = list.get(i);
				if (i >= count) {
					chapterService.setFree(c.getId(), false);
				} else {
					chapterService.setFree(c.getId(), true);
				}
			}
			// Book totals are refreshed once, after all flags have changed.
			bookService.updateBookInfo(bookId);
			m.addAttribute("bookRF", list);
			operateService.addOperation(userVO.getId(),bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_PRICE_SET,"old:"+oldPrice+"new:"+price+"free:"+count);
			return "redirect:/manage/look/?objectType=2&objectId=" + bookId;
		} else {
			return EnumErrorCode.ERROR_403.getValue();
		}

	}

	/***
	 * 免费，取消免费
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping("chapter/setfree")
	public String setFreeChapterCount(int chapterId, boolean free,
			HttpServletRequest request, Model m) {
		UserVOOld staff = getUserVO(request);
		// The chapter is read for its book id so book info can be refreshed after the flag
		// changes. The log text is just the free value.
		Chapter chapter = chapterService.getChapter(chapterId);
		chapterService.setFree(chapterId, free);
		bookService.updateBookInfo(chapter.getBookId());
		operateService.addOperation(staff.getId(), chapterId, EnumObjectType.CHAPTER, EnumOperationType.BOOK_EDIT, "" + free);
		return "redirect:/manage/look/?objectType=4&objectId=" + chapterId;
	}


	/**
	 * 书评列表
	 *
	 * @param pageSize
	 * @param page
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "review/list", method = RequestMethod.GET)
	public String reviewList(
			@RequestParam(required = false, defaultValue = "500") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int page,
			HttpServletRequest request, Model m) {
		// Lists reviews with a default page size of 500, then attaches their related objects for
		// display.
		ResultFilter<Review> rf = reviewService.listReview(pageSize, page);
		objectService.setReviewAttribute(rf, null, null);
		m.addAttribute("reviewRF", rf);

		return "/manage/look/review_list";
	}

	/**
	 * 作品整本导出下载
	 *
	 * @param bookId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/export/book/{bookId}", method = RequestMethod.GET)
	public void bookExport(@PathVariable int bookId, @RequestParam(required = false, defaultValue = "false") boolean free,
			HttpServletRequest request, HttpServletResponse response, Model m) {
		UserVOOld userVO = getUserVO(request);
		Book book = bookService.getBook(bookId);
		// Returns with an empty response if the book or the current user is missing.
		if (book == null || userVO == null) {
			return;
		}
		try {
			response.setContentType("application/x-msdownload");
			response.setHeader("Content-Disposition",
					"attachment;filename=" + new String(book.getiName().getBytes(), "ISO-8859-1") + ".txt");
			response.getOutputStream().print(bookService.getExportStringAsReader(bookId, free));
			// The export is logged only after the text has been written to the response.
			operateService.addOperation(
					userVO.getId(), bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_EXPORT, "作品导出");
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}

	/**
	 * 对作品进行标签编辑 传入参数为 标签的原始字符串
	 *
	 * @param bookId 
	 * 
	 * @param tagStr 标签的原始分割字符串 例如：网游|42章|长篇|初恋
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "book/{bookId}/tags", method = RequestMethod.POST)
	public String setBookTagString(@PathVariable int bookId, String tagStr,
			HttpServletRequest request) {
		tagStr = tagStr == null ? "" : tagStr.trim();
		Book book = bookService.getBook(bookId);
		if (book == null)
			return "redirect:/manage/book/" + bookId;

		UserVOOld userVO = getUserVO(request);
		try {
			// Parsing of the separated tag string happens in setBookTagString. A LegionException
			// is logged, and the redirect happens anyway.
			bookService.setBookTagString(userVO.getId(), bookId, tagStr);
		} catch (LegionException e) {
			LOGGER.error("", e);
		}

		return "redirect:/manage/book/" + bookId;
	}


	@RequestMapping(value = "bookSet/{bookId}/addtag/editor")
	public String addEditorTag(@PathVariable int bookId,
			String editorTagStr, HttpServletRequest request) {

		// Anonymous users are redirected without change. Otherwise the trimmed tag string is
		// stored against the current user as editor.
		if (!isLogin(request)) {
			return "redirect:/manage/book/" + bookId;
		}
		editorTagStr = editorTagStr == null ? "" : editorTagStr.trim();
		Book book = bookService.getBook(bookId);
		if (book == null)
			return "redirect:/manage/book/" + bookId;

		UserVOOld editor = getUserVO(request);
		editorTagService.setTagString(editor.getId(), bookId, EnumObjectType.BOOK, editorTagStr);
		return "redirect:/manage/book/" + bookId;
	}

	/**
	 * 大螃蟹榜
	 * @param pageNo
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "rank/crab/list")
	public String crabRankList(@RequestParam(required = false, defaultValue = "1") int pageNo,
						 Model m) {
		// Lists crab rank entries with a fixed page size of 100.
		ResultFilter<RankCrab> rcrf = rankService.listBookCrab(100, pageNo);

		m.addAttribute("rcrf", rcrf);

		return "/manage/rank/crab-list";
	}
	
	
	@RequestMapping(value = "rank/crab/{bookId}/clear")
	public String clearRank(@PathVariable int bookId,
						 HttpServletRequest request) {

		UserVOOld editor = getUserVO(request);
		// Removes the crab entry for the book and records the acting editor's id.
		rankService.delRankCrab(bookId, editor.getId());

		return "redirect:/manage/rank/crab/list";
	}
	
	@RequestMapping(value = "rank/all/reload")
	public String reloadAllRank(HttpServletRequest request){
		rankBookService.reFreshRank();
		return "redirect:/manage/rank/crab/list";
	}
	
	@RequestMapping("rank/all/reload_category")
	public String reloadAllCategory(HttpServletRequest request){
		// Refreshes both cached sort lists, CS and free, then returns to the crab list.
		categoryCacheService.refreshCsSortList();
		categoryCacheService.refreshFreeSortList();
		return "redirect:/manage/rank/crab/list";
	}
	

	/**
	 * 大螃蟹录入页面
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "rank/crab/add", method = RequestMethod.GET)
	public String addCrabRankPage(HttpServletRequest request, Model m) {

		// An empty RankCrab lets the same edit template serve both adding and editing.
		m.addAttribute("rc", new RankCrab());

		return "/manage/rank/crab-edit";
	}
	
	/**
	 * 大螃蟹修改
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "rank/crab/{bookId}/edit", method = RequestMethod.GET)
	public String editCrabRankPage(@PathVariable int bookId, HttpServletRequest request, Model m) {
		m.addAttribute("rc", rankService.getRankCrab(bookId));
		return "/manage/rank/crab-edit";
	}
	
	@RequestMapping(value = "rank/crab/{bookId}/edit", method = RequestMethod.POST)
	public String editCrabRank(@PathVariable int bookId, String endDate, HttpServletRequest request, Model m) {

		// A blank or unparsable endDate becomes null and is still passed to setBookCrab.
		endDate = endDate == null ? "" : endDate.trim();
		UserVOOld editor = getUserVO(request);
		Date eDate = null;
		if (endDate != null && !"".equals(endDate)) {
			try {
				// SimpleDateFormat keeps mutable parse state and this field is shared by every
				// request to the controller, so parsing is serialized on it.
				synchronized (sdf) { eDate = sdf.parse(endDate); }
			} catch (ParseException e) {
				LOGGER.error("", e);
			}
		}

		rankService.setBookCrab(bookId, eDate, editor.getId());

		return "redirect:/manage/rank/crab/list";
	}

	/**
	 * Parses yyyy-MM-dd end dates for both crab handlers, always under synchronized.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Base of the remote compare call. remoteCompareCpBook appends the comma-joined ids.
	 */
	private static final String COMPARE_CP_BOOK_URL = "http://203.0.113.10:8080/remoteProvider/compareCpBook?books=";

	/**
	 * Runs the chapter name and content filters behind the filterChapter endpoints.
	 */
	@Resource
	private BookAdFilterService bookAdFilterService;

	@RequestMapping(value = "rank/crab/add", method = RequestMethod.POST)
	public String addCrabRank(int bookId, String endDate,
			HttpServletRequest request, Model m) {

		// Same date handling as editCrabRank, but bookId comes from the form rather than the path.
		endDate = endDate == null ? "" : endDate.trim();
		UserVOOld editor = getUserVO(request);
		Date eDate = null;
		if (endDate != null && !"".equals(endDate)) {
			try {
				synchronized (sdf) { eDate = sdf.parse(endDate); }
			} catch (ParseException e) {
				LOGGER.error("", e);
			}
		}

		rankService.setBookCrab(bookId, eDate, editor.getId());

		return "redirect:/manage/rank/crab/list";
	}

	@RequestMapping(value = "book/{bookId}/noinspect/{noInspect}")
	public String setBookNOInspect(@PathVariable int bookId, @PathVariable boolean noInspect,
								   HttpServletRequest request, Model m) {
		UserVOOld editor = getUserVO(request);
		// The noInspect path segment is bound as a boolean and passed with the editor id.
		bookService.setNoInspect(editor.getId(), bookId, noInspect);
		return "redirect:/manage/book/" + bookId;
	}

	/**
	 * 书被删除的章节
	 *
	 * @param bookId
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "book/{bookId}/delChapter/list")
	public String deledChapterlistPage(@PathVariable int bookId,
			HttpServletRequest request, Model m) {
		List<Chapter> list = chapterService.listDeledChapterByBook(bookId);
		m.addAttribute("list", list);
		m.addAttribute("book", bookService.getBook(bookId));
		return "/manage/look/del_chapter_list";
	}
	
	@RequestMapping("/XChapter/refund/{chapterId}")
	@ResponseBody
	public Object refundChapter(@PathVariable int chapterId, HttpServletRequest request, Model m){
		UserVOOld editor = getUserVO(request);
		// Returns the refund service result directly as the response body, with the acting
		// editor's id.
		return objectRefundV2Service.refundObjectV2(
				chapterId, EnumObjectType.CHAPTER, editor.getId());
	}
	
	@RequestMapping("/writer/book/{bookId}")
	public String list(@PathVariable int bookId, HttpServletRequest request, Model m) {

		Book book = bookService.getBook(bookId);
		// Status -1 is treated like a missing book and gives the 404 view.
		if (book == null || book.getStatus() == -1) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		UserVOOld person = userService.getUserVOOld(book.getUserId());
		UserVOOld user = getUserVO(request);
		m.addAttribute("book", book);
		for (EnumInspectStatus is : EnumInspectStatus.values()) {
			m.addAttribute(is.name(), is.getValue());
		}
		for (EnumApplyType eat : EnumApplyType.values()) {
			m.addAttribute(eat.name(), eat.getValue());
		}

		ResultFilter<Volume> vrf = volumeService.listVolume(bookId);
		setVolumeVO(vrf, book, true, m);
		
		m.addAttribute("vrf", vrf);
		m.addAttribute("user", person);

		EnumAttributeType attType = null;
		// For each apply type, the matching time attribute is chosen. If that time is set, the
		// model gets a time entry; otherwise it gets the owner's apply of that type.
		for (EnumApplyType applyType : EnumApplyType.values()) {
			switch (applyType) {
			case FINISH:
				attType = EnumAttributeType.BOOK_FINISH_TIME;
				break;
			case PUBLISH:
				attType = EnumAttributeType.BOOK_PUBLISH_TIME;
				//取出出版失败的原因
				Apply apply = applyService.getApplyByType(user.getId(), bookId, EnumObjectType.BOOK, applyType);
				if (apply != null && apply.getEnumInspectStatus()==EnumInspectStatus.REJECT 
						 && apply.getUpdateTime().getTime() + 1000L * 60 * 60 * 24 * 30 > System.currentTimeMillis()) {
					m.addAttribute("rejectReason", apply.getComment());
			   }
				break;
			case FINISH_REWARD:
				attType = EnumAttributeType.BOOK_FINISH_REWARD_TIME;
				break;
			case NEW_BOOK_REWARD:
				attType = EnumAttributeType.BOOK_NEW_BOOK_REWARD_TIME;
				break;
			default:
				break;
			}

			String attrTime = attributeService.getAttributeStringValue(bookId, EnumObjectType.BOOK,  attType);
			String type = applyType.name().toLowerCase();
			// When the attribute is set, the model gets the type name in lower case plus "Time",
			// for example finishTime, holding the current date rather than the stored value.
			if (attrTime != null && attrTime.length() > 0) {
				m.addAttribute(type + "Time", new Date());
			} else {
				Apply applySign = applyService.getApplyByType(book.getUserId(), bookId, EnumObjectType.BOOK,  applyType);
				m.addAttribute(type + "Apply", applySign);
			}
		}
		// The girl types and stored girl data appear only for open, unfinished books in the GIRL
		// group.
		if (book.getGroup() == EnumBookGroupType.GIRL.getValue() && !book.isFinished() && book.isOpen()) {
			m.addAttribute("girlTypes", EnumBookGirlType.values());
			m.addAttribute("bookGirl", bookGirlService.getBookGirl(bookId));
		}

		return "/manage/book/manage";
	}

	/**
	 * 作品完结
	 * @param bookId
	 * @param chapterId 章节id
	 * @return
	 */
	@RequestMapping(value = "/finish/book/{bookId}/{chapterId}", method = RequestMethod.GET)
	public String finishBook(@PathVariable int bookId, @PathVariable int chapterId,
							 HttpServletRequest request, Model model) {


		UserVOOld user = getUserVO(request);
		// Only user id 17 proceeds to finishBook. Both paths return an empty view name.
		if (user.getId() != 17) {
			return "";
		}


		bookService.finishBook(bookId, chapterId);

		return "";
	}
	
	
	/**
	 * 设置作品的WUXIAN_BOOK_PRICE价格
	 * @param bookId
	 * @param price
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/book/wuxianprice", method = RequestMethod.GET)
	public String setWuxianPrice(int bookId, 
			@RequestParam(required = false, defaultValue = "0") int price,
			HttpServletRequest request, Model model){
		if (!isLogin(request)) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		UserVOOld userVO = getUserVO(request);
		// A price of 0 means no change. An unchanged price writes nothing and adds no log entry,
		// so repeated submits do not add log entries.
		if(price != 0){
			int before_price = attributeService.getAttributeIntValue(bookId,
					EnumObjectType.BOOK, EnumAttributeType.WUXIAN_BOOK_PRICE);
			if (before_price != price) {
				attributeService.setAttribute(bookId, EnumObjectType.BOOK,
						EnumAttributeType.WUXIAN_BOOK_PRICE, price, null);
				operateService.addOperation(userVO.getId(), bookId,
						EnumObjectType.BOOK,
						EnumOperationType.UPDATE_WUXIAN_BOOK_PRICE,
						before_price + " --> " + price);
			}
		}
		
		return "redirect:/manage/book/" + bookId;
	}
	
	/**
	 * 专门检查磨铁书籍下线的章节
	 * @param bookId
	 * @param chapterId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "book/check/cpchapter", method = RequestMethod.GET)
	@ResponseBody
	public Object checkChapter(int bookId, int chapterId, HttpServletRequest request, Model model){
        // Asks the cp's chapterinfo service whether a chapter is still online. A response code of
        // 0 with the chapter open and status 0 gives code 0. A missing code or data field, or a
        // closed chapter or non-zero status, gives code -1. A non-zero response code or any parse
        // failure returns an empty map.
        ObjectMapper om = new ObjectMapper();
        Map<String, Object> map = new HashMap<>();
	    Book book = bookService.getBook(bookId);
	    FetchConfig config = CPConf.getConfig(EnumPartnerBookType.getEnum(book.getCpId()));
	    // The sign is the MD5 of partnerId, secret key, cp book id and chapter id joined by "#".
	    // The secret key is part of the signed text but is not sent in the query.
	    String str = config.getPartnerId() + "#" + config.getSecretKey() + "#" + book.getCpBookId() + "#" + chapterId;
	    String sign = MD5.MD5(str);
	    String url = "http://www.motie.com/fetch/v2/chapterinfo?partnerId="+ config.getPartnerId() + "&bookId="+book.getCpBookId() + "&chapterId=" + chapterId + "&sign=" + sign;
	    String jStr = QqWalletPayUtil.sendGet(url);
        try {
            JsonNode readTree = om.readTree(jStr);
            if (readTree.has("code") && readTree.has("data")) {
                if (readTree.get("code").getValueAsInt() != 0) {
                    return map;
                }
                boolean valueAsBoolean = readTree.get("data").get("chapter").get("open").getValueAsBoolean();
                int valueAsInt = readTree.get("data").get("chapter").get("status").getValueAsInt();
                if (valueAsBoolean && valueAsInt == 0) {
                    map.put("code", 0);
                    map.put("msg", "磨铁章节正常");
                    return map;
                }else {
                    map.put("code", -1);
                    map.put("msg", "磨铁章节已删除或下架");
                    return map;
                }
            }else {
                map.put("code", -1);
                map.put("msg", "磨铁章节已删除或下架");
                return map;
            }
        }catch (Exception e){
            LOGGER.info("章节查询：{}", e.getMessage());
        }
        return map;
	}
	
	/**
	 * 作品APP销售方式
	 * @param bookId
	 * @param buyType
	 * @param request
	 * @return
	 */
	@RequestMapping(value="book/{bookId}/buytype/{buyType}")
	@ResponseBody
	public Object changeBuyType(@PathVariable int bookId, @PathVariable int buyType, HttpServletRequest request) {
		UserVOOld userVO = getUserVO(request);
		// buyType is stored as given, with no range check, and the log text records the raw
		// number.
		attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.BUY_TYPE, buyType, null);
		operateService.addOperation(userVO.getId(), bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_BUY_TYPE_EDIT,"修改【APP销售方式】为" + buyType);
		return "success";
	}
	
	/**
	 * 章节是否开启
	 * @param chapterId
	 * @param open
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "chapter/{chapterId}/open", method = RequestMethod.POST)
	public String openChapter(@PathVariable int chapterId, boolean open, HttpServletRequest request) {
		UserVOOld userVO = getUserVO(request);
		// Only logged-in staff can open or close a chapter. Others get the 403 view.
		if (isLogin(request) && userVO.isStaff()) {
			LOGGER.info("管理员{}设置chapter的开启状态，入参chapterId = {}, open={}",
					new Object[]{userVO.getId(), chapterId, open});

			chapterService.setChapterOpen(chapterId, open);
			return "redirect:/manage/chapter/" + chapterId;
		} else {
			return EnumErrorCode.ERROR_403.getValue();
		}
	}

	/**
	 * 更新书籍的章节目录缓存
	 * @param bookId
	 * @return
	 */
	@RequestMapping(value="/book/refresh/catalog/{bookId}")
	@ResponseBody
	public boolean refreshCatalogCache(@PathVariable int bookId) {
		try {
			Book book = bookService.getBook(bookId);
			// Only live books, with status 0 and open, are refreshed. Missing or hidden ones
			// return false.
			if (book == null || book.getStatus() != 0 || !book.isOpen()) {
				return false;
			}
			System.out.println("refresh.book:" + book.getId());
			// Chapters are loaded into Redis first. The catalogs are then cached for both flag
			// values, each with arguments 1 and 20.
			chapterService.loadChapterToRedis(bookId);
			mobileBookService.cacheAllCatalogs(book.getId(),true,1,20);
			mobileBookService.cacheAllCatalogs(book.getId(),false,1,20);
			return true;
		} catch (Exception e){
			LOGGER.error("刷新book的缓存发生异常,bookId=" + bookId, e);
			return false;
		}
	}

	/**
	 * 响应页面的书籍信息
	 * @param books
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/book/compareCpBook")
	public String compareCpBook(@RequestParam(required = false, defaultValue = "")String books, Model model){
		// Blank input shows the empty form. Any failure, including an all-blank id list, is
		// reported as errorMsg on the same page.
		try {
			if (StringUtils.isBlank(books)) {
				return "/manage/look/monitor_compareCpBook";
			}

			model.addAttribute("books", books);

			List<BookMonitor> bookMonitors = remoteCompareCpBook(books);

			model.addAttribute("bookMonitors", bookMonitors);
		} catch (Exception e){
			model.addAttribute("errorMsg", "发生异常！");
		}

		return "/manage/look/monitor_compareCpBook";
	}

	/**
	 * Ids come one per line, split only on CRLF, so LF-only input stays a single id. The HashSet
	 * drops duplicates but also loses input order: "12\r\n12\r\n7" becomes "12,7" or "7,12". If
	 * every line is blank the builder is empty and deleteCharAt(-1) throws. A blank response
	 * returns null.
	 */
	private List<BookMonitor> remoteCompareCpBook(String books){

		//1.拼接books ,bookId  使用","拼接
		String[] bookIds = books.split("\r\n");
		Set<String> bookSet = new HashSet<String>(Arrays.asList(bookIds));


		StringBuilder builder = new StringBuilder();
		for(String bookId : bookSet){
			if(StringUtils.isNotBlank(bookId)){
				builder.append(bookId).append(",");
			}
		}

		String finalBookIds = builder.deleteCharAt(builder.length() - 1).toString();

		//2.remote call
		String url = COMPARE_CP_BOOK_URL + finalBookIds;

		String jsonString = FetchHttpClient.callService(url);

		if(StringUtils.isNotBlank(jsonString)){
			// The JSON body is mapped to a list of BookMonitor for the page.
			return (List<BookMonitor>) JSONUtils.json2Collections(jsonString,List.class,BookMonitor.class);
		}
		return null;
	}


	@RequestMapping("/book/filterChapterNameAd")
	public String filterChapterNameAd(int bookId){
		// The single book id is passed as a string, the same form the batch endpoint uses for its
		// id list.
		bookAdFilterService.filterChapterName(bookId+"");
		return "redirect:/manage/book/" + bookId;
	}


	@RequestMapping("/book/filterChapterContentUrl")
	public String filterChapterContentUrl(int bookId){
		bookAdFilterService.filterChapterContent17K(bookId+"");
		return "redirect:/manage/book/" + bookId;
	}


	@RequestMapping("/book/filterChapterContentUrlAll")
	@ResponseBody
	public Object filterChapterContentUrlAll(String books){
		// books is passed unchanged as the id list.
		bookAdFilterService.filterChapterContent17K(books);
		return "success!";
	}


	@RequestMapping("/book/filterChapterContentUrl/{cpId}")
	@ResponseBody
	public Object filterChapterContentUrlByCp(@PathVariable int cpId){
		// Walks the cp's books 100 per page and passes each page's ids, joined by commas, to
		// filterChapterContent17K. It stops at an empty page or a page that yields no ids. num
		// counts list entries, null ones included.
		final int pageSize = 100;
		int pageNo = 1;
		int num = 0 ;
		List<Book> list = bookService.getAllCPBookList(cpId, pageNo, pageSize);
		while (list!=null && !list.isEmpty()){

			StringBuffer sb = new StringBuffer();
			for (int i=0 ; i<list.size(); i++){
				Book book = list.get(i);
				if(book!=null) {
					if (i == 0) {
						sb.append(book.getId());
					} else {
						sb.append("," + book.getId());
					}
				}
			}

			String books = sb.toString();
			if(!books.isEmpty()) {
				bookAdFilterService.filterChapterContent17K(books);
			}else{
				break;
			}
			num += list.size();
			System.out.println(num+" data done");
			list = bookService.getAllCPBookList(cpId, ++pageNo, pageSize);
		}
		return "success!";
	}


	@RequestMapping("/book/online/batch")
	@ResponseBody
	public Object batchOnline(String books){

		if(books == null){
			return "bookIds isn't null";
		}
		// Ids are comma separated. A non-numeric id throws NumberFormatException out of the
		// handler after earlier books have already been processed.
		String[] bookIdArr = books.trim().split(",");

		if(bookIdArr != null && bookIdArr.length >0){
			for(String bookId : bookIdArr){
				if(!StringUtil.isEmpty(bookId)){
					int bid = Integer.parseInt(bookId);
					List<Chapter> list = chapterService.listAllChapterPositiveSequence(bid);
					if(list != null && !list.isEmpty()){
						for(Chapter chapter : list){
							// Every chapter is passed to inspectCalled with the pass flag and the
							// current time, whatever its current status.
							boolean f = chapterService.inspectCalled(chapter.getId(),EnumObjectType.CHAPTER,true,new Date());
							if(f){
								System.out.println("bookId:"+bid + ",chapterId:"+chapter.getId()+",chapterName:"+chapter.getiName()+" was passed audit!");
							}
						}
					}
				}
			}
		}
		return "success!";
	}

}
