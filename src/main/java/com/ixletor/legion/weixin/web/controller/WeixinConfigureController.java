/*
 * Spring MVC controller for the admin pages that configure several WeChat public accounts, where
 * the account is picked by a byte type via EnumWeixinPublicType.getEnum or, on the material pages,
 * by enum name. Keywords and the rules linking them to replies go through wechatService. Reply
 * messages and the image-text articles under news replies go through coreService. Menus are read
 * and pushed through the per-account WeiXinPublic objects held by initListener, or by a direct
 * HTTP POST to the WeChat menu/create API, and customer service accounts go through keFuService.
 * Most POST and delete handlers end with a redirect to a list page carrying the account type in
 * the model, while GET handlers fill the model and return a view name.
 */
package com.ixletor.legion.weixin.web.controller;

import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.entity.WeixinImageText;
import com.ixletor.legion.weixin.entity.WeixinKey;
import com.ixletor.legion.weixin.entity.WeixinReply;
import com.ixletor.legion.weixin.entity.WeixinReplyKey;
import com.ixletor.legion.weixin.entity.WeixinRule;
import com.ixletor.legion.weixin.init.WeiXinInit;
import com.ixletor.legion.weixin.service.ICoreService;
import com.ixletor.legion.weixin.service.IWechatService;
import com.ixletor.legion.weixin.service.IWeiXinKeFuService;
import com.ixletor.legion.writing.review.service.IMessageReceiveLogService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.BaseSendMessage;
import mp.weixin.WXpublic.WeiXinPublic;
import mp.weixin.WXpublic.WeixinMessageException;
import mp.weixin.WXpublic.kefu.WeiXinKeFuUser;
import mp.weixin.WXpublic.material.MaterialNewsList;
import mp.weixin.WXpublic.material.MaterialOther;
import mp.weixin.WXpublic.material.MaterialOthers;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 微信公众平台配置接口
 */
@Controller
@RequestMapping("/manage/weixin/config")
public class WeixinConfigureController extends  WingsBaseController {
	/**
	 * Logger for exceptions caught from URL decoding, customer service calls, file uploads and the
	 * menu HTTP request.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(WeixinConfigureController.class);
	/**
	 * Handles reply records and their image-text articles: creating, loading, updating and
	 * deleting them, reordering articles and uploading article icons.
	 */
	@Resource
	private ICoreService  coreService;
	/**
	 * Holds one WeiXinPublic object per account; menu handlers use its getLkydWxp, getQgydWxp,
	 * getQgdsWxp and getBwsyWxp getters, and the material page looks an account up by enum.
	 */
	@Resource
	private WeiXinInit initListener ;

	ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * Handles keyword records and the rules that tie keywords to replies.
	 */
	@Resource
	private IWechatService wechatService;
	/**
	 * Handles an account's customer service users; several of its calls throw
	 * WeixinMessageException, which the handlers below catch.
	 */
	@Resource
	private IWeiXinKeFuService keFuService;
	@Resource
	private IMessageReceiveLogService messageReceiveLogService;
	
	/**
	 * Lists keywords for the account chosen by type, 30 per page from page 1; the search key is
	 * passed to the service even when null, but is echoed to the view only when non-empty so the
	 * search box stays filled.
	 */
	@RequestMapping(value="/keys",method = RequestMethod.GET)
	public String keysList(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,
			@RequestParam(required = false, defaultValue = "1") int pageNum,String key) {
		ResultFilter<WeixinKey> list = wechatService.getKeyList(EnumWeixinPublicType.getEnum(type),30,pageNum,key);
		if(null!=key&&!"".equals(key)){
			model.addAttribute("key", key);
		}
		model.addAttribute("rtype", type);
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		model.addAttribute("list", list);
		return "/manage/weixin/keys_index";
	}
	
	/**
	 * Search form target that converts the POSTed type and key into a redirect to the keyword
	 * list; Spring MVC's default redirect handling appends simple model attributes like these as
	 * query parameters, so the list page receives them.
	 */
	@RequestMapping(value="/getKey",method = RequestMethod.POST)
	public String getKey(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,
			@RequestParam(required = false, defaultValue = "") String key){
		model.addAttribute("type", type);
		model.addAttribute("key", key);
		return "redirect:/manage/weixin/config/keys";
	}
	
	/**
	 * Returns the checkKeyUnique result as the response body. The key arrives URL-encoded and is
	 * decoded as UTF-8 first, so a keyword sent as percent-escapes is compared in its decoded
	 * form.
	 */
	@RequestMapping(value="/checkUniqueKey",method = RequestMethod.GET)
	@ResponseBody
	public boolean checkUniqueKey(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,String key) {
		String key1 = null;
		try {
			key1 = URLDecoder.decode(key, "UTF-8");
			System.out.println("key:-------------------"+key1);
			System.out.println("type:------------------"+type);
		} catch (UnsupportedEncodingException e) {
			// If decoding fails, key1 stays null and the uniqueness check receives null.
			LOGGER.error("", e);
		}
		return wechatService.checkKeyUnique(EnumWeixinPublicType.getEnum(type),key1);
	}
	
	/**
	 * Shows the add-keyword form for the chosen account; typeDesc is the enum's description for
	 * that type, and the key parameter is bound but not read.
	 */
	@RequestMapping(value="/addKey",method = RequestMethod.GET)
	public String addKey(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,String key) {
		model.addAttribute("rtype", type);
		model.addAttribute("typeDesc", EnumWeixinPublicType.getEnum(type).getDesc());
		return "/manage/weixin/keys_add";
	}
	
	/**
	 * Stores a new keyword built from the posted text, the account type and a zero third
	 * constructor argument, then returns to that account's keyword list.
	 */
	@RequestMapping(value="/addKey",method = RequestMethod.POST)
	public String addKeyPost(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,String key) {
		wechatService.addKey(new WeixinKey(key, type, (byte)0));
		model.addAttribute("type", type);
		return "redirect:/manage/weixin/config/keys";
	}
	
