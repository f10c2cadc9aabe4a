/*
 * Exposes /manage/controller/test/testSendEmail, which calls IUtilityService.sendMail once with
 * fixed literal arguments and returns no body; any exception is printed, not rethrown.
 */
package com.ixletor.legion.tasks.writing.fetch.web.controller;

import com.ixletor.framework.service.IUtilityService;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/controller/test/")
public class ControllerTest {

    @Resource
    private IUtilityService utilityService;

    @RequestMapping("/testSendEmail")
    public void testSendEmail() {
        try {
            utilityService.sendMail("tester@mail.example", "Just test it !", "Just test it, the content is null ！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
