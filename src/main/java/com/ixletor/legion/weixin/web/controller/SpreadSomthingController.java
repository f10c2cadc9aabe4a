/*
 * Spring MVC admin controller under /manage/weixin/spread that manages four kinds of records
 * through injected services: spread records tied to a book chapter, the detail rows under each
 * spread, spread accounts with their partner, ratio, approval entry and image, and account
 * categories. GET handlers load data and enum choices into the Model and return a view name. Form
 * POSTs save changes and redirect back to the matching list. The @ResponseBody handlers return
 * entities or a code/msg map that is serialised as the response body. Deleting or editing an
 * account is gated by the status of its approval record, looked up by a composite object key.
 */
package com.ixletor.legion.weixin.web.controller;

import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumDoSomthing;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumWeixinInspectStatus;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.SpreadSomthing;
import com.ixletor.legion.manage.entity.SpreadSomthingDetail;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccountsCategory;
import com.ixletor.legion.weixin.entity.WeixinSpreadApply;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadApplyService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadSomthingService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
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
@RequestMapping("/manage/weixin/spread")
public class SpreadSomthingController extends WingsBaseController{   
	/**
	 * Used only by the two upload handlers, to log failures from the icon services before they
	 * answer without a success code.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(SpreadSomthingController.class);
    ObjectMapper objectMapper = new ObjectMapper();
    @Resource
    private IWeiXinSpreadSomthingService weiXinSpreadSomthingService;
    @Resource
    private IWeixinSpreadService spreadService;
    @Resource
    private IWeiXinSpreadApplyService spreadApplyService;
    @Resource
    private IWeiXinSpreadAccountsService weiXinSpreadAccountsService;
    /** 进入推广页面 */
    @RequestMapping(value = "/index", method = RequestMethod.GET)
    public String listSomethings(HttpServletRequest request , Model model,
    		@RequestParam(required=false,defaultValue="0")int bookId,
    		@RequestParam(required=false,defaultValue="1")int pageNum,
    		@RequestParam(required=false,defaultValue="0")int chapterId) {
    	// Fetches page pageNum with a fixed size of 10, filtered by bookId and chapterId; 0 is the
    	// default for both filters.
    	ResultFilter<SpreadSomthing> rf = weiXinSpreadSomthingService.getSomethings(pageNum, 10, bookId, chapterId);
    	// Makes one extra detail query per listed spread so the view can show how many detail rows
    	// each spread has, stored through setBindCount.
    	for(SpreadSomthing ss : rf.getItems()){
    		ResultFilter<SpreadSomthingDetail> ssd  = weiXinSpreadSomthingService.getSomethingDetails(ss.getIdSeq());
    		ss.setBindCount(ssd.getTotalCount());
    	}
    	model.addAttribute("obTypes", EnumObjectType.values());
    	model.addAttribute("doSorts", EnumDoSomthing.values());
    	model.addAttribute("weiXinSorts", EnumWeixinPublicType.values());
    	model.addAttribute("rf", rf);
    	model.addAttribute("bookId", bookId);
    	model.addAttribute("chapterId", chapterId);
        return "/manage/weixin/spread/spread_list";
    }
    
    /** 进入添加推广页面 */
    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public String addSomething(HttpServletRequest request , Model model) {
    	model.addAttribute("obTypes", EnumObjectType.values());
    	model.addAttribute("doSorts", EnumDoSomthing.values());
        return "/manage/weixin/spread/spread_add";
    }
    
