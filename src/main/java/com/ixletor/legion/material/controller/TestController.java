/*
 * Saves one introducer with fixed test content and returns the saved entity as the response body.
 */
package com.ixletor.legion.material.controller;

import com.ixletor.legion.material.entity.MaterialIntroducer;
import com.ixletor.legion.material.service.MaterialIntroducerService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The explicit bean name replaces the default one that would be derived from the class name.
 */
@Controller("MaterialTestController")
@RequestMapping("manage/material")
public class TestController {

	@Resource
	MaterialIntroducerService materialIntroducerService;
	
	@RequestMapping("testSave")
	@ResponseBody
	public Object testSave(){
		// Both timestamps are set to now; content and description are fixed values.
		MaterialIntroducer materialIntroducer = new MaterialIntroducer();
		materialIntroducer.setCreateTime(new Date());
        String s = "dsadsadsa";
        materialIntroducer.setContent(s);
		materialIntroducer.setDescription("test");
		materialIntroducer.setUpdateTime(new Date());
		materialIntroducerService.save(materialIntroducer);
		return materialIntroducer;
	}
	
	
}