	/**
	 * The account type and its description come from the stored keyword, not from the request, so
	 * the edit page always matches the keyword's own account.
	 */
	@RequestMapping(value="/editKey",method = RequestMethod.GET)
	public String editKey(HttpServletRequest request,Model model,@RequestParam(required=false)int id) {
		WeixinKey entity = wechatService.getKey(id);
		model.addAttribute("keys", entity);
		model.addAttribute("typeDesc", EnumWeixinPublicType.getEnum(entity.getType()).getDesc());
		model.addAttribute("type", entity.getType());
		return "/manage/weixin/keys_edit";
	}
	
	/**
	 * editKey returns the updated entity, and its type selects which account's list the redirect
	 * returns to.
	 */
	@RequestMapping(value="/editKey/{id}",method = RequestMethod.POST)
	public String editKeyPost(HttpServletRequest request,Model model,@PathVariable int id,String key){
		WeixinKey entity = wechatService.editKey(id, key);
		model.addAttribute("type", entity.getType());
		return "redirect:/manage/weixin/config/keys";
	}
	
	/**
	 * deleteKey returns the removed entity, so its type can still pick the list to return to after
	 * the record is gone.
	 */
	@RequestMapping(value="/deleteKey",method = RequestMethod.GET)
	public String deleteKey(HttpServletRequest request,Model model,int id){
		WeixinKey entity = wechatService.deleteKey(id);
		model.addAttribute("type", entity.getType());
		return "redirect:/manage/weixin/config/keys";
	}
	
	/**
	 * Rule list, paged and filtered like the keyword list: 30 per page, with the key echoed only
	 * when non-empty.
	 */
	@RequestMapping(value="/rules",method = RequestMethod.GET)
	public String replyKeyList(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,
			@RequestParam(required = false, defaultValue = "1") int pageNum,String key) {
		ResultFilter<WeixinRule> ruleList = wechatService.getRuleList(EnumWeixinPublicType.getEnum(type),30,pageNum,key);
		if(null!=key&&!"".equals(key)){
			model.addAttribute("key", key);
		}
		model.addAttribute("rtype", type);
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		model.addAttribute("list", ruleList);
		return "/manage/weixin/reply_key_index";
	}
	
	/**
	 * Builds the rule creation form from the usable keywords and usable replies of the account,
	 * attaching each reply's articles with one service call per reply.
	 */
	@RequestMapping(value="/addReplyKey",method = RequestMethod.GET)
	public String addReplyKey(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type) {
		List<WeixinKey> keyList = wechatService.getUsableKeys(EnumWeixinPublicType.getEnum(type));
		List<WeixinReply> replyList = wechatService.getUsableReply(EnumWeixinPublicType.getEnum(type));
		if(null!=replyList&&!replyList.isEmpty()){
			for(WeixinReply entity :replyList){
				entity.setArticles(wechatService.getArticlesByReplyId(entity.getId()));
			}
		}
		model.addAttribute("rtype", type);
		model.addAttribute("typeDesc", EnumWeixinPublicType.getEnum(type).getDesc());
		model.addAttribute("keys", keyList);
		model.addAttribute("replys", replyList);
		return "/manage/weixin/reply_key_add";
	}
	
	/**
	 * Creates a rule from ruleName and the raw key and reply strings; how multiple selections are
	 * encoded in those strings is left to wechatService.addReplyKey.
	 */
	@RequestMapping(value="/addReplyKey",method = RequestMethod.POST)
	public String addReplyKeyPost(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,String key,String reply,String ruleName) {
		wechatService.addReplyKey(EnumWeixinPublicType.getEnum(type), ruleName,key, reply);
		model.addAttribute("type", type);
		return "redirect:/manage/weixin/config/rules";
	}
	
	/**
	 * Builds the rule edit form by merging the keywords and replies already linked to ruleId,
	 * marked as checked, with the account's usable ones.
	 */
	@RequestMapping(value="/editReplyKey",method = RequestMethod.GET)
	public String editReplyKey(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,int ruleId){
		// Maps keyed by the id string remove duplicates across links: if a rule links keyword 5 to
		// replies 8 and 9, keyword 5 appears once in keyMap while both replies are kept.
		Map<String ,WeixinKey> keyMap = new HashMap<>();
		Map<String ,WeixinReply> replyMap = new HashMap<>();
		WeixinRule rule = wechatService.getWeixinRule(ruleId);
		List<WeixinReplyKey> wrkList = wechatService.getReplyKeyByGroup(rule.getId());
		if(null!=wrkList&&!wrkList.isEmpty()){
			for(WeixinReplyKey wrk:wrkList){
				WeixinKey entityKey = wechatService.getKey(wrk.getKeyId());
				// The "1" flag marks an entry as already selected; only entities taken from the
				// rule's links get it.
				entityKey.setIsChecked("1");
				keyMap.put(String.valueOf(wrk.getKeyId()), entityKey);
				WeixinReply entityReply = coreService.get(wrk.getReplyId());
				entityReply.setIsChecked("1");
				replyMap.put(String.valueOf(wrk.getReplyId()), entityReply);
			}
		}
		// Checked entries are placed first and the service's usable entries are appended after
		// them, so the view lists the rule's current selections before the rest.
		List<WeixinKey> keys = new ArrayList<>();
		List<WeixinReply> replys =  new ArrayList<>();
		keys.addAll(keyMap.values());
		replys.addAll(replyMap.values());
		List<WeixinKey> keyList = wechatService.getUsableKeys(EnumWeixinPublicType.getEnum(type));
		List<WeixinReply> replyList = wechatService.getUsableReply(EnumWeixinPublicType.getEnum(type));
		keys.addAll(keyList);
		replys.addAll(replyList);
		// Articles are attached to every reply in the combined list, checked or not, with one
		// service call each.
		if(null!=replys&&!replys.isEmpty()){
			for(WeixinReply entity :replys){
				entity.setArticles(wechatService.getArticlesByReplyId(entity.getId()));
			}
		}
		model.addAttribute("rtype", type);
		model.addAttribute("rule", rule);
		model.addAttribute("typeDesc", EnumWeixinPublicType.getEnum(type).getDesc());
		model.addAttribute("keys", keys);
		model.addAttribute("replys", replys);
		return "/manage/weixin/reply_key_edit";
	}
	
