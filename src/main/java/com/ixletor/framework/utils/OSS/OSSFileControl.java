/*
 * Uploads files to an OSS bucket through OSSUtil, either under a random temporary key or under a
 * permanent key derived from an ImageHatch. Every upload records the file's extension as user
 * metadata under EXTEND_NAME_KEY, and getExtendName reads it back from the permanent key. In the
 * two-step path, the string returned by creatTempFile is passed to saveForeverImg(config, tempUrl,
 * imageHatch), which copies the object into place. The other saveForeverImg overloads upload
 * straight to the permanent key, which getImgUrl builds; its styled overload builds an address
 * that asks OSS to apply a named image style.
 */
package com.ixletor.framework.utils.OSS;

import com.aliyun.oss.model.ObjectMetadata;
import com.ixletor.framework.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.springframework.web.multipart.MultipartFile;

public class OSSFileControl {
	
	/**
	 * Every upload here stores the extension under this user-metadata name, and getExtendName
	 * reads the same name back, so changing it hides the extension of objects already stored.
	 */
	public static final String EXTEND_NAME_KEY = "extendname";
	
	/**
	 * 创建临时文件
	 * @param config oss配置信息
	 * @param is 文件流
	 * @param imgName 文件名称
	 * @param length 文件长度(网络流长度没有办法知道，手动指定)
	 * @throws Exception
	 */
	public static String creatTempFile(OSSConfig config ,InputStream is , String imgName, long length) throws Exception{
		// The extension is the last dot-separated piece of the name, so "photo.final.png" gives
		// "png", and a name without a dot becomes its own extension, e.g. "README".
		String[] split = imgName.split("\\.");
		String extensionName = split[split.length-1];
		// A fresh UUID makes every temporary key distinct, e.g. "<tempFileUri>/<uuid>.png", so
		// repeated uploads of the same name never land on the same object.
		String tempUri = config.getTempFileUri()+"/"+UUID.randomUUID().toString()+"."+extensionName;
		ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.addUserMetadata(EXTEND_NAME_KEY, extensionName);
		// The given length both sizes the upload buffer and is checked against the configured
		// maximum inside OSSUtil; a stream shorter than length uploads only the bytes it holds.
		OSSUtil.sendFile(config, is, tempUri, length, objectMetadata);
		// The result is innerName joined to the object key, and saveForeverImg later passes this
		// whole string to fileCopy as the copy source.
		String tempUrl = config.getInnerName()+"/"+tempUri;
		return tempUrl;
	}
	
	/**
	 * 创建临时文件
	 * @param config oss配置信息
	 * @param file 文件
	 * @throws Exception
	 */
	public static String creatTempFile(OSSConfig config ,File file) throws Exception {
		String[] split = file.getName().split("\\.");
		String extensionName = split[split.length-1];
		FileInputStream is = new FileInputStream(file);
		String tempUri = config.getTempFileUri()+"/"+UUID.randomUUID().toString()+"."+extensionName;
		ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.addUserMetadata(EXTEND_NAME_KEY, extensionName);
		try {
			OSSUtil.sendFile(config, is, tempUri, file.length(), objectMetadata);
		} finally {
			// Closing in finally releases the file handle even when sendFile throws, for example
			// on exceeding the size limit.
			is.close();
		}
		String tempUrl = config.getInnerName()+"/"+tempUri;
		return tempUrl;
	}
	
	/**
	 * 创建临时文件
	 * @param config oss配置信息
	 * @param file 文件
	 * @throws Exception
	 */
	public static String creatTempFile(OSSConfig config ,MultipartFile file) throws Exception {
		// 扩展名取自上传的原始文件名，没有时退回表单字段名
		String fileName = file.getOriginalFilename() != null ? file.getOriginalFilename() : file.getName();
		String[] split = fileName.split("\\.");
		String extensionName = split[split.length-1];
		InputStream is = file.getInputStream();
		String tempUri = config.getTempFileUri()+"/"+UUID.randomUUID().toString()+"."+extensionName;
		ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.addUserMetadata(EXTEND_NAME_KEY, extensionName);
		// getSize supplies the length used for the buffer and the size check.
		OSSUtil.sendFile(config, is, tempUri, file.getSize(), objectMetadata);
		String tempUrl = config.getInnerName()+"/"+tempUri;
		return tempUrl;
	}
	
