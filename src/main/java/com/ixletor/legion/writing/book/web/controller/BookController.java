/*
 * Exposes HTTP endpoints under /book that start each of four book synchronization services and
 * report their status. Each trigger endpoint calls updateMotieBook on one injected service
 * interface and replies with a fixed string. The monitoring endpoint works differently: it reads
 * the static bsm field of each implementation class, so it reports class-level state shared by all
 * instances rather than anything held by the injected beans.
 */
package com.ixletor.legion.writing.book.web.controller;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IMotieBookSynchronizationService;
import com.ixletor.legion.writing.book.service.IMotieChubanBookSynchronizationService;
import com.ixletor.legion.writing.book.service.IMotieMoMoBookSynchronizationService;
import com.ixletor.legion.writing.book.service.IMotieYiyunBookSynchronizationService;
import com.ixletor.legion.writing.book.service.impl.MotieBookSynchronizationService;
import com.ixletor.legion.writing.book.service.impl.MotieChubanBookSynchronizationService;
import com.ixletor.legion.writing.book.service.impl.MotieMoMoBookSynchronizationService;
import com.ixletor.legion.writing.book.service.impl.MotieYiyunBookSynchronizationService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 书籍相关
 */
@Controller
@RequestMapping("/book")
public class BookController extends WingsBaseController{
    
    /**
     * These four injected services are used only by the trigger endpoints, while monitoringBook
     * reads the implementation classes' static fields directly.
     */
    @Resource
    IMotieBookSynchronizationService motieBookSynchronizationService;
    @Resource
    IMotieMoMoBookSynchronizationService motieMoMoBookSynchronizationService;
    @Resource
    IMotieYiyunBookSynchronizationService motieYiYunBookSynchronizationService;
    @Resource
    IMotieChubanBookSynchronizationService motieChubanBookSynchronizationService;
    @Resource
    IBookService bookService1;
    
    @RequestMapping("/test_motie_book")
    @ResponseBody
    public Object testMotieBook(){
        // The response body is the same fixed string whatever the update does, and exceptions from
        // the call are not caught here.
        motieBookSynchronizationService.updateMotieBook();
        return "更新中";
    }
    @RequestMapping("/test_motiemomo_book")
    @ResponseBody
    public Object testMoMoBook(){
        motieMoMoBookSynchronizationService.updateMotieBook();
        return "更新中";
    }
    @RequestMapping("/test_motieyiyun_book")
    @ResponseBody
    public Object testyiyunBook(){
        motieYiYunBookSynchronizationService.updateMotieBook();
        return "更新中";
    }
    @RequestMapping("/test_motiechuban_book")
    @ResponseBody
    public Object testchubanBook(){
        motieChubanBookSynchronizationService.updateMotieBook();
        return "更新中";
    }
    
    @RequestMapping("/monitoring/book")
    @ResponseBody
    public Object monitoringBook(){
        // Keys are one display label per service, and values are the static bsm objects,
        // serialized as they are by @ResponseBody, so the response shape depends on their type.
        Map<Object,Object> map=new HashMap<Object,Object> ();
        map.put("墨墨",MotieMoMoBookSynchronizationService.bsm);
        map.put("逸云",MotieYiyunBookSynchronizationService.bsm);
        map.put("出版",MotieChubanBookSynchronizationService.bsm);
        map.put("磨铁",MotieBookSynchronizationService.bsm);
        return map;
    }
    
}