	/**
	 * Saves the rule's new name and its keyword and reply selections, then returns to the rule
	 * list of the posted type.
	 */
	@RequestMapping(value="/editReplyKey",method = RequestMethod.POST)
	public String editReplyKeyPost(HttpServletRequest request,Model model
			,@RequestParam(required = false, defaultValue = "1") byte type,
			int ruleId,String ruleName,String key,String reply){
		wechatService.editReplyKey(EnumWeixinPublicType.getEnum(type), ruleId, ruleName, key, reply);
		model.addAttribute("type", type);
		return "redirect:/manage/weixin/config/rules";
	}
	
	/**
	 * This deleteKey overload is mapped to /deleteReplyKey and removes a whole rule; the type for
	 * the redirect comes from the request because the rule is not reloaded.
	 */
	@RequestMapping(value="/deleteReplyKey",method = RequestMethod.GET)
	public String deleteKey(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,int ruleId){
		wechatService.deleteReplyKey(ruleId);
		model.addAttribute("type", type);
		return "redirect:/manage/weixin/config/rules";
	}

	/**
	 * Reply list page. With no key it pages the account's replies from coreService, 30 per page;
	 * with a key it searches rules instead and lists the replies of the matching rule.
	 */
	@RequestMapping(value="/index",method = RequestMethod.GET)
	public String keyWordsList(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,
			@RequestParam(required = false, defaultValue = "1") int pageNum,
			@RequestParam(required = false, defaultValue = "") String key){
		ResultFilter<WeixinReply> list = null;
		List<WeixinReply> listReply =new ArrayList<>();
		if(null!=key&&!"".equals(key)){
			ResultFilter<WeixinRule> ruleList = wechatService.getRuleList(EnumWeixinPublicType.getEnum(type),30,pageNum,key);
			// The search result is wrapped in a new ResultFilter whose items are replies, built
			// from the single matched rule, rather than reusing the rule page.
			list = new ResultFilter<>(1, 20, 1);
			// Replies are collected only when the rule search returns exactly one rule; zero or
			// several matches leave the list empty, so a key that matches two rules shows no
			// replies.
			if(null!=ruleList&&ruleList.getItems().size()==1){
				for(WeixinRule wr:ruleList.getItems()){
					List<WeixinReply> replys = wr.getReplys();
					listReply.addAll(replys);
				}
			}
			list.setItems(listReply);
			model.addAttribute("key", key);
		}else{
			list = coreService.listReply(EnumWeixinPublicType.getEnum(type),30,pageNum);
		}
		List<WeixinImageText> list1=null;
		// Only replies of type "news" get their articles loaded; a null result leaves the reply's
		// existing articles unchanged.
		for(WeixinReply re:list.getItems()){
			if("news".equals(re.getReplyType())){
				list1 = coreService.getAtricles(EnumWeixinPublicType.getEnum(type),re.getId());
				if(list1!=null)
					re.setArticles(list1);
			}
		}
		model.addAttribute("rtype", type);
		model.addAttribute("weixinPublic", EnumWeixinPublicType.getEnum(type));
		model.addAttribute("groups", BaseSendMessage.SendTypeEnum.values());
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		model.addAttribute("list", list);
		return "/manage/weixin/reply_index";
	}
	/**
	 * Chooses the add form by replyType: text maps to content_reply, and image, voice, video,
	 * music and news map to their own forms. The default "1" and any unknown value fall back to
	 * text_reply.
	 */
	@RequestMapping(value="/addRep",method = RequestMethod.GET)
	public String addKeyWords(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") String replyType,
			@RequestParam(required = false, defaultValue = "1") byte type 
			){
		model.addAttribute("replyType", replyType);
		model.addAttribute("rtype", type);
		if("text".equals(replyType)){
			return "/manage/weixin/content_reply";
		}else if("image".equals(replyType)){
			return "/manage/weixin/image_reply";
		}else if("voice".equals(replyType)){
			return "/manage/weixin/voice_reply";
		}else if("video".equals(replyType)){
			return "/manage/weixin/video_reply";
		}else if("music".equals(replyType)){
			return "/manage/weixin/music_reply";
		}else if("news".equals(replyType)){
			return "/manage/weixin/new_reply";
		}else{
			return "/manage/weixin/text_reply";
		}
	}
	
	/**
	 * Creates a reply of any kind from one form POST. Every field defaults to an empty string, so
	 * only the fields the chosen form sends carry data, and getEnumByType converts replyType to
	 * the stored send type.
	 */
	@RequestMapping(value="/addRep",method = RequestMethod.POST)
	public String addKeyWords(
			@RequestParam(required = false, defaultValue = "") String content,
			@RequestParam(required = false,defaultValue="") String media_id,
			@RequestParam(required = false,defaultValue="") String title,
			@RequestParam(required = false,defaultValue="") String description,
			@RequestParam(required = false,defaultValue="") String musicURL,
			@RequestParam(required = false,defaultValue="") String HQMusicURL,			
			@RequestParam(required = false, defaultValue = "") String picurl,
			@RequestParam(required = false, defaultValue = "") String url,
			@RequestParam(required = false, defaultValue = "1") byte  rtype,
			@RequestParam(required = false, defaultValue = "1") String replyType,
			HttpServletRequest request,Model model){		
		WeixinReply  entity=coreService.addReplay(content, title, description, musicURL, media_id, HQMusicURL, picurl, url, EnumWeixinPublicType.getEnum(rtype), BaseSendMessage.SendTypeEnum.getEnumByType(replyType));
		// A news reply has no content until articles are added, so its new id is sent to listNews
		// where articles are managed; every other kind returns to the reply list.
		if("news".equals(replyType)){
			model.addAttribute("id", entity.getId());
			model.addAttribute("type", rtype);
			return "redirect:/manage/weixin/config/listNews";
		}
		model.addAttribute("type", rtype);
		return "redirect:/manage/weixin/config/index";
	}
	
