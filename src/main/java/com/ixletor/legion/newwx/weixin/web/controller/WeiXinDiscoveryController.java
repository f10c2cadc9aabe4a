/*
 * Builds the discovery page by grouping cached shelf objects. The discoveryCount shelf defines the
 * groups and the discoverySet shelf holds the members. For each group object, every member with
 * the same id is collected into a list. The lists are placed in the model under result, in group
 * order.
 */
package com.ixletor.legion.newwx.weixin.web.controller;

import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 微信公众号  发现页controller
 * 
 *
 */
@RequestMapping("/wx")
@Controller
public class WeiXinDiscoveryController{
	
	@Resource
	private IShelfService shelfService;
	
	@RequestMapping("/discovery")
	public String list(HttpServletRequest request, Model m){
			
		List<Object> result = new ArrayList<>();	
		List<ShelfProtos.ShelfProto.Shelf> shelfCount = null;
		List<ShelfProtos.ShelfProto.Shelf> shelf = null;
			
		byte[][] fields1 = new byte[][]{"discoveryCount".getBytes()};
		shelfCount = shelfService.getShelfFromCache(fields1);
			
		byte[][] fields = new byte[][]{"discoverySet".getBytes()};
		shelf = shelfService.getShelfFromCache(fields);
			
		// When the first count shelf is null or has no objects, result stays empty and the page
		// renders with no groups.
		if(shelfCount.get(0) != null && !shelfCount.get(0).getShelfObjectList().isEmpty()){
				
			
			for(ShelfProtos.ShelfProto.ShelfObject sf : shelfCount.get(0).getShelfObjectList()){

				List<ShelfProtos.ShelfProto.ShelfObject> list = new ArrayList<>();
					
				if(shelf.get(0) != null && !shelf.get(0).getShelfObjectList().isEmpty()){
						
					for(ShelfProtos.ShelfProto.ShelfObject sfl : shelf.get(0).getShelfObjectList()){
							
						// Members are matched to groups by id. For example, a group object with id
						// 3 collects every discoverySet object whose id is 3. A group with no
						// match still adds an empty list, so result has one entry per group
						// object.
						if(sf.getId() == sfl.getId()){
							list.add(sfl);
						}		
					}
				}
				result.add(list);
			}
		}
		m.addAttribute("result", result);
		
		return "/wx/ixletor_v2/find/findIndex";
	}
	
}
