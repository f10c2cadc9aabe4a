/*
 * Wraps the Aliyun OSS client for uploads, in-bucket copies and metadata reads against the bucket
 * named in an OSSConfig. Each method builds its own OSSClient from the config's endpoint and key
 * pair and shuts it down before returning, so calls share no client. The upload overloads that
 * take a File, a byte array, or a stream with an explicit length first compare the size with
 * getFileLengthMax and buffer the whole content in memory. The overloads that take only a stream
 * skip both steps. Every method removes one leading slash from the target key before using it.
 */
package com.ixletor.framework.utils.OSS;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.ObjectMetadata;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

public class OSSUtil {
	
	
	/**
	 * 发送文件到oss
	 * @param config
	 * @param file 文件
	 * @param fileUri 文件url
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void sendFile(OSSConfig config,File file,String fileUri) throws FileNotFoundException, IOException,Exception{
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		long fileLength = file.length();
		// A file of exactly getFileLengthMax bytes is still accepted, since only a strictly
		// greater length throws.
		if(fileLength > config.getFileLengthMax()){
			throw new Exception("File length over maxLength");
		}
		// The whole file is held in this array before the upload starts.
		byte[] arrat = new byte[(int) fileLength];
		int read;
		InputStream is = new FileInputStream(file);
		try {
			// A single read may fill less than the array, so copyOfRange trims the upload to the
			// bytes actually read.
			read = is.read(arrat);
		} finally {
			is.close();
		}
		byte[] copyOfRange = Arrays.copyOfRange(arrat, 0, read);
		// Only one leading slash is removed, e.g. "/img/a.png" becomes "img/a.png", while "//a"
		// becomes "/a".
		if(fileUri.startsWith("/")){
			fileUri = fileUri.substring(1);
		}
		client.putObject(config.getBuckName(), fileUri, new ByteArrayInputStream(copyOfRange));
		client.shutdown();
	}
	
	/**
	 * 发送文件到oss
	 * @param config
	 * @param file 文件
	 * @param fileUri 文件url
	 * @param meta 文件元数据
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void sendFile(OSSConfig config,File file,String fileUri,ObjectMetadata meta) throws FileNotFoundException, IOException,Exception{
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		long fileLength = file.length();
		if(fileLength > config.getFileLengthMax()){
			throw new Exception("File length over maxLength");
		}
		byte[] arrat = new byte[(int) fileLength];
		int read;
		InputStream is = new FileInputStream(file);
		try {
			read = is.read(arrat);
		} finally {
			is.close();
		}
		byte[] copyOfRange = Arrays.copyOfRange(arrat, 0, read);
		if(fileUri.startsWith("/")){
			fileUri = fileUri.substring(1);
		}
		// The metadata, such as the extension entry that OSSFileControl adds, is stored with the
		// object.
		client.putObject(config.getBuckName(), fileUri, new ByteArrayInputStream(copyOfRange), meta);
		client.shutdown();
	}
	
	/**
	 * 发送文件到oss
	 * @param config
	 * @param is 输入流
	 * @param fileUri 文件url
	 * @param fileLength 文件长度
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void sendFile(OSSConfig config,InputStream is,String fileUri,long fileLength) throws FileNotFoundException, IOException,Exception{
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		if(fileLength > config.getFileLengthMax()){
			throw new Exception("File length over maxLength");
		}
		byte[] arrat = new byte[(int) fileLength];
		int read = 0, n;
		// The loop continues until the array is full or the stream ends, because one read call may
		// return fewer bytes than requested. With fileLength 10 and a stream that yields 4 bytes
		// and then ends, read is 4 and only those 4 bytes are uploaded. Bytes beyond fileLength
		// are never read, and a fileLength of 0 uploads an empty object.
		while(read < arrat.length && (n = is.read(arrat, read, arrat.length - read)) != -1){
			read += n;
		}
		byte[] copyOfRange = Arrays.copyOfRange(arrat, 0, read);
		if(fileUri.startsWith("/")){
			fileUri = fileUri.substring(1);
		}
		client.putObject(config.getBuckName(), fileUri, new ByteArrayInputStream(copyOfRange));
		client.shutdown();
	}
	
	/**
	 * 发送文件到oss
	 * @param config
	 * @param is 输入流
	 * @param fileUri 文件url
	 * @param fileLength 文件长度
	 * @param meta 文件元数据
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void sendFile(OSSConfig config,InputStream is,String fileUri,long fileLength,ObjectMetadata meta ) throws FileNotFoundException, IOException,Exception{
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		if(fileLength > config.getFileLengthMax()){
			throw new Exception("File length over maxLength");
		}
		byte[] arrat = new byte[(int) fileLength];
		int read = 0, n;
		while(read < arrat.length && (n = is.read(arrat, read, arrat.length - read)) != -1){
			read += n;
		}
		byte[] copyOfRange = Arrays.copyOfRange(arrat, 0, read);
		if(fileUri.startsWith("/")){
			fileUri = fileUri.substring(1);
		}
		client.putObject(config.getBuckName(), fileUri, new ByteArrayInputStream(copyOfRange), meta);
		client.shutdown();
	}
	
	/**
	 * 发送文件到oss
	 * @param config
	 * @param arrat 字节数据
	 * @param fileUri 文件url
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void sendFile(OSSConfig config,byte[] arrat,String fileUri) throws FileNotFoundException, IOException,Exception{
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		// The size check uses the array length, and the array is uploaded whole without a trimmed
		// copy.
		if(arrat.length > config.getFileLengthMax()){
			throw new Exception("File length over maxLength");
		}
		if(fileUri.startsWith("/")){
			fileUri = fileUri.substring(1);
		}
		client.putObject(config.getBuckName(), fileUri, new ByteArrayInputStream(arrat));
		client.shutdown();
	}
	
	/**
	 * 发送文件到oss
	 * @param config
	 * @param arrat 字节数据
	 * @param fileUri 文件url
	 * @param meta 文件元数据
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void sendFile(OSSConfig config,byte[] arrat,String fileUri,ObjectMetadata meta ) throws FileNotFoundException, IOException,Exception{
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		if(arrat.length > config.getFileLengthMax()){
			throw new Exception("File length over maxLength");
		}
		if(fileUri.startsWith("/")){
			fileUri = fileUri.substring(1);
		}
		client.putObject(config.getBuckName(), fileUri, new ByteArrayInputStream(arrat), meta);
		client.shutdown();
	}
	
	/**
	 * 发送文件到oss
	 * @param config
	 * @param is 输入流
	 * @param fileUri 文件url
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void sendFile(OSSConfig config,InputStream is,String fileUri) throws FileNotFoundException, IOException,Exception{
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		if(fileUri.startsWith("/")){
			fileUri = fileUri.substring(1);
		}
		// The stream goes to the client unchanged, so there is no size limit and no in-memory
		// buffering here.
		client.putObject(config.getBuckName(), fileUri, is);
		client.shutdown();
	}
	
	/**
	 * 发送文件到oss
	 * @param config
	 * @param is 输入流
	 * @param fileUri 文件url
	 * @param meta 文件元数据
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void sendFile(OSSConfig config,InputStream is,String fileUri,ObjectMetadata meta) throws FileNotFoundException, IOException,Exception{
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		if(fileUri.startsWith("/")){
			fileUri = fileUri.substring(1);
		}
		// This works like the overload above and also stores meta with the object; OSSFileControl
		// uses it for downloaded URLs.
		client.putObject(config.getBuckName(), fileUri, is, meta);
		client.shutdown();
	}
	
	
	/**
	 * 复制文件
	 * @param config
	 * @param sourceKey 原始名称
	 * @param destinationKey 目标名称
	 */
	public static void fileCopy(OSSConfig config,String sourceKey,String destinationKey){
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		// Only the destination key is stripped of a leading slash; the source key is used exactly
		// as given, and both sides use the same bucket.
		if(destinationKey.startsWith("/")){
			destinationKey = destinationKey.substring(1);
		}
		client.copyObject(config.getBuckName(), sourceKey, config.getBuckName(), destinationKey);
		client.shutdown();
	}
	
	
	/**
	 * 获取文件元数据
	 * @param config
	 * @param key 文件key
	 * @param metaKey 元数据key
	 * @return 文件元数据
	 */
	public static String getFileMetadata(OSSConfig config,String key,String metaKey) {
		OSSClient client = new OSSClient(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
		ObjectMetadata objectMetadata;
		try {
			objectMetadata = client.getObjectMetadata(config.getBuckName(), key);
		} finally {
			// Shutting down in finally releases the client even when the metadata request throws.
			client.shutdown();
		}
		Map<String, String> userMetadata = objectMetadata.getUserMetadata();
		// Returns null when the object has no user-metadata entry named metaKey.
		return userMetadata.get(metaKey);
	}
	
	
	/**
	 * Reads the user metadata of one fixed object key in the bucket configured by
	 * OSSConfig.IXLETOR_IMG, then shuts the client down.
	 */
	public static void main(String[] args) throws Exception {
		String fileUri = "BOOK/133/262/466e695c8ce7c0b5cd5c4109d01ad589_2";
		OSSClient client = new OSSClient(OSSConfig.IXLETOR_IMG.getEndpoint(), OSSConfig.IXLETOR_IMG.getAccessKeyId(), OSSConfig.IXLETOR_IMG.getAccessKeySecret());
		ObjectMetadata objectMetadata = client.getObjectMetadata(OSSConfig.IXLETOR_IMG.getBuckName(), fileUri);
		Map<String, String> rawMetadata = objectMetadata.getUserMetadata();
		for(Map.Entry<String, String> entry:rawMetadata.entrySet()){
		}
		client.shutdown();
	}
}
