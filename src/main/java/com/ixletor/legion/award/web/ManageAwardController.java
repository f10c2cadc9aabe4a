/*
 * Runs the staff back office for two kinds of rewards: single awards, each paired with a pop-up
 * record, and award packages, whose per-gender and per-day contents are kept as JSON in one detail
 * field. List and detail pages load records through AwardGrantService, work out a display status
 * with freshAwardStatus or freshAwardPackageStatus, and fill the model with dictionary entries and
 * enum values. The save handlers turn the form arrays into AwardVo or AwardPackageVo lists, write
 * the award first, and then write the pop-up, because the pop-up stores the award id as its
 * relateId. The stop handlers set a record to SUSPEND and answer with a JSON map.
 */
package com.ixletor.legion.award.web;

import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.award.entity.Award;
import com.ixletor.legion.award.entity.AwardPackage;
import com.ixletor.legion.award.entity.AwardPackageVo;
import com.ixletor.legion.award.entity.AwardVo;
import com.ixletor.legion.award.enums.EnumAwardSiteType;
import com.ixletor.legion.award.enums.EnumAwardType;
import com.ixletor.legion.award.service.AwardGrantService;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.bookpack.entity.BookItem;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneMessageType;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.popup.entity.PopUp;
import com.ixletor.legion.popup.enums.EnumPopUpShow;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;
import com.ixletor.legion.popup.enums.EnumPopUpWeight;
import com.ixletor.legion.popup.service.IPopUpService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/manage/award")
public class ManageAwardController extends WingsBaseController {
	
	/**
	 * Reads and writes awards and award packages, including their JSON detail and their publish
	 * status.
	 */
	@Resource
	private AwardGrantService awardGrantService;
	
	/**
	 * Holds the pop-up tied to each award, looked up with relate type 1 and the award id, and
	 * stores its uploaded image.
	 */
	@Resource
    private IPopUpService popUpService;
	
	/**
	 * Used only by the package form page to find the book packs of types 6, 5 and 4.
	 */
	@Resource
	private BookPackService bookPackService;
	
	/**
	 * Lists the book items inside a pack so their book ids can be joined into a comma list.
	 */
	@Resource
	private BookItemService bookItemService;
	
	/**
	 * Search value applies only when type is given: type 0 filters by title, and type 1 filters by
	 * id only if the value is all digits, so type 1 with "42" filters id 42 while "4a" applies no
	 * filter.
	 */
	@RequestMapping("/list")
    public String popupPagelist(HttpServletRequest request, Model model,
    		@RequestParam(required = false) Integer type,
    		@RequestParam(required = false) String value,
    		@RequestParam(required = false, defaultValue = "20") int pageSize,
            @RequestParam(required = false, defaultValue = "1") int currentPage) {
    	UserVOOld userVO = this.getUserVO(request);
        // A visitor who is not logged in, or a logged-in user who is not staff, gets the 403 view
        // name instead of the list.
        if (!this.isLogin(request) || !userVO.isStaff()) {
        	return EnumErrorCode.ERROR_403.getValue();
        }
        
        Award award = new Award();
        
        if(type!=null && StringUtils.isNotBlank(value)){
        	if(type == 0){
        		award.setTitle(value);
        	}
        	
        	if(type==1 && StringUtils.isNumeric(value)){
        		award.setId(Integer.parseInt(value));
        	}
        }
        
        ResultFilter<Award> list = awardGrantService.getLists(award, pageSize, currentPage);
        
        // Statuses are recalculated in memory for display only; the handler puts the list in the
        // model and saves nothing.
        for(Award award2 : list.getItems()){
        	freshAwardStatus(award2);
        }
        
        model.addAttribute("value", value);
        model.addAttribute("type", type);
        model.addAttribute("list", list);
        return "/manage/award/list";
	}
	