    /**
     * Behaves as an upsert keyed by chapter, object type and action type, so posting the same
     * triple twice updates one record instead of creating a second.
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String addSomething(HttpServletRequest request , Model model,
    							byte objType,byte doType,int chapterId,String recommadMessage) {
    	// The chapter must exist, because its name and book id are passed on when a new spread is
    	// created; otherwise the add form is shown again with an error.
    	Chapter c = chapterService.getChapter(chapterId);
    	if(c==null){
    		model.addAttribute("error", "章节不存在");
    		return "/manage/weixin/spread/spread_add";
    	}
    	int bookId = 0;
    	if(c != null){
    		bookId = c.getBookId();
    	}
    	SpreadSomthing ss = weiXinSpreadSomthingService.getSpreadSomthing(chapterId, objType, doType);
    	if(ss == null){
    		// The raw byte codes are turned into enum constants for creation, while the lookup
    		// above and the update below use the bytes directly.
    		ss = weiXinSpreadSomthingService.addSpreadSomthing(chapterId, EnumObjectType.getEnum(objType), EnumDoSomthing.getEnum(doType), c.getName(), recommadMessage, bookId);
    	}else if(ss != null){
    		ss.getId().setDoSomthing(doType);
        	ss.getId().setObjectId(chapterId);
        	ss.getId().setType(objType);
        	// Re-posting an existing spread resets its status to 0 and replaces the recommendation
        	// text held in strValue2.
        	ss.setStatus(0);
        	ss.setStrValue2(recommadMessage);
        	weiXinSpreadSomthingService.updateSomething(ss);
    	}
        return "redirect:/manage/weixin/spread/index";
    }
    
    @RequestMapping(value = "/addDetail", method = RequestMethod.GET)
    public String addDetail(HttpServletRequest request , Model model,int psId) {
    	model.addAttribute("psId",psId);
    	List<WeiXinSpreadAccountsCategory> categoryList =  weiXinSpreadAccountsService.getAllAccountsCategorys();
    	model.addAttribute("categoryList",categoryList);
    	// Page 1 with Integer.MAX_VALUE as the page size returns every account the service matches
    	// for category id "0" in a single list.
    	List<WeiXinSpreadAccounts> weiXinAccounts = weiXinSpreadAccountsService.getWeiXinAccounts(1, Integer.MAX_VALUE,"0");
    	model.addAttribute("weiXinAccounts",weiXinAccounts);
        return "/manage/weixin/spread/detail_add";
    }
    
    @RequestMapping(value = "/addDetail", method = RequestMethod.POST)
    @ResponseBody
    public Object addDetail(HttpServletRequest request , Model model,
    						int weiXinType,
    						@RequestParam(required=false,defaultValue="0")int intValue1,
    						@RequestParam(required=false,defaultValue="0")int intValue2,
    						@RequestParam(required=false,defaultValue="")String strValue1,
    						@RequestParam(required=false,defaultValue="")String strValue2,
    						@RequestParam(required=false,defaultValue="")String strValue3,
    						@RequestParam(required=false,defaultValue="")String strValue4,
    						@RequestParam(required=false,defaultValue="")String strValue5,
    						@RequestParam(required=false,defaultValue="")String strValue6,
    						@RequestParam(required=false,defaultValue="")String strValue7,
    						@RequestParam(required=false,defaultValue="")String strValue8,
    						@RequestParam(required=false,defaultValue="")String strValue9,
    						@RequestParam(required=false,defaultValue="")String strValue10,
    						int psId,int type) {
    	// Every form field is forwarded to the service unchanged; missing optional fields arrive
    	// as 0 or "" because of the defaults above. The created detail is returned as the response
    	// body.
    	SpreadSomthingDetail ssd = weiXinSpreadSomthingService.addSpreadSomthingDetail(psId, strValue1, strValue2, strValue3, strValue4, strValue5, strValue6, strValue7, strValue8, strValue9, strValue10, weiXinType, intValue1, intValue2,type);
        return ssd;
    }
    
    @RequestMapping(value = "/listDetail", method = RequestMethod.GET)
    public String listDetails(HttpServletRequest request , Model model,int psId) {
    	ResultFilter<SpreadSomthingDetail> ssdRf = weiXinSpreadSomthingService.getSomethingDetails(psId);
    	// The spread, its chapter and the book's first chapter are chained lookups, so if any of
    	// them is missing, the dereference that follows throws instead of rendering the page.
    	SpreadSomthing ss = weiXinSpreadSomthingService.getSpreadSomthingByIdSeq(psId);
    	Chapter c = chapterService.getChapter(ss.getId().getObjectId());
    	// The first chapter id of the spread's book is attached to the spread for the view.
    	int firstChapterId = chapterService.getFirstChapter(c.getBookId()).getId();
    	ss.setFirstChapterId(firstChapterId);
    	model.addAttribute("ss",ss);
    	model.addAttribute("ssdRf", ssdRf);
    	List<WeiXinSpreadAccounts> weiXinAccounts = weiXinSpreadAccountsService.getWeiXinAccounts(1, Integer.MAX_VALUE,"0");
    	model.addAttribute("weiXinSorts", weiXinAccounts);
    	model.addAttribute("psId",psId);
        return "/manage/weixin/spread/detail_list";
    }
    
    @RequestMapping(value = "/deleSpread", method = RequestMethod.GET)
    public String deleteSpread(HttpServletRequest request , Model model, int idSeq) {
    	weiXinSpreadSomthingService.deleteSpreadSomething(idSeq);
        return "redirect:/manage/weixin/spread/index";
    }
    
    @RequestMapping(value = "/deleDetail", method = RequestMethod.GET)
    public String deleteDetail(HttpServletRequest request , Model model, int detailId) {
    	// The detail is read before it is deleted so its parent psId is still known for the
    	// redirect back to that spread's detail list.
    	SpreadSomthingDetail ss = weiXinSpreadSomthingService.getSpreSomthingDetail(detailId);
    	weiXinSpreadSomthingService.deldeSomethingDetail(detailId);
    	// On a redirect, Spring's default model handling appends simple attributes such as psId to
    	// the target URL as query parameters; listDetail needs psId.
    	model.addAttribute("psId",ss.getPsId());
        return "redirect:/manage/weixin/spread/listDetail";
    }
    
    @RequestMapping(value = "/editSpread", method = RequestMethod.GET)
    public String editSomething(HttpServletRequest request , Model model, int idSeq) {
    	SpreadSomthing ss = weiXinSpreadSomthingService.getSpreadSomthingByIdSeq(idSeq);
    	model.addAttribute("obTypes", EnumObjectType.values());
    	model.addAttribute("doSorts", EnumDoSomthing.values());
    	model.addAttribute("ss", ss);
    	model.addAttribute("idSeq", idSeq);
    	// The recommendation text is exposed separately from ss, using the same attribute name the
    	// POST handler sets when it re-renders after an error.
    	model.addAttribute("recommadMessage", ss.getStrValue2());
        return "/manage/weixin/spread/spread_edit";
    }
    
    /**
     * chapterId is the spread's current chapter and chapterId1 is the chapter chosen in the form;
     * when they differ, the spread is moved rather than edited.
     */
    @RequestMapping(value = "/editSpread", method = RequestMethod.POST)
    public String editSomething(HttpServletRequest request , Model model,
    							byte objType,byte doType,int chapterId,int idSeq,String recommadMessage,int chapterId1) {
    	// The check uses the chosen chapter, chapterId1. On failure, the typed message is kept so
    	// the form can show it again.
    	Chapter c = chapterService.getChapter(chapterId1);
    	if(c==null){
    		model.addAttribute("error", "章节不存在");
    		model.addAttribute("recommadMessage", recommadMessage);
    		return "/manage/weixin/spread/spread_edit";
    	}
    	// Moving a spread deletes the old record first. It then reuses a record that already
    	// exists for the new chapter with the same types, or creates one. For example, moving from
    	// chapter 5 to chapter 9 deletes the chapter 5 record and then updates or adds the chapter
    	// 9 record.
    	if(chapterId != chapterId1){
    		weiXinSpreadSomthingService.deleteSpreadSomething(idSeq);
    		SpreadSomthing sso = weiXinSpreadSomthingService.getSpreadSomthing(chapterId1, objType, doType);
    		if(sso!=null){
    			sso.setStatus(0);
            	sso.setStrValue2(recommadMessage);
            	weiXinSpreadSomthingService.updateSomething(sso);
            	// The existing target is only reset to status 0 and given the new message, so its
            	// detail rows are kept.
            	return "redirect:/manage/weixin/spread/index";
    		}
    		
    		weiXinSpreadSomthingService.addSpreadSomthing(chapterId1, EnumObjectType.getEnum(objType), EnumDoSomthing.getEnum(doType), c.getName(), recommadMessage, c.getBookId());
    	}else{
    		// When the chapter is unchanged, the record is updated in place. Its key fields are
    		// rewritten from the submitted types and status is reset to 0.
    		SpreadSomthing ss = weiXinSpreadSomthingService.getSpreadSomthingByIdSeq(idSeq);
    		ss.getId().setDoSomthing(doType);
        	ss.getId().setObjectId(chapterId);
        	ss.getId().setType(objType);
        	ss.setStatus(0);
        	ss.setStrValue2(recommadMessage);
        	weiXinSpreadSomthingService.updateSomething(ss);
        	model.addAttribute("ss", ss);
    	}
        return "redirect:/manage/weixin/spread/index";
    }
    
