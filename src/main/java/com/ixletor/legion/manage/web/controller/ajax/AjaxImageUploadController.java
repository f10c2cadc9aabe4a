/*
 * Receives image uploads from management pages and stores them. Book and user icons are passed to
 * their services. Shelf and UI data-source map icons are written to the IXLETOR_IMG OSS bucket
 * here, and their URL is built from the configured host name, a slash and the stored path. The
 * book and user handlers return a response-body map whose "code" is 0 or -1, with "msg" holding
 * the error text. The map handler returns a similar map, and the shelf handler prints a plain
 * "url|error" string. Every handler except the book one casts the request to
 * MultipartHttpServletRequest, so those need a multipart POST.
 */
package com.ixletor.legion.manage.web.controller.ajax;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.shelf.entity.Shelf;
import com.ixletor.legion.shelf.entity.ShelfIcon;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.template.entity.UiDataSourceMap;
import com.ixletor.legion.template.entity.UiDataSourceMapIcon;
import com.ixletor.legion.template.service.ITemplateDataSourceService;
import com.ixletor.legion.writing.book.service.IBookService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/manage/ajax")
public class AjaxImageUploadController {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(AjaxImageUploadController.class);
    @Resource
    private IBookService bookService ;
    @Resource
    private IShelfService shelfService;
    
    @Resource
    ITemplateDataSourceService dataSourceService;
    
    @Resource
    private IUserService userservice;
    @RequestMapping(value = "/book/icon", method = RequestMethod.POST)
    @ResponseBody
	public Object addBookIcon(HttpServletRequest request, HttpServletResponse response, int bookId) {
    	Map<Object,Object> map = new HashMap<Object,Object>();
    	String reason ="";
	    	try {
				reason = bookService.addBookIcon(bookId, request, response);
			}catch (LegionException le) {
				map.put("code", -1);
				map.put("msg", le.getInfo().getDesc());
				return map;
			} catch (Exception e) {
				LOGGER.error("", e);
				map.put("code", -1);
				map.put("msg", "上传失败，请重新上传");
				return map;
			}
	    	
    	map.put("code", 0);
    	return map;
	}
    
