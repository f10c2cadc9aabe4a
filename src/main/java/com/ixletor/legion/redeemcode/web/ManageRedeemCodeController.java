/*
 * Admin pages for redeem codes under /manage/redeemCode. The list and detail handlers load records
 * through the service, then recompute each record's publish status from its begin and end times in
 * memory before rendering. The add handler creates, copies or updates a record from form fields;
 * it saves once so the record gets an id, then saves again to store a generated code. Stop answers
 * with a map of result fields, and delete marks the record deleted and forwards back to the list.
 * The list, add-form and detail pages also put the award site and award type enums in the model.
 */
package com.ixletor.legion.redeemcode.web;

import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.award.entity.AwardVo;
import com.ixletor.legion.award.enums.EnumAwardSiteType;
import com.ixletor.legion.award.enums.EnumAwardType;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;
import com.ixletor.legion.redeemcode.entity.RedeemCode;
import com.ixletor.legion.redeemcode.service.IRedeemCodeService;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 * 
 * 
 * 兑换码控制器
 *
 */
@Controller
@RequestMapping("/manage/redeemCode")
public class ManageRedeemCodeController {

	private final static Logger LOGGER = LoggerFactory
			.getLogger(ManageRedeemCodeController.class);

	@Resource
	private IRedeemCodeService redeemCodeService;
	@Resource
	private IBookService bookService;

	@RequestMapping("list")
	public String getListForIndexPage(
			@RequestParam(required = false) String value,
			@RequestParam(required = false) Integer publishStatus,
			@RequestParam(required = false) Integer exchangeSite,
			@RequestParam(required = false) Integer usingSite,
			@RequestParam(required = false, defaultValue = "20") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int currentPage,
			HttpServletResponse response, HttpServletRequest request, Model model) {
		
		RedeemCode redeemCode = new RedeemCode();
		// A numeric search value is treated as an id and anything else as a name prefix, so "123"
		// searches by id and "abc" by name.
		if(StringUtils.isNotBlank(value)){
			redeemCode = new RedeemCode();
			if (StringUtils.isNumeric(value)) {
				redeemCode.setId(Integer.parseInt(value));
			} else {
				redeemCode.setName(value);
			}
		}
		
		redeemCode.setExchangeSite(exchangeSite);
		redeemCode.setUsingSite(usingSite);
		// -1 means no status filter and is dropped here; the service also ignores negative values.
		if (publishStatus != null && publishStatus != -1) {
			redeemCode.setPublishStatus(publishStatus);
		}

		ResultFilter<RedeemCode> list = redeemCodeService.getLists(redeemCode,
				pageSize, currentPage);

		model.addAttribute("list", list);
		// The loop changes the same items the model already holds, so the view sees the recomputed
		// status; nothing here saves that change.
		if(list.getItems()!=null){
			for(RedeemCode item:list.getItems()){
				freshPublishStatus(item);
			}
		}

		model.addAttribute("exchangeSite", exchangeSite);
		model.addAttribute("usingSite", usingSite);
		model.addAttribute("value", value);
		model.addAttribute("publishStatus", publishStatus);
		model.addAttribute("currentPage", currentPage);
		model.addAttribute("popStatus", EnumPopUpStatus.values());
		loadDictAndEnum(model);

		return "/manage/redeemCode/list";
	}

	@RequestMapping("/toadd")
	public String addOpenScreamPage(HttpServletRequest request, Model model) {

		loadDictAndEnum(model);

		return "/manage/redeemCode/edit";
	}

	/**
	 * Puts every award site and award type enum value into the model for the views.
	 */
	private void loadDictAndEnum(Model model) {

		EnumAwardSiteType[] sites = EnumAwardSiteType.values();
		model.addAttribute("sites", sites);
		
		EnumAwardType[] awardTypes =EnumAwardType.values();
		model.addAttribute("awardTypes", awardTypes);
	}

