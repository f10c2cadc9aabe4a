package com.ixletor.legion.applet.manage.web.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 红包管理
 */
@Controller
@RequestMapping("/manage/applet/bonus")
public class AppletManageBonusController {

}
