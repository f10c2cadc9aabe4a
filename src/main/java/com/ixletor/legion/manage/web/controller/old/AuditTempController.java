/*
 * Exposes bare request paths that run audit and chapter-opening service calls on demand and reply
 * with the text "success" once the call returns. The services come from WingsBaseController.
 * Checked exceptions declared by time2 propagate to Spring rather than being caught here.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AuditTempController extends WingsBaseController {
	Logger logger = LoggerFactory.getLogger(AuditTempController.class);

	@RequestMapping("cldz2")
	@ResponseBody
	public String time2() throws IOException, DaguanAPIException {
		auditService.getAll();
		return "success";
	}
	
	@RequestMapping("openAu")
	@ResponseBody
	public String open(int id) {
		chapterService.inspectOpen(chapterService.getChapter(id));
		return "success";
	}
	
	@RequestMapping("openAll")
	@ResponseBody
	public String openAll(int id) {
		List<Chapter> chapters = chapterService.listAllChapter(id);
		// Chapters already open are skipped, so inspectOpen runs only on the closed chapters that
		// listAllChapter returns for id.
		for(Chapter chapter:chapters) {
			if(!chapter.isOpen()) {
				chapterService.inspectOpen(chapter);
					
			}
		}
		return "success";
		
	}
	
	@RequestMapping("timetest5")
	@ResponseBody
	public String test5() {
		auditService.clDuanzhang();
		return "success";
	}
}
