/*
 * Renders timeline and block templates to HTML and writes the HTML straight to the response as
 * UTF-8, with no view resolution. One endpoint serves the cached page for a timeline name, under
 * both the /wx-prefixed path and the bare timeline path. Two test endpoints build the HTML
 * directly, one for the timeline looked up by name and one for a block id. All three pass null for
 * the three middle arguments and hand the request itself to the timeline service.
 */
package com.ixletor.legion.newwx.template.web.controller;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.template.entity.TimeLine;
import com.ixletor.legion.template.service.ITimeLineService;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 模版访问入口
 *
 */
@Controller(value = "nTemplateController")
public class TemplateController {
	@Resource
	private ITimeLineService tls;
	@Resource
	private IUserService userService;
	
	/**
	 * 页面缓存执行，后端以缓存数据，直接读取缓存
	 * 
	 * @param timeLineName
	 * @param pageNum
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = {"/wx/timeline/{timeLineName}","timeline/{timeLineName}"})
	public void templateCachePage(@PathVariable String timeLineName, @RequestParam(defaultValue = "1", required = false) int pageNum, HttpServletRequest request,HttpServletResponse response) throws IOException {
		// The name and page number go to the cache lookup, and the returned string is written
		// as-is. A null result would fail with a NullPointerException at getBytes below.
		String timelineHtmlstr = tls.getTimeLineFromCacahe(timeLineName, pageNum, null, null, null, request);

		// The content type and charset are set before the stream is obtained and written, so the
		// header is declared before any body bytes go out.
		response.setHeader("Content-type", "text/html;charset=UTF-8");
		// try-with-resources closes the servlet stream after the single write, which ends the
		// response body.
		try (ServletOutputStream outputStream = response.getOutputStream()){
			outputStream.write(timelineHtmlstr.getBytes("UTF-8"));
		};
	}
	
	/**
	 * 测试时间线模版
	 * 
	 * @param timeLineName
	 * @param pagenum
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping("/wx/test_timeline_show/{timeLineName}")
	public void testTimeLine(@PathVariable String timeLineName, @RequestParam(defaultValue = "1", required = false) int pagenum,
			HttpServletRequest request, HttpServletResponse response) throws IOException {

		// The name lookup result is cast to TimeLine and its id is read at once. A name that
		// yields null would fail on getId before any HTML is built.
		TimeLine timelineByName = (TimeLine) tls.getTimelineByName(timeLineName);
		// Unlike the cached endpoint, this renders by timeline id through timelineHtmlstr, and it
		// reads the page from the parameter pagenum, spelled in lowercase.
		String timelineHtmlstr = tls.timelineHtmlstr(timelineByName.getId(), pagenum, null, null, null, request);

		response.setHeader("Content-type", "text/html;charset=UTF-8");
		try (ServletOutputStream outputStream = response.getOutputStream()){
			outputStream.write(timelineHtmlstr.getBytes("UTF-8"));
		};
	}

	/**
	 * 测试时间block模版
	 * 
	 * @param blockId
	 * @param pagenum
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping("/wx/test_block_show/{blockId}")
	public void testTimeBlock(@PathVariable int blockId, @RequestParam(defaultValue = "1", required = false) int pagenum, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Renders a single block by its numeric path id. A non-numeric blockId fails parameter
		// binding before this method runs.
		String timelineHtmlstr = tls.timeBlockHtmlstr(blockId, pagenum, null, null, null, request);

		response.setHeader("Content-type", "text/html;charset=UTF-8");
		try (ServletOutputStream outputStream = response.getOutputStream()){
			outputStream.write(timelineHtmlstr.getBytes("UTF-8"));
		};
	}
}
