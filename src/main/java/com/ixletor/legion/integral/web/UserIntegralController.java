/*
 * Admin pages for points tasks. toadd fills the edit page with enum values, dictionary skip types
 * and, for a nonzero id, the stored task with its reward list decoded from JSON. list shows every
 * task from the service. add turns the reward request arrays into AwardVo JSON and saves the task
 * through UserIntegralService. It then stores an uploaded image when the service returns a task.
 */
package com.ixletor.legion.integral.web;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.award.entity.AwardVo;
import com.ixletor.legion.award.enums.EnumAwardType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.integral.EnumIntegralTaskMold;
import com.ixletor.legion.enums.integral.EnumIntegralTaskType;
import com.ixletor.legion.enums.integral.EnumIntegralType;
import com.ixletor.legion.integral.entity.UserIntegralTask;
import com.ixletor.legion.integral.service.UserIntegralService;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 积分设置
 *
 */
@Controller
@RequestMapping(value="/manage/integral")
public class UserIntegralController {
	
	@Resource
	private UserIntegralService userIntegralService;
	
	@Resource
	private DictionaryService dictionaryService;
	

	/**
	 * 后台积分任务添加页面
	 * @return
	 */
	@RequestMapping(value="/toadd")
	public String addUserIntegralTask(
			@RequestParam(defaultValue = "0", required = false) int id, 
			HttpServletRequest reauest, Model model){
        // An id of 0, the default, renders an empty form. Any other id loads the task and parses
        // its restReward JSON into an AwardVo list for the page.
        if(0 != id){
        	UserIntegralTask userIntegralTask = userIntegralService.getUserIntegralTaskById(id);
        	model.addAttribute("obj", userIntegralTask);
        	
        	//查询任务关联奖励列表
        	List<AwardVo> avs = (List<AwardVo>)JSONUtils.json2Collections(userIntegralTask.getRestReward(), ArrayList.class, AwardVo.class);
        	model.addAttribute("awardDetail", avs);
        }
        //任务分类
        model.addAttribute("tasks", EnumIntegralTaskType.values()); 
        //积分业务类型
        model.addAttribute("types", EnumIntegralType.values());
        //循环周期类型
        model.addAttribute("models", EnumIntegralTaskMold.values());
        //可用站点
        model.addAttribute("sites", EnumSiteType.commonUse);
        //当前任务id
        model.addAttribute("id",id);
        
        //奖励类型以及对应参数填写提示
        model.addAttribute("awardType", EnumAwardType.values());
        
        // Skip types are read from dictionary entries under the key manage.integral.skipType.
        List<Dictionary> skipTypes = dictionaryService.listByKey("manage.integral.skipType");
        model.addAttribute("skipTypes", skipTypes);
        
		return "/manage/integral/edit";
	}
	
	/**
	 * 列表
	 * @param reauest
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/list")
	public String listUserIntegralTask(HttpServletRequest reauest, Model model){
		
		List<UserIntegralTask> userIntegralTasks = userIntegralService.listUserIntegralTask();
		model.addAttribute("list", userIntegralTasks);
		return "/manage/integral/list";
	}
	
	/**
	 * 添加&编辑任务
	 * @param id  用户积分任务id
	 * @param type 1:书籍评论 2：张言 3：帖子(待审核、已置顶、精华帖)
	 * @param title
	 * @param file
	 * @param reauest
	 * @param model
	 * @param taskType 任务分类，参见EnumIntegralTaskType
	 * @param count
	 * @return
	 */
	@RequestMapping(value="/add")
	@ResponseBody
	public Object addUserIntegralTask(
			@RequestParam(defaultValue = "0", required = false) int id, 
			@RequestParam(defaultValue = "0", required = false) int type, 
			String title, MultipartFile file, HttpServletRequest reauest, Model model,
			int taskType,int count, int models, @RequestParam(required=false,defaultValue="false") boolean isOnly, 
			@RequestParam(required=false,defaultValue="0") int ticket,
            @RequestParam(required=false,defaultValue="0") int sequence,
			@RequestParam(required = false, defaultValue = "0") String[] awardType, 
			@RequestParam(required = false, defaultValue = "0") String[] awardNumber, 
			@RequestParam(required = false, defaultValue = "0") String[] activityDay, 
			int turnType,
			@RequestParam(required=false,defaultValue="0") int agreeIntegral){
		
		// The reply carries errorNo 0 and a success message on every path that returns normally.
		Map map = new HashMap();
		
		
		
		//将积分奖励封装到AwardVoList中，存入数据库
		String object2Json = "";
		// Each reward array defaults to a single "0" when absent. If any array is null,
		// object2Json stays empty and is saved as such.
		if(null != awardType && null != awardNumber && null != activityDay){
			//确保一下数组对象不为空。。。
			List<AwardVo> avs = new ArrayList<AwardVo>();
			for(int i = 0; i < awardType.length; i++){
				
				AwardVo av = new AwardVo(); 
				// Only awardType is walked by position. The matching number and day are read at
				// the award type value minus 1, not at i. For example, awardType ["2"] reads
				// awardNumber[1] and activityDay[1]. A non-numeric entry throws
				// NumberFormatException out of the handler.
				int awardTypeTemp = Integer.parseInt(awardType[i]);
				//校验表单传递的rewardType是否有效
				if(null != EnumAwardType.getEnum(awardTypeTemp)){
					//校验通过，参入集合
					av.setAwardType(awardTypeTemp);
					av.setAwardNumber(awardNumber[awardTypeTemp - 1]);
					av.setActivityDay(Integer.parseInt(activityDay[awardTypeTemp - 1]));
					avs.add(av);
				}
			}
			//将积分信息封装成json存入数据库；
			object2Json = JSONUtils.object2Json(avs);
		}
		
		// The received id, 0 when absent, is passed through together with the reward JSON and the
		// other form values.
		UserIntegralTask userIntegralTask2 = userIntegralService.addUserIntegralTask(id, "", count, title, type,
				taskType,models,isOnly,object2Json, agreeIntegral,turnType, sequence);

		if (null != userIntegralTask2) {
			// The image is saved only when the service returned a task and the upload is
			// non-empty. It is keyed by the returned task's id, not the request id.
			if (file != null && file.getSize() > 0) {
				userIntegralService.saveImg(file, userIntegralTask2.getId());
			}
		}
		map.put("errorNo", 0);
        map.put("errorMsg", "添加成功");
		return map;
	}

}