    @RequestMapping(value = "/editDetail", method = RequestMethod.GET)
    public String editDetial(HttpServletRequest request , Model model, int detailId) {
    	SpreadSomthingDetail ss = weiXinSpreadSomthingService.getSpreSomthingDetail(detailId);
    	model.addAttribute("obTypes", EnumObjectType.values());
    	model.addAttribute("doSorts", EnumDoSomthing.values());
    	model.addAttribute("ss", ss);
    	model.addAttribute("detailId",detailId);
    	// The detail's intValue1 is used as an account id here, which matches the POST handler
    	// below storing weiXinType into intValue1.
    	WeiXinSpreadAccounts wxsa = weiXinSpreadAccountsService.getAccount(ss.getIntValue1());
    	model.addAttribute("wxsa",wxsa);
    	List<WeiXinSpreadAccounts> weiXinAccounts = weiXinSpreadAccountsService.getWeiXinAccounts(1, Integer.MAX_VALUE,"0");
    	List<WeiXinSpreadAccountsCategory> categoryList =  weiXinSpreadAccountsService.getAllAccountsCategorys();
    	model.addAttribute("categoryList",categoryList);
    	model.addAttribute("weiXinSorts", weiXinAccounts);
        return "/manage/weixin/spread/detail_edit";
    }
    
