/*
 * Declares the shelf operations. Shelves are read from the database or from a Redis cache of
 * protobuf-encoded shelves. Shelves can be created, listed, deleted and reloaded into the cache,
 * and pages can be mapped to named shelf lists. Shelf icons are stored either from a string or
 * from an uploaded file.
 */
package com.ixletor.legion.shelf.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.shelf.entity.PageShelf;
import com.ixletor.legion.shelf.entity.Shelf;
import com.ixletor.legion.utils.ShelfProtos;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface IShelfService {

	public List<ShelfProtos.ShelfProto.ShelfObject> getShelfObjectFromCache(String shelfId);
	
	public ShelfProtos.ShelfProto.Shelf getShelfCache(String shelfId);
	
	public void addShelf(String shelfId,String shelfName,byte shelfType,String content);
	
	/**
	 * ShelfHistoryService calls this, checks for null, and parses the content as a JSON object
	 * with a datas array.
	 */
	public Shelf getShelf(String shelfId);
	/**
	 * 从redis缓存中获取特权数据
	 * @param keyByte 特权在redis中的键
	 * @return 特权列表
	 */
	public List<ShelfProtos.ShelfProto.Shelf> getShelfFromCache(byte[][] keyByte);
	
	public ResultFilter<Shelf> listShelf(String key, int pageSize,int pageNo);
	
	public void delete(String shelfId);
	
	public ResultFilter<Shelf> listShelfById(String shelfId,int pageSize,int pageNo);
	
	public ResultFilter<PageShelf> listPageShelf(String page);
	
	/**
	 * The shelf name and id arrays are passed side by side for one page.
	 */
	public void setPageShelf(String page,String name,String[] shelfName,String[] shelfId);
	
	public PageShelf getPageShelf(String page);
	
	public void addShelfProtoToRedis(String json,ShelfProtos.ShelfProto.Shelf shelfProto);
	
	public boolean reloadRedisShelf(String shelfId);
	
	public Shelf getWholeShelf(String shelfId);
	
	public int reloadAllShelf();
	
	/**
	 * An overload of getShelf that selects by type and status instead of by id.
	 */
	public List<Shelf> getShelf(int type,int status);
	
	public String setIcon(Shelf shelf,String icon,int pic);
	
	/**
	 * An overload of the string-based setIcon that takes an uploaded file.
	 */
	public String setIcon(Shelf shelf, MultipartFile file, int pic);
}
