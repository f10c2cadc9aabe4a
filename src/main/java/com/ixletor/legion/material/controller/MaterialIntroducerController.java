/*
 * Offers JSON create, update, delete and list operations for material introducer records, each
 * passed straight to the service. Every operation answers with a SUCCESS RestResult; only list
 * adds data.
 */
package com.ixletor.legion.material.controller;

import com.ixletor.legion.material.entity.MaterialIntroducer;
import com.ixletor.legion.material.service.MaterialIntroducerService;
import com.ixletor.legion.material.util.RestResult;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manage/material/introducer")
public class MaterialIntroducerController {

	@Resource
	MaterialIntroducerService materialIntroducerService;
	
	@RequestMapping("add")
	public Object add(MaterialIntroducer materialIntroducer){
		// Creation and update times are both set to now on the bound entity before saving,
		// whatever the request sent.
		materialIntroducer.setCreateTime(new Date());
		materialIntroducer.setUpdateTime(new Date());
		materialIntroducerService.save(materialIntroducer);
		RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
		return result;
	}
	
	
	@RequestMapping("update")
	public Object update(int id,String desc,String content){
		// Changes only the description and content of the record with the given id.
		materialIntroducerService.update(id, desc, content);
		RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
		return result;
	}
	
	@RequestMapping("delete/{id}")
	public Object delete(@PathVariable int id){
		materialIntroducerService.delete(id);
		RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
		return result;
	}
	
	@RequestMapping("list")
	public Object list(){
		List<MaterialIntroducer> list = materialIntroducerService.list();
		RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
		// The full list goes under introducers, with no paging.
		result.getData().put("introducers", list);
		return result;
	}
	
	
	
}
