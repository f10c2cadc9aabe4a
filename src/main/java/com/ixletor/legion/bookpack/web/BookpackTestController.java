/*
 * Test endpoints under /manage/monthly/bookpack/test for the book-pack flows. They run the iOS
 * renewal check for one pack, run the iOS auto-pay list query, and save a sample WeChat
 * customer-service message plan. The class extends BaseService, whose addObject and Hibernate DAO
 * the persistence helpers use, and it calls the injected AutoPayTask so checks go through the
 * task's own code.
 */
package com.ixletor.legion.bookpack.web;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.bookpack.task.AutoPayTask;
import com.ixletor.legion.weixin.entity.WeixinMsgPlan;
import com.ixletor.legion.weixin.init.WeiXinInit;
import com.ixletor.legion.weixin.service.IWeixinMsgPlanService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import mp.weixin.WXpublic.BaseSendKefuMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/monthly/bookpack/test")
public class BookpackTestController extends BaseService{

	private Logger logger = LoggerFactory.getLogger(BookpackTestController.class);
	
	@Resource
	UserBookpackService userBookpackService;
	
	@Resource
	private AutoPayTask autoPayTask;
	@Resource
	IWeixinMsgPlanService weixinMsgPlanService;
	@Resource
	WeiXinInit initListener;
	
	@ResponseBody
	public String add(int uid,int sid,int months,double price,String date) throws ParseException{
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
		UserBookpack userBookpack = new UserBookpack();
		userBookpack.setSid(sid);
		userBookpack.setUid(uid);
		userBookpack.setBuyMonths(months);
		userBookpack.setAutoPay(0);
		userBookpack.setBuyPrice(price);
		userBookpack.setOrderId(0L);
		userBookpack.setCreateTime(new Date());
		userBookpack.setStatus(1);
		userBookpack.setSource(2);
		userBookpack.setInvalidTime(sdf.parse(date));
		addObject(userBookpack);
		return "suceess";
	}
	
	@ResponseBody
	public String delete() throws ParseException{
		String hql = "delete UserBookpack where id in (3508,3509)";
		getHibernateGenericDao().executeUpdate(hql, null);
		return "suceess";
	}
	
	@RequestMapping("testpay")
	@ResponseBody
	public String testpay(int id) throws ParseException{
		// TaskTest skips the serverId and channel checks that TaskIOS applies, so any pack id is
		// checked on any server.
		autoPayTask.TaskTest(id);
		return "suceess";
	}
	
	@RequestMapping("testsql")
	@ResponseBody
	public String deal() throws ParseException{
		// Discards the returned list, since the call only runs the query.
		userBookpackService.getIOSAutoPayPackList();
		return "success";
	}
	
	@RequestMapping("testAddPlan")
	@ResponseBody
	public Object testAddPlan(){
		// Create time and planned send time are both the current moment. Status and reward start
		// at 0, the reply type is text, sex is 1 and the public account id is 10.
		WeixinMsgPlan weixinMsgPlan = new WeixinMsgPlan();
		weixinMsgPlan.setContent("亲爱的用户，感谢您的关注，这里有一份大礼，请笑纳：<a href='http://m.reader.example/wx/links/userpack/download'>点击领取</a>");
		weixinMsgPlan.setCreateTime(new Date());
		weixinMsgPlan.setOpenId("OPEN_ID_PLACEHOLDER");
		weixinMsgPlan.setPlanSendTime(new Date());
		weixinMsgPlan.setReplyType(BaseSendKefuMessage.SendTypeEnum.TEXT.getType());
		weixinMsgPlan.setSex(1);
		weixinMsgPlan.setWxPublicId(10);
		weixinMsgPlan.setStatus(0);
		weixinMsgPlan.setReward(0);
		weixinMsgPlanService.save(weixinMsgPlan);
		
		
		
		return "success";
	}
	
	@RequestMapping("dealBookPack")
	@ResponseBody
	public Object dealBookPack(){
		int[] orderids={3120363, 3120394};
		for (int i : orderids) {
		}
		
		return "success";
	}
	
	
}
