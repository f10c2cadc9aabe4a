/*
 * Shows and saves the global audit thresholds. The list handler exposes the SettingConstant
 * singleton to the view. The save handler takes three independent groups of three values: the
 * chapter no-pass rule, the auto-open chapter counts and the politic/porn/reaction thresholds. It
 * writes each group as one comma-joined SYSTEM_CONFIG entry keyed by an EnumAuditSetting name,
 * then copies the same values into the singleton so the in-memory settings match what was stored.
 * A group is written only when all three of its values are present; otherwise it is left as it
 * was.
 */
package com.ixletor.legion.manage.audit.web;

import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.manage.EnumAuditSetting;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.audit.entity.SettingConstant;
import com.ixletor.legion.manage.entity.Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 审核设置
 */
@Controller
@RequestMapping("/manage/audit/setting/")
public class SettingController extends WingsBaseController {
	Logger logger = LoggerFactory.getLogger(SettingController.class);

	@RequestMapping("list")
	public String list(Model model) {
		// The view reads the live singleton, so it shows whatever save last put in memory.
		model.addAttribute("setting", SettingConstant.getInstance());
		return "/manage/audit/setting/list";
	}

	@RequestMapping("save")
	public String save(String fNoPassRole1,
			String fNoPassRole2,
			String fNoPassRole3,
			String mOpenCount,
			String wOpenCount,
			String pOpenCount,
			Double politic,
			Double porn,
			Double reaction) {
		//设置章节不通过规则
		if(!StringUtil.isNull(fNoPassRole1) && !StringUtil.isNull(fNoPassRole2) && !StringUtil.isNull(fNoPassRole3)){
			// The three values are joined in a fixed order, for example "3", "5" and "10" become
			// "3,5,10". Any code that reads this entry depends on that position order.
			String value = fNoPassRole1 + "," + fNoPassRole2 + "," + fNoPassRole3;
			Config config = configService.addConfig(EnumConfigType.SYSTEM_CONFIG, EnumAuditSetting.CHAPTER_NO_PASS_RULE.name(), value);
			if(config == null){
				// A null result from addConfig leads to updateConfig for the same key and value,
				// so save behaves as an insert-or-update.
				configService.updateConfig(EnumConfigType.SYSTEM_CONFIG, EnumAuditSetting.CHAPTER_NO_PASS_RULE.name(), value);
			}
			// Parsing happens after the config write. If a value is not an integer,
			// Integer.valueOf throws NumberFormatException after the config entry has already been
			// stored.
			SettingConstant.getInstance().setfNoPassRole1(Integer.valueOf(fNoPassRole1));
			SettingConstant.getInstance().setfNoPassRole2(Integer.valueOf(fNoPassRole2));
			SettingConstant.getInstance().setfNoPassRole3(Integer.valueOf(fNoPassRole3));
		}

		//设置自动公开章节数
		if(!StringUtil.isNull(mOpenCount) && !StringUtil.isNull(wOpenCount) && !StringUtil.isNull(pOpenCount)){
			String value = mOpenCount + "," + wOpenCount + "," + pOpenCount;
			Config config = configService.addConfig(EnumConfigType.SYSTEM_CONFIG, EnumAuditSetting.CHAPTER_OPEN_COUNT.name(), value);
			if(config == null){
				configService.updateConfig(EnumConfigType.SYSTEM_CONFIG, EnumAuditSetting.CHAPTER_OPEN_COUNT.name(), value);
			}
			SettingConstant.getInstance().setmOpenCount(Integer.valueOf(mOpenCount));
			SettingConstant.getInstance().setwOpenCount(Integer.valueOf(wOpenCount));
			SettingConstant.getInstance().setpOpenCount(Integer.valueOf(pOpenCount));
		}

		//设置政治、色情、反动阈值
		if(politic != null && porn != null && reaction != null){
			// Double concatenation uses Double.toString, so 0.8, 0.9 and 1 are stored as
			// "0.8,0.9,1.0".
			String value = politic + "," + porn + "," + reaction;
			Config config = configService.addConfig(EnumConfigType.SYSTEM_CONFIG, EnumAuditSetting.CHAPTER_DAGUAN.name(), value);
			if(config == null){
				configService.updateConfig(EnumConfigType.SYSTEM_CONFIG, EnumAuditSetting.CHAPTER_DAGUAN.name(), value);
			}
			SettingConstant.getInstance().setPolitic(politic);
			SettingConstant.getInstance().setPorn(porn);
			SettingConstant.getInstance().setReaction(reaction);
		}

		return "redirect:/manage/audit/setting/list";
	}

}