    @RequestMapping(value = "/editDetail", method = RequestMethod.POST)
    public String editDetail(HttpServletRequest request , Model model, 
    						int weiXinType,
    						@RequestParam(required=false,defaultValue="0")int intValue2,
    						@RequestParam(required=false,defaultValue="0")int intValue3,
    						@RequestParam(required=false,defaultValue="")String strValue1,
    						@RequestParam(required=false,defaultValue="")String strValue2,
    						@RequestParam(required=false,defaultValue="")String strValue3,
    						@RequestParam(required=false,defaultValue="")String strValue4,
    						@RequestParam(required=false,defaultValue="")String strValue5,
    						@RequestParam(required=false,defaultValue="")String strValue6,
    						@RequestParam(required=false,defaultValue="")String strValue7,
    						@RequestParam(required=false,defaultValue="")String strValue8,
    						@RequestParam(required=false,defaultValue="")String strValue9,
    						@RequestParam(required=false,defaultValue="")String strValue10,
    						int jspType,int detailId) {
    	// Overwrites every editable field of the detail, so any field the form omits is reset to
    	// its default of 0 or "".
    	SpreadSomthingDetail ssd = weiXinSpreadSomthingService.getSpreSomthingDetail(detailId);
    	// The submitted weiXinType is stored in intValue1, and jspType is stored as the detail's
    	// type.
    	ssd.setIntValue1(weiXinType);
    	ssd.setStrValue1(strValue1);
    	ssd.setStrValue2(strValue2);
    	ssd.setStrValue3(strValue3);
    	ssd.setStrValue4(strValue4);
    	ssd.setStrValue5(strValue5);
    	ssd.setStrValue6(strValue6);
    	ssd.setStrValue7(strValue7);
    	ssd.setStrValue8(strValue8);
    	ssd.setStrValue9(strValue9);
    	ssd.setStrValue10(strValue10);
    	ssd.setIntValue2(intValue2);
    	ssd.setIntValue3(intValue3);
    	ssd.setType(jspType);
    	weiXinSpreadSomthingService.updateDomethingDetail(ssd);
    	// psId is taken from the stored detail and not from the request, so the redirect returns
    	// to the spread the detail belongs to.
    	model.addAttribute("psId",ssd.getPsId());
    	return "redirect:/manage/weixin/spread/listDetail";
    }
    
