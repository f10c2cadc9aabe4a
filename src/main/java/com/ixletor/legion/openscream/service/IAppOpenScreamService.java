/*
 * Declares the splash screen operations: filtered paged listing, lookup by id, insert-or-update,
 * and uploading an image whose URL is stored on the record.
 */
package com.ixletor.legion.openscream.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.openscream.entity.AppOpenScream;

import org.springframework.web.multipart.MultipartFile;

public interface IAppOpenScreamService {

	public ResultFilter<AppOpenScream> getLists(AppOpenScream openScream, int pageSize, int currentPage);
	public AppOpenScream getObjectById(Integer id);
	public AppOpenScream saveOrUpdate(AppOpenScream appOpenScream);
	public void saveImg(MultipartFile file, AppOpenScream appOpenScream) throws Exception;
	
}