	/**
	 * Account switcher for the reply list: pageNum is bound but only type is passed on, so the
	 * list reopens at page 1.
	 */
	@RequestMapping(value="/getRep",method = RequestMethod.POST)
	public String getKeyWords(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,
			@RequestParam(required = false, defaultValue = "1") int pageNum
			){
		 model.addAttribute("type",type);
		 return "redirect:/manage/weixin/config/index";
	}
	/**
	 * Chooses the edit form by replyType. An empty or unknown value falls back to
	 * content_reply_edit, and news uses news_reply_edit instead of the add-side new_reply.
	 */
	@RequestMapping(value="/editReq",method = RequestMethod.GET)
	public String updateKeyWords(HttpServletRequest request,Model model,
			int id,
			@RequestParam(required = false, defaultValue = "") String replyType,
			@RequestParam(required = false, defaultValue = "1")byte type
			){
		WeixinReply rep =coreService.get(id);
		model.addAttribute("rep",rep);
		model.addAttribute("replyType", replyType);
		model.addAttribute("rtype", type);
		if("text".equals(replyType)){
			return "/manage/weixin/content_reply_edit";
		}else if("image".equals(replyType)){
			return "/manage/weixin/image_reply_edit";
		}else if("voice".equals(replyType)){
			return "/manage/weixin/voice_reply_edit";
		}else if("video".equals(replyType)){
			return "/manage/weixin/video_reply_edit";
		}else if("music".equals(replyType)){
			return "/manage/weixin/music_reply_edit";
		}else if("news".equals(replyType)){
			return "/manage/weixin/news_reply_edit";
		}else{
			return "/manage/weixin/content_reply_edit";
		}
	}
	/**
	 * Every field is overwritten from the request, and fields the form leaves out default to empty
	 * strings; a reply saved from a form without a title therefore ends up with an empty title
	 * instead of its stored one.
	 */
	@RequestMapping(value="/editReq",method = RequestMethod.POST)
	public String updateKeyWords(HttpServletRequest request,Model model,
			int id,
			@RequestParam(required = false, defaultValue = "") String content,
			@RequestParam(required = false,defaultValue="") String media_id,
			@RequestParam(required = false, defaultValue = "") String title,
			@RequestParam(required = false, defaultValue = "") String description,
			@RequestParam(required = false, defaultValue = "") String musicURL,
			@RequestParam(required = false, defaultValue = "") String HQMusicURL,
			@RequestParam(required = false, defaultValue = "") String picurl,
			@RequestParam(required = false, defaultValue = "") String url,
			@RequestParam(required = false, defaultValue = "1") byte rtype,
			@RequestParam(required = false, defaultValue = "1") String replyType)
	{
		WeixinReply rep =coreService.get(id);
		rep.setMediaId(media_id);
		rep.setContent(content);
		rep.setTitle(title);
		rep.setDescription(description);
		rep.setType(rtype);
		rep.setMusicURL(musicURL);
		rep.sethQMusicUrl(HQMusicURL);
		rep.setPicUrl(picurl);
		rep.setUrl(url);
		rep.setReplyType(replyType);
		coreService.update(rep);
		model.addAttribute("type", rtype);
		return "redirect:/manage/weixin/config/index";
	}
	
