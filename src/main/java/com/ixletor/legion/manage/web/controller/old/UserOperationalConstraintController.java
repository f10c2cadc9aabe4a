/*
 * Serves the admin pages that list, add and remove per-user operational constraints, each keyed by
 * a user id and an EnumUserControllerType. The list action turns optional date, user, type and
 * status filters into a paged service query, then fills each row's display name from a user
 * lookup. The add and delete actions call the constraint service and report the outcome as msg: 0
 * on success, 1 otherwise. Only successful changes are passed to insertLog, which records the
 * logged-in operator against the target user.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.UserOperatioinalID;
import com.ixletor.legion.accounts.entity.UserOperationalConstraint;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserOperationalConstraintService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumUserControllerType;
import com.ixletor.legion.manage.service.IOperateService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/manage/options")
@Controller
public class UserOperationalConstraintController extends WingsBaseController{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(UserOperationalConstraintController.class);
    @Autowired
    private IUserOperationalConstraintService uoc;
    
    @Autowired
    private IOperateService logService;
    
    /**
     * Form parameters pageNum and pageNo map to page size (default 20) and page number (default
     * 1); types defaults to -1 and status to -2 before being passed on.
     */
    @RequestMapping(value="/userOperationalConstraint",method=RequestMethod.GET)
    public String seachDate(@RequestParam(required=false,defaultValue="")String msg,
    		@RequestParam(required=false,value="endTime1") String bTime,
    		@RequestParam(required=false,value="endTime2") String eTime,
    		@RequestParam(required=false,defaultValue="") Integer userId,
    		@RequestParam(required=false,defaultValue="-1")byte types,
    		@RequestParam(required=false,defaultValue="-2")byte status,
    		@RequestParam(required=false,value="pageNum",defaultValue="20")int pageSize, 
    		@RequestParam(required = false, value = "pageNo", defaultValue = "1")int pageNo, 
    		Model model){
    	// Both bounds are parsed with yyyy-MM-dd, so a value such as 2020-05-01 filters from
    	// midnight of that day.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	Date begintime = null;
    	Date endtime = null;
    	try{
    		if(null != bTime && !"".equals(bTime.trim())){
        		begintime =sdf.parse(bTime);
        	}else{
        		// A blank start date falls back to a fixed far-past value and a blank end date to
        		// a far-future one, so an unset side of the range never narrows the result.
        		begintime =sdf.parse("1000-00-00");
        	}
    		if(null != eTime && !"".equals(eTime.trim())){
        		endtime =sdf.parse(eTime);
        	}else{
        		endtime =sdf.parse("9999-01-01");
        	}
    		// An absent userId becomes 0 before it reaches the service.
    		if(null == userId || "".equals(userId)){
    			userId=0;
    		}
    		ResultFilter<UserOperationalConstraint> res=uoc.listUserOperationalConstraint(userId,EnumUserControllerType.getEnum(types),status,begintime, endtime,pageSize, pageNo);
    		List<UserOperationalConstraint> items=res.getItems();
    		if(items!=null){
    			// Rows come back without a display name, so each is resolved from its user id; a
    			// missing user gets an empty name rather than null.
    			for (UserOperationalConstraint userOperationalConstraint : items) {
    				UserOperatioinalID id = userOperationalConstraint.getId();
    				User user = userService.getUser(id.getUserId());
    				if (user == null){
    					userOperationalConstraint.setNicName("");
    				}else {
    					userOperationalConstraint.setNicName(user.getName());
    				}
				}
    		}
    		// msg must be numeric; any other text throws, and the catch below renders the same
    		// view without res or list.
    		if(null != msg && !"".equals(msg.trim())){
        		model.addAttribute("msg",Integer.valueOf(msg));
        	}
    		model.addAttribute("res",res);
	    	model.addAttribute("list",EnumUserControllerType.values());
	    	return "/manage/accounts/user_operational_constraint";
    	}catch(Exception e){
    		LOGGER.error("",e);
    		return "/manage/accounts/user_operational_constraint";
    	}
    }
    
    
    @RequestMapping(value="/userOperationalConstraintAdd",method=RequestMethod.GET)
    public String addUser(HttpServletRequest request, HttpServletResponse response,
    		@RequestParam(required=false,defaultValue="")Integer userId,
    		@RequestParam(required=false,defaultValue="-1") byte types,
    		Model model){
    	//判断id和类型是否为空
    	if(userId == null || userId == 0 || types == -1){
    		model.addAttribute("msg",1);
        	model.addAttribute("list",EnumUserControllerType.values());
    		return "/manage/accounts/user_operational_constraint_add";
    	}
    	// Starts as failure so an exception from the service still reports 1.
    	int flag = 1;
    	try{
    	    boolean f=uoc.addUser(userId,EnumUserControllerType.getEnum(types));
    	    if(f){
    	    	flag=0;
    	    	insertLog(userId,request,"添加::用户限制权限");
    	    }else{
    	    	flag=1;
    	    }
	    }catch(Exception e){
	    	LOGGER.error("",e);
	    }
    	model.addAttribute("msg",flag);
    	model.addAttribute("list",EnumUserControllerType.values());
    	return "/manage/accounts/user_operational_constraint_add";
	}
    
    @RequestMapping(value="/userOperationalConstraintDelete",method=RequestMethod.GET)
    public String deleteUserOperationalConstraint(HttpServletRequest request, HttpServletResponse response,int userId,byte type,Model model){
    	int flag = 1;
    	try{
    	    boolean f=uoc.deleteUserOperationalConstraint(userId,EnumUserControllerType.getEnum(type));
    	    if(f){
    	    	flag=0;
    	    	insertLog(userId,request,"用户限制权限::移除");
    	    }else{
    	    	flag=1;
    	    }
	    }catch(Exception e){
	    	LOGGER.error("",e);
	    }
    	model.addAttribute("msg",flag);
    	return "redirect:/manage/options/userOperationalConstraint";
	}
    
    
	/**
	 * Has no request mapping, so it is only reachable as a direct call; if the lookup throws,
	 * constraint is added as null.
	 */
	public String getUserOperationalConstraint(int userId, EnumUserControllerType type,Model model) {
    	UserOperationalConstraint constraint = null;
    	try{
    		constraint = uoc.getUserOperationalConstraint(userId, type);
    	}catch(Exception e){
    		LOGGER.error("",e);
    	}
        model.addAttribute("constraint",constraint);
    	return "/manage/accounts/user_operational_constraint";
    }
	
	@RequestMapping(value="/userOperationalConstraintIndex",method=RequestMethod.GET)
	public String goAddIndex(HttpServletRequest request,Model model){
		model.addAttribute("list",EnumUserControllerType.values());
		return "/manage/accounts/user_operational_constraint_add";
	}

	/**
	 * The operator id comes from the current request's user VO; the operation type is fixed and
	 * only the text argument tells entries apart.
	 */
	public void insertLog(int userId, HttpServletRequest request, String constants) {
		UserVOOld userVO=getUserVO(request);
        logService.addOperation(userVO.getId(), userId, EnumObjectType.PEOPLE, EnumOperationType.ADD_USER_OPERATION_CONSTRAINT, constants);
    }
}
