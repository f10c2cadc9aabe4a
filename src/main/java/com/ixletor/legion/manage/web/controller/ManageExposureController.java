package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.manage.EnumExposureStatus;
import com.ixletor.legion.enums.manage.EnumExposureType;
import com.ixletor.legion.manage.entity.Exposure;
import com.ixletor.legion.manage.service.IExposureService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 版权曝光controller
 */
@Controller
@RequestMapping("/manage/exposure/book")
public class ManageExposureController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ManageExposureController.class);

    @Resource
    private IBookService bookService;
    @Resource
    private IExposureService exposureService;
    @Resource
    private IUserService userService;
	@Resource
	private IChapterService chapterService;

	/**
	 * Every filter is optional; a missing one arrives as null and is passed to getLists unchanged.
	 * Times must match the pattern yyyy-MM-dd HH:mm:ss.
	 */
	@RequestMapping("list")
    public String getListForIndexPage(@RequestParam(required = false )  Integer objectId,
                                      ModelMap model,
                                      @RequestParam(required = false ) Byte exposureType,
                                      @RequestParam(required = false ) Byte exposureStatus,
                                      @RequestParam(required = false ) @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")  Date beginTime,
                                      @RequestParam(required = false ) @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")  Date endTime,
                                      @RequestParam(required = false, defaultValue = "20") int pageSize,
                                      @RequestParam(required = false, defaultValue = "1") int currentPage,
                                      HttpServletResponse response,
                                      HttpServletRequest request){

        // getLists takes pageSize before currentPage, the reverse of the request parameter order.
        ResultFilter<Exposure> list = exposureService.getLists(objectId,exposureType,exposureStatus,beginTime,endTime,pageSize,currentPage);
        model.addAttribute("list",list);
        // Each report costs four service lookups (two users, the book, the chapter) plus two enum
        // lookups. Any lookup that returns null becomes an empty string, so the view never gets a
        // null name. The book comes from objectId and the chapter from otherId.
        for(Exposure exposure : list.getItems()){
            Map<String,Object> extData = new HashMap<String,Object>();
            User expusureUser = userService.getUser(exposure.getUserId());
            extData.put("expusureUserName",expusureUser == null ? "" : expusureUser.getName());
            EnumExposureType enumExposureType = EnumExposureType.getEnum(exposure.getExposureType());
            extData.put("exposureType",enumExposureType == null ? "" : enumExposureType.getDesc());
            Book book = bookService.getBook(exposure.getObjectId());
            extData.put("bookName", book == null ? "" : book.getName());
	        Chapter chapter = chapterService.getChapter(exposure.getOtherId());
			extData.put("chapterName", chapter == null ? "" : chapter.getName());
            User dealUser = userService.getUser(exposure.getEditorId());
            extData.put("dealUserName", dealUser == null ? "" : dealUser.getName());
            EnumExposureStatus enumExposureStatus = EnumExposureStatus.getEnum(exposure.getStatus());
            extData.put("exposureStatus", enumExposureStatus == null ? "" : enumExposureStatus.getDesc());
            exposure.setExtData(extData);
        }

        // The filters are sent back so the search form keeps its values. exposureTypes and
        // exposureStatuss fill its selectors.
        model.addAttribute("objectId",objectId);
        model.addAttribute("currentPage",currentPage);
        model.addAttribute("exposureType",exposureType);
        model.addAttribute("exposureStatus",exposureStatus);
        model.addAttribute("beginTime",beginTime);
        model.addAttribute("endTime",endTime);
        model.addAttribute("exposureTypes",EnumExposureType.getIxleTorBookExposureType());
        model.addAttribute("exposureStatuss",EnumExposureStatus.getIxleTorBookExposureStatus());
        return "/manage/exposure/list";
    }

    @RequestMapping(value = "/deal",method = RequestMethod.POST)
    @ResponseBody
    public Object dealExposure(Integer id,Byte type,HttpServletRequest request){
        Map<String,Object> map = new HashMap<String,Object>();
        UserVOOld user = CookieUtil.getLoginUser(request);
        // Reply codes: 1 means not logged in, 2 means an unknown id or a missing type, 0 means an
        // exception was thrown. Success sends result true with no code.
        if(user == null){
            map.put("result",false);
            map.put("code",1);
            return map;
        }
        try{
            Exposure exposure = exposureService.getObjectById(id);
            if(exposure == null || type == null){
                map.put("result",false);
                map.put("code",2);
                return map;
            }
            // The acting user becomes editorId, which list shows as dealUserName, and updateTime
            // is set to the current time.
            exposure.setStatus(type);
            exposure.setUpdateTime(new Date());
            exposure.setEditorId(user.getId());
            exposureService.saveOrUpdate(exposure);
            map.put("result",true);
        }catch (Exception ex){
            // The exception is written both to standard error and to the logger, then reported as
            // code 0.
            ex.printStackTrace();
            LOGGER.error("",ex);
            map.put("result",false);
            map.put("code",0);
            return map;
        }
        return map;
    }

}
