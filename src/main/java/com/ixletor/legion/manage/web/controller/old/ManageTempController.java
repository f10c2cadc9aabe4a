/*
 * Exposes one admin endpoint that grants a prize to a given taker for a given amount, returning
 * either the service result or the exception message.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.money.service.IPrizeService;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage")
public class ManageTempController extends WingsBaseController {
	
	@Resource
	private IPrizeService prizeService;

	@RequestMapping("/manage/prize139/{takerId}/{money}")
	@ResponseBody
	public Object weidulm(@PathVariable int takerId,@PathVariable int money) {
		try {
			return prizeService.addPrize(139, 0, null, takerId, money, "gtdo", EnumSiteType.WEB);
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
 
}
