package com.ixletor.legion.open.web;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.push.service.IPushService;

/**
 * 表单提交日期的控制器基类：请求参数中的日期按 yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss 绑定(空值为null)
 */
public abstract class BinderController extends WingsBaseController {

	@Resource
	protected IPushService pushService;

	@InitBinder
	public void initBinder(WebDataBinder binder) {
		binder.registerCustomEditor(Date.class, new CustomDateEditor(new SimpleDateFormat("yyyy-MM-dd"), true) {
			@Override
			public void setAsText(String text) {
				if (text != null && text.trim().length() > 10) {
					try {
						setValue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.trim()));
						return;
					} catch (java.text.ParseException e) {
						throw new IllegalArgumentException("Could not parse date: " + e.getMessage(), e);
					}
				}
				super.setAsText(text);
			}
		});
	}
}
