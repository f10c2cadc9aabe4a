/*
 * Serves the shared file-upload pages under /manage: a test page, an upload page that carries a
 * backUrl so the page can send the user back where they came from, and an upload endpoint.
 */
package com.ixletor.legion.manage.web.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/manage")
public class FileUploadUtileController {

	private static final Logger LOGGER = LoggerFactory.getLogger(FileUploadUtileController.class);
	
	/**
	 * 显示文件上传测试页面
	 * @param backUrl
	 * @param modle
	 * @return
	 */
	@RequestMapping("/upload_test_page")
	public String uploadTestPage(String backUrl,Model modle){
		return "/manage/file_upload/test";
	}
	/**
	 * 统一文件上传页面
	 * @param backUrl 返回页面路径
	 * @param modle
	 * @return 文件上传页面
	 */
	@RequestMapping("/upload_page")
	public String uploadPage(String backUrl,Model modle){
		LOGGER.debug("backUrl:"+backUrl);
		// backUrl is passed unchanged to the view, and it is null when the request has none.
		modle.addAttribute("backUrl", backUrl);
		return "/manage/file_upload/file_upload";
	}
	
	@RequestMapping("/upload_file")
	@ResponseBody
	public String uploadPage(int type,String id,MultipartFile ufile,Model modle){
		
		return "/manage/file_upload/file_upload";
	}
	
}
