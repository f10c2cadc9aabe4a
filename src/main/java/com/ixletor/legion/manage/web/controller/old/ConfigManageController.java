/*
 * Serves the admin pages that list, create, edit, delete, restore and push configuration entries,
 * which are grouped by a byte-coded EnumConfigType, plus a two-step APK release flow. Every write
 * handler calls configService and then redirects to the list with the same type, so the list page
 * is the hub. Keys in paths carry '+' where the stored key has '.', and each handler converts them
 * back before calling the service. The APK flow uploads the file to OSS through the ajax endpoint,
 * then posts the version, url and message to config/edit/apk, which updates three system config
 * keys and refreshes the servers.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.aliyun.oss.model.ObjectMetadata;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.entity.Config;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/manage/")
public class ConfigManageController extends WingsBaseController {

	/**
	 * 配置管理首页
	 * @param type
	 * @param page
	 * @param size
	 * @param m
	 * @param seeLike
	 * @return
	 */
	@RequestMapping(value="config",method=RequestMethod.GET)
	public String manageConfig(@RequestParam(required=false,defaultValue="0") byte type,
			@RequestParam(required=false,defaultValue="1") int page,
			@RequestParam(required=false,defaultValue="50") int size,
			@RequestParam(required=false,defaultValue="") String seeLike,HttpServletRequest request,Model m){
		// The service receives size before page, the reverse of the request parameter order; with
		// the defaults this lists page 1 with 50 rows, filtered by seeLike when it is not empty.
		ResultFilter<Config> crf = configService.listConfig(EnumConfigType.getEnum(type),size,page,seeLike);
		m.addAttribute("crf", crf);
		// "ess" carries every config type for the view, while "sess" carries only the subset
		// returned by getStaticConfigs.
		m.addAttribute("ess", EnumConfigType.values());
		m.addAttribute("sess", EnumConfigType.getStaticConfigs());
		m.addAttribute("type", type);
		return "/manage/config/list";
	}
	
	/**
	 * 添加配置
	 * @param m
	 * @return
	 */
	@RequestMapping(value="config/add",method=RequestMethod.GET)
	public String configAddPage(Model m){
		// Each enum constant's name becomes a model attribute holding its value, so the edit view
		// can refer to type codes by constant name.
		for (EnumConfigType t : EnumConfigType.values()) {
			m.addAttribute(t.name(), t.getValue());
		}
		m.addAttribute("ess", EnumConfigType.values());
		m.addAttribute("config", new Config());
		return "/manage/config/edit";
	}
	
	
	/**
	 * 修改配置
	 * @param type
	 * @param key
	 * @param m
	 * @return
	 */
	@RequestMapping(value="config/edit/{type}/{key}",method=RequestMethod.GET)
	public String configEditPage(@PathVariable byte type,@PathVariable String key,Model m){
		for (EnumConfigType t : EnumConfigType.values()) {
			m.addAttribute(t.name(), t.getValue());
		}
		m.addAttribute("ess", EnumConfigType.values());
		// Turns every '+' in the path key back into '.', e.g. "site+title" becomes "site.title",
		// because keys are sent with dots replaced in the URL.
		m.addAttribute("config",configService.getConfig(EnumConfigType.getEnum(type),key.replaceAll("\\+", "\\.")));
		return "/manage/config/edit";
	}
	
	/**
	 * 添加配置
	 * @param type
	 * @param key
	 * @param value
	 * @param m
	 * @return
	 */
	@RequestMapping(value="config/add",method=RequestMethod.POST)
	public String addConfig(@RequestParam(required=false,defaultValue="-1") byte type,
			String key,String value,Model m){
		// A missing type defaults to -1, which is passed to getEnum and also echoed into the
		// redirect. Unlike editConfig, key and value are not trimmed here.
		configService.addConfig(EnumConfigType.getEnum(type),key, value);
		return "redirect:/manage/config?type="+type;
	}

	/**
	 * 修改配置
	 * @param type
	 * @param key
	 * @param value
	 * @param m
	 * @return
	 */
	@RequestMapping(value="config/edit/{type}/{key}",method=RequestMethod.POST)
	public String editConfig(@PathVariable byte type,@PathVariable String key,String value,Model m){
		// Null inputs become empty strings and whitespace is trimmed, so updateConfig never
		// receives null.
		key = key == null ? "" : key.trim();
		value = value == null ? "" : value.trim();
		configService.updateConfig(EnumConfigType.getEnum(type),key.replaceAll("\\+", "\\."), value);
		return "redirect:/manage/config?type="+type;
	}
	
	/**
	 * 持久化删除配置
	 * @param type
	 * @param key
	 * @param m
	 * @return
	 */
	@RequestMapping(value="config/realdel/{type}/{key}",method=RequestMethod.GET)
	public String configDelPage(@PathVariable byte type,@PathVariable String key,Model m){
		// The realdel path calls realDelConfig, which the Javadoc describes as a persistent
		// delete. The del path below calls delConfig instead.
		configService.realDelConfig(EnumConfigType.getEnum(type), key.replaceAll("\\+", "\\."));
		return "redirect:/manage/config?type="+type;
	}
	
	
	/**
	 *  删除配置
	 * @param type
	 * @param key
	 * @param m
	 * @return
	 */
	@RequestMapping(value="config/del/{type}/{key}",method=RequestMethod.GET)
	public String configRealDelPage(@PathVariable byte type,@PathVariable String key,Model m){
		configService.delConfig(EnumConfigType.getEnum(type), key.replaceAll("\\+", "\\."));
		return "redirect:/manage/config?type="+type;
	}
	
	/**
	 * 恢复配置
	 * @param type
	 * @param key
	 * @param m
	 * @return
	 */
	@RequestMapping(value="config/recover/{type}/{key}",method=RequestMethod.GET)
	public String configRecoverPage(@PathVariable byte type,@PathVariable String key,Model m){
		// Applies the same '+' to '.' key conversion as the other path-based handlers before
		// calling recoverConfig.
		configService.recoverConfig(EnumConfigType.getEnum(type), key.replaceAll("\\+", "\\."));
		return "redirect:/manage/config?type="+type;
	}
	
	/**
	 * 刷新各服务器的配置
	 */
	@RequestMapping(value="config/refresh/map",method=RequestMethod.POST)
	public String refreshPage(@RequestParam(required=false,defaultValue="0") byte type,HttpServletRequest request,Model m){
		// A missing type defaults to 0, and only that type's entries are refreshed on the servers.
		configService.refreshServersConfig(EnumConfigType.getEnum(type));
		return "redirect:/manage/config?type="+type;
	}
	
	/**
	 * 到达上传apk页面
	 */
	@RequestMapping(value = "config/upload/apk",method = RequestMethod.GET)
	public String uploadApk(HttpServletRequest request,Model m){
		// The literal keys contain no '+', so replaceAll leaves them unchanged. Message and url
		// reach the view as whole Config objects, while the version is passed only as its value
		// string.
		m.addAttribute("message", configService.getConfig(EnumConfigType.SYSTEM_CONFIG, "android_version_message".replaceAll("\\+", "\\.")));
		Config config = configService.getConfig(EnumConfigType.SYSTEM_CONFIG, "android_version_ixletor".replaceAll("\\+", "\\."));
		m.addAttribute("ver",config.getValue());
		m.addAttribute("url", configService.getConfig(EnumConfigType.SYSTEM_CONFIG, "android_version_url".replaceAll("\\+", "\\.")));
		return "/manage/config/upload_apk";
	}
	
	/**
	 * 上传apk文件到OSS
	 * @param request
	 * @param httpResponse
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "config/ajax/upload/apk",method = RequestMethod.POST)
	public Object uploadApk(HttpServletRequest request,HttpServletResponse httpResponse){
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile file = multipartRequest.getFile("imFile");
		String creatTempFile = "";
		try{
			// The name is split on dots. For "app.v2.apk" the pieces are ["app","v2","apk"], so
			// the extension is "apk" and the temporary URI ends in "/app.apk", keeping only the
			// first and last pieces.
			String[] split = file.getOriginalFilename().split("\\.");
			String extensionName = split[split.length-1];
			InputStream is = file.getInputStream();
			String tempUri = OSSConfig.IXLETOR_APK.getTempFileUri()+"/"+split[0]+"."+extensionName;
			ObjectMetadata objectMetadata = new ObjectMetadata();
			// The extension is stored as user metadata under "extendname" alongside the object.
			objectMetadata.addUserMetadata("extendname",extensionName);
			OSSUtil.sendFile(OSSConfig.IXLETOR_APK, is, tempUri, file.getSize(), objectMetadata);
			// The returned path is the bucket's inner name joined with the temporary URI. The page
			// posts it later as the url.
			creatTempFile = OSSConfig.IXLETOR_APK.getInnerName()+"/"+tempUri;
		}catch(Exception e){
			// On any exception the method returns the empty string, so the caller sees "" rather
			// than a path.
			e.printStackTrace();
		}
		return creatTempFile;
	}
	
	@RequestMapping(value="config/edit/apk",method=RequestMethod.POST)
	public String editConfigMore(HttpServletRequest request,String ver,String url,String message){
		// The current user is fetched only to record who made this change in the operation log.
		UserVOOld user = getUserVO(request);
		// Only non-empty fields overwrite their keys, so a blank field keeps the existing stored
		// value.
		if(null != ver && !"".equals(ver)){
			configService.updateConfig(EnumConfigType.SYSTEM_CONFIG, "android_version_ixletor".replaceAll("\\+", "\\."), ver);
		}
		if(null != url && !"".equals(url)){
			configService.updateConfig(EnumConfigType.SYSTEM_CONFIG, "android_version_url".replaceAll("\\+", "\\."), url);
		}
		if(null != message && !"".equals(message)){
			configService.updateConfig(EnumConfigType.SYSTEM_CONFIG, "android_version_message".replaceAll("\\+", "\\."), message);
		}
		// Refresh runs after all three updates, so the servers receive the new version, url and
		// message together.
		configService.refreshServersConfig(EnumConfigType.SYSTEM_CONFIG);
		operateService.addOperation(user.getId(), 0, EnumObjectType.PEOPLE, EnumOperationType.SYYSTEM_CONFIG_OPERATE, "上传android包");
		// Always returns to the list filtered by type 1, regardless of any earlier type.
		return "redirect:/manage/config?type=1";
	}
}