    @RequestMapping(value = "/addAccounts", method = RequestMethod.GET)
    public String addAccounts(HttpServletRequest request , Model model) {
    	model.addAttribute("weiXinSorts", EnumWeixinPublicType.values());
    	return "/manage/weixin/spread/accounts_add";
    }
    
    @RequestMapping(value = "/addAccounts", method = RequestMethod.POST)
    public String addAccounts(HttpServletRequest request , Model model,
    		@RequestParam(required=false,defaultValue="")String accountsName) {
    	// Only null or empty names are rejected. A name made only of spaces passes this check and
    	// is saved as an empty string after the trim.
    	if(null != accountsName && !"".equals(accountsName)){
    		weiXinSpreadAccountsService.addAccount(accountsName.trim());
    		return "redirect:/manage/weixin/spread/accountsList";
    	}
    	return "/manage/weixin/spread/accounts_add";
    }
    
    @RequestMapping(value = "/accountsList", method = RequestMethod.GET)
    public String listAccounts(HttpServletRequest request , Model model,
    		@RequestParam(required = false, defaultValue = "0") int categoryId,
    		@RequestParam(required = false, defaultValue = "1")byte status,
			@RequestParam(required = false, defaultValue = "0") int partenerId,
			@RequestParam(required = false, defaultValue = "0") int ratio,
    		@RequestParam(required = false, defaultValue = "50") int pageSize,
    		@RequestParam(required = false, defaultValue = "1") int page) {
    	// The service takes partner and category ids as strings, so the int filters are converted,
    	// and a default of 0 becomes "0". status defaults to 1, and 50 rows are shown per page.
    	ResultFilter<WeiXinSpreadAccounts> ref = weiXinSpreadAccountsService.getWeiXinAccountsT(page, pageSize,partenerId+"",ratio,categoryId+"",status);
    	
		// strValue6 of each listed account is reused as a display field. It holds the partner's
		// name when the partner is found, or the raw stored partnerId when it is not.
		for (WeiXinSpreadAccounts weiXinSpreadAccounts : ref.getItems()) {
			WeixinSpreadPartner parter = null;
			if (StringUtil.strNotNull(weiXinSpreadAccounts.getPartnerId())) {
				// partnerId is stored as text and parsed here; a non-numeric value would make
				// Integer.valueOf throw NumberFormatException.
				parter = spreadService.getSpreadParter(Integer.valueOf(weiXinSpreadAccounts.getPartnerId()));
			}
			if (parter != null) {
				weiXinSpreadAccounts.setStrValue6(parter.getName());
			} else {
				weiXinSpreadAccounts.setStrValue6(weiXinSpreadAccounts.getPartnerId());
			}
		}
    	
    	model.addAttribute("result",ref);
    	
    	List<WeiXinSpreadAccountsCategory> categoryList =  weiXinSpreadAccountsService.getAllAccountsCategorys();
    	model.addAttribute("categoryList",categoryList);
    	model.addAttribute("categoryId",categoryId);
    	model.addAttribute("partenerId",partenerId);
    	model.addAttribute("ratio",ratio);
    	return "/manage/weixin/spread/accounts_list";
    }
    
