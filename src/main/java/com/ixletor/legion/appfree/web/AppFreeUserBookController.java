/*
 * Admin endpoints that create an AppFreeUserActivity record and set or remove memcached keys built
 * from user and book ids. add calls the service's seveOrUpdate with a null id and prints the new
 * record's id. The /test routes add a user book through the service, or set and delete the
 * per-user and per-book keys directly.
 */
package com.ixletor.legion.appfree.web;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.appfree.entity.AppFreeUserActivity;
import com.ixletor.legion.appfree.service.AppFreeUserBookService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/appfreeuserbook")
public class AppFreeUserBookController {


    @Resource
    private AppFreeUserBookService appFreeUserBookService;

    @Resource
    private ISpyMemcachedService memcachedService;

    @RequestMapping("/add")
    public void add(int userId, int activityId) {
        // Passes a null id, the fixed value 1 and the current time. obj.getId() relies on the
        // service returning a non-null record.
        AppFreeUserActivity obj = appFreeUserBookService.seveOrUpdate(null, userId, activityId, 1, new Date());
        System.out.println(obj.getId());
    }

    @RequestMapping("/test/add")
    @ResponseBody
    public Object testadd(int userId, int bookId) {
        return appFreeUserBookService.addAppFreeUserBook(userId, bookId);
    }

    @RequestMapping("/test/del")
    @ResponseBody
    public String testdel(int userId,int bookId) {
        // The key is the prefix followed by userId, "_" and bookId; userId 5 and bookId 12 give
        // USER_HAS_APP_BOOK_5_12. The same key is echoed back as the response.
        memcachedService.delete("USER_HAS_APP_BOOK_" + userId + "_" + bookId);
        return "USER_HAS_APP_BOOK_" + userId + "_" + bookId;
    }

    @RequestMapping("/test/addbook")
    @ResponseBody
    public String testaddbook(int bookId) {
        // Stores the string "true" under the per-book key with 1000 as the second argument.
        // testdelbook removes the same key.
        memcachedService.set("APP_LIMIT_TIME_FREE_ACTIVITY_BOOK_" + bookId, 1000, "true");
        return "APP_LIMIT_TIME_FREE_ACTIVITY_BOOK_" + bookId;
    }

    @RequestMapping("/test/delbook")
    @ResponseBody
    public String testdelbook(int bookId) {
        memcachedService.delete("APP_LIMIT_TIME_FREE_ACTIVITY_BOOK_" + bookId);
        return "APP_LIMIT_TIME_FREE_ACTIVITY_BOOK_" + bookId;
    }
}
