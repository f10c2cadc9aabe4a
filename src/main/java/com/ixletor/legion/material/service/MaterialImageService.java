package com.ixletor.legion.material.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.material.entity.MaterialImage;

import org.springframework.stereotype.Service;

/**
 * 素材图片
 */
@Service
public class MaterialImageService extends BaseService {

	/**
	 * 按id取素材图片，不存在时为null
	 */
	public MaterialImage getById(int id) {
		return getObject(MaterialImage.class, id);
	}

	/**
	 * 记下图片所用于的书籍和章节
	 */
	public void update(int id, int bookId, int chapterId) {
		MaterialImage image = getById(id);
		if (image == null) {
			return;
		}
		image.setBookId(bookId);
		image.setChapterId(chapterId);
		updateObject(image);
	}
}
