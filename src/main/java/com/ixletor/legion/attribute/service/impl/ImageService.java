/*
 * Builds public URLs and local paths for object images, and forwards uploads and saves to a remote
 * upload service over HTTP. The static helpers pick a layout by File.separatorChar. When the
 * separator is not '/', URLs carry an "/image" prefix and a bucket directory from idPath;
 * otherwise they use configured paths or a flat file name built from the object id. The interface
 * methods either delegate to these static builders or pack their arguments into a map, post it,
 * and return the service's response string.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.utils.HttpUtil;
import com.ixletor.legion.attribute.service.IImageService;
import com.ixletor.legion.enums.EnumImagePath;
import com.ixletor.legion.enums.EnumImageSize;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumImageSizeLabel;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.service.impl.ConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import weibo4j.org.json.JSONArray;

@Service
public class ImageService implements IImageService
{
	private static String basePath(){
		// On systems whose separator is not '/', the base is the "media.webapp.root" system
		// property plus "/../image". Elsewhere it is read from the system config.
		if (File.separatorChar != '/'){		
			return System.getProperty("media.webapp.root") + "/../image";	
		}else{
			return ConfigService.getStaticConfig(EnumConfigType.SYSTEM_CONFIG, EnumImagePath.PATH_BASE.getValue());
		}

	}
	
	private static String tempPath(){
		return ConfigService.getStaticConfig(EnumConfigType.SYSTEM_CONFIG, EnumImagePath.PATH_TEMP.getValue());
	}	
	
	private static String imgPath(){
		return ConfigService.getStaticConfig(EnumConfigType.SYSTEM_CONFIG, EnumImagePath.PATH_IMG.getValue());
	}
	
	/**
	 * 返回图片服务器域名
	 * @return
	 */
	private static String serverName(){
		return "http://pic.media-host.example";
	}
	
	private static String idPath(int id){
		// Takes the ten-thousands part of the id modulo 10000, adds 10000 and keeps the last four
		// characters, giving a zero-padded bucket. For example, 123456 gives 12, then 10012, then
		// "0012", and id 0 gives "0000".
		String path = ((((id / 10000) % 10000) + 10000) + "");
		return path.substring(path.length()-4);
	}
	
	public static String tempImageUrl(String fileName){
		if (File.separatorChar != '/'){		
			return serverName() + "/image" + tempPath() + "/" + fileName;
		}else{
			return serverName() + tempPath() + "/" + fileName;
		}
	}
	
	public static String objectImageUrl(int objectId, EnumObjectType objectType, EnumImageSizeLabel size, int imageIndex, String extName){
		// Index 0 forces objectId to 0, so every object's index 0 image resolves to the same
		// object-0 path.
		if(imageIndex== 0){
			objectId = 0;
		}
		if(extName==null){
			// The default extension includes the dot.
			extName = ".jpg";
		}

		if (File.separatorChar != '/'){		
			// For example, objectId 123456 of type BOOK gives "/image/book/0012/123456/" followed
			// by the size label value, the index and the extension.
			return serverName() + "/image/" + objectType.name().toLowerCase() + "/" + idPath(objectId) + "/" + objectId + "/" + size.getValue() + imageIndex + extName;
		}else{
			// The flat layout has no separator between the object id, the size label value and the
			// index, for example "/book/123456" then label, index and extension.
			return serverName() + "/" + objectType.name().toLowerCase() + "/" + objectId + size.getValue() + imageIndex + extName;
		}
	}
	
	public static String objectResourceImageUrl(int objectId, EnumObjectType objectType, EnumImageSizeLabel size, int imageIndex, String extName){
		if(imageIndex == 0){
			objectId = 0;
		}
		if(extName == null){
			extName = ".jpg";
		}

		if (File.separatorChar != '/'){		
			// Same layout as objectImageUrl, except "res" is appended to the type directory,
			// matching the "res" suffix that saveObjectResourceImage sends.
			return serverName() + "/image/" + objectType.name().toLowerCase() + "res/" + idPath(objectId) + "/" + objectId + "/" + size.getValue() + imageIndex + extName;
		}else{
			return serverName() + "/" + objectType.name().toLowerCase() + "res/" + objectId + size.getValue() + imageIndex + extName;
		}
	}
	
	public static String getImgUrl(String filename){
		if(filename == null){
			return null;
		}
		if (File.separatorChar != '/'){		
			// The file name is split into directories from its first four characters, its next
			// four and the remainder. A name shorter than 8 characters makes substring throw.
			return serverName() + "/image" + imgPath() + "/" + filename.substring(0,4) + "/" + filename.substring(4,8) +  "/" + filename.substring(8);
		}else{
			return serverName() + imgPath() + "/" + filename;
		}
	}
	
	/*******************************************************************************
	 *                      以上静态方法.以下器官方开放方法
	 ******************************************************************************/

	@Override
	public String getObjectImageUrl(int objectId, EnumObjectType objectType, EnumImageSizeLabel size, int imageIndex, String extName) {
		return objectImageUrl(objectId, objectType, size, imageIndex, extName);
	}

	@Override
	public String getTempImageUrl(String fileName){
		return tempImageUrl(fileName);
	}

	@Override
	public String saveContractImage(int contractId, MultipartFile imFile) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("contractId", contractId);
		return HttpUtil.postFormData("http://upload.media-host.example/ajax/contract/upload", map, imFile);
	}

	@Override
	public String saveImage(MultipartFile imFile,int width, int height) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("width", width);
		map.put("height", height);
		return HttpUtil.postFormData("http://upload.media-host.example/ajax/image/save", map, imFile);
	}
	
	/**
	 * Shared by the temp upload and the HTTP image fetch. Note that it takes enforceScaling before
	 * enforceCut.
	 */
	private Map<String, Object> getRequestMap(int width, int height, boolean enforceScaling, boolean enforceCut){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("width", width);
		map.put("height", height);
		map.put("enforceScaling", enforceScaling);
		map.put("enforceCut", enforceCut);
		return map;
	}
	
	@Override
	public String saveTempImage(MultipartFile imFile, int width, int height, boolean enforceScaling, boolean enforceCut){
		Map<String, Object> map = getRequestMap(width, height, enforceScaling, enforceCut);
		return HttpUtil.postFormData("http://upload.media-host.example/ajax/temp/upload", map, imFile);
	}
	
    @Override
    public String saveObjectImage(int objectId, EnumObjectType objectType, int imageIndex, String tempFile){
    	// Passes -1 for left, top, width and height, and an empty res suffix.
    	return saveObjectImage(objectId,objectType,imageIndex,tempFile,-1,-1,-1,-1,"");
	}
	
    @Override
    public String saveObjectImage(int objectId, EnumObjectType objectType, 
    		int imageIndex, String tempFile, int left, int top, int width, int height){
    	return saveObjectImage(objectId, objectType, imageIndex, tempFile, left, top, width, height,"");
    }

    @Override
    public String saveObjectImage(int objectId, EnumObjectType objectType, int imageIndex, String tempFile, int left, int top, int width, int height,String res){
		// The temp file name must have a dot after its first character, so "a.jpg" passes while
		// ".jpg" or "abc" returns null without any request being sent.
		if (tempFile.lastIndexOf(".") <= 0)
			return null;
		
		if (objectType == null)
			return null;
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Adds one entry for each EnumImageSize whose object type matches. The entries are sent as
		// a JSON array in "sizeList".
		for(EnumImageSize size : EnumImageSize.values()){
			if(size.getObjectType() == objectType){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("scale", size.isScale());
				map.put("cut", size.isCut());
				map.put("width", size.getWidth());
				map.put("height", size.getHeight());
				map.put("label", size.getLabel().getValue());
				list.add(map);
			}
		}
		JSONArray jsonAry = new JSONArray(list);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("objectId", objectId);
		// The type is lowercased and the suffix appended, giving for example "book" or "bookres".
		map.put("objectType", objectType.name().toLowerCase() + res);
		map.put("imageIndex", imageIndex);
		map.put("tempFile", tempFile);
		map.put("left", left);
		map.put("top", top);
		map.put("width", width);
		map.put("height", height);
		map.put("sizeList", jsonAry.toString());	
		return HttpUtil.postData("http://upload.media-host.example/ajax/object/save", map);
    }
    
    @Override
    public String saveObjectResourceImage(int objectId, EnumObjectType objectType, int imageIndex, String tempFile){
    	return saveObjectImage(objectId, objectType, imageIndex, tempFile,-1,-1,-1,-1,"res");
	}

	@Override
	public String getHttpImageTempFile(String httpImageUrl, int width, int height, 
			boolean enforceCut, boolean enforceScaling) {
		
		// A null or empty URL returns "" and no request is sent.
		if(httpImageUrl == null || "".equals(httpImageUrl)){
			return "";
		}
		// The caller's cut and scaling flags are passed in the order that getRequestMap expects.
		Map<String, Object> map = getRequestMap(width, height, enforceScaling, enforceCut);
		map.put("httpImageUrl", httpImageUrl);
		String res = HttpUtil.postData("http://upload.media-host.example/ajax/temp/httpimage/save", map);
		return res;
	}
	
	/**
	 * 获取图片本地地址
	 */
	@Override
	public String getObjectImageUrlLocation(int objectId,
			EnumObjectType objectType, EnumImageSizeLabel size, int imageIndex,
			String extName) {
		
		// Uses the same index 0 rule and default extension as objectImageUrl.
		if(imageIndex== 0){
			objectId = 0;
		}
		if(extName==null){
			extName = ".jpg";
		}

		// The "wingsWebAppRoot" property is joined directly to "../image/" with no separator added
		// between them.
		return  System.getProperty("wingsWebAppRoot")  + "../image/" + objectType.name().toLowerCase() + "/" + idPath(objectId) + "/" + objectId + "/" + size.getValue() + imageIndex + extName; 

	}
	
	/**
	 * 获取存放图片本地地址
	 */
	@Override
	public String getLocationPath(int objectId, EnumObjectType objectType,
			EnumImageSizeLabel size, int imageIndex, String extName) {

		if(extName==null){
			extName = ".jpg";
		}
		// Unlike getObjectImageUrlLocation, index 0 does not reset objectId here. The path always
		// uses the idPath bucket layout under basePath.
		String path =  basePath()  + "/" + objectType.name().toLowerCase() + "/" + idPath(objectId) + "/" + objectId + "/" + size.getValue() + imageIndex + extName;
		return path;
	}
	
	
}
