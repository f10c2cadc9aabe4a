package com.ixletor.legion.writing.book.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.service.IInspectCallBackService;
import com.ixletor.legion.manage.service.IInspectionCallBackService;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.writing.book.entity.Volume;

import java.util.List;

/**
 * Besides volume operations, this service can be used wherever an inspection or object callback
 * handler is expected, through the three extended interfaces.
 */
public interface IVolumeService extends IInspectionCallBackService, IObjectCallBackService, IInspectCallBackService {
	/**
	 * 创建卷（增加到最后）
	 * 
	 * @param bookId
	 * @param title
	 */
	public void addVolume(int bookId, String title, String content);
	 
	 /**
     * 添加姜末卷
     * 
     * @param bookId 书籍id
     * @param title 卷名
     * @param position 位置
     * @param oldPrice 原价
     * @param price 现价
     */
	public Volume addMtVolume(int bookId, String title, byte position, double oldPrice, int price);
	
	/**
	 * 添加春潮卷
	 * 
	 * @param bookId 书籍id
	 * @param title 卷名
	 * @param chapterCount 章节数
	 * @param price   
	 * @return
	 */
	public Volume addCPVolume(int bookId, String title, String content, int chapterCount, double price);
	   /**
     * 创建CP卷
     * 
     * @param bookId
     * @param title
     * @param content
     * @param position
     * @return
     */
    public Volume createCpVolume(int bookId, String title, String content, int position);


	/**
	 * 删除卷
	 * 
	 * @param volumeId
	 */
	public void deleteVolume(int volumeId);

	/**
	 * 删除卷
	 * 
	 * @param volume
	 */
	public void deleteVolume(Volume volume);

	/**
	 * 获取volume
	 * 
	 * @param volumeId
	 * @return
	 */
	public Volume getVolume(int volumeId);

	/**
	 * 更新卷
	 * 
	 * @param volumeId
	 * @param title
	 * @param content
	 */
	public void updateVolume(int volumeId, String title, String content);

	/**
	 * 卷变位置
	 * 
	 * @param volumeId
	 * @param sequence
	 */
	public void moveVolume(int volumeId, int sequence);

	/**
	 * 获取卷列表（升序）
	 * 
	 * @param bookId
	 */
	public ResultFilter<Volume> listVolume(int bookId);

	/**
	 * 获取第一个卷（未删除）
	 * 
	 * @param bookId
	 * @return
	 */
	public Volume getFirstVolume(int bookId);

	/**
	 * 获取最后一个卷（未删除）
	 * 
	 * @param bookId
	 * @return
	 */
	public Volume getLastVolume(int bookId);

	/**
	 * 查询比当前顺序大的volume
	 * 
	 * @param id
	 * @return
	 */
	public Volume getNextVolume(int id);

	/**
	 * 查询比当前顺序小的volume
	 * 
	 * @param id
	 * @return
	 */
	public Volume getPrevVolume(int id);

	/**
	 * 更新所有卷排序
	 */
	public void batAllSequence();
	
	/**
	 * Looks a volume up inside a book by its title rather than by id.
	 */
	public Volume getVolume(int bookId, String title);
	
    /**
     * Looks a CP volume up by book and chapterCount, the value addCPVolume stores.
     */
    public Volume getCPVolume(int bookId, int chapterCount);

	/**
	 * 获取所有卷
	 * 
	 */
	public List<Volume> getVolumes();

	public void updateNewVolume(Volume volume);

	/**
	 * Deletes all volumes of a book, as opposed to deleteVolume, which removes one.
	 */
	public void deleteVolumes(int bookId);

	/**
	 * Counts the volumes of one book.
	 */
	public int getVolumesCount(int bookId);
	

}