	@RequestMapping("/detail")
	public String appRedeemCode(HttpServletRequest request, Model model,
			@RequestParam(required = true) Integer id,@RequestParam(required = true) Integer type) {

		RedeemCode redeemCode = redeemCodeService.getObjectById(id);
		// Assert.notNull throws IllegalArgumentException when no record has this id.
		Assert.notNull(redeemCode);
		model.addAttribute("obj", redeemCode);
		model.addAttribute("type", type);
		freshPublishStatus(redeemCode);

		loadDictAndEnum(model);

		// The stored award JSON is turned back into a list of AwardVo for display.
		model.addAttribute("awardDetail", 
				JSONUtils.json2Collections(redeemCode.getAward(),List.class,AwardVo.class));
		// A type of 3 or more opens the detail view; smaller values open the edit form that the
		// add page also uses.
		if (type >= 3) {
			return "/manage/redeemCode/detail";
		} else {
			return "/manage/redeemCode/edit";
		}
	}

	/**
	 * With id > 0 and addType -1 an existing code is copied as a new record. With id > 0
	 * otherwise, the record is updated. With no id, a new record is created. Any exception is
	 * logged and rethrown, so the redirect happens only after a successful save.
	 */
	@RequestMapping(value = "/add", method = { RequestMethod.POST, RequestMethod.GET })
	public String addRedeemCode(HttpServletRequest request,  Integer id,Boolean publish ,Integer addType,
			@RequestParam(required = false, defaultValue = "") String name,
			@RequestParam(required = true) Integer objType,
			@RequestParam(required = true) Integer exchangeSite,
			@RequestParam(required = true) Integer usingSite,
			@RequestParam(required = true) Integer maxCount,
			@RequestParam(required = true) Integer singleCount,
			@RequestParam(required = true) String beginTime,
			@RequestParam(required = true) String endTime,
			@RequestParam(required = true) Integer[] awardType,
			@RequestParam(required = true) String[] awardNumber,
			@RequestParam(required = true) Integer[] activityDay) {

		try {

			// A parse error lands in the catch block below and fails the request.
			Date bTime =DateUtils.parse(beginTime);
			Date eTime =DateUtils.parse(endTime);
			
			RedeemCode redeemCode =null;
			Date now =new Date();
			if(id!=null&&id>0){
				
				redeemCode = redeemCodeService.getObjectById(id);
				
				if(addType!=null&&addType==-1){//新增
					
					// Clearing the id, code and stop time makes the later save insert a new
					// record, and for type 1 it lets a fresh code be generated.
					redeemCode.setId(null);
					redeemCode.setCreateTime(now);
					redeemCode.setStopTime(null);
					redeemCode.setUpdateTime(null);
					redeemCode.setCode(null);
					redeemCode.setPublishStatus(EnumPopUpStatus.NOT_PUBLISH.getValue());
				
				}else{//修改
					redeemCode.setUpdateTime(now);
					// Leaving type 1 drops the stored code after logging it. Staying at type 1
					// keeps the code, so an update never replaces an existing one.
					if(objType!=1){
						LOGGER.info("更改兑换码类型,原兑换码信息："+ redeemCode.getCode()+"("+redeemCode.getId()+")");
						redeemCode.setCode(null);
					}
				}
				
			}else {
				
				redeemCode = new RedeemCode();
				redeemCode.setCreateTime(now);
				redeemCode.setPublishStatus(EnumPopUpStatus.NOT_PUBLISH.getValue());
			}
			redeemCode.setBeginTime(bTime);
			redeemCode.setEndTime(eTime);
			redeemCode.setName(name);
			redeemCode.setDeleteStatus(0);
			// The publish flag overrides the status set above for new, copied and updated records
			// alike. Without it, an updated record keeps its status.
			if(publish!=null&&publish){
				redeemCode.setPublishStatus(EnumPopUpStatus.NOT_PROCEED.getValue());
			}
			redeemCode.setType(objType);
			redeemCode.setUsingSite(usingSite);
			redeemCode.setExchangeSite(exchangeSite);
			redeemCode.setMaxCount(maxCount);
			redeemCode.setSingleCount(singleCount);
			
			List<AwardVo> awardList =new ArrayList<AwardVo>();
			
			// awardNumber and activityDay are indexed by award type minus one, not by loop
			// position. For example, awardType {2} reads awardNumber[1] and activityDay[1], so
			// those arrays need an entry for every type up to the largest one sent.
			for(int i=0;i<awardType.length;i++){
				AwardVo awardVo =new AwardVo();
				awardVo.setAwardType(awardType[i]);
				awardVo.setAwardNumber(awardNumber[awardType[i]-1]);
				awardVo.setActivityDay(activityDay[awardType[i]-1]);
				
				awardList.add(awardVo);
			}
			redeemCode.setAward(JSONUtils.object2Json(awardList));
			
			// This save comes before code generation because the code embeds the record id, which
			// a new record only has after saving.
			redeemCode=redeemCodeService.saveOrUpdate(redeemCode);
			
			//生成统一兑换码
			if(objType==1&&redeemCode.getId()>0&&redeemCode.getCode()==null){
				// Only type 1 records get a code here. A null user id selects the LK prefix, and
				// the second save stores the code on the record.
				String code = redeemCodeService.generateRedeemCode(redeemCode,null);
				redeemCode.setCode(code);
				redeemCodeService.saveOrUpdate(redeemCode);
			}
			
		} catch (Exception e) {
			LOGGER.error("保存兑换码", e);
			throw new RuntimeException(e);
		}

		return "redirect:/manage/redeemCode/list";
	}
	