	/**
	 * The view depends on type: type 1 or lower gets detail2 plus every form dictionary, and
	 * anything higher gets the plain detail view with only the award types.
	 */
	@RequestMapping("/detail")
    public String awardPageDetail(HttpServletRequest request, Model model,
    		@RequestParam(required=true) Integer id,
    		@RequestParam(required=true) Integer type) {
		
		Award award = awardGrantService.getObjById(id);
		// An id with no award fails here before any model data is built.
		Assert.notNull(award);
		model.addAttribute("award", award);
		model.addAttribute("type", type);
		
		//奖励细节
		List<AwardVo> avs = (List<AwardVo>)JSONUtils.json2Collections(award.getAwardDetail(),ArrayList.class,AwardVo.class);
		model.addAttribute("awardDetail", avs);
		
		//设置发送对象
		Dictionary dictSendUser = dictionaryService.getByKeyAndVal("app.popup.appear.user", award.getSendUser());
		if(dictSendUser != null){
			model.addAttribute("sendUser", dictSendUser.getDes());
			
    		if(award.getSendUser() == 3){
    			model.addAttribute("sendUsers", award.getAwardUsers());
    		}
    	}

    	// Awards saved through the add handler always have grant way 1, so their pop-up is
    	// expected to exist and is looked up with relate type 1, the same value the add handler
    	// writes.
    	if(award.getGrantWay() == 1){
    		PopUp popUp = this.popUpService.getPopupByRealteId(1, id);
    		Assert.notNull(popUp);
    		
    		model.addAttribute("obj", popUp);
    		
    		//显示的位置
    		Dictionary dict = dictionaryService.getByKeyAndVal("app.popup.appear.page", popUp.getLocation());
			if (dict != null)
				model.addAttribute("locationPage",dict.getDes());
			
			//跳转的类型： 
			Dictionary dictTurType = dictionaryService.getByKeyAndVal("manage.pop.skipType", popUp.getTurnPage());
			if (dictTurType != null){
				model.addAttribute("turnType", dictTurType.getDes());
				
				// Turn page 1 names an in-app target, shown by finding the child skip-type entry
				// whose value equals turType and whose alias equals turUrl; turn page 2 shows
				// turUrl itself as the target.
				if(popUp.getTurnPage() == 1){
					Dictionary dictTurnPage = null;
					
					List<Dictionary> skipTypesChild = dictionaryService.listByKey("manage.pop.skipType.child");
					for(Dictionary dictionary : skipTypesChild){
						if(dictionary.getVal() == popUp.getTurType() && dictionary.getAlias().equals(popUp.getTurUrl())){
							dictTurnPage = dictionary;
							break;
						}
					}
					// No matching child entry leaves the target text empty rather than null.
					model.addAttribute("turnPage", dictTurnPage==null?"":dictTurnPage.getDes());
				}else if(popUp.getTurnPage() == 2){
					model.addAttribute("turnPage", popUp.getTurUrl());
				}
			}
			
			//显示的次数
			model.addAttribute("showCounts",EnumPopUpShow.getEnum(popUp.getShowCounts()).getDesc());
    	}
		
		// Runs after the dictionary lookups, so those used the stored status and the view sees the
		// computed one.
		freshAwardStatus(award);
		
		if(type!=null && type<=1){
			loadDictAndEnum(model);
			return "/manage/award/detail2";
		}
		
		model.addAttribute("awardType", EnumAwardType.values());
		return "/manage/award/detail";
	}
	
	/**
	 * Overload of popupPagelist that opens an empty award form; it takes no id and preloads
	 * nothing.
	 */
	@RequestMapping(value="/toadd",method={RequestMethod.POST,RequestMethod.GET})
    public String popupPagelist(HttpServletRequest request, Model m){
		
		loadDictAndEnum(m);
		
		return "/manage/award/edit";
	}
	
	/**
	 * Fills everything the award form and detail2 need: award types, pop-up weights, show counts,
	 * client type, and the dictionary lists for pages, skip types and their children, send users
	 * and Android markets.
	 */
	private void loadDictAndEnum(Model m){
		m.addAttribute("awardType", EnumAwardType.values());
		m.addAttribute("weights", EnumPopUpWeight.values());
		
		List<Dictionary> apparePage =this.dictionaryService.listByKey("app.popup.appear.page");
		m.addAttribute("apparePage", apparePage);
		List<Dictionary> skipTypes = this.dictionaryService.listByKey("manage.pop.skipType");
		List<Dictionary> skipTypesChild = this.dictionaryService.listByKey("manage.pop.skipType.child");
		m.addAttribute("skipTypes", skipTypes);
		m.addAttribute("skipTypesChild", skipTypesChild);
		List<Dictionary> popUsers = this.dictionaryService.listByKey("app.popup.appear.user");
		m.addAttribute("popUser", popUsers);
		m.addAttribute("showType", EnumPopUpShow.values());
		List<Dictionary> markets = this.dictionaryService.listByKey("manage.push.market.android");
        m.addAttribute("markets", markets);
        m.addAttribute("clientType", EnumIphoneMessageType.CLIENT);
	}
	
