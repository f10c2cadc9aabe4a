/*
 * Admin pages for client feedback messages: a paged list filtered by type, answered state and date
 * range, an Excel export using the same filters without paging, a detail page listing messages for
 * an id, a form that posts a SYSTEM-type reply and links it to the question, and a mark-answered
 * action. Each handler delegates to the message service, then returns a view name, writes the file
 * or redirects.
 */
package com.ixletor.legion.mobile.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneMessageType;
import com.ixletor.legion.mobile.android.entity.IphoneMessageV1;
import com.ixletor.legion.mobile.service.IIphoneMessageService;
import com.ixletor.legion.open.utils.ExportExcel;
import com.ixletor.legion.open.web.BinderController;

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

@Controller
@RequestMapping("/manage/iphone/message")
public class IphoneMessageController extends BinderController {
	@Resource
	private IIphoneMessageService iphoneMessageService;
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public String listMessage(String answer,
			@RequestParam(required=false,defaultValue="1") int page,
			@RequestParam(required=false,defaultValue="6") int type, 
			Date startDate, Date endDate, HttpServletRequest request, Model model) {
		// The raw filter values go onto the model before any parsing.
		model.addAttribute("qType",type);
		model.addAttribute("qAnswer",answer);
		model.addAttribute("startDate",startDate);
		model.addAttribute("endDate",endDate);
		
		// answer works as a three-way filter: null or empty means no filter, otherwise
		// parseBoolean gives true only for "true" in any letter case, so "yes" counts as false.
		Boolean isAnswer = null;
		if(answer!=null && !"".equals(answer)){
			isAnswer = Boolean.parseBoolean(answer);
		}
		
		ResultFilter<IphoneMessageV1> messageRF = iphoneMessageService
				.listIphoneMessage(EnumIphoneMessageType.getEnum(type),
						isAnswer, startDate, endDate, 30, page);
		model.addAttribute("messageRF", messageRF);
		model.addAttribute("messageTypes", EnumIphoneMessageType.values());
		return "/manage/iphone/message/list";
	}
	
	@RequestMapping(value = "/exportExcel", method = RequestMethod.GET)
	public void exportExcel(
			@RequestParam(required=false,defaultValue=("false")) String answer,
			@RequestParam(required=false,defaultValue="1") int page,
			@RequestParam(required=false,defaultValue="1") int type, 
			Date startDate,Date endDate,
			HttpServletResponse response) {
		Boolean isAnswer = null;
		if(answer!=null && !"".equals(answer)){
			isAnswer = Boolean.parseBoolean(answer);
		}
		
		List<IphoneMessageV1> iphoneMessageList = iphoneMessageService.getIphoneMessageList(
				EnumIphoneMessageType.getEnum(type),isAnswer, startDate, endDate);
		for (IphoneMessageV1 msg : iphoneMessageList) {
			// The description fields are filled in so the typeDesc and answerDesc keys below
			// resolve; the answer text is "是" or "否".
			msg.setTypeDesc(EnumIphoneMessageType.getEnum(msg.getType()).getDesc());
			msg.setAnswerDesc(msg.isAnswer()?"是":"否");
		}
		String[] title = new String[]{"ID","UUID","类型","时间","反馈内容","是否回答","客户端版本"};
		// Keys line up with titles by position, so both arrays must stay the same length and
		// order.
		String[] key = new String[]{"id","uuid","typeDesc","createTime","content","answerDesc","appVersion"};
		
		ExportExcel.exportExcel("客户端意见反馈excel.xls", title, key, iphoneMessageList, response);
	}
	
	@RequestMapping(value="/detail",method=RequestMethod.GET)
	public String messagedetail(String uuid,@RequestParam(required=false,defaultValue="0") int messageId,
			@RequestParam(required=false,defaultValue="4") byte type, 
			@RequestParam(required=false,defaultValue="false") boolean answer,	
			HttpServletRequest request,Model model){
		List<IphoneMessageV1> list = iphoneMessageService.listIphoneMessage(messageId);
		model.addAttribute("list", list);
		// The model's messageId comes from the first returned message, or 0 when the list is null
		// or empty, not from the request parameter.
		model.addAttribute("messageId", list == null || list.isEmpty() ? 0 : list.get(0).getId());
		model.addAttribute("type", EnumIphoneMessageType.getEnum(type));
		model.addAttribute("answer", answer);
		return "/manage/iphone/message/detail";
	}
	
	@RequestMapping(value="/detail",method=RequestMethod.POST)
	public String messagedetail(String uuid,String content,HttpServletRequest request
			, Model model, @RequestParam(required=false,defaultValue="") String messageId){
		// The reply is created before messageId is checked, so with a blank messageId it is still
		// saved but is not linked to a question.
		IphoneMessageV1 iphoneMessageV1 = iphoneMessageService.addIphoneMessage(uuid, content, "",
				EnumIphoneMessageType.SYSTEM);
		if(null != messageId && !"".equals(messageId) && iphoneMessageV1 != null){
			// A non-numeric messageId makes Integer.parseInt throw NumberFormatException, after
			// the reply has already been added.
			iphoneMessageService.setAnswered(Integer.parseInt(messageId));
			iphoneMessageV1.setQuestionId(Integer.parseInt(messageId));
			iphoneMessageService.updateMessage(iphoneMessageV1);
		}
		// The redirect carries the raw messageId string, which is empty when none was posted.
		return "redirect:/manage/iphone/message/detail?messageId=" + messageId;
	}
	
	@RequestMapping(value="/answered",method=RequestMethod.GET)
	public String answered(int messageId,HttpServletRequest request,Model model){
		// Marks the message answered, then redirects to the list with no filters.
		iphoneMessageService.setAnswered(messageId);
		return "redirect:/manage/iphone/message";
	}
}