	/**
	 * 创建临时文件
	 * @param config oss配置信息
	 * @param webUrl 远程文件链接
	 * @throws Exception
	 */
	public static String creatTempFile(OSSConfig config ,String webUrl) throws Exception {
		String[] split = webUrl.split("\\.");
		String extensionName = split[split.length-1];
		URL url = new URL(webUrl);
		InputStream is = url.openStream();
		String tempUri = config.getTempFileUri()+"/"+UUID.randomUUID().toString()+"."+extensionName;
		ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.addUserMetadata(EXTEND_NAME_KEY, extensionName);
		// The overload without a length streams straight to OSS, so no fileLengthMax check applies
		// to the downloaded content.
		OSSUtil.sendFile(config, is, tempUri, objectMetadata);
		String tempUrl = config.getInnerName()+"/"+tempUri;
		return tempUrl;
	}
	
	
	/**
	 * 永久保存图片
	 * @param config oss配置信息
	 * @param tempUrl 临时文件地址
	 * @param imageHatch 图片
	 */
	public static void saveForeverImg(OSSConfig config ,String tempUrl, ImageHatch imageHatch){
		// The destination depends only on the hatch type, id and version, so saving the same hatch
		// version again writes to the same object.
		String destinationUrl = getImgUrl(config, imageHatch);
		// Inside fileCopy, only the destination loses a leading slash; tempUrl is used unchanged
		// as the source key in the same bucket.
		OSSUtil.fileCopy(config, tempUrl, destinationUrl);
	}
	
	
	/**
	 * 永久保存图片
	 * @param config oss配置信息
	 * @param imageHatch 图片
	 * @param webUrl 远程文件链接
	 */
	public static void saveForeverImg(OSSConfig config ,ImageHatch imageHatch,String webUrl) throws MalformedURLException, IOException, Exception{
		String[] split = webUrl.split("\\.");
		String extensionName = split[split.length-1];
		URL url = new URL(webUrl);
		InputStream is = url.openStream();
		String destinationUrl = getImgUrl(config, imageHatch);
		ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.addUserMetadata(EXTEND_NAME_KEY, extensionName);
		// The downloaded stream goes straight to the permanent key, with no length limit applied.
		OSSUtil.sendFile(config, is, destinationUrl, objectMetadata);
	}
	
	/**
	 * 永久保存图片
	 * @param config oss配置信息
	 * @param webUrl 远程文件链接
	 * @param imageHatch 图片
	 */
	public static void saveForeverImg(OSSConfig config,ImageHatch imageHatch,String webUrl,InputStream in) throws MalformedURLException, IOException, Exception{
		String[] split = webUrl.split("\\.");
		String extensionName = split[split.length-1];
		// Building the URL only checks its syntax and throws MalformedURLException for a malformed
		// webUrl. The bytes come from in, and webUrl supplies only the extension.
		new URL(webUrl);
		String destinationUrl = getImgUrl(config, imageHatch);
		ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.addUserMetadata(EXTEND_NAME_KEY, extensionName);
		OSSUtil.sendFile(config, in, destinationUrl, objectMetadata);
	}
	
	
	/**
	 * 永久保存图片
	 * @param config oss配置信息
	 * @param file 图片
	 * @param imageHatch 图片
	 */
	public static void saveForeverImg(OSSConfig config,ImageHatch imageHatch,MultipartFile file) throws MalformedURLException, IOException, Exception{
		String[] split = file.getOriginalFilename().split("\\.");
		String extensionName = split[split.length-1];
		String destinationUrl = getImgUrl(config, imageHatch);
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.addUserMetadata(EXTEND_NAME_KEY, extensionName);
		// getSize is checked against fileLengthMax before anything is uploaded.
		OSSUtil.sendFile(config, file.getInputStream(), destinationUrl, file.getSize(), metadata);
	}
	
