/*
 * Exposes /manage/adFilter/filterChapterName, which hands the raw books parameter to
 * BookAdFilterService.filterChapterName and answers true only if that call returns without
 * throwing. Any exception is printed and answered as false.
 */
package com.ixletor.legion.tasks.writing.fetch.web.controller;

import com.ixletor.legion.tasks.writing.fetch.service.impl.BookAdFilterService;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/adFilter")
public class BookAdFilterController {

    @Resource
    private BookAdFilterService bookAdFilterService;


    /**
     * 过滤书籍章节名
     *
     * @param books 要过滤的书籍
     */
    @RequestMapping("/filterChapterName")
    public Object filterChapterName(String books) {
        boolean isSuccess = false;
        try {
            // The books string is passed unparsed; when the request omits it, Spring binds null.
            bookAdFilterService.filterChapterName(books);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