    @RequestMapping(value = "/deleAccounts", method = RequestMethod.GET)
    public String deleteAccounts(HttpServletRequest request , Model model,int id) {
    	WeiXinSpreadAccounts account = weiXinSpreadAccountsService.getAccount(id);
    	if(account==null){
    		// An unknown id returns the error code's value as the view name.
    		return EnumErrorCode.ERROR_403.getValue();
    	}
    	// The approval record is found by a composite int key: the account id times 10000 plus the
    	// account object type's value. For example, account 12 gives 120000 plus that value.
    	WeixinSpreadApply apply=spreadApplyService.getWeixinSpreadApplyByObjectIt(id*10000+EnumObjectType.WEIXIN_SPREAD_ACCOUNTS.getValue());
    	// Deletion is allowed only when no approval record exists or the record is still at the
    	// first-inspection status. Otherwise the list is shown again with the message, carried on
    	// the redirect.
    	if(apply !=null && apply.getStatus() != EnumWeixinInspectStatus.FIR_INSPECT.getValue()){
    		model.addAttribute("error", "该渠道已经在审核流程中,在审核流程结束前不能进行操作");
    		return "redirect:/manage/weixin/spread/accountsList";
    	}
    	weiXinSpreadAccountsService.deleteAccount(id);
    	return "redirect:/manage/weixin/spread/accountsList";
    }
    
    @RequestMapping(value = "/setAccImg", method = RequestMethod.POST)
    @ResponseBody
    public Object ajaxAddSpecial(int accountsId,HttpServletResponse response,HttpServletRequest request) {
    	WeiXinSpreadAccounts account = weiXinSpreadAccountsService.getAccount(accountsId);
    	Map<Object, Object> map = new HashMap<>();
    	if(null == account){
    		map.put("code", -1);
            map.put("msg", "对象为空，请核对后重新上传");
            return map;
    	}
        // The cast assumes the request was sent as multipart form data; any other request fails
        // here with a ClassCastException.
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        MultipartFile imFile = multipartRequest.getFile("ufile");
        String imgUrl = ""; // 返回的图片url
        // Failures are only logged; imgUrl then stays "", which skips the success branch below.
        try {
        	imgUrl = weiXinSpreadAccountsService.setAccountIcon(account,imFile);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
        // "".endsWith(imgUrl) is true only when imgUrl is empty, so this branch runs for any
        // non-null, non-empty path returned by the service.
        if (null != imgUrl && !"".endsWith(imgUrl)) {
            // The returned path is made absolute by prefixing the image CNAME from OSSConfig
            // before it is saved on the account.
            imgUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + imgUrl;
    		account.setImgUrl(imgUrl);
    		weiXinSpreadAccountsService.updateAccount(account);
            map.put("code", 0);
            map.put("msg", "上传成功");
            map.put("url", "/manage/weixin/spread/accountsList");
            map.put("data", account);
        }
        return map;
    }
    
    
    
    @RequestMapping("/addAccountsT")
    public String addAccountsT(HttpServletRequest request, Model model) {
    	UserVOOld userVO = getUserVO(request);
    	// Both account form pages require a logged-in user from the base controller; without one,
    	// the error code's value is returned as the view name.
    	if (userVO == null){
    		return EnumErrorCode.ERROR_403.getValue();
    	}
    	List<WeiXinSpreadAccountsCategory> categoryList =  weiXinSpreadAccountsService.getAllAccountsCategorys();
    	model.addAttribute("categoryList",categoryList);
    	return "/manage/weixin/spread/spreadAcc_add";
    }
    
    @RequestMapping("/editAccountsT")
    public String editAccounts(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "0")int id) {
    	UserVOOld userVO = getUserVO(request);
    	if (userVO == null) {
    		return EnumErrorCode.ERROR_403.getValue();
    	}
    	List<WeiXinSpreadAccountsCategory> categoryList =  weiXinSpreadAccountsService.getAllAccountsCategorys();
    	model.addAttribute("categoryList",categoryList);
        WeiXinSpreadAccounts accounts = null;
        // id 0 means a new account, so no lookup is done and the form opens empty.
        if(id!=0){
        	accounts =  weiXinSpreadAccountsService.getAccount(id);
        }
        if(accounts !=null){
        	WeixinSpreadApply apply=spreadApplyService.getWeixinSpreadApplyByObjectIt(accounts.getId()*10000+EnumObjectType.WEIXIN_SPREAD_ACCOUNTS.getValue());
        	// As with delete, an account whose approval has moved past first inspection is shown
        	// with an error and without its data, so it cannot be edited.
        	if(apply !=null && apply.getStatus() !=EnumWeixinInspectStatus.FIR_INSPECT.getValue()){
        		model.addAttribute("error", "已在审核流程中,不能进行操作;如需操作请先 将该申请驳回到 一审");
        		return "/manage/weixin/spread/accounts_edit";
        	}
        	model.addAttribute("accounts", accounts);
        }
        return "/manage/weixin/spread/accounts_edit";
    }
    
