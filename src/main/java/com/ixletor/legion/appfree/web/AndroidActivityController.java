/*
 * Exposes JSON endpoints that let app clients look up a user's free books. Both delegate to
 * AppFreeUserBookService.findBookIdsByUserId. hasBook only tests membership in that same list, so
 * the two endpoints always agree for a given userId.
 */
package com.ixletor.legion.appfree.web;

import com.ixletor.legion.appfree.service.AppFreeActivityService;
import com.ixletor.legion.appfree.service.AppFreeBookService;
import com.ixletor.legion.appfree.service.AppFreeUserBookService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/m/toAppFreeActivity")
public class AndroidActivityController {

    @Resource
    private AppFreeActivityService appFreeActivityService;
    @Resource
    private AppFreeBookService appFreeBookService;

    @Resource
    private AppFreeUserBookService appFreeUserBookService;


    /**
     * 根据 APP 用户id 返回该用户享用的免费BookId
     */
    @RequestMapping("/getBookIds")
    public Object getBookIds(int userId) {
        // The service's list is returned unchanged, and the RestController serializes it as the
        // response body.
        List<Integer> bookIds = appFreeUserBookService.findBookIdsByUserId(userId);
        return bookIds;
    }

    /**
     * 根据userId 和bookId  返回用户是否有该书
     */
    @RequestMapping("/hasBook")
    public boolean hasBook(int userId, int bookId) {
        List<Integer> bookIds = appFreeUserBookService.findBookIdsByUserId(userId);
        // contains() autoboxes bookId to Integer and compares with equals, so it matches by value;
        // bookId 12 matches a list element 12.
        boolean flag = bookIds.contains(bookId);
        return flag;
    }
}
