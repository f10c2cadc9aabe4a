/*
 * Maintenance endpoints that rewrite user names and reorder books. Any name made of exactly 13
 * lowercase letters or digits is replaced by "用户" plus the first 8 hex characters of a random
 * UUID. Before a candidate is used, getAllUserByName is asked whether any user already holds it.
 * The same rename steps appear in the id-range endpoint, the threaded bulk pass and the
 * single-user endpoint. setBookSort parses a text list of integer pairs and hands them to
 * bookService in one call.
 */
package com.ixletor.legion.refreshdata;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.controller.page.AccountsInitController;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/refreshdata")
public class DealData extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory.getLogger(AccountsInitController.class);
	
	@Resource
	private IUserService userService;
	
	@Resource
	private IBookService bookService;
	
	/**
	 * Number of rows fetched by each listUserAll call in dealData.
	 */
	private int pageSize = 100;
	/**
	 * Gives each dealData thread its own starting offset. Because it is an instance field, a later
	 * call continues past the offsets claimed by earlier ones.
	 */
	private AtomicInteger ai = new AtomicInteger(0);

	@RequestMapping(value = "/updateName")
	@ResponseBody
	public Object dea(int start,int end) throws LegionException{
		// Counts only the ids that have a user, since missing ids are skipped before the
		// increment, so n-1 in the returned message is the number of users visited.
		int n = 1;
		for (int i = start;i <= end; i++) {
			User user = userService.getUser(i);
			if(user == null) continue;
			String name = user.getName();
			String mes = "第" + n + "条，id为" + user.getId() + "，原name:--" + name;
			// For example "a1b2c3d4e5f6g" matches and is renamed, while "Alice" or a 12-character
			// name does not match and is only printed.
			if(name != null && name.matches("^[a-z0-9]{13}$")){
				String preStr = "";
				// Tries at most 100 candidates and stops at the first one that getAllUserByName
				// reports as unused. For example, a UUID beginning 3f9a0c1e-... yields
				// "用户3f9a0c1e".
				for (int j = 0; j < 100; j++) {
					preStr = "用户" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
					User user1 =  userService.getAllUserByName(preStr);
					if (user1 == null) {
						break;
					}
				}
				user.setName(preStr);
				if (!"".equals(preStr)) {
					userService.updateUser(user);
					mes = "第" + n + "条，id为" + user.getId() + "，原name:--" + name + "，现name:--" + preStr;
				}
			}
			System.out.println(mes);
			n ++;
		}
		return "Starting at " +start+" from "+end+" over and a total of "+ (n-1) +" data.";
	}
	/**
	 * Starts 10 threads that each page through listUserAll over their own block of one million
	 * rows and apply the same rename. The method returns as soon as the threads are started,
	 * without waiting for them.
	 */
	public void dealData() throws LegionException {
       for (int i = 0; i < 10; i++) {
    	   new Thread(new Runnable() {
   			public void run() {
   				// addAndGet returns the new total, so subtracting 1000000 gives the value before
   				// the increment: the first thread gets 0, the second 1000000, and so on.
   				int num = ai.addAndGet(1000000)-1000000;
   				int j = 1;
   				while(true){
   					// Offset of page j within this thread's block. With pageSize 100 and num
   					// 1000000, page 3 starts at 1000200.
   					int k = ((j-1)*pageSize)+num;
   					List<User> list = userService.listUserAll(k,pageSize);
   					// Paging for this thread stops only when listUserAll returns null.
   					if(list == null) 
   						break;
   					int n = 1;
   					for (User user:list) {
   						String name = user.getName();
   	        			System.out.println("第"+((k)+n)+"条,原name:--"+name);
   	        			if(name != null && user.getName().matches("^[a-z0-9]{13}$")){
   	        				String preStr = "";
   	        				for (int i = 0; i < 100; i++) {
   	        					preStr = "用户" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
   	        					User user1 =  userService.getAllUserByName(preStr);
   	        					if (user1 == null) {
   	        						break;
   	        					}
   	        				}
   	        				String mes = "第" + (k+n) + "条，用户id:--" + user.getId()+"原name:--"+user.getName()+ "，现name:--" + preStr;
   	        				System.out.println(mes);
   	        				user.setName(preStr);
   	        				// A failed update is logged for that user only, so the thread carries
   	        				// on with the rest of the page.
   	        				try {
								userService.updateUser(user);
							} catch (LegionException e) {
								LOGGER.error(e.getMessage());
								e.printStackTrace();
							}
   	        				LOGGER.error(mes);
   	        			}
   	        			n++;
   					}
   					j++;
   				}
   			}
   		   }).start();
       }
   }
	
	/**
	 * Renames a single user, found either by id or by exact name. A userId of 0 and an empty name
	 * are the defaults that mean "not given".
	 */
	@RequestMapping(value = "/testUpdate")
	@ResponseBody
    public void testUpdate(@RequestParam(required = false, defaultValue = "0")int userId, @RequestParam(required = false, defaultValue = "") String name) throws LegionException {
		String mes = "";
		if (userId != 0) {
			User user = userService.getUser(userId);
			// The name parameter is overwritten with the stored name, so the by-name block below
			// then runs against this user's original name.
			name = user.getName();
			if (name !=null && name.matches("^[a-z0-9]{13}$")) {
				String preStr = "";
				for (int i = 0; i < 100; i++) {
					preStr = "用户" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
					User user1 =  userService.getAllUserByName(preStr);
					if (user1 == null) {
						break;
					}
				}
				user.setName(preStr);
				userService.updateUser(user);
				mes = "原name:--"+name+ "，现name:--" + preStr;
				System.out.println(mes);
			}else {
				mes = "name:--"+name +"没变";
				System.out.println(mes);
			}
		}
		if (!"".equals(name)) {
			User user = userService.getAllUserByName(name);
			if (null != user) {
				// Only a name that matches the 13-character pattern is replaced; any other name is
				// reported as unchanged.
				if (name.matches("^[a-z0-9]{13}$")) {
					String preStr = "";
					for (int i = 0; i < 100; i++) {
						preStr = "用户" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
						User user1 =  userService.getAllUserByName(preStr);
						if (user1 == null) {
							break;
						}
					}
					user.setName(preStr);
					userService.updateUser(user);
					mes = "原name:--"+name+ "，现name:--" + preStr;
					System.out.println(mes);
				}else {
					mes = "name:--"+name +"没变";
					System.out.println(mes);
				}
			}
			
		}
		LOGGER.error(mes);
    }
	
	/**
	 * 书籍排序
	 */
	@RequestMapping(value = "/setBookSort",method=RequestMethod.GET)
	public void setBookSort(String books) {
		System.out.println(books);
		LOGGER.error(books);
		if(books == null) return;
		// The input is a list of pairs separated by ';', with the two integers of a pair separated
		// by ','. For example, "12,3;15,1" becomes {{12,3},{15,1}}.
		String[] arr = books.split("\\;");
		if(arr != null && arr.length > 0){
			int[][] bookArr = new int[arr.length][];
			for (int i = 0; i < arr.length; i++) {
				String[] arr2 = arr[i].split(",");
				if(arr2 != null && arr2.length > 0){
					bookArr[i] = new int[]{Integer.parseInt(arr2[0]), Integer.parseInt(arr2[1])};
				}
			}
			// The whole parsed array goes to refreshBookSort in a single call.
			bookService.refreshBookSort(bookArr);
		}
		System.out.println("---------------------------the end");
	}
}
