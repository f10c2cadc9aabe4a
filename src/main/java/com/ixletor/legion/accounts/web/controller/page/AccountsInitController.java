/*
 * Controller bean that declares no handler methods; it only receives an injected user service, a
 * management service and a logger, so it serves no requests.
 */
package com.ixletor.legion.accounts.web.controller.page;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.manage.service.IManageService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

@Controller
public class AccountsInitController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountsInitController.class);

    @Resource
    private IUserService userService;

    @Resource
    protected IManageService manageService;
}