    @RequestMapping(value = "/ajaxAddAcc", method = RequestMethod.POST)
    @ResponseBody
    public Object addSpeecial(HttpServletRequest request,Model model,
    		@RequestParam(required=false,defaultValue="0")int id,
    		@RequestParam(required = false, defaultValue = "") String number,
    		@RequestParam(required = false, defaultValue = "") String accountsName,
			@RequestParam(required = false, defaultValue = "0") int categoryId,
		    @RequestParam(required = false, defaultValue = "0") int partnerId,
		    @RequestParam(required = false, defaultValue = "0") int ratio) {
    	UserVOOld userVO = getUserVO(request);
    	if (userVO == null) {
    		return EnumErrorCode.ERROR_403.getValue();
    	}
    	WeiXinSpreadAccounts accounts = weiXinSpreadAccountsService.getAccount(id);
    	// Update path: only fields that are sent non-empty or non-zero are changed, except ratio,
    	// which falls back to 70 when 0 or absent. For example, posting only a new name also
    	// resets an earlier ratio of 80 to 70.
    	if (accounts != null) {
    		if(StringUtil.strNotNull(number)){
        		accounts.setNumber(number);
        	}
        	if(StringUtil.strNotNull(accountsName)){
        		accounts.setName(accountsName.trim());
        	}
        	if(categoryId !=0){
				accounts.setCategoryId(categoryId + "");
			}
        	if(partnerId !=0){
				accounts.setPartnerId(partnerId + "");
			}
        	if(ratio!=0){
        		accounts.setRatio(ratio);
        	}else{
        		accounts.setRatio(70);
        	}
        	weiXinSpreadAccountsService.updateAccount(accounts);
        } else {
			// Create path: every field is copied as sent, so a missing category or partner is
			// stored as "0". The new account starts with status 0 and the current time.
			accounts = new WeiXinSpreadAccounts();
			accounts.setNumber(number);
			accounts.setName(accountsName.trim());
			accounts.setCategoryId(categoryId + "");
			accounts.setPartnerId(partnerId + "");
			if(ratio!=0){
        		accounts.setRatio(ratio);
        	}else{
        		accounts.setRatio(70);
        	}
			accounts.setCreateTime(new Date());
			accounts.setStatus(0);
			// The saved instance returned by the service is used so its generated id can build the
			// approval key in the next step.
			accounts = weiXinSpreadAccountsService.addAccount(accounts);
			// Each new account is entered into the approval flow under the current user's id; the
			// edit and delete handlers above then check that record's status.
			spreadApplyService.addWeixinSpreadApply(WingsStrUtil.getObjectIt(accounts.getId(), EnumObjectType.WEIXIN_SPREAD_ACCOUNTS), userVO.getId(), "");
		}
    	return accounts;
    }
    
    @RequestMapping(value = "/categoryList", method = RequestMethod.GET)
    public String listAccountsCategory(HttpServletRequest request , Model model) {
    	List<WeiXinSpreadAccountsCategory> categoryList =  weiXinSpreadAccountsService.getAllAccountsCategorys();
    	model.addAttribute("categoryList", categoryList);
    	return "/manage/weixin/spread/category/category_list";
    }
    
    @RequestMapping(value = "/addCategory", method = RequestMethod.GET)
    public String addCategory(HttpServletRequest request , Model model) {
    	return "/manage/weixin/spread/category/category_add";
    }
    
    @RequestMapping(value = "/addCategory", method = RequestMethod.POST)
    public String addCategory(HttpServletRequest request , Model model,
    		@RequestParam(required=false,defaultValue="")String categoryName) {
    	if(null != categoryName && !"".equals(categoryName)){
    		weiXinSpreadAccountsService.addAccountsCategory(categoryName);
    		return "redirect:/manage/weixin/spread/categoryList";
    	}
    	return "/manage/weixin/spread/category/category_add";
    }
    