	/**
	 * Recomputes the displayed status from the clock. A stored 1 becomes IN_PROCEED once the begin
	 * time is past and FINISH once the end time is past. A stored 2 becomes FINISH once the end
	 * time is past, and other values stay as they are. It needs a non-null status, and statuses 1
	 * and 2 also need begin and end times.
	 */
	private void freshPublishStatus(RedeemCode redeemCode){
		Date now =new Date();
		Date begin =redeemCode.getBeginTime();
		Date end =redeemCode.getEndTime();
		
		switch(redeemCode.getPublishStatus()){
			case 1:
				if(begin.before(now)){
					redeemCode.setPublishStatus(EnumPopUpStatus.IN_PROCEED.getValue());
				}
				// This check runs after the begin test, so an ended code shows FINISH even though
				// its begin time has also passed.
				if(end.before(now)){
					redeemCode.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
				}
			break;
			case 2:
				if(end.before(now)){
					redeemCode.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
				}
			break;
		}
	}

	/**
	 * Returns result true after setting SUSPEND and a stop time. Otherwise it returns result false
	 * with code 1 for a missing record, code 3 for a status above 2, and code 0 for any exception.
	 */
	@RequestMapping(value = "/stop", method = RequestMethod.POST)
	@ResponseBody
	public Object stopRedeemCode(int id) {

		Map<String, Object> map = new HashMap<String, Object>();

		try {

			RedeemCode redeemCode = redeemCodeService.getObjectById(id);
			if (redeemCode == null) {
				map.put("result", false);
				map.put("code", 1);
			} else if (redeemCode.getPublishStatus() > 2) {
				map.put("result", false);
				map.put("code", 3);
			} else {

				redeemCode.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
				redeemCode.setStopTime(new Date());
				redeemCodeService.saveOrUpdate(redeemCode);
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
	 * Soft delete: sets deleteStatus -1, which the list query excludes, then forwards to the list
	 * handler, which reads its filters from the same request parameters.
	 */
	@RequestMapping("/delete")
	public String deleteRedeemCode(HttpServletRequest request, Model model,
			@RequestParam(required = true) Integer id,
			@RequestParam(required = false) String value,
			@RequestParam(required = false) Integer publishStatus,
			@RequestParam(required = false) Integer exchangeSite,
			@RequestParam(required = false) Integer usingSite,
			@RequestParam(required = false, defaultValue = "20") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int currentPage) {

		model.addAttribute("publishStatus", exchangeSite);
		model.addAttribute("pageSize", usingSite);
		model.addAttribute("publishStatus", publishStatus);
		model.addAttribute("pageSize", pageSize);
		model.addAttribute("currentPage", currentPage);
		model.addAttribute("value", value);

		RedeemCode redeemCode = redeemCodeService.getObjectById(id);
		if (redeemCode != null) {

			redeemCode.setDeleteStatus(-1);
			redeemCodeService.saveOrUpdate(redeemCode);

		}

		return "forward:/manage/redeemCode/list";
	}
}