    /**
     * Writes its answer straight to the response instead of returning a body. A successful upload
     * gives "<host>/<path>|", and a missing shelf or file gives "|error...", so the caller splits
     * on the pipe.
     */
    @RequestMapping(value = "/shelf/icon", method = RequestMethod.POST)
    public void addShelfIcon(String shelfId, int count, HttpServletRequest request, HttpServletResponse response) {
    	
    	Shelf shelf = null;
		String errorMsg = "";
		String tmpFileUrl = "";
    	// A null or empty shelfId skips the lookup and falls through to the save-first error.
    	if(!"".equals(shelfId) && null != shelfId) {
    		shelf = shelfService.getShelf(shelfId);
    	}
    	if(null != shelf) {
    		ShelfIcon si = new ShelfIcon();
    		// The version falls between 100000 and 999999. Math.random() is in [0,1), so times 9
    		// plus 1 gives [1,10); for example 0.5 gives 5.5, which becomes 550000.
    		int version = (int)((Math.random()*9+1)*100000);
    		
    		si.setVersion(version);
    		si.setCount(count);
    		si.setShlef(shelf);
    		
    		MultipartHttpServletRequest multipartRequest =(MultipartHttpServletRequest) request;// 获得StandardMultipartHttpServletRequest,拿到上传的文件
    		MultipartFile imFile = multipartRequest.getFile("uploadfile");// 获得单个文件

			if(null != imFile) {
				try {
					// Saving and URL lookup both read si, so they run only after its version,
					// count and shelf are set.
					OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, si, imFile);
					tmpFileUrl = OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, si);
					tmpFileUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + tmpFileUrl;
				} catch (Exception e) {
					LOGGER.error("", e);
					//TODO 特定错误信息
				}
			} else {
				errorMsg = "error文件上传失败" ;
			}
    	} else {
    		errorMsg = "error请保存刷新后再上传文件";
    	}
		try {
			response.setContentType("text/HTML");
			response.getOutputStream().print(tmpFileUrl + "|" + errorMsg);
		} catch (IOException e) {
			LOGGER.error("", e);
			//TODO 特定错误信息
		}
    	
    }
    
	@RequestMapping(value = "/udsm/icon", method = RequestMethod.POST)
	@ResponseBody
	public Object addUiMapIcon(int mapId, HttpServletRequest request,
			HttpServletResponse response,
			@RequestParam(required = false, defaultValue = "0") int number) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		UiDataSourceMap udsm = null;
		// Holds this controller's monitor across the lookup, upload and update. Concurrent calls
		// on this instance therefore run one at a time, and their read-and-update of a map's
		// fields never interleaves.
		synchronized (this) {
			if (0 != mapId) {
				udsm = dataSourceService.getDataSourceMapById(mapId);
			}
			if (null != udsm) {
				UiDataSourceMapIcon si = new UiDataSourceMapIcon();
				// Uses the same six-digit range as the shelf version, 100000 to 999999.
				int version = (int) ((Math.random() * 9 + 1) * 100000);

				si.setVersion(version);
				si.setNumber(number);
				si.setUiDataSourceMap(udsm);
				MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;// 获得StandardMultipartHttpServletRequest,拿到上传的文件
				MultipartFile imFile = multipartRequest.getFile("uploadfile");// 获得单个文件

				if (null == imFile) {
					map.put("code", -1);
					map.put("msg", "上传失败，请重新上传");
					return map;
				}
				try {
					OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, si,
							imFile);
					String tempUrl = OSSFileControl.getImgUrl(
							OSSConfig.IXLETOR_IMG, si);
					tempUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/"
							+ tempUrl;
					if (null != tempUrl && !"".equals(tempUrl)) {
						// number picks the field that receives the URL: 0 to 3 go to strValue3
						// through strValue6 and persist the map. Any other number still uploads
						// and returns tempUrl but stores nothing.
						switch (number) {
						case 0:
							udsm.setStrValue3(tempUrl);
							dataSourceService.updateDataSourceMap(udsm);
							break;
						case 1:
							udsm.setStrValue4(tempUrl);
							dataSourceService.updateDataSourceMap(udsm);
							break;
						case 2:
							udsm.setStrValue5(tempUrl);
							dataSourceService.updateDataSourceMap(udsm);
							break;
						case 3:
							udsm.setStrValue6(tempUrl);
							dataSourceService.updateDataSourceMap(udsm);
							break;
						default:
							break;
						}
					}
					// A successful answer carries only tempUrl, with no code entry. If an
					// exception occurs before this line, the map comes back empty.
					map.put("tempUrl", tempUrl);
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			} else {
				map.put("code", -1);
				map.put("msg", "请保存后再上传图片");
			}
			return map;
		}
	}

    @RequestMapping(value = "/user/icon", method = RequestMethod.POST)
    @ResponseBody
	public Object addUserIcon(HttpServletRequest request, HttpServletResponse response, int userId) {
    	// User icons come from the part named "ufile", not "uploadfile" as in the other handlers.
    	MultipartHttpServletRequest multipartRequest =(MultipartHttpServletRequest) request;// 获得StandardMultipartHttpServletRequest,拿到上传的文件
		MultipartFile imFile = multipartRequest.getFile("ufile");// 获得单个文件
    	Map<Object,Object> map = new HashMap<Object,Object>();
    	User user = userservice.getUser(userId);
    	boolean reason =false;
    	try {
			reason = userservice.setIcon(user,imFile);
		}
    	catch (Exception le) {
			map.put("code", -1);
			map.put("msg", "上传文件有误"  );
			return map;
		}
    	
    	map.put("code", 0);
    	// The large icon URL is read from the same User object that was passed to setIcon.
    	map.put("pic", user.getIconUrlLarge());
    	return map;
	}
}
