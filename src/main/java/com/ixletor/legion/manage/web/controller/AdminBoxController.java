/*
 * Admin endpoints that act only when getUserVO finds a staff caller. One endpoint reloads an open
 * book's chapter list. Two endpoints switch the login cookie to a chosen user. For non-staff
 * callers, or an unknown id, nothing changes and the returned name is empty.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.writing.book.entity.Book;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminBoxController extends WingsBaseController  {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdminBoxController.class);

    @RequestMapping(value = "/reload/book/cata")
    @ResponseBody
    public String reloadCata(int bookId, HttpServletRequest request, HttpServletResponse response, Model model) {
        UserVOOld userVO = getUserVO(request);
        // The book is fetched only for staff; for anyone else it stays null and the reply is an
        // empty string.
        Book book = userVO != null && userVO.isStaff() ? bookService.getBook(bookId) : null;
        // Books that are not open are not reloaded, but their name is still returned.
        if(book != null && book.isOpen()){
             chapterService.reloadChapterlist(book);
        }
        return book != null ? book.getName() : "";
    }

    // 登录用户
    @RequestMapping(value = "/admin/login")
    @ResponseBody
    public String abList(int id, HttpServletRequest request, HttpServletResponse response, Model model) {
        UserVOOld userVO = getUserVO(request);
        User user = userVO != null && userVO.isStaff() ? userService.getUser(id) : null;
        if(user != null){
            // Overwrites the caller's login cookie with the chosen user's id and random value, so
            // later requests from this browser run as that user.
            CookieUtil.saveUser(request, response, user.getId(), user.getRandom(), true);
            LOGGER.debug("user.name=" + user.getName());
        }
        // The reply always starts with "login user:", followed by an empty name when no switch
        // happened.
        return "login user:"+(user != null ? user.getName() : "");
    }
    
    // 登录用户
    @RequestMapping(value = "/admin/find",produces = "application/json; charset=UTF-8")
    @ResponseBody
    public String find(int id, HttpServletRequest request, HttpServletResponse response, Model model) {
        UserVOOld userVO = getUserVO(request);
        // Behaves like abList, but the response is declared as JSON in UTF-8.
        User user = userVO != null && userVO.isStaff() ? userService.getUser(id) : null;
        if(user != null){
            CookieUtil.saveUser(request, response, user.getId(), user.getRandom(), true);
            LOGGER.debug("user.name=" + user.getName());
        }
        return "login user:"+(user != null ? user.getName() : "");
    }
}
