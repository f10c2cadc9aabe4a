/*
 * Builds the jumpType and jumpData entries that tell a message where to navigate, with jumpData
 * held as a JSON string. getJumpTypeDataMap picks the path: an unknown user group or empty type
 * code falls to checkJumpParam, and type code 1 maps pack groups to a pack list. Anything else
 * uses the queue item's own jump type, and jumpData parses the item's field1 into JSON. The static
 * factory field lets these static methods reach the Spring-injected book service, so init must run
 * on the bean before any book lookup.
 */
package com.ixletor.legion.msgcenter.util;

import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;
import com.ixletor.legion.msgcenter.web.vo.BookPackIdEnum;
import com.ixletor.legion.msgcenter.web.vo.UserGroupEnum;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class JumpInfoHelper extends WingsBaseController {
	@Resource
	private IBookService bookService;

	/**
	 * Set by init to the Spring bean; only the book-name lookup in jumpData reads it.
	 */
	private  static  JumpInfoHelper factory;

	public void  init() {
		factory = this;
	}


    public static Map<String, Object> getJumpTypeDataMap(String typeCode, int sendUserGroupId , String url, String title, MsgTaskQueue msgTaskQueue){
    	UserGroupEnum userGroupEnum = UserGroupEnum.getInstance(sendUserGroupId);
    	Map<String,Object> jumpTypeDataMap = new HashMap<String,Object>();
    	// For an unknown group id or a blank type code, the url and title decide the result, and
    	// the queue item is never read.
    	if(userGroupEnum == null  || StringUtil.isEmpty(typeCode)){
			checkJumpParam(jumpTypeDataMap, url, title);
			return jumpTypeDataMap;
		}
    	// Type code 1 sends pack groups to a pack list (jump type 9 with the pack's sId). Every
    	// other group goes to the url and title (type 3), without the emptiness check that
    	// checkJumpParam applies.
    	if("1".equals(typeCode.trim())){
    		switch (userGroupEnum) {
			case MEN_PACK_MONTHLY_GROUP:
				jumpTypeDataMap.put("jumpType", 9);
	   			jumpTypeDataMap.put("jumpData", "{\"sId\":"+BookPackIdEnum.MEN_PACK_SID.getValue()+"}");
				return jumpTypeDataMap;
			case WOMEN_PACK_MONTHLY_GROUP:
				jumpTypeDataMap.put("jumpType", 9);
	   			jumpTypeDataMap.put("jumpData", "{\"sId\":"+BookPackIdEnum.WOMEN_PACK_SID.getValue()+"}");
				return jumpTypeDataMap;
			case ALL_PACK_MONTHLY_GROUP:
				jumpTypeDataMap.put("jumpType", 9);
	   			jumpTypeDataMap.put("jumpData", "{\"sId\":"+BookPackIdEnum.WOMEN_PACK_SID.getValue()+"}");
				return jumpTypeDataMap;
			case PULISH_PACK_MONTHLY_GROUP:
				jumpTypeDataMap.put("jumpType", 9);
	   			jumpTypeDataMap.put("jumpData", "{\"sId\":"+BookPackIdEnum.TUSHU_CHANGDU_PACK_SID.getValue()+"}");
				return jumpTypeDataMap;
			default:
				jumpTypeDataMap.put("jumpType", 3);
	   			jumpTypeDataMap.put("jumpData", "{\"url\":\""+url+"\",\"title\":\""+title+"\"}");
				return jumpTypeDataMap;
			}
    	}
		// On this path msgTaskQueue must be non-null. A missing jump type gives type 0 with
		// empty-string data, unlike the {} from checkJumpParam.
		Integer jumpType = msgTaskQueue.getJumpType();
		if(null != jumpType){
			jumpTypeDataMap.put("jumpType", jumpType);
			jumpTypeDataMap.put("jumpData", jumpData(msgTaskQueue));
		}else{
			jumpTypeDataMap.put("jumpType", 0);
			jumpTypeDataMap.put("jumpData", "");
		}
        return jumpTypeDataMap;
    }

	/**
	 * A type 3 link needs both url and title; if either is empty, the result is type 0 with {}.
	 */
	private static void checkJumpParam(Map<String,Object> jumpTypeDataMap,String url,String title) {
		if(StringUtil.isEmpty(url) || StringUtil.isEmpty(title)){
    		jumpTypeDataMap.put("jumpType", 0);
   			jumpTypeDataMap.put("jumpData", "{}");
    	}else{
			jumpTypeDataMap.put("jumpType", 3);
   			jumpTypeDataMap.put("jumpData", "{\"url\":\""+url+"\",\"title\":\""+title+"\"}");
    	}
	}

	/**
     * 跳转的url json格式
     * @param msgTaskQueue
     * @return
     */
    private static String jumpData(MsgTaskQueue msgTaskQueue){
		int jumpType = msgTaskQueue.getJumpType();
		String data = "{}";

		String field1 = msgTaskQueue.getField1();  //field1内容的参数之间用,隔开
		String bookId = "";
		String title = "";
		String isShowSearch = "";
		String sId = "";
		String jumpTypeIn = "";
		String bookName = "";
		String urlIn = "";
		// field1 holds comma-separated key:value pairs read by position, not by key: 0 book id, 1
		// title, 2 show-search flag, 3 sId, 4 inner jump type, then an optional 5 book name and 6
		// url. With fewer than five pairs, every value stays empty.
		if(null != field1 && !"".equals(field1)){
			String[] paramArr = field1.split(",");
			if(paramArr.length >= 5){
				bookId = paramArr[0].split(":")[1];
				// A title pair with no value falls back to a fixed default title.
				title = paramArr[1].split(":").length == 1 ? "奇果阅读" : paramArr[1].split(":")[1];
				isShowSearch = paramArr[2].split(":")[1];

				sId = paramArr[3].split(":")[1];
				jumpTypeIn= paramArr[4].split(":")[1];
				bookName = paramArr.length < 6 || paramArr[5].split(":").length == 1 ? "" : paramArr[5].split(":")[1];
				// The url keeps everything after the first colon, so a value that itself contains
				// colons, such as a scheme and path, is kept whole.
				urlIn= paramArr.length < 7 || paramArr[6].split(":").length == 1 ? "" : paramArr[6].substring(paramArr[6].indexOf(":")+1);
			}
		}

		String url = msgTaskQueue.getUrl();
		LogUtils.addLog("jumpType ================== " + jumpType);
		
		/*
		 * 	1.跳转URL(http打开)
		 	7.书籍(书籍ID)
		 	9.书单(书单ID)
		 	22.书籍评论页面(书籍ID)
		 	23.H5页面(URL)
	       14.跳七麦

		 */
		switch (jumpType) {
		case 1://跳URL(http打开)
			data = "{\"url\":\""+url+"\"}";
			break;
		case 7://书籍(书籍ID)
			// With no book name in field1, the id is parsed as an int and looked up through the
			// injected service, so the book id must be numeric here. An unknown book gives an
			// empty name.
			if(StringUtil.isEmpty(bookName)){
				int id = Integer.parseInt(bookId);
				Book book = factory.bookService.getBook(id);
				bookName = book==null ? "" : book.getName();
			}
			data = "{\"bookId\":\""+bookId+"\",\"bookName\":\""+bookName+"\"}";
			break;
		case 9://9.书单(书单ID)
			data = "{\"bookId\":\""+bookId+"\",\"sId\":\""+sId+"\"}";
			break;
		case 22://22.书籍评论页面(书籍ID)
			data = "{\"bookId\":\""+bookId+"\"}";
			break;
		case 14://跳七麦
			data = "{\"jumpType\":\""+jumpTypeIn+"\"}";
			break;
		case 23://H5页面(url)
			data = "{\"title\":\""+title+"\",\"url\":\""+urlIn+"\",\"isShowSearch\":\""+isShowSearch+"\",\"type\":\"3\"}";
			break;	
		// Jump types not listed keep the {} default.
		default:
			break;
		};

		return data;
    }


	
}