	/**
	 * Deletes the reply by id and returns to the reply list of the given account type.
	 */
	@RequestMapping(value="/deleteReq",method = RequestMethod.GET)
	public String deleteKeyWords(HttpServletRequest request,Model model,
			int id,
			@RequestParam(required = false, defaultValue = "1") byte type
			){
		coreService.delete(id);
		model.addAttribute("type", type);
		return "redirect:/manage/weixin/config/index";
	}
	/**
	 * 图文类型微信消息回复
	 */
	@RequestMapping(value="/listNews",method = RequestMethod.GET)
	public String listNews(HttpServletRequest request,Model model
			,@RequestParam(required = false, defaultValue = "0") int id,
			@RequestParam(required = false, defaultValue = "1") byte type){	
		WeixinReply rep = coreService.get(id);
		List<WeixinImageText> list = coreService.getAtricles(EnumWeixinPublicType.getEnum(type),id);
		model.addAttribute("articles", list);
		model.addAttribute("rtype", type);
		model.addAttribute("rep", rep);
		return "/manage/weixin/news_index";
	}
	/**
	 * 添加单个图文类型
	 */
	@RequestMapping(value="/addNews",method = RequestMethod.POST)
	@ResponseBody
	public Object addArticle(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "") String title,
			@RequestParam(required = false, defaultValue = "") String description,
			int id,
			@RequestParam(required = false, defaultValue = "") String picUrl,
			@RequestParam(required = false, defaultValue = "") String url,
			@RequestParam(required = false, defaultValue = "1") byte rtype	
			)
	{
		WeixinReply entity =  coreService.getReplayById(id);
		// If id matches no reply, or matches a reply that is not of type news, a new news reply is
		// created from this article's title, description and url, and the article is attached to
		// it instead.
		if(entity==null||(entity!=null&&!"news".equals(entity.getReplyType()))){
			entity = coreService.addReplay("", title, description, "", "", "", "", url, EnumWeixinPublicType.getEnum(rtype), BaseSendMessage.SendTypeEnum.NEWS);
		}	
		WeixinImageText at = coreService.addArticle(title, description, picUrl, url, entity.getId());
		coreService.getAtricles(EnumWeixinPublicType.getEnum(rtype), entity.getId());
		model.addAttribute("id", entity.getId());
		model.addAttribute("type", rtype);
		return at ;
	}
	
	/**
	 * Form for adding one more article to reply id; single=1 is passed to the shared news_reply
	 * template together with the reply.
	 */
	@RequestMapping(value="/addNew",method = RequestMethod.GET)
	public String addArticle(HttpServletRequest request,Model model,
			 @RequestParam(required = false, defaultValue = "1") byte type,
			 int id
			)
	{
		WeixinReply rep = coreService.get(id);	
		model.addAttribute("rtype", type);
		model.addAttribute("groups", BaseSendMessage.SendTypeEnum.values());
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		model.addAttribute("single", 1);
		model.addAttribute("rep", rep);
		return "/manage/weixin/news_reply";
	}
	
	/**
	 * 删除单个图文消息类型
	 */
	@RequestMapping(value="/deleteArticle",method = RequestMethod.GET)
	public String deleteArticle(HttpServletRequest request,Model model
			,int id
			,@RequestParam(required = false, defaultValue = "0") int repid
			,@RequestParam(required = false, defaultValue = "1") byte type
			){
		coreService.deleteArticle(id);
		WeixinReply entity = coreService.getReplayById(repid);
		coreService.getAtricles(EnumWeixinPublicType.getEnum(type),entity.getId());
		model.addAttribute("id", entity.getId());
		model.addAttribute("type", type);
		return "redirect:/manage/weixin/config/listNews";	
	}
	/**
	 * 图文消息中单个图文编辑
	 */
	@RequestMapping(value="/article/edit",method = RequestMethod.GET)
	public String editArticle(HttpServletRequest request,Model model
			,@RequestParam(required = false, defaultValue = "0") int repid
			,@RequestParam(required = false, defaultValue = "1") int id			
			)
	{
		WeixinImageText art = coreService.getArticle(id);
		model.addAttribute("article", art);
		model.addAttribute("single", 1);
		model.addAttribute("repid", repid);
		return "/manage/weixin/news_edit";
	}
	/**
	 * Saves an article's text fields, optionally swaps its position, and returns to the parent
	 * reply's article list, whose id is resolved from repid.
	 */
	@RequestMapping(value="/article/edit",method = RequestMethod.POST)
	public String editArticle(HttpServletRequest request,Model model
			,@RequestParam(required = false, defaultValue = "0") int repid
			,@RequestParam(required = false, defaultValue = "0") int id
			,@RequestParam(required = false, defaultValue = "")String title
			,@RequestParam(required = false, defaultValue = "") String description
			,@RequestParam(required = false, defaultValue = "") String picUrl
			,@RequestParam(required = false, defaultValue = "") String url
			,@RequestParam(required = false, defaultValue = "1") byte rtype
			,@RequestParam(required = false, defaultValue = "0") Integer seq
			,Integer articleId
			){

		WeixinReply rep = coreService.getReplayById(repid);		
		WeixinImageText art = coreService.getArticle(id);
		art.setDescription(description);
		art.setPicUrl(picUrl);;
		art.setTitle(title);
		art.setUrl(url);
		coreService.updateArticle(art);
		// seq is bound with a default of 0, so it is non-null here even when the form omits it;
		// articleId has no default and is null when it is not posted.
		if(seq!=null){
			coreService.exchangeSeq(articleId,seq);
		}	
		coreService.getAtricles(EnumWeixinPublicType.getEnum(rtype),rep.getId());
		model.addAttribute("id",rep.getId());
		model.addAttribute("type", rtype);			
		return "redirect:/manage/weixin/config/listNews";
	}
	
	/**
	 * Shows the menu editor with the current menu JSON. Type values 1, 4, 7 and 8 each select one
	 * account's WeiXinPublic; any other value leaves menuStr null, and null is still put into the
	 * model.
	 */
	@RequestMapping(value="/updateMenu",method = RequestMethod.GET)
	public String updateMenu(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type) {
		String menuStr=null;
		String token=null;
		switch (type) {
		case 1:
			menuStr=initListener.getLkydWxp().getMenu();
			break;
		case 4:
			menuStr = initListener.getQgydWxp().getMenu();
			break;
		case 7:
			menuStr = initListener.getQgdsWxp().getMenu();
			break;
		case 8:
			menuStr = initListener.getBwsyWxp().getMenu();
			break;
		}
		LOGGER.info("menuStr={}", menuStr);
		LOGGER.info("token={}", token);
		model.addAttribute("menuStr", menuStr);
		model.addAttribute("sorts", EnumWeixinPublicType.values());
		model.addAttribute("enumt", EnumWeixinPublicType.getEnum(type).getDesc());
		model.addAttribute("type", type);
		return "/manage/weixin/creat_menu";
	}
	
	//返回当前菜单JSON串
	@RequestMapping(value="/getMenuStr",method = RequestMethod.GET)
	@ResponseBody
	public Object getMenuStr(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type) {
		String menuStr=null;
		switch (type) {
		case 1:
			menuStr=initListener.getLkydWxp().getMenu();
			break;
		case 4:
			menuStr = initListener.getQgydWxp().getMenu();
			break;
		case 7:
			menuStr = initListener.getQgdsWxp().getMenu();
			break;
		case 8:
			menuStr = initListener.getBwsyWxp().getMenu();
			break;
		}
		return menuStr ;
	}
	
	/**
	 * Pushes the edited menu JSON. Type 1 goes through this class's updateMenu(String, String)
	 * with that account's cached access token, while 4, 7 and 8 call the account object's own
	 * updateMenu; every branch redirects to the reply list whatever the outcome.
	 */
	@RequestMapping(value="/updateMenu",method = RequestMethod.POST)
	public String updateMenu(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,
			@RequestParam(required = false, defaultValue = "") String menuStr) {
		model.addAttribute("type", type);
		switch (type) {
		case 1:
			updateMenu(menuStr, initListener.getLkydWxp().getAccessTokenFromCache());
			return "redirect:/manage/weixin/config/index";
		case 4:
			initListener.getQgydWxp().updateMenu(menuStr);
			return "redirect:/manage/weixin/config/index";
		case 7:
			initListener.getQgdsWxp().updateMenu(menuStr);
			return "redirect:/manage/weixin/config/index";
		case 8:
			initListener.getBwsyWxp().updateMenu(menuStr);
			return "redirect:/manage/weixin/config/index";
		}
		return "redirect:/manage/weixin/config/index";
	}
	
	/**
	 * Renders the menu view page with menuStr always null; the view gets the account list, the
	 * chosen type and its description.
	 */
	@RequestMapping(value="/getMenu",method = RequestMethod.GET)
	public String getMenu(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type) {
		String menuStr=null;
		model.addAttribute("menuStr", menuStr);
		model.addAttribute("sorts", EnumWeixinPublicType.values());
		model.addAttribute("enumt",EnumWeixinPublicType.getEnum(type).getDesc());
		model.addAttribute("type", type);
		return "/manage/weixin/get_menu";
	}
	
	/**
	 * Loads reply id and its articles, saves the reply back through coreService.update unchanged,
	 * then redirects to its article list with id and type.
	 */
	@RequestMapping(value="/editNews",method = RequestMethod.POST)
	public String listNews(HttpServletRequest request,Model model
			,@RequestParam(required = false, defaultValue = "1") byte rtype,
			 int id){	
		WeixinReply wr= coreService.get(id);
		List<WeixinImageText>list =coreService.getAtricles(EnumWeixinPublicType.getEnum(rtype), wr.getId());
		model.addAttribute("articles", list);
		coreService.update(wr);
		model.addAttribute("id", wr.getId());
		model.addAttribute("type", rtype);
		return "redirect:/manage/weixin/config/listNews";	
	}
	/**
	 * 添加微信上传素材的回复
	 */
	@RequestMapping("/weixin_upload_img")
	public String weixinUoload(HttpServletRequest request,HttpServletResponse response,Model model,
			String mediaId,@RequestParam(required = false, defaultValue = "1") byte  rtype,
			@RequestParam(required = false, defaultValue = "") String replyType)throws IOException{
		String uploadPermanentMedia = "";
		if(null != mediaId&&!"".equals(mediaId)){
			WeixinReply addReplay = coreService.addReplay("", "", "", "", mediaId, "", "", "", EnumWeixinPublicType.getEnum(rtype), BaseSendMessage.SendTypeEnum.getEnumByType(replyType));
			System.out.println("添加成功 "+addReplay.getMediaId());
		}
		model.addAttribute("type", rtype);
		return "redirect:/manage/weixin/config/index";
	}
	/**
	 * POST to this path stores nothing and redirects to the reply list of the given type.
	 */
	@RequestMapping(value="/postTemp",method = RequestMethod.POST)
	public String postTemp(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,
			@RequestParam(required = false, defaultValue = "") String menuStr) {
		model.addAttribute("type", type);
		return "redirect:/manage/weixin/config/index";
	}
	
	/**
	 * Renders the alternate menu page creat_menu2 for the given type.
	 */
	@RequestMapping(value="/postTemp",method = RequestMethod.GET)
	public String postTemptle(HttpServletRequest request,Model model,
			@RequestParam(required = false, defaultValue = "1") byte type,
			@RequestParam(required = false, defaultValue = "") String menuStr) {
		model.addAttribute("type", type);
		return "/manage/weixin/creat_menu2";
	}
	
	/**
	 * Form for creating a customer service account; wType and online are echoed so the list filter
	 * can be restored.
	 */
	@RequestMapping(value = "/addKefu", method = RequestMethod.GET)
	public String addKefu(HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "1") byte wType,boolean online){
		model.addAttribute("wType", wType);
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		model.addAttribute("online", online);
		return "/manage/weixin/kefu/kefu_create";
	}
	
	/**
	 * A WeixinMessageException from the service is logged and the redirect to the list still
	 * happens, so the browser gets the same response whether or not creation succeeded.
	 */
	@RequestMapping(value = "/addKefu", method = RequestMethod.POST)
	public String addKefu(HttpServletRequest request, Model model,
			String kfAccount, String kfNick,@RequestParam(required = false, defaultValue = "1") byte wType,String passWord,boolean online) {
		WeiXinKeFuUser addWeiXinKeFu = null;
		try {
			addWeiXinKeFu = keFuService.addWeiXinKeFu(kfAccount,kfNick, EnumWeixinPublicType.getEnum(wType),passWord);
		} catch (WeixinMessageException e) {
			LOGGER.error("",e);
		}
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		if(null!=addWeiXinKeFu)
			model.addAttribute("addWeiXinKeFu", addWeiXinKeFu);
		model.addAttribute("wType", wType);
		model.addAttribute("online", online);
		return "redirect:/manage/weixin/config/kefuList";
	}
	
	/**
	 * online defaults to true here. On a service exception the list view is returned without a
	 * list attribute, so the page shows no entries.
	 */
	@RequestMapping(value = "/kefuList", method = RequestMethod.GET)
	public String getWeiXinKeFuUser(HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "true") boolean online,
			@RequestParam(required = false, defaultValue = "1") byte wType) {
		List<WeiXinKeFuUser> list =new ArrayList<>();
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		model.addAttribute("wType", wType);
		model.addAttribute("online", online);
		try {
			list = keFuService.getWeiXinKeFuUser(EnumWeixinPublicType.getEnum(wType), online);
		} catch (WeixinMessageException e) {
			return "/manage/weixin/kefu/kefu_list";
		}
		if(null!=list)
		model.addAttribute("list", list);
		return "/manage/weixin/kefu/kefu_list";
	}
	
	/**
	 * Mapped without a method, so it receives non-GET requests while the GET mapping of the same
	 * path, being more specific, serves the form. The request is cast to
	 * MultipartHttpServletRequest, so it must be multipart, and the image comes from the "media"
	 * part.
	 */
	@RequestMapping("/uploadImg")
	public String weixinUoload(HttpServletRequest request,HttpServletResponse response,
			Model model,@RequestParam(required = false, defaultValue = "") String kefuAccount,
			@RequestParam(required = false, defaultValue = "1") byte wType
			)throws IOException{
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile imFile = multipartRequest.getFile("media");
		boolean success = false ;
		try {
			success = keFuService.uploadKeFuHeadimg(imFile.getInputStream(), imFile.getOriginalFilename(), kefuAccount, EnumWeixinPublicType.getEnum(wType));
		} catch (WeixinMessageException e) {
			// The error's own description is used as the log message.
			LOGGER.error(e.getMessageError().getDesc(), e);
		}
		model.addAttribute("wType", wType);
		return "redirect:/manage/weixin/config/kefuList";
	}
	
	/**
	 * Form for uploading a head image for kefuAccount on account wType.
	 */
	@RequestMapping(value = "/uploadImg", method = RequestMethod.GET)
	public String uploadImg(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "") String kefuAccount,
			@RequestParam(required = false, defaultValue = "1") byte wType) throws IOException{
			model.addAttribute("kefuAccount", kefuAccount);
			model.addAttribute("wType", wType);
			return "/manage/weixin/kefu/uploadImg";
	}
	
	/**
	 * deleteKeFu reports success as a boolean, and the result only decides which message is
	 * printed to standard output before the redirect.
	 */
	@RequestMapping(value = "/deleteKefu", method = RequestMethod.GET)
	public String deleteKefu(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "1") byte wType,
			String kefuAccount,String nickname,String password,boolean online ) {
		boolean success = keFuService.deleteKeFu(EnumWeixinPublicType.getEnum(wType), kefuAccount);
		if (success) {
			System.out.println("删除客服成功");
		} else {
			System.out.println("删除客服失败");
		}
		model.addAttribute("wType", wType);
		model.addAttribute("online", online);
		return "redirect:/manage/weixin/config/kefuList";
	}
	
	/**
	 * Edit form prefilled from the query string; online is bound but not put into the model,
	 * unlike the other customer service pages.
	 */
	@RequestMapping(value = "/updateKefu", method = RequestMethod.GET)
	public String updateKeFu(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "1") byte wType,
			String kefuAccount, String nickname, boolean online) {
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		model.addAttribute("wType", wType);
		model.addAttribute("kefuAccount", kefuAccount);
		model.addAttribute("nickname", nickname);
		return "/manage/weixin/kefu/kefu_edit";
	}
	
	/**
	 * success starts as true and stays true if the service throws; the exception's description
	 * goes to standard output and the redirect happens either way.
	 */
	@RequestMapping(value = "/updateKefu", method = RequestMethod.POST)
	public String editKeFu(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "1") byte wType,
			String kefuAccount, String nickname, String passWord,boolean online) {
		boolean success = true;
		try {
			success = keFuService.updateWeiXinKeFuUser(EnumWeixinPublicType.getEnum(wType), kefuAccount, nickname, passWord);
		} catch (WeixinMessageException e) {
			System.out.println(e.getMessageError().getDesc());
		}
		model.addAttribute("wType", wType);
		model.addAttribute("online", online);
		return "redirect:/manage/weixin/config/kefuList";
	}


	/**
	 * Static page; no model data is prepared.
	 */
	@RequestMapping("/funs_overview")
	public String weiXinFunsTotal(){
		return "/manage/weixin/overview/funs_overview";
	}
	
	@RequestMapping("/common/shelf")
	public String commonShelfConfig(){
		return "/manage/weixin/common_shelf_configuration";
	}

	/**
	 * Lists an account's material library page by page. Both the account and the material type
	 * arrive as enum names, defaulting to IXLETOR and IMAGE; a parsed material type selects the
	 * non-news listing, and no parsed type selects the news listing.
	 */
	@RequestMapping("/material_page")
	public String allMaterialPage(@RequestParam(required = false, defaultValue = "1") int pageNum,
			@RequestParam(required = false, defaultValue = "IXLETOR") String weixinPublic,
			@RequestParam(required = false, defaultValue = "IMAGE") String materialType, Model m){
		WeiXinPublic wxp = null;
		EnumWeixinPublicType ewpt = null;
		MaterialOther.MaterialType mt=null;
		try {
			// Both names are parsed in one try block and the exception is swallowed, so an unknown
			// weixinPublic leaves both ewpt and mt null, and an unknown materialType leaves only
			// mt null.
			ewpt = EnumWeixinPublicType.valueOf(weixinPublic);
			mt = MaterialOther.MaterialType.valueOf(materialType);
		} catch (Exception e) {
		}
		wxp = initListener.getWeixinPublicByEnum(ewpt);
		JSONObject jsono = new JSONObject();
		JSONObject pagingValue = new JSONObject();
		// With no account object, no listing call is made and the view gets only the echoed
		// parameters.
		if(null != wxp){
			try {
				if(mt != null){
					//除图文外的其他素材
					MaterialOthers materialList = wxp.getMaterialList((pageNum-1)*10, 10, mt);
					pagingValue.put("dataCount", materialList.getTotalCount());//总数
					pagingValue.put("pageLength", 10);//每页显示数量
					pagingValue.put("pageNumber", pageNum);//当前页数
					pagingValue.put("pagingLength", 20);
					jsono.put("paging", pagingValue);
					m.addAttribute("paging", jsono);
					m.addAttribute("materials", materialList);
				}else{
					//图文素材
					MaterialNewsList materialNewsList = wxp.getMaterialNewsList((pageNum-1)*10, 10);
					pagingValue.put("dataCount", materialNewsList.getTotalCount());//总数
					pagingValue.put("pageLength", 10);//每页显示数量
					pagingValue.put("pageNumber", pageNum);//当前页数
					pagingValue.put("pagingLength", 20);
					jsono.put("paging", pagingValue);
					m.addAttribute("materials", materialNewsList);
					m.addAttribute("paging", jsono);
				}
			} catch (WeixinMessageException ex) {
				// A WeChat error is shown in the view through the "error" attribute instead of
				// failing the request.
				m.addAttribute("error", ex.getMessageError().getDesc());
			}
		}
		m.addAttribute("pageNum", pageNum);
		m.addAttribute("weixinPublic", ewpt);
		// materialType is echoed as the raw string even when parsing failed, while mt holds the
		// parsed value or null.
		m.addAttribute("materialType", materialType);
		m.addAttribute("mt", mt);
		m.addAttribute("materialTypes", MaterialOther.MaterialType.values());
		m.addAttribute("publicTypes", EnumWeixinPublicType.values());
		return "/manage/weixin/material/material_for_select";
	}
	
	/**
	 * 按素材 mediaId 批量添加回复
	 * @param weixinPublic 公众号枚举名
	 * @param materialType 回复类型枚举名
	 * @param m
	 * @param mediaId 素材 mediaId 列表
	 * @return 是否添加
	 */
	@RequestMapping("/add_media")
	@ResponseBody
	public Object addMedia(@RequestParam(required = false, defaultValue = "IXLETOR") String weixinPublic,
			@RequestParam(required = false, defaultValue = "IMAGE") String materialType, Model m,String[] mediaId) {
		// Creates one reply per posted mediaId, with empty text fields. Names are parsed with
		// Enum.valueOf, which throws IllegalArgumentException for an unknown name. With three ids,
		// three replies are created and true is returned; with no ids, false is returned and
		// nothing is parsed.
		if(null!=mediaId&&mediaId.length>0){
			for(int i=0;i<mediaId.length;i++){
				coreService.addReplay("", "", "", "", mediaId[i], "", "", "", EnumWeixinPublicType.valueOf(weixinPublic),  BaseSendMessage.SendTypeEnum.valueOf(materialType));
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Renders the worth_url page with the account list.
	 */
	@RequestMapping("/generate/worth")
	public String generateWorth(HttpServletRequest request,HttpServletResponse reaponse,
			Model model){
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		return "/manage/weixin/worth_url";
	}
	
	/**
	 * Uploads the "ufile" multipart part as an article's picture and returns a result map as JSON:
	 * code -1 with a message when witId matches no article, or code 0 with the reloaded article on
	 * success.
	 */
	@RequestMapping(value = "/setnewsicon", method = RequestMethod.POST)
	@ResponseBody
	public Object ajaxAddSpecial(int witId,HttpServletResponse response,HttpServletRequest request) {
		WeixinImageText wit = coreService.getArticle(witId);
		Map<Object,Object> map = new HashMap<>();
		if(null == wit){
			map.put("code", -1);
			map.put("msg", "对象为空，请核对后重新上传");
			return map;
		}
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile imFile = multipartRequest.getFile("ufile");
		String imgUrl = "";
		try {
			// Any exception from the upload is logged and imgUrl stays empty, so the map returned
			// below stays empty.
			imgUrl = coreService.setImageTextIcon(wit,imFile);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		// "".endsWith(imgUrl) is true only when imgUrl is empty, so this branch runs for any
		// non-null, non-empty URL.
		if(null!=imgUrl&&!"".endsWith(imgUrl)){
			// The stored path is prefixed with the image host name and a slash: a returned
			// "a/b.jpg" is saved as that host name followed by "/a/b.jpg".
			imgUrl = OSSConfig.IXLETOR_IMG.getTraformerCName()+"/"+imgUrl;
			wit.setPicUrl(imgUrl);
			coreService.updateArticle(wit);
			// The article is reloaded after the update so the response carries the stored record,
			// not the modified copy in memory.
			wit =coreService.getArticle(witId);
			map.put("code", 0);
			map.put("msg", "上传成功");
			map.put("url", "/manage/weixin/config/listNews");
			map.put("data", wit);
		}
		return map;
	}
	
	/**
	 * POSTs menu JSON to the WeChat menu/create endpoint using the account's cached access token,
	 * with 10-second connect and read timeouts. It returns true only when the response's errcode
	 * is 0; URL and IO errors are logged and return false.
	 */
	public boolean updateMenuNew(String enumJsonStr, WeiXinPublic wxp) {
		StringBuilder sb = new StringBuilder();
		try {
			String urlStr = "https://api.weixin.qq.com/cgi-bin/menu/create?access_token=" + wxp.getAccessTokenFromCache();
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// 可以发送消息
			conn.setDoOutput(true);
			// setDoOutput(true) must be called before getOutputStream, which otherwise throws;
			// getOutputStream also opens the connection, so the following connect() call has no
			// further effect.
			OutputStream os = conn.getOutputStream();
			// 连接
			conn.connect();
			// The body is sent as UTF-8 bytes so that non-ASCII menu names reach the API intact.
			os.write(enumJsonStr.getBytes("utf-8"));
			os.close();
			// 读取
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String str = null;
			// Response lines are joined without separators, which still leaves a single JSON
			// document for readTree.
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			// 关闭流
			br.close();
			// 断开连接
			conn.disconnect();
			System.out.println(sb.toString());
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode ifjson = objectMapper.readTree(sb.toString());
			// WeChat API responses carry errcode 0 for success: {"errcode":0,"errmsg":"ok"} gives
			// true, and any other code gives false.
			if(ifjson.get("errcode").getIntValue()!=0){
				return false;
			}else{
				return true;
			}
		} catch (MalformedURLException ex) {
			LOGGER.error("", ex);
			return false;
		} catch (IOException ex) {
			LOGGER.error("", ex);
			return false;
		}

	}
	
	/**
	 * Returns an empty string as the response body; the account list is put in the model, but no
	 * view renders it.
	 */
	@RequestMapping("/add_rules")
	@ResponseBody
	public Object addRules(@RequestParam(required = false, defaultValue = "IXLETOR") String weixinPublic,Model model){
		model.addAttribute("sorts",EnumWeixinPublicType.values());
		return "";
	}
	
	/**
	 * Same menu/create request as updateMenuNew, but takes the access token directly and is the
	 * path used for type 1. It catches every exception, including JSON parse failures, prints the
	 * stack trace and returns false.
	 */
	public boolean updateMenu(String enumJsonStr, String token) {
		StringBuilder sb = new StringBuilder();
		try {
			String urlStr = "https://api.weixin.qq.com/cgi-bin/menu/create?access_token=" + token;
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// 可以发送消息
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			// 连接
			conn.connect();
			os.write(enumJsonStr.getBytes("utf-8"));
			os.close();
			// 读取
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			// 关闭流
			br.close();
			// 断开连接
			conn.disconnect();
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode ifjson = objectMapper.readTree(sb.toString());
			// The parsed response is printed in full before errcode is checked, so API error
			// messages appear on standard output.
			System.out.println("ifjson"+ifjson.toString());
			if(ifjson.get("errcode").getIntValue()!=0){
				return false;
			}else{
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	
}