    @RequestMapping(value = "/deleCategory", method = RequestMethod.GET)
    public String deleteCategory(HttpServletRequest request , Model model , int id) {
    	// A false result from the service is reported with a message saying categories that still
    	// contain accounts cannot be deleted. The message travels on the redirect.
    	boolean success = weiXinSpreadAccountsService.deleteAccountsCategory(id);
    	if(!success){
    		model.addAttribute("error", "推广分类下有推广渠道时不允许删除");
    	}
        return "redirect:/manage/weixin/spread/categoryList";
    }
    
    @RequestMapping(value = "/editCategory", method = RequestMethod.GET)
    public String editCategory(HttpServletRequest request , Model model,int id) {
    	WeiXinSpreadAccountsCategory category = weiXinSpreadAccountsService.getAccountsCategory(id);
    	model.addAttribute("category", category);
    	return "/manage/weixin/spread/category/category_edit";
    }
    
    @RequestMapping(value = "/editCategory", method = RequestMethod.POST)
    public String editCategory(HttpServletRequest request , Model model,int id ,String categoryName) {
    	WeiXinSpreadAccountsCategory category = weiXinSpreadAccountsService.getAccountsCategory(id);
    	// A missing category id would make this setName call throw, because the lookup result is
    	// not checked.
    	category.setName(categoryName);
    	weiXinSpreadAccountsService.updateAccountCategory(category);
    	return "redirect:/manage/weixin/spread/categoryList";
    }
    
    @RequestMapping(value = "/ajax/getAccounts", method = RequestMethod.GET)
    @ResponseBody
    public Object getAccounts(HttpServletRequest request , Model model,int categoryId) {
    	// Returns every account the service matches for the given category id as a JSON list,
    	// using the same page 1, Integer.MAX_VALUE pattern as the form pages.
    	List<WeiXinSpreadAccounts> list = weiXinSpreadAccountsService.getWeiXinAccounts(1, Integer.MAX_VALUE, categoryId+"");
    	return list;
    }
    @RequestMapping(value = "/ajax/cancle/show", method = RequestMethod.GET)
    @ResponseBody
    public Object cancleShow(HttpServletRequest request , Model model,
    		int detailId,String outsideWeixin) {
    	// Stores outsideWeixin in the detail's strValue3 and returns the detail. An unknown
    	// detailId is a no-op that returns null as the body.
    	SpreadSomthingDetail ssd = weiXinSpreadSomthingService.getSpreSomthingDetail(detailId);
    	if(null!=ssd){
    		ssd.setStrValue3(outsideWeixin);
        	weiXinSpreadSomthingService.updateDomethingDetail(ssd);
    	}
    	return ssd;
    }
    
    @RequestMapping(value = "/seticon", method = RequestMethod.POST)
    @ResponseBody
    public Object ajaxAddDetail(int detailId,HttpServletResponse response,HttpServletRequest request) {
    	SpreadSomthingDetail ssd = weiXinSpreadSomthingService.getSpreSomthingDetail(detailId);
    	Map<Object, Object> map = new HashMap<>();
    	if(null == ssd){
    		map.put("code", -1);
            map.put("msg", "对象为空，请核对后重新上传");
            return map;
    	}
        // The request must be multipart, with the file in the "ufile" field, or the cast fails.
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        MultipartFile imFile = multipartRequest.getFile("ufile");
        String imgUrl = ""; // 返回的图片url
        try {
        	imgUrl = weiXinSpreadSomthingService.setSpreadSomethingDetailIcon(ssd, imFile);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
        if (null != imgUrl && !"".endsWith(imgUrl)) {
            imgUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + imgUrl;
            ssd.setStrValue2(imgUrl);
        	weiXinSpreadSomthingService.updateDomethingDetail(ssd);
            map.put("code", 0);
            map.put("msg", "上传成功");
            // Unlike the account upload, the success map here carries no data entry, only code,
            // msg and the list URL.
            map.put("url", "/manage/weixin/spread/listDetail");
        }
        return map;
    }
}