	/**
	 * 永久保存图片
	 * @param config oss配置信息
	 * @param is inputstream流
	 * @param imageHatch 图片
	 * @param imgName 文件名称
	 * @param length 文件长度(网络连接没有办法得知，手工填入)
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void saveForeverImg(OSSConfig config,ImageHatch imageHatch,InputStream is , String imgName, long length) throws MalformedURLException, IOException, Exception{
		String[] split = imgName.split("\\.");
		String extensionName = split[split.length-1];
		String destinationUrl = getImgUrl(config, imageHatch);
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.addUserMetadata(EXTEND_NAME_KEY, extensionName);
		OSSUtil.sendFile(config, is, destinationUrl, length, metadata);
	}
	
	/**
	 * 永久保存图片
	 * @param config oss配置信息
	 * @param file 文件
	 * @param imageHatch 图片
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void saveForeverImg(OSSConfig config,ImageHatch imageHatch,File file) throws MalformedURLException, IOException, Exception{
		String[] split = file.getName().split("\\.");
		String extensionName = split[split.length-1];
		String destinationUrl = getImgUrl(config, imageHatch);
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.addUserMetadata(EXTEND_NAME_KEY, extensionName);
		// The File overload of sendFile reads the whole file into memory and rejects files larger
		// than fileLengthMax.
		OSSUtil.sendFile(config, file, destinationUrl, metadata);
	}
	
	
	/**
	 * 获取图片的扩展名元数据
	 * @param config oss配置信息
	 * @param imageHatch 图片
	 * @return 文件元数据值
	 */
	public static String getExtendName(OSSConfig config ,ImageHatch imageHatch) {
		String destinationUrl = getImgUrl(config, imageHatch);
		// Returns null when the stored object has no entry under EXTEND_NAME_KEY.
		String fileMetadata = OSSUtil.getFileMetadata(config, destinationUrl, EXTEND_NAME_KEY);
		return fileMetadata;
	}
	
	
	/**
	 * Builds the key "<hatchType>/<a>/<b>/<name>", where name is the MD5.MD5 result for the hatch
	 * id joined to the version by "_". a is the sum of the bytes of the name's first 16
	 * characters, reduced modulo 1000 at each step, and b is the same sum over the remaining
	 * characters. For example, sixteen "0" characters (byte 48) give a = 768. A name shorter than
	 * 16 characters makes substring throw StringIndexOutOfBoundsException. getBytes uses the
	 * platform charset, and a negative byte can make a sum negative.
	 */
	public static String getImgUrl(OSSConfig config,ImageHatch imageHatch){
		String oldName = MD5.MD5(imageHatch.getHatchId())+"_"+imageHatch.getVersion();
		String reName = oldName;
		byte[] bytes = reName.substring(0, 16).getBytes();
		int nameInt = 0;
		for(byte b : bytes){
			nameInt = (nameInt+b)%1000;
		}
		int nameInt1 = 0;
		byte[] bytes1 = reName.substring(16,reName.length()).getBytes();
		for(byte b : bytes1){
			nameInt1 = (nameInt1+b)%1000;
		}
		String finleNewName = reName;
		String destinationUrl = imageHatch.getHatchType().toString()+"/"+nameInt+"/"+nameInt1+"/"+finleNewName;
		return destinationUrl;
	}
	
	
	/**
	 * Uses the same path as the two-argument getImgUrl, prefixed with traformerCName and followed
	 * by the OSS "x-oss-process=style/<name>" query. The result is an address that asks OSS image
	 * processing to render the named style, not a plain storage key.
	 */
	public static String getImgUrl(OSSConfig config,ImageHatch imageHatch,ImageHatch.HatchStyleType styleType){
		String oldName = MD5.MD5(imageHatch.getHatchId())+"_"+imageHatch.getVersion();
		String reName = oldName;
		byte[] bytes = reName.substring(0, 16).getBytes();
		int nameInt = 0;
		for(byte b : bytes){
			nameInt = (nameInt+b)%1000;
		}
		int nameInt1 = 0;
		byte[] bytes1 = reName.substring(16,reName.length()).getBytes();
		for(byte b : bytes1){
			nameInt1 = (nameInt1+b)%1000;
		}
		String finleNewName = reName;
		String destinationUrl = config.getTraformerCName()+"/"+imageHatch.getHatchType().toString()+"/"+nameInt+"/"+nameInt1+"/"+finleNewName+"?x-oss-process=style/"+styleType.getStyleName();
		return destinationUrl;
	}
}
