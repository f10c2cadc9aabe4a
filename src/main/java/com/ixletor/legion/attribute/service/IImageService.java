/*
 * Declares image storage and URL building. Uploads arrive as a MultipartFile or a remote file URL
 * and are saved as temporary or contract images, then attached to an object by file name. Object
 * image URLs and locations are built from the object id, type, size label, width and suffix.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumImageSizeLabel;

import org.springframework.web.multipart.MultipartFile;

public interface IImageService {

	String saveContractImage(int userId, MultipartFile contractImage);
	
	String getObjectImageUrl(int objectId,
			EnumObjectType iObjectType, EnumImageSizeLabel iImageType,
			int width, String suffix);
	
	public String getObjectImageUrlLocation(int objectId,
			EnumObjectType iObjectType, EnumImageSizeLabel iImageType,
			int width, String suffix);

	String getTempImageUrl(String fileName);

	public String saveImage(MultipartFile image, int x, int y);
	
	public String saveTempImage(MultipartFile file, int x, int y, boolean IsRand, boolean isLimitSize);

	String saveObjectImage(int objectId, EnumObjectType iObjectType, int userId, String fileName);
	
	/**
	 * The x, y, w, h overloads add a rectangle to the plain save, and the last one also takes a
	 * type string.
	 */
	String saveObjectImage(int objectId, EnumObjectType iObjectType, int userId, String fileName, int x, int y, int w, int h);
	
	String saveObjectImage(int objectId,	EnumObjectType iObjectType, int userId, String fileName, int x, int y, int w, int h,
			String type) ;

	String saveObjectResourceImage(int objectId, EnumObjectType iObjectType,
			int userId, String fileName);

	String getHttpImageTempFile(String fileUrl, int x, int y, boolean IsRand, boolean isLimitSize);
	
	String getLocationPath(int bookId, EnumObjectType iObjectType, EnumImageSizeLabel iImageType, int width, String suffix);
	
}