	/**
	 * Saves a single award and its pop-up in one request. With no id both are new; with an id and
	 * addType -1 the loaded records get id 0 and are added as copies; with an id and any other
	 * addType both are updated, the pop-up being loaded by popId. Any failure is rethrown as a
	 * RuntimeException after the award may already be written.
	 */
	@RequestMapping(value="/add",method={RequestMethod.POST,RequestMethod.GET})
	public String addPopup(HttpServletRequest request,Model m,
			Boolean publish,
			Integer id,
			MultipartFile file,
			Integer addType,
			@RequestParam(required = false, defaultValue = "") String title,
			@RequestParam(required = false, defaultValue = "") String beginTime,
			@RequestParam(required = false, defaultValue = "") String endTime,
			@RequestParam(required = false, defaultValue = "0")int location,
			@RequestParam(required = false, defaultValue = "0")String turnType,
			@RequestParam(required = false, defaultValue = "0") String[] awardType,
            @RequestParam(required = false, defaultValue = "0") String[] awardNumber,
            @RequestParam(required = false, defaultValue = "0") String[] activityDay,
			@RequestParam(required = false, defaultValue = "") String[] channel,
            @RequestParam(required = false, defaultValue = "0") int popUser,
            @RequestParam(required = false, defaultValue = "0") int popId,
			@RequestParam(required = false, defaultValue = "") String userId,
			@RequestParam(required = false, defaultValue = "") String url,
			@RequestParam(required = false, defaultValue = "0") String turnPage,
            @RequestParam(required = false, defaultValue = "0") int showType,
            @RequestParam(required = false, defaultValue = "false") boolean needlogin,
            @RequestParam(required = false, defaultValue = "") String[] clientType,
            @RequestParam(required = false, defaultValue = "") String popTitle,
            @RequestParam(required = false, defaultValue = "0") int weight,
            @RequestParam(required = false, defaultValue = "3") int site) {
		
		try {
			Date bTime = DateUtils.parse(beginTime);
			Date eTime = DateUtils.parse(endTime);
			
			//app store渠道
			String channels = ArrayUtils.toString(channel);
			
			// If any client type contains "all", the channel list is cleared so no app store is
			// stored.
			if (null != clientType && !"".equals(clientType) 
					&& ArrayUtils.toString(clientType).indexOf("all") >= 0) 
				channels = "";
			
			channels = "".equals(channels) ? "" : channels.substring(1, channels.length() - 1);
			
			String object2Json = "";
			if(null != awardType && null != awardNumber && null != activityDay) {
				List<AwardVo> awardVoList = new ArrayList<AwardVo>();
				// The type array decides the row count, but number and day are read at position
				// type minus one, so the form sends those arrays indexed by award type: type 2
				// reads awardNumber[1] and activityDay[1].
				for(int i=0;i<awardType.length;i++) {
					AwardVo av = new AwardVo();
					
					int awardTypeTemp = Integer.parseInt(awardType[i]);
					
					av.setAwardType(awardTypeTemp);
					av.setAwardNumber(awardNumber[awardTypeTemp-1]);
					av.setActivityDay(Integer.parseInt(activityDay[awardTypeTemp-1]));
					
					awardVoList.add(av);
				}
				// The award stores these rows as a JSON array, which the detail page reads back as
				// AwardVo objects.
				object2Json = JSONUtils.object2Json(awardVoList);			
			}
			
			Award award = null;
			if(id!=null && id>0){
				award = awardGrantService.getObjById(id);
			}else{
				award = new Award();
			}
			
			award.setTitle(title);
			award.setAppStore(channels);
			award.setBeginTime(bTime);
			award.setEndTime(eTime);
			// Creation time is reset on every save, updates included.
			award.setCreateTime(new Date());
			
			if(null != userId && !"".equals(userId))
				award.setAwardUsers(userId);
			award.setGrantWay(1);
			
			int publishStatus=0;
			
			// Publish sets status 1; saving a draft (addType -1) sets 0; any other save leaves the
			// loaded status as it was. The pop-up below always gets the 0 or 1 held in
			// publishStatus.
			if(publish!=null && publish){
				publishStatus = 1;
				award.setPublishStatus(publishStatus);
			}else{
				if(addType!=null && addType==-1)//保存草稿，设置为   草稿状态
					award.setPublishStatus(publishStatus);
			}
			
			award.setSendUser(popUser);
			award.setAwardDetail(object2Json);
			award.setShowCounts(showType);
			
			// The award must be stored before the pop-up because the pop-up's relateId is taken
			// from the saved award's id.
			if(id!=null && id>0){
				if(addType!=null && addType==-1){
					award.setId(0);
					award = awardGrantService.addAward(award);
				}else{
					award = awardGrantService.updateAward(award);
				}
			}else{
				award = awardGrantService.addAward(award);
			}
			
			System.out.println("award++"+award.getId()+":::"+object2Json);
			
			//关联弹窗信息
			PopUp pop = null;
			if(id!=null && id>0){
				pop = popUpService.getObjById(popId);
				
			}else{
				pop = new PopUp();
			}
			
			// Missing begin or end times fall back to the current time for the pop-up, while the
			// award keeps whatever DateUtils returned.
			pop.setSite(site);
			pop.setBeginTime(bTime==null?new Date():bTime);
			pop.setEndTime(eTime==null?new Date():eTime);
			pop.setLocation(location);
			pop.setNeedLogin(needlogin);
			pop.setPublishStatus(publishStatus);
			
			pop.setSendUser(popUser);
			pop.setShowCounts(showType);
			pop.setTitle(popTitle);
			if(null != userId && !"".equals(userId))
				pop.setPupUsers(userId);
			
			// A non-zero turnPage parameter is stored as turType with an empty URL; otherwise the
			// url parameter is kept. The pop-up's turnPage field is filled from the turnType
			// parameter.
			if(null != turnPage && !"".equals(turnPage) && !"0".equals(turnPage)){
				pop.setTurType(Integer.parseInt(turnPage));
				pop.setTurUrl("");
			}else{
				pop.setTurUrl(url);
			}
			
			pop.setTurnPage(Integer.parseInt(turnType));
			pop.setWeight(weight);
			pop.setCreateTime(new Date());
			// Relate type 1 together with the award id is the pair that the detail and stop
			// handlers use to find this pop-up again.
			pop.setRelateType(1);
			pop.setRelateId(award.getId());
			pop.setAppStore(channels);
			
			if(id!=null && id>0){
				if(addType!=null && addType==-1){
					pop.setId(0);
					pop = popUpService.addPopUp(pop);
				}else
					pop = popUpService.updatePop(pop);
			}else{
				pop = popUpService.addPopUp(pop);
			}
			
			System.out.println("pop++"+pop.getId());
			
			// The image is saved against the pop-up's id, so it is attached only after the pop-up
			// has been added or updated.
			if(file!=null && file.getSize()>0){
				this.popUpService.saveImg(file, pop.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		return "redirect:/manage/award/list";
	}
	
	/**
	 * Builds the package form, giving it comma lists of the book ids in the first pack of types 6,
	 * 5 and 4, e.g. items with book ids 10 and 11 give "10,11".
	 */
	@RequestMapping(value="/package/toadd",method=RequestMethod.GET)
    public String addPackageAward(HttpServletRequest request, Model m){
		m.addAttribute("awardType", EnumAwardType.values());
		m.addAttribute("weights", EnumPopUpWeight.values());
		List<Dictionary> popUsers = this.dictionaryService.listByKey("app.popup.appear.user");
		m.addAttribute("popUser", popUsers);
		List<Dictionary> markets = this.dictionaryService.listByKey("manage.push.market.android");
        m.addAttribute("markets", markets);
        
        m.addAttribute("awardSite", EnumAwardSiteType.values());
        
        //书包
        String maleBookIds = "";
        List<BookPack> maleBooks = this.bookPackService.findByType(6);
        List<BookItem> bookItems = this.bookItemService.findBookListBySid(maleBooks.get(0).getId());
        if(null != bookItems) {
        	for(BookItem bi : bookItems) {
        		maleBookIds += bi.getBookItemID().getBookId()+",";
        	}
        	// The trailing comma is cut only when at least one id was added.
        	if(!"".equals(maleBookIds)) 
        		maleBookIds = maleBookIds.substring(0, maleBookIds.length()-1);
        }
        
        String femaleBookIds = "";
        List<BookPack> femaleBooks = this.bookPackService.findByType(5);
        List<BookItem> femaleItems = this.bookItemService.findBookListBySid(femaleBooks.get(0).getId());
        if(null != femaleItems) {
        	for(BookItem bi : femaleItems) {
        		femaleBookIds += bi.getBookItemID().getBookId()+",";
        	}
        	if(!"".equals(femaleBookIds)) 
        		femaleBookIds = femaleBookIds.substring(0, femaleBookIds.length()-1);
        }
        
        String bothBookIds = "";
        List<BookPack> bothBooks = this.bookPackService.findByType(4);
        List<BookItem> bothItems = this.bookItemService.findBookListBySid(bothBooks.get(0).getId());
        if(null != bothItems) {
        	for(BookItem bi : bothItems) {
        		bothBookIds += bi.getBookItemID().getBookId()+",";
        	}
        	if(!"".equals(bothBookIds)) 
        		bothBookIds = bothBookIds.substring(0, bothBookIds.length()-1);
        }
        
        m.addAttribute("maleBookIds",maleBookIds);
        m.addAttribute("femaleBookIds",femaleBookIds);
        m.addAttribute("bothBookIds",bothBookIds);
		return "/manage/award/edit_package";
	}
	
	/**
	 * Shows one award package; type 2 or lower selects package_detail2 and higher values select
	 * package_detail.
	 */
	@RequestMapping(value="/package/detail",method={RequestMethod.POST,RequestMethod.GET})
	 public String packAgeDetail(HttpServletRequest request,Model m,
			 @RequestParam(required=true)Integer id,
			 @RequestParam(required=true)Integer type){
		
		AwardPackage awardPackage = awardGrantService.getAwardPackage(id);
		
		m.addAttribute("awardType", EnumAwardType.values());
		m.addAttribute("awardSite", EnumAwardSiteType.values());
		m.addAttribute("weights", EnumPopUpWeight.values());
		
		List<Dictionary> popUsers = this.dictionaryService.listByKey("app.popup.appear.user");
		m.addAttribute("popUser", popUsers);
		List<Dictionary> markets = this.dictionaryService.listByKey("manage.push.market.android");
        m.addAttribute("markets", markets);
        
        m.addAttribute("obj",awardPackage);
		
		
		String awardDetail = awardPackage.getAwardDetail();
		// Turns the stored JSON back into the per-gender and per-day groups written by the package
		// add handler.
		List<AwardPackageVo> finalList = (List<AwardPackageVo>)JSONUtils.json2Collections(awardDetail, ArrayList.class,AwardPackageVo.class);
		m.addAttribute("finalList",finalList);
		
		m.addAttribute("type", type);
		
		// Runs after the package was put in the model, so the page sees the computed status on the
		// same object.
		freshAwardPackageStatus(awardPackage);
		
		if(type!=null && type<=2){
			return "/manage/award/package_detail2";
		}
		
		return "/manage/award/package_detail";
	 }
	
	/**
	 * Same access check and title or numeric-id filter as the award list, applied to award
	 * packages.
	 */
	@RequestMapping("/package/list")
    public String packageList(HttpServletRequest request, Model model,
    		@RequestParam(required = false) Integer type,
    		@RequestParam(required = false) String value,
    		@RequestParam(required = false, defaultValue = "20") int pageSize,
            @RequestParam(required = false, defaultValue = "1") int currentPage) {
    	UserVOOld userVO = this.getUserVO(request);
        if (!this.isLogin(request) || !userVO.isStaff()) {
        	return EnumErrorCode.ERROR_403.getValue();
        }
        
        AwardPackage award = new AwardPackage();
        
        if(type!=null && StringUtils.isNotBlank(value)){
        	if(type == 0){
        		award.setTitle(value);
        	}
        	
        	if(type==1 && StringUtils.isNumeric(value)){
        		award.setId(Integer.parseInt(value));
        	}
        }
        
        ResultFilter<AwardPackage> list = awardGrantService.getPackLists(award, pageSize, currentPage);
        for(AwardPackage awardPackage : list.getItems()){
        	freshAwardPackageStatus(awardPackage);
        }
        model.addAttribute("value", value);
        model.addAttribute("type", type);
        model.addAttribute("list", list);
        return "/manage/award/list_package";
	}
	
	@RequestMapping(value="/package/add",method={RequestMethod.POST,RequestMethod.GET})
	public String addPackageAward(HttpServletRequest request,Model m,
			Boolean publish,
			Integer id,
			Integer addType,
			@RequestParam(required = false, defaultValue = "") String title,
			@RequestParam(required = false, defaultValue = "") String beginTime,
			@RequestParam(required = false, defaultValue = "") String endTime,
			@RequestParam(required = false, defaultValue = "") String[] awardManType,
            @RequestParam(required = false, defaultValue = "") String[] awardManNumber,
            @RequestParam(required = false, defaultValue = "") String[] awardManDate,
            @RequestParam(required = false, defaultValue = "") String[] awardGirlType,
            @RequestParam(required = false, defaultValue = "") String[] awardGirlNumber,
            @RequestParam(required = false, defaultValue = "") String[] awardGirlDate,
            @RequestParam(required = false, defaultValue = "") String[] awardSecType,
            @RequestParam(required = false, defaultValue = "") String[] awardSecNumber,
            @RequestParam(required = false, defaultValue = "") String[] awardSecDate,
            @RequestParam(required = false, defaultValue = "") String[] channel,
            @RequestParam(required = false, defaultValue = "") String[] clientType,
            @RequestParam(required = false, defaultValue = "0") int popUser,
            @RequestParam(required = false, defaultValue = "0") int site,
			@RequestParam(required = false, defaultValue = "") String userId,
			@RequestParam(required = false, defaultValue = "") String[] seriesType,
            @RequestParam(required = false, defaultValue = "") String[] seriesNumber,
            @RequestParam(required = false, defaultValue = "") String[] seriesDate) {
		List<AwardPackageVo> finalList = new ArrayList<AwardPackageVo>();
		try {
			Date bTime = DateUtils.parse(beginTime);
			Date eTime = DateUtils.parse(endTime);
			
			//app store渠道
			String channels = ArrayUtils.toString(channel);
			
			if (null != clientType && !"".equals(clientType) 
					&& ArrayUtils.toString(clientType).indexOf("all") >= 0) 
				channels = "";
			
			channels = "".equals(channels) ? "" : channels.substring(1, channels.length() - 1);
			
			String object2Json = "";
			//男生
			if(null != awardManType && null != awardManNumber && null != awardManDate) {
				List<AwardVo> awardVoList = new ArrayList<AwardVo>();
				AwardPackageVo apv = new AwardPackageVo();
				// Each row's type, number and activity day come from the same index; a non-numeric
				// type or day aborts the whole save through the catch below.
				for(int i=0;i<awardManType.length;i++) {
					AwardVo av = new AwardVo();
					av.setAwardType(Integer.parseInt(awardManType[i]));
					av.setAwardNumber(awardManNumber[i]);
					av.setActivityDay(Integer.parseInt(awardManDate[i]));
					awardVoList.add(av);
				}
				apv.setList(awardVoList);
				apv.setDate(1);
				apv.setGender(1);
				finalList.add(apv);
			}
			
			//女生
			if(null != awardGirlType && null != awardGirlNumber && null != awardGirlDate) {
				List<AwardVo> awardVoList = new ArrayList<AwardVo>();
				AwardPackageVo apv = new AwardPackageVo();
				for(int i=0;i<awardGirlType.length;i++) {
					AwardVo av = new AwardVo();
					av.setAwardType(Integer.parseInt(awardGirlType[i]));
					av.setAwardNumber(awardGirlNumber[i]);
					av.setActivityDay(Integer.parseInt(awardGirlDate[i]));
					awardVoList.add(av);
				}
				apv.setList(awardVoList);
				apv.setDate(1);
				apv.setGender(2);
				finalList.add(apv);
			}
			
			//两性
			if(null != awardSecType && null != awardSecNumber && null != awardSecDate) {
				List<AwardVo> awardVoList = new ArrayList<AwardVo>();
				AwardPackageVo apv = new AwardPackageVo();
				for(int i=0;i<awardSecType.length;i++) {
					AwardVo av = new AwardVo();
					av.setAwardType(Integer.parseInt(awardSecType[i]));
					av.setAwardNumber(awardSecNumber[i]);
					av.setActivityDay(Integer.parseInt(awardSecDate[i]));
					awardVoList.add(av);
				}
				apv.setList(awardVoList);
				apv.setDate(1);
				apv.setGender(3);
				finalList.add(apv);
			}
			
			//连续奖励，从第2天起每天一项
			if(null != seriesType && null != seriesNumber && null != seriesDate) {
				List<AwardVo> awardVoList = null;
				for(int i=0;i<seriesType.length;i++) {
					awardVoList = new ArrayList<AwardVo>();
					AwardPackageVo apv = new AwardPackageVo();
					AwardVo av = new AwardVo();
					System.out.println("seriesType::"+i+" ::="+Integer.parseInt(seriesType[i])+":::++++=="+seriesNumber[i]);
					av.setAwardType(Integer.parseInt(seriesType[i]));
					av.setAwardNumber(seriesNumber[i]);
					av.setActivityDay(Integer.parseInt(seriesDate[i]));
					awardVoList.add(av);
					apv.setDate(i+2);
					apv.setList(awardVoList);
					apv.setGender(3);
					finalList.add(apv);
				}
			}
			
			// All groups go into one JSON array in the order men, women, both, then series days.
			object2Json = JSONUtils.object2Json(finalList);			
			System.out.println(object2Json);
			
			AwardPackage awardPackage = null;
			if(id!=null && id>0){
				awardPackage = awardGrantService.getAwardPackage(id);
			}else{
				awardPackage = new AwardPackage();
			}
			awardPackage.setTitle(title);
			awardPackage.setAppStore(channels);
			awardPackage.setBeginTime(bTime);
			awardPackage.setEndTime(eTime);
			// Creation time is overwritten on updates too, as in the single-award save.
			awardPackage.setCreateTime(new Date());
			awardPackage.setAwardDetail(object2Json);
			
			int publishStatus=0;			
			// Same status rule as the award save: publish gives 1, a draft gives 0, and other
			// saves keep the loaded value.
			if(publish!=null && publish){
				publishStatus = 1;
				awardPackage.setPublishStatus(publishStatus);
			}else{
				if(addType!=null && addType==-1)//保存草稿，设置为   草稿状态
					awardPackage.setPublishStatus(publishStatus);
			}
			
			awardPackage.setSendUser(popUser);
			if(null != userId && !"".equals(userId))
				awardPackage.setSendUsers(userId);
			awardPackage.setSite(site);
			
			// With an id and addType -1 the loaded package is given id 0 and added as a copy; with
			// an id alone it is updated.
			if(id!=null && id>0){
				if(addType!=null && addType==-1){
					awardPackage.setId(0);
					awardGrantService.addAwardPackage(awardPackage);
				}else{
					awardGrantService.updateAwardPackage(awardPackage);
				}
			}else{
				awardGrantService.addAwardPackage(awardPackage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		return "redirect:/manage/award/package/list";
	}
	
	/**
	 * JSON result codes: 1 means no such award, 3 means the status is above 2, 0 means an
	 * exception; otherwise result is true.
	 */
	@RequestMapping(value="/stop",method=RequestMethod.POST)
    @ResponseBody
    public Object stopAward(int id) {
    	
    	Map<String,Object> map = new HashMap<String,Object>();
    	try {
    		Award award = this.awardGrantService.getObjById(id);
    		if(award == null){
    			map.put("result", false);
        		map.put("code", 1);
    		}else{
    			// Only stored status 0, 1 or 2 can be suspended; higher stored values are refused
    			// with code 3.
    			if(award.getPublishStatus()>2){
    				map.put("result", false);
    				map.put("code", 3);
    			}else{
    				Date date = new Date();
	    			//设置奖励  暂停时间
	    			award.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
	    			award.setStopTime(date);
	    			this.awardGrantService.updateAward(award);
	    			
	    			// Without a linked pop-up the award is still suspended and the call still
	    			// reports success.
	    			PopUp popUp = this.popUpService.getPopupByRealteId(1, id);
	    			if(popUp!=null){
	    				popUp.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
	    				popUp.setStopTime(date);
	    				this.popUpService.updatePop(popUp);
	    			}
	    			
	    			map.put("result", true);
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		map.put("result", false);
    		map.put("code", 0);
    	}
    	
        return map;
    }
	
	/**
	 * Same result codes as stopAward, applied to a package; packages have no pop-up to suspend.
	 */
	@RequestMapping(value="package/stop",method=RequestMethod.POST)
    @ResponseBody
    public Object stopAwardPackage(int id) {
    	
    	Map<String,Object> map = new HashMap<String,Object>();
    	try {
    		AwardPackage award = this.awardGrantService.getAwardPackage(id);
    		if(award == null){
    			map.put("result", false);
        		map.put("code", 1);
    		}else{
    			// Stored status above 2 is refused with code 3; 0, 1 and 2 are set to SUSPEND.
    			if(award.getPublishStatus()>2){
    				map.put("result", false);
    				map.put("code", 3);
    			}else{
    				Date date = new Date();
	    			//设置奖励  暂停时间
	    			award.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
	    			award.setStopTime(date);
	    			this.awardGrantService.updateAwardPackage(award);
	    			map.put("result", true);
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		map.put("result", false);
    		map.put("code", 0);
    	}
    	
        return map;
    }
	
	//0:草稿； 1:(未开始；进行中；已结束)； 2:暂停
	private void freshAwardStatus(Award award) {
		Date now = new Date();
    	Date begin = award.getBeginTime();
    	Date end = award.getEndTime();
    	
    	switch (award.getPublishStatus()) {
    	case 0://未发布  未发布中包含未开始
			// A draft with no begin time is left as a draft.
			if(begin != null && begin.before(now)){///变更为暂停（原因：开始时间已过，没有发布）
				award.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
				// The stop time shown is the begin time, the point at which the draft is treated
				// as lapsed.
				award.setStopTime(award.getBeginTime());
			}
			break;
		case 1://已发布       1,2包含 进行中，已经结束
			if(begin.before(now))//开始时间在当前时间之前  ---》进行中
				award.setPublishStatus(EnumPopUpStatus.IN_PROCEED.getValue());
			if(end.before(now))//结束时间在当前时间之前  ----》已经结束
				award.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
			break;
		case 2://暂停发布
			// A suspended award whose end time has passed is shown as finished; one still inside
			// its window stays suspended.
			if(end.before(now))//结束时间在当前时间之前  ---》已经结束
				award.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies the same status rules as freshAwardStatus to a package, so both list views show
	 * statuses worked out the same way.
	 */
	private void freshAwardPackageStatus(AwardPackage awardPackage) {
		Date now = new Date();
    	Date begin = awardPackage.getBeginTime();
    	Date end = awardPackage.getEndTime();
    	
    	switch (awardPackage.getPublishStatus()) {
    	case 0://未发布  未发布中包含未开始
			// As for awards, a package draft whose begin time has passed is shown as suspended
			// from that begin time, and a draft with no begin time stays a draft.
			if(begin != null && begin.before(now)){///变更为暂停（原因：开始时间已过，没有发布）
				awardPackage.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
				awardPackage.setStopTime(awardPackage.getBeginTime());
			}
			break;
		case 1://已发布       1,2包含 进行中，已经结束
			// Checked in order like awards, so a package past its end ends as FINISH even though
			// the first check set IN_PROCEED.
			if(begin.before(now))//开始时间在当前时间之前  ---》进行中
				awardPackage.setPublishStatus(EnumPopUpStatus.IN_PROCEED.getValue());
			if(end.before(now))//结束时间在当前时间之前  ----》已经结束
				awardPackage.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
			break;
		case 2://暂停发布
			if(end.before(now))//结束时间在当前时间之前  ---》已经结束
				awardPackage.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
			break;
		default:
			break;
		}
	}
}
