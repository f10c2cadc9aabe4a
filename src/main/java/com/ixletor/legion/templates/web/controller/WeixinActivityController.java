/*
 * Declares the /wx/activity controller mapping, which has no handler methods.
 */
package com.ixletor.legion.templates.web.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/wx/activity")
public class WeixinActivityController {
}
