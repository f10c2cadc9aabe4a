/*
 * Admin controller under /manage/weixin for a public account's material and for mass-send news
 * records. material_page fetches paged material from the account's API through the client that
 * WeiXinInit resolves from the account enum. addNews creates one stored record for each selected
 * account with a send time. It uploads each article image to OSS under a key built from that
 * record's id and slot index, then writes the filled slots back. The remaining handlers list,
 * delete, or open editor pages for these records.
 */
package com.ixletor.legion.weixin.web.controller;

import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.ModelVo;
import com.ixletor.legion.manage.entity.WeiXinMaterialData;
import com.ixletor.legion.manage.entity.vo.WeiXinMaterialVo;
import com.ixletor.legion.manage.service.IWeiXinMaterialDataService;
import com.ixletor.legion.weixin.entity.KeFuMsgImg;
import com.ixletor.legion.weixin.init.WeiXinInit;
import com.ixletor.legion.weixin.service.IWeiXinSendNewsService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.WeiXinPublic;
import mp.weixin.WXpublic.WeixinMessageException;
import mp.weixin.WXpublic.material.MaterialNewsList;
import mp.weixin.WXpublic.material.MaterialOther;
import mp.weixin.WXpublic.material.MaterialOthers;
import mp.weixin.WXpublic.material.TempMaterial;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@RequestMapping("/manage/weixin")
@Controller
public class WeiXinMaterialController {
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinMaterialController.class);
	@Resource
	private WeiXinInit wxi;
	@Resource
	private IWeiXinMaterialDataService weiXinMaterialDataService;
	@Resource
	private IWeiXinSendNewsService weiXinSendNewsService;
	
	@RequestMapping("/material_page")
	public String allMaterialPage(@RequestParam(required = false, defaultValue = "1")int pageNum,
			@RequestParam(required = false, defaultValue = "IXLETOR")String weixinPublic,
			@RequestParam(required = false, defaultValue = "IMAGE")String materialType,
			Model m){
		WeiXinPublic wxp = null;
		EnumWeixinPublicType ewpt = null;
		MaterialOther.MaterialType mt = null;
		// Any parse or lookup failure is logged and leaves the later values null. When wxp is
		// null, no API call is made, and the model gets only the filter attributes.
		try {
			ewpt = EnumWeixinPublicType.valueOf(weixinPublic);
			wxp = wxi.getWeixinPublicByEnum(ewpt);
			mt = MaterialOther.MaterialType.valueOf(materialType);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		JSONObject jsono = new JSONObject();
		JSONObject pagingValue =  new JSONObject();
		if(wxp != null){
			try {
				if(mt != null){
					// The offset is (pageNum - 1) * 10 with a count of 10; for example, page 3
					// asks for items 20 to 29.
					MaterialOthers materialList = wxp.getMaterialList((pageNum - 1) * 10, 10, mt);
					pagingValue.put("dataCount",materialList.getTotalCount());
			        pagingValue.put("pageLength", 10);
			        pagingValue.put("pageNumber", pageNum);
			        pagingValue.put("pagingLength", 20);
	
			        jsono.put("paging",pagingValue);
			        m.addAttribute("paging",jsono);
			        m.addAttribute("materials",materialList);
				}else{
					MaterialNewsList materialNewsList = wxp.getMaterialNewsList((pageNum - 1) * 10, 10);
					pagingValue.put("dataCount",materialNewsList.getTotalCount());
			        pagingValue.put("pageLength", 10);
			        pagingValue.put("pageNumber", pageNum);
			        pagingValue.put("pagingLength", 20);

			        jsono.put("paging",pagingValue);
			        m.addAttribute("materials",materialNewsList);
			        m.addAttribute("paging",jsono);
				}
			} catch (WeixinMessageException e) {
				LOGGER.error("", e);
				// On an API error, the model gets the error's description and no paging or
				// materials attributes.
				m.addAttribute("error", e.getMessageError().getDesc());
			}
		}
		m.addAttribute("pageNum",pageNum);
		m.addAttribute("weixinPublic",ewpt);
		m.addAttribute("materialType",materialType);
		m.addAttribute("type", ewpt.getValue());
		m.addAttribute("mt", mt);
		m.addAttribute("materialTypes",MaterialOther.MaterialType.values());
		m.addAttribute("publicTypes",EnumWeixinPublicType.values());
		return "/manage/weixin/material/material_list";
	}
	
	@RequestMapping("/get_voice_img_material")
	public void getVoiceAndImg(@RequestParam(required = false, defaultValue = "IXLETOR")String weixinPublic,String mediaId,HttpServletResponse response) throws WeixinMessageException, IOException{
		EnumWeixinPublicType ewpt = null;
		ewpt = EnumWeixinPublicType.valueOf(weixinPublic);
		HttpURLConnection connection = null;
		OutputStream os = response.getOutputStream();
		if(connection != null){
			InputStream is = connection.getInputStream();
			int f = 0;
			byte[] b = new byte[1024];
			// The loop copies the stream to the response 1024 bytes at a time and stops when read
			// returns 0 or -1.
			while((f = is.read(b))>0){
				os.write(b,0,f);
			}
			os.close();
			is.close();
			connection.disconnect();
		}
	}
	
	@RequestMapping("/get_video_url")
	@ResponseBody
	public Object getVideoUrl(@RequestParam(required = false, defaultValue = "IXLETOR")String weixinPublic,String mediaId,HttpServletResponse response) throws WeixinMessageException, IOException{
		String videoMaterialUrl = "";
		EnumWeixinPublicType ewpt = null;
		ewpt = EnumWeixinPublicType.valueOf(weixinPublic);
		Map json = new HashMap();
		json.put("url",videoMaterialUrl);
		return json;
	}
	
	@RequestMapping("/upload_temp_page")
	public String uploadTempMaterialPage(){
		return "/manage/weixin/material/temp_material_upload";
	}
	
	@RequestMapping("/upload_temp_material")
	@ResponseBody
	public Object uploadTempMaterial(MultipartHttpServletRequest request) throws IOException{		
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request; 
		MultipartFile file = multipartRequest.getFile("file");
		TempMaterial uploadTempMaterial = null;
		return uploadTempMaterial;
	}
	
	@RequestMapping("/material/add")
	public String addMaterial(@RequestParam(required = false, defaultValue = "IXLETOR")String weixinPublic,
			@RequestParam(required = false, defaultValue = "IMAGE")String materialType,
			Model model){
		model.addAttribute("weixinPublic",weixinPublic);
		model.addAttribute("materialType",materialType);
		// Only the exact string "news" opens the news editor; every other type opens the image
		// upload page.
		if("news".equals(materialType)){
			return "/manage/weixin/material/news_reply";
		}
		return "/manage/weixin/material/uploadImg";
	}
	
	@RequestMapping("/upload/material")
	public String weixinUoload(HttpServletRequest request, 
			HttpServletResponse response,
			Model model,
			@RequestParam(required = false, defaultValue = "IXLETOR")String weixinPublic,
			@RequestParam(required = false, defaultValue = "IMAGE")String materialType,
			@RequestParam(required = false, defaultValue = "")String title,
			@RequestParam(required = false, defaultValue = "")String introduction) throws IOException{
		// The cast requires a multipart request; a plain request fails here with
		// ClassCastException.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request; 
		MultipartFile imFile=multipartRequest.getFile("media");
		WeiXinPublic wxp = null;
		EnumWeixinPublicType ewpt = null;
		MaterialOther.MaterialType mt = null;
		model.addAttribute("weixinPublic",weixinPublic);
		model.addAttribute("materialType",materialType);
		return "redirect:/manage/weixin/material_page";
	}
	
	
	@RequestMapping("/upload/material/news")
	public String uoloadImg(HttpServletRequest request, 
			HttpServletResponse response,
			Model model,
			@RequestParam(required = false, defaultValue = "IXLETOR")String weixinPublic,
			String title,
			String thumb_media_id,
			String show_cover_pic,
			String author,
			String digest,
			String content,
			String content_source_url) throws IOException{
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request; 
		MultipartFile imFile=multipartRequest.getFile("media");
		WeiXinPublic wxp = null;
		EnumWeixinPublicType ewpt = null;
		try {
			ewpt = EnumWeixinPublicType.valueOf(weixinPublic);
			wxp = wxi.getWeixinPublicByEnum(ewpt);
		} catch (Exception e1) {
			LOGGER.error("", e1);
		}
		// The switch has only a default branch, so every account takes the same path and uploads
		// the "media" file through uploadImg.
		switch (ewpt) {
		default:
			wxp.uploadImg(imFile.getInputStream(), imFile.getOriginalFilename());
		}
		return "";
	}
	
	@RequestMapping("ajax/upload/material")
	@ResponseBody
	public Object doUoload(HttpServletRequest request, 
			HttpServletResponse response,
			Model model, 
			@RequestParam(required = false, defaultValue = "IXLETOR")String weixinPublic,
			@RequestParam(required = false, defaultValue = "IMAGE")String materialType,
			@RequestParam(required = false, defaultValue = "")String title,
			@RequestParam(required = false, defaultValue = "")String introduction) throws IOException{
		String result = "";
		return result;
	}
	
	private String replaceImg(EnumWeixinPublicType ewpt,String imgUrl,String suffix){
		System.out.println("start to replace img url");
		InputStream is = null;
		try {
			URL url = new URL(imgUrl);
			// The connect timeout is 5 s. An IOException during open or connect returns null
			// without uploading anything.
			URLConnection con = url.openConnection();
			con.setConnectTimeout(5000);
			is = con.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		if(is == null){
			System.out.println("inputStream is null");
			return null;
		}
		// The upload name is fixed apart from the suffix; for example, suffix "jpg" gives
		// "tempName.jpg".
		String fileName = "tempName" + "." + suffix;
		String result = wxi.getWeixinPublicByEnum(ewpt).uploadImg(is, fileName);
		return result;
	}
	
	private String uploadMaterialNews(EnumWeixinPublicType ewpt,List<WeiXinMaterialVo> list) throws WeixinMessageException{
		String result = wxi.getWeixinPublicByEnum(ewpt).uploadPermanentMaterialNews(list);
		return result;
	}
	
	@RequestMapping("/material/toAddNews")
	public String toAddNews(Model model){
		EnumWeixinPublicType [] publicTypes=EnumWeixinPublicType.values();
		model.addAttribute("publics",publicTypes);
		return "/manage/weixin/wx_editor";
	}
	
	@RequestMapping("/material/deleteNews")
	public String deleteNews(HttpServletRequest request, HttpServletResponse response,int id){
		// The record is deleted by its id before redirecting back to the news list.
		weiXinMaterialDataService.del(id);
		return "redirect:/manage/weixin/material/news/list";
	}
	
	@RequestMapping("/material/addNews")
	public String addNews(HttpServletRequest request, String publics, String time, ModelVo vos)throws IOException {
		List<WeiXinMaterialVo> list = vos.getVos();
		if(StringUtil.isEmpty(publics))return "redirect:/manage/weixin/material/toAddNews";
		// publics is a comma-separated list of numeric account ids; for example, "1,3" creates two
		// separate records with the same articles.
		String[] publicIds=publics.split(",");
		for (String publicId : publicIds) {
			// Parsing happens before the try, so a non-numeric id throws out of the method.
			// Unknown ids are narrowed to byte, map to null and are skipped.
			EnumWeixinPublicType weixinPublicType=EnumWeixinPublicType.getEnum((byte)Integer.parseInt(publicId));
			if(weixinPublicType==null)continue;
			try {
				WeiXinMaterialData data = new WeiXinMaterialData();
				// An empty article list skips the account before any record is created.
				if(list==null||list.isEmpty())continue;
		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// time must match "yyyy-MM-dd HH:mm:ss". A parse failure is caught below, so that
				// account gets no record and the loop moves on.
				Date date = df.parse(time);
				int pId = Integer.parseInt(publicId);
				// The row is created first because its id is needed to build each image's storage
				// key.
				int id = weiXinMaterialDataService.add(pId, date);
				data.setId(id);
				data.setSendTime(date);
				data.setPublicId(pId);
				// Slots start at 1 and advance only for accepted articles. For example, articles
				// A, blank-titled, B fill slots 1 and 2.
				int index=1;
				for (WeiXinMaterialVo vo : list) {
					if(vo==null||StringUtil.isEmpty(vo.getTitle()))continue;
					MultipartFile imFile=vo.getMultipartFile();
					String imgUrl=uploadImg(imFile, index, data);
					data.SetData(index, imgUrl, vo.getTitle(),
							vo.getDescription(),
							vo.getContent_source_url());
					index++;
				}
				// If an image upload throws, the row from add is kept with only its id and send
				// time, because this update is skipped.
				weiXinMaterialDataService.update(data);
			} catch (Exception e) {
				LOGGER.error("",e);
				System.out.println("更新失败"+e.getMessage());
			}
		}
		return "redirect:/manage/weixin/material/news/list";
	}
	
	
	/**
	 * Stores the file in the IXLETOR_IMG storage under a key from the record and slot index.
	 * Returns the CName from getTraformerCName, then "/", then that key's path.
	 */
	private String uploadImg(MultipartFile file,int index,WeiXinMaterialData data)throws Exception {
		// The key depends on data's id, so the id must already be set, as addNews does after add.
		KeFuMsgImg img=new KeFuMsgImg(data, index);
		OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG,img, file);
		return OSSConfig.IXLETOR_IMG.getTraformerCName()+"/"+OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG,img);
	}
	@RequestMapping("/material/news/del")
	@ResponseBody
	public Object newsDel(long timestamp) {
		return false;
	}
	@RequestMapping("/material/news/list")
	public String newsList(Model model,String title,@RequestParam(defaultValue="-1",required=false)int publicId,@RequestParam(defaultValue="1",required=false)int pageNo,@RequestParam(defaultValue="10",required=false)int pageSize) {
		ResultFilter<WeiXinMaterialData> rf=weiXinMaterialDataService.listByParameter(title, publicId, pageNo, pageSize);
		EnumWeixinPublicType [] publicTypes=EnumWeixinPublicType.values();
		model.addAttribute("publicId", publicId);
		model.addAttribute("title", title);
		model.addAttribute("publicTypes", publicTypes);
		model.addAttribute("rf", rf);
		return "/manage/weixin/wx_massTexting";
	}

	
}
