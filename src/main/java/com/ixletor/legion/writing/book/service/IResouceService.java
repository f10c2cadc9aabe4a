package com.ixletor.legion.writing.book.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumPositionType;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.writing.book.entity.Resouce;

import java.util.List;

/**
 * Resources belong to an object identified by objectId plus objectType, split by resourceType and
 * positioned along the integer coordinate locationX.
 */
public interface IResouceService {

	public void initInspectCrabTree();

	public void initConfigMap();

	public void initConfigurationMap();
	
	public void initUserPYTree();

	/**
	 * Unlike addResource, this takes no resourceType argument.
	 */
	public Resouce addImage(int userId, int objectId, EnumObjectType objectType, EnumPositionType positionType, String name, int locationX, String ext);

    public Resouce addResource(int userId, int objectId, EnumObjectType objectType, EnumResourceType resourceType, EnumPositionType positionType, String name, int locationX, String ext);

    public Resouce updateResource(int objectId, EnumObjectType objectType, EnumResourceType resourceType, EnumPositionType positionType, String name, int locationX);
    
    /**
     * This overload addresses the resource by id and takes only name and ext, with no position or
     * coordinate.
     */
    public Resouce updateResource(int id, String name, String ext);

    /**
     * 获取资源列表(根据坐标升序)
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @return
     */
    public List<Resouce> listResourceByObjectByIconAsc(int objectId, EnumObjectType objectType, EnumResourceType resourceType);
    /**
     * 获取资源列表(根据坐标降序)
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @return
     */
    public List<Resouce> listResourceByObjectByIconDesc(int objectId, EnumObjectType objectType, EnumResourceType resourceType);

    /**
     * 获取资源列表
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @param status
     * @return
     */
    public List<Resouce> listResourceByObject(int objectId, EnumObjectType objectType, EnumResourceType resourceType, int status);

    /**
     * Paged overload. It differs from the status overload above only by taking pageSize and pageNo
     * instead of status.
     */
    public ResultFilter<Resouce> listResourceByObject(int objectId, EnumObjectType objectType, EnumResourceType resourceType, int pageSize, int pageNo);

    /**
     * 根据条件获取资源对象
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @param locationX
     * @return
     */
    public Resouce getResource(int objectId, EnumObjectType objectType, EnumResourceType resourceType, int locationX);

    /**
     * 获取坐标值这上距它最小的资源对象
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @param locationX
     * @return
     */
    public Resouce getResourceByIconDesc(int objectId, EnumObjectType objectType, EnumResourceType resourceType, int locationX);

    /**
     * 获取坐标值这下距它最大的资源对象
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @param locationX
     * @return
     */
    public Resouce getResourceByIconAsc(int objectId, EnumObjectType objectType, EnumResourceType resourceType, int locationX);

    /**
     * 获取最后一个资源对象
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @return
     */
    public Resouce getLastResource(int objectId, EnumObjectType objectType, EnumResourceType resourceType);

    /**
     * 根据id获取资源对象
     * 
     * @param id
     * @return
     */
    public Resouce getResource(int id);

    /**
     * 批量删除资源
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @param locationX
     */
    public void delObjectResource(int objectId, EnumObjectType objectType, EnumResourceType resourceType, int locationX);

    /**
     * Single-record counterpart of delObjectResource, addressed by id.
     */
    public void delResource(int id);

    /**
     * 获取对象的资源数量(正常状态)
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @return
     */
    public int getObjectResourceCount(int objectId, EnumObjectType objectType, EnumResourceType resourceType);

    /**
     * 获取对象的资源数量(所有状态)
     * 
     * @param objectId
     * @param objectType
     * @param resourceType
     * @return
     */
    public int getObjectResourceAllCount(int objectId, EnumObjectType objectType, EnumResourceType resourceType);

    /**
     * Takes the same arguments as getObjectResourceCount plus a locationX bound.
     */
    public int getObjectResourceCountLowerIcon(int objectId, EnumObjectType objectType, EnumResourceType resourceType, int locationX);

    /**
     * The argument order here is rows then startNum, unlike the pageSize, pageNo order used
     * elsewhere in this interface.
     */
    public ResultFilter<Resouce> listResouce(EnumObjectType objectType, int rows, int startNum);
    
}
