/*
 * Admin endpoints under /manage/special for topics (Special) and the books bound to them
 * (SpecialBinding): listing, creating, editing, soft-deleting, reordering, searching and image
 * upload. Each handler loads or builds an entity, changes it and hands it to ISpecialService. It
 * then renders a /manage/special view, returns JSON through @ResponseBody, or redirects to the
 * index or booklist page. Deleting sets status to -1 and saves, so rows are never removed here.
 * Reordering first saves the edited fields, then checks the requested sequence against the
 * sequences already in use to pick a service-side insert or exchange, or a plain write.
 * bookService, userService, attributeService and jedisCacheService come from the base controller.
 */
package com.ixletor.legion.special.web;

import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSpecialGroup;
import com.ixletor.legion.enums.EnumSpecialTemple;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.legion.special.entity.SpecialBinding;
import com.ixletor.legion.special.entity.SpecialBindingIcon;
import com.ixletor.legion.special.service.ISpecialService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.writing.book.entity.Book;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping(value = "/manage/special")
public class ManageSpecialController extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ManageSpecialController.class);

	@Resource
	private ISpecialService specialService;

	// 专题列表
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String toTopic(HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "1") int pageNo) {
		// Status 0 is the filter passed to getSpecials, while the delete handlers mark records
		// with -1.
		byte status = 0;

		// Page size Integer.MAX_VALUE asks for every matching topic in a single page.
		ResultFilter<Special> Specials = specialService.getSpecials(status,
				Integer.MAX_VALUE, pageNo);

		for (Special s : Specials.getItems()) {
			// Runs one extra query per topic: page 1 of its bindings with size Integer.MAX_VALUE,
			// whose getTotalCount becomes the topic's bindCount for the view.
			ResultFilter<SpecialBinding> bindingesRF = specialService
					.getBindingesRF(s.getId(), Integer.MAX_VALUE, 1);
			s.setBindCount((int) bindingesRF.getTotalCount());
		}
		model.addAttribute("specials", Specials);

		model.addAttribute("groups", EnumSpecialGroup.values());

		return "/manage/special/topic_index";
	}

	// 添加专题
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String addSpeecial(HttpServletRequest request, Model model) {
		model.addAttribute("templates", EnumSpecialTemple.getEnums());

		model.addAttribute("groups", EnumSpecialGroup.values());

		// topic_two also serves editing; on this path no special attribute is put in the model.
		return "/manage/special/topic_two";
	}

	// 提交添加表单
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	@ResponseBody
	public Object addSpeecial(HttpServletRequest request, Model model,
			String name, String open, String pic, String introduce,
			@RequestParam(required = false, defaultValue = "1") int pageNo,
			@RequestParam(required = false, defaultValue = "0") byte templet,
			@RequestParam(required = false, defaultValue = "1") byte group) {
		// Only the exact string "true" opens the topic; null, "on" or "TRUE" leave it closed.
		boolean opend = false;
		if ("true".equals(open)) {
			opend = true;
		}

		// 获取登录用户
		UserVOOld userVO = CookieUtil.getLoginUser(request);

		// templet defaults to 0 and group to 1 before both are mapped through getEnum, and the
		// creator id and name come from the login cookie. The created Special is the JSON body.
		Special special = specialService.addSpecial(name, opend, pic,
				introduce, userVO.getId(), EnumSpecialTemple.getEnum(templet),
				userVO.getName(), EnumSpecialGroup.getEnum(group));

		return special;
	}

	// 保存/更新
	@RequestMapping(value = "/saveOrUpdate")
	@ResponseBody
	public Object saveOrUpdate(Special special, HttpServletRequest request) {
		// Every call stamps the current user and a new createTime, so saving an existing topic
		// also overwrites its creator and creation time.
		UserVOOld userVOOld = getUserVO(request);
		special.setUserId(userVOOld.getId());
		special.setUserName(userVOOld.getName());
		special.setCreateTime(new Date());

		specialService.saveOrUpdate(special);

		return special;
	}

	// 编辑专题页面
	@RequestMapping(value = "/edit", method = RequestMethod.GET)
	public String editSpecil(Integer id, HttpServletRequest request, Model model) {
		// Loads the topic along with the same template and group lists as the add page, so
		// topic_two renders prefilled.
		Special special = specialService.getSpecialById(id);
		model.addAttribute("templates", EnumSpecialTemple.getEnums());
		model.addAttribute("groups", EnumSpecialGroup.values());
		model.addAttribute("special", special);
		return "/manage/special/topic_two";
	}

	// 提交编辑表单
	@RequestMapping(value = "/edit", method = RequestMethod.POST)
	public String editSpecil(
			int id,
			HttpServletRequest request,
			Model model,
			String name,
			String open,
			String pic,
			String change,
			byte group,
			String introduce,
			byte templet,
			Integer specialId,
			@RequestParam(required = false, defaultValue = "1") int pageNo,
			@RequestParam(required = false, defaultValue = "0") Integer seq) {

		// Posted fields are copied onto the loaded entity and saved first; any sequence change
		// below is a second step.
		Special special = specialService.getSpecialById(id);

		// Any value of open other than the exact string "true" closes the topic.
		boolean opend = true;
		special.setName(name);
		special.setGroup(group);
		special.setIntroduce(introduce);
		if (!"true".equals(open)) {
			opend = false;
		}
		special.setOpen(opend);
		special.setTemplet(templet);
		special.setPic(pic);

		specialService.updateSpecial(special);

		// seq defaults to 0 when absent; seq 0 or null means keep the current position.
		if (seq != null && 0 != seq) {
			// 改变
			if ("true".equals(change)) {
				// Collects the sequence numbers of every topic in the edited group. Example: with
				// sequences [1,2,3], seq 2 and specialId 3, both values are in the list, so
				// insertSeq(3, 2, group) runs; with seq 5 the topic's sequence is set to 5
				// directly.
				List<Integer> list = new ArrayList<Integer>();
				List<Special> specials = specialService.getSpecials(EnumSpecialGroup.getEnum(group));
				for (Special s : specials) {
					list.add(s.getSequence());
				}
				// 是已存在的数
				if (list.contains(seq) && list.contains(specialId)) {
					specialService.insertSeq(specialId, seq, group);
				} else {
					special.setSequence(seq);
					specialService.updateSpecial(special);
				}

			} else {
				// Same membership test as the change branch, but a match goes to exchangeSeq
				// instead of insertSeq.
				List<Integer> list = new ArrayList<Integer>();
				List<Special> specials = specialService.getSpecials(EnumSpecialGroup.getEnum(group));
				for (Special s : specials) {
					list.add(s.getSequence());
				}

				if (list.contains(seq) && list.contains(specialId)) {
					specialService.exchangeSeq(specialId, seq, group);
				} else {
					special.setSequence(seq);
					specialService.updateSpecial(special);
				}
			}
		}

		return "redirect:/manage/special/index";
	}

	// 删除专题
	@RequestMapping(value = "/delete", method = RequestMethod.GET)
	public String delete(int id, HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "1") int pageNo) {
		// Soft delete: the row is kept with status -1 and saved through updateSpecial.
		Special special = specialService.getSpecialById(id);
		special.setStatus((byte) -1);
		specialService.updateSpecial(special);
		return "redirect:/manage/special/index";
	}

	// 删除书籍
	@RequestMapping(value = "/deleteBook", method = RequestMethod.GET)
	public String deleteBook(int id, HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "1") int pageNo) {
		// Soft-deletes the binding the same way, then looks up its topic so the redirect returns
		// to that topic's book list.
		SpecialBinding sb = specialService.getSpecialBindingById(id);
		sb.setStatus((byte) -1);
		specialService.updateBook(sb);

		Special special = specialService.getSpecialById(sb.getSpecialId());
		// On a redirect, Spring can expose a simple model attribute such as id as a query
		// parameter, which is how booklist receives the topic id.
		model.addAttribute("id", special.getId());

		return "redirect:/manage/special/booklist";
	}

	// 书籍列表
	@RequestMapping(value = "/booklist", method = RequestMethod.GET)
	public String listSpecial(
			HttpServletRequest request,
			Model model,
			@RequestParam(required = false, defaultValue = "1") int id,
			@RequestParam(required = false, defaultValue = "1") int pageNo) {

		// id defaults to 1 when absent, and all bindings of the topic are fetched with page size
		// Integer.MAX_VALUE.
		Special special = specialService.getSpecialById(id);
		ResultFilter<SpecialBinding> bindingesRF = specialService
				.getBindingesRF(id, Integer.MAX_VALUE, pageNo);

		model.addAttribute("id", id);
		model.addAttribute("bindingesRF", bindingesRF);
		model.addAttribute("special", special);

		return "/manage/special/topic_three";
	}

	// 添加书籍页面
	@RequestMapping(value = "/addBinding", method = RequestMethod.GET)
	public String addBook(HttpServletRequest request, Model model, int id) {

		Special special = specialService.getSpecialById(id);

		model.addAttribute("special", special);
		return "/manage/special/topic_four";
	}

	// 添加书籍
	@RequestMapping(value = "/addBinding", method = RequestMethod.POST)
	public String addBook(
			HttpServletRequest request,
			Model model,
			int bookId,
			String bookName,
			String content,
			String pic,
			int specialId,
			@RequestParam(required = false, defaultValue = "1") int pageNo) {

		// The binding stores the name of the book's author, looked up through the book's userId.
		Book book = bookService.getBook(bookId);
		String userName = userService.getUser(book.getUserId()).getName();

		specialService.addBook(bookId, bookName, pic, content, specialId,
				userName);

		model.addAttribute("id", specialId);
		return "redirect:/manage/special/booklist";
	}

	// 编辑书籍页面
	@RequestMapping(value = "/binding/edit", method = RequestMethod.GET)
	public String editBook(HttpServletRequest request, Model model, int id) {
		SpecialBinding sb = specialService.getSpecialBindingById(id);
		model.addAttribute("sb", sb);
		return "/manage/special/book_edit";
	}

	// 编辑书籍
	@RequestMapping(value = "/binding/editBookN", method = RequestMethod.POST)
	@ResponseBody
	public String editBook(SpecialBinding specialBinding) {
		// Binds the posted fields straight into a SpecialBinding, saves it and answers with the
		// literal body "true".
		specialService.saveOrUpdate(specialBinding);
		return "true";
	}
	// 编辑书籍
	@RequestMapping(value = "/binding/editBook", method = RequestMethod.POST)
	public String editBook(HttpServletRequest request, Model model, int id,
			int bookId, String bookName, String content, String pic,
			String change,
			@RequestParam(required = false, defaultValue = "1") int pageNo,
			Integer sequ,
			@RequestParam(required = false, defaultValue = "0") Integer seq) {

		// Content is edited and saved first; then every binding of the same topic is reloaded to
		// read the sequence numbers in use.
		SpecialBinding sb = specialService.getSpecialBindingById(id);
		int specialId = sb.getSpecialId();
		sb.setBookName(bookName);
		sb.setBookId(bookId);
		sb.setContent(content);
		sb.setPic(pic);

		// 修改内容
		specialService.updateBook(sb);

		// 获取书籍列表
		ResultFilter<SpecialBinding> bindingesRF = specialService
				.getBindingesRF(specialId, Integer.MAX_VALUE, 1);

		if (seq != null && 0 != seq) {
			// 改变
			if (change.equals("true")) {
				// Unlike topics, only seq is checked. Example: with used sequences [1,2,3] and seq
				// 2, insertBookSeq(sequ, 2, specialId) runs with sequ as the current position;
				// with seq 7 this binding's sequence is set to 7.
				List<Integer> list = new ArrayList<Integer>();
				List<SpecialBinding> list1 = bindingesRF.getItems();
				for (SpecialBinding sss : list1) {
					list.add(sss.getSequence());
				}
				// 是已存在的数
				if (list.contains(seq)) {
					specialService.insertBookSeq(sequ, seq, specialId);
				} else {
					sb.setSequence(seq);
					specialService.updateBook(sb);
				}

			} else {
				// Same test, but a seq already in use goes to exchangeBookSeq.
				List<Integer> list = new ArrayList<Integer>();
				List<SpecialBinding> list1 = bindingesRF.getItems();
				for (SpecialBinding sss : list1) {
					list.add(sss.getSequence());
				}
				// 是已存在的数
				if (list.contains(seq)) {
					specialService.exchangeBookSeq(sequ, seq, specialId);
				} else {
					sb.setSequence(seq);
					specialService.updateBook(sb);
				}
			}
		}

		// Carries the topic id through the redirect, as in deleteBook.
		model.addAttribute("id", specialId);
		return "redirect:/manage/special/booklist";
	}

	// 添加书籍的时候回显数据
	@RequestMapping(value = "/check")
	@ResponseBody
	public Object checkBook(HttpServletRequest request, Model model, int bookId) {
		// Returns the Book as JSON to prefill the add-binding form.
		Book book = null;
		book = bookService.getBook(bookId);

		// 获取图书简介
		String introduce = attributeService.getAttributeStringValue(
				book.getId(), EnumObjectType.BOOK,
				EnumAttributeType.BOOK_LONG_RECOMMEND);
		// A null or empty BOOK_LONG_RECOMMEND value keeps the book's own introduce.
		if (introduce != null && !"".equals(introduce)) {
			book.setIntroduce(introduce);
		}
		return book;
	}

	/**
	 * Filters topics by date range, group, open flag, author id and name, topic name and book id,
	 * 20 per page. It renders the same index view as toTopic.
	 */
	@RequestMapping(value = "/findSpecial", method = RequestMethod.GET)
	public String checkResult(
			HttpServletRequest request,
			Model model,
			@RequestParam(required = false) String endTime,
			@RequestParam(required = false) String endTime1,
			@RequestParam(required = false, defaultValue = "0") byte group,
			@RequestParam(required = false, defaultValue = "") String open,
			@RequestParam(required = false, defaultValue = "0") Integer authorId,
			@RequestParam(required = false, defaultValue = "") String authName,
			@RequestParam(required = false, defaultValue = "") String specialName,
			@RequestParam(required = false, defaultValue = "0") Integer bookId,
			@RequestParam(required = false, defaultValue = "1") int pageNo)
			throws ParseException {

		// Null dates become empty strings, so only the empty test decides whether a bound is
		// parsed.
		endTime = ((endTime == null) ? "" : endTime.trim());
		endTime1 = ((endTime1 == null) ? "" : endTime1.trim());
		// A non-blank value that cannot be parsed as yyyy-MM-dd throws ParseException out of the
		// handler; a blank one leaves that bound null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date bDate = null;
		Date eDate = null;
		if (endTime != null && !"".equals(endTime)) {
			bDate = sdf.parse(endTime);

		}
		if (endTime1 != null && !"".equals(endTime1)) {
			eDate = sdf.parse(endTime1);

		}

		// open defaults to "", so omitting it passes false.
		boolean opend = false;
		if ("true".equals(open)) {
			opend = true;
		}

		// group defaults to 0 and goes through EnumSpecialGroup.getEnum; authorId and bookId
		// default to 0.
		ResultFilter<Special> specials = specialService.getSpecialsRFByBookId(
				bDate, eDate, EnumSpecialGroup.getEnum(group), opend, authorId,
				authName, specialName, bookId, pageNo, 20);
		ResultFilter<SpecialBinding> bindingesRF = null;
		// Fills bindCount the same way as the index page.
		for (Special s : specials.getItems()) {
			bindingesRF = specialService.getBindingesRF(s.getId(),
					Integer.MAX_VALUE, 1); // 获取书列表
			s.setBindCount((int) bindingesRF.getTotalCount());
		}

		model.addAttribute("specials", specials);
		model.addAttribute("groups", EnumSpecialGroup.values());

		// Author, name and book filters are put back for the form, but the date strings and group
		// are not.
		model.addAttribute("authorId", authorId);
		model.addAttribute("authName", authName);
		model.addAttribute("specialName", specialName);
		model.addAttribute("bookId", bookId);
		return "/manage/special/topic_index";
	}

	// 专题修改icon
	@RequestMapping(value = "/setspicon", method = RequestMethod.POST)
	@ResponseBody
	public Object ajaxAddSpecial(int specialId, HttpServletResponse response,
			HttpServletRequest request) {
		// Uploads a topic image, which must be in the multipart field "ufile".
		Special special = specialService.getSpecialById(specialId);

		Map<Object, Object> map = new HashMap<Object, Object>();
		// An unknown id answers code -1 without reading the upload.
		if (null == special) {
			map.put("code", -1);
			map.put("msg", "对象为空，请核对后重新上传");
			return map;
		}
		// The cast requires a multipart request; any other request type throws ClassCastException.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile imFile = multipartRequest.getFile("ufile");
		String imgUrl = "";
		// Upload errors are logged and leave imgUrl as "".
		try {
			imgUrl = specialService.setSpecialIcon(special, imFile);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		// !"".endsWith(imgUrl) is true only for a non-empty imgUrl: "a.png" passes, "" does not.
		// So a failed or empty upload returns an empty map with no code.
		if (null != imgUrl && !"".endsWith(imgUrl)) {
			// The stored pic is the getTraformerCName value, a slash and the path returned by the
			// service.
			imgUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + imgUrl;
			special.setPic(imgUrl);
			specialService.updateSpecial(special);
			LOGGER.debug("specialId= {} ", specialId);
			// Re-read after saving so the response carries the stored entity, together with code 0
			// and the page to return to.
			special = specialService.getSpecialById(specialId);
			map.put("code", 0);
			map.put("msg", "上传成功");
			map.put("url", "/manage/special/index");
			map.put("data", special);
		}
		return map;
	}

	// 专题书籍修改icon
	@RequestMapping(value = "/setsbicon", method = RequestMethod.POST)
	@ResponseBody
	public Object ajaxAddSpecialBinding(int sbId, HttpServletResponse response,
			HttpServletRequest request) {
		// Same flow as the topic icon, but for a binding: "ufile" field, code -1 for an unknown
		// sbId.
		SpecialBinding sb = specialService.getSpecialBindingById(sbId);

		Map<Object, Object> map = new HashMap<Object, Object>();
		if (null == sb) {
			map.put("code", -1);
			map.put("msg", "对象为空，请核对后重新上传");
			return map;
		}
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile imFile = multipartRequest.getFile("ufile");
		String imgUrl = "";
		try {
			imgUrl = specialService.setSpecialBindingIcon(sb, imFile);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		// Same non-empty test and host prefix as the topic icon; the result is saved through
		// updateBook.
		if (null != imgUrl && !"".endsWith(imgUrl)) {
			imgUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + imgUrl;
			sb.setPic(imgUrl);
			specialService.updateBook(sb);
			sb = specialService.getSpecialBindingById(sbId);
			map.put("code", 0);
			map.put("msg", "上传成功");
			map.put("url", "/manage/special/booklist");
			map.put("data", sb);
		}
		return map;
	}

	// 上传文件方法
	@RequestMapping(value = "/upload", method = RequestMethod.POST)
	@ResponseBody
	public Object upload(HttpServletResponse response,
			HttpServletRequest request) throws Exception {

		// Uploads an image with no saved binding behind it.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile imFile = multipartRequest.getFile("ufile");
		// This SpecialBinding is never saved; SpecialBindingIcon is built from the id taken from
		// jedisCacheService.incr.
		SpecialBinding specialBinding = new SpecialBinding();
		int id = jedisCacheService.incr(EnumJedisPrefixType.TEAMSERVICE,
				"incr");
		specialBinding.setId(id);
		SpecialBindingIcon sbi = new SpecialBindingIcon(specialBinding);
		// saveForeverImg stores the file and getImgUrl returns its path. The path gets the same
		// host prefix as the icon endpoints, and the full URL string is the response body.
		// Exceptions propagate out of the handler.
		OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, sbi, imFile);
		String imgUrl = OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, sbi);
		imgUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + imgUrl;
		LOGGER.error("url ==" + imgUrl);
		return imgUrl;
	}

}
